/*
 * Shows a paged, sortable table of DDE money-flow figures (DDX, DDY, DDZ, price, change and
 * red-day counts) for the user's own stocks, market lists or sector blocks, chosen by menuIndex.
 * The toolbar picks a day range through applyListMode, which rebuilds the column headers and
 * clicks the first one; header clicks set sortField and sortOrder and call requestData.
 * requestData sends the data request together with the bottom info request, and httpCompleted
 * parses, formats, flags changed values, sorts and slices the rows. It then posts them to
 * dataHandler, which replaces dataList on the UI thread; timeoutHandler redraws three seconds
 * later with the flash expired. Paging state (startIndex, requestOffset, requestCount, totalCount,
 * pageSize) and sort state are inherited fields shared by all of these steps.
 */
package com.elveza.android.stocktable.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.bean.stocktable.MoneyDDEInfo;
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.bean.DdeItem;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.PagedRequest;
import com.elveza.android.network.http.RequestManager;
import com.elveza.android.network.manager.RequestBuilder;
import com.elveza.android.selfstock.data.AccountManager;
import com.elveza.android.selfstock.data.DdeRow;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.MoneyDDEAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.OnPositionChangeListener;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.OnTableItemClickListener;
import com.elveza.android.ui.TableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.ToolbarDelegate;
import com.elveza.android.ui.ToolbarGroup;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.PreferenceUtil;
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
 * Activity for the DDE list; it is also the toolbar delegate and records its own state for the
 * back navigation stack.
 */
