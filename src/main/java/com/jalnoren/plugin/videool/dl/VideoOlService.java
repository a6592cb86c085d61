/*
 * Declares Retrofit calls that fetch a VideoListBean from a URL supplied on each call.
 */
package com.jalnoren.plugin.videool.dl;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 视频列表服务
 */
public interface VideoOlService {

    /**
     * Sends app_key and lang as form fields in the request body.
     */
    @FormUrlEncoded
    @POST
    Call<VideoListBean> postVideoList(@Url String url,
                                      @Field("app_key") String key,
                                      @Field("lang") String lang);

    @GET
    Call<VideoListBean> getVideoList(@Url String url);
}
