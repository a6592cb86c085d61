/*
 * Wraps a SurfaceView around one MediaPlayer that is created when first needed, plays a network
 * URL or an asset path, and reports its states to a single OlVideoStateChangeListener. The play*
 * methods store the source and flags, then call playVideo, which resets the player and starts
 * asynchronous preparation. onPrepared then starts playback or holds it paused, seeks to any saved
 * position and attaches the surface. The host must forward its lifecycle calls: onPause and onStop
 * save the position, onResume continues or rebuilds the player, and onDestroy frees the player,
 * the surface callback and the "WIFI" subscription made at construction. After onError, the
 * isError and isErrorNull flags decide what the following onCompletion does.
 */
package com.jalnoren.plugin.videool.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MV;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.RxBus;
import com.jalnoren.utils.downloadutils.DownloadManager;

import java.io.File;
import java.io.FileDescriptor;

import rx.Observable;
import rx.functions.Action1;

/**
 * <p/>
 * 视频的播放view，可播放本地视频与网络视频
 */
public class OlVideoView extends SurfaceView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback {
    private static final String TAG = "OlVideoView";
    /**
     * 可以播放的url地址
     */
    private String mUrl;

    /**
     * 可以播放的本地路径地址
     */
    private String mLocalUrl;

    /**
     * 媒体播放器对象
     */
    private MediaPlayer mMediaPlayer;

    /**
     * surface holder对象
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * 播放过程监听器
     */
    private OlVideoStateChangeListener mStateChangeListener;

    /**
     * 是否可以播放视频。当视频所在的页面不可见时，视频不可以播放视频，是否停止播放
     */
    private boolean mCanPlay = true;

    /**
     * 是否可以继续播放
     */
    private boolean mCanPlayNext = true;

    /**
     * 是否正在加载网络视频
     */
    private boolean mIsLoading = false;

    /**
     * 是否是网络视频
     */
    private boolean mIsOl = false;

    /**
     * 视频是否暂停过
     */
    private boolean mIsPause = false;

    /**
     * 视频播放是否出现异常
     */
    private boolean mIsVideoError = false;

    /**
     * 缓冲百分比
     */
    private int percent;

    /**
     * 是否可以无wifi使用流量来播放视频
     */
    private boolean mCanUseTraffic = false;

    /**
     * 记录的播放位置，-1表示没有记录
     */
    private int mPlayPosition = -1;

    /**
     * wifi监听器注册窗口
     */
    private Observable<Boolean> mWifiObservable;

    /**
     * Set by onError for code -38 and cleared by playVideo; while set, the next onCompletion
     * restarts playVideo instead of reporting completion.
     */
    private boolean isError = false;
    /**
     * Set by dealError for every other error code, so the onCompletion that follows that error is
     * swallowed once instead of being reported.
     */
    private boolean isErrorNull = false;


    /**
     * 创建网络视频播放器。
     *
     * @param context
     */
    public OlVideoView(Context context) {
        super(context);
        init();
    }

    /**
     * 创建网络视频播放器。
     *
     * @param context
     * @param attrs
     */
    public OlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置是否可以无wifi使用流量来播放视频
     *
     * @param canUseTraffic
     */
    public void setCanUseTraffic(boolean canUseTraffic) {
        this.mCanUseTraffic = canUseTraffic;
    }

    /**
     * 初始化方法，对象推出方法时必须调用onDestroy()
     */
    private void init() {
        mSurfaceHolder = getHolder();
        // Surface callbacks drive playback: surfaceCreated calls playVideo, and surfaceDestroyed
        // releases the player.
        mSurfaceHolder.addCallback(this);
        // The WIFI subscription and the surface callback are removed only in onDestroy.
        resumeWifiListener();
    }

    /**
     * activity onResume 播放视频
     */
    public void onResume() {
        LogUtil.t(mIsPause + " mIsPause  onResume");
        // Both flags must be true before resumePlayer acts; onPause leaves mCanPlayNext false, and
        // this turns it back on.
        mCanPlay = true;
        mCanPlayNext = true;
        resumePlayer();
    }

