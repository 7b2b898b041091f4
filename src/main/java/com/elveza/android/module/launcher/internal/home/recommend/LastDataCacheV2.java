/*
 * Keeps the flow items of the most recent responses for the current user, in memory and as a list
 * of raw response strings under a per-user cache entry, for use when more items are loaded.
 * addItems adds a batch and writes the response list back, while load answers from memory or
 * rebuilds the items by parsing every stored response. Parsing also hands each response's fixed
 * items to RecommendFlowCache, and clearIfContains drops everything once a cached item matches one
 * of the given codes.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.FlowDataParser;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 记录最近N次的首页流动态，用于加载更多时获取。
 */
public class LastDataCacheV2 {
    /**
     * Items of the saved responses; only cleared and refilled in place, so the field itself is not
     * set to null.
     */
    @NonNull
    private List<BaseFlowItem> items = new ArrayList<>();

    @NonNull
    private List<String> savedResponses = new ArrayList<>();

    private static class SingletonHolder {
        private static LastDataCacheV2 instance = new LastDataCacheV2();
    }

    public static LastDataCacheV2 getInstance() {
        return LastDataCacheV2.SingletonHolder.instance;
    }

    public void load(final Handler.Callback callback) {
        // Callers get a LinkedList copy, so their changes do not touch the stored items; an empty
        // memory list always goes to the cache.
        if (items != null && !items.isEmpty() && callback != null) {
            Message message = Message.obtain();
            message.obj = new LinkedList<>(items);
            callback.handleMessage(message);
            return;
        }

        Callable<List<BaseFlowItem>> callable = new Callable<List<BaseFlowItem>>() {
            @Override
            public List<BaseFlowItem> call() throws Exception {
                return loadItems();
            }

            List<BaseFlowItem> loadItems() {
                try {
                    List<String> responses = CommonCache.where(buildCacheKey()).getAs(new TypeToken<List<String>>() {
                    });
                    if (CollectionUtils.isEmpty(responses)) {
                        return null;
                    }
                    List<BaseFlowItem> cacheItems = new ArrayList<>();
                    // Responses are parsed in stored order, newest first, so here newer items come
                    // before older ones, unlike the memory list where newer batches are appended;
                    // an unparsable response is skipped.
                    for (String response : responses) {
                        FlowResult flowResult = FlowDataParser.getInstance().parseFlowResult(response);
                        if (flowResult == null) {
                            continue;
                        }
                        // The fixed items of every cached response are handed to
                        // RecommendFlowCache, each later response after the one before it.
                        RecommendFlowCache.getInstance().saveItems(flowResult.getFixItems(), flowResult.getOriginFixItems(),
                                flowResult.getRealTimeFixedItems(), flowResult.getOriginRealTimeFixItems(), flowResult.isReplaceFixedOldData());
                        List<BaseFlowItem> items = flowResult.getData();
                        if (!CollectionUtils.isEmpty(items)) {
                            cacheItems.addAll(items);
                        }
                    }
                    return cacheItems;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        // 从缓存中读到数据后，更新内存中的动态，再交给回调
        EMThreadFactory.newThread().start(callable, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Without a callback the result is dropped and memory is not updated; a null or
                // empty result also leaves memory as it was.
                if (callback == null) {
                    return false;
                }
                List<BaseFlowItem> items = (List<BaseFlowItem>) msg.obj;
                if (!CollectionUtils.isEmpty(items)) {
                    LastDataCacheV2.this.items.clear();
                    LastDataCacheV2.this.items.addAll(items);
                }
                return callback.handleMessage(msg);
            }
        });
    }

    public void addItems(final String response, final List<BaseFlowItem> items){
        if(TextUtils.isEmpty(response)) return;
        if(CollectionUtils.isEmpty(items)) return;

        // A batch of more than five items first drops all earlier responses and items, so it
        // replaces them, while a smaller batch is added to them. Example: two batches of 3 keep 6
        // items and 2 responses, and a following batch of 8 leaves 8 items and 1 response.
        final int LIMIT_SIZE = 5;
        try{
            final int SIZE = items.size();
            if(SIZE > LIMIT_SIZE){
                savedResponses.clear();
                this.items.clear();
            }

            this.items.addAll(items);
            savedResponses.add(0, response);
            saveToCache();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void saveToCache() {
        // An empty response list writes nothing, so the stored entry stays as it was.
        if(!CollectionUtils.isEmpty(savedResponses)){
            CommonCache.where(buildCacheKey()).save(savedResponses);
        }
    }

    @NonNull
    private String buildCacheKey() {
        return "dynamic_last_data_V2" + AccountManager.user.getUID();
    }

    public void clearMemory() {
        items.clear();
        savedResponses.clear();
    }

    /**
     * Deletes the per-user entry as well as memory; clearMemory alone lets the next load fall back
     * to the cache.
     */
    public void clearAll() {
        CommonCache.where(buildCacheKey()).delete();
        clearMemory();
    }

    /**
     * 关注的基金或者股票，不应该在"最近动态中"
     */
    public void clearIfContains(final List<String> infoCodes) {
        if (CollectionUtils.isEmpty(infoCodes)) {
            return;
        }
        // May read and parse the cache first, which also updates RecommendFlowCache; the scan
        // stops at the first matching info code.
        load(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.obj == null) {
                        return false;
                    }
                    // 判断缓存中的动态，是否含有已关注的基金或者股票
                    List<BaseFlowItem> itemList = (List<BaseFlowItem>) msg.obj;
                    boolean contains = false;
                    for (BaseFlowItem item : itemList) {
                        String infoCode = item.getInfoCode();
                        if (!TextUtils.isEmpty(infoCode) && infoCodes.contains(infoCode)) {
                            contains = true;
                            break;
                        }
                    }
                    // 含有已关注的基金或者股票的动态，则清除"最近的动态"
                    if (contains) {
                        // Both the disk entry and the in-memory items are cleared.
                        clearAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }
}
