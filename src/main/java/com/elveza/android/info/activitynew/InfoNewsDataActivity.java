/*
 * Shows a screen titled "数据挖掘" that holds a DataMainFragment. onCreate sets the layout, styles the
 * title bar with both right-side buttons hidden, and then places a new fragment in the container.
 */
package com.elveza.android.info.activitynew;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.info.fragment.DataMainFragment;
import com.elveza.android.news.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;

/**
 * 数据挖掘的Activity
 *
 */
public class InfoNewsDataActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_data);
		initTitleBar();
		DataMainFragment fragment = new DataMainFragment();
		// savedInstanceState is not checked, so each onCreate, including a recreation, replaces
		// the container with a fresh fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
	
	private void initTitleBar(){
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setActivity(this);
		titleBar.applyDefaultStyle();
		titleBar.setSecondToRightButtonVisibility(View.GONE);
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitleNameCenter("数据挖掘");
	}

}
