package com.elveza.android.ui.pullablelist;

/**
 * Told when a load of more rows has finished.
 */
public interface GetMoreDataListener extends OnMoreDataLoadListener {
}
