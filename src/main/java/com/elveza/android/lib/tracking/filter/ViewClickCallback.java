package com.elveza.android.lib.tracking.filter;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a view is clicked.
 * 
 */
public interface ViewClickCallback {

	/**
	 * Callback listener .
	 * 
	 * @param v  The view that was clicked . 
	 */	
	void onViewClick(View v);
}
