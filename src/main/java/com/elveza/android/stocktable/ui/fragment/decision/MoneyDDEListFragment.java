/*
 * Shows a sortable, paged table of DDE money-flow figures. The menuIndex argument picks what is
 * listed: the user's own stocks, DDE lists, or BK ranking lists. A toolbar tab picks the day range
 * through onSelectTab and switchMode, which rebuild the header columns and click the first one.
 * Header clicks set sortType and sortDirection and call loadData, which sends the list request and
 * the bottom bar request through httpHelper. httpCompleted turns the parsed items into formatted,
 * highlighted MoneyDDEInfo rows and merges them. It then posts the page to dataHandler, which
 * swaps dataList on the main thread. Paging state (listStart, requestStart, requestCount,
 * cacheDataCount, totalCount) comes from the base class, and reaching either end of the table
 * moves the request window and reloads.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.EasymoneyRBGSearch;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.UserLoginActivity;
import com.elveza.android.bean.stocktable.MoneyDDEInfo;
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.bean.DdeRankItem;
import com.elveza.android.network.bean.RankingItem;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.PagedRequest;
import com.elveza.android.network.http.RequestManager;
import com.elveza.android.network.manager.RequestBuilder;
import com.elveza.android.selfstock.sync.AccountManager;
import com.elveza.android.selfstock.sync.DdeRow;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.activity.MoneyDDEBKList;
import com.elveza.android.stocktable.adapter.MoneyDDEAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.OnPositionChangeListener;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.OnTableItemClickListener;
import com.elveza.android.ui.TableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.ToolbarDelegate;
import com.elveza.android.ui.ToolbarGroup;
import com.elveza.android.util.log.Logger;

import common.format.ChangeColors;
import common.format.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * DDE资金流向列表
 *
 */
@SuppressLint("HandlerLeak")
public class MoneyDDEListFragment extends BaseStockTableFragment implements ToolbarDelegate
{
	/** 请求类型 */
	protected static final byte requestTypes[] = new byte[] { 1, 3, 10 };

	private static final String[] menuItems = { "委托交易", "最近浏览", "意见反馈", "好友推荐", "系统设置", "刷新" };

	/**
	 * Requests returned by httpHelper, keyed by its tags. acceptResponse accepts responses to the
	 * "1" and "2" entries, and requestData resends those two. The self-stock branch of loadData
	 * clears and refills this map, while the other branches only merge new entries in.
	 */
	private Hashtable<String, HttpRequest> responseCache = new Hashtable<String, HttpRequest>();

	/** 网络请求工具类 */
	private RequestManager httpHelper = new RequestManager();

	/** 排序类型 */
	private byte dataType;

	/**
	 * A negative value puts the fragment in self-stock mode: it sets the adapter mode, shows the
	 * sync prompt and enables the onResume checks. Whenever arguments exist, onAttach replaces the
	 * 106 default with the argument, or with 0 when the argument is missing.
	 */
	private byte listRange = 106;
	private int listRangeExtra;
	/**
	 * Stays 0 in this class, so onActivityCreated first selects tab 0.
	 */
	private int sortColumn;
	/** 自选股同步功能的提示框 */
	AlertDialog syncDialog;

	/** 底部栏 */
	private BottomInfo bottomInfo;

	/** 标题名称 */
	String titleName = "";
	String subTag;

	private ToolbarGroup toolbarGroup;
	/**
	 * Per-column header views. setupHeaderColumns replaces these arrays with ones sized to the
	 * current column count, so index i names the same column here, in sortTypes and in
	 * columnSelected.
	 */
	LinearLayout headerLayouts[] = new LinearLayout[3];
	TextView headerTexts[] = new TextView[3];
	ImageView sortArrows[] = new ImageView[3];

	MoneyDDEAdapter adapter;

	private boolean[] loadedFlags = new boolean[] { false, false, false, false };
	/** 记录当前用户选择的标签项的序号 */
	int selectedIndex = 0;
	/**
	 * Server sort code for each header column, set by switchMode; clicking header i sends
	 * sortTypes[i].
	 */
	byte[] sortTypes;
	/**
	 * Column index of the active sort. toRequestType indexes its per-mode tables with it, so it
	 * must stay below the column count of the current mode.
	 */
	int sortIndex;
	/**
	 * Marks the current sort column; after a header click at most one entry is true.
	 */
	boolean[] columnSelected;

	/** 排序方式标题 */
	private String[] sortLabels = { "当日资金流", "5日资金流", "10日资金流", "飘红天数" };

    private ImageView emptyView;

	/**
	 * 0 is the user's own stock list, 1 to 5 are DDE lists requested with menuIndex itself, and 6
	 * to 8 are BK ranking lists. loadData, row clicks and the empty view all branch on it.
	 */
	int menuIndex = 0;
	/**
	 * 1, 5, 10 or 11, chosen by tab. It is sent with every request and serves as the reqType
	 * fallback in httpCompleted.
	 */
	private int dayRange = 1;

	private MyApp app = null;

