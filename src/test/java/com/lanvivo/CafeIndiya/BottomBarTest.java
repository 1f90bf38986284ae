/*
 * Robolectric tests of the bottom bar's call, location and notification tabs, run through the menu
 * activity that Host starts. Each test taps a tab and lets the main looper run. It then checks the
 * header and the shown fragment's views, or the started intents, requested permissions and toasts.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BottomBarTest extends Host {
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Idling the main looper runs the tasks the click posted, so the assertions after it see the
     * result of the tap.
     */
    private void tap(int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void callUsListsLocationsAndDialsTheTappedOne() {
        startMenu();
        tap(R.id.mLinearLayCall);
        assertEquals("Call Us", header());
        ViewGroup lines = shown().getView().findViewById(R.id.ll);
        // The lines appear later rather than at once, so the test waits for both expected lines
        // before it reads the second.
        waitFor("call lines", () -> lines.getChildCount() == 2);
        View second = lines.getChildAt(1).findViewById(R.id.txt);
        assertEquals("Call Cafe Indiya Market Square", text(second));
        second.performClick();
        // Tapping a line starts a dial intent, not a call, and the intent carries the number as a
        // tel: URI.
        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01509000002", dial.getDataString());
    }

    @Test
    public void locationShowsOneMarkerPerLocation() {
        startMenu();
        tap(R.id.mLinearLayMap);
        assertEquals("Location", header());
        ViewGroup map = (ViewGroup) shown().getChildFragmentManager().findFragmentById(R.id.map_container).getView();
        // Each marker is one child view; the first child's text is the name and address joined by
        // a newline.
        waitFor("markers", () -> map.getChildCount() == 2);
        assertEquals("Cafe Indiya High Street\n12 High Street, Leicester LE1 1AA", text(map.getChildAt(0)));
    }

    @Test
    public void locationWithoutPermissionAsksForItAndExplainsADenial() {
        // Denying the permission before the menu starts makes the map tab ask for it instead of
        // opening the map.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(COARSE);
        startMenu();
        tap(R.id.mLinearLayMap);
        assertEquals(COARSE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        // While the permission is missing, the map fragment is not shown.
        assertFalse(shown() instanceof MapFragment);
        // Sends back the answer with the same request code the activity used, so the denial
        // reaches its handler.
        menu.onRequestPermissionsResult(shadowOf(menu).getLastRequestedPermission().requestCode,
                new String[] {COARSE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("We need Location permission",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private List<String> alerts() {
        ListView list = shown().getView().findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // The loop also stops when the list has no adapter yet, so the result is empty while the
        // list is still loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter instead of reading the children on screen, so rows
            // that are off screen still count.
            View row = list.getAdapter().getView(i, null, list);
            // Each entry is the title and subtitle joined by a bar, for example "New winter menu
            // now served.|2024-11-01 09:00".
            rows.add(text(row.findViewById(R.id.titl)) + "|" + text(row.findViewById(R.id.belowtext)));
        }
        return rows;
    }

    @Test
    public void notificationsListAlertsAndKeepThemOffline() {
        startMenu();
        tap(R.id.mLinearLayNotification);
        assertEquals("Notifications", header());
        waitFor("alerts", () -> alerts().size() == 2);
        assertEquals("New winter menu now served.|2024-11-01 09:00", alerts().get(0));

        // Clearing the active network makes the next tap see no connection.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.mLinearLayNotification);
        // When offline, the tab shows the toast and still lists both alerts it showed before.
        assertEquals("No internet connection", toast());
        assertEquals("Market Square closes early on Friday.|2024-11-05 12:00", alerts().get(1));
    }

    @Test
    public void locationAndNotificationsCloseTheirLoadingDialogWhenTheServerIsDown() {
        startMenu();
        // With the server down, each of the two tabs is expected to end with the no-connection
        // message.
        serverDown();
        failsWith("No internet connection", () -> tap(R.id.mLinearLayMap));
        failsWith("No internet connection", () -> tap(R.id.mLinearLayNotification));
    }

    @Test
    public void offlineNotificationsAreTheAlertsNotTheOffers() {
        startMenu();
        tap(R.id.mLinearLayNotification);
        waitFor("alerts", () -> alerts().size() == 2);
        // Opening the special offers between the two visits must not change what the offline
        // notification list shows.
        promotion("Special Offers");
        waitFor("offers", () -> shown() instanceof SpecialOfferFragment && !rows(R.id.listView, R.id.title).isEmpty());
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.mLinearLayNotification);
        assertEquals("New winter menu now served.|2024-11-01 09:00", alerts().get(0));
    }
}
