/*
 * Adds nothing to TextView. Each of the three constructors passes straight to the matching
 * TextView constructor, and layout inflation uses the two-argument one.
 */
package com.ixdetia.educationroom.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The trophy count shown over the trophy animation.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
