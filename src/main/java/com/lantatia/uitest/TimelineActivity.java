/*
 * Shows one day's app usage as a vertical list. onCreate binds the views, then initView reads the
 * DayModel passed in the launching Intent, loads that day's usage rows from EventsRepo into
 * mDataList, and loads the pickup count from ScreenEventsRepo. The action-bar menu re-sorts the
 * same data. The two timeline items reorder mDataList by start time. The frequency and duration
 * items instead show modelsTime, a per-package grouping built from mDataList on first use and then
 * reused. Each re-sort builds a new TimeLineAdapter and attaches it to the RecyclerView rather
 * than notifying the old one.
 */
package com.lantatia.uitest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.lantatia.uitest.data.EventsRepo;
import com.lantatia.uitest.data.ScreenEventsRepo;
import com.lantatia.uitest.models.DayModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.DateTimeUtils;
import com.lantatia.uitest.utils.TimeLineAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimelineActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TextView mTimetext;
    private TextView mPicktext;
    /**
     * initView replaces this whole list with the one the repository returns; the empty list only
     * stands until then.
     */
    private List<TimeLineModel> mDataList = new ArrayList<TimeLineModel>();
    /**
     * Stays null until the first frequency or duration sort; after that it is kept, so later
     * timeline sorts of mDataList do not rebuild it.
     */
    private List<TimeLineModel> modelsTime;
    private TimeLineAdapter mTimeLineAdapter;
    private Tracker mTracker;

    private static final int CODE_PACKAGE_USAGE_STATS = 1023;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);

        mTimetext = findViewById(R.id.pickup_num);
        mPicktext = findViewById(R.id.duration);
        mRecyclerView = findViewById(R.id.recycler_list);
        mRecyclerView.setLayoutManager(getLinearLayoutManager());
        mRecyclerView.setHasFixedSize(true);
        // Must run after the three views are looked up, because initView sets the adapter and both
        // text views.
        initView();

        //obtain the Tracker
        mTracker = ((OperaRApplication) getApplication()).getDefaultTracker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Use NavUtils to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.SortTimeline: {
                // Ascending by start time: rows starting at 300, 100 and 200 come out as 100, 200,
                // 300.
                Collections.sort(mDataList,new Comparator<TimeLineModel>() {
                    public int compare(TimeLineModel o1, TimeLineModel o2) {
                        return (int)(o1.getmStartTime()-o2.getmStartTime());
                    }
                });
                // A fresh adapter over the sorted list makes the RecyclerView rebind every row.
                mTimeLineAdapter=new TimeLineAdapter(this,mDataList,getApplicationContext().getPackageManager());
                mRecyclerView.setAdapter(mTimeLineAdapter);
                break;
            }
            case R.id.ReverseTimeline: {
                Collections.sort(mDataList, new Comparator<TimeLineModel>() {
                    public int compare(TimeLineModel o1, TimeLineModel o2) {
                        // The operands are swapped relative to SortTimeline, which puts the latest
                        // start first.
                        return (int)(o2.getmStartTime() - o1.getmStartTime());
                    }
                });
                mTimeLineAdapter = new TimeLineAdapter(this, mDataList, getApplicationContext().getPackageManager());
                mRecyclerView.setAdapter(mTimeLineAdapter);
                break;
            }
            case R.id.SortFreq: {
                // Groups rows by package name once. For rows A, B, A this yields two entries: A,
                // seeded from the first A row and given the second A row's duration through
                // addTimeDiff, then B.
                if (modelsTime == null) {
                    modelsTime = new ArrayList<>();
                    for (TimeLineModel model : mDataList) {
                        boolean found = false;
                        // There is no break after a match, so each row scans the whole grouped
                        // list. Each name still appears only once, because a new entry is added
                        // only when nothing matched.
                        for (TimeLineModel modTime : modelsTime) {
                            if (modTime.getPackageName().equals(model.getmPackageName())) {
                                modTime.addTimeDiff(model.getmTimeDifference());
                                found = true;
                            }
                        }
                        if (!found)
                        {
                            TimeLineModel tmpModel = new TimeLineModel(model.getmPackageName(),
                                    model.getmStartTime());
                            tmpModel.setForTime(1, model.getmTimeDifference(), 1);
                            modelsTime.add(tmpModel);
                        }
                    }
                }
                Collections.sort(modelsTime, new Comparator<TimeLineModel>() {
                    public int compare(TimeLineModel o1, TimeLineModel o2) {
                        // Descending by getUsedTimes, so the most used package comes first.
                        return  o2.getUsedTimes()-o1.getUsedTimes();
                    }
                });
                mTimeLineAdapter = new TimeLineAdapter(this, modelsTime, getApplicationContext().getPackageManager());
                mRecyclerView.setAdapter(mTimeLineAdapter);

                break;
            }
            case R.id.SortTime: {
                // Same grouping as SortFreq. Whichever of the two runs first builds modelsTime,
                // and the other reuses it in whatever order the previous sort left.
                if (modelsTime == null) {
                    modelsTime = new ArrayList<>();
                    for (TimeLineModel model : mDataList) {
                        boolean found = false;
                        for (TimeLineModel modTime : modelsTime) {
                            if (modTime.getPackageName().equals(model.getmPackageName())) {
                                modTime.addTimeDiff(model.getmTimeDifference());
                                found = true;
                            }
                        }
                        if (!found)
                        {
                            TimeLineModel tmpModel = new TimeLineModel(model.getmPackageName(),
                                    model.getmStartTime());
                            tmpModel.setForTime(1, model.getmTimeDifference(), 1);
                            modelsTime.add(tmpModel);
                        }
                    }
                }
                Collections.sort(modelsTime, new Comparator<TimeLineModel>() {
                    public int compare(TimeLineModel o1, TimeLineModel o2) {
                        // Descending by getmTimeDifference, so the package with the largest value
                        // comes first.
                        return (int) (o2.getmTimeDifference() - o1.getmTimeDifference());
                    }
                });
                mTimeLineAdapter = new TimeLineAdapter(this, modelsTime, getApplicationContext().getPackageManager());
                mRecyclerView.setAdapter(mTimeLineAdapter);
                break;
            }
            default:
                break;
        }


        // Returns true for every item, including those that fall to default, so each selection
        // counts as handled.
        return true;
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    private void initView() {
        Intent intent = getIntent();
        // Precondition: the launching Intent must carry extras holding a Serializable DayModel
        // under the key model. Without extras, getExtras returns null and this line throws.
        DayModel dayModel= (DayModel)intent.getExtras().getSerializable("model");
        EventsRepo repo= new EventsRepo(this);
        // The day window runs from the DayModel's day start to the next day's start, with both
        // bounds inclusive in the repository query.
        mDataList = repo.getEventsbyDay(dayModel.getDayStart());
        mTimeLineAdapter = new TimeLineAdapter(this, mDataList,getApplicationContext().getPackageManager());
        mRecyclerView.setAdapter(mTimeLineAdapter);
        // The total time over mDataList is turned into text by DateTimeUtils.getHMfromLong.
        mTimetext.setText(DateTimeUtils.getHMfromLong(DateTimeUtils.getTotalTimeofDay(mDataList)));
        ScreenEventsRepo srepo= new ScreenEventsRepo(this);
        // The pickup count is the size of the list ScreenEventsRepo returns for the same day
        // start, after it has kept only the type 0 events.
        mPicktext.setText(srepo.getDaySummary(dayModel.getDayStart()).size() + " pickups");

    }

    private void testAddData() {
        mDataList.add(new TimeLineModel("com.lantatia.timetracker", 1515051831266L));
        mDataList.add(new TimeLineModel("com.tencent.mm", 1515052831266L));
        mDataList.add(new TimeLineModel("com.sec.android.app.camera", 1515053831266L));
        mDataList.add(new TimeLineModel("com.sec.android.app.camera", 1515053832166L,1515053932166L));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
