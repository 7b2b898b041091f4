/*
 * Maps each row of the hot-post list to a view type and builds the item view adapter that draws
 * it. getViewType classifies a GInfoData by which of its select-topic, select-post or ad fields is
 * non-null, gives a GbError the error type and gives anything else the empty type.
 * onCreateItemViewAdapter turns that number back into a fresh item adapter, so both methods must
 * agree on every constant.
 */
package com.elveza.android.gubainfo.refactornew;

import com.elveza.android.display.adapter.recycler.ItemAdapter;
import com.elveza.android.display.adapter.recycler.MultiTypeAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.adapter.item.AdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.SelectListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.TopicListItemViewAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;

public class GubaHotPostListAdapter extends MultiTypeAdapter<Object> {
    /**
     * These values match the same-named constants in GubaPostListAdapter, which also uses 3, 4, 8
     * and 9. Any new type needs a case in both methods below.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_POST_LIST = 2;
    public static final int TYPE_POST_LIST_SELECT = 6;
    public static final int TYPE_POST_LIST_AD = 7;
    public static final int TYPE_POST_LIST_TOPIC = 5;

    @Override
    public int getViewType(Object item, int position) {
        // Order matters here. An item carrying both a select topic and a select post is shown as a
        // topic, and the ad field is only checked when neither is set.
        if(item instanceof GInfoData){
            if(((GInfoData) item).getSelectTopic() != null){
                return TYPE_POST_LIST_TOPIC;
            }else if(((GInfoData) item).getSelectPost() != null){
                return TYPE_POST_LIST_SELECT;
            }else if(((GInfoData) item).getItemAd() != null){
                return TYPE_POST_LIST_AD;
            }else{
                return TYPE_POST_LIST;
            }
        }else if(item instanceof GbError){
            return TYPE_ERROR;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemAdapter onCreateItemViewAdapter(int viewType) {
        ItemAdapter itemAdapter;
        switch (viewType){
            case TYPE_POST_LIST:
                itemAdapter=new PostListItemViewAdapter();
                break;
            case TYPE_ERROR:
                itemAdapter=new GbErrorItemAdapter();
                break;
            case TYPE_POST_LIST_TOPIC:
                itemAdapter=new TopicListItemViewAdapter();
                break;
            case TYPE_POST_LIST_SELECT:
                itemAdapter=new SelectListItemViewAdapter();
                break;
            case TYPE_POST_LIST_AD:
                itemAdapter=new AdListItemViewAdapter();
                break;
            // TYPE_EMPTY and any unknown number land here, so every view type value yields some
            // item adapter.
            default:
                itemAdapter=new EmptyItemAdapter();
                break;
        }
        return itemAdapter;
    }
}
