/*
 * Binds a video card whose item data is a TypeCFH carrying an elribexVideo, extending
 * ItemViewAdapter directly with its own layout. Full binds go to bindContent, which shows a large
 * 16:9 cover or a small thumbnail depending on the video's status. It also fills the stock row,
 * author, heat text and highlight colours, and sets the tap handlers. Binds with a payload list go
 * to bindPartial, which only refreshes the stock name and price when the first payload is
 * "user_recommend". Both paths take the quote from newsMap by the item's code-with-market key when
 * present and fall back to the item's own price fields.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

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
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.ChangeTextFormatter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.DynamicItemTracker;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.ui.RoundedRelativeLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeElribex;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

/**
 * 麓客视频卡片
 */
public class ElribexCard extends ItemViewAdapter {
    /**
     * Quote cache supplied by the caller and only read here, keyed by getStockCodeWithMarket. It
     * may be null, which both bind paths treat as having no quote.
     */
    private HashMap<String, News7x24HQData> newsMap;
    /**
     * Large-cover height in pixels: screen width × 9/16, e.g. 1080 → 607.5, truncated to 607 when
     * applied.
     */
    private float coverHeight;

    @Override
    public void bindData(com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder holder, Object item, int position) {
        // Full bind with no payload; every view of the card is set.
        bindContent(holder, (HomeRecommendItem)item, position);
    }

    @Override
    public void bindData(com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder holder, Object item, int position, List list) {
        // Payload bind: the raw list is forwarded, and bindPartial decides from its first entry
        // whether to act at all.
        bindPartial(holder, (HomeRecommendItem)item, position, list);
    }

    public ElribexCard(HashMap<String, News7x24HQData> newsMap) {
        this.newsMap = newsMap;
        // The 1f keeps the arithmetic in float; with integer math 1080 / 16 * 9 would give 603
        // instead of 607.5.
        coverHeight = DeviceUtils.getScreenWidth() * 1f / 16 * 9;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_user_recommend_elribex_video_view;
    }

    /**
     * 局部刷新，只刷新股票信息
     */
    public void bindPartial(com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder holder, HomeRecommendItem item, int position, List<Object> list) {
        // A null or empty payload, or a first entry whose toString is not "user_recommend", leaves
        // the views untouched. Entries after the first are ignored.
        if (CollectionUtils.isEmpty(list) || !TextUtils.equals(list.get(0).toString(), "user_recommend")) {
            return;
        }
        // The item's own stock name wins; the TypeCFH security name is used only when it is empty.
        RecommendViewHelper.getStockNameView(holder).setText(!TextUtils.isEmpty(item.getStockName())
                ? item.getStockName() : ((TypeCFH) item.itemData).getSecurityName());
        TextView priceView = RecommendViewHelper.getStockPriceView(holder);
        if (newsMap != null) {
            News7x24HQData news7x24HQData = newsMap.get(item.getStockCodeWithMarket());
            if (news7x24HQData != null) {
                // A cached quote supplies both the change and the last price. The return skips the
                // item-field fallback below.
                priceView.setText(ChangeTextFormatter.buildChangeText(news7x24HQData.getParentChg(), news7x24HQData.getLastPrice()));
                return;
            }
        }
        // Reached when newsMap is null or has no entry for the key.
        priceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
    }

