package com.ixdetia.educationroom.room.viewtool.floatwin.view;

/**
 * What the room tells the float window it shows while the app is in the background.
 */
public interface IFloatView {
    void setFloatViewListener(FloatViewListener listener);

    void showTeacherVideo();

    void hiddenTeacherVideo();

    void showLocalVideo(boolean isCameraCanUse);

    void hiddenLocalVideo();

    /**
     * The class is over: the window asks to go back to the room.
     */
    void gotoRoom();

    /**
     * Shows neither video, only the logo text.
     */
    void showLogo();
}
