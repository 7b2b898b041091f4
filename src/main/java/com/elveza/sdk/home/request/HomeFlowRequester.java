/*
 * Implements HomeFlowApi as a lazily created singleton that sends home-feed and ad requests and
 * reports network outcomes on the default EventBus rather than as return values. Feed calls wrap
 * their arguments with buildRequestBody, set a method name, then hand a callback to HomeRequests.
 * The resulting call is bound to a fresh EMRequest, whose requestId and a numeric type tag each
 * posted event so subscribers can match replies to requests. Failures post an event with the same
 * id and type but without success(). CommonCache is shared state between calls: it holds ad
 * responses, raw feed results and per-day sets of read item ids.
 */
package com.elveza.sdk.home.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ADConfig;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.FlowDataParser;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.api.HomeRequests;
import com.elveza.sdk.home.bean.AbTestItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.bean.NewInstallGuideItem;
import com.elveza.sdk.home.bean.OffSiteAdResponse;
import com.elveza.sdk.home.bean.RecommendSelfStockItem;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeFlowRequester implements HomeFlowApi {
    private final static String TAG = "a";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed instance.
     */
    private volatile static HomeFlowRequester instance;

    /**
     * The first null check skips locking once the instance exists. The second, inside the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static HomeFlowApi getInstance() {
        if (instance == null) {
            synchronized (HomeFlowRequester.class) {
                if (instance == null) {
                    instance = new HomeFlowRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a type 616 event whose data is the parsed FlowResult. It is marked successful whenever
     * the HTTP callback succeeds, even if parsing yields null, so a successful event can carry
     * null data.
     */
    @Override
    public EMRequest getDynamicInfo(String from, Boolean isRePull, String optionalStockCodes, int attentionCount,
                                    long spanTime, FlowRequestBody.FlowAdArgs ad) {
        final EMRequest request = new EMRequest();
        FlowRequestBody.DynamicArgs dynamicArgs = new FlowRequestBody.DynamicArgs(from, optionalStockCodes,
                attentionCount, isRePull, spanTime);
        dynamicArgs.setAdArgs(ad);
        FlowRequestBody body = buildRequestBody(dynamicArgs);
        body.setMethod("advise.dynamicInfo");
        request.bindCall(HomeRequests.fetchFlow(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, final Response<String> reply) {
                // Parsing, caching and posting run on a new EMThreadFactory thread, so the
                // callback returns without waiting for them. The event is posted only after the
                // raw body has been passed to cacheFlowResult.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        String result = reply.body();
                        NetworkResponse response = new HomeEvent().id(request.requestId).type(616)
                                .success();
                        FlowResult flowResult = FlowDataParser.getInstance().parseFlowResult(result);
                        if (flowResult != null) {
                            Logger3.log(TAG, "dynamicInfo 配置位置数据: " + flowResult.getOrderNumberList());
                        }
                        response.data(flowResult);
                        //缓存原始返回数据
                        cacheFlowResult(result);
                        EventBus.getDefault().post(response);
                    }
                });
            }

            @Override
            public void onFail(Call<String> call, Throwable e) {
                // The failure event keeps the same id and type but is never marked success, which
                // is what separates it from a reply.
                EventBus.getDefault().post(new HomeEvent().id(request.requestId).type(616));
            }
        }));
        return request;
    }

    /**
     * Same flow as getDynamicInfo with the advise.heatRecommendInfo method, sent through
     * fetchFlowAdvise and reported as type 10003. Both methods write their raw bodies to the same
     * cache key and index.
     */
    @Override
    public EMRequest getHeatRecommendInfo(String from, Boolean isRePull, String optionalStockCodes,
                                          int capacity, long spanTime, FlowRequestBody.FlowAdArgs ad) {
        final EMRequest request = new EMRequest();
        FlowRequestBody.DynamicArgs dynamicArgs = new FlowRequestBody.DynamicArgs(from, optionalStockCodes,
                capacity, isRePull, spanTime);
        dynamicArgs.setAdArgs(ad);
        FlowRequestBody body = buildRequestBody(dynamicArgs);
        body.setMethod("advise.heatRecommendInfo");
        request.bindCall(HomeRequests.fetchFlowAdvise(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, final Response<String> reply) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        String result = reply.body();
                        NetworkResponse response = new HomeEvent().id(request.requestId).type(10003)
                                .success();
                        FlowResult convert = FlowDataParser.getInstance().parseFlowResult(result);
                        if (convert != null) {
                            Logger3.log(TAG, "heatRecommendInfo RealTimeFixItems: " + convert.getOriginRealTimeFixItems());
                        }
                        response.data(convert);
                        //缓存原始返回数据
                        cacheFlowResult(result);
                        EventBus.getDefault().post(response);
                    }
                });
            }

            @Override
            public void onFail(Call<String> call, Throwable e) {
                EventBus.getDefault().post(new HomeEvent().id(request.requestId).type(10003));
            }
        }));
        return request;
    }

    /**
     * Builds HighAttentionArgs and reports type 622. Unlike the two calls above, the raw body is
     * parsed but not cached.
     */
    @Override
    public EMRequest getHffInfo(String token, Boolean isRefresh, String optional, int freeCapacity){
        final EMRequest request = new EMRequest();
        FlowRequestBody.HighAttentionArgs highAttentionArgs =
                new FlowRequestBody.HighAttentionArgs(token, optional, freeCapacity, isRefresh);
        FlowRequestBody body = buildRequestBody(highAttentionArgs);
        body.setMethod("advise.hffInfo");
        request.bindCall(HomeRequests.fetchFlow(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, final Response<String> reply) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        String result = reply.body();
                        NetworkResponse response = new HomeEvent().id(request.requestId).type(622)
                                .success();
                        response.data(FlowDataParser.getInstance().parseFlowResult(result));
                        EventBus.getDefault().post(response);
                    }
                });
            }

            @Override
            public void onFail(Call<String> call, Throwable e) {
                EventBus.getDefault().post(new HomeEvent().id(request.requestId).type(622));
            }
        }));
        return request;
    }

    /**
     * Parses with RecommendSelfStockItem.parseResult directly on the callback's thread rather than
     * on a new thread, and posts type 618.
     */
    @Override
    public EMRequest getRecommendSelfStock(final String recommentToken, String clientToken) {
        final EMRequest request = new EMRequest();
        FlowRequestBody body = buildRequestBody(new FlowRequestBody.RecommendSelfStock(recommentToken, clientToken));
        body.setMethod("advise.recommendSelfStock");
        request.bindCall(HomeRequests.fetchFlow(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> reply) {
                String result = reply.body();
                NetworkResponse response = new HomeEvent().id(request.requestId).type(618)
                        .success();
                response.data(RecommendSelfStockItem.parseResult(result));
                EventBus.getDefault().post(response);
            }

            @Override
            public void onFail(Call<String> call, Throwable e) {
                EventBus.getDefault().post(new HomeEvent().id(request.requestId).type(618));
            }
        }));
        return request;
    }

    /**
     * Success depends on the reply's JSON code field, not just on HTTP success. For example,
     * {"code":0} marks the type 612 event successful, while {"code":3}, a body without code, a
     * null body or unparsable text all leave it unsuccessful. The event is posted in every case.
     */
    @Override
    public EMRequest deleteFlowItem(String user, BaseFlowItem item, DeleteFeatureTag tag) {
        final EMRequest request = new EMRequest();
        final FlowRequestBody body = buildRequestBody(FlowRequestBody.DeleteFeatureArg.make(user, item, tag));
        body.setMethod("advise.deleteInfo.v2");
        request.bindCall(HomeRequests.fetchFlow(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> reply) {
                NetworkResponse response = new HomeEvent().id(request.requestId).type(612);
                String result = reply.body();
                // Starting at -1 makes a body that fails to parse count the same as a non-zero
                // code.
                int code = -1;
                try {
                    JSONObject jo = new JSONObject(result);
                    code = jo.optInt("code", -1);
                    if (code == 0) {
                        response.success();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(response);
            }

            @Override
            public void onFail(Call<String> call, Throwable e) {
                EventBus.getDefault().post(new HomeEvent().id(request.requestId).type(612));
            }
        }));

        return request;
    }

    /**
     * Same request and code check as deleteFlowItem, but for a HomeRecommendItem. Both use the
     * advise.deleteInfo.v2 method and report type 612, so only the requestId tells their events
     * apart.
     */
    @Override
    public EMRequest deleteRecommendItem(String user, HomeRecommendItem item, DeleteFeatureTag tag) {
        final EMRequest request = new EMRequest();
        FlowRequestBody body = buildRequestBody(FlowRequestBody.DeleteFeatureArg.make(user, item, tag));
        body.setMethod("advise.deleteInfo.v2");
        request.bindCall(HomeRequests.fetchFlow(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> reply) {
                NetworkResponse response = new HomeEvent().id(request.requestId).type(612);
                String result = reply.body();
                int code = -1;
                try {
                    JSONObject jo = new JSONObject(result);
                    code = jo.optInt("code", -1);
                    if (code == 0) {
                        response.success();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(response);
            }

            @Override
            public void onFail(Call<String> call, Throwable e) {
                EventBus.getDefault().post(new HomeEvent().id(request.requestId).type(612));
            }
        }));

        return request;
    }

    @Override
    public MarketAdResponse getMarketAd(MarketAdRequest request, String position, int cacheType) {
        Logger2.log(TAG, "start fetch ad " + position + " category : " + cacheType);
        EMRequest apiRequest;
        // cacheType 0 serves a cached response while isCacheValid() holds and otherwise goes to
        // the network. cacheType 1 serves whatever is cached regardless of age and never reaches
        // the network. Any other value always goes to the network. A cached hit is both returned
        // and posted; the network path returns null and delivers its result only through a type
        // 609 event.
        boolean enableCache = cacheType == 0;
        boolean requireCache = cacheType == 1;
        if (enableCache || requireCache) {
            // Entries are keyed by AD_CACHE_KEY, then position, then the request's cacheKey(), so
            // one position keeps a separate entry for each distinct cacheKey() value.
            MarketAdResponse response = CommonCache.where(MarketAdRequest.AD_CACHE_KEY)
                    .key2(position)
                    .key3(request.cacheKey())
                    .read(MarketAdResponse.class);
            if (response != null) {
                if (response.getData() != null) {
                    Logger2.log(TAG, "cache valid time" + (response.getData().getCacheUntil() - System.currentTimeMillis()));
                }
                // Example: with cacheType 0 and a stale entry this condition fails and execution
                // falls through to the network request below. With cacheType 1, the same stale
                // entry is still returned.
                if ((enableCache && response.isCacheValid()) || requireCache) {
                    Logger2.log(TAG, "ad cache hit");
                    // The cache-hit event carries no requestId, since no EMRequest exists on this
                    // path; setCache(true) and ext(position) mark it instead.
                    MarketAdEvent adEvent = (MarketAdEvent) new MarketAdEvent().type(609).success().data(response).setCache(true).ext(position);
                    EventBus.getDefault().post(adEvent);
                    return response;
                }
            } else if (requireCache) {
                // cacheType 1 with nothing stored posts an unsuccessful type 609 event and returns
                // without any network request.
                EventBus.getDefault().post(new MarketAdEvent().type(609).ext(position));
                return null;
            }
        }
        Logger2.log(TAG, "cache invalid and request server ad");
        apiRequest = new EMRequest();
        apiRequest.bindCall(HomeRequests.fetchMarketAd(request, new EMCallback<MarketAdResponse>() {
            @Override
            public void onSuccess(Call<MarketAdResponse> call, final Response<MarketAdResponse> reply) {
                MarketAdResponse response = reply.body();
                // Network events carry the position as ext, like cache hits, plus this request's
                // id.
                NetworkResponse event = new MarketAdEvent().id(apiRequest.requestId).type(609).ext(position);
                // A null body posts an unsuccessful event. A body with null data is posted as
                // success but is not cached.
                if (response != null) {
                    event = event.success().data(response);
                    if (response.getData() != null) {
                        long cacheTime;
                        // The app_newhomepage position takes its validity from
                        // ADConfig.adSwitchTime, and other positions take it from the server's
                        // cacheExpire. Both are multiplied by 1000 to turn seconds into
                        // milliseconds. Example: cacheExpire 300 gives cacheUntil = now + 300000.
                        if (position.equals("app_newhomepage")) {
                            //使用广告切换时间作为缓存有效期
                            cacheTime = ADConfig.adSwitchTime.get() * 1000;
                        } else {
                            cacheTime = response.getData().getCacheExpire() * 1000;
                        }
                        response.getData().setCacheUntil(System.currentTimeMillis() + cacheTime);
                        // The stored entry lives 259200000 ms (three days), independent of
                        // cacheUntil. cacheType 1 can therefore keep reading it until this longer
                        // expiry.
                        CommonCache.where(MarketAdRequest.AD_CACHE_KEY).key2(position)
                                .key3(request.cacheKey())
                                .expireIn(259200000L)
                                .save(response);
                        // Runs after every save so the position's stored ads are cut back to the
                        // newest five.
                        trimMarketAdCache(position);
                    }
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<MarketAdResponse> call, Throwable e) {
                EventBus.getDefault().post(new MarketAdEvent().id(apiRequest.requestId).type(609).ext(position));
            }
        }));
        // Network results reach callers only through the events posted above.
        return null;
    }

    //每个位置只保留最新的5条广告缓存
    private void trimMarketAdCache(final String category) {
        // Runs on its own thread so listing, sorting and deleting cache rows stay off the caller's
        // thread.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                // Lists at most 100 entries for this position, across all key3 values.
                List<CacheObject> cacheObjectList = CommonCache.where(MarketAdRequest.AD_CACHE_KEY)
                        .key2(category)
                        .multiple(true)
                        .list(100);
                // A null list, or five or fewer entries, needs no trimming.
                if (cacheObjectList == null || cacheObjectList.size() <= 5) {
                    return;
                }
                // Sorts newest first by timestamp. A null entry counts as timestamp 0 and sorts
                // last, so it is dropped before any real entry.
                Collections.sort(cacheObjectList, new Comparator<CacheObject>() {
                    @Override
                    public int compare(CacheObject o1, CacheObject o2) {
                        long time1 = (o1 != null ? o1.getTimestamp() : 0);
                        long time2 = (o2 != null ? o2.getTimestamp() : 0);
                        return Long.compare(time2, time1);
                    }
                });
                // Removes from the tail, the oldest end, until five remain, deleting each removed
                // entry by its own three keys. Example: eight entries lose their three oldest.
                while (cacheObjectList.size() > 5) {
                    CacheObject removeObj = cacheObjectList.remove(cacheObjectList.size() - 1);
                    if (removeObj != null) {
                        Logger2.log(TAG, "remove ad cache : " + removeObj.getKey1() + "__" + removeObj.getKey2()
                                + "__" + removeObj.getKey3());
                        CommonCache.where(removeObj.getKey1())
                                .key2(removeObj.getKey2())
                                .key3(removeObj.getKey3())
                                .delete();
                    }
                }
            }
        });
    }

    /**
     * Reported as a type 623 ResultPoster. Success requires both a body and its data, and the
     * message is copied from the body.
     */
    @Override
    public EMRequest getHomeDynamic(String token, String serialCode, int count){
        final EMRequest request = new EMRequest();
        request.bindCall(HomeRequests.fetchHomeDynamic(token, serialCode, count, new EMCallback<HomeDynamicResp>() {
            @Override
            public void onSuccess(Call<HomeDynamicResp> call, final Response<HomeDynamicResp> response) {
                HomeDynamicResp result = response.body();
                ResultPoster event = new ResultPoster();
                event.id(request.requestId).type(623);
                if (result != null && result.data != null) {
                    event.success()
                            .data(result)
                            .msg(result.message);
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<HomeDynamicResp> call, Throwable e) {
                EventBus.getDefault().post(new ResultPoster().id(request.requestId).type(623));
            }
        }));
        return request;
    }

    /**
     * Reply handling is delegated to EventCallback, so the type 606 event is successful whenever
     * the body is non-null and carries the body as data.
     */
    @Override
    public EMRequest getPositionAd(String version, String ptcode, String token, String device, String category) {
        final EMRequest request = new EMRequest();
        EventCallback callback = new EventCallback(request.requestId, 606);
        request.bindCall(HomeRequests.signIn(version, ptcode, token, device, category, callback));
        return request;
    }

    /**
     * Same pattern as getPositionAd, using querySignInfo and type 607.
     */
    @Override
    public EMRequest getPositionAdV2(String version, String ptcode, String token, String device, String category) {
        final EMRequest request = new EMRequest();
        EventCallback callback = new EventCallback(request.requestId, 607);
        request.bindCall(HomeRequests.querySignInfo(version, ptcode, token, device, category, callback));
        return request;
    }

    /**
     * Same pattern, using fetchClipboardInfo and type 620; here the callback is the first argument
     * of the call.
     */
    @Override
    public EMRequest getCardConfig(String showCodes) {
        final EMRequest request = new EMRequest();
        EventCallback callback = new EventCallback(request.requestId, 620);
        request.bindCall(HomeRequests.fetchClipboardInfo(callback, showCodes));
        return request;
    }

    /**
     * A null body posts an unsuccessful type 10002 event and returns early. Otherwise the event
     * carries the item and its message.
     */
    @Override
    public EMRequest getAbTest(String token) {
        final EMRequest request = new EMRequest();
        request.bindCall(HomeRequests.fetchAbTest(token, new EMCallback<AbTestItem>() {
            @Override
            public void onSuccess(Call<AbTestItem> call, final Response<AbTestItem> response) {
                AbTestItem item = response.body();
                if (item == null) {
                    EventBus.getDefault().post(new ResultPoster().id(request.requestId).type(10002));
                    return;
                }
                ResultPoster event = (ResultPoster) new ResultPoster().success().id(request.requestId)
                        .type(10002)
                        .data(item).msg(item.message);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<AbTestItem> call, Throwable e) {
                EventBus.getDefault().post(new ResultPoster().id(request.requestId).type(10002));
            }
        }));
        return request;
    }


    @Override
    public void markItemRead(String flowItemId) {
        // Null or empty ids are ignored, so nothing is stored for them.
        if (TextUtils.isEmpty(flowItemId)) {
            return;
        }
        //按天分组存储，保留7天
        long dayMillis = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        // Integer division of epoch millis counts whole UTC days, so buckets roll over at UTC
        // midnight rather than local midnight.
        long day = now / dayMillis;
        // Example: a time in day 19500 since the epoch gives key 19500 % 7 = 5. Seven days later,
        // day 19507 reuses key 5, whose expiry set below falls at the start of that day.
        String key = day % 7 + "";
        // Read-modify-write: the bucket's current set is loaded (null when absent), extended, then
        // saved back whole.
        HashSet<String> resultSet = CommonCache.where("home_read_item_ids").key2(key).readAs(new TypeToken<HashSet<String>>() {});
        if (resultSet == null) {
            resultSet = new HashSet<>();
        }
        resultSet.add(flowItemId);

        // Every save sets this bucket's expiry to the start of the day its key is next reused.
        CommonCache.where("home_read_item_ids")
                .key2(key)
                .expireIn((day + 7) * dayMillis - now)
                .save(resultSet);

    }

    @Override
    public Set<String> getReadItemIds() {
        // Unions up to seven stored buckets, one per day key. With no buckets the result is an
        // empty set, never null.
        List<CacheObject> cacheObjectList = CommonCache.where("home_read_item_ids").multiple(true).list(7);
        Set<String> readItemIds = new HashSet<>();
        if (cacheObjectList != null) {
            for (int i = 0, size = cacheObjectList.size(); i < size; i++) {
                HashSet<String> idSet = cacheObjectList.get(i).parseTo(new TypeToken<HashSet<String>>() {});
                readItemIds.addAll(idSet);
            }
        }
        return readItemIds;
    }

    /**
     * The id-tagged event carries no type. It is successful only when the body's code is 0 and the
     * first ad of the first position entry exists; its data is then that ad's jumpurl. A missing
     * level at any step leaves the event unsuccessful.
     */
    @Override
    public EMRequest getOffSiteAd() {
        final EMRequest request = new EMRequest();
        final EMCallback<OffSiteAdResponse> callback = new EMCallback<OffSiteAdResponse>() {
            @Override
            public void onSuccess(Call<OffSiteAdResponse> call, Response<OffSiteAdResponse> result) {
                NetworkResponse event = new HomeEvent()
                        .id(request.requestId);
                OffSiteAdResponse body = result.body();
                if (body != null && body.code == 0) {
                    OffSiteAdResponse.OffSiteAdData data = body.data;
                    if (data != null) {
                        List<OffSiteAdResponse.AdPositionId> adLists = data.adpositionidlists;
                        if (!CollectionUtils.isEmpty(adLists)) {
                            OffSiteAdResponse.AdPositionId adPositionId = adLists.get(0);
                            if (adPositionId != null) {
                                List<OffSiteAdResponse.AdList> adList = adPositionId.adLists;
                                if (!CollectionUtils.isEmpty(adList)) {
                                    OffSiteAdResponse.AdList ad = adList.get(0);
                                    if (ad != null) {
                                        event.success().data(ad.jumpurl);
                                    }
                                }
                            }
                        }
                    }
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<OffSiteAdResponse> call, Throwable e) {
                EventBus.getDefault().post(new HomeEvent().id(request.requestId));
            }
        };
        request.bindCall(HomeRequests.fetchOffSiteAd(callback));
        return request;
    }

    @Override
    public EMRequest getNewInstallGuide() {
        final EMRequest request = new EMRequest();
        final EMCallback<NewInstallGuideItem> eventCallback = new EMCallback<NewInstallGuideItem>() {
            @Override
            public void onSuccess(Call<NewInstallGuideItem> call,
                                         Response<NewInstallGuideItem> response) {
                // Logs the body as JSON, then posts a ResultPoster. A null body or null data gets
                // code -10000001 and a fixed failure message; otherwise the event succeeds with
                // the server's code and message and the item as both data and ext.
                ResultPoster event = new ResultPoster();
                NewInstallGuideItem item = response.body();
                Logger3.log(TAG, JsonUtil2.toJson(item));
                if (item == null || item.data == null) {
                    EventBus.getDefault().post(event.id(request.requestId)
                            .code(-10000001).msg("数据请求失败!"));
                } else {
                    EventBus.getDefault().post(event.id(request.requestId)
                            .success().code(item.code).msg(item.message).data(item).ext(item));
                }
            }

            @Override
            public void onFail(Call<NewInstallGuideItem> call, Throwable e) {
                ResultPoster event = new ResultPoster();
                EventBus.getDefault().post(event.id(request.requestId));
            }
        };
        request.bindCall(HomeRequests.fetchNewInstallGuide(eventCallback));
        return request;
    }

    @NonNull
    private FlowRequestBody buildRequestBody(Object body) {
        FlowRequestBody flowRequestBody = new FlowRequestBody();
        flowRequestBody.setArgs(body);
        flowRequestBody.setClientVersion(AppUtil2.getVersionName());
        flowRequestBody.setTimestamp(System.currentTimeMillis());
        flowRequestBody.setRandomCode(UUID.randomUUID().toString());
        return flowRequestBody;
    }
    /**
     * Saves the raw feed string under the home_flow_cache key at index 1. getDynamicInfo and
     * getHeatRecommendInfo both write here.
     */
    public void cacheFlowResult(String flowResult) {
        CommonCache.where("home_flow_cache")
                .index(1).save(flowResult);
    }

    /**
     * Generic callback for replies that need no parsing. It posts a HomeEvent with the stored id,
     * type and ext, and marks it successful with the body as data when the body is non-null. The
     * two-argument constructor, used by every caller shown, leaves ext null.
     */
    private static class EventCallback<T> extends EMCallback<T> {
        private int requestId;
        private int type;
        private Object ext;

        public EventCallback(int requestId, int type) {
            this(requestId, type, null);
        }

        public EventCallback(int requestId, int type, Object ext) {
            this.requestId = requestId;
            this.type = type;
            this.ext = ext;
        }

        @Override
        public void onSuccess(Call<T> call,
                                     Response<T> reply) {
            T result = reply.body();
            NetworkResponse event = new HomeEvent().id(requestId)
                    .type(type).ext(ext);
            if (result != null) {
                event.success().data(result);
            }
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFail(Call<T> call, Throwable e) {
            EventBus.getDefault().post(new HomeEvent().id(requestId)
                    .type(type).ext(ext));
        }
    }
}
