/*
 * Reads an optional titlebar_flag argument and uses it to lay out a TitleBar. A flag of 1 hides
 * the logo and left button and centres the caption, and any other value sets a plain title. In
 * both cases the left button triggers the host activity's back press. httpCompleted does nothing.
 */
package com.elveza.android.berlin.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.fragment.HttpListenerFragment;

public class TitleBarFragment extends HttpListenerFragment {

	/**
	 * Stays 0 when no arguments or no titlebar_flag are given.
	 */
	public int titleBarFlag = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			titleBarFlag = bundle.getInt("titlebar_flag", 0);
		}
	}

	/**
	 * Reads titleBarFlag, so call it after onActivityCreated, or the default 0 layout applies.
	 */
	public void setupTitleBar(TitleBar bar, String caption) {
		bar.setActivity(mActivity);
		if(titleBarFlag==1) {
			bar.setLogoVisibility(View.GONE);
			bar.setLeftButtonVisibility(View.GONE);
			bar.setTitleNameCenter(caption);
			bar.setProgressBarInTitle(false);
		} else {
			bar.setTitleName(caption);
		}
		// This is set in both branches, so the listener is attached even when flag 1 has hidden
		// the button.
		bar.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {

	}

}
