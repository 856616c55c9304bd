/*
 * A draggable tile for one participant, showing their video plus icons for muted mic, muted
 * camera, whiteboard access, a teacher tag and a screen-display panel. The constructor inflates
 * the layout and registers the view as its own touch listener. show() then sets the overlays from
 * a UserInfo and binds a fresh render surface through the shared RTC engine, as local or remote
 * video. Later changes go through muteAudio, muteVideo, muteWhiteBoard and displayScreen, which
 * update icons and store matching flags. getValueAnimator resizes and moves the tile through
 * setWidth, setHeight, setX and setY. setUserId and setNickName must be called before show or
 * muteVideo, since those read the stored id and name.
 */
package com.ixdetia.educationroom.room.global;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.model.VideoCanvas;

import java.lang.ref.WeakReference;

public class AudioRemoteWindow extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG_CLASS = AudioRemoteWindow.class.getSimpleName();

    private static final String W = "width";
    private static final String H = "height";
    private static final String X = "x";
    private static final String Y = "y";
    /**
     * Animation length passed to Animator.setDuration, which takes milliseconds, so 500 means half
     * a second.
     */
    private static final long DURATION = 500;

    /**
     * When false, onTouch returns false at once, so drags neither move the tile nor consume the
     * event.
     */
    protected boolean touchable = true;

    /**
     * Parent size cached on each measure pass and used to keep drags inside the parent's bounds.
     */
    private int mParentWidth;
    private int mParentHeight;
    /**
     * Touch position relative to this view, taken on down and up but not on move; because the view
     * follows the finger, that relative offset stays the right anchor for every move.
     */
    private int lastX;
    private int lastY;

    private FrameLayout mVideoLayout;
    private ImageView iv_mute_audio;
    private ImageView iv_mute_video;
    private TextView tv_teacher_tag;
    private TextView tv_nickName;
    private ImageView iv_white_access;
    private ImageView iv_bg_mute_video;
    private TTTRtcEngine mTTTEngine;

    public AudioRemoteWindow(Context context) {
        this(context, null);
    }

    private Context mContext;

    public AudioRemoteWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // below search this tile's children.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_remote_window, this, true);

        mVideoLayout = (FrameLayout) view.findViewById(R.id.video_layout);

        iv_mute_audio = (ImageView) view.findViewById(R.id.iv_mute_audio);
        iv_mute_video = (ImageView) view.findViewById(R.id.iv_mute_video);
        iv_white_access = (ImageView) view.findViewById(R.id.iv_white_access);
        tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
        tv_teacher_tag = (TextView) view.findViewById(R.id.tv_teacher_tag);
        iv_bg_mute_video = (ImageView) view.findViewById(R.id.iv_bg_mute_video);
        ll_display_screen = (LinearLayout) view.findViewById(R.id.ll_display_screen);

        mTTTEngine = TTTRtcEngine.getInstance();
        // Dragging is always wired up; the touchable flag decides at event time whether it takes
        // effect.
        this.setOnTouchListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's size is read here, after measuring, so the clamping in onTouch uses
        // whatever the parent reported at the latest pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            mParentWidth = parent.getWidth();
            mParentHeight = parent.getHeight();
        }
    }

    private String userId;
    private String nickName;

    /**
     * Does nothing for a null user. Otherwise it refreshes the overlays, creates a new render
     * surface and binds it to the engine by the numeric user id. Long.parseLong throws
     * NumberFormatException if the id is not a whole number. Each call adds one more surface to
     * the video frame.
     */
    public void show(final UserInfo userInfo, final int mRotation) {
        if (userInfo == null) return;

        LogAarUtil.i(TAG_CLASS, " userInfo : " + userInfo.toString() + "    orientation : " + mRotation);

        showViewWithUserInfo(userInfo);

        mTTTEngine = TTTRtcEngine.getInstance();
        SurfaceView surface = mTTTEngine.CreateRendererView(mContext);
        // Puts the video surface above other surface views in the window, so it is drawn over a
        // surface that sits behind this tile.
        surface.setZOrderMediaOverlay(true);

        // 160102: render mode passed to VideoCanvas
        if (GlobalParams.getInstance().getUID().equals(userInfo.getId())) {
            // For the local user, outgoing audio is unmuted and mirroring is turned off for both
            // flags before local video is bound with the caller's rotation.
            mTTTEngine.muteLocalAudioStream(false);
            mTTTEngine.setVideoMirrored(false, false);
            mTTTEngine.setupLocalVideo(new VideoCanvas(Long.parseLong(userInfo.getId()),
                    160102, surface), mRotation);
        } else {
            // Remote users get no rotation argument; their audio is muted or unmuted right away to
            // match the mic state in UserInfo.
            mTTTEngine.setupRemoteVideo(new VideoCanvas(Long.parseLong(userInfo.getId()),
                    160102, surface));
            boolean mic_closed = userInfo.isMicClosed();
            mTTTEngine.muteRemoteAudioStream(Long.parseLong(userInfo.getId()), mic_closed);// 默认以老师设置的状态开始刷新
        }
        // The surface joins the layout only after the engine has it, so it appears already bound.
        mVideoLayout.addView(surface);
    }

    /**
     * Replaces the tag's layout params completely: the value "normal" pins it top-right, any other
     * value (including null) pins it top-left, and margins from the layout file are lost.
     */
    public void setTeacherTagDisplayPosition(String type) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if ("normal".equals(type)) {
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_TOP);
        } else {
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_TOP);
        }
        tv_teacher_tag.setLayoutParams(lp);
    }

    /**
     * 显示用户信息
     */
    private void showViewWithUserInfo(UserInfo uInfo) {
        // Teacher status comes from comparing the user's id with GlobalParams' teacher id, which
        // must be set or equals throws on null; the teacher gets the tag, everyone else gets the
        // nickname label.
        if (uInfo == null) return;

        String userId = uInfo.getId();
        boolean isTeacher = GlobalParams.getInstance().getTeacherId().equals(userId);
        if (isTeacher) {
            tv_teacher_tag.setVisibility(View.VISIBLE);
            tv_nickName.setVisibility(View.GONE);
        } else {
            tv_teacher_tag.setVisibility(View.GONE);
            tv_nickName.setVisibility(View.VISIBLE);
        }

        boolean isCloseMic = uInfo.isMicClosed();
        boolean isCloseCam = uInfo.isCamClosed();
        boolean hasWhiteBoardAccess = uInfo.isWhiteBoardAccess();
        // Uses the name stored by setNickName, not one taken from the UserInfo, so that setter
        // must run before show.
        tv_nickName.setText(nickName);
        iv_mute_audio.setVisibility(isCloseMic ? VISIBLE : GONE);
        iv_mute_video.setVisibility(isCloseCam ? VISIBLE : GONE);
        // A closed camera shows both the small camera icon and the full background cover.
        iv_bg_mute_video.setVisibility(isCloseCam ? VISIBLE : GONE);
        iv_white_access.setVisibility(hasWhiteBoardAccess ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false here lets the event pass on to other handlers.
        if (!touchable) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the anchor; for example, a touch down at x=40 followed by a move
                // event at x=50 shifts the tile 10 pixels right.
                int disX = (int) (event.getX() - lastX);
                int disY = (int) (event.getY() - lastY);
                float tranX = getX() + disX;
                float tranY = getY() + disY;
                // Clamps the new position to the parent: with a parent 1000 wide and a tile 200
                // wide, x stays between 0 and 800.
                if (tranX < 0) {
                    tranX = 0;
                }
                if (tranY < 0) {
                    tranY = 0;
                }
                if (tranX > mParentWidth - getWidth()) {
                    tranX = mParentWidth - getWidth();
                }
                if (tranY > mParentHeight - getHeight()) {
                    tranY = mParentHeight - getHeight();
                }
                setX(tranX);
                setY(tranY);
                break;
        }
        // Consumes every event while touchable, so child views do not get the touches.
        return true;
    }

    private boolean mIsMuteWhiteBoard;

    /**
     * The flag works the other way round from the icon: muting hides the whiteboard access icon,
     * and unmuting shows it.
     */
    public void muteWhiteBoard(boolean isMuteWhiteBoard) {
        mIsMuteWhiteBoard = isMuteWhiteBoard;
        iv_white_access.setVisibility(isMuteWhiteBoard ? View.GONE : View.VISIBLE);
    }

    private boolean mIsMutedAudio;

    public void muteAudio(boolean isMutedAudio) {
        mIsMutedAudio = isMutedAudio;
        iv_mute_audio.setVisibility(isMutedAudio ? VISIBLE : GONE);
    }

    private boolean mIsMutedVideo;

    /**
     * Besides the icons, hiding the video frame keeps a stale picture from showing under the
     * cover. For non-teachers the nickname hides along with the video; setUserId must have been
     * called, or getUserId() is null and equals throws.
     */
    public void muteVideo(boolean isMutedVideo) {
        mIsMutedVideo = isMutedVideo;
        iv_mute_video.setVisibility(isMutedVideo ? VISIBLE : GONE);
        iv_bg_mute_video.setVisibility(isMutedVideo ? VISIBLE : GONE);
        mVideoLayout.setVisibility(isMutedVideo ? View.GONE : View.VISIBLE);
        if (!getUserId().equals(GlobalParams.getInstance().getTeacherId())) {
            tv_nickName.setVisibility(isMutedVideo ? View.GONE : View.VISIBLE);
        }
    }


    private LinearLayout ll_display_screen;

    public void displayScreen(boolean isDisplay) {
        // The video frame becomes INVISIBLE, which keeps its space, while the screen panel is up
        // or the video is muted, so ending a screen display does not bring back muted video.
        mVideoLayout.setVisibility(isDisplay || mIsMutedVideo ? View.INVISIBLE : View.VISIBLE);
        ll_display_screen.setVisibility(isDisplay ? VISIBLE : GONE);
    }

    /**
     * Only end values are given, so ObjectAnimator reads the start values from the getters for
     * width, height, x and y, then calls setWidth, setHeight, setX and setY on each frame.
     */
    public ValueAnimator getValueAnimator(int w, int h, float x, float y) {
        WeakReference<AudioRemoteWindow> wv = new WeakReference<>(AudioRemoteWindow.this);
        AudioRemoteWindow v = wv.get();

        PropertyValuesHolder width = PropertyValuesHolder.ofInt(W, w);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt(H, h);
        PropertyValuesHolder tx = PropertyValuesHolder.ofFloat(X, x);
        PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(Y, y);
        return ObjectAnimator.ofPropertyValuesHolder(v, width, height, tx, ty).setDuration(DURATION);
    }

    /**
     * The animator's setter for width; it writes the layout params and asks for a new layout, so a
     * parent must already have set the params.
     */
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    /**
     * Same as setWidth, for height.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * These flag accessors only change the stored booleans and leave the icons alone, unlike
     * muteAudio, muteVideo and muteWhiteBoard.
     */
    public boolean ismIsMuteWhiteBoard() {
        return mIsMuteWhiteBoard;
    }

    public void setmIsMuteWhiteBoard(boolean mIsMuteWhiteBoard) {
        this.mIsMuteWhiteBoard = mIsMuteWhiteBoard;
    }

    public boolean ismIsMutedAudio() {
        return mIsMutedAudio;
    }

    public void setmIsMutedAudio(boolean mIsMutedAudio) {
        this.mIsMutedAudio = mIsMutedAudio;
    }

    public boolean ismIsMutedVideo() {
        return mIsMutedVideo;
    }

    public void setmIsMutedVideo(boolean mIsMutedVideo) {
        this.mIsMutedVideo = mIsMutedVideo;
    }
}
