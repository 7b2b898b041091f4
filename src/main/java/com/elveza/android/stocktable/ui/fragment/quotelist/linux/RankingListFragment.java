/*
 * Shows a sortable, horizontally scrolling stock ranking table that is filled by P5068 socket
 * requests sent to the Linux server type. fillRequestParams builds the shared requestParams map
 * from the stock type, sort column and order, the paging window and the fields listed in columns.
 * requestRankingData sends that map, and handleRankingResponse hands the rows to the table adapter
 * through the handler. Scrolling and header clicks change requestParams and currentPosition in
 * place and then request again, so a response whose start no longer matches currentPosition is
 * dropped. Tapping a row opens a stock activity and passes a NearStockManager built from every
 * loaded row.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lifecycle.FragmentJobFilter;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.CellValue;
import com.elveza.android.util.ScreenUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.io.Serializable;

public class RankingListFragment extends AbsQuoteListFragment {
	/**
	 * Optional code list. fillRequestParams sends it as REQ_CODES only when it holds at least one
	 * entry; otherwise the key is left out.
	 */
	String[] stockCodes;

	StockType stockType = StockType.T1_HU_SHEN_A;

	/**
	 * fillRequestParams maps this field through P5068.SORT_KEYS to the numeric key it sends, and
	 * createTableHeader uses its column index to mark the sorted header. Header clicks change only
	 * requestParams, never this field.
	 */
	SocketField sortKey = P5068.CHANGE_PERCENT;

	/**
	 * Sent unchanged as REQ_FILTER.
	 */
	short filterType = 0;

	@Override
	protected void initView(View v) {
		tableView = (TableView) v.findViewById(R.id.tableView);
		tableView.setVisibility(View.VISIBLE);
		tableView.setFirstColumnPositionFixed();

		tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
			@Override
			public void onClick(int pos) {
				// Reads the adapter's data at click time, so the list holds the last response that
				// was accepted.
				TableData tableData = tableRefresher.getData();
				NearStockManager nearStockManager = createNearStockManager(tableData,
						pos);
				Stock stock = nearStockManager.getStockAt(pos);

				// 防止异常
				if (stock != null && getActivity() != null) {
					Intent intent = new Intent();
					// The activity is named by a string, so renaming that class is not caught at
					// compile time.
					intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
					intent.putExtra("stock", (Serializable) stock);
					intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
					startActivity(intent);
				}
			}
		});

		tableView.setTableListener(new TableListener() {
			@Override
			public void onScrolled(TableView tableView, int start, int end) {
				// Reloads only when the visible range leaves the loaded window [currentPosition,
				// currentPosition + pageSize). Example: with currentPosition 0, pageSize 40 and 20
				// rows on screen, showing rows 30–45 triggers a reload because 45 >= 40. The new
				// start is 30 − 10 = 20, so the visible rows fall inside the next window.
				if (start < currentPosition
						|| end >= currentPosition + pageSize) {
					currentPosition = Math.max(
							start - RankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
					// Only REQ_START changes here. Every other parameter stays as the last
					// fillRequestParams call or header click left it.
					requestParams.put(P5068.REQ_START, Short.valueOf((short) currentPosition));
					requestRankingData();
				}
			}

			@Override
			public void onAttached(TableView tableView) {
			}
		});

		tableRefresher = new TableAdapter() {
			@Override
			public CellRow getHeader() {
				return createTableHeader();
			}

			@Override
			public CellRow getRow(int pos, final CellRow row) {
				TableData data = getData();
				DataMap dataMap = data.get(pos);
				// DECIMAL is the scale argument for the price-like formatters below. Percent
				// columns use a fixed 2, 2 instead.
				Short decimal = dataMap.get(P5068.DECIMAL);
				int close = dataMap.get(P5068.PRE_CLOSE).intValue();
				int price = dataMap.get(P5068.PRICE).intValue();
				int percent = dataMap.get(P5068.CHANGE_PERCENT).intValue();
				int change = dataMap.get(P5068.CHANGE).intValue();
				int handRate = dataMap.get(P5068.TURNOVER_RATE).intValue();
				int vol = dataMap.get(P5068.VOLUME).intValue();
				int amt = dataMap.get(P5068.AMOUNT).intValue();
				int volRatio = dataMap.get(P5068.VOLUME_RATIO).intValue();
				int speedRate = dataMap.get(P5068.CHANGE_SPEED).intValue();
				int high = dataMap.get(P5068.HIGH).intValue();
				int low = dataMap.get(P5068.LOW).intValue();
				int swing = dataMap.get(P5068.AMPLITUDE).intValue();
				int consecutiveUpDays = dataMap.get(P5068.RISE_DAYS).intValue();
				int monthPercent = dataMap.get(P5068.MONTH_CHANGE_PERCENT).intValue();
				int yearPercent = dataMap.get(P5068.YEAR_CHANGE_PERCENT).intValue();
				int twoMonthPercent = dataMap.get(P5068.RECENT_MONTH_CHANGE_PERCENT).intValue();
				int twoYearPercent = dataMap.get(P5068.RECENT_YEAR_CHANGE_PERCENT).intValue();
				int peRate = dataMap.get(P5068.PE_RATIO).intValue();
				int mNRate = dataMap.get(P5068.PB_RATIO).intValue();
				// 无最新价时部分字段显示为横线
				boolean stopped = price != 0 ? true : false;
				String priceTxt = DataFormatter.formatPrice(price, decimal.shortValue());
				String percentTxt = stopped ? (DataFormatter.formatData(percent, 2, 2) + "%") : DataFormatter.SYMBOL_DASH;
				String changeTxt = stopped ? DataFormatter.format(change, decimal.shortValue()) : DataFormatter.SYMBOL_DASH;
				String handRateTxt = stopped ? (DataFormatter.formatWithTwoDecimal(handRate,
								decimal.shortValue()) + "%") : DataFormatter.SYMBOL_DASH;
				String vol2Txt = stopped ? DataFormatter.formatVolume2Hand(vol, dataMap.get(P5068.KC_FLAG) == KCFlag.KC, DataFormatter.FormatType.FORMAT_VOL) : DataFormatter.SYMBOL_DASH;
				String amtTxt = stopped ? DataFormatter.formatTotalMoney(amt) : DataFormatter.SYMBOL_DASH;
				String volRatioTxt = stopped ? DataFormatter.formatPrice(volRatio, decimal.shortValue()) : DataFormatter.SYMBOL_DASH;
				String speedRateTxt = stopped ? (DataFormatter.formatData(speedRate,
								2, 2) + "%") : DataFormatter.SYMBOL_DASH;
				String highTxt = DataFormatter.formatPrice(high, decimal.shortValue());
				String lowTxt = DataFormatter.formatPrice(low, decimal.shortValue());
				String consecutiveUpDaysTxt = String.valueOf(consecutiveUpDays);
				String swingTxt = DataFormatter.formatData(swing, decimal.shortValue(), 2) + "%";
				String monthPercentTxt = DataFormatter.formatData(monthPercent, 2, 2) + "%";
				String year_percentTxt = DataFormatter.formatData(yearPercent, 2, 2) + "%";
				String two_month_percentTxt = DataFormatter.formatData(twoMonthPercent, 2, 2) + "%";
				String two_year_percentTxt = DataFormatter.formatData(twoYearPercent, 2, 2) + "%";
				String peRateTxt = DataFormatter.formatData(peRate, decimal.shortValue(), decimal.shortValue());
				String mNRateTxt = DataFormatter.formatData(mNRate, decimal.shortValue(), 2);
				// Market values are read as long, while every other numeric field above is
				// narrowed to int.
				String shizhi_totalTxt = DataFormatter.FormatTotalShiZhi(dataMap.get(P5068.TOTAL_MARKET_VALUE).longValue());
				String circulation_equityTxt = DataFormatter.FormatLiuTongShiZhi(dataMap.get(P5068.CIRCULATING_MARKET_VALUE).longValue());
				String full_code = dataMap.get(P5068.CODE);
				String name = dataMap.get(P5068.NAME);

				Short tagStatus = dataMap.get(P5068.TAG_FLAG);
				// A missing TAG_FLAG counts as no tag. Only the value 1 shows one.
				boolean hasTag = tagStatus != null && tagStatus == 1;

				// The self-stock check uses the full code, but the cell shows the code with its
				// first two characters removed.
				boolean inSelfStock = SelfStockManager.getInstance().isSelfStock(full_code);
				NameCell nameCell = new NameCell(name,
						full_code.substring(2),
						inSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
						tableTheme.getCodeColor(), Cell.Gravity.LEFT);
				nameCell.setTagFlag(hasTag ? 1 : 0);
				// KC rows get flag 2 and every other row gets 0.
				nameCell.setKcFlag(dataMap.get(P5068.KC_FLAG) != KCFlag.KC ? 0 : 2);

				// Price, percent and change are all coloured by the sign of change. High and low
				// are coloured by their distance from PRE_CLOSE, and a zero high or low passes 0
				// for the neutral colour. Example: a high of 1050 against a close of 1000 passes
				// +50.
				return CellRowBuilder.from(row).add(nameCell)
						// 最新
						.addCell(new CellValue(priceTxt, tableTheme.getChangeColor(change)))
						// 涨幅
						.addCell(new CellValue(percentTxt, tableTheme.getChangeColor(change)))
						// 涨跌
						.addCell(new CellValue(changeTxt, tableTheme.getChangeColor(change)))
						// 涨速
						.addCell(new CellValue(speedRateTxt, tableTheme.getChangeColor(speedRate)))
						// 换手
						.addCell(new CellValue(handRateTxt, tableTheme.getDefaultColor()))
						// 总量
						.addCell(new CellValue(vol2Txt, tableTheme.getDefaultColor()))
						// 金额
						.addCell(new CellValue(amtTxt, tableTheme.getDefaultColor()))
						// 量比
						.addCell(new CellValue(volRatioTxt, tableTheme.getDefaultColor()))
						// 最高
						.addCell(new CellValue(highTxt, tableTheme.getChangeColor(high == 0 ? 0 : high - close)))
						// 最低
						.addCell(new CellValue(lowTxt, tableTheme.getChangeColor(low == 0 ? 0 : low - close)))
						// 振幅
						.addCell(new CellValue(swingTxt, tableTheme.getDefaultColor()))
						// 连涨天数
						.addCell(new CellValue(consecutiveUpDaysTxt, tableTheme.getChangeColor(consecutiveUpDays)))
						// 本月涨幅
						.addCell(new CellValue(monthPercentTxt, tableTheme.getChangeColor(monthPercent)))
						// 今年涨幅
						.addCell(new CellValue(year_percentTxt, tableTheme.getChangeColor(yearPercent)))
						// 近一月涨幅
						.addCell(new CellValue(two_month_percentTxt, tableTheme.getChangeColor(twoMonthPercent)))
						// 近一年涨幅
						.addCell(new CellValue(two_year_percentTxt, tableTheme.getChangeColor(twoYearPercent)))
						// 市盈率
						.addCell(new CellValue(peRateTxt, tableTheme.getDefaultColor()))
						// 市净率
						.addCell(new CellValue(mNRateTxt, tableTheme.getDefaultColor()))
						// 总市值
						.addCell(new CellValue(shizhi_totalTxt, tableTheme.getDefaultColor()))
						// 流通市值
						.addCell(new CellValue(circulation_equityTxt, tableTheme.getDefaultColor()))
						.build();
			}
		};

		tableView.setTableAdapter(tableRefresher);
	}

	@Override
	protected void fillRequestParams() {
		// Starts from an empty map, so any sort set by a header click is dropped when the
		// parameters are fully rebuilt.
		requestParams.clear();
		Short sortKey = 0;
		SortType sortType;
		// The sort key falls back to 0 when this.sortKey is null or has no entry in SORT_KEYS.
		if (this.sortKey != null) {
			Short $sortKey = P5068.SORT_KEYS.get(this.sortKey);
			if ($sortKey != null) {
				sortKey = $sortKey;
			}
		}
		if (sortOrder == HeaderCell.SortType.ASC) {
			sortType = SortType.ASC;
		} else if (sortOrder == HeaderCell.SortType.DESC) {
			sortType = SortType.DESC;
		} else {
			sortKey = 0;
			sortType = SortType.DESC;
		}
		requestParams.put(P5068.REQ_TYPE, Integer.valueOf(1));
		requestParams.put(P5068.REQ_SUB_TYPE, Integer.valueOf(1));
		requestParams.put(P5068.REQ_STOCK_TYPE, stockType);
		requestParams.put(P5068.REQ_SORT_KEY, sortKey);
		requestParams.put(P5068.REQ_SORT_TYPE, sortType);
		// currentPosition and pageSize are cast to short, so values above 32767 do not fit.
		requestParams.put(P5068.REQ_START, Short.valueOf((short) currentPosition));
		requestParams.put(P5068.REQ_COUNT, Short.valueOf((short) pageSize));
		requestParams.put(P5068.REQ_FILTER, Short.valueOf(filterType));
		// Requested fields come from columns. A column added there is fetched automatically, but
		// it still needs a matching cell in getRow.
		requestParams.put(P5068.REQ_FIELDS, columns.getRequests());
		if (stockCodes != null && stockCodes.length > 0) {
			requestParams.put(P5068.REQ_CODES, stockCodes);
		}
	}

	@Override
	protected void requestRankingData() {
		showLoading();
		// Captures the start this request was made for, so the callback can tell whether its
		// response is still current.
		final int requestStart = currentPosition;
		SocketRequestBuilder.create(new P5068(), "LinRankingListFragment-P5068-" + requestId)
				.withRequest(requestParams)
				.toJob().bindTo(this).addFilter(new FragmentJobFilter(this)).setServer(ServerType.LINUX)
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						// A later scroll or sort may have moved currentPosition before this
						// response arrives. The stale result is discarded, and hideLoading is then
						// left to the newer response.
						if (requestStart != currentPosition) {
							return;
						}
						DataMap dataMap = job.getResponse();
						handleRankingResponse(dataMap);
					}
				}).build().start();

	}

	/**
	 * hideLoading runs on the callback's thread. The table update is posted to handler, so adapter
	 * changes happen on the handler's thread.
	 */
	private void handleRankingResponse(final DataMap dataMap) {
		hideLoading();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					TableData tableData = new TableData(dataMap.get(P5068.ROWS));
					// The window start is read when the runnable runs.
					tableData.setFirstRow(currentPosition);
					// The total row count is narrowed to short.
					tableData.setTotalCount(dataMap.get(P5068.TOTAL_COUNT).shortValue());
					// Rows are keyed by CODE.
					tableData.setKeyField(P5068.CODE);

					if (null != tableRefresher) {
						tableRefresher.setData(tableData);
						tableRefresher.notifyDataChanged();
					}

				} catch (Exception e1) {
					// Any failure while building the data only prints the trace, and the table
					// keeps showing its previous data.
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adds the code and name of every loaded row in order and marks position as current. With null
	 * data it returns an empty manager and sets no position.
	 */
	protected NearStockManager createNearStockManager(TableData tableData, int position) {
		NearStockManager nearStockManager = NearStockManager.newInstance();
		if (tableData != null) {
			for (int i = 0; i < tableData.getCount(); i++) {
				nearStockManager.add(tableData.get(i).get(P5068.CODE), tableData
						.get(i).get(P5068.NAME));
			}
			nearStockManager.setCurrentPosition(position);
		}
		return nearStockManager;
	}

	/**
	 * Column order must match the cells added in getRow. The name column also carries CODE,
	 * PRE_CLOSE, TAG_FLAG and KC_FLAG, because getRow reads them and the request asks only for
	 * columns.getRequests().
	 */
	protected TableBuilder columns = TableBuilder.create()
					.addGroup("名称", P5068.NAME, P5068.CODE, P5068.PRE_CLOSE, P5068.TAG_FLAG, P5068.KC_FLAG)
					.addGroup("最新", P5068.PRICE).addGroup("涨幅", P5068.CHANGE_PERCENT).addGroup("涨跌", P5068.CHANGE).addGroup("涨速", P5068.CHANGE_SPEED).addGroup("换手", P5068.TURNOVER_RATE)
					.addGroup("总量", P5068.VOLUME).addGroup("金额", P5068.AMOUNT).addGroup("量比", P5068.VOLUME_RATIO).addGroup("最高", P5068.HIGH).addGroup("最低", P5068.LOW)
					.addGroup("振幅", P5068.AMPLITUDE).addGroup("连涨天数", P5068.RISE_DAYS).addGroup("本月涨幅", P5068.MONTH_CHANGE_PERCENT).addGroup("今年涨幅", P5068.YEAR_CHANGE_PERCENT).addGroup("近一月涨幅", P5068.RECENT_MONTH_CHANGE_PERCENT)
					.addGroup("近一年涨幅", P5068.RECENT_YEAR_CHANGE_PERCENT).addGroup("市盈率", P5068.PE_RATIO).addGroup("市净率", P5068.PB_RATIO).addGroup("总市值", P5068.TOTAL_MARKET_VALUE).addGroup("流通市值", P5068.CIRCULATING_MARKET_VALUE);

	/**
	 * 创建行情榜的表头
	 */
	protected CellRow createTableHeader() {
		// The row text-size dimension is used as the font size for measuring the name column.
		int cellFrameHeight = getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle);
		Paint paint = new Paint();
		paint.setTextSize(cellFrameHeight);
		// The name column width is a sample label measured in that font, plus 10 px.
		float fourText = paint.measureText("示例行情站+标签");
		fourText += 10;
		int titleCellWidth = ScreenUtil.convertWidth(fourText);
		// The screen width left over is divided by 3 to give each data column's width. Example: a
		// 1080 px screen with a 300 px name column gives 260 px columns. Both widths then go
		// through ScreenUtil.convertWidth.
		float dataCellWidthF = (getResources().getDisplayMetrics().widthPixels - fourText) / 3;
		int dataCellWidth = ScreenUtil.convertWidth(dataCellWidthF);

		// The sort mark comes from the sortKey field and sortOrder. Column 0 cannot be sorted and
		// has its own click listener, while all other columns share the second listener.
		CellRow headerRow = TableBuilder.create(columns.getGroupNames())
				.setSort(columns.indexOfRequest(sortKey), sortOrder)
				.setTextColor(this.tableTheme.getHeaderTextColor())
				.setSortEnabled(0, false)
				.setTextColor(0, this.tableTheme.getHeaderTextColor())
				.setBackground(this.tableTheme.getHeaderBackground())
				.setColumnWidth(0, titleCellWidth)
				.setDefaultColumnWidth(dataCellWidth)
				.setGravity(0, Cell.Gravity.LEFT)
				.setPadding(10)
				.setClickListener(0, new Cell.OnClickListener() {
				@Override
				public void onClick(Cell cell, int column, int row) {
					// 回到第0个元素
					currentPosition = 0;
					// Returns to the top with sort key 0 but leaves REQ_SORT_TYPE unchanged.
					requestParams.put(P5068.REQ_START, Short.valueOf((short) currentPosition));
					requestParams.put(P5068.REQ_SORT_KEY, Short.valueOf((short) 0));
					requestRankingData();
				}
			}).setClickListener(new Cell.OnClickListener() {
				@Override
				public void onClick(Cell cell, int column, int row) {
					// 设置排序
					short sortKey = requestParams.get(P5068.REQ_SORT_KEY).shortValue();
					SortType sortType = requestParams.get(P5068.REQ_SORT_TYPE);
					SocketField[] filters = columns.getGroupRequests(row);
					// The first request field of the clicked group is mapped through SORT_KEYS to
					// the key that is sent.
					short curColumn = P5068.SORT_KEYS.get(filters[0]).shortValue();
					requestParams.put(P5068.REQ_SORT_KEY, Short.valueOf(curColumn));
					if (sortKey == curColumn && sortType != SortType.ASC) {
						if (sortType == SortType.DESC) {
							requestParams.put(P5068.REQ_SORT_TYPE, SortType.ASC);
						}
					} else {
						requestParams.put(P5068.REQ_SORT_TYPE, SortType.DESC);
					}

					// 回到第0个元素
					currentPosition = 0;
					//请求第一个元素
					requestParams.put(P5068.REQ_START, Short.valueOf((short) currentPosition));
					// Paging restarts at 0, so the new order is shown from the top.
					requestRankingData();
				}
			}).build();
		return headerRow;
	}
}
