/*
 * Shows a paged, sortable money-flow table of stocks, either from a server list range or, when
 * listRange is negative, from the user's self-stock codes. Tab 0 uses the P5002 protocol with
 * headersMain; tabs 1 to 3 use P5001 with headersAlt and differ only by day span. Header clicks,
 * scrolling and tab changes update shared state (tabIndex, sortField, sortOrder, offset).
 * buildRequestParams then turns that state into requestParams, and reloadData sends one job,
 * cancelling the one before it. A successful response goes through showList to the TableAdapter on
 * the main thread, and row taps open either a plate list or a stock screen.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5001.P5001Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5002.P5002Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListRangeType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.PlateType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.RankType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.RequestSubType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.MoneyFlowBKListActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.NumberCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockGroupManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The toolbar reports tab selections through onItemLongClick, so that callback is the only place
 * tabIndex changes.
 */
public class MoneyFlowListFragment extends BaseStockTableFragment implements ItemLongClickListener {

  public static final String TAG = "MoneyFlowListFragment";

  private String titleName;
  private boolean isLocalMode; //self stock list
  /**
   * Besides local mode, the values 0, 1, 11, 21, 105 and 106 select a server range in both board
   * builders, and 105 also makes row taps open MoneyFlowBKListActivity instead of the stock
   * screen.
   */
  private byte listRange; // negative values stand for local mode
  /**
   * Consulted only when listRange is 105; values 1, 2 and 3 pick the plate type, and any other
   * value sends no PLATE_TYPE.
   */
  private byte listRangeExtra;
  private HToolbarView toolbarView;
  private Button syncButton;
  private TableView tableView;
  private Cell.OnCellClickListener cellClickListener;
  /**
   * Rows of the last shown page; row-tap positions index straight into it, and its codes and names
   * seed the neighbour list.
   */
  private List<TypedDataMap> dataList = new ArrayList<TypedDataMap>();
  private TableAdapter tableAdapter;
  private StyleConfig colorStyle = TableViewFactory.createStyleConfig();
  /**
   * Set in readArguments and applied to every header column.
   */
  private int columnWidth;
  private ImageView emptyImageView;
  // request params
  private byte tabIndex = 0;
  protected byte SORT_ASC = 1;
  protected byte SORT_DESC = 0;
  /**
   * SORT_ASC and SORT_DESC are plain instance fields, so sortOrder is compared by value against
   * them.
   */
  protected byte sortOrder = SORT_DESC; // 1 ascending, 0 descending
  /**
   * Compared by reference (==) with protocol field constants, so it must belong to the protocol of
   * the current tab; resetState keeps the two paired.
   */
  private SocketField sortField = P5002Protocol.NET_INFLOW;
  /**
   * Index of the first row of the loaded page; it is sent as START after a cast to short.
   */
  private int offset = 0;
  private int pageSize = 30;
  private int recordCount = 0; // total count reported by the server
  /**
   * Kept so the next reloadData can cancel a request that is still running.
   */
  private Job currentJob;
  /**
   * Reused map: buildRequestParams clears and refills it, and reloadData sends whatever it holds
   * at that moment.
   */
  private DataMap requestParams = new DataMap();

  /**
   * Each group gives a header text and the fields behind that column. On a header click the
   * group's first field becomes sortField, and indexOfRequest maps sortField back to the
   * highlighted column.
   */
  private final TableBuilder headersMain = TableBuilder.create()
      .addGroup("\u540d\u79f0", P5002Protocol.NAME, P5002Protocol.CODE)
      .addGroup("\u6700\u65b0", P5002Protocol.PRICE)
      .addGroup("\u6da8\u5e45", P5002Protocol.CHANGE_RATE)
      .addGroup("\u51c0\u6d41\u5165", P5002Protocol.NET_INFLOW);
  /**
   * Used for tabs 1 to 3; the group order is the column order and must match the order in which
   * the alternate buildRow adds cells.
   */
  private final TableBuilder headersAlt = TableBuilder.create()
      .addGroup("\u540d\u79f0", P5001Protocol.NAME, P5001Protocol.CODE)
      .addGroup("\u589e\u4ed3\u5360\u6bd4", P5001Protocol.POSITION_RATIO)
      .addGroup("\u6392\u540d", P5001Protocol.RANK)
      .addGroup("\u6700\u65b0", P5001Protocol.PRICE)
      .addGroup("\u6da8\u5e45", P5001Protocol.CHANGE_RATE);

