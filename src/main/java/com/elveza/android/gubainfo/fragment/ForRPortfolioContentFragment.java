/*
 * Shows a portfolio's replies in two ViewPager tabs, all replies at position 0 and manager replies
 * at position 1, with a sort selector above them. It builds on ForPortfolioContentFragment's
 * state. Selecting a tab sets the inherited lookAuthor flag. Reselecting a tab, a sort change or
 * refreshPages asks changeFragmentManager for a page fragment for the current sort and puts it in
 * PfDetailReplyAdapter. The chosen sort is handed back to the calling activity as its result. A
 * sort returned from a screen launched with forRPfRequestCode is applied here.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.videolist.PfDetailReplyAdapter;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.d.navigation.PostListWrapper;

public class ForRPortfolioContentFragment extends ForPortfolioContentFragment implements PostListWrapper {
    /**
     * 1050 + 2450 = 3500, the request code whose result carries a sort under forRPfResponseSort.
     */
    public static final int forRPfRequestCode = 1050 + 2450;
    public static final String forRPfResponseSort = "forRPfResponseSort";

    private ViewPager mViewPager;
    private PfDetailReplyAdapter mReplyAdapter;
    /**
     * One intent is reused for every result that refreshPages sets; only its sort extra changes.
     */
    private Intent forResultIntent = new Intent();

    /**
     * Initiate current view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,Bundle savedInstanceState){
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio_v2, container, false);
        initView();

        // Listens for two local broadcast actions through the application context. Registration is
        // skipped when no activity is attached.
        if (mActivity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.action.virtualtrade.refreshguba");
            intentFilter.addAction("com.action.gubainfo.portfolio.addfackdata");

            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), mPortfolioReceiver, intentFilter);
        }
        return mRoot;
    }

    private void initView() {
        mViewPager = (ViewPager) mRoot.findViewById(R.id.container);
        mDsyTabLayout = (DsyTabLayout) mRoot.findViewById(R.id.dsy_tab);
        LinearLayout linearLayout = (LinearLayout) mRoot.findViewById(R.id.pf_reply_tip);
        // Padding in dp placed between the two tabs at the end of initView.
        int distance2Sort = 5;

        mDsyTabLayout.setTabTextSize(14);
        // The reply tip stays visible only when isRPfDetail is set.
        if (!isRPfDetail) {
            linearLayout.setVisibility(View.GONE);
        }

        mDsyTabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int position = tab.getPosition();
                // Any tab other than position 0 means manager replies, so lookAuthor becomes true.
                lookAuthor = position == 0 ? false : true;
            }

            @Override
            public void onTabReselected(Tab tab) {
                int position = tab.getPosition();
                lookAuthor = position == 0 ? false : true;

                // Reselecting a tab rebuilds its page with the current sort.
                int sort = getSort();
                mReplyAdapter.setFragments(position, changeFragmentManager.getFragment(sort));
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }
        });

        llSort = (LinearLayout) mRoot.findViewById(R.id.ll_sort);
        tvSort = (TextView) mRoot.findViewById(R.id.tv_sort);
        imgSortArrow = (ImageView) mRoot.findViewById(R.id.img_sort_arrow);
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPop(v);
            }
        });

        initTvSort(mSort);

        // The fragment manager is set up before the adapter and changeSort use it. The adapter is
        // attached to the pager only after the first sort is applied.
        changeFragmentManager.init(getChildFragmentManager(), fragTagNames, R.id.container);
        mReplyAdapter = new PfDetailReplyAdapter(getChildFragmentManager(), changeFragmentManager, this);
        changeSort(getSort());
        mViewPager.setAdapter(mReplyAdapter);
        mDsyTabLayout.setupWithViewPager(mViewPager, false);
        // Tab 0 gets 5 dp of right padding and tab 1 gets 5 dp of left padding.
        mDsyTabLayout.getTabAt(0).getView().getView().setPadding(0, 0,ScreenUtils.dpToPx(distance2Sort),0);
        mDsyTabLayout.getTabAt(1).getView().getView().setPadding(ScreenUtils.dpToPx(distance2Sort),0,0,0);
    }

    @Override
    protected void setAllReplyCount(int count4AllReply) {
        // Negative counts are ignored and the old label stays. For example, 12 gives " 所有评论 12 "
        // (all comments).
        if (count4AllReply >= 0){
            mDsyTabLayout.getTabAt(0).setText(" 所有评论 " + count4AllReply + " ");
            mDsyTabLayout.updateAllTabs();
        }

    }

    @Override
    protected void setManagerReplyCount(int count4ManagerReply) {
        // Tab 1 follows the same rule, with the label " 管理员评论 N " (manager comments).
        if (count4ManagerReply >= 0){
            mDsyTabLayout.getTabAt(1).setText(" 管理员评论 " + count4ManagerReply + " ");
            mDsyTabLayout.updateAllTabs();
        }

    }

    @Override
    protected void refreshPages() {
        // Rebuilds both pages. lookAuthor is false for position 0, flipped to true for position 1,
        // then restored, matching the flag onTabSelected sets for each tab.
        boolean lookTmp = lookAuthor;
        lookAuthor = false;
        for (int i = 0; i < 2 ; i++){
            mReplyAdapter.setFragments(i, changeFragmentManager.getFragment(getSort()));
            lookAuthor = !lookAuthor;
        }
        lookAuthor = lookTmp;
        // Records the current sort as the activity's OK result, under forRPfResponseSort, for the
        // launching screen.
        getActivity().setResult(Activity.RESULT_OK,forResultIntent.putExtra(forRPfResponseSort,getSort()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sort returned with request code 3500 is applied only when it differs from the current
        // one. A missing extra defaults to the current sort, so it changes nothing.
        if (requestCode == forRPfRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            int sort = data.getIntExtra(ForRPortfolioContentFragment.forRPfResponseSort,getSort());
            if (sort != getSort()){
                initTvSort(sort);
                changeSort(sort);
            }
        }
    }
}
