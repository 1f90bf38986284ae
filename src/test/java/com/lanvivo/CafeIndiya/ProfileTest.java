/*
 * Robolectric tests for the profile screen: which of its two blocks shows depends on the stored
 * login flag and email, the reset-password dialog reports each outcome by toast, and App
 * Information compares the server's stored app_version with this build. Rows are tapped through
 * tap, which idles the main looper so the dialog a click opened can be fetched with ShadowDialog.
 * Lookups go through view and so read the fragment shown at call time; after editing prefs the
 * tests reopen the profile through the drawer so the screen rereads them.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends Host {
    static final String NOTES = "A new version of the app is available with a faster loyalty card.";

    View view(int id) {
        return shown().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a profile row and returns the dialog it opened. */
    Dialog tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog Robolectric has seen, which is an older one if this click
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileShowsBlockByStoredLoginAndLogsOut() {
        startMenu();
        drawer("Your Profile");
        assertEquals(View.VISIBLE, view(R.id.login_reg_linear).getVisibility());
        assertEquals(View.GONE, view(R.id.logout_reset_linear).getVisibility());

        // A true login flag plus a stored email switch the screen to the logout and reset block.
        prefs().edit().putBoolean("login", true).putString("pref_email", "tD-profile@example.com").commit();
        drawer("Your Profile");
        assertEquals(View.GONE, view(R.id.login_reg_linear).getVisibility());
        view(R.id.logout).performClick();
        assertEquals("Successfully Logout", toast());
        assertEquals(View.VISIBLE, view(R.id.login_reg_linear).getVisibility());
        assertEquals(View.GONE, view(R.id.logout_reset_linear).getVisibility());
        // Logout removes the login flag and email, and the default of true for first_launch proves
        // it stored false.
        assertFalse(prefs().contains("login"));
        assertFalse(prefs().contains("pref_email"));
        assertFalse(prefs().getBoolean("first_launch", true));
    }

    @Test
    public void resetPasswordFromProfileSendsMail() {
        startMenu();
        drawer("Your Profile");
        Dialog dialog = tap(R.id.reset_pswd_notlogin);
        ((EditText) dialog.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        dialog.findViewById(R.id.submit).performClick();
        // A valid address closes the dialog at once, before the server's reply arrives as a toast.
        assertFalse(dialog.isShowing());
        waitForToast("Successfully send to mail");
    }

    @Test
    public void resetPasswordBlankUnknownLostAndOffline() {
        startMenu();
        drawer("Your Profile");
        Dialog dialog = tap(R.id.reset_pswd_notlogin);
        EditText field = dialog.findViewById(R.id.reset_pwd);
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Email field is blank", toast());
        // A blank field is refused locally and the dialog stays open for another try.
        assertTrue(dialog.isShowing());

        field.setText("tD-nobody@example.com");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast("Sorry, that is incorrect");

        serverDown();
        // A fresh dialog is opened for each remaining case.
        dialog = tap(R.id.reset_pswd_notlogin);
        ((EditText) dialog.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast("Please try again");

        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog = tap(R.id.reset_pswd_notlogin);
        ((EditText) dialog.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("No internet connection", toast());
        // With no network the request is not sent and the dialog stays open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void appInformationShowsLatestVersionOrUpdateNotesWithStoreLink() {
        startMenu();
        // The server's version must be stored before App Information opens, since that screen
        // compares against it.
        waitFor("server version", () -> prefs().contains("app_version"));
        drawer("Your Profile");
        tap(R.id.lay_app_info1);
        assertEquals("App Information", header());
        assertEquals("Version 1.0", text(R.id.textViewId));
        assertEquals("This is latest version", text(R.id.textUpdateInfo));
        view(R.id.imageViewUpdate).performClick();
        assertEquals("You already have a latest version",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A stored server version other than this build's offers its notes and the store.
        prefs().edit().putString("app_version", "2.0").commit();
        drawer("Your Profile");
        tap(R.id.lay_app_info1);
        assertEquals(NOTES, text(R.id.textUpdateInfo));
        view(R.id.imageViewUpdate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(NOTES, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which starts the store page for this package.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lanvivo.CafeIndiya",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }
}
