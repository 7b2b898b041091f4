/*
 * Builds the web page address for an index estimation view: the path comes from
 * IndexEstimationConfig, and the query carries the index code joined with its market part by a
 * dot, the platform name "android", and a colour flag that is "w" under the white skin theme and
 * "b" under any other theme.
 */
package com.elveza.android.stockdetail.fragment;

import android.net.Uri;

import com.elveza.config.IndexEstimationConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class IndexEstimationH5Fragment extends F10Fragment {
    @Override
    protected String buildUrl(Stock stock) {
        return new Uri.Builder()
                .encodedPath(IndexEstimationConfig.H5_Url.get())
                .appendQueryParameter("indexcode", String.format("%s.%s", stock.getCode(), StockMarketUtil.getCodePart(stock.getStockCodeWithMarket(), false))) //指数代码.market
                .appendQueryParameter("platform", "android")    //平台安卓
                .appendQueryParameter("color", SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "w" : "b")    //风格:w是白色风格,b是黑色风格
                .build()
                .toString();
    }
}
