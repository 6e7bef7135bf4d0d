/*
 * Lists running apps that are neither system apps nor this app, with their icons, labels and
 * summed resident memory, and lets the user pick which ones to kill. A background thread fills
 * arrApp and size, then sends message 1 to a main-thread handler, which shows the total, attaches
 * the AListApp adapter and enables the Clear button. Tapping a row flips that entry's check flag.
 * Clear copies the checked entries, empties the adapter and kills each package on another thread.
 * Message 2 then sets the memory text to zero and plays the completion animation before finishing.
 */
package com.hn.cleanphone;

import android.animation.Animator;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hn.cleanphone.adapter.AListApp;
import com.hn.cleanphone.custom.TxtNormal;
import com.hn.cleanphone.item.IApp;
import com.hn.cleanphone.until.UntilClear;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Statm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AtKillProcess extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Handler handler;
    /**
     * Written only by the scan thread, then read on the main thread after message 1 arrives; row
     * positions index it directly.
     */
    private ArrayList<IApp> arrApp;
    private TxtNormal tvMemory;
    private ListView lvApp;
    /**
     * Running total of getResidentSetSize over the listed processes, shown through
     * formatShortFileSize.
     */
    private long size;
    private AListApp adapterListApp;
    private Button btnClear;
    private InterstitialAd iad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_process);

        iad = new InterstitialAd(this);
        iad.setAdUnitId(getResources().getString(R.string.id_full));
        AdRequest fulRequest = new AdRequest.Builder().build();
        iad.loadAd(fulRequest);

        initView();
        getAllAppRunning();
    }

    private void initView() {
        tvMemory = findViewById(R.id.tv_memory);
        lvApp = findViewById(R.id.lv_app);
        lvApp.setOnItemClickListener(this);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        // Enabled by message 1, once the scan has filled arrApp and the adapter exists.
        btnClear.setEnabled(false);
    }


    private void getAllAppRunning() {
        arrApp = new ArrayList<>();
        // Created on the main thread in onCreate, so both worker threads post their results back
        // to the UI thread; what == 1 means the scan is done, any other value means the kill is
        // done.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Safe to read size and arrApp here because the scan thread sends this message
                    // only after its loop ends.
                    tvMemory.setText(UntilClear.formatShortFileSize(AtKillProcess.this, size));
                    adapterListApp = new AListApp(AtKillProcess.this, R.layout.item_app, arrApp);
                    lvApp.setAdapter(adapterListApp);
                    btnClear.setEnabled(true);
                } else {
                    // Shows zero after the kill without measuring memory again.
                    tvMemory.setText(UntilClear.formatShortFileSize(AtKillProcess.this, 0));
                    Handler handler = new Handler();
                    // The panel appears 2000 ms later, and finish() runs when the 1500 ms drop
                    // animation ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.view_complete).setVisibility(View.VISIBLE);
                            final ImageView imageView = findViewById(R.id.im_complete);
                            imageView.setImageResource(R.drawable.ic_complete);
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            finish();
                                        }
                                    })
                                    .playOn(imageView);
                        }
                    }, 2000);
                }
                return true;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AndroidAppProcess> arrProcesses = ProcessManager.getRunningAppProcesses();
                for (int i = 0; i < arrProcesses.size(); i++) {
                    PackageInfo packageInfo = null;
                    try {
                        // A NameNotFoundException skips the process after printing the stack
                        // trace.
                        packageInfo = arrProcesses.get(i).getPackageInfo(AtKillProcess.this, 0);
                        if (!isSystemPackage(packageInfo) && !arrProcesses.get(i).getPackageName().equals(getPackageName())) {
                            try {
                                // If statm cannot be read, continue skips the process before it is
                                // counted or listed, so size and arrApp stay consistent.
                                Statm statm = arrProcesses.get(i).statm();
                                size += statm.getResidentSetSize();
                            } catch (IOException e) {
                                continue;
                            }
                            String pack = arrProcesses.get(i).getPackageName();
                            // Falls back to the label "???" when applicationInfo is null.
                            String title = (String) (packageInfo.applicationInfo != null ? getPackageManager()
                                    .getApplicationLabel(packageInfo.applicationInfo) : "???");
                            // Each entry starts checked, so tapping Clear without changes kills
                            // every listed app.
                            arrApp.add(new IApp(packageInfo.applicationInfo.loadIcon(getPackageManager()), pack, title, true));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Sent even when nothing was found; the adapter is then empty and the total shows
                // the formatted value of 0.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit: any flags value with that bit set gives true, and the scan
        // excludes that package.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public void onClick(View v) {
        // Disabled to block repeat taps; only message 1 enables it, and that message is sent once,
        // so it stays disabled.
        btnClear.setEnabled(false);
        // The checked entries are copied into a separate list before clearApp calls
        // adapterListApp.clear(), so the kill loop does not depend on the adapter's contents.
        final ArrayList<IApp> arrClear = new ArrayList<>();
        for (IApp itemApp : arrApp) {
            if (itemApp.isFlagCheck()) {
                arrClear.add(itemApp);
            }
        }
        clearApp(arrClear);
    }

    private void clearApp(final ArrayList<IApp> arrClear) {
        // Empties the visible list on the main thread before the kill thread starts.
        adapterListApp.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final IApp itemApp : arrClear) {
                    UntilClear.killAppProcesses(itemApp.getPack());
                }
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes arrApp directly, which works because the adapter was built
        // over arrApp.
        arrApp.get(i).setFlagCheck(!arrApp.get(i).isFlagCheck());
        adapterListApp.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(iad.isLoaded()) {
            iad.show();
        }
    }
}
