/*
 * Lists the deals made today for one capital account inside the trade screen, with a header row
 * and texts for the empty and no-more states. The adapter is handed the loader's data list, so the
 * rows show whatever the loader fetches. Each row shows the name, code, direction, price, count,
 * total money, time and date, and colors the direction. Tapping a row passes the stock code up
 * through the enclosing trade fragments.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.request.PfTodayDealListLoader;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.PfTodayDealItem;

/**
 * 当日成交
 */
public class VPfTodayDealFragment extends VPfTradeListBaseFragment<PfTodayDealListLoader, VPfTodayDealFragment.TodayDealAdapter> {

    private String capitalAccount;
    private String portfolioName;
    private boolean fromBuyOrSell = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        capitalAccount = bundle.getString("zjzh");
        portfolioName = bundle.getString("pf_name");
        fromBuyOrSell = bundle.getBoolean("from_buy_or_sell", false);
    }

    @Override
    protected void registerListener(ModelCallback modelCallback) {
        model = new PfTodayDealListLoader(capitalAccount, modelCallback);
    }

    @Override
    protected void initAdapter() {
        adapter = new TodayDealAdapter(getContext());
        // The adapter gets model.getDataList(), so model must already have been set by
        // registerListener when this runs.
        adapter.setDataList(model.getDataList());
    }

    @Override
    protected void initHeader() {
        // Fills headerStub with the column header layout for the deal list.
        headerStub.setLayoutResource(R.layout.vpf_trade_entrust_history_cj_header_view);
        headerStub.inflate();
    }

    @Override
    protected int getNoMoreTextRes() {
        return R.string.vpf_trade_today_deal_no_more;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.vpf_trade_today_deal_no_data;
    }

    public class TodayDealAdapter extends BaseListAdapter<PfTodayDealItem> {

        private int buyColor;
        private int sellColor;

        public TodayDealAdapter(Context context) {
            super(context);
            // Buy uses the rise color, and every other direction uses the fall color.
            buyColor = PfTextHelper.getRiseColor();
            sellColor = PfTextHelper.getFallColor();
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_today_deal;
        }

        @Override
        public void bindView(View convertView, final PfTodayDealItem item, int position) {
            if (item == null) {
                return;
            }
            TextView name = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_name);
            TextView code = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_code);
            TextView deal = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_direction);
            TextView price = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_price);
            TextView count = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_count);
            TextView money = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_money);
            TextView time = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_date);
            TextView date = (TextView) findView(convertView, R.id.pf_item_trade_today_deal_date_rq);
            ConstraintLayout parent = (ConstraintLayout) findView(convertView, R.id.cl_parent);

            // A tap walks up two fragment levels. Only when the parent is a VPfTradeBottomFragment
            // and its own parent is a PfTradeBaseFragment does the item's code reach
            // setStockCodeAnim; in any other nesting the tap does nothing.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment tradeBottomFragment = getParentFragment();
                    if (tradeBottomFragment instanceof VPfTradeBottomFragment) {
                        Fragment tradeRootFragment = tradeBottomFragment.getParentFragment();
                        if (tradeRootFragment instanceof PfTradeBaseFragment) {
                            ((PfTradeBaseFragment) tradeRootFragment).setStockCodeAnim(item.getCode());
                        }
                    }
                }
            });

            name.setText(item.getName());
            code.setText(item.getCode());
            deal.setText(item.getMmbz());
            // Only the exact text "买入" gets the buy color; any other value, including null, gets
            // the sell color.
            deal.setTextColor("买入".equals(item.getMmbz()) ? buyColor : sellColor);
            price.setText(item.getCjjg());
            count.setText(item.getCjsl());
            try {
                // The total is the product of the price and count strings, e.g. 10.5 and 200 give
                // 2100; if multiply2 throws, the cell shows "--".
                money.setText(PortfolioNumbers.multiply2(item.getCjjg(), item.getCjsl()));
            } catch (Exception e) {
                money.setText("--");
            }
            // Time and date go into separate cells, each showing its field exactly as the item
            // holds it.
            time.setText(item.getCjsj());
            date.setText(item.getCjrq());
        }
    }
}
