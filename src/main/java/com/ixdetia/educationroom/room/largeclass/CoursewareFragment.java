/*
 * Shows the large-class courseware page in a web view sized to a 16:9 box as wide as the screen,
 * with a placeholder panel for when there is no courseware. The host must call setDate before the
 * view is created, because initViews builds the page URL from those ids once and never rebuilds
 * it. Taps go to the hosting LargeClassActivity or reload the page, and the fragment's resume,
 * pause and destroy callbacks are passed on to the web view.
 */
package com.ixdetia.educationroom.room.largeclass;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.base.BaseFragment;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.util.BaseTools;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.X5WebView;

import java.util.concurrent.TimeUnit;

public class CoursewareFragment extends BaseFragment {
    private X5WebView x5LargeViewWeb;
    private ImageView to_screen_bt;
    private LinearLayout llWhiteToolWeb;
    private String roomId, mUserRole, mUerId;;
    private int mapWidth;
    private LinearLayout no_courseware_root;
    private ImageView ivLoadWebView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_largeclass_courseware;
    }

    @Override
    protected void initViews(View view) {
        x5LargeViewWeb = view.findViewById(R.id.land_student_view_web);
        to_screen_bt = (ImageView)view.findViewById(R.id.to_screen_bt);
        llWhiteToolWeb =  view.findViewById(R.id.ll_white_tool_web);
        no_courseware_root = view.findViewById(R.id.no_courseware_root);

        ivLoadWebView = view.findViewById(R.id.iv_load_web_view);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width must be read before initWebView, which takes both sides of the web view
        // from mapWidth.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mapWidth = dm.widthPixels;
        initWebView();
        // throttleFirst keeps only the first tap in each 200 ms window, so a double tap opens the
        // full-screen layout once; the cast requires the host activity to be LargeClassActivity.
        RxView.clicks(to_screen_bt).throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    ((LargeClassActivity)getActivity()).showFullScreenLayout(true);
                });
         RxView.clicks(ivLoadWebView).throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> reloadWebView());
    }
    private void initWebView() {
        x5LargeViewWeb.setWebViewSettings();
        // The cast requires the web view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) x5LargeViewWeb.getLayoutParams();
        // Height is width times 9/16 in integer math, e.g. a 1920 px wide screen gives 1080 px.
        layoutParams.height = mapWidth * 9 / 16;
        layoutParams.width = mapWidth;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        x5LargeViewWeb.setLayoutParams(layoutParams);


        int windowHeight = BaseTools.getWindowsHeight(getActivity());


        // The scale percent is the smaller of the two ratios between window height and 540, so it
        // never exceeds 100: a 1080 px window gives 50, and a 360 px window gives 66.
        if (windowHeight > 540){
            x5LargeViewWeb.setInitialScale((int) ((540f / windowHeight) * 100));
        } else {
            x5LargeViewWeb.setInitialScale((int) ((windowHeight / 540f) * 100));
        }
        // Any id that setDate has not yet set is joined into the URL as the text null.
        String docUrl = Constant.DocUrl + "?classId=" + roomId + "&role=" + mUserRole + "&userId=" + mUerId + "&appId=" + GlobalParams.getInstance().getAppId() + "&ipLocation=" + Constant.iPLocationUrl;
        x5LargeViewWeb.loadUrl(docUrl);
        LogAarUtil.i("webView", docUrl);
    }
    public void setDate( String roomId,  String mUserRole,  String mUerId){
        this.roomId = roomId;
        this.mUserRole = mUserRole;
        this.mUerId = mUerId;
    }
    /**
     * Exactly one of the placeholder and the web tool panel is visible after each call.
     */
    public void switchNoCourseware(boolean noCourseware){
        if(noCourseware){
            no_courseware_root.setVisibility(View.VISIBLE);
            llWhiteToolWeb.setVisibility(View.GONE);
        }else{
            no_courseware_root.setVisibility(View.GONE);
            llWhiteToolWeb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(x5LargeViewWeb != null) x5LargeViewWeb.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(x5LargeViewWeb != null) x5LargeViewWeb.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(x5LargeViewWeb != null) {
            x5LargeViewWeb.resumeTimers();
            x5LargeViewWeb.destroy();
        }
    }
    /**
     * Does nothing if called before initViews has found the web view.
     */
    public void reloadWebView(){
        if(x5LargeViewWeb != null){
            x5LargeViewWeb. reload();
        }
    }

}
