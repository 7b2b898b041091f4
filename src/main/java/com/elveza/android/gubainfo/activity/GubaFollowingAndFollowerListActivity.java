/*
 * Shows a user's follower or following list in a ViewPager, optionally beside a second page
 * obtained from NewsFragmentFactory. onCreate reads the intent extras first, then binds views and
 * sets the title, and only then builds the fragment list, because the title and the fragment
 * arguments both depend on uid, type and ActivityType. With ActivityType 1 the tab bar is shown
 * and the indicator line is sized to half the screen. Tab clicks, page selection and scrolling
 * then keep the two tab labels and the line in step. The finished fragment list is handed to
 * FragmentAdapter at the end of onCreate.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.FragmentAdapter;
import com.elveza.android.gubainfo.fragment.GubaFollowingAndFollowerListFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.base.NewsFragmentFactory;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 股吧上我关注或关注我的列表页
 */

public class GubaFollowingAndFollowerListActivity extends ContentBaseActivity {
    private GTitleBar titleBar;
    private ViewPager viewPager;
    private View tabBar;
    private TextView tvFriendDynamic, tvFollowing;//朋友圈、关注
    private LinearLayout llFriendDynamic, llFollowing;
    private View tabLine;
    private Fragment mFragment;
    private GubaFollowingAndFollowerListFragment followingAndFollowerListFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private int screenWidth;
    private int currentIndex;

    /**
     * Only 0 and 1 are handled; any other value leaves mFragmentList empty, so the pager is given
     * an adapter with no pages.
     */
    private int activityType = 0;//页面显示标识位：0表示只显示关注列表，1表示显示朋友圈和关注两个标签
    private int currentType = 0;//初始化显示类型：显示我关注的人或者关注我的，0表示显示关注我的，1表示显示我关注的
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_following_and_follower_list);
        getIntentData();
        initView();
        // Single page mode: the list fragment receives uid and type through its arguments bundle,
        // so its content follows the same extras that chose the title.
        if (activityType == 0) {
            tabBar.setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putString("uid", uid);
            args.putInt("type", currentType);
            followingAndFollowerListFragment = new GubaFollowingAndFollowerListFragment();
            followingAndFollowerListFragment.setArguments(args);
            mFragmentList.add(followingAndFollowerListFragment);
        } else if (activityType == 1) {
            tabBar.setVisibility(View.VISIBLE);
            // Must run before any scrolling, since onPageScrolled positions the line from
            // screenWidth, which is only set here.
            initTabLineWidth();
            Bundle args = new Bundle();
            args.putString("uid", uid);
            args.putInt("type", currentType);
            followingAndFollowerListFragment = new GubaFollowingAndFollowerListFragment();
            followingAndFollowerListFragment.setArguments(args);
            mFragment = ModuleRouter.getService(NewsFragmentFactory.class).getFifthFragment();
            // Page order matters: index 0 is the factory fragment and index 1 the list, matching
            // the setCurrentItem calls in the two tab click handlers and the cases in
            // onPageSelected.
            mFragmentList.add(mFragment);
            mFragmentList.add(followingAndFollowerListFragment);
            // The first page is shown initially, so its label starts selected.
            tvFriendDynamic.setSelected(true);
            llFriendDynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                    tvFollowing.setSelected(false);
                    tvFriendDynamic.setSelected(true);
                }
            });
            llFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                    tvFollowing.setSelected(true);
                    tvFriendDynamic.setSelected(false);
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the indicator by changing its left margin. Example with screenWidth
                    // 1080 and currentIndex 0: dragging halfway from page 0 (position 0,
                    // positionOffset 0.5) gives 0.5 * 540 + 0 = 270 pixels. The currentIndex 1
                    // branch gives -(1 - 0.5) * 540 + 540 = 270 too, so both formulas put the line
                    // at the same spot for the same offset. Other positions leave the margin
                    // unchanged.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                    if (currentIndex == 0 && position == 0) {
                        layoutParams.leftMargin = (int) (positionOffset
                                * (screenWidth * 1.0 / 2) + currentIndex
                                * (screenWidth / 2));
                    } else if (currentIndex == 1 && position == 0) {
                        layoutParams.leftMargin = (int) (-(1 - positionOffset)
                                * (screenWidth * 1.0 / 2) + currentIndex
                                * (screenWidth / 2));
                    }
                    tabLine.setLayoutParams(layoutParams);

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab labels in step when the page changes by swiping rather than by
                    // tapping a tab.
                    switch (position) {
                        case 0:
                            Bundle arg = new Bundle();
                            tvFollowing.setSelected(false);
                            tvFriendDynamic.setSelected(true);
                            if (mFragment == null) {
                                mFragment = ModuleRouter.getService(NewsFragmentFactory.class).getFifthFragment();
                            }
                            break;
                        case 1:
                            Bundle args = new Bundle();
                            args.putString("uid", uid);
                            args.putInt("type", currentType);
                            followingAndFollowerListFragment = new GubaFollowingAndFollowerListFragment();
                            followingAndFollowerListFragment.setArguments(args);
                            tvFollowing.setSelected(true);
                            tvFriendDynamic.setSelected(false);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(fragmentAdapter);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing int extras default to 0, meaning the single list page and the followers list; a
        // missing uid stays null and is passed on as is to the fragment arguments.
        activityType = intent.getIntExtra("ActivityType", 0);
        currentType = intent.getIntExtra("type", 0);
        uid = intent.getStringExtra("uid");
    }

    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titleBar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.ll_tab_bar);
        llFriendDynamic = (LinearLayout) findViewById(R.id.id_tab_friend_state_ll);
        llFollowing = (LinearLayout) findViewById(R.id.id_tab_concern_friend_ll);
        tvFriendDynamic = (TextView) findViewById(R.id.text_friend_state_title);
        tvFollowing = (TextView) findViewById(R.id.text_concern_friend_title);
        tabLine = findViewById(R.id.id_tab_line_iv);
        // Colors the indicator from the current skin theme rather than a fixed color.
        tabLine.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_3));
        titleBar.setActivity(this);
        // The title depends on whether uid equals the UID from AccountManager.AccountInfo2 (own
        // lists versus another user's) and on currentType. For one's own following list, the
        // tabbed layout uses a different title than the single-page layout. A currentType other
        // than 0 or 1 sets no title at all.
        if (com.elveza.account.AccountManager.AccountInfo2.getUID().equals(uid)) {
            if (currentType == 0) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_my_fans));
            } else if (currentType == 1) {
                if (activityType == 1) {
                    titleBar.setTitleName(getString(R.string.gubainfo_stock_friend_tv_my_f));
                } else if (activityType == 0) {
                    titleBar.setTitleName(getString(R.string.ac_follow_to_follow_my_concern));
                }
            }
        } else {
            if (currentType == 0) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_his_fans));
            } else if (currentType == 1) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_his_concern));
            }
        }
        // Hides the title bar's progress indicator and both right-side buttons, so the bar shows
        // only the title.
        titleBar.setTitleBarProgressVisibility(View.GONE);
        titleBar.setProgressBarInTitle(false);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setSecondToRightButtonVisibility(View.GONE);
    }

    /**
     * Reads the display width in pixels and makes the indicator half of it, one tab wide; for a
     * 1080 pixel screen the line is 540 wide.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = screenWidth / 2;
        tabLine.setLayoutParams(lp);
    }

}
