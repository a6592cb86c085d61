package com.jalnoren.utils;

/**
 * Stand-in for the host's address book. The server comes from the setting "videool.server" (a
 * system property), which points at this machine.
 */
public class UrlUtil {

    public static String getServer() {
        return System.getProperty("videool.server", "http://127.0.0.1:8090");
    }

    /**
     * 视频列表接口
     */
    public static String getVideoUrl() {
        return getServer() + "/api/videolist";
    }

    /**
     * 列表图片的根地址
     */
    public static String getUrl4ResourceUrl() {
        return getServer() + "/res/";
    }
}
