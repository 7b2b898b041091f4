/*
 * Hosts the US ETF screen: a title bar, a strip of six category tabs, a bottom index bar, and one
 * USETFStockListFragment child per tab, tagged with that tab's name. The starting tab comes from
 * the "tab" query parameter of the uri, and after recreation from the saved state. Selecting a tab
 * hides and deactivates the current child, then shows and reactivates the chosen one or, on first
 * visit, adds a new one built from that tab's request type and codes. The tab field is shared
 * between these steps: it is the tag for finding children, the saved state and the target of the
 * refresh button, so it must be set in onCreate before the view selects it.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.app.Activity;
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
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.stocktable.ui.view.QuoteTabItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;

/**
 * Description : 美股股票列表
 */
public class USETFTabFragment extends EmBaseFragment {

    /**
     * Only the uri is stored; the starting tab is read from its "tab" query parameter in onCreate.
     */
    public static USETFTabFragment newInstance(@NonNull Uri uri) {
        USETFTabFragment usStockTabFragment = new USETFTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        usStockTabFragment.setArguments(args);
        return usStockTabFragment;
    }

    /**
     * Kept so each child list can be handed the same bar when it is created.
     */
    private EMTitleBar titleBar;
    private Uri uri;

    /**
     * Each constant ties a position in the tab strip to a name used in the uri query, the saved
     * state and the child fragment tag.
     */
    public enum Tab {
        ALL(0, "all"),
        DPZS(1, "dapanzhishu"),//大盘指数
        HYZS(2, "hangyezhishu"),//行业指数
        DZSP(3, "dazongshangping"), //大宗商品
        WH(4, "waihui"),   //外汇
        ZQ(5, "zhaiquan"); //债券

        /**
         * Must equal the position of the matching text in tabNames, since tabs are added in that
         * order and found again by position.
         */
        final int index;
        /**
         * Compared with the uri's "tab" query value, e.g. "waihui" picks WH.
         */
        public final String name;

