/*
 * Paged list of today's entrusts, with revoke and modify actions on each row. Revoke first shows a
 * confirmation dialog, then sends an OrderRequest of the revoke type. Modify opens
 * HkCancelOrderDialogFragment, and its confirmed price and volume are sent as a change-order
 * request. The reply comes back as an HkTradeEvent with type 7 whose requestId matches requestId2.
 * A result dialog then shows it, and its OK button refreshes the list. Paging works through
 * pageIndex, which advances per received page and is reset by clearData.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.elveza.android.hk.trade.adapter.EntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.TradeConfig;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.DailyEntrustRequest;
import com.elveza.service.hk.trade.request.OrderRequest;

import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradeDailyEntrustBaseFragment extends HkTradeListBaseFragment<DailyEntrust> {

	protected ListHeadView headView;

	/**
	 * Order type of the last request sent; the reply handler uses it to pick the success message.
	 */
	private String pendingOrderType;
	private int selectedIndex;
	/**
	 * Separate id for revoke and modify requests, kept apart from the inherited requestId used for
	 * list pages.
	 */
	private int requestId2;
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
						"股票/时间",
						"委价/类型",
						"委量/成交",
						"状态/操作"
				}
		);

	}

	@Override
	protected String getEmptyTipText() {
		return StringResUtil.getString3(R.string.tips_empty_daily_entrust);
	}


	@Override
	protected void clearData() {
		super.clearData();
		pageIndex = 1;
	}

	@Override
	protected void requestData() {
		// Arguments in order: "1", an empty string, the current fund id twice, the page size and
		// the page number.
		BaseRequest request = new DailyEntrustRequest(
				"1",
				"",
				HkTradeAccountManager.getInstance().getCurrentFundId(),
				HkTradeAccountManager.getInstance().getCurrentFundId(),
				getPageSize() + "",
				pageIndex + ""
		);
		request.setTradeAccount(getTradeAccount());
		requestId = TradeApiImpl.getInstance().getDailyEntrust(HkTradeConfig.getInstance().getUrl(), request).requestId;
	}

	private void sendOrderRequest(DailyEntrust entrust, String orderType){
		// Sends the entrust number, price, quantity and stock code taken from entrust; for a
		// modify these price and quantity fields already hold the new values.
		BaseRequest request = new OrderRequest(
				TradeConfig.getAccountId(),
				entrust.getmWtbh(),
				entrust.getmWtjg(),
				entrust.getmWtsl(),
				orderType,
				entrust.getmZqdm()
		);
		// Recorded before sending so the reply handler knows which success message to show.
		pendingOrderType = orderType;
		request.setTradeAccount(getTradeAccount());
		requestId2 =  TradeApiImpl.getInstance().getRevokeResult(HkTradeConfig.getInstance().getUrl(), request).requestId;
	}

	@Override
	public void setPageCallback(HkTradeEvent event) {
		super.setPageCallback(event);
		// Only type-7 events whose id matches the latest order request are handled here; a reply
		// to an earlier request no longer matches once requestId2 has been overwritten.
		if (event.type == 7 && requestId2 == event.requestId){
			if (event.success) {
				if (pendingOrderType == HkTradeDict.wtlx_revoke.getValue()) {
					showResultDialog(getString(R.string.hk_trade_revoke_entrust_success));
				} else {
					showResultDialog(getString(R.string.hk_trade_change_order_success));
				}
			} else {
				// On failure the event's own message is shown instead of a fixed text.
				showResultDialog(event.msg);
			}
			// Runs after both success and failure.
			finishRequest();
		}
	}

	protected EntrustAdapter.BaseTableAdapter itemActionListener = new EntrustAdapter.BaseTableAdapter() {

		@Override
		public void onRevoke(final int position) {

			StringBuilder sb = new StringBuilder();
			final DailyEntrust dailyEntrust = (DailyEntrust) adapter.getItem(position);
			sb.append(String.format("证券代码: %s", dailyEntrust.getmZqdm())).append("<br/>");
			sb.append(String.format("证券名称: %s", dailyEntrust.getmZqjtmc())).append("<br/>");
			sb.append(String.format("委托方式: %s", dailyEntrust.getmWtsx())).append("<br/>");
			String color_1 = "FF0000";
			String color_2 = "56a924";
			String price,amount;
			// getmMmsm must not be null, since equals is called on it. If it equals the buy string
			// the price and amount are red, if it equals the sell string they are green, and
			// otherwise an uncoloured font tag is used.
			if(dailyEntrust.getmMmsm().equals(StringResUtil.getString3(R.string.hk_direction_entrust_buy))) {
				price = String.format("买入价格: <font color=\"#%s\">", color_1);
				amount = String.format("买入数量: <font color=\"#%s\">", color_1);
			}else if(dailyEntrust.getmMmsm().equals(StringResUtil.getString3(R.string.hk_direction_entrust_sell))) {
				price = String.format("卖出价格: <font color=\"#%s\">",color_2);
				amount= String.format("卖出数量: <font color=\"#%s\">",color_2);
			}
			else {
				price ="价格: <font>";
				amount = "数量: <font>";
			}
			// Closes the font tag opened in price, and the next line closes the one opened in
			// amount.
			sb.append(price).append(dailyEntrust.getmWtjg()).append("</font><br/>");
			sb.append(amount).append(dailyEntrust.getmWtsl()).append("</font>");

			AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(activity,
					StringResUtil.getString3(R.string.dlg_title_revoke),
					sb.toString(),
					Gravity.LEFT,
					StringResUtil.getString3(R.string.dlg_btn_right_tips_revoke),
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showProgressDialog(R.string.dlg_progress_revoking);
							// The entry shown when the dialog opened is the one sent, even if the
							// list changed meanwhile.
							selectedIndex = position;
							sendOrderRequest(dailyEntrust,HkTradeDict.wtlx_revoke.getValue());
						}
					},
					StringResUtil.getString3(R.string.dialog_right_btn),
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}
            );
			dialog.show();
		}

		@Override
		public void onModify(int position) {
			// Captured as final so the confirm callback below can read the row's entrust number
			// and stock code.
			final DailyEntrust dailyEntrust = (DailyEntrust) adapter.getItem(position);
			HkCancelOrderDialogFragment fragment = HkCancelOrderDialogFragment.newInstance(
					dailyEntrust.getmZqdm(),
					dailyEntrust.getmZqjtmc(),
					dailyEntrust.getmMmsm(),
					dailyEntrust.getmWtjg(),
					dailyEntrust.getmWtsl(),
					dailyEntrust.getmMmsm(),
					getTradeAccount()
			);
			fragment.setCallback(new HkCancelOrderDialogFragment.BaseTableAdapter(){
				@Override
				public void onConfirm(String price,String volume) {
					showProgressDialog(R.string.change_order_loading);

					// A new DailyEntrust carries only the four fields sendOrderRequest reads, with
					// the original price and quantity replaced by the values entered in the
					// dialog.
					DailyEntrust chooseStock = new DailyEntrust();
					chooseStock.setmWtbh(dailyEntrust.getmWtbh());
					chooseStock.setmWtjg(price);
					chooseStock.setmWtsl(volume);
					chooseStock.setmZqdm(dailyEntrust.getmZqdm());
					sendOrderRequest(chooseStock,HkTradeDict.wtlx_change_order.getValue());
				}
			});
			fragment.show(getChildFragmentManager(),"HkCancelOrderDialogFragment");
		}
	};

	private void showResultDialog(String tip){
		AlertDialog dialog = DialogUtils.createMessageDialog(activity,
				"",
				tip,
				StringResUtil.getString3(R.string.dialog_left_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						refreshData();
					}
				}
		);

		// Touches outside the dialog do not close it, so the usual way out is OK, which reloads
		// the list.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected int getBottomTextRes() {
		return R.string.query_list_bottom_daily_entrust;
	}

	@Override
	protected void onDataReceived(List<DailyEntrust> eventData) {
		// Advances on every delivered page, so the next request asks for the page after it.
		pageIndex ++ ;
	}

	@Override
	protected int getRequestType() {
		return 3;
	}
}
