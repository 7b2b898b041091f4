package com.elveza.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TaskTimer;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 股票详情
 */
public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener,
        IndexBar.IndexClickListener, StockHolder2 {

    private PopupWindow popupWindow;
    private int dealMode;
    private String fundIncomeText = "--年份收益";
    private String klineRangeText = "7日年化";

    public String entrustLimitUp;
    public String entrustLimitDown;
    private Stock indexStock;

    private boolean gangGuPending;

    private String cachedCode;
    private String cachedName;
    private boolean creditDealFlag;
    private StockTitleChartFragment titleChartFragment;
    private Stock currentStock;
    private StockItem stockItem;
    private boolean resumedOnce = false;
    private boolean needRefresh = false;
    private TaskTimer taskTimer = new TaskTimer();
    private int currentPage = 0;

    /**
     * The button state is rebuilt from SelfStockManager on every broadcast. currentStock must be
     * non-null whenever this receiver can fire.
     */
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新button文字
            updateSettingButton(SelfStockManager.getInstance().isInitialized(),
                    SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
        }
    };

    private int creditMode = 0;
    /**
     * This value is used as the request code for the contrast search and must differ from
     * conceptRequestCode.
     */
    int refreshInterval = 120;
    /**
     * This is the request code for the overlay search.
     */
    int conceptRequestCode = 121;

    /**
     * 500ms 内连续按下两次时回到顶部
     */
    class DoubleTapToTopListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0L;
        private long secondTapTime = 0L;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A tap more than 500 ms after the first one starts a new sequence instead of
                // pairing with it. For example, taps at 0 ms and 700 ms do not go to the top; the
                // second tap becomes the new first tap.
                if (firstTapTime != 0L && System.currentTimeMillis() - firstTapTime > 500L) {
                    this.tapCount = 0;
                }
                this.tapCount++;
                int count = this.tapCount;
                if (count == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (count == 2) {
                    secondTapTime = System.currentTimeMillis();
                    // The check above already guarantees at most 500 ms here. A gap of exactly 500
                    // ms passes that check but fails this one, so the pair is dropped without
                    // scrolling.
                    if (secondTapTime - firstTapTime < 500L) {
                        StockActivity.this.getStockItem().goTop();
                    }
                    // The counters are cleared after every second tap, whether or not it scrolled,
                    // so a third quick tap starts a new pair.
                    reset();
                }
            }
            // Every touch event is consumed, not only ACTION_DOWN.
            return true;
        }

        private void reset() {
            tapCount = 0;
            firstTapTime = 0L;
            secondTapTime = 0L;
        }
    }

    /**
     * The adapter marks the row whose text equals selectedItem. An empty or null selection marks
     * no row.
     */
    private class PopupListAdapter extends BaseAdapter {
        private String selectedItem;
        private List<String> items = new ArrayList<>();
        private Activity activity;

        PopupListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setItems(List<String> items) {
            // The given list is kept as is, not copied.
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
        public View getView(int position, View view, ViewGroup group) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.pop_window_listview, group, false);
            }
            ((TextView) view.findViewById(R.id.text)).setText(items.get(position));
            // 选中项显示标记
            if (!TextUtils.isEmpty(selectedItem) && items.get(position).equals(selectedItem)) {
                view.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Mode 0 opens a contrast picker with a plain title. Mode 1 opens an overlay picker with a
     * custom title carrying a settings button.
     */
    public void showChartSelectDialog(final int mode, final StockChart chart) {
        final LinkedHashMap<String, Stock> m = IndexStocks.getIndexMap(IndexStocks.getCategory(currentStock));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
        if (mode == 0) {
            builder.setTitle("请选择对比品种");
        } else if (mode == 1) {
            View view = View.inflate(this, R.layout.dialog_cover_stock_title, null);
            // 设置标题
            ((TextView) view.findViewById(R.id.title)).setText("请选择叠加品种");
            // 设置设置按钮
            view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chart == StockChart.ONE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.fsdj.shezhi", currentStock);
                    } else if (chart == StockChart.FIVE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.wrdj.shezhi", currentStock);
                    } else if (chart != StockChart.KLINE_MINUTE) {
                        TrackingUtil.trackStockEvent("fx.db.more.kxdj.shezhi", currentStock);
                    }
                    startActivity(new Intent(StockActivity.this, CoverSettingsActivity.class));
                }
            });

            showCoverGuide(view.findViewById(R.id.setting));

            builder.setCustomTitle(view);
        }

        // LinkedHashMap iterates values and keys in the same insertion order, so stocks[i] is the
        // stock for the label at list position i.
        final Stock[] stocks = new Stock[m.size()];
        m.values().toArray(stocks);

        final List<String> list = new ArrayList<String>(m.keySet());

        // 最后一项为行业指数时显示其实际名称，无名称则去掉
        int lastIndex = list.size() - 1;
        if (list.get(lastIndex).equals("行业指数")) {
            String stockName = stocks[stocks.length - 1].getStockName();
            if (TextUtils.isEmpty(stockName)) {
                // Dropping this label leaves stocks one longer than the labels. The trailing stock
                // then simply has no row, and indexes 0..n-2 still line up.
                list.remove(lastIndex);
            } else {
                list.set(lastIndex, stockName);
            }
        }

        // The custom entry always sits last, and it is handled before stocks[which] is read. This
        // keeps which in range: with n stocks, which is at most n when the industry label is kept.
        list.add("自定义品种 >");
        builder.setItems((CharSequence[]) list.toArray(new String[]{}), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Mode 0 is the contrast dialog and mode 1 is the overlay dialog. The two searches
                // use different request codes (refreshInterval and conceptRequestCode) so their
                // results can be told apart.
                if (which == list.size() - 1) {
                    Router.RouterBuilder builder = Router.newBuilder("launcher", "searchStock");
                    switch (mode) {
                        case 0:
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.zdy", currentStock);
                            builder.navigate(StockActivity.this, refreshInterval);
                            break;
                        case 1:
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.zdy", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.zdy", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.zdy", currentStock);
                            }
                            // 参数1.searchTypeValue:搜索类型 ONLY_OVER_SUPPORT_STOCK
                            // 参数2.displayHotStock:显示热门搜索项
                            // 参数3.displaySelfStock:显示自选相关项
                            // 参数4.filterSelfStockType:自选要过滤的类型
                            builder.addParam("searchTypeValue", StockTableSearchType.ONLY_OVER_SUPPORT_STOCK.getTypeValue())
                                    .addParam("displayHotStock", true)
                                    .addParam("displaySelfStock", true)
                                    .addParam("filterSelfStockType", 1010);
                            if (currentStock != null) {
                                builder.addParam("conceptualStockCodeWithMarket", currentStock.getStockCodeWithMarket());
                            }
                            builder.navigate(StockActivity.this, conceptRequestCode);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                Stock selectedStock = stocks[which];
                // The stock item scrolls to the top before the chart changes, so the contrast or
                // overlay result is in view.
                stockItem.goTop();

                switch (mode) {
                    case 0:
                        stockItem.getStockChartGroupFragment().showContrastStock(selectedStock);
                        break;
                    case 1:
                        stockItem.getStockChartGroupFragment().addOverlayStock(selectedStock);
                        break;
                }

                if (mode == 0) {// 对比
                    // A switch on a String throws NullPointerException if getStockName() returns
                    // null. Names other than the three listed indexes are all tracked as the
                    // industry index.
                    switch (selectedStock.getStockName()) {
                        case "上证指数":
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.shangzheng", currentStock);
                            break;
                        case "深证成指":
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.shenzheng", currentStock);
                            break;
                        case "创业板指":
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.cyb", currentStock);
                            break;
                        default:
                            TrackingUtil.trackStockEvent("fx.db.more.lttl.hy", currentStock);
                            break;
                    }
                } else {// 叠加
                    switch (selectedStock.getStockName()) {
                        case "上证指数": {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.shangzheng", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.shangzheng", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.shangzheng", currentStock);
                            }
                        }
                        break;
                        case "深证成指": {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.shenzheng", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.shenzheng", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.shenzheng", currentStock);
                            }
                        }
                        break;
                        case "创业板指": {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.cyb", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.cyb", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.cyb", currentStock);
                            }
                        }
                        break;
                        default: {
                            if (chart == StockChart.ONE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.fsdj.hy", currentStock);
                            } else if (chart == StockChart.FIVE_DAY) {
                                TrackingUtil.trackStockEvent("fx.db.more.wrdj.hy", currentStock);
                            } else if (chart != StockChart.KLINE_MINUTE) {
                                TrackingUtil.trackStockEvent("fx.db.more.kxdj.hy", currentStock);
                            }
                        }
                        break;
                    }
                }
            }

        });
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mode == 0) {// 对比
                    TrackingUtil.trackStockEvent("fx.db.more.lttl.close", currentStock);
                } else {// 叠加
                    if (chart == StockChart.ONE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.fsdj.close", currentStock);
                    } else if (chart == StockChart.FIVE_DAY) {
                        TrackingUtil.trackStockEvent("fx.db.more.wrdj.close", currentStock);
                    } else if (chart != StockChart.KLINE_MINUTE) {
                        TrackingUtil.trackStockEvent("fx.db.more.kxdj.close", currentStock);
                    }
                }
                dialog.dismiss();
            }
        });
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            DialogUtils.showDialogSafely(this, builder.create());
        }
    }

    public void handleTitleChartClickEvent(View clickedView) {
        stockItem.getStockChartGroupFragment().handleTitleChartClickEvent(clickedView);
    }

    public void handleHistoryChartClickEvent(View clickedView) {
        // Clicks on this view are blocked for 500 ms so a rapid second tap is not handled twice.
        ViewClickUtil.disableClickTemporarily(clickedView, 500);
        stockItem.getStockChartGroupFragment().handleHistoryChartClickEvent(clickedView);
    }

    /**
     * 处理Dock栏的点击事件
     *
     * @param view
     */
    public void handleDockClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.dock_index_chart) {
            // 查看大盘
            TrackingUtil.trackStockEvent("fx.db.zhishu.zk", currentStock);
            showIndexDialog();
            if (titleChartFragment != null) {
                titleChartFragment.setShowArrow(false);
            }
        }

        else if (id == R.id.dock_deal) {
            // The order of these branches decides the trade route: index or sector, then options,
            // then futures, then SB stocks, and finally the broker dialog.
            if (currentStock.isDaPan() || currentStock.isBankuai()) {
                openZhiShuBao();
            }

            // 期权交易
            else if (currentStock.isStockOptions()) {
                TrackingUtil.trackStockEvent("fx.btn.qqtrade", currentStock);
                // The options URL is opened only if a handler accepts the base scheme. Otherwise
                // the click does nothing beyond tracking.
                if (CustomURL.canHandle("dfcft://optionstrade?tradeflag=options&tab_position=0")) {
                    String url =
                            "dfcft://optionstrade?tradeflag=options&tab_position=0" + "&is_trade_shortcut=true&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name="
                                    + currentStock.getStockName();
                    CustomURL.handle(url);
                }
            }

            // 跳转到期货交易链接
            else if (StockMarketUtil.isShfeCode(currentStock.getStockCodeWithMarket())
                    || StockMarketUtil.isPrefixCodeA(currentStock.getStockCodeWithMarket())
                    || StockMarketUtil.isPrefixCodeB(currentStock.getStockCodeWithMarket())) {
                String tradeUrl = QuotaAdConfig.hqFutureGoodsTradeUrl.get();
                ActivityLauncher.openUrl(StockActivity.this, tradeUrl);
            }

            else if (currentStock.isSBStock()) {
                String target = "dfcft://emrn?id=xsb&page=Option&code=" + currentStock.getCode();
                try {
                    // The inner dfcft link is encoded because its own ? and & would otherwise be
                    // read as parameters of the outer quicktrade URL.
                    String url = "dfcft://quicktrade?is_trade_shortcut=1&tradeflag=rn&url=" + URLEncoder.encode(target, "UTF-8");
                    ActivityLauncher.openUrl(StockActivity.this, url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // 跳转到券商
            else {
                showDealDialog();
                ViewClickUtil.disableClickTemporarily(view, 300);
                TrackingUtil.trackStockEvent("fx.btn.jdms.jy", currentStock);
            }
        } else if (id == R.id.dock_otc_deal) {
            // 场外基金基金交易
            handleFundTrade();
        } else if (id == R.id.dock_post) {
            TrackingUtil.trackStockEvent("fx.db.fatie", currentStock);
            showPostMenu(view);
        } else if (id == R.id.dock_more) {
            // 更多功能
            TrackingUtil.trackStockEvent("fx.db.more", currentStock);
            showMoreDialog();
            ViewClickUtil.disableClickTemporarily(view, 300);
        } else if (id == R.id.dock_add) {
            // 自选
            showSelfStockMenu(view);
        } else if (id == R.id.dock_deal_buy) {
            // 买入
            if (gangGuPending && isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.buy", currentStock);
                // dealMode uses 2 for buy, 1 for sell and 3 for cancel, the same codes passed to
                // tradeAction.
                dealMode = 2;

                // Any open popup is dismissed before the next one is shown, so only one dock popup
                // is visible at a time.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDockPopup(1, new ArrayList<>(), view);
                // When gangGuPending is set, the popup replaces the normal trade routing below.
                return;
            }
            if (currentStock.isSupportTrade()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.buy", currentStock);
                tradeAction(2);
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.buy", currentStock);
                tradeFromButton(2);
            } else {
                // Stocks that cannot be traded by either route get a price warning instead.
                addPriceWarning();
            }

        } else if (id == R.id.dock_deal_sell) {
            // 卖出
            if (gangGuPending && isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.sell", currentStock);
                dealMode = 1;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDockPopup(1, new ArrayList<>(), view);
                return;
            }
            if (currentStock.isSupportTrade()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.sell", currentStock);
                tradeAction(1);
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.sell", currentStock);
                tradeFromButton(1);
            } else {
                addPriceWarning();
            }

        } else if (id == R.id.dock_deal_cancel) {
            // 撤单
            if (gangGuPending && isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.revoke", currentStock);
                dealMode = 3;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDockPopup(1, new ArrayList<>(), view);
                return;
            }

            // Unlike buy and sell, cancel has no fallback: a stock with neither trade route does
            // nothing here.
            if (currentStock.isSupportTrade()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.revoke", currentStock);
                openQuickTrade(currentStock.getStockMarketStr());
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.revoke", currentStock);
                openHkTrade(currentStock.getStockMarketStr());
            }
        } else if (id == R.id.dock_deal_more) {
            // creditMode 1 marks the credit trading view. It only changes which event is tracked;
            // the same dialog opens either way.
            if (creditMode == 1 && currentStock.isSupportCreditTrade()) {// 信用交易视图下且支持信用交易
                TrackingUtil.trackStockEvent("fx.db.xyjy.more", currentStock);
            } else {
                TrackingUtil.trackStockEvent("fx.db.jy.more", currentStock);
            }
            showMoreDialog();
            // This button is blocked for 400 ms, while the other dock buttons are blocked for 300
            // ms.
            ViewClickUtil.disableClickTemporarily(view, 400);
        }
    }

    private IndexPopupDialogFragment indexPopupFragment;

    /**
     * 显示指数弹窗
     */
    private void showIndexDialog() {
        try {
            // 如果Activity已经结束了,就不弹出对话框
            if (isFinishing()) {
                return;
            }
            // 如果已经显示了,就不再显示
            if (indexPopupFragment != null) {
                Logger3.log("StockActivity", "onDockIndexClick() indexDialog != null -> return");
                return;
            }
            indexPopupFragment = new IndexPopupDialogFragment();
            indexPopupFragment.setIndexData(indexStock, IndexStocks.getCategory(currentStock));
            indexPopupFragment.show(getSupportFragmentManager(), "IndexPopupDialogFragment");
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    /**
     * 显示发帖菜单
     *
     * @param view
     */
    private void showPostMenu(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The Guba post switch takes precedence over the QA switch. When it is on, the QA popup is
        // never offered.
        if (GubaConfig.isStockPostOn.get()) {
            stockItem.showPostPopWindow();
            return;
        }
        if (QAConfig.isQAStockOn.get()) {
            showDockPopup(2, new ArrayList<>(), view);
        } else {
            TrackingUtil.trackStockEvent("fx.btn.tiezi", currentStock);
            stockItem.postGubaArticle();
        }
    }

    private void showCreditTradeMenu() {
        // Every branch below reads currentStock, so a missing stock shows nothing.
        if (currentStock == null) {
            return;
        }
        boolean isInSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket());
        boolean isTradable = StockMarketUtil.isTradableOrUsCode(currentStock.getStockCodeWithMarket(), currentStock.getStockType());
        if (isInSelfStock) {
            // There are three outcomes. A self stock with credit dealing on a tradable code gives
            // (false, false), any other self stock gives (true, false), and a stock not yet added
            // gives (true, true).
            if (creditDealFlag && isTradable) {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.sczx", currentStock);
                showSelfStockDialog(false, false);
            } else {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.bjfz", currentStock);
                showSelfStockDialog(true, false);
            }
        } else {
            TrackingUtil.trackStockEvent("fx.db.xyjy.more.jrzx", currentStock);
            showSelfStockDialog(true, true);
        }
    }

    /**
     * 显示自选股菜单
     *
     * @param view
     */
    private void showSelfStockMenu(View view) {
        if (SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket())) {
            TrackingUtil.trackStockEvent("fx.db.zx.set", currentStock);
            // The menu length depends on stock validity and login state, so item positions are not
            // fixed. The pin toggle is always first and 删除自选 is always last.
            final List<String> list = new ArrayList<>();
            list.add(SelfStockManager.getInstance().isStockHold(currentStock.getStockCodeWithMarket()) ? "取消置顶" : "自选置顶");
            if (StockMarketUtil.isValidStock(currentStock)) {
                list.add("设置提醒");
            }
            if (AccountManager.isLogin()) {
                list.add("编辑分组");
            }
            list.add("删除自选");
            showDockPopup(3, list, view);
        } else {
            TrackingUtil.trackStockEvent("fx.db.zx.add", currentStock);
            // 添加自选股
            SelfStockAdder stockAdder = new SelfStockAdder(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Both a plain refresh and a newly created group update the button. The
                    // self-stock state is refreshed only once the stock is really in a group.
                    if (msg.what == SelfStockAdder.MSG_REFRESH || msg.what == SelfStockAdder.MSG_GROUP_CREATED) {
                        // 更新自选按钮状态
                        updateSettingButton(true, SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket()));
                        // 添加成功后更新自选状态
                        if (SelfStockManager.getInstance().isStockInAnyGroup(currentStock.getStockCodeWithMarket())) {
                            updateSelfStockState();
                        }
                    }
                }
            });
            stockAdder.addStock(currentStock, true, true, false);
        }
    }

}
