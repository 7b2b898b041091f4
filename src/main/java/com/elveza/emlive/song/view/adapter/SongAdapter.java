package com.elveza.emlive.song.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.song.model.SingerInfo;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Songs with their singers (searched word marked); a tap chooses the song.
 */
public class SongAdapter extends BaseQuickAdapter<SongResultEntity, BaseViewHolder> {

    private static final int KEYWORD_COLOR = Color.parseColor("#3D7BF7");

    private final Context context;
    private OnItemClickListener listener;
    private String keyword;

    public interface OnItemClickListener {
        void onSongSelected(SongInfo songInfo);
    }

    public SongAdapter(Context context, int layoutResId, List<SongResultEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setOnSongClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, SongResultEntity item) {
        final SongInfo song = item.getSong();
        if (song == null) {
            return;
        }
        StringBuilder singers = new StringBuilder();
        if (item.getSinger() != null) {
            for (SingerInfo singer : item.getSinger()) {
                if (singers.length() > 0) {
                    singers.append(" / ");
                }
                singers.append(singer.getSingerName());
            }
        }
        ((SimpleDraweeView) helper.getView(R.id.row_avatar)).setImageURI(song.getCover());
        ((TextView) helper.getView(R.id.row_title)).setText(mark(song.getSongName()));
        ((TextView) helper.getView(R.id.row_subtitle)).setText(mark(singers.toString()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSongSelected(song);
                }
            }
        });
    }

    private CharSequence mark(String text) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(keyword);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
