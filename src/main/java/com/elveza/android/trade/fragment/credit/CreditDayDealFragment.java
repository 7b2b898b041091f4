/*
 * Daily-deal list page for the credit account. It supplies the adapter, layout, texts and function
 * id 1208, and sends a DailyDealRequest with an empty market whenever the base class asks for
 * data.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DealListAdapter2;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.service.trade.bean.MGDailyDeal;
import com.elveza.service.trade.req.credit.DailyDealRequest;

import java.util.ArrayList;

/**
 * 当日成交
 * 
 */
public class CreditDayDealFragment extends
		CreditBaseBottomFragment<MGDailyDeal> {

	public CreditDayDealFragment() {

	}

	/**
	 * 初始化适配器
	 */
	@Override
	protected void initAdapter() {
		// The adapter starts with an empty list.
		ArrayList<MGDailyDeal> arrayList = new ArrayList<MGDailyDeal>();
		adapter = new DealListAdapter2(this.getActivity(), arrayList);
	}

	/**
	 * 请求当日成交数据
	 */
	@Override
	protected void loadData() {
		requestDailyDeal();
	}

	@Override
	protected int getFunctionId() {
		return 1208; // 当日成交查询
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_credit_bottom_base;
	}

	/**
	 * 请求当日成交数据
	 */
	private void requestDailyDeal() {
		// An empty market string is passed with 0 to the request, so no market is given.
		String market = "";
		TradeRequest request = (new DailyDealRequest(0, market)).build();
		sendRequest(new TradeRequestTask(request, 0, null, false));
	}

	@Override
	protected String getBottomText() {
		return this.getString(R.string.query_list_bottom_daily_deal);
	}

	@Override
	protected String getEmptyTips() {
		return getString(R.string.tips_empty_daily_deal);
	}

	/**
	 * 获取标题,主要是显示在titlebar中
	 */
	@Override
	protected String getTitleText() {
		return getString(R.string.daily_deal_title);
	}

}
