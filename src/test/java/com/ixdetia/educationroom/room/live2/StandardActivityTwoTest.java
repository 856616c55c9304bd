/*
 * Runs StandardActivityTwo against a local server and a RoomPeer teacher that joins class 102
 * before each test. openRoom builds a new WebSocketService, registers its binder for the room's
 * bind and opens the room from a CourseInfo of type "1", so a test can close the room and open it
 * again on a fresh service. The tests drive the room with teacher frames built by command and wait
 * on views, popups, the teacher's received text and RoomStore through LocalServer.await. Where a
 * media event is needed, they post it on the engine's worker thread directly. The helpers find the
 * float window, the latest popup, and the tool and list rows to tap.
 */
package com.ixdetia.educationroom.room.live2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetix.api.JniWorkerThread;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.data.VerifySdkBean;
import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.net.RoomPeer;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.global.StandardRemoteWindow;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ixdetia.educationroom.room.viewtool.LiveToolAdapter;
import com.ixdetia.educationroom.room.viewtool.LiveToolBean;
import com.ixdetia.educationroom.room.viewtool.floatwin.view.FloatVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import server.ServerMain;

/**
 * The standard room opened as the join screen opens it, against the replacement server; the
 * teacher is a plain socket client that joins with role "1".
 */
@RunWith(RobolectricTestRunner.class)
public class StandardActivityTwoTest {
    /**
     * ME is the room's own user; the test with student 1000 depends on 1000 being a prefix of it.
     */
    private static final String ME = "10001", TEACHER = "20001", CLASS = "102";

    private ServerMain server;
    private RoomPeer teacher;
    private ServiceController<WebSocketService> service;
    private ActivityController<StandardActivityTwo> controller;
    private StandardActivityTwo room;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Constant fields are static, so each test points the socket and document addresses at its
        // own server and turns the OSS flag off.
        Constant.SOCKET_URL = "ws://127.0.0.1:" + server.wsPort();
        Constant.SOCKET_URL_IP = "127.0.0.1";
        Constant.DocUrl = server.baseUrl() + "doc";
        Constant.OSS_SUPPORTED = 0;
        GlobalParams params = GlobalParams.getInstance();
        params.setUID(ME);
        params.setSafeKey("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        params.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        params.setRoomId(CLASS);
        params.setAppId("edu-local");
        params.setTeacherId(TEACHER);
        teacher = new RoomPeer();
        assertTrue(teacher.connectBlocking());
        teacher.send(RoomPeer.join(TEACHER, "Teacher Wang", "1", CLASS));
        // The teacher is in the room before the student opens it, so the student's join reaches a
        // teacher who is already present.
        LocalServer.await(() -> teacher.has("join_res"));
        openRoom();
    }

    /** Opens the room as the join screen does, on a new socket service. */
    private void openRoom() throws InterruptedException {
        // The room binds the socket service; Robolectric hands it the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        // Each call builds its own service and registers that service's binder, so a reopened room
        // binds a different service from the one it had before.
        service = Robolectric.buildService(WebSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.get().onBind(null));
        CourseInfo course = new CourseInfo();
        course.setClass_id(CLASS);
        course.setType("1");
        course.setTeacherId(TEACHER);
        course.setCourse_name("Open class: Maths");
        course.setClass_btime("1577836800");
        course.setClass_etime("4102444800");
        controller = Robolectric.buildActivity(StandardActivityTwo.class, StandardActivityTwo.createIntent(app, course)).setup();
        room = controller.get();
        // the student's join reaches the teacher, and the engine entered the channel
        LocalServer.await(() -> teacher.has("\"id\":\"" + ME + "\"") && RoomStore.getInstance().getVerifySdkBean(ME, ME) != null);
    }

    @After
    public void tearDown() throws Exception {
        // Only a room not yet destroyed is taken down; the service, built per opening, is
        // destroyed separately.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        service.destroy();
        teacher.closeBlocking();
        server.stop();
    }

    @Test
    public void classOnShowsCoursewareChatGoesBothWaysAndABanStopsSending() throws Exception {
        teacher.send(command("control_class_req", "classOn", true));
        View web = room.findViewById(R.id.ten_land_student_view_web);
        LocalServer.await(() -> web.getVisibility() == View.VISIBLE);
        // With the class on, the courseware WebView appears and loads the document address with
        // this class's id as the first query parameter.
        assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadedUrl().startsWith(Constant.DocUrl + "?classId=" + CLASS));

