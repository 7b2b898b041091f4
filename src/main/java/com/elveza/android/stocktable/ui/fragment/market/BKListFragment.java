/*
 * Shows a ranking table of sectors fetched with socket protocol 5028, 30 rows at a time. onAttach
 * reads the sector type, sort field and direction from the arguments. onActivityCreated then
 * builds the request parameters, the table adapter, the header click handler and the cell style.
 * Every reload goes through requestData, which sends the shared requestParams and, on success,
 * posts the reply rows onto the table as a new TableData. Header clicks and scrolling change the
 * sort or offset inside requestParams before requesting again, and resuming or unhiding reloads
 * the current window.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.request.SocketRequest;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.BKRankingActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.utils.ProgressBarManager;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 板块列表（排行）
 */
public class BKListFragment extends BaseStockTableFragment {

	/**
	 * Key under which the progress bar manager starts and stops the spinner for this list.
	 */
	private String currentTag;
	/**
	 * Sort mark drawn on the header. It is set only in onAttach, so later header clicks change the
	 * request but not this mark.
	 */
	private HeaderCell.SortType sortState = HeaderCell.SortType.NONE;
	private TableData rowData;
	private TableView tableView;
	private TableAdapter tableAdapter;
	private boolean hideTitleBar;
	private DataMap requestParams = new DataMap();
	/**
	 * First row of the 30-row window being requested. Replies for any other offset are discarded
	 * in requestData.
	 */
	private int offset;
	/**
	 * Direction argument, 0 for descending and 1 for ascending. It also picks the row of
	 * ActionEvent.zdBkUpDnIds that is logged on header clicks.
	 */
	protected byte sortType = 0;
	/**
	 * Total row count from the last reply, handed to TableData through setFirstColumn.
	 */
	protected int totalCount = 0;
	/**
	 * Sort field id, 4 when the arguments leave it out. SORT_FIELDS maps it to sortProtocol, which
	 * locates the marked column.
	 */
	private int sortIndex;
	private SocketField<?, ?> sortProtocol;
	private Cell.OnCellClickListener headerClickListener;
	private byte bkType;
	/**
	 * Starts empty for the first TableData and is replaced by each reply's row list.
	 */
	private List<TypedDataMap> rows = new LinkedList<TypedDataMap>();
	private ProgressBarManager progressBarManager;
	private StyleConfig cellStyle;

