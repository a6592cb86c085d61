/*
 * Runs a landscape video page that plays a list of videos and shows progress, errors, a
 * recommendation panel and ad views. Setup is split: initData reads the intent extras and builds
 * the video and ad presenters; initView and initListener then wire the views; load asks the video
 * presenter for the list. The presenters call back through the IVideoView and IRecommendView
 * methods here to show loading, play, error and verification states. Verification requests go out
 * with request codes that onActivityResult routes back, and the activity tracks how long the page
 * and each playback run for analytics events.
 */
package com.jalnoren.plugin.videool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.interfaces.IPlaySoundStateChangeListener;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MV;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.VideoOl;
import com.jalnoren.plugin.videool.base.BasePao;
import com.jalnoren.plugin.videool.base.Const;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.plugin.videool.listener.MvAdListener;
import com.jalnoren.plugin.videool.presenter.MvAdPresenter;
import com.jalnoren.plugin.videool.presenter.RecommendPresenter;
import com.jalnoren.plugin.videool.presenter.VideoPresenter;
import com.jalnoren.plugin.videool.util.GlideCircleTransform;
import com.jalnoren.plugin.videool.util.SoundUtil;
import com.jalnoren.plugin.videool.util.StringUtil;
import com.jalnoren.plugin.videool.view.IRecommendView;
import com.jalnoren.plugin.videool.view.IVideoView;
import com.jalnoren.plugin.videool.widget.BBSeekBar;
import com.jalnoren.plugin.videool.widget.OlVideoView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.AnalysisStrUitl;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.taldavex.magina.autolayout.AutoLayout;
import com.taldavex.magina.autolayout.util.LayoutUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频播放页面
 */
