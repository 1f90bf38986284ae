/*
 * Checks that drawer entries open their links. "See Menu + Order" leaves the app with a browser
 * intent. "Visit Website" and the two custom entries, named by the server, show fragments whose
 * WebView has loaded the expected address. The custom entries must also keep working after a
 * second menu has been started on top.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvivo.CafeIndiya.webview.CustomLink_oneFragment;
import com.lanvivo.CafeIndiya.webview.CustomLink_twoFragment;
import com.lanvivo.CafeIndiya.webview.VisitwebsiteFragment;

import org.junit.Test;

public class WebLinksTest extends Host {

    private String loaded() {
        // Reads the last URL loaded into webView1 of the shown view.
        return shadowOf((WebView) shown().getView().findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void seeMenuOpensTheBookingLinkInTheBrowser() {
        startMenu();
        drawer("See Menu + Order");
        // This entry starts an ACTION_VIEW intent instead of showing a fragment.
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://book.example.com/cafe", browser.getDataString());
    }

    @Test
    public void visitWebsiteShowsTheWebsiteInTheApp() {
        startMenu();
        drawer("Visit Website");
        assertTrue(shown() instanceof VisitwebsiteFragment);
        assertEquals("Visit Website", header());
        assertEquals("https://www.example.com/cafe", loaded());
    }

    @Test
    public void customMenusNamedByTheServerOpenTheirLinks() {
        startMenu();
        drawer("Events");
        assertTrue(shown() instanceof CustomLink_oneFragment);
        assertEquals("Events", header());
        assertEquals("https://www.example.com/cafe/events", loaded());

        drawer("Catering");
        assertTrue(shown() instanceof CustomLink_twoFragment);
        assertEquals("https://www.example.com/cafe/catering", loaded());

        // A second menu on top (opened from a notification) loads the names again; back on
        // this one, its entries still open their links.
        MenuNew first = menu;
        // startMenu points menu at the new instance; the next line points it back, so drawer acts
        // on the first menu again.
        startMenu();
        menu = first;
        drawer("Events");
        assertTrue(shown() instanceof CustomLink_oneFragment);
    }
}
