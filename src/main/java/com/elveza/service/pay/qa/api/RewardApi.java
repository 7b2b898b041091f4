/*
 * Declares two Retrofit form-encoded POST calls that submit a paid QA question, one to
 * AddQuestionV1 and one to AddQuestionV3, with identical parameters and a QARewardResp result.
 */
package com.elveza.service.pay.qa.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.pay.qa.bean.QARewardResp;

import java.util.Map;

public interface RewardApi {

    /**
     * QA 问答打赏
     */
    @POST("{headUrl}/QA/AddQuestionV1")
    @FormUrlEncoded
    Call<QARewardResp> addQuestionV1(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> headers,
                                    @QueryMap Map<String, Object> body1, @FieldMap Map<String, Object> body2);

    /**
     * QA 问答打赏 V3
     */
    @POST("{headUrl}/QA/AddQuestionV3")
    @FormUrlEncoded
    Call<QARewardResp> addQuestionV3(@Path(value = "headUrl", encoded = true) String headUrl, @HeaderMap Map<String, Object> headers,
                                    @QueryMap Map<String, Object> body1, @FieldMap Map<String, Object> body2);

}
