/*
 * Tests of the base layer: RoomManager passing errors and the share window to a registered
 * RoomErrorInterface, BaseObserver routing responses and errors to its callbacks and its UI, and
 * BaseActivityAar running its setup steps in order and passing connectivity changes to netChange.
 * StepsActivity and RecordingUi record each call as a string in a list, and each test compares
 * that list with the expected order.
 */
package com.ixdetia.educationroom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ixdetia.educationroom.RoomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void roomErrorAndShareWindowGoThroughTheRegisteredInterface() {
        final List<Integer> errors = new ArrayList<>();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window the interface hands back; the final assertion finds this same instance
        // showing.
        final PopupWindow window = new PopupWindow(new FrameLayout(activity), 100, 100);
        RoomManager.getInstance().setRoomErrorInterface(new RoomManager.RoomErrorInterface() {
            @Override
            public void onRoomError(int errorNo) {
                errors.add(errorNo);
            }

            @Override
            public PopupWindow showShareWindow(Activity context, String className, String shareUrl, String subject,
                                               String classTitle, String shareImageUrl, String classId) {
                return window;
            }
        });
        // ERROR_CODE_GET_USER_INFO_FAILED must reach the interface once, as 1003.
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_GET_USER_INFO_FAILED);
        RoomManager.getInstance().setShareWindow(activity, "name", "url", "subject", "title", "img", "1");
        // The window is set up first and shown second, anchored at the activity's decor view.
        RoomManager.getInstance().showShareWindow(activity.getWindow().getDecorView());

        assertEquals(1, errors.size());
        assertEquals(1003, (int) errors.get(0));
        assertTrue(window.isShowing());
    }

    @Test
    public void observerRoutesByErrnoAndError() {
        final List<String> calls = new ArrayList<>();
        RecordingUi ui = new RecordingUi(calls);
        BaseObserver<BaseResponse<String>> observer = new BaseObserver<BaseResponse<String>>(ui, false) {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                calls.add("success " + response.getData());
            }

            @Override
            public void onDataCode(BaseResponse<String> response) {
                calls.add("code " + response.getError_info().getErrno());
            }
        };
        // Errno 1 goes to onSuccess and 102 to onDataCode; neither touches the UI, so no dismiss
        // is recorded for them.
        observer.onNext(response(1, "a"));
        observer.onNext(response(102, "b"));
        // Each error dismisses the loading dialog first; the IOException then shows the network
        // message, the IllegalStateException the unknown one.
        observer.onError(new IOException("down"));
        observer.onError(new IllegalStateException("?"));

        assertEquals("[success a, code 102, dismiss, network, dismiss, unknown]", calls.toString());
    }

    @Test
    public void activityRunsItsStepsInOrderAndReportsNetworkChanges() {
        ActivityController<StepsActivity> controller = Robolectric.buildActivity(StepsActivity.class).setup();
        StepsActivity activity = controller.get();
        // setup calls getLayoutId, findView and initView in that order.
        assertEquals("[layout, findView, initView]", activity.steps.toString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network reaches netChange as state 1 and a null network as state 0, as
        // the last list shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it is idled after each send.
        ShadowLooper.idleMainLooper();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals("[layout, findView, initView, net 1, net 0]", activity.steps.toString());
    }

    /**
     * Builds a response with the given errno in its error info and the given data.
     */
    private static BaseResponse<String> response(int errno, String data) {
        BaseResponse<String> response = new BaseResponse<>();
        BaseResponse.ErrorInfoBean info = new BaseResponse.ErrorInfoBean();
        info.setErrno(errno);
        response.setError_info(info);
        response.setData(data);
        return response;
    }

    public static class StepsActivity extends BaseActivityAar {
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutId(Bundle savedInstanceState) {
            steps.add("layout");
            // Any real layout will do; the step list only records that it was asked for.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void findView() {
            steps.add("findView");
        }

        @Override
        protected void initView() {
            steps.add("initView");
        }

        @Override
        public void netChange(String message, int state) {
            steps.add("net " + state);
        }
    }

    /**
     * Records dismiss and the exception calls; the dialog getters return null and
     * showLoadingComplete records nothing.
     */
    private static class RecordingUi implements BaseUiInterface {
        private final List<String> calls;

        RecordingUi(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public android.app.Dialog showLoadingDialog() {
            return null;
        }

        @Override
        public android.app.Dialog showLoadingDialog(Context context) {
            return null;
        }

        @Override
        public void dismissLoadingDialog() {
            calls.add("dismiss");
        }

        @Override
        public void showNetworkException() {
            calls.add("network");
        }

        @Override
        public void showDataException(String message) {
            calls.add("data");
        }

        @Override
        public void showUnknownException() {
            calls.add("unknown");
        }

        @Override
        public void showLoadingComplete() {
        }
    }
}
