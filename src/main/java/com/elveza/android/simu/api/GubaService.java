/*
 * Calls the forum's post and reply endpoints asynchronously through a lazily created Retrofit
 * interface. Each request first gets a parameter map from createParams, which merges device fields
 * from buildDeviceParams with account tokens and an encrypted randomtext from addCommonParams. The
 * request-specific fields are then added to that map. The map goes out as the form body, while
 * createMap supplies the query map. The base URL is read from configuration on every call through
 * getHeadUrl.
 */
package com.elveza.android.simu.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.KeyStore;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;

import java.util.HashMap;
import java.util.Map;

public class GubaService extends RequestParams {
    /**
     * Created on the first getApi call and reused after that.
     */
    private static GubaApi api;

    /**
     * Holds the first non-null key from KeyStore; while it stays null, getKey asks KeyStore again
     * on the next call.
     */
    private static String cachedKey;

    private static GubaApi getApi() {
        if (api == null) {
            api = ServiceFactory.create(GubaApi.class);
        }
        return api;
    }

    public static String getHeadUrl() {
        String posturi = GubaConfig.gubaNewPrefixSwitch.get();
        if (posturi != null && !posturi.startsWith("http")) {
            posturi = "http://" + posturi;
        }
        return posturi;
    }

    /**
     * 股吧发帖说说类型：文本内容text，图片img，股票代码maincode，标题info，是否为主题topic
     **/
    public static Call<String> postArticle(String text, String img, String maincode, String info, String topic, Callback<String> callback) {
        // text is always put, even when null, while the optional fields go through putIfNotNull.
        final Map<String, Object> map = createParams();
        map.put("text", text);
        putIfNotNull(map, "pic", img);
        putIfNotNull(map, "main_code", maincode);
        putIfNotNull(map, "title", info);
        putIfNotNull(map, "isTopic", topic);
        Call<String> call = getApi().postArticle(getHeadUrl(), createMap(map), map);
        // enqueue is asynchronous, so the callback runs later; the returned Call lets the caller
        // cancel.
        call.enqueue(callback);
        return call;
    }

    /**
     * 股吧回复帖子
     **/
    public static Call<String> replyArticle(String id, String huifuid, String text, int ttype, Callback<String> callback) {
        final Map<String, Object> map = createParams();
        putIfNotNull(map, "id", id);
        putIfNotNull(map, "huifuid", huifuid);
        map.put("text", text);
        // ttype goes through putIfPositive, so a zero or negative value is handled by that helper
        // rather than put directly.
        putIfPositive(map, "t_Type", ttype);
        Call<String> call = getApi().replyArticle(getHeadUrl(), createMap(map), map);
        call.enqueue(callback);
        return call;
    }

    public static HashMap<String, Object> createParams() {
        // 构建deviceMap
        HashMap<String, Object> deviceMap = buildDeviceParams();
        // add common params
        addCommonParams(deviceMap);
        return deviceMap;
    }

    public static HashMap<String, Object> createMap(Map params) {
        // Returns a new empty map without reading params, so the query string carries nothing and
        // every parameter travels in the form body.
        return new HashMap<String, Object>(1);
    }

    private static HashMap<String, Object> addCommonParams(HashMap<String, Object> map) {
        map.put("pi", AccountManager.accountInfo.getPI());
        map.put("ctoken", AccountManager.accountInfo.getCToken());
        map.put("utoken", AccountManager.accountInfo.getUToken());
        String randomtext = buildRandomText();
        map.put("randomtext", randomtext);
        return map;
    }

    private static String buildRandomText() {
        StringBuilder sb = new StringBuilder();
        // The fields are joined with "+" in a fixed order: ctoken, utoken, epoch seconds, version
        // code, package name, "Android". For example, 12345678 ms becomes 12345 seconds.
        sb.append(AccountManager.accountInfo.getCToken()).append("+").append(AccountManager.accountInfo.getUToken()).append("+")
                .append(System.currentTimeMillis() / 1000).append("+").append(AppUtil2.getVersionCode()).append("+")
                .append(AppContextHolder.getContext().getPackageName()).append("+").append("Android");
        try {
            String key = getKey();
            if (key == null) {
                // Fixed markers stand in for the ciphertext, "noKey" when no key is available and
                // "unknown" on any Throwable, so the request is still sent.
                return "noKey";
            }
            return CodecHolder.encoder.encryptToBase64(sb.toString(), key);
        } catch (Throwable e) {
            Logger3.e("GubaService", "encryptToBase64 failed:" + e);
            return "unknown";
        }
    }

    public static HashMap<String, Object> buildDeviceParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String deviceId;
        try {
            deviceId = StringUtils.encode(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        } catch (Exception e) {
            // Any failure to read the device id falls back to the encoded string "unknown", so
            // deviceid is never left out.
            deviceId = StringUtils.encode("unknown");
        }
        map.put("deviceid", deviceId);
        map.put("version", "" + AppUtil2.getVersionCode());
        // Picks one of two product labels by comparing the package name; a null context always
        // yields the second label.
        map.put("product", AppContextHolder.getContext() != null && "com.elveza.android.berlin".equals(AppContextHolder.getContext().getPackageName()) ? "StockWay" : "Guba");
        map.put("plat", "Android");
        return map;
    }

    private static String getKey() {
        if (cachedKey == null) {
            cachedKey = KeyStore.getKey(AppContextHolder.getContext());
        }
        return cachedKey;
    }
}
