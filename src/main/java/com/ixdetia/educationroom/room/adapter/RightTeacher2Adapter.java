/*
 * Staff grid of the personnel panel. It keeps its own list, which callers replace whole, add to,
 * or trim by user id, each change redrawing the whole grid; avatars are looked up in RoomStore by
 * id and avatar field, with a role drawable when loading fails.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.weiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher ("1") and assistant ("2") grid of the personnel panel: avatar and name.
 */
public class RightTeacher2Adapter extends RecyclerView.Adapter<RightTeacher2Adapter.TeacherViewHolder> {

    private Context mContext;
    private List<UserInfo> mUserList = new ArrayList<>();

    public RightTeacher2Adapter(Context context) {
        this.mContext = context;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_right_teacher_2_view, parent, false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        UserInfo userInfo = mUserList.get(position);
        // Long.valueOf throws NumberFormatException if the id is not numeric.
        String avatar = RoomStore.getInstance().getHeadImageUrl(Long.valueOf(userInfo.getId()), userInfo.getAvatar());
        // Role "1" gets the teacher drawable; every other role, null included, gets the assistant
        // one.
        int defaultAvatar = "1".equals(userInfo.getRole()) ? R.drawable.avatar_teacher : R.drawable.avatar_teaching_assistant;
        Glide.with(holder.civ_right_teacher_avatar.getContext()).load(avatar).error(defaultAvatar).into(holder.civ_right_teacher_avatar);
        holder.tv_right_teacher_name.setText(userInfo.getNickName());
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public void refreshUserList(List<UserInfo> userList) {
        // Copied, so later edits to the caller's list don't reach the adapter unnotified.
        mUserList = new ArrayList<>(userList);
        notifyDataSetChanged();
    }

    /**
     * A user who joins again replaces the entry with the same id.
     */
    public void addItem(UserInfo userInfo) {
        // Removing first keeps at most one entry per id; the returning user moves to the end.
        removeItem(userInfo.getId());
        mUserList.add(userInfo);
        notifyDataSetChanged();
    }

    public void removeItem(String userId) {
        // Walks backward so a removal doesn't skip the next entry; every entry with the id goes,
        // and one with a null id throws NullPointerException.
        for (int i = mUserList.size() - 1; i >= 0; i--) {
            if (mUserList.get(i).getId().equals(userId)) {
                mUserList.remove(i);
            }
        }
        // Notifies even when nothing matched.
        notifyDataSetChanged();
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civ_right_teacher_avatar;
        private TextView tv_right_teacher_name;

        TeacherViewHolder(View itemView) {
            super(itemView);
            civ_right_teacher_avatar = itemView.findViewById(R.id.civ_right_teacher_avatar);
            tv_right_teacher_name = itemView.findViewById(R.id.tv_right_teacher_name);
        }
    }
}
