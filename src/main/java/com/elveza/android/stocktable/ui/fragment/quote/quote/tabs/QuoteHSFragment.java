/*
 * Builds the Shanghai/Shenzhen quote tab: an index strip, configurable shortcut entries, the top
 * three industry and concept boards, two paged ranking lists, and a full stock table for a market
 * the user can switch. Building happens in onCreateView, but data flows only after
 * setActive(true). That call cascades to the index fragment, the current page of each ranking
 * pager and the stock list, then reloads ads and sends two socket requests for board data. Board
 * responses land in updateBkBlocks, which fills the block views and ends the pull-to-refresh. A
 * pull simply calls setActive(true) again, and a local broadcast refreshes the ads whenever new ad
 * data arrives.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.position.ADBeanSelfStock;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DialogStyler;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.TopListFragmentPagerAdapter;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.JggStatus;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.category.TabWeightHelper;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.QuoteHSStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSAmountTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSBKUpSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSChangePercentTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSNetInflowTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSNetSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSPKYDTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSTurnOverTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSUpSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux.HSVolumeRatioListFragment;
import com.elveza.android.ui.BKBlockView;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.ExScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TextBgSpan;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.home.bean.QuoteJggConfigInfo;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 沪深行情，包含指数、全部个股列表以及行业/概念板块
 */

