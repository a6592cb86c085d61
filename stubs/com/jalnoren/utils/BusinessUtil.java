package com.jalnoren.utils;

/**
 * Stand-in for the host's channel rules: no channel here downloads through a market.
 */
public class BusinessUtil {

    public static boolean checkDownloadMarket() {
        return false;
    }
}