	/** 表头排序列点击事件 */
	private View.OnClickListener headerClickListener = new View.OnClickListener()
	{
		// Scans every header: the clicked one becomes the sort column and any previously selected
		// one loses its colour and arrow. A newly chosen column starts at sortDirection 0 (down
		// arrow) unless sortDirection was negative, in which case 2 is added, so -1 becomes 1.
		// Clicking the column that is already selected flips sortDirection between 0 and 1. Each
		// path for the clicked header calls loadData exactly once.
		@Override
		public void onClick(View v)
		{
			for (int i = 0; i < headerLayouts.length; i++)
			{
				if (headerLayouts[i].equals(v))
				{
					resetSortHeaders();
					headerTexts[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));
					if (!columnSelected[i])
					{
						columnSelected[i] = true;
						sortType = sortTypes[i];
						sortIndex = i;
						sortDirection = sortDirection < 0 ? (byte) (sortDirection + 2) : 0;
						sortArrows[i].setBackgroundResource(sortDirection == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
						sortArrows[i].setVisibility(View.VISIBLE);
						loadData();
					}
					else if (sortDirection == 0)
					{
						sortDirection = 1;
						sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
						loadData();
					}
					else
					{
						sortDirection = 0;
						sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
						loadData();
					}
				}
				else if (columnSelected[i])
				{
					// Deselects the former sort column, so only the clicked column shows an arrow.
					headerTexts[i].setTextColor(getResources().getColor(R.drawable.tableview_right_header_textcolor));
					columnSelected[i] = false;
					sortArrows[i].setVisibility(View.GONE);
					
				}
			}
		}
	};

