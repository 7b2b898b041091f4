/*
 * Builds landing-page URLs for a security. A code is looked up in the local stock database and the
 * Stock is sorted into a StockType. The type picks a page module and a configured base URL. Query
 * parameters are appended with the code, market, type, URL-encoded name, platform and a theme
 * colour flag. Module types go through resolveBaseUrl, while option, bond and default types join
 * their URL directly.
 */
package com.elveza.android.stockdetail.util;

import android.text.TextUtils;

import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.config.F10Config;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import skin.lib.SkinManager;

/**
 * 各品种落地页地址生成工具类
 */
public class StockFallGroundPageUtil {

    /**
     * Page name used by getPageUrl. When no module is found, a custom page replaces this part of
     * the configured URL.
     */
    private static final String defaultIndexPageFileName = "index.html";

    public enum StockType {
        DEFAULT, UK, HK, US_AMEX, US_NASDAQ, US_NYSE, QIQUAN, GUZHUAN_AND_SANBAN, ZHAIQUAN, QH, HS, KZZ, OTC, CNFUND
    }

    /**
     * @param stock 证券
     * @return 证券大类型
     */
    public static StockType getStockType(Stock stock) {
        // The checks run in order and the first match wins, so a code that passes several tests
        // gets the earliest type; for example, bonds are classified before the futures and
        // A/B-share tests run.
        if (stock == null) {
            return StockType.DEFAULT;
        }
        if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) {
            return StockType.HK;
        }

        if (StockMarketUtil.isAmexCode(stock.getStockCodeWithMarket())) {
            // 美股amex
            return StockType.US_AMEX;
        }

        if (StockMarketUtil.isPrefixCodeI(stock.getStockCodeWithMarket())) {
            // 美股nasdaq
            return StockType.US_NASDAQ;
        }

        if (StockMarketUtil.isNyseCode(stock.getStockCodeWithMarket())) {
            // 美股 纽交所
            return StockType.US_NYSE;
        }