    /**
     * 填充内容
     */
    public void bindContent(com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder holder, HomeRecommendItem item, int position) {
        // itemData must be a TypeCFH, and elribexVideo must be non-null, because status is read
        // below without a check.
        final TypeCFH cfh = ((TypeCFH) item.itemData);
        TypeElribex elribex = cfh.elribexVideo;
        TextView titleView = holder.getView(R.id.news_title);
        titleView.setText(RecommendViewBinder.stripHtml(cfh.title));

        // 大图
        RoundedRelativeLayout bigImageLayout = holder.getView(R.id.fl_big_image);
        ImageView bigCoverImageView = holder.getView(R.id.cover_image);
        // 小图
        RoundedRelativeLayout smallCoverImage = holder.getView(R.id.rl_video);
        RoundedImageView smallCoverImageView = (RoundedImageView)holder.getView(R.id.news_img);
        // status 为 1 时显示大图，否则显示小图
        if (elribex.status == 1) {
            bigImageLayout.setVisibility(View.VISIBLE);
            smallCoverImage.setVisibility(View.GONE);
            // Two title lines beside the large cover, three beside the small thumbnail.
            titleView.setMaxLines(2);
            ImageUtil.loadImageWithPlaceholders(elribex.cover, bigCoverImageView,
                    R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigCoverImageView.getLayoutParams();
            // The height is set on the existing RelativeLayout params, truncating the float
            // coverHeight.
            layoutParams.height = (int) coverHeight;
        } else {
            bigImageLayout.setVisibility(View.GONE);
            smallCoverImage.setVisibility(View.VISIBLE);
            titleView.setMaxLines(3);
            // LKFW 来源使用 cover 字段作为图片
            String imgUrl = TextUtils.equals(elribex.pubFrom, "LKFW") ? elribex.cover : cfh.imgUrl;
            ImageUtil.loadImageWithPlaceholders(imgUrl, smallCoverImageView,
                    R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
        }

        // The raw status is passed, the same value that chose the big or small cover above.
        RecommendViewHelper.bindLiveMark(holder, elribex.status);
        // Both code and name must be non-empty; either one null or empty hides the stock row.
        boolean hasStock = !(TextUtils.isEmpty(cfh.getSecurityCode())
                || TextUtils.isEmpty(cfh.getSecurityName()));

        LinearLayout stockLayout = RecommendViewHelper.getStockContentView(holder);

        // Visibility is set before the check so a reused holder hides the row when this item has
        // no stock.
        stockLayout.setVisibility(hasStock ? View.VISIBLE : View.GONE);
        if (hasStock) {
            // 股票名称
            TextView stockNameView = RecommendViewHelper.getStockNameView(holder);
            stockNameView.setText(!TextUtils.isEmpty(item.getStockName())? item.getStockName() : cfh.getSecurityName());

            // 股票价格
            TextView priceView = RecommendViewHelper.getStockPriceView(holder);
            // Same lookup and fallback as bindPartial; keep the two in step when changing either.
            if (newsMap != null) {
                News7x24HQData news7x24HQData = newsMap.get(item.getStockCodeWithMarket());
                if (news7x24HQData != null) {
                    priceView.setText(ChangeTextFormatter.buildChangeText(news7x24HQData.getParentChg(), news7x24HQData.getLastPrice()));
                } else {
                    priceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                priceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            stockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on this view are disabled for 500 so a double tap does not open the
                    // stock page twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).send();
                    NewsRouter.openStockActivity(v, cfh.getMarket(), cfh.getSecurityCode());
                }
            });
        }


        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty organizationType sends user type 1; any other value sends 2.
                int userType = TextUtils.isEmpty(cfh.organizationType)? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), cfh.uid, 0, userType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        ImageView userHead = holder.getView(R.id.avator);
        // With no portrait the avatar is hidden and gets no listener. The author name below stays
        // clickable either way.
        if (TextUtils.isEmpty(cfh.portrait)) {
            userHead.setVisibility(View.GONE);
        } else {
            userHead.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(cfh.portrait, userHead);
            userHead.setOnClickListener(ocl);
        }

        TextView sourceView = RecommendViewHelper.getSourceView(holder);
        sourceView.setText(cfh.nickName);
        sourceView.setOnClickListener(ocl);

        TextView commentView = RecommendViewHelper.getCommentView(holder);
        // Heat is shown only when its switch is on and the value is above 0; 0 or negative hides
        // the view.
        if (elribex.heatDegreeSwitch && elribex.heatDegree > 0) {
            commentView.setText(RecommendViewHelper.formatCount(elribex.heatDegree) + "热度");
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }

        // Colours are keyed by cfh.code, the same key the card tap passes to markHighlight.
        StockHighlightHelper.applyTitleColor(titleView, cfh.code);
        StockHighlightHelper.applyPercentColor(sourceView, cfh.code);
        StockHighlightHelper.applyPercentColor(commentView, cfh.code);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Marked before navigation, so the colours change on the next bind whichever page
                // opens.
                StockHighlightHelper.markHighlight(cfh.code);
                // LKFW 来源优先通过 Emma 打开，失败时回退到财富号详情
                if (TextUtils.equals(elribex.pubFrom, "LKFW")) {
                    // Type 1 passes the id as a live id; any other type passes it as a video id.
                    ElribexStartParams startParams = elribex.type == 1 ?
                        ElribexStartParams.builder().liveId(elribex.id) : ElribexStartParams.builder().videoId(elribex.id);
                    boolean success = EmmaLauncher.create("emma.elribex")
                            .setParams(startParams).launch();
                    // launch reports failure by returning false; the fallback uses the same detail
                    // call as non-LKFW sources.
                    if (!success) {
                        NewsRouter.openCfhDetail(cfh.code, cfh.postId, "cfh_sydt");
                    }
                } else {
                    NewsRouter.openCfhDetail(cfh.code, cfh.postId, "cfh_sydt");
                }
                // Tracked after navigation with a 1-based position: the first card, position 0, is
                // reported as 1.
                DynamicItemTracker.trackRecommendItem(v, item, position + 1);
            }
        });
    }
}
