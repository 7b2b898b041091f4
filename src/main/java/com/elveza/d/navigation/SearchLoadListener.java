/*
 * Callback told whether a search load is in progress.
 */
package com.elveza.d.navigation;

public interface  SearchLoadListener {
	public void onLoadingChanged(boolean isDoing);
}
