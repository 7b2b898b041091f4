/*
 * Classifies security codes by market and instrument type, and converts codes between their
 * textual forms. A code arrives either in separator form, meaning a market name, then '|', then
 * the code, or in plain form, where the first two characters name the market. getMarketTypeCode
 * maps either form to a market number, and getMarketPrefixById maps a number back to its prefix;
 * the building, encoding and decoding methods combine these two. Type-aware predicates take a
 * stock type, and the value -1 makes resolveStockType look the type up through StockDataBaseHelper
 * before comparing. Every method is static and no state is kept between calls; the long run of
 * short methods at the end mostly gives caller-facing names to combinations of the base
 * predicates.
 */
package com.elveza.stock.util;

import android.text.TextUtils;

import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 股票市场工具类
 * 提供股票代码、市场信息的判断和转换功能
 */
public class StockMarketUtil {
    
    // ==================== 基础市场判断方法 ====================
    
    /**
     * 解析股票类型（处理 -1 的情况）
     * @param stockCode 股票代码
     * @param stockType 已知的股票类型，-1表示未知
     * @return 股票类型
     */
    private static int resolveStockType(String stockCode, int stockType) {
        // -1 is the sentinel for an unknown type. The lookup goes through the helper's shared
        // instance on every call, so a composite predicate that passes -1 can query several times
        // for one code.
        if (stockType == -1) {  // -1: 未知类型，需要查询
            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
            // When no record exists, -1 comes back unchanged. None of the type comparisons in this
            // class match -1, so an unknown code then fails every type test instead of throwing.
            return record != null ? record.type : stockType;
        }
        return stockType;
    }
    
    /**
     * 检查股票代码是否包含市场前缀
     * @param stockCodeWithMarket 带市场前缀的代码
     * @return true-包含前缀，false-不包含前缀
     */
    public static boolean isMarketCoded(String stockCodeWithMarket) {
        // True when getMarketTypeCode recognises a market (any non-zero number) or when the code
        // starts with the extra prefix tested second. Callers must not pass null:
        // getMarketTypeCode returns 0 for null, so the second test is reached and dereferences it.
        return getMarketTypeCode(stockCodeWithMarket) != 0 || stockCodeWithMarket.startsWith("");
    }
    
