/*
 * Shows a single fragment whose class arrives in the intent extra "shellFragmentClass", choosing a
 * layout with or without a title bar from the "showShellTitleBar" flag.
 */
package com.elveza.android.lib.content.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.content.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.io.Serializable;

/**
 * 通过Fragment承载的方式来展示文章中心界面的Activity
 */
public class ContentShellActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		boolean showShellTitleBar2 = intent.getBooleanExtra("showShellTitleBar", false);
		setContentView(showShellTitleBar2 ? R.layout.con_shell_with_titlebar_act : R.layout.con_shell_act);

		Serializable object = intent.getSerializableExtra("shellFragmentClass");
		// Anything other than a Class in that extra, including a missing extra, ends the activity.
		if (object instanceof Class)
		{
			Class<Fragment> cls = (Class<Fragment>) object;

			// On recreation the fragment manager may already hold the tagged fragment, so a new
			// one is added only when none is found, and it receives all intent extras as its
			// arguments.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("shellFragmentClass");
			if (fragment == null)
			{
				fragment = Fragment.instantiate(this, cls.getName());
				fragment.setArguments(intent.getExtras());
				getSupportFragmentManager().beginTransaction().add(R.id.fl_shell_container, fragment, "shellFragmentClass").commit();
			}
		} else
			finish();
	}

	public EMTitleBar getTitleBar2()
	{
		return (EMTitleBar) findViewById(R.id.shell_title_bar);
	}
}
