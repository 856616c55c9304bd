/*
 * Shows one participant's tile in the room: a video area plus overlays for a teacher tag or
 * nickname, mute icons, a whiteboard icon and a screen-share panel. showVideoView fills the
 * overlays from a UserInfo and then routes the video. The local user gets the camera or a
 * client-role switch, and anyone else gets remote video. Later mute and display calls flip single
 * overlays and record flags, and displayScreen reads the video-mute flag. setUserId and
 * setNickName must come first, because muteVideo and the overlay refresh read those fields rather
 * than the UserInfo.
 */
package com.ixdetia.educationroom.room.global;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.util.LogAarUtil;

import java.lang.ref.WeakReference;

/**
 * The tile's mute state lives both in the boolean fields and in icon visibility; the mute methods
 * update both, while the setm* setters change only the flags.
 */
public class StandardRemoteWindow extends RelativeLayout {

  private static final String TAG_CLASS = "StandardRemoteWindow";

  private String userId;
  private String nickName;
  private static final String WIDTH_KEY = "width";
  private static final String HEIGHT_KEY = "height";
  private static final String X_KEY = "x";
  private static final String Y_KEY = "y";
  private static final long DURATION = 500;

  private TextView tv_teacher_tag, tv_nickName;
  private ImageView iv_white_access, iv_mute_audio, iv_mute_video, iv_bg_mute_video, ivMuteAudioTeacher;

  private boolean mIsMuteWhiteBoard;
  private boolean mIsMutedAudio;
  private boolean mIsMutedVideo;
  private boolean mIsMutedTeacherAudio;

  private LinearLayout mLlDisplayScreen;
  private FrameLayout mVideoLayout;

  public StandardRemoteWindow(Context context) {
    this(context, null);
  }

