package com.elveza.android.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DockDealDialog;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.PageHelper;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ShortcutUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener,
        IndexBar.IndexClickListener,StockHolder2 {

    private ArrayList<StockItem> stockItems = new ArrayList<StockItem>();
    public static final DataKey<Integer> stockConfigChangedKey = DataKey.of("STOCK_CONFIG_CHANGED");
    /** 当前使用的股票 **/
    private Stock currentStock;
    private StockItem stockItem;
    private boolean isFirstLoad;
    private int stockCount;
    private StockItem.BottomTabButton bottomTabButton;
    private Stock lastStock;
    private DockDealDialog dealDialog;
    private ViewPager viewPager;

    private boolean dismissed = false;

    public String entrustLimitDown;
    public String extraText;

    private int connectType = 0; // 沪股通深股通标志
    private boolean gangGuPending;//  是否使用沪股通和深股通的标签，默认值false
    private RongZiRongQuanFlag marginFlag;//融资融券标志

    private volatile Object anchorObject;

    private PageHelper pageHelper = new PageHelper();
    private boolean firstShow = true;
    private boolean fromGuba = false;
    private NearStockManager nearStockManager = NearStockManager.newInstance();
    int defaultSize = 120;

    private StockItem.OnScrollListener stockItemListener = new StockItem.OnScrollListener() {

        @Override
        public void onScroll(int lastVisible, int itemCount, int rowCount, int count) {
            // Any list scroll redraws the title for the current stock. The scroll parameters are
            // not used.
            refreshTitleForStock(currentStock);
        }
    };

    /** 自选股变化时刷新自选状态 **/
    final BroadcastReceiver selfStockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The self-stock state is refreshed for whichever stock is current when the broadcast
            // arrives, with the loaded state checked first.
            updateSelfStockState(SelfStockManager.getInstance().isLoaded(),
                    SelfStockManager.getInstance().isSelfStock(currentStock.getStockCodeWithMarket()));
        }
    };

    /** 500毫秒内连续点击两次回到顶部 **/
    class DoubleTapListener implements View.OnTouchListener {
        private int tapCount = 0;
        private long firstTapTime = 0L;
        private long secondTapTime = 0L;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN counts as a tap. A first tap older than 500 ms restarts the count,
            // so two taps must fall within 500 ms of each other to scroll to the top.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (firstTapTime != 0L && System.currentTimeMillis() - firstTapTime > 500L) {
                    tapCount = 0;
                }
                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < 500L) {
                        getCurrentStockItem().goTop();
                    }
                    // After a second tap the state is cleared whether or not it was fast enough,
                    // so the next tap starts a new pair.
                    reset();
                }
            }
            // Every touch event is consumed, so the view this is attached to never sees its own
            // touch handling.
            return true;
        }

        private void reset() {
            tapCount = 0;
            firstTapTime = 0L;
            secondTapTime = 0L;
        }
    }

    private class PopupListAdapter extends android.widget.BaseAdapter {
        private List<String> items = new ArrayList<String>();
        private Activity activity;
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
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.pop_window_listview, viewGroup, false);
            }

            ((TextView) view.findViewById(R.id.text)).setText(items.get(i));
            // With no selected item, no row shows the tag. A match is found by string equality.
            if (!TextUtils.isEmpty(selectedItem)) { // 添加选中标志
                if (items.get(i).equals(selectedItem)) {
                    view.findViewById(R.id.iv_tag).setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

    @Override
    public void onIndexClicked(int index) {
        // An index of -1 keeps the previously selected tab and records no click event.
        if(index!=-1){
            bottomTabButton = stockItem.getTabButtonByIndex(index);
            TrackingUtil.trackStockEvent(getActionCode(bottomTabButton), currentStock);
        }

        // A pending BOTTOM anchor overrides the tab chosen by index. Tracking above has already
        // used the index-based tab, not the anchored one.
        if (anchorObject != null && (anchorObject instanceof StockConstantsManager.Anchor.BOTTOM)) {
            bottomTabButton = toTabButton((StockConstantsManager.Anchor.BOTTOM) anchorObject);
        }

        if(StockItem.BottomTabButton.INDEX_ESTIMATE.equals(bottomTabButton)){
            TrackingUtil.trackStockEvent("fx.btn.guzhi",currentStock);
        }
        clickBottomTab(bottomTabButton);

    }

    private String getActionCode(StockItem.BottomTabButton bottomTabButton){
        String actionCode;
        // A null tab is tracked as STOCK_BAR. Tabs not listed also fall back to the STOCK_BAR
        // code.
        StockItem.BottomTabButton tempTabButton =bottomTabButton == null ? StockItem.BottomTabButton.STOCK_BAR:bottomTabButton;
        switch (tempTabButton){
            case STOCK_BAR:
                actionCode = ActionEvent.fxBtnTrackIds[0];
                break;
            case INFO_NEWS:
                actionCode ="fx.btn.news";
                break;
            case INFO_NOTICE:
                actionCode ="fx.btn.gonggao";
                break;
            case INFO_REPORT:
                actionCode ="fx.btn.yanbao";
                break;
            case QUOTE:
                actionCode = ActionEvent.fxBtnTrackIds[2];
                break;
            case RELATIVES:
                actionCode = ActionEvent.fxBtnTrackIds[4];
                break;
            case F10:
                actionCode = ActionEvent.fxBtnTrackIds[3];
                break;
            case GROUP:
                actionCode = ActionEvent.fxBtnTrackIds[5];
                break;
            case FINANCE:
                actionCode = ActionEvent.fxBtnTrackIds[6];
                break;
            case HSINDEX_GROUP:
                actionCode="fx.btn.chengfengu";
                break;
            case ETF_POSITIONS:
                actionCode="fx.btn.chicang";
                break;
            default:
                actionCode=ActionEvent.fxBtnTrackIds[0];
                break;
        }
        return actionCode;
    }

    private StockItem.BottomTabButton toTabButton(StockConstantsManager.Anchor.BOTTOM anchorBottom) {
        // Anchors with no case here return null, which is then passed on to clickBottomTab.
        StockItem.BottomTabButton tabButton = null;
        switch (anchorBottom) {
            case INFO_NOTICE:
                tabButton = StockItem.BottomTabButton.INFO_NOTICE;
                break;
            case INFO_NEWS:
                tabButton = StockItem.BottomTabButton.INFO_NEWS;
                break;
            case INFO_REPORT:
                tabButton = StockItem.BottomTabButton.INFO_REPORT;
                break;
            case QUOTEHK:
                tabButton = StockItem.BottomTabButton.QUOTEHK;
                break;
            case QUOTE:
                tabButton = StockItem.BottomTabButton.QUOTE;
                break;
            case GROUP:
                tabButton = StockItem.BottomTabButton.GROUP;
                break;
            case STOCK_BAR:
                tabButton = StockItem.BottomTabButton.STOCK_BAR;
                break;
            case ESTIMATE:
                tabButton = StockItem.BottomTabButton.INDEX_ESTIMATE;
                break;
            case F10:
                tabButton = StockItem.BottomTabButton.F10;
                break;
            case POSITION:
                // POSITION opens a different tab for OTC funds. A null current stock gets the ETF
                // tab.
                tabButton = (currentStock != null && currentStock.isOtcFund()) ? StockItem.BottomTabButton.OTC_POSITIONS
                        : StockItem.BottomTabButton.ETF_POSITIONS;
                break;
            case FINANCE:
                tabButton = StockItem.BottomTabButton.FINANCE;
                break;
            case CONTRIBUTION:
                tabButton = StockItem.BottomTabButton.CONTRIBUTE_POINTS;
                break;
        }
        return tabButton;
    }


    private void clickBottomTab(StockItem.BottomTabButton bottomTabButton) {
        // The click is replayed on every page the pager currently holds, not only the visible one,
        // so neighbouring pages show the same tab.
        for (int i = 0; i < viewPager.getChildCount(); ++i) {
            StockItem stockItem = (StockItem) viewPager.getChildAt(i);
            if (stockItem != null) {
                stockItem.performClickOnBottomIndexBarButton(bottomTabButton);
            }
        }
    }

    public void openHorizontalStock() {
        Intent it = new Intent(this, HorizontalStockActivity.class);
        it.putExtra("stock", (Serializable) currentStock);
        it.putExtra("count", stockCount);
        it.putExtra("fromGuba", fromGuba);
        it.putExtra("noclearcache", getIntent().getBooleanExtra("noclearcache", false));
        it.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        it.putExtra("KEY_PAGING_BY_STOCK_CODE", isFirstLoad);
        it.putExtra("key_is_show_stock_navigation", getIntent().getBooleanExtra("key_is_show_stock_navigation", false));
        it.putExtra("hasRNGDD",getIntent().getBooleanExtra("hasRNGDD",false));
        startActivity(it);
        // This page is closed once the landscape page starts, and the current stock, paging state
        // and caller's flags are passed along.
        superFinish();
    }

    private void toggleSelfStock() {
        // A held stock is un-held. Otherwise it is pinned, and the reminder toast follows only if
        // pinning reported success.
        if (SelfStockManager.getInstance().isStockHold(currentStock.getStockCodeWithMarket())) {
            TrackingUtil.trackStockEvent("fx.btn.delete.cc",currentStock);
            SelfStockManager.getInstance().setStockHold(currentStock, false);
        } else {
            TrackingUtil.trackStockEvent("fx.db.more.zd",currentStock);
            boolean success = SelfStockManager.getInstance().setStockHold(currentStock, true);
            // 置顶该品种后提醒询问
            if (success) {
                // The toast is shown once per logged-in UID. The UID is saved right after so it
                // does not repeat.
                if (AccountManager.isLogin() && StockMarketUtil.isValidStock(currentStock)
                        && !SelfStockFilter.isShowToastUid(AccountManager.accountInfo.getUID())) {
                    EMToast.show("置顶后自动打开该品种的消息提醒");
                    SelfStockFilter.saveShowToastUid(AccountManager.accountInfo.getUID());
                }
            }
        }
    }

    private void addPriceWarning() {
        TrackingUtil.trackStockEvent("fx.btn.tianjia",currentStock);
        // 弹窗
        if (openLoginDialog(this,"温馨提示","账号登录后才能使用股价提醒功能", 1))
            return;
        startActivity(new Intent(this, NewWarningSettingActivity.class).putExtra("KEY_STOCK", (Serializable) currentStock));
    }



    /**
     * 添加快捷方式
     */
    private void addDesktopShortcut() {
        // An existing shortcut is detected by stock name alone, so two stocks with the same name
        // share one check.
        if (ShortcutUtil.hasShortcut(this, currentStock.getStockName())) {
            EMToast.show("已添加到桌面");
            return;
        }
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.setClass(this, getClass());
        // NEW_TASK with CLEAR_TOP lets the launcher entry reuse an existing instance and clear
        // activities above it.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("from", "shortcut");
        shortcutIntent.putExtra("stockcode", currentStock.getStockCodeWithMarket());
        shortcutIntent.putExtra("stockname", currentStock.getStockName());
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        // The shortcut id is derived from the market code, for example "em_stock_" plus the value
        // of getStockCodeWithMarket().
        String id = "em_stock_" + currentStock.getStockCodeWithMarket();
        showAddShortcutDialog();
        // The pinned-shortcut request is tried first. The legacy addShortcut call runs only when
        // that request was not made.
        boolean requested = ShortcutUtil.requestPinShortcut(this, id, currentStock.getStockName(), R.drawable.icon,
                shortcutIntent);
        if (requested)
            return;
        ShortcutUtil.addShortcut(this, currentStock.getStockName(), shortcutIntent, R.drawable.icon);
    }

    private void showAddShortcutDialog() {
        // After the user confirms with "no more reminder" ticked once, the hint dialog is never
        // shown again.
        boolean noMoreReminder = PrefsHelper.getBoolean("noMoreReminderOnTryAddShortCut", false);
        if (noMoreReminder)
            return;

        DialogUtils.showLayoutDialog(R.layout.dialog_add_shortcut, new DialogUtils.ViewCallback<Activity>() {
            @Override
            public void bindView(View v, final Activity activity) {
                if (v == null)
                    return;
                final View noMoreReminder = v.findViewById(R.id.no_more_reminder);
                v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tick mark's visibility serves as the checkbox state. The preference
                        // is saved only on confirm, not on each toggle.
                        if (noMoreReminder.getVisibility() == View.VISIBLE)
                            PrefsHelper.putBoolean("noMoreReminderOnTryAddShortCut", true);
                        try {
                            // The callback's activity hosts the dialog layout, so finishing it
                            // closes the hint dialog.
                            activity.finish();
                        } catch (Exception e) {
                            Logger3.error("StockActivity", "[showDialogOnTryAddShortCut]When dialog close", e);
                        }
                    }
                });
                v.findViewById(R.id.no_more_reminder_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noMoreReminder.getVisibility() == View.VISIBLE) {
                            noMoreReminder.setVisibility(View.GONE);
                        } else {
                            noMoreReminder.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /** 从行情服务器获取环港通和融资融券的信息 **/
    private void requestStockType() {
        // All flags are reset before each request so labels from the previous stock never carry
        // over. Windows-server stocks that are neither Hong Kong nor US get no request and keep
        // these defaults.
        connectType = 0;
        marginFlag = RongZiRongQuanFlag.NON_RZRQ;
        gangGuPending = false;
        dismissed = false;
        if(currentStock.isToWindowsServer()){
            if(currentStock.isGangGu()){
                requestP5512Info();
            }else if (currentStock.isUSA()){
                requestP5512Info();
            }
        }else{
            requestP5056Info();
        }
    }

    /**
     * 港股、美股
     * 通过5512协议获取相应的标签
     */
    private void requestP5512Info() {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(NatureProtocol.requestType, PushType.REQUEST);
        requestMap.put2(DepthQuoteProtocol.codeField, currentStock.getStockCodeWithMarket());
        requestMap.put2(DepthQuoteProtocol.fieldIdList,new SocketField[]{DepthQuoteProtocol.shenGuTongFlag,
                DepthQuoteProtocol.huGangTongFlag,DepthQuoteProtocol.numberOfWarrants,DepthQuoteProtocol.marginTradeFlag});
        // The loop job is bound to this activity, so its lifetime follows the page rather than a
        // single request.
        SocketRequestBuilder.create(new DepthQuoteProtocol(), "StockActivity-P5512").withRequest(requestMap).loop()
                .loopMode(LoopJob.DEFAULT_MODE)
                .bind(this).onSuccess(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        TypedDataMap responseMap = job.getResponse();
                        handleP5512Response(responseMap.get(DepthQuoteProtocol.fieldValues));
                    }
                }).build().start();
    }


    /** 处理港股融资融券和沪港通,深港通 **/
    private void handleP5512Response(TypedDataMap responseMap) {
        Integer warrantNumbers = responseMap.get(DepthQuoteProtocol.numberOfWarrants);
        // dismissed becomes true only when the server reports at least one warrant. A missing
        // value or 0 leaves it false.
        dismissed = warrantNumbers != null && warrantNumbers > 0;

        HuGangTongFlag hgtFlag = responseMap.get(DepthQuoteProtocol.huGangTongFlag);
        ShenGuTongFlag sgtFlag = responseMap.get(DepthQuoteProtocol.shenGuTongFlag);
        // connectType encoding: 1 means only HGT, 2 means only SGT, 3 means both, and 0 (the reset
        // value) means neither. refreshConnectLabel maps these to its label text.
        if(hgtFlag == HuGangTongFlag.HGT){
            if(sgtFlag == ShenGuTongFlag.SGT){
                connectType = 3;
            }else {
                connectType = 1;
            }
        }else{
            if(sgtFlag == ShenGuTongFlag.SGT){
                connectType = 2;
            }
        }

        // A missing field reads as 0. Only the value 1 sets RZRQ, and nothing here clears it
        // again; requestStockType resets it to NON_RZRQ before each request.
        short marginFlagNum = responseMap.getOrDefault(DepthQuoteProtocol.marginTradeFlag,(short)0);
        if (marginFlagNum == 1){
            marginFlag = RongZiRongQuanFlag.RZRQ;
        }

        // The job callback may run off the main thread, so the label and chart updates are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshConnectLabel();
                if (stockItem != null && stockItem.getStockChartGroupFragment() != null) {
                    stockItem.getStockChartGroupFragment().updateMarginTrading(marginFlag== RongZiRongQuanFlag.RZRQ, currentStock);
                }
            }
        });
    }


    private void refreshConnectLabel() {

        String label ="";

        switch (connectType) {
            case 1:
                label="沪港通";
                break;
            case 2:
                label="深港通";
                break;
            case 3:
                label="港股通";
                break;
            default:
                label ="";
                break;
        }

        // gangGuPending is only ever set to true here. It goes back to false only in
        // requestStockType.
        if(!TextUtils.isEmpty(label) && (connectType == 1 || connectType ==3  || connectType == 2)){
            gangGuPending = true;
        }

        // The dock buttons depend on these flags only in these app builds, so other builds skip
        // the refresh.
        if(AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()){
            updateDockButtons(currentStock);
        }

    }


    /**
     * 从行情获取环深股通和融资融券的标志
     */
    private void requestP5056Info() {
        SocketField[] fieldsIds = null;
        // Three-board stocks and codes with a special subcode ask for layer and trade-type fields.
        // All others ask for the connect and margin flags. The callback repeats this test to pick
        // the matching parser.
        if (currentStock.isSBStock() || StockMarketUtil.hasSpecialSubcode(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) { //三板
            fieldsIds = new SocketField[]{StockQuoteProtocol.sanBanLayer,StockQuoteProtocol.sanBanTradeType};
        } else {
            fieldsIds = new SocketField[]{StockQuoteProtocol.shenGuTong, StockQuoteProtocol.huGuTongFlag, StockQuoteProtocol.rongZiRongQuanFlag};
        }

        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(StockQuoteProtocol.codeKey, currentStock.getStockCodeWithMarket());
        requestMap.put2(StockQuoteProtocol.requestType, PushType.REQUEST);
        requestMap.put2(StockQuoteProtocol.fieldIdList, fieldsIds);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "StockActivityp5056").withRequest(requestMap).onSuccess(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap responseMap = job.getResponse();
                String code = responseMap.get(StockQuoteProtocol.codeKey);
                // The loop keeps delivering after the user switches stock, so responses for any
                // code other than the current stock are dropped here. Otherwise an old stock's
                // flags would land on the new page.
                if (currentStock == null || !currentStock.getStockCodeWithMarket().equals(code))
                    return;

                //两种标签获取方式不同
                if (currentStock.isSBStock() || StockMarketUtil.hasSpecialSubcode(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) { //三板
                    applySanBanLabels(job.getResponse());
                } else { //沪股通和融资融券
                    applyHuGuFlags(job.getResponse());
                }
            }
        }).loop().loopMode(LoopJob.DEFAULT_MODE).bind(this).build().start();
    }


    private void applyHuGuFlags(TypedDataMap flags) {
        if (flags != null) {
            HuGuTongFlag hgtFlag = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.huGuTongFlag);
            com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag sgtFlag =  flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.shenGuTong);

            // Unlike the 5512 path, this never yields 3. When both flags are set, the later SGT
            // check wins and connectType ends at 2.
            if(hgtFlag == HuGuTongFlag.HGT){
                connectType = 1;
            }
            if(sgtFlag == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT){
                connectType = 2;
            }
            marginFlag = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.rongZiRongQuanFlag);
        }
    }


    private void applySanBanLabels(TypedDataMap flags) {
        if (flags != null) {
            SanBanTradeType trade = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.sanBanTradeType);
            SanBanLayerType layer = flags.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.sanBanLayer);

            // Index 0 holds the trade-type label and index 1 the layer label. An unknown or
            // missing value becomes an empty string.
            String[] labels = new String[2];
            if (trade != null) {
                // Only METHOD_T switches the dock to its three-board form, and this is posted to
                // the UI thread.
                if (trade == SanBanTradeType.METHOD_T) {
                    labels[0] = "优先股";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applySanbanDock(true);
                        }
                    });
                }else if (trade == SanBanTradeType.METHOD_M) {
                    labels[0] = "做市";
                } else if (trade == SanBanTradeType.METHOD_B) {
                    labels[0] = "连续竞价";
                } else if (trade == SanBanTradeType.METHOD_C) {
                    // Collective-auction stocks with a special subcode get no trade-type label.
                    if(StockMarketUtil.hasSpecialSubcode(currentStock.getStockCodeWithMarket(),currentStock.getStockType())){
                        labels[0] = "";
                    }else{
                        labels[0] = "集合竞价";
                    }
                } else {
                    labels[0] = "";
                }
            } else {
                labels[0] = "";
            }
            if (layer != null) {
                if (layer == SanBanLayerType.COLLECTION) {
                    labels[1] = "精选层";
                } else if (layer == SanBanLayerType.INNOVATE) {
                    labels[1] = "创新层";
                } else if (layer == SanBanLayerType.BASE) {
                    labels[1] = "基础层";
                } else {
                    labels[1] = "";
                }
            } else {
                labels[1] = "";
            }

        }
    }

}
