/*
 * Holds the latest flow response for the signed-in user, both in memory and under a per-user cache
 * entry, so later loading can continue from it. load answers from memory when it can, otherwise
 * parses the stored string through FlowDataParser and remembers the result before passing it on.
 * saveToCache writes the string last given to setCacheKey, and clearIfContains deletes both copies
 * when any cached item refers to one of the given info codes.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.FlowDataParser;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 获取最近的一次动态数据，用于后面继续加载。
 */
public class LastDataCache {
    @Nullable
    private List<BaseFlowItem> items;

    @Nullable
    private String cacheKey;

    private static class SingletonHolder {
        private static LastDataCache instance = new LastDataCache();
    }

    public static LastDataCache getInstance(){
        return LastDataCache.SingletonHolder.instance;
    }

    public void load(final Handler.Callback callback) {
        // The shortcut needs a callback; with a null callback the cache is read again and only the
        // memory copy is refreshed.
        if (items != null && callback != null) {
            Message message = Message.obtain();
            message.obj = items;
            callback.handleMessage(message);
            return;
        }

        Callable<List<BaseFlowItem>> callable = new Callable<List<BaseFlowItem>>() {
            @Override
            public List<BaseFlowItem> call() throws Exception {
                return loadItems();
            }

            List<BaseFlowItem> loadItems(){
                try {
                    String response = CommonCache.where(buildCacheKey()).getString();
                    // Null is returned when nothing is stored, parsing fails or an exception
                    // occurs, while a parsed result without data gives an empty list.
                    if (response == null) {
                        return null;
                    }
                    List<BaseFlowItem> cacheItems = new ArrayList<>();
                    FlowResult flowResult = FlowDataParser.getInstance().parseFlowResult(response);
                    if (flowResult == null) {
                        return null;
                    }
                    List<BaseFlowItem> items = flowResult.getData();

                    if (!CollectionUtils.isEmpty(items)) {
                        cacheItems.addAll(items);
                    }
                    return cacheItems;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        // 记住从缓存中读到的数据，再交给回调
        EMThreadFactory.newThread().start(callable, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Stored before the callback runs, so a null result resets memory and the next
                // load reads the cache again.
                items = (List<BaseFlowItem>) msg.obj;
                if (callback == null) {
                    return false;
                }
                return callback.handleMessage(msg);
            }
        });
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    public void saveToCache() {
        if (cacheKey != null) {
            CommonCache.where(buildCacheKey()).save((Object) cacheKey);
        }
    }

    @NonNull
    private String buildCacheKey() {
        // The entry is keyed by the current user's UID, so each account reads, writes and deletes
        // its own data.
        return "dynamic_last_data" + AccountManager.user.getUID();
    }

    public void clearMemory() {
        items = null;
        cacheKey = null;
    }

    /**
     * 关注的基金或者股票，不应该在"最近动态中"
     */
    public void clearIfContains(final List<String> infoCodes) {
        if (CollectionUtils.isEmpty(infoCodes)) {
            return;
        }
        // This may read the cache first; the scan stops at the first item whose info code is in
        // the given list.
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
                        CommonCache.where(buildCacheKey()).delete();
                        clearMemory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }
}
