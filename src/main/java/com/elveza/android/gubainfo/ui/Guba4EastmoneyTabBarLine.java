/*
 * Provides a three-segment tab bar on top of GubaTabBarBase. Each tab is inflated from
 * ui_guba4_eastmoney_tabview, and the tabs at positions 0, 1 and 2 get left, center and right
 * backgrounds. Those backgrounds come from the skin theme. On attach, the bar registers itself
 * with the hosting BaseSkinActivity and applies the current theme at once. Each reSkin reloads the
 * three drawables and repaints tabs that already exist. Selection is shown only through each tab
 * view's selected state.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.ui.GubaTabBarBase;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class Guba4EastmoneyTabBarLine extends GubaTabBarBase implements Skinnable {

	/**
	 * The three drawables stay null until the first reSkin with a non-null theme; until then,
	 * getView leaves tab backgrounds at the layout default.
	 */
	Drawable leftDrawable;
	Drawable centerDrawable;
	Drawable rightDrawable;

	private Context mContext;

	public Guba4EastmoneyTabBarLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public Guba4EastmoneyTabBarLine(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void stateChanged(View view, boolean isSelected) {
		// Only the selected flag changes, so any selected look must come from state-aware
		// resources in the tab layout or its backgrounds.
		view.setSelected(isSelected);
	}

	@Override
	public View getView(Context context, String text, int index) {
		View view = View.inflate(context, R.layout.ui_guba4_eastmoney_tabview, null);
		ViewHoder holder = new ViewHoder();
		holder.txtName = (TextView) view.findViewById(R.id.txt_name);
		holder.txtName.setText(text);
		// Tabs at index 3 and above get no special background.
		if (index == 0 && leftDrawable != null) {
			view.setBackgroundDrawable(leftDrawable);
		} else if (index == 1 && centerDrawable != null) {
			view.setBackgroundDrawable(centerDrawable);
		} else if (index == 2 && rightDrawable != null) {
			view.setBackgroundDrawable(rightDrawable);
		}
		view.setTag(holder);
		return view;
	}

	private class ViewHoder {
		TextView txtName;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((BaseSkinActivity) getContext()).addCustomView(this);
		// The context is cast to BaseSkinActivity for registration. reSkin then runs directly, so
		// a bar attached after the last theme change still shows the current theme.
		this.reSkin(SkinManager.getCurrentTheme());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Any exception from the cast or the removal is swallowed, so detaching never throws.
		try {
			((BaseSkinActivity) getContext()).removeCustomView(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void reSkin(SkinTheme theme) {
		// A null theme leaves the drawables already loaded and the tab backgrounds unchanged.
		if (theme == null){
			return;
		}
		leftDrawable = theme.getDrawable(R.drawable.gubainfo_4em_tabbar_left);
		centerDrawable = theme.getDrawable(R.drawable.gubainfo_4em_tabbar_center);
		rightDrawable = theme.getDrawable(R.drawable.gubainfo_4em_tabbar_right);

		setColor();
	}

	private void setColor() {
	    // Repaints only once the child list and all three drawables exist. It then reads entries
	    // 0, 1 and 2 of mChildViewList, using the same index mapping as getView.
	    if (mChildViewList == null || leftDrawable == null || centerDrawable == null || rightDrawable == null) {
	        return;
        }
	    if (mChildViewList.get(0) != null) {
            mChildViewList.get(0).setBackgroundDrawable(leftDrawable);
        }
        if (mChildViewList.get(1) != null) {
            mChildViewList.get(1).setBackgroundDrawable(centerDrawable);
        }
        if (mChildViewList.get(2) != null) {
            mChildViewList.get(2).setBackgroundDrawable(rightDrawable);
        }
    }
}
