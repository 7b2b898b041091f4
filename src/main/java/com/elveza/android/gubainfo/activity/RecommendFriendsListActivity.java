/*
 * Shows the recommended-friends screen: a title bar titled "推荐股友" above a
 * RecommendFriendsListFragment placed in discover_content. initView sets up the title bar, then
 * looks up the fragment by its tag and adds a new one only when none is found.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.RecommendFriendsListFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;

public class RecommendFriendsListActivity extends HttpListenerActivity {
    private GTitleBar mTitle;
    private RecommendFriendsListFragment mRecommendFriendsListFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_discover);
        initView();
    }

    @Override
    protected void onResume() {
        // onResume only calls through to super.
        super.onResume();
    }

    private void initView() {
        mTitle = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTitleName("推荐股友");
        mTitle.setSecondToRightButtonVisibility(View.GONE);
        mTitle.hideQueryStock();
        mTitle.setActivity(this);

        mFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the fragment under its
        // tag, so this lookup stops a second copy from being added.
        mRecommendFriendsListFragment = (RecommendFriendsListFragment) mFragmentManager
                .findFragmentByTag("mRecommendFriendsListFragment");
        if (mRecommendFriendsListFragment == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mRecommendFriendsListFragment = new RecommendFriendsListFragment();
            mFragmentTransaction.add(R.id.discover_content, mRecommendFriendsListFragment,
                    "mRecommendFriendsListFragment");
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of losing it if state is later restored from that earlier save.
            mFragmentTransaction.commitAllowingStateLoss();
        }

    }
}
