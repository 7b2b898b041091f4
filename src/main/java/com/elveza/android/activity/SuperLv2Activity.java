/*
 * Hosts the full-screen super Level-2 quote page for one Shanghai/Shenzhen stock and the buy/sell
 * trading panels that open over it. The stock comes from the launching intent, and the page checks
 * Level-2 eligibility before anything else. A single DataBus links the title chart fragment, the
 * Level-2 list view and this activity. The activity keeps the latest five bid and five ask prices
 * from those packets and passes them to whichever trade fragment it opens. Trading runs through a
 * fixed sequence: a whitelist gate, then account opening, then login, then the order fragment.
 * Each trade-side fragment is added to one bottom container on the back stack.
 */
package com.elveza.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.base.stock.StockPageListener;
import com.elveza.android.chart.DataBus;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.StockSuperL2Item;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.L2Config;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

/**
 * Only one trade-side fragment reference is normally live at a time, and each is cleared by its
 * page callback when that page closes itself.
 */
public class SuperLv2Activity extends BaseActivity {
    /**
     * Set in initViews; it supplies the price snapshot that submitTrade forwards to the order
     * fragment.
     */
    private StockTitleChartFragment titleChartFragment;
    private StockSuperL2Item stockL2Item;
    private DataBus dataBus;
    private Stock stock;

    /**
     * -1 means no tracked commit; otherwise it holds the back-stack id returned by
     * commitAllowingStateLoss for the order or trade-login fragment.
     */
    private int commitId = -1;//下单fragment的提交id
    private Fragment tradeFragment;
    private Fragment tradeLoginFragment;//登陆交易
    private Fragment accountFragment;//开通交易
    /**
     * Five slots each, index 0 being level one; updatePrices overwrites them in place and
     * openTradeFragment hands these same arrays to the order fragment's arguments.
     */
    private String[] buyPrices = new String[5];
    private String[] sellPrices = new String[5];

    /**
     * Called by the order fragment; onShow pops the top back-stack entry and forgets the order
     * fragment, then also closes an account-opening page if one is still recorded.
     */
    private StockBackHandler.PageCallback tradeCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            //交易fragment完
            try {
				// The check avoids popping when nothing was added, and any exception from the
				// fragment manager is only printed so the callback cannot crash the page.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
					tradeFragment = null;
					commitId = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Routing through accountCallback pops a second entry, so an account page stacked
            // under the order page closes with it.
            if (null != accountFragment && null != accountCallback) {
                accountCallback.onShow();
            }
        }

        @Override
        public void onHide() {
            Logger3.d("SuperLv2Activity", "notifyAccountStateChanged");
        }

