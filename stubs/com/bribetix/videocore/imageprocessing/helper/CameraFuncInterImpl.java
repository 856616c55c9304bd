// Stand-in for the media engine's legacy camera helper (the maker's engine is not rebuilt): the
// android.hardware.Camera path, used only below API 21 (below this app's minimum). Needs a device.
package com.bribetix.videocore.imageprocessing.helper;

import android.hardware.Camera;

import com.bribetix.utils.PviewLog;

public class CameraFuncInterImpl implements BaseCameraFuncInter {

    /** Opens the camera with the preview size closest in area to the wanted one. */
    public Camera openCamera(CameraParams params) {
        try {
            Camera camera = Camera.open(params.mId);
            Camera.Parameters p = camera.getParameters();
            Camera.Size best = null;
            int want = params.mWidth * params.mHeight;
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                if (best == null || Math.abs(s.width * s.height - want) < Math.abs(best.width * best.height - want)) {
                    best = s;
                }
            }
            p.setPreviewSize(best.width, best.height);
            camera.setParameters(p);
            camera.setDisplayOrientation(params.mRotate);
            return camera;
        } catch (RuntimeException e) {
            PviewLog.lpe("CameraFuncInterImpl", "open camera failed : " + e.getMessage());
            return null;
        }
    }

    /** The wanted size in the preview's orientation: {width, height}. */
    public int[] calcVideoEncodeSize(int videoW, int videoH, int previewW, int previewH, int rotate) {
        boolean portrait = rotate == 90 || rotate == 270;
        int w = portrait ? Math.min(videoW, videoH) : Math.max(videoW, videoH);
        int h = portrait ? Math.max(videoW, videoH) : Math.min(videoW, videoH);
        return new int[]{w, h};
    }

    public void releaseCamera(Camera camera) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
    }
}
