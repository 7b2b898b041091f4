/*
 * Renders a 24-hour news-flash feed as a vertical timeline: a time, a marker and line on the left,
 * a coloured title or digest, up to two stock chips, and comment and share buttons. Title colours
 * depend on the item's title style and on read state, and the read state is shared with
 * openNewsItem through NewsReadStatus. A full bind rebuilds everything. A partial update with the
 * placeholder payload rebinds only the stock chips. Tapping the title or comment opens a detail
 * page, a chip opens the stock page, and share hands off to ShareClickListener, which builds a
 * poster and opens the share panel.
 */
package com.elveza.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.ui.StockItemImpSummaryLeftLine;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NewsFlashItemAdapter extends SkinAwareItemAdapter<NewsListItemBean> {

    /**
     * Measured once when the adapter is created. Because the field is final, later screen-size
     * changes are not picked up.
     */
    private final int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
    private final float horizontalPadding = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_item_left_right_padding) * 2;
    private final float titleLineSpacing = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_item_title_lineSpacingExtra);
    /**
     * Width available to the title. With a 1080 px screen, a 16 px side padding (32 px in total)
     * and 16 dp equal to 48 px, this gives 1080 - 32 - 48 = 1000 px.
     */
    private final int textWidth = (int) (screenWidth - horizontalPadding - ScreenUtils.dpToPx(16));
    /**
     * Payload marker that onUpdateItemView compares against. A partial refresh that passes this
     * exact value rebinds only the stock chips.
     */
    private final String placeholder = "";
    /**
     * Sized to 16 dp in the constructor. It is the paint used to build the title StaticLayouts in
     * bindItem.
     */
    private final TextPaint textPaint;

    /**
     * Vertical position of the timeline circle, pushed into each left-line view on bind.
     */
    private float circleY = ScreenUtils.dpToPx(14);

    private int highlightTextColor;
    private int normalTextColor;
    private int warningTextColor;

    /**
     * The rise, fall and neutral colours come from ContextCompat in the constructor and are not
     * reread by reloadColors.
     */
    private int riseTextColor;
    private int riseBackgroundColor;
    private int fallTextColor;
    private int fallBackgroundColor;
    private int neutralBackgroundColor;

    private int secondaryTextColor;
    private int tertiaryTextColor;

    private int lineColor;

    /**
     * Suffix for the click-tracking key in trackItemClick, and the module name passed to
     * NewsTracker in reportItemShown.
     */
    private String sourceName;

    /**
     * Skin-dependent colours are read here and read again in reloadColors when the skin changes.
     */
    public NewsFlashItemAdapter(String sourceName) {
        super();
        this.highlightTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_19_3);
        this.normalTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        this.riseTextColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_00a000);
        this.riseBackgroundColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_0d00a000);
        this.warningTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.color_ea5504);
        this.fallTextColor = ContextCompat.getColor(AppContextHolder.getContext(),
                R.color.color_f22323);
        this.fallBackgroundColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_0df22323);
        this.neutralBackgroundColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_0d9f9f9f);
        this.secondaryTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        this.tertiaryTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_16);
        this.lineColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_10);

        this.sourceName = sourceName;

        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dpToPx(16));
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_7x24_news;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, NewsListItemBean item, int position) {
        bindItem(holder, item, position);
    }

    /**
     * Any other payload leaves the row as it is. No full rebind happens from this path.
     */
    @Override
    public void onUpdateItemView(CachedViewHolder holder, int position, Object data) {
        // 占位payload时只刷新个股信息
        if (placeholder.equals(data))
            bindSecurityList(holder, position);
    }

    // 绑定个股信息
    private void bindSecurityList(CachedViewHolder holder, int position) {
        // The bottom bar's top margin is set here so the spacing fits whether or not stock chips
        // are shown.
        LinearLayout layoutBottom = holder.findViewCached(R.id.layout_bottom);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutBottom.getLayoutParams();

        LinearLayout layoutSecurityList = holder.findViewCached(R.id.layout_security);
        TextView tvSecurity1 = holder.findViewCached(R.id.tv_security_first);
        TextView tvSecurity2 = holder.findViewCached(R.id.tv_security_second);

        // Reads the item from dataList by position, so the position must index the current data
        // list.
        List<NewsListItemBean.SecurityListBean> securityList = dataList.get(position).getSecurityList();
        // Everything is hidden and cleared before binding so a reused holder does not show the
        // previous row's chips.
        layoutSecurityList.setVisibility(View.GONE);
        tvSecurity1.setVisibility(View.GONE);
        tvSecurity2.setVisibility(View.GONE);
        tvSecurity1.setText("");
        tvSecurity2.setText("");

        if (!NewsUtils.isListEmpty(securityList)) {
            layoutSecurityList.setVisibility(View.VISIBLE);
            layoutParams.topMargin = ScreenUtils.dpToPx(8);

            NewsListItemBean.SecurityListBean securityListBean;
            int size = securityList.size();
            // Only the first two securities get a view. Entries from index 2 onward are looped
            // over but ignored.
            for (int i = 0; i < size; i++) {
                securityListBean = securityList.get(i);
                if (i == 0) {
                    bindSecurityView(securityListBean, tvSecurity1);
                } else if (i == 1) {
                    bindSecurityView(securityListBean, tvSecurity2);
                }
            }
        } else {
            // With no securities the chip row stays hidden and the bottom bar gets 10 dp instead
            // of 8 dp.
            layoutParams.topMargin = ScreenUtils.dpToPx(10);
        }

        layoutBottom.setLayoutParams(layoutParams);
    }

    // 绑定个股view信息
    private void bindSecurityView(final NewsListItemBean.SecurityListBean security, TextView textView) {
        // A chip with no security, or with a blank code or name, is hidden. The chip row itself
        // stays visible if the list was non-empty.
        if (security == null || StringUtil.isBlank(security.getSecurityCode()) || StringUtil.isBlank(security.getSecurityName())) {
            textView.setVisibility(View.GONE);
            return;
        }

        StringBuilder stockInfo = new StringBuilder();
        String updown = "";
        String percent = formatChangePercent(security.getParentChg());
        int textColor;
        int backgroundColor;
        Drawable drawable = null;
        // A last price of zero is treated as having no quote: the percent becomes a single space,
        // neutral colours are used and no arrow is shown.
        if (security.getLastPrice() == 0) {
            updown = "";
            percent = " ";
            textColor = normalTextColor;
            backgroundColor = neutralBackgroundColor;
        } else {
            double changePercent = security.getParentChg();
            // A positive change uses the fields named fall and the zsj drawable. A negative change
            // uses the fields named rise and the dsj drawable. Exactly zero gets neutral colours
            // and no drawable.
            if (changePercent > 0) {
                drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.news_7x24_zsj);
                textColor = fallTextColor;
                backgroundColor = fallBackgroundColor;
            } else if (changePercent < 0) {
                updown = "";
                drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.news_7x24_dsj);
                textColor = riseTextColor;
                backgroundColor = riseBackgroundColor;
            } else {
                textColor = normalTextColor;
                backgroundColor = neutralBackgroundColor;
            }
        }

        // Chip text is the name, two spaces, then the percent from formatChangePercent (or the
        // single space when there is no quote).
        stockInfo.append(security.getSecurityName())
                .append("  ").append(percent).append(updown);

        textView.setText(stockInfo);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's existing bounds, so a 6 dp square is set
            // first. The null branch removes an arrow left from a previous bind.
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(6));
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStockPage(view, security);
            }
        });
    }

    // 格式化涨跌幅
    private static String formatChangePercent(double value) {
        // Zero uses DataFormatter's zero display with 2 decimals. Any other value is formatted
        // with 2 decimals. Both get a trailing percent sign.
        String changePercent = value == 0 ? DataFormatter.getDisplayZeroValue(2) : DataFormatter.format(value, 2);
        return changePercent + "%";
    }

    // 个股跳转
    private void openStockPage(View view, NewsListItemBean.SecurityListBean bean) {
        Tracking.newEvent("", null).send();
        int marketId;
        try {
            // A null market becomes an empty string, which fails to parse and falls into the
            // catch.
            marketId = Integer.parseInt(bean.getMarket() == null ? "" : bean.getMarket().trim());
        } catch (NumberFormatException e) {
            marketId = -1; // unknown market: use the code as given
        }
        String code = StockMarketUtil.buildCodeWithMarket(marketId, bean.getSecurityCode());
        // The market-qualified code is looked up in the local stock database. When nothing
        // matches, a toast is shown and no page opens.
        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(code);
        if (stock == null) {
            EMToast.show(R.string.unable_check_stock);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(view.getContext(), "com.elveza.android.activity.StockActivity");
        // The cast picks the Serializable overload of putExtra for the Stock object.
        intent.putExtra("stock", (Serializable) stock);
        intent.putExtra("fromGuba", true);
        view.getContext().startActivity(intent);
    }

    public void bindItem(final CachedViewHolder holder, final NewsListItemBean item, final int position) {
        final StockItemImpSummaryLeftLine vLeftLine = holder.findViewCached(R.id.v_left_line);
        vLeftLine.setLineColor(this.lineColor);
        vLeftLine.setInnerCycleColor(this.lineColor);
        vLeftLine.setCircleY(circleY);
        TextView tvTime = holder.findViewCached(R.id.tv_time);
        tvTime.setText(DateUtils.format2(item.getUpdateTime(), DateUtils.HOUR_MINUTE_FORMAT));

        // The top line is drawn only when the previous item has the same date string. The first
        // item, and the first item of each new day, start without a top line, so the timeline
        // breaks between days.
        if (position == 0) {
            vLeftLine.setDrawTopLine(false);
        } else if (DateUtils.format2(dataList.get(position - 1).getUpdateTime(), DateUtils.DATE_FORMAT)
                .equals(DateUtils.format2(item.getUpdateTime(), DateUtils.DATE_FORMAT))) {
            vLeftLine.setDrawTopLine(true);
        } else {
            vLeftLine.setDrawTopLine(false);
        }

        final TextView certainTv = holder.findViewCached(R.id.tv_title);
        // The digest is preferred, and the title is used only when the digest is blank.
        final CharSequence textRaw = StringUtil.isBlank(item.getDigest()) ? item.getTitle() : item.getDigest();
        SpannableStringBuilder spannableStringBuilder;
        StaticLayout staticLayoutThree = new StaticLayout(textRaw, textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, titleLineSpacing, false);
        StaticLayout staticLayoutFour = new StaticLayout(textRaw + "", textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, titleLineSpacing, false);
        if (staticLayoutFour.getLineCount() != staticLayoutThree.getLineCount()) {
            spannableStringBuilder = new SpannableStringBuilder(textRaw + "");
        } else {
            spannableStringBuilder = new SpannableStringBuilder(textRaw + "");
        }

        final NewsListItemBean news = item;
        // Spans are applied to the builder before setText, so the coloured text is what the view
        // receives. The TextView colour and marker colour are set in the same call.
        this.applyTitleColors(news, spannableStringBuilder, certainTv, vLeftLine);

        certainTv.setText(spannableStringBuilder);
        certainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps for 500 ms so one tap opens one page.
                ViewClickUtil.disableClickTemporarily(v, 500);
                openNewsItem(v, news, position, 0);
            }
        });
        // A full bind also rebuilds the stock chips, the same way the placeholder-payload path
        // does.
        bindSecurityList(holder, position);
        TextView commentTv = holder.findViewCached(R.id.tv_comment);
        // If reading or formatting the count throws, the plain comment label is shown instead.
        try {
            int commentCount = item.getCommentCount();
            commentTv.setText(commentCount > 0 ? NewsUtils.formatWanCount(commentCount) :
                    AppContextHolder.getContext().getString(R.string.comment));
        } catch (Exception e) {
            commentTv.setText(AppContextHolder.getContext().getString(R.string.comment));
        }

        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500); //重复点击
                Tracking.newEvent("", null).send();
                // The count is read again at tap time. With comments, the detail page opens with
                // newPage 1. Without comments, the reply dialog opens.
                if (item.getCommentCount() > 0) {
                    openNewsItem(v, news, position, 1);
                } else {
                    openReplyDialog(holder.getItemView().getContext(), item.getCode());
                }
            }
        });

        TextView shareTv = holder.findViewCached(R.id.tv_share);
        try {
            int shareCount = item.getShareCount();
            shareTv.setText(shareCount > 0 ? NewsUtils.formatWanCount(shareCount) :
                    AppContextHolder.getContext().getString(R.string.share));
        } catch (Exception e) {
            shareTv.setText(StringResUtil.getString3(R.string.share));
        }
        // The listener keeps the adapter, item, position, holder and share view. The bitmap and
        // share callbacks later read these from it.
        shareTv.setOnClickListener(new ShareClickListener(this, item, position, holder, shareTv));
    }

    /**
     * newPage is forwarded to openNewsDetailFull: the title tap passes 0 and the comment tap
     * passes 1. Any exception inside is printed and ends the method, so later steps such as
     * tracking are skipped.
     */
    private void openNewsItem(View view, NewsListItemBean newsListItem, int position, int newPage) {
        try {
            String infoCode = newsListItem.getCode();
            if (!NewsReadStatus.isNewsRead(infoCode)) {
                // The request is sent only on the first open of a code. Marking it read stops
                // repeat requests and makes isReadArticle return true on the next bind.
                GubaApiImpl.getInstance().requestByStringPairWithEmptyCallback(infoCode, String.valueOf(1));
                NewsReadStatus.markNewsRead(infoCode);
            }
            // Info types 3 and 4, compared as strings, open the report detail with the first
            // security's market and code. Without a usable first security, both are passed as
            // empty strings.
            if ("3".equals(String.valueOf(newsListItem.getInfoType())) || "4".equals(String.valueOf(newsListItem.getInfoType()))) {
                List<NewsListItemBean.SecurityListBean> securityListBeanList = newsListItem.getSecurityList();
                String market;
                String securityCode;
                if (!CollectionUtils.isEmpty(securityListBeanList) && securityListBeanList.get(0) != null) {
                    NewsListItemBean.SecurityListBean stock = securityListBeanList.get(0);
                    market = String.valueOf(stock.getMarket());
                    securityCode = stock.getSecurityCode();
                } else {
                    market = "";
                    securityCode = "";
                }
                NewsNavigator.openReportDetail(view, infoCode, false, false, market, securityCode);
            } else {
                NewsNavigator.openNewsDetailFull(view.getContext(), view, infoCode, String.valueOf(newsListItem.getInfoType()), false, newPage, newsListItem.getArticleTagMarket());
            }
            // Tracking runs after navigation, so it is skipped if navigation throws.
            reportItemShown(view, infoCode, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tracking key from sourceName. For example, "home" gives "zx.list.itemclick.home",
     * and an empty source leaves the bare prefix. It is package-visible so ShareClickListener can
     * call it.
     */
    final void trackItemClick(View view, String code, int position) {
        String key = !TextUtils.isEmpty(sourceName)
                ? "zx.list.itemclick." + sourceName
                : "zx.list.itemclick.";

        HashMap<String, Object> otherMap = new HashMap<>();
        otherMap.put("LocModuleKey", key);
        otherMap.put("infoCode", code);
        otherMap.put("Location", position);
        Tracking.trackViewSimple(view, "", otherMap, "click", false);
    }

    /**
     * Colours the title and the timeline marker. Styles 2 and 3 use the warning colour, or the
     * highlight colour once read. Other styles use the line colour for the marker and normal or
     * secondary text colours.
     */
    private void applyTitleColors(final NewsListItemBean newsItem, final SpannableStringBuilder ssBuilder, final TextView valueTv, final StockItemImpSummaryLeftLine vLeftLine) {
        String code = newsItem.getCode();
        int length = ssBuilder.length();
        // All text except the last eight characters gets the state colour, and those eight get
        // skin colour 17. For example, a length of 50 colours 0 to 42 by state and 42 to 50 with
        // colour 17.
        int endIndex = length - 8;
        if (3 == newsItem.getTitleStyle() || 2 == newsItem.getTitleStyle()) {
            vLeftLine.setInnerCycleColor(this.warningTextColor);
            if (isReadArticle(code)) {
                valueTv.setTextColor(highlightTextColor);
                vLeftLine.setInnerCycleColor(highlightTextColor);
                ssBuilder.setSpan(new ForegroundColorSpan(highlightTextColor), 0, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                valueTv.setTextColor(warningTextColor);
                vLeftLine.setInnerCycleColor(warningTextColor);
                ssBuilder.setSpan(new ForegroundColorSpan(warningTextColor), 0, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            vLeftLine.setInnerCycleColor(this.lineColor);
            if (isReadArticle(code)) {
                valueTv.setTextColor(normalTextColor);
                ssBuilder.setSpan(new ForegroundColorSpan(normalTextColor), 0, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                // For unread normal items, the view colour is tertiary but the span uses
                // secondary. The span wins for the characters it covers.
                valueTv.setTextColor(tertiaryTextColor);
                ssBuilder.setSpan(new ForegroundColorSpan(secondaryTextColor), 0, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        ssBuilder.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_17)), endIndex, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Refreshes only the skin-managed colours. Rows show the new colours on their next bind.
     */
    @Override
    public void reloadColors() {
        super.reloadColors();
        this.highlightTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_19_3);
        this.normalTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        this.warningTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.color_ea5504);
        this.secondaryTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        this.tertiaryTextColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_16);
        this.lineColor = skin.lib.SkinManager.getInstance().getColor(R.color.em_skin_color_10);
    }

    /**
     * Opens the reply dialog by activity class name, passing the item code and a type of 1.
     * Failures such as a missing activity are printed and ignored.
     */
    private void openReplyDialog(Context context, String code) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_id", code);
            intent.putExtra("intent_t_type", 1);
            intent.putExtra("intent_is_refer_visible", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backed by the shared NewsReadStatus, so an item marked in openNewsItem counts as read on its
     * next bind.
     */
    @Override
    protected boolean isReadArticle(String newsCode) {
        return NewsReadStatus.isNewsRead(newsCode);
    }

    /**
     * Forwards to NewsTracker.trackItemClick with this adapter's sourceName. It is called from
     * openNewsItem after navigation.
     */
    public void reportItemShown(View view, String code, int position) {
        NewsTracker.trackItemClick(view, this.sourceName, code, position);

    }
}
