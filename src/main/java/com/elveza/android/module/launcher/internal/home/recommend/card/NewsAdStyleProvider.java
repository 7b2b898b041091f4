package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.bean.NewsAdStyleItem;

/**
 * 资讯样式的广告卡片: 标题、标签与来源, 点击打开广告的跳转地址
 */
public class NewsAdStyleProvider extends AbstractItemProvider<NewsAdStyleItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindAd((ViewCacheHolder) holder, (NewsAdStyleItem) item);
    }

    protected void bindAd(final ViewCacheHolder holder, final NewsAdStyleItem item) {
        final ImageAdData data = item.getData();
        if (data == null) {
            return;
        }
        holder.setText2(R.id.news_title, data.getTitle());
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.first_position), data.getLabel());
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.category), data.getSource());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (!TextUtils.isEmpty(data.getJumpurl())) {
                    RecommendViewBinder.openUrl(view.getContext(), data.getJumpurl());
                    FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
                }
            }
        });
    }
}
