/*
 * A landscape stock detail screen that keeps up to six detail pages (minute,
 * MinuteFiveFragmentFull and K-line pages) inside one StockGroupViewFull. It passes lifecycle,
 * touch, request and response calls to whichever page is current. Each response first fills
 * StockGroupPriceData for the price bar, then goes to the page. When the page supports push,
 * DealResponseParser does the filling; otherwise the 5048, 5049, 5050, 2203 or 5028 blocks are
 * chosen by market type. A Runnable started in onResume calls AutoRepaint every refreshRate ms, so
 * currentFragment, stock, isRun and iFlashIndex are read both by that loop and by the screen's
 * callers.
 */
package com.elveza.android.stockdetail.view.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import common.format.PriceFormatter;
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.Stock;
import com.elveza.android.controller.GroupBtnClickListener;
import com.elveza.android.controller.StockFragmentBase;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.bean.DecimalInfo;
import com.elveza.android.network.bean.IndexPrice;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.Package5049;
import com.elveza.android.network.bean.Package5050;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.network.resp.DealResponseParser;
import com.elveza.android.network.resp.DecimalInfoParser;
import com.elveza.android.network.resp.IndexPriceParser;
import com.elveza.android.network.resp.Package5028Parser;
import com.elveza.android.network.resp.Package5048Parser;
import com.elveza.android.network.resp.Package5049Parser;
import com.elveza.android.network.resp.Package5050Parser;
import com.elveza.android.stockdetail.view.AbsView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.ui.monkeyflow.DealItem;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class StockGroupFragmentFull extends StockFragmentBase {

	/**
	 * Pages by slot 0 to 5, filled on first use in switchView through createFragMentById and kept
	 * until onDestroy, so swithStock and clearCurrentViewData reach every page created so far.
	 */
	private StockDetailFragment[] fragments = new StockDetailFragment[6];
	/**
	 * Holds the raw index given to switchView, which is above 5 after a K-line cycle choice, so it
	 * must be clamped before indexing fragments.
	 */
	private int currentViewIndex = 0;
	/**
	 * Cycle type given to the slot-5 K-line page when createFragMentById builds it; it is read
	 * only there.
	 */
	private byte kLineSubIndex = 0;
	private int cilckBefore = 0;

	/**
	 * acceptResponse takes any request equal to this one without asking the current page.
	 */
	private HttpRequest mLastSendRequest = null;

	/**
	 * Target of all forwarded calls; null until the first switchView, which is why most forwarding
	 * methods test it first.
	 */
	StockDetailFragment currentFragment;

	private Stock stock;

	StockGroupViewFull stockGroupView = null;
	/**
	 * Quote state that push responses keep merging into; swithStock sets it to null so the next
	 * push response starts a fresh object bound to the new stock.
	 */
	private StockGroupPriceData priceData = null;

	Context mContext;
	/**
	 * Loop flag for AutoRepaintThread: onResume sets it and onPause clears it.
	 */
	boolean isRun = true;
	/**
	 * Volatile so a running loop sees the replacement made by a later onResume and stops, since
	 * run keeps going only while repaintThread is itself.
	 */
	private volatile AutoRepaintThread repaintThread = null;
	/**
	 * Tick counter for the repaint loop; autoSendInFragemnt resends at 100 and resets it, and
	 * pause and resume reset it to 0.
	 */
	int iFlashIndex = 0;

	/**
	 * Milliseconds the loop sleeps between ticks; with the stored default 5 this is 50 ms, so a
	 * resend is tried about every 100 × 50 = 5000 ms.
	 */
	int refreshRate = 50;

	GroupBtnClickListener groupBtnClickListener = null;

	/**
	 * 切换周期的Popdialog
	 */
	private AlertDialog klineAlertDialog;

	public StockGroupFragmentFull(Context context) {
		super(context);
		// The field is written through the AbsView class, so it is static and sets landscape mode
		// for every AbsView, not just this screen.
		AbsView.isPortrait = false;// 当前是横屏
		mContext = context;
		stockGroupView = new StockGroupViewFull(context);

		// The stored preference is scaled by 10 to give milliseconds; for example, 3 gives a 30 ms
		// sleep.
		refreshRate = PreferenceUtil.getInt(
				"KEY_MARKET_REFRESH_RATE", 5) * 10;

		/** 切换周期的popdialog的周期数组 */
		final String[] cycleKey = new String[] { "fx.btn.fz5",
				"fx.btn.fz15", "fx.btn.fz30",
				"fx.btn.fz60", "fx.btn.fz120" };

		/** 初始化切换周期的Popdialog，并注册回调方法 */
		klineAlertDialog = KLineFragment.initCycleSelector(
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen cycle key loses its separator and is posted as a group button
						// click, so a cycle choice goes through the same click handling as the
						// on-screen buttons.
						ActivityEventDiatcher
								.PostStockGroupButtonClick(
										cycleKey[which].replace(
												CodeConfig.BTN_CYCLE_SEPARATOR,
												""), mContext);
					}
				}, mContext);

	}

	@Override
	public View getView() {
		return stockGroupView;
	}

	@Override
	public String[] getQuotationBoardViewData() {
		return null;
	}

	/**
	 * Copies a 5048 package into price bar data. The strings are taken as already formatted, while
	 * yesterday's close is the raw int divided by 10, e.g. 12340 gives 1234. Both decimal lengths
	 * get the same value.
	 */
	private StockGroupPriceData getPriceDataBy5048(Package5048 p,
			int decimalLength) {
		StockGroupPriceData data = new StockGroupPriceData();

		data.setStrNewPrice(p.getCurrentPrice());
		data.setStrDeltaPrice(p.getZdz());
		data.setStrDeltaRate(p.getZdf());
		data.setStrHighPrice(p.getMaxPrice());
		data.setStrLowPrice(p.getMinPrice());
		data.setStrAmount(p.getTotalCount());
		data.setStrChangeRate(p.getChangeHand());
		data.setShiyin(p.getPE());
		data.setZongshizhi(p.getZongshizhi());
		data.setLiutongshizhi(p.getLiuTongShiZhi());
		data.setChenjiaoE(p.getTotalMoney());
		data.setShiJin(p.getShiJin());
		data.setNewPriceColor(p.getCurrentPriceColor());
		data.setHighPriceColor(p.getMaxPriceColor());
		data.setLowPriceColor(p.getMinPriceColor());
		data.setAmountColor(p.getTotalCountColor());
		data.setOpenPriceColor(p.getOpenPriceColor());
		data.setStrOpenPrice(p.getOpenPrice());
		data.setYesterdayClosePrice(p.getClosePriceInt() / 10);
		data.setDelLen(decimalLength);
		data.setDelLen2(decimalLength);

		return data;
	}

	/**
	 * Used for market types 1 and 4. P/E, the two market values and ShiJin are set to a dash
	 * because this package's fields are not used for them, and no amount color is set.
	 */
	private StockGroupPriceData getPriceDataBy5049(Package5049 package5049,
			int decimalLength) {
		StockGroupPriceData data = new StockGroupPriceData();

		data.setStrNewPrice(package5049.getNewPrice());
		data.setStrDeltaPrice(package5049.getDeltaPrice());
		data.setStrDeltaRate(package5049.getDeltaRate());
		data.setStrHighPrice(package5049.getHighPrice());
		data.setStrLowPrice(package5049.getLowPrice());
		data.setStrAmount(package5049.getAmount());
		data.setStrChangeRate(package5049.getChangeRate());

		data.setShiyin("—");
		data.setZongshizhi("—");
		data.setLiutongshizhi("—");
		data.setChenjiaoE(package5049.getTotalMoney());
		data.setShiJin("—");

		data.setNewPriceColor(package5049.getNewPriceColor());
		data.setHighPriceColor(package5049.getHighPriceColor());
		data.setLowPriceColor(package5049.getLowPriceColor());
		data.setYesterdayClosePrice(package5049.getYesterdayClose() / 10);
		data.setOpenPriceColor(package5049.getOpenPriceColor());
		data.setStrOpenPrice(package5049.getOpenPrice());
		data.setDelLen(decimalLength);
		data.setDelLen2(decimalLength);

		return data;
	}

	/**
	 * Used for market type 2. The delta price slot takes getYesterdayClose2, and yesterday's close
	 * is stored as read, without the division by 10 that the 5048 and 5049 mappers apply.
	 */
	private StockGroupPriceData getPriceDataBy5050(Package5050 package5050,
			int decimalLength) {
		StockGroupPriceData data = new StockGroupPriceData();

		data.setStrNewPrice(package5050.getNewPrice());
		data.setStrDeltaPrice(package5050.getYesterdayClose2());
		data.setStrDeltaRate(package5050.getDeltaRate());
		data.setStrHighPrice(package5050.getHighPrice());
		data.setStrLowPrice(package5050.getLowPrice());
		data.setStrAmount(package5050.getAmount());
		data.setStrChangeRate("—");

		data.setShiyin("—");
		data.setZongshizhi("—");
		data.setLiutongshizhi("—");
		data.setShiJin("—");
		data.setChenjiaoE(package5050.getTotalMoney());

		data.setNewPriceColor(package5050.getNewPriceColor());
		data.setHighPriceColor(package5050.getHighPriceColor());
		data.setLowPriceColor(package5050.getLowPriceColor());
		data.setYesterdayClosePrice(package5050.getYesterdayClose());
		data.setOpenPriceColor(package5050.getOpenPriceColor());
		data.setStrOpenPrice(package5050.getOpenPrice());
		data.setDelLen(decimalLength);
		data.setDelLen2(decimalLength);

		return data;
	}

	/**
	 * Unlike the other mappers, this one starts from raw integers. It formats every price with
	 * PriceFormatter at decimalLength and colors each price by comparing it with yesterday's
	 * close.
	 */
	private StockGroupPriceData getPriceDataBy2203(IndexPrice indexPrice,
			int decimalLength) {
		StockGroupPriceData data = new StockGroupPriceData();
		String strNew = PriceFormatter.formatPrice(indexPrice.getNewPrice(),
				decimalLength);
		String strDeltaPrice = PriceFormatter.getDeltaText(
				indexPrice.getNewPrice(), indexPrice.getYesterdayClose(),
				decimalLength);
		String strDeltaRate = PriceFormatter.getDeltaRateText(
				indexPrice.getNewPrice(), indexPrice.getYesterdayClose());

		data.setStrHighPrice(PriceFormatter.formatPrice(
				indexPrice.getHighPrice(), decimalLength));
		data.setStrLowPrice(PriceFormatter.formatPrice(
				indexPrice.getLowPrice(), decimalLength));
		data.setStrOpenPrice(PriceFormatter.formatPrice(
				indexPrice.getOpenPrice(), decimalLength));

		data.setStrNewPrice(strNew);
		data.setStrDeltaPrice(strDeltaPrice);
		data.setStrDeltaRate(strDeltaRate);
		data.setStrChangeRate("—");

		data.setShiyin("—");
		data.setZongshizhi("—");
		data.setLiutongshizhi("—");
		data.setChenjiaoE("—");
		data.setShiJin("—");

		// Amount display by digit count: 0 or less shows an em dash, 1234567 (seven digits) shows
		// 123万 by integer division, 123456 shows 12.3万, and 12345 shows as is.
		int intAmount = indexPrice.getAmount();
		String strAmount = String.valueOf(intAmount);
		if (intAmount <= 0) {
			data.setStrAmount("\u2014");
		} else if (strAmount.length() > 6) {// 数值大于6位显示时则显示XX万（忽略小数位）
			data.setStrAmount(intAmount / 10000 + "万");
		} else if (strAmount.length() == 6) {// 6位数时显示XX.X万
			data.setStrAmount(new DecimalFormat("#0.0").format(intAmount
					/ 10000.0)
					+ "万");
		} else {
			// 小于6位时直接显示数值
			data.setStrAmount(strAmount);
		}

		// The raw integer prices are stored beside the strings; none of the other mappers here set
		// them.
		data.setHighPrice(indexPrice.getHighPrice());
		data.setLowPrice(indexPrice.getLowPrice());
		data.setNewPrice(indexPrice.getNewPrice());
		data.setYesterdayClosePrice(indexPrice.getYesterdayClose());

		data.setNewPriceColor(PriceFormatter.getPriceColor(
				indexPrice.getNewPrice(), indexPrice.getYesterdayClose()));
		data.setAmountColor(Color.WHITE);
		data.setHighPriceColor(PriceFormatter.getPriceColor(
				indexPrice.getHighPrice(), indexPrice.getYesterdayClose()));
		data.setLowPriceColor(PriceFormatter.getPriceColor(
				indexPrice.getLowPrice(), indexPrice.getYesterdayClose()));
		data.setOpenPriceColor(PriceFormatter.getPriceColor(
				indexPrice.getOpenPrice(), indexPrice.getYesterdayClose()));
		data.setDelLen(decimalLength);
		data.setDelLen2(decimalLength);

		return data;
	}

	/**
	 * Stores the stock and drops the push quote state. Every page already created is switched to
	 * the new stock, and markets 3 and 5 hide the Baojia button. A null stock leaves the button as
	 * it was.
	 */
	@Override
	public void swithStock(Stock stock) {

		this.stock = stock;
		priceData = null;// 切换股票前置空

		// Pages exist only after the first switchView; pages created later get the stock inside
		// createFragMentById.
		if (currentFragment != null) {
			for (StockDetailFragment item : fragments) {
				if (item != null)
					item.switchStock(stock, false);
			}
		}

		if (stock != null)
			if (stock.getMarketType() == 3
					|| stock.getMarketType() == 5)
				stockGroupView.hideBaojiaBtn();
			else
				stockGroupView.showBaojiaBtn();

	}

	/**
	 * Shorthand that passes moniLastClick as true and isjr as false.
	 */
	final void switchView(int i) {
		switchView(i, true, false);
	}

	@Override
	public int getCurrentViewIndex() {
		return currentViewIndex;
	}

	/**
	 * 
	 * @param viewIndex
	 *            索引大于5时为第六个K线页的切换周期
	 */
	@Override
	public void switchView(int viewIndex, boolean moniLastClick, boolean isjr) {
		Logger.d("", "switchView" + viewIndex);

		// Any index above 5 uses slot 5, the K-line page, and viewIndex - 6 then picks the cycle,
		// e.g. viewIndex 8 shows slot 5 with KLineFragment.cycles[2].
		int i = viewIndex;
		if (i > 5)
			i = 5;

		Bundle bundle = null;

		if (currentFragment != null) {

			// The outgoing page's bundle is read before currentFragment is replaced, so the
			// incoming page gets that state in onSwitchView.
			bundle = currentFragment.getBundleData();

		}

		if (fragments[i] != null) {
			currentFragment = fragments[i];
		} else {

			// Pages are built lazily and cached, so returning to a slot reuses the same page
			// object.
			fragments[i] = createFragMentById(i);
			currentFragment = fragments[i];
		}

		// When the page has no view, it still becomes current, but it is not shown and
		// onSwitchView is not called.
		if (currentFragment != null
				&& currentFragment.getCurrentView() != null) {

			stockGroupView.setCurrentDetailView(currentFragment.getCurrentView());

			// The cast holds because createFragMentById always puts a KLineFragment in slot 5. The
			// sixth button's label is taken from the same cycle position.
			if (viewIndex > 5) {
				Log.d(KLineFragment.class.getSimpleName(),
						"KLineFragment.cycles = "
								+ (int) KLineFragment.cycles[viewIndex - 6]);

				((KLineFragment) currentFragment)
						.setCycleType(KLineFragment.cycles[viewIndex - 6]);

				stockGroupView
						.setBtnSixText(KLineFragment.cycleItems[viewIndex - 6]);

			}
			currentFragment.onSwitchView(i, bundle);
		}

		// The button is only marked pressed when isjr is true.
		if (isjr) {
			stockGroupView.makeButtonPressed(i);
		}

		// The unclamped index is stored, so callers can recover the chosen K-line cycle.
		currentViewIndex = viewIndex;

	}

	@Override
	public View getCurrentDetailView() {
		return currentFragment == null ? null : currentFragment.getCurrentView();
	}

	@Override
	public void send(HttpListenerActivity respActivity) {

		if (currentFragment != null) {
			currentFragment.send(respActivity);
		}
	}

	/**
	 * Creates the quote state on first use. When DealResponseParser reports a change, merged into
	 * priceData and the page's wudang data, the price bar is redrawn. Close price, decimal length
	 * and the low/high range are passed on every call. Expects a non-null currentFragment, which
	 * onCompleted checks before calling.
	 */
	private void getPushResp(HttpResponse3 resp) {

		if (priceData == null) {
			priceData = new StockGroupPriceData();
			priceData.setStock(stock);
		}
		if (DealResponseParser.parse(screenID, (HttpResponse2) resp, priceData,
				currentFragment.getWudangData())) {
			currentFragment.refreshPriceBarFull2(priceData);
			currentFragment.setPriceBarDat(priceData);
		}

		currentFragment.setClosePrice(priceData.getYesterdayClosePrice());
		currentFragment.setDecLen(priceData.getDelLen());
		currentFragment.setUpDownPrice(priceData.getLowPrice(),
				priceData.getHighPrice());

		currentFragment.onCompleted(resp);

	}

	/**
	 * Splits on whether the current page supports push: push responses are prepared and merged
	 * into the running quote state, while others are decoded block by block below.
	 */
	@Override
	public void onCompleted(HttpResponse3 resp) {

		if (currentFragment != null && currentFragment.hasSupportPush()) {
			((HttpResponse2) resp).prepare();
			getPushResp(resp);

		} else {

			// Price bar blocks are decoded only when the page is not in line-show mode. Several
			// blocks can match in turn, and each later match redraws the bar over the previous
			// one. The 5048 block is applied without a market check.
			DecimalInfo info = DecimalInfoParser.parse((HttpResponse2) resp,
					stock.getMarketType());

			if (info != null && currentFragment != null
					&& !currentFragment.isLineShow()) {

				Package5048 package5048 = Package5048Parser.parse(
						(HttpResponse2) resp, info.getDecimalLength());

				if (package5048 != null) {

					StockGroupPriceData priceData48 = getPriceDataBy5048(
							package5048, info.getDecimalLength());
					currentFragment.refreshPriceBarFull2(priceData48);
					currentFragment.setPriceBarDat(priceData48);

				}
				Package5049 package5049 = Package5049Parser.parse(
						(HttpResponse2) resp, info.getDecimalLength());

				if (package5049 != null
						&& (stock.getMarketType() == 1 || stock
								.getMarketType() == 4)) {
					StockGroupPriceData priceData49 = getPriceDataBy5049(
							package5049, info.getDecimalLength());
					currentFragment.refreshPriceBarFull2(priceData49);
					currentFragment.setPriceBarDat(priceData49);
				}

				Package5050 package5050 = Package5050Parser.parse(
						(HttpResponse2) resp, info.getDecimalLength());
				if (package5050 != null
						&& stock.getMarketType() == 2) {
					StockGroupPriceData priceData50 = getPriceDataBy5050(
							package5050, info.getDecimalLength());

					currentFragment.refreshPriceBarFull2(priceData50);
					currentFragment.setPriceBarDat(priceData50);
				}

				IndexPrice indexPrice = IndexPriceParser
						.parse((HttpResponse2) resp);

				// This branch tests that block 2203 is present instead of checking the parsed
				// indexPrice.
				if (((HttpResponse2) resp).getBlock(2203) != null
						&& (stock.getMarketType() == 3 || stock
								.getMarketType() == 5)) {
					StockGroupPriceData priceData = getPriceDataBy2203(
							indexPrice, info.getDecimalLength());
					currentFragment.refreshPriceBarFull2(priceData);
					currentFragment.setPriceBarDat(priceData);
				}

				// Option quotes come from block 5028 and redraw through
				// stockGroupView.refreshPriceBar instead of through the page.
				if (stock.isStockOptions()) {
					StockGroupPriceData priceDataBy5028 = getPriceDataBy5028((HttpResponse2) resp);

					if (priceDataBy5028 != null) {
						stockGroupView.refreshPriceBar(priceDataBy5028);
						currentFragment.setPriceBarDat(priceDataBy5028);
					}
				}

			}

			// For stocks not sent to the Windows server, a market type 0 response that carries
			// block 5501 ends here and never reaches the page.
			if (!stock.isToWindowsServer()) {
				if (stock.getMarketType() == 0 && ((HttpResponse2) resp).getBlock(5501) != null)
					return;
			}

			currentFragment.onCompleted(resp);

		}

	}

	/**
	 * Copies the inherited mode and hasRegisterPush to each page already created; pages made
	 * afterwards do not get them from here.
	 */
	private void setFragmentPushMode() {

		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				fragments[i].mode = mode;
				fragments[i].hasRegisterPush = hasRegisterPush;
			}
		}
	}

	private StockGroupPriceData getPriceDataBy5028(HttpResponse2 resp) {
		return Package5028Parser.parsePrice(resp);

	}

	@Override
	public void onPause() {

		// Cancelling push and clearing isRun stops the repaint loop after its current sleep.
		setPushCancel();
		isRun = false;
		iFlashIndex = 0;
		if (currentFragment != null)
			currentFragment.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentFragment != null) {

			Log.d("StockGroupFragment", "StockGroupFragment onResume");
			currentFragment.onResume();

		}
		// isRun must be true before the new thread starts, or its loop would exit at once.
		isRun = true;
		iFlashIndex = 0;
		// Each resume starts a new repaint loop, which runs until onPause clears isRun or a later resume replaces it.
		repaintThread = new AutoRepaintThread();
		new Thread(repaintThread).start();

	}

	@Override
	public void onDestroy() {
		Log.d("KLineWidth", "StockGroupFragment call onDestroy");
		super.onDestroy();
		// Only pages that were actually created are destroyed; empty slots are skipped.
		for (StockDetailFragment item : fragments) {
			if (item != null)
				item.onDestroy();
		}
	}

	/**
	 * Slot mapping: 0 is MinuteFragmentFull, 1 is MinuteFiveFragmentFull, 2 to 4 are KLineFragment
	 * with cycle types 7, 8 and 9, and 5 is KLineFragment with kLineSubIndex. Each page is given
	 * the current stock, and any other index returns null.
	 */
	public StockDetailFragment createFragMentById(int i) {

		Log.d(KLineFragment.class.getSimpleName(), "createFragMentById i = " + i);

		StockDetailFragment mFragment = null;

		switch (i) {
		case 0:
			mFragment = new MinuteFragmentFull(stockGroupView, mContext);
			mFragment.switchStock(stock, false);
			break;

		case 1:
			mFragment = new MinuteFiveFragmentFull(stockGroupView,
					mContext);
			mFragment.switchStock(stock, false);
			break;

		case 2:
			mFragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) mFragment).setCycleType((byte) 7);
			mFragment.switchStock(stock, false);
			break;

		case 3:
			mFragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) mFragment).setCycleType((byte) 8);
			mFragment.switchStock(stock, false);
			break;
		case 4:
			mFragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) mFragment).setCycleType((byte) 9);
			mFragment.switchStock(stock, false);
			break;

		case 5:
			mFragment = new KLineFragment(stockGroupView, mContext);
			((KLineFragment) mFragment).setCycleType(kLineSubIndex);
			mFragment.switchStock(stock, false);
			break;
		}
		return mFragment;

	}

	/**
	 * Runs on the repaint thread, not on the caller's thread. It polls only when push is disabled
	 * or the current page lacks push support.
	 */
	final void AutoRepaint() {
		if (currentFragment != null) {
			if (isDisablePushMode()
					|| currentFragment != null && !currentFragment.hasSupportPush()) {
				autoSendInFragemnt();
			}
		} 
	}

	@Override
	public void onReciveNetWorkChage() {
		setPushMode();

		setFragmentPushMode();
	}

	/**
	 * On every 100th tick it resends. Quanqiu stocks and USA, GJQH, Spot and SPQH stocks always
	 * resend; Ganggu stocks resend only in HK trading time, and all others only in domestic
	 * trading time. Each send is logged and recorded in LogKeys.lastMessage.
	 */
	private void autoSendInFragemnt() {
		iFlashIndex++;
		if (iFlashIndex >= 100) {
			iFlashIndex = 0;
			if (currentFragment != null) {
				if (stock.isQuanQiu()) {
					currentFragment.autoSend();
					Log.e(LogKeys.TAG, LogKeys.MESSAGE);
					LogKeys.lastMessage = LogKeys.MESSAGE;
				}
				else if (stock.isGangGu()) {
					if (GlobalState.isTradingTime("HK")) {
						currentFragment.autoSend();
						Log.e(LogKeys.TAG, LogKeys.MESSAGE);
						LogKeys.lastMessage = LogKeys.MESSAGE;
					}
				} else if (stock.isUSA() || stock.isGJQH() || stock.isSpot()
						|| stock.isSPQH()) {
					currentFragment.autoSend();
					Log.e(LogKeys.TAG, LogKeys.MESSAGE);
					LogKeys.lastMessage = LogKeys.MESSAGE;
				} else if (GlobalState.isDomesticTradingTime()) {
					currentFragment.autoSend();
					Log.e(LogKeys.TAG, LogKeys.MESSAGE);
					LogKeys.lastMessage = LogKeys.MESSAGE;
				}
			}
		}
	}

	/**
	 * Loops while isRun is set and this runnable is still the registered one. An interruption is
	 * only printed, and the loop keeps going.
	 */
	class AutoRepaintThread implements Runnable {

		@Override
		public void run() {
			while (isRun && repaintThread == this) {
				AutoRepaint();
				try {
					Thread.sleep(refreshRate);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean acceptResponse(HttpRequest req) {

		if (req == null)
			return false;

		if (currentFragment != null) {

			if (req.equals(mLastSendRequest)) {
				return true;
			} else {
				return currentFragment.acceptResponse(req);
			}

		}

		return super.acceptResponse(req);
	}

	@Override
	public void setStockGroupBtnClickListener(
			GroupBtnClickListener groupBtnClickListener) {
		this.groupBtnClickListener = groupBtnClickListener;

	}

	@Override
	public void clearCurrentViewData() {
		for (StockDetailFragment item : fragments) {
			if (item != null)
				item.clearCurrentViewData();
		}

	}

	@Override
	public boolean isLineShow() {
		if (currentFragment != null) {
			return currentFragment.isLineShow();
		}
		return false;
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (currentFragment != null)
			currentFragment.handleTouchEvent(event);
	}

	@Override
	public int getQuotationBoardViewHeight() {
		return 0;
	}

	@Override
	public View getMinuteVeiw() {
		return null;
	}

	@Override
	public void showNotify(EmPMbean bean) {

	}

	/**
	 * Reads the decimal length, skips one int, then reads a count of deals with four ints each.
	 * When there are more than 20 deals the first one is dropped, e.g. 21 records give 20 items,
	 * but its second value still becomes lastClose for the next item. The list is reversed so the
	 * last record read comes first.
	 */
	public ArrayList<DealItem> getDealInfo(byte[] data, int flag) {
		BinaryReader reader = new BinaryReader(data);
		int decimalLength = reader.readInt();
		reader.readInt();
		int dealCount = reader.readCount();
		ArrayList<DealItem> dealInfos = new ArrayList<DealItem>();
		if (dealCount > 0) {
			int lastClose = 0;
			for (int i = 0; i < dealCount; i++) {
				int temp = reader.readInt();
				int temp1 = reader.readInt();
				int time = reader.readInt();
				int cjsl = reader.readInt();
				// 超过20条时跳过第一条
				if (i != 0 || dealCount <= 20)
					dealInfos.add(new DealItem(temp, temp1, time, cjsl,
							decimalLength, (byte) flag, lastClose));
				lastClose = temp1;
			}
		}
		Collections.reverse(dealInfos);
		return dealInfos;
	}

	@Override
	public Bundle getViewData() {

		return currentFragment != null ? currentFragment.getViewData() : null;
	}

	/**
	 * Assumes switchView has already set a current page.
	 */
	@Override
	public void setViewData(Bundle bundle) {
		currentFragment.setViewData(bundle);
	}

	@Override
	public void exception(Exception e, NetworkError networkError) {

	}

	@Override
	public float getMinLeftRate() {
		return 0;
	}

}
