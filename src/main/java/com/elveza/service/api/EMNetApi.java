package com.elveza.service.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.config.MarketConfig;
import com.elveza.service.bean.XSKXResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相似K线接口: GET {MarketConfig.XSKXHost}/api/xskx, 参数 count(K线根数) 加 stocks(自选股, "市场.代码" 以逗号分隔)
 * 或 markets(市场号, 以逗号分隔); 回复为 XSKXResp 的 JSON
 */
public class EMNetApi {

    interface SimilarKLineService {
        @GET("{http}")
        Call<XSKXResp> getSimilarKLine(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);
    }

    private static SimilarKLineService service;

    private static SimilarKLineService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(SimilarKLineService.class);
        }
        return service;
    }

    private static Call<XSKXResp> request(Map<String, String> params, int klineCount, Callback<XSKXResp> callback) {
        params.put("count", String.valueOf(klineCount));
        Call<XSKXResp> call = getService().getSimilarKLine(MarketConfig.XSKXHost.get() + "/api/xskx", params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 给定股票(各自的市场与代码)的相似K线
     */
    public static Call<XSKXResp> getSimilarKLineOnService(List<Stock> stocks, int klineCount, Callback<XSKXResp> callback) {
        StringBuilder sb = new StringBuilder();
        for (Stock stock : stocks) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())).append('.').append(stock.getCode());
        }
        Map<String, String> params = new HashMap<>();
        params.put("stocks", sb.toString());
        return request(params, klineCount, callback);
    }

    /**
     * 给定市场(市场号)全部股票中的相似K线
     */
    public static Call<XSKXResp> getSimilarKLineOnService(int[] markets, int klineCount, Callback<XSKXResp> callback) {
        StringBuilder sb = new StringBuilder();
        for (int market : markets) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(market);
        }
        Map<String, String> params = new HashMap<>();
        params.put("markets", sb.toString());
        return request(params, klineCount, callback);
    }
}