        Tab(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /**
     * The tab whose list is shown now; it changes only in onCreate and in the selection listener.
     */
    private Tab tab;

    /**
     * Order must follow the enum's index values, ALL at 0 through ZQ at 5.
     */
    private final String[] tabNames = {"全部", "大盘指数", "行业指数", "大宗商品", "外汇", "债券"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        uri = args.getParcelable("uri");
        // A missing or unknown query value falls back to ALL.
        tab = findTabByName(uri.getQueryParameter("tab"));
        // After recreation the restored child lists keep their visibility, so the tab that was
        // current then is reopened.
        if (savedInstanceState != null) {
            // The current tab name is the default, so a bundle without the key keeps the tab taken
            // from the uri.
            tab = findTabByName(savedInstanceState.getString("tab", tab.name));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the name, not the index, so it can be read back with findTabByName.
        outState.putString("tab", tab.name);
    }

    @NonNull
    private Tab findTabByName(String name) {
        // Both a null name and a name matching no constant give ALL, so the result is never null.
        if (name == null) {
            return Tab.ALL;
        }
        for (Tab tab : Tab.values()) {
            if (tab.name.equals(name)) {
                return tab;
            }
        }
        return Tab.ALL;
    }

    @NonNull
    private Tab findTabByIndex(int pos) {
        for (Tab tab : Tab.values()) {
            if (tab.index == pos) {
                return tab;
            }
        }
        return Tab.ALL;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_stock_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is set up before the tabs because selecting the first tab passes titleBar
        // to the new child list.
        initTitleBar(view);
        initTabLayout(view);
        addBottomIndex(view);
    }

    private void addBottomIndex(View root) {
        ViewGroup llBottom = root.findViewById(R.id.ll_bottom);
        // Layouts without this container get no index bar.
        if (llBottom == null) {
            return;
        }
        // Inflated without attaching and then added once by addView, so the bar is not added
        // twice.
        BottomIndex bottomIndex = (BottomIndex) getLayoutInflater().inflate(R.layout.layout_bottom_index, llBottom, false);
        bottomIndex.setIndexType(BottomIndex.IndexType.DJIA_NDX);
        bottomIndex.setVisibility(View.VISIBLE);
        llBottom.addView(bottomIndex);
    }

    private void initTitleBar(View root) {
        titleBar = root.findViewById(R.id.title_bar);
        titleBar.setTitleText("美国ETF")
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        // Back simply hands over to the hosting activity's back handling.
                        activity.onBackPressed();
                    }
                })
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The search screen is opened by a class name from ActivityNames rather
                        // than by a class reference.
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button looks up the child by the current tab's tag and reactivates
                // it.
                Fragment stockListFragment = getChildFragmentManager().findFragmentByTag(tab.name);
                if (stockListFragment instanceof ActivableFragment) {
                    ((ActivableFragment) stockListFragment).setActive(true);
                }
            }
        });
    }

    private void initTabLayout(View root) {
        DsyTabLayout tlMarket = root.findViewById(R.id.tab_layout);
        tlMarket.setTabMode(0);
        tlMarket.setTabViewFactory(new QuoteTabItemView.QuoteTabItemViewFactory());
        tlMarket.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {
                try {
                    final FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The old child is looked up before the tab field changes, since its tag is
                    // the current tab's name.
                    final USETFStockListFragment oldFragment = (USETFStockListFragment) fm.findFragmentByTag(USETFTabFragment.this.tab.name);
                    // 处理老的Fragment
                    if (oldFragment != null) {
                        // Hidden and deactivated rather than removed, so going back to the tab
                        // reuses the child through show.
                        ft.hide(oldFragment);
                        oldFragment.setActive(false);
                    }
                    // 处理新的Fragment
                    USETFTabFragment.this.tab = findTabByIndex(tab.getPosition());
                    final USETFStockListFragment newFragment = (USETFStockListFragment) fm.findFragmentByTag(USETFTabFragment.this.tab.name);
                    // The first visit to a tab creates its list with that tab's request type and
                    // codes, tagged with the tab name so later switches and the refresh button
                    // find it.
                    if (newFragment == null) {
                        USETFStockListFragment stockListFragment = USETFStockListFragment.newInstance(getRequestType(USETFTabFragment.this.tab), getStockCodes(USETFTabFragment.this.tab), uri);
                        stockListFragment.setTitleBar(titleBar);
                        ft.add(R.id.table_view_container, stockListFragment, USETFTabFragment.this.tab.name);
                    } else {
                        ft.show(newFragment);
                        newFragment.setActive(true);
                    }

                    // Running pending transactions right away means the new child can be found by
                    // its tag as soon as this call returns.
                    ft.commitAllowingStateLoss();
                    fm.executePendingTransactions();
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

        // Tabs are added unselected so that adding them fires no selection. The single select
        // below opens the starting tab once, and on that first pass no other list is hidden.
        for (String tabName : tabNames) {
            com.elveza.android.lib.ui.tab.scroll.Tab moreTab = tlMarket.newTab();
            moreTab.setText(tabName);
            tlMarket.addTab(moreTab, false);
        }
        tlMarket.getTabAt(tab.index).select();

    }

    private RequestType getRequestType(Tab tab) {
        // ALL uses a market-type request; every other tab uses a board request with a single code.
        if (tab == Tab.ALL) {
            return RequestType.T4_SHI_CHANG_JIA_LEI_XING;
        } else {
            return RequestType.T2_BAN_KUAI;
        }
    }

    private String[] getStockCodes(Tab tab) {
        // Each category tab sends one code; ALL falls to the default branch and sends the three
        // numeric values as strings.
        switch (tab) {
            case DPZS: {
                return new String[]{"MK0771"};
            }
            case HYZS: {
                return new String[]{"MK0772"};
            }
            case DZSP: {
                return new String[]{"MK0773"};
            }
            case WH: {
                return new String[]{"MK0774"};
            }
            case ZQ: {
                return new String[]{"MK0775"};
            }
            default: {
                return new String[]{
                        String.valueOf(6881285),
                        String.valueOf(6946821),
                        String.valueOf(7012357)
                };
            }
        }
    }
}
