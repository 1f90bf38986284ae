package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.VenueServer;

/**
 * The host's part, as Android and the user would do it: the server replacement, granted
 * permissions, a device id, GPS on, and the main looper idled while the app's AsyncTasks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    static final String DEVICE = "000000000000000";
    MenuNew menu;

    @Before
    public void host() {
        VenueServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The connection to the server is lost until the next test starts it again. */
    static void serverDown() {
        VenueServer.stop();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts MenuNew as the launcher's activity does and waits for the server's switches. */
    MenuNew startMenu(Intent intent) {
        menu = Robolectric.buildActivity(MenuNew.class, intent).setup().get();
        waitFor("drawer entries", () -> drawerTitles().contains("Reviews"));
        return menu;
    }

    MenuNew startMenu() {
        prefs().edit().putBoolean("first_launch", false).commit();
        return startMenu(new Intent(RuntimeEnvironment.getApplication(), MenuNew.class));
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    List<String> drawerTitles() {
        ListView list = menu.findViewById(R.id.list_slidermenu);
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the drawer row with this title, as the user does. */
    void drawer(String title) {
        ListView list = menu.findViewById(R.id.list_slidermenu);
        int position = list.getHeaderViewsCount() + drawerTitles().indexOf(title);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open(Fragment fragment) {
        menu.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_maincontainer, fragment).commitNow();
    }

    Fragment shown() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.frame_maincontainer);
    }

    /** Logs in with the seeded account on the login screen the app has just opened. */
    void logIn() {
        shadowOf(Looper.getMainLooper()).idle();
        View login = shown().getView();
        ((TextView) login.findViewById(R.id.editemailaddress)).setText("anna@example.com");
        ((TextView) login.findViewById(R.id.editpassword)).setText("latte123");
        login.findViewById(R.id.profilelogin).performClick();
        waitForToast("Login Successfully");
    }

    String header() {
        return ((TextView) menu.findViewById(R.id.textViewHeader)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen's task has shown this toast. */
    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Opens a screen while the server is down: its loading dialog closes and the toast says so. */
    static void failsWith(String toast, Runnable open) {
        ShadowToast.reset();
        open.run();
        waitFor("loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toast, toast());
    }

    /** One text of each row of a list on the shown screen; empty while it has no adapter. */
    List<String> rows(int listId, int textId) {
        ListView list = shown() == null ? null : shown().getView().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps Promotions on the bottom bar, then the row with this title, as the user does. */
    void promotion(String title) {
        menu.findViewById(R.id.mLinearLayPromotion).performClick();
        waitFor("promotions", () -> shown() instanceof PromotionFragment
                && rows(R.id.listView, R.id.titl).contains(title));
        ListView list = shown().getView().findViewById(R.id.listView);
        list.getAdapter().getView(rows(R.id.listView, R.id.titl).indexOf(title), null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
