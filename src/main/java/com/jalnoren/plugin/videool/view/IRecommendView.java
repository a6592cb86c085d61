/*
 * Callbacks that a recommendation display implements: show a named entry with its URL, show a tag,
 * hide the entry, run a scale animation, and show no-network or verification prompts.
 */
package com.jalnoren.plugin.videool.view;

import android.view.animation.ScaleAnimation;

public interface IRecommendView {

    /**
     * 显示推荐UI
     */
    void showRecommend(String name, String url);

    /**
     * 显示热门和推荐端标签
     */
    void showRecommendTag(int tag);

    /**
     * 隐藏推荐UI
     */
    void hideRecommend();

    /**
     * 开始动画
     */
    void startAnimation(ScaleAnimation scaleAnimation);

    /**
     * 显示无网络提示
     */
    void showRecommendNoNetTip();

    /**
     * 显示需验证
     */
    void showRecommendNetVerify();

}
