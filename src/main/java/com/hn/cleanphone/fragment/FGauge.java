/*
 * Keeps the latest text and value in fields and copies them into the inflated views whenever both
 * exist. update stores and then shows, onCreateView binds the views and then shows, and
 * onDestroyView drops the view references so later updates only store. Subclasses fix the pager
 * position that isShow compares against before it replays the gauge's zoom-in.
 */
package com.hn.cleanphone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hn.cleanphone.R;
import com.hn.cleanphone.custom.TxtNormal;

/**
 * One gauge page: the reading's text and a 0..100 gauge. The last reading is kept, so a page that
 * gets its view later still shows it.
 */
public abstract class FGauge extends Fragment {
    private final int page;
    /**
     * Empty until the first update, so a page created before any reading shows no text.
     */
    private String text = "";
    private float value;
    private TxtNormal tvValue;
    private ProgressBar pbValue;

    FGauge(int page) {
        this.page = page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gauge, container, false);
        tvValue = view.findViewById(R.id.tv_value);
        pbValue = view.findViewById(R.id.pb_value);
        // Shows a reading that arrived before this view existed.
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so show() and isShow skip the dead views, while update still records readings
        // for the next onCreateView.
        tvValue = null;
        pbValue = null;
    }

    public void update(String text, float value) {
        this.text = text;
        this.value = value;
        show();
    }

    /**
     * pos is the page now selected; the gauge replays its entrance only on this fragment's page.
     */
    public void isShow(int pos) {
        if (pos == page && pbValue != null) {
            YoYo.with(Techniques.ZoomIn).duration(700).playOn(pbValue);
        }
    }

    private void show() {
        // tvValue and pbValue are set and cleared together, so checking one covers both.
        if (tvValue != null) {
            tvValue.setText(text);
            // Rounds to the nearest whole step, e.g. 74.6 gives 75.
            pbValue.setProgress(Math.round(value));
        }
    }
}
