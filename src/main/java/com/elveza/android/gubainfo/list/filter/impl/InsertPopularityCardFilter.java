/*
 * Inserts a single popularity card into the page being built, at the card's configured absolute
 * position. It needs an IAllPostListChain with a Popularity object, which it stamps with the bar
 * name and quote code from the source data. Its untyped popular_data is then re-read through JSON
 * into a bean chosen by popular_type: "1" gives an indicator, and "2" gives a history with
 * non-positive ranks dropped. A type-2 card whose history ends up empty is not inserted, and other
 * types keep their data as is. hasInserted records that the card was placed.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PopularityHistory;
import com.elveza.android.gubainfo.network.bean.PopularityIndicator;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;

import java.util.Iterator;
import java.util.List;

public class InsertPopularityCardFilter extends AbsListFilter<PostList>{

    @Override
    protected void onIntercept(List<Object> processedList, ListFilter.Chain<PostList> sourceList) {
        final PostList sourceData = sourceList.getSourceData();
        if (null == sourceData) {
            return;
        }
        if (!(sourceList instanceof IAllPostListChain)) {
            return;
        }
        Popularity popularity = ((IAllPostListChain) sourceList).getPopularity();
        if (null == popularity || null == processedList) {
            return;
        }
        // The names are set before the type checks, so a card that is not inserted still carries
        // them.
        popularity.setGubaName(sourceData.getBarName());
        popularity.setGubaCode(sourceData.getBarQuotCode());
        final String cardType = popularity.getPopular_type();
        if (TextUtils.isEmpty(cardType) || popularity.getPopular_data() == null) {
            return;
        }

        // Serialising and re-parsing turns popular_data into the concrete bean for the card type.
        String json = JsonUtil2.toJson(popularity.getPopular_data());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        switch (cardType) {
            case "1":
                // If parsing yields null, popular_data becomes null and the insertion check below
                // fails.
                PopularityIndicator popularityIndicator = JsonUtil2.fromJson(json, PopularityIndicator.class);
                popularity.setPopular_data(popularityIndicator);
                break;
            case "2":
                PopularityHistory popularityHistory = JsonUtil2.fromJson(json, PopularityHistory.class);
                if (popularityHistory != null && !CollectionUtils.isEmpty(popularityHistory.getDay_history())) {
                    // 移除排名小于等于0的数据
                    Iterator<PopularityHistory.HistoryData> it = popularityHistory.getDay_history().iterator() ;
                    // Removing through the iterator allows deletion during the walk without a
                    // ConcurrentModificationException.
                    while (it.hasNext()) {
                        PopularityHistory.HistoryData historyData = it.next();
                        if (historyData.getRank() <= 0) {
                            it.remove();
                        }
                    }
                }
                popularity.setPopular_data(popularityHistory);
                List<PopularityHistory.HistoryData> day_histories = popularityHistory != null ? popularityHistory.getDay_history() : null;
                // A history card with no remaining days is not shown.
                if (CollectionUtils.isEmpty(day_histories)) {
                    return;
                }
                break;
            default:
                break;
        }
        int position = popularity.getPosition();
        if (position < 0) {
            position = 0;
        }
        // Count of earlier items, which stays 0 on a first request, used to turn the absolute
        // position into an index within this page.
        int localSize = 0;
        if (!CollectionUtils.isEmpty(sourceList.currentList())) {
            if (!sourceList.isFirstRequest()) {
                localSize = sourceList.currentList().size();
            }
        }
        // The position must not be past the end of this page. Example: 20 earlier and 20 new items
        // with position 25 insert at index 5. A position inside the earlier items, or 0 on an
        // empty list, is accepted while hasInserted is false, and lands at index 0.
        if (popularity.getPopular_data() != null && popularity.getPosition() >= 0 &&
                (position > localSize ||
                        (position == localSize && position == 0) ||
                        !popularity.isHasInserted()) &&
                position <= localSize + processedList.size()) {
            // 插入位置不小于0
            processedList.add(Math.max(position - localSize, 0), popularity);
            popularity.setHasInserted(true);
        }

    }

}
