package com.lanvivo.CafeIndiya.db;

import android.database.Cursor;

/**
 * One row of the events table: its id and event type.
 */
public class Event {

    private int id;
    private String type;

    /**
     * Reads the row the cursor is on.
     */
    public static Event fromCursor(Cursor cursor) {
        Event event = new Event();
        event.id = cursor.getInt(cursor.getColumnIndex(SqliteHelper.COLUMN_ID));
        event.type = cursor.getString(cursor.getColumnIndex(SqliteHelper.COLUMN_EVENT_TYPE));
        return event;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
