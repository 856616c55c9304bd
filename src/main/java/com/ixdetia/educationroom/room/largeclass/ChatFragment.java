/*
 * Runs the chat panel of the large-class room: a message list, a text box, an emoji grid and an
 * image picker. msgList is shared with LargeChatAdapter. Incoming messages are appended through
 * addMessage and addAllMessage. Messages the user sends go out through SendUtils and are echoed
 * locally by refreshChatList. The inner listeners handle each input path, and each one checks
 * mBanned first. The host is cast to LargeClassActivity for keyboard control. setDate must supply
 * the room and user ids before anything is sent, and setmBanned touches views, so it needs
 * initViews to have run.
 */
package com.ixdetia.educationroom.room.largeclass;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.base.BaseFragment;
import com.ixdetia.educationroom.room.adapter.LargeChatAdapter;
import com.ixdetia.educationroom.room.adapter.QQFaceAdapter;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.util.CustomToast;
import com.ixdetia.educationroom.util.PicturePreviewPopWindowUtil;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatFragment extends BaseFragment {

   private RecyclerView chat_recycler;
    private GridView recyview_em;
    private EditText room_edt_chat;
    private LinearLayout no_chat_root;
    private LinearLayout start_chat_root,ll_dialog_chat;
    /**
     * Backing list handed to the adapter at creation. Every add goes here, and
     * ChatOnItemClickListener indexes it by adapter position, so the two must stay in step.
     */
    private ArrayList<ChatMessageBean > msgList=new ArrayList<ChatMessageBean >();
    private LargeChatAdapter adapter;
    private FaceOnItemClickListener faceOnItemClickListener=new FaceOnItemClickListener();
    private QQFaceAdapter faceAdapter ;

    private String mRoomId;
    private String mUserId;
    private EmOnclickListener emOnclickListener=new EmOnclickListener();
    private SendOnClickListener sendOnClickListener=new SendOnClickListener();
    private PictureOnClickListener pictureOnClickListener=new PictureOnClickListener();
    private ChatEditorActionListener chatEditorActionListener=new ChatEditorActionListener();
    private ChatOnClickListener chatOnClickListener=new ChatOnClickListener();
    private ImageView bt_em;
    private boolean mBanned;
    private View mView;
    private ChatOnItemClickListener chatOnItemClickListener=new ChatOnItemClickListener();
    private PicturePreviewPopWindowUtil picturePreviewUtil=new PicturePreviewPopWindowUtil();

    public void setDate(String roomId, String userId){
            this.mRoomId=roomId;
            this.mUserId =userId;
    }

    /**
     * Swaps the tap-to-chat bar and the input row at once. Unlike hideEditText there are no null
     * checks, so calling this before initViews fails.
     */
    public void setmBanned(boolean banned) {
        mBanned = banned;
        start_chat_root.setVisibility(banned?View.VISIBLE:View.GONE);
        ll_dialog_chat.setVisibility(banned?View.GONE:View.VISIBLE);
        if(banned){
            ((LargeClassActivity) mContext).hideKeyboard(bt_em);
        }
    }

    /**
     * Null checks let this run before the views exist; it always returns to the collapsed
     * tap-to-chat bar.
     */
    public void hideEditText() {
        if (start_chat_root != null) {
            start_chat_root.setVisibility(View.VISIBLE);
        }
        if (ll_dialog_chat != null) {
            ll_dialog_chat.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_largeclass_chat;
    }

    @Override
    protected void initViews(View view) {
        mView=view;
        chat_recycler = (RecyclerView) view.findViewById(R.id.chat_recycler);
        recyview_em = (GridView) view.findViewById(R.id.recyview_em);
        bt_em = (ImageView) view.findViewById(R.id.bt_em);
        Button bt_send = (Button) view.findViewById(R.id.bt_send);
        ImageView  bt_picture = (ImageView) view.findViewById(R.id.bt_picture);
        room_edt_chat = (EditText) view.findViewById(R.id.room_edt_chat);

        chat_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LargeChatAdapter(mContext,msgList);
        chat_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(chatOnItemClickListener);

        recyview_em.setSelector(new ColorDrawable(Color.TRANSPARENT));
        recyview_em.setVisibility(View.GONE);
        faceAdapter=new  QQFaceAdapter(mContext);
        recyview_em.setAdapter(faceAdapter);
        recyview_em.setOnItemClickListener(faceOnItemClickListener);
        bt_em.setOnClickListener(emOnclickListener);
        bt_send.setOnClickListener(sendOnClickListener);
        bt_picture.setOnClickListener(pictureOnClickListener);
        room_edt_chat.setOnEditorActionListener(chatEditorActionListener);
        room_edt_chat.setOnClickListener(chatOnClickListener);
        // Uses the banned flag as it stands when the views are built; later bans change the rows
        // through setmBanned, not this box.
        room_edt_chat.setVisibility(mBanned?View.INVISIBLE:View.VISIBLE);

        start_chat_root = (LinearLayout) view.findViewById(R.id.start_chat_root);
        ll_dialog_chat = (LinearLayout) view.findViewById(R.id.ll_dialog_chat);
        no_chat_root = (LinearLayout) view.findViewById(R.id.no_chat_root);

      // throttleFirst keeps only the first tap in each 200 ms window. The filter shows the banned
      // toast and stops the input row from opening while banned.
      RxView.clicks(start_chat_root)
          .throttleFirst(200, TimeUnit.MILLISECONDS)
          .filter(a -> {
              if(mBanned) {
                  toastShort(R.string.live_banned);
              }
              return !mBanned;
          })
          .subscribe(v -> {
              start_chat_root.setVisibility(View.GONE);
              ll_dialog_chat.setVisibility(View.VISIBLE);
          });
    }

    public void addMessage(ChatMessageBean chatMessageBean){
        msgList.add(chatMessageBean);
        adapter.setSmglist(msgList);
        adapter.notifyDataSetChanged();
        chat_recycler.scrollToPosition(msgList.size()-1);
        if (msgList.size()<=0){
            no_chat_root.setVisibility(View.VISIBLE );
        }else {
            no_chat_root.setVisibility(View.GONE);
        }
    }

    public void addAllMessage(List<ChatMessageBean> messageBeanList){
        msgList.addAll(messageBeanList);
        adapter.setSmglist(msgList);
        adapter.notifyDataSetChanged();
        chat_recycler.scrollToPosition(msgList.size()-1);
        if (msgList.size()<=0){
            no_chat_root.setVisibility(View.VISIBLE );
        }else {
            no_chat_root.setVisibility(View.GONE);
        }
    }

    /**
     * Local echo of our own message with the current time; showChatList tells the adapter, which
     * shares msgList.
     */
    private void refreshChatList(String userId,String msgStr,String msgType) {
        ChatMessageBean chatMessageBean= new ChatMessageBean();
        chatMessageBean.setContent(msgStr);
        chatMessageBean.setType(msgType);
        chatMessageBean.setUserId(userId);
        // Stamps the echo with the device clock, since the local copy does not come back from the
        // server.
        chatMessageBean.setTime(System.currentTimeMillis());
        msgList.add(chatMessageBean);
        showChatList(msgList);
        if (msgList.size()<=0){
            no_chat_root.setVisibility(View.VISIBLE );
        }else {
            no_chat_root.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新列表
     */
    private void showChatList(ArrayList<ChatMessageBean> messageMsgList) {
        msgList=messageMsgList;
        // The adapter was created over msgList, so notifying it is enough to show the appended
        // item; then it scrolls to the newest message.
        adapter.notifyDataSetChanged();
        chat_recycler.scrollToPosition(adapter.getItemCount()-1);
    }

//图片选择框点击事件
    class PictureOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (mBanned) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.live_banned), Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 7 asks for storage permission. The picker is not reopened here after a
            // grant, so the user has to tap again. Request code 2 is the image-pick result the
            // activity receives. Android 13 and later never grant storage writes to an app that
            // targets them, and the picker needs no permission, so it is not asked for there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{  Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        7);
            }else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                mContext.startActivityForResult(intent, 2);
                // Opening the picker also closes the emoji grid and resets its icon, so the panel
                // is collapsed when the user returns.
                if (recyview_em.getVisibility()==View.VISIBLE) {
                    bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                    recyview_em.setVisibility(View.GONE);
                }
            }
        }
    }
