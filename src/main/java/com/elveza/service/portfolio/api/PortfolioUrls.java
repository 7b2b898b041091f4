/*
 * Builds request URLs for the portfolio, real-trade and contest endpoints, reading each one from
 * its config holder every time a method is called and passing it through resolveUrl.
 */
package com.elveza.service.portfolio.api;

import com.elveza.android.util.StringUtils3;
import com.elveza.config.ContestPfConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.config.RealTradeConfig;

public class PortfolioUrls {

    // 虚拟组合
    public static String virtualPfDetailUrl() {
        return resolveUrl(PortfolioConfig.virtualPfDetail.get());
    }

    // 实盘组合
    public static String realPfUrl() {
        return resolveUrl(RealTradeConfig.realPfUrl.get());
    }

    // 查询实盘组合
    public static String searchUrl() {
        return resolveUrl(RealTradeConfig.searchURL.get());
    }

    // 实盘操作
    public static String operateUrl() {
        return resolveUrl(RealTradeConfig.operateUrl.get());
    }

    // 比赛
    public static String contestUrl() {
        return resolveUrl(ContestPfConfig.contestUrl.get());
    }

    public static String resolveUrl(String urlConfig) {
        if (urlConfig != null) {
            return StringUtils3.ensureHttpPrefix(urlConfig);
        } else {
            // Returning a URL string instead of null spares PortfolioApi2 callers the
            // IllegalArgumentException Retrofit throws on a null path value.
            return "http://null";
        }
    }
}
