/*
 * The surface callbacks keep a volatile flag that the worker checks before each frame. While no
 * surface exists, frames are skipped but their time still passes. start launches one thread per
 * run, guarded by mRunning; stop clears that flag and interrupts the thread. Listener calls are
 * posted to the activity and check mRunning again on the UI thread, so a stop that lands first
 * suppresses them. Activity, listener and frames are read as play runs, so set them before start;
 * without an activity or a listener, no callbacks are sent.
 */
package com.ixdetia.educationroom.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a row of drawable frames once on a worker thread, each frame scaled to the view. The
 * listener hears onStart and, after the last frame, onStop, both on the UI thread of the activity.
 */
public class SurfaceViewAnimation extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The pause after each frame; a 20-frame animation takes about 2 s.
     */
    private static final long FRAME_MILLIS = 100;
    private int[] mFrames = new int[0];
    private Activity mActivity;
    private OnFrameFinishedListener mListener;
    private volatile boolean mRunning;
    private volatile boolean mSurfaceReady;
    private Thread mThread;

    public interface OnFrameFinishedListener {
        void onStop();

        void onStart();
    }

    public SurfaceViewAnimation(Context context) {
        super(context);
        // The view is drawn above the window with a translucent format, so the CLEAR in drawFrame
        // lets what lies behind show around each frame.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    public void setOnFrameFinisedListener(OnFrameFinishedListener listener) {
        mListener = listener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setBitmapResoursID(int[] frames) {
        mFrames = frames;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new Thread(this::play, "SurfaceViewAnimation");
        mThread.start();
    }

    /**
     * Ends the animation early; the listener hears nothing more.
     */
    public void stop() {
        mRunning = false;
        if (mThread != null && mThread != Thread.currentThread()) {
            mThread.interrupt();
        }
    }

    private void play() {
        notifyListener(true);
        for (int frame : mFrames) {
            if (!mRunning) {
                return;
            }
            drawFrame(frame);
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt from stop ends the run at once and sends no onStop.
                return;
            }
        }
        // Checked again so that a stop during the last sleep gets no onStop.
        if (mRunning) {
            notifyListener(false);
        }
    }

    /**
     * Skipped while the surface is not there (not yet created, or already gone).
     */
    private void drawFrame(int resId) {
        if (!mSurfaceReady) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null if the surface goes away between the flag check and the lock;
        // the frame is then dropped.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    private void notifyListener(final boolean start) {
        if (mListener == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (!mRunning) {
                return;
            }
            if (start) {
                mListener.onStart();
            } else {
                // Cleared on the UI thread before onStop is called, so the listener can call start
                // from onStop to begin a new run.
                mRunning = false;
                mListener.onStop();
            }
        });
    }
}
