/*
 * Builds the home function-area lists from the function configuration: a flat icon list of at most
 * nine entries, and a grouped list with a header row per group. The user's own icon order is kept
 * per account UID in preferences, or migrated once from the older object cache; when there is
 * none, the configuration's index list is used. The singleton also keeps the ten most recent
 * clicked ids, a map of clicked labels, and memo caches for resource ids and cached objects. The
 * build methods clear and refill the caller's list, and they set the user-feature flag on the
 * shared icon objects.
 */
package com.elveza.android.module.launcher.internal.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.jgg.HomeFunctionItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.FunctionGroup;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.cache.HomeRecentClickCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页功能区的相关处理工具
 *
 */
public class HomeFunctionManager {


    /**
     * Keyed "jgg_<id>_<resType>" after the same normalising done in getIconResId; only positive
     * resource ids are stored.
     */
    private Map<String, Integer> iconResIdCache = new HashMap<>();
    /**
     * Memo for getCachedObject, keyed by cache key; only non-null results are stored.
     */
    private Map<String, Object> objectCache = new HashMap<>();
    /**
     * Null means no saved user order, so getIndexList falls back to the configuration's index
     * list.
     */
    @Nullable
    private List<String> functionList;
    /** 用户点击过的label缓存 */
    private Map<String, String> clickedLabels;
    /** 最近使用的功能区的id，最多存放10个历史 */
    private List<String> recentItems;

    /**
     * Volatile so double-checked locking in getInstance never sees a partly built manager.
     */
    private static volatile HomeFunctionManager instance;

    // 单例模式
    private HomeFunctionManager() {
        // Loads the saved order first, so functionList is ready before any build call.
        loadFunctionList();
        FunctionConfigure functionConfigure = HomePageConfigManager.getInstance().getFunctionConfig();
        if (functionConfigure != null && functionConfigure.getAllicon() != null) {
            for (HomePageData homePageData : functionConfigure.getAllicon()) {
                // Fills iconResIdCache with the raw resource for each configured label; the return
                // value is not needed here.
                getIconResId(AppContextHolder.getContext(), homePageData.getLabel(), "raw");
            }
            // Assigns each icon its group name once at startup; later configuration changes are
            // not reapplied here.
            assignGroupTypes(functionConfigure);
        }

        // Goes through getCachedObject, so the loaded map is also memoised in objectCache.
        clickedLabels = getCachedObject("home_clicked_labels", new TypeToken<HashMap<String, String>>() {
        });
        recentItems = HomeRecentClickCache.getRecentClickIds();
    }

