/*
 * Runs MainActivity under Robolectric against a local server that is started before each test and
 * stopped after it. The tests check the course list, a refused safe key, and tap debouncing.
 * session builds the start intent carrying the login extras. loadedCourses waits for the list to
 * fill and lays it out so its view holders exist.
 */
package com.ralneren.education.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CourseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerMain;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ServerMain server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent session(ServerMain server, String uid, String safeKey) {
        // Package-private and static, so other classes in this package can build the same session
        // intent. The timestamp is in seconds since the epoch.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_UID, uid)
                .putExtra(MainActivity.EXTRA_SAFE_KEY, safeKey)
                .putExtra(MainActivity.EXTRA_TIME_STAMP, String.valueOf(System.currentTimeMillis() / 1000))
                .putExtra(MainActivity.EXTRA_EXPIRES_IN, 7200L)
                .putExtra(MainActivity.EXTRA_BASE_URL, server.baseUrl());
    }

    private RecyclerView loadedCourses(String uid, String safeKey, int count) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, session(server, uid, safeKey)).setup().get();
        RecyclerView list = activity.findViewById(R.id.course_list);
        // Waits until the adapter reports exactly count items. It then measures and lays the list
        // out at 480x4000 pixels so every row gets a view holder, which
        // findViewHolderForAdapterPosition needs.
        LocalServer.await(() -> list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void showsTheUsersCoursesWithTheirStatusLabels() throws Exception {
        RecyclerView list = loadedCourses("10001", "a1b2c3d4e5f60718293a4b5c6d7e8f90", 5);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView label = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.course_list_state_tv);
            labels.add(label.getText().toString());
        }
        // The expected labels are the app's Chinese status strings, in adapter order: in class, in
        // class, warming up, ended, not started.
        assertEquals("[上课中, 上课中, 暖场中, 已结束, 未开始]", labels.toString());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("Large class: Physics | Large class: Physics - lesson 1", title.getText().toString());
        // the start turned logging on: a line reaches logcat
        LogAarUtil.i("MainActivityTest", "started");
        assertTrue(ShadowLog.getLogsForTag("MainActivityTest").get(0).msg.endsWith("started"));
    }

    @Test
    public void aWrongSafeKeyShowsTheServersRefusal() throws Exception {
        Robolectric.buildActivity(MainActivity.class, session(server, "10001", "wrong")).setup();
        // The refusal arrives asynchronously, so the test waits for any toast before checking its
        // text.
        LocalServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("safe key is not valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowTappedTwiceWithinTwoSecondsCountsOnce() throws Exception {
        RecyclerView list = loadedCourses("10002", "0f1e2d3c4b5a69788796a5b4c3d2e1f0", 2);
        List<String> taps = new ArrayList<>();
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        // The listener is replaced after loading, then the list is rebound and laid out again so
        // the rows use the new listener.
        adapter.setListener((course, liveText) -> taps.add(course.getClass_id()));
        adapter.notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Two different rows are clicked back to back with no time passing. Only the first, class
        // 101, is counted, so the guard applies across rows and not per row.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs any click work posted to the main looper before the result is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[101]", taps.toString());
    }
}
