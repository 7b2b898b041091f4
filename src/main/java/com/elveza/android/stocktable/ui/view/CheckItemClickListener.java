/*
 * Relays a tap on one item of a SingleCheckTextViewGroup: it notifies the group's listener with
 * the item's index, then posts that index to the group's handler, which moves the highlight.
 */
package com.elveza.android.stocktable.ui.view;

import android.view.View;

class CheckItemClickListener implements View.OnClickListener {

    final SingleCheckTextViewGroup group;
    final int position;

    CheckItemClickListener(SingleCheckTextViewGroup group,int position){
        this.group = group;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing at all, because the handler message is also
        // sent only inside this check.
        if(group.clickListener!=null){
            group.clickListener.onItemChecked(position);
            group.handler.sendEmptyMessage(position);
        }
    }

}
