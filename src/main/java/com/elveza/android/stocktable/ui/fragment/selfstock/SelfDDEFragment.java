/*
 * Shows a paged, sortable table of DDE indicators for the user's own stock list, plus a bottom
 * info strip and a one-time help hint. When the view is ready, the lists, adapter and twelve
 * sortable column headers are built; each time the fragment resumes or is activated, it reloads
 * the codes, updates the hint and empty views, sends a request and starts a background thread.
 * sendRequest stores one composite request under key "0", and acceptResponse passes only responses
 * to that request. httpCompleted parses the rows, and updateData posts a copy to updateHandler,
 * which refills the adapter's list; three seconds later delayHandler may resend the same request.
 * Sorting state (sortType, sortOrder, selectedHeader) and paging state (requestOffset, pageSize,
 * totalCount) are shared by the listeners and sendRequest.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.bean.stocktable.DDEInfo;
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.controller.AbsSelfStockFragment;
import com.elveza.android.event.TitleBarRefreshListener;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.DDEAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.OnLeftHeaderClickListener;
import com.elveza.android.ui.OnPositionChangeListener;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.OnTableItemClickListener;
import com.elveza.android.ui.TableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SelfDDEFragment extends AbsSelfStockFragment {

	private BottomInfo bottomInfo;
	TableView tableView;
	DDEAdapter adapter;
	List<DDEInfo> ddeList;
	/**
	 * Each parsed page is stored here first; only a clone of it is handed to updateHandler, so
	 * ddeList is changed only by the handler.
	 */
	private List<DDEInfo> cachedList;
	/**
	 * Stays null until loadSelfStockCodes runs; entries containing "|" or starting with SO or FO
	 * are left out.
	 */
	private String[] selfStockCodes;// 自选股代码
	private final int sortUpValue = 1, sortDownValue = 0;
	/**
	 * Index i of this array lines up with headerLayouts, headerViews, sortArrows, sortFields and
	 * sortActive.
	 */
	private final String[] columnTitles = { "DDX", "DDY", "DDZ", "最新", "涨幅%",
			"5日DDX", "5日DDY", "10日DDX", "10日DDY", "连续飘红", "5日内飘红", "10日内飘红" };
	LinearLayout[] headerLayouts = new LinearLayout[columnTitles.length];
	TextView[] headerViews = new TextView[columnTitles.length];
	ImageView[] sortArrows = new ImageView[columnTitles.length];
	/**
	 * Sort field id sent as sortType when column i is chosen; for example, clicking "涨幅%" (index
	 * 4) sorts by 5. A negative entry would leave that header without a click listener.
	 */
	int[] sortFields = new int[] { 126, 127, 128, 3, 5, 129, 130, 131, 132,
			133, 134, 135 };
	boolean[] sortActive = new boolean[columnTitles.length];
	/**
	 * 0 means no column sort; resetTable and a left-header click set it back to 0.
	 */
	int sortType = 0;
	byte sortOrder = 0;
	/**
	 * Holds only key "0", the latest composite request, which acceptResponse and resendRequest
	 * look up.
	 */
	protected Hashtable<String, HttpRequest> requestMap = new Hashtable<String, HttpRequest>();
	/**
	 * Last price per full code, refreshed in updateData and passed to the parser with the next
	 * response.
	 */
	protected Hashtable<String, Integer> priceMap = new Hashtable<String, Integer>();

	private RefreshThread backgroundThread;
	private TitleBarRefreshListener refreshListener;
	/**
	 * Set false by sendRequest and true once a response brings rows or totalCount is 0;
	 * refreshIfNeeded resends while it is false.
	 */
	private boolean dataReady = false;
	/**
	 * requestOffset is the first row asked for, pageSize the rows per request and totalCount the
	 * number of usable codes; pageStart is only added to positions in the toast.
	 */
	int pageStart = 0, requestOffset = 0, pageSize = 50, totalCount = 0;
	/**
	 * Index of the sorted column, or -1 when none is sorted.
	 */
	int selectedHeader = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_selfdde_layout, container,
				false);
		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ddeList = new ArrayList<DDEInfo>();
		cachedList = new ArrayList<DDEInfo>();
		// The adapter wraps ddeList itself, so later changes to that same list show after
		// notifyDataSetChanged; initViews needs the adapter, so this comes first.
		adapter = new DDEAdapter(mActivity, null, ddeList);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the fragment is inactive on resume, nothing is loaded and no polling starts.
		if (isActive) {
			// Cleared so that the emptiness check below reflects only the codes loaded now.
			selfStockCodes = null;
			loadSelfStockCodes();
			// 隐藏小弹出框
			if (detailContainer != null) {
				detailContainer.setVisibility(View.GONE);
				detailContainer.removeAllViews();
			}
			// 处理自选股操作引导页的显示
			RelativeLayout hint_layout = (RelativeLayout) getView()
					.findViewById(R.id.hint_layout);
			// The hint is forced visible, and its flag reset to true, whenever the login identity
			// differs from the stored login_user_id; otherwise the saved flag decides. Example:
			// stored "" and now logged in as "A", so the hint shows, the flag becomes true and "A"
			// is stored.
			if (MyApp.userId != null && !MyApp.userId.equals("")) {
				// 已登陆
				if (PreferenceUtil.getString("login_user_id", "")
						.equals(MyApp.userId)) {
					// 上次也是登陆状态，且与本次登陆的用户ID相同
					if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
						hint_layout.setVisibility(View.VISIBLE);
					} else {
						hint_layout.setVisibility(View.GONE);
					}
				} else {
					// 上次未登陆或登陆用户发生改变
					hint_layout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}
				PreferenceUtil.putString("login_user_id",
						MyApp.userId);
			} else {
				// 未登陆
				if (PreferenceUtil.getString("login_user_id", "").equals("")) {
					if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
						hint_layout.setVisibility(View.VISIBLE);
					} else {
						hint_layout.setVisibility(View.GONE);
					}
				} else {
					hint_layout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}
				PreferenceUtil.putString("login_user_id",
						"");
			}
			TextView no_selfstock_hint = (TextView) getView().findViewById(
					R.id.no_selfstock_hint);
			// With no usable codes the table is cleared and hidden. The text tells apart having no
			// stocks at all from having only stocks that were filtered out.
			if (selfStockCodes == null || selfStockCodes.length == 0) {
				no_selfstock_hint.setText(((MyApp) mActivity.getApplication())
						.getSelfStockCount() == 0 ? "您还没有添加自选股" : "您的自选股没有DDE数据");
				resetTable();
				no_selfstock_hint.setVisibility(View.VISIBLE);
				tableView.setVisibility(View.GONE);
				hint_layout.setVisibility(View.GONE);
			} else {
				no_selfstock_hint.setVisibility(View.GONE);
				tableView.setVisibility(View.VISIBLE);
			}
			// Sent even with no codes; sendRequest then leaves out the quote part and fetches only
			// the bottom info.
			sendRequest(true);
			startBackgroundThread();
		}

	}

	/**
	 * 获取自选股的代码和个数
	 */
	private void loadSelfStockCodes() {
		// data[0] is the code and data[1] the name. Up to 50 placeholder rows are added so names
		// appear before any response, and totalCount becomes the number of kept codes.
		List<String> codes = new ArrayList<String>();
		for (String[] data : ((MyApp) mActivity.getApplication()).getSelfStockList()) {
			if (!data[0].contains("|")) {
				// 跳过以 SO、FO 开头的代码
				if (data[0].startsWith("SO") || data[0].startsWith("FO"))
					continue;
				// The cap of 50 matches pageSize and the table's cache count.
				if (ddeList.size() < 50)
					ddeList.add(new DDEInfo(data[0], data[1]));
				codes.add(data[0]);
			}
		}
		totalCount = codes.size();
		selfStockCodes = codes.toArray(new String[totalCount]);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling stops whenever the fragment is not in the foreground.
		stopBackgroundThread();
	}

	@Override
	public void setActive(boolean active) {
		// Mirrors onResume when activated but does not clear selfStockCodes first; when
		// deactivated it only stops polling.
		isActive = active;
		if (isActive) {
			loadSelfStockCodes();
			// 隐藏小弹出框
			if (detailContainer != null) {
				detailContainer.setVisibility(View.GONE);
				detailContainer.removeAllViews();
			}
			// 处理自选股操作引导页的显示
			RelativeLayout hint_layout = (RelativeLayout) getView()
					.findViewById(R.id.hint_layout);
			if (MyApp.userId != null && !MyApp.userId.equals("")) {
				// 已登陆
				if (PreferenceUtil.getString("login_user_id", "")
						.equals(MyApp.userId)) {
					// 上次也是登陆状态，且与本次登陆的用户ID相同
					if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
						hint_layout.setVisibility(View.VISIBLE);
					} else {
						hint_layout.setVisibility(View.GONE);
					}
				} else {
					// 上次未登陆或登陆用户发生改变
					hint_layout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}
				PreferenceUtil.putString("login_user_id",
						MyApp.userId);
			} else {
				// 未登陆
				if (PreferenceUtil.getString("login_user_id", "").equals("")) {
					if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
						hint_layout.setVisibility(View.VISIBLE);
					} else {
						hint_layout.setVisibility(View.GONE);
					}
				} else {
					hint_layout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}
				PreferenceUtil.putString("login_user_id",
						"");
			}
			TextView no_selfstock_hint = (TextView) getView().findViewById(
					R.id.no_selfstock_hint);
			if (selfStockCodes == null || selfStockCodes.length == 0) {
				no_selfstock_hint.setText(((MyApp) mActivity.getApplication())
						.getSelfStockCount() == 0 ? "您还没有添加自选股" : "您的自选股没有DDE数据");
				resetTable();
				no_selfstock_hint.setVisibility(View.VISIBLE);
				tableView.setVisibility(View.GONE);
				hint_layout.setVisibility(View.GONE);
			} else {
				no_selfstock_hint.setVisibility(View.GONE);
				tableView.setVisibility(View.VISIBLE);
			}
			sendRequest(true);
			startBackgroundThread();
		} else {
			stopBackgroundThread();
		}
	}

	/**
	 * Uses getView(), so it can run only once the view exists, which is why it is called from
	 * onActivityCreated.
	 */
	private void initViews() {
		TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
		titleBar.setVisibility(View.GONE);// 不显示标题栏
		final RelativeLayout hint_layout = (RelativeLayout) getView()
				.findViewById(R.id.hint_layout);
		if (MyApp.userId != null && !MyApp.userId.equals("")) {
			// 已登陆
			if (PreferenceUtil.getString("login_user_id", "")
					.equals(MyApp.userId)) {
				// 上次也是登陆状态，且与本次登陆的用户ID相同
				if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
					hint_layout.setVisibility(View.VISIBLE);
				} else {
					hint_layout.setVisibility(View.GONE);
				}
			} else {
				// 上次未登陆或登陆用户发生改变
				hint_layout.setVisibility(View.VISIBLE);
				PreferenceUtil.putBoolean("show_dde_hint", true);
			}
			PreferenceUtil.putString("login_user_id",
					MyApp.userId);
		} else {
			// 未登陆
			if (PreferenceUtil.getString("login_user_id", "").equals("")) {
				if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
					hint_layout.setVisibility(View.VISIBLE);
				} else {
					hint_layout.setVisibility(View.GONE);
				}
			} else {
				hint_layout.setVisibility(View.VISIBLE);
				PreferenceUtil.putBoolean("show_dde_hint", true);
			}
			PreferenceUtil.putString("login_user_id",
					"");
		}
		TextView hint_detail = (TextView) getView().findViewById(
				R.id.hint_detail);
		hint_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a padded text view for the help dialog; 0.5f rounds the dimension to the
				// nearest pixel.
				TextView content = new TextView(mActivity.getApplicationContext());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				content.setLayoutParams(params);
				int padding = (int) (getResources().getDimension(
						R.dimen.Dimen10dp) + 0.5f);
				content.setPadding(padding, padding, padding, padding);
				content.setText(getResources().getText(
						R.string.dde_hint_dialog_content));
				content.setTextSize(14);
				DialogUtil.showDialog(mActivity, getResources().getString(
						R.string.dde_hint_dialog_title), null, null, "关闭",
						content,null);
			}
		});
		ImageView hint_close = (ImageView) getView().findViewById(
				R.id.hint_close);
		hint_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving false keeps the hint hidden on later screens until the login identity
				// changes.
				PreferenceUtil.putBoolean("show_dde_hint", false);
				hint_layout.setVisibility(View.GONE);
			}
		});
		tableView = (TableView) getView().findViewById(R.id.listview);
		Paint p = new Paint();
		p.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The left column is sized to fit a sample label plus 10 px.
		int widthBig = (int) p.measureText("长虹CWB1") + 10;
		// The right part is the remaining screen width times 12 / 3, so about three columns fit on
		// screen at once. Example: a 1080 px screen with a 200 px left part gives 880 * 12 / 3 =
		// 3520 px.
		final int widthSmall = (getResources().getDisplayMetrics().widthPixels - widthBig)
				* columnTitles.length / 3;
		tableView.setLeftPartWidth(widthBig);
		tableView.setLeftHeader(R.layout.leftsortheader);
		tableView.setRightHeader(R.layout.rightsortheader12lines, widthSmall);
		tableView.setCacheDataCount(50);
		tableView.setOnLeftHeaderClickListener(leftHeaderClickListener);
		tableView.setOnTableItemClickListener(tableItemClickListener);
		tableView.setOnReachEndListener(reachEndListener);
		tableView.setOnPositionChangeListener(positionChangeListener);
		tableView.setTableAdapter(adapter);
		// Posted so the check runs after layout, when the header's real width is known.
		tableView.post(new Runnable() {
			public void run() {
				if (tableView.getHeaderCurrentWidth() < widthSmall) {
					tableView.setH_SCROLL_THRESHOLD(widthSmall);
				}
			}
		});

		// 初始化表头
		int[] layoutResId = new int[] { R.id.headerlayout1,
				R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
				R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7,
				R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10,
				R.id.headerlayout11, R.id.headerlayout12 };
		int[] viewResId = new int[] { R.id.headview1, R.id.headview2,
				R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6,
				R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10,
				R.id.headview11, R.id.headview12 };
		int[] arrowResId = new int[] { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
				R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8,
				R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11,
				R.id.sortarrow12 };
		// Every header gets the shared click listener and starts with its arrow hidden.
		for (int i = 0; i < columnTitles.length; i++) {
			headerLayouts[i] = (LinearLayout) getView().findViewById(
					layoutResId[i]);
			headerViews[i] = (TextView) getView().findViewById(viewResId[i]);
			sortArrows[i] = (ImageView) getView().findViewById(arrowResId[i]);
			if (sortFields[i] < 0) {
				headerLayouts[i].setOnClickListener(null);
			} else {
				headerLayouts[i].setOnClickListener(headerClickListener);
			}
			headerViews[i].setText(columnTitles[i]);
			sortArrows[i].setVisibility(View.GONE);

		}

		bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
		detailContainer = (FrameLayout) getView().findViewById(
				R.id.detail_container);
		// Tapping the detail overlay hides it and drops its contents.
		detailContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailContainer.setVisibility(View.GONE);
				detailContainer.removeAllViews();
			}
		});
	}

	/**
	 * Empties the rows and turns off sorting, restoring the normal look of the previously sorted
	 * header.
	 */
	private void resetTable() {
		ddeList.clear();
		adapter.notifyDataSetChanged();
		sortType = 0;
		if (selectedHeader > -1) {
			sortActive[selectedHeader] = false;
			headerViews[selectedHeader]
					.setTextColor(getResources()
							.getColor(
									R.drawable.tableview_right_header_textcolor));
			sortArrows[selectedHeader].setVisibility(View.GONE);
		}
	}

	private FrameLayout detailContainer;

	private OnLeftHeaderClickListener leftHeaderClickListener = new OnLeftHeaderClickListener() {

		@Override
		public void onLeftHeaderClick(View view) {
			resetPaging();
			if (selectedHeader >= 0) {
				sortType = 0;
				sortActive[selectedHeader] = false;
				headerViews[selectedHeader]
						.setTextColor(getResources()
								.getColor(
										R.drawable.tableview_right_header_textcolor));
				sortArrows[selectedHeader].setVisibility(View.GONE);
				sendRequest(false);
			}
			selectedHeader = -1;
		}
	};

	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		// Keeps the last clicked index between clicks; it becomes selectedHeader when the loop
		// ends.
		private int j = -1;

		@Override
		public void onClick(View v) {
			// A single pass both handles the clicked header and clears the previously selected
			// one, stopping only once both are done.
			for (int i = 0; i < headerLayouts.length; i++) {
				if (v.equals(headerLayouts[i])) {
					resetPaging();
					j = i;
					// Clicking the sorted column again flips between descending and ascending and
					// stops the loop.
					if (sortActive[i]) {// 该列已经选中
						if (sortOrder == sortDownValue) {
							sortOrder = sortUpValue;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortuparrow);
						} else {
							sortOrder = sortDownValue;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
						}
						sendRequest(false);
						break;
					} else {// 该列不是选中状态
						// A newly chosen column starts descending; the loop continues so an old
						// selection further right still gets cleared.
						sortActive[i] = true;
						sortType = sortFields[i];
						sortOrder = sortDownValue;
						headerViews[i]
								.setTextColor(getResources()
										.getColor(
												R.drawable.tableview_right_header_textcolor_selected));
						sortArrows[i]
								.setBackgroundResource(R.drawable.sortdownarrow);
						sortArrows[i].setVisibility(View.VISIBLE);
						sendRequest(false);
					}
				} else {
					if (selectedHeader == i) {
						sortActive[selectedHeader] = false;
						headerViews[selectedHeader]
								.setTextColor(getResources()
										.getColor(
												R.drawable.tableview_right_header_textcolor));
						sortArrows[selectedHeader].setVisibility(View.GONE);
					}
					// Once past the old selection, the loop may stop only if the clicked column
					// has been handled, which is when j differs from selectedHeader. Example:
					// selected 2, click 5: header 2 is cleared at i=2, 5 is handled at i=5, and
					// the loop breaks at i=6.
					if (i >= selectedHeader) {// 在已选中列之后，都清除标志
						// 找到所有列之前清除标志
						if (j == selectedHeader) {
							// 点到了已选中列，说明本次设置的列还没到，此时不应break
						} else {
							break;
						}
					}
					// 在已选中列之前，已经有清除过标志了
				}
			}
			selectedHeader = j;
		}
	};

	/**
	 * Rebuilds NearStockManager from the rows on screen; a rate of "—" is stored as "0.00".
	 */
	final void saveNearStocks(List<DDEInfo> data) {
		NearStockManager.reset();
		for (int i = 0; i < data.size(); i++) {
			DDEInfo model = data.get(i);
			NearStockManager.addStockQuote(model.getFullCode(),
					model.getName(), model.getCurrentPrice(), model.getDelta(),
					model.getRate().equals("—") ? "0.00" : model.getRate(), -1);
		}
	}

	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {
		@Override
		public void onItemClick(boolean isTouch, AdapterView<?> adapter,
				View view, int position, long id) {
			// The manager is rebuilt from the current rows and positioned on the clicked row; the
			// stock returned by next() after previous() is the one opened.
			saveNearStocks(ddeList);
			NearStockManager.setIndex(position);
			NearStockManager.previous();
			Stock nextStockQuote = NearStockManager.next();
			
			// No screen opens if that stock or its code is missing or blank.
			if(nextStockQuote == null){
				return;
			}else if(nextStockQuote.getCode() == null){
				return;
			}else if(nextStockQuote.getCode().trim().equals("")){
				return;
			}
			
			Intent intent = new Intent();
			intent.setClass(mActivity, StockActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stock", nextStockQuote);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	private OnReachEndListener reachEndListener = new OnReachEndListener() {

		@Override
		public void reachBottom(boolean fromTouch) {
			// Moves forward a page only if one remains. Example: totalCount 120 and offset 50
			// gives 100 < 120, so the offset becomes 100; from 100, 150 is not below 120, so
			// nothing is sent.
			if (requestOffset + pageSize < totalCount) {
				requestOffset = requestOffset + pageSize;
				sendRequest(false);
			}
		}

		@Override
		public void reachTop(boolean fromTouch) {
			// Moves back a page and clamps at 0; a request is sent even when the offset was
			// already 0.
			if (requestOffset - pageSize >= 0) {
				requestOffset = requestOffset - pageSize;
			} else {
				requestOffset = 0;
			}
			sendRequest(false);
		}
	};

	private OnPositionChangeListener positionChangeListener = new OnPositionChangeListener() {
		private int lastShownPosition = 0;

		@Override
		public void onChange(int startPosition, int visibleCount) {
			// Positions are shown 1-based, and a toast appears only when the first visible row
			// changes. Example: pageStart 0, startPosition 9 and 12 visible rows give "10~21".
			int centerPos = pageStart + startPosition + 1;
			if (centerPos != lastShownPosition) {
				lastShownPosition = centerPos;
				String msg = "当前显示：" + centerPos + "~"
						+ (centerPos + visibleCount - 1) + " 总共：" + totalCount;
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void sendRequest(boolean showPending) {
		// Marks the data stale so refreshIfNeeded retries, and sets the background thread's count
		// back to 0.
		dataReady = false;
		if (refreshListener != null)
			refreshListener.onRefreshStart();
		if (backgroundThread != null) {
			backgroundThread.setCount(0);
		}

		// 代码、名称、最新、涨跌、涨幅及各项 DDE 字段
		int[] fieldIds = new int[] { 1, 2, 3, 4, 5, 126, 127, 128, 129, 130,
				131, 132, 133, 134, 135 };
		NetTask request = QuoteRequests.createSelfStockRequest(0, sortType, sortOrder,
				requestOffset, pageSize, fieldIds, selfStockCodes);
		NetTask bottom = bottomInfo.createRequest(null);
		// With no codes the quote slot is null, so only the bottom info is fetched.
		NetTask[] requests = new NetTask[] {
				(selfStockCodes == null || selfStockCodes.length == 0) ? null
						: request, bottom };

		CompositeRequest compositeRequest = new CompositeRequest(requests, 0,
				true, true);
		addRequest(compositeRequest);
		// Replacing key "0" makes acceptResponse reject responses to any earlier request.
		requestMap.put("0", compositeRequest);
	}

	@Override
	public synchronized void httpCompleted(HttpResponse3 response) {
		// Only HttpResponse2 is handled. With totalCount 0 the data counts as ready at once; when
		// rows arrive, totalCount is restored from the code count that resetPaging set to zero.
		if (response instanceof HttpResponse2) {
			bottomInfo.handleResponse(response);
			if (totalCount == 0) {
				dataReady = true;
			}
			List<DDEInfo> list = ResponseParser.parseDDEList(
					(HttpResponse2) response, priceMap);
			if (list != null && list.size() > 0) {
				totalCount = selfStockCodes.length;
				// 完成最终的数据更新
				updateData(list);
				dataReady = true;
			}
			if (dataReady) {
				if (refreshListener != null) {
					refreshListener.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public boolean acceptResponse(HttpRequest request) {
		try {
			// Matches only the stored request; any exception counts as no match.
			if (request.equals(requestMap.get("0"))) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the latest prices for the next parse and posts a clone, so the handler keeps a
	 * snapshot even after cachedList is cleared by the next response.
	 */
	private void updateData(List<DDEInfo> list) {
		if (list == null || list.size() == 0)
			return;
		cachedList.clear();
		cachedList.addAll(list);
		// 保存当前列表的最新价格
		for (DDEInfo model : list) {
			priceMap.put(model.getFullCode(), model.getPrice());
		}
		Message message = new Message();
		@SuppressWarnings("unchecked")
		final ArrayList<DDEInfo> tList = (ArrayList<DDEInfo>) ((ArrayList<DDEInfo>) cachedList)
				.clone();
		message.obj = tList;
		// The number of codes rides along in what; the handler here reads only obj.
		message.what = selfStockCodes.length;
		updateHandler.sendMessage(message);

		// Each update schedules one check three seconds later, which keeps the polling going.
		delayHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Created without a looper, so it uses the thread that builds the fragment, which is where the
	 * table is refilled.
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			final List<DDEInfo> list = (List<DDEInfo>) msg.obj;
			// Skips the clear when handed ddeList itself, so the rows are not wiped before being
			// re-added.
			if (list != ddeList)
				ddeList.clear();
			ddeList.addAll(list);
			adapter.notifyDataSetChanged();
			updateProgressBars();
		}
	};

	private Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
			refreshIfNeeded();
		}
	};

	/**
	 * Resends when the last request brought no data yet; otherwise resends only when auto refresh
	 * is on.
	 */
	final void refreshIfNeeded() {
		if (!dataReady) {
			resendRequest();
		} else {
			if (GlobalState.isAutoRefreshEnabled()) {
				resendRequest();
			}
		}
	}

	/**
	 * Reuses the same request object so that acceptResponse still matches the new response.
	 */
	private void resendRequest() {
		if (requestMap.get("0") != null) {
			addRequest(requestMap.get("0"));
			Logger.log(LogKeys.TAG_PREFIX + "_SelfDDEFragment");
		}
	}

	@Override
	public void setOnTitleBarRefreshListener(TitleBarRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setRefreshButtonClicked() {
		sendRequest(true);
	}

	protected void updateProgressBars() {
		// The top bar shows when rows come before the offset, and the bottom bar shows until
		// offset plus rows reaches totalCount. Example: offset 50, 50 rows and total 120 gives 100
		// < 120, so the bottom bar is visible.
		int topVisibility = requestOffset > 0 ? View.VISIBLE : View.GONE;
		int bottomVisibility = requestOffset + ddeList.size() >= totalCount ? View.GONE
				: View.VISIBLE;
		tableView.setTopProgressBarVisibility(topVisibility);
		tableView.setBottomProgressBarVisibility(bottomVisibility);
	}

	protected void resetPaging() {
		// totalCount stays 0 until a response with rows restores it, and the table is told to jump
		// back to its top.
		pageStart = 0;
		requestOffset = 0;
		pageSize = 50;
		totalCount = 0;
		tableView.setNeedResetVerticlePosition(true);
		tableView.setTopProgressBarVisibility(View.GONE);
	}

	@Override
	public void startBackgroundThread() {
		// Any running thread is told to stop before a new one is made, so this fragment keeps only
		// one thread.
		if (backgroundThread != null) {
			backgroundThread.setRunning(false);
			backgroundThread = null;
		}
		backgroundThread = new RefreshThread(this, "SelfDDEFragment");
		backgroundThread.start();
	}

	public void stopBackgroundThread() {
		if (backgroundThread != null) {
			backgroundThread.setRunning(false);
			backgroundThread = null;
		}
	}

}
