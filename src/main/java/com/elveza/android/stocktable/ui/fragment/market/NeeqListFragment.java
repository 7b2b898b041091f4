/*
 * Shows a scrollable, sortable quote table for a board of stocks fetched through the P5068 socket
 * request, with title, list type and board id taken from the fragment arguments. onActivityCreated
 * builds the column set and the shared request parameters before it creates the views and the
 * table adapter. Resuming, becoming visible, the refresh button, header clicks and scrolling all
 * call sendRequest2, which starts a looping request with the current parameters. Each success
 * passes the rows to showData, which swaps the adapter's TableData on the UI thread.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 新三板列表
 * 
 */
public class NeeqListFragment extends BaseStockTableFragment {
	
	/** 上一级列表传过来的 listType*/
	private int listType;
	/** 表格样式，换肤后重建 */
	private StyleConfig cellStyle;
	/** 上一级列表传过来的 bkId*/
	private int bkId;
	private TitleBar titleBar;
	private TableView tableView;
	private TableAdapter tableAdapter;
	/**
	 * Empty list behind the first TableData, so the table has a data source before any response
	 * arrives.
	 */
	private List<TypedDataMap> rowList;
	private TableData dataSource;
	private TableBuilder columnSet;
	/**
	 * sortField, sortOrder and headerSortType are kept in step by updateSortState and the header
	 * click listener.
	 */
	private SocketField<?, ?> sortField;
	private SortType sortOrder;
	private HeaderCell.SortType headerSortType;
	/**
	 * One DataMap reused by every request; sort clicks and scrolling change its entries in place
	 * before resending.
	 */
	private DataMap requestParams;
	/**
	 * Decimal digits of the sort id followed by the sort order value, parsed to an int for
	 * REQUEST_KEY; starts as "0".
	 */
	private StringBuilder sortParam = new StringBuilder("0");
	/**
	 * Index of the first row of the 30-row window last requested; a response is shown only if this
	 * still matches.
	 */
	private int pageOffset;
	private boolean loading;
	private int totalCount;
	
