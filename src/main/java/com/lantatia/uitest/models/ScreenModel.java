/*
 * Pairs an event time with an integer event type, both set only through the two-argument
 * constructor.
 */
package com.lantatia.uitest.models;

public class ScreenModel {
    long eventTime;
    int eventType;


    public ScreenModel() {
    }

    public ScreenModel(long t, int e) {
        eventTime = t;
        eventType = e;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getEventType() {
        return eventType;
    }

}
