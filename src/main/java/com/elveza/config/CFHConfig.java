/*
 * Holds the address and switch items for fortune-account pages and builds full H5 links from them.
 * Most builder methods read CFHH5HostUrl at call time and append a fixed path and query, so any
 * change to that item's value affects every link built afterwards. getPersonCFH5Url also reads
 * QAConfig and DouGuConfig switches and encodes them as numeric query parameters. No builder
 * caches its result or URL-encodes its arguments.
 */
package com.elveza.config;

import android.text.TextUtils;

import com.elveza.config.base.ConfigurableItem;

public class CFHConfig {
    /**
     * 资讯-财富号列表地址
     */
    public static ConfigurableItem<String> CFHMainPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯-财富号列表地址";
            defaultConfig = "https://newsapp.example";
            // Only default and test values are set; there is no grey value.
            testConfig = "http://203.0.113.153:8029";
        }
    };

    /**
     * 财富号h5 host地址，进行拼接
     */
    public static ConfigurableItem<String> CFHH5HostUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯-财富号推荐订阅列表、财富号专题H5 host地址 编辑";
            defaultConfig = "https://creative.example";
            // The host has no trailing slash, and every builder below starts its path with a
            // slash. Adding a slash here would therefore double it in every link.
            greyConfig = "https://creative.example:10443";
            testConfig = "https://creative-test.example:7001";
        }
    };

    /**
     * 资讯-财富号推荐订阅列表测试地址（配置展示固定公司号）
     */
    public static ConfigurableItem<String> CFHPersonalH5HostUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯-财富号签-推荐订阅列表(配置展示固定公司号)";
            defaultConfig = "";
            greyConfig = "";
            // The test value is a complete page with fixed uid and userv query parameters; the
            // default and grey values are empty.
            testConfig = "http://203.0.113.37:6001/personalPage?uid=1000000000000001&userv=1";
        }
    };


    /**
     * 是否启用个股下发帖财富号、资讯财富号中“我的财富号”功能
     */
    public static ConfigurableItem<Boolean> isStockPostCFHOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下发帖财富号、资讯财富号是否显示我的财富号功能";
            // On by default, off in the test slot.
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 他人主页财富号地址
     */
    public static ConfigurableItem<String> gubaCFHUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "他人主页财富号地址";
            defaultConfig = "https://newsapp.example";
            testConfig = "http://203.0.113.153:8029";
        }
    };


    /**
     * 新 财富号首页 相关地址
     */
    public static ConfigurableItem<String> cfhAuthorUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新 财富号首页 相关地址";
            defaultConfig = "https://advise.example";
            greyConfig = "http://203.0.113.162:7111";
            testConfig = "http://203.0.113.153:8039";
        }
    };

    /**
     * 新 财富号 栏目 CDN地址
     */
    public static ConfigurableItem<String> cfhColumnCdnUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新 财富号专栏 栏目cdn地址";
            // Points at a text file rather than a page. The default and test values differ only in
            // the path segment before the file name.
            defaultConfig = "https://cfh-cdn.example/obj/prod/columnlist.txt";
            testConfig = "https://cfh-cdn.example/obj/cs/columnlist.txt";
        }
    };


    /**
     * 财富号 搜索
     */
    public static ConfigurableItem<String> cfhSearchUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号搜索";
            defaultConfig = "https://infosearch.example";
            greyConfig = "http://203.0.113.87:7112";
            testConfig = "http://203.0.113.153:8092";
        }
    };

    /**
     * 获取财富号研报H5，参数为空时按空串拼接
     *
     * @param artCode 文章code
     * @param postId  帖子id
     * @return 研报H5页面
     */
    public static String getCFHReportH5Url(String artCode, String postId) {
        // Null and empty arguments are both replaced by an empty string, so neither parameter ever
        // holds the text null. For example, artCode "a1" with postId null yields the host plus the
        // report path, then artcode=a1&postid= with nothing after it.
        if (TextUtils.isEmpty(artCode)) {
            artCode = "";
        }
        if (TextUtils.isEmpty(postId)) {
            postId = "";
        }
        return CFHH5HostUrl.get() + "/Fortune/h5/article/report.html?artcode=" + artCode + "&postid=" + postId;
    }

    /**
     * 获取推荐订阅H5
     *
     * @return 推荐订阅H5页面
     */
    public static String getCFHNewRecommendH5Url() {
        return CFHH5HostUrl.get() + "/fortune/h5/fortune/recommend.html";
    }

    /**
     * 获取财富号个人主页H5
     * <p>
     * qaSwitch：
     * 0-isStockPostQAOn、isPersonQaListSwitch 都开启
     * 1-仅 isStockPostQAOn 关闭
     * 2-仅 isPersonQaListSwitch 关闭
     * 3-两者都关闭
     *
     * @param uid    uid
     * @param anchor anchor参数
     * @return 个人主页H5页面
     */
    public static String getPersonCFH5Url(String uid, int anchor) {
        // Either QA switch may come back null; both are treated as off before the code is derived.
        Boolean isPostQAOn = QAConfig.isStockPostQAOn.get();
        Boolean isPersonOn = QAConfig.isPersonQaListSwitch.get();
        if (isPostQAOn == null) {
            isPostQAOn = false;
        }
        if (isPersonOn == null) {
            isPersonOn = false;
        }
        // qaSwitch starts at 0, meaning both switches are on. The both-off case is tested first
        // and gives 3. Otherwise, isPostQAOn true with isPersonOn false sets 2, and isPostQAOn
        // false with isPersonOn true falls to the last branch and sets 1.
        int qaSwitch = 0;
        if (!isPostQAOn && !isPersonOn) {
            qaSwitch = 3;
        } else if (!isPersonOn) {
            qaSwitch = 2;
        } else if (!isPostQAOn) {
            qaSwitch = 1;
        }
        // The DouGu switch becomes 1 when on and 0 when off. uid and anchor are appended as given,
        // and userv is fixed at 1.
        int douguSwitch = DouGuConfig.douGuSwitch.get() ? 1 : 0;
        return CFHH5HostUrl.get() + "/Fortune/h5/PersonalPage/index.html?uid=" + uid + "&anchor=" + anchor + "&userv=1&qaSwitch=" + qaSwitch + "&douguSwitch=" + douguSwitch;
    }

    /**
     * 财富号文章分享页
     */
    public static String getCFHShareH5Url(String artCode, String postId) {
        // artCode and postId are appended as given, without the empty-string substitution used for
        // the report link.
        return CFHH5HostUrl.get() + "/Fortune/h5//article/index_share.html?artCode=" + artCode + "&postId=" + postId;
    }

    /**
     * 财富号发文编辑页面
     */
    public static String getArticlePublishPath() {
        // The code parameter is left empty and action is fixed to draft.
        return CFHH5HostUrl.get() + "/Fortune/h5/publishArticle/index_new.html?code=&action=draft";
    }

    /**
     * 获取草稿箱
     */
    public static String getArticleDraftBoxUrl() {
        // Uses the same empty code and draft action as the publish page, and adds from=app.
        return CFHH5HostUrl.get() + "/Fortune/h5/publishArticle/myDrafts.html?code=&action=draft&from=app";
    }

    /**
     * 财富号收藏
     */
    public static String getCFHCollectH5Url() {
        // Uses the lowercase fortune path, as the recommend page does, while most other builders
        // use the capitalised one.
        return CFHH5HostUrl.get() + "/fortune/h5/fortune/myCollect.html";
    }

    /**
     * 首页关注-财富号收藏
     */
    public static String getHomeFollowCFHCollectH5Url() {
        return CFHH5HostUrl.get() + "/Fortune/V/ArticleCollect";
    }

    /**
     * Joins the shared host and a fixed path with no query parameters.
     */
    public static String getCFHMyCFHH5Url() {
        return CFHH5HostUrl.get() + "/fortune/v/mycfh";
    }

}
