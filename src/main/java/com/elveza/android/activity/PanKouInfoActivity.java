/*
 * Shows a detail quote panel for one stock in a PanKouView. The stock comes from the intent, the
 * saved state or NearStockManager.selectedStock, and requestData sends one CompositeRequest whose
 * sub-requests depend on the stock's market type, remembering it in pendingRequest. acceptResponse
 * matches responses only against that latest request, and httpCompleted parses them with the
 * matching parser, feeds the view and posts it into the container through viewHandler. For market
 * type 0 it also reads two flags from package 5028 and sets the title tags through titleHandler.
 * onResume starts a PanKouRefreshTask thread with this activity, and refreshPeriodically
 * re-requests on every hundredth call when a market check passes.
 */
package com.elveza.android.activity;

import com.elveza.android.global.ActivityNavigator;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.account.AccountManager;
import com.elveza.android.berlin.Stock;
import com.elveza.android.broadcast.RefreshListener;
import com.elveza.android.broadcast.ResumeToForegroundReceiver;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PkiData;
import com.elveza.android.network.req.Package5048Request;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.req.StockStatusRequest;
import com.elveza.android.network.req.TradeDetailRequest;
import com.elveza.android.network.req.Package21Request;
import com.elveza.android.network.req.StockQuoteRequest;
import com.elveza.android.network.resp.Package5048Parser;
import com.elveza.android.network.resp.Package21Parser;
import com.elveza.android.network.resp.PkiParser;
import com.elveza.android.network.resp.QuoteHeaderParser;
import com.elveza.android.network.resp.StockQuoteParser;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.monkeyflow.PanKouView;
import com.elveza.android.util.TextUtil;

