/*
 * Buy-side order screen built on the shared buy/sell fragment. It installs a buy order presenter,
 * builds confirmation text from the code, price and amount fields, and hands the confirmed values
 * to the presenter as either a single order or a split order. Both confirmation paths save the
 * chosen stock to a local recent-buys list before the dialog opens. That list feeds the
 * recommended stocks until it is cleared. Most other overrides only send tracking events for taps,
 * focus changes and keys, pick a price formatter when a stock is bound, or open other screens
 * through custom URLs.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elveza.android.common.presenter.BuyOrderPresenter;
import com.elveza.android.common.presenter.DefaultPriceFormatter;
import com.elveza.android.common.presenter.EncryptionAdapter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Fills the base fragment's hooks with buy-specific text, tracking ids and presenter. The fields
 * it uses, such as priceEdit, amountEdit, stockQueryInput and the presenter references, belong to
 * the base class.
 */
public class ABuyFragment extends ABuySellBaseFragment {
	@Override
	protected void setupSubViews() {
		// Keeps the base setup, then sets the keyboard types and custom list header, footer and
		// empty view on the query input. The empty view carries the buy-history text.
		super.setupSubViews();
		amountEdit.setmKeyboardType(20);
		priceEdit.setmKeyboardType(40);
		stockQueryInput.setmListFootCustom(true);
		stockQueryInput.setmListHeadCustom(true);
		stockQueryInput.setmListEmptyCustom(true, StringResUtil.getString3(R.string.trade_stock_buy_history_list_empty));
	}

	@Override
	public void clearInput() {
		// Both presenter references end up pointing at one new BuyOrderPresenter, so nothing held
		// by the previous presenter carries over. setView is called through each reference on that
		// same object.
		presenter2 = new BuyOrderPresenter();
		presenter = (BuyOrderPresenter) presenter2;
		presenter2.setView(this);
		presenter.setView(this);
	}

