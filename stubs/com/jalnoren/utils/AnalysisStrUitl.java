package com.jalnoren.utils;

/**
 * Stand-in for the host's analytics labels: a play duration in whole minutes.
 */
public class AnalysisStrUitl {

    public static String getDuration4Analytics(long seconds) {
        if (seconds < 60) {
            return "1分钟以内";
        }
        return (seconds / 60) + "-" + (seconds / 60 + 1) + "分钟";
    }
}
