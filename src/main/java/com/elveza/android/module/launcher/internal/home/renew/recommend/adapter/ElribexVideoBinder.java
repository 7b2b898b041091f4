/*
 * Renders a recommend row for a video post and keeps its stock price current. A full bind goes
 * through bindVideo, which picks a big 16:9 cover or a small thumbnail, fills the labels, stock,
 * author and heat views, and attaches every click handler. A bind with payloads goes through
 * refreshStock and rewrites only the stock name and price. Both paths read the quotes map handed
 * to the constructor at bind time, keyed by the item's stock code with market. When no quote is
 * found, they fall back to the change and price carried on the item.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.hybrid.api.emma.EmmaLauncher;
import com.elveza.android.hybrid.api.emma.bean.elribex.ElribexStartParams;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.ChangeTextFormatter;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendTracker;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.ui.RoundedRelativeLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeElribex;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

/**
 * Binds a recommend row whose itemData is a TypeCFH carrying a elribexVideo. It shows either a 16:9
 * big cover or a small thumbnail layout.
 */
public class ElribexVideoBinder extends ItemViewAdapter {
    /**
     * Receives only delete taps in this class, and only if it is non-null when the tap happens.
     */
    private ItemClickListener<HomeRecommendItem> listener;
    /**
     * Live quotes looked up by getStockCodeWithMarket(). The map is held by reference, so entries
     * its owner adds show up on the next bind. If it is null, the item's own change and price are
     * used.
     */
    private HashMap<String, News7x24HQData> stockQuotes;
    /**
     * The 16:9 cover height is worked out once from the screen width. For example, a width of 1080
     * gives 607.5, which becomes 607 when it is cast at the bind.
     */
    private float coverHeight;

