// Stand-in for the media engine's H.264 encoder (the maker's engine is not rebuilt): a MediaCodec
// fed through its input Surface. No media server exists, so the encoded output is counted and
// dropped. Needs a device codec; it does not run under Robolectric.
package com.bribetix.videocore;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.bribetix.api.ExternalVideoModuleImpl;
import com.bribetix.utils.PviewLog;

public class VideoEncoder {
    private static final String TAG = "VideoEncoder";

    private boolean mEnableSurfaceEncode;
    private VideoEncoderCallBack mCallBack;
    private int mOutWidth, mOutHeight;
    private MediaCodec mCodec;
    private Surface mInputSurface;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

    public interface VideoEncoderCallBack {
        void notifySurfaceUpdated(String streamID, Surface surface, boolean doing);
    }

    public void setmEnableSurfaceEncode(boolean enable) {
        mEnableSurfaceEncode = enable;
    }

    public void setmVideoEncoderCallBack(VideoEncoderCallBack callBack) {
        mCallBack = callBack;
    }

    /** Input, crop and output sizes; the surface path encodes at the output size. */
    public void setResolution(int inW, int inH, int cropX, int cropY, int cropW, int cropH, int outW, int outH) {
        mOutWidth = outW;
        mOutHeight = outH;
    }

    public synchronized void start() {
        if (!mEnableSurfaceEncode) {
            PviewLog.lpe(TAG, "only surface input is supported");
            return;
        }
        int fps = Math.max(1, MyVideoApi.getInstance().getVideoConfig().videoFrameRate);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mOutWidth, mOutHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mOutWidth * mOutHeight * fps / 8);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mCodec.createInputSurface();
            mCodec.start();
        } catch (Exception e) {
            PviewLog.lpe(TAG, "encoder start failed : " + e.getMessage());
            stop();
            return;
        }
        if (mCallBack != null) {
            mCallBack.notifySurfaceUpdated("local", mInputSurface, true);
        }
    }

    /** Drains what the encoder has finished. */
    public synchronized void encodeFrameForSurface() {
        if (mCodec == null) {
            return;
        }
        int index;
        while ((index = mCodec.dequeueOutputBuffer(mInfo, 0)) >= 0) {
            ExternalVideoModuleImpl.getInstance().onFrameEncoded(mInfo.size);
            mCodec.releaseOutputBuffer(index, false);
        }
    }

    public synchronized void stop() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            mCodec.release();
            mCodec = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }
}
