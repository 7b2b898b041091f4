/*
 * Daily-entrust list page for the credit account that also lets the user cancel an order. Tapping
 * an entrust copies it into an MGDailyEntrustC and shows its details in a dialog. Confirming sends
 * a CreditRevokeRequest built from that one-item list. completed lets the base class handle every
 * response first. For message id 1202 it then parses the cancel reply and, on success, reloads the
 * list and shows a confirmation dialog on the UI thread.
 */
package com.elveza.android.trade.fragment.credit;

import android.util.Log;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.EntrustListAdapter;
import com.elveza.android.trade.adapter.EntrustListAdapterBase;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.TradeWarningDialog;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.req.credit.CreditRevokeRequest;
import com.elveza.service.trade.request.builder.DailyEntrustRequestBuilder;
import com.elveza.service.trade.response.credit.CancelOrderResponseParser;

import java.util.ArrayList;

/**
 * 当日委托
 * 
 */
public class CreditDayEntrustFragment extends
		CreditBaseBottomFragment<MGDailyEntrust> {

	public CreditDayEntrustFragment() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_credit_bottom_base;
	}

	@Override
	protected void completed(Processor tradeResult) {
		super.completed(tradeResult);
		// The cast is unconditional, so every result that reaches here must be a
		// TradeResponseParser.
		TradeResponseParser response = (TradeResponseParser) tradeResult;
		int msgId = response.getHeader().getmMsgId();
		if (msgId == 1202) { // 撤单应答
			CancelOrderResponseParser parser = new CancelOrderResponseParser(
					response);
			Log.e("---^^^----","1202返回数据的时间："+System.currentTimeMillis());
			Logger3.log(TAG, "1202completed " + parser.getMessage() + ">>>>>>>"
					+ parser.isSuccess());
			if (parser.isSuccess()) {
				// refresh reloads the list so the cancelled order's state updates; the dialog is
				// built inside runOnUiThread so it is created on the UI thread.
				refresh();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final TradeWarningDialog dialog = new TradeWarningDialog(
								CreditDayEntrustFragment.this.getActivity(),
								CreditDayEntrustFragment.this.getView());
						dialog.setTitle("提示");
						dialog.setMessage("撤单已提交");
						dialog.show();
						// The button listener is attached after show, the same order the cancel
						// dialog uses.
						dialog.setPositiveButton("确认", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
					}
				});

			}
		}
	}

	@Override
	protected void initAdapter() {
		ArrayList<MGDailyEntrust> arrayList = new ArrayList<MGDailyEntrust>();
		adapter = new EntrustListAdapter(this.getActivity(), arrayList);
		((EntrustListAdapter) adapter)
				.setOnEntrustClickListener(new EntrustListAdapter.OnEntrustClickListener() {

					@Override
					public void onClick(MGDailyEntrust entrust) {
						// Final so that the confirm handler can build the revoke request from it
						// later; it only ever holds this one entrust.
						final ArrayList<MGDailyEntrustC> list = new ArrayList<MGDailyEntrustC>();
						// Fields are copied into the C type that CreditRevokeRequest takes.
						// mXyjylxbz is read from the source field spelled mXyjylbbz.
						MGDailyEntrustC entrustC = new MGDailyEntrustC();
						entrustC.mCjje = entrust.mCjje;
						entrustC.mCjjg = entrust.mCjjg;
						entrustC.mCjsl = entrust.mCjsl;
						entrustC.mDwc = entrust.mDwc;
						entrustC.mGddm = entrust.mGddm;
						entrustC.mMarket = entrust.mMarket;
						entrustC.mMmsm = entrust.mMmsm;
						entrustC.mWtbh = entrust.mWtbh;
						entrustC.mWtjg = entrust.mWtjg;
						entrustC.mWtrq = entrust.mWtrq;
						entrustC.mWtsj = entrust.mWtsj;
						entrustC.mWtsl = entrust.mWtsl;
						entrustC.mWtzt = entrust.mWtzt;
						entrustC.mXyjylx = entrust.mXyjylx;
						entrustC.mZqdm = entrust.mZqdm;
						entrustC.mZqmc = entrust.mZqmc;
						entrustC.mXyjylxbz = entrust.mXyjylbbz;
						list.add(entrustC);
						// The dialog only shows number, code, name, price and quantity; nothing is
						// sent until the positive button is pressed.
						final TradeWarningDialog dialog = new TradeWarningDialog(
								CreditDayEntrustFragment.this.getActivity(),
								CreditDayEntrustFragment.this.getView());
						dialog.setTitle("撤单信息");
						dialog.setMessage(

						"委托编号：" + entrust.mWtbh + "\n证券代码："
								+ entrust.mZqdm + "\n证券名称：" + entrust.mZqmc
								+ "\n证券买入价格：" + entrust.mWtjg + "\n证券买入数量："
								+ entrust.mWtsl

						);
						dialog.show();
						dialog.setPositiveButton("确定撤单", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The request is built at confirm time from the captured list; the
								// negative button dismisses without sending.
								TradeRequest request = (new CreditRevokeRequest(list))
										.build();
								TradeRequestTask networkRequest = new TradeRequestTask(
										request, 0, null, false);
								sendRequest(networkRequest);
								dialog.dismiss();
							}
						});

						dialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

					}
				});
		((EntrustListAdapter) adapter)
				.setOnEntrustActionListener(new EntrustListAdapterBase.OnEntrustActionListener() {

					@Override
					public void onQuote(String StockId, String StockName) {

					}

					@Override
					public void onDetail(String StockId, String StockName) {

					}

					@Override
					public void onCancel(String StockId, String StockName) {

					}

					@Override
					public void onBuy(String StockId, String StockName) {

					}

					@Override
					public void onSell(String StockId, String StockName) {

					}
				});

	}

	/**
	 * 
	 * 请求当日委托
	 * 
	 */
	@Override
	protected void loadData() {
		requestDailyEntrust();
	}

	@Override
	protected int getFunctionId() {
		return 1206; // 当日委托查询
	}

	/**
	 * 请求当日委托数据
	 */
	private void requestDailyEntrust() {
		// Sent with empty strings and 0 as arguments, so the query names no filter.
		TradeRequest request = new DailyEntrustRequestBuilder("", 0, "").build();
		sendRequest(new TradeRequestTask(request, 0, null, false));
	}

	@Override
	protected String getBottomText() {
		return getString(R.string.query_list_bottom_daily_entrust);
	}

	@Override
	protected String getEmptyTips() {
		return getString(R.string.tips_empty_daily_entrust);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.daily_entrust_title);
	}
}
