/*
 * Static helpers that turn ad codes into display labels and identify the recommend app's package.
 * Each mapping returns an empty string for unknown codes.
 */
package com.jalnoren.plugin.videool.util;

import android.text.TextUtils;

public class VideoOlAdUtil {

    public static boolean isRecommendApp(String appKey) {
        return "com.ralbetec.jalnoren.recommendapp".equals(appKey);
    }

    public static String getOpenTypeString(String openType) {
        String result = "";
        // Unlisted codes leave the result empty.
        switch (openType) {
            case "0":
                result = "不操作";
                break;
            case "1":
                result = "直接下载";
                break;
            case "2":
                result = "打开网页";
                break;
        }
        return result;
    }

    public static boolean isAllAgeSelfAd(String mediaType) {
        return "2".equals(mediaType);
    }

    public static String getStrFromMediaAge(String mediaAge) {
        String result = "";
        // The empty check returns early, because a switch on a null String throws; for example "4"
        // maps to "3-4岁".
        if (TextUtils.isEmpty(mediaAge)) {
            return result;
        }
        switch (mediaAge) {
            case "2":
                result = "1-2岁";
                break;
            case "3":
                result = "2-3岁";
                break;
            case "4":
                result = "3-4岁";
                break;
            case "5":
                result = "4-5岁";
                break;
            case "6":
                result = "5+岁";
                break;
        }
        return result;
    }
}
