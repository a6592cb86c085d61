/*
 * Runs the ad overlays of a video screen: a timed pre-roll image with optional audio, a pause
 * overlay shown while the video is paused, and a background ad image the screen can read. Ad data
 * arrives as JSON from BasePao.getADData("16") and is parsed into a LocalADBean. Its materials are
 * sorted by position into pre, pause and background beans, and for "ad" configs the image and mp3
 * paths are found by scanning folders on disk. initAdView must run first, since it loads the data,
 * tells the listener whether a pre-roll starts and looks up the views. A Handler countdown ends
 * the pre-roll, clicks open a download flow or a web page, and both overlays share one
 * MediaPlayer.
 */
package com.jalnoren.plugin.videool.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.bean.ShowVerifyInfoBean;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.activity.BaseActivity;
import com.jalnoren.plugin.videool.analysis.VideoOlAnalysis;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MV;
import com.jalnoren.plugin.videool.base.BasePao;
import com.jalnoren.plugin.videool.base.Const;
import com.jalnoren.plugin.videool.bean.LocalADBean;
import com.jalnoren.plugin.videool.bean.MaterialBean;
import com.jalnoren.plugin.videool.listener.MvAdListener;
import com.jalnoren.plugin.videool.util.VideoOlAdUtil;
import com.jalnoren.plugin.videool.widget.BBRoundImageView;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.taldavex.magina.autolayout.util.LayoutUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 广告表现层
 */

public class MvAdPresenter {
    /**
     * Gets the pre-roll start, end and no-ad events, and is asked by showOrHidePauView whether the
     * video is paused.
     */
    private MvAdListener mMvAdListener;

    /**
     * Seconds left in the pre-roll countdown. It is set from the bean's duration and lowered by
     * one on each unpaused timer tick.
     */
    private float mCurrentTime;
    /**
     * Tick period of MvAdPreTimer in milliseconds.
     */
    private final int INTERVAL = 1000;
    private String TAG = "MV界面广告";
    /**
     * Used when the pre ad's duration is empty or "0".
     */
    private String mDefaultDuration = "5";
    /**
     * One player shared by the pre and pause ads. playSound releases any earlier player, so at
     * most one ad sound plays at a time.
     */
    private MediaPlayer mpSound;

    private RelativeLayout mMvAdPreView;      // 片头
    private ImageView mMvAdPreImg;
    private TextView mMvAdPreAdTip;
    private TextView mMvAdPreTime;
    /**
     * Non-null only from initAdPreView until the countdown ends, and preViewIsShowing relies on
     * this.
     */
    private MvAdPreTimer mAdPreTimer;         // 片头倒计时Runnable

    private RelativeLayout mMvAdPauView;      // 暂停
    private BBRoundImageView mMvAdPauImg;
    private RelativeLayout mMvAdPauFrame;
    private TextView mMvAdPauAdTip;
    private ImageView mMvAdPauCloseBtn;

    private MaterialBean mPreAdBean;
    private MaterialBean mPauseAdBean;
    private MaterialBean mBgAdBean;           // 底部背景广告
    /**
     * Parsed ad config holding the folder path, ad id, showMark and adType shared by all
     * materials. It is reassigned whenever the network is up and data comes back.
     */
    private LocalADBean mMvAdBean;
    /**
     * Kept by downloadApkAction so that isVerify4DownloadAction can repeat the last download after
     * parent verification.
     */
    private MaterialBean mCurAdBean;          // 点击的广告bean

    private BaseActivity mMvAct;
    /**
     * Set to true by isVerify4DownloadAction, and nothing shown here sets it back. While it is
     * false, downloads carry a verification request.
     */
    private boolean isVerify;
    /**
     * Video area size, passed to LayoutUtil to place the overlays.
     */
    private float mVideoWidth;
    private float mVideoHeight;

