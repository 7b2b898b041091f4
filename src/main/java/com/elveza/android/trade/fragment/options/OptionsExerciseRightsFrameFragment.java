/*
 * Hosts the option exercise-rights screen as four tabs (contract, filtered entrusts, daily
 * assignment, assignment history), built by createFragments from the stock and entrust state that
 * readTabPosition pulls out of the saved bundle. initViewLastChance builds the title bar and
 * pull-to-refresh layout, and initViewPager, run on every resume, must follow it because it writes
 * into those title views before calling refresh. A refresh can start from resume, the title-bar
 * button (throttled to one per five seconds) or a pull gesture. refreshBlocked then marks every
 * unselected tab invisible, refreshes the selected one and hands it the shared pull layout.
 * onRefreshStopped puts the button back and closes the pull animation.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 期权Tab Frame界面
 */
public class OptionsExerciseRightsFrameFragment extends TradeSwitchTabBaseFragment {

    private EMTitleBar titleBar;

    /**
     * These views come from the custom title bar inflated in initTitleBar and stay null until it
     * runs, so initViewPager and onRefreshStopped depend on that order.
     */
    private RelativeLayout titleBarLayout;
    private AppCompatCheckedTextView mainTitleView;
    private AppCompatCheckedTextView subTitleView;
    private ImageView arrowView;
    private TextView refreshButton;
    private ProgressBar progressBar;

    /**
     * 里面的一级Tab要选中的位置
     */
    private int subTabPosition = 0;
    /**
     * Forwarded to the contract tab together with entrustData, but only when the stock fields
     * below are all set and the first tab is selected.
     */
    private boolean modifyEntrust = false;
    private CommonEntrust entrustData;
    /**
     * Filled from the "time" entry of the nested "target_params_data" bundle and passed to the
     * assignment tab, staying "" when that entry is absent.
     */
    private String queryTime = "";

    /**
     * 股票代码
     */
    private String stockCode;

    /**
     * 股票名称
     */
    private String stockName;

    /**
     * 市场代码
     */
    private String stockMarket;

    // 上一次刷新操作时间
    private long lastRefreshTime = 0;
    // 允许刷新时间间隔(毫秒)
    private final int refreshIntervalMillis = 5 * 1000;

    /**
     * Starts at 0, so the first button refresh is always allowed.
     */
    public OptionsExerciseRightsFrameFragment() {

    }

    /**
     * Grants a refresh and records the time only when at least 5000 ms have passed since the last
     * granted one; e.g. granted at 10000, a click at 13000 gives 3000 < 5000 and is refused
     * without moving the window, while one at 15000 is granted and stores 15000.
     */
    private boolean isRefreshAllowed() {
        boolean res = false;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime >= refreshIntervalMillis) {
            lastRefreshTime = currentTime;
            res = true;
        }

