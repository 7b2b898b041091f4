/*
 * Lists similar events, each row showing the event type, notice date and first-level content. When
 * second-level details exist, a details image is appended to the content, and tapping the content
 * opens a dialog with every detail. One StringBuilder field is reused both to compose the content
 * text while binding and to join the details at click time.
 */
package com.elveza.android.news.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 事件评注-相似事件
 */
public class SimilarEventAdapter extends LayoutItemAdapter<StockItemNoticeEventSummaryResp.DataBean> {
    /**
     * Scratch buffer reused across rows; each use starts with setLength(0), and
     * SpannableStringBuilder copies its text, so reuse does not change rows already bound.
     */
    private StringBuilder detailBuilder = new StringBuilder();

    public SimilarEventAdapter(List<StockItemNoticeEventSummaryResp.DataBean> list) {
        setDataList(list);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_stock_notice_similar_event;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, StockItemNoticeEventSummaryResp.DataBean o, int position) {
        bindSimilarEvent(holder, o, position);
    }

    public void bindSimilarEvent(CachedViewHolder holder, StockItemNoticeEventSummaryResp.DataBean data, int position) {
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        final TextView tvContent = (TextView) holder.findViewCached(R.id.tv_content);
        TextView tvDate = (TextView) holder.findViewCached(R.id.tv_date);
        tvTitle.setText(data.getEventType());
        final String leve1Content = data.getLevel1Content();
        tvContent.setText(leve1Content);
        tvDate.setText(data.getNoticeDate());
        final List<String> details = data.getLevel2ContentList();
        // With no details the click listener is removed, so a recycled row cannot open another
        // item's details.
        if (CollectionUtils.isEmpty(details)) {
            tvContent.setOnClickListener(null);
        } else {
            detailBuilder.setLength(0);
            detailBuilder.append(leve1Content).append(" 详情 >");
            // The image span covers the last four characters, 详情 >. For example, content abc gives
            // "abc 详情 >" of length 8 and a span from 4 to 8.
            int index = detailBuilder.length();
            SpannableStringBuilder sb = new SpannableStringBuilder(detailBuilder);
            Drawable drawable = SkinManager.getResources().getDrawable(R.drawable.news_event_similar_detail);
            ImageSpan imageSpan = new ImageSpan(drawable);
            // The image span draws the drawable at these bounds, 35 by 20 dp.
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(35f), ScreenUtils.dpToPx(20f));
            sb.setSpan(imageSpan, index - 4, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(sb);
            tvContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    detailBuilder.setLength(0);
                    // Details are joined with a blank line between them and a single newline after
                    // the last, e.g. [a, b] gives a\n\nb\n.
                    int size = details.size();
                    for (int i = 0; i < size; i++) {
                        detailBuilder.append(details.get(i));
                        if (i == size - 1) {
                            detailBuilder.append("\n");
                        } else {
                            detailBuilder.append("\n\n");
                        }
                    }
                    GubaDialogUtil.getInstance().showDialog(v.getContext(), detailBuilder.toString(),
                            StringResUtil.getString3(R.string.sure), 3);
                }
            });
        }
    }
}
