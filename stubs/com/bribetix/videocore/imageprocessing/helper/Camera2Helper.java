// Stand-in for the media engine's camera2 helper (the maker's engine is not rebuilt): opens the
// configured camera and streams it into the given Surfaces. Needs a device camera; it does not run
// under Robolectric.
package com.bribetix.videocore.imageprocessing.helper;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;

import com.bribetix.utils.PviewLog;
import com.bribetix.videocore.MyVideoApi;
import com.bribetix.videocore.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class Camera2Helper {
    private static final String TAG = "Camera2Helper";

    /** Size the camera delivers. */
    public VideoSize mVideoSize;
    /** Size that is encoded. */
    public int mOutWidth, mOutHeight;

    private final List<Surface> mSurfaces = new ArrayList<>();
    private String mCameraId;
    private CameraDevice mDevice;
    private CameraCaptureSession mSession;

    /** Picks the camera and its smallest stream size that covers the configured size; null if none. */
    public VideoSize calcPreviewSize(Context context) {
        MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
        int longSide = Math.max(config.videoWidth, config.videoHeight);
        int shortSide = Math.min(config.videoWidth, config.videoHeight);
        try {
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            int facing = config.getmCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            String[] ids = cm.getCameraIdList();
            if (ids.length == 0) {
                return null;
            }
            mCameraId = ids[0];
            for (String id : ids) {
                Integer lens = cm.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (lens != null && lens == facing) {
                    mCameraId = id;
                    break;
                }
            }
            StreamConfigurationMap map = cm.getCameraCharacteristics(mCameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            Size best = sizes[0];
            for (Size s : sizes) {
                boolean covers = s.getWidth() >= longSide && s.getHeight() >= shortSide;
                boolean bestCovers = best.getWidth() >= longSide && best.getHeight() >= shortSide;
                if (covers && (!bestCovers || s.getWidth() * s.getHeight() < best.getWidth() * best.getHeight())) {
                    best = s;
                }
            }
            mVideoSize = new VideoSize(best.getWidth(), best.getHeight());
        } catch (CameraAccessException | RuntimeException e) {
            PviewLog.lpe(TAG, "no camera size : " + e.getMessage());
            return null;
        }
        mOutWidth = config.videoWidth;
        mOutHeight = config.videoHeight;
        return mVideoSize;
    }

    public void addSurface(Surface surface) {
        mSurfaces.add(surface);
    }

    /** Starts opening the camera (callbacks on this thread's Looper); false if that failed at once. */
    public boolean createCamera2(Context context) {
        try {
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            cm.openCamera(mCameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    mDevice = camera;
                    startSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    releaseCamera();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    PviewLog.lpe(TAG, "camera error " + error);
                    releaseCamera();
                }
            }, null);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            PviewLog.lpe(TAG, "open camera failed : " + e.getMessage());
            return false;
        }
    }

    private void startSession() {
        try {
            mDevice.createCaptureSession(mSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mSession = session;
                    try {
                        CaptureRequest.Builder builder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        for (Surface s : mSurfaces) {
                            builder.addTarget(s);
                        }
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException | RuntimeException e) {
                        PviewLog.lpe(TAG, "capture failed : " + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    PviewLog.lpe(TAG, "capture session failed");
                }
            }, null);
        } catch (CameraAccessException | RuntimeException e) {
            PviewLog.lpe(TAG, "capture session failed : " + e.getMessage());
        }
    }

    public void releaseCamera() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mDevice != null) {
            mDevice.close();
            mDevice = null;
        }
    }
}
