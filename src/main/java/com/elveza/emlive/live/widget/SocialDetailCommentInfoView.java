package com.elveza.emlive.live.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.svod.CommentLayoutCallback;
import com.elveza.emlive.svod.CommentListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of the social detail page: one row per comment ("name: text", or
 * "name reply to name: text"). A click on a row replies to it, a long click removes one's own
 * comment or reports another's; a click beside the rows dismisses the comment keyboard.
 */
public class SocialDetailCommentInfoView extends LinearLayout implements CommentLayoutCallback {

    public interface CommentViewClickListener extends CommentLayoutCallback {
        void onCommentReplyClicked(CommentInfo info);

        void onCommentRemoveClicked(String commentId);
    }

    private static final int PAGE_SIZE = 20;

    private final List<CommentInfo> comments = new ArrayList<>();
    private final CommentListPresenter presenter = new CommentListPresenter(this);
    private CommentViewClickListener listener;
    private FragmentManager fragmentManager;
    private RecordEntity record;

    public SocialDetailCommentInfoView(Context context) {
        this(context, null);
    }

    public SocialDetailCommentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentDismissed();
                }
            }
        });
    }

    public void setCommentClickListener(CommentViewClickListener listener) {
        this.listener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setData(RecordEntity record) {
        this.record = record;
    }

    public void onRefresh(String socialId, int socialType) {
        presenter.loadCommentList(socialId, socialType, PAGE_SIZE);
    }

    public void onCommentAdd(CommentInfo info) {
        comments.add(0, info);
        bindComments();
    }

    public void onCommentRemoved(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (commentId.equals(comments.get(i).getId())) {
                comments.remove(i);
                break;
            }
        }
        bindComments();
    }

    @Override
    public void onGetCommentListSucceed(List<CommentInfo> commentInfos, String nextPage, int count, boolean isRefresh) {
        comments.clear();
        if (commentInfos != null) {
            comments.addAll(commentInfos);
        }
        bindComments();
    }

    private void bindComments() {
        removeAllViews();
        for (final CommentInfo info : comments) {
            TextView row = new TextView(getContext());
            String name = info.getFatherNickname() == null || info.getFatherNickname().length() == 0
                    ? info.getNickname() : info.getNickname() + " reply to " + info.getFatherNickname();
            row.setText(name + ": " + info.getContent());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentReplyClicked(info);
                    }
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener == null) {
                        return false;
                    }
                    if (info.getUid() != null && info.getUid().equals(UserManager.getUserId())) {
                        listener.onCommentRemoveClicked(info.getId());
                    } else {
                        listener.onCommentReport(info.getId(), info.getTopid());
                    }
                    return true;
                }
            });
            addView(row);
        }
        int visibility = comments.isEmpty() ? GONE : VISIBLE;
        if (visibility != getVisibility()) {
            setVisibility(visibility);
            if (listener != null) {
                listener.onCommentViewChanged(visibility);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.destroy();
    }
}