//文字编辑框点击事件
    class ChatOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            if (mBanned) { //被禁言了
                Toast.makeText(mContext, mContext.getResources().getString(R.string.live_banned), Toast.LENGTH_SHORT).show();
                // Making the box unfocusable stops typing while banned; the else branch restores
                // both focus flags, so a lifted ban works again on the next tap.
                room_edt_chat.setFocusable(false);
            }else {
                room_edt_chat.setFocusable(true);
                room_edt_chat.setFocusableInTouchMode(true);
                if (recyview_em.getVisibility() == View.VISIBLE) {
                    bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                    recyview_em.setVisibility(View.GONE);
                }
            }
        }
    }

//键盘消息回车点击事件
    class ChatEditorActionListener implements TextView.OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the keyboard action unhandled, so the IME's default behaviour
            // applies.
            if (mBanned) {
                return false;
            }
            // Only the IME send key sends; type "1" marks a text message, both for the server call
            // and for the local echo.
            if (actionId== EditorInfo.IME_ACTION_SEND){
                String editMsgStr = room_edt_chat.getText().toString().trim();
                if (!TextUtils.isEmpty(editMsgStr)) {
                    //发送文字消息
                    SendUtils.sendTextMessage(mRoomId,mUserId,editMsgStr,"1");
                    refreshChatList(mUserId,editMsgStr,"1");
                    room_edt_chat.setText("");
                }else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Returning true consumes the send action once the message is sent and the box is
                // cleared.
                return true;
            }
            return false;
        }
    }
