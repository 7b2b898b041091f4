package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.elveza.sdk.home.bean.News7x24Item;

/**
 * 7x24快讯卡片: 标题(无标题时用摘要)、角标与相关个股, 点击打开快讯详情
 */
public class News7x24Provider extends FlowItemDelegate<News7x24Item> {

    public News7x24Provider(ItemBinder binder) {
        super(binder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindNews((ViewCacheHolder) holder, (News7x24Item) item);
    }

    protected void bindNews(final ViewCacheHolder holder, final News7x24Item item) {
        TextView title = holder.findView(R.id.news_title);
        String text = TextUtils.isEmpty(item.getTitle()) ? item.getDigest() : item.getTitle();
        title.setText(text);
        StockHighlightHelper.applyTitleColor(title, item.getCode());
        TextView mark = holder.findView(R.id.mark);
        RecommendItemViews.setTextOrHide(mark, item.getMark());
        RecommendViewBinder.setTagText(mark, item.getMark(), null);
        bindDynamicContent(holder, item);
        bindFlowItem(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                StockHighlightHelper.markHighlight(item.getCode());
                NewsRouter.openNewsDetail(item.getCode(), item.getArticleTagMarket());
                FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
            }
        });
    }
}
