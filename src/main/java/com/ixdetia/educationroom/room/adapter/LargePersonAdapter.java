/*
 * Shows the large-class participant list. Each row has a nickname, an avatar, a role tag, and for
 * students a raise icon shown only when state is "connected". The adapter keeps one list: refresh
 * swaps it by reference, while addUser, removeUser and removeAllUsers change it in place. Each of
 * these calls notifyDataSetChanged, except an addUser whose id is already present or a call with a
 * null argument. Role "1" is the teacher. Role "2", or an id equal to the GlobalParams assistant
 * id, is the assistant. Everyone else is a student.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：大班课人员列表
 */
public class LargePersonAdapter extends RecyclerView.Adapter<LargePersonAdapter.ViewHolder> {

    /**
     * Starts as an empty list so that addUser works and the count is 0 before any refresh.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private Context context;
    private static String TEACHERTYPE="[教师]";
    public LargePersonAdapter(Context context) {
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_largeclasss_user_list, parent, false));
    }
    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        bindData(holder,position);
    }

    private void bindData(ViewHolder holder, int position) {
        UserInfo userInfo = userInfoList.get(position);
        if (userInfo == null) {
            return;
        }
        // The user id must parse as a long for the head-image URL lookup.
        String avatar= RoomStore.getInstance().getHeadImageUrl(Long.valueOf(userInfo.getId()),userInfo.getAvatar());
        holder.tv_nickName.setText(userInfo.getNickName());
        if ("1".equals(userInfo.getRole())) {//老师
            holder.iv_raise.setVisibility(View.GONE);
            holder.mTvTeacherBg.setVisibility(View.VISIBLE);
            holder.mTvTeacherBg.setText(TEACHERTYPE);
            Glide.with(holder.iv_headImage.getContext()).load(avatar).error(R.drawable.avatar_teacher).into(holder.iv_headImage);
        } else if ("2".equals(userInfo.getRole()) || GlobalParams.getInstance().getAssitantId().equals(userInfo.getId())) {//助教
            holder.iv_raise.setVisibility(View.GONE);
            holder.mTvTeacherBg.setVisibility(View.VISIBLE);
            holder.mTvTeacherBg.setText("[" + "助教" + "]");
            Glide.with(holder.iv_headImage.getContext()).load(avatar).error(R.drawable.avatar_teaching_assistant).into(holder.iv_headImage);
        } else {
            // Every branch sets the raise icon's visibility, so a recycled holder never keeps a
            // stale state.
            holder.mTvTeacherBg.setVisibility(View.GONE);
            Glide.with(holder.iv_headImage.getContext()).load(avatar).error(R.drawable.avatar_student).into(holder.iv_headImage);
            //处理连麦状态举手按钮
            if(!TextUtils.isEmpty(userInfo.getState())){
                if(userInfo.getState().equals("connected")){//已连接
                    holder.iv_raise.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_raise.setVisibility(View.GONE);
                }
            } else {
                holder.iv_raise.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return userInfoList == null ? 0 : userInfoList.size();
    }
    /**
     * A null list is ignored and the current list stays. The given list is stored itself, so later
     * addUser and removeUser calls change the caller's list too.
     */
    public void refresh(List<UserInfo> list) {
        if (list == null) {
            return;
        }
        userInfoList = list;
        notifyDataSetChanged();
    }
    //添加用户
    public void addUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        boolean isAlreadyExisted = false;
        // A linear scan by id: a user already present is not added twice, and no refresh is
        // triggered.
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).getId().equals(userInfo.getId())) {//存在此人
                isAlreadyExisted = true;
                break;
            }
        }
        if (!isAlreadyExisted) {
            // The teacher goes to the front of the list. Every other user is appended at the end.
            if(userInfo.getId().equals(GlobalParams.getInstance().getTeacherId())){//老师
                userInfoList.add(0, userInfo);
            }else{//学生
                userInfoList.add(userInfoList.size(), userInfo);
            }
            notifyDataSetChanged();
        }
    }
    //删除人
    public void removeUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // After remove(i), the next element moves into slot i, so i steps back to check it too.
        for (int i = 0; i < userInfoList.size(); i++) {
            // Removes every entry with the matching id, not just the first. notifyDataSetChanged
            // runs even when nothing was removed.
            if (userInfoList.get(i).getId().equals(userInfo.getId())) {//移除的人
                userInfoList.remove(i--);
            }
        }
        notifyDataSetChanged();
    }
    public void removeAllUsers() {
        userInfoList.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView iv_headImage;//学员头像
        private TextView tv_nickName;//学员昵称
        private ImageView iv_raise;//举手状态
        private TextView mTvTeacherBg;// 教师背景

        private ViewHolder(View view) {
            super(view);
            iv_headImage = (ImageView) view.findViewById(R.id.iv_headImage);
            tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
            iv_raise = (ImageView) view.findViewById(R.id.iv_raise);
            mTvTeacherBg = (TextView) view.findViewById(R.id.tv_nickname_teacher);
        }
    }
}
