/*
 * Builds a bottom-anchored chat input popup from the chat_input_view layout, holding a text field,
 * a send button, an emoji toggle icon, a picture button and an emoji grid that starts hidden. Text
 * is sent through ChatTextInterface.textChatMessage from either the keyboard's send action or the
 * send button; both paths trim the text, reject empty input and then clear the field. The
 * visibility of the emoji grid is the shared state that every listener reads. The toggle icon
 * swaps between the grid and the soft keyboard, while tapping the field, sending or opening the
 * picker closes the grid and resets the icon. Construct first, since the constructor wires all
 * views, then call showPopupWindow and closePopupWindow.
 */
package com.ixdetia.educationroom.room.live2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.ixdetia.educationroom.Interface.ChatTextInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.adapter.QQFaceAdapter;
import com.ixdetia.educationroom.util.CustomToast;
import com.ixdetia.educationroom.util.ScreenUtils;

import java.util.concurrent.TimeUnit;

public class ChatLayoutPopuWindow {
    private Context mContext;
    private Activity mActivity;
    private ChatTextInterface mCtInterface;
    private PopupWindow popupWindow;
    private EditText edt_chat_view;
    private Button bt_chat_send;
    private GridView gv_chat_exp_view;
    private ImageView iv_chat_picture;
    private ImageView iv_chat_em;
    private QQFaceAdapter qqFaceAdapter;
    /**
     * The listeners are created as field initializers, which run before the constructor body calls
     * initLayout, so they are non-null when attached there.
     */
    private EmOnClickListener emOnClickListener = new EmOnClickListener();
    private ExpOnItemClickListener expOnItemClickListener = new ExpOnItemClickListener();
    private EdtOnEditorListener edtOnEditorListener = new EdtOnEditorListener();
    private EdtOnClickListener edtOnClickListener = new EdtOnClickListener();
    private SendOnClickListener sendOnClickListener = new SendOnClickListener();

    /**
     * The context is used for inflation, resources, toasts and permission checks; the activity is
     * used to start the image picker and to get the input method service.
     */
    public ChatLayoutPopuWindow(Context context, Activity mActivity,ChatTextInterface ctInterface) {
        this.mContext = context;
        this.mActivity = mActivity;
        this.mCtInterface=ctInterface;
        initLayout();
    }

