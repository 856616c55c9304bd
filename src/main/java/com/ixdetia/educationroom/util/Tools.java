package com.ixdetia.educationroom.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetia.educationroom.room.socket.Networks;

public class Tools {
    private static final long PANEL_DURATION = 300;

    public static boolean isNetworkAvailable(Context context) {
        return Networks.getNetWorkState(context) != Networks.NONE;
    }

    /**
     * Slides the panel in the right container in from the right edge (show) or out to it. After a
     * hide the panel is gone and the container emptied, so it no longer takes touches.
     */
    public static void rightTranslateAnimation(final FrameLayout container, boolean show) {
        final View panel = container.getChildAt(0);
        if (panel == null) {
            return;
        }
        // Uses the panel's own width when it is set in px. MATCH_PARENT and WRAP_CONTENT are
        // negative, so they fall back to the container width.
        int width = panel.getLayoutParams() != null && panel.getLayoutParams().width > 0
                ? panel.getLayoutParams().width : container.getWidth();
        if (show) {
            panel.setVisibility(View.VISIBLE);
            // Starts one width to the right, off-screen, so it slides in.
            panel.setTranslationX(width);
            panel.animate().translationX(0).setDuration(PANEL_DURATION);
        } else {
            // After removal, a later show needs a new child added first; with none it returns at
            // once.
            panel.animate().translationX(width).setDuration(PANEL_DURATION).withEndAction(() -> {
                panel.setVisibility(View.GONE);
                container.removeView(panel);
            });
        }
    }
}
