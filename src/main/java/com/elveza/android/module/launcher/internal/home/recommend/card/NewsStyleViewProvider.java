package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.NewsStyleItem;

/**
 * 资讯卡片: 标题、角标、个股标签与来源信息, 点击打开资讯详情
 */
public class NewsStyleViewProvider extends FlowItemDelegate<NewsStyleItem> {

    public NewsStyleViewProvider(ItemBinder binder) {
        super(binder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindNews((ViewCacheHolder) holder, (NewsStyleItem) item);
    }

    protected void bindNews(final ViewCacheHolder holder, final NewsStyleItem item) {
        TextView title = holder.findView(R.id.news_title);
        RecommendViewBinder.setBoldText(title, item.isBold());
        title.setText(item.getTitle());
        StockHighlightHelper.applyTitleColor(title, item.getInfoCode());
        RecommendItemViews.measureTitleLines(title, item.getTitle(), item);
        RecommendItemViews.toggleNewsBottomLayout(holder, item);
        RecommendViewBinder.setTagText(RecommendItemViews.getFirstPositionView(holder, item), item.getMark(), null);
        bindDynamicContent(holder, item);
        bindFlowItem(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                StockHighlightHelper.markHighlight(item.getInfoCode());
                NewsRouter.openNewsDetail(item.getInfoCode(), item.getArticleTagMarket());
                FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
            }
        });
    }
}
