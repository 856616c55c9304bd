package com.ixdetia.educationroom.util;

import android.app.Activity;

import com.ixdetia.educationroom.uicallbackinterface.RoomInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Pings a host with the system ping off the UI thread and reports, on the UI thread, the packet loss
 * ("25%") and the average delay in whole ms ("38"), or pingHttpDis when the ping gives no result.
 */
public class PingUtil {
    private static final String TAG = "PingUtil";
    private RoomInterface mRoomInterface;
    private Activity mActivity;

    public PingUtil(RoomInterface roomInterface, Activity activity) {
        mRoomInterface = roomInterface;
        mActivity = activity;
    }

    public void pingHttp(final String count, final String packetSize, final String timeout, final String host) {
        new Thread(() -> {
            try {
                // -c is the packets to send, -s the payload bytes and -W the seconds to wait for a
                // reply. Each argument is passed separately, without a shell.
                Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", count, "-s", packetSize, "-W", timeout, host});
                readPing(new InputStreamReader(process.getInputStream()));
                // The output has been read to its end by now.
                process.destroy();
            } catch (IOException | RuntimeException e) {
                // no ping program, or output it cannot read
                LogAarUtil.e(TAG, "pingHttp " + host + " : " + e);
                mActivity.runOnUiThread(() -> mRoomInterface.pingHttpDis());
            }
        }, TAG).start();
    }

    /**
     * Reads ping's output: the summary line gives the loss ("4 packets transmitted, 3 received, 25%
     * packet loss"), the rtt line the average delay ("rtt min/avg/max/mdev = 1.2/38.4/90.1/3.0 ms").
     * With every packet lost there is no rtt line and only the loss is reported.
     */
    void readPing(Reader output) throws IOException {
        BufferedReader reader = new BufferedReader(output);
        String loss = null;
        String delay = null;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.contains("packet loss")) {
                // Splits on commas and spaces and takes the token ending in %, e.g. "25%" from the
                // summary line.
                for (String part : line.split("[,\\s]+")) {
                    if (part.endsWith("%")) {
                        loss = part;
                    }
                }
            } else if (line.contains("min/avg/max")) {
                // Of the values after '=', [1] is the average: "1.2/38.4/90.1/3.0 ms" gives 38.4,
                // rounded to "38".
                String[] values = line.substring(line.indexOf('=') + 1).trim().split("/");
                delay = String.valueOf(Math.round(Double.parseDouble(values[1])));
            }
        }
        final String lossResult = loss;
        final String delayResult = delay;
        // The callbacks touch views, so they run on the UI thread.
        mActivity.runOnUiThread(() -> {
            // Without a loss line there is no result at all.
            if (lossResult == null) {
                mRoomInterface.pingHttpDis();
                return;
            }
            mRoomInterface.pingLineLost(lossResult);
            if (delayResult != null) {
                mRoomInterface.pingLineDelay(delayResult);
            }
        });
    }
}
