/*
 * Receives a broadcast and starts InviteService through startWakefulService, so a wake lock is
 * held until InviteService calls completeWakefulIntent.
 */
package com.lanvivo.CafeIndiya.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class Messagecomplete extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, InviteService.class);
        startWakefulService(context, service);
    }
}
