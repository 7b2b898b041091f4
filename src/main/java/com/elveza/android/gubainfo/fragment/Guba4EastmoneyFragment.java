/*
 * Shows a stock's discussion board as three top tabs (all, hot, CFH) combined with a two-way sort
 * tab, with one child list fragment visible at a time. Tab and sort clicks store mCurrentPosition
 * and mSort, then ask changeFragmentManager to swap in the fragment at index mCurrentPosition * 2
 * + mSort. Its getFragment builds that fragment from the current stock code, name and CFH data.
 * onLoad fills in that stock data and restores the saved sort choice, and label callbacks from the
 * "all" lists drive the hot-rank row through setLabel. A bottom bar opens the quick-post screen,
 * and most taps also send tracking events.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.FastPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.h5.CFHStock;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.TabRelativeLayout;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.HashMap;

public class Guba4EastmoneyFragment extends StockItemBaseFragment {
    private static final String TAG = "Guba4EastmoneyFragment";

    public static final String TAG_ALL = "全部";
    public static final String TAG_HOT = "热帖 ";
    public static final String TAG_CFH = "财富号";
    public static final String TAG_NEW_POST = "最新发帖";
    public static final String TAG_NEW_REPLY = "最新评论";
    public static final String IS_SHOW_FACE = "is_show_face";

    /**
     * Used as the board's stock code and name until onLoad replaces them with the loaded stock's
     * values.
     */
    private String mCode = "300059";
    private String mName = "示例股份";
    private TextView txtPostCount;
    private LinearLayout llHotRank;
    private View rlTab;

    private TabRelativeLayout mSortTab;
    private DsyTabLayout mTabLayout;
    private Tab tabAll;
    private Tab tabHot;
    private Tab tabCfh;
    private TextView tvHint;
    private ImageView imgFace;
    private LinearLayout llBottomContent;
    private RelativeLayout rl_bottom;
    private TextView txtHotRankMore;

    private String[] tabThemeNames = new String[]{TAG_ALL, "热帖", TAG_CFH};
    /**
     * Fragment tags handed to changeFragmentManager in onActivityCreated; there are seven names,
     * though getFragment builds distinct lists only for indices 0 to 5.
     */
    private String[] fragTagNames = new String[]{"tab0", "tab1", "tab2", "tab3", "tab4", "tab5", "tab6"};
    /**
     * Index of the selected top tab (0 all, 1 hot, 2 CFH); combined with mSort it picks the child
     * fragment.
     */
    private int mCurrentPosition = 0;
    /**
     * Sort tab index, 0 or 1; it is persisted as the key_guba_config_is_new_post preference,
     * stored as true for 1.
     */
    private int mSort = 0;

    /**
     * Built from the stock in onLoad and passed to the CFH lists; it is null until then.
     */
    private CFHStock mCFHStock;

    /**
     * Creates the child list for an index computed as position * 2 + sort: 0 and 1 are the
     * all-posts lists, 2 and 3 the hot lists, 4 and 5 the CFH lists. Each call makes a new
     * fragment whose arguments copy mCode and mName as they are at that moment. Example: the CFH
     * tab (2) with mSort 1 gives 5, a GubaCFHPostListFragment with sorttype 0.
     */
    ChangeFragmentManager changeFragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int index) {
            Fragment fragment;
            switch (index) {
                case 0:
                    // 全部帖子 按发帖排序 sorttype = 1
                    GubaPostListFragment fragment1 = new GubaPostListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("code", mCode);
                    bundle1.putString("name", mName);
                    bundle1.putInt("sorttype", 1);
                    fragment1.setArguments(bundle1);

                    // Labels reported by the list go to setLabel, which shows or hides the
                    // hot-rank row above the tabs.
                    fragment1.setOnGetLabelListener(new GubaPostListFragment.OnGetLabelListener() {
                        @Override
                        public void onGetLabel(String label) {
                            setLabel(label);
                        }
                    });

                    // Selecting tab 1 fires onTabSelected, so onTabClicked moves to the hot lists
                    // and keeps the current sort.
                    fragment1.setOnHotReplyMoreClickListener(new GubaPostListFragment.OnHotReplyMoreClickListener() {
                        @Override
                        public void onReplyMoreClicked(View v) {
                            mTabLayout.setSelectedTab(1); // 点击热门评论的更多
                        }
                    });

                    fragment = fragment1;
                    break;
                case 1:
                    // 全部帖子 按评论排序 sorttype = 0
                    GubaPostListFragment fragment2 = new GubaPostListFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("code", mCode);
                    bundle2.putString("name", mName);
                    bundle2.putInt("sorttype", 0);
                    fragment2.setArguments(bundle2);

                    fragment2.setOnGetLabelListener(new GubaPostListFragment.OnGetLabelListener() {
                        @Override
                        public void onGetLabel(String txtlabel) {
                            setLabel(txtlabel);
                        }
                    });

                    fragment2.setOnHotReplyMoreClickListener(new GubaPostListFragment.OnHotReplyMoreClickListener() {
                        @Override
                        public void onReplyMoreClicked(View v) {
                            mTabLayout.setSelectedTab(1); // 点击热门评论的更多
                        }
                    });

                    fragment = fragment2;
                    break;
                case 2:
                    // 热门帖子 按发帖排序
                    GubaHotPostListFragment fragment3 = new GubaHotPostListFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("code", mCode);
                    bundle3.putString("name", mName);
                    bundle3.putInt("sorttype", 1);
                    fragment3.setArguments(bundle3);
                    fragment = fragment3;
                    break;
                case 3:
                    GubaHotPostListFragment fragment4 = new GubaHotPostListFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("code", mCode);
                    bundle4.putString("name", mName);
                    bundle4.putInt("sorttype", 0);
                    fragment4.setArguments(bundle4);
                    fragment = fragment4;
                    break;
                case 4:
                    // 财富号帖子 按发帖排序
                    GubaCFHPostListFragment fragment5 = new GubaCFHPostListFragment();
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("code", mCode);
                    bundle5.putString("name", mName);
                    bundle5.putInt("sorttype", 1);
                    // mCFHStock is put in as it is; if onLoad has not run yet, it is null.
                    bundle5.putSerializable("cfh_stock", mCFHStock);
                    fragment5.setArguments(bundle5);
                    fragment = fragment5;
                    break;
                case 5:
                    // 财富号帖子 按评论排序
                    GubaCFHPostListFragment fragment6 = new GubaCFHPostListFragment();
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("code", mCode);
                    bundle6.putString("name", mName);
                    bundle6.putInt("sorttype", 0);
                    bundle6.putSerializable("cfh_stock", mCFHStock);
                    fragment6.setArguments(bundle6);
                    fragment = fragment6;
                    break;
                default:
                    // Indices outside 0 to 5 get a plain GubaPostListFragment with no arguments.
                    fragment = new GubaPostListFragment();
            }
            return fragment;
        }
    };

    /**
     * Both views must already be inflated; calls that arrive before that do nothing. An empty or
     * null label hides the row. Otherwise the text is shown after SpannableUtil replaces its
     * italic spans and then its highlight spans.
     */
    private void setLabel(String label) {
        if (txtPostCount != null && llHotRank != null) {
            if (TextUtils.isEmpty(label)) {
                llHotRank.setVisibility(View.GONE);
            } else {
                llHotRank.setVisibility(View.VISIBLE);
                // Popularity is tested on the raw label string, before the span rewriting below.
                boolean isPopularity = SpannableUtil.isPopularitySpan(label);
                txtPostCount.setText(SpannableUtil.replaceHighlightSpan(SpannableUtil.replaceItalicSpan(label)));
                // Without the "more" view, the text is still updated but the row's click behaviour
                // is left as it was.
                if (txtHotRankMore == null) {
                    return;
                }
                if (isPopularity) {
                    // A popularity label makes the whole row open the hot-rank page for this
                    // stock.
                    llHotRank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicks on this view within 500 ms of the previous one are dropped.
                            if (ViewClickUtil.interceptClick(view, 500)) {
                                return;
                            }
                            Tracking.trackView(view, "gblb.rqpm.gd");
                            // The URL is the configured base plus market and code query
                            // parameters, both derived from mCode.
                            String url = GubaConfig.hotRankBaseUrl.get()
                                    + "?market="
                                    + StockMarketUtil.getMarketTypeCode(StockMarketUtil.getCodeWithSeparator(mCode))
                                    + "&code="
                                    + StockMarketUtil.getCodeForDisplay(mCode);
                            ActivityLauncher.openUrl(getContext(), url);
                        }
                    });
                    txtHotRankMore.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the listener stops a row that earlier showed a popularity label
                    // from still opening the rank page.
                    llHotRank.setOnClickListener(null);
                    txtHotRankMore.setVisibility(View.GONE);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gubainfo_guba4eastmoney, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCounter.onPageResumed(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the child fragment manager, the tag names and the frag_content container that
        // later replaceFragment calls use. It runs after onCreateView, so initView has already
        // wired the tab listeners.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.frag_content);
    }

    private void initView(View view) {
        txtPostCount = view.findViewById(R.id.txtPostCount);
        llHotRank = view.findViewById(R.id.ll_hot_rank);
        txtHotRankMore = view.findViewById(R.id.txt_hot_rank_more);

        rlTab = view.findViewById(R.id.rl_tab);
        // 初始化第1级标签
        mTabLayout = view.findViewById(R.id.dsy_tab);
        mTabLayout.setTabTextSize(15.0F);
        tabAll = mTabLayout.newTab().setText(TAG_ALL).setTag(TAG_ALL);
        tabHot = mTabLayout.newTab().setText(TAG_HOT).setTag(TAG_HOT);
        tabCfh = mTabLayout.newTab().setText(TAG_CFH).setTag(TAG_CFH);
        // Tabs are added in this order so getPosition returns 0 for all, 1 for hot and 2 for CFH,
        // which matches buryPoint and the index formula.
        mTabLayout.addTab(tabAll);
        mTabLayout.addTab(tabHot);
        mTabLayout.addTab(tabCfh);

        mTabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab p1) {
                onTabClicked(p1);
            }

            @Override
            public void onTabUnselected(Tab p1) {

            }

            // Reselecting the current tab also runs onTabClicked, so it requests the same fragment
            // index again.
            @Override
            public void onTabReselected(Tab p1) {
                onTabClicked(p1);
            }
        });

        mSortTab = view.findViewById(R.id.tab_sort);
        mSortTab.setOnTabClickListener(new TabRelativeLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // User taps send tracking events; onLoad calls onSortTabClicked with tracking
                // turned off.
                onSortTabClicked(index, true);
            }
        });

        llBottomContent = view.findViewById(R.id.ll_bottom_content);
        tvHint = view.findViewById(R.id.tv_hint);
        imgFace = view.findViewById(R.id.img_face);

        tvHint.setText(GubaConfig.fastPostHint.get());
        // Rounded 2 dp background in the current skin's colour for the hint text.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10_1));
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        tvHint.setBackgroundDrawable(gradientDrawable);

        // Tapping the bottom bar opens the quick-post screen for the current stock code and name.
        llBottomContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.ftk.ft", v).send();
                Intent intent = new Intent(getContext(), FastPostActivity.class);
                intent.putExtra("intent_guba_code", mCode);
                intent.putExtra("intent_guba_name", mName);
                startActivity(intent);
            }
        });

        // Opens the same screen as the bar, adding IS_SHOW_FACE set to true.
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.ftk.bq", v).send();
                Intent intent = new Intent(getContext(), FastPostActivity.class);
                intent.putExtra("intent_guba_code", mCode);
                intent.putExtra("intent_guba_name", mName);
                intent.putExtra(IS_SHOW_FACE, true);
                startActivity(intent);
            }
        });

        rl_bottom = view.findViewById(R.id.rl_bottom);
    }

    /**
     * Null tabs are ignored. Tracking runs only when the tab has a view. The position is stored
     * before the index is computed, so later sort clicks stay on this tab.
     */
    private void onTabClicked(Tab tab) {
        if (tab == null) return;
        int position = tab.getPosition();

        if (tab.getView() != null && tab.getView().getView() != null) {
            buryPoint(tab.getView().getView(), position);
        }

        mCurrentPosition = position;
        // Example: the hot tab (1) with mSort 0 gives index 2.
        changeFragmentManager.replaceFragment(mCurrentPosition * 2 + mSort);
    }

    /**
     * Stores the sort, persists it for the next load and, when doBuryPoint is true, sends an event
     * named after the current tab and sort. Values other than 0 and 1 leave the preference
     * untouched and send no event, but they still feed the index.
     */
    private void onSortTabClicked(int sort, boolean doBuryPoint) {
        mSort = sort;
        if (mSort == 1) { // 选中最新发帖
            PrefsHelper.putBoolean("key_guba_config_is_new_post", true);
        } else if (mSort == 0) {
            PrefsHelper.putBoolean("key_guba_config_is_new_post", false);
        }

        if (mSortTab != null && doBuryPoint) {
            switch (mCurrentPosition) {
                case 0:
                    if (mSort == 1) {
                        Tracking.newEvent("fx.btn.guba.all.postsort", mSortTab).send();
                    } else if (mSort == 0) {
                        Tracking.newEvent("fx.btn.guba.all.replysort", mSortTab).send();
                    }
                    break;
                case 1:
                    if (mSort == 1) {
                        Tracking.newEvent("fx.btn.guba.hot.postsort", mSortTab).send();
                    } else if (mSort == 0) {
                        Tracking.newEvent("fx.btn.guba.hot.replysort", mSortTab).send();
                    }
                    break;
                case 2:
                    if (mSort == 1) {
                        Tracking.newEvent("fx.btn.guba.caifu.postsort", mSortTab).send();
                    } else if (mSort == 0) {
                        Tracking.newEvent("fx.btn.guba.caifu.replysort", mSortTab).send();
                    }
                    break;
            }
        }

        // Uses the stored mCurrentPosition, so switching the sort keeps the selected top tab.
        changeFragmentManager.replaceFragment(mCurrentPosition * 2 + mSort);
    }

    /**
     * Sends one event per top tab index; indices outside 0 to 2 send nothing.
     */
    private void buryPoint(View view, int index) {
        if (index == 0) {
            Tracking.newEvent("fx.btn.guba.all.quanbu", view).send();
        } else if (index == 1) {
            Tracking.newEvent("fx.btn.guba.all.retie", view).send();
        } else if (index == 2) {
            Tracking.newEvent("gb.cfh.cfh", view).send();
        }
    }

    /**
     * Runs with the loaded stock; a null stock or a missing activity leaves everything unchanged.
     * Code, name and CFH data are set before the sort restore, so the fragment built below
     * receives them.
     */
    @Override
    protected void onLoad(Stock stock) {

        try {
            if (stock == null || getActivity() == null) {
                return;
            }

            mCode = stock.getStockCodeWithMarket();
            mName = stock.getStockName();
            mCFHStock = new CFHStock(stock);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The saved choice defaults to true, so the first load uses mSort 1.
                    if (PrefsHelper.getBoolean("key_guba_config_is_new_post", true)) {
                        mSort = 1; // 默认选中最新发帖
                    } else {
                        mSort = 0;
                    }

                    // Tracking is off because this restores a saved choice rather than handling a
                    // tap; updateStatus then shows the restored sort on the sort tab.
                    onSortTabClicked(mSort, false);
                    mSortTab.updateStatus(mSort);
                }
            });

        } catch (Exception e) {
            // Failures are only logged.
            Logger3.log(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends an "enter" view event on the bottom bar, carrying the stock code; onScrollToTop calls
     * it.
     */
    private void trackEnterTZ() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("tradeCode", mCode);
        Tracking.trackViewSimple(rl_bottom, "gblb.nrxf.jrgb", data, "enter", false);
    }

    @Override
    public void refresh() {
        // Only indices 0 to 5 are requested again; any other value returns without change.
        int i = changeFragmentManager.getmCurrent();
        if (i < 0 || i > 5) {
            return;
        }
        changeFragmentManager.replaceFragment(i);
    }

    @Override
    public boolean invokeFragmentService(ServiceID serviceID) {
        // Only GUBA_NEW_POST does anything; every other id returns true with no action.
        if (ServiceID.GUBA_NEW_POST == serviceID) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return false;
            }
            boolean showDialog = activity.openAuthDialog();
            if (showDialog) { //显示登录弹框之后 showDialog = true ，本次操作取消
                return false;
            }

            // Reached only when the activity exists and no auth dialog was shown.
            Intent intent = new Intent(activity, GubaInfoProjPostActivity.class);
            intent.putExtra("intent_guba_code", mCode);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public View[] getListItemForScreenshot(int index) {
        return super.getListItemForScreenshot(index);
    }

    @Override
    public View[] getGubaTopViewFroScreenShot() {
        // Only the tab row is supplied as the top part of a screenshot.
        return new View[]{rlTab};
    }

    @Override
    public boolean needWatchHeightInited() {
        // Keeps asking for the height callback while the bottom bar is missing or not yet visible;
        // once onHeightInited shows the bar, this returns false.
        return rl_bottom == null || rl_bottom.getVisibility() != View.VISIBLE;
    }

    @Override
    protected void onHeightInited() {
        // The bottom bar stays hidden until the height callback arrives; exceptions here are
        // swallowed.
        try {
            if (rl_bottom != null) {
                rl_bottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onScrollToTop() {
        // Each scroll to the top also sends the enter event.
        super.onScrollToTop();
        trackEnterTZ();
        Logger2.log(TAG, "onScrollToTop");
    }
}