    /**
     * 检查是否为市场A的原始代码（不含市场前缀）
     * @param stockCode 股票代码
     * @return true-是市场A的原始代码，false-不是
     * @note 这是基础判断方法，很多其他方法依赖它
     */
    public static boolean isPlainCodeA(String stockCode) {
        // This is the plain-form guard shared by the market-letter predicates. It rejects null,
        // anything containing the '|' separator and strings under three characters before testing
        // the market prefix, so the substring(2) used by callers such as hasSpecialSubcode leaves
        // at least one character.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }
    
    /**
     * 检查是否为市场B的原始代码（不含市场前缀）
     * @param stockCode 股票代码
     * @return true-是市场B的原始代码，false-不是
     * @note 这是基础判断方法，很多其他方法依赖它
     */
    public static boolean isPlainCodeB(String stockCode) {
        // Same guard as isPlainCodeA, with the market-B prefix. isSzStock, isOrderHiddenCode and
        // the market-B side of the tradability checks reach market B through here.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }
    
    // ==================== 代码格式判断方法 ====================
    
    /**
     * 检查是否为市场A或市场B的原始代码
     * @param stockCode 股票代码
     * @return true-是市场A或市场B的原始代码，false-不是
     * @note 依赖于isPlainCodeA()和isPlainCodeB()
     */
    public static boolean isPlainCodeAOrB(String stockCode) {
        // This is a pure string test. Unlike the type-aware predicates, it takes no stock type and
        // never reaches the database.
        return isPlainCodeA(stockCode) || isPlainCodeB(stockCode);
    }
    
    /**
     * 检查是否为可交易的股票代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是可交易的股票代码，false-不是
     */
    public static boolean isTradableCode(String stockCode, int stockType) {
        // Market B is tested before market A, so a code matching both prefixes is judged by the
        // market-B rules alone.
        if (isPlainCodeB(stockCode)) {
            // 市场B的判断逻辑
            stockType = resolveStockType(stockCode, stockType);
            // Types 6, 13, 80 and 22 are tradable in market B outright. Any other type falls to
            // the 250 rule, which also demands one of two code prefixes. For example, type 13
            // returns true at once, while type 250 returns true only for those prefixes.
            if (stockType != 6 && stockType != 13 &&
                    stockType != 80 && stockType != 22) {
                return stockType == 250 && (stockCode.startsWith("") || stockCode.startsWith(""));
            }
            return true;
        } else if (isPlainCodeA(stockCode)) {
            // 市场A的判断逻辑
            stockType = resolveStockType(stockCode, stockType);
            // Market A accepts types 2, 23 and 22, and accepts type 250 under the same two-prefix
            // condition as market B. An unresolved -1 matches none of them.
            return stockType == 2 || stockType == 23 ||
                    stockType == 22 || (stockType == 250
                    && (stockCode.startsWith("") || stockCode.startsWith("")));
        }
        return false;
    }
    
    /**
     * 检查是否为市场A类型23
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场A类型23，false-不是
     */
    public static boolean isPlainCodeAType23(String stockCode, int stockType) {
        // The prefix test runs before resolveStockType, so no database lookup is made for codes
        // outside market A. The other single-type predicates below follow the same order.
        if (!isPlainCodeA(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 23;
    }
    
    /**
     * 检查是否为市场B类型80
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场B类型80，false-不是
     */
    public static boolean isPlainCodeBType80(String stockCode, int stockType) {
        if (!isPlainCodeB(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 80;
    }
    
    /**
     * 检查是否为类型22（市场A或市场B）
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是类型22，false-不是
     */
    public static boolean isPlainCodeAOrBType22(String stockCode, int stockType) {
        // Type 22 is accepted from either market. Once the market check passes, the resolved type
        // is compared without regard to which of the two markets matched.
        if (!isPlainCodeAOrB(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 22;
    }
    
    /**
     * 检查是否为以特定前缀开头的类型22（市场A或市场B）
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是以特定前缀开头的类型22，false-不是
     */
    public static boolean isPlainCodeAOrBType22Prefixed(String stockCode, int stockType) {
        // This narrows type 22 to codes with one extra prefix. Because the type check runs first,
        // the lookup for -1 happens even when the prefix test then fails.
        if (!isPlainCodeAOrBType22(stockCode, stockType)) {
            return false;
        }
        return stockCode.startsWith("");
    }
    
    /**
     * 检查是否为类型3或7的代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是类型3或7的代码，false-不是
     */
    public static boolean isType3Or7Code(String stockCode, int stockType) {
        // Market-A type 3 is tried first. The market-B type 7 test runs only when that returns
        // false.
        return isPlainCodeAType3(stockCode, stockType) || isPlainCodeBType7(stockCode, stockType);
    }
    
    /**
     * 检查是否为市场A类型3
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场A类型3，false-不是
     */
    public static boolean isPlainCodeAType3(String stockCode, int stockType) {
        if (!isPlainCodeA(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        // Type 250 counts as type 3 here only for codes with one given prefix, the same pattern
        // isTradableCode applies to its type-250 cases.
        return stockType == 3 || (stockType == 250 && stockCode.startsWith(""));
    }
    
    /**
     * 检查是否为市场B类型7
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场B类型7，false-不是
     */
    public static boolean isPlainCodeBType7(String stockCode, int stockType) {
        if (!isPlainCodeB(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 7 || (stockType == 250 && stockCode.startsWith(""));
    }
    
    /**
     * 检查是否为市场B类型81
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场B类型81，false-不是
     */
    public static boolean isPlainCodeBType81(String stockCode, int stockType) {
        if (!isPlainCodeB(stockCode)) {
            return false;
        }
        // Long codes are excluded before the type is resolved. A long market-B code is therefore
        // never reported as type 81, and no lookup is made for it.
        if (isLongCode(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 81;
    }
    
    /**
     * 检查是否为长码（代码长度大于5且以特定前缀开头）
     * @param stockCode 股票代码
     * @return true-是长码，false-不是
     */
    public static boolean isLongCode(String stockCode) {
        // More than five characters are required, so the shortest long code has six. Unlike the
        // plain-code checks, this test does not reject the '|' separator.
        if (stockCode != null && stockCode.length() > 5) {
            return stockCode.startsWith("");
        }
        return false;
    }
    
    /**
     * 检查是否为类型9、10或14的代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是类型9、10或14的代码，false-不是
     */
    public static boolean isType9Or10Or14Code(String stockCode, int stockType) {
        // Market B treats types 10 and 14 as this family, and market A treats types 9 and 14. Type
        // 14 qualifies in both markets, while type 9 in market B or type 10 in market A does not.
        if (isPlainCodeB(stockCode)) {
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 10 || stockType == 14;
        } else if (isPlainCodeA(stockCode)) {
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 9 || stockType == 14;
        }
        return false;
    }
    
    /**
     * 检查是否为市场A类型11或市场B类型12的代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场A类型11或市场B类型12的代码，false-不是
     */
    public static boolean isType11Or12Code(String stockCode, int stockType) {
        // Market B maps to type 12 and market A to type 11, and the two are not interchangeable:
        // type 11 in market B returns false.
        if (isPlainCodeB(stockCode)) {
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 12;
        } else if (isPlainCodeA(stockCode)) {
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 11;
        }
        return false;
    }
    
    /**
     * 检查是否为市场A类型4或市场B类型8的代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场A类型4或市场B类型8的代码，false-不是
     */
    public static boolean isType4Or8Code(String stockCode, int stockType) {
        if (isPlainCodeB(stockCode)) {
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 8;
        } else if (isPlainCodeA(stockCode)) {
            // 以特定前缀开头的代码不算
            if (stockCode.startsWith("")) {
                return false;
            }
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 4;
        }
        return false;
    }
    
    /**
     * 检查是否为特殊子代码（131、202、204）
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是特殊子代码，false-不是
     */
    public static boolean hasSpecialSubcode(String stockCode, int stockType) {
        // 首先检查是否为类型4或8的代码
        if (!isType4Or8Code(stockCode, stockType)) {
            return false;
        }
        // 提取子代码并检查是否为特殊代码
        String subcode = stockCode.substring(2);
        return subcode.startsWith("131") || 
               subcode.startsWith("202") || 
               subcode.startsWith("204");
    }
    
    /**
     * 检查是否为市场A类型1
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场A类型1，false-不是
     */
    public static boolean isPlainCodeAType1(String stockCode, int stockType) {
        if (!isPlainCodeA(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 1;
    }
    
    /**
     * 检查是否为市场B类型5
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场B类型5，false-不是
     */
    public static boolean isPlainCodeBType5(String stockCode, int stockType) {
        if (!isPlainCodeB(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 5;
    }
    
    /**
     * 检查是否为类型24的原始代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是类型24的原始代码，false-不是
     */
    public static boolean isType24Code(String stockCode, int stockType) {
        // The plain-code guard is repeated inline because type 24 is tied to its own prefix rather
        // than to market A or B.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            // 不以特定前缀开头的代码不算
            if (!stockCode.startsWith("")) {
                return false;
            }
            stockType = resolveStockType(stockCode, stockType);
            return stockType == 24;
        }
        return false;
    }
    
    /**
     * 检查是否为市场C原始代码（不含市场前缀）
     * @param stockCode 股票代码
     * @return true-是市场C原始代码，false-不是
     */
    public static boolean isPlainCodeC(String stockCode) {
        // This is the market-C check, with the same null, separator and length guard. It never
        // looks at a stock type.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }
    
    /**
     * 检查是否为长码或特定类型的代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是长码或特定类型的代码，false-不是
     */
    public static boolean isLongOrKnownCode(String stockCode, int stockType) {
        // Long codes short-circuit to true before any type resolution. Otherwise the code
        // qualifies as market-A type 1, market-B type 5, type 24 or any market-C plain code, and
        // the three type-aware operands may each look up -1 separately.
        if (isLongCode(stockCode)) {
            return true;
        }
        return isPlainCodeAType1(stockCode, stockType) || 
               isPlainCodeBType5(stockCode, stockType) || 
               isType24Code(stockCode, stockType) || 
                isPlainCodeC(stockCode);
    }
    
    /**
     * 检查是否为类型250的市场A或市场B代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是类型250的市场A或市场B代码，false-不是
     */
    public static boolean isType250Code(String stockCode, int stockType) {
        // The raw stockType is compared without resolveStockType. Passing -1 therefore gives false
        // even for a code stored as type 250.
        if (!isPlainCodeAOrB(stockCode)) {
            return false;
        }
        return stockType == 250;
    }
    
    /**
     * 检查是否为场外基金（OTCFUND）
     * @param stockCodeWithMarket 带市场前缀的代码
     * @return true-是场外基金，false-不是
     */
    public static boolean isOtcFund(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }
        // Only the separator form counts, because the prefix includes '|'. A bare "OTCFUND" string
        // is not an OTC fund here, although getMarketTypeCode still maps it to 150.
        if (stockCodeWithMarket.startsWith("OTCFUND|")) {
            return true;
        }
        return false;
    }
    
    /**
     * 检查是否为场外基金类型4或9
     * @param stockCodeWithMarket 带市场前缀的代码
     * @param stockType 股票类型
     * @return true-是场外基金类型4或9，false-不是
     */
    public static boolean isOtcFundType4Or9(String stockCodeWithMarket, int stockType) {
        if (!isOtcFund(stockCodeWithMarket)) {
            return false;
        }
        // The full separator-form string goes to the lookup, whereas the plain-code predicates
        // pass a plain code.
        stockType = resolveStockType(stockCodeWithMarket, stockType);
        return stockType == 4 || stockType == 9;
    }
    
    /**
     * 获取股票市场后缀
     * @param stock 股票对象
     * @return 市场后缀字符串
     */
    public static String getStockMarketSuffix(Stock stock) {
        // A null stock yields an empty suffix instead of throwing. Otherwise the stock's code and
        // type go through getMarketSuffix.
        if (stock == null) {
            return "";
        }
        return getMarketSuffix(stock.getStockCodeWithMarket(), stock.getStockType());
    }
    
    /**
     * 根据市场代码和股票类型获取市场后缀
     * @param stockCodeWithMarket 带市场前缀的代码
     * @param stockType 股票类型
     * @return 市场后缀字符串
     */
    public static String getMarketSuffix(String stockCodeWithMarket, int stockType) {
        // 如果不是场外基金，返回空字符串
        if (!isOtcFund(stockCodeWithMarket)) {
            // Non-OTC codes stop here, so stockType is ignored for them.
            return "";
        }
        
        // 根据股票类型返回对应的市场后缀
        String suffix = "";
        // Types 12, 13 and 14 have no case and fall to default, as does any value outside the
        // listed ones, including -1.
        switch (stockType) {
            case 1:
                suffix = "";
                break;
            case 2:
                suffix = "";
                break;
            case 3:
                suffix = "";
                break;
            case 4:
                suffix = "";
                break;
            case 5:
                suffix = "";
                break;
            case 6:
                suffix = "";
                break;
            case 7:
                suffix = "";
                break;
            case 8:
                suffix = "";
                break;
            case 9:
                suffix = "";
                break;
            case 10:
                suffix = "";
                break;
            case 11:
                suffix = "";
                break;
            case 15:
                suffix = "";
                break;
            default:
                suffix = "";
                break;
        }
        
        return suffix;
    }
    
    /**
     * 检查是否为场外基金类型4、9或11
     * 
     * @param stockCodeWithMarket 带市场前缀的代码
     * @param stockType 股票类型
     * @return true-是场外基金类型4、9或11，false-不是
     */
    public static boolean isOtcFundType4Or9Or11(String stockCodeWithMarket, int stockType) {
        // As in isType250Code, the type is taken as given. -1 is not looked up, so it never
        // matches 4, 9 or 11.
        if (!isOtcFund(stockCodeWithMarket)) {
            return false;
        }
        return stockType == 4 || stockType == 9 || stockType == 11;
    }
    
    /**
     * 检查是否为市场D、E或F的原始代码
     * @param stockCode 股票代码
     * @return true-是市场D、E或F的原始代码，false-不是
     */
    public static boolean isPlainCodeAOrBOrCodeH(String stockCode) {
        // Combines the market D, E and F plain-code checks. isGangGu and the Hong Kong stock
        // wrappers further down are built on it.
        return isPlainCodeD(stockCode) || isPlainCodeE(stockCode) || isPlainCodeF(stockCode);
    }

    /**
     * 检查是否为D市场原始代码
     * @param stockCode 股票代码
     * @return true-是D市场原始代码，false-不是
     */
    public static boolean isPlainCodeD(String stockCode) {
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }

    /**
     * Market-E plain-code check, with the same null, separator and length guard as market D.
     */
    public static boolean isPlainCodeE(String stockCode) {
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }

    /**
     * Market-F counterpart. A string that satisfies D, E or F makes isPlainCodeAOrBOrCodeH true.
     */
    public static boolean isPlainCodeF(String stockCode) {
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }

    // ==================== 期货类型判断方法 ====================

    /**
     * 检查是否为已知的期货代码
     * @param stockCode 股票代码
     * @return true-是已知的期货代码，false-不是
     */
    public static boolean isKnownFuturesCode(String stockCode) {
        // These are only prefix tests, with no type lookup. The named prefixes such as "SHFE|"
        // include the separator, so a bare "SHFE" string without '|' is not matched here, even
        // though getMarketTypeCode gives it 113.
        return isPrefixCodeA(stockCode) || 
                isPrefixCodeB(stockCode) || 
                isCzceIndexCode(stockCode) || 
                isPrefixCodeC(stockCode) || 
                isShfeCode(stockCode) || 
                isPrefixCodeD(stockCode);
    }

    /**
     * 检查是否为市场前缀代码A
     * @param stockCode 股票代码
     * @return true-是市场前缀代码A，false-不是
     */
    public static boolean isPrefixCodeA(String stockCode) {
        // Null gives false. Otherwise the answer is a single startsWith against prefix A, and the
        // prefix-B to prefix-J checks below have the same shape.
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为带市场前缀的市场A或市场B代码（原始代码见 isPlainCodeAOrB）
     * @param stockCode 股票代码
     * @return true-是，false-不是
     */
    public static boolean isSpecialPrefixCode(String stockCode) {
        // Separator-form counterpart of isPlainCodeAOrB, built from the prefix-A and prefix-B
        // checks.
        return isPrefixCodeA(stockCode) || isPrefixCodeB(stockCode);
    }

    /**
     * 检查是否为市场前缀代码B
     * @param stockCode 股票代码
     * @return true-是市场前缀代码B，false-不是
     */
    public static boolean isPrefixCodeB(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为郑州商品交易所指数期货代码
     * @param stockCode 股票代码
     * @return true-是郑州商品交易所指数期货代码，false-不是
     */
    public static boolean isCzceIndexCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // Options on the same exchange use "CZCEOPTION|", which does not start with this prefix,
        // so the two are told apart without any ordering concern.
        if (stockCode.startsWith("CZCEINDEX|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码C
     * @param stockCode 股票代码
     * @return true-是市场前缀代码C，false-不是
     */
    public static boolean isPrefixCodeC(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为上海期货交易所代码
     * @param stockCode 股票代码
     * @return true-是上海期货交易所代码，false-不是
     */
    public static boolean isShfeCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // The trailing '|' keeps "SHFEOPTION|" codes out: they share the "SHFE" stem but do not
        // start with "SHFE|".
        if (stockCode.startsWith("SHFE|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码D
     * @param stockCode 股票代码
     * @return true-是市场前缀代码D，false-不是
     */
    public static boolean isPrefixCodeD(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    // ==================== 外汇类型判断方法 ====================

    /**
     * 检查是否为外汇相关代码
     * @param stockCode 股票代码
     * @return true-是外汇相关代码，false-不是
     */
    public static boolean isForexFamilyCode(String stockCode) {
        // The union of four currency-family prefixes. "CNYRATE|" and "CNYFOREX|" need separate
        // tests because neither is a prefix of the other.
        return isForexCode(stockCode) ||
                isCnyRateCode(stockCode) ||
                isCnyForexCode(stockCode) ||
                isPrefixCodeE(stockCode);
    }

    /**
     * 检查是否为外汇代码
     * @param stockCode 股票代码
     * @return true-是外汇代码，false-不是
     */
    public static boolean isForexCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("FOREX|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为人民币汇率代码
     * @param stockCode 股票代码
     * @return true-是人民币汇率代码，false-不是
     */
    public static boolean isCnyRateCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("CNYRATE|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为人民币外汇代码
     * @param stockCode 股票代码
     * @return true-是人民币外汇代码，false-不是
     */
    public static boolean isCnyForexCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("CNYFOREX|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码E
     * @param stockCode 股票代码
     * @return true-是市场前缀代码E，false-不是
     */
    public static boolean isPrefixCodeE(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码F
     * @param stockCode 股票代码
     * @return true-是市场前缀代码F，false-不是
     */
    public static boolean isPrefixCodeF(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    // ==================== G市场类型判断方法 ====================

    /**
     * 检查是否为市场前缀代码G
     * @param stockCode 股票代码
     * @return true-是市场前缀代码G，false-不是
     */
    public static boolean isPrefixCodeG(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码G且类型为5
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场前缀代码G且类型为5，false-不是
     */
    public static boolean isPrefixCodeGType5(String stockCode, int stockType) {
        // The prefix-G test comes first, then the type is resolved using the full code. The type-5
        // and type-6 methods differ only in the value they compare.
        if (!isPrefixCodeG(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 5;
    }

    /**
     * 检查是否为市场前缀代码G且类型为6
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场前缀代码G且类型为6，false-不是
     */
    public static boolean isPrefixCodeGType6(String stockCode, int stockType) {
        if (!isPrefixCodeG(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 6;
    }

    /**
     * 检查是否为符合特定模式的市场前缀代码G
     * @param stockCode 股票代码
     * @return true-是符合特定模式的市场前缀代码G，false-不是
     */
    public static boolean isPrefixCodeGMatchingPattern(String stockCode) {
        if (!isPrefixCodeG(stockCode)) {
            return false;
        }

        // 去掉前缀和市场代码
        String codePart = getPureCode(stockCode);
        if (StringUtil.isBlank(codePart)) {
            return false;
        }

        // 检查是否符合特定模式
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(codePart);
        return matcher.matches();
    }

    // ==================== 香港类型判断方法 ====================

    public static boolean isHkInstrumentCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }

        // These are exact matches against a fixed list of instrument codes, so a code that merely
        // starts with one of them does not qualify.
        return stockCode.equals("HKIN|CESA80") ||
                stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("HKIN|CESHKM") ||
                stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("");
    }

    /**
     * 检查是否为香港区块代码
     * @param stockCode 股票代码
     * @return true-是香港区块代码，false-不是
     */
    public static boolean isHkBlockCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("HKBLOCK|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为香港衍生品代码
     * @param stockCode 股票代码
     * @return true-是香港衍生品代码，false-不是
     */
    public static boolean isHkDerivativeCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // Five derivative prefixes are checked. The three named ones also appear in
        // isOverseasFuturesCode, so those codes satisfy both checks.
        return stockCode.startsWith("HKSTOCKF|") ||
                stockCode.startsWith("") ||
                stockCode.startsWith("HKMETALFS|") ||
                stockCode.startsWith("HKINDEXF|") ||
                stockCode.startsWith("");
    }

    /**
     * 检查是否为市场前缀代码H
     * @param stockCode 股票代码
     * @return true-是市场前缀代码H，false-不是
     */
    public static boolean isPrefixCodeH(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为HKIN代码
     * @param stockCode 股票代码
     * @return true-是HKIN代码，false-不是
     */
    public static boolean isHkInCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // "HKINDEXF|" does not start with "HKIN|" because their fifth characters differ, so index
        // futures are not counted here.
        if (stockCode.startsWith("HKIN|")) {
            return true;
        }
        return false;
    }

    // ==================== 美国市场类型判断方法 ====================

    /**
     * 检查是否为美国交易所代码
     * @param stockCode 股票代码
     * @return true-是美国交易所代码，false-不是
     */
    public static boolean isUsExchangeCode(String stockCode) {
        // Three exchange prefixes are checked. Block codes with "USBLOCK|" are not included;
        // isUSLikeCode adds them.
        return isNyseCode(stockCode) || 
                isPrefixCodeI(stockCode) || 
                isAmexCode(stockCode);
    }

    /**
     * 检查是否为纽约证券交易所代码
     * @param stockCode 股票代码
     * @return true-是纽约证券交易所代码，false-不是
     */
    public static boolean isNyseCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("NYSE|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码I
     * @param stockCode 股票代码
     * @return true-是市场前缀代码I，false-不是
     */
    public static boolean isPrefixCodeI(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为美国证券交易所代码
     * @param stockCode 股票代码
     * @return true-是美国证券交易所代码，false-不是
     */
    public static boolean isAmexCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("AMEX|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为美国市场区块代码
     * @param stockCode 股票代码
     * @return true-是美国市场区块代码，false-不是
     */
    public static boolean isUsBlockCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("USBLOCK|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为美国交易所代码且类型为5
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是美国交易所代码且类型为5，false-不是
     */
    public static boolean isUsExchangeType5Code(String stockCode, int stockType) {
        // The exchange match comes first, then the type lookup for -1. isUSAETF and isUsFund reach
        // this method with -1, so their result depends on the database record.
        if (!isUsExchangeCode(stockCode)) {
            return false;
        }
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 5;
    }

    // ==================== 特殊代码判断方法 ====================

    public static boolean isSpecialEqualsCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }

        // Three exact codes are compared with equals, so longer codes starting with them do not
        // match.
        return stockCode.equals("") ||
                stockCode.equals("") ||
                stockCode.equals("");
    }

    /**
     * 检查是否为伦敦证券交易所或市场前缀J
     * @param stockCode 股票代码
     * @return true-是伦敦证券交易所或市场前缀J，false-不是
     */
    public static boolean isLseOrPrefixCode(String stockCode) {
        // Combines the "LSEIOB|" prefix with prefix J. isUKStock and the overseas-stock groups
        // below rely on this pair.
        return isLseIobCode(stockCode) || isPrefixCodeJ(stockCode);
    }

    /**
     * 检查是否为伦敦证券交易所IOB代码
     * @param stockCode 股票代码
     * @return true-是伦敦证券交易所IOB代码，false-不是
     */
    public static boolean isLseIobCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("LSEIOB|")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码J
     * @param stockCode 股票代码
     * @return true-是市场前缀代码J，false-不是
     */
    public static boolean isPrefixCodeJ(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码J且类型为3
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场前缀代码J且类型为3，false-不是
     */
    public static boolean isPrefixCodeJType3(String stockCode, int stockType) {
        if (!isPrefixCodeJ(stockCode)) {
            return false;
        }
        // The full separator-form code is used for the lookup, as in the other prefix-plus-type
        // checks.
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 3;
    }

    // ==================== 其他代码类型判断方法 ====================

    /**
     * 检查是否为海外期货代码
     * @param stockCode 股票代码
     * @return true-是海外期货代码，false-不是
     */
    public static boolean isOverseasFuturesCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // The prefix tests run left to right and stop at the first hit. The list includes the
        // three Hong Kong futures prefixes also used by isHkDerivativeCode.
        return stockCode.startsWith("COMEX|") ||
                stockCode.startsWith("NYMEX|") ||
                stockCode.startsWith("COBOT|") ||
                stockCode.startsWith("") ||
                stockCode.startsWith("NYBOT|") ||
                stockCode.startsWith("") ||
                stockCode.startsWith("MDEX|") ||
                stockCode.startsWith("TOCOM|") ||
                stockCode.startsWith("") ||
                stockCode.startsWith("HKINDEXF|") ||
                stockCode.startsWith("HKSTOCKF|") ||
                stockCode.startsWith("HKMETALFS|") ||
                stockCode.startsWith("");
    }

    /**
     * 检查是否为PM代码
     * @param stockCode 股票代码
     * @return true-是PM代码，false-不是
     */
    public static boolean isForpmCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // Either of two precious-metal prefixes qualifies. No type is consulted.
        return stockCode.startsWith("FORPM|") ||
                stockCode.startsWith("");
    }

    /**
     * 检查是否为市场前缀代码G（原始代码）
     * @param stockCode 股票代码
     * @return true-是市场前缀代码G，false-不是
     */
    public static boolean isPlainCodeG(String stockCode) {
        // Plain-form market G. By contrast, isPrefixCodeG tests a prefix with no separator or
        // length guard.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }

    /**
     * 检查是否为市场前缀代码G且类型为169
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是市场前缀代码G且类型为169，false-不是
     */
    public static boolean isPlainCodeGType169(String stockCode, int stockType) {
        if (!isPlainCodeG(stockCode)) {
            return false;
        }
        // The type is resolved only after the plain-form check passes, so separator-form codes
        // never trigger a lookup here.
        stockType = resolveStockType(stockCode, stockType);
        return stockType == 169;
    }

    /**
     * 检查是否为市场前缀代码H（原始代码）
     * @param stockCode 股票代码
     * @return true-是市场前缀代码H，false-不是
     */
    public static boolean isPlainCodeH(String stockCode) {
        // Two prefixes qualify as market H. The first returns true immediately, and the second
        // decides the result.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            if (stockCode.startsWith("")) {
                return true;
            }
            return stockCode.startsWith("");
        }
        return false;
    }

    /**
     * 检查是否为期权代码
     * @param stockCode 股票代码
     * @return true-是期权代码，false-不是
     */
    public static boolean isOptionCode(String stockCode) {
        // Four option prefixes are checked in turn, and the result of the last test is returned
        // directly.
        if (stockCode == null) {
            return false;
        }
        if (stockCode.startsWith("")) {
            return true;
        }
        if (stockCode.startsWith("DCEOPTION|")) {
            return true;
        }
        if (stockCode.startsWith("CZCEOPTION|")) {
            return true;
        }
        return stockCode.startsWith("SHFEOPTION|");
    }

    /**
     * 检查是否为海外代码或其他代码
     * @param stockCode 股票代码
     * @return true-是海外代码或其他代码，false-不是
     */
    public static boolean isOverseasOrOtherCode(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        // This mixes a plain-form test (market G) with separator-form prefixes. Anything not
        // caught here is handed to isOverseasFuturesCode.
        if (isPlainCodeG(stockCode) || isShfeCode(stockCode) || 
            isPrefixCodeA(stockCode) || isPrefixCodeB(stockCode) || 
            isPrefixCodeC(stockCode)) {
            return true;
        }
        return isOverseasFuturesCode(stockCode);
    }

    /**
     * 检查是否为外汇、期货、PM或场外基金代码
     * @param stockCode 股票代码
     * @return true-是其中任一类型的代码，false-不是
     */
    public static boolean isAnyKnownCode(String stockCode) {
        // A pure prefix union. No stock type is involved, so this never reaches the database.
        return isForexFamilyCode(stockCode) ||
                isOverseasFuturesCode(stockCode) ||
                isKnownFuturesCode(stockCode) ||
                isForpmCode(stockCode) ||
                isOtcFund(stockCode);
    }

    /**
     * 检查是否为任何可交易的类型代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是任何可交易的类型代码，false-不是
     */
    public static boolean isTradableAnyType(String stockCode, int stockType) {
        // Each operand resolves -1 on its own, so for an unknown type the database may be queried
        // several times before a result is known.
        return isTradableCode(stockCode, stockType) ||
                isType3Or7Code(stockCode, stockType) ||
                isPlainCodeAOrBType22(stockCode, stockType) ||
                isType9Or10Or14Code(stockCode, stockType) ||
                isType4Or8Code(stockCode, stockType);
    }

    /**
     * 检查是否为常用可交易代码
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是常用可交易代码，false-不是
     */
    public static boolean isTradableSubset(String stockCode, int stockType) {
        // A subset of isTradableAnyType that drops the type 3/7 and type 22 checks. For example, a
        // market-B type 7 code fails every operand here, yet passes isTradableAnyType through
        // isType3Or7Code.
        return isTradableCode(stockCode, stockType) ||
                isType9Or10Or14Code(stockCode, stockType) ||
                isType4Or8Code(stockCode, stockType);
    }

    // ==================== 复合判断方法 ====================

    public static boolean isTradableOrUsCode(String stockCode, int stockType) {
        // Adds US exchange codes and prefix-G codes, which need no type, to the tradable set.
        return isTradableAnyType(stockCode, stockType) ||
                isUsExchangeCode(stockCode) ||
                isPrefixCodeG(stockCode);
    }

    /**
     * 获取带分隔符的市场部分
     * @param stockCode 股票代码
     * @return 带分隔符的市场部分
     */
    public static String getCodeWithSeparator(String stockCode) {
        return getCodePart(stockCode, true);
    }

    /**
     * 获取市场部分，可选择是否包含分隔符
     * @param stockCode 股票代码
     * @param withSeparator 是否包含分隔符（|）
     * @return 市场部分
     */
    public static String getCodePart(String stockCode, boolean withSeparator) {
        if (stockCode == null) {
            return "";
        }

        String head;
        if (stockCode.contains("|")) {
            // In separator form the market is everything before the first '|'. split takes a
            // regex, so the bar is escaped. Example: "NYSE|ABC" gives "NYSE", or "NYSE|" when
            // withSeparator is true.
            head = stockCode.split("\\|")[0];
            if (withSeparator) {
                head += "|";
            }
        } else {
            // In plain form the first two characters are the market, and withSeparator is ignored.
            // A string shorter than two characters with no '|' makes substring throw.
            head = stockCode.substring(0, 2);
        }

        return head;
    }

    /**
     * 获取用于显示的代码
     * @param oldCodeWithPrefix 带前缀的代码
     * @return 用于显示的代码
     */
    public static String getDisplayCode(String oldCodeWithPrefix) {
        // No trade code is available here, so the display conversion receives null for it.
        return extractCode(oldCodeWithPrefix, null, true);
    }

    /**
     * 获取用于显示的股票代码
     * @param stockCodeWithMarket 带市场前缀的代码
     * @param tradeCode 原始代码
     * @return 用于显示的股票代码
     */
    public static String getStockCodeDisplay(String stockCodeWithMarket, String tradeCode) {
        return extractCode(stockCodeWithMarket, tradeCode, true);
    }

    /**
     * 去掉前缀和市场代码
     * @param stockCodeWithPrefix 带市场前缀的代码
     * @return 去掉前缀和市场代码后的原始代码
     */
    public static String getPureCode(String stockCodeWithPrefix) {
        // stripDot false skips StockDisplayCodeTransferUtil and returns the bare extracted code.
        return extractCode(stockCodeWithPrefix, null, false);
    }

    /**
     * 同 getPureCode（其他版本代码里的名字）
     */
    public static String getCodeWithoutMarket(String stockCodeWithMarket) {
        return getPureCode(stockCodeWithMarket);
    }

    /**
     * 获取股票代码总显示
     * @param code 原始代码
     * @return 代码总显示
     */
    public static String getCodeForDisplay(String code){
        // Blank input, including null, returns "" rather than null.
        if(StringUtil.isBlank(code)){
            return "";
        }

        // Market-H plain codes get the display conversion; all other codes get the bare extracted
        // code.
        if(isPlainCodeH(code)){
            return extractCode(code, null, true);
        }

        String codeWithMarket = extractCode(code, null, false);
        // OTC funds also lose a trailing suffix, cut at its last occurrence. The fund test looks
        // at the input string, while the suffix test looks at the extracted code.
        if(isOtcFund(code)&& codeWithMarket.endsWith("")){
            return codeWithMarket.substring(0, codeWithMarket.lastIndexOf(""));
        }
        return codeWithMarket;
    }

    /**
     * 根据市场标识格式化代码（用于完整代码显示）
     * @param marketId 市场标识
     * @param code 原始代码
     * @return 格式化后的代码
     */
    public static String formatCodeByMarket(int marketId, String code) {
        // -1 or a blank code returns the input unchanged, including null.
        if (marketId == -1 || StringUtil.isBlank(code)) {
            return code;
        }
        // Market 90 gains the prefix only when the code lacks it, so applying this twice does not
        // double the prefix.
        if (marketId == 90 && !code.startsWith("")) {
            return "" + code;
        }
        // Market 150 trims from the last occurrence of the suffix, the same rule normalizeCode
        // applies to "OTCFUND|" codes.
        if (marketId == 150 && code.endsWith("")) {
            return code.substring(0, code.lastIndexOf(""));
        }
        return code;
    }

    /**
     * 提取股票代码的核心方法
     * @param stockCodeWithMarket 带市场前缀的代码
     * @param tradeCode 原始代码
     * @param stripDot 是否转换为显示用代码
     * @return 提取后的代码
     */
    private static String extractCode(String stockCodeWithMarket, String tradeCode, boolean stripDot) {
        String result = "";
        // Blank input returns "" before the try block, so no log entry is written for it.
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return "";
        }
        try {
            // 解析出纯代码（去掉前缀和市场代码）
            if (stockCodeWithMarket.contains("|")) {
                // split drops trailing empty strings, so "OTCFUND|" alone gives a one-element
                // array. parts[1] then throws, the catch logs it, and "" is returned. With more
                // than one '|', only the second piece is kept.
                String[] parts = stockCodeWithMarket.split("\\|");
                result = parts[1];
            } else {
                // The plain form drops the two-character market prefix, then passes the rest
                // through StringSearch.trimPrefix.
                result = stockCodeWithMarket.substring(2);
                result = StringSearch.trimPrefix(result, "");
            }
            
            // 转换为显示用代码
            if (stripDot) {
                // The full input string, the extracted code and the optional trade code all go to
                // the display converter together.
                result = StockDisplayCodeTransferUtil.getDisplayCode(stockCodeWithMarket, result, tradeCode);
            }
        } catch (Exception e) {
            // Whatever result held at the moment of failure is returned. A failure in the display
            // converter still yields the extracted code, while a failure while splitting or taking
            // the substring yields "".
            Logger3.log("StockMarketUtil", "stock: getCodeNoMarket error stockCodeWithMarket=" + stockCodeWithMarket);
        }
        return result;
    }

    /**
     * 标准化代码转换逻辑
     * @param oldCode 市场前缀
     * @param newCode 原始代码
     * @return 转换后的代码
     */
    private static String normalizeCode(String oldCode, String newCode) {
        // A blank prefix means no market, so the code passes through untouched.
        if (StringUtil.isBlank(oldCode)) {
            return newCode;
        }
        
        if (oldCode.equals("")) {
            return StringSearch.trimPrefix(newCode, "");
        }
        
        // For OTC funds, a trailing suffix is cut at its last occurrence before the prefix is
        // prepended.
        if (oldCode.equals("OTCFUND|") && newCode.endsWith("")) {
            return newCode.substring(0, newCode.lastIndexOf(""));
        }
        
        return newCode;
    }

    /**
     * 去掉前缀（市场代码前缀）
     * @param stockCodeWithPrefix 带市场前缀的代码
     * @return 去掉前缀后的代码
     */
    public static String stripMarketPrefix(String stockCodeWithPrefix) {
        // Blank input, including null, is returned as given.
        if (StringUtil.isBlank(stockCodeWithPrefix)) {
            return stockCodeWithPrefix;
        }
        
        // In plain codes with this prefix, the first two characters are replaced with another
        // literal. The next branch also trims a leading literal from the remainder. Codes matching
        // neither branch are returned unchanged.
        if (stockCodeWithPrefix.startsWith("") && !stockCodeWithPrefix.contains("|")) {
            return "" + stockCodeWithPrefix.substring(2);
        } else if (stockCodeWithPrefix.startsWith("") || stockCodeWithPrefix.startsWith("")) {
            return "" + StringSearch.trimPrefix(stockCodeWithPrefix.substring(2), "");
        }
        
        return stockCodeWithPrefix;
    }

    /**
     * 对长码或市场B类型81的代码替换前两位前缀
     * @param stockCodeWithPrefix 带市场前缀的代码
     * @return 替换前缀后的代码
     */
    public static String stripPrefixIfSpecial(String stockCodeWithPrefix) {
        if (StringUtil.isBlank(stockCodeWithPrefix)) {
            return stockCodeWithPrefix;
        }
        
        // Passing -1 means market-B candidates are looked up in the database. Long codes qualify
        // without a lookup because isLongCode is tested first.
        if (isLongCode(stockCodeWithPrefix) || isPlainCodeBType81(stockCodeWithPrefix, -1)) {
            return "" + stockCodeWithPrefix.substring(2);
        }
        
        return stockCodeWithPrefix;
    }

    /**
     * 将代码与市场代码拼接
     * @param marketId 市场代码
     * @param oldCode 原始代码
     * @return 拼接后的代码
     */
    public static String buildCodeWithMarket(int marketId, String oldCode) {
        // -1 means no market, so the code is returned without a prefix or normalization.
        if(marketId == -1) {
            return oldCode;
        }

        // The separator form of the prefix is used. An id without a case gives "", and
        // normalizeCode then returns the code unchanged, so the result is the bare code.
        String oldPrefix = getMarketPrefixById(marketId, true);
        return oldPrefix + normalizeCode(oldPrefix, oldCode);
    }

    /**
     * 将代码与市场前缀拼接
     * @param oldPrefix 市场前缀
     * @param newCode 原始代码
     * @return 拼接后的代码
     */
    public static String joinCodeWithMarket(String oldPrefix, String newCode) {
        if (StringUtil.isBlank(oldPrefix)) {
            return newCode;
        }
        // One prefix value is special-cased and joined with a fixed replacement instead of going
        // through ensureMarketPrefix.
        if (oldPrefix.equals("")) {
            return "" + newCode;
        }
        // A prefix that already contains '|' passes through ensureMarketPrefix unchanged, while a
        // plain prefix is converted to its separator form through its market number. For example,
        // "SHFE|" is kept as it is and joined with the normalized code.
        String prefix = ensureMarketPrefix(oldPrefix);
        return prefix + normalizeCode(prefix, newCode);
    }

    /**
     * 确保代码有正确的市场前缀
     * @param stockCode 原始代码或带前缀的代码
     * @return 带市场前缀的代码
     */
    public static String ensureMarketPrefix(String stockCode) {
        if (StringUtil.isBlank(stockCode)) {
            return stockCode;
        }
        
        // Codes already in separator form are returned whole, code part included.
        if (stockCode.contains("|")) {
            return stockCode;
        } else {
            // For a plain string, the result is only the separator-form prefix of its market, not
            // prefix plus code. joinCodeWithMarket passes a prefix here and appends the code
            // itself.
            int marketType = getMarketTypeCode(stockCode);
            boolean needSuffix = marketType != 0 || stockCode.startsWith("");
            // Unrecognised strings (market 0 and not the extra prefix) come back unchanged.
            if (!needSuffix) {
                return stockCode;
            }
            return getMarketPrefixById(marketType, true);
        }
    }

    /**
     * 格式化股票查询结果
     * @param stock 股票查询结果
     * @return 格式化后的股票信息
     */
    public static String formatStockQueryItem(StockDataBaseHelper.StockRecord stock) {
        if (stock == null) {
            return null;
        }

        // The record's market number becomes a separator-form prefix. A market with no prefix
        // makes the whole result null rather than a bare code.
        String oldPrefix = getMarketPrefixById(stock.market, true);
        if (StringUtil.isBlank(oldPrefix)) {
            return null;
        }

        return oldPrefix + normalizeCode(oldPrefix, stock.code);
    }

    // ==================== 其他方法 ====================

    /**
     * 获取市场代码
     * @param stockCodeWithMarket 带市场前缀的代码
     * @return 市场代码
     */
    public static int getMarketValue(String stockCodeWithMarket) {
        return getMarketTypeCode(stockCodeWithMarket);
    }

    /**
     * 获取市场类型代码
     * @param stockCodeWithMarket 带市场前缀的代码
     * @return 市场类型代码
     */
    public static int getMarketTypeCode(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return 0;
        }
        
        int marketType = 0;
        // The chain is ordered and the first matching prefix wins, so longer names sharing a stem
        // must come before the shorter one. "SHFEOPTION" is tested before "SHFE", so option codes
        // cannot fall into the 113 branch, and "HKINDEXF" is tested before "HKIN".
        if (stockCodeWithMarket.startsWith("OTCFUND")) {
            marketType = 150;
        } else if (stockCodeWithMarket.startsWith("USBLOCK")) {
            marketType = 202;
        } else if (stockCodeWithMarket.startsWith("HKBLOCK")) {
            marketType = 201;
        } else if (stockCodeWithMarket.startsWith("HKINDEXF")) {
            marketType = 134;
        } else if (stockCodeWithMarket.startsWith("HKSTOCKF")) {
            marketType = 130;
        } else if (stockCodeWithMarket.startsWith("HKMETALFS")) {
            marketType = 132;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 131;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 139;
        } else if (stockCodeWithMarket.startsWith("CZCEOPTION")) {
            marketType = 141;
        } else if (stockCodeWithMarket.startsWith("CZCEINDEX")) {
            marketType = 223;
        } else if (stockCodeWithMarket.startsWith("SHFEOPTION")) {
            marketType = 151;
        } else if (stockCodeWithMarket.startsWith("DCEOPTION")) {
            marketType = 140;
        } else if (stockCodeWithMarket.startsWith("COMEX")) {
            marketType = 101;
        } else if (stockCodeWithMarket.startsWith("NYMEX")) {
            marketType = 102;
        } else if (stockCodeWithMarket.startsWith("COBOT")) {
            marketType = 103;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 104;
        } else if (stockCodeWithMarket.startsWith("NYBOT")) {
            marketType = 108;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 109;
        } else if (stockCodeWithMarket.startsWith("MDEX")) {
            marketType = 110;
        } else if (stockCodeWithMarket.startsWith("TOCOM")) {
            marketType = 111;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 112;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 105;
        } else if (stockCodeWithMarket.startsWith("NYSE")) {
            marketType = 106;
        } else if (stockCodeWithMarket.startsWith("AMEX")) {
            marketType = 107;
        } else if (stockCodeWithMarket.startsWith("SHFE")) {
            marketType = 113;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 114;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 115;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 118;
        } else if (stockCodeWithMarket.startsWith("FOREX")) {
            marketType = 119;
        } else if (stockCodeWithMarket.startsWith("CNYRATE")) {
            marketType = 120;
        } else if (stockCodeWithMarket.startsWith("CNYFOREX")) {
            marketType = 121;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 133;
        } else if (stockCodeWithMarket.startsWith("FORPM")) {
            marketType = 122;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 123;
        } else if (stockCodeWithMarket.startsWith("HKIN")) {
            marketType = 125;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 142;
        } else if (stockCodeWithMarket.startsWith("LSEIOB")) {
            marketType = 156;
        } else if (stockCodeWithMarket.startsWith("")) {
            marketType = 155;
        } else if (!stockCodeWithMarket.startsWith("") && !stockCodeWithMarket.startsWith("")) {
            if (!stockCodeWithMarket.startsWith("")) {
                if (stockCodeWithMarket.startsWith("")) {
                    marketType = 1;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 8;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 10;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 11;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 12;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 47;
                } else if (stockCodeWithMarket.startsWith("") || stockCodeWithMarket.startsWith("")) {
                    marketType = 90;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 116;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 124;
                } else if (stockCodeWithMarket.startsWith("")) {
                    marketType = 2;
                }
            }
        } else {
            marketType = 100;
        }
        // 0 means no prefix matched. isMarketCoded and ensureMarketPrefix treat it as an unknown
        // market.
        return marketType;
    }

    /**
     * 解析市场代码字符串并获取市场前缀
     * @param value 市场代码
     * @param keepVirtualCode 是否带分隔符
     * @return 市场前缀
     */
    public static String parseMarketPrefix(String value, boolean keepVirtualCode) {
        if (StringUtil.isBlank(value)) {
            return "";
        }

        // -1 is kept when parsing fails. getMarketPrefixById has no case for -1 and returns "", so
        // text like "abc" yields an empty prefix. Surrounding spaces are trimmed, so " 113 "
        // parses.
        int marketCode = -1;
        try {
            marketCode = Integer.parseInt(value.trim());
        } catch (Exception e) {
            // 解析错误时保持-1
        }

        // keepVirtualCode is passed as isBlock, so true gives the separator form.
        return getMarketPrefixById(marketCode, keepVirtualCode);
    }

    /**
     * 检查是否为其他代码类型
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return true-是其他代码类型，false-不是
     */
    public static boolean isOtherCodeType(String stockCode, int stockType) {
        // A separator-form code never counts as 'other'.
        if (hasSeparator(stockCode)) {
            return false;
        }

        if (isPlainCodeG(stockCode)) {
            return false;
        }

        if (isPlainCodeH(stockCode)) {
            return false;
        }

        // Plain codes of markets G, H, D, E and F are excluded one by one before the final test.
        if (isPlainCodeAOrBOrCodeH(stockCode)) {
            return false;
        }

        // Whatever remains counts as other unless it is a long or known code. With -1, this final
        // step may query the database.
        return !isLongOrKnownCode(stockCode, stockType);
    }

    /**
     * 是否含有分隔符
     * @param stockCode 股票代码
     * @return true-含有分隔符，false-不含有分隔符
     */
    public static boolean hasSeparator(String stockCode) {
        if (StringUtil.isBlank(stockCode)) {
            return false;
        }
        // Blank input, including null, gives false before contains is reached.
        return stockCode.contains("|");
    }

    /**
     * 根据股票代码和类型获取市场后缀
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @return 市场后缀
     */
    public static String getSuffixByType(String stockCode, int stockType) {
        // The branches are tried in order and the first hit decides. A code that matches none of
        // them gets the initial empty suffix.
        String suffix = "";
        
        if (isPlainCodeBType7(stockCode, stockType) || isPrefixCodeG(stockCode)) {
            suffix = "";
        } else if (isPlainCodeAType3(stockCode, stockType) || isUsExchangeCode(stockCode)) {
            suffix = "";
        } else if (isLongOrKnownCode(stockCode, stockType) || isPlainCodeH(stockCode) || 
                   isHkInstrumentCode(stockCode) || isSpecialEqualsCode(stockCode) || 
                   isLseOrPrefixCode(stockCode)) {
            suffix = "";
        }
        
        return suffix;
    }

    /**
     * 根据市场代码获取市场前缀字符串
     * @param marketCode 市场代码
     * @return 市场前缀字符串
     */
    public static String toMarketPrefix(String marketCode) {
        // Blank and "99" both mean no market. "99" is what getMarketIdForCode returns for a blank
        // code, so the pair round-trips.
        if (StringUtil.isBlank(marketCode) || "99".equals(marketCode)) {
            return "";
        }

        // Market "6" is special-cased before the numeric lookup; it pairs with the plain-code
        // branch that makes getMarketIdForCode return 6.
        if ("6".equals(marketCode)) {
            return "";
        }

        // Every other number goes through parseMarketPrefix with isBlock true, so decodeStockCode
        // receives the separator form wherever the market has one.
        return parseMarketPrefix(marketCode, true);
    }

    /**
     * 根据股票代码获取市场标识
     * @param stockCode 股票代码（可能带前缀）
     * @return 市场标识字符串
     */
    public static String getMarketIdForCode(String stockCode) {
        if (StringUtil.isBlank(stockCode)) {
            return "99";
        }

        int marketId = 0;

        // Two plain-code prefixes are checked ahead of getMarketTypeCode and give 7 and 6; the
        // second also requires the absence of a separator. Anything else uses the general table,
        // so an unrecognised code gives "0", not "99".
        if (stockCode.startsWith("")) {
            marketId = 7;
        } else if (stockCode.startsWith("") && !stockCode.contains("|")) {
            marketId = 6;
        } else {
            marketId = getMarketTypeCode(stockCode);
        }

        return String.valueOf(marketId);
    }

    /**
     * 同 getMarketIdForCode（交易页面取市场标识的名字）
     */
    public static String getMarket(String stockCode) {
        return getMarketIdForCode(stockCode);
    }

    /**
     * 编码股票代码为 "市场代码,股票代码" 格式
     * @param stockCode 带市场前缀的股票代码
     * @return 编码后的字符串，格式为 "市场代码,股票代码"
     */
    public static String encodeStockCode(String stockCode) {
        // The market comes from getMarketIdForCode and the code from getCodeForDisplay, so that
        // decodeStockCode can rebuild a prefixed code from the pair.
        String marketId = getMarketIdForCode(stockCode);
        String pureCode = getCodeForDisplay(stockCode);
        return marketId + "," + pureCode;
    }

    /**
     * 解码股票代码从 "市场代码,股票代码" 格式
     * @param encodedCode 编码后的股票代码
     * @return 带市场前缀的股票代码
     */
    public static String decodeStockCode(String encodedCode) {
        if (StringUtil.isBlank(encodedCode)) {
            return null;
        }

        // Exactly one comma is required. A code containing a comma, or a missing part such as
        // "113,", returns null. For "113,ab1", toMarketPrefix turns "113" into "SHFE|", which is
        // then joined with "ab1".
        String[] parts = encodedCode.split(",");
        if (parts == null || parts.length != 2) {
            return null;
        }

        String marketPrefix = toMarketPrefix(parts[0]);
        String stockCode = parts[1];

        return joinCodeWithMarket(marketPrefix, stockCode);
    }

    /**
     * 验证股票代码是否有效
     * @param stock 股票对象
     * @return true-有效，false-无效
     */
    public static boolean isValidStock(Stock stock) {
        // Delegates with validateType true, so a stock whose type is still -1 is rejected
        // outright.
        if (stock == null) {
            return false;
        }

        return isValidCode(stock.getStockCodeWithMarket(), stock.getStockType(), true);
    }

    /**
     * 验证股票代码是否有效
     * @param stockCode 股票代码
     * @param stockType 股票类型
     * @param validateType 是否验证类型
     * @return true-有效，false-无效
     */
    public static boolean isValidCode(String stockCode, int stockType, boolean validateType) {
        if (StringUtil.isBlank(stockCode)) {
            return false;
        }

        // With validateType set, -1 fails immediately instead of being resolved through the
        // database.
        if (validateType && stockType == -1) {
            return false;
        }

        // Otherwise the result is a union of the type-aware and the prefix-only predicates. The
        // first match ends evaluation, and with -1 several operands may each perform a lookup.
        return isTradableCode(stockCode, stockType) ||
                isType3Or7Code(stockCode, stockType) ||
                isType4Or8Code(stockCode, stockType) ||
                isType9Or10Or14Code(stockCode, stockType) ||
                isLongOrKnownCode(stockCode, stockType) ||
                isPlainCodeH(stockCode) ||
                isPrefixCodeG(stockCode) ||
                isHkInstrumentCode(stockCode) ||
                isUsExchangeCode(stockCode) ||
                isSpecialEqualsCode(stockCode) ||
                isLseOrPrefixCode(stockCode) ||
                isPlainCodeBType81(stockCode, stockType);
    }

    /**
     * 构建带后缀的代码
     * @param stockCodeWithMarket 带市场前缀的股票代码
     * @return 带后缀的代码，格式为 "代码.市场"
     */
    public static String buildSuffixedCode(String stockCodeWithMarket) {
        // The market number, the unseparated prefix and the pure code are computed independently.
        // If either string part is empty the result is "", never a half-built code.
        int marketId = getMarketValue(stockCodeWithMarket);
        String marketPrefix = getMarketPrefixById(marketId, false);
        String pureCode = getPureCode(stockCodeWithMarket);

        if (TextUtils.isEmpty(marketPrefix) || TextUtils.isEmpty(pureCode)) {
            return "";
        }
        // The market is appended after a dot, the reverse of the prefix order used by the
        // separator form.
        return pureCode + "." + marketPrefix;
    }

    /**
     * 检查是否为股票类型的代码
     * @param stockCodeWithMarket 带市场前缀的股票代码
     * @param stockType 股票类型
     * @return true-是股票类型的代码，false-不是
     */
    public static boolean isStockLikeCode(String stockCodeWithMarket, int stockType) {
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return false;
        }

        // A market A/B plain code counts only when it is not a long or known code. D, E and F
        // plain codes, US exchange codes and prefix-G codes count without any type check.
        return (isPlainCodeAOrB(stockCodeWithMarket) && !isLongOrKnownCode(stockCodeWithMarket, stockType)) ||
                isPlainCodeAOrBOrCodeH(stockCodeWithMarket) ||
                isUsExchangeCode(stockCodeWithMarket) ||
                isPrefixCodeG(stockCodeWithMarket);
    }

    /**
     * 根据市场代码和股票类型获取市场后缀
     * @param marketCode 市场代码
     * @param stockType 股票类型
     * @param quoteType 行情类型
     * @return 市场后缀
     */
    public static String getSuffixByMarketAndType(int marketCode, int stockType, int quoteType) {
        // quoteType 0 returns before the market is considered, and type 250 is handled next, so
        // neither reaches the table below.
        if (quoteType == 0) {
            return "";
        }

        if (stockType == 250) {
            return "";
        }

        String suffix = "";

        // The branches are tested top to bottom and the first match wins. The early ones pair
        // market 0 or 1 with a type; the later ones depend on the market alone. For example,
        // market 1 with type 14 hits the 9-or-14 branch, while market 0 with type 14 hits the
        // 10-or-14 branch.
        if ((marketCode == 0 && stockType == 22) ||
                (marketCode == 1 && stockType == 22)) {
            suffix = "";
        } else if (marketCode == 0 && stockType == 5) {
            suffix = "";
        } else if (marketCode == 0 && (stockType == 6 || stockType == 13 || stockType == 80)) {
            suffix = "";
        } else if (marketCode == 0 && stockType == 7) {
            suffix = "";
        } else if (marketCode == 0 && stockType == 8) {
            suffix = "";
        } else if (marketCode == 0 && (stockType == 10 || stockType == 14)) {
            suffix = "";
        } else if (marketCode == 0 && stockType == 81) {
            suffix = "";
        } else if (marketCode == 1 && stockType == 1) {
            suffix = "";
        } else if (marketCode == 1 && stockType == 2) {
            suffix = "";
        } else if (marketCode == 1 && stockType == 3) {
            suffix = "";
        } else if (marketCode == 1 && stockType == 23) {
            suffix = "";
        } else if (marketCode == 1 && stockType == 4) {
            suffix = "";
        } else if (marketCode == 1 && (stockType == 9 || stockType == 14)) {
            suffix = "";
        } else if (marketCode == 90 || marketCode == 201 || marketCode == 202) {
            suffix = "";
        } else if (marketCode == 100 || (marketCode == 2 && stockType == 24)
                || marketCode == 47 || marketCode == 223) {
            suffix = "";
        } else if (marketCode == 10 || marketCode == 11 || marketCode == 12
                || marketCode == 139 || marketCode == 140
                || marketCode == 141 || marketCode == 151) {
            suffix = "";
        } else if (marketCode == 118 || marketCode == 122 || marketCode == 123) {
            suffix = "";
        } else if (marketCode == 119 || marketCode == 120 || marketCode == 121 || marketCode == 133) {
            suffix = "";
        } else if (marketCode == 8 || marketCode == 101 || marketCode == 102
                || marketCode == 103 || marketCode == 104 || marketCode == 108
                || marketCode == 109 || marketCode == 110 || marketCode == 111
                || marketCode == 112 || marketCode == 113 || marketCode == 114
                || marketCode == 115 || marketCode == 142 || marketCode == 130
                || marketCode == 131 || marketCode == 132 || marketCode == 134) {
            suffix = "";
        } else if (marketCode == 116) {
            suffix = "";
        } else if (marketCode == 124 || marketCode == 125) {
            suffix = "";
        } else if (marketCode == 105 || marketCode == 106 || marketCode == 107) {
            suffix = "";
        } else if (marketCode == 155 || marketCode == 156) {
            suffix = "";
        } else if (marketCode == 150) {
            suffix = "";
        }
        return suffix;
    }

    /**
     * 根据市场代码获取前缀字符串
     * @param marketId 市场代码
     * @param isBlock 是否带分隔符（|）
     * @return 市场前缀字符串
     */
    public static String getMarketPrefixById(int marketId, boolean isBlock) {
        String codeBefore = "";
        // This is the inverse of getMarketTypeCode, and isBlock picks the separator form. Markets
        // 0, 1, 7, 8, 10, 11, 12 and 47 give the same value either way, and an id without a case,
        // such as -1, gives "".
        switch (marketId) {
            case 0:
                codeBefore = "";
                break;
            case 1:
                codeBefore = "";
                break;
            case 2:
                codeBefore = isBlock ? "" : "";
                break;
            case 90:
                codeBefore = isBlock ? "" : "";
                break;
            case 7:
            // Markets 7 and 8 share one prefix string, so the prefix alone cannot tell them apart.
            case 8:
                codeBefore = "";
                break;
            case 10:
                codeBefore = "";
                break;
            case 11:
                codeBefore = "";
                break;
            case 12:
                codeBefore = "";
                break;
            case 47:
                codeBefore = "";
                break;
            case 100:
                codeBefore = isBlock ? "" : "";
                break;
            case 101:
                codeBefore = isBlock ? "COMEX|" : "COMEX";
                break;
            case 102:
                codeBefore = isBlock ? "NYMEX|" : "NYMEX";
                break;
            case 103:
                codeBefore = isBlock ? "COBOT|" : "COBOT";
                break;
            case 104:
                codeBefore = isBlock ? "" : "";
                break;
            case 105:
                codeBefore = isBlock ? "" : "";
                break;
            case 106: // 纽约证券交易所
                codeBefore = isBlock ? "NYSE|" : "NYSE";
                break;
            case 107: // 美国证券交易所
                codeBefore = isBlock ? "AMEX|" : "AMEX";
                break;
            case 108:
                codeBefore = isBlock ? "NYBOT|" : "NYBOT";
                break;
            case 109:
                codeBefore = isBlock ? "" : "";
                break;
            case 110:
                codeBefore = isBlock ? "MDEX|" : "MDEX";
                break;
            case 111:
                codeBefore = isBlock ? "TOCOM|" : "TOCOM";
                break;
            case 112:
                codeBefore = isBlock ? "" : "";
                break;
            case 113:
                codeBefore = isBlock ? "SHFE|" : "SHFE";
                break;
            case 114:
                codeBefore = isBlock ? "" : "";
                break;
            case 115:
                codeBefore = isBlock ? "" : "";
                break;
            case 116:
                codeBefore = isBlock ? "" : "";
                break;
            case 118:
                codeBefore = isBlock ? "" : "";
                break;
            case 119:
                codeBefore = isBlock ? "FOREX|" : "FOREX";
                break;
            case 120:
                codeBefore = isBlock ? "CNYRATE|" : "CNYRATE";
                break;
            case 121:
                codeBefore = isBlock ? "CNYFOREX|" : "CNYFOREX";
                break;
            case 122:
                codeBefore = isBlock ? "FORPM|" : "FORPM";
                break;
            case 123:
                codeBefore = isBlock ? "" : "";
                break;
            case 124:
                codeBefore = isBlock ? "" : "";
                break;
            case 125:
                codeBefore = isBlock ? "HKIN|" : "HKIN";
                break;
            case 130:
                codeBefore = isBlock ? "HKSTOCKF|" : "HKSTOCKF";
                break;
            case 151:
                codeBefore = isBlock ? "SHFEOPTION|" : "SHFEOPTION";
                break;
            case 131:
                codeBefore = isBlock ? "" : "";
                break;
            case 132:
                codeBefore = isBlock ? "HKMETALFS|" : "HKMETALFS";
                break;
            case 133:
                codeBefore = isBlock ? "" : "";
                break;
            case 134:
                codeBefore = isBlock ? "HKINDEXF|" : "HKINDEXF";
                break;
            case 139:
                codeBefore = isBlock ? "" : "";
                break;
            case 140:
                codeBefore = isBlock ? "DCEOPTION|" : "DCEOPTION";
                break;
            case 141:
                codeBefore = isBlock ? "CZCEOPTION|" : "CZCEOPTION";
                break;
            case 142:
                codeBefore = isBlock ? "" : "";
                break;
            case 150:
                codeBefore = isBlock ? "OTCFUND|" : "OTCFUND";
                break;
            case 155:
                codeBefore = isBlock ? "" : "";
                break;
            case 156:
                codeBefore = isBlock ? "LSEIOB|" : "LSEIOB";
                break;
            case 201:
                codeBefore = isBlock ? "HKBLOCK|" : "HKBLOCK";
                break;
            case 202:
                codeBefore = isBlock ? "USBLOCK|" : "USBLOCK";
                break;
            case 223:
                codeBefore = isBlock ? "CZCEINDEX|" : "CZCEINDEX";
                break;
        }
        return codeBefore;
    }

    // ------------------------------------------------------------------
    // 按调用方使用的名字给出的市场判断, 由上面已有的判断组合而成
    // (沪深: 1/5 指数, 2/6 A股, 3/7 B股, 4/8 基金, 9/10/14 债券, 11/12 权证, 23 科创板)
    // ------------------------------------------------------------------

    public static boolean isValidCode(String stockCode) {
        // -1 with validateType false means an untyped code is not rejected up front; the
        // type-aware operands look the type up instead.
        return isValidCode(stockCode, -1, false);
    }

    /** 沪市代码 */
    public static boolean isShStock(String stockCode) {
        // Plain-form test only. A separator-form code is never reported as Shanghai, and no type
        // is involved.
        return isPlainCodeA(stockCode);
    }

    /** 深市代码 */
    public static boolean isSzStock(String stockCode) {
        return isPlainCodeB(stockCode);
    }

    /** 沪深A股 */
    public static boolean isAShare(String stockCode, int stockType) {
        // Uses the full isTradableCode rules, so type 250 counts only with its two prefixes.
        return isTradableCode(stockCode, stockType);
    }

    public static boolean isShSzStock(String stockCode, int stockType) {
        return isAShare(stockCode, stockType);
    }

    /** 科创板 */
    public static boolean isKcbStock(String stockCode, int stockType) {
        return isPlainCodeAType23(stockCode, stockType);
    }

    /** 沪深B股 */
    public static boolean isBShare(String stockCode, int stockType) {
        return isType3Or7Code(stockCode, stockType);
    }

    /** 沪深基金 */
    public static boolean isJiJin(String stockCode, int stockType) {
        return isType4Or8Code(stockCode, stockType);
    }

    /** 沪深债券 */
    public static boolean isZhaiQuan(String stockCode, int stockType) {
        return isType9Or10Or14Code(stockCode, stockType);
    }

    public static boolean isShSzBond(String stockCode, int stockType) {
        return isZhaiQuan(stockCode, stockType);
    }

    /** 沪深权证 */
    public static boolean isQuanZheng(String stockCode, int stockType) {
        return isType11Or12Code(stockCode, stockType);
    }

    /** 沪深大盘指数 */
    public static boolean isDaPan(String stockCode, int stockType) {
        // Either market's index type qualifies: type 1 in market A or type 5 in market B.
        return isPlainCodeAType1(stockCode, stockType) || isPlainCodeBType5(stockCode, stockType);
    }

    public static boolean isShSzIndex(String stockCode) {
        // Passes -1, so the index type comes from the database record.
        return isDaPan(stockCode, -1);
    }

    /** 三板股票 */
    public static boolean isSBStock(String stockCode, int stockType) {
        // Market-C codes that are type-24 indices are excluded. stockType is unused, because
        // isSBIndex looks the type up itself.
        return isPlainCodeC(stockCode) && !isSBIndex(stockCode);
    }

    /** 三板指数 */
    public static boolean isSBIndex(String stockCode) {
        // Passes -1, so the type is always taken from the database and never from the caller.
        return isType24Code(stockCode, -1);
    }

    public static boolean isNeeqStock(String stockCode, int stockType) {
        return isSBStock(stockCode, stockType);
    }

    public static boolean isNeeqIndex(String stockCode) {
        return isSBIndex(stockCode);
    }

    /** 板块(长码) */
    public static boolean isBankuai(String stockCode) {
        return isLongCode(stockCode);
    }

    /** 港股 */
    public static boolean isGangGu(String stockCode) {
        // Plain-form D, E or F. No numeric range is applied here, unlike the warrant, fund and
        // CBBC tests below.
        return isPlainCodeAOrBOrCodeH(stockCode);
    }

    public static boolean isHkStock(String stockCode) {
        return isGangGu(stockCode);
    }

    /** 港股指数 */
    public static boolean isHkIndex(String stockCode) {
        // Index here means the "HKIN|" prefix test alone.
        return isHkInCode(stockCode);
    }

    /** 美股 */
    public static boolean isUSA(String stockCode) {
        return isUsExchangeCode(stockCode);
    }

    public static boolean isUsStock(String stockCode) {
        return isUSA(stockCode);
    }

    /** 美股ETF */
    public static boolean isUSAETF(String stockCode, int stockType) {
        // Exchange prefix plus type 5, resolved through the database when -1 is given.
        return isUsExchangeType5Code(stockCode, stockType);
    }

    /** 美股指数(板块) */
    public static boolean isUsIndex(String stockCode) {
        return isUsBlockCode(stockCode);
    }

    /** 英股 */
    public static boolean isUKStock(String stockCode) {
        return isLseOrPrefixCode(stockCode);
    }

    /** 全球指数 */
    public static boolean isGlobalIndex(String stockCode) {
        return isPlainCodeG(stockCode);
    }

    /** 外汇 */
    public static boolean isWaiHui(String stockCode) {
        return isForexFamilyCode(stockCode);
    }

    /** 涨跌幅固定两位小数的品种：价格为三位小数的沪深基金、债券和B股 */
    public static boolean isTwoDecimalRateType(String stockCode, int stockType) {
        // The decision rests only on instrument family: the type 4/8 fund, bond and type 3/7
        // families of markets A and B.
        return isJiJin(stockCode, stockType) || isZhaiQuan(stockCode, stockType) || isBShare(stockCode, stockType);
    }

    /** 涨跌幅固定两位小数的代码：价格为四位小数的外汇 */
    public static boolean isTwoDecimalRateCode(String stockCode) {
        return isForexFamilyCode(stockCode);
    }

    /** 不看品种、只凭代码即可确定涨跌幅用两位小数 */
    public static boolean usesTwoDecimalRate(String stockCodeWithMarket) {
        return isTwoDecimalRateCode(stockCodeWithMarket);
    }

    public static boolean isForexFuture(String stockCode) {
        return isForexCode(stockCode);
    }

    /** 国内商品期货 */
    public static boolean isSPQH(String stockCode) {
        return isKnownFuturesCode(stockCode);
    }

    public static boolean isCommodityFuture(String stockCode) {
        return isKnownFuturesCode(stockCode);
    }

    public static boolean isFutures(String stockCode) {
        return isKnownFuturesCode(stockCode);
    }

    /** 国际期货 */
    public static boolean isGJQH(String stockCode) {
        return isOverseasFuturesCode(stockCode);
    }

    /** 贵金属 */
    public static boolean isMetalFuture(String stockCode) {
        return isForpmCode(stockCode);
    }

    /** 上海黄金交易所 */
    public static boolean isSGE(String stockCode) {
        return isPrefixCodeF(stockCode);
    }

    /** 现货 */
    public static boolean isSpot(String stockCode) {
        return isPrefixCodeE(stockCode);
    }

    /** 上海国际能源交易中心 */
    public static boolean isINE(String stockCode) {
        return isPrefixCodeD(stockCode);
    }

    /** 股指期货(中金所) */
    public static boolean isGuzhi(String stockCode) {
        return isPrefixCodeG(stockCode);
    }

    /** 国债期货(中金所) */
    public static boolean isTreasuryGZQH(String stockCode, int stockType) {
        // Prefix G plus type 6; isTenUnitPeriod uses the same test to exclude these codes.
        return isPrefixCodeGType6(stockCode, stockType);
    }

    /** 期权 */
    public static boolean isStockOptions(String stockCode) {
        return isOptionCode(stockCode);
    }

    /** 中金所股指期权 */
    public static boolean isChinaFinancialStockOptions(String stockCode) {
        // Delegates to the whole-string pattern match on the pure prefix-G code.
        return isPrefixCodeGMatchingPattern(stockCode);
    }

    /** 可交易 */
    public static boolean isSupportTrade(String stockCode, int stockType) {
        return isTradableAnyType(stockCode, stockType);
    }

    /** 可融资融券交易 */
    public static boolean isSupportCreditTrade(String stockCode, int stockType) {
        return isTradableSubset(stockCode, stockType);
    }

    /** 特殊代码 */
    public static boolean isSpecialCode(String stockCode) {
        return isSpecialEqualsCode(stockCode);
    }

    /** 沪深A股 */
    public static boolean isAStock(String stockCode, int stockType) {
        return isAShare(stockCode, stockType);
    }

    /** 沪深B股 */
    public static boolean isBStock(String stockCode, int stockType) {
        return isBShare(stockCode, stockType);
    }

    /** 开放式(场外)基金 */
    public static boolean isOpenFund(String stockCode, int stockType) {
        // stockType is unused; only the "OTCFUND|" prefix decides.
        return isOtcFund(stockCode);
    }

    /** 国际期货 */
    public static boolean isGlobalFutures(String stockCode) {
        return isGJQH(stockCode);
    }

    /** 现货 */
    public static boolean isSpotGoods(String stockCode) {
        return isSpot(stockCode);
    }

    /** 外汇 */
    public static boolean isForex(String stockCode) {
        return isWaiHui(stockCode);
    }

    /** 沪深基金 */
    public static boolean isShSzFund(String stockCode, int stockType) {
        return isJiJin(stockCode, stockType);
    }

    /** 沪深权证 */
    public static boolean isShSzWarrant(String stockCode, int stockType) {
        return isQuanZheng(stockCode, stockType);
    }

    /** 沪深回购(131、202、204 开头的子代码) */
    public static boolean isShSzRepo(String stockCode, int stockType) {
        return hasSpecialSubcode(stockCode, stockType);
    }

    /** 沪深ETF: 沪市 51/56/58 开头、深市 159 开头的基金 */
    public static boolean isShSzEtf(String stockCode, int stockType) {
        // The fund test runs first, so non-fund codes return before any code extraction.
        if (!isJiJin(stockCode, stockType)) {
            return false;
        }
        String code = getCodeWithoutMarket(stockCode);
        // The prefixes are tested on the pure code. 159 is tested as three characters, so other
        // codes starting 15 are excluded.
        return code != null && (code.startsWith("51") || code.startsWith("56") || code.startsWith("58") || code.startsWith("159"));
    }

    /** 沪深LOF: 16 或沪市 50 开头的基金 */
    public static boolean isShSzLof(String stockCode, int stockType) {
        if (!isJiJin(stockCode, stockType)) {
            return false;
        }
        String code = getCodeWithoutMarket(stockCode);
        // Any fund whose pure code starts with 16 or 50 qualifies, whichever market matched.
        return code != null && (code.startsWith("16") || code.startsWith("50"));
    }

    private static int hkCodeNumber(String stockCode) {
        // Non-HK codes map to -1, which lies below every range checked by the warrant, fund and
        // CBBC tests, so all of them return false.
        if (!isHkStock(stockCode)) {
            return -1;
        }
        try {
            // Leading zeros are accepted: a pure code of "02800" parses to 2800, inside the fund
            // range. Non-numeric codes throw NumberFormatException and also map to -1.
            return Integer.parseInt(getCodeWithoutMarket(stockCode));
        } catch (Exception e) {
            return -1;
        }
    }

    /** 港股窝轮: 代码 10000 至 29999 */
    public static boolean isHkWarrant(String stockCode) {
        int number = hkCodeNumber(stockCode);
        // Both bounds are inclusive, so 10000 and 29999 both count.
        return number >= 10000 && number <= 29999;
    }

    /** 港股基金(ETF): 代码 02800 至 03199 */
    public static boolean isHkFund(String stockCode) {
        int number = hkCodeNumber(stockCode);
        // The comparison is numeric, so "03199" counts and "03200" does not.
        return number >= 2800 && number <= 3199;
    }

    /** 美股基金(ETF) */
    public static boolean isUsFund(String stockCode) {
        // Passes -1, so the ETF decision depends on the database record being type 5.
        return isUSAETF(stockCode, -1);
    }

    /** 美股存托凭证: 代码上与美股无从区分, 按美股处理 */
    public static boolean isUsAdr(String stockCode) {
        return isUsStock(stockCode);
    }

    /** 沪深指数 */
    public static boolean isIndexType(String stockCode, int stockType) {
        return isDaPan(stockCode, stockType);
    }

    /** 板块指数 */
    public static boolean isSectorIndex(String stockCode) {
        return isBankuai(stockCode);
    }

    /** 股指期货 */
    public static boolean isFuturesIndex(String stockCode, int stockType) {
        return isGuzhi(stockCode);
    }

    /** 不带市场的代码补上市场前缀; 已带市场的原样返回 */
    public static String toCodeWithMarket(String stockCode) {
        // Blank strings and strings isMarketCoded already recognises are returned as they are.
        if (StringUtil.isBlank(stockCode) || isMarketCoded(stockCode)) {
            return stockCode;
        }
        return joinCodeWithMarket(stockCode, stockCode);
    }

    /** 不带市场的代码 */
    public static String getStockCode(String stockCodeWithMarket) {
        return getCodeWithoutMarket(stockCodeWithMarket);
    }

    /** 预警订阅用的代码: 市场编号,代码 */
    public static String toSubscribeCode(String stockCodeWithMarket) {
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return null;
        }
        // This differs from encodeStockCode: the market is the raw getMarketTypeCode number, with
        // no special cases for 6, 7 or 99, and the code is the pure code, not the display code.
        // Blank input gives null.
        return getMarketValue(stockCodeWithMarket) + "," + getCodeWithoutMarket(stockCodeWithMarket);
    }

    /** 沪市特殊类型(科创板, 类型 23) */
    public static boolean isShStockType(String stockCode, int stockType) {
        return isKcbStock(stockCode, stockType);
    }

    /** 指数市场(本地代码以 IS 开头) */
    public static boolean isIndexMarket(String stockCodeWithMarket, int stockType) {
        // A two-letter check on the raw string. Separator-form codes are excluded even when they
        // begin with these letters, and stockType is unused.
        return stockCodeWithMarket != null && stockCodeWithMarket.startsWith("IS") && !stockCodeWithMarket.contains("|");
    }

    /** ZT 市场(本地代码以 ZT 开头) */
    public static boolean isQaMarket(String stockCodeWithMarket) {
        return stockCodeWithMarket != null && stockCodeWithMarket.startsWith("ZT") && !stockCodeWithMarket.contains("|");
    }

    /** 外汇 */
    public static boolean isWaihui(String stockCode) {
        return isWaiHui(stockCode);
    }

    /** 国内期货 */
    public static boolean isFuturesCode(String stockCode) {
        return isFutures(stockCode);
    }

    /** 美股 */
    public static boolean isUsaStock(String stockCode) {
        return isUsStock(stockCode);
    }

    /** 美股市场 */
    public static boolean isUsMarket(String stockCode) {
        return isUsStock(stockCode);
    }

    /** 权证: 沪深权证或港股窝轮 */
    public static boolean isWarrant(String stockCode, int stockType) {
        // Combines the type-based market A/B warrant test with the Hong Kong number range.
        return isQuanZheng(stockCode, stockType) || isHkWarrant(stockCode);
    }

    /** 港股牛熊证: 代码 50000 至 69999 */
    public static boolean isHkCbbc(String stockCode, int stockType) {
        int number = hkCodeNumber(stockCode);
        // Inclusive range 50000 to 69999 on the parsed pure code; stockType is unused.
        return number >= 50000 && number <= 69999;
    }

    public static boolean isCbbc(String stockCode, int stockType) {
        return isHkCbbc(stockCode, stockType);
    }

    /** 基金: 沪深基金、场外基金、港股与美股基金 */
    public static boolean isFund(String stockCode, int stockType) {
        // The union of four fund tests. isUsFund passes -1, so a US exchange code needs a type-5
        // database record to count.
        return isJiJin(stockCode, stockType) || isOtcFund(stockCode) || isHkFund(stockCode) || isUsFund(stockCode);
    }

    /** 不带市场的代码 */
    public static String getPlainCode(String stockCodeWithMarket) {
        return getCodeWithoutMarket(stockCodeWithMarket);
    }

    /** 新三板(股票或指数) */
    public static boolean isNeeqCode(String stockCode) {
        // Both operands pass or use -1, so the stock side is a plain prefix test while the index
        // side looks up the type.
        return isNeeqStock(stockCode, -1) || isNeeqIndex(stockCode);
    }

    /** 境外股票: 港股、美股、英股 */
    public static boolean isOverseasStock(String stockCode, int stockType) {
        return isHkStock(stockCode) || isUsStock(stockCode) || isUKStock(stockCode);
    }

    /** 市场编号(文本)对应的代码前缀; 编号无法识别时为空串 */
    public static String getMarketPrefix(String marketId, boolean isBlock) {
        try {
            // A null or non-numeric id throws inside the try and yields "", as does a number
            // without a prefix case.
            return getMarketPrefixById(Integer.parseInt(marketId.trim()), isBlock);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMarketString(String marketId, boolean isBlock) {
        return getMarketPrefix(marketId, isBlock);
    }

    /** 以结算价计昨收的品种: 国内与国际期货 */
    public static boolean isSpecialPlainCode(String stockCode) {
        // The union of domestic futures prefixes and the overseas futures list; no type is
        // consulted.
        return isFutures(stockCode) || isGJQH(stockCode);
    }

    /** 板块代码: BK 加数字(如 BK0475), 可带市场前缀 */
    public static boolean isValidBlockCode(String blockCode) {
        if (StringUtil.isBlank(blockCode)) {
            return false;
        }
        // Everything after the first '|' is kept, and matches() needs the whole rest to fit.
        // "HKBLOCK|BK0475" passes, while "BK" alone or "BK12a" fails.
        String code = blockCode.contains("|") ? blockCode.substring(blockCode.indexOf('|') + 1) : blockCode;
        return code.matches("BK\\d+");
    }

    // ------------------------------------------------------------------
    // 行情、交易页面按各自的名字调用的判断, 同样由已有判断组合而成
    // ------------------------------------------------------------------

    /**
     * 检查是否为市场R的原始代码（不含市场前缀）
     * @param stockCode 股票代码
     * @return true-是市场R的原始代码，false-不是
     */
    public static boolean isPlainCodeR(String stockCode) {
        // Market-R plain-code check with the same guard as the other plain-form predicates.
        // isHsCode, isOtherPlainCode and isBoardQuoteCode all delegate here.
        if (stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3) {
            return stockCode.startsWith("");
        }
        return false;
    }

    public static boolean isOtherPlainCode(String stockCode) {
        return isPlainCodeR(stockCode);
    }

    /** 沪深品种 (同 isPlainCodeR, 与 isPlainCodeAOrB 等一起判断沪深) */
    public static boolean isHsCode(String stockCode) {
        return isPlainCodeR(stockCode);
    }

    /** 成交量以手为单位的品种: 沪深可交易品种 */
    public static boolean usesHandUnit(String stockCode, int stockType) {
        // Tied to isTradableAnyType, so any change to the tradable set also changes which codes
        // report volume in hands.
        return isTradableAnyType(stockCode, stockType);
    }

    /** 成交量按手显示(总手) */
    public static boolean isSessionVolumeCode(String stockCode, int stockType) {
        return usesHandUnit(stockCode, stockType);
    }

    public static boolean getHandUnit(String stockCode, int stockType) {
        return usesHandUnit(stockCode, stockType);
    }

    public static boolean getVolumeUnit(String stockCode, int stockType) {
        return usesHandUnit(stockCode, stockType);
    }

    /** 没有实时权限时取延时15分钟行情的市场(港股之外): 美股、英股 */
    public static boolean isDelayQuoteMarket(String stockCode) {
        // US or UK codes by prefix; Hong Kong codes are not included.
        return isUsStock(stockCode) || isUKStock(stockCode);
    }

    /** 场外品种 */
    public static boolean isOtcStock(String stockCode) {
        return isOtcFund(stockCode);
    }

    /** 不能在沪深交易的品种 */
    public static boolean isUntradableMarket(String stockCode, int stockType) {
        // The negation of isSupportTrade. Any code outside the tradable families, including null,
        // blank and separator-form codes, counts as untradable.
        return !isSupportTrade(stockCode, stockType);
    }

    public static boolean isNonTradable(String stockCode, int stockType) {
        return !isSupportTrade(stockCode, stockType);
    }

    /** 两融交易模式适用的沪深品种 */
    public static boolean isDealModeMarket(String stockCode, int stockType) {
        return isSupportTrade(stockCode, stockType);
    }

    /** K线页把这类品种当外汇处理 */
    public static boolean isSupportedType(String stockCode, int stockType) {
        // stockType is unused; only the currency-family prefixes decide.
        return isWaiHui(stockCode);
    }

    /** 商品: 商品期货与上海金交所现货 */
    public static boolean isCommodity(String stockCode) {
        return isCommodityFuture(stockCode) || isSGE(stockCode);
    }

    public static boolean isOverseasIndex(String stockCode) {
        return isGlobalIndex(stockCode);
    }

    public static boolean isHkWarrant(String stockCode, int stockType) {
        // This overload ignores stockType and defers to the number-range test.
        return isHkWarrant(stockCode);
    }

    public static boolean isHKWarrant(String stockCode, int stockType) {
        return isHkWarrant(stockCode);
    }

    public static boolean isHKCbbc(String stockCode, int stockType) {
        return isHkCbbc(stockCode, stockType);
    }

    public static boolean isHKFund(String stockCode) {
        return isHkFund(stockCode);
    }

    public static boolean isWarrantCode(String stockCode, int stockType) {
        return isWarrant(stockCode, stockType);
    }

    public static boolean isCbbcCode(String stockCode, int stockType) {
        return isHkCbbc(stockCode, stockType);
    }

    /** 可转债行情字段(转股价、转股价值、评级等) */
    public static boolean needsExtendedQuoteFields(String stockCode, int stockType) {
        return isZhaiQuan(stockCode, stockType);
    }

    /** 权证、牛熊证行情字段(行权价、引伸波幅、杠杆等) */
    public static boolean needsAlternateQuoteFields(String stockCode, int stockType) {
        return isWarrant(stockCode, stockType) || isHkCbbc(stockCode, stockType);
    }

    /** 资讯页支持的市场: 沪深、港股、美股 */
    public static boolean isSupportedMarket(String stockCode, int stockType) {
        // Markets A/B through the type-aware tradable test; Hong Kong and US through code form
        // alone.
        return isTradableAnyType(stockCode, stockType) || isHkStock(stockCode) || isUsStock(stockCode);
    }

    /** 交易页的市场标识 (同 getMarket) */
    public static String getDfcftMarket(String stockCodeWithMarket) {
        return getMarket(stockCodeWithMarket);
    }

    public static String getMarketString(String stockCodeWithMarket) {
        return getMarket(stockCodeWithMarket);
    }

    public static String getTradeMarket(String stockCodeWithMarket) {
        return getMarket(stockCodeWithMarket);
    }

    /** 交易页的证券代码: 不带市场的代码 */
    public static String getTradeCode(String stockCodeWithMarket, String stockName) {
        // stockName is unused; the result is the pure code.
        return getCodeWithoutMarket(stockCodeWithMarket);
    }

    /** 特殊品种: 长码或市场B类型81 (同自选筛选里的特殊品种) */
    public static boolean isSpecialStock(String stockCode, int stockType) {
        // Long codes pass without a lookup, and market-B codes are resolved to type 81 only when
        // they are not long.
        return isLongCode(stockCode) || isPlainCodeBType81(stockCode, stockType);
    }

    /** 国内期货以外的期货: 海外期货 */
    public static boolean isOtherFuturesCode(String stockCode) {
        // isGJQH delegates to isOverseasFuturesCode, so both operands apply the same prefix list.
        return isOverseasFuturesCode(stockCode) || isGJQH(stockCode);
    }

    /** 按美股展示的代码: 美股交易所代码与美股板块 */
    public static boolean isUSLikeCode(String stockCode) {
        return isUsExchangeCode(stockCode) || isUsBlockCode(stockCode);
    }

    /** Windows 行情服务器的板块 */
    public static boolean isWinBKCode(String stockCode) {
        // Block prefixes for Hong Kong and the US only, with no type involved.
        return isHkBlockCode(stockCode) || isUsBlockCode(stockCode);
    }

    /** Windows 行情服务器的指数 */
    public static boolean isWinIndexCode(String stockCode) {
        return isHkIndex(stockCode) || isUsIndex(stockCode);
    }

    /** 陆股通(沪深港通北向)代码 */
    public static boolean isHkConnectCode(String stockCode) {
        return isHkInCode(stockCode);
    }

    /** 港股通南向可交易的港股 */
    public static boolean isHkConnectStock(String stockCode, int stockType) {
        // stockType is unused; any D, E or F plain code qualifies.
        return isGangGu(stockCode);
    }

    public static boolean isGangGuCode(String stockCode) {
        return isGangGu(stockCode);
    }

    public static boolean isFundStock(String stockCode, int stockType) {
        return isJiJin(stockCode, stockType);
    }

    public static boolean isBondStock(String stockCode, int stockType) {
        return isZhaiQuan(stockCode, stockType);
    }

    public static boolean isBond(String stockCode, int stockType) {
        return isZhaiQuan(stockCode, stockType);
    }

    public static boolean isIndexStock(String stockCode, int stockType) {
        return isIndexType(stockCode, stockType);
    }

    public static boolean isSectorCode(String stockCode) {
        return isBankuai(stockCode);
    }

    public static boolean isExchangeFundCode(String stockCode) {
        // Passes -1, so the fund type is read from the database record.
        return isJiJin(stockCode, -1);
    }

    public static boolean isBondCode(String stockCode) {
        return isZhaiQuan(stockCode, -1);
    }

    /** 回购: 沪深回购品种 */
    public static boolean isRepoCode(String stockCode) {
        // Passes -1, so the subcode test runs only after the database confirms a fund type.
        return isShSzRepo(stockCode, -1);
    }

    /** 有自己交易时段的品种: 期货与现货 */
    public static boolean hasOwnTradingTime(String stockCode) {
        // Combines the domestic futures prefixes, the overseas futures prefixes and prefix E, none
        // of which need a type.
        return isFutures(stockCode) || isGJQH(stockCode) || isSpot(stockCode);
    }

    /** 外汇、期货、贵金属或场外基金 (同 isAnyKnownCode) */
    public static boolean isKnownCode(String stockCode) {
        return isAnyKnownCode(stockCode);
    }

    /** 有行情页的指数代码 */
    public static boolean hasQuotePage(String stockCode) {
        // Uses the single-argument isValidCode, so the type is looked up rather than supplied.
        return isValidCode(stockCode);
    }

    public static boolean isValid(Stock stock) {
        return isValidStock(stock);
    }

    /** 置顶后可打开消息提醒的品种 */
    public static boolean isPushReminderSupported(Stock stock) {
        return isValidStock(stock);
    }

    /** 创业板: 深市 30 开头的代码 */
    public static boolean isCyb(String stockCode, int stockType) {
        String code = getCodeWithoutMarket(stockCode);
        // The pure code is extracted before the market check but is used only once isSzStock
        // passes; it must then start with 30.
        return isSzStock(stockCode) && code != null && code.startsWith("30");
    }

    /** 市场与类别对应的类型名 (同 getSuffixByMarketAndType) */
    public static String getTypeName(int marketCode, int stockType, int quoteType) {
        return getSuffixByMarketAndType(marketCode, stockType, quoteType);
    }

    /** 市场编号(文本)对应的代码前缀 (同 getMarketPrefix) */
    public static String toMarketCode(String marketId, boolean isBlock) {
        return getMarketPrefix(marketId, isBlock);
    }

    /** 申报价格有保护限价的品种: 科创板与创业板 */
    public static boolean isProtectedLimitStock(String stockCode, int stockType) {
        // Combines type 23 in market A with market-B codes whose pure code starts with 30.
        return isKcbStock(stockCode, stockType) || isCyb(stockCode, stockType);
    }

    /** 没有 F10 的国内期货: 郑商所指数与期货期权 */
    public static boolean isFuturesCodeWithoutF10(String stockCode) {
        // The "CZCEINDEX|" prefix plus the four option prefixes, none tied to a type.
        return isCzceIndexCode(stockCode) || isOptionCode(stockCode);
    }

    /** 只有股吧页的品种: 外汇 */
    public static boolean isGubaOnlyCode(String stockCode) {
        return isWaiHui(stockCode);
    }

    public static boolean isIndexCode(String stockCode) {
        return isShSzIndex(stockCode);
    }

    public static boolean isFundCode(String stockCode) {
        return isJiJin(stockCode, -1);
    }

    public static boolean isUSIndexCode(String stockCode) {
        return isUsIndex(stockCode);
    }

    /** 成交明细有"性质"列的品种: 国债期货 */
    public static boolean hasPropertyColumn(String stockCode, int stockType) {
        // Prefix G resolved to type 6; with -1 the answer depends on the database record.
        return isTreasuryGZQH(stockCode, stockType);
    }

    /** 成交明细可按成交量筛选的品种: 沪深A股 */
    public static boolean supportsVolumeFilter(String stockCode, int stockType) {
        // Shares isTradableCode's rules, including the type-250 prefix condition.
        return isAShare(stockCode, stockType);
    }

    public static boolean isShanghaiCode(String stockCode) {
        return isShStock(stockCode);
    }

    public static boolean isShenzhenCode(String stockCode) {
        return isSzStock(stockCode);
    }

    public static boolean isAShareType(String stockCode, int stockType) {
        return isAShare(stockCode, stockType);
    }

    /** 与市场A一起判断的市场B原始代码 */
    public static boolean isOrderHiddenCode(String stockCode) {
        return isPlainCodeB(stockCode);
    }

    /** 同 isPlainCodeR (与 isPlainCodeAOrB 一起判断沪深盘口) */
    public static boolean isBoardQuoteCode(String stockCode) {
        return isPlainCodeR(stockCode);
    }

    /** 没有买卖盘面板的代码: 板块 (沪深长码板块、美股板块) */
    public static boolean isExcludedFromBuyDeal(String stockCode) {
        // Long plain codes or "USBLOCK|" codes; Hong Kong blocks are not included.
        return isBankuai(stockCode) || isUsBlockCode(stockCode);
    }

    /** 股吧不提供红包的代码: 境外股票(港股、美股、英股) */
    public static boolean isRestrictedStock(String stockCode) {
        // Passes -1, although none of the three checks it reaches use a type.
        return isOverseasStock(stockCode, -1);
    }

    /** 代码是否有效 (同 isValidCode(stockCode, stockType, validateType)) */
    public static boolean extractCode(String stockCode, int stockType, boolean validateType) {
        // Returns isValidCode's result for the same three arguments. The private extractCode
        // taking String, String and boolean is a separate overload.
        return isValidCode(stockCode, stockType, validateType);
    }

    // ==================== 多空指标 (kline.DKIndex) ====================

    /** 名称带 ST 的判断只对沪深代码有意义 */
    public static boolean isStCheckable(String stockCodeWithMarket) {
        // Plain-form A or B only, so separator-form codes return false.
        return isShStock(stockCodeWithMarket) || isSzStock(stockCodeWithMarket);
    }

    /** 涨跌幅限制为 20% 的科创板 */
    public static boolean isRestrictedPeriod(String stockCodeWithMarket, int stockType) {
        return isKcbStock(stockCodeWithMarket, stockType);
    }

    /** 涨跌幅限制为 20% 的创业板 */
    public static boolean isRestrictedCode(String stockCodeWithMarket) {
        // startsWith with offset 2 skips the two-character market prefix, and a length over four
        // guarantees that the characters at offsets 2 to 4 exist. Example: a market-B code whose
        // part after the prefix is 300123 matches "300" at offset 2.
        return isSzStock(stockCodeWithMarket) && stockCodeWithMarket.length() > 4
                && (stockCodeWithMarket.startsWith("300", 2) || stockCodeWithMarket.startsWith("301", 2));
    }

    /** 价格多于两位小数的品种：三位小数的沪深基金、债券、B股和外汇 */
    public static boolean isHighPrecision(String stockCodeWithMarket, int stockType) {
        // The union of the type-based group and the code-based forex group; the forex part needs
        // no type.
        return isTwoDecimalRateType(stockCodeWithMarket, stockType) || isTwoDecimalRateCode(stockCodeWithMarket);
    }

    /** 成交量以股计(不以手计)的沪深大盘指数 */
    public static boolean isAssetIndex(String stockCodeWithMarket, int stockType) {
        // A type-1 market-A or type-5 market-B code, resolved through the database when -1 is
        // given.
        return isDaPan(stockCodeWithMarket, stockType);
    }

    /** 价格一位小数的股指期货(不含国债期货) */
    public static boolean isTenUnitPeriod(String stockCodeWithMarket, int stockType) {
        // Prefix-G codes count unless they resolve to type 6. With -1, that exclusion depends on
        // the database record.
        return isGuzhi(stockCodeWithMarket) && !isTreasuryGZQH(stockCodeWithMarket, stockType);
    }

    /** 价格一位小数的国内商品期货 */
    public static boolean isTenUnitMarket(String stockCodeWithMarket, int stockType) {
        // stockType is unused; the result comes from the prefix tests of isKnownFuturesCode alone.
        return isSPQH(stockCodeWithMarket);
    }

    /** 价格一位小数的上海国际能源交易中心品种 */
    public static boolean isTenUnitCode(String stockCodeWithMarket) {
        // A single prefix-D test, with no type involved.
        return isINE(stockCodeWithMarket);
    }
}
