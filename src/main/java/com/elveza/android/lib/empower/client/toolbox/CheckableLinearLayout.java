/*
 * LinearLayout that implements Checkable. It adds state_checked to its drawable state and pushes
 * its checked flag to every Checkable child, both when the flag changes and when a child is added.
 */
package com.elveza.android.lib.empower.client.toolbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	private boolean checked;

	public CheckableLinearLayout(Context context)
	{
		super(context);
	}

	public CheckableLinearLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params)
	{
		// The child's checked flag is synced before it is attached, so a new child never shows a
		// state different from this layout. The other addView overloads pass through this one.
		syncChildChecked(child);
		super.addView(child, index, params);
	}

	private void syncChildChecked(View child) throws IllegalStateException
	{
		if (child instanceof Checkable)
		{
			//noinspection ConstantConditions
			((Checkable) child).setChecked(checked);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// extraSpace + 1 reserves the slot that mergeDrawableStates fills with state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked)
	{
		// An unchanged value returns early, skipping the drawable refresh and the child loop.
		if (this.checked == checked)
		{
			return;
		}

		this.checked = checked;
		// refreshDrawableState makes Android call onCreateDrawableState again, which adds or drops
		// state_checked.
		refreshDrawableState();

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			if (child instanceof Checkable)
			{
				((Checkable) child).setChecked(checked);
			}
		}
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public void toggle()
	{
		setChecked(!checked);
	}
}
