package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalnoren.app.App;
import com.taldavex.magina.autolayout.util.LayoutUtil;

/**
 * Stand-in for the host's UI helper: main-thread posts, units, strings, screen size and
 * backgrounds from image files.
 */
public class UIUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static int unit2Px(int unit) {
        return LayoutUtil.unit2Px(unit);
    }

    public static String getString(int id) {
        return App.get().getString(id);
    }

    /**
     * A name that is no string resource gives "".
     */
    public static String getString(String name) {
        int id = App.get().getResources().getIdentifier(name, "string", App.get().getPackageName());
        return id == 0 ? "" : App.get().getString(id);
    }

    /**
     * 屏幕对角线英寸
     */
    public static double getScreenInch(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public static void drawBackgroundWithPath(View view, String path) {
        view.setBackground(new BitmapDrawable(view.getResources(), BitmapFactory.decodeFile(path)));
    }
}
