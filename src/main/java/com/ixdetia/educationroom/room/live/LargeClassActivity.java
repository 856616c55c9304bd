/*
 * Runs the student view of a large live class. A WebSocket service carries room signaling, an RTC
 * helper shows teacher, mixed or own on-mic video, and chat, courseware and member tabs sit beside
 * a document web view. initView binds the service; once it connects, the pager is built and a join
 * message repeats until onUserSelfJoinRoom answers. That answer enters the SDK room, loads the
 * document page, starts watch-time reports and schedules the end-of-class exit. Socket messages
 * parsed by RoomMessageType and SDK callbacks land here, members live in the shared RoomStore, and
 * showVideo picks what to display.
 */
package com.ixdetia.educationroom.room.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.smtt.sdk.QbSdk;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomManager;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.BaseLiveActivityAar;
import com.ixdetia.educationroom.room.RoomMessageType;
import com.ixdetia.educationroom.room.RoomPresenter;
import com.ixdetia.educationroom.room.RoomSocketMsg;
import com.ixdetia.educationroom.room.UploadFilePresenter;
import com.ixdetia.educationroom.room.adapter.LargeClassPagerAdapter;
import com.ixdetia.educationroom.room.bean.JoinResDataBean;
import com.ixdetia.educationroom.room.bean.UploadImageBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RemoteManager;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.largeclass.ChatFragment;
import com.ixdetia.educationroom.room.largeclass.CoursewareFragment;
import com.ixdetia.educationroom.room.largeclass.PersonFragment;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.EnterUserInfo;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.room.sdk.TTTSDK;
import com.ixdetia.educationroom.room.socket.Networks;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ixdetia.educationroom.room.socket.WsListener;
import com.ixdetia.educationroom.uicallbackinterface.LiveViewTypeUI;
import com.ixdetia.educationroom.uicallbackinterface.UploadFileUI;
import com.ixdetia.educationroom.util.ImagePathUtil;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.MaterialBadgeTextView;
import com.ixdetia.educationroom.util.SendUtils;
import com.ixdetia.educationroom.util.X5WebView;
import com.ixdetia.educationroom.weiget.MessageDialog;
import com.ixdetia.educationroom.weiget.NetStatusView;
import com.bribetix.bean.IxdeTiaFrame;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @describe 大班直播
 */
