/*
 * Shows the on-demand course list with pull-to-refresh. initViews wires the RecyclerView to an
 * adapter that starts empty, then requests data through DemandPresenter using session values read
 * by getDate. Each success callback appends its batch to either the large-class or the standard
 * section of the shared adapter. The completion callback stops the refresh animation, redraws the
 * list and swaps in a placeholder when there are no items. A pull-to-refresh clears the adapter's
 * list first, so the refetched results replace the old ones instead of being appended to them.
 */
package com.ralneren.education.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.DemandLargeClassAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ralneren.education.ui.activity.DemandListActivity;
import com.ralneren.education.ui.activity.DemandPlayActivity;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;

import java.util.HashMap;

/**
 * <pre>
 *     desc  : 点播Fragment
 * </pre>
 */

public class DemandFragment extends BaseFragment implements DemandUIinterface, OnRefreshListener {
    private DemandPresenter presenter;
    private RecyclerView largeclassDemandList;
    private SmartRefreshLayout refreshLayout;
    private DemandLargeClassAdapter demandLargeClassAdapter;
    private View notDemandRoot;

    @Override
    protected void initViews(View view) {
        notDemandRoot = view.findViewById(R.id.not_demand_root);
        largeclassDemandList = (RecyclerView) view.findViewById(R.id.largeclass_demand_list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        presenter = new DemandPresenter(this);
        // The adapter starts with null data and is filled later through addLargeDate and
        // addStandardDate.
        demandLargeClassAdapter = new DemandLargeClassAdapter(getActivity(), null, largeclassDemandList);
        largeclassDemandList.setLayoutManager(new LinearLayoutManager(getActivity()));
        largeclassDemandList.setAdapter(demandLargeClassAdapter);
        demandLargeClassAdapter.setOnItemClickListener(new DemandLargeClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DemandListDate.DemandListBean bean) {
                DemandPlayActivity.actionStart(getActivity(), bean.getClass_id());
            }

            @Override
            public void onTitleClick(DemandListDate.DemandListBean bean) {
                // Integer.valueOf throws NumberFormatException if the item's type string is not
                // numeric.
                DemandListActivity.actionStart(mActivity, Integer.valueOf(bean.getType()));
            }
        });
        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled, so only a pull-to-refresh or the initial call below starts a
        // request.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);

        getDate();
    }
    public void getDate() {
        HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
        String uid = globalParams.get("UID");
        String safeKey = globalParams.get("safeKey");
        // Long.parseLong throws NumberFormatException if the timeStamp entry is missing or not
        // numeric.
        long timeStamp = Long.parseLong(globalParams.get("timeStamp"));
        presenter.getDemandAllList(uid, safeKey, timeStamp, "1", "5", "", "", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_demand;
    }

    public static DemandFragment newInstance() {
        // Attaching an empty Bundle means getArguments never returns null for an instance created
        // here.
        Bundle args = new Bundle();
        DemandFragment fragment = new DemandFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> basResponse) {

    }

    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> basResponse) {

    }

    @Override
    public void getDemandRecodeListSuccess(BaseResponse<DemandListDate> basResponse, int type) {
        // A null response, null data, null list or empty list adds nothing to the adapter.
        if (null != basResponse && null != basResponse.getData() && null != basResponse.getData().getList() && basResponse.getData().getList().size() > 0) {
            // The whole batch goes into one section, chosen by the first element's type alone. For
            // example, a batch whose first item is TYPE_LARGE is added entirely through
            // addLargeDate.
            if (basResponse.getData().getList().get(0).getType().equals(DemandPresenter.TYPE_LARGE)) {
                demandLargeClassAdapter.addLargeDate(basResponse.getData().getList());
            } else {
                demandLargeClassAdapter.addStandardDate(basResponse.getData().getList());
            }
        }
    }

    @Override
    public void getDemandRecodeListFail(BaseResponse<DemandListDate> basResponse) {
        // The refresh animation is stopped here as well, so a failed request does not leave it
        // spinning.
        refreshLayout.finishRefresh();
        toastShort(basResponse.getError_info().getError());
    }

    @Override
    public void getDemandRecodeCompleteed() {
        if (refreshLayout != null) {

            refreshLayout.finishRefresh();

        }
        // Redraws once, after the appends made by the success callbacks.
        demandLargeClassAdapter.notifyDataSetChanged();
        // 如果没有点播课程,隐藏列表,显示占位图
        if (notDemandRoot != null && largeclassDemandList != null){
            // An item count of 0 hides the list and shows the placeholder view; any positive count
            // shows the list and hides the placeholder.
            if (demandLargeClassAdapter.getItemCount() > 0){
                notDemandRoot.setVisibility(View.GONE);
                largeclassDemandList.setVisibility(View.VISIBLE);
            }else {
                notDemandRoot.setVisibility(View.VISIBLE);
                largeclassDemandList.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The old items are cleared before refetching; otherwise the new batches would be appended
        // after them and the list would show duplicates.
        if (demandLargeClassAdapter.getSmglist() != null) {
            demandLargeClassAdapter.getSmglist().clear();
        }
        getDate();
    }
}
