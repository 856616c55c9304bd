package com.bribetix.expansion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.LongSparseArray;
import android.view.SurfaceView;

import com.bribetix.api.ExternalAudioModule;
import com.bribetix.api.ExternalVideoModule;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.bribetix.wstechapi.model.VideoCanvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTTCoreApiExpansionCallBackImplTest {
    private TTTRtcEngineImpl engine;

    @After
    public void tearDown() {
        engine.leaveChannel();
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void statisticsAreSnapshotsTakenAtMostOncePerSecond() {
        Application app = RuntimeEnvironment.getApplication();
        engine = (TTTRtcEngineImpl) TTTRtcEngine.create(app, "app", new TTTRtcEngineEventInter() {
        });
        engine.joinChannel("", "300", 5L);
        engine.enableVideo();
        engine.setVideoProfile(160222, true);
        engine.setupLocalVideo(new VideoCanvas(0L, 160102, new SurfaceView(app)), 0);
        engine.getJniWorkerThread().sendEvent(7, 9L, 2);
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
        TTTCoreApiExpansionCallBackImpl api = new TTTCoreApiExpansionCallBackImpl();

        LongSparseArray<ExternalAudioModule.AudioStatistics> audio =
                (LongSparseArray<ExternalAudioModule.AudioStatistics>) api.handleApiExpansion(100);
        assertEquals(1, audio.size());
        assertEquals(9L, audio.keyAt(0));
        audio.clear();
        engine.getJniWorkerThread().sendEvent(8, 9L, 0);
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();
        // Within the second the first snapshot is handed out again, as a fresh copy.
        assertEquals(1, ((LongSparseArray<?>) api.handleApiExpansion(100)).size());
        assertEquals(0, ((LongSparseArray<?>) api.handleApiExpansion(101)).size());

        ExternalVideoModule.LocalVideoStatistics video = (ExternalVideoModule.LocalVideoStatistics) api.handleApiExpansion(102);
        assertEquals(5L, video.userId);
        assertEquals(20, video.V_FPS);
        assertEquals(1, video.V_SENDCOUNT);
        assertEquals(360 * 640 * 2, video.V_SENDBYTES);
        assertEquals(0, video.V_SFPS);
        assertEquals(5L, ((ExternalAudioModule.LocalAudioStatistics) api.handleApiExpansion(103)).ssrc);
        assertEquals(null, api.handleApiExpansion(104));
    }
}
