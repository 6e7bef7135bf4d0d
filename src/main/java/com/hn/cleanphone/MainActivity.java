/*
 * Runs the home screen: it starts the SLove service, initializes Mobile Ads, loads a banner and
 * sets up a ViewPager whose selected page sets the title from TITLE and tells the adapter which
 * fragment is showing. Tiles open the boost, clean and process screens, and the lock tile only
 * shows a toast. Pressing back shows a rating overlay until the user taps Rate, which stores
 * "rate" = false in the "preferences" file. After that, back behaves normally.
 */
package com.hn.cleanphone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.hn.cleanphone.adapter.AViewPager;
import com.hn.cleanphone.custom.TxtNormal;
import com.hn.cleanphone.system.service.SLove;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String HANG_FLAG = "hanged";
    public static final int MSG_SYS_CACHE_CLEAN_FINISH = 0x1100;
    private TxtNormal tvTitle;
    /**
     * Indexed by page position in onPageSelected, so the adapter must have at most four pages in
     * this order; a position of 4 or more would throw.
     */
    private String[] TITLE = {"RAM", "CPU", "Temp", "Memory"};
    private AViewPager adapterViewPager;
    private SharedPreferences preferences;
    private RelativeLayout rlRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        startService(new Intent(this, SLove.class));

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.id_app));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerRequest);

        initView();
        initViewPager();
        // onBackPressed and the Rate click both read this, so it must be assigned before either
        // can run.
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        findViewById(R.id.tvRate).setOnClickListener(this);
        findViewById(R.id.tvLater).setOnClickListener(this);
        rlRate = findViewById(R.id.rlRate);
        // Returning true consumes every touch on the overlay, so taps do not reach the views
        // behind it while it is visible.
        rlRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void initViewPager() {
        adapterViewPager = new AViewPager(getSupportFragmentManager(), this);
        ViewPager vp = findViewById(R.id.vp);
        vp.setAdapter(adapterViewPager);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tvTitle.setText(TITLE[i]);
                // Tells the adapter which position is now showing, for use by its fragments.
                adapterViewPager.fragmentPosShow(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.ll_boost).setOnClickListener(this);
        findViewById(R.id.ll_clean).setOnClickListener(this);
        findViewById(R.id.ll_manager).setOnClickListener(this);
        findViewById(R.id.ll_lock).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clean:
                startActivity(new Intent(MainActivity.this, AtClearCache.class));
                break;
            case R.id.ll_boost:
                startActivity(new Intent(MainActivity.this, AtBootRam.class));
                break;
            case R.id.ll_manager:
                startActivity(new Intent(MainActivity.this, AtKillProcess.class));
                break;
            case R.id.ll_lock:
                Toast.makeText(MainActivity.this, "Next update", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tvRate:
                // Writing false makes onBackPressed skip the overlay from then on; if the key is
                // missing, it reads as true.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("rate", false);
                edit.apply();
                rate();
                finish();
                break;
            case R.id.tvLater:
                // Later closes the screen without saving anything, so the overlay appears again on
                // the next back press.
                finish();
                break;
        }
    }

    private void rate() {
        // Opens the store page for this package through the market: scheme; if no app handles it,
        // the exception is only logged and the Rate branch still finishes.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Defaults to true, so the overlay shows until Rate has been tapped once.
        if (preferences.getBoolean("rate", true)) {
            rlRate.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the pager adapter release its resources when the home screen goes away.
        adapterViewPager.destroy();
    }
}