public class PanKouInfoActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
	Context context;
	private Stock stock;
	TitleBar titleBar;
	LinearLayout container;
	/**
	 * Handlers made while the activity is built run on the main thread, so network callbacks post
	 * through them instead of touching views directly; this one replaces whatever the container
	 * held with the posted view, filling it.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			container.removeAllViews();
			container.addView((View) msg.obj, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	};
	/**
	 * Shows a short toast with the empty text; used both for the return-to-app broadcast and for
	 * network errors.
	 */
	Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
	};

	boolean resumed = false;
	int refreshCounter = 0;
	int refreshInterval = 5;
	private PanKouView panKouView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pankouinfo);
		context = this;
		loadStock(savedInstanceState);
		initViews();
		// The receiver's callback only posts the toast; it does not request fresh data.
		IntentFilter intentFilter = new IntentFilter("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");
		registerReceiver(resumeReceiver, intentFilter);
		requestData();
	}

	private ResumeToForegroundReceiver resumeReceiver = new ResumeToForegroundReceiver(new RefreshListener() {
		@Override
		public void refresh() {
			toastHandler.sendEmptyMessage(0);
		}
	});

	/**
	 * Lookup order is the intent extra, then the saved state, then NearStockManager.selectedStock;
	 * initViews and requestData dereference stock, so one of these must supply it.
	 */
	private void loadStock(Bundle savedInstanceState) {
		stock = (Stock) getIntent().getSerializableExtra("stock");
		if (stock == null && savedInstanceState != null) {
			stock = (Stock) savedInstanceState.getSerializable("stock");
		}
		if (stock == null) {
			stock = NearStockManager.selectedStock;
		}
		if (stock != null) {

		}
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setBackgroundResource(R.color.board_view_color);
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
		titleBar.setSecondToRightButtonListener(this);
		titleBar.getSelfSelectButton().setVisibility(View.GONE);
		titleBar.stopProgress();
		titleBar.setProgressBarInTitle(false);
		titleBar.setTitleNameCenter(stock.getStockName());
		// Sizes the title text against the fixed sample string passed here.
		TextUtil.fitTextSize(titleBar.getTitleNameText(), 9.0F, "道琼斯工业平");
		titleBar.startProgress();
		titleBar.setCodeText(stock.getCode());

		container = (LinearLayout) findViewById(R.id.container);
		panKouView = new PanKouView(this, stock);
	}

	/**
	 * Pausing clears the resumed flag and resets the refresh counter to zero.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		refreshCounter = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume resets the counter and starts a new PanKouRefreshTask thread.
		resumed = true;
		refreshCounter = 0;
		new Thread(new PanKouRefreshTask(this)).start();
	}

	// reloads the data once every 100 calls
	final void refreshPeriodically() {
		// Example: calls 1 to 99 only increment the counter; the 100th resets it to 0 and runs the
		// market checks.
		this.refreshCounter++;
		if (this.refreshCounter >= 100) {
			this.refreshCounter = 0;
			// The first two characters of the stock number choose which market-open check applies;
			// stocks falling to the last branch with isUSA, isGJQH or isSPQH true refresh without
			// any check, and the rest only when GlobalState.isMainMarketOpen.
			if (stock.getStockNum().substring(0, 2).compareTo(("")) == 0) {
				if (GlobalState.isMarketOpen(stock.getStockNum().substring(2))) {
					requestData();
				}
			} else if (stock.getStockNum().substring(0, 2).compareTo(("")) == 0) {
				if (GlobalState.isMarketOpen((""))) {
					requestData();
				}
			} else {
				if (stock.isUSA() || stock.isGJQH() || stock.isSPQH()) {
					requestData();
				} else if (GlobalState.isMainMarketOpen()) {
					requestData();
				}
			}
		}
	}

	/**
	 * Latest composite request; acceptResponse compares with equals, so responses to any earlier
	 * request are rejected.
	 */
	private HttpRequest pendingRequest;

	@Override
	public boolean acceptResponse(HttpRequest request) {
		if (request == null) {
			return false;
		}
		return request.equals(this.pendingRequest);
	}

	private void requestData() {
		((PanKouInfoActivity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The spinner is started on the UI thread because requestData also runs from the
				// refresh path.
				titleBar.startProgress();
			}
		});
		NetTask[] task = null;
		// Type 0 sends five sub-requests: package 5048, quote header, trade detail with 50, stock
		// status and a field request for fields 209 and 210. Types 1 and 4 send package 21 plus
		// the header, type 2 a stock quote plus the header, and types 10, 5, 116, 105, 106 and 107
		// empty arrays.
		if (stock.getMarketType() == 0) {
			task = new NetTask[] {
					Package5048Request.create(stock.getStockNum()),
					com.elveza.android.network.req.QuoteHeaderRequest.create(stock.getStockNum(),
							AccountManager.getAccountFlag(stock.getStockNum())),
					TradeDetailRequest.create(stock.getStockNum(), 50), StockStatusRequest.create(stock.getStockNum()),
					QuoteRequests.createFieldRequest(0, 0, 0, 0, 1, new int[] {209, 210},
							new String[] {stock.getStockNum()})

			};
		} else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
			task = new NetTask[] {Package21Request.create(stock.getStockNum()),
					com.elveza.android.network.req.QuoteHeaderRequest.create(stock.getStockNum(),
							AccountManager.getAccountFlag(stock.getStockNum()))};
		} else if (stock.getMarketType() == 2) {
			task = new NetTask[] {
					StockQuoteRequest.create(stock.getStockNum()),
					com.elveza.android.network.req.QuoteHeaderRequest.create(stock.getStockNum(),
							AccountManager.getAccountFlag(stock.getStockNum()))

			};
		} else if (stock.getMarketType() == 10) {
			task = new NetTask[] {

			};
		} else if (stock.getMarketType() == 5 || stock.getMarketType() == 116) {
			task = new NetTask[] {};
		} else if (stock.getMarketType() == 107 || stock.getMarketType() == 105 || stock.getMarketType() == 106) {
			task = new NetTask[] {

			};
		} else {

			// Any other market type returns here and sends nothing.
			return;
		}

		CompositeRequest compositeRequest = new CompositeRequest(task, 0, true);
		this.pendingRequest = compositeRequest;
		addRequest(compositeRequest);
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		// The branches mirror requestData; the quote header is parsed first because its format is
		// handed to the body parser, and a null parse result leaves the current view unchanged.
		if (stock.getMarketType() == 0) {

			com.elveza.android.network.bean.QuoteHeader result1 = QuoteHeaderParser.parse(
					(HttpResponse2) response, stock.getMarketType());

			Package5048 pkg5048 = Package5048Parser.parse((HttpResponse2) response,
					result1.getFormat());
			if (pkg5048 != null) {
				if (panKouView != null) {
					panKouView.setData(pkg5048);
					showView(panKouView);
				}
			}

			// Only market type 0 requests package 5028, so only this branch updates the title
			// flags.
			handleTitleFlags((HttpResponse2) response);
		} else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
			com.elveza.android.network.bean.QuoteHeader result1 = QuoteHeaderParser.parse(
					(HttpResponse2) response, stock.getMarketType());

			com.elveza.android.network.bean.Package21 pkg21 = Package21Parser.parse(
					(HttpResponse2) response, result1.getFormat());
			if (pkg21 != null) {
				if (panKouView != null) {
					panKouView.setData(pkg21);
					showView(panKouView);
				}
			}
		} else if (stock.getMarketType() == 2) {
			com.elveza.android.network.bean.QuoteHeader result1 = QuoteHeaderParser.parse(
					(HttpResponse2) response, stock.getMarketType());

			com.elveza.android.network.bean.StockQuote stock12362 = StockQuoteParser
					.parse((HttpResponse2) response, result1.getFormat());
			if (stock12362 != null) {
				if (panKouView != null) {
					panKouView.setData(stock12362);
					showView(panKouView);
				}
			}
		} else if (stock.getMarketType() == 10) {
			PkiData pki = PkiParser.parsePki((HttpResponse2) response);
			if (pki != null) {
				if (panKouView != null) {
					panKouView.setData(pki);
					showView(panKouView);
				}
			}
		} else if (stock.getMarketType() == 5 || stock.getMarketType() == 116) {
			com.elveza.android.network.bean.Package20 pkg20 = com.elveza.android.network.resp.extra.Package20Parser
					.parseFutures((HttpResponse2) response);
			if (pkg20 != null) {
				if (panKouView != null) {
					panKouView.setData(pkg20);
					showView(panKouView);
				}
			}
		} else if (stock.getMarketType() == 107 || stock.getMarketType() == 105 || stock.getMarketType() == 106) {
			com.elveza.android.network.bean.Package20 pkg20 = com.elveza.android.network.resp.extra.Package20Parser
					.parseGlobal((HttpResponse2) response);
			if (pkg20 != null) {
				if (panKouView != null) {
					panKouView.setData(pkg20);
					showView(panKouView);
				}
			}
		}

		((PanKouInfoActivity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				titleBar.stopProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		requestData();
	}

	/**
	 * Posts the view so viewHandler swaps it into the container on the main thread.
	 */
	private void showView(PanKouView view) {

		Message msg = new Message();
		msg.obj = view;
		viewHandler.sendMessage(msg);
	}

	/**
	 * After the superclass handles the error, a toast is shown and the spinner stopped so the
	 * title doesn't keep spinning.
	 */
	@Override
	public void exception(Exception ex, NetworkError error) {
		super.exception(ex, error);
		toastHandler.sendEmptyMessage(0);
		((PanKouInfoActivity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				titleBar.stopProgress();
			}
		});
	}


	/**
	 * Reads package 5028 as: a skipped byte, a type byte, a count byte, then that many field ids
	 * (a byte each when type is 0, otherwise an int each), two skipped ints, a skipped byte and
	 * finally two flag bytes. A missing package sends no message, so the title tags stay
	 * unchanged.
	 */
	private void handleTitleFlags(HttpResponse2 response){
		byte[] filedata = null;
		filedata = response.getPackageData(5028);

		if (filedata != null) {
			BinaryReader r = new BinaryReader(filedata);
			r.readByte();

			int type = r.readByte();

			int length = r.readByte();
			int[] fields = new int[length];
			for (int i = 0; i < length; i++) {
				if(type == 0){
					fields[i] = r.readByte();
				}else{
					fields[i] = r.readInt();
				}
			}

			r.readInt();
			r.readInt();
			r.readByte();
			int flag1 = r.readByte();
			int flag2 = r.readByte();
			// the first flag adds 2 and the second adds 1 to the title state
			Message msg = new Message();
			msg.what = 0;
			if(flag1 == 1){
				msg.what = msg.what + 2;
			}

			if(flag2 == 1){
				msg.what = msg.what + 1;
			}

			titleHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs updateTitleBar on the main thread with the status value built in handleTitleFlags.
	 */
	private Handler titleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			updateTitleBar(msg.what);

		}
	};
	private void updateTitleBar(int statusTag){
		// Status 3, both flags set, gets two tags; 1, 2 and the default, which covers 0, each get
		// one.
		switch(statusTag){
		case 1:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]{""});
			break;

		case 2:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]{""});
			break;

		case 3:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]{"","",});
			break;

		default:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]{""});
		}
	}

	/**
	 * Returning from the screen opened next re-opens this one for the same stock.
	 */
	@Override
	public void setGoBack() {
		// Uses the same "stock" key that loadStock reads from the intent and saved state.
		Bundle go = new Bundle();
		go.putString(ActivityNavigator.KEY_BACK, PanKouInfoActivity.class.getName());
		go.putSerializable("stock", stock);
		ActivityNavigator.pushBackState(go);
	}
}
