/*
 * Hosts four money-flow list tabs under a title bar, keeping one child fragment per tab in the
 * child fragment manager, tagged with the Tab's name. The starting tab comes from the uri's "tab"
 * query parameter, or from saved state when the fragment is recreated, and falls back to JRMX.
 * Selecting a tab hides the previous child, then either shows the existing child for the new tab
 * or builds one through createTabFragment, so each child is created once and reused. The refresh
 * button re-activates the visible child, and the optional bottom index strip is driven by the
 * uri's query parameters.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.mf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.P5068TabListFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.stocktable.ui.view.QuoteTabItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;
import java.util.Set;

/**
 * 沪深资金流向Fragment
 */
public class HSMoneyFlowTabFragment extends EmBaseFragment {
    /**
     * Labels in display order; position i must match the Tab whose index is i, because strip
     * positions are mapped back to tabs through tabFromIndex.
     */
    private final String[] tabNames = {"今日明细", "今日增仓", "3日增仓", "10日增仓"};
    /**
     * Tab whose child is showing; its name is both the child fragment tag and the value saved
     * under "mf_tab", so the three must stay in step.
     */
    private Tab currentTab;
    private String title;
    private StockType stockType;
    private EMTitleBar titleBar;
    /**
     * Handed to each newly created child; after the first child is built it is replaced by a copy
     * without sort_type and sort_field.
     */
    private Uri uri;

