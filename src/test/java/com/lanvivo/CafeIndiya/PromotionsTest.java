/*
 * Robolectric tests for the Promotions list and Special Offers, online and offline. The offline
 * test loads the offers once while connected, then cuts the network and checks that both lists
 * come from that earlier load with a no-connection toast. PROMOTIONS and OFFERS give the rows in
 * display order and are shared with ReferralAndOffersTest.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PromotionsTest extends Host {

    static final List<String> PROMOTIONS =
            Arrays.asList("Coffee Club", "Cake Lovers", "Customer Referral", "Special Offers");
    static final List<String> OFFERS = Arrays.asList("Breakfast deal", "Afternoon tea");

    @Test
    public void promotionsListLevelsReferralAndOffers() {
        startMenu();
        menu.findViewById(R.id.mLinearLayPromotion).performClick();
        // The list fills after a load, so the wait holds until all four rows are present.
        waitFor("levels", () -> rows(R.id.listView, R.id.titl).size() == 4);
        assertEquals(PROMOTIONS, rows(R.id.listView, R.id.titl));
        assertEquals("Promotions", header());
    }

    @Test
    public void offlinePromotionsAndOffersComeFromTheLastLoad() {
        startMenu();
        promotion("Special Offers");
        // Loading offers while online leaves a last load for the offline part to show.
        waitFor("offers", () -> shown() instanceof SpecialOfferFragment && !rows(R.id.listView, R.id.title).isEmpty());

        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.mLinearLayPromotion).performClick();
        waitFor("promotions", () -> shown() instanceof PromotionFragment);
        assertEquals(PROMOTIONS, rows(R.id.listView, R.id.titl));
        assertEquals("No internet connection", toast());
        promotion("Special Offers");
        waitFor("offers", () -> shown() instanceof SpecialOfferFragment);
        assertEquals(OFFERS, rows(R.id.listView, R.id.title));
        // Index 1 is the second offer, the afternoon tea.
        assertEquals("Two teas and two cakes for 8.00, weekdays 2pm to 5pm.", rows(R.id.listView, R.id.details).get(1));
    }
}
