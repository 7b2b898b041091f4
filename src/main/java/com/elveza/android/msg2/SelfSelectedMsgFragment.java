/*
 * Shows the logged-in user's stock messages as a paged pull-to-refresh list grouped under date
 * headers. initView opens the stock-name database, resets badge counters, builds the list and
 * starts a refresh. refreshList and load-more queue page requests, and httpCompleted passes page
 * bodies to parseResponse. parseResponse appends headers and messages to fetchedItems, then
 * refreshHandler copies them into items and sets the footer and empty state. pageNumber,
 * loadedCount, totalCount and fetchedItems are shared across these steps and reset together by
 * refreshList.
 */
package com.elveza.android.msg2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.adapter.message.MessageListAdapter;
import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.notification.PushNotificationBuilder;
import com.elveza.android.pm.PushMessageHelper;
import com.elveza.android.stockquery.DatabaseHelper;
import com.elveza.android.stockquery.DatabaseManager;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.ui.pullablelist.PullableListView;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.Cacher;
import com.elveza.android.util.StockQuoteParser;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelfSelectedMsgFragment extends HttpListenerFragment implements GoBackListener {
	private View rootView;
	private ProgressBar progressBar;
	/**
	 * Static flag handed to the adapter when it is built; onResume sets it false.
	 */
	private static boolean refreshCache = false;
	FrameLayout loadLayout;
	ImageView loadingView;
	protected PullableListView callCenterList;
	private SQLiteDatabase database;
	private SharedPreferences preferences;
	/**
	 * lastPosition is the saved "recordId|recordtime" key at which parsing stops. currentDate is
	 * the date part of the most recent row, used to decide when a new header row is needed.
	 */
	private String lastPosition, currentDate;
	/**
	 * Request codes matched in httpCompleted; detail and summary requests share 10004 and land in
	 * its default branch.
	 */
	private final int pageRequestCode = 10003, detailRequestCode = 10004;
	MessageListAdapter adapter = null;
	/**
	 * Headers and messages accumulated across pages. items is the list the adapter was built with;
	 * refreshHandler clears it and copies this one in.
	 */
	List<LandMineInfo> fetchedItems = new ArrayList<LandMineInfo>();
	Cacher cacher;
	List<LandMineInfo> items = new ArrayList<LandMineInfo>();
	/**
	 * Date prefixes of every parsed message row across pages, shared with the adapter.
	 */
	private Set<String> dateSet = new HashSet<String>();
	boolean refreshing = false;

	/**
	 * pageNumber starts at 1 and grows by one per load-more. loadedCount sums message rows over
	 * pages, and totalCount is taken from the server's count line.
	 */
	private final int firstPageNumber = 1, pageSize = 20;
	int pageNumber = firstPageNumber, totalCount = 0, loadedCount = 0;
	/**
	 * Set once parsing meets the saved last position; while true, load-more stays disabled.
	 */
	boolean foundLastPosition = false;
	/**
	 * True only when openDatabase ended with an open handle; parseResponse resolves stock names
	 * only then.
	 */
	private boolean databaseAvailable = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.self_selected_msg_fragment, null);
		initView();
		return rootView;
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		// Opened before the first request is queued so parseResponse can resolve stock names.
		openDatabase();
		// Logged-out users get an empty userId; createPageRequest then yields null and refreshList
		// goes straight to the empty state.
		if (!MyApp.isLogin) {
			MyApp.userId = "";
		}
		initPreferences();
		Bundle bundle = this.getArguments();
		// Notification 102 is built only when arguments exist but carry no "from" value.
		if(bundle != null && TextUtils.isEmpty(bundle.getString("from"))) {
			int id = 102;
			PushNotificationBuilder pushNotificationBuilder = new PushNotificationBuilder(mActivity, id);
			pushNotificationBuilder.build();
		}
		PushMessageHelper.reset(mActivity);
		initTitleBar();
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		loadLayout = (FrameLayout) rootView.findViewById(R.id.loadlayout);
		loadingView = (ImageView) rootView.findViewById(R.id.loading);
		loadingView.setBackgroundResource(R.drawable.empty_message);
		loadingView.setOnClickListener(retryListener);
		// The adapter shares the items and dateSet instances, so changes to them appear after
		// notifyDataSetChanged.
		adapter = new MessageListAdapter(mActivity, items, dateSet, refreshCache);
		callCenterList = (PullableListView) rootView.findViewById(R.id.callcenterlist);
		callCenterList.setFastScrollEnabled(true);
		callCenterList.setAdapter(adapter);
		callCenterList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshList();
			}

			@Override
			public void onGetDown() {
				if (loadedCount < totalCount) {
					pageNumber++;
					addRequest(createPageRequest());
				}
			}
		});

		callCenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are shifted by one against items, and rows without a record id (date
				// headers) are ignored.
				if (position > 0 && position <= items.size()) {
					position = position - 1;
					if (!TextUtils.isEmpty(items.get(position).getRecordId())) {
						if (cacher != null) cacher.markClicked(MyApp.userId, position);
						items.get(position).setClicked(true);
						adapter.notifyDataSetChanged();
						requestDetail(items.get(position).getRecordId());
						setGoBack();
						if ("1".equals(items.get(position).getUrl())) {
							NearStockManager.clear();
							Intent intent = new Intent();
							intent.setClass(mActivity, StockActivity.class);
							intent.putExtra("stock", new Stock(items.get(position).getAuthor(), items.get(position).stockName));
							startActivity(intent);
						} else {
							EventLogger.logEvent("page.xiaoxizhongxin", "xiaoxi.list.zxxx", items.get(position).getSource(), 2, EventLogger.MODE_DEFAULT);
							Intent intent = new Intent();
							intent.setClassName(mActivity, "com.elveza.android.gubainfo.activity.GubaContentActivity");
							intent.putExtra("mainpostid", items.get(position).getSource());
							startActivity(intent);
						}
					}
				}
			}
		});
		// The footer starts disabled; refreshHandler enables it once a full page is loaded.
		callCenterList.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.info_listview_height));
		callCenterList.setBottomEnable(false);
		startProgress(0);
		callCenterList.startRefresh();
	}

	/**
	 * Tapping the empty-state image retries by reloading from the first page.
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			refreshList();
		}
	};

	/**
	 * Opens the stock-name database, falling back to the default copy when the main one does not
	 * open. While DatabaseManager reports an update, only the default is opened now. A queued
	 * callback also opens the default if the handle is then missing or closed.
	 */
	final void openDatabase() {
		DatabaseManager dbManager = DatabaseManager.getInstance(mActivity);
		if (dbManager.isUpdating() == false) {
			if (database == null || database.isOpen() == false) {
				database = DatabaseHelper.open(mActivity);
			}
			if (database == null || database.isOpen() == false) {
				database = DatabaseHelper.openDefault(mActivity);
			}
		} else {
			dbManager.addCallback(new Runnable() {

				@Override
				public void run() {
					if (mActivity == null)return;
					if (database == null || database.isOpen() == false) {
						database = DatabaseHelper.openDefault(mActivity);
					}
				}
			});
			if (database == null || database.isOpen() == false) {
				database = DatabaseHelper.openDefault(mActivity);
			}
		}
		if (database != null && database.isOpen()) {
			databaseAvailable = true;
		} else {
			databaseAvailable = false;
		}
	}

	/**
	 * 加载preference文件的配置信息
	 */
	private void initPreferences() {
		// Clears both superscript counters on entry and loads the saved last position, trimmed,
		// defaulting to empty.
		preferences = MyApp.getInstance().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		preferences.edit().putInt("superscriptcnt", 0)
		.putInt("skip_superscriptcnt", 0).commit();
		lastPosition = preferences.getString("callcenter_curpos", "").trim();
	}

	/**
	 * 刷新信息
	 */
	final void refreshList() {
		// Paging state and accumulated rows are reset before the first-page request. With no
		// request (logged out), refreshHandler shows the empty state directly.
		refreshing = true;
		pageNumber = firstPageNumber;
		totalCount = 0;
		loadedCount = 0;
		fetchedItems.clear();
		HttpRequest request = createPageRequest();
		if (request != null) {
			addRequest(request);
		} else {
			refreshHandler.sendEmptyMessage(0);
		}
	}

	final void initTitleBar() {
		TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
		titleBar.setActivity(mActivity);
		titleBar.setTitleName("自选消息");
		titleBar.setRightButtonVisibility(View.VISIBLE);
		// Request code 101 is what onActivityResult waits for to apply a clear-all.
		titleBar.setRightButton(R.drawable.msg_setting_bg, "", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EventLogger.onEvent(mActivity, "xiaoxi.zixuan.shezhi");
				Intent intent = new Intent();
				intent.setClass(mActivity, SelfSelectedMsgSettingActivity.class);
				startActivityForResult(intent, 101);
				setGoBack();
			}
		});
		titleBar.setSecondToRightButtonVisibility(View.GONE);
		titleBar.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public boolean closeProgress() {
		progressBar.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void startProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	//设置返回栈
	@Override
	public void setGoBack() {
		if (mActivity != null && mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).setGoBack();
		}
	}

	/**
	 * 创建请求，未登录时返回null
	 */
	final HttpRequest createPageRequest() {
		// Uses the current pageNumber, so callers set it first: refreshList resets it to 1 and
		// load-more increments it.
		NetworkRequest request = null;
		if (MyApp.isLogin) {
			request = RequestFactory.createMessageListRequest(MyApp.userId, pageNumber, pageSize);
			request.requestCode = pageRequestCode;
		}
		return request;
	}

	/**
	 * 请求详情
	 *
	 * @param recordId
	 */
	final void requestDetail(String recordId) {
		// Nothing is queued when logged out.
		if (MyApp.isLogin) {
			NetworkRequest req = RequestFactory.createMessageDetailRequest(MyApp.userId, recordId);
			req.requestCode = detailRequestCode;
			addRequest(req);
		}
	}

	/**
	 * 查询概要
	 */
	final void requestSummary() {
		if (MyApp.isLogin) {
			NetworkRequest req = RequestFactory.createSummaryRequest(MyApp.userId);
			req.requestCode = detailRequestCode;
			addRequest(req);
		}
	}

	@Override
	public void exception(Exception exception, NetworkError error) {
		// Every network failure shows a toast through uiHandler, which also hides the progress
		// bar; paging state is left unchanged.
		Message msg = new Message();
		msg.obj = "网络连接失败，请重试。";
		uiHandler.sendMessage(msg);
	}

	/**
	 * 请求最新
	 */
	final void requestLatest() {
		// Queued only for a logged-in user with a non-empty userId.
		if (MyApp.userId != null && !MyApp.userId.equals("") && MyApp.isLogin) addRequest(RequestFactory.createLatestRequest(MyApp.userId, null, null));
	}

	@Override
	public void httpCompleted(HttpResponse3 header) {
		// Only string responses with the page code are parsed. A null or non-string response is
		// treated as an empty page, so refreshHandler still runs and hides the progress bar.
		if (header != null) {
			if (header instanceof StringResponse) {
				StringResponse rsp = (StringResponse) header;
				List<StockQuoteParser> parsers = null;
				switch (rsp.requestCode) {
				case pageRequestCode:
					parseResponse(rsp.content);
					return;
				case 10001:
					parsers = StockQuoteParser.parse(((StringResponse) header).content);
					for (StockQuoteParser p : parsers) {
						String key = Stock.getStockMarket(p.code.split(",")[0]) + p.code.split(",")[1];
					}

					break;
				default:
					break;
				}
			} else {
				parseResponse(null);
				return;
			}
		} else {
			parseResponse(null);
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The clear-all confirmation in the settings screen returns OK. The id and time of items
		// index 1, the first message after the leading header, become the saved last position.
		// Emptying fetchedItems then shows the empty state, and later parses stop at that message.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			if (items != null && items.size() > 0) lastPosition = items.get(1).getRecordId() + "|" + items.get(1).getRecordtime();
			fetchedItems.clear();
			preferences.edit().putString("callcenter_curpos", lastPosition).commit();
			refreshHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Parses one page body of newline-separated rows with pipe-separated fields; the last row is a
	 * count line such as "count:45;". Fields used: 0 record id, 1 read flag, 2 url flag, 3 stock
	 * code, 4 title, 5 source, 7 time. The time's first ten characters give the date and
	 * characters 11–16 the shown time.
	 */
	private void parseResponse(String body) {
		try {
			if (!TextUtils.isEmpty(body)) {
				// The first pass adds the date of every row except the count line to dateSet.
				String[] arr = body.split("\n");
				int length = arr.length;
				for (int i = 0; i < length; i++) {
					String item = arr[i];
					String[] items = item.split("\\|");
					if (i != length - 1)
						dateSet.add(items[7].substring(0, 10));
				}
				// 如果是第一次获取数据，要上去第一条数据的日期
				if (fetchedItems.size() == 0) {
					currentDate = arr[0].split("\\|")[7].substring(0, 10);
					LandMineInfo info = new LandMineInfo();
					info.setPubTime(currentDate);
					fetchedItems.add(info);
				}
				for (int i = 0; i < length; i++) {
					// The count line's index equals the number of message rows. For example, 20
					// rows plus "count:45;" give loadedCount +20 and totalCount 45. A break on the
					// last position skips this, leaving both counts unchanged.
					if (i == length - 1) {
						loadedCount += i;
						totalCount = Integer.parseInt(arr[i].replace("count:", "").replace(";", ""));
					} else {
						String item = arr[i];
						String[] items = item.split("\\|");
						// Rows from the saved last position onward are dropped, and finding it
						// turns off load-more.
						if (lastPosition != null && lastPosition.equals(items[0] + "|" + items[7].trim())) {
							foundLastPosition = true;
							break;
						}
						// 如果从网络上返回的时间和上一次的时间是一天，那么就不要加一个时间提示
						if (items[7].substring(0, 10).equals(currentDate)) {
							LandMineInfo info = new LandMineInfo();
							info.setTitle(items[4].length()>40?items[4].substring(0,40):items[4]);
							info.setRecordId(items[0]);
							info.setPubTime(items[7].substring(11, 16));
							info.setRecordtime(items[7]);
							info.setSource(items[5]);
							info.setUrl(items[2]);
							String arrItem = Stock.handleCode(items[3]);
							// The stock code becomes a market-prefixed key. The name comes from
							// the database, falling back to the key itself, and the key is stored
							// as author for the stock screen.
							if (database != null && databaseAvailable) {
								String mct = Stock.getStockMarket(arrItem.split(",")[0]) + arrItem.split(",")[1];
								info.stockName = DatabaseHelper.queryStockName(database, mct);
								if (TextUtils.isEmpty(info.stockName))info.stockName = mct;
								info.setAuthor(mct);
							}
							if ("1".equals(items[1])) info.setClicked(true); else
								info.setClicked(false);
							fetchedItems.add(info);
						} else if (currentDate != null) {
							currentDate = items[7].substring(0, 10);
							LandMineInfo info = new LandMineInfo();
							info.setPubTime(currentDate);
							fetchedItems.add(info);
							info = new LandMineInfo();
							info.setTitle(items[4]);
							info.setRecordId(items[0]);
							info.setPubTime(items[7].substring(11, 16));
							info.setRecordtime(items[7]);
							info.setSource(items[5]);
							info.setUrl(items[2]);
							String arrItem = Stock.handleCode(items[3]);
							if (database != null && databaseAvailable) {
								String mct = Stock.getStockMarket(arrItem.split(",")[0]) + arrItem.split(",")[1];
								info.stockName = DatabaseHelper.queryStockName(database, mct);
								if (TextUtils.isEmpty(info.stockName))info.stockName = mct;
								info.setAuthor(mct);
							}
							if ("1".equals(items[1])) info.setClicked(true); else
								info.setClicked(false);
							fetchedItems.add(info);
						}
					}
				}
			}
		} catch (Exception e) {
			// A malformed row ends parsing of the rest of the page, but rows already added are
			// kept and the list still updates.
			Logger.error(e);
		}
		updateListView();
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Clears refreshing and refills items from fetchedItems only when it holds more than the lone
	 * header. It then sets the footer and swaps between the list and the empty image.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				refreshing = false;
				items.clear();
				if (fetchedItems != null && fetchedItems.size() > 1) {
					items.addAll(fetchedItems);
				}
				adapter.notifyDataSetChanged();
				LogUtil.debug("testdgz", loadedCount + " =curcount||allcount= " + totalCount + " ||pagecount = " + 20);
				// For example, loadedCount 20 with totalCount 0 or 45 enables load-more;
				// loadedCount 15 or a found last position disables it.
				if (loadedCount >= 20 && (loadedCount < totalCount || totalCount <= 0) && !foundLastPosition) {
					callCenterList.setBottomEnable(true);
				} else {
					callCenterList.setBottomEnable(false);
				}
				updateListView();
				postUiUpdate();
				if (!refreshing && (items == null || items.isEmpty())) {
					loadingView.setBackgroundResource(R.drawable.empty_message);
					loadingView.setVisibility(View.VISIBLE);

					loadLayout.setVisibility(View.VISIBLE);
					callCenterList.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.GONE);
					loadLayout.setVisibility(View.GONE);
					callCenterList.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				closeProgress();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Shows msg.obj as a short toast and hides the progress bar.
	 */
	protected final Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				Toast.makeText(mActivity, msg.obj + "", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				closeProgress();
			}
			super.handleMessage(msg);
		}
	};

	final void postUiUpdate() {
		// Posts the adapter refresh to the UI thread, so the call works from whatever thread a
		// response is handled on.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	final void updateListView() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		// An adapter already built keeps the value it was given, since a boolean is passed by
		// value.
		refreshCache = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cacher if one was set and closes the handle from openDatabase.
		if (cacher != null) cacher.release();
		if (database != null) database.close();
	}
}