  public StandardRemoteWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = LayoutInflater.from(context)
        .inflate(R.layout.standard_remote_window, this, true);
    mVideoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
    iv_mute_audio = (ImageView) view.findViewById(R.id.iv_mute_audio);
    iv_mute_video = (ImageView) view.findViewById(R.id.iv_mute_video);
    iv_white_access = (ImageView) view.findViewById(R.id.iv_white_access);
    tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
    tv_teacher_tag = (TextView) view.findViewById(R.id.tv_teacher_tag);
    iv_bg_mute_video = (ImageView) view.findViewById(R.id.iv_bg_mute_video);
    mLlDisplayScreen = (LinearLayout) view.findViewById(R.id.ll_display_screen);
    ivMuteAudioTeacher = (ImageView) view.findViewById(R.id.iv_mute_audio_teacher);
  }

  public void showVideoView(FrameLayout videoLayout, UserInfo userInfo, int orientation, RoomLiveHelp roomLiveHelp) {
    if (userInfo == null) {
      return;
    }
    LogAarUtil.i(TAG_CLASS, " userInfo : " + userInfo.toString() + "    orientation : " + orientation);
    showViewWithUserInfo(userInfo);
    // The local user is matched by comparing the global UID with this UserInfo id, so the global
    // UID must be set before any tile is shown.
    if (GlobalParams.getInstance().getUID().equals(userInfo.getId())) {
      LogAarUtil.i("wzg", "showVideoView........");
      // SDK role 2 opens the local camera right away; otherwise switch the client role first
      if(2 == GlobalParams.getInstance().getSdkRole()){
        openLocalVideo(videoLayout, userInfo, roomLiveHelp);
      } else {
        roomLiveHelp.setClientRole(2);
      }
    } else {
      // The id is parsed as a long, so a non-numeric user id throws NumberFormatException here
      // before any remote video opens.
      roomLiveHelp.openIdRemoteVideo(videoLayout, Long.parseLong(userInfo.getId()), userInfo.getMediaId(), false, true);
    }
  }

  public void openLocalVideo(FrameLayout videoLayout, UserInfo userInfo, RoomLiveHelp roomLiveHelp) {
    LogAarUtil.i("wzg", "openLocalVideo.......");
    roomLiveHelp.openLocalVideo(videoLayout, false, true);
    // The local microphone follows the user's stored mic-closed state, so a user who joins muted
    // stays muted.
    roomLiveHelp.controlLocalAudio(userInfo.isMicClosed());
  }

  private void showViewWithUserInfo(UserInfo userInfo) {
    if (userInfo == null) {
      return;
    }
    String uid = userInfo.getId();
    final boolean isMuteAudio = userInfo.isMicClosed();
    final boolean muteVideo = userInfo.isCamClosed();
    final boolean hasWhiteBoardAccess = userInfo.isWhiteBoardAccess();

    // Teacher status compares the global teacher id with this user's id; the teacher gets the tag
    // and a separate audio-mute icon instead of the nickname.
    final boolean isTeacher = GlobalParams.getInstance().getTeacherId()
        .equals(uid);

    if (isTeacher) {
      tv_teacher_tag.setVisibility(View.VISIBLE);
      tv_nickName.setVisibility(GONE);
      ivMuteAudioTeacher.setVisibility(isMuteAudio ? VISIBLE : GONE);
    } else {
      tv_teacher_tag.setVisibility(GONE);
      tv_nickName.setVisibility(View.VISIBLE);
      ivMuteAudioTeacher.setVisibility(GONE);
    }
    // The text comes from the nickName field set through setNickName, not from userInfo, so a
    // nickname set after this call is not shown.
    tv_nickName.setText(nickName);

    iv_mute_audio.setVisibility(isMuteAudio ? View.VISIBLE : View.GONE);

    iv_mute_video.setVisibility(muteVideo ? View.VISIBLE : View.GONE);
    iv_bg_mute_video.setVisibility(muteVideo ? View.VISIBLE : View.GONE);

    iv_white_access.setVisibility(hasWhiteBoardAccess ? VISIBLE : GONE);
  }

  public void muteWhiteBoard(final boolean muted) {
    mIsMuteWhiteBoard = muted;
    iv_white_access.setVisibility(muted ? View.VISIBLE : View.GONE);
  }

  public void muteAudio(final boolean muted) {
    mIsMutedAudio = muted;
    iv_mute_audio.setVisibility(muted ? View.VISIBLE : View.GONE);
  }

  public void muteTeacherAudio(final boolean muted) {
    mIsMutedTeacherAudio = muted;
    ivMuteAudioTeacher.setVisibility(muted ? View.VISIBLE : View.GONE);
  }

  public void muteVideo(final boolean muted) {
    mIsMutedVideo = muted;
    iv_mute_video.setVisibility(muted ? VISIBLE : GONE);
    iv_bg_mute_video.setVisibility(muted ? VISIBLE : GONE);

    // A muted camera removes the video area completely (GONE), leaving the muted-video background
    // to fill the tile.
    mVideoLayout.setVisibility(muted ? View.GONE : View.VISIBLE);
    // The teacher is skipped because the teacher's nickname is kept hidden by
    // showViewWithUserInfo. This line calls equals on userId, so setUserId must have been called.
    if (!getUserId().equals(GlobalParams.getInstance().getTeacherId())) {
      tv_nickName.setVisibility(muted ? View.GONE : View.VISIBLE);
    }
  }

  public void displayScreen(boolean display) {
    // The video stays hidden while the camera is muted even after sharing stops. For example,
    // display=false with mIsMutedVideo=true gives INVISIBLE, and only display=false with an
    // unmuted camera gives VISIBLE.
    mVideoLayout.setVisibility((display || mIsMutedVideo) ? View.INVISIBLE : View.VISIBLE);
    mLlDisplayScreen.setVisibility(display ? View.VISIBLE : View.GONE);
  }

  /**
   * Animates width, height, x and y together over 500 ms. The "width"/"height" names drive
   * setWidth(int)/setHeight(int) below, which resize the layout; x and y map to View.setX/setY.
   * The weak reference is dereferenced at once, so the animator still holds this view strongly.
   */
  public ValueAnimator getValueAnimator(int targetWidth, int targetHeight, float targetX,
      float targetY) {
    final WeakReference<View> viewWeakReference = new WeakReference<>(StandardRemoteWindow.this);
    PropertyValuesHolder pW = PropertyValuesHolder.ofInt(WIDTH_KEY, targetWidth);
    PropertyValuesHolder pH = PropertyValuesHolder.ofInt(HEIGHT_KEY, targetHeight);
    PropertyValuesHolder pX = PropertyValuesHolder.ofFloat(X_KEY, targetX);
    ObjectAnimator animator = ObjectAnimator
        .ofPropertyValuesHolder(viewWeakReference.get(), pW, pH, pX,
            PropertyValuesHolder.ofFloat(Y_KEY, targetY));
    animator.setDuration(DURATION);
    return animator;
  }

  /**
   * ObjectAnimator calls this for the "width" property; it writes the layout params directly, so
   * the view must already be attached to a parent that gave it params.
   */
  public void setWidth(int width) {
    getLayoutParams().width = width;
    requestLayout();
  }

  /**
   * Pairs with setWidth for the "height" animation property; each frame triggers a new layout
   * pass.
   */
  public void setHeight(int height) {
    getLayoutParams().height = height;
    requestLayout();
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

  /**
   * Exposes the inflated video container so callers can check or attach to the surface area that
   * the mute and share methods show and hide.
   */
  public FrameLayout getmVideoLayout() {
    return mVideoLayout;
  }
}
