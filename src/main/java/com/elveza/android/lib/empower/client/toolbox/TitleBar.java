/*
 * Finds an activity's title text and back view by id in its window, and lets callers set the title
 * and the back click. Either view may be absent, and the calls then do nothing. createBackListener
 * returns a listener that finishes the given activity.
 */
package com.elveza.android.lib.empower.client.toolbox;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.empower.client.R;

/**
 * Only takes care of title and back view.
 */
public class TitleBar
{
	private final TextView titleView;
	private final View backView;

	public static TitleBar attach(Activity activity)
	{
		View decorView = activity.getWindow().getDecorView();
		return new TitleBar(decorView);
	}

	private TitleBar(View root)
	{
		// The lookup happens at attach time, so the content view must already be set. A
		// titlebar_title that is not a TextView throws ClassCastException here.
		titleView = (TextView) root.findViewById(R.id.titlebar_title);
		backView = root.findViewById(R.id.titlebar_back);
	}

	public static View.OnClickListener createBackListener(final Activity activity)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { activity.finish(); }
		};
	}

	public void setTitle(@StringRes int titleRes)
	{
		if (titleView != null)
		{
			titleView.setText(titleRes);
		}
	}

	public void setTitle(CharSequence title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	public void setBackClickListener(View.OnClickListener l)
	{
		if (backView != null)
		{
			backView.setOnClickListener(l);
		}
	}
}
