/*
 * Starts InviteService as a plain service when its broadcast arrives; REQUEST_CODE is a public
 * constant for other code to use.
 */
package com.lanvivo.CafeIndiya.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyAlarm extends BroadcastReceiver {
    public static final int REQUEST_CODE = 1234;

    @Override
    public void onReceive(Context context, Intent intent) {

        // It releases a lock only if the incoming intent came from startWakefulService.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        Intent service = new Intent(context, InviteService.class);
        context.startService(service);
    }
}