	/**
	 * Each group is a header label plus the fields it shows. Group order is column order, so
	 * buildRow must add cells in the same order, and column 0 is the name column. getRequests
	 * collects these fields for FIELDS.
	 */
	private final TableBuilder columns = TableBuilder.create()
			.addGroup("名称", Protocol5028.NAME, Protocol5028.CODE) // Symbol 可以识别板块
			.addGroup("涨幅", Protocol5028.CHANGE_RATE)
			.addGroup("3日涨幅", Protocol5028.CHANGE_RATE_3_DAY)
			.addGroup("领涨股", Protocol5028.LEADING_STOCK)
			.addGroup("涨跌家数", Protocol5028.RISE_COUNT, Protocol5028.FALL_COUNT)
			.addGroup("总额", Protocol5028.AMOUNT)
			.addGroup("总手", Protocol5028.VOLUME)
			.addGroup("最新", Protocol5028.LATEST_PRICE)
			.addGroup("换手%", Protocol5028.TURNOVER_RATE)
			.addGroup("3日换手%", Protocol5028.TURNOVER_RATE_3_DAY)
			.addGroup("总市值", Protocol5028.TOTAL_MARKET_VALUE)
			.addGroup("流通市值", Protocol5028.CIRCULATING_MARKET_VALUE);


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The manager is a static on BKRankingActivity that BKRankingFragment creates during its
		// title bar setup, so it may still be null here; onActivityCreated reads it again.
		if (activity instanceof BKRankingActivity) {
			progressBarManager = BKRankingActivity.progressBarManager;
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentTag = bundle.getString("currentTag");
			bkType = bundle.getByte("bkType", (byte) 0);
			sortIndex = bundle.getInt("sortIndex", 4);
			sortType = bundle.getByte("sortType", (byte) 0);
			hideTitleBar = bundle.getBoolean("isNeedHideTitleBar", false);
			sortProtocol = Protocol5028.SORT_FIELDS.getField((short) sortIndex);
			// sortIndex 0 keeps NONE. Otherwise 0 marks DESC, 1 marks ASC, and any other value
			// keeps NONE.
			if (sortIndex != 0) {
				if (sortType == 0) {
					sortState = HeaderCell.SortType.DESC;
				} else if (sortType == 1) {
					sortState = HeaderCell.SortType.ASC;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tableview1,container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rowData must exist before initTableView so the new adapter gets data right away.
		initRowData();

		// 创建socket数据请求参数
		initRequestParams();

		initTableView();

		// TableView表头点击事件
		initHeaderClickListener();
		initCellStyle();
		if (progressBarManager == null) {
			if (getActivity() instanceof BKRankingActivity) {
				progressBarManager = BKRankingActivity.progressBarManager;
			}
		}

	}

	private void initRowData() {
		rowData = new TableData(rows);
	}

	private void initRequestParams() {
		// The byte argument is turned into the protocol's BanKuaiType enum value.
		BanKuaiType type = EnumCodec.fromValue(BanKuaiType.class, (short) bkType);

		requestParams.put(Protocol5028.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
		requestParams.put(Protocol5028.BAN_KUAI_TYPE, type);
		requestParams.put(Protocol5028.SORT_FIELD, (short) sortIndex);
		// The request starts descending whatever the sortType argument says; the argument only
		// sets the header mark.
		requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC); // 排序方式，默认按降序
		requestParams.put(Protocol5028.OFFSET, (short) 0);
		// This 30-row window size matches the bound checked in onScrolled.
		requestParams.put(Protocol5028.COUNT, (short) 30);

		// 1. 群列表数据所包含的协议
		SocketField[] pros = columns.getRequests();
		// 2. 静态值协议
		SocketField[] combinePros = new SocketField[pros.length + 1];
		// PRE_CLOSE is appended after the column fields because buildRow needs it to color the
		// latest price, though it has no column of its own.
		System.arraycopy(pros, 0, combinePros, 0, pros.length);
		combinePros[pros.length] = Protocol5028.PRE_CLOSE;
		requestParams.put(Protocol5028.FIELDS, combinePros);
	}

	private void initTableView() {
		// Without a view nothing is set up, and tableView stays null.
		if (getView() != null) {
			if (hideTitleBar) {
				getView().findViewById(R.id.TitleBar).setVisibility(View.GONE);
				getView().findViewById(R.id.bottominfo).setVisibility(View.GONE);
			}

			tableView = (TableView) getView().findViewById(R.id.tableView);
			tableView.setVisibility(View.VISIBLE);
			tableAdapter = new TableAdapter() {
				@Override
				public CellRow getHeader() {
					{
						// get text width
						Paint paint = new Paint();
						paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
						// 首列宽度为样本文字的宽度 + 10
						float widthName = paint.measureText("长虹CWB1") + 10.0F;
						// Example: if the sample text measures 190 px, the first column is 200 px.
						// On a 1080 px screen each other column gets (1080 - 200) / 3 ≈ 293 px, so
						// three normal columns fit beside it. Both widths are converted with
						// px2dip.
						int col0Padding = DensityUtil.px2dip(widthName); //第一列的宽度
						int colNormal = DensityUtil.px2dip((getResources().getDisplayMetrics().widthPixels - widthName) / 3.0F); //其他列宽度
						// The sort mark goes on the column whose group holds sortProtocol.
						return HeaderBuilder.create(columns.getGroupNames()) // 表头
								.setSortColumn(columns.indexOfRequest(sortProtocol), sortState) // 表头 - 标记排序的列
								.setHeaderStyle(cellStyle.getHeaderStyle())
								.setColumnStyle(0, cellStyle.getHeaderStyle())
								.setColumnWidth(0, col0Padding) // 首列宽度
								.setColumnWidth( colNormal) // 后续表列宽度
								.setGravity(0, Cell.Gravity.LEFT) // 首列文字左对齐
								.setClickListener(0, new Cell.OnCellClickListener() {
									@Override
									public void onClick(Cell cell, int row, int column) {
										// Clicking the name header jumps back to the first row and
										// sorts by field 0, leaving SORT_TYPE as it was.
										offset = 0;
										requestParams.put(Protocol5028.OFFSET, (short) offset);
										requestParams.put(Protocol5028.SORT_FIELD, (short) 0); //默认点击名称第一列按0排
										requestData();
									}
								}) // 表头 - 第一列点击回调
								.setDefaultClickListener(headerClickListener) // 表头点击回调
								.build(); // 创建表头
					}
				}

				@Override
				public CellRow buildRow(int row, CellRow view) {
					{
						DataMap map = rowData.get(row);
						// scale sets the decimal places used for the rates and the price.
						Short scale = map.get(Protocol5028.PRICE_DECIMAL);
						// 昨收，用于计算最新价的涨跌颜色
						Integer previousSettlement = map.get(Protocol5028.PRE_CLOSE);
						// Sectors in the self-stock list get a distinct name color.
						boolean hasMark = SelfStockManager.getInstance().isSelfStock(map.get(Protocol5028.CODE), true);
						// The name cell shows the characters at indexes 2 to 5 of CODE, so a code
						// "ab1234" is shown as "1234". The cells that follow must stay in the
						// order of the columns groups.
						return CellRowBuilder.from(view) // 使用现已存在的view
								.addCell(new NameCell(map.get(Protocol5028.NAME), TextUtils.substring(map.get(Protocol5028.CODE), 2, 6), hasMark ? cellStyle.getSelfStockNameColor() : cellStyle.getNameColor(), cellStyle.getCodeColor(), Cell.Gravity.LEFT))
								.addCell(new TextCell(NumberFormatter.format(map.get(Protocol5028.CHANGE_RATE), scale) + "%", cellStyle.getChangeColor(map.get(Protocol5028.CHANGE_RATE)))) // 涨幅
								.addCell(new TextCell(NumberFormatter.format(map.get(Protocol5028.CHANGE_RATE_3_DAY), scale) + "%", cellStyle.getChangeColor(map.get(Protocol5028.CHANGE_RATE_3_DAY)))) // 3日涨幅
								.addCell(new TextCell(map.get(Protocol5028.LEADING_STOCK), cellStyle.getDefaultColor())) // 领涨股
								.addCell(new TextCell(map.get(Protocol5028.RISE_COUNT) + "/" + map.get(Protocol5028.FALL_COUNT), cellStyle.getDefaultColor())) // 涨跌家数
								.addCell(new TextCell(NumberFormatter.formatAmount(map.get(Protocol5028.AMOUNT)), cellStyle.getDefaultColor())) // 总额
								.addCell(new TextCell(NumberFormatter.formatVolume(map.get(Protocol5028.VOLUME)), cellStyle.getDefaultColor())) // 总手
								.addCell(new TextCell(NumberFormatter.formatPrice(
										map.get(Protocol5028.LATEST_PRICE), scale), cellStyle.getChangeColor(map.get(Protocol5028.LATEST_PRICE) - previousSettlement))) // 最新
								.setSpan(7)
								.addCell(new TextCell(NumberFormatter.format(map.get(Protocol5028.TURNOVER_RATE), scale), cellStyle.getDefaultColor())) // 换手%
								.addCell(new TextCell(NumberFormatter.format(map.get(Protocol5028.TURNOVER_RATE_3_DAY), scale), cellStyle.getDefaultColor())) // 3日换手%
								.addCell(new TextCell(NumberFormatter.formatTotalMarketValue(map.get(Protocol5028.TOTAL_MARKET_VALUE)), cellStyle.getDefaultColor())) // 总市值
								.addCell(new TextCell(NumberFormatter.formatCirculatingValue(map.get(Protocol5028.CIRCULATING_MARKET_VALUE)), cellStyle.getDefaultColor())) // 流通市值
								.build();
					}
				}
			};
			// rowData exists here because initRowData ran first in onActivityCreated.
			if (rowData != null) {
				tableAdapter.setData(rowData);
			}

			tableView.setTableAdapter(tableAdapter);
			tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
				@Override
				public void onClick(int row) {
					// Every row the adapter currently holds is put into a NearStockManager, with
					// the clicked row as the current one, so the stock screen can move between
					// neighbouring entries.
					TableData rowDataList = tableAdapter.getData();
					NearStockManager nearStockManager = buildNearStockManager(rowDataList, row);
					Stock stock = nearStockManager.getStockAt(row);
					if (stock != null) {
						Intent gotoStock = new Intent();
						// The stock screen is started by class name, with the chosen stock and the
						// neighbour list as extras.
						gotoStock.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
						gotoStock.putExtra("stock", (Serializable) stock);
						gotoStock.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
						startActivity(gotoStock);
					}
				}
			});
			tableView.setTableListener(new TableListener() {
				@Override
				public void onScrolled(TableView aTable, int firstPos, int lastPos) {
					// A new window is requested once the visible rows leave [offset, offset + 30).
					// Example: offset 0, 10 rows on screen, scrolled to rows 25..34. Since 34 >=
					// 30, offset becomes max(25 - 10, 0) = 15 and rows 15..44 are requested, which
					// keeps some rows above the view.
					if (firstPos < offset || lastPos >= offset + 30) {
						offset = Math.max(firstPos - tableView.getRowCountInDisplay(), 0); //逾缓存向前取
						requestParams.put(Protocol5028.OFFSET, (short) offset);
						requestData();
					}
				}

				@Override
				public void onAttached(TableView aTable) {

				}
			});
			tableView.setFirstColumnPositionFixed();
		}
	}

