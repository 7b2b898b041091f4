package com.elveza.android.stockdetail.fragment.chart;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureConstants;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.P5502;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketSender;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Chart fragment that fills the price board (boardData) with the prices of related quotes. Each
 * request below runs under StockChangeLife, so its reply is dropped once the user switches to
 * another stock.
 */
public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    //盘口
    private PriceBoardData boardData;

    private ChartView topChartView;
    private ChartView bottomChartView;
    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    private Calendar calendar = Calendar.getInstance();

    private boolean abHjActive = false;

    class ItemDivider extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            // The divider starts 10dp from the left edge and runs to the full width of the list.
            // It is always exactly 1 pixel high, whatever the screen density.
            int left = DensityUtil.dp2px(10.0F);
            int right = parent.getWidth();
            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // 1px line below every item except the last one
            for (int i = 0; i < childCount - 1; i++) {
                divider.setBounds(left, parent.getChildAt(i).getBottom(), right, parent.getChildAt(i).getBottom() + 1);
                divider.draw(canvas);
            }
        }
    }

    class RequestTypeLife extends LoopJob.Life {
        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        public State getState(LoopJob job) {
            // Alive only while the fragment's current requestType is the one this life was built
            // with. Any change of type ends the loop.
            return this.requestType == PriceBoardDynamicFragment.this.requestType ? State.STATE_ALIVE : State.STATE_DEAD;
        }

        @Override
        protected void onStop(LoopJob job) {
        }
    }

    /**
     * Takes the stock at construction time. The job stays alive only while the fragment still
     * shows a stock with the same code-with-market. A null stock, either then or now, or a null
     * code ends the job at once.
     */
    class StockChangeLife extends LoopJob.Life {
        private final Stock stock = getStock();

        @Override
        public State getState(LoopJob job) {

            Stock now = getStock();
            if (this.stock == null || now == null
                    || this.stock.getStockCodeWithMarket() == null
                    || !this.stock.getStockCodeWithMarket().equals(now.getStockCodeWithMarket())) {
                return State.STATE_DEAD;
            }

            return State.STATE_ALIVE;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        protected void onStop(LoopJob job) {

        }
    }

    /**
     * 特殊的请求
     */
    private void requestForexQuotes() {
        DataBundle data = new DataBundle();
        data.put(P5502.REQUEST_FLAG, (short) 0);
        data.put(P5502.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
        data.put(P5502.REQUEST_FIELDS, new SocketField[]{P5501.LATEST_PRICE, P5501.CLOSE_PRICE, P5501.PRICE_DECIMAL});//请求字段
        data.put(P5502.START_POSITION, 0);//起始位置
        data.put(P5502.MAX_COUNT, 0);//最多返回
        data.put(P5502.SORT_TYPE, SortType.DESC);//排序类型
        data.put(P5502.SORT_COLUMN, 2);
        data.put(P5502.STOCK_CODES, new String[]{"CNYFOREX|HKDCNYI", "CNYFOREX|USDCNYI"});//股票码
        // The forex lookup allows 10 seconds, while the per-stock quote requests below allow 5
        // seconds.
        SocketSender.create(new P5502(), "PriceBoardDynamicFragment-P5502").request(data).job().timeout(10 * 1000L).bind(this)
                .server(ServerType.SERVER_DEFAULT)
                .life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Rows are read by position, not by code. Index 0 fills the HKD fields and
                        // index 1 fills the USD fields, so the order of STOCK_CODES matters.
                        List<DataBundle> bodies = job.response().get(P5502.RESULT_LIST);
                        // Any reply without exactly two rows is only logged. The board keeps
                        // whatever HKD and USD prices it had before.
                        if (bodies.size() == 2) {
                            long zx = bodies.get(0).get(P5501.LATEST_PRICE);
                            long cprice = bodies.get(0).get(P5501.CLOSE_PRICE);
                            short digit = bodies.get(0).get(P5501.PRICE_DECIMAL);
                            boardData.hkdCnyClosePrice = DataFormatter.formatPrice(cprice, digit);
                            boardData.hkdCnyLatestPrice = DataFormatter.formatPrice(zx, digit);

                            long zxB = bodies.get(1).get(P5501.LATEST_PRICE);
                            long cpriceB = bodies.get(1).get(P5501.CLOSE_PRICE);
                            short digitB = bodies.get(1).get(P5501.PRICE_DECIMAL);
                            boardData.usdCnyClosePrice = DataFormatter.formatPrice(cpriceB, digitB);
                            boardData.usdCnyLatestPrice = DataFormatter.formatPrice(zxB, digitB);

                        } else {
                            AppLog.e("PriceBoardDynamicFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
                        }
                    }
                })
                .build().start();
    }

    /**
     * Looks up the CNY rate for the trade currency. It runs at most once per fragment instance,
     * because abHjActive blocks every later call.
     */
    private void amendTradeCurrency(String currency) {

        // An empty or null currency returns here. It neither sets gbxCurrency nor uses up the one
        // allowed request.
        if (TextUtils.isEmpty(currency) || abHjActive) {
            return;
        }

        // GBX is quoted through the GBP rate. gbxCurrency tells the board to treat the price in
        // that unit. The match ignores case, so "gbx" also counts.
        boardData.gbxCurrency = "GBX".equals(currency.toUpperCase());
        if (boardData.gbxCurrency) {
            currency = "GBP";
        }

        AppLog.info("PriceBoardDynamicFragment", "AmendBoard trade currency:" + currency);

        // The code is built from the upper-cased currency, for example "usd" becomes
        // "CNYFOREX|USDCNYI" and "GBX" becomes "CNYFOREX|GBPCNYI".
        String stock = "CNYFOREX|" + currency.toUpperCase() + "CNYI";
        DataBundle bd = new DataBundle();
        bd.put(P5501.STOCK_CODE, stock);//股票码
        bd.put(P5501.DATA_TYPE, DataType.Nothing);//类型
        bd.put(P5501.REQUEST_FIELDS, new SocketField[]{P5501.LATEST_PRICE, P5501.CLOSE_PRICE, P5501.PRICE_DECIMAL});//请求字段
        bd.put(P5501.Extra.START_TIME, 0L);
        bd.put(P5501.Extra.EXTRA_FIELDS, new SocketField[]{});
        SocketSender.create(new P5501(), "PriceBoardDynamicFragment-P5501-Exchange")
                .request(bd).job().timeout(10 * 1000L).bind(this).server(ServerType.SERVER_DEFAULT).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {

                        DataBundle d = job.response().get(P5501.RESULT);
                        long cprice = d.get(P5501.CLOSE_PRICE);
                        long zx = d.get(P5501.LATEST_PRICE);
                        short digit = d.get(P5501.PRICE_DECIMAL);
                        // A zero close price means no close was received. The latest price is used
                        // instead, so the board never shows a zero close. The same fallback
                        // appears in every reply handler below.
                        if (cprice == 0) {
                            cprice = zx;
                        }

                        boardData.exchangeClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.exchangeLatestPrice = DataFormatter.formatPrice(zx, digit);
                        AppLog.info("PriceBoardDynamicFragment", "AmendBoard Exchange uk price:" + cprice);
                    }
                })
                .build().start();

        // Set right after the request starts, not in onSuccess. A request that times out or fails
        // is therefore not sent again by a later call.
        abHjActive = true;
    }

    /**
     * Fetches the A-share quote from the CN server and fills the aShare fields of the board.
     */
    private void requestPriceA(final String stock) {
        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, stock);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-A")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }


                        boardData.aShareClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.aShareLatestPrice = DataFormatter.formatPrice(zx, digit);

                    }
                })
                .build().start();
    }

    /**
     * Same as requestPriceA, but it fills the bShare fields instead.
     */
    private void requestPriceB(final String stock) {
        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, stock);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-B")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }


                        boardData.bShareClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.bShareLatestPrice = DataFormatter.formatPrice(zx, digit);

                    }
                })
                .build().start();

    }

    /**
     * The H-share quote comes from the HK server through P5501 rather than P5056. It uses the same
     * field set as the exchange-rate request.
     */
    private void requestPriceH(final String stock) {
        DataBundle bd = new DataBundle();
        bd.put(P5501.STOCK_CODE, stock);//股票码
        bd.put(P5501.DATA_TYPE, DataType.Nothing);//类型
        bd.put(P5501.REQUEST_FIELDS, new SocketField[]{P5501.LATEST_PRICE, P5501.CLOSE_PRICE, P5501.PRICE_DECIMAL});//请求字段
        bd.put(P5501.Extra.START_TIME, 0L);
        bd.put(P5501.Extra.EXTRA_FIELDS, new SocketField[]{});
        SocketSender.create(new P5501(), "PriceBoardDynamicFragment-P5501-H")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_HK).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {

                        DataBundle d = job.response().get(P5501.RESULT);
                        long cprice = d.get(P5501.CLOSE_PRICE);
                        long zx = d.get(P5501.LATEST_PRICE);
                        short digit = d.get(P5501.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }

                        boardData.hShareClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.hShareLatestPrice = DataFormatter.formatPrice(zx, digit);

                    }
                })
                .build().start();
    }

    /**
     * Several codes can be in flight at once. The stock code is part of the job tag, and the
     * results are keyed by code in the z maps, so replies don't overwrite each other.
     */
    private void requestPriceZ(final String stock) {

        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, stock);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL, P5056.IOPV});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-Z" + stock)
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }



                        boardData.zClosePriceMap.put(stock, DataFormatter.formatPrice(cprice, digit));
                        boardData.zLatestPriceMap.put(stock, DataFormatter.formatPrice(zx, digit));

                        // IOPV may be absent. It is shown only when present and non-zero,
                        // otherwise the board shows a dash. It is scaled with the same decimal
                        // count as the price.
                        Integer IOPV = d.get(P5056.IOPV);
                        boardData.zIopvMap.put(stock, (IOPV != null && IOPV.intValue() != 0) ? DataFormatter.formatPrice(IOPV.intValue(), digit) : DataFormatter.SYMBOL_DASH);
                    }

                })
                .build().start();
    }


    /**
     * Fetches the CDR quote for the related bond from the CN server. bond.code must be non-null
     * before this is called.
     */
    private void requestCdrPrice(RelatedStockBondConfig.RelatedStockBond bond) {
        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, bond.code);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-CDR")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }

                        boardData.cdrClosePrice = DataFormatter.formatPrice(cprice, digit);
                        // The change ratio comes from the bond config, not from this reply. It is
                        // written together with the prices, so it appears only after a successful
                        // reply.
                        boardData.cdrChgRatio = bond.chgRatio;
                        boardData.cdrLatestPrice = DataFormatter.formatPrice(zx, digit);

                        AppLog.info("PriceBoardDynamicFragment", "AmendBoard CDR price:" + cprice);
                    }
                })
                .build().start();
    }

}
