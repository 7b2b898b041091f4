/*
 * Binds a post-style recommendation item, with itemData cast to TypeCFH, into its own layout. The
 * layout holds a title, images, an optional stock row with change and price, the author's avatar
 * and nickname, a comment count, and a video or live badge. Full binds go through fillItem.
 * Payload binds go through updatePartial, which refreshes only the stock name and price. Both take
 * the price from the shared newsByStockCode map when it has an entry for the item's
 * market-qualified code, and otherwise from the item itself. Unlike RecommendContentBinder, it
 * reads every post field directly and has no subclass hooks.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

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
import com.elveza.android.module.launcher.internal.home.renew.dynamic.DynamicItemTracker;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public class CfhContentBinder extends ItemViewAdapter<Object> {

    /**
     * Holds quote data keyed by getStockCodeWithMarket(). The binder keeps the reference it was
     * given, so entries the caller adds later are seen on the next bind. If it is null, the item's
     * own values are used.
     */
    private HashMap<String, News7x24HQData> newsByStockCode;

    public CfhContentBinder(HashMap<String, News7x24HQData> newsByStockCode) {
        this.newsByStockCode = newsByStockCode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_cfh_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Full bind. The data must be a HomeRecommendItem whose itemData is a TypeCFH, or the
        // casts throw.
        fillItem(holder, (HomeRecommendItem) data, position);
    }

    @Override
    public void bindData(final ItemViewHolder holder, final Object data, final int position, List<Object> payloads) {
        // Payload bind with no full rebind, so only what updatePartial handles changes. An empty
        // payload list leaves the view untouched.
        updatePartial(holder, (HomeRecommendItem) data, position, payloads);
    }

    public void fillItem(ItemViewHolder holder, final HomeRecommendItem item, final int position) {
        final TypeCFH data = (TypeCFH) item.itemData;
        TextView newsTitle = (TextView) holder.findViewCached(R.id.news_title);
        newsTitle.setText(data.title);
        RecommendViewHelper.adjustNewsImage(holder);
        // The title's max line count follows imageType(), and the same type decides how imgList()
        // is laid out.
        RecommendViewHelper.setNewsTitleMaxLines(holder, data.imageType());
        RecommendViewHelper.bindTextImages(data.imageType(), data.imgList(), holder);

        final boolean hasStock;
        // Both the security code and the name must be non-empty to show the stock row; for
        // example, a code with an empty name hides it.
        if (!TextUtils.isEmpty(data.getSecurityCode()) && !TextUtils.isEmpty(data.getSecurityName())) {
            hasStock = true;
        } else {
            hasStock = false;
        }

        LinearLayout stockContentLayout = RecommendViewHelper.getStockContentView(holder);
        // Visibility is set on every bind, not only when a stock exists, so a row shown for one
        // item is hidden for a later item without a stock.
        stockContentLayout.setVisibility(hasStock ? View.VISIBLE : View.GONE);
        if (hasStock) {
            TextView stockNameView = RecommendViewHelper.getStockNameView(holder);
            // The item's stock name comes first; the post's security name is used only when it is
            // empty.
            stockNameView.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : data.getSecurityName());

            TextView stockPriceView = RecommendViewHelper.getStockPriceView(holder);
            if (newsByStockCode != null) {
                // Uses the live quote from the shared map when present, and otherwise the change
                // and last price carried on the item. All three branches feed the same formatter.
                News7x24HQData newsData = newsByStockCode.get(item.getStockCodeWithMarket());
                if (newsData != null) {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(newsData.getParentChg(), newsData.getLastPrice()));
                } else {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            stockContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).commit();
                    NewsRouter.openStockActivity(v,data.getMarket(),data.getSecurityCode());
                }
            });
        }
        // INVISIBLE hides the delete control but keeps its space in the layout, unlike the GONE
        // used in RecommendContentBinder and TextContentBinder.
        RecommendViewHelper.getDeleteView(holder).setVisibility(View.INVISIBLE);
        final View.OnClickListener nickClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the author type passed to the user home screen: 1 when organizationType is
                // empty, 2 otherwise. The third argument is always 0.
                int type = TextUtils.isEmpty(data.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), data.uid, 0, type);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        ImageView avator = (ImageView) holder.findViewCached(R.id.avator);
        // Without a portrait the avatar is hidden and gets no click listener; the nickname stays
        // tappable either way.
        if (TextUtils.isEmpty(data.portrait)) {
            avator.setVisibility(View.GONE);
        } else {
            avator.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(data.portrait, avator);
            avator.setOnClickListener(nickClickListener);
        }
        TextView nick = RecommendViewHelper.getSourceView(holder);
        nick.setText(data.nickName);
        nick.setOnClickListener(nickClickListener);
        TextView commentView = RecommendViewHelper.getCommentView(holder);
        // The count text is set even when the view is hidden. The view shows only above 10, so 10
        // comments hides it and 11 shows it.
        commentView.setVisibility(data.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentView.setText(RecommendViewHelper.formatCount(data.commentCount) + "评");

        // Title, nickname and comment colours are keyed by data.code, the same key that
        // markHighlight receives on a tap.
        StockHighlightHelper.applyTitleColor(newsTitle, data.code);
        StockHighlightHelper.applyPercentColor(nick, data.code);
        StockHighlightHelper.applyPercentColor(commentView, data.code);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The highlight mark comes before navigation and tracking. Tracking gets position
                // + 1, so the first row (position 0) is reported as 1.
                StockHighlightHelper.markHighlight(data.code);
                NewsRouter.openCfhDetail(data.code, data.postId, "cfh_sydt");
                DynamicItemTracker.trackRecommendItem(v, item, position + 1);
            }
        });

        TextView tvVideoTime = (TextView) holder.findViewCached(R.id.tv_video_time);
        RelativeLayout videoLayout = (RelativeLayout) holder.findViewCached(R.id.layout_video);
        RelativeLayout liveTipsLayout  = (RelativeLayout) holder.findViewCached(R.id.layout_live);
        ImageView maskImg = (ImageView) holder.findViewCached(R.id.mask_img);

        RecommendViewHelper.adjustMaskImage(holder);

        // A badge needs both containVideo and a non-blank imgUrl. videoType 0 shows the live
        // layout; any other value shows the duration layout with videoTime formatted by DateUtils.
        // The mask shows in both cases, and all three views are hidden otherwise.
        if (data.containVideo && StringUtil.isNotBlank(data.imgUrl)) {
            if (data.videoType==0) {
                videoLayout.setVisibility(View.GONE);
                liveTipsLayout.setVisibility(View.VISIBLE);
            } else {
                tvVideoTime.setText(DateUtils.formatDuration(data.videoTime));
                videoLayout.setVisibility(View.VISIBLE);
                liveTipsLayout.setVisibility(View.GONE);
            }
            maskImg.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
            liveTipsLayout.setVisibility(View.GONE);
            maskImg.setVisibility(View.GONE);
        }
    }

    public void updatePartial(ItemViewHolder holder, final HomeRecommendItem item, int position, List<Object> payloads) {
        // Only the first payload is examined; any value other than user_recommend leaves the view
        // as it was.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        Object payload = payloads.get(0);
        if (TextUtils.equals(payload.toString(), "user_recommend")) { //更新股价和股票名称
            TextView stockName = RecommendViewHelper.getStockNameView(holder);
            // Same rule as fillItem: the item's name, else the post data's security name.
            stockName.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : ((TypeCFH) item.itemData).getSecurityName());
            // hasStock is not re-checked here, so the name and price are written even when
            // fillItem hid the stock row.
            TextView stockPrice = RecommendViewHelper.getStockPriceView(holder);
            if (newsByStockCode != null) {
                News7x24HQData data = newsByStockCode.get(item.getStockCodeWithMarket());
                if (data != null) {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                } else {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }
        }
    }

}
