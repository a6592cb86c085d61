/*
 * Robolectric tests of the video screen's ads: each test installs the ad data with ads("16"),
 * optionally with text pairs replaced, opens the screen on the demo list and checks the pre-roll,
 * pause and background ad views, the presenter's ad sound and the log lines written for clicks and
 * exposure. Ads are installed again before each reopening.
 */
package com.jalnoren.plugin.videool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.VideoScreenRun;
import com.jalnoren.plugin.videool.presenter.MvAdPresenter;
import com.jalnoren.plugins.pao.AccountPao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/**
 * The video screen's pre-roll, pause and background ads, on ad data of the host's ad system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class VideoScreenAdTest extends VideoScreenRun {

    /**
     * Resets the paid flag that some tests set, so every test starts unpaid.
     */
    @After
    public void unpaid() {
        AccountPao.setPaid(false);
    }

    private void openScreen() {
        open(server.getAddress() + APP_KEY_URL, null);
    }

    private MvAdPresenter ad() {
        return Device.field(activity, "mMvAdPresenter");
    }

    private boolean adSoundPlays() {
        // mpSound stays null until the presenter makes a sound player, which counts as not
        // playing.
        MediaPlayer sound = Device.field(ad(), "mpSound");
        return sound != null && shadowOf(sound).isReallyPlaying();
    }

    @Test
    public void preRollCountsDownWithItsSoundWhileTheVideoWaitsThenTheVideoPlays() throws Exception {
        ads("16");
        openScreen();
        assertTrue(Device.visible(activity, R.id.rl_ad_pre_view));
        assertTrue(Device.visible(activity, R.id.tv_ad_pre_adtip));
        assertNotNull(((ImageView) activity.findViewById(R.id.rl_ad_pre_img)).getDrawable());
        // The material's duration is empty in the sample data, so the countdown starts at 5 s; the
        // list loads while the ad shows.
        assertEquals("倒计时 :  5s", text(R.id.tv_ad_pre_time));
        assertTrue(adSoundPlays());
        assertTrue(Device.until(() -> listNames().size() == 3));
        // One second later it reads 4 s and the video still waits.
        Device.run(1000);
        assertEquals("倒计时 :  4s", text(R.id.tv_ad_pre_time));
        assertFalse(isPlaying());

        // After 5.1 s in all the ad is gone, its sound stopped, the recommend presenter made and
        // the video starts.
        Device.run(4100);
        assertFalse(Device.visible(activity, R.id.rl_ad_pre_view));
        assertFalse(adSoundPlays());
        assertNotNull(Device.field(activity, "mRecommendPresenter"));
        assertTrue(Device.until(this::isPlaying));
    }

    @Test
    public void theCountdownTakesTheMaterialsDurationAndTheTagTheShowMark() throws Exception {
        // Pairs of old and new text: duration "" becomes "3" and showMark "1" becomes "0", giving
        // a 3 s countdown and no ad tip.
        ads("16", "\"duration\": \"\"", "\"duration\": \"3\"", "\"showMark\": \"1\"", "\"showMark\": \"0\"");
        openScreen();
        assertEquals("倒计时 :  3s", text(R.id.tv_ad_pre_time));
        assertFalse(Device.visible(activity, R.id.tv_ad_pre_adtip));
    }

    @Test
    public void withoutPreRollDataOrForAPaidAccountTheVideoPlaysAtOnce() throws Exception {
        // With position 9 there is no pre-roll material, so nothing counts down.
        ads("16", "\"position\": \"1\"", "\"position\": \"9\"");
        openScreen();
        assertFalse(Device.visible(activity, R.id.rl_ad_pre_view));
        assertTrue(Device.until(this::isPlaying));
        controller.pause().stop().destroy();

        // ads copies the data again, restoring position 1; the paid account alone must then skip
        // the pre-roll.
        ads("16");
        AccountPao.setPaid(true);
        openScreen();
        assertFalse(Device.visible(activity, R.id.rl_ad_pre_view));
        assertNotNull(Device.field(activity, "mRecommendPresenter"));
        assertTrue(Device.until(this::isPlaying));
    }

    @Test
    public void clickingADownloadAdAfterAPauseTapAsksTheParentsOnceThenOpensTheDownload() throws Exception {
        ads("16");
        openScreen();
        // The screen times clicks by the wall clock, so 250 ms of real time separates the pause
        // tap from the ad click.
        activity.findViewById(R.id.iv_play).performClick();
        Device.wallClock(250);
        activity.findViewById(R.id.rl_ad_pre_img).performClick();
        // A download ad first asks the parents with request code 84130 and starts nothing.
        assertTrue(Device.logged("SPao", "Verify.showVerify[6, 84130, 在线视频, 2]"));
        assertTrue(Device.logged("Market", "com.jalnoren.demo.game type 16 ad mv-ad-1, 8 analysis, 7ccf2c83da4f4976a6c9325a119961e5"));
        assertTrue(Device.logged("Umeng", "41F195089873EC93FE97207651E1AAB7 直接下载 mv-ad-1"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A result of 1 for that code opens the app's apk address on the server with ACTION_VIEW.
        activity.onActivityResult(84130, 1, null);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(server.getAddress() + "/apk/com.jalnoren.demo.game.apk", market.getDataString());
    }

    @Test
    public void offlineADownloadAdOfAnAppNeitherInstalledNorDownloadedOnlyToasts() throws Exception {
        ads("16");
        openScreen();
        // Offline, with the app neither installed nor downloaded, the click only shows the
        // no-network toast and asks no parents.
        Device.offline();
        activity.findViewById(R.id.rl_ad_pre_img).performClick();
        assertEquals(activity.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(Device.logged("SPao", "Verify.showVerify[6"));
    }

    @Test
    public void pausingShowsThePauseAdWithItsSoundAndResumingOrClosingHidesIt() throws Exception {
        ads("16");
        openScreen();
        // 5.1 s lets the pre-roll end before the pause.
        Device.run(5100);
        assertTrue(Device.until(this::isPlaying));
        View play = activity.findViewById(R.id.iv_play);
        play.performClick();
        assertTrue(Device.visible(activity, R.id.rl_ad_pau_view));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_ad_pau_img)).getDrawable());
        assertTrue(adSoundPlays());

        Device.wallClock(250);
        // A click on the pause ad's image asks for a web view with the image address and logs the
        // click.
        activity.findViewById(R.id.iv_ad_pau_img).performClick();
        assertTrue(Device.logged("SPao", "JalnorenAd.openAdWebView[16, " + server.getAddress() + "/res/star.png, mv-ad-1, 2, 1]"));
        assertTrue(Device.logged("Umeng", "F95890A48C5C05DFE818EF56398C5E96 打开网页 mv-ad-1"));

        Device.wallClock(250);
        // Resuming makes the pause ad invisible and stops its sound; pausing again and closing it
        // also leaves it invisible.
        play.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_ad_pau_view).getVisibility());
        assertFalse(adSoundPlays());

        Device.wallClock(250);
        play.performClick();
        Device.wallClock(250);
        activity.findViewById(R.id.iv_ad_pau_close).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_ad_pau_view).getVisibility());
    }

    @Test
    public void aPaidAccountNeverSeesThePauseAd() throws Exception {
        ads("16");
        AccountPao.setPaid(true);
        openScreen();
        assertTrue(Device.until(this::isPlaying));
        // For a paid account, pausing stops the video but shows no pause ad.
        activity.findViewById(R.id.iv_play).performClick();
        assertFalse(isPlaying());
        assertFalse(Device.visible(activity, R.id.rl_ad_pau_view));
    }

    /**
     * Native graphics make the decoded image's real pixels readable.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackgroundAdReplacesTheBackgroundAndItsExposureIsLoggedButNotWithoutItsImage() throws Exception {
        ads("16");
        openScreen();
        // The background ad is on and its exposure is logged with true.
        assertTrue(ad().isAdBg());
        assertTrue(Device.logged("Umeng", "14205C8589CCCAEC167C9EC56D6C3524 mv-ad-1 true"));
        // bg.png is light yellow; the local background is light blue
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
        assertEquals(0xFFFFF9C4, shown.getPixel(0, 0));

        controller.pause().stop().destroy();
        // Installs the ad data again and deletes its background image, so the screen keeps its own
        // background.
        new File(ads("16"), "mv/bg_paster/bg.png").delete();
        openScreen();
        assertFalse(ad().isAdBg());
        assertTrue(Device.visible(activity, R.id.iv_bg));
    }
}
