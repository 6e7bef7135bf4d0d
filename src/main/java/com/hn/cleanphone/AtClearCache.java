/*
 * Runs the cache-clean screen: it requests an interstitial ad, starts the Delete view and, on a
 * new thread, hands a logging-only Handler to UntilClear.freeAllAppsCache. The completion UI is
 * driven by the Delete view's callback, not by any result from the cache call. On completion the
 * view is hidden, a drop-out animation plays on the icon and the activity finishes 500 ms later. A
 * loaded ad is shown when the activity stops.
 */
package com.hn.cleanphone;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hn.cleanphone.custom.Delete;
import com.hn.cleanphone.until.UntilClear;

public class AtClearCache extends AppCompatActivity {
    private Delete imDelete;
    private ImageView imComplete;
    /**
     * Handed to UntilClear.freeAllAppsCache; its callback only logs each message and returns true,
     * so nothing else handles it.
     */
    private Handler handler;
    private InterstitialAd iad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);

        iad = new InterstitialAd(this);
        iad.setAdUnitId(getResources().getString(R.string.id_full));
        AdRequest fulRequest = new AdRequest.Builder().build();
        iad.loadAd(fulRequest);

        initView();
    }

    private void initView() {
        imComplete = findViewById(R.id.im_del_complete);
        imDelete = findViewById(R.id.view_delete);
        imDelete.setDeleteCallback(new Delete.DeleteCallback() {
            @Override
            public void delComplete() {
                imDelete.stop();
                // GONE rather than INVISIBLE, so the view gives up its layout space for the
                // completion icon.
                imDelete.setVisibility(View.GONE);
                imComplete.setImageResource(R.drawable.ic_complete);
                YoYo.with(Techniques.DropOut)
                        .duration(1500)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                // The delay leaves the dropped icon visible for half a second
                                // before the activity closes.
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
        imDelete.start();

        // Assigned before the thread starts, so clearCache on the worker thread always reads a
        // non-null handler.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Log.e("HUAN", "handleMessage");
                return true;
            }
        });

        // The cache call runs off the main thread so the Delete animation keeps playing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearCache();
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(iad.isLoaded()) {
            iad.show();
        }
    }

    private void clearCache() {
        UntilClear.freeAllAppsCache(handler);
    }
}
