/*
 * Hosts two PortfolioMessageFragment children, a real one and a virtual one, behind a two-tab
 * header built in code, and swaps between them with show and hide in the child FragmentManager.
 * Each child is found or created by its tag in tags. The tab index serves as the index into tags
 * and also picks the virtual flag of a new child. currentTab is the shared state: onClick updates
 * it after switching, and initFragments shows whichever child it names. The header is built in
 * onCreateView, while the first child is only attached in onActivityCreated.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.util.ButtonUtils;
import com.elveza.android.util.DensityUtil;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class AllPortfolioMessageFragment extends ContentBaseFragment implements View.OnClickListener {
    private static final String TAG = "AllPortfolioMessageFragment";

    /**
     * Tab indices; showOrAddFragment compares against these to decide the tag_is_virtual argument
     * of a newly created child.
     */
    private final int realTabIndex = 0, virtualTabIndex = 1;      // 实盘, 模拟
    private final String realTag = "rpf_tag", virtualTag = "vpf_tag";

    private View rootView;

    /**
     * Indexed by tab position, so tab 0 maps to realTag and tab 1 to virtualTag; getTagAt guards
     * the range.
     */
    private final String[] tags = new String[]{realTag, virtualTag};
    private int tabCount = 2;
    /**
     * Index of the child fragment currently shown; onClick compares against it to ignore repeated
     * clicks on the same tab.
     */
    private int currentTab = 0;
    private int selectedTab = 0;        // tab selected position
    LinearLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the tabs are built only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_portfolio_message, container, false);
            initTabLayout(rootView);
        }
        // A cached view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Children are attached here rather than in onCreateView, once the host activity exists.
        initFragments();
    }

    // 绑定实盘、模拟Fragment
    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Walks both tags: the current tab's child is shown or created, and the other is hidden if
        // it was ever added.
        for (int i = 0; i < 2; i++) {
            if (i == currentTab) {
                showOrAddFragment(fragmentManager, transaction, getTagAt(i), i);
            } else {
                hideFragment(fragmentManager, transaction, getTagAt(i));
            }
        }
        // Runs the transaction synchronously and tolerates an already saved instance state, so the
        // shown child is in place when this returns.
        transaction.commitNowAllowingStateLoss();
    }

    // 实盘、模拟title view
    private void initTabLayout(View rootView) {
        tabLayout = (LinearLayout) rootView.findViewById(R.id.header_tab_layout);
        Context context = rootView.getContext();
        setupTabs(context, tabLayout);
        // Carries a previously shown tab over into the highlighted tab so the header and the
        // visible child agree.
        if (currentTab != 0) {
            selectedTab = currentTab;
        }
        // On first build currentTab and selectedTab are both 0, so the simulated click only marks
        // tab 0 selected and then returns early in onClick without any transaction.
        selectTab(selectedTab);
    }

    /**
     * Selects a tab by simulating a click on its view, which drives the same path as a user tap
     * through onClick.
     */
    public void selectTab(int index) {
        selectedTab = index;
        try {
            if (tabLayout.getChildAt(index) instanceof View) {
                ButtonUtils.performClick(tabLayout.getChildAt(index));
            }
        } catch (NullPointerException e) {
        }
    }

    private void setupTabs(Context context, LinearLayout tabLayout) {
        ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.message_pf_tablayout_tab_selector);
        int bgLeftResid = SkinManager.getInstance().getId(R.drawable.tab_message_pf_title_bg_left_selector);
        int bgRightResid = SkinManager.getInstance().getId(R.drawable.tab_message_pf_title_bg_right_selector);

        // Zero width with weight 1 splits the header width equally between the tabs; one params
        // object is shared by both.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 30));
        layoutParams.weight = 1;
        for (int i = 0; i < tabCount; ++i) {
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            itemView.setTextColor(colorStateList);
            itemView.setLayoutParams(layoutParams);
            // The first tab gets the left-rounded background and the second the right one; any
            // further tab would get neither.
            if (i == 0) {
                itemView.setBackgroundResource(bgLeftResid);
                itemView.setText("实盘");
            } else if (1 == i) {
                itemView.setBackgroundResource(bgRightResid);
                itemView.setText("模拟");
            }
            itemView.setOnClickListener(this);
            // The tag stores the tab position that onClick reads back as the index.
            itemView.setTag(i);
            tabLayout.addView(itemView);
        }
    }

    // 换肤
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.news_self_header_view_selector);
        tabLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_tab_self_header));
        int bg01 = SkinManager.getInstance().getId(R.drawable.tab_self_title_bg_selector);
        int bg02 = SkinManager.getInstance().getId(R.drawable.tab_self_title_bg_selector_left);
        int bg03 = SkinManager.getInstance().getId(R.drawable.tab_message_pf_title_bg_right_selector);
        int length = tabLayout.getChildCount();
        for (int i = 0; i < length; ++i) {
            if (tabLayout.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) tabLayout.getChildAt(i);
                tv.setTextColor(colorStateList);
                if (i == 0) {
                    tv.setBackgroundResource(bg02);
                } else if (i == length - 1) {
                    tv.setBackgroundResource(bg03);
                } else {
                    tv.setBackgroundResource(bg01);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Selection state is updated on every click, even a repeated one, so the highlighted
            // tab always matches the clicked view.
            int index = (Integer) v.getTag();
            int length = tabLayout.getChildCount();
            for (int i = 0; i < length; ++i) {
                if (tabLayout.getChildAt(i) instanceof View) {
                    if (index == i) {
                        tabLayout.getChildAt(i).setSelected(true);
                    } else {
                        tabLayout.getChildAt(i).setSelected(false);
                    }
                }
            }
            // Example: clicking tab 1 while currentTab is 0 calls switchTab(0, 1) and then sets
            // currentTab to 1; clicking tab 1 again stops here.
            if (currentTab == index) {      // skip double click
                return;
            }
            switchTab(currentTab, index);
            currentTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换tab
     */
    private void switchTab(int lastSelectedTabIndex, int newSelectedTabIndex) {
        FragmentManager fm = getChildFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        showOrAddFragment(fm, transaction, getTagAt(newSelectedTabIndex), newSelectedTabIndex);
        // hide last fragment
        if (lastSelectedTabIndex != -1) {
            hideFragment(fm, transaction, getTagAt(lastSelectedTabIndex));
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Returns null for an index outside tags, for example -1 or 2.
     */
    private String getTagAt(int index) {
        if (index >= 0 && index < tags.length) {
            return tags[index];
        }
        return null;
    }

    // 如果要显示的frament存在则显示，否则并加入到FragmentManager中并显示
    private void showOrAddFragment(FragmentManager fm, FragmentTransaction transaction, String tag, int index) {
        PortfolioMessageFragment fragment = (PortfolioMessageFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            Bundle args = new Bundle();
            if (index == realTabIndex) {
                fragment = new PortfolioMessageFragment();
                args.putBoolean("tag_is_virtual", false);
            } else if (index == virtualTabIndex) {
                fragment = new PortfolioMessageFragment();
                args.putBoolean("tag_is_virtual", true);
            }
            fragment.setArguments(args);
            transaction.add(R.id.container, fragment, tag);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        }
    }

    /**
     * Does nothing when no fragment with this tag was ever added, such as the other tab before it
     * has been opened.
     */
    private void hideFragment(FragmentManager fm, FragmentTransaction transaction, final String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && transaction != null) {
            transaction.hide(fragment);
        }
    }


}
