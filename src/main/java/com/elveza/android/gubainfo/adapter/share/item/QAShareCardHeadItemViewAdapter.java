/*
 * Binds the head row of a share card by setting only the text sizes of its two title views from
 * the isChangeSize flag; the text itself comes from the layout.
 */
package com.elveza.android.gubainfo.adapter.share.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardHead;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class QAShareCardHeadItemViewAdapter extends ItemViewAdapter<QAShareCardHead> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.ui_item_qa_share_head;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, QAShareCardHead entity, int i) {

        // The variable names do not match the view ids: this one holds the tv_app_name view and
        // the next one holds tv_title.
        TextView questionView = (TextView) itemViewHolder.findView(R.id.tv_app_name);
        TextView answerView = (TextView) itemViewHolder.findView(R.id.tv_title);

        // Sizes are in sp: 22 for the large layout, 16 otherwise.
        if(entity.getIsChangeSize()){
            questionView.setTextSize(22);
            answerView.setTextSize(22);
        }else{
            questionView.setTextSize(16);
            answerView.setTextSize(16);
        }

    }

}
