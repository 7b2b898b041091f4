/*
 * Binds one of the current user's own replies in the live reply list. The row shows the avatar, a
 * fixed name literal, the time and the reply text. Tapping the avatar opens the user's home page.
 * Tapping the row opens a GbLiveReplyPopWindow with reply, share, delete and copy actions. Each
 * action calls a listener that the fragment placed in the holder's context map and then dismisses
 * the popup.
 */
package com.elveza.android.gubainfo.replylist.live.adapter.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.live.bean.PostReplyPointVo;
import com.elveza.android.gubainfo.replylist.live.fragment.GbLiveReplyListFragment;
import com.elveza.android.gubainfo.ui.GbLiveReplyPopWindow;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.UserAvatar;

/**
 * 我的回复
 */

public class GbMyReplyItemViewAdapter extends ItemViewAdapter<PostReplyPointVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_my_reply;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final PostReplyPointVo data, final int position) {
        final Context mContext = holder.itemView.getContext();

        // Each listener may be absent from the context map; every click handler checks for null
        // before calling it, and a missing listener makes its action only close the popup.
        final GbLiveReplyListFragment.ReplyCommentListener commentListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyCommentListener);
        final GbLiveReplyListFragment.ReplyDeleteListener deleteListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyDeleteListener);
        final GbLiveReplyListFragment.ReplyShareListener shareListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyShareListener);
        final GbLiveReplyListFragment.ReplyCopyListener copyListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyCopyListener);

        ConstraintLayout layout = (ConstraintLayout) holder.findViewById(R.id.constrain_layout);

        ImageView headImage = (ImageView) holder.findViewById(R.id.img_head);
        TextView userName = (TextView) holder.findViewById(R.id.tv_user_name);
        TextView time = (TextView) holder.findViewById(R.id.tv_time);
        final TextView tvReply = (TextView) holder.findViewById(R.id.tv_reply);

        UserAvatar.loadAvatar(headImage, 141, R.drawable.guba_icon_default_head, data.getUserId(), data.getUserV(), 0);
        // Own replies show a fixed literal as the name instead of the user name in data.
        userName.setText("我");
        time.setText(data.getPublishTime());
        tvReply.setText(data.getReplyContent());
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type passed to the home page is derived from the reply's biz flag by
                // UserHomeHelper.
                StartActivityUtils.startUserHomePage(mContext, data.getUserId(), 1, UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag()));
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every row tap, so listeners set here belong only to that
                // popup.
                final GbLiveReplyPopWindow popWindow = new GbLiveReplyPopWindow(mContext);
                popWindow.setReplyOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentListener != null) {
                            commentListener.onCommentClicked(data);
                        }
                        popWindow.dismiss();
                    }
                });
                popWindow.setShareOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareListener != null) {
                            shareListener.onShareClicked(v, data);
                        }
                        popWindow.dismiss();
                    }
                });
                // In this row the popup's report slot is wired to the delete listener. It passes
                // the source post id, the reply id and the adapter position that was given at bind
                // time.
                popWindow.setReportOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteClicked(v,data.getSourcePostId(),data.getReplyId(),position);
                        }
                        popWindow.dismiss();
                    }
                });
                popWindow.setCopyOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (copyListener != null) {
                            // Copy takes the text currently shown in tvReply, that is, the
                            // formatted reply content, and not a raw field of data.
                            copyListener.onCopyClicked(tvReply.getText().toString());
                        }
                        popWindow.dismiss();
                    }
                });
                // The popup is anchored to the reply text, with true passed here where the
                // other-reply row passes false.
                popWindow.show(tvReply, true);
            }
        });
    }
}
