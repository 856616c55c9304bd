/*
 * Runs a landscape live-class screen for the local user, built around a media SDK helper, a room
 * presenter, a remote video manager and a helper object, standard2Copy, that share one layout.
 * initView creates these pieces and binds a WebSocket service. When the service connects with its
 * socket already open, or the socket opens later, join requests start through
 * standard2Copy.startSendJoinRoom. The join result reaches onUserSelfJoinRoom, which stops that
 * sender and applies class state, the mic list, the display mode, streams and chat bans. Later
 * socket messages are parsed by RoomMessageType into the RoomSocketMsg callbacks here, while SDK
 * events arrive through the other overrides; shared flags such as classOn, brokenWebSockets and
 * sendSocked decide how rejoins, mic grants and stream events are handled.
 */
package com.ixdetia.educationroom.room.live2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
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
import com.ixdetia.educationroom.room.adapter.ProfessionRecyclerViewAdapter;
import com.ixdetia.educationroom.room.bean.JoinResDataBean;
import com.ixdetia.educationroom.room.bean.UploadImageBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.global.StandardRemoteManager2;
import com.ixdetia.educationroom.room.global.StandardRemoteWindow;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.EnterUserInfo;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.room.sdk.TTTSDK;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ixdetia.educationroom.room.socket.WsListener;
import com.ixdetia.educationroom.room.viewtool.LiveToolAdapter;
import com.ixdetia.educationroom.room.viewtool.LiveToolBean;
import com.ixdetia.educationroom.room.viewtool.floatwin.FloatingWindow;
import com.ixdetia.educationroom.uicallbackinterface.UploadFileUI;
import com.ixdetia.educationroom.util.ImagePathUtil;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.util.SendUtils;
import com.ixdetia.educationroom.util.Standard2Copy;
import com.ixdetia.educationroom.util.StatusBarUtil;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.weiget.MagicTextView;
import com.ixdetia.educationroom.weiget.MessageDialog;
import com.ixdetia.educationroom.weiget.MiddleViewDropdownView;
import com.ixdetia.educationroom.weiget.StandNetStatusView;
import com.ixdetia.educationroom.weiget.StandardRelativeLayout;
import com.ixdetia.educationroom.weiget.StandardUserListWindow;
import com.ixdetia.educationroom.weiget.SurfaceViewAnimation;
import com.bribetix.bean.IxdeTiaFrame;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements RoomSocketMsg so that the RoomMessageType created in handleData can call back into
 * this activity for each parsed socket message. It also implements UploadFileUI, whose callbacks
 * receive the screenshot upload results started by uploadImage.
 */
public class StandardActivityTwo extends BaseLiveActivityAar implements  RoomSocketMsg, UploadFileUI {
    /**
     * Extra key used by both createIntent and findView. The course info is written with putExtra
     * and read back with getParcelableExtra, so it must travel as a Parcelable.
     */
    private static final String KEY_COURSE_INFO = "key_course_info";
    private static final String TAG_CLASS = "StandardActivityTwo";

    public NBSTraceUnit _nbs_trace;

    //usual component
    private Context mContext;
    /**
     * One Gson instance, reused to parse the stream JSON inside the join reply and every incoming
     * chat message.
     */
    private Gson sGson = new Gson();

    //video ui content component
    private ContentRootLayout mFlContentRoot;
    /**
     * Zoom toggle icon. It is visible only in screen mode or while a video media player is open;
     * its throttled click handler in initListener switches between full and reduced views.
     */
    private ImageView ivIconScreentovideo;

    //button tool ui component
    private List<LiveToolBean> mToolList;//功能模式列表
    private LiveToolAdapter mLiveToolAdapter;//功能模式适配器
    /**
     * Recreated on every click of the close icon. Any previous dropdown is dismissed first, so at
     * most one is on screen.
     */
    private MiddleViewDropdownView mMiddleViewDropdownView;
    private ImageView ivIconClose;

    //Animation cup
    private  int[] mFramesTrophy;
    private View idAnimationCup;
    /**
     * Non-null only while a trophy animation is playing; the finish listener stops it and sets it
     * back to null.
     */
    private SurfaceViewAnimation sufAnimCup;

    //course in network component
    private StandNetStatusView inNetworkView;
    private CourseInfo courseInfo;
    /**
     * Bottom tool bar. It is hidden while the media player is full size and is resized by
     * ScreenUtils and by standard2Copy.setBottomToolView when the mode changes.
     */
    private View inToolView;
    private RecyclerView rvLiveToolView;

    //video list view component
    private RelativeLayout mVideoRoot;
    private LinearLayout scrollVideoView;
    private RelativeLayout mRlStudentVideoView, rlRoomAhowAnim;
    private FrameLayout rlUserSelfVideoView; /* 本人视频画面的父容器 */

    //cup component
    private LinearLayout llAnimationFilling;
    private MagicTextView mtvGifNum;
    private TextView tvTrophyNum;
    private RelativeLayout llTrophyPersonel;
    /**
     * Height of the default display in pixels, read once in findView and later halved to size the
     * trophy animation.
     */
    private int mapHeight;

    //manager component
    private RoomLiveHelp mRoomLiveHelp;
    private RoomPresenter mPresenter;
    private StandardRemoteManager2 mRemoteManager2;
    private Standard2Copy standard2Copy;
    private UploadFilePresenter mUploadFilePresenter;

    /**
     * 右侧弹出面板的容器
     */
    private FrameLayout rightFrameLayout;

    /**
     * 上课前暂存的老师摄像头流
     */
    private JoinResDataBean.StreamCameraBean mTeacherStreamCamera;
    /**
     * Root layout of the activity. It hosts the right panel container, anchors popups and the
     * user-list window, and is passed to the floating window.
     */
    private StandardRelativeLayout standardMainView;
    private ScrollView scorllToolView;
    private View chatView;
    private View perView;
    /**
     * Right-side panels. Chat and personnel are built in initRightView, and the whiteboard panel
     * is built on first use; the tool buttons swap one of them into rightFrameLayout at a time.
     */
    private RightChatLayout rightChatLayout;
    private RightPersonnelLayout rightPersonnelLayout;
    private RightWhiteboardLayout rightWhiteboardLayout;
    /**
     * User list window, created together with the personnel panel. Join, kick, trophy and
     * whiteboard handlers keep it in step with the room, and onDestroy dismisses it.
     */
    private StandardUserListWindow mUserListWindow;

    /**
     * Media id of the last mediaVideo or mediaAudio stream opened during class.
     * onFirstRemoteVideoFrame resizes the content view only for the teacher's frame with this id.
     */
    private String mMediaId;
    /**
     * Message code posted 60 seconds after a hand is raised; handling it sets the hand tool back
     * to its disabled state.
     */
    private final int UPDATE_HAND = 5;

    /**
     * Handler on the thread that constructs the activity. It serves both the hand-raise timeout
     * and the once-per-second answer timer, and onDestroy removes all its pending messages and
     * callbacks.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogAarUtil.e(TAG_CLASS,"handleMessage");
            if (msg.what == UPDATE_HAND) {
                updateHandIcon(false);
            }
        }
    };
    /**
     * Repeating online-time report. It is kept so that a rejoin can replace it and onDestroy can
     * cancel it.
     */
    private Subscription mUploadUserLongTimeSubscription;
    /**
     * True when no trophy animation is running. A new award starts the animation only then, so
     * awards that arrive during playback do not stack surface views.
     */
    private boolean isgiftend = true;

    /**
     * Millisecond value shown by the answer timer. startTimer resets it, and each tick adds 1000.
     */
    private long liveTime;
    /**
     * Either published or ended; it selects which text view the timer writes to.
     */
    private String timeType;
    /**
     * Whether class is in session. It is set by the join reply, courseStart and courseLeave, and
     * checked by the hand-raise, whiteboard, mic, stream, mode and floating-window code.
     */
    private boolean classOn;
    /**
     * Cleared in finish so that the onStop that follows a deliberate exit never shows the floating
     * window.
     */
    private boolean createFloatWindow = true;
    private FloatingWindow mFloatingWindow;
    /**
     * Latest screenshot bitmap. The previous one is recycled before each new capture.
     */
    private Bitmap videoBitmap;

    /**
     * Set by the first webSocketDisIng of a disconnect, so the disconnect steps run once;
     * webSocketDiSuccessful clears it again.
     */
    private boolean sendSocked = false;
    /**
     * Set after a socket reconnect. The next join reply with class on rebuilds the video list
     * instead of running the first-join steps, courseStart skips startClass, and error 105 shows
     * msg_operation_live_out. courseLeave clears it.
     */
    private boolean brokenWebSockets = false;
    /**
     * Set when the teacher grants this user the mic. The next screenshot upload then sends the
     * device config once; a refusal or an interruption clears it.
     */
    private boolean isUploadAddDevice = false;
    /**
     * Set when error 104 or 105 ends the session, so onDestroy skips the exit-room message.
     */
    private boolean roomError = false;
    /**
     * Set by agreeConnectMic during class. The next local first-frame event then announces this
     * user's camera stream once and clears it.
     */
    private boolean mFirstLocalVideo = false;

    /**
     * Builds the launch intent. FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity
     * context, and the course info travels as the extra that findView reads back.
     */
    public static Intent createIntent(Context context, CourseInfo courseInfo) {
        Intent intent = new Intent(context,StandardActivityTwo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_COURSE_INFO, courseInfo);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_standard_two_land;
    }

