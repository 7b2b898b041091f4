/*
 * Drops ads whose count for the day has reached their maximum and returns the rest in a new list;
 * null or empty input is returned as is.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.CountLimitedAd;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告投放频次过滤
 */

public class CountLimitFilter<T extends CountLimitedAd> implements AdFilter<T> {

    /**
     * 过滤
     */
    @Override
    public List<T> filter(List<T> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            return elements;
        }
        List<T> res = new ArrayList<>();
        for (T element : elements) {
            // -1 表示不限次数
            if (element.getMaxCount() != -1 && element.getCurrentCountOfDay() >= element.getMaxCount()) {
                continue;
            }
            res.add(element);
        }
        return res;
    }

}
