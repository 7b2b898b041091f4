/*
 * Binds one row showing the question-and-answer count for a stock and opens the matching web page
 * when the row is tapped. The text depends on the sign of the item's count, and the same sign
 * picks which configured page URL the click opens. The stock comes from the holder's context map
 * at click time, and navigation goes through the router with the URL as a parameter.
 */
package com.elveza.android.news.adapter.item;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.fragment.StockItemBaseFragment;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.GubaConfig;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.stock.bean.Stock;

public class StockItemAskAdapter extends ItemViewAdapter<StockItemAskDMResp> {

    @Override
    public void bindData(ItemViewHolder holder, StockItemAskDMResp data, int position) {
        bindItem(holder, data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_ask;
    }

    public void bindItem(final ItemViewHolder holder, final StockItemAskDMResp item, int position) {
        TextView tvContent = (TextView) holder.findViewCached(R.id.tv_content);
        View line = holder.findViewCached(R.id.v_line);
        RelativeLayout itemLayout = (RelativeLayout) holder.findViewCached(R.id.item_layout);

        // 上一项类型为 -1 时不显示分隔线
        int preType = holder.getAdapter().getItemViewType(position - 1);
        if (preType == -1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // A negative count shows the no-questions prompt, zero shows the view-more text, and a
        // positive count is formatted, for example 1234 is passed to the formatter as "1234".
        if (item.getData() < 0) {
            tvContent.setText("暂无提问，赶紧去问一个");
        } else if (item.getData() == 0) {
            tvContent.setText("查看更多问董秘内容");
        } else {
            tvContent.setText("" + StringUtils3.formatCountString(item.getData() + "") + "条问董秘互动");
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stock stock = holder.getContextMap().get(StockItemBaseFragment.STOCK_KEY);
                // Without a stock in the context map the tap does nothing, and no tracking event
                // is sent.
                if (stock == null) {
                    return;
                }
                Tracking.newEvent("fx.btn.gonggao.wdm", v).send();

                String url = null;
                if (item.getData() < 0) {
                    // The ask page gets code and name as encoded query parameters, each added only
                    // when it is not blank.
                    url = GubaConfig.askDMAskH5Url.get();
                    if (StringUtil.isNotBlank(stock.getStockCodeWithMarket())) {
                        url = Uri.parse(url).buildUpon().appendQueryParameter("code", stock.getStockCodeWithMarket()).toString();

                    }
                    if (StringUtil.isNotBlank(stock.getStockName())) {
                        url = Uri.parse(url).buildUpon().appendQueryParameter("name", stock.getStockName()).toString();
                    }
                } else {
                    // The list page gets the code by plain string concatenation, without the blank
                    // checks used above.
                    url = GubaConfig.askDMH5Url.get() + "?code=" + stock.getStockCodeWithMarket();
                }
                Router.newBuilder("", "").withParam("url", url).withParam("systemTheme", "")
                        .navigate(AppContextHolder.getContext());

            }
        });
    }


}
