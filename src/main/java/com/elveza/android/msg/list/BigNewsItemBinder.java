/*
 * Binds one pushed big-news item into a message row. The content line shows the title, or the
 * digest when the title is empty, and the time is shown in relative form. Rows for news already
 * read are dimmed. Tapping the row sends a tracking event tagged with the bignews message-centre
 * config and opens the news detail.
 */
package com.elveza.android.msg.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.list.item.MsgItemTypeB;
import com.elveza.android.msg.list.util.TimeFormatter;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.elveza.service.news.bean.PushNews;

class BigNewsItemBinder extends MsgItemTypeB {

    private MsgCenterItemConfig itemConfig;

    public BigNewsItemBinder() {
        // The config is looked up once per binder and reused by every row's click tracking.
        itemConfig = MsgCenterItemHelper.findItemConfig("bignews");
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        final PushNews news = (PushNews) data;
        bindNewsItem(holder, news, position);
    }

    public void bindNewsItem(CachedViewHolder holder, final PushNews news, int position) {
        final TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        TextView tvContent = (TextView) holder.findViewCached(R.id.tv_content);
        TextView tvTime = (TextView) holder.findViewCached(R.id.tv_time);

        // 标题栏隐藏，内容栏显示标题，无标题时显示摘要
        tvTitle.setVisibility(View.GONE);
        String title = news.getTitle();
        // Example: a title of "" with digest "Rate cut" shows "Rate cut"; if both are empty, the
        // content line is blank.
        if (TextUtils.isEmpty(title)) {
            title = news.getDigest();
        }

        tvContent.setText(title);
        tvTime.setText(TimeFormatter.formatRelative(news.getPushtime()));

        // Alpha is set in both branches because holders are recycled. Without the reset, an unread
        // row reusing a read row's view would stay at half opacity.
        if (NewsReadStatus.isNewsRead(news.getNewsid())) {
            holder.itemView.setAlpha(0.5f);
        } else {
            holder.itemView.setAlpha(1.0f);
        }

        // A new listener is set on each bind, capturing this row's news, so a reused holder never
        // opens the previous row's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wdxx-flym.ym.dtxx", view)
                        .addParam("LocModuleKey", itemConfig.getBurriedPoint()).send();

                String newsId = news.getNewsid();
                NewsNavigator.openNewsDetail(view.getContext(), view, newsId, "1", false);
            }
        });
    }
}
