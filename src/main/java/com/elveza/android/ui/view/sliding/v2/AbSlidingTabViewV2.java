package com.elveza.android.ui.view.sliding.v2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.TabPagerAdapterV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滑动标题栏(v2): 上方一排可横向滑动的标题(AbTabItemViewV2)和"更多"按钮, 下方ViewPager显示对应的Fragment.
 * setFragmentManager must be called before the tabs are set.
 */
public class AbSlidingTabViewV2 extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private LinearLayout tabLayout;
    private HorizontalScrollView tabScroller;
    private LinearLayout tabContainer;
    private TextView btnMore;
    private ViewPager viewPager;
    private TabPagerAdapterV2 fragmentPagerAdapter;
    private FragmentManager fragmentManager;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    private int tabTextColor = 0xff333333;
    private int tabSelectColor = 0xff0078ec;
    private boolean showLine;
    private int[] tabPadding;

    public AbSlidingTabViewV2(Context context) {
        this(context, null);
    }

    public AbSlidingTabViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);

        tabScroller = new HorizontalScrollView(context);
        tabScroller.setFillViewport(true);
        tabScroller.setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabScroller.addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tabLayout.addView(tabScroller, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        btnMore = new TextView(context);
        btnMore.setText("更多");
        btnMore.setGravity(Gravity.CENTER);
        btnMore.setTextColor(tabTextColor);
        tabLayout.addView(btnMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(context);
        // The pages are added to the pager by its id, so it needs one of its own.
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        fragmentPagerAdapter = new TabPagerAdapterV2(fragmentManager);
        fragmentPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabPagerAdapterV2 getmFragmentPagerAdapter() {
        return fragmentPagerAdapter;
    }

    public View getBtnMore() {
        return btnMore;
    }

    public void setTabTextColor(int color) {
        this.tabTextColor = color;
        updateTabSelection(viewPager.getCurrentItem());
    }

    public void setTabSelectColor(int color) {
        this.tabSelectColor = color;
        updateTabSelection(viewPager.getCurrentItem());
    }

    public void setTabLayoutBackgroundColor(int color) {
        tabLayout.setBackgroundColor(color);
    }

    /**
     * 选中的标题下是否显示横线
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        updateTabSelection(viewPager.getCurrentItem());
    }

    /**
     * 每个标题的内边距(像素)
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        this.tabPadding = new int[]{left, top, right, bottom};
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置全部标题和页面, titles和fragments一一对应
     */
    public void setTabs(List<String> titles, List<Fragment> fragments) {
        this.titles.clear();
        this.fragments.clear();
        addItems(titles, fragments);
        refreshTabs();
    }

    public void setTitleList(List<String> titles, List<Fragment> fragments) {
        setTabs(titles, fragments);
    }

    /**
     * 在末尾添加标题和页面, refreshTabs之后显示
     */
    public void addItems(List<String> titles, List<Fragment> fragments) {
        this.titles.addAll(titles);
        this.fragments.addAll(fragments);
    }

    /**
     * 删除这些位置的标题和页面, refreshTabs之后生效. The pages are also removed from the fragment
     * manager, since the pager only hides a page it drops and finds it again by its position.
     */
    public void delItems(int[] indexes) {
        int[] sorted = indexes.clone();
        Arrays.sort(sorted);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = sorted.length - 1; i >= 0; i--) {
            Fragment fragment = fragments.remove(sorted[i]);
            titles.remove(sorted[i]);
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * 按当前的标题重建标题栏并刷新页面
     */
    public void refreshTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            AbTabItemViewV2 itemView = new AbTabItemViewV2(context);
            itemView.init(i, titles.get(i));
            if (tabPadding != null) {
                itemView.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPageItem(((AbTabItemViewV2) v).getIndex());
                }
            });
            tabContainer.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        fragmentPagerAdapter.notifyDataSetChanged();
        updateTabSelection(viewPager.getCurrentItem());
    }

    public void setCurrentPageItem(int index) {
        // Selecting the current page again fires no onPageSelected, so the titles are updated here.
        if (viewPager.getCurrentItem() == index) {
            updateTabSelection(index);
        } else {
            viewPager.setCurrentItem(index);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            AbTabItemViewV2 itemView = (AbTabItemViewV2) tabContainer.getChildAt(i);
            boolean selected = i == position;
            itemView.setSelected(selected);
            itemView.setTabTextColor(selected ? tabSelectColor : tabTextColor);
            itemView.getNewsLine().setBackgroundColor(tabSelectColor);
            itemView.getNewsLine().setVisibility(selected && showLine ? View.VISIBLE : View.INVISIBLE);
        }
        if (position >= 0 && position < tabContainer.getChildCount()) {
            final View tab = tabContainer.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the selected title when the row is wider than the view.
                    tabScroller.smoothScrollTo(tab.getLeft() - (tabScroller.getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
