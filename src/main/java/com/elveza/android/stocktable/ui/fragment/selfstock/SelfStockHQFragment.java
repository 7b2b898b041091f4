/*
 * Shows a watch-list of stocks as a table with a fixed left column and horizontally scrollable
 * value columns, where the header scrolls in step with the rows. A SelfStockTablePresenter drives
 * it: this fragment implements TableView2, so the presenter pushes headers, rows, quote updates
 * and loading states into it, and the fragment calls back to reload, request quotes or sort.
 * Non-local updates are posted through a main-looper Handler. A single ScrollSnapController
 * callback ties the header offset to the row ScrollHelper. The adapter's "fixed" flag pauses
 * incoming quote updates while the user scrolls, and the fragment also handles long-press stock
 * menus, empty states and screenshot views.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SelfStockAdapter2;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.category.StockActionBeans;
import com.elveza.android.stocktable.indexblock.IndexBlockController;
import com.elveza.android.stocktable.indexblock.SelfStockTablePresenter;
import com.elveza.android.stocktable.indexblock.TableView2;
import com.elveza.android.stocktable.ui.view.table.ScrollHelper;
import com.elveza.android.stocktable.ui.view.table.ScrollSnapController;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.TestConfig;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.stock.bean.Bean;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockManager2;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示自选股行情的Fragment
 */
public class SelfStockHQFragment extends AbsSelfStockFragment implements TableView2<SelfDisplayKeyConfigPo, TableTitleView.HeaderBean, SelfStockInfo, StockInfo> {
    /**
     * Prompt row under the table. Depending on state it shows an add hint, a no-data message or a
     * loading logo; tapping it either starts a pull refresh or opens the add-stock page.
     */
    private View actionRl;
    private TextView actionTv;
    /**
     * Login row, shown by updateEmptyView only for the hold-share group when the trade service
     * reports itself not visible.
     */
    private View capitalLoginRl;
    private TableTitleView tableTitleView;
    private EMPtrLayout refreshLayout;
    private RecyclerView tableRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SelfStockAdapter2 selfStockAdapter;
    /**
     * Optional controller that receives the code list, live quotes and the pause state, and is
     * asked to send its own requests on pull refresh; every use is null-checked.
     */
    private IndexBlockController listener;
    private View rootView;

    /**
     * Cached number of rows that fit the list. Zero means it is recomputed on the next
     * getFixedColumnCount call.
     */
    private int visibleCount;
    /**
     * Lower bound for visibleCount, estimated from the screen size before the list has been laid
     * out.
     */
    private int minVisibleCount;
    /**
     * 是否是查看别人的自选股页面
     */
    private boolean showCY;
    /**
     * 当前查询的自选股分组的类型
     */
    private SelfStockGroupFilterItem groupFilterItem;
    /**
     * Reused buffer for getLocationOnScreen, so touch checks do not allocate a new array on each
     * call.
     */
    private int[] mLocation = new int[2];
    /**
     * 截图时最多绘制的行数
     */
    private final int preloadCount = 14;
    /**
     * Created with the fragment. onAttach attaches this same instance and onDestroy detaches it.
     */
    private SelfStockTablePresenter presenter = new SelfStockTablePresenter(this, true);
    /**
     * 最多显示的列数
     */
    private int maxColumns = 3;
    /**
     * Null until initTable runs, which is why setFilterItem, handleTableTouch and getShotViews
     * check it first.
     */
    private ScrollHelper tableScrollHelper;
    /**
     * 48dp row minimum height. It is handed to the adapter and is also the divisor in the
     * visible-row estimates.
     */
    private int itemMinHeight = ScreenUtils.dpToPx(48.0F);
    /**
     * Routes row taps to the stock page and long presses to the action menu. A null row item on
     * tap opens the self-stock page instead.
     */
    private TableAdapter.ItemClickListener itemClickListener = new TableAdapter.ItemClickListener() {

        @Override
        public void onItemLongClick(View v, Object data) {
            showItemMenu(v, (SelfStockInfo) data);
        }

        @Override
        public void onItemClick(View v, Object data) {
            openStock(v, (SelfStockInfo) data);
        }

        // Builds a NearStockManager from every adapter item so the detail page can step between
        // neighbouring stocks, and starts it at the tapped stock. A null or empty list returns
        // without opening anything.
        public void openStock(View v, SelfStockInfo selfStockInfo) {
            if (selfStockInfo == null) {
                Tracking.trackView(v, "");
                SelfStockHelper.openSelfStockPage(mActivity, 0);
                return;
            }
            String code = selfStockInfo.getCodeWithMarket();
            Tracking.newEvent("", v).put("tradeCode", code).send();
            List<SelfStockInfo> datalist = selfStockAdapter.getItems(true);
            if (datalist == null) {
                return;
            }
            int size = datalist.size();
            if (size == 0) {
                return;
            }
            NearStockManager manager = NearStockManager.newInstance();
            for (int i = 0; i < size; i++) {
                manager.add(datalist.get(i).getStock());
            }
            int position = manager.getPosition(code);
            // getPosition results at or below zero, such as a code that was not found, are clamped
            // to 0, so the detail page starts at the first stock.
            position = (position <= 0) ? 0 : position;
            manager.setCurrentPosition(position);
            SelfStockHelper.startStockActivity(mActivity, manager, selfStockInfo.getStock());
        }

        // Menus are suppressed on another user's group, which is read-only here, and for null
        // rows.
        public void showItemMenu(View v, SelfStockInfo selfStockInfo) {
            if (presenter.getFilterItem().isOtherUserGroup()) return;
            if (selfStockInfo == null) return;
            Tracking.trackView(v, "");
            SelfStockHQFragment.this.showStockMenu(selfStockInfo);
        }
    };

