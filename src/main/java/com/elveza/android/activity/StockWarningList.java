/*
 * Shows the user's watched stocks with their price-warning info, and lets the user reorder, pin to
 * top, delete, or open warning settings for each stock. The rows in stockItems, the adapter, and
 * the app's stock list and code list are parallel lists kept in the same order, so every reorder
 * or removal is applied to all of them by position and then saved on a background thread. onResume
 * rebuilds the rows from the app and requests the warning list. httpCompleted merges the returned
 * warnings into the rows by stock code. Reorders set needSync, and onPause then pushes the whole
 * code list to the sync manager.
 */
package com.elveza.android.activity;

import com.elveza.android.global.ActivityNavigator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.base.R;
import com.elveza.android.berlin.ChicangManager;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.OnItemDropListener;
import com.elveza.android.berlin.OnItemImageClickListener;
import com.elveza.android.berlin.OnItemRemoveListener;
import com.elveza.android.berlin.OnItemTopListener;
import com.elveza.android.berlin.Stock;
import com.elveza.android.berlin.StockItem;
import com.elveza.android.berlin.StockListAdapter;
import com.elveza.android.berlin.TouchListView;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.network.req.SyncRequest;
import com.elveza.android.stockquery.StockNameResolver;
import com.elveza.android.stocksync.core.StockSyncManager;
import com.elveza.android.stocksync.core.SyncParams;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.StockQuoteParser;
import com.elveza.android.util.LogManager;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class StockWarningList extends HttpListenerActivity implements
		CompoundButton.OnCheckedChangeListener, GoBackListener {
	private static Logger2 log = LoggerFactory
			.getLogger("StockWarningList");

	/**
	 * Replaced in initList, and the listeners below read items from it by position.
	 */
	StockListAdapter adapter = null;
	ArrayList<StockItem> stockItems = new ArrayList<StockItem>();
	/**
	 * Set by drag and pin-to-top and consumed once in onPause. Deletions sync immediately instead.
	 */
	boolean needSync = false;
	MyApp app = null;
	/**
	 * Blocks a second delete dialog while one is open. Either dialog button sets it back to true.
	 */
	boolean dialogReady = true;
	/**
	 * Stored because the delete dialog's button callback runs later and needs the position that
	 * opened it.
	 */
	int selectedPosition = 0;
	private TouchListView listView;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so message
	 * 0 from httpCompleted refreshes the adapter on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private OnItemImageClickListener imageClickListener = new OnItemImageClickListener() {

		@Override
		public void onImageClick(ImageView v, int pos) {

			openWarningSettings(pos);

		}
	};
	/**
	 * Moves the tapped row to index 0 in the rows and mirrors the same move in the app's stock and
	 * code lists, so the indexes stay aligned.
	 */
	private OnItemTopListener topListener = new OnItemTopListener() {

		@Override
		public void onTopClick(ImageView v, final int pos) {

			StockItem item = stockItems.remove(pos);
			stockItems.add(0, item);
			adapter.notifyDataSetChanged();
			app.removeStockAt(pos);
			app.removeCodeAt(pos);
			app.getStockList().add(0, new String[] { item.code, item.name });
			app.getStockCodes().add(0, item.code);

			new Thread(new StockListSaveTask(StockWarningList.this)).start();
			dialogReady = true;
			needSync = true;

		}
	};
	/**
	 * Applies a drag from one index to another to the adapter and to both app lists, then saves
	 * them. selectedIndex is cleared so no row keeps a stale highlight after the move.
	 */
	private OnItemDropListener dropListener = new OnItemDropListener() {

		@Override
		public void drop(int from, int to) {
			needSync = true;
			StockListAdapter.selectedIndex = -1;
			adapter.notifyDataSetChanged();

			StockItem item = (StockItem) adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);

			app.moveStock(from, to);
			app.moveCode(from, to);

			new Thread(new StockListSaveTask(StockWarningList.this)).start();
		}
	};
	/**
	 * Asks for confirmation before deleting. The display code drops the separator for codes
	 * starting with "HK|", so "HK|00700" is shown as "HK00700".
	 */
	private OnItemRemoveListener removeListener = new OnItemRemoveListener() {

		@Override
		public void remove(int pos) {
			if (dialogReady) {
				dialogReady = false;
				selectedPosition = pos;

				String code = ((StockItem) adapter.getItem(selectedPosition)).code;
				String msg = "名称 :"
						+ ((StockItem) adapter.getItem(selectedPosition)).name
						+ "  ("
						+ (code.startsWith("HK|") ? code.replace("|", "") : code)
						+ ")" + "\n\n";
				msg += "确定删除?";
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StockWarningList.this);
				builder.setCancelable(false)
						.setTitle("删除自选股")
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The sync call and the removeChicang call read the app
										// list at selectedPosition, so they must run before
										// removeStockAt shifts the later entries down.
										StockSyncManager
												.getInstance()
												.sync(
														SyncRequest.SyncOP.DELSTOCKSIMPLE,
														SyncParams.fromStockCode(app
																.getStockList()
																.get(selectedPosition)[0]));

										removeChicang(new Stock(app.getStockList().get(
												selectedPosition)[0],
												app.getStockList().get(selectedPosition)[1]));

										// 删除该预警
										if (!"".equals(((StockItem) adapter
												.getItem(selectedPosition)).warningInfo)) {
											Stock s = new Stock(
													((StockItem) adapter
															.getItem(selectedPosition)).code,
													((StockItem) adapter
															.getItem(selectedPosition)).name);
											NetworkRequest req3 = RequestFactory
													.createWarningRequest(MyApp.uid,
															s.getCode(),
															s.getStockMarketType(),
															"0",
															((StockItem) adapter
																	.getItem(selectedPosition)).warningInfo);
											addRequest(req3);
										}

										adapter.remove(adapter
												.getItem(selectedPosition));
										adapter.notifyDataSetChanged();
										app.removeStockAt(selectedPosition);
										app.removeCodeAt(selectedPosition);
										new Thread(new StockListSaveTask(
												StockWarningList.this)).start();

										dialogReady = true;
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialogReady = true;
										dialog.cancel();
									}
								}).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_center_listview2);
		app = MyApp.getInstance();
		// Rows must exist before initList hands stockItems to the adapter.
		loadStocks();
		initTitleBar();
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestQuotes();
		// Rebuilding clears each row's warningInfo and updated flag until the response from
		// requestQuotes arrives in httpCompleted.
		loadStocks();
		adapter.notifyDataSetChanged();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setActivity(this);
		// The caller may pass a title, and a built-in default is used when none is given.
		String titleName = this.getIntent().getStringExtra("titleName");
		if (titleName == null) {
			titleName = "自选消息";
		}
		titleBar.setTitleName(titleName);
		LinearLayout manageLayout = (LinearLayout) findViewById(R.id.callcenter_manageheader_layout);
		manageLayout.setVisibility(View.VISIBLE);
		titleBar.setSecondToRightButtonVisibility(View.GONE); // 将第二右按钮设为不可见
		titleBar.setRightButtonVisibility(View.VISIBLE);
		titleBar.setRightButton(R.drawable.titlebar_callcenter_warn_rightbutton, "",
				new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(StockWarningList.this,
								WarningHistoryList.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_infromright_in,
								R.anim.push_infromright_out);
					}
				});
	}

	/**
	 * Rebuilds the rows from the app's stock list in its order. A name that is null, blank or "--"
	 * is looked up by code and written back into the app's own array, so later readers see the
	 * resolved name.
	 */
	private void loadStocks() {
		stockItems.clear();
		for (int i =  0; i < app.getStockCount(); i++) {
			StockItem item = new StockItem();
			item.code = app.getStock(i)[0];
			item.name = app.getStock(i)[1];
			// 名称为空时查询股票名称
			if(item.name == null || "".equals(item.name.trim()) || "--".equals(item.name.trim())){
				item.name = StockNameResolver.getStockName(this, item.code);
				app.getStock(i)[1] = item.name;
			}
			stockItems.add(item);
		}
	}

	/**
	 * Each parsed entry's codeInfo has a market part and a number part separated by a comma. The
	 * market part is mapped with Stock.getStockMarket and prefixed to the number, and the result
	 * is matched against row codes; for example "x,600000" becomes getStockMarket("x") + "600000".
	 * Rows with no match keep their current warningInfo.
	 */
	@Override
	public void httpCompleted(HttpResponse3 response) {
		StringResponse r = (StringResponse) response;
		String content = r.content;

		List<StockQuoteParser> quotes = StockQuoteParser.parse(content);
		for (StockQuoteParser q : quotes) {
			String scode = Stock.getStockMarket(q.codeInfo.split(",")[0])
					+ q.codeInfo.split(",")[1];
			for (StockItem item : stockItems) {
				if (item.code.equals(scode)) {
					item.updated = true;
					item.warningInfo = q.warningInfo;
				}
			}
		}
		handler.sendEmptyMessage(0);
	}

	private void requestQuotes() {
		// Asks for the whole warning list for the current user, with no code or market filter.
		NetworkRequest req = RequestFactory.createWarningListRequest(MyApp.uid, null , null);
		addRequest(req);
	}

	private void initList() {
		adapter = new StockListAdapter(this, stockItems);

		listView = (TouchListView) this.findViewById(android.R.id.list);

		listView.setAdapter(adapter);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		listView.screenWidth = dm.widthPixels;
		listView.screenHeight = dm.heightPixels;

		StockListAdapter.selectedIndex = -1;
		adapter = new StockListAdapter(this, stockItems);

		listView.setAdapter(adapter);
		listView.setDropListener(dropListener);
		adapter.setOnItemImageClickListener(imageClickListener);
		adapter.setOnItemTopListener(topListener);
	}

	/**
	 * Only market types 0, 1 and 4 open the settings screen. Any other type shows a notice dialog
	 * instead.
	 */
	private void openWarningSettings(int position) {
		Stock curStock = new Stock(((StockItem) adapter.getItem(position)).code,
				((StockItem) adapter.getItem(position)).name);
		if (curStock.getMarketType() != 0
				&& curStock.getMarketType() != 1
				&& curStock.getMarketType() != 4) {
			showUnsupportedDialog();
		} else {

			// Records the return target before leaving, so going back from the settings screen
			// rebuilds this list.
			setGoBack();
			Intent intent = new Intent();
			intent.setClass(this, WarningSettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stockCode",
					((StockItem) adapter.getItem(position)).code);
			bundle.putSerializable("stockName",
					((StockItem) adapter.getItem(position)).name);
			intent.putExtras(bundle);
			startActivity(intent);
			LogManager.log("will start activity===>>>" + position);
		}
	}

	private void showUnsupportedDialog() {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("温馨提示").setMessage("该证券暂不支持预警")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.cancel();

					}
				});

		android.app.AlertDialog noticeDialog2 = builder.create();
		noticeDialog2.show();

	}

	/**
	 * Joins each Chicang entry as "first,second;". For example, two entries give "a,b;c,d;", with
	 * a trailing semicolon, and no entries give "".
	 */
	final String buildChicangString() {
		StringBuffer chicangBuffer = new StringBuffer();
		for(int i = 0;i<ChicangManager.getInstance().getChicangList().size();i++){
			chicangBuffer.append(ChicangManager.getInstance().getChicangList().get(i)[0]+",");
			chicangBuffer.append(ChicangManager.getInstance().getChicangList().get(i)[1]+";");
		}	
		return chicangBuffer.toString();
	}

	/**
	 * Uses the same "code,name;" format over the app's stock list.
	 */
	final String buildStockString() {
		StringBuffer stockListBuffer = new StringBuffer();
		for(int j = 0;j<app.getStockListSize();j++){
			stockListBuffer.append(app.getStock(j)[0]+",");
			stockListBuffer.append(app.getStock(j)[1]+";");
		}
        return stockListBuffer.toString();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// needSync is reset before syncing, so each batch of reorders triggers one save. A null or
		// empty code list is not sent.
		if (needSync) {
			needSync = false;
			log.info("NeedSync true");
			if (MyApp.getInstance().getStockCodes() != null && !MyApp.getInstance().getStockCodes().isEmpty()) {
				StockSyncManager.getInstance()
						.sync(SyncRequest.SyncOP.SAVESTOCKLIST,
								SyncParams.fromStockList(MyApp.getInstance().getStockCodes()));
				log.info("List is not empty and sync !!!!!!!!!!!!!");
			}

		} else {
			log.info("NeedSync false");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Does nothing if the stock's number is not in the Chicang list. Otherwise it removes the
	 * entry by its index, clears the stock's flag, and saves the list on a background thread.
	 */
	private void removeChicang(Stock stock) {
		if (ChicangManager.getInstance().contains(stock.getStockNum())) {
			log.info("del chicang ==>>>" + stock.getStockNum());
			int index = ChicangManager.getInstance().indexOf(stock.getStockNum());
			ChicangManager.getInstance().remove(index);
			stock.setIsAddChicang(false);
			new Thread(new ChicangSaveTask(this)).start();
		}
	}

	/**
	 * Returning from the warning settings re-opens this list with its title.
	 */
	@Override
	public void setGoBack() {
		Bundle go = new Bundle();
		go.putString(ActivityNavigator.KEY_BACK, StockWarningList.class.getName());
		go.putString("titleName", getIntent().getStringExtra("titleName"));
		ActivityNavigator.pushBackState(go);
	}
}
