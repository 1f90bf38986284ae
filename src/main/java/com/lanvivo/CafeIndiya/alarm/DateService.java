/*
 * Posts a notification with the text stored under the "date_alert" preference and records it in
 * the notification table. onHandleIntent reads the preference on the IntentService worker thread,
 * and sendNotification does nothing for an empty text. Otherwise it stores a type-3 row with a
 * day-first timestamp and shows a notification that opens MenuNew with msg "date" and type
 * "personal". After posting, it releases the wake lock of a startWakefulService caller.
 */
package com.lanvivo.CafeIndiya.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateFormat;
import android.util.Log;

import com.lanvivo.CafeIndiya.MenuNew;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.CafeIndiya.db.EventDataSource;

import java.util.Date;

public class DateService extends IntentService {

    private SharedPreferences preferences;

    public DateService() {
        super("DateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (intent != null) {
            // The empty default means no notification when the preference was never set.
            String alertText = preferences.getString("date_alert", "");
            sendNotification(alertText);
            Log.i("DateService", "SUCCESS");
            // Releases the boot receiver's wake lock; an intent started without one is ignored.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendNotification(String value) {
        if (!value.equals("")) {

            // Add to database
            String Format = "dd/MM/yyyy HH:mm:ss";
            // Day-first, so SQLite's datetime() cannot read it directly; getPersonalMessage
            // rearranges it for sorting.
            String currentTimeStamp = DateFormat.format(Format, new Date()).toString();

            EventDataSource datasource = new EventDataSource(getApplicationContext());
            // sr -1 and type 3 mark a date alert; getPersonalMessage lists types 0 and 3 together.
            datasource.createNotification(-1, 3, currentTimeStamp, value);
            datasource.close();

            // Call Home intent.
            Intent intent = new Intent(this, MenuNew.class);
            // These extras let MenuNew tell a date alert apart from a push, which carries the
            // push's own message and type.
            intent.putExtra("msg", "date");
            intent.putExtra("type", "personal");

            // FLAG_ONE_SHOT makes the tap intent usable only once. Request code 10, not a push's 0,
            // keeps a pending push's tap from taking its place.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notificaion)
                            .setContentText(value).setContentTitle(getResources().getString(R.string.app_name));

            mBuilder.setContentIntent(pendingIntent);
            // Only lights, sound and vibration are defaulted; the title and text are set above.
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND |
                    Notification.DEFAULT_VIBRATE);
            mBuilder.setAutoCancel(true);

            // ID 10 replaces any earlier date alert instead of stacking. Pushes use ID 0 and
            // loyalty messages ID 1, so those stay separate.
            mNotifyMgr.notify(10, mBuilder.build());
        }

    }
}
