/*
 * Tests the work done without a visible screen: the application's first-start setup, the daily
 * alarm and its receiver, and AppListenService, which turns foreground-app usage events and screen
 * broadcasts into rows of two tables. Usage events go in through Robolectric's UsageStatsManager
 * shadow and broadcasts through the application, and the main looper is advanced after each one.
 * The helpers read both tables with plain SQL.
 */
package com.lantatia.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.lantatia.uitest.data.DBHelper;
import com.lantatia.uitest.data.EventsRepo;
import com.lantatia.uitest.data.ScreenDBHelper;
import com.lantatia.uitest.data.ScreenEventsRepo;
import com.lantatia.uitest.models.ScreenModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Reset.statics();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("operaTCPreferencePerms", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunSeedsPreferencesAndDailyAlarmOnce() {
        // Robolectric has already run the application's onCreate before the test body, so these
        // values come from the first start.
        assertTrue(prefs.getBoolean("initialized", false));
        assertEquals(Manifest.permission.READ_CONTACTS, prefs.getString("OperaRPermission1", null));
        assertEquals(Manifest.permission.READ_CALENDAR, prefs.getString("OperaRPermission2", null));
        assertTrue(prefs.getBoolean("OperaPerm1Effect", false));
        assertTrue(prefs.getBoolean("OperaPerm2Effect", false));
        assertFalse(prefs.getBoolean("todayChecked", true));

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 14);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The times are compared in whole seconds, so the alarm's milliseconds do not matter. The
        // expected time is always tomorrow: a run at 09:00 on the 5th still expects 14:00 on the
        // 6th, not 14:00 the same day.
        assertEquals(tomorrow.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(OperaTMReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A later start keeps what the user's answers set and registers no second alarm.
        prefs.edit().putBoolean("OperaPerm1Effect", false).putBoolean("todayChecked", true).commit();
        // Calling onCreate again acts as a later start of the app, with initialized already set.
        app.onCreate();
        assertFalse(prefs.getBoolean("OperaPerm1Effect", true));
        assertTrue(prefs.getBoolean("todayChecked", false));
        assertEquals(1, alarms().size());

        // A reboot drops the alarm; the next start sets it again.
        PendingIntent operation = alarms().get(0).operation;
        app.getSystemService(AlarmManager.class).cancel(operation);
        // Both the scheduled alarm and its PendingIntent are cancelled, so neither is left for the
        // next onCreate to find.
        operation.cancel();
        app.onCreate();
        assertEquals(1, alarms().size());
    }

    @Test
    public void alarmBroadcastResetsTodayChecked() throws Exception {
        prefs.edit().putBoolean("todayChecked", true).commit();

        // Sends the alarm's own PendingIntent, as the alarm manager would when the alarm fires;
        // idling the main looper then delivers the broadcast.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.getBoolean("todayChecked", true));
    }

    @Test
    public void serviceStoresScreenEventsAndForegroundIntervals() {
        ServiceController<AppListenService> service = Robolectric.buildService(AppListenService.class).create();

        foreground("com.example.first");
        // One foreground event alone stores nothing: a row is written only when the interval ends,
        // here when the next app comes to the front.
        assertEquals(0, events().size());
        foreground("com.example.second");
        List<TimeLineModel> rows = events();
        assertEquals(1, rows.size());
        assertInterval(rows.get(0), "com.example.first");

        // Turning the screen off also ends the current app's interval, which gives the second row.
        broadcast(Intent.ACTION_SCREEN_OFF);
        rows = events();
        assertEquals(2, rows.size());
        assertInterval(rows.get(1), "com.example.second");
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_USER_PRESENT);
        long unlock = screenEvents().get(2).getEventTime();
        foreground("com.example.third");
        rows = events();
        assertEquals(3, rows.size());
        // After the unlock, the app that was in front before the screen went off gets a new
        // interval. It begins no earlier than the unlock and after the previous row ended, so the
        // locked time is not counted.
        assertInterval(rows.get(2), "com.example.second");
        assertTrue(rows.get(2).getmStartTime() >= unlock);
        assertTrue(rows.get(2).getmStartTime() > rows.get(1).getmEndTime());

        List<ScreenModel> screen = screenEvents();
        assertEquals(3, screen.size());
        // These are the stored type codes the test expects: 2 for screen off, 1 for screen on and
        // 0 for user present.
        assertEquals(2, screen.get(0).getEventType());
        assertEquals(1, screen.get(1).getEventType());
        assertEquals(0, screen.get(2).getEventType());

        service.destroy();
        assertEquals("destroyed!!!!", ShadowToast.getTextOfLatestToast());
        // The destroy notification is looked up by id 2, and tapping it must open MainActivity.
        Notification killed = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("Tracker killed, click to resume!",
                killed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(killed.contentIntent).getSavedIntent().getComponent().getClassName());
        // After destroy, neither broadcasts nor usage events store anything, so both the receiver
        // and the polling must have stopped.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(3, screenEvents().size());
        foreground("com.example.fourth");
        assertEquals(3, events().size());
    }

    @Test
    public void repeatsStoreNothing() {
        Robolectric.buildService(AppListenService.class).create();
        foreground("com.example.first");
        foreground("com.example.second");
        // Two polls with no new usage event leave the count at one; an app that stays in front is
        // not stored again.
        tick();
        tick();
        assertEquals(1, events().size());

        broadcast(Intent.ACTION_SCREEN_OFF);
        // A repeated screen-off is ignored entirely: it stores neither an interval row nor a
        // second screen event.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(2, events().size());
        assertEquals(1, screenEvents().size());

        // The screen comes on for a moment without an unlock: the locked time is not saved.
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(2, events().size());
        assertEquals(3, screenEvents().size());
    }

    @Test
    public void dayWindowsIncludeBothEnds() {
        // day is the length of one day in milliseconds; start is the beginning of the day 1000
        // days after the epoch, as DateTimeUtils computes it.
        long day = 86400000L;
        long start = DateTimeUtils.getDateStartFromLong(1000 * day);
        EventsRepo events = new EventsRepo(app);
        events.insert(new TimeLineModel("com.example.a", start - 1, start + 10));
        events.insert(new TimeLineModel("com.example.b", start, start + 20));
        events.insert(new TimeLineModel("com.example.c", start + day, start + day + 40));
        events.insert(new TimeLineModel("com.example.d", start + day + 1, start + day + 80));
        // Rows are picked by start time from start to start + day, with both ends included. So b
        // at start and c at start + day count, while a one millisecond before and d one after do
        // not, even though a ends inside the day.
        assertEquals(2, events.getEventsbyDay(start).size());
        // The two matched rows last 20 and 40 ms; their 60 ms total is under one minute and shows
        // as 0M.
        assertEquals("0M", events.getDaySummary(start).getStringTime());
        events.insert(new TimeLineModel("com.example.e", start + 5, start + 5 + 3600000));
        // Adding the hour-long row gives 3600060 ms, which rounds down to 1H0M.
        assertEquals("1H0M", events.getDaySummary(start).getStringTime());

        ScreenEventsRepo screen = new ScreenEventsRepo(app);
        screen.insert(new ScreenModel(start - 1, 0));
        screen.insert(new ScreenModel(start, 0));
        screen.insert(new ScreenModel(start + 1, 1));
        screen.insert(new ScreenModel(start + 2, 2));
        screen.insert(new ScreenModel(start + day, 0));
        screen.insert(new ScreenModel(start + day + 1, 0));
        // Of the four screen events inside the window, only the two of type 0, at start and at
        // start + day, are counted.
        assertEquals(2, screen.getDaySummary(start).size());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** Lets the service's checker poll; the real clock moves on too, as the app's times are read from it. */
    private void tick() {
        try {
            // The sleep makes each later event's real time differ from the one before; without
            // that, an interval could end at its own start and fail assertInterval.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void foreground(String packageName) {
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        tick();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        tick();
    }

    private static void assertInterval(TimeLineModel row, String packageName) {
        assertEquals(packageName, row.getmPackageName());
        assertTrue(row.getmEndTime() > row.getmStartTime());
        assertEquals(row.getmEndTime() - row.getmStartTime(), row.getmTimeDifference());
    }

    private List<TimeLineModel> events() {
        Cursor c = DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT * FROM EventModels ORDER BY ROWID", null);
        List<TimeLineModel> rows = new ArrayList<TimeLineModel>();
        while (c.moveToNext()) {
            rows.add(new TimeLineModel(c.getString(c.getColumnIndex("packageName")),
                    c.getLong(c.getColumnIndex("startTime")), c.getLong(c.getColumnIndex("endTime"))));
            // The constructor takes only name, start and end, so the stored timeDiff is set
            // afterwards; assertInterval then checks it against end minus start.
            rows.get(rows.size() - 1).setmTimeDifference(c.getLong(c.getColumnIndex("timeDiff")));
        }
        c.close();
        return rows;
    }

    private List<ScreenModel> screenEvents() {
        Cursor c = ScreenDBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT * FROM ScreenModels ORDER BY event_time", null);
        List<ScreenModel> rows = new ArrayList<ScreenModel>();
        while (c.moveToNext()) {
            rows.add(new ScreenModel(c.getLong(0), c.getInt(1)));
        }
        c.close();
        return rows;
    }
}
