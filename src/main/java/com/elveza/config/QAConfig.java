/*
 * Holds the question-and-answer feature's endpoints, page links and switches as static
 * ConfigurableItem fields. Each field is an anonymous subclass whose define() fills in name and
 * defaultConfig, and for some items testConfig and greyConfig as well. The static builder methods
 * read a base item through get() and append a fixed path, so every page under a base follows
 * whatever value that base yields. Most page links start from qaHomeH5BaseUrl, the direct and
 * one-to-one links from qaDirectH5BaseUrl, and the upload link from qaUploadImgBaseUrl. Several
 * builders end in a query key and expect the caller to append an ID.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 问答相关的配置
 */
public class QAConfig {
    //问答接口相关基地址
    public static ConfigurableItem<String> qaBaseUrl = new ConfigurableItem<String>() {
        // Only the default and test values are set for the data API base; no grey value is
        // assigned here.
        @Override
        protected void define() {
            name = "问答数据接口相关基地址";
            defaultConfig = "https://qa-api.example/QAListApi";
            testConfig = "http://203.0.113.10:8018/QAListApi";
        }
    };

    //问答首页H5相关
    public static ConfigurableItem<String> qaHomeH5BaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答首页H5跳转基地址";
            defaultConfig = "https://qa-h5.example";
            // Unlike the data API base, this base also sets a grey value. Every builder below that
            // starts from qaHomeH5BaseUrl inherits whichever of these three values get() returns.
            greyConfig = "https://h5-grey.example:20443";
            testConfig = "http://203.0.113.10:8016";
        }
    };

    /**
     * Base for the direct and one-to-one page builders further down. Each of its stored values
     * already ends in /v3, so those builders append their paths without repeating that segment.
     */
    public static ConfigurableItem<String> qaDirectH5BaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "定向问答H5跳转基地址";
            defaultConfig = "https://qa-h5.example/v3";
            greyConfig = "https://h5-grey.example:20443/v3";
            testConfig = "http://203.0.113.10:8016/v3";
        }
    };

    /**
     * Stored as a complete endpoint rather than a base. The one-to-one item below differs from it
     * only in the AddQuestionV2 path segment.
     */
    public static ConfigurableItem<String> addQuestionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答提问地址";
            defaultConfig = "https://qa-h5.example/api/QA/AddQuestion";
            testConfig = "http://203.0.113.10:8015/api/QA/AddQuestion";
        }
    };

    //定向问答一对一提问URL
    public static ConfigurableItem<String> addPrivateQuestionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一对一问答提问地址";
            defaultConfig = "https://qa-h5.example/api/QA/AddQuestionV2";
            testConfig = "http://203.0.113.10:8015/api/QA/AddQuestionV2";
        }
    };

    /**
     * A complete endpoint in its own right, so changing either H5 base does not move it.
     */
    public static ConfigurableItem<String> getMyAnswerTotalUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答他的回答数量地址";
            defaultConfig = "https://qa-h5.example/api/QA/GetMyAnswerTotal";
            testConfig = "http://203.0.113.10:8015/api/QA/GetMyAnswerTotal";
        }
    };

    /**
     * The grey, default and test values share the /v2/publishing.html path and differ only in
     * host.
     */
    public static ConfigurableItem<String> returnUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中ReturnUrl,悬赏提问发布后跳转到支付页面的地址";
            defaultConfig = "https://qa-h5.example/v2/publishing.html";
            greyConfig = "https://h5-grey.example:20443/v2/publishing.html";
            testConfig = "http://203.0.113.10:8016/v2/publishing.html";
        }
    };

    /**
     * The noNav=1 query is part of every stored value, so a caller that adds parameters must join
     * them with & rather than ?.
     */
    public static ConfigurableItem<String> QAMessagePageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中QAMessagePageUrl";
            defaultConfig = "https://qa-h5.example/v2/notice.html?noNav=1";
            greyConfig = "https://h5-grey.example:20443/v2/notice.html?noNav=1";
            testConfig = "http://203.0.113.10:8016/v2/notice.html?noNav=1";
        }
    };

    public static ConfigurableItem<String> QAListPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中QAListPageUrl";
            defaultConfig = "https://qa-h5.example/v2/his.html";
            greyConfig = "https://h5-grey.example:20443/v2/his.html";
            testConfig = "http://203.0.113.10:8016/v2/his.html";
        }
    };

    //是否打开提问悬赏按钮
    public static ConfigurableItem<Boolean> isContainReward = new ConfigurableItem<Boolean>() {
        // Enabled in both the default and the test value.
        @Override
        protected void define() {
            name = "问答是否打开提问界面的悬赏按钮";
            defaultConfig = true;
            testConfig = true;
        }
    };

    /**
     * Holds only a host; getQaUploadImgUrl appends the upload path to it.
     */
    public static ConfigurableItem<String> qaUploadImgBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答回答页面上传图片基地址";
            defaultConfig = "https://img-upload.example";
            testConfig = "http://203.0.113.20";
        }
    };

    /**
     * 8.9之后，暂关闭个人页问答开关
     */
    public static ConfigurableItem<Boolean> isPersonQaListSwitch = new ConfigurableItem<Boolean>() {
        // Off in both the default and the test value.
        @Override
        protected void define() {
            name = "8.9之后，关闭个人页问答开关";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /***
     * 是否开启分答开关
     */
    public static ConfigurableItem<Boolean> isQAOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // Off in both the default and the test value, like the two stock-level switches that
            // follow.
            name = "是否启用分答功能";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /***
     * 是否启用个股下分答功能 开关
     */
    public static ConfigurableItem<Boolean> isQAStockOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下分答功能";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /**
     * 是否启用个股发帖提问功能
     */
    public static ConfigurableItem<Boolean> isStockPostQAOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股发帖提问功能";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /***
     * 推荐答主icon是否显示 开关
     */
    public static ConfigurableItem<Boolean> isRecommendIconOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "推荐答主icon是否显示 0关闭  1 打开";
            defaultConfig = false;
            // Off in the default value but on in the test value, so the two settings give
            // different results.
            testConfig = true;
        }
    };


    public static ConfigurableItem<String> privateAskPlaceholderText = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一对一提问提示文案";
            // Only a default is defined. The 72-hour and 10-character figures are part of the
            // display text; nothing in this class checks them.
            defaultConfig = "为了保护提问者利益，问题发布后72小时以内，回答内容仅提问者和答主可见，问题内部不少于10字";
        }
    };

    public static ConfigurableItem<Boolean> questionTips = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "7.5悬赏提问话术提示开关，1-开，0-关";
            // A Boolean item with only a default, set to true.
            defaultConfig = true;
        }
    };

    //问答首页url begin
    public static String getQaHomeQuestionCenterUrl() {
        // Yields the H5 base followed by /v2/question-center.html. getQaHomeHotQuestionMoreUrl
        // builds exactly the same string.
        return qaHomeH5BaseUrl.get() + "/v2/question-center.html";
    }

    public static String getQaRecommendUrl() {
        return qaHomeH5BaseUrl.get() + "/v2/recommend.html";
    }

    public static String getQaHomeMyAnswerUrl() {
        return qaHomeH5BaseUrl.get() + "/v2/my-index.html";
    }

    public static String getQaHomeHotQuestionMoreUrl() {
        return qaHomeH5BaseUrl.get() + "/v2/question-center.html";
    }

    public static String getQaHomeBestAnswerMoreUrl() {
        return qaHomeH5BaseUrl.get() + "/v2/fine.html";
    }

    public static String getQaHomeZhuanTiUrl() {
        // Ends in tagid=, so the caller appends the topic tag ID; if nothing is appended, the
        // query value is empty.
        return qaHomeH5BaseUrl.get() + "/v2/zhuanti.html?tagid=";
    }

    public static String getQaQuestionDetailUrl() {
        // The caller appends the question ID after qid=. For example, ID 123 gives base +
        // /v2/question-detail.html?qid=123.
        return qaHomeH5BaseUrl.get() + "/v2/question-detail.html?qid=";
    }

    public static String getQaPrivateQuestionDetailUrl() {
        // Built from qaHomeH5BaseUrl plus /v3/question/, not from qaDirectH5BaseUrl. The caller
        // appends the question ID after the trailing slash.
        return qaHomeH5BaseUrl.get() + "/v3/question/";
    }

    public static String getQaAnswerDetailUrl() {
        // The caller appends the answer ID after aid=.
        return qaHomeH5BaseUrl.get() + "/v2/answer-detail.html?aid=";
    }

    public static String getQaQuestionShareUrl() {
        // The caller appends the question ID after qid=. The answer-share builder below works the
        // same way with aid=.
        return qaHomeH5BaseUrl.get() + "/v2/share.html?qid=";
    }

    public static String getQaAnswerShareUrl() {
        return qaHomeH5BaseUrl.get() + "/v2/answer-share.html?aid=";
    }
    //问答首页url end

    //定向问答url begin
    public static String getQaDirectHomeUrl() {
        // Appends a single slash to the direct base, giving its root page.
        return qaDirectH5BaseUrl.get() + "/";
    }

    public static String getQaDirectAskUrl(String askId) {
        // Java string concatenation turns a null askId into the text null in the path rather than
        // throwing.
        return qaDirectH5BaseUrl.get() + "/ask/" + askId;
    }

    public static String getQaDirectDetailUrl(String questionId) {
        // As with the ask link, a null questionId becomes the text null in the path.
        return qaDirectH5BaseUrl.get() + "/question/" + questionId;
    }
    //定向问答url end

    //一对一问答url begin
    public static String getPrivateQAHomeUrl() {
        // tab0 and tab1 select tabs under the same direct base that the direct-question links use.
        return qaDirectH5BaseUrl.get() + "/tab0";
    }

    public static String getPrivateQAQuestionUrl() {
        return qaDirectH5BaseUrl.get() + "/tab1";
    }
    //一对一问答url end

    public static String getQaAnswerUrl() {
        // The answer-submission endpoint is derived from the H5 home base, so moving that base
        // also moves this API call.
        return qaHomeH5BaseUrl.get() + "/api/QA/AddAnswer";
    }

    public static String getQaUploadImgUrl() {
        // Joins the host from qaUploadImgBaseUrl with the fixed /imgapi/upload path.
        return qaUploadImgBaseUrl.get() + "/imgapi/upload";
    }

    /***
     * 问答举报地址
     * @param questionId 问题ID
     * @param answerId 答案ID
     */
    public static String getQAReportH5Url(String questionId, String answerId) {
        // Both IDs are concatenated as given, without URL encoding, and a null ID becomes the text
        // null. For example, question 5 and answer 9 give base + /v2/report.html?qid=5&aid=9.
        return qaHomeH5BaseUrl.get() + "/v2/report.html?qid=" + questionId + "&aid=" + answerId;
    }
}
