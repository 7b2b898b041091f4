/*
 * Hosts three child tabs switched by a radio group. Each child is created by class name, given the
 * bound stock and activated, while the other children are inactivated. A MaxBuyLoader receives
 * ResultPoster events from EventBus. Success shows the tabs and checks the first one. Failure
 * before any success hides both loading and tabs but still checks the first tab. Activation,
 * deactivation, reset and refresh calls from the parent are passed on to the child being shown.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.request.MaxBuyLoader;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.bean.Stock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorrelationFragment extends StockItemBaseFragment {

    /**
     * Set on the first loader success. After that, fallbackToDefaultTab does nothing.
     */
    private boolean hasLoaded = false;
    private View rootView;
    private Stock stock;
    private RadioGroup radioGroup;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private StockItemBaseFragment currentFragment;
    private MaxBuyLoader presenter;

    /**
     * Index i matches the radio group's child i and trackingKeys[i]. For example, the second
     * button opens BKFragment.
     */
    private String[] fragmentClassNames = {
            "com.elveza.android.stocktable.ui.fragment.market.BKDetailOfStockFragment",
            "com.elveza.android.stocktable.ui.fragment.market.BKFragment",
            "com.elveza.android.porfolio.app.fragment.CorrelationPortfolioFragment"};

    /**
     * Holds each child that has been shown, by tab index, so showTab can inactivate all but the
     * current one.
     */
    private StockItemBaseFragment[] fragments = new StockItemBaseFragment[3];

    private String[] trackingKeys = {"fx.xiangguan.pinzhong", "fx.xiangguan.bankuai", "fx.xiangguan.zuhe"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_correlation_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new MaxBuyLoader(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ResultPoster obj) {
        // Events that arrive before onActivityCreated creates the presenter are dropped.
        if (presenter != null)
            presenter.handleEvent(obj);
    }

    private RequestCallback<PfDR<VPfMaxBuy>> callback = new RequestCallback<PfDR<VPfMaxBuy>>() {
        @Override
        public void onSuccess(PfDR<VPfMaxBuy> result) {
            hasLoaded = true;
            loadingLayout.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            // Checking the button fires the group listener, which calls showTab(0).
            checkRadio(radioGroup, 0);
        }

        @Override
        public void onError(int code, String msg) {
            fallbackToDefaultTab();
        }
    };


    private void initViews() {

        radioGroup = (RadioGroup) rootView.findViewById(R.id.portfolio_correlation_radioGroup);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        loadingText.setText("加载中，请稍后...");

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedBtn = (RadioButton) group.findViewById(checkedId);
                // Returns when no checked button matches the id, as happens when clearCheck in
                // onReset unchecks the group.
                if (checkedBtn == null || !checkedBtn.isChecked()) {
                    return;
                }
                int index = 0;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        // The tab index is the button's position among the group's children. It
                        // stays 0 if no child matches.
                        index = i;
                        break;
                    }
                }
                showTab(index);
            }
        });

        loadingText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.GONE);
    }


    /**
     * A failure such as a missing class or a failed cast is caught and printed, leaving the
     * earlier tab state in place.
     */
    private synchronized void showTab(int index) {
        try {

            if (!TextUtils.isEmpty(trackingKeys[index])) {
                Tracking.newEvent(trackingKeys[index], (View) null).send();
            }

            Class clazz = Class.forName(fragmentClassNames[index]);
            // The simple class name serves as the fragment tag. onReset uses the same name to hide
            // the child.
            StockItemBaseFragment currentFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.portfolio_correlation_content, clazz, clazz.getSimpleName());
            currentFragment.bindStock(stock);
            currentFragment.activate();

            fragments[index] = currentFragment;
            this.currentFragment = currentFragment;
            // inactivate the other fragments
            for (StockItemBaseFragment f : fragments) {
                if (f != null && f != currentFragment) {
                    f.inactivate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定Stock对象
     *
     * @param stock
     */
    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * 激活
     */
    @Override
    protected void onActivate() {

        // Before the fragment is attached, the call is ignored.
        if (!isAdded()) {
            return;
        }

        loadingLayout.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);

        // The first activation, or the first after onReset, selects tab 0. Later activations
        // resume the child already shown.
        if (currentFragment == null) {
            checkRadio(radioGroup, 0);
        } else {
            currentFragment.activate();
        }
    }

    /**
     * 未激活
     */
    @Override
    protected void onInactivate() {
        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }

    /**
     * 重置
     */
    @Override
    protected void onReset() {
        try {
            if (currentFragment != null) {
                hideFragment(currentFragment.getClass().getSimpleName());
            }

            loadingText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);

            // Clearing the check lets the next checkRadio fire the listener even for the tab that
            // was selected before. Nulling currentFragment makes the next onActivate start from
            // tab 0 again.
            radioGroup.clearCheck();
            currentFragment = null;
        } catch (Exception e) {
        }
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    /**
     * 失败时所需要执行的工作
     */
    private void fallbackToDefaultTab() {
        if (hasLoaded) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        // Both the loading view and the tabs are hidden, but tab 0's content is still shown.
        radioGroup.setVisibility(View.GONE);
        checkRadio(radioGroup, 0);
    }

    private void checkRadio(RadioGroup group, int index) {
        // getChildAt returns null for an index outside the group, so such a call does nothing.
        RadioButton radioButton = (RadioButton) group.getChildAt(index);
        if (radioButton != null)
            radioButton.setChecked(true);
    }
}
