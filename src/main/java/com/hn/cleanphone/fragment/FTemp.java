/*
 * Gauge bound to pager position 2, so isShow animates it only there.
 */
package com.hn.cleanphone.fragment;

/**
 * Gauge page 2: temperature.
 */
public class FTemp extends FGauge {

    public FTemp() {
        super(2);
    }
}
