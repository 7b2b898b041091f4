/*
 * Shows a landscape market-depth screen for one stock passed in the launching Intent, and opens an
 * in-page buy or sell order form over it. setupFragments builds the chart fragments and one shared
 * DataBus; a subscriber on that bus keeps five-level buy and sell price strings current and pushes
 * queue data and trade status to the fragments that need it. openTradeFragment either hands off
 * through a URL, sends the user to log in, or adds an order fragment to the back stack,
 * remembering its commit id. The trade page callback, the restore path and the back key all rely
 * on that id and on tradeFragment being reset together.
 */
package com.elveza.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.fragment.BuySellFullQueueFragment;
import com.elveza.android.stockdetail.fragment.OrderRestoreFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.fragment.chart.SuperL2OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.StockSuperL2Item;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.util.Base64Util;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.Collection;

/**
 * The stock field is set in onCreate before anything else runs; if the Intent carries no stock the
 * activity finishes at once and every fragment field stays null, which is why later callbacks
 * null-check them.
 */
public class HorizontalSuperLv2Activity extends BaseActivity {
    private static final String TAG = "HorizontalSuperLv2Activity";

    private LinearLayout dealDistChartLayout;
    /**
     * Created fresh in setupFragments and shared by the title, buy-deal and one-day chart
     * fragments; onCreate subscribes to it after setupFragments, so that order must be kept or the
     * subscription would hit a null bus.
     */
    private DataBus chartManager;
    private StockTitleChartFragment titleChartFragment;
    private AbsBuyDealFragment buyDealFragment;
    private OrderRestoreFragment orderRestoreFragment;
    private SuperL2OneDayChartFragment oneDayChartFragment;
    private BuySellFullQueueFragment buySellFullQueueFragment;

    /**
     * Non-null only while an order fragment has been added and not yet popped; it is created by
     * reflection, so every use casts it to StockEventListener.
     */
    private Fragment tradeFragment;
    private Stock stock;

    /**
     * Holds the commit id of the transaction that put the order fragment on the back stack, or -1
     * when there is none.
     */
    private int backStackCommitId = -1;

    @SuppressLint("MissingSuperCall") // 这里不再保存状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Super is not called, so the bundle carries only the order-fragment commit id, and only
        // when one is pending.
        if (backStackCommitId >= 0) {
            outState.putInt("mBuySellCommitId", backStackCommitId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key yields -1, so the pop below is skipped when no order fragment was open
            // before recreation.
            backStackCommitId = savedInstanceState.getInt("mBuySellCommitId", -1);
            try {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0 && backStackCommitId >= 0) {
                    // Pops the recorded entry inclusively, removing the order fragment left from
                    // before recreation; tradeFragment is null in the new instance, so leaving it
                    // on the stack would leave a page this activity can no longer reach or talk
                    // to.
                    getSupportFragmentManager().popBackStackImmediate(backStackCommitId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    backStackCommitId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handed to each order fragment through setPageCallback; only onShow changes state, the other
     * two callbacks just log.
     */
    private StockBackHandler.PageCallback tradeCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                // Pops the order page only when the back stack has an entry, then clears both
                // tradeFragment and the commit id so the next buy or sell tap creates a new
                // fragment instead of doing nothing.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                    tradeFragment = null; //下单页面已销毁，重置下单页面引用
                    backStackCommitId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHide() {
            Logger3.info(TAG, "notifyAccountStateChanged");
        }

        @Override
        public void onRelease() {
            Logger3.info(TAG, "notifyKeyboardPopup");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_super_lv2);
        // The stock extra is required; a null value ends the activity before any view or fragment
        // is touched.
        stock = (Stock) getIntent().getSerializableExtra("stock");
        if (stock == null) {
            finish();
            return;
        }
        dealDistChartLayout = (LinearLayout) findViewById(R.id.deal_dist_chart);
        RadioGroup rg = (RadioGroup) findViewById(R.id.radio_btn);
        // The deal-distribution option shows the full-queue panel and puts the one-day chart in
        // simple mode; any other option hides the panel with INVISIBLE, which keeps its layout
        // space, and restores the full chart.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.deal_dist) {
                    dealDistChartLayout.setVisibility(View.VISIBLE);
                    oneDayChartFragment.setSimpleMode(true);
                } else {
                    dealDistChartLayout.setVisibility(View.INVISIBLE);
                    oneDayChartFragment.setSimpleMode(false);
                }
            }
        });

