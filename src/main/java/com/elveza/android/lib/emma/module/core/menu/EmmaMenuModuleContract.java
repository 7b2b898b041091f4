/*
 * Declares the JSON-mapped shapes the menu module exchanges over the bridge: the menu button's
 * rectangle, returned in dp, and a show-menu request carrying optional share details with an
 * optional typed template.
 */
package com.elveza.android.lib.emma.module.core.menu;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public interface EmmaMenuModuleContract {

    @Keep
    class M2NGetMenuRectSyncRes {
        public double left;
        public double top;
        public double right;
        public double bottom;
    }

    @Keep
    class M2NShowMenuReq {

        /**
         * Null when the page offers no sharing; the menu then lists no share targets.
         */
        ShareInfo share;

        @Keep
        class ShareInfo {
            String wxid;			// 小程序 id
            String path;			// 分享路径
            String title;			// 分享标题
            String description;		// 分享描述
            String qrcode;			// 长按识别的二维码内容
            String imageUrl;		// 分享图片地址
            ShareTemplate template;
            String[] shareTypes;
        }

        @Keep
        public static class ShareTemplate {

            static final String TEMPLATE_ELRIBEX = "elribex";

            String type;
            /**
             * Kept as raw JSON and parsed into ShareElriBexTemplateData only for the elribex type.
             */
            JsonObject data;

        }

        @Keep
        public static class ShareElriBexTemplateData {

            /**
             * Gson fills theme from the JSON key subject and liveCode from channel.
             */
            @SerializedName("subject")
            String theme;
            boolean hasPassword;
            String time;
            @SerializedName("channel")
            String liveCode;

        }

    }

}
