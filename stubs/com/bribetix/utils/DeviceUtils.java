// Stand-in for the media engine's device figures (the maker's engine is not rebuilt): memory from
// ActivityManager and the runtime, CPU shares from /proc between two calls.
package com.bribetix.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {
    private final Context mContext;
    private long mLastTotal, mLastIdle, mLastAppTotal, mLastApp;

    public DeviceUtils(Context context) {
        mContext = context;
    }

    /** Share of the device's memory in use, 0..1. */
    public float getUsedPercentValue() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem <= 0 ? 0 : 1f - (float) info.availMem / info.totalMem;
    }

    /** Memory this app's runtime uses, in KB. */
    public double getAppUsedTotalMemory() {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / 1024d;
    }

    public float getTotalCpuRate() {
        long[] cpu = readCpu();
        if (cpu == null || cpu[0] == mLastTotal) {
            return 0;
        }
        float rate = 1f - (float) (cpu[1] - mLastIdle) / (cpu[0] - mLastTotal);
        mLastTotal = cpu[0];
        mLastIdle = cpu[1];
        return rate;
    }

    public float getAppProcessCpuRate() {
        long[] cpu = readCpu();
        String self = readLine("/proc/self/stat");
        if (cpu == null || self == null || cpu[0] == mLastAppTotal) {
            return 0;
        }
        // After the command name in brackets: state, ..., utime at 11 and stime at 12.
        String[] f = self.substring(self.lastIndexOf(')') + 2).split(" ");
        long app = Long.parseLong(f[11]) + Long.parseLong(f[12]);
        float rate = (float) (app - mLastApp) / (cpu[0] - mLastAppTotal);
        mLastApp = app;
        mLastAppTotal = cpu[0];
        return rate;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** {total jiffies, idle jiffies} of all CPUs, or null when /proc/stat cannot be read. */
    private static long[] readCpu() {
        String line = readLine("/proc/stat");
        String[] f = line == null ? null : line.trim().split("\\s+");
        if (f == null || f.length < 5) {
            return null;
        }
        long total = 0;
        for (int i = 1; i < f.length; i++) {
            total += Long.parseLong(f[i]);
        }
        return new long[]{total, Long.parseLong(f[4])};
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