    public static SelfStockHQFragment newInstance(SelfStockGroupFilterItem item) {
        SelfStockHQFragment indexBlockFragment = new SelfStockHQFragment();
        indexBlockFragment.setFilterItem(item);
        return indexBlockFragment;
    }

    /**
     * Null input and an item equal to the current one are ignored, so the horizontal scroll is not
     * reset needlessly. Otherwise the item is stored, passed to the presenter, and the column
     * offset is reset if the table already exists.
     */
    public void setFilterItem(SelfStockGroupFilterItem item) {
        if (item == null) return;
        if (item.isEquals(groupFilterItem)) return;
        groupFilterItem = item;
        presenter.setFilterItem(item);
        if (tableScrollHelper != null) tableScrollHelper.reset();
    }

    /**
     * 重置已计算的可视行数，下次获取时重新计算。
     */
    public void resetVisibleCount() {
        this.visibleCount = 0;
    }

    /**
     * Returns true only when the table has rows, the gesture starts inside the root view, and
     * ScrollHelper judges the movement from (fromX, fromY) to (toX, toY) to be a horizontal drag.
     */
    public boolean handleTableTouch(float fromX, float fromY, float toX, float toY) {
        if (tableScrollHelper == null) return false;
        if (selfStockAdapter.getSize() <= 0) return false;
        return isTouchInTable(fromX, fromY) && tableScrollHelper.isHorizontalDrag(toX - fromX, toY - fromY);
    }

    /**
     * Compares screen coordinates with the root view's on-screen bounds, edges included. Example:
     * a root at (0, 200) sized 1080x1500 accepts y from 200 to 1700.
     */
    private boolean isTouchInTable(float x, float y) {
        if (rootView == null) return false;
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        rootView.getLocationOnScreen(mLocation);
        int l = mLocation[0];
        int t = mLocation[1];
        if (x < l || x > l + width) return false;
        if (y < t || y > t + height) return false;
        return true;
    }

    public void setListener(IndexBlockController listener) {
        this.listener = listener;
    }

    public SelfStockTablePresenter getPresenter() {
        return presenter;
    }

    /**
     * Reads an account id string from the arguments; a non-blank id marks this as a view of
     * someone's list. If the id differs from the logged-in account's CID, the filter switches to
     * that user's group before the presenter is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        String cid = "";
        if (bundle != null) {
            cid = bundle.getString("", "");
        }
        showCY = StringUtil.isNotBlank(cid);
        if (showCY && !cid.equals(AccountManager.accountInfo.getCID())) {
            groupFilterItem = SelfStockGroupFilterItem.getOtherUserItem(cid);
            presenter.setFilterItem(groupFilterItem);
        }
        presenter.attachView(this);
    }

    /**
     * The root view is inflated once and kept across view recreation. It is removed from any
     * previous parent before being returned, because a View cannot be added to a second parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_selfstock_hq_layout, container, false);
            initActionViews(rootView);
            initTable(rootView);
        }
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Needs a group filter item. sendHQRequest is not used; the presenter reloads with false.
     */
    @Override
    public void loadLocalData(final boolean sendHQRequest) {
        if (groupFilterItem == null) return;
        presenter.reloadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // US dish data is shown only on one's own list and only when the setting is enabled.
        boolean showBA = !showCY && SelfStockSettings.isUsaDishEnabled();
        if (selfStockAdapter != null) {
            selfStockAdapter.setShowBADish(showBA);
        }
    }

