/*
 * Shows the users of a room in a RecyclerView, one row per user with an avatar, a nickname, a
 * trophy count and a whiteboard-access icon. All rows come from one list owned by the adapter.
 * refresh replaces that list, addUser and removeUser add or drop entries, and the two status
 * methods edit matching entries in place. Every one of these calls notifyDataSetChanged, so the
 * whole list is rebound. addUser puts the user whose id equals the teacher id from GlobalParams
 * first, and appends everyone else.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class StandardUserListWindowAdapter extends RecyclerView.Adapter<StandardUserListWindowAdapter.MyHolder>
{
    private Context              context;
    /**
     * Owned by the adapter: refresh copies the given items into this list instead of keeping the
     * caller's list, so later edits to the caller's list show only after another refresh.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();

    public StandardUserListWindowAdapter(Context mContext)
    {
        context = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        bindData(holder, position);
    }

    private void bindData(MyHolder holder, int position)
    {

        // A null entry is skipped, so a recycled holder keeps whatever it showed when it was last
        // bound.
        UserInfo userItem = userInfoList.get(position);
        if (userItem == null)
        {
            return;
        }
        //头像
        long id = Long.valueOf(userItem.getId());
        // The id is turned into a long and passed with the avatar value to RoomStore, which builds
        // the URL that Glide then loads into the row.
        String headImageUrl = RoomStore.getInstance().getHeadImageUrl(id, userItem.getAvatar());
        Glide.with(context).load(headImageUrl).into(holder.iv_headImage);
        //用户昵称
        holder.tv_nickName.setText(userItem.getNickName());
        //奖杯数与白板权限
        holder.tv_cup_num.setText(String.valueOf(userItem.getTrophyCount()));
        // GONE rather than INVISIBLE, so a user without access takes no space for the icon.
        holder.iv_white_access.setVisibility(userItem.isWhiteBoardAccess() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return userInfoList == null ? 0 : userInfoList.size();
    }

    public void refresh(List<UserInfo> list)
    {
        // A null list is ignored and the current rows stay; an empty list clears every row.
        if (list == null)
        {
            return;
        }
        userInfoList.clear();
        userInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void addUser(UserInfo userInfo)
    {
        if (userInfo == null)
        {
            return;
        }
        // There is no duplicate check, so adding the same user twice shows two rows. A teacher
        // added twice ends up at index 0 both times.
        if (userInfo.getId().equals(GlobalParams.getInstance().getTeacherId()))
        {
            userInfoList.add(0, userInfo);
        }
        else
        {
            userInfoList.add(userInfoList.size(), userInfo);
        }
        notifyDataSetChanged();
    }

    public void removeUser(UserInfo userInfo)
    {
        if (userInfo == null)
        {
            return;
        }
        // After a removal the next element shifts into index i, so i steps back to check it too.
        for (int i = 0; i < userInfoList.size(); i++)
        {
            // Every entry with this id is removed, not only the first one.
            if (userInfoList.get(i).getId().equals(userInfo.getId()))
            {
                userInfoList.remove(i--);
            }
        }
        notifyDataSetChanged();
    }

    public void removeAllUsers()
    {
        userInfoList.clear();
        notifyDataSetChanged();
    }

    public void cupNumChanged(String userId, int cupNum)
    {
        // All entries with a matching id are updated. The list is still rebound when nothing
        // matched.
        for (UserInfo userInfo : userInfoList)
        {
            if (userInfo.getId().equals(userId))
            {
                userInfo.setTrophyCount(cupNum);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * isLocked: the user has no whiteboard access.
     */
    public void whiteAccessStatusChanged(String userId, boolean isLocked)
    {
        for (UserInfo userInfo : userInfoList)
        {
            if (userInfo.getId().equals(userId))
            {
                // The stored flag is the inverse of isLocked. For example, isLocked true sets
                // access to false, and the next bind hides the icon.
                userInfo.setWhiteBoardAccess(!isLocked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their contents.
     */
    class MyHolder extends RecyclerView.ViewHolder
    {
        private ImageView iv_headImage;
        private TextView  tv_nickName;
        private TextView  tv_cup_num;
        private ImageView iv_white_access;

        private MyHolder(View itemView)
        {
            super(itemView);
            iv_headImage = itemView.findViewById(R.id.iv_headImage);
            tv_nickName = itemView.findViewById(R.id.tv_nickName);
            tv_cup_num = itemView.findViewById(R.id.tv_cup_num);
            iv_white_access = itemView.findViewById(R.id.iv_white_access);
        }
    }
}
