/*
 * Hosts the trade entry screens in a child container and lets the title bar switch between two
 * tabs once the user is logged in. When logged out, it shows only the first entry screen under a
 * fixed title. `tabIndex` is shared by argument loading, the tab click listener, `selectTab` and
 * `showTabFragment`, which shows the child for whichever index is current. `showTabFragment` uses
 * `titleBar`, so it can only run after `onCreateView` has called `initTitleBar`. A
 * `TradeNotifyEvent` of type 1 rebuilds the tabs on the UI thread, and `onResume` refreshes
 * whichever child is visible.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.MeActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.fragment.TradeAEntryFragmentV2;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeHKUSAEntryFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.log.Logger3;
import com.elveza.event.TradeNotifyEvent;
import com.elveza.home.config.AppConfig;

import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

public class MoreFragment extends TradeBaseFragment {
    private final String tag = getClass().getSimpleName();

    /**
     * Serves both as tab labels for `setTabs` and as the tags matched in the click listener.
     * Position 0 maps to `TradeAEntryFragmentV2` and position 1 to `TradeHKUSAEntryFragment`, so
     * this order must match `showTabFragment`.
     */
    private static final String[] tabTags = new String[]{"沪深", "港美"};
    private TradeTitleBar titleBar;
    private FrameLayout container;

    private View rootView;
    private Activity activity;

    private TradeAEntryFragmentV2 tradeAEntryFragment;
    private TradeHKUSAEntryFragment tradeHKUSAEntryFragment;

    /**
     * Turns the clicked view's tag back into a tab index. A tag matching neither entry leaves
     * `tabIndex` unchanged but still re-shows the current tab. The null bundle means a child
     * created from a click gets no arguments.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getChildFragmentManager();
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals(tabTags[0])) {
                    EMLogEvent.logClick(v, "jy.nav.tab.hs");
                    tabIndex = 0;
                } else if (tag.equals(tabTags[1])) {
                    EMLogEvent.logClick(v, "jy.nav.tab.gm");
                    tabIndex = 1;
                }
                showTabFragment(null);
            }
        }
    };

    /**
     * Starts at 0 and may be overwritten from the "tab_position" argument. Values outside 0..1
     * make `showTabFragment` do nothing.
     */
    private int tabIndex = 0;
    private int subTabIndex = 0;

    /**
     * Runs from `onCreate`, before any view exists, so the requested tab is already set when
     * `refreshTabContent` first calls `showTabFragment`.
     */
    private void loadTabArgument() {
        Bundle argument = getArguments();
        if (argument != null) {
            tabIndex = argument.getInt("tab_position", 0);
        }
    }

    /**
     * For example, `selectTab(1, 2)` sets `tabIndex` to 1 and puts "sub_tab_position" = 2 into the
     * bundle. If the HK/US child already exists, it also receives 2 through `setSubTab` before
     * being shown.
     */
    public void selectTab(int position, int subTabPosition) {
        tabIndex = position;
        subTabIndex = subTabPosition;
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putInt("sub_tab_position", subTabIndex);
        if (tabIndex == 1 && tradeHKUSAEntryFragment != null) {
            tradeHKUSAEntryFragment.setSubTab(subTabIndex);
        }
        showTabFragment(bundle);
    }

    /**
     * Keeps a reference to whichever child was shown, which `onResume` uses to pick the child to
     * refresh.
     */
    private void showTabFragment(Bundle bundle) {
        if (tabIndex < 0 || tabIndex >= tabTags.length) {
            return;
        }

        titleBar.selectTab(tabIndex);

        if (tabIndex == 0) {
            tradeAEntryFragment = (TradeAEntryFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container, TradeAEntryFragmentV2.class,
                    "TradeAEntryFragment", -1, -1, false, bundle);
        } else if (tabIndex == 1) {
            tradeHKUSAEntryFragment = (TradeHKUSAEntryFragment) showOrCreateFragment(getChildFragmentManager(), R.id.container, TradeHKUSAEntryFragment
                    .class, "TradeHKUSAEntryFragment", -1, -1, false, bundle);
        }
    }

    private boolean isLoggedIn() {
        return AppConfig.getInstance().isLoggedIn();
    }

    /**
     * Only type 1 triggers a rebuild. The rebuild is posted to the UI thread because it changes
     * the title bar and child fragments.
     */
    public void onEvent(TradeNotifyEvent e) {
        Logger3.log(tag, "onEvent TradeNotifyEvent " + e.getType());
        if (e.getType() == 1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshTabContent();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `initTitleBar` ends by calling `refreshTabContent`, so a child fragment is already shown
        // while the view is being created.
        rootView = inflater.inflate(R.layout.app_fragment_more, null);
        initTitleBar();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabArgument();
        Logger3.log(tag, "onCreate");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the `Context` for the intents that the title bar buttons start.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger3.log(tag, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes at most one child, checking the A-share entry first and calling a different
        // refresh method on each type.
        if (tradeAEntryFragment != null && !tradeAEntryFragment.isHidden()) {
            tradeAEntryFragment.refresh();
        } else if (tradeHKUSAEntryFragment != null && !tradeHKUSAEntryFragment.isHidden()) {
            tradeHKUSAEntryFragment.refreshPage();
        }
        Logger3.log(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.log(tag, "onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger3.log(tag, "onHiddenChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initTitleBar() {
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.TitleBar);
        titleBar.hideBackButton();
        titleBar.showQueryButton();

        titleBar.setQueryBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.logClick(v, "jy.nav.search");
                Intent intent = new Intent();
                // Opens the search screen by class name, with "selectIndex" set to 0.
                intent.setClassName(activity, "com.elveza.android.berlin.activity.SearchActivity");
                intent.putExtra("selectIndex", 0);
                startActivity(intent);
            }
        });

        // The icon id comes from the current skin's resources; `reSkin` resolves it again when the
        // theme changes.
        titleBar.setLeftSpecialBtn(ThemeManager.getSkinResources().getId(R.drawable.headicon_homefragment), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logClick(v, "jy.nav.me");
                Intent intent = new Intent(activity, MeActivity.class);
                startActivity(intent);
            }
        });

        container = (FrameLayout) rootView.findViewById(R.id.container);

        refreshTabContent();
    }

    /**
     * Logged in: the title bar shows both tabs, and the tab comes from the fragment arguments.
     * Logged out: only a title and the A-share entry are shown, and `tabIndex` is left as it was.
     */
    private void refreshTabContent() {
        if (isLoggedIn()) {
            titleBar.setTabs(tabTags, tabClickListener);
            showTabFragment(getArguments());
        } else {
            titleBar.setTitleText("证券交易");
            tradeAEntryFragment = (TradeAEntryFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container, TradeAEntryFragmentV2.class,
                    "TradeAEntryFragment", -1, -1, false, null);
        }
    }

    /**
     * Returns true only when a child back-stack entry was popped, so the back press is consumed
     * here. With an empty child stack it returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        int backCount = getChildFragmentManager().getBackStackEntryCount();
        Logger3.log(tag, "onBackPressed backCount=" + backCount);
        if (backCount > 0) {
            getChildFragmentManager().popBackStack();
            ret = true;
        }
        return ret;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // `titleBar` stays null until `onCreateView` runs `initTitleBar`.
        if (titleBar != null) {
            titleBar.setLeftSpecialBtnRes(ThemeManager.getSkinResources().getId(R.drawable.headicon_homefragment));
        }
    }
}
