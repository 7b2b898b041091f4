package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.menu.ExtendedHsTradeMenuProcessor;
import com.elveza.android.trade.menu.TradeMenuProcessor;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.CreditTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.activity.v2.login.TradeLoginSettingActivityV2;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.QuickLoginGuideDialog;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.common.view.TradeHomeSettingDialog;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeFragment;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.trade.widget.TradeEntryHeadView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.ConfigParser;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinViewAttr;

/**
 * Acts as the StatusView of a CreditInfoPresenter: onPageShow shows a loading dialog, and every
 * other callback redraws the header from the current user state and hides that dialog.
 */
public class CreditEntryFragment extends TradeBaseFragment implements StatusView {
    /**
     * Column count shared by the grid view and by padGridItems, which pads the item list to a
     * multiple of this value.
     */
    private int gridColumns = 4;
    private LinearLayout container;
    private TradeEntryAdapter listAdapter;
    /**
     * Groups of list entries handed to the list adapter; loadEntryItems clears and refills it, and
     * setMenuImportText edits its items in place.
     */
    private List<List<TradeEntryListItem>> listGroups = new ArrayList<>();
    private TradeEntryGridAdapter gridAdapter;
    /**
     * Grid entries handed to the grid adapter, including null padding slots added by padGridItems.
     */
    private List<TradeEntryGridItem> gridItems = new ArrayList<>();
    private TradePopupAccountViewV3 accountView;
    private FrameLayout popupContainer;
    private RelativeLayout closeBarLayout;
    private TextView closeBarText;
    private View rootView;
    /**
     * Set by refreshConfig from isNativeTrade; most view building and refreshing is skipped while
     * it is false.
     */
    private boolean nativeTrade = false;

    private AlertDialog dialog;
    /**
     * Created with the account view in ensurePopupAccountView, so it stays null until a header has
     * been shown; the exit button's logout path checks for that.
     */
    private TradePopupAccountViewV3.AccountActionListener popupListener;

    private TradeAdView adView;
    private CustomerHelpView helpView;
    private LinearLayout exitButtonLayout;
    private ViewPresenter presenter;

    private ConfigParser itemProcessor;

    /**
     * Created on the first loadQrqmAd call and reused afterwards; releaseResources unregisters it.
     */
    private TradeQrqmAdController adController = null;
    /**
     * True while the quick-login guide is open; the delayed setting-dialog check refuses to show
     * its dialog while this is set.
     */
    boolean quickLoginShowing = false;

    /**
     * Ad list keys matched by index to menuNames in applyAdMenuImports, so both arrays must keep
     * the same length and order.
     */
    private static final String[] adKeys = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",

