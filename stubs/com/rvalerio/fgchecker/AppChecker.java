package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for the foreground-app checker library, which no registry here serves. Every
 * timeout ms it reads the UsageStatsManager events, keeps the package of the newest one moved to
 * the foreground, and hands that package (never null) to the listener until stop().
 */
public class AppChecker {
    private static final long FIRST_WINDOW = 60 * 60 * 1000;

    private Listener listener;
    private int timeout = 1000;
    private String foreground;
    private long since;
    private Handler handler;

    public interface Listener {
        void onForeground(String process);
    }

    public AppChecker whenAny(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AppChecker timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void start(Context context) {
        final UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        since = System.currentTimeMillis() - FIRST_WINDOW;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // From the newest foreground event seen so far, so that no event stamped later is missed.
                UsageEvents events = usm.queryEvents(since, System.currentTimeMillis() + 1);
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        foreground = event.getPackageName();
                        since = event.getTimeStamp();
                    }
                }
                if (foreground != null) {
                    listener.onForeground(foreground);
                }
                handler.postDelayed(this, timeout);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
