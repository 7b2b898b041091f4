/*
 * Binds a GbError row: it shows the error layout and passes the error message to showNoData.
 */
package com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item;

import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * 自选股吧列表item适配器(错误)
 */
public class GbErrorItemAdapter extends ItemViewAdapter<GbError> {

    @Override
    public void bindData(ItemViewHolder holder, GbError data, int position) {
        ErrorLayout errorLayout = (ErrorLayout) holder.getView(R.id.error_layput);
        final String errorMsg = data.getErrorMsg();
        // The layout is made visible explicitly before the message is shown.
        errorLayout.setVisibility(View.VISIBLE);
        // The second argument is passed as an empty string.
        errorLayout.showNoData(errorMsg, "");
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_error;
    }

}
