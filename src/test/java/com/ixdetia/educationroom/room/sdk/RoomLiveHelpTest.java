/*
 * Drives RoomLiveHelp under Robolectric against the engine singleton and checks which
 * SdkEventInterface callbacks it produces, in order. A dynamic proxy turns every callback into one
 * line of method name plus arguments. Tests inject engine events through the worker thread's
 * sendEvent, then call idle() so both loopers have delivered them before asserting. setUp
 * reinitialises TTTSDK with the proxy, and tearDown exits the room and leaves the channel.
 */
package com.ixdetia.educationroom.room.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.api.JniWorkerThread;
import com.bribetix.videocore.BoxSurfaceView;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoomLiveHelpTest {
    /**
     * Compared as a whole through toString, so both the content and the order of callbacks matter.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Only the latest arguments per method name survive; a repeated callback overwrites the
     * earlier entry.
     */
    private final Map<String, Object[]> lastArgs = new HashMap<>();
    private Activity activity;
    private SdkEventInterface ui;
    private RoomLiveHelp help;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ui = (SdkEventInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkEventInterface.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        boolean plain = arg instanceof Number || arg instanceof String || arg instanceof Boolean;
                        // Numbers, strings and booleans print as values and anything else by
                        // simple class name, so onMemberEnter(9, 2) records as "onMemberEnter 9 2"
                        // and a frame as "IxdeTiaFrame".
                        call.append(' ').append(plain ? arg : arg.getClass().getSimpleName());
                    }
                    calls.add(call.toString());
                    lastArgs.put(method.getName(), args);
                    return null;
                });
        TTTSDK.init(activity.getApplicationContext(), "app", ui);
    }

    @After
    public void tearDown() {
        if (help != null) {
            help.exitHelp();
        }
        // Leaving the channel keeps a joined engine from carrying over into the next test.
        TTTRtcEngine.getInstance().leaveChannel();
        idle();
    }

    private JniWorkerThread worker() {
        return ((TTTRtcEngineImpl) TTTRtcEngine.getInstance()).getJniWorkerThread();
    }

    private void idle() {
        // Work handled on one looper can post to the other, so three alternating rounds let such
        // hand-offs drain before assertions.
        for (int i = 0; i < 3; i++) {
            shadowOf(worker().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void enterRoom() {
        help = new RoomLiveHelp(ui, activity);
        help.enterRoom(1, 3, "300", 5L, true);
        idle();
    }

    @Test
    public void enterRoomEndsInSuccessAndRemoteEventsSentBeforeItFollowIt() {
        // Events sent before entering are held back; the empty list below shows nothing arrived
        // yet, and after enterRoom they follow enterRoomSuccess.
        worker().sendEvent(7, 9L, 2);
        worker().sendEvent(61, 9L, "9-cam", 640, 360);
        idle();
        assertEquals("[]", calls.toString());

        enterRoom();
        assertEquals("[enterRoomSuccess, onMemberEnter 9 2, onUpdateLiveView EnterUserInfo, "
                + "onFirstRemoteVideoFrame 9 9-cam 640 360]", calls.toString());
    }

    @Test
    public void eventsBeforeTheReceiverIsLiveArriveOnceItIs() {
        // Joins through the engine alone; success is reported only once a RoomLiveHelp exists,
        // even without its enterRoom being called.
        TTTRtcEngine.getInstance().joinChannel("", "300", 5L);
        idle();
        assertEquals("[]", calls.toString());

        help = new RoomLiveHelp(ui, activity);
        idle();
        assertEquals("[enterRoomSuccess]", calls.toString());
    }

    @Test
    public void goingOnStageEndsInRoleChanged() {
        enterRoom();
        calls.clear();
        help.setClientRole(2);
        idle();
        assertEquals("[onClientRoleChanged 5 2]", calls.toString());
        assertEquals(2, LocalConfig.mRole);
    }

    @Test
    public void localVideoPlacesThePreviewAndHandsOnCapturedFrames() {
        enterRoom();
        calls.clear();
        FrameLayout container = new FrameLayout(activity);
        help.openLocalVideo(container, false, true);
        idle();
        assertTrue(container.getChildAt(0) instanceof BoxSurfaceView);
        // The frame goes to the interface directly, the events by broadcast.
        assertEquals(new HashSet<>(Arrays.asList("onFirstLocalVideoFrame", "onUserEnableVideo 5 5 0 true",
                "onLocalVideoFrameCaptured IxdeTiaFrame 360 640")), new HashSet<>(calls));
        // The captured buffer holds 360 * 640 * 2 = 460800 bytes for the 360 by 640 frame.
        assertEquals(360 * 640 * 2, ((IxdeTiaFrame) lastArgs.get("onLocalVideoFrameCaptured")[0]).buf.length);

        // Advancing the worker looper by one frame interval yields exactly one more captured
        // frame, bringing the total to four calls.
        shadowOf(worker().getLooper()).idleFor(Duration.ofMillis(TTTRtcEngineImpl.FRAME_INTERVAL));
        idle();
        assertEquals("onLocalVideoFrameCaptured IxdeTiaFrame 360 640", calls.get(calls.size() - 1));
        assertEquals(4, calls.size());
    }
}
