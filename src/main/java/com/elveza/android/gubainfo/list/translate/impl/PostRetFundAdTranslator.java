/*
 * Translates a post-with-fund-ad bean by translating its embedded article into the vo and then
 * re-parsing the bean's raw advertisement payload by type. Type 1 becomes an AdvertiseFundResp and
 * type 2 becomes a QATopResp, and any other type keeps the raw object. The parsed advertisement is
 * written back onto the input bean, not onto the vo.
 */
package com.elveza.android.gubainfo.list.translate.impl;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;
import com.elveza.android.gubainfo.network.bean.QATopResp;
import com.elveza.android.util.JsonUtil2;

public class PostRetFundAdTranslator extends Translator<PostRetFundAd, PostRetFundAdVo> {

    /**
     * A single article translator is kept per instance and used with its default white-background
     * theme.
     */
    PostArticleTranslator translator = new PostArticleTranslator();

    @Override
    protected PostRetFundAdVo createVo() {
        return new PostRetFundAdVo();
    }

    @Override
    protected void onTranslate(PostRetFundAdVo targetVo, PostRetFundAd data) {
        if( data.getPostArticle()!= null ){
            targetVo.setPostArticleVo(translator.translate(data.getPostArticle()));
        }
        
        //广告数据
        Object advertiseResp = data.getAdvertiseResp();
        // Serializing the raw payload to JSON and parsing it back turns whatever object it holds
        // into the typed response, replacing the original on the bean.
        if (advertiseResp != null) {
            if (data.getType() == 1) {
                data.setAdvertiseResp(JsonUtil2.fromJson(JsonUtil2.toJson(advertiseResp), AdvertiseFundResp.class));
            } else if (data.getType() == 2) {
                data.setAdvertiseResp(JsonUtil2.fromJson(JsonUtil2.toJson(advertiseResp), QATopResp.class));
            }
        }
    }
}
