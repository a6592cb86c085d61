package com.jalnoren.utils.downloadutils;

import com.jalnoren.app.App;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host's download manager: downloads a video over HTTP in the background into
 * the app's video folder, under its file name.
 */
public class DownloadManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_ERROR = 4;
    public static final int STATE_COMPLETE = 5;

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "video-download");
        thread.setDaemon(true);
        return thread;
    });

    public interface DownloadListener {
        void doDownload(DownloadInfo info);
    }

    public static DownloadManager get() {
        return INSTANCE;
    }

    /**
     * Never null: without a file name the info stands alone and is never complete.
     */
    public DownloadInfo getIqyMvInfo(String url, String fileName) {
        if (fileName == null) {
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            return info;
        }
        String path = new File(new File(App.get().getFilesDir(), "video"), fileName).getPath();
        DownloadInfo info = infos.get(path);
        if (info == null) {
            info = new DownloadInfo();
            info.path = path;
            info.fileType = ".mp4";
            if (new File(info.path + info.fileType).exists()) {
                info.state = STATE_COMPLETE;
            }
            infos.put(path, info);
        }
        if (url != null) {
            info.url = url;
        }
        return info;
    }

    public void downloadVideo(DownloadInfo info) {
        downloadVideo(info, null);
    }

    public void downloadVideo(final DownloadInfo info, DownloadListener listener) {
        if (listener != null) {
            info.listener = listener;
        }
        if (info.path == null || info.url == null
                || info.state == STATE_COMPLETE || info.state == STATE_DOWNLOADING) {
            return;
        }
        info.state = STATE_DOWNLOADING;
        info.cancelled = false;
        executor.execute(() -> download(info));
    }

    private void download(DownloadInfo info) {
        File tmp = new File(info.path + info.fileType + ".tmp");
        try {
            tmp.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!info.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (info.cancelled) {
                tmp.delete();
                return;
            }
            if (!tmp.renameTo(new File(info.path + info.fileType))) {
                throw new IllegalStateException("cannot move " + tmp);
            }
            info.state = STATE_COMPLETE;
        } catch (Exception e) {
            LogUtil.e(e);
            tmp.delete();
            info.state = info.cancelled ? STATE_NONE : STATE_ERROR;
        }
        notifyListener(info);
    }

    private void notifyListener(final DownloadInfo info) {
        final DownloadListener listener = info.listener;
        if (listener != null) {
            UIUtil.postTaskSafely(() -> listener.doDownload(info));
        }
    }

    /**
     * Cancels every unfinished video download.
     */
    public void removeAllVideo() {
        for (DownloadInfo info : infos.values()) {
            if (info.state == STATE_DOWNLOADING) {
                info.cancelled = true;
                info.state = STATE_NONE;
            }
        }
    }
}
