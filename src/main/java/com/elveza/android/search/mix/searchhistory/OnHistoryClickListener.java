/*
 * Callback that receives a history entry's keyword when it is tapped.
 */
package com.elveza.android.search.mix.searchhistory;

public interface OnHistoryClickListener {
    void onHistoryClick(String history);

}
