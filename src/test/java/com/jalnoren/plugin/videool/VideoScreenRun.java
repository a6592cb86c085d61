package com.jalnoren.plugin.videool;

import android.content.Intent;
import android.widget.TextView;

import com.jalnoren.plugin.videool.activity.IqiyiVideoActivity;
import com.jalnoren.plugin.videool.util.SoundUtil;
import com.jalnoren.plugin.videool.widget.OlVideoView;
import com.jalnoren.server.VideoServer;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * A run of the video screen: the stand-in server on a copy of the sample data, Wi-Fi, videos of
 * 3 s, and the screen started from the host's Intent.
 */
public abstract class VideoScreenRun {
    protected static final String APP_KEY_URL = "/app_key/com.jalnoren.demo";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected File data;
    protected VideoServer server;
    protected ActivityController<IqiyiVideoActivity> controller;
    protected IqiyiVideoActivity activity;

    @Before
    public void startServer() throws Exception {
        data = temp.newFolder("data");
        Device.copy(Paths.get("stubs/data"), data.toPath(), Collections.emptyMap());
        server = new VideoServer(data);
        Device.wifi();
        Device.media(3000);
    }

    @After
    public void stopServer() {
        server.stop();
        // the process-wide sound player must not outlive its test's media environment
        SoundUtil.get().releaseEffect();
    }

    protected IqiyiVideoActivity open(String url, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IqiyiVideoActivity.class)
                .putExtra("URL", url).putExtra("CATEGORY", category);
        controller = Robolectric.buildActivity(IqiyiVideoActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Opens the screen on the sample list and waits until an episode plays.
     */
    protected IqiyiVideoActivity openPlaying() {
        open(server.getAddress() + APP_KEY_URL, null);
        Device.until(() -> isPlaying());
        return activity;
    }

    protected OlVideoView video() {
        return activity.findViewById(R.id.olvv);
    }

    protected String playing() {
        return Device.source(video());
    }

    protected boolean isPlaying() {
        return Device.player(video()) != null && Device.player(video()).isReallyPlaying();
    }

    protected List<String> listNames() {
        return Device.names(activity.findViewById(R.id.rv), R.id.tv_name);
    }

    /**
     * Installs the sample ad data in the host's ad system, with each pair of texts of its
     * ad/&lt;type&gt;.json replaced.
     */
    protected File ads(String type, String... replacements) throws Exception {
        File ad = Device.adSystem(new File(data, "ad"), server.getAddress());
        File file = new File(ad, type + ".json");
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return ad;
    }

    /**
     * The downloaded copy of a sample video, as the player files it (MD5 of the file name).
     */
    protected File downloaded(String videoFile) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "video/" + MD5.md5For32BitLowercase(videoFile) + ".mp4");
    }

    /**
     * Downloads a sample video through the download manager, as playback files it.
     */
    protected void download(String videoFile) {
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(
                server.getAddress() + "/video/" + videoFile, MD5.md5For32BitLowercase(videoFile));
        DownloadManager.get().downloadVideo(info);
        Device.until(() -> info.state == DownloadManager.STATE_COMPLETE);
    }

    protected void writeList(String appKey, String json) throws Exception {
        Files.write(new File(data, "lists/" + appKey + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
