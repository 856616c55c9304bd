/*
 * Builds a centered Toast, without showing it, whose view is a padded TextView on a rounded,
 * translucent black GradientDrawable; every size is a dp value scaled by the display density.
 */
package com.ixdetia.educationroom.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the room's style: white text on a rounded dark box in the middle of the screen.
 */
public class CustomToast {

    public static Toast makeCustomText(Context context, String text, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // The CC alpha byte gives about 80% opacity.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackground(background);
        // At density 2, the padding is 24 px at the sides and 12 px at the top and bottom, and the
        // corner radius is 16 px.
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The caller must call show on the returned toast.
        return toast;
    }
}
