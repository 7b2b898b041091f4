/*
 * Chooses how each row of the multi-level reply list is drawn. getViewType maps an item to a type
 * id by its class, and onCreateItemViewAdapter turns that id into a new item adapter. Ad rows
 * wrapped in PostRetAdVo are also split by the server's ad type. Any item not matched, or an ad
 * missing its content, becomes TYPE_EMPTY and is drawn by EmptyItemAdapter. The two methods must
 * stay in step: a type returned by getViewType but missing from the switch falls to the empty
 * adapter.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.CloseReplyAuthorityItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.LoadingItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiChildReplyItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyAdFromMarket;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyAdItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyErrorItemAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyH5AdItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyLabelItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.ReplyManagerTipItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.bean.CloseReplyAuthorityTip;
import com.elveza.android.gubainfo.replylist.multilevel.bean.LoadingViewBean;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyLabel;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.ReplyManagerTip;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

public class MultiReplyAdapter extends MultiRecyclerViewAdapter<Object> {
    /**
     * These ids are shared by getViewType and the switch in onCreateItemViewAdapter, so each value
     * must stay distinct.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_REPLY_LIST = 2;
    public static final int TYPE_REPLY_CHILD_LIST = 3;
    public static final int TYPE_REPLY_LIST_POST_AD = 4;
    public static final int TYPE_REPLY_LIST_H5_AD = 5;
    public static final int TYPE_REPLY_MANAGER_TIP = 6;
    public static final int TYPE_REPLY_LABEL = 7;//回复列表的 label
    public static final int TYPE_SWITCH_SORT_LOADING = 8;//热门最新切换时的查询过度
    public static final int TYPE_CLOSE_REPLY_AUTHORITY= 9;//关闭回复显示条目
    public static final int TYPE_AD_FOR_MARKET = 10;//广告播放器

    @Override
    public int getViewType(Object item, int position) {
        // The instanceof checks run in order and the first match wins, so reordering them can
        // change the type of an item that matches more than one.
        if (item instanceof ReplyManagerTip) {
            return TYPE_REPLY_MANAGER_TIP;//小管家回复
        } else if (item instanceof MultiReplyVo) {
            return TYPE_REPLY_LIST;//帖子回复
        } else if (item instanceof MultiChildReplyVo) {
            return TYPE_REPLY_CHILD_LIST;//帖子子回复
        } else if (item instanceof GbError) {
            return TYPE_ERROR;
        } else if (item instanceof AdItem) {
            return TYPE_AD_FOR_MARKET;//广告播放器
        } else if (item instanceof PostRetAdVo) {
            // An ad row needs an article vo, source data and a post article in that data. If any
            // of the three is null, it renders as TYPE_EMPTY.
            PostRetAdVo postRetAdVo = (PostRetAdVo) item;
            if (postRetAdVo.getPostArticleVo() == null) {
                return TYPE_EMPTY;
            }
            PostRetAd postRetAd = postRetAdVo.getSourceData();
            if (postRetAd == null) {
                return TYPE_EMPTY;
            } else {

                if (postRetAd.getPostArticle() == null) {
                    return TYPE_EMPTY;
                }
                //自然广告, 根据服务端下发的type字段展示广告类型
                AdvertiseResp advertiseResp = postRetAd.getAdvertiseResp();
                // With a null advertiseResp, the code falls through to the final TYPE_EMPTY
                // return.
                if (advertiseResp != null) {
                    int type = advertiseResp.getAdType();
                    // adType 1 to 6 gives the native post ad, 7 to 9 the H5 ad. For example adType
                    // 8 gives TYPE_REPLY_LIST_H5_AD, while 0 or 10 drops to TYPE_EMPTY.
                    if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
                        return TYPE_REPLY_LIST_POST_AD;//帖子自然广告
                    } else if (type == 7 || type == 8 || type == 9) {
                        return TYPE_REPLY_LIST_H5_AD; //帖子H5广告
                    }
                }
            }
        } else if (item instanceof MultiReplyLabel) {
            return TYPE_REPLY_LABEL;
        } else if (item instanceof LoadingViewBean) {
            return TYPE_SWITCH_SORT_LOADING;//热门最新切换时的查询过度
        } else if (item instanceof CloseReplyAuthorityTip) {
            return TYPE_CLOSE_REPLY_AUTHORITY;//关闭回复显示条目
        }
        // Fallback for any class not listed above and for ad rows that matched no branch.
        return TYPE_EMPTY;

    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Every call creates a fresh adapter for its type, so no adapter instance is shared across
        // view types.
        switch (viewType) {
            case TYPE_REPLY_MANAGER_TIP:
                return new ReplyManagerTipItemViewAdapter();
            case TYPE_ERROR:
                return new MultiReplyErrorItemAdapter();
            case TYPE_REPLY_LIST:
                return new MultiReplyItemViewAdapter();
            case TYPE_REPLY_CHILD_LIST:
                return new MultiChildReplyItemViewAdapter();
            case TYPE_REPLY_LIST_POST_AD:
                return new MultiReplyAdItemViewAdapter();
            case TYPE_REPLY_LIST_H5_AD:
                return new MultiReplyH5AdItemViewAdapter();
            case TYPE_REPLY_LABEL:
                return new MultiReplyLabelItemViewAdapter();
            case TYPE_SWITCH_SORT_LOADING:
                return new LoadingItemViewAdapter();
            case TYPE_CLOSE_REPLY_AUTHORITY:
                return new CloseReplyAuthorityItemViewAdapter();
            case TYPE_AD_FOR_MARKET:
                return new MultiReplyAdFromMarket();

            // Handles TYPE_EMPTY as well as any id outside the constants above.
            default:
                return new EmptyItemAdapter<>();

        }
    }
}