	/**
	 * Builds the neighbour list for the next screen from every row currently held in dataList,
	 * with the tapped position as the current index. It then opens either the BK list or the stock
	 * screen.
	 */
	private OnTableItemClickListener rowClickListener = new OnTableItemClickListener()
	{
		@Override
		public void onItemClick(boolean headerClick, AdapterView<?> adapter, View view, int position, long id)
		{
			MoneyDDEInfo stockInfo = (MoneyDDEInfo) dataList.get(position);
			Stock curStock = new Stock(stockInfo.getCode(),stockInfo.getName());
			// 构造附近股票
			NearStockManager.reset();
			for (int i = 0; i < dataList.size(); i++)
			{
				MoneyDDEInfo stock = (MoneyDDEInfo) dataList.get(i);
				NearStockManager.addStock(stock.getCode(), stock.getName());
			}
			NearStockManager.setIndex(position);

			if (menuIndex == 6 || menuIndex == 7  || menuIndex == 8)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, MoneyDDEBKList.class);
				Bundle extras = new Bundle();
				extras.putString("titleName", "DDE决策-" + stockInfo.getName());
				// bkId is the four characters at positions 2 to 5 of the code, read as an int; for
				// example, code XX0123 gives 123. A shorter code or non-digit characters throw.
				extras.putInt("bkId", Integer.parseInt(stockInfo.getCode().substring(2, 6)));
				extras.putString("bkCode", stockInfo.getCode());
				intent.putExtras(extras);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, StockActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("FromDDEList", true);
				mBundle.putSerializable("stock", curStock);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}
	};

	private List<String> newServerCodes = new ArrayList<String>();
	private List<String> oldServerCodes = new ArrayList<String>();
	private Map<String, MoneyDDEInfo> infoCache = new HashMap<String, MoneyDDEInfo>();

	/**
	 * Reads the launch arguments before any view exists. A missing type defaults to 1 and a
	 * missing listRange to 0.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle arguments = getArguments();
		if (arguments != null) {
			titleName = arguments.getString("titleName");
			menuIndex = arguments.getInt("menuIndex");
			dataType = arguments.getByte("type", (byte) 1);
			listRange = arguments.getByte("listRange", (byte) 0);
			listRangeExtra = arguments.getInt("listRangeExtra",0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_moneyflowlist, null);
	}

	/**
	 * Order matters here. initViews must create the adapter and header views before onSelectTab
	 * runs switchMode, which uses both. postRowCalc later resizes the page from the measured table
	 * and reloads.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (MyApp) mActivity.getApplicationContext();
		dataList = new ArrayList();
		initViews();
		onSelectTab(null, sortColumn);
		postRowCalc(tableView);
		// This is set after the first load has already been requested. The delayed onSelectTab
		// from postRowCalc runs switchMode again, and its header click assigns sortType anew.
		sortType = 3;
		resumed = true;
		updateEmptyView(menuIndex);
	}

	/**
	 * Runs on the main thread, so dataList is replaced here and never in the network callback.
	 * refreshData is told whether the window moved (listStart differs from requestStart) before
	 * listStart catches up. setClearBackColor(false) lets the change highlights show until
	 * refreshHandler clears them.
	 */
	private Handler dataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.obj != null)
			{
				dataList = (List) msg.obj;

				updateListState();
				tableView.refreshData(listStart != requestStart, null, dataList);
				adapter.setClearBackColor(false);
				listStart = requestStart;
				super.handleMessage(msg);
				Logger.trace(LogKeys.dataShownTag + "_" + sortDirection + "_" + sortType + "_" + titleName + "_" + subTag);
				if (LogKeys.refreshPending)
				{
					Logger.trace(LogKeys.refreshEndTag + "_" + titleName + "_" + subTag);
					LogKeys.refreshPending = false;
				}
			}
		}
	};

	/**
	 * Fired 3 seconds after each response by scheduleRefresh; it redraws the same rows with the
	 * highlight backgrounds cleared.
	 */
	private Handler refreshHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			adapter.setClearBackColor(true);
			tableView.refreshData(false, null, dataList);
			super.handleMessage(msg);
		}

	};

	/**
	 * Maps a tab index to a layout: 0 is today with 5 columns, 1 is five days and 2 is ten days
	 * with 4 columns, and any other index is red days with 5 columns. infoCache is cleared first
	 * so highlights never compare values from a different day range. Paging then restarts at row 0
	 * with a window of cacheDataCount rows.
	 */
	private void switchMode(int mode)
	{
		infoCache.clear();
		if (mode == 0)
		{
			dayRange = 1;
			sortType = 6;
			adapter.setDataColumnCount(5);
			setupHeaderColumns(5, R.layout.sortbar_money_dde_detail);
			adapter.setRowLayout(R.layout.list_row_dde_today);
			columnSelected = new boolean[5];
			sortTypes = new byte[] { 5, 6, 7, 3, 4 };
		}
		else if (mode == 1)
		{
			dayRange = 5;
			sortType = 6;
			adapter.setDataColumnCount(4);
			setupHeaderColumns(4, R.layout.sortbar_money_dde5_detail);
			adapter.setRowLayout(R.layout.list_row_many_days);
			columnSelected = new boolean[4];
			sortTypes = new byte[] { 5, 6, 3, 4 };
		}
		else if (mode == 2)
		{
			dayRange = 10;
			sortType = 6;
			adapter.setDataColumnCount(4);
			setupHeaderColumns(4, R.layout.sortbar_money_dde10_detail);
			adapter.setRowLayout(R.layout.list_row_many_days);
			columnSelected = new boolean[4];
			sortTypes = new byte[] { 5, 6, 3, 4 };
		}
		else
		{
			dayRange = 11;
			sortType = 6;
			adapter.setDataColumnCount(5);
			setupHeaderColumns(5, R.layout.sortbar_money_dde_red_detail);
			adapter.setRowLayout(R.layout.list_row_dde_today);
			columnSelected = new boolean[5];
			sortTypes = new byte[] { 5, 6, 7, 3, 4 };
		}
		listStart = 0;
		requestStart = 0;
		requestCount = cacheDataCount;
		totalCount = 0;
		updateListState();
		// performClick runs the header listener at once. Because columnSelected was just recreated
		// all false, the listener takes the first-selection path: it sets sortType to sortTypes[0]
		// (5) and sortIndex to 0, then calls loadData.
		headerLayouts[0].performClick();
	}

	public void initViews()
	{
		titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
		initTitleBar(titleBar, titleName);
		titleBar.setSecondToRightButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The second-right title button toggles the toolbar between shown and gone.
				toolbarGroup.setVisibility(toolbarGroup.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
				titleBar.setSecondToRightButtonEnabled(false, true);
			}
		});
		titleBar.setProgressBarInTitle(false);

		toolbarGroup = ((ToolbarGroup)getView().findViewById(R.id.moneyflowlist_toolbar));

		ArrayList<String> items = new ArrayList<String>();
		String[] barStrs = getResources().getStringArray(R.array.moneyflow_toolbar_items);
		for ( int i = 0 ; i < barStrs.length ; i++)
		{
			items.add(barStrs[i]);
		}
		toolbarGroup.setItems(items);
		toolbarGroup.setDelegate(this);
		// Marks tab 0 without firing onSelectTab; onActivityCreated calls onSelectTab itself once
		// the adapter exists.
		toolbarGroup.setSelectedIndexWithoutEvent(0);

		tableView = ((TableView) getView().findViewById(R.id.listview));

        emptyView = (ImageView) getView().findViewById(R.id.imageviewNoStockHint);
        emptyView.setOnClickListener(emptyClickListener);

		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left column is as wide as a sample stock name at the row text size, plus 10 pixels.
		tableView.setLeftPartWidth(10 + (int) paint.measureText("长虹CWB1"));

		tableView.setLeftHeader(R.layout.leftsortheader);

		tableView.setCacheDataCount(cacheDataCount);
		tableView.setOnTableItemClickListener(rowClickListener);
		// Shows a toast with the 1-based range of visible rows within the whole list; for example,
		// listStart 20, position 0 and count 10 show 21~30. The toast object is reused, and no
		// toast appears while the first visible row is unchanged.
		tableView.setOnPositionChangeListener(new OnPositionChangeListener()
		{
			private int lastShown = 0;

			@Override
			public void onChange(int position, int count)
			{
				int startIndex = listStart + position + 1;
				if (startIndex == lastShown) return;
				lastShown = startIndex;
				int endIndex = lastShown + count - 1;
				String text = "当前显示：" + startIndex + "~" + endIndex + " 总共：" + totalCount;

				if (toast == null)
				{
					toast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
				}
				else
				{
					toast.setText(text);
				}
				toast.show();
			}
		});

		// Both ends load a window of twice cacheDataCount rows that overlaps the current one by
		// cacheDataCount rows, so scrolling continues without a gap.
		tableView.setOnReachEndListener(new OnReachEndListener()
		{
			@Override
			public void onReachEnd(int direction)
			{
				// 0：到达顶部，1：到达底部
				if (direction == 0)
				{
					if (listStart > 0)
					{
						// For example, listStart 20 with cacheDataCount 10 requests 20 rows
						// starting at row 10, covering rows 10 to 29.
						requestStart = listStart - cacheDataCount;
						requestCount = cacheDataCount << 1;
						closeProgress();
						loadData();
					}
				}
				else if (direction == 1)
				{
					// Runs only when rows remain beyond the loaded window. With listStart 0, 20
					// rows loaded, cacheDataCount 10 and totalCount 50, it requests rows 10 to 29.
					if (listStart + dataList.size() < totalCount)
					{
						requestStart = listStart + dataList.size() - cacheDataCount;
						requestCount = cacheDataCount << 1;
						closeProgress();
						loadData();
					}
				}
			}
		});

		adapter = new MoneyDDEAdapter(mActivity, null, dataList);
		adapter.setSelfStockMode(listRange < 0);

		tableView.setTableAdapter(adapter);
		// Starts with the 5-column header of mode 0 before switchMode applies the header for the
		// selected tab.
		setupHeaderColumns(5, R.layout.sortbar_money_dde_detail);

		bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);

		// 自选股同步提示框
		if (this.listRange < 0)
		{
			// In self-stock mode the sync prompt shows unless in-memory dismiss flag 2 is set.
			final RelativeLayout syncLayout = (RelativeLayout) getView().findViewById(R.id.synchronize_layout);
			if (MyApp.syncFlagDismissed[2])
			{
				syncLayout.setVisibility(View.GONE);
			}
			else
			{
				syncLayout.setVisibility(View.VISIBLE);
			}
			getView().findViewById(R.id.close_sync_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("温馨提示").setMessage("亲爱的用户，您还可以通过点击更多-系统设置-用户登录来实现自选股同步功能。").setPositiveButton("我知道了", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							syncLayout.setVisibility(View.GONE);
							MyApp.syncFlagDismissed[2] = true;
							MyApp.syncFlagDismissed[1] = true;
							MyApp.syncFlagDismissed[0] = true;
							// Writes all three dismiss flags to shared preferences alongside the
							// in-memory ones.
							mActivity.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("SyncFlagDismiss0", true).putBoolean("SyncFlagDismiss1", true).putBoolean("SyncFlagDismiss2", true).commit();
							dialog.cancel();
						}
					});

					// Keeps the first dialog built and only reshows it, so repeated taps don't
					// stack dialogs.
					if (syncDialog == null)
					{
						syncDialog = builder.create();
						syncDialog.show();
					}
					else if (!syncDialog.isShowing())
					{
						syncDialog.show();
					}

				}
			});

			getView().findViewById(R.id.synchronize_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra(MyApp.SHOW_BACK_BTN, true);
					intent.setClass(mActivity, UserLoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

    /**
     * The empty-list image acts only in self-stock mode, where it opens the search activity with
     * BeginIndex 1 and pageindex 0.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (menuIndex == 0) {
                Intent intent = new Intent();
                intent.putExtra("BeginIndex", 1);
                intent.putExtra("pageindex", 0);
                intent.setClass(mActivity, EasymoneyRBGSearch.class);
                startActivity(intent);
            }

        }
    };

	/**
	 * Rebinds header views to the new header layout for count columns, hides every arrow and
	 * resets the selection. count can be at most 5, the length of the id tables. The width is set
	 * in a posted runnable so the table has been measured by then. For example, a right part 300
	 * px wide with 4 columns gets an actual width of 400.
	 */
	private void setupHeaderColumns(int count, int headerLayoutId)
	{
		final int columnCount = count;
		tableView.setRightHeader(headerLayoutId);

		columnSelected = new boolean[count];
		headerLayouts = new LinearLayout[count];
		headerTexts = new TextView[count];
		sortArrows = new ImageView[count];
		int headerLayoutIds[] = new int[] { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };
		int headerTextIds[] = new int[] { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5 };
		int sortArrowIds[] = new int[] { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };

		for (int i = 0; i < count; i++)
		{
			headerLayouts[i] = ((LinearLayout) getView().findViewById(headerLayoutIds[i]));
			headerTexts[i] = (TextView) getView().findViewById(headerTextIds[i]);
			sortArrows[i] = (ImageView) getView().findViewById(sortArrowIds[i]);
			headerLayouts[i].setOnClickListener(headerClickListener);
			sortArrows[i].setVisibility(View.GONE);
		}

		adapter.setColumnCount(count);
		tableView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// 列数以三列为基准，其它列的宽度保持基准列相同的宽度
				tableView.setRightPartActualWidth(tableView.getRightPartWidth() * columnCount / 3);
				tableView.refreshData(false, null, dataList);
			}
		});
	}

	/**
	 * After 100 ms, estimates how many rows fit and picks the page size. Height 600, header 40 and
	 * row height 50 give 11.2 rows, so cacheDataCount becomes 20; 10 or fewer rows give 10. It
	 * then resets paging and reloads the selected tab with the new size.
	 */
	private void postRowCalc(final TableView table)
	{
		table.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				float tableHeight = table.getHeight();
				float rowHeight = table.getRowHeight();
				float headHeight = table.getHeadHeight();

				float rowCount = (tableHeight - headHeight) / rowHeight;
				if (rowCount > 10)
				{
					cacheDataCount = 20;
				}
				else
				{
					cacheDataCount = 10;
				}
				requestCount = cacheDataCount;
				listStart = 0;
				requestStart = 0;
				requestCount = cacheDataCount;
				totalCount = 0;
				table.setCacheDataCount(cacheDataCount);
				Logger.debug("", "row num is==>>>" + rowCount + ",CACHE_DATA_COUNT is ==>>" + cacheDataCount);
				onSelectTab(null, selectedIndex);
			}
		}, 100);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (isActive())
		{
			reportResume(!resumed, "BaseStockTableFragment");
		}
		if (listRange < 0)
		{
			// If the self-stock list no longer has an entry at a nonzero requestStart, the request
			// moves back one page from the shown start.
			if (app.getSelfStock(requestStart) == null && requestStart != 0)
			{
				requestStart = listStart - cacheDataCount;
			}

			RelativeLayout syncLayout = (RelativeLayout) getView().findViewById(R.id.synchronize_layout);
			if (MyApp.syncFlagDismissed[2])
			{
				syncLayout.setVisibility(View.GONE);
			}
			else
			{
				syncLayout.setVisibility(View.VISIBLE);
			}
			updateEmptyView(menuIndex);
			// An empty list here means nothing has been loaded yet, so the current tab is rebuilt,
			// which triggers a load.
			if (dataList.size() == 0) {
				switchMode(selectedIndex);
			}
		}

	}

	/**
	 * Stops this fragment's refresh and global auto refresh, and clears resumed so onResume
	 * reports the next resume.
	 */
	@Override
	public void onPause()
	{
		stopRefresh();
		resumed = false;

		GlobalState.stopAutoRefresh();
		super.onPause();
	}

	/**
	 * Self-stock mode requests all new-server codes at once from index 0 and pages them locally in
	 * httpCompleted. List modes ask the server for requestCount rows starting at requestStart.
	 * Every branch also sends the bottom bar request and enables refresh on both requests.
	 */
	@Override
	protected void loadData()
	{
		super.loadData();
		responseReceived = false;
		Logger.trace(LogKeys.loadStartTag + "_" + sortDirection + "_" + sortType + "_" + titleName + "_" + subTag);
		// The spinner is skipped during a pull refresh and when the self-stock list has no stocks.
		boolean p = !tableView.isRefreshing() && !isNoStockResult();
		if (p)
		{
			showProgress();
		}

		Logger.debug("MoneyDDEList", "the menuIndex===>>>>" + menuIndex);
		if (menuIndex == 0) // 自选股请求
		{
			// splitByServer returns two vectors. Codes at index 0 go to oldServerCodes and codes
			// at index 1 to newServerCodes, and httpCompleted uses both to fill rows missing from
			// a response.
			Vector[] vectors = AccountManager.splitByServer(MyApp.getInstance().getSelfStockList());
			Logger.debug("", "vector4OldServer req=>>" + vectors[0].size() + "==>>" + vectors[0]);
			Logger.debug("", "vector4NewServer req=>>" + vectors[1].size() + "==>>" + vectors[1]);
			newServerCodes.clear();
			oldServerCodes.clear();
			newServerCodes.addAll(vectors[1]);
			oldServerCodes.addAll(vectors[0]);
			NetTask request1 = RequestBuilder.buildDdeListRequest(0, dayRange, this.sortType, this.sortDirection, 0, vectors[1].size(), vectors[1]);

			NetTask request3 = bottomInfo.createRequest(null);
			NetTask request[] = {request1,request3};
			HashMap<String, HttpRequest> httpResp = httpHelper.send(request, this, false);
			responseCache.clear();
			responseCache.putAll(httpResp);
			request1.enableRefresh();
			request3.enableRefresh();
		}
		else if (menuIndex == 1 || menuIndex == 2 || menuIndex == 3 || menuIndex == 4 || menuIndex == 5)
		{
				NetTask request1 = RequestBuilder.buildDdeListRequest(this.menuIndex, dayRange, this.sortType, this.sortDirection, this.requestStart, requestCount, null);
				NetTask request3 = bottomInfo.createRequest(null);
				NetTask request[] = {request1,request3};
				HashMap<String, HttpRequest> httpResp = httpHelper.sendRequests(request, this);
				responseCache.putAll(httpResp);

				request1.enableRefresh();
				request3.enableRefresh();
		}
		else if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8)
		{
			// menuIndex 6, 7 and 8 send BK type 2, 3 and 1.
			int[] bkType = new int[] { 2, 3, 1 };
			NetTask request1 = RequestBuilder.buildBkRankingRequest(14, dayRange, this.sortType, this.sortDirection, this.requestStart, requestCount, bkType[menuIndex - 6]);
			NetTask request3 = bottomInfo.createRequest(null);
			NetTask request[] = {request1,request3};
			HashMap<String, HttpRequest> httpResp = httpHelper.sendRequests(request, this);
			responseCache.putAll(httpResp);

			request1.enableRefresh();
			request3.enableRefresh();
		}
	}

	/**
	 * Retries automatically only for the timeout message text, and only while no rows are shown.
	 */
	@Override
	public void exception(Exception e, NetworkError error)
	{
		failProgress(e.getMessage());
		if ("网络连接超时...".equals(e.getMessage()) && dataList.size() == 0) {
			loadData();
		}
	}

	private boolean isNoStockResult() {
		return (app.getSelfStock(0) == null && menuIndex == 0);
	}

	/**
	 * Accepts paged requests plus the two requests stored under "1" and "2" by the latest send.
	 */
	@Override
	public boolean acceptResponse(HttpRequest httpRequest)
	{
		return (httpRequest instanceof PagedRequest || httpRequest.equals(responseCache.get("2")) || httpRequest.equals(responseCache.get("1")));
	}

	/**
	 * Converts DDE items (list1) into dataList2 and ranking items (list2) into dataList1. Each row
	 * is formatted, compared with the previous row under the same code@reqType key, and stored in
	 * infoCache. totalCount is the first DDE item's count plus the first ranking item's total,
	 * except in self-stock mode, where it is the merged row count. The merged list, or its current
	 * page in self-stock mode, goes to dataHandler, and a highlight reset is scheduled.
	 */
	@Override
	public void httpCompleted(HttpResponse3 hr)
	{
		if (hr != null)
		{
			HttpResponse2 response = httpHelper.parseResponse(hr);

			if (response != null)
			{
				bottomInfo.update(response);
				List<DdeRankItem> list1 = RequestBuilder.parseDdeList(response);
				List<RankingItem> list2 =	 RequestBuilder.parseRankingList(response);

				List dataList1 = new ArrayList();
				List dataList2 = new ArrayList();
				int reqType = 0;
				if (list1 != null && list1.size() > 0)
				{
					totalCount = ((DdeRankItem) list1.get(0)).getTotcalCnt();
					Logger.debug("", "total count 1 is" + totalCount);
					for (int i = 0; i < list1.size(); i++)
					{
						DdeRankItem stockRank = (DdeRankItem) list1.get(i);
						MoneyDDEInfo info = new MoneyDDEInfo();
						reqType = stockRank.getReqType();
						info.setReqType(reqType);
						// A reqType up to 10 carries DDX, DDY and DDZ. Higher values, such as 11
						// in red-days mode, carry the red-day counts instead.
						if (reqType <= 10)
						{
							info.setCode(stockRank.getCode());
							info.setName(stockRank.getName());
							info.setDdx(stockRank.getDdx());
							info.setDdy(stockRank.getDdy());
							info.setDdz(stockRank.getDdz());
							info.setPrice(stockRank.getPrice());
							info.setDeltaRate(stockRank.getDeltaRate());
							formatValues(stockRank.getDecimalNum(), info);

						}
						else
						{
							info.setCode(stockRank.getCode());
							info.setName(stockRank.getName());
							info.setPrice(stockRank.getPrice());
							info.setDeltaRate(stockRank.getDeltaRate());
							info.setContinueDaysRed(stockRank.getContinuDaysRed());
							info.setFiveDaysRed(stockRank.getFiveDaysRed());
							info.setTenDaysRed(stockRank.getTenDaysRed());
							formatValues(stockRank.getDecimalNum(), info);
						}
						// Cache key example: code XX0001 in the 5-day range is stored as XX0001@5.
						MoneyDDEInfo moneyDDEInfo = infoCache.get(info.getCode() + "@" + reqType);
						if (moneyDDEInfo != null)
						{
							highlightChanges(moneyDDEInfo, info);
						}
						infoCache.put(info.getCode() + "@" + reqType, info);
						dataList2.add(info);//存入数据
					}
				}
				// When no DDE item set reqType, self-stock mode falls back to the tab's dayRange,
				// so cache keys and the merge key still match the shown mode.
				if (reqType == 0 && menuIndex == 0) {
					reqType = dayRange;
				}
				if (list2 != null && list2.size() > 0)
				{
					for (int i = 0; i < list2.size(); i++)
					{
						RankingItem stockRanking= (RankingItem) list2.get(i);
						if (i == 0) {
							totalCount += stockRanking.getTotalCount();
							Logger.debug("", "total count 2 is" + stockRanking.getTotalCount());
						}
						MoneyDDEInfo info = new MoneyDDEInfo();
						info.setName(stockRanking.getName());//股票名称
						info.setCode(stockRanking.getCode());//股票代码
						info.setPrice(String.valueOf(stockRanking.getPrice()));//股价
						info.setDeltaRate(String.valueOf(stockRanking.getDeltaRate()));//涨幅
						formatValues(stockRanking.getDecimalNum(), info);
						// Ranking rows have no DDE data, so they get white dashes. Their red-day
						// counts are set to an extreme chosen by sortDirection: MIN_VALUE for 0
						// and MAX_VALUE otherwise.
						resetRow(info, reqType);
						MoneyDDEInfo moneyDDEInfo = infoCache.get(info.getCode()+"@" + reqType);
						if (moneyDDEInfo != null)
						{
							highlightChanges(moneyDDEInfo, info);
						}
						infoCache.put(info.getCode() + "@" + reqType, info);
						dataList1.add(info);
					}
				}
				// Without a ranking response, old-server rows are rebuilt in oldServerCodes order,
				// from infoCache or as all-dash white placeholders.
				if (list2 == null)
				{
					dataList1 = new ArrayList();
					for (final String code : oldServerCodes) {
						if(infoCache.get(code
								+ "@" + reqType) != null) {
							dataList1.add(infoCache
									.get(code
											+ "@" + reqType));
						} else {
							MoneyDDEInfo pushStockInfo = new MoneyDDEInfo();
							pushStockInfo.setCode(code);
							pushStockInfo.setName(AccountManager.getInstance().getStockName(code));
							pushStockInfo.setPrice("—");
							pushStockInfo.setPriceColor(Color.WHITE);
							pushStockInfo.setDeltaRate("—");
							pushStockInfo.setDeltaRateColor(Color.WHITE);
							pushStockInfo.setDdx("—");
							pushStockInfo.setDdxColor(Color.WHITE);
							pushStockInfo.setDdy("—");
							pushStockInfo.setDdyColor(Color.WHITE);
							pushStockInfo.setDdz("—");
							pushStockInfo.setDdzColor(Color.WHITE);
							dataList1.add(pushStockInfo);
						}
					}
				}
				// finishLoading runs unless the DDE response was missing while newServerCodes held
				// at least one code. Those rows are then only cached values or name-only
				// placeholders.
				boolean isClearFlag = true;
				if (list1 == null) {
					dataList2 = new ArrayList();
					for (final String code : newServerCodes) {
						if(infoCache.get(code
								+ "@" + reqType) != null) {
							dataList2.add(infoCache
									.get(code
											+ "@" + reqType));
						} else {
							MoneyDDEInfo pushStockInfo = new MoneyDDEInfo();
							pushStockInfo.setCode(code);
							pushStockInfo.setName(AccountManager.getInstance().getStockName(
									code));
							dataList2.add(pushStockInfo);
						}
						isClearFlag = false;
					}
				}
				if (menuIndex == 0) {
					totalCount = dataList2.size() + dataList1.size();
				}

				Logger.debug("", "tempReqType=>>>>" + toRequestType(reqType));

				// This local list shadows the field dataList; the field is replaced only in
				// dataHandler. The merge key comes from toRequestType.
				List<DdeRow> dataList = AccountManager
						.mergeLists(dataList2, dataList1, toRequestType(reqType), sortDirection == 0 ? true : false);
				Message msg = new Message();
				if (dataList.size() != 0 && menuIndex == 0)
				{

					// Trims to the requested page. With 25 rows, requestStart 20 and requestCount
					// 10, the page is rows 20 to 24. With requestStart 30, start moves to max(0,
					// 25 - 10) = 15 and the page is rows 15 to 24.
					if (requestStart+requestCount > dataList.size()){
						if (requestStart >= dataList.size()) {
							requestStart = Math.max(0, dataList.size() - requestCount);
						}
						msg.obj = dataList.subList(requestStart, dataList.size());
					}else {
						msg.obj = dataList.subList(requestStart, requestStart + requestCount);
					}
				}else
				{
					msg.obj = dataList;
				}

				responseReceived = true;
				dataHandler.sendMessage(msg);
				scheduleRefresh();

				if (isClearFlag) {
					finishLoading();
				}
			}
		}
	}

	/**
	 * Marks a ranking row that has no DDE values, tagging it with reqType so cache keys and
	 * merging treat it as part of the current mode.
	 */
	private void resetRow(MoneyDDEInfo info, int reqType)
	{
		info.setDdx("—");
		info.setDdy("—");
		info.setDdz("—");
		info.setDdxColor(Color.WHITE);
		info.setDdyColor(Color.WHITE);
		info.setDdzColor(Color.WHITE);

		info.setContinueRedDaysColor(Color.WHITE);
		info.setFiveDaysRedColor(Color.WHITE);
		info.setTenDaysRedColor(Color.WHITE);

		info.setReqType(reqType);
		if (sortDirection == 0)
		{
			info.setFiveDaysRed(Integer.MIN_VALUE);
			info.setTenDaysRed(Integer.MIN_VALUE);
			info.setContinueDaysRed(Integer.MIN_VALUE);
		}
		else
		{
			info.setFiveDaysRed(Integer.MAX_VALUE);
			info.setTenDaysRed(Integer.MAX_VALUE);
			info.setContinueDaysRed(Integer.MAX_VALUE);
		}
	}

	/**
	 * Maps the day range and the active column to the merge key for AccountManager.mergeLists; for
	 * example, 5-day mode with sortIndex 2 gives 3. Any other reqType gives 0. Each table's length
	 * matches that mode's column count from switchMode.
	 */
	private int toRequestType(int reqType)
	{
		int tempReqType = 0;
		if (reqType == 1)
		{
			tempReqType = new int[] { 0, 1, 2, 3, 4 }[sortIndex];
		}
		else if (reqType == 5)
		{
			tempReqType = new int[] { 0, 1, 3, 4 }[sortIndex];
		}
		else if (reqType == 10)
		{
			tempReqType = new int[] { 0, 1, 3, 4 }[sortIndex];
		}
		else if (reqType == 11)
		{
			tempReqType = new int[] { 5, 6, 7, 3, 4 }[sortIndex];
		}
		return tempReqType;
	}

	/**
	 * Clears the change highlights 3 seconds after each response via refreshHandler.
	 */
	private void scheduleRefresh()
	{
		refreshHandler.sendEmptyMessageDelayed(0, 3 * 1000);
	}

	/**
	 * Compares the formatted strings of the previous row (first argument) and the new one. Changed
	 * DDX, DDY, DDZ, change-rate and price cells get the change background on the new row, which
	 * dataHandler then shows.
	 */
	private void highlightChanges(MoneyDDEInfo moneyDDEInfo1, MoneyDDEInfo moneyDDEInfo2)
	{
		if (!moneyDDEInfo1.getDdx().equals(moneyDDEInfo2.getDdx()))
		{
			moneyDDEInfo2.setDdxBackColor(ChangeColors.getChangeColor());
		}

		if (!moneyDDEInfo1.getDdy().equals(moneyDDEInfo2.getDdy()))
		{
			moneyDDEInfo2.setDdyBackColor(ChangeColors.getChangeColor());
		}

		if (!moneyDDEInfo1.getDdz().equals(moneyDDEInfo2.getDdz()))
		{
			moneyDDEInfo2.setDdzBackColor(ChangeColors.getChangeColor());
		}

		if (!moneyDDEInfo1.getDeltaRate().equals(moneyDDEInfo2.getDeltaRate()))
		{
			moneyDDEInfo2.setDeltaRateBackColor(ChangeColors.getChangeColor());
		}

		if (!moneyDDEInfo1.getPrice().equals(moneyDDEInfo2.getPrice()))
		{
			moneyDDEInfo2.setPriceBackColor(ChangeColors.getChangeColor());
		}
	}

	/**
	 * Turns raw integer strings into display text and sets colours: positive is red, zero white,
	 * negative green. A field that doesn't parse as an int, such as a dash, keeps its text and
	 * colour, since each field's exception is caught on its own.
	 */
	private void formatValues(int n, MoneyDDEInfo moneyDDEInfo)
	{
		// DDX
		try
		{
			int temp = Integer.parseInt(moneyDDEInfo.getDdx());
			// DDX arrives in thousandths: 1234 becomes 1.234 and is formatted to 3 decimals. DDY
			// does the same, while DDZ uses 2 decimals.
			double v = (temp * 1.0) / 1000;
			if (temp > 0)
			{
				moneyDDEInfo.setDdxColor(0xffff0000);
			}
			else if (temp == 0)
			{
				moneyDDEInfo.setDdxColor(0xffffffff);
			}
			else
			{
				moneyDDEInfo.setDdxColor(0xff00ff00);
			}
			moneyDDEInfo.setDdx(ChangeColors.formatDecimal(String.valueOf(v), 3));
		}
		catch (Exception e)
		{

		}
		// DDY
		try
		{
			int temp = Integer.parseInt(moneyDDEInfo.getDdy());
			double v = (temp * 1.0) / 1000;
			if (temp > 0)
			{
				moneyDDEInfo.setDdyColor(0xffff0000);
			}
			else if (temp == 0)
			{
				moneyDDEInfo.setDdyColor(0xffffffff);
			}
			else
			{
				moneyDDEInfo.setDdyColor(0xff00ff00);
			}
			moneyDDEInfo.setDdy(ChangeColors.formatDecimal(String.valueOf(v), 3));
		}
		catch (Exception e)
		{

		}
		// DDZ
		try
		{
			int temp = Integer.parseInt(moneyDDEInfo.getDdz());
			double v = (temp * 1.0) / 1000;
			if (temp > 0)
			{
				moneyDDEInfo.setDdzColor(0xffff0000);
			}
			else if (temp == 0)
			{
				moneyDDEInfo.setDdzColor(0xffffffff);
			}
			else
			{
				moneyDDEInfo.setDdzColor(0xff00ff00);
			}
			moneyDDEInfo.setDdz(ChangeColors.formatDecimal(String.valueOf(v), 2));
		}
		catch (Exception e)
		{

		}
		// 涨幅
		try
		{
			int temp = Integer.parseInt(moneyDDEInfo.getDeltaRate());
			// n is the item's decimal count, passed to PriceFormatter along with the raw change
			// rate; the result is then formatted to 2 decimals.
			String v = PriceFormatter.formatPrice(temp, n);
			if (temp > 0)
			{
				moneyDDEInfo.setDeltaRateColor(0xffff0000);
			}
			else if (temp == 0)
			{
				moneyDDEInfo.setDeltaRateColor(0xffffffff);
			}
			else
			{
				moneyDDEInfo.setDeltaRateColor(0xff00ff00);
			}
			moneyDDEInfo.setDeltaRate(ChangeColors.formatDecimal(v, 2));
		}
		catch (Exception e)
		{

		}
		// 价格
		try
		{
			int temp = Integer.parseInt(moneyDDEInfo.getPrice());
			String v;
			// For codes starting with SF, the price loses its last digit by integer division and
			// is formatted with one decimal fewer; 12345 with n 3 formats 1234 with 2 decimals.
			if (moneyDDEInfo.getCode().startsWith("SF"))
			{
				v = PriceFormatter.formatPrice(temp / 10, n - 1);
			}
			else
			{
				v = PriceFormatter.formatPrice(temp, n);
			}
			// The price takes the change-rate colour, which is why the rate block must run before
			// this one.
			moneyDDEInfo.setPriceColor(moneyDDEInfo.getDeltaRateColor());
			moneyDDEInfo.setPrice(v);
		}
		catch (Exception e)
		{

		}

		// 飘红天数
		if (moneyDDEInfo.getContinuDaysRed() > 0)
		{
			moneyDDEInfo.setContinueRedDaysColor(0xffff0000);
		}
		else
		{
			moneyDDEInfo.setContinueRedDaysColor(0xffffffff);
		}

		if (moneyDDEInfo.getFiveDaysRed() > 0)
		{
			moneyDDEInfo.setFiveDaysRedColor(0xffff0000);
		}
		else
		{
			moneyDDEInfo.setFiveDaysRedColor(0xffffffff);
		}
		if (moneyDDEInfo.getTenDaysRed() > 0)
		{
			moneyDDEInfo.setTenDaysRedColor(0xffff0000);
		}
		else
		{
			moneyDDEInfo.setTenDaysRedColor(0xffffffff);
		}
	}

	/**
	 * Every tab selection rebuilds the columns and reloads through switchMode.
	 */
	@Override
	public boolean onSelectTab(View tabView, int index)
	{
		selectedIndex = index;
		switchMode(index);
		return true;
	}

	/**
	 * Reloads when the last request has not been answered yet, or when GlobalState says it is time
	 * for an auto refresh.
	 */
	@Override
	public void refreshIfNeeded()
	{
		if (!responseReceived)
		{
			requestData();
		}
		else if (GlobalState.isAutoRefreshTime())
		{
			requestData();
		}
	}

	/**
	 * Resends the two stored requests while httpHelper has a session; otherwise it builds fresh
	 * requests through loadData. refreshPending makes dataHandler log the end of the refresh.
	 */
	private void requestData()
	{
		LogKeys.refreshPending = true;
		Logger.trace(LogKeys.refreshStartTag + "_" + titleName + "_" + subTag);
		if (httpHelper.getSession() != null)
		{
			httpHelper.resend(responseCache.get("1"), responseCache.get("2"), null, this);
		}
		else
		{
			loadData();
		}
	}

	/**
	 * Only self-stock mode switches views: when the list has no first stock, the table is hidden
	 * and the empty image is shown.
	 */
	private void updateEmptyView(int menuIndex) {
		if (menuIndex == 0) {
			if (isNoStockResult()) {
				tableView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				tableView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

}
