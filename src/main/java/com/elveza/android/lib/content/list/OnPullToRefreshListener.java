/*
 * Notified with the refresh layout when a pull starts, before the model request.
 */
package com.elveza.android.lib.content.list;

import com.elveza.android.ui.ptrlayout.EMPtrLayout;

public interface OnPullToRefreshListener {

    void onPullToRefresh(EMPtrLayout ptrLayout);

}
