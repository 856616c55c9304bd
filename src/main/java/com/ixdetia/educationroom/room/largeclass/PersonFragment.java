/*
 * Lists the room's people in a vertical RecyclerView, either merged from RoomStore (teacher,
 * assistant, connected users, other room users) or passed in by the caller. initViews creates the
 * adapter, so both refresh methods work only after the view exists.
 */
package com.ixdetia.educationroom.room.largeclass;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.base.BaseFragment;
import com.ixdetia.educationroom.room.adapter.LargePersonAdapter;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.LinkedList;
import java.util.List;

public class PersonFragment extends BaseFragment {
    private LargePersonAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_largeclass_person;
    }

    @Override
    protected void initViews(View view) {
        adapter = new LargePersonAdapter(getActivity());
        RecyclerView rv_personnel_lm_lang = (RecyclerView) view.findViewById(R.id.rv_personnel_lm_lang);
        rv_personnel_lm_lang.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_personnel_lm_lang.setAdapter(adapter);
    }
    public void refresh(){
        // Both staff entries are inserted at index 0, the assistant first, so the teacher ends up
        // ahead of the assistant; connected users and then room users follow, e.g. teacher,
        // assistant, c1, r1, r2.
        List<UserInfo> userInfos = new LinkedList<>();
        UserInfo assistantUserInfo = RoomStore.getInstance().getAssistantUserInfo();
        if(assistantUserInfo != null){
            userInfos.add(0,assistantUserInfo);
        }
        UserInfo teacherUserInfo = RoomStore.getInstance().getTeacherUserInfo();
        if(teacherUserInfo != null){
            userInfos.add(0,teacherUserInfo);
        }
        List<UserInfo> connectedUserList = RoomStore.getInstance().getConnectedUserList();
        // A null or empty list is skipped, and a user that appears in both lists is not
        // deduplicated here.
        if(connectedUserList != null && connectedUserList.size()>0){
            userInfos.addAll(connectedUserList);
        }
        List<UserInfo> roomUserList = RoomStore.getInstance().getRoomUserList();
        if(roomUserList != null && roomUserList.size()>0){
            userInfos.addAll(roomUserList);
        }
        adapter.refresh(userInfos);
    }
    public void refresh(List<UserInfo> userInfos){
        adapter.refresh(userInfos);
    }
}
