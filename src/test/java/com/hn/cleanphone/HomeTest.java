/*
 * Robolectric tests of the home screen started as the launcher would start it. They cover its
 * initial layout and background service, and the Lock toast. They also cover the rating panel that
 * the first back press shows: its Rate choice is saved in preferences so that later back presses
 * leave at once, while Later leaves without saving.
 */
package com.hn.cleanphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.hn.cleanphone.system.service.SLove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeAndStartsService() throws Exception {
        MainActivity home = Host.launchHome();

        assertEquals("RAM", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
        int[] tools = {R.id.ll_boost, R.id.ll_clean, R.id.ll_manager, R.id.ll_lock};
        String[] words = {"Boost", "Clean", "Manager", "Lock"};
        for (int i = 0; i < tools.length; i++) {
            // Each tool's label is the first child of its container.
            View word = ((ViewGroup) home.findViewById(tools[i])).getChildAt(0);
            assertEquals(words[i], ((TextView) word).getText().toString());
        }
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        assertEquals(View.GONE, home.findViewById(R.id.rlRate).getVisibility());

        // Taken from the shadow's record of startService calls, so the service itself never runs.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(SLove.class.getName(), service.getComponent().getClassName());
        // Throws NameNotFoundException, failing the test, when the manifest declares no such
        // service.
        home.getPackageManager().getServiceInfo(new ComponentName(home, SLove.class), 0);
    }

    @Test
    public void lockSaysNextUpdate() {
        MainActivity home = Host.launchHome();
        home.findViewById(R.id.ll_lock).performClick();
        assertEquals("Next update", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateSavesChoiceOpensStoreAndBackThenLeaves() {
        MainActivity home = Host.launchHome();
        View rlRate = home.findViewById(R.id.rlRate);
        // The first back press shows the panel instead of closing the screen.
        home.onBackPressed();
        assertEquals(View.VISIBLE, rlRate.getVisibility());
        assertFalse(home.isFinishing());
        // True means the panel consumes touches, so taps can't reach the views under it.
        assertTrue(rlRate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        home.findViewById(R.id.tvRate).performClick();
        // The default is true, so reading false proves the choice was written.
        assertFalse(preferences(home).getBoolean("rate", true));
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A market scheme link to this app's own store page.
        assertEquals("market://details?id=com.hn.cleanphone", market.getDataString());
        assertTrue(home.isFinishing());

        // A new launch in the same test sees the saved choice, since the preferences belong to the
        // shared application.
        MainActivity again = Host.launchHome();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(View.GONE, again.findViewById(R.id.rlRate).getVisibility());
    }

    @Test
    public void laterClosesWithoutSaving() {
        MainActivity home = Host.launchHome();
        home.onBackPressed();
        home.findViewById(R.id.tvLater).performClick();
        assertTrue(home.isFinishing());
        // contains fails if Later wrote the key with any value.
        assertFalse(preferences(home).contains("rate"));
    }

    private static SharedPreferences preferences(MainActivity home) {
        return home.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }
}
