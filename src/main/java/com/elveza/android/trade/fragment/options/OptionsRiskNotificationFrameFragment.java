/*
 * Hosts two risk-notification tabs, today's and history, under a title bar with a refresh button
 * and a pull-to-refresh layout. The base class builds the pages from createFragments and
 * createTabTitles and calls initViewLastChance, which wires the title bar. Each onResume then
 * finishes the activity if the user is unavailable, or otherwise sets the title and refreshes.
 * refreshBlocked hides every non-selected page and refreshes the selected one, handing it the
 * shared pull-to-refresh layout. Refreshes from the title button are throttled by shouldRefresh to
 * one per five seconds.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class OptionsRiskNotificationFrameFragment extends TradeSwitchTabBaseFragment {
    private EMTitleBar titleBar;
    private RelativeLayout customTitleBar;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView refreshButton;
    private int subTabPosition = 0;
    /**
     * Time of the last allowed title-button refresh; starting at zero lets the first click
     * through.
     */
    private long lastRefreshTime = 0L;
    private final int refreshIntervalMs = 5000;

    /**
     * Returns true and stamps the time when at least refreshIntervalMs has passed. Example: a pass
     * at t=10000 stores 10000; a click at t=13000 gives 3000 < 5000 and returns false without
     * moving the stamp, while one at t=15000 passes. Only the refresh button uses it;
     * pull-to-refresh and onResume call refresh directly.
     */
    private boolean shouldRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime >= refreshIntervalMs) {
            lastRefreshTime = now;
            return true;
        }
        return false;
    }

    public OptionsRiskNotificationFrameFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_options_frame;
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        // The order here is the tab order and has to line up index for index with createTabTitles.
        List<TradeBaseFragment> list=new ArrayList<TradeBaseFragment>();
        list.add(new OptionsTabToadyRiskNotificationFragment());//当日风险通知
        list.add(new OptionsTabHistoryRiskNotificationFragment()); //历史风险通知
        return list;
    }

    @Override
    protected List<String> createTabTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add("当日风险通知");
        titles.add("");
        return titles;
    }

    @Override
    public void refreshBlocked() {
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);
        if (null != fragments) {
            int size = fragments.size();
            if (size == 0) {
                return;
            }
            for (int i = 0; i < size; ++i) {
                TradeBaseFragment f = fragments.get(i);
                if (null != f) {
                    // Every page except the selected one is told it is invisible before the
                    // selected one refreshes.
                    if (i != tabPosition) {
                        f.fragmentInvisible();
                    }
                }
            }
            // The bounds check makes an out-of-range tabPosition refresh nothing instead of
            // throwing.
            if (tabPosition <size && tabPosition >=0) {
                TradeBaseFragment f = fragments.get(tabPosition);
                if (null != f) {
                    f.refresh();
                    // Each refresh passes the one shared pull-to-refresh layout to whichever page
                    // is current.
                    f.setmPtrLayout(mPtrLayout);
                }
            }
        }
        syncTabSelection();
    }
    private void syncTabSelection() {
        int i = tabPosition;
        ;
    }
    @Override
    protected void onTabPositionChanged(int position) {
        super.onTabPositionChanged(position);
        switch (tabPosition) {
            case 0:
                return;
            case 1:
                break;
            default:
                return;
        }
    }

    @Override
    protected void readTabPosition(Bundle bundle) {
        super.readTabPosition(bundle);
        // subTabPosition keeps its default of 0 when the bundle carries no such key.
        if(bundle.containsKey("sub_tab_position")) {
            subTabPosition = bundle.getInt("sub_tab_position");
        }
    }

    @Override
    protected void initViewLastChance(){
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.initViewPager();
    }

    public void initViewPager() {
        // Posted to the UI thread because it touches titleBar and may finish the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the user is not available, the screen closes instead of loading data.
                if ( ! UserInfo.getInstance().isUserAvailable() ) {
                    mActivity.finish();
                } else {
                    // titleBar is assigned in initTitleBar, so this depends on that having run
                    // before onResume.
                    titleBar.setTitleText(mActivity.getResources().getString(R.string.options_risk_notification));
                    refresh();
                }
            }
        });
    }

    private void initTitleBar(){
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.hiddenRightCtv();
        customTitleBar = (RelativeLayout)titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        arrowImage=(ImageView) customTitleBar.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar replaces the button at once; if the throttle rejects the click,
                // resetRefreshButton swaps them straight back, so a quick second tap only
                // flickers.
                refreshButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (shouldRefresh()) {
                    refresh();
                } else {
                    resetRefreshButton();
                }
            }
        });
        customTitleBar.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        customTitleBar.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Only pull-down refresh is used; loading more at the bottom is switched off.
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TradeLog.logDebug(TAG, "pull to refresh");
                refresh();
            }
        });
        updateSkinColors();
    }

    /**
     * Restores the button, hides the progress bar and ends any running pull-to-refresh; the null
     * check covers calls before initTitleBar has assigned mPtrLayout.
     */
    public void resetRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (mPtrLayout != null)
            mPtrLayout.refreshComplete();
    }
}
