/*
 * Plays one sound effect at a time through a single shared MediaPlayer held by a lazily created
 * singleton. Starting an effect first releases any current player, which tells the previous
 * listener it was interrupted. It then creates and starts a new player and reports start and
 * completion to the new listener. The stored id and listener describe the effect most recently
 * started, so callers go through get() and let playEffect or releaseEffect manage the player.
 */
package com.jalnoren.plugin.videool.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.jalnoren.interfaces.IPlaySoundStateChangeListener;
import com.jalnoren.utils.LogUtil;

public class SoundUtil {
    private MediaPlayer mPlayer;
    /**
     * Resource id of the last effect started, compared in playEffect so that a repeat of the
     * playing effect is not restarted.
     */
    private int id;
    private IPlaySoundStateChangeListener iPlaySoundStateChangeListener;

    private SoundUtil() {
    }

    private static class Holder {
        private static final SoundUtil INSTANCE = new SoundUtil();

    }

    public static SoundUtil get() {
        return Holder.INSTANCE;
    }

    /**
     * 判断效果是否正在播放
     *
     * @return true is 正在播放；false is 没有播放
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void playEffect(Context context, int id) {
        playEffect(context, id, null);
    }

    public void playEffect(Context context, int id, final IPlaySoundStateChangeListener iPlaySoundStateChangeListener) {
        try {
            // A call for the same id while that effect still plays does nothing, and the listener
            // passed with it is dropped.
            if (this.id != id || !isPlaying()) {
                releaseEffect();
                this.iPlaySoundStateChangeListener = iPlaySoundStateChangeListener;
                this.id = id;
                mPlayer = MediaPlayer.create(context, id);
                mPlayer.start();
                if (iPlaySoundStateChangeListener != null) {
                    iPlaySoundStateChangeListener.playStart();
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            iPlaySoundStateChangeListener.playComplete();
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);

            if (iPlaySoundStateChangeListener != null) {
                iPlaySoundStateChangeListener.playError();
            }
        }
    }

    /**
     * 释放音效资源
     */
    public void releaseEffect() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (iPlaySoundStateChangeListener != null) {
            iPlaySoundStateChangeListener.playInterrupt();
            iPlaySoundStateChangeListener = null;
        }
    }

}
