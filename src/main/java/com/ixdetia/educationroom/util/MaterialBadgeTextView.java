package com.ixdetia.educationroom.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A badge (a red dot unless the layout gives it a background) shown on a button while there is something new.
 */
public class MaterialBadgeTextView extends TextView {

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background from the layout or style is kept. Only a view without one gets the red dot.
        if (getBackground() == null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            // A 100dp radius fully rounds the ends of the badge.
            badge.setCornerRadius(100 * getResources().getDisplayMetrics().density);
            setBackground(badge);
        }
    }
}
