/*
 * Shows a paged DDE table over the Protocol5028 socket service, for the user's self-selected
 * stocks, a market (menuIndex 1 to 5), a board list (6 to 8) or the stocks of one board
 * (MENU_BK_DETAIL). onAttach reads the fragment arguments, and onActivityCreated builds the style,
 * the request parameters and the header sort listener before the views that use them.
 * prepareRequestParams fills requestParams, and requestData sends it, plus bkRequestParams for a
 * board's own row. showData wraps each response in a TableData and posts it to the current tab's
 * TableAdapter, whose createRowCell builds every row. Tab switches, header clicks and scrolling
 * all change the shared requestParams and then call requestData again.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.DDEListActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.NumberCell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import skin.lib.SkinTheme;

/**
 * DDE 决策列表
 */
public class DDEListFragment extends BaseStockTableFragment {

    /**
     * Rows held by one page window; onScrolled re-centres the window once the visible rows leave
     * it. The literal 30 sent as REQ_COUNT matches it.
     */
    private static final int PAGE_SIZE = 30;
    private static final int TAB_DDX_DAY = 0; // 当日 DDX 排序
    private static final int TAB_5_DAY = 1; // 5日 DDX 排序
    private static final int TAB_10_DAY = 2; // 10日 DDX 排序
    private static final int TAB_CONSECUTIVE = 3; // 连续型排序
    /**
     * menuIndex value for the list of stocks inside one board, opened from a board-list row; it is
     * kept apart from the 0 to 8 menu values.
     */
    private static final int MENU_BK_DETAIL = 100;
    public static final String TAG = "DDEListFragment";

    private TableView tableView;
    /**
     * Created in onAttach only when a board code is passed. showData keeps whichever of the board
     * row and the constituent list arrives first here, keyed by tab, board and sort field, until
     * the other arrives.
     */
    private Map<String, Object> cacheMap;
    /**
     * Current page wrapped for the table. It is set before initViews so that the first switchTab
     * can bind it.
     */
    private TableData dataAdapter;
    /**
     * Adapter of the visible tab, one of the four per-tab adapters below. showData posts new data
     * only to this one.
     */
    private TableAdapter tableAdapter;

    private StyleConfig colorScheme;
    private Cell.OnCellClickListener headerClickListener;
    private String bkCode; // 板块代码
    private int scrollStartRow; // 翻页的 startNo
    private int pageCount; // 列表总行数

    /**
     * One adapter per tab, each created on first use in switchTab and reused on later switches.
     */
    private TableAdapter ddxAdapter, fiveDayAdapter, tenDayAdapter, continuousAdapter;
    private ImageView noSelfStockHint;
    private ImageView hintClose;
    private TextView hintDetail;
    private RelativeLayout hintLayout;
    /**
     * Column layouts per tab, built lazily in getColumnSet. Their group order must match the cell
     * order in createRowCell and the header names.
     */
    private TableBuilder ddxColumns, fiveDayColumns, tenDayColumns, continuousColumns;
    /**
     * Request field arrays per tab, each the tab's column fields plus PRICE_CHANGE, built once by
     * buildFieldsWithCode.
     */
    private SocketField<?, ?>[] ddxFields, fiveDayFields, tenDayFields, continuousFields;
    /**
     * 0 is the self-stock list, 1 to 5 a market, 6 to 8 a board list and MENU_BK_DETAIL one
     * board's stocks.
     */
    private int menuIndex = 0;
    private HToolbarView toolbar;
    /**
     * Starts at -1, which every tab helper treats as tab 0. Because of this, a first selection of
     * position 0 still counts as a change in the toolbar delegate.
     */
    private int selectedTab = -1; // 选中表格类型
    private List<TypedDataMap> dataList = new LinkedList<>(); // 个股列表数据
    /**
     * getRequestFields overwrites this with the tab's default DDX column id. It is also part of
     * the cache keys in showData.
     */
    private int sortField = 0; // 排序域
    /**
     * True only after prepareSelfStockParams. Every row is then a self stock, so createRowCell
     * skips the self-stock name colour.
     */
    private boolean isSelfStockMode;
    private View synchronizeLoginLayout;
    /**
     * Shared by all request paths. An empty map makes requestData send nothing, for example when
     * there are no self stocks or no board code.
     */
    private DataMap requestParams = new DataMap(); // 请求的参数
    /**
     * Non-null only for MENU_BK_DETAIL. It asks for the board itself as a single row, so that the
     * row can sit above its constituents.
     */
    private DataMap bkRequestParams; // 板块本身行情的请求参数

