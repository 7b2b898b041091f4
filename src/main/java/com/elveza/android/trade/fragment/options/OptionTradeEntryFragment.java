/*
 * Builds the options trading home screen: an asset header, a menu grid, an ad banner, a grouped
 * menu list and a help footer, stacked in one vertical container and filled from config and from
 * background trade queries. Menu items come from TradeConfigManager through a menu processor.
 * Asset figures, risk rate and a risk-notice badge arrive later from request callbacks, which
 * write into the shared assetData, listGroups and gridItems and then ask the views or adapters to
 * redraw. On resume the screen either closes the activity or reloads the menus and the account
 * header from the login state held in UserInfo, and OptionLoginPresenter reports its progress
 * through the LoadableView callbacks.
 */
package com.elveza.android.trade.fragment.options;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.OptionsTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.menu.HsTradeMenuProcessor;
import com.elveza.android.trade.menu.TradeMenuProcessor;
import com.elveza.android.common.presenter.option.OptionLoginPresenter;
import com.elveza.android.common.view.LoadableView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.tp30023.OptionAvailableMoneyProtocol;
import com.elveza.android.trade.socket.protocol.tp30023.dto.OptionAvailableMoney;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;
import com.elveza.android.trade.socket.protocol.optionlist.OptionListProtocol;
import com.elveza.android.trade.socket.protocol.optionlist.model.OptionListItem;
import com.elveza.android.trade.socket.protocol.option8.OptionQueryProtocol;
import com.elveza.android.trade.socket.protocol.option8.model.QueryRecord;
import com.elveza.android.trade.socket.protocol.optionfund.OptionFundQuery;
import com.elveza.android.trade.socket.protocol.settlement.dto.OptionSettlement;
import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.trade.widget.TradeOptionAssetView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.LogUtil;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.ConfigParser;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.option.OptionAssetData;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import skin.lib.SkinManager;
import skin.lib.SkinViewAttr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 期权交易主页（期权会员登录前后）
 */
public class OptionTradeEntryFragment extends TradeBaseFragment implements LoadableView {
    /**
     * Single vertical container for every section. The order of the add* calls decides the
     * on-screen order, top to bottom.
     */
    private LinearLayout contentLayout; //内容容器
    private LinearLayout optionsEntryLayout; //期权交易入口
    private TradePopupAccountViewV3 accountView; //账户切换控件
    private TradePopupAccountViewV3.AccountActionListener accountPopListener;
    private TradeOptionAssetView assetView; //用户信息
    /**
     * Shared model behind assetView. It is recreated by each addAssetView call, and query
     * callbacks write into whichever instance is current.
     */
    private OptionAssetData assetData; //持仓资产相关数据
    /**
     * Holds the latest message count despite its name. It is passed to the account view when that
     * view is first built and read back by applyMessageCount.
     */
    private int accountPosition; //消息数量position
    private TradeAdView adView; //广告view
    private OptionLoginPresenter presenter; //期权登录Presenter
    private TradeEntryGridAdapter gridAdapter;
    private TradeEntryAdapter listAdapter;
    private CustomerHelpView helpView;
    private ConfigParser menuHelper;
    /**
     * Used both to pad gridItems to whole rows and as the grid's column count, so the two always
     * agree.
     */
    private int gridColumns = 4; //网格菜单的列数
    /**
     * Filled in place by loadConfigItems rather than replaced, so the field keeps the same list
     * objects that were handed to the adapters.
     */
    private List<List<TradeEntryListItem>> listGroups = new ArrayList<>();
    private List<TradeEntryGridItem> gridItems = new ArrayList<>();

    // 广告位key与对应的菜单名，按下标一一对应
    private static final String[] adKeys = {"", "", ""};
    /**
     * Parallel to adKeys: the ad at adKeys[i] supplies the badge text for the menu item named
     * adMenuNames[i]. applyAdItems refuses to run when the two lengths differ.
     */
    private static final String[] adMenuNames = {"", "", ""};
    private TradeQrqmAdController adController = null;

    /**
     * True until the first visible resume, which starts the presenter's login check instead of
     * only redrawing the account header.
     */
    private boolean firstResume = true;
    /**
     * Set by showError. The next onResume then finishes the activity.
     */
    private boolean loginBlocked = false;

