/*
 * Binds a home feed entry whose itemData holds a HomeNewsItemBean into the common news row. It
 * shows the source, the comment count, the title with one or several images, and a title color by
 * read state. A click records a tracking event under the feed's column id and opens the full news
 * detail.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsItemUtil;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.HomeNewsItemBean;
import com.elveza.service.news.bean.HomeNewsOutItemBean;

/**
 * 新闻简讯
 * 1.带图
 * 2.不带图
 */
public class NewsSimpleItemAdapter extends ItemViewAdapter<HomeNewsOutItemBean> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_common;
    }

    @Override
    public void bindData(ItemViewHolder holder, HomeNewsOutItemBean o, int position) {
        bindCommonNews(holder, o, position);
    }

    /**
     * 绑定新闻普通数据
     */
    public void bindCommonNews(final ItemViewHolder holder, final HomeNewsOutItemBean parent, final int position) {
        // itemData must hold a HomeNewsItemBean; any other type makes this cast throw
        // ClassCastException.
        final HomeNewsItemBean item = (HomeNewsItemBean) parent.itemData;

        TextView itemSouceTv = (TextView) holder.findViewCached(R.id.tv_source);
        itemSouceTv.setText(item.getSource());

        TextView itemCommentCountTv = (TextView) holder.findViewCached(R.id.tv_comment_count);
        int commentCount = item.getCommentCount();
        // Cleared first so a recycled row never keeps an old count. Only positive counts show,
        // formatted by formatWanCount with the comment suffix.
        itemCommentCountTv.setText("");
        if (commentCount > 0) {
            itemCommentCountTv.setText(NewsUtils.formatWanCount(commentCount) + StringResUtil.getString3(R.string
                    .comment_1));
        }

        NewsItemUtil.bindCommonItem(holder, item.getTitle(), item.getImgUrl(), item.getImgUrlList());

        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_news_title);
        // Colors are looked up from the skin on every bind rather than cached as in
        // SkinAwareItemAdapter.
        if (NewsReadStatus.isNewsRead(item.getCode())) {
            tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = item.getCode();
                // The column id comes from the holder's context map under
                // NewsFeedTypeAdapter.columnIdKey. With no map or a blank id the click is not
                // tracked, but it still opens the detail.
                String columnId = "";
                if (holder.getContextMap() != null) {
                    columnId = holder.getContextMap().get(NewsFeedTypeAdapter.columnIdKey);
                }
                if (StringUtil.isNotBlank(columnId)) {
                    NewsTracker.trackItemClick(holder.itemView, columnId, code, position);
                }
                NewsNavigator.openNewsDetailFull(v.getContext(), v, code, "1", false, 0, item.getArticleTagMarket());
            }
        });
    }
}
