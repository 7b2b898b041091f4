/*
 * Abstract base for the credit buy screens; each subclass supplies its presenter through
 * createPresenter. clearInput creates one presenter and stores it in both priceController and
 * presenter, so it must run before any method that dereferences either field. onStop3 builds an
 * HTML confirmation from the stock query view, price, amount and entrust type. It also records the
 * stock in the local buy list, which getRecommendSource reads back and onFootClick clears.
 * Confirming the dialog submits the captured values through
 * priceController.submitEntrustWithPrice. onStockSelected, the hint setters and the limit helpers
 * then adjust formatting, hints and tips according to isProtectedLimit and the entrust type.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.AmountCalcAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.ProtectedLimitFormatter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.credit.CreditTradeTabBottomFragment;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;

import java.util.List;

import skin.lib.SkinManager;

/**
 * @describe 买入 基类
 */
public abstract class CreditBuyBaseFragmentV2 extends CreditBuySellBaseFragmentV2 {

	@Override
	protected void initTradeUi() {
		super.initTradeUi();
		// 设置数量和价格的键盘类型
		amountTotalInput.setmKeyboardType(20);
		priceInput.setmKeyboardType(40);
		// Switches the stock query list's head, foot and empty views to custom ones. The empty
		// view shows the buy-history empty text.
		stockQueryView.setmListFootCustom(true);
		stockQueryView.setmListHeadCustom(true);
		stockQueryView.setmListEmptyCustom(true, StringResUtil.getString3(R.string.trade_stock_buy_history_list_empty));
	}

	/**
	 * 创建并绑定 Presenter
	 */
	@Override
	public void clearInput() {
		// Both fields point to the same presenter instance, so a formatter set later on
		// presenter also applies to presenter.
		BaseTradePresenter2 tradePresenter = createPresenter();
		// Both fields are set to the same instance and setView is called once through each.
		// Anything set through presenter, such as the formatter in onStockSelected, is therefore
		// seen by calls through priceController, such as submitEntrustWithPrice.
		priceController = tradePresenter;
		presenter = tradePresenter;
		priceController.setView(this);
		presenter.setView(this);
	}

	/**
	 * 创建 Presenter
	 * @return 对应的 Presenter
	 */
	protected abstract BaseTradePresenter2 createPresenter();

	@Override
	public void onStop3() {
		// These four values are read once, when the dialog is built. The confirm callback submits
		// them even if the inputs are edited while the dialog is open.
		final String stockCode = stockQueryView.getmCurrentCode();
		final String price = priceInput.getRealText().toString().trim();
		final String amount = getAmountText();
		final String marketCode = stockQueryView.getCreditMarket();
		StringBuilder message = new StringBuilder();
		message.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
		message.append("证券代码：").append(stockQueryView.getmCurrentCode()).append("<br/>");
		message.append("证券名称：").append(stockQueryView.getmCurrentName()).append("<br/>");

		// When price entry is enabled, the message shows the entrust label (the type's label for
		// STI PHDJ, otherwise the limit text) and the buy price. Otherwise it shows the entrust
		// type label and, under protected limit, the price as the protected limit price.
		if (priceController.isEnabled()) {

			if (isStiPhdjType()) {
				message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
			} else {
				message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_limit));
			}
			message.append("<br/>");
			message.append("买入价格：<font color=\"#FF00000\">").append(priceInput.getRealText().toString().trim()).append("</font>").append("<br/>");

