/*
 * Robolectric tests of the local data layer. They cover date alerts that DateService stores and
 * that are listed among the server's messages, the events table read through EventDataSource, and
 * the dropdown adapter's reuse of rows. Each test sets up its state directly, through preferences,
 * a started service or rows added by hand, then checks what the reader or the screen returns.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.adapter.Dropdown_Adapter;
import com.lanvivo.CafeIndiya.alarm.DateService;
import com.lanvivo.CafeIndiya.db.Event;
import com.lanvivo.CafeIndiya.db.EventDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataLayerTest extends Host {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Personal Message rows, null while the list is loading. */
    private List<String> messages() {
        ListView list = shown().getView().findViewById(R.id.listViewMessage);
        // No adapter means loading hasn't finished; the test waits until this returns something
        // other than null.
        if (list.getAdapter() == null) return null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.titl));
        }
        return texts;
    }

    @Test
    public void dateAlertIsListedBesideServerMessagesAndKeptOnReload() {
        // commit writes at once, so the service started next sees the alert text.
        prefs().edit().putString("date_alert", "Your card expires soon").commit();
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        Robolectric.buildService(DateService.class, new Intent(app, DateService.class)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The menu starts only after notification id 10 has been posted.
        waitFor("date alert", () -> shadowOf(nm).getNotification(10) != null);

        startMenu();
        // Opening the list twice checks that a reload neither duplicates nor drops either message:
        // each must appear exactly once both times.
        for (int load = 0; load < 2; load++) {
            drawer("Personal Message");
            waitFor("messages", () -> messages() != null);
            assertEquals(1, Collections.frequency(messages(), "Your card expires soon"));
            assertEquals(1, Collections.frequency(messages(), "A free coffee is waiting on your next visit."));
            // Newest first: the date alert of today comes before the server's older messages.
            assertEquals("Your card expires soon", messages().get(0));
        }
    }

    @Test
    public void eventsTableGivesOneRowPerTypeAndThePlacesNewestEnter() {
        EventDataSource events = new EventDataSource(app);
        // Four rows: two types, with "enter" at High Street twice on different dates.
        events.create("enter", "01/11/2024", "High Street", "0");
        events.create("exit", "01/11/2024", "High Street", "0");
        long last = events.create("enter", "02/11/2024", "High Street", "0");
        events.create("enter", "02/11/2024", "Market Square", "0");
        // Closes the writer before the reads, and each read uses a new data source.
        events.close();

        List<String> types = new ArrayList<>();
        for (Event event : new EventDataSource(app).getEvents()) types.add(event.getType());
        // Sorted so the comparison does not depend on the order getEvents returns; the expected
        // result has one entry per type.
        Collections.sort(types);
        assertEquals(Arrays.asList("enter", "exit"), types);
        // Expects the id of the later "enter" at High Street, not the earlier one and not the
        // "exit".
        assertEquals(last, new EventDataSource(app).getEvents("High Street").getId());
        // A place with no events gives null, not an empty event.
        assertNull(new EventDataSource(app).getEvents("Nowhere"));
    }

    @Test
    public void dropdownAdapterShowsOneRowPerItemAndRebindsRecycledRows() {
        Dropdown_Adapter adapter = new Dropdown_Adapter(app, new ArrayList<>(Arrays.asList("Male", "Female")));
        FrameLayout parent = new FrameLayout(app);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, parent);
        assertEquals("Female", text(row, R.id.textView));
        // Passing the row back as convertView must return the same view, rebound to the new
        // position's text.
        assertEquals(row, adapter.getView(0, row, parent));
        assertEquals("Male", text(row, R.id.textView));
    }
}
