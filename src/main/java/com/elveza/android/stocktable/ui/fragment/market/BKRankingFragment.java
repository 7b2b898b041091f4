/*
 * Hosts the sector ranking screen: a title bar with back and refresh buttons over a tab bar whose
 * four tabs each show a BKListFragment in tableView_container, tagged by sector type.
 * initTitleBar, run from onActivityCreated, creates the ProgressBarManager that the lists read
 * from BKRankingActivity. It also wires the buttons and the tab delegate and selects the starting
 * tab. A tab change shows the list already added under its tag or creates one with the sort
 * arguments. Resuming and the refresh button both ask the current list for data.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.BKRankingActivity;
import com.elveza.android.stocktable.utils.ProgressBarManager;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.TimeManager;

public class BKRankingFragment extends BaseFragment {
    /**
     * Sort field passed to each new list. onAttach sets it to 4 when the arguments omit it.
     */
    protected int sortIndex = -1;
    protected byte sortType = 0;
    /**
     * Tag of the list for the selected tab, in the form BKListFragment[type].
     */
    private String currentTag;
    public Activity activity;
    protected EMTitleBar titleBar;
    private View.OnClickListener leftClickListener;
    private byte currentBkType = BANKUAI_SORT_TYPE_DAY;
    /**
     * The codes sent as bkType for tabs 0..3 are 0, 2, 3, 1: BKListFragment reads them as the
     * 5028 BanKuaiType (all, trade, concept, region), the order of bk_ranking_toolbar_items.
     * For example, tab 1 sends 2.
     */
    private static final byte BANKUAI_SORT_TYPE_DAY = 0;
    private static final byte BANKUAI_SORT_TYPE_SEVEN_DAY = 2;
    private static final byte BANKUAI_SORT_TYPE_FIFTEEN_DAY = 3;
    private static final byte BANKUAI_SORT_TYPE_THIRTY_DAY = 1;
    /**
     * Indexed by tab position to get the bkType code for that tab.
     */
    private byte[] sortTypes = { BANKUAI_SORT_TYPE_DAY, BANKUAI_SORT_TYPE_SEVEN_DAY, BANKUAI_SORT_TYPE_FIFTEEN_DAY, BANKUAI_SORT_TYPE_THIRTY_DAY };

    /**
     * Starts at -1 so the first tab selection is never treated as a repeat.
     */
    private int selectedIndex = -1;
    /**
     * Tab that is selected when the title bar is set up.
     */
    private byte bkIndex = 0;
    /**
     * When true, the left title button calls leftClickListener instead of popping the back stack.
     */
    private boolean isActivity = false;
    public static final int TITLEBAR_FLAG_DEFAULT = 0;
    public static final int TITLEBAR_FLAG_CENTER_OF_TITLE = 1;
    public int titlebarFlag = TITLEBAR_FLAG_DEFAULT;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bkIndex = bundle.getByte("bkIndex", (byte) 0);
            isActivity = bundle.getBoolean("isActivity", false);
            sortIndex = bundle.getInt("sortIndex", 4);
            sortType = bundle.getByte("sortType", (byte) 0);
            titlebarFlag = bundle.getInt("titlebar_flag", TITLEBAR_FLAG_DEFAULT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bk_ranking_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen reloads the visible list.
        BKListFragment fragment = (BKListFragment) seekFragment(R.id.tableView_container, currentTag);
        if (fragment != null) {
            fragment.requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    private void initTitleBar() {
        if (getView() != null) {
            titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
            setupTitleBar(titleBar, "板块排行");
            // BKListFragment reads this static manager in onAttach or onActivityCreated. It is
            // created only when the host is BKRankingActivity.
            if (activity instanceof BKRankingActivity || getActivity() instanceof BKRankingActivity) {
                BKRankingActivity.progressBarManager = new ProgressBarManager(titleBar);
            }
            if (isActivity) {
                // This listener is set after setupTitleBar, so it replaces the navigateBack one.
                titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (leftClickListener != null) {
                            leftClickListener.onClick(v);
                        }
                    }
                });
            }
            titleBar.setRightSecondaryDrawable(ColorUtils.getDrawable(R.drawable.shape_stock_refresh));
            titleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BKListFragment fragment = (BKListFragment) seekFragment(R.id.tableView_container, currentTag);
                    if (fragment != null) {
                        fragment.requestData();
                    }
                }
            });
            HToolbarView tabLayout = (HToolbarView) getView().findViewById(R.id.ToolBar);
            tabLayout.setDelegate(new ItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int pos) {
                    // Reselecting the current tab returns false and changes nothing.
                    if (selectedIndex != pos) {
                        currentBkType = sortTypes[pos];
                        selectedIndex = pos;
                        // For example, tab 2 gives currentBkType 3 and the tag
                        // "BKListFragment[3]".
                        currentTag = new StringBuffer("BKListFragment[").append(currentBkType).append("]").toString();
                        // The spinner now follows the newly selected list's key.
                        BKRankingActivity.progressBarManager.setCurrentKey(currentTag);
                        Fragment fragment = seekFragment(R.id.tableView_container, currentTag);
                        //当前fragment已添加
                        if (fragment != null) {
                            showFragment(new StringBuffer("BKListFragment[").append(currentBkType).append("]").toString());

                        } else {
                            // The arguments carry the tab's bkType and this fragment's sort
                            // settings to the new list. The new list hides its own title bar
                            // because this fragment's title bar is shown.
                            fragment = showOrCreateFragment(R.id.tableView_container, BKListFragment.class, currentTag);
                            Bundle b = new Bundle();
                            b.putByte("bkType", currentBkType);
                            b.putInt("sortIndex", sortIndex);
                            b.putByte("sortType", sortType);
                            b.putBoolean("isActivity", false);
                            b.putBoolean("isNeedHideTitleBar", true);
                            b.putString("currentTag", currentTag);
                            fragment.setArguments(b);
                        }
                        return true;
                    }
                    return false;
                }
            });
            tabLayout.setSelectedIndex(bkIndex);
        }

    }

    public void setupTitleBar(EMTitleBar titleBar, String title) {
        // Centred-title mode hides the left button (the title is centred in EMTitleBar).
        if (titlebarFlag == TITLEBAR_FLAG_CENTER_OF_TITLE) {
            titleBar.getLeftCtv().setVisibility(View.GONE);
        }
        titleBar.setTitleText(title);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
    }

    public void navigateBack() {
        try {
            // Pops only when entries exist. Any exception from the fragment manager is printed and
            // ignored.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
