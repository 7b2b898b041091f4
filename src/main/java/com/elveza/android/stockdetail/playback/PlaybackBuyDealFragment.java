/*
 * Shows a replayed quote's two-sided price levels and its tick-by-tick trades, with two swappable
 * panels: a scrolling price-level list, and a chart that shows the two levels around the split
 * above a trade list. onReset must run before updateTickCache, because it sets stock, rowCount and
 * both layers; onReset also schedules a one-time height fit after layout. setPriceInfo supplies
 * the precision, unit and previous close that every formatter call reads. updateTickCache builds
 * the rows on the calling thread and then posts the adapter update and both redraws to the UI
 * thread. BuySellLayer reads its two top lines back from the adapter's rows, and both layers draw
 * their trade rows through the shared drawDealDetailOnRect.
 */
package com.elveza.android.stockdetail.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2HKBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.playback.cache.TickCache;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 回放行情买卖盘和成交明细界面
 */
public class PlaybackBuyDealFragment extends ChartFragment {
    private Stock stock;
    /**
     * Levels per side; buildRows pads each side with dash rows up to this count, and the first
     * list scroll targets this index.
     */
    private int rowCount;//买卖报价数量
    /**
     * Passed with volumeDigits to every formatOuterPrice call, so rows built before setPriceInfo
     * use the default 0.
     */
    private int priceDigits;// 最新价精度
    private int volumeDigits;// 成交量单位
    /**
     * Compared with each price by DataFormatter.getColor to pick that row's price colour.
     */
    private long preClose;// 昨收盘价
    private View rootView;
    private View buySellGroup;
    private RecyclerView buySellList;
    private ChartView dealDetailChart;
    private ChartView secondChart;
    private AppCompatTextView adView;
    private DealDetailLayer dealDetailLayer;
    private BuySellLayer buySellLayer;
    private BuySellAdapter adapter;
    /**
     * Written by refreshSpreadAd and read by adjustChartHeight only in the no-permission branch,
     * where a visible ad takes 22dp from the chart.
     */
    private boolean adShown;//普通版广告是否已经显示
    /**
     * Kept as a field so updateTickCache and adjustChartHeight can switch scrolling and set the
     * first scroll position.
     */
    private MyLinearLayoutManager layoutManager;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playback_buysell_dealdetail, container, false);
        buySellGroup = rootView.findViewById(R.id.playback_buy_sell_group);
        buySellList = rootView.findViewById(R.id.playback_buy_sell_list);
        dealDetailChart = rootView.findViewById(R.id.playback_deal_detail_chart);
        secondChart = rootView.findViewById(R.id.playback_second_chart);
        adView = rootView.findViewById(R.id.tv_ad);
        // buySellGroup点击事件
        buySellGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBuySellView();
            }
        });
        // secondChart点击事件
        secondChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBuySellView();
            }
        });
        // 简单地点击监听器
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        // 列表单击时切换显示
        buySellList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap is consumed and swaps the panels; returning false for anything else lets
                // RecyclerView keep handling the touch sequence.
                if (gestureDetector.onTouchEvent(event)) {
                    toggleBuySellView();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Created here but attached to the list only when the first data arrives in
        // updateTickCache.
        adapter = new BuySellAdapter(getContext());
        // The custom manager allows vertical scrolling to be switched off without permission.
        buySellList.setLayoutManager(layoutManager = new MyLinearLayoutManager(getContext()));
        return rootView;
    }

    /**
     * Swaps which of the two panels is visible; INVISIBLE rather than GONE keeps both in the
     * layout, so neither panel resizes when toggled.
     */
    private void toggleBuySellView() {
        if (secondChart.getVisibility() == View.VISIBLE) {
            secondChart.setVisibility(View.INVISIBLE);
            buySellGroup.setVisibility(View.VISIBLE);
        } else {
            secondChart.setVisibility(View.VISIBLE);
            buySellGroup.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onReset() {
        stock = getStock();
        // With the permission, a prefix test on the market-qualified code picks 20 or 10 levels;
        // without a stock or permission each side gets 5.
        if (stock != null && PermissionManager.hasHsPermission()) {
            String stockCodeWithMarket = stock.getStockCodeWithMarket();
            if (stockCodeWithMarket.startsWith("")) {
                rowCount = 20;
            } else {
                rowCount = 10;
            }
        } else {
            rowCount = 5;
        }

        // The root's measured height is only known after layout, so the chart height is fitted in
        // this callback.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView == null)
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so each reset fits the height
                    // once; the older method name is the only one available before API 16.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int rootHeight = rootView.getMeasuredHeight();
                adjustChartHeight(rootHeight);
                Logger3.debug("PlaybackBuyDealFragment", "rootHeight:" + rootHeight);
            }
        });
        // Fresh layers on every reset drop any earlier deals; they must exist before
        // updateTickCache's posted runnable touches them.
        dealDetailLayer = new DealDetailLayer();
        buySellLayer = new BuySellLayer();
    }

    //调整成交明细、买卖盘界面的图表高度
    private void adjustChartHeight(int rootHeight) {
        int minHeight = ScreenUtils.dpToPx(70f);
        int startHeight = minHeight + L2HKBuyDealFragment.BASE_HEIGHT;
        ViewGroup.LayoutParams lp = dealDetailChart.getLayoutParams();
        if (PermissionManager.hasHsPermission()) {
            // Scrolling is turned back on only here; updateTickCache turns it off when the
            // permission is missing.
            layoutManager.setScrollEnabled(true);
            if (rootHeight > startHeight) {
                lp.height = rootHeight - L2HKBuyDealFragment.BASE_HEIGHT;
            } else {
                lp.height = minHeight;
            }
        } else {
            lp.height = rootHeight - ScreenUtils.dpToPx(172f) - (adShown ? ScreenUtils.dpToPx(22f) : 0);
        }
        dealDetailChart.setLayoutParams(lp);

    }

    @Override
    protected void onActivate() {
        // Redraws with whatever deals the layers hold, which may be null, then updates the ad and
        // adShown.
        dealDetailChart.drawLayer(dealDetailLayer);
        secondChart.drawLayer(buySellLayer);
        refreshSpreadAd();
    }

    /**
     * 设置行情数据相关参数
     *
     * @param priceDigits  最新价精度
     * @param volumeDigits 成交量单位
     * @param preClose     昨收盘价
     */
    public void setPriceInfo(int priceDigits, int volumeDigits, long preClose) {
        // Call before updateTickCache, because buildRows and the layers format every price and
        // volume with these values.
        this.priceDigits = priceDigits;
        this.volumeDigits = volumeDigits;
        this.preClose = preClose;
    }

    /**
     * 传入数据源
     *
     * @param tickCache 回放数据
     */
    public void updateTickCache(final TickCache tickCache) {
        // The copy constructor gives row building its own sorted snapshot of the cache's maps. The
        // first copy feeds the upper side and the second feeds the lower side.
        final ConcurrentSkipListMap<Long, Long> buyMap = new ConcurrentSkipListMap<>(tickCache.priceMap);
        final ConcurrentSkipListMap<Long, Long> sellMap = new ConcurrentSkipListMap<>(tickCache.volumeMap);

        // No rows are built and the views are left alone until onReset has found a stock.
        if (stock == null)
            return;
        // Rows are formatted on the calling thread; only the adapter and views are touched inside
        // the posted runnable.
        final ArrayList<BuySellAdapter.BuySellItem> items = buildRows(buyMap, sellMap, rowCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items, rowCount);
                // The first delivery attaches the adapter and decides scrolling; later deliveries
                // only notify a change.
                if (buySellList.getAdapter() == null) {
                    buySellList.setAdapter(adapter);
                    if (!PermissionManager.hasHsPermission()) {

                        layoutManager.setScrollEnabled(false);
                    } else {
                        // 滚动到买卖盘分界处，使其位于列表中间
                        layoutManager.scrollToPositionWithOffset(rowCount, buySellList.getHeight() / 2);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Both layers share the same history deque and each draws from its own clone.
                dealDetailLayer.setDeals(tickCache.history);
                dealDetailChart.drawLayer(dealDetailLayer);

                buySellLayer.setDeals(tickCache.history);
                secondChart.drawLayer(buySellLayer);
            }
        });
    }

    /**
     * Builds the rows in this order: padding dashes, the first map in descending key order, the
     * second map in descending order, then padding. Example: rows 5, three upper keys and four
     * lower keys give two dashes, three upper rows, four lower rows and one dash, 10 rows in all.
     * A side with more keys than rows gets no padding.
     */
    public ArrayList<BuySellAdapter.BuySellItem> buildRows(ConcurrentSkipListMap<Long, Long> buyMap,
                                                           ConcurrentSkipListMap<Long, Long> sellMap, int rows) {
        boolean isFund = false;
        Stock stock = getStock();
        if (stock != null && StockMarketUtil.isFund(stock.getStockCodeWithMarket(), stock.getStockType())) {
            isFund = true;
        }
        ArrayList<BuySellAdapter.BuySellItem> items = new ArrayList<>();
        // A descending view, so the highest price comes first in each side.
        Map<Long, Long> descMap = buyMap.descendingMap();
        // 填补不足档数的空行
        for (int i = 0; i < rows - descMap.size(); i++) {
            BuySellAdapter.BuySellItem item = new BuySellAdapter.BuySellItem();
            item.label = "";
            item.price = DataFormatter.SYMBOL_DASH;
            item.amount = DataFormatter.SYMBOL_DASH;
            // Padding rows get a fixed skin colour instead of the rise or fall colour.
            item.color = SkinColors.getSkinColor(R.color.em_skin_color_14);
            items.add(item);
        }

        // 价格为0且有挂单量的档位排在前面
        ArrayList<BuySellAdapter.BuySellItem> itemsZeroLevel = new ArrayList<>();
        ArrayList<BuySellAdapter.BuySellItem> itemsOtherLevel = new ArrayList<>();

        for (Map.Entry<Long, Long> entry : descMap.entrySet()) {
            BuySellAdapter.BuySellItem item = new BuySellAdapter.BuySellItem();
            item.label = "";

            Long key = entry.getKey();
            Long value = entry.getValue();
            item.price = DataFormatter.formatOuterPrice(key, priceDigits, volumeDigits);
            item.amount = DataFormatter.formatVolume2Hand(value, isFund, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
            item.color = BuyDealDrawUtil.toSkinColor(DataFormatter.getColor(key, preClose));
            // A zero price with positive volume would otherwise sort last in the descending upper
            // side; these rows are moved to the top, and each group keeps its descending order.
            if (key == 0 && value > 0) {
                itemsZeroLevel.add(item);
            } else {
                itemsOtherLevel.add(item);
            }
        }
        items.addAll(itemsZeroLevel);
        items.addAll(itemsOtherLevel);

        // descMap is reused, so the padding loop below counts the lower side's size, not the upper
        // side's.
        descMap = sellMap.descendingMap();
        for (Map.Entry<Long, Long> entry : descMap.entrySet()) {
            BuySellAdapter.BuySellItem item = new BuySellAdapter.BuySellItem();
            item.label = "";

            item.price = DataFormatter.formatOuterPrice(entry.getKey(), priceDigits, volumeDigits);
            item.amount = DataFormatter.formatVolume2Hand(entry.getValue(), isFund, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
            item.color = BuyDealDrawUtil.toSkinColor(DataFormatter.getColor(entry.getKey(), preClose));
            items.add(item);
        }
        // 填补不足档数的空行
        for (int i = 0; i < rows - descMap.size(); i++) {
            BuySellAdapter.BuySellItem item = new BuySellAdapter.BuySellItem();
            item.label = "";

            item.price = DataFormatter.SYMBOL_DASH;
            item.amount = DataFormatter.SYMBOL_DASH;
            item.color = SkinColors.getSkinColor(R.color.em_skin_color_14);
            items.add(item);
        }
        return items;
    }

    /**
     * 普通版分时获取广告
     */
    private void refreshSpreadAd() {
        try {
            if (stock == null || adView == null) {
                return;
            }
            String stockCode = stock.getStockCodeWithMarket();
            StockDataBaseHelper.StockRecord query = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
            if (query == null) {
                return;
            }
            int marketType = query.market;
            int stockType = query.type;
            final ADItem adItem = AdManager.findItem(AdManager.getPositions(ADRequest.make(new ADBeanStockActivity.Args(stockCode, marketType, stockType))), "askbidbelow");
            if (adItem == null || TextUtils.isEmpty(adItem.jumpurl) || PermissionManager.hasHsPermission()) {
                adView.setVisibility(View.GONE);
                adShown = false;
                return;
            }
            // Set here so a later adjustChartHeight reserves the banner's height.
            adView.setVisibility(View.VISIBLE);
            adShown = true;
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openUrl(getContext(), adItem.jumpurl);
                    // The click also clears a stored first-use flag if it is set.
                    if (StockTablePrefs.isL1BuyDealFirstUse())
                        StockTablePrefs.clearL1BuyDealFirstUse();
                }
            });
        } catch (Exception e) {
            Logger3.logException("getSpreadAD()-Playback", e.getMessage(), e);
        }
    }

    /**
     * 绘制逐笔成交
     *
     * @param canvas 画布
     * @param rect   绘制范围
     * @param paint  画笔
     * @param deals  逐笔数据
     * @param count  分段数
     */
    public void drawDealDetailOnRect(Canvas canvas, RectF rect, Paint paint, ArrayDeque<TickCache.Tick> deals, int count) {
        try {
            int padding = ScreenUtils.dpToPx(2f);
            int timeWidth = ScreenUtils.dpToPx(30f);
            int priceWidth = ScreenUtils.dpToPx(37f);
            int volumeWidth = ScreenUtils.dpToPx(37f);

            float height = rect.height();
            float width = rect.width();
            float segH = height / count;
            BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                    SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            // These metrics are read once and reused for every row's baseline, whatever the
            // per-column setupPaint calls change later.
            Paint.FontMetrics fm = paint.getFontMetrics();
            float fmHeight = (fm.bottom - fm.top);
            boolean isFund = false;
            Stock stock = getStock();
            if (stock != null && StockMarketUtil.isFund(stock.getStockCodeWithMarket(), stock.getStockType())) {
                isFund = true;
            }

            if (deals != null && deals.size() > 0) {
                // ArrayDeque has no index access, so the array lets a row read its neighbour.
                TickCache.Tick[] list = deals.toArray(new TickCache.Tick[0]);//先转换成数组
                // 只绘制最近的count条
                int startIndex = Math.max(0, deals.size() - count);
                for (int i = startIndex; i < deals.size(); i++) {
                    // The baseline centres the text's top-to-bottom box in the row: the row middle
                    // plus half the font height, minus the bottom metric.
                    float y = rect.top + (i - startIndex) * segH + segH / 2 + fmHeight / 2 - fm.bottom;
                    TickCache.Tick deal = list[i];
                    long timetamp = deal.timestamp;
                    long price = deal.price;
                    long vol = deal.volume;
                    int bsFlag = deal.side;
                    String time = BuyDealDrawUtil.formatTime(timetamp);
                    String priceStr = DataFormatter.formatOuterPrice(price, priceDigits, volumeDigits);
                    String volStr;
                    // A row with zero price and zero volume shows a dash for volume instead of a
                    // formatted zero.
                    if (price == 0 && vol == 0) {
                        volStr = DataFormatter.SYMBOL_DASH;
                    } else {
                        volStr = DataFormatter.formatVolume2Hand(vol, isFund, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                    }

                    // 时间
                    BuyDealDrawUtil.setupPaint(paint, time, timeWidth,
                            SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    canvas.drawText(time, padding, y, paint);
                    // 价格
                    BuyDealDrawUtil.setupPaint(paint, priceStr, priceWidth,
                        BuyDealDrawUtil.toSkinColor(DataFormatter.getColor(price, preClose)), Paint.Align.RIGHT);
                    canvas.drawText(priceStr, padding + timeWidth + priceWidth, y, paint);
                    // 交易量
                    BuyDealDrawUtil.setupPaint(paint, volStr, volumeWidth,
                        bsFlag == 1 ? SkinColors.getSkinColor(R.color.em_skin_color_19) :
                        (bsFlag == 2 ? SkinColors.getSkinColor(R.color.em_skin_color_20) : SkinColors.getSkinColor(R.color.em_skin_color_12)), Paint.Align.RIGHT);
                    DataFormatter.DecimalTextDrawer.drawDecimalText(canvas, volStr, width - padding, y, paint);
                    // 与上一笔比较，绘制涨跌箭头
                    long lastPrice;
                    // The first drawn row compares with the tick just before the window if there
                    // is one; otherwise it compares with itself, so it gets no arrow.
                    if (i == startIndex) {
                        if (startIndex > 0) {
                            lastPrice = list[startIndex - 1].price;
                        } else {
                            lastPrice = list[i].price;
                        }
                    } else {
                        lastPrice = list[i - 1].price;
                    }

                    // Equal prices draw no arrow; an arrow starts at the price column's right
                    // edge, with its bottom on the text baseline.
                    if (price > lastPrice) {
                        canvas.drawBitmap(BuyDealDrawUtil.getUpArrow(), padding + timeWidth + priceWidth,
                                y - BuyDealDrawUtil.getUpArrow().getHeight(), paint);
                    } else if (price < lastPrice) {
                        canvas.drawBitmap(BuyDealDrawUtil.getDownArrow(), padding + timeWidth + priceWidth,
                                y - BuyDealDrawUtil.getDownArrow().getHeight(), paint);
                    }
                }

                // Runs only when there are fewer ticks than rows (startIndex is then 0) and fills
                // the rest of the rows with dashes.
                for (int i = deals.size(); i < count; i++) {
                    float y = rect.top + i * segH + segH / 2 + fmHeight / 2 - fm.bottom;
                    BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                            SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    canvas.drawText(DataFormatter.SYMBOL_DASH, padding, y, paint);
                    BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                            SkinColors.getSkinColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    canvas.drawText(DataFormatter.SYMBOL_DASH, padding + timeWidth + priceWidth, y, paint);
                    canvas.drawText(DataFormatter.SYMBOL_DASH, width - padding, y, paint);

                }
            } else {
                // For a null or empty deque, every row is a dash in all three columns.
                for (int i = 0; i < count; i++) {
                    float y = rect.top + i * segH + segH / 2 + fmHeight / 2 - fm.bottom;
                    BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                            SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    canvas.drawText(DataFormatter.SYMBOL_DASH, padding, y, paint);
                    BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                            SkinColors.getSkinColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    canvas.drawText(DataFormatter.SYMBOL_DASH, padding + timeWidth + priceWidth, y, paint);
                    canvas.drawText(DataFormatter.SYMBOL_DASH, width - padding, y, paint);
                }
            }


        } catch (Exception e) {
            // An exception stops the rest of this pass's rows and is only logged, so the frame may
            // be partly drawn.
            Logger3.error("PlaybackBuyDealFragment", "drawHSDealDetailOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 明细layer
     */
    private class DealDetailLayer extends ChartView.Layer {
        RectF topRect;
        /**
         * A zero-size anchor, so the header starts at the top and the trade rect starts right
         * below it.
         */
        RectF anchorRect = new RectF(0, 0, 0, 0);

        Paint textPaint;

        /**
         * Row pitch for trade rows; the row count is the trade rect's height divided by this and
         * truncated, e.g. 500 px over 48 px gives 10.
         */
        final int rowHeight = ScreenUtils.dpToPx(16f);

        ArrayDeque<TickCache.Tick> deals;
        RectF bottomRect;
        private Bitmap arrowUpIcon;

        DealDetailLayer() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ScreenUtils.dpToPx(12f));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The icon is scaled to a square as tall as the text from its top to its descent, so
            // it lines up with the header text.
            int iconSize = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.get()
                      .getResources(), R.drawable.arrow_up_buysell);
            if (bitmap != null)
                arrowUpIcon = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
        }

        public void setDeals(ArrayDeque<TickCache.Tick> deals) {
            this.deals = deals;
        }

        @Override
        public void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            float topRectHeight = rowHeight + ScreenUtils.dpToPx(4f);
            // The header rect is rebuilt when its height or its bottom no longer matches the
            // anchor plus the header height.
            if (topRect == null || topRect.isEmpty() || topRect.height() != topRectHeight
                    || topRect.bottom != anchorRect.bottom + topRectHeight) {
                topRect = new RectF(0, anchorRect.bottom,
                        w, anchorRect.bottom + topRectHeight);
            }
            if (bottomRect == null || bottomRect.isEmpty()
                    || bottomRect.height() != h - anchorRect.height() - topRect.height()) {
                bottomRect = new RectF(0, anchorRect.height() + topRect.height(),
                        w, h);
            }
            // 绘制表头
            BuyDealDrawUtil.drawHeader(canvas, topRect, textPaint, arrowUpIcon);

            int segmentCount = (int) bottomRect.height() / rowHeight;
            // The field is read once into a local, so a setDeals call during drawing cannot null
            // it between the check and the use.
            ArrayDeque<TickCache.Tick> currentDeals = deals;
            if (currentDeals != null) {
                // ArrayDeque.clone gives a shallow copy, so drawing iterates its own deque rather
                // than the shared history.
                drawDealDetailOnRect(canvas, bottomRect, textPaint, currentDeals.clone(), segmentCount);
            }
        }

        @Override
        public void onTargetTouched(ChartView.Layer.TouchArea touchArea) {

        }

        @Override
        public ChartView.Layer.TouchArea[] getTouchAreas() {
            return new ChartView.Layer.TouchArea[0];
        }
    }

    /**
     * 买卖盘layer
     */
    private class BuySellLayer extends ChartView.Layer {
        RectF topRect;
        RectF middleRect;
        RectF bottomRect;

        Paint textPaint;
        Paint linePaint;
        final int rowHeight = ScreenUtils.dpToPx(16f);

        private Bitmap arrowDownIcon;
        ArrayDeque<TickCache.Tick> deals;

        BuySellLayer() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ScreenUtils.dpToPx(12f));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));

            linePaint = new Paint();
            linePaint.setStrokeWidth(2);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int iconSize = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.get()
                      .getResources(), R.drawable.arrow_down_buysell);
            if (bitmap != null)
                arrowDownIcon = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
        }

        public void setDeals(ArrayDeque<TickCache.Tick> deals) {
            this.deals = deals;
        }

        @Override
        public void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            float topRectHeight = rowHeight * 2 + ScreenUtils.dpToPx(6f);
            // The header band is one row plus 3dp and sits directly under the top band.
            float anchorBottom = rowHeight + topRectHeight
                    + ScreenUtils.dpToPx(3f);
            if (topRect == null || topRect.isEmpty() || topRect.height() != topRectHeight) {
                this.topRect = new RectF(0, 0, w, topRectHeight);
            }

            if (middleRect == null || middleRect.isEmpty()
                    || middleRect.height() != anchorBottom - topRectHeight) {
                middleRect = new RectF(0, topRectHeight, w, anchorBottom);
            }

            if (bottomRect == null || bottomRect.isEmpty()
                    || bottomRect.height() != h - anchorBottom) {
                bottomRect = new RectF(0, anchorBottom, w, h);
            }

            // The top band must be drawn after the adapter holds rows; until then both lines show
            // dashes.
            drawBuySellOnRect(canvas, topRect, textPaint);

            BuyDealDrawUtil.drawHeader(canvas, middleRect, textPaint, arrowDownIcon);

            int segmentCount = (int) bottomRect.height() / rowHeight;
            ArrayDeque<TickCache.Tick> currentDeals = deals;
            if (currentDeals != null) {
                drawDealDetailOnRect(canvas, bottomRect, textPaint, currentDeals.clone(), segmentCount);
            }
        }

        /**
         * Draws two lines split by a centre rule: the upper line uses the adapter's item before
         * position, the lower line its item at position. A missing item shows dashes in a neutral
         * colour. Each half keeps a 3 px inset above and below, and the text is centred in the
         * remaining segH minus 6.
         */
        private void drawBuySellOnRect(Canvas canvas, RectF rectF, Paint paint) {
            try {
                int padding = ScreenUtils.dpToPx(2f);
                int timeWidth = ScreenUtils.dpToPx(30f);
                int priceWidth = ScreenUtils.dpToPx(37f);
                int volumeWidth = ScreenUtils.dpToPx(37f);

                float width = rectF.width();
                float segH = rectF.height() / 2f;
                float lineH = segH - 6;
                // 中间上下分割线
                linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
                canvas.drawLine(0, rectF.centerY(),
                        width, rectF.centerY(), linePaint);
                // 绘制文字
                BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                        SkinColors.getSkinColor(R.color.em_skin_color_9_1),Paint.Align.LEFT);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fmHeight = (fm.bottom - fm.top);
                BuySellAdapter.BuySellItem positionItem = adapter.getItemAtPosition();
                BuySellAdapter.BuySellItem firstItem = adapter.getItemBeforePosition();

                String upPrice = DataFormatter.SYMBOL_DASH;
                String upVolume = DataFormatter.SYMBOL_DASH;
                if (firstItem != null) {
                    upPrice = firstItem.price;
                    upVolume = firstItem.amount;
                }
                BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                // Centres the upper line's text within the inset half, using the same metric
                // formula as the trade rows.
                float y = lineH / 2 + 3 + fmHeight / 2 - fm.bottom;
                canvas.drawText("", padding, y, paint);
                // 价格
                BuyDealDrawUtil.setupPaint(paint, upPrice, priceWidth,
                        firstItem == null ? SkinColors.getSkinColor(R.color.em_skin_color_12) : firstItem.color, Paint.Align.RIGHT);
                canvas.drawText(upPrice, padding + timeWidth + priceWidth, y, paint);
                // 交易量
                BuyDealDrawUtil.setupPaint(paint, upPrice, volumeWidth, SkinColors.getSkinColor(R.color.em_skin_color_12),
                        Paint.Align.RIGHT);
                DataFormatter.DecimalTextDrawer.drawDecimalText(canvas, upVolume, width - padding, y, paint);

                String downPrice = DataFormatter.SYMBOL_DASH;
                String downVolume = DataFormatter.SYMBOL_DASH;
                if (positionItem != null) {
                    downPrice = positionItem.price;
                    downVolume = positionItem.amount;
                }

                BuyDealDrawUtil.setupPaint(paint, "", Integer.MAX_VALUE,
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                // The lower line's baseline is offset by one half-height plus the same inset.
                y = segH + 3 + lineH / 2 + fmHeight / 2 - fm.bottom;
                canvas.drawText("", padding, y, paint);
                BuyDealDrawUtil.setupPaint(paint, downPrice, priceWidth, positionItem == null ? SkinColors.getSkinColor(R.color.em_skin_color_12)
                        : positionItem.color, Paint.Align.RIGHT);
                canvas.drawText(downPrice, padding + timeWidth + priceWidth, y, paint);
                BuyDealDrawUtil.setupPaint(paint, downPrice, volumeWidth, SkinColors.getSkinColor(R.color.em_skin_color_12),
                        Paint.Align.RIGHT);
                DataFormatter.DecimalTextDrawer.drawDecimalText(canvas, downVolume, width - padding, y, paint);
            } catch (Exception e) {
                Logger3.error("PlaybackBuyDealFragment", "drawHSBuySellOnRect exception:" + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * 可禁止竖直滚动的LinearLayoutManager
     */
    public static class MyLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Both the flag and the default check must allow scrolling.
            return scrollEnabled && super.canScrollVertically();
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException from this layout pass is caught and printed, so it
                // does not crash the app.
                super.onLayoutChildren(recycler, state);
            }
            // 忽略RecyclerView布局时的越界异常
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
