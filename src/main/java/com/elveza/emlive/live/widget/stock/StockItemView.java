/*
 * A list row showing one stock's type, name, follower count and code, with a check box for
 * following or unfollowing it. The constructor inflates R.layout.item_stock into this layout and
 * looks up its children; setDate binds a StockEntity and shows the box checked. A click on the box
 * or its surrounding check view flips the box and calls StockConcernHelper to add or remove the
 * bound entity.
 */
package com.elveza.emlive.live.widget.stock;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.util.StockConcernHelper;
import com.elveza.emlive.common.util.StockFormatter;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.SmoothCheckBox;

public class StockItemView extends LinearLayout implements View.OnClickListener {

    private StockEntity mStockEntity;

    private TextView mStockType;
    private TextView mStockName;
    private TextView mStockConcernedNum;
    private SmoothCheckBox mStockState;
    private TextView mStockCode;

    private View mStockCheckView;
    private View mDividerView;

    public StockItemView(Context context) {
        super(context);

        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.item_stock, this, true);
        initViews();
    }

    private void initViews() {
        mStockType = (TextView) findViewById(R.id.stock_type);
        mStockName = (TextView) findViewById(R.id.stock_name);
        mStockConcernedNum = (TextView) findViewById(R.id.stock_concern_num);
        mStockState = (SmoothCheckBox) findViewById(R.id.stock_state);
        mStockCode = (TextView) findViewById(R.id.stock_num);
        mStockCheckView = findViewById(R.id.stock_check_view);
        mDividerView = findViewById(R.id.divider_stock);

        // Gives the box a white fill when unchecked.
        mStockState.setColorUnchecked(ContextCompat.getColor(getContext(), R.color.home_white));

        // Both the larger check area and the box itself route to onClick, which treats them alike.
        mStockCheckView.setOnClickListener(this);
        mStockState.setOnClickListener(this);
    }

    public void setDate(StockEntity stockEntity) {
        mStockEntity = stockEntity;

        mStockType.setText(StockFormatter.formatStockType(stockEntity.getMarketType(), stockEntity.getStockType()));
        mStockName.setText(stockEntity.getChineseName());
        mStockConcernedNum.setText(StockFormatter.formatConcernedNum(getContext(), stockEntity.getConcernedNum()));
        // Each bind marks the box checked regardless of its previous state, so a reused row does
        // not keep an earlier unchecked look.
        mStockState.setChecked(true, true);
        mStockCode.setText(stockEntity.getStockCode());
    }

    /**
     * One-way: nothing in this class makes the divider visible again.
     */
    public void removeDivider() {
        mDividerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // The box state before the click decides the action: unchecked becomes checked and the
        // entity is added, checked becomes unchecked and it is removed. mStockEntity is whatever
        // setDate last bound.
        if (v.getId() == R.id.stock_check_view || v.getId() == R.id.stock_state) {

            if (!mStockState.isChecked()) {
                mStockState.setChecked(true, true);
                StockConcernHelper.addConcern(mStockEntity);
            } else {
                mStockState.setChecked(false, true);
                StockConcernHelper.removeConcern(mStockEntity);
            }
        }
    }
}
