/*
 * Tests the app recommendation card built from ad data "22", which recommendation() installs
 * through VideoScreenRun's ads() with 16.json removed. Installed packages are added to
 * Robolectric's package manager, and started activities are read back from the shadow application.
 * One card click covers several cases: an installed app is launched, a downloaded APK is
 * installed, on Wi-Fi the link is opened, on mobile data the parent is asked with code 8412 first,
 * and offline a toast and sound appear while the video is muted.
 */
package com.jalnoren.plugin.videool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.VideoScreenRun;
import com.jalnoren.plugin.videool.util.SoundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The video screen's app recommendation card, on the host's ad data "22".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class VideoScreenRecommendTest extends VideoScreenRun {
    /**
     * Package the sample card recommends; the appKey replacement in one test targets it.
     */
    private static final String GAME = "com.jalnoren.demo.game";
    /**
     * Package the card opens at its HomeActivity instead of through the launcher.
     */
    private static final String RECOMMEND_APP = "com.ralbetec.jalnoren.recommendapp";

    /**
     * Installs the sample recommendation data (no MV ad), with each pair of texts replaced.
     */
    private void recommendation(String... replacements) throws Exception {
        // Each pair of replacements turns its first text into its second, and removing 16.json
        // from the returned folder drops the MV ad.
        Files.delete(new File(ads("22", replacements), "16.json").toPath());
    }

    private void openAndClickTheCard() {
        openPlaying();
        activity.findViewById(R.id.rl_video_recommend).performClick();
    }

    private Intent started() {
        // Robolectric removes the returned intent from its queue, and null means nothing was
        // started, so each call sees a new start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void install(String pkg, int versionCode) {
        // Only name and version code are set, so the package has no activities unless the test
        // adds them.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theCardShowsItsImageAndTagPulsesAndLogsItsExposureOnce() throws Exception {
        recommendation();
        openPlaying();
        assertTrue(Device.visible(activity, R.id.rl_video_recommend));
        View app = activity.findViewById(R.id.rl_video_recommend_app);
        assertNotNull(app.getBackground());
        assertEquals(R.mipmap.iv_recommend_new_tag, shadowOf(((ImageView) activity
                .findViewById(R.id.iv_video_recommend_app_tag)).getDrawable()).getCreatedFromResId());
        assertTrue(Device.logged("SPao", "JalnorenAd.writeShowTime[selfad_22_7, 20261217, 3]"));
        // The pulse Handler is read from the presenter by reflection and is itself posted as the
        // Runnable.
        Handler pulse = Device.field(Device.field(activity, "mRecommendPresenter"), "mRecommendAppTask");
        assertTrue(pulse.hasCallbacks((Runnable) pulse));
        // Pausing removes the pulse callback and resuming posts it again.
        controller.pause();
        assertFalse(pulse.hasCallbacks((Runnable) pulse));
        controller.resume();
        assertTrue(pulse.hasCallbacks((Runnable) pulse));
        // Counting matching entries proves the exposure is logged once, even after pause and
        // resume.
        assertEquals(1, ShadowLog.getLogsForTag("Umeng").stream()
                .filter(log -> log.msg.startsWith("0E2A91551F986FF29AA914DDBCEFFA3D 通龄 re-ad-1")).count());
    }

    @Test
    public void aPushRecommendationLogsItsOwnExposureAndWritesNoShowTime() throws Exception {
        // Pairs change mediaType 2 to 5, pushId empty to p9 and tag 1 to 2, giving a push
        // recommendation with the hot tag.
        recommendation("\"mediaType\": \"2\"", "\"mediaType\": \"5\"", "\"pushId\": \"\"", "\"pushId\": \"p9\"",
                "\"tag\": \"1\"", "\"tag\": \"2\"");
        openPlaying();
        assertTrue(Device.logged("Umeng", "2fc7a3dadef04b5b8cf1c0a304958401 p9"));
        assertFalse(Device.logged("SPao", "writeShowTime"));
        assertEquals(R.mipmap.iv_recommend_hot_tag, shadowOf(((ImageView) activity
                .findViewById(R.id.iv_video_recommend_app_tag)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutAdDataTheCardStaysHiddenAndTheLocalDataIsHandled() {
        openPlaying();
        assertFalse(Device.visible(activity, R.id.rl_video_recommend));
        // With no ad data the card stays hidden, but the local data for "22" is still handled.
        assertTrue(Device.logged("SPao", "JalnorenAd.handleLocalData[22]"));
    }

    @Test
    public void clickingLaunchesAnInstalledAppAndTheRecommendAppOpensItsHomeScreen() throws Exception {
        recommendation();
        install(GAME, 1);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        // The launch intent resolves only with an activity carrying a MAIN and LAUNCHER filter, so
        // both are registered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        openAndClickTheCard();
        assertEquals(main, started().getComponent());
        controller.pause().stop().destroy();

        // The appKey becomes RECOMMEND_APP at version 354, and the click opens its HomeActivity
        // instead of a launcher activity.
        recommendation("\"appKey\": \"" + GAME, "\"appKey\": \"" + RECOMMEND_APP);
        install(RECOMMEND_APP, 354);
        openAndClickTheCard();
        assertEquals(RECOMMEND_APP + ".home.ui.HomeActivity", started().getComponent().getClassName());
    }

    @Test
    public void clickingInstallsADownloadedApk() throws Exception {
        recommendation();
        // The APK is named package plus ".apk" in the external downloads folder; one byte is
        // enough because only the install intent is checked.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), GAME + ".apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        openAndClickTheCard();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith(GAME + ".apk"));
    }

    @Test
    public void clickingOpensTheLinkOnWifiAsksOnMobileDataAndOfflineTipsWithTheVideoMuted() throws Exception {
        recommendation();
        openAndClickTheCard();
        // On Wi-Fi, with nothing installed or downloaded, the click opens the server's APK link.
        assertEquals(server.getAddress() + "/apk/" + GAME + ".apk", started().getDataString());

        Device.mobileData();
        Device.wallClock(250);
        activity.findViewById(R.id.rl_video_recommend).performClick();
        // On mobile data nothing starts until result 1 answers request 8412.
        assertTrue(Device.logged("SPao", "Verify.showVerify[4, 8412"));
        assertNull(started());
        activity.onActivityResult(8412, 1, null);
        assertEquals(server.getAddress() + "/apk/" + GAME + ".apk", started().getDataString());

        Device.offline();
        Device.wallClock(250);
        activity.findViewById(R.id.rl_video_recommend).performClick();
        assertNull(started());
        assertEquals(activity.getString(R.string.wifi_error), ShadowToast.getTextOfLatestToast());
        assertTrue(SoundUtil.get().isPlaying());
        // Offline, nothing starts, the Wi-Fi error toast and sound appear, and the video's left
        // volume is 0.
        assertEquals(0f, Device.player(video()).getLeftVolume(), 0.001);
    }
}
