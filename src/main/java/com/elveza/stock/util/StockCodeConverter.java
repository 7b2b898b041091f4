/*
 * Converts stock codes between two text forms. One is a suffixed form whose last letters name the
 * market or instrument kind, such as "600000ST". The other is a local form with a market prefix,
 * either glued on ("SH600000") or pipe-separated ("NASDAQ|AAPL"). toLocalStockCode reads one
 * code's suffix and builds the local form, and parseStockCodes runs it over a comma-separated
 * string. In the other direction, toSuffixedCode picks a suffix from a Stock's market-prefixed
 * code and type, and joinStockCodes and stockToCodeString use it for a list of self-stock entries
 * or a single stock. Everything is static, and no state is kept between calls.
 */
package com.elveza.stock.util;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class StockCodeConverter {

    /**
     * 解析以逗号分隔的股票代码串，转换为本地代码并去重
     */
    public static Vector<String> parseStockCodes(String codes) {
        // A new Vector is built on every call, so blank input or the literal "{}" gives an empty,
        // non-null result.
        Vector<String> list = new Vector<>();
        if (StringUtil.isBlank(codes)) {
            return list;
        }

        if ("{}".equals(codes)) {
            return list;
        }

        // Example: "600000ST,600000ST, 000001IN" becomes ["SH600000", "SH000001"]. After trimming,
        // both "600000ST" pieces map to "SH600000" through either "ST" rule, the duplicate is
        // dropped, and the index code maps to "SH000001".
        String barr[] = codes.split(",");
        for (String c : barr) {
            c = c.trim();
            String sLocalCode = toLocalStockCode(c);
            // Pieces that toLocalStockCode cannot convert come back as null and are dropped. The
            // contains scan keeps the first-seen order but checks every entry already added.
            if ((sLocalCode != null) && !list.contains(sLocalCode)) {
                list.add(sLocalCode);
            }
        }

        return list;
    }

    /**
     * Returns "" both for a null list and when no entry converts to a suffixed code.
     */
    public static String joinStockCodes(List<SelfStockPo> selfPoList) {
        String str = "";
        if (selfPoList == null) {
            return str;
        }
        // Walks the list from the end, so the output is in reverse list order. With entries A, B,
        // C the result is "C,B,A" in suffixed form. A comma is written before every written
        // entry except the first one written.
        for (int i = selfPoList.size() - 1; i >= 0; i--) {
            Stock stock = selfPoList.get(i).getStock();
            String sCode = toSuffixedCode(stock);
            // A skipped stock writes nothing, not even a separator, so the result never holds
            // empty fields or doubled commas.
            if (sCode == null) {
                continue;
            }
            if (!str.isEmpty()) {
                str += ",";
            }
            str += sCode;
        }

        return str;
    }

    /**
     * Uses the same conversion as toSuffixedCode but returns "" where it would return null, so the
     * result is never null.
     */
    public static String stockToCodeString(Stock s) {
        String sCode = "";
        String sSuffixed = toSuffixedCode(s);
        if (sSuffixed != null) {
            sCode += sSuffixed;
        }
        return sCode;
    }

    /**
     * Maps a suffixed code to its local form using its last two letters. The text before them
     * (sCode2) is kept as the code, and the suffix picks the market prefix. Blank input, input of
     * two or fewer characters, and any suffix or code that no rule matches all give null after a
     * log line. Suffixes are tested in order and the first match wins, so an earlier suffix hides
     * later rules. For example, "xxxSZ" always becomes "CZCEINDEX|xxx" and never reaches the
     * single-letter "Z" rule in the final else.
     */
    public static String toLocalStockCode(String sStockCode) {
        if (StringUtil.isBlank(sStockCode)) {
            return null;
        }
        int nLen = sStockCode.length();

        // This keeps sCode2 non-empty, so a bare suffix such as "ST" is rejected.
        if (nLen <= 2) {
            return null;
        }
        String sLocalCode = null;
        String sCode2 = sStockCode.substring(0, nLen - 2);

        if (sStockCode.endsWith("IN")) {
            // "000001IN" gives "SH000001" and "399001IN" gives "SZ399001". "BK…IN" is joined with
            // "BI" by StockMarketUtil. Any other "IN" code leaves the result null.
            if (sCode2.startsWith("000")) {
                // 上证所综合指数
                sLocalCode = "SH" + sCode2;
            } else if (sCode2.startsWith("399") || sCode2.startsWith("395")) {
                // 深圳综合指数
                sLocalCode = "SZ" + sCode2;
            } else if (sCode2.startsWith("BK")) {
                // 板块指数
                sLocalCode = StockMarketUtil.joinCodeWithMarket("BI", sCode2);
            }
        } else if (sStockCode.endsWith("ST")) {
            // The database match is tested first, so a code found there goes to SH even if its
            // digits would otherwise mean SZ or match no prefix.
            if (StockDataBaseHelper.getInstance().queryStockByCodeAndType(sCode2, 1, 23) != null) {
                sLocalCode = "SH" + sCode2;
            } else if (sCode2.length() == 6) {
                if (sCode2.startsWith("6") || sCode2.startsWith("9")) {
                    // 沪市股票
                    sLocalCode = "SH" + sCode2;
                } else if (sCode2.startsWith("00") || sCode2.startsWith("30") || sCode2.startsWith("20")
                        || sCode2.startsWith("40") || sCode2.startsWith("42") || sCode2.startsWith("43")
                        || sCode2.startsWith("83") || sCode2.startsWith("87") || sCode2.startsWith("899")) {
                    // 深市股票
                    sLocalCode = "SZ" + sCode2;
                }
            }
        } else if (sStockCode.endsWith("ZS")) {
            // In these fixed pairs the prefix is not always the suffix reversed. "SO" gives "ZO",
            // while "ZO" gives "CZCEOPTION|". The pairs must stay in step with toSuffixedCode,
            // which produces these suffixes from the same prefixes.
            sLocalCode = "IS" + sCode2;
        } else if (sStockCode.endsWith("QA")) {
            sLocalCode = "ZT" + sCode2;
        } else if (sStockCode.endsWith("OP")) {
            sLocalCode = "SO" + sCode2;
        } else if (sStockCode.endsWith("CO")) {
            sLocalCode = "FO" + sCode2;
        } else if (sStockCode.endsWith("SO")) {
            sLocalCode = "ZO" + sCode2;
        } else if (sStockCode.endsWith("NS")) {
            sLocalCode = "NASDAQ|" + sCode2;
        } else if (sStockCode.endsWith("HO")) {
            sLocalCode = "HKUSDCNHOP|" + sCode2;
        } else if (sStockCode.endsWith("ZO")) {
            sLocalCode = "CZCEOPTION|" + sCode2;
        } else if (sStockCode.endsWith("SZ")) {
            sLocalCode = "CZCEINDEX|" + sCode2;
        } else if (sStockCode.endsWith("DO")) {
            sLocalCode = "DCEOPTION|" + sCode2;
        } else if (sStockCode.endsWith("CU")) {
            sLocalCode = "SHFEOPTION|" + sCode2;
        } else if (sStockCode.endsWith("AS")) {
            sLocalCode = "AMEX|" + sCode2;
        } else if (sStockCode.endsWith("YS")) {
            sLocalCode = "NYSE|" + sCode2;
        } else if (sStockCode.endsWith("CM")) {
            sLocalCode = "COMEX|" + sCode2;
        } else if (sStockCode.endsWith("NM")) {
            sLocalCode = "NYMEX|" + sCode2;
        } else if (sStockCode.endsWith("CB")) {
            sLocalCode = "COBOT|" + sCode2;
        } else if (sStockCode.endsWith("SX")) {
            sLocalCode = "SGX|" + sCode2;
        } else if (sStockCode.endsWith("LM")) {
            sLocalCode = "LME|" + sCode2;
        } else if (sStockCode.endsWith("NB")) {
            sLocalCode = "NYBOT|" + sCode2;
        } else if (sStockCode.endsWith("BM")) {
            sLocalCode = "MDEX|" + sCode2;
        } else if (sStockCode.endsWith("TO")) {
            sLocalCode = "TOCOM|" + sCode2;
        } else if (sStockCode.endsWith("IC")) {
            sLocalCode = "IPE|" + sCode2;
        } else if (sStockCode.endsWith("SG")) {
            sLocalCode = "SGE|" + sCode2;
        } else if (sStockCode.endsWith("QU")) {
            // A few named index codes map to fixed QQZS codes whose text differs from the input.
            // Every other "QU" code is treated as a futures contract symbol.
            if (sCode2.equals("BELI")) {
                sLocalCode = "QQZS|BFX";
            } else if (sCode2.equals("MGI")) {
                sLocalCode = "QQZS|KLSE";
            } else if (sCode2.equals("YNI")) {
                sLocalCode = "QQZS|JKSE";
            } else if (sCode2.equals("STI")) {
                sLocalCode = "QQZS|STI";
            } else if (sCode2.equals("NHI")) {
                sLocalCode = "QQZS|KS11";
            } else if (sCode2.equals("SP5I")) {
                sLocalCode = "QQZS|SPX";
            } else {
                // 按品种前缀区分期货交易所
                String sLower = sCode2.toLowerCase(Locale.ROOT);
                // The exchange is chosen by the symbol's prefix, matched case-insensitively, while
                // the result keeps sCode2's original casing. Locale.ROOT keeps the lowercasing the
                // same on every device locale. The order of the three lists matters because the
                // DCE list has one-letter prefixes. "cu2409" matches SHFE's "cu" before DCE's "c",
                // and "MA409" matches CZCE's "ma" before DCE's "m".
                if (sLower.startsWith("cu") || sLower.startsWith("zn") || sLower.startsWith("sn")
                        || sLower.startsWith("al") || sLower.startsWith("pb") || sLower.startsWith("au")
                        || sLower.startsWith("ag") || sLower.startsWith("rb")
                        || sLower.startsWith("wr") || sLower.startsWith("fu") || sLower.startsWith("ru")
                        || sLower.startsWith("bu") || sLower.startsWith("ni") || sLower.startsWith("hc") || sLower.startsWith("sp") || sLower.startsWith("ss")) {
                    sLocalCode = "SHFE|" + sCode2;
                } else if (sLower.startsWith("wh") || (sLower.startsWith("pm") && !sLower.equals("pm")) || sLower.startsWith("cf")
                        || sLower.startsWith("cy") || sLower.startsWith("sr") || sLower.startsWith("ta")
                        || sLower.startsWith("oi") || sLower.startsWith("ri") || sLower.startsWith("me")
                        || sLower.startsWith("fg") || sLower.startsWith("rs") || sLower.startsWith("rm")
                        || sLower.startsWith("jr") || sLower.startsWith("tc") || sLower.startsWith("lr")
                        || sLower.startsWith("sa") || sLower.startsWith("sf")
                        || sLower.startsWith("sm") || sLower.startsWith("zc") || sLower.startsWith("ma")
                        || sLower.startsWith("ap") || sLower.startsWith("cj") || sLower.startsWith("ur")) {
                    // A bare "pm" is excluded from CZCE and falls through to DCE's "p", so "PMQU"
                    // gives "DCE|PM".
                    sLocalCode = "CZCE|" + sCode2;
                } else if (sLower.startsWith("c") || sLower.startsWith("a") || sLower.startsWith("b")
                        || sLower.startsWith("m") || sLower.startsWith("y") || sLower.startsWith("p")
                        || sLower.startsWith("l") || sLower.startsWith("v") || sLower.startsWith("j")
                        || sLower.startsWith("jm") || sLower.startsWith("fb") || sLower.startsWith("i")
                        || sLower.startsWith("bb") || sLower.startsWith("jd") || sLower.startsWith("pp")
                        || sLower.startsWith("eg") || sLower.startsWith("rr") || sLower.startsWith("eb")) {
                    // A symbol that matches none of the three lists, for example one starting with
                    // "x", leaves the result null.
                    sLocalCode = "DCE|" + sCode2;
                }
            }
        } else if (sStockCode.endsWith("OI")) {
            // As under "QU", the named index codes map to fixed QQZS codes. Any other code gets
            // "QQZS|" in front, so the "OI" suffix never gives null.
            if (sCode2.equals("BELI")) {
                sLocalCode = "QQZS|BFX";
            } else if (sCode2.equals("MGI")) {
                sLocalCode = "QQZS|KLSE";
            } else if (sCode2.equals("YNI")) {
                sLocalCode = "QQZS|JKSE";
            } else if (sCode2.equals("YNI")) {
                sLocalCode = "QQZS|STI";
            } else if (sCode2.equals("NHI")) {
                sLocalCode = "QQZS|KS11";
            } else if (sCode2.equals("SP5I")) {
                sLocalCode = "QQZS|SPX";
            } else {
                sLocalCode = "QQZS|" + sCode2;
            }
        } else if (sStockCode.endsWith("FX")) {
            // Each of these suffixes is the exact reverse of a pipe prefix in toSuffixedCode, for
            // example "FOREX|" gives "FX".
            sLocalCode = "FOREX|" + sCode2;
        } else if (sStockCode.endsWith("FC")) {
            sLocalCode = "CNYRATE|" + sCode2;
        } else if (sStockCode.endsWith("FS")) {
            sLocalCode = "FORPM|" + sCode2;
        } else if (sStockCode.endsWith("HS")) {
            sLocalCode = "HKPM|" + sCode2;
        } else if (sStockCode.endsWith("CF")) {
            sLocalCode = "CNYFOREX|" + sCode2;
        } else if (sStockCode.endsWith("OA")) {
            sLocalCode = "CNYOFFS|" + sCode2;
        } else if (sStockCode.endsWith("ZZ")) {
            sLocalCode = "HKIN|" + sCode2;
        } else if (sStockCode.endsWith("HI")) {
            sLocalCode = "HS|" + sCode2;
        } else if (sStockCode.endsWith("EZ")) {
            sLocalCode = "HKBLOCK|" + sCode2;
        } else if (sStockCode.endsWith("OB")) {
            sLocalCode = "HKINDEXF|" + sCode2;
        } else if (sStockCode.endsWith("HA")) {
            sLocalCode = "HKSTOCKF|" + sCode2;
        } else if (sStockCode.endsWith("HD")) {
            sLocalCode = "HKMETALFS|" + sCode2;
        } else if (sStockCode.endsWith("HC")) {
            sLocalCode = "HKCNYF|" + sCode2;
        } else if (sStockCode.endsWith("SE")) {
            // INE|
            sLocalCode = "INE|" + sCode2;
        } else if (sStockCode.endsWith("UB")) {
            // USBLOCK|
            sLocalCode = "USBLOCK|" + sCode2;
        } else if (sStockCode.endsWith("QT") || sStockCode.endsWith("EF")
                || sStockCode.endsWith("HE") || sStockCode.endsWith("BF")
                || sStockCode.endsWith("MF") || sStockCode.endsWith("CG")
                || sStockCode.endsWith("QD") || sStockCode.endsWith("EI")
                || sStockCode.endsWith("MI") || sStockCode.endsWith("BI")
                || sStockCode.endsWith("MV") || sStockCode.endsWith("GM")) {
            // OTCFUND|
            sLocalCode = "OTCFUND|" + sCode2;
        } else if (sStockCode.endsWith("LT") || sStockCode.endsWith("LS")
                || sStockCode.endsWith("LP") || sStockCode.endsWith("LE")
                || sStockCode.endsWith("LZ") || sStockCode.endsWith("LJ")
                || sStockCode.endsWith("LW") || sStockCode.endsWith("LU")) {
            // LSE|
            sLocalCode = "LSE|" + sCode2;
        } else if (sStockCode.endsWith("IT") || sStockCode.endsWith("IS")
                || sStockCode.endsWith("IP") || sStockCode.endsWith("IZ")
                || sStockCode.endsWith("IJ") || sStockCode.endsWith("IR")
                || sStockCode.endsWith("IA") || sStockCode.endsWith("IG")
                || sStockCode.endsWith("ID") || sStockCode.endsWith("IO")) {
            // LSEIOB|
            sLocalCode = "LSEIOB|" + sCode2;
        } else {
            // 单字母后缀：按倒数第二个字母判断市场
            String typeTail = sStockCode.substring(0, nLen - 1);
            // typeTail drops only the final letter, and its own last letter picks the market. That
            // letter is removed again after the prefix is added. "510300SF" becomes "510300S",
            // then "SH510300S", then "SH510300". "00700HU" gives "HK|00700" and "000001ZB" gives
            // "SZ000001". This reverses suffixes such as SF, SW, SB, ZF, ZW, ZB, HU and IU that
            // toSuffixedCode produces.
            if (typeTail.endsWith("S")) {
                sLocalCode = "SH" + typeTail;
            } else if (typeTail.endsWith("Z")) {
                sLocalCode = "SZ" + typeTail;
            } else if (typeTail.endsWith("H")) {
                sLocalCode = "HK|" + typeTail;
            } else if (typeTail.endsWith("Q")) {
                sLocalCode = "QQZS|" + typeTail;
            } else if (typeTail.endsWith("I")) {
                sLocalCode = "SF" + typeTail;
            }
            // When a branch matched, the last character is always the market letter copied from
            // typeTail, so cutting one character leaves just prefix plus code.
            if (StringUtil.isNotBlank(sLocalCode)) {
                // 去掉自选股的后缀
                sLocalCode = sLocalCode.substring(0, sLocalCode.length() - 1);
            }
        }

        // Every failed conversion logs one line with the raw input, whichever rule rejected it.
        if (StringUtil.isBlank(sLocalCode)) {
            Logger3.log("SyncStockUtil", "self stock dealStockToLocal have bad data stockCode:" + sStockCode);
        }

        return sLocalCode;
    }

    /**
     * 判断代码是不是ETF代码
     */
    private static boolean isEtfCode(String stock) {
        if (StringUtil.isBlank(stock)) {
            return false;
        }

        // Only six-character codes qualify, so "588000" is an ETF code and the five-character
        // "58800" is not.
        if (stock.length() != 6) {
            return false;
        }

        if (stock.startsWith("5880") || stock.startsWith("5881")
                || stock.startsWith("5882") || stock.startsWith("5883")
                || stock.startsWith("5884"))
            return true;

        return false;
    }

    /**
     * Builds the suffixed form from the stock's market-prefixed code: the market is stripped and a
     * suffix chosen from the prefix, and for some markets from the stock type. It returns null for
     * a null stock, a blank code, or a prefix no branch handles. The glued prefixes SH, SZ, SO,
     * FO, ZO, BI/BK and SF are accepted only when the code has no "|". This way a pipe code such
     * as "SHFE|cu2409" is not taken for Shanghai.
     */
    private static String toSuffixedCode(Stock stock) {
        if (stock == null) {
            return null;
        }

        String local = stock.getStockCodeWithMarket();
        String code = StockMarketUtil.getCodeWithoutMarket(local);
        String scode = null;
        if (StringUtil.isBlank(code)) {
            return null;
        }
        // Shanghai rules are tested in order. If isShStockType does not match, "510300" gets "SF",
        // "588000" gets "SF" through isEtfCode, and "000001" gets "IN". "000696" is kept out of
        // the index rule and ends in "SB".
        if (local.startsWith("SH") && !local.contains("|")) {
            if (StockMarketUtil.isShStockType(local, stock.getStockType())) {
                scode = code + "ST";
            } else if (code.startsWith("6") || code.startsWith("9")) {
                scode = code + "ST";
            } else if (code.startsWith("50") || code.startsWith("51")
                    || code.startsWith("52") || isEtfCode(code)) {
                scode = code + "SF";
            } else if (code.startsWith("000") && !code.equals("000696")) {
                scode = code + "IN";
            } else if (code.startsWith("580")) {
                scode = code + "SW";
            } else {
                scode = code + "SB";
            }
        } else if (local.startsWith("SZ") && !local.contains("|")) {
            if (code.startsWith("00") || code.startsWith("30")
                    || code.startsWith("20") || code.startsWith("40")
                    || code.startsWith("42") || code.startsWith("43")
                    || code.startsWith("83") || code.startsWith("87")
                    || code.startsWith("899")) {
                // Main-board prefixes get "ST" only at exactly six characters. Any other length
                // leaves the result null instead of falling through to "ZB".
                if (code.length() == 6) {
                    scode = code + "ST";
                }
            } else if (code.startsWith("399") || code.startsWith("395")) {
                scode = code + "IN";
            } else if (code.startsWith("15") || code.startsWith("16") || code.startsWith("17")
                    || code.startsWith("18")) {
                scode = code + "ZF";
            } else if (code.startsWith("03")) {
                scode = code + "ZW";
            } else {
                scode = code + "ZB";
            }
        } else if (StockMarketUtil.isIndexMarket(local, stock.getStockType())) {
            scode = code + "ZS";
        } else if (StockMarketUtil.isQaMarket(local)) {
            scode = code + "QA";
        } else if (local.startsWith("SO") && !local.contains("|")) {
            scode = code + "OP";
        } else if (local.startsWith("FO") && !local.contains("|")) {
            scode = code + "CO";
        } else if (local.startsWith("ZO") && !local.contains("|")) {
            scode = code + "SO";
        } else if ((local.startsWith("BI") || local.startsWith("BK")) && !local.contains("|")) {
            scode = code + "IN";
        } else if (local.startsWith("SF") && !local.contains("|")) {
            scode = code + "IU";
        } else if (local.startsWith("HKUSDCNHOP|")) {
            scode = code + "HO";
        } else if (local.startsWith("CZCEOPTION|")) {
            scode = code + "ZO";
        } else if (local.startsWith("DCEOPTION|")) {
            scode = code + "DO";
        } else if (local.startsWith("SHFEOPTION|")) {
            scode = code + "CU";
        } else if (local.startsWith("HK|")) {
            scode = code + "HU";
        } else if (local.startsWith("QQZS|")) {
            scode = code + "OI";
        } else if (local.startsWith("NASDAQ|")) {
            scode = code + "NS";
        } else if (local.startsWith("AMEX|")) {
            scode = code + "AS";
        } else if (local.startsWith("NYSE|")) {
            scode = code + "YS";
        } else if (local.startsWith("COMEX|")) {
            scode = code + "CM";
        } else if (local.startsWith("NYMEX|")) {
            scode = code + "NM";
        } else if (local.startsWith("COBOT|")) {
            scode = code + "CB";
        } else if (local.startsWith("SGX|")) {
            scode = code + "SX";
        } else if (local.startsWith("LME|")) {
            scode = code + "LM";
        } else if (local.startsWith("NYBOT|")) {
            scode = code + "NB";
        } else if (local.startsWith("MDEX|")) {
            scode = code + "BM";
        } else if (local.startsWith("TOCOM|")) {
            scode = code + "TO";
        } else if (local.startsWith("IPE|")) {
            scode = code + "IC";
        } else if (local.startsWith("SGE|")) {
            scode = code + "SG";
        } else if (local.startsWith("SHFE|") || local.startsWith("DCE|") || local.startsWith("CZCE|")) {
            scode = code + "QU";
        } else if (local.startsWith("CZCEINDEX|")) {
            scode = code + "SZ";
        } else if (local.startsWith("INE|")) {
            scode = code + "SE";
        } else if (local.startsWith("FOREX|")) {
            scode = code + "FX";
        } else if (local.startsWith("CNYRATE|")) {
            scode = code + "FC";
        } else if (local.startsWith("FORPM|")) {
            scode = code + "FS";
        } else if (local.startsWith("HKPM|")) {
            scode = code + "HS";
        } else if (local.startsWith("CNYFOREX|")) {
            scode = code + "CF";
        } else if (local.startsWith("CNYOFFS|")) {
            scode = code + "OA";
        } else if (local.startsWith("HKIN|")) {
            scode = code + "ZZ";
        } else if (local.startsWith("HS|")) {
            scode = code + "HI";
        } else if (local.startsWith("HKBLOCK|")) {
            scode = code + "EZ";
        } else if (local.startsWith("HKINDEXF|")) {
            scode = code + "OB";
        } else if (local.startsWith("HKSTOCKF|")) {
            scode = code + "HA";
        } else if (local.startsWith("HKMETALFS|")) {
            scode = code + "HD";
        } else if (local.startsWith("HKCNYF|")) {
            scode = code + "HC";
        } else if (local.startsWith("USBLOCK|")) {
            scode = code + "UB";
        } else if (local.startsWith("OTCFUND|")) {
            // 海外基金:OTCFUND|，按股票类型区分后缀
            switch (stock.getStockType()) {
                // Types 1 to 11 each get their own suffix, and any other value, including 0, gets
                // "QT". All twelve suffixes are listed in toLocalStockCode's OTCFUND rule, so each
                // maps back to "OTCFUND|".
                case 1:
                    scode = code + "EF";
                    break;
                case 2:
                    scode = code + "HE";
                    break;
                case 3:
                    scode = code + "BF";
                    break;
                case 4:
                    scode = code + "MF";
                    break;
                case 5:
                    scode = code + "CG";
                    break;
                case 6:
                    scode = code + "QD";
                    break;
                case 7:
                    scode = code + "EI";
                    break;
                case 8:
                    scode = code + "MI";
                    break;
                case 9:
                    scode = code + "BI";
                    break;
                case 10:
                    scode = code + "GM";
                    break;
                case 11:
                    scode = code + "MV";
                    break;
                default:
                    scode = code + "QT";
                    break;
            }
        } else if (local.startsWith("LSEIOB|")) {
            switch (stock.getStockType()) {
                // Types 0 to 8 get distinct suffixes, and every other type gets "IO". All ten
                // suffixes appear in toLocalStockCode's LSEIOB rule, which comes before any rule
                // that could match them.
                case 0:
                    scode = code + "IT";
                    break;
                case 1:
                    scode = code + "IS";
                    break;
                case 2:
                    scode = code + "IP";
                    break;
                case 3:
                    scode = code + "IZ";
                    break;
                case 4:
                    scode = code + "IJ";
                    break;
                case 5:
                    scode = code + "IR";
                    break;
                case 6:
                    scode = code + "IA";
                    break;
                case 7:
                    scode = code + "IG";
                    break;
                case 8:
                    scode = code + "ID";
                    break;
                default:
                    scode = code + "IO";
                    break;
            }
        } else if (local.startsWith("LSE|")) {
            switch (stock.getStockType()) {
                // Types 0 to 6 get distinct suffixes and any other type gets "LU". All eight
                // appear in toLocalStockCode's LSE rule.
                case 0:
                    scode = code + "LT";
                    break;
                case 1:
                    scode = code + "LS";
                    break;
                case 2:
                    scode = code + "LP";
                    break;
                case 3:
                    scode = code + "LE";
                    break;
                case 4:
                    scode = code + "LZ";
                    break;
                case 5:
                    scode = code + "LJ";
                    break;
                case 6:
                    scode = code + "LW";
                    break;
                default:
                    scode = code + "LU";
                    break;
            }
        }
        return scode;

    }

    /**
     * 去除8位代码中的字母
     *
     * @param rawStockCode 带字母的code
     * @return 去除字母的code
     */
    public static String stripLetters(String rawStockCode) {
        // Only eight-character inputs change, and every ASCII letter is removed from them.
        // "AB123456" and "SH600000" both give digits only, while "600000" is returned unchanged. A
        // null argument throws, because length() is called first.
        return rawStockCode.length() == 8 ? rawStockCode.replaceAll("[a-zA-Z]*", "") : rawStockCode;
    }

}
