/*
 * RecyclerView adapter that draws chat messages, one row each, with a sender name, an optional
 * role tag, an avatar, and either an image or text with expressions. Sender details come from
 * RoomStore first, then from the message itself, and finally fall back to a generated name. The
 * role is found by comparing the sender id with the teacher and assistant ids in GlobalParams. The
 * message list is held by reference: addItem inserts into that same list and notifies the view.
 * Clicks on a message bubble go to an optional PersonneViewItemClickListener.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.ExpressionUtil;
import com.ixdetia.educationroom.weiget.CircleImageView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /**
     * Stays null until setOnItemClickListener is called; until then, clicks are ignored.
     */
    private PersonneViewItemClickListener mPersonneViewItemClickListener = null;
    /**
     * The same list object the caller passed in; callers that change it directly must call the
     * notify methods themselves.
     */
    private ArrayList<ChatMessageBean> smglist = null;
    private Context mContext = null;

    public ArrayList<ChatMessageBean> getSmglist() {
        return smglist;
    }

    public void setSmglist(ArrayList<ChatMessageBean> smglist) {
        this.smglist = smglist;
    }

    public ChatAdapter(Context context, ArrayList<ChatMessageBean> mlist) {
        this.mContext = context;
        this.smglist = mlist;
    }

    public void setOnItemClickListener(PersonneViewItemClickListener mPersonneViewItemClickListener) {
        this.mPersonneViewItemClickListener = mPersonneViewItemClickListener;
    }

    /**
     * position must be between 0 and size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException. With 5 messages, position 5 appends and position 0 puts the new
     * message on top. notifyItemInserted updates only that row.
     */
    public void addItem(ChatMessageBean contactPersonBean, int position) {
        smglist.add(position, contactPersonBean);
        setSmglist(smglist);
        notifyItemInserted(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_recycler_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is set once per holder and reads the holder's position at click time.
        holder.ll_taxt_image_view.setOnClickListener(v -> {
            if (mPersonneViewItemClickListener != null) {
                // Reports the bubble's parent, the row layout, with the holder's position at click
                // time. getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row was
                // removed before the next layout.
                mPersonneViewItemClickListener.onPersonneItemClick((View) v.getParent(), holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int i) {
        // Stores the bind-time position; the click listener reads the holder's current one.
        mViewHolder.ll_taxt_image_view.setTag(i);

        String uid = smglist.get(i).getUserId();
        String u_name;
        String avatarUrl;
        // Current room data from RoomStore takes precedence over the nickname and avatar stored in
        // the message.
        UserInfo userInfo = RoomStore.getInstance().findUserById(uid);
        if (userInfo != null){
            u_name = userInfo.getNickName();
            avatarUrl = userInfo.getAvatar();
        }else{
            u_name = smglist.get(i).getNickName();
            avatarUrl = smglist.get(i).getAvatar();
        }
        // A missing nickname becomes "用户" plus the id; for example, uid "1024" shows "用户1024".
        if (TextUtils.isEmpty(u_name)){
            u_name = "用户" + uid;
        }
        String teacherId = GlobalParams.getInstance().getTeacherId();
        String assitantId = GlobalParams.getInstance().getAssitantId();
        // With an empty uid the row shows the fallback name and a student's avatar and background.
        if (!TextUtils.isEmpty(uid)){
            mViewHolder.mTvnickname.setText(u_name);
            // The teacher check runs first, so if the teacher and assistant ids were the same, the
            // row would be labelled as teacher.
            if (!TextUtils.isEmpty(teacherId) && teacherId.equals(uid)){
                mViewHolder.tv_nickname_teacher.setVisibility(View.VISIBLE);
                mViewHolder.tv_nickname_teacher.setText("[教师]");
                // uid must be numeric here, because Long.valueOf throws NumberFormatException
                // otherwise. This call is outside the try block below, so that exception is not
                // caught in this method.
                Glide.with(mViewHolder.sd_image.getContext())
                        .load(RoomStore.getInstance().getHeadImageUrl(Long.valueOf(uid), avatarUrl))
                        .error(R.drawable.avatar_teacher)
                        .into(mViewHolder.sd_image);

                mViewHolder.ll_taxt_image_view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg_chat));
            }else if (!TextUtils.isEmpty(assitantId) && assitantId.equals(uid)){
                mViewHolder.tv_nickname_teacher.setVisibility(View.VISIBLE);
                mViewHolder.tv_nickname_teacher.setText("[助教]");
                Glide.with(mViewHolder.sd_image.getContext())
                        .load(RoomStore.getInstance().getHeadImageUrl(Long.valueOf(uid), avatarUrl))
                        .error(R.drawable.avatar_teaching_assistant)
                        .into(mViewHolder.sd_image);
                mViewHolder.ll_taxt_image_view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg_chat));
            }else {
                // The tag is hidden explicitly because holders are reused. Without this, a row
                // once bound as a teacher would keep showing "[教师]".
                mViewHolder.tv_nickname_teacher.setVisibility(View.GONE);

                // An avatar equal to Constant.EMPTY_AVATAR skips the network load and shows the
                // local student drawable directly.
                if (Constant.EMPTY_AVATAR.equals(avatarUrl)) {
                    mViewHolder.sd_image.setImageResource(R.drawable.avatar_student);
                } else {
                    Glide.with(mViewHolder.sd_image.getContext())
                            .load(RoomStore.getInstance().getHeadImageUrl(Long.valueOf(uid), avatarUrl))
                            .error(R.drawable.avatar_student)
                            .into(mViewHolder.sd_image);
                }
                mViewHolder.ll_taxt_image_view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg_chat_student));
            }
        } else {
            mViewHolder.mTvnickname.setText(u_name);
            mViewHolder.tv_nickname_teacher.setVisibility(View.GONE);
            Glide.with(mViewHolder.sd_image.getContext()).load(R.drawable.avatar_student).into(mViewHolder.sd_image);
            mViewHolder.ll_taxt_image_view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bg_chat_student));
        }


        // 类型 "2" 为图片消息，其余按文本和表情显示
        String msgStr = smglist.get(i).getContent();
        try {
            // Each branch shows one view and hides the other, so a reused row never shows both an
            // image and text. For type "2", the content string is used as the image address.
            if (smglist.get(i).getType().equals("2")) {
                mViewHolder.iv_chat_image.setVisibility(View.VISIBLE);
                mViewHolder.mTvmsg.setVisibility(View.GONE);
                Glide.with(mViewHolder.iv_chat_image.getContext())
                        .load(smglist.get(i).getContent())
                        .placeholder(R.drawable.thumb_images)
                        .into(mViewHolder.iv_chat_image);
            } else {
                // The pattern matches bracketed tokens with no nested brackets, such as "[smile]",
                // for ExpressionUtil to replace with images.
                SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, msgStr, "\\[([^\\[\\]]+)\\]", 70);
                mViewHolder.mTvmsg.setVisibility(View.VISIBLE);
                mViewHolder.iv_chat_image.setVisibility(View.GONE);
                mViewHolder.mTvmsg.setText(spannableString);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the list must not be null.
        return smglist.size();
    }

    /**
     * Looks up each view once, when the row layout is inflated, so binding does not repeat
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvnickname;
        private TextView mTvmsg;
        private CircleImageView sd_image;
        private ImageView iv_chat_image;
        private LinearLayout ll_taxt_image_view;
        private TextView tv_nickname_teacher;


        public ViewHolder(View view) {
            super(view);
            this.mTvmsg = view.findViewById(R.id.tv_msg);
            this.mTvnickname = view.findViewById(R.id.tv_nickname);
            this.sd_image = view.findViewById(R.id.sd_user_image);
            this.iv_chat_image = view.findViewById(R.id.iv_chat_image);
            this.ll_taxt_image_view = view.findViewById(R.id.ll_text_image_view);
            this.tv_nickname_teacher = view.findViewById(R.id.tv_nickname_teacher);
        }

    }

    /**
     * Receives the row view and the adapter position at the time of the click, which may be -1 as
     * noted above.
     */
    public interface PersonneViewItemClickListener {
        void onPersonneItemClick(View view, int position);
    }
}
