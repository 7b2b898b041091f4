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
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.AskDongMiItem;

/**
 * 问董秘卡片: 提问为标题, 董秘的回答为摘要, 点击打开帖子详情
 */
public class AskDongMiProvider extends FlowItemDelegate<AskDongMiItem> {

    public AskDongMiProvider(ItemBinder binder) {
        super(binder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindAsk((ViewCacheHolder) holder, (AskDongMiItem) item);
    }

    protected void bindAsk(final ViewCacheHolder holder, final AskDongMiItem item) {
        TextView title = holder.findView(R.id.news_title);
        title.setText(item.getQuestionContent());
        StockHighlightHelper.applyTitleColor(title, item.getPostId());
        String answer = TextUtils.isEmpty(item.getAnswerContent()) ? item.getAnswer() : item.getAnswerContent();
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.news_summary), answer);
        RecommendItemViews.toggleNewsBottomLayout(holder, item);
        bindDynamicContent(holder, item);
        bindFlowItem(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (!TextUtils.isEmpty(item.getPostId())) {
                    StockHighlightHelper.markHighlight(item.getPostId());
                    NewsRouter.openPostDetail(item.getPostId());
                    FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
                }
            }
        });
    }
}
