/*
 * Translates a post-with-advertisement bean by running its embedded article through a
 * PostArticleTranslator and placing the resulting vo on a PostRetAdVo. For ad type 10, the
 * article's own extension object is then replaced by its gbExtend re-parsed as a GbPK, whatever
 * post type the article has.
 */
package com.elveza.android.gubainfo.list.translate.impl;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.util.JsonUtil2;
import com.elveza.service.guba.bean.GbPK;

public class PostRetAdTranslator extends Translator<PostRetAd, PostRetAdVo> {

    /**
     * A single article translator is kept per instance and used with its default white-background
     * theme.
     */
    PostArticleTranslator translator = new PostArticleTranslator();

    @Override
    protected PostRetAdVo createVo() {
        return new PostRetAdVo();
    }

    @Override
    protected void onTranslate(PostRetAdVo targetVo, PostRetAd data) {
        if( data.getPostArticle()!= null ){
            PostArticleVo vo = translator.translate(data.getPostArticle());
            AdvertiseResp advertiseResp = data.getAdvertiseResp();
            // 广告类型10时扩展字段按PK数据解析
            if( vo != null && advertiseResp.getAdType() == 10
                    && data.getPostArticle() != null && data.getPostArticle().getGbExtend() != null ){
                // This overrides any extension object the article translator chose by post type.
                vo.setExtendObject(JsonUtil2.fromJson(JsonUtil2.toJson(data.getPostArticle().getGbExtend()), GbPK.class));
            }
            targetVo.setPostArticleVo(vo);
        }
    }
}
