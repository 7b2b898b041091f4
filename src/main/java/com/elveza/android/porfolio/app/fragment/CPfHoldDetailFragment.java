/*
 * Lists a portfolio's holdings, one row per RPfHoldItem. This subclass supplies the layout, the
 * adapter and a HoldItemLoader bound to accountCode, and the base class drives loading. Each row
 * shows price, position and a return rate coloured by its sign. The buy and sell labels change
 * when userId matches the logged-in account. A row named "现金" hides its trade controls and price
 * fields and is not clickable.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.request.HoldItemLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.RPfHoldItem;

/**
 * @desc 投资组合持仓详情
 */
public class CPfHoldDetailFragment extends PfHoldDetailBaseFragment<HoldItemLoader> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pf_fragment_hold, container, false);
        return root;
    }


    @Override
    protected void initAdapter() {
        adapter = new HoldItemAdapter();
    }

    @Override
    protected void registerListener(ModelCallback modelCallback) {
        // The loader is created with the base class's callback and scoped to accountCode.
        model = new HoldItemLoader(modelCallback);
        model.setPfId(accountCode);
    }

    class HoldItemAdapter extends BaseListAdapter<RPfHoldItem> {

        /**
         * The colours are read once, when the adapter is constructed.
         */
        private int upColor = PfTextHelper.getRiseColor();
        private int downColor = PfTextHelper.getFallColor();
        private int flatColor = PfTextHelper.getFlatColor();
        /**
         * Computed once per adapter: a later change of the logged-in account is not reflected
         * until a new adapter is built.
         */
        private boolean isSelfAccount = AccountManager.AccountInfo2.getUID().equals(userId);

        HoldItemAdapter() {
            super(CPfHoldDetailFragment.this.getContext());
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_hold_list;
        }

        @Override
        public void bindView(View view, final RPfHoldItem item, int position) {
            if (item == null) {
                return;
            }
            final TextView nameTv = (TextView) findView(view, R.id.portfolio_item_stock_name);
            final TextView codeTv = (TextView) findView(view, R.id.portfolio_item_stock_code);
            final TextView priceCostTv = (TextView) findView(view, R.id.portfolio_item_stock_cb_price);
            final TextView posCountTv = (TextView) findView(view, R.id.portfolio_item_stock_cw);
            final TextView newPriceTv = (TextView) findView(view, R.id.portfolio_item_stock_new_price);
            final TextView ykTv = (TextView) findView(view, R.id.portfolio_item_stock_yk);
            final LinearLayout buttonLayout = (LinearLayout) findView(view, R.id.portfolio_item_stock_btn_layout);
            final TextView buyTv = (TextView) findView(view, R.id.portfolio_item_stock_buy);
            final TextView sellTv = (TextView) findView(view, R.id.portfolio_item_stock_sell);

            nameTv.setText(item.getName());
            codeTv.setText(item.getCode());
            priceCostTv.setText(item.getCbj());
            posCountTv.setText(CPfHoldDetailFragment.this.getString(R.string.pf_detail_hold, item.getHoldPos()));
            newPriceTv.setText(item.getZxjg());
            // For example, a rate of "12.5" is shown as "(12.5%)".
            ykTv.setText("(" + item.getWebYkRate() + "%)");
            int res = 0;
            try {
                // An empty rate counts as "0". For example, "-3.2" compares below zero and takes
                // the fall colour. If compare throws, res stays 0 and the flat colour is used.
                res = PortfolioNumbers.compare(TextUtils.isEmpty(item.getWebYkRate()) ? "0" : item.getWebYkRate(), "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (res > 0) {
                ykTv.setTextColor(upColor);
            } else if (res < 0) {
                ykTv.setTextColor(downColor);
            } else {
                ykTv.setTextColor(flatColor);
            }
            // The account owner sees real-trade labels, and anyone else sees follow-trade labels.
            // Both buttons call showPrompt with the same arguments except the buy flag.
            buyTv.setText(isSelfAccount ? "实盘买入" : "跟买");
            sellTv.setText(isSelfAccount ? "实盘卖出" : "跟卖");
            buyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrompt(true, item.getStkMktCode(), item.getName(), userId);
                }
            });

            sellTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrompt(false, item.getStkMktCode(), item.getName(), userId);
                }
            });
            // 现金项处理
            if ("现金".equals(item.getName())) {
                buttonLayout.setVisibility(View.GONE);
                codeTv.setVisibility(View.GONE);
                priceCostTv.setVisibility(View.INVISIBLE);
                newPriceTv.setVisibility(View.INVISIBLE);
                ykTv.setVisibility(View.INVISIBLE);
                buyTv.setOnClickListener(null);
                sellTv.setOnClickListener(null);
                view.setClickable(false);
            } else {
                // Every visibility is set in both branches, so a row's look never depends on what
                // the view showed before. Setting a click listener also makes the row clickable
                // again.
                buttonLayout.setVisibility(View.VISIBLE);
                codeTv.setVisibility(View.VISIBLE);
                priceCostTv.setVisibility(View.VISIBLE);
                newPriceTv.setVisibility(View.VISIBLE);
                ykTv.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the stock's discussion page using the market code and name of the
                        // item bound to this row.
                        PfNavigator.openStockGuba(HoldItemAdapter.this.getContext(), item.getStkMktCode(), item.getName());
                    }
                });
            }
        }

    }
}
