/*
 * Lists option holdings and lets the user convert one of them into the ZBD combination strategy.
 * It follows the same tap-query-dialog-submit chain as the common-conversion screen but uses
 * different list and strategy values. loadData fetches rows with OptionHoldQuery. A row tap runs
 * queryMaxNumber, whose first result fills showReserveNumberDialog, and a confirmed quantity goes
 * to submitReserveTransform. A successful entrust reloads the list after its notice is dismissed.
 */
package com.elveza.android.trade.fragment.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.HoldLabelAdapter;
import com.elveza.android.trade.adapter.OptionHoldAdapter2;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.optionquery4.OptionQuery;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryItem;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.protocol.tp30060.CombineStrategyEntrustProtocol;
import com.elveza.android.trade.socket.protocol.tp30060.dto.OptionsCombineStrategyEntrust;
import com.elveza.android.trade.socket.protocol.optionhold4.OptionHoldQuery;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权持仓转备兑
 */
public class OptionsTabToReserveFragment extends OptionsListRequestFragment<OptionHold>
{
	@Override
	protected int getLayoutId()
    {
		return R.layout.fragment_tab_my_holdings;
	}
	
	@Override
	protected int getFunctionId()
    {
		// Function id reported to the parent list fragment; the holdings request in loadData uses
		// OptionHoldQuery.
		return 30087;
	}
	
	@Override
	protected void initAdapter()
    {
		// The adapter begins empty with an empty label.
		ArrayList<OptionHold> lists = new ArrayList<>();
		adapter = new HoldLabelAdapter(mActivity, lists, "");
		((HoldLabelAdapter)adapter).setItemListener(new OptionHoldAdapter2.OnOptionHoldClickListener() {
			@Override
			public void onOptionHoldClick(OptionHold options) 
			{
				// The reserve maximum has to arrive before any input dialog is shown.
				queryMaxNumber(options);
			}
		});
	}
	
