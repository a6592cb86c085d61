/*
 * Drives a recommended-app banner: it loads one cached ad entry for slot "22", decides whether the
 * view shows it, and handles clicks on it. onResume checks the display conditions and the ad data.
 * If they pass, it shows the image and tag, starts a pulsing animation, reports exposure and
 * records show time; otherwise it hides the banner and drops the animation task. clickRecommend
 * opens, installs or downloads the app, depending on its local state and the network. The parsed
 * ad bean, the one-shot exposure flag and the animation task are shared by all these paths, and
 * onPause stops the animation.
 */
package com.jalnoren.plugin.videool.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.DownloadAndInstallApkManager;
import com.jalnoren.plugin.videool.R;
import com.jalnoren.plugin.videool.analysis.VideoOlAnalysis;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MvRe;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MvRePush;
import com.jalnoren.plugin.videool.base.BasePao;
import com.jalnoren.plugin.videool.util.VideoOlAdUtil;
import com.jalnoren.plugin.videool.view.IRecommendView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.permissionsutils.PermissionUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RecommendPresenter {
    private IRecommendView recommendView;
    private ADMediaBean mADMediaBean;
    private boolean isVerify;
    /**
     * Set once the exposure event is sent and never cleared, so exposure is reported at most once
     * per presenter instance.
     */
    private boolean send4Exposure;
    /**
     * Created lazily, and set back to null whenever the banner is hidden.
     */
    private RecommendAppTask mRecommendAppTask;

    public RecommendPresenter(IRecommendView recommendView) {
        this.recommendView = recommendView;
    }

    /**
     * Parses the slot data once and caches it. When nothing is stored it asks for local data
     * handling and returns null, so a later call tries again.
     */
    private ADMediaBean getADMediaBean() {
        if (mADMediaBean == null) {
            String mvReData = BasePao.getADData("22");
            LogUtil.t("getADMediaBean :"+mvReData);
            if (!TextUtils.isEmpty(mvReData)) {
                mADMediaBean = new Gson().fromJson(mvReData, ADMediaBean.class);
            } else {
                //如果没有获取到数据，处理本地数据
                BasePao.handleLocalData("22");
            }
        }
        return mADMediaBean;
    }


    /**
     * Method description:  点击推荐：已安装则打开，已下载则安装，否则按网络状态下载
     */
    public void clickRecommend(Activity act) {
        // Reads the key without a null check, so the bean must already be loaded; onResume only
        // shows the banner when it is.
        String appKey = getADMediaBean().getAppKey();
        if (ApkUtil.isInstalled(appKey)) {
            // The recommend app is opened through its own entry point; any other installed app is
            // launched normally.
            if (VideoOlAdUtil.isRecommendApp(appKey)) {
                jumpToRecommendAct(act);
            } else {
                ApkUtil.launchApp(appKey, false);
            }
            sendUM4Click("打开");
        } else if (ApkUtil.isDownloaded(appKey)) {
            OpenAppBean openAppBean = getOpenAppBean();
            DownloadAndInstallApkManager.get().installPublicApk(openAppBean);
            sendUM4Click("安装");
        } else {
            // The click is reported before the network check, so it is counted even when no
            // download starts.
            if (BusinessUtil.checkDownloadMarket()) {
                sendUM4Click("跳转渠道");
            } else {
                sendUM4Click("下载");
            }
            // Wi-Fi opens the link at once, mobile data asks the view for confirmation first, and
            // with no network only a tip is shown.
            if (NetUtil.isWiFiActive()) {
                openLinkForRecommend();
            } else if (NetUtil.isUseTraffic()) {
                recommendView.showRecommendNetVerify();
            } else {
                recommendView.showRecommendNoNetTip();
            }
        }

    }

    @NonNull
    private OpenAppBean getOpenAppBean() {
        OpenAppBean openAppBean = new OpenAppBean(getADMediaBean().getAppLink(), getADMediaBean().getAppKey(), getADMediaBean().getAppName());
        openAppBean.type = "22";
        openAppBean.describe = getSecondInfo();
        openAppBean.adId = getADMediaBean().getAdID();
        // Media type "5" marks push entries, which carry a push id and their own analytics list.
        if (getADMediaBean().getMediaType().equals("5")) {
            openAppBean.pushId = getADMediaBean().getPushId();
            openAppBean.analysisBeanList = VideoOlAnalysis.getMvRePushAnalysis(openAppBean);
        } else {
            openAppBean.analysisBeanList = VideoOlAnalysis.getMvReAnalysis(openAppBean);
        }
        return openAppBean;
    }

    public void openLinkForRecommend() {
        // Builds a fresh OpenAppBean from the cached ad data on every call.
        OpenAppBean openAppBean = getOpenAppBean();
        MarketUtil.openRecommendApp(openAppBean);
    }

    private void jumpToRecommendAct(Activity act) {
        // Does nothing when the recommend app is not installed.
        if (ApkUtil.isInstalled("com.ralbetec.jalnoren.recommendapp")) {
            //新版教育推荐
            if (ApkUtil.getApkVersionCode("com.ralbetec.jalnoren.recommendapp") > 353) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                Bundle bundle = new Bundle();
                bundle.putString("type", "4");
                intent.putExtras(bundle);

                ComponentName cn = new ComponentName("com.ralbetec.jalnoren.recommendapp", "com.ralbetec.jalnoren.recommendapp.home.ui.HomeActivity");
                intent.setComponent(cn);
                act.startActivity(intent);
            } else {
                ApkUtil.launchApp("com.ralbetec.jalnoren.recommendapp", false);
            }
        }
    }

    /**
     * 配置开启、没有存储权限或 T 渠道时显示推荐
     */
    private boolean isShowRecommend() {
        boolean hasStoragePermission = PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isConfigOpen = BasePao.isMediaMvReOpen();
        boolean noPermission = !hasStoragePermission;
        boolean isTestChannel = App.get().channel.startsWith("T");
        boolean isNetActive = NetUtil.isNetActive();
        LogUtil.e("a,b,c,d = " + isConfigOpen + noPermission + isTestChannel + isNetActive);
        // Network state plays no part here; onResume checks it separately through handleADBean.
        if (BasePao.isMediaMvReOpen()
                || !hasStoragePermission
                || App.get().channel.startsWith("T")) {
            return true;
        }

        return false;
    }

    /**
     * 缩放动画效果
     * 每隔十秒执行一次
     */
    private class RecommendAppTask extends Handler implements Runnable {
        ScaleAnimation scaleAni;

        public void stop() {
            removeCallbacksAndMessages(null);
        }

        public void start() {
            // Clearing pending posts first keeps repeated start calls from running two loops at
            // once.
            removeCallbacksAndMessages(null);
            if (scaleAni == null) {
                // Grows to 105% around the horizontal centre and bottom edge; 100 ms with repeat
                // count 2 plays three times, about 300 ms in all.
                scaleAni = new ScaleAnimation(1, 1.05f, 1, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
                scaleAni.setDuration(100);
                scaleAni.setRepeatCount(2);
            }
            post(this);
        }

        @Override
        public void run() {
            postDelayed(this, 10000);
            recommendView.startAnimation(scaleAni);
        }
    }

    private RecommendAppTask getRecommendAppTask() {
        if (mRecommendAppTask == null) {
            mRecommendAppTask = new RecommendAppTask();
        }
        return mRecommendAppTask;
    }

    public void onResume() {
        // Shows only if the display conditions hold and the ad can be acted on.
        if (isShowRecommend() && handleADBean()) {
            getRecommendAppTask().start();
            recommendView.showRecommend(getADMediaBean().getLocalImagePath(), getADMediaBean().getAppKey());
            showRecommendTag();
            sendUM4Exposure();
            //写入黑名单的数据
            writeBlackListInfo();
            //处理本地数据
            BasePao.handleLocalData("22");
        } else {
            recommendView.hideRecommend();
            if (mRecommendAppTask != null) {
                mRecommendAppTask.stop();
                // Dropped so that a later successful resume creates a fresh task.
                mRecommendAppTask = null;
            }
        }
        // start clears pending callbacks first, so starting again right after the show branch
        // still leaves a single loop.
        if (mRecommendAppTask != null) {
            mRecommendAppTask.start();
        }
    }

    private void showRecommendTag() {
        if (mADMediaBean != null) {
            // Tag "1" shows the new badge and "2" the hot badge; any other value shows none.
            if (TextUtils.equals("1", mADMediaBean.getTag())) {
                recommendView.showRecommendTag(R.mipmap.iv_recommend_new_tag);
            } else if (TextUtils.equals("2", mADMediaBean.getTag())) {
                recommendView.showRecommendTag(R.mipmap.iv_recommend_hot_tag);
            }
        }
    }

    private boolean handleADBean() {
        // Actionable when the app is installed, the APK is downloaded, or the network is up, which
        // are the cases clickRecommend can handle.
        return getADMediaBean() != null &&
                (ApkUtil.isInstalled(getADMediaBean().getAppKey()) || NetUtil.isNetActive() || ApkUtil.isDownloaded(getADMediaBean().getAppKey()));
    }


    private void sendUM4Exposure() {
        if (!send4Exposure && mADMediaBean != null) {
            send4Exposure = true;
            // Push entries report only the push id; the others choose the market or regular key
            // and also send an Aiolos event keyed by app.
            if (getADMediaBean().getMediaType().equals("5")) {//推送
                //自定义推荐曝光量
                UmengAnalytics.get().sendEvent(MvRePush.UM_MV_RE_EXPOSURE, "" + getADMediaBean().getPushId());
            } else {
                if (!TextUtils.isEmpty(mADMediaBean.getAppKey())) {
                    String eventKey;
                    if (BusinessUtil.checkDownloadMarket()) {
                        //跳转渠道
                        eventKey = MvRe.UM_MV_RE_EXPOSURE_MARKET;
                    } else {
                        eventKey = MvRe.UM_MV_RE_EXPOSURE;
                    }

                    UmengAnalytics.get().sendEventWithMap(eventKey, getSecondInfo(), mADMediaBean.getAdID());
                    UmengAnalytics.get().sendEvent4Aiolos("36CD6395-C926-1BC5-4B6F-29C70617AEFD", mADMediaBean.getAppKey(), "");
                }
            }
        }
    }

    private void sendUM4Click(String action) {
        // Uses mADMediaBean directly; this is reached only from clickRecommend, after
        // getADMediaBean has loaded it.
        if (getADMediaBean().getMediaType().equals("5")) {
            UmengAnalytics.get().sendEvent(MvRePush.UM_MV_RE_CLICK, "" + getADMediaBean().getPushId());
            Map<String, String> trackValues = new HashMap<String, String>();
            trackValues.put(mADMediaBean.getAppKey(), action);
            trackValues.put("自定义推荐", mADMediaBean.getPushId());
            AiolosAnalytics.get().startTrack("ZMT007", trackValues);
        } else {
            String eventKey;
            if (BusinessUtil.checkDownloadMarket()) {
                eventKey = MvRe.UM_MV_RE_CLICK_MARKET;
            } else {
                eventKey = MvRe.UM_MV_RE_CLICK;
            }
            UmengAnalytics.get().sendEventWithMap(eventKey, getSecondInfo(), mADMediaBean.getAdID());
            UmengAnalytics.get().sendEvent4Aiolos("12559D1C-2BCB-2A6E-ADFA-62617AEFFCDD", mADMediaBean.getAppKey(), "");
            UmengAnalytics.get().startTrack("ZMT007", mADMediaBean.getAppKey(), action, "");

            UmengAnalytics.get().sendEvent4Aiolos("591CCDEC-D57E-E2B7-6DF4-21D282C874B7", action, "");
        }
    }

    public void onPause() {
        if (mRecommendAppTask != null) {
            mRecommendAppTask.stop();
        }
    }


    private void writeBlackListInfo() {
        if (isDonotWriteBlacklist()) {
            return;
        }
        String key;
        // The key depends on the global A/B group, for example ident "abc" with media type "3"
        // gives "3_22_abc" in group B and "selfad_22_abc" otherwise.
        if (AiolosAnalytics.get().globalABTestIsB()) {
            key = mADMediaBean.getMediaType() + "_" + "22" + "_" + mADMediaBean.getIdent();
        } else {
            key = "selfad_" + "22" + "_" + mADMediaBean.getIdent();
        }
        // Push entries are never recorded.
        if (!mADMediaBean.getMediaType().equals("5")) {
            BasePao.writeShowTime(key, mADMediaBean.getUpdateTime(), mADMediaBean.getShowNum());
        }
    }

    private boolean isDonotWriteBlacklist() {
        // Show count, ident and update time are all needed to write a record.
        if (mADMediaBean == null || TextUtils.isEmpty(mADMediaBean.getShowNum()) || TextUtils.isEmpty(mADMediaBean.getIdent()) || TextUtils.isEmpty(mADMediaBean.getUpdateTime())) {
            return true;
        }
        return false;
    }

    private String getSecondInfo() {
        // Gives an empty string with no bean, "通龄" for media type "2", and otherwise the age-range
        // label.
        return mADMediaBean == null ? "" : (VideoOlAdUtil.isAllAgeSelfAd(mADMediaBean.getMediaType()) ? "通龄" : VideoOlAdUtil.getStrFromMediaAge(mADMediaBean.getMediaAge()));
    }
}
