package com.jalnoren.umeng;

import android.util.Log;

/**
 * Analytics stand-in: logs each event with its values.
 */
public class UmengAnalytics {
    private static final String TAG = "Umeng";
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String key) {
        Log.i(TAG, key);
    }

    public void sendEvent(String key, String value) {
        Log.i(TAG, key + " " + value);
    }

    public void sendEvent(String key, String value, boolean toAiolos) {
        Log.i(TAG, key + " " + value + " " + toAiolos);
    }

    public void sendEventWithMap(String key, String value, String adId) {
        Log.i(TAG, key + " " + value + " " + adId);
    }

    public void sendEventWithMap(String key, String value, String adId, boolean toAiolos) {
        Log.i(TAG, key + " " + value + " " + adId + " " + toAiolos);
    }

    public void sendEvent4Aiolos(String key, String value, String extra) {
        Log.i(TAG, key + " " + value + " " + extra);
    }

    public void startTrack(String key, String name, String action, String extra) {
        Log.i(TAG, key + " " + name + " " + action + " " + extra);
    }
}
