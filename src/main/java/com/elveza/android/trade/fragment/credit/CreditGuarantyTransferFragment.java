/*
 * Form page for a collateral transfer, with four ListItemView rows bound by id from its layout.
 * Once the view exists, the direction row shows the first entry of a string-array resource, and
 * the price row gets a hint and an empty value. Both of their click listeners are empty, and the
 * quantity and amount rows are only bound.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.ListItemView;

public class CreditGuarantyTransferFragment extends TradeBaseFragment {
    private View rootView;

    private ListItemView directionItem;
    private ListItemView priceItem;
    private ListItemView quantityItem;
    private ListItemView amountItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The four row fields are assigned here, before onViewCreated reads them.
        rootView = inflater.inflate(R.layout.fragment_guaranty_transfer, container, false);

        // Items 1 to 4 of the layout map in order to the direction, price, quantity and amount
        // rows.
        directionItem = (ListItemView) rootView.findViewById(R.id.view_trade_dbw_item1);
        priceItem = (ListItemView) rootView.findViewById(R.id.view_trade_dbw_item2);
        quantityItem = (ListItemView) rootView.findViewById(R.id.view_trade_dbw_item3);
        amountItem = (ListItemView) rootView.findViewById(R.id.view_trade_dbw_item4);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获取划转方向
        String[] array = getResources().getStringArray(R.array.guaranty_transfer_direction);
        // An empty array leaves the direction row with no value and no click listener.
        if (array != null && array.length > 0) {
            directionItem.setValue(array[0]);
            directionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        priceItem.setHint(getString(R.string.trade_dbwhz_item_hint2));
        priceItem.setValueWithListener("", -1, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
