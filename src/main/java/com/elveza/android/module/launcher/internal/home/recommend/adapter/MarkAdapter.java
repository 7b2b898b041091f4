/*
 * Binds mark tags as plain text rows, using the shared reason-row layout with its icon hidden.
 * Each row click is reported through OnMarkClickListener. The list is the caller's own instance,
 * which MarkPopup refills before notifying.
 */
package com.elveza.android.module.launcher.internal.home.recommend.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.sdk.home.bean.DeleteFeatureTag;

import java.util.ArrayList;
import java.util.List;

public class MarkAdapter extends RecyclerView.Adapter {
    /**
     * The constructor always replaces this with its argument.
     */
    private List<DeleteFeatureTag> items = new ArrayList<>();
    private OnMarkClickListener listener;

    public MarkAdapter( List<DeleteFeatureTag> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * There is only one view type, so viewType is ignored.
     */
    @NonNull
    public MarkReasonViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_popup, parent, false);
        return new MarkReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((MarkReasonViewHolder)holder, position);
    }

    public void bindHolder(@NonNull MarkReasonViewHolder holder, final int position) {
        // Each row's listener captures its own tag, so a click reports the tag that was bound to
        // that row.
        final DeleteFeatureTag tag = items.get(position);
        holder.reasonText.setText(tag.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarkClick(v, tag);
                }
            }
        });
        // Hides the divider on the last row and restores it on the others, because recycled
        // holders keep their earlier state.
        if(position == items.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MarkReasonViewHolder extends RecyclerView.ViewHolder {
        private TextView reasonText;
        private View divider;
        public MarkReasonViewHolder(View view) {
            super(view);
            View icon = view.findViewById(R.id.icon);
            // The layout is shared with reason rows, and hiding the icon once here covers every
            // later bind of this holder.
            icon.setVisibility(View.GONE);
            divider = view.findViewById(R.id.line);
            reasonText = view.findViewById(R.id.reason_text);
        }
    }

    public interface OnMarkClickListener{

        void onMarkClick(View view, DeleteFeatureTag tag);
    }

    public void setOnMarkClickListener(OnMarkClickListener listener){
        this.listener = listener;
    }
}