			// Only for trade type "1" with a non-empty getAccountId: that value is shown as
			// accrued interest, and getEntrustStatus(price text) is shown as the settlement price.
			if ("1".equals(priceController.getTradeType())) {
				if ((!TextUtils.isEmpty(priceController.getAccountId()))) {
					message.append("应计利息：<font color=\"#FF00000\">").append(priceController.getAccountId()).append("</font>").append("<br/>");
					message.append("结算价格：<font color=\"#FF00000\">").append(priceController.getEntrustStatus(priceInput.getRealText().toString().trim())).append("</font>").append("<br/>");
				}
			}
		} else {
			message.append("委托方式：").append(entrustType.getmLabel()).append("<br/>");
			if (isProtectedLimit) {
				message.append("保护限价：<font color=\"#FF00000\">").append(priceInput.getRealText().toString().trim()).append("</font>").append("<br/>");
			}
		}

		message.append("买入数量：<font color=\"#FF00000\">").append(amount).append("</font>");

		// At most one extra paragraph comes from this chain, tested in order: STI PHDJ text, then
		// the Stib limit check, then the Gem limit check. An empty tip string adds nothing.
		if (isStiPhdjType()) {
			message.append("<br/>").append("<br/>").append(
				mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_buy_phdj_entrust_type));
		} else if (canUseProtectedLimit()) {
			// orderLimitTopPrice reads the field, not the local captured above. orderLimitTopPrice on
			// the next branch is a separate field.
			String commonTips = TradeUtils.checkExtraEntrustLimitStib(orderLimitTopPrice, price, false);
			if (!TextUtils.isEmpty(commonTips)) {
				message.append("<br/>").append("<br/>").append(commonTips);
			}
		} else if(canUseSpecialLimit()){
			String commonTips = TradeUtils.checkExtraEntrustLimitGem(orderLimitTopPrice, price, false);
			if (!TextUtils.isEmpty(commonTips)) {
				message.append("<br/>").append("<br/>").append(commonTips);
			}
		}

		// This check is separate from the chain above, so a protected-limit order with price entry
		// disabled can get a second extra paragraph.
		if (isProtectedLimit && !priceController.isEnabled()) {
			message.append("<br/>").append("<br/>").append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_buy_stiboard_not_bs_trade));
		}

		// The stock is saved before the dialog appears, so it stays in the recent buy list even if
		// the user cancels.
		TradeLocalManager.saveCreditTradeEntrustBuyStockInfo(mActivity, stockQueryView.getmCurrentCode(), stockQueryView.getmMarket());
		AlertDialog confirmDialog = DialogUtils.createConfirmDialog(
			mActivity,
			StringResUtil.getString3(R.string.trade_buy_dialog_title),
			message.toString(),
			Gravity.LEFT,
			StringResUtil.getString3(R.string.trade_buy_dialog_right_btn_text),
			new OnConfirmListener() {

				@Override
				public void onConfirm(DialogInterface dialog, int which) {
					// The dialog is dismissed first. Without a network the error is shown and
					// nothing is submitted or tracked.
					dialog.dismiss();
					if (!NetworkUtil.isConnectedWithAppContext()) {
						showErrorCode(R.string.network_connect_check);
						return;
					}
					// A failing submit shows a failure message, and the tracking event below is
					// not sent.
					try {
						priceController.submitEntrustWithPrice(stockCode, price, amount, marketCode);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mActivity, "委托提交失败", Toast.LENGTH_SHORT).show();
						return;
					}

					// The confirm event is sent only when submitEntrustWithPrice returns without
					// throwing.
					Tracking.newEvent(getTrackPrefix().concat(".jy.tcqr"), (View) null).send();
				}
			}, "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancelling only dismisses the dialog and sends the cancel event; the stock
					// saved above stays in the list.
					Tracking.newEvent(getTrackPrefix().concat(".jy.tcqx"), (View) null).send();
				}
			});
		DialogUtils.showDialogSafely(mActivity, confirmDialog);
	}

	@Override
	protected int getPositionIndex() {
		return CreditTradePreferences.getBuyCountValue(AppContextHolder.getContext());
	}

	/**
	 * Falls back to market code "100" when presenter is null or the controller reports "0". For
	 * example, "0" gives "100" and "1" stays "1". The null check is on presenter, but the value is
	 * read from priceController, which is the same instance.
	 */
	@Override
	protected String formatMessagePrice(String price) {
		String marketCode = "100";
		if (presenter != null && !"0".equals(priceController.getMarketCode())) {
			marketCode = priceController.getMarketCode();
		} 
		return CreditTradePreferences.formatBuyQuantity(AppContextHolder.getContext(), price, marketCode);
	}

	@Override
	protected void handleQuoteMessage(String stopBuyCount, String lastCount) {
		// Two skin colours are turned into hash colour strings and fill the format together with
		// stopBuyCount and lastCount. The resulting HTML is rendered into hintText.
		Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format, TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
				TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))), stopBuyCount, lastCount));
		hintText.setText(spanned);
	}

	@Override
	protected List<StockRecord> getRecommendSource() {
		return TradeLocalManager.getCreditTradeEntrustBuyStockInfo(mActivity);
	}

	@Override
	protected void onFootClick() {
		TradeLocalManager.clearCreditTradeEntrustBuyStockInfo(mActivity);
	}

	@Override
	public void openQuickTrade() {
		// finishLoading runs on both the normal and the exception path, so loading always ends.
		try {
			// Any exception while building or handling the URI is printed, and loading is
			// still finished.
			String uriString = "dfcft://quicktrade" + "?" +
				"tradeflag=ggt" +
				"&stock_code=" + stock.getCode() +
				"&stock_name=" + stock.getStockName() +
				"&stock_market=" + stock.getStockMarketStr() +
				"&tab_position=0";
			CustomURL.handle(uriString);
			finishLoading();
		} catch (Exception e) {
			e.printStackTrace();
			finishLoading();
		}
	}

	@Override
	protected LinearLayout getKeyboardContainer() {
		// Returns the parent's bottom layout only when the parent is a CreditBuyTagFragmentV2; in
		// every other case callers receive null.
		if (getParentFragment() instanceof CreditBuyTagFragmentV2) {
			return ((CreditBuyTagFragmentV2) getParentFragment()).getBottomLayout();
		}
		return null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRetry() {
		Bundle args = new Bundle();
		args.putSerializable("source_to_position", getSourceType());
		// Shows or creates the bottom tab fragment in R.id.tab_bottom, passing this screen's
		// source type. It then hands the fragment the scroll view.
		creditTabFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(
			getChildFragmentManager(), R.id.tab_bottom,
			CreditTradeTabBottomFragment.class,
			"CreditTradeTabBottomFragment",
			-1, -1, true, args);
		creditTabFragment.setScrollView(mScrollView);
	}

	@Override
	protected CreditTradeListBaseAdapter.SourceType getSourceType() {
		return CreditTradeListBaseAdapter.SourceType.buyFragment;
	}

	/**
	 * 查询到股票信息
	 * @param stockCode 证券代码
	 * @param stockName 证券名称
	 * @param stockMarket 证券市场
	 */
	@Override
	protected void onStockSelected(String stockCode, String stockName, String stockMarket) {
		super.onStockSelected(stockCode, stockName, stockMarket);

		// Runs after the superclass has handled the selection. The protected-limit formatter is
		// used when isProtectedLimit is set, and the amount calculator otherwise.
		if (isProtectedLimit) {
			presenter.setFormatter(new ProtectedLimitFormatter());
		} else {
			presenter.setFormatter(new AmountCalcAdapter());
		}
	}

	@Override
	protected String getCurrentPrice() {
		return formatStoredPrice();
	}

	@Override
	protected String getFallbackPrice() {
		return fallbackPrice;
	}

	protected String formatStoredPrice() {
		long price = CreditTradePreferences.getSalePrice(mActivity, fiveBSView);
		// The values -1 and -2 produce an empty string; any other value is formatted with decLen
		// decimals.
		if (price != -2 && price != -1)
			return DataFormatter.formatPrice(CreditTradePreferences.getSalePrice(mActivity, fiveBSView), decLen);
		else
			return "";
	}

	@Override
	public void resetTradeState() {
		super.resetTradeState();
		hintText.setText("");
		hintText.setTag(null);
	}

	@Override
	protected void setLimitLabel(boolean isProtected, Spanned html) {
		// The given html is used only in the protected case; otherwise the label falls back to
		// fallbackPrice and fallbackText and the html is ignored.
		if (isProtected) {
			orderLimitText.setText(html);
		} else {
			setLimitText(fallbackPrice, fallbackText);
		}
	}

	@Override
	protected void onLimitUpClick() {
		// A non-empty orderLimitTopPrice is tracked and selected as the price; otherwise the
		// superclass behaviour runs.
		if (!TextUtils.isEmpty(orderLimitTopPrice)) {
			trackKcsxClick();
			onPriceSelected(orderLimitTopPrice);
		} else {
			super.onLimitUpClick();
		}
	}

	/**
	 * 设置价格输入框 hint
	 */
	@Override
	protected void setPriceHint() {
		// isBsTrade is tested first, so a price-entry trade gets the buy-price hint even when
		// isProtectedLimit is also true.
		if (isBsTrade()) {
			priceInput.setHint(R.string.buy_sell_hint_buy_price);
		} else if (isProtectedLimit) {
			priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
		} else {
			priceInput.setHint(R.string.trade_entrust_mode_text);
		}
	}

	@Override
	protected void setAmountHint() {
		if (isItemNumMode) {
			amountTotalInput.setHint(R.string.buy_sell_hint_buy_amount);
		} else {
			amountTotalInput.setHint(R.string.buy_sell_hint_buy_total);
		}
	}

	@Override
	protected void onVolumeFocusChanged(boolean hasFocus) {
		super.onVolumeFocusChanged(hasFocus);

		if (hasFocus) {
			// Matches the keyboard type set on amountTotalInput in initTradeUi, applied each time
			// the amount field gains focus.
			amountInput.setmKeyboardType(20);
		}
	}

	@Override
	protected boolean hidePriceTips() {
		// Returns true when a price tip is shown. A message is produced only when
		// canUseProtectedLimit holds; the tip on whichever amount field is active is hidden before
		// the orange price tip appears.
		String protectedLimitPrice = priceInput.getRealText().toString();
		String limitMsg = "";

		if (canUseProtectedLimit()) {
			limitMsg = TradeUtils.checkBuyPriceLimit(orderLimitTopPrice, protectedLimitPrice,"","");
		}

		if (!TextUtils.isEmpty(limitMsg)) {
			if(isItemNumMode) {
				amountInput.hideTipsPopupWindow();
			}else{
				amountTotalInput.hideTipsPopupWindow();
			}
			priceInput.showOrangeTipsPopupWindowV2(limitMsg, true);
			return true;
		} else {
			priceInput.hideTipsPopupWindow();
			return false;
		}
	}

	@Override
	public void onRefresh() {
		// Asks for a quantity in item-number mode and for a total amount otherwise.
		int quantityHintRes = isItemNumMode ? R.string.trade_input_buy_amount : R.string.buy_sell_null_tips_input_total;
		AlertDialog msgDialog = DialogUtils.createMessageDialogRes(mActivity, "", quantityHintRes,
			"确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		DialogUtils.showDialogSafely(mActivity, msgDialog);
	}

	protected void trackKcsxClick() {
		Tracking.newEvent(getTrackPrefix().concat(".kcsxbutton"), (View) null).send();
	}

	@Override
	protected int getKeyId() {
		return -27;
	}

}
