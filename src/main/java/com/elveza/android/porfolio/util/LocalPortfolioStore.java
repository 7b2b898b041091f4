/*
 * Records which local portfolio ids are selected while the user is signed out, as a LinkedHashMap
 * of id to "1" saved under one ShareStore key. setSelected rewrites that map, isSelected looks up
 * one id, and getSelectedIds joins the selected ids with commas in insertion order. Each method
 * loads the map from ShareStore afresh and synchronizes on the single instance, so the
 * read-modify-write in setSelected does not interleave with the other two.
 */
package com.elveza.android.porfolio.util;

import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.android.util.log.Logger2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 本地自选股持久化工具类
 */
public final class LocalPortfolioStore {

    /**
     * The ShareStore key for the whole selection map; with a different key this code no longer
     * reads maps saved under the current one.
     */
    private static final String SELECTED_LOCAL_PORTFOLIO_IDS = "portfolioId_local2";

    /**
     * The holder idiom creates the instance only when getInstance first touches InstanceHolder.
     */
    private static class InstanceHolder {
        private static LocalPortfolioStore INSTANCE = new LocalPortfolioStore();
    }

    private LocalPortfolioStore() {
    }

    public static LocalPortfolioStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置选中状态
     *
     * @param id  不能为空
     * @param isSelected 1则选中，否则去掉选中
     */
    public synchronized void setSelected(Context context, String id, String isSelected) {
        if (AccountManager.isLoggedIn()) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap = ShareStore.getInstance(context).get(SELECTED_LOCAL_PORTFOLIO_IDS, LinkedHashMap.class);
        if (null == linkedHashMap) {
            linkedHashMap = new LinkedHashMap<>();
        }

        // Removing before putting moves a reselected id to the end of the insertion order, and a
        // deselection simply leaves it out; e.g. map {a,b} with setSelected(a,"1") becomes {b,a}.
        if (linkedHashMap.containsKey(id)) {
            linkedHashMap.remove(id);
        }

        if ("1".equals(isSelected)) {
            //选中
            linkedHashMap.put(id, isSelected);
        }

        ShareStore.getInstance(context).put(SELECTED_LOCAL_PORTFOLIO_IDS, linkedHashMap);
    }

    /**
     * 是否选中
     */
    public boolean isSelected(Context context, String id) {
        synchronized (this) {
            LinkedHashMap<String, String> linkedHashMap = ShareStore.getInstance(context).get(SELECTED_LOCAL_PORTFOLIO_IDS, LinkedHashMap.class);
            boolean isSelected = false;
            if (linkedHashMap != null) {
                Set<String> keys = linkedHashMap.keySet();
                for (String key : keys) {
                    String value = linkedHashMap.get(key);
                    // Matches only when the stored value is exactly "1"; a null id throws here
                    // once the map has any key.
                    if (id.equals(key) && "1".equals(value)) {
                        isSelected = true;
                        break;
                    }
                }
                return isSelected;
            }
        }
        return false;
    }


    /**
     * 得到本地缓存中的自选股合组ids
     *
     * @return 得到选中的
     */
    public String getSelectedIds(Context context) {
        synchronized (this) {
            String manageIds = "";
            boolean isLogined = AccountManager.isLoggedIn();
            if (!isLogined) { //只有在非登陆状态下才得到选中的本地自选股
                LinkedHashMap<String, String> linkedHashMap = ShareStore.getInstance(context).get(SELECTED_LOCAL_PORTFOLIO_IDS, LinkedHashMap.class);
                if (null == linkedHashMap) {//无数据
                    return "";
                }
                Set<String> existKeys = linkedHashMap.keySet();
                Iterator<String> iterator = existKeys.iterator();

                StringBuilder stringBuilder = new StringBuilder();
                // Walks the keys in insertion order and joins the selected ids, e.g. {a=1, b=0,
                // c=1} yields "a,c"; other entries are removed through the iterator, which avoids
                // a ConcurrentModificationException.
                while (iterator.hasNext()) {
                    String strId = iterator.next();
                    String value = linkedHashMap.get(strId);
                    if ("1".equals(value)) {//选中
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(strId);
                    } else {
                        //若无则移除掉
                        iterator.remove();
                    }
                }
                Logger2.e("TAG", "得到本地自选组合id 以,号分隔开>>" + stringBuilder.toString());
                return stringBuilder.toString();
            }
            // Signed-in users always get the empty string.
            return manageIds;

        }
    }
}
