// Stand-in for the media engine's full-viewport quad (the maker's engine is not rebuilt): draws a
// texture over the whole current viewport with a Texture2dProgram.
package com.bribetix.videocore.imageprocessing.egl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FullFrameRect {
    private static final FloatBuffer VERTICES = buffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private static final FloatBuffer TEX_COORDS = buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(texMatrix, VERTICES, TEX_COORDS, textureId);
    }

    /** doEglCleanup: the context is still current, so the program can be deleted. */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
