// Stand-in for the web engine's WebView (com.tencent.smtt.sdk): the system WebView, with no X5 core.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Real X5 WebView extends FrameLayout instead.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The X5 core's extension; there is no X5 core here, so pages run on the system core and this is null.
     */
    public Object getX5WebViewExtension() {
        return null;
    }
}
