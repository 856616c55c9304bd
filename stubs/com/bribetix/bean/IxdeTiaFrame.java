// Stand-in for the media engine's captured local video frame (the maker's engine is not rebuilt).
package com.bribetix.bean;

public class IxdeTiaFrame {
    /** Pixel data, 2 bytes per pixel. */
    public byte[] buf;
}
