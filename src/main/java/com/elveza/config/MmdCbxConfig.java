/*
 * Configures the authorization dialog for the buy/sell point and cost line feature. One
 * ConfigurableItem holds a Bean with a show flag, title and body text, and its default and test
 * values are identical.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 买卖点，成本线配置
 */
public class MmdCbxConfig {

    public static ConfigurableItem<Bean> dialogConfig = new ConfigurableItem<Bean>() {

        @Override
        protected void define() {
            name = "买卖点，成本线授权对话框配置";
            testConfig = new Bean(1, "启用买卖点与成本线功能", "开启后可在分时K线页上查看持仓个股的成本线与买卖点信息。所有信息仅供参考，实际结果以券商为准。");
            defaultConfig = new Bean(1, "启用买卖点与成本线功能", "开启后可在分时K线页上查看持仓个股的成本线与买卖点信息。所有信息仅供参考，实际结果以券商为准。");
        }
    };

    public static class Bean implements Serializable {
        @SerializedName("isshow")
        public int isShow;
        public String title;
        public String content;

        public Bean() {
        }

        /**
         * Missing keys fall back to defaults: isshow to 0, title to the standard heading, content
         * to empty. For example, {"title":"X"} yields isShow 0, title X and empty content, unlike
         * the define() values, which use 1.
         */
        public Bean(JSONObject json) {
            isShow = json.optInt("isshow", 0);
            title = json.optString("title", "启用买卖点与成本线功能");
            content = json.optString("content", "");
        }

        public Bean(int isShow, String title, String content) {
            this.isShow = isShow;
            this.title = title;
            this.content = content;
        }
    }

}
