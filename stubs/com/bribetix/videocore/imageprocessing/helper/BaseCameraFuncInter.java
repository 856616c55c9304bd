// Stand-in for the media engine's legacy camera interface (the maker's engine is not rebuilt): the
// parameters a camera is opened with.
package com.bribetix.videocore.imageprocessing.helper;

public interface BaseCameraFuncInter {

    class CameraParams {
        public int mId;
        public int mWidth;
        public int mHeight;
        public int mFps;
        public int mRotate;
    }
}
