package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Stand-in for the host's toast helper.
 */
public class ToastUtil {

    public static void showToastShort(String msg) {
        Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(String msg) {
        showToastShort(msg);
    }
}
