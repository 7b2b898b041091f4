/*
 * Drives the lend order form on top of SellPresenter2, with ArithmeticCalculator as formatter. The
 * market field picks the units: "SH" selects the Shanghai values from AmountFormatter, any other
 * market the other set. queryLendConfig sends a config request, and the reply with message id 366
 * stores rate, days and limit and shows them in the DialogView; isRateNotQueried reads that stored
 * rate.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.DialogView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.service.trade.common.AmountFormatter;
import com.elveza.service.trade.req.bond.LendConfigRequest;
import com.elveza.service.trade.response.bond.LendConfigResponse;

/**
 * 国债逆回购
 */
public class TreasuryBondsLendPresenter extends SellPresenter2 implements
		CheckablePresenter {
	private DialogView view4;

	private String lendRate = "";

	private String lendDays = "";

	private String lendLimit = "";

	@Override
	protected void initHolder(String param) {
		requestFormatter = new ArithmeticCalculator();
	}

	@Override
	public void onQueryStock(String available, int ratio) {
		if (!isEnabled())
			return;
		String maxBuyAmount = AmountFormatter.getRate(isShanghaiMarket());
		// ArithmeticCalculator ignores ratio here and combines available with the market rate via
		// add3; onSelectStock uses subtract3 and clamps negatives to "0".
		String amount = requestFormatter.formatValue(available, ratio, maxBuyAmount);
		view.showSuccess(amount);
	}

    @Override
    public void onSelectStock(String available, int ratio) {
        if (!isEnabled())
            return;
        String maxBuyAmount = AmountFormatter.getRate(isShanghaiMarket());
        String amount = requestFormatter.formatPrice(available, ratio, maxBuyAmount);
        view.showSuccess(amount);
    }

	@Override
	public void showSuggestions(String keyword) {
		String result = "";
		try {
			boolean sh = isShanghaiMarket();
			String dZongGe = AmountFormatter.getUnitValue(sh);
			// With ratio 1 formatRate returns code unchanged if it parses, or "0" if not.
			String rate = requestFormatter.formatRate(code, 1, dZongGe);
			result = requestFormatter.formatAmount(keyword, dZongGe);

			// The comparison is skipped when rate came back "0" while code itself is not "0", so
			// an unparsable code never triggers the exceed message. E.g. result 50500 against code
			// 50000 is larger, so the exceed message shows.
			if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(rate)&& !("0".equals(rate) && !"0".equals(code)))
				if(DecimalMath.compare(result, rate)>0){
					view.showTitleRes(getExceedMaxMessageRes());
				}else{
					view.showWarning(result);
				}
			else{
				view.showWarning(result);
			}
		} catch (Exception e) {
			view.showWarning(result);
		}
	}

	@Override
	public void onKeywordChanged(String amount) {
		boolean sh = isShanghaiMarket();
		String dZongGe = AmountFormatter.getUnitValue(sh);
		// formatQuantity applies subtract3 with the unit, giving "0" for zero or negative results
		// and "" for an empty amount.
		String result = requestFormatter.formatQuantity(amount, dZongGe);
		view.showWarning(result);
	}

	@Override
	public void setMarket(int ratio) {
		boolean sh = isShanghaiMarket();
		String dZongGe = AmountFormatter.getUnitValue(sh);
		// Unlike showSuggestions this passes the real ratio, so code is divided by it and floored
		// to the unit, with one unit as minimum.
		String rate = requestFormatter.formatRate(code, ratio, dZongGe);
		view.showInfo(rate);
	}

	private boolean isShanghaiMarket() {
		return "SH".equals(market);
	}

	@Override
	protected String convertFunds(String available) {
		return AmountFormatter.formatAmountInUnit(available, isShanghaiMarket());
	}

	@Override
	protected String convertPrice(String price) {
		return AmountFormatter.formatAmountFloor(price, isShanghaiMarket());
	}

	@Override
	public void setView(DialogView view4) {
		this.view4 = view4;
	}

	@Override
	public void queryLendConfig() {
		TradeRequest request = new LendConfigRequest(stockCode, getAccountId())
				.build();
		TradeRequestTask task = new TradeRequestTask(request, 0, null, false);
		if (isTradeEnabled())
			TradeNetManager.getInstance().sendPacket(task, false, this);
	}

	@Override
	public void setView(Processor parser) {
		super.setView(parser);
		if (parser instanceof TradeResponseParser) {
			TradeResponseParser tradeParser = (TradeResponseParser) parser;
			if (tradeParser.getHeader().getmMsgId() == 366) {
				LendConfigResponse configInfo = new LendConfigResponse(
						tradeParser);
				if (configInfo.isSuccess()) {
					// Values are stored only when view4 is set, so without a dialog view
					// isRateNotQueried keeps returning true.
					if (view4 != null) {
						lendRate = configInfo.getLendRate();
						lendDays = configInfo.getLendDays();
						lendLimit = configInfo.getLendLimit();
						view4.showDialog(lendRate, lendDays, lendLimit);
					}
				} else if (view4 != null) {
					view4.showToast(configInfo.getMessage());
				}
			}
		}
	}

	@Override
	public boolean isRateNotQueried(String value) {
		return !TextUtils.isEmpty(lendRate) ? false : true;
	}

	@Override
	public void submitOrder(String code, String price, String amount) {
		if (checkNotEmpty(code, R.string.trade_stockcode_noempty_message))
			return;
		// 需要判断是否查询利率
		if (TextUtils.isEmpty(price) && isEnabled()) {
			view.showErrorCode(R.string.treasury_bonds_trade_nhsyl_noempty_message);
			return;
		}

		if (checkNotEmpty(amount, getEmptyAmountMessage()))
			return;

		dialogs.confirmSubmit();
	}

	protected int getEmptyAmountMessage() {
		return R.string.treasury_bonds_trade_lend_money_noempty_message;
	}

	@Override
	protected int getExceedMaxMessageRes() {
		return R.string.treasury_bonds_trade_lend_money_exceed_max_message;
	}

	@Override
	public void filterStocks(String lendAmount) {
		// The maximum check wins over divisibility, and an empty amount skips the divisibility
		// checks.
		if (isLargerThan(lendAmount, code)) {
			view.showTitleRes(getExceedMaxMessageRes());
		} else if (isShanghaiMarket() && !TextUtils.isEmpty(lendAmount)
				&& !isDivisible(lendAmount, AmountFormatter.wanUnit)) {
			view.showTitleRes(R.string.treasury_bonds_trade_lend_money_sh_exact_division_message);
		} else if (!isShanghaiMarket() && !TextUtils.isEmpty(lendAmount)
				&& !isDivisible(lendAmount, AmountFormatter.qianUnit)) {
			view.showTitleRes(R.string.treasury_bonds_trade_lend_money_sz_exact_division_message);
		} else {
			view.hideLoading();
		}
	}

	protected boolean isDivisible(String value, String divisor) {
		try {
			// Integer.valueOf rejects decimals and values beyond int range, so those count as not
			// divisible; a zero divisor also lands in the catch and returns false.
			int lhs = Integer.valueOf(value);
			int rhs = Integer.valueOf(divisor);
			return lhs % rhs == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
