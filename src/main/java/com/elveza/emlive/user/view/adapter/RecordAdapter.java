package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The anchor's own records: cover, title and viewers; a tap plays the record. In manage mode a
 * row offers its deletion instead, and a tap deletes the record on the server and from the list.
 */
public class RecordAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    /**
     * The list of records as the adapter changes it: the last record was deleted.
     */
    public interface OnRecordActionListener {
        void showEmptyTip();
    }

    static class Result {
        int code;
        String msg;
    }

    private Context context;
    private OnRecordActionListener onRecordActionListener;
    private boolean manageMode;

    public RecordAdapter(Context context, int layoutResId, List<RecordEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity item) {
        ((SimpleDraweeView) helper.getView(R.id.live_video_cover)).setImageURI(item.getRecordImgUrl());
        ((TextView) helper.getView(R.id.live_video_title)).setText(item.getTitle());
        TextView subtitle = helper.getView(R.id.live_video_subtitle);
        if (manageMode) {
            subtitle.setText(R.string.record_delete);
        } else {
            subtitle.setText(String.valueOf(item.getViewerCount()));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageMode) {
                    delete(item);
                } else if (context != null) {
                    context.startActivity(new Intent(context, VodPlayerActivity.class).putExtra("extra_record_item", item));
                }
            }
        });
    }

    private void delete(final RecordEntity record) {
        ApiClient.post("record/delete", ApiClient.params("recordid", record.getId()), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (!ok) {
                            ToastUtil.showNetworkError();
                        } else if (result.code != 0) {
                            ToastUtil.show(result.msg);
                        } else {
                            int position = getData().indexOf(record);
                            if (position >= 0) {
                                getData().remove(position);
                                notifyDataSetChanged();
                            }
                            if (getData().isEmpty() && onRecordActionListener != null) {
                                onRecordActionListener.showEmptyTip();
                            }
                        }
                    }
                });
    }

    public void setOnRecordActionListener(OnRecordActionListener listener) {
        onRecordActionListener = listener;
    }

    public boolean isManageMode() {
        return manageMode;
    }

    public void enterManageMode() {
        manageMode = true;
        notifyDataSetChanged();
    }

    public void exitManageMode() {
        manageMode = false;
        notifyDataSetChanged();
    }

    /** The screen has gone: no more taps open records. */
    public void release() {
        context = null;
        onRecordActionListener = null;
    }
}
