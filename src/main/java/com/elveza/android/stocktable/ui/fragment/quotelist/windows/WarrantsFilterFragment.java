/*
 * Lists warrants and bull/bear contracts from a paged socket request. The list can be narrowed to
 * one underlying stock and to filter criteria picked in drop-down popups. Tab clicks, popup
 * options, the "more" form, header sort clicks and scrolling each update shared state (stock,
 * filterConditions, sortField, sortType, scrollPosition). They then call requestFilterList, which
 * snapshots that state through buildQuery and hands the response to updateTable on the UI thread.
 * When a stock is chosen, requestStockQuote fetches its quote separately and updateHandler paints
 * the header card. Setup order matters: popup builders must exist before the filter tabs that look
 * them up, and tabs before their click listeners are bound.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.WarrantsProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCriteria;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.WarrantsType;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;
import com.elveza.android.stocktable.category.HkDelayTip;
import com.elveza.android.stocktable.category.WarrantWarningPrefs;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.WarrantIssuerManager;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 牛熊证条件筛选
 */
public class WarrantsFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header-card views for the chosen underlying stock; their text and colours are written by
     * updateHandler.
     */
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView priceView;
    private TextView rateView;
    private TableView tableView;
    private TableAdapter tableAdapter;
    private LayoutInflater layoutInflater;

    /**
     * Header quote state, filled by requestStockQuote and read by updateHandler. changeDecimals
     * receives the response's priceScale and volumeDecimals its displayDecimal, and updateHandler
     * passes them in that order to the header price formatter.
     */
    private int changeDecimals = 0;
    private int volumeDecimals = 0;
    private long latestPrice = 0;
    private long changeRate = 0;
    /**
     * Digit settings for the table's price columns, copied from each list response; a response
     * that omits them leaves the previous values in place.
     */
    private int priceDigits = 0;
    private int ratioDigits = 0;

    /** 排序字段  */
    private SocketField sortField = WarrantsProtocol.changeRateField;
    /** 每页数据 */
    private int pageSize = 30;
    /** 列表样式 */
    private StyleConfig tableStyle = TableViewFactory.createStyleConfig();
    /**  排序方式*/
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /** 列表位置 */
    private int scrollPosition = 0;
    /**
     * Column groups of the table: one header label each, with the socket fields that column needs.
     * The first group carries extra fields (code, decimals, type) used only to render the name
     * cell. The order here must match the cell order in buildRow. getRequests supplies the column
     * ids sent with each query, and the first field of a group is the one used as its sort key.
     */
    private TableBuilder columnBuilder = TableBuilder.create() //
            .addGroup("名称", WarrantsProtocol.stockNameField, WarrantsProtocol.stockCodeField, WarrantsProtocol.priceDecimalsField, WarrantsProtocol.volumeDecimalsField, WarrantsProtocol.warrantsTypeField)/* 名称（代码） */
            .addGroup("最新", WarrantsProtocol.latestPriceField)/* 最新价 */
            .addGroup("涨幅", WarrantsProtocol.changeRateField)
            .addGroup("涨跌", WarrantsProtocol.changeValueField)
            .addGroup("总手", WarrantsProtocol.volumeField)
            .addGroup("金额", WarrantsProtocol.amountField)
            .addGroup("最高", WarrantsProtocol.highPriceField)
            .addGroup("最低", WarrantsProtocol.lowPriceField)
            .addGroup("到期日", WarrantsProtocol.expireDateField)
            .addGroup("行使价", WarrantsProtocol.exercisePriceField)
            .addGroup("街货比", WarrantsProtocol.streetRatioField)
            .addGroup("溢价", WarrantsProtocol.premiumRateField)
            .addGroup("有效杠杆", WarrantsProtocol.effectiveLeverageField)
            .addGroup("对冲值", WarrantsProtocol.hedgeValueField)
            .addGroup("引申波幅", WarrantsProtocol.impliedVolField)
            .addGroup("回收价", WarrantsProtocol.recallPriceField)
            .addGroup("距回收价", WarrantsProtocol.recallDistanceField)
            .addGroup("杠杆比率", WarrantsProtocol.leverageRatioField)
            .addGroup("换股比率", WarrantsProtocol.swapRatioField)
    ;

    /** 标题栏 */
    private EMTitleBar titleBar;
    /** 正股对应的股票 */
    private Stock stock;
    /** 标题卡片 */
    private View headerView;
    private View dividerView; // 上半部下方的分割线
    /** 筛选条件 */
    List<FilterCriteria> filterConditions = new ArrayList<>();
    /** 选中的筛选按钮 */
    private int selectedId;
    /** 筛选按钮 */
    private SparseArray<FilterTab> filterTabs = new SparseArray<>();
    /** 弹窗回调，按布局区分 */
    private SparseArray<TabListener> popupBuilders = new SparseArray<>();

    /**
     * -1 marks "not measured yet"; initScreenSize fills both on the first filter-tab click.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * Builds the fragment from a deep-link URI; a Stock is preset only when both stock_code and
     * stock_name are non-empty, otherwise the page opens with no underlying stock and the header
     * hidden.
     */
    public static WarrantsFilterFragment fromUri(@NonNull Uri uri) {
        WarrantsFilterFragment fragment = new WarrantsFilterFragment();
        String stockCode = uri.getQueryParameter("stock_code");
        String stockName = uri.getQueryParameter("stock_name");
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
            fragment.stock = new Stock(stockCode, stockName);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_warrants_filter, container, false);
        // Kept for FilterTab.show, which inflates popup content with it; created only once even if
        // the view is recreated.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getActivity());
        }
        // Paired with the detachView call in onDestroyView for the same root view.
        ScreenKeepManager.getInstance().attachView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenKeepManager.getInstance().detachView(getView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // Order is required: initFilterTabs reads popupBuilders when constructing tabs, and
        // initViews binds click listeners by iterating filterTabs, so both maps must be filled
        // first.
        initPopupWindows();
        initFilterTabs();
        initViews(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches both the header quote and the current page of the list with the
        // current filters and sort.
        reload();
        // Assumes the view exists by onResume; the tip is placed in the same ll_top container that
        // initWarningBanner uses.
        HkDelayTip.showHkDelayTip((ViewGroup) getView().findViewById(R.id.ll_top));
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // A fresh style config picks up the new theme's colours; rows and header read tableStyle
        // when rebuilt, so refreshing the adapter repaints them.
        tableStyle = TableViewFactory.createStyleConfig();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Filter tabs are keyed by the id of their clickable view, so a lookup miss means the
        // click came from another view registered with this listener.
        int newSelect = v.getId();
        FilterTab filterTab = filterTabs.get(newSelect);
        if (filterTab != null) {
            initScreenSize();
            FilterTab lastTab = null;
            // The previous tab is only deselected when a different tab was clicked; clicking the
            // same tab again keeps it highlighted.
            if (newSelect != selectedId) {
                lastTab = filterTabs.get(selectedId);
            }
            selectedId = newSelect;

            // Setting the selected state here also caches the tab's title and arrow views, which
            // the popup's dismiss listener later relies on when it passes a null root.
            filterTab.setSelectedState(getView(), true);
            if (lastTab != null) {
                lastTab.setSelectedState(getView(), false);
            }

            // Dispatches to the tab's own action: the stock search for the underlying tab, or a
            // popup for the others.
            filterTab.onClick(v);
        } else if (newSelect == R.id.quanbuwolun) {
            setHeaderVisible(false);
            // Only the underlying-stock tab is cleared; -1 means no tab is selected, and any other
            // open tab keeps its highlight.
            if (selectedId == R.id.zhenggu) {
                FilterTab zhenggu = filterTabs.get(R.id.zhenggu);
                zhenggu.setSelectedState(getView(), false);
                selectedId = -1;
            }
            // With stock null, buildQuery sends an empty or market-only code and updateHandler
            // stops touching the header.
            stock = null;
            resetSortState();
            reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code passed to Router.navigate by the underlying-stock tab.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without a Stock extra changes nothing, leaving the previous stock
                // and tab state as they were.
                Serializable serializableExtra = data.getSerializableExtra("stock");
                if (serializableExtra instanceof Stock) {
                    stock = (Stock) serializableExtra;
                    setHeaderVisible(true);

                    resetSortState();
                    reload();
                }
            } else if (selectedId == R.id.zhenggu) {
                FilterTab zhenggu = filterTabs.get(R.id.zhenggu);
                zhenggu.setSelectedState(getView(), false);
                selectedId = -1;
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(View rootView) {
        // Header setup must precede table setup and data loads because setHeaderVisible
        // dereferences headerView and dividerView.
        initTitleBar(rootView);
        initWarningBanner(rootView);
        initHeader(rootView);
        bindTabClicks(rootView);
        initTable(rootView);
    }

    private void bindTabClicks(View rootView) {
        // Registers this fragment as the click listener for every tab key; onClick then resolves
        // the tab again from the view id.
        for (int i = 0; i < filterTabs.size(); i++) {
            rootView.findViewById(filterTabs.keyAt(i)).setOnClickListener(this);
        }
    }

    private void initTitleBar(View rootView) {
        // Help page for warrants, shared by the title tap and the warning banner's link.
        final String url = HkUsaGlobalConfigManager.tradeHkUrl + "/Trade/OtherCategory?type=3";
        titleBar = (EMTitleBar) rootView.findViewById(R.id.TitleBar);
        titleBar.setTitleText("窝轮/牛熊证列表")
                .setTitleDrawable(SkinColors.getSkinDrawable(R.drawable.title_question_mark))
                .setTitleCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrl(getContext(), url);
                    }
                })
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Falls back to finishing the activity when the back press throws; a
                        // second failure is only printed.
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            try {
                                getActivity().finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh icon set above is also the view that startRotation spins while a
                // list request is in flight.
                reload();
            }
        });
    }

    private void initWarningBanner(View rootView) {
        // The banner is inflated only when the preference says it is due; otherwise nothing is
        // added to ll_top.
        if (WarrantWarningPrefs.isWarrantWarningDue()) {
            final LayoutInflater layoutInflater = getLayoutInflater();
            if (layoutInflater == null) {
                return;
            }
            ViewGroup group = (ViewGroup) rootView.findViewById(R.id.ll_top);
            final View warningView = layoutInflater.inflate(R.layout.layout_warrant_warning, group, false);
            warningView.setVisibility(View.VISIBLE);
            group.addView(warningView);
            warningView.findViewById(R.id.tv_warning).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = HkUsaGlobalConfigManager.tradeHkUrl + "/Trade/OtherCategory?type=3";
                    ActivityLauncher.openUrl(getContext(), url);
                }
            });
            warningView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the close time is what lets isWarrantWarningDue hide the banner on
                    // later visits.
                    warningView.setVisibility(View.GONE);
                    WarrantWarningPrefs.recordWarrantWarningTime();
                }
            });
        }
    }

    private void initHeader(View rootView) {
        headerView = rootView.findViewById(R.id.header);
        // Tapping the header card opens the stock detail screen for the current underlying;
        // nothing happens while no stock is set.
        rootView.findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stock stock = WarrantsFilterFragment.this.stock;
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    startActivity(intent);
                }
            }
        });
        dividerView = rootView.findViewById(R.id.divider);
        stockNameView = (TextView) rootView.findViewById(R.id.stockName);
        stockCodeView = (TextView) rootView.findViewById(R.id.stockCode);
        priceView = (TextView) rootView.findViewById(R.id.price);
        rateView = (TextView) rootView.findViewById(R.id.rate);
        TextView topRight = (TextView) rootView.findViewById(R.id.quanbuwolun);
        topRight.setOnClickListener(this);
        // The header card starts visible only when fromUri preset a stock.
        setHeaderVisible(stock != null);
    }

    private void initTable(View rootView) {
        tableView = (TableView) rootView.findViewById(R.id.table_view);
        tableView.setVisibility(View.VISIBLE);

        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();/*固定首列*/
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every loaded row is passed along as the neighbour list so the detail screen can
                // step to nearby rows, with the clicked row as the current one.
                TableData tableData = tableAdapter.getData();
                NearStockManager nearStockManager = buildNearStockManager(tableData, position);
                Stock stock = nearStockManager.getStockAt(position);

                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView table) {
            }

            @Override
            public void onScrolled(TableView table, int firstRowIndex, int lastRowIndex) {
                // Refetches when the visible rows leave the loaded window [scrollPosition,
                // scrollPosition + pageSize). Example with pageSize 30, scrollPosition 0 and 10
                // rows shown: rows 25 to 34 visible gives 34 >= 30, so scrollPosition becomes
                // max(25 - 10/2, 0) = 20 and rows 20 to 49 are requested.
                if (firstRowIndex < scrollPosition || lastRowIndex >= scrollPosition + pageSize) {
                    // Half a screen of rows above the first visible row is loaded as well, clamped
                    // at 0 near the top.
                    scrollPosition = Math.max(
                            firstRowIndex - tableView.getRowCountInDisplay() / 2,
                            0
                    );
                    requestFilterList();
                }
            }
        });
        //设置表头、各个列的内容
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildHeader();
            }


            @Override
            public CellRow buildRow(int position, CellRow recycledRow) {
                TypedDataMap cell = getData().getCell(position);

                /* 名称 */
                String stockName = cell.get(WarrantsProtocol.stockNameField);
                String stockCode = cell.get(WarrantsProtocol.stockCodeField);
                // A missing code shows as an empty second line instead of being formatted.
                stockCode = (stockCode == null) ? "" : StockMarketUtil.getStockCodeDisplay(stockCode, stockName);
                /* 权证类型 */
                WarrantsType warrantsType = cell.get(WarrantsProtocol.warrantsTypeField);
                // bull covers the two certificate types and call the two warrant types. The recall
                // columns are filled only for bull rows and the implied-volatility column only for
                // call rows; the other rows get a dash.
                boolean bull = false;
                boolean call = false;
                if (warrantsType != null) {
                    bull = warrantsType == WarrantsType.NIU_ZHENG || warrantsType == WarrantsType.XIONG_ZHENG;
                    call = warrantsType == WarrantsType.REN_GOU || warrantsType == WarrantsType.REN_GU;
                }
                /* 最新价 */
                Long latestPrice = cell.get(WarrantsProtocol.latestPriceField);
                /* 涨幅 */
                Integer changeRate = cell.get(WarrantsProtocol.changeRateField);
                /* 涨跌 */
                Integer changeValue = cell.get(WarrantsProtocol.changeValueField);
                /* 总手 */
                Long volume = cell.get(WarrantsProtocol.volumeField);
                /* 金额 */
                Long amount = cell.get(WarrantsProtocol.amountField);
                /* 最高 */
                Long highPrice = cell.get(WarrantsProtocol.highPriceField);
                /* 最低 */
                Long lowPrice = cell.get(WarrantsProtocol.lowPriceField);
                /* 到期日 */
                Long expireDate = cell.get(WarrantsProtocol.expireDateField);
                /* 行使价 */
                Long exercisePrice = cell.get(WarrantsProtocol.exercisePriceField);
                /* 街货比 */
                Integer streetRatio = cell.get(WarrantsProtocol.streetRatioField);
                /* 溢价 */
                Integer premiumRate = cell.get(WarrantsProtocol.premiumRateField);
                /* 有效杠杆 */
                Integer effectiveLeverage = cell.get(WarrantsProtocol.effectiveLeverageField);
                /* 对冲值 */
                Integer hedgeValue = cell.get(WarrantsProtocol.hedgeValueField);
                /* 引申波幅 */
                Integer impliedVol = cell.get(WarrantsProtocol.impliedVolField);
                /* 回收价 */
                Long recallPrice = cell.get(WarrantsProtocol.recallPriceField);
                /* 距回收价 */
                Integer recallDistance = cell.get(WarrantsProtocol.recallDistanceField);
                /* 杠杆比率 */
                Integer leverageRatio = cell.get(WarrantsProtocol.leverageRatioField);
                /* 换股比率 */
                Integer swapRatio = cell.get(WarrantsProtocol.swapRatioField);
                /* 价格精度 */
                Byte priceDecimals = cell.get(WarrantsProtocol.priceDecimalsField);
                // Decimal settings fall back to 3 when a row omits them; these per-row values
                // format exercise and recall prices, while other price columns use the
                // response-wide priceDigits and ratioDigits.
                priceDecimals = priceDecimals == null ? 3 : priceDecimals;
                Byte volumeDecimals = cell.get(WarrantsProtocol.volumeDecimalsField);
                volumeDecimals = volumeDecimals == null ? 3 : volumeDecimals;
                /* 判断是否显示自选变色 */
                boolean hasStock = SelfStockManager.getInstance().hasStock(cell.get(WarrantsProtocol.stockCodeField), true);
                // The previous close is derived as latest minus change. Example: latest 1050 with
                // change 50 gives 1000, so a high of 1080 compares as +80 and gets the rising
                // style. It stays 0 when either value is missing.
                long lastClosePrice = 0;
                if (latestPrice != null && changeValue != null) {
                    lastClosePrice = latestPrice - changeValue;
                }
                // A row without a positive latest price blanks every quote-driven column (price,
                // change, volume, amount, high, low) to a dash, while the static terms below are
                // still shown.
                boolean notShowData = (latestPrice == null || latestPrice <= 0);
                // Price, change rate and change all take their colour from the sign of
                // changeValue, treated as 0 when it is missing or the row is blanked.
                String op = notShowData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(latestPrice, priceDigits, ratioDigits);
                String pp = !notShowData && changeRate != null ? (DataFormatter.format(changeRate, 2) + "%")
                        : DataFormatter.SYMBOL_DASH;
                String cv = !notShowData && changeValue != null ? DataFormatter.formatWithDecimal(changeValue, priceDigits, ratioDigits) : DataFormatter.SYMBOL_DASH;
                String vv = !notShowData && volume != null ? DataFormatter.formatVolumn(volume) : DataFormatter.SYMBOL_DASH;
                String av = !notShowData && amount != null && amount > 0 ? DataFormatter.formatMoneyOuter2(amount) : DataFormatter.SYMBOL_DASH;
                String hp = !notShowData && highPrice != null ? DataFormatter.formatData(highPrice, priceDigits, ratioDigits) : DataFormatter.SYMBOL_DASH;
                String lp = !notShowData && lowPrice != null ? DataFormatter.formatData(lowPrice, priceDigits, ratioDigits) : DataFormatter.SYMBOL_DASH;
                // Only an eight-digit non-zero value is treated as a date; any other length shows
                // a dash instead of being parsed.
                String ed = expireDate != null && expireDate != 0 && expireDate.toString().length() == 8 ? DataFormatter.formatDate(Integer.parseInt(expireDate.toString())) : DataFormatter.SYMBOL_DASH;
                String ep = exercisePrice == null ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(exercisePrice, priceDecimals, volumeDecimals);
                String sr = streetRatio == null ? DataFormatter.SYMBOL_DASH
                        : ((DataFormatter.formatWithTwoDecimal(streetRatio, 2)) + "%");
                String pr = premiumRate == null ? DataFormatter.SYMBOL_DASH
                        : ((DataFormatter.formatWithTwoDecimal(premiumRate, 2)) + "%");
                String el = effectiveLeverage == null ? DataFormatter.SYMBOL_DASH
                        : (DataFormatter.formatWithTwoDecimal(effectiveLeverage, 2));
                String hv = hedgeValue == null ? DataFormatter.SYMBOL_DASH
                        : (DataFormatter.formatWithDecimal(hedgeValue, 3, 3));
                // Rates and ratios arrive as scaled integers: percentages get two decimals plus
                // "%", and hedge value, implied volatility and swap ratio use the fixed decimal
                // settings passed here.
                String iv = !call || impliedVol == null ? DataFormatter.SYMBOL_DASH
                        : (DataFormatter.formatWithDecimal(impliedVol, 3, 3));
                String rp = !bull || recallPrice == null ? DataFormatter.SYMBOL_DASH
                        : (DataFormatter.formatData(recallPrice, priceDecimals, volumeDecimals));
                String rd = !bull || recallDistance == null ? DataFormatter.SYMBOL_DASH
                        : ((DataFormatter.formatWithTwoDecimal(recallDistance, 2)) + "%");
                String lr = leverageRatio == null ? DataFormatter.SYMBOL_DASH
                        : (DataFormatter.formatWithTwoDecimal(leverageRatio, 2));
                String sw = swapRatio == null ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatWithDecimal(swapRatio, 2, 2);
                // The cell order below must follow the group order in columnBuilder, since header
                // labels and sort indices come from that builder. The name cell is highlighted
                // when the code is in the user's own stock list.
                return CellRowBuilder.of(recycledRow)
                        .addCell(new TwoLineCell(stockName, stockCode, (hasStock ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle()), tableStyle.getTinyStyle(), Cell.Gravity.LEFT))
                        .addCell(new TextCell2(op, tableStyle.getChangeStyle(notShowData || changeValue == null ? 0 : changeValue)))
                        .addCell(new TextCell2(pp, tableStyle.getChangeStyle(notShowData || changeValue == null ? 0 : changeValue)))
                        .addCell(new TextCell2(cv, tableStyle.getChangeStyle(notShowData || changeValue == null ? 0 : changeValue)))
                        .addCell(new TextCell2(vv, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(av, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(hp, tableStyle.getCompareStyle(highPrice != null && highPrice != 0 && changeValue != null && !notShowData ? (int) (highPrice - lastClosePrice) : 0)))
                        .addCell(new TextCell2(lp, tableStyle.getCompareStyle(lowPrice != null && lowPrice != 0 && changeValue != null && !notShowData ? (int) (lowPrice - lastClosePrice) : 0)))
                        .addCell(new TextCell2(ed, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(ep, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(sr, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(pr, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(el, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(hv, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(iv, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(rp, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(rd, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(lr, tableStyle.getValueStyle(0)))
                        .addCell(new TextCell2(sw, tableStyle.getValueStyle(0)))
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    final protected CellRow buildHeader() {
        // The name column's text limit is the measured width of a fixed sample label at the row
        // text size, plus 10.
        Paint p = new Paint();
        p.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float weight = p.measureText("新发瑞信七乙购A") + 10; // 首列宽度，对齐第一列内容
        float screenWidthPx = (float) getResources().getDisplayMetrics().widthPixels;
        int weightPx = DensityUtil2.toPx(weight);
        // Other columns are limited to half of the screen width left after the name column.
        int defaltWeight = DensityUtil2.toPx((screenWidthPx - weight) / 2);

        // The sort arrow is placed on the column whose group contains sortField; the name column
        // is not sortable and uses the plain title style.
        return HeaderBuilder.create(columnBuilder.getGroupNames())
                .setSortType(columnBuilder.indexOfRequest(sortField), sortType)
                .setDefaultStyle(tableStyle.getTitleStyle()).setSortable(0, false).setSortStyle(0, tableStyle.getTitleStyle()).setDefaultSortStyle(tableStyle.getLabelStyle())
                .setTextLimit(0, weightPx).setDefaultTextLimit(defaltWeight).setGravity(0, Cell.Gravity.LEFT).setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int x, int index) {
                        // Tapping the name header clears sorting; buildQuery then sends sort code
                        // 0, and paging restarts at row 0.
                        scrollPosition = 0;
                        sortType = HeaderCell.SortType.NONE;
                        sortField = null;
                        requestFilterList();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int x, int index) {
                        SocketField[] field = columnBuilder.getGroupRequests(index);
                        // A new column or an ascending column switches to descending; tapping the
                        // descending column again makes it ascending. Repeated taps on one column
                        // therefore alternate DESC and ASC, starting with DESC.
                        if (sortField != field[0] || sortType == HeaderCell.SortType.ASC) {
                            sortType = HeaderCell.SortType.DESC;
                        } else if (sortType == HeaderCell.SortType.DESC) {
                            sortType = HeaderCell.SortType.ASC;
                        }
                        sortField = field[0];
                        scrollPosition = 0;
                        requestFilterList();
                    }
                }).build();
    }

    private void initPopupWindows() {
        // Fills single-choice option lists. Each option replaces the criterion of its FilterType,
        // restarts paging and reloads, then closes the popup.
        popupBuilders.put(R.layout.pop_window_warrants_tab_options, new TabListener() {
            @Override
            void onCreatePopup(final FilterTab tab) {
                // 发行人列表可能有更新，先刷新选项并找到当前选中的位置
                int selectedIndex = findIssuerIndex(tab);
                final ViewGroup optionList = (ViewGroup) tab.getContentView();
                for (int i = 0; i < tab.filterItems.size(); i++) {
                    final WarrantsFilterTabItemData item = tab.filterItems.get(i);
                    TextView optionView = new TextView(optionList.getContext());
                    optionView.setText(item.getLabel());
                    optionView.setSelected(i == selectedIndex);
                    optionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only one option stays highlighted, because every child except the
                            // clicked one is deselected.
                            for (int j = 0; j < optionList.getChildCount(); j++) {
                                View child = optionList.getChildAt(j);
                                child.setSelected(child == v);
                            }
                            // An option without contents, such as 全部, goes through addFilter's
                            // removal branch when a criterion of that type already exists.
                            addFilter(new FilterCriteria(item.getFilterType(), item.getFilterCondition(), item.getFilterContents()));
                            resetSortState();
                            requestFilterList();
                            PopupWindow popupWindow = tab.getPopupWindow();
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    optionList.addView(optionView);
                }
            }
        });

        // Builds the "more" form. The inputs are only read on submit, so typing or resetting alone
        // never changes filterConditions.
        popupBuilders.put(R.layout.pop_window_layout_warrants_tab_more, new TabListener() {
            @Override
            void onCreatePopup(final FilterTab tab) {
                final View view = tab.getContentView();

                // Exercise and recall price fields allow three decimals, the other ranges two.
                bindPrecisionWatcher(tab.getContentView(), R.id.xingshijia_min, R.id.xingshijia_max, 3);
                bindPrecisionWatcher(tab.getContentView(), R.id.jiehuobi_min, R.id.jiehuobi_max, 2);
                bindPrecisionWatcher(tab.getContentView(), R.id.huangubilv_min, R.id.huangubilv_max, 2);
                bindPrecisionWatcher(tab.getContentView(), R.id.yijia_min, R.id.yijia_max, 2);
                bindPrecisionWatcher(tab.getContentView(), R.id.shouhuijia_min, R.id.shouhuijia_max, 3);
                bindPrecisionWatcher(tab.getContentView(), R.id.jushouhuijia_min, R.id.jushouhuijia_max, 2);
                bindPrecisionWatcher(tab.getContentView(), R.id.yinshenbofu_min, R.id.yinshenbofu_max, 2);
                final TextView yibei = (TextView) tab.getContentView().findViewById(R.id.yibei);
                final TextView wubei = (TextView) tab.getContentView().findViewById(R.id.wubei);
                final TextView shibei = (TextView) tab.getContentView().findViewById(R.id.shibei);
                final TextView dayushibei = (TextView) tab.getContentView().findViewById(R.id.dayushibei);
                TextView resetView = (TextView) tab.getContentView().findViewById(R.id.filter_button_left);
                TextView submitView = (TextView) tab.getContentView().findViewById(R.id.filter_button_right);
                // The four leverage buttons act as one optional choice: tapping a button toggles
                // it, and turning it on clears the other three, so at most one is ever selected.
                yibei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yibei.setSelected(!yibei.isSelected());
                        if (yibei.isSelected()) {
                            wubei.setSelected(false);
                            shibei.setSelected(false);
                            dayushibei.setSelected(false);
                            yibei.setSelected(true);
                        } else {
                            yibei.setSelected(false);
                        }
                    }
                });
                wubei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wubei.setSelected(!wubei.isSelected());
                        if (wubei.isSelected()) {
                            yibei.setSelected(false);
                            shibei.setSelected(false);
                            dayushibei.setSelected(false);
                            wubei.setSelected(true);
                        } else {
                            wubei.setSelected(false);
                        }
                    }
                });
                shibei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shibei.setSelected(!shibei.isSelected());
                        if (shibei.isSelected()) {
                            yibei.setSelected(false);
                            wubei.setSelected(false);
                            dayushibei.setSelected(false);
                            shibei.setSelected(true);
                        } else {
                            shibei.setSelected(false);
                        }
                    }
                });
                dayushibei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dayushibei.setSelected(!dayushibei.isSelected());
                        if (dayushibei.isSelected()) {
                            yibei.setSelected(false);
                            wubei.setSelected(false);
                            shibei.setSelected(false);
                            dayushibei.setSelected(true);
                        } else {
                            dayushibei.setSelected(false);
                        }
                    }
                });

                // 重置筛选条件
                resetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMoreFilters(view);
                    }
                });
                //  触发筛选
                submitView.setOnClickListener((v) -> {
                    // The popup stays open when parsing failed so the user can correct the input;
                    // the "more" tab is not multi-select, so only a successful apply closes it.
                    boolean filterAdded = applyMoreFilters(view);
                    if (filterAdded || tab.isMultiSelect()) {
                        tab.getPopupWindow().dismiss();
                    }
                });
            }
        });
    }

    private void initFilterTabs() {
        // The underlying-stock tab has no arrow or popup; its click opens a stock search limited
        // to underlying stocks, and the result arrives in onActivityResult with request code 1001.
        filterTabs.put(R.id.zhenggu, new FilterTab(R.id.zhenggu_text, -1) {
            @Override
            void onClick(View v) {
                Router.newBuilder("launcher", "searchStock")
                        .withParam("searchInputHint", "正股名称/代码/拼音")
                        .withParam("searchTypeValue", Integer.valueOf(StockTableSearchType.ONLY_UNDERLYING_STOCK.getTypeValue()))
                        .navigate(WarrantsFilterFragment.this, 1001);
            }
        });

        // Issuer options are 全部 followed by one entry per cached issuer, keyed by issuer code;
        // with no cache or list, only 全部 is offered.
        WarrantsFilterTabItemData[] fafuyu = null;
        WarrantIssuerManager.WarrantIssuerCache cache = WarrantIssuerManager.getCache();
        if (cache != null) {
            List<WarrantIssuer> list = cache.getWarrantIssuerList();
            if (list != null) {
                fafuyu = new WarrantsFilterTabItemData[list.size() + 1];
                fafuyu[0] = new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
                for (int i = 0; i < list.size(); i++) {
                    WarrantIssuer item = list.get(i);
                    fafuyu[i + 1] = new WarrantsFilterTabItemData(item.shortName, FilterType.FA_XING_REN,
                            FilterCondition.EXACTLY_MATCH, String.valueOf(item.issuerCode));
                }
            }
        }
        // The same fallback is built by findIssuerIndex when the popup is opened.
        if (fafuyu == null) {
            fafuyu = new WarrantsFilterTabItemData[]{
                    new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH)
            };
        }

        // Multi-select makes show() discard the cached popup each time, so the issuer list is
        // rebuilt from the latest cache on every open.
        filterTabs.put(R.id.faxingren, new FilterTab(R.id.faxingren_text, R.id.faxingren_arrow, R.layout.pop_window_warrants_tab_options, popupBuilders.get(R.layout.pop_window_warrants_tab_options), fafuyu) {
            @Override
            void onClick(View v) {
                show(layoutInflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        }.setMultiSelect(true));

        // Remaining-term options in months; BETWEEN options carry two bounds and the one-sided
        // options carry one.
        filterTabs.put(R.id.daoqiri, new FilterTab(R.id.daoqiri_text, R.id.daoqiri_arrow, R.layout.pop_window_warrants_tab_options, popupBuilders.get(R.layout.pop_window_warrants_tab_options),
                new WarrantsFilterTabItemData("全部", FilterType.DAO_QI_RI, FilterCondition.EXACTLY_MATCH), /* 剩余期限全部 */
                new WarrantsFilterTabItemData("<3个月", FilterType.DAO_QI_RI, FilterCondition.LESS_THAN, "3"), /* 剩余期限小于3个月 */
                new WarrantsFilterTabItemData("3-6个月", FilterType.DAO_QI_RI, FilterCondition.BETWEEN, "3", "6"), /* 剩余期限3-6个月 */
                new WarrantsFilterTabItemData("6-12个月", FilterType.DAO_QI_RI, FilterCondition.BETWEEN, "6", "12"), /* 剩余期限6-12个月 */
                new WarrantsFilterTabItemData(">12个月", FilterType.DAO_QI_RI, FilterCondition.GREATER_THAN, "12") /* 剩余期限大于12个月 */

        ) {
            @Override
            void onClick(View v) {
                show(layoutInflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        });

        // Type options send the protocol value of each WarrantsType; 全部 sends no contents.
        filterTabs.put(R.id.leixing, new FilterTab(R.id.leixing_text, R.id.leixing_arrow, R.layout.pop_window_warrants_tab_options, popupBuilders.get(R.layout.pop_window_warrants_tab_options),
                new WarrantsFilterTabItemData("全部", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH), /* 权证类型全部 */
                new WarrantsFilterTabItemData("认购", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.REN_GOU.toValueStr()), /* 权证类型认购 */
                new WarrantsFilterTabItemData("认沽", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.REN_GU.toValueStr()), /* 权证类型认沽 */
                new WarrantsFilterTabItemData("牛证", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.NIU_ZHENG.toValueStr()), /* 权证类型牛证 */
                new WarrantsFilterTabItemData("熊证", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.XIONG_ZHENG.toValueStr()) /* 权证类型熊证 */
        ) {
            @Override
            void onClick(View v) {
                show(layoutInflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        });

        // No fixed items: this tab's popup is the free-form range form built by the
        // pop_window_layout_warrants_tab_more builder.
        filterTabs.put(R.id.gengduo, new FilterTab(R.id.gengduo_text, R.id.gengduo_arrow, R.layout.pop_window_layout_warrants_tab_more, popupBuilders.get(R.layout.pop_window_layout_warrants_tab_more)) {
            @Override
            void onClick(View v) {
                show(layoutInflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        });
    }

    private TypedDataMap buildQuery() {
        TypedDataMap query = new TypedDataMap();

        // Maps the sort field to its protocol code, using 0 when no field is set or the field has
        // no code.
        Short sortField = this.sortField == null ? null : WarrantsProtocol.sortCodes.get(this.sortField);
        if (sortField == null) {
            sortField = (short) 0;
        }
        // An unsorted state (NONE) forces sort code 0; the direction then stays DESC.
        SortType sortType = SortType.DESC;
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortField = 0;
        }

        query.put2(WarrantsProtocol.pushTypeField, PushType.REQUEST);

        // 正股代码
        String stockCode;
        // With HK permission the code is the stock's market code, or empty for all underlyings.
        if (PermissionManager.hasHkPermission()) {
            stockCode = stock == null ? "" : stock.getStockCodeWithMarket();
        } else {
            // Without that permission "HK|" is swapped for "HKDL|" in the code, and the
            // all-underlyings request sends "HKDL" alone.
            stockCode = stock == null ? "HKDL" : stock.getStockCodeWithMarket().replace("HK|", "HKDL|");
        }
        query.put2(WarrantsProtocol.requestCodeField, stockCode);

        // 筛选条件
        List<FilterCriteria> filterListField = new ArrayList<>();
        // Criteria lacking a type, a condition or at least one content value are left out of the
        // request, even if they are still stored in filterConditions.
        if (filterConditions != null && filterConditions.size() > 0) {
            for (FilterCriteria criteria : filterConditions) {
                if (criteria.getFilterType() != null && criteria.getFilterCondition() != null
                        && criteria.getFilterContents() != null && criteria.getFilterContents().length > 0) {
                    filterListField.add(criteria);
                }
            }
        }
        // The page window sent next is pageStart = scrollPosition with pageSize rows, and the
        // column list comes from columnBuilder.
        query.put2(WarrantsProtocol.filterListField, filterListField);

        // 其他请求字段
        query.put2(WarrantsProtocol.sortRangeField, sortField)
                .put2(WarrantsProtocol.sortTypeField, sortType)
                .put2(WarrantsProtocol.pageStartField, scrollPosition)
                .put2(WarrantsProtocol.pageSizeField, pageSize)
                .put2(WarrantsProtocol.columnIdsField, columnBuilder.getRequests());

        return query;
    }

    /**
     * Asks only for the four quote fields the header card needs.
     */
    private TypedDataMap buildStockDetailRequest(String code) {
        TypedDataMap query = new TypedDataMap();
        query.put2(DepthQuoteProtocol.codeField, code)
                .put2(NatureProtocol.requestType, PushType.REQUEST)
                .put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{
                        DepthQuoteProtocol.lastPrice,
                        DepthQuoteProtocol.percent,
                        DepthQuoteProtocol.displayDecimal,
                        DepthQuoteProtocol.priceScale
                });

        return query;
    }

    /**
     * The header quote request is skipped inside when no stock is set; the list request is always
     * sent.
     */
    final void reload() {
        requestStockQuote();
        requestFilterList();
    }

    private void requestStockQuote() {
        // Without a stock there is nothing to show, and the header is hidden by the callers that
        // clear stock.
        if (stock != null) {
            String code = stock.getStockCodeWithMarket();
            SocketRequestBuilder.create(new DepthQuoteProtocol(), String.format("%s-P5512", "WarrantsFilterFragment"))
                    .withParams(buildStockDetailRequest(code))
                    .onResult(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponseData();
                            if (data != null && (data = data.get(DepthQuoteProtocol.fieldValues)) != null) {
                                // Each field keeps its old value when the response omits it, so a
                                // partial reply never blanks the header.
                                latestPrice = data.get(DepthQuoteProtocol.lastPrice) == null ? latestPrice : data.get(DepthQuoteProtocol.lastPrice);
                                changeRate = data.get(DepthQuoteProtocol.percent) == null ? changeRate : data.get(DepthQuoteProtocol.percent);
                                volumeDecimals = data.get(DepthQuoteProtocol.displayDecimal) == null ? volumeDecimals : data.get(DepthQuoteProtocol.displayDecimal);
                                changeDecimals = data.get(DepthQuoteProtocol.priceScale) == null ? changeDecimals : data.get(DepthQuoteProtocol.priceScale);
                                // The redraw goes through the main-looper handler because the
                                // views can only be touched on that thread.
                                updateHandler.sendEmptyMessage(0);
                            }
                        }
                    })
                    .bindTo(this)
                    .bindView(headerView)
                    .withDefaults()
                    .withRetry()
                    .start();
        }
    }

    final void requestFilterList() {
        // Starts the title-bar spinner; updateTable stops it when a response is applied.
        startRefreshing();

        // buildQuery runs now, so the request reflects the filters, sort and page at the moment of
        // the call.
        SocketRequestBuilder.create(new WarrantsProtocol(), String.format("%s-P5530", "WarrantsFilterFragment"))
                .withParams(buildQuery())
                .withDefaults()
                .bindTo(this)
                .withSession(MarketSessionLife.HK)
                .onResult(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap data = job.getResponseData();
                        // The digit settings are stored before updateTable so the rebuilt rows
                        // format with the values from this response.
                        priceDigits = data.get(WarrantsProtocol.priceDigitsField) == null ? priceDigits : data.get(WarrantsProtocol.priceDigitsField);
                        ratioDigits = data.get(WarrantsProtocol.ratioDigitsField) == null ? ratioDigits : data.get(WarrantsProtocol.ratioDigitsField);
                        // Assumes getResponseData is non-null here; the null checks are only on
                        // the individual fields.
                        updateTable(data);
                    }
                }).withRetry().start();
    }

    private void updateTable(final TypedDataMap data) {
        // Results that arrive before initTable has run are dropped.
        if (tableView == null) {
            return;
        }

        // The table and spinner are UI objects, so the update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopRefreshing();
                    // The spinner stops first, so it still stops when building the table data
                    // throws; in that case the exception is printed and the old rows stay.
                    TableData tableData = new TableData(data.get(WarrantsProtocol.rowsField));
                    // Per the existing notes, the first row is the page start and the first-column
                    // slot carries the total count, which gives the table its full height while
                    // only one window is loaded.
                    tableData.setFirstRow(scrollPosition); // 顶部位置
                    tableData.setFirstColumn(data.get(WarrantsProtocol.totalCountField)); // 总条数
                    tableData.setSortKey(WarrantsProtocol.stockCodeField);

                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires initHeader to have run, since both views are looked up there.
     */
    private void setHeaderVisible(boolean visible) {
        headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Showing the card repaints it from the last stored quote, which may still belong to
            // the previous stock until the new request answers.
            updateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Lists every row currently held by the table, in order, and marks the clicked position as
     * current; a null tableData gives an empty manager with no position set.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                TypedDataMap data = tableData.getCell(i);
                nearStockManager.add(data.get(WarrantsProtocol.stockCodeField), data.get(WarrantsProtocol.stockNameField));
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    /**
     * 主要适用于筛选条件更新后，重置排序与分页的状态
     */
    final void resetSortState() {
        // Clears the sort indicator kept by the table view and restarts paging at row 0; sortField
        // and sortType themselves are left unchanged.
        if (tableView != null) {
            tableView.resetSortState();
        }
        scrollPosition = 0;
    }

    private void initScreenSize() {
        // Measured once on demand from the default display; later clicks reuse the stored values.
        if (screenWidth == -1 || screenHeight == -1) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            if (screenWidth == -1) {
                screenWidth = size.x;
            }
            if (screenHeight == -1) {
                screenHeight = size.y;
            }
        }
    }

    /**
     * 添加筛选条件
     */
    private void addFilter(FilterCriteria filter) {
        // filterConditions holds at most one criterion per FilterType: a new type is appended, an
        // empty one removes the stored entry, and a complete one overwrites its condition and
        // contents.
        if (filter == null) {
            return;
        }
        // The stored entry is updated in place, so its position in the request list stays where it
        // was first added.
        FilterCriteria criteria = findFilter(filter);
        if (criteria == null) {
            filterConditions.add(filter);
        } else if (filter.getFilterCondition() == null || filter.getFilterContents() == null || filter.getFilterContents().length == 0) {
            // A null condition or empty contents means "no filter" for this type, as sent by 全部
            // options and by blank range inputs.
            filterConditions.remove(criteria);
        } else {
            criteria.setFilterCondition(filter.getFilterCondition());
            criteria.setFilterContents(filter.getFilterContents());
        }
    }

    private FilterCriteria findFilter(FilterCriteria filter) {
        for (FilterCriteria item : filterConditions) {
            // Types are compared by identity, so only the FilterType matters; condition and
            // contents are ignored.
            if (item.getFilterType() == filter.getFilterType()) {
                return item;
            }
        }
        return null;
    }

    private int findIssuerIndex(FilterTab tab) {
        // Only the multi-select issuer tab is refreshed; any other tab returns 0.
        if (tab != null && tab.isMultiSelect()
                && tab.textViewId == R.id.faxingren_text) {
            WarrantsFilterTabItemData[] fafuyu = null;
            WarrantIssuerManager.WarrantIssuerCache cache = WarrantIssuerManager.getCache();
            if (cache != null) {
                List<WarrantIssuer> list = cache.getWarrantIssuerList();
                if (list != null) {
                    fafuyu = new WarrantsFilterTabItemData[list.size() + 1];
                    fafuyu[0] = new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
                    for (int i = 0; i < list.size(); i++) {
                        WarrantIssuer item = list.get(i);
                        fafuyu[i + 1] = new WarrantsFilterTabItemData(item.shortName, FilterType.FA_XING_REN,
                                FilterCondition.EXACTLY_MATCH, String.valueOf(item.issuerCode));
                    }
                }
            }
            if (fafuyu == null) {
                fafuyu = new WarrantsFilterTabItemData[]{
                        new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH)
                };
            }

            // The tab's item list is replaced in place, so onCreatePopup's loop right after this
            // call sees the new issuers.
            List<WarrantsFilterTabItemData> tmpList = tab.filterItems;
            tmpList.clear();
            Collections.addAll(tmpList, fafuyu);

            // The probe only needs the issuer type, because findFilter matches by type alone.
            FilterCriteria request = new FilterCriteria(FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
            FilterCriteria criteria = findFilter(request);
            if (criteria != null) {
                String[] selected = criteria.getFilterContents();
                if (selected != null && selected.length > 0) {
                    // Index 0 is 全部, so the search starts at 1 and compares only the first issuer
                    // code. Example: a stored code "5" found at issuer slot 3 selects option 3; no
                    // match or no stored filter selects 全部.
                    for (int i = 1; i < fafuyu.length; i++) {
                        String[] contents = fafuyu[i].getFilterContents();
                        if (contents != null && contents.length > 0 && contents[0].equals(selected[0])) {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 添加更多筛选条件
     *
     * @return 是否触发了请求甚至筛选
     */
    final boolean applyMoreFilters(View v) {
        // Returns true only when every input parsed and a request was sent, which lets the caller
        // keep the popup open on bad input.
        boolean triggered = false;
        try {
            if (v != null) {
                View yibei = v.findViewById(R.id.yibei);
                View wubei = v.findViewById(R.id.wubei);
                View shibei = v.findViewById(R.id.shibei);
                View dayushibei = v.findViewById(R.id.dayushibei);
                FilterCriteria gangganField = null;

                // Buttons map to leverage bands: <1, 1–5, 5–10 and >10; none selected yields a
                // criterion with a null condition, which removes any stored leverage filter.
                if (yibei.isSelected()) {
                    gangganField = new FilterCriteria(FilterType.GANG_GAN_BI_LV, FilterCondition.LESS_THAN, "1");
                } else if (wubei.isSelected()) {
                    gangganField = new FilterCriteria(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "1", "5");
                } else if (shibei.isSelected()) {
                    gangganField = new FilterCriteria(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "5", "10");
                } else if (dayushibei.isSelected()) {
                    gangganField = new FilterCriteria(FilterType.GANG_GAN_BI_LV, FilterCondition.GREATER_THAN, "10");
                } else {
                    gangganField = new FilterCriteria(FilterType.GANG_GAN_BI_LV, null);
                }
                // Every criterion is built before any is stored, so a parse or range error thrown
                // here leaves filterConditions exactly as it was.
                FilterCriteria xingshijia = buildRangeFilter(v, FilterType.XING_SHI_JIA, R.id.xingshijia_min, R.id.xingshijia_max);
                FilterCriteria jiehuobi = buildRangeFilter(v, FilterType.JIE_HUO_BI, R.id.jiehuobi_min, R.id.jiehuobi_max);
                FilterCriteria huangubilv = buildRangeFilter(v, FilterType.HUAN_GU_BI_LI, R.id.huangubilv_min, R.id.huangubilv_max);
                FilterCriteria yijia = buildRangeFilter(v, FilterType.YI_JIA, R.id.yijia_min, R.id.yijia_max);
                FilterCriteria shouhuijia = buildRangeFilter(v, FilterType.SHOU_HUI_JIA, R.id.shouhuijia_min, R.id.shouhuijia_max);
                FilterCriteria jushouhuijia = buildRangeFilter(v, FilterType.JU_SHOU_HUI_JIA, R.id.jushouhuijia_min, R.id.jushouhuijia_max);
                FilterCriteria yinshenbofu = buildRangeFilter(v, FilterType.YIN_SHEN_BO_FU, R.id.yinshenbofu_min, R.id.yinshenbofu_max);

                // Each call adds, replaces or removes the criterion for its type, following
                // addFilter's rules.
                addFilter(gangganField);
                addFilter(xingshijia);
                addFilter(jiehuobi);
                addFilter(huangubilv);
                addFilter(yijia);
                addFilter(shouhuijia);
                addFilter(jushouhuijia);
                addFilter(yinshenbofu);
            }

            // Paging restarts at row 0, because the old window no longer matches the new result
            // set.
            resetSortState();
            requestFilterList();
            triggered = true;

        } catch (Exception e) {
            // NumberFormatException is a subclass of IllegalArgumentException, so it must be
            // tested first to get the number message instead of the range one.
            if (e instanceof NumberFormatException) {
                EMToast.show("请输入正确的数字");
            } else if (e instanceof IllegalArgumentException) {
                EMToast.show("请输入正确的数字范围");
            }
            Logger3.logError("WarrantsFilterFragment", "when click more,", e);
        }
        return triggered;
    }

    private void bindPrecisionWatcher(View v, int minViewId, int maxViewId, int precision) {
        EditText minView = (EditText) v.findViewById(minViewId);
        EditText maxView = (EditText) v.findViewById(maxViewId);
        TextWatcher watcher;
        // Only precisions 2 and 3 have watchers; any other value attaches nothing.
        if (precision == 2) {
            watcher = decimal2Watcher;
        } else if (precision == 3) {
            watcher = decimal3Watcher;
        } else {
            // Both watchers hold no per-field state, so one instance can serve every input box.
            return;
        }

        minView.addTextChangedListener(watcher);
        maxView.addTextChangedListener(watcher);
    }

    private FilterCriteria buildRangeFilter(View v, FilterType type, int minViewId, int maxViewId) {
        Editable minEditable = ((EditText) v.findViewById(minViewId)).getText();
        Editable maxEditable = ((EditText) v.findViewById(maxViewId)).getText();
        String first = minEditable != null ? minEditable.toString() : null;
        String second = maxEditable != null ? maxEditable.toString() : null;

        // Empty text counts as no bound.
        first = TextUtils.isEmpty(first) ? null : first;
        second = TextUtils.isEmpty(second) ? null : second;

        // One bound gives a one-sided criterion; parseDouble is called only to reject non-numbers,
        // and the original text is sent unchanged.
        if (first == null && second != null) {
            Double.parseDouble(second);
            return new FilterCriteria(type, FilterCondition.LESS_THAN, second);
        } else if (first != null && second == null) {
            Double.parseDouble(first);
            return new FilterCriteria(type, FilterCondition.GREATER_THAN, first);
        } else if (first != null) {
            // Both bounds give BETWEEN when min <= max, so equal bounds are allowed. Example: "5"
            // and "2" throws, which applyMoreFilters reports as an invalid range.
            if (Double.parseDouble(first) <= Double.parseDouble(second)) {
                return new FilterCriteria(type, FilterCondition.BETWEEN, first, second);
            } else {
                throw new IllegalArgumentException("range is invalid!");
            }
        }
        // With both bounds empty, the null condition tells addFilter to drop this type's stored
        // filter.
        return new FilterCriteria(type, null);
    }

    final void clearMoreFilters(View v) {
        // Only the form is reset; stored filters stay in effect until submit runs applyMoreFilters
        // on the cleared form.
        if (v != null) {
            ((EditText) v.findViewById(R.id.xingshijia_min)).setText("");
            ((EditText) v.findViewById(R.id.xingshijia_max)).setText("");
            ((EditText) v.findViewById(R.id.jiehuobi_min)).setText("");
            ((EditText) v.findViewById(R.id.jiehuobi_max)).setText("");
            ((EditText) v.findViewById(R.id.huangubilv_min)).setText("");
            ((EditText) v.findViewById(R.id.huangubilv_max)).setText("");
            ((EditText) v.findViewById(R.id.yijia_min)).setText("");
            ((EditText) v.findViewById(R.id.yijia_max)).setText("");
            ((EditText) v.findViewById(R.id.shouhuijia_min)).setText("");
            ((EditText) v.findViewById(R.id.shouhuijia_max)).setText("");
            ((EditText) v.findViewById(R.id.jushouhuijia_min)).setText("");
            ((EditText) v.findViewById(R.id.jushouhuijia_max)).setText("");
            ((EditText) v.findViewById(R.id.yinshenbofu_min)).setText("");
            ((EditText) v.findViewById(R.id.yinshenbofu_max)).setText("");
            v.findViewById(R.id.yibei).setSelected(false);
            v.findViewById(R.id.wubei).setSelected(false);
            v.findViewById(R.id.shibei).setSelected(false);
            v.findViewById(R.id.dayushibei).setSelected(false);
        }
    }

    /**
     * Caps input at two decimals and strips a leading "+".
     */
    private TextWatcher decimal2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int i = text.indexOf(".");
            // Example: "1.234" has the point at 1 and three decimals, so delete(4, 5) leaves
            // "1.23". Editing the Editable here fires the watcher again, so longer overflows are
            // trimmed one character per pass.
            if (i >= 0 && text.length() - i - 1 > 2) { // 超过两位小数时删掉多出的一位
                s.delete(i + 3, i + 4);
            }
            // The content is read again here, because the delete above may already have
            // changed it.
            if (s.toString().startsWith("+")) {
                s.delete(0, 1);
            }
        }
    };

    /**
     * Same as decimal2Watcher but with three decimals allowed.
     */
    private TextWatcher decimal3Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int i = text.indexOf(".");
            // Example: "2.5678" has the point at 1 and four decimals, so delete(5, 6) leaves
            // "2.567".
            if (i >= 0 && text.length() - i - 1 > 3) { // 超过三位小数时删掉多出的一位
                s.delete(i + 4, i + 5);
            }
            // Reads the text again because the delete above may already have changed it.
            if (s.toString().startsWith("+")) {
                s.delete(0, 1);
            }
        }
    };

    /**
     * Redraws the header card on the main thread from the fields last stored by requestStockQuote;
     * every message triggers a full repaint, and the message contents are ignored.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Stock stock = WarrantsFilterFragment.this.stock;
            if (stock != null) {
                long latestPrice = WarrantsFilterFragment.this.latestPrice;
                int changeDecimals = WarrantsFilterFragment.this.changeDecimals;
                int volumeDecimals = WarrantsFilterFragment.this.volumeDecimals;
                long changeRate = WarrantsFilterFragment.this.changeRate;

                stockNameView.setText(stock.getStockName());
                stockCodeView.setText(stock.getCode());
                // The value is copied into locals first so all parts of the card use one snapshot
                // of the stored quote.
                final boolean hasLatest = latestPrice > 0;
                final boolean hasChange = changeRate != 0;
                // Rise and fall colours are used only when the latest price is positive and the
                // change rate is non-zero; otherwise both views get the neutral colour.
                if (hasChange && hasLatest) {
                    if (changeRate > 0) {
                        priceView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));/* 涨 */
                        rateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));
                    } else if (changeRate < 0) {
                        priceView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor3));/* 跌 */
                        rateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor3));
                    }
                } else {
                    priceView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                    rateView.setTextColor(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                }
                // Without a positive latest price, both the price and the rate show a dash, even
                // if a change rate was stored.
                priceView.setText(hasLatest ? DataFormatter.formatData(latestPrice, changeDecimals, volumeDecimals) : DataFormatter.SYMBOL_DASH);
                rateView.setText(hasLatest ? (DataFormatter.format(changeRate, 2) + "%") : DataFormatter.SYMBOL_DASH);
            }
        }
    };

    /**
     * Works from any thread: it spins directly on the main looper and posts to the UI thread
     * otherwise. It does nothing until initTitleBar has run.
     */
    protected void startRefreshing() {
        if (titleBar != null) {
            // Compares loopers to tell whether this call is already on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startRotation(titleBar.getRightSecondaryCtv());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startRotation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    /**
     * Thread handling mirrors startRefreshing.
     */
    protected void stopRefreshing() {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopRotation(titleBar.getRightSecondaryCtv());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRotation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    /**
     * Restarts an animation already attached to the view; otherwise it attaches an endless linear
     * 0–360° rotation that lasts 700 ms per turn.
     */
    protected void startRotation(View imageView) {
        if (imageView != null) {
            // Reusing the attached animation avoids stacking a new one on every request.
            if (imageView.getAnimation() != null) {
                imageView.getAnimation().startNow();
            } else {
                // The pivot is given relative to the view's own size on both axes.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.4596354f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(700);
                imageView.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Cancels without detaching, so the next startRotation restarts the same animation object.
     */
    protected void stopRotation(View imageView) {
        if (imageView != null) {
            Animation animation = imageView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    /**
     * One filter button in the tab bar: it holds the ids of its title and arrow, the popup layout,
     * its option items, and the popup and content view that are created lazily by show().
     */
    static class FilterTab {
        private int textViewId;
        private int arrowId;
        private int layoutId;
        private View titleView;
        private View arrowView;
        private PopupWindow popupWindow;
        private View contentView;
        /**
         * When true, the popup and content view are thrown away on each show() and rebuilt through
         * onCreatePopup.
         */
        private boolean multiSelect = false;
        /**
         * Option list read by the options builder; for the issuer tab, findIssuerIndex replaces
         * its contents each time the popup is built.
         */
        private List<WarrantsFilterTabItemData> filterItems = new ArrayList<>();
        private TabListener listener;

        /**
         * A layoutId of -1 and a null listener mean the tab has no popup and relies only on its
         * onClick override.
         */
        FilterTab(int textViewId, int arrowId, int layoutId,
                  TabListener listener, WarrantsFilterTabItemData... filterItems) {
            this.textViewId = textViewId;
            this.arrowId = arrowId;
            this.layoutId = layoutId;
            this.listener = listener;

            if (filterItems != null) {
                Collections.addAll(this.filterItems, filterItems);
            }
        }

        /**
         * For tabs with no popup, such as the underlying-stock tab.
         */
        FilterTab(int textViewId, int arrowId, WarrantsFilterTabItemData... filterItems) {
            this(textViewId, arrowId, -1, null, filterItems);
        }

        void onClick(View v) {
        }

        /**
         * Views are looked up only on the first call and cached after that, so later calls ignore
         * rootView; the dismiss listener relies on this when it passes null.
         */
        void setSelectedState(View rootView, boolean isSelected) {
            if (titleView == null) {
                titleView = rootView.findViewById(textViewId);
            }
            titleView.setSelected(isSelected);

            // An arrowId of -1 means the tab has no arrow; otherwise the arrow is flipped 180°
            // while selected.
            if (arrowId != -1) {
                if (arrowView == null) {
                    arrowView = rootView.findViewById(arrowId);
                }
                arrowView.setSelected(isSelected);
                arrowView.setRotation(isSelected ? 180 : 0);
            }
        }

        PopupWindow getPopupWindow() {
            return popupWindow;
        }

        void setPopupWindow(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        View getContentView() {
            return contentView;
        }

        void setContentView(View contentView) {
            this.contentView = contentView;
        }

        /**
         * Reuses a cached popup when one exists and builds a new one otherwise; the width and
         * height arguments are not read in this method.
         */
        void show(LayoutInflater layoutInflater, ViewGroup rootView, View target, int width, int height) {
            // Clearing both references forces the creation path below, so multi-select tabs always
            // rebuild their content.
            if (isMultiSelect()) {
                setPopupWindow(null);
                setContentView(null);
            }

            if (layoutInflater == null || target == null) {
                return;
            }
            // Reuse path: the listener gets onShowing and onShown, but no onCreatePopup, so the
            // earlier content and selection state remain.
            PopupWindow popupWindow = getPopupWindow();
            if (popupWindow != null) {
                if (listener != null) {
                    listener.onShowing(this);
                    listener.onShown(this);
                }
                try {
                    popupWindow.showAsDropDown(target);
                } catch (Exception e) {
                    Logger3.logError("WarrantsFilterFragment", "when popwindow show", e);
                }
                return;
            }

            // The content view is stored before onCreatePopup, because builders read it through
            // getContentView.
            View contentView = layoutInflater.inflate(layoutId, null);
            setContentView(contentView);
            if (listener != null) {
                listener.onCreatePopup(this);
            }

            // 建立筛选条件PopWindow
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The popup is full-size and focusable, so its text inputs can take the keyboard; the
            // window is resized when the keyboard appears.
            setPopupWindow(popupWindow);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // A background drawable is set so touches outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(0);

            final FilterTab tab = this;
            // Dismissing the popup un-highlights its tab; the null root works because onClick
            // already cached the tab's views through setSelectedState.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // selectedId in the fragment is not reset here, so clicking the same tab again
                    // does not deselect another tab.
                    tab.setSelectedState(null, false);
                }
            });
            if (listener != null) {
                listener.onShown(this);
            }

            try {
                // From Android N on, the height is set explicitly to the space below the target.
                // Example: a screen height of 1920, a target top at 300 and a target height of 100
                // give a 1520 px popup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 弹窗高度限制为按钮下方到屏幕底部的空间
                    int screenHeight = DeviceUtils.measureScreenHeight(AppContextHolder.getContext());
                    int[] xy = new int[2];
                    target.getLocationOnScreen(xy);
                    // Subtracts the target's screen position and height from the screen height to
                    // get the room left below the button.
                    screenHeight = screenHeight - xy[1] - target.getHeight();
                    popupWindow.setHeight(screenHeight);
                    popupWindow.showAsDropDown(target);
                } else {
                    popupWindow.showAsDropDown(target);
                }
            } catch (Exception e) {
                Logger3.logError("WarrantsFilterFragment", "when popwindow show", e);
            }
        }

        boolean isMultiSelect() {
            return multiSelect;
        }

        /**
         * Returns this so the call can be chained onto the constructor, as done for the issuer
         * tab.
         */
        FilterTab setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }
    }

    /**
     * Popup builder hooks, registered per layout id in popupBuilders. onCreatePopup must fill the
     * content view, while the two show hooks default to no-ops. It is an inner class so the
     * builders can reach the fragment's filter and request methods.
     */
    abstract class TabListener {
        abstract void onCreatePopup(FilterTab tab);

        void onShowing(FilterTab tab) {
        }

        void onShown(FilterTab tab) {
        }
    }
}
