package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Lives and records in a list: cover, title, anchor and viewers; a tap plays it (a record in the
 * record player, a live in the live room). A header view can stand above the list.
 */
public class LiveVideoAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    private final Context context;
    private final int pageSize;
    private View headerView;
    private boolean showHeader;

    public LiveVideoAdapter(Context context, int layoutResId, List<RecordEntity> data, int pageSize) {
        super(layoutResId, data);
        this.context = context;
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    /** Puts the header above the list, or takes it away. */
    public void setShowHeader(boolean show) {
        if (show == showHeader || headerView == null) {
            showHeader = show && headerView != null;
            return;
        }
        showHeader = show;
        if (show) {
            addHeaderView(headerView);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity item) {
        ((SimpleDraweeView) helper.getView(R.id.live_video_cover)).setImageURI(item.getRecordImgUrl());
        ((TextView) helper.getView(R.id.live_video_title)).setText(item.getTitle());
        String anchor = item.getAnchor() == null ? "" : item.getAnchor().getNickname();
        ((TextView) helper.getView(R.id.live_video_subtitle)).setText(anchor + "  " + item.getViewerCount());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(item);
            }
        });
    }

    private void play(RecordEntity item) {
        Intent intent;
        boolean record = (item.getRecordFileSet() != null && !item.getRecordFileSet().isEmpty()) || item.isRecordFileHLS();
        if (record) {
            intent = new Intent(context, VodPlayerActivity.class).putExtra("extra_record_item", item);
        } else {
            intent = new Intent(context, LiveActivity.class).putExtra("channelId", item.getId()).putExtra("channel", item);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
