/*
 * A frame layout inflates content_root_layout and switches among a no-class background, an X5 web
 * view showing the class document page, and a media player area that holds either a video
 * container or an audio image. courseStart shows the web view, sizes it to 16:9 from a height
 * given by ScreenUtils, sets its initial scale and loads a URL built from Constant and
 * GlobalParams; courseLeave closes any open player and brings back the background. openMediaPlayer
 * and closeMediaPlayer update the flags mOpenMediaPlayer, mIsVideo and mMediaPlayerFull, which
 * updateContentSize and onLayout read to size this view and the video container. The host must
 * forward onResume, onPause and onDestroy.
 */
package com.ixdetia.educationroom.room.live2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.smtt.sdk.QbSdk;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.util.X5WebView;

import java.util.concurrent.TimeUnit;

public class ContentRootLayout extends FrameLayout {
    private static final String LOG_TAG = "ContentRootLayout";

    public ContentRootLayout(Context context) {
        // Every constructor path ends in initView, so all view fields are set once construction
        // finishes.
        this(context, null, 0);
    }

    public ContentRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ContentRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    //视频占比比例
    private float mVideoRatio = 16 / 9f;
    private boolean mMediaPlayerFull = false;//mMediaPlayer是否全屏显示，默认不全屏
    private boolean mOpenMediaPlayer = false;//mMediaPlayer是否打开了（有没有视频或者音频），默认没打开