	/**
	 * 为当前的列表构建一个数据流
	 *
	 * @param row         当前表格所处的行的index
	 */
	private NearStockManager buildNearStockManager(TableData rowDataList, int row) {

		NearStockManager manager = NearStockManager.newInstance();
		// With null data the manager stays empty and no current position is set.
		if (rowDataList != null) {
			for (int i = 0; i < rowDataList.getCount(); i++) {

				manager.add(rowDataList.get(i).get(Protocol5028.CODE), rowDataList.get(i).get(Protocol5028.NAME));
			}
			//为这个列表设置一个当前点击行的index
			manager.setCurrentPosition(row);
		}
		return manager;
	}


	public void requestData() {
		// The spinner is started before sending. It is stopped in the posted runnables on success
		// or failure.
		if (progressBarManager != null) {
			progressBarManager.startProgress(currentTag);
		}
		final int requestOffset = offset;
		//请求排行数据
		SocketRequest.create(new Protocol5028(), "BKListFragment-P5028").setRequest(requestParams).onSuccess(new JobCallback() {
			@Override
			public void call(Job aJob) {
				// A reply to an older window is dropped; the newer request answers the current one.
				if (requestOffset != offset) {
					return;
				}
				DataMap dataMap = aJob.getResponse();
				// TOTAL_COUNT and ROWS come from the reply DataMap. The callback touches no views
				// itself and hands drawing to showRows.
				totalCount = dataMap.get(Protocol5028.TOTAL_COUNT);
				// Replaces the list that initRowData wrapped; the adapter only sees it once
				// showRows swaps in a new TableData.
				rows = dataMap.get(Protocol5028.ROWS);
				showRows(rows);
			}
		}).onFailure(new JobCallback() {
			@Override
			public void call(Job aJob) {
				Log.d("BKListFragment", "访问网络失败!!!");
				// The spinner is stopped only when both the manager and the table exist. It is
				// stopped through tableView.post, so it runs on the thread that owns the table.
				if (progressBarManager != null && tableView != null) {
					tableView.post(new Runnable() {
						@Override
						public void run() {
							progressBarManager.endProgress(currentTag);
						}
					});
				}
			}
		}).toJob().bindTo(this).build().start();
	}



