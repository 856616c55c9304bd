/*
 * Drives the home's recordings and cloud-disk tabs against a server started per test from the stub
 * data file or an edited copy. The main looper is paused and the qualifier gives a 1200dp tall
 * screen, so lists lay out many rows. home starts the server and MainActivity with a fixed session
 * and selects a tab. texts flattens a view tree into its TextView strings so a whole list compares
 * as one List. page finds a fragment's view by class through nested fragment managers, and tests
 * wait with await until the expected texts appear.
 */
package com.ralneren.education.ui.home;

import static com.ixdetia.educationroom.net.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.bm.library.PhotoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.TeacherPagerAdapter;
import com.ralneren.education.ui.activity.DemandListActivity;
import com.ralneren.education.ui.activity.DemandPlayActivity;
import com.ralneren.education.ui.activity.MainActivity;
import com.ralneren.education.ui.fragment.clouddisk.AgencyDiskFragment;
import com.ralneren.education.ui.fragment.clouddisk.MyDiskFragment;
import com.ralneren.education.ui.fragment.clouddisk.TTTClassDiskFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerMain;

/** The home's recorded-lessons and cloud-disk tabs, from the start activity against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "h1200dp")
public class HomeTabsTest {
    /**
     * Shared server data. noRecordingsShowsThePlaceholder writes an edited copy rather than
     * changing this file.
     */
    private static final File DATA = new File("stubs/server/data.json");
    /**
     * The safe key the passing tests use for user 10001. The refusal test passes "wrong" instead.
     */
    private static final String KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
    private ServerMain server;
    /**
     * Kept so the rotation test can call recreate and then reach the new activity instance through
     * get().
     */
    private ActivityController<MainActivity> home;

    /**
     * Every test calls home, which assigns server, so the field is set by the time this runs.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    private Activity home(File data, String safeKey, int tab) throws Exception {
        server = ServerMain.start(0, 0, data);
        // The extras use literal key strings and a fixed timestamp, with expiresIn set to 7200.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("uid", "10001").putExtra("safeKey", safeKey)
                .putExtra("timeStamp", "1700000000").putExtra("expiresIn", 7200L).putExtra("baseUrl", server.baseUrl());
        // setup() runs create, start, resume and visible, so the tab bar exists before a tab is
        // selected.
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Activity activity = home.get();
        ((TabLayout) activity.findViewById(R.id.home_tabs)).getTabAt(tab).select();
        return activity;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its text even when empty or hidden, and other leaf views add nothing.
        // Groups are walked depth-first, so the list follows child order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void recordingsShowInSectionsRefreshWithoutDoublingAndOpen() throws Exception {
        Activity activity = home(DATA, KEY, 1);
        RecyclerView list = activity.findViewById(R.id.largeclass_demand_list);
        // Each section header is followed by a title and a teacher per recording. The Chinese
        // headers read large class and standard class.
        List<String> rows = Arrays.asList("大班课", "Physics - lesson 1 (recorded)", "Teacher Wang",
                "Physics - lesson 2 (recorded)", "Teacher Wang", "标准课", "Maths - lesson 1 (recorded)", "Teacher Wang",
                "English - lesson 1 (recorded)", "Teacher Wang");
        await(() -> texts(list).equals(rows));
        assertEquals(View.GONE, activity.findViewById(R.id.not_demand_root).getVisibility());

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // A pull must leave the layout refreshing. After the refresh ends, the same rows must
        // appear once each rather than doubled.
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        await(() -> !refresh.isRefreshing());
        await(() -> texts(list).equals(rows));

        // Position 1 is the first recording under the first header. Its tap starts the play
        // screen, whose intent is taken from the home because Robolectric does not launch it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoView video = Robolectric.buildActivity(DemandPlayActivity.class, play).setup().get().findViewById(R.id.demand_video);
        await(() -> (server.baseUrl() + "media/demand/201-1.mp4").equals(shadowOf(video).getVideoURIString()));
        // Fakes the end of the first video. The player must then switch to the next recording in
        // the same section, 201-2.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(server.baseUrl() + "media/demand/201-2.mp4", shadowOf(video).getVideoURIString());

        // Position 3 is the standard-class header. Its list screen must show texts 5 to 9 of rows:
        // that header and its two recordings.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent section = shadowOf(activity).getNextStartedActivity();
        RecyclerView standard = Robolectric.buildActivity(DemandListActivity.class, section).setup().get().findViewById(R.id.demand_list);
        await(() -> texts(standard).equals(rows.subList(5, 10)));
    }

    /**
     * A finger dragging the list down; then the spinner's animation ends, as a drawn frame would end
     * it (Robolectric does not draw), which is when the layout calls its refresh listener.
     */
    private static void pull(ViewGroup layout) throws Exception {
        // All events share downTime t. Event times advance by y/10 ms, so y=900 lands at t+90 and
        // the up event at t+100.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Drags from y=10 down to y=900 in 50-pixel steps at x=100.
        for (int y = 50; y <= 900; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        // onAnimationEnd is protected on View, so it is reached by reflection. It is invoked only
        // on children that still hold an animation.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    @Test
    public void noRecordingsShowsThePlaceholder() throws Exception {
        // Copies the stub data with recordings replaced by an empty array into a temp file deleted
        // at JVM exit, leaving the shared file untouched.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("recordings", new JsonArray());
        File empty = File.createTempFile("data", ".json");
        empty.deleteOnExit();
        Files.write(empty.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Activity activity = home(empty, KEY, 1);
        await(() -> activity.findViewById(R.id.not_demand_root).getVisibility() == View.VISIBLE);
        // With no recordings the list view itself is hidden, not merely empty.
        assertEquals(View.GONE, activity.findViewById(R.id.largeclass_demand_list).getVisibility());
    }

    @Test
    public void aRefusedSafeKeyIsShownWithThePlaceholder() throws Exception {
        Activity activity = home(DATA, "wrong", 1);
        await(() -> activity.findViewById(R.id.not_demand_root).getVisibility() == View.VISIBLE);
        // The refusal shows both the server's message in a toast and the placeholder, and the
        // refresh spinner is not left running.
        assertEquals("safe key is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void cloudDiskShowsThreeDisksAndAPictureOpensZoomable() throws Exception {
        FragmentActivity activity = (FragmentActivity) home(DATA, KEY, 2);
        TabLayout tabs = activity.findViewById(R.id.tabLayout_cloud_disk);
        // The three disk tabs match, by index, the fragments in disks and the file names in files.
        assertEquals(3, tabs.getTabCount());
        Class<?>[] disks = {TTTClassDiskFragment.class, AgencyDiskFragment.class, MyDiskFragment.class};
        String[][] files = {{"Blackboard.png", "Syllabus.pdf", "Map.png"}, {"Timetable.xlsx", "Poster.png"},
                {"Notes.png", "Homework.docx"}};
        // Tabs are selected from index 2 down to 0. Each page must show its file names in order
        // before the next tab is selected.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            List<String> expected = Arrays.asList(files[i]);
            // Copied into locals because the lambda needs effectively final values, and i changes.
            Class<?> disk = disks[i];
            await(() -> texts(page(activity, disk)).equals(expected));
        }
        ((RecyclerView) page(activity, TTTClassDiskFragment.class)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Clicking the class disk's third file, Map.png, opens a dialog. The first child of the
        // dialog's content root is the picture pager.
        ViewPager pictures = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        await(() -> pictures.getChildCount() > 0);
        assertTrue(pictures.getAdapter() instanceof TeacherPagerAdapter);
        // The pager holds two pages, matching the disk's two .png files, and opens at index 1, the
        // tapped Map.png.
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
        PhotoView picture = (PhotoView) pictures.getChildAt(0);
        await(() -> picture.getDrawable() != null);
        // A double tap: down at 0 ms, up at 50, down at 150, up at 200. Each downTime is e/150*150
        // in integer math, so the first pair gets t and the second gets t+150, making two separate
        // taps.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN},
                {200, MotionEvent.ACTION_UP}}) {
            picture.dispatchTouchEvent(MotionEvent.obtain(t + e[0] / 150 * 150, t + e[0], e[1], 20, 20, 0));
        }
        // A double tap from 1x zooms to 2x, so scaleX must read 2 within 0.01.
        assertEquals(2f, picture.getScaleX(), 0.01f);
    }

    @Test
    public void aRotatedHomeShowsTheCourseListAloneThenItsCloudDisk() throws Exception {
        // Waits for the agency disk's two files so the cloud-disk fragments exist with loaded
        // content before the activity is recreated, as on a rotation.
        home(DATA, KEY, 2);
        await(() -> texts(page(home.get(), AgencyDiskFragment.class)).size() == 2);
        home.recreate();
        FragmentActivity activity = home.get();
        ShadowLooper.idleMainLooper();
        // Any fragment restored into home_container must be hidden after recreate. Fragments in
        // other containers are not checked.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(page + " shows", page.getId() != R.id.home_container || page.isHidden());
        }
        ((TabLayout) activity.findViewById(R.id.home_tabs)).getTabAt(2).select();
        ((TabLayout) activity.findViewById(R.id.tabLayout_cloud_disk)).getTabAt(1).select();
        // After the recreate, selecting the cloud-disk tab and then its second tab must still load
        // the agency disk's files.
        await(() -> texts(page(activity, AgencyDiskFragment.class)).equals(Arrays.asList("Timetable.xlsx", "Poster.png")));
    }

    private static View page(FragmentActivity activity, Class<?> disk) {
        return page(activity.getSupportFragmentManager(), disk);
    }

    private static View page(FragmentManager manager, Class<?> disk) {
        for (Fragment fragment : manager.getFragments()) {
            // A matching fragment gives its view, which is null before that view is created.
            // Otherwise its child fragments are searched depth-first, and the first non-null view
            // wins. texts(null) is an empty list, so a page not yet found just keeps await
            // waiting.
            View page = disk.isInstance(fragment) ? fragment.getView() : page(fragment.getChildFragmentManager(), disk);
            if (page != null) {
                return page;
            }
        }
        return null;
    }
}
