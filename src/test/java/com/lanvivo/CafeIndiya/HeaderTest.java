/*
 * Tests the header bar of MenuNew: the menu icon opens and closes the drawer, the home icon
 * restarts MenuNew only from another screen, and a suspended device is stopped with a toast on
 * each header and bottom-bar button. Taps run through tap(), which idles the main looper so that
 * the posted work of each click finishes before the asserts.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HeaderTest extends Host {

    /** The drawer once its slide has settled (frames run by hand: nothing draws here). */
    private boolean drawerOpen() {
        DrawerLayout layout = menu.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so 40 steps of 20 ms (800 ms in all) each advance the
        // looper and call computeScroll to move the drawer's slide forward.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        // The list_slidermenu panel is the drawer child whose open state is read.
        return layout.isDrawerOpen(menu.findViewById(R.id.list_slidermenu));
    }

    private void tap(int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensAndClosesDrawerAndHomeRestartsMenu() {
        startMenu();
        tap(R.id.imageViewMenu);
        assertTrue(drawerOpen());
        tap(R.id.imageViewMenu);
        assertFalse(drawerOpen());

        // Already home: nothing restarts.
        tap(R.id.imageViewHome);
        // From the home screen, home starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Moving to About Us first makes home start a new MenuNew and finish this one.
        drawer("About Us");
        tap(R.id.imageViewHome);
        assertEquals(MenuNew.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void suspendedAccountIsBlockedOnHomeMenuCallAndCheckingScreens() {
        // This device id differs from Host.DEVICE, and with it the app stores "suspended" as "1".
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("111111111111111");
        startMenu();
        // The buttons are tapped only after the flag is stored, because the blocking asserted
        // below depends on it.
        waitFor("suspension", () -> "1".equals(prefs().getString("suspended", "")));

        for (int id : new int[] {R.id.imageViewHome, R.id.imageViewMenu, R.id.mLinearLayCall,
                R.id.mLinearLayMap, R.id.mLinearLayNotification, R.id.mLinearLayPromotion}) {
            // After a reset, a tap that shows no toast leaves toast() null, so a toast from an
            // earlier tap in the loop can't pass the assert.
            ShadowToast.reset();
            tap(id);
            assertEquals("Account Suspended", toast());
        }
        assertFalse(drawerOpen());
        assertFalse(shown() instanceof CallFragment);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
