/*
 * Handles a broadcast by starting DateService as a plain service; ACTION and REQUEST_CODE are
 * public constants for other code that sends or schedules this broadcast.
 */
package com.lanvivo.CafeIndiya.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DateReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.lanvivo.CafeIndiya.alarm";
    public static final int REQUEST_CODE = 12345;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This acts on the incoming broadcast intent, not the new service intent, and releases a
        // lock only if that intent came from startWakefulService.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        Intent service = new Intent(context, DateService.class);
        context.startService(service);
    }
}
