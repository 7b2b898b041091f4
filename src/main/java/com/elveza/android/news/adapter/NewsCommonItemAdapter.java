/*
 * Binds one news row: its source, comment count, title and images, a friendly timestamp and a
 * title colour that depends on read state. The holder's views are reset or overwritten on every
 * bind because holders are reused. A tap optionally sends a click-tracking event, then opens the
 * report detail page for the item's code. The adapter takes its read-state check and its two title
 * colours from the skin-aware base adapter.
 */
package com.elveza.android.news.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.news.util.NewsItemUtil;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.bean.NewsListItemBean;

public class NewsCommonItemAdapter extends SkinAwareItemAdapter<NewsListItemBean> {

    /**
     * Tracking key for this list. When it is null or empty, a click still navigates but sends no
     * tracking event.
     */
    private String moduleKey;

    public NewsCommonItemAdapter(String moduleKey) {
        super();
        this.moduleKey = moduleKey;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news_common;
    }

    @Override
    public void onFillItemView(final CachedViewHolder holder, final NewsListItemBean item, final int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(final CachedViewHolder holder, final NewsListItemBean item, final int position) {
        TextView source = holder.findViewCached(R.id.tv_source);
        source.setText(item.getSource());

        TextView commentCount = holder.findViewCached(R.id.tv_comment_count);
        int comment = item.getCommentCount();
        // Clears the text first so a reused holder does not keep the previous row's count. A count
        // of zero or less leaves the view blank, and anything above zero gets the comment suffix.
        commentCount.setText("");
        if (comment > 0) {
            commentCount.setText(NewsUtils.formatWanCount(comment) + StringResUtil.getString3(R.string.comment_1));
        }
        // Title and image binding is shared with other item types through NewsItemUtil. The single
        // image URL and the image list are both passed so that helper can choose the layout.
        NewsItemUtil.bindCommonItem(holder, item.getTitle(), item.getImgUrl(), item.getImgUrlList());
        TextView time = holder.findViewCached(R.id.tv_time);
        long showTime = item.getShowDateTime();
        // A show time of zero means none was set, so the update time is used instead.
        time.setText(DateUtils.friendlyTime(showTime == 0 ? item.getUpdateTime() : showTime));
        TextView newsTitle = holder.findViewCached(R.id.tv_news_title);

        // Re-evaluated on every bind, so a row opened elsewhere changes colour the next time it is
        // bound.
        if (isReadArticle(item.getCode())) {
            newsTitle.setTextColor(highlightColor);
        } else {
            newsTitle.setTextColor(normalColor);
        }
        // The listener captures the position at bind time. If the list shifts without a rebind,
        // the tracked position may not match the row's current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(moduleKey)) {
                    NewsTracker.trackItemClick(holder.itemView, moduleKey, item.getCode(), position);
                }
                NewsNavigator.openReportDetail(holder.itemView, item.getCode(),
                        false, false, "", "");
            }
        });
    }

}
