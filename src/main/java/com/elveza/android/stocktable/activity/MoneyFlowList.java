/*
 * Shows a sortable, paged money-flow table with a detail tab (index 0) and three rank tabs, and
 * tracks a sliding window of rows loaded from the server. A tab change runs selectTab, which
 * rebuilds the header bar and clicks a default header. headerClickListener then sets sortField and
 * sortOrder and asks for data through requestHandler, which builds request 5002 (detail) or 5001
 * (rank) together with the bottom info request. For a negative listRange, the user's custom stock
 * codes are split into two groups sent as separate requests, and the answers are merged and paged
 * locally. httpCompleted parses the answers and dataHandler installs the rows; scrolling to either
 * end shifts the window by mPageSize and requests again.
 */
package com.elveza.android.stocktable.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.bean.stocktable.MFBigDealInfo;
import com.elveza.android.bean.stocktable.MFDetailInfo;
import com.elveza.android.bean.stocktable.MoneyFlowInfoIntf;
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.stock.AccountManager;
import com.elveza.android.data.stock.DdeRow;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.PagedRequest;
import com.elveza.android.network.http.RequestManager;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.MoneyFlowAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.OnPositionChangeListener;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.OnTableItemClickListener;
import com.elveza.android.ui.TableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.ToolbarDelegate;
import com.elveza.android.ui.ToolbarGroup;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Implements GoBackListener so the list state is stored before another screen opens, and
 * ToolbarDelegate so toolbar tab changes reach onItemSelected. The Handler fields are anonymous
 * inner classes, which is what the HandlerLeak suppression covers.
 */
@SuppressLint({ "HandlerLeak" })
public class MoneyFlowList extends BaseStockTableActivity implements GoBackListener, ToolbarDelegate {
	// Days per rank tab, indexed by tab minus one: tab 1 uses 1, tab 2 uses 3 and tab 3 uses 10.
	// These match the 3-day and 10-day labels that setupSortBar puts on the fourth header. The
	// chosen value goes into rankDays and is written into the rank requests.
	public static final byte[] SORT_TYPES = { 1, 3, 10 };
	// Codes of the custom-list group sent through buildDetailRequest or buildRankRequest. When
	// that group's answer is missing, parseDetails and parseBigDeals build placeholder rows from
	// these codes.
	private List<String> mainCodes = new ArrayList<>();
	// Codes of the other custom-list group, sent through RequestFactory. parseExtraDetails and
	// parseExtraBigDeals fall back to them when the 5502 answer is missing.
	private List<String> extraCodes = new ArrayList<>();
	private RequestManager requestManager = new RequestManager();
	// Requests from the latest send, keyed as returned by RequestManager.send. Entries "1" and "2"
	// are matched in acceptResponse and resent by refreshData.
	private Hashtable<String, HttpRequest> requests = new Hashtable<>();
	// Per stock code, the change fields of the row currently shown. They are captured just before
	// a response is parsed and handed to each new row built for the same code.
	private Hashtable<String, int[]> changeFields = new Hashtable<>();
	// Last parsed detail row per code, reused as a placeholder when a later response leaves that
	// code's group out.
	private Hashtable<String, MFDetailInfo> detailCache = new Hashtable<>();
	// Last parsed rank row per code, reused as a placeholder when a later response leaves that
	// code's group out.
	private Hashtable<String, MFBigDealInfo> bigDealCache = new Hashtable<>();
	// Looked up by code to set the announcement flag of each row built here; a missing key gives a
	// null flag.
	private Hashtable<String, Boolean> announcements = new Hashtable<>();
	// Day count written into rank requests; selectTab sets it from SORT_TYPES.
	private byte rankDays = 1;
	// Selects which list to load. Negative values select the custom stock mode, and several checks
	// test exactly -1. The value 105 adds listRangeExtra to requests and opens MoneyFlowBKList on
	// tap. onCreate replaces this default with the extra, or with 0 when the extras lack it.
	byte listRange = 106;
	// Extra int written into requests only when listRange is 105.
	private int listRangeExtra;
	String titleName = "";
	LinearLayout[] headerLayouts = new LinearLayout[3];
	TextView[] headerViews = new TextView[3];
	ImageView[] sortArrows = new ImageView[3];
	private boolean[] headerFlags = { false, false, false, false };
	// Current tab: 0 loads detail data, and any other value loads rank data.
	int topMenuSelect = 0;
	// Server sort field per header index; headerClickListener copies sortField from here.
	byte[] sortFields;
	// Index of the selected header, passed to AccountManager.merge as the column for the merged
	// custom-list rows.
	byte sortColumn;
	// Marks whether each header is the active sort column. A fresh all-false array makes the next
	// click on a header take the first-selection branch.
	boolean[] sortSelected;
	byte type;
	TitleBar titleBar;

