/*
 * Gauge bound to pager position 3, so isShow animates it only there.
 */
package com.hn.cleanphone.fragment;

/**
 * Gauge page 3: internal storage.
 */
public class FMemory extends FGauge {

    public FMemory() {
        super(3);
    }
}
