/*
 * The constructor inflates dialog_message and wires both buttons. Each click reads the listener
 * field at click time, so the listener may be set or replaced after construction, and a click with
 * no listener does nothing. A click does not dismiss the dialog; the listener receives the dialog
 * so it can do that itself. Width and height are held in fields so that setting one resizes the
 * window without losing the other.
 */
package com.ixdetia.educationroom.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

/**
 * A title, a message and two buttons. The left button fires onCancelClick and the right one
 * onCommitClick, whatever their labels say.
 */
public class MessageDialog extends Dialog {
    private TextView mTvHint;
    private TextView mTvContent;
    private Button mBtLeft;
    private Button mBtRight;
    /**
     * WRAP_CONTENT until a setter changes it, because setLayout needs both sizes on every call.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private MessageDialogListener mListener;

    public interface MessageDialogListener {
        void onCancelClick(MessageDialog dialog);

        void onCommitClick(MessageDialog dialog);
    }

    public MessageDialog(Context context) {
        super(context);
        // This must come before setContentView, since Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        mTvHint = findViewById(R.id.tv_message_hint);
        mTvContent = findViewById(R.id.tv_message_content);
        mBtLeft = findViewById(R.id.bt_message_left);
        mBtRight = findViewById(R.id.bt_message_right);
        mBtLeft.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancelClick(this);
            }
        });
        mBtRight.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCommitClick(this);
            }
        });
    }

    public void setWidth(int width) {
        mWidth = width;
        getWindow().setLayout(mWidth, mHeight);
    }

    public void setHeight(int height) {
        mHeight = height;
        getWindow().setLayout(mWidth, mHeight);
    }

    public void setHint(int resId) {
        mTvHint.setText(resId);
    }

    public void setContent(int resId) {
        mTvContent.setText(resId);
    }

    public void setLeftButton(int resId) {
        mBtLeft.setText(resId);
    }

    public void setRightButton(int resId) {
        mBtRight.setText(resId);
    }

    public void setMessageDialogListener(MessageDialogListener listener) {
        mListener = listener;
    }
}
