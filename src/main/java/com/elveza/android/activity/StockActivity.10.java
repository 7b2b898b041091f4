package com.elveza.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.EventHelper;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ShareConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面
 */
public class StockActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {
    /**
     * Static, so the value is shared by every StockActivity instance.
     */
    private static boolean isPopupShown;
    private Fragment tradeFragment;
    private Fragment detailFragment;
    private String latestPrice;
    private String fundYieldText;
    private String fundIncomeText;
    private String changePercent;
    private String changeAmount;
    private String lastTradeTime;
    private String[] buy5Prices;
    public String entrustLimitUp;
    private int dataVersion;
    private DockDealDialog dealDialog;
    public String entrustLimitDown;
    private TitleBarController bottomViewHolder;
    private Stock currentStock;
    private StockItem stockItem;
    private boolean dialogClicked = false;
    private boolean dismissed = false;
    private EventHelper chartTracker = new EventHelper();
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    /**
     * -1 means no fragment has been committed from this activity yet.
     */
    private int backStackId = -1;
    /**
     * Default labels used in fund share text until they are replaced.
     */
    private String annualReturnText = "--年份收益";
    private String klineRangeText = "7日年化";

    final BroadcastReceiver mSelfStockUpdtaeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the settings button from the self-stock manager, using whether it is
            // initialized and whether the current stock is in any group.
            updateSettingButton(SelfStockManager.getInstance().isInitialized(), SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
        }
    };

    /**
     * Detects a double tap from raw down events, using a 500 ms window between the two taps.
     */
    class DoubleTapListener implements View.OnTouchListener {

        private long mFirstTapTime = 0;
        private long mSecondTapTime = 0;

        private int mStep = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is counted. Returning true below consumes every event, so the view
            // under this listener never gets its own touch handling.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    // A first tap older than 500 ms is stale. Dropping the step to 0 makes the
                    // current tap count as a new first tap rather than a second one.
                    if (mFirstTapTime != 0){
                        long currentTime = System.currentTimeMillis();
                        long offset = currentTime - mFirstTapTime;
                        if (offset > 500){
                            mStep = 0;
                        }
                    }

                    ++mStep;
                    if (mStep == 1){
                        mFirstTapTime = System.currentTimeMillis();
                    }
                    else if (mStep == 2){
                        mSecondTapTime = System.currentTimeMillis();
                        long offset = mSecondTapTime - mFirstTapTime;
                        if (offset < 500){
                            // 双击手势
                            // 回到顶部的操作
                            getCurrentItem().goTop();
                        }

                        // Resets after every second tap, whether or not it scrolled, so a third
                        // quick tap starts a new pair.
                        reset();
                    }
                }
                break;
            }
            return true;
        }

        private void reset(){
            mStep = 0;
            mFirstTapTime = 0;
            mSecondTapTime = 0;
        }
    }

    private class PopupListAdapter extends BaseAdapter {

        private List<String> items;

        private String selectedItem;


        private Activity activity;

        PopupListAdapter(Activity activity) {
            items = new ArrayList<String>();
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
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.pop_window_listview, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(items.get(i));
            // The tag is only shown for the row equal to the selected item. With no selected item,
            // no row gets a tag.
            if (!TextUtils.isEmpty(selectedItem)) {
                if (items.get(i).equals(selectedItem)) {
                    convertView.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * 设置已选项
         */
        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

    private void openPriceAlarm() {
        TrackingUtil.trackStockEvent("fx.btn.tixing", currentStock);
        addPriceWarning();
    }

    /**
     * Shows the share list. The icons array gives the entries in order; each click passes one of
     * those values, which the switch below matches. The source prefix becomes the tracking event
     * name, e.g. "<source>.weixin".
     */
    private void showShareDialog(final String source) {
        refreshTitleBar();
        int[] icons = {1, 2, 3, 0};
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            // When the dialog is closed without choosing an entry, this restores the title. When
            // an entry was clicked, that branch refreshes the title itself, so this only clears
            // the flag for the next time the dialog is shown.
            @Override
            public void onDismiss(DialogInterface d) {
                if (!dialogClicked) {
                    flipOrRefreshTitle();
                } else {
                    dialogClicked = false;
                }
            }
        };
        ListDialogUtil.show(this, icons, new DialogItemClickListener() {

            @Override
            public void onClick(int i) {
                // Must be set before the dialog dismisses, because the dismiss listener reads it.
                dialogClicked = true;
                switch (i) {
                    case 2: {
                        // Without a current stock, the share link is still built, with an empty id
                        // and mk of -1.
                        String stockId;
                        if (currentStock != null) {
                            stockId = StockCodeUtil
                                    .getShareId(currentStock.getStockCodeWithMarket());
                        } else {
                            stockId = "";
                        }
                        int mk;
                        if (currentStock != null) {
                            mk = currentStock.getMarketValue();
                        } else {
                            mk = -1;
                        }
                        if (!isFinishing()) {
                            TrackingUtil.trackStockEvent(source
                                    + ".pengyouquan", currentStock);
                            String title;
                            // OTC money funds share yield and income lines. Other stocks share
                            // change percent and latest price. A missing value is concatenated as
                            // the text "null" here, unlike in the plain-text branch.
                            if (currentStock != null && currentStock.isOtcMoneyFund()) {
                                title = currentStock.getStockName() + " "
                                        + currentStock.getCode() + " "+ annualReturnText+":"+fundYieldText+ ","+ klineRangeText+":"+fundIncomeText;
                            } else {
                                title = (currentStock != null ? currentStock
                                        .getStockName()
                                        + " "
                                        + currentStock.getCode() : "")
                                        + " 涨跌幅:"
                                        + changePercent;
                                title += " 最新价:"
                                        + latestPrice;
                                title += "...";
                            }
                            SocialShareScene scene = new SocialShareScene(title, title, ShareConfig.getStockShareUrl() +
                                    "id=" + stockId + "&mk=" + mk);
                            scene.setShareBitmap(ShareHelper.getDefaultShareBitmap());
                            com.vellebex.android.socialsdk.a_2.b((Context) StockActivity.this, scene);
                        }
                        break;
                    }
                    case 1:{
                            String stockId;
                            if (currentStock != null) {
                                stockId = StockCodeUtil
                                        .getShareId(currentStock.getStockCodeWithMarket());
                            } else {
                                stockId = "";
                            }
                            int mk;
                            if (currentStock != null) {
                                mk = currentStock.getMarketValue();
                            } else {
                                mk = -1;
                            }
                            if (!isFinishing()) {
                                TrackingUtil.trackStockEvent(source + ".weixin",
                                        currentStock);
                                String title_weixin;
                                String content;
                                if (currentStock != null && currentStock.isOtcMoneyFund()) {
                                    title_weixin = currentStock.getStockName() + " "
                                            + currentStock.getCode() + " "+ annualReturnText+":"+fundYieldText+ ","+ klineRangeText+":"+fundIncomeText;

                                    // Money-fund body, e.g.
                                    // "<annualReturnText>:<fundYieldText>\n<klineRangeText>:<fundIncomeText>...".
                                    content = annualReturnText+":"+fundYieldText + "\n"+ klineRangeText+":"+fundIncomeText + "...";
                                } else {
                                    title_weixin = (currentStock != null ? currentStock
                                            .getStockName()
                                            + " "
                                            + currentStock.getCode() : "")
                                            + " 涨跌幅:"
                                            + changePercent;
                                    String content1 = "最新价:"
                                            + latestPrice + "\n";
                                    String content2 = "涨跌额:"
                                            + changeAmount + "\n";
                                    String content3 = "涨跌幅:"
                                            + changePercent;
                                    // Three lines: latest price, change amount and change percent,
                                    // ending in "...".
                                    content = content1 + content2 + content3 + "...";
                                }

                                SocialShareScene scene  = new SocialShareScene(
                                        title_weixin, content
                                        ,ShareConfig.getStockShareUrl() +
                                        "id=" + stockId + "&mk=" + mk );
                                scene.setShareBitmap(ShareHelper.getDefaultShareBitmap());
                                com.vellebex.android.socialsdk.a_2.a(
                                        (Context) StockActivity.this,
                                        scene);
                            }
                        break;
                    }
                    case 3: {
                        TrackingUtil.trackStockEvent(
                                source + ".weibo", currentStock);
                        StockActivity.logMessage("sinaWeibo ");
                        EMToast.show(R.string.weibo_share_hint);
                        // The picture is built off the click path. The title is only flipped back
                        // once it is ready, and a null bitmap ends the share without touching the
                        // title.
                        ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                            @Override
                            public Bitmap provideBitmap() {
                                return buildShareBitmap(false);
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                // Cached before the share call so the share step can find the same
                                // bitmap.
                                ShareHelper.cacheShareBitmap(bitmap);
                                String title = ShareTextBuilder.buildShareText(
                                        currentStock.getStockName() + "（" + currentStock.getCode() + "）",
                                        "", getString(R.string.app_name));


                                SocialShareScene scene = new SocialShareScene(
                                        StockActivity.this.hashCode(),
                                        title, bitmap);
                                com.vellebex.android.socialsdk.a_2.a(StockActivity.this, scene);
                                flipOrRefreshTitle();
                            }
                        });

                        break;
                    }

                    case 0: {
                        TrackingUtil.trackStockEvent(source + ".gengduo", currentStock);
                        StringBuilder task = new StringBuilder();
                        if (currentStock != null && currentStock.isOtcMoneyFund()) {
                            task.append(annualReturnText);
                            task.append(": ");
                            // Empty values are shown as DataFormatter.SYMBOL_DASH, so the shared
                            // text never has a blank after the label.
                            task.append(TextUtils.isEmpty(fundYieldText) ? DataFormatter.SYMBOL_DASH : fundYieldText);
                            task.append("\n");
                            task.append(klineRangeText);
                            task.append(": ");
                            task.append(TextUtils.isEmpty(fundIncomeText) ? DataFormatter.SYMBOL_DASH : fundIncomeText);
                        } else {
                            task.append("最新价：");
                            task.append(TextUtils.isEmpty(latestPrice) ? DataFormatter.SYMBOL_DASH : latestPrice);
                            task.append("\n");
                            task.append("涨跌值：");
                            task.append(TextUtils.isEmpty(changeAmount) ? DataFormatter.SYMBOL_DASH : changeAmount);
                            task.append("\n");
                            task.append("涨跌幅：");
                            task.append(TextUtils.isEmpty(changePercent) ? DataFormatter.SYMBOL_DASH : changePercent);
                            task.append("\n");
                            task.append("时   间：");
                            // Keeps the text from index 9 of the current time and formats it as
                            // HH:mm:ss. For example, a tail of "143015" becomes "14:30:15". The
                            // time string must be at least 13 characters, or substring throws.
                            String time = TimeManager.getTimeNow().substring(9);
                            task.append(time.substring(0, 2) + ":" + time.substring(2, 4))
                            .append(":" + time.substring(4));
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT,
                                currentStock.getStockName() + "（" + currentStock.getCode()
                                        + "）\n" + task.toString() + "\r\n来自：@"
                                        + getString(R.string.app_name));
                        // The chooser lets the user pick any app that accepts plain text.
                        startActivity(Intent.createChooser(intent, "分享到"));
                        flipOrRefreshTitle();
                        break;
                    }
                    // Values not in the icons array only restore the title.
                    default:
                        flipOrRefreshTitle();
                        break;
                }
            }
        }, dismissListener);
    }

	/**
	 * Opens the trade page of the given type (0 to 5) in the bottom container. If an account
	 * exists but none is usable, it goes to login instead, carrying the quote click and price. The
	 * page is created only once; while tradeFragment is set, later calls do nothing. Every
	 * exception is printed and swallowed.
	 */
	public void showTradeFragment(int type, boolean fromQuotePage,
			String price, Stock stock, String mLastPrice, String mUpPrice,
			String mDownPrice, String[] buyPrices, String[] sellPrices, String canSellNum,
			String canBuyNum) {
		try {
			String market = stock.getStockMarketStr();
			String stockCode = stock.getCode();
			String stockCodeWithMarket = stock.getStockCodeWithMarket();
			String stockName = stock.getStockName();
			// Login is only forced when some trade account exists but none is usable. With no
			// account at all, creation goes ahead.
			if (hasAnyTradeAccount() && !isTradeUserAvailable()){
				// 无可用的交易账号，跳转到登录界面
				int requestCode = -1;
				// Each type has its own login request code (0→107, 1→106, 2→108, 3→109, 4→110,
				// 5→111). Any other type keeps -1.
				if (type == 0){
					requestCode = 107;
				}else if (type == 1){
					requestCode = 106;
				}else if (type == 2){
					requestCode = 108;
				}else if (type == 3){
					requestCode = 109;
				}else if (type == 4){
					requestCode = 110;
				}else if (type == 5){
					requestCode = 111;
				}

				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromTradeAccount", true);
				bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", fromQuotePage);
				bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", price);
				ModuleRouter.openForResult(this, ModuleNames.TRADE, "login", bundle, requestCode);
				return;
			}

			if (tradeFragment == null) {
				if (type == 0) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getHomeActivity().newInstance();
				} else if (type == 1) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getLoginActivity().newInstance();
				} else if (type == 2) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getTradeActivity().newInstance();
				} else if (type == 3) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getSettingsActivity().newInstance();
				} else if (type == 4) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getWebActivity().newInstance();
				} else if (type == 5) {
					tradeFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getOrderActivity().newInstance();
				}
				// The page callback is set before the fragment is committed, so it is in place
				// when the fragment starts.
				StockEventListener mTradFragment = (StockEventListener) tradeFragment;
				mTradFragment.setPageCallback(firstFragmentCallback);
				Bundle bundle = new Bundle();
				bundle.putBoolean("THUNDER_CLICK_QUOTE_ITEM", fromQuotePage);
				bundle.putString("THUNDER_CLICK_QUOTE_ITEM_PRICE", price);

				bundle.putString("stock_code", stockCode);
				bundle.putString("stock_code_with_market", stockCodeWithMarket);
				bundle.putString("stock_name", stockName);
				bundle.putString("stock_market", market);

				bundle.putString("KEY_STOCK_LATEST_PRICE", mLastPrice);
				bundle.putString("KEY_STOCK_LIMIT_UP_PRICE", mUpPrice);
				bundle.putString("KEY_STOCK_LIMIT_DOWN_PRICE", mDownPrice);
				bundle.putString("NEXT_UP_PRICE", canSellNum);
				bundle.putString("NEXT_DOWN_PRICE", canBuyNum);

				bundle.putStringArray("BUY_5_PRICE", buyPrices);
				bundle.putStringArray("SELL_5_PRICE", sellPrices);
				bundle.putString("YESTERDAY_CLOSE_PRICE", lastTradeTime);
				bundle.putString("ENTRUST_LIMIT_UP_PRICE", entrustLimitUp);
				bundle.putString("ENTRUST_LIMIT_DOWN_PRICE", entrustLimitDown);
				// The price and status fields of this activity are copied as they are at this
				// moment. Later quote updates do not reach an existing fragment through these
				// arguments.
				bundle.putInt("QUOTE_TRADE_STATUS", dataVersion);
				tradeFragment.setArguments(bundle);

				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.add(R.id.layout_bottom_thunder_sell_buy, tradeFragment);
				// Added to the back stack so that Back removes the trade page rather than leaving
				// the activity.
				transaction.addToBackStack(null);
				// commitAllowingStateLoss lets this run after the state is saved. The returned id
				// is kept so the entry can be found again. It stays -1 until the first commit.
				backStackId = transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 显示指定市场的交易查询页面，交易账号不可用时先去登录
     * @param market
     */
    public void showMarketTradeFragment(String market) {
        // An empty market does nothing, in both the usable and the login branch.
        if (!TextUtils.isEmpty(market)) {
            if (isTradeUserAvailable()) {
                // Created once, like the trade page, and placed in the same bottom container with
                // its own back-stack entry.
                if (detailFragment == null) {
                    try {
                        detailFragment = (Fragment) ModuleRouter.getService(TradeConfig.class).getQueryActivity().newInstance();
                        ((StockBackHandler) detailFragment).setPageCallback(secondFragmentCallback);
                        Bundle bundle = new Bundle();
                        bundle.putString("stock_market", market);
                        detailFragment.setArguments(bundle);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.layout_bottom_thunder_sell_buy, detailFragment);
                        transaction.addToBackStack(null);
                        backStackId = transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("stock_market", market);
                bundle.putBoolean("isFromTradeAccount", true);
                // Request code 112 identifies a login started from the market query.
                ModuleRouter.openForResult(
                        this,
                        ModuleNames.TRADE,
                        "login",
                        bundle,
                        112);
            }
        }
    }

    /**
     * 滚动到指标bar
     */
    public void scrollToIndexBar() {
        // Posted rather than run inline, so the screen positions are read after any pending
        // layout.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int scrollY;

                    IndexBar indexBar = stockItem.getStockChartGroupFragment().getIndexBar();
                    int[] indexBarLocation = new int[2];
                    indexBar.getLocationOnScreen(indexBarLocation);

                    int[] guideViewHolderTitleLocation = new int[2];
                    bottomViewHolder.guideTitleBottom.getLocationOnScreen(guideViewHolderTitleLocation);

                    // Distance on screen from the guide title bottom down to the index bar.
                    // Scrolling by it brings the bar up to the title. For example, a bar at y=900
                    // and a title bottom at y=200 scroll by 700.
                    scrollY = indexBarLocation[1] - guideViewHolderTitleLocation[1];

                    stockItem.scrollBy(0, scrollY);
                } catch (Exception e) {
                    // A missing chart, bar or holder is only logged, so the page keeps working
                    // without scrolling.
                    Logger3.error(e);
                }
            }
        });
    }

    /**
     * Handles the buttons of the deal dialog. Stocks that support trade use the quick-trade paths.
     * Hong Kong and US stocks use the overseas paths. Buy and sell fall back to a price warning
     * otherwise. Trade type 2 is buy and 1 is sell.
     */
    public void handleDealItemClick(View v) {
        int id = v.getId();
        if (id == R.id.deal_thunder_buy) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.buy", currentStock);
            if (currentStock.isSupportTrade()) {
                tradeAction(2);
            } else {
                if (isGangGuOrUsa()) {
                    tradeFromButton(2);
                } else {
                    addPriceWarning();
                }
            }
        } else if (id == R.id.deal_thunder_sell) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.sell", currentStock);
            if (currentStock.isSupportTrade()) {
                tradeAction(1);
            } else {
                if (isGangGuOrUsa()) {
                    tradeFromButton(1);
                } else {
                    addPriceWarning();
                }
            }
        } else if (id == R.id.deal_order_cancel) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.revoke", currentStock);
            if (currentStock.isSupportTrade()) {
                openQuickTrade(currentStock.getStockMarketStr());
            } else {
                if (isGangGuOrUsa()) {
                    openHkTrade(currentStock.getStockMarketStr());
                }
            }
        } else if (id == R.id.deal_order_search) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ptjy.inquire", currentStock);
            if (currentStock.isSupportTrade()) {
                String url = "dfcft://quicktrade?tab_position=3";
                // The shortcut flag is added only when the base URL can be handled, and the URL is
                // opened only then.
                if (CustomURL.canHandle(url)){
                    url = url+"&is_trade_shortcut=true";
                    CustomURL.handle(url);
                }
            } else if (currentStock.isUSA()) {
                openOverseasTrade(false);
            }
        }
        // Every button closes the dialog, including one that did nothing. isVisible avoids
        // dismissing a dialog that is not showing.
        if (null != dealDialog && dealDialog.isVisible()) {
            dealDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Hong Kong dialog. Plain ids go through tradeFromButton, openHkTrade and openOverseasTrade.
     * The _htg ids go through tradeAction or quick-trade URLs carrying tradeflag=ggt. Buy is 2 and
     * sell is 1, as in handleDealItemClick.
     */
    public void handleHKDealItemClick(View v) {
        int id = v.getId();
        if (id == R.id.deal_thunder_buy) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.buy", currentStock);
            tradeFromButton(2);
        } else if (id == R.id.deal_thunder_buy_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.buy", currentStock);
            tradeAction(2);
        } else if (id == R.id.deal_thunder_sell) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.sell", currentStock);
            tradeFromButton(1);
        } else if (id == R.id.deal_thunder_sell_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.sell", currentStock);
            tradeAction(1);
        } else if (id == R.id.deal_order_cancel) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.revoke", currentStock);
            openHkTrade(currentStock.getStockMarketStr());
        } else if (id == R.id.deal_order_cancel_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.revoke", currentStock);
            // tab_position 2 opens the revoke tab and 3 the query tab of the same quick-trade
            // page.
            String urlRev = "dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true";//交易
            if (CustomURL.canHandle(urlRev)) {
                CustomURL.handle(urlRev);
            }
        } else if (id == R.id.deal_order_search) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggzhjy.inquire", currentStock);
            openOverseasTrade(true);
        } else if (id == R.id.deal_order_search_htg) {
            TrackingUtil.trackStockEvent("fx.btn.jdms.ggtjy.inquire", currentStock);
            String urlQue = "dfcft://quicktrade?tradeflag=ggt&tab_position=3&is_trade_shortcut=true";//交易
            if (CustomURL.canHandle(urlQue)) {
                CustomURL.handle(urlQue);
            }
        }
        if (null != dealDialog && dealDialog.isVisible()) {
            dealDialog.dismissAllowingStateLoss();
        }
    }
}
