/*
 * Plays one recorded lesson's videos in sequence. initView asks DemandPresenter for the play list
 * of the class id from the intent. On success the title is set, the list is stored and item 0
 * starts, and each completed video moves on to the next index until the list runs out. onDestroy
 * drops the request and stops playback.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ralneren.basic.education.R;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;

import java.util.HashMap;
import java.util.List;

/**
 * Plays a recorded lesson: asks its play list and plays the videos one after another.
 */
public class DemandPlayActivity extends BaseActivityAar implements DemandUIinterface {
    public static final String EXTRA_CLASS_ID = "classId";
    private VideoView videoView;
    private DemandPresenter presenter;
    private List<String> playList;
    /**
     * Index in playList of the video now playing; the completion listener reads it to pick the
     * next one.
     */
    private int playing;

    public static void actionStart(Context context, String classId) {
        context.startActivity(new Intent(context, DemandPlayActivity.class).putExtra(EXTRA_CLASS_ID, classId));
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_demand_play;
    }

    @Override
    protected void findView() {
        videoView = findViewById(R.id.demand_video);
    }

    @Override
    protected void initView() {
        videoView.setMediaController(new MediaController(this));
        // Completion asks for playing + 1, so with 3 URLs the end of index 2 calls play(3), which
        // does nothing, and playback stops there.
        videoView.setOnCompletionListener(mp -> play(playing + 1));
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        presenter = new DemandPresenter(this);
        presenter.getDemandPlayList(params.get("UID"), params.get("safeKey"), Long.parseLong(params.get("timeStamp")),
                getIntent().getStringExtra(EXTRA_CLASS_ID));
    }

    private void play(int index) {
        // Ignores calls before the list arrives (null) and indexes past its end; playing changes
        // only when a video is really started.
        if (playList != null && index < playList.size()) {
            playing = index;
            videoView.setVideoURI(Uri.parse(playList.get(index)));
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the play-list request so its answer cannot reach this activity after it is gone,
        // then releases the video.
        presenter.unsubscribeTasks();
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> basResponse) {
        // The title and the list come from the same answer; play(0) starts only if the list is
        // present.
        setTitle(basResponse.getData().getClass_name());
        playList = basResponse.getData().getPlay_list();
        play(0);
    }

    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> basResponse) {
        toastShort(basResponse.getError_info().getError());
    }

    /**
     * The lesson-list callbacks do nothing here, since this screen only asks for a play list.
     */
    @Override
    public void getDemandRecodeListSuccess(BaseResponse<DemandListDate> basResponse, int type) {
    }

    @Override
    public void getDemandRecodeListFail(BaseResponse<DemandListDate> basResponse) {
    }

    @Override
    public void getDemandRecodeCompleteed() {
    }
}
