/*
 * Models one timeline entry: a package name, start and end times in milliseconds, and their
 * difference, plus a use count and a display type that switch getStart between a clock time and a
 * count. The constructors and setEndTime keep the difference equal to end minus start, while
 * addTimeDiff, setForTime and setmTimeDifference change it on its own. The entry can be written to
 * and read from a Parcel, and TABLE and the KEY_ constants name a table and its columns.
 */
package com.lantatia.uitest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatia.uitest.utils.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeLineModel implements Parcelable {
    private String mPackageName;
    private long mStartTime;
    private long mEndTime;
    private long mTimeDifference;
    int mModelTimes;
    int mModelType;

    public static final String TABLE = "EventModels";

    // Table column names
    public static final String KEY_name = "packageName";
    public static final String KEY_startTime = "startTime";
    public static final String KEY_endTime = "endTime";
    public static final String KEY_timeDiff = "timeDiff";

    public TimeLineModel() {
        mModelTimes = 0;
        mModelType = 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; mModelTimes and mModelType are
     * not in the parcel, so they read back as zero.
     */
    protected TimeLineModel(Parcel in) {
        mPackageName = in.readString();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mTimeDifference = in.readLong();
    }

    public static final Creator<TimeLineModel> CREATOR = new Creator<TimeLineModel>() {
        @Override
        public TimeLineModel createFromParcel(Parcel in) {
            return new TimeLineModel(in);
        }

        @Override
        public TimeLineModel[] newArray(int size) {
            return new TimeLineModel[size];
        }
    };

    /**
     * An entry given only a start gets a one-second span, so getDuration shows it as "1 second".
     */
    public TimeLineModel(String packageName, long sttme) {
        mPackageName = packageName;
        mStartTime = sttme;
        mEndTime = sttme + 1000;
        mTimeDifference = 1000;
        mModelTimes = 0;
        mModelType = 0;
    }

    public TimeLineModel (String packageName, long sttme, long edtme) {
        mPackageName = packageName;
        mStartTime = sttme;
        mEndTime = edtme;
        mTimeDifference = (edtme - sttme);
        mModelType = 0;
        mModelTimes = 0;
    }

    public void setEndTime(long edtime) {
        mEndTime = edtime;
        mTimeDifference = mEndTime - mStartTime;
    }

    /**
     * Grows the duration and counts one more use, which getStart shows when the type is nonzero.
     */
    public void addTimeDiff(long t) {
        mTimeDifference += t;
        ++mModelTimes;
    }

    public void setmModelType(int t) { mModelType = t;}
    public int getUsedTimes() { return mModelTimes;}

    /**
     * Overwrites type, count and duration directly and leaves start and end as they are, so the
     * difference need not match them afterwards.
     */
    public void setForTime(int nType, long nTimediff, int nTimes) {
        mModelTimes = nTimes;
        mModelType = nType;
        mTimeDifference = nTimediff;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public long getmTimeDifference() {
        return mTimeDifference;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setmStartTime(long s) {
        mStartTime = s;
    }
    public void setmEndTime(long s) { mEndTime = s;}
    public void setmTimeDifference(long s) { mTimeDifference = s;}
    public void setmPackageName(String s) { mPackageName = s;}

    /**
     * Up to 1200 ms reads "1 second"; below a minute it is the whole seconds plus one, so 4500 ms
     * gives "5 seconds"; from a minute on, getMin rounds to minutes.
     */
    public String getDuration() {
        String s;
        if(mTimeDifference <= 1200)
            s = "1 second";
         else
            if (mTimeDifference < 60000) {
                s = String.valueOf(mTimeDifference/1000 + 1) + " seconds";
            }
            else s = DateTimeUtils.getMin(mTimeDifference);

        return s;
    }

    /**
     * Type 0 shows the start as hours and minutes in the default time zone; any other type shows
     * the use count, for example "3 times".
     */
    public String getStart() {
       if (mModelType == 0)
           return DateTimeUtils.getStringFromLong(mStartTime, "HH:mm");
        else
       return String.valueOf(mModelTimes) + " times";
    }

    public String getmPackageName() {
        return mPackageName;
    }

    /**
     * Parses both strings as month/day/year with hours, minutes and seconds and returns the second
     * minus the first in milliseconds; a string that does not match throws ParseException.
     */
    long getDiffFromTimeString(String s1, String s2) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date d1 = formatter.parse(s1);
        Date d2 = formatter.parse(s2);
        return d2.getTime() - d1.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeLong(mTimeDifference);
    }
}
