/*
 * Sends a help question through HelpPresenter to a local server and reads it back from the
 * server's record. It then sends again with a different key and expects a refusal. The view is a
 * LocalServer.Ui proxy of HelpInterface, and the request map starts from the GlobalParams filled
 * in just before.
 */
package com.ixdetia.educationroom.room.live;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.room.global.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import server.ServerMain;

@RunWith(RobolectricTestRunner.class)
public class HelpPresenterTest {

    @Test
    public void aQuestionReachesTheServerAndAWrongKeyIsRefused() throws Exception {
        ServerMain server = LocalServer.start();
        LocalServer.Ui ui = new LocalServer.Ui();
        HelpPresenter presenter = new HelpPresenter(ui.as(HelpInterface.class));
        GlobalParams.getInstance().setUID("10002");
        GlobalParams.getInstance().setSafeKey("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        GlobalParams.getInstance().setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        GlobalParams.getInstance().setRoomId("102");
        try {
            HashMap<String, String> map = GlobalParams.getInstance().getGlobalParams();
            map.put("question", "The teacher cannot hear me");
            presenter.sendQuestion(map);
            ui.arg("onSendSuccess");
            // The server's record of received questions must carry the sender's UID and the
            // question text unchanged.
            JsonObject question = server.questions().get(0);
            assertEquals("10002", question.get("UID").getAsString());
            assertEquals("The teacher cannot hear me", question.get("question").getAsString());

            // This key is the one accepted for user 10001 in the splash test, so its refusal here
            // shows a key only counts together with its own UID.
            map.put("safeKey", "a1b2c3d4e5f60718293a4b5c6d7e8f90");
            presenter.sendQuestion(map);
            assertEquals(102, ui.<BaseResponse<Object>>arg("onSendFailed").getError_info().getErrno());
        } finally {
            server.stop();
        }
    }
}
