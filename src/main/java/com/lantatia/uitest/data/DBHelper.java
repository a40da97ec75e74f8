/*
 * Opens the app's SQLite file through one shared helper and creates the single table of usage
 * intervals, with start, end, name and duration columns named by TimeLineModel. Callers get the
 * helper from getInstance and open databases from it; a version change wipes the table.
 */
package com.lantatia.uitest.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantatia.uitest.models.TimeLineModel;

/**
 *
 * a database helper creating the table for app usage events
 */

public class DBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "event_model.db";
    /**
     * One helper is shared per process and created on first use.
     */
    private static DBHelper mInstance = null;
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first caller's context is the one kept; later calls return the same helper whatever
     * context they pass.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DBHelper(context);
        return mInstance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key on startTime: several rows may share one start.
        String CREATE_TABLE_EVENT = "CREATE TABLE " + TimeLineModel.TABLE +
                "(" + TimeLineModel.KEY_startTime + " INTEGER, "
                + TimeLineModel.KEY_endTime + " INTEGER, "
                + TimeLineModel.KEY_name + " TEXT, "
                + TimeLineModel.KEY_timeDiff + " INTEGER)";
        db.execSQL(CREATE_TABLE_EVENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are not carried over: every upgrade deletes the table, and onCreate then
        // builds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TimeLineModel.TABLE);
        onCreate(db);
    }

}
