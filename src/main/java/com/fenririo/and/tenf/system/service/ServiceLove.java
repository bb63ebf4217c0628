/*
 * A started service that binds nothing and does no work: onBind returns null and nothing else is
 * overridden.
 */
package com.fenririo.and.tenf.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the home screen. It does no work of its own.
 */
public class ServiceLove extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
