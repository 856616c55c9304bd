/*
 * A SurfaceView that shows a live camera preview and sends the same frames to a video encoder,
 * with all camera, EGL and drawing work done on one background HandlerThread. Surface callbacks
 * and clearResource only post integer-coded messages to LocalHandler. LocalHandler opens the
 * camera into a SurfaceTexture, using Camera2Helper from Lollipop up and CameraFuncInterImpl below
 * it, then builds the EGL context and starts the encoder. An EGL_FRAME message then reposts
 * itself. Each pass is paced to the configured frame rate, takes the newest camera frame and draws
 * it into the on-screen window surface and the encoder's input surface. The on-screen surface
 * follows the SurfaceHolder's lifetime, while EGL_RELEASE tears everything down and ends the
 * thread.
 */
package com.bribetix.videocore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bribetix.utils.PviewLog;
import com.bribetix.videocore.imageprocessing.egl.EGLHelper14;
import com.bribetix.videocore.imageprocessing.egl.FullFrameRect;
import com.bribetix.videocore.imageprocessing.egl.Texture2dProgram;
import com.bribetix.videocore.imageprocessing.egl.WindowSurface;
import com.bribetix.videocore.imageprocessing.helper.BaseCameraFuncInter;
import com.bribetix.videocore.imageprocessing.helper.Camera2Helper;
import com.bribetix.videocore.imageprocessing.helper.CameraFuncInterImpl;

