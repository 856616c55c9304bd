package com.ixdetia.educationroom.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the courseware and whiteboard pages.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pages run scripts, keep state in DOM storage and play media by themselves; their links
     * open in this view.
     */
    public void setWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the pages start audio and video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSupportZoom(false);
        // A plain client keeps link navigation in this view instead of handing it to a browser.
        setWebViewClient(new WebViewClient());
    }
}
