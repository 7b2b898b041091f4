/*
 * Renders a home feed card for a post that carries a video or live stream. It picks either a wide
 * cover layout or a thumbnail layout, and shows a related stock row with a quote, the author's
 * avatar and name, the time and a heat count, then wires the clicks. Full binds go through
 * bindElribexVideo. Payload binds go through updateStockInfo, which only rewrites the stock name
 * and quote text. Quotes are looked up in stockNewsMap by the item's stock code with market, and a
 * null map or a missing entry falls back to the item's own change and price. Tapping an "LKFW"
 * post launches the live or video player, and the post detail page opens when that launch fails.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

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
import com.elveza.android.module.launcher.internal.home.renew.dynamic.DynamicItemTracker;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.ui.RoundedRelativeLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeElribex;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

/**
 * Binds a home feed item whose itemData is a TypeCFH carrying a elribex video. stockNewsMap holds
 * quotes keyed by stock code with market, and is read in preference to the item's own change and
 * price.
 */
public class ElribexVideoBinder extends ItemViewAdapter {
    /**
     * Computed once in the constructor as a 16:9 height for the screen width. For example, a 1080
     * px wide screen gives 1080 * 9 / 16 = 607.5, which becomes 607 px when cast to int for the
     * cover.
     */
    private float coverHeight;
    /**
     * Only the map reference is stored, so entries the caller later puts into the same map are
     * seen by every following bind and payload refresh.
     */
    private HashMap<String, News7x24HQData> stockNewsMap;

    public ElribexVideoBinder(HashMap<String, News7x24HQData> stockNewsMap) {
        this.stockNewsMap = stockNewsMap;
        coverHeight = DeviceUtils.getScreenWidth() * 9 / 16f;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_elribex_video_view;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object itemData, int position) {
        // itemData must be a HomeFollowItem; any other object throws ClassCastException here.
        bindElribexVideo(itemViewHolder, (HomeFollowItem) itemData, position);
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object itemData, int position, List payloads) {
        // A payload bind never falls back to a full rebind, so a payload other than
        // "home_new_dynamic" leaves the views as they were.
        updateStockInfo(itemViewHolder, (HomeFollowItem) itemData, position,payloads);
    }

