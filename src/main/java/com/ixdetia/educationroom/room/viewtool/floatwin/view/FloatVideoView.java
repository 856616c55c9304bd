/*
 * Builds the overlay view that FloatWindowManager adds to the window manager. A gesture detector
 * turns touches into the three listener events, and into drags that move the window by editing the
 * shared LayoutParams and passing them back through updateViewLayout. Each video slot is filled by
 * asking the RTC engine for a SurfaceView and binding it either to the teacher's user id or to the
 * local camera. Every show or hide empties its slot first, and the text view stands in whenever
 * the teacher slot is hidden.
 */
package com.ixdetia.educationroom.room.viewtool.floatwin.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.model.VideoCanvas;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.GlobalParams;

/**
 * The float window's view: the teacher's video, the user's own video in a corner, a text shown
 * instead of the video, and a close button. It can be dragged; a tap goes back to the room.
 */
public class FloatVideoView extends FrameLayout implements IFloatView {
    private WindowManager mWindowManager;
    /**
     * The same LayoutParams object the window was added with; onScroll edits its x and y in place.
     */
    private WindowManager.LayoutParams mParams;
    private FrameLayout flTeacherVideo;
    private FrameLayout flLocalVideo;
    private TextView tvFloatLogo;
    private FloatViewListener mListener;
    private GestureDetector mGestureDetector;
    /**
     * The room activity's requested orientation, passed on when the local video is set up.
     */
    private int mOrientation;

    public FloatVideoView(Context context, WindowManager windowManager, WindowManager.LayoutParams params, int orientation) {
        super(context);
        mOrientation = orientation;
        mWindowManager = windowManager;
        mParams = params;
        LayoutInflater.from(context).inflate(R.layout.float_window_video_view, this);
        flTeacherVideo = findViewById(R.id.fl_float_teacher_video);
        flLocalVideo = findViewById(R.id.fl_float_local_video);
        tvFloatLogo = findViewById(R.id.tv_float_logo);
        findViewById(R.id.iv_float_close).setOnClickListener(v -> {
            if (mListener != null) mListener.onClose();
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed, or the view receives none of the later events
                // of the gesture, and neither taps nor drags would register.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) mListener.onClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) mListener.onDoubleClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the window with the finger. For example, a finger moving 10 px right gives
                // distanceX -10, and x grows by 10; with top-start gravity, x and y are offsets
                // from the top-left corner.
                mParams.x -= (int) distanceX;
                mParams.y -= (int) distanceY;
                mWindowManager.updateViewLayout(FloatVideoView.this, mParams);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector, and its result decides whether this view keeps the
        // gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void setFloatViewListener(FloatViewListener listener) {
        mListener = listener;
    }

    @Override
    public void showTeacherVideo() {
        // The slot is emptied first so that a repeated call does not stack a second surface.
        flTeacherVideo.removeAllViews();
        TTTRtcEngine engine = TTTRtcEngine.getInstance();
        SurfaceView surface = engine.CreateRendererView(getContext());
        // The teacher id is held as a string and parsed to a long for the engine; an id that is
        // not numeric throws NumberFormatException.
        engine.setupRemoteVideo(new VideoCanvas(Long.parseLong(GlobalParams.getInstance().getTeacherId()), 160101, surface));
        flTeacherVideo.addView(surface);
        flTeacherVideo.setVisibility(View.VISIBLE);
        // Hides the text so it does not cover the video.
        tvFloatLogo.setVisibility(View.GONE);
    }

    @Override
    public void hiddenTeacherVideo() {
        flTeacherVideo.removeAllViews();
        flTeacherVideo.setVisibility(View.GONE);
        // The text slot then shows the app name.
        showText(R.string.app_name);
    }

    /**
     * Without a usable camera the corner stays empty.
     */
    @Override
    public void showLocalVideo(boolean isCameraCanUse) {
        flLocalVideo.removeAllViews();
        if (isCameraCanUse) {
            TTTRtcEngine engine = TTTRtcEngine.getInstance();
            SurfaceView surface = engine.CreateRendererView(getContext());
            // Both slots hold SurfaceViews, so the local one is ordered above the teacher's
            // surface, which would otherwise hide it.
            surface.setZOrderMediaOverlay(true);
            // Binds the camera preview with user id 0 and the room activity's orientation.
            engine.setupLocalVideo(new VideoCanvas(0L, 160101, surface), mOrientation);
            flLocalVideo.addView(surface);
            flLocalVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hiddenLocalVideo() {
        flLocalVideo.removeAllViews();
        flLocalVideo.setVisibility(View.GONE);
    }

    @Override
    public void gotoRoom() {
        // Clears both slots before showing the go-to-room text; unlike hiddenTeacherVideo, the app
        // name is not shown.
        hiddenLocalVideo();
        flTeacherVideo.removeAllViews();
        flTeacherVideo.setVisibility(View.GONE);
        showText(R.string.float_window_goto_room);
    }

    @Override
    public void showLogo() {
        // Ends in the same state as hiddenTeacherVideo with an empty corner as well, so only the
        // app name remains.
        hiddenLocalVideo();
        hiddenTeacherVideo();
    }

    private void showText(int resId) {
        tvFloatLogo.setText(resId);
        tvFloatLogo.setVisibility(View.VISIBLE);
    }
}
