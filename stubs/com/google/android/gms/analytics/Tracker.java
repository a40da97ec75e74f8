package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics tracker: it keeps every hit it is sent, in order, in {@link #hits}.
 */
public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    /** The stand-in collects no advertising id. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
