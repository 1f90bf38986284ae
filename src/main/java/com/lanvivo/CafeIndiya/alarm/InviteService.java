/*
 * Shows the text stored under the "loyalty_message" preference as a notification that opens
 * MenuNew. onHandleIntent reads the preference on the worker thread, sendNotification skips an
 * empty text, and the caller's wake lock is released afterwards. Re-posting under ID 1 replaces
 * the previous loyalty notification.
 */
package com.lanvivo.CafeIndiya.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lanvivo.CafeIndiya.MenuNew;
import com.lanvivo.CafeIndiya.R;

public class InviteService extends IntentService {

    private SharedPreferences preferences;

    public InviteService() {
        super("InviteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (intent != null) {
            // An unset preference yields "", which sendNotification treats as nothing to show.
            String value = preferences.getString("loyalty_message", "");
            sendNotification(value);
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    public void sendNotification(String value) {
        if (!value.isEmpty()) {

            // No extras are put, so MenuNew opens without msg or type.
            Intent resultIntent = new Intent(getApplicationContext(), MenuNew.class);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
            // The later setDefaults call replaces DEFAULT_ALL, leaving lights and sound but no
            // vibration.
            mBuilder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notificaion)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(value).setStyle(new NotificationCompat.BigTextStyle().bigText(value))
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // ID 1 makes a newer loyalty message replace the shown one.
            mNotificationManager.notify(1, mBuilder.build());

        }
    }
}
