/*
 * Robolectric tests of the Boost, Manager and Clean screens on a faked phone. Setup installs two
 * user apps and one system app, then fills ProcessTable with their processes plus the app's own.
 * The config swaps in ProcessTable's shadows. Each test checks what was killed or deleted, and
 * that the screen shows its finish state and closes.
 */
package com.hn.cleanphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hn.cleanphone.item.IApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProcessTable.ShadowProcessManager.class, ProcessTable.ShadowProcFile.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class ToolsTest {

    @Before
    public void phone() {
        install("com.alpha", "Alpha", 0);
        install("com.beta", "Beta", 0);
        install("com.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        // The static table outlives a test, so it is emptied before refilling.
        ProcessTable.clear();
        // Resident pages 1000 and 500 make up the user apps' 1500 KiB shown in the manager.
        ProcessTable.add(5001, "com.alpha", 1000);
        ProcessTable.add(5002, "com.beta", 500);
        ProcessTable.add(5003, "com.sys", 100);
        // The app's own process, which the boost test expects to survive.
        ProcessTable.add(5004, "com.hn.cleanphone", 100);
    }

    @Test
    public void boostKillsOtherAppsAndCloses() {
        AtBootRam boost = Host.open(Host.launchHome(), R.id.ll_boost);
        // ShadowProcess.wasKilled records killProcess calls; the system app's pid 5003 is expected
        // to be killed too.
        Host.idleUntil(() -> ShadowProcess.wasKilled(5001) && ShadowProcess.wasKilled(5002) && ShadowProcess.wasKilled(5003));
        assertFalse(ShadowProcess.wasKilled(5004));

        // Advances the looper clock past the screen's delayed finish steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, boost.findViewById(R.id.rl_complete).getVisibility());
        assertTrue(boost.isFinishing());
    }

    @Test
    public void managerListsUserAppsAndKillsOnlyChecked() {
        AtKillProcess manager;
        // Holding the table keeps the scan running while Clear is tapped.
        synchronized (ProcessTable.class) {
            manager = Host.open(Host.launchHome(), R.id.ll_manager);
            // Tapped mid-scan; the later 1500 KiB check shows this tap cleared nothing.
            tap(manager.findViewById(R.id.btn_clear));
        }
        ListView list = manager.findViewById(R.id.lv_app);
        TextView memory = manager.findViewById(R.id.tv_memory);
        Host.idleUntil(() -> list.getAdapter() != null);
        ListAdapter apps = list.getAdapter();
        // The system app and the app's own package are left out of the list.
        assertArrayEquals(new String[]{"Alpha", "Beta"}, new String[]{name(apps, 0), name(apps, 1)});
        assertEquals(2, apps.getCount());
        // The library reads statm's resident field as KiB.
        assertEquals(Formatter.formatShortFileSize(manager, 1500L * 1024), memory.getText().toString());

        // Clicking Beta's row unchecks it.
        list.performItemClick(null, 1, 1);
        assertFalse(((IApp) apps.getItem(1)).isFlagCheck());
        tap(manager.findViewById(R.id.btn_clear));
        // The memory text falls to the formatted zero once Clear finishes.
        Host.idleUntil(() -> memory.getText().toString().equals(Formatter.formatShortFileSize(manager, 0)));
        assertTrue(ShadowProcess.wasKilled(5001));
        // Beta was unchecked, so its process stays.
        assertFalse(ShadowProcess.wasKilled(5002));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.view_complete).getVisibility());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void cleanEmptiesAppCachesWhileTheSweepPlays() throws IOException {
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File alphaCache = new File(data, "com.alpha/cache");
        File betaCache = new File(data, "com.beta/cache");
        File kept = new File(data, "com.alpha/files/kept.txt");
        write(new File(alphaCache, "a.tmp"));
        write(new File(betaCache, "images/b.tmp"));
        write(kept);

        AtClearCache clean = Host.open(Host.launchHome(), R.id.ll_clean);
        // Waits for the first log under tag HUAN, the signal this test uses that the cache pass is
        // done.
        Host.idleUntil(() -> !ShadowLog.getLogsForTag("HUAN").isEmpty());
        // list() would return null, and this line would throw, if the cache folder itself had been
        // deleted; a length of 0 shows it was emptied but kept.
        assertEquals(0, alphaCache.list().length);
        assertEquals(0, betaCache.list().length);
        assertTrue(kept.exists());

        View sweep = clean.findViewById(R.id.view_delete);
        // At 500 ms on the looper clock the sweep is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, sweep.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, sweep.getVisibility());
        assertTrue(clean.isFinishing());
    }

    // FLAG_SYSTEM marks a system app; nonLocalizedLabel gives the name the manager lists.
    private static void install(String pack, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A finger's tap: a disabled button takes it without a click. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click from ACTION_UP is posted, so idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(ListAdapter apps, int position) {
        return ((IApp) apps.getItem(position)).getName();
    }

    private static void write(File file) throws IOException {
        // Creates any missing folders, then an empty file.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }
}
