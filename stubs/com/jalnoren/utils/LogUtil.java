package com.jalnoren.utils;

import android.util.Log;

/**
 * Stand-in for the host's log helper, on android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "VideoOl";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void t(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
