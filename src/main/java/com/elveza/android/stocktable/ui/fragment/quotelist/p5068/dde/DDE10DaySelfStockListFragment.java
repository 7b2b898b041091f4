/*
 * Shows the 10-day DDE table for the user's self-selected stocks: it sends the codes held by
 * SelfStockManager as an explicit code list and asks for all of them in a single page.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DDE10DaySelfStockListFragment extends DDE10DayStockListFragment {

	public static DDE10DaySelfStockListFragment newInstance(@Nullable Uri uri) {
		DDE10DaySelfStockListFragment fragment = new DDE10DaySelfStockListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock_type", StockType.T0_ZI_XUAN);
		bundle.putParcelable("uri", uri);
		fragment.setArguments(bundle);
		return fragment;
	}

	@NonNull
	private List<String> getRequestCodes() {
		Vector<String> stockCodes = SelfStockManager.getInstance().getStockCodes(true);
		List<String> requestCodes = new ArrayList<>();
		if (stockCodes == null) {
			return requestCodes;
		}
		for (String stockCode : stockCodes) {
			if (!StockMarketUtil.hasSeparator(stockCode)) {
				requestCodes.add(stockCode);
			}
		}
		return requestCodes;
	}

	@Override
	protected void initRequestParams() {
		super.initRequestParams();
		List<String> stockCodes = getRequestCodes();
		// Overwrites the paging set by super. It always starts at 0 and asks for exactly as many
		// rows as codes, so one response covers the whole list, and an empty list asks for zero
		// rows.
		requestParams.put2(P5068Fields.selfStockCodeArray, stockCodes.toArray(new String[0]));
		requestParams.put2(P5068Fields.startPosition, (short) 0);
		requestParams.put2(P5068Fields.requestCount, (short) stockCodes.size());
	}

	@Override
	protected void initTableView(View view) {
		super.initTableView(view);
		// Clears whatever table listener the base view set up for this list.
		tableView.setTableListener(null);
	}

}
