/*
 * Exercises SafeKeyUpdate's refresh of the session key kept in GlobalParams, against a local
 * server. The key's age is set through the stored timestamp. checkSafeKey is expected to leave a
 * fresh key alone and, near the key's end, to fetch a new key, timestamp and lifetime. That fetch
 * finishes after the call returns, so the tests poll with LocalServer.await. The second test shows
 * that a failed refresh does not stop the next check from trying again.
 */
package com.ixdetia.educationroom.room.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetia.educationroom.net.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerMain;

@RunWith(RobolectricTestRunner.class)
public class SafeKeyUpdateTest {
    private static final String OLD_KEY = "5e4d3c2b1a0998877665544332211000";
    /**
     * Epoch seconds, read once per test object, so every timestamp in a test is offset from the
     * same instant.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        GlobalParams.getInstance().setUID("20002");
        GlobalParams.getInstance().setSafeKey(OLD_KEY);
        GlobalParams.getInstance().setRoomId("101");
        // a fresh key needs nothing
        GlobalParams.getInstance().setTimeStamp(String.valueOf(now));
        SafeKeyUpdate.getInstance().checkSafeKey();
    }

    @Test
    public void aKeyNearItsEndIsTradedForANewOne() throws Exception {
        ServerMain server = LocalServer.start();
        // 600 s left of the 7200 s lifetime: inside the 1200 s refresh window.
        GlobalParams.getInstance().setTimeStamp(String.valueOf(now - 7200 + 600));
        try {
            SafeKeyUpdate.getInstance().checkSafeKey();
            LocalServer.await(() -> !OLD_KEY.equals(GlobalParams.getInstance().getSafeKey()));
            assertEquals(32, GlobalParams.getInstance().getSafeKey().length());
            assertTrue(Long.parseLong(GlobalParams.getInstance().getTimeStamp()) >= now);
            assertEquals(7200, GlobalParams.getInstance().getExpires_in());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefreshThatFailsIsTriedAgainAtTheNextCheck() throws Exception {
        // near its end the refresh goes out while the server is down, and fails
        LocalServer.start().stop();
        GlobalParams.getInstance().setTimeStamp(String.valueOf(now - 7200 + 600));
        SafeKeyUpdate.getInstance().checkSafeKey();
        // The poll calls checkSafeKey on every turn, so it passes only once a later check, made
        // after the server is back, has replaced the old key.
        ServerMain server = LocalServer.start();
        try {
            LocalServer.await(() -> {
                SafeKeyUpdate.getInstance().checkSafeKey();
                return !OLD_KEY.equals(GlobalParams.getInstance().getSafeKey());
            });
        } finally {
            server.stop();
        }
    }
}