	/**
	 * 显示列表
	 *
	 * @param rows 返回的行数据
	 */
	private void showRows(final List<TypedDataMap> rows) {
		// post runs the update on the thread that owns tableView.
		tableView.post(new Runnable() {
			@Override
			public void run() {

				if (progressBarManager != null) {
					progressBarManager.endProgress(currentTag);
				}
				// offset is read when the runnable runs. It matches the request offset unless a
				// newer request changed it in between.
				rowData = new TableData(rows);
				rowData.setFirstRow(offset); // 数据的偏移
				rowData.setFirstColumn(totalCount); // 总数
				// Rows are keyed by CODE.
				rowData.setSortKey(Protocol5028.CODE);
				// setData followed by notifyDataSetChanged redraws the table with the new window.
				if (tableAdapter != null) {
					tableAdapter.setData(rowData);
					tableAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initHeaderClickListener() {
		headerClickListener = new Cell.OnCellClickListener() {
			@Override
			public void onClick(Cell cell, int row, int column) {
				// The current sort field and direction are read before the new field is stored, so
				// the click can tell a repeat from a change.
				short sortField = requestParams.get(Protocol5028.SORT_FIELD);
				SortType sortType = requestParams.get(Protocol5028.SORT_TYPE);

				SocketField[] newSortProtocols = columns.getGroupRequests(column);
				// The first field of the clicked group decides the sort id, so the rise/fall
				// column sorts by RISE_COUNT.
				Short newSortField = Protocol5028.SORT_FIELDS.getSortId(newSortProtocols[0]);

				// 表头点击按正序降序轮换
				requestParams.put(Protocol5028.SORT_FIELD, newSortField);
				// A new field starts descending. Clicking the same field again goes from DESC to
				// ASC; from ASC it falls to the else branch and back to DESC. A SORT_TYPE that is
				// neither leaves the direction unchanged.
				if (newSortField == sortField && sortType != SortType.ASC) {
					if (sortType == SortType.DESC) {
						requestParams.put(Protocol5028.SORT_TYPE, SortType.ASC);
					}
				} else {
					requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC);
				}
				// column - 1 is used because column 0 has its own listener. The row index is the
				// fragment's byte sortType field, not the local SortType.
				EMLogEvent.w(mActivity, ActionEvent.zdBkUpDnIds[BKListFragment.this.sortType][column - 1]);
				// A new sort restarts from the first row.
				offset = 0;
				requestParams.put(Protocol5028.OFFSET, (short) offset);
				requestData();
			}
		};
	}

	private void initCellStyle() {
		cellStyle = TableViewFactory.createStyleConfig();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads when the fragment becomes visible again.
		if (!hidden) {
			requestData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only while the base class reports the fragment as active.
		if (isActive()) {
			requestData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When this list goes away, the market fragment is reactivated if it is visible.
		// MarketFragment's setActive is the one it inherits from BaseStockTableFragment.
		BaseStockTableFragment fragment = (BaseStockTableFragment) getFragmentManager().findFragmentByTag("MarketFragment");
		if (fragment != null && fragment.isVisible()) {
			fragment.setActive(true);
		}
	}
}
