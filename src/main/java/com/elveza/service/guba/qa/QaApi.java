package com.elveza.service.guba.qa;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.guba.bean.MyAnswerTotal;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QAImgUploadResult;
import com.elveza.service.guba.bean.qa.QALikeData;
import com.elveza.service.guba.bean.qa.QARespData;
import com.elveza.service.guba.bean.qa.QuestionHintList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface QaApi {
    /**
     * 添加用户问题的答案与配图
     *
     * @param headUrl url头
     * @param header  参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/qa/AddAnswerImgV1")
    Call<String> addAnswerImg(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @Body String fields);

    /**
     * 上传图片
     *
     * @param headUrl url头
     * @param query   query参数
     * @param params  参数
     * @return 请求
     */
    @POST("{headUrl}/imgapi/upload")
    @Multipart
    Call<QAImgUploadResult> uploadImg(@Path(value = "headUrl", encoded = true) String headUrl,
                                       @QueryMap Map<String, Object> query,
                                       @Part List<MultipartBody.Part> params);

    /**
     * 获取我的回答统计
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param params  参数
     * @return 请求
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<MyAnswerTotal> getMyAnswerTotal(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);

    /**
     * 添加用户问题的答案与配图post参数 不需要query参数
     *
     * @param headUrl url头
     * @param header  参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/qa/AddAnswerImgV3")
    Call<String> addAnswerImgV3(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @Body String fields);

    /**
     * qa获取热门列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/GetHotList")
    Call<QAHotList> getHotList(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> params, @Body Map fields);

    /**
     * 添加用户问题的答案与配图post参数 自定义url
     *
     * @param headUrl 自定义url
     * @param header  参数
     * @param fields  post参数
     * @return 请求
     */
    @POST("{headUrl}")
    Call<String> addAnswerCustomUrl(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @Body String fields);

    /**
     * 获取Native列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/GetNativeListV3")
    Call<QANativeListV2> getNativeList(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> params, @Body Map fields);

    /**
     * 获取我的所有回答和所有问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/GetAllMyQAListV3")
    Call<QAHotList> getAllMyQaList(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> params, @Body Map fields);

    /**
     * 获取我的问题列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/GetMyQuestionListV3")
    Call<MyQuestionList> getMyQuestionList(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> params, @Body Map fields);

    /**
     * 获取我的回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/GetMyAnswerListV3")
    Call<QAHotList> getMyAnswerList(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> params, @Body Map fields);

    /**
     * 获取问题提示列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/GetQuestionHintList")
    Call<QuestionHintList> getQuestionHintList(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> params, @Body Map fields);

    /**
     * 点赞问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetQLike")
    Call<QALikeData> setQLike(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 点赞问题 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetQLikeV2")
    Call<QALikeData> setQLikeV2(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 点赞回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetLike")
    Call<QALikeData> setLike(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 点赞回答 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetLikeV2")
    Call<QALikeData> setLikeV2(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 收藏回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetFavoriteAnswer")
    Call<QARespData> setFavoriteAnswer(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 收藏问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetFavorite")
    Call<QARespData> setFavorite(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 收藏回答 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetFavoriteAnswerV2")
    Call<QARespData> setFavoriteAnswerV2(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 收藏问题 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/SetFavoriteV2")
    Call<QARespData> setFavoriteV2(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 取消收藏回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/CancelFavoriteAnswer")
    Call<QARespData> cancelFavoriteAnswer(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 取消收藏问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/CancelFavorite")
    Call<QARespData> cancelFavorite(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 取消收藏回答 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/CancelFavoriteAnswerV2")
    Call<QARespData> cancelFavoriteAnswerV2(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);

    /**
     * 取消收藏问题 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @POST("{headUrl}/QA/CancelFavoriteV2")
    Call<QARespData> cancelFavoriteV2(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> query, @Body Map fields);
}