    private DisplayNameListener displayNameListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before any view exists. Its LoadableView callbacks
        // touch assetView, so they depend on onCreateView having run.
        presenter = new OptionLoginPresenter();
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_a_entry, container, false);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.addlayout);

        // menuHelper must exist before setupViews, because loadConfigItems parses through it.
        menuHelper = new HsTradeMenuProcessor().setTransformer(new TradeMenuProcessor.ItemTransformer() {
            @Override
            public TradeEntryCommonItem transform(TradeEntryCommonItem item) {
                if (item != null) {
                    // Blanks the badge text of any ad-driven menu item as it is parsed, so only
                    // applyAdItems sets text for those items.
                    for (String menuName : adMenuNames) {
                        if (menuName != null && menuName.equals(item.getmMenuName())) {
                            item.setmImportText("");
                            return item;
                        }
                    }
                }
                return item;
            }
        });

        // Builds asset, grid and ad sections first, then appends the list and help views after
        // them.
        setupViews();
        return rootView;
    }

    /**
     * 建立界面
     */
    private void setupViews() {
        loadConfigItems();
        rebuildContent();

        addListView();
        addHelpView();
    }

    /**
     * 构建内容
     */
    private void rebuildContent() {
        // 清除已有的内容
        contentLayout.removeAllViews();

        // addAdView reuses the adView created earlier, while addAssetView builds a fresh asset
        // view and data each time. Rebuilding therefore resets the shown asset figures but keeps
        // the banner.
        addAssetView();
        addGridView();
        addAdView();
    }

    /**
     * 加载配置文件记录的菜单项
     */
    private void loadConfigItems() {
        gridItems.clear();
        listGroups.clear();
        // A null result from the parser leaves the list empty instead of throwing.
        List<List<TradeEntryListItem>> list = processListItems(TradeConfigManager.getInstance().getOptionsContentItemList());
        if (list != null) {
            listGroups.addAll(list);
        }
        gridItems.clear();
        // Grid items are padded with nulls to whole rows before being stored. Code that reads
        // gridItems must therefore skip null entries.
        List<TradeEntryGridItem> gridList = padGridItems(TradeConfigManager.getInstance().getOptionsTradeMenuList());
        if (gridList != null) {
            gridItems.addAll(gridList);
        }
    }

    private List<TradeEntryGridItem> padGridItems(List<TradeEntryGridItem> list) {
        // Returns the parser's null unchanged. Otherwise it appends nulls until the size is a
        // multiple of gridColumns. Example: 6 items with 4 columns gives 6 % 4 = 2, so 4 - 2 = 2
        // nulls are added for a total of 8.
        List<TradeEntryGridItem> items = menuHelper.parseGridItems(list, true);
        if (items == null)
            return items;
        int size = items.size();
        if (size % gridColumns != 0) {
            for (int i = 0, len = gridColumns - size % gridColumns; i < len; i++) {
                items.add(null);
            }
        }
        return items;
    }

    private List<List<TradeEntryListItem>> processListItems(List<List<TradeEntryListItem>> list) {
        // The parser's result is cast through a raw List to the nested list type this class
        // stores. This is an unchecked cast.
        return (List<List<TradeEntryListItem>>) (List) menuHelper.parseListItems(list, true);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Either flag closes the host activity immediately. Nothing else in this method runs in
        // that case.
        if (loginBlocked || !UserInfo.getInstance().isUserAvailable()) {
            // 用户不可用或登录被拦截时关闭页面
            mActivity.finish();
        } else if (!isHidden()) {
            // Requires listAdapter, so it only works once setupViews has run.
            refreshData();

            if (firstResume) {
                if (UserInfo.getInstance().isUserAvailable()) {
                    // The first visible resume hands off to the presenter. Its hideLoading,
                    // onRetry or error callbacks then call refreshAccountLayout.
                    if (presenter != null) presenter.checkOptionLogin();
                } else {
                    refreshAccountLayout();
                }
                firstResume = false;
            } else {
                refreshAccountLayout();
            }
            if (!UserInfo.getInstance().getUser().ismOptionsQueryAndLoginComplete()) {
                // Resets the retry budget and schedules the first check one second out.
                // showOptionsNotice runs only after the options query and login are complete.
                retryCount = 3;
                retryHandler.sendEmptyMessageDelayed(100, 1000);
            } else {
                showOptionsNotice();
            }
        }
    }

    /**
     * Budget for the delayed checks in retryHandler. It is decremented before it is tested.
     */
    private int retryCount = 3;
    // 等待期权账户查询登录完成后再展示公告，有次数限制
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. Starting from 3, the first message drops the count to 2 and
        // checks, and the second drops it to 1 and checks. The third drops it to 0 and stops, so
        // completion is checked at about 1 s and 2 s after resume, then polling ends.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            retryCount -= 1;
            if (retryCount > 0) {
                if (!UserInfo.getInstance().getUser().ismOptionsQueryAndLoginComplete()) {
                    sendEmptyMessageDelayed(100, 1000);
                } else {
                    showOptionsNotice();
                }
            }
        }
    };

    private void showOptionsNotice() {
        // Skipped when the current user's options service is not open.
        if (!UserInfo.getInstance().isCurrentUserOptionsNotOpen()) {
            NoticeUtils.getInstance().start(mActivity, 14,
                    true, NoticeUtils.MarketType.A, new TradeLifecycleListener() {
                        @Override
                        public void onShow() {
                            // If the notice set cannot all be dismissed, the whole activity is
                            // closed as soon as the notice shows. The id passed here must match
                            // the one given to start.
                            if (!NoticeUtils.getInstance().isAllClosable(14)) {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    mActivity.finish();
                                }
                            }
                        }

                        @Override
                        public void onHide() {

                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, the notice registration, the account view and the ad controller.
        // Each is guarded because it may never have been created.
        if (presenter != null) presenter.onDestroy();
        NoticeUtils.getInstance().releaseFragment(this);
        //处理账户登录相关，释放资源
        if (accountView != null) {
            accountView.onDestroy();
        }

        if (adController != null) {
            adController.unregister();
        }
    }

    private void refreshAccountLayout() {
        // The account view is built only once, and the banner load is started on every refresh.
        // Both happen before the login-state branches.
        addAccountView();
        loadAdBanner("app_options");
        // The header state is chosen as follows: 1 when not logged in; 2 when the options query
        // and login are done and the account is open, logged in and has at least one option
        // account; 3 on a password failure; 0 otherwise. While the query is still running, the
        // header is left as it was.
        if (!UserInfo.getInstance().getUser().getLoginStatus()) {
            assetView.updateTopLayout(1);
        } else if (UserInfo.getInstance().getUser().ismOptionsQueryAndLoginComplete()) {
            // 期权账户登录信息查询完成后才更新界面
            if (UserInfo.getInstance().isCurrentUserOptionsOpenAndLogin()
                    && UserInfo.getInstance().getUser().getmOptionList() != null && UserInfo.getInstance().getUser().getmOptionList().size() > 0) {
                assetView.updateTopLayout(2);
                // Only the first option account is used for the shown name, with its account part
                // masked by TradeRule.
                OptionAccount optionAccount = UserInfo.getInstance().getUser().getmOptionList().get(0);
                String str = UserInfo.getInstance().getUser().getOptionAccountName()
                        + " " + TradeRule.getHiddenAccount(optionAccount.khdmPart2);
                assetData.setUserName(str);
                clearMessageNotices();
                // Starts four independent background queries. Each one updates assetData,
                // assetView or the list badge when it succeeds.
                queryAvailableMoney();
                queryRiskRate();
                queryFxtzText();
                querySettlementSheet();
                if (displayNameListener != null)
                    displayNameListener.onDisplayNameChanged(StringResUtil.getString(R.string.options_display_name_common_prefix),
                            TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
            } else if (UserInfo.getInstance().isCurrentUserOptionsOpenAndLoginFailDueToPwdError()) {
                assetView.updateTopLayout(3);
                if (displayNameListener != null)
                    displayNameListener.onDisplayNameChanged(StringResUtil.getString(R.string.options_display_name_common_prefix), "");
            } else {
                assetView.updateTopLayout(0);
                if (displayNameListener != null)
                    displayNameListener.onDisplayNameChanged(StringResUtil.getString(R.string.options_display_name_common_prefix), "");
            }
        }
    }

    /**
     * assetView is created here, so refreshAccountLayout and the presenter callbacks need this
     * call to have happened first.
     */
    private void addAssetView() {
        assetView = new TradeOptionAssetView(mActivity);
        assetData = new OptionAssetData();
        assetView.setData(assetData);
        assetView.setListener(new TradeOptionAssetView.AssetListener() {
            @Override
            public void onMessageClick() {
                //进入消息中心
                openMessageCenter();
            }

            @Override
            public void onPromotionClick() {
                //弹出推广链接
                openOptionsHelpPage();
            }
        });
        contentLayout.addView(assetView);
    }

    private void addGridView() {
        // No grid is added when the config yields no items.
        if (gridItems.size() > 0) {
            NoScrollGridView gridView = new NoScrollGridView(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gridView.setPadding(0, 0, 0, 0);
            gridView.setLayoutParams(lp);
            gridView.setNumColumns(gridColumns);

            gridAdapter = new TradeEntryGridAdapter(mActivity, gridItems);
            gridAdapter.setOnEntryClickListener(new TradeEntryGridAdapter.TradeEntryClickListener() {
                @Override
                public void onEntryClick(TradeEntryGridItem entryItem) {
                    // The route can be null, so a click that yields no route does nothing.
                    TradeRoute route = new OptionsTradeEntry(entryItem).prepare().getRoute();
                    if (route != null) {
                        route.dispatch(mActivity);
                    }
                }
            });
            gridView.setAdapter(gridAdapter);
            SkinViewAttr attr = new SkinViewAttr("background", R.color.em_skin_color_10);
            List<SkinViewAttr> attrList = new ArrayList<>();
            attrList.add(attr);
            addSkinView(gridView, attrList);
            contentLayout.addView(gridView);
        }
    }

    private void addAdView() {
        // Created once and kept, so rebuildContent can re-add the same banner after clearing the
        // container.
        if (adView == null) {
            adView = new TradeAdView(mActivity);
            adView.setIsReSkin(true);
            adView.setmHeightForViewPager(ScreenUtils.dpToPx(80));
            adView.setmTopMarginForViewPager(ScreenUtils.dpToPx(10));
            adView.setClickLogEventStr("");
            adView.initQRQMAdDefaultView(-1, -1, "");
            adView.setmAssetsListener(new TradeAdView.AssetsListener() {
                @Override
                public void onAssetsClick() {
                    // adController stays null until loadAdBanner first runs, so asset clicks
                    // before then do nothing.
                    if (adController != null) {
                        adController.queryFundInfo();
                    }
                }
            });
        }
        contentLayout.addView(adView);
    }

    private void addListView() {
        listAdapter = new TradeEntryAdapter(mActivity, listGroups);
        listAdapter.setGroupNames(mActivity.getResources().getStringArray(R.array.trade_options_entry_list_group_name));
        listAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(TradeEntryListItem entryItem) {
                // Null entries are ignored.
                if (entryItem == null) return;
                TradeRoute route;
                // These two menu names use the common entry route, and every other list item uses
                // the options route.
                if ("list_options_freelogin_szopkt".equals(entryItem.getmMenuName())
                || "list_options_cal".equals(entryItem.getmMenuName())) {
                    route = new CommonTradeEntry(entryItem).prepare().getRoute();
                } else {
                    route = new OptionsTradeEntry(entryItem).prepare().getRoute();
                }
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
        ListViewForScrollView listView = new ListViewForScrollView(mActivity);
        listView.setSelector(R.drawable.selector_trade_entry_list_item);
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(listView, lp);
    }

    private void addHelpView() {
        helpView = new CustomerHelpView(mActivity);
        helpView.setMarketType(CustomerHelpView.MarketType.agu);
        // Fills the placeholder in the global category URL template with a fixed id.
        helpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-058"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helpView.setBottomPadding(30);
        contentLayout.addView(helpView, lp);
    }

    private void addAccountView() {
        // Built once per fragment. Later calls only return, so the message count given to the
        // constructor is the one current at first build.
        if (accountView == null) {
            accountView = new TradePopupAccountViewV3(mActivity, accountPosition);
            accountPopListener = accountView.new AccountActionAdapter() {
                @Override
                public void onLogoClick() {
                    //进入消息中心
                    Intent messageIntent = new Intent(mActivity, TradeFrameActivity.class);
                    // Starts the message center for market type A. This is the same intent that
                    // openMessageCenter builds.
                    messageIntent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageCenterFragment.class.getCanonicalName());
                    messageIntent.putExtra("mark_type", MessageConst.MessageMarketType.A);
                    mActivity.startActivity(messageIntent);
                }
            };
            accountView.setmListener(accountPopListener);

            accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
                @Override
                public void hideLoading() {
                    hideProgressDialog();
                }

                @Override
                public void showLoading(int msgResID) {
                    showProgressDialog(msgResID);
                }

                @Override
                public void onAccountChanged() {
                    // Switching accounts reloads the menu config and refreshes the list.
                    refreshData();
                }
            });

            accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
                @Override
                public ArrayList<? extends User> getUsers() {
                    // The popup's user list comes from UserInfo's cache, not from a new query.
                    return UserInfo.getInstance().fetchCacheDataForPopWin();
                }
            });

            accountView.disablePopAccountShow();
            accountView.setAvaterImageVisible(true);

            // Fixed 45 dp height, with a skin-tracked background color.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mActivity, 45.0F));
            accountView.setLayoutParams(lp);
            accountView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
            SkinViewAttr attr = new SkinViewAttr("background", R.color.em_skin_color_5);
            List<SkinViewAttr> attrList = new ArrayList<>();
            attrList.add(attr);
            addSkinView(accountView, attrList);
        }
    }

    private void refreshData() {
        // Reloads menus from config and refreshes only the list adapter; the grid adapter is not
        // refreshed here.
        loadConfigItems();
        listAdapter.notifyDataSetChanged();
    }

    private void updateEntryVisibility() {
        // A no-op while optionsEntryLayout is null. Otherwise the layout is shown only when the
        // user is logged in and options are open and logged in.
        if (optionsEntryLayout == null) {
            return;
        }
        if (UserInfo.getInstance().getUser().getLoginStatus() && UserInfo.getInstance().isCurrentUserOptionsOpenAndLogin()) {
            optionsEntryLayout.setVisibility(View.VISIBLE);
        } else {
            optionsEntryLayout.setVisibility(View.GONE);
        }
    }

    private boolean isJobFailed(Job job) {
        // Treats a missing job or a job with no result map as failure, so the callbacks can read
        // the result without null checks.
        return job == null || job.getResult() == null;
    }

    private void queryAvailableMoney() {
        TypedDataMap head = new TypedDataMap();
        // Request header: the user's getYybdm value plus fixed fields.
        head.put(OptionAvailableMoneyProtocol.leadingKey, UserInfo.getInstance().getUser().getYybdm());
        head.put(OptionAvailableMoneyProtocol.currencyCode, "");
        head.put(OptionAvailableMoneyProtocol.trailingKey, "15");

        TradeRequestBuilder
                .create(new OptionAvailableMoneyProtocol(), "")
                .addParams(head)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TradeLog.logDebug(TAG, "TP30023 onSuccess");
                        if (isJobFailed(job)) {
                            return;
                        }
                        List<OptionAvailableMoney> optionAvailableMoneyList = job.getResult().get(OptionAvailableMoneyProtocol.moneyListKey);
                        // Only the first money record is shown. An empty or missing list leaves
                        // the previous figures untouched.
                        if (optionAvailableMoneyList != null && optionAvailableMoneyList.size() > 0) {
                            OptionAvailableMoney mAvailableMoney = optionAvailableMoneyList.get(0);

                            assetData.setTotalAsset(mAvailableMoney.zczz);
                            assetData.setUsableAsset(mAvailableMoney.zjkyje);
                            assetData.setDrawAbleAsset(mAvailableMoney.zjkqje);
                            assetView.updateAssetData();
                        }
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, final byte status, String msg, String sessionId) {
                        // Business failures and network errors are only logged, and the asset view
                        // keeps what it showed before.
                        TradeLog.logDebug(TAG, "TP30023 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + sessionId);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        TradeLog.logDebug(TAG, "TP30023 tradeOnNetworkFail msg=" + msg);
                    }
                })
                .build().start();
    }

    /**
     * 查询风险度
     */
    private void queryRiskRate() {
        TypedDataMap head = new TypedDataMap();
        // Same pattern as queryAvailableMoney. On success only the first record's risk rate is
        // copied into assetData.
        head.put(OptionQueryProtocol.headerFieldOne, UserInfo.getInstance().getUser().getYybdm());
        head.put(OptionQueryProtocol.recordFieldThree, "0");
        head.put(OptionQueryProtocol.headerFieldTwo, "");

        TradeRequestBuilder
                .create(new OptionQueryProtocol(), "")
                .addParams(head)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TradeLog.logDebug(TAG, "TP30049 onSuccess");
                        if (isJobFailed(job)) {
                            return;
                        }
                        List<QueryRecord> res = job.getResult().get(OptionQueryProtocol.recordListType);
                        if (res != null && res.size() > 0) {
                            QueryRecord queryRecord = res.get(0);
                            assetData.setRiskRate(queryRecord.getRiskRate());
                            assetView.updateAssetData();
                        }
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, final byte status, String msg, String sessionId) {
                        TradeLog.logDebug(TAG, "TP30049 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + sessionId);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        TradeLog.logDebug(TAG, "TP30049 tradeOnNetworkFail msg=" + msg);
                    }
                })
                .build().start();
    }

    /**
     * 查询风险提示
     */
    private void queryFxtzText() {
        TypedDataMap head = new TypedDataMap();
        // Every field except the user's getYybdm value is sent empty.
        head.put(OptionListProtocol.fieldKey1, UserInfo.getInstance().getUser().getYybdm());
        head.put(OptionListProtocol.fieldKey2, "");
        head.put(OptionListProtocol.fieldKey3, "");
        head.put(OptionListProtocol.fieldKey4, "");
        head.put(OptionListProtocol.fieldKey5, "");
        head.put(OptionListProtocol.fieldKey6, "");
        head.put(OptionListProtocol.fieldKey7, "");
        head.put(OptionListProtocol.fieldKey8, "");
        head.put(OptionListProtocol.fieldKey9, "");

        TradeRequestBuilder
                .create(new OptionListProtocol(), "")
                .addParams(head)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TradeLog.logDebug(TAG, "TP30090 onSuccess");
                        if (isJobFailed(job)) {
                            return;
                        }
                        List<OptionListItem> optionListItemList = job.getResult().get(OptionListProtocol.itemsKey);
                        if (optionListItemList != null && optionListItemList.size() > 0) {
                            OptionListItem optionListItem = optionListItemList.get(0);
                            // A badge is set only when the first item's code is non-null and not
                            // "0". The code is then formatted into the badge of the first menu
                            // item named list_options_fxtz, and the search stops there.
                            if (optionListItem != null && optionListItem.code != null && !"0".equals(optionListItem.code)) {
                                for (int i = 0; i < listGroups.size(); i++) {
                                    for (int j = 0; j < listGroups.get(i).size(); j++) {
                                        TradeEntryListItem tradeEntryListItem = listGroups.get(i).get(j);
                                        if ("list_options_fxtz".equals(tradeEntryListItem.getmMenuName())) {
                                            tradeEntryListItem.setmImportText(StringResUtil.getFormattedString(R.string.option_home_list_ext_text_fxtz, optionListItem.code));
                                            listAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, final byte status, String msg, String sessionId) {
                        TradeLog.logDebug(TAG, "TP30090 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + sessionId);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        TradeLog.logDebug(TAG, "TP30090 tradeOnNetworkFail msg=" + msg);
                    }
                })
                .build().start();
    }

    private void querySettlementSheet() {
        // Skips the request when the stored preference value equals today's date string. This
        // method only reads that key and never writes it.
        if (OptionsTradeUtil.getTodayDateString().equals(PrefsHelper.getString("sp_key_settlement_sure_time", ""))) {
            TradeLog.logDebug(TAG, "结算单当日已弹出过！");
            return;
        }

        TypedDataMap head = new TypedDataMap();
        head.put(OptionFundQuery.yybdmKey, UserInfo.getInstance().getUser().getYybdm());
        head.put(OptionFundQuery.trdDateKey, "");
        head.put(OptionFundQuery.currencyKey, "0");

        TradeRequestBuilder
                .create(new OptionFundQuery(), "")
                .addParams(head)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TradeLog.logDebug(TAG, "TP30053 onSuccess");

                        // The result is checked for null here, but the job itself is used
                        // directly.
                        TypedDataMap return2dto = job.getResult();
                        if (return2dto == null)
                            return;
                        List<OptionSettlement> res = return2dto.get(OptionFundQuery.keyDataList);
                        if (res == null || res.isEmpty())
                            return;
                        OptionSettlement optionSettlement = res.get(0);
                        LogUtil.debug("OptionsTradeEntry", optionSettlement.toString());
                        // An unconfirmed first settlement record opens the settlement screen with
                        // its confirm layout shown and the record's trade date passed along.
                        if ("0".equals(optionSettlement.confirmFlag)) {
                            Bundle args = new Bundle();
                            args.putString("uri", "dfcft://optionstrade?tradeflag=optionsjsd");
                            args.putBoolean("bundle_key_show_sure_layout", true);
                            args.putString("bundle_key_settlement_date", optionSettlement.trdDate);
                            new OptionsTradeFragment().launch(mActivity, true, null, args);
                        }
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, final byte status, String msg, String sessionId) {
                        TradeLog.logDebug(TAG, "TP30053 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + sessionId);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String msg) {
                        TradeLog.logDebug(TAG, "TP30053 tradeOnNetworkFail msg=" + msg);
                    }
                })
                .build().start();
    }


    protected void clearMessageNotices() {
        // Empties the market-A message source. This is called each time the header switches to the
        // logged-in options state.
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).clear();
    }

    protected void setMessageCount(int count) {
        // The count is stored in the field first, and the posted runnable reads the field back on
        // the UI thread. A later count that arrives before the runnable runs is the one applied.
        accountPosition = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyMessageCount(accountPosition);
            }
        });
    }

    private void openOptionsHelpPage() {
        TradeRoute route = new CommonTradeEntry().setUrl("https://store.example/mstation/stockoption").setLoginMode(false).prepare().getRoute();
        if (route != null) {
            route.dispatch(mActivity);
        }
    }

    private void openMessageCenter() {
        Intent messageIntent = new Intent(mActivity, TradeFrameActivity.class);
        messageIntent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageCenterFragment.class.getCanonicalName());
        messageIntent.putExtra("mark_type", MessageConst.MessageMarketType.A);
        mActivity.startActivity(messageIntent);
    }

    private void applyMessageCount(int accountPosition) {
        // Skipped when no user is available.
        if (!UserInfo.getInstance().isUserAvailable()) {
            return;
        }

        assetView.updateMessageCount(accountPosition);
    }

    public void loadAdBanner(String optionQrqmBannerId) {
        // The controller is created once, but a new listener replaces the old one on every call.
        if (adController == null)
            adController = new TradeQrqmAdController(mActivity);
        adController.setListener(new TradeQrqmAdController.AdListener() {
            @Override
            public void onAdLoaded(final TradeQrqmAdController.AdData adData) {
                // Results are posted to the main looper so the banner and menu updates run on the
                // UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (adData != null)
                            adView.assembleQRQMAdView(false, null, adData, "op_mid_banner", "", "");
                        // Runs even when adData is null, since applyAdItems returns early in that
                        // case.
                        applyAdItems(adData, adKeys, adMenuNames);
                    }
                });
            }

            @Override
            public void onAdAndFundLoaded(final TradeQrqmAdController.AdData adData, final TradeQrqmAdController.FundInfo fundInfo2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The fund-bearing banner needs both the ad data and the fund info, and
                        // nothing happens if either is null.
                        if (fundInfo2 != null && adData != null)
                            adView.assembleQRQMAdView(true, fundInfo2, adData, "op_mid_banner", "", "");
                    }
                });
            }
        });
        adController.loadAd(optionQrqmBannerId, TradeQrqmAdController.Market.A);
    }

    private int parseCountFromJson(String data) {
        try {
            // An empty string, a Status other than 1, or any parse failure such as a missing key
            // gives 0. Example: {"Status":1,"Result":{"6":5}} returns 5.
            if (TextUtils.isEmpty(data)) {
                return 0;
            }
            JSONObject dataJson = new JSONObject(data);

            if (dataJson.getInt("Status") == 1) {
                JSONObject resultJson = dataJson.getJSONObject("Result");
                return resultJson.getInt("6");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        TradeLog.logDebug("TradeLogin", "content1=" + event.requestId + ">>>>" + event.type);
        // Only type 106 events are parsed for a message count. Every event is logged.
        if (event.type == 106) {
            int count = parseCountFromJson(event.msg);
            TradeLog.logDebug("TradeLogin", event.msg + ">>>>" + count);
            setMessageCount(count);
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void hideLoading() {
        // Redraws the header from the new login state before the loading dialog closes.
        refreshAccountLayout();
        updateEntryVisibility();
        hideProgressDialog();
    }

    @Override
    public void onRetry() {
        refreshAccountLayout();
        hideProgressDialog();
    }

    @Override
    public void showError(String msg) {
        // Only sets the flag. The activity is closed on the next onResume.
        loginBlocked = true;
    }

    @Override
    public void showCodeError(final int code, String msg) {
        if (mActivity != null && !mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("")
                    .setMessage(msg)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button sends a tracking event only for code -3.
                            if (code == -3) {
                                Tracking.newEvent("", (View) null).send();
                            }
                        }
                    })
                    .show();
            // The header is reset to state 0 only while the activity is alive. The
            // refreshAccountLayout call that follows still runs either way and can move the header
            // to another state.
            assetView.updateTopLayout(0);
        }
        refreshAccountLayout();
        hideProgressDialog();
    }

    @Override
    public void showContent(String data) {
        if (mActivity != null && !mActivity.isFinishing()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("")
                    .setMessage(data)
                    .setPositiveButton("", null)
                    .show();
            // Same sequence as showCodeError, except the dialog button has no action.
            assetView.updateTopLayout(0);
        }
        refreshAccountLayout();
        hideProgressDialog();
    }

    public void setDisplayNameListener(DisplayNameListener displayNameListener) {
        // Optional. Every call to it in refreshAccountLayout is null-checked.
        this.displayNameListener = displayNameListener;
    }

    public interface DisplayNameListener {
        void onDisplayNameChanged(String prefix, String name);
    }

    private void applyAdItems(TradeQrqmAdController.AdData adData, String[] adKeys, String[] adMenuNames) {
        // Returns if the arrays are missing or their lengths differ, or if there is no ad data.
        // Pairs with an empty key or menu name are skipped.
        if (adKeys == null || adMenuNames == null || adKeys.length != adMenuNames.length)
            return;
        if (adData == null || adData.adLists == null)
            return;

        boolean changed = false;
        for (int i = 0, len = adKeys.length; i < len; i++) {
            String adKey = adKeys[i];
            String menuName = adMenuNames[i];
            if (TextUtils.isEmpty(adKey) || TextUtils.isEmpty(menuName))
                continue;
            List<TradeQrqmAdController.AdItem> adItem2List = adData.adLists.get(adKey);
            String impText = "";
            if (adItem2List != null && !adItem2List.isEmpty()) {
                // Only the first ad under a key supplies the text. A missing or empty ad list
                // writes an empty badge for that menu item.
                TradeQrqmAdController.AdItem adItem2 = adItem2List.get(0);
                if (adItem2 != null) {
                    impText = adItem2.title;
                }
            }
            // applyMenuText is called first on purpose, so every pair is applied even after an
            // earlier pair has already set changed.
            if (applyMenuText(menuName, impText) || changed) {
                changed = true;
            }
        }

        // Both adapters are refreshed only when at least one menu item was found.
        if (changed) {
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
            if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Searches the list groups before the grid and updates only the first item with a matching
     * name. It returns whether a match was found.
     */
    private boolean applyMenuText(String menuName, String impText) {
        if (TextUtils.isEmpty(menuName))
            return false;
        if (listGroups != null) {
            for (List<TradeEntryListItem> listItemList : listGroups) {
                if (listItemList == null)
                    continue;
                for (TradeEntryListItem item : listItemList) {
                    if (menuName.equals(item.getmMenuName())) {
                        item.setmImportText(impText);
                        return true;
                    }
                }
            }
        }
        if (gridItems != null) {
            for (TradeEntryGridItem item : gridItems) {
                // 网格末尾补位的空项跳过
                if (item != null && menuName.equals(item.getmMenuName())) {
                    item.setmImportText(impText);
                    return true;
                }
            }
        }
        return false;
    }
}
