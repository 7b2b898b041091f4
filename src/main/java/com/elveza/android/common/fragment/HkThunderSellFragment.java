/*
 * Sell side of the thunder order screen, filling the buy/sell base fragment's hooks with
 * sell-specific behaviour. A HkSellOrderPresenter is created in clearInput and held in both
 * riskPresenter and orderPresenter. onPriceEmpty sends group updates through it, and placeOrder
 * sends order submissions with the sell direction. The view methods showStockInfo, showAmount,
 * showUsedMoney and showBatchQuote put results on screen. Sell styling is applied in both
 * readNavigatorId and refreshAccountUi, and setupSubclassViews installs a callback that sends one
 * tracking event per user action.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.presenter.HkSellOrderPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import skin.lib.SkinManager;

public class HkThunderSellFragment extends HkThunderBuySellBaseFragment {

	@Override
	public void onValidate() {

	}

	@Override
	public void clearInput() {
		// Builds a new sell presenter for the current trade account and stores the same instance
		// in both riskPresenter and orderPresenter, so calls through either field reach one object
		// and any earlier presenter is dropped.
		riskPresenter = orderPresenter = new HkSellOrderPresenter(this,this,getTradeAccount());
	}

	@Override
	protected void readNavigatorId() {
		// Gives the submit button the sell text and green background; refreshAccountUi sets the
		// same pair again, so a change to one place must be made in both.
		buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
		buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
		priceEdit.setmKeyboardType(44);
		amountEdit.setmKeyboardType(24);
		thunderAllTip.setVisibility(View.GONE);
	}

	@Override
	public void showStockInfo(StockInfo stockInfo) {
	    // Clears the submitting flag so a new order can go through once stock info has arrived.
	    submitting = false;
		// The amount field is only touched when getmMcdw is non-empty. A null stockInfo keeps the
		// previous hint and text.
		if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMcdw())) {
			amountEdit.setHint(StringResUtil.getFormattedString(R.string
					.hk_buy_sell_unit,stockInfo.getmMcdw()));
			amountEdit.setText("");
		}
		// Runs even when stockInfo is null, resending the group update for stockCode with every
		// other field empty.
		onPriceEmpty();
	}

	@Override
	public void showSide(String side) {
		
	}

	@Override
	public void showAmount(String message) {
		
		// The continue button dismisses the dialog and then calls continueEntrust so the order
		// goes ahead; cancel only dismisses, so the order stops there.
		AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(activity,getString(R.string.hk_trade_dialog_title_prompt),message, Gravity.LEFT|Gravity.CENTER_VERTICAL,getString(R.string.hk_trade_continue),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				continueEntrust();
			}
		},getString(R.string.hk_trade_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Button colours are set after show() because an AlertDialog's buttons are only created
		// when it is shown; before that getButton returns null.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.trade_top_item_text_color));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.trade_blue));
	}

	@Override
	protected void showUsedMoney(String amount) {
		
		// An empty or null amount leaves the previous usedMoney text in place.
		if (!TextUtils.isEmpty(amount)) {
			String money = StringResUtil.getFormattedString(R.string.hk_trade_sell_money_amount,amount);
			usedMoney.setText(money);
		}
	}

	@Override
	protected void placeOrder(String direction, String transationSettle, String price, String amount) {
		// The sell direction value is fixed here; direction, settlement, price and amount are
		// passed through unchanged, behind an empty first argument.
		riskPresenter.submitGroupEntrustDetailed("",HkTradeDict.mmfx_sell.getValue(),direction,transationSettle,price,amount);
	}

	@Override
	protected void onPriceEmpty() {
		// Only stockCode is sent; all other string arguments are empty and the flag is false.
		riskPresenter.updateGroup("","",stockCode,"","",false);
	}
	@Override
	public void refreshAll() {

	}

	@Override
	protected void refreshAccountUi() {
		payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
		payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
		payOneThirdButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
		payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
		priceMinusButton.setImageResource(R.drawable.trade_minus_new);
		pricePlusButton.setImageResource(R.drawable.trade_add_new);
		amountMinusButton.setImageResource(R.drawable.trade_minus_new);
		amountPlusButton.setImageResource(R.drawable.trade_add_new);
		buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
		buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
	}

	@Override
	public void showQuote(String newestPrice, String upDown) {

	}

	@Override
	protected String getOrderType() {
		return HkTradeDict.order_type_sell.getValue();
	}

	@Override
	public void showBatchQuote(String sellableStock, String arg2, String arg3, String arg4) {
		SpannableString spannable = new SpannableString(StringResUtil.getFormattedString(R.string
				.trade_could_sell_stock_amount,sellableStock));
		// Colours the text from index 4 up to, but not including, the last character; for a
		// 10-character string that is indices 4 to 8. The formatted text must be at least 5
		// characters long, or setSpan rejects the range because its end would fall before its
		// start.
		spannable.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)), 4,spannable.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		availableAmount.setText(spannable);
	}

	@Override
	protected String getEntrustLabel() {
		return "卖出";
	}

	@Override
	protected int getPayType() {
		return -28;
	}

	@Override
	protected void setupSubclassViews() {
		// Each user action sends exactly one tracking event; only onCloseClick passes the clicked
		// view, the others pass null.
		callback = new EntrustCallback() {
			@Override
			public void onSubmit() {
				Tracking.newEvent("fx.btn.ptsell.button",null).send();
			}

			@Override
			public void onCloseClick(View view) {
				Tracking.newEvent("fx.btn.ptsell.close",view).send();
			}

			@Override
			public void onCancelEntrust() {
				Tracking.newEvent("fx.btn.ptsell.cancel",null).send();
			}

			@Override
			public void onPayAll() {
				Tracking.newEvent("fx.btn.ptsell.all",null).send();
			}

			@Override
			public void onPayHalf() {
				Tracking.newEvent("fx.btn.ptsell.half",null).send();
			}

			@Override
			public void onPayThird() {
				Tracking.newEvent("fx.btn.ptsell.third",null).send();
			}

			@Override
			public void onPayQuarter() {
				Tracking.newEvent("fx.btn.ptsell.quarter",null).send();
			}

			@Override
			public void onConfirm() {
				Tracking.newEvent("fx.btn.ptsellconfirmation.confirm",null).send();
			}

			@Override
			public void onCancel() {
				Tracking.newEvent("fx.btn.ptsellconfirmation.cancel",null).send();
			}
		};
	}
}
