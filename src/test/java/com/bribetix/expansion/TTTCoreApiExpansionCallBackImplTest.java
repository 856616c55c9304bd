/*
 * Robolectric tests that drive a TTTRtcEngineImpl and check what reaches the app: statistics
 * snapshots served by TTTCoreApiExpansionCallBackImpl.handleApiExpansion, events routed to
 * TTTRtcEngineEventInter callbacks, and a local preview whose camera fails. Each test creates its
 * own engine in the engine field, and tearDown leaves the channel and drains the worker looper, so
 * every test must assign engine before it ends. Events are posted with sendEvent, and the worker
 * looper is idled before any assertion so their handlers have run.
 */
package com.bribetix.expansion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.bribetix.api.ExternalAudioModule;
import com.bribetix.api.ExternalVideoModule;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.videocore.BoxSurfaceView;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.bribetix.wstechapi.model.VideoCanvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TTTCoreApiExpansionCallBackImplTest {
    /**
     * Set by each test and read by tearDown.
     */
    private TTTRtcEngineImpl engine;

    @After
    public void tearDown() {
        engine.leaveChannel();
        // Idling after leaveChannel runs the leave work queued on the worker thread, so it ends
        // within this test.
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void statisticsAreSnapshotsTakenAtMostOncePerSecond() {
        Application app = RuntimeEnvironment.getApplication();
        engine = (TTTRtcEngineImpl) TTTRtcEngine.create(app, "app", new TTTRtcEngineEventInter() {
        });
        // Joins room "300" as user 5; that 5 comes back below as the local video userId and the
        // local audio ssrc.
        engine.joinChannel("", "300", 5L);
        engine.enableVideo();
        engine.setVideoProfile(160222, true);
        engine.setupLocalVideo(new VideoCanvas(0L, 160102, new SurfaceView(app)), 0);
        // Posts a worker event carrying id 9; once idled, the audio snapshot holds exactly one
        // entry, keyed 9.
        engine.getJniWorkerThread().sendEvent(7, 9L, 2);
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
        TTTCoreApiExpansionCallBackImpl api = new TTTCoreApiExpansionCallBackImpl();

        LongSparseArray<ExternalAudioModule.AudioStatistics> audio =
                (LongSparseArray<ExternalAudioModule.AudioStatistics>) api.handleApiExpansion(100);
        assertEquals(1, audio.size());
        assertEquals(9L, audio.keyAt(0));
        // Clearing the returned array must leave the cached snapshot alone, which the next call
        // shows by still returning one entry.
        audio.clear();
        engine.getJniWorkerThread().sendEvent(8, 9L, 0);
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
        // Within the second the first snapshot is handed out again, as a fresh copy.
        assertEquals(1, ((LongSparseArray<?>) api.handleApiExpansion(100)).size());
        // Key 101 gives an empty array in this setup.
        assertEquals(0, ((LongSparseArray<?>) api.handleApiExpansion(101)).size());

        ExternalVideoModule.LocalVideoStatistics video = (ExternalVideoModule.LocalVideoStatistics) api.handleApiExpansion(102);
        assertEquals(5L, video.userId);
        assertEquals(20, video.V_FPS);
        assertEquals(1, video.V_SENDCOUNT);
        // One send of 360 × 640 × 2 = 460800 bytes, at 20 fps, with V_SFPS still 0.
        assertEquals(360 * 640 * 2, video.V_SENDBYTES);
        assertEquals(0, video.V_SFPS);
        assertEquals(5L, ((ExternalAudioModule.LocalAudioStatistics) api.handleApiExpansion(103)).ssrc);
        // Key 104 has no snapshot here and gives null.
        assertEquals(null, api.handleApiExpansion(104));
    }

    @Test
    public void videoConnectFailedIsLeftToTheBranchWhoseHandlerTakesIt() {
        List<String> calls = new ArrayList<>();
        engine = (TTTRtcEngineImpl) TTTRtcEngine.create(RuntimeEnvironment.getApplication(), "app",
                new TTTRtcEngineEventInter() {
                    @Override
                    public void onConnectionLost() {
                        calls.add("onConnectionLost");
                    }
                });
        // Posts two events, the first carrying id 9 and the second none; the listener overrides
        // only onConnectionLost.
        engine.getJniWorkerThread().sendEvent(45, 9L);
        engine.getJniWorkerThread().sendEvent(11);
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
        // A single-element list checks both which callback ran and that it ran once.
        assertEquals(Collections.singletonList("onConnectionLost"), calls);
    }

    @Test
    public void aPreviewWhoseCameraFailsTakesTheSurfaceCallbacksThatFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        engine = (TTTRtcEngineImpl) TTTRtcEngine.create(app, "app", new TTTRtcEngineEventInter() {
        });
        engine.joinChannel("", "300", 5L);
        engine.enableVideo();
        engine.setVideoProfile(160222, true);
        FrameLayout container = new FrameLayout(app);
        container.addView(new SurfaceView(app));
        // Threads alive before the preview starts, so its new background thread can be told apart
        // from them.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // After the main looper is idled, child 0 of the container is a BoxSurfaceView, which the
        // cast below relies on.
        engine.setupLocalVideo(new VideoCanvas(0L, 160102, (SurfaceView) container.getChildAt(0)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        BoxSurfaceView preview = (BoxSurfaceView) container.getChildAt(0);

        // No camera here: the preview releases itself, and its thread ends.
        preview.surfaceCreated(preview.getHolder());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().equals("BoxSurfaceViewBackground")) {
                // Waits up to 5 s for each new thread named BoxSurfaceViewBackground, so the
                // release has finished before the next callbacks.
                thread.join(5000);
            }
        }
        // The surface callbacks that follow, and the leave in tearDown, find it released.
        preview.surfaceChanged(preview.getHolder(), 0, 640, 360);
        preview.surfaceDestroyed(preview.getHolder());
    }
}
