/*
 * Holds one day's start time and its accumulated usage in milliseconds, formats both for display,
 * and ranks the usage into three degrees.
 */
package com.lantatia.uitest.models;

import com.lantatia.uitest.utils.DateTimeUtils;

import java.io.Serializable;

public class DayModel implements Serializable {
    long mDate;
    long mTotalTime;

    public DayModel() {}
    public DayModel(long date, long totalt) {
        mDate = date;
        mTotalTime = totalt;
    }

    public String getStringTime() {
        return DateTimeUtils.getHMfromLong(mTotalTime);
    }

    public String getStringDate() {
        return DateTimeUtils.getDayStringfromLong(mDate);
    }

    /**
     * Under two hours gives 1, under three hours gives 2, and anything else gives 3; for example
     * 9,000,000 ms (2.5 hours) gives 2.
     */
    public int getDegree() {
        if (mTotalTime < 7200000)
            return 1;
        else if (mTotalTime < 3*60*60*1000)
            return 2;
        else return 3;
    }

    public void setmDate(long s) {
        mDate = s;
    }

    public void addTime(long s) {
        mTotalTime += s;
    }

    public long getDayStart() { return  mDate;}

}
