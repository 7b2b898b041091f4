/*
 * Starts sharing a news-flash item when its share button is tapped. It debounces the tap, sends a
 * tracking event with position plus one, and builds NewsShareData from the title, digest and
 * update time. It then hands a ShareBitmapCallback to ShareHelper to build the poster. Its fields
 * hold the adapter, item, position, holder and share text view, which the bitmap and share-result
 * callbacks read later.
 */
package com.elveza.android.news.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.share.NewsShareData;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.news.bean.NewsListItemBean;

class ShareClickListener implements View.OnClickListener {
    final NewsFlashItemAdapter adapter;
    final NewsListItemBean item;
    final int position;
    final CachedViewHolder holder;
    final TextView textView;

    ShareClickListener(NewsFlashItemAdapter adapter, NewsListItemBean item, int position, CachedViewHolder holder, TextView textView) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        ViewClickUtil.disableClickTemporarily(v, 500); //重复点击
        try {
            // A tracking failure is printed and does not stop sharing. The position is sent as
            // position + 1.
            adapter.trackItemClick(v, item.getCode(), position + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The poster body is the title and digest at 19 dp in one colour resource.
        final NewsShareData shareData = new NewsShareData(
                item.getTitle(),
                item.getDigest(),
                ScreenUtils.dpToPx(19),
                ContextCompat.getColor(holder.getItemView().getContext(), R.color.color_333333));
        // The footer shows the update time as month, day and time at 16 dp.
        shareData.setFooter(
                DateUtils.formatMonthDayTime(item.getUpdateTime()),
                ScreenUtils.dpToPx(16),
                ContextCompat.getColor(holder.getItemView().getContext(), R.color.color_999999));

        // The callback later supplies the bitmap and receives it when it is ready.
        ShareHelper.buildShareBitmapAsync(new ShareBitmapCallback(this, shareData));
    }
}
