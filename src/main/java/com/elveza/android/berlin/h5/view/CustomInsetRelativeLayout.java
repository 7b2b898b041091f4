/*
 * Keeps a RelativeLayout from taking the top system-window inset as padding: on API 19 and above
 * the top value is zeroed before the base handling, so content can sit under the status bar while
 * the other edges still fit.
 */
package com.elveza.android.berlin.h5.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 忽略顶部系统窗口inset的布局
 */
public class CustomInsetRelativeLayout extends RelativeLayout {

	public CustomInsetRelativeLayout(Context context) {
		super(context);
	}

	public CustomInsetRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomInsetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CustomInsetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The Rect is changed in place, so the caller's insets object also loses its top
			// value.
			insets.top = 0;
		}
		return super.fitSystemWindows(insets);
	}

}
