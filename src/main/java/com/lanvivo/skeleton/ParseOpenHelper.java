/*
 * Creates and upgrades the local SQLite database LOYALTY_DB, and exposes table and column names as
 * constants for the code that queries it. On first open, onCreate builds four tables: loyalty_two,
 * Saloon, LOYALTY_TABLE and LOCATION_TABLE. onUpgrade drops all four tables and then calls
 * onCreate, so stored rows are discarded on any version change.
 */
package com.lanvivo.skeleton;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParseOpenHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "LOYALTY_TABLE";
    public static final String TABLE_LOCATION = "LOCATION_TABLE";
    public static final String TABLE_NAME_TWO = "loyalty_two";
    public static final String DATABASE_NAME = "LOYALTY_DB";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * the database file.
     */
    public static final int VERSION = 1;
    public static final String KEY_ID = "_id";
    public static final String KEY_ID_TWO = "_id_two";
    public static final String SECRET = "secret";
    public static final String TITLE = "title";
    public static final String DETAIL = "detail";
    public static final String VISIT = "visit";
    public static final String CARD = "card";
    public static final String TYPE = "typetext";
    /**
     * L_ID and TITLE_ID both name the column "id": it is a TEXT column in loyalty_two, an integer
     * column in LOYALTY_TABLE and the autoincrement key in LOCATION_TABLE.
     */
    public static final String L_ID = "id";
    public static final String COMPLETE = "sqcomplete";
    public static final String STATUS = "status";
    public static final String TITLE_ID = "id";
    public static final String LEVEL_ID = "levelid";
    public static final String HEADING = "heading";
    public static final String TABLE_SALOON = "Saloon";
    public static final String LOCATION_NAME = "location_name";
    public static final String LOCATION_ID = "location_id";
    public static final String LOCATION_LONGI = "long";
    public static final String LOCATION_LAT = "lat";
    public static final String LOCATION_ENTER_MSG = "enter_geo_message";
    public static final String LOCATION_EXIT_MSG = "exit_geo_message";
    public static final String LOCATION_RADIUS = "radius_location";
    public static final String LOCATION_ADDRESS = "location_address";
    public static final String LOCATION_MESSAGE = "location_message";


    /**
     * Holds the same statement that onCreate builds as createScript.
     */
    public static final String SCRIPT =
            "create table " + TABLE_NAME + " ("
                    + KEY_ID + " integer primary key autoincrement, " + HEADING
                    + " text, " + TITLE_ID + " integer," + SECRET + " text);";


    public static final String LOCATION_TABLE =
            "create table " + TABLE_LOCATION + " ("
                    + L_ID + " integer primary key autoincrement, " + LOCATION_NAME
                    + " text, " + LOCATION_ID + " text, "
                    + LOCATION_LONGI + " text, "
                    + LOCATION_LAT + " text, "
                    + LOCATION_ENTER_MSG + " text, "
                    + LOCATION_EXIT_MSG + " text, "
                    + LOCATION_RADIUS + " text, "
                    + LOCATION_ADDRESS + " text,"
                    + LOCATION_MESSAGE + " text" + ");";


    /**
     * The database file is created or opened lazily, on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public ParseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // loyalty_two has no primary key, so duplicate rows are accepted; its last column is named
        // by the literal "message".
        String create_stmt = "create table " + TABLE_NAME_TWO + "(" + SECRET + " TEXT, " +
                TITLE + " TEXT, " + DETAIL + " TEXT, " + VISIT + " TEXT, " +
                CARD + " TEXT, " + TYPE + " TEXT, " + L_ID + " TEXT, " +
                COMPLETE + " TEXT, " + STATUS + " TEXT, " + "message" + " TEXT);";

        // cardNumber is the only column and the primary key, so inserting the same card number
        // twice violates the uniqueness constraint.
        String create = "create table " + TABLE_SALOON + "(" + "cardNumber" + " Text primary key)";

        String createScript =
                "create table " + TABLE_NAME + " ("
                        + KEY_ID + " integer primary key autoincrement, " + HEADING
                        + " text, " + TITLE_ID + " integer," + SECRET + " text);";
        String createLocScript = "create table " + TABLE_LOCATION + " ("
                + L_ID + " integer primary key autoincrement, " + LOCATION_NAME
                + " text, " + LOCATION_ID + " text, "
                + LOCATION_LONGI + " text, "
                + LOCATION_LAT + " text, "
                + LOCATION_ENTER_MSG + " text, "
                + LOCATION_EXIT_MSG + " text, "
                + LOCATION_RADIUS + " text, "
                + LOCATION_ADDRESS + " text,"
                + LOCATION_MESSAGE + " text" + ");";

        // Runs once, when the database file does not yet exist; an exception here leaves the
        // database uncreated.
        db.execSQL(create_stmt);
        db.execSQL(create);

        db.execSQL(createScript);
        db.execSQL(createLocScript);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {

        // Every table must be dropped first, because the create statements have no IF NOT EXISTS
        // and would fail on existing tables.
        String script = "drop table " + TABLE_NAME;
        String scriptTwo = "drop table " + TABLE_NAME_TWO;
        String scriptLoc = "drop table " + TABLE_LOCATION;
        // Each drop expects its table to exist, as onCreate leaves all four in place.
        String scriptSaloon = "Drop table " + TABLE_SALOON;
        db.execSQL(script);
        db.execSQL(scriptTwo);
        db.execSQL(scriptLoc);

        db.execSQL(scriptSaloon);
        // Rebuilds the tables empty, with the current schema.
        onCreate(db);
    }
}
