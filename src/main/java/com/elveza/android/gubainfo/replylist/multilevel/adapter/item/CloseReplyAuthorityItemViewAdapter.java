/*
 * Binds a two-line tip row in the reply list: the upper text view shows the bean's msg and the
 * lower one shows the current value of a config entry.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.bean.CloseReplyAuthorityTip;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.config.GubaConfig;

public class CloseReplyAuthorityItemViewAdapter extends ItemViewAdapter<CloseReplyAuthorityTip> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_close_reply_authority_tip_item;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, CloseReplyAuthorityTip closeReply, int i) {
        TextView tvTip = (TextView) itemViewHolder.findView(R.id.txt_tip);
        tvTip.setText(closeReply.msg);

        TextView tvHint = (TextView) itemViewHolder.findView(R.id.tv_hint);
        // The config value is read on every bind rather than cached, so a changed value appears
        // the next time the row is bound.
        tvHint.setText(GubaConfig.gubaArticlereplyReclare.get());
    }
}
