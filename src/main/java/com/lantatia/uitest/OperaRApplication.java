package com.lantatia.uitest;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

/**
 * Creates the analytics instance. On first run it also seeds the shared preferences read by
 * MainActivity and OperaTMReceiver.
 */
public class OperaRApplication extends Application {

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;


    @Override
    public void onCreate() {
        super.onCreate();

        sAnalytics = GoogleAnalytics.getInstance(this);


        SharedPreferences prefs = getSharedPreferences("operaTCPreferencePerms", MODE_PRIVATE);

        // "initialized" marks seeding as done. Later process starts keep the flags set by user
        // choices and register the alarm again only when it is gone.
        if (prefs.contains("initialized") == false) {

            SharedPreferences.Editor ed = prefs.edit();

            ed.putBoolean("initialized", true);

            // settings default permission here
            ed.putString("OperaRPermission1", Manifest.permission.READ_CONTACTS);
            ed.putString("OperaRPermission2", Manifest.permission.READ_CALENDAR);

            // initial supposed condition
            ed.putBoolean("OperaPerm1Effect", true);
            ed.putBoolean("OperaPerm2Effect", true);

            // set checked for today ? :: set to false (setting up broadcasting receiving to update every 24h)
            ed.putBoolean("todayChecked", false);

            // set up broadcastreceiver
            settingUpBroadcasting();

            // All seeded values are written together in this one commit.
            ed.commit();
        } else if (PendingIntent.getBroadcast(this, 0, new Intent(this, OperaTMReceiver.class),
                PendingIntent.FLAG_NO_CREATE) == null) {
            // The system drops alarms at reboot, so a later start sets the daily reset again.
            settingUpBroadcasting();
        }
    }

    private void settingUpBroadcasting() {

        AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(this, OperaTMReceiver.class);

        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

        // Set the alarm to start at 2:00 p.m. on the next day
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Sets 14:00:00 today and then adds a day, so the first alarm comes tomorrow at 14:00 even
        // when it is still morning. For example, a first run at 09:00 on day 1 fires at 14:00 on
        // day 2. After that it repeats roughly every 24 h.
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        calendar.add(Calendar.DAY_OF_MONTH, 1);

        // With setInexactRepeating(), you have to use one of the AlarmManager interval
        // constants--in this case, AlarmManager.INTERVAL_DAY.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmPendingIntent);
    }

    /**
     * synchronized so that concurrent callers share one tracker, which is created on first use.
     */
    public synchronized Tracker getDefaultTracker() {

        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        return sTracker;
    }

}