    /**
     * The three argument keys are read back in onCreate; uri has to be present because onCreate
     * reads its "tab" parameter directly.
     */
    public static HSMoneyFlowTabFragment newInstance(@NonNull String title, @NonNull StockType stockType, @NonNull Uri uri) {
        HSMoneyFlowTabFragment fragment = new HSMoneyFlowTabFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("stock_type", stockType);
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        stockType = (StockType) arguments.getSerializable("stock_type");
        uri = arguments.getParcelable("uri");
        // A tab name in saved state overrides the uri, so a recreated screen returns to the tab
        // that was last showing.
        currentTab = tabFromName(uri.getQueryParameter("tab"));
        if (savedInstanceState != null && savedInstanceState.getString("mf_tab") != null) {
            currentTab = tabFromName(savedInstanceState.getString("mf_tab"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the name rather than the index; tabFromName turns it back into a Tab in onCreate.
        outState.putString("mf_tab", currentTab.name);
    }

    @NonNull
    private Tab tabFromName(String tab) {
        if (tab == null) {
            return Tab.JRMX;
        }

        for (Tab item : Tab.values()) {
            if (item.name.equals(tab)) {
                return item;
            }
        }

        return Tab.JRMX;
    }

    @NonNull
    private Tab tabFromIndex(int index) {
        for (Tab item : Tab.values()) {
            if (item.index == index) {
                return item;
            }
        }

        return Tab.JRMX;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_stock_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is set up first because the tab listener hands titleBar to each new child,
        // and initTabLayout ends by selecting a tab.
        initTitleBar(view);
        initTabLayout(view);
        initBottomIndex(view);
    }

    private void initBottomIndex(View rootView) {
        ViewGroup llBottom = rootView.findViewById(R.id.ll_bottom);
        // Layouts without ll_bottom get no index strip.
        if (null == llBottom) {
            return;
        }

        String bottomIndexType = uri.getQueryParameter("bottom_index_type");
        // The strip is added only when the uri carries bottom_index_type.
        if (null == bottomIndexType) {
            return;
        }
        //==========================底部指数================================
        try {
            // A non-numeric value throws NumberFormatException, which is caught below; if fromType
            // returns null for the number, no view is added.
            BottomIndex.IndexType indexType = BottomIndex.IndexType.fromType(Integer.parseInt(bottomIndexType));
            if (null != indexType) {
                BottomIndex bottomIndex = (BottomIndex) getLayoutInflater().inflate(R.layout.layout_bottom_index,
                        llBottom, false);
                bottomIndex.setIndexType(indexType);
                bottomIndex.setVisibility(View.VISIBLE);
                llBottom.addView(bottomIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //==========================底部指数================================
    }

    private void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);

        titleBar.setTitleText(title)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                })
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh re-activates the child found under the current tab's name; a child that
                // is not an ActivableFragment is left alone.
                Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag(currentTab.name);
                if (fragmentByTag instanceof ActivableFragment) {
                    ((ActivableFragment) fragmentByTag).setActive(true);
                }
            }
        });
    }

    private void initTabLayout(View rootView) {
        DsyTabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabViewFactory(new QuoteTabItemView.QuoteTabItemViewFactory());

        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {
                try {
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();

                    // On the first selection no child exists yet, so nothing is hidden or
                    // deactivated.
                    Fragment current = childFragmentManager.findFragmentByTag(currentTab.name);
                    if (current instanceof ActivableFragment) {
                        ((ActivableFragment) current).setActive(false);
                        transaction.hide(current);
                    }

                    // currentTab is updated before the lookup so the new child is tagged with, and
                    // later found by, the new tab's name.
                    currentTab = tabFromIndex(tab.getPosition());
                    P5068TabListFragment fragment =
                            (P5068TabListFragment) childFragmentManager.findFragmentByTag(currentTab.name);

                    // First visit to this tab: the child is created, given the title bar and added
                    // under the tab's name, so later visits take the show branch.
                    if (fragment == null) {
                        // 创建一个没有排序和排序方向信息的 uri
                        fragment = createTabFragment(currentTab);
                        // Runs after createTabFragment, so the child just built still receives the
                        // uri with its sort parameters; only children created afterwards receive
                        // the stripped copy.
                        uri = copyUriWithoutSort(uri);

                        fragment.setTitleBar(titleBar);

                        transaction.add(R.id.table_view_container, fragment, currentTab.name);
                    } else {
                        transaction.show(fragment);
                        // Returning to a tab re-activates the existing child instead of rebuilding
                        // it.
                        fragment.setActive(true);
                    }

                    // commitAllowingStateLoss lets the switch proceed even after state has been
                    // saved; executePendingTransactions then applies it at once, so the child is
                    // attached before the listener returns.
                    transaction.commitAllowingStateLoss();
                    childFragmentManager.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {

            }

            @Override
            public void onTabReselected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {

            }
        });

        // Tabs are added with select set to false, so the only selection made here is the explicit
        // one below.
        for (String name : tabNames) {
            com.elveza.android.lib.ui.tab.scroll.Tab tab = tabLayout.newTab();
            tab.setText(name);
            tabLayout.addTab(tab, false);
        }

        // currentTab.index is between 0 and 3 and four tabs were just added, so getTabAt finds a
        // tab.
        tabLayout.getTabAt(currentTab.index).select();
    }

    /**
     * Rebuilds the query from scratch, copying every parameter except sort_type and sort_field and
     * keeping repeated values; e.g. ?tab=jinrizengcang&sort_field=a&sort_type=1 becomes
     * ?tab=jinrizengcang. A null uri gives null.
     */
    private Uri copyUriWithoutSort(Uri uri) {
        if (uri == null) {
            return null;
        }

        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // With no parameters, the cleared builder already yields the uri without a query.
        if (CollectionUtils.isEmpty(queryParameterNames)) {
            return builder.build();
        }

        for (String queryName : queryParameterNames) {
            if (!"sort_type".equals(queryName) && !"sort_field".equals(queryName)) {
                List<String> parameters = uri.getQueryParameters(queryName);
                if (!CollectionUtils.isEmpty(parameters)) {
                    for (String param : parameters) {
                        builder.appendQueryParameter(queryName, param);
                    }
                }
            }
        }

        return builder.build();
    }

    /**
     * Decides which today-detail child the JRMX tab gets.
     */
    private boolean isBkZhuiZong() {
        return stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    /**
     * Builds the child for a tab from stockType and the current uri; JRMX and default share one
     * branch, which picks between the two today-detail fragments using isBkZhuiZong.
     */
    private P5068TabListFragment createTabFragment(@NonNull Tab tab) {
        switch (tab) {
            case JRMX:
            default:
                if (isBkZhuiZong()) {
                    return MFBKTodayDetailStockListFragment.newInstance(stockType, uri);
                } else {
                    return MFStockTodayDetailStockListFragment.newInstance(stockType, uri);
                }
            case JRZC:
                return MF1DayIncreasePositionStockListFragment.newInstance(stockType, uri);
            case SRZC:
                return MF3DayIncreasePositionStockListFragment.newInstance(stockType, uri);
            case SHIRZC:
                return MF10DayIncreasePositionStockListFragment.newInstance(stockType, uri);
        }
    }

    /**
     * Each constant ties a strip position (index) to the string used in the uri "tab" parameter,
     * in saved state and as the fragment tag; indexes must stay 0 to 3 in tabNames order.
     */
    public enum Tab {
        JRMX(0, "jinrimingxi"),            // 今日明细
        JRZC(1, "jinrizengcang"),          // 今日增仓
        SRZC(2, "sanrizengcang"),          // 3日增仓
        SHIRZC(3, "shirizengcang");       // 10日增仓

        final String name;
        final int index;

        Tab(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }
}