public class IqiyiVideoActivity extends BaseActivity implements View.OnClickListener
        , IVideoView, IRecommendView, OlVideoView.OlVideoStateChangeListener, BBSeekBar.OnSeekBarChangeListener {

    /**
     * 开始播放
     */
    private static final String UM_VIDEO_START = "878a14f036134fa19e5586be0d60dd87";
    /**
     * 显示推荐
     */
    private static final String UM_SHOW_RECOMMEND = "dd96d8f98b7740199f5ed04f3cc45556";

    /**
     * Player size in UI units for the small, framed mode; shrinkPlayer and the ad presenter both
     * use it.
     */
    private static final int VIDEO_WIDTH = 1290;
    private static final int VIDEO_HEIGHT = 726;

    //ui
    private ListAdapter mAdapter;
    private Bitmap mSmallBitmap;
    private Bitmap mSourceBitmap;
    private RelativeLayout mRlOthers, mRlLoading, mRlError, mRlWindowBottom,
            mRlPlay, mRlRecommendApp, mRlRecommend;
    private ImageView mIvRecommendAppTag;
    private View mIvBack;
    private LinearLayoutManager mLayoutManager;
    private Button mBtnError;
    private OlVideoView mOlVideoView;
    private TextView mTvError, mTvCurrent, mTvTotal;
    private BBSeekBar mSeekBar;
    private ImageView mIvPlay;

    // 目前开启的是哪个视频
    private int curPlay = 0;
    /**
     * Tracks framed (SMALL) or full-screen (BIG) mode; changeVideoScale toggles it and startPlay
     * reads it to decide whether the bottom bar shows.
     */
    private VideoSize mVideoSize = VideoSize.SMALL;

    //工具
    private RecommendPresenter mRecommendPresenter;
    private MvAdPresenter mMvAdPresenter;
    private PaintProgressTask mPaintProgressTask;
    private VideoPresenter mVideoPresenter;

    /**
     * Set in initData; onBackPressed ignores back presses within 500 ms of it.
     */
    private long startTime = -1;
    /**
     * True from onStart until onStop, so sound effects only play while the page is visible.
     */
    private boolean canPlayEffect = true;

    /**
     * Playback start in seconds; 0 means no open play span, so sendUM4PlayDuration sends nothing.
     */
    private long playVideoStartTime;

    @Override
    protected void setScreenRotation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void setAutoLayout() {
        // UI units are given for the portrait size even though the page is landscape.
        int portrait_width_unit = 1080;
        int portrait_height_unit = 1920;

        AutoLayout.setUISizeAndScreenOrientation(portrait_width_unit, portrait_height_unit,
                AutoLayout.ScreenOrientation.LANDSCAPE);//设置UI单位为站立方向的UI单位，构造函数传递的是竖着的方向的UI单位
    }

    @Override
    protected View initContentView() {
        getWindow().closeAllPanels();

        return View.inflate(this, R.layout.act_iqiyi_video, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.t("iqyactivity onStart");
        canPlayEffect = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mMvAdPresenter is used right after super.onCreate, so it must already exist; it is
        // created in initData.
        super.onCreate(savedInstanceState);
        sendUm4Exposure();
        //不配置广告的时候，显示banner
        if (!mMvAdPresenter.isConfigAd()) {
            showBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.t("iqyactivity onResume");
        mOlVideoView.onResume();
        if (mRecommendPresenter != null) {
            mRecommendPresenter.onResume();
        }

        //统计
        AiolosAnalytics.get().viewActivating("视频页面");

        // actStartTime marks the start of this visible span; onPause adds the elapsed time to
        // actDuration.
        mMvAdPresenter.setIsPauseTime(false);
        BasePao.startTime();
        actStartTime = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        LogUtil.t("iqyactivity onPause");

        mOlVideoView.onPause();
        if (mRecommendPresenter != null) {
            mRecommendPresenter.onPause();
        }
        // Pauses the ad presenter's timing and sound before super.onPause.
        mMvAdPresenter.setIsPauseTime(true);
        mMvAdPresenter.stopSound();
        super.onPause();

        //累计时长
        BasePao.stopTime();
        // Example: resumed at 10,000 ms and paused at 25,000 ms adds 15,000 ms to actDuration.
        long time = System.currentTimeMillis() - actStartTime;
        actDuration = actDuration + time;
    }

    @Override
    protected void onStop() {
        LogUtil.t("iqyactivity onStop");
        // Cleared before the player stops so callbacks during teardown cannot start a sound
        // effect.
        canPlayEffect = false;
        mOlVideoView.onStop();

        SoundUtil.get().releaseEffect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        App.get().restoreCurScreenRotation();
        removeBanner();

        //recyclebitmap
        if (mSourceBitmap != null) {
            mSourceBitmap.recycle();
            mSourceBitmap = null;
        }
        if (mSmallBitmap != null) {
            mSmallBitmap.recycle();
            mSmallBitmap = null;
        }
        //video
        mOlVideoView.onDestroy();

        //task
        if (mPaintProgressTask != null) {
            mPaintProgressTask.stop();
            mPaintProgressTask = null;
        }
        super.onDestroy();

        // The video presenter is stopped and dropped last; sendUMDuration then reports the total
        // visible time.
        mVideoPresenter.stopTask();
        mVideoPresenter = null;

        //累计时长
        sendUMDuration();

    }

    @Override
    protected void initData() {
        // Starts the 500 ms window in which back presses are ignored.
        startTime = System.currentTimeMillis();
        App.get().changeCurScreenRotation(false);

        // The URL and CATEGORY extras configure the video presenter that loads the list.
        String url = getIntent().getStringExtra("URL");
        mVideoPresenter = new VideoPresenter(this, url);

        String category =
                getIntent().getStringExtra("CATEGORY");
        mVideoPresenter.setCategory(category);

        mRlPlay = (RelativeLayout) findView(R.id.rl_play);

        mRlOthers = (RelativeLayout) findView(R.id.rl_others);
        mRlLoading = (RelativeLayout) findView(R.id.rl_loading);
        mRlError = (RelativeLayout) findView(R.id.rl_error);
        mIvBack = findView(R.id.iv_back);

        mIvPlay = (ImageView) findView(R.id.iv_play);
        // 进度条
        mSeekBar = (BBSeekBar) findView(R.id.bbsb);
        // 当前进度的时间
        mTvCurrent = (TextView) findView(R.id.tv_current);
        // 总时间
        mTvTotal = (TextView) findView(R.id.tv_total);

        mOlVideoView = (OlVideoView) findView(R.id.olvv);

        mRlWindowBottom = (RelativeLayout) findView(R.id.rl_window_bottom);
        RecyclerView rv = (RecyclerView) findView(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        mAdapter = new ListAdapter();
        rv.setAdapter(mAdapter);

        mTvError = (TextView) findView(R.id.tv_error);
        mBtnError = (Button) findView(R.id.btn_error);

        final IqiyiVideoActivity activity = this;
        // 预轮播广告
        mMvAdPresenter = new MvAdPresenter(new MvAdListener() {

            @Override
            public void onNoPreAdView() {
                //没有需要显示的预播广告时，直接初始化推荐
                mRecommendPresenter = new RecommendPresenter(activity);
            }

            @Override
            public void onPreAdViewStart() {
                // Blocks playback while the pre-roll ad is showing.
                mOlVideoView.setCanPlay(false);
                mOlVideoView.onStop();
            }

            @Override
            public void onPreAdViewEnd() {
                // Created and resumed here because onResume has already run by the time the ad
                // ends.
                mRecommendPresenter = new RecommendPresenter(activity);
                mRecommendPresenter.onResume();
                mOlVideoView.setCanPlay(true);
                // Returns -1 when nothing is usable, in which case nothing plays automatically.
                int playIndex = mVideoPresenter.getFirstDownloadedIndex();
                if (playIndex != -1) {
                    playVideoByIndex(playIndex);
                }
            }

            @Override
            public boolean getVideoIsPause() {
                return mOlVideoView.getIsPause();
            }
        }, this, VIDEO_WIDTH, VIDEO_HEIGHT);
    }

    @Override
    protected void initView() {
        // The ad view is set up first because paintBackground asks the ad presenter whether to use
        // its background image.
        mMvAdPresenter.initAdView();

        paintBackground();
        LayoutUtil.setViewPadding(mIvBack, 20, 20, 20, 20);
        initWindowView();
        ImageView ivLoading = (ImageView) findView(R.id.iv_loding);
        // The loading image's drawable must be an AnimationDrawable for this cast to work.
        AnimationDrawable loadingAnimation = (AnimationDrawable) ivLoading.getDrawable();
        loadingAnimation.start();
    }

    private void initWindowView() {
        RelativeLayout rlWindow = (RelativeLayout) findView(R.id.rl_window);
        // Two nested rounded borders frame the small player: the outer one has a dark green stroke
        // twice the 15-unit width and radius 3 times 15 units; the inner one has a green stroke of
        // the width plus 1 px and radius 2 times 15 units.
        GradientDrawable gdDark = new GradientDrawable();
        int strokeWidth = LayoutUtil.unit2Px(15);
        int roundRadius = LayoutUtil.unit2Px(15);
        gdDark.setColor(Color.TRANSPARENT);
        gdDark.setCornerRadius(roundRadius * 3);
        gdDark.setStroke(strokeWidth * 2, getColor2(R.color.green_dark));
        rlWindow.setBackgroundDrawable(gdDark);
        RelativeLayout rlWindowInner = (RelativeLayout) findView(R.id.rl_window_inner);
        GradientDrawable gdLight = new GradientDrawable();
        gdLight.setColor(Color.TRANSPARENT);
        gdLight.setCornerRadius(roundRadius * 2);
        gdLight.setStroke(strokeWidth + 1, getColor2(R.color.green));
        rlWindowInner.setBackgroundDrawable(gdLight);
    }

    @Override
    protected void initListener() {

        // 延时500毫秒后再设置返回键的点击监听
        UIUtil.postTaskDelay(new Runnable() {

            @Override
            public void run() {
                mIvBack.setOnClickListener(IqiyiVideoActivity.this);
            }
        }, 500);

        mIvPlay.setOnClickListener(this);
        mOlVideoView.setOnClickListener(this);
        mOlVideoView.setOlVideoStateChangeListener(this);

        mBtnError.setOnClickListener(this);
        mRlError.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(this);

        mRlWindowBottom.setOnClickListener(this);

        mMvAdPresenter.initOnClickListener(this);
    }

    @Override
    protected void load() {
        mVideoPresenter.loadVideoList();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 200 ms of the previous one are dropped; lastTime holds that previous time.
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - lastTime) < 200) {
            return;
        }
        lastTime = curTime;
        // 播放/暂停
        if (v == mIvPlay) {
            mOlVideoView.beClick();
            mMvAdPresenter.showOrHidePauView();
        } else if (v == mOlVideoView) {
            changeVideoScale();
            AiolosAnalytics.get().viewActivating("视频页面", "动画屏幕");
        } else if (v == mRlRecommend) {
            mRecommendPresenter.clickRecommend(this);
        } else if (v == mRlError || v == mBtnError) {
            // 点击重新加载视频
            if (!mOlVideoView.refresh()) {
                mVideoPresenter.reload(curPlay);
            }
        } else if (v == mIvBack) {
            AiolosAnalytics.get().viewActivating("视频页面", "返回键");
            finish();
        }

        // Every click that passes the 200 ms check is also passed to the ad presenter, whatever
        // view it came from.
        mMvAdPresenter.onAdClick(v);

    }

    /**
     * Time of the last accepted click, used by the 200 ms check in onClick.
     */
    private long lastTime;
    /**
     * actStartTime is set in onResume, and actDuration adds up the time between each onResume and
     * onPause.
     */
    private long actStartTime; //累计时长的辅助修改变量
    private long actDuration;

    // 加载背景，并按屏幕比例裁切
    private void paintBackground() {
        ImageView ivBg = (ImageView) findView(R.id.iv_bg);

        // Uses the ad background when the ad presenter has one; if loading it throws, the bundled
        // image is used instead.
        try {
            if (mMvAdPresenter.isAdBg()) {
                mSourceBitmap = BitmapUtil.getBitmapFromPath(mMvAdPresenter.getBgImage());
            } else {
                mSourceBitmap = getBitmapWithLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSourceBitmap = getBitmapWithLocal();
        }
        // 保持图片宽度，按屏幕宽高比从底部裁切出对应高度
        int width = mSourceBitmap.getWidth();
        // Example: a 1080 px wide image with a ratio of 2.0 gives height 540, so the bottom 540
        // rows are kept. The source must be at least that tall, since createBitmap rejects a
        // negative y.
        int height = (int) (width / App.getPhoneConf().getRatio());
        mSmallBitmap = Bitmap.createBitmap(mSourceBitmap, 0, mSourceBitmap.getHeight() - height,
                mSourceBitmap.getWidth(), height);
        ivBg.setImageBitmap(mSmallBitmap);
    }

    private Bitmap getBitmapWithLocal() {
        return BitmapUtil.getBitmapFromResId(this, R.mipmap.act_bg);
    }

    // 暂停进度并弹出验证
    private void showNetVerify() {
        // Stops progress updates and saves the player before the verification shows, so
        // onActivityResultForHalf can resume it.
        getPaintProgressTask().stop();
        mOlVideoView.savePlayer();
        // When locked, the result handler runs at once with result code 0, which takes the failure
        // branch.
        if (BasePao.isLock()) {
            onActivityResult(9002, 0, null);
        }
        BasePao.showVerify(4, 9002, "在线视频", 2);
    }

    @Override
    public void showLoading() {
        mRlError.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mRlWindowBottom.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void playVideoByIndex(int index) {
        // The index and list highlight change even when the ad is showing, but playback starts
        // only when no pre-roll ad is visible; otherwise onPreAdViewEnd starts it.
        curPlay = index;
        mAdapter.notifyDataSetChanged();
        if (!mMvAdPresenter.preViewIsShowing()) {
            mOlVideoView.resetPlayer();
            mVideoPresenter.playByIndex(index);
        }

        showSelectedVideo();
    }

    @Override
    public void showWebError() {
        mRlLoading.setVisibility(View.GONE);
        mRlError.setVisibility(View.VISIBLE);
        playEffect(R.raw.web_error);
        mTvError.setText(getString(R.string.web_error));
    }

    private void playEffect(int id) {
        // Effects are skipped while the page is stopped (see onStart and onStop).
        if (canPlayEffect) {
            SoundUtil.get().playEffect(getContext(), id);
        }
    }

    @Override
    public void playLocal(String url) {
        mRlLoading.setVisibility(View.GONE);
        mOlVideoView.playUrl(url);
    }

    @Override
    public void playOlUrl(String realUrl) {
        LogUtil.t("playOlUrl:" + realUrl);
        mRlLoading.setVisibility(View.GONE);
        mOlVideoView.playOlUrl(realUrl);
    }

    @Override
    public void showNoNetTip() {
        shrinkPlayer();
        mOlVideoView.savePlayer();
        mTvError.setText(getString(R.string.wifi_error));
        playEffect(R.raw.nonet);
        mRlLoading.setVisibility(View.GONE);
        mRlError.setVisibility(View.VISIBLE);
        getPaintProgressTask().stop();
    }

    /**
     * Same as showNoNetTip but silent; used when a verification is refused.
     */
    private void showNoNetTipWithoutSound() {
        shrinkPlayer();
        mOlVideoView.savePlayer();
        mTvError.setText(getString(R.string.wifi_error));
        mRlLoading.setVisibility(View.GONE);
        mRlError.setVisibility(View.VISIBLE);
        getPaintProgressTask().stop();
    }

    @Override
    public void doNoNetTip() {
        toast(getString(R.string.wifi_error));
        playEffect(R.raw.nonet);
    }

    @Override
    public void showTrafficVerify() {
        // Skipped while the pre-roll ad shows; the ad's end path plays the first downloaded video
        // instead.
        if (!mMvAdPresenter.preViewIsShowing()) {
            if (BasePao.isLock()) {
                onActivityResult(9003, 0, null);
            }
            BasePao.showVerify(4, 9003, "在线视频", 2);
        }
    }

    @Override
    public void reload() {
        if (BasePao.isLock()) {
            onActivityResult(9004, 0, null);
        }
        BasePao.showVerify(4, 9004, "在线视频", 2);
    }

    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void onComplete() {
        //统计
        UmengAnalytics.get().sendEvent(MV.UM_MV_PLAY_COMPLETE);
        sendUM4PlayDuration();
        mVideoPresenter.playNext(curPlay);
    }

    @Override
    public void onError() {
        showNoNetTip();
    }

    @Override
    public void onPlayerError() {
        toast("加载视频错误！");
        showNoNetTip();
    }

    @Override
    public void onLoaded() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startPlay() {
        // Stops any pending sound effect so it does not overlap the video.
        SoundUtil.get().releaseEffect();
        // The bottom bar is only shown in framed mode; full-screen keeps it hidden.
        if (mVideoSize == VideoSize.SMALL) {
            mRlWindowBottom.setVisibility(View.VISIBLE);
        } else {
            mRlWindowBottom.setVisibility(View.GONE);
        }
        mRlLoading.setVisibility(View.GONE);
        mIvPlay.setImageResource(R.drawable.selector_press_play);
        getPaintProgressTask().start();
        SoundUtil.get().releaseEffect();

        //统计
        UmengAnalytics.get().sendEvent(UM_VIDEO_START
                , mVideoPresenter.getListData().get(curPlay).getVideoName());
        // Stored in seconds to match the duration calculation in sendUM4PlayDuration.
        playVideoStartTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void pausePlay() {
        mRlWindowBottom.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.GONE);
        mIvPlay.setImageResource(R.drawable.selector_press_pause);
        getPaintProgressTask().stop();

        // Sending the duration clears playVideoStartTime, so a later pause or completion without a
        // new start sends nothing.
        sendUM4PlayDuration();
    }

    @Override
    public void changeUseTraffic() {
        showNetVerify();
    }

    private void showSelectedVideo() {
        try {
            mAdapter.notifyDataSetChanged();
            // Puts the current row at the top of the list; errors are only logged.
            mLayoutManager.scrollToPositionWithOffset(curPlay, 0);
        } catch (Exception e) {
            LogUtil.t(e.toString());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 刷新列表状态
        mAdapter.notifyDataSetChanged();
        // Each request code matches one showVerify call: 9003 first play, 9004 reload, 9002
        // continue after a switch to mobile data, 8412 open a recommendation link. For these four,
        // result code 1 means allowed.
        switch (requestCode) {
            case 9003://首次播放时的验证
                onActivityResultForStart(resultCode);
                break;

            case 9004:
                onActivityResultForReload(resultCode);
                break;

            case 9002:
                onActivityResultForHalf(resultCode);
                break;

            case 8412:
                onActivityResultForOpenLink(resultCode);
                break;
            case Const.APK_DOWNLOAD_4_MV:
                if (mMvAdPresenter != null && 1 == resultCode) {
                    mMvAdPresenter.isVerify4DownloadAction();
                }
                break;
            default:
                break;
        }
    }

    private void onActivityResultForOpenLink(int resultCode) {
        if (resultCode == 1) {
            mRecommendPresenter.openLinkForRecommend();
        }
    }

    /**
     * On success, mobile data is allowed in both the presenter and the player before the reload;
     * on refusal the error panel shows without sound.
     */
    private void onActivityResultForReload(int resultCode) {
        if (resultCode == 1) {
            mVideoPresenter.setCanUseTraffic(true);
            mOlVideoView.setCanUseTraffic(true);
            mVideoPresenter.reload(curPlay);
        } else {
            showNoNetTipWithoutSound();
        }
    }

    private void onActivityResultForHalf(int resultCode) {
        if (resultCode == 1) {
            mVideoPresenter.setCanUseTraffic(true);
            mOlVideoView.setCanUseTraffic(true);
            // Resumes the saved player, then downloads the current item.
            mOlVideoView.playVideo();
            mVideoPresenter.download(curPlay);
        } else {
            showNoNetTipWithoutSound();
        }
    }

    private void onActivityResultForStart(int resultCode) {
        if (resultCode == 1) {
            mVideoPresenter.setCanUseTraffic(true);
            mOlVideoView.setCanUseTraffic(true);
            mVideoPresenter.playByIndex(curPlay);
        } else {
            showNoNetTipWithoutSound();
        }
    }

    @Override
    public void finishPlay() {
        finish();
    }

    @Override
    public void showRecommend(String path, String appKey) {
        // The panel is built once; later calls only make it visible again.
        if (mRlRecommend == null) {

            // 刘海宽度换算为UI单位
            int notchUnit = LayoutUtil.float2Int(NotchScreenUtil.getNotchSize(this) / AutoLayout.getUnitSize());
            mRlRecommend = (RelativeLayout) findView(R.id.rl_video_recommend);
            LayoutUtil.adapterView4RL(mRlRecommend, 250 + notchUnit, 254);

            // 比例调整
            int widthUnit = 210 + notchUnit > 330 ? 330 : 210 + notchUnit;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_video_recommend_bg);
            int height = bitmap.getHeight();
            // Scales the unit width to the bitmap's pixels at a height of 254 units. Example: a
            // 508 px tall bitmap with widthUnit 290 gives 580 px, cropped from the right edge.
            int width = height * widthUnit / 254;
            LogUtil.t("notchUnit:" + notchUnit);
            ImageView ivRecommendBg = (ImageView) findView(R.id.iv_recommend_bg);
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width,
                    height);
            ivRecommendBg.setImageBitmap(cropBitmap);

            //统计
            UmengAnalytics.get().sendEvent(UM_SHOW_RECOMMEND, appKey);
            mRlRecommendApp = (RelativeLayout) findView(R.id.rl_video_recommend_app);
            LogUtil.t("path:" + path);
            UIUtil.drawBackgroundWithPath(mRlRecommendApp, path);
            mRlRecommend.setOnClickListener(this);
        }
        mRlRecommend.setVisibility(View.VISIBLE);
    }

    /**
     * 显示推荐应用的角标
     */
    @Override
    public void showRecommendTag(int id) {
        // Only works after showRecommend has built the panel.
        if (mRlRecommend != null) {
            mIvRecommendAppTag = (ImageView) findView(R.id.iv_video_recommend_app_tag);
            mIvRecommendAppTag.setImageResource(id);
        }
    }

    @Override
    public void hideRecommend() {
        if (mRlRecommend != null) {
            mRlRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecommendNetVerify() {
        if (BasePao.isLock()) {
            onActivityResult(8412, 0, null);
        }
        BasePao.showVerify(4, 8412, "在线视频", 2);
    }

    private void toast(String msg) {
        // Toasts are suppressed while a sound effect is playing.
        if (!SoundUtil.get().isPlaying()) {
            ToastUtil.toastShort(msg);
        }
    }

    @Override
    public void showRecommendNoNetTip() {

        toast(getString(R.string.wifi_error));
        //提示音播放期间视频静音
        SoundUtil.get().playEffect(getContext(), R.raw.nowifi_mm, new IPlaySoundStateChangeListener() {

            @Override
            public void playComplete() {
                setVolume(1.0f);
            }

            @Override
            public void playStart() {
                setVolume(0.0f);

            }

            @Override
            public void playError() {
                setVolume(1.0f);

            }

            @Override
            public void playInterrupt() {
                setVolume(1.0f);

            }
        });

    }

    public void setVolume(float volume) {
        if (mOlVideoView != null) {
            mOlVideoView.setVolume(volume);
        }
    }

    @Override
    public void startAnimation(ScaleAnimation scaleAni) {
        // Relies on showRecommend having set mRlRecommendApp.
        mRlRecommendApp.startAnimation(scaleAni);

    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        LogUtil.t("onProgressChanged");
        // Seeks and resumes playback for every progress change, whether or not it came from the
        // user, and hides the ad's pause view.
        mOlVideoView.seekTo(progress);
        mOlVideoView.play();
        mMvAdPresenter.hidePauView();
    }

    @SuppressLint("HandlerLeak")
    private class PaintProgressTask extends Handler implements Runnable {
        private long total;
        private String sTotal;

        SimpleDateFormat dateFormat;

        void reset() {
            stop();
            mSeekBar.setProgress(0L);
            mTvCurrent.setText(getFormatTime(0L));
            mTvTotal.setText(getFormatTime(0L));
        }

        void stop() {
            // A null token removes every pending post and message of this handler.
            removeCallbacksAndMessages(null);
        }

        public void start() {
            // Stopping first keeps only one refresh loop running after repeated starts.
            stop();
            total = mOlVideoView.getDuration();
            // Durations over one hour (3,600,000 ms) show hours; shorter ones show minutes and
            // seconds.
            if (total > 3600000) {
                dateFormat = new SimpleDateFormat("HH:mm:ss");
            } else {
                dateFormat = new SimpleDateFormat("mm:ss");
            }
            sTotal = getFormatTime(total);
            mSeekBar.setMaxProgress(total);
            post(this);
        }

        @Override
        public void run() {
            // The next run is scheduled first, so the loop keeps going until stop is called.
            postDelayed(this, 200);
            long curPosition = mOlVideoView.getCurrentPosition();
            mSeekBar.setProgress(curPosition);
            mTvTotal.setText(sTotal);
            mTvCurrent.setText(getFormatTime(curPosition));
        }

        private String getFormatTime(long timeMs) {
            // The formatter uses the default time zone, so its raw offset is subtracted to show
            // the time as a duration. Example: 90,000 ms under "mm:ss" shows 01:30. dateFormat is
            // set in start.
            long localTimeMs = timeMs - TimeZone.getDefault().getRawOffset();

            Date date = new Date(localTimeMs);

            return dateFormat.format(date);
        }
    }

    private PaintProgressTask getPaintProgressTask() {
        // Created lazily so callers such as showNoNetTip can stop it before playback has started.
        if (mPaintProgressTask == null) {
            mPaintProgressTask = new PaintProgressTask();
        }
        return mPaintProgressTask;
    }

    private enum VideoSize {
        BIG, SMALL
    }

    private void changeVideoScale() {
        // Resizing is ignored while the loading or error panel is visible.
        if (mRlLoading.getVisibility() == View.VISIBLE || mRlError.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mVideoSize == VideoSize.SMALL) {
            magnifyPlayer();
        } else {
            shrinkPlayer();
        }
    }

    private void shrinkPlayer() {
        mVideoSize = VideoSize.SMALL;
        // Offsets spread the extra screen units: a third of the extra width plus 90 on the left,
        // half the extra height plus 260 on top. Example: 300 extra width units give a left margin
        // of 190.
        int ml = LayoutUtil.float2Int(AutoLayout.getUnitWidthExtra() * 0.3333f) + 90;
        int mt = LayoutUtil.float2Int(AutoLayout.getUnitHeightExtra() * 1f / 2) + 260;
        LogUtil.t(AutoLayout.getUnitWidthExtra() + "===" + ml);
        LayoutUtil.adapterView4RL(mRlPlay, VIDEO_WIDTH, VIDEO_HEIGHT, ml, mt, 0, 0);
        LayoutUtil.adapterView4RL(mOlVideoView, VIDEO_WIDTH, VIDEO_HEIGHT);

        mRlOthers.setVisibility(View.VISIBLE);
        mRlWindowBottom.setVisibility(View.VISIBLE);
    }

    private void magnifyPlayer() {
        mVideoSize = VideoSize.BIG;
        mRlOthers.setVisibility(View.GONE);

        // The container fills the screen in UI units and the video is sized to 1920 by 1080 units.
        LayoutUtil.adapterView4RL(mRlPlay, AutoLayout.getUnitWidth(), AutoLayout.getUnitHeight(), 0, 0, 0, 0);
        LayoutUtil.adapterView4RL(mOlVideoView, 1920, 1080);
        mRlWindowBottom.setVisibility(View.GONE);
    }

    /**
     * 添加Banner
     */
    private void showBanner() {
        try {
            // No banner below 4.7 inches; if the size lookup throws, the banner is still shown.
            if (UIUtil.getScreenInch(this) < 4.7) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasePao.showBanner(2);

    }

    private void removeBanner() {
        BasePao.removeBanner();
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();

        // Back presses within 500 ms of initData are ignored.
        if (curTime - startTime >= 500) { // 进入页面500毫秒内忽略返回键
            super.onBackPressed();
        }
    }

    private Context getContext() {
        return this;
    }

    private int getColor2(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    private void sendUMDuration() {
        // Sent only when some visible time has been counted.
        if (actDuration > 0) {
            String timeStr = StringUtil.getTimeString(actDuration);
            if (!TextUtils.isEmpty(timeStr)) {
                //统计
                UmengAnalytics.get().sendEvent("3F38A19F221ECEA9DBE8B26A324E72E5", timeStr);
            }
        }
    }

    private void sendUM4PlayDuration() {
        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - playVideoStartTime;
        // Example: start at 1000 s and now 1065 s gives 65 s; playVideoStartTime is reset only
        // when a non-empty string was sent.
        if (playVideoStartTime != 0 && time > 0) {
            String timeStr = AnalysisStrUitl.getDuration4Analytics(time);
            if (!TextUtils.isEmpty(timeStr)) {
                //统计
                UmengAnalytics.get().sendEvent(MV.UM_MV_PLAY_DURATION, timeStr);
                playVideoStartTime = 0;
            }
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<VideoItemHolder> {

        @Override
        public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(IqiyiVideoActivity.this, R.layout.item_video, null);
            return new VideoItemHolder(v);

        }

        @Override
        public void onBindViewHolder(final VideoItemHolder holder, final int position) {
            // Selection drives the StateListDrawable set in VideoItemHolder, highlighting the row
            // at curPlay.
            holder.itemView.setSelected(position == curPlay);

            LogUtil.t("onBindViewHolder curPlay:" + curPlay);
            VideoListBean.VideoItem bean = mVideoPresenter.getListData().get(position);

            // Loads the thumbnail from the resource base URL plus the item's image path, with
            // rounded corners of 45 units.
            Glide.with(IqiyiVideoActivity.this)
                    .load(UrlUtil.getUrl4ResourceUrl() + bean.getImg())
                    .placeholder(R.mipmap.ic_default_circle)
                    .bitmapTransform(new GlideCircleTransform(IqiyiVideoActivity.this
                            , UIUtil.unit2Px(45), 0, GlideCircleTransform.CornerType.ALL))
                    .into(holder.ivIcon);

            // The downloaded icon shows only when the presenter reports the item as cached.
            holder.ivDownloaded.setVisibility(!mVideoPresenter.isCacheByVideoItem(bean) ? View.GONE
                    : View.VISIBLE);
            holder.tvName.setText(bean.getVideoName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMvAdPresenter.hidePauView();
                    // Taps are ignored while loading or on the item already playing.
                    if (mRlLoading.getVisibility() == View.VISIBLE || position == curPlay) {
                        return;
                    } else {
                        playVideoByIndex(position);
                    }

                    AiolosAnalytics.get().viewActivating("视频页面", "动画列表图标");

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mVideoPresenter.getListData() == null ? 0 : mVideoPresenter.getListData().size();
        }
    }

    private class VideoItemHolder extends RecyclerView.ViewHolder {

        public View itemView;
        TextView tvName;
        RelativeLayout rlItem;
        ImageView ivIcon;
        ImageView ivDownloaded;

        VideoItemHolder(View itemView) {
            super(itemView);
            // Sets this field to the same view that super stores.
            this.itemView = itemView;
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivDownloaded = (ImageView) itemView.findViewById(R.id.iv_download);
            initItemBackground();
        }

        private void initItemBackground() {
            StateListDrawable drawable = new StateListDrawable();

            //select
            GradientDrawable selected = new GradientDrawable();
            int strokeWidth = UIUtil.unit2Px(10);
            int roundRadius = UIUtil.unit2Px(15);
            selected.setColor(getColor2(R.color.yellow));
            selected.setCornerRadius(roundRadius * 3);
            selected.setStroke(strokeWidth, getColor2(R.color.orange));
            //unselct
            GradientDrawable unSelected = new GradientDrawable();
            unSelected.setColor(getColor2(R.color.green_light));
            unSelected.setCornerRadius(roundRadius * 3);

            // The selected state must be added before the empty state set, which matches every
            // state and would otherwise always win.
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
            drawable.addState(new int[]{}, unSelected);
            rlItem.setBackgroundDrawable(drawable);
        }

    }

    private void sendUm4Exposure() {
        String netType;
        // Mobile data is checked before Wi-Fi; if neither is active, the event is labelled as no
        // network.
        if (NetUtil.isUseTraffic()) {
            netType = "数据网络";
        } else if (NetUtil.isWiFiActive()) {
            netType = "WIFI";
        } else {
            netType = "无网络";
        }
        UmengAnalytics.get().sendEvent(VideoOl.EXPOSURE,
                netType);
    }
}