    public static HomeFunctionManager getInstance() {
        // The second null check under the lock stops two threads that both passed the first check
        // from each building a manager.
        if (instance == null) {
            synchronized (HomeFunctionManager.class) {
                if (instance == null) {
                    instance = new HomeFunctionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加最新数据
     * @param id 栏目id
     */
    public void addRecentItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // An id is removed before it is reinserted, so each id appears once and a repeat click
        // only moves it to the front.
        if (recentItems == null) {
            recentItems = new ArrayList<>();
        } else {
            recentItems.remove(id);
        }

        recentItems.add(0, id);
        // Trims to the ten newest; for example, a new id added to a full list of ten makes eleven,
        // and the oldest, last entry is dropped.
        if (recentItems.size() > 10) {
            List<String> array = new ArrayList<>(recentItems.subList(0, 10));
            recentItems.clear();
            recentItems.addAll(array);
        }

        HomeRecentClickCache.saveRecentClickIds(recentItems);
    }


    /**
     * 构建首页功能区的列表
     * @param functionData 功能区配置数据，空的时候会从缓冲区中读取
     * @param itemList 数据列表，空会创建一个新的
     */
    @NonNull
    public List<HomePageData> buildIconList(@Nullable FunctionConfigure functionData, @Nullable List<HomePageData> itemList) {
        // Returns the caller's list, which is cleared only once a configuration is found; if none
        // is found it comes back unchanged.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (functionData == null) {
            functionData = HomePageConfigManager.getInstance().getFunctionConfig();
        }

        if (functionData == null) {
            return itemList;
        }

        itemList.clear();

        try {
            // Uses the user's saved order if present, otherwise the configuration index that the
            // preference selects.
            List<String> indexList = getIndexList(functionData);
            Map<String, HomePageData> allIconMap = functionData.getAllIconMap();

            if (indexList == null || allIconMap == null) {
                return itemList;
            }
            //用于存放找不到图标数据的id
            List<String> recentRemoveList = new ArrayList<>();
            for (String id : indexList) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                // Ids without icon data are skipped, so the result keeps the order of the index
                // list with gaps closed.
                HomePageData data = allIconMap.get(id);
                if (data != null) {
                    // Mutates the shared icon object from the configuration map, so the flag is
                    // seen by every holder of that object.
                    data.setUserFeature(true);
                    itemList.add(data);
                } else {
                    recentRemoveList.add(id);
                }
            }

            //去掉已经无效的最近使用的id并重新存储
            if (!CollectionUtils.isEmpty(recentItems)) {
                // Prunes recent ids whose icons have left the configuration; the store is cleared
                // and rewritten rather than edited.
                List<String> recentRemoveList2 = new ArrayList<>();
                for (String id : recentItems) {
                    HomePageData tmp = allIconMap.get(id);
                    if (tmp == null) {
                        recentRemoveList2.add(id);
                    }
                }
                if (!recentRemoveList2.isEmpty()) {
                    recentItems.removeAll(recentRemoveList2);
                    HomeRecentClickCache.clearRecentClickIds();
                    // 如果移除id后还有数据，则重新保存
                    if (!CollectionUtils.isEmpty(recentItems)) {
                        HomeRecentClickCache.saveRecentClickIds(recentItems);
                    }
                }
            }

            // 最多保留9个图标
            while (itemList.size() > 9) {
                // Trims from the end, so the first nine indexed icons are kept.
                itemList.remove(itemList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Prefers the user's saved order over both configured index lists.
     */
    @Nullable
    private List<String> getIndexList(@NonNull FunctionConfigure functionData) {
        List<String> indexList = functionList;
        if (indexList == null) {
            indexList = chooseIndexSource(functionData);
        }
        return indexList;
    }

    /**
     * The preference flag chooses the recruit index over the normal one; it defaults to the normal
     * one.
     */
    private List<String> chooseIndexSource(@NonNull FunctionConfigure functionData) {
        if (PrefsHelper.getBoolean("new_home_use_recruit_index", false)) {
            return functionData.getIndex_recruit();
        } else {
            return functionData.getIndex();
        }
    }

    /**
     * 构建我的--全部列表式的区
     * @param functionData 功能区配置数据，空的时候会从缓冲区中读取
     * @param itemList 数据列表，空会创建一个新的
     * @return 刷新后的数据
     */
    @NonNull
    public List<HomeFunctionItem> buildGroupedList(@Nullable FunctionConfigure functionData, @Nullable List<HomeFunctionItem> itemList) {
        // Same null handling as buildIconList: a missing configuration returns the caller's list
        // without clearing it.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (functionData == null) {
            functionData = HomePageConfigManager.getInstance().getFunctionConfig();
        }

        if (functionData == null) {
            return itemList;
        }

        itemList.clear();

        List<FunctionGroup> groupList = functionData.getGroup();
        Map<String, HomePageData> allIconMap = functionData.getAllIconMap();

        if (groupList == null || allIconMap == null) {
            return itemList;
        }

        // Each group adds a header row built from true and the group name, followed by rows for
        // its icons.
        for (FunctionGroup item : groupList) {

            String name = item.getName();
            HomeFunctionItem functionItem = new HomeFunctionItem(true, name);

            functionItem.setExtra(item.getImgurl());
            // The list is empty only when the first header is added, so edit mode is set on that
            // header alone.
            functionItem.setEditMode(itemList.size() == 0);
            itemList.add(functionItem);

            List<String> itemContent = item.getContent();

            if (itemContent == null) {
                continue;
            }

            for (String id : itemContent) {
                // 过滤掉空id和"more"
                if (TextUtils.isEmpty(id) || "more".equals(id)) {
                    continue;
                }
                HomePageData data = allIconMap.get(id);
                if (data != null) {
                    // First every grouped icon is marked as not a user feature; the loop below
                    // then marks the indexed ones, so the reset has to come first.
                    data.setUserFeature(false);
                    itemList.add(new HomeFunctionItem(data, name));
                }
            }
        }

        // Icons in the user's list keep the flag true even when they also sit in a group.
        List<String> indexList = getIndexList(functionData);
        if (indexList != null) {
            for (String id : indexList) {
                HomePageData data = allIconMap.get(id);
                if (data != null) {
                    data.setUserFeature(true);
                }
            }
        }


        return itemList;
    }

    /**
     * 根据ID查找图标数据
     * @return 图标数据
     */
    @Nullable
    public HomePageData getIconById(@Nullable String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Reads the current configuration on each call instead of using a cached copy.
        FunctionConfigure functionConfigure = HomePageConfigManager.getInstance().getFunctionConfig();
        if (functionConfigure != null && functionConfigure.getAllIconMap() != null) {
            return functionConfigure.getAllIconMap().get(id);
        }

        return null;
    }

    /**
     * An icon listed in several groups ends up with the name of the last group that lists it.
     */
    private void assignGroupTypes(@NonNull FunctionConfigure functionConfigure) {
        List<FunctionGroup> groups = functionConfigure.getGroup();
        Map<String, HomePageData> allIconMap = functionConfigure.getAllIconMap();
        if (CollectionUtils.isEmpty(groups) || allIconMap == null) {
            return;
        }
        for (FunctionGroup group : groups) {
            List<String> ids = group.getContent();
            if (CollectionUtils.isEmpty(ids)) {
                continue;
            }
            for (String id : ids) {
                if (id == null) continue;
                HomePageData data = allIconMap.get(id);
                if (data != null) {
                    data.setTypeName(group.getName());
                }
            }
        }
    }

    // 该方法用于加载raw文件与显示图标
    public int getIconResId(@NonNull Context context, @NonNull String id, String resType) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        // Lowercasing happens only for ids with a dot, for example "a.b" becomes "a_b" and then
        // "jgg_a_b".
        if (id.contains(".")) {
            id = id.replace(".", "_").toLowerCase();
        }
        if (!id.startsWith("jgg_")) {
            id = "jgg_" + id;
        }
        // With resType "raw", "a.b" gives the key "jgg_a_b_raw".
        String key = id + "_" + resType;
        if (iconResIdCache.containsKey(key)) {
            return iconResIdCache.get(key);
        }

        int iconResId = context.getResources().getIdentifier(id, resType, context.getPackageName());
        // A zero result (not found) is not cached, so a missing resource is looked up again on
        // every call.
        if (iconResId > 0) {
            iconResIdCache.put(key, iconResId);
        }
        return iconResId;
    }


    /**
     * 保存首页功能区的id列表
     */
    public void saveFunctionList(@Nullable List<String> list) {
        // Null leaves both memory and storage untouched; clearFunctionListCache is the way to drop
        // the list.
        if (list == null) {
            return;
        }
        functionList = list;

        // The key holds the account UID, so each account keeps its own order.
        String key = "home_function_list" + AccountManager.accountInfo.getUID();

        StringBuilder builder = new StringBuilder();
        // Ids are joined with commas, so an id must not contain a comma or it will split on load;
        // an empty list is stored as an empty string, which loads back as one empty id that
        // buildIconList skips.
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(list.get(i));
        }

        PrefsHelper.putString(key, builder.toString());
    }


    /**
     * The stored value has three states: the default "homeCacheNotChecked" (never looked),
     * "homeCacheChecked" (nothing to use), or a comma-joined id list.
     */
    public void loadFunctionList() {

        try {
            // Starts from null so a failed read leaves the configuration index in charge.
            functionList = null;

            String key = "home_function_list" + AccountManager.accountInfo.getUID();
            String str = PrefsHelper.getString(key, "homeCacheNotChecked");

            if (str != null && !"homeCacheNotChecked".equals(str) && !"homeCacheChecked".equals(str)) {
                String[] values = str.split(",");
                functionList = new ArrayList<>(Arrays.asList(values));
                return;
            }

            //缓存中已经检查过了
            if ("homeCacheChecked".equals(str)) {
                // The older cache was already searched or cleared, so it is not queried again.
                return;
            }

            //尚未检查过，从缓存中读取
            TypeToken<List<String>> tt = new TypeToken<List<String>>() {
            };
            // Two cache ids are tried in this order; the first non-null list wins.
            List<String> list = CommonCache.where(key).id(6004001).get(tt);
            if (list == null) {
                list = CommonCache.where(key).id(6004000).get(tt);
            }
            //有功能区的数据则保存，否则标记为已检查
            if (list != null) {
                // Migrates the found list into preferences, so the next load takes the fast
                // comma-split path.
                saveFunctionList(list);
            } else {
                // Records that nothing was found, so the object cache is not searched again for
                // this account.
                PrefsHelper.putString(key, "homeCacheChecked");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the slot as checked instead of removing it, so loadFunctionList will not migrate the
     * old cache again; builds then use the configuration index.
     */
    public void clearFunctionListCache() {
        functionList = null;
        String key = "home_function_list" + AccountManager.accountInfo.getUID();
        PrefsHelper.putString(key, "homeCacheChecked");
    }


    /**
     * Returns null for an empty key; a null read is not memoised, so it is retried on later calls.
     */
    @Nullable
    public <E> E getCachedObject(String key, TypeToken<E> token) {
        if (TextUtils.isEmpty(key)) return null;
        // Unchecked cast: a key must always be read with the same token type, or the caller gets a
        // ClassCastException at use.
        if (objectCache.containsKey(key)) {
            return (E) objectCache.get(key);
        }
        E obj = CommonCache.where(key).get(token);
        if (obj != null) {
            objectCache.put(key, obj);
        }
        return obj;
    }

    /**
     * Ten icons per page, counted from 1: indexes 0 to 9 give page 1, and index 23 gives 23/10+1 =
     * 3.
     */
    public static int getPageNumber(int iconIndex) {
        return iconIndex / 10 + 1;
    }

    /**
     * Fixed fields go into a JSON string sent as eventContent; labelValues are read as key, value
     * pairs.
     */
    public static void trackClick(View view, String eventName, int gxhtype, String infoCode, int Location, String... labelValues) {
        try {
            JSONObject info = new JSONObject();
            info.put("Lable", "personal");
            info.put("Location", String.valueOf(Location));
            info.put("gxhtype", String.valueOf(gxhtype));
            String paramKey = null;
            boolean paramKeyNull = false;
            // A null key sets paramKeyNull so its value is skipped; for example
            // ("a","1",null,"x","b","2") yields a=1 and b=2.
            for (String labelValue : labelValues) {
                if (TextUtils.isEmpty(paramKey)) {
                    if (labelValue == null) {
                        paramKeyNull = true;
                    } else if (paramKeyNull) {
                        paramKeyNull = false;
                    } else {
                        paramKey = labelValue;
                    }
                } else {
                    info.put(paramKey, labelValue);
                    paramKey = null;
                }
            }
            String eventContent = info.toString();
            Tracking.newEvent(eventName, view)
                    .param("infoCode", infoCode)
                    .param("eventContent", eventContent)
                    .param("infoCodeType", "23")
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the stored value for the key equals the given value; any null argument or a
     * missing map gives false.
     */
    public boolean isLabelClicked(String key, String value) {
        if (clickedLabels == null || value == null || key == null) {
            return false;
        } else {
            String clickedValue = clickedLabels.get(key);
            return clickedValue != null && clickedValue.equals(value);
        }
    }

    /**
     * Null key or value is ignored, so the map never holds nulls.
     */
    public void saveClickedLabel(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (clickedLabels == null) {
            clickedLabels = new HashMap<>();
        }
        clickedLabels.put(key, value);
        // Writes the whole map under the same key the constructor reads, on every call.
        CommonCache.where("home_clicked_labels").save(clickedLabels);
    }


    /**
     * 重置单例
     */
    public void resetInstance() {
        // The next getInstance builds a new manager, which reloads its lists under the current
        // account UID.
        instance = null;
    }
}
