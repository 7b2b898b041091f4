/*
 * Hosts a three-page bank transfer screen: a ViewPager with a transfer-in page, a transfer-out
 * page and a record inquiry page, tied to a TabLayout, under a title bar that shows the masked
 * user name. The current page index is kept in tabPosition. It is seeded from the tab_position
 * argument before the views are built, and it decides which child receives forwarded hidden-state
 * changes and refreshBlocked calls. Back presses go to the two transfer children in a fixed order.
 * The fragment also holds a Bank that the inquiry page reads with getBank, and clears it on each
 * resume.
 */
package com.elveza.android.trade.fragment.bank;

import android.app.Activity;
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
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class BankFrameFragment extends TradeBaseFragment {


    /**
     * Each page fragment is kept so that visibility, refresh and back handling can be forwarded to
     * it; these fields are set in createTabFragment.
     */
    private BankToStockFragment bankToStockFragment;
    private StockToBankFragment stockToBankFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private final String tag = this.getClass().getSimpleName();
    private LinearLayout bankTimeTips;
    private View divider;
    private EMTitleBarWithSubTitle titleBar;

    /**
     * Index of the current page, 0 to 2 in the order the pages are added; it is read from the
     * arguments in onCreate and updated on every page change.
     */
    private int tabPosition = 0;
    /**
     * Optional bundle from the target_params_data argument, given as arguments to the page
     * selected first.
     */
    private Bundle targetParams = null;

    private BankStockTransferInquireFragment inquireFragment;
    private View rootView;
    /**
     * Set true in onCreate; onResume calls refresh only while this is false.
     */
    private boolean create;
    /**
     * Bank selection shared with the child pages; cleared in onResume.
     */
    private Bank bank;

    private LinearLayout contentLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before onCreateView, because initViewPager uses tabPosition and
        // targetParams to choose and prepare the first page.
        parseArguments(getArguments());
        create = true;
    }

    /**
     * Only keys that are present override the defaults, so a bundle without tab_position leaves
     * page 0 selected.
     */
    protected void parseArguments(Bundle aBundle) {
        if (aBundle != null) {
            if (aBundle != null && aBundle.containsKey("tab_position")) {
                tabPosition = aBundle.getInt("tab_position", 0);
            }
            if (aBundle != null && aBundle.containsKey("target_params_data")) {
                targetParams = aBundle.getBundle("target_params_data");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_bank_frame, container, false);
        // Pages and tabs are built here, while the title bar waits for onActivityCreated.
        initViewPager();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(R.string.display_name_bank_prefix);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If going back throws, the activity is finished instead, and a failure there is
                // ignored.
                try {
                    mActivity.onBackPressed();
                } catch (Exception e) {
                    try {
                        mActivity.finish();
                    } catch (Exception e1) {
                    }
                }
            }
        });
        updateSubTitle();

        // The transfer-time tip and the divider start hidden; the inquiry page also hides this tip
        // each time it reloads.
        bankTimeTips = rootView.findViewById(R.id.bank_time_tips);

        bankTimeTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeJumpUtils.openNativeUri(mActivity, "/BankTransfer/ViewTransferTime_App");
            }
        });
        bankTimeTips.setVisibility(View.GONE);

        divider = rootView.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
    }

    /**
     * The display name is masked before it is shown; this runs again on each resume, so a change
     * of user is reflected.
     */
    private void updateSubTitle() {
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
    }

    private void initViewPager() {
        viewPager = rootView.findViewById(R.id.viewPagerChild);
        LinearLayout.LayoutParams pagerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        pagerParams.setMargins(0, DensityUtil.dp2px(mActivity, 10f), 0, 0); //设置ViewPager的上边距
        viewPager.setLayoutParams(pagerParams);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        List<Fragment> list = new ArrayList<>();

        list.add(createTabFragment(0));//银行转证券
        list.add(createTabFragment(1));//证券转银行
        list.add(createTabFragment(2));//查询

        // The child fragment manager ties the pages' lifecycle to this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);

        //添加tab项
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // setupWithViewPager rebuilds the tabs from the adapter, so the texts below are set after
        // it, at indices that match the page list.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setText("转入");
        tabLayout.getTabAt(1).setText("转出");
        tabLayout.getTabAt(2).setText("查询");

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        /**
         * 设置tabLayout的模式，MODE_FIXED 为不可滚动，MODE_SCROLLABLE为自适应宽度可以滚动
         */
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));

        tabLayout.setTabTextColors(
                SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_13),
                SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));

        tabLayout.setBackgroundColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_1_1));

        //把目标参数交给初始选中的页面
        if (targetParams != null) {
            // tabPosition must be 0 to 2 here, or list.get throws.
            list.get(tabPosition).setArguments(targetParams);
        }

        //tabLayout和ViewPager的选中状态同步
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The isSelected check avoids selecting a tab that is already selected, which
                // would fire the tab listener again for no reason.
                if (position == TabLayout.Tab.INVALID_POSITION) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                // Moving to the inquiry page closes any soft keyboard left open by a transfer
                // form.
                if (position == 2) {
                    hideKeyboard();
                }
                tabPosition = position;
                // Example: swiping to page 2 hides the keyboard and sets tabPosition to 2.
                // selectTab(2) then forwards onHiddenChanged(false) to the inquiry page, which
                // reloads its records, and sends that page's tracking event.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置ViewPager的默认显示界面
        viewPager.setCurrentItem(tabPosition);
        //设置ViewPager的最大预加载个数
        viewPager.setOffscreenPageLimit(list.size() - 1);

        // A tab click jumps to its page without animation, and the page change then runs
        // onPageSelected above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
     * Builds the page for an index and stores it in the matching field; any index other than 0 or
     * 1 yields the inquiry page.
     */
    private Fragment createTabFragment(int item) {
        if (item == 0) {
            bankToStockFragment = new BankToStockFragment();
            return bankToStockFragment;
        } else if (item == 1) {
            stockToBankFragment = new StockToBankFragment();
            return stockToBankFragment;
        } else {
            inquireFragment = new BankStockTransferInquireFragment();
            return inquireFragment;
        }
    }


    /**
     * Calls refresh, then signals the page at item as shown again. Pages stay alive offscreen (the
     * offscreen limit is list size 3 minus 1, so 2), so this signal is what makes a selected page
     * reload. Last, it sends one tracking event per tab.
     */
    private void selectTab(int item) {
        tabPosition = item;
        refresh();
        onHiddenChanged(false);
        if (item == 0) {
            Tracking.newEvent("yzzz.dbdh.yhzzq",null).send();
        } else if (item == 1) {
            Tracking.newEvent("yzzz.dbdh.zqzyh",null).send();
        } else if(item == 2){
            Tracking.newEvent("yzzz.dbdh.yhls",null).send();
        }
    }

    /**
     * Forwards the flag only to the child at tabPosition, and only when that child is not hidden
     * itself; the other pages are not told.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TradeLog.logDebug(tag, "onHiddenChanged hidden=" + hidden);

        if (tabPosition == 0) {
            if (bankToStockFragment != null && !bankToStockFragment.isHidden()) {
                bankToStockFragment.onHiddenChanged(hidden);
            }
        }

        if (tabPosition == 1) {
            if (stockToBankFragment != null && !stockToBankFragment.isHidden()) {
                stockToBankFragment.onHiddenChanged(hidden);
            }
        }

        if (tabPosition == 2) {
            if (inquireFragment != null && !inquireFragment.isHidden()) {
                inquireFragment.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Refreshes only the child at tabPosition; if that child is null nothing is refreshed, because
     * the later checks cannot match the same position.
     */
    @Override
    public void refreshBlocked() {
        if (tabPosition == 0) {
            if (bankToStockFragment != null) {
                bankToStockFragment.refresh();
                return;
            }
        }

        if (tabPosition == 1) {
            if (stockToBankFragment != null) {
                stockToBankFragment.refresh();
                return;
            }
        }

        if (tabPosition == 2) {
            if (inquireFragment != null) {
                inquireFragment.refresh();
                return;
            }
        }

    }

    /**
     * Asks the transfer-in page first, then the transfer-out page, whichever tab is showing; the
     * inquiry page is never asked.
     */
    public boolean canHandleBack() {
        if (bankToStockFragment != null && bankToStockFragment.canHandleBack()) {
            return true;
        } else if (stockToBankFragment != null && stockToBankFragment.canHandleBack()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same order as canHandleBack, so the child that answered true is the one that
     * handles the press.
     */
    public void handleBack() {
        if (bankToStockFragment != null && bankToStockFragment.canHandleBack()) {
            bankToStockFragment.handleBack();
            return;
        } else if (stockToBankFragment != null && stockToBankFragment.canHandleBack()) {
            stockToBankFragment.handleBack();
            return;
        }
        return;
    }

       /**
        * Returns true when a child consumed the back press, and false so that the caller goes on
        * with its default back behaviour.
        */
       @Override
    public boolean onBackPressed() {

            if (canHandleBack()) {
                handleBack();
                return true;
            }
            return false;

    }

    @Override
    public void onResume() {
        super.onResume();

        TradeLog.logDebug(tag, "onResume....");

        updateSubTitle();

        // After each resume getBank returns null until setBank is called again, so the inquiry
        // page then resolves no bank.
        bank  = null;
        if(!create) {
            create = false;
             refresh();
        }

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
     * Hides the soft keyboard of whichever view has focus; it does nothing when no view is
     * focused, and errors are only printed.
     */
    private void hideKeyboard() {
        try {
            View view = mActivity.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getTabPosition() {
        return tabPosition;
    }


    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }


    /**
     * EventBus delivers posted String events here on the main thread. Only the exact value
     * jumpToBankRecordFragment switches to the inquiry page, which then runs through
     * onPageSelected like a swipe; before the views exist, viewPager is null and the event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event){
        if ("jumpToBankRecordFragment".equals(event) && viewPager != null) {
            viewPager.setCurrentItem(2);   //切换到查询页
        }
    }

}
