/*
 * Hosts three child pages in a ViewPager kept in step with a TabLayout: bank-to-securities
 * transfer, securities-to-bank transfer, and the bank record list. currentTab comes from the
 * arguments in onCreate; it picks the starting page and the child that receives the forwarded
 * parameters. It is then updated on each page selection and decides which child refreshBlocked and
 * onHiddenChanged reach. Back presses are consumed while the first child shows its keyboard or the
 * second has transfer enabled, and that state is cleared instead of leaving the page.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.TabPagerAdapter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class CreditBankFrameFrag extends TradeBaseFragment {

    private final String TAG = getClass().getSimpleName();

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * The child references are set by createTabFragment during initViewPager and stay null before
     * it runs, which is why each forwarding method checks them for null.
     */
    private CreditBankToStockFrag bankToStockFrag;

    private CreditStockToBankFragment stockToBankFrag;

    private CreditBankBalanceFragment bankBalanceFrag;

    private EMTitleBarWithSubTitle titleBar;

    private View rootView;

    private LinearLayout contentLayout;

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    // 当前选中页
    private int currentTab = 0;

    // 传入的跳转参数数据
    private Bundle targetParams = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so currentTab and targetParams are ready when initViewPager
        // picks the first page and the child that gets the parameters.
        parseArguments(getArguments());
    }

    // 解析传入的参数
    protected void parseArguments(Bundle args) {
        // Null arguments keep the defaults: tab 0 and no forwarded parameters.
        if (args != null) {
            final Bundle b = args;
            if (b != null && b.containsKey("tab_position")) {
                currentTab = b.getInt("tab_position", 0);
            }

            if (b != null && b.containsKey("target_params_data")) {
                targetParams = b.getBundle("target_params_data");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is built here because it needs rootView, while the title bar is set up later
        // in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_trade_bank_frame, container, false);
        initViewPager();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (EMTitleBarWithSubTitle) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(R.string.display_name_bank_prefix);
        // The subtitle shows the logged-in user's display name after masking by
        // TradeSettings.maskPrivacyName.
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerChild);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        // The order of this list sets the positions 0, 1 and 2 that the titles, onTabChanged,
        // refreshBlocked and onPageSelected all rely on.
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment bankToStockFrag = createTabFragment(0);
        Fragment stockToBankFrag = createTabFragment(1);
        Fragment balanceFrag = createTabFragment(2);

        fragments.add(bankToStockFrag);
        fragments.add(stockToBankFrag);
        fragments.add(balanceFrag);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the titles are set only
        // after it; set before, they would be replaced.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("银行转证券");
        tabLayout.getTabAt(1).setText("证券转银行");
        tabLayout.getTabAt(2).setText("银行流水");
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3));
        tabLayout.setTabTextColors(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13),SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3));
        tabLayout.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_1_1));

        // The parameters go only to the newly created child at currentTab, so with tab_position 2
        // the record list can read its optional time argument from them.
        if (targetParams != null) {
            Fragment frag = fragments.get(currentTab);
            frag.setArguments(targetParams);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int page) {
                // 回调选中函数
                if (page == -1) {
                    return;
                }

                TabLayout.Tab tab = tabLayout.getTabAt(page);
                // select() is skipped for a tab that is already selected, so the tab listener does
                // not call setCurrentItem again for the current page.
                if (tab != null && !tab.isSelected()) {
                    // 更改回调
                    tab.select();
                }

                if (page == 2) {
                    hideKeyboard();
                }

                currentTab = page;

                onTabChanged(currentTab);
            }
        });

        // Set after the page listener is added, so a non-zero starting tab fires onPageSelected
        // and with it onTabChanged and a refresh.
        viewPager.setCurrentItem(currentTab);

        // 保留所有页面
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps jump without the scroll animation; a reselect calls setCurrentItem with
                // the default smooth scroll.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Creates a new child and stores it in the matching field; any index other than 0 or 1 creates
     * the record list fragment.
     */
    private Fragment createTabFragment(int index) {
        if (index == 0) {
            bankToStockFrag = new CreditBankToStockFrag();
            return bankToStockFrag;
        } else if (index == 1) {
            stockToBankFrag = new CreditStockToBankFragment();
            return stockToBankFrag;
        } else {
            bankBalanceFrag = new CreditBankBalanceFragment();
            return bankBalanceFrag;
        }
    }

    /**
     * 更改选中的Tab
     *
     * @param index
     */
    private void onTabChanged(int index) {
        // Refreshes the current child and forwards a shown state, then sends the tracking event
        // for that tab.
        currentTab = index;
        refresh();
        onHiddenChanged(false);
        if (index == 0) {
            Tracking.newEvent("rzrqyzzz.dbdh.yhzzq", (View) null).send();
        } else if (index == 1) {
            Tracking.newEvent("rzrqyzzz.dbdh.zzzyh", (View) null).send();
        } else if (index == 2) {
            Tracking.newEvent("rzrqyzzz.dbdh.yhls", (View) null).send();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TradeLog.logDebug(TAG, "onHiddenChanged hidden=" + hidden);

        if (currentTab == 0) {
            if (bankToStockFrag != null && !bankToStockFrag.isHidden()) {
                bankToStockFrag.onHiddenChanged(hidden);
            }
        }

        if (currentTab == 1) {
            if (stockToBankFrag != null && !stockToBankFrag.isHidden()) {
                stockToBankFrag.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void refreshBlocked() {

        if (currentTab == 0) {
            if (bankToStockFrag != null) {
                bankToStockFrag.refresh();
                return;
            }
        }

        if (currentTab == 1) {
            if (stockToBankFrag != null) {
                stockToBankFrag.refresh();
                return;
            }
        }

        if (currentTab == 2) {
            if (bankBalanceFrag != null) {
                bankBalanceFrag.refresh();
                return;
            }
        }
    }

    /**
     * Looks at both transfer children whichever tab is current: true if the first shows its
     * keyboard or the second has transfer enabled.
     */
    public boolean hasPendingSubPage() {
        if (bankToStockFrag != null && bankToStockFrag.isKeyboardShowing()) {
            return true;
        }
        if (stockToBankFrag != null && stockToBankFrag.isTransferEnabled()) {
            return true;
        }

        return false;
    }

    /**
     * Checks in the same order as hasPendingSubPage and undoes only the first matching state, so
     * each back press clears one step.
     */
    public void handleBack() {
        if (bankToStockFrag != null && bankToStockFrag.isKeyboardShowing()) {
            bankToStockFrag.hideKeyboard();
            return;
        }
        if (stockToBankFrag != null && stockToBankFrag.isTransferEnabled()) {
            stockToBankFrag.resetState();
            return;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was consumed here.
        if (hasPendingSubPage()) {
            handleBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TradeLog.logDebug(TAG, "onResume....");
        // Each resume refreshes the child of the current tab through refreshBlocked.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Uses the focused view's window token; with no focused view or no input service nothing
        // is hidden, and any exception is printed and swallowed.
        try {
            Activity activity = mActivity;
            View currentFocus = activity.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (currentFocus != null && imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
