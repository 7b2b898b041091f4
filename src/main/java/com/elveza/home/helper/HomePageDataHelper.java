package com.elveza.home.helper;

import com.elveza.home.bean.HomePageData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把配置里的广告/入口数组解析成 HomePageData 列表，并把结果放进各配置管理器持有的列表
 */
public class HomePageDataHelper {

    /**
     * Each element goes through HomePageData.parseData with the given type; a null array gives an
     * empty list.
     */
    public static List<HomePageData> parseHomePageData(JSONArray array, int type) {
        List<HomePageData> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        for (int i = 0, size = array.length(); i < size; i++) {
            Object item = array.opt(i);
            if (item == null) {
                continue;
            }
            HomePageData data = HomePageData.parseData(item.toString(), type);
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Parses the array stored under key; a missing object or key gives an empty list.
     */
    public static List<HomePageData> parseList(JSONObject object, String key, int type) {
        return parseHomePageData(object == null ? null : object.optJSONArray(key), type);
    }

    /**
     * Replaces the content of target in place, so holders of target see the new items.
     */
    public static void fillList(List<HomePageData> target, List<HomePageData> items) {
        synchronized (target) {
            target.clear();
            target.addAll(items);
        }
    }

    /**
     * Adds items to target; an item whose id is already in target replaces that entry.
     */
    public static void mergeList(List<HomePageData> target, List<HomePageData> items) {
        synchronized (target) {
            for (HomePageData item : items) {
                int index = -1;
                for (int i = 0; i < target.size(); i++) {
                    if (target.get(i).getId() == item.getId()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    target.set(index, item);
                } else {
                    target.add(item);
                }
            }
        }
    }
}
