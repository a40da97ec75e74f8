/*
 * Stores one row per app usage interval in EventModels and reads the rows back per day through the
 * shared DBHelper instance. Every day query goes through selectOnedaySQLQuery, using the day start
 * and the value getNextDayStartFromLong returns as inclusive bounds on startTime. getEventsbyDay
 * turns the matching rows into TimeLineModel objects, while getDaySummary and getAllDaySummary
 * only add up timeDiff into DayModel totals. insert, delete and getDaySummary close the database
 * when they finish, and the next getWritableDatabase or getReadableDatabase call reopens it.
 */
package com.lantatia.uitest.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatia.uitest.models.DayModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes app usage rows in the EventModels table, and its day queries run from a day's
 * midnight to the next one.
 */
public class EventsRepo {
    private DBHelper dbHelper;

    public EventsRepo(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public int insert(TimeLineModel model) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("startTime", model.getmStartTime());
        values.put("endTime",model.getmEndTime());
        values.put("packageName", model.getmPackageName());
        values.put("timeDiff",model.getmTimeDifference());
        long model_Id = db.insert("EventModels", null, values);

        db.close();

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that long is
        // narrowed to int here.
        return (int)model_Id;
    }

    public void delete(int model_Id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The argument is matched against the startTime column, so this removes the rows whose
        // start time equals model_Id.
        db.delete("EventModels", "startTime=?", new String[]{String.valueOf(model_Id)});

        db.close();
    }

    /**
     * Both bounds are inclusive. The values are longs, so the concatenated SQL contains only
     * digits and minus signs in those places.
     */
    private String selectOnedaySQLQuery(long s, long e) {
        return "SELECT startTime ,endTime ,packageName,timeDiff" +
                " FROM EventModels" +
                " WHERE startTime <= " + String.valueOf(e) + " AND startTime >= " + String.valueOf(s);
    }

    public List<TimeLineModel> getEventsbyDay( long startTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<TimeLineModel> eventsModels = new ArrayList<TimeLineModel>();
        Cursor cursor = db.rawQuery(selectOnedaySQLQuery(startTime,DateTimeUtils.getNextDayStartFromLong(startTime)), null);

        // moveToFirst is false for an empty result, which leaves the list empty instead of running
        // the do-while.
        if(cursor.moveToFirst()) {
            do {
                TimeLineModel timeLineModel = new TimeLineModel();
                timeLineModel.setmStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
                timeLineModel.setmEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
                timeLineModel.setmPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                timeLineModel.setmTimeDifference(cursor.getLong(cursor.getColumnIndex("timeDiff")));
                eventsModels.add(timeLineModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return eventsModels;
    }
    public DayModel getDaySummary(long startTime) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectOnedaySQLQuery(startTime, DateTimeUtils.getNextDayStartFromLong(startTime)), null);
        // Starts at zero time, so a day with no rows still yields a DayModel.
        DayModel dayModel = new DayModel(startTime, 0L);
        if(cursor.moveToFirst()) {
            do {
                dayModel.addTime(cursor.getLong(cursor.getColumnIndex("timeDiff")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return dayModel;
    }
    public void printAll(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM EventModels";
        db.rawQuery(query, null).close();
    }

    public ArrayList<DayModel> getAllDaySummary(){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The first row by ROWID is the earliest inserted one, and its start time decides the
        // first day to summarise.
        String queryforStartTime = "SELECT * FROM EventModels ORDER BY ROWID ASC LIMIT 1";
        long endTime = new Date().getTime();
        Cursor cursor = db.rawQuery(queryforStartTime, null);
        long startTime;
        ArrayList<DayModel> dayModelList;
        if (cursor.moveToFirst()) {
            startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            startTime= DateTimeUtils.getDateStartFromLong(startTime);

            dayModelList = new ArrayList<DayModel>();
            // Builds one DayModel per day from that first day up to now, including empty days with
            // zero time. Each pass closes the previous cursor before replacing it.
            while (startTime < endTime) {
                cursor.close();
                cursor = db.rawQuery(selectOnedaySQLQuery(startTime, DateTimeUtils.getNextDayStartFromLong(startTime)), null);

                DayModel dayModel = new DayModel(startTime, 0L);
                if(cursor.moveToFirst()) {
                    do {
                        dayModel.addTime(cursor.getLong(cursor.getColumnIndex("timeDiff")));
                    } while (cursor.moveToNext());
                }
                dayModelList.add(dayModel);
                startTime = DateTimeUtils.getNextDayStartFromLong(startTime);
            }
            cursor.close();
           db.close();
            // Reversed so that the newest day comes first.
            Collections.reverse(dayModelList);
        }
        else
        {
            // Empty table: the cursor is still closed, and no days are returned.
            cursor.close();
            dayModelList = new ArrayList<DayModel>();
        }

        return dayModelList;
    }

}
