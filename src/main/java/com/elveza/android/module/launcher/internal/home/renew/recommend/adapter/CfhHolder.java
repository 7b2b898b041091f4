/*
 * Binds a TypeCFH recommendation item into the CFH row layout. It sets the title, images, an
 * optional stock chip with a price change, the author avatar and name, the comment count, video or
 * live badges, and click routing. bindCfhContent sets every view and listener on each call,
 * because a recycled row may still hold another item's state. The payload bind only refreshes the
 * stock name and price text, and only when the first payload is "home_new_recommend". Both paths
 * read prices from the quote map given to the constructor, and fall back to the change and last
 * price carried on the item.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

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
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendTracker;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public class CfhHolder extends ItemViewAdapter {
    /**
     * Receives delete-button clicks; when it is null the button is still shown but a click does
     * nothing, not even tracking.
     */
    private ItemClickListener<HomeRecommendItem> callback;
    /**
     * Quote lookup keyed by getStockCodeWithMarket(). The constructor keeps this same reference,
     * so entries the owner adds later appear at the next bind. It may be null, in which case the
     * item's own prices are shown.
     */
    private HashMap<String, News7x24HQData> stockQuoteMap;

    public CfhHolder(ItemClickListener<HomeRecommendItem> callback, HashMap<String, News7x24HQData> stockQuoteMap) {
        this.callback = callback;
        this.stockQuoteMap = stockQuoteMap;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_cfh_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int pos) {
        // Assumes data is a HomeRecommendItem whose itemData is a TypeCFH; any other type fails
        // the cast with ClassCastException.
        bindCfhContent(holder, (HomeRecommendItem) data, pos);
    }

    public void bindCfhContent(ItemViewHolder holder, final HomeRecommendItem item, final int position) {
        final TypeCFH cfhItem = (TypeCFH) item.itemData;

        TextView titleView = (TextView) holder.findViewCached(R.id.news_title);
        titleView.setText(cfhItem.title);

        RecommendViewHelper.adjustNewsImage(holder);
        // imageType() drives both how many lines the title may take and which image slots are
        // filled from imgList().
        RecommendViewHelper.setNewsTitleMaxLines(holder, cfhItem.imageType());
        RecommendViewHelper.bindTextImages(cfhItem.imageType(), cfhItem.imgList(), holder);

        // The stock chip needs both a security code and a security name; if either is empty the
        // chip is hidden and gets no click listener.
        boolean hasStock = !TextUtils.isEmpty(cfhItem.getSecurityCode()) && !TextUtils.isEmpty(cfhItem.getSecurityName());
        LinearLayout stockView = RecommendViewHelper.getStockContentView(holder);
        stockView.setVisibility(hasStock ? View.VISIBLE : View.GONE);

        if (hasStock) {
            TextView stockNameView = RecommendViewHelper.getStockNameView(holder);
            // A non-empty item-level stock name wins over the CFH security name.
            String stockName = TextUtils.isEmpty(item.getStockName()) ? cfhItem.getSecurityName() : item.getStockName();
            stockNameView.setText(stockName);

            TextView stockPriceView = RecommendViewHelper.getStockPriceView(holder);
            // Price text prefers the live quote from the map; with no map, or no entry for this
            // code, it uses the change and last price stored on the item.
            if (stockQuoteMap != null) {
                News7x24HQData hqData = stockQuoteMap.get(item.getStockCodeWithMarket());
                if (hqData != null) {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(hqData.getParentChg(), hqData.getLastPrice()));
                } else {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            stockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocking the view for 500 ms keeps a double tap from opening the stock page
                    // twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).send();
                    NewsRouter.openStockActivity(v, cfhItem.getMarket(), cfhItem.getSecurityCode());
                }
            });
        }

        ImageView deleteView = RecommendViewHelper.getDeleteView(holder);
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the config flag is off.
        deleteView.setVisibility(HomeConfig.showRecommendClose.get() ? View.VISIBLE : View.INVISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    Tracking.trackEventWithType("zx.list.delete", "click");
                    callback.onItemClick(v, item);
                }
            }
        });

        View.OnClickListener onUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty organizationType gives type 1 and any other value gives type 2; e.g. ""
                // → 1, "x" → 2.
                int orgType = TextUtils.isEmpty(cfhItem.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), cfhItem.uid, 0, orgType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        ImageView portraitView = (ImageView) holder.findViewCached(R.id.avator);
        // With no portrait URL the avatar is hidden, and the author name below remains the way to
        // open the author's page.
        if (TextUtils.isEmpty(cfhItem.portrait)) {
            portraitView.setVisibility(View.GONE);
        } else {
            portraitView.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(cfhItem.portrait, portraitView);
            portraitView.setOnClickListener(onUserClickListener);
        }

        TextView sourceView = RecommendViewHelper.getSourceView(holder);
        sourceView.setText(cfhItem.nickName);
        sourceView.setOnClickListener(onUserClickListener);

        TextView commentView = RecommendViewHelper.getCommentView(holder);
        // The count only shows above 10: 10 comments hides it, while 11 shows formatCount(11)
        // followed by "评".
        commentView.setVisibility(cfhItem.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentView.setText(RecommendViewHelper.formatCount(cfhItem.commentCount) + "评");

        // All three colors are keyed by cfhItem.code, the same key the row click passes to
        // markHighlight.
        StockHighlightHelper.applyTitleColor(titleView, cfhItem.code);
        StockHighlightHelper.applyPercentColor(sourceView, cfhItem.code);
        StockHighlightHelper.applyPercentColor(commentView, cfhItem.code);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(cfhItem.code);
                NewsRouter.openCfhDetail(cfhItem.code, cfhItem.postId, "cfh_tj");
                // The tracker gets a 1-based position, so the first row (position 0) reports 1.
                RecommendTracker.trackItemClick(v, item, position + 1);
            }
        });

        TextView tvLength = (TextView) holder.findViewCached(R.id.tv_video_time);
        RelativeLayout layout_video = (RelativeLayout) holder.findViewCached(R.id.layout_video);
        RelativeLayout layout_live = (RelativeLayout) holder.findViewCached(R.id.layout_live);
        ImageView img_mask = (ImageView) holder.findViewCached(R.id.mask_img);
        RecommendViewHelper.adjustMaskImage(holder);

        // Badges need both containVideo and a non-blank imgUrl. videoType 0 shows the live badge;
        // any other value shows the video badge with videoTime formatted as a duration. The mask
        // shows in both cases and is hidden with both badges otherwise.
        if (cfhItem.containVideo && StringUtil.isNotBlank(cfhItem.imgUrl)) {
            if (cfhItem.videoType == 0) {
                layout_video.setVisibility(View.GONE);
                layout_live.setVisibility(View.VISIBLE);
            } else {
                tvLength.setText(DateUtils.formatDuration(cfhItem.videoTime));
                layout_video.setVisibility(View.VISIBLE);
                layout_live.setVisibility(View.GONE);
            }
            img_mask.setVisibility(View.VISIBLE);
        } else {
            layout_video.setVisibility(View.GONE);
            layout_live.setVisibility(View.GONE);
            img_mask.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int pos, List payloads) {
        // This is the partial-refresh path; it never rebinds the title, images, badges or
        // listeners.
        updateStockPrice(holder, (HomeRecommendItem) data, pos, payloads);
    }

    public void updateStockPrice(ItemViewHolder holder, HomeRecommendItem item, int position, List<Object> payloads) {
        // An empty payload list leaves the row unchanged.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        // Only a first payload whose toString() is "home_new_recommend" triggers the update; later
        // payloads are not examined.
        if (!TextUtils.equals(payloads.get(0).toString(), "home_new_recommend")) {
            return;
        }
        TextView stockNameView = RecommendViewHelper.getStockNameView(holder);
        // As in the full bind, the CFH security name is used only when the item-level stock name
        // is empty.
        String stockName = TextUtils.isEmpty(item.getStockName()) ? ((TypeCFH) item.itemData).getSecurityName() : item.getStockName();
        stockNameView.setText(stockName);
        TextView stockPriceView = RecommendViewHelper.getStockPriceView(holder);

        // This is the same quote-or-item fallback as the full bind, so both paths produce matching
        // text for one item.
        if (stockQuoteMap != null) {
            News7x24HQData hqData = stockQuoteMap.get(item.getStockCodeWithMarket());
            if (hqData != null) {
                stockPriceView.setText(ChangeTextFormatter.buildChangeText(hqData.getParentChg(), hqData.getLastPrice()));
            } else {
                stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }
        } else {
            stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
        }
    }
}
