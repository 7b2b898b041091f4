/*
 * A CheckTextView whose setChecked also recolours the text, blue when checked and dark when
 * unchecked, after refreshing drawable state so state-based drawables follow.
 */
package com.elveza.android.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.lib_dialog.R;

public class ExCheckTextView extends CheckTextView {

	public ExCheckTextView(Context context) {
		this(context, null);
	}

	public ExCheckTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		refreshDrawableState();
		if (checked) {
			this.setTextColor(this.getResources().getColor(R.color.dialog_ok_blue));
		} else {
			this.setTextColor(this.getResources().getColor(R.color.dialog_title_dark));
		}
	}
}
