/*
 * Holds the switches and H5 addresses for article bodies as static ConfigurableItem instances.
 * Each item is an anonymous subclass whose define() sets a display name, a default value, a test
 * value and, for some items, a grey value. The Boolean items gate body preloading and the newer
 * notice and report bodies. The String items hold a base path, full page addresses or preload
 * prefixes. No method here combines them; each item is read on its own wherever it is used.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 资讯正文相关配置
 */
public class ArticleConfig {

    /**
     * 加载时，是否启动预加载正文功能（默认不开启）
     */
    public static ConfigurableItem<Boolean> enableZXPreload = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "资讯预加载开关";
            // Preloading is off in the default slot and on in the test slot, so the two slots give
            // opposite answers for the same switch.
            defaultConfig = false;
            testConfig = true;
        }
    };
    /**
     * 加载时，是否启动预加载正文功能（默认不开启）
     */
    public static ConfigurableItem<Boolean> enableCFHPreload = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "财富号预加载开关";
            defaultConfig = false;
            testConfig = true;
        }
    };


    /**
     * 资讯正文H5 全路径除HomePage(host+path/)，注意后缀是 "/"
     */
    public static ConfigurableItem<String> newsArticleH5HostPathUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯正文H5 全路径除HomePage(host+path/) 编辑(灰度地址默认是正式线地址)";
            // The default slot is empty, so only the grey and test slots carry a base path. Both
            // filled values end in a slash, as the field comment requires, so a page name can be
            // joined on without adding a separator.
            defaultConfig = "";
            greyConfig = "https://h5wap.example/info/app/infolocal/";
            testConfig = "http://203.0.113.151:8010/info/app/infolocal/";
        }
    };


    /**
     * 资讯预加载测试地址
     */
    public static ConfigurableItem<String> newsPreloadTestUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯预加载地址";
            // The default slot is empty. The test value ends in a question mark, so anything
            // appended to it reads as a query string.
            defaultConfig = "";
            testConfig = "http://203.0.113.37:6001/?";
        }
    };

    /**
     * 财富号预加载测试地址
     */
    public static ConfigurableItem<String> cfhPreloadTestUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号预加载地址";
            defaultConfig = "";
            testConfig = "http://203.0.113.200:6001/article/index.html?";
            // Unlike the news preload item, this one also sets a grey value, and that value also
            // ends in a question mark.
            greyConfig = "https://creative-test.example:7001/Fortune/h5/article/?";
        }
    };

    /**
     * 财富号正文H5 全路径地址
     */
    public static ConfigurableItem<String> CFHArticleH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号正文H5 全路径地址 编辑";
            // The default is empty, so only the grey and test slots give a full page address.
            defaultConfig = "";
            greyConfig = "https://creative.example:10443/Fortune/h5/article/index.html";
            testConfig = "http://creative-test.example/Fortune/h5/article/index.html";
        }
    };

    /**
     * 股吧正文H5 全路径地址
     */
    public static ConfigurableItem<String> GuBaArticleH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧正文H5 全路径地址 编辑";
            defaultConfig = "";
            greyConfig = "https://forum-cdn.example/gubaapi/app_embed/luodi78/index.html";
            testConfig = "http://forum-web-test.example/app_embed/luodi/index.html";
        }
    };


    /**
     * 新研报正文H5 全路径地址
     */
    public static ConfigurableItem<String> ReportArticleH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新研报正文H5 全路径地址 编辑";
            defaultConfig = "";
            greyConfig = "http://forum-web-test.example/app_embed/luodi/index.html";
            testConfig = "https://wap-test.example/h5/report_app.html";
        }
    };

    /**
     * 问答正文H5指定id测试地址
     */
    public static ConfigurableItem<String> QAArticleH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答正文H5制定id测试地址 编辑";
            defaultConfig = "";
            // The test value already carries fixed qid and aid query parameters, so it opens one
            // specific question and answer rather than serving as a prefix.
            testConfig = "http://203.0.113.37:6003/answer-detail.html?qid=223235931279331328&aid=223268061984198656";
        }
    };


    /**
     * 新公告正文H5 全路径地址
     */
    public static ConfigurableItem<String> NoticeArticleH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新公告正文H5 全路径地址 编辑";
            defaultConfig = "";
            greyConfig = "http://203.0.113.22:10900/";
            testConfig = "https://notice-test.example/app/notice";
        }
    };

    /**
     * 是否走新公告正文（PDF分页在正文加载）
     */
    public static ConfigurableItem<Boolean> newNoticeSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否走新公告正文（PDF分页在正文加载）";
            // The three slots differ: off by default, on for grey and off for test.
            defaultConfig = false;
            greyConfig = true;
            testConfig = false;
        }
    };


    /**
     * 是否走新研报正文
     */
    public static ConfigurableItem<Boolean> newReportSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否走新研报正文";
            // This is the reverse of the notice switch in the default slot: on by default and for
            // grey, off for test.
            defaultConfig = true;
            greyConfig = true;
            testConfig = false;
        }
    };

}
