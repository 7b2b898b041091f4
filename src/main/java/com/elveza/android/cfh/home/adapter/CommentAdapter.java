/*
 * Shows the replies of one post as rows, plus an optional last row reading "查看全部N条评论 >" when the
 * post has more replies than were loaded. getItemCount adds that row when relyList.count exceeds
 * the reply list size, and getItemViewType gives it type 0. onCreateViewHolder and
 * onBindViewHolder turn type 0 into a LoadMoreViewHolder that shows the count. Other rows become
 * CommentViewHolder, whose text is built through the GubaActionHandler service fetched in the
 * constructor. Row clicks go to the single listener set with setOnCommentClickListener.
 */
package com.elveza.android.cfh.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.bean.BatchPostReply;
import com.elveza.service.guba.bean.MultiReplyUser;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 首页帖子评论
 */
public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Supplies both the loaded replies and the total count; the count is read on every
     * getItemCount and load-more bind.
     */
    private BatchPostRelyList relyList;
    private List<BatchPostReply> replies = new ArrayList<>();
    private OnCommentClickListener listener;
    private GubaActionHandler commentApi;

    /**
     * relyList must not be null. replies becomes the very list object held in
     * relyList.batchPostReplyList, replacing the empty default, so later changes to that list show
     * up here.
     */
    public CommentAdapter(BatchPostRelyList relyList) {
        this.relyList = relyList;
        this.replies = relyList.batchPostReplyList;
        commentApi = ModuleRouter.getService(GubaActionHandler.class);
    }

    public void setOnCommentClickListener(OnCommentClickListener l) {
        this.listener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both types inflate the same layout; only the holder class differs, and both holders read
        // the view with id content.
        if (viewType == 0) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_comment_view, parent, false);
            return new LoadMoreViewHolder(root);
        }
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_comment_view, parent, false);
        return new CommentViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).moreTextView.setText("查看全部" + relyList.count + "条评论 >");
        } else if (holder instanceof CommentViewHolder) {
            BatchPostReply reply = replies.get(position);
            MultiReplyUser replyUser = reply.replyUser;
            String name = replyUser.getUserNickName();
            // A reply with no nickname falls back to its replyIp as the shown name.
            if (TextUtils.isEmpty(name)) {
                name = reply.replyIp;
            }
            String text = reply.replyText;
            String uid = replyUser.getUserId();
            // An empty user id is replaced with "0" before the author tag is built.
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }

            String img = commentApi.generateReplyImgTag(reply.replyPicture);
            String autor = commentApi.generateReplyUidTag(uid, name);
            String sss = commentApi.getShowText(text, "------------");
            // A reply with id -1 is rendered through handMultiChildReplyMore on its raw text, and
            // the return skips the click-listener setup at the end of this method.
            if (reply.replyId == -1) {
                ((CommentViewHolder) holder).contentView
                        .setText(commentApi.handMultiChildReplyMore(reply.replyText, "", 0, false));
                return;
            } else {
                SpannableTextView commentView = ((CommentViewHolder) holder).contentView;
                // Regular replies are capped at five lines.
                commentView.setMaxLines(5);
                // The line is assembled as author tag, " : ", the shown text, two spaces and the
                // image tag, then passed through getMultiChildReplyTextFormat.
                text = autor + " : " + sss + "  " + img;
                commentView
                        .setText(commentApi
                                .getMultiChildReplyTextFormat(text));
            }
        }
        // A new listener is set on each bind, and it reads the listener field at click time, so a
        // listener registered after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(v);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the reply count is the extra load-more slot: with 3 replies and
        // count 10, position 3 returns 0 and positions 0 to 2 return 1.
        if (position == replies.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Example: count 10 with 3 loaded replies gives 4 rows; count 3 with 3 replies gives 3
        // rows and no load-more row.
        if (relyList.count > replies.size()) {
            return replies.size() + 1;
        }
        return replies.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private SpannableTextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView moreTextView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            moreTextView = itemView.findViewById(R.id.content);
            // The text color is read from the current skin once, when the holder is created.
            moreTextView.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_23_4));
        }
    }

    public interface OnCommentClickListener {
        void onCommentClick(View v);
    }
}
