/*
 * Builds a market quote tab page: a pull-to-refresh scroll page holding an index child fragment, a
 * row of config-driven shortcut entries, a market-type switch bar and two tabbed ranking pagers.
 * The layout is inflated once and cached in rootView. Each onCreateView still swaps in a fresh
 * index fragment. Activation flows down from setActive to the index fragment and to the current
 * page of each ranking pager, whose adapters are attached only on the first activation. Choosing a
 * market in the switch dialog saves it and reactivates both pagers, and a floating copy of the
 * switch bar appears once the scroll passes the original bar.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.DialogStyler;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.TopListFragmentPagerAdapter;
import com.elveza.android.stocktable.category.CybMarket;
import com.elveza.android.stocktable.category.CybMarket.CybMarketType;
import com.elveza.android.stocktable.category.JggStatus;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBAmountTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBBKUpSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBChangePercentTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBNetInflowTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBNetSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBPKYDTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBTurnOverTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBUpSpeedTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb.CYBVolumeRatioListFragment;
import com.elveza.android.stocktable.ui.view.TopListTabView;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.ExScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TextBgSpan;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.config.QuoteConfig;
import com.elveza.home.bean.QuoteJggConfigInfo;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 行情页-创业板
 */
public class QuoteCYBFragment extends QuoteTabBaseFragment implements QuoteFragment.SimpleShareProvider {

	/**
	 * Used both as the footer text of the screenshot share card and, wrapped in hash marks, inside
	 * its header.
	 */
	private final String title = "创业板行情";

	/**
	 * Set once in initPtrLayout and read later from the network callback to end the refresh
	 * animation.
	 */
	private EMPtrLayout refreshLayout;

	/**
	 * Replaced by a new instance on every onCreateView, so setIndexActive always targets the
	 * instance currently in the container.
	 */
	private QuoteCYBIndexFragment indexFragment;

	private DsyTabLayout topListTabLayout1;
	private ViewPager topListViewPager1;
	/**
	 * Created in initTopList1 but handed to the pager only on the first activation, so the pager
	 * builds no ranking page while the tab is inactive.
	 */
	private FragmentStatePagerAdapter topListAdapter1;

	private DsyTabLayout topListTabLayout2;
	private ViewPager topListViewPager2;
	private FragmentStatePagerAdapter topListAdapter2;

	/**
	 * Cached across calls to onCreateView so that initViews, and every listener it registers, runs
	 * only once per fragment instance.
	 */
	private View rootView;

