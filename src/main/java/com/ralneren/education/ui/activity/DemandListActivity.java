/*
 * Lists one section's recorded lessons. The section type comes in through the intent, and initView
 * reads the session from GlobalParams and asks DemandPresenter for page 1 of that section. The
 * presenter's callbacks add the rows to the adapter and then redraw it. Tapping a row starts
 * DemandPlayActivity with that row's class id, and onDestroy drops the pending requests.
 */
package com.ralneren.education.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.DemandLargeClassAdapter;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;

import java.util.HashMap;

/**
 * The recorded lessons of one section (type "0" large class, other standard); a tap plays one.
 */
public class DemandListActivity extends BaseActivityAar implements DemandUIinterface {
    /**
     * Intent key written by actionStart and read back in initView; the two must stay equal.
     */
    private static final String EXTRA_TYPE = "type";
    /**
     * Size of the single page requested; only page "1" is ever asked for.
     */
    private static final String PAGE_SIZE = "100";
    private RecyclerView demandList;
    private DemandLargeClassAdapter adapter;
    private DemandPresenter presenter;

    public static void actionStart(Activity activity, int type) {
        activity.startActivity(new Intent(activity, DemandListActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_demand_list;
    }

    @Override
    protected void findView() {
        demandList = findViewById(R.id.demand_list);
    }

    @Override
    protected void initView() {
        // A missing extra defaults to 0, the large-class section; type 1 picks the standard title
        // and sends "1" as the section.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        setTitle(type == 0 ? R.string.demand_section_large : R.string.demand_section_standard);
        adapter = new DemandLargeClassAdapter(this, null, demandList);
        adapter.setOnItemClickListener(new DemandLargeClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DemandListDate.DemandListBean bean) {
                DemandPlayActivity.actionStart(DemandListActivity.this, bean.getClass_id());
            }

            @Override
            public void onTitleClick(DemandListDate.DemandListBean bean) {
            }
        });
        demandList.setLayoutManager(new LinearLayoutManager(this));
        demandList.setAdapter(adapter);
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        presenter = new DemandPresenter(this);
        // timeStamp must parse as a long, or this throws NumberFormatException before any request
        // is made.
        presenter.getDemandList(params.get("UID"), params.get("safeKey"), Long.parseLong(params.get("timeStamp")),
                "1", PAGE_SIZE, String.valueOf(type));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending request so no callback reaches this activity after it is gone.
        presenter.unsubscribeTasks();
        super.onDestroy();
    }

    @Override
    public void getDemandRecodeListSuccess(BaseResponse<DemandListDate> basResponse, int type) {
        // Adds the page's rows to the adapter's getSmglist without redrawing; the redraw waits for
        // getDemandRecodeCompleteed.
        adapter.getSmglist().addAll(basResponse.getData().getList());
    }

    @Override
    public void getDemandRecodeListFail(BaseResponse<DemandListDate> basResponse) {
        toastShort(basResponse.getError_info().getError());
    }

    /**
     * Called once the request ends, on completion or on error, so the list is redrawn once per
     * request.
     */
    @Override
    public void getDemandRecodeCompleteed() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The play-list callbacks do nothing here, since this screen only asks for the lesson list.
     */
    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> basResponse) {
    }

    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> basResponse) {
    }
}