        if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
            // 英股
            return StockType.UK;
        }

        if (stock.isStockOptions()) {
            // 期权
            return StockType.QIQUAN;
        }

        if (stock.isSBStock()) {
            // 新三板+三板精选
            return StockType.GUZHUAN_AND_SANBAN;
        }
        // Convertible bonds get their own type; other bonds fall to ZHAIQUAN.
        if (stock.isZhaiQuan()) {
            //可转债
            if (RelatedStockBondManager.isConvertibleBounds(stock.getStockCodeWithMarket())) {
                return StockType.KZZ;
            } else {
                // 债券
                return StockType.ZHAIQUAN;
            }
        }

        // 走期货模版
        if (StockMarketUtil.isOverseasOrOtherCode(stock.getStockCodeWithMarket())) {
            return StockType.QH;
        }
        if (StockMarketUtil.isCzceIndexCode(stock.getStockCodeWithMarket())) {
            return StockType.QH;
        }
        if (stock.isAShare() || stock.isBShare()) {
            // 沪深A股还是B股
            return StockType.HS;
        }
        if (stock.isOtcFund()) {//OTC基金
            return StockType.OTC;
        }
        if (stock.isJiJin()) {//中国大陆基金
            return StockType.CNFUND;
        }

        return StockType.DEFAULT;
    }

    /**
     * 获取精灵页路径
     */
    public static String getPageUrl(String stockCode) {
        return getPageUrlForCode(stockCode, defaultIndexPageFileName);
    }

    public static String getPageUrlForCode(String stockCode, String pageFileName) {
        return buildStockUrl(loadStock(stockCode), pageFileName);
    }

    /**
     * 获取指定模块和指定页面的路径url。
     */
    public static String buildModuleUrl(FallGroundModuleInfo module, String stockCode, String page,
                                        ConfigurableItem<String> config) {
        return buildModuleUrlForStock(module, loadStock(stockCode), page, config);
    }

    private static String buildModuleUrlForStock(FallGroundModuleInfo module, Stock stock, String page,
                                                 ConfigurableItem<String> config) {
        return resolveBaseUrl(module, page, config) + buildQueryParams(stock, getStockType(stock));
    }

    /**
     * Whatever the helper returns, null included, goes into classification, which maps null to
     * DEFAULT.
     */
    private static Stock loadStock(String stockCode) {
        return StockDataBaseHelper.getInstance().getStockByCode(stockCode);
    }

    private static String buildStockUrl(Stock stock, String pageFileName) {
        // HS, board-share, convertible, futures, US, HK, UK, OTC and fund types go through a
        // module; the other types build their URL here.
        StockType stockType = getStockType(stock);
        String url = "";
        switch (stockType) {
            case HS:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.hsf10Module),
                        stock, pageFileName, F10Config.hushenURL);

            case QIQUAN: {
                // Options join the code and market value straight onto the base, followed only by
                // the common parameters.
                url = F10Config.qiquanURL.get() + stock.getCode()
                        + stock.getMarketValue() + "&" + buildCommonParams(stock);
                break;
            }
            case GUZHUAN_AND_SANBAN:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.sanbanf10Module),
                        stock, pageFileName, F10Config.guzhuanURL);

            case ZHAIQUAN:
                // Plain bonds skip the module lookup and append the query parameters to their
                // configured base.
                return F10Config.zhaiquanURL.get() + "?"
                        + buildQueryParams(stock, getStockType(stock));
            case KZZ:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.kzzf10Module),
                        stock, pageFileName, F10Config.kzzURL);

            case QH:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.qhf10Module),
                        stock, pageFileName, F10Config.qhURL);
            case US_NASDAQ:
            case US_AMEX:
            case US_NYSE:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.usf10Module),
                        stock, pageFileName, F10Config.meiguURL);
            case HK:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.hkf10Module),
                        stock, pageFileName, F10Config.gangguURL);
            case UK: {
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.ukf10Module),
                        stock, pageFileName, F10Config.ukURL);
            }
            case OTC:
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.otcf10Module),
                        stock, pageFileName, F10Config.otcURL);
            case CNFUND: {
                return buildModuleUrlForStock(
                        FallGroundManager.getModuleInfo(FallGroundManager.cnfundf10Module),
                        stock, pageFileName, F10Config.CNFUND);
            }
            case DEFAULT:
            default:
                // Adds a trailing slash to a non-empty base before the query string.
                url = F10Config.hushenURL.get();
                if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
                    url = url + "/";
                }
                url = url + "?" + buildQueryParams(stock, getStockType(stock));
        }

        return url;
    }

    private static String buildQueryParams(Stock stock, StockType stockType) {
        String stockCodeWithMarket = "";
        String stockCode = "";
        // With a null stock, both code values stay empty and only the common parameters carry
        // content.
        if (stock != null) {
            stockCode = stock.getCode();
            switch (stockType) {
                case HK:
                case UK:
                    // HK and UK pass the bare code for both parameters.
                    stockCodeWithMarket = stock.getCode();
                    stockCode = stock.getCode();
                    break;

                case US_AMEX:
                case US_NASDAQ:
                case US_NYSE:
                    stockCodeWithMarket = stock.getCode() + "";
                    break;

                case GUZHUAN_AND_SANBAN:
                    stockCodeWithMarket = stock.getCode() + "";
                    break;

                case QH:
                    stockCodeWithMarket = getStockCodeParam(stock);
                    break;

                case OTC:
                    stockCodeWithMarket = stock.getCode();
                    break;
                case CNFUND:
                    stockCodeWithMarket = stock.getCode() + "."
                            + (stock.getStockCodeWithMarket().startsWith("") ? "" : "");
                    break;
                case DEFAULT:
                case HS:
                default:
                    // Appends a two-digit market suffix chosen from the market-prefixed code.
                    stockCodeWithMarket = stock.getCode()
                            + (stock.getStockCodeWithMarket().startsWith("") ? "01" : "02");
                    break;
            }
        }

        return "" + stockCodeWithMarket + "&code=" + stockCode + "&" + buildCommonParams(stock);
    }

    private static String buildCommonParams(Stock stock) {
        String color = "color=";
        // Only the WHITE theme changes the colour flag.
        switch (SkinManager.getSkinTheme()) {
            case WHITE:
                color = "color=w";
                break;
            case BLACK:
                color = "color=";
                break;
            default:
                break;
        }

        String stockName = "";
        String marketValue = "";
        String stockTypeID = "";
        if (stock != null) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run.
                stockName = URLEncoder.encode(stock.getStockName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                stockName = "";
            }
            stockTypeID = "" + stock.getStockType();
            marketValue = "" + stock.getMarketValue();
        }

        String p = "stockMarketID=" + marketValue + "&stockTypeID=" + stockTypeID + ""
                + stockName + "&platform=android&" + color;

        return p;
    }

    /**
     * 如果{@code module}为空，表示替换默认首页。
     */
    private static String resolveBaseUrl(FallGroundModuleInfo module, String page,
                                         ConfigurableItem<String> config) {
        if (module == null) {
            // Without a module, the configured URL plus "?" is used, with the page name swapped in
            // for index.html; for example, base/index.html becomes base/f10.html? for page
            // f10.html. A null config gives an empty base.
            String result = config != null ? config.get() + "?" : "";
            return !TextUtils.isEmpty(page) ? result.replace(defaultIndexPageFileName, page) : result;
        }

        String url = module.getUrl(page, config);
        // Makes sure a non-empty base ends in "?" so the parameters can follow.
        if (!TextUtils.isEmpty(url) && !url.endsWith("?")) {
            return url + "?";
        } else {
            return url;
        }
    }

    /**
     * 期货类品种的代码参数
     */
    private static String getStockCodeParam(Stock stock) {
        if (("").contains(stock
                .getStockCodeWithMarket())) {
            return stock.getStockCodeWithMarket();
        } else if (StockMarketUtil.isPlainCodeG(stock
                .getStockCodeWithMarket())) {
            // Codes that pass isPlainCodeG use the stock name.
            return stock.getStockName() + "";
        } else {
            // Other codes become the code, a dot, and the market prefix parsed from the market
            // value.
            return stock.getCode() + "."
                    + StockMarketUtil.parseMarketPrefix(String.valueOf(stock.getMarketValue()),
                    false);
        }
    }
}
