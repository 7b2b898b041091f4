/*
 * Adds the pull-to-refresh layout found by id layout_ptr to ListViewProvider's views, so
 * ListController gets all three from one layout.
 */
package com.elveza.android.lib.content.list;

import android.view.View;

import com.elveza.android.lib.content.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;

public class PtrViewProvider extends ListViewProvider implements PtrViewProviderBase {

    private EMPtrLayout ptrLayout;

    PtrViewProvider(View view) {
        super(view);
        ptrLayout = (EMPtrLayout) view.findViewById(R.id.layout_ptr);
    }

    @Override
    public EMPtrLayout getPtrLayout() {
        return ptrLayout;
    }
}
