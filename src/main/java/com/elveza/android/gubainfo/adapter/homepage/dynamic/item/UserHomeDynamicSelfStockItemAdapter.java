/*
 * Binds one watch-list stock row. Name and code come straight from a DynamicSelfStock, focus days
 * and current price are passed through QAShowTextUtil with "--" as the default, and a flagged
 * stock gets an icon to the right of its code. A tap converts the security code to a market code
 * and opens the stock screen, passing the context and the whole watch list taken from the holder
 * extras.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

import skin.lib.SkinManager;

public class UserHomeDynamicSelfStockItemAdapter extends ItemViewAdapter<DynamicSelfStock> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_his_self_stock;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final DynamicSelfStock data, int position) {
        final Context mContext = holder.getExtras().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        final List selfStockList = holder.getExtras().get(UserHomeDynamicFragment.$SELFSTOCKLIST);
        LinearLayout selfStockLayout = (LinearLayout) holder.getView(R.id.ll_self_stock);
        TextView stockNameView = (TextView) holder.getView(R.id.tv_stock_name);
        TextView stockCodeView = (TextView) holder.getView(R.id.tv_stock_code);
        TextView focusDaysView = (TextView) holder.getView(R.id.tv_focus_days);
        TextView currentPriceView = (TextView) holder.getView(R.id.tv_current_price);

        stockNameView.setText(data.getStockName());
        stockCodeView.setText(data.getStockCode());
        // Both branches set the right-hand drawable, so a recycled row never keeps the icon of a
        // previous stock.
        if (data.isRong()) {
            //设置右侧图标
            Drawable xquan_drawable = mContext.getResources().getDrawable(R.drawable.guba_rong);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have empty bounds and not show.
            xquan_drawable.setBounds(0, 0, xquan_drawable.getMinimumWidth(), xquan_drawable.getMinimumHeight());
            stockCodeView.setCompoundDrawables(null, null, xquan_drawable, null);
        } else {
            stockCodeView.setCompoundDrawables(null, null, null, null);
        }
        focusDaysView.setText(QAShowTextUtil.getText(data.getFocusDays(), "--"));
        currentPriceView.setText(QAShowTextUtil.getText(data.getCurrentPrice(), "--"));
        //股票现价详情中 % -+ 颜色
        int colorId;
        // A stored colour of 0 means none was given and falls back to guba_equal_white; any other
        // value is used as a colour resource id and resolved through the skin resources.
        colorId = data.getCurrentPriceColor() == 0 ? R.color.guba_equal_white : data.getCurrentPriceColor();
        currentPriceView.setTextColor(SkinManager.getResources().getColor(colorId));

        selfStockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stockCode = StockCodeUtil.toMarketCode(data.getSecuCode());
                String stockName = data.getStockName();
                StartActivityUtils.openStockActivity(mContext, stockCode, stockName, selfStockList);
            }
        });
    }
}
