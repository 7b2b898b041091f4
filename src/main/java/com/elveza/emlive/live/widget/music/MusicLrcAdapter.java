/*
 * A RecyclerView adapter that shows lyric lines as text rows and colours the playing line blue and
 * all other lines white. It keeps the list passed to its constructor and refills that same list in
 * setData. After each refill it rebinds every row.
 */
package com.elveza.emlive.live.widget.music;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.R;

import java.util.List;

public class MusicLrcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LrcItem> mData;
    private LayoutInflater mInflater;

    public MusicLrcAdapter(@NonNull List<LrcItem> data) {
        // The adapter holds the caller's list itself. Later setData calls clear and refill this
        // same object.
        mData = data;
        mInflater = LayoutInflater.from(AppContext.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicLrcHolder(mInflater.inflate(R.layout.item_music_lrc, parent, false));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LrcItem lrcItem = mData.get(position);
        // The cast holds because onCreateViewHolder only creates MusicLrcHolder.
        MusicLrcHolder v = (MusicLrcHolder) holder;
        v.mContentView.setText(lrcItem.getContent());
        if (lrcItem.isPlaying()) {
            v.mContentView.setTextColor(AppContext.getContext().getResources().getColor(R.color.haitun_blue));
        } else {
            // Holders are recycled, so a row that was highlighted earlier must be reset to white
            // here.
            v.mContentView.setTextColor(Color.WHITE);
        }
    }

    public void setData(List<LrcItem> data) {
        // The contents are copied into the existing list; the reference is not replaced.
        this.mData.clear();
        this.mData.addAll(data);
        // Rebinding every row is how a move of the playing line gets recoloured.
        notifyDataSetChanged();
    }

    private class MusicLrcHolder extends RecyclerView.ViewHolder {
        private TextView mContentView;

        private MusicLrcHolder(View itemView) {
            super(itemView);
            mContentView = (TextView) itemView.findViewById(R.id.lrc_content);
        }
    }
}
