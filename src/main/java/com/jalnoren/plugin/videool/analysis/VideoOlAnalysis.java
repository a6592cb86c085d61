/*
 * Builds ordered lists of AnalysisBean records for an OpenAppBean, one record per tracked stage,
 * each stage marked by status "1" to "4" and a stage key from VideoOlUmKey in str1. Each builder
 * fills a base bean, clones it for the later stages and overrides status and str1, and in some
 * builders apiTag. The ids taken from the OpenAppBean go into str2 and str3. Any exception is
 * printed and the builder returns an empty list, because beans are added only after all of them
 * are built.
 */
package com.jalnoren.plugin.videool.analysis;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MV;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MvRe;
import com.jalnoren.plugin.videool.analysis.VideoOlUmKey.MvRePush;

import java.util.ArrayList;
import java.util.List;

public class VideoOlAnalysis {

    // mvad 预装 下载apk前 点击 open market
    public static final String MVAD_PRE_DL_APK_DO_OPEN_MARKET = "7ccf2c83da4f4976a6c9325a119961e5";

    // mvad 暂停页 下载apk前 点击 open market
    public static final String MVAD_PAU_DL_APK_DO_OPEN_MARKET = "27de4c6a93984d359a16e9a4899a99aa";


    /**
     * Returns four beans with status "1" to "4", each with the MvRePush key for that stage in str1
     * and the push id in str2. A null bean throws at the first pushId read, and the catch turns
     * that into an empty list.
     */
    public static List<AnalysisBean> getMvRePushAnalysis(OpenAppBean bean) {
        List<AnalysisBean> list = new ArrayList<>();
        try {
            AnalysisBean analysis = new AnalysisBean();
            analysis.status = "1";
            analysis.apiTag = "1";
            analysis.str1 = MvRePush.UM_MV_RE_DL_APK_COUNT;
            analysis.str2 = bean.pushId;

            // Only status, str1 and str2 are set on the clones, so apiTag is whatever clone() of
            // the base bean carries.
            AnalysisBean analysis2 = analysis.clone();
            analysis2.status = "2";
            analysis2.str1 = MvRePush.UM_MV_RE_DL_APK_COMPLETE;
            analysis2.str2 = bean.pushId;

            AnalysisBean analysis3 = analysis.clone();
            analysis3.status = "3";
            analysis3.str1 = MvRePush.UM_MV_RE_INSTALL_APK;
            analysis3.str2 = bean.pushId;


            AnalysisBean analysis4 = analysis.clone();
            analysis4.status = "4";
            analysis4.str1 = MvRePush.UM_MV_RE_INSTALL_COMPLETE;
            analysis4.str2 = bean.pushId;

            // Nothing is added until all four beans exist, so a failure leaves the list empty,
            // never partial. The order is status 1, 2, 3, 4.
            list.add(analysis);
            list.add(analysis2);
            list.add(analysis3);
            list.add(analysis4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * MVAD的少儿推荐的统计数据列表
     */
    public static List<AnalysisBean> getMvReAnalysis(OpenAppBean bean) {
        // Has the same four-stage shape as the push list, but apiTag is "2", str1 keys come from
        // MvRe, str2 holds describe and str3 holds adId.
        List<AnalysisBean> list = new ArrayList<>();
        try {
            AnalysisBean analysis = new AnalysisBean();
            analysis.status = "1";
            analysis.apiTag = "2";
            analysis.str1 = MvRe.UM_MV_RE_DL_APK_COUNT;
            analysis.str2 = bean.describe;
            analysis.str3 = bean.adId;

            // Unlike the push builder, the clones here reset only status and str1, so str2, str3
            // and apiTag depend on what clone() of the base bean carries.
            AnalysisBean analysis2 = analysis.clone();
            analysis2.status = "2";
            analysis2.str1 = MvRe.UM_MV_RE_DL_APK_COMPLETE;

            AnalysisBean analysis3 = analysis.clone();
            analysis3.status = "3";
            analysis3.str1 = MvRe.UM_MV_RE_INSTALL_APK;

            AnalysisBean analysis4 = analysis.clone();
            analysis4.status = "4";
            analysis4.str1 = MvRe.UM_MV_RE_INSTALL_COMPLETE;

            list.add(analysis);
            list.add(analysis2);
            list.add(analysis3);
            list.add(analysis4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * MVAD预装的统计数据列表
     */
    public static List<AnalysisBean> getMvPreAnalysisList(OpenAppBean bean) {
        // Builds eight beans in pairs sharing a status, from "1" to "4". The second bean of each
        // pair sets apiTag to "3". The first keeps what clone() gave from the base bean, whose
        // apiTag is "1". str2 is the adId throughout.
        List<AnalysisBean> list = new ArrayList<>();
        try {
            AnalysisBean analysis = new AnalysisBean();
            analysis.status = "1";
            analysis.apiTag = "1";
            analysis.str1 = MV.UMENG_MVAD_PRE_DOWNLOAD_COUNT;
            analysis.str2 = bean.adId;
            // 下载apk前 点击 open market
            AnalysisBean analysis2 = analysis.clone();
            // Sets only apiTag, so this twin has stage 1's status and download-count key from the
            // base bean's clone.
            analysis2.apiTag = "3";

            AnalysisBean analysis3 = analysis.clone();
            analysis3.status = "2";
            analysis3.str1 = MV.UMENG_MVAD_PRE_DOWNLOAD_SUCCESS;
            // 下载完成前 点击 open market
            AnalysisBean analysis4 = analysis3.clone();
            // Status and str1 are not set here, so they come from clone() of analysis3 (stage 2)
            // rather than of the base bean.
            analysis4.apiTag = "3";

            AnalysisBean analysis5 = analysis.clone();
            analysis5.status = "3";
            analysis5.str1 = MV.UMENG_MVAD_PRE_INSTALL_COUNT;
            // 安装完成前 点击 open market
            AnalysisBean analysis6 = analysis5.clone();
            // Cloned from analysis5, so this twin keeps stage 3's status and install-count key.
            analysis6.apiTag = "3";

            AnalysisBean analysis7 = analysis.clone();
            analysis7.status = "4";
            analysis7.str1 = MV.UMENG_MVAD_PRE_INSTALL_SUCCESS;
            // 拉起的前 点击 open market
            AnalysisBean analysis8 = analysis7.clone();
            analysis8.apiTag = "3";

            // The resulting status/apiTag order is 1/1, 1/3, 2/1, 2/3, 3/1, 3/3, 4/1, 4/3. For
            // example, index 3 is analysis4: status "2" from analysis3 and apiTag "3".
            list.add(analysis);
            list.add(analysis2);
            list.add(analysis3);
            list.add(analysis4);
            list.add(analysis5);
            list.add(analysis6);
            list.add(analysis7);
            list.add(analysis8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * MVAD的暂停页的统计数据列表
     */
    public static List<AnalysisBean> getMvPauAnalysisList(OpenAppBean bean) {
        // Mirrors getMvPreAnalysisList step for step, with the PAU keys in place of the PRE keys.
        // It gives the same eight-bean status/apiTag order and the same adId in str2.
        List<AnalysisBean> list = new ArrayList<>();
        try {
            AnalysisBean analysis = new AnalysisBean();
            analysis.status = "1";
            analysis.apiTag = "1";
            analysis.str1 = MV.UMENG_MVAD_PAU_DOWNLOAD_COUNT;
            analysis.str2 = bean.adId;

            // 下载apk前 点击 open market
            AnalysisBean analysis2 = analysis.clone();
            analysis2.apiTag = "3";

            AnalysisBean analysis3 = analysis.clone();
            analysis3.status = "2";
            analysis3.str1 = MV.UMENG_MVAD_PAU_DOWNLOAD_SUCCESS;

            // Like analysis4 in the PRE list, this twin clones analysis3, not the base bean, so it
            // keeps the stage-2 status and key.
            AnalysisBean analysis4 = analysis3.clone();
            analysis4.apiTag = "3";

            AnalysisBean analysis5 = analysis.clone();
            analysis5.status = "3";
            analysis5.str1 = MV.UMENG_MVAD_PAU_INSTALL_COUNT;
            // 安装完成前 点击 open market
            AnalysisBean analysis6 = analysis5.clone();
            analysis6.apiTag = "3";

            AnalysisBean analysis7 = analysis.clone();
            analysis7.status = "4";
            analysis7.str1 = MV.UMENG_MVAD_PAU_INSTALL_SUCCESS;
            // 拉起的前 点击 open market
            AnalysisBean analysis8 = analysis7.clone();
            analysis8.apiTag = "3";

            list.add(analysis);
            list.add(analysis2);
            list.add(analysis3);
            list.add(analysis4);
            list.add(analysis5);
            list.add(analysis6);
            list.add(analysis7);
            list.add(analysis8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
