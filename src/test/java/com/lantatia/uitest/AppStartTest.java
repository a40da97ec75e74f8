/*
 * Checks that launching the app as a launcher would opens MainActivity under OperaRApplication.
 * With nothing recorded, the screen must show its title, a zero total and an empty day list.
 */
package com.lantatia.uitest;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Clears statics kept from earlier tests, so the database helpers open this test's fresh,
        // empty database.
        Reset.statics();
    }

    @Test
    public void launcherStartsMainScreenWithHeaderAndDayList() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(OperaRApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity through create, start and resume, so the header and the list are
        // filled before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals("Time Tracker", activity.getSupportActionBar().getTitle());
        assertEquals("0M", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
