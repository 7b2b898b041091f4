/*
 * Static helpers that open stock-pick pages and related pages. Most build an explicit Intent, add
 * extras under fixed keys and call startActivity on the given context. Pages outside this package
 * are targeted by class name string, through the router, through the H5 host service or through a
 * CustomURL scheme. handleHomePageJump chooses between an app link, a web link and a toast for a
 * home-page element. Several methods add FLAG_ACTIVITY_NEW_TASK and others do not, so the kind of
 * context a caller passes matters.
 */
package com.elveza.android.stockpick.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stockpick.activity.ConvertibleBondListActivity;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.DeepestThemeNewsListActivity;
import com.elveza.android.stockpick.activity.FormTrendActivity;
import com.elveza.android.stockpick.activity.LimitUpExposeActivity;
import com.elveza.android.stockpick.activity.LimitUpMonitorActivity;
import com.elveza.android.stockpick.activity.LimitUpRegularsActivity;
import com.elveza.android.stockpick.activity.LimitUpSprintActivity;
import com.elveza.android.stockpick.activity.QualityGeneActivity;
import com.elveza.android.stockpick.activity.RelevantNewsListActivity;
import com.elveza.android.stockpick.activity.RelevantStockListActivity;
import com.elveza.android.stockpick.activity.SmartStareActivity;
import com.elveza.android.stockpick.activity.StkPickHKActiveDealListActivity;
import com.elveza.android.stockpick.activity.StkPickHKListActivity;
import com.elveza.android.stockpick.activity.ThemeListActivity;
import com.elveza.android.stockpick.activity.TopThemeDetailActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;

/**
 * 荐股包内部导航器。
 * <p>
 * 封装页面跳转、H5 页面打开、URL 协议调用等导航行为。
 */
public final class StockPickNavigator {
    /**
     * 打开登录页
     *
     * @param context 上下文
     */
    public static void openLoginPage(Context context) {
        // Opens login through the router with module "account" and path "login", not through an
        // Intent.
        Router.newBuilder("account", "login").navigate(context);
    }

    /**
     * 处理首页跳转
     * <p>
     * 首页元素可以定义跳转到 App 或 H5 的页面，该方法统一处理相关的跳转。
     *
     * @param context  上下文
     * @param data 首页数据
     */
    public static void handleHomePageJump(final Context context, View view, HomePageData data) {
        // Null data is ignored silently: no tracking, no jump and no toast.
        if (data == null) {
            return;
        }

        // 埋点
        if (!TextUtils.isEmpty(data.getLogeventStr())) {
            // The tracking event fires before any jump, so it is recorded even when the element
            // ends in the missing-config toast.
            Tracking.newEvent(data.getLogeventStr(), view).track();
        }

        // 优先处理 App 跳转链接
        String jumpAppUrl = data.getJumpAppUrl();
        // The app link wins only when it is non-blank and CustomURL accepts it; otherwise the web
        // link is tried.
        if (StringUtil.isNotBlank(jumpAppUrl) && CustomURL.canHandle(jumpAppUrl)) {
            CustomURL.handle(jumpAppUrl, new CustomURL.UrlInterceptor() {
                @Override
                public boolean onHandle(CustomURL customURL, String url, CustomURL.HandleContext handleContext) {
                    // 透传当前上下文
                    handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                    return false;
                }
            });
            return;
        }

        // 跳内部 H5
        String jumpWebUrl = data.getJumpWebUrl();
        if (StringUtil.isNotBlank(jumpWebUrl)) {
            openH5Page(context, jumpWebUrl);
            return;
        }

        // Reached only when the app link is blank or cannot be handled and the web link is blank.
        EMToast.show("跳转配置信息缺失");
    }

    /**
     * 打开 H5 页面
     *
     * @param context 上下文
     * @param url     H5 URL
     */
    public static void openH5Page(Context context, String url) {
        // The Intent comes from the H5Host service found through ModuleRouter, and the page
        // address goes in the "url" extra.
        context.startActivity(
                ModuleRouter.getService(H5Host.class)
                        .createIntent(context)
                        .putExtra("url", url)
        );
    }