	@Override
	public void confirmSubmit() {
		// The four values are captured once, when the dialog is built, so the confirm callback
		// submits exactly these strings even if the fields change while the dialog is open.
		final String code = stockQueryInput.getmCurrentCode();
		final String price = priceEdit.getRealText().toString().trim();
		final String amount = amountEdit.getRealText().toString().trim();
		final String market = stockQueryInput.getmMarket();

		// Each part of the message is followed by a <br/> marker, and the order of appends is the
		// order the lines appear in the dialog.
		StringBuilder msg = new StringBuilder();
		//交易账户
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo
				.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
		msg.append("<br/>");
		//股票代码
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code,
				stockQueryInput.getmCurrentCode()));
		msg.append("<br/>");
		//股票名称
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name,
				stockQueryInput.getmCurrentName()));
		msg.append("<br/>");

		// Two layouts. When isBsTrade() holds, the price is always listed. Otherwise the price
		// appears only for protected-limit stocks, next to the entrust type label.
		if (isBsTrade()) {
			//委托的类型
			if (hideSoftInput()) {
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format,
						entrustTypeDict.getmLabel()));
			} else {
				msg.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
			}
			msg.append("<br/>");
			//买入价格
			msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_price, "#FF0000",
					priceEdit.getRealText().toString().trim()));
			msg.append("<br/>");

			// The two extra lines appear only when the price type is exactly "1" and
			// getAccountId() is non-empty. getOrderStatus is given the trimmed price text.
			if (("1".equals(presenter2.getPriceType())) && !TextUtils.isEmpty(presenter2.getAccountId())) {
				//预计利息
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", presenter2.getAccountId()));
				msg.append("<br/>");
				//结算价格
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", presenter2.getOrderStatus(priceEdit
						.getRealText().toString().trim())));
				msg.append("<br/>");
			}

			//买入数量
			msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amountEdit
					.getRealText().toString().trim()));

			// At most one trailing tip is added, checked in this order. The auction and
			// third-board checks get false as their last argument, while the split dialog passes
			// true. An empty result adds nothing, not even the blank lines.
			if (hideSoftInput()) {
				msg.append("<br/>");
				msg.append("<br/>");
				msg.append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_buy_phdj_entrust_type));
			} else if (canShowAuctionTips()) {
				String desc = TradeUtils.checkExtraEntrustLimitStib(stockMarket, price, false);
				if (!TextUtils.isEmpty(desc)) {
					msg.append("<br/>");
					msg.append("<br/>");
					msg.append(desc);
				}
			} else if (canShowThirdBoardTips()) {
				String desc = TradeUtils.checkExtraEntrustLimitGem(stockMarket, price, false);
				if (!TextUtils.isEmpty(desc)) {
					msg.append("<br/>");
					msg.append("<br/>");
					msg.append(desc);
				}
			}

		} else {
			//委托的类型
			msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustTypeDict.getmLabel()));
			msg.append("<br/>");

			// A protected-limit stock gets its price, its amount and a fixed tip. Any other stock
			// gets only the amount after the entrust type.
			if (isProtectedLimitStock) {
				//委托价格
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceEdit
						.getRealText().toString().trim()));
				msg.append("<br/>");
				//买入数量
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amountEdit
						.getRealText().toString().trim()));
				msg.append("<br/>");
				msg.append("<br/>");
				msg.append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_buy_stiboard_not_bs_trade));
			} else { //普通股票
				//买入数量
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amountEdit
						.getRealText().toString().trim()));

			}

		}

		// Saved before the dialog is shown, so the stock joins the recent-buys list even if the
		// user then cancels.
		TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockQueryInput.getmCurrentCode(),
				stockQueryInput.getmMarket());
		AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity, StringResUtil.getString3(R.string.trade_buy_dialog_title), msg.toString(), 3, StringResUtil
				.getString3(R.string.trade_buy_dialog_right_btn_text), new OnConfirmListener() {
			@Override
			public void onConfirm(DialogInterface dialog, int whichButton) {
				//点击确认按钮
				Tracking.event("mr.jy.tcqr", (View) null).send();
				// The dialog is dismissed before the network check, so with no network it closes
				// and no order is sent. The user has to open it again.
				dialog.dismiss();
				//网络不通，下单交易，需要弹出Toast提示
				if (!NetworkUtil.isNetworkAvailable()) {
					EMToast.show(R.string.network_connect_check);
					TradeLog.logInfo(TAG, "委托买入网络异常");
					return;
				}

				// A throwing submit only prints its stack trace, and because the log call comes
				// after the submit, such a failure also skips the log line.
				try {
					presenter2.submitOrderWithPrice(code, price, amount, market);
					TradeLog.logInfo(TAG, "zqdm32=" + code + ",wtjg32=" + price + ",wtsl32=" + amount + ",market=" + market);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, StringResUtil.getString3(R.string.trade_buy_dialog_left_btn_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//点击“取消”按钮
				Tracking.event("mr.jy.tcqx", (View) null).send();

				dialog.dismiss();
			}
		});

		DialogUtils.show(mActivity, dialog);
		TradeLog.logInfo(TAG, "openBuyStockDialog");
	}

	@Override
	public void showSplitOrder(String mZgs, String mZg1s, final String entrustFlag, final String mZg) {

		final String code = stockQueryInput.getmCurrentCode();
		final String price = priceEdit.getRealText().toString().trim();
		final String amount = amountEdit.getRealText().toString().trim();
		final String market = stockQueryInput.getmMarket();
		// mZgs is the per-order cap. It is copied into a final so the confirm callback can compare
		// the amount against it.
		final String maxNumber = mZgs;

		StringBuilder msg = new StringBuilder();
		//交易账户
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo
				.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
		msg.append("<br/>");
		//股票代码
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code,
				stockQueryInput.getmCurrentCode()));
		msg.append("<br/>");
		//股票名称
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name,
				stockQueryInput.getmCurrentName()));
		msg.append("<br/>");

		// Same layout as the single-order dialog, except the amount is appended once after both
		// branches and the tips move to the bottom as extraMsg.
		if (isBsTrade()) {
			//委托的类型
			if (hideSoftInput()) {
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format,
						entrustTypeDict.getmLabel()));
			} else {
				msg.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
			}
			msg.append("<br/>");
			//买入价格
			msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_price, "#FF0000",
					priceEdit.getRealText().toString().trim()));
			msg.append("<br/>");

			if (("1".equals(presenter2.getPriceType())) && !TextUtils.isEmpty(presenter2.getAccountId())) {
				//预计利息
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", presenter2.getAccountId()));
				msg.append("<br/>");
				//结算价格
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", presenter2.getOrderStatus(priceEdit
						.getRealText().toString().trim())));
				msg.append("<br/>");
			}

		} else {
			//委托的类型
			msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format,
					entrustTypeDict.getmLabel()));
			msg.append("<br/>");

			if (isProtectedLimitStock) {
				//委托价格
				msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceEdit
						.getRealText().toString().trim()));
				msg.append("<br/>");
			}
		}


		//买入数量
		msg.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amountEdit.getRealText()
				.toString().trim()));
		msg.append("<br/>");
		//拆单上限提示
		if (TradeUtils.isNumber(mZgs) && TradeUtils.isNumber(amount)) {

			// Reached only when both the amount and the cap are numeric; otherwise the dialog has
			// no split line. Example: amount 2500 with cap 1000 gives a quotient of 2 and a
			// remainder of 500, so the text reads 3 orders: 2 at 1000 and 1 at 500. Amount 3000
			// gives 3 and 0, which takes the else branch: 3 orders at 1000.
			int splitCount = DecimalMath.divideToInt(amount, mZgs);
			int leftover = DecimalMath.remainder(amount, mZgs);

			if (leftover>0) {
				msg.append("拆单方式：");
				msg.append(splitCount+1);
				msg.append("笔委托，上限数量");
				msg.append(mZgs);
				msg.append("股委托");
				msg.append(splitCount);
				msg.append("笔，");
				msg.append("剩余数量");
				msg.append(leftover);
				msg.append("股委托1笔。");
			} else {
				msg.append("拆单方式：");
				msg.append(splitCount);
				msg.append("笔委托，上限数量");
				msg.append(mZgs);
				msg.append("股委托");
				msg.append(splitCount);
				msg.append("笔。");
			}
			msg.append("<br/>");

		}
		msg.append("<br/>");
		// Starts from the generic bottom tip. Only the branches below replace it, and an empty
		// check result keeps the default.
		String extraMsg = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips);

		if (isBsTrade()) {
			if (hideSoftInput()) {
				extraMsg = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_phdj_buy);
			} else if (canShowAuctionTips()) {
				// Passes true here, where the single-order dialog passes false for the same check.
				String desc = TradeUtils.checkExtraEntrustLimitStib(stockMarket, price, true);
				if (!TextUtils.isEmpty(desc)) {
					extraMsg = desc;
				}
			} else if (canShowThirdBoardTips()) {
				String desc = TradeUtils.checkExtraEntrustLimitGem(stockMarket, price, true);
				if (!TextUtils.isEmpty(desc)) {
					extraMsg = desc;
				}
			}

		} else if (isProtectedLimitStock) {
			// A protected-limit stock outside the isBsTrade() layout gets its own buy tip in place
			// of the default.
			extraMsg = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_not_bs_trade_buy);
		}
		msg.append(extraMsg);

		TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockQueryInput.getmCurrentCode(),
				stockQueryInput.getmMarket());
		AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity, StringResUtil.getString3(R.string.trade_split_buy_dialog_title), msg.toString(), 3, StringResUtil
				.getString3(R.string.trade_split_order_result_right_text), new OnConfirmListener() {
			@Override
			public void onConfirm(DialogInterface dialog, int whichButton) {
				//点击确认按钮
				Tracking.event("mr.jy.tcqr", (View) null).send();
				dialog.dismiss();

				//网络不通，下单交易，需要弹出Toast提示
				if (!NetworkUtil.isNetworkAvailable()) {
					EMToast.show(R.string.network_connect_check);
					TradeLog.logInfo(TAG, "拆单买入网络异常");
					return;
				}

				// Stops the submit only when all three hold: the flag passed in is "1", the amount
				// is greater than the cap, and isOverHundredMillion(amount) is true. In that case
				// a toast is shown and the attempt is logged.
				if ("1".equals(entrustFlag) && DecimalMath.compare(amount, maxNumber) > 0
						&& TradeUtils.isOverHundredMillion(amount)) {
					EMToast.show(R.string.trade_split_limit_tips);
					TradeLog.logInfo(TAG, "拆单买入异常wtsl32=" + amount + ",mZgsl=" + maxNumber);
					return;
				}


				try {
					// The loading dialog opens and applyLaunchParams is scheduled 3000 ms later
					// before the submit runs. The scheduled call therefore happens whatever the
					// submit does, including when it throws.
					getLoadingDialog();
					AppUtil2.postDelayed(new Runnable() {
						@Override
						public void run() {
							applyLaunchParams();
						}
					}, 3000L);

					// Unlike the single-order path, the cap is passed as a fifth argument so the
					// presenter receives it along with the order.
					presenter2.submitOrderDetailed(code, price, amount, market, maxNumber);
					TradeLog.logInfo(TAG, "zqdm32=" + code + ",wtjg32=" + price + ",wtsl32=" + amount + ",market=" + market + ",mZgsl=" + maxNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, StringResUtil.getString3(R.string.trade_split_order_result_left_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//点击“取消”按钮
				Tracking.event("mr.jy.tcqx", (View) null).send();
				dialog.dismiss();
			}
		});

		DialogUtils.show(mActivity, dialog);

	}

	@Override
	protected int getSelectedQuantity() {
		// The quick-quantity selection is read from the stored buy count setting, not from any
		// field of this fragment.
		return TradeSettings.getBuyCountCode(AppContextHolder.getContext());
	}

	@Override
	protected void handleStockInput(String volume, String price) {
		//更新可买数量
		String maxNumberStr = String.format(StringResUtil.getString3(R.string.trade_stock_buy_max_number), volume);
		String hintText = maxNumberStr + price;
		buySellHintText.setText(hintText);
	}

	@Override
	protected List<StockDataBaseHelper.StockRecord> getRecommendStocks() {
		// Reads the same local list that both confirmation paths write to.
		return TradeLocalManager.getTradeEntrustBuyStockInfo(mActivity);
	}

	@Override
	protected void subscribeTongFlags() {
		// Empties the recent-buys list that getRecommendStocks reads.
		TradeLocalManager.clearTradeEntrustBuyStockInfo(mActivity);
	}

	@Override
	public void onRetry() {
		// Scrolls back to the top and shows (or creates) the bottom tab fragment under a fixed
		// tag. It passes the buy source type so the holdings tab knows which screen opened it.
		mScrollView.scrollTo(0, 0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.buyFragment);
		tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
				TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, bundle);
		tabBottomFragment.setScrollView(mScrollView);
		// The three tracking ids are given in tab order to the bottom fragment.
		tabBottomFragment.setTrackingNames(new String[] { "mr.tab.wdcc", "mr.tab.drcj", "mr.tab.drwt" });

	}

	@Override
	public void startTongFlagLoop() {
		try {
            // Each value is URI-encoded before being joined into the query. Any exception,
            // including one from a null stock, is swallowed, and finishLoading is then skipped.
            CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&stock_code=" + Uri.encode(stock.getCode()) + "&stock_name="
                    + Uri.encode(stock.getStockName()) + "&stock_market=" + Uri.encode(stock.getStockMarketStr()) + "&tab_position=0");
			finishLoading();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageHidden() {
        // Nothing happens without a bound stock. The URI builder encodes the code parameter.
        if (stock != null) {
            CustomURL.handle(Uri.parse("dfcft://emrn").buildUpon().appendQueryParameter("id", "xsb")
                    .appendQueryParameter("page", "Option")
                    .appendQueryParameter("code", stock.getCode())
                    .build().toString());

			finishLoading();
		}
	}

	@Override
	protected void initButtonConfigs() {
		// A fresh map is built on each call, mapping view ids to the tracking id sent for that
		// control.
		buttonConfigs = new HashMap<>();
		// 价格-
		buttonConfigs.put(R.id.button_price_minus, new TextHolder("mr.jy.pricefall"));
		// 价格+
		buttonConfigs.put(R.id.button_price_plus, new TextHolder("mr.jy.priceraise"));
		// “－”，数量-
		buttonConfigs.put(R.id.button_amount_minus, new TextHolder("mr.jy.numberfall"));
		// “＋”，数量+
		buttonConfigs.put(R.id.button_amount_plus, new TextHolder("mr.jy.numberraise"));

		// 快捷数量，全仓
		buttonConfigs.put(R.id.button_entrust_pay_all, new TextHolder("mr.jy.all"));
		// 快捷数量，1/2
		buttonConfigs.put(R.id.button_entrust_pay_1_2, new TextHolder("mr.jy.half"));
		// 快捷数量，1/3
		buttonConfigs.put(R.id.button_entrust_pay_1_3, new TextHolder("mr.jy.third"));
		// 快捷数量，1/4
		buttonConfigs.put(R.id.button_entrust_pay_1_4, new TextHolder("mr.jy.quarter"));

		// 立即买入
		buttonConfigs.put(R.id.button_buy_sell, new TextHolder("mr.jy.buy"));
		// 重填
		buttonConfigs.put(R.id.button_clear, new TextHolder("mr.jy.clear"));
		// 交易类型
		buttonConfigs.put(R.id.trade_type_layout, new TextHolder("mr.jy.xjwt"));

	}

	@Override
	protected void requestGangChart() {
		//代码三角形
		Tracking.event("mr.jy.codetriangle", (View) null).send();

	}

	@Override
	protected void onQueryStateChanged(boolean focused) {
		if (focused) {
			//股票代码
			Tracking.event("mr.jy.putcode", (View) null).send();
		}
	}

	@Override
	protected void onPriceFocusChanged(boolean focused) {
		if (focused) {
			//点击股票价格输入的回调
			Tracking.event("mr.jy.putprice", (View) null).send();
		}
	}

	@Override
	protected void onAmountFocusChanged(boolean focused) {
		if (focused) {
			Tracking.event("mr.jy.putnumber", (View) null).send();
		}
	}

	@Override
	public void onPriceSubmit() {
		Tracking.event("mr.jy.pricedelete", (View) null).send();
	}

	@Override
	protected void onFiveBSPositionSelected(int position) {
		// Runs the base selection first, then sends one event per row. Rows 0 to 12 run from the
		// upper limit through the five sell levels, the latest price and the five buy levels to
		// the lower limit. Other positions send nothing.
		super.onFiveBSPositionSelected(position);
		switch (position) {
			case 0:
				//点击“涨停”
				Tracking.event("mr.wudang.zhangting", (View) null).send();
				break;
			case 1:
				//点击“卖五”
				Tracking.event("mr.wudang.sellfive", (View) null).send();
				break;
			case 2:
				//点击“卖四”
				Tracking.event("mr.wudang.sellfour", (View) null).send();
				break;
			case 3:
				//点击“卖三”
				Tracking.event("mr.wudang.sellthree", (View) null).send();
				break;
			case 4:
				//点击“卖二”
				Tracking.event("mr.wudang.selltwo", (View) null).send();
				break;
			case 5:
				//点击“卖一”
				Tracking.event("mr.wudang.sellone", (View) null).send();
				break;
			case 6:
				//点击“卖新”
				Tracking.event("mr.wudang.sellnew", (View) null).send();
				break;
			case 7:
				//点击“买一”
				Tracking.event("mr.wudang.buyone", (View) null).send();
				break;
			case 8:
				//点击“买二”
				Tracking.event("mr.wudang.buytwo", (View) null).send();
				break;
			case 9:
				//点击“买三”
				Tracking.event("mr.wudang.buythree", (View) null).send();
				break;
			case 10:
				//点击“买四”
				Tracking.event("mr.wudang.buyfour", (View) null).send();
				break;
			case 11:
				//点击“买五”
				Tracking.event("mr.wudang.buyfive", (View) null).send();
				break;
			case 12:
				//点击“跌停”
				Tracking.event("mr.wudang.dieting", (View) null).send();
				break;
		}
	}

	@Override
	protected void onUnhandledKey(int keyCode) {
		// Only key codes -20 and -21 send an event. Every key, tracked or not, is then passed to
		// the base handler.
		switch (keyCode) {
			case -20:
				Tracking.event("mr.jy.limitup", (View) null).send();
				break;
			case -21:
				Tracking.event("mr.jy.limitdown", (View) null).send();
				break;
		}
		super.onUnhandledKey(keyCode);
	}

	@Override
	protected void onStockBound(String stockName, String stockCode, String mMarket) {
		super.onStockBound(stockName, stockCode, mMarket);
		// Read after the base binding returns. Protected-limit stocks get DefaultPriceFormatter,
		// and all others get EncryptionAdapter.
		if (isProtectedLimitStock) { //保护限价股票
			priceCalculator = new DefaultPriceFormatter();
		} else {
			priceCalculator = new EncryptionAdapter();
		}
		// Set only through presenter, which after clearInput is the same object as presenter2, so
		// both paths use this formatter.
		presenter.setFormatter(priceCalculator);
	}

	@Override
	protected void onEntrustTypeChanged() {

		Button buySellButton = (Button) mRootView.findViewById(R.id.button_buy_sell);

		// Uses the same hideSoftInput() test as the confirmation dialogs, so the button label and
		// the dialog layout stay in step.
		if (hideSoftInput()) {
			buySellButton.setText(R.string.trade_buy_button_phdy);

		} else {
			buySellButton.setText(R.string.trade_buy_button);
		}

	}

	@Override
	protected String getCurrentPrice() {
		return getSalePriceText();
	}

	@Override
	protected boolean hidePriceTips() {
		// Only the auction case can produce a tip, so for other stocks priceTip stays empty and
		// the popup is hidden.
		String priceInput = priceEdit.getRealText().toString();
		String priceTip = "";

		if (canShowAuctionTips()) {
			priceTip = TradeUtils.checkBuyPriceLimit(stockName, priceInput, "", "");

		}
		if (!TextUtils.isEmpty(priceTip)) {
			// The amount popup is hidden first so that only the price warning is visible. A true
			// return means a warning is being shown.
			amountEdit.hideTipsPopupWindow();
			priceEdit.showOrangeTipsPopupWindow(priceTip, true);
			return true;
		} else {
			priceEdit.hideTipsPopupWindow();
			return false;
		}
	}

	@Override
	public void onRefresh() {
		// A message dialog with an empty title, the buy-amount prompt and one button that only
		// dismisses it.
		AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", R.string.trade_input_buy_amount, "确定", new DialogInterface
				.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		DialogUtils.show(mActivity, dialog);
	}

	@Override
	protected int registerServerReceiver() {
		return -27;
	}
}