        // whiteboard access adds the board tools; a tool is set in the page, and tapped again it is dropped
        teacher.send(command("control_whiteboard_req", "userId", ME, "whiteBoardAccess", true));
        tool("whiteboard");
        RecyclerView boardTools = room.findViewById(R.id.rc_right_white_view);
        tap(boardTools, 0);
        assertEquals("javascript:boardSetTool('pencil')", shadowOf((android.webkit.WebView) web).getLastEvaluatedJavascript());
        tap(boardTools, 0);
        assertEquals("javascript:boardSetTool('Default')", shadowOf((android.webkit.WebView) web).getLastEvaluatedJavascript());

        // the people panel's count opens the user list: teacher first, then the student
        tool("personnel");
        room.findViewById(R.id.tv_personnel_num).performClick();
        RecyclerView users = popup().getContentView().findViewById(R.id.rv_personnel_lm_lang);
        assertEquals(2, users.getAdapter().getItemCount());
        // A tap on the popup's background closes it; popup() still returns that closed window, so
        // isShowing reads false.
        popup().getContentView().findViewById(R.id.ll_background).performClick();
        assertFalse(popup().isShowing());

        // a quiz's result without its question shows the right answer
        teacher.send(command("update_selector_req", "selectorState", "ended", "selectorOptions", "ABCD",
                "selectorCorrect", "B", "selectorUserId", TEACHER));
        // Polls until the latest popup is the result popup, recognised by its correct-answer
        // field.
        LocalServer.await(() -> popup().getContentView().findViewById(R.id.tv_correct_answer) != null);
        assertEquals("B", ((TextView) popup().getContentView().findViewById(R.id.tv_correct_answer)).getText().toString());
        // Dismissed by hand so that the chat input opened next becomes the latest popup.
        popup().dismiss();

