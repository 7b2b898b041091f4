package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 斗股（股吧晒单帖）配置：开关和 H5 页面地址。
 */
@ConfigDomain("斗股")
public class DouGuConfig {

    public static ConfigurableItem<Boolean> douGuSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "斗股开关";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<String> douGuArticleH5Host = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "斗股H5页面前缀";
            this.defaultConfig = "https://dougu.example";
        }
    };

    /**
     * 斗股帖子详情页（调用方拼上参数）
     */
    public static String getDouguArticleH5Url() {
        return douGuArticleH5Host.get() + "/article/detail.html";
    }

    /**
     * 斗股帖子的分享地址
     */
    public static String getDouguShareUrl(String postId) {
        return douGuArticleH5Host.get() + "/article/share.html?postid=" + postId;
    }

    /**
     * 发斗股帖的页面
     */
    public static String getPublishDouguUrl() {
        return douGuArticleH5Host.get() + "/publish/index.html";
    }
}
