package com.elveza.config;

import android.net.Uri;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 股吧配置：接口前缀、H5 页面地址和功能开关，由 AppConfigManager 按服务端配置更新。
 */
@ConfigDomain("股吧")
public class GubaConfig {

    /** 老的图片上传地址 */
    public static String uploadUrl = GubaLegacyConfig.uploadPIC.get();

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧接口前缀";
            this.defaultConfig = "https://gbapi.example";
        }
    };

    public static ConfigurableItem<String> gubaNewPrefixSwitch = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧新接口前缀";
            this.defaultConfig = "https://gbapi.example";
        }
    };

    public static ConfigurableItem<String> httpHost = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧数据接口地址";
            this.defaultConfig = "https://gbapi.example/webarticlelist/api";
        }
    };

    public static ConfigurableItem<String> searchUserBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧用户搜索地址";
            this.defaultConfig = "https://searchapi.example";
        }
    };

    public static ConfigurableItem<String> ocrUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "图片识别股票地址";
            this.defaultConfig = "https://ocr.example/api/ocr";
        }
    };

    public static ConfigurableItem<String> uploadImage = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧上传图片地址";
            this.defaultConfig = "https://gbapi.example/uploadimage";
        }
    };

    public static ConfigurableItem<String> viewHistory = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "浏览记录地址";
            this.defaultConfig = "https://gbapi.example/viewhistory";
        }
    };

    public static ConfigurableItem<String> shareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "帖子分享地址";
            this.defaultConfig = "https://guba.example/news,";
        }
    };

    public static ConfigurableItem<String> topicDetailV2Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "话题详情页地址";
            this.defaultConfig = "https://gbh5.example/topic/detail.html";
        }
    };

    public static ConfigurableItem<String> topicDetailsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "话题详情页地址（旧）";
            this.defaultConfig = "https://gbh5.example/topic/index.html";
        }
    };

    public static ConfigurableItem<String> relativeTopicListsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "相关话题列表地址";
            this.defaultConfig = "https://gbh5.example/topic/relative.html";
        }
    };

    public static ConfigurableItem<String> gubaHotTopicListUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "热门话题列表地址";
            this.defaultConfig = "https://gbh5.example/topic/hot.html";
        }
    };

    public static ConfigurableItem<String> hotRankBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "人气榜地址";
            this.defaultConfig = "https://gbh5.example/rank/";
        }
    };

    public static ConfigurableItem<String> reportH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "举报页面地址";
            this.defaultConfig = "https://gbh5.example/report/index.html";
        }
    };

    public static ConfigurableItem<String> postGoneUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "帖子已删除页面地址";
            this.defaultConfig = "https://gbh5.example/article/gone.html";
        }
    };

    public static ConfigurableItem<String> helpCenterUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "帮助中心地址";
            this.defaultConfig = "https://gbh5.example/help/index.html";
        }
    };

    public static ConfigurableItem<String> askDMH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "问董秘页面地址";
            this.defaultConfig = "https://gbh5.example/askdm/index.html";
        }
    };

    public static ConfigurableItem<String> askDMAskH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "问董秘提问页面地址";
            this.defaultConfig = "https://gbh5.example/askdm/ask.html";
        }
    };

    public static ConfigurableItem<String> fastPostHint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "快速发帖提示语";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> gubaArticlereplyReclare = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧回复声明";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> gubaInfoShareText = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "邀请好友分享文案";
            this.defaultConfig = "";
        }
    };

    /** 股吧首页模块顺序，逗号分隔的模块id */
    public static ConfigurableItem<String> gubaHomeSort = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧首页排序";
            this.defaultConfig = "1,2,4,5,6";
        }
    };

    public static ConfigurableItem<String> GubaTelephone = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "吧主服务号码";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> CompanyTelephone = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "公司服务热线";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<Boolean> isLikeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "点赞开关";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isOcrOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "图片识别股票开关";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isVoteOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "投票开关";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isTopicOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "话题开关";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isStockPostOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "个股发帖开关";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isStockPostBlogOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "个股发长文开关";
            this.defaultConfig = true;
        }
    };

    /** 发帖实名认证提示方式 */
    public static ConfigurableItem<Integer> isBindPhoneTipType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "发帖绑定手机提示方式";
            this.defaultConfig = 0;
        }
    };

    /** 问答实名认证提示方式 */
    public static ConfigurableItem<Integer> QARealNameOptType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "问答实名认证提示方式";
            this.defaultConfig = 0;
        }
    };

    /**
     * 话题详情页地址
     */
    public static String createTopicDetailV2Url(String topicId) {
        return Uri.parse(topicDetailV2Url.get()).buildUpon()
                .appendQueryParameter("htid", topicId).build().toString();
    }

    /**
     * 带股票的话题详情页地址
     */
    public static String createTopicDetailV2Url(String topicId, String stockCode, String stockName) {
        return Uri.parse(createTopicDetailV2Url(topicId)).buildUpon()
                .appendQueryParameter("stockcode", stockCode)
                .appendQueryParameter("stockname", stockName).build().toString();
    }

    /**
     * 帖子的分享地址
     */
    public static String createShareUrl(String postId) {
        return shareUrl.get() + postId + ".html";
    }
}