	public QuoteCYBFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_quote_cyb_layout, container, false);
			initViews(rootView);
		}
		// Runs on every call, not only the first, and replaces whatever index fragment the cached
		// layout still holds.
		initIndexFragment();
		// A view can have only one parent. The cached root may still be attached to an earlier
		// container, and returning it unchanged would make the framework's addView throw.
		ViewParent parent = rootView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a pause, activation is pushed down to the children again only when the base class
		// still marks this tab as active.
		if (isActive()) {
			setActive(true);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			Tracking.trackFragmentName(this, "tab.hq.kechuang");
		} catch (Throwable t) {
			final String tag = "QuoteKCFragment";
			Logger3.log(tag, "trackTab:throwable:" + t.getMessage());
		}
	}

	/**
	 * Fans the flag out to the index fragment and to the page showing in each ranking pager. The
	 * pager helpers return early until initViews has set their fields.
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		setIndexActive(active);
		setTopList1Active(active);
		setTopList2Active(active);
	}

	/**
	 * Entry icons differ per theme, so the whole shortcut row is rebuilt for the new skin.
	 */
	@Override
	public void reSkin(SkinTheme theme) {
		super.reSkin(theme);
		bindJggEntries(rootView);
	}

	private void initViews(View rootView) {
		initPtrLayout(rootView);
		bindJggEntries(rootView);
		initMarketSwitch(rootView);
		initTopList1(rootView);
		initTopList2(rootView);
	}

	private void initPtrLayout(View rootView) {
		refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.disableWhenHorizontalMove(true);
		// A pull reactivates this whole tab, which reactivates its children, and sends a small
		// socket request whose completion closes the refresh header.
		refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				QuoteCYBFragment.this.setActive(true);
				requestQuoteData();
			}
		});
	}

	/**
	 * 加载创业板指数fragment
	 */
	private void initIndexFragment() {
		indexFragment = new QuoteCYBIndexFragment();
		// Starts inactive so that it stays idle until setActive forwards the tab's state.
		indexFragment.setActive(false);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_index_container, indexFragment);
		// commitNow attaches the fragment synchronously, so it is in place before onResume or
		// setActive reaches it.
		transaction.commitNow();
	}

	/**
	 * Rebuilds the horizontal row of shortcut entries from the app config list. With a null or
	 * empty list the whole scroll container is hidden.
	 */
	private void bindJggEntries(View rootView) {
		if (rootView == null) {
			return;
		}
		View scrollView = rootView.findViewById(R.id.scroll_view_jgg);
		LinearLayout llJggContainer = (LinearLayout) rootView.findViewById(R.id.ll_jgg);
		// Clears the previous entries so that repeated calls from reSkin do not duplicate them.
		llJggContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		List<QuoteJggConfigInfo> cybJggList = AppConfigManager.getInstance().getHqCybJggList();
		if (CollectionUtils.isEmpty(cybJggList)) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
			for (final QuoteJggConfigInfo jggInfo : cybJggList) {
				final String title = jggInfo.getTitle();
				final String subTitle = jggInfo.getSubTitle();
				String appUrl = jggInfo.getJumpAppUrl();
				String webUrl = jggInfo.getJumpWebUrl();
				// The app URL wins when it is non-empty. Otherwise the web URL is used, even if it
				// is empty too.
				String url = TextUtils.isEmpty(appUrl) ? webUrl : appUrl;
				String urlImg;
				// Only the WHITE theme uses the white image; any other theme uses the black one.
				if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
					urlImg = jggInfo.getImageUrlWhite();
				} else {
					urlImg = jggInfo.getImageUrlBlack();
				}
				// Entries lacking a title or an image for the current theme are skipped, so the
				// image check below always passes.
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(urlImg)) {
					continue;
				}
				final String jumpUrl = url;
				View view = inflater.inflate(R.layout.nav_tab, llJggContainer, false);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				final TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
				ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				tvName.setText(title);
				if (!TextUtils.isEmpty(urlImg)) {
					ImageUtil.loadImageWithPlaceholder(urlImg, ivIcon, R.drawable.ic_gray_logo);
				}
				// The badge appears only for an entry that has a subtitle and is not yet marked
				// read. Clicking such an entry marks it read and hides the badge in place.
				final boolean hasSub = !TextUtils.isEmpty(subTitle) && !JggStatus.isJggIdRead(jggInfo);
				tvLabel.setVisibility(hasSub ? View.VISIBLE : View.GONE);
				if (hasSub) {
					tvLabel.setText(subTitle);
					tvLabel.setBackgroundDrawable(JggStatus.createRoundedBackground());
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityLauncher.openUrl(getContext(), jumpUrl);
						String md = jggInfo.getMd();
						// The tracking event is sent only when the entry carries a non-empty event
						// key.
						if (!TextUtils.isEmpty(md)) {
							Tracking.newEvent(md, v).send();
						}
						if (hasSub) {
							JggStatus.markJggIdRead(jggInfo);
							tvLabel.setVisibility(View.GONE);
						}
					}
				});
				llJggContainer.addView(view);
			}
		}
	}

	private void initMarketSwitch(View rootView) {
		// The root view is the lookup anchor for both switch bars and the view attached to the
		// tracking events.
		final View anchorView = rootView;
		CybMarketType savedMarketType = CybMarket.getSavedMarketType();
		// Both switch bars show the saved market type before the user makes any choice.
		bindMarketSwitch(anchorView, savedMarketType);
		View.OnClickListener optionsClick = new View.OnClickListener() {
			// The two lists share positions, so the dialog position maps straight to
			// sortOptions.get(which).
			List<CharSequence> optionLabels;
			List<CybMarket.CybMarketType> sortOptions;

			// Market types are fetched once per listener. The labels are rebuilt on each click so
			// that the red dot reflects its current enabled flag.
			private void buildOptionLabels() {
				if (sortOptions == null) {
					sortOptions = CybMarket.getAllMarketTypes();
				}
				optionLabels = new ArrayList<>(sortOptions.size());
				for (CybMarket.CybMarketType marketType : sortOptions) {
					SpannableStringBuilder sb = new SpannableStringBuilder(marketType.label);
					// For the market with id 1, a trailing space is appended and covered by a red
					// circular background span, which draws a dot after the label while the dot
					// flag is on.
					if (marketType.id == 1 && CybMarket.isRedDotEnabled()) {
						sb.append(" ");
						sb.setSpan(
								new TextBgSpan.Builder("").circle(true).paddingLeft(ScreenUtils.dpToPx(4))
										.paddingRight(ScreenUtils.dpToPx(4)).bottomOffset(ScreenUtils.dpToPx(8))
										.bgColor(0xffff0000).build(), sb.length() - 1, sb.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					optionLabels.add(sb);
				}
			}

			@Override
			public void onClick(View v) {
				final CybMarketType savedMarketType = CybMarket.getSavedMarketType();
				buildOptionLabels();
				// Returns -1 when the saved type is not in the list, and the dialog then opens
				// with no item checked.
				int index = sortOptions.indexOf(savedMarketType);
				showSingleChoiceDialog(optionLabels.toArray(new CharSequence[0]), index,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CybMarket.CybMarketType targetType = sortOptions.get(which);
								// Picking the type that is already saved only dismisses the dialog
								// and tracks the choice. A different type redraws both bars,
								// persists it and reactivates the current page of each ranking
								// pager.
								if (!targetType.equals(savedMarketType)) {
									bindMarketSwitch(anchorView, targetType);
									CybMarket.saveMarketType(targetType);
									setChildrenActive(true);
								}
								dialog.dismiss();
								// Choosing the id-1 market turns the red dot off for later
								// dialogs, whether or not that market was already saved.
								if (targetType.id == 1) {
									CybMarket.disableRedDot();
								}
								final String md;
								// The event key follows the dialog position, not the market id.
								// Positions 1 and 2 get their own keys, and position 0 or any
								// position above 2 gets the default key.
								switch (which) {
								case 1:
									md = "hq.cyb.zc";
									break;
								case 2:
									md = "hq.cyb.hz";
									break;
								case 0:
								default:
									md = "hq.cyb.qb";
									break;
								}
								Tracking.newEvent(md, anchorView).send();
							}
						});
				// Sent on every switch-bar click, even when the fragment has no activity and
				// showSingleChoiceDialog shows nothing.
				Tracking.newEvent("hq.cyb.qh", anchorView).send();
			}
		};
		// The in-flow bar and its floating copy share one listener, so both open the same dialog.
		final DividerBar originalSwitchBar = (DividerBar) rootView.findViewById(R.id.divider_market_switch);
		final DividerBar switchBar = (DividerBar) rootView.findViewById(R.id.divider_market_switch_float);
		final View floatContainer = rootView.findViewById(R.id.market_switch_float_container);
		originalSwitchBar.setOnClickListener(optionsClick);
		switchBar.setOnClickListener(optionsClick);
		ExScrollView scrollView = (ExScrollView) rootView.findViewById(R.id.scroll_view);
		scrollView.setOnScrollChangeListenerX(new ExScrollView.ScrollListener() {
			@Override
			public void onScrolled(ExScrollView view, int l, int t, int oldl, int oldt) {
				// The floating bar shows once the scroll offset passes the in-flow bar's top. For
				// example, with the bar at top 600 px the copy appears at scroll 601 and hides
				// again at 600 or less.
				int y = originalSwitchBar.getTop();
				floatContainer.setVisibility(t > y ? View.VISIBLE : View.GONE);
			}
		});

	}

	/**
	 * Keeps the in-flow and floating bars in step by writing the same market type to both.
	 */
	private void bindMarketSwitch(View rootView, CybMarketType marketType) {
		final DividerBar switchBar = (DividerBar) rootView.findViewById(R.id.divider_market_switch);
		final DividerBar switchBar_float = (DividerBar) rootView.findViewById(R.id.divider_market_switch_float);
		bindDividerBar(switchBar, marketType);
		bindDividerBar(switchBar_float, marketType);
	}

	/**
	 * Sets the bar title to the market label. For a market under the new rules, the subtitle
	 * becomes a tappable question-mark icon that opens the rules page; otherwise the subtitle is
	 * hidden.
	 */
	private void bindDividerBar(@NonNull DividerBar bar, @NonNull CybMarketType marketType) {
		bar.getTitleTV().setText(marketType.label);
		TextView subTitleTV = bar.getSubtitleTV();
		if (marketType.isNewRule()) {
			Drawable questionMark = AppContextHolder.getContext().getResources().getDrawable(R.drawable.title_question_mark)
					.mutate();
			// The icon is sized to a 14 dp square and carried by an ImageSpan over a single space,
			// so the subtitle shows only the icon.
			int lp = ScreenUtils.dpToPx(14);
			questionMark.setBounds(0, 0, lp, lp);
			SpannableStringBuilder sb = new SpannableStringBuilder(" ");
			sb.setSpan(new ImageSpan(questionMark, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			subTitleTV.setText(sb);
			int padding = ScreenUtils.dpToPx(4);
			subTitleTV.setPadding(padding, padding, padding * 2, padding);
			View.OnClickListener rulesClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rules URL is read from config at click time, not when the bar is bound.
					String url = QuoteConfig.registrationCybRulesUrl.get();
					ActivityLauncher.openUrlOrLaunch(getContext(), url, false);
				}
			};
			ViewGroup.LayoutParams layoutParams = subTitleTV.getLayoutParams();
			// When the subtitle sits in a ConstraintLayout, it is re-anchored from baseline
			// alignment to the parent's top and bottom with no left margin, which centres the icon
			// vertically.
			if (layoutParams instanceof ConstraintLayout.LayoutParams) {
				ConstraintLayout.LayoutParams q = (ConstraintLayout.LayoutParams) layoutParams;
				q.leftMargin = 0;
				q.baselineToBaseline = ConstraintLayout.LayoutParams.UNSET;
				q.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
				q.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				subTitleTV.setLayoutParams(layoutParams);
			}
			subTitleTV.setOnClickListener(rulesClick);
			subTitleTV.setVisibility(View.VISIBLE);
		} else {
			subTitleTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Tab titles and the fragments from createTopList1Fragments are matched by position, so the
	 * two lists must keep the same length and order.
	 */
	private void initTopList1(View rootView) {
		topListTabLayout1 = (DsyTabLayout) rootView.findViewById(R.id.tab_top_list1);
		topListTabLayout1.setTabViewFactory(new TopListTabView.TabViewFactory());
		topListTabLayout1.removeAllTabs();
		String[] topList1 = { "涨幅榜", "跌幅榜", "净流入", "换手率", "量比", "成交额" };
		for (String t : topList1) {
			Tab tab = topListTabLayout1.newTab();
			tab.setText(t);
			topListTabLayout1.addTab(tab);
		}
		topListViewPager1 = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list1);
		// 创建榜单fragment和adapter
		final List<Fragment> fragments = createTopList1Fragments();
		topListAdapter1 = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
		// 绑定
		topListViewPager1.clearOnPageChangeListeners();
		// Swiping the pager selects the matching tab, and that selection in turn runs the tab
		// listener below to activate the page.
		topListViewPager1.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				topListTabLayout1.getTabAt(position).select();
			}
		});
		// Selecting a tab moves the pager without animation and activates its fragment. The
		// unselect callback of the previous tab deactivates that tab's own fragment.
		topListTabLayout1.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(Tab tab) {
				// 绑定TabLayout与ViewPager
				topListViewPager1.setCurrentItem(tab.getPosition(), false);
				// 设置选中的Fragment为活跃状态，不选中的Fragment为非活跃状态
				setFragmentActive(fragments.get(tab.getPosition()), true);
				StockTableTracker.trackRankingSpeedTab(topListTabLayout1, tab.getPosition());
			}

			@Override
			public void onTabUnselected(Tab tab) {
				setFragmentActive(fragments.get(tab.getPosition()), false);
			}

			@Override
			public void onTabReselected(Tab tab) {
				// Reselecting repeats the selection, which reactivates the page and sends the
				// tracking event again.
				onTabSelected(tab);
			}
		});
	}

	/**
	 * The first two pages reuse one class with descending and ascending sort, matching the first
	 * two tab titles in order.
	 */
	private List<Fragment> createTopList1Fragments() {
		// 创建fragment
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(CYBChangePercentTopListFragment.newInstance(HeaderCell.SortType.DESC)); // 涨幅榜Fragment
		fragments.add(CYBChangePercentTopListFragment.newInstance(HeaderCell.SortType.ASC)); // 跌幅榜Fragment
		fragments.add(new CYBNetInflowTopListFragment()); // 净流入Fragment
		fragments.add(new CYBTurnOverTopListFragment()); // 换手率Fragment
		fragments.add(new CYBVolumeRatioListFragment()); // 量比Fragment
		fragments.add(new CYBAmountTopListFragment()); // 成交额Fragment
		// 活跃状态
		for (Fragment fragment : fragments) {
			// Every page starts inactive. Only the tab listener or the pager helpers switch a page
			// on.
			if (fragment instanceof ActivableFragment) {
				((ActivableFragment) fragment).setActive(false);
			}
		}
		return fragments;
	}

	/**
	 * Follows the same pairing rule as the first list: five titles matched by position with the
	 * five fragments from createTopList2Fragments.
	 */
	private void initTopList2(View rootView) {
		topListTabLayout2 = (DsyTabLayout) rootView.findViewById(R.id.tab_top_list2);
		topListTabLayout2.setTabViewFactory(new TopListTabView.TabViewFactory());
		topListTabLayout2.removeAllTabs();
		String[] topList2 = { "涨速榜", "跌速榜", "净流速", "盘口异动", "板块涨速" };
		for (String t : topList2) {
			Tab tab = topListTabLayout2.newTab();
			tab.setText(t);
			topListTabLayout2.addTab(tab);
		}
		topListViewPager2 = (ViewPager) rootView.findViewById(R.id.vp_top_stock_list2);
		// Registered before the adapter is created. The adapter itself reaches the pager later, on
		// the first activation.
		topListViewPager2.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				topListTabLayout2.getTabAt(position).select();
			}
		});
		// 创建榜单fragment和adapter
		final List<Fragment> fragments = createTopList2Fragments();
		topListAdapter2 = new TopListFragmentPagerAdapter(getChildFragmentManager(), fragments);
		// 绑定
		topListTabLayout2.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(Tab tab) {
				// 绑定TabLayout与ViewPager
				topListViewPager2.setCurrentItem(tab.getPosition(), false);
				// 设置选中的Fragment为活跃状态，不选中的Fragment为非活跃状态
				setFragmentActive(fragments.get(tab.getPosition()), true);
				StockTableTracker.trackRankingSpeedTab(topListTabLayout2, tab.getPosition());
			}

			@Override
			public void onTabUnselected(Tab tab) {
				setFragmentActive(fragments.get(tab.getPosition()), false);
			}

			@Override
			public void onTabReselected(Tab tab) {
				onTabSelected(tab);
			}
		});
	}

	private List<Fragment> createTopList2Fragments() {
		// 创建fragment
		List<Fragment> fragments = new ArrayList<>();
		// Again the first two pages share one class, split by descending and ascending sort.
		fragments.add(CYBUpSpeedTopListFragment.newInstance(HeaderCell.SortType.DESC)); // 涨速榜Fragment
		fragments.add(CYBUpSpeedTopListFragment.newInstance(HeaderCell.SortType.ASC)); // 跌速榜Fragment
		fragments.add(new CYBNetSpeedTopListFragment()); // 净流速榜Fragment
		fragments.add(new CYBPKYDTopListFragment()); // 盘口异动Fragment
		fragments.add(new CYBBKUpSpeedTopListFragment()); // 板块涨速Fragment
		// 活跃状态
		for (Fragment fragment : fragments) {
			if (fragment instanceof ActivableFragment) {
				((ActivableFragment) fragment).setActive(false);
			}
		}
		return fragments;
	}

	/**
	 * Marks the fragment user-visible before activating it, and leaves the visibility hint
	 * unchanged on deactivation. Fragments that are not an ActivableFragment are ignored.
	 */
	private void setFragmentActive(Fragment fragment, boolean active) {
		if (fragment instanceof ActivableFragment) {
			if (active) {
				fragment.setUserVisibleHint(true);
			}
			((ActivableFragment) fragment).setActive(active);
		}
	}

	/**
	 * Applies the flag to the current page of both pagers and attaches adapters when activating.
	 * If either pager or either adapter is not set up yet, neither list is touched.
	 */
	private void setChildrenActive(boolean active) {
		FragmentStatePagerAdapter adapter1 = topListAdapter1;
		FragmentStatePagerAdapter adapter2 = topListAdapter2;
		ViewPager pager1 = topListViewPager1;
		if (pager1 == null || adapter1 == null) {
			return;
		}
		if (topListViewPager2 == null || adapter2 == null) {
			return;
		}
		// set adapter
		if (active) {
			if (pager1.getAdapter() == null) {
				topListViewPager1.setAdapter(adapter1);
			}
			if (topListViewPager2.getAdapter() == null) {
				topListViewPager2.setAdapter(adapter2);
			}
		}
		// Only the page at each pager's current position is changed; other pages keep their state.
		Fragment f = adapter1.getItem(topListViewPager1.getCurrentItem());
		if (f instanceof ActivableFragment) {
			((ActivableFragment) f).setActive(active);
		}
		Fragment f2 = adapter2.getItem(topListViewPager2.getCurrentItem());
		if (f2 instanceof ActivableFragment) {
			((ActivableFragment) f2).setActive(active);
		}
	}

	@SuppressWarnings("unchecked")
	private void requestQuoteData() {
		TypedDataMap dataMap = new TypedDataMap();
		dataMap.put2(P5068Fields.requestId, 1);
		dataMap.put2(P5068Fields.backup, 0);
		dataMap.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);

		dataMap.put2(P5068Fields.selfStockCodeArray, new String[]{"SH000001"});

		dataMap.put2(P5068Fields.sortFieldValue, (short) 0);
		dataMap.put2(P5068Fields.sortType, SortType.DESC);
		dataMap.put2(P5068Fields.startPosition, (short) 0);
		dataMap.put2(P5068Fields.requestCount, (short) 1);
		SocketField[] fields = new SocketField[]{P5068Fields.code};
		dataMap.put2(P5068Fields.fieldArray, fields);

		SocketRequestBuilder.create(new P5068Fields(), "QuoteCYBFragment-ptr-request")
				.setRequestData(dataMap).toJobBuilder().setCallback(new JobCallback2() {
					@Override
					public void run(final Job job) {
						AppUtil2.post(new Runnable() {
							@Override
							public void run() {
								EMPtrLayout ptr = refreshLayout;
								// refreshComplete is skipped when the header has already returned
								// to its reset state.
								if (ptr != null && !ptr.isHeaderReset()) {
									ptr.refreshComplete();
								}
							}
						});
					}
				}).build().start();
	}

	// 指数
	private void setIndexActive(boolean active) {
		QuoteCYBIndexFragment indexFragment = this.indexFragment;
		if (indexFragment != null) {
			indexFragment.setActive(active);
		}
	}

	// 榜单1
	private void setTopList1Active(boolean active) {
		// Attaches the adapter on the first activation, which lets the pager create its pages,
		// then switches only the page at the current position. Returns early before initTopList1
		// has run.
		ViewPager pager1 = topListViewPager1;
		FragmentStatePagerAdapter adapter1 = topListAdapter1;
		if (pager1 == null || adapter1 == null) {
			return;
		}
		// set adapter
		if (active) {
			if (pager1.getAdapter() == null) {
				pager1.setAdapter(adapter1);
			}
		}
		Fragment f = adapter1.getItem(pager1.getCurrentItem());
		if (f instanceof ActivableFragment) {
			((ActivableFragment) f).setActive(active);
		}
	}

	// 榜单2
	private void setTopList2Active(boolean active) {
		// Mirrors setTopList1Active for the second pager, with the same early return before
		// initTopList2 has run.
		ViewPager pager2 = topListViewPager2;
		FragmentStatePagerAdapter adapter2 = topListAdapter2;
		if (pager2 == null || adapter2 == null) {
			return;
		}
		// set adapter
		if (active) {
			if (pager2.getAdapter() == null) {
				pager2.setAdapter(adapter2);
			}
		}
		Fragment f2 = adapter2.getItem(pager2.getCurrentItem());
		if (f2 instanceof ActivableFragment) {
			((ActivableFragment) f2).setActive(active);
		}
	}

	/**
	 * Returns without showing anything when the fragment has no activity. Tapping an item calls
	 * the caller's listener, which must dismiss the dialog itself.
	 */
	final void showSingleChoiceDialog(final CharSequence[] items, final int checkedItem,
			final DialogInterface.OnClickListener onClickListener) {
		android.support.v4.app.FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity,
				R.style.QuoteListDialog);
		builder.setTitle(null);
		final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// The only button is a cancel that just dismisses the dialog.
		builder.setPositiveButton("取消", cancelListener);
		builder.setSingleChoiceItems(items, checkedItem, onClickListener);
		android.support.v7.app.AlertDialog dialog = builder.create();
		// Styling is applied after create and before show.
		DialogStyler.apply(activity, dialog);
		dialog.show();
	}

	@Override
	public ScreenshotConfig getShareInfo() {
		return new ScreenshotConfig.Builder().setFooter(title).setNote("上示例财经APP，实时追踪国内资本市场动向")
				.setTitle("hq.cyb.fx").setSubtitle("https://wap.example/quote/hscy.html")
				.setHeader("#" + title + "#实时追踪国内资本动向").build();
	}

}
