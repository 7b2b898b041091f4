/*
 * Adds the pull-to-refresh layout that ListController requires to ViewProvider.
 */
package com.elveza.android.lib.content.list;

import com.elveza.android.ui.ptrlayout.EMPtrLayout;

public interface PtrViewProviderBase extends ViewProvider {

    EMPtrLayout getPtrLayout();

}
