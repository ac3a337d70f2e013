/*
 * Reports an installed app once. The app id and the tracking URL arrive as intent extras whose
 * names come from decode. getPackageInfo throws when the package is absent, so
 * BaseModule.sendEvent runs only when the app is found. The service stops itself for this start id
 * whatever the outcome.
 */
package com.apptracker.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.apptracker.android.data.StringDecoder;
import com.apptracker.android.module.BaseModule;
import com.apptracker.android.util.UrlEntry;

/**
 * Started by BaseModule.startTracking: when the app whose id it is given is installed, it pings the
 * tracking URL once; then it stops.
 */
public class AppDetectionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String appId = intent.getStringExtra(UrlEntry.decode(""));
        String trackingUrl = intent.getStringExtra(StringDecoder.decode(""));
        // If either extra is missing, the check is skipped and the service just stops.
        if (appId != null && trackingUrl != null) {
            try {
                getPackageManager().getPackageInfo(appId, 0);
                BaseModule.sendEvent(trackingUrl);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
