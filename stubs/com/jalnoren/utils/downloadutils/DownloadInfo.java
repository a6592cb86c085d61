package com.jalnoren.utils.downloadutils;

/**
 * Stand-in for the host's download record, one video download: the playable file is
 * path + fileType once state is {@link DownloadManager#STATE_COMPLETE}.
 */
public class DownloadInfo {
    public int state;
    public String path;
    public String fileType;
    public String url;
    volatile boolean cancelled;
    DownloadManager.DownloadListener listener;
}
