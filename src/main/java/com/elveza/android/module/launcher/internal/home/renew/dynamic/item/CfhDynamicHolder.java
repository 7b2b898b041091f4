/*
 * Binds a CFH post row into its own layout, reading every value directly from the TypeCFH held in
 * item.itemData instead of through overridable getters. The stock quote handling matches the
 * text-content binder: a quote found in stockDataMap under the item's market-qualified code wins
 * over the item's own change and price, and payload binds refresh only the stock name and price.
 * Beyond that, a full bind lays out optional images, an avatar and nickname that open the author's
 * home page, a comment count, an update time, and a video or live overlay chosen from the post's
 * video fields.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.ChangeTextFormatter;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.DynamicItemTracker;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public class CfhDynamicHolder extends ItemViewAdapter {

    /**
     * Stored as passed. When it is null, all price text comes from the item.
     */
    private HashMap<String, News7x24HQData> stockDataMap;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast assumes the row's data is a HomeFollowItem.
        bindItem(holder, (HomeFollowItem) data,position);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payload) {
        //增量更新数据
        bindPartial(holder, (HomeFollowItem) data, position, payload);
    }

    public CfhDynamicHolder(HashMap<String, News7x24HQData> stockDataMap) {
        this.stockDataMap = stockDataMap;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_cfh_content_view;
    }

    public void bindItem(ItemViewHolder holder, final HomeFollowItem item,final int position){
        // Every later step reads from cfh, so an itemData of another type throws
        // ClassCastException here before any view is touched.
        final TypeCFH cfh = (TypeCFH)item.itemData;
        TextView titleTV = (TextView) holder.findViewCached(R.id.news_title);
        titleTV.setText(cfh.title);
        NewsItemLayoutHelper.layoutNewsImage(holder);
        // The title line limit and the image binding both depend on cfh.imageType(), which is
        // called once for each.
        NewsItemLayoutHelper.setTitleMaxLines(holder, cfh.imageType());
        NewsItemLayoutHelper.bindNewsImage(cfh.imageType(),cfh.imgList(),holder);

        // The stock row needs both a security code and a security name. If either is null or empty
        // it is hidden; for example, a code with an empty name gives false.
        final boolean crossStock = !TextUtils.isEmpty(cfh.getSecurityCode()) && !TextUtils.isEmpty(cfh.getSecurityName());

        final LinearLayout stockContent = NewsItemLayoutHelper.getStockContentView(holder);
        stockContent.setVisibility(crossStock ? View.VISIBLE : View.GONE);
        if(crossStock){
            final TextView stockNameTV =NewsItemLayoutHelper.getStockNameView(holder);
            // The item's name comes first. The fallback, the post's security name, is never empty
            // here because crossStock required it.
            stockNameTV.setText(TextUtils.isEmpty(item.getStockName()) ? cfh.getSecurityName() : item.getStockName());
            TextView stockPriceTV = NewsItemLayoutHelper.getStockPriceView(holder);
            // 优先使用请求的数据
            if (stockDataMap != null) {
                News7x24HQData hq = stockDataMap.get(item.getStockCodeWithMarket());
                if (hq != null) {
                    stockPriceTV.setText(ChangeTextFormatter.buildChangeText(hq.getParentChg(),hq.getLastPrice()));
                } else {
                    // 如果为null，使用接口返回值
                    stockPriceTV.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(),item.getLastPrice()));
                }
            } else {
                // 如果为null，使用接口返回值
                stockPriceTV.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(),item.getLastPrice()));
            }

            stockContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news",v).send();
                    // Navigation uses the post's market and security code, not the item's
                    // market-qualified code used for the quote lookup.
                    NewsRouter.openStockActivity(v, cfh.getMarket(), cfh.getSecurityCode());
                }
            });
        }

        // Shared by the avatar and the nickname so both open the same profile.
        final View.OnClickListener userLinkClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null organizationType maps to 1; any other value maps to 2.
                int userType = TextUtils.isEmpty(cfh.organizationType) ? 1 : 2;//1：股民 2：机构
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(view.getContext(), cfh.uid, 0, userType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        ImageView avatorIV = (ImageView) holder.findViewCached(R.id.avator);
        // With no portrait, the avatar is hidden and keeps any listener from an earlier bind. The
        // nickname still opens the profile.
        if (TextUtils.isEmpty(cfh.portrait)) {
            avatorIV.setVisibility(View.GONE);
        } else {
            avatorIV.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(cfh.portrait, avatorIV);
            avatorIV.setOnClickListener(userLinkClick);
        }

        TextView nickNameTV = NewsItemLayoutHelper.getSourceView(holder);
        nickNameTV.setText(cfh.nickName);
        nickNameTV.setOnClickListener(userLinkClick);

        TextView commentTV = NewsItemLayoutHelper.getCommentView(holder);
        // The text is written even when the view is hidden, so a count of 10 or less is formatted
        // but not seen.
        commentTV.setVisibility(cfh.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentTV.setText(NewsItemLayoutHelper.formatCount(cfh.commentCount) +"评");

        TextView timeTV = (TextView)holder.findViewCached(R.id.time);
        long updateTime = cfh.updateTime;
        timeTV.setVisibility(updateTime > 0 ? View.VISIBLE : View.GONE);
        if(updateTime > 0){
            timeTV.setText(NewsItemLayoutHelper.formatTime(updateTime));
        }

        // Colours are applied after the text is set and are keyed on cfh.code, the same value
        // markHighlight receives on a row click.
        StockHighlightHelper.applyTitleColor(titleTV,cfh.code);
        StockHighlightHelper.applyPercentColor(nickNameTV,cfh.code);
        StockHighlightHelper.applyPercentColor(commentTV,cfh.code);

        // On a click: highlight by cfh.code, open the detail with code, postId and the literal
        // "cfh_sydt", then track with a 1-based position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(cfh.code);
                NewsRouter.openCfhDetail(cfh.code,cfh.postId,"cfh_sydt");
                DynamicItemTracker.trackFollowItem(v,item,position + 1);
            }
        });

        // 1. 视频文案
        TextView videoText = (TextView) holder.findViewCached(R.id.tv_video_time);

        // 2. 点击播放的布局
        RelativeLayout videoPlayLayout = (RelativeLayout) holder.findViewCached(R.id.layout_video);

        // 3. 点击直播的布局
        RelativeLayout inLiveLayout = (RelativeLayout) holder.findViewCached(R.id.layout_live);

        // 4. 蒙版
        ImageView maskImage = (ImageView) holder.findViewCached(R.id.mask_img);
        NewsItemLayoutHelper.layoutMaskImage(holder);

        /**
         * videoTime: 视频的时长
         *
         * 根据 containVideo and imgUrl是否为空 来判断是否显示视频
         */
        if (cfh.containVideo && StringUtil.isNotBlank(cfh.imgUrl)) {
            // A videoType of 0 shows the live layout and leaves videoText untouched. Any other
            // value shows the play layout with videoTime passed through DateUtils.formatDuration.
            if (cfh.videoType == 0) {
                videoPlayLayout.setVisibility(View.GONE);
                inLiveLayout.setVisibility(View.VISIBLE);
            } else {
                videoText.setText(DateUtils.formatDuration(cfh.videoTime));
                videoPlayLayout.setVisibility(View.VISIBLE);
                inLiveLayout.setVisibility(View.GONE);
            }
            maskImage.setVisibility(View.VISIBLE);
        } else {
            videoPlayLayout.setVisibility(View.GONE);
            inLiveLayout.setVisibility(View.GONE);
            maskImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same partial refresh as the full bind: only the first payload entry is checked, and the
     * item's stock name falls back to the post's security name.
     */
    public void bindPartial(ItemViewHolder holder, final HomeFollowItem item, final int position,List<Object> payload){
        if(CollectionUtils.isEmpty(payload)){
            return;
        }
        Object pl = payload.get(0);
        if(TextUtils.equals(pl.toString(),"home_new_dynamic")){
            TextView stockNameTV =NewsItemLayoutHelper.getStockNameView(holder);
            // The cast to TypeCFH runs on every matching payload, even for rows without a stock
            // row; those rows still have their hidden name and price views rewritten.
            stockNameTV.setText(TextUtils.isEmpty(item.getStockName()) ? ((TypeCFH) item.itemData).getSecurityName() : item.getStockName());
            TextView stockPriceTV = NewsItemLayoutHelper.getStockPriceView(holder);
            // 优先使用请求的数据
            if (stockDataMap != null) {
                News7x24HQData hq = stockDataMap.get(item.getStockCodeWithMarket());
                if (hq != null) {
                    stockPriceTV.setText(ChangeTextFormatter.buildChangeText(hq.getParentChg(),hq.getLastPrice()));
                    // Returning keeps the item's own values from replacing the quote.
                    return;
                }
            }
            // 如果为null，使用接口返回值
            stockPriceTV.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(),item.getLastPrice()));
        }
    }
}
