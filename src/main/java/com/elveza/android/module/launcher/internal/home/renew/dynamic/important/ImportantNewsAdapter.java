/*
 * Chooses a row type and a row adapter for each list entry. A null entry gets type 1 and an empty
 * card. A HomeImportantNewsItem gets type 2 and the news row adapter.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.important;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.EmptyCardDelegate;
import com.elveza.sdk.home.bean.dynamic.HomeImportantNewsItem;

/**
 * 首页要闻 适配器
 *
 */

public class ImportantNewsAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object data, int position) {
        if (data == null) {
            return 1;
        } else if (data instanceof HomeImportantNewsItem) {
            return 2;
        }

        // Any other object gets type 0, and onCreateItemViewAdapter returns null for that type.
        return 0;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int viewType) {
        if (viewType == 1) {
            return  new EmptyCardDelegate();
        }
        if (viewType == 2) {
            return new ImportantNewsItemAdapter();
        }

        return null;
    }
}
