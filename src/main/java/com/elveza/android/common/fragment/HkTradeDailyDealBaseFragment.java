/*
 * Paged list of daily deal records for the current fund. initView adds a four-column header, and
 * requestData asks for page pageIndex at getPageSize entries per page. Each received page advances
 * pageIndex, and clearData resets it to 1, so a refresh that clears first starts again from the
 * first page.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.DailyDealRequest;

import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradeDailyDealBaseFragment extends HkTradeListBaseFragment<DailyDeal> {

	private ListHeadView headView;

	/**
	 * One-based page number sent with the next request.
	 */
	private int pageIndex = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hk_data_list;
	}

	@Override
	protected void initView() {
		super.initView();
		headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
		headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
		headView.showStringList(
				new String[]{
						"时间",
						"名称/代码",
						"价格/数量",
						"方向/金额"
				}
		);
	}

	@Override
	protected String getEmptyTipText() {
		return StringResUtil.getString3(R.string.tips_empty_daily_deal);
	}


	@Override
	protected void clearData() {
		super.clearData();
		pageIndex = 1;
	}

	@Override
	protected void requestData() {
		// Arguments in order: current fund id, an empty string, "1", the page size and the page
		// number, all passed as strings.
		BaseRequest request = new DailyDealRequest(
				HkTradeAccountManager.getInstance().getCurrentFundId(),
				"",
				"1",
				getPageSize() + "",
				pageIndex + ""
		);
		request.setTradeAccount(getTradeAccount());
		// The returned request id is kept in the inherited requestId field.
		requestId = TradeApiImpl.getInstance().getDailyDeal(HkTradeConfig.getInstance().getUrl(), request).requestId;
	}

	@Override
	protected int getBottomTextRes() {
		return R.string.query_list_bottom_daily_deal;
	}

	@Override
	protected void onDataReceived(List<DailyDeal> eventData) {
		// Advances on every delivered page, whatever its size; after clearData and two received
		// pages the next request asks for page 3.
		pageIndex ++ ;
	}

	@Override
	protected int getRequestType() {
		return 5;

	}
}
