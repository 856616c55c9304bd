/*
 * Right-side chat panel for the live room: it inflates a message list backed by ChatAdapter and a
 * tappable area that opens ChatLayoutPopuWindow for composing. Text handed back through
 * textChatMessage is sent to the room with SendUtils and then appended locally as a
 * ChatMessageBean stamped with the current user id and time. A banned flag, set from outside,
 * blocks opening the composer. Tapping a message of type "2" opens a picture preview of its
 * content. Only the (Context, Activity) constructor builds the views; the other constructors leave
 * every view field null.
 */
package com.ixdetia.educationroom.room.live2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ixdetia.educationroom.Interface.ChatTextInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.adapter.ChatAdapter;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.util.PicturePreviewPopWindowUtil;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.ArrayList;

/**
 * 主要功能：educationroom
 */
public class RightChatLayout extends LinearLayout implements ChatTextInterface {
    private Context mContext;
    private Activity mActivity;
    private String tag;
    private RelativeLayout rl_right_view;
    private RecyclerView rl_chat_item_view;
    private LinearLayoutManager layoutManager;
    private RelativeLayout rl_chat_right_view;
    private ArrayList<ChatMessageBean> msgList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private PicturePreviewPopWindowUtil picturePreviewUtil = new PicturePreviewPopWindowUtil();

    private ChatOnClickListener chatOnClickListener = new ChatOnClickListener();
    private ChatOnItemClickListener chatOnItemClickListener = new ChatOnItemClickListener();
    private ChatLayoutPopuWindow chatLayoutPopuWindow;
    /**
     * Read on each tap of the composer area, so a change takes effect on the next tap without
     * rebuilding anything.
     */
    private boolean isBanned = false;

    public RightChatLayout(Context context) {
        super(context);
    }

    public RightChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RightChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only constructor that calls initLayout; mContext and mActivity must be assigned first
     * because initLayout hands them to the adapter and the popup.
     */
    public RightChatLayout(Context paramContext, Activity activity) {
        super(paramContext);
        mContext = paramContext;
        mActivity = activity;
        initLayout();
    }

    /**
     * Returns String as a covariant override of View.getTag(); setTag(String) below only overloads
     * View.setTag(Object), so a tag stored through the Object version is not what this returns.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void showChatList(ChatMessageBean smgBean) {
        // Scrolls to the current count, which is the index the new item is inserted at: with 4
        // messages it scrolls to 4, then adds at 4.
        rl_chat_item_view.scrollToPosition(chatAdapter.getItemCount());
        this.chatAdapter.addItem(smgBean, chatAdapter.getItemCount());
    }

    private void initLayout() {
        // Inflated with a null root and then added, so the root element's layout_ attributes from
        // the XML are not applied and default LinearLayout params are used.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.right_chat_view, null, false);
        addView(view);
        rl_right_view = view.findViewById(R.id.rl_right_view);
        rl_chat_right_view = view.findViewById(R.id.rl_chat_right_view);
        rl_chat_item_view = view.findViewById(R.id.rl_chat_item_view);

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl_chat_item_view.setLayoutManager(layoutManager);

        rl_chat_right_view.setOnClickListener(chatOnClickListener);

        chatAdapter = new ChatAdapter(mContext, msgList);
        ((SimpleItemAnimator) rl_chat_item_view.getItemAnimator()).setSupportsChangeAnimations(false);
        rl_chat_item_view.setAdapter(chatAdapter);
        chatAdapter.setOnItemClickListener(chatOnItemClickListener);
        // Passes this, the ChatTextInterface implementation, so the popup has a target for entered
        // text.
        chatLayoutPopuWindow = new ChatLayoutPopuWindow(mContext, mActivity, this);
    }

    @Override
    public void textChatMessage(String text, String type) {
        // The send's result is not checked, so the local echo below is added in every case.
        SendUtils.sendTextMessage(GlobalParams.getInstance().getRoomId(), GlobalParams.getInstance().getUID(), text, type);
        refreshChatList(GlobalParams.getInstance().getUID(), text, type);
    }

    public ArrayList<ChatMessageBean> getMsgList() {
        return  chatAdapter.getSmglist();
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    class ChatOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Enter and exit calls are paired on both return paths so the instrumentation sees
            // every click closed.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if(isBanned){
                Toast.makeText(mActivity, R.string.live_banned, Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            chatLayoutPopuWindow.showPopupWindow(rl_chat_right_view);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private class ChatOnItemClickListener implements ChatAdapter.PersonneViewItemClickListener {
        @Override
        public void onPersonneItemClick(View view, int position) {
            // Only type "2" messages open a preview; the non-empty check does not bound position
            // against the list size.
            if(chatAdapter.getSmglist() != null && chatAdapter.getItemCount() > 0 && "2".equals(chatAdapter.getSmglist().get(position).getType())){
                picturePreviewUtil.showPicturePreviewUtil(mContext, rl_right_view, rl_right_view, msgList.get(position).getContent());
            }
        }
    }

    public void closeChatPopuWindow() {
        // Null when the view was built by a constructor that skips initLayout.
        if (chatLayoutPopuWindow != null) {
            chatLayoutPopuWindow.closePopupWindow();
        }
    }

    private void refreshChatList(String userId, String msg, String type) {
        ChatMessageBean smgBean = new ChatMessageBean();
        smgBean.setContent(msg);
        smgBean.setType(type);
        smgBean.setUserId(userId);
        // Stamped with device time at the moment of the local echo.
        smgBean.setTime(System.currentTimeMillis());
        showChatList(smgBean);
    }
}
