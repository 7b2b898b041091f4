/*
 * Drives an order-entry screen: it checks and formats user input with a ValueFormatter, sends
 * trade requests through the shared TradeNetManager with itself as the callback, and routes each
 * reply to the HkTradeView. Replies arrive in setView(Processor), which picks a handler by
 * protocol id or header message id. Shared state (stockInfo, market, stockCode and the inherited
 * code) is cleared by submitGroupEntrust or clearSuggestions and filled in by the 5014, 5034 and
 * 5006 replies. The formatting callbacks use helper without a null check, so setFormatter or a
 * subclass's initHelper must run before any of them.
 */
package com.elveza.android.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.order.GeneralQueryReq;
import com.elveza.service.trade.req.order.GroupSelectReq;
import com.elveza.service.trade.req.order.HolderStockReq;
import com.elveza.service.trade.req.order.OrderSubmitReq;
import com.elveza.service.trade.req.query.StockInfoReq;
import com.elveza.service.trade.resp.body.EntrustNoResp;
import com.elveza.service.trade.resp.body.ExchangeRateQueryResp;
import com.elveza.service.trade.resp.body.Msg5033Response;
import com.elveza.service.trade.resp.body.SecopNumResp;
import com.elveza.service.trade.resp.body.StockInfoListResp;
import com.elveza.service.trade.resp.query.AssetsQueryResp;
import com.elveza.service.trade.resp.query.StockInfoQueryResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockTableSearchType;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTradePresenter extends AbstractTradePresenter
		implements StockGroupPresenter, HttpCallback {

	/**
	 * Receives trade results such as stock info, quotes and orders, while the inherited view shows
	 * warnings, errors and toasts.
	 */
	protected HkTradeView view2;//港股交易

	/**
	 * Null until a 5014 or 5034 reply holds at least one entry; only that first entry is kept.
	 */
	protected StockInfo stockInfo;
	protected ValueFormatter helper;
	/**
	 * Market code copied from the loaded stock; reset to "" whenever a new lookup starts.
	 */
	private String market;
	/**
	 * Code of the last lookup request, compared by isGroupValid.
	 */
	private String stockCode = "";
	private Context context;

	public BaseTradePresenter(Context context, HkTradeView tradeView,
			CommonView commonView) {
		// Holding the application context rather than the one passed in keeps a screen's context
		// from living as long as the presenter.
		this.context = context.getApplicationContext();
		setView(commonView);
		// Overload resolution sends commonView to the inherited setter and tradeView to the one
		// below, which sets view2.
		setView(tradeView);
		// Registers for network replies; the matching removal happens in hideKeyboard.
		TradeNetManager.getInstance().addCallback(this);
	}

	public void setView(HkTradeView v) {
		this.view2 = v;
	}

	protected abstract void handleQueryResult(ExchangeRateQueryResp resp);

	@Override
	public void showSuggestions(String result) {
		try {
			// sellCode is the limit that formatRate derives from code at rate 1, and bugValue is
			// the entered amount formatted with the lot hint. A limit of "0" from a nonzero code
			// is not a cap: with code "500" the second clause is false, so the value is shown even
			// if it is larger.
			String sellCode = helper.formatRate(code, 1, getHint());
			String bugValue = helper.formatAmount(result, getHint());
			// 超过上限时提示，否则显示格式化后的数值
			if (isLargerThan(bugValue, sellCode)
					&& (!"0".equals(sellCode) || "0".equals(code))) {
				view.showTitleRes(getExceedMaxMessageRes());
				return;
			}
			view.showWarning(bugValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onKeywordChanged(String quantity) {
		String value = helper.formatQuantity(quantity, getHint());
		view.showWarning(value);

	}

	@Override
	public void onQueryStock(String rate, int position) {
		// The latest price is passed as the hint; HkTradeHelper ignores it and steps by the
		// price's own tick size.
		String value = helper.formatValue(rate, position, getLatestPrice());
		view.showSuccess(value);
	}

	@Override
	public void onSelectStock(String price, int position) {
		String value = helper.formatPrice(price, position, getLatestPrice());
		view.showSuccess(value);
	}

	@Override
	public void setMarket(int rate) {
		String value = helper.formatRate(code, rate, getHint());
		view.showInfo(value);
	}

	private String getLatestPrice() {
		// Empty string until a stock has been loaded.
		return stockInfo == null ? "" : stockInfo.getmZxcj();
	}

	@Override
	public void setGroupIndex(int groupIndex) {

	}

	@Override
	public boolean isStockInGroup(String code) {
		return false;
	}

	@Override
	protected abstract String getHint();

	protected abstract int getAmountTip();

	@Override
	public void submitGroupOrder(String code, String price, String amount,
			StockGroupPriceData stockGroupPriceData, String lastTradeTime) {

		// isHkMarket is false here, so this branch runs only in a subclass that overrides it, and
		// it skips all input checks.
		if (isHkMarket()) {
			view2.onValidate();
			return;
		}
		// The checks run in the order code, price present, price positive, amount present, amount
		// positive; the first failure shows its message and stops. checkNotEmpty returns true on
		// failure, while checkPositive returns true on success.
		if (checkNotEmpty(code, R.string.trade_stockcode_noempty_message)) {
			return;
		}
		if (checkNotEmpty(price, getInputHintRes())) {
			return;
		}
		if (!checkPositive(price, R.string.trade_tips_price_zero,
				R.string.trade_price_invalidate_tips)) {
			return;
		}

		if (checkNotEmpty(amount, getAmountTip())) {
			return;
		}
		if (!checkPositive(amount, getAmountTip(),
				R.string.trade_amount_invalidate_tips)) {
			return;
		}
		view2.onSubmit();

	}

	/**
	 * 判断输入的数值是否大于0
	 */
	private boolean checkPositive(String buyPrice, int zeroId, int invalidId) {
		// "0" or "-2" shows zeroId, "abc" throws and shows invalidId, and "1.5" passes.
		try {
			if (Double.valueOf(buyPrice) <= 0) {
				view.showErrorCode(zeroId);
				return false;
			}
		} catch (Exception e) {
			view.showErrorCode(invalidId);
			return false;
		}
		return true;
	}

	private boolean checkNotEmpty(String input, int emptyId) {
		// Treats both null and "" as empty.
		if (TextUtils.isEmpty(input)) {
			view.showErrorCode(emptyId);
			return true;
		}
		return false;
	}

	@Override
	public void clearSuggestions() {
		// After this, isGroupValid and isRefreshing both return true.
		stockInfo = null;
		code = "";
		stockCode = "";
		view.finishLoading();
	}

	@Override
	public void showStock(Stock s) {
		view.showToastText("");
	}

	@Override
	public void hideKeyboard() {
		TradeNetManager.getInstance().removeAllCallbacks(this);
	}

	@Override
	public ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String keyword) {
		// Searches the local stock table for HK-only matches and returns an empty list, never
		// null, when nothing matches.
		ArrayList<EditTextStockQueryNew.StockItem2> list = new ArrayList<EditTextStockQueryNew.StockItem2>();
		List<StockDataBaseHelper.StockRecord> l;
		l = StockDataBaseHelper.getInstance().searchStocksByType(keyword,
				StockTableSearchType.ONLY_HK);
		if (l != null && l.size() > 0) {
			EditTextStockQueryNew.StockItem2 si;
			StockDataBaseHelper.StockRecord row;
			int size = l.size();
			for (int i = 0; i < size; i++) {
				row = l.get(i);
				String stockName = row.code;
				String name = null;
				if (row.name != null) {
					// Strips every whitespace character from the name, e.g. "AB C" becomes "ABC".
					name = row.name.replaceAll("\\s*", "");
				}

				String market = StockDataBaseHelper.getStockNumericCode(row);
				TradeLog.logDebug("stockquery result..:" + row.market,
						market + ">>>>>" + stockName + ">>>>" + name);
				// Rows without a numeric market code are left out of the suggestions.
				if (market != null) {
					si = new EditTextStockQueryNew.StockItem2();
					si.option = row.pinyin;
					si.code = stockName;
					si.name = name;
					si.type = StockDataBaseHelper.getMarketName(row);
					si.market = market;
					list.add(si);
				}
			}
		}
		return list;
	}

	@Override
	public void submitGroupEntrust(String gdh, String code, String zhlb,
			String accountId, String lastTradeTime) {

		// Clears the old stock first so stale data isn't used while the reply is pending. An empty
		// code sends nothing, yet stockCode is still set to it.
		stockInfo = null;
		market = "";
		if (!TextUtils.isEmpty(code)) {
			StockInfoReq req = new StockInfoReq(code, "", gdh, "", "");
			TradeNetManager.getInstance().sendPacket(
					new TradeRequestTask(req.build(), 0, null, true), false, this);
		}
		stockCode = code;

	}

	@Override
	public boolean isGroupValid(String code) {

		// True while no stock is loaded for this code, for example after
		// submitGroupEntrust("00700") but before its reply arrives, or when code differs from the
		// last lookup.
		return stockCode == null || !stockCode.equals(code) || stockInfo == null;
	}

	@Override
	public void submitGroupQuote(String gdzh, String market, String code,
			String accountId, String groupId, boolean currentStockLoaded) {
		// Sends nothing when the caller reports the stock as already loaded; updateGroup below
		// builds the same request.
		if (currentStockLoaded) {
			return;
		}

		String tradeCode = TradeRule.getStockHolderWithMarket(gdzh);
		HolderStockReq req = new HolderStockReq(groupId, gdzh, tradeCode, code, market);
		TradeNetManager.getInstance()
				.sendPacket(new TradeRequestTask(req.build(), 0, null, true), false, this);
	}

	@Override
	public void updateGroup(String gdzh, String market, String code,
			String accountId, String groupId, boolean currentStockLoaded) {
		if (currentStockLoaded) {
			return;
		}

		String tradeCode = TradeRule.getStockHolderWithMarket(gdzh);
		HolderStockReq req = new HolderStockReq(groupId, gdzh, tradeCode, code, market);
		TradeNetManager.getInstance()
				.sendPacket(new TradeRequestTask(req.build(), 0, null, true), false, this);
	}

	@Override
	public void renameGroup(String label, String newLabel) {
		// Both labels are ignored; the query is sent with every field empty.
		GeneralQueryReq req = new GeneralQueryReq("", "", "", "", "", "", 0);
		TradeNetManager.getInstance().sendPacket(
				new TradeRequestTask(req.build(), 0, null), false, this);

	}

	@Override
	public void submitGroupEntrustDetailed(String gdzh, String market,
			String accountId, String label, String groupId, String code) {
		view2.showHeader();

		String tradeCode = TradeRule.getStockHolderWithMarket(gdzh);

		OrderSubmitReq req = new OrderSubmitReq(market, code, gdzh, tradeCode, groupId, accountId, label);
		TradeNetManager.getInstance().sendPacket(
				new TradeRequestTask(req.build(), 0, null, false), false, this);

	}

	@Override
	public void selectGroup(String groupName) {
		// Delegates with an empty group id.
		selectGroup("", groupName);
	}

	public void selectGroup(String groupId, String groupName) {

		GroupSelectReq req = new GroupSelectReq(groupId, groupName);
		TradeNetManager.getInstance().sendPacket(
				new TradeRequestTask(req.build(), 0, null, false), false, this);

	}

	@Override
	public boolean isRefreshing() {
		// code is set from a successful 5006 reply, so this stays true until one arrives.
		return code == null || code.length() == 0;
	}

	@Override
	public boolean setView(Packet2 p) {
		return true;
	}

	@Override
	public void setView(Processor p) {
		// Replies of any other type are ignored. The branches test protocol ids 5014, 5006 and
		// 5009, then header ids 2001 and 5033, then protocol ids 5008 and 5034, and the first
		// match wins.
		if (p instanceof TradeResponseParser) {
			TradeResponseParser resp = (TradeResponseParser) p;
			TradeLog.logDebug(className, resp.getHeader().getmPkgSize() + ">>>>>>>"
					+ (int) resp.getHeader().getmMsgId());
			if (resp.getProtocolId() == 5014) {
				StockInfoListResp res = new StockInfoListResp(resp);
				List list = res.getStockInfoList();
				if (list != null && list.size() > 0) {
					stockInfo = (StockInfo) list.get(0);
					market = stockInfo.getmZqsc();
					TradeLog.logError(className, "market=" + market);
					// For a non-HK stock, the stock info is shown and the method returns without
					// onReset. An HK stock gets onValidate and then onReset, and an empty list
					// gets only onReset.
					if (!isHkMarket()) {
						view2.showStockInfo(stockInfo);
						return;
					} else {
						view2.onValidate();
					}
				}
				view2.onReset();

			} else if (resp.getProtocolId() == 5006) {

				SecopNumResp secopNumResp = new SecopNumResp(resp);
				if (secopNumResp.isSuccess()) {
					// The number is stored in the inherited code, which isRefreshing, formatRate
					// and showSuggestions read.
					code = secopNumResp.getSecopNum();
					view2.showBatchQuote(code, "", "", "");
				} else {
					view2.showBatchQuote("", "", "", "");
				}
			} else if (resp.getProtocolId() == 5009) {
				EntrustNoResp msgResp = new EntrustNoResp(
						resp);
				// Success shows an order carrying the entrust number, a plain failure shows the
				// server message, and a timeout shows the info bar.
				if (msgResp.isSuccess()) {
					BuySellEntrust buySellEntrust = new BuySellEntrust();
					buySellEntrust.setmWtbh(msgResp.getEntrustNo());
					view2.showOrder(buySellEntrust);
				} else if (!msgResp.isTimeout()) {
					view2.showQuantity(msgResp.getMessage());
				} else {
					view2.showInfoBar();
				}
			} else if (resp.getHeader().getmMsgId() == 2001) {
				AssetsQueryResp assetsResp = new AssetsQueryResp(
						resp);
				if (assetsResp.isSuccess()) {
					// Shows the available funds of the first assets entry; an empty list or a
					// failed reply triggers refreshAll.
					if (assetsResp.getAssetsList() != null && assetsResp.getAssetsList().size() > 0) {
						String amount = assetsResp.getAssetsList().get(0).getKyzj();
						view2.showQuote(amount, "");
					} else {
						view2.refreshAll();
					}
				} else {
					view2.refreshAll();
				}
			} else if (resp.getHeader().getmMsgId() == 5033) {
				Msg5033Response res = new Msg5033Response(resp);
				if (res.isSuccess()) {
					if (res.getFundInfo() != null) {
						try {
							String rmbAmount = res.getFundInfo().getKyzj();
							String hkdAmount = res.getFundInfo().getHkkyzj();
							// Sums the two available amounts and rounds to two decimals, e.g.
							// "100.5" + "20.25" gives "120.75". If parsing fails,
							// refreshAll runs instead of showQuote.
							String hkAmount = DecimalMath.add3(rmbAmount,
									hkdAmount);
							view2.showQuote(DecimalMath.roundScale(hkAmount, 2), "");
						} catch (Exception e) {
							e.printStackTrace();
							view2.refreshAll();
						}

					} else {
						view2.refreshAll();
					}
				} else {
					view2.refreshAll();
				}
			} else if (resp.getProtocolId() == 5008) {
				// Only successful replies reach the subclass; failures are dropped.
				ExchangeRateQueryResp res = new ExchangeRateQueryResp(resp);
				if (res.isSuccess()) {
					handleQueryResult(res);
				}
			} else if (resp.getProtocolId() == 5034) {
				StockInfoQueryResp res = new StockInfoQueryResp(
						resp);
				List list = res.getStockInfoList();
				if (list != null && list.size() > 0) {
					// Handled the same way as the 5014 reply above.
					stockInfo = (StockInfo) list.get(0);
					market = stockInfo.getmZqsc();
					TradeLog.logError(className, "market=" + market);
					if (!isHkMarket()) {
						view2.showStockInfo(stockInfo);
						return;
					} else {
						view2.onValidate();
					}
				}
				view2.onReset();
			}
		}
	}

	protected boolean isHkMarket() {
		return false;
	}

	@Override
	public String[] getStockCodes(int[] col, boolean asc) {

		// Always an empty array; the sort arguments are unused.
		return new String[0];
	}

	@Override
	public void onError(Exception e, HttpHandler httpHandler) {
		// Network failures show the exception message through showPrice.
		view2.showPrice(e.getMessage());

	}

	/**
	 * Called by subclasses, for example from SellPresenter's constructor, to set helper.
	 */
	protected abstract void initHelper(String market);

	@Override
	public void setFormatter(ValueFormatter formatter) {
		this.helper = formatter;
	}

}
