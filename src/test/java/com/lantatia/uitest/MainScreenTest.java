/*
 * Tests MainActivity's screen and start-up work against records written through EventsRepo. It
 * covers the day list and its colours, the ongoing total notification, the usage-access check that
 * gates AppListenService, the daily permission prompt with its analytics hits and preference
 * flags, and the menu. Each test resets statics and builds a fresh activity through its whole
 * start, so onCreate and onResume run before the checks.
 */
package com.lantatia.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.lantatia.uitest.data.DBHelper;
import com.lantatia.uitest.data.EventsRepo;
import com.lantatia.uitest.models.DayModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final long ONE_DAY = 86400000L;
    private static final long HOUR = 3600000L;
    /**
     * This is the request code the test expects MainActivity to pass with its permission request.
     */
    private static final int PERMISSION_REQUEST = 12309;

    private Application app;
    private SharedPreferences prefs;
    private long today;

    @Before
    public void setUp() throws Exception {
        Reset.statics();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("operaTCPreferencePerms", Context.MODE_PRIVATE);
        // Start of the current day as DateTimeUtils computes it; rows are placed relative to it so
        // they fall on known days.
        today = DateTimeUtils.getDateStartFromLong(System.currentTimeMillis());
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void record(long start, long length) {
        new EventsRepo(app).insert(new TimeLineModel("com.example.app", start, start + length));
    }

    @Test
    public void dayListShowsEveryDayNewestFirstWithDegreeColours() {
        // Today's rows add up to 2 hours 30 minutes, yesterday has none, two days ago has 4 hours,
        // and one row sits at time 0.
        record(0, 5 * HOUR);
        record(today - 2 * ONE_DAY + 1000, 4 * HOUR);
        record(today + 1000, 2 * HOUR);
        record(today + 3 * HOUR, 30 * 60000);

        MainActivity activity = start();

        assertEquals("2H30M", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        // Three days are listed, newest first, and the empty day between them is filled in as 0M;
        // no day is listed for the row at time 0.
        assertEquals(3, list.getAdapter().getCount());
        // Colours follow DayModel's degree: 2H30M is degree 2, 0M is degree 1 and 4H0M is degree
        // 3, each with its own background and text colour.
        assertRow(list, 0, today, "2H30M", 0xFFFFFFCC, 0xFFCCCC00);
        assertRow(list, 1, today - ONE_DAY, "0M", 0xFFCCFFE5, 0xFF00CC66);
        assertRow(list, 2, today - 2 * ONE_DAY, "4H0M", 0xFFFFCCCC, 0xFFCC0000);
        // Starting the activity has removed the row stored at time 0 from the table.
        assertEquals(0, DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT * FROM EventModels WHERE startTime = 0", null).getCount());
    }

    private static void assertRow(ListView list, int position, long day, String total, int background, int text) {
        // Passing null as the recycled view makes the adapter build a fresh row for the position.
        View row = list.getAdapter().getView(position, null, list);
        TextView date = row.findViewById(R.id.date_text);
        TextView time = row.findViewById(R.id.time_text);
        assertEquals(DateTimeUtils.getDayStringfromLong(day), date.getText().toString());
        assertEquals(total, time.getText().toString());
        assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(text, date.getCurrentTextColor());
        assertEquals(text, time.getCurrentTextColor());
    }

    @Test
    public void ongoingNotificationShowsNewestTotalAndOpensMainScreen() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        start();
        // With no records, the title shows a plain 0, not 0M.
        assertEquals("Total app used times: 0",
                shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        record(today + 1000, HOUR);
        // A second start posts the notification again under id 0, now with the new total.
        start();
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Total app used times: 1H0M", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void usageAccessGateStartsServiceOrAsksForAccess() {
        start();
        // With the default app-ops mode, the service starts at once.
        assertEquals(AppListenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = start();
        // Reading the next started service above consumed it, so null here means this start
        // launched none.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());

        // Even a cancelled return from the settings screen starts the service.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(AppListenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void permissionPromptReportsEachAnswer() {
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSION_REQUEST, request.requestCode);
        // Either permission may be asked first, so the test accepts both.
        assertTrue(request.requestedPermissions[0].equals(Manifest.permission.READ_CONTACTS)
                || request.requestedPermissions[0].equals(Manifest.permission.READ_CALENDAR));
        // Prompting sets todayChecked, so no second prompt comes until that flag is cleared.
        assertTrue(prefs.getBoolean("todayChecked", false));
        Tracker tracker = ((OperaRApplication) app).getDefaultTracker();

        String[] calendar = {Manifest.permission.READ_CALENDAR};
        // An empty result, as when the request is interrupted, records no hit.
        activity.onRequestPermissionsResult(PERMISSION_REQUEST, calendar, new int[0]);
        assertEquals(0, tracker.hits.size());

        activity.onRequestPermissionsResult(PERMISSION_REQUEST, calendar, new int[]{PackageManager.PERMISSION_GRANTED});
        // Each answer becomes one hit whose category is the permission, with an action and a label
        // that describe the answer.
        assertHit(tracker.hits.get(0), Manifest.permission.READ_CALENDAR, "Allow", "Always Allow Now");

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(calendar[0], true);
        // A denial while the rationale may still be shown keeps OperaPerm2Effect true, so the
        // permission stays in the pool.
        activity.onRequestPermissionsResult(PERMISSION_REQUEST, calendar, new int[]{PackageManager.PERMISSION_DENIED});
        assertHit(tracker.hits.get(1), calendar[0], "denied", "");
        assertTrue(prefs.getBoolean("OperaPerm2Effect", false));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(calendar[0], false);
        // Without the rationale, the denial counts as permanent: the label says so,
        // OperaPerm2Effect (the flag for READ_CALENDAR) turns false, and OperaPerm1Effect is left
        // untouched.
        activity.onRequestPermissionsResult(PERMISSION_REQUEST, calendar, new int[]{PackageManager.PERMISSION_DENIED});
        assertHit(tracker.hits.get(2), calendar[0], "denied", "never asked again");
        assertFalse(prefs.getBoolean("OperaPerm2Effect", true));
        assertTrue(prefs.getBoolean("OperaPerm1Effect", false));
    }

    private static void assertHit(Map<String, String> hit, String category, String action, String label) {
        assertEquals(category, hit.get("category"));
        assertEquals(action, hit.get("action"));
        assertEquals(label, hit.get("label"));
    }

    @Test
    public void permissionPoolAsksOnlyWhatIsLeftAndOncePerReset() {
        // With OperaPerm1Effect false, READ_CONTACTS is out of the pool and only READ_CALENDAR is
        // left.
        prefs.edit().putBoolean("OperaPerm1Effect", false).commit();
        // The start is repeated five times so that a pick between two permissions would show if
        // READ_CONTACTS were still offered.
        for (int i = 0; i < 5; i++) {
            prefs.edit().putBoolean("todayChecked", false).commit();
            assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR},
                    shadowOf(start()).getLastRequestedPermission().requestedPermissions);
        }
        // The last start left todayChecked true, so this start asks nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());

        prefs.edit().putBoolean("todayChecked", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // A permission that is already granted is not asked for, yet the day is still marked as
        // checked.
        assertNull(shadowOf(start()).getLastRequestedPermission());
        assertTrue(prefs.getBoolean("todayChecked", false));

        prefs.edit().putBoolean("todayChecked", false).putBoolean("OperaPerm2Effect", false).commit();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        // With both flags false the pool is empty, so nothing is asked, and todayChecked is still
        // set.
        assertNull(shadowOf(start()).getLastRequestedPermission());
        assertTrue(prefs.getBoolean("todayChecked", false));
    }

    @Test
    public void menuContactsByMailAndOpensTerms() {
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.contact_us);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The contact item opens a mail composer through a mailto URI with a fixed subject.
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Feed back from users", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.privacy);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        TermsActivity termsActivity = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        // The terms layout's root is a container whose first child is the text view holding the
        // terms string.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) termsActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.terms), ((TextView) scroll.getChildAt(0)).getText().toString());
        assertTrue((termsActivity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(termsActivity).getComponent().getClassName());
    }

    @Test
    public void degreeBucketsAtTheirBounds() {
        // With the second argument as the day's total, the degree is 1 below 2 hours, 2 from 2
        // hours up to 3, and 3 from 3 hours on. Each pair of checks sits one millisecond either
        // side of a bound.
        assertEquals(1, new DayModel(0, 2 * HOUR - 1).getDegree());
        assertEquals(2, new DayModel(0, 2 * HOUR).getDegree());
        assertEquals(2, new DayModel(0, 3 * HOUR - 1).getDegree());
        assertEquals(3, new DayModel(0, 3 * HOUR).getDegree());
    }
}
