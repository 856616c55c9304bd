// Stand-in for the media engine's size pair (the maker's engine is not rebuilt).
package com.bribetix.videocore;

public class VideoSize {
    public int mWdith;
    public int mHeight;

    public VideoSize(int width, int height) {
        mWdith = width;
        mHeight = height;
    }
}
