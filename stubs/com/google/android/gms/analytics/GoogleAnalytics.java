package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service, which no registry here serves: it hands out trackers that
 * keep the hits they are sent on the phone instead of reporting them.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** configResId names the tracker's settings (res/xml); the stand-in sends nothing, so it reads none. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
