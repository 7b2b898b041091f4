/*
 * Binds the divider row of a share card, whose height is derived from its width once the row has
 * been laid out. The bean carries no data, so the work is done in a one-shot layout listener.
 */
package com.elveza.android.gubainfo.adapter.share.item;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardLine;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class QAShareCardLineItemViewAdapter extends ItemViewAdapter<QAShareCardLine> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.ui_item_qa_share_line;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, final QAShareCardLine entity, int i) {

        // Width is not known while binding, so the height is set after the next layout, when
        // getWidth returns the real value.
        itemViewHolder.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

                // Removing the listener first makes it run only once per bind, and stops the
                // setLayoutParams call below from triggering it again.
                view.removeOnLayoutChangeListener(this);

                // keep the line's height at a fixed ratio to its width
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if(params != null){
                    // Integer division. For example, a width of 1080 gives 64800 / 1067 = 60 px.
                    int h = view.getWidth() * 60 / 1067;
                    // Skipping an unchanged height avoids an extra layout request.
                    if(params.height != h){
                        params.height = view.getWidth() * 60 / 1067;
                        view.setLayoutParams(params);
                    }
                }
            }
        });


    }

}
