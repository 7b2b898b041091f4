/*
 * Runs a stock search screen: typed text is kept in input, and each search fills copymatch, which
 * datachangeHandler turns into the list adapter. A search runs through setSend, which takes one of
 * two paths. If a local SQLite database is open, it queries it on a worker thread and posts the
 * results to setDataFromLocalHandler. Otherwise it sends a network request, whose reply returns
 * through httpCompleted to setDataFromNetworkHandler. When the text is empty, the list shows
 * recent searches loaded from a file. onActivityCreated must run before onResume, which opens the
 * database, creates the timer and starts the query thread; onPause undoes those steps.
 */
package com.elveza.android.stockquery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AndroidRuntimeException;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.adapter.QueryResultAdapter;
import com.elveza.android.adapter.StatusAdapter;
import com.elveza.android.base.R;
import com.elveza.android.berlin.AppConstants;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.berlin.StockXmlHandler;
import com.elveza.android.config.EAInnerFeedBackActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.CompositeResponse;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.report.ErrorReporter;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.ui.keyboard.LeftKeyBoardView;
import com.elveza.android.ui.keyboard.StockQueryKeyBoardView;
import com.elveza.android.update.NSMActivity;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.RecentSearchSaver;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.stock.market.StockCodeResolver;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class StockQueryFragment extends HttpListenerFragment {

	/**
	 * Shared DatabaseManager, fetched in onActivityCreated, so initDataBase and closeDataBase must
	 * not run before that. Its isUpdating flag decides which database may be opened.
	 */
	private DatabaseManager updater;
	static Logger2 log4j = LoggerFactory.getLogger("PingServerActivity");

	/**
	 * Matches one to six ASCII letters or digits: "600519" passes, while "6005190" (seven
	 * characters) and "60 05" fail. Only matching input is searched on resume or from the
	 * keyboard, and only matching input accepts network results.
	 */
	private final String expr = "^[A-Za-z0-9]{1,6}$";
	EditText edit;
	ListView list;
	ImageView deleteText;
	StockQueryKeyBoardView stockQueryKeyBoardView;
	private LeftKeyBoardView leftKeyBoardView;
	SharedPreferences sp;
	/**
	 * 当前需要匹配的命令
	 */
	String input;


	/**
	 * Set true in onResume before the query thread starts and false in onPause and onDestroy.
	 * httpCompleted applies network data only while it is true.
	 */
	boolean isRun = false;
	/**
	 * Set by initDataBase. It picks the local or network path in setSend and sets the timer delay
	 * in onResume.
	 */
	private boolean isDataBaseAvailable;
	/**
	 * 是否在搜索
	 */
	boolean isInSearch;
	/**
	 * 需要搜索一个新关键词
	 */
	boolean allowSuggest;
	boolean isLooked;

	/**
	 * Read from the launching intent's extras, defaulting to true. When false, list rows get no
	 * click listener and queryResultClick skips the navigator setup.
	 */
	boolean isItemClickable = true;
	private String titleName = "个股查询";

	public StockQueryFragment() {
	}

	/**
	 * Shown only when a search for non-blank text, other than the four server codes, yields no
	 * matches.
	 */
	TextView empytHint;
	Boolean tag = false;
	Boolean fromGuba = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container; the fragment framework adds the returned view.
		View v = inflater.inflate(R.layout.fragment_stock_query, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In landscape the hosting activity goes full screen without a title bar.
		Configuration config = mActivity.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			try {
				mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (AndroidRuntimeException e) {
				// 内容已设置时无法再请求窗口特性
			}
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		empytHint = (TextView) mActivity.findViewById(R.id.empty_hint);
		empytHint.setVisibility(View.GONE);

		Intent intent = mActivity.getIntent();
		tag = intent.getBooleanExtra("WebExplorer", false);
		fromGuba = intent.getBooleanExtra("fromGuba", false);

		Bundle b;
		if (intent != null) {
			b = intent.getExtras();
			if (b != null) {
				// getString returns null when the key is missing, so titleName becomes null if
				// extras exist without "titleName".
				isItemClickable = b.getBoolean("isItemClickable", true);
				titleName = b.getString("titleName");
			}
		}
		// 初始化个股查询的界面
		intialView();
		// The updater is assigned after the views are built. initDataBase is only called later,
		// from onResume.
		updater = DatabaseManager.getInstance(mActivity);
	}

	/**
	 * Opens a database only if none is open. With no update running, it tries the internal
	 * database first and falls back to the network one. During an update it registers a listener
	 * for the swapped-in database and only tries the network database. It then sets
	 * isDataBaseAvailable from the final state.
	 */
	final void initDataBase(){
		if(!updater.isUpdating()){
			if(database != null && database.isOpen()){

			}else{
				database = DatabaseHelper.openInternalDatabase(mActivity);// 打开内部数据库
			}

			if(database != null && database.isOpen()){

			}else{
				database = DatabaseHelper.openNetworkDatabase(mActivity);// 打开网络数据库
			}
		}else{

			// When the updater hands over a new database, the fragment switches to it and gives
			// the list focus again.
			updater.setUpdateListener(new StockQueryFragment.QueryUpdateListener() {
				@Override
				public void onQueryExchanged(SQLiteDatabase database) {
					StockQueryFragment.this.database = database;

					if (list != null)
						list.requestFocus();
				}
			});

			if(database != null && database.isOpen()){

			}else{
				database = DatabaseHelper.openNetworkDatabase(mActivity);
			}
		}

		if(database == null || !database.isOpen()){
			isDataBaseAvailable = false;
		}else{
			isDataBaseAvailable = true;
		}
	}

	SQLiteDatabase database;

	/**
	 * Closes the database only when no update is running and it is open. During an update the
	 * database is left as is, but the updater is released in both cases.
	 */
	private void closeDataBase(){
		if(!updater.isUpdating() && database != null && database.isOpen()){

			updater.release();

			database.close();
			database = null;
		}else{
			updater.release();
		}

	}

	@Override
	public void onResume() {
		// The helper's mode is set before initDataBase opens anything.
		DatabaseHelper.setDatabaseMode(1);
		// Timer delay is 500 ms when no database opened and 0 when one did. For example, a local
		// database gives SuggestTimer(this, 0, 0).
		int time = 500;
		initDataBase();
		if (isDataBaseAvailable) {
			time = 0;
		}

		// onPause sets counter to null, so each resume needs a new timer and a new query thread.
		counter = new SuggestTimer(this, time, time);
		isRun = true;
		queryThread = new SuggestQueryThread(this);
		new Thread(queryThread).start();

		// Returning to the screen with a valid code reruns the search at once. Suggestions are
		// turned off, the timer stopped and the list emptied, then sendQueryList queries in the
		// background.
		if (input != null && input.matches(expr) == true) {
			allowSuggest = false;
			counter.cancel();
			copymatch.clear();
			datachangeHandler.sendEmptyMessage(0);
			sendQueryList();

		}
		// Removing before adding keeps the watcher from being attached twice after repeated
		// resumes.
		edit.removeTextChangedListener(watcher);
		edit.addTextChangedListener(watcher);

		// Whitespace-only text is not searched. This call runs setSend on the calling thread; only
		// its database query is moved to a worker thread.
		if (!edit.getText().toString().trim().equals("")) {
			input = edit.getText().toString();
			setSend();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress view was added to the window manager, so it is removed here to avoid
		// outliving the paused screen.
		if (progressBar != null) {
			closeProgress();
			mActivity.getWindowManager().removeView(progressBar);
			progressBar = null;
		}
		isRun = false;
		allowSuggest = false;
		// notify needs the thread's monitor. It wakes a waiting query thread so that it sees isRun
		// and allowSuggest cleared.
		synchronized (queryThread) {
			queryThread.notify();
		}

		// Exceptions while closing are swallowed so the timer and watcher below are still torn
		// down.
		try {
			closeDataBase();
		} catch (Exception e) {

		}

		counter.cancel();
		counter = null;
		edit.removeTextChangedListener(watcher);

	}

	@Override
	public void onDestroy() {
		// Drops view and list references. It assumes onPause already ran, since watcher and lists
		// are dereferenced without null checks.
		isRun = false;
		allowSuggest = false;
		titleName = null;
		edit.removeTextChangedListener(watcher);
		edit = null;
		deleteText = null;
		list = null;
		stockQueryKeyBoardView = null;
		leftKeyBoardView = null;
		queryThread = null;
		copymatch.clear();
		copymatch = null;
		match.clear();
		match = null;
		counter = null;
		database = null;
		input = null;
		super.onDestroy();
	}

	/**
	 * Lists must exist before the watcher is attached, because the watcher and the adapters write
	 * to copymatch and match.
	 */
	public void intialView() {// 初始化个股查询 的界面
		edit = getEditText();
		list = (ListView) mActivity.findViewById(R.id.list);
		deleteText = getDelText();
		OnClickListener deleteListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				int id = v.getId();
				if (id == R.id.deletetext) {
					// 执行删除操作
					edit.setText("");
					empytHint.setVisibility(View.GONE);
				} else if (id == R.id.searchbox) {
				}
			}
		};
		if (deleteText != null) {
			deleteText.setOnClickListener(deleteListener);
		}
		stockQueryKeyBoardView = (StockQueryKeyBoardView) mActivity.findViewById(R.id.keyboard);
		stockQueryKeyBoardView.setEditText(edit);
		// The custom keyboard caps entry at eight characters, while expr accepts at most six.
		stockQueryKeyBoardView.setMaxLength(8);
		leftKeyBoardView = (LeftKeyBoardView) mActivity.findViewById(R.id.left_keyboard);
		stockQueryKeyBoardView.setLeftKeyBoardView(leftKeyBoardView);
		// Handler for the custom keyboard's query key. If the list holds exactly one row, that row
		// is opened directly. Then, if input is a valid code, a fresh search is started.
		stockQueryKeyBoardView.setQueryHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (list.getCount() == 1) {
					empytHint.setVisibility(View.GONE);
					queryResultClick(0, list.getAdapter());
				}
				if (input != null && input.matches(expr) == true) {
					allowSuggest = false;
					counter.cancel();
					copymatch.clear();
					datachangeHandler.sendEmptyMessage(0);
					sendQueryList();
				}
				super.handleMessage(msg);
			}
		});

		match = new ArrayList<Stock>();
		copymatch = new ArrayList<Stock>();
		if (isItemClickable) {
			// Rows backed by StatusAdapter, which shows the server choice, are ignored. Only query
			// results open a stock.
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					ListAdapter mAdapter = (ListAdapter) parent.getAdapter();
					if (mAdapter instanceof StatusAdapter) {
						return;
					}
					if (mAdapter instanceof QueryResultAdapter) {
						QueryResultAdapter adapter = (QueryResultAdapter) parent.getAdapter();
						queryResultClick(position, adapter);
						NearStockManager.reset();
					}
				}
			});
		}
		edit.addTextChangedListener(watcher);
		// Any scroll state change hides both the custom keyboard and the system soft keyboard.
		list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (stockQueryKeyBoardView.isShown()) {
					stockQueryKeyBoardView.hide();
				}
				InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		recentTextView = (TextView) mActivity.findViewById(R.id.recent_text);
		clearButton = (TextView) mActivity.findViewById(R.id.clear_button);
		readRecentSearch();
		initRecentList();

		// 清空最近搜索数据
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRecentStock();
				readRecentSearch();
				initRecentList();
			}
		});
	}

	/**
	 * Each recent entry is a String[] of code, name, type and market. Type and market are parsed
	 * with Integer.valueOf, so non-numeric text throws. The header is only hidden here;
	 * datachangeHandler shows it again when the list is empty.
	 */
	final void initRecentList() {

		copymatch.clear();
		if (MyApp.getInstance().getRecentStocks() != null) {
			for (String[] stock : MyApp.getInstance().getRecentStocks()) {
				Stock s = new Stock(stock[0], stock[1]);
				s.setType(Integer.valueOf(stock[2]));
				s.setMarket(Integer.valueOf(stock[3]));
				copymatch.add(s);
			}
		}

		if (MyApp.getInstance().getRecentStocks() == null
				|| MyApp.getInstance().getRecentStocks().size() == 0) {
			clearButton.setVisibility(View.GONE);
			recentTextView.setVisibility(View.GONE);
		}

		list.setAdapter(createQueryResultAdapter());
	}

	/**
	 * 清空最近搜索
	 */
	final void clearRecentStock() {

		// Writing an empty string leaves the file present but empty.
		new RecentSearchSaver(mActivity).writeFile("recent_search.xml", "");
		Vector<String[]> stocks = new Vector<String[]>();
		MyApp.getInstance().setRecentStocks(stocks);
	}

	/**
	 * 从文件中读取最近搜索
	 */
	final void readRecentSearch() {
		// The file is only read when the in-memory list is empty and the file exists, so repeated
		// calls do not add entries twice. Any exception is logged, not thrown.
		File t = new File(MyApp.getInstance().getFilesDir().getPath(),
				"recent_search.xml");
		try {
			if (MyApp.getInstance().getRecentStocks().size() == 0
					&& t.exists()) {
				readRecentXml();
			}
		} catch (Exception e) {
			log4j.error(e, e);
		}
	}

	/**
	 * 解析最近搜索的 XML 文件
	 */
	public void readRecentXml() {
		// Parses the recent file with SAX, with external general and parameter entities disabled
		// where the parser allows it. Entries are added from last to first, so the file's first
		// entry is added last. The stream is closed in finally even when parsing fails.
		FileInputStream is = null;
		try {
			is = mActivity.openFileInput("recent_search.xml");
			InputSource source = new InputSource(is);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// 解析器不支持时保持默认设置
			}
			StockXmlHandler x = new StockXmlHandler();
			xr.setContentHandler(x);
			xr.parse(source);
			ArrayList<Stock> tmpStocks = x.getStocks();
			for (int i = tmpStocks.size() - 1; i >= 0; i--) {
				MyApp.getInstance().addRecentStock(
						tmpStocks.get(i).getStockNum(), tmpStocks.get(i).getStockName(),
						tmpStocks.get(i).getType(), tmpStocks.get(i).getMarket());
			}
		} catch (Exception ex) {
			log4j.error(ex, ex);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * When clickable, resets the navigator before opening the stock: page index 1, cleared
	 * history, and extras asking for cleanup and a back target. The adapter item at position must
	 * be a Stock.
	 */
	final void queryResultClick(int position, ListAdapter adapter) {
		if (isItemClickable) {
			MyApp.fromSelfStock = false;
			ActivityNavigator.setPageIndex(1);
			ActivityNavigator.clearHistory();
			Bundle b = new Bundle();
			b.putBoolean("needClean", true);
			b.putString("back2", AppConstants.BACK_TARGET);
			ActivityNavigator.setExtras(b);
		}

		Stock s = (Stock) adapter.getItem(position);
		goToStockActivity(s);
	}

	/**
	 * A null stock does nothing. Landscape opens HorizontalStockActivity, otherwise StockActivity.
	 * This activity finishes before the next starts. The stock is then added to the recent list,
	 * and RecentSearchSaver runs on its own thread to save it.
	 */
	private void goToStockActivity(Stock s) {
		if (s == null) {
			return;
		}

		Bundle b = new Bundle();
		Class<?> cls = null;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cls = HorizontalStockActivity.class;
		} else {
			cls = StockActivity.class;
		}
		NearStockManager.reset();
		Intent intent = new Intent(mActivity, cls);
		b.putSerializable("stock", s);
		b.putInt("goBackWay", 1);
		b.putBoolean("isStockActivity", true);
		intent.putExtras(b);
		mActivity.finish();
		startActivity(intent);
		MyApp.getInstance().addRecentStock(s.getStockNum(),
				s.getStockName(), s.getType(), s.getMarket());
		new Thread(new RecentSearchSaver(mActivity)).start();
	}

	/**
	 * Moves setSend off the calling thread. Because setSend is synchronized, overlapping calls run
	 * one after another.
	 */
	private void setSendThread() {
		new Thread() {
			public void run() {
				setSend();
			}
		}.start();
	}

	TextView recentTextView, clearButton;

	/**
	 * Accepts a result only if it was produced for the current input. For example, results for
	 * "60" that arrive after the user typed "600" are dropped. Callers must ensure input is
	 * non-null.
	 */
	final boolean checkValue(Message msg) {
		return this.input.equals(msg.getData().getString("input"))
				&& msg.obj != null;
	}

	List<Stock> copymatch, match;

	/**
	 * match is rebuilt from copymatch with CollectionUtil.copyList on every call. The adapter's
	 * callback clears the text with the watcher detached, so clearing starts no search. It hides
	 * the delete icon and, when clickable, selects tab 0 and sets fromSelfStock.
	 */
	final ListAdapter createQueryResultAdapter() {
		match = CollectionUtil.copyList(copymatch);

		QueryResultAdapter adapter = new QueryResultAdapter(
				mActivity, match, new OnClickListener() {
			public void onClick(View v) {
				edit.removeTextChangedListener(watcher);
				edit.setText("");
				edit.addTextChangedListener(watcher);

				if (deleteText != null)
					deleteText.setVisibility(View.INVISIBLE);
				if (isItemClickable) {
					ActivityNavigator.setTabIndex(0);
					MyApp.fromSelfStock = true;
				}
			}
		});

		return adapter;
	}

	SuggestTimer counter;

	@Override
	public void exception(Exception e, NetworkError err) {
		failProgress(e.getMessage());
	}

	public void sendRequest(HttpRequest request) {
		addRequest(request);
	}

	/**
	 * Progress is shown on the calling thread before the search thread starts.
	 */
	final void sendQueryList() {

		startProgress();

		setSendThread();
	}

	/**
	 * 核心搜索的执行：查询本地数据库或网络获得数据
	 */
	final synchronized void setSend() {
		if (input == null || "".equals(this.input.trim()))
			return;

		int serverIndex = -1;
		boolean isServerInput = false;
		if (input.equals("xxxxxx")) {
			isServerInput = true;
			serverIndex = 0;
		} else if (input.equals("cccccc")) {
			isServerInput = true;
			serverIndex = 1;
		} else if (input.equals("zzzzzz")) {
			isServerInput = true;
			serverIndex = 2;
		} else if (input.equals("vvvvvv")) {
			isServerInput = true;
			serverIndex = 3;
		} else {
			isServerInput = false;
		}

		if (isServerInput) {// 服务器手动选择
			chooseServerHandler.sendEmptyMessage(serverIndex);
			return;
		}

		if (isDataBaseAvailable) {
			Logger.debug("stockquery", "local");
			isInSearch = true;
			// input is copied so that typing during the worker thread's query does not change the
			// searched text or the tag used by checkValue.
			final String query = input;

			try {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// onPause may close the database while this thread runs, so it is
							// checked again here. Nothing is posted when it is closed.
							if(database != null && database.isOpen()){
								List<SearchResult> results = DatabaseHelper.query(database, query);
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("input", query);
								msg.obj = results;
								msg.setData(data);

								setDataFromLocalHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 本地数据库不可用,从网络获取
			Logger.debug("stockquery", "net");
			// Request id 2000 must match the id httpCompleted reads with getData(2000).
			NetTask task = new NetTask(2000);

			task.writeString(input);
			sendRequest(new CompositeRequest(task, 0));
			// 发出请求之后，清理由task占用的空间
			task.release();
		}
	}

	/**
	 * 本地数据库搜索 结果
	 */
	final Handler setDataFromLocalHandler = new Handler() {

		// Converts each result to a Stock whose id is market prefix plus code. For market "BI"
		// with a code starting "BK", the "BK" is stripped: "BI" and "BK0001" give id "BI0001" and
		// code "0001". Whitespace is removed from names, so "平 安" becomes "平安". Rows with a null
		// market are skipped. Progress and isInSearch are reset even for stale results. If the
		// user typed meanwhile, the query thread is woken.
		@Override
		public void handleMessage(Message msg) {
			if (input != null && checkValue(msg)) {
				@SuppressWarnings("unchecked")
				List<SearchResult> results = (List<SearchResult>) msg.obj;
				copymatch.clear();
				int sz = results.size();
				if (sz > 0) {
					for (int i = 0; i < sz; i++) {
						SearchResult result = results.get(i);
						String market = StockCodeResolver.getMarketPrefix(mActivity, result.type);
						String code = result.code;
						String name = result.name != null ? result.name
								.replaceAll("\\s*", "") : result.name;
						String text = market + ">>>>>" + code + ">>>>" + name;

						Logger.debug("stockquery result..:" + result.type,
								text);
						if (market != null)
							if (market.equals("BI")
									&& code.startsWith("BK")) {
								// result.type is text here and is parsed to an int.
								int type = Integer.valueOf(result.type);
								Stock stock = new Stock(market
										+ code.substring(2), code
										.substring(2), name, type,
										result.market);
								stock.setPinyin(result.pinyin);
								copymatch.add(stock);
							} else {
								int type = Integer.valueOf(result.type);
								Stock stock = new Stock(market + code,
										code, name, type, result.market);
								stock.setPinyin(result.pinyin);
								copymatch.add(stock);
							}

					}
				} else {
					// An empty local result is reported with the searched input.
					ErrorReporter
							.getInstance()
							.report(StockQuery.class,
									"setDataFromLocalHandler",
									"CFT_STOCKQUERY_NORESULT",
									"code=" + input);
				}

				datachangeHandler.sendEmptyMessage(0);
			}

			closeProgress();

			isInSearch = false;

			if (allowSuggest) {
				synchronized (queryThread) {
					queryThread.notify();
				}
			}
			allowSuggest = false;
		}
	};

	/**
	 * Rebuilds the adapter from copymatch. With no matches and non-blank text, the empty hint
	 * shows unless the text is a server code. With no matches and empty text, the recent header
	 * reappears and the recent list is reloaded into the adapter.
	 */
	final Handler datachangeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (list == null) {
				return;
			}
			list.setAdapter(createQueryResultAdapter());
			if (match.size() <= 0 && edit.getText().toString().trim().length() > 0) {
				if (input.equals("xxxxxx")) {
					empytHint.setVisibility(View.GONE);
				} else if (input.equals("cccccc")) {
					empytHint.setVisibility(View.GONE);
				} else if (input.equals("zzzzzz")) {
					empytHint.setVisibility(View.GONE);
				} else if (input.equals("vvvvvv")) {
					empytHint.setVisibility(View.GONE);
				} else {
					empytHint.setVisibility(View.VISIBLE);
				}
			} else {
				empytHint.setVisibility(View.GONE);
			}

			if (match.size() <= 0 && edit.getText().toString().trim().length() == 0) {
				recentTextView.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.VISIBLE);
				initRecentList();
			} else {
				recentTextView.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示手动选择的服务器
	 */
	private final Handler chooseServerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the server index 0 to 3 from setSend and is narrowed to a byte for
			// StatusAdapter.
			empytHint.setVisibility(View.GONE);
			list.setAdapter(new StatusAdapter(mActivity, (byte) msg.what));
			super.handleMessage(msg);
		}
	};

	SuggestQueryThread queryThread;

	/**
	 * Lets the updater pass over the database that replaces the current one during an update.
	 */
	interface QueryUpdateListener {
		public void onQueryExchanged(SQLiteDatabase database);
	}

	/**
	 * 解析服务器返回的数据
	 */
	private final Handler setDataFromNetworkHandler = new Handler() {
		// A reply is ignored if the current input is no longer a valid code. The payload is a
		// count followed by that many code and name string pairs, each becoming a Stock with only
		// code and name.
		@Override
		public void handleMessage(Message msg) {
			if (!input.matches(expr)) {
				return;
			}
			copymatch.clear();
			BinaryReader reader = (BinaryReader) msg.obj;
			int sz = reader.readCount();
			if (sz > 0) {
				for (int i = 0; i < sz; i++) {
					String code = reader.readString();
					String name = reader.readString();
					copymatch.add(new Stock(code, name));
				}
			}
			datachangeHandler.sendEmptyMessage(0);
		}
	};

	@Override
	public void httpCompleted(HttpResponse response) {
		// Progress is closed whenever data arrives, even if the screen stopped running and the
		// data is discarded. Missing data ends progress with an empty failure message.
		byte[] data = ((CompositeResponse) response).getData(2000);
		if (data != null) {
			if (isRun) {
				setData(data);
			}
			closeProgress();
		} else {
			failProgress("");
		}
	}

	private void setData(byte[] b) {
		BinaryReader reader = new BinaryReader(b);
		Message msg = new Message();
		msg.obj = reader;
		setDataFromNetworkHandler.sendMessage(msg);
	}
	/**
	 * Consumes the back key only while the custom keyboard is showing, so the caller can let the
	 * key through otherwise.
	 */
	public boolean hideBoardView(int keyCode) {//隐藏虚拟键盘View
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stockQueryKeyBoardView.isShown()) {
				stockQueryKeyBoardView.hide();
				return true;
			}
		}
		return false;
	}

	/* 侦听输入字符的变化 */
	final TextWatcher watcher = new TextWatcher() {

		// Runs after every edit. Accepted input is either a valid code or a run of letters,
		// digits, underscores and CJK characters. Accepted input enables suggestions and restarts
		// counter from this keystroke. Anything else, such as text with a space or "-", stops the
		// timer and empties the list. "pppppp" and "tttttt", in any case, each open a confirmation
		// dialog that leads to another activity, and still start the timer.
		public void afterTextChanged(Editable s) {

			input = s.toString();

			if (deleteText != null) {
				if (input.length() == 0) {
					deleteText.setVisibility(View.INVISIBLE);
				} else {
					deleteText.setVisibility(View.VISIBLE);
				}
			}

			if (input.matches(expr) == true || input.matches("[a-zA-Z0-9_\u4e00-\u9fa5]+")
					|| input.equals("xxxxxx") || input.equals("cccccc")
					|| input.equals("zzzzzz") || input.equals("vvvvvv")) {// 进入正则判断
				// 彩蛋------------------
				if (input.equalsIgnoreCase("pppppp")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage("是否开始新服务器测速?").setCancelable(false)
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent i = new Intent(mActivity, NSMActivity.class);
									startActivity(i);
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alertSpeedDialog = builder.create();
					alertSpeedDialog.show();
				} else if (input.equalsIgnoreCase("tttttt")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage("点击确定进入测试问题反馈").setCancelable(false)
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent i = new Intent(mActivity, EAInnerFeedBackActivity.class);
									startActivity(i);
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alertTestDialog = builder.create();
					alertTestDialog.show();
				}
				// 彩蛋结束------------------
				allowSuggest = true;
				if (counter != null) {
					counter.cancel();
					counter.start();
				}
			} else {
				allowSuggest = false;
				if (counter != null) {
					counter.cancel();
				}
				copymatch.clear();
				datachangeHandler.sendEmptyMessage(0);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};

	/**
	 * Called from intialView. It may return null, which leaves delete handling off.
	 */
	public abstract ImageView getDelText();

	/**
	 * Called from intialView. The result must be non-null, since the watcher and keyboard are
	 * attached to it.
	 */
	public abstract EditText getEditText();

	private void gotoSelfStockActivity() {
		MyApp.fromSelfStock = false;
		ActivityNavigator.openSelfStock(mActivity);
		mActivity.finish();
	}

	/**
	 * Compares the default display's width and height. Only a strictly taller display counts as
	 * portrait, so a square one, such as 800 by 800, returns landscape.
	 */
	public static int getScreenOrient(Activity activity) {
		activity.getRequestedOrientation();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		return screenWidth < screenHeight ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

}
