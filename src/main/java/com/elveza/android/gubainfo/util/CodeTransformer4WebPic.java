/*
 * Builds chart image URLs for a stock code from a configured base URL and token, converting the
 * code into the id format each chart type expects. Empty codes give an empty string instead of a
 * URL.
 */
package com.elveza.android.gubainfo.util;

import android.text.TextUtils;

import com.elveza.config.GubaPostTransConfig;
import com.elveza.stock.util.StockMarketUtil;

public class CodeTransformer4WebPic {

    /**
     * Yields base?imageType=r&nid=id&token=token, with the id from transform and the config values
     * read on every call.
     */
    public static final String getMinuteLineUrl(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(GubaPostTransConfig.urlPre.get()).append("?imageType=r&nid=").append(transform(code));
        sb.append("&token=").append(GubaPostTransConfig.token.get());
        return sb.toString();
    }

    /**
     * Same shape as the minute URL but with imageType=k, at=1 and the id from transformKLine.
     */
    public static final String getKLineUrl(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(GubaPostTransConfig.urlPre.get()).append("?imageType=k&at=1&id=").append(transformKLine(code));
        sb.append("&token=").append(GubaPostTransConfig.token.get());
        return sb.toString();
    }

    /**
     * Checks StockMarketUtil categories in order and the first match wins: matched categories give
     * a numeric prefix, a dot and the pure code, F-prefixed codes give the display code plus
     * "_UI", and unmatched codes pass through unchanged.
     */
    private static final String transform(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        if (StockMarketUtil.isPlainCodeA(code)) {
            return "1." + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isPlainCodeB(code)) {
            return "0." + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isPrefixCodeG(code)) {
            return "116." + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isPrefixCodeI(code)) {
            return "105." + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isNyseCode(code)) {
            return "106." + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isAmexCode(code)) {
            return "107." + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isPrefixCodeF(code)) {
            return StockMarketUtil.getDisplayCode(code) + "_UI";
        } else {
            return code;
        }
    }

    /**
     * Uses "|" instead of a dot and handles only the A, B and F categories; codes of any other
     * category pass through unchanged.
     */
    private static String transformKLine(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        if (StockMarketUtil.isPlainCodeA(code)) {
            return "1|" + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isPlainCodeB(code)) {
            return "0|" + StockMarketUtil.getPureCode(code);
        } else if (StockMarketUtil.isPrefixCodeF(code)) {
            return StockMarketUtil.getDisplayCode(code) + "_UI";
        } else {
            return code;
        }
    }
}