    public void bindElribexVideo(ItemViewHolder holder, HomeFollowItem item, final int position) {
        // Precondition: itemData is a TypeCFH and its elribexVideo is non-null, because both are
        // dereferenced without checks below.
        final TypeCFH cfh = (TypeCFH) item.itemData;
        final TypeElribex elribex = cfh.elribexVideo;

        final TextView titleView = (TextView) holder.findView(R.id.news_title);
        // The wide cover is used only when uiStyle is 1 and pubFrom is "LKFW". Its title is then
        // capped at 2 lines, while other cards get 3 lines.
        boolean isBigImage = elribex.uiStyle == 1 && TextUtils.equals(elribex.pubFrom, "LKFW");
        titleView.setMaxLines(isBigImage ? 2 : 3);
        titleView.setText(RecommendViewBinder.stripHtml(cfh.title));

        RoundedRelativeLayout roundedRelativeLayout = (RoundedRelativeLayout) holder.findView(R.id.fl_big_image);
        roundedRelativeLayout.setVisibility(isBigImage ? View.VISIBLE : View.GONE);
        // Both containers get a visibility on every bind, so that a recycled holder never shows
        // the layout left over from its previous item.
        holder.findView(R.id.video_layout).setVisibility(isBigImage ? View.GONE : View.VISIBLE);
        if (isBigImage) {
            ImageView imageView = (ImageView) holder.findView(R.id.cover_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The existing layout params object is mutated, so the cover height is forced to
            // coverHeight; for example, 607 px on a 1080 px wide screen.
            layoutParams.height = (int) coverHeight;
            ImageUtil.loadImageWithPlaceholders(elribex.cover, imageView, R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
        } else {
            ImageView imageView = (ImageView) holder.findView(R.id.news_img);
            // An "LKFW" post that is not in big-image style still shows the video cover in the
            // thumbnail. Other posts use the post's own imgUrl.
            String imgUrl = TextUtils.equals(elribex.pubFrom, "LKFW") ? elribex.cover : cfh.imgUrl;
            ImageUtil.loadImageWithPlaceholders(imgUrl, imageView, R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
        }
        boolean isElribex = TextUtils.equals(elribex.pubFrom, "LKFW");
        if (isElribex) {
            (holder.findView(R.id.mark)).setVisibility(View.VISIBLE);
            // The mark is shown only for "LKFW" posts, and their status is passed to bindLiveMark
            // to fill it.
            NewsItemLayoutHelper.bindLiveMark(holder, elribex.status);
        } else {
            (holder.findView(R.id.mark)).setVisibility(View.GONE);
        }
        // The stock row needs both a non-empty security code and a non-empty security name; if
        // either is missing, the row is hidden.
        boolean validStockInfo = !TextUtils.isEmpty(cfh.getSecurityCode()) && !TextUtils.isEmpty(cfh.getSecurityName());
        LinearLayout stockContentView = NewsItemLayoutHelper.getStockContentView(holder);
        stockContentView.setVisibility(validStockInfo ? View.VISIBLE : View.GONE);
        if (validStockInfo) {
            TextView stockNameView = NewsItemLayoutHelper.getStockNameView(holder);
            // The item's stock name wins when it is non-empty; otherwise the post's security name
            // is shown.
            stockNameView.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : cfh.getSecurityName());

            TextView stockPriceView = NewsItemLayoutHelper.getStockPriceView(holder);
            // Quote order: the map entry for getStockCodeWithMarket() comes first, then the item's
            // own parentChg and lastPrice when the map is null or has no entry.
            if (stockNewsMap != null) {
                News7x24HQData news7x24HQData = stockNewsMap.get(item.getStockCodeWithMarket());
                if (news7x24HQData != null) {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(news7x24HQData.getParentChg(), news7x24HQData.getLastPrice()));
                } else {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            // The listener is attached only when the row is shown; when the row is hidden with
            // GONE it receives no clicks, so a stale listener on a recycled holder is not
            // reachable.
            stockContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the view for 500 ms keeps rapid repeated taps from opening several
                    // pages.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).send();
                    // The stock page opens with the post's market and security code, not the
                    // item's stock code with market that the quote lookup uses.
                    NewsRouter.openStockActivity(v, cfh.getMarket(), cfh.getSecurityCode());
                }
            });
        }
        TextView timeView = (TextView) holder.findView(R.id.time);
        // An updateTime of zero or less hides the time view and leaves its text untouched.
        timeView.setVisibility(cfh.updateTime > 0 ? View.VISIBLE : View.GONE);
        if (cfh.updateTime > 0)
            timeView.setText(NewsItemLayoutHelper.formatTime(cfh.updateTime));
        View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type is 1 when organizationType is empty and 2 otherwise, and it is
                // passed with uid and a fixed 0 to open the user home page.
                int type = TextUtils.isEmpty(cfh.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(),
                        cfh.uid, 0, type);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };
        ImageView avatarView = (ImageView) holder.findView(R.id.avator);
        // The avatar gets its click listener only when a portrait exists, but the source name
        // below always gets the same listener, so the author page stays reachable.
        if (TextUtils.isEmpty(cfh.portrait)) {
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(cfh.portrait, avatarView);
            avatarView.setOnClickListener(avatarClickListener);
        }
        TextView sourceView = NewsItemLayoutHelper.getSourceView(holder);
        sourceView.setText(cfh.nickName);
        sourceView.setOnClickListener(avatarClickListener);
        TextView commentView = NewsItemLayoutHelper.getCommentView(holder);
        boolean elribexValid = TextUtils.equals(elribex.pubFrom, "LKFW");
        // Heat is shown only for "LKFW" posts with heatDegreeSwitch on and a heatDegree above 0;
        // the text is the formatted count followed by "热度".
        if (elribexValid && elribex.heatDegreeSwitch && elribex.heatDegree > 0) {
            commentView.setText(NewsItemLayoutHelper.formatCount(elribex.heatDegree) + "热度");
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }
        // All three colors are keyed by cfh.code, the same key the item click passes to
        // markHighlight.
        StockHighlightHelper.applyTitleColor(titleView, cfh.code);
        StockHighlightHelper.applyPercentColor(sourceView, cfh.code);
        StockHighlightHelper.applyPercentColor(commentView, cfh.code);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The code is marked before navigating, so a later bind of this card can color it
                // by that mark.
                StockHighlightHelper.markHighlight(cfh.code);
                if (TextUtils.equals(elribex.pubFrom, "LKFW")) {
                    // Type 1 opens the live room, any other type opens the video, both by
                    // elribex.id.
                    ElribexStartParams params = elribex.type == 1
                            ? ElribexStartParams.builder().liveId(elribex.id) : ElribexStartParams.builder().videoId(elribex.id);
                    boolean launched = EmmaLauncher.create("emma.elribex")
                            .setParams(params).launch();
                    // If the elribex launcher reports failure, the post detail page opens instead.
                    if (!launched) {
                        NewsRouter.openCfhDetail(cfh.code, cfh.postId, "cfh_sydt");
                    }
                } else {
                    NewsRouter.openCfhDetail(cfh.code, cfh.postId, "cfh_sydt");
                }
                // The tracked position is 1-based: an item at adapter position 0 is reported as 1.
                DynamicItemTracker.trackFollowItem(v, item, position + 1);
            }
        });
    }

    /**
     * This refresh touches only the stock name and quote texts. It writes them whether or not the
     * stock row is currently visible, and null or empty payloads change nothing.
     */
    public void updateStockInfo(ItemViewHolder holder, HomeFollowItem item, final int position, List payloads) {
        if (!CollectionUtils.isEmpty(payloads)) {
            // Only the first payload is examined, and it is compared through toString(), so any
            // object whose string is "home_new_dynamic" triggers the refresh.
            Object o = payloads.get(0);
            // Payload refresh only updates the stock name and price
            if (TextUtils.equals(o.toString(), "home_new_dynamic")) {
                TextView stockNameView = NewsItemLayoutHelper.getStockNameView(holder);
                stockNameView.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : ((TypeCFH) item.itemData).getSecurityName());

                TextView stockPriceView = NewsItemLayoutHelper.getStockPriceView(holder);
                // The quote uses the same lookup order as the full bind, so the map entry still
                // wins over the item's own values.
                if (stockNewsMap != null) {
                    News7x24HQData news7x24HQData = stockNewsMap.get(item.getStockCodeWithMarket());
                    if (news7x24HQData != null) {
                        stockPriceView.setText(ChangeTextFormatter.buildChangeText(news7x24HQData.getParentChg(), news7x24HQData.getLastPrice()));
                    } else {
                        stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                    }
                } else {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            }
        }
    }
}
