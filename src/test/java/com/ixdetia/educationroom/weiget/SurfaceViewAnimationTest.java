/*
 * Starts a SurfaceViewAnimation over two drawable frames under Robolectric. It checks that the
 * frame listener first hears onStart and then onStop, and that onStop runs on the main looper's
 * thread.
 */
package com.ixdetia.educationroom.weiget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixdetia.educationroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurfaceViewAnimationTest {

    @Test
    public void theLastFrameTellsTheListenerOnTheUiThread() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final SurfaceViewAnimation animation = new SurfaceViewAnimation(activity);
        animation.setOnFrameFinisedListener(new SurfaceViewAnimation.OnFrameFinishedListener() {
            @Override
            public void onStop() {
                events.add("stop on " + Thread.currentThread().getName());
                animation.stop();
            }

            @Override
            public void onStart() {
                events.add("start");
            }
        });
        animation.setActivity(activity);
        animation.setBitmapResoursID(new int[]{R.drawable.qq_face_0, R.drawable.qq_face_1});
        animation.start();
        // Polls at most 50 times, 20 ms apart (about one second). It idles the main looper each
        // time so posted callbacks run, and ends early once both events are recorded.
        for (int i = 0; i < 50 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected thread name is read from the main looper rather than written out.
        assertEquals("[start, stop on " + Looper.getMainLooper().getThread().getName() + "]", events.toString());
    }
}
