/*
 * Binds a news entry to the common news row: the author nickname as source, title and list image
 * through NewsItemUtil, a friendly publish time, and a title color by read state. A click on the
 * row may record a tracking event and then opens the article detail by its code. Colors come from
 * the values cached by SkinAwareItemAdapter.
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
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.news.bean.NewsGMXXResp;

import java.text.ParseException;
import java.util.Date;

public class NewsCommonItemAdapter2 extends SkinAwareItemAdapter<NewsGMXXResp.NewsGMXXBean> {

    /**
     * Tracking key for row clicks; null or empty turns click tracking off.
     */
    private String trackKey;

    public NewsCommonItemAdapter2(String trackKey) {
        this.trackKey = trackKey;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news_common;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, NewsGMXXResp.NewsGMXXBean o, int position) {
        bindGmxxNews(holder, o, position);
    }

    public void bindGmxxNews(final CachedViewHolder holder, final NewsGMXXResp.NewsGMXXBean item, final int position) {
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_news_title);
        TextView itemSouceTv = (TextView) holder.findViewCached(R.id.tv_source);
        NewsGMXXResp.NewsGMXXBean.AuthorInfoBean authorInfo = item.getAuthorInfo();
        // A missing author or blank nickname clears the source, so a recycled row shows nothing
        // stale.
        if (authorInfo != null && !TextUtils.isEmpty(authorInfo.getNickName())) {
            itemSouceTv.setText(authorInfo.getNickName());
        } else {
            itemSouceTv.setText("");
        }

        NewsItemUtil.bindCommonItem(holder, item.getTitle(), item.getListImage(), null);

        TextView tvTime = (TextView) holder.findViewCached(R.id.tv_time);
        String strTime = item.getShowtime();
        Date dataTime;
        try {
            // showtime must match DateUtils.DATE_TIME_FORMAT; on a ParseException the time is left
            // blank instead of showing the raw string.
            dataTime = DateUtils.DATE_TIME_FORMAT.parse(strTime);
            strTime = DateUtils.friendlyTime(dataTime.getTime());
            tvTime.setText(strTime);
        } catch (ParseException e) {
            tvTime.setText("");
            e.printStackTrace();
        }

        // highlightColor marks articles already read, normalColor the rest; both are the cached
        // skin colors.
        if (isReadArticle(item.getArtCode())) {
            tvTitle.setTextColor(this.highlightColor);
        } else {
            tvTitle.setTextColor(this.normalColor);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the row for 500 ms so a quick double tap does not open the detail
                // twice.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (!TextUtils.isEmpty(NewsCommonItemAdapter2.this.trackKey)) {
                    NewsTracker.trackItemClick(holder.itemView, NewsCommonItemAdapter2.this.trackKey, item.getArtCode(),
                            position);
                }
                NewsNavigator.openCfhDetailNoType(v, item.getArtCode(), "", false);
            }
        });
    }
}
