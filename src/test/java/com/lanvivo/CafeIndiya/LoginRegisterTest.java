/*
 * Tests the profile screens reached from "Your Profile" in the drawer: registering, logging in,
 * resetting a password and updating details. Each test fills the shown fragment's fields, taps a
 * button and then checks either the validation dialog, read by check(), or the toast and the
 * values stored in the default SharedPreferences. The checks on each form run in a fixed order, so
 * each case below varies one field on top of the fields that already passed.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterTest extends Host {
    /**
     * Shown both for "coffeecup", which has no digit, and for "latte", which is only five
     * characters long.
     */
    static final String PASSWORD_RULE = "Password must be 6 characters long. Password must contain at least 1 number.";

    View view(int id) {
        return shown().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Idles the main looper so that dialogs and screens opened by the click exist before the next
     * step.
     */
    void tap(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    static String check() {
        // Validation messages are read from the R.id.text view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Opens the profile menu from the drawer, taps one of its rows and checks that the header
     * shows the expected title.
     */
    void openProfileRow(int row, String header) {
        startMenu();
        drawer("Your Profile");
        tap(row);
        assertEquals(header, header());
    }

    void pickGender(int which) {
        // The gender picker's custom view is a NumberPicker; as the tests below show, value 0 is
        // stored as "Male" and value 1 as "Female".
        tap(R.id.gender);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(dialog).getView()).setValue(which);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void save(String first, String last, String email, String password, String confirm) {
        type(R.id.editfirstname, first);
        type(R.id.editlastname, last);
        type(R.id.editemailaddress, email);
        type(R.id.editpassword, password);
        type(R.id.confrm_password, confirm);
        tap(R.id.profile_updatebutton);
    }

    void login(String email, String password) {
        type(R.id.editemailaddress, email);
        type(R.id.editpassword, password);
        tap(R.id.profilelogin);
    }

    @Test
    public void registerCreatesAccountAndCountsAsLoggedIn() {
        openProfileRow(R.id.create_acc, "Register");
        pickGender(0);
        // A matching password with a digit and six or more characters passes every check.
        save("Tara", "Tester", "tD-register@example.com", "coffee1", "coffee1");
        waitForToast("Successfully updated ");
        // Registering counts as a login, stores the entered name, email and gender, and keeps an
        // ulogin_id.
        assertTrue(prefs().getBoolean("login", false));
        assertTrue(prefs().getBoolean("register_login", false));
        assertEquals("Tara", prefs().getString("pref_name", null));
        assertEquals("tD-register@example.com", prefs().getString("pref_email", null));
        assertEquals("Male", prefs().getString("pref_gender", null));
        assertTrue(prefs().contains("ulogin_id"));
    }

    @Test
    public void firstLaunchRegisterButtonOpensRegisterForm() {
        // Calling startMenu(Intent) directly skips setting first_launch to false, so the
        // first-launch alert appears, and its positive button opens the register form.
        startMenu(new Intent(RuntimeEnvironment.getApplication(), MenuNew.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ProfileRegisterFragment);
        assertEquals("Register", header());
    }

    @Test
    public void registerFormChecksAndTakenEmail() {
        openProfileRow(R.id.create_acc, "Register");
        // The checks run in this order: blank fields, then gender, email, the password rule and
        // finally whether the passwords match.
        save("Tara", "", "tD-checks@example.com", "coffee1", "coffee1");
        assertEquals("Field is blank", check());
        save("Tara", "Tester", "tD-checks@example.com", "coffee1", "coffee1");
        assertEquals("Please select gender", check());
        pickGender(1);
        save("Tara", "Tester", "tD-checks.example.com", "coffee1", "coffee1");
        assertEquals("Invalid email.", check());
        save("Tara", "Tester", "tD-checks@example.com", "coffeecup", "coffeecup");
        assertEquals(PASSWORD_RULE, check());
        // A password that breaks the rule clears the password field.
        assertEquals("", text(R.id.editpassword));
        save("Tara", "Tester", "tD-checks@example.com", "coffee1", "coffee2");
        assertEquals("Password not matching", check());

        // An email another device registered is refused and nobody is logged in.
        save("Anna", "Baker", "anna@example.com", "latte123", "latte123");
        waitForToast("Already Register");
        assertFalse(prefs().getBoolean("login", false));
    }

    @Test
    public void loginStoresProfileAndVisitCount() {
        openProfileRow(R.id.cust_login, "Login");
        login("anna@example.com", "latte123");
        waitForToast("Login Successfully");
        assertTrue(prefs().getBoolean("login", false));
        // The stored username and ulogin_id come from the seeded account, and MenuNew is started
        // again afterwards.
        assertEquals("Anna", prefs().getString("username", null));
        assertEquals("1", prefs().getString("ulogin_id", null));
        assertEquals(MenuNew.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The visit count is stored later by a separate request, so it is polled for.
        waitFor("visit count", () -> prefs().contains("Count"));
    }

    @Test
    public void loginChecksWrongPasswordAndLostReset() {
        openProfileRow(R.id.cust_login, "Login");
        login("", "latte123");
        assertEquals("Field is blank", check());
        login("anna.example.com", "latte123");
        assertEquals("Invalid email", check());
        login("anna@example.com", "latte");
        assertEquals(PASSWORD_RULE, check());
        // The reset password link becomes visible after the password rule fails.
        assertEquals(View.VISIBLE, view(R.id.reset_password).getVisibility());

        login("anna@example.com", "wrong99");
        // A wrong password shows "Sorry, that is incorrect" and then "Please Register First.", and
        // showedToast finds the first of the two.
        waitForToast("Please Register First.");
        assertTrue(ShadowToast.showedToast("Sorry, that is incorrect"));
        assertFalse(prefs().getBoolean("login", false));

        serverDown();
        // With the server stopped, the reset request from the dialog ends in "Please try again".
        tap(R.id.reset_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast("Please try again");
    }

    @Test
    public void registerOnDeviceWithoutTelephony() {
        // Registering still succeeds with no device id.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        openProfileRow(R.id.create_acc, "Register");
        pickGender(0);
        save("Tess", "Tablet", "tD-tablet@example.com", "coffee1", "coffee1");
        waitForToast("Successfully updated ");
    }

    @Test
    public void updateProfileWithPickersSendsChangedDetails() {
        // A user registered from this device, as registering stores it.
        prefs().edit().putBoolean("login", true).putBoolean("register_login", true)
                .putString("pref_name", "Tara").putString("pref_lastname", "Tester")
                .putString("pref_email", "tD-update@example.com").putString("pref_gender", "Male")
                .putString("pref_password", "coffee1").putString("pref_confirm_password", "coffee1").commit();
        // The Update Profile form opens filled from the pref_ values seeded above.
        openProfileRow(R.id.update_detail, "Update Profile");
        assertEquals("tD-update@example.com", text(R.id.editemailaddress));
        assertEquals("Male", text(R.id.gender));

        type(R.id.editfirstname, "Tamsin");
        pickGender(1);
        tap(R.id.editTextDOB);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so (1991, 4, 7) is 7 May 1991, shown day first as
        // "07/05/1991".
        date.updateDate(1991, 4, 7);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07/05/1991", text(R.id.editTextDOB));

        tap(R.id.profile_updatebutton);
        waitForToast("Successfully updated ");
        // An update is stored under its own prefupdate_ keys with update_login set, while the
        // birth date goes to pref_dob.
        assertTrue(prefs().getBoolean("update_login", false));
        assertEquals("Tamsin", prefs().getString("prefupdate_name", null));
        assertEquals("Female", prefs().getString("prefupdate_gender", null));
        assertEquals("07/05/1991", prefs().getString("pref_dob", null));
    }
}
