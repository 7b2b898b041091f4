/*
 * Hosts the discover screen: a title bar with the second-to-right button and stock query hidden,
 * and a DiscoverFragment in the discover_content container. The fragment is added once in
 * onCreate.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.DiscoverFragment;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 *  "发现"模块
 */
public class DiscoverActivity extends HttpListenerActivity {
	private GTitleBar mTitleBar; // 标题栏
	private FragmentManager mFragmentManager; // Fragment碎片管理类
	private FragmentTransaction mFragmentTransaction; // Fragment碎片事务类
	private DiscoverFragment mDiscoverFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_discover);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
		mTitleBar.hideQueryStock();
		mTitleBar.setTitleName(getString(R.string.gubainfo_ac_tabmain_faxian));
		mTitleBar.setActivity(this);

		mFragmentManager = getSupportFragmentManager();
		// The transaction is used once; any later fragment change would need a new one.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mDiscoverFragment = new DiscoverFragment();
		// Adds the fragment under a tag, so it can be found again with findFragmentByTag.
		mFragmentTransaction.add(R.id.discover_content, mDiscoverFragment, "mDiscoverFragment");
		// commitAllowingStateLoss commits even if the activity's state has already been saved.
		mFragmentTransaction.commitAllowingStateLoss();
	}

}
