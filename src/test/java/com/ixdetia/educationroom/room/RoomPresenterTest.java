/*
 * Runs RoomPresenter and UploadFilePresenter against the local replacement server: a chat picture
 * uploaded by base64 and through a signed URL, online-time and device-config reports, and the
 * failure path when there is no file to put. setUp starts the server, wraps a recording
 * LocalServer.Ui as the RoomUIinterface and fills GlobalParams with the uid, safe key, current
 * time in seconds and room 101 that request params are copied from; tearDown cancels the
 * presenter's tasks before stopping the server.
 */
package com.ixdetia.educationroom.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.util.Base64;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.room.bean.UploadImageBean;
import com.ixdetia.educationroom.room.bean.UserLongTimeBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.uicallbackinterface.UploadFileUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ServerMain;

@RunWith(RobolectricTestRunner.class)
public class RoomPresenterTest {
    /**
     * The uploaded bytes; each upload test checks that the same bytes come back from the returned
     * URL.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    private ServerMain server;
    private final LocalServer.Ui ui = new LocalServer.Ui();
    private RoomPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        presenter = new RoomPresenter(ui.as(RoomUIinterface.class));
        GlobalParams.getInstance().setUID("10001");
        GlobalParams.getInstance().setSafeKey("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        GlobalParams.getInstance().setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        GlobalParams.getInstance().setRoomId("101");
    }

    @After
    public void tearDown() {
        presenter.unsubscribeTasks();
        server.stop();
    }

    @Test
    public void chatPictureSentAsBase64OrThroughASignedUrlComesBackFromItsUrl() throws Exception {
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("type", "chat");
        params.put("imgBase64", Base64.encodeToString(PICTURE, Base64.DEFAULT));
        presenter.uploadFile(params);
        // arg waits for imageUploadSuccess and takes its response; fetching the URL inside it must
        // return the uploaded bytes.
        assertArrayEquals(PICTURE, get(ui.<BaseResponse<UploadImageBean>>arg("imageUploadSuccess").getData().getUrl()));

        File file = File.createTempFile("chat", ".jpg");
        Files.write(file.toPath(), PICTURE);
        params = GlobalParams.getInstance().getGlobalParams();
        params.put("type", "chat");
        params.put("fileName", "android_edu_1.jpg");
        // The file path goes apart from the params; the first argument of imageUploadOssSuc is the
        // URL the bytes are read back from.
        presenter.uploadFileOss(params, file.getPath());
        assertArrayEquals(PICTURE, get(ui.arg("imageUploadOssSuc")));
    }

    @Test
    public void onlineTimeAddsUpAndTheDeviceCheckIsStored() throws Exception {
        UserLongTimeBean bean = new UserLongTimeBean();
        bean.setUid("10001");
        bean.setSafeKey("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        bean.setClassId("101");
        bean.setOnlineTime(10);
        presenter.uploadUserLongTime(bean);
        // Reports add up on the server: 10 then 7 gives 17, so the second wait shows the time is
        // added, not replaced.
        LocalServer.await(() -> server.onlineTime("10001", "101") == 10);
        bean.setOnlineTime(7);
        presenter.uploadUserLongTime(bean);
        LocalServer.await(() -> server.onlineTime("10001", "101") == 17);

        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        // The camera state goes out as a JSON string and is read back from the server as an object
        // with state 1.
        params.put("camera", "{\"state\":1}");
        presenter.uploadDevicesConfig(params);
        LocalServer.await(() -> server.device("10001", "101") != null);
        assertEquals(1, server.device("10001", "101").getAsJsonObject("camera").get("state").getAsInt());
    }

    @Test
    public void aSignedUrlWithNoFileToPutFailsOnceOnTheMainThread() throws Exception {
        // a picked picture whose path could not be resolved: the URL is signed, but nothing can be put
        List<String> failures = new CopyOnWriteArrayList<>();
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("type", "chat");
        params.put("fileName", "android_edu_1.jpg");
        // An empty path: RoomPresenter must report an OssFailed with argument 1 on the main
        // thread.
        new RoomPresenter(failures(RoomUIinterface.class, failures)).uploadFileOss(params, "");
        LocalServer.await(() -> failures.contains("main 1"));
        // UploadFilePresenter with the same params must behave the same way; the wait ends at the
        // second entry.
        new UploadFilePresenter(failures(UploadFileUI.class, failures)).uploadFileOss(params, "");
        LocalServer.await(() -> failures.size() > 1);
        // Two main-thread entries with argument 1, one for each presenter.
        assertEquals(Arrays.asList("main 1", "main 1"), failures);
    }

    /** Records each upload failure reported to the interface, with the thread it came on. */
    private static <T> T failures(Class<T> type, List<String> failures) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only methods ending in OssFailed are recorded, tagged main or io by the looper they
            // were called on.
            if (method.getName().endsWith("OssFailed")) {
                failures.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "io ") + args[0]);
            }
            // hashCode answers with the proxy's identity hash; other calls return null.
            return method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : null;
        }));
    }

    private static byte[] get(String url) throws Exception {
        // A plain GET of a returned URL, giving the body's bytes.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
