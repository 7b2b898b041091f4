/*
 * Callback for a long press on the view at a list position.
 */
package com.elveza.android.ui;

import android.view.View;

public interface ItemLongClickListener
{
	public boolean onItemLongClick(View v, int position);
}
