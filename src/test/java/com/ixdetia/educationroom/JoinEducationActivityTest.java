/*
 * End-to-end join tests: setUp starts the local replacement server, grants the room permissions,
 * opens MainActivity with a session pointed at that server and waits until its course list holds
 * five courses and is laid out. tap clicks the course with a given class id and builds the
 * JoinEducationActivity it starts; roomOf waits for that screen to finish and returns the room
 * intent it started, or null if it started none. assertJoins checks the room class, binds a
 * WebSocketService built in the test, opens the room, waits for user 10001 to appear in RoomStore
 * and then tears everything down so another join can follow.
 */
package com.ixdetia.educationroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.ixdetia.educationroom.net.LocalServer;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.room.live2.StandardActivityTwo;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ralneren.education.adapter.CourseAdapter;
import com.ralneren.education.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.ServerMain;

@RunWith(RobolectricTestRunner.class)
public class JoinEducationActivityTest {
    private ServerMain server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent session = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_UID, "10001")
                .putExtra(MainActivity.EXTRA_SAFE_KEY, "a1b2c3d4e5f60718293a4b5c6d7e8f90")
                .putExtra(MainActivity.EXTRA_TIME_STAMP, String.valueOf(System.currentTimeMillis() / 1000))
                .putExtra(MainActivity.EXTRA_BASE_URL, server.baseUrl());
        home = Robolectric.buildActivity(MainActivity.class, session).setup().get();
        RecyclerView list = home.findViewById(com.ralneren.basic.education.R.id.course_list);
        // Waits for the course fetch, then measures and lays out the list in a tall 480 × 4000
        // area so each row has a view holder to click.
        LocalServer.await(() -> list.getAdapter().getItemCount() == 5);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the course on the home and runs the join screen it opens. */
    private JoinEducationActivity tap(String classId) {
        RecyclerView list = home.findViewById(com.ralneren.basic.education.R.id.course_list);
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Clicks each row whose class id matches.
            if (adapter.getmData().get(i).getClass_id().equals(classId)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The intent the home started is the join screen's; building it runs that screen's setup.
        Intent join = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(JoinEducationActivity.class, join).setup().get();
    }

    private Intent roomOf(String classId) throws Exception {
        JoinEducationActivity join = tap(classId);
        // The join screen finishes once it has decided; a null from getNextStartedActivity then
        // means it opened no room.
        LocalServer.await(join::isFinishing);
        return shadowOf(join).getNextStartedActivity();
    }

    /** Opens the room as the app would, and waits until the room socket's join has answered. */
    private void assertJoins(Intent roomIntent, Class<? extends Activity> type) throws Exception {
        assertEquals(type.getName(), roomIntent.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class).create();
        // Any bindService for WebSocketService now gets this binder, so the room talks to the
        // service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                service.get().onBind(null));
        // Clearing the shared RoomStore first stops a user left over from an earlier join from
        // ending the wait.
        RoomStore.getInstance().removeAllRoomUsers();
        ActivityController<? extends Activity> room = Robolectric.buildActivity(type, roomIntent).setup();
        LocalServer.await(() -> RoomStore.getInstance().getRoomUserList().contains(new UserInfo("10001", null, null)));
        room.pause().stop().destroy();
        service.destroy();
        // The engine instance is shared, so its channel is left before another join runs.
        TTTRtcEngine.getInstance().leaveChannel();
    }

    @Test
    public void aType1CourseOpensTheStandardRoomAndAType0CourseTheLargeRoom() throws Exception {
        // Both joins run in one test against the same home: class 102 must open
        // StandardActivityTwo and 101 LargeClassActivity.
        assertJoins(roomOf("102"), StandardActivityTwo.class);
        assertJoins(roomOf("101"), LargeClassActivity.class);
    }

    @Test
    public void aWrongSafeKeyEndsTheJoinAndReports1003() throws Exception {
        // Changing the safe key after the home has loaded makes the join go out with a key the
        // server rejects; no room opens, and a toast shows error 1003.
        GlobalParams.getInstance().setSafeKey("stale");
        assertNull(roomOf("102"));
        assertTrue(ShadowToast.showedToast(home.getString(com.ralneren.basic.education.R.string.room_error_code, 1003)));
    }

    @Test
    public void aTrialCourseOutsideItsWindowOpensNoRoom() throws Exception {
        assertNull(roomOf("104"));
        assertEquals(home.getString(R.string.live_experience_end_time), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkTheJoinScreenSaysSoAndOpensNoRoom() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection to the app's checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        JoinEducationActivity join = tap("102");
        String noNetwork = home.getString(R.string.msg_network_error);
        LocalServer.await(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        // Sleeps past five seconds and idles again so any start the join screen posts later would
        // be caught before checking that none happened.
        Thread.sleep(5500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shadowOf(join).getNextStartedActivity());
    }
}
