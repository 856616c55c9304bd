/*
 * Renders student tiles. Each shows an avatar, a nickname, a trophy count and, for connected
 * users, connect, microphone and camera icons. A row whose role is not userType is collapsed by
 * hiding its bottom layout, and binding then stops. refreshStudentList swaps the list and
 * notifies, while refreshUserList swaps it without notifying. The set*Visible helpers hide icons
 * with INVISIBLE, so the icons keep their layout space.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.weiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RightStudent2Adapter extends RecyclerView.Adapter<RightStudent2Adapter.StudentViewHolder> {

    private Context mContext;
    /**
     * Overwritten by each holder's constructor and each bind, so it only refers to the row touched
     * last.
     */
    private LinearLayout ll_standard_two_bottom_view;//底部布局

    private RecyclerView recyclerView;
    private List<UserInfo> mUserList = new ArrayList<>();//更新后的全部参会人员

    public RightStudent2Adapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.recyclerView = recyclerView;

    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_standard_two_bottom_view, parent, false);
        return new StudentViewHolder(view);
    }

    /**
     * Role value whose rows are shown. Changing it changes which users appear as tiles.
     */
    public String userType = "3";   //3 学生

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        final UserInfo userInfo = mUserList.get(position);
        if(userInfo == null){
            return;
        }
        // 取当前条目自己的底部布局
        ll_standard_two_bottom_view = (LinearLayout) holder.itemView.findViewById(R.id.ll_standard_two_bottom_view);
        // A non-matching row is collapsed and the early return leaves its other views untouched.
        if (userType.equals(userInfo.getRole())){
            ll_standard_two_bottom_view.setVisibility(View.VISIBLE);
        }else{
            ll_standard_two_bottom_view.setVisibility(View.GONE);
            return;
        }
        String avatar=RoomStore.getInstance().getHeadImageUrl(Long.valueOf(userInfo.getId()),userInfo.getAvatar());
        Glide.with(holder.civ_right_2_avatar.getContext()).load(avatar).error(R.drawable.avatar_student).into(holder.civ_right_2_avatar);

        holder.tv_right_2_tv_name.setText(userInfo.getNickName());

        // 设置奖杯可见性
        if (userInfo.getTrophyCount() > 0){
            setCupVisible(true,holder);
            holder.tv_right_cup_num.setText(String.valueOf(userInfo.getTrophyCount()));

        }else{
            setCupVisible(false,holder);
        }
        // 设置连接状态按钮
        if (userInfo.getState().equals("connected")){
            setConnectVisible(true,holder);
            setCameraVisible(true,userInfo.isCamClosed(),holder);//摄像头状态
            setMicVisible(true,userInfo.isMicClosed(),holder);// 麦克风状态

        }else{
            setConnectVisible(false,holder);
            // When visible is false, the closed flags are ignored, so false is passed just to fill
            // the parameter.
            setMicVisible(false,false,holder);// 麦克风状态
            setCameraVisible(false,false,holder);//摄像头状态
        }

    }

    @Override
    public int getItemCount() {
        return mUserList == null ? 0 : mUserList.size();
    }

    /**
     * 刷新用户列表
     * @param userList
     */
    public void refreshUserList(List<UserInfo> userList) {
        // Does not notify the RecyclerView; the caller must trigger a refresh. A null list is
        // stored as given, and getItemCount treats it as empty.
        this.mUserList = userList;
    }
    /**
     * 刷新学生列表
     *
     * @param userInfoList
     */
    public void refreshStudentList(List<UserInfo> userInfoList) {
        if (userInfoList == null) {
            return;
        }
        // Clears the previously held list before replacing it, unless the caller passes that
        // same list again.
        if (mUserList != userInfoList) {
            // clear() empties the old list object itself, so any other code still holding it sees
            // an empty list.
            mUserList.clear();
        }
        this.mUserList = userInfoList;
        notifyDataSetChanged();
    }


    /**
     * 麦克风可见性
     * @param visible
     */
    public void setMicVisible(boolean visible, boolean isMicClosed, StudentViewHolder holder) {
        if (visible) {
            if (isMicClosed) {
                holder.iv_right_2_mic.setBackground(mContext.getResources().getDrawable(R.drawable.ico_list_microphone_close));
            } else {
                holder.iv_right_2_mic.setBackground(mContext.getResources().getDrawable(R.drawable.ico_list_microphone_normal));
            }
            holder.iv_right_2_mic.setVisibility(View.VISIBLE);
        } else {
            holder.iv_right_2_mic.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Same pattern as setMicVisible: isCamClosed chooses the camera background only when visible,
     * and a hidden icon keeps its space.
     */
    public void setCameraVisible(boolean visible, boolean isCamClosed, StudentViewHolder holder) {
        if (visible) {
            if (isCamClosed) {
                holder.iv_right_2_camera.setBackground(mContext.getResources().getDrawable(R.drawable.ico_list_camera_close));
            } else {
                holder.iv_right_2_camera.setBackground(mContext.getResources().getDrawable(R.drawable.ico_list_camera_normal));
            }
            holder.iv_right_2_camera.setVisibility(View.VISIBLE);
        } else {
            holder.iv_right_2_camera.setVisibility(View.INVISIBLE);

        }
    }

    //连接状态可见性
    public void setConnectVisible(boolean visible,StudentViewHolder holder) {
        if (visible) {
            holder.iv_right_2_connect.setVisibility(
                    View.VISIBLE);
        } else {
            holder.iv_right_2_connect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     *  奖杯
     * @param visible
     */
    public void setCupVisible(boolean visible,StudentViewHolder holder){
        if (visible) {
            holder.rl_right_cup_view.setVisibility(View.VISIBLE);
        } else {
            holder.rl_right_cup_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 学生类
     */
    class StudentViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView civ_right_2_avatar;//学员头像
        private TextView tv_right_2_tv_name;//学员昵称

        private RelativeLayout rl_right_cup_view;//奖杯
        private TextView tv_right_cup_num;//奖杯数量
        private ImageView iv_right_2_mic;//麦克风
        private ImageView iv_right_2_camera;//摄像头
        private ImageView iv_right_2_connect;//连接

        public StudentViewHolder(View itemView) {
            super(itemView);
            // Sets the shared adapter field, not a holder field. onBindViewHolder fetches the
            // layout again from itemView before using it.
            ll_standard_two_bottom_view = (LinearLayout) itemView.findViewById(R.id.ll_standard_two_bottom_view);
            civ_right_2_avatar = (CircleImageView) itemView.findViewById(R.id.civ_right_2_avatar);
            tv_right_2_tv_name = (TextView)itemView.findViewById(R.id.tv_right_2_tv_name);

            iv_right_2_mic = (ImageView) itemView.findViewById(R.id.iv_right_2_mic);
            iv_right_2_camera = (ImageView) itemView.findViewById(R.id.iv_right_2_camera);

            rl_right_cup_view = (RelativeLayout) itemView.findViewById(R.id.rl_right_cup_view);
            tv_right_cup_num = (TextView)itemView.findViewById(R.id.tv_right_cup_num);
            iv_right_2_connect = (ImageView) itemView.findViewById(R.id.iv_right_2_connect);
        }
    }
}
