/*
 * Binds one home-feed news row into the common news layout, filling source, comment count,
 * relative time, title and images from the wrapped HomeNewsItemBean. The title color marks whether
 * the article has been read. A row click reports tracking when the holder's context map carries a
 * column id, then opens the full news detail for the article code.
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
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.HomeNewsItemBean;
import com.elveza.service.news.bean.HomeNewsOutItemBean;

/***
 * 首页资讯列表条目
 *
 */
public class HomeNewsItemBinder extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object itemBean, int position) {
        // The item must be a HomeNewsOutItemBean whose itemData is a HomeNewsItemBean; any other
        // type fails the cast.
        bindNewsItem(holder, (HomeNewsOutItemBean) itemBean, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_common;
    }

    public void bindNewsItem(final ItemViewHolder holder, HomeNewsOutItemBean itemBean, final int position) {
        final HomeNewsItemBean newsItemBean = (HomeNewsItemBean) itemBean.itemData;

        TextView sourceTv = (TextView) holder.findViewCached(R.id.tv_source);
        sourceTv.setText(newsItemBean.getSource());

        TextView commentTv = (TextView) holder.findViewCached(R.id.tv_comment_count);
        int commentCount = newsItemBean.getCommentCount();
        // Clears the text first so a recycled row does not keep an earlier article's count when
        // this one has no comments.
        commentTv.setText("");
        if (commentCount > 0) {
            // Only positive counts are shown, formatted by NewsUtils and followed by the comment
            // label.
            commentTv.setText(NewsUtils.formatWanCount(commentCount) + StringResUtil.getString3(R.string.comment_1));
        }

        TextView timeTv = (TextView) holder.findViewCached(R.id.tv_time);
        timeTv.setText(DateUtils.friendlyTime(newsItemBean.getUpdateTime()));

        NewsItemUtil.bindCommonItem(holder, newsItemBean.getTitle(), newsItemBean.getImgUrl() ,newsItemBean.getImgUrlList());

        TextView titleTv = (TextView) holder.findViewCached(R.id.tv_news_title);
        // Read articles use the muted skin color and unread ones the normal title color.
        if (NewsReadStatus.isNewsRead(newsItemBean.getCode())) {
            titleTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            titleTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = newsItemBean.getCode();
                // Tracking is sent only when the holder has a context map with a non-blank column
                // id; navigation happens either way.
                if (holder.getContextMap() != null) {
                    String columnId = holder.getContextMap().get(HomeNewsTypeAdapter.columnIdKey);
                    if (StringUtil.isNotBlank(columnId)) {
                        NewsTracker.trackItemClick(holder.itemView, columnId, code, position);
                    }
                }
                // Opens the detail using the article code, its market tag and fixed arguments
                // shared by this list.
                NewsNavigator.openNewsDetailFull(v.getContext(), v, code, "1", false, 0, newsItemBean.getArticleTagMarket());
            }
        });
    }
}