    /**
     * Runs before onActivityCreated, so menuIndex, bkCode and the cache are ready when
     * prepareRequestParams reads them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            titleName = args.getString("titleName");
            menuIndex = args.getInt("menuIndex");
            bkCode = args.getString("bkCode");
            // cacheMap is created only for a board code. showData returns early in board-detail
            // mode when the cache is missing.
            if (StringUtil.isNotEmpty(bkCode)) {
                cacheMap = new HashMap<>(2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moneyflow_dde_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters here. initViews calls switchTab, which binds dataAdapter, and the header
        // built by the adapter reads colorScheme and headerClickListener.
        dataAdapter = new TableData(dataList);
        colorScheme = TableViewFactory.createStyleConfig();
        prepareRequestParams();
        initSortListener();
        initViews();
    }

    private void initViews() {
        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        // Back falls back to finish() if onBackPressed throws. The refresh button shows the
        // loading indicator and requests the current page again.
        setupTitleBar(titleBar, titleName);
        titleBar.setRightSecondaryDrawable(ColorUtils.getDrawable(R.drawable.shape_stock_refresh))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mActivity.onBackPressed();
                } catch (Exception e) {
                    try {
                        mActivity.finish();
                    } catch (Exception e1) {
                    }
                }
            }
        }).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRightCtvShow();
                requestData();
            }
        });

        // hintLayout is looked up only while this preference is true. updateHintVisibility needs
        // it, so its call in onResume runs only when hintLayout was found.
        if (PreferenceUtil.get("show_dde_hint", true)) {
            hintLayout = (RelativeLayout) getView().findViewById(R.id.hint_layout);
            hintDetail = (TextView) getView().findViewById(R.id.hint_detail);
            hintDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = new TextView(mActivity);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Adding 0.5 before the int cast rounds to the nearest pixel. For example,
                    // 10.6 becomes 11.1, which casts to 11.
                    int padding = (int) (getResources().getDimension(R.dimen.Dimen10dp) + 0.5f);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setText(getResources().getText(R.string.dde_hint_dialog_content));
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(R.color.equal_white_whitemode));
                    AlertDialog dialog = DialogUtil2.createDialog(mActivity, getResources().getString(R.string.dde_hint_dialog_title)
                            , null, "关闭", null);
                    dialog.setView(textView);
                    DialogUtils.showDialog(mActivity, dialog);
                }
            });
            hintClose = (ImageView) getView().findViewById(R.id.hint_close);
            hintClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the hint is stored, so updateHintVisibility keeps the hint hidden
                    // for the same login state on later resumes.
                    PreferenceUtil.put("show_dde_hint", false);
                    hintLayout.setVisibility(View.GONE);
                }
            });
        }

        toolbar = (HToolbarView) getView().findViewById(R.id.toolbar);
        // A long-click on a toolbar item acts as the tab selection. The tab is rebuilt only when
        // the position changes, and the rebuild happens only once tableView exists.
        toolbar.setDelegate(new ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (selectedTab != position) {
                    selectedTab = position;
                    if (tableView != null) {
                        // Params are rebuilt first so that the new tab's fields, default sort and
                        // start row 0 are in place before switchTab and the request.
                        prepareRequestParams();
                        switchTab(selectedTab);
                        requestData();
                    }
                }
                return true;
            }
        });
        String[] items = getResources().getStringArray(R.array.dde_toolbar_items);
        toolbar.changeItems(Arrays.asList(items));

        tableView = (TableView) getView().findViewById(R.id.tableView);
        // selectedTab is still -1 here, so the DDX day tab is bound first.
        switchTab(selectedTab);
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int first, int last) {
                // Refetch when the visible rows leave the window [scrollStartRow, scrollStartRow +
                // 30). With start 0, first 25, last 34 and 10 rows on screen, 34 >= 30 gives a new
                // start of max(25 - 5, 0) = 20.
                if (first < scrollStartRow || last >= (scrollStartRow + PAGE_SIZE)) {
                    scrollStartRow = Math.max(first - DDEListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(Protocol5028.REQ_START, (short) scrollStartRow);
                    requestData();
                }
            }
        });
        tableView.setOnTableItemClickListener(new TableView.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                onRowClick(position);
            }
        });

        // The self-stock views exist only for menuIndex 0. onResume and updateSelfStockVisibility
        // use them only under the same condition.
        if (menuIndex == 0) {
            noSelfStockHint = (ImageView) getView().findViewById(R.id.no_selfstock_hint);
            noSelfStockHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty self-stock image forwards its tap to the title bar's right button.
                    titleBar.getRightCtv().performClick();
                }
            });
            synchronizeLoginLayout = getView().findViewById(R.id.synchronize_login_rl);
            synchronizeLoginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomURL.handle("dfcft://login");
                }
            });

        }
    }

    /**
     * On every resume, menuIndex 0 re-reads the self-stock list and rebuilds its params, because
     * the list may have changed while away.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hintLayout != null) {
            updateHintVisibility();
        }

        if (menuIndex == 0) {
            updateSelfStockVisibility();
            prepareSelfStockParams();
        }

        if (isActive()) {
            requestData();
        }
    }

    /**
     * The hint stays hidden only when it was closed under the same login state: the same user ID,
     * or logged out both times. A change of user, or a logout, shows it again and resets the flag.
     * For example, if user A closes it, it stays hidden for A, but reappears when user B logs in.
     * The current user ID, or "" when logged out, is stored afterwards for the next comparison.
     */
    private void updateHintVisibility() {
        if (AccountManager.isLogin()) {
            if (PreferenceUtil.getString("login_user_id", "").equals(AccountManager.currentUser.getUID())
                    && !PreferenceUtil.get("show_dde_hint", true)) {

                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                PreferenceUtil.put("show_dde_hint", true);
            }

            PreferenceUtil.putString("login_user_id", AccountManager.currentUser.getUID());
        } else {
            if (PreferenceUtil.getString("login_user_id", "").equals("") && !PreferenceUtil.get("show_dde_hint", true)) {
                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                PreferenceUtil.put("show_dde_hint", true);
            }

            PreferenceUtil.putString("login_user_id", "");
        }

        // With an empty self-stock list the table is hidden, so the hint is hidden too.
        if (menuIndex == 0 && SelfStockManager.getInstance().isEmpty(true)) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The login banner shows only when logged out. The table and the empty-list image swap
     * according to whether the self-stock list is empty.
     */
    private void updateSelfStockVisibility() {
        if(AccountManager.isLogin()){
            synchronizeLoginLayout.setVisibility(View.GONE);
        } else {
            synchronizeLoginLayout.setVisibility(View.VISIBLE);
        }
        if (SelfStockManager.getInstance().isEmpty(true)) {
            tableView.setVisibility(View.GONE);
            noSelfStockHint.setVisibility(View.VISIBLE);
        } else {
            tableView.setVisibility(View.VISIBLE);
            noSelfStockHint.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking a header sorts by the first field of that column's group. A new column always
     * starts descending, and the same column toggles. For example, DDX DESC becomes DDX ASC, then
     * DDX DESC again, while a click on the rise column gives rise DESC. The window returns to row
     * 0 before the request.
     */
    private void initSortListener() {
        headerClickListener = new Cell.OnCellClickListener() {
            @Override
            public void onClick(Cell cell, int position, int columnIndex) {
                short oldField = requestParams.get(Protocol5028.REQ_SORT_FIELD);
                SortType oldSortType = requestParams.get(Protocol5028.REQ_SORT_TYPE);
                SocketField<?, ?>[] sortFields = getSortFields(selectedTab, columnIndex);
                short newField = Protocol5028.FIELD_IDS.get(sortFields[0]);
                requestParams.put(Protocol5028.REQ_SORT_FIELD, newField);

                // When the column is unchanged and no sort type is stored, neither branch runs and
                // the sort type is left as it is.
                if (newField != oldField || oldSortType == SortType.ASC) {
                    requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
                } else if (oldSortType == SortType.DESC) {
                    requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.ASC);
                }
                scrollStartRow = 0;
                requestParams.put(Protocol5028.REQ_START, (short) scrollStartRow);
                requestData();
            }
        };
    }

    /**
     * Sends the board-row request (board detail only) and the list request as separate jobs. Each
     * success goes through showData, which for a board merges the two in either arrival order.
     */
    private void requestData() {
        // Empty params mean there is nothing valid to ask for, so no job is started and the table
        // keeps its data.
        if (requestParams.size() == 0) {
            return;
        }

        // Clearing the cache before each round keeps a board row or list from an earlier round
        // from pairing with a new response.
        if (cacheMap != null) {
            cacheMap.clear();
        }

        requestRightCtvShow();
        if (bkRequestParams != null) {
            SocketRequestBuilder.create(new Protocol5028(), "DDEListFragment-P5028-BK")
                    .setRequest(bkRequestParams)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            // The board request asks for one row (REQ_COUNT 1), so only element 0
                            // is used. An empty response leaves any cached list waiting.
                            List<TypedDataMap> tempResultList = job.getResponse().get(Protocol5028.RESP_STOCK_LIST);
                            if (tempResultList == null || tempResultList.size() == 0) {
                                return;
                            }
                            showData(null, tempResultList.get(0));
                        }
                    })
                    .onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            Log.d(TAG, "访问网络失败!!!");
                        }
                    }).buildJob()
                    .bindTo(this)
                    .build()
                    .start();
        }

        SocketRequestBuilder.create(new Protocol5028(), "DDEListFragment-P5028")
                .setRequest(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap resultMap = job.getResponse();
                        // The total row count goes into pageCount for TableData.setFirstColumn in
                        // showData.
                        pageCount = resultMap.get(Protocol5028.RESP_TOTAL_COUNT).shortValue();
                        dataList = resultMap.get(Protocol5028.RESP_STOCK_LIST);
                        showData(dataList, null);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Log.d(TAG, "访问网络失败!!!");
                    }
                }).buildJob()
                .bindTo(this)
                .build()
                .start();
    }

    /**
     * Exactly one argument is non-null per call: the list from the main request, or the board row
     * from the board request.
     */
    private void showData(List<TypedDataMap> tempResultList, TypedDataMap bkData) {
        // In board-detail mode the table is drawn only when both halves are present. Whichever
        // arrives first is cached, and the second call picks it up.
        if (menuIndex == MENU_BK_DETAIL) {
            if (cacheMap == null) {
                return;
            }

            // The int tab and sortField join bkCode by string concatenation. For example, tab 0,
            // code "XX12" and sort field 5 give "0XX125bk" and "0XX125sub".
            String bkKey = selectedTab + bkCode + sortField + "bk";
            String subKey = selectedTab + bkCode + sortField + "sub";

            // The list arrived. The board row is taken from the cache if present; otherwise the
            // list is stored for the board response.
            if (tempResultList != null && bkData == null) {
                TypedDataMap temp = (TypedDataMap) cacheMap.get(bkKey);
                if (temp == null) {
                    cacheMap.put(subKey, tempResultList);
                }
                bkData = temp;
            }

            // The board row arrived. This mirrors the case above: the cached list is taken, or the
            // row is stored.
            if (bkData != null && tempResultList == null) {
                List<TypedDataMap> temp = (List<TypedDataMap>) cacheMap.get(subKey);
                if (temp == null) {
                    cacheMap.put(bkKey, bkData);
                }
                tempResultList = temp;
            }

            // The board row goes at index 0, above its constituents. setFirstRowPositionFixed in
            // switchTab pins it, and pageCount grows by one to count it.
            if (tempResultList != null && bkData != null) {
                List<TypedDataMap> tempDataList = new ArrayList<>();
                tempDataList.add(0, bkData);
                tempDataList.addAll(tempResultList);
                requestRightCtvHide();
                dataAdapter = new TableData(tempDataList);
                pageCount++;
            } else {
                return;
            }
        } else {
            requestRightCtvHide();
            // Other modes show the list directly. A null list from a failed lookup is passed
            // through as is.
            dataAdapter = new TableData(tempResultList);
        }

        // The page's absolute starting row, so the table places these 30 rows at scrollStartRow.
        dataAdapter.setFirstRow(scrollStartRow);
        dataAdapter.setFirstColumn(pageCount);
        dataAdapter.setSortKey(Protocol5028.CODE);
        // The adapter swap is posted to the main thread. Only the tab adapter current at run time
        // receives the data.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (tableAdapter != null) {
                    tableAdapter.setData(dataAdapter);
                    tableAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * A fresh StyleConfig picks up the new theme's colours; notifying rebuilds headers and rows
     * with it.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        colorScheme = TableViewFactory.createStyleConfig();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
    }

    /**
     * Returns null for a null vector. Otherwise it returns the codes minus those StockCodeUtil
     * marks unsupported, in order. For example, three codes with one unsupported give an array of
     * two.
     */
    private String[] filterValidCodes(Vector<String> codes) {
        String[] allCodes = null;
        if (codes != null) {
            int count = codes.size();
            List<String> codeList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String code = codes.get(i);
                if (StockCodeUtil.isUnsupportedCode(code)) {
                    continue;
                }
                codeList.add(code);
            }
            // An empty result is an empty array, not null. prepareSelfStockParams treats both as
            // "nothing to request".
            allCodes = codeList.toArray(new String[0]);
        }
        return allCodes;
    }

    /**
     * Fills requestParams for the current menu and tab, always starting at row 0 with the tab's
     * default descending DDX sort. Keys that are not overwritten keep their earlier values.
     */
    private void prepareRequestParams() {
        isSelfStockMode = false;
        if (menuIndex == 0) { // 自选
            prepareSelfStockParams();
        } else {
            // Markets (1 to 5) set only a stock type. Board lists (6 to 8) request board tracking
            // of the chosen board kind.
            if (menuIndex > 0 && menuIndex <= 5) { // 沪深A、沪A、深A、中小板、创业板
                requestParams.put(Protocol5028.REQ_STOCK_TYPE, getStockType(menuIndex));
            } else if (menuIndex > 5 && menuIndex <= 8) { // 行业 概念 地域
                requestParams.put(Protocol5028.REQ_STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
                requestParams.put(Protocol5028.REQ_BAN_KUAI_TYPE, getBanKuaiType(menuIndex));
            } else if (menuIndex == MENU_BK_DETAIL) { // 板块内个股
                // Without a board code there is nothing to request. Clearing the params makes
                // requestData a no-op.
                if (StringUtil.isEmpty(bkCode)) {
                    requestParams.clear();
                    return;
                }
                // The board row is requested as a single-code list with the same fields as the
                // constituent table, so it fits the same columns.
                bkRequestParams = new DataMap();
                bkRequestParams.put(Protocol5028.REQ_STOCK_TYPE, StockType.T0_ZI_XUAN);
                bkRequestParams.put(Protocol5028.REQ_SORT_FIELD, (short) sortField);
                bkRequestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
                bkRequestParams.put(Protocol5028.REQ_START, (short) 0);
                bkRequestParams.put(Protocol5028.REQ_COUNT, (short) 1);

                SocketField<?, ?>[] temp = getRequestFields(selectedTab);

                bkRequestParams.put(Protocol5028.REQ_FIELDS, temp);

                bkRequestParams.put(Protocol5028.REQ_CODES, new String[]{bkCode});

                requestParams.put(Protocol5028.REQ_STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
                // The characters after the first two are parsed as the board number. For example,
                // a code whose tail is "0475" gives 475. A non-numeric tail makes parseShort
                // throw.
                short sortStatus = Short.parseShort(bkCode.substring(2));
                requestParams.put(Protocol5028.REQ_BAN_KUAI_CODE, sortStatus);
            }

            // Start row 0 and a 30-row window, which is PAGE_SIZE.
            requestParams.put(Protocol5028.REQ_START, (short) 0);
            requestParams.put(Protocol5028.REQ_COUNT, (short) 30);

            SocketField<?, ?>[] t = getRequestFields(selectedTab);

            requestParams.put(Protocol5028.REQ_FIELDS, t);

            // sortField was just set by getRequestFields above, so this sends the tab's default
            // DDX column.
            requestParams.put(Protocol5028.REQ_SORT_FIELD, (short) sortField);
            requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
        }
    }

    /**
     * Used for menuIndex 0. An empty list, or one with only unsupported codes, clears the params
     * so that nothing is requested.
     */
    private void prepareSelfStockParams() {
        isSelfStockMode = true;
        if (SelfStockManager.getInstance().isEmpty(true)) {
            requestParams.clear();
        } else {
            String[] codes = filterValidCodes(SelfStockManager.getInstance().getStockCodes(true));
            // Self stocks are sent as an explicit code list and paged like the other menus.
            if (codes != null && codes.length > 0) {
                requestParams.put(Protocol5028.REQ_STOCK_TYPE, StockType.T0_ZI_XUAN);
                requestParams.put(Protocol5028.REQ_CODES, codes);
                requestParams.put(Protocol5028.REQ_START, (short) 0);
                requestParams.put(Protocol5028.REQ_COUNT, (short) 30);

                SocketField<?, ?>[] t = getRequestFields(selectedTab);
                requestParams.put(Protocol5028.REQ_FIELDS, t);

                requestParams.put(Protocol5028.REQ_SORT_FIELD, (short) sortField);
                requestParams.put(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
            } else {
                requestParams.clear();
            }
        }
    }

    /**
     * Maps menu 1 to 5 to a market type. Any other index falls back to T1_HU_SHEN_A.
     */
    private StockType getStockType(int index) {
        StockType t = StockType.T1_HU_SHEN_A;
        if (index == 1) {
            t = StockType.T1_HU_SHEN_A;
        } else if (index == 2) {
            t = StockType.T2_HU_A;
        } else if (index == 3) {
            t = StockType.T3_SHEN_A;
        } else if (index == 4) {
            t = StockType.T4_ZHONG_XIAO_BAN;
        } else if (index == 5) {
            t = StockType.T5_CHUANG_YE_BAN;
        }
        return t;
    }

    /**
     * Maps menu 6, 7 and 8 to board kinds. Any other index falls back to TRADE.
     */
    private BanKuaiType getBanKuaiType(int index) {
        BanKuaiType bankuaiType = BanKuaiType.TRADE;
        if (index == 6) {
            bankuaiType = BanKuaiType.TRADE;
        } else if (index == 7) {
            bankuaiType = BanKuaiType.CONCEPT;
        } else if (index == 8) {
            bankuaiType = BanKuaiType.REGION;
        }
        return bankuaiType;
    }

    /**
     * All four tabs read the clicked column's field group from their own column set. A tab outside
     * 0 to 3 is treated as tab 0.
     */
    private SocketField<?, ?>[] getSortFields(int selectedTab, int column) {
        if (selectedTab < 0 || selectedTab > 3) {
            selectedTab = 0;
        }
        SocketField<?, ?>[] fields = null;
        switch (selectedTab) {
            case TAB_DDX_DAY:
                fields = getColumnSet(selectedTab).getGroupRequests(column);
                break;
            case TAB_5_DAY:
                fields = getColumnSet(selectedTab).getGroupRequests(column);
                break;
            case TAB_10_DAY:
                fields = getColumnSet(selectedTab).getGroupRequests(column);
                break;
            case TAB_CONSECUTIVE:
                fields = getColumnSet(selectedTab).getGroupRequests(column);
                break;
            default:
                break;
        }
        return fields;
    }

    /**
     * Builds each tab's column groups once and caches them. Column 0 groups NAME with CODE, and
     * the last two groups are always latest price and rise rate.
     */
    private TableBuilder getColumnSet(int tab) {
        TableBuilder set = null;
        if (tab < 0 || tab > 3) {
            tab = 0;
        }
        switch (tab) {
            case TAB_DDX_DAY:
                if (ddxColumns == null) {
                    ddxColumns = TableBuilder.create().addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
                            .addGroup("DDX", Protocol5028.DDX)
                            .addGroup("DDY", Protocol5028.DDY)
                            .addGroup("DDZ", Protocol5028.DDZ)
                            .addGroup("最新", Protocol5028.LATEST_PRICE)
                            .addGroup("涨幅", Protocol5028.RISE_RATE);
                }
                set = ddxColumns;
                break;
            case TAB_5_DAY:
                if (fiveDayColumns == null) {
                    fiveDayColumns = TableBuilder.create()
                            .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
                            .addGroup("5日DDX", Protocol5028.DDX_5_DAY)
                            .addGroup("5日DDY", Protocol5028.DDY_5_DAY)
                            .addGroup("最新", Protocol5028.LATEST_PRICE)
                            .addGroup("涨幅", Protocol5028.RISE_RATE);
                }
                set = fiveDayColumns;
                break;
            case TAB_10_DAY:
                if (tenDayColumns == null) {
                    tenDayColumns = TableBuilder.create()
                            .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
                            .addGroup("10日DDX", Protocol5028.DDX_10_DAY)
                            .addGroup("10日DDY", Protocol5028.DDY_10_DAY)
                            .addGroup("最新", Protocol5028.LATEST_PRICE)
                            .addGroup("涨幅", Protocol5028.RISE_RATE);
                }
                set = tenDayColumns;
                break;
            case TAB_CONSECUTIVE:
                if (continuousColumns == null) {
                    continuousColumns = TableBuilder.create()
                            .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
                            .addGroup("连续", Protocol5028.DDX_CONTINUOUS_DAYS)
                            .addGroup("5日内", Protocol5028.DDX_DAYS_IN_5)
                            .addGroup("10日内", Protocol5028.DDX_DAYS_IN_10)
                            .addGroup("最新", Protocol5028.LATEST_PRICE)
                            .addGroup("涨幅", Protocol5028.RISE_RATE);
                }
                set = continuousColumns;
                break;
            default:
                break;
        }
        return set;
    }

    /**
     * Besides returning the cached field array, this sets sortField to the tab's default sort
     * column id, which callers read right after.
     */
    private SocketField<?, ?>[] getRequestFields(int selectedTab) {
        if (selectedTab < 0 || selectedTab > 3) {
            selectedTab = 0;
        }
        SocketField<?, ?>[] fields = null;
        switch (selectedTab) {
            case TAB_DDX_DAY:
                if (ddxFields == null) {
                    ddxFields = buildFieldsWithCode(selectedTab);
                }
                fields = ddxFields;
                sortField = Protocol5028.FIELD_IDS.get(Protocol5028.DDX);
                break;
            case TAB_5_DAY:
                if (fiveDayFields == null) {
                    fiveDayFields = buildFieldsWithCode(selectedTab);
                }
                fields = fiveDayFields;
                sortField = Protocol5028.FIELD_IDS.get(Protocol5028.DDX_5_DAY);
                break;
            case TAB_10_DAY:
                if (tenDayFields == null) {
                    tenDayFields = buildFieldsWithCode(selectedTab);
                }
                fields = tenDayFields;
                sortField = Protocol5028.FIELD_IDS.get(Protocol5028.DDX_10_DAY);
                break;
            case TAB_CONSECUTIVE:
                if (continuousFields == null) {
                    continuousFields = buildFieldsWithCode(selectedTab);
                }
                fields = continuousFields;
                sortField = Protocol5028.FIELD_IDS.get(Protocol5028.DDX_CONTINUOUS_DAYS);
                break;
            default:
                break;
        }
        return fields;
    }

    /**
     * Copies the tab's column request fields and appends PRICE_CHANGE, which colours the price and
     * rise cells. If getRequests returns n fields, the result has n + 1, with PRICE_CHANGE last.
     */
    private SocketField<?, ?>[] buildFieldsWithCode(int tab) {
        TableBuilder headerBuilder = getColumnSet(tab);
        SocketField<?, ?>[] base = headerBuilder.getRequests();
        SocketField<?, ?>[] fields = new SocketField[base.length + 1];
        System.arraycopy(base, 0, fields, 0, base.length);
        fields[base.length] = Protocol5028.PRICE_CHANGE;
        return fields;
    }

    /**
     * Binds the tab's cached adapter and rewinds to row 0. Board detail also pins the first row,
     * where showData places the board itself.
     */
    private void switchTab(int selectedTab) {
        if (selectedTab < 0 || selectedTab > 3) {
            selectedTab = 0;
        }
        switch (selectedTab) {
            case TAB_DDX_DAY:
                if (ddxAdapter == null) {
                    ddxAdapter = createAdapter(selectedTab);
                }
                tableAdapter = ddxAdapter;
                break;
            case TAB_5_DAY:
                if (fiveDayAdapter == null) {
                    fiveDayAdapter = createAdapter(selectedTab);
                }
                tableAdapter = fiveDayAdapter;
                break;
            case TAB_10_DAY:
                if (tenDayAdapter == null) {
                    tenDayAdapter = createAdapter(selectedTab);
                }
                tableAdapter = tenDayAdapter;
                break;
            case TAB_CONSECUTIVE:
                if (continuousAdapter == null) {
                    continuousAdapter = createAdapter(selectedTab);
                }
                tableAdapter = continuousAdapter;
                break;
            default:
                break;
        }

        // The current data is handed to the new adapter, so the table is not empty while the new
        // request is pending.
        if (dataAdapter != null) {
            scrollStartRow = 0;
            dataAdapter.setFirstRow(scrollStartRow);
            tableAdapter.setData(dataAdapter);
        }
        tableView.setTableAdapter(tableAdapter);
        tableView.setFirstColumnPositionFixed();
        if (menuIndex == MENU_BK_DETAIL) {
            tableView.setFirstRowPositionFixed();
        }
    }

    /**
     * Each adapter keeps its tab, so headers and rows are built for that tab's columns.
     */
    private TableAdapter createAdapter(final int tab) {
        return new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTabHeader(tab);
            }

            @Override
            public CellRow buildRow(int row, CellRow cell) {
                return createRowCell(tab, row, cell);
            }
        };
    }

    /**
     * The header arrow starts on each tab's default sort column, the same field getRequestFields
     * puts in sortField.
     */
    private CellRow createTabHeader(int tab) {
        if (tab < 0 || tab > 3) {
            tab = 0;
        }
        CellRow header = null;
        switch (tab) {
            case TAB_DDX_DAY:
                header = createHeaderCell(tab, Protocol5028.DDX);
                break;
            case TAB_5_DAY:
                header = createHeaderCell(tab, Protocol5028.DDX_5_DAY);
                break;
            case TAB_10_DAY:
                header = createHeaderCell(tab, Protocol5028.DDX_10_DAY);
                break;
            case TAB_CONSECUTIVE:
                header = createHeaderCell(tab, Protocol5028.DDX_CONTINUOUS_DAYS);
                break;
            default:
                break;
        }
        return header;
    }

    /**
     * The name column is left-aligned, 80 wide and not sortable. Header clicks go to
     * headerClickListener, so initSortListener must run before the first header is built.
     */
    private CellRow createHeaderCell(int tab, SocketField<?, ?> v) {
        return HeaderBuilder.create(getColumnSet(tab).getGroupNames())
                .setSort(getColumnSet(tab).indexOfRequest(v), HeaderCell.SortType.DESC)
                .setHeaderStyle(colorScheme.getHeaderStyle())
                .setSortable(0, false)
                .setColumnWidth(0, 80)
                .setGravity(0, Cell.Gravity.LEFT)
                .setOnCellClickListener(headerClickListener)
                .build();
    }

    /**
     * Builds one row from the data at that position. Missing values become "-" or 0, and values
     * are coloured by sign: DDX values by their own value, and price and rise by PRICE_CHANGE.
     */
    private CellRow createRowCell(int tab, int row, CellRow cell) {
        if (tab < 0 || tab > 3) {
            tab = 0;
        }
        DataMap rowData = getRowData(row);
        Short status = getFieldValue(rowData, Protocol5028.DECIMALS);
        // DECIMALS gives the price's decimal places. A missing value falls back to 0.
        short statusValue = status == null ? (short) 0 : status;
        // 涨跌值
        Integer delta = getFieldValue(rowData, Protocol5028.PRICE_CHANGE);
        int deltaValue = delta == null ? 0 : delta;
        // 代码
        String code = getFieldValue(rowData, Protocol5028.CODE);

        CellRow rowCell = null;

        // 最新价
        Integer endPrice = getFieldValue(rowData, Protocol5028.LATEST_PRICE);
        int endPriceValue = endPrice == null ? 0 : endPrice;
        // 涨幅
        Integer rise = getFieldValue(rowData, Protocol5028.RISE_RATE);
        int riseValue = rise == null ? 0 : rise;

        // Stocks in the self-stock list get a separate name colour, except in self-stock mode,
        // where every row would match.
        boolean isSelf;
        if(isSelfStockMode) {
            isSelf = false;
        } else {
            isSelf = SelfStockManager.getInstance().contains(code, true);
        }
        switch (tab) {
            case TAB_DDX_DAY:
                Integer ddx = getFieldValue(rowData, Protocol5028.DDX);
                String ddxValue = ddx == null ? "-" : TimeFormatUtil.formatDecimal((long) ddx.intValue(), 3);
                Integer ddy = getFieldValue(rowData, Protocol5028.DDY);
                String ddyValue = ddy == null ? "-" : TimeFormatUtil.formatDecimal((long) ddy.intValue(), 3);
                Integer ddz = getFieldValue(rowData, Protocol5028.DDZ);
                String ddzValue = ddz == null ? "-" : TimeFormatUtil.formatDecimal((long) ddz.intValue(), 3);
                // Cells follow the column groups of getColumnSet. The setSpan argument equals the
                // index of the price cell just added: 4 here, and 3 on the five-column tabs.
                rowCell = CellRowBuilder.from(cell)
                        .addCell(new NumberCell(getFieldValue(rowData, Protocol5028.NAME),
                                StockCodeUtil.getDisplayCode(code),
                                isSelf ? colorScheme.getSelfStockNameColor() : colorScheme.getNameColor(),
                                colorScheme.getCodeColor(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(ddxValue, colorScheme.getRiseFallColor(ddx == null ? 0 : ddx)))
                        .addCell(new TextCell(ddyValue, colorScheme.getRiseFallColor(ddy == null ? 0 : ddy)))
                        .addCell(new TextCell(ddzValue, colorScheme.getRiseFallColor(ddz == null ? 0 : ddz)))
                        .addCell(new TextCell(TimeFormatUtil.formatPrice(endPriceValue, statusValue),
                                colorScheme.getRiseFallColor(deltaValue)))
                        .setSpan(4)
                        .addCell(new TextCell(TimeFormatUtil.formatDecimal((long) riseValue, getTabForCode(statusValue, code)) + "%",
                                colorScheme.getRiseFallColor(deltaValue)))
                        .build();
                // The rise is formatted with the row's decimals, or 2 for codes starting with
                // "SF", and a "%" is appended.
                break;
            case TAB_5_DAY:
                Integer ddx5 = getFieldValue(rowData, Protocol5028.DDX_5_DAY);
                String ddx5Value = ddx5 == null ? "-" : TimeFormatUtil.formatDecimal((long) ddx5.intValue(), 3);
                Integer ddy5 = getFieldValue(rowData, Protocol5028.DDY_5_DAY);
                String ddy5Value = ddy5 == null ? "-" : TimeFormatUtil.formatDecimal((long) ddy5.intValue(), 3);
                rowCell = CellRowBuilder.from(cell)
                        .addCell(new NumberCell(getFieldValue(rowData, Protocol5028.NAME),
                                StockCodeUtil.getDisplayCode(code),
                                isSelf ? colorScheme.getSelfStockNameColor() : colorScheme.getNameColor(),
                                colorScheme.getCodeColor(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(ddx5Value, colorScheme.getRiseFallColor(ddx5 == null ? 0 : ddx5)))
                        .addCell(new TextCell(ddy5Value, colorScheme.getRiseFallColor(ddy5 == null ? 0 : ddy5)))
                        .addCell(new TextCell(TimeFormatUtil.formatPrice(endPriceValue, statusValue),
                                colorScheme.getRiseFallColor(deltaValue)))
                        .setSpan(3)
                        .addCell(new TextCell(TimeFormatUtil.formatDecimal((long) riseValue, getTabForCode(statusValue, code)) + "%",
                                colorScheme.getRiseFallColor(deltaValue)))
                        .build();
                break;
            case TAB_10_DAY:
                Integer ddx10 = getFieldValue(rowData, Protocol5028.DDX_10_DAY);
                String ddx10Value = ddx10 == null ? "-" : TimeFormatUtil.formatDecimal((long) ddx10.intValue(), 3);
                Integer ddy10 = getFieldValue(rowData, Protocol5028.DDY_10_DAY);
                String ddy10Value = ddy10 == null ? "-" : TimeFormatUtil.formatDecimal((long) ddy10.intValue(), 3);
                rowCell = CellRowBuilder.from(cell)
                        .addCell(new NumberCell(getFieldValue(rowData, Protocol5028.NAME),
                                StockCodeUtil.getDisplayCode(code),
                                isSelf ? colorScheme.getSelfStockNameColor() : colorScheme.getNameColor(),
                                colorScheme.getCodeColor(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(ddx10Value, colorScheme.getRiseFallColor(ddx10 == null ? 0 : ddx10)))
                        .addCell(new TextCell(ddy10Value, colorScheme.getRiseFallColor(ddy10 == null ? 0 : ddy10)))
                        .addCell(new TextCell(TimeFormatUtil.formatPrice(endPriceValue, statusValue),
                                colorScheme.getRiseFallColor(deltaValue)))
                        .setSpan(3)
                        .addCell(new TextCell(TimeFormatUtil.formatDecimal((long) riseValue, getTabForCode(statusValue, code)) + "%",
                                colorScheme.getRiseFallColor(deltaValue)))
                        .build();
                break;
            case TAB_CONSECUTIVE:
                // The consecutive tab shows day counts as plain integers rather than scaled
                // decimals.
                Short continuousDays = getFieldValue(rowData, Protocol5028.DDX_CONTINUOUS_DAYS);
                String continuousValue = continuousDays == null ? "-" : String.valueOf(continuousDays);
                Short daysIn5 = getFieldValue(rowData, Protocol5028.DDX_DAYS_IN_5);
                String daysIn5Value = daysIn5 == null ? "-" : String.valueOf(daysIn5);
                Short daysIn10 = getFieldValue(rowData, Protocol5028.DDX_DAYS_IN_10);
                String daysIn10Value = daysIn10 == null ? "-" : String.valueOf(daysIn10);
                rowCell = CellRowBuilder.from(cell)
                        .addCell(new NumberCell(getFieldValue(rowData, Protocol5028.NAME),
                                StockCodeUtil.getDisplayCode(code),
                                isSelf ? colorScheme.getSelfStockNameColor() : colorScheme.getNameColor(),
                                colorScheme.getCodeColor(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(continuousValue, colorScheme.getRiseFallColor(continuousDays == null ? 0 : continuousDays)))
                        .addCell(new TextCell(daysIn5Value, colorScheme.getRiseFallColor(daysIn5 == null ? 0 : daysIn5)))
                        .addCell(new TextCell(daysIn10Value, colorScheme.getRiseFallColor(daysIn10 == null ? 0 : daysIn10)))
                        .addCell(new TextCell(TimeFormatUtil.formatPrice(endPriceValue, statusValue),
                                colorScheme.getRiseFallColor(deltaValue)))
                        .setSpan(4)
                        .addCell(new TextCell(TimeFormatUtil.formatDecimal((long) riseValue, getTabForCode(statusValue, code)) + "%",
                                colorScheme.getRiseFallColor(deltaValue)))
                        .build();
                break;
            default:
                break;
        }
        return rowCell;
    }

    /**
     * Any error reading the row, such as a position past the data, is logged and gives null.
     * getFieldValue then yields null for every field.
     */
    private DataMap getRowData(int position) {
        DataMap map = null;
        if (tableAdapter != null) {
            try {
                map = tableAdapter.getData().get(position);
            } catch (Exception e) {
                LogUtil.e(TAG, " getMapData position:" + position + " e:" + e);
            }
        }
        return map;
    }

    /**
     * Returns null when the map is null or the lookup throws. A null map throws a
     * NullPointerException, which is caught here, so empty rows render as "-".
     */
    private <V> V getFieldValue(DataMap dataMap, DataKey<V> key) {
        V value = null;
        try {
            value = dataMap.get(key);
        } catch (Exception e) {
            LogUtil.e(TAG, " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

    // 代码以 SF 开头时固定保留 2 位小数
    private int getTabForCode(int statusValue, String code) {
        // For example, code "SF01" with 3 decimals gives 2, while any other code returns its own
        // decimals, here 3.
        if (code != null && code.startsWith("SF")) {
            return 2;
        }
        return statusValue;
    }

    /**
     * Rows past the data count are ignored. Board-list rows open the board's stock list; stock
     * rows open the stock page with all listed stocks as neighbours.
     */
    private void onRowClick(int position) {
        TableData adapter = tableAdapter.getData();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count <= position) {
            return;
        }
        // A board row opens another DDEListActivity in MENU_BK_DETAIL mode. The board's code
        // becomes bkCode and its name goes into the title.
        if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8) { // 板块列表点击跳转板块内个股列表
            DataMap rowData = adapter.get(position);
            String code = getFieldValue(rowData, Protocol5028.CODE);
            String bkName = getFieldValue(rowData, Protocol5028.NAME);
            if (StringUtil.isEmpty(code) || StringUtil.isEmpty(bkName)) {
                return;
            }
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            intent.setClass(mActivity, DDEListActivity.class);
            extras.putInt("menuIndex", MENU_BK_DETAIL);
            extras.putString("titleName", "DDE决策-" + bkName);
            extras.putString("bkCode", code);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            // Every row with both a code and a name goes into the neighbour list, in table order,
            // so the stock page can step between them.
            NearStockManager nearStockManager = NearStockManager.newInstance();
            for (int i = 0; i < count; i++) {
                DataMap map = adapter.get(i);
                String code = getFieldValue(map, Protocol5028.CODE);
                String name = getFieldValue(map, Protocol5028.NAME);
                if (StringUtil.isEmpty(code) || StringUtil.isEmpty(name)) {
                    continue;
                } else {
                    // The neighbour list holds code and name only (Stock carries no quote values).
                    nearStockManager.add(code, name);
                }
            }
            // The clicked position selects the current stock. Nothing opens when getStockAt finds
            // no stock there.
            nearStockManager.setCurrentPosition(position);
            Stock stock = nearStockManager.getStockAt(position);
            if (stock != null) {
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                extras.putBoolean("FromDDEList", true);
                extras.putSerializable("stock", stock);
                extras.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }
}
