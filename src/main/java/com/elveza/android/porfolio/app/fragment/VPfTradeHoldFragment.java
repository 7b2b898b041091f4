/*
 * Shows the account's holdings as a list inside the trade screen, built on
 * VPfTradeListBaseFragment. onCreate reads the account and portfolio from the arguments.
 * registerListener builds a PfHoldListLoader for that account with the base class's callback, and
 * initAdapter hands the loader's data list to a HoldItemAdapter. Each load passes through
 * onDataLoaded, which drops a trailing cash entry before the base class shows the list. Tapping a
 * row walks up two parent fragments and hands the row's code to the enclosing PfTradeBaseFragment.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.request.PfHoldListLoader;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.VPfHoldItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import skin.lib.SkinManager;

public class VPfTradeHoldFragment extends VPfTradeListBaseFragment<PfHoldListLoader, VPfTradeHoldFragment.HoldItemAdapter> {

    private String accountId;
    private String portfolioName;
    private boolean fromBuyOrSell =false;  // 标示是否来自交易界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments returns null when no bundle was set, so this fragment must be created with
        // arguments. accountId is read here because registerListener builds the loader from it.
        accountId = bundle.getString("zjzh");
        portfolioName = bundle.getString("pf_name");
        fromBuyOrSell = bundle.getBoolean("from_buy_or_sell",false);
    }

    @Override
    protected void registerListener(ModelCallback callback) {
        // The loader is kept in model, which initAdapter and onDataLoaded later read through
        // getDataList.
        model = new PfHoldListLoader(accountId, callback);
    }

    @Override
    protected void initAdapter() {
        listView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.pf_list_divider_color9_left_padding_16dp));
        adapter = new HoldItemAdapter(getContext());
        adapter.setData(model.getDataList());
    }

    @Override
    protected void initHeader() {
        headerStub.setLayoutResource(R.layout.vpf_trade_hold_header_view);
        headerStub.inflate();
    }

    @Override
    protected int getNoMoreTextRes() {
        return R.string.vpf_trade_hold_no_more;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.vpf_trade_hold_no_data;
    }

    @Override
    protected void onDataLoaded(boolean loadMore, boolean hasMore) {
        List<VPfHoldItem> data = model.getDataList();
        // Trace: [A, B, cash] becomes [A, B] and hasMore goes to the base as false, because a
        // trailing cash entry is taken as the end of the data. [cash] alone becomes empty, so
        // listener.onNoData(null) is called and the base onDataLoaded is skipped. A list whose
        // last item is not cash passes through unchanged.
        if (data.size() > 0) {
            int index = data.size() - 1;
            // 最后一项为现金时不在持仓列表中显示
            if (data.get(index).getName().equals("现金")) {
                data.remove(index);
                if (data.size() == 0) {
                    listener.onNoData(null);
                    return;
                } else {
                    hasMore = false;
                }
            }
        }

        super.onDataLoaded(loadMore, hasMore);
    }

    public class HoldItemAdapter extends BaseListAdapter<VPfHoldItem> {
        /**
         * The colours are read once when the adapter is built and reused for every row it binds.
         */
        private int riseColor = PfTextHelper.getRiseColor();
        private int fallColor = PfTextHelper.getFallColor();
        private int flatColor = PfTextHelper.getFlatColor();

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_hold;
        }

        public HoldItemAdapter(Context c) {
            super(c);
        }

        @Override
        public void bindView(View convertView, final VPfHoldItem holdItem, int position) {
            if (holdItem == null) {
                return;
            }

            TextView stock_name = (TextView) findView(convertView, R.id.pf_item_trade_hold_name);
            TextView stock_sz = (TextView) findView(convertView, R.id.pf_item_trade_hold_sz);
            TextView stock_profit = (TextView) findView(convertView, R.id.pf_item_trade_hold_profit);
            TextView stock_current_price = (TextView) findView(convertView, R.id.pf_item_trade_hold_latest_price);
            TextView stock_cc = (TextView) findView(convertView, R.id.pf_item_trade_hold_cc);
            TextView stock_profit_rate = (TextView) findView(convertView,R.id.pf_item_trade_hold_profit_percentage);
            TextView stock_open_price = (TextView) findView(convertView,R.id.pf_item_trade_hold_cost);
            TextView stock_can_use = (TextView) findView(convertView, R.id.pf_item_trade_hold_available);

            ConstraintLayout cl_parent = (ConstraintLayout) findView(convertView, R.id.cl_parent);
            // The listener is set again on every bind, so a recycled row always acts on the item
            // it shows now. It only does something when this fragment sits in a
            // VPfTradeBottomFragment that itself sits in a PfTradeBaseFragment. In any other
            // nesting the tap is ignored.
            cl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment bottomFrag = VPfTradeHoldFragment.this.getParentFragment();
                    if (bottomFrag instanceof VPfTradeBottomFragment) {
                        Fragment contentFrag = bottomFrag.getParentFragment();
                        if (contentFrag instanceof PfTradeBaseFragment) {
                            ( (PfTradeBaseFragment)contentFrag).setStockCodeAnim(holdItem.getCode());
                        }
                    }
                }
            });

            stock_name.setText(holdItem.getName());

            // 市值
            stock_sz.setText(PortfolioNumbers.multiply2(holdItem.getZxjg(), holdItem.getZqsl()));

            // 盈亏
            String temp = TextUtils.isEmpty(holdItem.getFdyk()) ? "--" : new DecimalFormat("0.00").format(new BigDecimal(holdItem.getFdyk()));
            // The profit above uses "0.00", which always gives two decimals and keeps a leading
            // zero: 1234.5 gives "1234.50" and 0.5 gives "0.50". Empty text shows "--". Non-numeric
            // text makes new BigDecimal throw.
            stock_profit.setText(temp);

            // 现价
            stock_current_price.setText(holdItem.getZxjg());

            stock_cc.setText(holdItem.getZqsl()); // 持仓股数

            // 盈亏比例
            stock_profit_rate.setText(VPfTradeHoldFragment.this.getString(R.string.pf_detail_hold,holdItem.getWebYkRate()));

            // 成本
            stock_open_price.setText(holdItem.getCbj());

            // 可用
            stock_can_use.setText(holdItem.getKysl());

            // res starts at 0, so when compare throws the row falls back to the flat colour, and
            // an empty getFdyk is compared as "0" and is flat as well. A positive result picks the
            // rise colour and a negative one the fall colour. The same colour goes to both the
            // profit and its rate, so the two always match.
            int res = 0;
            int color;
            try {
                res = PortfolioNumbers.compare(TextUtils.isEmpty(holdItem.getFdyk()) ? "0" : holdItem.getFdyk(), "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (res > 0) {
                color = riseColor;
            } else if (res < 0) {
                color = fallColor;
            } else {
                color = flatColor;
            }

            stock_profit.setTextColor(color);
            stock_profit_rate.setTextColor(color);
        }


    }
}