        return res;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_options_frame;
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        // List index is the tab position, so this order must match the title order in
        // createTabTitles.
        List<TradeBaseFragment> fragments = new ArrayList<>();
        TradeBaseFragment optionsExerciseRightsTabContractFragment = new OptionsExerciseRightsTabContractFragment();
        // The contract tab receives the stock and modify-entrust parameters only if market, code
        // and name are all non-empty and tab 0 is selected; otherwise it is created with no
        // parameters.
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode)
                && !TextUtils.isEmpty(stockName) && tabPosition == 0) {
            optionsExerciseRightsTabContractFragment.setParameter("stock_market", stockMarket);
            optionsExerciseRightsTabContractFragment.setParameter("stock_code", stockCode);
            optionsExerciseRightsTabContractFragment.setParameter("stock_name", stockName);
            optionsExerciseRightsTabContractFragment.setParameter("style_modify_entrust", modifyEntrust);
            optionsExerciseRightsTabContractFragment.setParameter("style_modify_entrust_data", entrustData);
        }

        TradeBaseFragment optionsFilterEntrustFragment = new OptionsFilterEntrustFragment();
        optionsFilterEntrustFragment.setParameter("key_ui_filter_type", 1);

        TradeBaseFragment optionsExerciseRightsTabAssignFragment = new OptionsExerciseRightsTabAssignFragment();
        // The assignment tab gets its inner tab index and the query time read in readTabPosition.
        optionsExerciseRightsTabAssignFragment.setParameter("sub_tab_position", subTabPosition);
        optionsExerciseRightsTabAssignFragment.setParameter("time", queryTime);

        TradeBaseFragment optionsExerciseRightsTabHistoryAssignFragment = new OptionsExerciseRightsTabHistoryAssignFragment();

        fragments.add(optionsExerciseRightsTabContractFragment);
        fragments.add(optionsFilterEntrustFragment);
        fragments.add(optionsExerciseRightsTabAssignFragment);
        fragments.add(optionsExerciseRightsTabHistoryAssignFragment);
        return fragments;
    }

    @Override
    protected List<String> createTabTitles() {
        // Titles line up with the fragments by index: contract, entrust, assign, history assign.
        return Arrays.asList(getContext().getString(R.string.Options_exercise_rights_contract),
                StringResUtil.getString3(R.string.Options_exercise_rights_entrust),
                StringResUtil.getString3(R.string.Options_exercise_rights_assign),
                StringResUtil.getString3(R.string.Options_exercise_rights_history_assign));
    }

    @Override
    public void refreshBlocked() {
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);

        // Tells each unselected, non-null tab it is now invisible before the selected one is
        // refreshed.
        if (fragments != null) {
            int fragmentSize = fragments.size();
            if (fragmentSize != 0) {
                for (int i = 0; i < fragmentSize; i++) {
                    TradeBaseFragment fragment = fragments.get(i);
                    if (fragment != null) {
                        if (i != tabPosition) {
                            fragment.fragmentInvisible();
                        }
                    }
                }

                // The range check skips the refresh when tabPosition is outside the list, e.g. -1
                // or 4 with four tabs.
                if (tabPosition < fragmentSize && tabPosition >= 0) {
                    TradeBaseFragment tradeBaseFragment = fragments.get(tabPosition);
                    if (tradeBaseFragment != null) {
                        tradeBaseFragment.refresh();
                        // The selected tab is handed the frame's pull-to-refresh layout after its
                        // refresh call.
                        tradeBaseFragment.setmPtrLayout(mPtrLayout);
                    }
                }
            }
        }

        updateTabState();
    }

    private void updateTabState() {
        switch (tabPosition) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTabPositionChanged(int position) {
        super.onTabPositionChanged(position);
        // Closes the shared keyboard on every tab switch.
        hideKeyboard();

        switch (tabPosition) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    protected void readTabPosition(Bundle savedInstanceState) {
        super.readTabPosition(savedInstanceState);

        // Each key overrides its field only when present, so missing keys keep the defaults
        // (subTabPosition 0, modifyEntrust false, queryTime "").
        if (savedInstanceState.containsKey("sub_tab_position")) {
            subTabPosition = savedInstanceState.getInt("sub_tab_position");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("stock_market")) {
            stockMarket = savedInstanceState.getString("stock_market");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("stock_code")) {
            stockCode = savedInstanceState.getString("stock_code");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("stock_name")) {
            stockName = savedInstanceState.getString("stock_name");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("style_modify_entrust")) {
            modifyEntrust = savedInstanceState.getBoolean("style_modify_entrust");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("style_modify_entrust_data")) {
            entrustData = (CommonEntrust) savedInstanceState.getSerializable("style_modify_entrust_data");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("target_params_data")) {
            // The query time sits in a nested bundle; getString with a default yields "" when the
            // "time" entry holds null.
            Bundle targetParamsBundle = savedInstanceState.getBundle("target_params_data");
            if (targetParamsBundle != null && targetParamsBundle.containsKey("time")) {
                queryTime = targetParamsBundle.getString("time", "");
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        initTitleBar();
    }

    /**
     * 刷新Tab页面
     */
    @Override
    public void onResume() {
        super.onResume();

        // Running on every resume keeps the title text and the tab data current after returning to
        // the screen.
        initViewPager();
    }

    public void initViewPager() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the host activity when no user is available; otherwise sets the main
                // title and the user's display name masked by TradeSettings, then refreshes.
                if (!UserInfo.getInstance().isUserAvailable()) {
                    mActivity.finish();
                } else {
                    mainTitleView.setText(mActivity.getResources().getString(
                            R.string.options_display_name_exercise_rights
                    ));
                    subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance()
                            .getUser().getDisplayName()));
                    refresh();
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume Back only when the keyboard was open and has been hidden; false
        // leaves Back to the activity.
        if (isKeyboardShowing()) {
            hideKeyboard();
            return true;
        }
        return false;
    }


    /**
     * 标题栏
     */
    private void initTitleBar() {
        // Inflates the custom title bar into the frame's EMTitleBar and looks up its views, then
        // wires the refresh button, Back area and pull-to-refresh layout.
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBarLayout = (RelativeLayout) titleBar.addCustomTitleBarView(
                R.layout.ui_custom_trade_frame_titlebar);

        mainTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_subtitle);
        arrowView = (ImageView) titleBarLayout.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) titleBarLayout.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) titleBarLayout.findViewById(R.id.titlebar_progress_bar);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button swaps to a spinner before the throttle check, so a refused click
                // reverts at once through onRefreshStopped.
                refreshButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // 禁止连续点击刷新
                if (isRefreshAllowed()) {
                    refresh();
                } else {
                    onRefreshStopped();
                }
            }
        });

        titleBarLayout.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        titleBarLayout.findViewById(R.id.layout_trade_title_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips forwarding Back while the activity is already finishing.
                        if (!mActivity.isFinishing()) {
                            mActivity.onBackPressed();
                        }
                    }
                });

        // Load-more is turned off and a pull gesture calls the same refresh as the button, with no
        // throttle.
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        updateSkinColors();
    }

    /**
     * Shows the refresh button again, hides the spinner and ends any running pull animation;
     * mPtrLayout is checked because it is only set in initTitleBar.
     */
    public void onRefreshStopped() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    public boolean isKeyboardShowing() {
        // Keyboard state comes from the shared KeyboardManager singleton rather than this
        // fragment.
        return KeyboardManager.getInstance().isShowing();
    }

    public void hideKeyboard() {
        KeyboardManager.getInstance().hide();
    }

}
