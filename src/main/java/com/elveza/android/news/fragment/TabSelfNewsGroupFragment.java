/*
 * Shows a row of five equal-width text tabs above a container and puts one child fragment into
 * that container per tab. Each child is built the first time its tab is shown and is only shown or
 * hidden after that. A tap, or a call to selectTab, marks that tab selected. When the index
 * differs from currentIndex, it logs the click and runs one transaction that shows the new child
 * and hides the old one. The last tab carries a red-dot count kept in MessageManager and a
 * preference flag; tapping it while the count is positive sets the flag, so the dot is not set up
 * again. The fromWhich argument picks which child class is created and is passed on to it.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageManager;
import com.elveza.android.news.R;
import com.elveza.android.news.constant.NewsConstants;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.service.guba.GubaApiService;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TabSelfNewsGroupFragment extends NewsBaseFragment implements View.OnClickListener {
	private static final String TAG2 = TabSelfNewsGroupFragment.class.getSimpleName();

	/**
	 * Argument keys that showOrAddTab puts into each child's bundle, except the last tab's child;
	 * EXTRA_FROM_WHICH is also the key newInstance uses for this fragment's own arguments.
	 */
	public static final String EXTRA_INDEX = "mIndex";
	public static final String EXTRA_FROM_TYPE = "fromType";
	public static final String EXTRA_FROM_WHICH = "fromWhich";

	/**
	 * RED_DOT_KEY is the MessageManager count key for the last tab's red dot. RED_DOT_CLICKED_KEY
	 * is the preference flag that, once true, stops buildTabs from setting that count and stops
	 * onCustomResumed from requesting counts.
	 */
	public static final String RED_DOT_KEY = "self_head_guba_red_dot";
	public static final String RED_DOT_CLICKED_KEY = "is_gb_head_more_red_dot_clicked";

	/**
	 * Inflated once and kept across view recreation; see onCreateView.
	 */
	private View rootView;

	//tab选项卡布局
	private LinearLayout tabLayout;
	private LinearLayout groupLayout;
	//当前选中的位置
	private int currentIndex = 0;
	/**
	 * Index last requested through selectTab; initViews applies it again, so a request made before
	 * the tabs exist still takes effect once they are built.
	 */
	private int pendingIndex = 0;
	/**
	 * Read from the arguments in onCreate, default 0; a value of 2 makes showOrAddTab use the
	 * other child class and sets isNested for the last tab.
	 */
	private int fromWhich = 0;
	/**
	 * Number of tabs buildTabs creates; onClick treats index tabCount - 1 as the red-dot tab,
	 * which matches index 4 only while this stays 5.
	 */
	private int tabCount = 5;

	/**
	 * Stores fromWhich in the arguments so it survives when the framework recreates the fragment.
	 */
	public static final TabSelfNewsGroupFragment newInstance(int fromWhich) {
		TabSelfNewsGroupFragment fragment = new TabSelfNewsGroupFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TabSelfNewsGroupFragment.EXTRA_FROM_WHICH, fromWhich);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			fromWhich = bundle.getInt(EXTRA_FROM_WHICH, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view tree is built only on the first call; later calls return the same tree, which
		// keeps the tab state.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.header_tab_self_news, container, false);
			initViews(rootView);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();

		// A view that still has a parent cannot be added to a new container, so the cached root is
		// first detached from the one it was last shown in.
		if (null != parent) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void reSkin(SkinTheme skinTheme) {
		super.reSkin(skinTheme);
		ColorStateList tabTextColor = SkinManager.getSkinResources().getColorStateList(R.color.news_self_header_view_selector);
		tabLayout.setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.shape_tab_self_header));
		groupLayout.setBackgroundResource(SkinManager.getSkinResources().getId(R.color.em_skin_color_6_2));
		int middleTabBg = SkinManager.getSkinResources().getId(R.drawable.tab_self_title_bg_selector);
		int leftTabBg = SkinManager.getSkinResources().getId(R.drawable.tab_self_title_bg_selector_left);
		int rightTabBg = SkinManager.getSkinResources().getId(R.drawable.tab_self_title_bg_selector_right);
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (tabLayout.getChildAt(i) instanceof TextView) {
				TextView textView = ((TextView) tabLayout.getChildAt(i));
				textView.setTextColor(tabTextColor);
				if (i == 0) {
					textView.setBackgroundResource(leftTabBg);
				} else if (i == count - 1) {
					textView.setBackgroundResource(rightTabBg);
				} else {
					textView.setBackgroundResource(middleTabBg);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the current tab's child with fromIndex -1, so nothing is hidden; on first start
		// this adds the child for index 0.
		switchTab(-1, currentIndex);
	}

	private void initViews(View rootView){
		groupLayout = (LinearLayout)rootView.findViewById(R.id.tab_self_group_layout);
		tabLayout = (LinearLayout)rootView.findViewById(R.id.header_tab_layout);
		buildTabs(rootView.getContext(), tabLayout);
		// Clicking the pending tab runs onClick. When it equals currentIndex, only the selected
		// states are set, because onActivityCreated adds the child.
		selectTab(pendingIndex);
	}

	@Override
	protected void onCustomResumed() {
		super.onCustomResumed();
		// Counts are requested only while the red dot has not been clicked.
		if(!PreferenceUtil.getBoolean(RED_DOT_CLICKED_KEY, false)) {
			MessageManager.requestCount(this);
		}
	}

	/**
	 * The add or show and the hide happen in one transaction committed at once, so the old and new
	 * child are never both visible. Allowing state loss avoids an exception when this runs after
	 * the state has been saved.
	 */
	private void switchTab(int fromIndex, int toIndex) {
		FragmentManager fm = getChildFragmentManager();
		if (fm == null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		// The child gets toIndex + 1 as its from-type; for example, toIndex 2 gives 3.
		showOrAddTab(fm, getTabTag(toIndex), toIndex, toIndex + 1, ft);
		if (fromIndex != -1) {
			hideTab(fm, ft, getTabTag(fromIndex));
		}
		ft.commitNowAllowingStateLoss();
	}

	private String getTabTag(int index) {
		if (index >= 0 && index < NewsConstants.SELF_TAB_TAGS.length) {
			return NewsConstants.SELF_TAB_TAGS[index];
		}
		return null;
	}

	/**
	 * Looks the child up by tag and creates it only if it is missing. Index 4 comes from the guba
	 * module service and gets only an isNested flag; other indices get the index, the from-type
	 * and fromWhich. A child created here is not yet added when isAdded is checked, so show runs
	 * only for a child that was hidden earlier.
	 */
	private void showOrAddTab(FragmentManager fm, String tag, int index, int clickIndex, FragmentTransaction ft) {
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			Bundle bundle = new Bundle();
			if (index == 4) {
				GubaApiService gubaService = ModuleLoader.getModule(GubaApiService.class);
				fragment = gubaService.getSelfGubaFragment();
				bundle.putBoolean("isNested", fromWhich == 2);
			} else {
				if(fromWhich == 2) {
					fragment = new TabHomeSelfNewsFragment();
				} else {
					fragment = new TabSelfNewsFragment();
				}
				bundle.putInt(EXTRA_INDEX, index);
				bundle.putInt(EXTRA_FROM_TYPE, clickIndex);
				bundle.putInt(EXTRA_FROM_WHICH, fromWhich);
			}
			fragment.setArguments(bundle);
			ft.add(R.id.container, fragment, tag);
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		}
	}

	private void hideTab(FragmentManager fm, FragmentTransaction ft, String tag) {
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null) {
			ft.hide(fragment);
		}
	}

	/**
	 * Stores the index first, then simulates a tap. getChildAt returns null for an index with no
	 * tab, which fails the instanceof test. A NullPointerException from a tabLayout not yet built
	 * is swallowed, and pendingIndex is left for initViews.
	 */
	public void selectTab(int position) {
		pendingIndex = position;
		try {
			if (tabLayout.getChildAt(position) instanceof View) {
				tabLayout.getChildAt(position).performClick();
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// The tag is the Integer index set by buildTabs; any exception in this method, such as
			// one from a view without that tag, is printed and the click is ignored.
			int selectedIndex = (int) view.getTag();
			int count = tabLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				if (tabLayout.getChildAt(i) instanceof View) {
					if (selectedIndex == i) {
						tabLayout.getChildAt(i).setSelected(true);
					} else {
						tabLayout.getChildAt(i).setSelected(false);
					}
					// Tapping the last tab while its red-dot count is positive stores the clicked
					// flag and clears the count, so buildTabs and onCustomResumed stop restoring
					// the dot.
					if(MessageManager.getCount(RED_DOT_KEY) > 0 && selectedIndex == count - 1) {
						PreferenceUtil.putBoolean(RED_DOT_CLICKED_KEY, true);
						MessageManager.clearCount(new String[]{RED_DOT_KEY});
						MessageManager.markRead(RED_DOT_KEY);
					}
				}
			}
			// Only a change of tab logs the click and swaps children; currentIndex is updated
			// after switchTab because switchTab needs the old index to hide its child.
			if (currentIndex != selectedIndex) {

				logClick(view, ActionEvent.SELF_NEWS_TAB_EVENTS[selectedIndex]);
				Logger.debug(TAG2, "onClick selectedIndex = " + selectedIndex + ", mCurrentIndex = " + currentIndex);
				switchTab(currentIndex, selectedIndex);
				currentIndex = selectedIndex;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logging failures are swallowed so they cannot stop the tab switch that follows.
	 */
	private void logClick(View view, String pageName) {
		try {
			EMLogEvent.viewClick(view, pageName);
		} catch (Exception e) {
			// do nothing
		}
	}

	private void buildTabs(Context context, LinearLayout container) {
		ColorStateList tabTextColor = SkinManager.getSkinResources().getColorStateList(R.color.news_self_header_view_selector);
		int leftTabBg = SkinManager.getSkinResources().getId(R.drawable.tab_self_title_bg_selector_left);
		int middleTabBg = SkinManager.getSkinResources().getId(R.drawable.tab_self_title_bg_selector);
		int rightTabBg = SkinManager.getSkinResources().getId(R.drawable.tab_self_title_bg_selector_right);

		// All tabs share one params object: zero width with weight 1 splits the row equally, so
		// five tabs each take a fifth, at a fixed height of 30 dp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 30));
		layoutParams.weight = 1;

		for (int i = 0; i < tabCount; i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setTextColor(tabTextColor);
			textView.setLayoutParams(layoutParams);
			if (i == 0) {
				textView.setBackgroundResource(leftTabBg);
				textView.setText(AppContextHolder.get().getString(R.string.all));
			} else if (1 == i) {
				textView.setBackgroundResource(middleTabBg);
				textView.setText(AppContextHolder.get().getString(R.string.news));
			} else if (2 == i) {
				textView.setBackgroundResource(middleTabBg);
				textView.setText(AppContextHolder.get().getString(R.string.notice));
			} else if (3 == i) {
				textView.setBackgroundResource(middleTabBg);
				textView.setText(AppContextHolder.get().getString(R.string.report));
			} else if (4 == i) {
				// Until the dot has been clicked, this tab gets a content description and a count
				// of 1 under RED_DOT_KEY.
				if(!PreferenceUtil.getBoolean(RED_DOT_CLICKED_KEY, false)) {
					textView.setContentDescription("eastmoney://message/count?clear_onclick=false&type=self_head_guba_red_dot#5,10");
					MessageManager.setCount(RED_DOT_KEY, 1);
				}
				textView.setId(R.id.nes_self_guba_text_view);
				textView.setBackgroundResource(rightTabBg);
				textView.setText(AppContextHolder.get().getString(R.string.news_guba));
			}
			// Every tab uses this fragment as its click listener; onClick tells them apart by the
			// index tag.
			textView.setOnClickListener(this);
			textView.setTag(i);
			container.addView(textView);
		}
	}
}
