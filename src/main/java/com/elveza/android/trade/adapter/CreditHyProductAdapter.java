package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import skin.lib.SkinManager;

import java.util.List;

/**
 * List adapter for the short-sale contracts (融券合约, the 1212 reply). Each row shows four columns
 * under the screen's header: name/code, unreturned/returned quantity, due date/open date and
 * lent quantity/status. SourceType decides what a row tap does, as in MyHoldingsCreditAdapter.
 */
public class CreditHyProductAdapter extends CreditTradeListBaseAdapter<CreditHyProduct> {

    private boolean showStockType = false;
    private SourceType sourceType = SourceType.positionFragment;
    /**
     * Index of the highlighted row, or -1 for none.
     */
    private int selectedPosition = -1;

    public CreditHyProductAdapter(Context context, List<CreditHyProduct> list) {
        super(context, list);
    }

    /**
     * Takes effect on the next redraw, since notifyDataSetChanged is not called here.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    public void setShowStockType(boolean show) {
        showStockType = show;
    }

    public void setSourceType(SourceType type) {
        sourceType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SimpleTabLayout contentTabs;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_credit_hy_product, null);
            contentTabs = (SimpleTabLayout) convertView.findViewById(R.id.content);
            convertView.setTag(contentTabs);
        } else {
            contentTabs = (SimpleTabLayout) convertView.getTag();
        }

        final CreditHyProduct product = items.get(position);
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{product.zqmc, product.yhzqsl, TradeUtils.normalizeDate(product.fzjzrq), product.cjsl},
                new String[]{product.zqdm, product.trghsl, TradeUtils.normalizeDate(product.wtrq), product.hyzt});
        styleTabs(tabItems);
        contentTabs.showData(tabItems);
        // Both branches set the colour because views are recycled.
        contentTabs.setBackgroundColor(SkinManager.getResources().getColor(
                selectedPosition == position ? R.color.em_skin_color_6 : R.color.transparent));

        contentTabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the position screen a tap only moves the highlight; the other screens hand the
                // contract's stock on to the listener, and do nothing while it is unset.
                if (sourceType == SourceType.positionFragment) {
                    selectedPosition = selectedPosition == position ? -1 : position;
                    notifyDataSetChanged();
                    return;
                }
                if (listener == null) return;
                if (sourceType == SourceType.repaybuyFragment || sourceType == SourceType.repaysellFragment) {
                    listener.onRepayAction(product.zqdm, product.zqmc);
                } else if (sourceType == SourceType.rqsellFragment || sourceType == SourceType.sellFragment) {
                    listener.onSellAction(product.zqdm, product.zqmc);
                } else {
                    listener.onBuyAction(product.zqdm, product.zqmc);
                }
            }
        });
        return convertView;
    }
}
