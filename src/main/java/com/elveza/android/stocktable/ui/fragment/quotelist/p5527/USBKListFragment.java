/*
 * Builds a sorted quote table whose rows each carry a code, prices, a leading stock and a total
 * market value. newInstance stores a title, the MarketAndType request type, one fixed request
 * value and a Uri in the fragment arguments, under the keys title, request_type, request_data and
 * uri. The overrides give the P5527StockListFragment base its starting sort (CHANGE_RATE,
 * descending), the column layout and a life list holding only MarketSessionLife.NYSE. Each
 * column's CellFactory turns one TypedDataMap row into a cell, and several columns show a dash
 * whenever PRICE is zero or negative.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5527;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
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

public class USBKListFragment extends P5527StockListFragment {

	/**
	 * The single request_data entry is the fixed value 51967 as a string; the title and Uri are
	 * stored as given.
	 */
	public static USBKListFragment newInstance(@NonNull String name, @NonNull Uri uri) {
		USBKListFragment fragment = new USBKListFragment();

		Bundle args = new Bundle();
		args.putString("title", name);
		args.putSerializable("request_type", RequestType.MarketAndType);
		args.putStringArray("request_data", new String[] { String.valueOf(51967) });
		args.putParcelable("uri", uri);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	protected SocketField defaultSortField() {
		// Rows start ordered by CHANGE_RATE, the field the 涨幅 column lists, paired with DESC
		// below.
		return P5527Fields.CHANGE_RATE;
	}

	@NonNull
	@Override
	protected HeaderCell.SortType defaultSortType() {
		return HeaderCell.SortType.DESC;
	}

	@NonNull
	@Override
	protected TableBuilder createTableBuilder() {

		//创建名称列的cell
		CellFactory nameCellFactory = new CellFactory() {

			@Override
			public Cell create(TypedDataMap data) {
				// The name and the display code both come from the row's CODE. The name is looked
				// up in the stock database, and the first line switches to the self-stock style
				// when SelfStockManager.hasStock(code, true) returns true.
				String code = data.get(P5527Fields.CODE);
				String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
				String codeShow = StockMarketUtil.getStockCodeDisplay(code, name);
				CellStyle cellStyle1 = SelfStockManager.getInstance().hasStock(code, true) ? styleConfig.getSelfStockNameStyle() : styleConfig.getNameStyle();
				CellStyle cellStyle2 = styleConfig.getCodeStyle();
				return new TwoLineCell(name, codeShow, cellStyle1, cellStyle2, Cell.Gravity.LEFT);
			}
		};

		// Only the name group lists DECIMAL and DISPLAY_DECIMAL, yet the price columns below also
		// read them from the same row map, along with PRICE and CHANGE.
		return TableBuilder
				//创建名称列cell
				.create().addGroupWithFactory("名称", nameCellFactory,
						P5527Fields.CODE, P5527Fields.DECIMAL, P5527Fields.DISPLAY_DECIMAL)
				//创建最新列的cell
				.addGroupWithFactory("最新", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// The price is formatted with the row's DECIMAL and DISPLAY_DECIMAL, but
						// the style is taken from CHANGE, not from the price itself.
						short dp = data.get(P5527Fields.DECIMAL);
						short shlv = data.get(P5527Fields.DISPLAY_DECIMAL);
						Long zxj = data.get(P5527Fields.PRICE);
						Integer zdf = data.get(P5527Fields.CHANGE);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zxj, dp, shlv);
						return new TextCell2(show, styleConfig.getChangeStyle(zdf));
					}
				}, P5527Fields.PRICE)
				//创建涨幅列的cell
				.addGroupWithFactory("涨幅", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// When PRICE is not positive the text is a dash. Otherwise CHANGE_RATE is
						// formatted with 2 and 2 as its decimal arguments and gets a % suffix. The
						// style follows CHANGE_RATE even while the dash is shown.
						Long zxj = data.get(P5527Fields.PRICE);
						Integer zdf = data.get(P5527Fields.CHANGE_RATE);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdf, 2, 2) + "%";
						return new TextCell2(show, styleConfig.getChangeStyle(zdf));
					}
				}, P5527Fields.CHANGE_RATE)
				//创建领涨股列的cell
				.addGroupWithFactory("领涨股", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// A dash replaces the name when the database returns null or simply
						// returns the code itself, so the code never appears in the name column.
						String lzgCode = data.get(P5527Fields.LEADING_STOCK_CODE);
						String lzgName = StockDataBaseHelper.getInstance().getStockNameByCode(lzgCode);
						if (lzgName == null || lzgName.equals(lzgCode)) {
							lzgName = DataFormatter.SYMBOL_DASH;
						}
						return new TextCell2(lzgName, styleConfig.getDefaultStyle());
					}
				}, P5527Fields.LEADING_STOCK_CODE)
				//创建涨跌列的cell
				.addGroupWithFactory("涨跌", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// This column uses the same dash rule as 最新. CHANGE is formatted with the
						// row's decimals and also drives the style.
						short dp = data.get(P5527Fields.DECIMAL);
						short shlv = data.get(P5527Fields.DISPLAY_DECIMAL);
						Long zxj = data.get(P5527Fields.PRICE);
						Integer zd = data.get(P5527Fields.CHANGE);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zd, dp, shlv);
						return new TextCell2(show, styleConfig.getChangeStyle(zd));
					}
				}, P5527Fields.CHANGE)
				//创建总手列的cell
				.addGroupWithFactory("总手", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// Volume is hidden behind a dash whenever PRICE is not positive, even if
						// VOLUME holds a value.
						Long zxj = data.get(P5527Fields.PRICE);
						Long zs = data.get(P5527Fields.VOLUME);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(zs);
						return new TextCell2(show, styleConfig.getDefaultStyle());
					}
				}, P5527Fields.VOLUME)
				//创建金额列的cell
				.addGroupWithFactory("金额", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// Like volume, the amount is dashed out by a non-positive PRICE rather
						// than by its own value.
						Long zxj = data.get(P5527Fields.PRICE);
						Long zje = data.get(P5527Fields.AMOUNT);
						String show = zxj <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter(zje);
						return new TextCell2(show, styleConfig.getDefaultStyle());
					}
				}, P5527Fields.AMOUNT)
				//创建最高列的cell
				.addGroupWithFactory("最高", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// zs is PRICE minus CHANGE, and the style input is HIGH minus zs, cast to
						// int. For example, PRICE 1050 and CHANGE 50 give zs 1000, so a HIGH of
						// 1080 passes 80. A HIGH of zero or less shows a dash and passes 0.
						short dp = data.get(P5527Fields.DECIMAL);
						short shlv = data.get(P5527Fields.DISPLAY_DECIMAL);
						Long zxj = data.get(P5527Fields.PRICE);
						Integer zd = data.get(P5527Fields.CHANGE);
						Long zs = zxj - zd;
						Long zg = data.get(P5527Fields.HIGH);
						String show = zg <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zg, dp, shlv);
						return new TextCell2(show, styleConfig.getChangeStyle((int) (zg <= 0 ? 0 : zg - zs)));
					}
				}, P5527Fields.HIGH)
				//创建最低列的cell
				.addGroupWithFactory("最低", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// This mirrors the high column using LOW. PRICE 1050, CHANGE 50 and LOW
						// 990 give zs 1000 and a style input of -10. A LOW that is not positive
						// shows a dash and passes 0.
						short dp = data.get(P5527Fields.DECIMAL);
						short shlv = data.get(P5527Fields.DISPLAY_DECIMAL);
						Long zxj = data.get(P5527Fields.PRICE);
						Integer zd = data.get(P5527Fields.CHANGE);
						Long zs = zxj - zd;
						Long zd2 = data.get(P5527Fields.LOW);
						String show = zd2 <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zd2, dp, shlv);
						return new TextCell2(show, styleConfig.getChangeStyle((int) (zd2 <= 0 ? 0 : zd2 - zs)));
					}
				}, P5527Fields.LOW)
				//创建总市值列的cell
				.addGroupWithFactory("总市值", new CellFactory() {
					@Override
					public Cell create(TypedDataMap data) {
						// There is no PRICE or sign check here. TOTAL_MARKET_VALUE goes straight
						// to formatTotalMoney2 and always uses the default style.
						Long zsz = data.get(P5527Fields.TOTAL_MARKET_VALUE);
						String show = DataFormatter.formatTotalMoney2(zsz);
						return new TextCell2(show, styleConfig.getDefaultStyle());
					}
				}, P5527Fields.TOTAL_MARKET_VALUE);
	}

	@NonNull
	@Override
	protected List<LoopJob.Life> createLifeList() {
		// A new list holding only MarketSessionLife.NYSE is built on each call.
		List<LoopJob.Life> lifeList = new ArrayList<>();
		lifeList.add(MarketSessionLife.NYSE);
		return lifeList;
	}
}
