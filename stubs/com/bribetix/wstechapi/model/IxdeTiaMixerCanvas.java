// Stand-in for the media engine's render target of the server-mixed video (the maker's engine is not
// rebuilt).
package com.bribetix.wstechapi.model;

import android.view.SurfaceView;

public class IxdeTiaMixerCanvas {
    public final int renderMode;
    public final SurfaceView view;

    public IxdeTiaMixerCanvas(int renderMode, SurfaceView view) {
        this.renderMode = renderMode;
        this.view = view;
    }
}
