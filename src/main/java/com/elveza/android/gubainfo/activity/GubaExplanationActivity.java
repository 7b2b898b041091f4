/*
 * Shows a static page explaining influence levels: it inflates the page layout and sets the title
 * bar's centred title from a string resource, after handing the bar this activity.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 * 影响力等级说明页面
 * 
 */
public class GubaExplanationActivity extends HttpListenerActivity {
	private GTitleBar titleBar;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_gubainfo_about_influlevel);
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_guba_main_head);
		titleBar.setActivity(this);
		titleBar.setTitleNameCenter(getString(R.string.ac_explanation_titlebar));
	}
}
