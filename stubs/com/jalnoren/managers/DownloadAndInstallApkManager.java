package com.jalnoren.managers;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.utils.LogUtil;

import java.io.File;

/**
 * Stand-in for the host's APK download and install manager: downloaded APKs lie in the app's
 * download folder as "<package>.apk", and installing one hands it to the package installer.
 */
public class DownloadAndInstallApkManager {
    private static final DownloadAndInstallApkManager INSTANCE = new DownloadAndInstallApkManager();

    public static DownloadAndInstallApkManager get() {
        return INSTANCE;
    }

    public static File getApkFile(String pkg) {
        return new File(App.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), pkg + ".apk");
    }

    public void installPublicApk(OpenAppBean bean) {
        File apk = getApkFile(bean.appKey);
        LogUtil.t("install " + apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        App.get().startActivity(intent);
    }
}
