/*
 * Maps each item of a mixed list to a view-type number and builds the item adapter that renders
 * that type. getViewType checks the item's class and returns one of the TYPE_ constants.
 * onCreateItemViewAdapter turns that number into a new item adapter. The two methods must agree on
 * each constant, because the number returned by the first is the key the second switches on.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicSelfStockTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicCFHItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicHotPostItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicQAItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicRecentPositionItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicSelfStockItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicSelfStockTitleAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicTitleAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicTitleMoreAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;
import com.elveza.service.guba.bean.DynamicCFH;
import com.elveza.service.guba.bean.DynamicRecentPosition;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;

/**
 * Items are held as plain Object, so the row kind is decided only by the runtime class that
 * getViewType inspects.
 */
public class UserHomeDynamicHomeAdapter extends MultiRecyclerViewAdapter<Object> {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_RECENT_POSITION = 1;
    public static final int TYPE_SELF_STOCK = 2;
    public static final int TYPE_HOT_POST = 3;
    public static final int TYPE_QA = 4;
    public static final int TYPE_CFH = 5;

    public static final int TYPE_SELF_STOCK_TITLE = 6;
    public static final int TYPE_TITLE = 7;
    public static final int TYPE_TITLE_MORE = 8;

    /**
     * Checks the header bean classes first and then the content beans; the first instanceof that
     * matches wins. Anything unrecognised, including null, stays TYPE_EMPTY.
     */
    @Override
    public int getViewType(Object object, int position) {
        int type = TYPE_EMPTY;

        if (object instanceof DynamicSelfStockTitle) {
            type = TYPE_SELF_STOCK_TITLE;
        } else if (object instanceof DynamicTitle) {
            type = TYPE_TITLE;
        } else if (object instanceof DynamicTitleMore) {
            type = TYPE_TITLE_MORE;
        }
        else if (object instanceof DynamicRecentPosition) {
            type = TYPE_RECENT_POSITION;
        } else if (object instanceof DynamicSelfStock) {
            type = TYPE_SELF_STOCK;
        } else if (object instanceof GInfoData) {
            type = TYPE_HOT_POST;
        } else if (object instanceof HotList) {
            HotList hot = (HotList) object;
            if (hot == null)
                return type;
            QuestionUserV2 questionUser = hot.getQuestionUser();
            if (questionUser == null || questionUser.getQuestion() == null)
                return type;
             type = TYPE_QA;
        } else if (object instanceof DynamicCFH) {
            type = TYPE_CFH;
        }
        return type;
    }

    /**
     * Creates a new item adapter for each view type; the cases mirror the constants returned by
     * getViewType.
     */
    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        ItemViewAdapter adapter = null;

        switch (viewType) {
        case TYPE_RECENT_POSITION:
            adapter = new UserHomeDynamicRecentPositionItemAdapter();
            break;
        case TYPE_SELF_STOCK:
            adapter = new UserHomeDynamicSelfStockItemAdapter();
            break;
        case TYPE_HOT_POST:
            adapter = new UserHomeDynamicHotPostItemAdapter();
            break;
        case TYPE_QA:
            adapter = new UserHomeDynamicQAItemAdapter();
            break;
        case TYPE_CFH:
            adapter = new UserHomeDynamicCFHItemAdapter();
            break;

        case TYPE_SELF_STOCK_TITLE:
            adapter = new UserHomeDynamicSelfStockTitleAdapter();
            break;

        case TYPE_TITLE:
            adapter = new UserHomeDynamicTitleAdapter();
            break;

        case TYPE_TITLE_MORE:
            adapter = new UserHomeDynamicTitleMoreAdapter();
            break;

        // TYPE_EMPTY and any number not listed above both get an EmptyItemAdapter, so an unmatched
        // type still produces a row adapter.
        case TYPE_EMPTY:
        default:
            adapter = new EmptyItemAdapter();
            break;
        }

        return adapter;
    }
}
