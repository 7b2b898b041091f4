/*
 * Shows the current day's trade records in a pull-to-refresh list inside the host tab activity,
 * fetching them ten rows at a time. onActivityCreated builds the views and sends the first
 * request. Pull-down, the refresh button and the right button all reload from offset 0, while
 * pull-up requests from the number of rows already held. The network callbacks only turn each
 * outcome into a message code, and the handler then updates the hint, the progress view and the
 * adapter. pendingRequest records that a trade request was issued, so a cached response triggers a
 * fresh load.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.pullablelist.PullListener;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.request.TradeRequests;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;
import com.elveza.android.virtualtrade.activity.model.TradeRecord;
import com.elveza.android.virtualtrade.parser.TradeParser;
import com.elveza.android.virtualtrade.util.ToastUtil;

import java.util.List;

/***
 * 
 * 当日成交fragment 
 *
 */
public class VTodayTradeFragment extends VBaseFragment {
	VTabActivity tabActivity;
	FragmentManager fragmentManager;
	NewsPullToRefreshListView_circle listView;
	TodayTradeAdapter adapter;
	private View contentView;
	private LayoutInflater inflater;
	private TextView hintView;
	/**
	 * Set to 1202 by loadPage; handleResponse checks it so that a cached reply leads to a reload
	 * from offset 0.
	 */
	private int pendingRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabActivity = (VTabActivity) getHostActivity();
		fragmentManager = getFragmentManager();
		initViews();
	}

	/***
	 * 更新界面,或者初始化界面
	 */
	private void initViews() {
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the view is attached at the end of initViews with
		// MATCH_PARENT in both directions.
		contentView = inflater.inflate(R.layout.virtual_today_trade_layout,
				null);
		getTitleText().setText("当日成交");
		getTitleText().setVisibility(View.VISIBLE);
		getRefreshButton().setVisibility(View.VISIBLE);
		getLeftButton().setVisibility(View.INVISIBLE);
		getRightButton().setVisibility(View.VISIBLE);
		getRefreshButton().setBackgroundResource(R.drawable.rfesh);
		listView = (NewsPullToRefreshListView_circle) contentView
				.findViewById(R.id.pull_refresh_list);
		hintView = (TextView) contentView
				.findViewById(R.id.virtual_today_trade_hint);
		adapter = new TodayTradeAdapter(this, tabActivity);
		// Pull-up loading stays off until a page of 10 or more rows arrives, which the handler
		// checks.
		listView.setBottomEnable(false);
		listView.setRefreshValid(true);
		listView.setOnRefreshListener(new PullListener() {
			public void onRefresh() {
				loadPage(0);
			}

			@Override
			public void onGetDown() {
				// The offset is the current row count, so with 20 rows shown the next request
				// starts at index 20 and its reply is appended.
				loadPage(adapter.getDataSize());
			}
		});

		getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage(0);
				listView.setAdapter(adapter);
			}
		});

		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage(0);
				listView.setAdapter(adapter);
			}
		});
		listView.setAdapter(adapter);
		// This hint stays until the first reply or error replaces it; showHint also ends any
		// refresh animation.
		showHint("加載中...");
		getContainer().addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		loadPage(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onLoadStart() {

	}

	@Override
	protected void handleResponse(HttpResponse3 rsp, boolean cached) {
		if (cached) {
			if (pendingRequest == 1202) {
				loadPage(0);
			}
		} else if (rsp instanceof StringResponse) {
			StringResponse rsp_s = (StringResponse) rsp;
			short cmdID = rsp_s.cmdId;
			String data = rsp_s.content;
			switch (cmdID) {
			case 10025:
			case 10026:
				List<TradeRecord> trade = TradeParser.parseTrades(data);
				if (trade != null && trade.size() > 0) {
					sendMessageWhat(cmdID, trade);
				} else {
					// An empty reply shows a "no more" toast only for an append (10026) when rows
					// already exist; an empty reload (10025) always shows the empty hint.
					if (adapter.getDataSize() != 0 && cmdID != 10025) {
						sendMessageWhat(9001, null);
					} else {
						sendMessageWhat(9002, null);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onRequestError(Exception e, NetworkError err) {
		// Request errors and load failures both map to code 404, so the handler treats them the
		// same way.
		sendMessageWhat(404, null);
	}

	private void sendMessageWhat(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// Views are only changed from the handler, so each outcome from the network callbacks
		// passes through this message first.
		handler.sendMessage(msg);
	}

	private void loadPage(int index) {
		// Without both an account id and a user id, no request is sent and the current hint stays
		// on screen.
		if (!TextUtils.isEmpty(getAccountId())
				&& !TextUtils.isEmpty(getUserId())) {
			showLoading();
			// 标记当前发出的是当日成交请求
			pendingRequest = 1202;
			// The page size of 10 must match the size checked in the handler to decide whether
			// more pages may exist.
			addRequest(TradeRequests.buildTodayTradeRequest(getUserId(), index,
					10, getAccountId()));
		}
	}

	private void showLoading() {
		getProgressView().setVisibility(View.VISIBLE);
		getRefreshButton().setVisibility(View.GONE);
	}

	final void hideLoading() {
		getProgressView().setVisibility(View.GONE);
		getRefreshButton().setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLoadFailed() {
		sendMessageWhat(404, null);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	private void showHint(String msg) {
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(msg);
		completeRefresh();
	}

	/**
	 * 隐藏提示信息
	 * 
	 */
	final void hideHint() {
		hintView.setVisibility(View.GONE);
		completeRefresh();
	}

	/**
	 * 结束刷新
	 * 
	 */
	final void completeRefresh() {
		listView.onRefreshComplete();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 9001:
				hideHint();
				ToastUtil.showToast(tabActivity,
						"没有当日成交数据了...");
				completeRefresh();
				hideLoading();
				break;
			case 9002:
				showHint("当前没有当日成交数据");
				completeRefresh();
				hideLoading();
				break;
			case 404:
				// With no rows, the failure is shown in the hint; otherwise a toast appears and
				// the rows already loaded stay visible.
				if (adapter.getDataSize() == 0) {
					showHint("加载失败...");
				} else {
					ToastUtil.showToast(tabActivity,
							"查询失败，请稍后再试...");
				}
				completeRefresh();
				hideLoading();
				break;
			case 10025:
			case 10026:
				hideHint();
				hideLoading();
				List<TradeRecord> trade = (List<TradeRecord>) msg.obj;
				// A short page marks the end, so 7 rows disables pull-up, while exactly 10 rows
				// keeps it enabled.
				if (trade.size() < 10) {
					listView.setBottomEnable(false);
				} else {
					listView.setBottomEnable(true);
				}
				// 10025 replaces the adapter's data and 10026 appends to it.
				if (msg.what == 10025) {
					adapter.setData(trade);
				} else if (msg.what == 10026) {
					adapter.appendData(trade);
				}
				completeRefresh();
				break;
			}
		}

	};

}
