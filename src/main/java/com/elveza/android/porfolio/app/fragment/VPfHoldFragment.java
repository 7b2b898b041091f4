/*
 * Shows the holdings of one portfolio as a list, where each row can open a trade or a stock page.
 * onCreate reads the account, the owner uid and the portfolio name from the arguments. It sets
 * isSelf when the owner uid matches the logged-in user. registerListener builds the loader for
 * that account, and every custom resume reloads it. HoldAdapter binds each VPfHoldItem, colors its
 * rate by sign and wires the buy, sell and row clicks; button taps go through startTrade, which
 * uses isSelf to choose between a simulated trade in this portfolio and a follow trade behind a
 * login check.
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
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.PfHoldListLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.VPfHoldItem;

/**
 * 持仓页面
 */
public class VPfHoldFragment extends PfListBaseFragment<PfHoldListLoader, VPfHoldFragment.HoldAdapter> {

    //资金账号,用于模拟交易
    private String capitalAccount;
    //组合名称,用于模拟交易
    private String portfolioName;
    /**
     * True only when the uid argument equals the logged-in user's UID; it decides both the button
     * labels and the trade route.
     */
    private boolean isSelf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        capitalAccount = bundle.getString("zjzh");
        String uid = bundle.getString("uid");
        portfolioName = bundle.getString("pf_name");
        // A missing uid argument makes isSelf false, because equals returns false for null.
        isSelf = AccountManager.accountInfo.getUID().equals(uid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_hold, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Reloads on every custom resume, not only the first, so the list shows the latest
        // holdings each time the user comes back.
        refresh();
    }

    @Override
    protected void registerListener(ModelCallback modelCallback) {
        // The loader is keyed only by the capital account read in onCreate, so onCreate must have
        // run before this.
        model = new PfHoldListLoader(capitalAccount, modelCallback);
    }

    @Override
    protected void initAdapter() {
        adapter = new HoldAdapter(activity);
    }

    private void startTrade(boolean isBuy, String mktAndCode, String name) {
        // For the user's own portfolio, opens the simulated trade screen for this account on the
        // buy or sell tab. For anyone else's portfolio, opens the regular trade flow with the buy
        // flag, which checks login first.
        if (isSelf){
            PfNavigator.openVPfTrade(activity, portfolioName, capitalAccount, mktAndCode, isBuy ? VPfTradeActivity.TAB_BUY : VPfTradeActivity.TAB_SELL);
        } else{
            PfNavigator.openTradeWithLoginCheck(activity, isBuy, mktAndCode, name);
        }
    }

    public class HoldAdapter extends BaseListAdapter<VPfHoldItem> {

        /**
         * The three colors are read once, when the adapter is built, and are then reused for every
         * row.
         */
        private int upColor;
        private int downColor;
        private int flatColor;
        private Context context;

        public HoldAdapter(Context context) {
            super(context);
            this.context = context;
            upColor = PfTextHelper.getRiseColor();
            downColor = PfTextHelper.getFallColor();
            flatColor = PfTextHelper.getFlatColor();
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_hold_list;
        }

        @Override
        public void bindView(View convertView, final VPfHoldItem item, int position) {
            // A null item leaves the reused row view exactly as it was last bound.
            if (item == null) {
                return;
            }

            TextView nameView = (TextView) findView(convertView, R.id.portfolio_item_stock_name);
            TextView codeView = (TextView) findView(convertView, R.id.portfolio_item_stock_code);
            TextView costView = (TextView) findView(convertView, R.id.portfolio_item_stock_cb_price);
            TextView holdPos = (TextView) findView(convertView, R.id.portfolio_item_stock_cw);
            TextView currentPrice = (TextView) findView(convertView, R.id.portfolio_item_stock_new_price);
            TextView profit_rate = (TextView) findView(convertView, R.id.portfolio_item_stock_yk);
            LinearLayout btnLayout = (LinearLayout) findView(convertView, R.id.portfolio_item_stock_btn_layout);
            TextView btnBuy = (TextView) findView(convertView, R.id.portfolio_item_stock_buy);
            TextView btnSell = (TextView) findView(convertView, R.id.portfolio_item_stock_sell);


            nameView.setText(item.getName());
            codeView.setText(item.getCode());
            costView.setText(item.getCbj());
            holdPos.setText(getString(R.string.pf_detail_hold, item.getHoldPos()));
            currentPrice.setText(item.getZxjg());
            // Shows the rate in brackets with a percent sign, e.g. "3.2" becomes "(3.2%)"; the
            // text is set before the sign check below.
            profit_rate.setText("(" + item.getWebYkRate() + "%)");

            // compare starts at 0, so an empty rate (replaced by "0") and a comparison that throws
            // both end in the flat color. For example, "-1.5" compares below zero and takes the
            // fall color, while "2" takes the rise color.
            int compare = 0;
            try{
                String webYkRate = item.getWebYkRate();
                if (TextUtils.isEmpty(webYkRate)) {
                    webYkRate = "0";
                }
                compare = PortfolioNumbers.compare(webYkRate, "0");
            } catch (Exception e){
                e.printStackTrace();
            }
            if (compare > 0) {
                profit_rate.setTextColor(upColor);
            } else if (compare < 0) {
                profit_rate.setTextColor(downColor);
            } else {
                profit_rate.setTextColor(flatColor);
            }

            // Own portfolio shows the simulated buy/sell labels; any other portfolio shows the
            // follow buy/sell labels.
            btnBuy.setText(isSelf ? "模拟买入" : "跟买");
            btnSell.setText(isSelf ? "模拟卖出" : "跟卖");

            // Each listener captures the final item, so a click always acts on the item this row
            // was bound with.
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTrade(true, item.getMktAndCode(), item.getName());
                }
            });

            btnSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTrade(false, item.getMktAndCode(), item.getName());
                }
            });

            // Tapping anywhere else on the row opens the stock page for the item's
            // market-and-code.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openStockGuba(context, item.getMktAndCode(), item.getName());
                }
            });

            // 现金持仓项
            if ("现金".equals(item.getName())) {
                // The cash row has no trading, so the buttons and code are removed with GONE.
                // Cost, price and rate use INVISIBLE, which keeps their space so the columns stay
                // aligned. The listeners attached above are then cleared, so taps on a cash row do
                // nothing.
                btnLayout.setVisibility(View.GONE);
                codeView.setVisibility(View.GONE);
                costView.setVisibility(View.INVISIBLE);
                currentPrice.setVisibility(View.INVISIBLE);
                profit_rate.setVisibility(View.INVISIBLE);

                btnBuy.setOnClickListener(null);
                btnSell.setOnClickListener(null);
                convertView.setOnClickListener(null);
            } else {
                // Rows are reused for other items, so a non-cash item must restore every view that
                // a cash item may have hidden; its listeners were already set again above.
                btnLayout.setVisibility(View.VISIBLE);
                codeView.setVisibility(View.VISIBLE);
                costView.setVisibility(View.VISIBLE);
                currentPrice.setVisibility(View.VISIBLE);
                profit_rate.setVisibility(View.VISIBLE);
            }
        }
    }
}
