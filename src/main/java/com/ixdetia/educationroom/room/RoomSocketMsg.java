/*
 * Callback contract that RoomMessageType drives, with each method matching one decoded socket
 * signal. Some methods receive fields already extracted or beans built by Gson. Others receive the
 * raw message JSON and must parse it themselves: the member list, documents, chat, class start and
 * end, and answer replies. Calls arrive on whichever thread invokes RoomMessageType.appendData.
 */
package com.ixdetia.educationroom.room;

import com.ixdetia.educationroom.room.bean.JoinResDataBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.List;

/**
 * Implementations see values exactly as RoomMessageType produces them. User ids are empty strings
 * when a message omits userId. onUserSelfJoinRoom gets ratio 1.0 and modeChangeReq gets 0.0 when
 * the ratio is missing. audioStatusChanged and videoStatusChanged receive the micClosed and
 * camClosed flags, so true there means closed. error receives errno 104 or 105, and getUserInfo
 * may get a placeholder user with a generated name.
 */
public interface RoomSocketMsg {



    /*********************************************
     * 获取房间用户信息
     ********************************************/
    void onUserSelfJoinRoom(JoinResDataBean joinResDataBean , double screenRatio ,List<UserInfo> users , List<UserInfo> connectedUsers);


    /*********************************************
     * 退出房间
     ********************************************/
    void kickOutRoom(String userId);



    /*********************************************
     * 有新人进入房间
     ********************************************/
    void onMemberJoinRoom(UserInfo loginInfo);


    /*********************************************
     * 房间人员列表
     ********************************************/
    void roomPersonnelList(String jsonString);

    /*********************************************
     *老师接受连麦
     ********************************************/

    void agreeConnectMic(String userId);


    /*********************************************
     *老师拒绝连麦
     ********************************************/

    void refuseConnectMic(String userId);

    /*********************************************
     *取消连麦
     ********************************************/
    void interruptMic(String userId);

    /*********************************************
     *文档
     ********************************************/
    void roomDocConect(String jsonString);


    /*********************************************
     *聊天室
     ********************************************/
    void receiveTextMessage(String jsonString);

    /*********************************************
     *奖杯
     ********************************************/
    void trophyAward(String userId, int count);

    /*********************************************
     *上课
     ********************************************/
    void courseStart(String jsonString);

    /*********************************************
     *下课
     ********************************************/
    void courseLeave(String jsonString);

    /*********************************************
     *单人解禁言
     ********************************************/
    void allowUserSpeak(String userId);


    /*********************************************
     *单人禁言
     ********************************************/
    void forbidUserSpeak(String userId);


    /*********************************************
     *全员禁言
     ********************************************/
    void forbidAllSpeak();


    /*********************************************
     *全员解禁言
     ********************************************/
    void allowAllSpeak();

    /*********************************************
     *白板授权
     ********************************************/
    void whiteboardAccess(String userId);

    /*********************************************
     *取消白板授权
     ********************************************/
    void cancelWhiteboardAccess(String userId);
    /*********************************************
     *开始答题
     ********************************************/
    void statrAnswer(String selectorOptions, String selectorCorrect,String selectorState, String userId);

    /*********************************************
     *答题回复
     ********************************************/
    void statisicsAnswer(String jsonString);

    /*********************************************
     *音频
     ********************************************/
    void audioStatusChanged(String userId, boolean isOpen);


    /*********************************************
     *视频
     ********************************************/
    void videoStatusChanged(String userId, boolean isOpen);


    /*********************************************
     *音视频模式切换
     ********************************************/
    void modeChangeReq(String mode, double ratio);


    /*********************************************
     *错误
     ********************************************/
    void error(int type);

    /*********************************************
     *流地址
     ********************************************/
    void streamOpened(StreamSwitchBean streamSwitchBean);

    /**
     * Called for stream_close_req with the data object decoded into a StreamSwitchBean; no
     * acknowledgement is sent for stream opening or closing.
     */
    void streamClosed(StreamSwitchBean streamSwitchBean);


    /*********************************************
     *获取玩家信息
     ********************************************/
    void getUserInfo(UserInfo userInfo);

}
