/*
 * Callbacks for a pre-ad view starting, ending or being absent, plus a pause query.
 */
package com.jalnoren.plugin.videool.listener;

public interface MvAdListener {
    void onPreAdViewStart();

    void onNoPreAdView();
    
    void onPreAdViewEnd();

    boolean getVideoIsPause();
}
