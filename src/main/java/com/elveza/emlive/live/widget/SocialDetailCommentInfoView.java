package com.elveza.emlive.live.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.svod.SocialDetailFragment;

public interface SocialDetailCommentInfoView {

    public interface CommentViewClickListener {
    }

    void setCommentClickListener(SocialDetailFragment commentClickListener);

    void setData(RecordEntity data);

    void onRefresh(String arg0, int arg1);

    void onCommentAdd(CommentInfo arg0);

    void onCommentRemoved(String arg0);

    void setFragmentManager(FragmentManager fragmentManager);

    Object getVisibility();

    void setVisibility(int arg0);

    Object visibility = null;
}
