/*
 * Hosts the ranking screen: a title bar with back, search and refresh actions, and a toolbar whose
 * long-clicked position picks a banKuaiType. Each position gets its own BKRankingListFragment
 * child in R.id.tableView_container, tagged with the position as a string. A child is created on
 * its first selection and is hidden or shown on later switches, so each tab keeps its loaded data.
 * selectedIndex ties the toolbar, the child tags and the refresh button together. Every new child
 * gets the same initial sort.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;

/**
 * 板块排行页面，按板块类型切换子列表
 */
public class BKTabFragment extends EmBaseFragment {

    /**
     * Captured in onAttach and used for back navigation and for building the search Intent.
     */
    private Activity activity;

    /**
     * Also serves as the child fragment's tag, so the refresh button and tab switches find the
     * current child through String.valueOf(selectedIndex).
     */
    int selectedIndex = 0;

    BanKuaiType banKuaiType = BanKuaiType.ALL;

    /**
     * 默认按照涨幅降序排列
     */
    SocketField sortKey = P5068.CHANGE_RATE;
    /**
     * Passed unchanged to every newly created child; nothing here updates the sort later.
     */
    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bk_ranking_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // initViews needs the inflated layout, so nothing is wired if the view does not exist.
        if(view == null) return;

        initViews(view);

    }

    private void initViews(View view) {
        EMTitleBar emTitleBar = view.findViewById(R.id.TitleBar);
        emTitleBar.setTitleText("板块排行").setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                }).setRightDrawable(ResourceUtil.getDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.elveza.android.module.launcher.internal.search.SearchActivity");
                        startActivity(intent);
                    }
                }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-activates the current tab's child through setActive(true); if no
                        // child exists yet for selectedIndex, the click does nothing.
                        Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(selectedIndex));
                        if (fragment instanceof BKRankingListFragment) {
                            ((BKRankingListFragment) fragment).setActive(true);
                        }
                    }
                });
        final HToolbarView toolbar = view.findViewById(R.id.ToolBar);
        // Order matters: the old child is deactivated and hidden, then selectedIndex and
        // banKuaiType are updated, and only then is the new child looked up. Example: going from 0
        // to 2 hides tag "0", sets CONCEPT, and creates tag "2" on its first visit. Long-clicking
        // the current tab hides its child and then shows it again in the same transaction.
        // executePendingTransactions applies the transaction right away. Any failure is printed,
        // and the click still reports handled.
        toolbar.setDelegate(new ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {

                try {
                    FragmentManager fragmentManager = BKTabFragment.this.getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    BKRankingListFragment currentFragment = (BKRankingListFragment) fragmentManager.findFragmentByTag(String.valueOf(selectedIndex));
                    if (currentFragment != null) {
                        currentFragment.setUserVisibleHint(false);
                        currentFragment.setActive(false);
                        fragmentTransaction.hide(currentFragment);
                    }

                    BKTabFragment.this.selectedIndex = position;
                    banKuaiType = getBanKuaiType(selectedIndex);

                    BKRankingListFragment fragment = (BKRankingListFragment) fragmentManager.findFragmentByTag(String.valueOf(selectedIndex));

                    if (fragment == null) {
                        fragment = BKRankingListFragment.newInstance(String.valueOf(selectedIndex), StockType.T14_BAN_KUAI_ZHUI_ZONG, banKuaiType, sortType, sortKey);
                        fragment.setTitleBar(emTitleBar);
                        fragmentTransaction.add(R.id.tableView_container, fragment, String.valueOf(selectedIndex));
                    } else {
                        fragmentTransaction.show(fragment);
                        fragment.setUserVisibleHint(true);
                        fragment.setActive(true);
                    }


                    fragmentTransaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();

                } catch (Exception sth) {
                    sth.printStackTrace();
                }

                return true;
            }
        });
        toolbar.setSelectedIndex(selectedIndex);
    }


    /**
     * Maps positions 0–3 to ALL, TRADE, CONCEPT and REGION; any other position falls back to ALL.
     */
    private BanKuaiType getBanKuaiType(int position) {
        BanKuaiType result = BanKuaiType.ALL;
        switch (position) {
            case 0:
                result = BanKuaiType.ALL;
                break;
            case 1:
                result = BanKuaiType.TRADE;
                break;
            case 2:
                result = BanKuaiType.CONCEPT;
                break;
            case 3:
                result = BanKuaiType.REGION;
                break;
        }

        return result;
    }

}
