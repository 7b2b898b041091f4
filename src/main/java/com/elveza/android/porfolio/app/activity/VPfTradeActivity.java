/*
 * Runs the simulated trading screen as five fragment tabs in a ViewPager, in the order buy, sell,
 * cancel, entrust, hold. The "trade_operate_index" extra picks the opening tab, and the two
 * entrust operation codes both map to tab 3 and are forwarded to the entrust fragment. onNewIntent
 * reuses the same tabs, switching tab and filling a stock code into the buy or sell page.
 * TitleBarHelper owns the refresh button: a tap shows a spinner and refreshes the current page,
 * and the spinner is hidden again by stopRefreshing or by any tab change.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeCancelFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeEntrustFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeSellFragment;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

/**
 * 模拟交易
 */
public class VPfTradeActivity extends BaseActivity {
    /**
     * Tab positions match the page order built in setupTabs; the two entrust codes are not
     * positions and are mapped to tab 3 before use.
     */
    public static byte TAB_BUY = 0;
    public static byte TAB_SELL = 1;
    public static byte OPERATE_ENTRUST_A = 30;
    public static byte OPERATE_ENTRUST_B = 31;
    public static byte TAB_HOLD = 4;

    private PfBaseFragment[] fragmentPages;
    private FixedTabLayout tabLayout;
    private TitleBarHelper titleBarHelper;
    private VPfTradeBuyFragment buyFragment;
    private VPfTradeSellFragment sellFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_trade);
        Intent intent = getIntent();
        String pfName = intent.getStringExtra("pf_name");
        // A missing extra falls back to TAB_BUY, so the screen opens on the buy tab by default.
        final byte operateIndex = intent.getByteExtra("trade_operate_index", TAB_BUY);
        String zjzh = intent.getStringExtra("zjzh");
        if (StringUtil.isBlank(zjzh)) {
            finish();
            return;
        }
        initTitleBar(pfName);
        setupTabs(intent.getExtras(), operateIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            byte operateIndex = intent.getByteExtra("trade_operate_index", TAB_BUY);
            String stockCode = intent.getStringExtra("stock_with_market");
            // Maps either entrust code to tab 3 and uses any other index directly as the tab
            // position.
            tabLayout.setSelectedPosition(operateIndex == OPERATE_ENTRUST_A || operateIndex == OPERATE_ENTRUST_B ? 3 : operateIndex);
            if (operateIndex == TAB_BUY) {
                buyFragment.fillStockCode(stockCode);
            } else if (operateIndex == TAB_SELL) {
                sellFragment.fillStockCode(stockCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabs(Bundle bundle, final byte operateIndex) {
        String[] tabs = new String[] {"买入", "卖出", "撤单", "委托成交", "持仓"};
        // The same Bundle is passed to every fragment, so the uid and account extras added here
        // reach all five pages.
        bundle.putString("uid", AccountManager.currentUser.getUID());
        buyFragment = new VPfTradeBuyFragment();
        buyFragment.setArguments(bundle);
        sellFragment = new VPfTradeSellFragment();
        sellFragment.setArguments(bundle);
        VPfTradeCancelFragment cancelFragment = new VPfTradeCancelFragment();
        cancelFragment.setArguments(bundle);
        VPfTradeHoldDetailFragment holdDetailFragment = new VPfTradeHoldDetailFragment();
        holdDetailFragment.setArguments(bundle);
        byte selectIndex = operateIndex;
        // Entrust operations open the entrust tab and pass the operation on to it
        if (operateIndex == OPERATE_ENTRUST_A || operateIndex == OPERATE_ENTRUST_B) {
            bundle.putByte("trade_operate_index", operateIndex);
            selectIndex = 3;
        }
        VPfTradeEntrustFragment entrustFragment = new VPfTradeEntrustFragment();
        entrustFragment.setArguments(bundle);
        fragmentPages = new PfBaseFragment[] {buyFragment, sellFragment, cancelFragment, entrustFragment, holdDetailFragment};
        tabLayout = (FixedTabLayout) findViewById(R.id.layout_tab);
        tabLayout.setTabs(tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        PfFragmentPagerAdapter fragmentPagerAdapter = new PfFragmentPagerAdapter(getSupportFragmentManager(), fragmentPages);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 4 keeps all five pages alive, so the buy and sell fragments stay attached
        // when fillStockCode or refresh reaches them from another tab.
        viewPager.setOffscreenPageLimit(fragmentPages.length-1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.Tab tab) {
                try {
                    // The tracking id is taken from mnjyNavIds by tab position; any failure is
                    // only logged, so the tab change still goes ahead.
                    Tracking.newEvent(ActionEvent.mnjyNavIds[tab.getPosition()], tabLayout).send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Switching tabs always clears the spinner, even if the previous page's refresh is
                // still running.
                titleBarHelper.hideRefreshing();
            }
        });
        tabLayout.setSelectedPosition(selectIndex);
    }

    private void initTitleBar(String pfName) {
        titleBarHelper = new TitleBarHelper((EMTitleBar) findViewById(R.id.title_bar), pfName);
    }

    /**
     * Called from outside when a page finishes loading; the null check covers calls made before
     * the title bar is built.
     */
    public void stopRefreshing() {
        if (titleBarHelper != null) {
            titleBarHelper.hideRefreshing();
        }
    }

    /**
     * Position TAB_BUY fills the buy page; any other position below the page count fills the sell
     * page. For example, pos 2 fills the sell fragment and then selects the cancel tab.
     */
    public void updateTabData(int pos, String stockCode, String stockName){
        if (tabLayout != null && pos < fragmentPages.length){
            if (pos == TAB_BUY) {
                buyFragment.fillStockAndPrice(stockCode, stockName);
            } else {
                sellFragment.fillStockAndPrice(stockCode, stockName);
            }
            tabLayout.setSelectedPosition(pos);
        }
    }

    /**
     * Builds the custom title bar and switches the right button between the refresh icon and the
     * progress bar.
     */
    private class TitleBarHelper {
        private EMTitleBar titleBar;
        private TextView pfNameView;
        private ProgressBar progressBar;
        TitleBarHelper(EMTitleBar titleBar, String name) {
            this.titleBar = titleBar;
            this.titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VPfTradeActivity.this.finish();
                }
            });
            this.titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.shape_stock_refresh));
            this.titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the refresh button while it runs; it comes back only through
                    // hideRefreshing.
                    showRefreshing();
                    int currentPos = tabLayout.getCurrentPosition();
                    // Refreshes only the page of the selected tab, found by its position in
                    // fragmentPages.
                    fragmentPages[currentPos].refresh();
                }
            });
            this.titleBar.setRightSecondaryDrawable(SkinManager.getInstance().getDrawable(R.drawable.vpf_trade_home_setting));
            this.titleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openVPfTradeSettings(VPfTradeActivity.this);
                }
            });
            this.titleBar.addCustomTitleBarView(R.layout.vpf_trade_title_mid_content_layout);
            this.titleBar.hiddenTitleCtv();
            this.pfNameView = (TextView) this.titleBar.findViewById(R.id.title_pf_name);
            this.pfNameView.setText(name);
            this.progressBar = (ProgressBar) this.titleBar.findViewById(R.id.pb_refresh);

        }

        void showRefreshing() {
            this.progressBar.setVisibility(View.VISIBLE);
            this.titleBar.getRightCtv().setVisibility(View.INVISIBLE);
        }

        void hideRefreshing() {
            this.progressBar.setVisibility(View.GONE);
            this.titleBar.getRightCtv().setVisibility(View.VISIBLE);
        }

    }

}
