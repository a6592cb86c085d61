package com.jalnoren.interfaces;

/**
 * The host's sound-state callbacks.
 */
public interface IPlaySoundStateChangeListener {
    void playStart();

    void playInterrupt();

    void playError();

    void playComplete();
}
