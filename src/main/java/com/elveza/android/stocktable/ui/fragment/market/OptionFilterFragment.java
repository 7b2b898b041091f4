/*
 * Shows option quotes filtered by conditions the user picks in a separate editor, with paging and
 * sorting done on the server. The cached filter condition becomes a bit mask plus an underlying
 * code in the shared requestParams map. requestData sends that map as an option quote socket
 * request, and showData loads the reply into the table. Scrolling outside the 30-row window,
 * tapping a header, pressing refresh or resuming the screen patches requestParams and calls
 * requestData again. Each column group in columns both renders its cells and names the protocol
 * fields it needs, and those fields become the requested field list and the sort keys.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5318.OptionQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5318.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditOptionFilterConditionActivity;
import com.elveza.android.stocktable.adapter.OptionFilterGridAdapter;
import com.elveza.android.stocktable.bean.OptionFilterCondition;
import com.elveza.android.stocktable.category.TitleBarAnimator;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class OptionFilterFragment extends EmBaseFragment
{
	/**
	 * Tags the condition editor launch so onActivityResult can recognise its result; the method's
	 * requestCode parameter shadows this field, hence the this. prefix there.
	 */
	private final int requestCode = 123;
	private EMTitleBar titleBar;
	/**
	 * Loaded from cache when the fragment is built and reloaded only when the editor returns
	 * RESULT_OK; it feeds both the grid summary and the filter flags, so the two always describe
	 * the same condition.
	 */
	private OptionFilterCondition condition = OptionFilterCondition.restoreFromCache();
	private final OptionFilterGridAdapter gridAdapter = new OptionFilterGridAdapter();
	/**
	 * 表格
	 */
	private TableView tableView;
	private TableAdapter tableAdapter;
	/**
	 * 请求数据的起始行
	 */
	private int rowOffset = 0;
	/**
	 * One map is reused by every request: resetRequestParams fills it in full, while scrolling and
	 * header clicks overwrite only startPosition, sortField and sortType, so the filter and field
	 * list carry over between requests.
	 */
	private final TypedDataMap requestParams = new TypedDataMap();
	/**
	 * Style source for every cell factory and the header; the factories read this field each time
	 * a row is built, not when columns is initialised.
	 */
	private StyleConfig tableStyle = TableViewFactory.createStyleConfig();
	/**
	 * 表格数据：每一列
	 */
	private final TableBuilder columns = TableBuilder.create() // 表格的列
			.addGroupWithFactory(
					"名称", // 名称列
					new CellFactory()
					{
						// Every group in columns pairs a header name, a factory that builds one
						// cell from a reply row, and the fields that column needs; getRequests
						// merges those fields into fieldIdList, and a header click sorts on the
						// first field of its group, so field order matters. This group draws the
						// name over the display code and highlights it when the code is in any
						// self-stock group.
						@Override
						public Cell create(TypedDataMap data)
						{
							String stockCode = data.get(OptionQuoteProtocol.stockCode);
							String stockName = data.get(OptionQuoteProtocol.stockName);
							boolean selfStock = SelfStockManager.getInstance().isStockInAnyGroup(stockCode);
							TwoLineCell cell = new TwoLineCell(stockName, StockMarketUtil.getStockCodeDisplay(stockCode, stockName),
									selfStock ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle(), tableStyle.getTinyStyle(), Cell.Gravity.LEFT);
							return cell;
						}
					}, OptionQuoteProtocol.stockName, OptionQuoteProtocol.stockCode, OptionQuoteProtocol.decimal, OptionQuoteProtocol.displayDecimal)
			.addGroupWithFactory(
					"最新", // 最新列
					new CellFactory()
					{
						// The price text is scaled by the row's decimal and displayDecimal, but
						// its style follows changePercent, so price and percent change share one
						// colour; a lastPrice of 0 shows a dash.
						@Override
						public Cell create(TypedDataMap data)
						{
							short decimal = data.get(OptionQuoteProtocol.decimal);
							short displayDecimal = data.get(OptionQuoteProtocol.displayDecimal);
							int changePercent = data.get(OptionQuoteProtocol.changePercent);
							int lastPrice = data.get(OptionQuoteProtocol.lastPrice);
							String text = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimal, displayDecimal);
							return new TextCell2(text, tableStyle.getChangeStyle(changePercent));
						}
					}, OptionQuoteProtocol.lastPrice)
			.addGroupWithFactory(
					"涨幅", // 涨幅列
					new CellFactory()
					{
						// The blank test checks lastPrice rather than changePercent, so a real
						// zero change still prints as a value with two decimals and a percent
						// sign.
						@Override
						public Cell create(TypedDataMap data)
						{
							int lastPrice = data.get(OptionQuoteProtocol.lastPrice);
							int changePercent = data.get(OptionQuoteProtocol.changePercent);
							String text = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(changePercent, 2, 2) + "%");
							return new TextCell2(text, tableStyle.getChangeStyle(changePercent));
						}
					}, OptionQuoteProtocol.changePercent)
			.addGroupWithFactory(
					"涨跌", // 涨跌列
					new CellFactory()
					{
						// Absolute change is scaled like the price and styled by its own sign; a
						// lastPrice of 0 again blanks it.
						@Override
						public Cell create(TypedDataMap data)
						{
							short decimal = data.get(OptionQuoteProtocol.decimal);
							short displayDecimal = data.get(OptionQuoteProtocol.displayDecimal);
							int change = data.get(OptionQuoteProtocol.change);
							String text = (data.get(OptionQuoteProtocol.lastPrice) == 0) ? DataFormatter.SYMBOL_DASH
									: DataFormatter.formatData(change, decimal, displayDecimal);
							return new TextCell2(text, tableStyle.getChangeStyle(change));
						}
					}, OptionQuoteProtocol.change)
			.addGroupWithFactory(
					"涨速", // 涨速列
					new CellFactory()
					{
						// Change speed uses two decimals with a percent sign and, like the columns
						// before it, is blanked whenever lastPrice is 0.
						@Override
						public Cell create(TypedDataMap data)
						{
							int lastPrice = data.get(OptionQuoteProtocol.lastPrice);
							int growth = data.get(OptionQuoteProtocol.growth);
							String text = (lastPrice == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(growth, 2, 2) + "%";
							return new TextCell2(text, tableStyle.getChangeStyle(growth));
						}
					}, OptionQuoteProtocol.growth)
			.addGroupWithFactory(
					"买价", // 买价列
					new CellFactory()
					{
						// The bid style comes from buyPrice minus preSettlePrice: a bid of 1250
						// against 1200 gives +50 and the positive-change style. A buyPrice of 0
						// passes 0 instead, so an empty bid gets the neutral style and a dash
						// rather than a large negative difference.
						@Override
						public Cell create(TypedDataMap data)
						{
							Short decimal = data.get(OptionQuoteProtocol.decimal);
							Short displayDecimal = data.get(OptionQuoteProtocol.displayDecimal);
							int preSettlePrice = data.get(OptionQuoteProtocol.preSettlePrice);
							int buyPrice = data.get(OptionQuoteProtocol.buyPrice);
							String text = buyPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(buyPrice, decimal, displayDecimal);
							return new TextCell2(text, tableStyle.getChangeStyle(buyPrice == 0 ? 0 : buyPrice - preSettlePrice));
						}
					}, OptionQuoteProtocol.buyPrice, OptionQuoteProtocol.preSettlePrice)
			.addGroupWithFactory(
					"卖价", // 卖价列
					new CellFactory()
					{
						// Mirrors the bid column; only sellPrice is listed as this group's field,
						// while preSettlePrice is listed by the bid group.
						@Override
						public Cell create(TypedDataMap data)
						{
							Short decimal = data.get(OptionQuoteProtocol.decimal);
							Short displayDecimal = data.get(OptionQuoteProtocol.displayDecimal);
							int preSettlePrice = data.get(OptionQuoteProtocol.preSettlePrice);
							int sellPrice = data.get(OptionQuoteProtocol.sellPrice);
							String text = sellPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(sellPrice, decimal, displayDecimal);
							return new TextCell2(text, tableStyle.getChangeStyle(sellPrice == 0 ? 0 : sellPrice - preSettlePrice));
						}
					}, OptionQuoteProtocol.sellPrice)
			.addGroupWithFactory(
					"总量", // 总量列
					new CellFactory()
					{
						// Volume, amount and open interest carry no direction, so they use the
						// flat style and have no dash case: a zero value goes straight to the
						// formatter.
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatVol(data.get(OptionQuoteProtocol.volume));
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.volume)
			.addGroupWithFactory(
					"金额", // 金额列
					new CellFactory()
					{
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatBigData(data.get(OptionQuoteProtocol.amount));
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.amount)
			.addGroupWithFactory(
					"持仓量", // 持仓量列
					new CellFactory()
					{
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatVol(data.get(OptionQuoteProtocol.openInterest));
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.openInterest)
			.addGroupWithFactory(
					"折溢价率", // 折溢价率列
					new CellFactory()
					{
						// The premium rate is never blanked and is styled by its own sign, so a
						// negative rate gets the negative-change style.
						@Override
						public Cell create(TypedDataMap data)
						{
							int discountRatio = data.get(OptionQuoteProtocol.discountRatio);
							String text = DataFormatter.formatData(discountRatio, 2, 2) + "%";
							return new TextCell2(text, tableStyle.getChangeStyle(discountRatio));
						}
					}, OptionQuoteProtocol.discountRatio)
			.addGroupWithFactory(
					"内在价值", // 内在价值列
					new CellFactory()
					{
						// Intrinsic value uses a fixed three decimals instead of the row's decimal
						// fields, and a value of 0 shows a dash.
						@Override
						public Cell create(TypedDataMap data)
						{
							int innerValue = data.get(OptionQuoteProtocol.innerValue);
							String text = innerValue == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(innerValue, 3, 3);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.innerValue)
			.addGroupWithFactory(
					"隐含波动率", // 隐含波动率列
					new CellFactory()
					{
						// Implied volatility prints with two decimals and a percent sign in the
						// flat style, with no dash case.
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.volatility), 2, 2) + "%";
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.volatility)
			.addGroupWithFactory(
					"Delta", // Delta列
					new CellFactory()
					{
						// Delta and the Greeks below it all print with a fixed four decimals in
						// the flat style and have no dash case.
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.delta), 4, 4);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.delta)
			.addGroupWithFactory(
					"Gamma", // Gamma列
					new CellFactory()
					{
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.gamma), 4, 4);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.gamma)
			.addGroupWithFactory(
					"Vega", // Vega列
					new CellFactory()
					{
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.vega), 4, 4);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.vega)
			.addGroupWithFactory(
					"Theta", // Theta列
					new CellFactory()
					{
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.theta), 4, 4);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.theta)
			.addGroupWithFactory(
					"Rho", // Rho列
					new CellFactory()
					{
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.rho), 4, 4);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.rho)
			.addGroupWithFactory(
					"杠杆比率", // 杠杆比率列
					new CellFactory()
					{
						// The leverage ratio prints with two decimals and, unlike the rate
						// columns, no percent sign.
						@Override
						public Cell create(TypedDataMap data)
						{
							String text = DataFormatter.formatData(data.get(OptionQuoteProtocol.leverRatio), 2, 2);
							return new TextCell2(text, tableStyle.getFlatStyle());
						}
					}, OptionQuoteProtocol.leverRatio);


	/**
	 * Android needs a public no-argument constructor to re-create a fragment; newInstance just
	 * wraps it.
	 */
	public OptionFilterFragment()
	{
	}

	public static Fragment newInstance()
	{
		return new OptionFilterFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_option_filter, container, false);
	}

	/**
	 * Order matters: the title bar must exist before requestData starts its refresh animation, and
	 * resetRequestParams needs the cached condition and the column field list, which field
	 * initialisers have already set up. No request is sent here; onResume runs afterwards and
	 * sends the first one.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initTitleBar(view);
		initFilterViews(view);
		initTableView(view);
		resetRequestParams();
	}

	/**
	 * Runs on first display and on every return to this screen, including after the condition
	 * editor closes, so the current requestParams are sent again each time.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		requestData();
	}

	/**
	 * Back goes to the host activity, and the right button opens the search screen by its class
	 * name. The secondary refresh button resends the current requestParams without resetting the
	 * window or the sort.
	 */
	private void initTitleBar(View view)
	{
		titleBar = (EMTitleBar)view.findViewById(R.id.title_bar);
		titleBar
				.setTitleText("期权筛选")
				.setLeftCtvOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						getActivity().onBackPressed();
					}
				})
				.setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
				.setRightCtvOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent();
						intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
						startActivity(intent);
					}
				})
				.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
				.getRightSecondaryCtv()
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						requestData();
					}
				});
	}

	/**
	 * Tapping the condition area opens the editor for a result. The grid shows the current
	 * condition as the cells from toGridList, and onActivityResult refreshes it.
	 */
	private void initFilterViews(View view)
	{
		View filterConditionLayout = view.findViewById(R.id.cl_filter_condition);
		filterConditionLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getContext(), EditOptionFilterConditionActivity.class);
				startActivityForResult(intent, requestCode);
			}
		});

		GridView gridView = (GridView)view.findViewById(R.id.gv_filter_condition);
		gridAdapter.setGrids(condition.toGridList());
		gridView.setAdapter(gridAdapter);
	}

	private void initTableView(View view)
	{
		tableView = (TableView)view.findViewById(R.id.table_view);

		// Keeps the name column in place while the other columns scroll sideways.
		tableView.setFirstColumnPositionFixed();
		tableView.setOnTableItemClickListener(new TableView.ItemClickListener()
		{
			@Override
			public void onItemClick(int index)
			{
				// The neighbour list is built from every row currently loaded, so the stock screen
				// can step through them. Nothing opens when no stock exists at index or the
				// fragment has no activity.
				TableData tableData = tableAdapter.getData();
				NearStockManager nearStockManager = buildNearStockManager(tableData, index);

				Stock stock = nearStockManager.getStockAt(index);
				if(null == stock || null == getActivity()){
					return;
				}
				Intent intent = new Intent();
				intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
				intent.putExtra("stock", (Serializable)stock);
				intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
				startActivity(intent);
			}
		});
		tableView.setTableListener(
				new TableListener()
				{
					// The loaded window covers rows rowOffset to rowOffset + 29, matching
					// requestCount 30, and is re-centred once a visible row leaves it. Example:
					// rowOffset 0, rows 25 to 34 visible, 10 rows on screen; lastRow 34 is at
					// least 30, so rowOffset becomes max(25 - 5, 0) = 20.
					@Override
					public void onScrolled(TableView table, int firstRow, int lastRow)
					{
						if (firstRow < rowOffset || lastRow >= rowOffset + 30) // 超出查询起始位置范围，重新查询
						{
							rowOffset = Math.max(firstRow - table.getRowCountInDisplay() / 2, 0); // 起始行取首个可见行之前半屏的位置
							requestParams.put2(OptionQuoteProtocol.startPosition, (short)rowOffset);
							requestData();
						}
					}

					@Override
					public void onAttached(TableView table)
					{

					}
				}
		);
		// =================== 配置表格和数据 ===================
		tableAdapter = new TableAdapter()
		{
			// The header is rebuilt from buildTableConfig whenever the table asks for it, so the
			// column widths come from the current screen measurements.
			@Override
			public CellRow getHeader()
			{
				return buildTableConfig().build();
			}

			// Each row runs every column factory over that row's data in column order, then fills
			// the passed-in row through CellRowBuilder.
			@Override
			public CellRow buildRow(int position, CellRow row)
			{
				TypedDataMap data = getData().getCell(position);
				List<Cell> cells = columns.createCells(data);
				CellRowBuilder rowBuilder = CellRowBuilder.of(row);
				for(Cell cell : cells)
				{
					rowBuilder.addCell(cell);
				}
				return rowBuilder.getRow();
			}
		};
		tableView.setTableAdapter(tableAdapter);
	}

	/**
	 * Restores the default query: filter flags and underlying code from condition, server sort
	 * field 0 descending, the first 30 rows, and the fields every column needs.
	 * condition.getUnderlyingStock() is dereferenced directly, so the cached condition must hold
	 * an underlying stock.
	 */
	private void resetRequestParams()
	{
		requestParams.clear();
		rowOffset = 0;
		requestParams.put2(OptionQuoteProtocol.filter, buildFilterFlags(condition));
		requestParams.put2(OptionQuoteProtocol.underlyingCode, condition.getUnderlyingStock().code);
		requestParams.put2(OptionQuoteProtocol.sortField, (short)0);
		requestParams.put2(OptionQuoteProtocol.sortType, SortType.DESC);
		requestParams.put2(OptionQuoteProtocol.startPosition, (short)rowOffset);
		requestParams.put2(OptionQuoteProtocol.requestCount, (short)30);
		requestParams.put2(OptionQuoteProtocol.fieldIdList, columns.getRequests());
	}

	/**
	 * The spinner starts here and stops only in showData. requestOffset records rowOffset at send
	 * time, so a reply to a window that a later scroll or sort has replaced never reaches
	 * showData.
	 */
	private void requestData()
	{
		TitleBarAnimator.startRefreshAnimation(titleBar);
		final int requestOffset = rowOffset;
		SocketRequestBuilder.create(new OptionQuoteProtocol(), "OptionFileFragment-list")
				.setRequestData(requestParams)
				.toJobBuilder().setOwner(this)
				.addLife(new FragmentAliveLife(this))
				.addLife(MarketSessionLife.DEFAULT)
				.onSuccess(new JobCallback2()
				{
					@Override
					public void run(Job job)
					{
						TypedDataMap data = job.getResult();
						// A response for a window that is no longer current is dropped.
						if(requestOffset == rowOffset)
						{
							showData(data);
						}
					}
				}).build().start();
	}

	/**
	 * Builds a TableData from the reply's rows, places it at rowOffset and sets stockCode as the
	 * sort key before handing it to the adapter. Any exception while unpacking is printed and
	 * swallowed, so the previous table stays on screen with the spinner already stopped.
	 */
	private void showData(TypedDataMap data)
	{
		AppUtil2.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					TitleBarAnimator.stopRefreshAnimation(titleBar);

					TableData tableData = new TableData(data.get(OptionQuoteProtocol.tableData));
					// Only a response for the current rowOffset gets here, so it matches the
					// startPosition that request used.
					tableData.setFirstRow(rowOffset);
					tableData.setFirstColumn(data.get(OptionQuoteProtocol.totalCount));
					tableData.setSortKey(OptionQuoteProtocol.stockCode);

					if(null != tableAdapter)
					{
						tableAdapter.setData(tableData);
						tableAdapter.refresh();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Only RESULT_OK from the editor counts. The condition is reloaded from cache rather than read
	 * from the intent, the grid is redrawn, and requestParams go back to row 0 with the default
	 * sort; onResume, which follows result delivery, then sends the request.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK)
		{
			condition = OptionFilterCondition.restoreFromCache();
			gridAdapter.setGrids(condition.toGridList());
			gridAdapter.notifyDataSetChanged();
			resetRequestParams();
			tableView.setTableAdapter(tableAdapter);
		}
	}

	/**
	 * Column widths are in dp. The first column takes 0.4 of the screen width, and each other
	 * column takes a third of the rest, so three more columns fit beside it. On a 1080 px screen
	 * the first column is 432 px and each other is (1080 - 432) / 3 = 216 px, both then converted
	 * with pxToDp.
	 */
	private HeaderBuilder buildTableConfig()
	{
		// 第一列宽度取屏幕宽度的 0.4
		int tableWidth = (int)(0.4 * DeviceUtils.measureScreenWidth(AppContextHolder.getContext()));
		int col0Width = DensityUtil2.pxToDp(tableWidth);
		// 其余列的尺寸
		int colWidth = DensityUtil2.pxToDp((getResources().getDisplayMetrics().widthPixels - tableWidth) / 3);

		HeaderBuilder builder = HeaderBuilder.create(columns.getGroupNames())
				.setSortType(0, HeaderCell.SortType.NONE) // 设置第一列为非排序列
				.setHeaderStyle(tableStyle.getTitleStyle())
				.setSortable(0, false)
				.setColumnStyle(0, tableStyle.getTitleStyle())
				.setDefaultStyle(tableStyle.getLabelStyle())
				.setColumnWidth(0, col0Width) // 设置第1列的宽度
				.setDefaultColumnWidth(colWidth) // 设置其他列的宽度
				.setColumnGravity(0, Cell.Gravity.LEFT) // 设置第1列左对齐
				.setColumnClickListener(0, new Cell.OnClickListener() // 点击第一列恢复默认排序
				{
					// Tapping the name header restores the default sort from resetRequestParams,
					// field 0 descending from row 0, and keeps the filter unchanged.
					@Override
					public void onClick(Cell cell, int row, int column)
					{
						rowOffset = 0;
						requestParams.put2(OptionQuoteProtocol.startPosition, (short)rowOffset);
						requestParams.put2(OptionQuoteProtocol.sortField, (short)0);
						requestParams.put2(OptionQuoteProtocol.sortType, SortType.DESC);
						requestData();
					}
				})
				.setDefaultClickListener(new Cell.OnClickListener()
				{
					// Other headers sort on the server: a header state of DESC sends DESC and any
					// other state sends ASC. The sort field is the protocol id of the group's
					// first field, for example buyPrice for the bid column. Paging restarts at row
					// 0 because the old offset has no meaning under a new order.
					@Override
					public void onClick(Cell cell, int row, int column)
					{
						HeaderCell headerCell = (HeaderCell)cell;
						// 服务器排序
						if(headerCell.getSortType() == HeaderCell.SortType.DESC)
						{
							requestParams.put2(OptionQuoteProtocol.sortType, SortType.DESC);
						}
						else
						{
							requestParams.put2(OptionQuoteProtocol.sortType, SortType.ASC);
						}
						SocketField[] fieldIds = columns.getGroupRequests(column);
						short sortField = OptionQuoteProtocol.fieldIdFactory.getId(fieldIds[0]);
						requestParams.put2(OptionQuoteProtocol.sortField, sortField);
						rowOffset = 0;
						requestParams.put2(OptionQuoteProtocol.startPosition, (short)rowOffset);
						requestData();
					}
				});

		return builder;
	}

	/**
	 * 将筛选条件转换为请求使用的位标志
	 */
	private int buildFilterFlags(OptionFilterCondition condition)
	{
		// Packs the condition into one int: bits 1-2 give the contract side, bits 3-6 the expiry
		// months (several may be set), bits 7 and 8 flag a call or put percent filter, bits 9-12
		// hold that band, bits 13-15 the leverage band and bit 16 the active filter. Bit 0 is
		// never set, and a null condition yields 0. Put, this and next month, leverage 10-20,
		// Enough: 4 + 8 + 16 + 16384 + 65536 = 81948.
		int flags = 0;
		if(condition == null)
		{
			return flags;
		}

		// 合约方向 Contract
		// 看涨期权：认购期权 C
		// 看跌期权：认沽期权 P
		OptionFilterCondition.Contract contract = condition.getContract();
		switch(contract)
		{
		case Call:
			// (byte)1 is widened to int before the shift, so each of these equals a plain 1 << n.
			flags |= ((byte)1 << 1);
			break;
		case Put:
			flags |= ((byte)1 << 2);
			break;
		default:
			break;
		}
		// 到期日 DueDate
		Set<OptionFilterCondition.DueDate> dueDateSet = condition.getDueDateSet();
		for(OptionFilterCondition.DueDate dueDate : dueDateSet)
		{
			switch(dueDate)
			{
			case ThisMonth:
				flags |= ((byte)1 << 3);
				break;
			case NextMonth:
				flags |= ((byte)1 << 4);
				break;
			case ThisSeason:
				flags |= ((byte)1 << 5);
				break;
			case NextSeason:
				flags |= ((byte)1 << 6);
				break;
			default:
				break;
			}
		}
		// Call
		OptionFilterCondition.CallPercent callPercent = condition.getCallPercent();
		// Both percent filters write their band into the same bits 9 to 12, so when both are set
		// their bands merge in the mask; only bits 7 and 8 show which sides are active.
		if(callPercent != null)
		{
			flags |= ((byte)1 << 7);
			switch(callPercent)
			{
				case LessThan5:
					flags |= 1 << 9;
					break;
				case LessThan15:
					flags |= 1 << 10;
					break;
				case LessThan20:
					flags |= 1 << 11;
					break;
				case GreaterThan20:
					flags |= 1 << 12;
					break;
				default:
					break;
			}
		}
		// Put
		OptionFilterCondition.PutPercent putPercent = condition.getPutPercent();
		if(putPercent != null)
		{
			flags |= 1 << 8;
			switch(putPercent)
			{
				case LessThan5:
					flags |= 1 << 9;
					break;
				case LessThan15:
					flags |= 1 << 10;
					break;
				case LessThan20:
					flags |= 1 << 11;
					break;
				case GreaterThan20:
					flags |= 1 << 12;
					break;
				default:
					break;
			}
		}
		// 杠杆比率 LeverageRatio
		OptionFilterCondition.LeverageRatio leverageRatio = condition.getLeverageRatio();
		switch(leverageRatio)
		{
		case LessThan10:
			flags |= 1 << 13;
			break;
		case Between10And20:
			flags |= 1 << 14;
			break;
		case GreaterThan20:
			flags |= 1 << 15;
			break;
		default:
			break;
		}
		// 活跃状态 ActiveState
		OptionFilterCondition.ActiveState activeState = condition.getActiveState();
		switch(activeState)
		{
		case Enough:
			flags |= 1 << 16;
			break;
		default:
			break;
		}
		return flags;
	}

	/**
	 * Adds the code and name of every loaded row in table order and marks currentPosition as
	 * current. With null tableData it returns an empty manager with no position set.
	 */
	protected NearStockManager buildNearStockManager(TableData tableData, int currentPosition)
	{
		NearStockManager nearStockManager = NearStockManager.newInstance();
		if(null != tableData)
		{
			for(int i = 0; i < tableData.getCount(); i ++)
			{
				TypedDataMap data = tableData.getCell(i);
				nearStockManager.add(data.get(OptionQuoteProtocol.stockCode), data.get(OptionQuoteProtocol.stockName));
			}
			nearStockManager.setCurrentPosition(currentPosition);
		}
		return nearStockManager;
	}
}
