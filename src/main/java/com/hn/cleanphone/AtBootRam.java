/*
 * Runs the boost screen: on creation it requests an interstitial ad, starts the VBoots view and,
 * on a background thread, passes the package name of each running app process except this app's
 * own to UntilClear.killAppProcesses. The kill loop and the view run independently. When the view
 * reports completion through its callback, the view is stopped, the completion panel appears, a
 * drop-out animation plays on the icon and the activity finishes half a second later. If the ad
 * has loaded by the time the activity stops, it is shown then.
 */
package com.hn.cleanphone;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hn.cleanphone.custom.VBoots;
import com.hn.cleanphone.until.UntilClear;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class AtBootRam extends AppCompatActivity {
    private VBoots viewBoot;
    private ImageView imComplete;
    private View rlComplete;
    /**
     * Requested in onCreate and shown only from onStop, and only if loading has finished by then.
     */
    private InterstitialAd iad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_ram);

        iad = new InterstitialAd(this);
        iad.setAdUnitId(getResources().getString(R.string.id_full));
        AdRequest fulRequest = new AdRequest.Builder().build();
        iad.loadAd(fulRequest);

        initView();
    }

    private void initView() {
        rlComplete = findViewById(R.id.rl_complete);
        imComplete = findViewById(R.id.im_complete);
        viewBoot = findViewById(R.id.view_boot);
        viewBoot.start();
        viewBoot.setViewBootCallback(new VBoots.ViewBootCallback() {
            @Override
            public void complete() {
                // Stops the view's own work before the completion panel is shown over it.
                viewBoot.stop();
                rlComplete.setVisibility(View.VISIBLE);
                imComplete.setImageResource(R.drawable.ic_complete);
                YoYo.with(Techniques.DropOut)
                        .duration(1500)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                // Binds to the looper of the thread running the animation end
                                // callback; the 500 ms delay keeps the finished icon on screen
                                // briefly before finish().
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        handler.removeCallbacks(this);
                                    }
                                }, 500);
                            }
                        })
                        .playOn(imComplete);
            }
        });

        // Called after the callback is registered; the process loop runs on its own thread, so
        // complete() never waits for it.
        ram();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the view again for the case where the activity is destroyed before complete() has
        // fired.
        viewBoot.stop();
    }

    private void ram() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Listing and killing processes happens off the main thread so the view can keep
                // animating; an empty list just ends the loop.
                List<AndroidAppProcess> arrProcesses = ProcessManager.getRunningAppProcesses();
                for (int i = 0; i < arrProcesses.size(); i++) {
                    // Skips this app's own package so the cleaner does not target itself.
                    if (!arrProcesses.get(i).getPackageName().equals(getPackageName())) {
                        UntilClear.killAppProcesses(arrProcesses.get(i).getPackageName());
                    }
                }
            }
        }).start();
    }
}
