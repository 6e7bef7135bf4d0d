/*
 * Static helpers for the cleaning tools. killAppProcesses scans the processes library's running
 * list and kills every pid of one package. freeAllAppsCache walks the app folders on shared
 * storage, recursively empties each cache directory and then notifies the caller's Handler.
 * formatShortFileSize produces the size text that the screens show.
 */
package com.hn.cleanphone.until;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;

import com.hn.cleanphone.MainActivity;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;

/**
 * Process killing, cache freeing and size formatting for the tool screens.
 */
public class UntilClear {

    /**
     * Kills every running process of the package; the system decides which of them it may kill.
     */
    public static void killAppProcesses(String pack) {
        for (AndroidAppProcess process : ProcessManager.getRunningAppProcesses()) {
            // Exact string match, so a package with no running process kills nothing.
            if (process.getPackageName().equals(pack)) {
                android.os.Process.killProcess(process.pid);
            }
        }
    }

    public static String formatShortFileSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    /**
     * Empties each Android/data/&lt;package&gt;/cache folder on shared storage, keeping the folders,
     * then sends MSG_SYS_CACHE_CLEAN_FINISH.
     */
    public static void freeAllAppsCache(Handler handler) {
        // listFiles returns null when the folder is missing or unreadable, hence the null checks.
        File[] packages = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (packages != null) {
            for (File pack : packages) {
                File[] files = new File(pack, "cache").listFiles();
                if (files != null) {
                    for (File file : files) {
                        delete(file);
                    }
                }
            }
        }
        // Sent on every call, even when nothing was found, and only after all deletion has run on
        // the calling thread.
        handler.sendEmptyMessage(MainActivity.MSG_SYS_CACHE_CLEAN_FINISH);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Null for plain files, so they go straight to delete.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a non-empty directory; its false result
        // is ignored, so a file that can't be removed stays without notice.
        file.delete();
    }
}
