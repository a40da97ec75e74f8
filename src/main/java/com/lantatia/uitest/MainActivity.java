package com.lantatia.uitest;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lantatia.uitest.data.EventsRepo;
import com.lantatia.uitest.models.DayModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.DateTimeUtils;
import com.lantatia.uitest.utils.MainAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Main screen. It lists per-day summaries, keeps an ongoing notification with the first day's
 * total and starts AppListenService. Once per alarm cycle it asks for one of two configured
 * runtime permissions and reports the answer to the analytics tracker.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int CODE_PACKAGE_USAGE_STATS = 1023;
    MainAdapter listAdapter;
    private PackageManager pm;

    @BindView(R.id.listView)
    ListView mPassTimesvw;
    @BindView(R.id.time)
    TextView todayTime;

    NotificationManager mNotifyMgr;
    PendingIntent contentIntent;

    ArrayList<DayModel> daySummaries;

    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        // initView has to run before updateNotification, because that reads daySummaries.
        initView();

        // Without usage access the settings screen is opened instead, and onActivityResult starts
        // the service later.
        getStats();

        mPassTimesvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, TimelineActivity.class);

                Bundle bundle = new Bundle();
                // Position i indexes daySummaries, the same list the adapter shows. DayModel travels
                // in the bundle as a Serializable.
                bundle.putSerializable("model", daySummaries.get(i));

                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        updateNotification();

        mTracker = ((OperaRApplication) getApplication()).getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
    }

    void updateNotification() {

        Notification notification;

        // With no summaries the title shows 0. Otherwise it shows the first summary's time.
        if (daySummaries.size() == 0) {
            notification = new Notification.Builder(MainActivity.this)
                    .setSmallIcon(R.drawable.ic_phone)
                    .setContentTitle("Total app used times: " + 0)
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            notification = new Notification.Builder(MainActivity.this)
                    .setSmallIcon(R.drawable.ic_phone)
                    .setContentTitle("Total app used times: " + daySummaries.get(0).getStringTime())
                    .setContentIntent(contentIntent)
                    .build();
        }
        // Ongoing and no-clear stop the user from dismissing it. Reusing id 0 replaces the earlier
        // notification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        mNotifyMgr.notify(0, notification);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, but projectChecker does nothing while todayChecked is true.
        projectChecker();
    }

    void startListen() {
        Intent newIntent = new Intent(getApplicationContext(), AppListenService.class);
        startService(newIntent);
    }

    private boolean checkPermission() {
        AppOpsManager appOps = (AppOpsManager)
                this.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is granted on a settings screen, not as a runtime permission, so it is read
        // through AppOpsManager. checkOpNoThrow returns a mode instead of throwing.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), this.getPackageName());
        // Every other mode, including MODE_DEFAULT, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private void requestPermission() {
        Toast.makeText(this, "Need to request permission", Toast.LENGTH_SHORT).show();
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), CODE_PACKAGE_USAGE_STATS);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_PACKAGE_USAGE_STATS:
                // The result code is not checked, so the service is started even if the user left
                // without granting.
                startListen();
                break;
        }
    }

    private void getStats() {

        if (checkPermission()) {
            startListen();
        } else {
            requestPermission();
        }
    }


    void initView() {

        EventsRepo eventsRepo = new EventsRepo(this);

        eventsRepo.delete(0);

        daySummaries = eventsRepo.getAllDaySummary();

        listAdapter = new MainAdapter(MainActivity.this, android.R.layout.activity_list_item, daySummaries);

        mPassTimesvw.setAdapter(listAdapter);
        mPassTimesvw.setDivider(null);

        // Shows the first summary's time, or "0M" when no summaries exist.
        if (daySummaries.size() != 0) {
            todayTime.setText(daySummaries.get(0).getStringTime());
        } else {
            todayTime.setText("0M");
        }
    }


    void dbTestData() {

        // Deleting the database file first means the sample rows go into an empty store.
        getApplicationContext().deleteDatabase("event_model.db");

        EventsRepo eventsRepo = new EventsRepo(this);

        TimeLineModel model2 = new TimeLineModel("com.tencent.mm", 1515052831266L, 1515057831266L);
        TimeLineModel model3 = new TimeLineModel("com.sec.android.app.camera", 1515057831266L, 1515061831266L);
        TimeLineModel model4 = new TimeLineModel("com.lantatia.timetracker", 1515061831267L, 1515065831266L);

        TimeLineModel model6 = new TimeLineModel("com.tencent.mm", 1515152831266L, 1515157831266L);
        TimeLineModel model7 = new TimeLineModel("com.sec.android.app.camera", 1515157831266L, 1515161831266L);
        TimeLineModel model8 = new TimeLineModel("com.lantatia.timetracker", 1515161831266L, 1515165831266L);


        eventsRepo.insert(model2);
        eventsRepo.insert(model3);
        eventsRepo.insert(model4);
        eventsRepo.insert(model6);
        eventsRepo.insert(model7);
        eventsRepo.insert(model8);


    }


    void addTestData() {

        daySummaries = new ArrayList<DayModel>();

        Date date01 = DateTimeUtils.parseStringToDate("2018/01/01",
                "yyyy/MM/DD");

        Date date02 = DateTimeUtils.parseStringToDate("2018/01/02",
                "yyyy/MM/DD");

        Date date03 = DateTimeUtils.parseStringToDate("2018/01/03",
                "yyyy/MM/DD");

        Date date04 = DateTimeUtils.parseStringToDate("2018/01/04",
                "yyyy/MM/DD");

        // Each step adds 3,540,000 ms, which is 59 minutes, so the fourth day holds 236 minutes.
        daySummaries.add(new DayModel(date01.getTime(), 3540000));
        daySummaries.add(new DayModel(date02.getTime(), 3540000 * 2));
        daySummaries.add(new DayModel(date03.getTime(), 3540000 * 3));
        daySummaries.add(new DayModel(date04.getTime(), 3540000 * 4));
    }


    private final int permissionRequestCode = 12309;

    private void operaCheckPermission(String permission) {

        // The request is made only while the permission is not yet granted. No explanation is
        // shown before the system dialog.
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            }

            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{permission},
                    permissionRequestCode);
        }
    }


    private void projectChecker() {

        SharedPreferences prefs = getSharedPreferences("operaTCPreferencePerms", MODE_PRIVATE);

        // The default of false means a first launch asks. After one pass the flag stays true until
        // OperaTMReceiver clears it.
        boolean checkedFlag = prefs.getBoolean("todayChecked", false);

        if (checkedFlag == false) {

            List<String> perms = new ArrayList<String>();

            // These defaults match what OperaRApplication seeds on first run, so a missing key
            // behaves the same.
            String perm1 = prefs.getString("OperaRPermission1", Manifest.permission.READ_CONTACTS);
            String perm2 = prefs.getString("OperaRPermission2", Manifest.permission.READ_CALENDAR);


            boolean effect1 = prefs.getBoolean("OperaPerm1Effect", true);
            boolean effect2 = prefs.getBoolean("OperaPerm2Effect", true);


            // An effect flag turns false after a "never ask again" denial, which drops that
            // permission from the pool.
            if (effect1 == true) {
                // add first permission
                perms.add(perm1);
            }

            if (effect2 == true) {
                // add second permission
                perms.add(perm2);
            }


            int length = perms.size();

            if (length > 0) {

                Random r = new Random();
                // Picks one of the remaining permissions at random. When both are dropped, no
                // request is made but the flag is still set.
                int index = r.nextInt(length); // [0, length)

                operaCheckPermission(perms.get(index));

            }

            // The flag is set whether or not a request was shown, so there is at most one prompt
            // per reset.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("todayChecked", true);
            ed.commit();
        }
    }

    private void cancelAlarm() {
        // If the alarm has been set, cancel it.

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The receiver class and request code 0 match the alarm set in OperaRApplication, so this
        // PendingIntent identifies that alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, OperaTMReceiver.class), 0);

        alarm.cancel(alarmIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // An empty grantResults means the request was cancelled, and nothing is reported then.
        if (requestCode == permissionRequestCode && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // granted
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(permissions[0])
                        .setAction("Allow")
                        .setLabel("Always Allow Now")
                        .build());

            } else {

                // The label stays empty for a plain denial.
                String neverAsked = "";

                //  The user has ticked the "never ask again" checkbox
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                    neverAsked = "never asked again";

                    SharedPreferences prefs = getSharedPreferences("operaTCPreferencePerms", MODE_PRIVATE);
                    SharedPreferences.Editor ed = prefs.edit();

                    String perm1 = prefs.getString("OperaRPermission1", Manifest.permission.READ_CONTACTS);
                    // set this permission one effect
                    if(perm1.equals(permissions[0])) {
                        ed.putBoolean("OperaPerm1Effect", false);
                    } else {
                        ed.putBoolean("OperaPerm2Effect", false);
                    }

                    ed.commit();
                }

                // Denials are reported whether or not the user chose not to be asked again.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(permissions[0])
                        .setAction("denied")
                        .setLabel(neverAsked)
                        .build());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.privacy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.contact_us:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feed back from users");
                startActivity(emailIntent);
                break;

            case R.id.privacy:

                startActivity(new Intent(this, TermsActivity.class));

                break;
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }
}
