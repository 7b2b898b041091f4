/*
 * Holds the binding shared by the PK post rows and the PK ad rows. Each caller passes an ad flag
 * that decides whether the more button and reply slice show, and whether the post header is bound.
 * Only data whose extend object is a GbPK is drawn. Any other data leaves the holder's views
 * untouched.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.guba.bean.GbPK;

/**
 * pk item view adapter公共方法.
 */
public class GbPKAdapterUtil {
    /**
     * This slice manager binds data but is never attached to a holder here, unlike the list
     * adapters that attach before binding.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    public int onGetLayoutId() {
        return R.layout.gb_item_pk;
    }

    /**
     * The isAd flag picks between the two callers: true for the ad adapter, false for the PK list
     * adapter.
     */
    public void bindData(ItemViewHolder viewHolder, PostArticleVo data, int position, boolean isAd) {
        Context mContext = viewHolder.itemView.getContext();
        final Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        GubaListener.CloseBlackPostListener mCloseBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        OnFollowListener onFollowListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);

        // The instanceof test also rejects null, so the explicit null check before it is redundant
        // but harmless. Non-PK data falls to the final else branch and returns.
        if (data != null && data.getExtendObject() != null && data.getExtendObject() instanceof GbPK) {
            PostItemBindHelper.showPKWith1Button(viewHolder, (GbPK) data.getExtendObject(), data, position);
            itemViewSliceManager.bindData(viewHolder, data, position);
            View txt_more = viewHolder.getView(R.id.txt_more);
            // Ad rows hide the more button and the reply slice, if the layout has one, and never
            // bind the post header.
            if(isAd){
                txt_more.setVisibility(View.GONE);
                View sliceView = viewHolder.getView(R.id.slice_reply);
                if(sliceView != null){
                    sliceView.setVisibility(View.GONE);
                }
            }else{
                txt_more.setVisibility(View.VISIBLE);
                //加载帖子头部
                boolean isComplete = PostItemBindHelper.bindPostHeadData(viewHolder);
                // For non-ad rows, a completed header ends the bind before the topic and title are
                // set.
                if (isComplete) {
                    return;
                }
            }

            // The topic is bound only when source data exists, using the stock code and name from
            // the holder's context map.
            if (data.getSourceData() != null) {
                String code = viewHolder.getContextMap().get(GubaListener.$StockCode);
                String name = viewHolder.getContextMap().get(GubaListener.$StockName);
                PostItemBindHelper.setTopic(viewHolder.getView(R.id.topic_layout), data.getSourceData().getRelate_topic(), code, name);
            }

            /* ---------------------------PK帖标题-----------------------***** */
            TextView titleView = viewHolder.getView(R.id.textView_title);
            if (titleView != null) {
                // The PK title view is filled from the item's text, not its title.
                PostItemBindHelper.setPostContent(titleView, data.getText());
            }

        } else {
            return;
        }
    }
}
