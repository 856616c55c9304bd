/*
 * Starts the local server over the stub data file and opens MainActivity with the session of that
 * file's first user. Between steps it lets the main looper run in real time. System properties
 * choose an optional tab and an optional course. joinCourse taps the course row, drives the join
 * screen until it finishes, and builds whatever activity it started. show prints the visible texts
 * of the final screen and renders its decor view into a PNG file.
 */
package com.ralneren.education;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdetia.educationroom.JoinEducationActivity;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CourseAdapter;
import com.ralneren.education.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ServerMain;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (scripts/start.sh; not part of the test run): the replacement server and the
 * app under Robolectric as the first user of the server's data; shows the home tab -Dstart.tab=N
 * (0 courses, 1 recordings, 2 cloud disk), or taps the course -Dstart.course=ID and follows the
 * join into the room it reaches; prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File dataFile = new File("stubs/server/data.json");
        // The server starts before any activity so its base URL can go into the intent. The
        // finally block stops it even when a later step throws.
        ServerMain server = ServerMain.start(0, 0, dataFile);
        try {
            // Reads the data file directly to take the first entry of its users array. That
            // entry's id and safeKey become the session extras.
            JsonObject user = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra(MainActivity.EXTRA_UID, user.get("id").getAsString())
                    .putExtra(MainActivity.EXTRA_SAFE_KEY, user.get("safeKey").getAsString())
                    .putExtra(MainActivity.EXTRA_TIME_STAMP, String.valueOf(System.currentTimeMillis() / 1000))
                    .putExtra(MainActivity.EXTRA_EXPIRES_IN, 7200L)
                    .putExtra(MainActivity.EXTRA_BASE_URL, server.baseUrl());
            System.out.println("server: " + server.baseUrl() + ", user " + user.get("id").getAsString());
            Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Three seconds of real time give the home screen's first network calls time to run
            // before anything is inspected.
            run(3000);
            String tab = System.getProperty("start.tab", "");
            // An empty property, the default, skips the tab switch. Otherwise its value is parsed
            // as a tab index, and a value that is not a number throws NumberFormatException.
            if (!tab.isEmpty()) {
                ((TabLayout) activity.findViewById(R.id.home_tabs)).getTabAt(Integer.parseInt(tab)).select();
                run(3000);
            }
            String course = System.getProperty("start.course", "");
            if (!course.isEmpty()) {
                // joinCourse returns the join screen itself when no room was started, so the
                // screen shown is whichever one was reached.
                activity = joinCourse(activity, course);
            }
            show(activity);
        } finally {
            server.stop();
        }
    }

    /**
     * Taps the course on the home, grants the join screen's permissions as a user would, runs the
     * join and opens the room it reaches, with the room socket service bound as the system would.
     */
    private static Activity joinCourse(Activity home, String classId) throws Exception {
        RecyclerView list = home.findViewById(R.id.course_list);
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        // The loop does not stop at the first match, so every row with that class id is clicked.
        // Scrolling and half a second of looper time come first so the row's view holder exists
        // when it is looked up.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getmData().get(i).getClass_id().equals(classId)) {
                list.scrollToPosition(i);
                run(500);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the join activity is built, so checks made during its
        // setup see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not launch activities itself, so the intent the home recorded is taken
        // and used to build the join screen.
        Activity join = Robolectric.buildActivity(JoinEducationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        show(join);
        // Waits up to 15 seconds, in 100 ms looper runs, for the join screen to finish. On timeout
        // it carries on and still checks for a started activity.
        long end = System.currentTimeMillis() + 15000;
        while (!join.isFinishing() && System.currentTimeMillis() < end) {
            run(100);
        }
        Intent room = shadowOf(join).getNextStartedActivity();
        // No started activity means the join reached no room, so the join screen is what gets
        // displayed.
        if (room == null) {
            return join;
        }
        // The service is created directly and its binder is registered for its component name, so
        // a bindService call from the room gets this binder back.
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                service.onBind(null));
        // If the target's manifest entry asks for landscape, the qualifiers switch to landscape
        // before it is built so it inflates landscape resources.
        if (app.getPackageManager().getActivityInfo(room.getComponent(), 0).screenOrientation
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        // The class is loaded by name from the intent's component, because the room activity is
        // only known at run time.
        Activity shown = Robolectric.buildActivity(Class.forName(room.getComponent().getClassName())
                .asSubclass(Activity.class), room).setup().get();
        run(5000);
        return shown;
    }

    /** Lets the app run for the given time. */
    private static void run(long millis) throws InterruptedException {
        // Runs in wall-clock time, idling the main looper every 20 ms so posted work and replies
        // from server threads get processed.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap takes the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each call writes the same file, so after a course join the last screen shown replaces
        // the join screen's image.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Views that are not VISIBLE are skipped along with their whole subtree. Only non-empty
        // texts are printed, in depth-first child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
