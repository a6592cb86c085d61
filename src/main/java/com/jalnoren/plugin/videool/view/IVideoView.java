/*
 * Callbacks that a video screen implements: play an online or local URL or a video by list
 * position, show the age-appropriate list, show loading, traffic, no-network and web-error
 * prompts, reload, and mark playback finished.
 */
package com.jalnoren.plugin.videool.view;

public interface IVideoView {
    /**
     * 在线播放url
     */
    void playOlUrl(String url);

    /**
     * 播放本地
     */
    void playLocal(String url);

    /**
     * 按顺序播放第index个视频
     */
    void playVideoByIndex(int index);

    /**
     * 显示适龄视频列表
     */
    void showList();

    /**
     * 显示没有网络提示
     */
    void showNoNetTip();

    /**
     * 关闭提示
     */
    void doNoNetTip();

    /**
     * 显示消耗流量提示
     */
    void showTrafficVerify();

    /**
     * 刷新当前页
     * */
    void reload();

    /**
     * 显示WEB页面错误
     */
    void showWebError();

    /**
     * 显示播放完毕
     */
    void finishPlay();

    /**
     * 显示加载...
     */
    void showLoading();
}
