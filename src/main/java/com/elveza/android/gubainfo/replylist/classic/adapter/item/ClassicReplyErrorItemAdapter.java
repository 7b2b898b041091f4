/*
 * Binds a GbError list item to a hint view that also serves as the entry point for writing a
 * reply. The holder's context map supplies the activity, request code, post id and post type, each
 * under a key from ClassicReplyListFragment. Tapping the hint opens ReplyDialogActivity for that
 * post and waits for its result.
 */
package com.elveza.android.gubainfo.replylist.classic.adapter.item;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.replylist.classic.fragment.ClassicReplyListFragment;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;

/**
 * 多评论页的Error item
 */
public class ClassicReplyErrorItemAdapter extends ItemViewAdapter<GbError> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_multi_reply_error;
    }

    @Override
    public void bindData(ItemViewHolder holder, GbError item, int position) {
        Activity mActivity = holder.getContextMap().get(ClassicReplyListFragment.$Activity);
        final Integer requestCode = holder.getContextMap().get(ClassicReplyListFragment.$RequestCode);
        final String postId = holder.getContextMap().get(ClassicReplyListFragment.$PostId);
        final int postType = holder.getContextMap().get(ClassicReplyListFragment.$PostType);

        LoadingView hint = (LoadingView) holder.getView(R.id.loading_view);
        String errorMsg = item.getErrorMsg();
        // A blank error message falls back to the fixed prompt that invites the user to write the
        // first comment, while a non-blank message is shown as it is.
        String empty = StringUtil.isBlank(errorMsg) ? "点击写评论，抢沙发！" : errorMsg;
        hint.hint(R.drawable.gb_multi_reply_empty, empty);
        TextView tvHint = (TextView) holder.getView(R.id.tv_hint);
        // The second line of text is read from the GubaConfig value on each bind, not taken from
        // the item.
        tvHint.setText(GubaConfig.gubaArticlereplyReclare.get());

        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the view are held off for 500 before the dialog is started.
                ViewClickUtil.disableClickTemporarily(v, 500);
                Intent intent = new Intent(mActivity, ReplyDialogActivity.class);
                intent.putExtra("intent_id", postId);
                intent.putExtra("intent_t_type", postType);
                intent.putExtra("intent_is_refer_visible", true);
                // The result comes back to the activity from the context map under the stored
                // request code, so the caller can react once the reply dialog closes.
                mActivity.startActivityForResult(intent, requestCode);
            }
        });
    }
}