    public MvAdPresenter(MvAdListener mvAdListener, BaseActivity mvAct, float videoWidth, float videoHeight) {
        mMvAdListener = mvAdListener;
        mMvAct = mvAct;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /**
     * 处理广告数据
     */
    private void handleMvAdData(String adType) {
        // Every call rebuilds the beans of its type. A "2" call rebuilds only mPauseAdBean and
        // keeps mBgAdBean, mPreAdBean and mMvAdBean for a pre-roll still showing. If the network
        // is down or no data comes back, the rebuilt beans stay null.
        if ("3".equals(adType)) {
            mMvAdBean = null;
            mBgAdBean = null;
            mPreAdBean = null;
        }
        mPauseAdBean = null;

        if (NetUtil.isNetActive()) {
            // 获取广告数据
            String mvAdStr = BasePao.getADData("16");
            if (!TextUtils.isEmpty(mvAdStr)) {
                // mMvAdBean has to be assigned before the loop, because dataIsNull reads its
                // adType for each material.
                mMvAdBean = new Gson().fromJson(mvAdStr, LocalADBean.class);
                List<MaterialBean> mvMaterialList = mMvAdBean.getMvMaterialList();
                for (MaterialBean bean : mvMaterialList) {
                    if (!dataIsNull(bean)) {
                        // Each material is kept only when its position fits the request. For
                        // example, a position "1" material during a "2" refresh is skipped, so
                        // mPreAdBean keeps its earlier value.
                        if ("3".equals(bean.getPosition()) && "3".equals(adType)) {        // 底部背景
                            mBgAdBean = bean;
                        } else if ("1".equals(bean.getPosition()) && "3".equals(adType)) { // 片头贴片
                            mPreAdBean = bean;
                        } else if ("2".equals(bean.getPosition()) && "2".equals(adType)) { // 暂停贴片
                            mPauseAdBean = bean;
                        }
                    }
                }
                // Only "ad" configs take their image and audio paths from the disk folders. For
                // any other adType those fields stay as parsed.
                if ("ad".equals(mMvAdBean.getAdType())) {
                    handleAdResourcePath(adType);
                }
            }
        }
    }

    /**
     * 判断广告数据是否为空
     */
    private boolean dataIsNull(MaterialBean bean) {
        // For configs that are not "ad", every material counts as present, even one with no file
        // name.
        boolean isEmpty = false;
        if ("ad".equals(mMvAdBean.getAdType())) {
            isEmpty = TextUtils.isEmpty(bean.getFileName());
        }
        return isEmpty;
    }

    /**
     * 广告资源路径处理
     */
    private void handleAdResourcePath(String adType) {
        if ("3".equals(adType) || "1".equals(adType)) {
            if (mBgAdBean != null) {          // 底部背景
                String[] bgResourcePaths = getResourcePath(mMvAdBean.getFolderPath() + "/" + "bg_paster");
                // Index 0 holds the image path and index 1 the mp3 path. A missing file leaves an
                // empty string, so isAdBg then returns false.
                mBgAdBean.setImage(bgResourcePaths[0]);
            }
            if (mPreAdBean != null) {         // 片头贴片
                String[] preResourcePaths = getResourcePath(mMvAdBean.getFolderPath() + "/" + "pre_paster");
                mPreAdBean.setImage(preResourcePaths[0]);
                mPreAdBean.setAudio(preResourcePaths[1]);
            }
        } else if ("2".equals(adType)) {
            if (mPauseAdBean != null) {       // 暂停贴片
                String[] pauseResourcePaths = getResourcePath(mMvAdBean.getFolderPath() + "/" + "pause_paster");
                mPauseAdBean.setImage(pauseResourcePaths[0]);
                mPauseAdBean.setAudio(pauseResourcePaths[1]);
            }
        }
    }

    /**
     * 处理广告资源中的path
     */
    private String[] getResourcePath(String folderPath) {
        // Defaults to empty strings, so callers get "" rather than null when the folder or a
        // matching file is missing.
        String[] paths = new String[]{"", ""};
        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            File files[] = folder.listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    // Keeps the slash and the file name, so "/x/ad.png" gives "/ad.png". The match
                    // is a substring test, and when several files match, the last one listed wins.
                    String fileName = path.substring(path.lastIndexOf("/"));
                    if (fileName.contains("png") || fileName.contains("jpg")) {
                        paths[0] = path;
                    }
                    if (fileName.contains("mp3")) {
                        paths[1] = path;
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Must be called before the other public methods, since it loads the data and finds the views
     * they use.
     */
    public void initAdView() {
        handleMvAdData("3");
        // 背景广告展示
        if (isAdBg()) {
            // The background exposure is sent only when the background image path is non-empty.
            UmengAnalytics.get().sendEvent(MV.UMENG_MVAD_BG_EXPLORE, mMvAdBean.getAdId(), true);
        }
        // 片头贴片广告展示
        if (!isShowPreView()) {
            // 无广告, 直接展示内容
            mMvAdListener.onNoPreAdView();
        } else {
            // 有广告, 展示广告
            mMvAdListener.onPreAdViewStart();
        }
        initAdPreView(mMvAct);
        // The pause views are looked up whether or not a pause ad exists, because pause data is
        // fetched again each time showPauView runs.
        initAdPauView(mMvAct);
    }

    /**
     * 初始化片头贴片View
     */
    private void initAdPreView(Activity activity) {
        // The pre-ad views are looked up only when the pre ad is shown. That is why the click
        // wiring and hidePreView check for null.
        if (isShowPreView()) {

            mMvAdPreView = (RelativeLayout) activity.findViewById(R.id.rl_ad_pre_view);
            LayoutUtil.adapterView4RL(mMvAdPreView, mVideoWidth, mVideoHeight);
            // 广告链接
            mMvAdPreImg = (ImageView) activity.findViewById(R.id.rl_ad_pre_img);
            mMvAdPreImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mMvAdPreImg.setImageBitmap(BitmapUtil.getBitmapFromPath(mPreAdBean.getImage()));
            sendUMPreAdExplore();
            // 广告标签
            mMvAdPreAdTip = (TextView) activity.findViewById(R.id.tv_ad_pre_adtip);
            LayoutUtil.adapterView4RL(mMvAdPreAdTip, 80, 42, 1192, 666, 0, 0);
            LayoutUtil.adapterTextSize(mMvAdPreAdTip, 30);
            GradientDrawable adTipDW = new GradientDrawable();
            int roundRadius = UIUtil.unit2Px(2);
            adTipDW.setCornerRadius(roundRadius * 3);
            adTipDW.setColor(0x4C000000);
            mMvAdPreAdTip.setBackgroundDrawable(adTipDW);
            // The "ad" tag shows only when showMark is "1".
            if (!TextUtils.equals("1", mMvAdBean.getShowMark())) {
                mMvAdPreAdTip.setVisibility(View.GONE);
            }
            // 倒计时
            mMvAdPreTime = (TextView) activity.findViewById(R.id.tv_ad_pre_time);
            // Example: a duration of "" or "0" becomes "5", so the countdown starts at 5 seconds.
            if (TextUtils.isEmpty(mPreAdBean.getDuration()) || "0".equals(mPreAdBean.getDuration())) {
                mPreAdBean.setDuration(mDefaultDuration);
            }
            mCurrentTime = Float.valueOf(mPreAdBean.getDuration());
            // "%2.0f" rounds to a whole number padded to two characters, so 5.0 shows as " 5".
            String timeStr = String.format("%2.0f", mCurrentTime);
            mMvAdPreTime.setText("倒计时 : " + timeStr + "s");
            LayoutUtil.adapterView4RL(mMvAdPreTime, 236, 60, 1025, 32, 0, 0);
            LayoutUtil.adapterTextSize(mMvAdPreTime, 36);
            GradientDrawable adTimeDW = new GradientDrawable();
            roundRadius = UIUtil.unit2Px(12);
            adTimeDW.setColor(0x66000000);
            adTimeDW.setCornerRadius(roundRadius * 3);
            mMvAdPreTime.setBackgroundDrawable(adTimeDW);

            // start() calls stop(), which calls stopSound, so the pre ad audio must start after
            // the timer or it would be cut off at once.
            mAdPreTimer = new MvAdPreTimer();
            mAdPreTimer.start();
            // 音频播放
            if (!TextUtils.isEmpty(mPreAdBean.getAudio())) {
                playSound(mPreAdBean.getAudio());
            }
            mMvAdPreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 片头贴片广告展示UM
     */
    private void sendUMPreAdExplore() {
        UmengAnalytics.get().sendEventWithMap(MV.UMENG_MVAD_PRE_EXPLORE,
                VideoOlAdUtil.getOpenTypeString(mPreAdBean.getOpenType()), mMvAdBean.getAdId(), true);
    }

    /**
     * 初始化暂停贴片View
     */
    private void initAdPauView(Activity activity) {
        mMvAdPauView = (RelativeLayout) activity.findViewById(R.id.rl_ad_pau_view);
        LayoutUtil.adapterView4RL(mMvAdPauView, 0, mVideoHeight - 168);

        // 广告链接
        float pauImgX = mVideoWidth * 0.5f;
        float pauImgY = 82;
        mMvAdPauImg = (BBRoundImageView) activity.findViewById(R.id.iv_ad_pau_img);
        int roundRadius = UIUtil.unit2Px(20);
        mMvAdPauImg.setRadius(roundRadius);
        mMvAdPauImg.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutUtil.adapterView4RL(mMvAdPauImg, 860, 484, pauImgX - 430, pauImgY - 20, 0, 0);

        // 白色边框
        mMvAdPauFrame = (RelativeLayout) activity.findViewById(R.id.rl_ad_pau_frame);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(0);
        frame.setCornerRadius(roundRadius);
        frame.setStroke(UIUtil.unit2Px(10), Color.WHITE);
        mMvAdPauFrame.setBackgroundDrawable(frame);
        LayoutUtil.adapterView4RL(mMvAdPauFrame, 880, 504, pauImgX - 440, pauImgY - 30, 0, 0);
        // 以下位置以图片左边为基准
        pauImgX -= 430;

        // 广告标签
        mMvAdPauAdTip = (TextView) activity.findViewById(R.id.tv_ad_pau_adtip);
        mMvAdPauAdTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getPhoneConf().getUnitSize() * 10);
        LayoutUtil.adapterTextSize(mMvAdPauAdTip, 30);
        GradientDrawable adTipDW = new GradientDrawable();
        adTipDW.setCornerRadius(UIUtil.unit2Px(2) * 3);
        adTipDW.setColor(0x4C000000);
        mMvAdPauAdTip.setBackgroundDrawable(adTipDW);
        // Places the tag inside the image's bottom-right corner: x is 18 in from the right edge,
        // and y is 484 + 82 - 42 - 36.
        LayoutUtil.adapterView4RL(mMvAdPauAdTip, 80, 42, 860 + pauImgX - 80 - 18, 484 + pauImgY - 42 - 18 - 18, 0, 0);

        // 关闭按钮
        mMvAdPauCloseBtn = (ImageView) activity.findViewById(R.id.iv_ad_pau_close);
        // Places the close button at 810 past the image's left edge and 30 above the image's top
        // offset, near the top-right corner.
        LayoutUtil.adapterView4RL(mMvAdPauCloseBtn, 60, 58, 810 + pauImgX, pauImgY - 30, 0, 0);
    }

    /**
     * 点击事件监听器
     */
    public void initOnClickListener(View.OnClickListener onClickListener) {
        // The pre image is null when no pre ad is shown. The pause views exist only after
        // initAdView, so call this after it.
        if (mMvAdPreImg != null) {
            mMvAdPreImg.setOnClickListener(onClickListener);
        }
        if (mMvAdPauImg != null) {
            mMvAdPauImg.setOnClickListener(onClickListener);
        }
        if (mMvAdPauCloseBtn != null) {
            mMvAdPauCloseBtn.setOnClickListener(onClickListener);
        }
        if (mMvAdPauView != null) {
            mMvAdPauView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 广告点击
     */
    public void onAdClick(View v) {
        // A click on the pause container itself matches none of these branches, so it does nothing
        // here.
        if (v == mMvAdPreImg) {
            clickAdView(mPreAdBean);
        } else if (v == mMvAdPauImg) {
            clickAdView(mPauseAdBean);
        } else if (v == mMvAdPauCloseBtn) {
            hidePauView();
        }
    }

    public void hidePreView() {
        if (mMvAdPreView != null) {
            mMvAdPreView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示/隐藏暂停贴片
     */
    public void showOrHidePauView() {
        // The listener's pause state decides the direction, so the same call both shows and hides
        // the overlay.
        boolean isPause = mMvAdListener.getVideoIsPause();
        if (isPause) {
            showPauView();
        } else {
            hidePauView();
        }
    }

    /**
     * 隐藏暂停贴片
     */
    public void hidePauView() {
        // The shared player is stopped only when the overlay actually changes to invisible. Paid
        // accounts or a missing pause bean make this a no-op.
        if (isShowPauseView()) {
            if (View.INVISIBLE != mMvAdPauView.getVisibility()) {
                mMvAdPauView.setVisibility(View.INVISIBLE);
                stopSound();
            }
        }
    }

    /**
     * 展示暂停贴片广告
     */
    public void showPauView() {
        // Pause data is fetched again on every show, so the pause ad can change between pauses
        // while the other beans stay as they are.
        handleMvAdData("2");
        if (isShowPauseView()) {
            // Calling again while the overlay is already visible does not reload the bitmap,
            // resend the exposure or restart the audio.
            if (mMvAdPauView.getVisibility() != View.VISIBLE) {
                // Once hidden, the tag is never made visible again by this code.
                if (!TextUtils.equals("1", mMvAdBean.getShowMark())) {
                    mMvAdPauAdTip.setVisibility(View.GONE);
                }
                Bitmap bitmap = BitmapUtil.getBitmapFromPath(mPauseAdBean.getImage());
                mMvAdPauImg.setImageBitmap(bitmap);
                mMvAdPauView.setVisibility(View.VISIBLE);

                sendUMPauViewExplore();
                // 音频播放
                if (!TextUtils.isEmpty(mPauseAdBean.getAudio())) {
                    playSound(mPauseAdBean.getAudio());
                }
            }
        }
    }

    private void sendUMPauViewExplore() {
        UmengAnalytics.get().sendEventWithMap(MV.UMENG_MVAD_PAU_EXPLORE,
                VideoOlAdUtil.getOpenTypeString(mPauseAdBean.getOpenType()), mMvAdBean.getAdId(), true);
    }

    // ---------------进行相关判断---------------

    private boolean isShowPauseView() {
        // Both checks call AccountPao.isPaid() each time, so a paid account never sees either ad.
        return !AccountPao.isPaid() && mPauseAdBean != null;
    }

    private boolean isShowPreView() {
        return !AccountPao.isPaid() && mPreAdBean != null;
    }

    public boolean preViewIsShowing() {
        return mAdPreTimer != null;
    }

    /**
     * 广告点击事件处理
     */
    private void clickAdView(MaterialBean bean) {
        // 下载apk
        if ("1".equals(bean.getOpenType())) {
            downloadApkAction(bean);
        }
        // 打开网页
        else if ("2".equals(bean.getOpenType())) {
            BasePao.openAdWebView("16", bean.getOpenUrl(), mMvAdBean.getAdId(), bean.getPosition(), bean.getIsSystemBrowser());
        }
        sendUMClick(bean);
    }

    /**
     * 点击下载apk
     */
    private void downloadApkAction(MaterialBean adBean) {
        // The toast shows only when the device is offline and the app is neither installed nor
        // downloaded. Being offline with the app installed still goes on to the store step.
        if (!NetUtil.isNetActive() && !ApkUtil.isInstalled(adBean.getAppKey()) && !ApkUtil.isDownloaded(adBean.getAppKey())) {
            ToastUtil.showToastShort(UIUtil.getString(R.string.network_not_available));
        } else {
            mCurAdBean = adBean;
            OpenAppBean openAppBean = new OpenAppBean(adBean.getOpenUrl(), adBean.getAppKey(), adBean.getAppName());
            openAppBean.type = "16";
            openAppBean.adType = "ad";
            openAppBean.adId = mMvAdBean.getAdId();
            if (TextUtils.equals("1", adBean.getPosition())) {
                openAppBean.analysisBeanList = VideoOlAnalysis.getMvPreAnalysisList(openAppBean);
                openAppBean.adOpenMarketAnalysisKey = VideoOlAnalysis.MVAD_PRE_DL_APK_DO_OPEN_MARKET;
            } else if (TextUtils.equals("2", adBean.getPosition())) {
                openAppBean.analysisBeanList = VideoOlAnalysis.getMvPauAnalysisList(openAppBean);
                openAppBean.adOpenMarketAnalysisKey = VideoOlAnalysis.MVAD_PAU_DL_APK_DO_OPEN_MARKET;
            }
            // The first attempt attaches a parent-verification request with requestCode
            // APK_DOWNLOAD_4_MV. After isVerify4DownloadAction the retry goes straight to the
            // store.
            if (!isVerify) {
                // 家长认证信息
                ShowVerifyInfoBean showVerifyInfoBean = new ShowVerifyInfoBean();
                showVerifyInfoBean.verifyKind = 6;
                showVerifyInfoBean.requestCode = Const.APK_DOWNLOAD_4_MV;
                showVerifyInfoBean.verifyPlace = "在线视频";
                showVerifyInfoBean.orientation = 2;
                // 家长认证
                openAppBean.showVerifyInfoBean = showVerifyInfoBean;
            }
            // 打开应用商店
            MarketUtil.openRecommendApp(openAppBean);
        }
    }


    private void sendUMClick(MaterialBean bean) {
        String key;
        // Any position other than "1" is counted as a pause click.
        if ("1".equals(bean.getPosition())) {
            key = MV.UMENG_MVAD_PRE_CLICK;
        } else {
            key = MV.UMENG_MVAD_PAU_CLICK;
        }
        if (!"0".equals(bean.getOpenType())) {
            UmengAnalytics.get().sendEventWithMap(key, VideoOlAdUtil.getOpenTypeString(bean.getOpenType()), mMvAdBean.getAdId(), true);
        }
    }

    /**
     * 播放MP3
     */
    private void playSound(String filePath) {
        // The earlier player is released first, so switching from the pre ad to the pause ad never
        // leaves two players alive.
        if (mpSound != null) {
            mpSound.release();
            mpSound = null;
        }
        mpSound = new MediaPlayer();
        try {
            //根据资源文件生成一个MediaPlayer
            mpSound.setDataSource(filePath);
            mpSound.prepare();
            mpSound.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止MP3
     */
    public void stopSound() {
        if (mpSound != null) {
            mpSound.stop();
            mpSound.release();
            mpSound = null;
        }
    }

    /**
     * Freezes the countdown while the video is paused. After the countdown ends the timer is null,
     * so this does nothing.
     */
    public void setIsPauseTime(boolean isPause) {
        if (mAdPreTimer != null) {
            mAdPreTimer.setIsPause(isPause);
        }
    }

    public boolean isAdBg() {
        return mBgAdBean != null && !TextUtils.isEmpty(mBgAdBean.getImage());
    }

    /**
     * Callers should check isAdBg first, since mBgAdBean may be null.
     */
    public String getBgImage() {
        return mBgAdBean.getImage();
    }

    public boolean isConfigAd() {
        return mMvAdBean != null;
    }

    /**
     * Called once parent verification passes, so that the last clicked download is repeated
     * without asking again.
     */
    public void isVerify4DownloadAction() {
        isVerify = true;
        if (mCurAdBean != null) {
            downloadApkAction(mCurAdBean);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so the ticks run on the looper of the
     * thread that built it in initAdPreView.
     */
    private class MvAdPreTimer extends Handler implements Runnable {
        private boolean mIsPause;

        public void start() {
            // Clearing the queue first means a second start never leaves two tick chains running.
            // It also stops the shared sound.
            stop();
            post(this);
        }

        public void stop() {
            stopSound();
            removeCallbacksAndMessages(null);
        }

        public void setIsPause(boolean isPause) {
            mIsPause = isPause;
        }

        public void run() {
            // Reposting first keeps ticks coming while paused, and those ticks only skip the
            // countdown.
            postDelayed(this, INTERVAL);
            if (!mIsPause) {
                // Trace with duration 5: the ticks show 5, 4, 3, 2, 1, and the sixth tick, about
                // 5000 ms after start, finds 0 and ends the pre-roll.
                if (mCurrentTime <= 0) {
                    hidePreView();
                    // stop() removes the callback just posted above, so no further tick runs after
                    // the end. The text is still set once more, on the now hidden view.
                    stop();
                    mAdPreTimer = null;
                    mMvAdListener.onPreAdViewEnd();
                }
                String timeStr = String.format("%2.0f", mCurrentTime);
                mMvAdPreTime.setText("倒计时 : " + timeStr + "s");
                mCurrentTime--;
            }
        }
    }
}
