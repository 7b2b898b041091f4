/*
 * Shows the detail of one adjustment day. The arguments read in parseArguments are handed to an
 * AdjustDayDetailLoader, which is registered with the request manager. Its detail callback writes
 * the loaded values into the two title labels found in onCreateView. The labels are inherited
 * fields, so onCreateView must have run before the callback fires.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.request.AdjustDayDetailLoader;
import com.elveza.stock.util.StockMarketUtil;

/**
 * @desc 投资组合调仓日详情
 */
public class CPfAdjustDayDetailFragment extends PfAdjustDayDetailBaseFragment {

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        // Delegates to createDetailModel so that building, configuring and registering the loader
        // happen in one place.
        return createDetailModel(modelCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cpf_fragment_adjust_day_detail, container, false);
        dateLabel = (TextView) rootView.findViewById(R.id.tv_title_stock_name);
        valueLabel = (TextView) rootView.findViewById(R.id.tv_title_stock_code);
        return rootView;
    }

    @Override
    protected void parseArguments(Bundle data) {
        // Key to field mapping: "arg_zh" fills fundName, "arg_full_code" fills startDate and
        // "arg_date" fills endDate. A missing key leaves that field null.
        fundName = data.getString("arg_zh");
        startDate = data.getString("arg_full_code");
        endDate = data.getString("arg_date");
    }

    /**
     * create detail model
     *
     * @return model
     */
    public AdjustDayDetailLoader createDetailModel(ModelCallback modelCallback) {
        AdjustDayDetailLoader dayDetailLoader = new AdjustDayDetailLoader(modelCallback);
        // The current field values are passed here, so parseArguments must already have run or the
        // loader gets nulls.
        dayDetailLoader.setParams(fundName, startDate, endDate);
        getReqModelManager().register(dayDetailLoader);
        dayDetailLoader.setCallback(new AdjustDayDetailLoader.DetailCallback() {
            @Override
            public void onDetailLoaded(String fundName, String stockCode, String stockName, String adjustType) {
                // The first label receives the callback's fundName. The second receives the stock
                // code formatted by StockMarketUtil together with that same name.
                dateLabel.setText(fundName);
                valueLabel.setText(StockMarketUtil.getStockCodeDisplay(stockCode, fundName));
            }
        });
        return dayDetailLoader;
    }

}
