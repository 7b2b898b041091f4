/*
 * Chooses a row type for each list item from its runtime class, and for Strings from the exact
 * label text. It then builds the matching item adapter for that type. Any item it does not
 * recognize becomes an empty row.
 */
package com.elveza.android.gubainfo.adapter;

import android.text.TextUtils;

import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.GbTopic;
import com.elveza.service.guba.bean.TopicItem;
import com.elveza.service.guba.bean.TopicRecommendBanner;

public class TopicListAdapter extends MultiRecyclerViewAdapter {


    /**
     * These type values link getViewType to onCreateItemViewAdapter, so each type must map to the
     * same adapter in both places.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_NO_ADD_TOPIC = 2;
    public static final int TYPE_LATEST_TOPIC_TITLE = 3;
    public static final int TYPE_TOPIC_ITEM = 4;
    public static final int TYPE_HOT_TOPIC_TITLE = 5;
    public static final int TYPE_COLLECT_TOPIC_TYPE = 6;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof TopicRecommendBanner.Banner) {
            return TYPE_BANNER;
        } else if (data instanceof String) {
            String str = (String) data;
            if (TextUtils.equals("最近参与", str)) {
                return TYPE_LATEST_TOPIC_TITLE;
            } else if (TextUtils.equals("热门话题", str)) {
                return TYPE_HOT_TOPIC_TITLE;
            } else if (TextUtils.equals("不添加话题", str)) {
                return TYPE_NO_ADD_TOPIC;
            }
        } else if (data instanceof TopicItem) {
            return TYPE_TOPIC_ITEM;
        } else if (data instanceof GbTopic) {
            return TYPE_COLLECT_TOPIC_TYPE;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // The title adapters are built with the same label text that getViewType matched, so the
        // header shows the string that chose it.
        switch (viewType) {
            case TYPE_NO_ADD_TOPIC:
                return new TopicNoAddAdapter();
            case TYPE_EMPTY:
                return new EmptyItemAdapter<>();
            case TYPE_LATEST_TOPIC_TITLE:
                return new TopicGroupTitleAdapter("最近参与");
            case TYPE_TOPIC_ITEM:
                return new TopicNormalAdapter();
            case TYPE_BANNER:
                return new TopicSingleBannerAdapter();
            case TYPE_COLLECT_TOPIC_TYPE:
                return new TopicCollectAdapter();
            case TYPE_HOT_TOPIC_TITLE:
                return new TopicGroupTitleAdapter("热门话题");
            default:
                return new EmptyItemAdapter<>();
        }
    }
}
