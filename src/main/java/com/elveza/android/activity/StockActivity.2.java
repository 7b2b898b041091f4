package com.elveza.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.base.stock.StockPageListener;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.push.settings.PushSettings;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.TradeLauncher;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Stock detail screen that also hosts the quick-trade panel and the trade login panel in
 * R.id.layout_bottom_thunder_sell_buy. At most one trade panel is created at a time: a new one is
 * only built while tradeFragment is null.
 */
public class StockActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener,
        StockHolder2 {
    private boolean dialogClicked = false;
    private boolean dismissed = false;

    public static final DataKey<String> tradeAccountChangedKey = DataKey.of("TRADE_ACCOUNT_CHANGED");
    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");
    //显示交易面板fragment
    private Fragment tradeFragment;
    //显示登录弹出框fragment
    private Fragment thirdFragment;
    private ArrayList<StockItem> stockItems = new ArrayList<>();
    private TitleBarController bottomViewHolder;

    /**
     * Commit id of the last trade-panel transaction, or -1 when none is recorded. It is written to
     * the saved state and used on restore to pop that panel.
     */
    private int backStackId = -1;
    public String stockCode;
    private StockItem stockItem;

    private Stock currentStock;

    private String latestPrice;
    private String priceText = DataFormatter.SYMBOL_DASH;
    private String changeRateText = DataFormatter.SYMBOL_DASH;
    private String lastTradeTime;
    private String amountText = DataFormatter.SYMBOL_DASH;
    private int stockCount;

    public String entrustLimitDown;

    private String dashPlaceholder = DataFormatter.SYMBOL_DASH;
    private String[] buy5Prices;
    private String[] basicQuoteValues;

    // 自选股变化时刷新自选状态
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StockActivity.this.updateSelfStockState(SelfStockManager.getInstance().isLoaded(),
                    SelfStockManager.getInstance().isSelfStock(StockActivity.this.currentStock.getStockCodeWithMarket()));
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                super.onRestoreInstanceState(savedInstanceState);
                // The key must match the one written in onSaveInstanceState.
                backStackId = savedInstanceState.getInt("mBuySellCommitId", -1);
                // Pops the recorded trade-panel entry and everything above it, so a restored
                // screen does not come back with the trade panel open. The id is then cleared so a
                // second restore does not pop again.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0 && backStackId >= 0) {
                    getSupportFragmentManager().popBackStack(backStackId,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    backStackId = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger3.error("StockActivity", "onRestoreInstanceState() exception occurred : " + e.getMessage());
            }
        }
    }

    /**
     * Despite their names, refreshInterval and conceptRequestCode are used only as request codes
     * in onActivityResult (120 and 121).
     */
    int refreshInterval = 120;
    int conceptRequestCode = 121;
    // 港股通标志
    private int connectType = 0;

    /**
     * 进入交易界面
     *
     * @param type               买入卖出flag
     * @param isThunder          是否为闪电交易
     * @param stock              股票
     * @param latestPrice        最新成交价
     * @param buy5Prices         买竞档
     * @param sell5Prices        卖竞档
     * @param yesterdayClosePric 昨收价
     * @param entrustLimitUp     委托限制价，涨停价
     * @param entrustLimitDown   委托限制价，跌停价
     */
    public void openTradeFragment(int type, boolean isThunder,
                                  String buy5Price, Stock stock, String latestPrice, String priceText,
                                  String lastTradeTime, String[] buy5Prices, String[] sell5Prices,
                                  String yesterdayClosePric, int stockCount, String entrustLimitUp,
                                  String entrustLimitDown, String upDownPrice, String changeRateText, int maxHands) {
        // A null stock opens nothing, not even the login panel.
        if (stock == null) {
            return;
        }
        String marketStr = stock.getStockMarketStr();
        String code = stock.getCode();
        String codeWithMarket = stock.getStockCodeWithMarket();
        int marketId = stock.getStockType();
        String name = stock.getStockName();
        // When native trade is off for this device id, only the H5 quick-trade link is tried. If
        // CustomURL cannot handle it, the call ends without any visible result.
        if (!TradeGlobalConfigManager.getInstance().isNativeTrade(CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()))) {//走h5交易
            String url = Uri.parse("dfcft://quicktrade").buildUpon()
                    .appendQueryParameter("tab_position", type == 1 ? "1" : "0")
                    .appendQueryParameter("stock_code", code)
                    .appendQueryParameter("stock_market", marketStr)
                    .build().toString();
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            return;
        }
        // With no trade account, the login panel is shown instead. Its callback replays this call
        // with the same arguments, so the trade panel opens after login.
        if (!hasAnyTradeAccount()) {//未登录
            try {
                thirdFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getProviderClass().newInstance();
                ((StockPageListener) thirdFragment).setCallback(thirdFragmentCallback);
                ((StockPageListener) thirdFragment).setStockCallback(new StockPageListener.StockCallback() {
                    @Override
                    public void run() {
                        StockActivity.this.openTradeFragment(type, isThunder, buy5Price, stock, latestPrice, priceText, lastTradeTime,
                                buy5Prices, sell5Prices, yesterdayClosePric, stockCount, entrustLimitUp, entrustLimitDown, upDownPrice, changeRateText, maxHands);
                    }
                });
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_bottom_thunder_sell_buy, thirdFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isTradeUserAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", isThunder);
            bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", buy5Price);

            // Request code 100 or 101 is chosen by type. onActivityResult maps 100 to
            // tradeWithTracking(2, ...) and 101 to tradeWithTracking(1, ...), so both places must
            // change together.
            int requestCode = 100;
            if (type == 1) {
                requestCode = 101;
            }

            ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE, "login", bundle, requestCode);
        } else if (tradeFragment == null) {
            try {
                // Order matters. HK markets are checked first, then special subcodes, and only
                // then plain buy or sell.
                if (marketStr != null && marketStr.startsWith("HK")) {
                    if (type == 1) {
                        tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getListenerClass().newInstance(); //港股买入 快速交易
                    } else {
                        tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getAdapterClass().newInstance(); //港股卖出 快速交易
                    }
                } else if (StockMarketUtil.hasSpecialSubcode(codeWithMarket, marketId)) {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getItemClass().newInstance();
                } else if (type == 1) {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getWidgetClass().newInstance(); //买入 快速交易
                } else { //卖出 快速交易
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getFragmentClass().newInstance(); //卖出 快速交易
                }
                ((StockEventListener) tradeFragment).setCallback(firstFragmentCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TRADE_TYPE", type);
            bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", isThunder);
            bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", buy5Price);

            bundle.putString("stock_code", code);
            bundle.putString("stock_code_with_market", codeWithMarket);
            bundle.putString("stock_name", name);
            bundle.putString("stock_market", marketStr);
            bundle.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
            // Values are stored by argument position. The sixth argument goes under the limit-up
            // key and the seventh under the limit-down key, whatever the caller's variable names
            // are.
            bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", priceText);
            bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", lastTradeTime);
            bundle.putBoolean("isBonds", StockMarketUtil.isType4Or8Code(codeWithMarket, marketId));
            bundle.putStringArray("BUY_5_PRICE", buy5Prices);
            bundle.putStringArray("SELL_5_PRICE", sell5Prices);
            bundle.putString("YESTERDAY_CLOSE_PRICE", yesterdayClosePric);

            bundle.putInt("QUOTE_TRADE_STATUS", stockCount);
            bundle.putString("ENTRUST_LIMIT_UP_PRICE", entrustLimitUp);
            bundle.putString("ENTRUST_LIMIT_DOWN_PRICE", entrustLimitDown);
            bundle.putString("NEXT_UP_PRICE", upDownPrice);
            bundle.putString("NEXT_DOWN_PRICE", changeRateText);
            bundle.putInt("DEAL_COUNT", maxHands);

            switch (connectType) {
                case 0:
                    bundle.putInt("GGT_FLAG", 0);
                    break;
                case 1:
                    bundle.putInt("GGT_FLAG", 1);
                    break;
                case 2:
                    bundle.putInt("GGT_FLAG", 2);
                    break;
                case 3:
                    bundle.putInt("GGT_FLAG", 3);
                    break;
            }

            tradeFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
            ft.addToBackStack(null);
            // The commit id is kept so the panel can be popped after a state restore.
            backStackId = ft.commitAllowingStateLoss();
        }
    }

    public void openTradeFragmentDefault(int type,
                                         boolean isThunder, String buy5Price, Stock stock, String latestPrice,
                                         String priceText, String lastTradeTime, String[] buy5Prices,
                                         String[] sell5Prices, String yesterdayClosePric, int stockCount,
                                         String entrustLimitUp, String entrustLimitDown, String changeRateText,String upDownPrice) {
        // The last two named arguments are passed by position. This method's changeRateText
        // becomes NEXT_UP_PRICE, upDownPrice becomes NEXT_DOWN_PRICE, and DEAL_COUNT is always 0.
        openTradeFragment(type, isThunder, buy5Price, stock, latestPrice, priceText, lastTradeTime, buy5Prices, sell5Prices,
                yesterdayClosePric, stockCount, entrustLimitUp, entrustLimitDown, changeRateText,upDownPrice,0);
    }


    /**
     * 闪电交易
     * @param type
     * @param initialPrice
     */
    public void showTradeDialog(int type, String initialPrice) {
        // Ignored while a trade panel or a login panel is attached.
        if (tradeFragment != null || thirdFragment != null) {
        } else {
            if (DealModeSettings.getDealModeHs() == 1) {
                showChoiceDialog(type == 0 ? new String[]{"\u666e\u901a\u4e70\u5165",//"普通买入"
                        "\u878d\u8d44\u4e70\u5165",//"融资买入"
                        "\u4e70\u5238\u8fd8\u5238"}//"买券还券"
                        : new String[]{"\u666e\u901a\u5356\u51fa",//"普通卖出"
                        "\u878d\u5238\u5356\u51fa",//"融券卖出"
                        "\u5356\u5238\u8fd8\u6b3e"}//"卖券还款"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The quote fields stay "" when no latest price has arrived yet.
                                // priceText and changeRateText are only taken together with the
                                // price.
                                String price = "", priceText = "", changeRateText = "";
                                if (StockActivity.this.latestPrice != null) {
                                    price = StockActivity.this.latestPrice;
                                    priceText = StockActivity.this.priceText;
                                    changeRateText = StockActivity.this.changeRateText;
                                }
                                // Mapping of choice to trade type: for type 0, choices 0, 1 and 2
                                // give 1, 0 and 2; for any other type they give 3, 4 and 5.
                                switch (which) {
                                    //普通交易
                                    case 0:
                                        showTradeFragment(type == 0 ? 1
                                                : 3, true, //闪电交易
                                                initialPrice, currentStock, price, priceText, changeRateText,
                                                buy5Prices, basicQuoteValues, dashPlaceholder, amountText);
                                        break;
                                    //融资交易
                                    case 1:
                                        showTradeFragment(type == 0 ? 0
                                                : 4, true, //融资交易
                                                initialPrice, currentStock, price, priceText, changeRateText,
                                                buy5Prices, basicQuoteValues, dashPlaceholder, amountText);
                                        break;
                                    //还券/还款
                                    case 2:
                                        showTradeFragment(type == 0 ? 2
                                                : 5, true,
                                                initialPrice, currentStock, price, priceText, changeRateText,
                                                buy5Prices, basicQuoteValues, dashPlaceholder, amountText);
                                        break;
                                }
                            }
                        });
            } else {
                openTradeFragmentDefault(type,
                        true, initialPrice, currentStock, latestPrice, priceText, changeRateText,
                        buy5Prices, basicQuoteValues, lastTradeTime, stockCount, stockCode, entrustLimitDown, dashPlaceholder, amountText);
            }

            // Tracked when the panel or the choice dialog is shown, not when a trade is chosen.
            TrackingUtil.trackStockEvent("fx.db.dwxdca", currentStock);
        }
    }


    /**
     * 根据 uri 中的 dealtype、dealcount、dealprice、dealmode 打开交易
     *
     * @param uri
     */
    public void openThunderBuySellFromUri2(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // A missing or non-numeric dealtype or dealcount throws here. The error is logged
            // below and nothing opens.
            final int dealType = Integer.parseInt(uri.getQueryParameter("dealtype"));
            final int dealCount = Integer.parseInt(uri.getQueryParameter("dealcount"));
            final String dealPrice = uri.getQueryParameter("dealprice");
            final String dealMode = uri.getQueryParameter("dealmode");

            if (tradeFragment != null || thirdFragment != null) {
                return;
            } else if (TextUtils.isEmpty(dealMode) || "0".equals(dealMode)) {
                // Handler() binds to the calling thread's looper, so this must run on a looper
                // thread. The 400 ms delay defers the open. Whether a panel is already attached is
                // checked again inside openTradeFragment when the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StockActivity.this.openTradeFragment(dealType, true, dealPrice,
                                currentStock, latestPrice, priceText, changeRateText,
                                buy5Prices, basicQuoteValues, lastTradeTime, stockCount, stockCode, entrustLimitDown, dashPlaceholder, amountText, dealCount);
                    }
                }, 400);

            }
        } catch (Exception e) {
            Logger3.error("StockActivity", "openThunderBuySellFromUri(" + uri.toString() + ") catch error : " + e.getMessage());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.debug("StockActivity", resultCode + ">>>>>>>>>" + requestCode + ">>>" + data);
        boolean isContinueAutoTrade = false;
        // 102 and 103 come from the HK/US login and are checked against HK/US accounts. All other
        // codes are checked against the regular trade account.
        if (requestCode == 102 || requestCode == 103) {
            // The pending trade continues on OK. It also continues on a cancel, unless an account
            // exists but its user is still not available. Any other result code never continues.
            if (resultCode == Activity.RESULT_OK || (resultCode == Activity.RESULT_CANCELED && !(hasAnyHKUSATradeAccount() && (!isHKUSATradeUserAvailable())))) {
                isContinueAutoTrade = true;
            }
        } else {
            if (resultCode == Activity.RESULT_OK || (resultCode == Activity.RESULT_CANCELED && !(hasAnyTradeAccount() && (!isTradeUserAvailable())))) {
                isContinueAutoTrade = true;
            }
        }
        boolean isThunder = false;
        // When extras are missing these stay false and "". data2 becomes null if the extras lack
        // the price key.
        String data2 = "";
        if (data != null && data.getExtras() != null) {
            isThunder = data.getExtras().getBoolean("THUNDER_CLICK_QUOTE_ITEM");
            data2 = data.getExtras().getString("THUNDER_CLICK_QUOTE_ITEM_PRICE");
        }
        if (isContinueAutoTrade) {
            switch (requestCode) {
                case 100:
                    tradeWithTracking(2, isThunder, data2);
                    break;
                case 101:
                    tradeWithTracking(1, isThunder, data2);
                    break;

                case 102:
                    tradeFromButton(2);
                    break;
                case 103:
                    tradeFromButton(1);
                    break;

                case 104:
                    // -1 is Activity.RESULT_OK. 104 and 112 need both OK and result data, while
                    // the other codes only need isContinueAutoTrade.
                    if (resultCode == -1 && data != null) {
                        // A stock that supports quick trade opens quick trade, and any other stock
                        // opens HK trade, both using the market returned by the called screen.
                        if (currentStock != null) {
                            if (currentStock.isSupportTrade()) {
                                openQuickTrade(data.getStringExtra("stock_market"));
                            } else {
                                openHkTrade(data.getStringExtra("stock_market"));
                            }
                        }
                    }
                    break;
                case 106:
                    placeTradeOrder(1, isThunder, data2);
                    break;
                case 107:
                    placeTradeOrder(0, isThunder, data2);
                    break;
                case 108:
                    placeTradeOrder(2, isThunder, data2);
                    break;
                case 109:
                    placeTradeOrder(3, isThunder, data2);
                    break;
                case 110:
                    placeTradeOrder(4, isThunder, data2);
                    break;
                case 111:
                    placeTradeOrder(5, isThunder, data2);
                    break;

                case 112:
                    if (resultCode == -1 && data != null) {
                        showMarketTradeFragment(data.getStringExtra("stock_market"));
                    }
                    break;
            }
        }
        if (data != null) {
            // This block runs independently of isContinueAutoTrade and is keyed only on non-null
            // data.
            if (requestCode == refreshInterval) {
                if (stockItem != null) {
                    stockItem.goTop();
                    Stock stock;
                    try {
                        // An extra that is not a Stock is logged and treated as no result.
                        stock = (Stock) data.getSerializableExtra("stock");
                    } catch (Exception e) {
                        Logger3.printException(e);
                        stock = null;
                    }
                    if (stock != null && stockItem.getStockChartGroupFragment() != null) {
                        stockItem.getStockChartGroupFragment().handleStockResult(stock);
                    }
                }
            } else if (requestCode == conceptRequestCode) {
                if (stockItem != null) {
                    stockItem.goTop();
                    Stock stock;
                    try {
                        stock = (Stock) data.getSerializableExtra("stock");
                    } catch (Exception e) {
                        Logger3.printException(e);
                        stock = null;
                    }
                    if (stock != null && stockItem.getStockChartGroupFragment() != null) {
                        stockItem.getStockChartGroupFragment().handleConceptStockResult(stock);
                    }
                }
            }
        } else {
            // Request 105 is handled only when the called screen returned no data.
            if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
                if (bottomViewHolder != null) {
                    bottomViewHolder.bindStock(currentStock);
                    loadBankuaiIntro(currentStock);
                }
            }
        }
    }

    /**
     * 尝试H5打开交易模块
     *
     * @return 是否实际拉取H5
     */
    private boolean tryOpenH5Trade() {
        boolean canOpenH5 = false;

        boolean appPush = PushSettings.isPushEnabled();
        boolean tradePush = ModuleRouter.getModule(TradeConfig.class).isTradePushEnabled();

        if (!appPush && tradePush) {
            return canOpenH5;
        }

        String tradeHkAppUrl = HkUsaGlobalConfigManager.tradeHkAppUrl;

        Router.newBuilder("h5", "")
                .with("url", tradeHkAppUrl)
                .with("trade_flag", "webh5")
                .with("trade_other", true)
                .navigate(this);

        canOpenH5 = true;

        return canOpenH5;
    }

    /**
     * The native flow below is reached only when tryOpenH5Trade declines.
     */
    public void openHkUsaTrade(final int type, final String marketStr, final String code, final String name,
                               final String latestPrice, final String priceText, final String lastTradeTime) {
        // 尝试H5打开交易
        boolean canOpenH5 = tryOpenH5Trade();
        if (canOpenH5) {
            return;
        }

        // When clearTradeUrls() is false, TradeLauncher handles the trade. This path reads
        // currentStock, which must not be null.
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeLauncher.launch(this, currentStock.isUSA(), type, marketStr, code, name);
            return;
        }

        // With no HK/US account, the login panel is shown. Its callback replays this call after
        // login.
        if (!hasAnyHKUSATradeAccount()) {//未登录
            try {
                thirdFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getDialogClass().newInstance();
                ((StockPageListener) thirdFragment).setCallback(thirdFragmentCallback);
                ((StockPageListener) thirdFragment).setStockCallback(new StockPageListener.StockCallback() {
                    @Override
                    public void run() {
                        StockActivity.this.openHkUsaTrade(type, marketStr, code, name, latestPrice, priceText, lastTradeTime);
                    }
                });
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_bottom_thunder_sell_buy, thirdFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isHKUSATradeUserAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);

            // Request code 102 or 103 is chosen by type. onActivityResult maps 102 to
            // tradeFromButton(2) and 103 to tradeFromButton(1).
            int requestCode = 102;
            if (type == 1) {
                requestCode = 103;
            }

            ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE, "hkLogin", bundle, requestCode);
        } else if (tradeFragment == null) {
            try {
                if (type == 0) {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getServiceClass().newInstance();
                } else {
                    tradeFragment = (Fragment) ModuleRouter.getModule(TradeConfig.class).getReceiverClass().newInstance();
                }
                ((StockEventListener) tradeFragment).setCallback(firstFragmentCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TRADE_TYPE", type);

            bundle.putString("stock_code", code);
            bundle.putString("stock_name", name);
            bundle.putString("stock_market", marketStr);
            bundle.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
            bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", priceText);
            bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", lastTradeTime);

            tradeFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
            ft.addToBackStack(null);
            // The commit id is kept for the same restore-time pop as the A-share panel.
            backStackId = ft.commitAllowingStateLoss();
        }
    }

    public boolean isTradeFragmentVisible() {
        if (tradeFragment != null) {
            return tradeFragment.isVisible();
        }
        return false;
    }

    /**
     * The trade panel must implement StockEventListener, as it does when created above. Messages
     * are dropped while no panel exists.
     */
    public void forwardToTradeFragment(String o) {
        if (tradeFragment != null) {
            ((StockEventListener)tradeFragment).onEventMessage(o);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called on purpose, so the base class's saved state is not written. Only the
        // trade-panel commit id is kept, and only when one is recorded.
        logMessage("onSaveInstanceState" + currentStock);
        if (backStackId >= 0) {
            outState.putInt("mBuySellCommitId", backStackId);
        }
        // 不调用父类的该方法
    }

    /**
     * Two touch-downs less than 500 ms apart scroll the current item to the top. For example, taps
     * at 0 ms and 300 ms scroll. Taps at 0 ms and 700 ms do not: the second tap starts a new pair.
     */
    class DoubleTapListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0;
        private long secondTapTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A first tap older than 500 ms is discarded, so the current tap counts as the
                    // first one.
                    if (firstTapTime != 0
                            && System.currentTimeMillis() - firstTapTime > 500) {
                        tapCount = 0;
                    }
                    tapCount++;
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis();
                        if (secondTapTime - firstTapTime < 500) {
                            getCurrentItem().goTop();
                        }
                        resetTapState();
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the view underneath never receives clicks or other touch
            // handling.
            return true;
        }

        private void resetTapState() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    private class PopupListAdapter extends BaseAdapter {
        private Activity activity;
        private List<String> items = new ArrayList<>();
        private String selectedItem;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the row position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.pop_window_listview, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.text)).setText(items.get(i));
            // The tag marks the row whose text equals selectedItem. When selectedItem is null or
            // empty, no row is marked.
            if (!TextUtils.isEmpty(selectedItem) && items.get(i).equals(selectedItem)) {
                view.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void setSelectedItem(String currentItem) {
            this.selectedItem = currentItem;
        }
    }

    private int loginTradeFlag;

}
