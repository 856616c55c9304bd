package com.ixdetia.educationroom.room.viewtool.floatwin.view;

/**
 * Taps on the float window: its close button, a single tap and a double tap.
 */
public interface FloatViewListener {
    void onClose();

    void onClick();

    /**
     * Kept apart from onClick: a double tap doesn't also call onClick.
     */
    void onDoubleClick();
}
