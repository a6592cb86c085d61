/*
 * Starts IqiyiVideoActivity once, as the host does, and prints a report instead of asserting
 * anything. It serves the data folder from a VideoServer, can set up the ad system, sets Wi-Fi,
 * starts the screen on a URL and category from system properties, runs it for the chosen seconds,
 * and prints the shown views, the list, the error text, the play times and a screenshot path. The
 * server is stopped in finally even when a step throws.
 */
package com.jalnoren.plugin.videool.start;

import android.content.Intent;
import android.widget.TextView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.activity.IqiyiVideoActivity;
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
 * Starts the video screen as the host does, on the stand-in server's sample data (README: the
 * start). Settings: videool.url, videool.category, videool.seconds, videool.data, videool.ads (the
 * host's ad system holds the sample ad data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoScreenStart {

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("videool.data", "stubs/data"));
        VideoServer server = new VideoServer(data);
        try {
            // Boolean.getBoolean is true only when the property reads "true", and the ad system is
            // set up before the activity is built.
            if (Boolean.getBoolean("videool.ads")) {
                Device.adSystem(new File(data, "ad"), server.getAddress());
            }
            Device.wifi();
            Device.media(60000);
            // CATEGORY defaults to the empty string rather than null.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IqiyiVideoActivity.class)
                    .putExtra("URL", System.getProperty("videool.url", server.getAddress() + "/app_key/com.jalnoren.demo"))
                    .putExtra("CATEGORY", System.getProperty("videool.category", ""));
            IqiyiVideoActivity activity = Robolectric.buildActivity(IqiyiVideoActivity.class, intent).setup().get();
            // The default 10 seconds becomes 10000 ms of run time.
            Device.run(Long.getLong("videool.seconds", 10) * 1000);

            // The label and id arrays are read in parallel and must stay the same length and
            // order.
            String shown = "Video screen " + Device.shows(activity,
                    new String[]{"loading", "error", "controls", "pre-roll ad", "pause ad", "recommendation"},
                    new int[]{R.id.rl_loading, R.id.rl_error, R.id.rl_window_bottom, R.id.rl_ad_pre_view,
                            R.id.rl_ad_pau_view, R.id.rl_video_recommend},
                    activity.findViewById(R.id.rv), R.id.tv_name, activity.findViewById(R.id.olvv))
                    + "\n  error text: " + ((TextView) activity.findViewById(R.id.tv_error)).getText()
                    + "\n  time: " + ((TextView) activity.findViewById(R.id.tv_current)).getText()
                    + " / " + ((TextView) activity.findViewById(R.id.tv_total)).getText()
                    + "\n  screenshot: " + Device.screenshot(activity, "video-screen");
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }
}
