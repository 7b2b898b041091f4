/*
 * Builds a catalog of configuration items, grouped under category labels, once when the class is
 * initialized. The static block pairs each category label with the name of a class that holds its
 * items. registerConfigClass loads that class by reflection and selects its public static fields
 * whose declared type has a class named with "ConfigurableItem" in its hierarchy. It checks each
 * item and files it into categoryConfigs. registeredNames is shared by every call, so item names
 * must be unique across all categories, not just within one category. A failed item check aborts
 * initialization, while a missing class is only logged and skipped.
 */
package com.elveza.android.config;

import com.elveza.config.base.ConfigurableItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigRegistry {
    /**
     * Maps a category label to the set of items registered under it; sets are created lazily by
     * addToCategory, and as a HashMap it does not keep the registration order of categories.
     */
    public static final Map<String, Set<Object>> categoryConfigs = new HashMap<String, Set<Object>>();
    /**
     * Every item name seen so far across all categories, used by checkAndRegisterName to reject
     * duplicates; it is filled only during static initialization.
     */
    private static final Set<String> registeredNames = new HashSet<String>();

    static {
        // Calls run top to bottom, so when two classes declare an item with the same name, the
        // later registration is the one that throws; a thrown RuntimeException escapes this block
        // and surfaces as ExceptionInInitializerError the first time ConfigRegistry is used.
        registerConfigClass("ABTest配置", "com.elveza.config.ABTestConfig");
        registerConfigClass("账户配置", "com.elveza.config.AccountConfig");
        registerConfigClass("广告", "com.elveza.config.ADConfig");
        registerConfigClass("Config总配置", "com.elveza.config.AllAppConfig");
        registerConfigClass("分析和日志", "com.elveza.config.AnalysisConfig");
        registerConfigClass("东财版本声明相关H5地址", "com.elveza.config.AnnounceConfig");
        registerConfigClass("防止界面劫持配置", "com.elveza.config.AntiHijackConfig");
        registerConfigClass("应用配置", "com.elveza.config.AppConfig");
        registerConfigClass("资讯-正文相关配置(资讯、财富号、股吧、问答)", "com.elveza.config.ArticleConfig");
        registerConfigClass("看涨看跌相关接口配置", "com.elveza.config.BullishBearishConfig");
        registerConfigClass("资讯-财富号相关配置", "com.elveza.config.CFHConfig");
        registerConfigClass("云备份相关配置", "com.elveza.config.CloudSyncConfig");
        registerConfigClass("大赛组合", "com.elveza.config.ContestPfConfig");
        registerConfigClass("资讯首页-数据挖掘", "com.elveza.config.DataMiningConfig");
        registerConfigClass("成本线买卖点配置", "com.elveza.config.DealInfoConfig");
        registerConfigClass("DK接口配置", "com.elveza.config.DkConfig");
        registerConfigClass("斗股相关配置", "com.elveza.config.DouGuConfig");
        registerConfigClass("表情包配置", "com.elveza.config.EmojiConfig");
        registerConfigClass("安卓设备唯一码SDK开关", "com.elveza.config.EmSEConfig");
        registerConfigClass("F10网页地址", "com.elveza.config.F10Config");
        registerConfigClass("H5落地相关配置", "com.elveza.config.FallgroundConfig");
        registerConfigClass("反馈相关地址配置", "com.elveza.config.FeedbackConfig");
        registerConfigClass("行情FileSum日志", "com.elveza.config.FileSumLogConfig");
        registerConfigClass("大盘异动相关", "com.elveza.config.FluctuationConfig");
        registerConfigClass("Flutter相关配置", "com.elveza.config.FlutterConfig");
        registerConfigClass("基金交易", "com.elveza.config.FoundTradeConfig");
        registerConfigClass("个股列表第一页数量配置", "com.elveza.config.GeGuFirstPageSizeConfig");
        registerConfigClass("港美新股ipo", "com.elveza.config.GMHKIpoConfig");
        registerConfigClass("资讯首页-股民学校", "com.elveza.config.GmxxConfig");
        registerConfigClass("组合搜索", "com.elveza.config.GroupSearchConfig");
        registerConfigClass("股吧配置", "com.elveza.config.GubaConfig");
        registerConfigClass("股吧发帖转网站码表", "com.elveza.config.GubaPostTransConfig");
        registerConfigClass("H5相关配置", "com.elveza.config.H5Config");
        registerConfigClass("行情-港股签相关地址", "com.elveza.config.HKQuotaConfig");
        registerConfigClass("日内高低点接口配置", "com.elveza.config.HLDotInDayConfig");
        registerConfigClass("首页配置", "com.elveza.config.HomeConfig");
        registerConfigClass("图片编辑器配置", "com.elveza.config.ImageEditorConfig");
        registerConfigClass("弹幕IM配置", "com.elveza.config.IMBulletConfig");
        registerConfigClass("IM配置", "com.elveza.config.ImConfig");
        registerConfigClass("指数估值", "com.elveza.config.IndexEstimationConfig");
        registerConfigClass("新股ipo", "com.elveza.config.IpoConfig");
        registerConfigClass("IPv6相关配置", "com.elveza.config.IPv6Config");
        registerConfigClass("今日必看URL配置", "com.elveza.config.JRBKConfig");
        registerConfigClass("举报配置", "com.elveza.config.JuBaoConfig");
        registerConfigClass("股票相关配置", "com.elveza.config.KLineDrawingConfig");
        registerConfigClass("L2相关的配置", "com.elveza.config.L2Config");
        registerConfigClass("标签弹窗数据配置-融资融券、沪深港通", "com.elveza.config.LabelPopDataConfig");
        registerConfigClass("点赞特效配置", "com.elveza.config.LikeConfig");
        registerConfigClass("涨停专题", "com.elveza.config.LimitUpConfig");
        registerConfigClass("#权限测试-仅开发人员局域网", "com.elveza.config.LocalPermissionTestModeConfig");
        registerConfigClass("日志打捞配置", "com.elveza.config.LogSalvageConfig");
        registerConfigClass("行情服务器手动配置", "com.elveza.config.ManualServerListConfig");
        registerConfigClass("Market相关地址", "com.elveza.config.MarketConfig");
        registerConfigClass("应用市场评价配置", "com.elveza.config.MarketStarConfig");
        registerConfigClass("'我'配置", "com.elveza.config.MeConfig");
        registerConfigClass("勋章配置", "com.elveza.config.MedalConfig");
        registerConfigClass("资讯首页-我的消息", "com.elveza.config.MessageConfig");
        registerConfigClass("角标消息", "com.elveza.config.MessageFlagConfig");
        registerConfigClass("中台接口地址配置", "com.elveza.config.MiddlewareConfig");
        registerConfigClass("买卖点，成本线配置", "com.elveza.config.MmdCbxConfig");
        registerConfigClass("消息中心", "com.elveza.config.MsgCenterConfig");
        registerConfigClass("安安卓native崩溃日志抓取开关", "com.elveza.config.NativeCrashConfig");
        registerConfigClass("资讯-新闻资讯配置", "com.elveza.config.NewsConfig");
        registerConfigClass("九宫格提示栏相关配置", "com.elveza.config.NineBlockBoxNavConfig");
        registerConfigClass("推送通知相关配置", "com.elveza.config.NotificationConfig");
        registerConfigClass("场外基金相关配置", "com.elveza.config.OtcFundConfig");
        registerConfigClass("支付相关相关配置", "com.elveza.config.PayConfig");
        registerConfigClass("模拟组合", "com.elveza.config.PortfolioConfig");
        registerConfigClass("行情服务器优先列表配置", "com.elveza.config.PriorityServerListConfig");
        registerConfigClass("特权中心", "com.elveza.config.PrivilegeConfig");
        registerConfigClass("推送服务器配置", "com.elveza.config.PushConfig");
        registerConfigClass("问答相关配置", "com.elveza.config.QAConfig");
        registerConfigClass("权息相关接口配置", "com.elveza.config.QuanXiConfig");
        registerConfigClass("行情广告配置", "com.elveza.config.QuotaAdConfig");
        registerConfigClass("行情相关配置", "com.elveza.config.QuoteConfig");
        registerConfigClass("行情签动态配置", "com.elveza.config.QuoteTabConfig");
        registerConfigClass("实盘组合", "com.elveza.config.RealTradeConfig");
        registerConfigClass("发红包配置", "com.elveza.config.RedPacketConfig");
        registerConfigClass("证券关联配置(ABH,转债,指数期货,存托等)", "com.elveza.config.RelatedStockBondConfig");
        registerConfigClass("超级复盘配置", "com.elveza.config.ReplayMarketConfig");
        registerConfigClass("RN配置", "com.elveza.config.RnConfig");
        registerConfigClass("全量两融标的列表", "com.elveza.config.RzrqCodeArrayConfig");
        registerConfigClass("融资融券接口配置", "com.elveza.config.RZRQConfig");
        registerConfigClass("分时图 成交TAB 网页", "com.elveza.config.SanBanConfig");
        registerConfigClass("曝光量埋点配置", "com.elveza.config.ScrollLogEventConfig");
        registerConfigClass("搜索页配置", "com.elveza.config.SearchConfig");
        registerConfigClass("选股港股签", "com.elveza.config.SelectStockHKConfig");
        registerConfigClass("自选股配置", "com.elveza.config.SelfChosenConfig");
        registerConfigClass("资讯首页-我的消息-自选消息新列表", "com.elveza.config.SelfSelectMsgConfig");
        registerConfigClass("行情服务器地址配置", "com.elveza.config.ServerListConfig");
        registerConfigClass("分享链接", "com.elveza.config.ShareConfig");
        registerConfigClass("静默升级相关", "com.elveza.config.SilenceUpdateConfig");
        registerConfigClass("简化版测速配置", "com.elveza.config.SimplifiedSpeedMeasureConfig");
        registerConfigClass("私募配置", "com.elveza.config.SimuConfig");
        registerConfigClass("智能选股", "com.elveza.config.SmartChosenConfig");
        registerConfigClass("行情测速配置", "com.elveza.config.SpeedMeasureConfig");
        registerConfigClass("模块化选股", "com.elveza.config.StkPickConfig");
        registerConfigClass("资讯-个股新闻公告研报列表地址", "com.elveza.config.StockNewsListConfig");
        registerConfigClass("换肤相关配置项", "com.elveza.config.SwitchSkinConfig");
        registerConfigClass("系统设置中相关配置", "com.elveza.config.SystemSettingConfig");
        registerConfigClass("#[杂项]测试配置", "com.elveza.config.TestConfig");
        registerConfigClass("主题投资", "com.elveza.config.ThematicInvestmentConfig");
        registerConfigClass("可视化埋点配置", "com.elveza.config.TrackConfig");
        registerConfigClass("未登录用户自选股埋点配置", "com.elveza.config.TrackLocalSelfStockConfig");
        registerConfigClass("原生交易配置--沪深", "com.elveza.config.TradeGlobalConfig");
        registerConfigClass("原生交易配置--港美", "com.elveza.config.TradeHkUsaGlobalConfig");
        registerConfigClass("原生交易配置--超时设置", "com.elveza.config.TradeTimeoutConfig");
        registerConfigClass("天天基金", "com.elveza.config.TTJJConfig");
        registerConfigClass("美股实时行情权限", "com.elveza.config.USRealtimeQuoteConfig");
        registerConfigClass("VirtualView配置", "com.elveza.config.VirtualViewConfig");
        registerConfigClass("钱包跳转地址", "com.elveza.config.WalletConfig");
        registerConfigClass("支付网页", "com.elveza.config.WebpagePayConfig");
        registerConfigClass("网站行情推送服务配置", "com.elveza.config.WebQuotationPushConfig");
        registerConfigClass("新三板相关", "com.elveza.config.XinSanBanConfig");
        registerConfigClass("异动提醒", "com.elveza.config.YDTXConfig");
        registerConfigClass("直播设置", "com.elveza.config.ZhiboConfig");
        registerConfigClass("指数宝推广", "com.elveza.config.ZhiShuBaoConfig");
    }

    // Loads the class by name and registers each public static ConfigurableItem field under the category
    private static void registerConfigClass(String category, String className) {
        try {
            // Class.forName with a single argument also initializes the class, which runs its
            // static initializers so the item fields hold their values before they are read below.
            Class<?> clazz = Class.forName(className);
            // getDeclaredFields returns only fields declared on this class, so items declared in a
            // superclass of the config class are not picked up here.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // The type test uses the field's declared type, not the runtime value, so a field
                // declared as Object that holds an item is skipped.
                if (!isPublicStatic(field) || !hasConfigurableItemType(field.getType())) {
                    continue;
                }
                // For a static field the argument to get is ignored, so passing clazz reads the
                // same value as passing null; a field left null here would fail inside
                // checkAndRegisterName when getName is called.
                ConfigurableItem item = (ConfigurableItem) field.get(clazz);
                // Validation runs before the item is added, so an item that fails the check never
                // reaches categoryConfigs, although the exception aborts the rest of the static
                // block anyway.
                checkAndRegisterName(item);
                addToCategory(category, item);
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Because the loop sits inside the try, an IllegalAccessException stops this class
            // partway: items already added from it stay registered, the remaining fields are
            // skipped, and registration continues with the next class.
            e.printStackTrace();
        }
    }

    /**
     * Enforces three rules on each item: a non-empty name, a name not used by any earlier item,
     * and a non-null original default config; any violation throws RuntimeException.
     */
    private static void checkAndRegisterName(ConfigurableItem item) {
        String name = item.getName();
        // The null test comes first so that equals is never called on a null name.
        if (name == null || name.equals("")) {
            throw new RuntimeException("name can not be null or empty");
        }
        if (registeredNames.contains(name)) {
            // Names are compared with exact string equality, so two names that differ only in case
            // count as distinct.
            throw new RuntimeException("config name already exists: '" + name + "'");
        } else {
            // The name is recorded before the default-config check, but a failure there throws out
            // of initialization, so the stale entry has no later effect.
            registeredNames.add(name);
        }
        if (item.getOriginalDefaultConfig() == null) {
            throw new RuntimeException("defaultConfig can not be null");
        }
    }

    /**
     * Creates the category's set the first time that label is seen; after that, items are added to
     * the existing set, and HashSet drops an element it already considers equal.
     */
    private static void addToCategory(String category, Object object) {
        Set<Object> set = categoryConfigs.get(category);
        if (set == null) {
            set = new HashSet<Object>();
            categoryConfigs.put(category, set);
        }
        set.add(object);
    }

    /**
     * Non-public or instance fields are excluded; final is not required, so a public static
     * non-final item field is also registered.
     */
    private static boolean isPublicStatic(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers);
    }

    // Walks up the class hierarchy looking for a class whose simple name contains "ConfigurableItem"
    private static boolean hasConfigurableItemType(Class<?> clazz) {
        // Stops at null, which getSuperclass returns for interfaces, primitives and Object's
        // parent, and at Object itself; for example, a String field checks String, then reaches
        // Object and returns false.
        if (clazz == null || clazz == Object.class) {
            return false;
        } else if (clazz.getSimpleName().contains("ConfigurableItem")) {
            return true;
        } else {
            // Climbs one level per call, so a field declared as type A where A extends B and B
            // extends a class named with "ConfigurableItem" checks A, then B, then matches on the
            // third call; interfaces are never examined.
            return hasConfigurableItemType(clazz.getSuperclass());
        }
    }
}