    /**
     * 初始化View
     */
    private void initView() {
        // The layout is inflated without a parent and then added with FrameLayout's default
        // match-parent params, so the root's own XML layout params are not used.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.content_root_layout, null, false);
        addView(rootView);
        //初始化View
        mFlMediaPlayer = rootView.findViewById(R.id.fl_media_player);
        mLlNoClassBg = rootView.findViewById(R.id.ll_no_class_background);
        mX5WebView = rootView.findViewById(R.id.ten_land_student_view_web);
        mIvAudio = rootView.findViewById(R.id.iv_audio_bg);
        mFlVideoContent = rootView.findViewById(R.id.fl_video_content);
        ivAutorenewWebview= (ImageView) rootView.findViewById(R.id.iv_autorenew_webview);
        text_user_id= (TextView) rootView.findViewById(R.id.text_user_id);
        // Each tap reloads the page, with extra taps within 1 second after the first one dropped.
        RxView.clicks(ivAutorenewWebview).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
            reloadWebView();
        });
    }

    public boolean isMediaPlayerFull() {
        return mMediaPlayerFull;
    }

    public void setMediaPlayerFull(boolean mediaPlayerFull) {
        mMediaPlayerFull = mediaPlayerFull;
    }

    public boolean isOpenMediaPlayer() {
        return mOpenMediaPlayer;
    }

    public void setOpenMediaPlayer(boolean openMediaPlayer) {
        mOpenMediaPlayer = openMediaPlayer;
    }

    /**
     * 设置X5WebView
     **/
    private X5WebView mX5WebView;

    public X5WebView getX5WebView() {
        return mX5WebView;
    }

    public void onResume() {
        // There is no null check here; it relies on initView having run, which every constructor
        // ensures.
        mX5WebView.onResume();
    }

    public void onPause() {
        if (mX5WebView != null) {
            mX5WebView.onPause();
        }
    }

    public void onDestroy() {
        if (mX5WebView != null) {
            mX5WebView.resumeTimers();
            mX5WebView.destroy();
        }
    }

    public void courseStart() {
        mX5WebView.setVisibility(View.VISIBLE);
        mLlNoClassBg.setVisibility(View.GONE);
        // The web view settings, size, scale and URL are applied again on every course start.
        initWebView();
    }

    public void courseLeave() {
        // The player is closed only when it is open, which resets its flags, hides its area and
        // restores the normal size.
        if (mOpenMediaPlayer) {
            closeMediaPlayer();
        }
        mX5WebView.setVisibility(View.GONE);
        mLlNoClassBg.setVisibility(View.VISIBLE);
    }

    private ImageView ivAutorenewWebview;
    private TextView text_user_id;
    private void initWebView() {
        // When the X5 web view has no X5 extension, the SDK is allowed to download its core over
        // non-Wi-Fi networks.
        if (mX5WebView.getX5WebViewExtension() == null) {
            QbSdk.setDownloadWithoutWifi(true);
        }
        mX5WebView.setWebViewSettings();
        int height = ScreenUtils.getWhiteWebHeight(getContext());
        // The cast requires the web view's parent in content_root_layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mX5WebView.getLayoutParams();
        layoutParams.height = height;
        // The width is derived from the height at 16:9, with the multiplication done before the
        // integer division; for example, a height of 540 gives 16*540/9 = 960.
        layoutParams.width = 16 * layoutParams.height / 9;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mX5WebView.setLayoutParams(layoutParams);
        // Scale percent relative to a 540 px page height, so the page fills the view, e.g. height
        // 1080 gives 200 and height 270 gives 50.
        int initialScale = 0;
        if (height > 540) {
            initialScale = (int) ((height / 540f) * 100);
        } else {
            initialScale = (int) ((height / 540f) * 100);
        }

        // setInitialScale takes a percentage of the page's size.
        mX5WebView.setInitialScale(initialScale);
        loadUrl();
    }

    private void loadUrl() {
        // The query carries the room id, a fixed role of 3, the user id, the app id and the IP
        // location URL, so GlobalParams must be filled in before courseStart.
        String x5WebUrl = Constant.DocUrl + "?classId=" + GlobalParams.getInstance().getRoomId() +
                "&role=" + 3 + "&userId=" + GlobalParams.getInstance().getUID() + "&appId=" + GlobalParams.getInstance().getAppId()+"&ipLocation=" + Constant.iPLocationUrl;
        mX5WebView.loadUrl(x5WebUrl);
        LogAarUtil.d(LOG_TAG, "x5WebUrl : " + x5WebUrl);
    }

    /**
     * 重新加载X5WebView
     */
    public void reloadWebView() {
        if (mX5WebView != null) {
            mX5WebView.reload();
        }
    }

    /**
     * 设置View的宽高
     */
    public void updateContentSize() {
        // New params are built on every call and replace this view's own. Both branches fill the
        // parent. When not full screen, the relative rules place the view between the siblings
        // in_network_view and in_tool_view and to the start of scorll_tool_view, so the parent
        // must be a RelativeLayout holding those ids.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isMediaPlayerFull()) {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.in_tool_view);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.in_network_view);
            layoutParams.addRule(RelativeLayout.START_OF, R.id.scorll_tool_view);
        }
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout pass always makes the video container fill this view; after that, it is
        // refitted only when the bounds change while in video mode.
        if (firstLayout) {
            setVideoContentSize();
            firstLayout = false;
        }

        if (changed && mIsVideo) {
            setVideoContentSize();
        }
    }

    /**
     * This stays true until the first onLayout call has sized the video container.
     */
    private boolean firstLayout = true;

    private void setVideoContentSize() {
        FrameLayout.LayoutParams layoutParams;
        // The cast requires the video container's parent to be a FrameLayout; the container is set
        // to fill it and is centred.
        layoutParams = (FrameLayout.LayoutParams) mFlVideoContent.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        mFlVideoContent.setLayoutParams(layoutParams);
    }


    /********************* 媒体播放器开始 *******************/
    private boolean mIsVideo = false;
    private FrameLayout mFlVideoContent;//视频播放View，供外部调用
    private FrameLayout mFlMediaPlayer;//MediaPlayer
    private ImageView mIvAudio;//音频MediaPlayer图片

    public void openMediaPlayer(boolean isVideo) {
        // mIsVideo is recorded so that closeMediaPlayer, onLayout and updateVideoSize know whether
        // the video container is in use. Each open also leaves full-screen mode and sizes the view
        // again.
        mIsVideo = isVideo;
        if (isVideo) {
            mFlVideoContent.setVisibility(View.VISIBLE);
            mIvAudio.setVisibility(View.GONE);
        } else {
            mFlVideoContent.setVisibility(View.GONE);
            mIvAudio.setVisibility(View.VISIBLE);
        }
        mOpenMediaPlayer = true;
        mFlMediaPlayer.setVisibility(View.VISIBLE);
        mMediaPlayerFull = false;
        updateContentSize();
    }

    /**
     * 关闭媒体播放器
     */
    public void closeMediaPlayer() {
        if (mIsVideo) {
            // Only in video mode does the container hold views that callers added through
            // getFlVideoContent, so only then is it emptied.
            mFlVideoContent.removeAllViews();
        }
        mOpenMediaPlayer = false;
        mFlMediaPlayer.setVisibility(View.GONE);
        mMediaPlayerFull = false;
        updateContentSize();
    }

    /**
     * 获取视频播放器View
     *
     * @return 视频播放器View
     */
    public FrameLayout getFlVideoContent() {
        // Callers add their video view into this container, and closeMediaPlayer removes it again
        // in video mode.
        return mFlVideoContent;
    }
    /********************* 媒体播放器结束 *******************/

    /**
     * 未上课时显示的背景
     */
    private LinearLayout mLlNoClassBg;

    /**
     * 改变视频比例
     *
     * @param width
     * @param height
     */
    public void updateVideoSize(int width, int height) {
        // This is float division; for example, 1920 by 1080 gives about 1.78, and a height of 0
        // gives Infinity instead of throwing. The video container is refitted only in video mode.
        mVideoRatio = width * 1.0f / height;
        if (mIsVideo) {
            setVideoContentSize();
        }
    }

    public boolean isVideo() {
        return mIsVideo;
    }
}
