/*
 * Shows a futures ranking as a scrolling table whose rows are P5068 ranking data held by the
 * inherited tableRefresher. initTableView defines the column groups, opens a stock detail screen
 * on row taps, and requests a new page when scrolling leaves the loaded window. buildRow turns
 * each DataMap row into formatted, colored cells in the same order as the column groups.
 * createTableHeader sizes the columns and turns header taps into new sort requests. Scrolling and
 * header taps share pageOffset and requestParams with the base class, and each change ends by
 * calling requestRankingData.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.NameCodeCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableHeaderBuilder;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.ScreenUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.io.Serializable;

/**
 * Description: 期货排行
 */

public class FutureRankingListFragment extends RankingListFragment {
	@Override
	protected void initTableView(View rootView) {
		// Each group becomes one table column, and the first group carries name, code, tag type
		// and KC flag so a single cell can show them together. buildRow must add its cells in this
		// same order, thirteen in all, or values land under the wrong headers.
		columns = TableBuilder.create().addGroup("名称", P5068.NAME, P5068.CODE, P5068.TAG_TYPE, P5068.KC_FLAG).addGroup("最新", P5068.LATEST_PRICE).addGroup("涨幅", P5068.CHANGE_RATE).addGroup("涨跌", P5068.CHANGE).addGroup("日增仓", P5068.DAILY_POSITION_CHANGE).addGroup("成交量", P5068.VOLUME).addGroup("金额", P5068.AMOUNT).addGroup("持仓量", P5068.OPEN_INTEREST).addGroup("买价", P5068.BUY_PRICE).addGroup("卖价", P5068.SELL_PRICE).addGroup("昨结", P5068.PRE_SETTLEMENT)
				.addGroup("期转现量", P5068.EFP_VOLUME).addGroup("期转现持仓变化量", P5068.EFP_POSITION_CHANGE);
		tableView = (TableView) rootView.findViewById(R.id.tableView);
		tableView.setVisibility(View.VISIBLE);
		tableView.setFirstColumnPositionFixed();
		tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
			@Override
			public void onClick(int position) {
				// The list for the detail screen is built from the whole current table data, and
				// the tapped position is then looked up in that list.
				TableData tableData = tableRefresher.getData();
				NearStockManager nearStockBean = createNearStockManager(tableData,position);
				Stock st = nearStockBean.getStockAt(position);
				// Nothing opens when the position has no stock or the fragment has no activity,
				// since getActivity() would be null.
				if(st != null && getActivity() != null) {
					Intent intent = new Intent();
					// The detail activity is named by a string, so the class is not referenced at
					// compile time; the stock goes in as a Serializable extra next to the list
					// built above.
					intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
					intent.putExtra("stock", (Serializable) st);
					intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockBean);
					startActivity(intent);
				}
			}
		});
		tableView.setTableListener(new TableListener() {
			@Override
			public void onAttached(TableView parent) {
			}

			@Override
			public void onScrolled(TableView parent, int fromIndex, int toIndex) {
				// The loaded page covers rows pageOffset up to pageOffset + pageSize - 1; a
				// request is made only when the visible range starts before that page or reaches
				// past its end.
				if (fromIndex < pageOffset || toIndex  >= pageOffset + pageSize) {
					// Recentres the page so about half a screen of rows sits above the first
					// visible one, clamped at 0: fromIndex 50 with 10 rows on screen gives offset
					// 45, while fromIndex 3 gives 0.
					pageOffset = Math.max(fromIndex - tableView.getRowCountInDisplay() / 2, 0);
					requestParams.put(P5068.OFFSET, (short) pageOffset);
					requestRankingData();
				}
			}
		});

		tableRefresher = new TableAdapter() {
			@Override
			public CellRow getHeader() {
				return createTableHeader();
			}

			@Override
			public CellRow buildRow(int rowIndex, CellRow recycle) {
				try {
					// Any exception while reading or formatting this row, such as a missing field
					// or a code shorter than two characters, is printed in the catch below and the
					// row comes back as null.
					final DataMap map = getData().getRow(rowIndex);
					final short priceNumbers = map.get(P5068.DECIMAL);
					final int price = map.get(P5068.LATEST_PRICE);
					final int gainsPercent = map.get(P5068.CHANGE_RATE);
					final int ups = map.get(P5068.CHANGE);
					final long numberIncrease = map.get(P5068.DAILY_POSITION_CHANGE);
					final int volumn = map.get(P5068.VOLUME);
					final int amount = map.get(P5068.AMOUNT);
					final long holding = map.get(P5068.OPEN_INTEREST);
					final int purchase = map.get(P5068.BUY_PRICE);
					final int sell = map.get(P5068.SELL_PRICE);
					final int settle = map.get(P5068.PRE_SETTLEMENT);
					final long futurecash = map.get(P5068.EFP_VOLUME);
					final long futurehold= map.get(P5068.EFP_POSITION_CHANGE);

					// A zero latest price counts as no trade yet, so change rate, change, volume
					// and amount show a dash instead of zeros.
					final boolean hasPrice = price != 0;

					final String pricetxt = DataFormatter.formatPrice(price,priceNumbers);
					// Change rate is formatted with the fixed arguments 2, 2, while change and the
					// quote prices use the row's decimal count priceNumbers.
					final String pertxt = hasPrice ? DataFormatter.formatData(gainsPercent,2,2) + "%" : DataFormatter.SYMBOL_DASH;
					final String upstxt = hasPrice ? DataFormatter.format(ups,priceNumbers) : DataFormatter.SYMBOL_DASH;
					// Daily position change, open interest and the two EFP values are shown as
					// plain integers, with no dash even when they are zero.
					final String incretxt = String.valueOf(numberIncrease);
					final String volumntxt = hasPrice ? DataFormatter.formatVol(volumn) : DataFormatter.SYMBOL_DASH;
					final String amounttxt = hasPrice ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
					final String holdingtxt = String.valueOf(holding);
					// Buy, sell and previous settlement are each tested for zero on their own,
					// since any of them can be missing while a latest price exists.
					final String purchasetxt = purchase ==0 ? DataFormatter.SYMBOL_DASH :  DataFormatter.formatData(purchase,priceNumbers, priceNumbers);
					final String salltxt = sell == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(sell,priceNumbers, priceNumbers);
					final String settletxt = settle == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(settle,priceNumbers, priceNumbers);
					final String futurecashtxt = String.valueOf(futurecash);
					final String futureholdtxt = String.valueOf(futurehold);

					final String usId = map.get(P5068.CODE);
					// The shown code drops the first two characters of the full code, while the
					// full code is still used for the self-stock lookup.
					final String symbol = usId.substring(2);
					final String name = map.get(P5068.NAME);
					final Short tagType = map.get(P5068.TAG_TYPE);
					// Only tag type 1 turns the tag on; null or any other value leaves it off, and
					// the KC flag likewise maps to marker 2 or else 0.
					final boolean tag = tagType != null && tagType.shortValue() == 1;
					boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(usId);
					NameCodeCell vNameCell = new NameCodeCell(name,symbol, isSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT);
					vNameCell.setTagType(tag ? 1 : 0);
					vNameCell.setMarker(map.get(P5068.KC_FLAG) == KCFlag.KC ? 2 : 0);
					// Price, change rate and change are all colored by the sign of the change.
					// Daily position change is folded to -1, 0 or 1 before coloring. Buy and sell
					// are colored against the previous settlement: buy 3520 with settlement 3500
					// gives +20, and a zero quote passes a neutral 0.
					return CellRowBuilder.from(recycle)
							.addCell(vNameCell)
							.addCell(new TextCell(pricetxt, tableTheme.getChangeColor(ups)))
							.addCell(new TextCell(pertxt, tableTheme.getChangeColor(ups)))
							.addCell(new TextCell(upstxt, tableTheme.getChangeColor(ups)))
							.addCell(new TextCell(incretxt, tableTheme.getChangeColor(numberIncrease == 0? 0: numberIncrease > 0 ? 1 : -1 )))
							.addCell(new TextCell(volumntxt, tableTheme.getDefaultColor()))
							.addCell(new TextCell(amounttxt, tableTheme.getDefaultColor()))
							.addCell(new TextCell(holdingtxt, tableTheme.getDefaultColor()))
							.addCell(new TextCell(purchasetxt, tableTheme.getChangeColor(purchase == 0 ? 0 : purchase - settle)))//买和价格用昨结来算
							.addCell(new TextCell(salltxt, tableTheme.getChangeColor(sell == 0 ? 0 : sell  - settle)))
							.addCell(new TextCell(settletxt, tableTheme.getDefaultColor()))
							.addCell(new TextCell(futurecashtxt, tableTheme.getDefaultColor()))
							.addCell(new TextCell(futureholdtxt, tableTheme.getDefaultColor()))
							.build();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		tableView.setTableAdapter(tableRefresher);
	}

	@Override
	protected CellRow createTableHeader() {
		int nameLengthWidth;
		Paint paint = new Paint();
		// The name column width comes from measuring a sample string at the row text size plus 10
		// px of slack, converted to dp; the last column is given the same width.
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		float widthText = paint.measureText("示例资讯站+标签");
		widthText += 10;
		nameLengthWidth = ScreenUtil.pxToDp(widthText);
		float widthWindow = getResources().getDisplayMetrics().widthPixels;
		// Every other column gets a third of the screen width left after the name column, so about
		// three fit beside it: a 1080 px screen with a 180 px name column gives 300 px each before
		// conversion to dp.
		int otherColumnWidth = ScreenUtil.pxToDp((widthWindow-widthText)/3);
		// Column 0 is excluded from header sorting; tapping it instead goes back to the first page
		// with sort field id 0. A tap on any other column sorts by the first field of that
		// column's group.
		return TableHeaderBuilder.create(columns.getNames()).setSortColumn(columns.indexOf(sortKey), sortDirection).setBackground(tableTheme.getHeaderBackground()).setSortable(0, false).setColumnBackground(0, tableTheme.getHeaderBackground()).setTextColor(tableTheme.getHeaderTextColor()).setColumnWidth(0, nameLengthWidth).setColumnWidth(columns.getNames().length - 1, nameLengthWidth).setDefaultColumnWidth(otherColumnWidth).setColumnGravity(0, Cell.Gravity.LEFT).setPadding(10).setColumnClickListener(0, new Cell.OnCellClickListener() {
			@Override
			public void onClick(Cell cell, int rowIndex, int columnIndex) {
				pageOffset = 0;
				requestParams.put(P5068.OFFSET, (short) pageOffset);
				requestParams.put(P5068.SORT_FIELD_ID, (short) 0);
				requestRankingData();
			}
		}).setClickListener(new Cell.OnCellClickListener() {
			@Override
			public void onClick(Cell cell, int rowIndex, int columnIndex) {
				// Repeated taps on the same column switch DESC to ASC and ASC back to DESC, while
				// a different column always starts at DESC. If the same column holds a sort type
				// other than ASC or DESC, that type is left as it is.
				final short oldId = requestParams.get(P5068.SORT_FIELD_ID);
				final SortType oldSortType = requestParams.get(P5068.SORT_TYPE);
				final SocketField[] fields = columns.getFields(columnIndex);
				short newId = P5068.FIELD_IDS.getId(fields[0]);
				requestParams.put(P5068.SORT_FIELD_ID, newId);
				if (oldId == newId && oldSortType != SortType.ASC) {
					if (oldSortType == SortType.DESC) {
						requestParams.put(P5068.SORT_TYPE, SortType.ASC);
					}
				} else {
					requestParams.put(P5068.SORT_TYPE, SortType.DESC);
				}
				// Every new sort order restarts from the first page so the offset matches the new
				// order.
				pageOffset = 0;
				requestParams.put(P5068.OFFSET, (short) pageOffset);
				requestRankingData();
			}
		}).build();
	}
}
