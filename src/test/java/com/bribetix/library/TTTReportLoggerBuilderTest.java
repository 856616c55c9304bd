/*
 * Checks the sdkHeartbeat reports of ReportLogger two ways: through a live engine in a channel,
 * whose log under ReportLogger.TAG must hold one heartbeat line, and by feeding
 * TTTReportLoggerBuilder samples by hand and reading its report directly. Each report is the
 * prefix "event=sdkHeartbeat " followed by a JSON array of samples, so both tests strip the prefix
 * before parsing.
 */
package com.bribetix.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.bribetix.api.ExternalAudioModule;
import com.bribetix.expansion.TTTCoreApiExpansionCallBackImpl;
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
        // Advances fake time by one full report period, SAMPLE_TIME times SAMPLES_PER_REPORT
        // milliseconds.
        shadowOf(engine.getJniWorkerThread().getLooper()).idleFor(
                Duration.ofMillis(ReportLogger.SAMPLE_TIME * ReportLogger.SAMPLES_PER_REPORT));
        engine.leaveChannel();
        // Idling after the leave runs the queued leave work; one log line is still expected.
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
        // roomId and userId come from the join: room "300" and user 5.
        assertEquals("300", sample.get("roomId").getAsString());
        assertEquals("5", sample.get("userId").getAsString());
    }

    @Test
    public void eachRemoteUserCountsItsCartonsFromItsOwnLastSample() {
        ReportLogger logger = new ReportLogger(new TTTCoreApiExpansionCallBackImpl(),
                new Handler(Looper.getMainLooper()), "app", "300", 5L, "");
        TTTReportLoggerBuilder builder = new TTTReportLoggerBuilder(logger);
        // Two samples for two remote users, keys 1 and 2: user 1 goes from 10 to 12 cartons, user
        // 2 from 50 to 55.
        int[][] cartons = {{10, 50}, {12, 55}};
        for (int[] sample : cartons) {
            LongSparseArray<ExternalAudioModule.AudioStatistics> remote = new LongSparseArray<>();
            for (int user = 0; user < sample.length; user++) {
                ExternalAudioModule.AudioStatistics stats = new ExternalAudioModule.AudioStatistics();
                stats.cartonCount = sample[user];
                remote.put(user + 1, stats);
            }
            // Each call adds one sample; only remote audio statistics are given, the last two
            // inputs null.
            builder.collectClientJsonLog(ReportLogger.SAMPLE_TIME, "app", "300", 5L, "", logger, remote, null, null);
        }

        String prefix = "event=sdkHeartbeat ";
        // The report is read straight from the builder, not from the log.
        JsonArray samples = JsonParser.parseString(builder.reportClientJsonLog(2).substring(prefix.length()))
                .getAsJsonArray();
        // Per-user deltas: the first sample has no earlier one, so 0 and 0; the second gives 12 −
        // 10 = 2 and 55 − 50 = 5, each user against its own last count.
        int[][] expected = {{0, 0}, {2, 5}};
        for (int i = 0; i < expected.length; i++) {
            // A_RECV is read by position, index 0 for user key 1 and index 1 for key 2.
            JsonArray recv = samples.get(i).getAsJsonObject().getAsJsonObject("audioInfo").getAsJsonArray("A_RECV");
            for (int user = 0; user < expected[i].length; user++) {
                assertEquals(expected[i][user], recv.get(user).getAsJsonObject().get("A_LOSTDELAY_FRACTION").getAsInt());
            }
        }
    }
}
