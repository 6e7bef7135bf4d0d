/*
 * Gauge bound to pager position 1, so isShow animates it only there.
 */
package com.hn.cleanphone.fragment;

/**
 * Gauge page 1: CPU.
 */
public class FCpu extends FGauge {

    public FCpu() {
        super(1);
    }
}