    /**
     * Looks up the views and reads the course info from the intent. initView, inNetworkView and
     * many callbacks use these fields, so they must be set before those run; courseInfo is null if
     * the extra is absent.
     */
    @Override
    protected void findView() {
        courseInfo = getIntent().getParcelableExtra(KEY_COURSE_INFO);
        inToolView = findViewById(R.id.in_tool_view);
        rvLiveToolView = findViewById(R.id.rv_live_tool_view);
        inNetworkView = findViewById(R.id.in_network_view);
        scorllToolView = findViewById(R.id.scorll_tool_view);
        standardMainView = findViewById(R.id.rl_activity_standard_two_view);
        scrollVideoView = findViewById(R.id.scroll_video_view);
        mRlStudentVideoView = findViewById(R.id.rl_student_video_view);
        rlUserSelfVideoView = findViewById(R.id.rl_user_self_video_view);
        mVideoRoot = findViewById(R.id.video_root);
        ivIconScreentovideo = findViewById(R.id.iv_icon_screentovideo);
        ivIconClose = findViewById(R.id.iv_icon_close);
        idAnimationCup = findViewById(R.id.id_animation_cup);
        llTrophyPersonel = findViewById(R.id.ll_trophy_personel);
        rlRoomAhowAnim = findViewById(R.id.room_live_show_anim_layout);
        llAnimationFilling = findViewById(R.id.ll_animation_filling);
        tvTrophyNum = findViewById(R.id.tv_trophy_num);
        mtvGifNum = findViewById(R.id.mtv_gif_num);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mapHeight = metric.heightPixels;
        mFlContentRoot = findViewById(R.id.fl_content_root);
    }

    /**
     * Creates the collaborators in dependency order. mRoomLiveHelp must exist before
     * mRemoteManager2 and standard2Copy, which both take it. standard2Copy must exist before
     * initButtonToolView and initRightView, which hand it the tool adapter and the panels.
     */
    @Override
    protected void initView() {
        mContext = this;
        //Keep the soft keyboard hidden and resize the window when it shows
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //init sdk
        TTTSDK.init(getApplicationContext(),GlobalParams.getInstance().getAppId(), this);
        //create live help
        mRoomLiveHelp = new RoomLiveHelp(this, this);
        //created presenter
        mPresenter = new RoomPresenter(this);
        //Create a remote video manager.
        mRemoteManager2 = new StandardRemoteManager2(this, mRlStudentVideoView, scrollVideoView,
                inNetworkView, mVideoRoot,mRoomLiveHelp);

        // The helper receives the live helper and the remote manager, so both must already exist.
        // The setters that follow give it the views it updates later.
        standard2Copy = new Standard2Copy(this, mRoomLiveHelp, mRemoteManager2);

        //Create video display view
        standard2Copy.setContentRootLayout(mFlContentRoot);
        standard2Copy.setIvContentZoom(ivIconScreentovideo);

        // Presenter for screenshot uploads; its results arrive in onUploadSuccess and the other
        // UploadFileUI callbacks. upload() recreates it if it is null.
        mUploadFilePresenter = new UploadFilePresenter(this);

        initListener();

        //initialized method
        initButtonToolView();
        initRightView();

        ScreenUtils.setButtonToolHeight(this, inToolView);
        StatusBarUtil.setTitleRelativeLayoutBar(this, inNetworkView);
        ScreenUtils.setVideoWidth(this, scorllToolView);
        //for in network view method
        inNetworkView();

        ivIconClose.setOnClickListener(mCloseOnCLickListener);

        //Binding the socket connection service
        Intent intent = WebSocketService.createIntent(this);
        // BIND_AUTO_CREATE starts the service if needed. stWsConnection then registers
        // notifyListener and may start joining the room; onDestroy unbinds it.
        bindService(intent, stWsConnection, Context.BIND_AUTO_CREATE);

        standard2Copy.setTvTrophyNum(tvTrophyNum);
        standard2Copy.setMtvGifNum(mtvGifNum);

        //prepare the trophy data
        mFramesTrophy = standard2Copy.getData(R.array.trophy_first);
        //The view for the localView
        mRemoteManager2.setUserSelfVideoView(rlUserSelfVideoView);

        // Created up front so that onResume can close it and the join reply can check its
        // permission. onStop recreates it only if it is null.
        mFloatingWindow = new FloatingWindow(this, standardMainView, courseInfo);
    }

    //for in network view method
    private void inNetworkView() {
        // Courses of type "3" show the class name, and any other type shows the course name.
        // Without course info only setData runs, and it receives null.
        if (courseInfo != null) {
            if ("3".equals(courseInfo.getType())) {
                inNetworkView.setCourseName(courseInfo.getClass_name());
            }else {
                inNetworkView.setCourseName(courseInfo.getCourse_name());
            }
        }
        inNetworkView.setData(this, courseInfo);
    }

