package com.jalnoren.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.RxBus;
import com.taldavex.magina.autolayout.AutoLayout;

/**
 * Stand-in for the host app's Application: its instance, the phone's screen figures, the channel,
 * the remembered screen-rotation setting, and the "WIFI" event on each connectivity change.
 */
public class App extends Application {
    private static App instance;
    private static final PhoneConf PHONE_CONF = new PhoneConf();

    public String channel = "";
    public boolean debug = false;
    private int savedRotation = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 网络变化时通知 "WIFI"
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RxBus.get().post("WIFI", NetUtil.isWiFiActive());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static App get() {
        return instance;
    }

    public static PhoneConf getPhoneConf() {
        return PHONE_CONF;
    }

    /**
     * Remembers the system's auto-rotation setting and switches it on or off.
     */
    public void changeCurScreenRotation(boolean autoRotate) {
        try {
            savedRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate ? 1 : 0);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void restoreCurScreenRotation() {
        if (savedRotation < 0) {
            return;
        }
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, savedRotation);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        savedRotation = -1;
    }

    /**
     * Screen figures in px: width is the short side, height the long side.
     */
    public static class PhoneConf {
        private DisplayMetrics metrics() {
            return instance.getResources().getDisplayMetrics();
        }

        public int getWidth() {
            return Math.min(metrics().widthPixels, metrics().heightPixels);
        }

        public int getHeight() {
            return Math.max(metrics().widthPixels, metrics().heightPixels);
        }

        public float getRatio() {
            return getHeight() * 1f / getWidth();
        }

        public float getUnitSize() {
            return AutoLayout.getUnitSize();
        }
    }
}
