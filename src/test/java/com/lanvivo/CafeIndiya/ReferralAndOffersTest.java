/*
 * Robolectric tests for the Customer Referral form and the Special Offers list reached from
 * Promotions. send fills the six form fields in FIELDS order from its arguments and taps send, and
 * assertRed then checks which field got the redout background. What the server received is read by
 * reflection from VenueServer's private static referrals field and matched on JSON fragments. The
 * offers checks reuse PromotionsTest.OFFERS.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;

import stubserver.VenueServer;

public class ReferralAndOffersTest extends Host {

    /**
     * Order must match the arguments to send: the sender's name, email and phone, then the
     * friend's.
     */
    static final int[] FIELDS = {R.id.yourname, R.id.youremail, R.id.yourtelephone,
            R.id.friendsname, R.id.friendsemail, R.id.friendstelephone};

    @Test
    public void specialOffersListsOffers() {
        startMenu();
        promotion("Special Offers");
        waitFor("offers", () -> shown() instanceof SpecialOfferFragment && !rows(R.id.listView, R.id.title).isEmpty());
        assertEquals(PromotionsTest.OFFERS, rows(R.id.listView, R.id.title));
        assertEquals("Coffee and a croissant for 3.50 before 10am.", rows(R.id.listView, R.id.details).get(0));
        assertEquals("Special Offers", header());
    }

    @Test
    public void referralSendsFriendsPage() {
        startMenu();
        promotion("Customer Referral");
        assertEquals("Customer Referral", header());
        assertEquals("Recommend a friend and you both get a free coffee.",
                ((TextView) field(R.id.recmnd_top)).getText().toString());
        send("Priya", "priya@example.com", "0777", "Tom Referred", "tom@example.com", "0788");
        waitForToast("Successfully Recommend");
        // A successful send clears the form.
        assertEquals("", field(R.id.yourname).getText().toString());
        // The received body is checked for JSON key and value pairs of the friend's name and the
        // sender's email.
        assertTrue(referrals().contains("\"f_name\":\"Tom Referred\""));
        assertTrue(referrals().contains("\"my_email\":\"priya@example.com\""));

        // A lost connection is said, and the form keeps what was typed.
        serverDown();
        send("Priya", "priya@example.com", "0777", "Sam", "sam@example.com", "0799");
        waitForToast("Please try again");
        // After a failed send the typed values stay in the form.
        assertEquals("Sam", field(R.id.friendsname).getText().toString());
    }

    @Test
    public void referralOutlinesTheFirstWrongFieldInRed() {
        startMenu();
        promotion("Customer Referral");
        assertRed(R.id.yourname, "", "", "", "", "", "");
        // Each case fills every field before the target correctly, so the target is the first
        // wrong one, for example an email with nothing after the at sign.
        assertRed(R.id.youremail, "Priya", "priya@", "0777", "Tom", "tom@example.com", "0788");
        assertRed(R.id.yourtelephone, "Priya", "priya@example.com", "", "Tom", "tom@example.com", "0788");
        assertRed(R.id.friendsemail, "Priya", "priya@example.com", "0777", "Tom", "tom.example.com", "0788");
        assertRed(R.id.friendstelephone, "Priya", "priya@example.com", "0777", "Tom", "tom@example.com", "");
        // Every case has a wrong field, so no send succeeds.
        assertNotEquals("Successfully Recommend", toast());
    }

    TextView field(int id) {
        return shown().getView().findViewById(id);
    }

    void send(String... values) {
        // Fewer than six values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) field(FIELDS[i])).setText(values[i]);
        }
        shown().getView().findViewById(R.id.sendbtn).performClick();
    }

    void assertRed(int id, String... values) {
        send(values);
        assertEquals(R.drawable.redout, shadowOf(field(id).getBackground()).getCreatedFromResId());
    }

    /** What the server replacement has received on friends.php. */
    static String referrals() {
        try {
            Field f = VenueServer.class.getDeclaredField("referrals");
            f.setAccessible(true);
            // String.valueOf turns an unset field into "null", so contains checks return false
            // instead of throwing.
            return String.valueOf(f.get(null));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void specialOffersCloseTheirLoadingDialogWhenTheServerIsDown() {
        startMenu();
        serverDown();
        // A failing load must end with the no-connection message.
        failsWith("No internet connection", () -> promotion("Special Offers"));
    }
}