public class LargeClassActivity extends BaseLiveActivityAar
        implements RoomSocketMsg, UploadFileUI, LiveViewTypeUI {
    public NBSTraceUnit _nbs_trace;

    private static final String LOG_TAG = "LargeClassActivity";
    /**
     * Intent extra key under which createIntent stores the CourseInfo parcel and initView reads it
     * back; the two must match or mCourseInfo is null in initView.
     */
    private static final String KEY_COURSE_INFO = "key_course_info";

    /**
     * Zoom button shown only while the class is on (courseStart shows it, courseLeave hides it);
     * tapping it opens the full-screen video layout.
     */
    private ImageView mIvVideoZoom;
    /**
     * Container that receives the video view in landscape full-screen mode; its size is set by
     * setTeacherVideoLayoutParams alongside the inline container.
     */
    private FrameLayout mFlFullVideoLayout;
    /**
     * Landscape overlay; onConfigurationChanged shows it in landscape and hides it otherwise, and
     * courseLeave checks its visibility to decide whether to leave full screen.
     */
    private RelativeLayout mRlFullScreenLayout;

    private NetStatusView ping_state_root;
    private RelativeLayout video_root;
    private ImageView no_startclass_bg;
    private FrameLayout teacher_vedio_root;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private RelativeLayout lm_left_one;
    private ImageView largeclass_notice_img;
    private MaterialBadgeTextView large_mbtv_notice_num;
    private ImageView land_image_view_share;
    private ImageView no_teacher_class;
    private TextView no_startclass_tv;
    /**
     * Document web view, sized to 16:9 and loaded by initWebView after the join response; it also
     * becomes the full-screen content when showFullScreenLayout is called with true.
     */
    private X5WebView x5DocWebview;
    private ImageView largeclass_lm_img;
    private RelativeLayout notice_root;
    private TextView notice_tv;
    private ImageView notice_close_img;
    private ImageView live_close;
    private ImageView to_invisible_bt;
    private LinearLayout no_class_root;
    /**
     * Page order is fixed by initFragment: index 0 chat, 1 courseware, 2 person. Every cast of
     * fragments.get(n) in this class depends on that order.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private ImageView video_loading_img;
    private Animation mLoadingAnimation;
    private String title_name;
    private String timeStart;
    private String timeEnd;
    /**
     * Wall-clock milliseconds of the last accepted raise-hand click; starting at 0 makes the first
     * click pass the 60,000 ms gate.
     */
    long lastRaiseHandTime = 0;
    /**
     * Screen pixel size, read once by the first setTeacherVideoLayoutParams call; both zero means
     * not yet measured. Also used to size the exit dialog and the document web view.
     */
    private int mapWidth;
    private int mapHeight;
    private String mUserId;
    private String mTeacherId;
    private String assitanId;

    LargeClassPagerAdapter largeClassPagerAdapter;
    /**
     * Set when this user is put on mic; the next successful frame upload sends the device config
     * once and clears it, and a refusal or mic interruption clears it too.
     */
    private boolean isUploadAddDevice = false;
    private RemoteManager remoteManager;
    /**
     * Mirrors the server's class state: set from the join response and by courseStart and
     * courseLeave; it gates video display, raise-hand and the watch-time reports.
     */
    private boolean classOn;
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;
    private String mNotice;
    /**
     * Chat messages from senders not yet known to RoomStore, keyed by sender id, held until
     * getUserInfo delivers that sender and flushes them into the chat page.
     */
    private Map<String, List<ChatMessageBean>> mNoUserInfoMessageMap;
    private UploadFilePresenter uploadFilePresenter;
    private boolean isHasShowWifi = false;//网络不在wifi只提示一次公告
    private Gson gson = new Gson();
    private RoomPresenter mPresenter;
    private String mRoomId;
    private RoomLiveHelp mRoomLiveHelp;
    /**
     * Set by webSocketDiSuccessful; when the next join answer says the class is on,
     * onUserSelfJoinRoom takes the RemoteManager reconnection path instead of re-entering the SDK
     * room.
     */
    private boolean brokenWebSockets = false;//是否为断线重连
    private boolean mIsWebView;
    private String pullRtmp;
    /**
     * One-shot timer that opens the class-state screen with code 8 once the end time plus grace
     * has passed; each join answer replaces it.
     */
    private Subscription sendClassEndDelay;
    /**
     * Teacher media id as reported by the RTC SDK (onUserEnableVideo) and by the socket (join
     * answer or streamOpened); teacher video opens only when both are non-empty and equal.
     */
    private String mTeacherSDKDeviceId, mTeacherSocketDeviceId;
    /**
     * Handles for the periodic watch-time report, the repeating join message and the spinner-hide
     * timer; onDestroy cancels them.
     */
    private Subscription mUploadUserLongTimeSubscription;
    private Subscription mSendJsonRoomSubscribe;
    private Subscription mLoadingImgSubscribe;
    /**
     * 课程的详情信息
     */
    private CourseInfo mCourseInfo;


    /**
     * Builds the launch intent carrying the course; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context, such as the application, start it.
     */
    public static Intent createIntent(Context context, CourseInfo courseInfo) {
        Intent intent = new Intent(context, LargeClassActivity.class);
        intent.putExtra(KEY_COURSE_INFO, courseInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public void onResume() {
        // Tracing agent calls bracket the super call; the web view is resumed here and paused in
        // onPause so its page runs only while the activity is in the foreground.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (x5DocWebview != null) {
            x5DocWebview.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.ixdetia.educationroom.room.live.LargeClassActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (x5DocWebview != null) {
            x5DocWebview.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown runs in order: stop timers and clear the shared RoomStore, leave the SDK room,
        // send the exit message, shut down the socket service, then unbind. RoomStore is a
        // singleton, so clearing it here keeps the next room from inheriting this room's users and
        // teacher.
        x5DocWebview.destroy();
        stopSendJoinRoom();
        RoomStore.getInstance().removeAllRoomUsers();
        RoomStore.getInstance().removeAllConnectedUsers();
        RoomStore.getInstance().removeTeacherUserInfo();

        if (video_loading_img != null){
            video_loading_img.clearAnimation();
        }
        if (mLoadingImgSubscribe != null && !mLoadingImgSubscribe.isUnsubscribed()) {
            mLoadingImgSubscribe.unsubscribe();
        }

        if (mRoomLiveHelp != null) {
            mRoomLiveHelp.exitHelp();
            mRoomLiveHelp = null;
        }

        if (x5DocWebview != null) {
            x5DocWebview.destroy();
        }

        if (mUploadUserLongTimeSubscription != null) {
            mUploadUserLongTimeSubscription.unsubscribe();
            mUploadUserLongTimeSubscription = null;
        }

        ping_state_root.cancel();
        // roomError is set only by error() for codes 104 and 105; in those cases no exit-room
        // message is sent.
        if (!roomError) {
            SendUtils.sendExitRoomMessage(mRoomId, mUserId);
            roomError = false;
        }

        if (mPresenter != null) {
            mPresenter.unsubscribeTasks();
        }
        // Constant.wsService is a static shared reference; listeners are removed and the reference
        // cleared so no later screen reuses a service whose shutdown has begun.
        if (Constant.wsService != null) {
            Constant.wsService.removeAllListeners();
            Constant.wsService.prepareShutdown();
            Constant.wsService = null;
        }
        // Pairs with the bindService call in initView.
        unbindService(stWsConnection);
        if (sendClassEndDelay != null && !sendClassEndDelay.isUnsubscribed()) {
            sendClassEndDelay.unsubscribe();
        }
        sendClassEndDelay = null;

        brokenWebSockets = false;
        super.onDestroy();


    }

    /**
     * Socket events: a first connection starts join messages with reconnect flag 0, a reconnection
     * uses flag 1, a disconnection stops the join timer, and each payload is handed to
     * RoomMessageType, which calls back into the RoomSocketMsg methods here.
     */
    private WsListener notifyListener = new WsListener() {
        @Override
        public void onSocketConnected() {
            startSendJoinRoom(0, mCourseInfo);
        }

        @Override
        public void webSocketDiSuccessful() {
            // The flag is read by onUserSelfJoinRoom when the reconnection's join answer arrives,
            // and is cleared only in onDestroy.
            startSendJoinRoom(1, mCourseInfo);
            brokenWebSockets = true;
        }

        @Override
        public void handleData(String json, String sSeqID) {
            // get() is called at once, so RoomMessageType receives this activity directly; a new
            // parser instance is made for each incoming message.
            WeakReference<LargeClassActivity> stActivityWeakReference = new WeakReference<>(LargeClassActivity.this);
            new RoomMessageType(stActivityWeakReference.get()).appendData(json, sSeqID);
        }

        @Override
        public void webSocketDisIng() {
            stopSendJoinRoom();
        }
    };


    private ServiceConnection stWsConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            // The cast holds because the bound service is the local WebSocketService, whose binder
            // exposes the service object.
            WebSocketService.ServiceBinder binder = (WebSocketService.ServiceBinder) iBinder;
            WebSocketService service = binder.getService();  // 获取service对象，就可以调用service里面的方法
            // The pager is built here, not in initView, so largeClassPagerAdapter stays null until
            // the service connects. onUserSelfJoinRoom and addUserInfo use it; the join that
            // produces those callbacks is only sent after the listener registered below sees the
            // connection.
            initViewpager();
            // An existing static service reference is kept; the listener is registered on the
            // newly bound service either way.
            if (Constant.wsService == null) {
                Constant.wsService = service;
            }
            // 注册监听事件
            service.registerListener(notifyListener);
            // Starts the header view's network probe against the socket host.
            ping_state_root.PingHttp("4", "64", "1", Constant.SOCKET_URL_IP);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Losing the service is fatal: the join timer stops, the socket-disconnected error is
            // recorded with RoomManager and the activity closes.
            toastShort(getResources().getString(R.string.no_know_error));
            stopSendJoinRoom();
            RoomManager.getInstance().setError(RoomManager.ERROR_CODE_SOCKET_DISCONNECTED);
            finish();
        }
    };

    /**
     * Wires the three tab pages. Leaving page 0 hides the chat input. An offscreen limit of 3
     * covers all other pages, so no fragment is torn down while swiping, and setupWithViewPager
     * labels the tabs from titles.
     */
    private void initViewpager() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (position != 0) {
                    ((ChatFragment) fragments.get(0)).hideEditText();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        viewpager.setOffscreenPageLimit(3);
        largeClassPagerAdapter = new LargeClassPagerAdapter(getSupportFragmentManager(),
                titles, fragments);
        viewpager.setAdapter(largeClassPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window when the chat keyboard opens instead of resizing the layout,
        // so the video area keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_largeclass_land;
    }

    @Override
    protected void findView() {
        ping_state_root = (NetStatusView) findViewById(R.id.ping_state_root);
        video_root = (RelativeLayout) findViewById(R.id.video_root);
        no_startclass_bg = (ImageView) findViewById(R.id.no_startclass_bg);
        teacher_vedio_root = (FrameLayout) findViewById(R.id.teacher_vedio_root);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        no_class_root = (LinearLayout) findViewById(R.id.no_class_root);
        no_teacher_class = (ImageView) findViewById(R.id.no_teacher_class);
        no_startclass_tv = (TextView) findViewById(R.id.no_startclass_tv);
        x5DocWebview = (X5WebView) findViewById(R.id.doc_webview);
        mFlFullVideoLayout = (FrameLayout) findViewById(R.id.fl_full_video_layout);
        mRlFullScreenLayout = (RelativeLayout) findViewById(R.id.rl_full_screen_layout);
        to_invisible_bt = (ImageView) findViewById(R.id.to_invisible_bt);
        largeclass_notice_img = (ImageView) findViewById(R.id.largeclass_notice_img);
        large_mbtv_notice_num = (MaterialBadgeTextView) findViewById(R.id.large_mbtv_notice_num);
        land_image_view_share = (ImageView) findViewById(R.id.land_image_view_share);
        largeclass_lm_img = (ImageView) findViewById(R.id.largeclass_lm_img);
        notice_root = (RelativeLayout) findViewById(R.id.notice_root);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        notice_close_img = (ImageView) findViewById(R.id.notice_close_img);
        video_loading_img = (ImageView) findViewById(R.id.video_loading_img);
        live_close = (ImageView) findViewById(R.id.live_close);
        mIvVideoZoom = (ImageView) findViewById(R.id.iv_video_zoom);
        lm_left_one = (RelativeLayout) findViewById(R.id.lm_left_one);
        // Reload button for the document page; initView attaches its throttled click handler.
        ivLargeLoadWebView = (ImageView) findViewById(R.id.iv_large_load_web_view);
    }

    private ImageView ivLargeLoadWebView;

    @Override
    protected void initView() {
        // The SDK is initialized with the app id before RoomLiveHelp, which drives it, is created.
        TTTSDK.init(getApplicationContext(),
                GlobalParams.getInstance().getAppId(), this);
        mRoomLiveHelp = new RoomLiveHelp(this, this);
        mPresenter = new RoomPresenter(this);
        uploadFilePresenter = new UploadFilePresenter(this);
        // The activity must be started through createIntent; without the extra, mCourseInfo is
        // null and the following reads fail.
        mCourseInfo = getIntent().getParcelableExtra(KEY_COURSE_INFO);
        mRoomId = mCourseInfo.getClass_id();
        // Room and assistant ids are published in GlobalParams so other room components can read
        // them.
        GlobalParams.getInstance().setRoomId(mRoomId);
        assitanId = mCourseInfo.getAssistantId();
        GlobalParams.getInstance().setAssitantId(assitanId);
        mUserId = GlobalParams.getInstance().getUID();
        mTeacherId = mCourseInfo.getTeacherId();
        title_name = mCourseInfo.getClass_name();
        pullRtmp = mCourseInfo.getPull_rtmp();
        timeStart = mCourseInfo.getClass_btime();
        timeEnd = mCourseInfo.getClass_etime();
        mNotice = mCourseInfo.getNotice();
        Integer.parseInt(mCourseInfo.getSeat_num());


        // Lays out the video area in "normal" mode with ratio 1.3334 before any join answer; this
        // first call also measures the screen.
        setTeacherVideoLayoutParams("normal", 1.3334);
        // The notice badge shows only when the course carries a notice; tapping the notice icon
        // hides it again.
        if (!TextUtils.isEmpty(mNotice)) {
            large_mbtv_notice_num.setVisibility(View.VISIBLE);
        } else {
            large_mbtv_notice_num.setVisibility(View.GONE);
        }
        ping_state_root.setCourseName(mCourseInfo.getClass_name());
        ping_state_root.setDate(this, timeStart, timeEnd, mCourseInfo.getType());
        ping_state_root.setCourseRoomId(mCourseInfo.getClass_id());

        //fragments初始化
        initFragment();

        // 绑定启动service
        Intent bindintent = WebSocketService.createIntent(this);
        // BIND_AUTO_CREATE creates the service if needed; everything socket-related waits for
        // onServiceConnected.
        bindService(bindintent, stWsConnection, BIND_AUTO_CREATE);

        initListener();
        // throttleFirst drops repeat taps within 200 ms, so a burst of taps reloads the page once.
        RxView.clicks(ivLargeLoadWebView).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        x5DocWebview.reload();
                    }
                });
    }

    /**
     * The order of the add calls defines the page indices used throughout the class, and titles
     * must follow the same order.
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setDate(mRoomId, GlobalParams.getInstance().getUID());
        fragments.add(chatFragment);

        CoursewareFragment coursewareFragment = new CoursewareFragment();
        // Passes the role string "3", the same value the document URL and initSDKView use.
        coursewareFragment.setDate(mRoomId, String.valueOf(3), mUserId);
        fragments.add(coursewareFragment);
        fragments.add(new PersonFragment());
        titles = new ArrayList<>();
        titles.add("聊天");
        titles.add("课件");
        titles.add("人员");
    }

    private void showShareWindow() {
        // Rewrites the timeStart field in place, replacing every '.' with '-'; later readers see
        // the rewritten value. ping_state_root.setDate already received the original, because
        // initListener runs after it.
        if (timeStart != null && timeStart.contains(".")) {
            timeStart = timeStart.replace(".", "-");
        }
        // The share link is built from Constant.BaseUrl and the room id and passed as both the
        // page and the link argument.
        String shareUrl = String.format("%s/edu/room-share?id=%s", Constant.BaseUrl, mRoomId);
        RoomManager.getInstance().setShareWindow(
                this,
                shareUrl,
                "http://media.example/share/144_ic_launcher_APP.png",
                title_name,
                String.format("直播时间:%s", timeStart),
                shareUrl, mRoomId);

    }

    /**
     * The show animation slides the notice from minus one own width to its place over 100 ms and
     * is created once, then reused; the text falls back to a placeholder when the course has no
     * notice.
     */
    private void roomNoticePopWindow() {
        if (mShowAction == null) {
            mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            mShowAction.setDuration(100);
        }

        notice_root.startAnimation(mShowAction);
        notice_root.setVisibility(View.VISIBLE);
        notice_tv.setText(String.format("公告:%s", TextUtils.isEmpty(mNotice) ? "暂无公告" : mNotice));
    }

    private void initSDKView() {
        // mUserId must parse as a long here or Long.parseLong throws; the outcome arrives through
        // enterRoomSuccess or enterRoomFail.
        mRoomLiveHelp.enterRoom(1, 3, mRoomId, Long.parseLong(mUserId), false);
    }


    private void initWebView() {
        x5DocWebview.setWebViewSettings();
        // When the X5 extension is missing, QbSdk is allowed to download without Wi-Fi.
        if (x5DocWebview.getX5WebViewExtension() == null) {
            QbSdk.setDownloadWithoutWifi(true);
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) x5DocWebview.getLayoutParams();
        // Height is the captured screen width minus the header, width keeps 16:9. Example:
        // mapWidth 1080 and a 120 px header give a 960 by 1706 view.
        layoutParams.height = mapWidth - ping_state_root.getHeight();
        layoutParams.width = layoutParams.height * 16 / 9;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        x5DocWebview.setLayoutParams(layoutParams);

        // Initial scale is a percentage relative to 540: mapHeight 1920 gives 540/1920*100 = 28,
        // mapHeight 480 gives 480/540*100 = 88.
        if (mapHeight > 540) {
            x5DocWebview.setInitialScale((int) (540.0f / mapHeight * 100));
        } else {
            x5DocWebview.setInitialScale((int) (mapHeight / 540.0f * 100));
        }

        // The document page gets the class id, role 3, user id, app id and IP location as query
        // parameters.
        String docURL = Constant.DocUrl + "?classId=" + mRoomId + "&role=3&userId=" +
                mUserId + "&appId=" + GlobalParams.getInstance().getAppId()
                + "&ipLocation=" + Constant.iPLocationUrl;
        LogAarUtil.e("webview",docURL);
        x5DocWebview.loadUrl(docURL);
    }


    @Override
    public void onUserSelfJoinRoom(JoinResDataBean joinResDataBean, double ratio,
                                   List<UserInfo> roomUserList, List<UserInfo> connectedUserList) {
        LogAarUtil.v(LOG_TAG, " onUserSelfJoinRoom ");
        // The join is answered, so the repeating join message stops first.
        stopSendJoinRoom();
        classOn = joinResDataBean.getData().isClassOn();
        setTeacherVideoLayoutParams(joinResDataBean.getData().getMode(), ratio);

        // An all-chat ban in the join answer bans this user's own chat input.
        if (joinResDataBean.getData().isChatAllBanned()) {
            setUserSpeak(mUserId, true);
        }

        if (remoteManager == null) {
            remoteManager = new RemoteManager(this);
        }

        // The SDK role is 2 only if the class is on and this user's id is in the connected list;
        // otherwise it is 3, and the SDK is told so.
        boolean isUserConenct = false;
        if (classOn) {
            if (!connectedUserList.isEmpty()) {
                for (UserInfo userInfo : connectedUserList) {
                    if ((GlobalParams.getInstance().getUID()).equals(userInfo.getId())) {
                        GlobalParams.getInstance().setSdkRole(2);
                        isUserConenct = true;
                    }
                }
            }
        }
        if (!isUserConenct) {
            GlobalParams.getInstance().setSdkRole(3);
            mRoomLiveHelp.setClientRole(3);
        }


        // A reconnection while the class is on lets RemoteManager re-link the connected users with
        // the existing SDK session. Any other join, including a reconnection while the class is
        // off, runs full setup: SDK room entry, document load, first "0" watch report, periodic
        // reports and device config.
        if (brokenWebSockets && classOn) {
            remoteManager.largebrokenWebConnectList(connectedUserList, mRoomLiveHelp, this);
        } else {
            initSDKView();
            initWebView();
            sendUploadUserLongTime(classOn, "", "0", mPresenter);
            startUploadUserLongTime();
            sendUploadDevicesConfig(mPresenter);
        }

        //处理连麦用户
        roomUserList.removeAll(connectedUserList);
        //移除老师和助教
        for (int i = 0; i < roomUserList.size(); i++) {
            // Moves the teacher and assistant out of the regular list into RoomStore. The i--
            // undoes the index shift from remove. Example: [teacher, s1] at i=0 removes the
            // teacher, i becomes -1, then the loop's i++ checks s1 at index 0.
            if (mTeacherId.equals(roomUserList.get(i).getId())) {
                RoomStore.getInstance().setTeacherUserInfo(roomUserList.remove(i));
                i--;
                continue;
            }

            if (!TextUtils.isEmpty(assitanId) && assitanId.equals(roomUserList.get(i).getId())) {
                RoomStore.getInstance().setAssistantUserInfo(roomUserList.remove(i));
                i--;
            }


        }

        /*用户进入判断老师是否在教室流media*/
        String teacherMedia = joinResDataBean.getData().getStreamCamera();
        // The join answer's camera stream JSON names who is streaming. If it is the teacher, the
        // socket media id is stored; on a reconnection the SDK id is set to match, so
        // checkTeacherDeviceId passes without waiting for onUserEnableVideo. No stream clears the
        // socket id, so teacher video stays closed until streamOpened.
        if (!TextUtils.isEmpty(teacherMedia)) {
            JoinResDataBean.StreamCameraBean streamCameraBean =
                    NBSGsonInstrumentation.fromJson(gson, teacherMedia, JoinResDataBean.StreamCameraBean.class);
            if (streamCameraBean != null) {
                if (streamCameraBean.getUserId().equals(mCourseInfo.getTeacherId())) {
                    this.mTeacherSocketDeviceId = streamCameraBean.getMediaId();
                    if (brokenWebSockets) {//断网重连
                        this.mTeacherSDKDeviceId = streamCameraBean.getMediaId();
                    }
                    UserInfo userInfo = RoomStore.getInstance().getTeacherUserInfo();
                    if (userInfo != null) {
                        userInfo.setMediaId(streamCameraBean.getMediaId());
                    }
                }
            }
        } else {
            this.mTeacherSocketDeviceId = "";
        }

        // RemoteManager receives the remaining regular users, the server's user count and the
        // connected list; the person tab title then shows the server's count.
        remoteManager.onUserListJoinRoom(roomUserList, joinResDataBean.getData().getUserNum(), connectedUserList);


        largeClassPagerAdapter.setPageTitle(2, "人员(" + joinResDataBean.getData().getUserNum() + ")");

        ((PersonFragment) fragments.get(2)).refresh();


        // Routes through courseStart or courseLeave so the join answer and later live events apply
        // the same UI state.
        if (classOn) {
            courseStart("");
        } else {
            courseLeave("");
        }

        ping_state_root.startTime();

        // timeEnd is epoch seconds; the exit time adds 20 minutes and 2 seconds. Example: timeEnd
        // "1000" gives 1,000,000 + 1,200,000 + 2,000 = 2,202,000 ms. If that is already past,
        // error 2201 is set and state screen 8 opens; otherwise a one-shot timer fires after the
        // remaining milliseconds.
        long currentTime = System.currentTimeMillis();

        //20min = 1200000
        long classEndTime = Long.parseLong(timeEnd) * 1000 + 20 * 60 * 1000 + 2000;
        //EndTime>当前时间,说明未结束
        if (currentTime > classEndTime) {
            RoomManager.getInstance().setError(2201);
            startClassStateActivity(8, true);
        } else {
            if (sendClassEndDelay != null) {
                sendClassEndDelay.unsubscribe();
            }
            sendClassEndDelay = Observable.timer(classEndTime - currentTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    startClassStateActivity(8, true);
                }
            });

        }


    }


    @Override
    public void courseStart(String roomId) {
        // Class start: shows the zoom button, hides the not-started views, tells the courseware
        // page courseware is available, updates the header and tries to show video.
        classOn = true;
        mIvVideoZoom.setVisibility(View.VISIBLE);
        no_startclass_bg.setVisibility(View.GONE);
        no_startclass_tv.setVisibility(View.GONE);
        ((CoursewareFragment) fragments.get(1)).switchNoCourseware(false);
        ping_state_root.setClassOn(classOn);
        showVideo();
    }


    @Override
    public void courseLeave(String roomId) {
        // Class end resets video state: full screen is left, the spinner is hidden at once, and
        // audio is restored if local live was on. Connected users are cleared, both open flags
        // reset so the next showVideo sets up again, and the not-started notice (state 1) appears.
        classOn = false;
        mIvVideoZoom.setVisibility(View.GONE);
        ((CoursewareFragment) fragments.get(1)).switchNoCourseware(true);
        if (mRlFullScreenLayout.getVisibility() == View.VISIBLE) {
            hiddenFullScreenLayout();
        }
        ping_state_root.setClassOn(classOn);
        stopLoadingImg(false);
        if (isInitLive) {
            isInitLive = false;
            mRoomLiveHelp.controlLocalAudio(true);
        }
        //清除连麦的人员
        RoomStore.getInstance().removeAllConnectUserToUserList();
        ((PersonFragment) fragments.get(2)).refresh();
        mRoomLiveHelp.muteRemoteMixVideoStream(false);
        mVideoMixerOpen = false;
        mVideoTeacherOpen = false;
        teacher_vedio_root.setVisibility(View.GONE);
        teacher_vedio_root.removeAllViews();
        no_class_root.setVisibility(View.VISIBLE);
        no_teacher_class.setVisibility(View.GONE);
        noticeState(1);
    }


    /**
     * 提供房间的基础信息,每分钟一次
     */
    private void startSendJoinRoom(int reconnect, CourseInfo courseInfo) {
        mSendJsonRoomSubscribe = Observable.interval(0, 1, TimeUnit.MINUTES)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        SendUtils.sendJoinRoomMessage(
                                courseInfo,
                                mUserId,
                                GlobalParams.getInstance().getNickName(),
                                GlobalParams.getInstance().getAvatar(),
                                reconnect
                        );
                    }
                });
    }


    /**
     * Nulling the handle lets a later start run again, and repeated calls do nothing.
     */
    private void stopSendJoinRoom() {
        if (mSendJsonRoomSubscribe != null && !mSendJsonRoomSubscribe.isUnsubscribed()) {
            mSendJsonRoomSubscribe.unsubscribe();
            mSendJsonRoomSubscribe = null;
            LogAarUtil.v(LOG_TAG, " stopSendJoinRoom ");
        }
    }

    /**
     * 每10秒钟,学生观看时长上传服务
     */
    private void startUploadUserLongTime() {
        // The first periodic report starts after 10 s because the "0" report is already sent
        // directly from onUserSelfJoinRoom. Later reports pass "1". A rejoin replaces the earlier
        // interval.
        if (mUploadUserLongTimeSubscription != null) {
            mUploadUserLongTimeSubscription.unsubscribe();
        }
        mUploadUserLongTimeSubscription = Observable.interval(10, 10, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // classOn is read at each tick, so the reports follow class start and end.
                        sendUploadUserLongTime(classOn, "", "1", mPresenter);
                    }
                });
    }


    /**
     * Builds the exit dialog at two thirds of the screen size. onCancelClick reports watch time
     * with the early-exit reason and finishes; onCommitClick only dismisses. Both the back key and
     * the close button open it.
     */
    private void exitRoomDialog() {
        final MessageDialog exitDialog = new MessageDialog(this);
        exitDialog.setHeight(mapHeight * 2 / 3);
        exitDialog.setWidth(mapWidth * 2 / 3);
        exitDialog.setHint(R.string.mes_hint);
        exitDialog.setContent(R.string.exit_room_dialog);
        exitDialog.setLeftButton(R.string.confirm);
        exitDialog.setRightButton(R.string.cancle);
        exitDialog.setMessageDialogListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onCancelClick(MessageDialog dialog) {
                sendUploadUserLongTime(classOn,
                        getResources().getString(R.string.live_early_refund),
                        "1",
                        mPresenter);

                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                finish();

            }

            @Override
            public void onCommitClick(MessageDialog dialog) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        });
        exitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns a picked image; a missing intent or URI is ignored. Results
        // arrive in imageUploadOssSuc or imageUploadSuccess, which post the image to chat.
        if (requestCode == 2 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String imagePath = ImagePathUtil.getImageAbsolutePath(this, uri);
                // With OSS_SUPPORTED equal to 1 the file goes through uploadFileOss; its file name
                // embeds the current epoch seconds, while the timeStamp parameter comes from
                // GlobalParams.
                if (Constant.OSS_SUPPORTED ==1){
                    HashMap<String,String> params = new HashMap<>(6);
                    params.put("UID", GlobalParams.getInstance().getUID());
                    params.put("safeKey", GlobalParams.getInstance().getSafeKey());
                    String time = String.valueOf(System.currentTimeMillis()/1000);
                    params.put("timeStamp", GlobalParams.getInstance().getTimeStamp());
                    params.put("type","chat");
                    params.put("fileName", String.format("android_edu_%s.jpg", time));
                    params.put("classId", mRoomId);
                    mPresenter.uploadFileOss(params,imagePath);

                }else {
                    //老照片上传
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
                    String base64 = ImagePathUtil.bitmapToBase64(bitmap);
                    HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
                    globalParams.put("type", "chat");
                    globalParams.put("imgBase64", base64);
                    globalParams.put("classId", mRoomId);
                    mPresenter.uploadFile(globalParams);
                }


            }

        }

    }

    /**
     * @param state 0直播 1暂未开课  2 wifi
     */
    private void noticeState(int state) {
        // Every state hides the teacher video container and shows the no-class area. State 0 loads
        // a remote placeholder with a local drawable as placeholder and error image; state 1 shows
        // the not-started image and text.
        LogAarUtil.e(LOG_TAG, "noticeState = " + state);
        switch (state) {
            case 0:
                teacher_vedio_root.setVisibility(View.GONE);
                no_class_root.setVisibility(View.VISIBLE);
                no_teacher_class.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load("http://site.example/res/tpl/default/img/jiaoyu.png")
                        .error(R.drawable.bg_not_started_1080)
                        .placeholder(R.drawable.bg_not_started_1080)
                        .into(no_teacher_class);


                no_startclass_tv.setVisibility(View.GONE);
                no_startclass_bg.setVisibility(View.GONE);
                break;
            case 1:
                teacher_vedio_root.setVisibility(View.GONE);
                no_class_root.setVisibility(View.VISIBLE);
                no_teacher_class.setVisibility(View.GONE);
                no_class_root.setBackgroundResource(R.drawable.bg_not_started_1080);
                no_startclass_tv.setVisibility(View.VISIBLE);
                no_startclass_bg.setVisibility(View.VISIBLE);
                no_startclass_bg.setImageResource(R.drawable.no_start_class_img);
                no_startclass_tv.setText(getString(R.string.large_no_class));
                break;
            // State 2 is the mobile-data warning; setting isHasShowWifi makes later mobile events
            // and enterRoomSuccess resume video instead of warning again.
            case 2:
                teacher_vedio_root.setVisibility(View.GONE);
                no_class_root.setVisibility(View.VISIBLE);
                no_teacher_class.setVisibility(View.GONE);
                no_class_root.setBackgroundResource(R.drawable.bg_not_started_1080);
                no_startclass_tv.setVisibility(View.VISIBLE);
                no_startclass_bg.setVisibility(View.VISIBLE);
                no_startclass_bg.setImageResource(R.drawable.largeclass_no_wifi_network_img);
                no_startclass_tv.setText(getString(R.string.no_use_wifi_tip));
                isHasShowWifi = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void receiveTextMessage(String result) {
        // The TypeToken keeps the generic type, so Gson builds BaseData<ChatMessageBean>; the
        // message shows only if its sender is already known, otherwise it waits in the buffer.
        Type type = new TypeToken<BaseData<ChatMessageBean>>() {
        }.getType();
        BaseData<ChatMessageBean> baseData = (BaseData<ChatMessageBean>)
                NBSGsonInstrumentation.fromJson(gson, result, type);

        if (checkUserInfoExisted(baseData.getData().getUserId(), baseData.getData())) {
            ((ChatFragment) fragments.get(0)).addMessage(baseData.getData());
        }
    }

    private boolean checkUserInfoExisted(String userId, ChatMessageBean data) {
        // A sender counts as known if RoomStore has it as a room user, as the teacher or as a
        // connected user. An unknown sender's message is buffered under its id, a user-info
        // request is sent for every buffered message, and false is returned.
        UserInfo userInfo = RoomStore.getInstance().findUserById(userId);
        if (userInfo == null &&
                (RoomStore.getInstance().getTeacherUserInfo() == null || !RoomStore.getInstance().getTeacherUserInfo().getId()
                        .equals(userId)) && RoomStore.getInstance().findConnectedUserById(userId) == null
                ) {
            if (mNoUserInfoMessageMap == null) {
                mNoUserInfoMessageMap = new HashMap<>(10);
            }
            if (mNoUserInfoMessageMap.containsKey(userId)) {
                mNoUserInfoMessageMap.get(userId).add(data);
            } else {
                List<ChatMessageBean> messageBeans = new ArrayList<>(100);
                messageBeans.add(data);
                mNoUserInfoMessageMap.put(userId, messageBeans);
            }

            SendUtils.sendGetUserInfo(userId, mRoomId);

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onMemberJoinRoom(UserInfo info) {
        LogAarUtil.i(LOG_TAG, " onMemberJoinRoom : " + info.toString());
        addUserInfo(info);

    }

    private void addUserInfo(UserInfo info) {
        // Sorts a user into teacher, assistant, connected (state "connected", added and counted
        // only once) or regular room user, then refreshes the person tab; it relies on the pager
        // adapter built in onServiceConnected.
        if (mTeacherId.equals(info.getId())) {
            RoomStore.getInstance().setTeacherUserInfo(info);
        } else if (!TextUtils.isEmpty(assitanId) && assitanId.equals(info.getId())) {
            RoomStore.getInstance().setAssistantUserInfo(info);
        } else if ("connected".equals(info.getState())) {
            //连麦用户
            if (RoomStore.getInstance().findConnectedUserById(info.getId()) == null) {
                RoomStore.getInstance().addConnectedUser(info);
                RoomStore.getInstance().addUserNum();
            }
        } else {
            //普通用户
            RoomStore.getInstance().addRoomUser(info);
        }
        largeClassPagerAdapter.setPageTitle(2, "人员(" + RoomStore.getInstance().getUserNum() + ")");
        ((PersonFragment) fragments.get(2)).refresh();
    }

    @Override
    public void kickOutRoom(String userId) {
        onUserKickOutRoom(userId);
    }

    private void onUserKickOutRoom(String userId) {
        LogAarUtil.i(LOG_TAG, " onUserKickOutRoom  : " + userId);
        // Being kicked oneself reports watch time with the kicked reason, opens state screen 3 and
        // finishes; nothing else below runs.
        if (mUserId.equals(userId)) {
            sendUploadUserLongTime(classOn,
                    getResources().getString(R.string.live_being_kicked),
                    "1",
                    mPresenter);


            startClassStateActivity(3, true);
            return;
        }
        // A kicked teacher is cleared from RoomStore; if teacher video was open the layout returns
        // to "normal" with ratio 1.3334, and landscape full screen is left.
        if (mTeacherId.equals(userId)) {
            RoomStore.getInstance().removeTeacherUserInfo();
            if (mVideoTeacherOpen) {
                setTeacherVideoLayoutParams("normal", 1.3334);
            }
            mVideoTeacherOpen = false;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                hiddenFullScreenLayout();
            }
        } else if (!TextUtils.isEmpty(assitanId) && assitanId.equals(userId)) {
            RoomStore.getInstance().removeAssistantUserInfo();
        } else {
            // A connected user lowers the user count only when removeConnectedUser reports a
            // removal; a regular user is removed from the room list.
            UserInfo userInfo = RoomStore.getInstance().findConnectedUserById(userId);
            if (userInfo == null) {
                RoomStore.getInstance().removeRoomUser(userId);
            } else {
                userInfo.isMicClosed();
                if (RoomStore.getInstance().removeConnectedUser(userId)) {
                    RoomStore.getInstance().removeUserNum();
                }
            }

        }
        largeClassPagerAdapter.setPageTitle(2, "人员(" + RoomStore.getInstance().getUserNum() + ")");
        ((PersonFragment) fragments.get(2)).refresh();

        // Re-evaluates video, since the kicked user may have been the last on-mic user (back to
        // teacher video) or the teacher (state 0 notice).
        showVideo();


    }


    private boolean roomError = false;


    @Override
    public void onLocalVideoFrameCaptured(IxdeTiaFrame frame, int width, int height) {
        LogAarUtil.i(LOG_TAG, "onLocalVideoFrameCaptured:  " + width + " frame " + frame.buf);
        // Each captured local frame goes to LargClass2Type for upload; the URL returns through
        // onUploadSuccess or onUploadOssSuc.
        LargClass2Type.getInstance().uploadLargClassImage(this, frame.buf, width, height,
                uploadFilePresenter);
    }

    private boolean mFirstLocalVideo = false;

    @Override
    public void onFirstLocalVideoFrame() {
        // mFirstLocalVideo is set only in agreeConnectMic, so the camera stream-opened message is
        // sent once per mic session.
        if (mFirstLocalVideo) {
            SendUtils.streamOpened(mUserId,
                    mCourseInfo.getClass_id(),
                    mUserId,
                    "camera");

            mFirstLocalVideo = false;
        }
    }


    @Override
    public void onVideoMixerCreated() {
        LogAarUtil.e(LOG_TAG, "onVideoMixerCreated");
        // Mixed video can be set up only after this flag is true; if the class is on with a
        // teacher present, showVideo is retried now.
        mVideoMixerCreated = true;
        if (classOn) {
            if (RoomStore.getInstance().getTeacherUserInfo() != null) {
                startLoadingImg();
                showVideo();
            }
        }
    }


    @Override
    public void onUserEnableVideo(long userId, String deviceId, int videoType, boolean enable) {
        // mTeacherId must parse as a long. Enabling stores the SDK media id and retries video;
        // disabling clears it, which blocks teacher video until it is enabled again.
        if (userId == Long.parseLong(mTeacherId)) {
            if (enable) {
                this.mTeacherSDKDeviceId = deviceId;
                if (classOn) {
                    if (RoomStore.getInstance().getTeacherUserInfo() != null) {
                        startLoadingImg();
                        showVideo();
                    }
                }
            } else {
                this.mTeacherSDKDeviceId = "";
            }

        }
    }

    @Override
    public void onClientRoleChanged(long userId, int role) {
        // When this user's own role becomes 2, the local preview is opened in the on-mic
        // container.
        if (mUserId.equals(String.valueOf(userId))) {
            GlobalParams.getInstance().setSdkRole(role);
            if (role == 2) {
                mRoomLiveHelp.controlLocalVideo(true);
                mRoomLiveHelp.openLocalVideo(lm_left_one, true, true);

            }
        }
    }


    private void setupRemoteVideoMixers() {
        // The mix is set up once until mVideoMixerOpen is reset. In landscape with the document
        // hidden it goes to the full-screen container, otherwise inline; the container is emptied
        // first so only one video view remains.
        if (mVideoMixerCreated && !mVideoMixerOpen) {
            mRoomLiveHelp.muteRemoteMixVideoStream(true);

            FrameLayout frameLayout;

            no_class_root.setVisibility(View.GONE);
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
                    && x5DocWebview.getVisibility() != View.VISIBLE) {
                frameLayout = mFlFullVideoLayout;
            } else {
                frameLayout = teacher_vedio_root;
            }
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.VISIBLE);
            mRoomLiveHelp.setupRemoteVideoMixer(frameLayout, false, false);
            mVideoMixerOpen = true;
        }
        // Runs even when nothing was set up, hiding the spinner after 2 s.
        stopLoadingImg(true);
        LogAarUtil.e(LOG_TAG, "setupRemoteVideoMixers mVideoMixerCreated = " + mVideoMixerCreated);
    }

    private boolean mVideoMixerCreated = false;
    private boolean mVideoMixerOpen = false;
    private boolean mVideoTeacherOpen = false;

    private boolean checkTeacherDeviceId() {
        boolean result = true;
        // True only when both ids are non-empty and equal; for example, SDK id "a" with an empty
        // socket id gives false.
        if (TextUtils.isEmpty(mTeacherSDKDeviceId) || TextUtils.isEmpty(mTeacherSocketDeviceId) || !mTeacherSDKDeviceId.equals(mTeacherSocketDeviceId)) {
            result = false;
        }
        return result;
    }

    private void setupTeacherVideo() {
        // Opens the teacher's remote video once per flag, only when both device ids agree. The
        // teacher UserInfo must be non-null for getMediaId; showVideo checks that before calling.
        if (!mVideoTeacherOpen) {
            if (checkTeacherDeviceId()) {
                mRoomLiveHelp.muteRemoteMixVideoStream(false);
                no_class_root.setVisibility(View.GONE);
                FrameLayout frameLayout;
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && x5DocWebview.getVisibility() != View.VISIBLE) {
                    frameLayout = mFlFullVideoLayout;
                } else {
                    frameLayout = teacher_vedio_root;
                }
                frameLayout.removeAllViews();
                frameLayout.setVisibility(View.VISIBLE);
                mRoomLiveHelp.openIdRemoteVideo(frameLayout,
                        Long.parseLong(mTeacherId),
                        RoomStore.getInstance().getTeacherUserInfo().getMediaId(),
                        true, false);

                mVideoTeacherOpen = true;
            }
        }
        stopLoadingImg(true);
    }


    private boolean isInitLive = false;


    private void showVideo() {
        // With the class off nothing changes. One or more connected users switch to the mixed
        // stream and reset the teacher flag, so a later drop to zero reopens teacher video;
        // otherwise a present teacher gets direct video with the mix flag reset, and no teacher
        // shows state 0.
        if (classOn) {
            if (RoomStore.getInstance().getConnectedUserList().size() >= 1) {
                mVideoTeacherOpen = false;
                setupRemoteVideoMixers();
            } else {
                if (RoomStore.getInstance().getTeacherUserInfo() != null) {
                    mVideoMixerOpen = false;
                    setupTeacherVideo();
                } else {
                    teacher_vedio_root.removeAllViews();
                    noticeState(0);
                }
            }
        }
    }

    @Override
    public void agreeConnectMic(String userId) {
        LogAarUtil.e(LOG_TAG, "agreeConnectMic userId =" + userId);
        // Only acts while the class is on. For this user it arms the one-shot stream-opened and
        // device-config flags, prepares the on-mic container and sets SDK role 2. The preview
        // opens now only if GlobalParams already says role 2; otherwise onClientRoleChanged opens
        // it.
        if (classOn) {
            if (userId.equals(mUserId)) {
                mFirstLocalVideo = true;
                isInitLive = true;
                isUploadAddDevice = true;

                lm_left_one.removeAllViews();
                lm_left_one.setVisibility(View.VISIBLE);
                mRoomLiveHelp.setClientRole(2);
                mRoomLiveHelp.muteRemoteMixVideoStream(true);

                if (2 == GlobalParams.getInstance().getSdkRole()) {
                    mRoomLiveHelp.controlLocalVideo(true);
                    mRoomLiveHelp.openLocalVideo(lm_left_one, true, true);
                }
            }
            //同意连麦
            RoomStore.getInstance().addUserToConnectList(userId);
            ((PersonFragment) fragments.get(2)).refresh();
            // Adding the user to the connected list makes showVideo switch to the mixed stream.
            showVideo();
        }
    }

    @Override
    public void netChange(String message, int state) {
        super.netChange(message, state);
        LogAarUtil.i(LOG_TAG, "netChange = " + state);
        // NONE changes nothing. WIFI retries video when the class is on with a teacher. MOBILE
        // re-reads the network state and retries if it is now Wi-Fi or the warning was already
        // shown, otherwise shows the one-time warning.
        switch (state) {
            case Networks.NONE:
                break;
            case Networks.WIFI:
                if (classOn) {
                    if (RoomStore.getInstance().getTeacherUserInfo() != null) {
                        startLoadingImg();
                        showVideo();
                    }
                }
                break;
            case Networks.MOBILE:
                if (Networks.getNetWorkState(LargeClassActivity.this) == Networks.WIFI || isHasShowWifi) {
                    if (classOn) {
                        if (RoomStore.getInstance().getTeacherUserInfo() != null) {
                            startLoadingImg();
                            showVideo();
                        }
                    }
                } else {
                    noticeState(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void enterRoomSuccess() {
        LogAarUtil.e(LOG_TAG, "enterRoomSuccess");
        // After SDK entry, local audio is switched on and local video off. Then the spinner
        // starts, or the mobile warning, no-teacher notice or not-started notice is shown.
        mRoomLiveHelp.controlLocalAudio(true);
        mRoomLiveHelp.controlLocalVideo(false);
        if (classOn) {
            if (RoomStore.getInstance().getTeacherUserInfo() != null) {
                if (Networks.getNetWorkState(LargeClassActivity.this) == Networks.WIFI || isHasShowWifi) {
                    startLoadingImg();
                } else {
                    noticeState(2);
                }
            } else {
                noticeState(0);

            }
        } else {
            noticeState(1);
        }
    }

    private void startLoadingImg() {
        // The rotation animation is loaded once with a linear interpolator and reused on later
        // calls.
        video_loading_img.setVisibility(View.VISIBLE);
        if (mLoadingAnimation != null) {
            video_loading_img.startAnimation(mLoadingAnimation);
        } else {
            mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.totate_anim);
            mLoadingAnimation.setInterpolator(new LinearInterpolator());
            video_loading_img.setAnimation(mLoadingAnimation);
            video_loading_img.startAnimation(mLoadingAnimation);
        }
    }

    private void stopLoadingImg(boolean needDelay) {
        // Hides the spinner on the main thread after 2 s when needDelay is true, otherwise after a
        // 0 s timer; each call replaces the stored handle.
        mLoadingImgSubscribe = Observable.timer(needDelay ? 2 : 0, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        video_loading_img.setVisibility(View.GONE);
                        video_loading_img.clearAnimation();
                    }
                });
    }


    @Override
    public void enterRoomFail(int serverTime) {
        // SDK failures map to state screens: enterRoomFail opens 7 and onDisconnected opens 5,
        // each after recording its RoomManager error code.
        LogAarUtil.d(LOG_TAG, "enterRoomFail = " + serverTime);
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_UNKNOW);
        startClassStateActivity(7, true);
    }

    @Override
    public void onDisconnected(int serverTime) {
        LogAarUtil.d(LOG_TAG, "onDisconnected = " + serverTime);
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_SOCKET_DISCONNECTED);
        startClassStateActivity(5, true);
    }

    @Override
    public void interruptMic(String userId) {
        LogAarUtil.d(LOG_TAG, "interruptMic userId = " + userId);
        // Going off mic undoes agreeConnectMic for this user: flags cleared, preview removed, role
        // 3 in both the SDK and GlobalParams, local audio on and video off.
        if (userId.equals(mUserId)) {
            isInitLive = false;

            isUploadAddDevice = false;
            lm_left_one.setVisibility(View.GONE);
            lm_left_one.removeAllViews();
            mRoomLiveHelp.setClientRole(3);
            GlobalParams.getInstance().setSdkRole(3);
            mRoomLiveHelp.controlLocalAudio(true);
            mRoomLiveHelp.controlLocalVideo(false);

        }
        //断开连麦
        RoomStore.getInstance().removeConnectUserToUserList(userId);
        ((PersonFragment) fragments.get(2)).refresh();
        if (classOn) {
            showVideo();
        }

    }

    @Override
    public void onMemberExit(long userId) {
        LogAarUtil.d(LOG_TAG, "onMemberExit userid = " + userId);
        // Clearing the SDK id keeps teacher video closed until onUserEnableVideo reports it again.
        if (String.valueOf(userId).equals(mTeacherId)) {
            mTeacherSDKDeviceId = "";
        }
    }

    @Override
    public void refuseConnectMic(String userId) {
        // Only this user's own refusal shows a toast and drops the pending device-config upload.
        if (mUserId.equals(userId)) {
            toastShort(R.string.refuse_connect_mic);
            isUploadAddDevice = false;
        }
    }


    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of finishing directly.
        exitRoomDialog();
    }

    @Override
    public void forbidUserSpeak(String userId) {
        setUserSpeak(userId, true);
    }

    @Override
    public void allowUserSpeak(String userId) {
        setUserSpeak(userId, false);
    }

    @Override
    public void forbidAllSpeak() {
        // An all-chat ban or release is applied to this user's own chat input.
        setUserSpeak(mUserId, true);
    }

    @Override
    public void allowAllSpeak() {
        setUserSpeak(mUserId, false);
    }

    private void setUserSpeak(String userId, boolean isBanned) {
        // Events for other users are ignored; the toast appears only when a ban is applied.
        if (mUserId.equals(userId)) {
            if (isBanned) {
                toastShort(R.string.live_banned);
            }
            ((ChatFragment) fragments.get(0)).setmBanned(isBanned);
        }
    }

    @Override
    public void audioStatusChanged(String userId, boolean mic) {
        // For this user the SDK's local audio follows the flag; for another user the flag is
        // stored on the room-list entry.
        if (mUserId.equals(userId)) {
            mRoomLiveHelp.controlLocalAudio(mic);
        } else if (RoomStore.getInstance().findUserById(userId) != null) {
            // The teacher, the assistant and on-mic users are not in the room user list.
            RoomStore.getInstance().findUserById(userId).setMicClosed(mic);
        }
    }

    @Override
    public void videoStatusChanged(String userId, boolean video) {
        //暂不处理
    }

    @Override
    public void modeChangeReq(String mode, double videoRatio) {
        // The mode and ratio go straight to the layout sizing used at join time.
        setTeacherVideoLayoutParams(mode, videoRatio);
    }


    @Override
    public void error(int errCode) {
        // Codes 104 and 105 record their RoomManager error, set roomError so onDestroy skips the
        // exit message, and finish; any other code is only logged.
        if (errCode == 104) {
            toastShort(getResources().getString(R.string.room_person_full));
            RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_NUMBER_FULL);
            roomError = true;
            finish();
        } else if (errCode == 105) {
            toastShort(getResources().getString(R.string.already_in_the_classroom));
            RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_SOCKET_DISCONNECTED);
            roomError = true;
            finish();
        } else {
            LogAarUtil.d(LOG_TAG, "RoomSocketMsg errorCode = " + errCode);
        }


    }

    @Override
    public void whiteboardAccess(String userId) {

    }

    @Override
    public void cancelWhiteboardAccess(String userId) {

    }

    @Override
    public void endCourse() {

    }

    @Override
    public void getUserInfo(UserInfo userInfo) {
        // Adds the sender, then flushes its buffered chat messages in arrival order; remove makes
        // each buffered list flush only once.
        addUserInfo(userInfo);

        if (mNoUserInfoMessageMap != null && mNoUserInfoMessageMap.containsKey(userInfo.getId())) {
            List<ChatMessageBean> chatMessageBeans = mNoUserInfoMessageMap.remove(userInfo.getId());
            ((ChatFragment) fragments.get(0)).addAllMessage(chatMessageBeans);
        }
    }

    @Override
    public void streamOpened(StreamSwitchBean bean) {
        // A teacher stream update stores the socket media id and retries video, which opens once
        // the SDK id matches.
        if (bean.getUserId().equals(mTeacherId)) {
            this.mTeacherSocketDeviceId = bean.getMediaId();
            showVideo();
        }
    }

    @Override
    public void streamClosed(StreamSwitchBean bean) {

    }

    @Override
    public void statrAnswer(String questionId, String topic, String keyword, String addon) {

    }

    @Override
    public void statisicsAnswer(String params) {
    }

    @Override
    public void onUpdateLiveView(EnterUserInfo enterUserInfo) {

    }

    @Override
    public void trophyAward(String userId, int trophyNum) {

    }

    @Override
    public void roomPersonnelList(String params) {

    }

    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> baseResponse) {
        // The uploaded image URL is posted to chat the same way as an OSS upload.
        sendImgMessage(baseResponse.getData().getUrl());
    }

    private void sendImgMessage(String url) {
        // Echoes the image locally with type "2", then sends the same URL and type to the room.
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setContent(url);
        chatMessageBean.setType("2");
        chatMessageBean.setUserId(mUserId);
        chatMessageBean.setTime(System.currentTimeMillis());
        ((ChatFragment) fragments.get(0)).addMessage(chatMessageBean);
        //发送聊天信息
        SendUtils.sendTextMessage(mRoomId, mUserId, url, "2");
    }

    @Override
    public void imageUploadOssSuc(String imgUrl) {
        sendImgMessage(imgUrl);
    }

    @Override
    public void imageUploadOssFailed(String errorInfo) {
        LogAarUtil.d(LOG_TAG, String.format("imageUploadOssFailed error=%s", errorInfo));
    }

    @Override
    public void roomDocConect(String leftCoufileId) {

    }

    @Override
    public void sendMessageResult(int code, String msg) {

    }

    @Override
    public void onUploadFailed(BaseResponse.ErrorInfoBean errorInfoBean) {

    }

    @Override
    public void onUploadOssSuc(String url) {
        sendUploadDevices(url);

    }

    @Override
    public void onUploadOssFailed(String errorInfo) {
        LogAarUtil.d(LOG_TAG, String.format("onUploadOssFailed error=%s", errorInfo));
    }

    @Override
    public void onUploadSuccess(UploadImageBean uploadImageBean) {
        sendUploadDevices(uploadImageBean.getUrl());

    }

    @Override
    public void onUploadScreenshotSuccess() {

    }

    private void sendUploadDevices(String url) {
        // Forwards the uploaded frame URL to the supervisor upload; isUploadAddDevice makes the
        // device config go out only after the first upload of a mic session.
        LogAarUtil.i(LOG_TAG, "onUploadSuccess: " + url);
        LargClass2Type.getInstance().uploadImageToSupervisor(url, uploadFilePresenter);
        if (isUploadAddDevice) {
            sendUploadDevicesConfig(mPresenter);
            isUploadAddDevice = false;
        }
    }

    @Override
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm != null) {
            // toggleSoftInput toggles, so the keyboard opens when it is hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void hideKeyboard(View view) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private int mOrientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mOrientation starts at 0, which is not ORIENTATION_LANDSCAPE, so until the first
        // configuration change every container check picks the inline container.
        mOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlFullScreenLayout.setVisibility(View.VISIBLE);
        } else {
            mRlFullScreenLayout.setVisibility(View.GONE);
        }
        // If this user is on mic, the local preview is reopened in its container after the
        // configuration change.
        List<UserInfo> userInfoList = RoomStore.getInstance().getConnectedUserList();
        for (UserInfo userInfo : userInfoList) {
            if (userInfo.getId().equals(mUserId)) {
                mRoomLiveHelp.openLocalVideo(lm_left_one, true, true);
                break;
            }
        }
    }

    private void initListener() {
        // Every click handler is throttled to one tap per 200 ms; the list ends with
        // showShareWindow, which registers share data with RoomManager so the share icon can show
        // it.
        RxView.clicks(to_invisible_bt).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        hiddenFullScreenLayout();
                    }
                });

        // Opening the notice also hides the unread badge.
        RxView.clicks(largeclass_notice_img).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                roomNoticePopWindow();
                large_mbtv_notice_num.setVisibility(View.GONE);
            }
        });
        RxView.clicks(land_image_view_share).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                RoomManager.getInstance().showShareWindow(viewpager);
            }
        });
        // After the gate, doOnNext records the time, sends the mic request and swaps the icon.
        // flatMap starts a 60,000 ms timer whose end restores the icon. The gate uses the same
        // 60,000 ms, so the waiting icon covers the window in which further clicks are refused.
        RxView.clicks(largeclass_lm_img).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                // Raising a hand needs class to be on and more than 60,000 ms since the last
                // request. lastRaiseHandTime starts at 0, so the first click always passes.
                if (classOn) {
                    long currentClickTime = System.currentTimeMillis();
                    if (currentClickTime - lastRaiseHandTime > 60000) {
                        return true;
                    } else {
                        toastShort("正在举手，请等待...");
                        return false;
                    }
                } else {
                    toastShort("未开课,请上课后举手...");
                    return false;
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        lastRaiseHandTime = System.currentTimeMillis();
                        SendUtils.applyConnectMic(mRoomId, mTeacherId, mUserId);
                        largeclass_lm_img.setImageDrawable(getResources().
                                getDrawable(R.drawable.largeclass_can_noup_select));
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Void, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Void aVoid) {
                        return Observable.timer(60000, TimeUnit.MILLISECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        largeclass_lm_img.setImageDrawable(getResources().
                                getDrawable(R.drawable.largeclass_up_select));
                    }
                });

        // The hide animation mirrors the show animation, sliding from 0 to minus one own width
        // over 100 ms; it is created once.
        RxView.clicks(notice_close_img).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mHiddenAction == null) {
                    mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    mHiddenAction.setDuration(100);
                }
                notice_root.startAnimation(mHiddenAction);
                notice_root.setVisibility(View.GONE);
            }
        });

        RxView.clicks(live_close).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                exitRoomDialog();
            }
        });

        // The zoom button enters full screen with video rather than the document.
        RxView.clicks(mIvVideoZoom).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showFullScreenLayout(false);
            }
        });

        // The filter passes a tap only while the label holds that exact text, so tapping the label
        // retries video only in that state.
        RxView.clicks(no_startclass_tv)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return "建议在WIFI状态下观看。".equals(no_startclass_tv.getText().toString());
                    }
                })
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startLoadingImg();
                        showVideo();
                    }
                });

        showShareWindow();
    }

    public void showFullScreenLayout(boolean isWebView) {
        // Forces landscape. Document mode shows the web view and empties the video container.
        // Video mode moves the first child of the inline container into the full-screen container,
        // detaching it first because a view can have only one parent.
        this.mIsWebView = isWebView;
        mRlFullScreenLayout.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (mIsWebView) {
            x5DocWebview.setVisibility(View.VISIBLE);
            mFlFullVideoLayout.removeAllViews();
            mFlFullVideoLayout.setVisibility(View.GONE);
        } else {
            x5DocWebview.setVisibility(View.GONE);
            mFlFullVideoLayout.removeAllViews();
            if (teacher_vedio_root.getChildCount() > 0) {
                View mChildAt = teacher_vedio_root.getChildAt(0);
                teacher_vedio_root.removeAllViews();
                if (mChildAt != null) {
                    mFlFullVideoLayout.addView(mChildAt);
                }
                mFlFullVideoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hiddenFullScreenLayout() {
        // Forces portrait and reverses showFullScreenLayout: in video mode the single video view
        // moves back from the full-screen container to the inline one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mRlFullScreenLayout.setVisibility(View.GONE);
        if (mIsWebView) {
            x5DocWebview.setVisibility(View.VISIBLE);
            mFlFullVideoLayout.removeAllViews();
            mFlFullVideoLayout.setVisibility(View.GONE);
        } else {
            x5DocWebview.setVisibility(View.GONE);
            mFlFullVideoLayout.setVisibility(View.GONE);
            View mChildAt = mFlFullVideoLayout.getChildAt(0);
            mFlFullVideoLayout.removeAllViews();
            teacher_vedio_root.removeAllViews();
            if (mChildAt != null) {
                teacher_vedio_root.addView(mChildAt);
            }
        }
    }

    private void setTeacherVideoLayoutParams(String mode, double ratio) {
        // The first call measures the screen and gives the video root a 4:3 box. Example: width
        // 1080 gives 1080 by 810.
        if (mapWidth == 0 && mapHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mapWidth = dm.widthPixels;
            mapHeight = dm.heightPixels;
            LinearLayout.LayoutParams vedioRootParams = (LinearLayout.LayoutParams) video_root.getLayoutParams();
            vedioRootParams.width = mapWidth;
            vedioRootParams.height = mapWidth * 3 / 4;
            video_root.setLayoutParams(vedioRootParams);
        }
        RelativeLayout.LayoutParams teacherParams = (RelativeLayout.LayoutParams) teacher_vedio_root.getLayoutParams();
        RelativeLayout.LayoutParams teacherFullParams = (RelativeLayout.LayoutParams) mFlFullVideoLayout.getLayoutParams();

        // "screen" mode fits the inline view to the screen width at the given ratio and the
        // full-screen view to the available height. Example: width 1080, header 120, ratio 1.7778
        // gives inline 1080 by 607 and full 1706 by 960. Any other mode fills the parent inline
        // and uses 16:9 full screen.
        int videoHeight = mapWidth - ping_state_root.getHeight();
        if (mode.equals("screen")) {
            teacherParams.width = mapWidth;
            teacherParams.height = (int) (teacherParams.width / ratio);
            teacherFullParams.width = (int) (videoHeight * ratio);
            teacherFullParams.height = videoHeight;
        } else {
            teacherParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            teacherParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            teacherFullParams.width = videoHeight * 16 / 9;
            teacherFullParams.height = videoHeight;
        }
        teacherParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        teacherFullParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        teacher_vedio_root.setLayoutParams(teacherParams);
        mFlFullVideoLayout.setLayoutParams(teacherFullParams);
    }

    public void startClassStateActivity(int error, boolean isFinish) {
        // Called with 3 from onUserKickOutRoom, 5 from onDisconnected, 7 from enterRoomFail and 8
        // from the end-of-class checks; all of these call sites pass true.
        startActivity(LargeClassStateActivity.createIntent(this, error));
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void liveViewType(String userId, boolean isOpen) {
        //按SDK的 LiveViewType中
        if (userId.equals(mUserId) && isOpen) {
            isInitLive = false;
            lm_left_one.setVisibility(View.GONE);
            lm_left_one.removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing agent calls bracket the super call; the same pattern repeats in onRestart,
        // onStart and onStop.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onFirstRemoteVideoDecoded(long uid) {

    }

    @Override
    public void onFirstRemoteVideoFrame(long uid, String deviceId, int width, int height) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key for the tracing agent, then defers to the default key handling; back is
        // still routed to onBackPressed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMemberEnter(long uid, int role) {

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