	/**
	 * Inflates the shared quantity layout with a reserve-specific title. The holding's hybm and
	 * hyjc fill the text above the input, and maxNumber is shown exactly as formatted by the
	 * caller.
	 */
	private void showReserveNumberDialog(final OptionHold options, String maxNumber) 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_options_input_number, null);
		final EditText mInputAmountEditText = (EditText) view.findViewById(R.id.amount_et);
		TextView inputNumberTitle = (TextView) view.findViewById(R.id.input_number_title);
		TextView inputNumberValue = (TextView) view.findViewById(R.id.max_input_number);
		TextView cancelButton = (TextView)view.findViewById(R.id.dialog_cancel);
		TextView confirmButton = (TextView)view.findViewById(R.id.dialog_confirm);
		TextView beforeInputTextView = (TextView)view.findViewById(R.id.dialog_before_input);
		beforeInputTextView.setText(String.format(StringResUtil.getString(R.string.options_transform_dialog_before_input), options.hybm, options.hyjc));
		beforeInputTextView.setVisibility(View.VISIBLE);
		inputNumberTitle.setText(StringResUtil.getString(R.string.options_enter_reverse_num));
		inputNumberValue.setText(maxNumber);
		// The dialog object returned by show() is captured so both button listeners can close it.
		final AlertDialog inputAmountDialog = builder.setView(view).show();
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				inputAmountDialog.dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Closing first means invalid input ends the dialog; the user starts again from
				// the list.
				inputAmountDialog.dismiss();
				
				CharSequence text = mInputAmountEditText.getText();
				// Nothing is submitted when the text is null, empty or rejected by
				// TradeUtils.isDigitsOnly; only the prompt appears.
				if (text == null || text.length() == 0 || !TradeUtils.isDigitsOnly(text.toString())) 
				{
					showToastDialog(StringResUtil.getString(R.string.options_enter_num));
					return;
				}
				
				// The validated string goes to the entrust request unchanged.
				submitReserveTransform(options, text.toString());
			}
		});
	}
	
	/**
	 * Sends a combination entrust with strategy code ZBD and the holding's hybm as leg one; the
	 * other legs and optional fields are sent as empty strings. Account fields come from the
	 * logged-in user and from the holding's jybk and zqzh.
	 */
	private void submitReserveTransform(OptionHold options, String amount) 
	{
		User user = UserInfo.getInstance().getUser();
		TypedDataMap params = new TypedDataMap();
		params.put(CombineStrategyEntrustProtocol.intOrg, user.getYybdm());
		params.put(CombineStrategyEntrustProtocol.custCode, user.getCustomID());
		params.put(CombineStrategyEntrustProtocol.cuacctCode, user.getmOptionZczh());
		params.put(CombineStrategyEntrustProtocol.stkbd, options.jybk);
		params.put(CombineStrategyEntrustProtocol.trdacct, options.zqzh);
		params.put(CombineStrategyEntrustProtocol.combNum, "");
		// ZBD is the only strategy value that differs from the common screen's entrust request.
		params.put(CombineStrategyEntrustProtocol.combStraCode, OptionsTradeUtil.CombineStrategy.ZBD.name());
		params.put(CombineStrategyEntrustProtocol.orderQty, amount);
		params.put(CombineStrategyEntrustProtocol.leg1Num, options.hybm);
		params.put(CombineStrategyEntrustProtocol.leg2Num, "");
		params.put(CombineStrategyEntrustProtocol.leg3Num, "");
		params.put(CombineStrategyEntrustProtocol.leg4Num, "");
		params.put(CombineStrategyEntrustProtocol.stkBiz, "");
		params.put(CombineStrategyEntrustProtocol.stkBizAction, "");
		params.put(CombineStrategyEntrustProtocol.stkpbu, "");
		params.put(CombineStrategyEntrustProtocol.orderBsn, "");
		params.put(CombineStrategyEntrustProtocol.clientInfo, "");
		params.put(CombineStrategyEntrustProtocol.securityLevel, "");
		params.put(CombineStrategyEntrustProtocol.securityInfo, "");
		params.put(CombineStrategyEntrustProtocol.orderIdEx, "");
		params.put(CombineStrategyEntrustProtocol.encryptType, "");
		params.put(CombineStrategyEntrustProtocol.encryptKey, "");
		TradeRequestBuilder.create(new CombineStrategyEntrustProtocol(), TAG)
		 .addParams(params)
		 .setJobCallback(new JobCallback2()
		 {
			@Override
			public void run(Job job) 
			{
				TypedDataMap result = job.getResponse();
				// A missing response ends the callback with no message shown.
				if(result == null) 
				{
					return;
				}
				String message = result.get(TradePackCodec.MESSAGE);
				// Only a first entrust item counts as success; without one, the server message is
				// shown instead.
				OptionsCombineStrategyEntrust optionsEntrust = TradeUtils.getItemAt(result.get(CombineStrategyEntrustProtocol.entrustList), 0);
				if(optionsEntrust != null)
                {
					showToastDialog(StringResUtil.getString(R.string.options_submit_entrust), new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) 
						{
							// Reloads the holdings once the success notice is closed, so the
							// converted quantity shows up in the list.
							refresh();
						}
					}, true);
				}
                else 
                {
					showToastDialog(message);
				}
			}
		 })
		 .setResultCallback(new TradeRequestBuilder.ResultCallback() 
		 {
			@Override
			public void onResult(Job job, byte errorCode,  @Nullable String message,  @Nullable String data)
            {
				// Result-code and error outcomes both display the given message and nothing else.
				showToastDialog(message);
			}
		})
		 .setErrorCallback(new TradeRequestBuilder.ErrorCallback() 
		 {
			@Override
			public void onError(Job job, String message) 
			{
				showToastDialog(message);
			}
		})
		 .build(true)
		 .start();
	}
	
	/**
	 * Looks up the ZBD maximum for this holding: the strategy name goes under timeKey, hybm under
	 * orderNoKey and zqzh under sessionKey. The amount of the first result item is formatted into
	 * the dialog text.
	 */
	private void queryMaxNumber(final OptionHold options) 
	{
		TypedDataMap params = new TypedDataMap();
		params.put(OptionQuery.accountKey, UserInfo.getInstance().getUser().getYybdm());
		params.put(OptionQuery.exchangeKey, options.jybk);
		params.put(OptionQuery.stockCodeKey, "");
		params.put(OptionQuery.stockNameKey, "");
		params.put(OptionQuery.quantityKey, "");
		params.put(OptionQuery.priceKey, "");
		params.put(OptionQuery.amountKey, "");
		params.put(OptionQuery.dateKey, "");
		params.put(OptionQuery.timeKey, OptionsTradeUtil.CombineStrategy.ZBD.name());
		params.put(OptionQuery.orderNoKey, options.hybm);
		params.put(OptionQuery.statusKey, "");
		params.put(OptionQuery.branchKey, "");
		params.put(OptionQuery.remarkKey, "");
		params.put(OptionQuery.sessionKey, options.zqzh);
		// Created with an empty tag, unlike the entrust request, which uses TAG.
		TradeRequestBuilder.create(new OptionQuery(), "")
		 .addParams(params)
		 .setJobCallback(new JobCallback2()
		 {
			@Override
			public void run(Job job) 
			{
				TypedDataMap result = job.getResponse();
				if(result == null) 
				{
					return;
				}
				String message = result.get(TradePackCodec.MESSAGE);
				OptionQueryItem optionQuery = TradeUtils.getItemAt(result.get(OptionQuery.resultList), 0);
				if(optionQuery != null) 
				{
					// For example, an amount of 3 is substituted into options_to_reverse_max_num
					// before being shown.
					showReserveNumberDialog(options, String.format(StringResUtil.getString(R.string.options_to_reverse_max_num), optionQuery.getAmount()));
				}
                else 
                {
					showToastDialog(message);
				}
			}
		})
		 .setResultCallback(new TradeRequestBuilder.ResultCallback() 
		 {
			@Override
			public void onResult(Job job, byte errorCode, String message, String data)
            {
				showToastDialog(message);
			}
		})
		 .setErrorCallback(new TradeRequestBuilder.ErrorCallback() 
		 {
			@Override
			public void onError(Job job, String message) 
			{
				showToastDialog(message);
			}
		})
		 .build(true)
		 .start();
	}
	
	@Override
	protected void loadData() 
	{
		// Only the first key gets a value (the user's yybdm); the remaining three are sent empty.
		// Rows are read from optionHoldsKey.
		TypedDataMap params = new TypedDataMap();
		params.put(OptionHoldQuery.responseKey1, UserInfo.getInstance().getUser().getYybdm());
		params.put(OptionHoldQuery.responseKey2, "");
		params.put(OptionHoldQuery.responseKey3, "");
		params.put(OptionHoldQuery.responseKey4, "");
		requestList(new OptionHoldQuery(), TAG, params, OptionHoldQuery.optionHoldsKey);
	}
	
	@Override
	protected void initViewLastChance() 
	{
		// The parent's view setup runs before the header is configured.
		super.initViewLastChance();
		ListHeadView listHead = (ListHeadView) rootView.findViewById(R.id.head);
		// Four empty header labels are built, and the two middle columns are centred.
		List<ListHeadView.HeadItem> items = ListHeadView.ItemFactory.fromStrings(new String[]{"", "", "", ""});
		items.get(1).gravity = Gravity.CENTER;
		items.get(2).gravity = Gravity.CENTER;
		listHead.show(items);
		// The header colour is taken from the active skin.
		listHead.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
	}
	
	@Override
	protected String getBottomText() 
	{
		// Shares the footer string with the common-conversion screen.
		return StringResUtil.getString(R.string.option_query_list_transform_holding);
	}
	
	@Override
	protected String getEmptyTips() 
	{
		// The empty-list tip is the same resource as on the common-conversion screen.
		return StringResUtil.getString(R.string.option_query_list_transform_holding_empty);
	}
}
