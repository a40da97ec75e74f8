/*
 * Static helpers that convert between millisecond times, Date objects and formatted strings, find
 * local midnight for a given time, and format durations as text. A day start is found by
 * formatting the time as a year/month/day string and parsing it back. TimeLineModel and DayModel
 * use the duration formatters for their display text.
 */
package com.lantatia.uitest.utils;

import com.lantatia.uitest.models.TimeLineModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Input is parsed with the default locale and output is formatted in the US locale; on a parse
     * failure the stack trace is printed and an empty string is returned.
     */
    public static String parseDateTime(String dateString,String originalFormat, String outputFormat) {
        SimpleDateFormat format = new SimpleDateFormat(originalFormat);
        String s = "";
        try {
            Date date = format.parse(dateString);
            SimpleDateFormat dateFormat = new SimpleDateFormat(outputFormat, Locale.US);
            s = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns null when the string does not match the format.
     */
    public static Date parseStringToDate(String dateString, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

   public static String getDayStringfromLong(long t) {
        Date date = new Date(t);
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd");
        return formatter.format(date);
    }

    public static String getStringFromLong(long t, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(t);
        return formatter.format(date);
    }

    /**
     * Formatting drops the clock time, and parsing the date back yields midnight in the default
     * time zone for the day that holds t.
     */
    public static long getDateStartFromLong(long t) {
        Date date = new Date(t);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date nDate = parseStringToDate(formatter.format(date), "yyyy/MM/dd");
        return nDate.getTime();
    }

    /**
     * Midnight after the day that starts at dayStart. Half a day past 24 hours still falls on the
     * next day when a daylight-saving change makes the day 23 or 25 hours long.
     */
    public static long getNextDayStartFromLong(long dayStart) {
        return getDateStartFromLong(dayStart + 36 * 60 * 60 * 1000);
    }

    /**
     * Gives whole hours and leftover minutes and drops the seconds; 5,400,000 ms gives "1H30M" and
     * 1,500,000 ms gives "25M".
     */
    public static String getHMfromLong(long t) {
        String s;
        long t1 = t / (60*60*1000);
        long t2 = t % (60*60*1000) / (60 *1000);

        if( t1 != 0 )
            s = String.valueOf(t1) + "H" + String.valueOf(t2) + "M";
        else
            s = String.valueOf(t2) + "M";
        return s;
    }
    /**
     * Rounds up only past half a minute: 90,000 ms gives "1 minutes" and 95,000 ms gives "2
     * minutes".
     */
    public static String getMin(long t) {
        long t1 = t / (60 *1000);
        long innerTime = t % (60 *1000);
        long z = 0;
        if (innerTime  > 30000)
            z = 1;
        return String.valueOf(t1 + z) + " minutes";
    }

    public static long getTotalTimeofDay(List<TimeLineModel> models){
        long res = 0;
        for (int i = 0; i < models.size(); ++i) {
            res += models.get(i).getmTimeDifference();
        }
        return res;
    }

}
