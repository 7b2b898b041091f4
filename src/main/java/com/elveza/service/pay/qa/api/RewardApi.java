package com.elveza.service.pay.qa.api;

import c.b.d;
import c.b.e;
import c.b.j;
import c.b.o;
import c.b.s;
import c.b.u;
import c.b_2;

import com.elveza.service.pay.qa.bean.QARewardResp;

import java.util.Map;

/**
 * Both routes begin with {headUrl}, so the value passed in must already carry scheme and host.
 * getBaseUrl supplies it.
 */
public interface RewardApi {

    /**
     * QA 问答打赏
     */
    @o(a = "{headUrl}/QA/AddQuestionV1")
    @e
    b_2<QARewardResp> addQuestionV1(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> headers,
                                    @u Map<String, Object> body1, @d Map<String, Object> body2);

    /**
     * QA 问答打赏 V3
     */
    @o(a = "{headUrl}/QA/AddQuestionV3")
    @e
    b_2<QARewardResp> addQuestionV3(@s(a = "headUrl", b = true) String headUrl, @j Map<String, Object> headers,
                                    @u Map<String, Object> body1, @d Map<String, Object> body2);

}
