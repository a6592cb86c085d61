/*
 * Robolectric tests that start VideoOlActivity from Intents carrying LOCAL_URL, LIST_URL, IQY_ID
 * or button extras, against the server and Wi-Fi the base class sets up, where each media source
 * lasts 3 s. The tests advance the main looper through Device and check which source the view's
 * player really plays, what the screen shows and the result code it finishes with. A screen that
 * still runs is closed before the next start.
 */
package com.jalnoren.plugin.videool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.VideoScreenRun;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.plugin.videool.util.SoundUtil;
import com.jalnoren.plugin.videool.widget.OlVideoView;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The older full-screen player's jobs, started by the host's Intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
public class VideoOlTest extends VideoScreenRun {
    /**
     * Controller and activity of the latest start; each start replaces both, so close and the
     * helpers act on the newest screen.
     */
    private ActivityController<VideoOlActivity> olController;
    private VideoOlActivity player;

    private VideoOlActivity start(Intent intent) {
        olController = Robolectric.buildActivity(VideoOlActivity.class, intent).setup();
        player = olController.get();
        return player;
    }

    /**
     * Destroys the screen fully before the next start in the same test.
     */
    private void close() {
        olController.pause().stop().destroy();
    }

    /**
     * Address of data/lists/<name>.json on the server; writeList writes into that folder, so a
     * name such as "empty" or "later" picks a test's own list.
     */
    private String listUrl(String name) {
        return server.getAddress() + "/lists/" + name + ".json";
    }

