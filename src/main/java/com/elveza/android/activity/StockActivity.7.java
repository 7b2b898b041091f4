package com.elveza.android.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.adapter.DockMoreFunctionAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.dialog.DockMoreDialog;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.http.bean.ButtonResp;
import com.elveza.android.stockdetail.http.bean.TaxDiscountListResp;
import com.elveza.android.stockdetail.playback.PlaybackStockActivity;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;
import com.elveza.config.TTJJConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {
    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");
    public String stockCode;
    private StockItem stockItem;
    private StockItem.BottomTabButton bottomTabButton;

    private boolean dismissed = false;
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    private Stock currentStock;
    private int connectType = 0;
    private DockDealDialog dealDialog;
    private boolean gangGuPending;
    private RongZiRongQuanFlag marginFlag;
    private String changeRateText = DataFormatter.SYMBOL_DASH;
    private String[] buy5Prices;
    private DockMoreDialog moreDialog;
    private String[] basicQuoteValues;
    private ButtonResp.ButtonInfo fundStatus;

    private String latestPrice;
    private String fundIncomeText;
    private String fundYieldText;
    private int creditMode = 0;
    public String entrustLimitDown;

    // 500ms 内连续点击两次时回到顶部
    class DoubleTapListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0;
        private long secondTapTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A first tap older than 500 ms is dropped before counting, so a stale tap never
                // pairs with a new one.
                if (firstTapTime != 0 && (System.currentTimeMillis() - firstTapTime) > 500) {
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
            }
            // Returning true consumes every touch event, so the view's own click and scroll
            // handling never receives them.
            return true;
        }

        private void resetTapState() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    private class PopupListAdapter extends BaseAdapter {

        private List<String> items = new ArrayList<String>();
        private Activity activity;
        private String selectedItem;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the given list itself. It must not be null, because getCount and getView read it
         * directly.
         */
        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(
                        R.layout.pop_window_listview, parent, false);
            }

            TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText(items.get(position));
            // Marks a row only on an exact string match. A null or empty selection marks no row.
            if (!TextUtils.isEmpty(selectedItem) && items.get(position).equals(selectedItem)) {
                view.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void setSelectedItem(String retString) {
            this.selectedItem = retString;
        }

    }

    private void handleFundPurchaseStatus(ButtonResp body, String resultCode) {
        if (body == null) {
            Logger3.e("StockActivity", "[handleOtcFundPurchaseStatusData] body is null");
            return;
        }

        // Drops responses whose request code differs from the stock now shown, since the stock may
        // change while the request is in flight. A null body is checked first so it is only
        // logged.
        if (currentStock == null || !currentStock.getRequestCode().equals(resultCode)) {
            Logger3.e("StockActivity", "[handleOtcFundPurchaseStatusData] stock has changed");
            return;
        }

        if (body.isSuccess()) {
            applyOtcDealInfo(body.getData());
        }
    }

    private void handleFundRate(TaxDiscountListResp body, String resultCode) {
        if (body == null) {
            Logger3.e("StockActivity", "[handleOtcFundRateData] body is null");
            return;
        }

        if (currentStock == null || !currentStock.getRequestCode().equals(resultCode)) {
            Logger3.e("StockActivity", "[handleOtcFundRateData] stock has changed");
            return;
        }

        if (body.isSuccess()) {
            List<TaxDiscountListResp.TaxDiscountItem> l = body.getData();
            if (l != null && l.size() > 0) {
                TaxDiscountListResp.TaxDiscountItem item = l.get(0);
                // Only the first entry is used, and it must carry the current stock's code again
                // before the dock discount is shown.
                if (item != null && item.getCode() != null
                        && item.getCode().equals(currentStock.getRequestCode())) {
                    showOtcDockDiscount(item.getTaxRate(), item.getDiscount(), item.getPurchaseStart());
                }
            }
        }
    }

    private void handleFundTrade() {
        // A missing or inactive button status does nothing. A jump value other than 1 or 2 is also
        // ignored.
        if (currentStock == null ||
                fundStatus == null || !fundStatus.isButtonActive()) {
            return;
        }
        int buttonJump = fundStatus.getButtonJump();
        if (buttonJump == 1) {
            String url = "/OpenFund/Buy_App?__emRnForwardId=finance&jjdm="
                    + currentStock.getRequestCode() + "&source=native";
            // Encodes the whole relative path, including its '/', '?', '&' and '=', so it travels
            // as the single value of the outer url parameter.
            url = Uri.encode(url);
            String ttjjTradeUrl = "dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=" + url;
            if (CustomURL.canHandle(ttjjTradeUrl)) {
                CustomURL.handle(ttjjTradeUrl);
            }
        } else if (buttonJump == 2) {
            gotoTTJJApp2();
        }
    }

    public void gotoTTJJApp2() {
        try {
            Context context = AppContextHolder.get();
            // If the fund app is installed, it is opened on the fund detail page. Otherwise the
            // configured app URL is opened.
            if (ActivityLauncher.hasLauncherActivity(context, "com.elveza.android.fund")) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.elveza.android.fund");
                launchIntent.addFlags(134217728);
                JSONObject json = new JSONObject();
                json.put("LinkTo", ("fund://page/funddetail?fundcode=" + currentStock.getRequestCode()));
                json.put("LinkType", 1);
                // The JSON holds the target page and link type, and is passed UTF-8 URL-encoded as
                // the linkto query value.
                launchIntent.setData(Uri.parse(
                        "eastmoneyjijin://startapp/toPage?type=8&linkto=" + URLEncoder.encode(json.toString(), "UTF-8"))
                );
                launchIntent.setAction(Intent.ACTION_VIEW);
                startActivity(launchIntent);
            } else {
                ActivityLauncher.openUrl(this, TTJJConfig.appUrl.get());
            }
        } catch (Exception e) {
            Logger3.log("StockActivity", "gotoTTJJApp() catch error : " + e.getMessage());
        }
    }

    public Fragment showFragment(int containerViewId, Class<? extends Fragment> fragmentClass, String tag) {
        return FragmentUtils.showFragment(getSupportFragmentManager(),
                containerViewId, fragmentClass, tag);
    }

    private void showMoreDialog() {
        try {
            boolean isRzRq = AppConfig.isJinNiuAPP()
                    || AppConfig.isZhengQuanAPP()
                    || AppConfig.isRongQuanAPP();
            // In these app variants, US stocks and Hong Kong stocks that are not pending turn off
            // trade support in the more dialog. Example: a Hong Kong stock with gangGuPending
            // false gives isRzRq true, so supportTrade is false.
            isRzRq = isRzRq && (currentStock.isUSA() || (currentStock.isGangGu() && !gangGuPending));
            boolean supportTrade = StockMarketUtil.isTradableOrUsCode(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                    && !isRzRq;

            moreDialog = DockMoreDialog.newInstance(currentStock, stockItem.getStockChartGroupFragment().getCurrentChart(), supportTrade, dismissed);
            moreDialog.setListener(new DockMoreFunctionAdapter.OnFuncClickListener() {
                @Override
                public void onFuncClick(DockMoreFunctionAdapter.FuncEnum funcEnum) {
                    switch (funcEnum) {
                        case alarm:
                            TrackingUtil.trackStockEvent("fx.db.more.sztx", currentStock);
                            openPriceAlarm();
                            break;
                        case interval:
                            TrackingUtil.trackStockEvent("fx.db.more.qjtj", currentStock);
                            StockChart stockChart = stockItem.getStockChartGroupFragment().getCurrentChart();
                            StockItemBaseFragment fragment = stockItem.getStockChartGroupFragment().getCurrentChartFragment();
                            // Statistics are switched on only when the current chart is a K-line
                            // type and its fragment is an active KLineChartFragment.
                            if (stockChart != null && stockChart.params != null &&
                                    stockChart.params.containsKey("KEY_K_LINE_TYPE") &&
                                    fragment instanceof KLineChartFragment && fragment.isActive()) {
                                TrackingUtil.trackStockEvent("fx.db.more.qjtj", currentStock);
                                KLineChartFragment klineFragment = (KLineChartFragment) fragment;
                                klineFragment.setStatisticsOn(true);
                            }

                            break;
                        case similarK:
                            TrackingUtil.trackStockEvent("fx.more.xskx", currentStock);
                            Intent goSimilarKLinePage = new Intent(StockActivity.this, SimilarKLineEntryActivity.class);
                            goSimilarKLinePage.putExtra("stockcode", currentStock.getStockCodeWithMarket());
                            goSimilarKLinePage.putExtra("stockname", currentStock.getStockName());
                            startActivity(goSimilarKLinePage);
                            break;
                        case playback:
                            TrackingUtil.trackStockEvent("fs.more.cjfp", currentStock);
                            Intent intent = new Intent(StockActivity.this, PlaybackStockActivity.class);
                            intent.putExtra("stock", (Serializable) currentStock);
                            startActivity(intent);
                            break;
                        case switchTrade:
                            TrackingUtil.trackStockEvent("fx.db.xyjy.qhms", currentStock);
                            toggleLiangRong();
                            break;
                        case cover:
                            StockChart itemStockChart = stockItem.getStockChartGroupFragment().getCurrentChart();
                            if (itemStockChart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj", currentStock);
                            } else if (itemStockChart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj", currentStock);
                            } else if (itemStockChart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj", currentStock);
                            }
                            showChartSelectDialog(1, itemStockChart);
                            break;
                        case sendPost:
                            showPostMenu(null);
                            break;
                        case remark:
                            TrackingUtil.trackStockEvent("fx.db.more.bz", currentStock);
                            openRemarkPage();
                            break;
                        case wlnxHK:
                            TrackingUtil.trackStockEvent("fx.gd.xgwl", currentStock);
                            CustomURL.handle(QuoteListActivity.quoteListUriBuilder()
                                    .path("/hkwarrantsfilter")
                                    .appendQueryParameter("stock_code", currentStock.getStockCodeWithMarket())
                                    .appendQueryParameter("stock_name", currentStock.getStockName())
                                    .build()
                                    .toString());
                            break;
                        case align:
                            TrackingUtil.trackStockEvent("fx.db.more.lttl", currentStock);
                            showChartSelectDialog(0, stockItem.getStockChartGroupFragment().getCurrentChart());
                            break;
                        case estimate:
                            // Opens the valuation page only if a handler for that scheme is
                            // registered. Otherwise the click just closes the dialog.
                            if (CustomURL.canHandle("dfcft://emrn?id=gggz")) {
                                TrackingUtil.trackStockEvent("fx.db.more.gzfx", currentStock);
                                CustomURL.handle(String.format("dfcft://emrn?id=gggz&stockCode=%s.%s&stockName=%s",
                                        currentStock.getRequestCode(),
                                        currentStock.getStockMarketStr(),
                                        currentStock.getStockName()));
                            }
                            break;
                        case estimateIndex:
                            openQuoteList();
                            break;
                        case diagnosis:
                            TrackingUtil.trackStockEvent("fx.db.more.znzg", currentStock);
                            openFallGroundPage(currentStock);
                            break;
                        //修改自选组合
                        case editSelfGroup:
                            StockActivity.this.showSelfStockDialog(true, false);
                            break;
                        default:
                            break;
                    }
                    // Runs after every choice, including unhandled ones, so the dialog always
                    // closes after a click.
                    dismissMoreDialog();
                }
            });
            // Shows the dialog only while the activity is alive. Any exception while building or
            // showing it is logged rather than thrown.
            if (!isFinishing()) {
                moreDialog.show(getSupportFragmentManager(), "DockMoreDialog");
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    private void dismissMoreDialog() {
        try {
            if (moreDialog != null && moreDialog.isVisible()) {
                // Allowing state loss lets a dismiss after the state is saved go through instead
                // of throwing.
                moreDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    private void showDealDialog() {
        try {
            if (isFinishing()) {
                return;
            }

            // One dialog instance is reused across calls. Each call resets its type, and the page
            // listener is replaced.
            if (dealDialog == null) {
                dealDialog = new DockDealDialog();
            }

            // Dialog types: 2 for a pending Hong Kong stock, 1 for other Hong Kong stocks, 4 for
            // US stocks, 3 for credit-capable stocks and 0 for the rest. The margin flag is passed
            // only for Hong Kong and US stocks.
            if (currentStock.isGangGu()) {
                if (gangGuPending) {
                    dealDialog.setDialogTypeAndFlag(2, marginFlag == RongZiRongQuanFlag.RZRQ);
                } else {
                    dealDialog.setDialogTypeAndFlag(1, marginFlag == RongZiRongQuanFlag.RZRQ);
                }
            } else if (currentStock.isUSA()) {
                dealDialog.setDialogTypeAndFlag(4, marginFlag == RongZiRongQuanFlag.RZRQ);
            } else {
                if (currentStock.isSupportCreditTrade()) {
                    dealDialog.setDialogType(3);
                } else {
                    dealDialog.setDialogType(0);
                }
                // Only the non-Hong Kong, non-US path reloads creditMode from the saved deal mode.
                // After that, switching pages in the dialog overwrites it with the page index.
                creditMode = DealModeSettings.getDealModeHs();
            }
            dealDialog.setPageSelectListener(new DockDealDialog.PageSelectListener() {
                @Override
                public void onPageSelected(int index) {
                    creditMode = index;
                }
            });
            // The activity may start finishing during setup, so it is checked again before
            // showing.
            if (!isFinishing()) {
                dealDialog.show(getSupportFragmentManager(), "DockDealDialog");
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

}
