/*
 * Defines no work of its own; onBind returns null, so the service can be started but not bound.
 */
package com.hn.cleanphone.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started by the home screen; it offers no binding.
 */
public class SLove extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
