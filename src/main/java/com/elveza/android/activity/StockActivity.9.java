package com.elveza.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.dialog.DockMoreDialog;
import com.elveza.android.dialog.ToastDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.RemarkActivity;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import skin.lib.SkinManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stock detail screen. It owns the dock popup menus, the self-stock group dialogs, the
 * credit/normal deal-mode switches and the entrust and holding shortcuts for currentStock. Most
 * handlers read currentStock without a null check, so it must be set before any dock or menu
 * action runs.
 */
public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener, IndexBar.IndexClickListener, StockHolder2 {

    private int dealMode;
    private boolean gangGuPending;
    private RongZiRongQuanFlag marginFlag;
    private String entrustLimitDown;
    private String lastTradeTime;
    private String entrustLimitUp;
    private int tabPosition;
    private String[] buy5Prices;
    public String stockCode;
    private boolean creditDealFlag;
    private DockMoreDialog moreDialog;
    private PopupWindow popupWindow;
    public String changeAmount;
    private Stock currentStock;
    private StockItem stockItem;
    private StockItem.BottomTabButton bottomTabButton;
    private boolean dismissed = false;
    /**
     * Re-renders the current stock whenever the StockItem view is resized, so the layout follows
     * the new width and height.
     */
    private StockItem.OnSizeChangedListener sizeChangedListener = new StockItem.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            refreshStockView(currentStock);
        }
    };
    private int backStackId = -1;
    private String yieldLabel = "7日年化";
    private String yieldValue = DataFormatter.SYMBOL_DASH;
    private String incomeValue = DataFormatter.SYMBOL_DASH;

    //显示菜单
    private void showDockPopup(int dockButtonId, List<String> stringList, View clickedView) {
        // Any failure while building or showing the popup is logged and swallowed, so a broken
        // menu never crashes the screen.
        try {
            if (isFinishing())
                return;
            // When the caller passes a list, the dock entries below are appended to that same
            // list, not to a copy.
            List<String> list = stringList;
            if (stringList == null)
                list = new ArrayList<String>();
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window, (ViewGroup) null, false);
            View view = popupView.findViewById(R.id.pop_window_bg);
            // Id 3 keeps the caller's entries with the other background. Id 2 appends the post and
            // question entries. Id 1 appends the HK trade entries. The HK account entry is left
            // out in the three app variants checked here.
            if (dockButtonId != 3) {
                view.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.pop_window_bg2));
                if (dockButtonId == 2) {
                    list.add("发帖");
                    list.add("提问");
                } else if (dockButtonId == 1) {
                    list.add("港股通交易");
                    if (!AppConfig.isJinNiuAPP() && !AppConfig.isZhengQuanAPP() && !AppConfig.isRongQuanAPP()) {
                        list.add("港股账户交易");
                    }
                }
            } else {
                view.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.pop_window_bg));
            }
            ListView listView1 = (ListView) popupView.findViewById(R.id.pop_window_layout_list);
            PopupListAdapter popupListAdapter = new PopupListAdapter(this);
            popupListAdapter.setItems(list);
            // Width is 1.2 times a quarter of the short screen side. For example, a 1080 px short
            // side gives 270 and then 324 px.
            int quarterWidth = DeviceUtils.getScreenShortSide() / 4;
            int popupWidth = (int) ((0.0D + quarterWidth) * 1.2D);
            int popupHeight = ScreenUtils.dpToPx(35.0F);
            // Each row is 35dp plus the 1 px divider set below, so the height grows with the entry
            // count. An empty list gives height 0, plus the 5dp padding added at construction.
            popupHeight = (popupHeight + 1) * popupListAdapter.getCount();
            // For an HK stock with margin flag RZRQ, the HK account entry is tagged and the popup
            // is widened to 1.4 quarters (378 px in the example above) to fit the tag.
            if (dockButtonId == 1 && this.currentStock.isGangGu() && this.marginFlag == RongZiRongQuanFlag.RZRQ) {
                popupListAdapter.setSelectedItem("港股账户交易");
                quarterWidth = DeviceUtils.getScreenShortSide() / 4;
                popupWidth = (int) ((0.0D + quarterWidth) * 1.4D);
            }
            listView1.setAdapter(popupListAdapter);
            listView1.setDivider(SkinColors.getSkinDrawable(R.drawable.list_divider));
            listView1.setDividerHeight(1);
            this.popupWindow = new PopupWindow(popupView, popupWidth, popupHeight + ScreenUtils.dpToPx(5.0F), true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The tracking keys below differ depending on whether the menu was opened from the
            // deal "more" button.
            final boolean isDockDeal = (clickedView.getId() == R.id.dock_deal_more);
            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = (String) parent.getAdapter().getItem(position);
                    // Items are dispatched by their display text, so each case label must exactly
                    // match a string added to the list.
                    switch (item) {
                        case "港股通交易":
                            // Deal modes 3, 4 and 5 route through quick-trade URLs or the overseas
                            // trade pages. Any other mode falls back to the regular trade action.
                            if (dealMode == 3) {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggtrevoke", currentStock);
                                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true")) {
                                    CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&tab_position=2&is_trade_shortcut=true");
                                }
                            } else if (dealMode == 4) {
                                if (CustomURL.canHandle("dfcft://quicktrade?tab_position=0")) {
                                    CustomURL.handle("dfcft://quicktrade?tab_position=0&is_trade_shortcut=true&stock_code=" + currentStock.getStockCodeWithMarket() + "&stock_name=" + currentStock.getStockName());
                                }
                            } else if (dealMode == 5) {
                                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fGGT%2fOrders_App")) {
                                    CustomURL.handle("dfcft://quicktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fGGT%2fOrders_App");
                                }
                            } else {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggttrade", currentStock);
                                tradeAction(dealMode);
                            }
                            break;
                        case "港股账户交易":
                            if (dealMode == 3) {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggzhrevoke", currentStock);
                                openHkTrade(currentStock.getStockMarketStr());
                            } else if (dealMode == 5) {
                                openOverseasTrade(true);
                            } else if (dealMode == 4) {
                                openOverseasTradeWithStock(true);
                            } else {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.ggzhtrade", currentStock);
                                tradeFromButton(dealMode);
                            }
                            break;
                        case "发帖":
                            // The same "发帖" entry posts directly from dock 2 but opens a post menu
                            // from dock 3.
                            if (dockButtonId == 2) {
                                TrackingUtil.trackStockEvent("fx.btn.tiezi", currentStock);
                                stockItem.postGubaArticle();
                            } else if (dockButtonId == 3) {
                                TrackingUtil.trackStockEvent("fx.db.xyjy.more.fatie", currentStock);
                                showPostMenu(clickedView);
                            }
                            break;
                        case "提问":
                            stockItem.postQAQuestion();
                            break;
                        case "分享":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.fenxiang", currentStock);
                            showShareDialog("fx.db.more.fenxiang");
                            break;
                        case "添加到桌面":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.tjdzm", currentStock);
                            addDesktopShortcut();
                            break;
                        case "设置提醒":
                            TrackingUtil.trackStockEvent(isDockDeal ? "fx.db.xyjy.more.sztx" : "fx.db.zx.sztx",
                                    currentStock);
                            openPriceAlarm();
                            break;
                        case "编辑分组":
                            TrackingUtil.trackStockEvent(isDockDeal ? "fx.db.xyjy.more.bjfz" : "fx.db.zx.bjfz", currentStock);
                            showSelfStockDialog(true, false);
                            break;
                        case "加入自选":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.jrzx", currentStock);
                            showSelfStockDialog(true, true);
                            break;
                        case "删除自选":
                            TrackingUtil.trackStockEvent(isDockDeal ? "fx.db.xyjy.more.sczx" : "fx.db.zx.del", currentStock);
                            showSelfStockDialog(false, false);
                            break;
                        case "切换经典模式":
                            if (creditMode == 1) {
                                TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhms", currentStock);
                            } else if (isGangGuOrUsa()) {
                                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.qhjdms", currentStock);
                            } else {
                                TrackingUtil.trackStockEvent("fx.db.jy.more.qhms", currentStock);
                            }
                            showNormalDockBar();
                            creditDealFlag = false;
                            DealModeSettings.setInDealMode(creditDealFlag);
                            // Leaving deal mode keeps creditMode only for stocks that support
                            // credit trading. Otherwise it drops to normal (0). The mode is not
                            // saved to DealModeSettings here.
                            if (!currentStock.isSupportCreditTrade())
                                creditMode = 0;
                            break;
                        case "自选置顶":
                            TrackingUtil.trackStockEvent("fx.db.zx.zd", currentStock);
                            toggleStockTop();
                            break;
                        case "取消置顶":
                            TrackingUtil.trackStockEvent("fx.db.zx.qxzd", currentStock);
                            toggleStockTop();
                            break;
                        case "切换沪深交易":
                            TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhhsms", currentStock);
                            showDealDockBar();
                            creditDealFlag = true;
                            DealModeSettings.setInDealMode(creditDealFlag);
                            creditMode = 0;
                            DealModeSettings.setDealModeHs(creditMode);
                            break;
                        case "切换信用交易":
                            TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.qhxyjy", currentStock);
                            showLiangRongDockBar();
                            creditDealFlag = true;
                            DealModeSettings.setInDealMode(creditDealFlag);
                            creditMode = 1;
                            DealModeSettings.setDealModeHs(creditMode);
                            break;
                        default:
                            break;
                    }
                    // Every item, including unmatched ones, closes the popup. That in turn
                    // restores the window alpha through the dismiss listener.
                    popupWindow.dismiss();
                }
            });
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0F);
                }
            });
            // The activity may have begun finishing while the popup was being built. Showing a
            // window then would fail, so it returns early.
            if (isFinishing()) {
                return;
            }
            // Dock 3 aligns the popup to the right edge of the button with a 4dp inset. The other
            // docks center it under the button.
            if (dockButtonId == 3) {
                this.popupWindow.showAsDropDown(clickedView, clickedView.getWidth() - popupWidth - ScreenUtils.dpToPx(4.0F), 0);
            } else {
                this.popupWindow.showAsDropDown(clickedView, (clickedView.getWidth() - popupWidth) / 2, 0);
            }
            // Dims the activity while the popup is open. The dismiss listener sets the alpha back
            // to 1.0.
            setWindowAlpha(0.7F);
        } catch (Exception exception) {
            Logger3.e("StockActivity", "showDockPopupWindow() catch error : " + exception.getMessage());
        }
    }

    /**
     * Flag 2 is FLAG_DIM_BEHIND. Any alpha above 0.99 (in practice 1.0) clears the dim, and lower
     * values apply it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        if (alpha > 0.99F) {
            getWindow().clearFlags(2);
        } else {
            getWindow().addFlags(2);
        }
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The handler refreshes the setting button and the more-dialog group text after every refresh
     * or group-created message.
     */
    private void showSelfStockDialog(boolean addToSelfStock, final boolean addAndJump) {
        SelfStockAdder stockAddManager = new SelfStockAdder(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SelfStockAdder.MSG_REFRESH || msg.what == SelfStockAdder.MSG_GROUP_CREATED) {
                    updateSettingButton(true, SelfStockManager.getInstance().isStockInAnyGroup
                            (currentStock.getStockCodeWithMarket()));
                    if (moreDialog != null && moreDialog.isVisible())
                        moreDialog.refreshSelfGroupText();
                    // The follow-up tip appears only in the add-and-jump flow, and only once the
                    // stock really is in some group.
                    if (addToSelfStock && addAndJump && SelfStockManager.getInstance().isStockInAnyGroup (currentStock.getStockCodeWithMarket())) {
                        showAddSelfStockTip();
                    }
                }
            }
        });

        // The last argument is false only when adding and jumping together. Every other
        // combination passes true.
        stockAddManager.addStock(currentStock, addToSelfStock, addAndJump, !addToSelfStock || !addAndJump);

    }

    /**
     * Tip shown after a quick add. Tapping it asks for login first, or opens the group editor when
     * already logged in.
     */
    private void showAddSelfStockTip() {
        final ToastDialog toast = new ToastDialog();
        toast.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.isLoggedIn()) {
                    openLoginDialog(StockActivity.this);
                } else {
                    // 埋点
                    TrackingUtil.trackStockEvent("fx.db.zx.add.edit", currentStock);
                    showSelfStockDialog(true, false);
                }
                toast.dismiss();
            }
        });
        // Skips showing the dialog fragment while the activity is finishing.
        if (!isFinishing()) {
            toast.show(getSupportFragmentManager(), "toastDialog");
        }
    }


    /**
     * Simple text list for the dock popup. An item equal to selectedItem shows the tag icon.
     */
    private class PopupListAdapter extends BaseAdapter {

        private List<String> items;
        private Activity activity;
        private String selectedItem;

        PopupListAdapter(Activity activity) {
            items = new ArrayList<String>();
            this.activity = activity;
        }

        /**
         * Keeps the given list reference, so later changes to that list show up in the adapter.
         */
        public void setItems(List<String> newItems) {
            this.items = newItems;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.text)).setText(items.get(position));
            // A null or empty selectedItem means no row gets the tag.
            if (!TextUtils.isEmpty(selectedItem)
                    && items.get(position).equals(selectedItem)) {
                convertView.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public void setSelectedItem(String item) {
            this.selectedItem = item;
        }
    }

    /**
     * Refreshes the self-stock button state on each broadcast. Depends on currentStock being
     * non-null.
     */
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateSettingButton(SelfStockManager.getInstance().isInitialized(), SelfStockManager.getInstance().isStockInAnyGroup(
                    currentStock.getStockCodeWithMarket()));
        }
    };
    // 成交模式：1 信用 0 普通
    private int creditMode = 0;

    /**
     * Two ACTION_DOWN events within 500 ms scroll the current item back to the top. Returning true
     * consumes every touch on the view.
     */
    class DoubleTapListener implements View.OnTouchListener {

        private int tapCount = 0;
        private long firstTapTime = 0;
        private long secondTapTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 判断两次点击的间隔，如果大于500，则认为是多次点击，而不是双击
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
            return true;
        }

        private void resetTapState() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }
    }

    /**
     * Handles buttons in the more dialog. Every branch ends by closing the dialog.
     */
    public void handleMoreItemClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_more_share) {//分享
            TrackingUtil.trackStockEvent("fx.db.more.fenxiang", currentStock);
            showShareDialog("fx.db.more.fenxiang");
        } else if (id == R.id.btn_more_setting) {//行情配置
            Intent intent = new Intent(this, StockConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", currentStock);

            // One-day and five-day charts open the minute-chart config. All other chart types open
            // the K-line config.
            if (stockItem.getStockChartGroupFragment().getChartType() == StockChart.ONE_DAY
                    || stockItem.getStockChartGroupFragment().getChartType() == StockChart.FIVE_DAY) {
                TrackingUtil.trackStockEvent("fx.db.more.fssz", currentStock);
                bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.activity.MinuteConfigActivity");
            } else {
                TrackingUtil.trackStockEvent("fx.db.more.kxsz", currentStock);
                bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.activity.KLineConfigActivity");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.btn_more_self_group) {//编辑分组
            showCreditTradeMenu();
        } else if (id == R.id.btn_more_classic) {//切换经典模式
            if (creditMode == 1) {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhms", currentStock);
            } else if (isGangGuOrUsa()) {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ggtggjy.qhjdms", currentStock);
            } else {
                TrackingUtil.trackStockEvent("fx.db.jy.more.qhms", currentStock);
            }
            showNormalDockBar();
            creditDealFlag = false;
            DealModeSettings.setInDealMode(creditDealFlag);
        } else if (id == R.id.btn_more_deal_type) {//切换成交方式
            // Toggles between credit (1) and normal (0) deal modes, saves both the deal-mode flag
            // and creditMode, and updates the dialog's label.
            if (creditMode == 1) {
                TrackingUtil.trackStockEvent("fx.db.xyjy.more.qhhsms", currentStock);
                showDealDockBar();
                creditDealFlag = true;
                creditMode = 0;
            } else {
                TrackingUtil.trackStockEvent("fx.btn.jyms.ptjy.qhxyjy", currentStock);
                showLiangRongDockBar();
                creditDealFlag = true;
                creditMode = 1;
            }
            DealModeSettings.setInDealMode(creditDealFlag);
            DealModeSettings.setDealModeHs(creditMode);
            if (moreDialog != null) {
                moreDialog.updateDealType(creditMode);
            }
        } else if (id == R.id.btn_more_entrust) {
            openEntrustPage();
        } else if (id == R.id.btn_more_holding) {
            openHoldingPage();
        }

        dismissMoreDialog();
    }

    /**
     * 查看持仓
     */
    private void openHoldingPage() {
        if (currentStock == null)
            return;

        // The credit path depends on the saved HS deal mode, not on the creditMode field.
        if (currentStock.isSupportCreditTrade() && DealModeSettings.getDealModeHs() == 1) {
            Logger3.info("StockActivity-onMoreHoldingClick", "holding-Credit");
            Tracking.trackEventWithType("ggdy-jyms.xyjyms.ckxycc", "click");
            if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=credit&is_trade_shortcut=1&tab_position=4"))
                CustomURL.handle("dfcft://quicktrade?tradeflag=credit&is_trade_shortcut=1&tab_position=4");
        } else {
            Logger3.info("StockActivity-onMoreHoldingClick", "holding-Normal");
            Tracking.trackEventWithType("ggdy-jyms.hsjyms.ckcc", "click");
            if (CustomURL.canHandle("dfcft://quicktrade?is_trade_shortcut=1&tab_position=4"))
                CustomURL.handle("dfcft://quicktrade?is_trade_shortcut=1&tab_position=4");
        }
    }

    /**
     * 查看委托
     */
    private void openEntrustPage() {
        if (currentStock == null)
            return;

        // A-share tradable stocks are checked first, then US stocks, then HK stocks. Any other
        // stock does nothing.
        if (currentStock.isSupportTrade()) {
            if (currentStock.isSupportCreditTrade() && DealModeSettings.getDealModeHs() == 1) {
                Logger3.info("StockActivity-onMoreEntrustClick", "HS-Credit");
                Tracking.trackEventWithType("ggdy-jyms.xyjyms.ckwt", "click");
                // The availability check uses the base URL. The URL actually opened adds
                // is_trade_shortcut.
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=credit&tab_position=3&sub_tab_position=0"))
                    CustomURL.handle("dfcft://quicktrade?tradeflag=credit&tab_position=3&sub_tab_position=0&is_trade_shortcut=true");
            } else {
                Logger3.info("StockActivity-onMoreEntrustClick", "HS-Normal");
                Tracking.trackEventWithType("ggdy-jyms.hsjyms.ckwt", "click");
                if (CustomURL.canHandle("dfcft://quicktrade?tab_position=3"))
                    CustomURL.handle("dfcft://quicktrade?tab_position=3&is_trade_shortcut=true");
            }
        } else if (currentStock.isUSA()) {
            Logger3.info("StockActivity-onMoreEntrustClick", "GM-USA");
            openOverseasTrade(false);
        } else if (currentStock.isGangGu()) {
            // HK orders go to Stock Connect only when gangGuPending is set and the HK deal mode is
            // 1. Otherwise the overseas HK trade page opens.
            if (gangGuPending && DealModeSettings.getDealModeGg() == 1) {
                Logger3.info("StockActivity-onMoreEntrustClick", "HK-GGT");
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=ggt&tab_position=3&is_trade_shortcut=true"))
                    CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&tab_position=3&is_trade_shortcut=true");
            } else {
                Logger3.info("StockActivity-onMoreEntrustClick", "GM-HK");
                openOverseasTrade(true);
            }
        }
    }

    /**
     * 个股备注，未登录时先登录
     */
    private void openRemarkPage() {
        if (!AccountManager.isLoggedIn()) {
            openLoginDialog(this);
        } else {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("stock", (Serializable) currentStock);
            // The result returns to onActivityResult with request code 105.
            startActivityForResult(intent, 105);
        }
    }

    private void toggleStockTop() {
        switchSelfStockTop();
    }

    private void addDesktopShortcut() {
        TrackingUtil.trackStockEvent("fx.btn.desktop", currentStock);
        createDesktopShortcut();
    }

}
