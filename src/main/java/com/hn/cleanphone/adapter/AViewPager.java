/*
 * Supplies four monitoring pages (RAM, CPU, temperature, storage) to a ViewPager and keeps them
 * fed with live readings. The constructor starts a polling loop on a Handler: each tick runs a
 * LoadValue task that gathers all four readings in the background, then onPostExecute pushes them
 * to whichever page fragments exist and schedules the next tick two seconds later. The next tick
 * is posted only after a read finishes, so this loop never has two reads running at once.
 * destroy() removes the pending tick and cancels a read in progress.
 */
package com.hn.cleanphone.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.hn.cleanphone.R;
import com.hn.cleanphone.fragment.FCpu;
import com.hn.cleanphone.fragment.FMemory;
import com.hn.cleanphone.fragment.FRam;
import com.hn.cleanphone.fragment.FTemp;
import com.hn.cleanphone.until.UntilValue;

import java.io.BufferedReader;
import java.io.FileReader;

public class AViewPager extends FragmentPagerAdapter {

    /**
     * Kept so that readings and page changes can reach the fragments; each stays null until
     * getItem or instantiateItem sets it, and every update path checks for null.
     */
    private FCpu fragmentCpu;
    private FMemory fragmentMemory;
    private FRam fragmentRam;
    private FTemp fragmentTemp;
    /**
     * Cumulative /proc/stat tick counts from the previous successful CPU read; zero means there is
     * no baseline yet.
     */
    private long totalBefore;
    private long workBefore;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadValue = new LoadValue() {
                @Override
                protected void onPostExecute(String[] strings) {
                    super.onPostExecute(strings);
                    // The RAM, CPU and storage strings end in a percent sign, which is cut off
                    // before the number is parsed, so "42%" gives 42.0. The temperature string is
                    // a bare number, so it is parsed whole and the unit text is added only to the
                    // displayed label.
                    if (fragmentRam != null) {
                        fragmentRam.update(strings[0], Float.parseFloat(strings[0].substring(0, strings[0].length() - 1)));
                    }
                    if (fragmentCpu != null) {
                        fragmentCpu.update(strings[1], Float.parseFloat(strings[1].substring(0, strings[1].length() - 1)));
                    }
                    if (fragmentTemp != null) {
                        fragmentTemp.update(strings[2] + context.getResources().getString(R.string.temp), Float.parseFloat(strings[2]));
                    }
                    if (fragmentMemory != null) {
                        fragmentMemory.update(strings[3], Float.parseFloat(strings[3].substring(0, strings[3].length() - 1)));
                    }

                    // Rescheduling here, after the results arrive, spaces the reads two seconds
                    // apart from the end of each read rather than from its start.
                    handler.postDelayed(runnable, 2000);
                }
            }.execute();
        }
    };
    private AsyncTask<Void, Void, String[]> loadValue;
    private Handler handler;
    private Context context;

    public AViewPager(FragmentManager fm, Context context) {
        super(fm);
        this.handler = new Handler();
        this.handler.post(runnable);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 0 is RAM, 1 is CPU, 2 is temperature, and any other position (3, given a count
        // of four) is storage; each fragment is created once and then reused.
        switch (position) {
            case 0:
                if (fragmentRam == null) {
                    fragmentRam = new FRam();
                }
                fragment = fragmentRam;
                break;
            case 1:
                if (fragmentCpu == null) {
                    fragmentCpu = new FCpu();
                }
                fragment = fragmentCpu;
                break;
            case 2:
                if (fragmentTemp == null) {
                    fragmentTemp = new FTemp();
                }
                fragment = fragmentTemp;
                break;
            default:
                if (fragmentMemory == null) {
                    fragmentMemory = new FMemory();
                }
                fragment = fragmentMemory;
                break;
        }
        return fragment;
    }

    /**
     * A restored pager gets its pages back from the fragment manager without getItem, so the
     * fields are also taken from here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof FRam) {
            fragmentRam = (FRam) item;
        } else if (item instanceof FCpu) {
            fragmentCpu = (FCpu) item;
        } else if (item instanceof FTemp) {
            fragmentTemp = (FTemp) item;
        } else if (item instanceof FMemory) {
            fragmentMemory = (FMemory) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Forwards the selected page index to every fragment that exists, through its isShow method.
     */
    public void fragmentPosShow(int pos) {
        if (fragmentCpu != null) {
            fragmentCpu.isShow(pos);
        }
        if (fragmentRam != null) {
            fragmentRam.isShow(pos);
        }
        if (fragmentTemp != null) {
            fragmentTemp.isShow(pos);
        }
        if (fragmentMemory != null) {
            fragmentMemory.isShow(pos);
        }
    }

    public void destroy() {
        handler.removeCallbacks(runnable);
        // A cancelled read skips onPostExecute, so a read still running posts no further tick.
        if (loadValue != null) {
            loadValue.cancel(false);
        }
    }

    /**
     * The first successful call only stores a baseline and returns "50%". Each later call gives
     * the busy share since the call before it and moves the baseline on.
     */
    private String getCpu() {

        // Stays "50%" on the first read and whenever reading or parsing throws, because the catch
        // leaves it unchanged.
        String result = "50%";

        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
            String load = reader.readLine();
            // The first line reads "cpu user nice system idle iowait irq softirq ...", with
            // toks[0] as the label; the limit of 9 keeps the first seven counters in their own
            // tokens.
            String[] toks = load.split("[ ]+", 9);
            // user + nice + system ticks
            long work = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]);
            // The total adds idle, iowait, irq and softirq to the busy ticks.
            long total = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) +
                    Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);
            reader.close();
            BufferedReader reader2 = new BufferedReader(new FileReader("/proc/" +
                    android.os.Process.myPid() + "/stat"));
            reader2.close();
            if (totalBefore != 0) {
                long totalDelta = total - totalBefore;
                long workDelta = work - workBefore;
                // Busy share of the ticks that elapsed since the last read, clamped to 0–100: 30
                // busy out of 120 elapsed gives 25.0.
                float percent = restrictPercentage((float) (workDelta * 100L) / totalDelta);
                String value = percent + "";
                // Keeps at most four characters of the float text, so 33.333332 becomes "33.3".
                if (value.length() > 4) {
                    value = value.substring(0, 4);
                }
                result = value + "%";
            } else {
                result = "50%";
            }
            totalBefore = total;
            workBefore = work;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Clamps the share to the range 0 to 100, so an odd counter delta never shows outside it.
     */
    private float restrictPercentage(float percentage) {
        if (percentage > 100) {
            percentage = 100;
        } else if (percentage < 0) {
            percentage = 0;
        }
        return percentage;
    }

    /**
     * Does all four reads on a background thread; onPostExecute relies on the array order ram,
     * cpu, temp, memory.
     */
    private class LoadValue extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String ram = UntilValue.getRam(context);
            String cpu = getCpu();
            String temp = UntilValue.getCurrentCPUTemperature();
            String memory = UntilValue.internalUse();
            return new String[]{ram, cpu, temp, memory};
        }
    }
}
