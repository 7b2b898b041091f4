/*
 * Shows a message screen with a title bar and four tabs. Each tab switch logs an event and calls
 * switchTab. switchTab hides the fragment of currentTab, then shows the fragment for the chosen
 * index, or creates and adds it, using the tab name as the fragment tag. The starting tab comes
 * from an intent extra, is clamped to the tab range, and is applied to the tab bar in onResume.
 * The title bar's right button opens notification settings for a result, and results are passed on
 * to the self-select fragment once it exists.
 */
package com.elveza.android.berlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.module.launcher.internal.settings.NoficationSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.msg.list.BigNewsListFragment;
import com.elveza.android.msg.list.SelfSelectListFragment;
import com.elveza.android.msg.list.portfolio.PortfolioTabFragment;
import com.elveza.android.ui.GubaMessageTabBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.ui.TitleBar;

import skin.lib.ThemeManager;

public class MyMessageActivity extends BaseActivity {
	private TitleBar titleBar;
	private GubaMessageTabBar tabBar;
	private String title = "我的消息";

	/**
	 * The tab names are also the fragment tags in switchTab, so their order must match the indices
	 * used by createFragment, the logging switch and the child index in initTabBar.
	 */
	private String[] tabNames = { "自选消息", "组合消息", "重大消息", "互动消息" };
	/**
	 * This is the index of the visible tab, and switchTab hides the fragment tagged with it. It is
	 * set from the intent before any fragment exists, so the first switch finds no fragment by
	 * that tag and hides nothing.
	 */
	private int currentTab;
	private PortfolioTabFragment portfolioFragment;
	private SelfSelectListFragment selfSelectedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);

		initTitleBar();
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setActivity(this);
		titleBar.setTitleNameCenter(title);
		titleBar.setRightButtonWithText(ThemeManager.getInstance().getId(R.drawable.msg_setting_bg),
				"", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EMLogEvent.w(MyMessageActivity.this,"more.system");
						Intent intent = new Intent(MyMessageActivity.this,
								NoficationSettingActivity.class);
						// Request code 101 is not checked in onActivityResult, which forwards
						// every result.
						startActivityForResult(intent, 101);
					}
				});
		tabBar = (GubaMessageTabBar) findViewById(R.id.guba_tab_bar);
		tabBar.initTabs(tabNames);
		tabBar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
			@Override
			public void onCheckedChanged(View view, int checkedId) {
				switch (checkedId) {
				case 0:
					EMLogEvent.w(view,"xiaoxi.zixuan");
					break;
				case 1:
					EMLogEvent.w(view,"xiaoxi.zuhe");
					break;
				case 2:
					EMLogEvent.w(view,"xiaoxi.zhongda");
					break;
				case 3:
					EMLogEvent.w(view,"xiaoxi.guba");
					break;
				default:
					break;
				}
				
				switchTab(checkedId);
			}
		});
		int which = getIntent().getIntExtra(
				"com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 0);
		// A missing extra gives 0. Values such as -1 or 4 also fall back to 0, which keeps
		// tabNames[currentTab] in switchTab inside the array.
		if (which < 0 || which >= tabNames.length) {
			which = 0;
		}
		currentTab = which;

		initTabBar();
	}
	
	private void initTabBar() {
		// Child 3 is the fourth tab, which matches tabNames[3] and createFragment case 3.
		View guba = tabBar.getChildAt(3);
		// 互动消息页签的消息计数地址
		guba.setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_atme_pl|guba_cme|guba_praiseme_hf|guba_praiseme_zt#1,1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MessageCounter.attach(this);
		// The tab bar is set to currentTab on every resume. That value is either the tab from the
		// intent or the tab last chosen by the user.
		tabBar.setItemClicked(currentTab);
	}

	public void switchTab(int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// This is the fragment of the tab being left. If checkedId equals currentTab, the same
		// fragment is hidden and then shown again in one transaction.
		Fragment oldFragment = fm.findFragmentByTag(tabNames[currentTab]);
		if (null != oldFragment) {
			transaction.hide(oldFragment);
		}
		Fragment currentFragment = fm.findFragmentByTag(tabNames[checkedId]);
		if (null == currentFragment) {
			currentFragment = createFragment(checkedId);
			transaction.add(R.id.fragContent, currentFragment, tabNames[checkedId]);
		} else {
			transaction.show(currentFragment);
		}
		transaction.commitAllowingStateLoss();
		// Pending transactions run right away, so a quick second switch can already find this
		// fragment by its tag.
		fm.executePendingTransactions();
		// currentTab is updated only after the commit, so the next call hides this tab's fragment.
		currentTab = checkedId;
	}

	/**
	 * 返回选项页
	 */
	public Fragment createFragment(int position) {
		// ret stays null for an index outside 0..3, and also when the reflective load in case 3
		// fails, because those exceptions are only printed.
		Fragment ret = null;
		switch (position) {
		case 0:
			// This is reached only when no fragment with tab 0's tag exists. The field is then
			// replaced with the new instance, so onActivityResult forwards to the fragment being
			// added.
			selfSelectedFragment = new SelfSelectListFragment();
			ret = selfSelectedFragment;
			break;
		case 1:
			// Unlike tab 0, an existing portfolio instance is reused.
			if (portfolioFragment == null) {
				portfolioFragment = new PortfolioTabFragment();
			}
			ret = portfolioFragment;
			break;
		case 2:
			ret = new BigNewsListFragment();
			break;
		case 3:
			try {
				// The class is loaded by name and created through its no-argument constructor, so
				// that constructor must be accessible.
				ret = (Fragment) Class.forName("com.elveza.android.gubainfo.fragment.MessageFragment").newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the self-select fragment receives results. It stays null until tab 0 has been
		// created.
		if (selfSelectedFragment != null) {
			selfSelectedFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
