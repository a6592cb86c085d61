package com.jalnoren.bean;

import java.util.List;

/**
 * The host's description of an app to open, download or install.
 */
public class OpenAppBean {
    public String appLink;
    public String appKey;
    public String appName;
    public String type;
    public String describe;
    public String adId;
    public String pushId;
    public String adType;
    public String adOpenMarketAnalysisKey;
    public List<AnalysisBean> analysisBeanList;
    public ShowVerifyInfoBean showVerifyInfoBean;

    public OpenAppBean(String appLink, String appKey, String appName) {
        this.appLink = appLink;
        this.appKey = appKey;
        this.appName = appName;
    }
}
