/*
 * Lists trade operations for the logged-in user, with row buttons to open the portfolio, the
 * stock, or a buy or sell screen. The user id goes from the fragment arguments into the request
 * model, and refresh replaces it with the logged-in UID before loading. A changed user starts a
 * pull-to-refresh, while the same user just resends the request. When the request returns nothing,
 * onEmptyState turns off paging and loadOperateList fills the adapter with three built-in items,
 * or shows a hint if nobody is logged in.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.PfOperateRequest;
import com.elveza.android.porfolio.request.callback.ListCallback;
import com.elveza.android.porfolio.util.PfComboNavigator;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.service.portfolio.bean.PfOperateItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.ArrayList;
import java.util.List;

public class PfOperateFragment extends PfListBaseFragment<PfOperateRequest,
        PfDR<List<PfOperateItem>>, PfOperateFragment.OperateAdapter> {

    /**
     * loadOperateList shows this with variant 5 when no one is logged in and hides it otherwise.
     */
    private PfFollowHintView hintView;
    private TextView othersView;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and carry a user entry; without arguments, getArguments
        // returns null and this line throws.
        userId = getArguments().getString("user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_operate_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view lookups in initViews need the inflated view, so they run here rather than in
        // onCreate.
        initViews(view);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        hintView = (PfFollowHintView) view.findViewById(R.id.v_hint);
        othersView = (TextView) view.findViewById(R.id.tv_others);
        othersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only logs the click; no screen is opened.
                EMLogEvent.w(v, "zxzh.list.caozuo.bukanwode");
            }
        });
    }

    /**
     * 刷新界面
     */
    @Override
    public void refresh() {
        // refresh does nothing until the fragment has a view.
        if (getView() != null) {
            boolean refresh = false;
            if (AccountManager.isLoggedIn()) {
                // A null model user id also counts as a change. For example, logged in as user A
                // with the model still holding the argument id B, refresh becomes true.
                if (!AccountManager.user.getUID().equals(model.getUserId())) {
                    // 登录用户已变化
                    refresh = true;
                }
                // The user id is set before either branch, so both the pull-to-refresh path and
                // the direct request use the current account.
                model.setUserId(AccountManager.user.getUID());
                progressView.show();
                if (refresh) {
                    listView.startRefresh();
                } else {
                    model.sendRequest();
                }
            } else {
                loginPrompt.show();
            }
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Every data load goes through refresh, so the login check and the user switch are applied
        // each time.
        refresh();
    }

    /**
     * 创建model
     */
    @Override
    protected void createModel(ListCallback<PfDR<List<PfOperateItem>>> callback) {
        // userId here is the argument value read in onCreate; refresh later overwrites it with the
        // logged-in UID.
        model = new PfOperateRequest(userId, callback);
    }

    /**
     * 创建adapter
     */
    @Override
    protected void createAdapter() {
        adapter = new OperateAdapter(context);
    }

    /**
     * 空状态
     */
    @Override
    protected void onEmptyState() {
        progressView.hide();
        listView.completeRefresh();
        // Turning off load-more stops the list from asking for further pages of an empty result.
        listView.setLoadMoreEnabled(false);
        loadOperateList();
    }

    /**
     * When someone is logged in, this fills the adapter with three fixed rows built here: two for
     * one portfolio and one for another. Otherwise it only shows the follow hint.
     */
    private void loadOperateList() {
        if (AccountManager.isLoggedIn()) {
            hintView.hide();
            //假数据
            PfOperateItem item1 = new PfOperateItem("示例组合", "2719974",
                    1, "今天 15:38", "中葡股份", "SH600084", "38.74", "100.00", false);
            PfOperateItem item2 = new PfOperateItem("示例组合", "2719974",
                    1, "今天 16:12", "金科娱乐", "SZ300459", "65.97", "12.90", false);
            PfOperateItem item3 = new PfOperateItem("沸腾火锅", "172386",
                    0, "8-29", "腾信股份", "SZ300392", "67.34", "28.38", false);
            List<PfOperateItem> items = new ArrayList<>();
            items.add(item1);
            items.add(item2);
            items.add(item3);
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        } else {
            hintView.show(5);
        }
    }


    public class OperateAdapter extends BaseListAdapter<PfOperateItem> {

        public OperateAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, final PfOperateItem data, int position) {
            // The views are looked up on every bind, including reused rows, so each listener below
            // is replaced by one bound to the current item.
            TextView pfName = (TextView) findView(view, R.id.tv_pf_name);
            LinearLayout stockLayout = (LinearLayout) findView(view, R.id.ll_stock);
            TextView time = (TextView) findView(view, R.id.tv_time);
            TextView stockName = (TextView) findView(view, R.id.tv_stock_name);
            TextView hold = (TextView) findView(view, R.id.tv_hold);
            TextView buy = (TextView) findView(view, R.id.tv_push_set);
            TextView sell = (TextView) findView(view, R.id.tv_cancel_follow);
            View divider = findView(view, R.id.v_divider);
            pfName.setText(data.getPfName());
            time.setText(data.getOperateTime());
            stockName.setText(data.getStockName());
            // Both hold values are passed to the pf_hold_change string resource, which formats
            // them together.
            hold.setText(getString(R.string.pf_hold_change, data.getHold1(), data.getHold2()));
            // Only rows 0 and 2 set the divider visible; other rows hide it.
            if (position == 0 || position == 2) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            pfName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "zxzh.list.caozuo.view");
                    // This opens the portfolio detail using the item's real flag and fund account,
                    // through the outer fragment's context field.
                    PfComboNavigator.openPfDetail(PfOperateFragment.this.context, data.getIsReal(), data.getmFunAcc());
                }
            });
            stockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock area opens the stock without logging an event, unlike the other
                    // row listeners.
                    PfComboNavigator.openStock(PfOperateFragment.this.context, data.getStkMktCode(), data.getStockName());
                }
            });
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "zxzh.list.caozuo.buy");
                    // 买入
                    PfComboNavigator.openTrade(PfOperateFragment.this.context, true, data.getStkMktCode(), data.getStockName());
                }
            });
            sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "zxzh.list.caozuo.sell");
                    // false selects selling; the buy listener above passes true with the same
                    // stock code and name.
                    PfComboNavigator.openTrade(PfOperateFragment.this.context, false, data.getStkMktCode(), data.getStockName());
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_pf_operate_list;
        }
    }
}
