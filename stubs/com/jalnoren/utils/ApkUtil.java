package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.managers.DownloadAndInstallApkManager;

/**
 * Stand-in for the host's APK helper, on PackageManager and the download folder.
 */
public class ApkUtil {

    public static boolean isInstalled(String pkg) {
        return getPackageInfo(pkg) != null;
    }

    public static boolean isDownloaded(String pkg) {
        return pkg != null && DownloadAndInstallApkManager.getApkFile(pkg).exists();
    }

    /**
     * @param clearTask 启动时清空目标应用的任务栈
     */
    public static void launchApp(String pkg, boolean clearTask) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            LogUtil.e("no launcher for " + pkg);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        App.get().startActivity(intent);
    }

    /**
     * -1 when the app is not installed.
     */
    public static int getApkVersionCode(String pkg) {
        PackageInfo info = getPackageInfo(pkg);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(String pkg) {
        if (pkg == null) {
            return null;
        }
        try {
            return App.get().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
