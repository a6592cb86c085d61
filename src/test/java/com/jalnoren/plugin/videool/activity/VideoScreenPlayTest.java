/*
 * Checks list and playback behaviour of the video screen on Wi-Fi with the sample list of three
 * episodes, Little Star, Rainy Day and Three Bears, whose videos run about three seconds, so
 * Device.run(3000) plays one to its end. Repeated clicks on the same control are spaced by
 * Device.wallClock moves, as each test does before a second click. Episode positions are checked
 * through the list's children, the played path and the activity's "curPlay" field.
 */
package com.jalnoren.plugin.videool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.VideoScreenRun;
import com.jalnoren.plugin.videool.widget.BBSeekBar;
import com.jalnoren.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * The video screen's list and playback jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class VideoScreenPlayTest extends VideoScreenRun {

    @Test
    public void listShowsAndFirstEpisodeStreamsThroughPcdnIsDownloadedAndKept() {
        openPlaying();
        assertEquals(Arrays.asList("Little Star", "Rainy Day", "Three Bears"), listNames());
        // With nothing downloaded, the first episode streams from the server after the getPcdnUrl
        // call is logged.
        assertEquals(server.getAddress() + "/video/star-hd.mp4", playing());
        assertTrue(Device.logged("SPao", "VideoOl.getPcdnUrl"));
        assertTrue(Device.until(() -> downloaded("star-hd.mp4").exists()));
        // The list's JSON is kept in SpUtil under "IQIYI_JSON" followed by the package name.
        assertTrue(SpUtil.getString("IQIYI_JSONcom.jalnoren.demo", "").contains("Three Bears"));
    }

    @Test
    public void downloadedCopyPlaysFromItsFile() throws Exception {
        // A file saved by download() is played instead of the stream.
        download("star-hd.mp4");
        openPlaying();
        assertEquals(downloaded("star-hd.mp4").getPath(), playing());
    }

    @Test
    public void emptyUrlUsesThePackageAndCategoryKeepsItsEpisodesOrShowsTheErrorWithoutAny() throws Exception {
        // An empty URL makes the screen use its own package, so the demo list is copied under that
        // package's name.
        Files.copy(new File(data, "lists/com.jalnoren.demo.json").toPath(),
                new File(data, "lists/com.jalnoren.plugin.videool.json").toPath());
        open("", "story");
        assertTrue(Device.until(this::isPlaying));
        // Category "story" keeps only Three Bears.
        assertEquals(Collections.singletonList("Three Bears"), listNames());
        assertEquals(server.getAddress() + "/video/bears.mp4", playing());

        controller.pause().stop().destroy();
        open("", "none");
        assertTrue(Device.until(() -> Device.visible(activity, R.id.rl_error)));
    }

    @Test
    public void tappingAnEpisodePlaysAndMarksItButNotTheCurrentOneOrWhileLoading() {
        openPlaying();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Child 1 is Rainy Day, whose video is rain.mp4.
        list.getChildAt(1).performClick();
        assertTrue(Device.until(() -> isPlaying() && playing().endsWith("rain.mp4")));
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        // Tapping the episode already playing changes nothing.
        list.getChildAt(1).performClick();
        assertTrue(isPlaying());

        // Tapping child 2 starts loading, and the tap on child 0 during loading is ignored, so
        // bears.mp4 ends up playing.
        list.getChildAt(2).performClick();
        assertTrue(Device.visible(activity, R.id.rl_loading));
        list.getChildAt(0).performClick();
        assertTrue(Device.until(this::isPlaying));
        assertTrue(playing().endsWith("bears.mp4"));
    }

    @Test
    public void playButtonPausesAndResumesSeekBarSeeksWithinItsEndsAndTimesShow() {
        openPlaying();
        ImageView play = activity.findViewById(R.id.iv_play);
        play.performClick();
        assertFalse(isPlaying());
        // Paused shows selector_press_pause and playing shows selector_press_play, as the two
        // asserts establish.
        assertEquals(R.drawable.selector_press_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        Device.wallClock(250);
        play.performClick();
        assertTrue(isPlaying());
        assertEquals(R.drawable.selector_press_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // After 1000 ms of play the labels read 00:01 of 00:03.
        Device.run(1000);
        assertEquals("00:03", text(R.id.tv_total));
        assertEquals("00:01", text(R.id.tv_current));

        Device.wallClock(250);
        play.performClick();
        BBSeekBar bar = activity.findViewById(R.id.bbsb);
        // The play click above pauses, then an ACTION_UP at two thirds of the width seeks to about
        // 2000 ms of 3000 and playback resumes; the failure message gives width and position.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * 2 / 3f, 1, 0));
        Device.run(100);
        assertTrue(isPlaying());
        assertTrue(bar.getWidth() + " " + video().getCurrentPosition(), video().getCurrentPosition() >= 2000);

        // A move to x = -40 is clamped to progress 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -40, 1, 0));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void tappingTheVideoSwitchesBetweenFullSizeAndTheWindow() {
        openPlaying();
        View play = activity.findViewById(R.id.rl_play);
        // The first tap hides rl_others and widens the play area to the display width, and the
        // second tap restores both.
        video().performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_others).getVisibility());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, play.getLayoutParams().width);
        Device.wallClock(250);
        video().performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_others).getVisibility());
        assertTrue(play.getLayoutParams().width < activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void atTheEndTheNextEpisodePlaysInOrderAndAfterTheLastTheFirst() {
        openPlaying();
        // Each 3000 ms run ends one episode: 0 goes to 1, 1 to 2, and the last wraps to 0.
        for (int next : new int[]{1, 2, 0}) {
            Device.run(3000);
            assertTrue(Device.until(() -> isPlaying() && (int) Device.field(activity, "curPlay") == next));
        }
    }

    @Test
    public void withACategoryTheScreenClosesAfterItsLastEpisode() {
        // With category "song" the list ends with rain.mp4, and after it the screen finishes
        // instead of wrapping.
        open(server.getAddress() + APP_KEY_URL, "song");
        assertTrue(Device.until(this::isPlaying));
        Device.run(3000);
        assertTrue(Device.until(() -> isPlaying() && playing().endsWith("rain.mp4")));
        Device.run(3000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOnlyDownloadedEpisodesPlayInACircle() throws Exception {
        download("star-hd.mp4");
        download("bears.mp4");
        openPlaying();
        // Offline after opening, Rainy Day has no file and is skipped, so play goes star, bears,
        // then back to star.
        Device.offline();
        for (String next : new String[]{"bears.mp4", "star-hd.mp4"}) {
            Device.run(3000);
            assertTrue(next, Device.until(() -> isPlaying() && playing().equals(downloaded(next).getPath())));
        }
    }
}
