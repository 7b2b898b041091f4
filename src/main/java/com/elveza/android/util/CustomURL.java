package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.config2.H5UrlBuilder;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.FoundTradeConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.IpoConfig;
import com.elveza.config.PrivilegeConfig;
import com.elveza.config.TTJJConfig;
import com.elveza.config.WebpagePayConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.ABTestSource;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.third.pay.wechat.util.WxPayUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Constant order is part of the routing rules. getMatchedCustomURL scans values() in declaration
 * order and replaces its pick only on a strictly higher score, so when two constants tie, the one
 * declared first wins. Reordering constants can silently move a URL to another handler.
 */
public enum CustomURL {
    HomePageQuote("dfcft://homepage/hq",new HomeHandler()),
    /**
     * Each alias is an exact Uri match. RedirectHandler then calls handle() with its own fixed
     * URL, so the incoming query string and HandleContext are not carried over to the target.
     */
    QuoteHS(new String[]{"dfcft://ggph",
            "dfcft://homepage/hq/ggph",
            "dfcft://homepage/hq?hqcode=10100"
    },new RedirectHandler("dfcft://homepage/hq/hq/hs")),
    QuoteBK("dfcft://homepage/hq/bk",new RedirectHandler("dfcft://homepage/hq/hq/bk")),
    QuoteGlobal(new String[]{"dfcft://globalindex",
            "dfcft://homepage/hq/quanqiu",
            "dfcft://homepage/hq?hqcode=1200",
            "dfcft://homepage/hq?hqcode=10200"},
            new RedirectHandler("dfcft://homepage/hq/hq/global")),
    QuoteHK(new String[]{"dfcft://hklist",
            "dfcft://homepage/hq/ganggu",
            "dfcft://homepage/hq?hqcode=1300",
            "dfcft://homepage/hq?hqcode=10300"},
            new RedirectHandler("dfcft://homepage/hq/hq/hk")),
    QuoteUS(new String[]{"dfcft://usstocklist",
            "dfcft://homepage/hq/meigu",
            "dfcft://homepage/hq?hqcode=1400",
            "dfcft://homepage/hq?hqcode=10400"},
            new RedirectHandler("dfcft://homepage/hq/hq/us")),
    QuoteUK(new String[]{"dfcft://ukstocklist",
            "dfcft://homepage/hq/yinggu",
            "dfcft://homepage/hq?hqcode=1500",
            "dfcft://homepage/hq?hqcode=10500"},
            new RedirectHandler("dfcft://homepage/hq/hq/uk")),
    /**
     * An empty pattern array makes getMatchedLevel return NOT_MATCHED at once, so URL matching
     * never selects this constant. It can be reached only by referring to it by name.
     */
    QuoteCommodity(new String[]{},
            new RedirectHandler("dfcft://homepage/hq/hq/sp")),
    QuoteCategory(new String[]{
            "dfcft://homepage/hq/fl",
            "dfcft://homepage/hq?hqcode=20000"},
            new RedirectHandler("dfcft://homepage/hq/hq/category")),
    QuoteDecision(new String[]{
            "dfcft://homepage/hq/xg",
            "dfcft://homepage/hq/xg/hs",
            "dfcft://homepage/hq/xg/hk"},
            new HomeHandler()),
    QuoteList("dfcft://quotelist", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            if (!TextUtils.isEmpty(url)) {
                boolean isSet = false;
                // Present only when a caller or UrlInterceptor put an Activity into the
                // HandleContext. Redirected URLs arrive with an empty context, so they never take
                // the for-result path.
                Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
                if (obj instanceof Activity) {
                    Uri uri = Uri.parse(url);
                    // Both spellings of the request code are accepted. requestCode is read first,
                    // so request_code is consulted only when requestCode is missing or empty.
                    String requestCodeStr = uri.getQueryParameter("requestCode");
                    if (TextUtils.isEmpty(requestCodeStr)) {
                        requestCodeStr = uri.getQueryParameter("request_code");
                    }
                    if (!TextUtils.isEmpty(requestCodeStr)) {
                        // Opening for a result needs both an Activity and a code that parses as an
                        // int. For requestCode=abc, parseInt throws, the stack trace is logged,
                        // and isSet stays false.
                        try {
                            com.elveza.android.lib.router.Router.newBuilder("market", "quoteList")
                                    .addParam("invokeUrl", url)
                                    .navigate((Activity) obj, Integer.parseInt(requestCodeStr));
                            isSet = true;
                        } catch (Exception e) {
                            Logger2.e("CustomURL", Logger2.getStackTraceString(e));
                        }
                    }
                }
                // Catches every case where the for-result navigation did not complete: no
                // Activity, no code, an unparsable code, or a router exception. The page then
                // opens from the application context and no result comes back.
                if (!isSet) {
                    com.elveza.android.lib.router.Router.newBuilder("market", "quoteList")
                            .addParam("invokeUrl", url)
                            .navigate(AppContextHolder.getContext());
                }
            }
            // The base handler returns true, so an empty URL that opened nothing still reports
            // success.
            return super.handleUrl(url, extraParams);
        }
    }),
    QuoteListHSIndex(new String[]{"dfcft://hsindex",
            "dfcft://homepage/hq/dapanzhishu",
            "dfcft://homepage/hq?hqcode=10101"},
            new RedirectHandler("dfcft://quotelist/hsindex")),
    QuoteListGuZhiQH(new String[]{
            "dfcft://homepage/hq/guzhiqihuo",
            "dfcft://homepage/hq?hqcode=2200",
            "dfcft://homepage/hq?hqcode=20200"},
            new RedirectHandler("dfcft://quotelist/guzhiqihuo")),
    QuoteListGuoZhaiQH(new String[]{
            "dfcft://homepage/hq/guozhaiqihuo",
            "dfcft://homepage/hq?hqcode=20201"},
            new RedirectHandler("dfcft://quotelist/guozhaiqihuo")),
    QuoteListQiQuan(new String[]{
            "dfcft://homepage/hq/qiquan",
            "dfcft://homepage/hq?hqcode=20202"},
            new RedirectHandler("dfcft://quotelist/qiquan")),
    QuoteListAH(new String[]{
            "dfcft://homepage/hq/ganggu/AHgu ",
            "dfcft://homepage/hq/AHgu",
            "dfcft://homepage/hq/fl/ganggu/AHgu ",
            "dfcft://homepage/hq?hqcode=20301",
            "dfcft://homepage/hq?hqcode=10301"},
            new RedirectHandler("dfcft://quotelist/hkah")),
    QuoteListHKZhiMing(new String[]{
            "dfcft://homepage/hq/ganggu/zhiming",
            "dfcft://homepage/hq?hqcode=10302",
            "dfcft://homepage/hq/fl/ganggu/zhiming",
            "dfcft://homepage/hq?hqcode=20302"
    },
            new RedirectHandler("dfcft://quotelist/hkzhiming")),
    QuoteListHKZhuBan(new String[]{
            "dfcft://homepage/hq/fl/ganggu/zhuban",
            "dfcft://homepage/hq/ganggu/zhuban",
            "dfcft://homepage/hq?hqcode=10303",
            "dfcft://homepage/hq?hqcode=20303"
    },
            new RedirectHandler("dfcft://quotelist/hkzhuban")),
    QuoteListHKChuangYeBan(new String[]{
            "dfcft://homepage/hq/fl/ganggu/chuangyeban",
            "dfcft://homepage/hq/ganggu/chuangyeban",
            "dfcft://homepage/hq?hqcode=10304",
            "dfcft://homepage/hq?hqcode=20304"
    },
            new RedirectHandler("dfcft://quotelist/hkchaungyeban")),
    QuoteListUSZhongGai(new String[]{
            "dfcft://homepage/hq/meigu/zhonggai",
            "dfcft://homepage/hq?hqcode=10401"},
            new RedirectHandler("dfcft://quotelist/uszhonggai")),

    QuoteListUSZhiMing(new String[]{
            "dfcft://homepage/hq/meigu/zhiming",
            "dfcft://homepage/hq?hqcode=10402"},
            new RedirectHandler("dfcft://quotelist/uszhiming")),

    QuoteListUSAll(new String[]{
            "dfcft://homepage/hq/meigu/all",
            "dfcft://homepage/hq?hqcode=10403"},
            new RedirectHandler("dfcft://quotelist/usall")),
    QuoteListHGTZhuanTi(new String[]{
            "dfcft://homepage/hq/hgt",
            "dfcft://homepage/hq?hqcode=20500"},
            new RedirectHandler("dfcft://quotelist/hgtzhuanti")),

    QuoteListHGTAHYiJia(new String[]{
            "dfcft://homepage/hq/hgt/ahyijia",
            "dfcft://homepage/hq?hqcode=20501"},
            new RedirectHandler("dfcft://quotelist/hgtahyijia")),

    QuoteListHGTAShouYi(new String[]{
            "dfcft://homepage/hq/hgt/shouyia",
            "dfcft://homepage/hq?hqcode=20502"},
            new RedirectHandler("dfcft://quotelist/hgtashouyi")),

    QuoteListHGTHShouYi(new String[]{
            "dfcft://homepage/hq/hgt/shouyih",
            "dfcft://homepage/hq?hqcode=20503"},
            new RedirectHandler("dfcft://quotelist/hgthshouyi")),
    QuoteListHGTHu(new String[]{
            "dfcft://homepage/hq/hgt/hugutong",
            "dfcft://homepage/hq?hqcode=20504"},
            new RedirectHandler("dfcft://quotelist/hugutong")),
    QuoteListGGTHK(new String[]{
            "dfcft://homepage/hq/hgt/ganggutong",
            "dfcft://homepage/hq?hqcode=20505"},
            new RedirectHandler("dfcft://quotelist/ganggutong")),
    QuoteListGJHL(new String[]{
            "dfcft://homepage/hq/waihui/guojihuilv",
            "dfcft://homepage/hq?hqcode=20600"},
            new RedirectHandler("dfcft://quotelist/guojihuilv")),
    QuoteListRMBZJJ(new String[]{
            "dfcft://homepage/hq/waihui/rmbzhongjianjia",
            "dfcft://homepage/hq?hqcode=20601"},
            new RedirectHandler("dfcft://quotelist/rmbzhongjianjia")),
    QuoteListRMBXJ(new String[]{
            "dfcft://homepage/hq/waihui/rmbxunjia",
            "dfcft://homepage/hq?hqcode=20602"},
            new RedirectHandler("dfcft://quotelist/rmbxunjia")),
    QuoteListRMBLA(new String[]{
            "dfcft://homepage/hq/waihui/lianrmb",
            "dfcft://homepage/hq?hqcode=20603"},
            new RedirectHandler("dfcft://quotelist/rmblian")),
    QuoteListSJS(new String[]{
            "dfcft://homepage/hq/xianhuo/shangjinsuo",
            "dfcft://homepage/hq?hqcode=21000"},
            new RedirectHandler("dfcft://quotelist/shangjinsuo")),
    QuoteListGJXH(new String[]{
            "dfcft://homepage/hq/xianhuo/guojixianhuo",
            "dfcft://homepage/hq?hqcode=21001"},
            new RedirectHandler("dfcft://quotelist/guojixianhuo")),
    QuoteListHKGJS(new String[]{
            "dfcft://homepage/hq/xianhuo/xianggangguijinshu",
            "dfcft://homepage/hq?hqcode=21002"},
            new RedirectHandler("dfcft://quotelist/hkguijinshu")),
    QuoteListSQS(new String[]{
            "dfcft://homepage/hq/guoneishangpin/shangqisuo",
            "dfcft://homepage/hq?hqcode=20800"},
            new RedirectHandler("dfcft://quotelist/shangqisuo")),
    QuoteListDSS(new String[]{
            "dfcft://homepage/hq/guoneishangpin/dashangsuo",
            "dfcft://homepage/hq?hqcode=20801"},
            new RedirectHandler("dfcft://quotelist/dashangsuo")),
    QuoteListZSS(new String[]{
            "dfcft://homepage/hq/guoneishangpin/zhengshangsuo",
            "dfcft://homepage/hq?hqcode=20802"},
            new RedirectHandler("dfcft://quotelist/zhengshangsuo")),
    QuoteListCOMEX(new String[]{
            "dfcft://homepage/hq/guojishangpin/comex",
            "dfcft://homepage/hq?hqcode=20900"},
            new RedirectHandler("dfcft://quotelist/nycomex")),
    QuoteListNYMEX(new String[]{
            "dfcft://homepage/hq/guojishangpin/nymex",
            "dfcft://homepage/hq?hqcode=20901"},
            new RedirectHandler("dfcft://quotelist/nynymex")),
    QuoteListCBOT(new String[]{
            "dfcft://homepage/hq/guojishangpin/cbot",
            "dfcft://homepage/hq?hqcode=20902"},
            new RedirectHandler("dfcft://quotelist/cbot")),
    QuoteListSGX(new String[]{
            "dfcft://homepage/hq/guojishangpin/sgx",
            "dfcft://homepage/hq?hqcode=20903"},
            new RedirectHandler("dfcft://quotelist/sgx")),
    QuoteListNYBOT(new String[]{
            "dfcft://homepage/hq/guojishangpin/nybot",
            "dfcft://homepage/hq?hqcode=20904"},
            new RedirectHandler("dfcft://quotelist/nybot")),
    QuoteListLME(new String[]{
            "dfcft://homepage/hq/guojishangpin/lme",
            "dfcft://homepage/hq?hqcode=20905"},
            new RedirectHandler("dfcft://quotelist/lme")),
    QuoteListBMD(new String[]{
            "dfcft://homepage/hq/guojishangpin/bmd",
            "dfcft://homepage/hq?hqcode=20906"},
            new RedirectHandler("dfcft://quotelist/bmd")),
    QuoteListTOCOM(new String[]{
            "dfcft://homepage/hq/guojishangpin/tocom",
            "dfcft://homepage/hq?hqcode=20907"},
            new RedirectHandler("dfcft://quotelist/tocom")),
    QuoteListICE(new String[]{
            "dfcft://homepage/hq/guojishangpin/ice",
            "dfcft://homepage/hq?hqcode=20908"},
            new RedirectHandler("dfcft://quotelist/ice")),
    QuoteListRecently("dfcft://selfstock/recently",
            new RedirectHandler("dfcft://quotelist/recently")), //自选股最近浏览
    /**
     * Query strings take part in matching only through the exact Uri comparison.
     * ...bk/ranking?bktype=1 equals the BkRankingIndustry pattern and scores FULL there. An
     * unlisted bktype=9 scores PATH_MATCHED on all four ranking constants and falls to this one,
     * which is declared first.
     */
    BkRankingAll(new String[]{"dfcft://homepage/hq/bk/ranking?bktype=0",
            "dfcft://bkph"},
            new RedirectHandler("dfcft://quotelist/bkall")),
    BkRankingIndustry("dfcft://homepage/hq/bk/ranking?bktype=1",
            new RedirectHandler("dfcft://quotelist/bkindustry")),
    BkRankingConcept("dfcft://homepage/hq/bk/ranking?bktype=2",
            new RedirectHandler("dfcft://quotelist/bkconcept")),
    BkRankingRegion("dfcft://homepage/hq/bk/ranking?bktype=3",
            new RedirectHandler("dfcft://quotelist/bkregion")),
    /**
     * The list opens only when both bkcode and bkname are present and not blank. Otherwise nothing
     * is shown, but the base handler still returns true.
     */
    BkList("dfcft://homepage/hq/bk/list?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            if (url != null && !url.trim().equals("")) {
                Uri uri = Uri.parse(url);
                String bkCode = uri.getQueryParameter("bkcode");
                String bkName = uri.getQueryParameter("bkname");
                if (bkCode != null && !bkCode.trim().equals("")) {
                    if (bkName != null && !bkName.trim().equals("")) {
                        com.elveza.android.lib.router.Router.newBuilder("market", "bkList")
                                .addParam("code", bkCode)
                                .addParam("name", bkName)
                                .navigate(AppContextHolder.getContext());
                    }
                }
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    NengYuanHuaGong("dfcft://homepage/hq/hq/sp/nengyuanhuagong",
            new RedirectHandler("dfcft://quotelist/nengyuanhuagong")),
    JinShuGangCai("dfcft://homepage/hq/hq/sp/jinshugangcai",
            new RedirectHandler("dfcft://quotelist/jinshugangcai")),
    NongChanPin("dfcft://homepage/hq/hq/sp/nongchanpin",
            new RedirectHandler("dfcft://quotelist/nongchanpin")),
    /**
     * Re-fires the same URL as an ACTION_VIEW intent limited to this app's package, with fromGuba
     * set. An activity of this package that accepts the URI then receives the full query.
     */
    Stock("dfcft://stock?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("fromGuba", true);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handleUrl(url, extraParams);
        }
    }),
    StockExchange("dfcft://stockExchange?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String market = uri.getQueryParameter("market");
            String code = uri.getQueryParameter("code");
            StockDataBaseHelper.StockRecord stockRecord;
            stockRecord = StockDataBaseHelper.getInstance().
                    queryStockByCodeAndMarketName(code, market, true);
            if (stockRecord != null) {
                // Builds a new stock link from the database record. The market prefix from
                // parseMarketPrefix is joined directly to the stored code, and the stored name
                // follows as stockname. The result is opened as an in-package VIEW intent.
                String urlString = "dfcft://stock?stockcode=" + StockMarketUtil.parseMarketPrefix(market, true).concat(stockRecord.code) + "&stockname=" + stockRecord.name;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                intent.setPackage(AppContextHolder.getContext().getPackageName());
                startIntent(intent);
            } else {
                // When no record matches code and market, only a toast is shown. The handler still
                // returns true.
                EMToast.fastShow("没有找到该股票");
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    StockSuperL2("dfcft://stock_superl2?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("fromGuba", true);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handleUrl(url, extraParams);
        }
    }),
    MoneyFlow("dfcft://moneyflow?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Only the exact value 0 selects category 0. Any other value, or no menu parameter,
            // gives category 1.
            if ("0".equals(uri.getQueryParameter("menu"))) {
                intent.putExtra("category_type", 0);
            } else {
                intent.putExtra("category_type", 1);
            }
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handleUrl(url, extraParams);
        }
    }),
    Znxg("dfcft://znsg", new ViewIntentHandler()),
    /**
     * Redirects to a fixed fluctuation URL. The Fluctuation handler reads its last segment,
     * shangzhengindex, and picks tab 0.
     */
    Pkyd("dfcft://pkyd", new RedirectHandler("dfcft://fluctuation/shangzhengindex")),
    Fluctuation("dfcft://fluctuation", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                Bundle bundle = new Bundle();
                int type = 0;
                // The tab comes from the last path segment. stock gives 1; shangzhengindex, any
                // other segment, or no path leaves the default 0.
                String query = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(query)) {
                    if ("stock".equals(query))
                    {
                        type = 1;
                    }
                    else if ("shangzhengindex".equals(query))
                    {
                        type = 0;
                    }
                }
                com.elveza.android.lib.router.Router.newBuilder("market", "fluctuation")
                        .addParam("tab", type)
                        .navigate(AppContextHolder.getContext());
            } catch (Exception e) {
                // Parsing or routing errors are printed and swallowed. The handler goes on to
                // return true.
                e.printStackTrace();
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    SimilarKLine("dfcft://xskx?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handleUrl(url, extraParams);
        }
    }),
    /**
     * RouterPageHandler ignores the URL and its query and always opens the market decisionMaking
     * page.
     */
    Jcxg("dfcft://jcxg", new RouterPageHandler("market", "decisionMaking")),
    ZnxgList("dfcft://znxg", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(AppContextHolder.getContext().getPackageName());
                int type = 0;
                switch (path) {
                    case "/goldenstock":
                        type = 0;
                        break;
                    case "/uptrending":
                        type = 1;
                        break;
                    case "/todaynetinflowranking":
                        type = 2;
                        break;
                    case "/executiveincreaseholding":
                        type = 3;
                        break;
                    case "/majorsharehodlerincreaseholding":
                        type = 4;
                        break;
                    case "/institutionincreaseholding":
                        type = 5;
                        break;
                    case "/marketconsensus":
                        type = 6;
                        break;
                    case "/highgrowthunderestimate":
                        type = 7;
                        break;
                    case "/institutionrecommend":
                        type = 8;
                        break;
                    case "/hotspot":
                        type = 9;
                        break;
                }
                // The index travels on a VIEW intent for the same URI, limited to this app's
                // package.
                intent.putExtra("type", type);
                startIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.handleUrl(url, extraParams);
        }
    }),
    Dfjg("dfcft://dfjg", new RedirectHandler("dfcft://znxg/goldenstock")),
    ZuHeHome("dfcft://zuhehome", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            // Only the exact text 1 turns the simulated-stock flag on. 0, any other value, or no
            // parameter gives false.
            String isSimu = uri.getQueryParameter("isMoniStock"); //"1" || "0";
            com.elveza.android.lib.router.Router.newBuilder("portfolio", "")
                    .addParam("isMoniStock", "1".equals(isSimu))
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    ZuHeRank("dfcft://zuherank", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            // The rank value is passed on exactly as read, and is null when the parameter is
            // missing.
            String rankText = uri.getQueryParameter("rank");
            com.elveza.android.lib.router.Router.newBuilder("portfolio", "rank")
                    .addParam("rankCode", rankText)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    ZuHeDetail("dfcft://zuhedetail?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            String account = Uri.parse(url).getQueryParameter("account");
            String urlParam = "dfcft://zuhedetailnew?account=" + account + "&type=0";
            CustomURL.ZuHeDetailNew.getHandler().handleUrl(urlParam, extraParams);
            return super.handleUrl(url, extraParams);
        }
    }),
    ZuHeDetailNew("dfcft://zuhedetailnew?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String account = uri.getQueryParameter("account");
            int type = 0;
            try {
                // A missing or non-numeric type leaves 0, and the exception is dropped.
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (Exception e) {
            }
            com.elveza.android.lib.router.Router.newBuilder("portfolio", "detail")
                    .addParam("type", type)
                    .addParam("fundAccount", account)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    /**
     * Both guba home entries ignore the query and open fixed router pages.
     */
    GubaHome("dfcft://gubahome", new RouterPageHandler("guba", "")),
    GubaMainHome("dfcft://gubamainhome", new RouterPageHandler("guba", "main")),
    GubaUserHome("dfcft://gubauserhome", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter(("uid"));
            // Without a uid nothing opens and the base result, true, is returned.
            if (StringUtil.isBlank(uid)) {
                return super.handleUrl(url, extraParams);
            }
            com.elveza.android.lib.router.Router.RouterBuilder routerBuilder = com.elveza.android.lib.router.Router.newBuilder("guba", "userHome");
            routerBuilder.addParam("uid", uid);
            try {
                // anchor and usertype are optional. A value that does not parse as an int adds no
                // parameter at all, rather than a default. The URL key usertype is forwarded as
                // userType.
                routerBuilder.addParam("anchor", Integer.parseInt(uri.getQueryParameter("anchor")));
            } catch (Exception ignored) {
            }
            try {
                routerBuilder.addParam("userType", Integer.parseInt(uri.getQueryParameter("usertype")));
            } catch (Exception ignored) {
            }
            routerBuilder.navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),

    GubaUserProfile("dfcft://gubauserprofile", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            Bundle bundle = new Bundle();
            String uid = uri.getQueryParameter("uid");
            com.elveza.android.lib.router.Router.newBuilder("guba", "userProfile")
                    .addParam("uid", uid)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    GubaThemeBar("dfcft://gubathemebar?", new MatchRedirectHandler("dfcft://stock?")),
    GubaContent("dfcft://gubacontent?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                String postid = uri.getQueryParameter("postid");
                // A post id is required. Without one, the base result is returned before anything
                // is decoded or opened.
                if (TextUtils.isEmpty(postid)) {
                    return super.handleUrl(url, extraParams);
                }
                postid = URLDecoder.decode(postid);

                String posttype = uri.getQueryParameter("posttype");
                if (!TextUtils.isEmpty(posttype)) {
                    posttype = URLDecoder.decode(posttype);
                }

                String tocomment = uri.getQueryParameter("tocomment");
                if (!TextUtils.isEmpty(tocomment)) {
                    tocomment = URLDecoder.decode(tocomment);
                }
                // Comment mode is on only when tocomment is exactly 1. A missing posttype is
                // forwarded as null.
                boolean comment = "1".equals(tocomment);
                com.elveza.android.lib.router.Router.newBuilder("news", "gubaDetail")
                        .addParam("postId", postid)
                        .addParam("postType", posttype)
                        .addParam("isComment", comment)
                        .navigate(AppContextHolder.getContext());
            } catch (Exception e) {
                // Decoding or routing failures are printed. The handler still falls through to
                // return true.
                e.printStackTrace();
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    GubaRedPacket("dfcft://mygubaredpacket", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            int anchor = 0;
            try {
                // A missing or non-numeric anchor leaves 0, and the parse error is ignored.
                // GubaReportSearch below follows the same rule.
                anchor = Integer.parseInt(uri.getQueryParameter("anchor"));
            } catch (Exception ignored) {
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "myRedPacket")
                    .addParam("anchor", anchor)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    GubaReportSearch("dfcft://gubareportsearcher", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            int anchor = 0;
            try {
                anchor = Integer.parseInt(uri.getQueryParameter("anchor"));
            } catch (Exception ignored) {
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "gubareportsearcher")
                    .addParam("anchor", anchor)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    NewsData("dfcft://newsdata", new RouterPageHandler("news", "data")),
    KaiHu("dfcft://kaihu?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                // The nested url parameter is decoded with the charset named in charsetName, or
                // UTF-8 when that is absent. An unknown charset name throws an
                // UnsupportedEncodingException, which the catch turns into a toast that includes
                // the exception message.
                String charsetName = uri.getQueryParameter("charsetName");
                if (TextUtils.isEmpty(charsetName)) {
                    charsetName = "UTF-8";
                }
                String openAccountUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(openAccountUrl))
                    openAccountUrl = URLDecoder.decode(openAccountUrl, charsetName);
                String openAccountType = uri.getQueryParameter("type");

                // A decoded URL the whitelist refuses stops here, and nothing opens. On success
                // the router receives the raw incoming URL, the decoded account-opening URL and
                // the type.
                if (!UrlWhitelist.isUrlAllowed(openAccountUrl)) {
                    return super.handleUrl(url, extraParams);
                }

                com.elveza.android.lib.router.Router.newBuilder("kaihu", "")
                        .addParam("uri", url)
                        .addParam("kaihuUrl", openAccountUrl)
                        .addParam("kaihuType", openAccountType)
                        .navigate(AppContextHolder.getContext());
            } catch (Exception e) {
                EMToast.show("暂时无法开户! " + e.getMessage(), Gravity.CENTER, 0, 0);
                e.printStackTrace();
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    XgIPO("dfcft://xgipo", new UrlHandler() {// 新股申购
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // The query of the incoming link is not used. The H5 module opens whatever URL
            // IpoConfig.ipoUrl holds at call time.
            com.elveza.android.lib.router.Router.newBuilder("h5", "")
                    .addParam("url", IpoConfig.ipoUrl.get())
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    QuickTrade("dfcft://quicktrade", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            // Stays -1 unless requestCode is present and parses. A parse failure is printed and
            // also leaves -1.
            int requestCode = -1;
            Uri uri = (Uri.parse(url));
            if (uri != null) {
                try {
                    String requestCodeStr = uri.getQueryParameter("requestCode");
                    if (!TextUtils.isEmpty(requestCodeStr)) {
                        requestCode = Integer.parseInt(requestCodeStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Activity activity = (Activity) extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            // The trade module opens for a result only when an Activity was supplied and the code
            // is positive. A missing, zero, negative or non-numeric code falls back to a plain
            // route from the application context. The whole incoming URL travels in the bundle
            // under uri.
            if (activity != null && requestCode > 0)
                ModuleRouter.openForResult(activity, ModuleNames.TRADE, bundle, requestCode);
            else
                ModuleRouter.openRoute(AppContextHolder.getContext(), ModuleNames.TRADE, bundle);

            return super.handleUrl(url, extraParams);
        }
    }),
    QuickTradeLogin("dfcft://tradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // This and the trade entries down to QuickUSATradeLogin share one shape. Each passes
            // the raw URL under uri and dispatches to its own TRADE sub-route from the application
            // context, with no Activity or request code.
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "login", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    CreditTrade("dfcft://credittrade", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "credit", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    CreditTradeLogin("dfcft://credittradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "creditLogin", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    GgtTrade("dfcft://ggttrade", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "ggt", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    OptionsTrade("dfcft://optionstrade", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "option", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    QuickHkTrade("dfcft://hktrade?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "hk", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    QuickHkTradeLogin("dfcft://hktradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "hkLogin", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    QuickUSATrade("dfcft://usatrade?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "usa", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    QuickUSATradeLogin("dfcft://usatradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "usaLogin", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),

    Trade("dfcft://trade", new HomeHandler()),
    TradeHome("dfcft://tradehome", new HomeHandler()),
    /**
     * Reads CustomURL.Trade while enum constants are still being built. This works only because
     * Trade is declared above. If Trade moved below this line, the field would still be null here
     * and getUrlPattern would throw while the enum class is initialized.
     */
    TradeTabOpenOutSide("dfcft://homepage/tab/trade", new RedirectHandler(CustomURL.Trade.getUrlPattern())),
    Xgsg("dfcft://xgsg", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            Uri uri = (Uri.parse(url));
            int requestCode = -1;
            if (uri != null) {
                try {
                    // Unlike QuickTrade, a missing requestCode also reaches parseInt and throws.
                    // The exception is printed and the code stays -1.
                    requestCode = Integer.parseInt(uri.getQueryParameter("requestCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Activity activity = (Activity) extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            // Three routes, checked in order: an Activity with a positive code opens for a result;
            // an Activity alone dispatches from that Activity; otherwise the application context
            // dispatches. All three go to the xgsg sub-route with the raw URL under uri.
            if (activity != null && requestCode > 0)
                ModuleRouter.openForResultWithParam(activity, ModuleNames.TRADE, "xgsg", bundle, requestCode);
            else if (activity != null)
                ModuleRouter.dispatchRoute(activity, ModuleNames.TRADE, "xgsg", bundle);
            else
                ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "xgsg", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),

    XgsgPoster("dfcft://xgsg/poster", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            String unloginUrl = null;
            String loginUrl = null;
            Uri uri = (Uri.parse(url));
            if (uri != null) {
                String unloginUrlEncode = uri.getQueryParameter("unloginUrl");
                if (!TextUtils.isEmpty(unloginUrlEncode)) {
                    try {
                        //追加 subscribeall=1 参数
                        Uri unlogin = Uri.parse(URLDecoder.decode(unloginUrlEncode));
                        unlogin = unlogin.buildUpon().appendQueryParameter("subscribeall", "1").build();
                        unloginUrl = unlogin.toString();
                    } catch (Exception ignored) {
                    }
                }
                String loginUrlEncode = uri.getQueryParameter("loginUrl");
                if (!TextUtils.isEmpty(loginUrlEncode)) {
                    try {
                        //追加 subscribeall=1 参数
                        Uri login = Uri.parse(URLDecoder.decode(loginUrlEncode));
                        login = login.buildUpon().appendQueryParameter("subscribeall", "1").build();
                        loginUrl = login.toString();
                    } catch (Exception ignored) {
                    }
                }
            }

            Bundle bundle = new Bundle();
            // islogin is set to 1 in every case, and tradeflag is copied as read, possibly null.
            bundle.putString("islogin", "1");
            bundle.putString("tradeflag", uri.getQueryParameter("tradeflag"));
            // TradeConfig.isReady() picks the page. When not ready and an unlogin URL exists, url
            // is getAppName() followed directly by the unlogin URL, and the login URL waits in
            // tempurl. When ready and a login URL exists, url is the login URL as is. Otherwise
            // the bundle has no url key.
            if (!TextUtils.isEmpty(unloginUrl) && ModuleRouter.getService(TradeConfig.class).isReady() == false) {
                bundle.putString("url", ModuleRouter.getService(TradeConfig.class).getAppName() + unloginUrl);
                bundle.putString("tempurl", loginUrl);
            }
            if (!TextUtils.isEmpty(loginUrl) && ModuleRouter.getService(TradeConfig.class).isReady() == true) {
                bundle.putString("url", loginUrl);
            }

            Activity activity = (Activity) extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            int requestCode = -1;
            if (uri != null) {
                try {
                    requestCode = Integer.parseInt(uri.getQueryParameter("requestCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same result rule as QuickTrade: an Activity plus a positive requestCode opens for a
            // result, and anything else opens a plain route from the application context.
            if (activity != null && requestCode > 0)
                ModuleRouter.openForResult(activity, ModuleNames.TRADE, bundle, requestCode);
            else
                ModuleRouter.openRoute(AppContextHolder.getContext(), ModuleNames.TRADE, bundle);
            return super.handleUrl(url, extraParams);
        }
    }),

    TradeMessageSetting("dfcft://tradesetting", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            // Sends an empty bundle, so nothing from the URL reaches the settings page.
            // TradeXgXzSetting below does the same and returns true directly.
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "tradesetting", bundle);
            return super.handleUrl(url, extraParams);
        }
    }),
    TradeXgXzSetting("dfcft://tradexgxzsetting", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Bundle bundle = new Bundle();
            ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "tradexgxzsetting", bundle);
            return true;
        }
    }),
    HkXgsg("dfcft://hkxgsg", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = (Uri.parse(url));
            String unloginUrl = null;
            String loginUrl = null;
            if (uri != null) {
                String unloginUrlEncode = uri.getQueryParameter("unloginUrl");
                if (!TextUtils.isEmpty(unloginUrlEncode)) {
                    try {
                        // Unlike XgsgPoster, the nested URLs are only decoded here; no
                        // subscribeall parameter is appended.
                        unloginUrl = URLDecoder.decode(unloginUrlEncode);
                    } catch (Exception ignored) {
                    }
                }
                String loginUrlEncode = uri.getQueryParameter("loginUrl");
                if (!TextUtils.isEmpty(loginUrlEncode)) {
                    try {
                        loginUrl = URLDecoder.decode(loginUrlEncode);
                    } catch (Exception ignored) {
                    }
                }
            }
            // Before TradeConfig is initialized, the unlogin URL is dispatched. It is prefixed
            // with getAppVersion() and gets an _ls parameter of 32 hex characters from a random
            // UUID with dashes removed; & or ? is chosen by whether the URL already contains a ?.
            // For example, a/b?x=1 becomes the prefix followed by a/b?x=1&_ls= and the hex string.
            // The login URL waits in tempurl.
            if (!TextUtils.isEmpty(unloginUrl) && ModuleRouter.getService(TradeConfig.class).isInitialized() == false) {
                Bundle extras = new Bundle();
                if (unloginUrl.contains("?")) {
                    extras.putString("url", ModuleRouter.getService(TradeConfig.class).getAppVersion() + unloginUrl + "&_ls=" + UUID.randomUUID().toString().replaceAll("-", ""));
                } else {
                    extras.putString("url", ModuleRouter.getService(TradeConfig.class).getAppVersion() + unloginUrl + "?_ls=" + UUID.randomUUID().toString().replaceAll("-", ""));
                }
                extras.putString("tempurl", loginUrl);
                extras.putString("tradeflag", uri.getQueryParameter("tradeflag"));
                ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "hk", extras);
            }
            // Once initialized, the login URL is dispatched with the same prefix and islogin=1,
            // and no _ls is added. Both dispatches go to the hk sub-route from the application
            // context.
            if (!TextUtils.isEmpty(loginUrl) && ModuleRouter.getService(TradeConfig.class).isInitialized() == true) {
                Bundle extras = new Bundle();
                extras.putString("url", ModuleRouter.getService(TradeConfig.class).getAppVersion() + loginUrl);
                extras.putString("islogin", "1");
                extras.putString("tradeflag", uri.getQueryParameter("tradeflag"));
                ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, "hk", extras);
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    VirtualTrade("dfcft://virtualtrade?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            if (url != null && !url.trim().equals("")) {
                Uri uri = Uri.parse(url);
                String pfFundAccount = uri.getQueryParameter("portfolioId");
                String pfName = uri.getQueryParameter("portfolioName");
                String index = uri.getQueryParameter("index");
                String subIndex = uri.getQueryParameter("subIndex");
                String stockWithMarket = uri.getQueryParameter("stock");
                // Both portfolioId and portfolioName must be non-empty. Otherwise nothing opens
                // and true is returned. index and subIndex are optional bytes.
                if (!TextUtils.isEmpty(pfFundAccount) && !TextUtils.isEmpty(pfName)) {
                    com.elveza.android.lib.router.Router.newBuilder("portfolio", "virtualTrade")
                            .addParam("pfFundAccount", pfFundAccount)
                            .addParam("pfName", pfName)
                            .addParam("operateIndex", parseByteOrDefault(index))
                            .addParam("subIndex", parseByteOrDefault(subIndex))
                            .addParam("stockWithMarket", stockWithMarket)
                            .navigate(AppContextHolder.getContext());
                }
            }
            return super.handleUrl(url, extraParams);
        }

        // Returns 0 for null, non-numeric or out-of-range text. For example, 5 gives 5, while 200
        // gives 0 because Byte.parseByte accepts only -128 to 127.
        private byte parseByteOrDefault(String value) {
            byte b = 0;
            try {
                b = Byte.parseByte(value);
            } catch (Exception e) {
                //ignored
            }
            return b;
        }
    }),
    SelfPortfolio("dfcft://selfportfolio?", new HomeHandler()),
    Ttjj("dfcft://ttjj", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Context context = AppContextHolder.getContext();
            // If the separate package named here has a launcher activity, its launch intent is
            // started. Otherwise the H5 page from TTJJConfig opens inside this app.
            boolean applicationInstalled = ActivityLauncher.hasLauncherActivity(context, "com.elveza.android.fund");
            if (applicationInstalled) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.elveza.android.fund");
                startIntent(intent);
            } else {
                com.elveza.android.lib.router.Router.newBuilder("h5", "")
                        .addParam("url", TTJJConfig.webURL.get())
                        .navigate(AppContextHolder.getContext());
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    FundTrade("dfcft://fundtrade?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            String targetUrl = FoundTradeConfig.tradeURL.get();
            if (url.startsWith("dfcft://fundtrade?")) {
                // Everything after the first ? is taken as one UTF-8 percent-encoded target URL,
                // not as key=value parameters. An empty remainder falls back to the configured
                // URL, and a target the whitelist refuses ends handling with nothing opened.
                targetUrl = url.substring(url.indexOf("?") + 1);
                try {
                    targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(targetUrl)) {
                    targetUrl = FoundTradeConfig.tradeURL.get();
                } else if (!UrlWhitelist.isUrlAllowed(targetUrl)) {
                    return super.handleUrl(url, extraParams);
                }
            }
            com.elveza.android.lib.router.Router.newBuilder("h5", "fundTrade")
                    .addParam("url", targetUrl)
                    .addParam("isFund", true)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    News("dfcft://news", new HomeHandler()),
    NewsTopic("dfcft://newstopic?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String topicName;
            if (uri.getQueryParameter("topicname") == null) {
                topicName = "";
            } else {
                topicName = uri.getQueryParameter("topicname");
            }
            String ztClass = "";
            if (uri.getQueryParameter("clazz") != null)
                ztClass = uri.getQueryParameter("clazz");
            // An absent or empty topicname opens the home screen with the news pattern and returns
            // true. The topic page is not opened, and a missing clazz defaults to an empty string.
            if (TextUtils.isEmpty(topicName)) {
                HomeHandler.openHome(CustomURL.News.getUrlPattern());//Url中topicname为空时跳转资讯首页
                return true;
            }
            com.elveza.android.lib.router.Router.newBuilder("news", "topic_new")
                    .addParam("topicname", topicName)
                    .addParam("clazz", ztClass)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    NewsCFHTopic("dfcft://newscfhtopic?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String link = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(link)) {
                    try {
                        // A decoding failure keeps the query value as read. The whitelist is then
                        // checked on that value, and only an allowed link opens the page.
                        link = URLDecoder.decode(link);
                    } catch (Exception ignored) {
                    }
                    if (!UrlWhitelist.isUrlAllowed(link)) {
                        return super.handleUrl(url, extraParams);
                    }
                    com.elveza.android.lib.router.Router.newBuilder("news", "cfhTopic")
                            .addParam("url", link)
                            .navigate(AppContextHolder.getContext());
                }
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    NewsCFHDetail("dfcft://newscfhdetail?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String id;
            if (uri.getQueryParameter("artcode") == null) {
                id = "";
            } else {
                id = uri.getQueryParameter("artcode");//获取参数artcode
            }
            String tocomment = "";
            if (uri.getQueryParameter("tocomment") != null) {
                tocomment = uri.getQueryParameter("tocomment");//获取参数tocomment 1为跳转评论
            }
            String from;
            if (uri.getQueryParameter("from") == null) {
                from = "";
            } else {
                from = uri.getQueryParameter("from");//获取参数from
            }
            String postId;
            if (uri.getQueryParameter("postid") == null) {
                postId = "";
            } else {
                postId = uri.getQueryParameter("postid");//获取参数postid
            }
            String requestType;
            if (uri.getQueryParameter("requesttype") == null) {
                requestType = "";
            } else {
                requestType = uri.getQueryParameter("requesttype");//获取参数requesttype
            }
            // artcode is the only required parameter. The optional ones default to empty strings,
            // and toReply is true only for tocomment=1.
            if (TextUtils.isEmpty(id)) {
                return super.handleUrl(url, extraParams);
            }
            com.elveza.android.lib.router.Router.newBuilder("news", "cfhDetail")
                    .addParam("artCode", id)
                    .addParam("toReply", "1".equals(tocomment))
                    .addParam("from", from)
                    .addParam("postId", postId)
                    .addParam("requestType", requestType)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    QAANSWERDETAIL("dfcft://qa/answer/detail?url=", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String link = null;
            if (uri != null) {
                String answerUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(answerUrl)) {
                    try {
                        link = URLDecoder.decode(answerUrl);//解码传入的url参数
                    } catch (Exception ignored) {
                    }
                }
            }

            if (!TextUtils.isEmpty(link)) {

                if (!UrlWhitelist.isUrlAllowed(link)) {
                    return super.handleUrl(url, extraParams);
                }

                boolean tocomment = false;
                Uri linkUri = Uri.parse(link);
                if (linkUri != null) {
                    // tocomment is read from the decoded inner link's own query, not from the
                    // outer dfcft URL.
                    tocomment = "1".equals(linkUri.getQueryParameter("tocomment"));
                }
                com.elveza.android.lib.router.Router.newBuilder("news", "qaAnswerDetail")
                        .addParam("url", link)
                        .addParam("toReply", tocomment)
                        .navigate(AppContextHolder.getContext());
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    ThematicInvestment("dfcft://thematicinvestment", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String path = uri.getLastPathSegment();
            // Picked by the last path segment. None or a blank one opens the overview; toptheme
            // and deepesttheme open their pages with ids from the query. Any other segment opens
            // nothing but still returns true.
            if (StringUtil.isBlank(path)) {
                com.elveza.android.lib.router.Router.newBuilder("market", "thematicInvestment")
                        .navigate(AppContextHolder.getContext());
            } else if ("toptheme".equals(path)) {
                String topThemeId = uri.getQueryParameter("themeid");
                com.elveza.android.lib.router.Router.newBuilder("market", "topTheme")
                        .addParam("themeId", topThemeId)
                        .navigate(AppContextHolder.getContext());
            } else if ("deepesttheme".equals(path)) {
                String themeId = uri.getQueryParameter("themeid");
                String themeName = uri.getQueryParameter("categoryname");
                String parentThemeName = uri.getQueryParameter("parentname");
                com.elveza.android.lib.router.Router.newBuilder("market", "deepestTheme")
                        .addParam("themeId", themeId)
                        .addParam("parentName", parentThemeName)
                        .addParam("themeName", themeName)
                        .navigate(AppContextHolder.getContext());
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    StockPick("dfcft://stockpick", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext parameters) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            int anchor;
            switch (path) {
                case "/limitupsubject":
                    // Each path has its own default. limitupsubject defaults anchor to -1 and
                    // prints the parse error. smartstare defaults to 0 silently, and formtrend
                    // reads pagetype instead of anchor. A path outside the four cases opens
                    // nothing.
                    int subjectAnchor = -1;
                    try {
                        subjectAnchor = Integer.parseInt(uri.getQueryParameter("anchor"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    com.elveza.android.lib.router.Router.newBuilder("market", "limitUpSubject")
                            .addParam("anchor", subjectAnchor)
                            .navigate(AppContextHolder.getContext());
                    break;
                case "/limitupexpose":
                    com.elveza.android.lib.router.Router.newBuilder("market", "limitUpExpose")
                            .navigate(AppContextHolder.getContext());
                    break;
                case "/smartstare":
                    anchor = 0;
                    try {
                        anchor = Integer.parseInt(uri.getQueryParameter("anchor"));
                    } catch (Exception e) {
                    }
                    com.elveza.android.lib.router.Router.newBuilder("market", "smartStare")
                            .addParam("anchor", anchor)
                            .navigate(AppContextHolder.getContext());
                    break;
                case "/formtrend":
                    anchor = 0;
                    try {
                        anchor = Integer.parseInt(uri.getQueryParameter("pagetype"));
                    } catch (Exception e) {
                    }
                    com.elveza.android.lib.router.Router.newBuilder("market", "formTrend")
                            .addParam("pageType", anchor)
                            .navigate(AppContextHolder.getContext());
                    break;
            }
            return super.handleUrl(url, parameters);
        }
    }),
    StockPickHK("dfcft://stockpickhk", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext parameters) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Maps the path to a page index from 0 to 6. An unlisted path leaves -1, and the page
            // is still opened with that value.
            int type = -1;
            switch (path) {
                case "/convertiblebond":
                    type = 6;
                    break;
                case "/hkactivedeal":
                    type = 5;
                    break;
                case "/dkdecision":
                    type = 4;
                    break;
                case "/newhighstage":
                    type = 3;
                    break;
                case "/valuegrowth":
                    type = 2;
                    break;
                case "/industryleader":
                    type = 1;
                    break;
                case "/dividendyieldratio":
                    type = 0;
                    break;
            }
            com.elveza.android.lib.router.Router.newBuilder("market", "stockPickHK")
                    .addParam("pageType", type)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, parameters);
        }
    }),
    MarketSpecialSubject("dfcft://marketspecialsubject", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String keyCode = uri.getQueryParameter("keycode");
            com.elveza.android.lib.router.Router.newBuilder("market", "marketSpecialSubject")
                    .addParam("keyCode",keyCode)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    NewsDetail("dfcft://newsdetail?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String id;
            if (uri.getQueryParameter("newsid") == null) {
                id = "";
            } else {
                id = uri.getQueryParameter("newsid");//获取参数newsid
            }
            String type;
            if (uri.getQueryParameter("newstype") == null) {
                type = "";
            } else {
                type = uri.getQueryParameter("newstype");//获取参数newstype
            }

            // Both newsid and newstype must be non-empty. Otherwise the news home opens, and the
            // base result true is returned.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                HomeHandler.openHome(CustomURL.News.getUrlPattern());//Url中id或type为空时跳转资讯首页
                return super.handleUrl(url, extraParams);
            }

            com.elveza.android.lib.router.Router.newBuilder("news", "detail")
                    .addParam("id", id)
                    .addParam("type", type)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    NewsCollect("dfcft://newscollect", new RouterPageHandler("guba", "myCollect")),
    /**
     * These HomeHandler entries pass their own full URL to the launcher home page as customUrl and
     * return true.
     */
    NewsInfoMajor("dfcft://newsinfomajor", new HomeHandler()),
    NewsGXH("dfcft://newsgxh", new HomeHandler()),
    NewsCFH("dfcft://newscfh", new HomeHandler()),
    CFHHome("dfcft://cfhhome", new RouterPageHandler("news", "cfhHome")),
    NewsElribex("dfcft://newslangke", new HomeHandler()),
    NewsQA("dfcft://newsqa", new HomeHandler()),
    NewsInfoLive("dfcft://newsinfolive", new HomeHandler()),
    NewsSelfAll("dfcft://newsselfall", new HomeHandler()),
    NewsSelfNotice("dfcft://newsselfnotice", new HomeHandler()),
    NewsInfoGgdj("dfcft://newsinfoggdj", new HomeHandler()),
    NewsInfoDpfx("dfcft://newsinfodpfx", new HomeHandler()),
    NewsListListen("dfcft://newsListListen?", new HomeHandler()),
    XueXiao("dfcft://xuexiao", new ViewIntentHandler()),
    MyMessage("dfcft://mymessage", new ViewIntentHandler()),
    EMCoin("dfcft://emcoin", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            // Requires an Activity in the HandleContext. Without one, the link is dropped and true
            // is returned.
            if (!(obj instanceof Activity)) {
                return true;
            }
            // When openLoginDialog reports true, the login prompt takes over. This handler stops
            // and returns true without opening the page.
            if (BaseActivity.openLoginDialog((Activity) obj)) {
                return true;
            }
            String targetUrl = PrivilegeConfig.tradeURL.get();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String uriEncodedUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriEncodedUrl)) {
                    try {
                        targetUrl = URLDecoder.decode(uriEncodedUrl);
                    } catch (Exception e) {
                        targetUrl = PrivilegeConfig.tradeURL.get();
                    }
                }
            }
            // The account PI is appended directly to the target URL, followed by a random
            // parameter holding the current time in milliseconds, so the final URL changes from
            // call to call. The whitelist is checked on this final string, not on the decoded
            // input.
            String finalUrl = targetUrl + AccountManager.currentAccount.getPI() + "&random=" + System.currentTimeMillis();
            if (!UrlWhitelist.isUrlAllowed(finalUrl)) {
                return super.handleUrl(url, extraParams);
            }

            com.elveza.android.lib.router.Router.newBuilder("h5", "")
                    .addParam("url", finalUrl)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),

    TransitH5("dfcft://transith5", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // Like Stock, re-fires the URL as an in-package VIEW intent, with no extra flags or
            // extras.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handleUrl(url, extraParams);
        }
    }),

    WebH5("dfcft://webh5", new UrlHandler() {
        @Override
        protected boolean handleUrl(String originalUrl, HandleContext extraParams) {
            String themeType = "d";
            String titleBarType = "default";

            String newUrl = null;
            String isAd = "0";
            String leftBtn = "";
            String rightBtn = "";
            String isSimple = "0";
            boolean showTitle = true;
            boolean overlay = false;

            Uri uri = Uri.parse(originalUrl);
            if (uri != null) {
                String link = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(link))
                    try {
                        newUrl = URLDecoder.decode(link);//解码传入的url参数
                    } catch (Exception ignored) {
                    }
                // When the Uri parsed, these reads replace the initial values, so a missing
                // parameter is forwarded as null.
                themeType = uri.getQueryParameter("emthemetype");
                titleBarType = uri.getQueryParameter("titlebartype");
                isAd = uri.getQueryParameter("isAd");
                leftBtn = uri.getQueryParameter("leftbtn");
                isSimple = uri.getQueryParameter("isSimple");
                rightBtn = uri.getQueryParameter("rightbtn");
                String showTitleStr = uri.getQueryParameter("showtitle");
                // showtitle and overlay keep their defaults unless a non-empty value is given.
                // Then only 1 means true; showtitle=0 hides the title.
                if (!TextUtils.isEmpty(showTitleStr))
                    showTitle = "1".equals(showTitleStr);
                String overlayStr = uri.getQueryParameter("overlay");
                if (!TextUtils.isEmpty(overlayStr))
                    overlay = "1".equals(overlayStr);
            } else {
                overlay = true;
            }

            // With isAd=1, the decoded URL is sent to the system as a plain ACTION_VIEW intent
            // with no package set. The router is not involved.
            if ("1".equalsIgnoreCase(isAd)) {
                Uri oUri = Uri.parse(newUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, oUri);
                startIntent(intent);
                return super.handleUrl(originalUrl, extraParams);
            }

            // isSimple=1 on an allowed URL opens the simple web view with only rightBtn. Any other
            // allowed URL gets the full set of display options. A refused URL opens nothing in
            // either branch.
            if ("1".equalsIgnoreCase(isSimple) && UrlWhitelist.isUrlAllowed(newUrl)) {
                com.elveza.android.lib.router.Router.newBuilder("h5", "")
                        .addParam("url", newUrl)
                        .addParam("rightBtn", rightBtn)
                        .addParam("isSimpleWebView", true)
                        .navigate(AppContextHolder.getContext());
            } else {
                if (UrlWhitelist.isUrlAllowed(newUrl)) {
                    com.elveza.android.lib.router.Router.newBuilder("h5", "")
                            .addParam("url", newUrl)
                            .addParam("themeType", themeType)
                            .addParam("titleBarType", titleBarType)
                            .addParam("leftBtn", leftBtn)
                            .addParam("rightBtn", rightBtn)
                            .addParam("isShowTitle", showTitle)
                            .addParam("overlay", overlay)
                            .navigate(AppContextHolder.getContext());
                }
            }
            return super.handleUrl(originalUrl, extraParams);
        }
    }),
    PayWebH5("dfcft://webpayh5", new UrlHandler() {
        @Override
        protected boolean handleUrl(String originalUrl, HandleContext extraParams) {
            String themeType = "d";
            String titleBarType = "trans";
            String newUrl = null;
            Uri uri = Uri.parse(originalUrl);
            if (uri != null) {
                String link = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(link))
                    try {
                        newUrl = URLDecoder.decode(link);//解码传入的url参数
                    } catch (Exception ignored) {
                    }
                // As in WebH5, these reads overwrite the defaults, so missing parameters reach the
                // pay page as null.
                themeType = uri.getQueryParameter("emthemetype");
                titleBarType = uri.getQueryParameter("titlebartype");
            }
            if (UrlWhitelist.isUrlAllowed(newUrl)) {
                com.elveza.android.lib.router.Router.newBuilder("h5", "pay")
                        .addParam("url", newUrl)
                        .addParam("themeType", themeType)
                        .addParam("titleBarType", titleBarType)
                        .navigate(AppContextHolder.getContext());
            }
            return super.handleUrl(originalUrl, extraParams);
        }
    }),
    fallgroundStockH5("dfcft://fallgroundh5", new UrlHandler() {
        @Override
        protected boolean handleUrl(String originalUrl, HandleContext extraParams) {
            String decodeUrl = null;
            Uri uri = Uri.parse(originalUrl);
            if (uri != null) {
                String link = uri.getQueryParameter("content");
                if (!TextUtils.isEmpty(link))
                    try {
                        // The content parameter is decoded and forwarded without a whitelist
                        // check. It is null when absent or undecodable.
                        decodeUrl = URLDecoder.decode(link);//解码传入的content参数
                    } catch (Exception ignored) {
                    }
            }
            com.elveza.android.lib.router.Router.newBuilder("h5", "fallGround")
                    .addParam("content", decodeUrl)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(originalUrl, extraParams);
        }
    }),
    /**
     * These settings entries ignore the URL and open fixed launcher, market, news or guba router
     * pages.
     */
    SkinThemeSetting("dfcft://reskin", new RouterPageHandler("launcher", "skinSetting")),
    NineBlockBoxSetting("dfcft://nineblockboxmodeswitch", new RouterPageHandler("launcher", "jgg_mode_switch")),
    NewsFontSizeSetting("dfcft://newsfontsetting", new RouterPageHandler("launcher", "newsFontSetting")),
    Discover("dfcft://discover", new RouterPageHandler("guba", "explore")),
    SystemSetting("dfcft://systemsetting", new RouterPageHandler("launcher", "systemSettings")),
    SelfStockSetting("dfcft://selfstocksetting", new RouterPageHandler("market", "selfStockSetting")),
    KLineConfig("dfcft://klineconfig", new RouterPageHandler("market", "kLineConfig")),
    NewsConfig("dfcft://newsconfig", new RouterPageHandler("news", "setting")),
    PrivacyConfig("dfcft://privacyconfig", new RouterPageHandler("guba", "privacySetting")),
    DisplayConfig("dfcft://displayconfig", new RouterPageHandler("launcher", "displaySetting")),
    AppRecommend("dfcft://apprecommend", new RouterPageHandler("launcher", "appRecommend")),
    AboutMe("dfcft://aboutme", new RouterPageHandler("launcher", "aboutMe")),
    PushSetting("dfcft://pushsetting", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // Prefers the caller's Activity and falls back to the application context. The context
            // type decides both the intent flags and whether a dialog can be shown.
            Context context = (Context) extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            // With notifications enabled, the push settings screen comes from the LauncherFactory
            // service. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                Intent intent = ModuleRouter.getService(LauncherFactory.class).createIntent(context);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (context instanceof Activity) {
                DialogUtils.showTwoButtonDialog((Activity) context, "系统提示", "检测到您在系统中关闭了消息提醒功能，开启后您将第一时间获得重大财经资讯推送。",
                        "前去开启", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("package:" + AppContextHolder.getContext().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startIntent(intent);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                EMToast.show("检测到您在系统中关闭了消息提醒功能，开启后您将第一时间获得重大财经资讯推送。");
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    HelpCenter("dfcft://helpcenter", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Intent intent = ModuleRouter.getService(H5Host.class).getLoginIntent();
            Bundle bundle = new Bundle();
            // Uses the help URL from AppConfigManager, or a fixed fallback when that value is
            // empty. The intent itself comes from H5Host.getLoginIntent.
            bundle.putString("url", TextUtils.isEmpty(AppConfigManager.getInstance().getHelpUrl()) ? "http://mobapppages.example/helper/" : AppConfigManager.getInstance().getHelpUrl());
            intent.putExtras(bundle);
            startIntent(intent);
            return super.handleUrl(url, extraParams);
        }
    }),
    Feedback("dfcft://feedback", new ViewIntentHandler()),
    OnlineService("dfcft://onlineservice", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Context context = (Context) extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            final Context finalContext = context;
            // ACTION_DIAL only fills in the configured hotline number in the dialer; it does not
            // place the call. Failures are printed.
            Runnable callTel = new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" +
                                GubaConfig.CompanyTelephone.get()));
                        startIntentFrom(finalContext, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // From an Activity, the user confirms in a dialog before the dialer opens. From any
            // other context, the dialer opens at once. Both paths return true.
            if (context instanceof Activity) {
                DialogUtils.showTwoButtonDialog((Activity) context, "7x24小时客户服务热线",
                        GubaConfig.CompanyTelephone.get(), "拨打", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callTel.run();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                callTel.run();
            }
            return true;

        }
    }),
    HomeFeature("dfcft://homefeature?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            if (url != null) {
                // toadd is forwarded as read, including null. A null URL skips routing but still
                // returns true.
                String toAdd = Uri.parse(url).getQueryParameter("toadd");
                com.elveza.android.lib.router.Router.newBuilder("launcher", "feature")
                        .addParam("toAdd", toAdd)
                        .navigate(AppContextHolder.getContext());
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    Home("dfcft://home", new HomeHandler()),
    HomeKuaiXun("dfcft://home/kuaixun", new HomeHandler()),

    HomePageSelf("dfcft://homepage/self", new HomeHandler()),
    SelfStock("dfcft://selfstock", new RedirectHandler("dfcft://homepage/self/stock")),//自选
    SelfStockInfo("dfcft://selfstock?selfcode=1", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            com.elveza.android.lib.router.Router.newBuilder("market", "selfStockInfo")
                    .navigate(AppContextHolder.getContext());
            return true;
        }
    }),
    ZuHe(new String[]{
            "dfcft://selfstock/zuhe",//组合
            "dfcft://selfstock?selfcode=20000",//组合
    }, new RedirectHandler("dfcft://homepage/self/zuhe")),
    Friends(new String[]{
            "dfcft://selfstock/guyou",//好友
            "dfcft://selfstock?selfcode=30000",//好友
    }, new RedirectHandler("dfcft://homepage/self/guyou")),
    /**
     * The selfstock?index and selfcode forms listed here match only exactly. Other index values
     * fall to SelfStock.
     */
    MyGuba(new String[]{
            "dfcft://myguba",
            "dfcft://selfstock?index=1",
            "dfcft://selfstock?selfcode=10200",
            "dfcft://selfstock?index=10200",
    }, new RouterPageHandler("market", "myGuba")),
    SelfStockRecommend("dfcft://selfstockrecommend", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            com.elveza.android.lib.router.Router.newBuilder("account", "recommendSelfStock")
                    .addParam("dealData", true)
                    .navigate(AppContextHolder.getContext());
            return true;
        }
    }),
    SelfStockSearch("dfcft://selfstocksearch", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            com.elveza.android.lib.router.Router.newBuilder("portfolio", "selfStockSearch")
                    .navigate(AppContextHolder.getContext());
            return true;
        }
    }),
    Search("dfcft://search", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                Bundle bundle = new Bundle();
                String anchor = uri.getQueryParameter("indexname");
                String sonIndex = uri.getQueryParameter("sonindexname");
                String content = uri.getQueryParameter("content");
                String showKeyBoard = uri.getQueryParameter("showkeyboard");
                com.elveza.android.lib.router.Router.RouterBuilder builder = com.elveza.android.lib.router.Router.newBuilder("launcher", "search");
                // Each parameter is optional. A negative result from the parsers, or empty
                // content, omits that router parameter entirely. showKeyBoard is true only for
                // showkeyboard=1.
                int anchorIndex = parseAnchor(anchor);
                if (anchorIndex >= 0) {
                    builder.addParam("anchor", anchorIndex);
                }
                int sonIndexPosition = parseSonIndex(sonIndex);
                if (sonIndexPosition >= 0) {
                    builder.addParam("sonIndex", sonIndexPosition);
                }
                if (!TextUtils.isEmpty(content)) {
                    builder.addParam("content", content);
                }
                builder.addParam("showKeyBoard", "1".equals(showKeyBoard));
                builder.navigate(AppContextHolder.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * 转换为值
         *
         * @return 值 小于0 表示不传此参数
         */
        private int parseAnchor(final String str) {
            // Maps known indexname codes to tab numbers, for example zx gives 4. Any other
            // non-empty text gives 0, and null or empty gives -1, which tells the caller to leave
            // the parameter out.
            int result = -1;
            if (!TextUtils.isEmpty(str)) {
                switch (str) {
                    case "zh":
                        result = 1;
                        break;
                    case "yh":
                        result = 2;
                        break;
                    case "zx":
                        result = 4;
                        break;
                    case "sj":
                        result = 5;
                        break;
                    default:
                        result = 0;
                        break;
                }
            }
            return result;
        }

        /**
         * 转换为值
         *
         * @return 值 小于0 表示不传此参数
         */
        private int parseSonIndex(final String str) {
            // Same scheme for sonindexname: yb gives 3, an unknown non-empty value gives 0, and
            // null or empty gives -1.
            int result = -1;
            if (!TextUtils.isEmpty(str)) {
                switch (str) {
                    case "xw":
                        result = 1;
                        break;
                    case "gg":
                        result = 2;
                        break;
                    case "yb":
                        result = 3;
                        break;
                    case "cfh":
                        result = 4;
                        break;
                    case "gb":
                        result = 5;
                        break;
                    case "wd":
                        result = 6;
                        break;
                    case "hdy":
                        result = 7;
                        break;
                    default:
                        result = 0;
                        break;
                }
            }
            return result;
        }
    }),
    SelfZuHe("dfcft://selfzuhestock", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            com.elveza.android.lib.router.Router.newBuilder("portfolio", "selfZuheStock")
                    .addParam("uid",uid)
                    .navigate(AppContextHolder.getContext());
            // Returns true directly. A missing uid is forwarded as null. HisSelfStock below
            // behaves the same.
            return true;
        }
    }),
    HisSelfStock("dfcft://hisselfstock", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            com.elveza.android.lib.router.Router.newBuilder("guba", "hisSelfStock")
                    .addParam("uid",uid)
                    .navigate(AppContextHolder.getContext());
            return true;
        }
    }),
    PayCenter("dfcft://paycenter", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            String targetUrl = WebpagePayConfig.defaultUrl.get();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String uriEncodedUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriEncodedUrl)) {
                    try {
                        targetUrl = URLDecoder.decode(uriEncodedUrl);
                    } catch (Exception e) {
                        targetUrl = WebpagePayConfig.defaultUrl.get();
                    }
                }
            }
            // The decoded or default URL is rebuilt by H5UrlBuilder, which receives whether
            // WxPayUtil reports pay support for a fresh API instance. The whitelist then checks
            // the rebuilt URL.
            targetUrl = H5UrlBuilder.buildH5Url(targetUrl,true,WxPayUtil.isWxPaySupported(WXAPIFactory.createWXAPI(AppContextHolder.getContext(),null)));
            // 白名单
            if (!UrlWhitelist.isUrlAllowed(targetUrl)) {
                return super.handleUrl(url, extraParams);
            }
            com.elveza.android.lib.router.Router.newBuilder("h5", "pay")
                    .addParam("url", targetUrl)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    TabH5("dfcft://tabH5", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            com.elveza.android.lib.router.Router.RouterBuilder builder = com.elveza.android.lib.router.Router.newBuilder("h5", "tabH5");
            Uri uri = (Uri.parse(url));
            if (uri != null) {
                String link = uri.getQueryParameter("content");
                // param is added only when content is non-empty and decodes. Otherwise the tab
                // page opens without it.
                if (!TextUtils.isEmpty(link))
                    try {
                        link = URLDecoder.decode(link);//解码传入的content参数
                        builder.addParam("param", link);
                    } catch (Exception ignored) {
                    }
            }
            builder.navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    ExchangeList("dfcft://exchangelist", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            String targetUrl = WebpagePayConfig.onlineUrl.get();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String uriEncodedUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriEncodedUrl)) {
                    try {
                        targetUrl = URLDecoder.decode(uriEncodedUrl);
                    } catch (Exception e) {
                        targetUrl = WebpagePayConfig.defaultUrl.get();
                    }
                }
            }
            // Appends a path and the account PI to the target. For example, on Android release 10
            // the URL gains android/10/, then the app name, the version code, and /?pi= with the
            // PI. The whitelist then checks this final string.
            targetUrl += "android/" + Build.VERSION.RELEASE + "/" + AppUtil2.getAppName() + "/" + AppUtil2.getVersionCode() + "/?pi=" + AccountManager.currentAccount.getPI();
            // 白名单
            if (!UrlWhitelist.isUrlAllowed(targetUrl)) {
                return super.handleUrl(url, extraParams);
            }
            com.elveza.android.lib.router.Router.newBuilder("h5", "pay")
                    .addParam("url", targetUrl)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    MyDiscuss("dfcft://mydiscuss", new RouterPageHandler("guba", "myDiscuss")),
    MyCollect("dfcft://mycollect", new RouterPageHandler("guba", "myCollect")),
    DraftBox("dfcft://draftbox", new RouterPageHandler("guba", "draft")),
    ReportSearcher("dfcft://report/reportSearcher", new RouterPageHandler("guba", "reportSearch")),
    MyOwnProfilio("dfcft://myownprofilio", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            // Requires an Activity for the login check. Without an Activity the link is dropped;
            // when the login prompt is shown, the page is not opened.
            if (!(obj instanceof Activity)) {
                return true;
            }
            if (BaseActivity.openLoginDialog((Activity) obj)) {
                return true;
            }
            com.elveza.android.lib.router.Router.newBuilder("portfolio", "userCreatePFList")
                    .addParam("uid", AccountManager.currentAccount.getUID())
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    /**
     * The pattern tel: parses as an opaque URI with an empty scheme-specific part, which
     * getMatchedLevel treats as matching any tel: URL. tel:12345 scores FULL_MATCHED here and the
     * dialer opens with that number.
     */
    Tel("tel:", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = (Uri.parse(url));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    KanPan("dfcft://kanpan", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = (Uri.parse(url));
            int key = 0;
            try {
                // Integer.parseInt(null) also throws NumberFormatException, so both a missing and
                // a non-numeric index give 0.
                key = Integer.parseInt(uri.getQueryParameter("index"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "masterOpinion")
                    .addParam("index", key)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    MyGuFriend("dfcft://mystockfriend", new HomeHandler()),
    RecommendFriend("dfcft://recommendfriend", new RouterPageHandler("guba", "recommendFriends")),
    MyGuFriendPage("dfcft://mystockfriendpage", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            // A missing context drops the link with true. The stored object is cast to Activity
            // for the login check.
            if (obj == null) {
                return true;
            }
            if (BaseActivity.openLoginDialog((Activity) obj)) {
                return true;
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "following")
                    .addParam("uid", AccountManager.currentAccount.getUID())
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    MyFollowing("dfcft://myfollowing", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = (Uri.parse(url));
            int key = 0;
            try {
                // A missing or bad type gives 0, and the error is printed. uid is forwarded as
                // read.
                key = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "myFollowing")
                    .addParam("type", key)
                    .addParam("uid", uri.getQueryParameter("uid"))
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    ThemeBarHome("dfcft://themebarhome", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            String code = "";
            String name = "";
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String codeString = uri.getQueryParameter("code");
                String nameString = uri.getQueryParameter("name");
                if (!TextUtils.isEmpty(codeString))
                    try {
                        code = URLDecoder.decode(codeString);//解码传入的code参数
                    } catch (Exception ignored) {
                    }
                if (!TextUtils.isEmpty(nameString))
                    try {
                        name = URLDecoder.decode(nameString);//解码传入的name参数
                    } catch (Exception ignored) {
                    }
            }
            // This is one of the few handlers that returns false: no non-empty code, or one that
            // failed to decode.
            if (TextUtils.isEmpty(code)) {
                return false;
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "themeBarHome")
                    .addParam("code", code)
                    .addParam("name", name)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    JinRiBiKan("dfcft://todaybignews", new RouterPageHandler("launcher", "todayBigNews")),
    SCAN("dfcft://scan", new RouterPageHandler("launcher", "scanQRCode")),
    CREATEZUHE("dfcft://createzuhe", new RouterPageHandler("portfolio", "createPF")), //create zuhe
    GUBAPOST("dfcft://gubapost", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                obj = AppContextHolder.getContext();
            }
            Uri uri = (Uri.parse(url));
            boolean isFromHome = false;
            if (uri != null) {
                try {
                    // Android's getBooleanQueryParameter treats false and 0, in any case, as false
                    // and any other value as true. isFromHome=yes therefore gives true, and a
                    // missing parameter gives false.
                    isFromHome = uri.getBooleanQueryParameter("isFromHome", false);
                } catch (Exception ignored) {
                }
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "post")
                    .addParam("contentType", 2)
                    .addParam("isFromHome", isFromHome)
                    .addParam("showPostStockDraftLayout", true)
                    .navigate((Context) obj);
            return super.handleUrl(url, extraParams);
        }
    }),
    GUBAPOSTLONG("dfcft://gubapostlong", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                obj = AppContextHolder.getContext();
            }
            com.elveza.android.lib.router.Router.newBuilder("guba", "articlePost")
                    .navigate((Context) obj);
            return super.handleUrl(url, extraParams);
        }
    }),
    POSTDIALOG("dfcft://postdialog", new RouterPageHandler("guba", "postDialog")),
    GBPOSTQA("dfcft://gbpostqa", new RouterPageHandler("guba", "postQA")),
    EmLogin("dfcft://login", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null)
                obj = AppContextHolder.getContext();

            // An already logged-in user gets true with no navigation.
            if (BaseActivity.isLogin()) {
                return true;
            }
            int backFlag = 0;
            String extraScheme = null;
            int requestCode = 0;
            boolean isHaveRecommendStock = false;
            boolean isDisplayLocalHint = false;
            Uri uri = (Uri.parse(url));
            if (uri != null) {
                // All reads share one try block. A non-numeric back_flag such as x throws before
                // extra_scheme and request_code are read, leaving them null and 0, so the plain
                // login route is taken.
                try {
                    String backFlagStr = uri.getQueryParameter("back_flag");
                    backFlag = backFlagStr != null ? Integer.valueOf(backFlagStr) : 0;
                    extraScheme = uri.getQueryParameter("extra_scheme");
                    String requestCodeStr = uri.getQueryParameter("request_code");
                    requestCode = requestCodeStr != null ? Integer.valueOf(requestCodeStr) : 0;
                    isHaveRecommendStock = uri.getBooleanQueryParameter("isHaveRecommendStock", false);
                    isDisplayLocalHint = uri.getBooleanQueryParameter("isDisplayLocalHint", false);
                } catch (Exception ignored) {
                }
            }
            // A login that must return a result needs an Activity to start it. Without one the
            // link is dropped with true.
            if (!TextUtils.isEmpty(extraScheme) && requestCode != 0 && !(obj instanceof Activity)) {
                // 需要返回结果时必须由 Activity 发起
                return true;
            }

            com.elveza.android.lib.router.Router.RouterBuilder builder = com.elveza.android.lib.router.Router.newBuilder("account", "login")
                    .addParam("backFlag", backFlag)
                    .addParam("hasRecommendFlag", isHaveRecommendStock)
                    .addParam("isDisplayLocalHint", isDisplayLocalHint);

            // With both extra_scheme and a non-zero request code, login opens for a result and
            // carries extraUri. Otherwise it opens normally and extra_scheme is not forwarded.
            if (!TextUtils.isEmpty(extraScheme) && requestCode != 0) {
                builder.addParam("extraUri", extraScheme);
                builder.navigate((Activity) obj, requestCode);
            } else {
                builder.navigate((Context) obj);
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    EmPassportLogin("dfcft://passport/auth", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null)
                obj = AppContextHolder.getContext();

            String callback = "";
            try {
                Uri uri = (Uri.parse(url));
                callback = uri.getQueryParameter("callback");
            } catch (Exception ignored) {
            }

            // Always uses backFlag 6 and forwards the callback parameter as extraUri, or an empty
            // string if reading it failed. The login state is not checked first.
            com.elveza.android.lib.router.Router.RouterBuilder builder = com.elveza.android.lib.router.Router.newBuilder("account", "login")
                    .addParam("backFlag", 6)
                    .addParam("extraUri", callback);

            builder.navigate((Context) obj);
            return super.handleUrl(url, extraParams);
        }
    }),
    EmAccountManager("dfcft://accountmanager", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {

            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                obj = AppContextHolder.getContext();
            }

            com.elveza.android.lib.router.Router.newBuilder("account", "manager")
                    .navigate((Context) obj);
            return super.handleUrl(url, extraParams);
        }
    }),
    EmSecurityCenter("dfcft://securitycenter", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {

            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                obj = AppContextHolder.getContext();
            }

            com.elveza.android.lib.router.Router.newBuilder("account", "securityCenter")
                    .navigate((Context) obj);
            return super.handleUrl(url, extraParams);
        }
    }),
    Level2PermissionFailed("dfcft://level2/permission_failed?", new HomeHandler()),
    EmLiveChannel("dfcft://emlive/channel", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Uri uri = Uri.parse(url);
            String channelIdStr = uri.getQueryParameter("channel_id");
            String channelType = uri.getQueryParameter("channel_type");
            int channelId;
            boolean isLive = true;
            // A channel id is required. channel_type must be live or vod, ignoring case, and the
            // id must parse as an int. Each failed check returns true with nothing opened.
            if (TextUtils.isEmpty(channelIdStr)) {
                return true;
            }
            // 类型：live 直播，vod 点播
            if ("live".equalsIgnoreCase(channelType)) {
                isLive = true;
            } else if ("vod".equalsIgnoreCase(channelType)) {
                isLive = false;
            } else {
                return true;
            }

            try {
                channelId = Integer.parseInt(channelIdStr);
            } catch (Throwable e) {
                return true;
            }

            Bundle extra = new Bundle();
            extra.putInt("channelId", channelId);

            boolean finalIsLive = isLive;
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null)
                obj = AppContextHolder.getContext();

            // live opens the liveChannel page and vod the vodChannel page, both from the caller's
            // context when one was given.
            if (finalIsLive) {//直播
                com.elveza.android.lib.router.Router.newBuilder("launcher", "liveChannel")
                        .addParam("channelId", channelId)
                        .navigate((Context) obj);
            } else {//点播
                com.elveza.android.lib.router.Router.newBuilder("launcher", "vodChannel")
                        .addParam("channelId", channelId)
                        .navigate((Context) obj);
            }

            return super.handleUrl(url, extraParams);
        }
    }),
    InvestorChat("dfcft://imessage/chatlist", new ViewIntentHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // Calls the WebViewCallback service with a fixed key. super then also re-fires the URL
            // as an in-package VIEW intent, so both actions run.
            ModuleRouter.getService(WebViewCallback.class).openUrl("dhlcs");
            return super.handleUrl(url, extraParams);
        }
    }),

    EMReactNative("dfcft://emrn", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // RN 跳转
            Uri uri = Uri.parse(url);
            String rnId = uri.getQueryParameter("id");
            if (StringUtil.isNotBlank(rnId)) {
                rnId = URLDecoder.decode(rnId);
            }

            String forwardUrl = uri.getQueryParameter("__emH5ForwardUrl");
            if (StringUtil.isNotBlank(forwardUrl)) {
                forwardUrl = URLDecoder.decode(forwardUrl);
            }

            // The fallback applies only when a forward URL exists, the ABTestSource service is
            // available, and the test rn is disabled for this id. In every other case, including
            // no service, the React Native page opens.
            ABTestSource abTestSource = ModuleRouter.getService(ABTestSource.class);
            if (!CommonUtils.isBlank(forwardUrl)
                    && abTestSource != null
                    && !abTestSource.isEnabled("rn", rnId)) {
                if(forwardUrl.startsWith("http")||forwardUrl.startsWith("https")) {
                    return handle("dfcft://webh5?url=" + Uri.encode(forwardUrl));
                }else{
                    return handle(forwardUrl);
                }
            }

            StringUtils2.openReactNative(rnId,url);

            return super.handleUrl(url, extraParams);
        }
    }),

    RedPacket("dfcft://redpacket", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            // Without a context this returns false, so the caller sees a failure.
            if (obj == null) {
                return false;
            }
            try {
                // A login prompt returns true. A started real-name flow returns false. Only a
                // logged-in, verified user reaches the red packet dialog.
                if (BaseActivity.openLoginDialog((Activity) obj)) {
                    return true;
                }
                if (BindPhoneHelper.startRealNameFlow((Activity) obj,
                        GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(),
                        new BindPhoneHelper.SelfEventListener() {
                            @Override
                            public void dealSelfEvent() {
                            }
                        })) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                String packetId = uri.getQueryParameter("packetId");
                String uId = uri.getQueryParameter("userId");
                String uName = uri.getQueryParameter("userName");
                String chance = uri.getQueryParameter("single");
                ModuleRouter.getService(GubaActionHandler.class)
                        .startRedPacketDialog((Activity) obj, packetId, uId, uName, chance);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

            return super.handleUrl(url, extraParams);
        }
    }),

    VoteDetail("dfcft://votedetail", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                return false;
            }
            try {
                if (BaseActivity.openLoginDialog((Activity) obj)) {
                    return true;
                }
                if (BindPhoneHelper.startRealNameFlow((Activity) obj,
                        GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(),
                        new BindPhoneHelper.SelfEventListener() {
                            @Override
                            public void dealSelfEvent() {
                            }
                        })) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                String postId = uri.getQueryParameter("postId");
                // postId must parse as a long. A missing or non-numeric id throws
                // NumberFormatException, which the catch reports as false.
                ModuleRouter.getService(GubaActionHandler.class)
                        .startVoteDetail((Context) obj, Long.parseLong(postId));
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

            return super.handleUrl(url, extraParams);
        }
    }),

    GuBaPostDialog("dfcft://gubapostdialog", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                return false;
            }

            try {
                Uri uri = Uri.parse(url);
                String params = uri.getQueryParameter("params");
                if (params == null) {
                    return false;
                }
                // params must be JSON such as
                // {"gubaId":"1","gubaName":"n","stockExchangeCode":"c","type":["a","b"]}, which
                // yields the list [a, b]. A missing type array makes optJSONArray return null; the
                // next line then throws, and the handler returns false.
                JSONObject json = new JSONObject(params);
                String id = json.optString("gubaId");
                String name = json.optString("gubaName");
                String code = json.optString("stockExchangeCode");
                JSONArray jsonArray = json.optJSONArray("type");
                List<String> arr = new ArrayList<>(jsonArray.length());
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    arr.add(jsonArray.optString(i));
                }
                ModuleRouter.getService(GubaActionHandler.class)
                        .openGuBaPostPopWindow((Activity) obj, id, name, code, arr);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            return super.handleUrl(url, extraParams);
        }
    }),
    AppealDialog("dfcft://userappeal", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                return false;
            }

            try {
                Uri uri = Uri.parse(url);
                String appealState = uri.getQueryParameter("userAppealState");
                String appealTime = uri.getQueryParameter("userAppealTime");
                // userAppealState must parse as an int, or the catch returns false. userAppealTime
                // is passed as read.
                int state = Integer.parseInt(appealState);
                ModuleRouter.getService(GubaActionHandler.class)
                        .startAppealDialog((Activity) obj, state, appealTime);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

            return super.handleUrl(url, extraParams);
        }
    }),

    Attachment("dfcft://attachment", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                // The download URL and MIME type are forwarded as read. Only an exception while
                // parsing or routing yields false.
                com.elveza.android.lib.router.Router.newBuilder("guba", "attachment")
                        .addParam("downloadUrl", uri.getQueryParameter("download_url"))
                        .addParam("mimeType", uri.getQueryParameter("mime_type"))
                        .navigate(AppContextHolder.getContext());
            } catch (Throwable e) {
                return false;
            }

            return super.handleUrl(url, extraParams);
        }
    }),

    //用户勋章列表
    UserMedalList("dfcft://usermedallist", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                com.elveza.android.lib.router.Router.newBuilder("guba", "userMedalList")
                        .addParam("uid", uri.getQueryParameter("uid"))
                        .navigate(AppContextHolder.getContext());
            } catch (Throwable e) {
                return false;
            }

            return super.handleUrl(url, extraParams);
        }
    }),
    //勋章详情
    MedalDetail("dfcft://medalDetail", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            try {
                Uri uri = Uri.parse(url);
                com.elveza.android.lib.router.Router.newBuilder("guba", "medalDetail")
                        .addParam("type", uri.getQueryParameter("type"))
                        .addParam("mi_ids", uri.getQueryParameter("mi_ids"))
                        .navigate(AppContextHolder.getContext());
            } catch (Throwable e) {
                return false;
            }

            return super.handleUrl(url, extraParams);
        }
    }),

    Empower("empower://qr", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // Scheme empower rather than dfcft. The whole incoming URL is forwarded unchanged to
            // the hybrid page.
            com.elveza.android.lib.router.Router.newBuilder("hybrid", "empowerQr")
                    .addParam("url", url)
                    .navigate(AppContextHolder.getContext());
            return super.handleUrl(url, extraParams);
        }
    }),
    Router("dfcft://router", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            Object obj = extraParams.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (obj == null) {
                obj = AppContextHolder.getContext();
            }
            // The router builds the target from the URL itself. Its navigate result is returned
            // directly, so this handler can report false.
            return com.elveza.android.lib.router.Router.newBuilderByUrl(url)
                    .navigate((Context) obj);
        }
    }),
    /**
     * Both cloud sync entries go through LoginRequiredHandler, so they open only for a logged-in
     * user or after a successful login.
     */
    CloudSync("dfcft://cloudsync", new LoginRequiredHandler()),
    CloudSyncRecovery("dfcft://cloudsyncrecovery", new LoginRequiredHandler());

    /**
     * The patterns this constant answers to. Index 0 is the one returned by getUrlPattern().
     */
    private final String[] urlPatterns;
    /**
     * Never null: both constructors replace a null handler with a no-op that returns true.
     */
    private final UrlHandler handler;

    /**
     * Scores used only for comparison, higher being better: FULL 10, PATH 6, PATH_HEAD 4,
     * AUTHORITY 2, NOT_MATCHED -1. PATH_HEAD is declared after PATH but ranks below it by value.
     */
    public static int URL_MATCH_LEVEL_NOT_MATCHED = -1;//完全不匹配
    public static int URL_MATCH_LEVEL_SCHEME_MATCHED = 0;//协议匹配

    public static int URL_MATCH_LEVEL_AUTHORITY_MATCHED = 2;//主机匹配
    public static int URL_MATCH_LEVEL_PATH_MATCHED = 6;//路径匹配
    public static int URL_MATCH_LEVEL_PATH_HEAD_MATCHED = 4;//路径头部匹配
    public static int URL_MATCH_LEVEL_FULL_MATCHED = 10;//完全匹配

    CustomURL(String urlPattern, UrlHandler handler) {
        this.urlPatterns = new String[]{urlPattern};
        this.handler = handler == null ? new UrlHandler() {
        } : handler;
    }

    CustomURL(String[] urlPatterns, UrlHandler handler) {
        this.urlPatterns = urlPatterns;
        this.handler = handler == null ? new UrlHandler() {
        } : handler;
    }

    public String getUrlPattern() {
        // Requires at least one pattern. On an empty array, such as QuoteCommodity's, index 0 is
        // out of bounds.
        return this.urlPatterns[0];
    }

    public String getUrlPattern(int idx) {
        return this.urlPatterns[idx];
    }

    public String[] getUrlPatterns() {
        return urlPatterns;
    }

    public UrlHandler getHandler() {
        return handler;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String urlPattern : urlPatterns) {
            sb.append(urlPattern).append(",");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * 是否应当被以dfcft scheme定义的action处理
     *
     * @param url 被检查的url
     */
    public static boolean canHandle(String url) {
        return getMatchedCustomURL(url) != null;
    }

    public static boolean handle(String url) {
        // Runs without an interceptor, so handlers get an empty HandleContext and any
        // Activity-dependent branches fall back or stop.
        return handle(url, null);
    }

    /**
     * 处理dfcft scheme定义的action，urlInterceptor 返回 true 时不再执行默认的 handler
     */
    public static boolean handle(String url, UrlInterceptor urlInterceptor) {
        Log.e("CustomURL", "handle url=" + url);
        if (url == null) {
            return false;
        }
        // Trimming here and again in getMatchedCustomURL lets links with stray spaces still match.
        url = url.trim();

        // Tracking runs before matching, so URLs that no constant handles are reported too.
        TrackUrlUtil.trackUrl(url);

        CustomURL customURL = getMatchedCustomURL(url);
        if (customURL == null) {
            return false;
        }
        // The same HandleContext goes to the interceptor and then to the handler. The interceptor
        // is therefore the place to put CONTEXT_KEY_ACTIVITY_INSTANCE before a handler reads it.
        HandleContext params = new HandleContext();
        if (urlInterceptor != null && urlInterceptor.onHandle(customURL, url, params)) {//回调
            return true;
        }
        // The handler's return value becomes the result of handle(). Most handlers return true
        // from their base class even when they opened nothing.
        return customURL.handler.handleUrl(url, params);
    }

    /**
     * 返回url匹配的action
     */
    public static CustomURL getMatchedCustomURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        CustomURL result = null;
        int level = URL_MATCH_LEVEL_NOT_MATCHED;
        // Scores every constant; there is no early exit on a FULL match. With equal scores the
        // earlier constant is kept.
        for (CustomURL ca : CustomURL.values()) {
            String[] patterns = ca.getUrlPatterns();
            int tmpLevel = getMatchedLevel(patterns, url);
            if (tmpLevel > level) {
                level = tmpLevel;
                result = ca;
            }
        }
        return result;
    }

    private static int getMatchedLevel(String[] patterns, String url) {
        // A constant without patterns, or an empty URL, cannot match. Otherwise the best score
        // among the patterns counts.
        if (patterns == null || patterns.length == 0 || TextUtils.isEmpty(url)) return URL_MATCH_LEVEL_NOT_MATCHED;
        int level = URL_MATCH_LEVEL_NOT_MATCHED;
        for (String pattern : patterns) {
            int tmpLevel = getMatchedLevel(pattern, url);
            if (tmpLevel > level) {
                level = tmpLevel;
            }
        }
        return level;
    }

    private static int getMatchedLevel(String pattern, String url) {
        try {
            Uri patternUri = Uri.parse(pattern);
            Uri uri = Uri.parse(url);
            // Scheme comparison is case-sensitive. A URL without a scheme gives null here and is
            // not matched.
            if (!patternUri.getScheme().equals(uri.getScheme())) {
                return URL_MATCH_LEVEL_NOT_MATCHED;
            }
            //不透明URL，如: dfpt:root, http:www.baidu.com
            if (patternUri.isOpaque()) {
                // For opaque patterns such as tel:, an empty scheme-specific part matches any URL
                // of that scheme. A non-empty one must equal the URL's part exactly.
                if (patternUri.getSchemeSpecificPart().equals("")
                        || patternUri.getSchemeSpecificPart().equals(uri.getSchemeSpecificPart())) {
                    return URL_MATCH_LEVEL_FULL_MATCHED;
                } else {
                    return URL_MATCH_LEVEL_NOT_MATCHED;
                }
            }
            //分层URL，如: dfcft://target/search?u=1
            if (patternUri.equals(uri)) {
                return URL_MATCH_LEVEL_FULL_MATCHED;
            }

            //主机与路径比较时忽略大小写
            if (patternUri.getAuthority().equalsIgnoreCase(uri.getAuthority())
                    && patternUri.getPath().equalsIgnoreCase(uri.getPath())) {
                return URL_MATCH_LEVEL_PATH_MATCHED;
            } else if (patternUri.getAuthority().equalsIgnoreCase(uri.getAuthority())
                    && matchPathHead(patternUri, uri)) {
                // Same authority and same first path segment. For example, pattern .../hq/bk and
                // URL .../hq/foo share hq.
                return URL_MATCH_LEVEL_PATH_HEAD_MATCHED;
            } else if (patternUri.getAuthority().equalsIgnoreCase(uri.getAuthority())) {
                return URL_MATCH_LEVEL_AUTHORITY_MATCHED;
            } else {
                return URL_MATCH_LEVEL_NOT_MATCHED;
            }

        } catch (Exception e) {
            // Any exception while parsing or comparing counts as no match.
            e.printStackTrace();
        }

        return URL_MATCH_LEVEL_NOT_MATCHED;

    }

    /**
     * Called with the pattern as target and the URL as template. Only the first segments are
     * compared, ignoring case; both must be non-blank, and a URL or pattern without path segments
     * never matches here.
     */
    private static boolean matchPathHead(Uri target, Uri template) {
        if (target == null || template == null) {
            return false;
        }
        List<String> targetPathSegments = target.getPathSegments();
        List<String> templatePathSegments = template.getPathSegments();
        if (targetPathSegments == null
                || targetPathSegments.size() == 0
                || templatePathSegments == null
                || templatePathSegments.size() == 0) {
            return false;
        }
        String targetFirstPathSegment = targetPathSegments.get(0);
        String templateFirstPathSegment = templatePathSegments.get(0);
        return StringUtil.isNotBlank(targetFirstPathSegment)
                && StringUtil.isNotBlank(templateFirstPathSegment)
                && targetFirstPathSegment.equalsIgnoreCase(templateFirstPathSegment);
    }

    /**
     * Runs before the matched handler; returning true stops handling and makes handle() return
     * true.
     */
    public interface UrlInterceptor {
        /**
         * 回调方法
         *
         * @return true表示已处理，不再执行默认的action handler；false继续执行默认的action handler
         */
        boolean onHandle(CustomURL customURL, String url, HandleContext params);
    }

    /**
     * 回传参数
     */
    public static class HandleContext {

        /**
         * Holds per-call values for handlers, chiefly the key CONTEXT_KEY_ACTIVITY_INSTANCE read
         * by handlers that need an Activity.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public <T> T get(String key) {
            // The cast is unchecked, so a stored value of the wrong type fails only where the
            // caller uses it.
            return (T) params.get(key);
        }

        public HandleContext put(String key, Object value) {
            // Returns this so several puts can be chained.
            this.params.put(key, value);
            return this;
        }
    }

    /**
     * 具体的scheme规则对应handler定义
     */
    public static abstract class UrlHandler {

        /**
         * The private constructor limits subclasses to classes inside this enum, including the
         * anonymous handlers of the constants.
         */
        private UrlHandler() {
        }

        /**
         * 路由完毕回调
         *
         * @return true表示符合该规则的Action已经正常完毕， false表示异常
         */
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // The default reports success and does nothing else. Most handlers end with this call,
            // so they return true even when they skipped navigation.
            return true;
        }

        final static void startIntent(@NonNull Intent intent) {
            startIntentFrom(null, intent);
        }

        final static void startIntentFrom(Context context, @NonNull Intent intent) {
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK is added on every start, because the application context
                // used as the fallback cannot start an activity without it. A null intent, such as
                // a missing launch intent, is ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context == null) {
                    context = AppContextHolder.getContext();
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 重定向到另一个 CustomURL 处理
     */
    public static class RedirectHandler extends UrlHandler {

        private final String url;

        public String getUrl() {
            return url;
        }

        public RedirectHandler(String rediretUrl) {
            this.url = rediretUrl;
        }

        @Override
        protected boolean handleUrl(String url, HandleContext extraParams) {
            // Discards the incoming URL and context and runs the full handle() pipeline on the
            // fixed URL. The target is tracked and matched again, with no interceptor and an empty
            // context.
            return handle(this.url);
        }
    }

    /**
     * 跳转至首页，并带上当前url
     */
    public static class HomeHandler extends UrlHandler {

        @Override
        protected boolean handleUrl(final String url, HandleContext extraParams) {
            return openHome(url);
        }

        static boolean openHome(String url) {//打开 首页
            // Opens the launcher home with the original URL as customUrl, which is also how
            // NewsTopic and NewsDetail fall back to the news home.
            com.elveza.android.lib.router.Router.newBuilder("launcher", "home")
                    .addParam("customUrl", url)
                    .navigate(AppContextHolder.getContext());
            return true;
        }
    }

    /**
     * 交给与指定 pattern 匹配的 CustomURL 的 handler 处理
     */
    public static class MatchRedirectHandler extends UrlHandler {

        private final String pattern;

        public MatchRedirectHandler(String urlPattern) {
            this.pattern = urlPattern;
        }

        @Override
        protected boolean handleUrl(final String url, HandleContext extraParams) {
            // The pattern is matched again on each call. If no constant matches it, this returns
            // true without doing anything. Otherwise that constant's handler receives the original
            // URL and context.
            CustomURL matchCustomUrl = getMatchedCustomURL(pattern);
            return matchCustomUrl == null || matchCustomUrl.handler.handleUrl(url, extraParams);
        }

    }

    /**
     * 简单Intent跳转规则
     */
    public static class ViewIntentHandler extends UrlHandler {

        @Override
        protected boolean handleUrl(final String url, HandleContext extraParams) {
            // Re-fires the URL as an ACTION_VIEW intent limited to this app's package, and reports
            // true.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return true;
        }
    }

    /**
     * 直接跳转到指定 Router 页面
     */
    public static class RouterPageHandler extends UrlHandler {

        private final String module;
        private final String router;

        public RouterPageHandler(String module, String router) {
            this.module = module;
            this.router = router;
        }

        @Override
        protected boolean handleUrl(final String url, HandleContext extraParams) {
            // The URL and its query are ignored; the same module and route open every time.
            com.elveza.android.lib.router.Router.newBuilder(module, router)
                    .navigate(AppContextHolder.getContext());
            return true;
        }
    }

    /**
     * 需要登录后才能打开的 URL，未登录时先跳转登录，登录成功后再打开
     */
    public static class LoginRequiredHandler extends UrlHandler {

        @Override
        protected boolean handleUrl(final String url, HandleContext extraParams) {
            // When logged out, a toast is shown and login opens with this URL as extraUri and a
            // callback. After a successful login the callback fires the same in-package VIEW
            // intent that a logged-in user gets directly below.
            if (!BaseActivity.isLogin()) {
                EMToast.show("您尚未登录,请登录后使用", Gravity.CENTER, 0, 0);
                com.elveza.android.lib.router.Router.newBuilder("account", "login")
                        .addParam("extraUri", url)
                        .addParam("callback", new RouteCallback() {
                            @Override
                            public void callBack(Bundle bundle) {
                                // The page opens only when the callback bundle carries
                                // isLogin=true. A null bundle or a cancelled login opens nothing.
                                if (bundle != null && bundle.getBoolean("isLogin")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.setPackage(AppContextHolder.getContext().getPackageName());
                                    startIntent(intent);
                                }
                            }
                        })
                        .navigate(AppContextHolder.getContext());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(AppContextHolder.getContext().getPackageName());
                startIntent(intent);
            }
            // Returns true in both branches, so a login still in progress also counts as handled.
            return true;
        }
    }

}
