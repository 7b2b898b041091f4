package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The records on a user's page: cover, title and viewers; a tap plays the record.
 */
public class VideoAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    private Context context;
    private RequestLoadMoreListener loadMoreListener;

    public VideoAdapter(Context context, int layoutResId, List<RecordEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity item) {
        ((SimpleDraweeView) helper.getView(R.id.live_video_cover)).setImageURI(item.getRecordImgUrl());
        ((TextView) helper.getView(R.id.live_video_title)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.live_video_subtitle)).setText(String.valueOf(item.getViewerCount()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    context.startActivity(new Intent(context, VodPlayerActivity.class).putExtra("extra_record_item", item));
                }
            }
        });
    }

    @Override
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        super.setOnLoadMoreListener(listener);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    /** The last page is in: loading more ends and the end-of-list footer shows. */
    public void showNoMoreData(RecyclerView recyclerView) {
        loadMoreEnd();
        addFooterView(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_footer_end,
                (ViewGroup) recyclerView.getParent(), false));
    }

    /** The next page failed: a footer that asks for it again when tapped. */
    public void showLoadMoreFailed(RecyclerView recyclerView) {
        loadMoreComplete();
        View errorFooter = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_footer_network_error,
                (ViewGroup) recyclerView.getParent(), false);
        errorFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFooterView(null);
                setEnableLoadMore(true);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        });
        addFooterView(errorFooter);
    }

    /** The page has gone: no more taps open records. */
    public void release() {
        context = null;
    }
}
