/*
 * Holds one shared integer constant for the plugin code.
 */
package com.jalnoren.plugin.videool.base;

/**
 * 常量
 */
public class Const {
    public static final int APK_DOWNLOAD_4_MV = 84130;
}
