package com.elveza.android.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.lifecycle.ActivityLifecycleBinder;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.Protocol5512;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.http.bean.ButtonResp;
import com.elveza.android.stockdetail.http.bean.TaxDiscountListResp;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票详情
 */
public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {

    private static boolean isPopupShown;

    public static final com.elveza.android.data.DataKey<String> tradeAccountChangedKey = com.elveza.android.data.DataKey
            .of("TRADE_ACCOUNT_CHANGED");
    public static final com.elveza.android.data.DataKey<Integer> stockConfigChangedKey = com.elveza.android.data.DataKey
            .of("STOCK_CONFIG_CHANGED");

    private Fragment currentFragment;
    private Fragment previousFragment;
    private Fragment nextFragment;
    private int dealMode;
    private boolean gangGuPending;
    private RongZiRongQuanFlag marginFlag;

    private String latestPrice;
    private String changePercent;
    private String changeAmount;
    private String lastTradeTime;
    private int normalTextColor;
    private String[] buy5Prices;
    private String[] basicQuoteValues;

    public String stockCode;

    private TextView dockAddText;
    private TextView changeLabel;
    private TextView dockOtcDealText;// 基金交易
    private TextView dockTaxRateText; // 手续费金额
    private View creditTradeEntry;
    private View dockDealBar;
    private View bottomBarView;
    private ButtonResp.ButtonInfo fundStatus;// 基金状态
    private boolean creditDealFlag;
    private StockTitleChartFragment titleChartFragment;

    public String stockName;

    private TitleBarController bottomViewHolder;
    private Stock currentStock;
    private StockItem stockItem;// 当前页面

    private ArrayList<StockItem> stockItems = new ArrayList<>(); // 代码列表

    private NearStockManager nearStockManager = NearStockManager.newInstance();

    /**
     * -1 until a back stack entry is recorded.
     */
    private int backStackId = -1;
    /**
     * A dash is shown until a quote supplies a value.
     */
    private String priceText = DataFormatter.SYMBOL_DASH;
    private String changeRateText = DataFormatter.SYMBOL_DASH;

    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {
            // Dereferences currentStock, so it must be set before a broadcast arrives.
            updateSettingButton(SelfStockManager.getInstance().isInitialized(),
                    SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
        }

    };

    // 融资融券买卖模式选择
    private int creditMode = 0;

    /**
     * Network callbacks post UI work here because they do not arrive on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    class DoubleTapListener implements View.OnTouchListener {

        private int count = 0;
        private long firClick = 0;
        private long secClick = 0;

        /**
         * 双击回到顶部
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A tap more than 500 ms after the first tap starts a new sequence. Taps at 0 and
                // 300 ms scroll to top. Taps at 0 and 700 ms leave the 700 ms tap as the new first
                // tap.
                if (firClick != 0 && System.currentTimeMillis() - firClick > 500) {
                    count = 0;
                }
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // At exactly 500 ms apart, no scroll happens, but the state is still reset.
                    if (secClick - firClick < 500) {
                        getCurrentItem().goTop();
                    }
                    resetState();
                }
            }
            // Consumes every touch event, not only ACTION_DOWN.
            return true;
        }

        private void resetState() {
            count = 0;
            firClick = 0;
            secClick = 0;
        }
    }

    private class PopupListAdapter extends BaseAdapter {
        private String selectCode;
        private List<String> list = new ArrayList<String>();
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Replaces the list reference. Callers must notify the adapter for the change to show.
         */
        public void setData(List<String> data) {
            list = data;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            }
            TextView textview = (TextView) view.findViewById(R.id.text);
            textview.setText(list.get(position));
            View imageView = view.findViewById(R.id.iv_tag);
            // An empty selectCode marks no row. A match needs exact string equality with the row
            // text.
            if (!TextUtils.isEmpty(selectCode) && list.get(position).equals(selectCode)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                // 复用的条目需要重置选中标记
                imageView.setVisibility(View.GONE);
            }
            return view;
        }

        // 设置选择对应的状态
        public void setSelectCode(String title) {
            selectCode = title;
        }

        /**
         * Ids are positions, so they are not stable across setData.
         */
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Only for SB stocks. It hides the deal label and both deal bars and keeps only the normal
     * bar. The values 8 and 0 are View.GONE and View.VISIBLE.
     */
    private void applySanbanDock(boolean updateTime) {
        if (this.currentStock == null || !this.currentStock.isSBStock())
            return;
        if (this.changeLabel != null)
            this.changeLabel.setVisibility(8);
        if (this.creditTradeEntry != null)
            this.creditTradeEntry.setVisibility(0);
        if (this.dockDealBar != null)
            this.dockDealBar.setVisibility(8);
        if (this.bottomBarView != null) {
            this.bottomBarView.setVisibility(8);
        }
        if (updateTime) {
            // Writes a one-minute flag for this code. While it lasts, updateDockButtons reapplies
            // this layout and skips the rest of its dock logic.
            com.elveza.library.cache.db.CommonCache.with("key_sanban_youxian").key(this.currentStock.getStockCodeWithMarket()).expire(DateUtils.MINUTE_IN_MILLIS).put(Boolean.valueOf(true));
        }
    }

    // 当前股票变化时刷新标题
    private void refreshTitleForStock(Stock stock) {
        // Refreshes only when the update is for the stock currently shown. currentStock must be
        // non-null.
        if (stock != null
                && TextUtils.equals(currentStock.getStockCodeWithMarket(), stock.getStockCodeWithMarket())) {
            flipOrRefreshTitle();
        }
    }

    private void refreshTitleBar() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                bottomViewHolder.hidePriceText();
                bottomViewHolder.showTitleTop();
            }
        });
    }

    /**
     * When already on the UI thread, runOnUiThread runs at once, so the nested refreshTitleBar
     * call runs synchronously here.
     */
    private void flipOrRefreshTitle() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (stockItem != null && stockItem.shouldTitleBarFlip()) {
                    bottomViewHolder.hideTitleTop();
                    bottomViewHolder.showPriceText();
                } else {
                    refreshTitleBar();
                }
            }
        });
    }

    private void showTitleInfo(final String des, final String key, final int color, final boolean hasPrice) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The title bar controller may not exist yet when a quote arrives.
                if (null != bottomViewHolder) {
                    bottomViewHolder.setPriceWithChange(des, key, color, hasPrice);
                }
            }
        });
    }

    /**
     * Returns quote fields to their empty state, with dashes for the displayed texts, before a new
     * stock's data arrives.
     */
    private void resetState() {
        TitleBarController titleBarController = bottomViewHolder;
        if (null != titleBarController) {
            titleBarController.hideShareButton();
        }
        changePercent = null;
        latestPrice = null;
        changeAmount = null;
        priceText = DataFormatter.SYMBOL_DASH;
        changeRateText = DataFormatter.SYMBOL_DASH;
        lastTradeTime = null;
        // Re-read from resources, so it follows the current resource configuration.
        normalTextColor = getResources().getColor(R.color.stock_minute_text_normal_color);
    }

    private void applyExtendedQuote(TypedDataMap data, int fDigitCount, int expand) {
        // Silently does nothing until initQuoteArrays has run.
        if (null == buy5Prices || null == basicQuoteValues)
            return;
        Long pu5 = data.get(Protocol5512.BUY_PRICE_5);
        Long pu4 = data.get(Protocol5512.BUY_PRICE_4);
        Long pu3 = data.get(Protocol5512.BUY_PRICE_3);
        Long pu2 = data.get(Protocol5512.BUY_PRICE_2);
        Long pu1 = data.get(Protocol5512.BUY_PRICE_1);
        // The mask 4194303 is 2^22 - 1, so only the low 22 bits of each price are formatted and
        // any higher bits are dropped. For example, 4194304 + 1234 formats as 1234. Index 0 holds
        // level 5 and index 4 holds level 1. A missing level becomes "".
        buy5Prices[0] = pu5 == null ? "" : DataFormatter.formatWithDecimal(pu5 & 4194303, fDigitCount, expand);
        buy5Prices[1] = pu4 == null ? "" : DataFormatter.formatWithDecimal(pu4 & 4194303, fDigitCount, expand);
        buy5Prices[2] = pu3 == null ? "" : DataFormatter.formatWithDecimal(pu3 & 4194303, fDigitCount, expand);
        buy5Prices[3] = pu2 == null ? "" : DataFormatter.formatWithDecimal(pu2 & 4194303, fDigitCount, expand);
        buy5Prices[4] = pu1 == null ? "" : DataFormatter.formatWithDecimal(pu1 & 4194303, fDigitCount, expand);

        Long pb5 = data.get(Protocol5512.SELL_PRICE_5);
        Long pb4 = data.get(Protocol5512.SELL_PRICE_4);
        Long pb3 = data.get(Protocol5512.SELL_PRICE_3);
        Long pb2 = data.get(Protocol5512.SELL_PRICE_2);
        Long pb1 = data.get(Protocol5512.SELL_PRICE_1);
        basicQuoteValues[0] = pb5 == null ? "" : DataFormatter.formatWithDecimal(pb5 & 4194303, fDigitCount, expand);
        basicQuoteValues[1] = pb4 == null ? "" : DataFormatter.formatWithDecimal(pb4 & 4194303, fDigitCount, expand);
        basicQuoteValues[2] = pb3 == null ? "" : DataFormatter.formatWithDecimal(pb3 & 4194303, fDigitCount, expand);
        basicQuoteValues[3] = pb2 == null ? "" : DataFormatter.formatWithDecimal(pb2 & 4194303, fDigitCount, expand);
        basicQuoteValues[4] = pb1 == null ? "" : DataFormatter.formatWithDecimal(pb1 & 4194303, fDigitCount, expand);
    }

    /**
     * Same slot order as applyExtendedQuote, index 0 = level 5. No bit mask is applied, and
     * fDigitCount is passed for both digit arguments.
     */
    private void applyBasicQuote(TypedDataMap data, int fDigitCount) {
        if (null == buy5Prices || null == basicQuoteValues)
            return;
        Long pb5 = data.get(Protocol5056.BUY_PRICE_5);
        Long pb4 = data.get(Protocol5056.BUY_PRICE_4);
        Long pb3 = data.get(Protocol5056.BUY_PRICE_3);
        Long pb2 = data.get(Protocol5056.BUY_PRICE_2);
        Long pb1 = data.get(Protocol5056.BUY_PRICE_1);
        buy5Prices[0] = pb5 == null ? "" : DataFormatter.formatWithDecimal(pb5, fDigitCount, fDigitCount);
        buy5Prices[1] = pb4 == null ? "" : DataFormatter.formatWithDecimal(pb4, fDigitCount, fDigitCount);
        buy5Prices[2] = pb3 == null ? "" : DataFormatter.formatWithDecimal(pb3, fDigitCount, fDigitCount);
        buy5Prices[3] = pb2 == null ? "" : DataFormatter.formatWithDecimal(pb2, fDigitCount, fDigitCount);
        buy5Prices[4] = pb1 == null ? "" : DataFormatter.formatWithDecimal(pb1, fDigitCount, fDigitCount);

        Long pu5 = data.get(Protocol5056.SELL_PRICE_5);
        Long pu4 = data.get(Protocol5056.SELL_PRICE_4);
        Long pu3 = data.get(Protocol5056.SELL_PRICE_3);
        Long pu2 = data.get(Protocol5056.SELL_PRICE_2);
        Long pu1 = data.get(Protocol5056.SELL_PRICE_1);
        basicQuoteValues[0] = pu5 == null ? "" : DataFormatter.formatWithDecimal(pu5, fDigitCount, fDigitCount);
        basicQuoteValues[1] = pu4 == null ? "" : DataFormatter.formatWithDecimal(pu4, fDigitCount, fDigitCount);
        basicQuoteValues[2] = pu3 == null ? "" : DataFormatter.formatWithDecimal(pu3, fDigitCount, fDigitCount);
        basicQuoteValues[3] = pu2 == null ? "" : DataFormatter.formatWithDecimal(pu2, fDigitCount, fDigitCount);
        basicQuoteValues[4] = pu1 == null ? "" : DataFormatter.formatWithDecimal(pu1, fDigitCount, fDigitCount);
    }

    private void initQuoteArrays() {
        buy5Prices = new String[5];
        basicQuoteValues = new String[5];
    }

    /**
     * Views must be looked up before loadTradeFlags, because updateDockButtons writes to them.
     */
    private void initViews() {
        dockTaxRateText = (TextView) findViewById(R.id.dock_tax_rate);
        dockAddText = (TextView) findViewById(R.id.dock_add);
        changeLabel = (TextView) findViewById(R.id.dock_deal);
        dockOtcDealText = (TextView) findViewById(R.id.dock_otc_deal);
        dockDealBar = findViewById(R.id.dock_bar_deal);
        creditTradeEntry = findViewById(R.id.dock_bar_normal);
        bottomBarView = findViewById(R.id.dock_bar_deal_liang_rong);
        titleChartFragment = (StockTitleChartFragment) showFragment(R.id.dock_index_chart, StockTitleChartFragment.class, "StockTitleChartFragment");
        titleChartFragment.setDisplayMode(3);
        loadTradeFlags();
    }

    /**
     * Flags are read before updateDockButtons, which uses creditDealFlag and creditMode.
     */
    private void loadTradeFlags() {
        creditDealFlag = DealModeSettings.isInDealMode();
        creditMode = DealModeSettings.getDealModeHs();
        updateDockButtons(currentStock);
    }

    /**
     * Exactly one of the three dock bars is visible after each of these helpers.
     */
    private void showNormalDockBar() {
        creditTradeEntry.setVisibility(View.VISIBLE);
        dockDealBar.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }

    private void showDealDockBar() {
        dockDealBar.setVisibility(View.VISIBLE);
        creditTradeEntry.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }

    private void showLiangRongDockBar() {
        bottomBarView.setVisibility(View.VISIBLE);
        creditTradeEntry.setVisibility(View.GONE);
        dockDealBar.setVisibility(View.GONE);

    }

    /**
     * Text size follows only isPurchase. So a disabled button with isPurchase true still gets 17.
     */
    private void setOtcDealButton(boolean result, boolean isPurchase) {
        dockOtcDealText.setClickable(result);
        final String text;
        if (!result) {
            text = "暂不销售";
        } else {
            text = isPurchase ? "购买" : "去示例平台\n购买";
        }
        dockOtcDealText.setText(text);
        // 直接购买为17, 跳转外部平台购买为13
        dockOtcDealText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isPurchase ? 17 : 13);
        dockOtcDealText.setBackgroundColor(SkinColors.getSkinColor(result ? R.color.em_skin_color_21 : R.color.em_skin_color_9_1));
        dockOtcDealText.setTextColor(SkinColors.getSkinColor(result ? R.color.em_skin_color_12_1 : R.color.em_skin_color_16_1));
    }

    /**
     * A null response leaves the button as it was and keeps the previous fundStatus.
     */
    private void applyOtcDealInfo(ButtonResp.ButtonInfo buttonInfo) {
        if (buttonInfo == null) {
            return;
        }
        dockOtcDealText.setClickable(buttonInfo.isEnabled());
        dockOtcDealText.setText(buttonInfo.getText());
        // 文字不超过4个字时为17, 其他为13
        dockOtcDealText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonInfo.getText().length() <= 4 ? 17 : 13);
        dockOtcDealText.setBackgroundColor(SkinColors.getSkinColor(buttonInfo.isEnabled() ? R.color.em_skin_color_21 : R.color.em_skin_color_9_1));
        dockOtcDealText.setTextColor(SkinColors.getSkinColor(buttonInfo.isEnabled() ? R.color.em_skin_color_12_1 : R.color.em_skin_color_16_1));

        // Stored only after the button has been updated from it.
        this.fundStatus = buttonInfo;
    }

    // 这里是对折扣的更新方式
    private void showOtcDockDiscount(final String taxRatio, final String discountRate, final String purchaseDate) {
        Logger3.debug("StockActivity", "showOtcDockDealDiscount(taxRate=" + taxRatio
                + ", discount=" + discountRate
                + ", purchaseStart=" + purchaseDate);

        // Any exception is caught and dropped without logging, so the text view keeps whatever was
        // set before the failure.
        try {
            if (dockTaxRateText == null) {
                return;
            }
            // Shows the discount only when both rates are present and differ. Equal rates fall
            // through to the plain-rate branch.
            if (!TextUtils.isEmpty(taxRatio) && !TextUtils.isEmpty(discountRate) && !taxRatio.equals(discountRate)) {
                // 折扣
                dockTaxRateText.setVisibility(View.VISIBLE);
                SpannableStringBuilder key0;
                key0 = new SpannableStringBuilder(getResources().getString(
                        R.string.stock_otc_tax_rate2, taxRatio, discountRate));
                // The strikethrough and grey color assume the stock_otc_tax_rate2 text places
                // taxRatio at character 5. With taxRatio "1.50%", the span covers 5..10. If that
                // string resource changes layout, these offsets must change too.
                key0.setSpan(new StrikethroughSpan(), 5, taxRatio.length() + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                key0.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16_1)), 5, taxRatio.length() + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(purchaseDate)) {
                    key0.append(" ");
                    key0.append(" ");
                    key0.append(getResources().getString(R.string.stock_otc_purchase_start, purchaseDate));
                }
                dockTaxRateText.setText(key0);
            } else if (!TextUtils.isEmpty(taxRatio)) {
                // 无折扣
                dockTaxRateText.setVisibility(View.VISIBLE);
                SpannableStringBuilder key0;
                key0 = new SpannableStringBuilder(getResources().getString(
                        R.string.stock_otc_tax_rate1, taxRatio));
                if (!TextUtils.isEmpty(purchaseDate)) {
                    key0.append(" ");
                    key0.append(" ");
                    key0.append(" ");
                    key0.append(getResources().getString(R.string.stock_otc_purchase_start, purchaseDate));
                }
                dockTaxRateText.setText(key0);
            } else if (!TextUtils.isEmpty(purchaseDate)) {
                dockTaxRateText.setVisibility(View.VISIBLE);
                dockTaxRateText.setText(getResources().getString(R.string.stock_otc_purchase_start, purchaseDate));
            } else {
                dockTaxRateText.setVisibility(View.GONE);
                dockTaxRateText.setText("");
            }
        } catch (Exception e) {
        }
    }

    private void updateDockForFund(Stock stock) {
        // Clears any tax/discount text left from a previously shown fund before the layout is
        // chosen.
        dockTaxRateText.setVisibility(View.GONE);
        dockTaxRateText.setText("");
        if (stock.isOtcFund()) {
            findViewById(R.id.dock_index_chart).setVisibility(View.GONE);
            findViewById(R.id.dock_index_divider).setVisibility(View.GONE);
            dockOtcDealText.setVisibility(View.VISIBLE);
            changeLabel.setVisibility(View.GONE);
        } else {
            findViewById(R.id.dock_index_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.dock_index_divider).setVisibility(View.VISIBLE);
            dockOtcDealText.setVisibility(View.GONE);
            changeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null stock changes nothing. The fund layout is applied first, then the SB cache flag may
     * end the method early.
     */
    private void updateDockButtons(Stock stock) {
        if (stock != null) {
            updateDockForFund(stock);
            if (stock.isSBStock()) {
                // Defaults to false when no flag is cached or it has expired, so normal dock
                // selection runs.
                Boolean isNotUseSanbanYouXianQuote =
                        com.elveza.library.cache.db.CommonCache.with("key_sanban_youxian").key(stock.getStockCodeWithMarket()).get(Boolean.class, Boolean
                                .valueOf(false));
                if (isNotUseSanbanYouXianQuote.booleanValue()) {
                    applySanbanDock(false);
                    return;
                }
            }
            if (stock.isSupportTrade() || stock.isUSA() || stock.isGangGu()
                    || (stock.isStockOptions() && !stock.isChinaFinancialStockOptions())) {
                if (AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) {
                    // In these app builds, US stocks and HK stocks not marked gangGuPending hide
                    // the trade label and always use the normal bar.
                    if (stock.isUSA() || (stock.isGangGu() && !gangGuPending)) {
                        //交易状态隐藏
                        changeLabel.setVisibility(View.GONE);
                        showNormalDockBar();
                    } else {
                        if (creditDealFlag && StockMarketUtil.isDealModeMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                            // The margin bar needs credit-trade support, TradeConfig debug mode
                            // and dealModeHs == 1. Any other case with deal mode on uses the plain
                            // deal bar.
                            if (stock.isSupportCreditTrade() && ModuleRouter.get(TradeConfig.class).isDebugMode()) {
                                // Re-read on every update so a changed setting takes effect
                                // without reloading trade flags.
                                creditMode = DealModeSettings.getDealModeHs();
                                if (creditMode == 1) {
                                    showLiangRongDockBar();
                                } else {
                                    showDealDockBar();
                                }
                            } else {
                                showDealDockBar();
                            }
                            changeLabel.setVisibility(View.VISIBLE);
                            changeLabel.setText("交易");
                            changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                    SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                        } else {
                            changeLabel.setVisibility(View.VISIBLE);
                            changeLabel.setText("交易");
                            changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                    SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                            showNormalDockBar();
                        }
                    }
                } else {
                    if (creditDealFlag && StockMarketUtil.isDealModeMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        if (stock.isSupportCreditTrade() && ModuleRouter.get(TradeConfig.class).isDebugMode()) {
                            creditMode = DealModeSettings.getDealModeHs();
                            if (creditMode == 1) {
                                showLiangRongDockBar();
                            } else {
                                showDealDockBar();
                            }
                        } else {
                            showDealDockBar();
                        }
                        changeLabel.setVisibility(View.VISIBLE);
                        changeLabel.setText("交易");
                        changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                    } else {
                        changeLabel.setVisibility(View.VISIBLE);
                        changeLabel.setText("交易");
                        changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                                SkinColors.getSkinDrawable(R.drawable.dock_deal), null, null);
                        showNormalDockBar();
                    }
                }
            } else if (stock.isOtcFund()) {
                // The OTC button starts disabled with "暂不销售" until the status response replaces
                // it.
                setOtcDealButton(false, true);
                requestOtcFundDealStatus(stock);
                requestOtcFundRate(stock);
                showNormalDockBar();
            } else if (stock.isDaPan() || stock.isBankuai()) {
                // Index and sector pages hide the "买指数" label in these app builds and show it
                // otherwise.
                if (AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) {
                    changeLabel.setVisibility(View.GONE);
                } else {
                    changeLabel.setVisibility(View.VISIBLE);
                }
                changeLabel.setText("买指数");
                changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        SkinColors.getSkinDrawable(R.drawable.dock_jijin), null, null);
                showNormalDockBar();
            } else if (StockMarketUtil.isExchangeFundCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isBondCode(stock.getStockCodeWithMarket())
                    || StockMarketUtil.isRepoCode(stock.getStockCodeWithMarket()) || stock.isSBStock()) {
                changeLabel.setText("交易");
                changeLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        SkinColors.getSkinDrawable(R.drawable.dock_deal), null,
                        null);
                showNormalDockBar();
            } else {
                changeLabel.setVisibility(View.GONE);
                showNormalDockBar();
            }

        }
    }

    private void requestOtcFundDealStatus(final Stock stock) {
        if (stock == null) return;
        final String code = stock.getRequestCode();
        // One looping job per fund code, tagged by code. It repeats with LoopJob.FOREVER and is
        // tied to this activity through ActivityLifecycleBinder.
        RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(102, code),
                String.format("%s_otcfunddealstatus_%s", "StockActivity", code))
                .newJob()
                .loop(LoopJob.FOREVER)
                .bindTo(new ActivityLifecycleBinder(this))
                .onSuccess(new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final String responseString = job.getResult().get(OtcFundProtocol.responseData);
                        // JSON is parsed on the callback thread. Only the UI update is posted to
                        // the main thread.
                        final ButtonResp buttonResp = JsonUtil2.fromJson(responseString, ButtonResp.class);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions from handling are logged with the raw response so a
                                // bad payload can be traced.
                                try {
                                    handleFundPurchaseStatus(buttonResp, code);
                                } catch (Exception e) {
                                    Logger3.error("StockActivity", "[handleOtcFundDealStatusData] json : " + responseString, e);
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void requestOtcFundRate(final Stock stock) {
        if (stock == null) return;
        final String code = stock.getRequestCode();
        // A second looping job for the same code, with its own tag, so rate and status requests
        // run side by side.
        RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(103, code),
                String.format("%s_otcfundrate_%s", "StockActivity", code))
                .newJob()
                .loop(LoopJob.FOREVER)
                .bindTo(new ActivityLifecycleBinder(this))
                .onSuccess(new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final String responseString = job.getResult().get(OtcFundProtocol.responseData);
                        final TaxDiscountListResp taxDiscountData = JsonUtil2.fromJson(responseString,
                                TaxDiscountListResp.class);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleFundRate(taxDiscountData, code);
                                } catch (Exception e) {
                                    Logger3.error("StockActivity", "[handleOtcFundDealStatusData] json : " + responseString, e);
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }
}
