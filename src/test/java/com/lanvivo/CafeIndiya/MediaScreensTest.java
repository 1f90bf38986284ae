/*
 * Robolectric tests for the gallery, team, photo viewer and social media screens, each opened from
 * the menu drawer. Gallery and team taps are checked by popping the next activity the menu started
 * and reading the static PhotoViewActivity.mUrl it is given. The photo viewer is driven with
 * synthetic two-finger MotionEvents from pinch, comparing the image matrix's x scale before and
 * after. Offline cases null the active network and expect a toast, and serverDown cases expect the
 * same texts through failsWith.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvivo.CafeIndiya.utility.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaScreensTest extends Host {

    /**
     * Pops the next started activity from the menu's queue, so each call consumes one start, and
     * asserts it is PhotoViewActivity.
     */
    void checkPhotoViewStarted() {
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void galleryTapOpensThePhoto() {
        startMenu();
        drawer("Gallery");
        GridView grid = menu.findViewById(R.id.GalleryGrid);
        waitFor("gallery", () -> grid.getAdapter() != null);
        // Three images load; tapping the second, index 1, must open the photo whose URL ends in
        // gallery2.png.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        checkPhotoViewStarted();
        assertTrue(PhotoViewActivity.mUrl, PhotoViewActivity.mUrl.endsWith("/gallery2.png"));
    }

    @Test
    public void meetTheTeamShowsEachMemberAndTheirPhoto() {
        startMenu();
        drawer("Meet The Team");
        ExpandableListView list = menu.findViewById(R.id.meetTheTeamListView);
        waitFor("team", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 2 is the third team member; its first child row holds the description and opens
        // that member's photo.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("Lucy", InfoScreensTest.text(adapter.getGroupView(2, false, null, list), R.id.meet_the_team_header_title));
        View child = adapter.getChildView(2, 0, true, null, list);
        assertEquals("Runs the Market Square cafe.", InfoScreensTest.text(child, R.id.meet_the_team_description));
        child.performClick();
        checkPhotoViewStarted();
        assertTrue(PhotoViewActivity.mUrl, PhotoViewActivity.mUrl.endsWith("/team3.png"));
    }

    /**
     * Builds a touch event with two pointers at y 200: pointer id 0 at left and pointer id 1 at
     * right.
     */
    static MotionEvent pinch(int action, float left, float right) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        coords[0].x = left;
        coords[1].x = right;
        coords[0].y = coords[1].y = 200;
        // ACTION_DOWN carries only the first pointer, since the second finger lands in a later
        // ACTION_POINTER_DOWN; every other action carries both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoViewZoomsWithAPinchAndCloses() {
        PhotoViewActivity.mUrl = "http://127.0.0.1:1/none.png";
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class).setup().get();
        TouchImageView image = photo.findViewById(R.id.imageView);
        // The fitted matrix is captured before any touch so the zoom can be measured against it.
        float[] fit = new float[9];
        image.getImageMatrix().getValues(fit);
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 100, 0));
        // The second finger goes down as pointer index 1, shifted into the action's index bits,
        // leaving the fingers 200 apart.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        // Ten moves take the right finger from 330 to 600, so the gap grows from 200 to 500, a 2.5
        // times spread, which must yield more than 1.5 times the fitted scale.
        for (float right = 330; right <= 600; right += 30) {
            image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100, right));
        }
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        assertTrue("zoom " + m[Matrix.MSCALE_X] / fit[Matrix.MSCALE_X], m[Matrix.MSCALE_X] > 1.5f * fit[Matrix.MSCALE_X]);

        photo.findViewById(R.id.imageViewClose).performClick();
        assertTrue(photo.isFinishing());
    }

    /**
     * Each row is inflated afresh and its social_text read, giving the network names in list
     * order.
     */
    List<String> socialRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(InfoScreensTest.text(list.getAdapter().getView(i, null, list), R.id.social_text));
        }
        return rows;
    }

    @Test
    public void socialMediaOpensEachNetworkInAWebViewAndComesBack() {
        startMenu();
        // The stored links must be present before the screen opens, since rows are built from
        // them.
        waitFor("social links", () -> !prefs().getString("youtube", "").isEmpty() && !prefs().getString("s_facebook", "").isEmpty());
        drawer("Social Media");
        List<String> names = Arrays.asList("Facebook", "Twitter", "Instagram", "Google+", "Pinterest", "YouTube");
        // Link host names run parallel to names, so for example Google+ must load the page built
        // from "plus".
        String[] links = {"facebook", "twitter", "instagram", "plus", "pinterest", "youtube"};
        assertEquals(names, socialRows(menu.findViewById(R.id.listView)));
        for (int i = 0; i < names.size(); i++) {
            // The list is looked up again each pass because going back shows a new
            // SocialMediaFragment.
            ListView list = menu.findViewById(R.id.listView);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // Idling runs the fragment change the click queued before the header and web view are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names.get(i), header());
            assertEquals("https://" + links[i] + ".example.com/cafe", shadowOf((WebView) menu.findViewById(R.id.webView1)).getLastLoadedUrl());
            MenuNew.imageViewBack.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SocialMediaFragment.class, shown().getClass());
            assertEquals("Social Media", header());
        }
        // A network without a link gets no row.
        prefs().edit().putString("pinterest", "").commit();
        // Reopening the screen rebuilds the rows from the edited prefs.
        drawer("Social Media");
        assertEquals(Arrays.asList("Facebook", "Twitter", "Instagram", "Google+", "YouTube"),
                socialRows(menu.findViewById(R.id.listView)));
    }

    @Test
    public void galleryAndTeamSayTheyNeedTheInternet() {
        startMenu();
        // A null active network makes ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer("Gallery");
        assertEquals("Please connect to the internet for the image gallery.", toast());
        drawer("Meet The Team");
        assertEquals("Connect to the internet for the team page.", toast());
    }

    @Test
    public void galleryAndTeamCloseTheirLoadingDialogWhenTheServerIsDown() {
        startMenu();
        serverDown();
        failsWith("Please connect to the internet for the image gallery.", () -> drawer("Gallery"));
        failsWith("Connect to the internet for the team page.", () -> drawer("Meet The Team"));
    }
}