	/**
	 * Fragment实例
	 * @return fragment.
	 */
	public static NeeqListFragment newInstance() {
		// An empty Bundle keeps getArguments() non-null, so every value falls back to its default;
		// with listType 0, sendRequest2 sends nothing.
		NeeqListFragment fragment = new NeeqListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default title, replaced by a "titleName" argument when one is given.
		titleName = "新三板"; 
		if (getArguments() != null) {
			titleName = getArguments().getString("titleName", titleName);
			//上级页面传过来的listType
			listType = getArguments().getInt("listType", 0);
			bkId = getArguments().getInt("bkId", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tableview2, container, false);
		return rootView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run first, because the adapter built in initViews reads columnSet,
		// cellStyle and dataSource.
		initData();
		initViews();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts the request; any request this fragment started earlier is
		// cancelled in sendRequest2, so only one loop runs.
		sendRequest2();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void setUserVisibleHint(boolean becomeVisible) {
		super.setUserVisibleHint(becomeVisible);
		// The isVisible check keeps a visibility hint from starting a request while the fragment
		// is not on screen.
		if (becomeVisible  && isVisible()) {
			sendRequest2();
		}
	}
	
	@Override
	public void reSkin(SkinTheme skinTheme) {
		super.reSkin(skinTheme);
		// Colors are read from StyleConfig, so it is rebuilt after a skin change before the
		// rows are redrawn.
		cellStyle = TableViewFactory.createStyleConfig(); // 换肤后刷新样式对象
		// The header arrow is recomputed before the redraw, so the header built in getHeader
		// matches the current sort.
		updateSortState();
		if (tableAdapter != null) {
			tableAdapter.notifyDataSetChanged();
		}
	}
	
	
	/*** 页面数据初始化  **/
	private void initData() {
		rowList = new ArrayList<TypedDataMap>();
		dataSource = new TableData(rowList);
		cellStyle = TableViewFactory.createStyleConfig();
		// Each group is one column title bound to one or more fields; the first column shows both
		// name and code, and indexOfRequest maps a field back to its column.
		columnSet = TableBuilder.create()
				.addGroup("名称", P5068.NAME, P5068.CODE)
				.addGroup("最新", P5068.LATEST_PRICE)
				.addGroup("涨幅", P5068.CHANGE_RATE)
				.addGroup("涨跌", P5068.CHANGE)
				.addGroup("换手%", P5068.TURNOVER_RATE)
				.addGroup("总手", P5068.VOLUME)
				.addGroup("金额", P5068.AMOUNT)
				.addGroup("最高", P5068.HIGH)
				.addGroup("最低", P5068.LOW)
				.addGroup("市盈", P5068.PE_RATIO)
				.addGroup("总市值", P5068.TOTAL_MARKET_VALUE)
				.addGroup("流通市值", P5068.FLOAT_MARKET_VALUE);
		// Initial sort is change rate, descending.
		sortField = P5068.CHANGE_RATE;
		sortOrder = SortType.DESC;
		headerSortType = HeaderCell.SortType.DESC;
		requestParams = new DataMap();
		requestParams.put(P5068.REQUEST_KEY, Integer.parseInt(sortParam.toString()));
		requestParams.put(P5068.REQUEST_FLAG, 0);
		// listType is turned into a StockType through its short value.
		requestParams.put(P5068.STOCK_TYPE, EnumCodec.fromValue(StockType.class, (short) listType));
		requestParams.put(P5068.SORT_FIELD, P5068.SORT_IDS.getId(sortField));
		requestParams.put(P5068.SORT_TYPE, SortType.DESC);
		requestParams.put(P5068.START_POSITION, (short) pageOffset);
		// The page size of 30 is the same width that onScrolled uses to detect leaving the loaded
		// window.
		requestParams.put(P5068.PAGE_SIZE, (short) 30); // page size
		// PREVIOUS_CLOSE has no column of its own; buildRow uses it to colour the high and low
		// cells.
		requestParams.put(P5068.RESPONSE_FIELDS, new SocketField<?, ?>[] { P5068.NAME, P5068.CODE,	P5068.LATEST_PRICE, P5068.CHANGE_RATE, P5068.CHANGE, P5068.TURNOVER_RATE,
				P5068.VOLUME, P5068.AMOUNT, P5068.HIGH, P5068.LOW, P5068.PREVIOUS_CLOSE, P5068.PE_RATIO, P5068.TOTAL_MARKET_VALUE, P5068.FLOAT_MARKET_VALUE });
		requestParams.put(P5068.BK_ID, (short) bkId); // bkId

	}
	
	/**
	 * Reads the sort id back from requestParams to get sortField; sort id 0 clears the header
	 * arrow, otherwise sortOrder picks DESC or ASC, and any other order leaves headerSortType
	 * unchanged.
	 */
	private void updateSortState() {
		sortField = P5068.SortFields.getField(requestParams.get(P5068.SORT_FIELD));
		if (P5068.SORT_IDS.getId(sortField).shortValue() == 0) {
			headerSortType = HeaderCell.SortType.NONE;
		} else if (sortOrder == SortType.DESC) {
			headerSortType = HeaderCell.SortType.DESC;
		} else if (sortOrder == SortType.ASC) {
			headerSortType = HeaderCell.SortType.ASC;
		}
	}
	
	/*** 页面视图初始化  **/
	private void initViews() {
		titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		
		titleBar.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh resends with the current parameters, keeping the sort and the scroll
				// window.
				sendRequest2();
			}
		});
		
		tableView = (TableView) getView().findViewById(R.id.TableView);
		
		// 首列按示例名称的宽度，其余列按剩余宽度的三等分
		Paint mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		float mDensity = getResources().getDisplayMetrics().density;
		// Widths are in dp: sample text width in px plus 10, divided by density, rounded. Example:
		// 90 px at density 2 gives 100/2+0.5 = 50.5, so 50; on a 1080 px screen otherWidth is
		// (540-50)/3+0.5, so 163.
		final int nameWidth = (int) ((mPaint.measureText("长虹CWB1") + 10) / mDensity + 0.5);
		final int otherWidth = (int) (((getResources().getDisplayMetrics().widthPixels / mDensity) - nameWidth) / 3f + 0.5);
		
