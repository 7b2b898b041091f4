/*
 * Builds and enqueues asynchronous Guba requests through one lazily created GubaApi instance. Each
 * public request method fills a parameter map, resolves the host from configuration, starts the
 * call with the given callback and returns the Call so the caller can cancel it. Every
 * form-encoded POST starts from baseParams, which adds account tokens and an encrypted randomtext
 * to the device, version, product and platform fields from commonParams. These go out as form
 * fields, while the query map is always empty. The API service and the encryption key are cached
 * in static fields after first use and shared by all requests.
 */
package com.elveza.service.guba.api2;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.KeyStore;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.config.SearchConfig;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.ConceptualStockReply;
import com.elveza.service.guba.bean.HotStockReply;
import com.elveza.service.guba.bean.RecognizeStockResp;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class GubaRequests extends RequestParams {
    private static GubaApi apiService;
    /**
     * Holds the cached result of KeyStore.getKey. It stays null while the key store returns null,
     * and the lookup is repeated on the next use.
     */
    private static String encryptKey;

    public static Call<RecognizeStockResp> recognizeStock(byte[] data, Callback<RecognizeStockResp> callback) {
        // The part is named upfile, has an empty file name and is typed image/jpeg regardless of
        // what the bytes hold.
        MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", "", RequestBody.create(MediaType.parse("image/jpeg"), data));
        // Times only the checksum step below and logs the elapsed nanoseconds under CRC_TIME.
        long startNs = System.nanoTime();
        CRC32 crc = new CRC32();
        // Checksums at most the first 1000 bytes: a 5000-byte image uses bytes 0 to 999, and a
        // 600-byte one uses all 600. An empty array leaves the CRC32 start value, 0.
        crc.update(data, 0, data.length <= 1000 ? data.length : 1000);
        long crcValue = crc.getValue();
        Logger2.debug("CRC_TIME", "time=" + (System.nanoTime() - startNs) + "ns");
        Call<RecognizeStockResp> call = getApiService().uploadOcrImage(getOcrUrl(), crcValue, part);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> postSigned(String api, Map<String, Object> params, Callback<String> callback) {
        // Caller params are added after the base ones, so a caller key such as pi or deviceid
        // replaces the base value.
        Map<String, Object> postParams = baseParams();
        postParams.putAll(params);
        // The api path is appended to the base URL here because the postSigned template has no
        // fixed path of its own.
        Call<String> call = getApiService().postSigned(getBaseUrl() + api, emptyParams(postParams), postParams);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getRecommendUsers(int pageSize, Callback<String> callback) {
        Map<String, Object> params = baseParams();
        params.put("ps", String.valueOf(pageSize));
        Call<String> call = getApiService().recommendUsers(getBaseUrl(), emptyParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<SearchUserList> searchUsers(int pageSize, int pageIndex, String key, Callback<SearchUserList> callback) {
        // Uses commonParams only, so no account tokens or randomtext are sent. Here pi is the page
        // index, not the account value that baseParams would add.
        HashMap<String, Object> params = commonParams();
        // The token is a fixed string, sent unchanged on every search.
        params.put("token", "SEARCH_USER_TOKEN_PLACEHOLDER");
        params.put("ps", "" + pageSize);
        params.put("pi", "" + pageIndex);
        params.put("key", key);
        Call<SearchUserList> call = getApiService().searchUser(getSearchUserUrl(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getFavUsers(int rows, Callback<String> callback) {
        HashMap<String, Object> params = baseParams();
        // The page size goes in as an Integer object here, whereas getRecommendUsers passes a
        // String. Both reach the form as text.
        params.put("ps", rows);
        // The current millisecond time makes each request's form body differ from the previous
        // one.
        params.put("rand", System.currentTimeMillis());
        Call<String> call = getApiService().getFavUsers(getBaseUrl(), emptyParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getHotUsers(String articleId, int rows, Callback<String> callback) {
        HashMap<String, Object> params = baseParams();
        params.put("code", articleId);
        params.put("ps", rows);
        Call<String> call = getApiService().getHotUsers(getBaseUrl(), emptyParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<HotStockReply> getHotStocks(String date, int num, Callback<HotStockReply> callback) {
        // A plain map with no device or account fields. Both values go to the hot-stock host as
        // query parameters.
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", date);
        params.put("count", String.valueOf(num));
        Call<HotStockReply> call = getApiService().getOptionalRank(getHotStockUrl(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<ConceptualStockReply> getConceptualStocks(String securityCode, Callback<ConceptualStockReply> callback) {
        // Same as getHotStocks: no common or auth fields, only the security code in the query
        // string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("securityCode", securityCode);
        Call<ConceptualStockReply> call = getApiService().getAccuracyBlock(getConceptualStockUrl(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<ArticleBriefInfo> getArticleBriefInfo(String postId, int optionalType, Callback<ArticleBriefInfo> callback) {
        HashMap<String, Object> params = baseParams();
        params.put("id", postId);
        params.put("type", optionalType);
        Call<ArticleBriefInfo> call = getApiService().getArticleBriefInfo(getBaseUrl(), emptyParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<PostList> getMasterViews(Callback<PostList> callback) {
        // Sends only the base fields, with no paging values, so the server chooses which page to
        // return.
        HashMap<String, Object> params = baseParams();
        Call<PostList> call = getApiService().getMasterViews(getBaseUrl(), emptyParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * One page of MasterViews, p counting from 1 and ps posts a page, as the other paged post lists.
     */
    public static Call<PostList> getMasterViews(int p, int ps, Callback<PostList> callback) {
        HashMap<String, Object> params = baseParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApiService().getMasterViews(getBaseUrl(), emptyParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Each call builds a new map, so callers may add or overwrite keys without affecting other
     * requests.
     */
    public static HashMap<String, Object> baseParams() {
        return addAuthParams(commonParams());
    }

    public static HashMap<String, Object> commonParams() {
        HashMap<String, Object> params = new HashMap<>();
        String deviceId;
        try {
            // Any exception while reading the device id falls back to the sanitized string
            // unknown, so the deviceid key is always present.
            deviceId = StringUtils.sanitize(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        } catch (Exception e) {
            deviceId = StringUtils.sanitize("unknown");
        }
        params.put("deviceid", deviceId);
        params.put("version", "" + AppUtil2.getVersionCode());
        String product = "Guba";
        // product is StockWay only when the running package name matches the StockWay package.
        // With no context, it stays Guba.
        if (AppContextHolder.getContext() != null) {
            String stockWayPackageName = "com.elveza.android.berlin";
            if (stockWayPackageName.equals(AppContextHolder.getContext().getPackageName())) {
                product = "StockWay";
            }
        }
        params.put("product", product);
        params.put("plat", "Android");
        return params;
    }

    private static HashMap<String, Object> addAuthParams(HashMap<String, Object> params) {
        // Reads the tokens from the shared account info at call time, so each request carries
        // whichever account is current when it is built.
        params.put("pi", AccountManager.accountInfo.getPI());
        params.put("ctoken", AccountManager.accountInfo.getCToken());
        params.put("utoken", AccountManager.accountInfo.getUToken());
        params.put("randomtext", createRandomText());
        return params;
    }

    private static String createRandomText() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AccountManager.accountInfo.getCToken());
        stringBuilder.append("+");
        stringBuilder.append(AccountManager.accountInfo.getUToken());
        stringBuilder.append("+");
        // The timestamp is in whole seconds: 12345678 ms gives 12345. Before encryption, the
        // joined text has the form ctoken+utoken+12345+version+package+Android.
        stringBuilder.append(System.currentTimeMillis() / 1000);
        stringBuilder.append("+");
        stringBuilder.append(AppUtil2.getVersionCode());
        stringBuilder.append("+");
        stringBuilder.append(AppContextHolder.getContext().getPackageName());
        stringBuilder.append("+");
        stringBuilder.append("Android");
        try {
            String key = getEncryptKey();
            // Without a key, the literal noKey is sent in place of ciphertext. Any error while
            // encrypting is logged and the literal unknown is sent instead, so the request still
            // goes out.
            if (key == null) {
                return "noKey";
            }
            return CodecHolder.encoder.encryptToBase64(stringBuilder.toString(), key);
        } catch (Throwable e) {
            Logger3.e("GubaService", "encryptToBase64 failed:" + e);
            return "unknown";
        }
    }

    private static String getEncryptKey() {
        if (encryptKey == null) {
            encryptKey = KeyStore.getKey(AppContextHolder.getContext());
        }
        return encryptKey;
    }

    // Ignores its argument and always returns an empty map, so no query parameters are sent.
    public static HashMap<String, Object> emptyParams(Map<String, Object> map) {
        return new HashMap<>(1);
    }

    private static GubaApi getApiService() {
        // Created once through the shared ServiceFactory and reused for every later request.
        if (apiService == null) {
            apiService = ServiceFactory.Holder.INSTANCE.create(GubaApi.class);
        }
        return apiService;
    }

    private static String getBaseUrl() {
        String url = GubaConfig.baseUrl.get();
        if (url != null && !url.startsWith("http")) {
            return "http://" + url;
        }
        return url;
    }

    private static String getHotStockUrl() {
        // Follows the same scheme rule as getBaseUrl.
        String url = SearchConfig.sHotStockUrl.get();
        if (url != null && !url.startsWith("http")) {
            return "http://" + url;
        }
        return url;
    }

    private static String getConceptualStockUrl() {
        // Follows the same scheme rule as getBaseUrl.
        String url = SearchConfig.conceptualStockUrl.get();
        if (url != null && !url.startsWith("http")) {
            return "http://" + url;
        }
        return url;
    }

    private static String getOcrUrl() {
        String baseUrl = GubaConfig.ocrUrl.get();
        // With no OCR URL configured, this returns null.
        if (baseUrl == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(baseUrl);
        if (!baseUrl.startsWith("http")) {
            url.insert(0, "http://");
        }
        if (!baseUrl.endsWith("/")) {
            url.append("/");
        }
        String deviceId;
        try {
            deviceId = StringUtils.sanitize(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        } catch (Exception e) {
            deviceId = StringUtils.sanitize("unknown");
        }
        // The last path segment is the account UID, an underscore and the sanitized device id, so
        // each upload URL is specific to the user and the device.
        url.append(AccountManager.accountInfo.getUID()).append("_").append(deviceId);
        return url.toString();
    }

    private static String getSearchUserUrl() {
        return StringUtils3.ensureHttpPrefix(GubaConfig.searchUserBaseUrl.get());
    }
}
