/*
 * Robolectric tests drive the loyalty card screen end to end: each test sets a phone device id,
 * opens a promotion level from the menu, and hands text to the QR reader view as if the camera had
 * read it. Card state is read back as the drawable resource each grid cell was inflated with, so a
 * stamp shows up as a cell changing from cross to user_share. Stamping also schedules a MyAlarm;
 * one test fires it, runs the InviteService it starts, and checks the notification text. Screens
 * swap and cards load after a delay, so every check of a new screen is guarded by waitFor, and
 * scan may only be called while the card screen is shown because it clicks loyalty_scan there.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lanvivo.CafeIndiya.alarm.InviteService;
import com.lanvivo.CafeIndiya.alarm.MyAlarm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stamping changes the server's state, so each test stamps with its own device id. */
public class LoyaltyCardTest extends Host {

    /**
     * A fresh card as cells() reports it: two cross cells waiting for a stamp, then the offer icon
     * as the last cell.
     */
    static final List<Integer> UNSTAMPED = Arrays.asList(R.drawable.cross, R.drawable.cross, R.drawable.offer_icon);

    @Test
    public void scanWithTheLevelsSecretStampsTheNextCard() {
        openLevel("333333333333333", "Cake Lovers");
        assertEquals("Cake Lovers", title());
        assertEquals(UNSTAMPED, cells());
        // Row 2 of the loyalty list is the reward for this level.
        assertEquals("A free slice of cake", rows(R.id.lv_loyaltyl, R.id.textView1).get(2));

        // The level's own code stamps cell 0 only, turning its cross into user_share while the
        // other two cells stay as they were.
        scan("CAKE-LOVERS-2");
        assertEquals("QR code matches & scan successfully", toast());
        assertEquals(Arrays.asList(R.drawable.user_share, R.drawable.cross, R.drawable.offer_icon), cells());
        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = null;
        // Keeps the last alarm whose PendingIntent targets MyAlarm, skipping any other alarms the
        // app scheduled.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (MyAlarm.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = a;
            }
        }
        // Integer division truncates, so an alarm set 30 minutes ahead and read a few milliseconds
        // later is 29.99 minutes away and counts as 29; the check accepts both values.
        long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue(minutes == 29 || minutes == 30);

        while (shadowOf(menu.getApplication()).getNextStartedService() != null) ;
        shadowOf(alarms).fireAlarm(alarm);
        // Idling the main looper lets the alarm's broadcast run before its started service is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(menu.getApplication()).getNextStartedService();
        assertEquals(InviteService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built and its start
        // command run by hand.
        Robolectric.buildService(InviteService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after startCommand returns, so it is polled instead of
        // read once.
        waitFor("loyalty notification", () -> shadowOf(nm).getNotification(1) != null);
        assertEquals("You now have 1 stamp on the Cake Lovers loyalty scheme.",
                shadowOf(shadowOf(nm).getNotification(1)).getContentText());
    }

    @Test
    public void wrongCodeStampsNothingAndMessagesCountTheStamps() {
        openLevel("333333333333334", "Coffee Club");
        // Another level's code is refused and leaves cell 0 as a cross.
        scan("CAKE-LOVERS-2");
        assertEquals("QR code not matching", toast());
        assertEquals(R.drawable.cross, (int) cells().get(0));

        scan("COFFEE-CLUB-1");
        // The message reads "1 stamp" for a single stamp and "2 stamps" once a second one is
        // added.
        assertEquals("Thanks for your visit. You now have 1 stamp.", prefs().getString("loyalty_message", ""));
        scan("COFFEE-CLUB-1");
        assertEquals("Thanks for your visit. You now have 2 stamps.", prefs().getString("loyalty_message", ""));
        // The second stamp fills cell 1, the next cross after the one already stamped.
        assertEquals(R.drawable.user_share, (int) cells().get(1));
    }

    @Test
    public void lastStampCompletesTheLevelAndResetClearsIt() {
        openLevel("333333333333335", "Cake Lovers");
        scan("CAKE-LOVERS-2");
        // After one stamp the level is not complete, so the reset button stays hidden.
        assertEquals(View.GONE, view(R.id.loyalty_reset).getVisibility());
        scan("CAKE-LOVERS-2");
        assertEquals("Congratulations! You have completed the Cake Lovers loyalty scheme.",
                prefs().getString("loyalty_message", ""));
        assertEquals(View.VISIBLE, view(R.id.loyalty_reset).getVisibility());

        // The completed fragment is kept so the wait below can tell a new card screen from this
        // one.
        Object complete = shown();
        view(R.id.loyalty_reset).performClick();
        // Comparing against the old fragment stops the wait from passing on the completed screen,
        // whose grid is still loaded.
        waitFor("reset", () -> shown() != complete && shown() instanceof LoyaltyCardNew_Fragment && cells() != null);
        assertEquals(UNSTAMPED, cells());
        assertEquals(View.GONE, view(R.id.loyalty_reset).getVisibility());
    }

    @Test
    public void lostConnectionSaysPleaseTryAgain() {
        openLevel("333333333333336", "Cake Lovers");
        scan("CAKE-LOVERS-2");
        scan("CAKE-LOVERS-2");
        // The server is cut only after two scans, so the reset button is already visible for the
        // failing click.
        serverDown();
        view(R.id.loyalty_reset).performClick();
        waitForToast("Please try again");

        // Clearing recorded toasts keeps the earlier "Please try again" from satisfying the next
        // wait.
        ShadowToast.reset();
        view(R.id.loyalty_reset_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast("Please try again");

        ShadowToast.reset();
        view(R.id.loyalty_scan).performClick();
        waitFor("scanner", () -> shown() instanceof QRCodeScanFragment);
        ((QRCodeReaderView) view(R.id.qrdecoderview)).read("CAKE-LOVERS-2");
        waitForToast("Please try again");
    }

    @Test
    public void phoneWithoutDeviceIdStampsToo() {
        // A null device id still lets the scan stamp cell 0.
        openLevel(null, "Coffee Club");
        scan("COFFEE-CLUB-1");
        assertEquals("QR code matches & scan successfully", toast());
        assertEquals(R.drawable.user_share, (int) cells().get(0));
    }

    void openLevel(String device, String title) {
        // The id is set before the menu starts so the app sees it from the first screen.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        startMenu();
        promotion(title);
        waitFor("cards", () -> shown() instanceof LoyaltyCardNew_Fragment && cells() != null);
    }

    /** Scan, and the camera reads this text; waits for the card screen to come back. */
    void scan(String text) {
        view(R.id.loyalty_scan).performClick();
        waitFor("scanner", () -> shown() instanceof QRCodeScanFragment);
        ((QRCodeReaderView) view(R.id.qrdecoderview)).read(text);
        // Waiting for cells() to be non-null as well keeps callers from reading the grid before
        // its adapter is set.
        waitFor("cards", () -> shown() instanceof LoyaltyCardNew_Fragment && cells() != null);
    }

    /**
     * Looks ids up in whichever fragment is shown at call time, so results change as screens swap.
     */
    View view(int id) {
        return shown().getView().findViewById(id);
    }

    String title() {
        return ((TextView) view(R.id.loyalty_title)).getText().toString();
    }

    /** Each card's image on the grid, null while the cards are loading. */
    List<Integer> cells() {
        GridView grid = (GridView) view(R.id.gridView);
        if (grid.getAdapter() == null) return null;
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each cell is inflated afresh with a null convertView, so the list reflects the
            // adapter's current data rather than recycled views.
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
            images.add(shadowOf(cell.getDrawable()).getCreatedFromResId());
        }
        return images;
    }
}
