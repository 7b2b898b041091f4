/*
 * Builds a ContributionFragment from the launching intent's contributionType and cash_num extras
 * and hosts it, while reporting the page to the statistics trackers. Page start and end are
 * reported in onResume and onPause so each visible interval is paired.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.user.view.fragment.ContributionFragment;

public class ContributionListActivity extends BaseActivity {
    private static final String TAG = ContributionListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution_list);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        String contributionType = intent.getStringExtra("contributionType");
        // A missing cash_num defaults to 0, and a missing contributionType reaches the fragment as
        // null.
        int gameMoney = intent.getIntExtra("cash_num", 0);
        ContributionFragment fragment = ContributionFragment.newInstance(contributionType, gameMoney);
        // Added only on first creation; on recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.contribution_list_ly, fragment);
            ft.commit();
        }
        // Tags the inherited session tracker with this page's order key once per creation.
        sessionTracker.setSessionOrder("page.jbgxb");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the same page name.
        PageTracker.onPageStart("page_jbgxb");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd("page_jbgxb");
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.contribution_title);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }
}
