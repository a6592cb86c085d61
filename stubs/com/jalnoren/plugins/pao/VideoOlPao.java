package com.jalnoren.plugins.pao;

/**
 * Stand-in for the PCDN accelerator plugin: none runs here, so the address comes back unchanged.
 */
public class VideoOlPao {

    public static String getPcdnUrl(String url) {
        return url;
    }
}
