/*
 * Writes and reads timestamped, typed screen events in ScreenDBHelper's table through its shared
 * helper. The database is closed after each insert and after each day query.
 */
package com.lantatia.uitest.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatia.uitest.models.ScreenModel;
import com.lantatia.uitest.utils.DateTimeUtils;

import java.util.ArrayList;

public class ScreenEventsRepo {

    private ScreenDBHelper dbHelper;

    public ScreenEventsRepo(Context context) {
        dbHelper = ScreenDBHelper.getInstance(context);
    }

    public int insert(ScreenModel model) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event_time", model.getEventTime());
        values.put("event_type",model.getEventType());
        // Because event_time aliases the rowid, the returned id is the event time itself, or -1 if
        // the insert fails, for example on a repeated time.
        long model_Id = db.insert(ScreenDBHelper.TABLE, null, values);
        db.close();
        return (int)model_Id;
    }

    /**
     * Inclusive bounds on event_time, built from two longs.
     */
    private String selectOnedaySQLQuery(long s, long e) {
        return "SELECT event_time ,event_type" +
                " FROM " + ScreenDBHelper.TABLE +
                " WHERE event_time <= " + String.valueOf(e) + " AND event_time >= " + String.valueOf(s);
    }
    /**
     * Returns only type 0 events in the day window, up to the next midnight, and the timeline counts
     * these as pickups.
     */
    public ArrayList<ScreenModel> getDaySummary(long startTime) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectOnedaySQLQuery(startTime,
                DateTimeUtils.getNextDayStartFromLong(startTime)), null);
        ArrayList<ScreenModel> models = new ArrayList<ScreenModel>();
        if(cursor.moveToFirst()) {
            do {
                long time = cursor.getLong(cursor.getColumnIndex("event_time"));
                int type = cursor.getInt(cursor.getColumnIndex("event_type"));
                ScreenModel model = new ScreenModel(time, type);
                // The type filter runs in Java rather than in the SQL, so rows of other types are
                // read and then dropped.
                if (model.getEventType()==0) {
                    models.add(model);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        // The database is closed here, and the shared helper reopens it on the next get call.
        db.close();
        return models;
    }
}
