/*
 * Creates and versions the screen event database, and getInstance gives every caller one shared
 * helper.
 */
package com.lantatia.uitest.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * a database helper creating the table for screen events
 */

public class ScreenDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "screen_model.db";
    public static final String TABLE = "ScreenModels";
    public static final String KEY_time = "event_time";
    public static final String KEY_type = "event_type";
    private static ScreenDBHelper mInstance = null;
    private ScreenDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Created on the first call with that call's Context, then returned unchanged on every later
     * call.
     */
    public static ScreenDBHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ScreenDBHelper(context);
        return mInstance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // event_time is the INTEGER PRIMARY KEY, so it aliases the rowid, and two events with the
        // same time cannot both be stored.
        String CREATE_TABLE_EVENT = "CREATE TABLE " + TABLE +
                "(" + KEY_time + " INTEGER PRIMARY KEY, "
                + KEY_type + " INTEGER)";
        db.execSQL(CREATE_TABLE_EVENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, which discards all stored
        // events.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

}
