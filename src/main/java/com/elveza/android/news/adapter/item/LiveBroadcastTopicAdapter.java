/*
 * Binds one entry of a live-broadcast topic timeline. It takes the content and time strings from a
 * LiveListBean, shows the content with markup tags removed, and shows the time as given. The half
 * flag is fixed when the adapter is created and applied to the timeline view of every row.
 */
package com.elveza.android.news.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.ui.PerpendicularLine;
import com.elveza.service.news.bean.NewsTopicLiveResp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveBroadcastTopicAdapter extends ItemViewAdapter {
    /**
     * When true, the PerpendicularLine timeline of every bound row is switched to half mode.
     */
    private boolean half;

    public LiveBroadcastTopicAdapter(boolean half) {
        this.half = half;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_live_broadcast_topic;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindLiveTopic(itemViewHolder, (NewsTopicLiveResp.LiveListBean) o, index);
    }

    public void bindLiveTopic(final ItemViewHolder holder, NewsTopicLiveResp.LiveListBean item, int index) {
        String content = item.getLiveContent();
        String time = item.getLiveTimeStr();
        bindContentAndTime(holder, content, time);
    }

    public void bindContentAndTime(final ItemViewHolder holder, String liveContent, String liveTimeStr) {
        TextView content = (TextView) holder.findViewById(R.id.content);
        TextView time = (TextView) holder.findViewById(R.id.time);
        // The flag only ever turns half mode on. With half false, the timeline is left as the
        // layout provides it.
        if (half) {
            PerpendicularLine line = (PerpendicularLine) holder.findViewById(R.id.timeline);
            line.setHalf(true);
        }
        // 去掉 HTML 标签
        Pattern pattern = Pattern.compile("<[^>]+>",Pattern.CASE_INSENSITIVE);
        // liveContent must not be null, because Pattern.matcher throws on null. Anything between
        // angle brackets is removed, e.g. "<b>Up</b> 3%" becomes "Up 3%". Entities such as &amp;
        // stay as text.
        Matcher matcher = pattern.matcher(liveContent);
        content.setText(matcher.replaceAll(""));
        // The time string is shown unchanged, with no parsing or formatting.
        time.setText(liveTimeStr);
    }
}
