/*
 * A RelativeLayout that watches for taps outside a right-side panel set by setRightFrameLayout.
 * When the panel holds a child and a finger goes down outside it, onInterceptTouchEvent claims the
 * event so the children do not get it. onTouchEvent then runs Tools.rightTranslateAnimation on the
 * panel if its first child is visible. Without a panel, or with an empty one, touches pass through
 * untouched.
 */
package com.ixdetia.educationroom.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixdetia.educationroom.util.Tools;

/**
 * @Description: 支持手横向小视频，触摸非小视频区域该视频收起的处理
 */
public class StandardRelativeLayout extends RelativeLayout {

    /**
     * Stays null until setRightFrameLayout is called, and while null every touch passes through.
     */
    FrameLayout rightFrameLayout;

    public void setRightFrameLayout(FrameLayout rightFrameLayout) {
        this.rightFrameLayout = rightFrameLayout;
    }

    public StandardRelativeLayout(Context context) {
        super(context);
    }

    public StandardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StandardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Tests against the panel's on-screen position plus its measured size, with inclusive edges.
     * For example, a 200-pixel-wide panel at screen x 800 matches x from 800 to 1000.
     */
    private boolean isTouchPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true only for a qualifying ACTION_DOWN sends that down event to this layout's
        // onTouchEvent instead of to any child.
        return (rightFrameLayout != null && rightFrameLayout.getChildCount() > 0 && ev.getAction() == MotionEvent.ACTION_DOWN) && !isTouchPointInView(rightFrameLayout, ev.getX(), ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Recomputes the same condition as the intercept. A false result for a down event means
        // this layout gets no further events of that gesture.
        boolean result = (rightFrameLayout != null && rightFrameLayout.getChildCount() > 0 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) && !isTouchPointInView(rightFrameLayout, motionEvent.getX(), motionEvent.getY());

        if (result) {
            if (rightFrameLayout != null && rightFrameLayout.getChildCount() > 0) {
                View childAt = rightFrameLayout.getChildAt(0);
                // The panel animates only when its first child is visible, although the touch is
                // still consumed when it is hidden.
                if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                    Tools.rightTranslateAnimation(rightFrameLayout, false);
                }
            }
        }

        return result;
    }
}