        @Override
        public void onRelease() {
            Logger3.d("SuperLv2Activity", "notifyKeyboardPopup");
        }
    };

    /**
     * Same pattern as tradeCallback, but it clears the trade-login fragment instead; onHide and
     * onRelease only log.
     */
    private StockBackHandler.PageCallback loginCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    tradeLoginFragment = null;
                    commitId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != accountFragment && null != accountCallback) {
                accountCallback.onShow();
            }
        }

        @Override
        public void onHide() {
            Logger3.d("SuperLv2Activity", "notifyAccountStateChanged");
        }

        @Override
        public void onRelease() {
            Logger3.d("SuperLv2Activity", "notifyKeyboardPopup");
        }
    };

    /**
     * Used by the account-opening fragment; onShow pops one entry and drops the account fragment
     * reference without touching commitId, because that fragment's commit id is never stored.
     */
    private StockBackHandler.PageCallback accountCallback = new StockBackHandler.PageCallback() {
        @Override
        public void onShow() {
            try {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    accountFragment = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHide() {// 账户状态有变化
            Logger3.d("SuperLv2Activity", "notifyAccountStateChanged");
        }

        @Override
        public void onRelease() {//非交易页面发送了键盘事件交易界面弹出交易键盘
            Logger3.d("SuperLv2Activity", "notifyKeyboardPopup");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_lv2);

        // The stock must be resolved first, because the permission check and every later view
        // binding read the stock field.
        if (!parseStockFromIntent(getIntent())) {
            EMToast.show("股票信息不存在!");
            finish();
            return;
        }
        // Rejects with a toast and finish, logging the stock code and the HS permission flag when
        // a stock object exists.
        if (!isLevel2Allowed(stock)) {
            EMToast.show("没有L2权限!");
            Logger3.e("SuperLv2Activity", "Enter super l2 page without permission!!!");
            if (stock != null) {
                Logger3.e("SuperLv2Activity", "Stock:" + stock.getStockCodeWithMarket() + " "
                        + "Permission:" + PermissionManager.hasHsPermission());
            }
            finish();
            return;
        }
        // After recreation, every non-null fragment the framework restored is removed, so
        // initViews starts from an empty fragment manager instead of stacking duplicates over the
        // restored ones.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        initViews();
    }

    /**
     * All four conditions must hold: a non-null stock that is an HS individual stock, supports
     * Level 2, and the user holds HS permission.
     */
    private boolean isLevel2Allowed(Stock stock) {
        return stock != null && stock.isHuShenGeGu() &&
                stock.supportLevel2() &&
                PermissionManager.hasHsPermission();
    }
    
    /**
     * Returns false only when the stock cannot be built or read. A missing "stock" extra leaves
     * stock null and still returns true, and the Level-2 check in onCreate then rejects it.
     */
    private boolean parseStockFromIntent(Intent intent) {
        // In the Guba link path the stock comes from the URI query parameters "stockcode" and
        // "stockname", not from a serialized extra.
        if (intent.getBooleanExtra("fromGuba", false)) {
            final Uri uri = intent.getData();
            if (uri == null) return false;
            final String stockcode = uri.getQueryParameter("stockcode");

            String stockname = "";
            // URLDecoder.decode throws on a missing name parameter, and any decode failure leaves
            // the name empty so the check below returns false.
            try {
                stockname = URLDecoder.decode(uri.getQueryParameter("stockname"), "UTF-8");
            } catch (Exception e) {

            }

            if (TextUtils.isEmpty(stockname) || TextUtils.isEmpty(stockcode)) {
                return false;
            }
            stock = new Stock(stockcode, stockname);
        } else {
            try {
                // A ClassCastException from a non-Stock extra is caught and treated as failure.
                stock = (Stock) intent.getSerializableExtra("stock");
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Quote updates are switched on only while the page is in the foreground, mirroring the
     * inactivate calls in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (titleChartFragment != null) {
            titleChartFragment.activate();
        }
        if (stockL2Item != null) {
            stockL2Item.activate();
        }
        // The activity is attached only when keep-screen-on is enabled, but onPause always
        // detaches, so detach must tolerate an activity that was never attached.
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
        if (stockL2Item != null) {
            stockL2Item.inactivate();
        }
        ScreenKeepManager.getInstance().detachActivity(this);
    }

    /**
     * Buy maps to submitTrade(2) and sell to submitTrade(1); both send the same tracking event.
     */
    public void handleClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.deal_buy) {//买入
            submitTrade(2);
            Tracking.newEvent("l2sp.kmkm", (View) null).send();
        } else if (id == R.id.deal_sell) {//卖出
            submitTrade(1);
            Tracking.newEvent("l2sp.kmkm", (View) null).send();
        }
    }

    /**
     * The DataBus is created before any view binds to it, so the title fragment, the L2 item and
     * the subscriber below all share one instance.
     */
    private void initViews() {
        dataBus = new DataBus();

        stockL2Item = (StockSuperL2Item) findViewById(R.id.stock_l2_item);
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.switch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHorizontalPage();
            }
        });
        findViewById(R.id.l2_qa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开L2帮助页面
                ActivityLauncher.openUrl(SuperLv2Activity.this, L2Config.superL2HelpPageURL.get());
            }
        });

        // The cast relies on addFragment returning an instance of the requested class under the
        // given tag.
        titleChartFragment = (StockTitleChartFragment) addFragment(R.id.title_chart,
                StockTitleChartFragment.class, "StockTitleChartFragment");
        titleChartFragment.setDisplayMode(5);
        titleChartFragment.bindStock(stock);
        titleChartFragment.bindDataBus(dataBus);

        // The L2 item is bound to the same stock and bus as the title fragment, so both panels
        // render the same feed.
        stockL2Item.bindStock(stock);
        stockL2Item.attachToDataBus(dataBus);

        // Each packet goes through both handlers, and each handler returns early when its own key
        // is absent, so one packet can update prices, title data, both or neither.
        dataBus.addSubscriber(new DataBus.Subscriber() {
            @Override
            public void onData(TypedDataMap data) {
                handleDataPacket(data);
                handleTitleData(data);
            }
        });
    }

    /**
     * Walks the nested maps: the broadcast packet, then its field values, then an ask/bid depth
     * map; a missing level at any step ignores the packet.
     */
    private void handleDataPacket(TypedDataMap data) {
        TypedDataMap packet = data.get(StockSuperL2Item.ACTION_BROADCAST_BUY_DEAL_DATA);
        if (packet == null) {
            return;
        }

        TypedDataMap fives = packet.get(StockQuoteProtocol.fieldValues);
        if (fives == null) {
            return;
        }

        // The five-level map is preferred; the ten-level map is used only when the five-level one
        // is absent, and updatePrices reads just the first five levels of either.
        TypedDataMap reqAskBid5 = fives.get(StockQuoteProtocol.reqAskBid5);
        TypedDataMap reqAskBid10 = fives.get(StockQuoteProtocol.reqAskBid10);

        // The decimal count travels in the packet; when absent, 2 is used, so a packet without it
        // formats prices with two decimals.
        Short decimal = fives.get(StockQuoteProtocol.decimalNum);

        // 小数位缺省为2
        if (reqAskBid5 != null) {
            updatePrices(reqAskBid5, decimal != null ? decimal.shortValue() : 2);
        } else if (reqAskBid10 != null) {
            updatePrices(reqAskBid10, decimal != null ? decimal.shortValue() : 2);
        }
    }

    /**
     * Keeps an open order fragment in step with the latest trade status and entrust limits from
     * the title chart refresh.
     */
    private void handleTitleData(TypedDataMap data) {
        TypedDataMap titleData = data.get(StockTitleChartFragment.onRefreshedKey);
        if (titleData == null) {
            return;
        }
        StockTitleData t = titleData.get(StockTitleChartFragment.stockTitleDataKey);
        if (t == null) {
            return;
        }
        // The order fragment is assumed to implement StockEventListener; with no order page open,
        // the title data is simply dropped.
        if (tradeFragment != null) {
            ((StockEventListener) tradeFragment).onEventResult(t.cTradeStatus,
                    t.entrustLimitLower, t.entrustLimitUpper);
        }
    }

    /**
     * Each level is formatted with the same minimum and maximum decimal count; a missing level
     * becomes an empty string, so stale values from an earlier packet never survive in that slot.
     */
    private void updatePrices(TypedDataMap data, int decimal) {
        // The arrays are created at field initialisation and never nulled in this class, so this
        // guard normally passes.
        if (buyPrices == null || sellPrices == null) {
            return;
        }
        Long n = data.get(StockQuoteProtocol.bidPrice1);
        Long gg = data.get(StockQuoteProtocol.bidPrice2);
        Long mm = data.get(StockQuoteProtocol.bidPrice3);
        Long oo = data.get(StockQuoteProtocol.bidPrice4);
        Long pp = data.get(StockQuoteProtocol.bidPrice5);
        // Bid prices fill buyPrices from level 1 to level 5.
        buyPrices[0] = n == null ? "" : DataFormatter.formatWithDecimal(n, decimal, decimal);
        buyPrices[1] = gg == null ? "" : DataFormatter.formatWithDecimal(gg, decimal, decimal);
        buyPrices[2] = mm == null ? "" : DataFormatter.formatWithDecimal(mm, decimal, decimal);
        buyPrices[3] = oo == null ? "" : DataFormatter.formatWithDecimal(oo, decimal, decimal);
        buyPrices[4] = pp == null ? "" : DataFormatter.formatWithDecimal(pp, decimal, decimal);

        // Ask prices fill sellPrices the same way, so index i of each array is the same depth
        // level.
        Long rr = data.get(StockQuoteProtocol.askPrice1);
        Long ss = data.get(StockQuoteProtocol.askPrice2);
        Long tt = data.get(StockQuoteProtocol.askPrice3);
        Long uu = data.get(StockQuoteProtocol.askPrice4);
        Long vv = data.get(StockQuoteProtocol.askPrice5);
        sellPrices[0] = rr == null ? "" : DataFormatter.formatWithDecimal(rr, decimal,
                decimal);
        sellPrices[1] = ss == null ? "" : DataFormatter.formatWithDecimal(ss, decimal,
                decimal);
        sellPrices[2] = tt == null ? "" : DataFormatter
                .formatWithDecimal(tt, decimal, decimal);
        sellPrices[3] = uu == null ? "" : DataFormatter.formatWithDecimal(uu, decimal,
                decimal);
        sellPrices[4] = vv == null ? "" : DataFormatter.formatWithDecimal(vv, decimal,
                decimal);
    }

    /**
     * A thin wrapper that always targets the support fragment manager with the fixed extra
     * arguments shown.
     */
    private Fragment addFragment(int vid, Class<? extends Fragment> cls, String tag) {
        return FragmentUtils.addFragment(getSupportFragmentManager(), vid, cls, tag,
                -1, -1, false);
    }

    /**
     * Switches to the landscape page for the same stock, passing it under the "stock" extra, and
     * then closes this page through superFinish.
     */
    public void openHorizontalPage() {
        if (stock == null) {
            return;
        }

        Tracking.newEvent("l2sp.qhhp", (View) null).send();

        Intent intent = new Intent(this, HorizontalSuperLv2Activity.class);
        intent.putExtra("stock", (Serializable) stock);
        startActivity(intent);

        superFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.d("StockActivity", resultCode + ">>>>>>>>>" + requestCode + ">>>" + data);
        // 100 and 101 are the login request codes that openTradeFragment uses for buy and sell.
        // After RESULT_OK, or after a cancel when no trade account exists or a trade user is now
        // available, the original order is retried. For example, code 101 with RESULT_OK calls
        // submitTrade(1), which reopens the sell panel.
        switch (requestCode) {
            //交易登录返回(买入)
            case 100:
                //已登录起下单交易
                if (resultCode == RESULT_OK) {
                    submitTrade(2);
                } else if (resultCode == RESULT_CANCELED &&
                        (!hasAnyTradeAccount() || isTradeUserAvailable())) {
                    submitTrade(2);
                }
                break;
            //交易登录返回(卖出)
            case 101:
                //已登录起下单交易
                if (resultCode == RESULT_OK) {
                    submitTrade(1);
                } else if (resultCode == RESULT_CANCELED &&
                        (!hasAnyTradeAccount() || isTradeUserAvailable())) {
                    submitTrade(1);
                }
                break;
            // 104 is the login request from showTradeOrLogin. On success, the market returned in
            // the result data is fed back into showTradeOrLogin, so the login fragment is shown
            // once a trade user exists.
            case 104:
                if (resultCode == RESULT_OK && stock.isSupportTrade()) {
                    String market = data.getStringExtra("stock_market");
                    showTradeOrLogin(market);
                }
                break;
        }
    }

    /**
     * Only the first back-key event is handled here; repeats and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            Logger3.log("onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount() + "  getEventTime: " +
                    event.getEventTime());

            // Open trade-side fragments get first refusal in a fixed order: order page, then login
            // page, then account page. The first one that returns true consumes the key.
            if (null != tradeFragment) {
                if (((StockEventListener) tradeFragment).onBackPressed()) {
                    return true;
                }
            }

            if (tradeLoginFragment != null) {
                if (((StockBackHandler) tradeLoginFragment).onBackPressed()) {
                    return true;
                }
            }

            if (null != accountFragment) {
                if (((StockPageListener) accountFragment).onBackPressed()) {
                    return true;
                }
            }

            // When none of the fragments consumes the key, the whole activity closes instead of
            // popping the back stack.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves only the tracked commit id, under "mBuySellCommitId", and only when it is
     * non-negative.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (commitId >= 0) {
            outState.putInt("mBuySellCommitId", commitId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // A missing key yields -1, which skips the pop below.
            commitId = savedInstanceState.getInt("mBuySellCommitId", -1);
            //弹出之前提交的下单fragment
            try {
				// Pops the saved order or login commit together with everything above it, then
				// resets the id so it is not popped again.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0 && commitId >= 0) {
					getSupportFragmentManager().popBackStack(commitId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					commitId = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    // type: 2 买入, 1 卖出
    private void submitTrade(int type) {
        // Every snapshot value defaults to an empty string, and the trade status to 0, so the
        // order page still opens when the title chart fragment is unavailable.
        String mLatestPrice = "";
        String limitUpPriceS = "";
        String limitDownPriceS = "";
        String mClosePrice = "";
        String mNextUpPrice = "";
        String mNextDownPrice = "";
        String mEntrustLimitUpPrice = "";
        String mEntrustLimitDownPrice = "";
        int mTradeStatus = 0;
        if (titleChartFragment != null) {
            mLatestPrice = titleChartFragment.getNewPriceS();
            limitUpPriceS = titleChartFragment.getLimitUpS();
            limitDownPriceS = titleChartFragment.getLimitDownS();
            mClosePrice = titleChartFragment.getClosePriceS();
            mNextUpPrice = titleChartFragment.getNextUpPrice();
            mNextDownPrice = titleChartFragment.getNextDownPrice();
            mEntrustLimitUpPrice = titleChartFragment.getEntrustLimitUpper();
            mEntrustLimitDownPrice = titleChartFragment.getEntrustLimitLower();
            mTradeStatus = titleChartFragment.getTradeStatus();
        }

        // The snapshot is read before the stock check, but nothing is opened without a stock.
        if (stock == null) {
            return;
        }

        // The buy/sell code changes here: 2 becomes openTradeFragment type 0 (buy) and 1 becomes
        // type 1 (sell); any other value opens nothing.
        if (type == 2) {
            openTradeFragment(0, stock,
                    mLatestPrice, limitUpPriceS, limitDownPriceS,
                    buyPrices, sellPrices, mClosePrice,
                    mNextUpPrice, mNextDownPrice,
                    mEntrustLimitUpPrice, mEntrustLimitDownPrice, mTradeStatus);
            Tracking.newEvent("fx.btn.buy", (View) null).send();
        } else if (type == 1) {
            openTradeFragment(1, stock,
                    mLatestPrice, limitUpPriceS, limitDownPriceS,
                    buyPrices, sellPrices, mClosePrice,
                    mNextUpPrice, mNextDownPrice,
                    mEntrustLimitUpPrice, mEntrustLimitDownPrice, mTradeStatus);
            Tracking.newEvent("fx.btn.sell", (View) null).send();
        }
    }

    /**
     * An empty market aborts. With a trade user available, the login fragment is added at most
     * once; otherwise the trade login module opens for request 104.
     */
    private void showTradeOrLogin(String market) {
        if (TextUtils.isEmpty(market)) {
            return;
        }

        // The fragment class comes from the TradeConfig service's model class and must implement
        // StockBackHandler for the callback cast.
        if (isTradeUserAvailable()) {
            if (null == tradeLoginFragment) {
                try {
                    tradeLoginFragment =
                            (Fragment) ModuleRouter.getService(TradeConfig.class).getModelClass().newInstance();
                    ((StockBackHandler) tradeLoginFragment).setPageCallback(loginCallback);
                    Bundle data = new Bundle();
                    data.putString("stock_market", market);
                    tradeLoginFragment.setArguments(data);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.layout_bottom_thunder_sell_buy, tradeLoginFragment);
                    transaction.addToBackStack(null);
                    // The returned id is tracked so a restore can pop this login page.
                    commitId = transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The "isFromTradeAccount" flag and the market travel to the login module, and
            // onActivityResult reads "stock_market" back from its result.
            Bundle data = new Bundle();
            data.putString("stock_market", market);
            data.putBoolean("isFromTradeAccount", true);
            ModuleRouter.openForResultWithParam(this,
                    ModuleNames.TRADE, "login", data, 104);
        }
    }

    // type: 0 买入, 1 卖出
    public void openTradeFragment(final int type, final Stock stock, final String mLatestPrice,
                                  final String limitUpPriceS, final String limitDownPriceS,
                                  final String[] buyPrices, final String[] sellPrices,
                                  final String mClosePrice,
                                  final String mNextUpPrice, final String mNextDownPrice,
                                  final String mEntrustLimitUpPrice, final String mEntrustLimitDownPrice,
                                  final int mTradeStatus) {

        // The method runs a fixed sequence of gates, and each gate returns after acting: the
        // device whitelist, then account opening, then login, and finally the order fragment.
        if (stock == null) {
            return;
        }

        // These identifiers are computed once and reused for the quick-trade URL, the fragment
        // class choice and the fragment arguments.
        final String info = stock.getStockCodeWithMarket();
        String market = stock.getStockMarketStr();
        int codeType = stock.getStockType();
        final String scode = stock.getCode();
        final String scodeName = stock.getStockName();

        // The whitelist key is the device's secure Android ID, Base64-encoded. Devices outside the
        // list get a quick-trade deep link instead of the in-page panel, with tab_position "1" for
        // sell and "0" for buy.
        if (!TradeGlobalConfigManager.getInstance().isInWhiteList(CryptoUtil.Base64Util.encode(
                DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()))) {
            // The URL is handled only if CustomURL accepts it; otherwise nothing opens, and the
            // method still returns.
            String v = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tab_position", type == 1 ?
                            "1" : "0")
                    .appendQueryParameter("stock_code", scode)
                    .appendQueryParameter("stock_market", market)
                    .build().toString();
            if (CustomURL.canHandle(v)) {
                CustomURL.handle(v);
            }
            return;
        }

        //开通交易账号
        if (!hasAnyTradeAccount()) {
            // With no trade account, the account-opening page is shown. Its callback re-invokes
            // this method with the same arguments, so after an account is opened the flow resumes
            // at the login gate.
            try {
                accountFragment =
                        (Fragment) ModuleRouter.getService(TradeConfig.class).getProviderClass().newInstance();
                ((StockPageListener) accountFragment).setPageCallback(accountCallback);
                ((StockPageListener) accountFragment).setCallback(new StockPageListener.StockCallback() {
                    @Override
                    public void run() {
                        // The captured buyPrices and sellPrices are the same array objects
                        // updatePrices keeps overwriting, so the retry sees any newer quotes
                        // written into them.
                        openTradeFragment(type, stock, mLatestPrice, limitUpPriceS, limitDownPriceS, buyPrices, sellPrices, mClosePrice, mNextUpPrice, mNextDownPrice, mEntrustLimitUpPrice, mEntrustLimitDownPrice, mTradeStatus);
                    }
                });
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.layout_bottom_thunder_sell_buy, accountFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //登陆交易账号
        if (!isTradeUserAvailable()) {
            // With an account but no available trade user, login opens for result;
            // onActivityResult then retries the same side.
            Bundle data = new Bundle();
            data.putBoolean("isFromTradeAccount", true);

            // Buy uses 100 and sell 101, matching the cases in onActivityResult.
            int requestCode = 100;
            if (type == 1) {
                requestCode = 101;
            }

            ModuleRouter.openForResultWithParam(this,
                    ModuleNames.TRADE, "login", data, requestCode);
            return;
        }

        // An order page already open is reused as-is, so a second buy or sell press while it is
        // open does nothing.
        if (null == tradeFragment) {
            try {
                // Class choice: an HK market uses the adapter class for sell and the listener
                // class for buy. Otherwise a special subcode uses the item class, and remaining
                // stocks use the fragment class for sell and the widget class for buy. For
                // example, a non-HK stock without a special subcode and type 0 gets the widget
                // class.
                if (null != market && market.startsWith("HK")) {//港股
                    if (type == 1) {
                        tradeFragment = (Fragment) ModuleRouter.getService(
                                TradeConfig.class).getAdapterClass().newInstance();
                    } else {
                        tradeFragment = (Fragment) ModuleRouter.getService(
                                TradeConfig.class).getListenerClass().newInstance();
                    }
                } else if (StockMarketUtil.hasSpecialSubcode(info, codeType)) {
                    tradeFragment = (Fragment) ModuleRouter.getService(
                            TradeConfig.class).getItemClass().newInstance();
                } else if (type == 1) {
                    tradeFragment = (Fragment) ModuleRouter.getService(
                            TradeConfig.class).getFragmentClass().newInstance();
                } else {
                    tradeFragment = (Fragment) ModuleRouter.getService(
                            TradeConfig.class).getWidgetClass().newInstance();
                }
                ((StockEventListener) tradeFragment).setPageCallback(tradeCallback);

                // Every argument key here is read by the chosen order fragment; type is 0 or 1, as
                // passed in.
                Bundle data = new Bundle();
                data.putInt("KEY_TRADE_TYPE", type);
                data.putString("stock_code", scode);
                data.putString("stock_code_with_market", info);
                data.putString("stock_name", scodeName);
                data.putString("stock_market", market);
                data.putString("KEY_STOCK_LATEST_PRICE", mLatestPrice);
                data.putString("KEY_STOCK_LIMIT_UP_PRICE", limitUpPriceS);
                data.putString("KEY_STOCK_LIMIT_DOWN_PRICE", limitDownPriceS);
                data.putString("NEXT_UP_PRICE", mNextUpPrice);
                data.putString("NEXT_DOWN_PRICE", mNextDownPrice);
                data.putString("ENTRUST_LIMIT_UP_PRICE", mEntrustLimitUpPrice);
                data.putString("ENTRUST_LIMIT_DOWN_PRICE", mEntrustLimitDownPrice);
                data.putInt("QUOTE_TRADE_STATUS", mTradeStatus);
                // The isBonds flag is derived from the stock code and type through
                // StockMarketUtil.
                data.putBoolean("isBonds", StockMarketUtil.isType4Or8Code(info, codeType));
                data.putInt("GGT_FLAG", 0);
                // The five-level prices are the latest values from the data bus; slots whose level
                // never arrived are empty strings, and until the first packet fills them a slot
                // may still be null.
                data.putStringArray("BUY_5_PRICE", buyPrices);
                data.putStringArray("SELL_5_PRICE", sellPrices);
                data.putString("YESTERDAY_CLOSE_PRICE", mClosePrice);

                tradeFragment.setArguments(data);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
                transaction.addToBackStack(null);
                // The commit id is stored so tradeCallback, or a later state restore, can pop this
                // page.
                commitId = transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers a message to the open order page, if any.
     */
    public void forwardToTradeFragment(String message) {
        if (tradeFragment != null) {
            ((StockEventListener) tradeFragment).onEventMessage(message);
        }
    }

    /**
     * False both when no order page was created and when it exists but is hidden.
     */
    public boolean isTradeFragmentVisible() {
        return tradeFragment != null && tradeFragment.isVisible();
    }

    /**
     * Delegates to the Level-2 list, guarding against a view that was never found.
     */
    public void scrollToBottom() {
        if (stockL2Item != null) {
            stockL2Item.smoothScrollToBottom();
        }
    }

}
