// Stand-in for the media engine's render target of one user's video (the maker's engine is not
// rebuilt); uid 0 is the local user.
package com.bribetix.wstechapi.model;

import android.view.SurfaceView;

public class VideoCanvas {
    public final long uid;
    public final String deviceId;
    public final int renderMode;
    public final SurfaceView view;

    public VideoCanvas(long uid, int renderMode, SurfaceView view) {
        this(uid, String.valueOf(uid), renderMode, view);
    }

    public VideoCanvas(long uid, String deviceId, int renderMode, SurfaceView view) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.renderMode = renderMode;
        this.view = view;
    }
}
