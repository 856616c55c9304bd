/*
 * Drives SplashPresenter against a local HTTP server started fresh for each test, with the view
 * replaced by a LocalServer.Ui proxy of SplashInterface whose named callbacks the tests read back
 * through ui.arg. setUp fills the GlobalParams singleton with a user, key, current timestamp and
 * room before any call, since the requests take their parameters from it. One test checks that
 * user and course info come back for the matching key and fail with errno 102 for a different one.
 * The other feeds the location answer into the server-configuration request.
 */
package com.ixdetia.educationroom.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.room.bean.LocationBean;
import com.ixdetia.educationroom.room.bean.ServerBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.uicallbackinterface.SplashInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import server.ServerMain;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {
    private ServerMain server;
    private final LocalServer.Ui ui = new LocalServer.Ui();
    private SplashPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        presenter = new SplashPresenter(ui.as(SplashInterface.class));
        GlobalParams.getInstance().setUID("10001");
        GlobalParams.getInstance().setSafeKey("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        // Seconds since the epoch, the unit every test here stores in GlobalParams.
        GlobalParams.getInstance().setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        GlobalParams.getInstance().setRoomId("102");
    }

    @After
    public void tearDown() {
        presenter.unsubscribeTasks();
        server.stop();
    }

    @Test
    public void userAndCourseInfoComeWithTheUsersKeyAndAreRefusedWithAnother() throws Exception {
        presenter.getUserInfo(GlobalParams.getInstance().getGlobalParams());
        UserInfo user = ui.arg("getUserInfoSuccess");
        assertEquals("Li Lei", user.getNickName());
        presenter.getCourseInfo(GlobalParams.getInstance().getGlobalParams());
        CourseInfo course = ui.arg("getCourseInfoSuccess");
        assertEquals("102", course.getClass_id());
        assertEquals("1", course.getType());

        // The map comes from the same GlobalParams as the passing calls, so only safeKey differs
        // between the accepted and the refused requests.
        HashMap<String, String> wrong = GlobalParams.getInstance().getGlobalParams();
        wrong.put("safeKey", "0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        presenter.getUserInfo(wrong);
        assertEquals(102, ui.<BaseResponse.ErrorInfoBean>arg("getUserInfoFailed").getErrno());
        presenter.getCourseInfo(wrong);
        assertEquals(102, ui.<BaseResponse.ErrorInfoBean>arg("getCourseInfoFailed").getErrno());
    }

    @Test
    public void locationThenServerConfigNameTheServersOwnAddresses() throws Exception {
        presenter.locationReqService();
        LocationBean location = ui.<BaseResponse<LocationBean>>arg("locationSuccess").getData();
        assertTrue(location.getDocsWbUrl().startsWith(server.baseUrl()));
        assertEquals(1, location.getOssSupported());

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "10001");
        map.put("roomId", "102");
        map.put("ip", "");
        map.put("appId", "edu-local");
        map.put("classId", "102");
        // The configuration request goes to the HTTP host that the location answer named, so it
        // can only succeed if the first answer pointed back at this server.
        presenter.getServerConfigure(location.getIpLocation().getHostHttp(), map);
        ServerBean.ServerData.RoomServerBean room = ui.<ServerBean>arg("getServerConfigureSuccess").getData().getRoomServer();
        // The room server handed out is this same process: the loopback host and the port of its
        // WebSocket listener.
        assertEquals("127.0.0.1", room.getHost());
        assertEquals(String.valueOf(server.wsPort()), room.getPort());
    }
}
