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
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.GongGaoItem;

/**
 * 公告卡片: 标题、个股标签与阅读信息, 点击打开公告详情
 */
public class GongGaoViewProvider extends FlowItemDelegate<GongGaoItem> {

    public GongGaoViewProvider(ItemBinder binder) {
        super(binder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindGongGao((ViewCacheHolder) holder, (GongGaoItem) item);
    }

    protected void bindGongGao(final ViewCacheHolder holder, final GongGaoItem item) {
        GongGaoItem.GongGaoData data = item.getData();
        TextView title = holder.findView(R.id.news_title);
        // Without data there is nothing to show; the recycled view's previous title and click are cleared.
        if (data == null) {
            title.setText(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        title.setText(data.getTitle());
        StockHighlightHelper.applyTitleColor(title, item.getInfoCode());
        RecommendItemViews.toggleNewsBottomLayout(holder, item);
        bindDynamicContent(holder, item);
        bindFlowItem(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                StockHighlightHelper.markHighlight(item.getInfoCode());
                NewsRouter.openNoticeDetail(item.getInfoCode(), item.getMarket(), item.getSecurityCode());
                FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
            }
        });
    }
}
