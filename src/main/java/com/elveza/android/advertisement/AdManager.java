package com.elveza.android.advertisement;

import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.android.advertisement.bean.fund.FundIdLoader;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.net.ADResponse;
import com.elveza.android.advertisement.bean.net.AdArgs;
import com.elveza.android.util.LocalBroadcastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 广告位数据：按请求的缓存键保存服务端返回的广告位，过期或没有时从网络加载。
 * A finished load sends the local broadcast "ACTION_WHEN_AD_GET_FROM_NET|" + cache key, so that the
 * screen reads the positions again. The ad server comes from the system property "ad.server".
 */
public class AdManager {

    public static final String ACTION_AD_GET_FROM_NET = "ACTION_WHEN_AD_GET_FROM_NET|";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Map<String, CachedResponse> cache = new ConcurrentHashMap<>();

    public static final AdLoader adLoader = new AdLoader();

    private static class CachedResponse {
        final ADResponse response;
        final long loadTime;

        CachedResponse(ADResponse response, long loadTime) {
            this.response = response;
            this.loadTime = loadTime;
        }

        /**
         * cacheexpire is the number of seconds the answer stays valid; 0 keeps it until the next
         * load.
         */
        boolean isExpired() {
            if (response.data == null || response.data.cacheexpire <= 0) {
                return false;
            }
            return System.currentTimeMillis() > loadTime + response.data.cacheexpire * 1000L;
        }
    }

    /**
     * Loads one request's positions from the ad server in the background.
     */
    public static class AdLoader {
        private OkHttpClient client;

        private synchronized OkHttpClient client() {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }

        public void loadAd(final ADRequest request) {
            if (request == null) {
                return;
            }
            String url = System.getProperty("ad.server", "http://localhost/");
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, new Gson().toJson(request)))
                    .build();
            client().newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        ADResponse adResponse = new Gson().fromJson(response.body().string(), ADResponse.class);
                        if (adResponse == null || adResponse.code != 0 || adResponse.data == null) {
                            return;
                        }
                        cache.put(request.getCacheKey(), new CachedResponse(adResponse, System.currentTimeMillis()));
                        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(ACTION_AD_GET_FROM_NET + request.getCacheKey()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * The cached positions of the request, or null while none are cached. A missing or expired
     * answer starts a load.
     */
    public static ADPosition[] getPositions(ADRequest request) {
        if (request == null) {
            return null;
        }
        CachedResponse cached = request.getCacheKey() == null ? null : cache.get(request.getCacheKey());
        if (cached == null || cached.isExpired()) {
            adLoader.loadAd(request);
        }
        return cached == null || cached.response.data == null ? null : cached.response.data.adpositionidlist;
    }

    public static ADPosition[] getPositions(AdArgs args) {
        return args == null ? null : getPositions(ADRequest.make(args));
    }

    public static ADPosition findPosition(ADPosition[] positions, String positionCode) {
        if (positions == null) {
            return null;
        }
        for (ADPosition position : positions) {
            if (position != null && TextUtils.equals(position.adpositioncode, positionCode)) {
                return position;
            }
        }
        return null;
    }

    /**
     * The first ad of the position that the user has not closed.
     */
    public static ADItem findItem(ADPosition[] positions, String positionCode) {
        List<ADItem> items = findItems(positions, positionCode);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The ads of the position that the user has not closed, each given the position's close type.
     */
    public static List<ADItem> findItems(ADPosition[] positions, String positionCode) {
        List<ADItem> result = new ArrayList<>();
        ADPosition position = findPosition(positions, positionCode);
        if (position == null || position.adlist == null) {
            return result;
        }
        for (ADItem item : position.adlist) {
            if (item == null) {
                continue;
            }
            item.synCloseType(position);
            if (!item.isClosed()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 首页信息流请求所带的广告参数. The fund ids and login flags are read anew on each call, as
     * the advertisement position beans read them with FundIdLoader.
     */
    public static FlowRequestBody.FlowAdArgs getFlowAdArgs() {
        FundIdLoader fundIdLoader = FundIdLoader.load();
        return new FlowRequestBody.FlowAdArgs()
                .fundId(fundIdLoader.fundId)
                .fundLogin(fundIdLoader.fundIdFromServer)
                .hkFundId(fundIdLoader.hkFundId)
                .hkLogin(fundIdLoader.hkFundIdFromServer);
    }
}
