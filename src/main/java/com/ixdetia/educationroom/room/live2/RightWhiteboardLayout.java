/*
 * Right-side whiteboard tool panel that drives a page inside an X5WebView. initTool builds
 * WebViewToolBean entries from index-aligned string and icon resource arrays and shows them in a
 * vertical list. A tap comes back through ItemOnClickListener, which updates the selection flags,
 * calls the page's boardSetTool JavaScript function with the tool's name and pushes the list back
 * to the adapter. Tapping the selected tool resets the board to "Default", a new selection clears
 * the previous one, and the entry at index 10 is applied without staying selected. The exit
 * control hands the host frame to Tools.rightTranslateAnimation.
 */
package com.ixdetia.educationroom.room.live2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.viewtool.RightWhiteToolAdapter;
import com.ixdetia.educationroom.room.viewtool.WebViewToolBean;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.util.X5WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能：educationroom
 */
public class RightWhiteboardLayout extends LinearLayout {
    private static String TAG_CLASS = RightWhiteboardLayout.class.getSimpleName();
    private Context mContext;
    private FrameLayout mFrameLayout;
    private X5WebView mWebView;
    private RecyclerView rc_right_white_view;
    private LinearLayout ll_exit_tool;
    private RightWhiteToolAdapter wtAdapter;
    private List<WebViewToolBean> wtBeanList;
    private TypedArray iconN, iconHovers;
    private ExitWhiteOnClickListener exitWhiteOnClickListener = new ExitWhiteOnClickListener();
    private ItemOnClickListener itemOnClickListener = new ItemOnClickListener();

    /**
     * The only constructor that calls initLayout; mContext must be assigned first because initTool
     * reads resources through it.
     */
    public RightWhiteboardLayout(Activity paramContext, FrameLayout frameLayout, X5WebView webView) {
        super(paramContext);
        mContext = paramContext;
        mFrameLayout = frameLayout;
        mWebView = webView;
        initLayout();
    }

    private void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.right_whiteboard_view, null, false);
        addView(view);
        rc_right_white_view = (RecyclerView) view.findViewById(R.id.rc_right_white_view);
        ll_exit_tool = (LinearLayout) view.findViewById(R.id.ll_exit_tool);
        ll_exit_tool.setOnClickListener(exitWhiteOnClickListener);
        initTool();
    }

    private void initTool() {
        wtBeanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The loop runs over tool_names, so tool_values must be at least as long; entry i of each
        // array describes the same tool.
        String[] tool_names = mContext.getResources().getStringArray(R.array.webview_tool_names_student);//变量名
        String[] tool_values = mContext.getResources().getStringArray(R.array.webview_tool_values_student);//变量值
        iconN = mContext.getResources().obtainTypedArray(R.array.webView_two_tool_icon_normal);
        iconHovers = mContext.getResources().obtainTypedArray(R.array.webView_two_tool_icon_hover);
        for (int i = 0; i < tool_names.length; i++) {
            // getResourceId falls back to 0 when an icon array has no usable entry at index i.
            WebViewToolBean bean = new WebViewToolBean(i, tool_names[i], tool_values[i], iconN.getResourceId(i, 0), iconHovers.getResourceId(i, 0));
            wtBeanList.add(bean);
        }
        // Recycled right after the loop, once the resource ids have been copied into the beans, so
        // the TypedArrays must not be read after this.
        iconN.recycle();
        iconHovers.recycle();
        rc_right_white_view.setLayoutManager(linearLayoutManager);
        wtAdapter = new RightWhiteToolAdapter(mContext, wtBeanList);
        rc_right_white_view.setAdapter(wtAdapter);
        wtAdapter.setItemOnClickListener(itemOnClickListener);
    }

    public RightWhiteboardLayout(Context context) {
        super(context);
    }

    public RightWhiteboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RightWhiteboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class ExitWhiteOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            Tools.rightTranslateAnimation(mFrameLayout, false);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    class ItemOnClickListener implements RightWhiteToolAdapter.ToolItemOnClickListener {

        @Override
        public void toolItemListener(WebViewToolBean bean) {
            LogAarUtil.i(TAG_CLASS, bean.getName());
            // Tapping the selected tool deselects every entry with its id and sends "Default" once
            // for each match.
            if (bean.isSelected()) {
                for (int i = 0; i < wtBeanList.size(); i++) {
                    if (wtBeanList.get(i).getId() == bean.getId()) {
                        wtBeanList.get(i).setSelected(false);
                        setWebView("Default");
                    }
                }
                wtAdapter.update(wtBeanList);
            } else {//其他选中状态
                // -1 means not found; lastPosition ends at the last entry already selected before
                // the tapped one is marked.
                int currentIndex = -1;
                int lastPosition = -1;
                for (int i = 0; i < wtBeanList.size(); i++) {
                    if (wtBeanList.get(i).getId() == bean.getId()) {
                        currentIndex = i;
                    }
                    if (wtBeanList.get(i).isSelected()) {
                        lastPosition = i;
                    }
                }

                if (currentIndex >= 0) {
                    if (currentIndex != 10) {  //clearAll 不保持选中状态
                        wtBeanList.get(currentIndex).setSelected(true);
                    }
                    setWebView(wtBeanList.get(currentIndex).getToolName());
                    // When entry 10 is "clearAll", the page gets two calls: first "clearAll", then
                    // "Default".
                    if (currentIndex == 10) {
                        if ("clearAll".equals(wtBeanList.get(currentIndex).getToolName())) {
                            setWebView("Default");
                        }
                    }
                }

                // Clears the old selection after the new one is set. With tool 3 selected and tool
                // 5 tapped, 5 becomes selected and 3 is cleared.
                if (lastPosition >= 0) {
                    wtBeanList.get(lastPosition).setSelected(false);
                }
                wtAdapter.update(wtBeanList);
            }
        }
    }

    private void setWebView(String toolName) {
        LogAarUtil.i(TAG_CLASS, " setWebView : " + toolName);
        if (mWebView != null) {
            // Builds a call such as javascript:boardSetTool('Default'), with the name placed as is
            // between single quotes.
            String values = "javascript:boardSetTool('" + toolName + "')";
            // evaluateJavascript exists from API 19 and returns the script's result to the
            // callback. Older versions run the javascript: URL through loadUrl, which gives no
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(values, value -> {
                    //此处为 js 返回的结果
                    LogAarUtil.e("webview", value);
                });
            } else {
                mWebView.loadUrl(values);
            }
        }
    }

    /**
     * Clears only the first selected tool and refreshes the adapter only when one is found, then
     * always resets the board to "Default".
     */
    public void defaultWite() {
        for (int i = 0; i < wtBeanList.size(); i++) {
            if (wtBeanList.get(i).isSelected()) {
                wtBeanList.get(i).setSelected(false);
                wtAdapter.update(wtBeanList);
                break;
            }
        }
        setWebView("Default");
    }
}