		tableAdapter = new TableAdapter() {
			@Override
			public CellRow getHeader() {
				// The arrow goes on the column that holds sortField; the first column has a fixed
				// width, is left-aligned and cannot be sorted.
				return HeaderBuilder.create(columnSet.getGroupNames())
						.setSortColumn(columnSet.indexOfRequest(sortField), headerSortType)
						.setColumnWidth(0, nameWidth)
						.setColumnWidth(otherWidth)
						.setSortable(0, false)
						.setGravity(0, Cell.Gravity.LEFT)
						.setHeaderStyle(cellStyle.getHeaderStyle())
						.setColumnStyle(0, cellStyle.getHeaderStyle())
						.setOnCellClickListener(sortClickListener).build();
			}
			
			@Override
			public CellRow buildRow(int position, CellRow row) {
				final DataMap data = dataSource.get(position);
				int zx = data.get(P5068.CHANGE).intValue();
				int zs = data.get(P5068.PREVIOUS_CLOSE).intValue();
				// Decimal places for price-like cells; the PE column is always formatted with 2.
				short wflag = data.get(P5068.DECIMAL_PLACES).shortValue();
				
				// A latest price of 0 shows the price, change rate and change cells as the empty
				// value.
				boolean suspended = data.get(P5068.LATEST_PRICE).intValue() == 0;
				boolean selfStock = SelfStockManager.getInstance().isSelfStock(data.get(P5068.CODE), true);
				// Price, rate and change are coloured by the sign of the change; high and low by
				// their difference from previous close, e.g. high 1050 against close 1000 gives
				// getChangeColor(50), while a 0 high uses colour 0. The name uses another colour
				// for self-selected stocks, and the code drops its first two characters.
				return CellRowBuilder.from(row)
						.addCell(new NameCell(data.get(P5068.NAME), data.get(P5068.CODE).substring(2),
								selfStock ? cellStyle.getSelfStockNameColor() : cellStyle.getNameColor(), cellStyle.getCodeColor(), Cell.Gravity.LEFT))// 第一列
						.addCell(new TextCell(suspended ? NumberFormatter.EMPTY_VALUE : NumberFormatter.format(data.get(P5068.LATEST_PRICE).intValue(), wflag), cellStyle.getChangeColor(zx)))
						.addCell(new TextCell(suspended ? NumberFormatter.EMPTY_VALUE : NumberFormatter.format(data.get(P5068.CHANGE_RATE).intValue(), wflag, wflag) + "%", cellStyle
								.getChangeColor(zx)))
						.addCell(new TextCell(suspended ? NumberFormatter.EMPTY_VALUE : NumberFormatter.format(zx, wflag), cellStyle.getChangeColor(zx)))
						.addCell(new TextCell(data.get(P5068.TURNOVER_RATE).intValue() == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.format(data.get(P5068.TURNOVER_RATE).intValue(), wflag, wflag),
								cellStyle.getNormalColor()))
						.addCell(new TextCell(NumberFormatter.formatVolume(data.get(P5068.VOLUME).intValue()), cellStyle.getNormalColor()))
						.addCell(new TextCell(NumberFormatter.formatAmount(data.get(P5068.AMOUNT).intValue()), cellStyle.getNormalColor()))
						.addCell(new TextCell(NumberFormatter.format(data.get(P5068.HIGH).intValue(), wflag), cellStyle.getChangeColor(data.get(P5068.HIGH).intValue() == 0 ? 0 : data.get(P5068.HIGH).intValue() - zs)))
						.addCell(new TextCell(NumberFormatter.format(data.get(P5068.LOW).intValue(), wflag), cellStyle.getChangeColor(data.get(P5068.LOW).intValue() == 0 ? 0 : data.get(P5068.LOW).intValue() - zs)))
						.addCell(new TextCell(NumberFormatter.format(data.get(P5068.PE_RATIO).intValue(), 2, 2), cellStyle.getNormalColor()))
						.addCell(new TextCell(NumberFormatter.formatMarketValue(data.get(P5068.TOTAL_MARKET_VALUE).longValue()), cellStyle.getNormalColor()))
						.addCell(new TextCell(NumberFormatter.formatMarketValue(data.get(P5068.FLOAT_MARKET_VALUE).longValue()), cellStyle.getNormalColor())).build();
			}
		};

