/*
 * Reads, saves and deletes per-user stock alert settings on the push settings server. Every
 * request builds a JSON body in which the uid is encoded with CodecHolder.Codec, then posts it to
 * an .aspx path under the host from getPushServer through a lazily created UserConfigService.
 * Single and batch deletes share one body builder. parseResultOk, which parseDeleteResult reuses,
 * interprets the reply's result field. The Calls are returned unstarted for the caller to run.
 */
package com.elveza.stock.selfstock.api;

import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.CodecHolder;
import com.elveza.config.PushConfig;
import com.elveza.stock.selfstock.bean.StockWarnGroupPo;
import com.elveza.stock.selfstock.bean.StockWarnPo;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;

public class UserConfigApi extends RequestParams {

    private static UserConfigService service;

    /**
     * Builds the service on the first request and reuses it for every later one.
     */
    private static UserConfigService getService() {
        if (service == null) {
            service = ServiceFactory.create(UserConfigService.class);
        }
        return service;
    }

    private static String getPushServer() {
        String host = PushConfig.pushSettingsServer.get();
        if (!host.startsWith("http")) {
            host = "http://" + host;
        }
        return host;
    }

    public static Call<String> saveUserConfig(JSONObject jo) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jo == null ? "{}" : jo.toString());
        return getService().postForString(getPushServer() + "/NewUserCfgSet.aspx", body);
    }

    public static Call getUserConfig(String uid) {
        JSONObject js = new JSONObject();
        try {
            js.put("uid", CodecHolder.Codec.encode(uid));
        } catch (Exception exp) {
        }
        // This is the only body here that declares a utf-8 charset in its media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), js.toString());
        return getService().postForResponse(getPushServer() + "/NewUserCfgGet.aspx", body);
    }

    /** 用户全部股票的预警设置 (同 getUserConfig) */
    @SuppressWarnings("unchecked")
    public static Call<StockWarnGroupPo> fetchStockWarnConfig(String uid) {
        return (Call<StockWarnGroupPo>) getUserConfig(uid);
    }

    /**
     * 查询某个股票的预警设置信息
     * @param uid 用户id
     * @param stockCode 股票代码
     */
    public static Call<StockWarnPo> getStockWarn(String uid, String stockCode) {
        // Posts to the same NewUserCfgGet path as getUserConfig and adds a stock key to narrow the
        // reply to one code.
        JSONObject js = new JSONObject();
        try {
            js.put("uid", CodecHolder.Codec.encode(uid));
            js.put("stock", stockCode);
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), js.toString());
        return getService().postForStockWarn(getPushServer() + "/NewUserCfgGet.aspx", body);
    }

    /**
     * 单个删除股票
     * @param uid 用户Id
     * @param stockCode 删除的股票code
     */
    public static Call<String> deleteStock(String uid, String stockCode) {
        JSONArray ja = new JSONArray();
        // Wraps the single code in an array so both delete paths build the same body.
        ja.put(stockCode);
        return deleteStocksByArray(uid, ja);
    }

    /**
     * 批量删除股票
     * @param uid 用户Id
     * @param stockCodes 删除的股票Code列表
     */
    public static Call<String> deleteStocks(String uid, List<String> stockCodes) {
        JSONArray ja = new JSONArray();
        // stockCodes must be non-null, because this loop runs outside any try block.
        for (int index = 0, len = stockCodes.size(); index < len; index++) {
            ja.put(stockCodes.get(index));
        }
        return deleteStocksByArray(uid, ja);
    }

    public static Call<String> delStockConfig(String uid, List<String> stockCodes) {
        return deleteStocks(uid, stockCodes);
    }

    private static Call<String> deleteStocksByArray(String uid, JSONArray stockCodes) {
        // The body has the form {"uid":encoded uid,"stocks":[codes]}.
        JSONObject js = new JSONObject();
        try {
            js.put("uid", CodecHolder.Codec.encode(uid));
            js.put("stocks", stockCodes);
        } catch (Exception exp) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), js.toString());
        return getService().postForString(getPushServer() + "/NewUserCfgDel.aspx", body);
    }

    public static boolean parseResultOk(String json) {
        boolean isSuccess = true;
        try {
            // A missing result field counts as "failed". For example, {"result":"ok"} gives true,
            // while {} or {"result":" failed "} (trimmed before comparing) gives false.
            // Unparseable JSON also gives false.
            json = new JSONObject(json).optString("result", "failed");
            isSuccess = !json.trim().equals("failed");
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /** 删除预警的回复是否成功 (同 parseResultOk) */
    public static boolean parseDeleteResult(String json) {
        return parseResultOk(json);
    }
}