    /**
     * activity onStop 停止播放，并且释放视频
     */
    public void onStop() {
        // Marking paused makes the rebuild after onResume come back paused: resumePlayer finds no
        // player and calls playVideo, and onPrepared then only notifies pausePlay and seeks to the
        // saved position.
        mIsPause = true;
        try {
            if (mMediaPlayer != null) {
                int p = mMediaPlayer.getCurrentPosition();
                // Only positive positions are kept, so stopping a player still at 0 leaves any
                // earlier saved position intact.
                if (p > 0) {
                    mPlayPosition = p;
                }
                mMediaPlayer.stop();
                notifyPausePlay();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * activity onDestroy 释放播放器视频，并且移除wifi监听器,与surface回调对象
     */
    public void onDestroy() {
        // The listener is cleared first, so no callbacks reach the host from this point on.
        try {
            mStateChangeListener = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            pauseWifiListener();
            // Called directly because the callback is removed next; by now the player is already
            // null here, so it releases nothing more.
            surfaceDestroyed(mSurfaceHolder);
            mSurfaceHolder.removeCallback(this);
            getHolder().getSurface().release();
            mSurfaceHolder = null;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * 播放视频
     */
    public void play() {
        try {
            // Starts only an existing player that is not playing; with no player (before playVideo
            // or after a release) the call does nothing.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mIsPause = false;
                notifyStartPlay();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 设置是否可以播放。
     *
     * @param canPlay
     */
    public void setCanPlay(boolean canPlay) {
        // Setting false stops later playVideo and onPrepared calls from starting playback, but
        // does not pause a player already running; setting true also lets resumePlayer act again.
        this.mCanPlay = canPlay;
        if (canPlay) {
            mCanPlayNext = true;
        }
    }

    /**
     * 视频是否暂停过
     */

    public boolean getIsPause() {
        return mIsPause;
    }

    /**
     * Seeks only an existing player, in milliseconds; with no player nothing is saved for later.
     */
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * 继续播放
     */
    private void resumePlayer() {
        // notifyOnError sets mIsVideoError and only notifyStartLoading inside playVideo clears it,
        // so after an error resume stays blocked until playVideo runs again.
        if (mIsVideoError) {
            // 如果视频发生了异常，则不能再继续播放
            return;
        }
        if (mCanPlay) {
            if (TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mLocalUrl)) {
                // 如果当前没有url地址，不能再继续播放
                return;
            }

            // mCanPlayNext is false while a prepare is pending and after onPause, so resume never
            // starts a player that is not yet prepared.
            if (mCanPlayNext) {
                try {
                    if (mMediaPlayer != null) {
                        Log.e(TAG, "Play-continue");

                        // A player kept by onPause plays again unless the user paused it through
                        // beClick; in that case it only reports the paused state.
                        if (!mIsPause) {
                            mMediaPlayer.start();
                            notifyStartPlay();
                        } else {
                            notifyPausePlay();
                        }
                        // Example: paused at 12000 ms, mPlayPosition is 12000, so resume seeks
                        // there and resets it to -1, meaning no saved position.
                        if (mPlayPosition >= 0) {
                            mMediaPlayer.seekTo(mPlayPosition);
                            mPlayPosition = -1;
                        }
                    } else {
                        // With no player (released by onStop, savePlayer, dealError or
                        // surfaceDestroyed) a new one is built and prepared, and onPrepared then
                        // applies mIsPause and the saved position.
                        playVideo();
                    }
                } catch (Exception e) {
                    notifyOnError();
                }

            }
        }
    }

    /**
     * 注册wifi连接返回监听器
     */
    private void resumeWifiListener() {
        // 获得wifi连接状况
        mWifiObservable = RxBus.get().register("WIFI", Boolean.class);
        // The observable is kept in a field so pauseWifiListener can unregister the same instance.
        mWifiObservable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean wifiConnected) {
                LogUtil.t("call:" + mIsVideoError + "==" + mIsLoading + "==" + mIsOl);
                // Acts only on a disconnect event that NetUtil confirms; connect events are
                // ignored.
                if (!wifiConnected && !NetUtil.isWiFiActive()) {
                    try {
                        if (TextUtils.isEmpty(mUrl) || mIsOl == false || mIsVideoError || !mIsLoading) {
                            // 连接中断时，url为空，或者不是网路视频，
                            // 或者视频已经错误，
                            // 或者视频不是加载状态
                            // 则不停止播放
                            return;
                        }

                        // In this branch the buffering stream is reset, its position kept,
                        // downloads cleared and an error reported, which also blocks resumePlayer
                        // until a new playVideo.
                        if (mCanUseTraffic || !NetUtil.isUseTraffic()) {
                            // 允许使用移动流量播放视频，
                            // 或者当前也未使用移动流量播放视频
                            if (mMediaPlayer != null) {
                                int p = mMediaPlayer.getCurrentPosition();
                                if (p > 0) {
                                    mPlayPosition = p;
                                }
                                mMediaPlayer.reset();
                            }
                            mIsLoading = false;
                            DownloadManager.get().removeAllVideo();
                            notifyOnError();
                        } else {
                            // 当前使用了移动流量
                            notifyChangeUseTraffic();
                            // Otherwise the listener is asked about mobile data and the player is
                            // released with its position saved, so a later refresh or resume
                            // rebuilds it from that point.
                            savePlayer();
                        }
                    } catch (Exception e) {
                        // Any failure here is handled like a disconnect: loading ends, downloads
                        // are removed and an error is reported.
                        mIsLoading = false;
                        DownloadManager.get().removeAllVideo();
                        notifyOnError();
                    }
                }
            }
        });

    }


    /**
     * 暂停播放视频
     */
    public void onPause() {
        // Clearing mCanPlayNext keeps resumePlayer idle until onResume or setCanPlay(true);
        // mIsPause is left unchanged, so onResume restarts playback.
        mCanPlayNext = false;
        pausePlayer();
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        if (mMediaPlayer != null) {
            try {
                // The position is saved before pausing so resumePlayer can seek back to it.
                int p = mMediaPlayer.getCurrentPosition();
                if (p > 0) {
                    mPlayPosition = p;
                }
                mMediaPlayer.pause();
                notifyPausePlay();
            } catch (Exception e) {
                notifyOnError();
            }
        }
    }

    /**
     * 移除wifi连接返回监听器
     */
    private void pauseWifiListener() {
        RxBus.get().unregister("WIFI", mWifiObservable);
    }

    /**
     * 播放网络视频
     *
     * @param url 视频地址
     */
    public void playOlUrl(String url) {
        LogUtil.t("iqy playOlUrl:" + url);
        LogUtil.t("debug:" + App.get().debug);
        // Clearing the local path makes playVideo use mUrl; mIsOl turns on buffering tracking and
        // the WIFI-loss handling.
        mLocalUrl = null;
        mUrl = url;
        mIsPause = false;
        mIsOl = true;
        // -1 drops any position saved for the previous video, so the new one starts at the
        // beginning and counts as a new play in onPrepared.
        mPlayPosition = -1;
        playVideo();
        LogUtil.t("url:" + url);
    }

    /**
     * 播放网络视频
     *
     * @param url 视频地址
     */
    public void playUrl(String url) {
        LogUtil.t("iqy playUrl");
        mLocalUrl = null;
        mUrl = url;
        // Same as playOlUrl except that mIsOl is false, so buffering is not tracked, getPercent
        // reports 100 and losing WIFI does not stop it.
        mIsOl = false;
        mIsPause = false;
        mPlayPosition = -1;
        playVideo();
    }

    /**
     * 播放本地视频
     *
     * @param url 视频地址
     */
    public void playLocalUrl(String url) {
        mUrl = null;
        // playVideo opens this path through the app's assets, so it must be an asset path, not a
        // file-system path.
        mLocalUrl = url;
        mIsOl = false;
        mIsPause = false;
        mPlayPosition = -1;
        playVideo();
    }

    /**
     * 清空数据并重置媒体播放器
     */
    public void resetPlayer() {
        if (mMediaPlayer != null) {
            try {
                // clear runs first, so a later resumePlayer or playVideo finds no address and does
                // nothing; the player object is kept for reuse.
                clear();
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    /**
     * 停止媒体播放器对象，并清空
     */
    public void savePlayer() {

        // Releases the player but keeps the addresses and the saved position, so resumePlayer or
        // refresh can rebuild it and seek back.
        if (mMediaPlayer != null) {
            try {
                int p = mMediaPlayer.getCurrentPosition();
                if (p > 0) {
                    mPlayPosition = p;
                }
                DownloadManager.get().removeAllVideo();
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;

            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
                // The player is dropped even on failure, so the next playVideo creates a fresh
                // one.
                mMediaPlayer = null;
            }

        }
    }

    /**
     * 停止播放，并释放所有播放资源
     */
    public void releasePlayer() {
        // Unlike savePlayer, this also clears the addresses, so nothing resumes until a new play*
        // call; mPlayPosition is left as is.
        try {
            mUrl = null;
            mLocalUrl = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 重新播放视频
     */
    public void replay() {
        try {
            if (mMediaPlayer != null) {
                // An existing player restarts from 0 with no listener callbacks; a missing one
                // goes through playVideo, where onPrepared seeks to any positive saved position.
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
            } else {
                playVideo();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 触摸视频画面时调用的方法，实现暂停/播放的切换
     */
    public void beClick() {
        // Toggles based on the player's own state; mIsPause records a user pause so resumePlayer
        // and onPrepared keep the video paused. Does nothing when there is no player.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPause = true;
            notifyPausePlay();
            AiolosAnalytics.get().viewActivating("视频页面", "暂停播放键");
        } else if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsPause = false;
            notifyStartPlay();
            AiolosAnalytics.get().viewActivating("视频页面", "播放键");
        }
    }

    /**
     * 获得已播放时间
     */
    public int getCurrentPosition() {
        // Returns 0 when there is no player or when the call throws.
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return 0;
    }

    /**
     * 视频的总时间
     */
    public int getDuration() {
        // Milliseconds from the player, or 0 when there is no player or the call fails.
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getDuration();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return 0;
    }

    /**
     * 设置播放状态改变时通知的监听器
     *
     * @param lis 播放状态改变时调用的监听器
     */
    public void setOlVideoStateChangeListener(OlVideoStateChangeListener lis) {
        this.mStateChangeListener = lis;
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        // Leaves the player, the other flags and the saved position untouched; it only makes later
        // resume and playVideo calls find no address.
        mUrl = null;
        mLocalUrl = null;
        mIsLoading = false;
    }

    /**
     * 再次刷新，此刷新不同于resume， 代表在视频播放界面上点击刷新按钮后的操作
     *
     * @return 是否有可播放的地址
     */
    public boolean refresh() {
        // Clearing mIsPause makes onPrepared start playback instead of holding it paused.
        mIsPause = false;
        // Returns true whenever an address exists, whether it played, reported no network or asked
        // about mobile data; it returns false only when both addresses are empty.
        if (TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mLocalUrl)) {
            LogUtil.e(TAG, "url error");
        } else {
            if (!NetUtil.isNetActive()) {
                notifyOnError();
                return true;
            } else {
                // On mobile data without permission the listener is asked first; once
                // setCanUseTraffic(true) is called, a second refresh plays.
                if (NetUtil.isUseTraffic() && !mCanUseTraffic) {
                    notifyChangeUseTraffic();
                    return true;
                } else {
                    playVideo();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始播放视频
     */
    public void playVideo() {
        LogUtil.e(TAG, "playVideo");
        if (TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mLocalUrl)) {
            LogUtil.e(TAG, "url error");
        } else {
            LogUtil.e(TAG, "mSurfaceHolder == null:" + (mSurfaceHolder == null));
            LogUtil.e(TAG, mSurfaceHolder + "");
            // Nothing happens without a surface (before surfaceCreated or after onDestroy) or
            // while play is disallowed; surfaceCreated calls playVideo again once the surface
            // exists.
            if (mSurfaceHolder == null || !mCanPlay) {
                return;
            }

            LogUtil.e(TAG, "playVideo STARTPLAY");
            try {
                isError = false;
                isErrorNull = false;
                notifyStartLoading();
                // Blocks resumePlayer until onPrepared or the catch below sets this back to true.
                mCanPlayNext = false;
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                // The buffering listener is removed before reset so a local source gets no
                // buffering updates; only online sources attach it again below.
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.reset();
                // /* 播放时保持屏幕常亮 */
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // /* 设置视频流为音乐类型 */
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                // For online sources mIsLoading stays true until onBufferingUpdate reports 100,
                // and while it is true the WIFI handler may stop the video.
                if (mIsOl) {
                    mIsLoading = true;
                    mMediaPlayer.setOnBufferingUpdateListener(this);
                } else {
                    mIsLoading = false;
                }
                // A non-empty local path takes priority over mUrl.
                if (TextUtils.isEmpty(mLocalUrl)) {
                    // 设置url
                    mMediaPlayer.setDataSource(mUrl);
                } else {
                    File file = new File(mLocalUrl);
                    LogUtil.t(file.exists() + "=====file.exists()");
                    LogUtil.t(mLocalUrl);
                    AssetFileDescriptor afd = App.get().getAssets().openFd(mLocalUrl);
                    FileDescriptor fd = afd.getFileDescriptor();
                    mMediaPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                // Preparation finishes later in onPrepared, or fails through onError.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // 如果出了异常，则可以继续播放
                mCanPlayNext = true;
                notifyOnPlayerError();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓冲百分比
     */
    public int getPercent() {
        // Example: an online video buffered to 45 returns 45; after an update of 100, mIsLoading
        // is false and it returns 100, as it always does for local and non-online sources.
        return mIsLoading ? percent : 100;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only a full 100 ends the loading state and sends onLoaded.
        this.percent = percent;
        if (percent == 100) {
            mIsLoading = false;
            notifyOnLoaded();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Because onError returns false, the player also reports completion after an error; the
        // two flags decide what that completion means.
        LogUtil.t("onCompletion " + isErrorNull + "==" + isError);
        // isErrorNull from dealError consumes one completion silently, isError from code -38
        // restarts preparation, and only a completion with neither flag set is a real end of
        // video.
        if (isErrorNull) {
            isErrorNull = false;
        } else if (isError) {
            isError = false;
            playVideo();
        } else {
            notifyOnComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.t("============onError=====" + what + "  ==  " + extra);
        switch (what) {
            case -38:
                isError = true;
                break;
            default:
                dealError();
                break;
        }
        // Returning false lets the player go on to call onCompletion, where the flags set here
        // take effect.
        return false;
    }

    /**
     * 处理异常
     */
    private void dealError() {
        try {
            // Set before notifying so the completion that follows is ignored.
            isErrorNull = true;
            notifyOnError();
            // The player is released and nulled, so refresh or a play* call later builds a new
            // one.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        /* 装载完毕回调 */
        LogUtil.e(TAG, "onPrepared");

        // If play was disallowed during preparation, mCanPlayNext stays false until
        // setCanPlay(true) or onResume, after which resumePlayer starts the prepared player.
        if (mCanPlay) {
            LogUtil.e(TAG, "onPrepared  :" + mIsPause);
            try {
                if (!mIsPause) {
                    notifyStartPlay();
                    mMediaPlayer.start();
                } else {
                    notifyPausePlay();
                }
                // Only a positive saved position is restored; with none, the start counts as a new
                // play and an analytics event is sent. Example: rebuilt after onStop at 30000 ms,
                // it seeks to 30000 and sends no event.
                if (mPlayPosition > 0) {
                    mMediaPlayer.seekTo(mPlayPosition);
                    mPlayPosition = -1;
                } else {
                    UmengAnalytics.get().sendEvent(MV.UM_MV_PLAY_COUNT);
                }
                // Lets resumePlayer act again now that the player is prepared.
                mCanPlayNext = true;
                // The surface is attached after start; surfaceCreated also attaches it for a
                // player that already exists.
                mMediaPlayer.setDisplay(mSurfaceHolder);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            setVisibility(View.VISIBLE);
        }
    }

    private void notifyStartLoading() {
        // Starting a load clears the error state that blocks resumePlayer and the WIFI handler.
        mIsVideoError = false;
        if (mStateChangeListener != null) {
            mStateChangeListener.startLoading();
        }
    }

    private void notifyOnComplete() {
        if (mStateChangeListener != null) {
            mStateChangeListener.onComplete();
        }
    }

    private void notifyOnError() {
        // Sets the flag that makes resumePlayer and the WIFI handler ignore this video until the
        // next playVideo.
        mIsVideoError = true;
        if (mStateChangeListener != null) {
            mStateChangeListener.onError();
        }
    }

    /**
     * Unlike notifyOnError, this leaves mIsVideoError unset, so a later resume may retry.
     */
    private void notifyOnPlayerError() {
        if (mStateChangeListener != null) {
            mStateChangeListener.onPlayerError();
        }
    }

    private void notifyOnLoaded() {
        if (mStateChangeListener != null) {
            mStateChangeListener.onLoaded();
        }
    }

    private void notifyStartPlay() {
        if (mStateChangeListener != null) {
            mStateChangeListener.startPlay();
        }
    }

    private void notifyPausePlay() {
        if (mStateChangeListener != null) {
            mStateChangeListener.pausePlay();
        }
    }

    private void notifyChangeUseTraffic() {
        if (mStateChangeListener != null) {
            mStateChangeListener.changeUseTraffic();
        }
    }

    /**
     * Applies the same volume to left and right; ignored when there is no player.
     */
    public void setVolume(float v) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(v, v);
        }
    }

    /**
     * 视频播放监听器
     */
    public interface OlVideoStateChangeListener {
        /**
         * 开始加载
         */
        void startLoading();

        /**
         * 播放完成时调用
         */
        void onComplete();

        /**
         * 当网络中断时调用
         */
        void onError();

        /**
         * 加载完成时调用
         */
        void onLoaded();

        /**
         * 视频开始播放时调用
         */
        void startPlay();

        /**
         * 视频暂停播放时调用
         */
        void pausePlay();

        /**
         * 移动流量改变时调用
         */
        void changeUseTraffic();
        
        /**
         * 视频播放异常
         */
        void onPlayerError();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e(TAG, "surfaceCreated");
        // A missing or idle player is prepared again on every surface creation, including after
        // surfaceDestroyed released it.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            LogUtil.e(TAG, "surfaceCreated playVideo");
            playVideo();
        }
        try {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The current position is not saved here, so the rebuild in surfaceCreated resumes from
        // mPlayPosition as last recorded, or from the start.
        LogUtil.e(TAG, "surfaceDestroyed");
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

}
