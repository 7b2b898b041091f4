/*
 * Maps each row of the post list to one of ten view types and builds the item view adapter for
 * that type. getViewType and onCreateItemViewAdapter share the constants, so a type added to one
 * needs a case in the other. GInfoData rows are tested in a fixed order, with the first match
 * winning: Q&A info, article type 20, select topic, select post, item ad, then the post ad
 * response. GbError rows get the error type and anything else the empty type.
 */
package com.elveza.android.gubainfo.refactornew;

import com.elveza.android.display.adapter.recycler.ItemAdapter;
import com.elveza.android.display.adapter.recycler.MultiTypeAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.adapter.item.AdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.CFHListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostAdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostH5AdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.QAListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.SelectListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.TopicListItemViewAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;

public class GubaPostListAdapter extends MultiTypeAdapter<Object> {

    /**
     * Values 0–2 and 5–7 match the same-named constants in GubaHotPostListAdapter.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_POST_LIST = 2;
    public static final int TYPE_POST_LIST_QA = 3;
    public static final int TYPE_POST_LIST_CFH = 4;
    public static final int TYPE_POST_LIST_TOPIC = 5;
    public static final int TYPE_POST_LIST_SELECT = 6;
    public static final int TYPE_POST_LIST_AD = 7;
    public static final int TYPE_POST_LIST_NEW_POST_AD = 8;
    public static final int TYPE_POST_LIST_NEW_H5_AD = 9;

    @Override
    public int getViewType(Object item, int position) {
        if(item instanceof GInfoData){
            if(((GInfoData) item).getQaInfo() != null){
                return TYPE_POST_LIST_QA;
            }else if(((GInfoData) item).getArticleType() == 20){// article type 20 is shown as a CFH item
                return TYPE_POST_LIST_CFH;
            }else if(((GInfoData) item).getSelectTopic() != null){
                return TYPE_POST_LIST_TOPIC;
            }else if(((GInfoData) item).getSelectPost() != null){
                return TYPE_POST_LIST_SELECT;
            }else if(((GInfoData) item).getItemAd() != null){
                return TYPE_POST_LIST_AD;
            }else if(((GInfoData) item).getPostRetAd() != null && ((GInfoData) item).getPostRetAd().getAdvertiseResp() != null){
                int adType = ((GInfoData) item).getPostRetAd().getAdvertiseResp().getAdType();
                if (adType == 1
                        || adType == 2
                        || adType == 3
                        || adType == 4
                        || adType == 5
                        || adType == 6) {
                    return TYPE_POST_LIST_NEW_POST_AD;
                }else if(adType == 7 || adType == 8 || adType == 9){
                    return TYPE_POST_LIST_NEW_H5_AD;
                }
            }
            // Example: a GInfoData whose ad type is 0 or 10, or whose advertise response is null,
            // falls through both ad branches and is drawn as a plain post by
            // PostListItemViewAdapter.
            return TYPE_POST_LIST;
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
            case TYPE_POST_LIST_QA:
                itemAdapter=new QAListItemViewAdapter();
                break;
            case TYPE_POST_LIST_CFH:
                itemAdapter=new CFHListItemViewAdapter();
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
            case TYPE_POST_LIST_NEW_POST_AD:
                itemAdapter=new PostAdListItemViewAdapter();
                break;
            case TYPE_POST_LIST_NEW_H5_AD:
                itemAdapter=new PostH5AdListItemViewAdapter();
                break;
            // TYPE_EMPTY and any unknown number get an EmptyItemAdapter, so every view type value
            // yields an item adapter.
            default:
                itemAdapter=new EmptyItemAdapter();
                break;
        }
        return itemAdapter;
    }
}
