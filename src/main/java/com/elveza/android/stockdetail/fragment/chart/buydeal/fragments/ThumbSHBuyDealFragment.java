/*
 * Shows a stock's order book in two views that the user switches between: a six-row bid/ask list
 * in a RecyclerView, and a ChartView layer that draws a header strip and the most recent trade
 * ticks. onActivate starts two socket jobs. Quote results go through handleBuySellData, which
 * builds a deep-copied snapshot of 20 formatted price levels and hands it to the adapter on the UI
 * thread. Trade results go through deliverData, which replaces or extends the layer's trade table
 * and redraws it. Full quote snapshots set pricePrecision and settlePrice, and both row building
 * and tick drawing read them. setupLevel2List must run before results arrive, because the
 * callbacks use headerLayer, buySellAdapter and level2List.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;

/**
 * 沪深标准买卖档
 */
public class ThumbSHBuyDealFragment extends AbsBuyDealFragment {

    /**
     * 布局由成交明细布局切换沪深买卖档标识（不保存记录，默认买卖档）
     */
    private static byte layerMode;

    /**
     * Inflated in onCreateView; it holds both chartView and level2Container.
     */
    private View rootView;

    //region 画板 + 布局
    private ChartView chartView;
    /**
     * Container of the bid/ask RecyclerView, shown in mode 0. Its null check in setupLevel2List
     * and setLayerVisibility stands for "views not created yet".
     */
    private ViewGroup level2Container;
    //endregion

    //region 顶层Layer  头部+列表
    private BuySellHeaderLayer headerLayer;
    //endregion

    //region Layer  列表
    private RecyclerView level2List;
    /**
     * Created in setupLevel2List, but attached to level2List only when the first quote arrives;
     * until then the list has no adapter.
     */
    private BuySellAdapter buySellAdapter;
    /**
     * Kept so the first quote can scroll the list to the 买1 row.
     */
    private LinearLayoutManager listLayoutManager;
    //endregion
    private RecyclerItemClickListener itemTouchListener;

    /**
     * Used three ways: as the row count asked for in the trade request (extPara1), as the cap when
     * trades are appended, and as the cap on rows drawn.
     */
    private int maxRows = 20;

    /**
     * 价格精度
     */
    private int pricePrecision = -1;

    /**
     * 昨收
     */
    private long settlePrice = 0;

