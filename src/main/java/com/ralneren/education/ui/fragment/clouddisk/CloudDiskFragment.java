/*
 * Base for the cloud disk tabs. A subclass names its disk through getDisk, and initViews builds
 * the file list and sends one disk-list request with the session from GlobalParams plus that disk
 * name. The answer refreshes the adapter on the main thread, and tapping a picture opens a
 * full-screen pager that starts at that picture. The request's subscription is kept so
 * onDestroyView can drop it.
 */
package com.ralneren.education.ui.fragment.clouddisk;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CloudDiskAdapter;
import com.ralneren.education.adapter.TeacherPagerAdapter;
import com.ralneren.education.api.HomeApi;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.bean.CloudDiskData;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One cloud disk's files, asked from the server when the page is made; a picture opens all the
 * disk's pictures in a zoomable pager.
 */
public abstract class CloudDiskFragment extends BaseFragment {
    private CloudDiskAdapter adapter;
    /**
     * Set in initViews and unsubscribed in onDestroyView; it is null until initViews runs.
     */
    private Subscription request;

    /** The disk asked for: "ttt", "agency" or "my". */
    protected abstract String getDisk();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_disk;
    }

    @Override
    protected void initViews(View view) {
        RecyclerView list = view.findViewById(R.id.cloud_disk_list);
        // The adapter calls showPictures with the picture URLs and the tapped picture's position
        // among them.
        adapter = new CloudDiskAdapter(mActivity, this::showPictures);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
        GlobalParams global = GlobalParams.getInstance();
        // A fresh map holds only the three session fields and the disk name, so nothing else from
        // the global state goes into the query.
        HashMap<String, String> params = new HashMap<>();
        params.put(GlobalParams.KEY_UID, global.getUID());
        params.put(GlobalParams.KEY_SAFE_KEY, global.getSafeKey());
        params.put(GlobalParams.KEY_TIMESTAMP, global.getTimeStamp());
        params.put("disk", getDisk());
        // The request runs on the io scheduler and answers on the main thread. This fragment is
        // BaseObserver's UI hooks, which forward to the activity, and a server error code shows
        // its text in a short toast.
        request = NetManager.getInstance().create(HomeApi.class)
                .getDiskList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CloudDiskData>>(this, false) {
                    @Override
                    public void onSuccess(BaseResponse<CloudDiskData> response) {
                        adapter.refresh(response.getData().getList());
                    }

                    @Override
                    public void onDataCode(BaseResponse<CloudDiskData> response) {
                        toastShort(response.getError_info().getError());
                    }
                });
    }

    private void showPictures(List<String> pictureUrls, int index) {
        ViewPager pager = new ViewPager(mActivity);
        pager.setAdapter(new TeacherPagerAdapter(mActivity, pictureUrls));
        // Opens the pager on the tapped picture: index 2 shows the third URL first.
        pager.setCurrentItem(index);
        // A new full-screen black dialog is made for each tap, and the back key dismisses it.
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // Drops the request so a late answer cannot refresh the adapter of a destroyed view.
        request.unsubscribe();
        super.onDestroyView();
    }
}