  /**
   * Arguments are read here because readArguments needs getActivity() for display metrics, and
   * they must be set before onActivityCreated builds the views.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Bundle args = getArguments();
    if (args != null) {
      readArguments(args);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_moneyflow, container, false);
  }

  /**
   * initViews must run first, because resetState installs a new adapter on the tableView that
   * initViews looks up.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
    resetState();
  }

  /**
   * Every resume rebuilds the parameters and reloads, so data is refreshed after returning from
   * another screen.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (isLocalMode) {

      // In local mode the sync button, which opens the account login module, is shown only while
      // logged out.
      if (AccountManager.isLoggedIn()) {
        syncButton.setVisibility(View.GONE);
      } else {
        syncButton.setVisibility(View.VISIBLE);
      }

      // With no self-stock codes there is nothing to request, so the placeholder image is shown
      // and the request is skipped.
      if (isSelfStockEmpty()) {
        tableView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.VISIBLE);
        return;
      } else {
        tableView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.GONE);
      }
    }
    buildRequestParams();
    reloadData();
  }

  private void initViews() {
    titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
    setupTitleBar(titleBar, titleName);
    titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mActivity.onBackPressed();
      }
    });

    toolbarView = (HToolbarView) getView().findViewById(R.id.moneyflowlist_toolbar);
    // Tab changes come back through onItemLongClick.
    toolbarView.setDelegate(this);

    // The refresh button resends the current requestParams as they are; it does not rebuild them
    // from state.
    titleBar.setRightSecondaryDrawable(ColorUtils.getDrawable(R.drawable.shape_stock_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        requestRightCtvShow();
        MoneyFlowListFragment.this.reloadData();
      }
    });

    emptyImageView = (ImageView) getView().findViewById(R.id.img_no_stock);
    // Tapping the empty placeholder does the same as tapping the title bar's right button.
    emptyImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        titleBar.getRightCtv().performClick();
      }
    });

    syncButton = (Button) getView().findViewById(R.id.synchronize_button);
    syncButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ModuleLoader.open(getActivity(), ModuleNames.ACCOUNT, "login");
      }
    });

    tableView = (TableView) getView().findViewById(R.id.table_view);
    tableView.setFirstColumnPositionFixed();
    // Header clicks change the sort. Example: sorted by NET_INFLOW descending, clicking the price
    // column gives PRICE descending, and clicking it again gives PRICE ascending.
    cellClickListener = new Cell.OnCellClickListener() {
      @Override
      public void onClick(Cell cell, int rowNum, int colNum) {
        SocketField originSortField = sortField;
        if (tabIndex == 0) {
          SocketField[] fields = headersMain.getGroupRequests(colNum);
          sortField = fields[0];
        } else {
          SocketField[] fields = headersAlt.getGroupRequests(colNum);
          sortField = fields[0];
        }
        // Same column means the order is toggled; a new column always starts descending.
        if (originSortField == sortField) {
          if (sortOrder == SORT_ASC) {
            sortOrder = SORT_DESC;
          } else if (sortOrder == SORT_DESC) {
            sortOrder = SORT_ASC;
          }
        } else {
          sortOrder = SORT_DESC;
        }
        // A new sort starts again from the first row.
        offset = 0;
        buildRequestParams();
        reloadData();
      }
    };
    tableAdapter = createTableAdapter(tabIndex);
    tableAdapter.setData(new TableData(dataList));
    tableView.setTableAdapter(tableAdapter);
    // Example: offset 0 and pageSize 30; when lastDisplayItem reaches 30, firstVisibleItem is 22
    // and 10 rows are on screen, the new offset is 22 - 5 = 17, so rows 17 to 46 are requested
    // around the view.
    tableView.setTableListener(new TableListener() {
      @Override
      public void onScrolled(TableView tableView, int firstVisibleItem, int lastDisplayItem) {
        // reload when the visible rows leave the loaded page
        if (firstVisibleItem < offset || lastDisplayItem >= offset + pageSize) {
          // Centres the new page on the visible rows, clamped at 0 so START never goes negative.
          offset = Math.max(firstVisibleItem - MoneyFlowListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
          buildRequestParams();
          reloadData();
        }
      }

      @Override
      public void onAttached(TableView tableView) {

      }
    });

    tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
      @Override
      public void onClick(int position) {
        // Taps outside the loaded rows, such as placeholder rows beyond the page, are ignored.
        if (dataList == null || position < 0 || position >= dataList.size()) {
          return;
        }
        // The code and name fields are chosen from the protocol that matches the current tab,
        // since the rows come from that protocol.
        SocketField<String, FieldType> codeFileName = tabIndex == 0 ? P5002Protocol.CODE : P5001Protocol.CODE;
        SocketField<String, FieldType> stockName = tabIndex == 0 ? P5002Protocol.NAME : P5001Protocol.NAME;
        DataMap dataMap = dataList.get(position);
        Stock stock = new Stock(dataMap.get(codeFileName), dataMap.get(stockName));
        // The range value that requests plate lists; the tapped row's code is passed as bkCode to
        // the plate-list screen.
        if (listRange == 105) {
          Intent intent = new Intent();
          intent.setClass(getActivity(), MoneyFlowBKListActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("titleName", "\u8d44\u91d1\u6d41\u5411-" + stock.getStockName());
          bundle.putString("bkCode", stock.getStockNum());
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          // Every loaded row is added in order, with the tapped position marked, so the stock
          // screen can step through the neighbouring rows.
          NearStockManager nearStockManager = NearStockManager.newInstance();
          nearStockManager.setCurrentPosition(position);
          for (DataMap item : dataList) {
            nearStockManager.add(item.get(codeFileName), item.get(stockName));
          }

          Intent intent = new Intent();
          intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
          Bundle bundle = new Bundle();
          bundle.putBoolean("FromMoneyFlowList", true);
          bundle.putSerializable("stock", stock);
          bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
          intent.putExtras(bundle);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * Example: 1080 px wide at density 3.0 gives 1080 / 4 = 270, then 270 / 3.0 + 0.5 = 90.5, cast
   * to 90. The division by 4 is integer division before the float division.
   */
  private void readArguments(Bundle args) {
    titleName = args.getString("titleName");
    listRange = args.getByte("listRange");
    // A negative range switches every builder to the self-stock variants and turns off self-stock
    // highlighting in rows.
    isLocalMode = listRange < 0;
    // Read as an int and narrowed to a byte, so only small values survive unchanged.
    listRangeExtra = (byte) args.getInt("listRangeExtra");
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    columnWidth = (int) (metrics.widthPixels / 4 / metrics.density + 0.5f);
  }

