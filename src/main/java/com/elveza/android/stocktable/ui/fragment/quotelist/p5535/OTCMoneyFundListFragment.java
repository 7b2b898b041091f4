/*
 * Declares a money-fund ranking table, one row per fund. The static factory stores the title,
 * request type, request data and uri in the fragment's arguments. The overrides set the initial
 * sort to the daily rate, descending, and return no loop lives. createTableModel declares the
 * columns in display order. Each column pairs a header with a CellFactory that turns one row's
 * TypedDataMap into a cell, followed by the protocol fields that factory reads. Every rate column
 * uses the same Integer.MIN_VALUE check to show a dash.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5535;

import com.elveza.android.data.TypedDataMap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5535.P5535Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

/**
 * Inherits cellStyle and the P5535 list behaviour from P5535StockListFragment; only the columns,
 * the sort defaults and the loop lives differ here.
 */
public class OTCMoneyFundListFragment extends P5535StockListFragment {

	/**
	 * The keys are plain string literals, so any code that reads these arguments back must use
	 * exactly the same spellings.
	 */
	public static OTCMoneyFundListFragment newInstance(@NonNull String title,
													   @NonNull RequestType requestType,
													   @NonNull String[] requestData,
													   @NonNull Uri uri) {
		OTCMoneyFundListFragment fragment = new OTCMoneyFundListFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		// Stored with putSerializable, so RequestType has to stay Serializable for the arguments
		// to hold it.
		args.putSerializable("request_type", requestType);
		args.putStringArray("request_data", requestData);
		args.putParcelable("uri", uri);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	protected List<LoopJob.Life> createLoopLives() {
		// Returns null, as the @Nullable contract permits, so this list supplies no LoopJob lives.
		return null;
	}

	@Nullable
	@Override
	protected SocketField createDefaultSortField() {
		// The initial sort field is the same DAY_RATE field that fills the 日涨幅 column, so the list
		// opens sorted by that column.
		return P5535Protocol.DAY_RATE;
	}

	@NonNull
	@Override
	protected HeaderCell.SortType defaultSortType() {
		// Descending order puts the highest daily rate at the top on first display.
		return HeaderCell.SortType.DESC;
	}

	@NonNull
	@Override
	protected TableBuilder createTableModel() {
		// The fields listed after each factory are the ones that factory reads from its row, and
		// the columns appear in the order they are added.
		return TableBuilder.create()
					.addGroupWithFactory("名称", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// The row's code is the key for the name lookup, the display-code
							// formatting and the watchlist check.
							String sCode = values.get(P5535Protocol.CODE);

							// The name comes from the local stock database rather than from the
							// row data.
							String sName = StockDataBaseHelper.getInstance().getStockNameByCode(sCode);
							String sDisplayCode = StockMarketUtil.getStockCodeDisplay(sCode, sName);

							// 如果是自选 则使用自选名称样式
							CellStyle nameStyle = SelfStockManager.getInstance().hasStock(sCode, true) ?
									cellStyle.selfStockNameStyle() : cellStyle.normalNameStyle();

							// The cell shows the name on the first line in the watchlist or normal
							// style, and the display code on the second line, aligned left.
							return new TwoLineCell(sName,
									sDisplayCode,
									nameStyle,
									cellStyle.codeStyle(),
									Cell.Gravity.LEFT);
						}
					}, P5535Protocol.CODE)
					.addGroupWithFactory("万份收益", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// 小数点位数
							short nNum = values.get(P5535Protocol.DECIMAL_COUNT);
							// Both decimal settings come from the same row and are passed
							// unchanged to formatData together with the raw income value.
							short nDecimal = values.get(P5535Protocol.DECIMAL_DISPLAY);

							// This column's colour follows the daily rate, not the income figure
							// itself.
							Integer nIncome = values.get(P5535Protocol.DAY_RATE);
							Integer d = values.get(P5535Protocol.INCOME_PER_TEN_THOUSAND);
							// Income of zero or less, for example 0 or -5, is shown as a dash
							// instead of a number.
							String sIncome = d <= 0 ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(d, nNum, nDecimal);

							return new TextCell2(sIncome, cellStyle.valueStyle(nIncome));
						}
					}, P5535Protocol.INCOME_PER_TEN_THOUSAND, P5535Protocol.DECIMAL_COUNT, P5535Protocol.DECIMAL_DISPLAY)
					.addGroupWithFactory("日涨幅", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Integer.MIN_VALUE means no value: the text becomes a dash, and 0 is
							// passed to valueStyle instead of the sentinel.
							Integer nData = values.get(P5535Protocol.DAY_RATE);
							// Any other value is formatted with formatData(n, 2, 2), with a
							// percent sign added after it.
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							// The == comparison unboxes nData, so it tests the same value as the
							// equals check above.
							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.DAY_RATE)
					.addGroupWithFactory("近1周", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Follows the daily column's rule: a MIN_VALUE weekly rate becomes a
							// dash styled as zero.
							Integer nData = values.get(P5535Protocol.WEEK_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.WEEK_RATE)
					.addGroupWithFactory("近1月", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Monthly rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.MONTH_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.MONTH_RATE)
					.addGroupWithFactory("近3月", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Three-month rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.THREE_MONTH_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.THREE_MONTH_RATE)
					.addGroupWithFactory("近6月", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Six-month rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.SIX_MONTH_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.SIX_MONTH_RATE)
					.addGroupWithFactory("今年来", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Year-to-date rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.YEAR_TO_DATE_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.YEAR_TO_DATE_RATE)
					.addGroupWithFactory("近1年", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// One-year rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.YEAR_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.YEAR_RATE)
					.addGroupWithFactory("近2年", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Two-year rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.TWO_YEAR_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.TWO_YEAR_RATE)
					.addGroupWithFactory("近3年", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Three-year rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.THREE_YEAR_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.THREE_YEAR_RATE)
					.addGroupWithFactory("近5年", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// Five-year rate, using the same sentinel and percent formatting.
							Integer nData = values.get(P5535Protocol.FIVE_YEAR_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.FIVE_YEAR_RATE)
					.addGroupWithFactory("成立来", new CellFactory() {
						@Override
						public Cell create(TypedDataMap values) {
							// The last column is the rate since founding, and it handles the
							// MIN_VALUE sentinel the same way as the other rate columns.
							Integer nData = values.get(P5535Protocol.SINCE_FOUNDED_RATE);
							String sData = nData.equals(Integer.MIN_VALUE) ? DataFormatter.SYMBOL_DASH :
									DataFormatter.formatData(nData, 2, 2) + "%";

							return new TextCell2(sData, cellStyle.valueStyle(nData == Integer.MIN_VALUE ? 0 : nData));
						}
					}, P5535Protocol.SINCE_FOUNDED_RATE);
	}
}
