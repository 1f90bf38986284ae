/*
 * Tests the drawer's information screens (About Us, Contact Us, Opening Hours, Price List, Meet
 * The Team, Gallery) against the stub VenueServer's data. Each screen is tested first online and
 * then in one of three other states: with no active network, with the server stopped, or on a
 * suspended device. Texts are read from views inside frame_maincontainer. The offline tests load a
 * screen once online and then open it again with no network, expecting a toast while the earlier
 * data stays on screen.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends Host {

    void offline() {
        // Setting a null active network makes the app's connectivity check fail while the server
        // still runs, which differs from serverDown(), where the request itself fails.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    String text(int id) {
        // Searching only inside the main container keeps ids in the header or drawer from
        // matching.
        return text(menu.findViewById(R.id.frame_maincontainer), id);
    }

    void checkAboutTexts() {
        assertEquals("A small cafe with two locations, fresh coffee, chai and homemade cakes.", text(R.id.abouttext));
        assertEquals("Call us or drop in any day of the week.", text(R.id.contact_text));
        assertEquals("Sample venue data for the local test server.", text(R.id.App_infor_text));
    }

    @Test
    public void aboutUsShowsServerTextsAndKeepsThemOffline() {
        startMenu();
        drawer("About Us");
        assertEquals("About Us", header());
        // The texts arrive from the server asynchronously, so the heading is polled before the
        // other three texts are checked.
        waitFor("about texts", () -> text(R.id.abouttextheading).equals("Welcome to Cafe Indiya"));
        checkAboutTexts();

        offline();
        // With no network, opening the screen again only shows a toast, and the asserts below
        // expect the texts loaded online to remain.
        drawer("About Us");
        assertEquals("No internet connection", toast());
        assertEquals("Welcome to Cafe Indiya", text(R.id.abouttextheading));
        checkAboutTexts();
    }

    /**
     * Fills the four fields and taps send without idling, so a validation dialog can be read right
     * after.
     */
    void fillContact(String name, String email, String phone, String message) {
        ((EditText) menu.findViewById(R.id.editTextName)).setText(name);
        ((EditText) menu.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) menu.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) menu.findViewById(R.id.editTextMessage)).setText(message);
        menu.findViewById(R.id.imageViewSend).performClick();
    }

    String dialogText() {
        // The validation message sits in the R.id.text view of the latest dialog's window.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
    }

    @Test
    public void contactUsSendsTheMessage() {
        startMenu();
        drawer("Contact Us");
        fillContact("Tom", "tom@example.com", "07700900123", "Do you have vegan cakes?");
        waitForToast("Successfully sent");
        // A sent message ends with MenuNew being started again.
        assertEquals(MenuNew.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsChecksEveryFieldAndTheNetwork() {
        startMenu();
        drawer("Contact Us");
        // Each row holds name, email, phone, message and the expected message, with exactly one
        // field wrong; for example "tom@example" has no dot after the @ and gives "Invalid
        // email.".
        String[][] cases = {{"", "tom@example.com", "1", "Hi", "Field is blank"},
                {"Tom", "", "1", "Hi", "Field is blank"}, {"Tom", "tom@example", "1", "Hi", "Invalid email."},
                {"Tom", "tom@example.com", "", "Hi", "Field is blank"}, {"Tom", "tom@example.com", "1", "", "Field is blank"}};
        for (String[] c : cases) {
            // The reset makes dialogText() read only the dialog opened by this case.
            ShadowDialog.reset();
            fillContact(c[0], c[1], c[2], c[3]);
            // The joined row serves as the failure message, naming the case that failed.
            assertEquals(String.join("|", c), c[4], dialogText());
        }
        // With the server stopped, valid input passes the checks and the failed request ends in
        // the "Please try again" toast.
        serverDown();
        fillContact("Tom", "tom@example.com", "1", "Hi");
        waitForToast("Please try again");
        ShadowDialog.reset();
        // With no network the toast comes at once, and because dialogs were reset just before, the
        // null below shows that no dialog opened at all.
        offline();
        fillContact("Tom", "tom@example.com", "1", "Hi");
        assertEquals("No internet connection", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void openingHoursListLocationsWithTheirWeekAndExpandOnTap() {
        startMenu();
        drawer("Opening Hours");
        ListView list = menu.findViewById(R.id.expListView);
        waitFor("opening hours", () -> list.getAdapter() != null);
        // Two locations come from the server, and the first one holds seven day rows.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Cafe Indiya High Street", text(first, R.id.mTextViewUserName));
        assertEquals("Closed on bank holidays", text(first, R.id.txtDay8));
        LinearLayout days = first.findViewById(R.id.linearDay);
        assertEquals(7, days.getChildCount());
        // Child 3 of the day rows is the fourth day, Thursday, and its day and time texts are
        // joined with a space.
        assertEquals("Thursday 08:00 - 20:00", text(days.getChildAt(3), R.id.txtDay) + " " + text(days.getChildAt(3), R.id.txTime));
        // Only the first location starts expanded.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll2).getVisibility());

        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Cafe Indiya Market Square", text(second, R.id.mTextViewUserName));
        assertEquals(View.GONE, second.findViewById(R.id.ll2).getVisibility());
        second.findViewById(R.id.ll1).performClick();
        // Passing the old row back as convertView shows the state after the tap on ll1, with the
        // second location now expanded.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, second, list).findViewById(R.id.ll2).getVisibility());
    }

    void checkPrices(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Cakes", text(adapter.getGroupView(1, false, null, list), R.id.header_title));
        assertEquals(2, adapter.getChildrenCount(1));
        View child = adapter.getChildView(1, 0, false, null, list);
        assertEquals("Carrot cake \u00a33.00", text(child, R.id.service_name) + " " + text(child, R.id.service_price));
        assertEquals(3, adapter.getChildrenCount(0));
    }

    @Test
    public void priceListGroupsPricesByLevelAndKeepsThemOffline() {
        startMenu();
        drawer("Price List");
        ExpandableListView list = menu.findViewById(R.id.PriceListView);
        waitFor("price list", () -> list.getExpandableListAdapter() != null);
        checkPrices(list);

        offline();
        drawer("Price List");
        assertEquals("Connect to the internet for latest price list", toast());
        // The list is looked up again because opening the screen again replaces the fragment and
        // its views.
        checkPrices(menu.findViewById(R.id.PriceListView));
    }

    @Test
    public void suspendedAccountGetsNoPricesOrTeam() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("111111111111111");
        startMenu();
        waitFor("suspension", () -> "1".equals(prefs().getString("suspended", "")));
        for (String title : new String[] {"Price List", "Meet The Team"}) {
            ShadowToast.reset();
            drawer(title);
            assertEquals(title, "Account Suspended", toast());
        }
        // The suspended device is never given a team list adapter.
        assertNull(((ExpandableListView) menu.findViewById(R.id.meetTheTeamListView)).getExpandableListAdapter());
    }

    @Test
    public void infoScreensCloseTheirLoadingDialogWhenTheServerIsDown() {
        startMenu();
        // Each screen opens with the server stopped; failsWith waits for its loading dialog to
        // close and then checks the toast.
        serverDown();
        failsWith("No internet connection", () -> drawer("About Us"));
        failsWith("No internet connection", () -> drawer("Opening Hours"));
        failsWith("Connect to the internet for latest price list", () -> drawer("Price List"));
    }

    @Test
    public void listsShownAgainFromTheBackStackHoldEachItemOnce() {
        startMenu();
        String[] titles = {"Price List", "Meet The Team", "Gallery"};
        int[] lists = {R.id.PriceListView, R.id.meetTheTeamListView, R.id.GalleryGrid};
        int[] counts = {2, 3, 3};
        FragmentManager fm = menu.getSupportFragmentManager();
        for (int i = 0; i < titles.length; i++) {
            drawer(titles[i]);
            for (int round = 0; round < 2; round++) {
                if (round == 1) {
                    // Round 1 covers the screen with an empty Fragment on the back stack and pops
                    // it straight away, so the screen rebuilds its view.
                    fm.beginTransaction().replace(R.id.frame_maincontainer, new Fragment()).addToBackStack(null).commit();
                    fm.popBackStackImmediate();
                }
                // The list is looked up again in each round, since round 1 gives it a new view.
                AdapterView<?> list = menu.findViewById(lists[i]);
                waitFor(titles[i], () -> list.getAdapter() != null);
                assertEquals(titles[i], counts[i], list.getAdapter().getCount());
            }
        }
    }
}
