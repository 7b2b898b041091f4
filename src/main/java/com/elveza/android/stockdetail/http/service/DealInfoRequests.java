/*
 * Builds and runs the encrypted trade-point and cost-line requests. The two factory methods fill a
 * request with the stock code, the market type, empty tokens and the fund id encrypted by
 * HttpCrypto. They also disable the request when the fund id is empty. When run, each private
 * subclass skips the network if disabled. Otherwise it lets the base request fetch the response,
 * decrypts the response's data field, parses it as a JSON list and stores that list in the result
 * map under a typed key, which callers such as DealInfoTestActivity then read.
 */
package com.elveza.android.stockdetail.http.service;

import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.api.RawHttpApi;
import com.elveza.android.sdk.net.http.api.dealinfo.CostLineTypes;
import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes;
import com.elveza.android.stockdetail.http.HttpCrypto;
import com.elveza.android.util.JsonUtil2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class DealInfoRequests {

    /**
     * The trade-point variant also carries the start and end times as given. An empty fundid
     * disables the request, and HttpCrypto turns it into an empty string.
     */
    public static TradePointTypes.TradePointRequest tradePointRequest(String fundid, String code, String startTime, String endTime, String marketType) {
        return new TradePointRequest(!TextUtils.isEmpty(fundid))
                .setCode(code)
                .setStart(startTime)
                .setEnd(endTime)
                .setMarket(marketType)
                .setUToken("")
                .setCToken("")
                .setFundId(HttpCrypto.encrypt(fundid));
    }

    public static CostLineTypes.CostLineRequest costLineRequest(String fundid, String code, String marketType) {
        return new CostLineRequest(!TextUtils.isEmpty(fundid))
                .setCode(code)
                .setMarket(marketType)
                .setCToken("")
                .setUToken("")
                .setFundId(HttpCrypto.encrypt(fundid));
    }

    /**
     * Returns false for a null stock or one with no market-qualified code. Otherwise the stock's
     * own isAShare flag decides.
     */
    public static boolean isAShareStock(Stock stock) {
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return false;
        }
        if (stock.isAShare()) {
            return true;
        }
        return false;
    }

    /**
     * Returns early for a null stock or an empty market-qualified code. With isCloudDown set,
     * isGangGu and isUSA are checked first, then isXINSanBan before isBoard. Without it, A and B
     * shares are each split by StockMarketUtil's plain-code B and A checks, and an isGangGu stock
     * matches only when isXINSanBan or isBoard is set.
     */
    public static String tradeTypeFor(boolean isCloudDown, Stock stock,
                                      boolean isXINSanBan, boolean isBoard) {
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return "";
        }
        String result = "";
        if (isCloudDown) {
            if (stock.isGangGu()) {
                // 港股
                result = "";
            } else if (stock.isUSA()) {
                // 美股
                result = "";
            } else {
                if (isXINSanBan) {
                    result = "";
                } else if (isBoard) {
                    result = "";
                }
            }
        } else {
            if (stock.isAShare() && StockMarketUtil.isPlainCodeB(stock.getStockCodeWithMarket())) {
                //沪A 深A
                result = "";
            } else if (stock.isAShare() && StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())) {
                //沪A 深A
                result = "";
            } else if (stock.isBShare() && StockMarketUtil.isPlainCodeB(stock.getStockCodeWithMarket())) {
                //沪B 深B
                result = "";
            } else if (stock.isBShare() && StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())) {
                //沪B 深B
                result = "";
            } else if (stock.isGangGu() && (isXINSanBan || isBoard)) {
                result = "";
            }
        }
        return result;
    }

    /**
     * <交易点请求>
     */
    private static class TradePointRequest extends TradePointTypes.TradePointRequest {
        /**
         * Set from whether a fund id was supplied. When false, invoke returns an empty map without
         * calling the api.
         */
        private boolean enabled2;

        TradePointRequest(boolean enabled2) {
            this.enabled2 = enabled2;
        }

        @Override
        public TypedDataMap invoke(RawHttpApi api) throws IOException {
            if (!enabled2) {
                return new TypedDataMap();
            }
            // If the response, or its data field, is missing or empty, the map is returned without
            // a tradePointsType entry.
            TypedDataMap data = super.invoke(api);
            TradePointTypes.TradePointResponse response = data.get(TradePointTypes.responseType);
            if (response != null) {
                String responseData = response.getData();
                if (!TextUtils.isEmpty(responseData)) {
                    String decryptData = HttpCrypto.decrypt(responseData);
                    List<TradePointTypes.TradePoint> tps = (List) JsonUtil2.fromJson(decryptData, new TypeToken<List<TradePointTypes.TradePoint>>() {
                    }.getType());
                    data.put2(TradePointTypes.tradePointsType, tps);
                }
            }
            return data;
        }
    }

    /**
     * <成本价请求>
     */
    private static class CostLineRequest extends CostLineTypes.CostLineRequest {
        private boolean enabled2;

        CostLineRequest(boolean enabled2) {
            this.enabled2 = enabled2;
        }

        @Override
        public TypedDataMap invoke(RawHttpApi api) throws IOException {
            if (!enabled2) {
                return new TypedDataMap();
            }
            // Follows the same flow as the trade-point request, storing the decrypted list under
            // costLinesType and leaving that key unset when the response carries no data.
            TypedDataMap data = super.invoke(api);
            CostLineTypes.CostLineResponse response = data.get(CostLineTypes.responseType);
            if (response != null) {
                String responseData = response.getData();
                if (!TextUtils.isEmpty(responseData)) {
                    String decryptData = HttpCrypto.decrypt(responseData);
                    List<CostLineTypes.CostLine> cls = (List) JsonUtil2.fromJson(decryptData, new TypeToken<List<CostLineTypes.CostLine>>() {
                    }.getType());
                    data.put2(CostLineTypes.costLinesType, cls);
                }
            }
            return data;
        }
    }
}