@SuppressLint("HandlerLeak")
public class MoneyDDEList extends BaseStockTableActivity implements
		GoBackListener, ToolbarDelegate {

	/** 保存 标志 给主页使用 */
	private byte listType;
	/** 没有关注股票的图片展示 */
	private ImageView noStockHintView;
	/** 各排序头对应的排序字段 */
	byte[] sortTypeCodes;
	/** 保存值 用于判断 选择了哪一个排序头 */
	boolean[] columnSelected;
	/** 列表范围，小于0时显示同步提示 */
	private byte listRange = 106;
	/** 当前排序列序号 */
	int sortColumnIndex, topMenuSelect = 0;
	/**
	 * Saved into the go-back bundle alongside listRange; it is read from the launching intent and
	 * otherwise only passed through.
	 */
	private int listRangeExtra = 0;
	/** DDE 统计天数范围 */
	private int rangeDays = 1;
	/** 当前title */
	String titleName = "", statKey;

	/** 已发出的请求，按键保存 */
	private Hashtable<String, HttpRequest> responseCache = new Hashtable<String, HttpRequest>();
	/** 内置View */
	TitleBar titleBar;
	/**
	 * Tab strip whose selected index becomes topMenuSelect and is handed to applyListMode as the
	 * view mode.
	 */
	private ToolbarGroup toolbarGroup;

	/** 底部信息栏 */
	private BottomInfo bottomInfo;

	/** 重新封装 数据使用 */
	List<MoneyDDEInfo> dataList = new ArrayList<MoneyDDEInfo>();
	/**
	 * Held in a field so the button listener can cancel the dialog that was built around it.
	 */
	AlertDialog hintDialog;

	/**
	 * Shares dataList at construction; later lists are pushed through tableView.updateData rather
	 * than through this reference.
	 */
	MoneyDDEAdapter tableAdapter;

	/**
	 * Passed to the first loadList call in onCreate; it is never assigned here, so it stays at its
	 * default of 0.
	 */
	private int initialMode;

	/** 网络请求管理 */
	private RequestManager requestManager = new RequestManager();

	protected static final byte[] DEFAULT_SORT_CODES = new byte[] { 1, 3, 10 };

	/**
	 * Sized for three headers here, but setupHeaders replaces it with an array of the current
	 * header count, as it does for headerViews and sortArrows.
	 */
	LinearLayout[] headerLayouts = new LinearLayout[3];

	TextView[] headerViews = new TextView[3];

	ImageView[] sortArrows = new ImageView[3];

	/**
	 * Selects the data source in requestData: 0 for the user's own stocks, 1 to 5 for market
	 * lists, and 6 to 8 for sector blocks, which also open MoneyDDEBKList when a row is tapped.
	 */
	int menuIndex = 0;

	/**
	 * 排序头点击，切换排序并请求数据
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		// Clicking the already selected header toggles sortOrder between 0 (down arrow) and 1 (up
		// arrow). Clicking a new header selects it and starts descending, or restores a saved
		// order. Every path re-requests data.
		public void onClick(View view) {

			// A single pass handles both the clicked header and the reset of every other header,
			// so at most one column stays selected.
			for (int i = 0; i < headerLayouts.length; i++)

				if (headerLayouts[i].equals(view)) {

					clearHeaderSelection();

					headerViews[i].setTextColor(getResources().getColor(
							R.drawable.tableview_right_header_textcolor_selected));

					// columnSelected is rebuilt by setupHeaders and applyListMode, so after a mode
					// switch the first click always takes this branch.
					if (!columnSelected[i]) {

						columnSelected[i] = true;
						sortField = sortTypeCodes[i];
						sortColumnIndex = i;

						// A negative order is the saved form written by setGoBack (order minus 2),
						// so adding 2 restores it: -2 becomes 0 and -1 becomes 1. Any non-negative
						// value resets to 0, meaning descending.
						sortOrder = sortOrder < 0 ? (byte) (sortOrder + 2)
								: (byte) 0;

						sortArrows[i]
								.setBackgroundResource(sortOrder == 0 ? R.drawable.sortdownarrow
										: R.drawable.sortuparrow);
						sortArrows[i].setVisibility(View.VISIBLE);

						requestData();

					} else if (sortOrder == 0) {

						sortOrder = 1;

						sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);

						requestData();

					} else {

						sortOrder = 0;

						sortArrows[i]
								.setBackgroundResource(R.drawable.sortdownarrow);

						requestData();

					}

				} else {

					// Deselects a previously chosen column: its text colour returns to normal and
					// its arrow is removed from the layout.
					if (columnSelected[i]) {

						headerViews[i]
								.setTextColor(getResources()
										.getColor(
												R.drawable.tableview_right_header_textcolor));

						columnSelected[i] = false;
						sortArrows[i].setVisibility(View.GONE);

					}

				}

		}

	};

	/**
	 * 点击单个Item：板块行跳转 MoneyDDEBKList，其余跳转个股页面
	 */

	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {

		public void onItemClick(boolean isLayoutLeft, AdapterView<?> parent,
				View view, int position, long id) {

			// position indexes dataList directly, so the table must be showing exactly this list
			// when the tap arrives.
			MoneyDDEInfo moneyDDEInfo = dataList.get(position);
			Stock stock = new Stock(moneyDDEInfo.getCode(),
					moneyDDEInfo.getName());
			// Rebuilds the neighbour list from every row in table order and records the tapped
			// index, so the opened page has the whole visible list available.
			NearStockManager.reset();
			for (int i = 0; i < dataList.size(); i++) {
				MoneyDDEInfo temp = dataList.get(i);
				NearStockManager.addStock(temp.getCode(), temp.getName());
			}

			NearStockManager.setIndex(position);

			// Sector rows open the block list. For example, a code "BK0475" gives substring(2,6) =
			// "0475", which parses to the bkId 475. The code must have at least six characters
			// with digits at positions 2 to 5, or the substring or parse call throws.
			if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8) {

				Intent intent = new Intent();
				intent.setClass(MoneyDDEList.this, MoneyDDEBKList.class);
				Bundle bundle = new Bundle();
				bundle.putString("titleName", "DDE决策-" + moneyDDEInfo.getName());
				int id1 = Integer.parseInt(moneyDDEInfo.getCode().substring(2,
						6));
				bundle.putInt("bkId", id1);
				bundle.putString("bkCode", moneyDDEInfo.getCode());
				intent.putExtras(bundle);
				// Saves this list's state before leaving so the back navigation can rebuild it.
				setGoBack();
				startActivity(intent);

			} else {
				Intent intent = new Intent();
				intent.setClass(MoneyDDEList.this, StockActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("FromDDEList", true);
				bundle.putSerializable("stock", stock);
				intent.putExtras(bundle);
				setGoBack();
				startActivity(intent);

			}

		}

	};

	private List<String> newServerCodes = new ArrayList<String>();
	private List<String> oldServerCodes = new ArrayList<String>();

	private Map<String, MoneyDDEInfo> moneyDDEInfoMap = new HashMap<String, MoneyDDEInfo>();

	/**
	 * 数据到达后刷新表格
	 */
	private Handler dataHandler = new Handler() {
		// Runs on the UI thread with the rows built in httpCompleted; a message without a list is
		// ignored.
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				dataList = (List<MoneyDDEInfo>) msg.obj;
				updateProgressBars();
				// Passes true when the page window moved (startIndex still holds the old offset).
				// startIndex is only updated afterwards, so this comparison must come first.
				tableView.updateData(startIndex != requestOffset, null, dataList);

				// New rows may carry flash background colours; clearing the expiry here lets them
				// show until scheduleTimeout fires.
				tableAdapter.setFlashExpired(false);
				startIndex = requestOffset;
				super.handleMessage(msg);
				Logger.event(LogKeys.dataShown + "_" + sortOrder + "_"
						+ sortField + "_" + titleName + "_" + statKey);
				// A refresh started in refreshFromServer is logged as finished only once, on the
				// first data arrival after it.
				if (LogKeys.refreshPending) {
					Logger.event(LogKeys.refreshEnd + "_" + titleName + "_"
							+ statKey);
					LogKeys.refreshPending = false;
				}
			}
		}
	};


	/**
	 * 延时后重新刷新表格
	 */
	private Handler timeoutHandler = new Handler() {
		// Fires three seconds after each data arrival. It marks flashes as expired and redraws the
		// same rows without moving the position, so changed cells lose their highlight.
		public void handleMessage(Message msg) {
			tableAdapter.setFlashExpired(true);
			tableView.updateData(false, null, dataList);
			super.handleMessage(msg);
		}
	};

	/**
	 * Cast from the application context in onCreate; used to look up the user's own stocks by
	 * index.
	 */
	private MyApp app = null;

	/**
	 * 搜索键打开标题栏搜索
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key is reported as handled and nothing is
		// forwarded.
		boolean ret = true;
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				titleBar.openSearch();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}


	@Override
	protected TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * 顶部toolbar 选择事件触发
	 */
	@Override
	public boolean onToolbarItemSelected(View view, int currentIndex) {
		// Remembered so onResume, loadAfterLayout and setGoBack can restore the same tab.
		topMenuSelect = currentIndex;
		applyListMode(currentIndex);
		return true;
	}

	/**
	 * NetError Handle
	 */
	@Override
	public void exception(Exception exception, NetworkError networkError) {
		// Reports the failure first. A timeout message then triggers an automatic refresh, but
		// only when no rows are on screen yet.
		failProgress(exception.getMessage());

		if ("网络连接超时...".equals(exception.getMessage())) {
			if (dataList.size() == 0)
				refreshFromServer();

		}

	}

	/**
	 * requestAccepted
	 */
	@Override
	public boolean acceptResponse(HttpRequest request) {
		// Accepts any paged request, plus the two requests last stored in responseCache under keys
		// "1" and "2"; other responses are not handled by this screen.
		return request instanceof PagedRequest
				|| request.equals(responseCache.get("2"))
				|| request.equals(responseCache.get("1"));
	}

	/**
	 * GoBackListener
	 */
	@Override
	public void setGoBack() {
		// The bundle lets the list be rebuilt on return; sortType is stored as sortOrder minus 2
		// so the header listener can tell a restored order (negative) from a fresh one.
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", listRange);
		bundle.putInt("listRangeExtra", listRangeExtra);
		bundle.putString("titleName", titleName);
		bundle.putInt("topMenuSelect", topMenuSelect);
		bundle.putByte("sortType", (byte) (sortOrder - 2));
		bundle.putString("back2",
				"com.elveza.android.stocktable.activity.MoneyDDEList");
		bundle.putByte("type", listType);
		ActivityNavigator.saveGoBack(bundle);

	}

	/**
	 * Builds all views and listeners. It must run before any request, because requestData and
	 * httpCompleted use tableView, tableAdapter and bottomInfo.
	 */
	public void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);

		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Info dialog for the second-from-right title button; its only action closes it.
				hintDialog = new AlertDialog.Builder(MoneyDDEList.this)
						.setTitle("提示")
						.setMessage("涨速行情暂无五档。其余指标刷新速度与示例软件Windows版相同。\n\n为防止证券信息泄露，请在完成股票交易后退出当前界面。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int whichButton) {
										hintDialog.cancel();

									}

								}).create();
				hintDialog.show();

			}
		});
		titleBar.setProgressBarInTitle(false);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.moneyflow_hint_layout);

		// Decides whether the DDE hint banner is shown. If the same user (or the same logged-out
		// state) returns, the saved show_dde_hint choice is kept. A change of user forces the
		// banner back on and resets the flag. The current id is then stored for the next
		// comparison.
		String loginId = PreferenceUtil.getString("login_user_id",
				"");
		if (MyApp.loginUserId != null && !MyApp.loginUserId.equals("")) {
			if (loginId.equals(MyApp.loginUserId)) {
				if (PreferenceUtil
						.getBoolean("show_dde_hint", true)) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else {
				layout.setVisibility(View.VISIBLE);
				PreferenceUtil.putBoolean(
						"show_dde_hint", true);
			}
			PreferenceUtil.putString("login_user_id",
					MyApp.loginUserId);
		} else {
			if (loginId.equals("")) {
				if (PreferenceUtil.getBoolean(
						"show_dde_hint", true)) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else {
				layout.setVisibility(View.VISIBLE);
				PreferenceUtil.putBoolean(
						"show_dde_hint", true);
			}
			PreferenceUtil.putString("login_user_id", "");
		}

		// The banner is always hidden on the own-stock list when the user has no stocks, whatever
		// the preference says.
		if (menuIndex == 0 && MyApp.getInstance().getSelfStockCount() == 0) {
			layout.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.moneyflow_hint_detail))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						TextView txtcontent = new TextView(MoneyDDEList.this);
						txtcontent.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						// Adding 0.5 before truncation rounds the dimension to the nearest pixel,
						// for example 10.6 becomes 11.
						int space = (int) (getResources().getDimension(
								R.dimen.Dimen10dp) + 0.5f);
						txtcontent.setPadding(space, space, space, space);
						txtcontent.setText(getResources().getText(
								R.string.dde_hint_dialog_content));
						txtcontent.setTextSize(14);
						DialogUtil.showDialog(
								MoneyDDEList.this,
								getResources().getString(
										R.string.dde_hint_dialog_title),
								null, null,
								"关闭", txtcontent, null);
					}
				});

		((ImageView) findViewById(R.id.moneyflow_hint_close))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Closing the banner persists the choice, so it stays hidden until a
						// different login resets it.
						PreferenceUtil
								.putBoolean("show_dde_hint",
										false);
						layout.setVisibility(View.GONE);
					}
				});

		toolbarGroup = (ToolbarGroup) findViewById(R.id.moneyflowlist_toolbar);

		ArrayList<String> toolbarItems = new ArrayList<String>();
		String[] toolbarTitles = getResources().getStringArray(
				R.array.moneydde_toolbar_items);

		for (int i = 0; i < toolbarTitles.length; i++)
			toolbarItems.add(toolbarTitles[i]);

		toolbarGroup.setItems(toolbarItems);
		toolbarGroup.setDelegate(this);
		// Selects the first tab without calling the delegate, so no load is triggered during
		// setup.
		toolbarGroup.setSelectedIndexWithoutEvent(0);

		tableView = (TableView) findViewById(R.id.listview);

		noStockHintView = (ImageView) findViewById(R.id.imageviewNoStockHint);

		noStockHintView.setOnClickListener(noStockHintClickListener);

		Paint navigationPaint = new Paint();
		navigationPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		// The fixed left column width is the measured width of a sample name plus a 10 px margin,
		// at the row's text size; setupHeaders repeats this measurement to size the right part.
		int leftPartWidth = (int) (navigationPaint.measureText("长虹CWB1") + 10);
		tableView.setLeftPartWidth(leftPartWidth);
		tableView.setLeftHeader(R.layout.leftsortheader);

		// pageSize here is whatever the inherited value is at this point; loadAfterLayout sets it
		// to 20 and resets the cache count.
		tableView.setCacheDataCount(pageSize);
		tableView.setOnTableItemClickListener(tableItemClickListener);
		tableView
				.setOnPositionChangeListener(new OnPositionChangeListener() {

					private int lastPosition = 0;

					public void onChange(int position, int visibleItemCount) {

						// Converts the visible position into a 1-based absolute row. For example,
						// with startIndex 20, position 0 and 10 visible rows, the toast reads
						// "21~30" of totalCount.
						int aposition = startIndex + position + 1;

						// The toast is shown only when the first visible row actually changes, and
						// a single Toast is reused.
						if (aposition != lastPosition) {

							lastPosition = aposition;

							String text = "当前显示：" + aposition + "~"
									+ (aposition + visibleItemCount - 1) + " 总共："
									+ totalCount;

							if (toast == null)
								toast = Toast.makeText(MoneyDDEList.this, text,
										Toast.LENGTH_SHORT);
							else
								toast.setText(text);

							toast.show();

						}

					}

				});

		tableView.setOnReachEndListener(new OnReachEndListener() {

			public void onReachEnd(int position) {

				// 0 为列表顶部，1 为列表底部
				if (position == 0) {

					if (startIndex > 0) {

						// Scrolling to the top loads the previous page together with the current
						// one. For example, startIndex 40 and pageSize 20 request 40 rows from
						// offset 20.
						requestOffset = startIndex - pageSize;
						requestCount = pageSize << 1;
						closeProgress();
						requestData();

					}

				} else if (position == 1) {

					// Loads more only while rows remain. For example, startIndex 0, 40 rows and
					// pageSize 20 request 40 rows from offset 20, keeping the last page and adding
					// the next.
					if (startIndex + dataList.size() < totalCount) {

						requestOffset = startIndex + dataList.size()
								- pageSize;
						requestCount = pageSize << 1;

						closeProgress();
						requestData();

					}

				}

			}

		});

		tableAdapter = new MoneyDDEAdapter(this, null, dataList);
		// A negative listRange marks a custom (own-stock) list for the adapter.
		tableAdapter.setCustomList(listRange < 0);
		tableView.setTableAdapter(tableAdapter);

		// Builds a default five-column header before any mode is applied, so headerLayouts is
		// filled when the table first draws.
		setupHeaders(5, R.layout.sortbar_money_dde_detail);

		bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);
		if (listRange < 0) {
			final RelativeLayout synchronizeLayout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			// Index 2 of the shared dismiss flags belongs to this screen; onResume checks it
			// again.
			if (MyApp.syncDismissFlags[2]) {
				synchronizeLayout.setVisibility(View.GONE);
			} else {
				synchronizeLayout.setVisibility(View.VISIBLE);
			}
			findViewById(R.id.close_sync_button).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							synchronizeLayout.setVisibility(View.GONE);
							MyApp.syncDismissFlags[2] = true;
							MyApp.syncDismissFlags[1] = true;
							MyApp.syncDismissFlags[0] = true;
							// Dismissing the sync banner here also dismisses it for the other two
							// lists, both in memory and in the stored preferences.
							getSharedPreferences("eastmoney", MODE_PRIVATE)
									.edit()
									.putBoolean("SyncFlagDismiss0",
											true)
									.putBoolean("SyncFlagDismiss1",
											true)
									.putBoolean("SyncFlagDismiss2",
											true).commit();
						}
					});

			findViewById(R.id.synchronize_button).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
		}

	}

	/**
	 * headerCount may be at most 5, because only five id sets exist below. Every call installs a
	 * fresh right header and rebuilds all per-column arrays, so earlier selections and arrows are
	 * discarded.
	 */
	private void setupHeaders(final int headerCount, int layoutId) {

		tableView.setRightHeader(layoutId);

		columnSelected = new boolean[headerCount];
		headerLayouts = new LinearLayout[headerCount];
		headerViews = new TextView[headerCount];
		sortArrows = new ImageView[headerCount];

		int[] headerLayoutIds = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };

		int[] headerViewIds = { R.id.headview1, R.id.headview2,
				R.id.headview3, R.id.headview4, R.id.headview5 };

		int[] sortArrowIds = { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };

		// Each header starts unselected with no arrow; the shared click listener identifies the
		// header by object equality.
		for (int i = 0; i < headerCount; i++) {

			headerLayouts[i] = (LinearLayout) findViewById(headerLayoutIds[i]);
			headerViews[i] = (TextView) findViewById(headerViewIds[i]);
			sortArrows[i] = (ImageView) findViewById(sortArrowIds[i]);

			headerLayouts[i].setOnClickListener(headerClickListener);

			sortArrows[i].setVisibility(View.GONE);

		}

		tableAdapter.setHeaderCount(headerCount);

		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		int leftWidth = (int) (paint.measureText("长虹CWB1") + 10);

		int width = getResources().getDisplayMetrics().widthPixels;
		// Width left for the right-hand columns is the screen width minus the measured left
		// column.
		final int headerWidth = width - leftWidth;

		// 布局完成后按右侧可用宽度分配各排序头宽度
		tableView.post(new Runnable() {

			public void run() {
				// Runs after layout and splits that width evenly. For example, 880 px over 4
				// headers gives each 220 px. It iterates the headerLayouts field as it is when it
				// runs.
				int columnWidth = headerWidth / headerCount;
				for (int i = 0; i < headerLayouts.length; i++) {
					headerLayouts[i].getLayoutParams().width = columnWidth;
				}
				tableView.requestLayout();

			}
		});

	}

	/**
	 * OnCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_moneyflowlist);

		app = (MyApp) getApplicationContext();

		Intent intent = getIntent();

		// Launch extras set the title, data source, list type (default 1) and list range (default
		// 0); without extras the field defaults stay.
		if (intent != null) {

			Bundle bundle = intent.getExtras();

			if (bundle != null) {

				titleName = bundle.getString("titleName");
				menuIndex = bundle.getInt("menuIndex");
				listType = bundle.getByte("type", (byte) 1);

				listRange = bundle.getByte(
						"listRange", (byte) 0);
				listRangeExtra = bundle.getInt("listRangeExtra", 0);

			}

		}

		// Views must exist before loading, since loadList and later requests use tableView and the
		// adapter.
		initViews();

		loadList(null, initialMode);

		// A second load runs 100 ms later with fixed paging, once the table has been laid out.
		loadAfterLayout(tableView);

		// Set after the first load call. A later applyListMode replaces it when it clicks the
		// first header.
		sortField =  3;

		updateNoStockHint(menuIndex);

		// Marks the first onResume so refreshData receives false on that call.
		resumed = true;

	}
	
	private void loadAfterLayout(final TableView view) {

		view.postDelayed(new Runnable() {

			public void run() {

				// Resets paging to the first page of 20 rows before reloading with the current
				// tab; requestCount is assigned twice with the same value.
				pageSize = 20;
				requestCount = pageSize;
				startIndex = 0;
				requestOffset = 0;
				requestCount = pageSize;

				view.setCacheDataCount(pageSize);

				loadList(null, topMenuSelect);

			}

		}, 100);

	}
	

	/**
	 * OnResume
	 */
	@Override
	public void onResume() {
		// After a failed request, the failure flag is cleared and any shown alert dialog is
		// dismissed.
		super.onResume();

		if (!requestSuccess) {

			requestSuccess = true;

			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
				alertDialog = null;
			}

		}

		// Refreshes when the inherited check asks for it or nothing has loaded yet; the flag
		// passed is true on resumes after the first.
		if (this.CheckNeedRefreshData() || dataList.size() == 0) {

			refreshData(resumed ? false : true, "MoneyDDEList");

		}

		if (listRange < 0) {

			// If the user's own-stock list has shrunk so that no stock exists at the current
			// offset, the request moves back one page.
			if (app.getSelfStock(requestOffset) == null && requestOffset != 0) {

				requestOffset = startIndex - pageSize;

			}

			final RelativeLayout synchronizeLayout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (MyApp.syncDismissFlags[2]) {
				synchronizeLayout.setVisibility(View.GONE);
			} else {
				synchronizeLayout.setVisibility(View.VISIBLE);
			}

			updateNoStockHint(menuIndex);

			// An empty own-stock list reapplies the current tab, which rebuilds the headers and
			// requests data.
			if (dataList.size() == 0)
				applyListMode(topMenuSelect);

		}

	}


	@Override
	public void onPause() {

		// Cleared so the next onResume counts as a return rather than the first show.
		resumed = false;

		saveState();
		GlobalState.pause();
		super.onPause();

	}

	/**
	 * 查询时间 切换标志
	 * @param viewMode
	 */
	private void applyListMode(int viewMode) {
		// Switching mode discards the rows and the change-tracking map, so no old value flashes
		// against the new range.
		dataList = new ArrayList<MoneyDDEInfo>();
		moneyDDEInfoMap.clear();
		// Mode 0 is one day with five columns, modes 1 and 2 are 5 and 10 days with four columns,
		// and any other value uses range 11 with the red-days header.
		if (viewMode == 0) {
			this.rangeDays = 1;
			sortField = 6;
			tableAdapter.setColumnCount(5);

			tableAdapter.setRowLayout(R.layout.list_row_dde_today);

			setupHeaders(5, R.layout.sortbar_money_dde_detail);

			columnSelected = new boolean[5];
			sortTypeCodes = new byte[] { 5, 6, 7, 3, 4 };
		} else if (viewMode == 1) {
			this.rangeDays = 5;
			sortField = 6;
			tableAdapter.setColumnCount(4);
			tableAdapter.setRowLayout(R.layout.list_row_many_days);
			setupHeaders(4, R.layout.sortbar_money_dde5_detail);
			columnSelected = new boolean[4];
			sortTypeCodes = new byte[] { 5, 6, 3, 4 };
		} else if (viewMode == 2) {
			this.rangeDays = 10;
			sortField = 6;
			tableAdapter.setColumnCount(4);
			tableAdapter.setRowLayout(R.layout.list_row_many_days);
			setupHeaders(4, R.layout.sortbar_money_dde10_detail);
			columnSelected = new boolean[4];
			sortTypeCodes = new byte[] { 5, 6, 3, 4 };
		} else {
			this.rangeDays = 11;
			sortField = 6;

			tableAdapter.setColumnCount(5);

			tableAdapter.setRowLayout(R.layout.list_row_dde_today);

			setupHeaders(5, R.layout.sortbar_money_dde_red_detail);

			columnSelected = new boolean[5];
			sortTypeCodes = new byte[] { 5, 6, 7, 3, 4 };
		}
		// Paging restarts at the top and totalCount is zeroed so the progress bars reflect an
		// empty list.
		startIndex = 0;
		requestOffset = 0;
		requestCount = pageSize;
		totalCount = 0;
		updateProgressBars();
		// The synchronous click runs the header listener. Because columnSelected is fresh, it
		// takes the first branch, so sortField becomes sortTypeCodes[0] = 5 (replacing the 6 set
		// above) and requestData is sent.
		headerLayouts[0].performClick();

	}

	/**
	 * 更新数据 更新底部 ProgressBar 主要控制 顶部 底部 的ProgressBar 显示/ 隐藏
	 */

	final void updateProgressBars() {
		// Uses requestOffset, not startIndex, so it must run after requestOffset is set for the
		// page being shown.
		int position = requestOffset;
		int topVisibility = position > 0 ? View.VISIBLE : View.GONE;
		// The bottom bar hides once the window reaches the total. For example, offset 20 with 40
		// rows and total 60 gives 60 ≥ 60, so it is hidden.
		int bottomVisibility = position + dataList.size() >= totalCount ? View.GONE
				: View.VISIBLE;
		tableView.setTopProgressBarVisibility(topVisibility);
		tableView.setBottomProgressBarVisibility(bottomVisibility);
	}

	/**
	 * 重发上次请求，没有则重新请求数据
	 */

	private void refreshFromServer() {

		// Flags the refresh so dataHandler logs its end when data arrives.
		LogKeys.refreshPending = true;
		Logger.event(LogKeys.refreshStart + "_" + titleName
				+ "_" + statKey);

		// Resends the two cached requests if the manager has sent anything before; otherwise it
		// builds a fresh request.
		if (requestManager.getLastRequest() != null) {

			requestManager.resend(responseCache.get("1"),
					responseCache.get("2"), null, this);

		} else {

			requestData();

		}

	}

	/**
	 * requestData 请求数据指令
	 */
	@Override
	protected void requestData() {
		// Clears dataLoaded so onRefresh retries until httpCompleted sets it again.
		super.requestData();

		dataLoaded = false;
		Logger.event(LogKeys.requestStart + "_"
				+ sortOrder + "_" + sortField + "_" + titleName
				+ "_" + statKey);

		// 如果不是下拉刷新 并且 没有关注股票的status 是关闭的 那么就
		// 开启加载动画progress
		if (!tableView.isPullRefreshing()
				&& !hasNoStockData())
			startProgress();

		Logger.debug("MoneyDDEList", "the menuIndex===>>>>" + menuIndex);
		// Own-stock mode splits the stock codes between the two servers; only the new-server codes
		// are requested, all in one call from offset 0, and paging is done locally in
		// httpCompleted.
		if (menuIndex == 0) {
			/**
			 * [0] 为旧服务器的代码，[1] 为新服务器的代码
			 */
			Vector<String>[] ddeParentVector = AccountManager
					.splitByServer(MyApp.getInstance().getSelfStockCodes());
			Logger.debug("", "vector4OldServer req=>>" + ddeParentVector[0].size()
					+ "==>>" + ddeParentVector[0]);
			Logger.debug("", "vector4NewServer req=>>" + ddeParentVector[1].size()
					+ "==>>" + ddeParentVector[1]);

			// These lists are kept for httpCompleted, which builds placeholder rows from
			// newServerCodes when no items come back.
			newServerCodes.clear();
			oldServerCodes.clear();
			newServerCodes.addAll(ddeParentVector[1]);
			oldServerCodes.addAll(ddeParentVector[0]);

			NetTask request = RequestBuilder.buildDdeRequest(0,
					rangeDays,
					sortField, sortOrder, 0,
					ddeParentVector[1].size(), ddeParentVector[1]
					);

			NetTask infoRequest = bottomInfo.createRequest(
					(String) null);
			NetTask[] requestTasks = new NetTask[] { request, infoRequest };
			// Sent exclusively, and the cache is cleared before storing, so only this pair's
			// requests pass acceptResponse.
			HashMap<String, HttpRequest> requestMap = requestManager
					.sendExclusive(requestTasks, this, true);

			responseCache.clear();
			responseCache.putAll(requestMap);

			// Released right after sending, both here and in the branches below.
			request.release();
			infoRequest.release();

		} else if (menuIndex == 1 || menuIndex == 2 || menuIndex == 3
				|| menuIndex == 4 || menuIndex == 5) {

			// For menus 1 to 5 the menu index selects the server list and paging is done on the
			// server; results are added to the cache without clearing it.
			NetTask request = RequestBuilder.buildDdeRequest(menuIndex,
					rangeDays, sortField, this.sortOrder,
					requestOffset, requestCount, null);
			NetTask infoRequest = bottomInfo.createRequest(
					(String) null);
			NetTask[] requestTasks = new NetTask[] { request, infoRequest };
			HashMap<String, HttpRequest> requestMap = requestManager
					.send(requestTasks, this);
			responseCache.putAll(requestMap);
			request.release();
			infoRequest.release();

		} else if (menuIndex == 6 || menuIndex == 7
				|| menuIndex == 8) {
			// Menus 6, 7 and 8 map to type values 2, 3 and 1; for example menu 7 gives fid 1 and
			// type 3.
			int[] ransType = { 2, 3, 1 };
			int fid = menuIndex - 6;
			int ransTypeValue = ransType[fid];
			int firstType = 14;
			NetTask request = RequestBuilder.buildBlockDdeRequest(firstType,
					rangeDays, sortField, this.sortOrder,
					requestOffset, requestCount, ransTypeValue);
			NetTask infoRequest = bottomInfo.createRequest(
					(String) null);
			NetTask[] requestTasks = new NetTask[] { request, infoRequest };
			HashMap<String, HttpRequest> requestMap = requestManager
					.send(requestTasks, this);
			responseCache.putAll(requestMap);
			request.release();
			infoRequest.release();

		}

	}

	/**
	 * 网络请求完成回调
	 */

	@Override
	public synchronized void httpCompleted(HttpResponse3 httpResponse) {

		// Synchronized so overlapping responses build and post their rows one at a time; responses
		// that do not parse to a data response are ignored.
		HttpResponse2 dataResponse = requestManager
				.parseResponse(httpResponse);

		if (dataResponse != null) {

			bottomInfo.update(dataResponse);

			List<DdeItem> items = RequestBuilder
					.parseDdeItems(dataResponse);

			List<MoneyDDEInfo> moneyDDEInfoList = new ArrayList<MoneyDDEInfo>();
			List<DdeRow> ddeRowList = new ArrayList<DdeRow>();
			int tempReqType = 0;

			if (items != null && items.size() > 0) {
				// The total comes from the first item; the own-stock branch overwrites it further
				// down.
				totalCount = items.get(0).getTotcalCnt();
				Logger.debug("", "total count 1 is" + totalCount);
				for (int i = 0; i < items.size(); i++) {
					DdeItem item = items.get(i);
					MoneyDDEInfo moneyDDEInfo = new MoneyDDEInfo();
					tempReqType = item.getReqType();
					moneyDDEInfo.setReqType(tempReqType);
					// Types up to 10 carry DDX, DDY and DDZ values; higher types carry
					// consecutive, five-day and ten-day red counts instead.
					if (tempReqType <= 10) {
						moneyDDEInfo.setCode(item.getCode());
						moneyDDEInfo.setName(item.getName());
						moneyDDEInfo.setDdx(item.getDdx());
						moneyDDEInfo.setDdy(item.getDdy());
						moneyDDEInfo.setDdz(item.getDdz());

						moneyDDEInfo.setPrice(item.getPrice());
						moneyDDEInfo.setDeltaRate(item.getDeltaRate());
						formatRowValues(item.getDecimalNum(), moneyDDEInfo);

					} else {
						moneyDDEInfo.setCode(item.getCode());
						moneyDDEInfo.setName(item.getName());
						moneyDDEInfo.setPrice(item.getPrice());
						moneyDDEInfo.setDeltaRate(item.getDeltaRate());
						moneyDDEInfo
								.setContinueDaysRed(item.getContinuDaysRed());
						moneyDDEInfo.setFiveDaysRed(item.getFiveDaysRed());
						moneyDDEInfo.setTenDaysRed(item.getTenDaysRed());
						formatRowValues(item.getDecimalNum(), moneyDDEInfo);

					}

					// Change tracking is keyed by code and type, for example "SH600000@5", so the
					// same stock in another range is never compared.
					MoneyDDEInfo oldData = moneyDDEInfoMap.get(moneyDDEInfo
							.getCode() + "@" + tempReqType);

					if (oldData != null)
						markChangedFields(oldData, moneyDDEInfo);

					moneyDDEInfoMap.put(
							moneyDDEInfo.getCode() + "@" + tempReqType,
							moneyDDEInfo);
					moneyDDEInfoList.add(moneyDDEInfo);
				}
			}

			// 未返回类型时，自选列表按当前天数范围处理
			if (tempReqType == 0 && menuIndex == 0) {
				// After the loop tempReqType holds the last item's type; with no items it is 0, so
				// own-stock mode falls back to the day range.
				tempReqType = rangeDays;
			}

			boolean needReq = true;
			if (items == null) {
				// 老的 server 处理
				moneyDDEInfoList = new ArrayList<MoneyDDEInfo>();
				needReq = true;
				// With a null item list, a row is produced for each new-server code, from the
				// cached entry or a bare code-and-name placeholder. Any code at all leaves needReq
				// false, so the progress indicator is not closed here.
				for (String key : newServerCodes) {
					if (moneyDDEInfoMap.get(key + "@" + tempReqType) != null) {
						moneyDDEInfoList.add(moneyDDEInfoMap.get(key + "@"
								+ tempReqType));
					} else {
						MoneyDDEInfo moneyDDEInfo = new MoneyDDEInfo();
						moneyDDEInfo.setCode(key);
						moneyDDEInfo.setName(AccountManager.getInstance().getStockName(key));
						moneyDDEInfoList.add(moneyDDEInfo);
					}
					needReq = false;
				}
				// 老的 server 处理
			}

			// ddeRowList stays empty here, so the own-stock total equals the number of rows built.
			if (menuIndex == 0) {
				totalCount = ddeRowList.size() + moneyDDEInfoList.size();
			}
			Logger.debug("", "tempReqType=>>>>" + mapReqType(tempReqType));
			// Sorts by the column that mapReqType derives from the type and the selected header;
			// sortOrder 0 is passed as true.
			List<DdeRow> data = AccountManager.sortRows(moneyDDEInfoList,
					ddeRowList, mapReqType(tempReqType), sortOrder == 0);
			Message msg = new Message();
			// Own-stock rows are sliced to the requested window. For example, offset 20 with count
			// 40 over 50 rows gives subList(20, 50).
			if (data.size() == 0 || menuIndex != 0) {
				msg.obj = data;
			} else if (requestOffset + requestCount > data.size()) {
				msg.obj = data.subList(requestOffset, data.size());
			} else {
				msg.obj = data.subList(requestOffset, requestOffset
						+ requestCount);
			}
			dataLoaded = true;
			dataHandler.sendMessage(msg);
			// Every arrival schedules another expiry, so flashes clear three seconds after each
			// update.
			scheduleTimeout();
			if (needReq) {
				this.closeProgress();
			}

		}

	}

	/**
	 * Maps a range type and the selected column to the sort column for sortRows. For example, type
	 * 5 with column 2 gives 3; unknown types give 0. sortColumnIndex must fit the array for the
	 * type: 0 to 4 for types 1 and 11, 0 to 3 for types 5 and 10.
	 */
	private int mapReqType(int ddeInfoReqType) {
		int result = 0;
		if (ddeInfoReqType == 1) {
			result = (new int[] { 0, 1, 2, 3, 4 })[sortColumnIndex];
		} else if (ddeInfoReqType == 5) {
			result = (new int[] { 0, 1, 3, 4 })[sortColumnIndex];
		} else if (ddeInfoReqType == 10) {
			result = (new int[] { 0, 1, 3, 4 })[sortColumnIndex];
		} else if (ddeInfoReqType == 11) {
			result = (new int[] { 5, 6, 7, 3, 4 })[sortColumnIndex];
		}
		return result;
	}

	/**
	 * Delay is 3000 ms; each call queues another message without removing earlier ones.
	 */
	private void scheduleTimeout() {
		timeoutHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Compares the already formatted strings of the old and new rows; each field that differs gets
	 * the flash background.
	 */
	private void markChangedFields(MoneyDDEInfo oldData,
			MoneyDDEInfo moneyDDEInfo) {

		if (!oldData.getDdx().equals(moneyDDEInfo.getDdx())) {
			moneyDDEInfo.setDdxBackColor(ChangeColors.flashColor());
		}

		if (!oldData.getDdy().equals(moneyDDEInfo.getDdy())) {
			moneyDDEInfo.setDdyBackColor(ChangeColors.flashColor());
		}

		if (!oldData.getDdz().equals(moneyDDEInfo.getDdz())) {
			moneyDDEInfo.setDdzBackColor(ChangeColors.flashColor());
		}

		if (!oldData.getDeltaRate().equals(moneyDDEInfo.getDeltaRate())) {
			moneyDDEInfo.setDeltaRateBackColor(ChangeColors.flashColor());
		}

		if (!oldData.getPrice().equals(moneyDDEInfo.getPrice())) {
			moneyDDEInfo.setPriceBackColor(ChangeColors.flashColor());
		}

	}

	/**
	 * Each field is formatted in its own try block, so a value that fails to parse keeps its raw
	 * text and default colour without affecting the others.
	 */
	private void formatRowValues(int decimalNum, MoneyDDEInfo moneyDDEInfo) {

		try {
			// ddx 格式化
			String tempddx = moneyDDEInfo.getDdx();

			int ddxInt = Integer
					.parseInt(tempddx);
			// Raw values are thousandths. For example, "1234" becomes 1.234, shown to three
			// decimals and coloured red; zero is white and negatives are green.
			double ddxDouble = ddxInt * 1.0 / 1000;
			if (ddxInt > 0) {
				moneyDDEInfo.setDdxColor(Color.RED);
			} else if (ddxInt == 0) {
				moneyDDEInfo.setDdxColor(Color.WHITE);
			} else {
				moneyDDEInfo.setDdxColor(Color.GREEN);
			}
			moneyDDEInfo.setDdx(ChangeColors
					.formatDecimal(String
							.valueOf(ddxDouble),
							3));
		} catch (Exception e) {

		}

		try {
			// ddy 格式化
			String tempddy = moneyDDEInfo.getDdy();

			int ddyInt = Integer
					.parseInt(tempddy);
			double ddyDouble = ddyInt * 1.0 / 1000;
			if (ddyInt > 0) {
				moneyDDEInfo.setDdyColor(Color.RED);
			} else if (ddyInt == 0) {
				moneyDDEInfo.setDdyColor(Color.WHITE);
			} else {
				moneyDDEInfo.setDdyColor(Color.GREEN);
			}
			moneyDDEInfo.setDdy(ChangeColors
					.formatDecimal(String
							.valueOf(ddyDouble),
							3));
		} catch (Exception e) {

		}

		try {
			// ddz 格式化
			String tempddz = moneyDDEInfo.getDdz();

			int ddzInt = Integer
					.parseInt(tempddz);
			double ddzDouble = ddzInt * 1.0 / 1000;
			if (ddzInt > 0) {
				moneyDDEInfo.setDdzColor(Color.RED);
			} else if (ddzInt == 0) {
				moneyDDEInfo.setDdzColor(Color.WHITE);
			} else {
				moneyDDEInfo.setDdzColor(Color.GREEN);
			}
			// DDZ is shown to two decimals, while DDX and DDY use three.
			moneyDDEInfo.setDdz(ChangeColors
					.formatDecimal(String
							.valueOf(ddzDouble),
							2));
		} catch (Exception e) {

		}

		try {
			// deltaRate 格式化
			String tempDdeRate = moneyDDEInfo.getDeltaRate();
			int ddeRateInt = Integer
					.parseInt(tempDdeRate);

			// The change rate's colour follows the sign of the raw integer, and the price reuses
			// that colour below.
			String ddeDeltaRate = PriceFormatter.format(
					ddeRateInt, decimalNum);

			if (ddeRateInt > 0) {
				moneyDDEInfo.setDeltaRateColor(Color.RED);
			} else if (ddeRateInt == 0) {
				moneyDDEInfo.setDeltaRateColor(Color.WHITE);
			} else {
				moneyDDEInfo
						.setDeltaRateColor(Color.GREEN);
			}
			moneyDDEInfo.setDeltaRate(ChangeColors
					.formatDecimal(ddeDeltaRate, 2));
		} catch (Exception e) {

		}

		try {
			// price格式化
			String tempPrice = moneyDDEInfo.getPrice();
			int priceInt = Integer
					.parseInt(tempPrice);
			String price = null;
			// For codes starting with "SF", the price is divided by 10 and shown with one fewer
			// decimal. For example, 12345 with 3 decimals is formatted as 1234 with 2.
			if (moneyDDEInfo.getCode().startsWith("SF")) {
				price = PriceFormatter.format(priceInt / 10,
						decimalNum - 1);
			} else {
				price = PriceFormatter.format(priceInt,
						decimalNum);
			}
			moneyDDEInfo.setPriceColor(moneyDDEInfo.getDeltaRateColor());
			moneyDDEInfo.setPrice(price);
		} catch (Exception e) {

		}
		// Red-day counts are coloured red when positive and white otherwise; rows without such
		// counts get white.
		if (moneyDDEInfo.getContinuDaysRed() > 0) {
			moneyDDEInfo.setContinueRedDaysColor(Color.RED);
		} else {
			moneyDDEInfo.setContinueRedDaysColor(Color.WHITE);
		}

		if (moneyDDEInfo.getFiveDaysRed() > 0) {
			moneyDDEInfo.setFiveDaysRedColor(Color.RED);
		} else {
			moneyDDEInfo.setFiveDaysRedColor(Color.WHITE);
		}

		if (moneyDDEInfo.getTenDaysRed() > 0) {
			moneyDDEInfo.setTenDaysRedColor(Color.RED);
		} else {
			moneyDDEInfo.setTenDaysRedColor(Color.WHITE);
		}
	}

	/**
	 * Refreshes when the last request has not delivered data, or when the global state asks for a
	 * refresh.
	 */
	@Override
	public void onRefresh() {
		if (!dataLoaded) {
			refreshFromServer();
		} else if (GlobalState.shouldRefresh()) {
			refreshFromServer();
		}
	}

	/**
	 * Tapping the empty-list picture opens the menu popup.
	 */
	View.OnClickListener noStockHintClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			showMenuPopup();
		}

	};


	/**
	 * menuIndex 为 0 时，根据有无自选股切换列表与提示图
	 * @param menuIndex2
	 */
	private void updateNoStockHint(int menuIndex2) {
		// Only the own-stock list swaps between the table and the hint picture; other menus leave
		// visibility unchanged.
		if (menuIndex2 == 0) {
			if (hasNoStockData()) {
				tableView.setVisibility(View.GONE);
				noStockHintView.setVisibility(View.VISIBLE);
			} else {
				tableView.setVisibility(View.VISIBLE);
				noStockHintView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only on the own-stock list when no own stock exists at index 0.
	 */
	private boolean hasNoStockData() {
		return app.getSelfStock(0) == null && menuIndex == 0;
	}

}
