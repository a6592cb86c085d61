/*
 * Plays online videos from one of three sources: a local path, a single item id, or a list fetched
 * from a URL. When the network is down it picks copies that are already downloaded. load chooses
 * the source; list rows go through playVideo into getIqyUrl, which either plays a stored copy
 * directly or posts a PLAY message whose handler streams the address and starts a background
 * download. Player callbacks from OlVideoView control the side list's visibility, and on
 * completion they call playNext, which advances through the list or finishes the screen. The
 * fields mIndex, cIqyId and canPlayNext are shared by the adapter, the handler and the player, and
 * the list is cached in SpUtil so it can be shown and played before the server replies.
 */
package com.jalnoren.plugin.videool.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IPlaySoundStateChangeListener;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.base.BasePao;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.plugin.videool.dl.VideoOlManager;
import com.jalnoren.plugin.videool.util.SoundUtil;
import com.jalnoren.plugin.videool.widget.OlVideoView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the screen and as the listener for its own buttons and for player state changes. The
 * values 0, 1 and 2 passed to setResult tell the caller whether the user backed out, playback ran
 * out, or the next button was pressed.
 */
@Deprecated
public class VideoOlActivity extends BaseActivity implements View.OnClickListener, OlVideoView.OlVideoStateChangeListener {

    private static final String TAG = "VideoOlActivity";
    private static final String UM_VIDEO_START = "878a14f036134fa19e5586be0d60dd87";

    /**
     * Message codes for mHandler. PLAY carries the video address in its bundle under the key URL;
     * ERROR and WEB_ERROR carry no data.
     */
    private static final int PLAY = 6001;
    private static final int ERROR = 6002;
    private static final int WEB_ERROR = 6003;

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    private ImageView mIvLoading, mIvBack, mIvNext, mIvPlay;

    private OlVideoView mOlVideoView;
    private RecyclerView mRecyclerView;

    private ListAdapter mAdapter;

    //定时控制列表框显示
    private ListViewTask mListViewTask;
    //列表点击控制下一个条目播放，直到当前播放完才播放下一个
    private boolean canPlayNext = true;
    private boolean canPlay = true;
    private boolean hasProgressBar = false;
    private int mType; //视频类型

    //列表集合
    private List<VideoListBean.VideoItem> mVideoList;
    private Gson mGson;
    private String mListUrl; // 视频列表页地址


    //当前播放条目索引及播放计数
    int mIndex = 0;
    /**
     * Sums getType() of each item that finished playing, or mType when there is no list. playNext
     * replays or falls back only while this sum is exactly 1.
     */
    int playCount = 0;

    //返回、下一个按钮素材路径
    private String mBackPath, mRightButtonPath;
    private String mvReData;

    //视频无法播放提示
    private String localUrl;
    private RelativeLayout mRlFail;
    private Button mBtnRefresh;
    private TextView mTvError;
    private Call<VideoListBean> mCallVideoList;

