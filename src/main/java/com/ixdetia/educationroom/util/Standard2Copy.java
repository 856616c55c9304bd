/*
 * Acts as a helper for a live classroom screen. It owns the timers that resend the room-join
 * message and that announce the end of the class extension. It turns socket-side and SDK-side
 * media grants into video, audio or connected-microphone actions through RoomStore. It also keeps
 * a per-user prize tally that drives an animated label. Before any media or tool method runs, the
 * owner must inject the views and the adapter through the setters, because these methods use those
 * fields without a null check.
 */
package com.ixdetia.educationroom.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomManager;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.data.TrophyBean;
import com.ixdetia.educationroom.data.VerifySdkBean;
import com.ixdetia.educationroom.room.RoomUIinterface;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.global.StandardRemoteManager2;
import com.ixdetia.educationroom.room.live2.ContentRootLayout;
import com.ixdetia.educationroom.room.live2.RightPersonnelLayout;
import com.ixdetia.educationroom.room.live2.RightWhiteboardLayout;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.room.viewtool.LiveToolAdapter;
import com.ixdetia.educationroom.weiget.MagicTextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Standard2Copy {
    private static final String TAG_CLASS=Standard2Copy.class.getSimpleName();

    private Activity mActivity;

    private RoomLiveHelp mRoomLiveHelp;
    private StandardRemoteManager2 mStandardRemoteManager2;

    //中奖
    //中奖列表
    private HashMap<String, TrophyBean> obtainTrophy = new HashMap<> ();
    /**
     * Label that trophyNumChang fills with the winner's nickname, so setTvTrophyNum must be called
     * before start finds a recorded prize.
     */
    private TextView tvTrophyNum;
    /**
     * Label that shows the winner's prize count as a decimal string.
     */
    private MagicTextView mtvGifNum;

    //上课滞留
    private boolean typeIndex = false;

    /**
     * Holds the running join-message interval; it is null whenever no interval is active, which
     * lets startSendJoinRoom tell whether one is already running.
     */
    private Subscription mSendJsonRoomSubscribe;
    /**
     * Once true, sendSelfRooms skips sending even if an interval tick still arrives.
     * stopSendJoinRoom sets it, and setSendJoinRooms can reset it.
     */
    private boolean sendJoinRooms = false;

    /**
     * One-shot timer started by extendClassTime that fires when the extended class time runs out.
     */
    private Subscription sendClassEndDelay;

    /**
     * Right-side panel container; cancelWhiteTool animates it out only when its first child is a
     * visible RightWhiteboardLayout.
     */
    private FrameLayout rightFrameLayout;
    private RightWhiteboardLayout rightWhiteboardLayout;

    /**
     * Connected-user panel refreshed after each microphone grant; it must be set before
     * agreeConnectMic runs.
     */
    private RightPersonnelLayout mRightPersonnelLayout;
    /**
     * Hosts the shared media player and its video container, which many verify paths clear or
     * fill.
     */
    private ContentRootLayout mContentRootLayout;
    /**
     * Zoom button shown with the select drawable for video, hidden for audio, and reset by
     * closeMediaPlayer.
     */
    private ImageView mIvContentZoom;

    /**
     * Tool bar adapter used by setToolAdapterIcon; setToolAdapter works on the adapter passed to
     * it instead.
     */
    private LiveToolAdapter mLiveToolAdapter;

    public Standard2Copy(Activity activity, RoomLiveHelp mRoomLiveHelp, StandardRemoteManager2 mStandardRemoteManager2) {
        this.mActivity = activity;
        this.mRoomLiveHelp = mRoomLiveHelp;
        this.mStandardRemoteManager2 = mStandardRemoteManager2;
    }

    /**
     * Most recent trophy pop animation, kept so a new start call can end it before starting
     * another.
     */
    private Animator lastAnimator = null;

    private boolean isSendJoinRooms(){
        return sendJoinRooms;
    }

    public void setSendJoinRooms(boolean sendJoinRooms) {
        this.sendJoinRooms = sendJoinRooms;
    }

    /**
     * 进房间入口
     */
    public void joinRoomEnter() {
        // Long.parseLong throws NumberFormatException if the stored UID is not a decimal number,
        // so the UID must be numeric before entering.
        mRoomLiveHelp.enterRoom(1,3, GlobalParams.getInstance ().getRoomId(), Long.parseLong(GlobalParams.getInstance ().getUID ()),
                false);
    }

    /**
     * 开始发送房间
     */
    public void startSendJoinRoom(final int reconnect, final CourseInfo courseInfo){
        if (mSendJsonRoomSubscribe == null) {
            // The first tick fires immediately and then once per minute. The null check keeps a
            // second call from starting a parallel interval; the reconnect and courseInfo from the
            // first call stay in use until stop.
            mSendJsonRoomSubscribe = Observable.interval(0, 1, TimeUnit.MINUTES)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> sendSelfRooms(reconnect,courseInfo));
        }
    }

    /**
     * Runs on the main thread for each interval tick and sends the join message with the user's
     * current UID, nickname and avatar, read fresh on every tick.
     */
    private void sendSelfRooms(int reconnect, CourseInfo courseInfo){
        if(!isSendJoinRooms ()){
            SendUtils.sendJoinRoomMessage(courseInfo,
                    GlobalParams.getInstance ().getUID (),
                    GlobalParams.getInstance ().getNickName (),
                    GlobalParams.getInstance ().getAvatar (),
                    reconnect);
        }
    }

    /**
     * 停止发送
     */
    public void stopSendJoinRoom(){
        // Unsubscribes, then sets sendJoinRooms so that any in-flight tick is suppressed. Clearing
        // the field lets a later startSendJoinRoom create a new interval, although sends stay
        // blocked until setSendJoinRooms(false).
        if(mSendJsonRoomSubscribe != null  && !mSendJsonRoomSubscribe.isUnsubscribed()){
            mSendJsonRoomSubscribe.unsubscribe();
            setSendJoinRooms(true);
            mSendJsonRoomSubscribe = null;
        }
    }


    /**
     * 上课滞留
     */
    public void extendClassTime(final CourseInfo mCourseInfo, final RoomUIinterface mRoomUiInterface){
        /*
         * 滞留20分钟 2000是预留的时间安全问题
         */
        long currentTimeMillis = System.currentTimeMillis();
        // class_etime is read as seconds and converted to milliseconds, then 1,200,000 ms (20
        // minutes) plus 2,000 ms are added. For example, etime 1000 gives 1,000,000 + 1,200,000 +
        // 2,000 = 2,202,000 ms.
        long end_time = Long.parseLong(mCourseInfo.getClass_etime()) * 1000 + 1200000 + 2000;
        // If the extension window has already passed, the user gets the class-ended text and
        // RoomManager records error 2201, and no timer is created.
        if (currentTimeMillis > end_time) {
            mRoomUiInterface.sendExtendClassTime( mActivity.getResources().getString(R.string.class_end_time));
            RoomManager.getInstance ().setError(2201);
        } else {
            // Courses of type "3" get no end timer, so nothing is announced for them when the
            // window closes.
            if("3".equals(mCourseInfo.getType())){
                //不滞留
            }else {
                // The delay is always positive here, because currentTimeMillis <= end_time. A
                // second call stops the previous timer before replacing sendClassEndDelay.
                unsubscribeClassEndDelay();
                sendClassEndDelay = Observable.timer(end_time - currentTimeMillis, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(aLong -> {
                            // Marks that the extension ran out before the carry-out message is
                            // posted on the main thread.
                            typeIndex = true;
                            mRoomUiInterface.sendExtendClassTime( mActivity.getResources().getString(R.string.class_carry_out_time));
                        });
                // typeIndex is only true here if an earlier timer has already fired, in which case
                // the timer just created is cancelled at once.
                if(typeIndex){
                    unsubscribeClassEndDelay();
                }
            }
        }
    }

    /**
     * Safe to call repeatedly or before any timer exists; a null or already finished subscription
     * is left alone.
     */
    public void unsubscribeClassEndDelay(){
        if(sendClassEndDelay!=null){
            if(!sendClassEndDelay.isUnsubscribed()){
                sendClassEndDelay.unsubscribe();
            }
        }
    }

    /**
     * Only the first child is checked, so a whiteboard added at any other index is never slid
     * closed.
     */
    public void closeRightFrameLayout(FrameLayout rightFrameLayout){
        if(rightFrameLayout!=null){
            if(rightFrameLayout.getChildCount()>0){
                if(rightFrameLayout.getChildAt(0) instanceof RightWhiteboardLayout){
                    if(rightFrameLayout.getChildAt(0).getVisibility()==View.VISIBLE){
                        Tools.rightTranslateAnimation(rightFrameLayout,false);
                    }
                }
            }
        }
    }

    /**
     * 检查视频权限
     */
    public void addSocketVerify(String toId, String mediaId,String type,boolean enableVideo){
        // For camera grants, the connected user's record takes the new media id before the grant
        // is stored, so later lookups by media id match.
        if("camera".equals(type)){
            UserInfo user = RoomStore.getInstance().findConnectedUserById(toId);
            if(user!=null){
                //更新用户的mediaId
                user.setMediaId(mediaId);
            }
        }

        // Audio media is opened directly with a fresh bean and is never recorded in RoomStore, so
        // a later SDK verify for it finds nothing.
        if("mediaAudio".equals(type)){
            openMediaPlayer(new VerifySdkBean(toId,mediaId,type,false,true));
        }else {
            if("mediaVideo".equals(type)){
                // A new shared-video grant replaces any video already showing in the player area.
                if(mContentRootLayout.isOpenMediaPlayer()){
                    mContentRootLayout.getFlVideoContent().removeAllViews();
                }
            }
            RoomStore.getInstance().addSocketVerify(toId,mediaId,type,enableVideo);
            // Playback or microphone connection happens only when onUserEnableVideo finds both the
            // socket grant and the SDK video flag set on the stored bean.
            if(enableVideo){
                onUserEnableVideo(toId,mediaId);
            }
        }
    }


    /**
     * sdk verify
     */
    public void addSDKVerify(String uId, String mediaId, boolean enableVideo) {
        // The SDK side reports the remote stream as enabled; this is the counterpart of the socket
        // grant, and either may arrive first.
        if(enableVideo){
            VerifySdkBean mVerifyBeanBySource = RoomStore.getInstance().getVerifySdkBean(uId,mediaId);
            // A repeated enable for a stream already marked video-enabled is ignored, so the
            // player is not reopened.
            if(mVerifyBeanBySource!=null && mVerifyBeanBySource.isVideoEnable()){
                return;
            }
            RoomStore.getInstance().addSdkVerify(uId,mediaId,enableVideo);
            onUserEnableVideo(uId,mediaId);
        }else {
            VerifySdkBean mVerifyBeanBySource = RoomStore.getInstance().getVerifySdkBean(uId,mediaId);
            if(mVerifyBeanBySource!=null){
                mVerifyBeanBySource.setVideoEnable(false);
                // Disabling a shared video clears the player view even if it was never opened.
                if(mVerifyBeanBySource.getVideoType().equals("mediaVideo")){
                    mContentRootLayout.getFlVideoContent().removeAllViews();
                }
                // The bean is dropped only when neither side still holds it; if the socket grant
                // remains, it waits for a new SDK enable.
                if(!mVerifyBeanBySource.isSocketAgree()){
                    //移除对象
                    RoomStore.getInstance().removeVerify(uId,mediaId);
                }
            }
        }
    }

    public void removeSdkVerify(String uId){
        RoomStore.getInstance().removeSdkVerify(uId);
    }

    public void removeSocketVerify(String uId){
        RoomStore.getInstance().removeSocketVerify(uId);
    }

    /**
     * Mirror of the SDK disable branch: the socket grant is withdrawn, and the bean is deleted
     * only if the SDK side no longer reports video.
     */
    public void removeSocketVerify(String uId,String mediaId){
        VerifySdkBean mVerifyBeanByStream = RoomStore.getInstance().getVerifySdkBean(uId, mediaId);
        if(mVerifyBeanByStream!=null){
            mVerifyBeanByStream.setSocketAgree(false);
            //如果没有通过sdk的验证  可以直接移除对象
            if(!mVerifyBeanByStream.isVideoEnable()){
                RoomStore.getInstance().removeVerify(uId,mediaId);
            }
        }
    }

    /**
     * Restores playback after a reconnect without waiting for a new SDK enable: audio opens
     * directly, and video is stored as a new bean and opened. Types other than the two media types
     * are ignored.
     */
    public void reconnectMediaPlayer(String userId,String mediaId,String type){
        if("mediaAudio".equals(type)){
            openMediaPlayer(new VerifySdkBean(userId,mediaId,type,false,true));
        }else {
            if("mediaVideo".equals(type)){
                // Only clears the view when RoomStore reports that it dropped an existing stream
                // of the same type for this user.
                if(RoomStore.getInstance().deleteSameTypeStream(userId,type)){
                    mContentRootLayout.getFlVideoContent().removeAllViews();
                }
                VerifySdkBean mVerifyBeanBySocket = new VerifySdkBean(userId,mediaId,type,true,true);
                RoomStore.getInstance().addVerifyToMap(mVerifyBeanBySocket);
                openMediaPlayer(mVerifyBeanBySocket);
            }
        }
    }

    /**
     * Dispatches a stream that is approved on both sides: camera streams connect the user's
     * microphone and shared videos open the player. Any other type does nothing.
     */
    private void onUserEnableVideo(String uId,String mediaId){
        VerifySdkBean mVerifyBeanBySocket = RoomStore.getInstance().getVerifySdkBean(uId,mediaId);
        if(mVerifyBeanBySocket==null){
            return;
        }
        if(mVerifyBeanBySocket.isSocketAgree() && mVerifyBeanBySocket.isVideoEnable()){
            switch (mVerifyBeanBySocket.getVideoType()){
                case "camera":
                    agreeConnectMic(mVerifyBeanBySocket.getUserId());
                    break;
                case "mediaVideo":
                    openMediaPlayer(mVerifyBeanBySocket);
                    break;
                default:
                    break;
            }
        }
    }

    //打开电影播放
    private void openMediaPlayer(VerifySdkBean mVerifyBeanBySocket){
        // Does nothing until setContentRootLayout has been called, but when it is set
        // mIvContentZoom must be set as well.
        if(mContentRootLayout!=null){
            if("mediaVideo".equals(mVerifyBeanBySocket.getVideoType())){
                mContentRootLayout.openMediaPlayer(true);
                mIvContentZoom.setVisibility(View.VISIBLE);
                mIvContentZoom.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.courseware_screen_select));
                // Long.valueOf requires the user id to be numeric. The remote stream is rendered
                // into the player's video container.
                mRoomLiveHelp.openIdRemoteVideo(mContentRootLayout.getFlVideoContent(),Long.valueOf(mVerifyBeanBySocket.getUserId()),mVerifyBeanBySocket.getMediaId(),true,false);
            }else if("mediaAudio".equals(mVerifyBeanBySocket.getVideoType())){
                mContentRootLayout.openMediaPlayer(false);
                mIvContentZoom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the player and returns the zoom button to its hidden, doc-to-small state, undoing
     * openMediaPlayer's video branch.
     */
    private void closeMediaPlayer(){
        if(mContentRootLayout!=null){
            mContentRootLayout.closeMediaPlayer();
            mIvContentZoom.setVisibility(View.GONE);
            mIvContentZoom.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.largeclass_doc_to_small_select));
        }
    }

    private void agreeConnectMic(String userId){
        // Only when the grant is for the local user is the local camera turned on; the manager and
        // panel update happen for every user.
        if(GlobalParams.getInstance ().getUID ().equals(userId)){
            mRoomLiveHelp.controlLocalVideo(true);
        }
        mStandardRemoteManager2.agreeConnectedMic(userId);
        mRightPersonnelLayout.updateConnect();
    }

    /**
     * 设置底部adapter白板工具按钮
     */
    public void setToolAdapter(List<UserInfo> roomUserList, LiveToolAdapter mLiveToolAdapter){
        // Every entry matching the local UID applies the rule, so duplicates repeat the same
        // change. Without whiteboard access the icon is hidden and any open whiteboard is closed
        // and reset.
        if(roomUserList!=null && roomUserList.size()>0){
            for(int j=0;j<roomUserList.size();j++){
                if(roomUserList.get(j).getId().equals(GlobalParams.getInstance ().getUID ())){
                    if(!roomUserList.get(j).isWhiteBoardAccess()){
                        mLiveToolAdapter.goneIconItem("whiteboard");
                        cancelWhiteTool();
                    }else {
                        mLiveToolAdapter.setAddLiveToolItem("whiteboard");
                    }
                }
            }
        }
    }

    /**
     * Either step is skipped when its view has not been injected, so it is harmless to call before
     * setup.
     */
    public void cancelWhiteTool(){
        if(getRightFrameLayout()!=null){
            closeRightFrameLayout(getRightFrameLayout());
        }
        if(getRightWhiteboardLayout()!=null){
            getRightWhiteboardLayout().defaultWite();
        }
    }



    public void setBottomToolView(Context context,String type,ScrollView sv_tool_list,View view_bottom){
        // Only the exact string "normal" shows the tool list on a dark bar; every other value
        // hides it over a transparent bar. A null type throws here.
        if(type.equals("normal")){
            sv_tool_list.setVisibility(View.VISIBLE);
            view_bottom.setBackgroundColor(context.getResources().getColor(R.color.color_FF494949));
        }else {
            sv_tool_list.setVisibility(View.GONE);
            view_bottom.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        setToolAdapterIcon(type);
    }

    private void setToolAdapterIcon(String type){
        // Defaults to no access, so if the local user is missing from the room list the whiteboard
        // icon is left unchanged.
        boolean whiteBoardAccess = false;
        List<UserInfo> roomUserList = RoomStore.getInstance ().getRoomUserList();
        if(roomUserList!=null && roomUserList.size()>0){
            for(int j=0;j< roomUserList.size();j++){
                if(roomUserList.get(j).getId().equals(GlobalParams.getInstance ().getUID ())){
                    whiteBoardAccess = roomUserList.get(j).isWhiteBoardAccess();
                }
            }
        }

        // The icon follows the bar mode only for users with whiteboard access, being shown in
        // "normal" and hidden otherwise.
        if(whiteBoardAccess){
            if(type.equals("normal")){
                getmLiveToolAdapter ().setAddLiveToolItem("whiteboard");
            }else {
                getmLiveToolAdapter ().goneIconItem("whiteboard");
            }
        }
    }

    /**
     * 抽奖中奖列表
     */
    public void addTrophyList(String userId){
        if(getObtainTrophy ()!=null){
            // Prizes are counted only for users that RoomStore can find; unknown ids are skipped
            // without any change.
            UserInfo userInfo = RoomStore.getInstance ().findUserById(userId);
            if(userInfo == null){
                return;
            }
            if(getObtainTrophy ().size()>0){
                TrophyBean trophyBean = getObtainTrophy ().get(userId);
                //account exist
                if(trophyBean!=null){
                    // Each further win increments the stored count in place. For example, a user
                    // who wins three times ends with num 3.
                    trophyBean.setNum(trophyBean.getNum()+1);
                }else {
                    //no
                    getObtainTrophy ().put(userId,new TrophyBean(userInfo.getNickName(),1));
                }
            }else {
                // The first prize in an empty map creates the entry with a count of 1.
                getObtainTrophy ().put(userId,new TrophyBean(userInfo.getNickName(),1));
            }
        }
    }


    private TrophyBean getTrophyBean(String userId ) {
        return getObtainTrophy ().get(userId);
    }


    /**
     * 清除map数据
     */
    public void clearMapTrophy(){
        // Resets every user's count; later wins start again from 1.
        getObtainTrophy ().clear();
    }


    public void start(View view, String userId) {
        // Listeners are removed first, so ending and cancelling the previous set triggers no
        // callbacks, and the view snaps to its final scale before the new pop starts.
        if (lastAnimator != null) {
            lastAnimator.removeAllListeners();
            lastAnimator.end();
            lastAnimator.cancel();
        }

        // Labels are updated only when the user has a recorded prize; otherwise the view still
        // animates with the old text.
        TrophyBean trophyBean = getTrophyBean(userId);
        if(trophyBean!=null){
            trophyNumChang(trophyBean.getNickName(),trophyBean.getNum());
        }

        // Starts the view at 130% and settles to normal size, and the overshoot interpolator adds
        // a small bounce past 1.0.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        lastAnimator = animatorSet;
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    private void trophyNumChang(String nickName, int num) {
        String scoreNum = String.valueOf( num );
        // An empty or null nickname clears the label instead of keeping the previous winner's
        // name.
        if (!TextUtils.isEmpty(nickName)) {
            getTvTrophyNum ().setText(nickName);
        } else {
            getTvTrophyNum ().setText("");
        }
        if (!TextUtils.isEmpty(scoreNum)) {
            getMtvGifNum ().setText(scoreNum);
        } else {
            getMtvGifNum ().setText("1");
        }
    }

    /**
     * Resolves an array resource into its resource ids. Entries that are not resource references
     * become 0, and the TypedArray is recycled before returning because it cannot be used after
     * that.
     */
    public int[] getData(int idArray){
        TypedArray typedArray = mActivity.getResources().obtainTypedArray(idArray);
        int[] data = new int[typedArray.length()];
        int len = typedArray.length();
        for (int i = 0; i < len; i++) {
            data [i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return data;
    }

    /**
     * 当前用户是否在连麦用户列表中
     */
    public boolean isSelfConnected(){
        // Compares each connected user's id with the local UID.
        List<UserInfo> connectedUserList = RoomStore.getInstance ().getConnectedUserList();
        int index = -1;
        if (connectedUserList != null && connectedUserList.size() > 0) {
            for (int i = 0; i < connectedUserList.size(); i++) {
                if (connectedUserList.get(i).getId().equals(GlobalParams.getInstance ().getUID ())) {
                        index = i;
                }
            }
        }
        // Only presence matters. The index kept is the last match, but it is not returned.
        return index != -1;
    }

    public TextView getTvTrophyNum() {
        return tvTrophyNum;
    }

    public void setTvTrophyNum(TextView tvTrophyNum) {
        this.tvTrophyNum = tvTrophyNum;
    }

    public MagicTextView getMtvGifNum() {
        return mtvGifNum;
    }

    public void setMtvGifNum(MagicTextView mtvGifNum) {
        this.mtvGifNum = mtvGifNum;
    }

    public HashMap<String, TrophyBean> getObtainTrophy() {
        return obtainTrophy;
    }

    public FrameLayout getRightFrameLayout() {
        return rightFrameLayout;
    }

    public void setRightFrameLayout(FrameLayout rightFrameLayout) {
        this.rightFrameLayout = rightFrameLayout;
    }

    public RightWhiteboardLayout getRightWhiteboardLayout() {
        return rightWhiteboardLayout;
    }

    public void setRightWhiteboardLayout(RightWhiteboardLayout rightWhiteboardLayout) {
        this.rightWhiteboardLayout = rightWhiteboardLayout;
    }

    public LiveToolAdapter getmLiveToolAdapter () {
        return mLiveToolAdapter;
    }

    public void setmLiveToolAdapter(LiveToolAdapter mLiveToolAdapter) {
        this.mLiveToolAdapter = mLiveToolAdapter;
    }

    public void setmRightPersonnelLayout (RightPersonnelLayout mRightPersonnelLayout) {
        this.mRightPersonnelLayout = mRightPersonnelLayout;
    }

    public ContentRootLayout getContentRootLayout () {
        return mContentRootLayout;
    }

    public void setContentRootLayout(ContentRootLayout mContentRootLayout) {
        this.mContentRootLayout = mContentRootLayout;
    }

    public void setIvContentZoom(ImageView mIvContentZoom) {
        this.mIvContentZoom = mIvContentZoom;
    }
}
