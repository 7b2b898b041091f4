/*
 * Shows the loading-more footer row. The hint text is fixed when the item is constructed from a
 * mode number, and each bind writes that text into tv_loading.
 */
package com.elveza.android.cfh.adapter.article;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class LoadingMoreItem extends ItemViewAdapter {
    private String loadingHint;

    /**
     * Modes 14 and 31 give an empty hint, and modes 16, 15, 32 and 21 give the no-more-content
     * text. Any other mode leaves loadingHint null.
     */
    public LoadingMoreItem(int mode) {
        switch (mode) {
        case 14:
        case 31:
            loadingHint = "";
            break;
        case 16:
        case 15:
        case 32:
        case 21:
            loadingHint = "没有更多内容了";
            break;
        default:
            break;
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_loading_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        TextView loading = (TextView) holder.findView(R.id.tv_loading);
        // For an unmatched mode loadingHint is null, and TextView shows a null text as empty.
        loading.setText(loadingHint);

    }
}
