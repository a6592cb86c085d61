/*
 * Drives an episode playlist for a video view: it fetches the list from a remote service, narrows
 * it to one category when one is set, and tells the view which episode to show and whether to
 * stream it or play a cached file. Whether an episode is cached is asked of the download manager
 * by a file name made from the MD5 of the last path segment of its URL. Both streaming paths also
 * register a download under that name, so a later play can find the file. After a successful
 * fetch, a repeating task refreshes the list every twenty minutes until stopTask is called.
 * playByIndex, playNext, download and reload index into mListData, so a list must be loaded first.
 */
package com.jalnoren.plugin.videool.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.VideoOl;
import com.jalnoren.plugin.videool.base.BasePao;
import com.jalnoren.plugin.videool.biz.IVideoBiz;
import com.jalnoren.plugin.videool.biz.VideoBiz;
import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.plugin.videool.dl.VideoOlManager;
import com.jalnoren.plugin.videool.view.IVideoView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description : 动画列表presenter
 */
public class VideoPresenter {
    private String category;                 //视频分类
    private String listUrl;                    //请求列表数据
    /**
     * The list the view indexes into. It is replaced by a successful fetch, by the offline
     * fallback and by each timed refresh.
     */
    private List<VideoListBean.VideoItem> mListData;        //当前视频列表数据,云端更新数据之后会赋值
    /**
     * Null while no refresh timer is running. startTask and stopTask keep at most one timer alive.
     */
    private UpdateTask mUpdateTask;          //取得远程数据的定时修改任务
    /**
     * When false and the device is on mobile data, playByIndex and reload hand control back to the
     * view instead of streaming.
     */
    private boolean mCanUseTraffic = false;

    private IVideoView videoView;
    private IVideoBiz videoBiz;

    public VideoPresenter(IVideoView videoView, String url) {
        listUrl = url;
        this.videoView = videoView;
        // getListUrl also rewrites listUrl to the bare key, so every later request sends the
        // normalized value.
        videoBiz = new VideoBiz(getListUrl());
    }

    public void setCanUseTraffic(boolean canUseTraffic) {
        mCanUseTraffic = canUseTraffic;
    }

    /**
     * 设置视频分类
     */
    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * 开始定时任务
     */
    private void startTask() {
        // A second successful load while the timer is running does not start another timer. After
        // stopTask clears the field, the next success starts a fresh one.
        if (mUpdateTask == null) {
            mUpdateTask = new UpdateTask();
            mUpdateTask.start();
        }
    }

    /**
     * 结束定时任务
     */
    public void stopTask() {
        if (mUpdateTask != null) {
            mUpdateTask.stop();
            mUpdateTask = null;
        }
    }