    /**
     * On entering the run state, any refresh indicator left spinning is closed and data is
     * reloaded with defaults. Group versions are synced only for one's own groups. The view is
     * registered with ScreenKeepManager, and actionOnPauseState detaches it again.
     */
    @Override
    public void actionOnRunState(boolean firstEnter) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        presenter.reloadWithDefaults();
        if (!presenter.getFilterItem().isOtherUserGroup()) {
            SelfStockManager2.getInstance().syncGroupVersions();
        }
        ScreenKeepManager.getInstance().attachView(getView());
    }

    @Override
    public void actionOnPauseState() {
        ScreenKeepManager.getInstance().detachView(getView());
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the superclass teardown so it stops calling into this
        // view.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Both prompt rows start hidden; updateEmptyView decides later which one to show.
     */
    private void initActionViews(View rootView) {
        actionRl = rootView.findViewById(R.id.action_rl);
        actionTv = (TextView) actionRl.findViewById(R.id.action_tv);
        actionRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the row for 500ms absorbs double taps that would otherwise trigger two
                // refreshes or open two pages.
                ViewClickUtil.disableClickTemporarily(actionRl,500);
            	// While a refresh is pending, a tap starts the pull refresh. Otherwise it opens
            	// the add-stock page, except for read-only other-user and hold-share groups.
            	if (pendingRefresh) {
                    refreshLayout.autoRefresh();
            	} else {
                    if (presenter.getFilterItem().isOtherUserGroup() || presenter.getFilterItem().isHoldShareGroup()) return;
                    Tracking.trackView(v, "");
                    SelfStockHelper.openSelfStockPage(mActivity, 0);
            	}
            }
        });

        capitalLoginRl = rootView.findViewById(R.id.capital_login_rl);
        capitalLoginRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(capitalLoginRl,500);
                CustomURL.handle("dfcft://tradelogin");
            }
        });

        actionRl.setVisibility(View.GONE);
        capitalLoginRl.setVisibility(View.GONE);
    }

    /**
     * Wires the header, the pull-to-refresh layout and the row list, and gives the header and rows
     * one shared ScrollCallback so both keep the same horizontal offset.
     */
    private void initTable(View rootView) {
        tableTitleView = (TableTitleView) rootView.findViewById(R.id.table_title_v);
        tableTitleView.setOnTitleItemClickListener(new TableTitleView.OnTitleItemClickListener() {
            @Override
            public void onTitleClicked() {
                // A null header bean is passed for title clicks; the presenter decides what that
                // means.
                presenter.onHeaderClick((TableTitleView.HeaderBean)null);
            }

            @Override
            public void onItemClicked(TableTitleView.HeaderBean column) {
                if (column == null) return;
                // Header type 1000 opens the manager page; every other column goes to the
                // presenter, which handles sorting.
                if (column.type == 1000) {
                    Tracking.trackEvent("");
                    SelfStockHelper.openSelfStockManager(mActivity, 2);
                } else {
                    presenter.onHeaderClick(column);
                }
            }
        });
        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // && binds tighter than ||, so a local reload happens when a refresh is pending,
                // or when the group is the hold-share group with a trade account id and expired
                // holdings. Example: pendingRefresh false, hold-share group, account id set,
                // holdings expired gives true, and initGroupId reloads instead of requesting
                // quotes.
                boolean needLoadFromLocal = pendingRefresh
                        || presenter.getFilterItem().isHoldShareGroup() && StringUtil.isNotBlank(ModuleRouter.getService(TradeConfig.class).getAccountId())
                        && SelfStockManager.getInstance().isHoldShareExpired();
                if (needLoadFromLocal) {
                    updateEmptyView(false, true, false);
                    presenter.initGroupId();
                } else {
                    presenter.requestQuotes();
                    if (listener != null) {
                        listener.sendRequests();
                    }

                    // On a quote refresh the indicator is closed after 300ms without waiting for
                    // responses; the check skips this if the activity is finishing.
                    dataHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }
                            refreshLayout.refreshComplete();
                        }
                    }, 300);
                }
            }
        });
        tableRecyclerView = (RecyclerView) rootView.findViewById(R.id.table_rv);
        // When scrolling stops, the first visible row's adapter position and top offset are saved
        // into the filter item so updateDataWithHeaders can restore them. The table is then
        // unpaused and the presenter refreshes stock infos.
        tableRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (!isScrolling) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    View firstVisibleItem = recyclerView.getChildAt(0);
                    // An empty list has no child, so no position is saved.
                    if (firstVisibleItem == null) return;
                    presenter.getFilterItem().lastOffset = firstVisibleItem.getTop();
                    presenter.getFilterItem().lastPosition = linearLayoutManager.getPosition(firstVisibleItem);
                    updateTableLoading(false);
                    presenter.refreshStockInfos(true);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(mActivity);
        tableRecyclerView.setLayoutManager(linearLayoutManager);
        tableRecyclerView.addItemDecoration(SelfStockHelper.createDividerDecoration(new Paint()));
        // The adapter is created once, using the read-only flags of the filter item at this time.
        // updateDataWithHeaders later overwrites readOnly whenever it rebuilds the layout.
        selfStockAdapter = new SelfStockAdapter2(mActivity, itemClickListener, itemMinHeight, presenter.getFilterItem().isOtherUserGroup(),
                !presenter.getFilterItem().isOtherUserGroup());
        tableRecyclerView.setAdapter(selfStockAdapter);

        // Shared by the header's snap controller and the rows' ScrollHelper. When fromUser is true
        // the rows' helper is moved to the offset; otherwise the header is scrolled to it, which
        // keeps both at one offset.
        ScrollSnapController.ScrollCallback callback = new ScrollSnapController.ScrollCallback() {

            @Override
            public void onOffsetChanged(int delta, boolean fromUser) {
                if (fromUser) {
                    tableScrollHelper.setScrollOffset(delta);
                } else {
                    tableTitleView.scrollTo(delta, 0);
                }
            }

            @Override
            public void onScrollStateChanged(boolean scrolling) {
                // Scrolling marks the table as loading, which fixes the adapter and pauses the
                // listener. When scrolling stops, the header fade is reset; if the adapter is
                // already unfixed nothing more happens, otherwise the table is unpaused and the
                // presenter refreshes.
                if (scrolling) {
                    updateTableLoading(true);
                } else {
                    tableTitleView.resetFadeVisible();
                    if (selfStockAdapter.isNotFixed()) return;
                    updateTableLoading(false);
                    presenter.refreshStockInfos(false);
                }
            }

            @Override
            public int getMaxOffset() {
                // No horizontal scrolling while all columns fit. Example: 3 columns with
                // maxColumns 3 gives 0; 5 columns give the adapter's scrollable width.
                if (selfStockAdapter.count <= maxColumns) return 0;
                return selfStockAdapter.getScrollableWidth();
            }

            @Override
            public boolean isSnapping() {
                // Column snapping is controlled by a TestConfig flag. When it is on, the snap step
                // is one column width.
                return TestConfig.isTableViewScrollingAlignToColumn.get();
            }

            @Override
            public int getSnapSize() {
                return selfStockAdapter.itemWidth;
            }
        };

        // The header's own controller always targets the header view, mirrors every offset update
        // onto the header, and refuses horizontal scrolling while the table has no rows.
        tableTitleView.setTableEventHelper(new ScrollSnapController(true, mActivity, callback) {
            @Override
            public View findTouchTarget(float x, float y) {
                return tableTitleView;
            }

            @Override
            protected void updateOffset() {
                super.updateOffset();
                tableTitleView.scrollTo(scrollOffset, 0);
            }

            @Override
            public boolean canScrollInDirection(int direction) {
                if (selfStockAdapter.getSize() <= 0) return false;
                return super.canScrollInDirection(direction);
            }
        });
        tableTitleView.setHeadTextSize(getResources().getDimension(R.dimen.TextSize15sp));
        // The row helper gets the same callback, so drags on rows and on the header both feed the
        // one offset, and it is told that refreshLayout is its parent view.
        tableScrollHelper = new ScrollHelper(mActivity, callback);
        tableScrollHelper.attachToRecyclerView(tableRecyclerView);
        tableScrollHelper.setParentView(refreshLayout);
    }

    /**
     * Builds the long-press action list from the flags below and shows it as a list dialog. It
     * returns false when the row, its quote, its code or the resulting action list is missing or
     * empty.
     */
    private boolean showStockMenu(final SelfStockInfo selfStockInfo) {
        if (selfStockInfo == null) return false;
        if (selfStockInfo.getStockInfo() == null) return false;
        final StockInfo stockInfo = selfStockInfo.getStockInfo();
        final String code = selfStockInfo.getCodeWithMarket();
        if (TextUtils.isEmpty(code)) return false;
        // In the hold-share group the default-group, login, multi-chart and chat options are all
        // disabled, and the hold state is checked only in the default group.
        boolean isDefaultGroup = presenter.getFilterItem().isHoldShareGroup() ? false : SelfStockManager.getInstance().getUsingGroup(false).isDefaultGroup();    // 是否是默认自选股组
        boolean isHold = isDefaultGroup ? SelfStockManager.getInstance().isHoldStock(code) : false;
        boolean isLogin = presenter.getFilterItem().isHoldShareGroup() ? false : AccountManager.isLogin();                       // 是否登录
        boolean isMulValid = !presenter.getFilterItem().isHoldShareGroup();
        boolean isChatValid = !presenter.getFilterItem().isHoldShareGroup();
        boolean isTradeValid = !StockMarketUtil.isOtcStock(code);
        // Untradable markets, HK and US codes count as other markets for the action list.
        boolean isOtherMarket = StockMarketUtil.isUntradableMarket(code, stockInfo.getStock().getStockType())
                || StockMarketUtil.isHkStock(code) || StockMarketUtil.isUsaStock(code);
        final List<Bean> actionBeans = StockActionBeans.buildActionBeans(
                isDefaultGroup, isHold, isMulValid, isLogin, isChatValid, isTradeValid, isOtherMarket);
        if (actionBeans == null) return false;
        int size = actionBeans.size();
        if (size == 0) return false;
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            Bean bean = actionBeans.get(i);
            items[i] = bean.getName();
        }
        DialogUtils.showListDialogCancel(mActivity, "", items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog index maps straight back into actionBeans, because items was filled
                // in the same order. The stock info is read again at click time.
                Bean bean = actionBeans.get(which);
                handleStockMenuAction(selfStockInfo.getStockInfo(), bean);
            }
        });
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Redraws the table after configuration changes, such as rotation, since cell widths
        // depend on the screen size.
        presenter.refreshTable(pendingRefresh, true, true);
    }

    /**
     * 更新表格头部标题信息以及数据
     *
     * @param headerChanged 表格头部变化开关
     * @param configPoList  表格头部列配置信息
     * @param headerBeanList  表格头部消息Bean
     * @param gqList   股票列表
     */
    @Override
    public void updateDataWithHeaders(boolean headerChanged, List<SelfDisplayKeyConfigPo> configPoList, List<TableTitleView.HeaderBean> headerBeanList,
                                      List<SelfStockInfo> gqList, boolean pullAll, boolean setExtraHQUrl) {
        // Nothing happens without a column config. The layout is rebuilt only when the header
        // changed or new header beans are given; otherwise only the rows are updated.
        if (configPoList == null) return;
        if (headerChanged || headerBeanList != null) {
            boolean readOnly = presenter.getFilterItem().isOtherUserGroup() || presenter.getFilterItem().isHoldShareGroup();
            selfStockAdapter.readOnly = readOnly;

            int size = configPoList.size();
            // Without new beans the header's current ones are reused. If their count differs from
            // the column config, the method returns before touching the rows.
            if (headerBeanList == null) {
                headerBeanList = tableTitleView.getRightHeadBeans();
            }

            if (headerBeanList == null) return;
            if (size != headerBeanList.size()) {
                return;
            }
            // At most maxColumns columns share the visible width; any extra columns are reached by
            // scrolling.
            size = (size < maxColumns) ? size : maxColumns;

            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            // The shorter screen side is used, so cell widths are the same in portrait and
            // landscape.
            screenWidth = (screenWidth > screenHeight) ? screenHeight : screenWidth;
            int itemRightPadding = tableTitleView.getRightItemRightPadding();
            int cellPadding = itemRightPadding / 2 + selfStockAdapter.getMinLeftWidth();
            int rightViewLeft = cellPadding + tableTitleView.getLeftViewWidth();
            // Example: screen 1080, right padding 40, adapter min left width 20 give cellPadding
            // 40; a left view of 360 gives rightViewLeft 400; 5 columns capped to 3 give cellWidth
            // (1080-400)/3 = 226.
            int cellWidth = (screenWidth - rightViewLeft) / size;
            // The offset is reset because column widths changed, and the adapter is set again so
            // rows rebind with the new layout.
            tableScrollHelper.reset();
            tableTitleView.setContentParams(screenWidth, "", cellPadding, rightViewLeft, headerBeanList, cellWidth);
            selfStockAdapter.setup(screenWidth, rightViewLeft, cellPadding, configPoList, cellWidth, itemRightPadding);
            tableRecyclerView.setAdapter(selfStockAdapter);
        }
        // Clears the loading state, and records whether the presenter asked for a full pull.
        selfStockAdapter.setFixed(false);
        updateTableLoading(false);
        pendingRefresh = pullAll;

        int totalItemCount = gqList == null ? 0 : gqList.size();
        // Detects a change by comparing item counts only.
        boolean isSelfStockChanged = selfStockAdapter.items.size() != totalItemCount;
        if (listener != null) {
            listener.updateSelfStockCodes(gqList);
        }

        // For a full pull while running, the rows are shown and a pull refresh starts; its handler
        // sees pendingRefresh and reloads from local data. Otherwise the list is redrawn, and
        // quotes are requested only when the count is unchanged, setExtraHQUrl is set and the
        // fragment is running.
        if (pullAll && isRunState()) {
            selfStockAdapter.updateItems(gqList, linearLayoutManager);
            refreshLayout.autoRefresh();
        } else {
            refreshStockList(gqList, true, !isSelfStockChanged && setExtraHQUrl && isRunState());
        }

        // Restores the position and offset saved by the scroll listener.
        linearLayoutManager.scrollToPositionWithOffset(presenter.getFilterItem().lastPosition, presenter.getFilterItem().lastOffset);

        if (isSelfStockChanged) {
            updateTableLoading(false);
            if (pullAll && isRunState()) {
                presenter.requestQuotes();
            }
        }
    }

    /**
     * Main-looper handler that applies presenter updates on the UI thread and runs the delayed
     * refresh completion. Message 1 carries baseAllList, an optional updateList, isPush and
     * isSendHQRequest. Messages are dropped once the activity is gone or finishing, or the adapter
     * is missing.
     */
    Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing() || selfStockAdapter == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.getData() != null) {
                        Serializable serializable = msg.getData().getSerializable("baseAllList");
                        ArrayList<SelfStockInfo> baseAllList = (ArrayList<SelfStockInfo>) serializable;
                        // An empty list leaves the table as it is.
                        if (baseAllList.size() == 0) return;
                        serializable = msg.getData().getSerializable("updateList");
                        List<StockInfo> updateList = serializable != null ? (ArrayList<StockInfo>) serializable : null;
                        boolean isPush = msg.getData().getBoolean("isPush", false);
                        // Quotes are merged by the presenter first, then the list is refreshed
                        // without redrawing the empty view.
                        presenter.updateStockData(updateList, baseAllList, isPush);
                        boolean sendHQRequest = msg.getData().getBoolean("isSendHQRequest", false);
                        refreshStockList(baseAllList, false, sendHQRequest);
                    }
                    break;
            }
        }
    };

    @Override
    public void updateData(boolean localLoad, ArrayList<SelfStockInfo> gqList, ArrayList<StockInfo> updateList, boolean codesChanged, boolean isPush, boolean sendHQRequest) {
        if (localLoad) {
            updateTableLoading(false);
            if (codesChanged && listener != null) {
                listener.updateSelfStockCodes(gqList);
            }
            refreshStockList(gqList, true, sendHQRequest);
            if (listener != null) {
                listener.applyLiveQuotes(updateList);
            }
        } else if (selfStockAdapter.isNotFixed()) {
            if (gqList == null) return;
            if (listener != null) {
                listener.applyLiveQuotes(updateList);
            }
            Message message = dataHandler.obtainMessage(1);
            Bundle bundle = message.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("baseAllList", gqList);
            if (updateList != null) {
                bundle.putSerializable("updateList", updateList);
            }
            bundle.putBoolean("isPush", isPush);
            bundle.putBoolean("isSendHQRequest", sendHQRequest);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    @Override
    public void setLoading(boolean stopRefresh, boolean scrollTop) {
        if (stopRefresh) {
            refreshLayout.refreshComplete();
            pendingRefresh = false;
        }
        if (scrollTop) {
            scrollToTop();
        }
    }

    @Override
    public void notifyDataChanged() {
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                updateEmptyView(false, false, true);
            }
        });
    }

    @Override
    public void setStatus(boolean localLoad, int type, int sortType) {
        // Lets the header show the column type and sort order chosen by the presenter.
        tableTitleView.performTitleItemClicked(localLoad, type, sortType);
    }

    @Override
    public int getRowCount() {
        // Returns the saved first-visible position, not the number of items.
        return presenter.getFilterItem().lastPosition;
    }

    @Override
    public int getFixedColumnCount() {
        // The cached value is reused only once a positive minimum exists. If the list had height
        // on the first call, min stays 0 and the count is recomputed each time.
        if (visibleCount >= minVisibleCount && minVisibleCount > 0) return visibleCount;
        int height = tableRecyclerView.getHeight();
        if (height == 0) {
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            int screenSize = (screenHeight > screenWidth) ? screenHeight : screenWidth;
            double ratio = 0.5;
            minVisibleCount = (int) Math.ceil(ratio * (screenSize - ScreenUtils.dpToPx(85.0F)) / itemMinHeight) + 1;
            return 2 * minVisibleCount - 1;
        }
        visibleCount = (int) Math.ceil(height * 1.0 / itemMinHeight);
        visibleCount = (visibleCount <= minVisibleCount) ? minVisibleCount : visibleCount;
        return visibleCount;
    }

    @Override
    public void setTextSizes(float textSize1, float textSize2) {
        if (selfStockAdapter == null) return;
        selfStockAdapter.setTextSizes(textSize1, textSize2);
    }

    private void scrollToTop() {
        // When the saved position is beyond one screen of rows it jumps rather than
        // smooth-scrolling through every row; shorter distances scroll smoothly.
        if (presenter.getFilterItem().lastPosition > getFixedColumnCount()) {
            tableRecyclerView.scrollToPosition(0);
        } else {
            tableRecyclerView.smoothScrollToPosition(0);
        }
        // The saved position and offset are cleared, so a later restore also lands at the top.
        presenter.getFilterItem().resetTableSlideParam();
        updateTableLoading(false);
    }

    /**
     * 刷新股票列表数据
     */
    private void refreshStockList(List<SelfStockInfo> itemList, boolean reDraw, boolean sendRequest) {
        selfStockAdapter.updateItems(itemList, linearLayoutManager);

        if (itemList == null || itemList.size() == 0) {
            updateEmptyView(false, false, false);
            return;
        }
        if (reDraw) {
            updateEmptyView(true, false, false);
        }
        if (!sendRequest) return;
        presenter.requestQuotes();
    }

    /**
     * Set from the pullAll flag and by the trade-day state, and cleared by setLoading(true, ...).
     * While it is true, the action row and pull refresh reload the group locally instead of
     * fetching quotes.
     */
    private boolean pendingRefresh;

    /**
     * The checks run in order: local data hides both rows; a quote error shows the action row only
     * if the table is empty; the trade-day state shows a loading logo; otherwise the empty-list
     * variant for the current group is shown.
     */
    private void updateEmptyView(boolean localLoadData, boolean errorHQData, boolean isTradeDay) {
        if (localLoadData) {
            setActionVisibility(false, false);
        } else {
            if (errorHQData) {
                boolean isEmpty = selfStockAdapter.getItemCount() == 0;
                setActionVisibility(isEmpty, false);
                if (isEmpty) {
                    setActionButton(0, "", 19, R.color.em_skin_color_17_5);
                }
            } else if (isTradeDay) {
                setActionVisibility(true, false);
                pendingRefresh = true;
                setActionButton(R.drawable.loading_logo_dark, "", 19, R.color.em_skin_color_17_5);
            } else {
                // For the hold-share group with the trade service not visible, only the login row
                // is shown.
                if (presenter.getFilterItem().isHoldShareGroup()
                        && !ModuleRouter.getService(TradeConfig.class).isVisible()) {
                    setActionVisibility(false, true);
                    return;
                }
                setActionVisibility(true, false);
                // Only one's own editable groups get the add prompt. Read-only groups show a blank
                // text while a refresh is pending, or else a no-data message.
                if (!presenter.getFilterItem().isOtherUserGroup() && !presenter.getFilterItem().isHoldShareGroup()) {
                    setActionButton(R.drawable.self_page_add, "暂无股票  点击添加", 16, R.color.em_skin_color_3);
                } else {
                    if (pendingRefresh) {
                        setActionButton(0, "", 19, R.color.em_skin_color_17_5);
                    } else {
                        setActionButton(R.drawable.no_data, presenter.getFilterItem().isOtherUserGroup() ? "尚未添加自选股"
                                : "您暂时没有股票持仓哦", 19, R.color.em_skin_color_17_5);
                    }
                }
            }
        }
    }

    private void setActionVisibility(boolean action1, boolean action2) {
        actionRl.setVisibility(action1 ? View.VISIBLE : View.GONE);
        capitalLoginRl.setVisibility(action2 ? View.VISIBLE : View.GONE);
    }

    /**
     * A drawableId of 0 leaves no icon. The icon sits above the text, the size is in dip, and the
     * color is resolved through the skin.
     */
    private void setActionButton(int drawableId, String text, int textSize, int textColor) {
        Drawable drawable = null;
        if (drawableId > 0) {
            drawable = SkinColors.getSkinDrawable(drawableId);
        }
        actionTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        actionTv.setText(text);
        actionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        actionTv.setTextColor(SkinColors.getSkinColor(textColor));
    }

    private void updateTableLoading(boolean isLoading) {
        // The adapter's fixed flag and the listener's pause always change together. updateData
        // drops remote updates while the adapter is fixed.
        selfStockAdapter.setFixed(isLoading);
        if (listener != null) {
            listener.setPaused(isLoading);
        }
    }

    /**
     * Dispatches a menu choice by the bean's code and does nothing for a null bean or stock.
     */
    private void handleStockMenuAction(final StockInfo stockInfo, final Bean bean) {
        if (bean == null || stockInfo == null) return;
        String code = stockInfo.getCodeWithMarket();
        String source = bean.getCode();
        // Toggles the pinned (hold) state. When a logged-in user pins a stock that supports push
        // reminders, a toast is shown once per UID; the list is then reloaded.
        if (source.equals("HOLD") || source.equals("CANCEL_HOLD")) {        // 持仓的添加、删除操作
            boolean isHold = SelfStockManager.getInstance().isHoldStock(code);
            if (!isHold && AccountManager.isLogin() && StockMarketUtil.isPushReminderSupported(stockInfo.getStock())) {
                if (!SelfStockFilter.isShowToastUid(AccountManager.accountInfo.getUID())) {
                    EMToast.show("置顶后自动打开该品种的消息提醒");
                    SelfStockFilter.saveShowToastUid(AccountManager.accountInfo.getUID());
                }
            }
            Tracking.newEvent(isHold ? "fx.popmenu.delete.cc" : "fx.popmenu.add.cc", null)
                    .put("eventContent", code)
                    .send();
            SelfStockManager.getInstance().setStockHold(stockInfo.getStock(), !isHold);
            presenter.loadSelfStocks(true, false, true);
        } else if (source.equals("DELETE")) {              // 从自选股中删除自选
            Tracking.trackEvent("fx.popmenu.delete.zx");
            if (AccountManager.isLogin()) {
                ModuleRouter.getService(H5Host.class).getIntegralManager().reportAction(IH5IntegralManager.TYPE.ADD_STOCK);
            }
            SelfStockManager.getInstance().removeStockByCode(code, false);
            presenter.loadSelfStocks(true, false, false);
        } else if (source.equals("STOCK_GROUP")) { // 添加到分组
            Tracking.trackEvent("");
            // The no-argument Handler binds to the current thread's looper. It reacts only to the
            // refresh and group-created messages: a created group is broadcast for other screens,
            // and a refresh reloads this list.
            SelfStockAdder selfStockAdder = new SelfStockAdder(mActivity, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what != SelfStockAdder.MSG_REFRESH && msg.what != SelfStockAdder.MSG_GROUP_CREATED)
                        return;
                    if (mActivity == null || mActivity.isFinishing()) return;
                    if (msg.what == SelfStockAdder.MSG_GROUP_CREATED) {
                        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
                        return;
                    }
                    presenter.loadSelfStocks(true, false, false);
                }
            });
            selfStockAdder.addStockToGroups(stockInfo.getStock(), stockInfo.getDisplayLastSale(), true, !AccountManager.isLogin(), true);
        } else if (source.equals("STOCK_LIST")) {  // 查看股票列表
            Tracking.trackEvent("");
            SelfStockHelper.openSelfStockManager(mActivity, 0);
        } else if (source.equals("MORE_STOCK_CHAT")) {
            Tracking.trackEvent("");
            // Collects stocks with a non-blank, non-OTC code from all rows and opens the chart
            // list focused on the chosen code.
            List<SelfStockInfo> list = selfStockAdapter.getItems(true);
            if (list == null) return;
            int size = list.size();
            if (size == 0) return;
            ArrayList<Stock> stocks = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                SelfStockInfo selfStockInfo = list.get(i);
                if (selfStockInfo == null) continue;
                String tid = selfStockInfo.getCodeWithMarket();
                if (StringUtil.isBlank(tid)) continue;
                if (StockMarketUtil.isOtcStock(tid)) continue;
                stocks.add(selfStockInfo.getStock());
            }
            SelfStockHelper.openSelfStockChart(mActivity, stocks, code);
        } else if (source.equals("BUY") || source.equals("SELL")) {                    // 买入、卖出
            Tracking.trackEvent(source.equals("SELL") ? "fx.popmenu.sell" : "fx.popmenu.buy");
            boolean isHkAndUsa = StockMarketUtil.isHkStock(code) || StockMarketUtil.isUsaStock(code);
            if (isHkAndUsa) {
                boolean xiaomi = SystemUtils.isXiaomi();
                boolean expired = ModuleRouter.getService(TradeConfig.class).isExpired();
                // HK or US trading uses the web trade URL, except when the device is not a Xiaomi
                // and the trade config is expired. Example: non-Xiaomi with expired config gives
                // false, so the native trade route is used.
                isHkAndUsa = (xiaomi == false && expired == true) ? false : true;
            }
            if (isHkAndUsa) {
                final String url = HkUsaGlobalConfigManager.hkUsaTradeUrl;
                Router.newBuilder("", "")
                            .with("url", url)
                            .with("trade_flag", "")
                            .with("trade_other", true)
                            .navigate(getActivity());

            } else {
                // A last price of zero or less is treated as suspended and gets a toast. Tab 0 is
                // buy and tab 1 is sell.
                if (stockInfo.getLastSale() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stock_code", StockMarketUtil.getTradeCode(code, stockInfo.getName()));
                    bundle.putString("stock_name", stockInfo.getName());
                    bundle.putString("stock_market", StockMarketUtil.getTradeMarket(code));
                    bundle.putInt("tab_position", source.equals("BUY") ? 0 : 1);
                    bundle.putString("islogin", "1");
                    if (StockMarketUtil.isHkStock(code)) {
                        ModuleRouter.dispatchRoute(mActivity, ModuleNames.TRADE, "", bundle);
                    } else if (StockMarketUtil.isUsaStock(code)) {
                        ModuleRouter.dispatchRoute(mActivity, ModuleNames.TRADE, "", bundle);
                    } else {
                        ModuleRouter.openRoute(mActivity, ModuleNames.TRADE, bundle);
                    }
                } else {
                    EMToast.show("停牌股票不能进行买卖操作");
                }
            }


        }
    }


    /**
     * Builds the views to draw for a screenshot: the header, up to preloadCount rows, each
     * followed by a 1dp divider, and then whichever prompt row is shown. Example: 20 items give 1
     * + 14 + 14 views.
     */
    public List<View> getShotViews() {
        List<View> shotViews = new ArrayList<>();
        if (tableTitleView != null) {
            shotViews.add(tableTitleView);
        }
        if (tableRecyclerView != null && tableRecyclerView.getAdapter() != null
                && tableRecyclerView.getAdapter().getItemCount() > 0) {
            int count = tableRecyclerView.getAdapter().getItemCount() <= preloadCount ?
                    tableRecyclerView.getAdapter().getItemCount() : preloadCount;
            for (int i = 0; i < count; i++) {
                // New holders are created and bound, rather than reusing on-screen children, so
                // rows outside the viewport can be drawn too.
                RecyclerView.ViewHolder holder = tableRecyclerView.getAdapter().createViewHolder(tableRecyclerView, tableRecyclerView.getAdapter().getItemViewType(i));
                tableRecyclerView.getAdapter().onBindViewHolder(holder, i);
                View view = holder.itemView;
                if (view != null) {
                    // Each row is measured at the list's exact width with free height and laid out
                    // off-screen.
                    view.measure(View.MeasureSpec.makeMeasureSpec(tableRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    if (view instanceof TableItemView) {
                        if (tableScrollHelper != null) {
                            // Table rows get the current horizontal offset so the image matches
                            // the header's scrolled columns.
                            view.scrollTo(tableScrollHelper.getScrollOffset(), 0);
                        }
                    }
                    shotViews.add(view);
                    View divide = new View(getActivity());
                    divide.measure(View.MeasureSpec.makeMeasureSpec(tableRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(1.0F), View.MeasureSpec.EXACTLY));
                    divide.layout(0, 0, holder.itemView.getMeasuredWidth(), ScreenUtils.dpToPx(1.0F));
                    divide.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6_4));
                    shotViews.add(divide);
                }
            }
        }
        if (actionRl != null && actionRl.isShown()) {
            shotViews.add(actionRl);
        }
        if (capitalLoginRl != null && capitalLoginRl.isShown()) {
            shotViews.add(capitalLoginRl);
        }
        return shotViews;
    }

}