public class BoxSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = BoxSurfaceView.class.getSimpleName();
    /**
     * Message codes handled by LocalHandler. The holder callbacks and clearResource only post
     * these, so every camera, EGL and GL call in this class runs on mBackgroundThread, in the
     * order the messages were queued.
     */
    private static final int EGL_INIT = 1;
    private static final int EGL_FRAME = 2;
    private static final int EGL_RELEASE = 3;
    private static final int EGL_RELEASE_DISPLAY_SURFACE = 4;
    private static final int EGL_CREATE_DISPLAY_SURFACE = 5;
    private static final int EGL_CREATE_ENCODER_SURFACE = 6;

    /**
     * Latest surface size from surfaceChanged. It is written on the UI thread and read by each
     * EGL_FRAME pass, which compares it with the last size it used to decide whether to recompute
     * the viewport.
     */
    private int mViewWidth;
    private int mViewHeight;
    private SurfaceHolder mHolder;

    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;

    /**
     * Written on the UI thread and read by the frame loop. Drawing to the screen stops as soon as
     * surfaceDestroyed runs, even while the EGL_RELEASE_DISPLAY_SURFACE message is still queued
     * behind frame messages.
     */
    private volatile boolean mSurfaceRelease;

    private CameraFuncInterImpl mCameraFuncInterImpl;
    private Camera2Helper mCamera2Helper;
    private Context mContext;
    /**
     * Read on every frame. When false, the encoder still receives camera frames, but the on-screen
     * surface is drawn with texture id 999 instead of the camera texture.
     */
    private boolean mPreview = true;

    public BoxSurfaceView(Context context) {
        this(context, null);
    }

    public BoxSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The thread starts in the constructor and lives until EGL_RELEASE quits it, so messages
        // can be posted as soon as the view exists.
        mBackgroundThread = new HandlerThread("BoxSurfaceViewBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new LocalHandler(mBackgroundThread.getLooper());
        logD(TAG, "BoxSurfaceView invoked!");

        getHolder().addCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logD(TAG, "onAttachedToWindow invoked! ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logD(TAG, "onDetachedFromWindow invoked! ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logD(TAG, "surfaceCreated invoked! holder : " + holder);
        mSurfaceRelease = false;
        mHolder = holder;
        // The order matters: the display WindowSurface is built on mEglCore, which only exists
        // after EGL_INIT has run on the same queue.
        mBackgroundHandler.sendEmptyMessage(EGL_INIT);
        mBackgroundHandler.sendEmptyMessage(EGL_CREATE_DISPLAY_SURFACE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logD(TAG, "surfaceChanged invoked! width : " + width + " | height : " + height);
        mViewWidth = width;
        mViewHeight = height;
        mHolder = holder;
        // The create message is sent again on every size change. The handler builds a surface only
        // when none exists, so a repeat just leaves the current one in place; the new size is
        // picked up by the frame loop through mViewWidth and mViewHeight. After a release there is
        // no handler and nothing to build.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(EGL_CREATE_DISPLAY_SURFACE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logD(TAG, "surfaceDestroyed invoked!");
        // The flag is set before the message is posted, so a frame that is already running skips
        // the on-screen draw for a surface that is going away.
        mSurfaceRelease = true;
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(EGL_RELEASE_DISPLAY_SURFACE);
        }
    }

    public void clearResource() {
        // Tears down the camera, EGL and encoder, then stops the background thread and clears
        // mBackgroundHandler; a second call finds nothing to release.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(EGL_RELEASE);
        }
    }

    /**
     * Takes effect from the next frame drawn. Only the on-screen output changes; the encoder path
     * always draws the camera texture.
     */
    public void setPreView(boolean isPreview) {
        mPreview = isPreview;
    }

    /**
     * Owns every camera, EGL and encoder object and uses them only on the looper thread, except
     * mVideoEncoder, which the encoding worker thread also reads. All setup, per-frame drawing and
     * teardown are branches of handleMessage.
     */
    private class LocalHandler extends Handler {
        private VideoEncoder mVideoEncoder;

        private EGLHelper14 mEglCore;
        private FullFrameRect mFullFrameBlit;
        private WindowSurface mEncoderSurface;
        private WindowSurface mDisplaySurface;
        private EGLSurface pbufferSurface;

        private SurfaceTexture mCameraTexture;
        private Camera mCamera;
        private int mTextureId;

        /**
         * The 4x4 texture transform read from the SurfaceTexture once per frame and reused for the
         * pbuffer, display and encoder draws, so all three outputs are oriented the same way.
         */
        private final float[] mTmpMatrix = new float[16];

        private int[] mEncodeSize;
        private Camera.Size mPreviewSize;
        private VideoSize videoSize;

        /**
         * Sizes used for the last viewport calculation. calcRenderSize runs again only when one of
         * the view, raw camera or encode sizes differs from these.
         */
        private int mLastViewWidth, mLastViewHeight, mLastEncWidth, mLastEncHeight, mLastRawWidth, mLastRawHeight;

        /**
         * The on-screen viewport as {x, y, width, height}. x and y can be negative when the image
         * is wider or taller than the view.
         */
        private int[] mResultSize;
        /**
         * Frame pacing state for needDropThisFrame: the target rate, the rate the current
         * one-second window started with, that window's start time in milliseconds, and the index
         * of the next frame due.
         */
        private int real_fps;
        private int last_real_fps;
        private long last_time;
        private int draw_frame;

        /**
         * Guards against a second EGL_INIT, such as one from surfaceCreated after the surface was
         * destroyed and recreated. It is cleared by EGL_RELEASE, which also stops the frame loop.
         */
        private boolean inited;
        /**
         * The encoding loop thread; null whenever encoding is not running.
         */
        private Thread worker;

        LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EGL_INIT:
                    // On a repeated surfaceCreated the camera, EGL core and encoder are kept. Only
                    // the display surface is rebuilt, by the message queued right after this one.
                    if (inited) return;
                    inited = true;
                    logD(TAG, "EGL_INIT invoked!");
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        mCamera2Helper = new Camera2Helper();
                        // On the Camera2 path, this size is used later both as the SurfaceTexture
                        // buffer size and as the raw frame size in the frame loop.
                        videoSize = mCamera2Helper.calcPreviewSize(mContext);
                        if (videoSize == null) {
                            // No EGL core exists yet, so the release runs ahead of the display
                            // surface message that surfaceCreated has already queued.
                            sendMessageAtFrontOfQueue(obtainMessage(EGL_RELEASE));
                            return;
                        }
                    } else {
                        mCameraFuncInterImpl = new CameraFuncInterImpl();
                    }
                    // The context is made current on an offscreen pbuffer, so GL calls work before
                    // any window surface exists and keep working while there is none.
                    mEglCore = new EGLHelper14();
                    mEglCore.eglInit(EGLHelper14.FLAG_RECORDABLE);

                    pbufferSurface = mEglCore.createOffscreenSurface();
                    mEglCore.makeCurrent(pbufferSurface);

                    mFullFrameBlit = new FullFrameRect(new Texture2dProgram());
                    // The texture object is made while the pbuffer context is current. The
                    // SurfaceTexture bound to it is where the camera delivers frames, in either
                    // camera path.
                    mTextureId = mFullFrameBlit.createTextureObject();
                    mCameraTexture = new SurfaceTexture(mTextureId);

                    MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();

                    // Every failure from here on posts EGL_RELEASE, which frees the EGL objects
                    // already made and ends the background thread.
                    if (null == videoConfig) {
                        logE(TAG, "createCamera -> VideoConfig is null!");
                        sendEmptyMessage(EGL_RELEASE);
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上使用camera2
                        // The camera's output buffers are sized to the computed preview size
                        // before the Surface is handed to Camera2Helper, so the texture matches
                        // the raw size the frame loop reads.
                        mCameraTexture.setDefaultBufferSize(videoSize.mWdith, videoSize.mHeight);
                        Surface surface = new Surface(mCameraTexture);
                        mCamera2Helper.addSurface(surface);

                        boolean open = mCamera2Helper.createCamera2(getContext());
                        if (!open) {
                            logE(TAG, "open camera2 failed...");
                            sendEmptyMessage(EGL_RELEASE);
                            return;
                        } else {
                            logD(TAG, "open camera2 successfully...");
                        }
                    } else {
                        BaseCameraFuncInter.CameraParams cameraParams = new BaseCameraFuncInter.CameraParams();
                        /** 根据设置的Id打开相机 */
                        int cameraId = videoConfig.getmCameraID();

                        // A camera id of -1 in the config means none was set, and the view is torn
                        // down.
                        if (cameraId == -1) {
                            logE(TAG, "createCamera -> camera id null!");
                            sendEmptyMessage(EGL_RELEASE);
                            return;
                        }
                        Camera camera;
                        try {
                            cameraParams.mId = cameraId;
                            cameraParams.mWidth = videoConfig.videoWidth;
                            cameraParams.mHeight = videoConfig.videoHeight;
                            cameraParams.mFps = videoConfig.videoFrameRate;

                            int rotate;
                            // The rotation is 0 only for a requested landscape orientation and 90
                            // for every other value. The cast requires the context to be an
                            // Activity; otherwise the exception is caught below and leads to
                            // EGL_RELEASE.
                            int ori = ((Activity) mContext).getRequestedOrientation();
                            if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                rotate = 0;
                            } else {
                                rotate = 90;
                            }

                            cameraParams.mRotate = rotate;
                            camera = mCameraFuncInterImpl.openCamera(cameraParams);
                            if (camera == null) {
                                logE(TAG, "open camera failed...");
                                sendEmptyMessage(EGL_RELEASE);
                                return;
                            } else {
                                logD(TAG, "open camera successfully...");
                            }
                            mCamera = camera;
                            // The preview size is read back after opening rather than taken from
                            // the config, because it is what the camera delivers. It sizes the
                            // texture buffer and feeds the encode size calculation.
                            mPreviewSize = camera.getParameters().getPreviewSize();


                            mCameraTexture.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height);
                            camera.setPreviewTexture(mCameraTexture);
                            camera.startPreview();

                            // The encode size depends on the configured size, the actual preview
                            // size and the rotation; the frame loop and initEncoder both read it
                            // as {width, height}.
                            mEncodeSize = mCameraFuncInterImpl.calcVideoEncodeSize(videoConfig.videoWidth, videoConfig.videoHeight, mPreviewSize.width, mPreviewSize.height, rotate);

                        } catch (Exception e) {
                            logE(TAG, "open camera failed...");
                            sendEmptyMessage(EGL_RELEASE);
                            return;
                        }
                    }

                    // Starts the encoder and its polling thread. The encoder's input surface
                    // arrives later through the callback as an EGL_CREATE_ENCODER_SURFACE message.
                    initEncoder();

                    // last_real_fps is still 0 here, so the first needDropThisFrame call sees a
                    // rate change, opens a new one-second window and lets that frame through.
                    real_fps = videoConfig.videoFrameRate;
                    logD(TAG, "fps : " + real_fps);
                    last_time = 0;

                    // Starts the self-reposting frame loop. Other messages, such as surface create
                    // and release, are handled between frame passes because each pass queues the
                    // next one at the back.
                    sendEmptyMessage(EGL_FRAME);
                    break;
                case EGL_FRAME:
                    // After EGL_RELEASE this returns without reposting, which ends the loop.
                    if (!inited) return;
                    // A frame that is too early is reposted at once without drawing, so the loop
                    // keeps polling the clock through the queue until a frame is due.
                    if (needDropThisFrame()) {
                        sendEmptyMessage(EGL_FRAME);
                        return;
                    }

                    PviewLog.wf("[LocalPreview|" + TAG + "] - EGL_FRAME invoked ...");

                    // The pbuffer is made current first, because updateTexImage needs a current
                    // context and no window surface may exist yet.
                    mEglCore.makeCurrent(pbufferSurface);
                    mCameraTexture.updateTexImage();
                    mCameraTexture.getTransformMatrix(mTmpMatrix);

                    // Drawing into the pbuffer consumes the frame even when no display or encoder
                    // surface is attached.
                    mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                    mEglCore.swapBuffers(pbufferSurface);

                    int encWidth, encHeight, rawWidth, rawHeight;

                    // The raw size is the camera frame size, and the encode size is the encoder's
                    // output size; each camera API keeps these in a different place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rawWidth = mCamera2Helper.mVideoSize.mWdith;
                        rawHeight = mCamera2Helper.mVideoSize.mHeight;
                        encWidth = mCamera2Helper.mOutWidth;
                        encHeight = mCamera2Helper.mOutHeight;
                    } else {
                        rawWidth = mPreviewSize.width;
                        rawHeight = mPreviewSize.height;
                        encWidth = mEncodeSize[0];
                        encHeight = mEncodeSize[1];
                    }

                    // The viewport is recomputed only when a size changes, such as a rotation or a
                    // first surfaceChanged, and not on every frame.
                    if ((mLastViewWidth != mViewWidth || mLastViewHeight != mViewHeight
                            || mLastRawWidth != rawWidth || mLastRawHeight != rawHeight
                            || mLastEncWidth != encWidth || mLastEncHeight != encHeight)) {

                        logD(TAG, "Size changed! start recalculate...");

                        // 160102: preview mode that fits the encoded region
                        mResultSize = calcRenderSize(mViewWidth, mViewHeight, rawWidth, rawHeight, encWidth, encHeight, 160102);

                        mLastViewWidth = mViewWidth;
                        mLastViewHeight = mViewHeight;
                        mLastRawWidth = rawWidth;
                        mLastRawHeight = rawHeight;
                        mLastEncWidth = encWidth;
                        mLastEncHeight = encHeight;
                    }

                    // The on-screen draw is skipped when there is no window surface yet or
                    // surfaceDestroyed has already flagged it. The encoder path below still runs.
                    if (mDisplaySurface != null && !mSurfaceRelease) {
                        mDisplaySurface.makeCurrent();
                        GLES20.glViewport(mResultSize[0], mResultSize[1], mResultSize[2], mResultSize[3]);
                        if (mPreview) {
                            mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                        } else {
                            // With preview off, the on-screen frame is drawn from texture id 999
                            // instead of the camera texture.
                            mFullFrameBlit.drawFrame(999, mTmpMatrix);
                        }
                        mDisplaySurface.swapBuffers();
                    }
                    // The encoder surface always gets the whole frame at the encode size. Its
                    // presentation time is the camera frame's SurfaceTexture timestamp, so the
                    // encoded timing follows capture time and not draw time.
                    if (mEncoderSurface != null) {
                        mEncoderSurface.makeCurrent();
                        GLES20.glViewport(0, 0, encWidth, encHeight);
                        mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                        mEncoderSurface.setPresentationTime(mCameraTexture.getTimestamp());
                        mEncoderSurface.swapBuffers();
                    }
                    // The next pass is queued only after this one has finished drawing both
                    // outputs.
                    sendEmptyMessage(EGL_FRAME);
                    break;
                case EGL_RELEASE:
                    logD(TAG, "EGL_RELEASE invoked!...");
                    // Cleared first, so any EGL_FRAME or EGL_INIT still in the queue returns at
                    // once instead of touching objects freed below.
                    inited = false;

                    // The camera is closed before the SurfaceTexture and EGL objects, so no new
                    // frames arrive on a texture that is being destroyed.
                    if (mCamera2Helper != null) {
                        mCamera2Helper.releaseCamera();
                        mCamera2Helper = null;
                    }

                    if (mCameraFuncInterImpl != null) {
                        mCameraFuncInterImpl.releaseCamera(mCamera);
                    }

                    if (pbufferSurface != null) {
                        mEglCore.destorySurface(pbufferSurface);
                    }

                    if (null != mCameraTexture) {
                        mCameraTexture.release();
                        mCameraTexture = null;
                    }

                    // The window surfaces and the blit program are released while mEglCore still
                    // exists, because they were made from it. The core is destroyed last.
                    if (mDisplaySurface != null) {
                        mDisplaySurface.release();
                        mDisplaySurface = null;
                    }
                    if (mEncoderSurface != null) {
                        mEncoderSurface.release();
                        mEncoderSurface = null;
                    }
                    if (mFullFrameBlit != null) {
                        mFullFrameBlit.release(false);
                        mFullFrameBlit = null;
                    }

                    if (null != mEglCore) {
                        mEglCore.destory();
                        mEglCore = null;
                    }

                    // Stops the worker thread before stopping the encoder, so the worker is not
                    // calling encodeFrameForSurface on an encoder that is stopping.
                    releaseEncoder();

                    if (null != mBackgroundThread) {
                        // When this runs as a message, the current thread is mBackgroundThread, so
                        // it is only asked to quit and not joined.
                        mBackgroundThread.quitSafely();
                        // Joining from the handler's own thread would wait forever
                        if (Thread.currentThread() != mBackgroundThread) {
                            try {
                                mBackgroundThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        mBackgroundThread = null;
                    }
                    if (null != mBackgroundHandler) {
                        // Pending messages are dropped and the field is cleared. clearResource,
                        // surfaceChanged and surfaceDestroyed check for null, so after this they
                        // post nothing.
                        mBackgroundHandler.removeCallbacksAndMessages(null);
                        mBackgroundHandler = null;
                    }
                    break;
                case EGL_RELEASE_DISPLAY_SURFACE:
                    logD(TAG, "EGL_RELEASE_DISPLAY_SURFACE invoked!...");
                    // Only the window surface is dropped. The EGL context stays current on the
                    // pbuffer, so the frame loop and encoder keep running until a new display
                    // surface is built.
                    if (mDisplaySurface != null) {
                        mDisplaySurface.release();
                        mDisplaySurface = null;
                    }
                    break;
                case EGL_CREATE_DISPLAY_SURFACE:
                    logD(TAG, "EGL_CREATE_DISPLAY_SURFACE invoked!...");
                    Surface surface = mHolder.getSurface();
                    // Nothing is built when a surface already exists, which makes repeated create
                    // messages harmless. Nothing is built for a holder surface that is no longer
                    // valid.
                    if (mDisplaySurface == null && surface.isValid()) {
                        mDisplaySurface = new WindowSurface(mEglCore, surface, true);
                    }
                    break;
                case EGL_CREATE_ENCODER_SURFACE:
                    logD(TAG, "EGL_CREATE_ENCODER_SURFACE invoked!...");
                    // The Surface comes from the encoder callback. Any previous encoder
                    // WindowSurface is released before wrapping the new one, so only one encoder
                    // target exists at a time.
                    surface = (Surface) msg.obj;
                    if (mEncoderSurface != null) {
                        mEncoderSurface.release();
                        mEncoderSurface = null;
                    }
                    mEncoderSurface = new WindowSurface(mEglCore, surface, true);
                    break;
                default:
                    break;
            }
        }

        /**
         * Creates and starts the encoder at the current encode size, then starts the polling
         * thread. The encoder reports its input Surface through the callback instead of returning
         * it here.
         */
        private void initEncoder() {
            mVideoEncoder = new VideoEncoder();
            mVideoEncoder.setmEnableSurfaceEncode(true);
            mVideoEncoder.setmVideoEncoderCallBack(new VideoEncoder.VideoEncoderCallBack() {
                @Override
                public void notifySurfaceUpdated(String streamID, Surface surface, boolean doing) {
                    logD(TAG, "notifySurfaceUpdated invoked! update surface");
                    // The callback may run on another thread, so it hands the surface to the EGL
                    // thread as a message rather than building a WindowSurface here.
                    Message.obtain(mBackgroundHandler, EGL_CREATE_ENCODER_SURFACE, surface).sendToTarget();
                }
            });
            int encW, encH;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                encW = mCamera2Helper.mOutWidth;
                encH = mCamera2Helper.mOutHeight;
            } else {
                encW = mEncodeSize[0];
                encH = mEncodeSize[1];
            }
            logD(TAG, "setResolution size : " + encW + " * " + encH);
            // Every size argument is the encode size and both offsets are 0, so the encoder works
            // on the full rendered frame.
            mVideoEncoder.setResolution(encW, encH, 0, 0, encW, encH, encW, encH);
            mVideoEncoder.start();
            enableEncoding();
        }

        /**
         * Safe to call when nothing was started: disableEncoding skips a null worker, and the
         * encoder is stopped only if it exists.
         */
        private void releaseEncoder() {
            disableEncoding();
            if (mVideoEncoder != null) {
                mVideoEncoder.stop();
                mVideoEncoder = null;
            }
        }

        /**
         * Decides whether the frame loop should skip this pass, so draws average real_fps per
         * second. Example at 15 fps: the window opens at t=0 with draw_frame 1. A pass at 40 ms is
         * dropped because 40 < 1000*1/15 = 66. A pass at 70 ms draws and makes draw_frame 2, so
         * the next one is due at 133 ms. Once more than 1000 ms have passed, the window restarts
         * at the current time.
         */
        private boolean needDropThisFrame() {
            if (last_real_fps != real_fps) {
                last_real_fps = real_fps;
                last_time = System.currentTimeMillis();
                draw_frame = 1;
                return false;
            }
            long current_time = System.currentTimeMillis();
            long time_span = current_time - last_time;
            if (time_span >= (1000L * draw_frame / real_fps)) {
                draw_frame++;
                // Restarting the window each second stops the timing error from growing and keeps
                // draw_frame small.
                if (time_span > 1000) {
                    last_real_fps = real_fps;
                    last_time = current_time;
                    draw_frame = 1;
                }
                return false;
            } else {
                return true;
            }
        }

        /**
         * Computes the on-screen viewport {x, y, width, height} for a view, raw and encode size.
         * Every branch centres the image, and a negative x or y means the image is larger than the
         * view and is cut at the edges. Example in mode 160102: view 1080x1920, raw 1280x720,
         * encode 720x1280. The width becomes 1920*1.778 = 3413, and the scaled size of 1919x1080
         * does not cover the view, so the result is {-1166, 0, 3413, 1920}.
         */
        private int[] calcRenderSize(int viewWidth, int viewHeight, int rawWidth, int rawHeight,
                                     int encWidth, int encHeight, int mode) {
            int[] result = new int[4];

            float sfRate = (float) viewWidth / viewHeight;
            float rawRate = (rawWidth == 0 || rawHeight == 0) ? 1.0f : ((float) rawWidth / (float) rawHeight);
            // A zero encode size gives encRate 0, which selects the plain centre-fill branch
            // below.
            float encRate = (encWidth == 0 || encHeight == 0) ? 0 : ((float) encWidth / (float) encHeight);

            logD(TAG, "prevWidth : " + viewWidth + " | prevHeight : " + viewHeight + " | " + sfRate);
            logD(TAG, "rawWidth : " + rawWidth + " | rawHeight : " + rawHeight + " | " + rawRate);
            logD(TAG, "encWidth : " + encWidth + " | encHeight : " + encHeight + " | " + encRate);

            int tempRenderWidth = 0;
            int tempRenderHeight = 0;

            int renderHeight = viewHeight;
            int renderWidth = viewWidth;

            int startX = 0, startY = 0;

            // 160101: crop preview mode
            if (mode == 160101) {
                // The image keeps the raw aspect ratio and fits entirely inside the view. The
                // spare space is split evenly on both sides.
                if (sfRate >= rawRate) {
                    renderWidth = (int) ((float) viewHeight * rawRate);
                    startX = (viewWidth - renderWidth) / 2;
                } else {
                    renderHeight = (int) ((float) viewWidth / rawRate);
                    startY = (viewHeight - renderHeight) / 2;
                }
            } else if (encRate != 0) {
                float ampW = 1.0f;
                float ampH = 1.0f;
                float newRate = rawRate;
                // The view is first covered at the raw aspect ratio, and ampW or ampH records how
                // far that size overshoots the view on the cut axis.
                if (sfRate >= rawRate) {
                    renderHeight = (int) ((float) viewWidth / rawRate);
                    ampH = sfRate / rawRate;
                } else {
                    renderWidth = (int) ((float) viewHeight * rawRate);
                    ampW = rawRate / sfRate;
                }
                logD(TAG, "ampW : " + ampW + " | ampH : " + ampH);
                logD(TAG, "renderWidth : " + renderWidth + " | renderHeight : " + renderHeight);
                // newRate rescales the covering size by how much the raw frame exceeds the encoded
                // frame on one axis, corrected by that overshoot. It decides how the scaled
                // preview relates to the encoded region.
                if (sfRate >= encRate) {
                    float ampRate = (float) rawWidth / (float) encWidth;
                    logD(TAG, "preRate >= encRate, ampRate : " + ampRate);
                    newRate = ampRate / ampW;
                } else {
                    float ampRate = (float) rawHeight / (float) encHeight;
                    logD(TAG, "preRate < encRate, ampRate : " + ampRate);
                    newRate = ampRate / ampH;
                }
                logD(TAG, "ampRate : " + newRate);
                tempRenderWidth = (int) ((float) renderWidth * newRate);
                tempRenderHeight = (int) ((float) renderHeight * newRate);
                // The rescaled size is used only when it still covers the whole view. Otherwise
                // the plain covering size from above is kept.
                if (tempRenderWidth >= viewWidth && tempRenderHeight >= viewHeight) {
                    renderHeight = tempRenderHeight;
                    renderWidth = tempRenderWidth;
                }
                startY = (viewHeight - renderHeight) / 2;
                startX = (viewWidth - renderWidth) / 2;
            } else {
                // With no valid encode size, the view is filled at the raw aspect ratio and the
                // overflow is cut evenly on the longer axis.
                if (sfRate >= rawRate) {
                    renderHeight = (int) ((float) viewWidth / rawRate);
                    startY = (viewHeight - renderHeight) / 2;
                } else {
                    renderWidth = (int) ((float) viewHeight * rawRate);
                    startX = (viewWidth - renderWidth) / 2;
                }
            }
            logD(TAG, "tempRenderWidth : " + tempRenderWidth + " | tempRenderHeight : " + tempRenderHeight);
            logD(TAG, "startX : " + startX + " | startY : " + startY);
            logD(TAG, "renderWidth : " + renderWidth + " | renderHeight : " + renderHeight);
            result[0] = startX;
            result[1] = startY;
            result[2] = renderWidth;
            result[3] = renderHeight;
            return result;
        }

        /**
         * Starts a thread that asks the encoder to encode from its surface about every 30 ms until
         * interrupted. A second call while running does nothing.
         */
        private void enableEncoding() {
            if (worker != null) return;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    logD(TAG, "encode thread name : " + Thread.currentThread().getName());
                    while (!Thread.interrupted()) {
                        PviewLog.wf(TAG + "thread <" + Thread.currentThread().getName() + "> is working!");
                        if (mVideoEncoder != null) {
                            mVideoEncoder.encodeFrameForSurface();
                        }
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException ie) {
                            // Catching the exception clears the interrupt flag, so it is set again
                            // here; otherwise the loop test would miss the interrupt and the
                            // thread would keep running.
                            worker.interrupt();
                        }
                    }
                }
            });
            worker.start();
        }

        /**
         * Interrupts and joins the worker, so once this returns no thread is still using
         * mVideoEncoder.
         */
        private void disableEncoding() {
            if (worker != null) {
                worker.interrupt();
                try {
                    worker.join();
                } catch (InterruptedException ignored) {
                    worker.interrupt();
                }
                worker = null;
            }
        }
    }

    /**
     * Debug and error lines go through these two wrappers, while the per-frame trace lines call
     * PviewLog.wf directly.
     */
    private void logD(String tag, String info) {
        PviewLog.lp(tag, info);
    }

    private void logE(String tag, String info) {
        PviewLog.lpe(tag, info);
    }
}