    /**
     * 右侧面板容器
     */
    private void initRightView() {
        // Creates the container for the sliding right panels, pinned to the right edge and brought
        // to the front so it draws over the video views. It is shared with standard2Copy and the
        // main view, and the chat and personnel panels are built once here for later swapping.
        rightFrameLayout = new FrameLayout(this);
        standard2Copy.setRightFrameLayout(rightFrameLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        standardMainView.addView(rightFrameLayout, layoutParams);
        standardMainView.bringChildToFront(rightFrameLayout);
        standardMainView.setRightFrameLayout(rightFrameLayout);
        perView = initPersonnelLayout();
        chatView = initChatLayout();
    }



    /**
     * 初始化按钮视图
     */
    private void initButtonToolView() {

        // Builds one tool entry for each name in live_button_tool_name, pairing index i with the
        // i-th icon of live_button_tool_normal. A missing icon gives resource id 0, so the two
        // arrays must stay in the same order. The grid has 7 columns.
        mToolList = new ArrayList<>();
        rvLiveToolView.setLayoutManager(new GridLayoutManager(this, 7));
        TypedArray mIconNormals = getResources().obtainTypedArray(R.array.live_button_tool_normal);
        String[] mToolArray = getResources().getStringArray(R.array.live_button_tool_name);
        for (int i = 0; i < mToolArray.length; i++) {
            mToolList.add(new LiveToolBean(i, mIconNormals.getResourceId(i, 0), mToolArray[i]));
        }
        // The TypedArray has to be recycled once the ids have been read.
        mIconNormals.recycle();
        mLiveToolAdapter = new LiveToolAdapter(this, mToolList, rvLiveToolView);
        rvLiveToolView.setAdapter(mLiveToolAdapter);
        mLiveToolAdapter.setButtonOnClickListener(buttonToolOnClickListener);
        standard2Copy.setmLiveToolAdapter(mLiveToolAdapter);
        // Hides the orientation, camera and microphone tools in this layout. The whiteboard tool
        // is added or hidden later by whiteboardAccess and cancelWhiteboardAccess.
        mLiveToolAdapter.goneIconItem("reversal");//横竖屏翻转
        mLiveToolAdapter.goneIconItem("camera");//摄像头
        mLiveToolAdapter.goneIconItem("microphone");//麦克风
    }

    /**
     * Button tool listener
     */
    ButtonToolOnClickListener buttonToolOnClickListener = new ButtonToolOnClickListener();
    /**
     * Dispatches tool clicks by icon name. The chat, personnel and whiteboard panels each clear
     * the right container before sliding their own view in, so only one panel is shown at a time;
     * opening chat also clears the unread marker.
     */
    class ButtonToolOnClickListener implements LiveToolAdapter.LiveButtonToolOnClickListener {
        @Override
        public void buttonToolOnClick(LiveToolBean liveToolBean) {
            LogAarUtil.i(TAG_CLASS, liveToolBean.getIconName());
            switch (liveToolBean.getIconName()) {
                case "chat"://聊天
                    mLiveToolAdapter.updateRedItem(false);
                    rightFrameLayout.removeAllViews();
                    rightFrameLayout.addView(chatView, ScreenUtils.getChatView(mContext));
                    Tools.rightTranslateAnimation(rightFrameLayout, true);
                    break;
                case "personnel"://人员
                    rightFrameLayout.removeAllViews();
                    rightFrameLayout.addView(perView, ScreenUtils.getPersonnelView(mContext));
                    Tools.rightTranslateAnimation(rightFrameLayout, true);
                    break;
                case "whiteboard"://画板
                    // The whiteboard opens only during class and not while media is playing.
                    // Before class the click does nothing, and during media playback it shows a
                    // toast.
                    if (classOn){
                        if (mFlContentRoot.isOpenMediaPlayer()) {
                            toastShort("多媒体播放中，暂不能使用画板。");
                            break;
                        }

                        LinearLayout whiteLayout = initWhiteboardLayout();
                        rightFrameLayout.removeAllViews();

                        rightFrameLayout.addView(whiteLayout, ScreenUtils.getWhiteToolView(mContext));
                        Tools.rightTranslateAnimation(rightFrameLayout, true);
                    }else {
                        break;
                    }
                    break;
                // raise asks the teacher for the mic through updateHandIcon, while unRaise only
                // shows a toast while a request is pending.
                case "raise"://举手
                    updateHandIcon(true);
                    break;
                case "unRaise"://连接中
                    toastShort("正在连接...");
                    break;
            }
        }
    }
    /**
     * 初始化白板页面
     *
     * @return View
     */
    private LinearLayout initWhiteboardLayout() {

        // The whiteboard panel is created lazily on first use, bound to the content root's web
        // view, registered with standard2Copy and reused afterwards.
        if (rightWhiteboardLayout == null) {
            rightWhiteboardLayout = new RightWhiteboardLayout(this, rightFrameLayout, mFlContentRoot.getX5WebView());
            standard2Copy.setRightWhiteboardLayout(rightWhiteboardLayout);
        }
        return rightWhiteboardLayout;
    }

    /**
     * Right personnel layout(右方人员布局)
     *
     * @return personnel layout
     */
    private View initPersonnelLayout() {

        // Creates the personnel panel and the user-list window together, and only once. The panel
        // is handed to standard2Copy again on every call.
        if (rightPersonnelLayout == null) {
            rightPersonnelLayout = new RightPersonnelLayout(this, rightFrameLayout);
            // The student count in the people panel opens the full user list.
            mUserListWindow = new StandardUserListWindow(this, standardMainView);
            rightPersonnelLayout.findViewById(R.id.tv_personnel_num).setOnClickListener(v -> mUserListWindow.showAtLocation(standardMainView, Gravity.CENTER, 0, 0));
        }
        standard2Copy.setmRightPersonnelLayout(rightPersonnelLayout);
        return rightPersonnelLayout;
    }

    /**
     * Right chat layout(右方聊天布局)
     *
     * @return chat layout
     */
    private View initChatLayout() {

        // The chat panel is created once. receiveTextMessage compares the container's first child
        // with chatView, which is this same panel, to decide the unread marker.
        if (rightChatLayout == null) {
            rightChatLayout = new RightChatLayout(this, this);
            rightChatLayout.setTag("0x1");
        }
        return rightChatLayout;
    }
    /**
     * Back first hides a right panel that is open, meaning the container's first child is visible.
     * With no panel, or with a hidden one, it shows the exit dialog instead of leaving directly.
     */
    @Override
    public void onBackPressed() {
        if(rightFrameLayout!=null){
            View child = rightFrameLayout.getChildAt(0);
            if(child!=null){
                if(child.getVisibility() == View.VISIBLE){
                    Tools.rightTranslateAnimation(rightFrameLayout, false);
                }else{
                    exitRoomDialog();
                }
            }else{
                exitRoomDialog();
            }
        }else{
            exitRoomDialog();
        }
    }

    /**
     * This group of lifecycle overrides wraps the base calls with performance-instrumentation
     * begin and end hooks and otherwise defers to the base activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning to the activity closes any floating window and then calls
     * reloadTeacherAndLocalVideo on the remote manager. The content root resumes first when it
     * exists.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (mFlContentRoot != null) {
            mFlContentRoot.onResume();
        }
        if (mFloatingWindow != null){
            mFloatingWindow.closeFloatWindow();
            mRemoteManager2.reloadTeacherAndLocalVideo();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Leaving the activity during class shows the floating window after a delay, but only if the
     * teacher is found in RoomStore and finish has not cleared createFloatWindow. A null window is
     * recreated and its permission checked first.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        if (createFloatWindow && classOn && RoomStore.getInstance().findTeacherById(GlobalParams.getInstance().getTeacherId())) {
            if (mFloatingWindow == null) {
                mFloatingWindow = new FloatingWindow(StandardActivityTwo.this, standardMainView, courseInfo);
                mFloatingWindow.checkPermission();
            }
            mFloatingWindow.showFloatWindowDelay();
        }
        super.onStop();
        if (mFlContentRoot != null) {
            mFlContentRoot.onPause();
        }
    }

    @Override
    public void finish() {
        createFloatWindow = false;
        super.finish();
    }

    /**
     * Tears the room down. The content root is destroyed before the base call, and the other work
     * follows it.
     */
    @Override
    protected void onDestroy() {
        mFlContentRoot.onDestroy();
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Sends a last online-time report with flag "1" and the live_early_refund text, before the
        // interval that sends the regular reports is cancelled further down.
        sendUploadUserLongTime(classOn, getResources().getString(R.string.live_early_refund), "1", mPresenter);

        //stop sending the join room request
        standard2Copy.stopSendJoinRoom();
        //清除奖杯
        standard2Copy.clearMapTrophy();
        standard2Copy.unsubscribeClassEndDelay();

        // Exits caused by error 104 or 105 set roomError, so the exit-room message is sent only
        // for other exits.
        if (!roomError) {
            SendUtils.sendExitRoomMessage(GlobalParams.getInstance().getRoomId(), GlobalParams.getInstance().getUID());
            roomError = false;
        }
        if (notifyListener != null) {
            notifyListener = null;
        }
        // The service lives in a static field on Constant. Its listeners are removed and it is
        // prepared for shutdown before the field is cleared, so the next onServiceConnected stores
        // its own service.
        if (Constant.wsService != null) {
            Constant.wsService.removeAllListeners();
            Constant.wsService.prepareShutdown();
            Constant.wsService = null;
        }

        /** 取消上传在线时间订阅 */
        if (mUploadUserLongTimeSubscription != null) {
            mUploadUserLongTimeSubscription.unsubscribe();
            mUploadUserLongTimeSubscription = null;
        }
        if (stWsConnection != null) {
            unbindService(stWsConnection);
        }
        if (rightChatLayout != null) {
            rightChatLayout.closeChatPopuWindow();
        }
        mUserListWindow.dismiss();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        inNetworkView.unSubscribe();
        inNetworkView.unStopTimeHeart();
        //For clear SDK verify data.
        RoomStore.getInstance().clearVerifyMap();
        // Removes all remote video windows and exits the live helper after the socket, timers and
        // popups have been stopped.
        mRemoteManager2.endLiveRemoveAll();
        mRoomLiveHelp.exitHelp();
        if (mFloatingWindow != null){
            mFloatingWindow.closeFloatWindow();
        }
    }

    /**
     * Only shows the message; the code is not used.
     */
    @Override
    public void netChange(String str, int code) {
        toastShort(str);
    }

    /**
     * The SDK has joined the room. This starts the network view's heartbeat and registers the
     * local user's own SDK verify entry; mEnterRoomSuccess must be set before addLocalSDKVerify,
     * which checks it.
     */
    @Override
    public void enterRoomSuccess() {
        LogAarUtil.i(TAG_CLASS, "  enterRoomSuccess 进入房间成功  ");
        inNetworkView.startTimeHeart();
        mEnterRoomSuccess = true;
        addLocalSDKVerify();
    }

    /**
     * SDK join failure records ERROR_CODE_ENTER_ROOM_FAILED on RoomManager and closes the screen;
     * the raw error is only logged.
     */
    @Override
    public void enterRoomFail(int error) {
        LogAarUtil.d(TAG_CLASS, "  enterRoomFailue 进入房间失败  " + error);
        RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_FAILED);
        finish();
    }

    /**
     * Unlike a join failure, an SDK disconnect passes the SDK's own error code to RoomManager
     * before finishing.
     */
    @Override
    public void onDisconnected(int error) {
        LogAarUtil.i(TAG_CLASS, "  onDisconnected 直播中断线  " + error);
        RoomManager.getInstance().setError(error);
        finish();
    }

    /****************************** socket callback  ******************************/
    private WsListener notifyListener = new WsListener() {
        // Socket events from the bound service arrive on notifyListener, which is registered in
        // onServiceConnected and removed in onDestroy. A newly opened socket starts join requests
        // with mode 0.
        @Override
        public void onSocketConnected() {
            standard2Copy.startSendJoinRoom(0, courseInfo);
        }

        // After a reconnect, clears the sendJoinRooms flag and restarts join requests with mode 1.
        // It sets brokenWebSockets so the next join reply takes the rebuild path, and clears
        // sendSocked so a later disconnect is handled again.
        @Override
        public void webSocketDiSuccessful() {
            standard2Copy.setSendJoinRooms(false);
            //重连开始进房
            standard2Copy.startSendJoinRoom(1, courseInfo);
            brokenWebSockets = true;
            sendSocked = false;
        }

        // Each message gets a new RoomMessageType built with this activity; it parses the json and
        // calls back into the RoomSocketMsg methods here. The weak reference is read at once, so
        // get() yields the live activity.
        @Override
        public void handleData(String json, String sSeqID) {
            WeakReference<StandardActivityTwo> mWeakReference = new WeakReference<>(StandardActivityTwo.this);
            new RoomMessageType(mWeakReference.get()).appendData(json, sSeqID);
        }

        // Can be called repeatedly while reconnecting. sendSocked lets only the first call stop
        // join requests and mark this user in the remote manager, until webSocketDiSuccessful
        // clears it.
        @Override
        public void webSocketDisIng() {
            LogAarUtil.i(TAG_CLASS, " webSocketDisIng : 断线重连中...");
            if(!sendSocked) {
                standard2Copy.stopSendJoinRoom();
                mRemoteManager2.webSockDisIng(GlobalParams.getInstance().getUID());
                sendSocked = true;
            }
        }
    };
    /**
     * Bound in initView and unbound in onDestroy.
     */
    private ServiceConnection stWsConnection = new ServiceConnection() {
        // Keeps an existing Constant.wsService rather than replacing it. It starts join requests
        // at once when the socket is already open, since that happens before notifyListener is
        // registered, and then registers the listener for later events.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            WebSocketService service = ((WebSocketService.ServiceBinder) iBinder).getService();
            if (Constant.wsService == null) {
                Constant.wsService = service;
            }
            if (service != null && service.webSocket != null && service.webSocket.isOpen()) {
                standard2Copy.startSendJoinRoom(0, courseInfo);
            }
            if (service != null) {
                service.registerListener(notifyListener);
            }
        }

