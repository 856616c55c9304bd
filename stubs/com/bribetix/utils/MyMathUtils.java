// Stand-in for the media engine's number helpers (the maker's engine is not rebuilt).
package com.bribetix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyMathUtils {

    /** value rounded half up to the given number of decimals. */
    public static double formatNumberDecimal(int decimals, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Bytes moved in sampleTimeMs, as kilobits per second (bits per millisecond). */
    public static double formatedSpeedKbps(long bytes, int sampleTimeMs) {
        if (sampleTimeMs <= 0) {
            return 0;
        }
        return bytes * 8d / sampleTimeMs;
    }
}
