/*
 * Turns a duration in milliseconds into a Chinese minute-range label for display.
 */
package com.jalnoren.plugin.videool.util;

public class StringUtil {

    public static String getTimeString(long time) {
        String timeStr;
        // Anything under one minute, zero and negatives included, gets the one-minute label.
        if (time < 60000) {
            // 1分钟以内
            timeStr = "1分钟";
        } else if (time >= (25 * 60000)) {
            // 大于等于25分钟
            timeStr = "25分钟以上";
        } else if (time >= (15 * 60000) && time < (20 * 60000)) {
            // 大于等于15分钟 并且 小于20分钟
            timeStr = "15分钟-20分钟";
        } else if (time >= (20 * 60000) && time < (25 * 60000)) {
            // 大于等于20分钟 并且 小于25分钟
            timeStr = "20分钟-25分钟";
        } else {
            // 其他 大于60秒
            long start = time / 60000;
            // This case covers 1 to 15 minutes, and the division truncates: 150000 ms gives start
            // 2 and the label "2-3分钟".
            String startStr = start + "";
            String endStr = (1 + start) + "";
            timeStr = startStr + "-" + endStr + "分钟";
        }
        return timeStr;
    }

}