            "",
    } ;
    /**
     * Menu names whose import text is blanked by the item transformer and later set from ad
     * titles; an empty entry is skipped by applyAdMenuImports.
     */
    private static final String[] menuNames = {
            "list_credit_transfer",
            "list_credit_hkhq",
            "list_credit_newstock",
            "list_credit_dbphz",
            "list_credit_hyzq",
            "list_credit_edbg",
            "",
            "list_credit_gxhrq",
            "list_credit_rqsdk",
            "list_credit_newbond",
    } ;

    /**
     * Last unread message count received; it seeds a newly created account view and is what the
     * icon update reads.
     */
    private int unreadCount;

    /**
     * Tracks onCustomPaused/onCustomResumed; the delayed setting-dialog check does nothing while
     * it is true.
     */
    private boolean paused = false;
    /**
     * Prevents a second home setting dialog while one is open; cleared in the dialog's onDismiss3
     * callback.
     */
    private boolean settingDialogShowing = false;
    private TradeHomeSettingDialog settingDialog;
    private QuickLoginGuideDialog quickLoginDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TradeLog.logDebug(TAG, "onCreateView");
        // Inflated without a parent; the content sections are added later by buildViews from
        // onActivityCreated, which runs after this method has set rootView and the container.
        rootView = inflater.inflate(R.layout.fragment_a_entry, null);
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's StatusView methods; it is started by
        // requestCreditInfo and stopped in releaseResources.
        presenter = new CreditInfoPresenter();
        presenter.setView(this);

        // The processor filters both the grid and list items in loadEntryItems; its transformer
        // blanks the import text of any item whose menu name appears in menuNames, so those menus
        // start empty until ad titles are applied.
        itemProcessor =
                new ExtendedHsTradeMenuProcessor()
                        .setTransformer(new TradeMenuProcessor.ItemTransformer() {
                            @Override
                            public TradeEntryCommonItem transform(TradeEntryCommonItem item) {
                                if (item == null) {
                                    return item;
                                }

                                // Stops at the first matching name; items with no match, and null
                                // items, are returned untouched.
                                for (String menuName : menuNames) {
                                    if (menuName != null && menuName.equals(item.getmMenuName())) {
                                        item.setmImportText("");
                                        return item;
                                    }
                                }
                                return item;
                            }
                        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void refreshBlocked() {
        // Header, ad and message state are refreshed first, before the guide dialog checks below.
        updateEntryViews();
        // The quick-login guide and notices are handled only in native mode with an available
        // user.
        if (nativeTrade) {
            if (UserInfo.getInstance().isUserAvailable()) {
                String funcId = UserInfo.getInstance().getKeyFunc();
                // The guide needs quick login enabled globally, the guide not yet recorded for
                // this funcId, quick login not already open for it, and fingerprint hardware
                // present.
                if (TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()
                        && !TradeLocalManager.isQuickLoginShow(mActivity, funcId)
                        && !UserInfo.getInstance().isQuickLoginOpen(funcId)
                        && FingerprintGestureHelper.isHardwareDetected(mActivity)) {
                    // The guide is shown only when the parent is a TradeBaseFragment whose active
                    // flag is set; the flag on the next lines is saved whether or not the guide
                    // appeared.
                    if (getParentFragment() != null
                            && getParentFragment() instanceof TradeBaseFragment
                            && ((TradeBaseFragment) getParentFragment()).ismActiveFlag()) {
                        quickLoginShowing = true;
                        showQuickLoginGuide();
                    }
                    // Saving here and in the else branch means the stored flag is written on every
                    // pass through this branch for the current funcId.
                    TradeLocalManager.saveQuickLoginFlag(mActivity, funcId);
                } else {
                    TradeLocalManager.saveQuickLoginFlag(mActivity, funcId);
                }
                // Starts the credit-market notice flow with the arguments 20 and true; when it
                // hides, the dialog field is dismissed, and handleHiddenChanged repeats the same
                // call when the fragment becomes visible.
                NoticeUtils.getInstance().start(mActivity, 20, true, NoticeUtils.MarketType.CREDIT, new TradeLifecycleListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                        DialogUtils.dismissDialog(dialog);
                    }
                });
            }
        }
        // Scheduled after the guide logic so that a quickLoginShowing value set just above is seen
        // when the delayed check runs.
        scheduleSettingDialog();
    }

    /**
     * Returns the parent TradeFragment's canAEntryGoBack result, or false for any other parent; a
     * true result keeps the setting dialog from showing.
     */
    private boolean isParentVisible() {
        if (getParentFragment() != null
                && (getParentFragment() instanceof TradeFragment)) {
            TradeFragment parentFragment = (TradeFragment) getParentFragment();
            if (parentFragment != null) {
                return parentFragment.canAEntryGoBack();
            }
        }
        return false;
    }

    /**
     * Returns the parent TradeFragment's paused state, or false when there is no such parent.
     */
    private boolean isParentPaused() {
        if (getParentFragment() != null
                && (getParentFragment() instanceof TradeFragment)) {
            TradeFragment parentFragment = (TradeFragment) getParentFragment();
            if (parentFragment != null) {
                return parentFragment.isPaused();
            }
        }
        return false;
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Read by the delayed check in scheduleSettingDialog, so a pause within the 500 ms delay
        // cancels the dialog.
        paused = true;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        paused = false;
    }

    private void scheduleSettingDialog() {
        // A Handler created without a looper binds to the calling thread's looper, so this must be
        // called from a looper thread; every condition is evaluated when the runnable fires 500 ms
        // later, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaves early when no user is available or the parent TradeFragment reports it is
                // paused.
                if (!UserInfo.getInstance().isUserAvailable() || isParentPaused()) {
                    return;
                }
                final String funcId = UserInfo.getInstance().getKeyFunc();
                // The dialog needs: this fragment not paused, no quick-login guide open, no
                // setting dialog already open, the parent's canAEntryGoBack false, credit opened
                // for the current user, and the dialog not yet recorded for this funcId.
                if (!paused && !quickLoginShowing && !settingDialogShowing && !isParentVisible() &&
                        UserInfo.getInstance().isCurrentUserOpenCredit()
                        && !TradeLocalManager.isTradeHomePageSettingDialogShow(mActivity, funcId)) {
                    settingDialogShowing = true;
                    settingDialog = new TradeHomeSettingDialog();
                    settingDialog.show(mActivity, new TradeHomeSettingDialog.HomeSettingCallback() {

                        @Override
                        public void onDismiss3() {
                            settingDialogShowing = false;
                        }
                    });
                    // Recorded right after showing, so the last condition above blocks the dialog
                    // on later passes for the same funcId.
                    TradeLocalManager.saveTradeHomePageSettingDialogShow(mActivity, funcId);
                }
            }
        }, 500);
    }

    /**
     * Dismisses the last created setting dialog if any; settingDialogShowing is reset only by the
     * dialog's own onDismiss3 callback.
     */
    public void dismissSettingDialog() {
        if (settingDialog != null) {
            settingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        TradeLog.logDebug(TAG, "onDestroy");
        super.onDestroy();
        releaseResources();
    }

    /**
     * Runs after super.onDestroy; presenter is always set in onCreate, while the account view, ad
     * controller and quick-login dialog are each released only if they were created.
     */
    private void releaseResources() {
        if (accountView != null) {
            accountView.onDestroy();
        }
        NoticeUtils.getInstance().releaseFragment(this);
        presenter.stop();
        if (adController != null) {
            adController.unregister();
        }
        if (quickLoginDialog != null) {
            quickLoginDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the container found in onCreateView is needed by buildViews.
        refreshConfig();
        TradeLog.logDebug(TAG, "onActivityCreated");
    }

    private void showQuickLoginGuide() {
        quickLoginDialog = new QuickLoginGuideDialog();
        // The guide is keyed by the current user's id; onDismiss2 clears quickLoginShowing so a
        // later delayed check may show the setting dialog.
        quickLoginDialog.show(UserInfo.getInstance().getUser().getUserId(),
                mActivity, new QuickLoginGuideDialog.QuickLoginCallback() {

                    @Override
                    public void onAgree(QuickLoginProtocolResult result) {
                        // Agreement to the protocol is required; without it a toast is shown and
                        // no activity is started.
                        if (!quickLoginDialog.isAgreed()) {
                            EMToast.show(StringResUtil
                                    .getString3(R.string.trade_verify_account_tips_agree_protocol_v2));
                            return;
                        }
                        // Passes the user id as funcid, marks the launch as coming from the home
                        // page and forwards the protocol result to the login setting screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("sourceType", "");
                        bundle.putString("funcid", UserInfo.getInstance().getUser().getUserId());
                        bundle.putBoolean("isFromHomePage", true);
                        bundle.putSerializable("PROTOCOL_RESULT_QUICK_LOGIN", result);
                        Intent intent = new Intent(mActivity, TradeLoginSettingActivityV2.class);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onClose() {
                        EMToast.show(
                                StringResUtil.getString3(R.string.trade_login_fingerpirnt_guide_close_tips),
                                Gravity.CENTER, 0, 0);
                    }

                    @Override
                    public void onDismiss2() {
                        // Re-enables the setting dialog check in scheduleSettingDialog.
                        quickLoginShowing = false;
                    }
                });
    }

    @Override
    protected boolean isNativeTrade() {
        // The global config decides native mode from the Base64 encoding of this device's secure
        // Android ID bytes.
        return TradeGlobalConfigManager.getInstance().isNativeTrade(CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(mActivity).getBytes()));
    }

    public void refreshConfig() {
        TradeLog.logDebug(TAG, "configChanged mIsNativeTrade=" + nativeTrade + "," + isNativeTrade());
        // The log line above prints the previous field value next to a fresh isNativeTrade result
        // before the field is overwritten here.
        nativeTrade = isNativeTrade();
        // Outside native mode the trade network manager is reset.
        if (!nativeTrade){
            TradeNetManager.getInstance().reset();
        }
        // Items must be loaded before buildViews, because the grid is added only when gridItems is
        // non-empty and both adapters take these lists.
        loadEntryItems();
        buildViews();
    }

    public void updateEntryViews() {
        if (nativeTrade) {
            // The whole refresh runs through runOnUiThread and is skipped entirely outside native
            // mode, including the complete callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateExitButtonVisibility();
                    loadQrqmAd("app_trade_credit");
                    // Credit info is requested when it was never queried or the last query hit a
                    // business exception; the presenter's callbacks then redraw the header,
                    // otherwise the header is redrawn at once from cached data.
                    if (UserInfo.getInstance().isUserAvailable()
                            && (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                            || UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException())) {
                        requestCreditInfo();
                    } else {
                        updateHeadView();
                    }
                    // When the stored request time is stale a fresh message count query is sent;
                    // otherwise the user's cached unread count is pushed to the icon.
                    if (UserInfo.getInstance().isUserAvailable()) {
                        if (isRequestStale()) {
                            openMessageCenter();
                        } else {
                            int unReadMessageNumber = UserInfo.getInstance().getUser().getUnReadMessageNumber();
                            onMessageCountChanged(unReadMessageNumber);
                        }
                    }
                    // The optional complete callback fires at the end of each native refresh,
                    // after the header and message steps have run.
                    if (null != completeCallback) {
                        completeCallback.onComplete();
                    }
                }
            });
        }
    }

    private boolean isRequestStale() {
        // Compares the last stored request time with the current wall-clock time in milliseconds.
        long lastReqTime = TradeLocalManager.getRequestLastStoreTime(mActivity);
        long currTime = System.currentTimeMillis();
        TradeLog.logError(TAG, "lastReqTime="+lastReqTime+">>>>currTime= "+currTime);
        // Strictly greater: an elapsed time exactly equal to requestMaxTime still counts as fresh.
        return currTime - lastReqTime > TradeGlobalConfigManager.requestMaxTime;
    }

    /**
     * Lets a caller learn when updateEntryViews has finished a native refresh; set through
     * setCompleteCallback.
     */
    public interface CompleteCallback {
        public void onComplete();
    }

    private CompleteCallback completeCallback;

    public void setCompleteCallback(CompleteCallback callback) {
        completeCallback = callback;
    }

    private void requestCreditInfo() {
        // Starting the presenter is what later triggers the StatusView callbacks that redraw the
        // header.
        this.presenter.start();
    }

    private void openCreditPrivilege() {
        // Unlike the grid and list clicks, this routes through CommonTradeEntry using the credit
        // privilege item from the trade config; a null route is ignored.
        TradeEntryCommonItem item = TradeConfigManager.getInstance().fetchCreditPriveldgeItem();
        TradeRoute route = new CommonTradeEntry(item)
                .resolve()
                .getRoute();
        if (route != null) {
            route.dispatch(mActivity);
        }
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        TradeLog.logDebug("TradeLogin", "content1="+event.requestId + ">>>>" + event.type);
        // Only events of type 106 are handled; their msg carries the unread count in the JSON form
        // read by parseUnreadCount.
        if (event.type == 106) {
            // A missing or malformed message yields 0, which still reaches the icon as a zero
            // count.
            int unReadCount = parseUnreadCount(event.msg);
            TradeLog.logDebug("TradeLogin", ""+ event.msg + ">>>>" + unReadCount);
            onMessageCountChanged(unReadCount);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 使用FragmentTransaction的hide/show方式, 从其他页面返回本页面时执行此函数
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TradeLog.logDebug(TAG, "onHiddenChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Only the container is looked up here; every section is created in code by buildViews.
        container = (LinearLayout) rootView.findViewById(R.id.addlayout);
    }

    private void loadEntryItems() {
        // The lists are cleared and refilled in place, so an empty or null processing result
        // leaves them empty rather than holding stale items.
        listGroups.clear();
        List<List<TradeEntryListItem>> processedListItems = processListItems(TradeConfigManager.getInstance().getCreditContentItemList());
        if (processedListItems != null) {
            listGroups.addAll(processedListItems);
        }

        gridItems.clear();
        // Grid items go through the same filter as list items and are then padded to whole rows.
        List<TradeEntryGridItem> processedGridItems = padGridItems(TradeConfigManager.getInstance().getCreditTradeMenuList());
        if (processedGridItems != null){
            gridItems.addAll(processedGridItems);
        }
    }


    private List<TradeEntryGridItem> padGridItems(List<TradeEntryGridItem> processedGridItems) {
        // The padding nulls are appended to the list returned by filterEntries, so that list must
        // be mutable; a null result is returned unchanged.
        List<TradeEntryGridItem> tradeEntryGridItems = itemProcessor.filterEntries(processedGridItems, true);
        if (tradeEntryGridItems != null){
            int count = tradeEntryGridItems.size();
            // 用空项补齐最后一行
            if ((count % gridColumns) != 0) {
                // With 4 columns and 6 items, 6 % 4 is 2, so delta is 4 - 2 = 2 and two nulls
                // bring the size to 8; with 8 items nothing is added.
                int delta = gridColumns - count % gridColumns;
                for (int i = 0; i < delta; i++) {
                    tradeEntryGridItems.add(null);
                }
            }
        }
        return tradeEntryGridItems;
    }

    private List<List<TradeEntryListItem>> processListItems(List<List<TradeEntryListItem>> listGroups) {
        // The raw List cast reinterprets filterGroups' result as list groups without a checked
        // conversion.
        return (List<List<TradeEntryListItem>>) (List) itemProcessor.filterGroups(listGroups, true);
    }

    /**
     * 构建view
     */
    private void buildViews() {
        // The call order fixes the vertical order of the sections in the container.
        addHeaderBar();
        addGridView();
        addAdView();
        addListView();
        addExitButton();
        addHelpView();
    }

    private void addAdView() {
        if (!nativeTrade) {
            return;
        }
        // The ad view is 80 dp tall with a 10 dp top margin and starts with its default view until
        // loadQrqmAd delivers ad data.
        adView = new TradeAdView(mActivity);
        adView.setIsReSkin(true);
        adView.setmHeightForViewPager(ScreenUtils.dpToPx(80));
        adView.setmTopMarginForViewPager(ScreenUtils.dpToPx(10));
        adView.setClickLogEventStr("");
        adView.initQRQMAdDefaultView(-1,-1, "");
        // Tapping the assets area asks the ad controller for fund info, but only once loadQrqmAd
        // has created it.
        adView.setmAssetsListener(new TradeAdView.AssetsListener() {
            @Override
            public void onAssetsClick() {
                if (adController != null) {
                    adController.queryFundInfo();
                }
            }
        });
        container.addView(adView);
    }

    /**
     * 添加头部菜单的GridView
     */
    private void addGridView() {
        // popupContainer is created in native mode even without grid items, since the account
        // header is placed into it later.
        if (nativeTrade) {
            popupContainer = new FrameLayout(mActivity);
            LinearLayout.LayoutParams popupContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupContainer.setLayoutParams(popupContainerParams);
            container.addView(popupContainer);

            // The grid is added only when items exist, so gridAdapter can stay null, which
            // applyAdMenuImports checks.
            if (gridItems.size() > 0) {
                NoScrollGridView gridView = new NoScrollGridView(mActivity);
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView.setPadding(0, 1, 0, 0);
                gridView.setLayoutParams(gridParams);
                gridView.setNumColumns(gridColumns);
                // The adapter receives gridItems including its null padding slots; clicks on those
                // slots return early below.
                gridAdapter = new TradeEntryGridAdapter(mActivity, gridItems);
                gridAdapter.setOnEntryClickListener(new TradeEntryGridAdapter.TradeEntryClickListener() {
                    @Override
                    public void onEntryClick(TradeEntryGridItem item) {
                        if (item == null) {
                            return;
                        }
                        // Grid and list clicks both resolve a route through CreditTradeEntry and
                        // ignore a null route.
                        TradeRoute route = new CreditTradeEntry(item).resolve().getRoute();
                        if (route != null) {
                            route.dispatch(mActivity);
                        }
                    }
                });
                gridView.setAdapter(gridAdapter);

                SkinViewAttr attr1 = new SkinViewAttr("background", R.color.em_skin_color_10);
                List those = new ArrayList();
                those.add(attr1);
                addSkinView(gridView, those);
                container.addView(gridView);
            }
        }
    }

    /**
     * 添加列表的list
     */
    private void addListView() {
        // The list section is built in every mode, unlike the other sections.
        listAdapter = new TradeEntryAdapter(mActivity, listGroups);
        // Group titles come from a string array resource, matched to the groups by the adapter.
        listAdapter.setGroupNames(mActivity.getResources().getStringArray(R.array.trade_credit_entry_list_group_name));
        listAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(TradeEntryListItem item) {
                if (item == null) {
                    return;
                }
                TradeRoute route = new CreditTradeEntry(item).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });

        // A ListViewForScrollView is used so the list sits inside the container with wrap_content
        // height; the divider is removed.
        ListViewForScrollView listView = new ListViewForScrollView(mActivity);
        listView.setSelector(R.drawable.selector_trade_entry_list_item);
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(listView, lp);
    }

    private void addHelpView() {
        if (!nativeTrade) {
            return;
        }
        helpView = new CustomerHelpView(mActivity);
        helpView.setMarketType(CustomerHelpView.MarketType.agu);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        // The help link is the global category URL formatted with the code 2-005.
        helpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-005"));
        helpView.setBottomPadding(30);
        container.addView(helpView, layoutparams);
    }

    private void addExitButton() {
        if (!nativeTrade) {
            return;
        }
        // The layout gets 30 dp top padding and centres a 345 by 48 dp button; its visibility is
        // managed by updateExitButtonVisibility.
        exitButtonLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        exitButtonLayout.setLayoutParams(layoutparams);
        exitButtonLayout.setPadding(0, DensityUtil.dpToPx(mActivity, 30f), 0, 0);
        exitButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        exitButtonLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_6));

        SkinViewAttr attr1 = new SkinViewAttr("background", R.color.em_skin_color_6);
        List thoes = new ArrayList();
        thoes.add(attr1);
        addSkinView(exitButtonLayout, thoes);

        TouchChangeAlphaButton exitButton = new TouchChangeAlphaButton(mActivity);
        SkinViewAttr attr = new SkinViewAttr("background", R.drawable.selector_trade_entry_exit_btn);
        List those = new ArrayList();
        those.add(attr);
        addSkinView(exitButton, those);
        exitButton.setText("");
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        exitButton.setGravity(Gravity.CENTER);

        exitButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        exitButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.selector_trade_entry_exit_btn));

        // A confirm dialog is shown first; only its positive button dismisses and logs out.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "",
                        "确定退出当前账户？", "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // popupListener exists only after ensurePopupAccountView has run,
                                // so without a header the confirm does nothing beyond closing.
                                if (popupListener != null) {
                                    popupListener.onLogout();
                                }
                            }
                        }, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                DialogUtils.showDialogSafely(mActivity, dialog);
                Tracking.newEvent("", (View) null).send();
            }
        });

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(mActivity, 345f), DensityUtil.dpToPx(mActivity, 48f));
        exitButtonLayout.addView(exitButton, buttonParams);
        container.addView(exitButtonLayout);
    }

    /**
     * Shows the exit button only while a user is available; outside native mode the layout does
     * not exist and nothing happens.
     */
    private void updateExitButtonVisibility() {
        if (exitButtonLayout != null) {
            if (UserInfo.getInstance().isUserAvailable()) {
                exitButtonLayout.setVisibility(View.VISIBLE);
            } else {
                exitButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 通过更新用户信息更新头部view
     */
    private void updateHeadView() {
        // Four header states: no user gives the login head; a user whose credit query has not
        // succeeded gives the offline head; a queried user without credit gives the not-opened
        // head; a queried user with credit gives the account head.
        if (UserInfo.getInstance().isUserAvailable()) {
            if (UserInfo.getInstance().getUser().ismHasQueryCreditInfo() &&
                    !UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()) {
                if (UserInfo.getInstance().isCurrentUserOpenCredit()) {
                    showAccountHead();
                } else {
                    showNotOpenedHead();
                }
            } else {
                showOfflineHead();
            }
        } else {
            showLoginHead();
        }
    }

    /**
     * 显示登录提示头部
     */
    private void showLoginHead() {
        // Each head method first makes sure the account view exists, then swaps in a freshly built
        // head view.
        ensurePopupAccountView();
        TradeEntryHeadView headView = new TradeEntryHeadView(mActivity);
        headView.showTradeLoginButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("", view).send();
                // The login button launches the credit trade login flow.
                new CreditTradeFragment().launch(mActivity, false, null, null);
            }
        });
        headView.showTradeOpenaccButton(
                TradeConfigManager.getInstance().fetchListMenuEntryName(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracking.newEvent("", view).send();
                        String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                        // An empty configured URL falls back to a built-in custom-scheme address;
                        // both branches open the URL the same way.
                        if (TextUtils.isEmpty(url)) {
                            url = "dfcft://kaihu?url=http%3A%2F%2Fstats.example%2F11071";
                            TradeUtils.openCustomUrl(url);
                        } else {
                            TradeUtils.openCustomUrl(url);
                        }

                    }
                }
        );
        accountView.changeHeadView(headView);
    }

    /**
     * Shows the credit title and an open button that routes to the credit privilege entry.
     */
    private void showNotOpenedHead() {
        ensurePopupAccountView();
        TradeEntryHeadView headView = new TradeEntryHeadView(mActivity);
        headView.setTitle(StringResUtil.getString3(R.string.trade_a_credit_entry_title));
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.trade_entry_head_offline_background_a));
        headView.hideTradeLoginButton();
        headView.showTradeOpenaccButton(
                StringResUtil.getString3(R.string.trade_not_opened),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("", v).send();
                        openCreditPrivilege();
                    }
                });
        accountView.changeHeadView(headView);
    }

    /**
     * Shown when a user is available but credit info was never queried successfully; both buttons
     * are hidden.
     */
    private void showOfflineHead() {
        ensurePopupAccountView();
        TradeEntryHeadView headView = new TradeEntryHeadView(mActivity);
        headView.setTitle(StringResUtil.getString3(R.string.trade_a_credit_entry_title));
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.trade_entry_head_offline_background_a));
        headView.hideTradeLoginButton();
        headView.hideTradeOpenaccButton();
        accountView.changeHeadView(headView);
    }

    /**
     * 显示常规头部
     */
    private void showAccountHead() {
        // Restores the account view's own head and fills it from the current user.
        ensurePopupAccountView();
        accountView.resetHeadView();
        accountView.resumeView(UserInfo.getInstance().getUser());
    }

    private void ensurePopupAccountView() {
        // The account view is created once and reused; the unread count is passed only at
        // creation, later counts go through updateMessageIcon.
        if (accountView == null) {
            accountView = new TradePopupAccountViewV3(mActivity, unreadCount);
            // Besides serving the exit button's logout, this listener's onAddUser opens
            // TradeFrameActivity hosting the message center fragment for market A.
            popupListener = accountView.new AccountActionAdapter() {
                @Override
                public void onAddUser() {
                    Tracking.newEvent("", (View) null).send();
                    Intent intent = new Intent(mActivity, TradeFrameActivity.class);
                    intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageCenterFragment.class.getCanonicalName());
                    intent.putExtra("mark_type", MessageConst.MessageMarketType.A);
                    mActivity.startActivity(intent);
                }
            };
            accountView.setmListener(popupListener);
            // Loading states map to this fragment's progress dialog, and an account change re-runs
            // updateEntryViews.
            accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
                @Override
                public void hideLoading() {
                    hideProgressDialog();
                }

                @Override
                public void showLoading(int resourceId) {
                    showProgressDialog(resourceId);
                }

                @Override
                public void onAccountChanged() {
                    updateEntryViews();
                }
            });

            // The user list shown by the account view comes from UserInfo's cached data.
            accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
                @Override
                public ArrayList<? extends User> getUsers() {
                    return UserInfo.getInstance().fetchCacheDataForPopWin();
                }
            });
            // The popup account list is disabled and the avatar shown; the view is 45 dp tall and
            // fills the width.
            accountView.disablePopAccountShow();
            accountView.setAvaterImageVisible(true);
            FrameLayout.LayoutParams accountParams = new FrameLayout.LayoutParams(-1,
                    DensityUtil.dpToPx(mActivity, 45f));
            accountView.setLayoutParams(accountParams);
            // Clearing first keeps the account view as the container's single child, which
            // updateMessageIcon checks for.
            popupContainer.removeAllViews();
            popupContainer.addView(accountView);
            accountView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
            SkinViewAttr attr1 = new SkinViewAttr("background", R.color.em_skin_color_5);
            List those = new ArrayList();
            those.add(attr1);
            addSkinView(accountView, those);
        }
    }

    /**
     * 添加头部的提示栏，默认隐藏
     */
    private void addHeaderBar() {
        // Builds a 34 dp tall text bar with a close icon at the right, both hidden initially.
        if (!nativeTrade) {
            return;
        }
        closeBarLayout = new RelativeLayout(mActivity);
        closeBarText = new TextView(mActivity);
        closeBarText.setGravity(Gravity.CENTER);
        closeBarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        closeBarText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        closeBarText.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_40));

        SkinViewAttr attr1 = new SkinViewAttr("textColor", R.color.em_skin_color_21_1);
        SkinViewAttr attr2 = new SkinViewAttr("background", R.color.em_skin_color_40);
        List those = new ArrayList();
        those.add(attr1);
        those.add(attr2);
        addSkinView(closeBarText, those);
        RelativeLayout.LayoutParams closeBarTxtLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mActivity, 34f));
        closeBarLayout.addView(closeBarText, closeBarTxtLayoutParams);
        ImageView closeImg = new ImageView(mActivity);
        closeImg.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_close_msg));
        // Tapping the close icon hides the whole bar.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeBarLayout != null) {
                    closeBarLayout.setVisibility(View.GONE);
                }
            }
        });
        // The close icon starts hidden even inside the bar.
        closeImg.setVisibility(View.GONE);

        SkinViewAttr attr3 = new SkinViewAttr("src", R.drawable.ic_close_msg);
        List her = new ArrayList();
        her.add(attr3);
        addSkinView(closeImg, her);

        RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tmp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tmp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tmp.rightMargin = DensityUtil.dpToPx(mActivity, 15f);
        closeBarLayout.addView(closeImg, tmp);

        // 将close bar放到最上面
        LinearLayout.LayoutParams closeBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(closeBarLayout, closeBarParams);
        // The bar is added at the top of the container but starts GONE.
        closeBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageShow() {
        // Shows the loading dialog while the presenter works; every other StatusView callback
        // hides it again.
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onPageHide() {
        // The string arguments of these callbacks are not shown; each only redraws the header and
        // hides progress.
        updateHeadView();
        hideProgressDialog();
    }

    @Override
    public void hideAll() {
        updateHeadView();
        hideProgressDialog();
    }

    @Override
    public void showHint(String hitstring) {
        updateHeadView();
        hideProgressDialog();
    }

    @Override
    public void showWarning2(String errorstring) {
        updateHeadView();
        hideProgressDialog();
    }

    @Override
    public void showReason(String reason) {
        updateHeadView();
        hideProgressDialog();
    }

    public void loadQrqmAd(String assetsFuncId) {
        if (adController == null) {
            adController = new TradeQrqmAdController(mActivity);
        }
        // The controller is reused but its listener is replaced on every call, so only the latest
        // listener receives results.
        adController.setListener(new TradeQrqmAdController.AdListener() {

            @Override
            public void onAdLoaded(final TradeQrqmAdController.AdData adData) {
                // Results are posted to the main looper before touching views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (adData != null) {
                            adView.assembleQRQMAdView(false, null, adData, "trade_credit_middle_ad", "", "");
                        }
                        // Called even when adData is null; applyAdMenuImports then returns without
                        // changes.
                        applyAdMenuImports(adData, adKeys, menuNames);
                    }
                });
            }

            @Override
            public void onAdAndFundLoaded(final TradeQrqmAdController.AdData adData, final TradeQrqmAdController.FundInfo fundInfo) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The combined view is assembled only when both the fund info and the ad
                        // data are present.
                        if (fundInfo != null && adData != null) {
                            adView.assembleQRQMAdView(true, fundInfo, adData, "trade_credit_middle_ad", "", "");
                        }
                    }
                });
            }
        });
        // The ad is loaded for market A with the asset id passed in, which updateEntryViews sets
        // to the credit value.
        adController.loadAd(assetsFuncId, TradeQrqmAdController.Market.A);
    }

    protected void onMessageCountChanged(final int count) {
        // The field is written before posting and the runnable reads the field, so if two counts
        // arrive quickly both runs apply the latest.
        unreadCount = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Outside native mode, without a user, or before the account view is the
                // container's only child, the update is skipped.
                updateMessageIcon(unreadCount);
            }
        });
    }

    private void updateMessageIcon(int unReadMessageNumber) {
        if (!nativeTrade || !UserInfo.getInstance().isUserAvailable()) {
            return;
        }
        // Requires exactly one child, the account view placed by ensurePopupAccountView.
        if (popupContainer.getChildCount() != 1) {
            return;
        }
        View child0 = popupContainer.getChildAt(0);
        // Guards against any other view type occupying the container.
        if (!(child0 instanceof  TradePopupAccountViewV3)) {
            return;
        }
        ((TradePopupAccountViewV3)child0).updateMessageIconView(unReadMessageNumber);
    }

    protected void openMessageCenter() {
        // Queries the count for market A with the current user's id and the value 7.
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).queryMessageCount(UserInfo.getInstance().getUser().getUserId(), 7);
    }

    private int parseUnreadCount(String msg) {
        try {
            // For a message like {"Status":1,"Result":{"6":3}} the result is 3; an empty message,
            // a status other than 1 or any JSON error gives 0.
            if (TextUtils.isEmpty(msg)) {
                return 0;
            }
            JSONObject object = new JSONObject(msg);
            int status = object.getInt("Status");
            if (status == 1) {
                JSONObject resultObject = object.getJSONObject("Result");
                int unReadCount = resultObject.getInt("6");
                return unReadCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void handleHiddenChanged(boolean hidden) {
        // Only the change to visible is acted on; hiding just logs.
        if (!hidden) {
            if (nativeTrade) {
                if (UserInfo.getInstance().isUserAvailable()) {

                    // Restarts the same credit notice flow as refreshBlocked, with the same
                    // arguments and hide handling.
                    NoticeUtils.getInstance().start(mActivity, 20, true, NoticeUtils.MarketType.CREDIT, new TradeLifecycleListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onHide() {
                            DialogUtils.dismissDialog(dialog);
                        }
                    });
                }
            }
        }
        TradeLog.logDebug(TAG, "onCustomHiddenChanged hidden=" + hidden);
    }

    private void applyAdMenuImports(TradeQrqmAdController.AdData ad, String[] keys, String[] menuNames) {
        // keys and menuNames are parallel by index, so unequal lengths, a null ad or a null ad
        // list abort without changes.
        if (keys == null || menuNames == null || keys.length != menuNames.length
                || ad == null || ad.adLists == null) {
            return;
        }

        boolean menuChanged = false;

        for (int i = 0; i < keys.length; ++i) {
            // Index pairs with an empty key or menu name are skipped.
            if (TextUtils.isEmpty(keys[i]) || TextUtils.isEmpty(menuNames[i])) {
                continue;
            }
            List<TradeQrqmAdController.AdItem> adItems = ad.adLists.get(keys[i]);
            // When the key has no ads, or its first ad is null, an empty title is applied, which
            // replaces any earlier import text.
            String title = "";
            if (adItems != null && !adItems.isEmpty() && adItems.get(0) != null) {
                title = adItems.get(0).title;
            }
            // setMenuImportText 只在文本实际变化时 return true
            boolean changed = setMenuImportText(menuNames[i], title);
            if (changed) {
                menuChanged = true;
            }
        }

        // Adapters are notified once after the whole pass, and only if some text actually changed.
        if (menuChanged) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * List groups are searched before grid items and the search ends at the first item with this
     * menu name, so a name present in both places only updates the list item.
     */
    private boolean setMenuImportText(String menuName, String importText) {
        if (TextUtils.isEmpty(menuName)) return false;

        // Null groups and null items, such as grid padding, are skipped.
        if (listGroups != null) {
            for (List<TradeEntryListItem> group : listGroups) {
                if (group == null) continue;
                for (TradeEntryListItem item : group) {
                    if (item == null) continue;
                    // A null importText counts as unchanged when the current text is also null.
                    if (menuName.equals(item.getmMenuName())) {
                        // ImportText 未变化时返回 false
                        if ((importText != null && importText.equals(item.getmImportText()))
                                || importText == null && item.getmImportText() == null) {
                            return false;
                        }
                        item.setmImportText(importText);
                        return true;
                    }
                }
            }
        }
        // Reached only when no list item carries this menu name.
        if (gridItems != null) {
            for (TradeEntryGridItem item : gridItems) {
                if (item == null) continue;
                if (menuName.equals(item.getmMenuName())) {
                    // 同上
                    if ((importText != null && importText.equals(item.getmImportText()))
                            || importText == null && item.getmImportText() == null) {
                        return false;
                    }
                    item.setmImportText(importText);
                    return true;
                }
            }
        }
        // False when no item has this menu name, so applyAdMenuImports does not refresh the
        // adapters.
        return false;
    }
}
