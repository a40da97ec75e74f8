package com.lantatia.uitest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.rvalerio.fgchecker.AppChecker;
import com.lantatia.uitest.data.EventsRepo;
import com.lantatia.uitest.data.ScreenEventsRepo;
import com.lantatia.uitest.models.ScreenModel;
import com.lantatia.uitest.models.TimeLineModel;
import com.lantatia.uitest.utils.ScreenListener;

import java.util.Date;

/**
 * Background service that logs screen on, off and unlock events and splits foreground time into
 * per-app intervals saved through EventsRepo.
 */
public class AppListenService extends Service {

    private String TAG = "TestService";

    /**
     * The start and end of the interval being timed. Both are static, so the screen and foreground
     * callbacks share one running interval.
     */
    public static long intervalStart;
    public static long intervalEnd;
    private ScreenListener listener;
    private AppChecker appChecker;
    private PackageManager pm;

    /**
     * 1 = on, 2 = off, 3 = present. It starts at 3, as MainActivity starts the service while the
     * user is present.
     */
    private static int STATUS = 3;

    private static final String FIRST_APP_NAME = "NO_APP";
    /**
     * The placeholder means no app has been seen yet, so the first package change only starts
     * timing and saves no row.
     */
    private static String LAST_FOREGROUND_APP_NAME = FIRST_APP_NAME;

    void startListen() {
        pm = getApplicationContext().getPackageManager();
        if (listener == null) {
            listener = new ScreenListener(this);
        }
        appChecker = new AppChecker();
        listener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                STATUS = 1;
                ScreenEventsRepo screenEvent = new ScreenEventsRepo(AppListenService.this);
                screenEvent.insert(new ScreenModel(new Date().getTime(), 1));
            }

            @Override
            public void onScreenOff() {
                // The guard keeps a repeated screen-off from closing the same interval twice while
                // the state is already 2.
                if(STATUS!=2) {
                    // Without an unlock since the last screen-off the screen was only on at the lock
                    // screen, and that time is not saved.
                    boolean present = STATUS == 3;
                    STATUS = 2;

                    ScreenEventsRepo screenEvent = new ScreenEventsRepo(AppListenService.this);
                    screenEvent.insert(new ScreenModel(new Date().getTime(), 2));

                    if (present) {
                        EventsRepo eventRepo = new EventsRepo(AppListenService.this);
                        intervalEnd = new Date().getTime();
                        // Closes the current app's interval at screen-off and restarts timing from
                        // that same instant.
                        eventRepo.insert(new TimeLineModel(LAST_FOREGROUND_APP_NAME, intervalStart, intervalEnd));
                        intervalStart = intervalEnd;
                    }
                }
            }

            @Override
            public void onUserPresent() {
                STATUS = 3;

                ScreenEventsRepo screenEvent = new ScreenEventsRepo(AppListenService.this);
                screenEvent.insert(new ScreenModel(new Date().getTime(), 0));

                // Timing restarts at unlock, so locked time is not added to the last app.
                intervalStart = new Date().getTime();
            }
        });
        appChecker.whenAny(new AppChecker.Listener() {
            @Override
            public void onForeground(String packageName) {
                // Polling runs every 1000 ms, so a row is written only when the package changes.
                // Repeats of the same package are ignored.
                if (!packageName.equals(LAST_FOREGROUND_APP_NAME)) {

                    // The first app seen has no earlier interval to save, so only the start time
                    // is set.
                    if (LAST_FOREGROUND_APP_NAME.equals(FIRST_APP_NAME)) {
                        intervalStart = new Date().getTime();
                    } else {
                        EventsRepo eventRepo = new EventsRepo(AppListenService.this);
                        intervalEnd = new Date().getTime();
                        eventRepo.insert(new TimeLineModel(LAST_FOREGROUND_APP_NAME, intervalStart, intervalEnd));
                        intervalStart = intervalEnd;
                    }
                    LAST_FOREGROUND_APP_NAME = packageName;
                }
            }
        }).timeout(1000).start(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startListen();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY - the system recreates the service after it has been killed
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        listener.unregisterListener();
        appChecker.stop();
        Toast.makeText(this, "destroyed!!!!", Toast.LENGTH_LONG).show();
        // Posts a notification that opens MainActivity, which starts this service again once usage
        // access is granted.
        backGroundKillNotification();

        super.onDestroy();
    }


    void backGroundKillNotification() {

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_phone)
                .setContentTitle("Tracker killed, click to resume!")
                .setContentIntent(contentIntent)
                .build();

        // Id 2 keeps this notification apart from the ongoing total that MainActivity posts with
        // id 0.
        mNotifyMgr.notify(2, notification);
    }
}
