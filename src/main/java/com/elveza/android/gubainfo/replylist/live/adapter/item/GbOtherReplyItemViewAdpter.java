/*
 * Binds a reply written by another user in the live reply list. The row shows the avatar, the
 * author's name with a colon, the time and the reply text. Tapping the avatar opens the author's
 * home page. Tapping the row opens a GbLiveReplyPopWindow whose reply, share, report and copy
 * actions call listeners that the fragment placed in the holder's context map. The popup is then
 * dismissed. Unlike the my-reply row, its report slot reports the reply rather than deleting it.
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
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.UserAvatar;

/**
 * 用户问题（除我的）
 */

public class GbOtherReplyItemViewAdpter extends ItemViewAdapter<PostReplyPointVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_other_reply;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final PostReplyPointVo data, final int position) {
        final Context mContext = holder.itemView.getContext();

        // Any listener may be missing from the context map; each click handler checks for null
        // first, and a missing listener makes its action only close the popup.
        final GbLiveReplyListFragment.ReplyCommentListener commentListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyCommentListener);
        final GbLiveReplyListFragment.ReplyShareListener shareListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyShareListener);
        final GbLiveReplyListFragment.ReplyCopyListener copyListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyCopyListener);
        final GbLiveReplyListFragment.ReplyReportListener reportListener = holder.getContextMap().get(GbLiveReplyListFragment.$ReplyReportListener);

        ConstraintLayout layout = (ConstraintLayout) holder.findViewById(R.id.constrain_layout);

        ImageView headImage = (ImageView) holder.findViewById(R.id.img_head);
        TextView userName = (TextView) holder.findViewById(R.id.tv_user_name);
        TextView time = (TextView) holder.findViewById(R.id.tv_time);
        final TextView tvReply = (TextView) holder.findViewById(R.id.tv_reply);

        UserAvatar.loadAvatar(headImage, 141, R.drawable.guba_icon_default_head, data.getUserId(), data.getUserV(), 0);
        // A colon is appended to the user name. "----" is handed to GbShowTextUtil as the
        // fallback display text.
        userName.setText(GbShowTextUtil.getShowText(data.getUserName(), "----") + ":");
        time.setText(data.getPublishTime());
        tvReply.setText(data.getReplyContent());
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's home page gets a user type derived from the reply's biz flag by
                // UserHomeHelper.
                StartActivityUtils.startUserHomePage(mContext, data.getUserId(), 1, UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag()));
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each tap, so its four listeners act only on this popup
                // instance.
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
                // The report action hands the whole reply vo to the report listener, not ids and a
                // position as the delete action in the my-reply row does.
                popWindow.setReportOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reportListener != null) {
                            reportListener.onReportClicked(data);
                        }
                        popWindow.dismiss();
                    }
                });
                popWindow.setCopyOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (copyListener != null) {
                            // Copy reads the text now shown in tvReply, which is the formatted
                            // reply content set above.
                            copyListener.onCopyClicked(tvReply.getText().toString());
                        }
                        popWindow.dismiss();
                    }
                });
                // The popup is anchored to the reply text, with false passed here where the
                // my-reply row passes true.
                popWindow.show(tvReply, false);
            }
        });
    }
}
