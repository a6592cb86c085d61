package com.jalnoren.plugin.videool.start;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.activity.IqiyiVideoActivity;
import com.jalnoren.plugin.videool.widget.OlVideoView;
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
            if (Boolean.getBoolean("videool.ads")) {
                Device.adSystem(new File(data, "ad"), server.getAddress());
            }
            Device.wifi();
            Device.media(60000);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IqiyiVideoActivity.class)
                    .putExtra("URL", System.getProperty("videool.url", server.getAddress() + "/app_key/com.jalnoren.demo"))
                    .putExtra("CATEGORY", System.getProperty("videool.category", ""));
            IqiyiVideoActivity activity = Robolectric.buildActivity(IqiyiVideoActivity.class, intent).setup().get();
            Device.run(Long.getLong("videool.seconds", 10) * 1000);

            StringBuilder shown = new StringBuilder("Video screen shows:");
            String[] names = {"loading", "error", "controls", "pre-roll ad", "pause ad", "recommendation"};
            int[] ids = {R.id.rl_loading, R.id.rl_error, R.id.rl_window_bottom, R.id.rl_ad_pre_view,
                    R.id.rl_ad_pau_view, R.id.rl_video_recommend};
            for (int i = 0; i < ids.length; i++) {
                if (Device.visible(activity, ids[i])) {
                    shown.append(' ').append(names[i]);
                }
            }
            shown.append("\n  error text: ").append(((TextView) activity.findViewById(R.id.tv_error)).getText());
            RecyclerView list = activity.findViewById(R.id.rv);
            shown.append("\n  list:");
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                shown.append(" [").append(name.getText()).append(list.getChildAt(i).isSelected() ? " *" : "").append(']');
            }
            OlVideoView video = activity.findViewById(R.id.olvv);
            shown.append("\n  plays: ").append(Device.source(video))
                    .append(Device.player(video) != null && Device.player(video).isReallyPlaying() ? " (playing)" : "")
                    .append("\n  time: ").append(((TextView) activity.findViewById(R.id.tv_current)).getText())
                    .append(" / ").append(((TextView) activity.findViewById(R.id.tv_total)).getText())
                    .append("\n  screenshot: ").append(Device.screenshot(activity, "video-screen"));
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }
}