		// dataSource is always set by initData here, so the adapter starts with the empty row
		// list.
		if (dataSource != null) {
			tableAdapter.setData(dataSource);
		}
		// 延迟设置适配器
		tableView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The adapter is attached about 100 ms after initViews, through postDelayed.
				tableView.setTableAdapter(tableAdapter);
			}
		}, 100);
		
		tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
			@Override
			public void onClick(int position) {
				if (tableAdapter == null) {
					return;
				}
				TableData rowList = tableAdapter.getData();
				// The neighbour list is built from every row in the adapter's current data, and
				// the clicked position becomes the current entry.
				NearStockManager stockManager = buildStockManager(rowList);
				if (stockManager != null) {
					stockManager.setCurrentPosition(position);
					stockManager.getPreviousStock();
					Stock nextStock = stockManager.getNextStock();
					
					startStockActivity(stockManager, nextStock);
				}
			}
		});
		
		tableView.setTableListener(new TableListener() {
			@Override
			public void onScrolled(TableView view, int firstPosition, int lastPosition) {
				// Refetches when the visible range leaves [pageOffset, pageOffset+30). The new
				// window starts one screen above the first visible row, clamped at 0: first row 40
				// with 12 rows on screen gives offset 28.
				if (firstPosition < pageOffset || lastPosition >= (pageOffset + 30)) {
					pageOffset = Math.max(firstPosition - tableView.getRowCountInDisplay(), 0);
					requestParams.put(P5068.START_POSITION, (short) pageOffset);
					sendRequest2();
				}
			}
			
			@Override
			public void onAttached(TableView view) {
				// DO NOTHING
			}
		});
		
		tableView.setFirstColumnPositionFixed();
	}
	
	protected void sendRequest2() {
		Logger3.e("NeeqListFragment", "sendRequest()");
		// A listType of 0 or less sends no request.
		if (listType > 0) {
			loading = true;
			titleBar.showProgress();
			// The loop keeps this request repeating, tied to this fragment's lifecycle, with the
			// latest requestParams: the one started before (older params) stops.
			SocketRequestSender.cancelByOwner(this);
			// Captured so that a reply for an older window, after scrolling has moved pageOffset,
			// is dropped; the progress indicator is still hidden.
			final int requestOffset = pageOffset;
			SocketRequestSender.create(new P5068(), "NeeqListFragment_P5068")
				.params(requestParams).onSuccess(new JobCallback() {

					@Override
					public void run(Job job) {
						DataMap responseData = job.getResponse();
						if (responseData != null) {
							// The total row count is read as a short.
							totalCount = (responseData.get(P5068.TOTAL_COUNT)).shortValue();
							List<TypedDataMap> rows = responseData.get(P5068.ROW_LIST);
							if (requestOffset == pageOffset) {
								showData(rows, totalCount);
							}
							titleBar.hideProgress();
						}						
					}
				}).onFailure(new JobCallback() {

					@Override
					public void run(Job job) {
						// On failure the loading flag is cleared and the progress indicator is
						// hidden.
						loading = false;
						titleBar.hideProgress();
					}
				}).buildJob().withOwner(this).withLifecycle(new FragmentLife(this))
				.asLoop()
				.build().start();
		}
	}

	private void showData(final List<TypedDataMap> rows, final int total) {
		final int firstRow = pageOffset;
		tableView.post(new Runnable() {

			@Override
			public void run() {
				// Each response replaces the whole TableData instead of merging rows into it.
				dataSource = new TableData(rows);
				// pageOffset is read before posting, so the rows are placed at the window they
				// were requested for.
				dataSource.setFirstRow(firstRow);
				dataSource.setFirstColumn(total);
				dataSource.setSortKey(P5068.CODE);
				if (tableAdapter != null) {
					tableAdapter.setData(dataSource);
					tableAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/*** 根据当前列表创建 NearStockManager */
	private NearStockManager buildStockManager(TableData rowList) {
		// Null data returns null, so the row click then does nothing.
		if (rowList == null) {
			return null;
		}
		NearStockManager stockManager = NearStockManager.newInstance();
		for (int i = 0; i < rowList.getCount(); i++) {
			DataMap data = rowList.get(i);
			// The neighbour list holds code and name only (Stock carries no quote values).
			stockManager.add(data.get(P5068.CODE), // code
					data.get(P5068.NAME)); // name
		}
		return stockManager;
	}
	
	/**
	 * Clicking the current sort column flips its order; clicking another column sorts by that
	 * group's first field, descending. The key joins id and order as text: an id of 12 with order
	 * value 0 gives "120", so 120.
	 */
	private Cell.OnCellClickListener sortClickListener = new Cell.OnCellClickListener() {
		
		@Override
		public void onClick(Cell cell, int row, int column) {
			if (column == columnSet.indexOfRequest(sortField)) {
				if (sortOrder == SortType.DESC) {
					sortOrder = SortType.ASC;
				} else {
					sortOrder = SortType.DESC;
				}
			} else {
				sortOrder = SortType.DESC;
				sortField = columnSet.getGroupRequests(column)[0];
			}
			sortParam = new StringBuilder(P5068.SORT_IDS.getId(sortField) + "" + sortOrder.toValue());
			// A new ordering restarts at the top of the list.
			pageOffset = 0;
			requestParams.put(P5068.REQUEST_KEY, Integer.parseInt(sortParam.toString()));
			requestParams.put(P5068.SORT_FIELD, P5068.SORT_IDS.getId(sortField));
			requestParams.put(P5068.SORT_TYPE, sortOrder);
			requestParams.put(P5068.START_POSITION, (short) pageOffset);
			// Re-reads sortField from the updated parameters and sets the header arrow before the
			// request is sent.
			updateSortState();
			sendRequest2();
		}
	};
}
