/*
 * Keeps one list of video items per package, stored as JSON in shared preferences: the constructor
 * restores it, getListData returns it, and loadListSuccess saves each new non-empty list.
 */
package com.jalnoren.plugin.videool.biz;

import android.text.TextUtils;

import com.jalnoren.plugin.videool.dl.VideoListBean;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoBiz implements IVideoBiz {

    private String                        saveKey;
    private List<VideoListBean.VideoItem> listData;
    private Gson                          gson;

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public VideoBiz(String pkg) {
        // Adding pkg to the prefix gives each package its own stored entry.
        this.saveKey = "IQIYI_JSON" + pkg;
        String json = SpUtil.getString(saveKey, "");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.e(json);
            // If nothing is stored, listData stays null until loadListSuccess receives a non-empty
            // list.
            listData = getGson().fromJson(json, new TypeToken<List<VideoListBean.VideoItem>>() {}.getType());
        }
    }

    @Override
    public List<VideoListBean.VideoItem> getListData() {
        return listData;
    }

    @Override
    public void loadListSuccess(List<VideoListBean.VideoItem> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        SpUtil.putString(saveKey, getGson().toJson(data));
        // Storage is overwritten on every call, but the in-memory list is only set when null, so
        // getListData keeps returning the first list until a new VideoBiz is built.
        if (listData == null) {
            listData = data;
        }
    }

}
