/*
 * Entry screen. onCreate copies the session (UID, safe key, time stamp, expiry) from the intent
 * into the shared GlobalParams singleton, then points RoomManager at the given base URL or the
 * built-in one before the base activity builds the view. initView sets up three tabs: tab 0 is the
 * course list held in this activity, while tabs 1 and 2 are fragments that are added hidden and
 * shown on selection. Tapping a course opens JoinEducationActivity with the session and the
 * course's class id. The room module reports errors and asks for share windows through
 * RoomErrorInterface.
 */
package com.ralneren.education.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.educationroom.JoinEducationActivity;
import com.ixdetia.educationroom.RoomManager;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CourseAdapter;
import com.ralneren.education.api.CourseApi;
import com.ralneren.education.bean.CourseListBean1;
import com.ralneren.education.ui.home.CloudDiskRootFragment;
import com.ralneren.education.ui.home.DemandFragment;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's start: takes the session and the server's base URL from its intent, sets up the room
 * module, and shows the home: the user's courses, recorded lessons and the cloud disk.
 */
public class MainActivity extends BaseActivityAar implements RoomManager.RoomErrorInterface {
    /**
     * These are the intent keys a caller fills; onCreate reads each one into GlobalParams or
     * RoomManager.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_SAFE_KEY = "safeKey";
    public static final String EXTRA_TIME_STAMP = "timeStamp";
    public static final String EXTRA_EXPIRES_IN = "expiresIn";
    public static final String EXTRA_BASE_URL = "baseUrl";

    private CourseAdapter courseAdapter;
    private RecyclerView courseList;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        GlobalParams params = GlobalParams.getInstance();
        params.setUID(intent.getStringExtra(EXTRA_UID));
        params.setSafeKey(intent.getStringExtra(EXTRA_SAFE_KEY));
        params.setTimeStamp(intent.getStringExtra(EXTRA_TIME_STAMP));
        // A missing expiry extra falls back to 7200.
        params.setExpires_in(intent.getLongExtra(EXTRA_EXPIRES_IN, 7200L));
        String baseUrl = intent.getStringExtra(EXTRA_BASE_URL);
        // An absent or empty base URL falls back to the base_url string resource.
        RoomManager.getInstance().setBaseUrl(TextUtils.isEmpty(baseUrl) ? getString(R.string.base_url) : baseUrl);
        RoomManager.getInstance().setRoomErrorInterface(this);
        LogAarUtil.initLogUtil();
        // The home is built anew each time (initView adds its pages), so pages saved before a
        // rotation are not restored beside them.
        super.onCreate(null);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_home;
    }

    @Override
    protected void findView() {
        courseList = findViewById(R.id.course_list);
        tabs = findViewById(R.id.home_tabs);
    }

    @Override
    protected void initView() {
        courseAdapter = new CourseAdapter(this, "1");
        // Each tap reads the session back from GlobalParams, so it carries the values stored in
        // onCreate, and joins the room of that course's class id; liveText is not used.
        courseAdapter.setListener((course, liveText) -> {
            GlobalParams params = GlobalParams.getInstance();
            startActivity(JoinEducationActivity.createIntent(this, params.getUID(), params.getSafeKey(),
                    params.getTimeStamp(), params.getExpires_in(), course.getClass_id()));
        });
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.setAdapter(courseAdapter);
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_courses));
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_demand));
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_cloud_disk));
        // pages[i] is the fragment for tab i + 1. Tab 0 has no fragment, because it is the course
        // list in this activity.
        Fragment[] pages = {DemandFragment.newInstance(), CloudDiskRootFragment.newInstance()};
        // Both pages are added hidden in one transaction, so nothing covers the course list while
        // tab 0 is selected.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, pages[0]).hide(pages[0])
                .add(R.id.home_container, pages[1]).hide(pages[1]).commit();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Tab 0 shows the course list, and any other tab hides it.
                courseList.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                FragmentTransaction shown = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < pages.length; i++) {
                    // Shows only the fragment at tab position minus one: tab 2 shows pages[1] and
                    // hides pages[0], and tab 0 gives -1, which hides both.
                    if (i == index - 1) shown.show(pages[i]); else shown.hide(pages[i]);
                }
                shown.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This is the only call that loads the courses, so the list is fetched once, when the view
        // is built.
        loadCourses();
    }

    private void loadCourses() {
        // The list is the user's, not a class's: no classId.
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.remove(GlobalParams.CLASS_ID);
        // The request runs on the io scheduler and answers on the main thread, where the rows go
        // to the adapter. A server error code shows its text in a short toast.
        NetManager.getInstance().create(CourseApi.class)
                .getCourseList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CourseListBean1>>(this, false) {
                    @Override
                    public void onSuccess(BaseResponse<CourseListBean1> response) {
                        courseAdapter.refresh(response.getData().getList());
                    }

                    @Override
                    public void onDataCode(BaseResponse<CourseListBean1> response) {
                        toastShort(response.getError_info().getError());
                    }
                });
    }

    @Override
    public void onRoomError(int errorNo) {
        // Shows the room module's error number through the room_error_code string, in a long
        // toast.
        Toast.makeText(this, getString(R.string.room_error_code, errorNo), Toast.LENGTH_LONG).show();
    }

    @Override
    public PopupWindow showShareWindow(Activity context, String className, String shareUrl, String subject,
                                       String classTitle, String shareImageUrl, String classId) {
        // The share window is a plain white text with the class title, subject and share URL on
        // three lines; className, shareImageUrl and classId are not shown.
        TextView text = new TextView(context);
        text.setText(classTitle + "\n" + subject + "\n" + shareUrl);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(32, 32, 32, 32);
        // A focusable popup that fills the width; tapping the text dismisses it, and the caller
        // places and shows the returned window.
        PopupWindow window = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        text.setOnClickListener(v -> window.dismiss());
        return window;
    }
}
