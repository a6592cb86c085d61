/*
 * Groups the string keys used to tag tracking events into four nested constant interfaces, one per
 * feature area. Fields declared in an interface are implicitly public static final, so each key is
 * a compile-time constant. Code such as VideoOlAnalysis reads a key through its nested type, as in
 * MvRe.UM_MV_RE_DL_APK_COUNT. The same constant name can appear in more than one group with a
 * different value, so the group a caller names decides which key is recorded.
 */
package com.jalnoren.plugin.videool.analysis;

public interface VideoOlUmKey {
    /**
     * Holds the request start, success, failure and exposure keys, kept apart from the ad groups
     * below.
     */
    interface VideoOl {
        String REQUEST = "D6CA4A76A5564BBFED61845790B53F64";
        String REQUEST_SUCCESS = "07C038067B05F32FF159F410E4C7A01B";
        String REQUEST_FAIL = "A26859EEA87AD3BA41B314AA2BA2E7C2";
        String EXPOSURE = "7B0B45A9FBA4376ABEAFD66BDEA804D8";

    }

    /**
     * getMvRePushAnalysis uses the four download and install keys from this group as stages 1 to
     * 4. Several names match MvRe but the values differ, so an import of the wrong group silently
     * changes the key sent.
     */
    interface MvRePush {
        String UM_MV_RE_DL_APK_COUNT = "afae1258b339441da3a39709ac91716f";
        String UM_MV_RE_EXPOSURE = "2fc7a3dadef04b5b8cf1c0a304958401";
        String UM_MV_RE_DL_APK_COMPLETE = "25f04e6056254b8fab75408ba436c005";
        String UM_MV_RE_INSTALL_APK = "f8106d0a96ed46748b6086ecd14fa0d0";
        String UM_MV_RE_INSTALL_COMPLETE = "9ad8fec477a7401993a3368314233608";
        String UM_MV_RE_CLICK = "9aa286b3c8174e299db3c6a739effe7b";
    }

    /**
     * getMvReAnalysis reads the four stage keys from this group. The exposure and click keys each
     * have a separate market variant alongside them.
     */
    interface MvRe {
        // 少儿推荐 点击下载数 mv_re_dl_apk_count
        String UM_MV_RE_DL_APK_COUNT = "F0E3E283663EBD30E22D10C169C1A82D";
        // 下载完成数
        String UM_MV_RE_DL_APK_COMPLETE = "1F84AA5CE9A11FC2EF9194DA0B2EF8B3";
        // 安装包数
        String UM_MV_RE_INSTALL_APK = "937421106F221C1FBF6EE301E814E229";
        // 安装完成
        String UM_MV_RE_INSTALL_COMPLETE = "6765587E73CF53B61A938C5FE6358329";
        // 展现
        String UM_MV_RE_EXPOSURE = "0E2A91551F986FF29AA914DDBCEFFA3D";
        String UM_MV_RE_EXPOSURE_MARKET = "04B459F0A44D566359C295D6066D540C";
        // 点击
        String UM_MV_RE_CLICK = "62BFCD52DD50D85FAA3E03F3788B55B3";
        String UM_MV_RE_CLICK_MARKET = "ECD38E13179642D44064B4D7AA3599F1";
    }

    /**
     * The PRE and PAU keys come in matching sets of exposure, click, download count, download
     * success, install count and install success. getMvPreAnalysisList and getMvPauAnalysisList
     * each use the last four of their set as stages 1 to 4.
     */
    interface MV {
        String UMENG_MVAD_PRE_EXPLORE = "2B006E82F3870BC5274AAB6B2136397A";//预装曝光
        String UMENG_MVAD_PRE_CLICK = "41F195089873EC93FE97207651E1AAB7";//预装点击
        String UMENG_MVAD_PRE_DOWNLOAD_COUNT ="7212A43813D42ADA2C0E5FC24C74A4EF";//预装下载公数
        String UMENG_MVAD_PRE_DOWNLOAD_SUCCESS ="83EF66D866A4CD449DF49E66A2CD20CA";//预装下载成功次数
        String UMENG_MVAD_PRE_INSTALL_COUNT = "333A15A044209678BE5ACE259CB5372A";//预装安装包次数
        String UMENG_MVAD_PRE_INSTALL_SUCCESS = "706429DFBD24CD73A97B1F05B3632D11";//预装安装成功次数
        String UMENG_MVAD_PAU_EXPLORE = "29F072D3BBF34E22735A72BED105B069";//暂停页曝光
        String UMENG_MVAD_PAU_CLICK = "F95890A48C5C05DFE818EF56398C5E96";//暂停页点击
        String UMENG_MVAD_PAU_DOWNLOAD_COUNT = "1027661357BD67EE539DE41B3D95A0B9";//暂停页下载请求数
        String UMENG_MVAD_PAU_DOWNLOAD_SUCCESS = "016C9FD9A2ECCC3E4031804D8FD0EBD4";//暂停页下载成功数
        String UMENG_MVAD_PAU_INSTALL_COUNT = "90940EBA7065DFE530427F4E5285676D";//暂停页安装包数
        String UMENG_MVAD_PAU_INSTALL_SUCCESS = "AD0F956C5F2C5735B1F0940440C5B194";//暂停页安装成功数
        String UMENG_MVAD_BG_EXPLORE = "14205C8589CCCAEC167C9EC56D6C3524";//后台页曝光
        //视频统计
        String UM_MV_PLAY_COUNT = "EEB756CD9B0A954749651EB73599B480";
        /**
         * The play keys form a set of their own with count, duration and completion, separate from
         * the PRE, PAU and BG stage keys above.
         */
        String UM_MV_PLAY_DURATION = "30D95761F9BE6E5F10AF467201340C21";
        String UM_MV_PLAY_COMPLETE = "E96FFA10DB6AE408312AA2BB4D48E0F3";
    }
}
