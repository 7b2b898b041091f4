/*
 * Shows a table of paired A-share and H-share stocks with the H-over-A premium of each pair.
 * onCreate fills ahCodeMap from AhbSwitchManager and closes the screen if no valid pair is left.
 * On resume, on the refresh button and on a premium-header click, requestQuotes sends one batch of
 * three socket requests: the A list, the H list and the rate quote. Its callback joins each map
 * pair into one row with mergeRow, orders the rows by premium with insertSorted, and hands the
 * list to tableAdapter on the UI thread. startRefresh and stopRefresh spin and stop the title
 * bar's refresh icon around each request.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.HkDelayTip;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.ahb.AhbSwitchManager;
import com.elveza.stock.util.ahb.model.AhbSwitchInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AHPremiumFragment extends BaseFragment
{

	/**
	 * Set in initTitleBar; startRefresh and stopRefresh do nothing while it is null.
	 */
	private EMTitleBar titleBar;
	/**
	 * Supplies the header and name-column styles used by getHeader and the first column factory.
	 */
	private final StyleConfig headerSpec = TableViewFactory.createStyleConfig();
	private TableAdapter tableAdapter;

	/**
	 * Premium sort order, shared by the header click and the refresh button so that a manual
	 * refresh keeps the order the user chose; starts as DESC, matching the header's initial state.
	 */
	private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

	// Map of A share code and H share code
	// Key: A share code, Value: H share code
	private final Map<String, String> ahCodeMap = new HashMap<>();

	/**
	 * Keys of the row maps that mergeRow builds and the column factories read; doubleRatioKey
	 * holds the raw premium used for sorting, while ratioKey holds its display text.
	 */
	private DataKey<String> nameKey = DataKey.of("$name");
	private DataKey<String> aCodeKey = DataKey.of("$aCode");
	private DataKey<String> aPriceKey = DataKey.of("$aPrice");
	private DataKey<String> aPercentKey = DataKey.of("$aPercent");
	private DataKey<Integer> aChangeKey = DataKey.of("$aChange");
	private DataKey<String> hCodeKey = DataKey.of("$hCode");
	private DataKey<String> hPriceKey = DataKey.of("$hPrice");
	private DataKey<String> hPercentKey = DataKey.of("$hPercent");
	private DataKey<Integer> hChangeKey = DataKey.of("$hChange");
	private DataKey<String> ratioKey = DataKey.of("$ratio");
	private DataKey<Double> doubleRatioKey = DataKey.of("$doubleRatio");
	private DataKey<Integer> ratioChangeKey = DataKey.of("$ratioChange");

	/**
	 * Four column groups in order: name, A quote, H quote and premium, which makes the premium
	 * column index 3 in getHeader.
	 */
	private final TableBuilder columns = TableBuilder
		.create()
		.addGroupWithFactory("名称", new CellFactory()
		{
			@Override
			public Cell create(final TypedDataMap dm)
			{
				String name = dm.get(nameKey);
				String code = dm.get(aCodeKey);
				CellStyle cellStyle;
				// The name is highlighted when the A code is in any self-stock group.
				if (SelfStockManager.getInstance().isStockInAnyGroup(code))
				{
					cellStyle = headerSpec.getHighlightSmallStyle();
				}
				else
				{
					cellStyle = headerSpec.getSmallFlatStyle();
				}
				return new TextCell2(name, cellStyle, Cell.Gravity.LEFT);
			}
		}, P5068Fields.latestPrice)
		.addGroupWithFactory("A股报价", new CellFactory()
		{
			@Override
			public Cell create(final TypedDataMap dm)
			{
				String price = dm.get(aPriceKey);
				String percent = dm.get(aPercentKey);
				// Unboxed straight to int, so its sign picks the up, down or neutral style for
				// both lines.
				int change = dm.get(aChangeKey);

				return new TwoLineCell(
					price,
					percent,
					styleForChange(change),
					smallStyleForChange(change),
					Cell.Gravity.RIGHT
				);
			}
		}, P5068Fields.latestPrice)
		.addGroupWithFactory("H股报价", new CellFactory()
		{
			@Override
			public Cell create(final TypedDataMap dm)
			{
				String price = dm.get(hPriceKey);
				String percent = dm.get(hPercentKey);
				int change = dm.get(hChangeKey);

				TwoLineCell cell = new TwoLineCell(
					price,
					percent,
					styleForChange(change),
					smallStyleForChange(change),
					Cell.Gravity.RIGHT
				);
				// Clicking an H price opens the H-share detail; a click elsewhere in the row goes
				// through the table item listener and opens the A share.
				cell.setClickListener(new Cell.OnClickListener()
				{
					@Override
					public void onClick(final Cell cell, final int rowPosition, final int columnPosition)
					{
						openStockDetail(rowPosition, true);
					}
				});
				return cell;
			}
		}, P5068Fields.latestPrice)
		.addGroupWithFactory("溢价(H/A)", new CellFactory()
		{
			@Override
			public Cell create(final TypedDataMap dm)
			{
				int change = dm.get(ratioChangeKey);
				// Colored by the premium's sign: a positive premium uses the up style, a negative
				// one the down style, and zero the neutral style.
				return new TextCell2(dm.get(ratioKey), styleForChange(change));
			}
		}, P5068Fields.latestPrice);

	/**
	 * Large (18) styles are for the main line and small (13) styles for the second line; up, down
	 * and neutral differ only in text color.
	 */
	private final CellStyle largeNeutralStyle = new CellStyle(18,
		SkinColors.getSkinColor(R.color.em_skin_color_12),
		SkinColors.getSkinColor(R.color.em_skin_color_5_1),
		SkinColors.getSkinColor(R.color.em_skin_color_11_1));
	private final CellStyle largeUpStyle = new CellStyle(18,
		SkinColors.getSkinColor(R.color.em_skin_color_20),
		SkinColors.getSkinColor(R.color.em_skin_color_5_1),
		SkinColors.getSkinColor(R.color.em_skin_color_11_1));
	private final CellStyle largeDownStyle = new CellStyle(18,
		SkinColors.getSkinColor(R.color.em_skin_color_19),
		SkinColors.getSkinColor(R.color.em_skin_color_5_1),
		SkinColors.getSkinColor(R.color.em_skin_color_11_1));
	private final CellStyle smallNeutralStyle = new CellStyle(13,
		SkinColors.getSkinColor(R.color.em_skin_color_12),
		SkinColors.getSkinColor(R.color.em_skin_color_5_1),
		SkinColors.getSkinColor(R.color.em_skin_color_11_1));
	private final CellStyle smallUpStyle = new CellStyle(13,
		SkinColors.getSkinColor(R.color.em_skin_color_20),
		SkinColors.getSkinColor(R.color.em_skin_color_5_1),
		SkinColors.getSkinColor(R.color.em_skin_color_11_1));
	private final CellStyle smallDownStyle = new CellStyle(13,
		SkinColors.getSkinColor(R.color.em_skin_color_19),
		SkinColors.getSkinColor(R.color.em_skin_color_5_1),
		SkinColors.getSkinColor(R.color.em_skin_color_11_1));

	public static AHPremiumFragment newInstance()
	{
		return new AHPremiumFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The map must be filled before checkRelationEmpty tests it.
		loadRelations();
		checkRelationEmpty();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_ah_premium_layout, container, false);
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initTitleBar(view);
		initTableView(view);
		initBottomIndex(view);
	}

	private void initBottomIndex(final View parent)
	{
		BottomIndex bottomIndex = (BottomIndex) parent.findViewById(R.id.bottom_index);
		bottomIndex.setIndexType(BottomIndex.IndexType.HSI_AH);
		bottomIndex.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume also fires a new request, so the quotes are reloaded every time the screen
		// comes back.
		HkDelayTip.showHkDelayTip((ViewGroup) getView().findViewById(R.id.ll_top));
		startRefresh();
		requestQuotes(sortType);
	}

	private void checkRelationEmpty()
	{
		// Any exception thrown while showing the toast or finishing is swallowed, so the fragment
		// then stays open with an empty map.
		try
		{
			if (ahCodeMap.isEmpty())
			{
				EMToast.show("AH股对应关系为空!");
				getActivity().finish();
			}
		}
		catch (Exception e)
		{
		}
	}

	private void loadRelations()
	{
		// A null list leaves the map empty, which checkRelationEmpty then reports.
		List<AhbSwitchInfo> relations = AhbSwitchManager.getInfos(AppContextHolder.getContext());

		if (relations != null)
		{
			for (AhbSwitchInfo info : relations)
			{
				if (!isValidRelation(info))
				{
					continue;
				}

				// Keyed by A code, so a later relation with the same A code replaces the earlier
				// one's H code.
				ahCodeMap.put(info.getACode(), info.getBCode());
			}
		}
	}

	/**
	 * Rejects null entries, an empty A code or one starting with "SHA" or "SZA", and an empty H
	 * code or one containing "|H"; only the remaining pairs are shown.
	 */
	private boolean isValidRelation(final AhbSwitchInfo info)
	{
		if (info == null)
		{
			return false;
		}

		String aCode = info.getACode();

		if (TextUtils.isEmpty(aCode) || aCode.startsWith("SHA") || aCode.startsWith("SZA"))
		{
			return false;
		}

		String bCode = info.getBCode();

		if (TextUtils.isEmpty(bCode) || bCode.contains("|H"))
		{
			return false;
		}

		return true;
	}

	private void initTitleBar(final View parent)
	{
		titleBar = (EMTitleBar) parent.findViewById(R.id.TitleBar);
		titleBar.setTitleText("AH股溢价").setLeftCtvOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					getActivity().onBackPressed();
				}
			}
		).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
		 .setRightCtvOnClickListener(
			 new View.OnClickListener()
			 {
				 @Override
				 public void onClick(final View view)
				 {
					 Intent intent = new Intent();
					 intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
					 startActivity(intent);
				 }
			 }
		 );
		// The secondary right button is both the refresh trigger and the view that startRotate
		// spins.
		titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
				.getRightSecondaryCtv().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				startRefresh();
				requestQuotes(sortType);
			}
		});
	}

	private void initTableView(final View parent)
	{
		TableView tv = (TableView) parent.findViewById(R.id.tableview);
		// Keeps the name column fixed while the quote columns scroll.
		tv.setFirstColumnPositionFixed();
		tv.setOnTableItemClickListener(new TableView.ItemClickListener()
		{
			@Override
			public void onItemClick(final int position)
			{
				openStockDetail(position, false);
			}
		});

		tableAdapter = new TableAdapter()
		{
			@Override
			public CellRow getHeader()
			{
				// Column 0 gets 30% of the measured screen width and the other three split the
				// remaining 70% evenly; for a width of 360 that gives 108 and 84 before
				// DensityUtil2.dp2px converts them.
				float totalWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
				int w1 = DensityUtil2.dp2px(totalWidth * 0.3f);
				int w2 = DensityUtil2.dp2px((totalWidth - totalWidth * 0.3f) / 3.0f);

				return HeaderBuilder
					.create(columns.getGroupNames())
					.setSortType(3, HeaderCell.SortType.DESC)
					.setDefaultStyle(headerSpec.getTitleStyle())
					.setDefaultSortStyle(headerSpec.getLabelStyle())
					.setDefaultSortable(false)
					.setSortable(3, true) // 只有第3列可以排序
					.setDefaultEnabled(false)
					.setEnabled(3, true) // 只有第3列可以点击
					.setTextLimit(0, w1)
					.setDefaultTextLimit(w2)
					.setGravity(0, Cell.Gravity.LEFT)
					.setClickListener(3, new Cell.OnClickListener()
					{
						@Override
						public void onClick(final Cell cell, final int rowPosition, final int columnPosition)
						{
							// The header cell carries the new sort type after the click; it is
							// stored and the data is requested again, because the sorting happens
							// locally in insertSorted.
							HeaderCell hc = (HeaderCell) cell;
							sortType = hc.getSortType();
							startRefresh();
							requestQuotes(sortType);
						}
					})
					.build();
			}

			@Override
			public CellRow buildRow(final int position, final CellRow oldRow)
			{
				// Rows are read in list order, so a row's position is also its index in the sorted
				// list built by requestQuotes.
				TypedDataMap row = getData().getCell(position);
				List<Cell> cells = columns.createCells(row);
				// Builds on oldRow so an existing row can be reused rather than created again.
				CellRowBuilder crb = CellRowBuilder.of(oldRow);
				for (Cell cell : cells)
				{
					crb.addCell(cell);
				}
				return crb.getRow();
			}
		};
		tv.setTableAdapter(tableAdapter);
	}

	private void openStockDetail(final int position, final boolean isHK)
	{
		final Context context = getContext();

		if (tableAdapter == null || context == null)
		{
			return;
		}

		// The manager is filled with every row in display order, so the position clicked indexes
		// the same stock in it and the detail screen gets all rows as its neighbor list.
		final NearStockManager manager = NearStockManager.newInstance();

		for (TypedDataMap row : tableAdapter.getData().getCells())
		{
			if (isHK)
			{
				// The H codes are used only for a click on the H quote cell; every other click
				// uses the A codes.
				manager.add(row.get(hCodeKey), row.get(nameKey));
			}
			else
			{
				manager.add(row.get(aCodeKey), row.get(nameKey));
			}
		}

		manager.setCurrentPosition(position);
		Stock currentStock = manager.getStockAt(position);

		// No screen is opened when the manager returns no stock for the position.
		if (currentStock != null)
		{
			Intent intent = new Intent();
			intent.setClassName(context, "com.elveza.android.activity.StockActivity");
			Bundle bundle = new Bundle();
			bundle.putSerializable("stock", currentStock);
			bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * The type only decides the local premium order; all three requests go out the same way
	 * whatever the order.
	 */
	private void requestQuotes(final HeaderCell.SortType type)
	{
		SocketRequestBuilder.batch(
			new SocketRequestBuilder[]
				{
					buildAQuoteRequest("AHPremiumFragment-A"),
					buildHQuoteRequest("AHPremiumFragment-H"),
					buildMiddlePriceRequest("AHPremiumFragment-MiddlePrice")
				},
			"AHPremiumFragment-listBatch"
		).build().attachTo(this).addLife(new FragmentAliveLife(this))
			.onFailure(new JobCallback2()
			{
				@Override
				public void run(final Job job)
				{
					// A failed batch only stops the spinner and leaves the current table as it
					// was.
					stopRefresh();
				}
			})
			.setCallback(new JobCallback2()
			{
				@Override
				public void run(final Job job)
				{
					// Rate read from the middle price response and used in every premium
					// calculation of this batch.
					final double hkdValue = calcHShareValue(
						SocketRequestBuilder.getResponse("AHPremiumFragment-MiddlePrice", job)
					);

					// A股列表
					TypedDataMap ATaskResult = SocketRequestBuilder.getResponse("AHPremiumFragment-A", job);
					List<TypedDataMap> aList = ATaskResult.get(P5068Fields.tableData);

					// H股列表
					TypedDataMap HTaskResult = SocketRequestBuilder.getResponse("AHPremiumFragment-H", job);
					List<TypedDataMap> hList = HTaskResult.get(Protocol5502Keys.resultList);

					final List<TypedDataMap> list = new ArrayList<>();

					Set<Map.Entry<String, String>> entries = ahCodeMap.entrySet();

					// Pairs with no matching A or H quote give a null row from mergeRow, which
					// insertSorted skips, so those pairs are left out of the table.
					for (Map.Entry<String, String> entry : entries)
					{
						String aCode = entry.getKey();
						String hCode = entry.getValue();
						TypedDataMap aMap = findAByCode(aCode, aList);
						TypedDataMap hMap = findHByCode(hCode, hList);
						TypedDataMap merged = mergeRow(aMap, hMap, hkdValue);
						insertSorted(list, merged, type);
					}

					// The list is built inside the callback; only the table update and the stop of
					// the spinner are posted to the UI thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							stopRefresh();

							TableData data = new TableData(list);
							data.setFirstRow(0);
							data.setFirstColumn(list.size());
							data.setSortKey(aCodeKey);
							data.setSortKeys(new DataKey[] {
								aPriceKey, hPriceKey, doubleRatioKey
							});
							// The adapter is checked because it is set only in initTableView.
							if (tableAdapter != null)
							{
								tableAdapter.setData(data);
								tableAdapter.refresh();
							}
						}
					});
				}
			}).submit();
	}

	/**
	 * 首先存放在list中, 根据sortType进行排序
	 */
	private void insertSorted(@NonNull final List<TypedDataMap> list, @Nullable final TypedDataMap row, final HeaderCell.SortType sortType)
	{
		// Inserts one row into a list that is kept sorted by doubleRatioKey, one row per call. For
		// DESC with existing ratios [5, 2] and a new 3, the loop passes 5, stops at 2 because 3 >=
		// 2, and gives [5, 3, 2]. A row equal to an existing one goes before it, and a row smaller
		// than all goes at the end. Any other sort type appends in HashMap iteration order, which
		// is not defined.
		if (row == null)
		{
			return;
		}

		int size = list.size();

		if (size == 0)
		{
			list.add(row);
			return;
		}

		// Unboxed without a null check; mergeRow always stores this key.
		double newValue = row.get(doubleRatioKey);

		if (sortType == HeaderCell.SortType.DESC)
		{
			// 降序
			for (int position = 0; position < size; position++)
			{
				TypedDataMap oldRow = list.get(position);
				double oldValue = oldRow.get(doubleRatioKey);

				if (newValue >= oldValue)
				{
					list.add(position, row);
					return;
				}
			}

			list.add(row);
		}
		else if (sortType == HeaderCell.SortType.ASC)
		{
			// 升序
			for (int position = 0; position < size; position++)
			{
				TypedDataMap oldRow = list.get(position);
				double oldValue = oldRow.get(doubleRatioKey);

				if (newValue <= oldValue)
				{
					list.add(position, row);
					return;
				}
			}

			list.add(row);
		}
		else
		{
			list.add(row);
		}
	}

	@Nullable
	private TypedDataMap mergeRow(@Nullable final TypedDataMap aMap, @Nullable final TypedDataMap hMap, final double hkdRate)
	{
		TypedDataMap row = null;

		// Returns null when either side has no quote, so the pair is dropped.
		if (aMap == null || hMap == null)
		{
			return row;
		}

		row = new TypedDataMap();

		row.put2(nameKey, aMap.get(P5068Fields.name));

		Short aScale = aMap.get(P5068Fields.decimalNum);

		Integer aLatestPrice = aMap.get(P5068Fields.latestPrice);
		Integer aClosePrice = aMap.get(P5068Fields.prevClose);
		// A zero latest price falls back to the previous close, so a stock with no trade yet still
		// gets a price and a premium.
		Integer aPrice = (aLatestPrice != 0) ? aLatestPrice : aClosePrice;
		Integer aChangePercent = aMap.get(P5068Fields.changePct);
		Integer aChange = aMap.get(P5068Fields.change);

		// The integer price is scaled by the field decimal count: 1234 with scale 2 gives 12.34.
		BigDecimal aCost0 = new BigDecimal(aPrice).movePointLeft(aScale);
		double aCost = aCost0.doubleValue();

		row.put2(aCodeKey, aMap.get(P5068Fields.code));
		// A price that is still zero or negative is shown as a dash.
		row.put2(aPriceKey, aPrice > 0 ? DataFormatter.formatData(aPrice, aScale, aScale) : DataFormatter.SYMBOL_DASH);
		// The percent checks the latest price, not aPrice, so a close-based price is shown with a
		// dash for its change.
		row.put2(aPercentKey, aLatestPrice > 0 ? DataFormatter.formatData(aChangePercent, 2, 2) + "%" : DataFormatter.SYMBOL_DASH);
		row.put2(aChangeKey, aChange);

		Short hPriceScale = hMap.get(Protocol5501Keys.priceScale);
		Short hDisplayScale = hMap.get(Protocol5501Keys.displayDecimal);
		Long hLatestPrice = hMap.get(Protocol5501Keys.latestPrice);
		Long hClosePrice = hMap.get(Protocol5501Keys.preClose);
		Long hPrice = (hLatestPrice != 0) ? hLatestPrice : hClosePrice;
		Integer hChangePercent = hMap.get(Protocol5501Keys.changePct);
		Integer hChange = hMap.get(Protocol5501Keys.change);

		// The H price has its own scale for the value and a separate display decimal count for the
		// text.
		BigDecimal hCost0 = new BigDecimal(hPrice).movePointLeft(hPriceScale);
		double hCost = hCost0.doubleValue();

		row.put2(hCodeKey, hMap.get(Protocol5501Keys.code));
		row.put2(hPriceKey, hPrice > 0 ? DataFormatter.formatData(hPrice, hPriceScale, hDisplayScale) : DataFormatter.SYMBOL_DASH);
		row.put2(hPercentKey, hLatestPrice > 0 ? DataFormatter.formatData(hChangePercent, 2, 2) + "%" : DataFormatter.SYMBOL_DASH);
		row.put2(hChangeKey, hChange);

		// A zero result, which also covers any missing input, is shown as a dash and colored
		// neutral.
		double ratio = calcPremiumPercent(hCost, aCost, hkdRate);
		String ratioString = ratio == 0 ? DataFormatter.SYMBOL_DASH : new BigDecimal(ratio).setScale(2, RoundingMode.HALF_UP).toString() + "%";
		row.put2(ratioKey, ratioString);
		row.put2(doubleRatioKey, ratio);
		// Gives -1, 0 or 1 so the premium column can pick its color with styleForChange.
		int ratioChange = (ratio == 0) ? 0 : ((ratio > 0) ? 1 : -1);
		row.put2(ratioChangeKey, ratioChange);

		return row;
	}

	private double calcPremiumPercent(final double hCost, final double aCost, final double hkdRate)
	{
		// Inputs below 0.001 in magnitude give 0 and so avoid a division by zero.
		if (Math.abs(hCost) < 0.001 || Math.abs(aCost) < 0.001 || Math.abs(hkdRate) < 0.001)
		{
			return 0;
		}

		// Converts the H price with the rate and compares it with the A price; H 10.00, rate 0.90
		// and A 8.00 give (10 * 0.9 / 8 - 1) * 100 = 12.5.
		return (hCost * hkdRate / aCost - 1) * 100;
	}

	private double calcHShareValue(final TypedDataMap hkdMap)
	{
		// Takes the price from quoteDetail, falling back to the previous close when the latest
		// price is zero, and scales it the same way the stock prices are scaled.
		TypedDataMap rmntHkdDetail = hkdMap.get(Protocol5501Keys.quoteDetail);

		Long hkdLatestPrice = rmntHkdDetail.get(Protocol5501Keys.latestPrice);
		Long hkdClosePrice = rmntHkdDetail.get(Protocol5501Keys.preClose);
		Long hkdPrice = (hkdLatestPrice != 0) ? hkdLatestPrice : hkdClosePrice;
		Short hkdPriceScale = rmntHkdDetail.get(Protocol5501Keys.priceScale);
		BigDecimal hkdLatestCost0 = new BigDecimal(hkdPrice).movePointLeft(hkdPriceScale);
		return hkdLatestCost0.doubleValue();
	}

	@Nullable
	private TypedDataMap findAByCode(final String aCode, final List<TypedDataMap> aList)
	{
		if (aCode == null || aList == null)
		{
			return null;
		}

		for (TypedDataMap m : aList)
		{
			String code = m.get(P5068Fields.code);
			if (aCode.equals(code))
			{
				return m;
			}
		}

		return null;
	}

	@Nullable
	private TypedDataMap findHByCode(final String bCode, final List<TypedDataMap> bList)
	{
		if (bCode == null || bList == null)
		{
			return null;
		}

		for (TypedDataMap m : bList)
		{
			String code = m.get(Protocol5501Keys.code);
			if (bCode.equals(code))
			{
				return m;
			}
		}

		return null;
	}

	private SocketRequestBuilder buildAQuoteRequest(final String tag)
	{
		TypedDataMap params = new TypedDataMap();
		// Requests up to 399 rows with code, name, prices and changes; any A code outside the
		// returned rows finds no match and its pair is skipped.
		params.put2(P5068Fields.requestId, 0);
		params.put2(P5068Fields.backup, 0);
		params.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);
		params.put2(P5068Fields.sortFieldValue, (short)0);
		params.put2(P5068Fields.sortType, SortType.DESC);
		params.put2(P5068Fields.startPosition, (short)0);
		params.put2(P5068Fields.requestCount, (short)399);
		params.put2(P5068Fields.fieldArray, new SocketField[] {
			P5068Fields.code,
			P5068Fields.name,
			P5068Fields.latestPrice,
			P5068Fields.change,
			P5068Fields.changePct,
			P5068Fields.prevClose
		});
		params.put2(P5068Fields.banKuaiIdShort, (short)499);

		return SocketRequestBuilder.of(new P5068Fields(), tag).withParams(params);
	}

	private SocketRequestBuilder buildHQuoteRequest(final String tag)
	{
		TypedDataMap params = new TypedDataMap();
		params.put2(Protocol5502Keys.startPosition, 0);
		params.put2(Protocol5502Keys.requestId, 0);
		params.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
		params.put2(Protocol5502Keys.sortFieldIndex, 0);
		params.put2(Protocol5502Keys.requestCount, 399);
		params.put2(Protocol5502Keys.fieldArray, new SocketField[] {
			Protocol5501Keys.code,
			Protocol5501Keys.latestPrice,
			Protocol5501Keys.change,
			Protocol5501Keys.changePct,
			Protocol5501Keys.preClose,
			Protocol5501Keys.priceScale,
			Protocol5501Keys.displayDecimal
		});
		params.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);

		String[] marketCodes;
		// The market code sent depends on whether the user has HK permission.
		if (PermissionManager.hasHkPermission())
		{
			marketCodes = new String[] { "MK0101" };
		}
		else
		{
			marketCodes = new String[] { "DLMK0101" };
		}

		params.put2(Protocol5502Keys.marketCodes, marketCodes);

		SocketRequestBuilder taskBuilder = SocketRequestBuilder.of(new Protocol5502Keys(), tag).withParams(params);

		return taskBuilder;
	}

	private SocketRequestBuilder buildMiddlePriceRequest(final String tag)
	{
		TypedDataMap params = new TypedDataMap();
		// Asks for one symbol with only the latest price, the previous close and the scale;
		// calcHShareValue reads these three fields.
		params.put2(Protocol5501Keys.symbols, "CNYFOREX|HKDCNYI");
		params.put2(Protocol5501Keys.dataType, DataType.Nothing);
		params.put2(Protocol5501Keys.fieldArray, new SocketField[] {
			Protocol5501Keys.latestPrice,
			Protocol5501Keys.priceScale,
			Protocol5501Keys.preClose,
		});

		return SocketRequestBuilder.of(new Protocol5501Keys(), tag).withParams(params);
	}

	/**
	 * The spinner is started on the main thread; a call from another thread is posted to the title
	 * bar instead.
	 */
	protected void startRefresh()
	{
		if (titleBar != null)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				startRotate(titleBar.getRightSecondaryCtv());
			}
			else
			{
				final EMTitleBar titleBar1 = titleBar;
				titleBar1.post(new Runnable()
				{
					@Override
					public void run()
					{
						startRotate(titleBar1.getRightSecondaryCtv());
					}
				});
			}
		}
	}

	/**
	 * Same thread rule as startRefresh, since the batch failure callback may call this off the
	 * main thread.
	 */
	protected void stopRefresh()
	{
		if (titleBar != null)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				stopRotate(titleBar.getRightSecondaryCtv());
			}
			else
			{
				final EMTitleBar titleBar1 = titleBar;
				titleBar1.post(new Runnable()
				{
					@Override
					public void run()
					{
						stopRotate(titleBar1.getRightSecondaryCtv());
					}
				});
			}
		}
	}

	private void startRotate(final View view)
	{
		if (view != null)
		{
			// After stopRotate cancels an animation it stays attached to the view, so a later
			// refresh restarts it with startNow instead of building a new one.
			if (view.getAnimation() != null)
			{
				view.getAnimation().startNow();
			}
			else
			{
				RotateAnimation rotateAnimation = new RotateAnimation(
					0.0f,
					360.0f,
					Animation.RELATIVE_TO_SELF,
					0.4596354F,
					Animation.RELATIVE_TO_SELF,
					0.5F
				);
				// One full turn every 700 ms, until stopRotate cancels it.
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setDuration(700L);
				view.startAnimation(rotateAnimation);
			}
		}
	}

	private void stopRotate(final View view)
	{
		// Cancels without detaching, which keeps the animation that startRotate restarts.
		if (view != null && view.getAnimation() != null)
		{
			view.getAnimation().cancel();
		}
	}

	/**
	 * Picks the large style by the sign of change: positive gives up, negative gives down, zero
	 * gives neutral.
	 */
	private CellStyle styleForChange(final int change) {
		if (change > 0) {
			return largeUpStyle;
		}

		if (change < 0)
		{
			return largeDownStyle;
		}

		return largeNeutralStyle;
	}

	/**
	 * Same sign rule as styleForChange, but returns the small style used for the percent line.
	 */
	private CellStyle smallStyleForChange(final int change) {
		if (change > 0)
		{
			return smallUpStyle;
		}
		if (change < 0)
		{
			return smallDownStyle;
		}
		return smallNeutralStyle;
	}
}
