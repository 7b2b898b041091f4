/*
 * Binds one hot stock-bar row. It shows the code, the name and a post-count description, and it
 * opens the bar's stock home page when the row is tapped. The click handler uses the Context taken
 * from the holder's context map under HotGbFragment.$CONTEXT.
 */
package com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.HotGbFragment;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.HotGubaData;

/**
 * 热门股吧列表item适配器
 */
public class HotGbItemAdapter extends ItemViewAdapter<HotGubaData> {

    @Override
    public void bindData(final ItemViewHolder holder, final HotGubaData data, int position) {

        // Reads the Context from the holder's context map, not from a view, and keeps it for the
        // click handler.
        final Context mContext = holder.getContextMap().get(HotGbFragment.$CONTEXT);

        RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);
        TextView tv_gb_code = (TextView) holder.getView(R.id.tv_gb_code);
        TextView tv_gb_name = (TextView) holder.getView(R.id.tv_gb_name);
        TextView tv_gb_description = (TextView) holder.getView(R.id.tv_gb_description);

        // Dash strings are passed to QAShowTextUtil.getText along with code and name.
        String code = QAShowTextUtil.getText(data.getCode(), "----");
        String name = QAShowTextUtil.getText(data.getName(), "------");

        tv_gb_code.setText(code);
        tv_gb_name.setText(name);
        // The numeric post count is turned into a String before it is formatted.
        tv_gb_description.setText(getDescription(data.getPostCount() + ""));

        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a Guba from this row's data, with quote and exchange converted to
                // strings, and then starts the stock home screen with it.
                Guba guba = new Guba(data.getType(), data.getCode(), data.getName(), data.getMarket(),
                        data.getQuote() + "", data.getExchange() + "");
                StartActivityUtils.startStockHome(mContext, guba);
            }
        });
    }

    /**
     * Formats the count with StringUtils3.formatCountString and puts it between fixed prefix and
     * suffix text.
     */
    public static String getDescription(String postNum) {
        return "\u5e16\u5b50\u6570" + StringUtils3.formatCountString(postNum) + "\u6761";
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_hot_gb;
    }

}
