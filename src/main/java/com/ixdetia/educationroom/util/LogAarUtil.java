/*
 * Static logging facade over XLog that must be switched on once with initLogUtil. After that call,
 * each level method forwards the message under the caller's tag to XLog, which writes it to logcat
 * and to a daily file in a fixed directory. Before that call, each method drops the message.
 * Instead it logs only a reminder to call initLogUtil, through android.util.Log at the same level.
 */
package com.ixdetia.educationroom.util;

import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

/**
 * @Description:log工具类
 */
public class LogAarUtil {
    private static final String TAG = "EDU_ROOM_LOG";
    /**
     * Set to true only by initLogUtil and never reset. Every level method checks it first.
     */
    private static boolean IS_OPEN = false;
    private static final String LOG_FILE_PATH = "/sdcard/edu_room_log/";

    /**
     * 初始化Log，开启日志记录.每日生成一个log文件，保存路径为：/sdcard/edu_room_log/
     * 请在application.onCreate方法中调用此方法
     */
    public static void initLogUtil() {
        // Every message goes to both a daily file and logcat.
        XLog.init(new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)  //指定日志级别，低于该级别的日志终将不被打印和被记录
                .tag(TAG)  //设置TAG的全局标签
                .t()    //设置允许打印线程信息
                .build() ,
                new Printer[]{
                        new FilePrinter.Builder(LOG_FILE_PATH)
                                .fileNameGenerator(new DateFileNameGenerator())
                                .build(),
                        new AndroidPrinter(), //在控制台输出log信息
                });
        // Set only after XLog.init returns, so if init throws, logging stays off.
        IS_OPEN = true;
    }

    public static void v(String tag, String msg) {
        if (!IS_OPEN) {
            Log.v(tag, "请在 application.onCreate 方法中调用 initLogUtil()");
            return;
        }
        // The per-call tag replaces the global TAG for this message only.
        XLog.tag(tag).v(msg);
    }

    public static void i(String tag, String msg) {
        if (!IS_OPEN) {
            Log.i(tag, "请在 application.onCreate 方法中调用 initLogUtil()");
            return;
        }
        XLog.tag(tag).i(msg);
    }

    public static void d(String tag, String msg) {
        if (!IS_OPEN) {
            Log.d(tag, "请在 application.onCreate 方法中调用 initLogUtil()");
            return;
        }
        XLog.tag(tag).d(msg);
    }

    public static void w(String tag, String msg) {
        if (!IS_OPEN) {
            Log.w(tag, "请在 application.onCreate 方法中调用 initLogUtil()");
            return;
        }
        XLog.tag(tag).w(msg);
    }

    public static void e(String tag, String msg) {
        if (!IS_OPEN) {
            Log.e(tag, "请在 application.onCreate 方法中调用 initLogUtil()");
            return;
        }
        XLog.tag(tag).e(msg);
    }
}
