package com.jalnoren.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Analytics stand-in: logs each event with its values. Everyone is in AB group A.
 */
public class AiolosAnalytics {
    private static final String TAG = "Aiolos";
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public boolean globalABTestIsB() {
        return false;
    }

    public void viewActivating(String view) {
        Log.i(TAG, "viewActivating " + view);
    }

    public void viewActivating(String view, String element) {
        Log.i(TAG, "viewActivating " + view + " " + element);
    }

    public void startTrack(String key, Map<String, String> values) {
        Log.i(TAG, "startTrack " + key + " " + values);
    }
}