	private BottomInfo bottomInfo;
	private ToolbarGroup toolbar;
	private ImageView noStockHint;
	List<MoneyFlowInfoIntf> dataList;
	MoneyFlowAdapter adapter;
	// Handles a header tap by walking all headers. The tapped one is highlighted, and the others
	// lose their highlight and arrow.
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			for (int i = 0; i < MoneyFlowList.this.headerLayouts.length; i++) {
				if (MoneyFlowList.this.headerLayouts[i].equals(paramView)) {
					MoneyFlowList.this.headerViews[i].setTextColor(MoneyFlowList.this.getResources().getColor(R.drawable.tableview_right_header_textcolor_selected));

					// On a first tap, the header becomes the sort column with the tab's default
					// order. The detail tab uses descendingOrder with a down arrow, and rank tabs
					// use ascendingOrder with an up arrow. Data then reloads for the new
					// sortField.
					if (!MoneyFlowList.this.sortSelected[i]) {
						MoneyFlowList.this.sortColumn = (byte) i;
						MoneyFlowList.this.sortSelected[i] = true;
						if (MoneyFlowList.this.topMenuSelect == 0) {
							MoneyFlowList.this.sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
							MoneyFlowList.this.sortOrder = MoneyFlowList.this.descendingOrder;
						} else {
							MoneyFlowList.this.sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
							MoneyFlowList.this.sortOrder = MoneyFlowList.this.ascendingOrder;
						}
						MoneyFlowList.this.sortArrows[i].setVisibility(View.VISIBLE);
						MoneyFlowList.this.sortField = MoneyFlowList.this.sortFields[i];
						MoneyFlowList.this.reloadFromStart();
					} else if (MoneyFlowList.this.sortOrder == 0) {
						// Repeat taps flip sortOrder between 0 and 1: 0 goes to 1 with an up
						// arrow, and 1 goes back to 0 with a down arrow.
						MoneyFlowList.this.sortOrder = 1;
						MoneyFlowList.this.sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
						MoneyFlowList.this.requestData();
					} else {
						MoneyFlowList.this.sortOrder = 0;
						MoneyFlowList.this.sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
						MoneyFlowList.this.reloadFromStart();
					}
				} else if (MoneyFlowList.this.sortSelected[i]) {
					// Clears the previous sort column, so at most one arrow stays visible.
					MoneyFlowList.this.headerViews[i].setTextColor(MoneyFlowList.this.getResources().getColor(R.drawable.tableview_right_header_textcolor));
					MoneyFlowList.this.sortSelected[i] = false;
					MoneyFlowList.this.sortArrows[i].setVisibility(View.GONE);
				}
			}
		}
	};

	// paramInt indexes dataList, which holds only the current window of rows, not the whole list.
	private OnTableItemClickListener itemClickListener = new OnTableItemClickListener() {
		@Override
		public void onItemClick(boolean paramBoolean, AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
			MoneyFlowInfoIntf localMoneyFlowInfoIntf = (MoneyFlowInfoIntf) MoneyFlowList.this.dataList.get(paramInt);
			Stock localStock = new Stock(localMoneyFlowInfoIntf.getCode(), localMoneyFlowInfoIntf.getName());
			// In list 105 a row opens MoneyFlowBKList for that row's code, carrying over the
			// current type.
			if (MoneyFlowList.this.listRange == 105) {
				Intent localIntent = new Intent();
				localIntent.setClass(MoneyFlowList.this, MoneyFlowBKList.class);
				Bundle localBundle = new Bundle();
				localBundle.putString("titleName", "资金流向-" + localMoneyFlowInfoIntf.getName());
				localBundle.putString("bkCode", localMoneyFlowInfoIntf.getCode());
				localBundle.putByte("type", MoneyFlowList.this.type);
				localIntent.putExtras(localBundle);
				// setGoBack runs before startActivity so the list state is stored for the return
				// trip.
				MoneyFlowList.this.setGoBack();
				MoneyFlowList.this.startActivity(localIntent);
			} else {
				// NearStockManager is refilled with every row of the window and the tapped row's
				// index before StockActivity opens.
				NearStockManager.reset();
				NearStockManager.setIndex(paramInt);
				for (MoneyFlowInfoIntf localMoneyFlowInfo : MoneyFlowList.this.dataList) {
					NearStockManager.addStock(localMoneyFlowInfo.getCode(), localMoneyFlowInfo.getName());
				}

				Intent localIntent = new Intent();
				localIntent.setClass(MoneyFlowList.this, StockActivity.class);
				Bundle localBundle = new Bundle();
				localBundle.putBoolean("FromMoneyFlowList", true);
				localBundle.putSerializable("stock", localStock);
				localIntent.putExtras(localBundle);
				MoneyFlowList.this.setGoBack();
				MoneyFlowList.this.startActivity(localIntent);
			}
		}
	};

	// Runs the request for the current tab on a later pass of the main loop; reloadFromStart posts
	// here instead of calling directly.
	Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			if (topMenuSelect == 0) {
				MoneyFlowList.this.requestDetailData();
			} else {
				MoneyFlowList.this.requestRankData();
			}
		}
	};

	// Empties the table when the custom list has no codes. Setting mTotalCount to 0 also hides the
	// bottom progress bar on the next update.
	private Handler clearHandler = new Handler() {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			MoneyFlowList.this.dataList.clear();
			MoneyFlowList.this.mTotalCount = 0;
			tableView.setData(false, null, MoneyFlowList.this.dataList);
			super.handleMessage(paramAnonymousMessage);
		}
	};

	// Installs a parsed list posted by handleDetailResponse or handleBigDealResponse; a null list
	// leaves the table as it was.
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			dataList = ((List) paramAnonymousMessage.obj);
			if (dataList == null) {
				return;
			}
			MoneyFlowList.this.updateProgressBars();
			// The first argument is true when the new rows start at a different position than the
			// rows shown. mListStart is updated only after this call, so the comparison sees the
			// old start.
			MoneyFlowList.this.tableView.setData(MoneyFlowList.this.mListStart != MoneyFlowList.this.mRequestStart, null, MoneyFlowList.this.dataList);
			MoneyFlowList.this.adapter.setHighlightCleared(false);
			MoneyFlowList.this.mListStart = MoneyFlowList.this.mRequestStart;
			super.handleMessage(paramAnonymousMessage);

			Logger.trace(LogKeys.dataShownKey + "_" + (int) MoneyFlowList.this.sortOrder + "_" + MoneyFlowList.this.sortField + "_" + MoneyFlowList.this.titleName + "_MoneyFlowList");
			// refreshData sets refreshPending, so the first-shown trace is written once per
			// refresh.
			if (LogKeys.refreshPending) {
				Logger.trace(LogKeys.firstShownKey + "_" + MoneyFlowList.this.titleName + "_MoneyFlowList");
				LogKeys.refreshPending = false;
			}
		}
	};

	// Redraws the same rows with highlights cleared; scheduleHideProgress posts this 3000 ms after
	// each response.
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			if (MoneyFlowList.this.dataList != null) {
				MoneyFlowList.this.adapter.setHighlightCleared(true);
				MoneyFlowList.this.tableView.setData(false, null, MoneyFlowList.this.dataList);
			}
			super.handleMessage(paramAnonymousMessage);
		}
	};

	private MyApp app = null;
	AlertDialog syncDialog;

	// Tapping the empty custom-list hint opens the title bar search.
	View.OnClickListener noStockClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			MoneyFlowList.this.titleBar.startSearch();
		}
	};

	// Each call rebuilds the header bar and resets the window to the first page. Tab 0 gets three
	// headers with sort fields 1, 2, 3 and clicks header 2 (field 3). Tabs 1 to 3 get four headers
	// with fields 2, 3, 4, 1, click header 1 (field 3) and set rankDays; for example, tab 3 gives
	// SORT_TYPES[2] = 10.
	private void selectTab(int paramInt) {
		this.dataList = new ArrayList<>();
		int i1;
		if (paramInt == 0) {
			i1 = 2;
			this.sortSelected = new boolean[3];
			this.sortFields = new byte[] { 1, 2, 3 };
			// setupSortBar replaces sortSelected and the header arrays, so the click below must
			// come after it and meets an unselected header.
			setupSortBar(3, R.layout.sortbar_money_flow_detail, paramInt);
		} else {
			i1 = 1;
			this.sortSelected = new boolean[4];
			this.rankDays = SORT_TYPES[(paramInt - 1)];
			this.sortFields = new byte[] { 2, 3, 4, 1 };
			setupSortBar(4, R.layout.sortbar_money_flow_rank, paramInt);
		}
		this.mListStart = 0;
		this.mRequestStart = 0;
		this.mRequestCount = this.mPageSize;
		this.mTotalCount = 0;
		updateProgressBars();
		// The click goes through headerClickListener, which picks the default order and starts the
		// load, so selectTab never requests directly.
		this.headerLayouts[i1].performClick();
	}

	// Stores the list state in ActivityNavigator under the keys onCreate reads back, with back2
	// naming this class as the return target.
	@Override
	public void setGoBack() {
		Bundle localBundle = new Bundle();
		localBundle.putByte("listRange", this.listRange);
		localBundle.putInt("listRangeExtra", this.listRangeExtra);
		localBundle.putString("titleName", this.titleName);
		localBundle.putInt("topMenuSelect", this.topMenuSelect);
		localBundle.putByte("sortType", (byte) (this.sortOrder - 2));
		localBundle.putString("back2", "com.elveza.android.stocktable.activity.MoneyFlowList");
		localBundle.putByte("type", this.type);
		ActivityNavigator.setGoBackBundle(localBundle);
	}

	// Binds the views and listeners. It must run after setContentView and after onCreate has read
	// listRange, because the page size, adapter mode and sync hint depend on that value.
	public void initViews() {
		this.titleBar = ((TitleBar) findViewById(R.id.TitleBar));
		this.titleBar.setTitleName(this.titleName);
		this.titleBar.setActivity(this);

		this.titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				MoneyFlowList.this.setGoBack();
				Intent localIntent = new Intent();
				localIntent.setClass(MoneyFlowList.this, SearchStock.class);
				Bundle localBundle = new Bundle();
				localBundle.putString("back2", "com.elveza.android.stocktable.activity.MoneyFlowList");
				localIntent.putExtras(localBundle);
				MoneyFlowList.this.startActivity(localIntent);
			}
		});
		this.toolbar = ((ToolbarGroup) findViewById(R.id.moneyflowlist_toolbar));
		this.toolbar.setDelegate(this);
		this.toolbar.setSelectedIndexWithoutEvent(0);

		this.titleBar.setProgressBarInTitle(false);
		this.dataList = new ArrayList<>();
		// Custom lists start with 50-row pages; adjustPageSize in onResume later replaces this
		// with 10 or 20.
		if (this.listRange < 0) {
			this.mPageSize = 50;
		}
		((RelativeLayout) findViewById(R.id.moneyflow_hint_layout)).setVisibility(View.GONE);
		this.tableView = ((TableView) findViewById(R.id.listview));
		this.noStockHint = ((ImageView) findViewById(R.id.imageviewNoStockHint));
		this.noStockHint.setOnClickListener(this.noStockClickListener);

		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left column width is the measured width of a sample label at the row text size, plus
		// 10 px. setupSortBar repeats this measurement to size the right part.
		this.tableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);

		this.tableView.setLeftHeader(R.layout.leftsortheader);

		this.tableView.setCacheDataCount(this.mPageSize);
		this.tableView.setOnTableItemClickListener(this.itemClickListener);
		// Shows a toast with the 1-based range of visible rows and the total. With mListStart 20,
		// first visible 5 and 10 visible rows, i is 26 and the text covers 26 to 35.
		this.tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			// Holds the last start shown, so the toast appears only when the first visible row
			// changes.
			private int b = 0;

			@Override
			public void onChange(int paramAnonymousInt1, int paramAnonymousInt2) {
				int i = MoneyFlowList.this.mListStart + paramAnonymousInt1 + 1;
				if (i != this.b) {
					this.b = i;
					String str = "当前显示：" + i + "~" + (i + paramAnonymousInt2 - 1) + " 总共：" + MoneyFlowList.this.mTotalCount;

					if (MoneyFlowList.this.toast == null)
						MoneyFlowList.this.toast = Toast.makeText(MoneyFlowList.this, str, Toast.LENGTH_SHORT);
					else {
						MoneyFlowList.this.toast.setText(str);
					}
					MoneyFlowList.this.toast.show();
				}
			}
		});
		// Argument 0 means the top was reached and 1 the bottom. Either way the new request spans
		// two pages: one already held, plus the next one in that direction.
		this.tableView.setOnReachEndListener(new OnReachEndListener() {
			@Override
			public void onReachEnd(int paramAnonymousInt) {
				if (paramAnonymousInt == 0) {
					// At the top, with mPageSize 20 and mListStart 40, the request covers rows 20
					// to 59. Nothing is sent when the window already starts at row 0.
					if (MoneyFlowList.this.mListStart > 0) {
						MoneyFlowList.this.mRequestStart = (MoneyFlowList.this.mListStart - MoneyFlowList.this.mPageSize);
						MoneyFlowList.this.mRequestCount = (MoneyFlowList.this.mPageSize << 1);
						// Closing the current progress first lets requestData start a fresh one.
						MoneyFlowList.this.closeProgress();
						MoneyFlowList.this.requestData();
					}
				} else if ((paramAnonymousInt == 1) && (MoneyFlowList.this.mListStart + MoneyFlowList.this.dataList.size() < MoneyFlowList.this.mTotalCount)) {
					// At the bottom, a request goes out only when rows remain past the window.
					// With mListStart 0, 20 rows held and mTotalCount 100, start is 0 + 20 - 20 =
					// 0 and count is 40, which keeps the last held page and adds the next.
					MoneyFlowList.this.mRequestStart = (MoneyFlowList.this.mListStart + MoneyFlowList.this.dataList.size() - MoneyFlowList.this.mPageSize);
					MoneyFlowList.this.mRequestCount = (MoneyFlowList.this.mPageSize << 1);
					MoneyFlowList.this.closeProgress();
					MoneyFlowList.this.requestData();
				}
			}
		});
		this.adapter = new MoneyFlowAdapter(this, null, this.dataList);
		this.adapter.setCustomMode(this.listRange < 0);
		this.tableView.setTableAdapter(this.adapter);

		// Starts with the three-column detail bar; selectTab rebuilds it when a tab loads.
		setupSortBar(3, R.layout.sortbar_money_flow_detail, 0);

		this.bottomInfo = ((BottomInfo) findViewById(R.id.bottominfo));
		// In custom mode the sync hint is shown until flag 2 of MyApp.syncHintDismissed is set.
		if (this.listRange < 0) {
			final RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (MyApp.syncHintDismissed[2]) {
				localRelativeLayout.setVisibility(View.GONE);
			} else {
				localRelativeLayout.setVisibility(View.VISIBLE);
			}

			findViewById(R.id.close_sync_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(MoneyFlowList.this);
					localBuilder.setTitle("温馨提示").setMessage("亲爱的用户，您还可以通过点击更多-系统设置-用户登录来实现自选股同步功能。")
							.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
									// Dismissing hides the hint, sets flags 0 to 2 in memory and
									// persists all three to SharedPreferences with a synchronous
									// commit, so they survive a restart.
									localRelativeLayout.setVisibility(View.GONE);
									MyApp.syncHintDismissed[2] = true;
									MyApp.syncHintDismissed[1] = true;
									MyApp.syncHintDismissed[0] = true;
									MoneyFlowList.this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
											.putBoolean("SyncFlagDismiss0", true).putBoolean("SyncFlagDismiss1", true)
											.putBoolean("SyncFlagDismiss2", true).commit();
									paramAnonymous2DialogInterface.cancel();
								}
							});
					// One dialog is built on first use and later shown again only when it is not
					// already on screen.
					if (MoneyFlowList.this.syncDialog == null) {
						MoneyFlowList.this.syncDialog = localBuilder.create();
						MoneyFlowList.this.syncDialog.show();
					} else if (!MoneyFlowList.this.syncDialog.isShowing()) {
						MoneyFlowList.this.syncDialog.show();
					}
				}
			});
			findViewById(R.id.synchronize_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					Intent i_syn = new Intent();
					i_syn.setClass(MoneyFlowList.this, CustomStocksSyn.class);
					MoneyFlowList.this.startActivity(i_syn);
				}
			});
		}
	}

	// paramInt1 is the header count (3 or 4; the id tables allow at most 4), paramInt2 is the
	// header layout and tab is the tab index. All header state is replaced, so any earlier
	// selection and arrows are lost.
	private void setupSortBar(final int paramInt1, int paramInt2, final int tab) {
		this.tableView.setRightHeader(paramInt2);
		this.sortSelected = new boolean[paramInt1];
		this.headerLayouts = new LinearLayout[paramInt1];
		this.headerViews = new TextView[paramInt1];
		this.sortArrows = new ImageView[paramInt1];

		final int[] arrayOfInt1 = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4 };
		final int[] arrayOfInt2 = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4 };
		final int[] arrayOfInt3 = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4 };
		for (int i1 = 0; i1 < paramInt1; i1++) {
			this.headerLayouts[i1] = ((LinearLayout) findViewById(arrayOfInt1[i1]));
			this.headerViews[i1] = ((TextView) findViewById(arrayOfInt2[i1]));
			this.sortArrows[i1] = ((ImageView) findViewById(arrayOfInt3[i1]));
			this.headerLayouts[i1].setOnClickListener(this.headerClickListener);
			this.sortArrows[i1].setVisibility(View.GONE);
		}
		// Tabs 2 and 3 relabel the fourth header with their day count; tab 1 keeps the layout's
		// text.
		if (tab == 2) {
			this.headerViews[3].setText("3日涨幅%");
		} else if (tab == 3) {
			this.headerViews[3].setText("10日涨幅%");
		}
		// 右表头宽度修正
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		final int mLeftPartWidth = (int) paint.measureText("长虹CWB1") + 10;
		// The right part width scales with header count over three. On a 1080 px screen with a 200
		// px left part, three headers use 880 px and four use 880 * 4 / 3 = 1173 px.
		final int headerWidth = getResources().getDisplayMetrics().widthPixels - mLeftPartWidth;
		// Posted so the width change and redraw run on the view's queue after the new header
		// layout is set.
		tableView.post(new Runnable() {
			@Override
			public void run() {
				tableView.setRightPartActualWidth(headerWidth * paramInt1 / 3);
				tableView.setData(false, null, dataList);
			}
		});
	}

	// Reads the state saved by setGoBack or given by the caller. Without extras, listRange keeps
	// 106; with extras it defaults to 0, and type defaults to 1.
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.fragment_moneyflowlist);
		this.app = ((MyApp) getApplicationContext());
		Intent localIntent = getIntent();
		if (localIntent != null) {
			Bundle localBundle = localIntent.getExtras();
			if (localBundle != null) {
				this.listRange = localBundle.getByte("listRange", (byte) 0);
				this.listRangeExtra = localBundle.getInt("listRangeExtra", 0);
				this.titleName = localBundle.getString("titleName");
				Object localTopMenuSelect = localBundle.get("topMenuSelect");
				// topMenuSelect is accepted as any boxed Number and falls back to 0 otherwise.
				this.topMenuSelect = (localTopMenuSelect instanceof Number) ? ((Number) localTopMenuSelect).intValue() : 0;
				this.sortOrder = localBundle.getByte("sortType", (byte) 0);
				this.type = localBundle.getByte("type", (byte) 1);
			}
		}
		// The default sort is field 3, the same field that each tab's default header selects in
		// selectTab.
		this.sortFields = new byte[] { 1, 2, 3 };
		this.sortField = 3;
		initViews();
		// Cleared here; onResume sets it when it starts a tab load.
		this.isAutoRequest = false;
		updateEmptyView(this.listRange);
	}

	@Override
	protected TitleBar getTitleBar() {
		return this.titleBar;
	}

	// Waits 100 ms so the table has been laid out. It then picks 20-row pages when more than ten
	// rows fit below the header, else 10. With height 900, header 60 and row 70, (900 - 60) / 70 =
	// 12 rows, giving 20. The window returns to row 0.
	private void adjustPageSize(final TableView paramTableView) {
		paramTableView.postDelayed(new Runnable() {
			@Override
			public void run() {
				float f1 = paramTableView.getHeight();
				float f2 = paramTableView.getRowHeight();
				if ((f1 - paramTableView.getHeadHeight()) / f2 > 10.0F)
					MoneyFlowList.this.mPageSize = 20;
				else {
					MoneyFlowList.this.mPageSize = 10;
				}
				MoneyFlowList.this.mRequestCount = MoneyFlowList.this.mPageSize;
				MoneyFlowList.this.mListStart = 0;
				MoneyFlowList.this.mRequestStart = 0;
				MoneyFlowList.this.mRequestCount = MoneyFlowList.this.mPageSize;
				paramTableView.setCacheDataCount(MoneyFlowList.this.mPageSize);
			}
		}, 100L);
	}

	// Each resume resizes pages and, when no rows are held, selects the saved tab, which starts a
	// load.
	@Override
	public void onResume() {
		super.onResume();
		adjustPageSize(this.tableView);

		if (!this.requestSuccess) {
			this.requestSuccess = true;
			if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
				this.alertDialog.cancel();
				this.alertDialog = null;
			}
		}
		// In custom mode, if the list has no stock at mRequestStart any more and that start is not
		// 0, the start moves back one page from mListStart.
		if (this.listRange < 0) {
			if ((this.app.getCustomStock(this.mRequestStart) == null) && (this.mRequestStart != 0))
				this.mRequestStart = (this.mListStart - this.mPageSize);
			final RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (MyApp.syncHintDismissed[2]) {
				localRelativeLayout.setVisibility(View.GONE);
			} else {
				localRelativeLayout.setVisibility(View.VISIBLE);
			}
			updateEmptyView(this.listRange);
			// A custom list is loaded on resume only while the sync hint is still shown, stocks
			// exist and no rows are held.
			if ((!MyApp.syncHintDismissed[2]) && (!isNoStock()) && (this.dataList.size() == 0)) {
				selectTab(this.topMenuSelect);
				this.isAutoRequest = true;
			}
		} else if (this.dataList.size() == 0) {
			selectTab(this.topMenuSelect);
			this.isAutoRequest = true;
		}

		// The flag passed is true when this resume did not start a tab load.
		startRefresh(!this.isAutoRequest, "MoneyFlowList");
	}

	// Stops the periodic refresh and clears the global refresh state before leaving.
	@Override
	public void onPause() {
		this.isAutoRequest = false;
		stopRefresh();
		GlobalState.clearRefreshState();
		super.onPause();
	}

	// Codes 82 and 84 are KeyEvent.KEYCODE_MENU and KEYCODE_SEARCH. The menu key is swallowed,
	// search opens the title bar search and other keys go to the superclass. Every key is
	// swallowed once the activity is finishing.
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = true;
		if ((!isFinishing()) && (paramInt != 82)) {
			if (paramInt == 84)
				this.titleBar.startSearch();
			else
				bool = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return bool;
	}

	// Shows the failure text. When it equals a fixed message string and no rows are shown, the
	// load is retried through refreshData.
	@Override
	public void exception(Exception paramException, NetworkError paramNetworkError) {
		failProgress(paramException.getMessage());
		if (("网络连接超时...".equals(paramException.getMessage())) && (this.dataList.size() == 0))
			refreshData();
	}

	// Accepts any PagedRequest, plus the two requests stored under keys "1" and "2" by the latest
	// sendRequests. Other requests fail the equals checks because the map is replaced on every
	// send; a missing key gives null, which equals rejects.
	@Override
	public boolean acceptResponse(HttpRequest paramHttpRequest) {
		return (paramHttpRequest instanceof PagedRequest) || (paramHttpRequest.equals(this.requests.get("2"))) || (paramHttpRequest.equals(this.requests.get("1")));
	}

	// handleDetailResponse sets isPull and requestData clears it. While it is set, a refresh goes
	// ahead only when GlobalState allows it.
	@Override
	public void refresh() {
		if (!this.isPull)
			refreshData();
		else if (GlobalState.isRefreshAllowed())
			refreshData();
	}

	// With a request still pending, the stored pair is resent instead of building new requests;
	// otherwise a normal load runs.
	private void refreshData() {
		LogKeys.refreshPending = true;
		Logger.trace(LogKeys.refreshKey + "_" + this.titleName + "_MoneyFlowList");
		if (this.requestManager.getPendingRequest() != null) {
			this.requestManager.resend(this.requests.get("1"), this.requests.get("2"), null, this);
		} else {
			requestData();
		}
	}

	// Synchronized so the map is replaced as one step. The task array may contain null entries
	// from the custom-list paths.
	public synchronized void sendRequests(NetTask[] paramArrayOfNetTask) {
		HashMap<String, HttpRequest> localHashMap = this.requestManager.send(paramArrayOfNetTask, this, true);
		this.requests.clear();
		this.requests.putAll(localHashMap);
	}

	// The superclass step runs first, then isPull is cleared. With mPageSize 0 nothing is sent.
	// Progress shows unless the table is refreshing or the custom list is empty.
	@Override
	protected void requestData() {
		super.requestData();
		this.isPull = false;
		Logger.trace(LogKeys.requestKey + "_" + (int) this.sortOrder + "_" + this.sortField + "_" + this.titleName + "_MoneyFlowList");
		if (this.mPageSize != 0) {
			if (!this.tableView.isRefreshing() && !isNoStock()) {
				startProgress();
			}
			if (this.topMenuSelect == 0)
				requestDetailData();
			else
				requestRankData();
		}
	}

	// A negative listRange takes the custom-list path; zero and positive values request a
	// server-paged list.
	final void requestDetailData() {
		if (this.listRange > -1) requestDetail();
		else {
			requestMixedDetail();
		}
	}

	// Differs from requestData in three ways: it skips the superclass step, skips the isPull
	// reset, and sends through requestHandler. As a result the request runs after the current
	// click handler returns.
	final void reloadFromStart() {
		Logger.trace(LogKeys.requestKey + "_" + (int) this.sortOrder + "_" + this.sortField + "_" + this.titleName + "_MoneyFlowList");
		if (this.mPageSize != 0) {
			if (!this.tableView.isRefreshing() && !isNoStock()) {
				startProgress();
			}
			this.requestHandler.sendEmptyMessage(0);
		}
	}

	// Writes request 5002 fields in this order: two bytes of 1, listRange, sortField, sortOrder,
	// window start and count as shorts, then listRangeExtra for list 105. It is sent with the
	// bottom info request, and both tasks are released once sendRequests returns.
	private void requestDetail() {
		NetTask localNetTask1 = new NetTask(5002);
		localNetTask1.writeByte(1);
		localNetTask1.writeByte(1);
		localNetTask1.writeByte(this.listRange);
		localNetTask1.writeByte(this.sortField);
		localNetTask1.writeByte(this.sortOrder);
		localNetTask1.writeShort(this.mRequestStart);
		localNetTask1.writeShort(this.mRequestCount);
		if (this.listRange == 105) {
			localNetTask1.writeInt(this.listRangeExtra);
		}
		NetTask localNetTask2 = this.bottomInfo.buildRequest((String) null);
		sendRequests(new NetTask[] { localNetTask1, localNetTask2 });
		localNetTask1.release();
		localNetTask2.release();
	}

	// Splits the custom codes with AccountManager.splitCodes. Group 0 goes through RequestFactory
	// with the type from typeFor(false, sortField), an order flag of 1 when sortOrder is 0, and
	// market type 2. Group 1 goes through buildDetailRequest with market type 1. An empty group
	// leaves a null slot in the array. With no custom codes, the table is cleared and only the
	// bottom info request goes out.
	private void requestMixedDetail() {
		NetTask localNetTask1 = null;
		NetTask localNetTask2 = null;
		NetTask localNetTask3 = this.bottomInfo.buildRequest((String) null);
		NetTask[] arrayOfNetTask = { localNetTask3 };
		this.mainCodes.clear();
		this.extraCodes.clear();
		Vector<String> localVector1 = MyApp.getInstance().getCustomStockCodes();
		if ((localVector1 == null) || (localVector1.isEmpty())) {
			this.clearHandler.sendEmptyMessage(0);
		} else {
			Vector<String>[] arrayOfVector = AccountManager.splitCodes(localVector1);
			if (arrayOfVector[0].size() > 0) {
				byte b1 = typeFor(false, this.sortField);
				localNetTask1 = RequestFactory.createRequest(b1, (byte) (this.sortOrder == 0 ? 1 : 0), arrayOfVector[0]);
				if (localNetTask1 != null) {
					localNetTask1.setMarketType((byte) 2);
				}
			}

			if (arrayOfVector[1].size() > 0) {
				localNetTask2 = buildDetailRequest(arrayOfVector[1]);
				if (localNetTask2 != null) {
					localNetTask2.setMarketType((byte) 1);
				}
			}

			// Records both groups so the parsers can build placeholder rows for a group whose
			// answer is missing.
			this.mainCodes.addAll(arrayOfVector[1]);
			this.extraCodes.addAll(arrayOfVector[0]);
			arrayOfNetTask = new NetTask[] { localNetTask1, localNetTask2, localNetTask3 };
		}
		sendRequests(arrayOfNetTask);
		if (localNetTask1 != null) {
			localNetTask1.release();
		}
		if (localNetTask2 != null) {
			localNetTask2.release();
		}
		localNetTask3.release();
	}

	// Returns null for a null or empty group. Otherwise it asks for the whole group in one page,
	// with start 0 and count equal to the code count, followed by the codes. The window is cut out
	// locally after the merge.
	private NetTask buildDetailRequest(Vector<String> paramVector) {
		NetTask localNetTask = null;
		if ((paramVector == null) || (paramVector.size() < 1))
		{
			return localNetTask;
		}

		localNetTask = new NetTask(5002);
		localNetTask.writeByte(6);
		localNetTask.writeByte(this.sortField);
		localNetTask.writeByte(this.sortOrder);
		localNetTask.writeShort(0);
		localNetTask.writeShort(paramVector.size());
		localNetTask.writeByte(1);
		localNetTask.writeStrings(paramVector);
		return localNetTask;
	}

	// Same split as requestDetailData, for the rank tabs.
	final void requestRankData() {
		if (this.listRange > -1) requestRank();
		else {
			requestMixedRank();
		}
	}

	// Like buildDetailRequest, but as request 5001 with rankDays in place of the fixed byte. For
	// sortField 3 the order is sent as 1 - sortOrder, so sortOrder 0 goes out as 1.
	private NetTask buildRankRequest(Vector<String> paramVector)
	{
		NetTask localNetTask = null;
		if ((paramVector == null) || (paramVector.size() < 1))
		{
			return localNetTask;
		}

		localNetTask = new NetTask(5001);
		localNetTask.writeByte(6);
		localNetTask.writeByte(this.sortField);
		if (this.sortField == 3) {
			localNetTask.writeByte(1 - this.sortOrder);
		}
		else {
			localNetTask.writeByte(this.sortOrder);
		}

		localNetTask.writeShort(0);
		localNetTask.writeShort(paramVector.size());
		localNetTask.writeByte(this.rankDays);
		localNetTask.writeStrings(paramVector);
		return localNetTask;
	}

	// Writes request 5001 fields in this order: 1, rankDays, listRange, sortField, the order
	// (flipped for field 3 as in buildRankRequest), window start and count, then listRangeExtra
	// for list 105.
	private void requestRank()
	{
		NetTask localNetTask1 = new NetTask(5001);
		localNetTask1.writeByte(1);
		localNetTask1.writeByte(this.rankDays);
		localNetTask1.writeByte(this.listRange);
		localNetTask1.writeByte(this.sortField);
		if (this.sortField == 3) {
			localNetTask1.writeByte(1 - this.sortOrder);
		}
		else {
			localNetTask1.writeByte(this.sortOrder);
		}

		localNetTask1.writeShort(this.mRequestStart);
		localNetTask1.writeShort(this.mRequestCount);
		if (this.listRange == 105)
		{
			localNetTask1.writeInt(this.listRangeExtra);
		}
		NetTask localNetTask2 = this.bottomInfo.buildRequest((String) null);
		sendRequests(new NetTask[] { localNetTask1, localNetTask2 });
		localNetTask1.release();
		localNetTask2.release();
	}

	// Maps the sort field to the sort type of the request for the second code group
	private byte typeFor(boolean paramBoolean, int paramInt)
	{
		// Rank requests map field 1 to 33 and field 4 to 12; detail requests map 1 to 12 and 2 to
		// 33. Any other field yields 0.
		byte b1 = 0;
		if (paramBoolean) {
			switch (paramInt) {
			case 1:
				b1 = 33;
				break;
			case 4:
				b1 = 12;
				break;
			}
		}
		else
			switch (paramInt) {
			case 1:
				b1 = 12;
				break;
			case 2:
				b1 = 33;
				break;
			}

		return b1;
	}

	// Rank counterpart of requestMixedDetail, using typeFor(true, sortField) for group 0 and
	// buildRankRequest for group 1. Empty lists and empty groups are handled the same way,
	// including the null slots.
	private void requestMixedRank() {
		NetTask localNetTask1 = null;
		NetTask localNetTask2 = null;
		NetTask localNetTask3 = this.bottomInfo.buildRequest((String) null);
		NetTask[] arrayOfNetTask = { localNetTask3 };
		this.mainCodes.clear();
		this.extraCodes.clear();
		Vector<String> localVector1 = MyApp.getInstance().getCustomStockCodes();
		if ((localVector1 == null) || (localVector1.isEmpty())) {
			this.clearHandler.sendEmptyMessage(0);
		} else {
			Vector<String>[] arrayOfVector = AccountManager.splitCodes(localVector1);
			if (arrayOfVector[0].size() > 0) {
				byte b1 = typeFor(true, this.sortField);
				localNetTask1 = RequestFactory.createRequest(b1, (byte) (this.sortOrder == 0 ? 1 : 0), arrayOfVector[0]);
				if (localNetTask1 != null) {
					localNetTask1.setMarketType((byte) 2);
				}
			}

			if (arrayOfVector[1].size() > 0) {
				localNetTask2 = buildRankRequest(arrayOfVector[1]);
				if (localNetTask2 != null) {
					localNetTask2.setMarketType((byte) 1);
				}
			}

			this.mainCodes.addAll(arrayOfVector[1]);
			this.extraCodes.addAll(arrayOfVector[0]);
			arrayOfNetTask = new NetTask[] { localNetTask1, localNetTask2, localNetTask3 };
		}
		sendRequests(arrayOfNetTask);
		if (localNetTask1 != null) {
			localNetTask1.release();
		}
		if (localNetTask2 != null) {
			localNetTask2.release();
		}
		localNetTask3.release();
	}

	// paramArrayOfByte1 is the 5001 answer (null when absent) and paramArrayOfByte2 the 5502
	// answer. The change fields of the rows on screen are captured first, because parsing builds
	// new row objects that take them over. NearStockManager is then refilled with the merged rows.
	public void handleBigDealResponse(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		NearStockManager.reset();
		this.changeFields.clear();
		for (int i1 = 0; i1 < this.dataList.size(); i1++) {
			MoneyFlowInfoIntf localMoneyFlowInfoIntf = (MoneyFlowInfoIntf) this.dataList.get(i1);
			this.changeFields.put(localMoneyFlowInfoIntf.getCode(), localMoneyFlowInfoIntf.getChangeFields());
		}
		final List localList = parseBigDeals(paramArrayOfByte1, paramArrayOfByte2);
		int i2 = localList == null ? 0 : localList.size();
		for (int i3 = 0; i3 < i2; i3++) {
			final MoneyFlowInfoIntf localBigDealInfo = (MoneyFlowInfoIntf) localList.get(i3);
			NearStockManager.addStock(localBigDealInfo.getCode(), localBigDealInfo.getName());
		}
		Message local19 = new Message();
		// Only list -1 is paged locally. With mRequestStart 20, mRequestCount 40 and 45 merged
		// rows, 60 > 45, so rows 20 to 44 are posted. Other lists were paged by the server and are
		// posted whole.
		if ((localList == null) || (localList.size() == 0) || (this.listRange != -1))
			local19.obj = localList;
		else if (this.mRequestStart + this.mRequestCount > localList.size())
			local19.obj = localList.subList(this.mRequestStart, localList.size());
		else {
			local19.obj = localList.subList(this.mRequestStart, this.mRequestStart + this.mRequestCount);
		}
		// The table update happens in dataHandler, in a separate handler message.
		this.dataHandler.sendMessage(local19);
	}

	// Null main data means the main group did not answer, so each code in mainCodes gets its
	// cached row, or a blank row named by AccountManager. Otherwise each row is read as two
	// strings, a byte and four ints, and cached by code. mTotalCount becomes the trailing short
	// plus the extra row count, e.g. 12 + 3 = 15. Both groups are then merged by sortColumn, with
	// sortOrder 0 passed as true.
	private List<DdeRow> parseBigDeals(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		int i1 = 0;
		Object localObject = null;
		if (paramArrayOfByte1 == null) {
			localObject = new LinkedList();
			Iterator<String> localIterator = this.mainCodes.iterator();
			while (localIterator.hasNext()) {
				String str1 = (String) localIterator.next();
				String str2 = AccountManager.getInstance().getName(str1);
				MFBigDealInfo localMFBigDealInfo;
				if (this.bigDealCache.get(str1) != null) {
					localMFBigDealInfo = (MFBigDealInfo) this.bigDealCache.get(str1);
				} else {
					localMFBigDealInfo = new MFBigDealInfo(str1, str2);
					localMFBigDealInfo.setHasAnnouncement((Boolean) this.announcements.get(localMFBigDealInfo.getCode()));
				}
				((LinkedList) localObject).add(localMFBigDealInfo);
			}
		} else {
			BinaryReader localBinaryReader = new BinaryReader(paramArrayOfByte1);
			int i2 = localBinaryReader.readShort();
			if (i2 > 0) {
				localObject = new LinkedList();
				for (int i3 = 0; i3 < i2; i3++) {
					String str3 = localBinaryReader.readString();
					String str4 = localBinaryReader.readString();
					byte b1 = (byte) localBinaryReader.readByte();
					int i4 = localBinaryReader.readInt();
					int i5 = localBinaryReader.readInt();
					int i6 = localBinaryReader.readInt();
					int i7 = localBinaryReader.readInt();
					MFBigDealInfo localMFBigDealInfo = new MFBigDealInfo(str3, str4, b1, i4, i5, i7, i6, (int[]) this.changeFields.get(str3));

					localMFBigDealInfo.setHasAnnouncement((Boolean) this.announcements.get(localMFBigDealInfo.getCode()));

					this.bigDealCache.put(localMFBigDealInfo.getCode(), localMFBigDealInfo);

					((LinkedList) localObject).add(localMFBigDealInfo);
				}
			}
			i1 = localBinaryReader.readShort();
			localBinaryReader.close();
		}
		LinkedList<DdeRow> localLinkedList = parseExtraBigDeals(paramArrayOfByte2);
		this.mTotalCount = (i1 + localLinkedList.size());

		return AccountManager.merge((LinkedList) localObject, localLinkedList, this.sortColumn, this.sortOrder == 0);
	}

	// Detail counterpart of parseBigDeals. Each main row is two strings, a byte and three ints;
	// the third int is logged as rate and passed to the constructor before the second. Rows are
	// cached in detailCache.
	private List<DdeRow> parseDetails(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
	{
		int i1 = 0;
		Object localObject = null;
		if (paramArrayOfByte1 == null) {
			localObject = new LinkedList();
			Iterator<String> localIterator = this.mainCodes.iterator();
			while (localIterator.hasNext()) {
				String str1 = (String) localIterator.next();
				String str2 = AccountManager.getInstance().getName(str1);
				MFDetailInfo localMFDetailInfo;
				if (this.detailCache.get(str1) != null) {
					localMFDetailInfo = (MFDetailInfo) this.detailCache.get(str1);
				} else {
					localMFDetailInfo = new MFDetailInfo(str1, str2);
					localMFDetailInfo.setHasAnnouncement((Boolean) this.announcements.get(localMFDetailInfo.getCode()));
				}
				((LinkedList) localObject).add(localMFDetailInfo);
			}
		} else {
			BinaryReader localBinaryReader = new BinaryReader(paramArrayOfByte1);
			int i2 = localBinaryReader.readShort();
			if (i2 > 0) {
				localObject = new LinkedList();
				for (int i3 = 0; i3 < i2; i3++) {
					String str3 = localBinaryReader.readString();
					String str4 = localBinaryReader.readString();
					byte b1 = (byte) localBinaryReader.readByte();
					int i4 = localBinaryReader.readInt();
					int i5 = localBinaryReader.readInt();
					int rate = localBinaryReader.readInt();
					Logger.debug("rrr", "rate:" + rate);
					MFDetailInfo localMFDetailInfo = new MFDetailInfo(str3, str4, b1, i4, rate, i5, (int[]) this.changeFields.get(str3));
					localMFDetailInfo.setHasAnnouncement((Boolean) this.announcements.get(localMFDetailInfo.getCode()));
					((LinkedList) localObject).add(localMFDetailInfo);

					this.detailCache.put(localMFDetailInfo.getCode(), localMFDetailInfo);
				}
			}
			i1 = localBinaryReader.readShort();
			localBinaryReader.close();
		}
		LinkedList<DdeRow> localLinkedList = parseExtraDetails(paramArrayOfByte2);
		this.mTotalCount = (i1 + localLinkedList.size());

		return AccountManager.merge((LinkedList) localObject, localLinkedList, this.sortColumn, this.sortOrder == 0);
	}

	// Reads the 5502 answer. It skips a byte, a count byte with that many following bytes, and a
	// short. It then reads a row count short and, per row, a code, a Unicode name, a long cast to
	// int, an int and two bytes. Null data yields placeholder rows for extraCodes from detailCache
	// or blank rows.
	private LinkedList<DdeRow> parseExtraDetails(byte[] paramArrayOfByte)
	{
		LinkedList localLinkedList = new LinkedList();
		if (paramArrayOfByte != null) {
			BinaryReader localBinaryReader = new BinaryReader(paramArrayOfByte);
			localBinaryReader.readByte();
			int i1 = localBinaryReader.readByte();
			for (int i2 = 0; i2 < i1; i2++)
				localBinaryReader.readByte();
			localBinaryReader.readShort();
			int i3 = localBinaryReader.readShort();
			for (int i4 = 0; i4 < i3; i4++) {
				String str1 = localBinaryReader.readString();
				String str2 = localBinaryReader.readUnicodeString();
				int i5 = (int) localBinaryReader.readLong();
				int i6 = localBinaryReader.readInt();
				byte b1 = (byte) localBinaryReader.readByte();
				byte b2 = (byte) localBinaryReader.readByte();
				MFDetailInfo localMFDetailInfo = new MFDetailInfo(str1, str2, b1, b2, i5, i6, 0, (int[]) this.changeFields.get(str1));
				localMFDetailInfo.setHasAnnouncement((Boolean) this.announcements.get(localMFDetailInfo.getCode()));
				localLinkedList.add(localMFDetailInfo);

				this.detailCache.put(localMFDetailInfo.getCode(), localMFDetailInfo);
			}
			localBinaryReader.close();
		} else {
			Iterator<String> localIterator = this.extraCodes.iterator();
			while (localIterator.hasNext()) {
				String str3 = (String) localIterator.next();
				String str4 = AccountManager.getInstance().getName(str3);
				Object localObject;
				if (this.detailCache.get(str3) != null) {
					localObject = (MFDetailInfo) this.detailCache.get(str3);
				} else {
					localObject = new MFDetailInfo(str3, str4);
					((MFDetailInfo) localObject).setHasAnnouncement((Boolean) this.announcements.get(((MFDetailInfo) localObject).getCode()));
				}
				localLinkedList.add(localObject);
			}
		}
		return localLinkedList;
	}

	// Same layout as parseExtraDetails, but builds rank rows with 0 for two constructor ints and
	// caches them in bigDealCache. Null data falls back to extraCodes.
	private LinkedList<DdeRow> parseExtraBigDeals(byte[] paramArrayOfByte)
	{
		LinkedList localLinkedList = new LinkedList();
		if (paramArrayOfByte != null) {
			BinaryReader localBinaryReader = new BinaryReader(paramArrayOfByte);
			localBinaryReader.readByte();
			int i1 = localBinaryReader.readByte();
			for (int i2 = 0; i2 < i1; i2++)
				localBinaryReader.readByte();
			localBinaryReader.readShort();
			int i3 = localBinaryReader.readShort();
			if (i3 > 0) {
				localLinkedList = new LinkedList();
				for (int i4 = 0; i4 < i3; i4++) {
					String str1 = localBinaryReader.readString();
					String str2 = localBinaryReader.readUnicodeString();
					int i5 = (int) localBinaryReader.readLong();
					int i6 = localBinaryReader.readInt();
					byte b1 = (byte) localBinaryReader.readByte();
					byte b2 = (byte) localBinaryReader.readByte();

					LogUtil.debug("cccccc", str1 + " " + str2 + " " + i5 + " " + i6 + " " + (int) b1 + " " + (int) b2);
					MFBigDealInfo localMFBigDealInfo = new MFBigDealInfo(str1, str2, b1, b2, 0, 0, i5, i6, (int[]) this.changeFields.get(str1));

					localMFBigDealInfo.setHasAnnouncement((Boolean) this.announcements.get(localMFBigDealInfo.getCode()));

					this.bigDealCache.put(localMFBigDealInfo.getCode(), localMFBigDealInfo);
					localLinkedList.add(localMFBigDealInfo);
				}
			}
			localBinaryReader.close();
		} else {
			Iterator<String> localIterator = this.extraCodes.iterator();
			while (localIterator.hasNext()) {
				String str3 = (String) localIterator.next();
				String str4 = AccountManager.getInstance().getName(str3);
				Object localObject;
				if (this.bigDealCache.get(str3) != null) {
					localObject = (MFBigDealInfo) this.bigDealCache.get(str3);
				} else {
					localObject = new MFBigDealInfo(str3, str4);
					((MFBigDealInfo) localObject).setHasAnnouncement((Boolean) this.announcements.get(((MFBigDealInfo) localObject).getCode()));
				}
				localLinkedList.add(localObject);
			}
		}
		return localLinkedList;
	}

	// Detail counterpart of handleBigDealResponse, with the same change-field capture and the same
	// local paging for list -1.
	public void handleDetailResponse(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		NearStockManager.reset();
		this.changeFields.clear();
		for (int i1 = 0; i1 < this.dataList.size(); i1++) {
			MoneyFlowInfoIntf localMoneyFlowInfoIntf = (MoneyFlowInfoIntf) this.dataList.get(i1);
			this.changeFields.put(localMoneyFlowInfoIntf.getCode(), localMoneyFlowInfoIntf.getChangeFields());
		}

		final List localList = parseDetails(paramArrayOfByte1, paramArrayOfByte2);
		int i2 = localList == null ? 0 : localList.size();
		for (int i1 = 0; i1 < i2; i1++) {
			MoneyFlowInfoIntf localObject = (MoneyFlowInfoIntf) localList.get(i1);
			NearStockManager.addStock(localObject.getCode(), localObject.getName());
		}

		Message local17 = new Message();
		if ((localList == null) || (localList.size() == 0) || (this.listRange != -1)) {
			local17.obj = localList;
		} else if (this.mRequestStart + this.mRequestCount > localList.size()) {
			local17.obj = localList.subList(this.mRequestStart, localList.size());
		} else {
			local17.obj = localList.subList(this.mRequestStart, this.mRequestStart + this.mRequestCount);
		}

		// Setting isPull makes later refresh calls wait for GlobalState.isRefreshAllowed, until
		// requestData clears it.
		this.isPull = true;
		this.dataHandler.sendMessage(local17);
	}

	// 8 and 0 are View.GONE and View.VISIBLE. The top bar shows when the window starts past row 0,
	// and the bottom bar when rows exist past the window. Start 20 with 40 rows of 100 shows both;
	// start 0 with 15 of 15 shows neither. dataList must already hold the new rows, as in
	// dataHandler.
	final void updateProgressBars() {
		int i1 = 8;
		int i2 = 8;
		if (this.mRequestStart > 0) {
			i1 = 0;
		}

		if (this.mRequestStart + this.dataList.size() < this.mTotalCount) {
			i2 = 0;
		}

		this.tableView.setTopProgressBarVisibility(i1);
		this.tableView.setBottomProgressBarVisibility(i2);
	}

	// Only HttpResponse2 answers are used, parsed by requestManager, and bottom info is updated
	// from each parsed answer. A 5001 answer and a 5002 answer are each handled when present.
	@Override
	public void httpCompleted(HttpResponse3 paramHttpResponse3) {
		if ((paramHttpResponse3 instanceof HttpResponse2)) {
			HttpResponse2 localHttpResponse2 = this.requestManager.parseResponse(paramHttpResponse3);
			if (localHttpResponse2 != null) {
				this.bottomInfo.update(localHttpResponse2);
				byte[] response_5502 = localHttpResponse2.getData(5502);
				byte[] response_5001_1 = localHttpResponse2.getData(5001);
				if (response_5001_1 != null) {
					handleBigDealResponse(response_5001_1, response_5502);
					this.requestSuccess = true;
				}
				byte[] response_5002_1 = localHttpResponse2.getData(5002);
				if (response_5002_1 != null) {
					handleDetailResponse(response_5002_1, response_5502);
					this.requestSuccess = true;
				}

				// When only the 5502 answer arrived, the current tab is parsed with null main
				// data, so the main group is rebuilt from the caches or from blank rows.
				if ((response_5502 != null) && (localHttpResponse2.getData(5001) == null) && (localHttpResponse2.getData(5002) == null)) {
					if (topMenuSelect == 0)
						handleDetailResponse(response_5002_1, response_5502);
					else {
						handleBigDealResponse(response_5002_1, response_5502);
					}
				}

				// Clears highlights 3000 ms later through refreshHandler.
				scheduleHideProgress();

				// Lists other than -1 close the progress at once.
				if (listRange == -1) {
					// Keep the progress shown while one of the two code groups has not answered yet
					boolean bool = (localHttpResponse2.getData(5001) == null) && (localHttpResponse2.getData(5002) == null) && (mainCodes.size() != 0);
					// The extra group also counts as unanswered when it has codes and the 5502
					// answer is missing.
					if ((response_5502 == null) && (extraCodes.size() != 0))
						bool = true;
					if (!bool)
						closeProgress();
				} else {
					closeProgress();
				}
			}
		}
	}

	// Sends an empty message to refreshHandler after 3000 ms, which redraws the rows with
	// highlights cleared.
	private void scheduleHideProgress()
	{
		this.refreshHandler.sendEmptyMessageDelayed(0, 3000L);
	}

	// Acts only for list -1. With no custom stocks the table is hidden and the tappable hint is
	// shown; otherwise the reverse.
	private void updateEmptyView(int paramInt) {
		if (paramInt == -1) {
			if (isNoStock()) {
				this.tableView.setVisibility(View.GONE);
				this.noStockHint.setVisibility(View.VISIBLE);
			} else {
				this.tableView.setVisibility(View.VISIBLE);
				this.noStockHint.setVisibility(View.GONE);
			}
		}
	}

	// True only in list -1 when the app has no custom stock at index 0.
	private boolean isNoStock() {
		return (this.app.getCustomStock(0) == null) && (this.listRange == -1);
	}

	// Handles a toolbar tab change after 300 ms by storing topMenuSelect and loading the tab.
	// topMenuSelect must be set before selectTab, because requestHandler and requestData read it
	// to choose between detail and rank. Returns true to accept the selection.
	@Override
	public boolean onItemSelected(View paramView, final int paramInt) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MoneyFlowList.this.topMenuSelect = paramInt;
				MoneyFlowList.this.selectTab(paramInt);
			}
		}, 300L);
		return true;
	}
}
