// Stand-in for the media engine's mixed-video layout (the maker's engine is not rebuilt).
package com.bribetix.expansion.bean;

public class VideoCompositingLayout {
    public Region[] regions;

    /** One stream's place in the mixed frame, in fractions of its size. */
    public static class Region {
        public int zOrder;
        public double width;
        public double height;
        public double x;
        public double y;
    }
}