    /**
     * The full bind, used when no payloads come with the update.
     */
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindVideo(holder, (HomeRecommendItem) data, position);
    }

    /**
     * The partial bind. It never calls bindVideo, so a payload other than the stock refresh key
     * leaves the row as it was.
     */
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payloads) {
        refreshStock(holder, (HomeRecommendItem) data, position, payloads);
    }

    public ElribexVideoBinder(ItemClickListener<HomeRecommendItem> listener, HashMap<String, News7x24HQData> quotes) {
        this.listener = listener;
        this.stockQuotes = quotes;
        // The 9.0f literal makes this float division, so the fraction is kept until the cast to
        // int.
        coverHeight = DeviceUtils.getScreenWidth() * 9.0f / 16;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_elribex_video_view;
    }

    public void bindVideo(final ItemViewHolder helper, final HomeRecommendItem item, final int position) {
        // Requires itemData to be a TypeCFH with a non-null elribexVideo. Anything else fails here
        // with a cast or null error.
        final TypeCFH cfh = (TypeCFH) item.itemData;
        TypeElribex video = cfh.elribexVideo;
        final TextView title = (TextView) helper.findViewCached(R.id.news_title);
        // The big layout needs both uiStyle 1 and the LKFW source. Any other combination gets the
        // thumbnail layout.
        boolean showBigImg = video.uiStyle == 1 && TextUtils.equals(video.pubFrom, "LKFW");
        // The big layout allows two title lines and the thumbnail layout allows three.
        title.setMaxLines(showBigImg ? 2 : 3);
        title.setText(RecommendViewBinder.stripHtml(cfh.title));

        RoundedRelativeLayout fl_big_image = (RoundedRelativeLayout) helper.findViewCached(R.id.fl_big_image);
        // The two image layouts exclude each other. Both visibilities are set on every bind
        // because holders are reused between rows.
        fl_big_image.setVisibility(showBigImg ? View.VISIBLE : View.GONE);
        helper.findViewCached(R.id.video_layout).setVisibility(showBigImg ? View.GONE : View.VISIBLE);

        // 图片
        if (showBigImg) {
            final ImageView cover = (ImageView) helper.findViewCached(R.id.cover_image);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            // The height is truncated to whole pixels. The params object is changed in place and
            // is not set again.
            lp.height = (int) coverHeight;
            // The same default drawable is passed for both placeholder arguments.
            ImageUtil.loadImageWithPlaceholders(video.cover, cover, R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
        } else {
            final ImageView img = (ImageView) helper.findViewCached(R.id.news_img);
            // For the thumbnail, the video cover is used only when the source is LKFW. Other
            // sources show the post's imgUrl.
            ImageUtil.loadImageWithPlaceholders(TextUtils.equals(video.pubFrom, "LKFW") ? video.cover : cfh.imgUrl, img, R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
        }

        // 标签
        boolean isElribexTv = TextUtils.equals(video.pubFrom, "LKFW");
        // The mark is shown only for the LKFW source, and its live state comes from video.status.
        if (isElribexTv) {
            helper.findViewCached(R.id.mark).setVisibility(View.VISIBLE);
            RecommendViewHelper.bindLiveMark(helper, video.status);
        } else {
            helper.findViewCached(R.id.mark).setVisibility(View.GONE);
        }

        //关联个股
        boolean hasStock = !TextUtils.isEmpty(cfh.getSecurityCode()) && !TextUtils.isEmpty(cfh.getSecurityName());
        // A stock counts as present only when both the security code and the security name are
        // non-empty. When it is absent, the whole container is hidden.
        LinearLayout stockContaner = RecommendViewHelper.getStockContentView(helper);
        stockContaner.setVisibility(hasStock ? View.VISIBLE : View.GONE);
        if (hasStock) {
            TextView stockName = RecommendViewHelper.getStockNameView(helper);
            // The stock name on the item wins over the post's security name.
            stockName.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : cfh.getSecurityName());
            TextView stockPrice = RecommendViewHelper.getStockPriceView(helper);
            // The price source is chosen in this order: a quote from the map for the item's code
            // with market, then the item's own change and price when the map is null or has no
            // entry.
            if (stockQuotes != null) {
                News7x24HQData data = stockQuotes.get(item.getStockCodeWithMarket());
                if (data != null) {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                } else {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            // The handler is attached only when a stock is present. Each tap first disables the
            // view briefly, then tracks the tap and opens the stock page for the post's market and
            // security code.
            stockContaner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).send();
                    NewsRouter.openStockActivity(v, cfh.getMarket(), cfh.getSecurityCode());
                }
            });
        }

        ImageView delete = RecommendViewHelper.getDeleteView(helper);
        // INVISIBLE keeps the button's space, so the row layout stays the same whatever the config
        // is. The click handler is attached in both cases.
        delete.setVisibility(HomeConfig.showRecommendClose.get() ? View.VISIBLE : View.INVISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap is ignored and no tracking event is sent.
                if (listener != null) {
                    Tracking.trackEventWithType("zx.list.delete", "click");
                    listener.onItemClick(v, item);
                }
            }
        });

        // The same handler serves the avatar and the nickname. Both open the author's home page
        // for cfh.uid.
        final View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type passed is 1 when organizationType is empty and 2 otherwise.
                int type = TextUtils.isEmpty(cfh.organizationType) ? 1 : 2;
                final GubaActionHandler service = ModuleRouter.getService(GubaActionHandler.class);
                service.startUserHomeActivity(v.getContext(), cfh.uid, 0, type);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        //底部
        ImageView avatar = (ImageView) helper.findViewCached(R.id.avator);
        // With no portrait, the avatar is hidden and gets no handler. The nickname remains the
        // only way to reach the author's page.
        if (TextUtils.isEmpty(cfh.portrait)) {
            avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(cfh.portrait, avatar);
            avatar.setOnClickListener(userClickListener);
        }

        TextView source = RecommendViewHelper.getSourceView(helper);
        source.setText(cfh.nickName);
        source.setOnClickListener(userClickListener);

        TextView commentCount = RecommendViewHelper.getCommentView(helper);
        // 只展示LKFW来源的热度
        if (TextUtils.equals(video.pubFrom, "LKFW") && video.heatDegreeSwitch && video.heatDegree > 0) {
            // The heat text appears only for the LKFW source, with its switch on and a count above
            // zero. A heat of 0 hides the view.
            commentCount.setText(RecommendViewHelper.formatCount(video.heatDegree) + "热度");
            commentCount.setVisibility(View.VISIBLE);
        } else {
            commentCount.setVisibility(View.GONE);
        }

        //阅读变色
        StockHighlightHelper.applyTitleColor(title, cfh.code);
        // The title, source and heat colors are all keyed by cfh.code. This is the key the row
        // click passes to markHighlight, so the next bind after a tap can color them differently.
        StockHighlightHelper.applyPercentColor(source, cfh.code);
        StockHighlightHelper.applyPercentColor(commentCount, cfh.code);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled briefly and marked by cfh.code before it navigates.
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(cfh.code);
                if (TextUtils.equals(video.pubFrom, "LKFW")) {
                    // A type of 1 starts the launcher with a live id. Any other type passes the
                    // same id as a video id.
                    ElribexStartParams params = video.type == 1 ? ElribexStartParams.builder().liveId(video.id) : ElribexStartParams.builder().videoId(video.id);
                    final boolean success = EmmaLauncher.create("emma.elribex").setParams(params).launch();
                    // If the elribex page cannot be launched, the post detail opens instead, so a
                    // tap always leads somewhere.
                    if (!success) {
                        NewsRouter.openCfhDetail(cfh.code, cfh.postId, "cfh_tj");
                    }
                } else {
                    NewsRouter.openCfhDetail(cfh.code, cfh.postId, "cfh_tj");
                }
                // The tracked position is 1-based, so the row at adapter position 0 is reported as
                // 1.
                RecommendTracker.trackItemClick(v, item, position + 1);
            }
        });

    }

    /**
     * Acts only when the first payload's toString() equals "home_new_recommend", and does nothing
     * otherwise. It does not check whether the row has a stock, so it rewrites the name and price
     * whether or not the container is visible.
     */
    public void refreshStock(ItemViewHolder helper, HomeRecommendItem item, int position, List payload) {
        if (!CollectionUtils.isEmpty(payload) && TextUtils.equals(payload.get(0).toString(), "home_new_recommend")) {
            TextView stockName = RecommendViewHelper.getStockNameView(helper);
            // Falls back to the post's security name, as the full bind does.
            stockName.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : ((TypeCFH) item.itemData).getSecurityName());
            TextView stockPrice = RecommendViewHelper.getStockPriceView(helper);
            if (stockQuotes != null) {
                News7x24HQData data = stockQuotes.get(item.getStockCodeWithMarket());
                if (data != null) {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                    // Returning here skips the fallback to the item's own change and price below.
                    return;
                }
            }
            stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
        }
    }
}
