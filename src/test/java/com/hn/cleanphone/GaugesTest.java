/*
 * Robolectric tests of the home gauges. The first fakes memory and storage figures, then checks
 * the RAM, temperature and storage pages and the title on a page change. The second checks that no
 * reading is left scheduled on the main looper once the activity is destroyed after a recreate.
 * The third checks the temperature parser against the host's own thermal file.
 */
package com.hn.cleanphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hn.cleanphone.fragment.FMemory;
import com.hn.cleanphone.fragment.FRam;
import com.hn.cleanphone.fragment.FTemp;
import com.hn.cleanphone.until.UntilValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class GaugesTest {

    @Test
    public void pagesShowDeviceReadingsAndTitleFollowsPage() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 1000;
        memoryInfo.availMem = 250;
        Context context = RuntimeEnvironment.getApplication();
        // 1000 total with 250 available gives 750 used, hence "75%" and a progress of 75.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // Data directory: 100 blocks, 40 free and 40 available, so 60 used gives "60%".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);

        MainActivity home = Host.launchHome();
        // Readings arrive from a worker, so the test waits until the RAM text is filled.
        Host.idleUntil(() -> text(home, FRam.class).length() > 0);
        assertEquals("75%", text(home, FRam.class));
        assertEquals(75, ((ProgressBar) page(home, FRam.class).getView().findViewById(R.id.pb_value)).getProgress());

        ((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(2);
        assertEquals("Temp", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // Advances the paused main looper's clock so that tasks posted with a delay of up to 2 s
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.idleUntil(() -> text(home, FTemp.class).length() > 0);
        // The message shows the actual text if the pattern fails; any whole number passes,
        // including 0 on a host without the thermal file.
        assertTrue(text(home, FTemp.class), text(home, FTemp.class).matches("\\d+°C"));
        assertEquals("60%", text(home, FMemory.class));
    }

    @Test
    public void gaugesGoOnAfterRecreateAndStopWithTheScreen() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreate swaps in a new activity instance; controller.get returns it, so the checks
        // watch the recreated screen.
        controller.recreate();
        MainActivity home = controller.get();
        Host.idleUntil(() -> text(home, FRam.class).endsWith("%"));

        // Destroyed while the next reading waits behind a held one.
        Semaphore held = new Semaphore(0);
        // SERIAL_EXECUTOR runs one task at a time, so this blocks every task queued after it until
        // released.
        AsyncTask.SERIAL_EXECUTOR.execute(held::acquireUninterruptibly);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity is destroyed while the next reading still waits in the executor queue.
        controller.destroy();
        held.release();
        Semaphore readDone = new Semaphore(0);
        // Queued last, so once it runs, every earlier task, including the held-back reading, has
        // finished.
        AsyncTask.SERIAL_EXECUTOR.execute(readDone::release);
        readDone.acquire();
        shadowOf(Looper.getMainLooper()).idle();
        // ZERO means nothing is left scheduled on the main looper, so no reading was posted or
        // rescheduled after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void temperatureIsWholeDegreesOrZeroWhenUnreadable() {
        String expected;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"))) {
            // Same parsing as the production method, so the test holds on hosts with or without
            // the file.
            expected = String.valueOf(Long.parseLong(reader.readLine().trim()) / 1000);
        } catch (Exception e) {
            expected = "0";
        }
        assertEquals(expected, UntilValue.getCurrentCPUTemperature());
    }

    private static Fragment page(MainActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // Fails with the page's name when no attached fragment has that type.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static String text(MainActivity home, Class<? extends Fragment> type) {
        // If the page's view is gone, getView returns null and this throws.
        return ((TextView) page(home, type).getView().findViewById(R.id.tv_value)).getText().toString();
    }
}
