package com.sz.housearrest.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stopped on logout; the badge count itself is kept by ConnectionService's timer.
 */
public class BadgeNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
