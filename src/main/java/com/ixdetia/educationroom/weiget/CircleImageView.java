package com.ixdetia.educationroom.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room's round avatar: the served CircleImageView under the name the room's code uses.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * Every constructor passes straight to the library view, so that view's layout attributes
     * apply here too.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
