/*
 * Checks how the app starts and what the main screen does. The launcher intent leads to
 * SplashScreen, which starts MenuNew; its header, drawer titles and first-launch alert are then
 * asserted. It also checks that destroying MenuNew ends the Timer thread it started, and that a
 * disabled GPS provider brings up the settings prompt.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Set;

public class StartTest extends Host {

    @Test
    public void splashOpensMenuWithHeaderDrawerAndServerSwitches() {
        // The launcher starts the manifest's launcher activity, as Android does.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the intent it polls for. getNextStartedActivity
        // consumes the intent, so it must be kept on the first non-null read.
        waitFor("MenuNew", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MenuNew.class.getName(), next[0].getComponent().getClassName());

        startMenu(next[0]);
        // The README's start command runs this test: it prints what the main screen shows.
        System.out.println("Header: " + header() + "\nDrawer: " + drawerTitles());
        assertEquals(menu.getString(R.string.app_name), header());
        assertEquals(Arrays.asList("See Menu + Order", "Last Minute Times", "Reviews", "Gallery",
                "Meet The Team", "Social Media", "Price List", "About Us", "Events", "Catering",
                "Contact Us", "Opening Hours", "Visit Website", "Personal Message", "Your Profile"),
                drawerTitles());
        // The first launch asks to register or log in.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Please register or login"));
    }

    @Test
    public void aClosedMenuStopsPolling() {
        // Taking a snapshot before the build means only a thread created by MenuNew's setup is
        // picked. java.util.Timer names its threads "Timer-" plus a number by default.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MenuNew> controller = Robolectric.buildActivity(MenuNew.class).setup();
        Thread poll = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        controller.pause().stop().destroy();
        // Passes only once the timer thread has ended after destroy.
        waitFor("the 30 s poll to stop", () -> !poll.isAlive());
    }

    @Test
    public void gpsOffShowsTheSettingsPrompt() {
        // The provider is disabled before startMenu, so the check made while the menu starts sees
        // GPS as off.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startMenu();
        assertEquals("GPS is not enabled. Do you want to go to settings menu?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
