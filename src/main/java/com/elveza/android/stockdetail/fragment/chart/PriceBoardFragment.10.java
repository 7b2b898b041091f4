package com.elveza.android.stockdetail.fragment.chart;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.AdArgs;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.SanBanReleaseData;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.otcfund.OtcFundAdSection;
import com.elveza.android.stockdetail.otcfund.OtcFundTopTextAdSection;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Price board for one stock. It fills the board from quote data, opens related screens from board
 * taps, and manages stock-specific ad broadcasts.
 */
public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider, BoardLayerCallback {

    private static final String TAG = "PriceBoardFragment";
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    private PriceBoardLayer2 chartLayer;
    private Stock stock;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedStockBonds;
    private PriceBoardData boardData;
    private boolean loaded;
    private boolean paused;
    private Calendar calendar = Calendar.getInstance();
    private SanBanReleaseData detailBean;
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private XinSanBanConfig.OCRelation ocRelation;
    private TextView priceView;
    private boolean hasRngdd;
    private OtcFundTopTextAdSection statisticsListener;
    private OtcFundAdSection dataHandler;
    private PriceBoardStaticLayer priceLayer;
    private PriceBoardStaticLayer secondaryLayer;

    private void applyQuoteData(Stock stock, TypedDataMap data) {
        if (data == null || stock == null) {
            return;
        }

        // Windows-server quotes carry separate price and display scales. The other protocol uses
        // one decimal count for both value and display.
        if (stock.isToWindowsServer()) {
            TypedDataMap quoteFields = data.get(DepthQuoteProtocol.fieldValues);
            // A response for a code other than the bound stock is dropped. This keeps a late reply
            // that arrives after switching stocks from overwriting the board.
            if (!stock.getStockCodeWithMarket().equals(data.get(DepthQuoteProtocol.codeField))) {
                return;
            }
            long lastPrice = quoteFields.get(DepthQuoteProtocol.lastPrice);
            // The reference price is the previous settlement when the stock uses it, otherwise the
            // previous close. Both the change and the rate are taken against it.
            long prePrice = quoteFields
                .get(stock.isUseYesterdaySettle() ? DepthQuoteProtocol.preSettlementPrice
                    : DepthQuoteProtocol.preClosePrice);
            short priceScale = quoteFields.get(DepthQuoteProtocol.priceScale);
            short displayScale = quoteFields.get(DepthQuoteProtocol.displayDecimal);

            // With no trade yet the last price is 0. Falling back to the reference price shows
            // that price with a zero change, instead of a drop to zero.
            if (lastPrice == 0) {
                lastPrice = prePrice;
            }

            boardData.putTriggerText = DataFormatter.formatOuterPrice(lastPrice, priceScale, displayScale);
            boardData.resetText = DataFormatter
                .formatBigDecimal(DataFormatter.formatDelta((int)lastPrice, (int)prePrice, priceScale, false),
                    displayScale);
            boardData.remainingText = DataFormatter.formatRate(lastPrice, prePrice);
            refreshBoardLayer();
        } else {
            TypedDataMap quoteFields = data.get(StockQuoteProtocol.fieldValues);
            if (!stock.getStockCodeWithMarket().equals(data.get(StockQuoteProtocol.codeKey))) {
                return;
            }
            long lastPrice = quoteFields.get(StockQuoteProtocol.priceLast);
            long prePrice = quoteFields
                .get(stock.isUseYesterdaySettle() ? StockQuoteProtocol.preSettlementPrice : StockQuoteProtocol.prePrice);
            short scalePrice = quoteFields.get(StockQuoteProtocol.decimalNum);

            if (lastPrice == 0) {
                lastPrice = prePrice;
            }

            boardData.putTriggerText = DataFormatter.formatPrice(lastPrice, scalePrice);
            boardData.resetText = DataFormatter.formatWithDecimal(lastPrice - prePrice, scalePrice, scalePrice);
            boardData.remainingText = DataFormatter.formatRate(lastPrice, prePrice);
            refreshBoardLayer();
        }
    }

    /**
     * Parses a percent string in the default locale's percent format. For example, "12.5%" gives
     * 0.125. Text that cannot be parsed gives 0.
     */
    private static BigDecimal parsePercent(String rate) {
        NumberFormat nf = NumberFormat.getPercentInstance();

        try {
            Number number = nf.parse(rate);
            String s = number.toString();

            return parseDecimal(s);
        } catch (ParseException e) {
            return new BigDecimal(0);
        }
    }

    /**
     * Text that BigDecimal rejects yields 0 instead of an exception.
     */
    private static BigDecimal parseDecimal(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }

    }

    @Override
    public void onShow() {
        if (stock == null) {
            return;
        }
        // Navigation is skipped once the activity is gone or finishing, so nothing starts on a
        // dead context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // OTC funds open the fund history page in the current skin colour. Other stocks open the
        // more-info screen anchored at the order-book section.
        if (stock.isOtcFund()) {
            //场外基金详情
            Tracking.trackEventWithType("cwjjdy.rzdf.bjbxq", "click");
            ActivityLauncher.openUrlOrLaunch(getActivity(),
                "https://fundpages.example/F10OTC/HTML/detail.html?fc=" + stock.getCode() + "&fn=" + stock
                    .getStockName() + (SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "&color=w" : "&color=")
                    + "&platform=android" + "#/history/0/lsjz", false
            );
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", stock);
            bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void setTabIndex(int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Stock stock2 = null;
        String code = null;
        // An index outside the list leaves code null. The lookup still runs, and nothing opens
        // unless it returns a stock.
        if (relatedStockBonds != null && index < relatedStockBonds.size()) {
            code = relatedStockBonds.get(index).code;
        }
        stock2 = StockDataBaseHelper.getInstance().getStockByCode(code);

        if (stock2 == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock2);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void setTimeRange(long todayStart, long todayEnd) {
        TypedDataMap params = new TypedDataMap();

        params.put2(DataKeys.dateLong, todayStart);
        params.put2(DataKeys.todayDate, todayEnd);

        params.put2(DataKeys.actualPrecision, boardData.decimalDigits);
        params.put2(DataKeys.displayPrecision, boardData.volumeDigits);

        params.put2(DataKeys.stock, stock);
        params.put2(DataKeys.timezoneOffset, boardData.timeZone);

        TypedDataMap params2 = new TypedDataMap();
        // The parameters are nested under openHistoryMinute, so a receiver gets the whole request
        // as one map.
        params2.put2(DataKeys.openHistoryMinute, params);

        dispatchData(params2);
    }

    @Override
    public void setDisplayType(PriceBoardData.DisplayType displayType) {
        // The dialog is filled from the board data's current display type, time zone and close
        // time.
        USPrePostDialogFragment pre_post = new USPrePostDialogFragment();
        pre_post.setData(this.stock, this.boardData.displayType, this.boardData.timeZone, this.boardData.closeTime);
        pre_post.show(getFragmentManager(), "USPrePostDialog");
    }

    @Override
    public void onHide() {
        if (boardData == null) {
            return;
        }
        // Opens the bond only when a bond name is present. The bond is built from the board's name
        // and code.
        if (TextUtils.isEmpty(boardData.bondNameText)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Stock mBond = new Stock(boardData.bondNameText, boardData.bondCodeText);
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", mBond);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setPeriod(int index) {
        try {
            // An index outside ocRelations does nothing. Any exception while building the dialog
            // or the intent is logged, not thrown.
            if (ocRelations != null && index < ocRelations.size()) {
                XinSanBanConfig.OCRelation ocRelation = ocRelations.get(index);
                // Issue-type relations show the detail dialog, and only when detailBean is loaded.
                // Every other type opens the related stock.
                if (ocRelation.offerType.equals("type_fx")) {//发行
                    if (detailBean != null) {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View view = inflater.inflate(R.layout.layout_sanban_release_info, null);
                        ((AppCompatTextView)view.findViewById(R.id.tv_code_v)).setText(detailBean.code);
                        ((AppCompatTextView)view.findViewById(R.id.tv_parent_code_v)).setText(detailBean.sOptCode);
                        ((AppCompatTextView)view.findViewById(R.id.tv_name_v)).setText(detailBean.name);
                        ((AppCompatTextView)view.findViewById(R.id.tv_status_v)).setText(detailBean.cFxStatus);
                        ((AppCompatTextView)view.findViewById(R.id.tv_price_down_v)).setText(detailBean.iFxPriceDt);
                        ((AppCompatTextView)view.findViewById(R.id.tv_price_up_v)).setText(detailBean.iFxPriceZt);
                        ((AppCompatTextView)view.findViewById(R.id.tv_date_v)).setText(detailBean.iFxDate);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_start_v)).setText(detailBean.iXJStartDate);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_end_v)).setText(detailBean.iXJEndDate);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_down_v)).setText(detailBean.iXJPriceDown);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_up_v)).setText(detailBean.iXJPriceUp);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_volume_down_v))
                            .setText(detailBean.iXJVolumeDown);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_volume_up_v))
                            .setText(detailBean.iXJVolumeUp);
                        ((AppCompatTextView)view.findViewById(R.id.tv_offline_down_v))
                            .setText(detailBean.iOfflineVolumeDown);
                        ((AppCompatTextView)view.findViewById(R.id.tv_offline_up_v))
                            .setText(detailBean.iOfflineVolumeUp);

                        AlertDialog dialog = DialogUtils.createViewDialog(getActivity(), "发行详情", view, "确定", null,
                            null, null
                        );
                        DialogUtils.showDialogSafely(getActivity(), dialog);
                    }
                } else {
                    // The looked-up stock is passed on even if the lookup finds nothing.
                    Stock target = StockDataBaseHelper.getInstance().getStockByCode(ocRelation.offerCode);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StockActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", target);
                    bundle.putBoolean("fromGuba", true);
                    bundle.putBoolean("noclearcache", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "clickSanBanAmendArea() catch error: " + e.getMessage());
        }
    }

    @Override
    public void refresh3() {
        if (boardData == null) {
            return;
        }
        // Opens the linked stock only when the limit area is shown. remarkTwoText is used as that
        // stock's code.
        if (!boardData.showLimit) {
            return;
        }
        String code = boardData.remarkTwoText;

        Stock target = StockDataBaseHelper.getInstance().getStockByCode(code);
        if (target == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", target);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDataChanged() {
        if (stock == null || !stock.isOtcFund()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //场外基金基本信息
        Tracking.trackEventWithType("cwjjdy.jbzlbq.rybq", "click");
        ActivityLauncher.openUrlOrLaunch(getActivity(),
            "https://fundpages.example/F10OTC/HTML/detail.html?fc=" + stock.getCode() + "&fn=" + stock
                .getStockName() + (SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "&color=w" : "&color=")
                + "&platform=android" + "#/base/jjgk", false
        );
    }

    @Override
    public void onReset3() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_shiyin_intro, null);
        AlertDialog dialog = DialogUtils.createViewDialog(getActivity(), "市盈率公式说明", view, "查看更多",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "查看更多" leads to the same destination as onShow.
                    PriceBoardFragment.this.onShow();
                }
            }, "关闭", null
        );
        DialogUtils.showDialogSafely(getActivity(), dialog);
    }

    @Override
    public PriceBoardData getPriceBoardData() {
        return boardData;
    }

    @Override
    public void refresh4() {
        sendBoardRequest();
    }

    public void readRngddFlag() {
        try {
            // The hasRNGDD flag from the launching intent counts only when that intent's stock
            // equals the bound stock. Any exception, such as a missing activity, leaves the flag
            // false.
            if (stock.equals(getActivity().getIntent().getSerializableExtra("stock"))) {
                hasRngdd = getActivity().getIntent().getBooleanExtra("hasRNGDD", false);
            } else {
                hasRngdd = false;
            }
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage());
            hasRngdd = false;
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        statisticsListener.setStock(stock);
        dataHandler.setStock(stock);
        ADBeanStockActivity.OTCFundArgs adStyleInfoArg = new ADBeanStockActivity.OTCFundArgs(
            stock.getStockCodeWithMarket(), stock.getMarketValue(), stock.getStockType(), "-1"
        );
        registerNetAdReceiver(adStyleInfoArg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both ad receivers are released here, so no broadcast reaches a detached fragment.
        unregisterNetAdReceiver();
        unregisterAdReceiver();
    }

    /**
     * Runs on a posted Runnable, so stock and paused are read when it executes, not when it is
     * called. A null stock or a paused fragment hides the ad section.
     */
    private void loadAdForSource(final int fundSuitabilityStatus) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                Stock stock = getStock();

                if (stock == null || paused) {
                    dataHandler.setAdVisible(false);

                    return;
                }

                if (stock.isOtcFund()) {
                    // Repeated calls with the same suitability status are ignored. Because
                    // lastAdSource starts at 0, a first call with status 0 also returns here
                    // without loading ads.
                    if (lastAdSource == fundSuitabilityStatus) {
                        return;
                    } else {
                        lastAdSource = fundSuitabilityStatus;
                    }

                    loadOtcFundAds(fundSuitabilityStatus, stock);
                } else {
                    dataHandler.setAdVisible(false);
                }
            }
        });
    }

    private void loadAdPositions(Stock stock) {
        // OTC funds get their ads through loadOtcFundAds instead.
        if (stock.isOtcFund()) {
            return;
        }
        ADPosition[] adPositions = AdManager.getAdPositions(ADRequest.make(new ADBeanStockActivity.Args(stock
            .getStockCodeWithMarket(), stock.getMarketValue(), stock.getStockType())));
        dataHandler.showAds(adPositions);
    }

    private void loadOtcFundAds(final int fundSuitabilityStatus, Stock stock) {
        // The ad code is the pure code with ".OF" appended. For example, a pure code of 000001
        // gives "000001.OF".
        String code = String.format("%s.OF", StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));
        ADBeanStockActivity.OTCFundArgs adStyleInfoArg = new ADBeanStockActivity.OTCFundArgs(code,
            stock.getMarketValue(), stock.getStockType(), String.valueOf(fundSuitabilityStatus)
        );
        // The receiver is registered before the ads are fetched, so ads that are later delivered
        // by broadcast under this cache key are caught.
        registerAdReceiver(adStyleInfoArg);
        ADPosition[] positions = AdManager.getAdPositions(ADRequest.make(adStyleInfoArg));
        statisticsListener.showAds(positions);
        dataHandler.showAds(positions);
    }

    private int lastAdSource;
    private final BroadcastReceiver adReceiver;

    private void registerNetAdReceiver(AdArgs adArgs) {
        // Nothing is registered while paused. unregisterNetAdReceiver is skipped under the same
        // condition.
        if (paused) {
            return;
        }

        // Any earlier registration is dropped first, so binding a new stock leaves one
        // registration, keyed to the new cache key.
        LocalBroadcastUtil.unregisterReceiver(getContext(), fundReceiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", adArgs.getCacheKey()));
        LocalBroadcastUtil.registerReceiver(getContext(), fundReceiver, intentFilter);
    }

    private void unregisterNetAdReceiver() {
        if (paused) {
            return;
        }

        LocalBroadcastUtil.unregisterReceiver(getContext(), fundReceiver);
    }

    private void registerAdReceiver(ADBeanStockActivity.OTCFundArgs adArgs) {
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", adArgs.getCacheKey()));
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, intentFilter);
    }

    private void unregisterAdReceiver() {
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }

    private final BroadcastReceiver fundReceiver;


    /**
     * Stays alive only while the fragment still shows the stock it was created for.
     */
    class StockMatchLife extends LoopJob.Life {

        private final Stock initialStock;

        public StockMatchLife() {
            // The stock is captured once, so a later rebind to another stock ends the job.
            this.initialStock = getStock();
        }

        @Override
        protected void onStart(LoopJob job) {
            // do nothing
        }

        @Override
        protected void onStop(LoopJob job) {
            // do nothing
        }

        /**
         * The job stays alive only while both stocks exist, the initial code is non-null, and the
         * codes with market are equal. Any null makes it dead.
         */
        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            Stock curStock = getStock();

            if (initialStock != null && curStock != null) {
                String initialStockCodeWithMarket = initialStock.getStockCodeWithMarket();
                String newStockCodeWithMarket = curStock.getStockCodeWithMarket();

                if (initialStockCodeWithMarket != null && initialStockCodeWithMarket.equals(newStockCodeWithMarket)) {
                    return LoopJob.Life.State.STATE_ALIVE;
                }
            }

            return LoopJob.Life.State.STATE_DEAD;
        }
    }
}
