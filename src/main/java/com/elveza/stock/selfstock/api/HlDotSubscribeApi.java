/*
 * Wraps the high/low-point subscription endpoints. Each request builds a JSON body carrying the
 * account cToken and uToken, sometimes adds stock fields, and posts it to a path under
 * HLDotInDayConfig.hlDotHost through a lazily created HlDotService. The returned Retrofit Call has
 * not been started, so the caller decides whether to enqueue or execute it.
 * filterSubscribedStocks, which parseSuccessCodes also reaches, reads a batch reply whose Result
 * array matches the caller's codes by position. fetchSubscribeStatus and delStockSubscriptionList
 * only forward to getSubscribedList and removeStockList.
 */
package com.elveza.stock.selfstock.api;

import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.StringUtil;
import com.elveza.config.HLDotInDayConfig;
import com.elveza.stock.selfstock.bean.SubscribeHLDotResult;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;

public class HlDotSubscribeApi extends RequestParams {

    private static HlDotService service;

    /**
     * Builds the service on the first request and reuses it for every later one. Each call passes
     * a full URL, so the service is not bound to one host.
     */
    private static HlDotService getService() {
        if (service == null) {
            service = ServiceFactory.create(HlDotService.class);
        }
        return service;
    }

    public static Call<SubscribeHLDotStatusGroup> getSubscribedList(String accountCToken, String accountUToken) {
        JSONObject jo = buildTokenJson(accountCToken, accountUToken);
        // The body holds only the two tokens, and the service maps the reply onto
        // SubscribeHLDotStatusGroup.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo == null ? "{}" : jo.toString());
        return getService().postForStatusGroup(HLDotInDayConfig.hlDotHost.get() + "/stockapi/StockHighLowPointPublic/SubscribedListByToken", body);
    }

    public static Call<SubscribeHLDotResult> addStock(String accountCToken, String accountUToken, String code) {
        JSONObject jo = buildTokenJson(accountCToken, accountUToken);
        // StockMarketUtil splits the single code into a market value (sent as MarketCode) and a
        // display code (sent as StockCode). If either lookup throws, the exception is swallowed
        // and the body goes out with only the keys already put.
        try {
            jo.put("MarketCode", StockMarketUtil.getMarketValue(code));
            jo.put("StockCode", StockMarketUtil.getCodeForDisplay(code));
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo == null ? "{}" : jo.toString());
        return getService().postForResult(HLDotInDayConfig.hlDotHost.get() + "/stockapi/StockHighLowPointPublic/AddStock", body);
    }

    public static Call<SubscribeHLDotResult> removeStock(String accountCToken, String accountUToken, String code) {
        JSONObject jo = buildTokenJson(accountCToken, accountUToken);
        try {
            // Uses the same body shape as addStock and differs only in the RemoveStock path.
            jo.put("MarketCode", StockMarketUtil.getMarketValue(code));
            jo.put("StockCode", StockMarketUtil.getCodeForDisplay(code));
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo == null ? "{}" : jo.toString());
        return getService().postForResult(HLDotInDayConfig.hlDotHost.get() + "/stockapi/StockHighLowPointPublic/RemoveStock", body);
    }

    public static Call<String> removeStockList(String accountCToken, String accountUToken, List<String> list) {
        JSONObject jo = buildTokenJson(accountCToken, accountUToken);
        // Each list entry must read "market,code". For example, "m,c" becomes
        // {"MarketCode":"m","StockCode":"c"}, while "m,c,d", "mc" and "m," (which splits to one
        // part) are dropped. A null list throws inside this try, so the body then carries only the
        // tokens and no List key.
        try {
            JSONArray ja = new JSONArray();
            int size = list.size();
            for (int index = 0; index < size; index++) {
                String[] attrs = list.get(index).split(",");
                if (attrs != null && attrs.length == 2) {
                    JSONObject stockJO = new JSONObject();
                    stockJO.put("MarketCode", attrs[0]);
                    stockJO.put("StockCode", attrs[1]);
                    ja.put(stockJO);
                }
            }
            jo.put("List", ja);
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo == null ? "{}" : jo.toString());
        return getService().postForString(HLDotInDayConfig.hlDotHost.get() + "/stockapi/StockHighLowPointPublic/RemoveStockList", body);
    }

    /**
     * Returns a new object on every call. Callers add their own keys to it, so it must not be
     * shared.
     */
    private static JSONObject buildTokenJson(String CToken, String UToken) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cToken", CToken);
            jo.put("uToken", UToken);
        } catch (Exception exp) {
        }
        return jo;
    }

    public static List<String> filterSubscribedStocks(String json, List<String> codes) {
        // Null is returned only for blank JSON, null codes or a length mismatch. Any other failure
        // yields a list.
        if (StringUtil.isBlank(json) || codes == null) {
            return null;
        }

        // Example: codes [A,B,C] with Data.Result [1,0,1] gives [A,C]. Any value other than 1,
        // including a non-numeric entry that optInt reads as 0, marks that position as not
        // subscribed.
        List<String> list = new ArrayList<>(codes.size());
        try {
            JSONObject jsonObject = new JSONObject(json);
            // When Success is false or missing, the empty list is returned, which means nothing
            // matched rather than an error.
            boolean result = jsonObject.optBoolean("Success", false);
            if (result) {
                JSONObject dataObject = jsonObject.getJSONObject("Data");
                JSONArray arrResult = dataObject.getJSONArray("Result");
                int length = arrResult.length();
                // The mapping is by position only, so a Result array longer or shorter than codes
                // cannot be matched and yields null.
                if (length == codes.size()) {
                    for (int index = 0; index < length; index++) {
                        int v = arrResult.optInt(index, 0);
                        boolean isSubscribed = (v == 1);
                        if (isSubscribed) {
                            list.add(codes.get(index));
                        }
                    }
                } else {
                    list = null;
                }
            }
        } catch (Exception exp) {
        }
        // A parse failure such as missing Data or Result is swallowed after the list was created,
        // so the caller gets an empty list, not null.
        return list;
    }

    public static Call<SubscribeHLDotStatusGroup> fetchSubscribeStatus(String accountCToken, String accountUToken) {
        return getSubscribedList(accountCToken, accountUToken);
    }

    public static Call<String> delStockSubscriptionList(String accountCToken, String accountUToken, List<String> list) {
        return removeStockList(accountCToken, accountUToken, list);
    }

    /** 批量操作回复中成功的代码 (Result 按位置对应 codes, 1 为成功) */
    public static List<String> parseSuccessCodes(String json, List<String> codes) {
        return filterSubscribedStocks(json, codes);
    }
}
