/*
 * Exercises the video screen through the helpers inherited from VideoScreenRun and the Device
 * helpers, each test first setting the network state (Wi-Fi, mobile data or offline) and then
 * opening the screen on the server's app-key address with an optional category. Checks are made on
 * visible views, the path being played and log lines. Mobile data and network changes are driven
 * by reading the "Verify.showVerify" log line and answering onActivityResult with the request code
 * it names, where 1 passes and 0 fails. Tests that open the screen twice stop and destroy the
 * first one through the controller before the second open.
 */
package com.jalnoren.plugin.videool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.VideoScreenRun;
import com.jalnoren.plugin.videool.presenter.VideoPresenter;
import com.jalnoren.plugin.videool.util.SoundUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The video screen without Wi-Fi, with the parent's verification, the list update and closing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class VideoScreenNetworkTest extends VideoScreenRun {

    /**
     * Counts as shown only when the panel is visible and holds the Wi-Fi error text, so any other
     * text in the same panel does not satisfy the check.
     */
    private boolean errorShown() {
        return Device.visible(activity, R.id.rl_error)
                && text(R.id.tv_error).equals(activity.getString(R.string.wifi_error));
    }

    @Test
    public void offlineAtStartDownloadedEpisodesOfTheStoredListPlayAndWithoutAnyOfTheCategoryTheErrorShows() throws Exception {
        // The first open downloads star-hd.mp4 and stores the list, and destroying that screen
        // lets the second open start offline from this stored state.
        openPlaying();
        assertTrue(Device.until(() -> downloaded("star-hd.mp4").exists()));
        controller.pause().stop().destroy();
        download("bears.mp4");
        Device.offline();
        openPlaying();
        Device.run(200);
        // Offline, the list keeps only the two episodes with downloaded files, so Rainy Day drops
        // out.
        assertEquals(Arrays.asList("Little Star", "Three Bears"), listNames());
        assertEquals(downloaded("star-hd.mp4").getPath(), playing());

        controller.pause().stop().destroy();
        // Category "none" matches no episode, so the error shows even though downloads exist.
        open(server.getAddress() + APP_KEY_URL, "none");
        assertTrue(Device.until(this::errorShown));
    }

    @Test
    public void offlineWithoutDownloadsShowsTheErrorWithSoundAndItsButtonRetries() {
        Device.offline();
        // With no network and nothing downloaded there is nothing to play, so the error appears
        // with its sound.
        open(server.getAddress() + APP_KEY_URL, null);
        assertTrue(Device.until(this::errorShown));
        assertTrue(SoundUtil.get().isPlaying());

        // Wi-Fi returns before the retry click, so the retry loads, plays and hides the panel.
        Device.wifi();
        activity.findViewById(R.id.btn_error).performClick();
        assertTrue(Device.until(this::isPlaying));
        assertFalse(Device.visible(activity, R.id.rl_error));
    }

    @Test
    public void anAnswerWithoutStatusOneShowsTheError() {
        // An unknown package key gets an answer without status one, which ends in the same Wi-Fi
        // error panel.
        open(server.getAddress() + "/app_key/com.jalnoren.unknown", null);
        assertTrue(Device.until(this::errorShown));
    }

    /**
     * Opens the screen on mobile data and waits until the parent is asked before streaming.
     */
    private boolean openOnMobileData() {
        Device.mobileData();
        open(server.getAddress() + APP_KEY_URL, null);
        // Waits for the log line that carries request code 9003, the code callers must then answer
        // with.
        return Device.until(() -> Device.logged("SPao", "Verify.showVerify[4, 9003"));
    }

    @Test
    public void onMobileDataTheParentIsAskedBeforeStreamingAndPassingStreams() {
        assertTrue(openOnMobileData());
        // Nothing plays until the parent passes the check.
        assertNull(playing());
        activity.onActivityResult(9003, 1, null);
        assertTrue(Device.until(this::isPlaying));
    }

    @Test
    public void failingTheVerificationShowsTheErrorWithoutSoundAndRetryAsksAgain() {
        assertTrue(openOnMobileData());
        // Result 0 fails the check: the error shows at once, but unlike the offline start no sound
        // plays.
        activity.onActivityResult(9003, 0, null);
        assertTrue(errorShown());
        assertFalse(SoundUtil.get().isPlaying());

        // Clicking the panel asks again under a new request code, 9004, and the next result must
        // use that code.
        activity.findViewById(R.id.rl_error).performClick();
        assertTrue(Device.logged("SPao", "Verify.showVerify[4, 9004"));
        activity.onActivityResult(9004, 1, null);
        assertTrue(Device.until(this::isPlaying));
    }

    @Test
    public void losingWifiWhileStreamingOnMobileDataAsksTheParentAndPlaybackAndTheDownloadGoOn() throws Exception {
        // The bytes are kept and the file deleted so the first download fails; writing them back
        // lets a later download succeed.
        File video = new File(data, "video/star-hd.mp4");
        byte[] bytes = Files.readAllBytes(video.toPath());
        Files.delete(video.toPath());
        openPlaying();
        // Looks the download record up by the lowercase 32-digit MD5 of the file name.
        DownloadInfo first = DownloadManager.get().getIqyMvInfo(null, MD5.md5For32BitLowercase("star-hd.mp4"));
        assertTrue(Device.until(() -> first.state == DownloadManager.STATE_ERROR));
        Files.write(video.toPath(), bytes);
        Device.run(1000);
        // The position before the network change is kept to prove playback later continues from it
        // instead of restarting.
        int stoppedAt = video().getCurrentPosition();
        Device.mobileData();
        // Switching to mobile data takes effect only once the change is announced; the screen then
        // asks with code 9002 and pauses.
        Device.networkChanged();
        assertTrue(Device.logged("SPao", "Verify.showVerify[4, 9002"));
        assertFalse(isPlaying());

        activity.onActivityResult(9002, 1, null);
        // the download runs on its own thread: the screen's time stands still, no episode ends
        for (int i = 0; i < 500 && !downloaded("star-hd.mp4").exists(); i++) {
            // Waits up to 500 × 10 ms, about 5 seconds of real time.
            Thread.sleep(10);
        }
        assertTrue(downloaded("star-hd.mp4").exists());
        assertTrue(Device.until(this::isPlaying));
        // stoppedAt > 0 proves playback had advanced before the change, so the comparison shows a
        // resume.
        assertTrue(stoppedAt > 0 && video().getCurrentPosition() >= stoppedAt);
    }

    @Test
    public void losingTheNetworkWhileStreamingShowsTheError() {
        openPlaying();
        Device.offline();
        // Losing the network while streaming shows the error right away, with no wait.
        Device.networkChanged();
        assertTrue(errorShown());
    }

    @Test
    public void twentyMinutesAfterLoadingTheListIsUpdatedByVideoId() throws Exception {
        openPlaying();
        File list = new File(data, "lists/com.jalnoren.demo.json");
        String json = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
        // The server's list file is edited while the screen runs, so an updated name can only come
        // from a reload.
        Files.write(list.toPath(), json.replace("Rainy Day", "Rainy Night").getBytes(StandardCharsets.UTF_8));
        VideoPresenter presenter = Device.field(activity, "mVideoPresenter");
        // Idling the main looper for 20 minutes runs the delayed update on the presenter read just
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertTrue(Device.until(() -> presenter.getListData().get(1).getVideoName().equals("Rainy Night")));
        // The size stays 3 because entries are matched by video id and replaced rather than
        // appended.
        assertEquals(3, presenter.getListData().size());
    }

    @Test
    public void backKeyIsIgnoredAtFirstAndTheBackButtonWorksAfterHalfASecond() {
        open(server.getAddress() + APP_KEY_URL, null);
        // Straight after opening, both the back key and the back button are ignored.
        activity.onBackPressed();
        activity.findViewById(R.id.iv_back).performClick();
        assertFalse(activity.isFinishing());
        // Moving the wall clock 600 ms passes the half-second guard, so the next click finishes
        // the screen.
        Device.wallClock(600);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exposureBannerPlayStartDurationAndVisibleTimeAreLogged() {
        openPlaying();
        assertTrue(Device.logged("Umeng", "7B0B45A9FBA4376ABEAFD66BDEA804D8 WIFI"));
        assertTrue(Device.logged("SPao", "AdManager.showBanner[2]"));
        assertTrue(Device.logged("Umeng", "878a14f036134fa19e5586be0d60dd87 Little Star"));
        Device.wallClock(1100);
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(Device.logged("Umeng", "30D95761F9BE6E5F10AF467201340C21"));
        controller.pause().stop().destroy();
        // Destroying the screen writes the visible-time entry.
        assertTrue(Device.logged("Umeng", "3F38A19F221ECEA9DBE8B26A324E72E5 1分钟"));
    }
}
