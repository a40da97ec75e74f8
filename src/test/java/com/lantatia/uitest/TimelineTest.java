/*
 * Tests TimelineActivity, the per-day screen reached by tapping a day in MainActivity's list. It
 * checks the total and pickup count, the RecyclerView rows with app label, icon, length and start
 * time, the tinted timeline markers, and the menu's sort and grouping orders. Two packages are
 * installed in the shadow package manager with labels and a red icon so rows can be told apart.
 * Records go in through EventsRepo and ScreenEventsRepo before the screen is opened.
 */
package com.lantatia.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.uitest.data.EventsRepo;
import com.lantatia.uitest.data.ScreenEventsRepo;
import com.lantatia.uitest.models.DayModel;
import com.lantatia.uitest.models.ScreenModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {
    private static final long MINUTE = 60000L;

    private Application app;
    private long today;

    @Before
    public void setUp() throws Exception {
        Reset.statics();
        app = RuntimeEnvironment.getApplication();
        today = DateTimeUtils.getDateStartFromLong(System.currentTimeMillis());
        install("com.example.one", "Example One");
        install("com.example.two", "Example Two");
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The icon is a plain red ColorDrawable, so a row's image can be checked by its colour.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
    }

    private void record(String packageName, long start, long length) {
        new EventsRepo(app).insert(new TimeLineModel(packageName, start, start + length));
    }

    private TimelineActivity openToday() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        // Row 0 is today, since the day list is newest first; the click must start
        // TimelineActivity with a DayModel for today under the key model.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(today, ((DayModel) intent.getSerializableExtra("model")).getDayStart());
        return Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
    }

    private static RecyclerView laidOut(TimelineActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_list);
        // An explicit measure and layout at 480 by 2000 pixels makes the RecyclerView create and
        // bind its rows; the height leaves room for every row in these tests.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dayRowOpensTimelineWithRowsTotalAndPickups() {
        record("com.example.one", today + 60 * MINUTE, 90 * MINUTE);
        record("com.example.two", today + 200 * MINUTE, 10 * MINUTE);
        ScreenEventsRepo screen = new ScreenEventsRepo(app);
        screen.insert(new ScreenModel(today + 59 * MINUTE, 1));
        screen.insert(new ScreenModel(today + 60 * MINUTE, 0));
        screen.insert(new ScreenModel(today + 199 * MINUTE, 0));

        TimelineActivity activity = openToday();

        // 90 plus 10 minutes gives the 1H40M total, and the two screen events of type 0 give 2
        // pickups, while the type 1 event is not counted. The total shows in the view with id
        // pickup_num and the count in the one with id duration.
        assertEquals("1H40M", text(activity.getWindow().getDecorView(), R.id.pickup_num));
        assertEquals("2 pickups", text(activity.getWindow().getDecorView(), R.id.duration));
        RecyclerView recycler = laidOut(activity);
        assertEquals(2, recycler.getChildCount());
        View first = recycler.getChildAt(0);
        assertEquals("Example One", text(first, R.id.text_timeline_appname));
        assertEquals("90 minutes", text(first, R.id.text_timeline_duration));
        assertEquals(DateTimeUtils.getStringFromLong(today + 60 * MINUTE, "HH:mm"), text(first, R.id.text_timeline_start));
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) first.findViewById(R.id.app_image)).getDrawable()).getColor());
        assertEquals("Example Two", text(recycler.getChildAt(1), R.id.text_timeline_appname));

        // The marker is tinted with colorPrimary; the line runs below the first row and above the last.
        int primary = app.getResources().getColor(R.color.colorPrimary);
        // Pixels are checked in the centre column: at the middle of the marker, one pixel from the
        // top and two from the bottom, away from the edges.
        Bitmap top = draw(first.findViewById(R.id.time_marker));
        Bitmap bottom = draw(recycler.getChildAt(1).findViewById(R.id.time_marker));
        int cx = top.getWidth() / 2;
        assertEquals(primary, top.getPixel(cx, top.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, top.getPixel(cx, 1));
        assertEquals(Color.GRAY, top.getPixel(cx, top.getHeight() - 2));
        assertEquals(Color.GRAY, bottom.getPixel(cx, 1));
        assertEquals(Color.TRANSPARENT, bottom.getPixel(cx, bottom.getHeight() - 2));
    }

    @Test
    public void rowOfAnUninstalledAppShowsItsOwnEntry() {
        record("com.example.one", today + 60 * MINUTE, 90 * MINUTE);
        record("com.example.gone", today + 200 * MINUTE, 10 * MINUTE);
        RecyclerView recycler = laidOut(openToday());

        // The first row's views are bound again to the entry of the app that is gone.
        View row = recycler.getChildAt(0);
        // Reusing the holder that showed Example One proves each view is overwritten: the name
        // falls back to the package name, and the red icon does not remain.
        recycler.getAdapter().onBindViewHolder(recycler.getChildViewHolder(row), 1);
        assertEquals("com.example.gone", text(row, R.id.text_timeline_appname));
        assertEquals("10 minutes", text(row, R.id.text_timeline_duration));
        assertEquals(DateTimeUtils.getStringFromLong(today + 200 * MINUTE, "HH:mm"), text(row, R.id.text_timeline_start));
        assertFalse(((ImageView) row.findViewById(R.id.app_image)).getDrawable() instanceof ColorDrawable);
    }

    private static Bitmap draw(View view) {
        // Draws at the view's laid-out size, so a layout pass must come first; a zero width or
        // height would make createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void menuSortsReversesAndGroupsPerApp() {
        // Rows are inserted out of start order: 11:00 for two, then 12:00 and 10:00 for one.
        record("com.example.two", today + 660 * MINUTE, 50 * MINUTE);
        record("com.example.one", today + 720 * MINUTE, 20 * MINUTE);
        record("com.example.one", today + 600 * MINUTE, 10 * MINUTE);
        TimelineActivity activity = openToday();

        shadowOf(activity).clickMenuItem(R.id.SortTimeline);
        // Start times are today plus 600, 660 and 720 minutes, so in local time they read 10:00,
        // 11:00 and 12:00.
        assertRows(activity, R.id.text_timeline_start, "10:00", "11:00", "12:00");
        shadowOf(activity).clickMenuItem(R.id.ReverseTimeline);
        assertRows(activity, R.id.text_timeline_start, "12:00", "11:00", "10:00");
        // Grouping per app puts one first, with 2 entries and 10 + 20 = 30 minutes; the start
        // column then shows the count instead of a time.
        shadowOf(activity).clickMenuItem(R.id.SortFreq);
        assertRows(activity, R.id.text_timeline_appname, "Example One", "Example Two");
        assertRows(activity, R.id.text_timeline_start, "2 times", "1 times");
        assertRows(activity, R.id.text_timeline_duration, "30 minutes", "50 minutes");
        // Sorting by time orders apps by their totals, so two, with 50 minutes, comes before one,
        // with 30.
        shadowOf(activity).clickMenuItem(R.id.SortTime);
        assertRows(activity, R.id.text_timeline_appname, "Example Two", "Example One");

        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    private static void assertRows(TimelineActivity activity, int id, String... expected) {
        RecyclerView recycler = laidOut(activity);
        assertEquals(expected.length, recycler.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(recycler.getChildAt(i), id));
        }
    }

    @Test
    public void durationsAndTimeFormatsAtTheirBounds() {
        // 1200 ms still reads as 1 second and 1201 ms as 2 seconds. Up to 59999 ms the length
        // stays in seconds, and from 60000 ms it switches to minutes, which keep the plural form
        // even for 1.
        assertEquals("1 second", new TimeLineModel("p", 0, 1200).getDuration());
        assertEquals("2 seconds", new TimeLineModel("p", 0, 1201).getDuration());
        assertEquals("60 seconds", new TimeLineModel("p", 0, 59999).getDuration());
        assertEquals("1 minutes", new TimeLineModel("p", 0, 60000).getDuration());
        // getMin turns 90000 ms, a minute and a half, into 1 minute, and one millisecond more into
        // 2.
        assertEquals("1 minutes", DateTimeUtils.getMin(90000));
        assertEquals("2 minutes", DateTimeUtils.getMin(90001));
        // getHMfromLong drops partial minutes: 3599999 ms is 59M, a full hour is 1H0M, and
        // anything under a minute is 0M.
        assertEquals("59M", DateTimeUtils.getHMfromLong(3599999));
        assertEquals("1H0M", DateTimeUtils.getHMfromLong(3600000));
        assertEquals("0M", DateTimeUtils.getHMfromLong(59999));
    }
}
