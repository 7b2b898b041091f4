/*
 * Hosts the sector-ranking screen: a title bar, a row of five tabs and a bottom index strip. Each
 * tab gets its own HSBKStockListFragment, kept in the child fragment manager under the tab's name
 * as its tag. The starting tab comes from the Uri's "tab" query parameter, is replaced by any
 * saved-state value, and is saved again in onSaveInstanceState. Selecting a tab deactivates and
 * hides the current child, then shows and reactivates the target, or creates it with a Uri that
 * carries the sector type. The refresh button reactivates whichever child is current.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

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
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.view.QuoteTabItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;

import java.util.Arrays;
import java.util.List;

public class HSBKTabFragment extends EmBaseFragment {
    /**
     * The list order must match the Tab indexes, because a tab's position is mapped back to a Tab
     * through findTabByIndex.
     */
    private final List<String> tabNames = Arrays.asList("全部", "行业", "概念", "风格", "地区");
    private EMTitleBar titleBar;
    private Tab tab;
    private Uri uri;

    public static HSBKTabFragment newInstance(@NonNull Uri uri) {
        HSBKTabFragment fragment = new HSBKTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The "uri" argument is required here, since getQueryParameter is called on it directly;
        // an absent or unknown "tab" parameter falls back to ALL.
        this.uri = getArguments().getParcelable("uri");
        this.tab = findTabByName(this.uri.getQueryParameter("tab"));
        if (bundle != null && bundle.getString("hsbk_tab") != null) {
            this.tab = findTabByName(bundle.getString("hsbk_tab"));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the name lets onCreate restore the same tab, which takes precedence over the Uri
        // parameter.
        outState.putString("hsbk_tab", this.tab.name);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tab_stock_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initTitleBar(view);
        initTabLayout(view);
        addBottomView(view);
    }

    private void addBottomView(View view) {
        // The bottom index view is added only when the layout contains the ll_bottom container.
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.ll_bottom);
        if (viewGroup != null) {
            View viewInflate = getLayoutInflater().inflate(R.layout.layout_bottom_index, viewGroup, false);
            viewInflate.setVisibility(View.VISIBLE);
            viewGroup.addView(viewInflate);
        }
    }

    @NonNull
    private Tab findTabByName(String str) {
        // Both a null name and a name that matches no Tab resolve to ALL, so this never returns
        // null.
        if (str == null) {
            return Tab.ALL;
        }
        for (Tab tab : Tab.values()) {
            if (tab.name.equals(str)) {
                return tab;
            }
        }
        return Tab.ALL;
    }

    @NonNull
    private Tab findTabByIndex(int i) {
        for (Tab tab : Tab.values()) {
            if (tab.index == i) {
                return tab;
            }
        }
        return Tab.ALL;
    }

    private void initTitleBar(View view) {
        this.titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        this.titleBar.setTitleText("板块排行").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                HSBKTabFragment.this.getActivity().onBackPressed();
            }
        }).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                Intent intent = new Intent();
                intent.setClassName(HSBKTabFragment.this.getContext(), ActivityNames.getSearchActivityName());
                HSBKTabFragment.this.startActivity(intent);
            }
        }).setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The current child is looked up by the tab-name tag, and setActive(true) is
                // called on it again to refresh it.
                Fragment fragmentByTag = HSBKTabFragment.this.getChildFragmentManager().findFragmentByTag(HSBKTabFragment.this.tab.name);
                if (fragmentByTag instanceof ActivableFragment) {
                    ((ActivableFragment) fragmentByTag).setActive(true);
                }
            }
        });
    }

    @NonNull
    private BanKuaiType getBanKuaiType(Tab tab) {
        // ALL, and any tab without its own case, maps to BanKuaiType.ALL.
        switch (tab) {
            case HY:
                return BanKuaiType.TRADE;
            case GN:
                return BanKuaiType.CONCEPT_WITHOUT_STYLE;
            case FG:
                return BanKuaiType.STYLE;
            case DQ:
                return BanKuaiType.REGION;
            default:
                return BanKuaiType.ALL;
        }
    }

    private void initTabLayout(View view) {
        DsyTabLayout dsyTabLayout = (DsyTabLayout) view.findViewById(R.id.tab_layout);
        dsyTabLayout.setTabViewFactory(new QuoteTabItemView.QuoteTabItemViewFactory());
        dsyTabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {
            }

            @Override
            public void onTabSelected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {
                try {
                    FragmentManager childFragmentManager = HSBKTabFragment.this.getChildFragmentManager();
                    FragmentTransaction fragmentTransactionBeginTransaction = childFragmentManager.beginTransaction();
                    // At this point this.tab still holds the tab being left, so this lookup finds
                    // the child that must be hidden.
                    HSBKStockListFragment hSBKStockListFragment = (HSBKStockListFragment) childFragmentManager.findFragmentByTag(HSBKTabFragment.this.tab.name);
                    if (hSBKStockListFragment != null) {
                        hSBKStockListFragment.setActive(false);
                        fragmentTransactionBeginTransaction.hide(hSBKStockListFragment);
                    }
                    // The tab position is converted into a Tab, and this.tab is updated before the
                    // target child is looked up.
                    HSBKTabFragment.this.tab = HSBKTabFragment.this.findTabByIndex(tab.getPosition());
                    HSBKStockListFragment hSBKStockListFragment2 = (HSBKStockListFragment) childFragmentManager.findFragmentByTag(HSBKTabFragment.this.tab.name);
                    if (hSBKStockListFragment2 == null) {
                        BanKuaiType banKuaiTypeA = HSBKTabFragment.this.getBanKuaiType(HSBKTabFragment.this.tab);
                        // The sector type is passed as its enum ordinal in "bk_type", so
                        // reordering BanKuaiType changes the value sent.
                        Uri uriBuild = HSBKTabFragment.this.uri.buildUpon().appendQueryParameter("bk_type", String.valueOf(banKuaiTypeA.ordinal())).build();
                        HSBKStockListFragment hSBKStockListFragmentA = HSBKStockListFragment.newInstance(HSBKTabFragment.this.tab.name, StockType.T14_BAN_KUAI_ZHUI_ZONG, uriBuild);
                        hSBKStockListFragmentA.setupTitleBar(HSBKTabFragment.this.titleBar);
                        fragmentTransactionBeginTransaction.add(R.id.table_view_container, hSBKStockListFragmentA, HSBKTabFragment.this.tab.name);
                    } else {
                        fragmentTransactionBeginTransaction.show(hSBKStockListFragment2);
                        hSBKStockListFragment2.setActive(true);
                    }
                    // Running the pending transactions right away means the new child is attached
                    // before the next selection or refresh looks it up by tag.
                    fragmentTransactionBeginTransaction.commitAllowingStateLoss();
                    childFragmentManager.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {
            }
        });
        for (String str : this.tabNames) {
            com.elveza.android.lib.ui.tab.scroll.Tab tabNewTab = dsyTabLayout.newTab();
            tabNewTab.setText(str);
            // Tabs are added without being selected, so onTabSelected first fires from the
            // explicit select below, for the starting tab.
            dsyTabLayout.addTab(tabNewTab, false);
        }
        // On that first call, the old and the new tab are the same, so the hide lookup finds
        // nothing on a fresh start and a new child is created.
        dsyTabLayout.getTabAt(this.tab.index).select();
    }

    /**
     * Each tab's index is its position in the tab layout, and its name is used both as the Uri and
     * saved-state value and as the child fragment's tag.
     */
    public enum Tab {
        ALL(0, "all"),
        HY(1, "hangye"),
        GN(2, "gainian"),
        FG(3, "fengge"),
        DQ(4, "diqu");

        final int index;
        public final String name;

        Tab(int i, String str) {
            this.index = i;
            this.name = str;
        }
    }
}
