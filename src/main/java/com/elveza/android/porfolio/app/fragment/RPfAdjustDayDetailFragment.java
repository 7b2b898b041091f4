/*
 * Shows the detail list for one adjustment day, using a HoldDayDetailAdapter and an
 * AdjustDayLoader built from four argument values. parseArguments fills the base fields that
 * createDayDetailModel passes to setParams, so those fields must be set before the model is
 * created. The loader's day-change listener writes to the two header labels found in onCreateView.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustDayDetailAdapter;
import com.elveza.android.porfolio.adapter.HoldDayDetailAdapter;
import com.elveza.android.porfolio.request.AdjustDayLoader;
import com.elveza.stock.util.StockMarketUtil;

public class RPfAdjustDayDetailFragment extends PfAdjustDayDetailBaseFragment {

	@Override
	public DataListAdapter onCreateAdapter() {
		return createAdapter();
	}

	@Override
	public ListRequest onCreateAndRegisterModel(ModelCallback requestListener) {
		return createDayDetailModel(requestListener);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.rpf_fragment_adjust_day_detail, container, false);
		dateLabel = (TextView) root.findViewById(R.id.tv_title_stock_name);
		valueLabel = (TextView) root.findViewById(R.id.tv_title_stock_code);
		return root;
	}

	@Override
	protected void parseArguments(Bundle bundle) {
		// A missing key leaves its field null, and the null is passed unchanged to setParams.
		fundName = bundle.getString("arg_zh");
		startDate = bundle.getString("arg_full_code");
		endDate = bundle.getString("arg_date");
		fundCode = bundle.getString("uid");
	}

	public AdjustDayLoader createDayDetailModel(ModelCallback requestListener) {
		AdjustDayLoader model = new AdjustDayLoader(requestListener);
		model.setParams(fundCode, fundName, startDate, endDate);
		getReqModelManager().register(model);
		// The listener writes to dateLabel and valueLabel, so it needs the labels that
		// onCreateView has already found.
		model.setListener(new AdjustDayLoader.AdjustDayListener() {
			@Override
			public void onAdjustDayChanged(String date, String newFullCode, String newZh, String oldZh) {
				dateLabel.setText(date);
				// The code is shown through getStockCodeDisplay with the same date, so how it
				// looks depends on the day being reported.
				valueLabel.setText(StockMarketUtil.getStockCodeDisplay(newFullCode, date));
			}
		});
		return model;
	}

	@Override
	public AdjustDayDetailAdapter createAdapter() {
		// The adapter is typed as AdjustDayDetailAdapter, but this screen uses the hold-style
		// subclass.
		return new HoldDayDetailAdapter();
	}
}
