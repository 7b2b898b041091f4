/*
 * Shows the holdings of one portfolio as a list: onCreate reads the portfolio and user ids from
 * the arguments, HoldPresenter loads the items with that portfolio id, and HoldAdapter binds each
 * item to a row. A row shows name, code, cost, position, latest price and a profit rate colored by
 * its sign, with buy and sell buttons and a row tap that open trade or stock screens. The list is
 * refreshed on every resume.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.presenter.HoldPresenter;
import com.elveza.android.porfolio.presenter.callback.ListCallback;
import com.elveza.android.porfolio.util.NumberUtil;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * 持仓
 */
public class RPfHoldFragment extends PfListBaseFragment<HoldPresenter, PfDR<List<RPfHoldItem>>, RPfHoldFragment.HoldAdapter> {

    /**
     * Read from the fragment arguments in onCreate; portfolioId feeds the presenter and userId
     * decides whether rows count as the viewer's own holding.
     */
    private String portfolioId;
    private String userId;

    public RPfHoldFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments must return a bundle here; either value is null when its key is absent.
        portfolioId = bundle.getString("");
        userId = bundle.getString("user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_hold, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();

        // Reloads the list on every resume, unlike the detail page, which can skip one.
        refresh();
    }

    @Override
    protected void createPresenter(ListCallback<PfDR<List<RPfHoldItem>>> validCallback) {
        // Uses the portfolioId read in onCreate, so the presenter must be created after onCreate
        // has run.
        presenter = new HoldPresenter(validCallback);
        presenter.setPortfolioId(portfolioId);
    }

    @Override
    protected void createAdapter() {
        adapter = new HoldAdapter(activity);
    }

    private void openStockTrade(boolean isBuy, String skCode, String skName){
        PfComboNavigator.openQuickTrade(activity, isBuy, skCode, skName);
    }

    /**
     * 持仓Adapter
     */
    public class HoldAdapter extends BaseListAdapter<RPfHoldItem> {

        private Context context;
        private int redColor;
        private int greenColor;
        private int blackColor;
        private boolean isSelfHold;


        public HoldAdapter(Context context) {
            super(context);
            this.context = context;

            redColor = RPfHoldFragment.this.getResources().getColor(R.color.pf_red_d33f25);
            greenColor = RPfHoldFragment.this.getResources().getColor(R.color.pf_green_17b03e);
            blackColor = RPfHoldFragment.this.getResources().getColor(R.color.pf_black_333333);

            // Computed once when the adapter is built, by comparing the current account UID with
            // the portfolio's userId, so it reflects the account logged in at that time.
            isSelfHold = AccountManager.currentUser.getUID().equals(userId);
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_hold_list;
        }

        @Override
        public void bindView(View view, final RPfHoldItem data, int count) {
            if (data == null) {
                return;
            }

            TextView stockName = (TextView) findView(view, R.id.portfolio_item_stock_name);
            TextView stockCode = (TextView) findView(view, R.id.portfolio_item_stock_code);
            TextView cbj = (TextView) findView(view, R.id.portfolio_item_stock_cb_price);
            TextView cw = (TextView) findView(view, R.id.portfolio_item_stock_cw);
            TextView newPrice = (TextView) findView(view, R.id.portfolio_item_stock_new_price);
            TextView yk = (TextView) findView(view, R.id.portfolio_item_stock_yk);

            LinearLayout btnLayout = (LinearLayout) findView(view, R.id.portfolio_item_stock_btn_layout);
            TextView buyBtn = (TextView) findView(view, R.id.portfolio_item_stock_buy);
            TextView sellBtn = (TextView) findView(view, R.id.portfolio_item_stock_sell);

            stockName.setText(data.getName());
            stockCode.setText(data.getCode());
            cbj.setText(data.getCbj());
            // The holding position is formatted through the pf_detail_hold string resource.
            cw.setText(RPfHoldFragment.this.getString(R.string.pf_detail_hold, data.getHoldPos()));
            newPrice.setText(data.getZxjg());
            yk.setText("(" + data.getWebYkRate() + "%)");

            // The profit rate's sign picks the color: an empty rate is compared as "0", a positive
            // result turns the text red, a negative one green, and zero or a thrown comparison
            // leaves flag at 0 and the text black.
            int flag = 0;
            try {
                flag = NumberUtil.compare(TextUtils.isEmpty(data.getWebYkRate()) ? "0" : data.getWebYkRate(), "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (flag > 0) {
                yk.setTextColor(redColor);
            } else if (flag < 0) {
                yk.setTextColor(greenColor);
            } else {
                yk.setTextColor(blackColor);
            }


            buyBtn.setText(isSelfHold?"":"");
            sellBtn.setText(isSelfHold?"":"");

            // Both buttons and the row pass getStkMktCode and the name; buy and sell differ only
            // in the isBuy flag handed to openQuickTrade.
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockTrade(true, data.getStkMktCode(), data.getName());
                }
            });

            sellBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockTrade(false, data.getStkMktCode(), data.getName());
                }
            });


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfComboNavigator.openStock(context, data.getStkMktCode(), data.getName());
                }
            });

            // The listeners set above are cleared in this branch, so such rows take no taps; both
            // branches set the visibility of every view they toggle, so a row never keeps the
            // state of an earlier bind.
            if ("".equals(data.getName())) {
                btnLayout.setVisibility(View.GONE);
                stockCode.setVisibility(View.GONE);

                cbj.setVisibility(View.INVISIBLE);
                newPrice.setVisibility(View.INVISIBLE);
                yk.setVisibility(View.INVISIBLE);

                buyBtn.setOnClickListener(null);
                sellBtn.setOnClickListener(null);

                view.setOnClickListener(null);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
                stockCode.setVisibility(View.VISIBLE);

                cbj.setVisibility(View.VISIBLE);
                newPrice.setVisibility(View.VISIBLE);
                yk.setVisibility(View.VISIBLE);
            }

        }
    }
}
