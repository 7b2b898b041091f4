/*
 * Callbacks a history item uses to report a tap, or a delete-button tap, with the record, view and
 * position.
 */
package com.elveza.android.search.mix.searchhistory;

import android.view.View;

import com.elveza.android.manager.RecentSearchRecordManager;

public interface OnHistoryItemActionListener {

    void onItemClick(View v, RecentSearchRecordManager.SearchRecord item, int position);

    boolean onDeleteClick(View v, RecentSearchRecordManager.SearchRecord item, int position);

}
