/*
 * Right-side roster panel: a two-column grid of users with role "1" or "2" and a single-column
 * list of role "3" users, plus a count label. Callers either push lists in through
 * refreshAdapterUserList and refreshStudentUserList, or trigger refreshStudentLayout, which reads
 * RoomStore directly and backs the join, kick, camera, mic, connect and cup updates. In each
 * student list, users in state "connected" come before users in state "normal", and users in any
 * other state are left out. Each public update ends by recounting from RoomStore's room list
 * rather than from the adapters. Only the (Context, FrameLayout) constructor builds the views.
 */
package com.ixdetia.educationroom.room.live2;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.adapter.RightStudent2Adapter;
import com.ixdetia.educationroom.room.adapter.RightTeacher2Adapter;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 主要功能：educationroom
 * 这个里面 老师用GridLayoutManager 学生用LinearLayoutManager
 */
public class RightPersonnelLayout extends LinearLayout {
    private Context mContenxt;
    private RecyclerView rv_personnel_view;//老师
    private RecyclerView rv_personnel_student_view;//学生
    private RightStudent2Adapter rightStudent2Adapter;
    private RightTeacher2Adapter rightTeacherAdapter;
    private FrameLayout mFrameLayout;
    private TextView tv_personnel_num;

    public RightPersonnelLayout(Context context) {
        super(context);
    }

    public RightPersonnelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RightPersonnelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightPersonnelLayout(Context paramContext, FrameLayout frameLayout) {
        super(paramContext);
        mContenxt = paramContext;
        mFrameLayout = frameLayout;
        initLayout();
    }

