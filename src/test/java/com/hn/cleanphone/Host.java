/*
 * Starts screens the way the app would. launchHome takes the manifest's launch intent. open clicks
 * a view and takes the activity intent that the click recorded. Both hand the intent to start,
 * which builds that activity and sets it up fully. idleUntil polls a condition while draining the
 * main looper, so results posted by background workers arrive.
 */
package com.hn.cleanphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does, from the manifest's launcher entry, and opens the screens
 * its buttons start.
 */
final class Host {

    static MainActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Clicks the view and starts the screen that the click asked for. */
    static <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // If the click started no activity, this intent is null and start fails with a
        // NullPointerException.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // Needs an explicit intent; the class named by its component decides which screen is
            // built.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until a worker's result is in, for at most 10 s. */
    static void idleUntil(BooleanSupplier done) {
        // A wall-clock deadline, because idling the looper doesn't move its clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping gives worker threads time to post before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