    /**
     * Receives the messages posted by getIqyUrl. onDestroy removes pending messages and then nulls
     * the field, so nothing may post to it after destruction.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    // cUrl is set before playing because downloadVideo reads it, together with
                    // cIqyId, to pick the download entry.
                    cUrl = msg.getData().getString("URL");
                    //播放视频
                    mOlVideoView.playOlUrl(cUrl);
                    //播放开始通知友盟统计
                    sendUmVideoStart();
                    // getIqyUrl cleared this flag; list taps are accepted again only once an
                    // address has been handed to the player.
                    canPlayNext = true;
                    //下载视频
                    downloadVideo();
                    break;

                case ERROR:
                    doNoWifiTip();
                    break;

                case WEB_ERROR:
                    // Same overlay text, sound and delayed close as doNoListTip.
                    mTvError.setText("服务器开小差啦，过一会儿再试吧~~");
                    mBtnRefresh.setVisibility(View.GONE);
                    mRlFail.setVisibility(View.VISIBLE);
                    playNoListSound();
                    UIUtil.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            doBack();
                        }
                    }, 3500);

                    break;
            }
        }
    };

    private void downloadVideo() {
        // Starts fetching the current item for offline use. When the listener reports state 5, the
        // adapter is redrawn so the row shows its download icon, which is the same check
        // onBindViewHolder makes.
        DownloadManager.get().downloadVideo(DownloadManager.get().getIqyMvInfo(cUrl, cIqyId), new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo info) {
                switch (info.state) {
                    case 5:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Adds banner 2 unless the screen is under 4.7 inches. If measuring the screen throws, the
     * banner is still added.
     */
    private void showBanner() {
        LogUtil.t("mGameshowBanner");
        try {
            //小屏幕不显示横幅
            if (UIUtil.getScreenInch(this) < 4.7) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        BasePao.addBanner(2);
    }

    private void removeBanner() {
        BasePao.removeBanner();
    }

    @Override
    protected void setScreenRotation() {
    }

    /**
     * Labels the start event with the item name, else with its id, else sends it with no label;
     * the first non-empty of cName and cIqyId wins.
     */
    private void sendUmVideoStart() {
        LogUtil.t("playstart :" + cIqyId + "  " + cName);
        if (!TextUtils.isEmpty(cName)) {
            UmengAnalytics.get().sendEvent(UM_VIDEO_START,cName);
        } else if (!TextUtils.isEmpty(cIqyId)) {
            UmengAnalytics.get().sendEvent(UM_VIDEO_START,cIqyId);
        } else {
            UmengAnalytics.get().sendEvent(UM_VIDEO_START);
        }
    }

    /**
     * Reads the cache first and the network second. A cached list is parsed, shown and played at
     * once, and the server request is still sent so new items can be merged in. finalHasLocalList
     * keeps the reply from restarting playback when the cache has already started it. Any
     * exception in the synchronous part ends in doNoWifiTip.
     */
    private void getVideoList() {
        try {
            if (!TextUtils.isEmpty(mListUrl)) {

                if (mGson == null) {
                    mGson = new Gson();
                }
                // A fresh list on each call, so reloading after a failure does not keep earlier
                // rows; the adapter reads this field directly.
                mVideoList = new ArrayList<>();

                //先读取缓存
                String listJson = null;
                boolean hasLocalList = false;

                try {
                    listJson = SpUtil.getString("OL_VIDEO_LIST_JSON-" + mListUrl, "");
                } catch (Exception e) {
                    LogUtil.e(e);
                }


                //有缓存
                if (!TextUtils.isEmpty(listJson)) {
                    hasLocalList = true;
                    // The cache is a series of item JSON texts joined by ---, so two cached items
                    // split into two strings and are parsed one by one.
                    String[] split = listJson.split("---");
                    for (String json : split) {
                        VideoListBean.VideoItem videoItem = mGson.fromJson(json, VideoListBean.VideoItem.class);
                        mVideoList.add(videoItem);
                    }

                    mAdapter.notifyDataSetChanged();
                    //有缓存有列表
                    if (mVideoList.size() >= 2) {
                        mListViewTask = new ListViewTask();
                        mListViewTask.showListView();
                    }

                    //无网络有缓存，选缓存中能播放的
                    if (!NetUtil.canNetUse()) {
                        // With no network, the first row whose stored copy is in state 5 is
                        // played. If no row qualifies, the loop ends and the no-network overlay is
                        // shown instead.
                        for (int i = 0; i < mVideoList.size(); i++) {
                            DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, mVideoList.get(i).getIqyId());
                            if (info.state == 5) {
                                mIndex = i;
                                playVideo();
                                canPlayNext = true;
                                return;
                            }
                        }
                        //无网络有缓存，无任何可播视频
                        doNoWifiTip();
                    } else {
                        //有网络直接播放
                        mIndex = 0;
                        playVideo();
                    }
                }

                // A final copy is needed inside the anonymous callback; it records whether
                // playback already began from the cache.
                final boolean finalHasLocalList = hasLocalList;
                mCallVideoList = VideoOlManager.get().getVideoList(mListUrl);
                mCallVideoList.enqueue(new BBCallback<VideoListBean>() {
                    @Override
                    protected void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {
                        LogUtil.e(TAG, "onSuccess");
                        VideoListBean body = response.body();
                        //更新最新列表
                        List<VideoListBean.VideoItem> data = body.getData();

                        // The merge keeps the cached order and appends only items whose getIqyId
                        // is not present yet, so mIndex still points at the item that is playing.
                        // Example: cached [x, y] and server [y, z] give [x, y, z].
                        if (mVideoList != null) {
                            //加入缓存中没有的条目
                            for (VideoListBean.VideoItem item : data) {
                                boolean isSame = false;
                                for (VideoListBean.VideoItem oldItem : mVideoList) {
                                    if (item.getIqyId().equals(oldItem.getIqyId())) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    mVideoList.add(item);
                                }
                            }
                        } else {
                            mVideoList = data;
                        }

                        Log.e(TAG, mVideoList.size() + "------size");
                        mAdapter.notifyDataSetChanged();

                        //无缓存时，列表为空则提示，否则开始播放
                        if (!finalHasLocalList) {
                            // Without a cache the merged list equals data, so an empty reply means
                            // there is nothing to play: the tip shows and the screen closes.
                            if (data.size() == 0) {
                                doNoListTip();
                                return;
                            } else {
                                mIndex = 0;
                                playVideo();
                                if (mVideoList.size() >= 2) {
                                    mListViewTask = new ListViewTask();
                                    mListViewTask.showListView();
                                }
                            }
                        }

                        //更新列表缓存
                        StringBuilder sb = new StringBuilder();
                        // Items are joined by "---", and the last separator is cut. Only the
                        // server's data is cached, not the merged list, under the list's URL.
                        for (VideoListBean.VideoItem item : data) {
                            sb.append(mGson.toJson(item));
                            sb.append("---");
                        }
                        // With empty data the builder is empty and max(..., 0) gives an empty
                        // string, which getVideoList later reads back as no cache.
                        String listCache = sb.substring(0, Math.max(sb.length() - 3, 0));
                        try {
                            SpUtil.putString("OL_VIDEO_LIST_JSON-" + mListUrl, listCache);
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                        LogUtil.e(TAG, "onFail");

                        // With a cache, playback has already started, so a failed fetch shows
                        // nothing.
                        if (!finalHasLocalList) {
                            mRlFail.setVisibility(View.VISIBLE);
                            playNoWifiTipSound();
                        }
                    }

                });
            }
        } catch (Exception e) {
            // Reached when reading or parsing the cache, or sending the request, throws.
            doNoWifiTip();
        }


    }

    @Override
    protected View initContentView() {
        return View.inflate(this, R.layout.act_video_ol, null);
    }

    @Override
    protected void initData() {
        showBanner();
        Intent intent = getIntent();

        // adapterBackBtn and adapterNextBtn read the two asset paths below, so they only take
        // effect if this runs before initView. An empty or absent LOCAL_URL and IQY_ID send load
        // to the list URL.
        mListUrl = intent.getStringExtra("LIST_URL");
        localUrl = intent.getStringExtra("LOCAL_URL");
        hasProgressBar = intent.getBooleanExtra("HAS_PROGRESSBAR", false);
        cIqyId = intent.getStringExtra("IQY_ID");

        mBackPath = intent.getStringExtra("BACK_PATH");
        mRightButtonPath = intent.getStringExtra("RIGHT_BUTTON_PATH");
        mType = intent.getIntExtra("VIDEO_TYPE", 0);

        mvReData = BasePao.getADData("22");


    }

    @Override
    protected void initView() {
        mOlVideoView = (OlVideoView) findView(R.id.ovv);
        mIvLoading = (ImageView) findView(R.id.iv_video_loading);

        // The loading image's drawable is cast to AnimationDrawable, so the layout must give it a
        // frame animation or this line throws.
        AnimationDrawable loadingAnimation = (AnimationDrawable) mIvLoading.getDrawable();
        loadingAnimation.start();

        mIvBack = (ImageView) findView(R.id.iv_video_back);
        mIvNext = (ImageView) findView(R.id.iv_video_next);
        mIvPlay = (ImageView) findView(R.id.iv_video_play);
        mRlFail = (RelativeLayout) findView(R.id.rl_video_failed);
        mBtnRefresh = (Button) findView(R.id.btn_video_refresh);
        mTvError = (TextView) findView(R.id.tv_video_error);

        //侧边菜单
        mRecyclerView = (RecyclerView) findView(R.id.rv_video_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(App.get()));
        mAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The sizes come from App.getPhoneConf(). The back and next buttons are left unchanged
        // when their asset path is empty.
        adapterPlayerView();
        adapterPlayBtn();
        adapterBackBtn();
        adapterNextBtn();


    }

    private boolean isShowRecommend() {
        return false;
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
        mOlVideoView.setOnClickListener(this);
        mRlFail.setOnClickListener(this);

        mOlVideoView.setOlVideoStateChangeListener(this);
    }

    /**
     * Fits a 16:9 box into the screen by adding margins, using the config's height as the width
     * and its width as the height. Example: 2160 and 1080 give a ratio of 2.0, above 1.78, so each
     * side margin is (2160 - 1080*16/9)/2 = 120. An exact 16:9 screen keeps the layout's own
     * margins.
     */
    private void adapterPlayerView() {
        int sWidth = App.getPhoneConf().getHeight();
        int sHeight = App.getPhoneConf().getWidth();
        double rateScreen = (sWidth * 1.0) / (sHeight * 1.0);
        double optimalRate = 16.0 / 9.0;
        RelativeLayout.LayoutParams paramsV = (RelativeLayout.LayoutParams) mOlVideoView.getLayoutParams();

        if (rateScreen > optimalRate) {
            //左右留黑边
            int marginLR = (int) ((sWidth - (sHeight * optimalRate)) / 2.0);
            paramsV.setMargins(marginLR, 0, marginLR, 0);
        } else if (rateScreen < optimalRate) {
            //上下留黑边
            int marginTB = (int) ((sHeight - (sWidth / optimalRate)) / 2.0);
            paramsV.setMargins(0, marginTB, 0, marginTB);
        }
        mOlVideoView.setLayoutParams(paramsV);
    }


    private void adapterPlayBtn() {
        RelativeLayout.LayoutParams paramsPlay = (RelativeLayout.LayoutParams) mIvPlay.getLayoutParams();
        // The play icon is a square one fifth of the config height; for example, a height of 2160
        // gives 432 px.
        int size = App.getPhoneConf().getHeight() / 5;
        paramsPlay.width = size;
        paramsPlay.height = size;
        mIvPlay.setLayoutParams(paramsPlay);
    }

    /**
     * Loads the back icon from the asset at mBackPath and sizes it to an eighth of the config
     * width, with a margin of a fortieth of that size; a width of 1080 gives 135 px and a 3 px
     * margin at the top left. Failures are only logged and leave the layout's icon in place. The
     * stream is closed in every case.
     */
    private void adapterBackBtn() {
        if (!TextUtils.isEmpty(mBackPath)) {
            InputStream in = null;
            try {
                AssetManager assetManager = App.get().getAssets();
                //获取fileName图片名的图片的InputStream流
                in = assetManager.open(mBackPath);
                //用InputStream流构造成bitmap实例
                Bitmap bmp = BitmapFactory.decodeStream(in);
                //显示到imageview控件中
                mIvBack.setImageBitmap(bmp);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvBack.getLayoutParams();
                int width = App.getPhoneConf().getWidth() / 8;
                int margin = width / 40;
                params.height = width;
                params.width = width;
                params.setMargins(margin, margin, 0, 0);
                mIvBack.setLayoutParams(params);

                addZoomAni(mIvBack);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                IOUtil.close(in);
            }
        }
    }

    /**
     * Works like adapterBackBtn but for the next button, which it also makes visible and places
     * with its margin at the bottom right. Without a path, the button keeps the visibility set in
     * the layout.
     */
    private void adapterNextBtn() {
        if (!TextUtils.isEmpty(mRightButtonPath)) {
            InputStream in = null;
            try {
                AssetManager assetManager = App.get().getAssets();
                //获取fileName图片名的图片的InputStream流
                in = assetManager.open(mRightButtonPath);
                //用InputStream流构造成bitmap实例
                Bitmap bmp = BitmapFactory.decodeStream(in);
                //显示到imageview控件中
                mIvNext.setImageBitmap(bmp);
                mIvNext.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvNext.getLayoutParams();
                int width = App.getPhoneConf().getWidth() / 8;
                int margin = width / 40;
                params.height = width;
                params.width = width;
                params.setMargins(0, 0, margin, margin);
                mIvNext.setLayoutParams(params);

                //添加放大缩小
                addZoomAni(mIvNext);
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                IOUtil.close(in);
            }

        }
    }

    /**
     * 添加缩放动画
     */
    private void addZoomAni(View v) {
        // Shrinks the view to 0.8 on press and restores it on release. Returning false lets the
        // click listener still receive the touch.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.8f);
                        v.setScaleY(0.8f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1);
                        v.setScaleY(1);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 开始加载
     */
    @Override
    protected void load() {
        // Source priority is a local path, then a single item id, then the list URL, and only one
        // of them is used. With none set, getVideoList returns without doing anything.
        if (!TextUtils.isEmpty(localUrl)) {
            mOlVideoView.playLocalUrl(localUrl);
        } else {
            if (!TextUtils.isEmpty(cIqyId)) {
                getIqyUrl();
            } else {
                getVideoList();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mOlVideoView.onResume();
        canPlay = true;
    }

    @Override
    protected void onPause() {
        canPlay = false;
        mOlVideoView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mOlVideoView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        removeBanner();
        // mCallVideoList stays null unless a list fetch was started; the empty catch absorbs that
        // case as well as any error from cancel.
        try {
            mCallVideoList.cancel();
        } catch (Exception e) {

        }

        if (mpSound != null) {
            mpSound.release();
        }

        // Pending PLAY and WEB_ERROR messages are dropped before the field is nulled, so no late
        // message can reach the destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        if (mListViewTask != null) {
            mListViewTask.removeCallbacksAndMessages(null);
            mListViewTask = null;
        }

        mOlVideoView.onDestroy();
        mIvBack.setOnTouchListener(null);
        mIvNext.setOnTouchListener(null);

        DownloadManager.get().removeAllVideo();

        mAdapter = null;
        mRecyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Describe the item that is playing: its address, id and name. cIqyId comes from the intent or
     * from playVideo, cUrl from the stored copy or the PLAY message, and cName only from
     * playVideo.
     */
    String cUrl, cIqyId, cName;


    /**
     * 获取视频路径
     */
    public void getIqyUrl() {
        // Blocks list taps until this item is handed to the player, and shows the spinner while
        // the source is resolved.
        canPlayNext = false;
        mIvLoading.setVisibility(View.VISIBLE);
        mIvPlay.setVisibility(View.GONE);

        mOlVideoView.resetPlayer();
        //从本地读取
        DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, cIqyId);

        // State 5 is the case in which the stored copy's path plus its file type is played from
        // disk, with no network request.
        if (info.state == 5) {
            cUrl = info.path + info.fileType;
            mOlVideoView.playUrl(cUrl);
            sendUmVideoStart();
            canPlayNext = true;
        } else {

            LogUtil.t("getIqyUrl");
            // Offline the tip shows; online the item's address goes to PLAY, and without a list the
            // server tip shows.
            if (!NetUtil.canNetUse()) {
                //至此，本地无视频，断网，提示没网
                LogUtil.t("can't NetUse");
                doNoWifiTip();
            } else if (mVideoList == null) {
                mHandler.sendEmptyMessage(WEB_ERROR);
            } else {
                Message msg = mHandler.obtainMessage(PLAY);
                // The address is taken from the list at mIndex, not looked up by cIqyId, so both
                // must point at the same row; playVideo sets them together.
                msg.getData().putString("URL", mVideoList.get(mIndex).getUrl());
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 没网提示
     */
    private void doNoWifiTip() {
        // Called from network callbacks, catch blocks and player errors. The overlay change and
        // the sound are posted through UIUtil rather than run inline, and errors from posting are
        // only logged.
        try {
            UIUtil.postTaskSafely(new Runnable() {

                @Override
                public void run() {
                    mRlFail.setVisibility(View.VISIBLE);
                    playNoWifiTipSound();
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private boolean isPlayNoWifi4Re;

    /**
     * Video volume is muted while the no-network sound plays and restored when it ends or fails.
     * isPlayNoWifi4Re tracks this so showNoWifiToast stays silent meanwhile.
     */
    private void playNoWifiTipSound() {
        SoundUtil.get().playEffect(this, R.raw.nowifi_mm, new IPlaySoundStateChangeListener() {

            @Override
            public void playStart() {
                isPlayNoWifi4Re = true;
                setVolume(0.0f);
            }

            @Override
            public void playInterrupt() {
                isPlayNoWifi4Re = false;
                setVolume(1.0f);
            }

            @Override
            public void playError() {
                isPlayNoWifi4Re = false;
                setVolume(1.0f);
            }

            @Override
            public void playComplete() {
                isPlayNoWifi4Re = false;
                setVolume(1.0f);
            }
        });
    }

    /**
     * 没有视频，配置问题
     */
    private void doNoListTip() {
        // Used when there is no list to play. The refresh button is hidden because the screen
        // closes itself with result 0 after 3500 ms.
        mTvError.setText("服务器开小差啦，过一会儿再试吧~~");
        mBtnRefresh.setVisibility(View.GONE);
        mRlFail.setVisibility(View.VISIBLE);
        playNoListSound();
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                doBack();
            }
        }, 3500);
    }

    private MediaPlayer mpSound;

    /**
     * Only one MediaPlayer is kept: the previous one is released first, and onDestroy releases the
     * last one. Errors during creation or start are logged, and the tip then stays silent.
     */
    private void playNoListSound() {
        try {
            if (mpSound != null) {
                mpSound.release();
            }
            mpSound = MediaPlayer.create(App.get(), R.raw.nolist);
            mpSound.start();
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }


    /**
     * The failure overlay has a listener that does nothing, which makes it clickable so taps on it
     * do not reach the player underneath.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            doBack();
        } else if (v == mIvNext) {
            toNextScene();
        } else if (v == mBtnRefresh) {
            clickRefresh();
        } else if (v == mRlFail) {
            //空操作
        } else if (v == mOlVideoView) {
            mOlVideoView.beClick();
        }
    }

    /**
     * Hides the overlay and lets the player retry its own source. Only if refresh() returns false
     * is the whole load repeated; for a list, that means refetching and replaying from the cache.
     */
    private void clickRefresh() {
        mRlFail.setVisibility(View.GONE);
        mRecyclerView.setFocusable(true);

        if (!mOlVideoView.refresh()) {
            //重新加载内容
            load();
        }
    }

    /**
     * 没网提示音未播放时弹出提示
     */
    private void showNoWifiToast() {
        if (!isPlayNoWifi4Re) {
            String msg = UIUtil.getString("bb_network_not_available");
            ToastUtil.toastShort(msg);
        }
    }

    /**
     * The no-network sound callbacks call this with 0 and 1 to mute the video while the tip plays.
     */
    public void setVolume(float volume) {
        if (mOlVideoView != null) {
            mOlVideoView.setVolume(volume);
        }
    }


    /**
     * 跳应用推荐
     */
    private void jumpToRecommendAct() {
        if (ApkUtil.isInstalled("com.ralbetec.jalnoren.recommendapp")
                && ApkUtil.getApkVersionCode("com.ralbetec.jalnoren.recommendapp") > 353) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Bundle bundle = new Bundle();
            bundle.putString("type", "4");
            intent.putExtras(bundle);
            ComponentName cn = new ComponentName("com.ralbetec.jalnoren.recommendapp",
                    "com.ralbetec.jalnoren.recommendapp.home.ui.HomeActivity");
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    private void showVerify() {
        BasePao.showVerify(4, 8412, "在线视频", 2);
    }

    /**
     * 返回
     */
    private void doBack() {
        try {
            setResult(0);
            finish();
        } catch (Exception e) {
            LogUtil.e(e);
            finish();
        }
    }

    /**
     * 播放完返回
     */
    private void playCompleteBack() {
        try {
            setResult(1);
            finish();
        } catch (Exception e) {
            LogUtil.e(e);
            finish();
        }
    }

    /**
     * 下一条
     */
    private void toNextScene() {
        try {
            setResult(2);
            finish();
        } catch (Exception e) {
            LogUtil.e(e);
            finish();
        }
    }

    /*
    回调相关
     */
    @Override
    public void onComplete() {
        //播下一首
        playNext();
    }

    /**
     * Chooses what to play after a video ends. With more than one row: online, it advances mIndex
     * and finishes after the last row; offline, it jumps to the next row in state 5, and if there
     * is none, playCount decides. With one row or no list, the same video replays when playCount
     * is exactly 1; otherwise the screen finishes with result 1. Any exception also finishes with
     * result 1.
     */
    private void playNext() {
        mOlVideoView.clear();

        try {
            if (mListViewTask != null) {
                // Completion shows the side list again; it hides itself after three seconds.
                mListViewTask.showListView();
            }

            //有列表
            if (mVideoList != null && mVideoList.size() > 1) {
                playCount += mVideoList.get(mIndex).getType();

                if (!NetUtil.canNetUse()) {
                    for (int i = mIndex + 1; i < mVideoList.size(); i++) {
                        DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, mVideoList.get(i).getIqyId());
                        if (info.state == 5) {
                            //查找之后已下载的视频，播放并return
                            mIndex = i;
                            playVideo();
                            return;
                        }
                    }

                    // Offline with no later stored row: at playCount 1, any earlier stored row
                    // ends the screen. Otherwise getIqyUrl retries the current cIqyId, which
                    // replays its stored copy or shows the no-network tip. Example: a type-1 item
                    // at index 0 with no stored rows leads to that retry.
                    if (playCount == 1) {
                        for (int i = 0; i < mIndex; i++) {
                            DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, mVideoList.get(i).getIqyId());
                            if (info.state == 5) {
                                playCompleteBack();
                                return;
                            }

                        }
                        //全不可播
                        getIqyUrl();
                        return;
                    }

                    playCompleteBack();

                } else {

                    // Online, the last row ends the screen instead of wrapping back to index 0.
                    if (mIndex == mVideoList.size() - 1) {
                        playCompleteBack();
                    } else {
                        mIndex++;
                        playVideo();
                    }

                }
            } else {
                //按照类型计数
                if (mVideoList != null) {
                    // A list of one row counts that row's type; no list counts mType from
                    // VIDEO_TYPE. Example: with mType 1, playCount is 1 after the first run, so
                    // the video replays once; after the second run it is 2 and the screen
                    // finishes.
                    playCount += mVideoList.get(mIndex).getType();
                } else {
                    playCount += mType;
                }

                LogUtil.t("playCount :" + playCount);

                if (playCount == 1) {
                    if (!TextUtils.isEmpty(localUrl)) {
                        mOlVideoView.playLocalUrl(localUrl);
                    } else {
                        getIqyUrl();
                    }
                } else {
                    playCompleteBack();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            playCompleteBack();
        }
    }

    /**
     * 播放列表 第mIndex个条目
     */
    private void playVideo() {
        // Sets the current id and name from mIndex before getIqyUrl, which reads them. The scroll
        // is best effort: any exception while aligning the row is logged and playback still
        // starts.
        cIqyId = mVideoList.get(mIndex).getIqyId();
        cName = mVideoList.get(mIndex).getVideoName();

        try {
            mAdapter.notifyDataSetChanged();
            //滑动列表到当前条目
            mRecyclerView.scrollToPosition(mIndex);
            // Shifts the list by the gap between the child view and the RecyclerView's top, so
            // that row lines up at the top.
            int offset = mRecyclerView.getChildAt(mIndex).getTop() - mRecyclerView.getTop();
            mRecyclerView.scrollBy(0, offset);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        LogUtil.t("playVideo ");
        getIqyUrl();
    }

    //回调相关
    @Override
    public void onError() {
        // A network failure re-enables list taps and shows the no-network overlay.
        canPlayNext = true;
        //网络错误，提示没网
        doNoWifiTip();
    }

    @Override
    public void onPlayerError() {
        // A player failure re-enables list taps and only shows a toast; the overlay stays hidden.
        canPlayNext = true;
        Toast.makeText(VideoOlActivity.this, "加载视频错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoaded() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startLoading() {
        mIvLoading.setVisibility(View.VISIBLE);
        mIvPlay.setVisibility(View.GONE);
    }

    @Override
    public void startPlay() {
        // Playback started, so list taps are accepted. Hiding the list also cancels any pending
        // auto-hide.
        canPlayNext = true;
        mIvLoading.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);

        //开始播放时隐藏列表
        if (mListViewTask != null) {
            mListViewTask.dismissListView();
        }
    }

    @Override
    public void pausePlay() {
        mIvLoading.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.VISIBLE);

        // On pause the list slides in. Because show() cancels the pending hide, it stays until
        // playback resumes.
        if (mListViewTask != null) {
            mListViewTask.show();
        }
    }


    @Override
    public void changeUseTraffic() {
    }

    /**
     * A Handler that posts itself as the hide task. showListView slides the list in and hides it
     * after 3000 ms, show() slides it in with no timer, and dismissListView hides it at once. Each
     * of these first removes pending posts, so at most one hide is waiting.
     */
    private class ListViewTask extends Handler implements Runnable {
        TranslateAnimation toAni;
        TranslateAnimation fromAni;

        public ListViewTask() {
            // Moves the list from its place to one own width to the right over 1000 ms and is used
            // for hiding; fromAni is the reverse, used for showing.
            toAni = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            toAni.setDuration(1000);

            fromAni = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            fromAni.setDuration(1000);
        }

        public void dismissListView() {
            removeCallbacksAndMessages(null);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.startAnimation(toAni);
        }

        public void showListView() {
            show();
            this.postDelayed(this, 3000);
        }

        public void show() {
            removeCallbacksAndMessages(null);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.startAnimation(fromAni);
        }

        @Override
        public void run() {
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.startAnimation(toAni);
        }
    }

    private class VideoListHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView tvVideoName;
        public ImageView ivVideo;
        public ImageView ivDownload;

        public VideoListHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvVideoName = (TextView) itemView.findViewById(R.id.tv_song_name);
            ivVideo = (ImageView) itemView.findViewById(R.id.iv_song);
            ivDownload = (ImageView) itemView.findViewById(R.id.iv_download);
        }
    }

    /**
     * Reads mVideoList and mIndex directly, so notifyDataSetChanged must follow any change to
     * either; playVideo and the download listener both call it.
     */
    private class ListAdapter extends RecyclerView.Adapter<VideoListHolder> {

        @Override
        public VideoListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(App.get()).inflate(R.layout.item_video_list, parent, false);
            return new VideoListHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoListHolder holder, final int position) {
            VideoListBean.VideoItem bean = mVideoList.get(position);
            holder.tvVideoName.setText(bean.getVideoName());

            //条目样式（选中非选中）切换
            if (mIndex == position) {
                // The row at mIndex is marked as selected and given a highlight colour; all other
                // rows are plain white.
                holder.tvVideoName.setTextColor(Color.argb(255, 70, 255, 255));
                holder.itemView.setSelected(true);
            } else {
                holder.tvVideoName.setTextColor(Color.WHITE);
                holder.itemView.setSelected(false);
            }

            // The download icon shows only for rows whose stored copy is in state 5, the same test
            // used for offline playback.
            DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, bean.getIqyId());

            if (info.state == 5) {
                holder.ivDownload.setVisibility(View.VISIBLE);
            } else {
                holder.ivDownload.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while getIqyUrl is still resolving an address; a tap hides
                    // the list, sets mIndex and plays that row through playVideo.
                    if (canPlayNext) {
                        mListViewTask.dismissListView();
                        mIndex = position;
                        playVideo();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before getVideoList
            // runs.
            return mVideoList == null ? 0 : mVideoList.size();
        }
    }


}
