// Stand-in for the media engine's EGL window surface (the maker's engine is not rebuilt): an EGL
// surface over an Android Surface (the display or the encoder's input).
package com.bribetix.videocore.imageprocessing.egl;

import android.opengl.EGLSurface;
import android.view.Surface;

public class WindowSurface {
    private final EGLHelper14 mCore;
    private final EGLSurface mEglSurface;
    private Surface mSurface;
    private final boolean mReleaseSurface;

    public WindowSurface(EGLHelper14 core, Surface surface, boolean releaseSurface) {
        mCore = core;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        mEglSurface = core.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mCore.makeCurrent(mEglSurface);
    }

    public void swapBuffers() {
        mCore.swapBuffers(mEglSurface);
    }

    public void setPresentationTime(long nsecs) {
        mCore.setPresentationTime(mEglSurface, nsecs);
    }

    public void release() {
        mCore.destorySurface(mEglSurface);
        if (mReleaseSurface && mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }
}
