/*
 * Feeds canned ping output to PingUtil.readPing through a StringReader. It checks what lands on a
 * StandNetStatusView and in the RoomStore singleton: the average round trip as the delay, the loss
 * percentage, and a good or poor rating.
 */
package com.ixdetia.educationroom.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.weiget.StandNetStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class PingUtilTest {

    /**
     * Only the summary lines matter to the assertions: an average of 98.600 ms shows as 99ms and
     * 50% loss as 50%.
     */
    private static final String LOSSY = "PING 10.0.0.1 (10.0.0.1) 64(92) bytes of data.\n"
            + "72 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=90.1 ms\n\n"
            + "--- 10.0.0.1 ping statistics ---\n"
            + "4 packets transmitted, 2 received, 50% packet loss, time 3004ms\n"
            + "rtt min/avg/max/mdev = 60.512/98.600/136.688/38.088 ms\n";

    /**
     * No rtt line follows when every packet is lost.
     */
    private static final String ALL_LOST = "--- 10.0.0.1 ping statistics ---\n"
            + "4 packets transmitted, 0 received, 100% packet loss, time 3062ms\n";

    @Test
    public void pingOutputBecomesDelayAndLossOnTheStatusBar() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandNetStatusView bar = new StandNetStatusView(activity);

        new PingUtil(bar, activity).readPing(new StringReader(LOSSY));
        assertEquals("99ms", text(bar, R.id.network_stauts_ms_tv));
        assertEquals("50%", text(bar, R.id.network_stauts_percentage_tv));
        assertEquals("99ms", RoomStore.getInstance().getNetworkDelay());
        // The store keeps the loss without its percent sign.
        assertEquals("50", RoomStore.getInstance().getPacketLossRate());
        assertEquals(activity.getString(R.string.network_stauts_good), text(bar, R.id.network_stauts_op_tv));

        // The same bar is reused, so the second reading must overwrite the first; 100% loss rates
        // the link poor.
        new PingUtil(bar, activity).readPing(new StringReader(ALL_LOST));
        assertEquals("100%", text(bar, R.id.network_stauts_percentage_tv));
        assertEquals(activity.getString(R.string.network_stauts_poor), text(bar, R.id.network_stauts_op_tv));
    }

    @Test
    public void aPingWithoutStatisticsReportsTheLinkDown() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandNetStatusView bar = new StandNetStatusView(activity);

        // Output with no statistics block, such as an unknown host error, rates the link poor.
        new PingUtil(bar, activity).readPing(new StringReader("ping: unknown host nowhere\n"));
        assertEquals(activity.getString(R.string.network_stauts_poor), text(bar, R.id.network_stauts_op_tv));
    }

    /**
     * Reads the text of one child TextView of the bar by its id.
     */
    private static String text(StandNetStatusView bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }
}