  private boolean isSelfStockEmpty() {
    return SelfStockManager.getInstance().isEmpty(true);
  }

  /**
   * Tab 0 fills P5002 list parameters and tabs 1 to 3 fill P5001 parameters; any other tab value
   * leaves requestParams empty.
   */
  private void buildRequestParams() {
    requestParams.clear();

    switch (tabIndex) {
      case 0:
        requestParams.putAll(buildListParams());
        break;
      case 1:
      case 2:
      case 3:
        requestParams.putAll(buildIndexParams());
        break;
    }
  }

  /**
   * Local mode asks about the self-stock codes; otherwise a server list range is used.
   */
  private DataMap buildIndexParams() {
    return isLocalMode ? buildPrimaryStockParamsAlt() : buildBoardListParamsAlt();
  }

  private DataMap buildListParams() {
    return isLocalMode ? buildPrimaryStockParams() : buildBoardListParams();
  }

  /**
   * RANK_TYPE is set only for CHANGE_RATE, NET_INFLOW and PRICE; any other sortField, such as
   * NAME, sends no RANK_TYPE.
   */
  private DataMap buildPrimaryStockParams() {
    String[] stockNums = getSelfStockCodes();
    DataMap dataMap = new DataMap();
    dataMap.put(P5002Protocol.LIST_TYPE, ListType.ZHI_CHI_PAI_XU_LIST);
    if (sortField == P5002Protocol.CHANGE_RATE) {
      dataMap.put(P5002Protocol.RANK_TYPE, RankType.ZHANG_FU);
    } else if (sortField == P5002Protocol.NET_INFLOW) {
      dataMap.put(P5002Protocol.RANK_TYPE, RankType.JING_E);
    } else if (sortField == P5002Protocol.PRICE) {
      dataMap.put(P5002Protocol.RANK_TYPE, RankType.ZUI_XIN_JIA);
    }

    if (sortOrder == SORT_DESC) {
      dataMap.put(P5002Protocol.SORT_TYPE, SortType.DESC);
    } else {
      dataMap.put(P5002Protocol.SORT_TYPE, SortType.ASC);
    }
    // START and COUNT are narrowed to short, so offsets above Short.MAX_VALUE wrap.
    dataMap.put(P5002Protocol.START, (short) offset);
    dataMap.put(P5002Protocol.COUNT, (short) pageSize);
    dataMap.put(P5002Protocol.REQUEST_SUB_TYPE, RequestSubType.ONE_DAY);
    // May be null when getSelfStockCodes finds no usable codes.
    dataMap.put(P5002Protocol.STOCK_CODES, stockNums);
    return dataMap;
  }

