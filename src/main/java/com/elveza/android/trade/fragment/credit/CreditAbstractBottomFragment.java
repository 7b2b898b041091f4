/*
 * Base for the credit-trading list tabs: it sends one request for each query item the subclass
 * supplies, and it handles only responses whose message id is in the subclass's id list. The
 * results are posted to a main-looper handler. That handler copies the rows into the adapter list,
 * or shows the empty view, or hides both views, and then ends the refresh by broadcasting the
 * title-bar refresh action. A refresh always starts through the handler: refreshBlocked posts
 * msgStartRefresh, which clears the list, shows loading, and resends the queries. Becoming visible
 * again also triggers a refresh.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.TradeTabBottomBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.request.query.QueryItem;
import com.elveza.service.trade.response.query.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用交易列表页共同基类
 */
public abstract class CreditAbstractBottomFragment extends TradeTabBottomBaseFragment {
	/**
	 * Codes for handler messages; each one selects a single branch in handleMessage.
	 */
	private final int msgShowData = 0;
	private final int msgClearList = 2;
	private final int msgStartRefresh = 3;
	private List positions;
	private TradeListViewV3 listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private boolean showListHeaderDivider = true;
	/**
	 * Bound to the main looper, so the view changes below run on the main thread whatever thread
	 * posts the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgShowData:
				// msg.obj is the list from ResponseParser.getPositions(). showPositions ignores
				// null, but the refresh is still finished either way.
				showPositions((ArrayList) msg.obj);
				finishRefreshing();
				Log.e("---^^^----", "绘制UI结束的时间：" + System.currentTimeMillis());
				break;
			case msgClearList:
				// A failed response shows neither the list nor the empty view.
				hideList();
				finishRefreshing();
				break;
			case msgStartRefresh:
				startRefreshTask();
				break;

			}
			super.handleMessage(msg);
		}
	};


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_my_holdings, null);
		listView = (TradeListViewV3) rootView.findViewById(R.id.my_holdings_list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		emptyView = (TextView) rootView.findViewById(R.id.empty_list);
		Logger3.log(TAG, "onCreateView " + listView);
		return rootView;
	}

	@Override
	protected void initViewLastChance() {
		// positions is only created here, so showPositions and resetList depend on
		// initViewLastChance having run first.
		positions = new ArrayList();
		listView.setHeaderRefreshEnabled(false);
		listView.setAutoGetMoreEnabled(true);
		listView.setGetMoreEnabled(true);
		listView.setParentView(mScrollView);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(false);
		adapter.setData(adapterData);
		listView.setAdapter(adapter);
		Bundle bundle = getArguments();// 获得参数
		if (bundle != null) {
			// The default true keeps the header divider. With false, the list moves up by one
			// divider height (a 1px divider gives topMargin -1), which hides the top line. This
			// needs the list's layout params to be RelativeLayout params.
			showListHeaderDivider = bundle.getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
		}
		if (!showListHeaderDivider) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			params.topMargin = -listView.getDividerHeight();
			listView.setLayoutParams(params);
		}
	}


	private void showPositions(ArrayList<Position> positions) {
		if (positions == null) return;
		// An empty result only swaps visibility and leaves positions and the footer as they were;
		// resetList has already cleared them at the start of a refresh.
		if (positions.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			this.positions.clear();
			this.positions.addAll(positions);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The footer text is built from the row count, so three positions are formatted into
			// the string with 3.
			listView.setFooterText(String.format(mActivity.getResources().getString(R.string.query_list_bottom_my_holding), this.positions.size()));
		}
	}

	private void hideList() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}


	private void startRefreshTask() {
		Logger3.log(TAG, "startRefreshTask");
		// Clearing first drops stale rows and shows the loading footer before any response can
		// arrive.
		resetList();
		sendQueryRequests();
	}

	private void resetList() {
		// A null listView means the view has not been created yet, so nothing is reset and only
		// the requests go out.
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			positions.clear();
			adapter.notifyDataSetChanged();
			listView.reset();
			listView.clearFooter();
			listView.startLoading();
		}
	}


	private void sendQueryRequests() {
		List<QueryItem> queryItems = getRequestItems();
		List<Short> msgids = getMsgIds();
		// msgids is only checked for null here. One task is sent per query item, in list order.
		if (queryItems != null && msgids != null) {
			int count = queryItems.size();
			for (int i = 0; i < count; i++) {
				QueryItem queryItem = queryItems.get(i);
				TradeRequest tr = queryItem.getRequest();
				sendRequest(new TradeRequestTask(tr, 0, null));
			}
		}
	}


	@Override
	protected void completed(Processor result) {
		super.completed(result);
		List<Short> msgids = getMsgIds();
		// With no ids to match, every response is ignored after the base handling.
		if (msgids == null || msgids.isEmpty()) return;
		TradeResponseParser response = (TradeResponseParser) result;
		Logger3.log(TAG, response.getHeader().getmPkgSize() + ">>>>>>>" + response.getHeader().getmMsgId());

		// Only the first matching id is handled. For ids [a, b] and a response with id b, exactly
		// one message is posted; responses matching no id post nothing.
		for (Short msgid : msgids) {
			if (response.getHeader().getmMsgId() == msgid) {
				ResponseParser rp = new ResponseParser(response);
				Logger3.log(TAG, "2000completed " + rp.getStatus() + ">>>>>>>" + rp.isSuccess());
				if (rp.isSuccess()) {
					Message msg = Message.obtain();
					ArrayList<Position> positions = rp.getPositions();
					msg.obj = positions;
					msg.what = msgShowData;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = msgClearList;
					handler.sendMessage(msg);
				}
				break;
			}
		}
	}

	/**
	 * 结束下拉刷新的效果
	 */
	private void finishRefreshing() {
		// CreditBankFrameFragment listens for this action and refreshes its title bar when it
		// arrives.
		hideProgressDialog();
		Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
		LocalBroadcastUtil.sendBroadcast(AppContext.getContext(), intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger3.log(TAG, "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
		// Each time the tab is shown again, its data is reloaded.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	protected void refreshBlocked() {
		// Routing through the handler makes startRefreshTask run on the main thread.
		handler.sendEmptyMessage(msgStartRefresh);
	}

	/**
	 * Queries to send on each refresh; a null list sends nothing.
	 */
	protected abstract List<QueryItem> getRequestItems();

	/**
	 * Response message ids this list accepts; null or empty turns off all result handling.
	 */
	protected abstract List<Short> getMsgIds();
}
