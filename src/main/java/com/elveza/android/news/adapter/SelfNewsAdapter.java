/*
 * Binds watchlist news rows (TabSelfListItem), showing the title, friendly time, a source and
 * comment summary, and a chip for the linked security. Skin colours are read at construction and
 * refreshed by reloadColors, while the three price-direction colours are fixed resources.
 * bindItemView does the full bind. onUpdateItemView with the payload "self" rebinds only the chip,
 * reading the item from dataList at that position. Clicking a row opens a page chosen by infoType
 * and sends a tracking event whose key comes from the tabType given to the constructor.
 */
package com.elveza.android.news.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.HashMap;

import skin.lib.SkinManager;

/**
 * 自选adapter
 */
public class SelfNewsAdapter extends SkinAwareItemAdapter {

    /**
     * Applied when the change rate is negative; risingColor is used for a positive rate and
     * flatColor for zero.
     */
    private int upColor; // 下跌颜色
    private int risingColor;
    private int flatColor; // 持平颜色
    private int backgroundColor;
    private int nameColor;

    /**
     * One builder shared by every row; bindItemView clears it before each use.
     */
    private StringBuilder summaryBuilder;

    /**
     * Selects one of four tracking keys; values outside 0–3 give an empty key.
     */
    private int tabType;

    public SelfNewsAdapter(int tabType) {
        this.tabType = tabType;
        summaryBuilder = new StringBuilder();
        backgroundColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_7);
        nameColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16);
        upColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_00a000);
        risingColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_f22323);
        flatColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_666666);
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        bindItemView(holder, (TabSelfListItem) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_self_news;
    }

    public void bindItemView(final CachedViewHolder holder, final TabSelfListItem item, final int position) {
        TextView title = holder.findViewCached(R.id.listitem_title);
        TextView timeText = holder.findViewCached(R.id.listitem_time);
        TextView content = holder.findViewCached(R.id.listitem_content_left);

        timeText.setText(DateUtils.friendlyTime(item.getUpdateTime()));

        title.setText(item.getTitle());

        // infoTypes 16 and 2 replace the source text with a fixed label and use infoCode as the
        // item code. Every other type keeps the source and uses code.
        final int infoType = item.getInfoType();
        String contentLeftStr;
        final String itemCode;
        if (item.getSource() == null){
            contentLeftStr = "";
        } else {
            contentLeftStr = item.getSource();
        }
        switch (infoType) {
            case 16:
                contentLeftStr = StringResUtil.getString3(R.string.report);
                itemCode = item.getInfoCode();
                break;
            case 2:
                contentLeftStr = StringResUtil.getString3(R.string.notice);
                itemCode = item.getInfoCode();
                break;
            default:
                itemCode = item.getCode();
                break;
        }
        summaryBuilder.setLength(0);
        if (!TextUtils.isEmpty(contentLeftStr)){
            summaryBuilder.append(contentLeftStr);
        }
        int commentCount = item.getCommentCount();
        // The comment part is appended only for a positive count: a source of "S" and 5 comments
        // give "S", the blank separator, "5" and the comment string.
        if (commentCount > 0) {
            summaryBuilder.append(StringResUtil.getString3(R.string.blank)).append(commentCount).append(StringResUtil.getString3(R.string.comment_1));
        }
        content.setText(summaryBuilder.toString());
        // Both branches set a colour, so a recycled row does not keep the previous read state.
        if (isReadArticle(itemCode)) {
            title.setTextColor(highlightColor);
        } else {
            title.setTextColor(normalColor);
        }
        bindSecurityInfo(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank item code makes the click do nothing, with no tracking. infoTypes other
                // than 1, 2 and 16 are tracked but open no page.
                if (StringUtil.isNotBlank(itemCode)) {
                    switch (infoType) {
                        case 1:
                            NewsNavigator.openNewsDetail(v.getContext(), v, itemCode, "1", false);
                            break;
                        case 2:
                            NewsNavigator.openNoticeDetailByCode(v, false, itemCode, String.valueOf(item.getMarket()), item.getSecurityCode());
                            break;
                        case 16:
                            NewsNavigator.openReportDetail(v, itemCode, false, false, String.valueOf(item.getMarket()), item.getSecurityCode());
                            break;
                        default:
                            break;
                    }
                    trackItemClick(v, itemCode, position);
                }
            }
        });
    }

    @NonNull
    private String getTrackingKey(){
        String trackingKey = "";
        switch (tabType){
            case 0:
                trackingKey = "zx.itemclick.004.004001";
                break;
            case 1:
                trackingKey = "zx.itemclick.004.004002";
                break;
            case 2:
                trackingKey = "zx.itemclick.004.004003";
                break;
            case 3:
                trackingKey = "zx.itemclick.004.004004";
                break;
        }
        return trackingKey;
    }

    @Override
    public void onUpdateItemView(CachedViewHolder holder, int position, Object payload) {
        // A partial update with the payload "self" refreshes only the security chip and leaves the
        // rest of the row as it is.
        if ("self".equals(payload)){
            bindSecurityInfo(holder, position);
        }
    }

    private void bindSecurityInfo(CachedViewHolder holder, int position){
        // The chip is hidden and cleared first, so rows without a security do not show a recycled
        // chip.
        TextView security_first = holder.findViewCached(R.id.tv_security_first);
        security_first.setVisibility(View.GONE);
        security_first.setText("");
        // Reads from dataList rather than taking the item as an argument, so position must index
        // the current data.
        final TabSelfListItem item = (TabSelfListItem) dataList.get(position);
        if (!StringUtil.isBlank(item.getSecurityCode()) && !StringUtil.isBlank(item.getSecurityName())) {
            security_first.setVisibility(View.VISIBLE);
            // The item's last price fills the tradeStatus parameter. A positive price shows the
            // coloured change rate; zero or less shows the name with the default icon.
            security_first.setText(buildStockTitle(item.getParentChg(), item.getSecurityName(), item.getLastPrice()));
            security_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables clicks on the chip for 500 ms so a quick double tap cannot open the
                    // stock page twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("stock.selfnews", v).send();
                    openStockPage(v, item);
                }
            });
        }
    }

    /**
     * A zero rate uses the formatter's display value for zero; any other rate is formatted to two
     * decimals. A "%" is then appended.
     */
    private static String formatChangeRate(double changeRate) {
        String rate = changeRate == 0.0 ? DataFormatter.getDisplayZeroValue(2) : DataFormatter.format(changeRate, 2);
        return rate + "%";
    }

    /**
     * 打开股票的详情页
     */
    private void openStockPage(View view, TabSelfListItem item) {
        // Sends a second event without a view, in addition to the "stock.selfnews" event sent by
        // the click listener.
        Tracking.newEvent("self.stock", (View) null).send();
        String stockCode = StockMarketUtil.joinCodeWithMarket(item.getMarket(), item.getSecurityCode());
        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(stockCode);
        // The market-qualified code is looked up in the local stock database; when nothing is
        // found, a toast is shown and no page opens.
        if (stock == null) {
            EMToast.show(R.string.unable_check_stock);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(view.getContext(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) stock);
        intent.putExtra("fromGuba", true);
        view.getContext().startActivity(intent);
    }

    /**
     * Builds one of two forms. A positive tradeStatus gives the name followed by the change rate.
     * Zero or less gives the name followed by a default stock icon.
     */
    private SpannableStringBuilder buildStockTitle(double changeRate, String stockName, int tradeStatus) {
        StringBuilder titleBuilder = new StringBuilder();

        int stockColor;
        String change;
        if (tradeStatus > 0) {
            stockColor = flatColor;
            change = formatChangeRate(changeRate);
            if (changeRate > 0) {
                change = "".concat(change);
                stockColor = risingColor;
            } else if (changeRate < 0) {
                stockColor = upColor;
            }
            // The title is the name, two spaces, then the change. For example, "AB" and "1.00%"
            // give "AB  1.00%": the name colour spans 0–3, taking in one space, and the direction
            // colour spans 4–9.
            titleBuilder.append(stockName);
            titleBuilder.append(" ");
            titleBuilder.append(" ");
            titleBuilder.append(change);

            String title = titleBuilder.toString();

            SpannableStringBuilder spanText = new SpannableStringBuilder(title);
            spanText.setSpan(new ForegroundColorSpan(nameColor),
                    titleBuilder.indexOf(stockName), titleBuilder.indexOf(stockName) + stockName.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(stockColor),
                    titleBuilder.indexOf(change), titleBuilder.indexOf(change) + change.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new BackgroundColorSpan(backgroundColor),
                    0, title.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spanText;
        } else {
            //未开盘股票状态
            String separatorStr = "   ";
            // The name is followed by three spaces, and the image span replaces the last one: "AB"
            // becomes length 5, with the icon on 4–5.
            SpannableStringBuilder titleBuilder2 = new SpannableStringBuilder(stockName + separatorStr);
            Drawable defaultStockImg = SkinManager.getSkinTheme().getDrawable(R.drawable.ic_news_stock_default);
            defaultStockImg.setBounds(0, 0, defaultStockImg.getIntrinsicWidth(), defaultStockImg.getIntrinsicHeight());
            titleBuilder2.setSpan(new com.elveza.android.gubainfo.text.span.ImageTextYCenterSpan(defaultStockImg),
                    titleBuilder2.length() - 1,titleBuilder2.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleBuilder2.setSpan(new ForegroundColorSpan(nameColor),
                    0, 0 + stockName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleBuilder2.setSpan(new BackgroundColorSpan(backgroundColor),
                    0, titleBuilder2.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return titleBuilder2;
        }
    }

    /**
     * Only the two skin-dependent colours are reloaded; the direction colours come from fixed
     * resources and stay as they are.
     */
    @Override
    public void reloadColors() {
        super.reloadColors();
        backgroundColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_7);
        nameColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16);
    }

    /**
     * Location is sent as a 1-based string, so position 2 is sent as "3".
     */
    public void trackItemClick(View view, String code, int position){
        String trackingKey = getTrackingKey();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Location", String.valueOf(position+1));
        map.put("infoCode", code);
        NewsTracker.trackClickWithParams(view, trackingKey, map);
    }

}
