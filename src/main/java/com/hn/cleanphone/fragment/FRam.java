/*
 * Gauge bound to pager position 0, so isShow animates it only there.
 */
package com.hn.cleanphone.fragment;

/**
 * Gauge page 0: RAM.
 */
public class FRam extends FGauge {

    public FRam() {
        super(0);
    }
}
