/*
 * Creates the events and notification tables the first time the database is opened. On any version
 * change it drops both tables and builds them again, so stored rows don't survive an upgrade. The
 * column names are public constants that readers such as Event use to look up cursor columns.
 */
package com.lanvivo.CafeIndiya.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The events and notification tables that EventDataSource reads and writes. It is a database of
 * its own, apart from ParseOpenHelper's LOYALTY_DB.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "EVENTS_DB";
    /**
     * Raising this number makes onUpgrade run, which deletes every stored event and notification.
     */
    public static final int VERSION = 1;

    public static final String TABLE_EVENTS = "events";
    public static final String TABLE_NOTIFICATION = "notification";

    /**
     * Both tables use this name for their autoincrement primary key.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EVENT_TYPE = "event_type";
    public static final String COLUMN_EVENT_DATE = "event_date";
    public static final String COLUMN_PLACE_NAME = "place_name";
    /**
     * Stored as text, not as an integer or boolean.
     */
    public static final String COLUMN_NOTIFICATION_SEEN = "notification_seen";

    public static final String COLUMN_SR = "sr";
    public static final String COLUMN_NOTIFICATION_DATE = "notification_date";
    public static final String COLUMN_NOTIFICATION_TEXT = "notification_text";
    /**
     * An integer column, unlike the text columns around it, so read it with getInt.
     */
    public static final String COLUMN_NOTIFICATION_TYPE = "notification_type";

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_EVENTS + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_EVENT_TYPE + " text, "
                + COLUMN_EVENT_DATE + " text, "
                + COLUMN_PLACE_NAME + " text, "
                + COLUMN_NOTIFICATION_SEEN + " text);");

        db.execSQL("create table " + TABLE_NOTIFICATION + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_SR + " integer, "
                + COLUMN_NOTIFICATION_DATE + " text, "
                + COLUMN_NOTIFICATION_TEXT + " text, "
                + COLUMN_NOTIFICATION_TYPE + " integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps a drop from failing when a table is absent; onCreate then rebuilds both
        // tables with the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }
}