    private void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.right_personnel_view, null, false);
        addView(view);
        rv_personnel_view = (RecyclerView) view.findViewById(R.id.rv_personnel_item_view);
        rv_personnel_student_view = (RecyclerView) view.findViewById(R.id.rv_personnel_item_student_view);
        tv_personnel_num = (TextView) view.findViewById(R.id.tv_personnel_num);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContenxt,2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_personnel_view.setLayoutManager(gridLayoutManager);
        rightTeacherAdapter = new RightTeacher2Adapter(mContenxt);
        rv_personnel_view.setAdapter(rightTeacherAdapter);
        rv_personnel_view.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContenxt);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_personnel_student_view.setLayoutManager(layoutManager);
        // The student adapter also receives its RecyclerView, unlike the teacher adapter.
        rightStudent2Adapter = new RightStudent2Adapter(mContenxt, rv_personnel_student_view);
        rv_personnel_student_view.setAdapter(rightStudent2Adapter);
        rv_personnel_student_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Keeps only role "1" and "2" entries in input order; roles [1, 3, 2, 3] keep the first and
     * third users. A null or empty input sends an empty list, which clears the teacher grid.
     */
    public void refreshAdapterUserList(List<UserInfo> connectedUserList) {
        List<UserInfo> userInfoList = new ArrayList<>();
        if (connectedUserList != null) {
            if (connectedUserList.size() > 0) {
                for (int i = 0; i < connectedUserList.size(); i++) {
                    if ("1".equals(connectedUserList.get(i).getRole()) || "2".equals(connectedUserList.get(i).getRole())) {
                        userInfoList.add(connectedUserList.get(i));
                    }
                }
            }
        }

        rightTeacherAdapter.refreshUserList(userInfoList);
        updetePersonnelNum();
    }

    /**
     * Two passes fix the order: role "3" users in state "connected" first, then role "3" users in
     * state "normal". Input [A normal, B connected, C in another state] becomes [B, A]. Unlike
     * refreshStudentLayout, a null element is not skipped here.
     */
    public void refreshStudentUserList(List<UserInfo> userInfoList) {
        List<UserInfo> currentUserInfoList = new ArrayList<>();
        if (userInfoList != null) {
            if (userInfoList.size() > 0) {
                for (int i = 0; i < userInfoList.size(); i++) {
                    if ("3".equals(userInfoList.get(i).getRole()) && "connected".equals(userInfoList.get(i).getState())) {
                        currentUserInfoList.add(userInfoList.get(i));
                    }
                }
                for (int i = 0; i < userInfoList.size(); i++) {
                    if ("3".equals(userInfoList.get(i).getRole()) && "normal".equals(userInfoList.get(i).getState())) {
                        currentUserInfoList.add(userInfoList.get(i));
                    }
                }
            }
        }

        rightStudent2Adapter.refreshUserList(currentUserInfoList);
        updetePersonnelNum();
    }

    /**
     * Rebuilds students from RoomStore rather than from an argument. Connected students come from
     * the connected list and normal students from the room list, and null entries in either list
     * are skipped.
     */
    public void refreshStudentLayout() {//同步cup
        List<UserInfo> userInfoList = new LinkedList<>();
        List<UserInfo> connectedUserList = RoomStore.getInstance().getConnectedUserList();
        if (connectedUserList != null) {
            if (connectedUserList.size() > 0) {
                for (int i = 0; i < connectedUserList.size(); i++) {
                    UserInfo userInfo = connectedUserList.get(i);
                    if (userInfo != null) {
                        if ("3".equals(userInfo.getRole()) && "connected".equals(userInfo.getState())) {
                            userInfoList.add(userInfo);
                        }
                    }
                }
            }
        }
        List<UserInfo> roomUserList = RoomStore.getInstance().getRoomUserList();
        if (roomUserList != null) {
            if (roomUserList.size() > 0) {
                for (int i = 0; i < roomUserList.size(); i++) {
                    UserInfo roomUserInfo = roomUserList.get(i);
                    if (roomUserInfo != null) {
                        if ("3".equals(roomUserInfo.getRole()) && "normal".equals(roomUserInfo.getState())) {
                            userInfoList.add(roomUserInfo);
                        }
                    }
                }
            }
        }
        // Uses refreshStudentList, a different adapter entry point from the refreshUserList used
        // by refreshStudentUserList.
        rightStudent2Adapter.refreshStudentList(userInfoList);
        updetePersonnelNum();
    }

    /**
     * A role "3" user triggers a full rebuild from RoomStore, so the store must already include
     * the joining user. Any other role, including a null one, is appended to the teacher grid with
     * no further filter.
     */
    public void addmemberJoin(UserInfo userInfo) {
        if ("3".equals(userInfo.getRole())) {
            refreshStudentLayout();
        } else {
            rightTeacherAdapter.addItem(userInfo);
        }
        updetePersonnelNum();
    }

    public void updetePersonnelNum() {
        // A null room list counts as empty; a null role throws in the loop.
        List<UserInfo> userInfoList = RoomStore.getInstance().getRoomUserList();
        int num = userInfoList == null ? 0 : userInfoList.size();
        int teacher = 0;
        if (userInfoList != null) {
            if (userInfoList.size() > 0) {
                for (int i = 0; i < userInfoList.size(); i++) {
                    UserInfo userInfo = userInfoList.get(i);
                    // Counts role "1" and "2" entries so they can be subtracted from the total
                    // below.
                    if (userInfo.getRole().equals("1") || userInfo.getRole().equals("2")) {
                        teacher++;
                    }
                }
            }
        }
        // Shows the room list size minus roles "1" and "2": 12 users with 2 teachers gives 10,
        // which fills the resource's format argument.
        String str = String.format(getResources().getString(R.string.right_personnel_user_size), num - teacher);
        tv_personnel_num.setText(str);
    }

    /**
     * A null or empty uid skips both list updates, but the count is still refreshed. Teachers are
     * removed by uid, while students are rebuilt from the store.
     */
    public void kickOutUser(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            refreshStudentLayout();
            rightTeacherAdapter.removeItem(uid);
        }
        updetePersonnelNum();
    }


    /**
     * Like updateMic, updateConnect and updateCup below, this ignores its arguments and rebuilds
     * the student list from RoomStore, so the store must already hold the new state.
     */
    public void updateCamera(String uuid, boolean openCamera) {
        refreshStudentLayout();
    }

    public void updateMic(String uuid, boolean openMic) {
        refreshStudentLayout();
    }

    public void updateConnect() {
        refreshStudentLayout();
    }

    public void updateCup() {
        refreshStudentLayout();
    }

}
