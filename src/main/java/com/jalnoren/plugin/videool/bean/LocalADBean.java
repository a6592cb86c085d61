/*
 * Holds one ad record, read only through getters: its type, id, folder path, show mark and the
 * list of materials it offers.
 */
package com.jalnoren.plugin.videool.bean;

import java.util.List;

/**
 * MV界面广告数据（广告类型 "16"）
 */
public class LocalADBean {
    private String adType;
    private String adId;
    private String folderPath;
    /**
     * The screen tests show "0" hiding the pre-roll's ad tip, which the sample data's "1" shows.
     */
    private String showMark;
    private List<MaterialBean> mvMaterialList;

    public String getAdType() {
        return adType;
    }

    public String getAdId() {
        return adId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getShowMark() {
        return showMark;
    }

    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }
}