    /**
     * Set when onBindStock runs before onCreateView has found chartView; onActivityCreated then
     * replays the bind.
     */
    private boolean pendingBind = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail_thumb, container, false);
        chartView = (ChartView) rootView.findViewById(R.id.chart_view);
        level2Container = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A bind that came before the views existed is finished here, once chartView and
        // level2Container are set.
        if (pendingBind && stock != null) {
            onBindStock(stock);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Jobs are cancelled first, so a late result cannot rebuild rows with the old precision or
        // settle price.
        cancelJobs();
        // -1 makes buildRows output dashes until the next full quote snapshot sets the precision
        // again.
        pricePrecision = -1;
        settlePrice = 0;
        if (chartView != null) {
            // Drops headerLayer from the chart. deliverData or setupLevel2List adds it back with
            // drawLayer.
            chartView.removeAllLayer();
        }
    }

    /**
     * 绑定股票
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // chartView is null until onCreateView runs, so list setup is deferred through
        // pendingBind.
        if (chartView == null) {
            pendingBind = true;
        } else {
            pendingBind = false;
            setupLevel2List();
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Applies the last mode the user chose. layerMode is static, so the choice carries over
        // between instances of this fragment in the same process and starts at 0 (bid/ask list).
        setLayerVisibility(layerMode);
        startRequests();
    }


    //region 协议

    /**
     * 启动 P5056 和 P5058 协议
     */
    private void startRequests() {
        // Both jobs are started with activateImmediately false, so each request carries
        // PushType.REQUEST.
        quoteJob = createBuySellJob(stock, false);
        quoteJob.start();
        dealJob = createLevel2Job(stock, maxRows, false);
        dealJob.start();
    }

    /**
     * 成交明细协议
     */
    private Job createLevel2Job(Stock stock, int maxRows, boolean activateImmediately) {
        TypedDataMap param = new TypedDataMap();
        //一次性请求
        if (!activateImmediately) {
            // Only added when activateImmediately is false; with true, no push type is put into
            // the params.
            param.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        param.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket());
        param.put2(TradeDataProtocol.fieldIdList, new SocketField[]{
                TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume,
                TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag});
        // COUNT together with extPara1 asks for a fixed number of trade rows, here maxRows.
        param.put2(TradeDataProtocol.flag, RequestType.COUNT);
        param.put2(TradeDataProtocol.extPara1, maxRows);

        // The tag suffix lets several instances keep their requests apart. bindTo(this) ties the
        // job to this fragment.
        return SocketRequestBuilder.create(new TradeDataProtocol(), "ThumbSHBuyDealFragment-P5058" + requestTagSuffix).params(param).bindTo(this).session(MarketSessionLife.COMM)
                .prepare().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job pJob) {
                        TypedDataMap snapshot = pJob.getResult();
                        deliverData(snapshot);
                    }
                }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job pJob) {
                        Logger3.e("onFail p5058");
                    }
                })
                .build();
    }

    private void deliverData(TypedDataMap snapshot) {
        // A non-incremental packet replaces the whole trade table. An incremental one is appended
        // and trimmed to maxRows inside the layer.
        if (!snapshot.get(PackageCodec.attr).isIncremental()) {
            // 覆盖数据
            headerLayer.setData(snapshot);
        } else {
            // 追加推送的成交数据
            headerLayer.appendDealDetail(snapshot);
        }
        // Redrawn after every packet. headerLayer must already exist, which setupLevel2List
        // ensures.
        chartView.drawLayer(new ChartView.Layer[]{headerLayer});
    }

    /**
     * P5056协议。买卖档数据接口
     */
    private Job createBuySellJob(Stock stock, boolean activateImmediately) {
        TypedDataMap param = new TypedDataMap();
        //一次性请求
        if (!activateImmediately) {
            param.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        param.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        SocketField[] fieldIds = new SocketField[]{
                StockQuoteProtocol.prePrice, StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.decimalNum, StockQuoteProtocol.reqAskBid10
        };
        param.put2(StockQuoteProtocol.fieldIdList, fieldIds);

        return SocketRequestBuilder.create(new StockQuoteProtocol(), "ThumbSHBuyDealFragment-P5056" + requestTagSuffix).params(param)
                .prepare().bindTo(this).session(MarketSessionLife.COMM).onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job pJob) {
                        handleBuySellData(pJob.getResult());
                    }
                }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job pJob) {
                        Logger3.info("onFail P5056");
                    }
                })
                .build();
    }

    /**
     * 买卖档数据处理
     */
    private void handleBuySellData(TypedDataMap snapshot) {
        try {
            // The first packet is a full snapshot. Later incremental packets carry only the
            // changed ask/bid fields.
            boolean isAppendData = snapshot.get(PackageCodec.attr).isIncremental();
            TypedDataMap values = snapshot.get(StockQuoteProtocol.fieldValues);
            if (!isAppendData) {//非附加推送
                //价格精度
                pricePrecision = values.get(StockQuoteProtocol.decimalNum).shortValue();
            }
            // Changes go into a deep copy of the pending snapshot, never into currentSnapshot,
            // which the list may be reading while it binds rows.
            final BuySellAdapter.BuySellSnapshot snapshot1 = buySellAdapter.getPendingSnapshot().copySnapshot();
            if (!isAppendData) {//非附加推送
                //昨收
                if (stock.isUseYesterdaySettle()) {
                    // The base price chooses the row colours. It must be set before setSource,
                    // because buildRows reads settlePrice (and pricePrecision) while it builds.
                    settlePrice = values.get(StockQuoteProtocol.preSettlementPrice).longValue();
                } else {
                    settlePrice = values.get(StockQuoteProtocol.prePrice).longValue();
                }
                //买卖档
                snapshot1.setSource(values);
            } else { // 更新买卖档数据
                // Merges changed levels into the stored full snapshot. Before any full snapshot
                // exists it logs and leaves the rows as they are.
                snapshot1.updateBuySell(values);
            }
            // The next packet copies from this snapshot, so incremental updates pile up on the
            // latest state, not on what is on screen.
            buySellAdapter.setPendingSnapshot(snapshot1);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The swap happens on the UI thread so that binding and notification see one
                    // consistent snapshot.
                    buySellAdapter.setSnapshot(snapshot1); // 赋值快照
                    if (level2List.getAdapter() == null) { // 列表没赋值
                        level2List.setAdapter(buySellAdapter);
                        // On first attach, position 3 (买1) is placed with its top at half the list
                        // height, so the line between sell and buy levels sits in the middle.
                        listLayoutManager.scrollToPositionWithOffset(3, level2List.getHeight() / 2);
                    } else {
                        // 更新数据
                        buySellAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The chart layer is redrawn too, since the trade ticks are coloured against
            // settlePrice.
            chartView.drawLayer(new ChartView.Layer[]{headerLayer});
        } catch (Exception e) {
            // Any failure in this block, including CloneNotSupportedException from copySnapshot,
            // is only logged, and the packet is dropped.
            Logger3.e("L2SHBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }
    //endregion

    /**
     * 顶部DataAdapter
     */
    private class BuySellAdapter extends RecyclerView.Adapter {

        /**
         * 买卖档头部快照
         */
        BuySellSnapshot currentSnapshot;
        /**
         * Built off the UI thread from network packets, then swapped in as currentSnapshot inside
         * runOnUiThread.
         */
        BuySellSnapshot pendingSnapshot;

        LayoutInflater inflater;

        BuySellAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            currentSnapshot = new BuySellSnapshot();
            pendingSnapshot = new BuySellSnapshot();
        }

        /**
         * 获取价格key
         */
        public DataKey<String> getPriceKey() {
            // Comes from currentSnapshot, the same snapshot getRow reads, so the key matches the
            // rows it is used on.
            return currentSnapshot.priceKey;
        }

        /**
         * 设置头部快照
         */
        public void setSnapshot(BuySellSnapshot snapshot) {
            this.currentSnapshot = snapshot;
        }

        public void setPendingSnapshot(BuySellSnapshot snapshot) {
            this.pendingSnapshot = snapshot;
        }

        BuySellSnapshot getPendingSnapshot() {
            return pendingSnapshot;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((BuyDealViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Fixed at six rows: 卖3, 卖2 and 卖1, then 买1, 买2 and 买3. getRow maps them into the
            // 20-row snapshot.
            return 6;
        }

        public BuyDealViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.list_item_hs_buysell, parent, false);
            return new BuyDealViewHolder(v);
        }

        public void bindRow(BuyDealViewHolder holder, int position) {
            TypedDataMap row = getRow(position);
            // Position 2 is 卖1, the last sell level. The visibility is set in both branches
            // because recycled holders keep their old state.
            if (position == 2) {
                holder.separatorLine.setVisibility(View.VISIBLE);
            } else {
                holder.separatorLine.setVisibility(View.GONE);
            }
            String price = row.get(currentSnapshot.priceKey);
            String vol = row.get(currentSnapshot.volumeKey);

            holder.noText.setText(row.get(currentSnapshot.orderNoKey));
            holder.priceText.setTextColor(row.get(currentSnapshot.priceColorKey));
            holder.priceText.setText(price);

            DataFormatter.DecimalTextDrawer.setDecimalText(holder.amountText, vol);
        }

        public TypedDataMap getRow(int pos) {
            // Offset 7 picks rows 7 to 12. Example: position 0 gives rows[7] (卖3), position 3
            // gives rows[10] (买1).
            return currentSnapshot.rows[pos + 7];
        }

        /**
         * 买卖档数据封装
         */
        class BuySellSnapshot implements Cloneable {
            @Override
            protected Object clone() throws CloneNotSupportedException {
                // Goes through copySnapshot, so a clone also gets its own source map and its own
                // row maps.
                return copySnapshot();
            }

            //region 数据
            TypedDataMap source;
            /**
             * Indexes 0 to 9 hold 卖10 down to 卖1; indexes 10 to 19 hold 买1 up to 买10.
             */
            TypedDataMap[] rows = new TypedDataMap[20];
            //endregion

            //region keys
            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> orderNoKey = DataKey.of("no");
            DataKey<Integer> priceColorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");
            //endregion

            BuySellSnapshot() {
                // Field initializers run before this body, so the keys buildRows uses are already
                // set. Passing null gives 20 placeholder rows with dashes.
                rows = buildRows(null);
            }

            public synchronized void setSource(TypedDataMap managedMapD) {
                // Keeps its own clone of the values map, so later merges in updateBuySell change
                // this copy and not the packet map.
                this.source = (TypedDataMap) managedMapD.clone();
                rows = buildRows(this.source);
            }

            /**
             * 更新买卖档数据
             */
            public synchronized void updateBuySell(TypedDataMap quickData) {
                // A null source means no full snapshot has come in yet, so there is nothing to
                // merge into.
                if (source == null || quickData == null) {
                    Logger2.e("ThumbSHBuyDealFragment", "updateBuySellData error!");
                    return;
                }
                // Incremental values are merged into the reqAskBid10 map of the stored source. All
                // 20 rows are then rebuilt from it.
                TypedDataMap managedMap = source.get(StockQuoteProtocol.reqAskBid10);
                if (managedMap != null) {
                    managedMap.putAll(quickData);
                }
                rows = buildRows(source);
            }

            /**
             * 构建买卖档
             */
            private TypedDataMap[] buildRows(TypedDataMap table) {
                // Always makes a fresh array of fresh maps, so rows already handed to the adapter
                // are never changed here.
                TypedDataMap[] rows = new TypedDataMap[20];
                for (int index = 0; index < 20; ++index) {
                    TypedDataMap newRow = new TypedDataMap();
                    // Example: index 0 gives "卖10", index 9 gives "卖1", index 10 gives "买1", index
                    // 19 gives "买10".
                    String orderNo = index < 10 ? "卖" + (10 - index) : "买" + (index - 10 + 1);
                    newRow.put2(orderNoKey, orderNo);
                    String price = DataFormatter.SYMBOL_DASH;
                    String volume = DataFormatter.SYMBOL_DASH;
                    Integer priceColor = SkinColors.getSkinColor(R.color.equal_white);
                    // Without data or a known precision, the row keeps dashes and the neutral
                    // colour.
                    if (table != null && pricePrecision != -1) {
                        // Element 0 of the result is the price for this level and element 1 is the
                        // volume; both feed the formatting below.
                        long[] priceAndVolume = BuyDealDrawUtil.getPriceAndVolume(table.get(StockQuoteProtocol.reqAskBid10), index);
                        price = DataFormatter.formatPrice(priceAndVolume[0], pricePrecision);
                        // A level with zero price and zero volume shows a dash. Otherwise the
                        // volume is formatted in hands, with a flag from the stock's code and
                        // type.
                        volume = (priceAndVolume[0] == 0 && priceAndVolume[1] == 0)
                                ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVolume2Hand(priceAndVolume[1], StockMarketUtil.isPlainCodeAType23(getStock()
                                    .getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                        // The colour compares this level's price with settlePrice, which the
                        // caller set beforehand.
                        priceColor = BuyDealDrawUtil.resolveColor(DataFormatter.getColor(priceAndVolume[0], settlePrice));
                    }
                    newRow.put2(priceColorKey, priceColor);
                    newRow.put2(priceKey, price);
                    newRow.put2(volumeKey, volume);

                    rows[index] = newRow;
                }
                return rows;
            }

            /**
             * 快照复制
             *
             * @throws CloneNotSupportedException
             */
            protected BuySellSnapshot copySnapshot() throws CloneNotSupportedException {
                // Object.clone copies the fields shallowly, so the DataKey objects stay shared.
                // The code below replaces source and each row with copies.
                BuySellSnapshot snapshot = (BuySellSnapshot) super.clone();
                if (this.source != null) {
                    snapshot.source = (TypedDataMap) this.source.clone();
                }
                if (this.rows != null) {
                    snapshot.rows = this.rows.clone();
                    for (int index = 0; index < this.rows.length; ++index) {
                        // Every row is cloned one by one, so changes to the copy's rows leave the
                        // original's rows alone.
                        snapshot.rows[index] = (TypedDataMap) this.rows[index].clone();
                    }
                }
                return snapshot;
            }
        }

    }

    /**
     * 顶部头部 Layer.
     */
    private class BuySellHeaderLayer extends ChartView.Layer {

        /**
         * Height of one trade row; also the base of the header strip's height.
         */
        final int itemHeight;

        {
            itemHeight = ScreenUtils.dpToPx(16.0f);
        }

        Bitmap arrowBitmap;
        Paint paint; // 画笔

        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0f));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Uses the height from the top of the font to its descent, so the arrow matches the
            // tallest glyphs.
            final int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);

            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            // If decoding fails, arrowBitmap stays null and null is what drawHeader receives.
            if (bitmap != null) {
                arrowBitmap = Bitmap.createScaledBitmap(bitmap, textHeight, textHeight, false);
            }
        }

        TypedDataMap data;

        /**
         * 配置ITEM数据
         *
         * @param data
         */
        public synchronized void setData(TypedDataMap data) {
            // Keeps a clone, so appending later does not change the packet map. Synchronized with
            // draw so a frame never sees a half-replaced table.
            this.data = (TypedDataMap) data.clone();
        }

        /**
         * 增加成交
         *
         * @param update
         */
        public synchronized void appendDealDetail(TypedDataMap update) {
            // An empty or missing update is logged and ignored, and the current table stays as it
            // is.
            TypedDataMap[] details = update.get(TradeDataProtocol.tableData);
            if ((null == details) || (details.length == 0)) {
                Logger2.e("ThumbSHBuyDealFragment", "appendDealDetail error!");
                return;
            }
            // Needs a previous setData with a tableData array; incremental packets are only
            // appended onto that.
            TypedDataMap[] tableData = this.data.get(TradeDataProtocol.tableData);
            TypedDataMap[] newRows = new TypedDataMap[details.length + tableData.length];
            int tmpIndex = 0;
            for (TypedDataMap cell : tableData) {
                // 逐项拷贝数据进行处理
                newRows[tmpIndex++] = cell;
            }
            for (TypedDataMap cell : details) {
                // 逐项拷贝数据进行处理
                newRows[tmpIndex++] = cell;
            }

            // Keeps the newest maxRows entries. Example: 18 old + 5 new = 23, so copyOfRange(3,
            // 23) keeps the last 20.
            if (newRows.length > maxRows) {
                // 截取数据
                newRows = Arrays.copyOfRange(newRows, newRows.length - maxRows, newRows.length);
            }
            data.put2(TradeDataProtocol.tableData, newRows);
        }

        /**
         * 配置触摸范围
         */
        @Override
        public TouchArea[] getTouchAreas() {
            // 盘口上方布局区域
            Rect bsRect = new Rect(0, 0, getWidth(), getHeight());
            // The whole layer is one touch area, so a tap anywhere on it switches views.
            return new TouchArea[]{
                    new TouchArea("按钮上方区域", bsRect),
            };
        }

        /**
         * 定义触摸事件
         *
         * @param touchArea
         */
        @Override
        public void onTargetTouched(TouchArea touchArea) {
            toggleLayer();
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            // Synchronized like setData and appendDealDetail, so a frame never draws data while it
            // is being replaced.
            drawWithSize(canvas);
        }

        private void drawWithSize(Canvas canvas) {
            int h = canvas.getHeight(); // 布局高度
            int w = canvas.getWidth(); // 布局宽度

            // The header strip is one row plus 3dp high. The trade list fills the rest of the
            // canvas.
            float buysellViewHeight = itemHeight + ScreenUtils.dpToPx(3.0f);
            RectF buysellRect = new RectF(0, 0, w, buysellViewHeight);
            RectF dealdetailRect = new RectF(0, buysellViewHeight, w, h);

            // 显示行数
            int cellDrawCount = Math.min((int) (dealdetailRect.height() / itemHeight), maxRows);
            BuyDealDrawUtil.drawHeader(canvas, buysellRect, paint, arrowBitmap);
            // Rows drawn = height left / itemHeight, capped at maxRows. Example: 200px left with
            // 48px rows gives 4 rows.
            BuyDealDrawUtil.drawDealDetail(canvas, dealdetailRect, paint, data, cellDrawCount, pricePrecision, settlePrice, getStock());
        }

    }

    /**
     * 初始化买卖档列表
     */
    private void setupLevel2List() {
        // Both guards return quietly, which leaves headerLayer and buySellAdapter unset until a
        // later bind succeeds.
        if (level2Container == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // 买卖档
        level2List = (RecyclerView) level2Container.findViewById(R.id.rv_level2);
        // These views belong to the shared layout but are not used by this fragment.
        level2Container.findViewById(R.id.chart_view_dealdetail).setVisibility(View.GONE);
        level2Container.findViewById(R.id.tv_lookup_thousand_buysell).setVisibility(View.GONE);
        level2Container.findViewById(R.id.separator_line).setVisibility(View.GONE);

        // A new layer each time this runs; deliverData and handleBuySellData draw whichever one is
        // current.
        headerLayer = new BuySellHeaderLayer();
        chartView.drawLayer(new ChartView.Layer[]{headerLayer,});
        // 买卖档列表初始化
        level2List.setLayoutManager(listLayoutManager = new LinearLayoutManager(context));
        // Starts with no adapter, so only the header shows. Several touch branches below check
        // this null adapter to decide whether to switch views.
        level2List.setAdapter(null); // 刚进来只展示头部空列表
        buySellAdapter = new BuySellAdapter(context);
        // Listeners are cleared and replaced here, because this can run again on each bind.
        level2List.clearOnScrollListeners(); // 清空
        // 显示
        level2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLayer();
            }
        });
        // Removing the previous listener stops repeated binds from stacking item handlers on one
        // list.
        level2List.removeOnItemTouchListener(itemTouchListener); // 移除触摸事件监听
        itemTouchListener = new RecyclerItemClickListener(context, level2List, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 横屏时点击价格跳转，否则切换布局
                if (isActivityLandscape()) {
                    // position is an adapter position, so getRow maps it to the matching 卖3 to 买3
                    // level.
                    TypedDataMap row = buySellAdapter.getRow(position);
                    String price = DataFormatter.SYMBOL_DASH;
                    DataKey<String> priceKey = buySellAdapter.getPriceKey();
                    if (row != null) {
                        price = row.get(priceKey);
                    }
                    // A dash means the level has no price yet, so nothing is sent on.
                    if (!DataFormatter.SYMBOL_DASH.equals(price)) {
                        ((SuperLv2Activity) activityRef.get()).forwardToTradeFragment(price);
                    }
                } else {
                    toggleLayer();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        });
        level2List.addOnItemTouchListener(itemTouchListener);
        // Returns false in every case, so RecyclerView still gets every event; this listener only
        // decides when the parent may intercept.
        level2List.setOnTouchListener(new View.OnTouchListener() {

            // Moves shorter than the system touch slop are not treated as scrolls.
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            boolean firstMove;
            float downY;
            float downX;
            boolean horizontalScroll;

            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A completed single tap on the list while it still has no adapter switches views
                // and consumes the event.
                if (gestureDetector.onTouchEvent(event)) { // 点击列表头部，切换布局
                    if (level2List.getAdapter() == null) {
                        toggleLayer();
                        return true;
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        firstMove = true;
                        horizontalScroll = false;
                        // 列表未赋值时交给父布局处理
                        if (level2List.getAdapter() == null) {
                            // With no adapter there is nothing to scroll, so the parent may take
                            // the gesture. Otherwise the list claims it.
                            level2List.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            level2List.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        float absDx = Math.abs(dx);
                        float absDy = Math.abs(dy);
                        // Nothing is decided until the finger has moved at least the touch slop
                        // along one axis.
                        if (absDx >= touchSlop || absDy >= touchSlop) { // Check touchSlop.
                            if (firstMove) {
                                // Only the first move past the slop picks the direction; a mainly
                                // sideways drag hands the gesture to the parent.
                                if (absDx > absDy) {
                                    horizontalScroll = true;
                                    level2List.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                firstMove = false;
                            }
                            // 列表不能再向上滚动时交给父布局处理
                            if (!horizontalScroll && !ViewCompat.canScrollVertically(level2List, -1)) {
                                // At the top of the list (canScrollVertically(-1) false), vertical
                                // drags pass to the parent.
                                level2List.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            // The reference point moves forward, so later checks measure from the
                            // last counted position and not from the ACTION_DOWN.
                            downY = event.getY();
                            downX = event.getX();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // ViewGroup passes this request up its parents, so it clears the claim
                        // made on ACTION_DOWN.
                        level2List.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置使用哪套布局：0-买卖档，1-成交明细
     *
     * @param mode
     */
    private void setLayerVisibility(byte mode) {
        if ((level2Container == null)) {
            return;
        }
        // 0 shows the bid/ask list. Any other value shows the chart with header and trades.
        if (mode == 0) {
            chartView.setVisibility(View.INVISIBLE);
            level2Container.setVisibility(View.VISIBLE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            level2Container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 切换显示买卖档和成交明细布局
     */
    private void toggleLayer() {
        // The current view is read from chartView's visibility, so this stays correct even if
        // setLayerVisibility was never called.
        if (chartView.getVisibility() == View.VISIBLE) {
            //买卖档
            chartView.setVisibility(View.INVISIBLE);
            level2Container.setVisibility(View.VISIBLE);
            // Stored in the static field, so onActivate in this or a later instance brings back
            // the same view.
            layerMode = 0;
            StockTableTracker.trackSwitchMode(true);
        } else {
            //成交明细
            chartView.setVisibility(View.VISIBLE);
            level2Container.setVisibility(View.INVISIBLE);
            layerMode = 1;
            StockTableTracker.trackSwitchMode(false);
        }
    }
}
