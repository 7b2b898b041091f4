/*
 * Binds the placeholder row shown when the reply list is empty or has failed to load. It shows the
 * error message, or a default prompt to write the first comment when the message is blank. A
 * configured statement text goes below it. A tap either asks the list fragment to reload
 * everything or opens the reply dialog for this post. Both the result and the request code go back
 * to the hosting activity.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;

public class MultiReplyErrorItemAdapter extends ItemViewAdapter<GbError> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_multi_reply_error;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final GbError data, int position) {
        // Activity, request code, post id and type and the refresh listener all come from the list
        // fragment through the holder's extras.
        final Activity mActivity = viewHolder.getExtras().get(MultiReplyListFragment.$Activity);
        final Integer requestCode = viewHolder.getExtras().get(MultiReplyListFragment.$RequestCode);
        final String tPostId = viewHolder.getExtras().get(MultiReplyListFragment.$PostId);
        final int tPostType = viewHolder.getExtras().get(MultiReplyListFragment.$PostType);
        final MultiReplyListFragment.RefreshAllListener refreshAllListener = viewHolder.getExtras().get(MultiReplyListFragment.$RefreshAllListener);

        LoadingView tvHint = viewHolder.getView(R.id.loading_view);

        String errorMsg = data.getErrorMsg();

        tvHint.hint(R.drawable.gb_multi_reply_empty, StringUtil.isBlank(errorMsg) ? "点击写评论，抢沙发！" : errorMsg);

        TextView txtStatement = viewHolder.getView(R.id.tv_hint);
        // The statement text is read from config on every bind, so a changed config value appears
        // the next time the row binds.
        txtStatement.setText(GubaConfig.gubaArticlereplyReclare.get());

        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps for the given 500 interval so one tap cannot start two
                // reloads or two dialogs.
                ViewClickUtil.disableClickTemporarily(v, 500);

                // Error code 1 means reload the whole list. Any other code, empty-list cases
                // included, opens the compose dialog.
                if (data.getErrorCode() == 1) {
                    if (refreshAllListener != null) {
                        refreshAllListener.onResfreshAll();
                    }
                } else {
                    Intent intent = new Intent(mActivity, ReplyDialogActivity.class);
                    intent.putExtra("intent_id", tPostId);
                    intent.putExtra("intent_t_type", tPostType);
                    intent.putExtra("intent_is_refer_visible", true);
                    intent.putExtra("intent_is_multi_reply", true);
                    // The request code is unboxed here, so it must have been put in the extras for
                    // this tap to work.
                    mActivity.startActivityForResult(intent, requestCode);
                }
            }
        });
    }
}
