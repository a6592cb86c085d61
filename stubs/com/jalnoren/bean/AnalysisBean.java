package com.jalnoren.bean;

/**
 * The host's analytics record for one stage of a download.
 */
public class AnalysisBean {
    public String status;
    public String apiTag;
    public String str1;
    public String str2;
    public String str3;

    @Override
    public AnalysisBean clone() {
        AnalysisBean bean = new AnalysisBean();
        bean.status = status;
        bean.apiTag = apiTag;
        bean.str1 = str1;
        bean.str2 = str2;
        bean.str3 = str3;
        return bean;
    }
}