public class QuoteHSFragment extends QuoteTabBaseFragment
    implements View.OnClickListener, QuoteFragment.SimpleShareProvider {

    private final String title = "沪深行情";
    private QuoteHSIndexFragment indexFragment;
    private EMPtrLayout ptrLayout;

    public QuoteHSFragment() {
    }

    /**
     * Cached across view recreation. Only the first onCreateView inflates and wires the layout;
     * later calls reuse the same view tree and its listeners.
     */
    private View rootView;
    private QuoteHSStockListFragment stockListFragment;

    /**
     * Each ranking row pairs a TabLayout, a ViewPager and a pager adapter.
     * initTopList1/initTopList2 build the adapters, but setPagersActive(true) is what attaches
     * them to the pagers. Until then the pagers hold no adapter.
     */
    private TabLayout topListTab1;
    private ViewPager topListPager1;
    private FragmentStatePagerAdapter topListAdapter1;
    private TabLayout topListTab2;
    private ViewPager topListPager2;
    private FragmentStatePagerAdapter topListAdapter2;
    /**
     * BK_BLOCK_COUNT matches the length of both arrays below and bounds the click loops in
     * initBkViews. Slot i of each array is bound to the i-th block view of the layout.
     */
    private final int BK_BLOCK_COUNT = 3;
    private BKBlockView[] industryBkViews = new BKBlockView[3];
    private BKBlockView[] conceptBkViews = new BKBlockView[3];

    /**
     * The action string is the fixed prefix joined directly to the cache key of the self-stock ad
     * arguments. The receiver below listens for exactly this string and compares against the same
     * constant.
     */
    private static final String AD_REFRESH_ACTION = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", new ADBeanSelfStock.Args().getCacheKey());

    /**
     * Reacts only to the ad-refresh action. On a match it re-reads cached ad positions into the
     * two board divider bars through refreshAds.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (AD_REFRESH_ACTION.equals(action)) {
                refreshAds();
            }
        }
    };

    /**
     * Registration here pairs with the unregister in onDestroy. The receiver therefore lives for
     * the whole fragment instance, including periods with no view; refreshAds copes with a missing
     * view through its catch.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastUtil.registerReceiver(getContext(), actionReceiver, new IntentFilter(AD_REFRESH_ACTION));
    }

    /**
     * Must stay paired with onCreate's registration. Without it the local broadcast manager would
     * keep a reference to this fragment after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), actionReceiver);
    }

    /**
     * Inflation and initViews run only while rootView is null. The index fragment and stock list
     * fragment, by contrast, are recreated and committed on every call.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_hs_layout, container, false);
            initViews(rootView);
        }

        // These two run on every call because child fragments are replaced through the child
        // FragmentManager. initStockListFragment needs ptrLayout, which initViews has already set
        // on the first pass.
        initIndexFragment(); // 指数列表
        initStockListFragment(rootView); // 表格

        // The cached view may still be attached to the container of an earlier view cycle. Android
        // throws if a view that already has a parent is added again, so it is detached before
        // being returned.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Re-applies the active state on resume so that children and requests restart only if this tab
     * was already marked active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.isActive()) {
            setActive(true);
        }
    }

    /**
     * Pushes the flag to the index fragment, the ranking pagers and the stock list, in that order.
     * Each child helper does nothing when its target is missing or not visible.
     */
    @Override
    public void setActive(final boolean isActive) {
        super.setActive(isActive);
        setIndexActive(isActive);
        setPagersActive(isActive);
        setStockListActive(isActive);

        // 进入fragment
        if (isActive && this.isAdded()) {
            // Reached only when activating while attached. Deactivation never triggers network or
            // ad work, and an unattached fragment cannot be bound to a request lifecycle.
            refreshAds();
            requestBkData();
        }
    }

    /**
     * Rebuilding the shortcut entries is needed because their icon URL depends on the current
     * theme. initJggEntries returns early if the view has not been inflated yet.
     */
    @Override
    public void reSkin(final SkinTheme theme) {
        super.reSkin(theme);
        applyTabColors();
        initJggEntries(rootView);
    }

    /**
     * Both tab rows use the same unselected and selected colours, and the indicator uses the
     * selected colour. The null checks let reSkin run before initViews has created the tabs.
     */
    private void applyTabColors() {
        if (topListTab1 != null) {
            topListTab1.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors.getSkinColor(R.color.em_skin_color_3));
            topListTab1.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }
        if (topListTab2 != null) {
            topListTab2.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16_1), SkinColors.getSkinColor(R.color.em_skin_color_3));
            topListTab2.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        }
    }

    /**
     * initPtrLayout must run before initStockListFragment, which onCreateView calls afterwards and
     * which hands ptrLayout to the stock list. applyTabColors runs last because it needs both tab
     * rows.
     */
    private void initViews(final View rootView) {
        initPtrLayout(rootView);
        // 聚合入口
        initJggEntries(rootView);
        // 行业/概念板块
        initBkViews(rootView);
        // 市场切换
        initMarketSwitch(rootView);
        // 排行榜
        initTopList1(rootView);
        initTopList2(rootView);
        // 皮肤适配
        applyTabColors();
    }

    private void initPtrLayout(final View rootView) {
        ptrLayout = rootView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setHSTableViewOffsetTop(ScreenUtils.dpToPx(38));
        ptrLayout.setLastUpdateTimeRelateObject(QuoteHSFragment.this);
        ptrLayout.disableWhenHorizontalMove(true);
        // A pull re-runs setActive(true), which reloads everything. The header is released later
        // by the posted refreshComplete in updateBkBlocks, not here.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                setActive(true);
            }
        });
    }

    /**
     * A fresh index fragment replaces any previous one in its container. It starts inactive so it
     * loads nothing until setIndexActive passes on the parent's state.
     */
    private void initIndexFragment() {
        indexFragment = new QuoteHSIndexFragment();
        indexFragment.setActive(false);

        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_index_container, indexFragment);
        // The commit runs synchronously, so the child is attached when this method returns. It is
        // allowed after state save, so a late call cannot throw.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Builds one tappable entry per configured shortcut inside a horizontal scroller. It is called
     * again on reskin, so each call rebuilds from scratch.
     */
    private void initJggEntries(@Nullable final View rootView) {
        if (rootView == null) {
            return;
        }
        final View hsvJgg = rootView.findViewById(R.id.hsv_hs_jgg);
        final LinearLayout llJgg = rootView.findViewById(R.id.ll_hs_jgg);
        // Clearing first keeps repeated calls from reskin from stacking duplicate entries.
        llJgg.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        final List<QuoteJggConfigInfo> jggInfos = AppConfigManager.getInstance().getHqHsJggList();

        // With no configured entries, the whole horizontal scroller is hidden instead of showing
        // an empty row.
        if (CollectionUtils.isEmpty(jggInfos)) {
            hsvJgg.setVisibility(View.GONE);
        } else {
            hsvJgg.setVisibility(View.VISIBLE);
            for (final QuoteJggConfigInfo info : jggInfos) {
                final String title = info.getTitle();
                final String subTitle = info.getSubTitle();
                final String jumpAppUrl = info.getJumpAppUrl();
                final String jumpWebUrl = info.getJumpWebUrl();

                // The app URL wins whenever it is non-empty. For example, an entry with app URL
                // "x" and web URL "y" opens "x"; with an empty app URL it opens "y".
                String clickUrl = jumpWebUrl;
                if (!TextUtils.isEmpty(jumpAppUrl)) {
                    clickUrl = jumpAppUrl;
                }

                // Only the WHITE theme picks the white-variant image; every other theme uses the
                // black variant.
                String imgUrl;
                if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                    imgUrl = info.getImageUrlWhite();
                } else {
                    imgUrl = info.getImageUrlBlack();
                }

                // An entry missing a title, or missing an image for the current theme, is skipped
                // entirely. This means an entry can appear in one theme and not in another.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(imgUrl)) {
                    continue;
                }

                final View entryView = inflater.inflate(R.layout.nav_tab, llJgg, false);
                final TextView nameView = (TextView) entryView.findViewById(R.id.tv_name);
                final TextView labelView = (TextView) entryView.findViewById(R.id.tv_label);
                final ImageView iconView = (ImageView) entryView.findViewById(R.id.iv_icon);

                nameView.setText(title);
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageUtil.loadImageWithPlaceholder(imgUrl, iconView, R.drawable.ic_gray_logo);
                }

                // The label shows only when there is a subtitle and this entry has not yet been
                // marked read through JggStatus. Once read, it stays hidden across rebuilds.
                boolean showLabel = false;
                if (!TextUtils.isEmpty(subTitle) && !JggStatus.isJggIdRead(info)) {
                    showLabel = true;
                }

                labelView.setVisibility(showLabel ? View.VISIBLE : View.GONE);
                if (showLabel) {
                    labelView.setText(subTitle);
                    labelView.setBackgroundDrawable(JggStatus.createRoundedBackground());
                }

                // The listener needs final copies because clickUrl and showLabel are reassigned
                // above. The copies hold the values as of this iteration.
                final String targetUrl = clickUrl;
                final boolean labelShown = showLabel;
                entryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ActivityLauncher.openUrl(getContext(), targetUrl);
                        final String md = info.getMd();
                        if (!TextUtils.isEmpty(md)) {
                            Tracking.newEvent(md, v).send();
                        }
                        // Read status is recorded only if the label was visible when the entry was
                        // built. The label is then hidden right away, without waiting for a
                        // rebuild.
                        if (labelShown) {
                            JggStatus.markJggIdRead(info);
                            labelView.setVisibility(View.GONE);
                        }
                    }
                });
                llJgg.addView(entryView);
            }
        }
    }

    /**
     * Two bars show the selected market: one in the scroll content and a floating copy. They share
     * one click listener, so both always display the same name.
     */
    private void initMarketSwitch(final View rootView) {
        final HsMarketManager.MarketType marketType = HsMarketManager.getCurrentHsMarketType();
        final DividerBar bar = rootView.findViewById(R.id.divider_market_switch);
        final DividerBar floatBar = rootView.findViewById(R.id.divider_market_switch_float);
        final View floatContainer = rootView.findViewById(R.id.market_switch_float_container);
        bar.getTitleTV().setText(marketType.name);
        floatBar.getTitleTV().setText(marketType.name);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            // The market list is loaded once per listener and then reused. Selection results are
            // indexed against this same list.
            List<HsMarketManager.MarketType> stockItems;
            List<CharSequence> stockLabels;

            private void loadStockItems() {
                if (stockItems == null) {
                    stockItems = HsMarketManager.getHsMarketTypes();
                }

                // Labels are rebuilt on every click so the red-dot state reflects the latest
                // setting. For example, after the dot is disabled, the next dialog shows plain
                // text.
                this.stockLabels = new ArrayList<>();
                for (HsMarketManager.MarketType item : stockItems) {
                    final SpannableStringBuilder builder = new SpannableStringBuilder(item.name);
                    // For market id 13, when the red dot is enabled, a space is appended and given
                    // a circular red background span. The dot is drawn on that one-character
                    // range.
                    if (item.marketId == 13 && HsMarketManager.isExceptKcbCybReddotEnabled()) {
                        builder.append(" ");
                        final int start = builder.length() - 1;
                        builder.setSpan(new TextBgSpan.Builder("")
                                .circle(true)
                                .paddingLeft(ScreenUtils.dpToPx(4))
                                .paddingRight(ScreenUtils.dpToPx(4))
                                .bottomOffset(ScreenUtils.dpToPx(8))
                                .bgColor(0xFFFF0000)
                                .build(), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    stockLabels.add(builder);
                }
            }

            @Override
            public void onClick(final View v) {
                final HsMarketManager.MarketType currentType = HsMarketManager.getCurrentHsMarketType();
                loadStockItems();
                // 当前股票市场分类在股票市场分类列表中的位置
                int checkedItem = stockItems.indexOf(currentType);
                // indexOf gives -1 when the saved market is not in the list. The dialog then opens
                // with no item checked.
                showSingleChoiceDialog(stockLabels.toArray(new CharSequence[]{}), checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The which index maps straight into stockItems because stockLabels was
                        // built from it in the same order.
                        HsMarketManager.MarketType selected = stockItems.get(which);
                        // Picking the already-current market only tracks and closes. Otherwise
                        // both titles update, the choice is saved, the pagers are reactivated and
                        // the table refreshes.
                        if (!selected.equals(currentType)) {
                            bar.getTitleTV().setText(selected.name);
                            floatBar.getTitleTV().setText(selected.name);
                            HsMarketManager.saveHsMarketType(selected);
                            setPagersActive(true);
                            refreshStockList();
                        }
                        // Selecting market 13 turns the red dot off permanently, whether or not it
                        // was already the current market.
                        if (selected.marketId == 13) {
                            HsMarketManager.disableExceptKcbCybReddot();
                        }
                        StockTableTracker.trackFxTab(selected.marketId);
                        dialog.dismiss();
                    }
                });
                StockTableTracker.trackStockPhQh();
            }
        };
        bar.setOnClickListener(onClickListener);
        floatBar.setOnClickListener(onClickListener);

        // The floating bar becomes visible once the scroll offset passes the inline bar's top. For
        // example, with the bar at top 600, y = 601 shows it and y = 600 hides it.
        final ExScrollView container = rootView.findViewById(R.id.scroll_view);
        container.setOnScrollChangeListenerX(new ExScrollView.ScrollListener() {
            @Override
            public void onScrolled(final ExScrollView scrollView, final int x, final int y, final int oldX, final int oldY) {
                final int top = bar.getTop();
                floatContainer.setVisibility(y > top ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 单项选择列表对话框，点击取消直接关闭
     */
    final void showSingleChoiceDialog(CharSequence[] choiceItems, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        // Returns silently when the fragment is detached and has no activity to host the dialog.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogListThemeWithBottomShadow);
        builder.setTitle(null);
        // The positive button is labelled as cancel and only dismisses. Item clicks are left to
        // the caller's listener, which must dismiss the dialog itself.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.setSingleChoiceItems(choiceItems, checkedItem, onClickListener);
        final AlertDialog alertDialog = builder.create();
        DialogStyler.apply(activity, alertDialog);
        alertDialog.show();
    }

    /**
     * The limit-up button is routed to this fragment's onClick. The stock list is recreated
     * inactive and given the pull-to-refresh layout.
     */
    private void initStockListFragment(final View rootView) {
        final View limitUpExposeButton = rootView.findViewById(R.id.tv_limit_up_expose);
        limitUpExposeButton.setOnClickListener(this);

        stockListFragment = QuoteHSStockListFragment.newInstance();
        stockListFragment.setActive(false);
        stockListFragment.setPtrLayout(ptrLayout);
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.ll_tableview_container, stockListFragment);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Tab names and the fragment list below share one order, so position n of the tabs, pager and
     * list refer to the same ranking. The first two are the same ranking sorted descending and
     * then ascending.
     */
    private void initTopList1(final View root) {
        topListTab1 = root.findViewById(R.id.tab_top_list1);
        topListTab1.removeAllTabs();
        final String[] names = new String[]{"涨幅榜", "跌幅榜", "净流入", "换手率", "量比", "成交额"};
        for (String name : names) {
            final TabLayout.Tab tab = topListTab1.newTab();
            tab.setText(name);
            topListTab1.addTab(tab);
        }

        topListPager1 = root.findViewById(R.id.vp_top_stock_list_hsgt);
        topListTab1.setupWithViewPager(topListPager1);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HSChangePercentTopListFragment.newInstance(HeaderCell.SortType.DESC));
        fragments.add(HSChangePercentTopListFragment.newInstance(HeaderCell.SortType.ASC));
        fragments.add(HSNetInflowTopListFragment.createDefault());
        fragments.add(HSTurnOverTopListFragment.newInstance());
        fragments.add(HSVolumeRatioListFragment.newInstance());
        fragments.add(HSAmountTopListFragment.newInstance());

        // Every ranking page starts inactive. Only the page shown in an active pager is switched
        // on, by the page listener or by setPagersActive.
        for (Fragment fragment : fragments) {
            if (fragment instanceof ActivableFragment) {
                final ActivableFragment activable = (ActivableFragment) fragment;
                activable.setActive(false);
            }
        }

        // The adapter is kept but not attached here. setPagersActive(true) sets it on the pager
        // the first time the tab becomes active.
        topListAdapter1 = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // Keeps the tab row in step with swipes and turns the newly shown page on. The matching
        // turn-off happens in onTabUnselected.
        topListPager1.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                final TabLayout.Tab tab = topListTab1.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                final Fragment current = fragments.get(position);
                if (current instanceof ActivableFragment) {
                    current.setUserVisibleHint(true);
                    ((ActivableFragment) current).setActive(true);
                }
            }
        });

        // A tap jumps the pager without animation and records the ranking tab. The jump fires
        // onPageSelected, which activates the page.
        topListTab1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                final int pos = tab.getPosition();
                topListPager1.setCurrentItem(pos, false);
                StockTableTracker.trackRankingTab(topListTab1, pos);
            }

            // Deactivates the page being left, so only the selected page in each row stays active.
            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                final Fragment current = fragments.get(tab.getPosition());
                if (current instanceof ActivableFragment) {
                    ((ActivableFragment) current).setActive(false);
                }
            }

            // A reselect repeats the selection path, so it resets the pager position and is
            // tracked again.
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
    }

    /**
     * Same structure and activation rules as initTopList1, for the speed-based rankings. It uses
     * its own pager and its own tracking call.
     */
    private void initTopList2(final View root) {
        topListTab2 = root.findViewById(R.id.tab_top_list2);
        topListTab2.removeAllTabs();
        final String[] names = new String[]{"涨速榜", "跌速榜", "净流速", "盘口异动", "板块涨速"};
        for (String name : names) {
            final TabLayout.Tab tab = topListTab2.newTab();
            tab.setText(name);
            topListTab2.addTab(tab);
        }

        // The first three tabs get weight 3 and the rest weight 4. With five tabs, that is
        // 3:3:3:4:4 of the row width.
        for (int i = 0; i < topListTab2.getTabCount(); i++) {
            final TabLayout.Tab tab = topListTab2.getTabAt(i);
            if (tab == null) {
                // A missing tab ends the loop, so no later tab gets a weight.
                return;
            }
            switch (i) {
                case 0:
                case 1:
                case 2:
                    TabWeightHelper.setTabWeight(tab, 3);
                    break;
                default:
                    TabWeightHelper.setTabWeight(tab, 4);
                    break;
            }
        }

        topListPager2 = root.findViewById(R.id.vp_top_stock_list_market);
        topListTab2.setupWithViewPager(topListPager2);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HSUpSpeedTopListFragment.newInstance(HeaderCell.SortType.DESC));
        fragments.add(HSUpSpeedTopListFragment.newInstance(HeaderCell.SortType.ASC));
        fragments.add(HSNetSpeedTopListFragment.createDefault());
        fragments.add(HSPKYDTopListFragment.newInstance());
        fragments.add(HSBKUpSpeedTopListFragment.newInstance());

        for (Fragment fragment : fragments) {
            if (fragment instanceof ActivableFragment) {
                final ActivableFragment activable = (ActivableFragment) fragment;
                activable.setActive(false);
            }
        }

        topListAdapter2 = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        topListPager2.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                final TabLayout.Tab tab = topListTab2.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                final Fragment current = fragments.get(position);
                if (current instanceof ActivableFragment) {
                    current.setUserVisibleHint(true);
                    ((ActivableFragment) current).setActive(true);
                }
            }
        });

        topListTab2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                final int pos = tab.getPosition();
                topListPager2.setCurrentItem(pos, false);
                StockTableTracker.trackRankingSpeedTab(topListTab2, pos);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                final Fragment current = fragments.get(tab.getPosition());
                if (current instanceof ActivableFragment) {
                    ((ActivableFragment) current).setActive(false);
                }
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
    }

    /**
     * The two divider bars open the full board lists through onClick. Each of the three block
     * slots per category gets its own click handler.
     */
    private void initBkViews(final View root) {
        root.findViewById(R.id.divider_industry_bk).setOnClickListener(this);
        root.findViewById(R.id.divider_concept_bk).setOnClickListener(this);

        industryBkViews[0] = root.findViewById(R.id.bk_view_industry_1);
        industryBkViews[1] = root.findViewById(R.id.bk_view_industry_2);
        industryBkViews[2] = root.findViewById(R.id.bk_view_industry_3);

        conceptBkViews[0] = root.findViewById(R.id.bk_view_concept_1);
        conceptBkViews[1] = root.findViewById(R.id.bk_view_concept_2);
        conceptBkViews[2] = root.findViewById(R.id.bk_view_concept_3);

        for (int i = 0; i < BK_BLOCK_COUNT; i++) {
            // The slot index is captured so each handler knows which block was tapped.
            final int index = i;
            industryBkViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Filled blocks are packed to the front of the array in slot order, and empty
                    // blocks are skipped. For example, with only slots 0 and 2 filled, data holds
                    // them at 0 and 1, and data[2] is null.
                    int count = 0;
                    final TypedDataMap[] data = new TypedDataMap[BK_BLOCK_COUNT];
                    for (BKBlockView view : industryBkViews) {
                        if (view.getBKData() != null) {
                            data[count] = new TypedDataMap();
                            data[count].put2(P5068Fields.NAME, view.getBKData().getName());
                            data[count].put2(P5068Fields.CODE, view.getBKData().getCode());
                            count++;
                        }
                    }
                    // Nothing opens when no block has data yet, for example before the first board
                    // response.
                    if (count <= 0) {
                        return;
                    }
                    // The manager holds every filled board of this category, so the stock page can
                    // swipe between them. It is positioned at the tapped slot before the current
                    // stock is taken.
                    final NearStockManager manager = buildNearStockManager(data);
                    manager.setCurrentPosition(index);
                    manager.getPreviousStock();
                    final Stock current = manager.getNextStock();
                    openStockActivity(manager, current);
                    Tracking.newEvent("hq.hy.click", industryBkViews[index]).send();
                }
            });

            // Mirrors the industry handler for the concept blocks, with its own tracking event.
            conceptBkViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int count = 0;
                    final TypedDataMap[] data = new TypedDataMap[BK_BLOCK_COUNT];
                    for (BKBlockView view : conceptBkViews) {
                        if (view.getBKData() != null) {
                            data[count] = new TypedDataMap();
                            data[count].put2(P5068Fields.NAME, view.getBKData().getName());
                            data[count].put2(P5068Fields.CODE, view.getBKData().getCode());
                            count++;
                        }
                    }
                    if (count <= 0) {
                        return;
                    }
                    final NearStockManager manager = buildNearStockManager(data);
                    manager.setCurrentPosition(index);
                    manager.getPreviousStock();
                    final Stock current = manager.getNextStock();
                    openStockActivity(manager, current);
                    Tracking.newEvent("hq.gn.click", conceptBkViews[index]).send();
                }
            });
        }
    }

    /**
     * Handles the two board dividers and the limit-up button. The dividers open the industry or
     * concept list, the button hands a fixed scheme link to CustomURL, and each also sends its
     * tracking event.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.divider_industry_bk) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/bkindustry"));
            Tracking.newEvent("hq.hy.more", v).send();
        } else if (id == R.id.divider_concept_bk) {
            CustomURL.handle(QuoteListActivity.quoteListUri("/bkconcept"));
            Tracking.newEvent("hq.gn.more", v).send();
        } else if (id == R.id.tv_limit_up_expose) {
            final String url = "dfcft://stockpick/limitupexpose";
            CustomURL.handle(url);
            Tracking.newEvent("hq.ztjm", v).send();
        }
    }

    /**
     * 行业/概念板块数据
     */
    private void updateBkBlocks(final List<TypedDataMap> dataList, final BanKuaiType type) {
        // Only industry and concept types map to views. Any other type skips straight to the
        // refresh-complete post.
        BKBlockView[] views = null;
        if (type == BanKuaiType.TRADE) {
            views = industryBkViews;
        } else if (type == BanKuaiType.CONCEPT_WITHOUT_STYLE) {
            views = conceptBkViews;
        }

        if (views != null) {
            try {
                int index = 0;
                for (TypedDataMap data : dataList) {
                    // A list longer than the view array ends the method here, so the completion
                    // post below is not reached in that case.
                    if (index >= views.length) {
                        return;
                    }

                    final String name = data.get(P5068Fields.NAME);
                    final Integer changepct = data.get(P5068Fields.CHANGE_PERCENT);
                    // The formatted text is parsed back to a double to decide the sign. For
                    // example, "1.23" becomes "+1.23%", "-0.50" becomes "-0.50%", and "0.00" stays
                    // "0.00%".
                    String changepctText = DataFormatter.formatData(changepct.intValue(), 2, 2);
                    if (Double.parseDouble(changepctText) > 0) {
                        changepctText = "+" + changepctText;
                    }
                    changepctText = changepctText + "%";

                    final String code = data.get(P5068Fields.CODE);
                    final String bk = data.get(P5068Fields.advancerName);

                    final Integer moneyIn = data.get(P5068Fields.advancerChgPCTValue);
                    String moneyInText = DataFormatter.formatData(moneyIn.intValue(), 2, 2);
                    if (Double.parseDouble(moneyInText) > 0) {
                        moneyInText = "+" + moneyInText;
                    }
                    moneyInText = moneyInText + "%";

                    final BKBlockView.BkBlockData bkBlockData = new BKBlockView.BkBlockData();
                    bkBlockData.setCode(code);
                    bkBlockData.setName(name);
                    bkBlockData.setChangePct(changepctText);
                    // Colours come from the raw integer values, not the formatted text. The
                    // leading board's value gets the same sign-based treatment for the right-hand
                    // text.
                    bkBlockData.setChangePctColor(ColorUtils2.getChangeColor(changepct.intValue()));
                    bkBlockData.setBk(bk);
                    bkBlockData.setRightText(moneyInText);
                    bkBlockData.setRightColor(ColorUtils2.getChangeColor(moneyIn.intValue()));

                    views[index].invalidateBKData(bkBlockData);
                    index++;
                }
            } catch (Exception e) {
                // A null list, a missing field or an unparsable number lands here. Views filled
                // before the failure keep their new data, later ones keep their old data, and the
                // completion post still runs.
                e.printStackTrace();
            }
        }

        // Posted so the header reset runs after the current work. The guard completes only a
        // header that is not yet reset, because both board responses reach this point.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                final EMPtrLayout ptrLayout = QuoteHSFragment.this.ptrLayout;
                if (ptrLayout != null && !ptrLayout.isHeaderReset()) {
                    ptrLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Does nothing until both pagers and both adapters exist. Adapters are attached only on
     * activation, so an inactive tab never starts pager fragments.
     */
    private void setPagersActive(final boolean isActive) {
        final FragmentStatePagerAdapter adapter1 = topListAdapter1;
        final FragmentStatePagerAdapter adapter2 = topListAdapter2;
        if (topListPager1 == null || adapter1 == null
                || topListPager2 == null || adapter2 == null) {
            return;
        }

        // An adapter is set once and kept; later activations leave it attached.
        if (isActive) {
            if (topListPager1.getAdapter() == null) {
                topListPager1.setAdapter(adapter1);
            }
            if (topListPager2.getAdapter() == null) {
                topListPager2.setAdapter(adapter2);
            }
        }

        // Only the page currently shown in each pager is toggled. Other pages keep whatever state
        // the tab listeners last gave them.
        final Fragment current = adapter1.getItem(topListPager1.getCurrentItem());
        if (current instanceof ActivableFragment) {
            ((ActivableFragment) current).setActive(isActive);
        }
        final Fragment lastCurrent = adapter2.getItem(topListPager2.getCurrentItem());
        if (lastCurrent instanceof ActivableFragment) {
            ((ActivableFragment) lastCurrent).setActive(isActive);
        }
    }

    /**
     * The child is updated only while it is visible, meaning added, not hidden and attached to a
     * window. Earlier calls are ignored.
     */
    public void setIndexActive(final boolean active) {
        if (indexFragment != null && indexFragment.isVisible()) {
            indexFragment.setActive(active);
        }
    }

    /**
     * Same visibility rule as setIndexActive, applied to the stock table.
     */
    public void setStockListActive(final boolean active) {
        if (stockListFragment != null && stockListFragment.isVisible()) {
            stockListFragment.setActive(active);
        }
    }

    /**
     * Called after a market change. It is ignored when the table is not visible.
     */
    public void refreshStockList() {
        if (stockListFragment != null && stockListFragment.isVisible()) {
            stockListFragment.refresh();
        }
    }

    /**
     * 获取行业、概念板块按涨跌幅排序的前三名
     */
    private void requestBkData() {
        // One parameter map describes the board-tracking query. The request id and backup field
        // are zero.
        final TypedDataMap params = new TypedDataMap();
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        // Sorting uses the protocol's short key for the change-percent field, in descending order.
        params.put2(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.getShortKey(P5068Fields.CHANGE_PERCENT));
        params.put2(P5068Fields.SORT_TYPE, SortType.DESC);
        params.put2(P5068Fields.START_POSITION, (short) 0);
        // The request starts at position 0 and asks for three rows, one per block view. Each row
        // carries the board code, name and change, plus its leading stock's name, code and change
        // value.
        params.put2(P5068Fields.REQUEST_COUNT, (short) 3);
        params.put2(P5068Fields.REQUEST_FIELDS, new SocketField[] {
            P5068Fields.CODE,
            P5068Fields.NAME,
            P5068Fields.CHANGE_PERCENT,
            P5068Fields.advancerName,
            P5068Fields.advancerCode,
            P5068Fields.advancerChgPCTValue,
        });
        // The first request is for industry boards. The board type is written into the map before
        // each of the two requests is built.
        params.put2(P5068Fields.BanKuaiType, BanKuaiType.TRADE);

        // 行业
        SocketRequestBuilder.create(new P5068Fields(), "QuoteHSFragment_P5068_BKIndustry")
            .params(params).build()
            .bindTo(this).lifecycle(new FragmentAliveLife(this))
            .session(MarketSessionLife.DEFAULT)
            .callback(new JobCallback2() {
                @Override
                public void run(final Job job) {
                    // A null result is skipped. Otherwise the table rows are passed on with the
                    // type that was requested, which decides the target view array.
                    final TypedDataMap data = job.getResult();
                    if (data != null) {
                        final List<TypedDataMap> dataList = data.get(P5068Fields.tableData);
                        updateBkBlocks(dataList, BanKuaiType.TRADE);
                    }
                }
            }).asJob().start();

        // 概念
        params.put2(P5068Fields.BanKuaiType, BanKuaiType.CONCEPT_WITHOUT_STYLE);
        // The concept request reuses the same map with only the board type replaced. Its result is
        // routed to the concept blocks.
        SocketRequestBuilder.create(new P5068Fields(), "QuoteHSFragment_P5068_BKConcept")
            .params(params).build()
            .bindTo(this).lifecycle(new FragmentAliveLife(this))
            .session(MarketSessionLife.DEFAULT)
            .callback(new JobCallback2() {
                @Override
                public void run(final Job job) {
                    final TypedDataMap data = job.getResult();
                    if (data != null) {
                        final List<TypedDataMap> dataList = data.get(P5068Fields.tableData);
                        updateBkBlocks(dataList, BanKuaiType.CONCEPT_WITHOUT_STYLE);
                    }
                }
            }).asJob().start();
    }

    /**
     * 创建左右滑动股票管理
     *
     * @param data 每一项包含板块代码和名称
     * @return NearStockManager
     */
    private NearStockManager buildNearStockManager(final TypedDataMap[] data) {
        // Returns null for a null or empty array. Otherwise every entry that has both a code and a
        // name is added, in array order.
        if (data == null || data.length == 0) {
            return null;
        }

        NearStockManager nearStock = NearStockManager.newInstance();
        for (TypedDataMap item : data) {
            // Null slots are skipped. These are the unfilled tail left by the block click
            // handlers.
            if (item == null || item.get(P5068Fields.CODE) == null || item.get(P5068Fields.NAME) == null) {
                continue;
            }
            nearStock.add(item.get(P5068Fields.CODE), item.get(P5068Fields.NAME));
        }
        return nearStock;
    }

    /**
     * 打开个股页
     *
     * @param nearStockManager 左右滑动的管理器
     * @param current          当前需要展示的个股
     */
    private void openStockActivity(final NearStockManager nearStockManager, Stock current) {
        // Nothing opens without a stock that has a non-blank code and name.
        if (current == null || StringUtil.isBlank(current.getCode()) || StringUtil.isBlank(current.getStockName())) {
            return;
        }

        Intent it = new Intent();
        // The target activity is named by string, so a renamed or moved activity class fails only
        // at run time. The stock and its swipe manager travel as serializable extras.
        it.setClassName(AppContextHolder.getAppContext(), "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", current);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        it.putExtras(bundle);
        startActivity(it);
    }

    private void refreshAds() {
        try {
            // Reads the self-stock ad positions and sets the item for each board divider's ad
            // button. Before a view exists, getView() is null; that and any other failure is
            // logged rather than thrown.
            final com.elveza.android.advertisement.bean.net.ADRequest args = ADBeanSelfStock.Args.get();
            final ADPosition[] ads = AdManager.getPositions(args);

            DividerBar bar = getView().findViewById(R.id.divider_industry_bk);
            ADItem ad = AdManager.findItem(ads, "market_hy_bk_ad");
            bar.getAdButton().setADData(ad);

            bar = getView().findViewById(R.id.divider_concept_bk);
            ad = AdManager.findItem(ads, "market_gn_bk_ad");
            bar.getAdButton().setADData(ad);
        } catch (Exception e) {
            // Either divider may have been updated before a failure, so the two ad buttons can
            // briefly show different refresh states.
            Logger3.logException(e);
        }
    }

    /**
     * Page-name tracking is wrapped in a catch for Throwable, so a tracking failure is logged and
     * never breaks view creation.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.hushen");
        } catch (Throwable throwable) {
            Logger3.logError("QuoteHSFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }

    /**
     * Supplies the share screenshot's header, subtitle, note, footer and tracking title. A new
     * config is built on every call.
     */
    @Override
    public ScreenshotConfig getShareInfo() {
        return new ScreenshotConfig.Builder()
                .setHeader("#沪深行情#实时追踪国内资本动向")
                .setSubtitle("https://wap.quotes.example/quote/index.html")
                .setNote("上行情通APP，实时追踪国内资本市场动向")
                .setFooter("沪深行情")
                .setTitle("hq.hs.fx")
                .build();
    }
}
