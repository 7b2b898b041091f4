/*
 * Holds share-related settings as static ConfigurableItem fields, mostly base URLs, plus integer
 * codes for link types and share types. The helper methods append fixed paths to those bases at
 * call time, so each result follows whatever the items return at that moment.
 * getQrShareUrlWithType builds the QR share address from qrSharePreUrl, a link type and a share
 * type. getQrShareUrlWithParams appends extra query pairs to that address. The two annotations are
 * kept only in source and perform no checks of their own.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 分享相关的配置信息
 */
public class ShareConfig {
    /**
     * 调整二维码的密度 1最高
     */
    public static ConfigurableItem<Integer> qrcodeLevel = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "二维码密度（1，2，3，4） 1最高";
            // The label gives valid values 1 to 4, with 1 the densest; this item itself does not
            // check the range.
            defaultConfig = 1;
        }
    };
    /**
     * 新闻分享公众微信
     */
    public static ConfigurableItem<String> news2WechatUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新闻分享到微信";
            // Ends in "url=", so callers append the target address; nothing here encodes it.
            defaultConfig = "http://shareapi.example/sharetoweixin/cut?url=";
        }
    };

    /**
     * 新闻摘要分享链接
     */
    public static ConfigurableItem<String> digestShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "摘要正文分享";
            // Ends in "newsid=", so the news id is appended directly by the caller.
            defaultConfig = "http://wap.example/3g/24hours/article.shtml?newsid=";
        }
    };
    /**
     * 股民学校正文分享链接
     */
    public static ConfigurableItem<String> gmxxShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股民学校正文分享链接";
            defaultConfig = "http://school.example/Monitor/MobileGmxx/";
        }
    };

    // 股票微信分享相关
    /**
     * 股票分享公众微信
     */
    public static ConfigurableItem<String> stock2WechatUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股票分享到微信";
            defaultConfig = "http://wap.example/app/getwapurl.aspx";
        }
    };

    /**
     * 模拟组合和实盘组合详情页的分享
     */
    public static ConfigurableItem<String> zhuHeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "模拟组合和实盘组合详情页的分享";
            defaultConfig = "http://groupwap.example/";
        }
    };

    /**
     * 实盘组合详情页的分享, 后面接资金账号 (同 getRPFShareUrl)
     */
    public static ConfigurableItem<String> shiPanZhuHeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "实盘组合详情页的分享";
            defaultConfig = "http://groupwap.example/real/groupList.html?zjzh=";
        }
    };

    /**
     * 大赛组合
     */
    public static ConfigurableItem<String> contestPfSharePicUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大赛组合分享图片Url";
            defaultConfig = "https://contest.example/v2app/static/images/share/weixin.png";
        }
    };
    /**
     * 个股页面
     */
    public static ConfigurableItem<String> stockShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股页分享Url";
            defaultConfig = "https://wap.example/";
        }
    };

    /**
     * 生成二维码
     */
    public static ConfigurableItem<String> qrSharePreUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分享生成二维码URL";
            defaultConfig = "https://h5wap.example/";
        }
    };

    public static String getRPFShareUrl() {
        // Relies on the base ending in "/", as the default does. The result ends with "zjzh=", so
        // the caller appends the account.
        return zhuHeShareUrl.get() + "real/groupList.html?zjzh=";
    }

    public static String getVPFShareUrl() {
        // Same base and ending as getRPFShareUrl, but without the real/ path segment.
        return zhuHeShareUrl.get() + "groupList.html?zjzh=";
    }

    public static String getStockShareUrl() {
        // The result already ends with "?", so callers append query pairs without a leading "&".
        return stockShareUrl.get() + "quota/hq/stock?";
    }

    /* 摘要分享 类型*/
    public static final int LINK_TYPE_GUBA_HOME = 800;  //"股吧首页"
    public static final int LINK_TYPE_CFH_HOME = 801;  //"财富号首页"
    public static final int LINK_TYPE_MARKET_HS = 802;  //"沪深行情列表"
    public static final int LINK_TYPE_MARKET_QQ = 803;  //"期权行情列表"
    public static final int LINK_TYPE_MARKET_GG = 804;  //"港股行情列表"
    public static final int LINK_TYPE_MARKET_MG = 805;  //"美股行情列表"
    public static final int LINK_TYPE_MARKET_YG = 806;  //"原股行情列表"
    public static final int LINK_TYPE_MARKET_FL = 807;  //"分类行情列表"
    public static final int LINK_TYPE_MARKET_KC = 808;  //"科创行情列表"
    public static final int LINK_TYPE_MARKET_BK = 809;  //"板块行情列表"
    public static final int LINK_TYPE_MARKET_QH = 810;  //"期货行情列表"
    public static final int LINK_TYPE_MARKET_QQ_OMZS = 811;  //"期权欧美指数行情列表"
    public static final int LINK_TYPE_ZTTZ = 812;  //"涨停炸板行情列表"
    public static final int LINK_TYPE_MARKET_HS_DPYD = 813;  //"上证大盘异动行情列表"
    public static final int LINK_TYPE_ZX = 814;  //"资讯详情"
    public static final int LINK_TYPE_ZNZG = 815;  //"智能诊股首页"
    public static final int LINK_TYPE_ZNZG_XQ = 816;  //"智能诊股详情"
    public static final int LINK_TYPE_XGQ = 817;  //"选股器行情列表"
    public static final int LINK_TYPE_GGHQ = 818;  //"港股通行情列表"
    public static final int LINK_TYPE_ZHFX_QC_OR_FX = 819;  //"组合分析 - 风险 当tag 等于 风险时，进风险页面； 为收益时进入收益页面"
    public static final int LINK_TYPE_XGSG = 820;  //"新股申购"
    public static final int LINK_TYPE_HOME = 821;  //"首页"
    /**
     * Codes are not contiguous: 822 is skipped here and 845 further down, so a code cannot be
     * derived by counting from 800.
     */
    public static final int LINK_TYPE_ZTTZ_DC = 823;  //"涨停炸板--登高趋势图"
    public static final int LINK_TYPE_XSB = 840;  //"现货点"
    public static final int LINK_TYPE_JXC = 841;  //"交易策略 链接到现货点 -》交易策略"
    public static final int LINK_TYPE_CXC = 842;  //"持仓策略 链接到现货点 -》持仓策略"
    public static final int LINK_TYPE_JCC = 843;  //"加仓策略 链接到现货点 -》加仓策略"
    public static final int LINK_TYPE_LXJJJY = 844;  //"量化交易买卖点 链接到现货点 -》量化交易买卖点"
    public static final int LINK_TYPE_JHJJJY = 846;  //"短期交易买卖点 链接到现货点 -》短期交易买卖点"
    public static final int LINK_TYPE_ZSJY = 847;  //"中期交易买卖点 链接到现货点 -》中期交易买卖点"
    public static final int LINK_TYPE_YXG = 848;  //"优选股页面 链接到现货点 -》优选股页面"
    public static final int LINK_TYPE_LWJTS = 849;  //"量王机提示王页面 链接到现货点 -》量王机提示王页面"
    public static final int LINK_TYPE_SBZS = 850;  //"市场转升页面 链接到现货点 -》市场转升页面"
    public static final int LINK_TYPE_EVENT_SUMMARY_DETAIL = 851;  //"综合及热点页面 链接到现货点 -》综合及热点页面"

    /*分享类型*/
    public static final int SHARE_TYPE_CT = 1;
    public static final int SHARE_TYPE_JP = 2;

    /**
     * 生成分享url
     */
    private static String getQrSharePreUrl() {
        // Private; callers reach it through getQrShareUrlWithType, which places the first query
        // pair directly after the "?".
        return qrSharePreUrl.get() + "h52n/CommScheme?";
    }

    /**
     * Source retention means the annotation is discarded at compile time. It only marks which int
     * parameters expect LINK_TYPE_ codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    /**
     * 分享url，例如某个参数缺省，传递为null或者空字符串
     */
    public static String getQrShareUrlWithParams(@LinkType int linktype, @ShareType int sharetype, Map<String, String> params) {
        // Starts from the URL that already carries linktype and sharetype, so every extra pair
        // needs the leading "&".
        StringBuilder url = new StringBuilder(getQrShareUrlWithType(linktype, sharetype));
        try {
            // A null or empty map returns the type-only URL unchanged. For example, {code: "a b"}
            // appends "&code=a+b". Pairs appear in the map's iteration order.
            if (params != null && params.size() > 0) {
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Each entry becomes "&key=value". Only the value is URL-encoded, with the
                    // platform default charset. The key goes in as is. A null value is
                    // appended as an empty value, like an empty string.
                    url.append("&").append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue().toString()));
                }
            }
        } catch (Exception e) {
            // On an exception the URL built so far is returned, so any later pairs are missing
            // instead of the call failing.
            e.printStackTrace();
        }
        return url.toString();
    }

    public static String getQrShareUrlWithType(@LinkType int linktype, @ShareType int sharetype) {
        // Example: linktype 814 and sharetype 1 give the prefix followed by
        // "linktype=814&sharetype=1".
        return getQrSharePreUrl() + "linktype=" + linktype + "&sharetype=" + sharetype;
    }
}
