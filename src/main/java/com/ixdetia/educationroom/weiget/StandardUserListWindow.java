/*
 * A full-screen popup that lists the users in the room through a StandardUserListWindowAdapter.
 * The constructor inflates the layout, binds the back icon, background and list, and wires their
 * clicks to dismiss the popup. The public update methods pass user changes straight to the
 * adapter, which exists as soon as the constructor returns.
 */
package com.ixdetia.educationroom.weiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.adapter.StandardUserListWindowAdapter;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.ScreenUtils;

import java.util.List;

/**
 * @Description: 用户列表详细弹窗
 */
public class StandardUserListWindow extends PopupWindow implements View.OnClickListener {


    /**
     * Used only as the parent when inflating, with attachToRoot false, so the popup layout gets
     * that parent's layout params without being attached to it.
     */
    private ViewGroup mViewGroup;    //rootview
    private ImageView iv_pop_personnel_back;
    private RecyclerView rv_personnel_lm_lang;
    private StandardUserListWindowAdapter adapter;
    private LinearLayout ll_background;

    public StandardUserListWindow(Context context, ViewGroup rootView) {

        super(context);
        this.mViewGroup = rootView;
        initWindow(context);
    }


    private void initWindow(Context context) {
        // The views must be found before initEvent runs, because initEvent sets listeners on them.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_personnel_detail_list_land, mViewGroup, false);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        findView(view);
        int notchHeight = ScreenUtils.getNotchHeight(context);
        // The left padding equals the notch height so content is not hidden under a display cutout
        // in landscape.
        view.setPadding(notchHeight, 0, 0, 0);//需要设置刘海高度
        setAnimationStyle(R.style.AnimBottomIn);
        // A non-null background lets PopupWindow close on outside touches, together with
        // setOutsideTouchable. Setting it focusable lets it take key events such as back.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        initEvent();

        adapter = new StandardUserListWindowAdapter(context);
        rv_personnel_lm_lang.setLayoutManager(new LinearLayoutManager(context));
        rv_personnel_lm_lang.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // The NBSActionInstrumentation enter and exit calls wrap the click handling. Both the back
        // icon and the background area close the popup.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == iv_pop_personnel_back) {
            dismiss();
        } else if (v == ll_background) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private void initEvent() {
        iv_pop_personnel_back.setOnClickListener(this);
        ll_background.setOnClickListener(this);
    }


    private void findView(View view) {
        iv_pop_personnel_back = view.findViewById(R.id.iv_pop_personnel_back);
        rv_personnel_lm_lang = view.findViewById(R.id.rv_personnel_lm_lang);
        ll_background = view.findViewById(R.id.ll_background);
    }


    /**
     * Replaces the whole list with the given users.
     */
    public void refresh(List<UserInfo> users) {
        this.adapter.refresh(users);
    }

    public void addUser(UserInfo user) {
        this.adapter.addUser(user);
    }

    public void removeUser(UserInfo user) {
        this.adapter.removeUser(user);
    }

    public void removeAllUsers() {
        this.adapter.removeAllUsers();
    }

    /**
     * Passes a user's new cup count to the adapter, which finds the user by id.
     */
    public void cupNumChanged(String userId, int cupNum) {
        this.adapter.cupNumChanged(userId, cupNum);
    }

    /**
     * 白名单状态变化通知
     */
    public void whiteAccessStatusChanged(String userId, boolean isLocked) {
        this.adapter.whiteAccessStatusChanged(userId, isLocked);
    }

}
