/*
 * Fills an existing order card view from a GInfoData record and hides it unless the record has a
 * portfolio id and portfolio type 1. The order flag chooses the badge background, and the text
 * fields are copied straight from the record. A tap opens the portfolio screen built by
 * PortfolioIntents. The holder wraps an already inflated view and looks up its child views once,
 * in the constructor.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.util.AppContextHolder;

public class OrderViewHolder {

    private View mView;
    private TextView txtOrderName, txtOrderType, txtOrderStockName, txtOrderStockCode, txtOrderPrice, txtOrderTime;

    public OrderViewHolder(View view) {
        mView = view;
        txtOrderName = (TextView) findViewById(R.id.txt_order_name);
        txtOrderType = (TextView) findViewById(R.id.txt_order_type);
        txtOrderStockName = (TextView) findViewById(R.id.txt_order_stock_name);
        txtOrderStockCode = (TextView) findViewById(R.id.txt_order_stock_code);
        txtOrderPrice = (TextView) findViewById(R.id.txt_order_price);
        txtOrderTime = (TextView) findViewById(R.id.txt_order_time);
    }

    public void setData( final GInfoData data) {
        // An empty id or any type other than 1 hides the card and skips binding, so the hidden
        // views keep their old text.
        if(TextUtils.isEmpty(data.getPortfolioId()) || data.getPortfolioType() != 1){
            mView.setVisibility(View.GONE);
            return;
        }
        // Flag "0" gives the red badge and "1" the blue one; any other flag leaves the badge as it
        // already was.
        if("0".equals(data.getOrderFlag())){
            txtOrderType.setText("");
            txtOrderType.setBackgroundResource(R.drawable.guba_pf_circle_red);
        }
        if("1".equals(data.getOrderFlag())){
            txtOrderType.setText("");
            txtOrderType.setBackgroundResource(R.drawable.guba_pf_circle_blue);
        }
        txtOrderName.setText(data.getPortfolioName());
        txtOrderStockName.setText(data.getOrderStockName());
        txtOrderStockCode.setText(data.getOrderStockCode());
        txtOrderPrice.setText(data.getOrderPrice());
        txtOrderTime.setText(data.getOrderTime());
        // Visibility is restored here because an earlier setData on the same view may have set it
        // to GONE.
        mView.setVisibility(View.VISIBLE);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portfolio flag string is parsed to an int to select the intent, and the id
                // is passed as it is.
                Intent intent = PortfolioIntents.buildPortfolioIntent(EMNumberUtils.parseInteger(data.getPortfolioFlag()), data.getPortfolioId());
                // The context comes from AppContextHolder rather than the clicked view, and
                // starting an activity from a non-activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        });
    }

    private View findViewById(int id){
        return mView.findViewById(id);
    }

}
