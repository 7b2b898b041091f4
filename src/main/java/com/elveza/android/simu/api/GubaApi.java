package com.elveza.android.simu.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * 股吧资讯类型接口
 */
public interface GubaApi {

    // 发帖
    @FormUrlEncoded
    @POST("{headUrl}/postopt/api/Post/PostPEArticle")
    Call<String> postArticle(@Path(value = "headUrl", encoded = true) String posturi, @QueryMap Map<String, Object> fields,
            @FieldMap Map<String, Object> options);

    // 回帖
    @FormUrlEncoded
    @POST("{headUrl}/replyopt/api/Reply/ReplyArticle")
    Call<String> replyArticle(@Path(value = "headUrl", encoded = true) String posturi, @QueryMap Map<String, Object> fields,
            @FieldMap Map<String, Object> options);

}
