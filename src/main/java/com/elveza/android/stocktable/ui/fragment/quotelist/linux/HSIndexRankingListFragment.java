/*
 * Shows an index ranking table, keeping what the base initTableView sets up and replacing the
 * columns and the row adapter. It defines nineteen column groups, from price and change through
 * up/down counts, turnover and period changes to market values. Its buildRow turns each DataMap
 * row into cells in the same order, and the header comes from the inherited createTableHeader,
 * since none is defined here.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.NameCodeCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.stock.selfstock.manager.SelfStockManager;

public class HSIndexRankingListFragment extends RankingListFragment {

	@Override
	protected void initTableView(View rootView) {
		// columns and tableRefresher are assigned after the base setup, so the values set here are
		// the ones in effect.
		super.initTableView(rootView);

		// The 涨跌家数 group holds both the up and the down count in one column, so buildRow must add
		// exactly one cell for it and nineteen cells in all.
		columns = TableBuilder.create().addGroup("名称", P5068.NAME, P5068.CODE, P5068.TAG_TYPE, P5068.KC_FLAG)// 名称
		.addGroup("最新", P5068.LATEST_PRICE)// 最新
		.addGroup("涨幅", P5068.CHANGE_RATE)// 涨幅
		.addGroup("涨跌", P5068.CHANGE)// 涨跌
		.addGroup("涨跌家数", P5068.UP_COUNT, P5068.DOWN_COUNT)// 涨跌家数
		.addGroup("涨速", P5068.CHANGE_SPEED)// 涨速
		.addGroup("金额", P5068.AMOUNT)// 金额
		.addGroup("总手", P5068.VOLUME)// 总手
		.addGroup("换手", P5068.TURNOVER_RATE)// 换手
		.addGroup("3日换手", P5068.TURNOVER_RATE_3_DAYS)// 3日换手
		.addGroup("量比", P5068.VOLUME_RATIO)// 量比
		.addGroup("振幅", P5068.AMPLITUDE)// 振幅
		.addGroup("连涨天数", P5068.RISING_DAYS)// 连涨天数
		.addGroup("本月涨幅", P5068.MONTH_CHANGE_RATE)// 本月涨幅
		.addGroup("今年涨幅", P5068.YEAR_CHANGE_RATE)// 今年涨幅
		.addGroup("近一月涨幅", P5068.ONE_MONTH_CHANGE_RATE)// 近一月涨幅
		.addGroup("近一年涨幅", P5068.ONE_YEAR_CHANGE_RATE)// 近一年涨幅
		.addGroup("总市值", P5068.TOTAL_MARKET_VALUE)// 总市值
		.addGroup("流通市值", P5068.CIRCULATING_MARKET_VALUE);
		tableRefresher = new TableAdapter() {
			@Override
			public CellRow getHeader() {
				return createTableHeader();
			}

			@Override
			public CellRow buildRow(int rowIndex, CellRow recycle) {
				// Unlike FutureRankingListFragment there is no try/catch here, so a missing field
				// or a code shorter than two characters throws out of buildRow.
				final DataMap data = getData().getRow(rowIndex);
				// 获取数据
				final Short priceNumbers = data.get(P5068.DECIMAL);// 小数点位数;
				final int price = data.get(P5068.LATEST_PRICE);// 最新
				final int gainsPercent = data.get(P5068.CHANGE_RATE);// 涨幅；
				final int ups = data.get(P5068.CHANGE);// 涨跌；
				final short upNum = data.get(P5068.UP_COUNT);// 涨跌家数
				final short dnNum = data.get(P5068.DOWN_COUNT);// 涨跌家数
				final int speedPercent = data.get(P5068.CHANGE_SPEED);// 涨速
				final int amount = data.get(P5068.AMOUNT);// 金额
				final int transnum = data.get(P5068.VOLUME);//总手
				final int transhandper = data.get(P5068.TURNOVER_RATE);// 换手
				final int trans3DayN = data.get(P5068.TURNOVER_RATE_3_DAYS);// 3日换手
				final int tranquantityrelper = data.get(P5068.VOLUME_RATIO);//量比
				final int tranpricelimitper = data.get(P5068.AMPLITUDE);//振幅
				final int trandayNum = data.get(P5068.RISING_DAYS);// 连涨天数
				final int tranMonthUpPer = data.get(P5068.MONTH_CHANGE_RATE);// 本月涨幅
				final int tranYearUpPer = data.get(P5068.YEAR_CHANGE_RATE);// 今年涨幅
				final int tran1MonthUpPer = data.get(P5068.ONE_MONTH_CHANGE_RATE);// 近一月涨幅
				final int tran1YearUpPer = data.get(P5068.ONE_YEAR_CHANGE_RATE);// 近一年涨幅

				// A zero latest price counts as no trade yet: change rate, change, speed, amount,
				// volume, turnover and volume ratio then show a dash, while amplitude and the
				// period changes are still formatted.
				final boolean hasPrice = price != 0;

				// 格式化数据
				final String pricetxt = DataFormatter.formatPrice(price, priceNumbers);
				final String pertxt = hasPrice	? DataFormatter.formatData(gainsPercent, 2,2) + "%" : DataFormatter.SYMBOL_DASH;
				final String upstxt = hasPrice ? DataFormatter.format(ups, priceNumbers) : DataFormatter.SYMBOL_DASH;
				// The up/down column shows both counts, e.g. 3 and 5 give "3/5"; only when both
				// are zero does it show "--/--".
				final String changeNum = ( upNum == 0 && dnNum == 0)? "--/--": upNum + "/" + dnNum;
				final String increPercent = hasPrice ? DataFormatter.formatData(speedPercent, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
				final String amouttxt = hasPrice ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
				final String transnumtxt = hasPrice ? DataFormatter.formatVol(transnum) : DataFormatter.SYMBOL_DASH;
				// Turnover, three-day turnover and volume ratio all pass the row's decimal count
				// to formatWithTwoDecimal.
				final String transhandpertxt = hasPrice ? DataFormatter.formatWithTwoDecimal(transhandper,priceNumbers) + "%" : DataFormatter.SYMBOL_DASH;
				final String trans3DayNper = hasPrice ? DataFormatter.formatWithTwoDecimal(trans3DayN,priceNumbers) + "%" : DataFormatter.SYMBOL_DASH;
				final String tranquantityreltxt = hasPrice ? DataFormatter.formatWithTwoDecimal(tranquantityrelper,priceNumbers) : DataFormatter.SYMBOL_DASH;
				final String tranpricelimittxt = DataFormatter.formatData(tranpricelimitper, priceNumbers, 2) + "%";
				final String trandayNumtxt = String.valueOf(trandayNum);// 连涨天数
				final String tranMonthpertxt = DataFormatter.formatData(tranMonthUpPer, 2, 2) + "%";// 本月涨幅
				final String tranYearpertxt = DataFormatter.formatData(tranYearUpPer, 2, 2) + "%";// 今年涨幅
				final String tran1Monthpertxt = DataFormatter.formatData(tran1MonthUpPer, 2, 2) + "%";// 近一月涨幅
				final String tran1Yearpertxt = DataFormatter.formatData(tran1YearUpPer, 2, 2) + "%";// 近一年涨幅
				// Market values go straight from the row to their formatters, with no dash for
				// zero.
				final String sumMoneytxt = DataFormatter.FormatTotalShiZhi(data.get(P5068.TOTAL_MARKET_VALUE));// 总市值
				final String liuttxt = DataFormatter.FormatLiuTongShiZhi(data.get(P5068.CIRCULATING_MARKET_VALUE));// 流通市值


				final String usId = data.get(P5068.CODE);
				// The shown code drops the first two characters of the full code, while the full
				// code is still used for the self-stock lookup.
				final String symbol = usId.substring(2);
				final String name = data.get(P5068.NAME);
				final Short tagType = data.get(P5068.TAG_TYPE);
				// Only tag type 1 turns the tag on; null or any other value leaves it off.
				final boolean tag = tagType != null && tagType == 1;
				boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(usId);
				NameCodeCell vNameCell = new NameCodeCell(name,symbol, isSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT);
				vNameCell.setTagType(tag ? 1 : 0);
				vNameCell.setMarker(data.get(P5068.KC_FLAG) == KCFlag.KC ? 2 : 0);
				// Price, change rate and change follow the sign of the change. Speed, amplitude,
				// rising days and each period change are colored by their own value. Counts,
				// money, volume, turnover and market values use the default color.
				return CellRowBuilder.from(recycle)
						.addCell(vNameCell)
						.addCell(new TextCell(pricetxt, tableTheme.getChangeColor(ups)))
						.addCell(new TextCell(pertxt, tableTheme.getChangeColor(ups)))
						.addCell(new TextCell(upstxt, tableTheme.getChangeColor(ups)))
						.addCell(new TextCell(changeNum, tableTheme.getDefaultColor()))
						.addCell(new TextCell(increPercent, tableTheme.getChangeColor(speedPercent)))
						.addCell(new TextCell(amouttxt, tableTheme.getDefaultColor()))
						.addCell(new TextCell(transnumtxt, tableTheme.getDefaultColor()))
						.addCell(new TextCell(transhandpertxt, tableTheme.getDefaultColor()))
						.addCell(new TextCell(trans3DayNper, tableTheme.getDefaultColor()))
						.addCell(new TextCell(tranquantityreltxt, tableTheme.getDefaultColor()))
						.addCell(new TextCell(tranpricelimittxt, tableTheme.getChangeColor(tranpricelimitper)))
						.addCell(new TextCell(trandayNumtxt, tableTheme.getChangeColor(trandayNum)))
						.addCell(new TextCell(tranMonthpertxt, tableTheme.getChangeColor(tranMonthUpPer)))
						.addCell(new TextCell(tranYearpertxt, tableTheme.getChangeColor(tranYearUpPer)))
						.addCell(new TextCell(tran1Monthpertxt, tableTheme.getChangeColor(tran1MonthUpPer)))
						.addCell(new TextCell(tran1Yearpertxt, tableTheme.getChangeColor(tran1YearUpPer)))
						.addCell(new TextCell(sumMoneytxt, tableTheme.getDefaultColor()))
						.addCell(new TextCell(liuttxt, tableTheme.getDefaultColor()))
						.build();
			}
		};
		// Installs this adapter, so rows and the header come from the code above and not from any
		// adapter attached during the base setup.
		tableView.setTableAdapter(tableRefresher);

	}

}
