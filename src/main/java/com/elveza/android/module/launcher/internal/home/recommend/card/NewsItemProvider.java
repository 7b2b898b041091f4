/*
 * Binds research-report news cards in the home feed and opens the report detail page on tap. The
 * three full bind paths, bindFlowItem, bindItem and onBindViewHolder, all end in bindNews.
 * bindNews notifies the news action listener, styles and measures the title, runs the inherited
 * flow-item binding, lays out images and sets the title text, with a target price appended when
 * present. The bindContent hook leads to bindDynamicNews and bindDynamicContent leads to
 * bindTimeAndCounts; each first applies the "dynamic" payload. A click navigates to the detail and
 * marks the report highlighted; it logs and tracks only when the adapter position is valid.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;

public class NewsItemProvider extends FlowItemDelegate {
    @Override
    protected void bindFlowItem(ViewCacheHolder holder, BaseFlowItem item) {
        // bindNews calls super.bindFlowItem, which is the parent's version, so routing this
        // override to bindNews does not recurse.
        bindNews(holder, (YanBaoStyleItem) item);
    }

    @Override
    protected void bindContent(ViewCacheHolder holder, Object item) {
        bindDynamicNews(holder, (YanBaoStyleItem) item);
    }

    @Override
    protected void bindDynamicContent(ViewCacheHolder holder, Object item) {
        bindTimeAndCounts(holder, (YanBaoStyleItem) item);
    }

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindNews(holder, (YanBaoStyleItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindNews((ViewCacheHolder)holder, (YanBaoStyleItem) item);
    }

    public NewsItemProvider(ItemBinder binder) {
        super(binder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    protected void bindNews(final ViewCacheHolder holder, final YanBaoStyleItem item) {
        // Reports action 2 with this report's info code to the news module on every bind, not just
        // on click.
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(2,item.getInfoCode());
        RecommendViewBinder.layoutNewsImage(holder);
        TextView textView = holder.findView(R.id.news_title);
        RecommendViewBinder.setBoldText(textView, item.isBold());
        StockHighlightHelper.applyTitleColor(holder.findView(R.id.news_title), item.getInfoCode());

        // Measured on the plain title before the layout steps below, which read
        // item.getLineCount(); the target-price suffix added later is not part of this
        // measurement.
        RecommendItemViews.measureTitleLines(textView, item.getTitle(), item);
        super.bindFlowItem(holder, item);
        RecommendItemViews.toggleNewsBottomLayout(holder, item);
        RecommendViewBinder.layoutNewsItemWithImage(holder, item.imageType(), item.getLineCount(), isDynamicMode);
        RecommendViewBinder.bindNewsImages(item.getLineCount(), item.imgList(), holder);
        // The label shows only for a positive comment count; zero or a negative count hides it.
        holder.setVisible(R.id.label, item.getCommentCount() > 0);
        final String title = item.getTitle();
        //目标价
        String text = title;
        String price = item.getAimPrice();
        // An empty or null price keeps the plain title; e.g. title "A" with price "12.5" yields "A
        // 目标价12.5", with two spaces before the label.
        if (!TextUtils.isEmpty(price)) {
            text = title + "  目标价" + price;
        }
        holder.setText2(R.id.news_title, text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks further clicks on this view for 500 ms, so a quick double tap does not
                // open the detail twice.
                ViewClickUtil.disableClickTemporarily(view,500);

                // Taken when the click happens, so the logs reflect the card's current place in
                // the list.
                final int position = holder.getAdapterPosition();
                final String infoCode = item.getInfoCode();

                Router.newBuilder("news", "reportDetail")
                        .with("infoCode", infoCode)
                        .with("market", Integer.valueOf(item.getMarket()))
                        .with("stock", item.getSecurityCode())
                        .navigate(view.getContext());
                StockHighlightHelper.markHighlight(infoCode);
                // The detail still opens at NO_POSITION; only the position-based logging is skipped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // logcode
                LogEventSender.sendEventWithArgs("information", "report", Integer.valueOf(position),
                        Integer.valueOf(HomeFunctionManager.getPageNumber(position)), item.getSecurityCode(), infoCode);
                // The list tag comes from the base class and follows the global dynamic-list
                // switch.
                FlowTracking.trackItemClick(view, getListTag(), item, position);
            }
        });
    }

    protected void bindDynamicNews(ViewCacheHolder holder, YanBaoStyleItem item) {
        bindPayload(holder, item, "dynamic");
        RecommendViewBinder.setTagText(RecommendItemViews.getFirstPositionView(holder, item), item.getMark(), null);
        // The close button needs both the config flag on and the item not asking to hide its
        // delete icon.
        ViewClickUtil.setVisible(RecommendItemViews.getCloseButton(holder, item),
                HomeConfig.showRecommendClose.get() && !item.isNeedHideDeleteIcon());
    }

    protected void bindTimeAndCounts(ViewCacheHolder holder, YanBaoStyleItem item) {
        bindPayload(holder, item, "dynamic");
        final TextView time = RecommendItemViews.getTimeView(holder, item);
        final TextView commentInfo = RecommendItemViews.getCategoryView(holder, item);
        // A zero or negative update time hides the time view instead of formatting it.
        if (item.getUpdateTime() <= 0) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtils.friendlyTime(item.getUpdateTime()));
        }
        // The count text combines the comment and read counts and is passed along with the item's
        // full-show elements.
        RecommendViewBinder.setTagList(commentInfo, item.getFullShowElements(),
                RecommendViewBinder.buildCountText(item.getCommentCount(), item.getReadCount()));
    }

}
