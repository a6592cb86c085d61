package com.jalnoren.plugin.videool.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnoren.plugin.videool.Device;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.activity.VideoOlActivity;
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
        VideoServer server = new VideoServer(new File(System.getProperty("videool.data", "stubs/data")));
        try {
            Device.wifi();
            Device.media(60000);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoOlActivity.class)
                    .putExtra("LIST_URL", System.getProperty("videool.list", server.getAddress() + "/lists/com.jalnoren.demo.json"))
                    .putExtra("LOCAL_URL", System.getProperty("videool.local"))
                    .putExtra("IQY_ID", System.getProperty("videool.iqyid"))
                    .putExtra("BACK_PATH", System.getProperty("videool.back", "back.png"))
                    .putExtra("RIGHT_BUTTON_PATH", System.getProperty("videool.next", "next.png"))
                    .putExtra("VIDEO_TYPE", Integer.getInteger("videool.type", 0));
            VideoOlActivity activity = Robolectric.buildActivity(VideoOlActivity.class, intent).setup().get();
            Device.run(Long.getLong("videool.seconds", 2) * 1000);

            StringBuilder shown = new StringBuilder("Full-screen player shows:");
            String[] names = {"loading", "play image", "next button", "list", "failure panel"};
            int[] ids = {R.id.iv_video_loading, R.id.iv_video_play, R.id.iv_video_next, R.id.rv_video_list_rv,
                    R.id.rl_video_failed};
            for (int i = 0; i < ids.length; i++) {
                if (Device.visible(activity, ids[i])) {
                    shown.append(' ').append(names[i]);
                }
            }
            shown.append("\n  failure text: ").append(((TextView) activity.findViewById(R.id.tv_video_error)).getText());
            RecyclerView list = activity.findViewById(R.id.rv_video_list_rv);
            shown.append("\n  list:");
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_song_name);
                shown.append(" [").append(name.getText()).append(list.getChildAt(i).isSelected() ? " *" : "").append(']');
            }
            OlVideoView video = activity.findViewById(R.id.ovv);
            shown.append("\n  plays: ").append(Device.source(video))
                    .append(Device.player(video) != null && Device.player(video).isReallyPlaying() ? " (playing)" : "")
                    .append("\n  screenshot: ").append(Device.screenshot(activity, "video-ol"))
                    .append("\n  finished: ").append(activity.isFinishing()
                            ? "yes, result " + shadowOf(activity).getResultCode() : "no");
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }
}
