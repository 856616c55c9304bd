package com.bribetix.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.utils.ReportLogger;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTTReportLoggerBuilderTest {

    @Test
    public void inAChannelAHeartbeatOfFiveSamplesGoesToTheEngineLog() {
        TTTRtcEngineImpl engine = (TTTRtcEngineImpl) TTTRtcEngine.create(RuntimeEnvironment.getApplication(),
                "app", new TTTRtcEngineEventInter() {
                });
        engine.joinChannel("", "300", 5L);
        engine.muteLocalAudioStream(true);
        shadowOf(engine.getJniWorkerThread().getLooper()).idleFor(
                Duration.ofMillis(ReportLogger.SAMPLE_TIME * ReportLogger.SAMPLES_PER_REPORT));
        engine.leaveChannel();
        shadowOf(engine.getJniWorkerThread().getLooper()).idle();

        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReportLogger.TAG)) {
            logs.add(item.msg);
        }
        assertEquals(1, logs.size());
        String prefix = "event=sdkHeartbeat ";
        assertEquals(prefix, logs.get(0).substring(0, prefix.length()));
        JsonArray samples = JsonParser.parseString(logs.get(0).substring(prefix.length())).getAsJsonArray();
        assertEquals(ReportLogger.SAMPLES_PER_REPORT, samples.size());
        JsonObject sample = samples.get(0).getAsJsonObject();
        assertEquals("300", sample.get("roomId").getAsString());
        assertEquals("5", sample.get("userId").getAsString());
    }
}
