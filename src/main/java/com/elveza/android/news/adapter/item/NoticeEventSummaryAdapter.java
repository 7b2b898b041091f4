/*
 * Binds one row of a notice-event timeline, where each bound item is a list of DataBean. The first
 * element fills the row, and the whole list feeds a nested similar-events list when it has more
 * than one element. The left line view gets a circle, top and bottom connectors chosen from the
 * neighbouring view types, and an inner circle colour that marks the date as today-or-later or
 * past. Expand state for the second-level text and for the similar list lives on the first bean,
 * so click handlers flip it there and a rebind shows the same state. Colours, icon ids and the
 * circle offset are resolved once when the adapter is built.
 */
package com.elveza.android.news.adapter.item;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.adapter.SimilarEventAdapter;
import com.elveza.android.news.ui.StockItemImpSummaryLeftLine;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.LogUtil;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;

import java.util.List;

import skin.lib.SkinManager;

public class NoticeEventSummaryAdapter extends ItemViewAdapter {

    // 标题 颜色
    private final int titleLinkColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_24);
    private final int plainTextColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15);

    // 左边线条 颜色
    private final int lineColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10_1);

    // 圆点 颜色
    private final int pastCycleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_9_1);
    private final int defaultCycleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_1);

    // 图标
    private final int openIconId = SkinManager.getSkinTheme().getId(R.drawable.news_notice_event_open);
    private final int closeIconId = SkinManager.getSkinTheme().getId(R.drawable.news_notice_event_close);
    private final int similarOpenIconId = SkinManager.getSkinTheme().getId(R.drawable.news_notice_event_similar_open);
    private final int similarCloseIconId = SkinManager.getSkinTheme().getId(R.drawable.news_notice_event_similar_close);

    /**
     * Scratch buffer shared by every bind and every click handler of this adapter. Each user
     * clears it with setLength(0) before appending, so text from an earlier row never carries
     * over.
     */
    private StringBuilder contentBuilder = new StringBuilder();

    private float circleOffsetY = ScreenUtils.dpToPx(22.0F);

    /**
     * Picks which tracking event names the click handlers send: 1 selects one set and any other
     * value the other set.
     */
    private int pageType;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        this.bindSummary(holder, (List<StockItemNoticeEventSummaryResp.DataBean>) data, position);
    }

    public NoticeEventSummaryAdapter(int pageType) {
        this.pageType = pageType;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_imp_summary;
    }

    /**
     * Returns at once on a null or empty list, leaving the recycled views as they were. Everything
     * else runs inside a catch-all that only logs, so a failure part way through leaves the rest
     * of the row unbound instead of crashing the list.
     */
    public void bindSummary(ItemViewHolder holder, List<StockItemNoticeEventSummaryResp.DataBean> list, int position) {
        StockItemImpSummaryLeftLine leftLine = (StockItemImpSummaryLeftLine) holder.findViewCached(R.id.v_left_line);
        TextView tvDateMonth = (TextView) holder.findViewCached(R.id.tv_date_month);
        TextView tvDateYear = (TextView) holder.findViewCached(R.id.tv_date_year);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        TextView tvContent = (TextView) holder.findViewCached(R.id.tv_content);
        TextView tvContent2 = (TextView) holder.findViewCached(R.id.tv_content2);

        LinearLayout llSimilarEvent = (LinearLayout) holder.findViewCached(R.id.ll_similar_event);
        ImageView ivSimilarMore = (ImageView) holder.findViewCached(R.id.iv_similar_more);
        RecyclerView similarRecycler = (RecyclerView) holder.findViewCached(R.id.rv_similar_content);


        try {
            if (CollectionUtils.isEmpty(list))
                return;

            final StockItemNoticeEventSummaryResp.DataBean bean = list.get(0);

            final String noticeDate = bean.getNoticeDate();

            // date
            if (!TextUtils.isEmpty(noticeDate) && noticeDate.length() >= 10) {
                // Characters 5 to 9 go to the month view and 0 to 3 to the year view, so a
                // ten-character yyyy-MM-dd string shows MM-dd above yyyy. Shorter or empty strings
                // leave both views untouched.
                tvDateMonth.setText(noticeDate.substring(5, 10));
                tvDateYear.setText(noticeDate.substring(0, 4));
            }

            // circle
            leftLine.setCircleY(circleOffsetY);
            leftLine.setDrawOuterCycleFlag(true);
            leftLine.setLineColor(lineColor);

            // top line
            if (position != 1) {
                // A top connector is drawn when the previous item has this row's view type or view
                // type 100. At position 1 it is never drawn, and a row after an item of any other
                // type starts without one.
                if (holder.getAdapter().getItemViewType(position - 1) == holder.getAdapter().getItemViewType(position) ||
                        holder.getAdapter().getItemViewType(position - 1) == 100) {
                    leftLine.setDrawTopLine(true);
                } else {
                    leftLine.setDrawTopLine(false);
                }
            } else {
                leftLine.setDrawTopLine(false);
            }

            // bottom line
            if (holder.getAdapter().getItemViewType(position + 1) == holder.getAdapter().getItemViewType(position) ||
                    holder.getAdapter().getItemViewType(position + 1) == 100) {
                // Same rule applied to the next item: a bottom connector is drawn only when
                // position + 1 has this row's type or type 100.
                leftLine.setDrawBottomLine(true);
            } else {
                leftLine.setDrawBottomLine(false);
            }

            // A null or unparsable date is only logged here, and the row binds as a past event.
            long noticeDateTime = 0L;
            try {
                noticeDateTime = DateUtils.DATE_FORMAT.parse(noticeDate).getTime();
            } catch (Exception e) {
                LogUtil.e("NoticeEventReminderAdapter", "bindData", e);
            }

            // inner circle
            if (TextUtils.equals(noticeDate, DateUtils.format4(DateUtils.DATE_FORMAT)) || noticeDateTime >= System.currentTimeMillis()) {
                // default cycle
                leftLine.setInnerCycleColor(defaultCycleColor);
            } else {
                // The past colour is used only when the date string differs from today's formatted
                // date and parses to a time before now. A string equal to today's text counts as
                // current even when its parsed time is already earlier than now.
                leftLine.setInnerCycleColor(pastCycleColor);
            }

            // title
            tvTitle.setText(bean.getSpecificEventType());

            // A non-empty url turns the title into a link: link colour plus a click that sends a
            // pageType-specific tracking event and opens the url. Otherwise the plain colour is
            // set and the listener is removed, so a recycled view never keeps an old row's link.
            final String url = bean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                tvTitle.setTextColor(titleLinkColor);
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent(pageType == 1 ? "gonggao.dsjy.tz" : "gonggao.dsjy.xq.tz", v).send();
                        ActivityLauncher.openUrl(v.getContext(), url);
                    }
                });
            } else {
                tvTitle.setTextColor(plainTextColor);
                tvTitle.setOnClickListener(null);
            }

            // level1
            final String level1Content = bean.getLevel1Content();

            // openSimilarStatus 2 means the similar list replaces the first-level text and the
            // close icon is shown. Any other value shows the text with the open icon.
            if (bean.getOpenSimilarStatus() == 2) {
                tvContent.setVisibility(View.GONE);
                similarRecycler.setVisibility(View.VISIBLE);
                ivSimilarMore.setImageResource(similarCloseIconId);
            } else {
                similarRecycler.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                ivSimilarMore.setImageResource(similarOpenIconId);
            }

            tvContent.setText(level1Content);

            // Reset before the level2 check, so a row without second-level lines never keeps a
            // recycled row's expanded text or toggle listener.
            tvContent2.setVisibility(View.GONE);
            tvContent.setOnClickListener(null);

            // level2
            List<String> level2List = bean.getLevel2ContentList();

            if (!CollectionUtils.isEmpty(level2List)) {
                // Joins the second-level lines with newlines and no trailing newline, so lines a,
                // b and c become a, newline, b, newline, c.
                contentBuilder.setLength(0);
                int itemCount = level2List.size();
                for (int i = 0; i < itemCount; i++) {
                    contentBuilder.append(level2List.get(i));
                    if (i != itemCount - 1)
                        contentBuilder.append("\n");
                }

                tvContent2.setText(contentBuilder);

                ImageSpan iconSpan;

                // icon
                if (bean.getOpenContentStatus() == 1) {
                    // openContentStatus 1 means expanded: close icon and visible second-level
                    // text. Any other value, including the -1 the click writes, means collapsed.
                    iconSpan = createIconSpan(closeIconId);
                    tvContent2.setVisibility(View.VISIBLE);
                } else {
                    iconSpan = createIconSpan(openIconId);
                    tvContent2.setVisibility(View.GONE);
                }

                contentBuilder.setLength(0);
                // The two placeholder characters are covered by the icon span. For a first-level
                // text of 3 characters the buffer is 5 long and the span covers indexes 3 to 5, so
                // the icon sits right after the text.
                contentBuilder.append(level1Content).append("--"); // 图标占位

                int length = contentBuilder.length();

                SpannableStringBuilder builder = new SpannableStringBuilder(contentBuilder);

                builder.setSpan(iconSpan, length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvContent.setText(builder);

                // Flips openContentStatus between 1 and -1 on the bean, swaps the icon and the
                // second-level visibility, and rebuilds the first-level text with the new icon the
                // same way as the bind above.
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent(pageType == 1 ? "gonggao.dsjy.ejwz" : "gonggao.dsjy.xq.ejwz", v).send();
                        ImageSpan span;
                        if (bean.getOpenContentStatus() == 1) {
                            // close
                            span = createIconSpan(openIconId);
                            bean.setOpenContentStatus(-1);
                            tvContent2.setVisibility(View.GONE);
                        } else {
                            // open
                            span = createIconSpan(closeIconId);
                            bean.setOpenContentStatus(1);
                            tvContent2.setVisibility(View.VISIBLE);
                        }
                        contentBuilder.setLength(0);
                        contentBuilder.append(level1Content).append("--"); // 图标占位

                        int length = contentBuilder.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(contentBuilder);
                        builder.setSpan(span, length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvContent.setText(builder);
                    }
                });
            }

            // similar
            if (list.size() == 1) {
                // A single-element list has no similar events, so the toggle row is hidden.
                llSimilarEvent.setVisibility(View.GONE);
            } else {
                llSimilarEvent.setVisibility(View.VISIBLE);
                // Flips openSimilarStatus between 2 and -1 on the first bean and swaps which of
                // the first-level text and the similar list is visible, together with the toggle
                // icon.
                llSimilarEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent(pageType == 1 ? "gonggao.dsjy.tlsj" : "gonggao.dsjy.xq.tlsj", v).send();
                        if (bean.getOpenSimilarStatus() == 2) {
                            // make it reverse
                            bean.setOpenSimilarStatus(-1);
                            tvContent.setVisibility(View.VISIBLE);

                            similarRecycler.setVisibility(View.GONE);

                            ivSimilarMore.setImageResource(similarOpenIconId);
                        } else {
                            bean.setOpenSimilarStatus(2);
                            tvContent.setVisibility(View.GONE);

                            similarRecycler.setVisibility(View.VISIBLE);

                            ivSimilarMore.setImageResource(similarCloseIconId);
                        }
                        holder.itemView.invalidate();
                    }
                });

                // Every bind attaches a fresh vertical layout manager and a SimilarEventAdapter
                // over the whole list, first element included. Nested scrolling is turned off so
                // the inner list does not take part in nested scrolling with its parent.
                similarRecycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayout.VERTICAL, false));
                similarRecycler.setNestedScrollingEnabled(false);
                similarRecycler.setAdapter(new SimilarEventAdapter(list));
            }

        } catch (Exception e) {
            LogUtil.e("NoticeEventReminderAdapter", "bindData", e);
        }
    }

    /**
     * ImageSpan sizes itself from the drawable's bounds, so the skin drawable is given an 18dp
     * square before it is wrapped.
     */
    private ImageSpan createIconSpan(int iconId) {
        Drawable icon = SkinManager.getSkinTheme().getDrawable(iconId);
        icon.setBounds(0, 0, ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(18.0F));
        return new ImageSpan(icon);
    }

}
