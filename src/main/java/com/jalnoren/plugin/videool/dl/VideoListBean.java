/*
 * Models a list response as Gson deserializes it: a status string plus a list of video items. Each
 * item maps snake_case JSON keys onto camelCase fields through @SerializedName, and the plain
 * getters and setters expose them unchanged.
 */
package com.jalnoren.plugin.videool.dl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 列表实体类
 */
public class VideoListBean {

    /**
     * Kept as raw text; no check of its value happens in this class.
     */
    private String status;
    /**
     * Null when the response has no data key, so callers should check before iterating.
     */
    private List<VideoItem> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<VideoItem> getData() {
        return data;
    }

    public void setData(List<VideoItem> data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create it without an outer VideoListBean instance.
     */
    public static class VideoItem {
        /**
         * Stays 0 when the key is absent, since Gson leaves an unset int at its default.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("video_name")
        private String videoName;
        /**
         * The JSON key img_l is read into img, so the Java name drops the suffix.
         */
        @SerializedName("img_l")
        private String img;
        @SerializedName("iqyid")
        private String iqyId;
        /**
         * standby_url fills url, while ali_url fills aliUrl; the two addresses are kept separately
         * and neither is preferred here.
         */
        @SerializedName("standby_url")
        private String url;
        @SerializedName("video_groupname")
        private String videoGroupName;
        @SerializedName("job_category")
        private String jobCategory;
        @SerializedName("video_id")
        private String videoId;
        @SerializedName("ali_url")
        private String aliUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIqyId() {
            return iqyId;
        }

        public void setIqyId(String iqyId) {
            this.iqyId = iqyId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVideoGroupName() {
            return videoGroupName;
        }

        public void setVideoGroupName(String videoGroupName) {
            this.videoGroupName = videoGroupName;
        }

        public String getJobCategory() {
            return jobCategory;
        }

        public void setJobCategory(String jobCategory) {
            this.jobCategory = jobCategory;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getAliUrl() {
            return aliUrl;
        }

        public void setAliUrl(String aliUrl) {
            this.aliUrl = aliUrl;
        }
    }
}