//文字消息发送按钮点击事件
    class SendOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            String editMsgStr ;
            if (mBanned) { //被禁言了
                CustomToast.makeCustomText(mContext, mContext.getResources().getString(R.string.live_banned), Toast.LENGTH_SHORT).show();
            }else {
                editMsgStr = room_edt_chat.getText().toString().trim();
                if (!TextUtils.isEmpty(editMsgStr)) {
                    //发送聊天消息
                    if (recyview_em.getVisibility()==View.GONE) { //表情框关闭时收起键盘
                        ((LargeClassActivity)mContext).hideKeyboard(v);
                    }else if (recyview_em.getVisibility()==View.VISIBLE){
                        recyview_em.setVisibility(View.GONE);
                    }
                    //发送文字消息
                    SendUtils.sendTextMessage(mRoomId,mUserId,editMsgStr,"1");
                    refreshChatList(mUserId,editMsgStr,"1");
                    room_edt_chat.setText("");
                    // The emoji grid is closed at this point, so the button goes back to the emoji
                    // icon.
                    bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                }else {
                    CustomToast.makeCustomText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

//表情点击事件
class EmOnclickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        if (mBanned) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.live_banned), Toast.LENGTH_SHORT).show();
        }else {
            // Toggles between keyboard and emoji grid. With the grid open, it switches to the
            // keyboard; otherwise it hides the keyboard and opens the grid, showing the keyboard
            // icon as the way back.
            if(recyview_em.getVisibility()==View.VISIBLE){
                bt_em.setImageResource(R.drawable.ic_liveroom_emoji_hover);
                ((LargeClassActivity)mContext).showKeyboard();
                recyview_em.setVisibility(View.GONE);
            }else {
                bt_em.setImageResource(R.drawable.ic_liveroom_keyborad_hover);
                ((LargeClassActivity)mContext).hideKeyboard(v);
                recyview_em.setVisibility(View.VISIBLE);
            }
        }
    }
}

//gridVIew item内容点击事件
class FaceOnItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item's tag text becomes the span's underlying characters, so the box shows a picture
        // while getText().toString() still returns the tag text, which is what gets sent.
        SpannableString span = new SpannableString(view.getTag().toString());
        // The adapter's item id doubles as the drawable resource id for that face.
        Drawable d = mContext.getResources().getDrawable( (int)faceAdapter.getItemId(position));
        // Fixed 70×70 pixel bounds, not density-scaled, so the face's size in the text box varies
        // with screen density.
        d.setBounds(0, 0, 70, 70);
        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        span.setSpan(imageSpan, 0, view.getTag().toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserts at the cursor start, so a face can go in the middle of existing text.
        room_edt_chat.getText().insert(room_edt_chat.getSelectionStart(), span);
    }
}

    class ChatOnItemClickListener implements LargeChatAdapter.PersonneViewItemClickListener {

        @Override
        public void onPersonneItemClick(View view, int position) {
            if (msgList!=null&&msgList.size()>0) {
                // Only type "2" (picture) messages open the preview; their content is passed as
                // the image to show over the fragment's root view.
                if ("2".equals(msgList.get(position).getType())) {
                    picturePreviewUtil.showPicturePreviewUtil(mContext, (ViewGroup) mView, mView, msgList.get(position).getContent());
                }
            }
        }
    }
}
