/*
 * Shows live network quality and class status in a landscape panel that implements RoomInterface,
 * so the PingUtil it creates reports results back through pingLineLost, pingLineDelay and
 * pingHttpDis. setData must run first, because both timers use the PingUtil and CourseInfo it
 * stores. startTimeHeart runs a repeating ping whose loss and delay results restyle the same icon
 * and labels. startTimerAndSetState runs a per-second timer that compares the clock with the
 * course start and end times to pick a status label and refresh the elapsed-time text.
 * unStopTimeHeart and unSubscribe stop the two timers.
 */
package com.ixdetia.educationroom.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.uicallbackinterface.RoomInterface;
import com.ixdetia.educationroom.util.DateUtils;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.PingUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StandNetStatusView extends RelativeLayout implements RoomInterface {


    /**
     * Log tag passed to LogAarUtil for the disconnect message and for errors from the status
     * timer.
     */
    private static String TAG_LOG = "StandNetStatusView";

    private ImageView networkStautsExcellentIv;

    private TextView network_stauts_ms_tv;
    private TextView network_stauts_percentage_tv;
    private TextView network_stauts_op_tv;
    private TextView network_stauts_course_name;
    private TextView network_stauts_classes_tv;
    private TextView network_stauts_time_tv;
    private TextView networkStautsRoomId;

    private PingUtil mPingUtil;
    private CourseInfo mCourseInfo;
    private Subscription pingTimeNetStatus;
    /**
     * Last parsed ping delay in milliseconds; it is only written, in pingLineDelay.
     */
    private long intDelay;
    private Subscription startTimerAndSetStateSubscribe;
    /**
     * Epoch milliseconds recorded when the class was switched on; 0 means unset, and
     * getOnClassTime then falls back to the current time.
     */
    private long onClassTime;
    /**
     * Whether the class is running; during and just after the scheduled class time it decides
     * between the running label and the other labels.
     */
    private boolean classOn;

    public StandNetStatusView(Context context) {
        // Delegates to the two-argument constructor so the layout is inflated and the views are
        // bound.
        this(context, null);
    }

    public StandNetStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this layout itself, so findViewById on the returned view finds these
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_network_status_land, this);

        networkStautsExcellentIv = view.findViewById(R.id.network_stauts_excellent_iv);

        network_stauts_ms_tv = view.findViewById(R.id.network_stauts_ms_tv);
        network_stauts_percentage_tv = view.findViewById(R.id.network_stauts_percentage_tv);
        network_stauts_op_tv = view.findViewById(R.id.network_stauts_op_tv);

        network_stauts_course_name = view.findViewById(R.id.network_stauts_course_name);
        network_stauts_classes_tv = view.findViewById(R.id.network_stauts_classes_tv);
        network_stauts_time_tv = view.findViewById(R.id.network_stauts_time_tv);
        networkStautsRoomId = view.findViewById(R.id.network_stauts_room_id);


    }


    /**
     * Inflates no layout, so every view field stays null when the view is built this way.
     */
    public StandNetStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turning the class on stamps the current time, which type "3" courses use as the timer start.
     * Turning it off leaves the old stamp in place.
     */
    public void setClassOn(boolean classOn) {
        this.classOn = classOn;
        if (classOn) {
            setOnClassTime(System.currentTimeMillis());
        }
    }

    /**
     * Keeps the course and builds the PingUtil with this view as its callback target. Both timers
     * depend on these values, so call this before starting them.
     */
    public void setData(Activity activity, CourseInfo courseInfo) {
        mCourseInfo = courseInfo;
        mPingUtil = new PingUtil(this, activity);
    }

    public void setCourseName(String courseName) {
        // Empty or null names are ignored, so the layout's existing text stays.
        if (!TextUtils.isEmpty(courseName)) {
            network_stauts_course_name.setText(courseName);
        }
    }

    /**
     * Starts the ping loop only once: while the subscription field is set, repeated calls do
     * nothing. The first tick comes after 5 seconds and then every 20 seconds. Ticks are delivered
     * on the main thread.
     */
    public void startTimeHeart() {
        if (pingTimeNetStatus == null) {
            pingTimeNetStatus = Observable.interval(5, 20, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Skips the ping while no socket host is known.
                            if (!TextUtils.isEmpty(Constant.SOCKET_URL_IP)) {
                                mPingUtil.pingHttp("4", "64", "1", Constant.SOCKET_URL_IP);
                            }
                        }
                    });
        }
    }

    /**
     * Clearing the field lets a later startTimeHeart create a new loop.
     */
    public void unStopTimeHeart() {
        if (pingTimeNetStatus != null) {
            if (!pingTimeNetStatus.isUnsubscribed()) {
                pingTimeNetStatus.unsubscribe();
                pingTimeNetStatus = null;
            }
        }
    }

    /**
     * Stops the per-second status timer from startTimerAndSetState and drops the reference to it.
     */
    public void unSubscribe() {
        if (startTimerAndSetStateSubscribe != null) {
            startTimerAndSetStateSubscribe.unsubscribe();
            startTimerAndSetStateSubscribe = null;
        }
    }

    @Override
    public void pingLineLost(String loss) {
        // Keeps the digits just before '%': "25%" gives "25" and "100%" gives "100". With no '%',
        // or '%' first, the loss falls back to "10".
        String intLoss = "";
        if (loss.contains("%")) {
            int index = loss.indexOf("%");
            if (loss.trim().length() > 0 && (index > 0)) {
                intLoss = loss.substring(0, index).replaceAll("^.*\\D", "");
            } else {
                intLoss = "10";
            }
        } else {
            intLoss = "10";
        }
        // The same trimmed value is shown and stored in RoomStore.
        network_stauts_percentage_tv.setText(intLoss.trim() + "%");
        RoomStore.getInstance().setPacketLossRate(intLoss.trim());
        // Integer.valueOf throws if no digit comes just before '%', for example a space in "5 %".
        setNetStatusLoss(Integer.valueOf(intLoss));
    }

    @Override
    public void pingLineDelay(String delay) {
        // Long.parseLong throws if the reported delay is not a plain number after trimming. For
        // example, " 85 " gives 85, shown and stored as "85ms", and styled by setNetStatusDelay as
        // the middle band.
        intDelay = Long.parseLong(delay.trim());
        RoomStore.getInstance().setNetworkDelay(delay.trim() + "ms");
        network_stauts_ms_tv.setText(delay.trim() + "ms");
        setNetStatusDelay(intDelay);
    }

    @Override
    public void pingHttpDis() {
        LogAarUtil.e(TAG_LOG, " 本地连接中断");
        netDifference();
    }

    //根据丢包率更改UI
    private void setNetStatusLoss(int loss) {
        // Bands: below 10 is best, 10 to 49 is middle, 50 and up is poor. For example, "25%" gives
        // 25 and the middle styling, and the "10" fallback also lands in the middle band.
        if (loss < 10) {
            netInternet();
        } else if (loss >= 10 && loss < 50) {
            netGeneral();
        } else if (loss >= 50) {
            netDifference();
        }
    }

    //根据延时更改UI
    private void setNetStatusDelay(long delay) {
        // Loss and delay each restyle the same views, so whichever result arrives last wins.
        if (delay < 70) {
            netInternet();//优秀
        } else if (delay >= 70 && delay < 150) {
            netGeneral();//一般
        } else if (delay >= 150) {
            netDifference();//差
        }
    }

    //差
    private void netDifference() {
        // Each quality method sets the same five things: the icon, the color of the three text
        // views and the status label. Switching bands therefore fully replaces the previous style.
        networkStautsExcellentIv.setBackground(getResources().getDrawable(R.drawable.living_network_stauts_difference_icon));
        network_stauts_percentage_tv.setTextColor(getResources().getColor(R.color.color_FF3B30));
        network_stauts_ms_tv.setTextColor(getResources().getColor(R.color.color_FF3B30));
        network_stauts_op_tv.setTextColor(getResources().getColor(R.color.color_FF3B30));
        network_stauts_op_tv.setText(getResources().getString(R.string.network_stauts_poor));
    }

    //一般
    private void netGeneral() {
        networkStautsExcellentIv.setBackground(getResources().getDrawable(R.drawable.living_network_stauts_general_icon));
        network_stauts_percentage_tv.setTextColor(getResources().getColor(R.color.color_FFB500));
        network_stauts_ms_tv.setTextColor(getResources().getColor(R.color.color_FFB500));
        network_stauts_op_tv.setTextColor(getResources().getColor(R.color.color_FFB500));
        network_stauts_op_tv.setText(getResources().getString(R.string.network_stauts_good));
    }

    //优秀
    private void netInternet() {
        networkStautsExcellentIv.setBackground(getResources().getDrawable(R.drawable.living_network_stauts_excellent_icon));
        network_stauts_percentage_tv.setTextColor(getResources().getColor(R.color.color_43EB73));
        network_stauts_ms_tv.setTextColor(getResources().getColor(R.color.color_43EB73));
        network_stauts_op_tv.setTextColor(getResources().getColor(R.color.color_43EB73));
        network_stauts_op_tv.setText(getResources().getString(R.string.network_stauts_optimal));
    }


    //开始计时和判断状态
    public void startTimerAndSetState() {
        // The room id line is filled once per call from the course's class id.
        if (mCourseInfo != null) {
            String format = String.format(getResources().getString(R.string.network_status_room_id), mCourseInfo.getClass_id());
            networkStautsRoomId.setText(format);
        }
        //每秒刷新一次课堂状态
        startTimerAndSetStateSubscribe = Observable
                .interval(1000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aLong -> {
                    // Class_btime is compared in seconds and class_etime is scaled to
                    // milliseconds, so both fields hold epoch seconds. Before the start no tick
                    // passes and the time text is hidden.
                    if ((System.currentTimeMillis() / 1000) < (Long.parseLong(mCourseInfo.getClass_btime()))) {
                        if (!"预课中".equals(network_stauts_classes_tv.getText().toString().trim())) {
                            network_stauts_classes_tv.setText("预课中");
                            network_stauts_time_tv.setVisibility(GONE);
                        }
                        return false;
                    } else if (((System.currentTimeMillis()) / 1000) >= (Long.parseLong(mCourseInfo.getClass_btime()))
                            && ((System.currentTimeMillis()) <= (Long.parseLong(mCourseInfo.getClass_etime()) * 1000))) {
                        //已开课的情况
                        if (classOn) {
                            if (!"已开课".equals(network_stauts_classes_tv.getText().toString().trim())) {
                                network_stauts_classes_tv.setText("已开课");
                                network_stauts_time_tv.setVisibility(VISIBLE);
                            }
                            return true;
                        } else {
                            if (!"未开课".equals(network_stauts_classes_tv.getText().toString().trim())) {
                                network_stauts_classes_tv.setText("未开课");
                                network_stauts_time_tv.setVisibility(GONE);
                            }
                        }
                    } else if ((System.currentTimeMillis()) > (Long.parseLong(mCourseInfo.getClass_etime()) * 1000)
                            && ((System.currentTimeMillis()) < (Long.parseLong(mCourseInfo.getClass_etime()) * 1000 + 20 * 60 * 1000))) {
                        if (classOn) {
                            //已开课的情况
                            if (!"已开课".equals(network_stauts_classes_tv.getText().toString().trim())) {
                                network_stauts_classes_tv.setText("已开课");
                                network_stauts_time_tv.setVisibility(VISIBLE);
                            }
                            return true;
                        } else {
                            if (!"已完成".equals(network_stauts_classes_tv.getText().toString().trim())) {
                                network_stauts_classes_tv.setText("已完成");
                                network_stauts_time_tv.setVisibility(VISIBLE);
                            }
                        }
                    }
                    return false;
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                    CharSequence timerStamp;
                    // For type "3" the timer counts from when the class was switched on. Other
                    // types count from the scheduled start, converted from seconds to
                    // milliseconds.
                    if (mCourseInfo.getType().equals("3")) {//类型3时从进入课堂的时间开始计时
                        timerStamp = DateUtils.getDateToToday(getOnClassTime());
                    } else {
                        timerStamp = DateUtils.getDateToToday(Long.parseLong(mCourseInfo.getClass_btime()) * 1000);
                    }
                    network_stauts_time_tv.setText(timerStamp.toString());

                }, throwable -> {
                    // In this RxJava 1 chain, an exception in the filter or the subscriber, such
                    // as a parse failure or a missing course, ends the timer; the error is only
                    // logged.
                    LogAarUtil.e(TAG_LOG, " startTimerAndSetState : " + throwable);
                });
    }

    public long getOnClassTime() {
        // If setClassOn(true) never ran, each call returns the current time, so a type "3" timer
        // counts from the present moment.
        return onClassTime == 0 ? System.currentTimeMillis() : onClassTime;
    }

    public void setOnClassTime(long onClassTime) {
        this.onClassTime = onClassTime;
    }


    @Override
    public Dialog showLoadingDialog() {
        // This view shows no dialogs; both loading dialog methods return null and the other
        // RoomInterface callbacks do nothing.
        return null;
    }

    @Override
    public Dialog showLoadingDialog(Context context) {
        return null;
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showUnknownException() {

    }

    @Override
    public void showNetworkException() {

    }

    @Override
    public void showDataException(String errorMessage) {

    }

    @Override
    public void showLoadingComplete() {

    }
}
