package com.jalnoren.utils.downloadutils;

/**
 * One video download: the playable file is path + fileType once state is
 * {@link DownloadManager#STATE_COMPLETE}.
 */
public class DownloadInfo {
    public int state;
    public String path;
    public String fileType;
    public String url;
    volatile boolean cancelled;
    DownloadManager.DownloadListener listener;
}
