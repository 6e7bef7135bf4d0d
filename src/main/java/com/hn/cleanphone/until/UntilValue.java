/*
 * Turns system counters into gauge texts. RAM and internal storage become used-over-total
 * percentages through percent(), and the CPU temperature becomes whole degrees read from a sysfs
 * file.
 */
package com.hn.cleanphone.until;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Readings for the home gauges. The percent texts end in "%" and carry no locale-dependent decimal
 * separator, because the pager strips the last character and parses the rest.
 */
public class UntilValue {

    /**
     * Share of RAM in use, as in "75%".
     */
    public static String getRam(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // E.g. totalMem 1000 and availMem 250 give 750 used, so "75%".
        return percent(memoryInfo.totalMem - memoryInfo.availMem, memoryInfo.totalMem);
    }

    /**
     * CPU temperature in whole degrees Celsius, read from the first thermal zone in millidegrees.
     * "0" when it can't be read, since the pager parses whatever comes back.
     */
    public static String getCurrentCPUTemperature() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"));
            String line = reader.readLine();
            reader.close();
            // Integer division truncates, e.g. 45600 gives "45". A null line from an empty file
            // throws on trim and falls through to "0".
            return String.valueOf(Long.parseLong(line.trim()) / 1000);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Share of internal storage in use, as in "60%".
     */
    public static String internalUse() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long total = statFs.getBlockCountLong();
        // Available blocks leave out those reserved for the system, so with 100 blocks and 40
        // available this reports "60%".
        return percent(total - statFs.getAvailableBlocksLong(), total);
    }

    private static String percent(long used, long total) {
        // Multiplying by 100f before dividing keeps the fraction, and the result rounds half up:
        // 749 of 1000 gives 74.9, so "75%".
        return Math.round(used * 100f / total) + "%";
    }
}
