/*
 * Contract to accept a successfully loaded list of video items and to return list data.
 */
package com.jalnoren.plugin.videool.biz;

import com.jalnoren.plugin.videool.dl.VideoListBean;

import java.util.List;

/**
 * 视频列表业务接口
 */
public interface IVideoBiz {

    void loadListSuccess(List<VideoListBean.VideoItem> data);

    List<VideoListBean.VideoItem> getListData();
}
