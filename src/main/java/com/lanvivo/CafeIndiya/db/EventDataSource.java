/*
 * Wraps the app's SQLite database for two tables: events, with type, date, place and a seen flag,
 * and notification, with text, date and a numeric type. The constructor opens a writable database
 * at once, so create and createNotification work immediately, and the caller must call close
 * afterwards, as DateService does. Each query method closes the database when done. updateEvents
 * and the delete methods call open themselves and then close. After a query, only methods that
 * reopen the database work on the same instance.
 */
package com.lanvivo.CafeIndiya.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanvivo.skeleton.PersonalMessageData;

import java.util.ArrayList;

public class EventDataSource {
    protected SQLiteDatabase database;
    protected SqliteHelper dbHelper;
    private Context context;

    private String[] allColumns = {"_id", "event_type", "event_date", "place_name"};

    public EventDataSource(Context context) {
        this.context = context;
        // initSqliteHelper is protected and runs before open, so a subclass can supply a different
        // helper.
        initSqliteHelper();
        open();
    }

    protected void initSqliteHelper() {
        dbHelper = new SqliteHelper(context);
    }

    protected void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        database.close();
        dbHelper.close();
    }

    /**
     * notification_seen is stored as passed. The result is the new row ID, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public long create(String type, String date, String place, String value) {
        ContentValues values = new ContentValues();
        values.put("event_type", type);
        values.put("event_date", date);
        values.put("place_name", place);
        values.put("notification_seen", value);

        return database.insert("events", null, values);

    }

    /**
     * The int value goes into the sr column; DateService passes sr -1 with type 3.
     */
    public long createNotification(int value, int type, String date ,String message){
        ContentValues values = new ContentValues();
        values.put("sr",value);
        values.put("notification_date",date);
        values.put("notification_text",message);
        values.put("notification_type",type);

        return database.insert("notification",null,values);

    }

    public void deleteNotification(int value){
        open();
        // The int is formatted straight into the SQL, e.g. 3 gives DELETE FROM notification WHERE
        // notification_type = (3); and removes every row of that type.
        database.execSQL(String.format("DELETE FROM notification WHERE notification_type = (%s);", value));
        close();
    }
    public void deleteNotificationWithID(int value){
        open();
        // Removes at most one row, the one with that _id.
        database.execSQL(String.format("DELETE FROM notification WHERE _id = (%s);", value));
        close();
    }

    public ArrayList<Event> getEvents() {
        ArrayList<Event> events = new ArrayList<Event>();

        // GROUP BY event_type gives one row per distinct type, newest _id first.
        Cursor cursor = database
                .rawQuery("SELECT  * FROM events"
                        + " GROUP BY event_type ORDER BY _id"
                        + " DESC ", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Event event = Event.fromCursor(cursor);
            events.add(event);
            cursor.moveToNext();
        }

        cursor.close();
        // Closes the database; this instance needs open again before further queries.
        database.close();

        return events;
    }

    public ArrayList<PersonalMessageData> getPersonalMessage() {
        ArrayList<PersonalMessageData> values = new ArrayList<PersonalMessageData>();

        Cursor cursor = database
                .rawQuery("SELECT  * FROM notification"
                + " WHERE notification_type IN (0, 3) ORDER BY COALESCE(datetime(notification_date),"
                // a dd/MM/yyyy date (date alerts) is read as yyyy-MM-dd, its time kept
                + " datetime(substr(notification_date, 7, 4) || '-' || substr(notification_date, 4, 2)"
                + " || '-' || substr(notification_date, 1, 2) || substr(notification_date, 11))) DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PersonalMessageData data = PersonalMessageData.fromCursor(cursor);
            values.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return values;
    }

    /**
     * Returns the newest "enter" event for the place, or null when there is none.
     */
    public Event getEvents(String name) {
        Event event = null;

        Cursor cursor = database
                .rawQuery("SELECT  * FROM events WHERE"
                        + " place_name = ? AND event_type ='enter'  ORDER BY _id"
                        + " DESC LIMIT 1", new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            event = Event.fromCursor(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        database.close();

        return event;
    }

    public void updateEvents(Event event) {
        open();
        ContentValues values = new ContentValues();
        // An "enter" event, in any letter case, is marked seen "1"; every other type "0".
        if(event.getType().equalsIgnoreCase("enter"))
            values.put("notification_seen", "1");
        else values.put("notification_seen", "0");

        database.update("events", values,
                "_id = ?",
                new String[]{String.valueOf(event.getId())});
        close();

    }
}
