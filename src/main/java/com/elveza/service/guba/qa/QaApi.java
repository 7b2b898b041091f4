package com.elveza.service.guba.qa;

import c.b.d;
import c.b.e;
import c.b.j;
import c.b.l;
import c.b.o;
import c.b.q;
import c.b.s;
import c.b.u;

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
    @o(a = "{headUrl}/qa/AddAnswerImgV1")
    c.b_2<String> addAnswerImg(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @c.b.a_2 String fields);

    /**
     * 上传图片
     *
     * @param headUrl url头
     * @param query   query参数
     * @param params  参数
     * @return 请求
     */
    @o(a = "{headUrl}/imgapi/upload")
    @l
    c.b_2<QAImgUploadResult> uploadImg(@s(a = "headUrl", b = true) String headUrl,
                                       @u Map<String, Object> query,
                                       @q List<MultipartBody.Part> params);

    /**
     * 获取我的回答统计
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param params  参数
     * @return 请求
     */
    @e
    @o(a = "{headUrl}")
    c.b_2<MyAnswerTotal> getMyAnswerTotal(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @d Map<String, Object> params);

    /**
     * 添加用户问题的答案与配图post参数 不需要query参数
     *
     * @param headUrl url头
     * @param header  参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/qa/AddAnswerImgV3")
    c.b_2<String> addAnswerImgV3(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @c.b.a_2 String fields);

    /**
     * qa获取热门列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/GetHotList")
    c.b_2<QAHotList> getHotList(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> params, @c.b.a_2 Map fields);

    /**
     * 添加用户问题的答案与配图post参数 自定义url
     *
     * @param headUrl 自定义url
     * @param header  参数
     * @param fields  post参数
     * @return 请求
     */
    @o(a = "{headUrl}")
    c.b_2<String> addAnswerCustomUrl(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @c.b.a_2 String fields);

    /**
     * 获取Native列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/GetNativeListV3")
    c.b_2<QANativeListV2> getNativeList(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> params, @c.b.a_2 Map fields);

    /**
     * 获取我的所有回答和所有问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/GetAllMyQAListV3")
    c.b_2<QAHotList> getAllMyQaList(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> params, @c.b.a_2 Map fields);

    /**
     * 获取我的问题列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/GetMyQuestionListV3")
    c.b_2<MyQuestionList> getMyQuestionList(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> params, @c.b.a_2 Map fields);

    /**
     * 获取我的回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/GetMyAnswerListV3")
    c.b_2<QAHotList> getMyAnswerList(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> params, @c.b.a_2 Map fields);

    /**
     * 获取问题提示列表
     *
     * @param headUrl url头
     * @param header  参数
     * @param params  query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/GetQuestionHintList")
    c.b_2<QuestionHintList> getQuestionHintList(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> params, @c.b.a_2 Map fields);

    /**
     * 点赞问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetQLike")
    c.b_2<QALikeData> setQLike(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 点赞问题 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetQLikeV2")
    c.b_2<QALikeData> setQLikeV2(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 点赞回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetLike")
    c.b_2<QALikeData> setLike(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 点赞回答 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetLikeV2")
    c.b_2<QALikeData> setLikeV2(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 收藏回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetFavoriteAnswer")
    c.b_2<QARespData> setFavoriteAnswer(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 收藏问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetFavorite")
    c.b_2<QARespData> setFavorite(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 收藏回答 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetFavoriteAnswerV2")
    c.b_2<QARespData> setFavoriteAnswerV2(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 收藏问题 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/SetFavoriteV2")
    c.b_2<QARespData> setFavoriteV2(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 取消收藏回答
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/CancelFavoriteAnswer")
    c.b_2<QARespData> cancelFavoriteAnswer(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 取消收藏问题
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/CancelFavorite")
    c.b_2<QARespData> cancelFavorite(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 取消收藏回答 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/CancelFavoriteAnswerV2")
    c.b_2<QARespData> cancelFavoriteAnswerV2(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);

    /**
     * 取消收藏问题 V2
     *
     * @param headUrl url头
     * @param header  参数
     * @param query   query参数
     * @param fields  参数
     * @return 请求
     */
    @o(a = "{headUrl}/QA/CancelFavoriteV2")
    c.b_2<QARespData> cancelFavoriteV2(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> header, @u Map<String, Object> query, @c.b.a_2 Map fields);
}
