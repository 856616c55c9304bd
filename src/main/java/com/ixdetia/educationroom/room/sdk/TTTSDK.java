/*
 * Creates the engine on each init call, ties it to a static event handler that RoomLiveHelp later
 * reads, and points the engine's log file at the app's external files directory when storage is
 * mounted. init should run before a RoomLiveHelp is built, since that constructor only adjusts the
 * handler if it already exists. Each call replaces the stored context and handler.
 */
package com.ixdetia.educationroom.room.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.bribetix.utils.PviewLog;
import com.bribetix.wstechapi.TTTRtcEngine;

import java.io.File;

/**
 * 初始化SDK
 */

public class TTTSDK {
    private static Context mContext;
    private static final String TAG_CLASS = TTTSDK.class.getSimpleName();
    /**
     * Static so RoomLiveHelp can reach it; replaced on every init call.
     */
    public static MyTTTRtcEngineEventHandler mMyTTTRtcEngineEventHandler;
    private static TTTSDK instance;

    private void TTTSDK() {
    }

    public static void init(Context context,String appKey, SdkEventInterface sdkEventInterface) {
        if (instance == null) {
            synchronized (TTTSDK.class) {
                if (instance == null) {
                    instance = new TTTSDK();
                }
            }
        }
        mContext = context;
        initRoomLive(appKey,sdkEventInterface);
    }

    private static void initRoomLive(String appKey, SdkEventInterface sdkEventInterface) {

        mMyTTTRtcEngineEventHandler = new MyTTTRtcEngineEventHandler(mContext, sdkEventInterface);


        //调用api函数1:创建TTTRtcEngine实例对象
        TTTRtcEngine mTTTEngine = TTTRtcEngine.create(mContext,appKey, mMyTTTRtcEngineEventHandler);
        // A null engine ends the process with System.exit.
        if (mTTTEngine == null) {
            System.exit(0);
        }

        //启动日志功能
        String logPath = null;
        // Log output is set up only when external storage is mounted; otherwise a message is
        // logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir returns null when the folder cannot be made; then no log file.
            File logDir = mContext.getExternalFilesDir("/SDKLog");
            logPath = logDir != null ? logDir.getAbsolutePath() : null;
            if (logPath != null) {
                if (mTTTEngine != null) {
                    mTTTEngine.setLogFile(logPath);
                }
            }
        } else {
            PviewLog.i("Collection log failed! , No permission!");
        }
    }

    /**
     * 判断当前应用是否是调试状态
     */
    private static boolean isApkDebugable(Context context) {
        // Reads the debuggable flag from the application info; any exception yields false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }
}
