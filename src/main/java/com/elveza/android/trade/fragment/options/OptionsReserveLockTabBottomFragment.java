/*
 * Hosts a bottom tab bar in which each tab shows a child list fragment. By default there are a
 * lock-holdings tab and an entrust tab. Titles and classes can come from the arguments; missing
 * classes fall back to the defaults, and onCreate throws when the two list sizes differ.
 * initViewLastChance sizes the fragment array, builds the tabs and selects the current one.
 * Selecting a tab shows or creates its fragment with the shared arguments and refreshes;
 * refreshBlocked refreshes only the children that are created and visible.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 预受锁券下面的TAB集合Fragment
 */
public class OptionsReserveLockTabBottomFragment extends TradeBaseFragment {
    // 底部TabLayout
    private TabLayoutView tabLayout;
    // tab所显示的标题List
    private List<String> titles;
    // 各标签页面对应的Fragment类型集合
    private List<Class<? extends TradeListBaseFragment>> fragmentClasses;
    /**
     * Kept so the same arguments bundle is handed to every child fragment that showTabFragment
     * creates.
     */
    private Bundle args;
    // 标签页面数组
    private TradeListBaseFragment[] fragments;
    // 当前页面索引
    private int currentIndex = 0;
    // 各tab页面的埋点统计
    private String[] trackingNames;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        args = getArguments();
        if (args != null) {
            titles = (List<String>) args.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            fragmentClasses = (List<Class<? extends TradeListBaseFragment>>) args.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            // If the arguments carry titles but no classes, initTabData replaces both lists, so
            // the titles from the arguments are dropped.
            if (fragmentClasses == null) {
                initTabData();
            }
        } else {
            initTabData();
        }
        // A missing list counts as size 0, so two missing lists pass. Three titles with two
        // classes, or titles missing while classes are present, throw.
        int s1 = titles != null ? titles.size() : 0;
        int s2 = fragmentClasses != null ? fragmentClasses.size() : 0;
        if (s1 != s2) {
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    private void initTabData() {
        titles = new ArrayList<String>();
        titles.add(mActivity.getString(R.string.Options_reserve_lock_stock_hold));
        titles.add(mActivity.getString(R.string.Options_reserve_lock_entrust));
        fragmentClasses = new ArrayList<Class<? extends TradeListBaseFragment>>();
        fragmentClasses.add(OptionsReserveTabHoldFragment.class);
        fragmentClasses.add(OptionsFilterEntrustFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_bottom, null);
        tabLayout = (TabLayoutView) view.findViewById(R.id.tab_switcher);
        return view;
    }

    @Override
    protected void refreshBlocked() {
        // Slots for tabs never opened stay null and are skipped; hidden children are not
        // refreshed.
        for (TradeListBaseFragment hldListFragment : fragments) {
            if (hldListFragment != null && !hldListFragment.isHidden()) {
                hldListFragment.refresh();
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        // The array must exist before showTabFragment stores into it (setupTabs selects the first
        // tab, which tells the tab listener), and it is sized to the class list.
        fragments = new TradeListBaseFragment[fragmentClasses.size()];
        setupTabs();
        showTabFragment(currentIndex);
    }

    private void setupTabs() {
        for (int i = 0; i < titles.size(); i++) {
            TabLayoutView.Tab tab = TabLayoutView.TabFactory.createTab(R.layout.view_tab_bottom_line, titles.get(i),
                    R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg, (int) mActivity.getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(tab);
        }

        tabLayout.setTabListener(new TabLayoutView.TabListener() {
            @Override
            public void onTabSelected(TabLayoutView.Tab tab) {
                // The tab position is used directly as the index into fragmentClasses, fragments
                // and trackingNames.
                currentIndex = tab.position;
                showTabFragment(currentIndex);
                refresh();
                // Reads the scroll view's current offsets and scrolls to that same position after
                // the fragment switch.
                int y = mScrollView.getScrollY();
                int x = mScrollView.getScrollX();
                mScrollView.scrollTo(x, y);


                // 统计埋点
                if (trackingNames != null && trackingNames.length > 0 && currentIndex >= 0 && currentIndex < trackingNames.length) {
                    // An event is sent only when trackingNames exists and the index falls inside
                    // it.
                    Tracking.newEvent(trackingNames[currentIndex], (View) null).send();
                }
            }

            // Reselecting the current tab does nothing.
            public void onTabReselected(TabLayoutView.Tab tab) {

            }
        });
        // Starts on the remembered tab (the first one on first creation).
        tabLayout.setCurrentIndex(currentIndex);
    }

    /**
     * 显示指定索引标签的页面
     */
    private void showTabFragment(int index) {
        FragmentManager manager = getChildFragmentManager();
        // An index outside the class list is ignored and leaves fragments unchanged.
        if (index < 0 || index >= fragmentClasses.size()) {
            return;
        }
        // The tab title serves as the fragment's tag, and the shared args bundle is passed to it.
        // The result is stored so that refreshBlocked can reach it.
        fragments[index] = (TradeListBaseFragment) showOrCreateFragment(manager, R.id.content, fragmentClasses.get(index),
                titles.get(index), -1, -1, true, args);
        fragments[index].setScrollView(mScrollView);
        if (index == 1) {//委托
            // This applies to whatever class sits at index 1, including one supplied through the
            // arguments.
            fragments[index].setParameter("key_ui_filter_type", 0);
        }
    }
}
