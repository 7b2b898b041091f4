package com.elveza.android.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.base.stock.StockPageListener;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EventHelper;
import com.elveza.android.util.Mask;
import com.elveza.android.util.TradeGuideHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.stock.bean.BKDetailIntro;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.manager.BKDetailManager;
import com.elveza.stock.manager.RecentlyViewedManager;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {
    private static boolean isPopupShown;
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");
    private boolean isFirstLoad;
    private Fragment firstFragment;
    private Fragment tradeFragment;
    private Fragment thirdFragment;
    private String latestPrice;
    private String lastTradeTime;
    private String[] buy5Prices;
    private String[] basicQuoteValues;
    public String stockCode;
    private Mask maskView;
    private int dataVersion;
    private int lastPageIndex;
    private PopupWindow popupWindow;
    public String entrustLimitDown;
    private int stockCount;
    private EMPtrLayout refreshLayout;
    private TitleBarController bottomViewHolder;
    private ViewGroup contentContainer;
    private Stock currentStock;
    private StockItem stockItem;
    private StockItem.BottomTabButton bottomTabButton;
    private boolean dialogClicked = false;
    private boolean dismissed = false;
    private ArrayList<StockItem> stockItems = new ArrayList<>();
    private EventHelper chartTracker = new EventHelper();
    private boolean isFirstLoad2 = true;
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    private int backStackId = -1;
    private String priceText = DataFormatter.SYMBOL_DASH;
    private String changeRateText = DataFormatter.SYMBOL_DASH;
    private String dashPlaceholder = DataFormatter.SYMBOL_DASH;
    private String amountText = DataFormatter.SYMBOL_DASH;

    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads currentStock, so it must be set before this receiver can fire.
            updateSettingButton(SelfStockManager.getInstance().isInitialized()
                    , SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
        }
    };

    private boolean isRefreshing = false;
    private boolean hasPendingRefresh = false;

    class DoubleTapListener implements View.OnTouchListener {

        private int tapCount = 0;
        private long firstTapTime = 0;
        private long secondTapTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Any tap more than 500 ms after the first one starts a fresh sequence. Taps at
                // 1000 and 1700 make the second tap the new first tap.
                if (firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > 500) {
                    tapCount = 0;
                }

                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    // Exactly 500 ms apart does not count: 134 lets it through, but this check
                    // fails and the state is reset without scrolling.
                    if (secondTapTime - firstTapTime < 500) {
                        getCurrentItem().goTop();
                    }
                    resetTapState();
                }
            }
            // Every touch is consumed, so the view this listener is attached to gets no other
            // touch handling.
            return true;
        }

        private void resetTapState() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    private class PopupListAdapter extends BaseAdapter {
        private String selectedItem;
        private List<String> items = new ArrayList();
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            }

            TextView indexTv = (TextView) convertView.findViewById(R.id.text);
            indexTv.setText(this.items.get(position));
            // An empty or null selection marks no row. Otherwise the row whose text equals it
            // shows the tag.
            if (!TextUtils.isEmpty(this.selectedItem) && this.items.get(position).equals(this.selectedItem)) {
                convertView.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled, so holding it does not finish or
        // pop repeatedly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Logger3.log(StockActivity.class.getSimpleName(), "onKeyDown KEYCODE_BACK getRepeatCount: " + event.getRepeatCount()
                    + "  getEventTime: " + event.getEventTime());
            // Back is consumed by the first layer that takes it, in order: popup, pending-refresh
            // mask, then each fragment, and finally the activity. Each fragment must implement the
            // interface it is cast to.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            } else if (maskView != null && hasPendingRefresh) {
                maskView.dismiss();
                hasPendingRefresh = false;
                return true;
            } else if (firstFragment != null && ((StockEventListener) firstFragment).onBackPressed()) {
                return true;
            } else if (tradeFragment != null && ((StockBackHandler) tradeFragment).onBackPressed()) {
                return true;
            } else if (thirdFragment != null && ((StockPageListener) thirdFragment).onBackPressed()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            // Only type 0 is handled; other share events are ignored.
            case 0:
                Logger3.log("StockActivity", "platform==>>>" + event.getPlatform());
                if (2 == event.getPlatform()) {
                    TrackingUtil.trackStockEvent("share.gg.weixin.succeed", currentStock);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_button) {
            TrackingUtil.trackStockEvent("fx.nav.search", currentStock);

            Intent intent = new Intent();
            intent.setClassName(this, ActivityNames.getSearchActivityName());
            startActivity(intent);

        } else if (id == R.id.left_button) {
            finish();
        }
    }

    private Bitmap buildShareBitmap(boolean isStockPoster) {
        Bitmap picShare;
        if (isStockPoster && MiniProgramShare.isStockShareEnabled(currentStock)) {
            StockChartGroupFragment chartFragment = stockItem.getStockChartGroupFragment();
            PriceBoardData priceBoardData = chartFragment.getQuoteBoard().getPriceBoardData();
            String buyThreeText = priceBoardData == null ? DataFormatter.SYMBOL_DASH : priceBoardData.buyThreeText;
            String buyOneVolumeText = priceBoardData == null ? DataFormatter.SYMBOL_DASH : priceBoardData.buyOneVolumeText;
            String sellFiveText = priceBoardData == null ? DataFormatter.SYMBOL_DASH : priceBoardData.sellFiveText;
            IndexBar indexBar = chartFragment.getIndexBar();
            StockItemBaseFragment currentFragment = chartFragment.getCurrentFragment();
            View imageView = currentFragment.getView();
            int bottom = 0, top = 0;
            if (currentFragment instanceof OneDayChartGroupFragment) {
                OneDayChartFragment dayChartFragment = (OneDayChartFragment) ((OneDayChartGroupFragment) currentFragment).getOneDayChartFragment();
                int viewHeight = imageView.getHeight();
                int totalHeight = dayChartFragment.getTotalHeight();
                int chartBottom = dayChartFragment.getChartHeight() + totalHeight;
                // 剩余高度不足时不裁剪
                if (viewHeight - chartBottom >= totalHeight) {
                    bottom = chartBottom;
                }
            } else if (currentFragment instanceof KLineChartFragment) {
                KLineChartFragment klineChartFragment = (KLineChartFragment) currentFragment;
                imageView = klineChartFragment.getView();
                // For K-line charts the crop spans main plus sub chart, with the top offset
                // removed. Other fragment types keep 0/0.
                bottom = klineChartFragment.getChartHeight() + klineChartFragment.getSubChartHeight();
                top = ChartMetrics.getTopOffset();
            }
            picShare = ShareUtils.createStockPoster(buyThreeText, buyOneVolumeText, sellFiveText, indexBar, imageView, bottom, top);
        } else {
            if (isGubaSelected()) {
                // On the 股吧 tab the poster also includes the list rows currently visible in the
                // bottom view.
                List<View> list = ShareUtils.findVisibleItemViews(stockItem.getBottomView());
                picShare = ShareUtils.capturePosterWithList(this, contentContainer, stockItem.getRootLayout(), stockItem.getBottomView(),
                        findViewById(R.id.bottomLayout), list);
            } else {
                picShare = ShareUtils.captureQuotePoster(this, contentContainer, stockItem.getRootLayout(),
                        findViewById(R.id.bottomLayout));
            }
        }
        return picShare;
    }

    private boolean isGubaSelected() {
        if (stockItem == null) {
            return false;
        }
        // True only when the pressed index-bar button text is exactly "股吧"; a missing bar counts
        // as false.
        if (stockItem.getIndexBar() != null
                && TextUtils.equals(stockItem.getIndexBar().getPressedButtonText(), "股吧")) {
            return true;
        } else {
            return false;
        }
    }

    /* 交易相关 */
    private void tradeAction(int buySell) {
        tradeWithTracking(buySell, false, "");
    }

    private void tradeWithTracking(int buySell, boolean fromTracking, String trackingSource) {
        String stkcode = "";
        String price = "";
        String valuerate = "";
        // When latestPrice is null, the code, price and rate passed on stay empty strings rather
        // than dashes.
        if (latestPrice != null) {
            stkcode = latestPrice;
            price = priceText;
            valuerate = changeRateText;
        }

        // 2 opens the buy side (0) and 1 the sell side (1). Any other value opens nothing and
        // tracks nothing.
        if (buySell == 2) {
            openTradeFragmentDefault(0, fromTracking, trackingSource, currentStock, stkcode, price, valuerate, buy5Prices,
                    basicQuoteValues, lastTradeTime, dataVersion, stockCode, entrustLimitDown, dashPlaceholder, amountText);
            TrackingUtil.trackStockEvent("fx.btn.buy", currentStock);
        } else if (buySell == 1) {
            openTradeFragmentDefault(1, fromTracking, trackingSource, currentStock, stkcode, price, valuerate, buy5Prices,
                    basicQuoteValues, lastTradeTime, dataVersion, stockCode, entrustLimitDown, dashPlaceholder, amountText);
            TrackingUtil.trackStockEvent("fx.btn.sell", currentStock);
        }
    }

    private void placeTradeOrder(int buySell, boolean fromTracking, String trackingSource) {
        String stkcode = "";
        String price = "";
        String valuerate = "";
        if (latestPrice != null) {
            stkcode = latestPrice;
            price = priceText;
            valuerate = changeRateText;
        }
        // Unlike tradeWithTracking, buySell is passed through unmapped.
        showTradeFragment(buySell, fromTracking, trackingSource, currentStock, stkcode, price, valuerate, buy5Prices,
                basicQuoteValues, dashPlaceholder, amountText);

    }

    private void openQuickTrade(String market) {
        // The Base64 of the secure Android ID decides whether trading opens natively or through
        // the quicktrade URL.
        boolean needToNativeTrade = TradeGlobalConfigManager.getInstance()
                .isNativeTrade(CryptoUtil.Base64Util.encode(DeviceIdFacade
                        .getSecureAndroidId(AppContextHolder.getContext()).getBytes()));
        if (needToNativeTrade == false) {
            Uri tradeUri = Uri.parse("dfcft" + "://" + "quicktrade");
            Uri.Builder builder = tradeUri.buildUpon();
            builder.appendQueryParameter("tab_position", "2");
            String url = builder.build().toString();
            // The URL is opened only if something can handle it; otherwise nothing happens.
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            return;
        }

        if (!TextUtils.isEmpty(market)) {
            if (isTradeUserAvailable()) {
                // At most one trade fragment is added. While tradeFragment is set, repeated taps
                // do nothing.
                if (tradeFragment == null) {

                    try {
                        tradeFragment = (Fragment) ModuleRouter
                                .getService(TradeConfig.class)
                                .getModelClass().newInstance();
                        ((StockBackHandler) tradeFragment).setPageCallback(secondFragmentCallback);
                        Bundle args = new Bundle();
                        args.putString("stock_market", market);
                        tradeFragment.setArguments(args);
                        FragmentTransaction ft = getSupportFragmentManager()
                                .beginTransaction();
                        ft.add(R.id.layout_bottom_thunder_sell_buy,
                                tradeFragment);
                        ft.addToBackStack(null);
                        // commitAllowingStateLoss lets this run even after state was saved, where
                        // commit() would throw. The returned id is kept in backStackId.
                        backStackId = ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without a logged-in trade user the login page opens for result with request code
                // 104, carrying the market. An empty market does nothing at all.
                Bundle args = new Bundle();
                args.putString("stock_market", market);
                args.putBoolean("isFromTradeAccount", true);
                ModuleRouter.openForResultWithParam(this,
                        ModuleNames.TRADE, "login", args, 104);
            }
        }
    }

    private void openHkTrade(String market) {
        if (openTradeH5IfNeeded()) {
            return;
        }
        // When this check fails, the trade guide is shown instead of any trade page.
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeGuideHelper.show(this, currentStock.isUSA());
            return;
        }
        if (!TextUtils.isEmpty(market)) {
            if (isHKUSATradeUserAvailable()) {
                if (tradeFragment == null) {
                    try {
                        tradeFragment = (Fragment) ModuleRouter
                                .getService(TradeConfig.class).getPresenterClass()
                                .newInstance();
                        ((StockBackHandler) tradeFragment).setPageCallback(secondFragmentCallback);
                        Bundle args = new Bundle();
                        args.putString("stock_market", market);
                        tradeFragment.setArguments(args);
                        FragmentTransaction ft = getSupportFragmentManager()
                                .beginTransaction();
                        ft.add(R.id.layout_bottom_thunder_sell_buy,
                                tradeFragment);
                        ft.addToBackStack(null);
                        backStackId = ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bundle args = new Bundle();
                args.putString("stock_market", market);
                args.putBoolean("isFromTradeAccount", true);
                ModuleRouter.openForResultWithParam(this, ModuleNames.TRADE,
                        "hkLogin", args, 104);
            }
        }
    }

    private void openOverseasTrade(boolean isOpenHkTrade) {
        if (openTradeH5IfNeeded()) {
            return;
        }
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeGuideHelper.show(this, currentStock.isUSA());
            return;
        }
        if (isOpenHkTrade) {
            String url = "dfcft://hktrade?tab_position=3&sub_tab_position=0";
            // canHandle is checked on the base URL, while "&islogin=1" is appended only when
            // handling it.
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1");
            }
        } else {
            String url = "dfcft://usatrade?tab_position=3&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1");
            }
        }
    }

    private void openOverseasTradeWithStock(boolean isOpenHkTrade) {
        if (openTradeH5IfNeeded()) {
            return;
        }
        if (!HkUsaGlobalConfigManager.pushTradeUrls().clearTradeUrls()) {
            TradeGuideHelper.show(this, currentStock.isUSA());
            return;
        }
        if (isOpenHkTrade) {
            String url = "dfcft://hktrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1" + "&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name=" + currentStock.getStockName());
            }
        } else {
            String url = "dfcft://usatrade?tab_position=0&sub_tab_position=0";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url + "&islogin=1" + "&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name=" + currentStock.getStockName());
            }
        }
    }

    private void tradeFromButton(int buySell) {
        if (buySell == 2) {
            TrackingUtil.trackStockEvent("fx.btn.buy", currentStock);
            openHkUsaTrade(0, currentStock.getStockMarketStr(), currentStock.getCode()
                    , currentStock.getStockName(), latestPrice, priceText, changeRateText);
        } else if (buySell == 1) {
            TrackingUtil.trackStockEvent("fx.btn.sell", currentStock);
            openHkUsaTrade(1, currentStock.getStockMarketStr(), currentStock.getCode()
                    , currentStock.getStockName(), latestPrice, priceText, changeRateText);
        }
    }

    private void openQuoteList() {
        TrackingUtil.trackStockEvent("fx.db.kangz", currentStock);
        ActivityLauncher.openUrl(this, "dfcft://quotelist/zhishuguzhi");
    }

    private void openZhiShuBao() {
        TrackingUtil.trackStockEvent("fx.btn.zhishubao", currentStock);
        openShortcutForZhiShuBao(this, currentStock.getCode());
    }

    private boolean isGangGuOrUsa() {
        return currentStock.isGangGu() || currentStock.isUSA();
    }

    @Override
    public void onPageSelected(int position) {
        logMessage("onPageSelected:" + position);
        if (stockItem != null) {
            // The outgoing item is closed and inactivated before bindStockPage switches stockItem
            // to the new page.
            closeProgress();
            stockItem.notifyBulletConfigChanged("KEY_BULLET_CLEAR");
            stockItem.inactivate();
            stockItem.getStockChartGroupFragment().reloadChart();
        }

        // Page callbacks are notified only when the pager holds other than exactly one stock.
        if (stockCount != 1) {
            if (firstFragment != null && firstFragmentCallback != null)
                firstFragmentCallback.onShow();

            if (tradeFragment != null && secondFragmentCallback != null)
                secondFragmentCallback.onShow();

            if (thirdFragment != null && thirdFragmentCallback != null)
                thirdFragmentCallback.onShow();
        }

        // The near-stock list is filled lazily on the first selection when empty, then switched to
        // the new position.
        if (isFirstLoad) {
            if (nearStockManager.getCount() == 0) {
                NearStockHelper.updateNearStocks(nearStockManager, currentStock);
            }
            NearStockHelper.switchNearStock(nearStockManager, position);
        }

        bindStockPage(position);

        // 增加判断是否自选
        updateSettingButton(true, SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));

        int offset = 0;
        // Scroll tracking is skipped whenever the previous page index was 0. From 3 to 2 counts as
        // a right scroll, from 3 to 4 as a left scroll.
        if (lastPageIndex != offset) {
            if (position < lastPageIndex) {
                Logger3.log("", "move to right");
                Tracking.newEvent("fx.rightscroll", (View) null).send();
                Tracking.newEvent("view.gegu", contentContainer).addParam("infoCode", currentStock.getStockCodeWithMarket()).send();
                Tracking.newEvent("fx.rightscroll", (View) null).send();
            } else if (position > lastPageIndex) {
                Logger3.log("", "move to left");
                Tracking.newEvent("fx.leftscroll", (View) null).send();
                Tracking.newEvent("view.gegu", contentContainer).addParam("infoCode", currentStock.getStockCodeWithMarket()).send();
            }
        }
        lastPageIndex = position;
    }

    private void bindStockPage(int position) {
        // nearStockManager.getStockAt(pos)可能为null

        if (stockCount > 1) {
            // Maps the pager position onto the near-stock list, so paging wraps around it. With 5
            // stocks, position 7 shows stock 2.
            int pos = position % stockCount;
            Stock stock = nearStockManager.getStockAt(pos);
            if (stock != null) {
                stock.tryFixStockCodeWithMarket();
                currentStock = stock;
                updateDockButtons(stock);
                resetState();
                refreshCurrentStock();
            }
        }


        if (stockItem != null) {
            if (stockItem.getStockChartGroupFragment() != null && stockItem.getStockChartGroupFragment().getDataBus() != null) {
                // Detach the chart listener from the item being left before rebinding, so a
                // recycled item does not keep feeding quotes for its old stock.
                stockItem.getStockChartGroupFragment().getDataBus().removeSubscriber(chartDataListener);
            }
        } else if (currentStock.isOtcFund()) {
            bottomTabButton = StockItem.BottomTabButton.F10;
        }
        // Only three StockItems are recycled, chosen by position % 3. Position 7 uses item 1, and
        // items 0 and 2 become its neighbours.
        stockItem = stockItems.get(position % 3);

        ShareHelper.clearShareBitmap();
        bottomViewHolder.refreshTitle(currentStock);
        bottomViewHolder.setCode(currentStock.getCode());
        // Title and price fall back to dashes until quotes for the new stock arrive.
        bottomViewHolder.setPriceText(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH);
        flipOrRefreshTitle();
        bottomViewHolder.updateButtons();

        initQuoteArrays();
        requestStockType();

        noOpHook();

        RecentlyViewedManager.getInstance().addRecentStock(currentStock);

        chartTracker.trackPage("ChartDetail", 3, currentStock);

        if (stockCount > 1) {
            // The neighbours are pre-bound to the stocks one step either side, so a swipe shows an
            // already-bound page.
            final StockItem leftItem = stockItems.get((position - 1) % 3);
            final StockItem rightItem = stockItems.get((position + 1) % 3);

            final Stock leftStock = nearStockManager.getStockAt((position - 1) % stockCount);
            final Stock rightStock = nearStockManager.getStockAt((position + 1) % stockCount);

            if (leftItem.getStockChartGroupFragment() != null && leftItem.getStockChartGroupFragment().getDataBus() != null) {
                leftItem.getStockChartGroupFragment().getDataBus().removeSubscriber(chartDataListener);
            }
            if (rightItem.getStockChartGroupFragment() != null && rightItem.getStockChartGroupFragment().getDataBus() != null) {
                rightItem.getStockChartGroupFragment().getDataBus().removeSubscriber(chartDataListener);
            }

            leftItem.bindStock(leftStock);
            rightItem.bindStock(rightStock);
        }
        // The listener is attached only to the visible item, after the neighbours were detached
        // above, so exactly one chart feeds it.
        if (stockItem.getStockChartGroupFragment() != null && stockItem.getStockChartGroupFragment().getDataBus() != null) {
            stockItem.getStockChartGroupFragment().getDataBus().addSubscriber(chartDataListener);
        }
        stockItem.bindStock(currentStock);
        stockItem.activate();
        onIndexClicked(-1);
        requestAdvertisement(currentStock.getStockCodeWithMarket());

        // The "hasRNGDD" flag is cleared once the shown stock is no longer the one this activity
        // was launched with.
        if (currentStock == null || !currentStock.equals(getIntent().getSerializableExtra("stock"))) {
            getIntent().putExtra("hasRNGDD", false);
        }

        loadBankuaiIntro(currentStock);
    }

    private void loadBankuaiIntro(final Stock stock) {
        if (stock == null) {
            return;
        }
        // Only board (bankuai) stocks have an intro; others return without a request.
        if (!stock.isBankuai()) {
            return;
        }
        final String code = stock.getStockCodeWithMarket();
        BKDetailManager.requestIntro(code, new BKDetailManager.IntroCallback() {
            @Override
            public void onIntroLoaded(@Nullable final BKDetailIntro intro) {
                // The callback may arrive off the main thread, so the title update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results arriving after the user moved to another stock, or after the
                        // holder is gone, are dropped. This keeps the title from showing another
                        // board's intro.
                        if (intro == null || currentStock == null || !code.equals(currentStock.getStockCodeWithMarket())) {
                            return;
                        }
                        if (bottomViewHolder == null) {
                            return;
                        }
                        bottomViewHolder.refreshTitleWithIntro(stock, intro);
                    }
                });
            }
        });
    }

    public StockItem getCurrentItem() {
        return stockItem;
    }

    public EMPtrLayout getRefreshLayout() {
        return refreshLayout;
    }


    public static void logMessage(String message) {
        // Empty or null messages are not logged.
        if (!TextUtils.isEmpty(message)) {
            Logger3.log("StockActivity", message);
        }
    }

    private void reloadPage() {
        isRefreshing = true;
        stockItem.refresh();
        if (currentStock != null && stockItem.getStockChartGroupFragment() != null) {
            // Inactivating and then activating the chart group restarts its data for the current
            // stock.
            stockItem.getStockChartGroupFragment().inactivate();
            stockItem.getStockChartGroupFragment().activate();
        }
        // Progress is closed 400 ms later on the main looper, whether or not the refresh has
        // finished. isRefreshing is not cleared here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        }, 400);

    }
}
