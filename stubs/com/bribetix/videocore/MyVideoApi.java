// Stand-in for the media engine's local video settings (the maker's engine is not rebuilt): capture
// size, frame rate and camera of the local video.
package com.bribetix.videocore;

import android.hardware.Camera;

public class MyVideoApi {
    private static final MyVideoApi INSTANCE = new MyVideoApi();

    private VideoConfig mVideoConfig = new VideoConfig();

    public static MyVideoApi getInstance() {
        return INSTANCE;
    }

    public synchronized VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public synchronized void setVideoConfig(VideoConfig config) {
        mVideoConfig = config;
    }

    public static class VideoConfig {
        public int videoWidth = 640;
        public int videoHeight = 360;
        public int videoFrameRate = 15;
        public int cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;

        public int getmCameraID() {
            return cameraID;
        }
    }
}