        if (savedInstanceState != null) {
            // 清除系统恢复的所有Fragment，随后重新创建
            FragmentManager fm = getSupportFragmentManager();
            Collection<Fragment> fragments = fm.getFragments();
            // Restored fragments are removed one transaction each, allowing state loss, and null
            // entries in the list are skipped.
            for (Fragment fragment : fragments) {
                if (fragment == null) continue;
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        setupFragments(stock);

        // Every bus update is handled twice: once for order-book prices and queue data, once for
        // title data that may reach an open order fragment.
        chartManager.addSubscriber(new DataBus.Subscriber() {
            @Override
            public void onData(TypedDataMap data) {
                applyBuyDealData(data);
                applyTitleData(data);
            }
        });
    }

    /**
     * Index 0 holds level one and index 4 level five; applyFivePrices overwrites all ten slots on
     * each update and stores an empty string for any level missing from the push.
     */
    private String[] buy5Prices = new String[5];
    private String[] sell5Prices = new String[5];

    /**
     * Returns at once when the bus data has no buy-deal entry; the five-level price block is
     * preferred over the ten-level one, which is used only when the five-level block is absent.
     */
    private void applyBuyDealData(TypedDataMap data) {
        TypedDataMap buyMap = data.get(StockSuperL2Item.ACTION_BROADCAST_BUY_DEAL_DATA);
        if (buyMap == null) return;
        TypedDataMap level2 = buyMap.get(StockQuoteProtocol.fieldValues);
        if (level2 != null) {
            TypedDataMap quoteLevel2 = level2.get(StockQuoteProtocol.reqAskBid5);
            TypedDataMap quoteLevel2NA = level2.get(StockQuoteProtocol.reqAskBid10);
            // Decimal places default to 2 when the push carries no decimalNum; for example a push
            // with decimalNum 3 formats every price with three places, one without it with two.
            int decimal = 2;
            Short decimalI = level2.get(StockQuoteProtocol.decimalNum);
            if (decimalI != null) {
                decimal = decimalI;
            }
            if (quoteLevel2 != null) {
                applyFivePrices(quoteLevel2, decimal);
            } else if (quoteLevel2NA != null) {
                applyFivePrices(quoteLevel2NA, decimal);
            }
        }

        try {
            // Reads the same fieldValues map again and passes only its ten-level block to the
            // full-queue fragment; any exception while doing so is caught and the update is
            // dropped.
            TypedDataMap level22NA = buyMap.get(StockQuoteProtocol.fieldValues);
            if (buySellFullQueueFragment != null && level22NA != null && level22NA.get(StockQuoteProtocol.reqAskBid10) != null) {
                buySellFullQueueFragment.onLevel2Push(buyMap.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.reqAskBid10));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the latest trade status and entrust price limits to the order fragment, but only
     * when title data arrived and an order fragment is currently open.
     */
    private void applyTitleData(TypedDataMap data) {
        TypedDataMap titleData = data.get(StockTitleChartFragment.onRefreshedKey);
        if (titleData == null) return;
        StockTitleData ttData = titleData.get(StockTitleChartFragment.stockTitleDataKey);
        if (ttData != null) {
            if (tradeFragment != null) {
                ((StockEventListener) tradeFragment).onEventResult(ttData.cTradeStatus, ttData.entrustLimitLower, ttData.entrustLimitUpper);
            }
        }
    }

    /**
     * Each level is read by its own protocol key, so the buy and sell arrays stay aligned by
     * level; for example a push lacking SELL_PRICE_2 leaves sell5Prices[1] as an empty string
     * while the other sell slots get formatted values.
     */
    private void applyFivePrices(TypedDataMap data, int decimal) {
        if (buy5Prices == null || sell5Prices == null) return;

        Long times = data.get(StockQuoteProtocol.BUY_PRICE_1);
        String price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        buy5Prices[0] = price;

        times = data.get(StockQuoteProtocol.BUY_PRICE_2);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        buy5Prices[1] = price;

        times = data.get(StockQuoteProtocol.BUY_PRICE_3);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        buy5Prices[2] = price;

        times = data.get(StockQuoteProtocol.BUY_PRICE_4);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        buy5Prices[3] = price;

        times = data.get(StockQuoteProtocol.BUY_PRICE_5);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        buy5Prices[4] = price;

        times = data.get(StockQuoteProtocol.SELL_PRICE_1);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        sell5Prices[0] = price;

        times = data.get(StockQuoteProtocol.SELL_PRICE_2);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        sell5Prices[1] = price;

        times = data.get(StockQuoteProtocol.SELL_PRICE_3);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        sell5Prices[2] = price;

        times = data.get(StockQuoteProtocol.SELL_PRICE_4);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        sell5Prices[3] = price;

        times = data.get(StockQuoteProtocol.SELL_PRICE_5);
        price = times == null ? "" : DataFormatter.formatWithDecimal(times, decimal, decimal);
        sell5Prices[4] = price;
    }

    /**
     * Each fragment is looked up by tag before being created, except the buy-deal fragment, which
     * comes from its factory; every fragment except the title gets the landscape orientation
     * parameter.
     */
    private void setupFragments(Stock stock) {
        chartManager = new DataBus();

        titleChartFragment = (StockTitleChartFragment) findOrCreateFragment(R.id.stock_title_chart,
                StockTitleChartFragment.class, "StockTitleChartFragment");
        // The title, buy-deal and one-day fragments are bound to the shared bus; the order-restore
        // and full-queue fragments are not, and the full-queue fragment gets its data only through
        // applyBuyDealData.
        titleChartFragment.setDisplayMode(6);
        titleChartFragment.bindStock(stock);
        titleChartFragment.bindDataBus(chartManager);

        buyDealFragment = (AbsBuyDealFragment) BuyDealFragmentFactory.createSuperBuyDealFragment(stock, getSupportFragmentManager(), R.id.buy_deal_chart);
        buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        buyDealFragment.bindStock(stock);
        buyDealFragment.bindDataBus(chartManager);

        orderRestoreFragment = (OrderRestoreFragment) findOrCreateFragment(R.id.order_restore_chart,
                OrderRestoreFragment.class, "OrderRestoreFragment");
        orderRestoreFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        orderRestoreFragment.bindStock(stock);

        oneDayChartFragment = (SuperL2OneDayChartFragment) findOrCreateFragment(R.id.simple_oneday_chart,
                SuperL2OneDayChartFragment.class, "SimpleOneDayChartFragment");
        oneDayChartFragment.setMode(ChartFragment.ChartMode.SUPER_L2_MAIN_CHART);
        oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        oneDayChartFragment.bindStock(stock);
        oneDayChartFragment.bindDataBus(chartManager);

        buySellFullQueueFragment = (BuySellFullQueueFragment) findOrCreateFragment(R.id.deal_dist_chart,
                BuySellFullQueueFragment.class, "BuySellFullQueueFragment");
        buySellFullQueueFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
        buySellFullQueueFragment.bindStock(stock);

        // Hides the deal button for stocks the market utility reports as not tradable, so the buy
        // and sell entries cannot be reached from here.
        if (StockMarketUtil.isNonTradable(stock.getStockCodeWithMarket(), stock.getStockType())) {
            findViewById(R.id.deal_btn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each fragment is started only if it exists, because onCreate can finish early with all
        // fragment fields still null.
        if (titleChartFragment != null) {
            titleChartFragment.activate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.activate();
        }
        if (orderRestoreFragment != null) {
            orderRestoreFragment.activate();
        }
        if (buySellFullQueueFragment != null) {
            buySellFullQueueFragment.activate();
        }
        if (oneDayChartFragment != null) {
            oneDayChartFragment.activate();
        }

        // The screen-keep manager is attached only when keep-screen-on is enabled, yet onPause
        // always detaches this activity.
        if (ScreenKeepManager.getInstance().isKeepScreenOn()) {
            ScreenKeepManager.getInstance().attachActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (titleChartFragment != null) {
            titleChartFragment.inactivate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
        if (orderRestoreFragment != null) {
            orderRestoreFragment.inactivate();
        }
        if (buySellFullQueueFragment != null) {
            buySellFullQueueFragment.inactivate();
        }
        if (oneDayChartFragment != null) {
            oneDayChartFragment.inactivate();
        }

        ScreenKeepManager.getInstance().detachActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, not key repeats; an open order fragment gets the
        // first chance to consume it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (tradeFragment != null && ((StockEventListener) tradeFragment).onBackPressed()) {
                return true;
            }
            // Launches the portrait level-2 screen and finishes this one, then still falls through
            // to the default key handling below.
            switchToSuperLv2();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches by view id: the switch and back views return to the portrait screen, buy opens
     * the order form on tab 0 and sell on tab 1, each sending its tracking event.
     */
    public void handleClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.switch_btn) {
            switchToSuperLv2();
            Tracking.newEvent("l2hp.spms", (View) null).send();
        } else if (id == R.id.nav_back) {
            switchToSuperLv2();
            Tracking.newEvent("l2hp.spms", (View) null).send();
        } else if (id == R.id.deal_buy) {
            openTradeForTab(0);
            Tracking.newEvent("l2hp.kmkm", (View) null).send();
        } else if (id == R.id.deal_sell) {
            openTradeForTab(1);
            Tracking.newEvent("l2hp.kmkm", (View) null).send();
        }
    }

    private Fragment findOrCreateFragment(int id, Class<? extends Fragment> clazz, String tag) {
        return FragmentUtils.addFragmentIfAbsent(getSupportFragmentManager(), id, clazz, tag, -1, -1, false);
    }

    /**
     * Does nothing when stock is null; otherwise passes the same stock to the portrait activity
     * and finishes this one through superFinish.
     */
    public void switchToSuperLv2() {
        if (stock != null) {
            Intent it = new Intent(HorizontalSuperLv2Activity.this, SuperLv2Activity.class);
            it.putExtra("stock", (Serializable) stock);
            startActivity(it);
            superFinish();
        }
    }

    public void openTradeFragment(int tab, Stock aStock, String latestPrice, String limitUp,
                                  String limitDown, String[] buy5Price, String[] sell5Price,
                                  String yesterdaysClose, String nextUpPrice, String nextDownPrice,
                                  String entrustLimitUpper, String entrustLimitLower, int tradeStatus) {
        // A null stock aborts before any routing, login or fragment work.
        if (aStock == null) {
            return;
        }
        final String scwm = aStock.getStockCodeWithMarket();
        final String marketStr = aStock.getStockMarketStr();
        final int stockType = aStock.getStockType();
        final String stockCode = aStock.getCode();
        final String stockName = aStock.getStockName();

        // The decision uses the Base64 of the secure Android id; when it returns false the order
        // form is reached through a quicktrade URL instead of a native fragment.
        if (!TradeGlobalConfigManager.getInstance().isNativeTrade(
                Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()))) {
            //目前为高配时使用trade那边的native页面，低配使用h5
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tab_position", tab == 1 ? "1" : "0")
                    .appendQueryParameter("stock_code", stockCode)
                    .appendQueryParameter("stock_market", marketStr)
                    .build();

            String tradeUrl = uri.toString();
            if (CustomURL.canHandle(tradeUrl)) {
                CustomURL.handle(tradeUrl);
            }
            // Returns whether or not a handler accepted the URL, so no fallback order page is
            // opened.
            return;
        }

        // When hasAnyTradeAccount is true and isTradeUserAvailable is false, the login page is
        // opened for a result; the request code encodes the tab, 101 for tab 1 and 100 otherwise,
        // so onActivityResult can reopen the same side.
        if (this.hasAnyTradeAccount() && !isTradeUserAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            int requestCode = tab == 1 ? 101 : 100;
            ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE, "login", bundle, requestCode);
        } else if (tradeFragment == null) {
            try {
                if (tab == 1) {
                    // Tab 1 instantiates the class from getViewClass and every other tab the class
                    // from getDaoClass, each through its no-argument constructor.
                    tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getViewClass().newInstance();
                } else {
                    tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getDaoClass().newInstance();
                }
                ((StockEventListener) tradeFragment).setPageCallback(tradeCallback);
            } catch (Exception e) {
                e.printStackTrace();
                // Any creation or cast failure leaves no half-built fragment behind, so a later
                // tap can try again.
                tradeFragment = null;
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TRADE_TYPE", tab);
            bundle.putString("stock_code", stockCode);
            bundle.putString("stock_code_with_market", scwm);
            bundle.putString("stock_name", stockName);
            bundle.putString("stock_market", marketStr);

            bundle.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
            bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", limitUp);
            bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", limitDown);
            bundle.putString("NEXT_UP_PRICE", nextUpPrice);
            bundle.putString("NEXT_DOWN_PRICE", nextDownPrice);
            bundle.putString("ENTRUST_LIMIT_UP_PRICE", entrustLimitUpper);
            bundle.putString("ENTRUST_LIMIT_DOWN_PRICE", entrustLimitLower);
            bundle.putInt("QUOTE_TRADE_STATUS", tradeStatus);
            bundle.putBoolean("isBonds", StockMarketUtil.isBond(scwm, stockType));
            bundle.putInt("GGT_FLAG", 0);
            // The arrays handed in by openTradeForTab are this activity's own buy5Prices and
            // sell5Prices fields, filled from the latest bus push.
            bundle.putStringArray("BUY_5_PRICE", buy5Price);
            bundle.putStringArray("SELL_5_PRICE", sell5Price);
            bundle.putString("YESTERDAY_CLOSE_PRICE", yesterdaysClose);
            tradeFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added into the bottom container rather than replacing anything, so the charts stay
            // in place beneath the order form.
            ft.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
            ft.addToBackStack(null);
            // The returned id is what onRestoreInstanceState pops after recreation; a non-negative
            // value marks a pending order page.
            backStackCommitId = ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Maps the login request codes back to tabs: 100 reopens tab 0 and 101 reopens tab 1, for
        // example a sell tap that needed login returns with 101 and reopens the sell form.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    openTradeForTab(0);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel the form is reopened only when the account check that forced login
                    // no longer holds; otherwise nothing happens.
                    if (hasAnyTradeAccount() && !isTradeUserAvailable()) {
                        // 先去登录，取消登录，重置
                    } else {
                        openTradeForTab(0);
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    openTradeForTab(1);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (hasAnyTradeAccount() && !isTradeUserAvailable()) {
                        // 先去登录，取消登录，重置
                    } else {
                        openTradeForTab(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires both the title fragment and the stock; without either the tap is ignored. Prices,
     * limits, previous close and trade status all come from the title fragment's current values at
     * the time of the tap.
     */
    private void openTradeForTab(int tab) {
        StockTitleChartFragment titleFragment = titleChartFragment;
        if (titleFragment != null && stock != null) {
            String latestPrice = titleFragment.getNewPriceS();
            String limitUp = titleFragment.getLimitUpS();
            String limitDown = titleFragment.getLimitDownS();
            String nextUpPrice = titleFragment.getNextUpPrice();
            String nextDownPrice = titleFragment.getNextDownPrice();
            String entrustLimitUpper = titleFragment.getEntrustLimitUpper();
            String entrustLimitLower = titleFragment.getEntrustLimitLower();
            String yestdClose = titleFragment.getClosePriceS();
            int tradeStatus = titleFragment.getTradeStatus();
            openTradeFragment(tab, stock, latestPrice, limitUp, limitDown,
                    buy5Prices, sell5Prices, yestdClose, nextUpPrice, nextDownPrice, entrustLimitUpper, entrustLimitLower, tradeStatus);
        }
    }

    /**
     * Passes the new code to the order fragment only while one is open; with no order fragment the
     * call has no effect.
     */
    public void updateTradeCode(String stockCodeWithMarket) {
        if (tradeFragment != null) {
            ((StockEventListener) tradeFragment).onEventMessage(stockCodeWithMarket);
        }
    }

    /**
     * True only when an order fragment exists and the fragment manager reports it visible; a
     * fragment that was created but not yet attached counts as not visible.
     */
    public boolean isTradeVisible() {
        return tradeFragment != null && tradeFragment.isVisible();
    }
}
