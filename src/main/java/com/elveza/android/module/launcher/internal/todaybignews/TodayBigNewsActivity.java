/*
 * Shows two web pages as tabs of a title bar, each in an H5 fragment from the H5Api service that
 * is built on first selection and loaded from the URL at the same index in urls. Selecting a tab
 * runs showTab, which adds or shows the chosen fragment and hides any other visible one in one
 * transaction. The left title button and the system back key both go to goBack, which passes the
 * back action to the fragment found in the container.
 */
package com.elveza.android.module.launcher.internal.todaybignews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.h5.api.H5Api;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.settings.NoficationSettingActivity;
import com.elveza.android.ui.TabTitleBar;
import com.elveza.config.JRBKConfig;

public class TodayBigNewsActivity extends BaseActivity
{

	private TabTitleBar titleBar;

	/**
	 * One slot per tab, filled lazily by showTab; a null slot means that tab has never been
	 * opened.
	 */
	private EastmoenyBaseH5Fragment[] fragments;

	/**
	 * Indexed by tab position, so the title bar must not have more tabs than this array has
	 * entries.
	 */
	private String[] urls = new String[]
		{ JRBKConfig.JRBKURL.getCurrentConfig(), JRBKConfig.CJRLURL.getCurrentConfig() };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaybignews);

		titleBar = (TabTitleBar) findViewById(R.id.titlebar);
		initListeners();

		// Allocated before the first selection below, because the selection listener registered
		// just above indexes into this array.
		fragments = new EastmoenyBaseH5Fragment[titleBar.getTabCount()];

		// 默认选中第一个tab
		titleBar.setSelectedTabIndex(0);
	}

	private void initListeners()
	{

		titleBar.setOnTabItemSelectedListener(new TabTitleBar.TabSelectedListener()
		{
			@Override
			public void onTabSelected(int index)
			{
				showTab(index);
			}
		});

		titleBar.setLeftBtnOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		// 设置按钮的点击事件
		titleBar.setRightBtn(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent notifiIntent = new Intent();
				notifiIntent.setClass(TodayBigNewsActivity.this, NoficationSettingActivity.class);
				startActivity(notifiIntent);
			}
		}, "");
	}

	/**
	 * The fragment is built once and then only shown or hidden, so a page opened earlier keeps its
	 * state when the user switches back to it.
	 */
	private void showTab(int index)
	{
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (null == fragments[index])
		{
			EastmoenyBaseH5Fragment h5Fragemnt = ModuleRouter.getService(H5Api.class).get();
			Bundle bundle = new Bundle();
			bundle.putString("url", urls[index]);
			bundle.putBoolean("isShowTitle", false);
			bundle.putInt("", -1);
			h5Fragemnt.setArguments(bundle);
			fragments[index] = h5Fragemnt;
		}

		if (fragments[index].isAdded())
		{
			ft.show(fragments[index]);
		}
		else
		{
			ft.add(R.id.fl_container, fragments[index]);

		}

		// Hides every other fragment that is currently visible, so only the selected tab's page
		// stays on screen.
		for (int i = 0; i < fragments.length; i++)
		{

			if (i != index)
			{
				if (null != fragments[i] && fragments[i].isVisible())
					ft.hide(fragments[i]);
			}

		}
		ft.commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();

	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	private void goBack()
	{
		// Does not call the default back handling, so the activity is not finished here; if the
		// container holds no H5 fragment, nothing happens.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.fl_container);
		if (f instanceof EastmoenyBaseH5Fragment)
		{
			((EastmoenyBaseH5Fragment) f).handleBack();
		}
	}
}
