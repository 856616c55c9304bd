/*
 * Drives the loading screen that gathers everything needed to enter a class room and then opens
 * the matching room activity. initView copies the launch extras into GlobalParams. Once
 * permissions are granted, initPresenter starts a location request and a user-info request on
 * SplashPresenter. A successful user-info reply requests the course info, and when both course
 * info and location have arrived, getIpLocation asks for the room server configuration. Each
 * callback sets one of four boolean flags and writes shared values into GlobalParams and Constant
 * statics. A 50 ms timer turns those flags into a progress percentage and calls gotoRoom at 100,
 * while failure callbacks toast and most also finish the screen.
 */
package com.ixdetia.educationroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.smtt.sdk.QbSdk;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.SplashPresenter;
import com.ixdetia.educationroom.room.bean.LocationBean;
import com.ixdetia.educationroom.room.bean.ServerBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.room.live2.StandardActivityTwo;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.uicallbackinterface.SplashInterface;
import com.ixdetia.educationroom.util.EnterViewUtil;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.PermissionUtils;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.util.X5WebView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class JoinEducationActivity extends BaseActivityAar implements SplashInterface {
    /**
     * Player selectors for gotoRoom. Only AAR_VIDEO_VIEW_TWO opens StandardActivityTwo, and
     * showProgress always passes it.
     */
    private final static String AAR_VIDEO_VIEW_ONE = "1";
    private final static String AAR_VIDEO_VIEW_TWO = "2";
    private static String TAG_CLASS = JoinEducationActivity.class.getSimpleName();
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_SAFE_KEY = "KEY_SAFE_KEY";
    private static final String KEY_TIME_STAMP = "KEY_TIME_STAMP";
    private static final String KEY_EXPIRES_IN = "KEY_EXPIRES_IN";
    private static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    //地址是否获取
    private boolean isLocationSuccess = false;
    //默认课程信息未获取
    private boolean isCourseInfoSuccess = false;
    //用户信息是否获取
    private boolean isGetUserInfoSuccess = false;
    //是否已经获取ip纠正地址
    private boolean isIpLocationSuccess = false;
    /**
     * A new presenter is created on every initPresenter call. getUserInfoSuccess and getIpLocation
     * reuse it for the follow-up requests, so those callbacks depend on initPresenter having run
     * first.
     */
    private SplashPresenter mSplashPresenter;
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTvProgressNum;
    private TextView mTvStatusTip;
    private CourseInfo mCourseInfo;
    /**
     * Holds the progress timer. It is unsubscribed when progress reaches 100 or in onDestroy.
     */
    private Subscription mSubscription;
    private X5WebView x5LoadWebview;

    public JoinEducationActivity() {
    }

    /**
     * Builds the launch Intent. initView reads the extras back once; a missing expiresIn becomes 0
     * and missing strings become null.
     */
    public static Intent createIntent(Context context, String uid, String safeKey, String timeStamp, long expiresIn, String classId) {
        Intent intent = new Intent(context, JoinEducationActivity.class);
        intent.putExtra(KEY_USER_ID, uid);
        intent.putExtra(KEY_SAFE_KEY, safeKey);
        intent.putExtra(KEY_TIME_STAMP, timeStamp);
        intent.putExtra(KEY_EXPIRES_IN, expiresIn);
        intent.putExtra(KEY_CLASS_ID, classId);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_test_education;
    }

    @Override
    protected void findView() {
        mProgressBar = findViewById(R.id.pb_progress_bar);
        mTvProgressNum = findViewById(R.id.tv_progress_num);
        mTvStatusTip = findViewById(R.id.tv_status_tip);
        x5LoadWebview = findViewById(R.id.fl_load_web_view);
        // Closing only finishes the activity; onDestroy then stops the timer so no room is opened
        // afterwards.
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void initView() {
        // Kept for the network check in getServerConfigureSuccess.
        mContext = this;
        //获取屏幕宽高
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        GlobalParams.getInstance().setScreenWidth(screenWidth);
        GlobalParams.getInstance().setScreenHeight(screenHeight);
        //获取用户id，安全钥匙和动态钥匙
        GlobalParams.getInstance().setUID(getIntent().getStringExtra(KEY_USER_ID));
        GlobalParams.getInstance().setSafeKey(getIntent().getStringExtra(KEY_SAFE_KEY));
        GlobalParams.getInstance().setTimeStamp(getIntent().getStringExtra(KEY_TIME_STAMP));
        GlobalParams.getInstance().setExpires_in(getIntent().getLongExtra(KEY_EXPIRES_IN, 0L));
        // The class id extra is stored as the room id. All of these values are written before
        // initPresenter reads GlobalParams.getGlobalParams() for its requests.
        GlobalParams.getInstance().setRoomId(getIntent().getStringExtra(KEY_CLASS_ID));
        // If permissions are already granted, the requests start now. Otherwise the two result
        // callbacks below call initPresenter once PermissionUtils reports success.
        if (EnterViewUtil.create(this).permissionInit()) {
            initPresenter();
        }
    }

    private void initWebView() {
        // 初始化X5内核
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogAarUtil.e(TAG_CLASS, "QbSdk onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogAarUtil.e(TAG_CLASS, "QbSdk onViewInitFinished = " + arg0);
            }
        });
        // Loads Constant.BaseUrl, which RoomManager.setBaseUrl writes. The X5 init callbacks above
        // only log, so loading does not wait for them.
        x5LoadWebview.setWebViewSettings();
        x5LoadWebview.loadUrl(Constant.BaseUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.onRequestPermissionsResults(this, requestCode,
                permissions, grantResults)) {
            initPresenter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PermissionUtils.onActivityResults(this, requestCode)) {
            initPresenter();
        }
    }

    private void initPresenter() {
        //初始化数据并获取用户信息和学校接口地址
        mSplashPresenter = new SplashPresenter(this);
        //请求获取地址
        mSplashPresenter.locationReqService();
        HashMap<String, String> map = GlobalParams.getInstance().getGlobalParams();
        //获取用户信息
        mSplashPresenter.getUserInfo(map);
        showProgress();
    }

    private void showProgress() {
        // Ticks every 50 ms from 0 and caps the value at 20 per stage: one free stage plus one per
        // true flag, giving a cap of 20, 40, 60, 80 or 100. For example, with user info and course
        // info done, times is 3, so the value climbs to 60 at tick 60 (about 3 s) and holds there
        // until another flag turns true. Reaching 100 needs all four flags and at least 100 ticks,
        // about 5 s.
        mSubscription = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
                .map(aLong -> {
                    int timeNum = aLong.intValue();
                    int times = 1;
                    if (isCourseInfoSuccess) {
                        times++;
                    }

                    if (isGetUserInfoSuccess) {
                        times++;
                    }
                    if (isIpLocationSuccess) {
                        times++;
                    }
                    if (isLocationSuccess) {
                        times++;
                    }
                    return timeNum <= times * 20 ? aLong.intValue() : times * 20;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    // The status text follows the percentage band only, not which request has
                    // actually finished; for example, 30 always shows the course-info text.
                    if (aLong >= 0 && aLong < 25) {
                        mTvStatusTip.setText("获取用户信息...");
                    } else if (25 <= aLong && aLong < 50) {
                        mTvStatusTip.setText("获取课节信息...");
                    } else if (50 <= aLong && aLong < 75) {
                        mTvStatusTip.setText("获取直播间信息...");
                    } else
                        mTvStatusTip.setText("获取服务器信息...");
                })
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mTvStatusTip.setText("教室服务器连接失败，请重试");
                        finish();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The cap never exceeds 100, so at exactly 100 both branches run: the bar
                        // shows 100% and the room is opened.
                        if (integer <= 100) {
                            mProgressBar.setProgress(integer);
                            mTvProgressNum.setText(integer + "%");
                        }
                        if (integer >= 100) {
                            gotoRoom(mCourseInfo, AAR_VIDEO_VIEW_TWO);
                            mTvStatusTip.setText("教室服务器连接成功");
                            // Stops the ticks. The value stays at 100, so without this gotoRoom
                            // would run again every 50 ms.
                            mSubscription.unsubscribe();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so it cannot touch views or open a room after the activity is gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if (x5LoadWebview != null) {
            x5LoadWebview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 地址和课程信息都获取后，请求服务器配置
     */
    private void getIpLocation() {
        // Called from both locationSuccess and getCourseInfoSuccess, so whichever reply arrives
        // second passes this guard and sends the request.
        if (!isCourseInfoSuccess || !isLocationSuccess) {
            return;
        }
        if (mCourseInfo != null) {
            HashMap<String, String> map = new HashMap<>(5);
            map.put("userId", GlobalParams.getInstance().getUID());
            map.put("roomId", mCourseInfo.getClass_id());
            // The ip is sent empty, and the course's class_id fills both roomId and classId.
            map.put("ip", "");
            map.put("appId", GlobalParams.getInstance().getAppId());
            map.put("classId", mCourseInfo.getClass_id());
            mSplashPresenter.getServerConfigure(GlobalParams.getInstance().getiPLocationUrl(), map);
        }
    }

    private void gotoRoom(CourseInfo courseInfo, String aarVideoView) {
        // With no course info, this shows a toast and returns without finishing, leaving the
        // loading screen open.
        if (courseInfo == null) {
            toastShort(getResources().getString(R.string.course_info_out_empty));
            return;
        }
        // Both flags are always true when progress hits 100. If either is false, no room opens,
        // but the screen still finishes below.
        if (isGetUserInfoSuccess && isIpLocationSuccess) {
            // Current time in epoch seconds, compared with class_btime and class_etime, which must
            // be numeric second strings. With begin 1000 and end 4600, a time of 999 gives the
            // not-started toast, 4600 gives the ended toast, and 1000 to 4599 opens the room.
            long todayTime = System.currentTimeMillis() / 1000;
            if ("0".equals(mCourseInfo.getType())) {
                startActivity(LargeClassActivity.createIntent(this, courseInfo));
            } else if ("1".equals(mCourseInfo.getType())) {
                //直播
                if (AAR_VIDEO_VIEW_TWO.equals(aarVideoView)) {
                    //AAR播放器
                    startActivity(StandardActivityTwo.createIntent(this, courseInfo));
                }
            } else if ("2".equals(mCourseInfo.getType())) {
                //体验课
                if (todayTime < Long.valueOf(mCourseInfo.getClass_btime())) {
                    toastShort(getResources().getString(R.string.live_experience_no_time));
                } else if (todayTime >= Long.valueOf(mCourseInfo.getClass_etime())) {
                    toastShort(getResources().getString(R.string.live_experience_end_time));
                } else {
                    if (AAR_VIDEO_VIEW_TWO.equals(aarVideoView)) {
                        //AAR播放器
                        startActivity(StandardActivityTwo.createIntent(this, courseInfo));
                    }
                }
            } else if ("3".equals(mCourseInfo.getType())) {
                if (AAR_VIDEO_VIEW_TWO.equals(aarVideoView)) {
                    startActivity(StandardActivityTwo.createIntent(this, courseInfo));
                }
            } else {
                // Any type other than "0" to "3" only gets a toast.
                toastShort("课程类型不存在");
            }
        }

        LogAarUtil.i(TAG_CLASS, " courseInfo : " + courseInfo.toString());
        // Runs on every path past the null check, including the toast paths, so the loading screen
        // closes whether or not a room opened.
        finish();
    }

    @Override
    public void locationSuccess(BaseResponse<LocationBean> s) {
        // A null response leaves the flag false, so getIpLocation never passes its guard and
        // progress holds at 60 at most.
        if (s != null) {
            // The flag is set before getIpLocation is called below, so its guard sees location as
            // done.
            isLocationSuccess = true;
            //保存ip动态获取的服务器地址
            final String iPLocationUrl = s.getData().getIpLocation().getHostHttp();
            Constant.iPLocationUrl = iPLocationUrl;
            Constant.DocUrl = s.getData().getDocsWbUrl();
            Constant.SDKVideo_url = s.getData().getSdk().getHost();
            Constant.SDKVideo_port = s.getData().getSdk().getPort();
            Constant.SERVER_CLAUSE_URL = s.getData().getServerClause();
            // Ends in "/?code=" so a share code can be appended directly.
            Constant.SHARE_CLASS_ROOM_URL = s.getData().getClassroomUrl() + "/?code=";
            //是否使用阿里云oss上传图片
            Constant.OSS_SUPPORTED = s.getData().getOssSupported();
            //全局变量设置
            GlobalParams.getInstance().setiPLocationUrl(iPLocationUrl);
            GlobalParams.getInstance().setSdkHost(s.getData().getSdk().getHost());
            GlobalParams.getInstance().setSdkPort(s.getData().getSdk().getPort());
            GlobalParams.getInstance().setVideoProfile(s.getData().getVideoProfile().getDefaultX());
            // Sends the server configuration request now only if course info has already arrived.
            getIpLocation();
            LogAarUtil.i(TAG_CLASS, " locationSuccess location : " + s.toString());
            // The web view starts loading only after location info is received.
            initWebView();
        }
        LogAarUtil.i(TAG_CLASS, " locationSuccess isLocationSuccess : " + isLocationSuccess);
    }

    @Override
    public void getLocationError() {
        isLocationSuccess = false;
        LogAarUtil.i(TAG_CLASS, " getLocationError isLocationSuccess : " + isLocationSuccess);
        toastShort(R.string.msg_unknown_error);
        finish();
    }

    @Override
    public void showUnknownException() {
        LogAarUtil.i(TAG_CLASS, " showUnknownException ");
        toastShort(R.string.msg_unknown_error);
        finish();
    }

    @Override
    public void netChange(String tag, int code) {
        // Only code 0 closes the screen; every other code is ignored.
        if (code == 0) {
            toastShort(R.string.msg_operation_live_out);
            finish();
        }
    }

    @Override
    public void getCourseInfoSuccess(CourseInfo courseInfo) {
        // Set before getIpLocation is called at the end so its guard sees course info as done.
        isCourseInfoSuccess = true;
        LogAarUtil.i(TAG_CLASS, " getCourseInfoSuccess isCourseInfoSuccess : " + isCourseInfoSuccess);
        mCourseInfo = courseInfo;
        //设置直播地址
        GlobalParams.getInstance().setPushRtmp(courseInfo.getPush_rtmp());
        GlobalParams.getInstance().setPullRtmp(courseInfo.getPull_rtmp());
        //应用id
        GlobalParams.getInstance().setAppId(courseInfo.getAppId());
        //老师id
        GlobalParams.getInstance().setTeacherId(courseInfo.getTeacherId());
        GlobalParams.getInstance().setTeacherName(courseInfo.getTeacher_name());
        GlobalParams.getInstance().setAssitantId(courseInfo.getAssistantId());

        getIpLocation();
    }

    @Override
    public void getCourseInfoFailed(BaseResponse.ErrorInfoBean errorInfoBean) {
        isCourseInfoSuccess = false;
        LogAarUtil.i(TAG_CLASS, " getCourseInfoFailed isCourseInfoSuccess : " + isCourseInfoSuccess);
        // finish does not stop this method, so the toast and the RoomManager error report still
        // run. For other errno values the screen stays open with progress stalled.
        if (errorInfoBean.getErrno() == 102) {
            finish();
        }
        toastShort(errorInfoBean.getError());
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_COURSE_INFO_FAILED);
    }

    @Override
    public void getUserInfoSuccess(UserInfo s) {
        // Course info is requested only from here, so a null user leaves progress held at 20.
        if (s != null) {
            isGetUserInfoSuccess = true;
            LogAarUtil.i(TAG_CLASS, " getUserInfoSuccess isGetUserInfoSuccess : " + isGetUserInfoSuccess);
            GlobalParams.getInstance().setNickName(s.getNickName());
            //设置头像的地址
            GlobalParams.getInstance().setAvatar(s.getAvatar());
            //请求获取课程
            HashMap<String, String> map = GlobalParams.getInstance().getGlobalParams();
            mSplashPresenter.getCourseInfo(map);
        }
    }


    @Override
    public void getUserInfoFailed(BaseResponse.ErrorInfoBean error) {
        isGetUserInfoSuccess = false;
        LogAarUtil.i(TAG_CLASS, " getUserInfoFailed isGetUserInfoSuccess : " + isGetUserInfoSuccess);
        if (error.getErrno() == 102) {
            finish();
        }
        toastShort(error.getError());
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_GET_USER_INFO_FAILED);
    }

    @Override
    public void getServerConfigureSuccess(ServerBean serverBean) {
        ServerBean.ServerData.RoomServerBean roomServer = serverBean.getData().getRoomServer();
        String host = roomServer.getHost();
        String port = roomServer.getPort();
        Constant.SOCKET_URL_IP = host;
        Constant.SOCKET_URL_PORT = Integer.parseInt(port);
        Constant.SOCKET_URL = "ws://" + host + ":" + port;
        // The flag turns true only when the network is available and course info is present.
        // Otherwise progress holds at 80 and no room opens.
        if (Tools.isNetworkAvailable(mContext)) {
            Constant.popupType = true;
            if (mCourseInfo == null) {
                toastShort(getResources().getString(R.string.msg_network_error));
                return;
            }
            isIpLocationSuccess = true;
        } else {
            toastShort(getResources().getString(R.string.msg_network_error));
            dismissLoadingDialog();
        }
        LogAarUtil.i(TAG_CLASS, " onSuccess isIpLocationSuccess : " + isIpLocationSuccess);
    }

    @Override
    public void getServerConfigureFailed(Throwable throwable) {
        // Reports ERROR_CODE_GET_SERVER_INFO_FAILED to the host listener and closes the screen.
        isIpLocationSuccess = false;
        LogAarUtil.i(TAG_CLASS, " onError isIpLocationSuccess : " + isIpLocationSuccess);
        toastShort(throwable.getLocalizedMessage());
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_GET_SERVER_INFO_FAILED);
        finish();
    }

    /**
     * NBS监控相关代码
     */

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override below brackets its super call with NBS begin and end calls so
        // the agent can time that phase.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