    /**
     * 打开主题详情（通过 URL 协议）
     *
     * @param themeCode      主题页面 CODE
     * @param themeName      主题名称
     * @param parentThemeName 父主题名称
     */
    public static void openThemeDetailScheme(String themeCode, String themeName, String parentThemeName) {
        // themeCode is appended as given, while the two names are URL-encoded first. A name whose
        // encoding is blank drops its parameter, so a blank themeName and a parent name "X" give
        // "…&themeCode=<code>&parentName=X".
        StringBuilder builder = new StringBuilder();
        builder.append("dfcft://emrn?id=Investment&page=ThemeDetail");
        builder.append("&themeCode=");
        builder.append(themeCode);

        String themeNameEncode = AccountLoginHelper.urlEncode(themeName);
        if (StringUtil.isNotBlank(themeNameEncode)) {
            builder.append("&themeName=");
            builder.append(themeNameEncode);
        }

        String parentThemeNameEncode = AccountLoginHelper.urlEncode(parentThemeName);
        if (StringUtil.isNotBlank(parentThemeNameEncode)) {
            builder.append("&parentName=");
            builder.append(parentThemeNameEncode);
        }

        // The URL goes to CustomURL with no interceptor, so unlike handleHomePageJump no context
        // is passed along.
        CustomURL.handle(builder.toString());
    }

    /**
     * 打开主题详情
     *
     * @param context Fragment activity
     * @param topTheme true: 最顶层主题 false: 最底层主题
     * @param themeId theme ID
     * @param themeName theme name
     * @param parentThemeName parent theme name
     */
    public static void openThemeDetail(
            Context context, boolean topTheme, String themeId, String themeName, String parentThemeName) {
        // A top theme opens with only its id; the name arguments are used only for the deepest
        // theme page.
        if (topTheme) {
            openTopThemeDetail(context, themeId);
        } else {
            openDeepestThemeDetail(context, themeId, themeName, parentThemeName);
        }
    }