    private void initLayout(){
        View view= LayoutInflater.from(mContext).inflate(R.layout.chat_input_view,null,false);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.setFocusable(true);

        // The popup spans the parent's width and wraps its content's height, and the final true
        // makes it focusable so the text field can take keyboard input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        edt_chat_view=(EditText) view.findViewById(R.id.edt_chat_view);
        iv_chat_picture=(ImageView)view.findViewById(R.id.iv_chat_picture);
        iv_chat_em=(ImageView)view.findViewById(R.id.iv_chat_em);
        bt_chat_send=(Button)view.findViewById(R.id.bt_chat_send);
        gv_chat_exp_view=(GridView)view.findViewById(R.id.gv_chat_exp_view);
        // The grid starts hidden, and this visibility is what every listener checks. The emoji
        // icon's background mirrors it: the emoji icon while the grid is hidden, the keyboard icon
        // while it is shown.
        gv_chat_exp_view.setVisibility(View.GONE);
        // A transparent selector stops a tapped face cell from showing the default highlight.
        gv_chat_exp_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        qqFaceAdapter=new QQFaceAdapter(mContext);
        gv_chat_exp_view.setAdapter(qqFaceAdapter);
        gv_chat_exp_view.setOnItemClickListener(expOnItemClickListener);
        iv_chat_em.setOnClickListener(emOnClickListener);
        edt_chat_view.setOnEditorActionListener(edtOnEditorListener);
        edt_chat_view.setOnClickListener(edtOnClickListener);
        bt_chat_send.setOnClickListener(sendOnClickListener);
        // throttleFirst passes the first tap and drops further taps for 2 seconds, so a quick
        // double tap cannot open the picker twice.
        RxView.clicks(iv_chat_picture).throttleFirst(2, TimeUnit.SECONDS).subscribe(aVoid ->{
            //判断是否已有存储权限 (Android 13 and later never grant storage writes; the picker needs none)
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                //申请权限
                ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picked image comes back to the activity's onActivityResult with request code
                // 2; this class does not read the result.
                mActivity.startActivityForResult(intent, 2);
                // While the picker is open, the emoji grid is closed and the icon is reset, so the
                // panel is not left open behind it.
                if(gv_chat_exp_view.getVisibility()==View.VISIBLE){
                    iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
                    gv_chat_exp_view.setVisibility(View.GONE);

                }
            }
        });
    }

    private class EmOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // When the grid is open, close it and bring the keyboard back. Otherwise hide the
            // keyboard first and then show the grid, so the two never take the bottom of the
            // screen together.
            if(gv_chat_exp_view.getVisibility()==View.VISIBLE){
                iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
                gv_chat_exp_view.setVisibility(View.GONE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open,
                // so it shows the keyboard only if it is hidden at this moment.
                showKeyboard();
            }else{
                iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_keyboard_normal));
                hideKeyboard(v);
                gv_chat_exp_view.setVisibility(View.VISIBLE);
            }
        }
    }

    private class EdtOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // A tap on the field means the user wants to type, so an open grid is closed and the
            // icon goes back to emoji.
            if(gv_chat_exp_view.getVisibility()==View.VISIBLE){
                iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
                gv_chat_exp_view.setVisibility(View.GONE);
            }
        }
    }

    private class EdtOnEditorListener implements TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The method returns true only when a send was consumed; any other action, or an empty
            // send, returns false and leaves the event to default handling.
            boolean handled = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND :
                    //发送操作===============
                    String text = edt_chat_view.getText().toString().trim() ;
                    if(TextUtils.isEmpty(text)){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Both send paths pass the same second argument "1" along with the trimmed
                    // text.
                    mCtInterface.textChatMessage(text,"1");
                    edt_chat_view.setText("");
                    handled = true;
                    break;
                default :
                    break;
            }
            return handled;
        }
    }

    private class ExpOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell's tag is the face's text code. The span covers the tag's full length, so
            // the image is drawn in place of those characters while getText().toString() still
            // returns the tag text, which is what gets sent.
            SpannableString spannableString=new SpannableString(view.getTag().toString());
            // The adapter's item id is used as a drawable resource id, cast down from long.
            Drawable drawable=mContext.getResources().getDrawable((int)qqFaceAdapter.getItemId(position));
            // An ImageSpan draws its drawable within the drawable's bounds, so they are set here
            // to a fixed 70 by 70 pixels.
            drawable.setBounds(0, 0, 70, 70);
            ImageSpan imageSpan=new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, characters typed at either edge of the face are not
            // pulled into its span.
            spannableString.setSpan(imageSpan, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The face is inserted at the selection start; if a range is selected, the face goes
            // in front of it and the selected text stays.
            edt_chat_view.getText().insert(edt_chat_view.getSelectionStart(), spannableString);
        }
    }
    private class SendOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String content=edt_chat_view.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                CustomToast.makeCustomText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // If the grid is hidden, the keyboard may be up, so it is hidden; if the grid is
            // showing, only the grid is closed.
            if(gv_chat_exp_view.getVisibility()==View.GONE){
                hideKeyboard(v);
            }else if (gv_chat_exp_view.getVisibility()==View.VISIBLE){
                gv_chat_exp_view.setVisibility(View.GONE);
            }
            mCtInterface.textChatMessage(content,"1");
            edt_chat_view.setText("");
            iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
        }
    }

    public void showPopupWindow(View view) {
        // Setting a background lets outside touches and the back key dismiss the popup on older
        // platform versions that require one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottomIn);
        // INPUT_METHOD_NEEDED lets the keyboard open with the popup, and ADJUST_PAN pans the
        // window instead of resizing it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The anchor view only supplies the window token; the x offset is the notch height from
        // ScreenUtils, and the popup sits at the bottom with no y offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, ScreenUtils.getNotchHeight(mContext), 0);
    }

    public void closePopupWindow(){
        if(popupWindow!=null&&popupWindow.isShowing()){
            // The text is cleared before dismissing, so a reopened popup starts empty.
            edt_chat_view.setText("");
            popupWindow.dismiss();
        }
    }

    /**
     * 显示键盘
     */
    protected void showKeyboard() {
        // This uses the activity's input method service; unlike hideKeyboard, it needs no window
        // token.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token of the view passed in picks the window whose keyboard is hidden;
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened explicitly in place.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
