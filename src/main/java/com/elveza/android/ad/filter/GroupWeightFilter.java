/*
 * Picks one ad per group by a weighted random draw and returns the picks sorted by numeric group.
 * Ads are first bucketed by group() into a map, with ads that have an empty group sharing one
 * bucket. Each bucket's weights are then summed and a random point is chosen within that sum. A
 * single static Random serves every instance.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.WeightedAd;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 平级投放
 *
 */
public class GroupWeightFilter<T extends WeightedAd> implements AdFilter<T> {

    private static Random random = new Random();

    @Override
    public List<T> filter(List<T> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            return elements;
        }
        //根据平级投放情况分组生成map
        Map<String, List<T>> groupAds = new HashMap<>();
        for (T element : elements) {
            String group = element.group();
            if (TextUtils.isEmpty(group)) {
                //没有分组的广告放一个组里
                group = "1";
            }
            //添加进map
            List<T> ads = groupAds.get(group);
            if (ads != null) {
                ads.add(element);
            } else {
                List<T> groupElements = new ArrayList<>();
                groupElements.add(element);
                groupAds.put(group, groupElements);
            }
        }
        List<T> res = new ArrayList<>();
        //每组按权重随机取一个广告
        for (Map.Entry<String, List<T>> e : groupAds.entrySet()) {
            List<T> ads = e.getValue();
            //取每个广告权重的和
            int weightSum = 0;
            for (T ad : ads) {
                weightSum += ad.weight();
            }
            // A group whose weights sum to zero or less yields no ad at all.
            if (weightSum <= 0) {
                continue;
            }
            // Weights are laid end to end: with weights 3, 1, 2 the sum is 6 and n falls in 0..5;
            // n 0-2 picks the first ad, 3 the second, and 4-5 the third.
            int n = random.nextInt(weightSum);
            int idx = 0;
            for (T ad : ads) {
                if (idx <= n && n < idx + ad.weight()) {
                    res.add(ad);
                    break;
                }
                idx += ad.weight();
            }
        }

        //排序
        Collections.sort(res, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return compareGroups(o1, o2);
            }

            public int compareGroups(T o1, T o2) {
                int group1, group2;
                try {
                    group1 = Integer.parseInt(o1.group());
                    group2 = Integer.parseInt(o2.group());
                    return group1 - group2;
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        return res;
    }

}
