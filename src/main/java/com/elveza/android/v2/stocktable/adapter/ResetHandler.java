/*
 * Handles delayed messages from CommonTableViewAdapter: any message, whatever its code, re-pushes
 * the adapter grid's rows into its table without reselecting, on the thread whose looper the
 * handler uses.
 */
package com.elveza.android.v2.stocktable.adapter;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler {

    private final CommonTableViewAdapter adapter;

    ResetHandler(CommonTableViewAdapter commonTableViewAdapter) {
        this.adapter = commonTableViewAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.tableView.refreshData(false, null, adapter.dataGrid.getAllRows());
    }
}
