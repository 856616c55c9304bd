/*
 * Each call builds a new full-screen ImageView popup, has Glide load the picture by URL into it
 * and centres the popup on parent. The popup is kept in one field so that a later call can close a
 * preview that is still open.
 */
package com.ixdetia.educationroom.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

/**
 * Shows a chat picture whole on a dark full-window popup; a tap closes it.
 */
public class PicturePreviewPopWindowUtil {
    private PopupWindow popupWindow;

    public void showPicturePreviewUtil(Context context, ViewGroup parent, View anchor, String imageUrl) {
        // An open preview is closed before the field is overwritten, because after that nothing
        // holds a reference that could dismiss it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(imageUrl).into(imageView);
        // The popup is focusable, so it takes the touches and the back key closes it.
        popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        imageView.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
