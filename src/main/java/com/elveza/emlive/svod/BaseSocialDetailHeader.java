/*
 * A header view base class whose listener, delete and follow hooks are empty, leaving the
 * behaviour to subclasses. newInstance ignores viewType, always inflates the same layout and
 * returns it as SVodSocialDetailHeader. setData creates the label provider lazily, and bindTitle
 * then uses it to hide or show the title and fill the label box.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class BaseSocialDetailHeader extends RelativeLayout{


    private LabelTextProvider labelHelper;

    public boolean isBaseHeader() {
        return true;
    }

    public static BaseSocialDetailHeader newInstance(Context context, int viewType) {
       // The cast means the layout's root must be an SVodSocialDetailHeader, which by the
       // assignment is a subclass of this type.
       return (SVodSocialDetailHeader) LayoutInflater.from(context).inflate(R.layout.social_s_vod_detail_header, null);
    }

    public BaseSocialDetailHeader(Context context) {
        super(context);
    }

    public BaseSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVodDetailCloseListener(OnVodDetailCloseListener vodDetailCloseListener){

    }

    public void setDeletedView(){

    }

    public void setOnVodCoverClickedListener(OnVodCoverClickListener onVodCoverClickListener){

    }

    public void setData(RecordEntity record){
        // Created on first use and then reused by later calls.
        if (labelHelper == null) {
            labelHelper = new LabelTextProvider(getContext());
        }

    }

    public void onCancelFollowSucceed(String autherId){

    }

    /**
     * Requires setData to have run first; otherwise labelHelper is still null when the labels are
     * read.
     */
    protected void bindTitle(RecordEntity record, TextView textTitle, LabelFlexBoxView labelFlexBoxView) {
        // An empty or null title hides the text view instead of showing a blank line.
        if (TextUtils.isEmpty(record.getTitle())) {
            textTitle.setVisibility(GONE);
        } else {
            textTitle.setText(record.getTitle());
            textTitle.setVisibility(VISIBLE);
        }

        labelFlexBoxView.setLableView(false, labelHelper.getLabels(record));
    }

}
