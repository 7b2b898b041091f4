/*
 * Lists individual entries ranked by net inflow, using the MarketCode request type and five
 * columns, ending with net inflow and net inflow speed. The single request value is 116 or 128,
 * chosen by PermissionManager.hasHkPermission(). newInstance stores that value in the arguments.
 * onResume computes it again and writes it into the inherited requestParams before the base class
 * resumes, so the permission is checked on every resume, not only at creation. After resuming,
 * HkDelayTip shows its tip in the ll_top container. The P5528StockListFragment base sorts by
 * NET_INFLOW descending and has a life list with only MarketSessionLife.HK.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5528;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.stocklist2.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.HkDelayTip;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股资金流个股列表
 */
public class HKMoneyFlowStockListFragment extends P5528StockListFragment {

	/**
	 * request_data gets "116" when hasHkPermission() is true and "128" otherwise.
	 */
	public static HKMoneyFlowStockListFragment newInstance(@NonNull String name, @NonNull Uri uri) {
		HKMoneyFlowStockListFragment fragment = new HKMoneyFlowStockListFragment();

		Bundle args = new Bundle();
		args.putString("title", name);
		args.putSerializable("request_type", RequestType.MarketCode);
		args.putStringArray("request_data",
				new String[] { String.valueOf(PermissionManager.hasHkPermission() ? 116 : 128) });
		args.putParcelable("uri", uri);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds the same single-element array as newInstance. It assigns that array to the inherited
	 * requestData field and also puts it in requestParams under
	 * SortedListProtocol.requestDataField, so both hold the same array.
	 */
	private void sendRequestData() {
		final int clientId = PermissionManager.hasHkPermission() ? 116 : 128;
		requestParams.put(SortedListProtocol.requestDataField, requestData = new String[] { String.valueOf(clientId) });
	}

	@Override
	public void onResume() {
		// This must run before super.onResume() so that requestParams already carries the freshly
		// chosen value when the base class resumes.
		sendRequestData();
		super.onResume();
		// The tip is attached to the ll_top container inside this fragment's view, after the base
		// class has resumed, on every resume.
		HkDelayTip.showHkDelayTip((ViewGroup) getView().findViewById(R.id.ll_top));
	}

	@Nullable
	@Override
	protected SocketField createDefaultSortField() {
		// The default order is NET_INFLOW descending, the same as in the board list.
		return SortedListProtocol.NET_INFLOW;
	}

	@NonNull
	@Override
	protected HeaderCell.SortType createDefaultSortType() {
		return HeaderCell.SortType.DESC;
	}

	@NonNull
	@Override
	protected TableBuilder createTableBuilder() {

		//创建名称列的cell
		CellFactory nameCellFactory = new CellFactory() {

			@Override
			public Cell create(TypedDataMap data) {
				// The name comes from the stock database for CODE. The first line uses the
				// self-stock style when SelfStockManager.hasStock(code, true) returns true.
				String code = data.get(SortedListProtocol.CODE);
				String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
				String codeShow = StockMarketUtil.getStockCodeDisplay(code, name);
				CellStyle cellStyle1 = SelfStockManager.getInstance().hasStock(code, true) ? styleConfig.getSelfStockNameStyle() : styleConfig.getNameStyle();
				CellStyle cellStyle2 = styleConfig.getCodeStyle();
				return new TwoLineCell(name, codeShow, cellStyle1, cellStyle2, Cell.Gravity.LEFT);
			}
		};

		return TableBuilder
				//创建名称列cell
				.create().addGroupWithFactory("名称", nameCellFactory,
						SortedListProtocol.CODE, SortedListProtocol.DECIMAL, SortedListProtocol.DISPLAY_DECIMAL)
				//创建最新列的cell
				.addGroupWithFactory("最新", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// The price style comes from CHANGE_RATE. A PRICE of zero or less shows a
						// dash instead of the formatted price.
						short dp = data.get(SortedListProtocol.DECIMAL);
						short shlv = data.get(SortedListProtocol.DISPLAY_DECIMAL);
						Long zxj = data.get(SortedListProtocol.PRICE);
						Integer zdf = data.get(SortedListProtocol.CHANGE_RATE);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zxj, dp, shlv);
						return new TextCell2(show, styleConfig.getChangeStyle(zdf));
					}
				}, SortedListProtocol.PRICE)
				//创建涨幅列的cell
				.addGroupWithFactory("涨幅", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// The text is a dash when PRICE is not positive. Otherwise CHANGE_RATE is
						// formatted with decimal arguments 2 and 2 and suffixed with %.
						Long zxj = data.get(SortedListProtocol.PRICE);
						Integer zdf = data.get(SortedListProtocol.CHANGE_RATE);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdf, 2, 2) + "%";
						return new TextCell2(show, styleConfig.getChangeStyle(zdf));
					}
				}, SortedListProtocol.CHANGE_RATE)
				//创建净流入列的cell
				.addGroupWithFactory("净流入", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// This column skips the PRICE check. The style input is 1 when the inflow
						// is positive and -1 otherwise, so 0 is styled like an outflow.
						Long jlr = data.get(SortedListProtocol.NET_INFLOW);
						String show = DataFormatter.formatNetIn(jlr);
						return new TextCell2(show, styleConfig.getChangeStyle(jlr > 0 ? 1 : -1));
					}
				}, SortedListProtocol.NET_INFLOW)
				//创建净流速列的cell
				.addGroupWithFactory("净流速", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// Net inflow speed uses the same formatter and sign rule as net inflow.
						// For example, -5 or 0 passes -1, while any positive value passes 1.
						Long jls = data.get(SortedListProtocol.NET_INFLOW_SPEED);
						String show = DataFormatter.formatNetIn(jls);
						return new TextCell2(show, styleConfig.getChangeStyle(jls > 0 ? 1 : -1));
					}
				}, SortedListProtocol.NET_INFLOW_SPEED);
	}

	@NonNull
	@Override
	protected List<LoopJob.Life> createLifeList() {
		// A new list holding only MarketSessionLife.HK is returned on each call.
		List<LoopJob.Life> lifeList = new ArrayList<>();
		lifeList.add(MarketSessionLife.HK);
		return lifeList;
	}
}