    private Intent list() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoOlActivity.class)
                .putExtra("LIST_URL", listUrl("com.jalnoren.demo"));
    }

    private OlVideoView olVideo() {
        return player.findViewById(R.id.ovv);
    }

    /**
     * True only while a player exists, really plays and has exactly that source; a paused player
     * or another item gives false.
     */
    private boolean plays(String source) {
        return Device.player(olVideo()) != null && Device.player(olVideo()).isReallyPlaying()
                && source.equals(Device.source(olVideo()));
    }

    private String url(String videoFile) {
        return server.getAddress() + "/video/" + videoFile;
    }

    /**
     * The episode's copy as this player files it: under its iqyId.
     */
    private String downloadAs(String iqyId, String videoFile) {
        // Downloads under the iqyId rather than the MD5 name the base class uses, waits for
        // STATE_COMPLETE and returns the full path, which is the source the player uses for that
        // item offline.
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(url(videoFile), iqyId);
        DownloadManager.get().downloadVideo(info);
        Device.until(() -> info.state == DownloadManager.STATE_COMPLETE);
        return info.path + info.fileType;
    }

    /**
     * Needs both a finishing screen and the given code, e.g. 1 after the last list item, 0 for
     * back, 2 for next.
     */
    private boolean finishedWith(int resultCode) {
        return player.isFinishing() && shadowOf(player).getResultCode() == resultCode;
    }

    private long answers() {
        // Counts "onSuccess" log lines, one per list answer; the log builds up over a whole test,
        // so a second screen brings the count to 2.
        return ShadowLog.getLogsForTag("VideoOlActivity").stream().filter(log -> log.msg.equals("onSuccess")).count();
    }

    /**
     * A touch at the middle of the view's place on the screen, taken by what is drawn on top there.
     */
    private void touch(View view, int action) {
        // The parent's window position plus the view's left and half its width gives the centre,
        // e.g. 100 + 10 + 60/2 = 140; sending the touch to the decor view lets whatever lies on
        // top there take it.
        int[] at = new int[2];
        ((View) view.getParent()).getLocationInWindow(at);
        player.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                at[0] + view.getLeft() + view.getWidth() / 2f, at[1] + view.getTop() + view.getHeight() / 2f, 0));
    }

    private List<String> names() {
        return Device.names(player.findViewById(R.id.rv_video_list_rv), R.id.tv_song_name);
    }

    @Test
    public void localVideoOfTypeOnePlaysTwiceThenFinishesWithOne() {
        start(new Intent(RuntimeEnvironment.getApplication(), VideoOlActivity.class)
                .putExtra("LOCAL_URL", "local.mp4").putExtra("VIDEO_TYPE", 1));
        assertTrue(Device.until(() -> plays("local.mp4")));
        // The first 3 s play ends here, and type 1 must start the same file again instead of
        // finishing; after the second play the screen finishes with 1.
        Device.run(3000);
        assertTrue(Device.until(() -> plays("local.mp4")));
        assertFalse(player.isFinishing());
        Device.run(3000);
        assertTrue(Device.until(() -> finishedWith(1)));
    }

    @Test
    public void listShowsStreamsInOrderDownloadsAndFinishesWithOneAfterTheLast() {
        start(list());
        assertTrue(Device.until(() -> plays(url("star.mp4"))));
        assertEquals(Arrays.asList("Little Star", "Rainy Day", "Three Bears"), names());
        // While it streams, the current item's copy is downloaded to video/<iqyid>.mp4, here
        // demo-star.
        assertTrue(Device.until(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "video/demo-star.mp4").exists()));
        assertTrue(Device.until(() -> plays(url("rain.mp4"))));
        assertTrue(Device.until(() -> plays(url("bears.mp4"))));
        assertTrue(Device.until(() -> finishedWith(1)));
        // The list is stored under OL_VIDEO_LIST_JSON- plus the list URL, which a later start
        // reads; the server answers once for the whole run.
        assertTrue(SpUtil.getString("OL_VIDEO_LIST_JSON-" + listUrl("com.jalnoren.demo"), "").contains("demo-bears"));
        assertEquals(1, answers());
    }

    @Test
    public void aStoredListShowsAtOnceTheServersNewItemsAreAddedAfterItAndAnEmptyAnswerKeepsThatListsOwn() throws Exception {
        // Stored entries are JSON objects joined by "---"; the first has a standby_url, so it may
        // already play before the server answers.
        SpUtil.putString("OL_VIDEO_LIST_JSON-" + listUrl("com.jalnoren.demo"), "{\"iqyid\":\"old-1\",\"video_name\":\"Old One\",\"standby_url\":\""
                + url("rain.mp4") + "\"}---{\"iqyid\":\"demo-bears\",\"video_name\":\"Three Bears\"}---");
        start(list());
        assertTrue(plays(url("rain.mp4")) || Device.until(() -> plays(url("rain.mp4"))));
        List<?> items = Device.field(player, "mVideoList");
        // 2 stored items plus Little Star and Rainy Day make 4; Three Bears is not added again
        // because its iqyid demo-bears is already stored.
        assertTrue(Device.until(() -> items.size() == 4));
        Device.run(200);
        assertEquals(Arrays.asList("Old One", "Three Bears", "Little Star", "Rainy Day"), names());

        close();
        // The server now answers with an empty data array: the stored two-item list must stay as
        // it is, and the screen must keep running.
        writeList("empty", "{\"status\":\"1\",\"data\":[]}");
        SpUtil.putString("OL_VIDEO_LIST_JSON-" + listUrl("empty"), "{\"iqyid\":\"old-1\",\"video_name\":\"Old One\",\"standby_url\":\""
                + url("rain.mp4") + "\"}---{\"iqyid\":\"old-2\",\"video_name\":\"Old Two\"}");
        start(list().putExtra("LIST_URL", listUrl("empty")));
        // Read once before the answer, so the checks below see this same list object.
        List<VideoListBean.VideoItem> kept = Device.field(player, "mVideoList");
        assertTrue(Device.until(() -> answers() == 2));
        assertFalse(player.isFinishing());
        assertEquals(2, kept.size());
        assertEquals("Old Two", kept.get(1).getVideoName());
    }

    @Test
    public void offlineOnlyDownloadedItemsPlayMovingForward() {
        // bears is downloaded before the first start and rain between the runs; the online start
        // stores the list that the offline start then plays from.
        String bears = downloadAs("demo-bears", "bears.mp4");
        start(list());
        assertTrue(Device.until(() -> plays(url("star.mp4"))));
        close();
        String rain = downloadAs("demo-rain", "rain.mp4");
        Device.offline();
        start(list());
        // Offline, star has no copy and is passed over, so rain's file plays first and bears' file
        // next.
        assertTrue(Device.until(() -> plays(rain)));
        assertTrue(Device.until(() -> plays(bears)));
        assertTrue(Device.until(() -> finishedWith(1)));
    }

    @Test
    public void offlineWithoutDownloadsShowsTheFailurePanelWithTheSoundAndTheVideoMuted() {
        // A stored item with no downloaded copy, so offline nothing can play.
        SpUtil.putString("OL_VIDEO_LIST_JSON-" + listUrl("com.jalnoren.demo"), "{\"iqyid\":\"demo-star\",\"video_name\":\"Little Star\"}---");
        Device.offline();
        start(list());
        assertTrue(Device.until(() -> Device.visible(player, R.id.rl_video_failed)));
        assertTrue(SoundUtil.get().isPlaying());
        assertTrue(Device.field(player, "isPlayNoWifi4Re"));
    }

    @Test
    public void anEmptyListShowsTheServerTipAndFinishesWithZeroAfterThreeAndAHalfSeconds() throws Exception {
        writeList("empty", "{\"status\":\"1\",\"data\":[]}");
        start(list().putExtra("LIST_URL", listUrl("empty")));
        // An empty answer shows the server tip without a refresh button and sets no source; 3.5 s
        // later the screen finishes with 0.
        assertTrue(Device.until(() -> Device.visible(player, R.id.rl_video_failed)));
        assertEquals("服务器开小差啦，过一会儿再试吧~~", ((TextView) player.findViewById(R.id.tv_video_error)).getText().toString());
        assertFalse(Device.visible(player, R.id.btn_video_refresh));
        assertNull(Device.source(olVideo()));
        assertFalse(player.isFinishing());
        Device.run(3500);
        assertTrue(finishedWith(0));
    }

    @Test
    public void aFailedRequestShowsTheFailurePanelAndRefreshLoadsAgain() throws Exception {
        // No later.json exists yet, so the request fails; the file is then written with the demo
        // list, and the refresh click hides the panel at once, before star plays.
        start(list().putExtra("LIST_URL", listUrl("later")));
        assertTrue(Device.until(() -> Device.visible(player, R.id.rl_video_failed)));
        assertTrue(SoundUtil.get().isPlaying());
        writeList("later", new String(java.nio.file.Files.readAllBytes(new File(data, "lists/com.jalnoren.demo.json").toPath())));
        player.findViewById(R.id.btn_video_refresh).performClick();
        assertFalse(Device.visible(player, R.id.rl_video_failed));
        assertTrue(Device.until(() -> plays(url("star.mp4"))));
    }

    @Test
    public void tappingAnItemPlaysItAndAFinishedDownloadMarksIt() {
        start(list());
        assertTrue(Device.until(() -> plays(url("star.mp4"))));
        RecyclerView list = player.findViewById(R.id.rv_video_list_rv);
        // The first row's download mark appears once star's copy is done; tapping the third row
        // then plays bears and selects that row.
        assertTrue(Device.until(() -> list.getChildAt(0).findViewById(R.id.iv_download).getVisibility() == View.VISIBLE));
        list.getChildAt(2).performClick();
        assertTrue(Device.until(() -> plays(url("bears.mp4"))));
        assertTrue(list.getChildAt(2).isSelected());
    }

    @Test
    public void oneVideoByIqyIdPlaysItsDownloadedCopyAndOfflineWithoutOneFails() {
        String rain = downloadAs("demo-rain", "rain.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoOlActivity.class).putExtra("IQY_ID", "demo-rain");
        start(intent);
        // The downloaded copy plays, not the stream.
        assertTrue(Device.until(() -> plays(rain)));
        close();
        Device.offline();
        // The same intent is reused with IQY_ID demo-star, which has no copy, so offline it fails.
        start(intent.putExtra("IQY_ID", "demo-star"));
        assertTrue(Device.until(() -> Device.visible(player, R.id.rl_video_failed)));
    }

    @Test
    public void backAndNextFinishWithTheirCodesAboveThePanelsShrinkWhilePressedAndTheVideoPausesOnTap() {
        start(list().putExtra("BACK_PATH", "back.png"));
        // Without RIGHT_BUTTON_PATH the next button stays hidden.
        assertEquals(View.GONE, player.findViewById(R.id.iv_video_next).getVisibility());
        assertTrue(Device.until(() -> plays(url("star.mp4"))));
        // Tapping the video pauses it and shows the play icon; tapping again resumes.
        olVideo().performClick();
        assertFalse(Device.player(olVideo()).isReallyPlaying());
        assertTrue(Device.visible(player, R.id.iv_video_play));
        olVideo().performClick();
        assertTrue(Device.player(olVideo()).isReallyPlaying());

        View back = player.findViewById(R.id.iv_video_back);
        // The back button is one eighth of the 480 screen height: 60.
        assertEquals(480 / 8, back.getLayoutParams().width);
        // It shrinks to 0.8 while pressed, returns to 1 on release, and the release finishes with
        // 0.
        touch(back, MotionEvent.ACTION_DOWN);
        assertEquals(0.8f, back.getScaleX(), 0.01);
        touch(back, MotionEvent.ACTION_UP);
        assertEquals(1f, back.getScaleX(), 0.01);
        assertTrue(Device.until(() -> finishedWith(0)));

        Device.offline();
        start(new Intent(RuntimeEnvironment.getApplication(), VideoOlActivity.class).putExtra("IQY_ID", "demo-rain"));
        // Back still works over the failure panel, since the touch goes to whatever lies on top at
        // its centre.
        assertTrue(Device.until(() -> Device.visible(player, R.id.rl_video_failed)));
        touch(player.findViewById(R.id.iv_video_back), MotionEvent.ACTION_DOWN);
        touch(player.findViewById(R.id.iv_video_back), MotionEvent.ACTION_UP);
        assertTrue(Device.until(() -> finishedWith(0)));

        start(list().putExtra("RIGHT_BUTTON_PATH", "next.png"));
        assertTrue(Device.visible(player, R.id.iv_video_next));
        player.findViewById(R.id.iv_video_next).performClick();
        assertTrue(finishedWith(2));
    }
}
