/*
 * Builds the 10-day DDE quote table for the StockType passed in the arguments, and serves as the
 * base for the self-stock and board-constituent variants. createTableBuilder defines five column
 * groups: name, 10-day DDX, 10-day DDY, latest price and change percent. Each group lists the
 * P5068 fields it needs and has a factory that turns one row's TypedDataMap into a cell. Rows are
 * sorted by ddx10 in descending order by default. In board-tracking mode, tapping a row opens the
 * constituent list for that board through a quote-list URI.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.P5068TabListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class DDE10DayStockListFragment extends P5068TabListFragment {

	public static DDE10DayStockListFragment newInstance(
			@NonNull StockType stockType,
			@Nullable Uri uri) {
		DDE10DayStockListFragment fragment = new DDE10DayStockListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock_type", stockType);
		bundle.putParcelable("uri", uri);
		fragment.setArguments(bundle);
		return fragment;
	}

	private boolean isSelfStock() {
		// 自选
		return stockType == StockType.T0_ZI_XUAN;
	}

	private boolean isTrackingBk() {
		// Board-tracking mode is the only mode that installs the row click handler.
		return stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
	}

	@Override
	protected void initTableView(View view) {
		super.initTableView(view);
		if (isTrackingBk()) {
			tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
				@Override
				public void onItemClick(int index) {
					try {
						// Reads the tapped row from the adapter's current data, so the index must
						// match what was last passed to setData.
						TypedDataMap typedDataMap = tableAdapter.getTableData().getRow(index);
						String bkId = typedDataMap.get(P5068Fields.code);
						String bkNameStr = typedDataMap.get(P5068Fields.name);
						Uri uri = QuoteListActivity.quoteListUriBuilder()
								.path("/ddebankuaichengfengu")
								.appendQueryParameter("bk_name", bkNameStr)
								.appendQueryParameter("bk_id", bkId.substring(2)) // 去掉代码前两位
								.build();
						CustomURL.handle(uri.toString());
					} catch (Exception e) {
						// A missing code or name, or a code shorter than two characters, ends up
						// here and is logged instead of navigating.
						Logger3.error(e);
					}
				}
			});
		}
	}

	@Override
	@NonNull
	protected SocketField defaultSortField() {
		// Matches the 10日DDX column, so the first load sorts by 10-day DDX, with the highest value
		// first per defaultSortOrder.
		return P5068Fields.ddx10;
	}

	@Override
	@NonNull
	protected HeaderCell.SortType defaultSortOrder() {
		return HeaderCell.SortType.DESC;
	}

	@Override
	protected CellRowBuilder buildRow(TableData tableData, int rowPosition, CellRow cellRow) {
		CellRowBuilder builder = super.buildRow(tableData, rowPosition, cellRow);
		// The position of lastPrice among the requested fields becomes the row span. A zero or
		// negative position leaves the span from super unchanged.
		int indicatorSpan = tableBuilder.indexOfRequest(P5068Fields.lastPrice);
		if (indicatorSpan > 0) {
			builder.setSpan(indicatorSpan);
		}
		return builder;
	}

	/**
	 * True only for the row at position 0, and only when the table pins its first row, which the
	 * board-constituent subclasses enable for the board's own quote.
	 */
	private boolean isFixedFirstRow(TypedDataMap typedDataMap) {
		boolean b = false;
		if (typedDataMap == null || tableView == null) {
			return b;
		}
		boolean firstRowPositionFixed = tableView.isIsFirstRowPositionFixed();
		if (!firstRowPositionFixed) {
			return b;
		}

		int position = getPosition(typedDataMap);
		return position == 0;
	}

	@NonNull
	@Override
	protected TableBuilder createTableBuilder() {
		final String emptyChar = DataFormatter.SYMBOL_DASH;
		return TableBuilder.create()
				.addGroupWithFactory("名称", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						String code = data.get(P5068Fields.code);
						String name =  data.get(P5068Fields.name);
						Short specialFlagShort = data.get(P5068Fields.rongFlag);	// special_flag
						boolean hasRongFlag = specialFlagShort != null && specialFlagShort == 1;
						// The hold style is skipped in the self-stock list, because every row
						// there is already in a group.
						boolean hasHoldFlag = !isSelfStock()
								&& SelfStockManager.getInstance().isStockInAnyGroup(code);
						TagCell cell = new TagCell(name,
								StockMarketUtil.getStockCodeDisplay(code, name),
								hasHoldFlag ? styleConfig.getNameStyle() : styleConfig.getNameColor(),
								styleConfig.getCodeColor(), Cell.Gravity.LEFT);
						if (isFixedFirstRow(data)) {
							// 固定的第一行
							cell.onPreLongClick();
						}
						cell.withRongLabel(hasRongFlag ? 1 : 0);
						// 科创板标记
						Object dataKcFlag = data.get(P5068Fields.kcFlag);
						// Only KCFlag.KC maps to 2, and any other value, including null, gives 0.
						int kcFlag = dataKcFlag == KCFlag.KC ? 2 : 0;
						cell.withKcFlag(kcFlag);
						return cell;
					}
				},P5068Fields.name, P5068Fields.code,
						P5068Fields.prevClose,
						P5068Fields.rongFlag,
						P5068Fields.kcFlag)
				.addGroupWithFactory("10日DDX", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						Integer value = data.get(P5068Fields.ddx10);
						// Formatted through DataFormatter with 3 and 3 as its precision arguments,
						// and coloured by the sign-based value style of the same number.
						String text = DataFormatter.formatData(value, 3, 3);
						return new TextCell2(text, styleConfig.getValueStyle(value));
					}
				}, P5068Fields.ddx10)
				.addGroupWithFactory("10日DDY", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						Integer value10Day = data.get(P5068Fields.ddy10);
						String text = DataFormatter.formatData(value10Day, 3, 3);
						return new TextCell2(text, styleConfig.getValueStyle(value10Day));
					}
				}, P5068Fields.ddy10)
				.addGroupWithFactory("最新", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						int change = data.get(P5068Fields.change);
						short decimalNum = data.get(P5068Fields.decimalNum);
						int lastPrice = data.get(P5068Fields.lastPrice);
						// A last price of 0 is shown as a dash. Otherwise it is formatted with the
						// row's own decimalNum, and its colour follows change rather than the
						// price.
						String text = (lastPrice == 0 ? emptyChar :
								DataFormatter.formatData(lastPrice, decimalNum, decimalNum));
						return new TextCell2(text, styleConfig.getValueStyle(change));
					}
				}, P5068Fields.lastPrice, P5068Fields.change)
				.addGroupWithFactory("涨幅", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						int lastPrice = data.get(P5068Fields.lastPrice);
						short decimalNum = data.get(P5068Fields.decimalNum);
						int changePercent = data.get(P5068Fields.changePercent);
						String text = (lastPrice == 0 ? emptyChar :
								DataFormatter.formatData(changePercent, decimalNum, 2) + "%");
						return new TextCell2(text, styleConfig.getValueStyle(changePercent));
					}
				}, P5068Fields.changePercent);
	}

}
