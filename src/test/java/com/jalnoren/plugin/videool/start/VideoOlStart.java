/*
 * Starts VideoOlActivity once, as the host does, and prints a report instead of asserting
 * anything. It serves the sample data from a VideoServer, sets up Wi-Fi, builds the intent from
 * system properties with defaults, runs the screen for the chosen seconds, and prints the shown
 * views, the list, the failure text, a screenshot and whether the screen finished. The server is
 * stopped in finally even when a step throws.
 */
package com.jalnoren.plugin.videool.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.activity.VideoOlActivity;
import com.jalnoren.server.VideoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the older full-screen player as the host does, on the stand-in server's sample data
 * (README: the start). Settings: videool.list, videool.local, videool.iqyid, videool.back,
 * videool.next, videool.type, videool.seconds, videool.data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoOlStart {

    @Test
    public void start() throws Exception {
        // Without videool.data the folder is stubs/data, relative to the working directory.
        VideoServer server = new VideoServer(new File(System.getProperty("videool.data", "stubs/data")));
        try {
            Device.wifi();
            Device.media(60000);
            // LOCAL_URL and IQY_ID are null extras unless set, and VIDEO_TYPE defaults to 0.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoOlActivity.class)
                    .putExtra("LIST_URL", System.getProperty("videool.list", server.getAddress() + "/lists/com.jalnoren.demo.json"))
                    .putExtra("LOCAL_URL", System.getProperty("videool.local"))
                    .putExtra("IQY_ID", System.getProperty("videool.iqyid"))
                    .putExtra("BACK_PATH", System.getProperty("videool.back", "back.png"))
                    .putExtra("RIGHT_BUTTON_PATH", System.getProperty("videool.next", "next.png"))
                    .putExtra("VIDEO_TYPE", Integer.getInteger("videool.type", 0));
            // Robolectric's setup() takes the activity through create, start and resume and makes
            // it visible.
            VideoOlActivity activity = Robolectric.buildActivity(VideoOlActivity.class, intent).setup().get();
            // The property is read in seconds and turned into milliseconds, so the default 2 runs
            // 2000 ms.
            Device.run(Long.getLong("videool.seconds", 2) * 1000);

            // The label and id arrays are read in parallel and must stay the same length and
            // order.
            String shown = "Full-screen player " + Device.shows(activity,
                    new String[]{"loading", "play image", "next button", "list", "failure panel"},
                    new int[]{R.id.iv_video_loading, R.id.iv_video_play, R.id.iv_video_next, R.id.rv_video_list_rv,
                            R.id.rl_video_failed},
                    activity.findViewById(R.id.rv_video_list_rv), R.id.tv_song_name, activity.findViewById(R.id.ovv))
                    + "\n  failure text: " + ((TextView) activity.findViewById(R.id.tv_video_error)).getText()
                    + "\n  screenshot: " + Device.screenshot(activity, "video-ol")
                    + "\n  finished: " + (activity.isFinishing() ? "yes, result " + shadowOf(activity).getResultCode() : "no");
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }
}
