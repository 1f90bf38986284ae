/*
 * Robolectric tests for push messages, the date reminder alarm and the boot receiver. Robolectric
 * records the services the app starts without running them, so runStartedService pops the next
 * one, checks its class, and runs its create and start command by hand; calls must follow the
 * order the app started them. Notifications are awaited by id through notification, which leaves
 * the one found in posted so a test can follow its content intent. Launch intents passed to
 * startMenu show which screen a tap opens.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanvivo.CafeIndiya.alarm.DateService;
import com.lanvivo.CafeIndiya.alarm.InviteService;
import com.lanvivo.CafeIndiya.gcm.MyGcmListenerService;
import com.lanvivo.CafeIndiya.gcm.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;

public class PushAndAlarmTest extends Host {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the next service the app started, as Android would. */
    @SuppressWarnings("unchecked")
    private void runStartedService(Class<? extends Service> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // buildService takes a Class of the exact service type, hence the unchecked cast; flags 0
        // and start id 1 stand for a first start.
        Robolectric.buildService((Class<Service>) type, started).create().startCommand(0, 1);
    }

    /** Waits for the notification with this id; gives its text and keeps it in `posted`. */
    private String notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lambda stores each lookup in posted, so once the wait ends posted holds the
        // notification found.
        waitFor("notification " + id, () -> (posted = shadowOf(manager).getNotification(id)) != null);
        return posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Written only by notification(), and read afterwards for the notification's content intent.
     */
    private Notification posted;

    @Test
    public void registrationStoresThePushToken() {
        startMenu();
        // Starting the menu queues the registration service, which is run here to send the token.
        runStartedService(RegistrationIntentService.class);
        waitFor("token sent", () -> prefs().getBoolean("sentTokenToServer", false));
        assertFalse(prefs().getString("registration_id", "").isEmpty());
    }

    @Test
    public void pushPostsNotificationThatOpensPersonalMessages() {
        Intent push = new Intent(app, MyGcmListenerService.class).putExtra("from", "venue")
                .putExtra("message", "Your table is ready").putExtra("count", "3").putExtra("type", "personal");
        // An earlier push of another type, not yet tapped: the tap follows the latest push.
        Robolectric.buildService(MyGcmListenerService.class, new Intent(push).putExtra("type", "alert")).create().startCommand(0, 1);
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        assertEquals(" Your table is ready", notification(0));
        // The push's count extra is stored under the "cont" key.
        assertEquals("3", prefs().getString("cont", ""));
        // Launching the menu with the tap's saved intent shows which screen the notification
        // opens.
        startMenu(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(shown() instanceof PersonalMessageFragment);
        assertEquals("Personal Message", header());
    }

    @Test
    public void launchWithOtherMessageTypeOpensNotifications() {
        startMenu(new Intent(app, MenuNew.class).putExtra("msg", " New menu").putExtra("type", "alert"));
        assertTrue(shown() instanceof NewNotificationFragment);
        assertEquals("Notification", header());
    }

    @Test
    public void levelReminderAlarmPostsTheDateAlert() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        startMenu();
        waitFor("reminder alarm", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The pattern is parsed in the default time zone, so the alarm must fire at exactly that
        // local time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/06/2099 11:00").getTime(), alarm.triggerAtTime);

        // A push not yet tapped keeps its own tap; the date alert's opens Personal Message.
        Robolectric.buildService(MyGcmListenerService.class, new Intent(app, MyGcmListenerService.class)
                .putExtra("message", "New menu").putExtra("type", "alert")).create().startCommand(0, 1);
        // Services started by the menu and the push are dropped so the next one popped is the one
        // the alarm starts.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(DateService.class);
        assertEquals("Your Coffee Club card is waiting for you.", notification(10));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("date", tap.getStringExtra("msg"));
        assertEquals("personal", tap.getStringExtra("type"));
    }

    @Test
    public void bootStartsDateAndInviteServices() {
        // The message is stored before the boot broadcast, so the invite notification carries it.
        prefs().edit().putString("loyalty_message", "Come back for your next stamp").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver starts DateService before InviteService, and they are popped in that
        // order.
        runStartedService(DateService.class);
        runStartedService(InviteService.class);
        assertEquals("Come back for your next stamp", notification(1));
    }
}
