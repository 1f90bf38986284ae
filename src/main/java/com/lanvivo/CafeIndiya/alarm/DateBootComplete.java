/*
 * Receives a broadcast and starts DateService through startWakefulService, so a wake lock is held
 * until DateService calls completeWakefulIntent.
 */
package com.lanvivo.CafeIndiya.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DateBootComplete extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, DateService.class);
        startWakefulService(context, service);
    }
}
