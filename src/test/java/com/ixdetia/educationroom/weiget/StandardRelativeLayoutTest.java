/*
 * Opens the layout's right panel with Tools.rightTranslateAnimation, then sends a touch outside
 * it. The layout must intercept and consume that touch, hide the panel and empty the frame, after
 * which touches are no longer intercepted.
 */
package com.ixdetia.educationroom.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetia.educationroom.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StandardRelativeLayoutTest {

    @Test
    public void aTouchOutsideTheOpenPanelHidesAndClearsItSoTouchesPassAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandardRelativeLayout root = new StandardRelativeLayout(activity);
        FrameLayout panelFrame = new FrameLayout(activity);
        root.addView(panelFrame);
        root.setRightFrameLayout(panelFrame);
        activity.setContentView(root);
        View panel = new View(activity);
        // The panel starts hidden, so its visibility afterwards shows that the opening animation
        // set it.
        panel.setVisibility(View.GONE);
        panelFrame.addView(panel, new FrameLayout.LayoutParams(300, 600));

        Tools.rightTranslateAnimation(panelFrame, true);
        // Idling the main looper for 500 ms lets the animation finish, leaving the panel at
        // translation 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, panel.getTranslationX(), 0f);

        // A y of 700 lies past the panel's 600-pixel height, so the touch falls outside it.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900, 700, 0);
        assertTrue(root.onInterceptTouchEvent(down));
        assertTrue(root.onTouchEvent(down));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, panelFrame.getChildCount());
        // With the frame emptied, the same touch passes through again.
        assertFalse(root.onInterceptTouchEvent(down));
    }
}
