/*
 * Hosts three option-strategy pages as switchable tabs under a custom title bar with a
 * pull-to-refresh layout. The base class builds the tabs from createFragments and createTabTitles,
 * so the two lists must keep the same order. initTitleBar, run from initViewLastChance, finds the
 * title views and sets up the pull-to-refresh layout. onResume then calls initViewPager, which
 * fills those views and refreshes. refreshBlocked tells every unselected tab it is invisible, then
 * refreshes the selected tab and hands it the shared pull-to-refresh layout. The keyboard is
 * reached through the KeyboardManager singleton, and back presses are consumed only to hide it.
 */
package com.elveza.android.trade.fragment.options;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class OptionsCombinedStrategyFrameFragment extends TradeSwitchTabBaseFragment {
    private EMTitleBar titleBar;
    private RelativeLayout customTitleBar;
    private ImageView arrowImage;
    private TextView refreshButton;
    private TextView mainTitleView;
    private TextView subTitleView;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;

    private long lastClickTime = 0;
	private final int timeoutMillis = 5000;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_options_frame;
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        // A page's position in this list is its tab index, which refreshBlocked compares with
        // tabPosition, so it must match the title order in createTabTitles.
        List<TradeBaseFragment> fragments = new ArrayList<>();
        OptionsBuildStrategyFragment buildStrategyFragment = new OptionsBuildStrategyFragment();
        OptionsRelieveStrategyFragment relieveStrategyFragment = new OptionsRelieveStrategyFragment();
        OptionsCombinedStrategyEntrustFragment combinedStrategyEntrustFragment = new OptionsCombinedStrategyEntrustFragment();
        fragments.add(buildStrategyFragment);
        fragments.add(relieveStrategyFragment);
        fragments.add(combinedStrategyEntrustFragment);
        return fragments;
    }

    @Override
    protected List<String> createTabTitles() {
        // Titles follow the same order as createFragments: index 0 is the build page, 1 the
        // relieve page, 2 the entrust page.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("构建组合");
        tabTitles.add("解除组合");
        tabTitles.add("组合委托");
        return tabTitles;
    }

    @Override
    public void refreshBlocked() {
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);
        // Before the base class has built the list there is nothing to notify, but
        // refreshSelectedTab still runs.
        if (fragments != null) {
            int len = fragments.size();

            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    TradeBaseFragment fragment = fragments.get(i);

                    // Every tab except the selected one gets fragmentInvisible, so only one page
                    // at a time is treated as visible.
                    if (fragment != null && i != tabPosition) {
                        fragment.fragmentInvisible();
                    }
                }

                // Guards against an index outside the list; with three tabs, a tabPosition of 3 or
                // -1 refreshes nothing.
                if (tabPosition < len && tabPosition >= 0) {
                    TradeBaseFragment fragment = fragments.get(tabPosition);
                    if (fragment != null) {
                        fragment.refresh();
                        // The selected page receives the same mPtrLayout that initTitleBar
                        // assigned, so that page is the one working with the pull gesture.
                        fragment.setmPtrLayout(mPtrLayout);
                    }
                }
            }
        }
        refreshSelectedTab();

    }

    private void refreshSelectedTab() {
        switch (tabPosition) {
            default:
                break;
        }
    }

    @Override
    protected void onTabPositionChanged(int position) {
        super.onTabPositionChanged(position);
        // Hides the keyboard before the switch so a keyboard opened for the previous tab's input
        // does not stay over the new one.
        hideKeyboard();
        switch (tabPosition) {
            default:
                break;
        }
    }

    @Override
    protected void initViewLastChance() {
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the login state is checked again each time the page comes back.
        initViewPager();
    }

    public void initViewPager() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no available user the activity is closed rather than reaching getUser in
                // the else branch.
                if (!UserInfo.getInstance().isUserAvailable()) {
                    mActivity.finish();
                } else {
                	// Relies on initTitleBar having already assigned mainTitleView and
                	// subTitleView; otherwise these calls throw NullPointerException.
                	mainTitleView.setText(mActivity.getResources().getString(R.string.options_display_name_combine_strategy)); 
                	// The display name passes through TradeSettings.maskPrivacyName before it is
                	// shown.
                	subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));

                    refresh();
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the back press, only when the keyboard was showing; false leaves
        // the back press to the caller.
        boolean isKeyboardShowing = isKeyboardShowing();
        if (isKeyboardShowing) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);

        // Later lookups go through customTitleBar, the inflated custom layout, not through
        // rootView.
        customTitleBar = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);

        arrowImage = (ImageView) customTitleBar.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);
        // 隐藏系统刷新按钮
        refreshButton.setVisibility(View.GONE);
        // 默认隐藏右上角设置按钮
        customTitleBar.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        //隐藏切换标题
        arrowImage.setVisibility(View.GONE);
        
        mainTitleView = (TextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (TextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_subtitle);
        
        customTitleBar.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the back action if the activity is already finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        // Sets the inherited mPtrLayout that refreshBlocked later passes to the selected tab.
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Load-more is off, so only the pull-down gesture triggers refresh.
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        updateSkinColors();
    }

    public void finishRefresh() {
        // progressBar is assigned in initTitleBar, so this must not run before that.
        progressBar.setVisibility(View.GONE);
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    /**
     * 判断键盘是否显示
     */
    public boolean isKeyboardShowing() {
        if (KeyboardManager.getInstance().isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 若键盘显示，则隐藏键盘
     */
    public void hideKeyboard() {
        KeyboardManager.getInstance().hide();
    }

    /**
     * Only stores the layout for callers; nothing in this class reads it.
     */
    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }
    
    public LinearLayout getContentLayout() {
    	return this.contentLayout;
    }


}
