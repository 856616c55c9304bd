/*
 * Base activity for live classroom screens: it keeps the screen awake while it exists, reports
 * viewing time and device check results through a RoomPresenter, and runs a one-shot countdown
 * that ends the course. Upload data is read from the GlobalParams and RoomStore singletons and
 * packed into beans before each presenter call. Shared state is nowTime, which links one time
 * report to the next; userTimeBean, which every time report reuses; and mSubscription, which holds
 * the countdown until onDestroy cancels it. onCreate must run before any upload because it sets
 * mContext and userTimeBean, and the empty SDK callbacks let subclasses override only what they
 * need.
 */
package com.ixdetia.educationroom.room;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CamaraBean;
import com.ixdetia.educationroom.data.MicrophoneBean;
import com.ixdetia.educationroom.data.NetworkBean;
import com.ixdetia.educationroom.data.SpeakerBean;
import com.ixdetia.educationroom.room.bean.UploadImageBean;
import com.ixdetia.educationroom.room.bean.UserLongTimeBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.SdkEventInterface;
import com.ixdetia.educationroom.util.DateUtils;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  直播间基类
 */


public abstract class BaseLiveActivityAar extends BaseActivityAar implements
        SdkEventInterface, RoomUIinterface {

    private String versionName;
    private static String TAG_LOG = "BaseLiveActivityAar";

    public static final String MODEL_NORMAL = "normal";
    public static final String MODEL_VIDEO = "video";
    public static final String MODEL_SCREEN = "screen";

    private Subscription mSubscription;

    /**
     * Created once in onCreate and refilled on every time report, so a call before onCreate fails
     * on a null bean.
     */
    private UserLongTimeBean userTimeBean;
    private Gson mGson;
    private Context mContext;

    /**
     * Epoch seconds of the previous time report; it is the start of the next interval, and an
     * enter value of "0" resets it.
     */
    private long nowTime = 0;


    public BaseLiveActivityAar() {
        super();
        mGson = new Gson();
    }

    @Override
    public void sendExtendClassTime(String extendClassTime) {

    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Keeps the display on for the whole activity; onDestroy clears the same flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        userTimeBean = new UserLongTimeBean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Cancels any pending countdown so endCourse cannot fire after the activity is gone.
        endSubscription();

    }


    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(BaseLiveActivityAar.this.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden but hides it when it is already
        // shown, so this is not a pure "show".
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose input is dismissed, so the view should be
        // attached.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 上传用户浏览时长
     */
    protected synchronized void sendUploadUserLongTime(boolean isShow, String remark, String enter, RoomPresenter watchLivePresenter) {

        // Stays 0 unless the screen is shown and time has moved forward since the last report.
        long onlineTime = 0L;

        // On entry the start is reset to now, so the interval measured below is normally 0 and an
        // entry report carries no online time.
        if ("0".equals(enter)) { //进入
            nowTime = System.currentTimeMillis() / 1000;
        }

        long lastTime = nowTime;

        nowTime = System.currentTimeMillis() / 1000;

        // Only a positive elapsed time counts. Zero, or a clock that went backwards, leaves
        // onlineTime at 0, and so does a hidden screen.
        if (isShow && (nowTime - lastTime >= 0) && (nowTime - lastTime != 0)) {
            // The interval is capped at 10 seconds. For example, lastTime 100 and nowTime 107 give
            // 7; nowTime 125 gives 10.
            if (((nowTime - lastTime) > 0) && ((nowTime - lastTime) < 10)) {
                onlineTime = nowTime - lastTime;
            } else if (nowTime - lastTime == 10 || (nowTime - lastTime) > 10) {
                onlineTime = 10;
            }
        }

        HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
        String uid = globalParams.get("UID");//用户号
        String safeKey = globalParams.get("safeKey");//安全号

        long timeStamp;
        String timeStampStr = globalParams.get("timeStamp");
        // Without a stored timestamp the current epoch seconds are used; a non-numeric stored
        // value makes parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(timeStampStr) || timeStampStr == null) {
            timeStamp = System.currentTimeMillis() / 1000;
        } else {
            timeStamp = Long.parseLong(timeStampStr);//时间戳
        }

        String classId = GlobalParams.getInstance().getRoomId(); //教室编号

        // "1" only when this user's UID appears in RoomStore's connected user list.
        String connected = "0"; //是否和ua连接中
        String UID = GlobalParams.getInstance().getUID();
        if (!TextUtils.isEmpty(UID)) {
            connected = getConnectString(UID);
        }

        String networkDelay = RoomStore.getInstance().getNetworkDelay(); //延迟
        String packetLossRate = RoomStore.getInstance().getPacketLossRate(); //丢包率

        userTimeBean.setUid(uid);
        userTimeBean.setSafeKey(safeKey);
        userTimeBean.setTimeStamp(timeStamp);
        userTimeBean.setClassId(classId);
        userTimeBean.setOnlineTime(onlineTime);
        userTimeBean.setRemark(remark);//备注
        userTimeBean.setEnter(enter);
        userTimeBean.setConnected(connected);  //0未接入，1已接入
        userTimeBean.setNetworkDelay(networkDelay);//延迟
        userTimeBean.setPacketLossRate(packetLossRate);//丢包率
        // Current epoch seconds as text, which DateUtils turns into the date part of
        // operatingSystem.
        String extend = "" + (System.currentTimeMillis() / 1000); //扩展字段

        String date = DateUtils.getDateToStringLong(extend);
        String type = getDeviceType();
        // Built as "<device type>_<date>_<app version name>", where the device type comes from
        // getDeviceType.
        String operatingSystem = type + "_" + date + "_" + getVersionNumber(); //系统和版本
        userTimeBean.setOperatingSystem(operatingSystem);

        LogAarUtil.i(TAG_LOG, " sendUploadUserLongTime onlineTime : " + userTimeBean.toString());

        // The same bean instance is passed on every call; its fields are overwritten by the next
        // report.
        watchLivePresenter.uploadUserLongTime(userTimeBean);

    }


    /**
     * 检查是否已经接入
     */
    private String getConnectString(String UID) {

        String connected = "0"; //是否和ua连接中

        // A null or empty list leaves the answer at "0". The loop keeps scanning after a match,
        // but the result stays "1".
        List<UserInfo> stuConnectList = RoomStore.getInstance().getConnectedUserList();
        if (stuConnectList != null && stuConnectList.size() > 0) {
            for (int i = 0; i < stuConnectList.size(); i++) {
                if (stuConnectList.get(i).getId().equals(UID)) {
                    connected = "1";
                }
            }
        }

        return connected;
    }


    protected void startTimeDevice(long stopTime) {
        // Emits once after stopTime seconds; the subscription is kept so endSubscription can
        // cancel it before it fires.
        mSubscription = Observable.timer(stopTime, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    //必须在主线程调用
                    endCourse();
                });
    }


    /**
     * 关闭倒计时服务
     */
    private void endSubscription() {
        // Setting the field to null makes a second call a no-op, so onDestroy can call this at any
        // time.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }


    protected void sendUploadDevicesConfig(RoomPresenter watchLivePresenter) {

        // One timestamp in epoch seconds is shared by all four check results and by the client
        // version date.
        String currentTime = "" + (System.currentTimeMillis() / 1000); //扩展字段

        String networkDelay = RoomStore.getInstance().getNetworkDelay(); //延迟
        String packetLossRate = RoomStore.getInstance().getPacketLossRate(); //丢包率
        String pictureUrlString = RoomStore.getInstance().getScreensHotUrl(); //摄像头截图

        String deviceType = getDeviceType();
        // A one-element list with this device's description is reused as the device list of the
        // camera, speaker and microphone beans.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(deviceType); //传给后台默认设备的名字

        // The four JSON results are written into the map from GlobalParams, and that map is then
        // sent as the upload parameters.
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();

        CamaraBean camaraBean = new CamaraBean();
        // Every check result is reported as 1 here; no device test is run in this method.
        camaraBean.setCheckResult(1);
        camaraBean.setCheckTime(currentTime);
        // A missing screenshot URL is sent as an empty string rather than null.
        if (TextUtils.isEmpty(pictureUrlString)) {
            camaraBean.setScreenshot("");
        } else {
            camaraBean.setScreenshot(pictureUrlString);
        }
        camaraBean.setUseCameraDevice(deviceType);
        camaraBean.setCameraDeviceList(arrayList);

        // mGson is always a Gson, so the NBSGsonInstrumentation branch is the one taken. The same
        // applies to speakerJson, microphoneJson and networkJson.
        String cameraJson = !(mGson instanceof Gson) ? mGson.toJson(camaraBean) : NBSGsonInstrumentation.toJson(mGson, camaraBean);

        params.put("camera", cameraJson);//摄像头检测结果

        SpeakerBean speakerBean = new SpeakerBean();
        speakerBean.setCheckResult(1);
        speakerBean.setCheckTime(currentTime);
        speakerBean.setUseSpeakerDevice(deviceType);
        speakerBean.setSpeakerDeviceList(arrayList);

        String speakerJson = !(mGson instanceof Gson) ? mGson.toJson(speakerBean) : NBSGsonInstrumentation.toJson(mGson, speakerBean);
        params.put("speaker", speakerJson);//扬声器检测结果


        MicrophoneBean microphoneBean = new MicrophoneBean();
        microphoneBean.setCheckResult(1);
        microphoneBean.setCheckTime(currentTime);
        microphoneBean.setUseMicDevice(deviceType);
        microphoneBean.setMicDeviceList(arrayList);
        microphoneBean.setAudioFileUrl("");
        String microphoneJson = !(mGson instanceof Gson) ? mGson.toJson(microphoneBean) : NBSGsonInstrumentation.toJson(mGson, microphoneBean);
        params.put("microphone", microphoneJson);//麦克风检测结果

        NetworkBean networkBean = new NetworkBean();
        // The system version is the device description plus the numeric SDK level, separated by a
        // space.
        networkBean.setOperatingSystem(deviceType + " " + Build.VERSION.SDK_INT); //系统版本
        networkBean.setServer(Constant.BaseUrl);//接口IP, 服务器host
        networkBean.setBrowser("");//浏览器信息
        networkBean.setKernelVersion("");//浏览器核心版本
        networkBean.setScreenPlugin(0);//屏幕插件  暂时没有
        networkBean.setClientIp("");//客户端ip
        networkBean.setMacAddress(""); //暂时没有

        networkBean.setNetworkDelay(networkDelay);//延迟
        networkBean.setPacketLossRate(packetLossRate);//丢包率

        String UID = GlobalParams.getInstance().getUID();
        String date = DateUtils.getDateToStringLong(currentTime);

        // Formatted as "<date>_<UID>_<app version name>".
        networkBean.setClientVersion(date + "_" + UID + "_" + getVersionNumber()); //客户端版本

        String networkJson = !(mGson instanceof Gson) ? mGson.toJson(networkBean) : NBSGsonInstrumentation.toJson(mGson, networkBean);

        params.put("network", networkJson);//设备信息

        watchLivePresenter.uploadDevicesConfig(params);
    }

    /**
     * Reads this app's version name from PackageManager and caches it in versionName; it needs
     * mContext, which onCreate sets.
     */
    private String getVersionNumber() {
        //获取包管理者
        PackageManager packageManager = mContext.getPackageManager();
        try {
            //获取指定应用程序的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            //获取版本号
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the previously cached value is returned, which is null if no lookup has
            // succeeded yet.
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns "android <release> <brand> <model>", used as the device name in every upload.
     */
    private static String getDeviceType() {

        String model = Build.MODEL;
        String brand = Build.BRAND;
        return "android " + Build.VERSION.RELEASE + " " + brand + " " + model;
    }


    /**
     * Called on the main thread by the countdown started in startTimeDevice.
     */
    public abstract void endCourse();


    // 所有后台回调都不需要时，所有的页面都要去继承RoomUIinterface,在需要回调时 重写一个空方法就行
    @Override
    public void remoteAudioStatus(RemoteAudioStats remoteAudioStats) {

    }

    /**
     * Empty defaults for the remaining SDK callbacks; subclasses override only the ones they use.
     */
    @Override
    public void remoteVideoStatus(RemoteVideoStats remoteVideoStats) {

    }

    @Override
    public void localAudioStatus(LocalAudioStats localAudioStats) {

    }

    @Override
    public void localVideoStatus(LocalVideoStats localVideoStats) {

    }

    @Override
    public void onFirstRemoteVideoFrame(long uid, String streamId, int width, int height) {

    }

    @Override
    public void onLocalVoiceInteractionStarted() {

    }

    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> response) {

    }
}
