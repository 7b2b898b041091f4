/*
 * Binds the sort header row. It shows a label for the current sort type, 0, 1 or 3, taken from the
 * holder's extras, and opens the shared sort popup on tap. The popup gets this row's position and
 * the fragment's sort listener, so the selection goes back to the fragment.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyDetailSort;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyDetailFragment;
import com.elveza.android.gubainfo.replylist.multilevel.utils.MultiReplyItemBindHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class MultiReplyDetailSortItemViewAdapter extends ItemViewAdapter<MultiReplyDetailSort> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_reply_detail_sort;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, MultiReplyDetailSort data, final int position) {
        final MultiReplyDetailFragment.ReplySortListener sortListener = viewHolder.getExtras().get(MultiReplyDetailFragment.$ReplySortListener);
        // Unboxed into an int, so the extra must be present. Values other than 0, 1 and 3 leave
        // whatever label the recycled view last showed.
        final int sortType = viewHolder.getExtras().get(MultiReplyDetailFragment.$SortType);
        LinearLayout llSort = viewHolder.getView(R.id.ll_sort);
        final TextView tvSort = viewHolder.getView(R.id.tv_sort);
        final ImageView imgSortArrow = viewHolder.getView(R.id.img_sort_arrow);
        if (sortType == 0) {
            tvSort.setText("最热");
        } else if (sortType == 1) {
            tvSort.setText("最新");
        } else if (sortType == 3) {
            tvSort.setText("最早");
        }

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Captures the sort type as it was at bind time. The popup starts from that value
                // until the row is bound again.
                MultiReplyItemBindHelper.showSortPop(v, tvSort, imgSortArrow, sortType, position, sortListener);
            }
        });
    }
}
