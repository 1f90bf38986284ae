package com.lanvivo.skeleton;

import android.database.Cursor;

/**
 * One row of the notification table: a server message (type 0) or a local date alert (type 3).
 */
public class PersonalMessageData {
    private int id;
    private int sr;
    private String time;
    private String message;
    private int type;

    /**
     * Reads the row the cursor is on.
     */
    public static PersonalMessageData fromCursor(Cursor cursor) {
        PersonalMessageData data = new PersonalMessageData();
        data.id = cursor.getInt(cursor.getColumnIndex("_id"));
        data.sr = cursor.getInt(cursor.getColumnIndex("sr"));
        data.time = cursor.getString(cursor.getColumnIndex("notification_date"));
        data.message = cursor.getString(cursor.getColumnIndex("notification_text"));
        data.type = cursor.getInt(cursor.getColumnIndex("notification_type"));
        return data;
    }

    public int getId() {
        return id;
    }

    public int getSr() {
        return sr;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
