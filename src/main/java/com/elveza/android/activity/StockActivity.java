package com.elveza.android.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.TradeInfoReceiver;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.dialog.DockMoreDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.http.bean.ButtonResp;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.ui.StockConfigToolView;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.BigStorageActivityManager;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.EventHelper;
import com.elveza.android.util.Mask;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder;
import com.elveza.stock.selfstock.index.SelfStockManager;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * 股票详情页
 */
public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IndexPopupDialogFragment.OnIndexSelectListener, IndexBar.IndexClickListener, StockHolder {
    /**
     * Detects a double tap on the attached view and scrolls the current item back to the top. Two
     * ACTION_DOWN events count as a double tap only when the second lands within 500 ms of the
     * first.
     */
    class DoubleTapListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0L;
        private long secondTapTime = 0L;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // If the first tap is older than 500 ms, the count restarts, so this touch becomes
                // the new first tap instead of a late second one.
                if (firstTapTime != 0L && System.currentTimeMillis() - firstTapTime > 500L) {
                    tapCount = 0;
                }
                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    // The window is also checked here, because the reset above only runs once a
                    // first tap exists and the clock has moved on between the two reads.
                    if (secondTapTime - firstTapTime < 500L) {//判断第二次点击是否在500毫秒内
                        StockActivity.this.getCurrentItem().goTop();
                    }
                    // The counters reset after every second tap, whether or not it was fast
                    // enough, so a third tap always starts a fresh pair.
                    resetTaps();
                }
            }

            // Every touch event is consumed, so the view never passes taps or scrolls on to its
            // own click handling.
            return true;
        }

        private void resetTaps() {
            tapCount = 0;
            firstTapTime = 0L;
            secondTapTime = 0L;
        }
    }

    /**
     * 所有popup的列表展示Adapter
     */
    private class PopupListAdapter extends BaseAdapter {
        /**
         * Row text equal to this value gets the tag icon; null or empty means no row is marked.
         */
        private String selectedItem;
        private List<String> items = new ArrayList<>();
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setItems(List<String> list) {
            // The adapter keeps the given list itself rather than a copy, so later changes to that
            // list show up in the rows.
            this.items = list;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate;
            if (convertView == null) {
                inflate = this.activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            } else {
                inflate = convertView;
            }
            ((TextView) inflate.findViewById(R.id.text)).setText(this.items.get(position));
            // The tag is only ever made visible here, and only for a non-empty selection equal to
            // this row's text.
            if (!TextUtils.isEmpty(this.selectedItem) && this.items.get(position).equals(this.selectedItem)) {
                inflate.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return inflate;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // Row ids are plain positions, so an id is not stable when the list changes.
            return position;
        }
    }

    private static boolean sStaticFlag;
    /**
     * Change rates come in as fractions; multiplying by 100 gives the percent shown, e.g. 0.0123
     * becomes 1.23.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final DataKey<String> KEY_TRADE_ACCOUNT_CHANGED = DataKey.of("TRADE_ACCOUNT_CHANGED");
    public static final DataKey<Integer> KEY_STOCK_CONFIG_CHANGED = DataKey.of("STOCK_CONFIG_CHANGED");
    private boolean refreshPending;
    private Fragment tradeFragment;
    private Fragment secondTradeFragment;
    private Fragment topFragment;
    private int selectedIndex;
    private boolean marginEnabled;
    private RongZiRongQuanFlag rongZiRongQuanFlag;
    private String latestPrice;
    private String fundYield;
    private String fundIncome;
    private String changePercent;
    private String changeValue;
    private String prevClosePrice;
    private int priceColor;
    private String[] buyQuotes;
    private String[] sellQuotes;
    public String tradeParam;
    private Stock pendingStock;
    private MarqueeLayout marqueeLayout;
    private long lastRefreshTime;
    private List<WarnADItem> warnAdItems;
    private StockConfigToolView stockConfigToolView;
    private Mask mask;
    private int tradeType;
    private int tabIndex;
    private TextView dockTitleText;
    private TextView dockOtcDealText;
    private TextView dockTaxRateText;
    private TextView dockExtraText;
    private View creditTradeEntry;
    private View dockDealBar;
    private View bottomBarView;
    private ButtonResp.ButtonInfo fundStatus;
    private boolean fundStatusLoaded;
    private DockMoreDialog dockMoreDialog;
    private DockDealDialog dockDealDialog;
    private IndexPopupDialogFragment indexPopupDialog;
    private PopupWindow popupWindow;
    private Stock previousStock;
    private StockTitleChartFragment stockTitleChartFragment;
    public String tradeExtra;
    private volatile Object pendingData;
    private volatile Bundle savedBundle;
    private int stockType;
    private EMPtrLayout ptrLayout;
    private ViewPager viewPager;
    private TitleBarController titleBarController;
    private ViewGroup rootView;
    private Stock currentStock;
    private StockItem currentStockItem;
    private StockItem.BottomTabButton bottomTabButton;
    private boolean firstResume = true;
    private boolean dataLoaded = false;
    private boolean chartShown = false;
    private ArrayList<StockItem> stockItems = new ArrayList<>();
    private StockItem.OnScrollListener onScrollListener = new StockItem.OnScrollListener() {
        @Override
        public void onScroll(int visibleItemCount, int totalItemCount, int state, int freePixel) {
            StockActivity activity = StockActivity.this;
            activity.refreshTitleForStock(activity.currentStock);
        }
    };
    private EventHelper eventHelper = new EventHelper();
    private boolean needRefresh = true;
    private boolean keyboardShown = false;
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    /**
     * -1 means no trade tab is open; the page callbacks set it back to -1 when they pop the trade
     * fragment.
     */
    private int tradeTabIndex = -1;
    private int connectType = 0;
    private String annualIncomeLabel = "--年份收益";
    private String sevenDayLabel = "7日年化";
    private String limitUpPrice = DataFormatter.SYMBOL_DASH;
    private String limitDownPrice = DataFormatter.SYMBOL_DASH;
    private String nextLimitUpPrice = DataFormatter.SYMBOL_DASH;
    private String nextLimitDownPrice = DataFormatter.SYMBOL_DASH;
    private StockBackHandler.PageCallback tradePageCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            // Pops one back-stack entry and drops the trade fragment reference. Exceptions from
            // the fragment manager, such as popping after state is saved, are logged and ignored
            // so the callback continues.
            try {
                if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    StockActivity.this.getSupportFragmentManager().popBackStack();
                    StockActivity.this.tradeFragment = null;
                    StockActivity.this.tradeTabIndex = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When a top fragment is also open, its callback pops one more entry, so up to two
            // back-stack entries can be removed here.
            if (StockActivity.this.topFragment != null && StockActivity.this.topPageCallback != null) {
                StockActivity.this.topPageCallback.onShow();
            }
        }

        @Override
        public void onHide() {
            Logger.info("StockActivity", "notifyAccountStateChanged");
            StockActivity.this.onAccountStateChanged();
        }

        @Override
        public void onRelease() {
            Logger.info("StockActivity", "notifyKeyboardPopup");
            StockActivity.this.onKeyboardPopup();
        }
    };
    private StockBackHandler.PageCallback secondTradePageCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    StockActivity.this.getSupportFragmentManager().popBackStack();
                    StockActivity.this.secondTradeFragment = null;
                    StockActivity.this.tradeTabIndex = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StockActivity.this.topFragment != null && StockActivity.this.topPageCallback != null) {
                StockActivity.this.topPageCallback.onShow();
            }
        }

        @Override
        public void onHide() {
            Logger.info("StockActivity", "notifyAccountStateChanged");
            StockActivity.this.onAccountStateChanged();
        }

        @Override
        public void onRelease() {
            Logger.info("StockActivity", "notifyKeyboardPopup");
            StockActivity.this.onKeyboardPopup();
        }
    };
    private StockBackHandler.PageCallback topPageCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                if (StockActivity.this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    StockActivity.this.getSupportFragmentManager().popBackStack();
                    // Only the reference is cleared; tradeTabIndex is left as it is.
                    StockActivity.this.topFragment = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHide() {
            Logger.info("StockActivity", "notifyAccountStateChanged");
            StockActivity.this.onAccountStateChanged();
        }

        @Override
        public void onRelease() {
            Logger.info("StockActivity", "notifyKeyboardPopup");
            StockActivity.this.onKeyboardPopup();
        }
    };
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads currentStock at receive time, so it must be set before this receiver is
            // registered.
            StockActivity.this.refreshSelfStockState(SelfStockManager.getInstance().isLoaded(),
                    SelfStockManager.getInstance().isSelfStock(StockActivity.this.currentStock.getStockCodeWithMarket()));
        }
    };
    private boolean receiverRegistered = false;
    // 行情推送：刷新标题栏状态、价格信息及买卖档位
    private DataBus.Subscriber quoteSubscriber = new DataBus.Subscriber() {
        @Override
        public void onData(TypedDataMap data) {
            // Handles two independent parts of one push: the status response for the title bar,
            // and the latest-price broadcast with its quote queues.
            if (data != null) {
                TypedDataMap dataMap = data.get(DataKeys.RESPONSE);
                if (dataMap != null) {
                    final Stock stock1 = dataMap.get(DataKeys.STOCK);
                    final String status1 = dataMap.get(DataKeys.STOCK_STATUS);
                    // Pushes for any stock object other than the one shown are dropped by
                    // identity. Returning here ends the whole callback, so the latest-price part
                    // of the same push is skipped too.
                    if (StockActivity.this.currentStock != stock1) {
                        return;
                    }
                    // The title bar is touched only through a post to the UI thread.
                    StockActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (StockActivity.this.titleBarController != null) {
                                StockActivity.this.titleBarController.setCodeWithLabels(stock1.getCode(), status1);
                            }
                        }
                    });
                }
                TypedDataMap _data = data.get(DataKeys.BROADCAST_LATEST_PX);
                if (_data != null) {
                    Stock _stock = _data.get(DataKeys.STOCK);
                    // This return also skips the entrust and depth queue updates below.
                    if (StockActivity.this.currentStock != _stock) {
                        return;
                    }
                    // 最新价
                    BigDecimal lastValue = _data.get(DataKeys.LAST_PRICE_VALUE_DECIMAL);
                    // 昨收
                    BigDecimal oldValue = _data.get(DataKeys.PREV_CLOSE_PRICE);
                    // 涨跌幅
                    BigDecimal rateValue = _data.get(DataKeys.PRICE_CHANGE_RATE);
                    // 涨跌额
                    BigDecimal mountValue = _data.get(DataKeys.PRICE_CHANGE_VALUE);
                    // 小数位
                    short sz = 2;
                    // Trade info, prices and colours are updated only when stock, last price and
                    // rate are all present; the queues below are handled either way.
                    if (_stock != null && lastValue != null && rateValue != null) {
                        // Trade type defaults to 0 when the push has none.
                        StockActivity.this.tradeType = _data.get(DataKeys.TRADE_TYPE, Integer.valueOf(0)).intValue();
                        StockActivity.this.tradeParam = _data.get(DataKeys.TRADE_PARAM);
                        StockActivity.this.tradeExtra = _data.get(DataKeys.TRADE_EXTRA);
                        // tradeFragment must implement TradeInfoReceiver, or this cast throws.
                        if (StockActivity.this.tradeFragment != null) {
                            ((TradeInfoReceiver) StockActivity.this.tradeFragment)
                                    .updateTradeInfo(StockActivity.this.tradeType, StockActivity.this.tradeExtra, StockActivity.this.tradeParam);
                        }
                        // Colour follows the sign of the rate: skin colour 20 above zero, 19
                        // below, 15 at exactly zero.
                        StockActivity.this.priceColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
                        if (rateValue.doubleValue() > 0.0) {
                            StockActivity.this.priceColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
                        } else if (rateValue.doubleValue() < 0.0) {
                            StockActivity.this.priceColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
                        }

                        // A zero last price is shown as the previous close with 0.00 change; if
                        // the previous close is also zero, both show a dash.
                        if (lastValue.doubleValue() == 0.0) {
                            if (oldValue.doubleValue() == 0.0) {
                                StockActivity.this.latestPrice = DataFormatter.SYMBOL_DASH;
                                StockActivity.this.changePercent = DataFormatter.SYMBOL_DASH;
                            } else {
                                StockActivity.this.latestPrice = oldValue.toString();
                                StockActivity.this.changePercent = "0.00";
                            }
                        } else {
                            StockActivity.this.latestPrice = lastValue.toString();
                            // Rounding mode 3 is ROUND_FLOOR, toward negative infinity: 0.012345
                            // gives 1.23 and -0.012345 gives -1.24.
                            StockActivity.this.changePercent = rateValue.multiply(StockActivity.HUNDRED).setScale(2, 3).toString();
                        }
                        StockActivity.this.prevClosePrice = oldValue.toString();
                        BigDecimal gain = _data.get(DataKeys.LIMIT_UP);
                        BigDecimal fall = _data.get(DataKeys.LIMIT_DOWN);
                        // Limit prices are replaced only by non-zero values; a missing or zero
                        // value keeps the last one, which starts as a dash.
                        if (gain != null && gain.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.limitUpPrice = gain.toString();
                        }
                        if (fall != null && fall.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.limitDownPrice = fall.toString();
                        }

                        // Unlike the current limits, the next-day limits fall back to a dash on
                        // every push that lacks a non-zero value.
                        BigDecimal _limitUp = _data.get(DataKeys.NEXT_LIMIT_UP);
                        BigDecimal _limitDown = _data.get(DataKeys.NEXT_LIMIT_DOWN);
                        if (_limitUp != null && _limitUp.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.nextLimitUpPrice = _limitUp.toString();
                        } else {
                            StockActivity.this.nextLimitUpPrice = DataFormatter.SYMBOL_DASH;
                        }
                        if (_limitDown != null && _limitDown.compareTo(BigDecimal.ZERO) != 0) {
                            StockActivity.this.nextLimitDownPrice = _limitDown.toString();
                        } else {
                            StockActivity.this.nextLimitDownPrice = DataFormatter.SYMBOL_DASH;
                        }
                        // The change amount shows a dash whenever the last price is zero, matching
                        // the dashed or 0.00 percent above.
                        if (mountValue != null && lastValue.doubleValue() != 0.0) {
                            StockActivity.this.changeValue = mountValue.toString();
                        } else {
                            StockActivity.this.changeValue = DataFormatter.SYMBOL_DASH;
                        }
                        // The percent sign is added only after the number is final and never to a
                        // dash, e.g. "1.23" becomes "1.23%".
                        if (!StockActivity.this.changePercent.equals(DataFormatter.SYMBOL_DASH)) {
                            StockActivity.this.changePercent = StockActivity.this.changePercent + "%";
                        }
                        // OTC money funds show yield and income in place of price and change; the
                        // last argument tells showPriceInfo which kind it gets.
                        if (_stock.isOtcMoneyFund()) {
                            StockActivity.this.fundYield = _data.get(DataKeys.MONEYFUND_YIELD_X_VALUE, DataFormatter.SYMBOL_DASH);
                            StockActivity.this.fundIncome = _data.get(DataKeys.ANNUAL_YIELD_TYPE, DataFormatter.SYMBOL_DASH);
                            StockActivity.this.annualIncomeLabel = StockActivity.this.getIncomeTypeLabel(
                                    _data.get(DataKeys.MONEYFUND_INCOME_TYPE, Integer.valueOf(0)).intValue());
                            StockActivity.this.showPriceInfo(StockActivity.this.fundYield, StockActivity.this.fundIncome, StockActivity.this.priceColor, true);
                        } else {
                            StockActivity.this.showPriceInfo(StockActivity.this.latestPrice, StockActivity.this.changePercent, StockActivity.this.priceColor, false);
                        }
                    }
                    TypedDataMap dataMap2 = _data.get(DataKeys.ENTRUST_QUEUE);
                    if (dataMap2 != null) {
                        TypedDataMap typeDataMap5 = dataMap2.get(StockQuoteProtocol.ENTRUST_DATA);
                        if (typeDataMap5 != null) {
                            TypedDataMap _typeDataMap = typeDataMap5.get(StockQuoteProtocol.ENTRUST_PRIMARY);
                            TypedDataMap _typeDataMap2 = typeDataMap5.get(StockQuoteProtocol.ENTRUST_SECONDARY);
                            Short decimalCount = typeDataMap5.get(StockQuoteProtocol.PRICE_DECIMAL);
                            // The primary queue wins; the secondary one is used only when the
                            // primary is absent.
                            if (_typeDataMap != null) {
                                StockActivity.this.updateQuoteQueue(_typeDataMap, decimalCount != null ? (int) decimalCount.shortValue() : (int) sz);
                            } else if (_typeDataMap2 != null) {
                                StockActivity.this.updateQuoteQueue(_typeDataMap2, decimalCount != null ? (int) decimalCount.shortValue() : (int) sz);
                            }
                        }
                    }
                    // 五档行情
                    TypedDataMap dataMap3 = _data.get(DataKeys.DEPTH_ENTRUST_QUEUE);
                    // Depth levels are processed only for stocks where isGangGu() is true.
                    if (StockActivity.this.currentStock.isGangGu() && dataMap3 != null) {
                        TypedDataMap _dataMap3 = dataMap3.get(DepthQuoteProtocol.DEPTH_DATA);
                        if (_dataMap3 != null) {
                            TypedDataMap _bidMap = _dataMap3.get(DepthQuoteProtocol.ENTRUST_PRIMARY);
                            TypedDataMap _offMap = _dataMap3.get(DepthQuoteProtocol.ENTRUST_SECONDARY);
                            // The buy and sell level counts are passed along with whichever side
                            // map is present.
                            short b1 = _dataMap3.get(DepthQuoteProtocol.BUY_LEVEL_COUNT).shortValue();
                            short b2 = _dataMap3.get(DepthQuoteProtocol.SELL_LEVEL_COUNT).shortValue();
                            if (_bidMap != null) {
                                StockActivity.this.updateDepthQueue(_bidMap, b1, b2);
                            } else if (_offMap != null) {
                                StockActivity.this.updateDepthQueue(_offMap, b1, b2);
                            }
                        }
                    }
                }
            }
        }
    };
    private int retryCount = 0;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    int requestCodeTrade = 120;
    int requestCodeCreditTrade = 121;
    DialogInterface.OnClickListener tradeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Price and current limits stay empty strings until a latest price has arrived; the
            // next-day limits are passed as they are and start as a dash.
            String price = "";
            String limitUp = "";
            String limitDown = "";
            if (StockActivity.this.latestPrice != null) {
                price = StockActivity.this.latestPrice;
                limitUp = StockActivity.this.limitUpPrice;
                limitDown = StockActivity.this.limitDownPrice;
            }
            switch (which) {
                // Dialog position 0 starts trade type 1 and position 1 starts type 0; position 2
                // maps to type 2.
                case 0:
                    StockActivity.this.startTrade(1, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 1:
                    StockActivity.this.startTrade(0, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 2:
                    StockActivity.this.startTrade(2, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                default:
                    break;
            }
        }
    };
    DialogInterface.OnClickListener moreTradeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String price = "";
            String limitUp = "";
            String limitDown = "";
            if (StockActivity.this.latestPrice != null) {
                price = StockActivity.this.latestPrice;
                limitUp = StockActivity.this.limitUpPrice;
                limitDown = StockActivity.this.limitDownPrice;
            }
            // Positions 0, 1 and 2 of this dialog start trade types 3, 4 and 5.
            switch (which) {
                case 0:
                    StockActivity.this.startTrade(3, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 1:
                    StockActivity.this.startTrade(4, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                case 2:
                    StockActivity.this.startTrade(5, false, "", StockActivity.this.currentStock, price, limitUp, limitDown,
                            StockActivity.this.buyQuotes, StockActivity.this.sellQuotes,
                            StockActivity.this.nextLimitUpPrice, StockActivity.this.nextLimitDownPrice);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean maskShown = false;

    @Override
    protected void onCreate(Bundle temp) {
        super.onCreate(temp);
        logMessage("onCreate");
        try {
            // Any failure while reading the stock finishes the activity. Each finish returns at
            // once, because everything below uses currentStock.
            if (!initStockFromIntent(temp)) {
                finish();
                return;
            }
            if (isInvalidStock()) {
                EMToast.show("股票信息不存在！");
                finish();
                return;
            }
        } catch (Exception ex) {
            Logger.error(ex);
            finish();
            return;
        }

        // On recreation, fragments the system restored from the saved state are removed, so only
        // the ones set up after the layout below remain.
        if (temp != null) {
            FragmentManager manager = getSupportFragmentManager();
            for (Fragment next : manager.getFragments()) {
                // The fragment list can hold null entries; they are skipped.
                if (next == null) {
                    continue;
                }
                manager.beginTransaction().remove(next).commitAllowingStateLoss();
            }
        }

        // Registered under "StockActivity-" plus the stock code with market, so each stock gets
        // its own key.
        BigStorageActivityManager.getInstance().addActivity(BigStorageActivityManager.Type.StockActivity, "StockActivity-" + this.currentStock.getStockCodeWithMarket(), this, 3);
        setContentView(R.layout.activity_stock_activity);

        initViews();

        Logger.info("StockCode", "StockCode=" + this.currentStock);
        Tracking.newEvent("view.gegu", this.rootView).put("infoCode", this.currentStock.getStockCodeWithMarket()).send();
        // Registration happens only after validation, so instances that finished early never
        // register.
        EventBus.getDefault().register(this);
        if (ScreenKeepManager.getInstance().isKeepScreenOn()) {
            ScreenKeepManager.getInstance().attachActivity(this);
        }
        refreshCurrentStock();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarHelper.applyStatusBarColor(activity);
    }

    private boolean isInvalidStock() {
        // A stock is invalid when it is missing, when either code is empty, or when stockType is
        // 0.
        if (this.currentStock != null && !TextUtils.isEmpty(this.currentStock.getStockCodeWithMarket()) && !TextUtils.isEmpty(this.currentStock.getCode())) {
            return this.stockType == 0;
        }
        return true;
    }

}
