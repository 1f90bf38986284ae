/*
 * Turns each incoming GCM message into a system notification. onMessageReceived logs the sender
 * and text, then passes the message, count and type values as strings to sendNotification. That
 * method saves the count under the "cont" preference, builds a MenuNew intent carrying the same
 * three values, and posts it under notification ID 0 with the default notification sound.
 */
package com.lanvivo.CafeIndiya.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanvivo.CafeIndiya.MenuNew;
import com.lanvivo.CafeIndiya.R;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Set on each sendNotification call, not in a constructor.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // A missing key yields null, which string concatenation turns into "null". The message
        // also gains a leading space.
        sendNotification(" "+data.get("message"), ""+data.get("count"),""+data.get("type"));

    }

    private void sendNotification(String message, String count , String type) {

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // commit writes synchronously, so "cont" is saved before the notification can be tapped.
        editor.putString("cont", count);
        editor.commit();

        Intent intent = new Intent(this, MenuNew.class);
        intent.putExtra("msg", message);
        intent.putExtra("cont", count);
        intent.putExtra("type", type);
        // CLEAR_TOP reuses an existing MenuNew by closing the activities above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT gives a pending tap of an earlier push this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notificaion)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // ID 0 means each new push replaces the previously shown one.
        notificationManager.notify(0 /* ID of notification */,
                notificationBuilder.build());
    }
}
