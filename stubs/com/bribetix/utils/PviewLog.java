// Stand-in for the media engine's logger (the maker's engine is not rebuilt): writes to logcat and,
// once the engine is given a log folder, appends the same lines to engine.log there.
package com.bribetix.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PviewLog {
    private static final String TAG = "PviewLog";
    private static File sLogFile;

    public static synchronized void setLogFile(String folder) {
        sLogFile = folder == null ? null : new File(folder, "engine.log");
    }

    public static void i(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void w(String msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    /** An engine API call or callback: its name and details. */
    public static void tttCall(String method, String detail) {
        write(Log.INFO, "TTTCall", method + " : " + detail);
    }

    public static void wf(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void wfd(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /** Local preview messages. */
    public static void lp(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void lpe(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        synchronized (PviewLog.class) {
            if (sLogFile == null) {
                return;
            }
            try (FileWriter writer = new FileWriter(sLogFile, true)) {
                writer.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                sLogFile = null;
                Log.w(TAG, "engine log file not writable: " + e.getMessage());
            }
        }
    }
}