    /**
     * 打开（最底层）主题详情
     *
     * @param context         Fragment activity
     * @param themeId         主题 ID
     * @param themeName       主题名称
     * @param parentThemeName 父主题名称
     */
    public static void openDeepestThemeDetail(
            Context context, String themeId, String themeName, String parentThemeName) {
        // All three values go in as string extras; null names are still put in under their keys.
        Intent intent = new Intent(context, DeepestThemeDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_name", themeName);
        intent.putExtra("parent_theme_name", parentThemeName);
        context.startActivity(intent);
    }

    /**
     * 打开（最顶层）主题详情
     *
     * @param context Activity
     * @param themeId 主题 ID
     */
    public static void openTopThemeDetail(Context context, String themeId) {
        Intent intent = new Intent(context, TopThemeDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        context.startActivity(intent);
    }

    /**
     * 打开最顶层主题列表
     *
     * @param context Activity
     */
    public static void openThemeList(Context context) {
        Intent intent = new Intent(context, ThemeListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开资讯详情
     *
     * @param context Activity
     * @param newsId  资讯 ID
     */
    public static void openNewsDetail(Context context, String newsId) {
        // Targets the news page by class name. If that class is not in the app, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.news.activity.NewsDetailActivity");
        intent.putExtra("news_id", newsId);
        intent.putExtra("news_type", "1");
        intent.putExtra("isOfflineRead", false);
        context.startActivity(intent);
    }

    /**
     * 打开相关资讯列表
     *
     * @param context         Activity
     * @param title           标题
     * @param categoryCodes 主题分类编码
     */
    public static void openRelevantNewsList(Context context, String title, String categoryCodes) {
        // Uses the same extra keys as openRelevantStockList; the two methods differ only in the
        // target activity.
        Intent intent = new Intent(context, RelevantNewsListActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_category_codes", categoryCodes);
        context.startActivity(intent);
    }

    /**
     * 打开相关股票列表
     *
     * @param context        Activity
     * @param title          标题
     * @param categoryCodes 主题分类编码
     */
    public static void openRelevantStockList(Context context, String title, String categoryCodes) {
        Intent intent = new Intent(context, RelevantStockListActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_category_codes", categoryCodes);
        context.startActivity(intent);
    }

    /**
     * 打开（最底层）主题相关资讯列表
     *
     * @param context      Activity
     * @param title        标题
     * @param categoryCode 主题分类编码
     */
    public static void openDeepestThemeNewsList(Context context, String title, String categoryCode) {
        // Unlike the two list methods above, the code goes under the singular key
        // "arg_category_code".
        Intent intent = new Intent(context, DeepestThemeNewsListActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_category_code", categoryCode);
        context.startActivity(intent);
    }

    /**
     * 打开质量基因页面
     *
     * @param context Activity
     * @param date    日期
     */
    public static void openQualityGene(Context context, String date) {
        Intent intent = new Intent(context, QualityGeneActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    /**
     * 打开涨停监控页面
     *
     * @param context     上下文
     * @param date        日期
     * @param monitorType 监控类型
     */
    public static void openLimitUpMonitor(Context context, String date, int monitorType) {
        // monitorType goes in as an int extra next to the date string.
        Intent intent = new Intent(context, LimitUpMonitorActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("monitor_type", monitorType);
        context.startActivity(intent);
    }

    /**
     * 打开冲刺中页面
     *
     * @param context 上下文
     * @param date    日期
     */
    public static void openLimitUpSprint(Context context, String date) {
        Intent intent = new Intent(context, LimitUpSprintActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    /**
     * 打开涨停常客页面
     *
     * @param context 上下文
     * @param date    日期
     */
    public static void openLimitUpRegulars(Context context, String date) {
        Intent intent = new Intent(context, LimitUpRegularsActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    /**
     * 打开个股页面
     *
     * @param context   上下文
     * @param stockCode 股票代码
     * @param stockName 股票名称
     */
    public static void openStockPage(Context context, String stockCode, String stockName) {
        Stock stock = new Stock(stockCode, stockName);
        // The cast to Serializable selects the Serializable overload of putExtra; this path also
        // sets the fromGuba flag.
        context.startActivity(new Intent()
                .setClassName(context, "com.elveza.android.activity.StockActivity")
                .putExtra("stock", (Serializable) stock)
                .putExtra("fromGuba", true));
    }

    /**
     * 打开个股页面
     *
     * @param context   上下文
     * @param nearManager 附近股票
     * @param stock     需要打开的股票
     */
    public static void openStockPageWithNearList(Context context, NearStockManager nearManager, Stock stock) {
        // Puts the stock and its neighbour list into one Bundle and, unlike openStockPage, sets no
        // fromGuba extra.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearManager);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开涨停揭密页面
     *
     * @param context 上下文
     */
    public static void openLimitUpExpose(Context context) {
        // The Intent comes from the activity's own factory, so any extras it needs are set there.
        context.startActivity(LimitUpExposeActivity.createIntent(context));
    }

    /**
     * 打开智能盯盘页面
     *
     * @param context    上下文
     * @param sectionPos 定位锚点
     */
    public static void openSmartStare(Context context, int sectionPos) {
        Intent intent = new Intent();
        intent.setClass(context, SmartStareActivity.class);
        intent.putExtra("arg_smart_stare_anchor", sectionPos);
        // FLAG_ACTIVITY_NEW_TASK lets this page be started from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开港股选股列表页面
     *
     * @param context   上下文
     * @param pageType 页面类型
     */
    public static void openStkPickHKList(Context context, int pageType) {
        Intent intent = new Intent(context, StkPickHKListActivity.class);
        // Page type goes in as an int extra; the new-task flag works as in openSmartStare.
        intent.putExtra("arg_stock_pick_hk_page_type", pageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开港股活跃成交列表页面
     *
     * @param context 上下文
     */
    public static void openHKActiveDealList(Context context) {
        Intent intent = new Intent(context, StkPickHKActiveDealListActivity.class);
        // Sets no extras, only the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开可转债列表页面
     *
     * @param context 上下文
     */
    public static void openConvertibleBondList(Context context) {
        Intent intent = new Intent(context, ConvertibleBondListActivity.class);
        // Sets no extras, only the new-task flag, the same as openHKActiveDealList.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开形态趋势页面
     *
     * @param context  上下文
     * @param pageType 页面类型
     */
    public static void openFormTrend(Context context, int pageType) {
        Intent intent = new Intent(context, FormTrendActivity.class);
        // Page type goes in as an int extra, with the same new-task flag as the other list pages.
        intent.putExtra("arg_form_trend_page_type", pageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
