package com.ixdetia.educationroom.weiget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.util.PingUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The large class's status bar: the standard room's bar (ping delay and loss, course name, room
 * id, class state and timer), fed with the course fields one by one.
 */
public class NetStatusView extends StandNetStatusView {

    private final CourseInfo mCourseInfo = new CourseInfo();
    private PingUtil mPingUtil;
    private Subscription mPingSubscription;

    public NetStatusView(Context context) {
        this(context, null);
    }

    public NetStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param classBtime class start, epoch seconds
     * @param classEtime class end, epoch seconds
     * @param courseType "3" times the class from class on, others from the start time
     */
    public void setDate(Activity activity, String classBtime, String classEtime, String courseType) {
        mCourseInfo.setClass_btime(classBtime);
        mCourseInfo.setClass_etime(classEtime);
        mCourseInfo.setType(courseType);
        setData(activity, mCourseInfo);
        // The view itself receives the ping results. PingHttp needs this to have been set first.
        mPingUtil = new PingUtil(this, activity);
    }

    public void setCourseRoomId(String roomId) {
        mCourseInfo.setClass_id(roomId);
    }

    /**
     * Pings the host 5 s from now and then every 20 s; a second call while running is ignored.
     */
    public void PingHttp(String count, String packetSize, String timeout, String host) {
        if (mPingSubscription == null && !TextUtils.isEmpty(host)) {
            // The first tick comes after 5 s, then every 20 s. Each tick starts its own ping
            // thread, so a ping longer than 20 s overlaps the next. Ticks the subscriber cannot
            // take are dropped.
            mPingSubscription = Observable.interval(5, 20, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> mPingUtil.pingHttp(count, packetSize, timeout, host));
        }
    }

    public void startTime() {
        unSubscribe();
        startTimerAndSetState();
    }

    public void cancel() {
        if (mPingSubscription != null) {
            mPingSubscription.unsubscribe();
            // Cleared so that a later PingHttp can start pinging again.
            mPingSubscription = null;
        }
        unSubscribe();
    }
}
