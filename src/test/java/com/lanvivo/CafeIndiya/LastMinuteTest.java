/*
 * Tests the Last Minute Times screen, which lists bookable slots grouped in an expandable list,
 * and its FragmentBook booking form. It covers the login alert a user who is not logged in sees,
 * the checks on the form, a successful booking that removes the slot, and the server refusing a
 * slot already booked from a second MenuNew. slot() finds a row by its service text across all
 * groups, and book() opens the form for that row.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LastMinuteTest extends Host {

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The slot row with this service, null while the list doesn't show it. */
    private View slot(String service) {
        ExpandableListView list = (ExpandableListView) view(R.id.listViewLastMin);
        // Returns null while there is no view or no adapter yet, so waitFor can poll this while
        // the list loads.
        ExpandableListAdapter slots = list == null ? null : list.getExpandableListAdapter();
        for (int g = 0; slots != null && g < slots.getGroupCount(); g++) {
            for (int c = 0; c < slots.getChildrenCount(g); c++) {
                // Each child row is built fresh without a convertView, so its texts match the
                // adapter's current data.
                View row = slots.getChildView(g, c, false, null, list);
                if (service.equals(text(row, R.id.txtService))) return row;
            }
        }
        return null;
    }

    /** Last Minute Times from the drawer, then Book on the slot with this service. */
    private void book(String service) {
        drawer("Last Minute Times");
        // The slots load asynchronously, so this waits for the row before tapping Book on it.
        waitFor(service, () -> slot(service) != null);
        slot(service).findViewById(R.id.txtBook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FragmentBook);
    }

    private void submit(String phone) {
        ((EditText) view(R.id.edit_text_phone)).setText(phone);
        // Submits without idling; callers wait for a toast or read the field error.
        view(R.id.btnSubmit).performClick();
    }

    private static Dialog loginAlert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is showing with the booking login message.
        assertTrue(alert.isShowing());
        assertEquals("To book an appointment, please create an account or login",
                text(alert.getWindow().getDecorView(), R.id.message));
        return alert;
    }

    @Test
    public void slotsByDateThenLoginAndBookOne() {
        startMenu();
        book("Chai workshop");
        // pop_login leads to the login screen, where Host.logIn signs in with the seeded account.
        loginAlert().findViewById(R.id.pop_login).performClick();
        logIn();
        book("Chai workshop");
        // After login the form is filled from the slot (date, stylist) and from the account
        // (email).
        assertEquals("15/06/2031", text(shown().getView(), R.id.txt_date_of_visit));
        assertEquals("Lucy", text(shown().getView(), R.id.txt_stylist));
        assertEquals("anna@example.com", text(shown().getView(), R.id.edit_text_email));
        submit("");
        // An empty phone sets an error on the field itself rather than opening a dialog.
        assertEquals("Field is blank", ((EditText) view(R.id.edit_text_phone)).getError().toString());
        submit("07700900123");
        waitForToast("Booked: Chai workshop with Lucy on 15/06/2031 at 11:00");
        // A booking returns to the slot list, which reloads without the booked slot; waiting for
        // another slot first shows the reload has finished.
        assertEquals("Last Minute Times", header());
        assertTrue(shown() instanceof NotificationFragment);
        waitFor("the list", () -> slot("Coffee tasting") != null);
        assertNull(slot("Chai workshop"));
    }

    @Test
    public void costsPatchTestsLoginAtSubmitAndASlotBookedOnlyOnce() {
        startMenu();
        drawer("Last Minute Times");
        waitFor("the list", () -> slot("Baking class") != null);
        // A slot with no cost shows "Free", and the patch text is empty where no patch test is
        // needed.
        assertEquals("Free", text(slot("Baking class"), R.id.txtCost));
        assertEquals("Patch test required", text(slot("Baking class"), R.id.txtPatch));
        assertEquals("\u00A35", text(slot("Coffee tasting"), R.id.txtCost));
        assertEquals("", text(slot("Coffee tasting"), R.id.txtPatch));

        // Not logged in: the phone is checked first, then the login is asked for again.
        book("Baking class");
        // Closing the alert with pop_cross leaves the form open; submit checks the phone, then
        // asks for login again.
        loginAlert().findViewById(R.id.pop_cross).performClick();
        submit("07700900123");
        loginAlert().findViewById(R.id.pop_login).performClick();
        logIn();

        // Two devices without a device id (no telephony) open the same slot; the second to send
        // gets the server's refusal.
        shadowOf((TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        book("Baking class");
        MenuNew first = menu;
        // A second MenuNew, sharing the same preferences and login, books the same slot first.
        startMenu();
        book("Baking class");
        submit("07700900124");
        waitForToast("Booked: Baking class with Ravi on 14/06/2031 at 14:00");
        waitFor("the list", () -> slot("Coffee tasting") != null);
        assertNull(slot("Baking class"));

        // Back on the first activity's still-open form, the late submit is refused and the form
        // stays shown.
        menu = first;
        submit("07700900123");
        waitForToast("Sorry, this time is no longer available");
        assertTrue(shown() instanceof FragmentBook);
    }

    @Test
    public void resetPasswordFromTheLoginAlertSaysWhenTheServerIsDown() {
        startMenu();
        book("Chai workshop");
        loginAlert().findViewById(R.id.reset_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        // The server stops after the reset dialog opens, so only the submit request fails.
        serverDown();
        reset.findViewById(R.id.submit).performClick();
        waitForToast("Please try again");
    }
}
