package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.sdk.home.bean.InviteQaItem;

/**
 * 邀请回答卡片: 悬赏问题、已有回答的摘要与提问者, 点击打开问题详情
 */
public class InviteQaProvider extends AbstractItemProvider<InviteQaItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindInvite((ViewCacheHolder) holder, (InviteQaItem) item);
    }

    protected void bindInvite(final ViewCacheHolder holder, final InviteQaItem item) {
        TextView title = holder.findView(R.id.news_title);
        title.setText(item.getQuestionSummary());
        StockHighlightHelper.applyTitleColor(title, item.getqId());
        String answer = TextUtils.isEmpty(item.getAnswerSummary()) ? item.getPeepDesc() : item.getAnswerSummary();
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.news_summary), answer);
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.first_position),
                item.getMoney() > 0 ? "悬赏" + item.getMoney() + "元" : null);
        RecommendItemViews.setTextOrHide((TextView) holder.findView(R.id.category), item.getqNickname());
        TextView time = holder.findView(R.id.bottom_tv_time);
        RecommendItemViews.setTextOrHide(time, item.getUpdateTime() > 0 ? DateUtils.friendlyTime(item.getUpdateTime()) : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (!TextUtils.isEmpty(item.getqId())) {
                    StockHighlightHelper.markHighlight(item.getqId());
                    RecommendViewBinder.openUrl(view.getContext(), QAConfig.getQaQuestionDetailUrl() + item.getqId());
                    FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
                }
            }
        });
    }
}
