/*
 * Fake process table for the test run. add records a pid and the three /proc files the library
 * reads for it, clear empties both, and the two shadows answer the library's process listing and
 * file reads from that state. PIDS is guarded by the ProcessTable class lock, which the listing
 * also takes, so a test holding that lock stalls any scan.
 */
package com.hn.cleanphone;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.ProcFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a phone's /proc: the host has no Android app process, so the library reads its
 * process files from here, and lists the pids added here. The library's own parsing runs for real.
 */
final class ProcessTable {
    /**
     * A concurrent map because readFile reads it from worker threads without the class lock.
     */
    private static final Map<String, String> FILES = new ConcurrentHashMap<>();
    private static final List<Integer> PIDS = new ArrayList<>();

    static synchronized void add(int pid, String pack, long residentPages) {
        PIDS.add(pid);
        FILES.put("/proc/" + pid + "/cmdline", pack);
        // Lines use the kernel's id:controller:path form, giving a cpuacct group with a uid and
        // pid, and a cpu group.
        FILES.put("/proc/" + pid + "/cgroup", "3:cpuacct:/uid_10001/pid_" + pid + "\n2:cpu:/apps\n");
        // statm lists total size and then resident size, in pages; e.g. 1000 gives "2000 1000 0 0
        // 0 0 0".
        FILES.put("/proc/" + pid + "/statm", (residentPages * 2) + " " + residentPages + " 0 0 0 0 0");
    }

    static synchronized void clear() {
        PIDS.clear();
        FILES.clear();
    }

    @Implements(ProcessManager.class)
    public static class ShadowProcessManager {
        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() throws IOException {
            List<AndroidAppProcess> processes = new ArrayList<>();
            synchronized (ProcessTable.class) {
                for (int pid : PIDS) {
                    try {
                        processes.add(new AndroidAppProcess(pid));
                    } catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                        // Wrapped because the method may only throw IOException, so one entry the
                        // library rejects fails the whole listing.
                        throw new IOException(e);
                    }
                }
            }
            return processes;
        }
    }

    @Implements(ProcFile.class)
    public static class ShadowProcFile {
        @Implementation
        protected static String readFile(String path) throws IOException {
            String content = FILES.get(path);
            if (content == null) {
                // Same exception as for a missing real file, e.g. a path for a pid that was never
                // added.
                throw new FileNotFoundException(path);
            }
            return content;
        }
    }
}