  /**
   * Same as the tab 0 local request but for P5001; the tab picks the day span, and RANK_TYPE
   * covers four sort fields.
   */
  private DataMap buildPrimaryStockParamsAlt() {
    String[] stockNums = getSelfStockCodes();
    DataMap dataMap = new DataMap();
    dataMap.put(P5001Protocol.LIST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListType.ZHI_CHI_PAI_XU_LIST);
    if (sortField == P5001Protocol.CHANGE_RATE) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.UP_RANGE);
    } else if (sortField == P5001Protocol.POSITION_RATIO) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.JING_BI);
    } else if (sortField == P5001Protocol.RANK) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.RANK);
    } else if (sortField == P5001Protocol.PRICE) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.NEW_PRICE);
    }

    if (sortOrder == SORT_DESC) {
      dataMap.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.DESC);
    } else {
      dataMap.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.ASC);
    }
    dataMap.put(P5001Protocol.START, (short) offset);
    dataMap.put(P5001Protocol.COUNT, (short) pageSize);
    switch (tabIndex) {
      case 1:
        dataMap.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.ONE_DAY);
        break;
      case 2:
        dataMap.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.THREE_DAY);
        break;
      case 3:
        dataMap.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.TEN_DAY);
        break;
    }
    dataMap.put(P5001Protocol.STOCK_CODES, stockNums);
    return dataMap;
  }

  /**
   * The day span is fixed at one day for tab 0; the range comes from listRange, and an unlisted
   * value sends no LIST_RANGE.
   */
  private DataMap buildBoardListParams() {
    DataMap dataMap = new DataMap();
    dataMap.put(P5002Protocol.LIST_TYPE, ListType.TONG_YONG_LIST);
    // day count
    dataMap.put(P5002Protocol.REQUEST_SUB_TYPE, RequestSubType.ONE_DAY);
    // list range
    switch (listRange) {
      case 0:
        dataMap.put(P5002Protocol.LIST_RANGE, ListRangeType.HU_SHEN_A);
        break;
      case 1:
        dataMap.put(P5002Protocol.LIST_RANGE, ListRangeType.ZHONG_XIAO_PLATE);
        break;
      case 11:
        dataMap.put(P5002Protocol.LIST_RANGE, ListRangeType.SHANG_ZHENG_A);
        break;
      case 21:
        dataMap.put(P5002Protocol.LIST_RANGE, ListRangeType.SHEN_ZHENG_A);
        break;
      case 105: // plates, kind given by listRangeExtra
        dataMap.put(P5002Protocol.LIST_RANGE, ListRangeType.PLATE_TYPE);
        switch (listRangeExtra) {
          case 1:
            dataMap.put(P5002Protocol.PLATE_TYPE, PlateType.AREA_PLATE);
            break;
          case 2:
            dataMap.put(P5002Protocol.PLATE_TYPE, PlateType.INDUSTRY_PLATE);
            break;
          case 3:
            dataMap.put(P5002Protocol.PLATE_TYPE, PlateType.CONCEPT_PLATE);
            break;
        }
        break;
      case 106:
        dataMap.put(P5002Protocol.LIST_RANGE, ListRangeType.CHUANG_YE_PLATE);
        break;
    }

    // sort options
    if (sortField == P5002Protocol.CHANGE_RATE) {
      dataMap.put(P5002Protocol.RANK_TYPE, RankType.ZHANG_FU);
    } else if (sortField == P5002Protocol.NET_INFLOW) {
      dataMap.put(P5002Protocol.RANK_TYPE, RankType.JING_E);
    } else if (sortField == P5002Protocol.PRICE) {
      dataMap.put(P5002Protocol.RANK_TYPE, RankType.ZUI_XIN_JIA);
    }

    if (sortOrder == SORT_DESC) {
      dataMap.put(P5002Protocol.SORT_TYPE, SortType.DESC);
    } else {
      dataMap.put(P5002Protocol.SORT_TYPE, SortType.ASC);
    }

    dataMap.put(P5002Protocol.START, (short) offset);
    dataMap.put(P5002Protocol.COUNT, (short) pageSize);
    return dataMap;
  }

  /**
   * Mirrors buildBoardListParams with P5001 types, adding a day span taken from the tab: 1, 3 or
   * 10 days for tabs 1, 2 and 3.
   */
  private DataMap buildBoardListParamsAlt() {
    DataMap dataMap = new DataMap();
    dataMap.put(P5001Protocol.LIST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListType.TONG_YONG_LIST);

    switch (tabIndex) {
      case 1:
        dataMap.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.ONE_DAY);
        break;
      case 2:
        dataMap.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.THREE_DAY);
        break;
      case 3:
        dataMap.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.TEN_DAY);
        break;
    }

    switch (listRange) {
      case 0:
        dataMap.put(P5001Protocol.LIST_RANGE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.HU_SHEN_A);
        break;
      case 1:
        dataMap.put(P5001Protocol.LIST_RANGE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.ZHONG_XIAO_PLATE);
        break;
      case 11:
        dataMap.put(P5001Protocol.LIST_RANGE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.SHANG_ZHENG_A);
        break;
      case 21:
        dataMap.put(P5001Protocol.LIST_RANGE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.SHEN_ZHENG_A);
        break;
      case 105: // plates, kind given by listRangeExtra
        dataMap.put(P5001Protocol.LIST_RANGE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.PLATE_TYPE);
        switch (listRangeExtra) {
          case 1:
            dataMap.put(P5001Protocol.PLATE_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.PlateType.AREA_PLATE);
            break;
          case 2:
            dataMap.put(P5001Protocol.PLATE_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.PlateType.INDUSTRY_PLATE);
            break;
          case 3:
            dataMap.put(P5001Protocol.PLATE_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.PlateType.CONCEPT_PLATE);
            break;
        }
        break;
      case 106:
        dataMap.put(P5001Protocol.LIST_RANGE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.CHUANG_YE_PLATE);
        break;
    }

    // sort options
    if (sortField == P5001Protocol.CHANGE_RATE) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.UP_RANGE);
    } else if (sortField == P5001Protocol.POSITION_RATIO) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.JING_BI);
    } else if (sortField == P5001Protocol.RANK) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.RANK);
    } else if (sortField == P5001Protocol.PRICE) {
      dataMap.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.NEW_PRICE);
    }

    if (sortOrder == SORT_DESC) {
      dataMap.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.DESC);
    } else {
      dataMap.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.ASC);
    }

    dataMap.put(P5001Protocol.START, (short) offset);
    dataMap.put(P5001Protocol.COUNT, (short) pageSize);
    return dataMap;
  }

  /**
   * Only builds the job and does not start it; reloadData starts it. bind(this) ties the job to
   * this fragment.
   */
  private Job requestData(byte index, DataMap reqParams) {
    if (index == 0) {
      return SocketRequestBuilder.create(new P5002Protocol(), TAG + "-P5002")
          .request(reqParams)
          .prepare()
          .bind(this)
          .onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
              Logger.debug(TAG + "-P5002", "onSuccess\n" + job.getResponse());
              // A P5002 answer is applied only while tab 0 is still selected, so a late answer
              // cannot overwrite rows of a P5001 tab.
              if (tabIndex == 0) {
                requestRightCtvHide();// request complete
                DataMap dataMap = job.getResponse();
                @SuppressWarnings("unchecked")
                List<TypedDataMap> list = dataMap.get(P5002Protocol.ROWS);
                // The server total becomes the TableData total count, which lets the table size
                // itself beyond the loaded page.
                recordCount = dataMap.get(P5002Protocol.TOTAL_COUNT);
                showList(list);
              }
            }
          }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
              Logger.debug(TAG + "-P5002", "onFail");
              requestRightCtvHide();
            }
          })
          .build();
    } else {
      return SocketRequestBuilder.create(new P5001Protocol(), TAG + "-P5001")
          .request(reqParams)
          .prepare()
          .bind(this)
          .onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
              Logger.debug(TAG + "-P5001", "onSuccess\n" + job.getResponse());
              // The reverse check: P5001 answers are dropped once the user is back on tab 0.
              if (tabIndex != 0) {
                requestRightCtvHide();// request complete
                DataMap dataMap = job.getResponse();
                @SuppressWarnings("unchecked")
                List<TypedDataMap> list = dataMap.get(P5001Protocol.ROWS);
                // Stored before showList, which passes it to the TableData it builds.
                recordCount = dataMap.get(P5001Protocol.TOTAL_COUNT);
                showList(list);
              }
            }
          }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
              Logger.debug(TAG + "-P5001", "onFail");
              requestRightCtvHide();
            }
          })
          .build();
    }
  }

  /**
   * Cancelling first means only the newest request can deliver rows; the refresh indicator is
   * hidden again by the success or failure callback.
   */
  private void reloadData() {
    requestRightCtvShow();
    if (currentJob != null) {
      currentJob.cancel();
    }
    currentJob = requestData(tabIndex, requestParams);
    currentJob.start();
  }

  /**
   * StockGroupManager.split returns groups of codes and only the second group r[1] is sent; null
   * is returned when there are no codes or that group is empty.
   */
  private String[] getSelfStockCodes() {
    Vector<String> stocknums = SelfStockManager.getInstance().getStockCodes(true);
    if (stocknums != null && !stocknums.isEmpty()) {
      Vector[] r = StockGroupManager.split(stocknums);
      if (r[1].size() > 0) {
        return (String[]) r[1].toArray(new String[0]);
      } else {
        return null;
      }
    }
    return null;
  }

  /**
   * Tab 0 gets P5002 columns and tabs 1 to 3 get P5001 columns. The parameter only picks the
   * adapter, and the alternate header reads the field tabIndex each time it is drawn.
   */
  private TableAdapter createTableAdapter(@IntRange(from = 0, to = 3) final int tabIndex) {
    if (tabIndex == 0) {
      return new TableAdapter() {
        @Override
        public com.elveza.android.ui.tableview.CellRow getHeader() {
          // Column 0 (name and code) is made unsortable, and the sort arrow shows on the column
          // whose fields contain sortField.
          return HeaderBuilder.create(headersMain.getGroupNames())
              .setSortColumn(headersMain.indexOfRequest(sortField), sortOrder == SORT_ASC ? HeaderCell.SortType.ASC : HeaderCell.SortType.DESC)
              .setSortable(0, false).setHeaderStyle(colorStyle.getHeaderStyle())
              .setColumnWidth(columnWidth)
              .setGravity(0, Cell.Gravity.LEFT)
              .setOnCellClickListener(cellClickListener)
              .build();
        }

        @Override
        public com.elveza.android.ui.tableview.CellRow buildRow(int position, com.elveza.android.ui.tableview.CellRow convertRow) {
          DataMap dataMap = getData().getRow(position);

          // The decimal count in each row tells the formatters how many digits of the integer
          // values lie after the point.
          int size = dataMap.get(P5002Protocol.DECIMAL);
          int zhangfu = dataMap.get(P5002Protocol.CHANGE_RATE);
          int zuiXin = dataMap.get(P5002Protocol.PRICE);
          int jingRu = dataMap.get(P5002Protocol.NET_INFLOW);
          String stockName = dataMap.get(P5002Protocol.NAME);
          String stockNum = dataMap.get(P5002Protocol.CODE);
          // "SF" codes carry one more decimal digit
          boolean isSize1 = stockNum.startsWith("SF");
          // Example: price 12345 with 3 decimals on an SF code becomes 1234 with 2 decimals, so
          // the last digit is dropped.
          String amount = isSize1 ? TimeFormatUtil.formatPrice(zuiXin / 10, size - 1) : TimeFormatUtil.formatPrice(zuiXin, size);
          // A zero price means no quote, so the change rate shows the placeholder instead of a
          // percentage.
          String gainLoss = zuiXin == 0 ? TimeFormatUtil.PLACEHOLDER : TimeFormatUtil.formatPercent(zhangfu, size) + "%";

          // In local mode every row is already a self-stock, so no row is highlighted.
          boolean isSelfStock = isLocalMode ? false : SelfStockManager.getInstance().contains(stockNum, true);
          // The cells are added in the same order as the headersMain groups; the code is shown
          // without its first two characters.
          return CellRowBuilder.from(convertRow)
              .addCell(new NumberCell(stockName, stockNum.substring(2), isSelfStock ? colorStyle.getSelfStockColor() : colorStyle.getNameColor(), colorStyle.getCodeColor(), Cell.Gravity.LEFT))
              .addCell(new TextCell(amount, colorStyle.getChangeColor(zhangfu)))
              .addCell(new TextCell(gainLoss, colorStyle.getChangeColor(zhangfu)))
              .addCell(new TextCell(formatAmount(zuiXin, jingRu), colorStyle.getChangeColor(jingRu)))
              .build();
        }
      };
    } else {
      return new TableAdapter() {
        @Override
        public com.elveza.android.ui.tableview.CellRow getHeader() {
          String[] headers = headersAlt.getGroupNames();
          // The header of the last column is renamed for the 3-day and 10-day tabs; tab 1 keeps
          // the builder's name.
          switch (MoneyFlowListFragment.this.tabIndex) {
            case 2:
              headers[headers.length - 1] = "3\u65e5\u6da8\u5e45";
              break;
            case 3:
              headers[headers.length - 1] = "10\u65e5\u6da8\u5e45";
              break;
          }
          return HeaderBuilder.create(headers)
              .setSortColumn(headersAlt.indexOfRequest(sortField), sortOrder == SORT_ASC ? HeaderCell.SortType.ASC : HeaderCell.SortType.DESC)
              .setSortable(0, false).setHeaderStyle(colorStyle.getHeaderStyle())
              .setColumnWidth(columnWidth)
              .setGravity(0, Cell.Gravity.LEFT)
              .setOnCellClickListener(cellClickListener)
              .build();
        }

        @Override
        public com.elveza.android.ui.tableview.CellRow buildRow(int position, com.elveza.android.ui.tableview.CellRow convertRow) {
          DataMap dataMap = getData().getRow(position);
          int size = dataMap.get(P5001Protocol.DECIMAL);
          int zhangfu = dataMap.get(P5001Protocol.CHANGE_RATE);
          int rank = dataMap.get(P5001Protocol.RANK);
          int zuiXin = dataMap.get(P5001Protocol.PRICE);
          int zengCang = dataMap.get(P5001Protocol.POSITION_RATIO);
          String stockName = dataMap.get(P5001Protocol.NAME);
          String stockNum = dataMap.get(P5001Protocol.CODE);
          // "SF" codes carry one more decimal digit
          boolean isSize1 = stockNum.startsWith("SF");
          String amount = isSize1 ? TimeFormatUtil.formatPrice(zuiXin / 10, size - 1) : TimeFormatUtil.formatPrice(zuiXin, size);
          // A zero position ratio shows the placeholder.
          String ratio = zengCang == 0 ? TimeFormatUtil.PLACEHOLDER : TimeFormatUtil.formatPercent(zengCang, size) + "%";
          // Here the placeholder needs both price and change rate at zero, unlike the tab 0 rows.
          String gainLoss = (zuiXin == 0 && zhangfu == 0) ? TimeFormatUtil.PLACEHOLDER : TimeFormatUtil.formatPercent(zhangfu, size) + "%";
          boolean isSelfStock = isLocalMode ? false : SelfStockManager.getInstance().contains(stockNum, true);
          // A rank below 1 shows the placeholder; the price cell is given the neutral colour 0
          // when the price is zero.
          return CellRowBuilder.from(convertRow)
              .addCell(new NumberCell(stockName, stockNum.substring(2), isSelfStock ? colorStyle.getSelfStockColor() : colorStyle.getNameColor(), colorStyle.getCodeColor(), Cell.Gravity.LEFT))
              .addCell(new TextCell(ratio, colorStyle.getChangeColor(zengCang)))
              .addCell(new TextCell(rank < 1 ? TimeFormatUtil.PLACEHOLDER : String.valueOf(rank), colorStyle.getDefaultColor()))
              .addCell(new TextCell(amount, colorStyle.getChangeColor(zuiXin == 0 ? 0 : zhangfu)))
              .setSpan(3)
              .addCell(new TextCell(gainLoss, colorStyle.getChangeColor(zhangfu)))
              .build();
        }
      };
    }
  }

  /**
   * The rows replace dataList at once, and the table is updated on the main thread through
   * MainThread.post.
   */
  private void showList(final List<TypedDataMap> dataMaps) {
    dataList = dataMaps;
    final TableData rowList = new TableData(dataMaps);
    // The page start and the server total go into TableData so the table can place this page
    // inside the full list.
    rowList.setFirstRow(offset);
    rowList.setFirstColumn(recordCount);
    if (tabIndex == 0) {
      rowList.setSortKey(P5002Protocol.CODE);
    } else {
      rowList.setSortKey(P5001Protocol.CODE);
    }

    MainThread.post(new Runnable() {
      @Override
      public void run() {
        if (tableAdapter != null) {
          // skip responses whose rows have no code
          if (rowList.getCount() > 0) {
            // Only the first row is checked; if it has no code, the whole response is not shown.
            DataMap item = rowList.getRow(0);
            if (tabIndex == 0) {
              if (item.get(P5002Protocol.CODE) == null) return;
            } else {
              if (item.get(P5001Protocol.CODE) == null) return;
            }
          }
          // Installing a new TableData and notifying makes the table rebuild its header and rows
          // from the current state.
          tableAdapter.setData(rowList);
          tableAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Formats an amount given in units of ten thousand as ten-thousands or hundred-millions.
   */
  private String formatAmount(int unit, int amount) {
    // Example: 123456 gives 12.3456, rounded to 12.346 (precision 5), then 5 - 4 = 1 trailing
    // character is cut, leaving 12.34. 10000 gives 1.000 with nothing cut.
    String result;
    if (amount == 0) {
      // Zero flow shows the placeholder when the price is also zero, otherwise the text 0.
      result = unit == 0 ? TimeFormatUtil.PLACEHOLDER : "0";
    } else if (Math.abs(amount) < 10000) {
      result = amount + "\u4e07";
    } else {
      BigDecimal bigDecimal = new BigDecimal(amount / 10000d).setScale(3, BigDecimal.ROUND_HALF_UP);
      String s = bigDecimal.toString();
      // Cutting precision - 4 characters from the end keeps four significant digits for these
      // sizes, truncating after rounding; with a sign, -123456 gives -12.34.
      s = s.substring(0, s.length() - (bigDecimal.precision() - 4));
      result = s + "\u4ebf";
    }
    return result;
  }

  /**
   * Each tab has its own default sort: NET_INFLOW for tab 0 and RANK for the P5001 tabs, both
   * descending from the first row.
   */
  private void resetState() {
    if (tabIndex == 0) {
      sortField = P5002Protocol.NET_INFLOW;
    } else {
      sortField = P5001Protocol.RANK;
    }
    sortOrder = SORT_DESC;
    offset = 0;
    recordCount = 0;
    // Clearing the shared list empties the rows that tap handling indexes into until new data
    // arrives.
    dataList.clear();
    TableData rowList = new TableData(dataList);
    rowList.setFirstRow(offset);
    rowList.setFirstColumn(recordCount);
    // A new adapter is needed because the column layout depends on the tab.
    tableAdapter = createTableAdapter(tabIndex);
    tableView.setTableAdapter(tableAdapter);
  }

  /**
   * Called by the toolbar with the chosen tab index. Choosing the current tab does nothing, and
   * the call always reports the event as handled.
   */
  @Override
  public boolean onItemLongClick(View view, int index) {
    if (tabIndex != index) {
      tabIndex = (byte) index;
      // In local mode with an empty self-stock list, only the tab index and state change. No
      // request happens until the list has stocks.
      resetState();
      if (!isLocalMode || !isSelfStockEmpty()) {
        buildRequestParams();
        reloadData();
      }
    }
    return true;
  }
}