        // Losing the service shows no_know_error, stops join requests and ends the session with
        // ERROR_CODE_SOCKET_DISCONNECTED.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            toastShort(getResources().getString(R.string.no_know_error));
            standard2Copy.stopSendJoinRoom();
            RoomManager.getInstance().setError(RoomManager.ERROR_CODE_SOCKET_DISCONNECTED);
            finish();
        }
    };

    /****************************** OnClick Listener  ******************************/
    CloseOnClickListener mCloseOnCLickListener = new CloseOnClickListener();
    /**
     * Shows a dropdown under the close icon with a single item that opens the exit confirmation
     * dialog.
     */
    class CloseOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (mMiddleViewDropdownView != null) {
                mMiddleViewDropdownView.dismiss();
                mMiddleViewDropdownView = null;
            }
            mMiddleViewDropdownView = new MiddleViewDropdownView(StandardActivityTwo.this, v, false, true);
            mMiddleViewDropdownView.appendChild("退出教室", v1 -> {
                mMiddleViewDropdownView.dismiss();
                exitRoomDialog();
            });
            mMiddleViewDropdownView.popupWindwShowing(MiddleViewDropdownView.Position.BOTTOM_CENTER_LEFT30);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    AnimCupOnFrameListener animCupOnFrameListener = new AnimCupOnFrameListener();
    /**
     * When the trophy animation finishes, it stops and drops the surface view, clears the trophy
     * data in standard2Copy and hides both trophy views. It then sets isgiftend so the next award
     * can play.
     */
    class AnimCupOnFrameListener implements SurfaceViewAnimation.OnFrameFinishedListener {

        @Override
        public void onStop() {
            sufAnimCup.stop();
            isgiftend = true;
            rlRoomAhowAnim.removeAllViews();
            standard2Copy.clearMapTrophy();
            llTrophyPersonel.setVisibility(View.GONE);
            idAnimationCup.setVisibility(View.GONE);
            sufAnimCup = null;
        }

        @Override
        public void onStart() {

        }
    }


    /**
     * Every locally captured frame's buffer goes to uploadImage as a possible screenshot.
     */
    @Override
    public void onLocalVideoFrameCaptured(IxdeTiaFrame videoFrame, int width, int height) {
        uploadImage(videoFrame.buf, width, height);
    }

    /**
     * The first captured frame is skipped, so uploads begin with the second frame.
     */
    private boolean isFirstUploadImage = true;

    /**
     * Turns a raw frame into an RGB_565 bitmap and uploads it. Depending on
     * Constant.OSS_SUPPORTED, the bitmap is either saved to a file off the main thread and
     * uploaded through OSS, or sent inline as base64. A null buffer, or the first frame, returns
     * early without touching the previous bitmap.
     */
    private void uploadImage(byte[] buf, int width, int height) {
        if (buf == null) {
            return;
        }
        if (isFirstUploadImage) {
            isFirstUploadImage = false;
            return;
        }
        if (videoBitmap != null) {
            videoBitmap.recycle();
            videoBitmap = null;
        }
        // RGB_565 uses 2 bytes per pixel. copyPixelsFromBuffer needs at least width*height*2
        // bytes in buf, or it throws. For example, 640x480 needs 614400 bytes. (ARGB_4444 is
        // created as ARGB_8888 since Android 4.4 and would need twice that.)
        videoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        ByteBuffer b = ByteBuffer.wrap(buf);
        videoBitmap.copyPixelsFromBuffer(b);

        // The OSS request names the file android_edu_<seconds>.jpg from the current Unix time. The
        // timeStamp field comes from GlobalParams, not from curTime.
        if (Constant.OSS_SUPPORTED == 1) {
            HashMap<String, String> params = new HashMap<>(6);
            params.put("UID", GlobalParams.getInstance().getUID());
            params.put("safeKey", GlobalParams.getInstance().getSafeKey());
            String curTime = String.valueOf(System.currentTimeMillis() / 1000);
            params.put("timeStamp", GlobalParams.getInstance().getTimeStamp());
            params.put("type", "screenshot");
            params.put("fileName", String.format("android_edu_%s.jpg", curTime));
            params.put("classId", GlobalParams.getInstance().getRoomId());
            // saveBitmap runs on an io thread; the upload callback is moved to the main thread.
            Observable.fromCallable(() -> ImagePathUtil.saveBitmap(this, videoBitmap))
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(filePath -> mUploadFilePresenter.uploadFileOss(params, filePath)
                            , throwable -> LogAarUtil.e(TAG_CLASS, String.format("saveBitmap error=%s", throwable)));
        } else {
            upload(ImagePathUtil.bitmapToBase64(videoBitmap), GlobalParams.getInstance().getRoomId());
        }
    }

    /**
     * Builds the non-OSS screenshot request from the global parameters plus type, base64 image and
     * class id, and creates the presenter if it is missing.
     */
    public void upload(final String imgBase64, String classId) {
        HashMap<String, String> Params = GlobalParams.getInstance().getGlobalParams();
        Params.put("type", "screenshot");
        Params.put("imgBase64", imgBase64);
        Params.put("classId", classId);
        if (mUploadFilePresenter == null) {
            mUploadFilePresenter = new UploadFilePresenter(this);
        }
        mUploadFilePresenter.uploadFile(Params);
    }

    /**
     * Announces this user's camera stream to the class once per mic grant. agreeConnectMic sets
     * mFirstLocalVideo, and the first local frame after that sends streamOpened and clears it.
     */
    @Override
    public void onFirstLocalVideoFrame() {
        if (mFirstLocalVideo) {
            String userId = GlobalParams.getInstance().getUID();
            SendUtils.streamOpened(userId, courseInfo.getClass_id(), userId, "camera");
            mFirstLocalVideo = false;
        }
    }

    /**
     * Remote video on/off events from the SDK are recorded in the verify data. Events for the
     * local user return early; that user's entry comes from addLocalSDKVerify.
     */
    @Override
    public void onUserEnableVideo(long uid, String mediaId, int videoType, boolean enabled) {
        LogAarUtil.i(TAG_CLASS, " onUserEnableVideo uid : " + uid + " deviceID : " + mediaId
                + " videoType : " + videoType + " enabled : " + enabled);
        if (GlobalParams.getInstance().getUID().equals(String.valueOf(uid))) {
            return;
        }
        standard2Copy.addSDKVerify(String.valueOf(uid), mediaId, enabled);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long userId) {

    }

    /**
     * Only the teacher's frame whose device id equals mMediaId resizes the content view, to the
     * frame's width and height. Camera frames and frames from other users are only logged, with
     * the uid printed in hexadecimal.
     */
    @Override
    public void onFirstRemoteVideoFrame(long uid, String deviceId, int width, int height) {
        LogAarUtil.w(TAG_CLASS, String.format("uid=%x, deviceId=%s, width=%d, height=%d",
                uid, deviceId, width, height));
        if (String.valueOf(uid).equals(courseInfo.getTeacherId()) && deviceId.equals(mMediaId)) {
            mFlContentRoot.updateVideoSize(width, height);
        }
    }

    @Override
    public void onVideoMixerCreated() {

    }

    /**
     * Applies the join reply in a fixed order. It records classOn and chat bans, stops join
     * requests, and sets this user's SDK role from the mic list. It then updates users and mode,
     * rebuilds after a reconnect or runs the first-join steps, restores the teacher's camera and
     * media streams, and finally runs courseStart or courseLeave.
     */
    @Override
    public void onUserSelfJoinRoom(JoinResDataBean bean, double ratio, List<UserInfo> userList, List<UserInfo> micList) {
        classOn = bean.getData().isClassOn();
        // A room-wide chat ban mutes this user at once. A ban on this user alone is looked up
        // below, but only when class is on and the user list is not empty.
        if(bean.getData().isChatAllBanned()){
            forbidUserSpeak(GlobalParams.getInstance().getUID());
        }
        mFloatingWindow.checkPermission();
        //Stop the join room timer
        standard2Copy.stopSendJoinRoom();
        standard2Copy.setToolAdapter(userList,mLiveToolAdapter);
        if ((classOn && !userList.isEmpty())) {
            for (UserInfo userInfo : userList) {
                if (GlobalParams.getInstance().getUID().equals(userInfo.getId()) && userInfo.isChatBanned()) {
                    forbidUserSpeak(GlobalParams.getInstance().getUID());
                    break;
                }
            }
        }
        // A user found in the mic list during class gets role 2, and everyone else gets role 3.
        // Every mic-list user also gets a camera socket verify entry; only the role-3 path calls
        // mRoomLiveHelp.setClientRole here.
        boolean isMicUser = false;
        //连线的用户列表
        if (classOn && !micList.isEmpty()) {
            for (UserInfo user : micList) {
                standard2Copy.addSocketVerify(user.getId(), user.getMediaId(), "camera", true);
                if (GlobalParams.getInstance().getUID().equals(user.getId())) {
                    isMicUser = true;
                    GlobalParams.getInstance().setSdkRole(2);
                }
            }
        }
        if (!isMicUser) {
            GlobalParams.getInstance().setSdkRole(3);
            mRoomLiveHelp.setClientRole(3);
        }
        // The user count and mode come from the reply. getMode is compared with the string
        // "screen" below, so the reply must always carry a mode or equals throws.
        mRemoteManager2.setRoomUsers(userList, bean.getData().getUserNum(), micList);
        //Update the mode and ratio.
        mRemoteManager2.setMode(bean.getData().getMode(), ratio);
        standard2Copy.setBottomToolView(this, bean.getData().getMode(), scorllToolView, inToolView);
        // The zoom icon stays visible while a video media player is open; otherwise it is shown
        // only in screen mode.
        if (mFlContentRoot.isOpenMediaPlayer() && mFlContentRoot.isVideo()) {
            ivIconScreentovideo.setVisibility(View.VISIBLE);
        } else {
            ivIconScreentovideo.setVisibility(bean.getData().getMode().equals("screen") ? View.VISIBLE : View.GONE);
        }
        rightPersonnelLayout.refreshStudentUserList(RoomStore.getInstance().getRoomUserList());
        rightPersonnelLayout.refreshAdapterUserList(RoomStore.getInstance().getRoomUserList());
        mUserListWindow.refresh(RoomStore.getInstance().getRoomUserList());
        // After a reconnect with class on, the remote manager rebuilds its list, the hand icon is
        // reset unless this user is on the mic, and the student video container is emptied. Any
        // other join runs joinRoomEnter, an immediate online-time report with flag "0", the report
        // interval, the device config and the class-time extension.
        if (brokenWebSockets && classOn) {
            mRemoteManager2.brokenWebConnectList();
            webBrokenConnection();
            mRlStudentVideoView.removeAllViews();
        } else {
            standard2Copy.joinRoomEnter();
            // Starts the 10-second online-time reports. A rejoin while class is off comes here
            // too; startUploadUserLongTime replaces the earlier interval.
            sendUploadUserLongTime(classOn, "", "0", mPresenter);
            startUploadUserLongTime();
            sendUploadDevicesConfig(mPresenter);
            standard2Copy.extendClassTime(courseInfo, this);
        }
        // The teacher's camera stream from the reply is registered at once during class. Before
        // class it is held in mTeacherStreamCamera until courseStart. Streams from other users are
        // ignored.
        String streamCamera = bean.getData().getStreamCamera();
        if (!TextUtils.isEmpty(streamCamera)) {
            JoinResDataBean.StreamCameraBean cameraBean = NBSGsonInstrumentation.fromJson(sGson, streamCamera, JoinResDataBean.StreamCameraBean.class);
            //老师的视频流状态
            if (cameraBean != null && cameraBean.getUserId().equals(courseInfo.getTeacherId())) {
                if (classOn) {
                    standard2Copy.addSocketVerify(cameraBean.getUserId(), cameraBean.getMediaId(), "camera", true);
                } else {
                    mTeacherStreamCamera = cameraBean;
                }
            }
        }
        // The teacher's media stream maps "video" to mediaVideo and anything else to mediaAudio.
        // After a reconnect the player is reconnected; otherwise the stream is registered like a
        // new one. If the reply has no media stream, an open player is closed.
        String streamMedia = bean.getData().getStreamMedia();
        if (!TextUtils.isEmpty(streamMedia)) {
            JoinResDataBean.StreamMediaBean mediaBean = NBSGsonInstrumentation.fromJson(sGson, streamMedia, JoinResDataBean.StreamMediaBean.class);
            //老师的多媒体流的状态
            if (mediaBean != null && mediaBean.getUserId().equals(courseInfo.getTeacherId())) {
                String type;
                if (mediaBean.getType().equals("video")) {
                    type = "mediaVideo";
                } else {
                    type = "mediaAudio";
                }
                if (brokenWebSockets) {
                    standard2Copy.reconnectMediaPlayer(mediaBean.getUserId(), mediaBean.getMediaId(), type);
                } else {
                    standard2Copy.addSocketVerify(mediaBean.getUserId(), mediaBean.getMediaId(), type, true);
                }
            }
        } else {
            if (mFlContentRoot.isOpenMediaPlayer()) {
                mFlContentRoot.closeMediaPlayer();
            }
        }
        inNetworkView.setClassOn(classOn);
        // Passing an empty id reuses the same start and leave handlers that the live class
        // messages call.
        if (classOn) {
            courseStart("");
        } else {
            courseLeave("");
        }
        inNetworkView.startTimerAndSetState();
        // Courses of type "2" have an end time in Unix seconds. The remaining time goes to
        // startTimeDevice, so an end of 5000 at now 4400 passes 600. An end already past only
        // shows a toast. Class_etime must be numeric text, or Long.valueOf throws.
        if ("2".equals(courseInfo.getType())) {
            long t = System.currentTimeMillis() / 1000;
            if (Long.valueOf(courseInfo.getClass_etime()) - t > 0L) {
                startTimeDevice(Long.valueOf(courseInfo.getClass_etime()) - t);
            } else {
                toastShort(StandardActivityTwo.this.getResources().getString(R.string.live_experience_end_time));
            }
        }
    }

    private void startUploadUserLongTime() {
        // Reports online time every 10 s, with the first report also after 10 s. Ticks are
        // delivered on the main thread. A rejoin replaces the earlier interval; onDestroy
        // unsubscribes it and sends a final report with flag "1".
        if (mUploadUserLongTimeSubscription != null) {
            mUploadUserLongTimeSubscription.unsubscribe();
        }
        mUploadUserLongTimeSubscription = Observable.interval(10L, 10L,
                TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Each tick reads classOn when it fires, so every report reflects the current
                    // class state.
                    sendUploadUserLongTime(classOn, "", "1", mPresenter);
                });
    }

    /**
     * Removes the user from the remote views, the verify data, the personnel panel and the list
     * window. When the teacher leaves, the player closes and screen mode falls back to normal at
     * ratio 1.00. A showing floating window is then closed if this user is off the mic, or only
     * loses the teacher video if the user is on it.
     */
    @Override
    public void kickOutRoom(String id) {
        mRemoteManager2.kickOutRoom(id);
        standard2Copy.removeSocketVerify(id);
        rightPersonnelLayout.kickOutUser(id);
        mUserListWindow.removeUser(new UserInfo(id, "", ""));
        if (courseInfo.getTeacherId().equals(id)) {
            closeMediaPlayer();
            String mode = mRemoteManager2.getClassMode();
            if ("screen".equals(mode)){
                setModeType("normal",1.00);
            }
            boolean isConnectedPre = mRemoteManager2.getUserConnectedPre(GlobalParams.getInstance().getUID());//是否连线
            if (!isConnectedPre) {
                updateHandIcon(false);
                if (mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()) {
                    mFloatingWindow.closeFloatWindow();
                }
            }else {
                if (mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()) {
                    mFloatingWindow.hiddenTeacherVideo();
                }
            }
        }
    }

    /**
     * The SDK-side exit only drops the verify data; the socket-side removal from views and lists
     * happens in kickOutRoom.
     */
    @Override
    public void onMemberExit(long userid) {
        //Remove verify data from list.
        standard2Copy.removeSdkVerify(String.valueOf(userid));

    }

    /**
     * When the teacher enters the SDK room during class, a floating window that is showing gets
     * the teacher video back.
     */
    @Override
    public void onMemberEnter(long userid, int sdkrole) {
        LogAarUtil.i(TAG_CLASS, "onMemberEnter userid =" + userid
                + "   self userid = " + GlobalParams.getInstance().getUID()
                + " teacherid = " + GlobalParams.getInstance().getTeacherId());
        if (classOn) {
            if (GlobalParams.getInstance().getTeacherId().equals(String.valueOf(userid))) {
                if (mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()) {
                    mFloatingWindow.showTeacherVideo();
                }
            }
        }
    }

    @Override
    public void getUserInfo(UserInfo userInfo) {

    }

    /**
     * The user is removed from the list window before being added, so a rejoin does not list them
     * twice. When the teacher joins and no remote window belongs to this user, the hand icon is
     * reset to disabled.
     */
    @Override
    public void onMemberJoinRoom(UserInfo userInfo) {
        LogAarUtil.d(TAG_CLASS, "onMemberJoinRoom  userInfo =" + userInfo.getId());
        mRemoteManager2.onSoKetMemberJoinRoom(userInfo);
        rightPersonnelLayout.addmemberJoin(userInfo);
        mUserListWindow.removeUser(userInfo);
        mUserListWindow.addUser(userInfo);
        if(GlobalParams.getInstance().getTeacherId().equals(userInfo.getId())){
            boolean isExitRemoteWindow = false;
            for (StandardRemoteWindow standardRemoteWindow : mRemoteManager2.getRemoteWindowList()) {
                if (GlobalParams.getInstance().getUID().equals(standardRemoteWindow.getUserId())) {
                    isExitRemoteWindow = true;
                    break;
                }
            }
            if (!isExitRemoteWindow){
                updateHandIcon(false);
            }
        }
    }

    /**
     * A mic grant during class arms mFirstLocalVideo whatever the id. For this user it also arms
     * the one-off device-config upload and adds a camera verify entry that uses the user id as the
     * media id. Outside class it is ignored.
     */
    @Override
    public void agreeConnectMic(String id) {
        LogAarUtil.d(TAG_CLASS, "agreeConnectMic  userId =" + id);
        if (classOn) {
            mFirstLocalVideo = true;
            if (GlobalParams.getInstance().getUID().equals(id)) {
                isUploadAddDevice = true;
                standard2Copy.addSocketVerify(id, id, "camera", true);
            }
        }
    }
    /**
     * Set by enterRoomSuccess; addLocalSDKVerify does nothing until then.
     */
    private boolean mEnterRoomSuccess = false;

    private void addLocalSDKVerify() {
        if (mEnterRoomSuccess) {
            String userId = GlobalParams.getInstance().getUID();
            standard2Copy.addSDKVerify(userId, userId, true);
        }
    }

    @Override
    public void refuseConnectMic(String id) {
        LogAarUtil.d(TAG_CLASS, "refuseConnectMic userid = " + id);
        boolean isConnect = false;
        // Checks whether this user is still on the mic. If so, and the refusal is for this user, it
        // drops the local mic state first.
        for (UserInfo userInfo : RoomStore.getInstance().getConnectedUserList()) {
            if (userInfo.getId().equals(GlobalParams.getInstance().getUID())) {
                isConnect = true;
            }
        }
        if (isConnect && GlobalParams.getInstance().getUID().equals(id)) {
            interruptMic(GlobalParams.getInstance().getUID());
        }
        // A refusal for this user always drops the pending device-config upload, whether or not
        // the user was connected.
        if (GlobalParams.getInstance().getUID().equals(id)) {
            isUploadAddDevice = false;
        }
    }

    /**
     * Stops a user's mic link in the remote manager and the verify data for any id. For this user
     * it also switches to role 3, calls controlLocalAudio(true) and controlLocalVideo(false), and
     * hides local video in a floating window that is showing. The personnel panel is refreshed
     * last.
     */
    @Override
    public void interruptMic(String id) {
        LogAarUtil.d(TAG_CLASS, "interruptMic  userId =" + id);
        mRemoteManager2.interruptMic(id);
        if (id.equals(GlobalParams.getInstance().getUID())) {
            isUploadAddDevice = false;
            GlobalParams.getInstance().setSdkRole(3);
            mRoomLiveHelp.setClientRole(3);
            mRoomLiveHelp.controlLocalAudio(true);
            mRoomLiveHelp.controlLocalVideo(false);
            if (mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()) {
                mFloatingWindow.hiddenLocalVideo();
            }
        }
        standard2Copy.removeSocketVerify(id);
        rightPersonnelLayout.updateConnect();
    }

    /**
     * Bans aimed at other users are ignored. For this user a toast is shown, the chat panel is set
     * to banned and any chat popup is closed.
     */
    @Override
    public void forbidUserSpeak(String id) {
        if (id.equals(GlobalParams.getInstance().getUID())) {
            toastShort(getResources().getString(R.string.live_banned));
            if (rightChatLayout != null) {
                rightChatLayout.setBanned(true);
                rightChatLayout.closeChatPopuWindow();
            }
        }
    }

    @Override
    public void allowUserSpeak(String id) {
        if (id.equals(GlobalParams.getInstance().getUID())) {
            toastShort(getResources().getString(R.string.live_banned_false));
            rightChatLayout.setBanned(false);
        }
    }

    /**
     * The room-wide ban and unban reuse the per-user handlers with this user's own id.
     */
    @Override
    public void forbidAllSpeak() {
        forbidUserSpeak(GlobalParams.getInstance().getUID());
    }

    @Override
    public void allowAllSpeak() {
        allowUserSpeak(GlobalParams.getInstance().getUID());
    }


    /**
     * Marks class as on; startClass is skipped while brokenWebSockets is set. A teacher camera
     * held from a pre-class join is registered now. If the mode that modeChangeReq stored while
     * class was off differs from the current class mode, it is applied with the stored screen
     * ratio.
     */
    @Override
    public void courseStart(String courseid) {
        classOn = true;
        if (!brokenWebSockets) {
            mRemoteManager2.startClass();
        }
        if (mTeacherStreamCamera != null) {
            standard2Copy.addSocketVerify(mTeacherStreamCamera.getUserId(), mTeacherStreamCamera.getMediaId(), "camera", true);
        }
        inNetworkView.setClassOn(true);
        mFlContentRoot.courseStart();
        if (mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()) {
            mFloatingWindow.showTeacherVideo();
        }
        if (!mRemoteManager2.getRemoteVideoMode().equals(mRemoteManager2.getClassMode())) {
            setModeType(mRemoteManager2.getRemoteVideoMode(),mRemoteManager2.mScreenRatio);
        }
    }

    /**
     * Ends class. It clears classOn and brokenWebSockets, so the next join takes the first-join
     * path, stops class in the remote manager and content view, and closes any right panel. A
     * showing floating window returns to the room, and normal mode at ratio 1.00 is applied unless
     * media is playing.
     */
    @Override
    public void courseLeave(String courseid) {
        classOn = false;
        brokenWebSockets = false;
        mRemoteManager2.stopClass();
        inNetworkView.setClassOn(false);
        mFlContentRoot.courseLeave();

        //If the share view is opened, close it.
        standard2Copy.closeRightFrameLayout(rightFrameLayout);
        if (mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()) {
            mFloatingWindow.gotoRoom();
        }
        setModeType("normal",1.00);
    }

    /**
     * Stores the user's trophy count first. Unless the floating window is showing, it starts the
     * cup animation when none is running and passes the user to standard2Copy's trophy list and
     * filling animation. The personnel panel and the list window update in every case.
     */
    @Override
    public void trophyAward(String userid, int num) {
        RoomStore.getInstance().setCupNumUserId(userid, num);
        //Only play the animation when the floating window is not displayed
        if (mFloatingWindow == null || !mFloatingWindow.isShowFloatWindow()) {
            if (isgiftend) {
                //开始播放动画
                isgiftend = false;
                sufAnimCup = new SurfaceViewAnimation(this);
                idAnimationCup.setVisibility(View.VISIBLE);
                llTrophyPersonel.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The cup view is a square half the display height on each side, so a
                // 1080-pixel-high display gives 540 by 540.
                layoutParams.width = mapHeight / 2;
                layoutParams.height = mapHeight / 2;

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlRoomAhowAnim.addView(sufAnimCup, layoutParams);
                sufAnimCup.setOnFrameFinisedListener(animCupOnFrameListener);
                sufAnimCup.setActivity(this);
                sufAnimCup.setBitmapResoursID(mFramesTrophy);
                sufAnimCup.start();
            }

            standard2Copy.addTrophyList(userid);
            standard2Copy.start(llAnimationFilling, userid);
        }
        rightPersonnelLayout.updateCup();
        mUserListWindow.cupNumChanged(userid, num);
    }

    /***************************返回答案页面**********************/
    private PopupWindow answerPopWindow;
    /**
     * The popups are rebuilt for each question. These fields hold the current ones so that later
     * status changes can dismiss them.
     */
    private PopupWindow resultrPopWindow;
    private ProfessionRecyclerViewAdapter answerAdapter;
    private Button btStartAnswer;
    private FrameLayout flStudentView;
    private TextView tvAnswerTime;
    private TextView tvMeAnswer,tvResultTime,tvCorrectAnswer;

    /**
     * Builds a fresh answer popup with one option for each character of the option list.
     * Teacher-side controls are hidden, and the submit button and timer are shown; llTime is also
     * kept in a field as the popup's anchor.
     */
    private void initAnswerView(int length){

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_answer_detail_list_land, standardMainView, false);
        answerPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView ivCupBack = (ImageView) contentView.findViewById(R.id.iv_cup_pop_answer_back);
        RecyclerView rvAnswerList = (RecyclerView) contentView.findViewById(R.id.rv_answer_list);
        Button btItem = (Button) contentView.findViewById(R.id.bt_add_item_view);
        Button btDelete = (Button) contentView.findViewById(R.id.bt_delete_item_view);

        btStartAnswer = (Button) contentView.findViewById(R.id.bt_start_answer);
        flStudentView = (FrameLayout) contentView.findViewById(R.id.fl_student_view);
        LinearLayout llTips = (LinearLayout) contentView.findViewById(R.id.ll_tips);
        TextView tvTips = (TextView) contentView.findViewById(R.id.tv_tips);
        llTime = (LinearLayout) contentView.findViewById(R.id.ll_answer_time);
        tvAnswerTime = (TextView) contentView.findViewById(R.id.tv_answer_time);

        flStudentView.setVisibility(View.GONE);

        btStartAnswer.setText("提交答案");
        btItem.setVisibility(View.GONE);
        btDelete.setVisibility(View.GONE);
        ivCupBack.setVisibility(View.GONE);
        llTips.setVisibility(View.GONE);
        tvTips.setVisibility(View.VISIBLE);
        llTime.setVisibility(View.VISIBLE);
        btStartAnswer.setOnClickListener(answerOnClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAnswerList.setLayoutManager(linearLayoutManager);
        answerAdapter = new ProfessionRecyclerViewAdapter(StandardActivityTwo.this,length);
        rvAnswerList.setAdapter(answerAdapter);

        // The overlay shown after submitting consumes every touch, so the choice cannot be changed
        // afterwards.
        flStudentView.setOnTouchListener((view, motionEvent) -> true);
    }

    /**
     * Builds the result popup anew for each ended question; statrAnswer fills its three text
     * views.
     */
    private void initResultrView(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_result_land, standardMainView, false);
        resultrPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        tvMeAnswer = (TextView) contentView.findViewById(R.id.tv_me_answer);
        tvResultTime = (TextView) contentView.findViewById(R.id.tv_result_time);
        tvCorrectAnswer = (TextView) contentView.findViewById(R.id.tv_correct_answer);
    }

    private AnswerOnClickListener answerOnClickListener = new AnswerOnClickListener();
    /**
     * Sorts the selected options and joins them, so selections C and A send "AC". It then sends
     * the answer and locks the popup. An empty selection only shows a toast. The sorted list stays
     * in solution for the result popup.
     */
    class AnswerOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            StringBuilder s = new StringBuilder();
            solution = answerAdapter.getSelectContent();
            if (solution.size()>0){
                Collections.sort(solution);
                for (int i = 0; i <solution.size() ; i++) {
                    s.append(solution.get(i));
                }
                SendUtils.sendCommitAnswerMessage(GlobalParams.getInstance().getRoomId(),GlobalParams.getInstance().getUID(),s.toString());
                btStartAnswer.setText("已提交答案");
                flStudentView.setVisibility(View.VISIBLE);
            }else {
                toastShort("还没有选择答案");
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Both dismiss helpers also cancel the timer runnable, because a single runnable drives the
     * clock in both popups.
     */
    private void resultrPopWindowDismiss() {
        if (resultrPopWindow != null && resultrPopWindow.isShowing()) {
            resultrPopWindow.dismiss();
        }
        mHandler.removeCallbacks(timerRunnable);
    }

    private void answerPopWindowDismiss() {
        if (answerPopWindow != null && answerPopWindow.isShowing()) {
            answerPopWindow.dismiss();
        }
        mHandler.removeCallbacks(timerRunnable);
    }

    /**
     * The result popup is centred and the answer popup sits at the bottom. An empty BitmapDrawable
     * background together with outside-touchable lets a tap outside dismiss them.
     */
    private void resultrPopWindow(View parent) {
        resultrPopWindow.setAnimationStyle(com.ixdetia.educationroom.R.style.AnimBottomIn);
        resultrPopWindow.setBackgroundDrawable(new BitmapDrawable());
        resultrPopWindow.setFocusable(true);
        resultrPopWindow.setOutsideTouchable(true);
        resultrPopWindow.showAtLocation(parent, Gravity.CENTER,0,0);
    }
    private void answerPopWindow(View parent) {
        answerPopWindow.setAnimationStyle(com.ixdetia.educationroom.R.style.AnimBottomIn);
        answerPopWindow.setBackgroundDrawable(new BitmapDrawable());
        answerPopWindow.setFocusable(true);
        answerPopWindow.setOutsideTouchable(true);
        answerPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Starts a count-up clock. The calendar gives the epoch minus eight hours, which DateFormat
     * renders as 00:00:00 in a UTC+8 zone and as another hour elsewhere. An earlier runnable is
     * removed first so that only one ticks.
     */
    private void startTimer(String type) {
        this.timeType = type;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.add(Calendar.HOUR_OF_DAY, -8);
        liveTime = calendar.getTime().getTime();
        mHandler.removeCallbacks(timerRunnable);// 先把之前的移除，防止重复添加
        mHandler.post(timerRunnable);
    }
    /**
     * Reposts itself before updating, so it runs every second until removed. Because 1000 is added
     * before formatting, the first tick already shows 00:00:01.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(timerRunnable, 1000);
            liveTime += 1000;
            CharSequence charSequence = DateFormat.format("HH:mm:ss", liveTime);
            if ("published".equals(timeType)){
                tvAnswerTime.setText(charSequence);
            }
            else if ("ended".equals(timeType)){
                tvResultTime.setText(charSequence);
            }

        }
    };

    private LinearLayout llTime;
    /**
     * Last submitted selection, kept for the result popup. It is cleared when a new question is
     * published and stays null if nothing was submitted.
     */
    private List<String> solution;
    /**
     * Drives the answer flow by status. published closes any result popup and opens a new answer
     * popup with its timer. ended swaps to the result popup and shows the user's answer, and
     * inactivated closes both. Any other status does nothing.
     */
    @Override
    public void statrAnswer(String optionList,String rightOption, String status, String publishTime) {

        if ("published".equals(status)){
            if (solution!=null){
                solution.clear();
            }
            resultrPopWindowDismiss();
            initAnswerView(optionList.length());
            answerPopWindow(llTime);
            startTimer(status);
        }
        else if ("ended".equals(status)){
            answerPopWindowDismiss();
            initResultrView();
            resultrPopWindow(standardMainView);
            startTimer(status);

            StringBuilder myAnswer = new StringBuilder();
            // With an empty list the answer reads "未答题". With a null list, because nothing was
            // submitted in this activity, the answer text stays empty.
            if (solution !=null){
                if (solution.size()>0){
                    Collections.sort(solution);
                    for (int i = 0; i <solution.size() ; i++) {
                        myAnswer.append(solution.get(i));
                    }
                }else {
                    myAnswer.append("未答题");
                }
            }

            tvMeAnswer.setText(myAnswer.toString());
            tvCorrectAnswer.setText(rightOption);

            // The answer is coloured as correct only on an exact string match with rightOption, so
            // the order of its letters matters, for example "AC" against "CA".
            if (myAnswer.toString().equals(rightOption)){
                tvMeAnswer.setTextColor(getResources().getColor(R.color.color_02AFFC));
            }else {
                tvMeAnswer.setTextColor(getResources().getColor(R.color.color_3F3F3F));
            }
        }
        else if ("inactivated".equals(status)){
            resultrPopWindowDismiss();
            answerPopWindowDismiss();
        }
    }

    /***************************返回答案页面**********************/
    @Override
    public void statisicsAnswer(String num) {

    }

    /**
     * A grant marks the user in the remote views and the list window. For this user the whiteboard
     * tool appears only in normal mode.
     */
    @Override
    public void whiteboardAccess(String id) {
        mRemoteManager2.muteWhiteBoard(id, true);
        mUserListWindow.whiteAccessStatusChanged(id, false);
        String mode = mRemoteManager2.getClassMode();
        LogAarUtil.i(TAG_CLASS," mode : " + mode);
        if (GlobalParams.getInstance().getUID().equals(id) && mode.equals("normal")) {
            mLiveToolAdapter.setAddLiveToolItem("whiteboard");
        }
    }

    /**
     * A revoke unmarks the user. For this user the tool button is hidden and standard2Copy's
     * whiteboard tools are cancelled.
     */
    @Override
    public void cancelWhiteboardAccess(String id) {
        mRemoteManager2.muteWhiteBoard(id, false);
        mUserListWindow.whiteAccessStatusChanged(id, true);
        if (GlobalParams.getInstance().getUID().equals(id)) {
            mLiveToolAdapter.goneIconItem("whiteboard");
            standard2Copy.cancelWhiteTool();
        }
    }

    @Override
    public void videoStatusChanged(String id, boolean isOpen) {
        mRemoteManager2.videoStatusChanged(id, isOpen);
        rightPersonnelLayout.updateCamera(id, isOpen);
    }

    /**
     * For this user the change is also applied to the local microphone through the live helper.
     */
    @Override
    public void audioStatusChanged(String id, boolean isOpen) {
        mRemoteManager2.audioStatusChanged(id, isOpen);
        if (GlobalParams.getInstance().getUID().equals(id)) {
            mRoomLiveHelp.controlLocalAudio(isOpen);
        }
        rightPersonnelLayout.updateMic(id, isOpen);
    }

    /**
     * The requested mode is always stored in the remote manager but applied only during class;
     * courseStart later applies a stored mode that differs from the class mode.
     */
    @Override
    public void modeChangeReq(String type, double ratio) {
        mRemoteManager2.setRemoteVideoMode(type);
        if (!classOn) {
            return;
        }
        setModeType(type,ratio);
    }

    /**
     * Mode changes are ignored while media plays. Otherwise the zoom icon is shown only for screen
     * mode, and the remote manager and bottom tools switch to the mode with the given ratio.
     */
    private void setModeType(String mode,double ratio){
        //if OpenMediaPlayer mode will not change
        if (mFlContentRoot.isOpenMediaPlayer()) {
            return;
        }
        ivIconScreentovideo.setVisibility(mode.equals("screen") ? View.VISIBLE : View.GONE);
        mRemoteManager2.onModeChange(mode,ratio,false);
        standard2Copy.setBottomToolView(this, mode, scorllToolView, inToolView);
    }

    @Override
    public void roomDocConect(String doc) {

    }

    /**
     * Error 104 ends the session with ERROR_CODE_ENTER_ROOM_NUMBER_FULL, and 105 with
     * ERROR_CODE_ENTER_ROOM_SOCKET_DISCONNECTED, each after a toast. Both set roomError so
     * onDestroy sends no exit message. Other codes are ignored.
     */
    @Override
    public void error(int errno) {
        if (errno == 104) {
            toastShort(getResources().getString(R.string.room_person_full));
            RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_NUMBER_FULL);
            roomError = true;
            finish();
        } else if (errno == 105) {
            if (brokenWebSockets) {
                toastShort(getResources().getString(R.string.msg_operation_live_out));
            } else {
                toastShort(getResources().getString(R.string.already_in_the_classroom));
            }
            RoomManager.getInstance().setError(RoomManager.ERROR_CODE_ENTER_ROOM_SOCKET_DISCONNECTED);
            roomError = true;
            finish();
        }
    }

    /**
     * Stream openings count only during class. Media streams, either mediaVideo or mediaAudio,
     * also record mMediaId and switch the remote manager and bottom tools to normal mode with
     * ratio 1.777778.
     */
    @Override
    public void streamOpened(StreamSwitchBean bean) {
        if (classOn) {
            standard2Copy.addSocketVerify(bean.getUserId(), bean.getMediaId(), bean.getType(), true);
            if ("mediaVideo".equals(bean.getType()) || "mediaAudio".equals(bean.getType())) {
                mMediaId = bean.getMediaId();
                //Turn off the view.
                mRemoteManager2.onModeChange("normal", 1.777778,false);
                standard2Copy.setBottomToolView(StandardActivityTwo.this, "normal", scorllToolView, inToolView);
            }
        }
    }

    /**
     * Verify data is removed for every closed stream; only a teacher's media stream closing also
     * closes the player.
     */
    @Override
    public void streamClosed(StreamSwitchBean bean) {
        standard2Copy.removeSocketVerify(bean.getUserId(), bean.getMediaId());
        if (bean.getUserId().equals(courseInfo.getTeacherId()) && ("mediaVideo".equals(bean.getType()) || "mediaAudio".equals(bean.getType()))) {
            closeMediaPlayer();
        }
    }

    @Override
    public void roomPersonnelList(String userList) {
    }

    /**
     * Both image upload success callbacks post the returned URL as a chat image through
     * sendImgMessage.
     */
    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> bean) {
        sendImgMessage(bean.getData().getUrl());
    }

    @Override
    public void sendMessageResult(int type, String uid) {
    }

    /**
     * Shows the image in the local chat list first, stamped with the current time in milliseconds,
     * then sends its URL to the class as type "2".
     */
    private void sendImgMessage(String url) {
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setContent(url);
        chatMessageBean.setType("2");
        chatMessageBean.setUserId(GlobalParams.getInstance().getUID());
        chatMessageBean.setTime(System.currentTimeMillis());
        rightChatLayout.showChatList(chatMessageBean);
        SendUtils.sendTextMessage(courseInfo.getClass_id(), GlobalParams.getInstance().getUID(), url, "2");
    }

    /**
     * Shows the given text and closes the room.
     */
    @Override
    public void sendExtendClassTime(String extend_time) {
        toastShort(extend_time);
        finish();
    }


    @Override
    public void imageUploadOssSuc(String imgUrl) {
        sendImgMessage(imgUrl);
    }

    @Override
    public void imageUploadOssFailed(String errorInfo) {
        LogAarUtil.e(TAG_CLASS, String.format("imageUploadOssFailed error=%s", errorInfo));
    }

    /**
     * Any RESULT_OK result is passed on to the caller. Request code 2 uploads a picked image
     * through mPresenter unless chat is banned. With OSS the file path is sent with type chat and
     * the course's class id; otherwise the file is decoded and sent as base64.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        switch (requestCode) {
            case 2://选择图片
                if (rightChatLayout.isBanned()){
                    toastShort(R.string.live_banned);
                    break;
                }
                if (data != null) {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        String filePath = ImagePathUtil.getImageAbsolutePath(this, uri);
                        if (uri != null) {
                            if (Constant.OSS_SUPPORTED == 1) {
                                HashMap<String, String> params = new HashMap<>(6);

                                params.put("UID", GlobalParams.getInstance().getUID());
                                params.put("safeKey", GlobalParams.getInstance().getSafeKey());
                                String curTime = String.valueOf(System.currentTimeMillis() / 1000);
                                params.put("timeStamp", GlobalParams.getInstance().getTimeStamp());
                                params.put("type", "chat");
                                params.put("fileName", String.format("android_edu_%s.jpg", curTime));
                                params.put("classId",courseInfo.getClass_id());
                                mPresenter.uploadFileOss(params, filePath);
                            } else {
                                HashMap<String, String> mainParams = GlobalParams.getInstance().getGlobalParams();
                                String imgBase64 = ImagePathUtil.bitmapToBase64(NBSBitmapFactoryInstrumentation.decodeFile(filePath));
                                mainParams.put("type", "chat");
                                mainParams.put("imgBase64", imgBase64);
                                mainParams.put("classId", courseInfo.getClass_id());
                                mPresenter.uploadFile(mainParams);
                            }

                            LogAarUtil.i(TAG_CLASS, "上传图片路径 : " + filePath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadFailed(BaseResponse.ErrorInfoBean errorInfoBean) {

    }

    /**
     * A screenshot URL from either upload path ends up in sendUploadDevices.
     */
    @Override
    public void onUploadSuccess(UploadImageBean bean) {
        sendUploadDevices(bean.getUrl());
    }

    /**
     * Stores a non-empty screenshot URL in RoomStore and reports it with the room id; an empty URL
     * is dropped before anything is sent.
     */
    private void sendUploadDevices(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RoomStore.getInstance().setScreensHotUrl(url);
        HashMap<String, String> mainParams = GlobalParams.getInstance().getGlobalParams();
        mainParams.put("classId", GlobalParams.getInstance().getRoomId());
        mainParams.put("screenshot", url);
        if (mUploadFilePresenter != null) {
            mUploadFilePresenter.uploadScreenshot(mainParams);
        }
        // Device configuration is sent once after a mic grant, and only when isSelfConnected()
        // allows it.
        if (isUploadAddDevice && standard2Copy.isSelfConnected()) {
            sendUploadDevicesConfig(mPresenter);
            isUploadAddDevice = false;
        }
    }

    @Override
    public void onUploadOssSuc(String imgUrl) {
        sendUploadDevices(imgUrl);
    }

    @Override
    public void onUploadOssFailed(String errorInfo) {
        LogAarUtil.e(TAG_CLASS, String.format("onUploadOssFailed error=%s", errorInfo));
    }

    @Override
    public void onUpdateLiveView(EnterUserInfo enterUserInfo) {

    }

    @Override
    public void onUploadScreenshotSuccess() {

    }

    /**
     * Zoom clicks are throttled to one every 2 seconds. With a media player open they toggle its
     * full-size state and the bottom tool bar. Otherwise they switch the remote manager between
     * screen and video views according to isScreen, and swap the icon to match.
     */
    private void initListener() {
        //横放模式下，缩放全屏观看
        RxView.clicks(ivIconScreentovideo)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    //if OpenMediaPlayer mode
                    if (mFlContentRoot.isOpenMediaPlayer()) {
                        if (mFlContentRoot.isMediaPlayerFull()) {
                            mFlContentRoot.setMediaPlayerFull(false);
                            inToolView.setVisibility(View.VISIBLE);
                            ivIconScreentovideo.setImageDrawable(getResources().getDrawable(R.drawable.courseware_screen_select));
                        } else {
                            mFlContentRoot.setMediaPlayerFull(true);
                            inToolView.setVisibility(View.GONE);
                            ivIconScreentovideo.setImageDrawable(getResources().getDrawable(R.drawable.largeclass_doc_to_small_select));
                        }
                        mFlContentRoot.updateContentSize();
                    } else {
                        if (mRemoteManager2 != null) {
                            //Video dropdown screen localVideo and teacher.
                            if(mRemoteManager2.isScreen){
                                //Turn off the view.
                                mRemoteManager2.onModeChange("screen",mRemoteManager2.mScreenRatio, false);
                                ivIconScreentovideo.setImageDrawable(getResources().getDrawable(R.drawable.largeclass_doc_to_small_select));
                            }else{
                                //Turn on the view.
                                mRemoteManager2.onModeChange("video",mRemoteManager2.mScreenRatio, true);
                                ivIconScreentovideo.setImageDrawable(getResources().getDrawable(R.drawable.courseware_screen_select));
                            }

                        }

                    }

                });
    }

    /**
     * 更新手的状态
     */
    private void updateHandIcon(boolean isRaise) {
        // Uses the last tool named raise or unRaise; if none exists, index stays -1 and is still
        // passed to updateItem. Raising is refused before class; otherwise it queues the 60-second
        // reset, marks the item and asks the teacher for the mic. Lowering marks the item
        // raiseDisable.
        int index = -1;
        for (int i = 0; i < mToolList.size(); i++) {
            if ("raise".equals(mToolList.get(i).getIconName()) || "unRaise".equals(mToolList.get(i).getIconName())) {
                index = i;
            }
        }
        if (isRaise) {
            if (!classOn){
                toastShort("未开课,请上课后举手...");
                return;
            }

            // Each raise queues its own reset message, and these are removed only by onDestroy.
            mHandler.sendEmptyMessageDelayed(UPDATE_HAND, 60000);
            mLiveToolAdapter.updateItem(index, "raiseNormal");
            SendUtils.applyConnectMic(GlobalParams.getInstance().getRoomId(), GlobalParams.getInstance().getTeacherId(), GlobalParams.getInstance().getUID());
        } else {
            mLiveToolAdapter.updateItem(index, "raiseDisable");
        }
    }

    /**
     * After a reconnect, the hand icon is reset unless this user is still on the mic.
     */
    private void webBrokenConnection() {
        boolean isConnectedPre = mRemoteManager2.getUserConnectedPre(GlobalParams.getInstance().getUID());//是否连线
        if (!isConnectedPre) {
            updateHandIcon(false);
        }
    }

    /**
     * The dialog is two thirds of the screen in each direction. onCancelClick dismisses it and
     * finishes the activity, and onCommitClick only dismisses it; the buttons are labelled confirm
     * on the left and cancel on the right.
     */
    private void exitRoomDialog(){
        MessageDialog exitDialog = new MessageDialog(this);
        exitDialog.setHeight(ScreenUtils.getScreenHeight(this)*2/3);
        exitDialog.setWidth(ScreenUtils.getScreenWidth(this)*2/3);
        exitDialog.setHint(R.string.mes_hint);
        exitDialog.setContent(R.string.exit_room_dialog);
        exitDialog.setLeftButton(R.string.confirm);
        exitDialog.setRightButton(R.string.cancle);
        exitDialog.setMessageDialogListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onCancelClick(MessageDialog dialog) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                StandardActivityTwo.this.finish();
            }

            @Override
            public void onCommitClick(MessageDialog dialog) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        });
        exitDialog.show();
    }

    /**
     * Only this user's role change is stored. Reaching role 2 also opens local video.
     */
    @Override
    public void onClientRoleChanged(long userId, int sdkRole) {
        if (GlobalParams.getInstance().getUID().equals(String.valueOf(userId))) {
            GlobalParams.getInstance().setSdkRole(sdkRole);
            if (sdkRole == 2) {
                mRemoteManager2.openLocalVideo();
            }
        }
    }

    //关闭多媒体页面
    private void closeMediaPlayer(){
        // Closing the player also hides the zoom icon and resets its drawable to
        // largeclass_doc_to_small_select, so the next open starts from that state.
        mFlContentRoot.closeMediaPlayer();
        ivIconScreentovideo.setVisibility(View.GONE);
        ivIconScreentovideo.setImageDrawable( getResources().getDrawable(R.drawable.largeclass_doc_to_small_select));
    }

    /**
     * Shows live_experience_end_time, records error 2201 on RoomManager and closes the room.
     */
    @Override
    public void endCourse() {
        LogAarUtil.i(TAG_CLASS, "  endCourse :  体验结束 ");
        toastShort(getResources().getString(R.string.live_experience_end_time));
        RoomManager.getInstance().setError(2201);
        finish();
    }

    /**
     * Parses the message as BaseData of ChatMessageBean and adds it to the chat list. The unread
     * marker turns on when the chat panel is not the container's first child, including when no
     * panel is shown.
     */
    @Override
    public void receiveTextMessage(String TextMessage) {
        // An anonymous TypeToken subclass keeps the generic type, so Gson can fill the
        // ChatMessageBean inside BaseData.
        Type type = new TypeToken<BaseData<ChatMessageBean>>() {}.getType();
        BaseData<ChatMessageBean> msg = (BaseData<ChatMessageBean>) NBSGsonInstrumentation.fromJson(sGson, TextMessage, type);
        if (rightChatLayout != null) {
            rightChatLayout.showChatList(msg.getData());
        }
        // A chat panel slid out of view is still the first child, so no unread marker is set while
        // it stays in the container.
        if (rightFrameLayout != null) {
            if (rightFrameLayout.getChildAt(0) != null) {
                if (rightFrameLayout.getChildAt(0) != chatView) {
                    mLiveToolAdapter.updateRedItem(true);
                }
            } else {
                mLiveToolAdapter.updateRedItem(true);
            }
        }
    }

}
