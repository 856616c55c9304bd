/*
 * Runs LargeClassActivity end to end under Robolectric against a local server and a RoomPeer
 * socket client that joins as the teacher and sends the room's control frames. The server's HTTP
 * and WebSocket addresses are written into Constant before each test. setUp also creates a
 * WebSocketService and registers its binder, so the activity's bind lands on it and tests can
 * reach its socket. The tests wait on the UI, the teacher's received frames and the server's
 * records through LocalServer.await. One walks through chat, bans, the mic and leaving, one opens
 * the room after its end, and one checks that a rejoin keeps single timers.
 */
package com.ixdetia.educationroom.room.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomManager;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.net.RoomPeer;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.socket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import server.ServerMain;

/**
 * The large class opened from createIntent as student 10001 of class 101, against the replacement
 * server, with a plain socket client as its teacher 20001.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LargeClassActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One CourseInfo per test object; a test may change its end time before opening the room from
     * it.
     */
    private final CourseInfo course = new CourseInfo();
    private ServerMain server;
    private RoomPeer teacher;
    private ServiceController<WebSocketService> service;
    private ActivityController<LargeClassActivity> room;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Constant.SOCKET_URL_IP = "127.0.0.1";
        Constant.SOCKET_URL = "ws://127.0.0.1:" + server.wsPort();
        Constant.DocUrl = server.baseUrl() + "courseware";
        GlobalParams params = GlobalParams.getInstance();
        params.setUID("10001");
        params.setSafeKey("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        params.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        params.setAppId("edu-local");
        params.setNickName("Li Lei");
        params.setTeacherId("20001");
        course.setClass_id("101");
        course.setClass_name("Physics");
        course.setTeacherId("20001");
        course.setAssistantId("20002");
        course.setClass_btime("1577836800");
        course.setClass_etime("4102444800");
        course.setSeat_num("200");
        course.setCapacity("200");
        course.setType("0");

        teacher = new RoomPeer();
        assertTrue(teacher.connectBlocking());
        // The teacher joins class 101 with role "1" and puts the class on before the student's
        // room exists, so the room opens into a running class unless a test turns it off.
        teacher.send(RoomPeer.join("20001", "Teacher Wang", "1", "101"));
        command("control_class_req", "classOn", true);
        LocalServer.await(() -> teacher.has("join_res"));
        // The room binds the socket service; Robolectric hands it this one.
        service = Robolectric.buildService(WebSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // The first test destroys its room itself, and the room is still null if a test failed
        // before building it.
        if (room != null && !room.get().isDestroyed()) {
            room.pause().stop().destroy();
        }
        teacher.closeBlocking();
        // RoomManager and Constant.wsService are process-wide, so one test's error listener and
        // service reference are cleared before the next test.
        RoomManager.getInstance().setRoomErrorInterface(null);
        Constant.wsService = null;
        server.stop();
    }

    @Test
    public void joinsChatsCountsPeopleObeysBanAndMicThenLeavesThroughTheDialog() throws Exception {
        room = Robolectric.buildActivity(LargeClassActivity.class, LargeClassActivity.createIntent(app, course)).setup();
        LargeClassActivity activity = room.get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The third tab's title carries the head count in parentheses: 2 for the teacher and this
        // student.
        LocalServer.await(() -> tabs.getTabCount() == 3 && "人员(2)".equals(String.valueOf(tabs.getTabAt(2).getText())));
        LocalServer.await(() -> teacher.has("join_req"));

        command("chat_req", "userId", "20001", "content", "hello class", "type", "1");
        RecyclerView chat = activity.findViewById(R.id.chat_recycler);
        // A teacher's message arrives as one chat row whose text ends with the teacher tag and the
        // message.
        LocalServer.await(() -> chat.getChildCount() == 1
                && ((TextView) chat.getChildAt(0).findViewById(R.id.tv_tvcontent)).getText().toString().endsWith("[老师]: hello class"));
        activity.findViewById(R.id.start_chat_root).performClick();
        ((EditText) activity.findViewById(R.id.room_edt_chat)).setText("hi teacher");
        activity.findViewById(R.id.bt_send).performClick();
        LocalServer.await(() -> teacher.has("hi teacher"));
        // a picture from the picker goes up and out as a type "2" message
        activity.findViewById(R.id.bt_picture).performClick();
        // The picker's intent is taken from the activity and answered with a picked picture, as if
        // the user had chosen one.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                LocalServer.pickedPicture());
        LocalServer.await(() -> teacher.has("\"type\":\"2\""));

        View input = activity.findViewById(R.id.ll_dialog_chat);
        assertEquals(View.VISIBLE, input.getVisibility());
        // A chat ban aimed at 10001 hides the input row, and lifting the ban shows it again.
        command("control_chat_req", "userId", "10001", "chatBanned", true);
        LocalServer.await(() -> input.getVisibility() == View.GONE);
        // the teacher's own mic change reaches the room as well; then the ban is lifted
        command("control_mic_req", "userId", "20001", "micClosed", true);
        command("control_chat_req", "userId", "10001", "chatBanned", false);
        LocalServer.await(() -> input.getVisibility() == View.VISIBLE);
        command("refuse_connect_req", "userId", "10001");
        LocalServer.await(() -> app.getString(R.string.refuse_connect_mic).equals(ShadowToast.getTextOfLatestToast()));

        ViewGroup ownVideo = activity.findViewById(R.id.lm_left_one);
        // Putting the student on the mic moves the stored SDK role to 2; taking the student off
        // below moves it to 3.
        command("connect_req", "userId", "10001");
        // the engine's role change opens the own preview, and its first frame announces the camera
        LocalServer.await(() -> ownVideo.getChildCount() > 0 && teacher.has("stream_open_req"));
        assertEquals(2, GlobalParams.getInstance().getSdkRole());
        // on the mic, captured frames (the engine's clock is the looper's) go up as supervision screenshots
        LocalServer.await(() -> {
            // Each poll advances the main looper by one second so that captured frames keep
            // coming; a plain wait would let no looper time pass for them.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !server.screenshots().isEmpty();
        });
        command("disconnect_req", "userId", "10001");
        LocalServer.await(() -> ownVideo.getVisibility() == View.GONE);
        assertEquals(3, GlobalParams.getInstance().getSdkRole());

        // Back press asks through a dialog, and its left button confirms leaving. The activity is
        // then finishing, but the leave frame is awaited only once the room has been paused,
        // stopped and destroyed.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_message_left).performClick();
        assertTrue(activity.isFinishing());
        room.pause().stop().destroy();
        LocalServer.await(() -> teacher.has("leave_req"));
    }

    @Test
    public void classEndPastItsTimeOpensTheEndStateScreen() throws Exception {
        // A thread-safe list, because the room may report errors from a thread other than the
        // test's.
        List<Integer> errors = new CopyOnWriteArrayList<>();
        RoomManager.getInstance().setRoomErrorInterface(new RoomManager.RoomErrorInterface() {
            @Override
            public void onRoomError(int errorNo) {
                errors.add(errorNo);
            }

            @Override
            public PopupWindow showShareWindow(Activity activity, String name, String url, String subject,
                                               String title, String image, String classId) {
                return null;
            }
        });
        // 20 minutes of grace after the end have passed too
        course.setClass_etime(String.valueOf(System.currentTimeMillis() / 1000 - 1300));
        // Worked through: end = now − 1300 s, and end + 1200 s of grace = now − 100 s, already
        // past, so the room ends as soon as it opens.
        room = Robolectric.buildActivity(LargeClassActivity.class, LargeClassActivity.createIntent(app, course)).setup();
        LocalServer.await(() -> room.get().isFinishing());
        assertEquals(Arrays.asList(2201), errors);
        // Robolectric only records started activities, so the next intent is opened by hand; the
        // state screen must show the class-over text.
        Intent next = shadowOf(room.get()).getNextStartedActivity();
        LargeClassStateActivity state = Robolectric.buildActivity(LargeClassStateActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.large_state_class_over),
                ((TextView) state.findViewById(R.id.tv_class_state)).getText().toString());
    }

    @Test
    public void aRejoinWithClassOffKeepsOneReportIntervalAndOneClassEndTimer() throws Exception {
        // The class is put off before the room opens, so the room joins a class that is not on.
        command("control_class_req", "classOn", false);
        // the class ends, with its 20 minutes of grace, about 25 s from now
        course.setClass_etime(String.valueOf(System.currentTimeMillis() / 1000 - 1200 + 23));
        // Worked through: end + 1200 s of grace = now + 23 s, so the end timer fires some twenty
        // seconds into the test, within the 40 s wait below.
        room = Robolectric.buildActivity(LargeClassActivity.class, LargeClassActivity.createIntent(app, course)).setup();
        // The count for "0" is expected to grow by one per join: one now, and a second after the
        // rejoin.
        LocalServer.await(() -> LocalServer.reportTimes(server, "0").size() == 1);
        // the socket drops and the room joins again on a new one
        service.get().webSocket.close();
        LocalServer.await(() -> LocalServer.reportTimes(server, "0").size() == 2);

        // one end screen opens, and the reports keep their 10 s apart
        LocalServer.await(40, () -> shadowOf(room.get()).getNextStartedActivity() != null);
        LocalServer.await(20, () -> LocalServer.reportTimes(server, "1").size() >= 2);
        assertNull(shadowOf(room.get()).getNextStartedActivity());
        List<Long> times = LocalServer.reportTimes(server, "1");
        // Seven seconds leaves slack under the 10 s interval; two intervals running at once would
        // put reports closer together than that.
        assertTrue(times.get(1) - times.get(0) >= 7);
    }

    /** The teacher's frame to the whole room, data from key/value pairs. */
    private void command(String type, Object... pairs) {
        teacher.send(RoomPeer.command("20001", "101", type, pairs));
    }
}
