/*
 * Hosts four fund-flow tabs (day, 5-day, 10-day, red days) for one stock type, under a title bar
 * with an optional top hint and bottom strip. onCreate reads the title, type and URI and picks the
 * starting tab from the URI's "tab" parameter. onViewCreated then builds the title bar, hint, tab
 * layout and bottom index in that order. Each tab's list is a child fragment created on first
 * selection and tagged with the tab's name, so later selections and the refresh button find it
 * through the child FragmentManager. The stock type chooses between the self-stock,
 * sector-constituent and general list classes.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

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

import com.elveza.account.AccountManager;
import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.P5068TabListFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.stocktable.ui.view.QuoteTabItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class DDETabFragment extends EmBaseFragment {

    private String title;
    private StockType stockType;
    private Uri uri;
    /**
     * Tab whose child is visible. Its name is the lookup tag, so it must change before the new
     * child is found or added.
     */
    private Tab currentTab;
    private EMTitleBar titleBar;

    /**
     * Labels in tab order. Position i must match the Tab whose index is i, because a selection
     * maps its position back through findTabByIndex.
     */
    private final String[] tabNames = new String[]{"当日资金流", "5日资金流", "10日资金流", "飘红天数"};

    /** tip显示标志 */
    private final String hintKey = "show_dde_hint";

    /**
     * Each constant ties a tab position to a name that serves both as the "tab" query value and as
     * the child fragment tag.
     */
    public enum Tab {
        DRZJ(0, "dangrizijin"), // 当日资金
        WRZJ(1, "wurizijin"),   // 五日资金
        SRZJ(2, "shirizijin"),  // 十日资金
        PHTS(3, "piaohongtianshu"); // 飘红天数

        final String name;
        final int index;

        Tab(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /**
     * The URI must be non-null because onCreate reads its "tab" parameter directly.
     */
    public static DDETabFragment newInstance(@NonNull String title, @NonNull StockType stockType, @NonNull Uri uri) {
        DDETabFragment fragment = new DDETabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        stockType = (StockType) bundle.getSerializable("stock_type");
        uri = bundle.getParcelable("uri");
        String tabName = uri.getQueryParameter("tab");
        currentTab = findTabByName(tabName);
    }

    /**
     * A missing or unknown name falls back to DRZJ: "tab=shirizijin" selects SRZJ, while "tab=foo"
     * selects DRZJ.
     */
    @NonNull
    private Tab findTabByName(String tabName) {
        if (tabName == null) {
            return Tab.DRZJ;
        }
        for (Tab tab : Tab.values()) {
            if (tab.name.equals(tabName)) {
                return tab;
            }
        }
        return Tab.DRZJ;
    }

    /**
     * Maps a tab-layout position to its Tab; positions outside 0..3 fall back to DRZJ.
     */
    @NonNull
    private Tab findTabByIndex(int index) {
        for (Tab tab : Tab.values()) {
            if (tab.index == index) {
                return tab;
            }
        }
        return Tab.DRZJ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_stock_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        addTopTip(view);
        initTabLayout(view);
        addBottomIndex(view);
    }

    /**
     * Adds a BottomIndex only when the URI carries a bottom_index_type that parses as an integer
     * and that IndexType.fromType maps to a type. A non-numeric value throws inside the try and
     * only prints a stack trace, so nothing is added.
     */
    private void addBottomIndex(View view) {
        ViewGroup viewGroup = view.findViewById(R.id.ll_bottom);
        if (viewGroup != null) {
            String bottomIndexType = uri.getQueryParameter("bottom_index_type");
            if (bottomIndexType != null) {
                try {
                    BottomIndex.IndexType indexType = BottomIndex.IndexType.fromType(Integer.parseInt(bottomIndexType));
                    if (indexType != null) {
                        View bottomIndex = getLayoutInflater().inflate(R.layout.layout_bottom_index, viewGroup, false);
                        ((BottomIndex) bottomIndex).setIndexType(indexType);
                        bottomIndex.setVisibility(View.VISIBLE);
                        viewGroup.addView(bottomIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rechecks the login prompt on each resume, so the prompt disappears once the user has logged
     * in and returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLoginTip(getView());
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitleText(title)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                })
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                })
                .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The secondary right button looks up the current tab's child by the same tag used
                // when it was added. If no child exists or it is not an ActivableFragment, the tap
                // does nothing.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(currentTab.name);
                if (fragment instanceof ActivableFragment) {
                    // 触发刷新
                    ((ActivableFragment)fragment).setActive(true);
                }
            }
        });

    }

    /**
     * Shows the hint banner in the top container. Tapping its close icon hides it and stores false
     * under hintKey, so later visits skip it; tapping the rest of the banner opens an explanatory
     * dialog.
     */
    private void addTopTip(View view) {
        if (view == null) {
            return;
        }
        // 若没有点击过关闭则显示提示
        if (isHintShown()) {
            final ViewGroup tipContainer = view.findViewById(R.id.ll_top);
            // Clearing first keeps a repeated call from stacking a second banner.
            tipContainer.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            if (inflater == null) {
                return;
            }
            final ViewGroup topTip = (ViewGroup) inflater.inflate(R.layout.layout_dde_top_tip, (ViewGroup)view, false);
            topTip.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topTip.setVisibility(View.GONE);
                    PrefsHelper.putBoolean(hintKey, false);
                }
            });
            topTip.findViewById(R.id.cl_top_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getResources().getString(R.string.dde_hint_dialog_title);
                    String content = getResources().getString(R.string.dde_hint_dialog_content);
                    DialogUtils.showMessageDialog(getActivity(), title, content);
                }
            });
            tipContainer.addView(topTip);
        }
    }

    /**
     * Keeps at most one login prompt, tagged "LoginTag", at the front of the bottom container. It
     * is added when the list shows self stocks and no account is logged in, and removed in every
     * other case.
     */
    private void updateLoginTip(View view) {
        if (view == null) {
            return;
        }
        ViewGroup tipContainer = view.findViewById(R.id.ll_bottom);
        View loginView = tipContainer.findViewWithTag("LoginTag");
        if (isSelfStock() && !AccountManager.isLogin()) {
            if (loginView == null) {
                LayoutInflater inflater = getLayoutInflater();
                if (inflater == null) {
                    return;
                }
                loginView = inflater.inflate(R.layout.view_account_login, (ViewGroup) view, false);
                loginView.setTag("LoginTag");
                // The layout params exist because the view was inflated against a parent; their
                // height is replaced by 40dp converted to pixels.
                ViewGroup.LayoutParams lp = loginView.getLayoutParams();
                lp.height = ScreenUtils.dpToPx(40.0F);
                loginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomURL.handle("dfcft://login");
                        Tracking.newEvent("zx.lb.dl",view).addParam("eventContent","一键登录，多终端同步自选").send();
                    }
                });
                // 添加到父容器的最前面
                tipContainer.addView(loginView, 0);
            }
        } else {
            tipContainer.removeView(loginView);
        }
    }

    /**
     * Defaults to true, so the hint shows until the close icon has stored false.
     */
    private boolean isHintShown() {
        return PrefsHelper.getBoolean(hintKey, true);
    }

    private void initTabLayout(View view) {
        DsyTabLayout tabLayout = view.findViewById(R.id.tab_layout);

        tabLayout.setTabViewFactory(new QuoteTabItemView.QuoteTabItemViewFactory());

        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.elveza.android.lib.ui.tab.scroll.Tab tab) {
                try{
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    // 隐藏上一次的fragment
                    Fragment last = fragmentManager.findFragmentByTag(currentTab.name);
                    if (last instanceof ActivableFragment) {
                        ((ActivableFragment) last).setActive(false);
                        ft.hide(last);
                    }

                    // 取当前fragment
                    currentTab = findTabByIndex(tab.getPosition());
                    // Children restored from saved state may still be shown under another tab.
                    for (Tab other : Tab.values()) {
                        Fragment restored = fragmentManager.findFragmentByTag(other.name);
                        // last is skipped because it was already hidden above, and only visible
                        // ActivableFragments are deactivated.
                        if (other != currentTab && restored != last
                                && restored instanceof ActivableFragment && !restored.isHidden()) {
                            ((ActivableFragment) restored).setActive(false);
                            ft.hide(restored);
                        }
                    }
                    // A missing child is created and added to table_view_container under the tab's
                    // name without an explicit setActive call. An existing child is shown and
                    // re-activated. Both receive the shared title bar.
                    P5068TabListFragment current = (P5068TabListFragment) fragmentManager.findFragmentByTag(currentTab.name);
                    if (current == null) {
                        current = createTabFragment(currentTab);
                        current.setTitleBar(titleBar);
                        ft.add(R.id.table_view_container, current, currentTab.name);
                    } else {
                        current.setTitleBar(titleBar);
                        ft.show(current);
                        current.setActive(true);
                    }

                    // The commit is allowed after state saving and is executed at once, so the
                    // child can be found by tag right away. Any exception here is only printed.
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }catch (Exception e){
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

        for (String tabName : tabNames) {
            com.elveza.android.lib.ui.tab.scroll.Tab tab = tabLayout.newTab();
            tab.setText(tabName);
            tabLayout.addTab(tab, false);
        }
        // Tabs were added unselected, so selecting the starting tab here fires onTabSelected,
        // which creates or shows its list.
        tabLayout.getTabAt(currentTab.index).select();
    }


    private boolean isSelfStock() {
        return stockType == StockType.T0_ZI_XUAN;
    }

    /**
     * 是否是板块个股流向
     */
    private boolean isBkConstituent() {
        return stockType == StockType.T10_BAN_KUAI_GE_GU;
    }

    /**
     * Self stocks and sector constituents have their own list classes; every other type uses the
     * general lists, which receive the stock type.
     */
    private P5068TabListFragment createTabFragment(@NonNull Tab tab) {
        if (isSelfStock()) {
            return createSelfStockFragment(tab);
        } else if(isBkConstituent()){
            return createBkConstituentFragment(tab);
        }else {
            return createStockFragment(tab);
        }
    }

    /**
     * DRZJ, the only tab not listed, gets the 1-day list. These factories take only the URI.
     */
    private P5068TabListFragment createSelfStockFragment(@NonNull Tab tab) {
        switch (tab) {
            case WRZJ:
                return DDE5DaySelfStockListFragment.newInstance(uri);
            case SRZJ:
                return DDE10DaySelfStockListFragment.newInstance(uri);
            case PHTS:
                return DDERedDaysSelfStockListFragment.newInstance(uri);
            default:
                return DDE1DaySelfStockListFragment.newInstance(uri);
        }
    }

    private P5068TabListFragment createStockFragment(@NonNull Tab tab) {
        switch (tab) {
            case WRZJ:
                return DDE5DayStockListFragment.newInstance(stockType, uri);
            case SRZJ:
                return DDE10DayStockListFragment.newInstance(stockType, uri);
            case PHTS:
                return DDERedDaysStockListFragment.newInstance(stockType, uri);
            default:
                return DDE1DayStockListFragment.newInstance(stockType, uri);
        }
    }


    /**
     * Same mapping for sector constituents; DRZJ falls through to the default 1-day list.
     */
    private P5068TabListFragment createBkConstituentFragment(@NonNull Tab tab) {
        switch (tab) {
            case WRZJ:
                return DDE5DayBKConstituentListFragment.newInstance(uri);
            case SRZJ:
                return DDE10DayBKConstituentListFragment.newInstance(uri);
            case PHTS:
                return DDERedDaysBKConstituentListFragment.newInstance(uri);
            default:
                return DDE1DayBKConstituentListFragment.newInstance(uri);
        }
    }

}