        tool("chat");
        // The chat panel's right view opens the input as a popup, and both its send and picture
        // buttons must reach the teacher.
        room.findViewById(R.id.rl_chat_right_view).performClick();
        View input = popup().getContentView();
        ((EditText) input.findViewById(R.id.edt_chat_view)).setText("hello teacher");
        input.findViewById(R.id.bt_chat_send).performClick();
        LocalServer.await(() -> teacher.has("hello teacher"));
        input.findViewById(R.id.iv_chat_picture).performClick();
        // The picker's started intent is answered with a picked picture, which must go out as a
        // type "2" chat frame.
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivity(), Activity.RESULT_OK, LocalServer.pickedPicture());
        LocalServer.await(() -> teacher.has("\"type\":\"2\""));

        teacher.send(command("chat_req", "content", "hello class", "type", "1", "userId", TEACHER, "time", 1));
        RecyclerView chat = room.findViewById(R.id.rl_chat_item_view);
        LocalServer.await(() -> chat.getAdapter().getItemCount() == 2);

        // A ban on this user shows the live_banned toast; afterwards the chat view no longer opens
        // an input, so the latest popup stays the dismissed one.
        teacher.send(command("control_chat_req", "userId", ME, "chatBanned", true));
        LocalServer.await(() -> room.getString(R.string.live_banned).equals(ShadowToast.getTextOfLatestToast()));
        popup().dismiss();
        room.findViewById(R.id.rl_chat_right_view).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshot copies real pixels
    public void micGrantedShowsOwnVideoAQuizIsAnsweredAndAKickEndsTheRoom() throws Exception {
        teacher.send(command("control_class_req", "classOn", true));
        ViewGroup windows = room.findViewById(R.id.scroll_video_view);
        // Granting the mic adds this student's window after the teacher's, so the two children are
        // the teacher's window and then this student's own.
        teacher.send(command("connect_req", "userId", ME));
        // the student's own window shows the local camera, and its stream is announced
        LocalServer.await(() -> windows.getChildCount() == 2 && teacher.has("stream_open_req"));
        // Index 1 is this student's window; it must name ME and hold a SurfaceView for the local
        // camera.
        StandardRemoteWindow own = (StandardRemoteWindow) windows.getChildAt(1);
        assertEquals(ME, own.getUserId());
        assertTrue(own.getmVideoLayout().getChildAt(0) instanceof SurfaceView);
        // another student's refused request leaves this one on the mic
        teacher.send(command("refuse_connect_req", "userId", "10002"));
        // the camera's frames go up as supervision screenshots (the first one is skipped)
        Looper engine = ((TTTRtcEngineImpl) TTTRtcEngine.getInstance()).getJniWorkerThread().getLooper();
        shadowOf(engine).idleFor(Duration.ofMillis(3 * TTTRtcEngineImpl.FRAME_INTERVAL));
        LocalServer.await(() -> !server.screenshots().isEmpty());

        // A published quiz opens the answer popup while both video windows stay in place.
        teacher.send(command("update_selector_req", "selectorState", "published", "selectorOptions", "ABCD",
                "selectorCorrect", "B", "selectorUserId", TEACHER));
        LocalServer.await(() -> popup() != null && popup().getContentView().findViewById(R.id.rv_answer_list) != null);
        assertEquals(2, windows.getChildCount());
        View quiz = popup().getContentView();
        RecyclerView options = quiz.findViewById(R.id.rv_answer_list);
        // C, A, then B tapped twice (picked and dropped again): the answer goes out sorted
        for (int option : new int[]{2, 0, 1, 1}) {
            tap(options, option);
        }
        quiz.findViewById(R.id.bt_start_answer).performClick();
        LocalServer.await(() -> teacher.has("\"reply\":\"AC\""));

        // a second student goes on the mic after this one; this app goes without a word and comes back
        RoomPeer student = new RoomPeer();
        assertTrue(student.connectBlocking());
        student.send(RoomPeer.join("10002", "Han Meimei", "3", CLASS));
        LocalServer.await(() -> student.has("join_res"));
        teacher.send(command("connect_req", "userId", "10002"));
        student.send(RoomPeer.command("10002", CLASS, "stream_open_req", "userId", "10002", "mediaId", "10002-cam", "type", "camera"));
        LocalServer.await(() -> student.has("connect_req") && teacher.has("10002-cam"));
        // The service is told to shut down before the room is destroyed; openRoom then binds a new
        // service and waits for the rejoin.
        service.get().prepareShutdown();
        controller.pause().stop().destroy();
        openRoom();
        ViewGroup rejoined = room.findViewById(R.id.scroll_video_view);
        LocalServer.await(() -> rejoined.getChildCount() > 0);
        ((TTTRtcEngineImpl) TTTRtcEngine.getInstance()).getJniWorkerThread().sendEvent(59, 10002L, "10002-cam", true);
        LocalServer.await(() -> {
            for (int i = 0; i < rejoined.getChildCount(); i++) {
                if ("10002".equals(((StandardRemoteWindow) rejoined.getChildAt(i)).getUserId())) {
                    return true;
                }
            }
            return false;
        });
        student.closeBlocking();

        // A leave_req aimed at this user acts as the kick, and the room finishes in response.
        teacher.send(command("leave_req", "userId", ME));
        LocalServer.await(room::isFinishing);
    }

    @Test
    public void classOffKeepsTheTeacherOnTheMic() throws Exception {
        teacher.send(command("control_class_req", "classOn", true));
        ViewGroup windows = room.findViewById(R.id.scroll_video_view);
        LocalServer.await(() -> windows.getChildCount() == 1);
        // When the class goes off, the teacher's window is removed, but RoomStore must still list
        // the teacher as connected.
        teacher.send(command("control_class_req", "classOn", false));
        LocalServer.await(() -> windows.getChildCount() == 0);
        assertNotNull(RoomStore.getInstance().findConnectedUserById(TEACHER));
    }

    @Test
    public void aStudentWhoseIdBeginsWithMineLeavingTheMicAndTheRoomLeavesMyStreamAlone() throws Exception {
        teacher.send(command("control_class_req", "classOn", true));
        teacher.send(command("connect_req", "userId", ME));
        // isSocketAgree turning true marks this student's own mic grant taking effect.
        LocalServer.await(() -> RoomStore.getInstance().getVerifySdkBean(ME, ME).isSocketAgree());
        // student 1000 goes on the mic with a camera, is taken off it, and leaves
        RoomPeer student = new RoomPeer();
        assertTrue(student.connectBlocking());
        student.send(RoomPeer.join("1000", "Han Meimei", "3", CLASS));
        LocalServer.await(() -> student.has("join_res"));
        teacher.send(command("connect_req", "userId", "1000"));
        student.send(RoomPeer.command("1000", CLASS, "stream_open_req", "userId", "1000", "mediaId", "1000-cam", "type", "camera"));
        JniWorkerThread engine = ((TTTRtcEngineImpl) TTTRtcEngine.getInstance()).getJniWorkerThread();
        // Posting the camera event for 1000 makes the room add that student's window, the third
        // after the teacher's and this student's own.
        engine.sendEvent(59, 1000L, "1000-cam", true);
        ViewGroup windows = room.findViewById(R.id.scroll_video_view);
        LocalServer.await(() -> windows.getChildCount() == 3);
        teacher.send(command("disconnect_req", "userId", "1000"));
        LocalServer.await(() -> windows.getChildCount() == 2);
        // A further engine event for 1000 follows its removal; idling the worker looper and then
        // the main one lets it run through before the check.
        engine.sendEvent(8, 1000L, 0);
        shadowOf(engine.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        student.closeBlocking();
        VerifySdkBean mine = RoomStore.getInstance().getVerifySdkBean(ME, ME);
        // This student's own entry must still show both the mic grant and video enabled.
        assertTrue(mine.isSocketAgree() && mine.isVideoEnable());
    }

    @Test
    public void inTheBackgroundTheTeacherShowsInAFloatWindowThatLeadsBack() throws Exception {
        // Overlay permission is granted so the room may add its float window when it goes to the
        // background.
        ShadowSettings.setCanDrawOverlays(true);
        teacher.send(command("control_class_req", "classOn", true));
        View web = room.findViewById(R.id.ten_land_student_view_web);
        LocalServer.await(() -> web.getVisibility() == View.VISIBLE);
        // Pausing and stopping without destroying puts the room in the background, where the float
        // window appears with the teacher's video.
        controller.pause().stop();
        LocalServer.await(() -> floatWindow() != null);
        View floatView = floatWindow();
        assertTrue(((ViewGroup) floatView.findViewById(R.id.fl_float_teacher_video)).getChildAt(0) instanceof SurfaceView);

        // class over: the window asks to go back; a tap opens the room again
        teacher.send(command("control_class_req", "classOn", false));
        TextView text = floatView.findViewById(R.id.tv_float_logo);
        LocalServer.await(() -> text.getVisibility() == View.VISIBLE);
        assertEquals(room.getString(R.string.float_window_goto_room), text.getText().toString());
        // A down and an up at the same point 50 ms apart read as a tap; the main looper is then
        // idled for a second so delayed handling runs before the started activity is read.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(StandardActivityTwo.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        floatView.findViewById(R.id.iv_float_close).performClick();
        assertNull(floatWindow());
    }

    @Test
    public void aRejoinWithClassOffKeepsOneReportInterval() throws Exception {
        // The count for "0" is expected to grow by one per join, so going from one to two shows
        // the rejoin took place.
        LocalServer.await(() -> LocalServer.reportTimes(server, "0").size() == 1);
        // the socket drops and the room joins again on a new one
        service.get().webSocket.close();
        LocalServer.await(() -> LocalServer.reportTimes(server, "0").size() == 2);
        // the reports keep their 10 s apart
        LocalServer.await(30, () -> LocalServer.reportTimes(server, "1").size() >= 2);
        List<Long> times = LocalServer.reportTimes(server, "1");
        assertTrue(times.get(1) - times.get(0) >= 7);
    }

    /**
     * Returns the first FloatVideoView among the views added through the window manager, or null
     * when none is attached.
     */
    private static View floatWindow() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view instanceof FloatVideoView) {
                return view;
            }
        }
        return null;
    }

    /**
     * The latest popup the application has shown, whether it is still showing or not; null before
     * any has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the bottom tool button with this name and taps it. */
    private void tool(String name) throws InterruptedException {
        RecyclerView tools = room.findViewById(R.id.rv_live_tool_view);
        List<LiveToolBean> beans = ((LiveToolAdapter) tools.getAdapter()).getLiveToolBeanList();
        // A one-element array, because the lambda can only change state through an effectively
        // final reference; when several beans carry the name, the last one wins.
        int[] at = {-1};
        LocalServer.await(() -> {
            for (int i = 0; i < beans.size(); i++) {
                at[0] = name.equals(beans.get(i).getIconName()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        tap(tools, at[0]);
    }

    /** Waits until the list has laid out this row, and taps it. */
    private static void tap(RecyclerView list, int position) throws InterruptedException {
        LocalServer.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A teacher's frame to the whole room with data from key/value pairs. */
    private static String command(String type, Object... pairs) {
        return RoomPeer.command(TEACHER, CLASS, type, pairs);
    }
}
