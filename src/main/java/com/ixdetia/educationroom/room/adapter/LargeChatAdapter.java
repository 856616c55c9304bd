/*
 * Binds a list of chat messages to RecyclerView rows. Each row shows the sender's avatar and
 * either a styled "name: text" line or a name label with a picture. getUserInfo resolves the
 * sender from the shared GlobalParams and RoomStore singletons. onBindViewHolder then picks avatar
 * placeholders by role and builds a SpannableString with a gray name and a blue role tag. The
 * message list is held by reference from the constructor or setSmglist. Taps on a picture go to
 * the listener set through setOnItemClickListener, which must be registered before any image row
 * can be tapped.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class LargeChatAdapter extends RecyclerView.Adapter<LargeChatAdapter.ViewHolder>  {
    private Context mContext;
    /**
     * Matches one bracketed token that contains no brackets itself, such as "[abc]".
     * ExpressionUtil receives it as the pattern for the expressions to replace.
     */
    private String zhengze = "\\[([^\\[\\]]+)\\]";//表情匹配规则
    private ArrayList<ChatMessageBean> smglist;//数据集合
    /**
     * Role tags placed after the name. The "- 2" offsets below leave their last two characters, ":
     * ", outside the blue span.
     */
    private String teacherFlag = "[老师]: ";
    private String assitantFlag = "[助教]: ";
    /**
     * Both spans are built once in the constructor and reused for every bound row.
     */
    private ForegroundColorSpan blueSpan;
    private ForegroundColorSpan graySpan;
    public ArrayList<ChatMessageBean> getSmglist() {
        return smglist;
    }
    public LargeChatAdapter(Context context, ArrayList<ChatMessageBean> datas){
        mContext = context;
        smglist = datas;
        blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_live_teacher_name));
        graySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_888888));
    }
    public void setSmglist(ArrayList<ChatMessageBean> smglist) {
        this.smglist = smglist;
    }

    public void setOnItemClickListener(PersonneViewItemClickListener l){
        mPersonneViewItemClickListener = l;
    }

    public interface PersonneViewItemClickListener{
        void onPersonneItemClick(View v, int position);
    }
    private PersonneViewItemClickListener mPersonneViewItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.largeclass_chat_recycler_item,parent,false);
        return new ViewHolder(view);
    }
    /**
     * Looks up the sender in this order: teacher, assistant, connected-microphone list, then the
     * list of all chat users. It returns null only for an empty id. For any other unknown id it
     * builds a placeholder user. GlobalParams must hold a non-null teacher id, because equals is
     * called on it.
     */
    private UserInfo getUserInfo(final String userId) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userId)) {
            if (GlobalParams.getInstance().getTeacherId().equals(userId)) {
                userInfo = RoomStore.getInstance().getTeacherUserInfo();
            } else {
                if (RoomStore.getInstance().getAssistantUserInfo() != null && RoomStore.getInstance().getAssistantUserInfo().getId().equals(userId)) {
                    userInfo = RoomStore.getInstance().getAssistantUserInfo();
                } else {
                    userInfo = RoomStore.getInstance().findConnectedUserById(userId);//已连接麦克风列表
                    if (userInfo == null) {
                        userInfo = RoomStore.getInstance().findUserById(userId);//聊天所有用户列表
                    }
                }
            }
            if (userInfo == null) {
                // For example, userId "42" with no match anywhere gets the name "用户42" and the
                // empty-avatar constant.
                userInfo = new UserInfo(userId, "用户" + userId, Constant.EMPTY_AVATAR);
            }
        }
        return userInfo;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String userId = smglist.get(position).getUserId();
        SpannableString spannableString;
        // getUserInfo returns non-null for every non-empty id. So the message's own nickname and
        // avatar below are used only when the message has no user id.
        UserInfo userInfo = getUserInfo(userId);
        String name = "";
        String avatar = "";
        if (userInfo != null) {
            if(!TextUtils.isEmpty(userInfo.getNickName())){
                name = userInfo.getNickName();
            }
            avatar = userInfo.getAvatar();
        } else {
            if(!TextUtils.isEmpty(smglist.get(position).getNickName())){
                name = smglist.get(position).getNickName();
            }
            avatar = smglist.get(position).getAvatar();
        }
        String teacherId = GlobalParams.getInstance().getTeacherId();
        String assitantId = GlobalParams.getInstance().getAssitantId();
        // The same role test picks both the placeholder and the error drawable: teacher, then
        // assistant, otherwise student. The id must parse as a long for the head-image lookup.
        if (!TextUtils.isEmpty(userId)) {
            Glide.with(holder.sd_image.getContext())
                    .load(RoomStore.getInstance().getHeadImageUrl(Long.valueOf(userId),avatar))
                    .error(!TextUtils.isEmpty(teacherId) && teacherId.equals(userId) ? R.drawable.avatar_teacher : !TextUtils.isEmpty(assitantId) && assitantId.equals(userId) ? R.drawable.avatar_teaching_assistant : R.drawable.avatar_student)
                    .placeholder(!TextUtils.isEmpty(teacherId) && teacherId.equals(userId) ? R.drawable.avatar_teacher : !TextUtils.isEmpty(assitantId) && assitantId.equals(userId) ? R.drawable.avatar_teaching_assistant : R.drawable.avatar_student)
                    .into(holder.sd_image);
        } else {
            // A message with no sender id always shows the teacher avatar.
            Glide.with(holder.sd_image.getContext()).load(mContext.getResources().getDrawable(R.drawable.avatar_teacher)).into(holder.sd_image);
        }
        try {
            // Type "2" marks an image message. Its content is handed to Glide as the picture
            // source, and the text line carries only the name and role tag.
            if(smglist.get(position).getType().equals("2")){
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(teacherId) && teacherId.equals(userId)) {
                    stringBuffer.append(name).append(teacherFlag);
                    spannableString = new SpannableString(stringBuffer);
                    // Example: name "Li" plus "[老师]: " gives length 8, so blue covers 2 to 6. That
                    // colours "[老师]" and leaves ": " uncoloured.
                    spannableString.setSpan(blueSpan, name.length(), spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (!TextUtils.isEmpty(assitantId) && assitantId.equals(userId)) {
                    stringBuffer.append(name).append(assitantFlag);
                    spannableString = new SpannableString(stringBuffer);
                    spannableString.setSpan(blueSpan, name.length(), spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuffer.append(name).append(": ");
                    spannableString = new SpannableString(stringBuffer);
                }
                // Gray covers only the name. When the name is empty this is a zero-length span at
                // 0.
                spannableString.setSpan(graySpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_tvcontent.setText(spannableString);
                holder.iv_chat_image.setVisibility(View.VISIBLE);
                Glide.with(holder.iv_chat_image.getContext()).load(smglist.get(position).getContent()).into(holder.iv_chat_image);
                // The lambda captures the position bound here, and the listener receives that
                // position with the tapped view.
                holder.iv_chat_image.setOnClickListener(view -> mPersonneViewItemClickListener.onPersonneItemClick(view,position));
            }else{
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(teacherId) && teacherId.equals(userId)) {
                    stringBuffer.append(name).append(teacherFlag).append(smglist.get(position).getContent());
                    // Message text follows the tag here, so the span end comes from the name and
                    // flag lengths rather than the total length. For "Li" it is 2 + 6 - 2 = 6.
                    spannableString = ExpressionUtil.getExpressionString(mContext, stringBuffer.toString(), zhengze, 50);
                    spannableString.setSpan(blueSpan, name.length(), name.length() + teacherFlag.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (!TextUtils.isEmpty(assitantId) && assitantId.equals(userId)) {
                    stringBuffer.append(name).append(assitantFlag).append(smglist.get(position).getContent());
                    spannableString = ExpressionUtil.getExpressionString(mContext, stringBuffer.toString(), zhengze, 50);
                    spannableString.setSpan(blueSpan, name.length(), name.length() + assitantFlag.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuffer.append(name).append(": ").append(smglist.get(position).getContent());
                    spannableString = ExpressionUtil.getExpressionString(mContext, stringBuffer.toString(), zhengze, 50);
                }
                spannableString.setSpan(graySpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Hiding the picture matters because a holder recycled from an image row would
                // otherwise keep showing the old image.
                holder.iv_chat_image.setVisibility(View.GONE);
                holder.tv_tvcontent.setText(spannableString);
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
        return smglist.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView tv_tvcontent;
        private CircleImageView sd_image;//用户头像
        private ImageView iv_chat_image;//图片显示
        public ViewHolder(View view){
            super(view);
            tv_tvcontent = (TextView) view.findViewById(R.id.tv_tvcontent);
            sd_image = (CircleImageView) view.findViewById(R.id.sd_user_image);
            iv_chat_image=(ImageView) view.findViewById(R.id.iv_chat_image);
        }
    }
}
