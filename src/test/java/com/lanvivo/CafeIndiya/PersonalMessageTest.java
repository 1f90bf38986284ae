/*
 * Robolectric tests for the Personal Message list, which shows messages from the server together
 * with date alerts stored locally through EventDataSource. Rows are read by their titl text in
 * adapter order, and removed with a long-press followed by the first context-menu item. One test
 * uses its own device id because it deletes server messages. The offline test checks that stored
 * messages still show but a server message cannot be deleted.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.lanvivo.CafeIndiya.db.EventDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class PersonalMessageTest extends Host {
    static final String ALERT = "Your Coffee Club card is waiting for you.";

    List<String> openMessages() {
        drawer("Personal Message");
        waitFor("messages", () -> ((ListView) menu.findViewById(R.id.listViewMessage)).getAdapter() != null);
        return messages();
    }

    List<String> messages() {
        return rows(R.id.listViewMessage, R.id.titl);
    }

    /** Long-presses the row with this text and picks "Delete" in its context menu. */
    void longPressDelete(String text) {
        ListView list = menu.findViewById(R.id.listViewMessage);
        shadowOf(Looper.getMainLooper()).idle();
        // Only visible rows are list children, so the row's position is offset by the first
        // visible position; a missing text gives index -1 and fails here.
        list.getChildAt(messages().indexOf(text) - list.getFirstVisiblePosition()).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void showsServerMessagesWithDateAlertsAndLongPressDeletes() {
        // This test's own device (its messages are deleted) and a date alert as DateService stores it.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("181041810418104");
        new EventDataSource(app).createNotification(-1, 3, "04/11/2024 08:00:00", ALERT);
        startMenu();
        assertEquals(Arrays.asList("Happy birthday from the cafe.", "Your cake order is ready.", ALERT), openMessages());

        longPressDelete("Your cake order is ready.");
        // Deleting a server message takes a round trip, so the count is polled until it drops to
        // 2.
        waitFor("server delete", () -> messages().size() == 2);
        assertEquals(Arrays.asList("Happy birthday from the cafe.", ALERT), messages());
        longPressDelete(ALERT);
        // The stored date alert is gone without waiting, as no server call is involved.
        assertEquals(Arrays.asList("Happy birthday from the cafe."), messages());
    }

    @Test
    public void offlineShowsStoredMessagesAndCannotDeleteServerMessages() {
        startMenu();
        List<String> online = openMessages();
        assertEquals(2, online.size());

        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Leaving the screen first makes the reopened list load again with the network off.
        drawer("Your Profile");
        ShadowToast.reset();
        assertEquals(online, openMessages());
        assertEquals("No internet connection", toast());
        ShadowToast.reset();
        longPressDelete(online.get(0));
        assertEquals("No internet connection", toast());
        assertEquals(online, messages());
    }
}
