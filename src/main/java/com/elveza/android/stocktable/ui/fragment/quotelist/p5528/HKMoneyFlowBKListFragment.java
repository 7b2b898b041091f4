/*
 * Lists entries ranked by net inflow, with a name, price, change-rate and net-inflow column.
 * newInstance stores a title, the MarketAndType request type, one fixed request value and a Uri
 * under the keys title, request_type, request_data and uri. The overrides give the
 * P5528StockListFragment base its starting sort (SortedListProtocol.NET_INFLOW, descending), the
 * four-column layout from createTableBuilder and a life list holding only MarketSessionLife.HK.
 * Every column factory reads SortedListProtocol fields from one TypedDataMap row.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5528;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.stocklist2.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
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
 * 港股资金流板块列表
 */
public class HKMoneyFlowBKListFragment extends P5528StockListFragment {

	/**
	 * The single request_data entry is the fixed value 13172738 as a string; the title and Uri are
	 * stored unchanged.
	 */
	public static HKMoneyFlowBKListFragment newInstance(@NonNull String name, @NonNull Uri uri) {
		HKMoneyFlowBKListFragment fragment = new HKMoneyFlowBKListFragment();

		Bundle args = new Bundle();
		args.putString("title", name);
		args.putSerializable("request_type", RequestType.MarketAndType);
		args.putStringArray("request_data", new String[] { String.valueOf(13172738) });
		args.putParcelable("uri", uri);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	protected SocketField createDefaultSortField() {
		// Rows start ordered by NET_INFLOW, the field the 净流入 column lists, descending.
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
				// The name comes from the stock database lookup of CODE. The self-stock style is
				// used when SelfStockManager.hasStock(code, true) returns true.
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
						// The price style here follows CHANGE_RATE, whereas the board list in
						// p5527 uses CHANGE. A PRICE that is not positive shows a dash.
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
						// The text is a dash when PRICE is not positive. Otherwise it is
						// CHANGE_RATE formatted with decimal arguments 2 and 2 plus %.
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
						// Net inflow is formatted with no PRICE check. The style input is 1 for a
						// positive value and -1 otherwise, so an inflow of exactly 0 is styled
						// like an outflow.
						Long jlr = data.get(SortedListProtocol.NET_INFLOW);
						String show = DataFormatter.formatNetIn(jlr);
						return new TextCell2(show, styleConfig.getChangeStyle(jlr > 0 ? 1 : -1));
					}
				}, SortedListProtocol.NET_INFLOW);
	}

	@NonNull
	@Override
	protected List<LoopJob.Life> createLifeList() {
		// The life list holds only MarketSessionLife.HK, built fresh on each call.
		List<LoopJob.Life> lifeList = new ArrayList<>();
		lifeList.add(MarketSessionLife.HK);
		return lifeList;
	}
}
