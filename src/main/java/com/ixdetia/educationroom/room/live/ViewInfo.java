package com.ixdetia.educationroom.room.live;

/**
 * Size and position (in px, within the video container) of one remote video window.
 */
public class ViewInfo {
    private int width;
    private int height;
    private int x;
    private int y;

    /**
     * The order is width, height, x, y. All four are int, so swapped arguments still compile.
     */
    public ViewInfo(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