    /**
     * 调用接口请求列表数据
     */
    public void loadVideoList() {

        // Offline, no request is made and the cached-episode fallback is tried at once.
        if (!NetUtil.isNetActive()) {
            LogUtil.t("no net");
            handleRequestError();
            return;
        }

        videoView.showLoading();

        UmengAnalytics.get().sendEvent(VideoOl.REQUEST);
        VideoOlManager.get()
                .postVideoList(UrlUtil.getVideoUrl(), getListUrl(), "zh")
                .enqueue(new BBCallback<VideoListBean>() {
                    @Override
                    protected void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {

                        // Status "1" is the success value. Any other status is sent through
                        // onFail, so it also triggers the offline fallback and the failure event.
                        if (TextUtils.equals(response.body().getStatus(), "1")) {

                            //加载成功
                            videoBiz.loadListSuccess(response.body().getData());
                            //判断是否有列表
                            if (videoBiz.getListData() != null && getValidList(videoBiz.getListData()).size() > 0) {
                                // The category filter runs a second time here; the result becomes
                                // the playlist, and playback starts at its first entry.
                                mListData = getValidList(videoBiz.getListData());
                                videoView.showList();
                                videoView.playVideoByIndex(0);
                                LogUtil.t("playVideoByIndex:" + 0);
                                startTask();
                            } else {//没有列表的情况
                                // A successful response with no episodes in the category shows the
                                // web error, not the no-network tip, and does not start the
                                // refresh timer.
                                videoView.showWebError();
                            }
                            UmengAnalytics.get().sendEvent(VideoOl.REQUEST_SUCCESS);
                        } else {
                            onFail("videolist response code:" + response.body().getStatus());
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                        LogUtil.t("onfail" + msg);
                        handleRequestError();
                        UmengAnalytics.get().sendEvent(VideoOl.REQUEST_FAIL, msg);
                    }
                });
    }

    /**
     * listUrl为空时取包名，为http链接时取其中app_key后的部分
     */
    private String getListUrl() {

        if (TextUtils.isEmpty(listUrl)) {
            listUrl = App.get().getPackageName();
        } else {
            if (listUrl.startsWith("http")) {
                Pattern pattern = Pattern.compile("app_key/([a-zA-Z_][a-zA-Z_]*[.])*([a-zA-Z_][a-zA-Z0-9_]*)");
                Matcher matcher = pattern.matcher(listUrl);
                if (matcher.find()) {
                    listUrl = matcher.group();
                    listUrl = listUrl.replace("app_key/", "");
                }
            }
        }
        // Because listUrl is overwritten, later calls see a value that no longer starts with
        // "http" and return it unchanged.
        return listUrl;
    }

    private void handleRequestError() {
        // Falls back to the last list videoBiz holds, keeping only episodes whose file is fully
        // cached and that are of the category.
        if (videoBiz.getListData() != null && !videoBiz.getListData().isEmpty()) {
            // Caching is checked before the category filter. If the category is empty,
            // getValidList returns the cached list itself.
            List<VideoListBean.VideoItem> list = getValidList(getCacheList(videoBiz.getListData()));
            if (list.size() == 0) {
                // There are items in the list, but none is both cached and in the category, so
                // playback cannot start offline.
                videoView.showNoNetTip();
            } else {
                mListData = list;
                videoView.showList();
                videoView.playVideoByIndex(0);
            }
        } else {
            videoView.showNoNetTip();
        }
    }


    /**
     * 根据列表数据 获取 已经缓存的列表数据
     */
    private List<VideoListBean.VideoItem> getCacheList(List<VideoListBean.VideoItem> listDatas) {
        List<VideoListBean.VideoItem> list = new ArrayList<>();

        // Each item is kept if either its aliUrl file or its url file is fully cached, as decided
        // by isCacheByVideoItem.
        for (VideoListBean.VideoItem videoItem : listDatas) {
            if (isCacheByVideoItem(videoItem)) {
                list.add(videoItem);
            }
        }
        return list;
    }


    /**
     * 获取定时更新后的列表
     */
    private List<VideoListBean.VideoItem> getUpdatedList(List<VideoListBean.VideoItem> listDatas) {
        // An empty or null refresh keeps the current playlist, which may itself be null.
        if (listDatas == null || listDatas.isEmpty()) {
            listDatas = mListData;
        } else {
            if (mListData != null && !mListData.isEmpty()) {
                // Matched items are replaced in place, so positions and the playing index stay
                // valid. For old [A1, B1] and new [B2, C2] the result is [A1, B2]: new ids absent
                // from the old list are not added.
                for (VideoListBean.VideoItem oldItem : mListData) {
                    for (VideoListBean.VideoItem newItem : listDatas) {
                        if (oldItem.getVideoId() != null && oldItem.getVideoId().equals(newItem.getVideoId())) {
                            mListData.set(mListData.indexOf(oldItem), newItem);
                        }
                    }
                }
                // When there was no old list, the fetched list is returned as given.
                listDatas = mListData;
            }
        }
        return listDatas;
    }

    /**
     * 过滤列表中的某个分类
     *
     * @param listDatas 需要process的列表数据
     */
    private List<VideoListBean.VideoItem> getValidList(List<VideoListBean.VideoItem> listDatas) {

        List<VideoListBean.VideoItem> list;
        // With no category the same list instance comes back, possibly null. With a category a new
        // list is built, so the result is never null.
        if (TextUtils.isEmpty(category)) {
            list = listDatas;
        } else {
            list = new ArrayList<>();
            if (listDatas != null && !listDatas.isEmpty()) {
                for (VideoListBean.VideoItem listBean : listDatas) {
                    //如果设置了具体的分类
                    if (TextUtils.equals(category, listBean.getJobCategory())) {
                        list.add(listBean);
                    }
                }
            }
        }
        return list;
    }


    /**
     * 处理列表点击事件，点击某集，根据index 展示。
     */
    public void playByIndex(int index) {
        LogUtil.t("playByIndex:" + index);
        videoView.showLoading();
        // Index must be within the loaded playlist; a null list or out-of-range index throws here.
        final VideoListBean.VideoItem videoItem = getListData().get(index);
        String aliUrl = videoItem.getAliUrl();
        String url = videoItem.getUrl();
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(aliUrl)) {
            videoView.showWebError();
        } else {
            // Sources are tried in order: a finished local file for aliUrl, then for url, then the
            // network. The network is used only when online and allowed on mobile data.
            String fileName = getLocalUrlByMvFileName(getFileNameByAliUrl(aliUrl));

            if (!TextUtils.isEmpty(fileName)) {
                videoView.playLocal(fileName);
            } else {
                fileName = getLocalUrlByMvFileName(getFileNameByUrl(url));

                if (!TextUtils.isEmpty(fileName)) {
                    videoView.playLocal(fileName);
                } else {
                    if (!NetUtil.isNetActive()) {
                        videoView.showNoNetTip();
                    } else {
                        if (NetUtil.isUseTraffic() && !mCanUseTraffic) {
                            videoView.showTrafficVerify();
                        } else {
                            // aliUrl wins over url for streaming, matching the order of the cache
                            // checks above.
                            if (!TextUtils.isEmpty(aliUrl)) {
                                playPCDNByVideoItemBean(videoItem);
                            } else {
                                playOlVideoByVideoItemBean(videoItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据本地名称 在downloadmanager中找到文件，  存在的话，取path+type
     *
     * @return 本地路径，未缓存完成时为null
     */
    private String getLocalUrlByMvFileName(String fileName) {
        String localUrl = null;
        if (!TextUtils.isEmpty(fileName)) {
            DownloadInfo info = DownloadManager.get().getIqyMvInfo(null, fileName);
            // State 5 is the value this class treats as fully cached. Any other state yields null,
            // so a partial download is streamed instead.
            if (info.state == 5) {
                localUrl = info.path + info.fileType;
            }
        }
        return localUrl;
    }


    private String getFileNameByAliUrl(String aliUrl) {
        String fileName = null;
        if (!TextUtils.isEmpty(aliUrl) && aliUrl.contains("/")) {
            // For ".../videos/ep01.mp4" the hashed name is "ep01.mp4". A null is returned when the
            // string is empty or has no slash.
            String videoName = aliUrl.substring(aliUrl.lastIndexOf("/") + 1);
            fileName = MD5.md5For32BitLowercase(videoName);
        }
        return fileName;
    }


    private String getFileNameByUrl(String url) {
        String fileName = null;
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            // Same derivation as for aliUrl. The two differ only in which field they are called
            // with.
            String videoName = url.substring(url.lastIndexOf("/") + 1);
            fileName = MD5.md5For32BitLowercase(videoName);
        }
        return fileName;
    }


    /**
     * 处理当前播放的播放完成回调
     *
     * @param curPlay 当前播放index
     */
    public void playNext(int curPlay) {
        //wifi
        if (NetUtil.isWiFiActive() || (NetUtil.isNetActive() && mCanUseTraffic)) {
            playNextInOrder(curPlay);
        } else {
            playNextDownloaded(curPlay);
        }
    }

    private void playNextDownloaded(int curPlay) {
        int total = getListData().size();
        for (int i = 0; i < total; i++) {
            // The scan starts after the current episode and wraps around. With 5 items and curPlay
            // 3 it checks indexes 4, 0, 1, 2 and finally 3 itself.
            int index = (i + curPlay + 1) % total;

            //如果是分类，结束时，根据index判断是否是最后一集
            if (index == 0 && isCategory()) {
                videoView.finishPlay();
                return;
            }

            if (isCacheByVideoItem(getListData().get(index))) {
                videoView.playVideoByIndex(index);
                return;
            }
        }
        // No episode in the whole list is cached, so nothing can play without a network.
        videoView.showNoNetTip();
    }

    /**
     * 按顺序播放
     *
     * @param curPlay 当前播放的index
     */
    private void playNextInOrder(int curPlay) {
        int index = curPlay + 1;
        //如果是分类，结束时，根据index判断是否是最后一集
        if (index == getListData().size()) {
            if (isCategory()) {
                videoView.finishPlay();
                return;
            } else {
                index = 0;
            }
        }
        videoView.playVideoByIndex(index);
    }


    /**
     * 重新加载
     */
    public void reload(int curPlay) {
        if (!NetUtil.isNetActive()) {
            videoView.doNoNetTip();
        } else {
            if (NetUtil.isUseTraffic() && !mCanUseTraffic) {
                // On mobile data without permission the view decides what to do, for example
                // asking for traffic consent.
                videoView.reload();
            } else {
                // With no playlist yet, the whole list is fetched again instead of replaying an
                // episode.
                if (getListData() == null || getListData().size() == 0) {
                    loadVideoList();
                } else {
                    playByIndex(curPlay);
                }
            }
        }
    }

    /**
     * 获取经过pcdn后的url,并播放
     */
    private void playPCDNByVideoItemBean(VideoListBean.VideoItem videoItem) {

        String url = BasePao.getPcdnUrl(videoItem.getAliUrl());

        LogUtil.t("pcdn url:" + url);
        // The download is registered under the hash of the PCDN URL's last segment, not the
        // original aliUrl. download() derives its name the same way.
        DownloadManager.get().downloadVideo(DownloadManager.get().getIqyMvInfo(url, getFileNameByAliUrl(url)));
        videoView.playOlUrl(url);
    }


    /**
     * 获取在线url，下载并播放
     */
    private void playOlVideoByVideoItemBean(final VideoListBean.VideoItem videoItem) {
        final String url = videoItem.getUrl();
        LogUtil.t("playOlVideoByVideoItemBean");
        if (TextUtils.isEmpty(url)) {
            // Both branches post to UIUtil.postTaskSafely, so the view call and the download start
            // run through that helper instead of directly in this call.
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    videoView.showNoNetTip();
                }
            });
        } else {
            LogUtil.t("play ol listUrl");
            UIUtil.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.get().downloadVideo(DownloadManager.get().getIqyMvInfo(url, getFileNameByUrl(url)));
                    videoView.playOlUrl(url);
                }
            });
        }
    }

    /**
     * 下载当前集，按播放时登记下载的文件名查找
     */
    public void download(int curPlay) {
        VideoListBean.VideoItem videoItem = getListData().get(curPlay);
        // With no aliUrl the plain url decides the name; otherwise the PCDN form is hashed, as in
        // playPCDNByVideoItemBean.
        String fileName = TextUtils.isEmpty(videoItem.getAliUrl()) ? getFileNameByUrl(videoItem.getUrl())
                : getFileNameByAliUrl(BasePao.getPcdnUrl(videoItem.getAliUrl()));
        DownloadManager.get().downloadVideo(DownloadManager.get().getIqyMvInfo(null, fileName));
    }

    public List<VideoListBean.VideoItem> getListData() {
        return mListData;
    }


    /**
     * @return true:是分类，结束返回
     */
    private boolean isCategory() {
        return !TextUtils.isEmpty(category);
    }


    /**
     * 获取第一集已缓存完成的index
     *
     * @return 第一集已缓存完成的index
     */
    public int getFirstDownloadedIndex() {
        // Returns -1 when no list is loaded, and 0 when a list exists but nothing is cached.
        // Callers cannot tell "first item cached" from "none cached" by the value alone.
        List<VideoListBean.VideoItem> list = getListData();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (isCacheByVideoItem(list.get(i))) {
                    return i;
                }
            }
            return 0;
        } else {
            return -1;
        }
    }


    /**
     * @return true：完成   false:未完成
     */
    public boolean isCacheByVideoItem(VideoListBean.VideoItem videoItem) {
        boolean isCache = false;
        String aliUrl = videoItem.getAliUrl();
        if (!TextUtils.isEmpty(aliUrl)) {
            // A cached aliUrl file is enough. The url file is checked only when that one is
            // missing or unfinished.
            isCache = isCacheByVideoFileName(getFileNameByAliUrl(aliUrl));
            if (isCache) {
                return true;
            }
        }

        String url = videoItem.getUrl();

        if (!TextUtils.isEmpty(url)) {
            isCache = isCacheByVideoFileName(getFileNameByUrl(url));
        }
        return isCache;
    }


    /**
     * @return true：完成   false:未完成
     */
    private boolean isCacheByVideoFileName(String fileName) {
        DownloadInfo iqyMvInfo = DownloadManager.get().getIqyMvInfo(null, fileName);
        return iqyMvInfo.state == 5;
    }


    /**
     * 定时从接口更新列表
     */
    @SuppressLint("HandlerLeak")
    private class UpdateTask extends Handler implements Runnable {
        //定时20分钟更新列表
        private static final int UPDATE_TIME = 1200000;
        /**
         * The in-flight refresh request. It is kept so stop can cancel it and is replaced on each
         * tick.
         */
        private Call<VideoListBean> mCall;

        @Override
        public void run() {
            // The next tick is scheduled before the request, so the period stays fixed at
            // 1,200,000 ms even when a request fails or hangs.
            postDelayed(this, UPDATE_TIME);
            request();
        }

        void start() {
            LogUtil.t("UpdateTask start");
            // The first refresh comes one full period after start, not immediately, since the
            // initial load has just finished.
            postDelayed(this, UPDATE_TIME);
        }

        void stop() {
            // Passing null removes every pending post of this Handler, including the scheduled
            // run.
            removeCallbacksAndMessages(null);
            if (mCall != null) {
                mCall.cancel();
                mCall = null;
            }
        }


        private void request() {
            LogUtil.t("request");
            mCall = VideoOlManager.get().postVideoList(UrlUtil.getVideoUrl(), getListUrl(), "zh");

            mCall.enqueue(new BBCallback<VideoListBean>() {
                @Override
                protected void onSuccess(Call<VideoListBean> call, Response<VideoListBean> response) {
                    LogUtil.t("updatelist success");
                    if (TextUtils.equals(response.body().getStatus(), "1")) {
                        //加载成功
                        videoBiz.loadListSuccess(response.body().getData());
                        // Refresh results update videoBiz and merge into the playlist without
                        // restarting playback. A failed refresh leaves both unchanged.
                        mListData = getUpdatedList(response.body().getData());
                    }
                }

                @Override
                protected void onFail(String msg) {
                    LogUtil.t("updatelist fail");
                }
            });
        }
    }
}
