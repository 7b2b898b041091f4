/*
 * Shows one board's one-day DDE constituent table, with the board's own quote pinned as the first
 * row. Each refresh runs two requests side by side: the inherited list request, whose response
 * reaches handleResponse, and a one-row board quote request built here from bkCode. Each response
 * is kept in a field and then calls updateTable, which merges them on the main thread once every
 * expected response has arrived. bkRequestParams stays empty when no bkId was parsed, and that
 * emptiness alone tells the other methods whether a board quote is expected.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

public class DDE1DayBKConstituentListFragment extends DDE1DayStockListFragment {

	/**
	 * Filled in initRequestParams. refreshData2 and updateTable both check its size to decide
	 * whether a board quote is expected.
	 */
	private final TypedDataMap bkRequestParams = new TypedDataMap();
	/**
	 * Built from bkId: for example, 123 becomes "BI0123" and 1234 becomes "BI1234". It stays null
	 * when no bkId was parsed.
	 */
	private String bkCode;

	/**
	 * The two responses arrive on their own; updateTable draws nothing until both are non-null,
	 * or only listData when no board quote is requested.
	 */
	private TypedDataMap bkResult;
	private TypedDataMap listData;

	public static DDE1DayBKConstituentListFragment newInstance(
			@Nullable Uri uri) {
		DDE1DayBKConstituentListFragment fragment = new DDE1DayBKConstituentListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock_type", StockType.T10_BAN_KUAI_GE_GU);
		bundle.putParcelable("uri", uri);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void parseArguments() {
		super.parseArguments();
		if (bkId != null) {
			String code = String.valueOf(bkId);
			// 拼出板块行情代码
			bkCode = (code.length() >= 4 ? "BI" : "BI0") + code;
		}
	}

	@Override
	protected void initRequestParams() {
		super.initRequestParams();
		// Runs after super because it reads offset and the field requests already registered on
		// tableBuilder.
		initTrackingStockRequestParams();
	}

	private void initTrackingStockRequestParams() {
		// 请求板块自身的行情
		if (bkCode == null) {
			return;
		}
		bkRequestParams.put2(P5068Fields.requestId, 1);
		bkRequestParams.put2(P5068Fields.backup, 1);
		bkRequestParams.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
		bkRequestParams.put2(P5068Fields.sortFieldValue, (short) 0);
		bkRequestParams.put2(P5068Fields.sortType, SortType.DESC);
		bkRequestParams.put2(P5068Fields.startPosition, (short) offset);
		bkRequestParams.put2(P5068Fields.requestCount, (short) 1); // 只追踪一条板块数据
		// Uses the same field list as the table columns, so the board row goes through the same
		// cell factories as the constituents.
		bkRequestParams.put2(P5068Fields.fieldArray, tableBuilder.getRequests());
		bkRequestParams.put2(P5068Fields.selfStockCodeArray, new String[]{bkCode});
	}

	@Override
	protected void initTableView(View view) {
		super.initTableView(view);
		// Keeps the board row at position 0 while the constituent rows scroll.
		tableView.setFirstRowPositionFixed();
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		refreshData2();
	}

	private void refreshData2() {
		// With no board code, only the list request started by super is sent.
		if (bkRequestParams.size() == 0) {
			return;
		}
		SocketRequestBuilder.create(new P5068Fields(), "P5068StockListFragment-P5068-BKQuote")
				.setRequestData(bkRequestParams)
				.toJobBuilder()
				.withOwner(this)
				.addLife(new FragmentAliveLife(this))
				.addLife(MarketSessionLife.DEFAULT)
				.onSuccess(new JobCallback2() {
					@Override
					public void run(Job job) {
						// Saved first, so updateTable can merge it whichever of the two responses
						// arrives last.
						bkResult = job.getResponse();

						updateTable();
					}
				})
				.build()
				.start();
	}

	@Override
	protected void handleResponse(TypedDataMap data) {
		this.listData = data;
		updateTable();
	}

	private void updateTable() {

		// Posted to the main handler, so the adapter is only touched on the UI thread, whichever
		// thread delivered the response.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Both fields are copied to locals, so one pass works on a consistent pair
					// even if a response is replaced meanwhile.
					TypedDataMap bkData = bkResult;
					TypedDataMap listData = DDE1DayBKConstituentListFragment.this.listData;

					if (listData == null || (bkData == null && bkRequestParams.size() > 0)) {
						return;
					}
					// Called only after all expected parts are present, so the icon keeps spinning
					// while any expected response is missing.
					stopRefreshIcon();

					List<TypedDataMap> dataList = new ArrayList<>();
					int firstColumn = 0;
					// An empty list stands in when no board quote was requested, so the size check
					// below adds no pinned row.
					List<TypedDataMap> bkData_tableData = new ArrayList<TypedDataMap>();
					if (bkData != null) {
						bkData_tableData = bkData.get(P5068Fields.tableData);
					}
					int bkData_resultCount = bkData_tableData.size();
					if (bkData_resultCount > 0) {
						// 板块自身行情放在第一行
						dataList.add(0, bkData_tableData.get(0));
						firstColumn += 1;
					}
					List<TypedDataMap> listData_tableData = listData.get(P5068Fields.tableData);
					dataList.addAll(listData_tableData);
					// firstColumn is the board row, if present, plus the list's totalCount. For
					// example, one board row and a totalCount of 50 give 51.
					firstColumn += listData.get(P5068Fields.totalCount).shortValue();
					TableData tableData = new TableData(dataList);
					// The row offset follows the list paging, not the board request.
					tableData.setFirstRow(offset);
					tableData.setFirstColumn(firstColumn);
					tableData.setSortKey(P5068Fields.code);
					if (tableAdapter != null) {
						tableAdapter.setData(tableData);
						tableAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					// If merging throws any exception, it is logged and the adapter keeps the data
					// it already had.
					Logger3.error(e);
				}
			}
		});
	}
}
