/*
 * Binds close-reason tags into two kinds of row. S02 tags with an empty or null tag field become
 * mark rows, and every other tag becomes a reason row whose text template and icon depend on
 * tagType. Both kinds report clicks through OnReasonClickListener. Reason rows use the
 * two-argument method; mark rows use the three-argument one, which also carries the popup side set
 * through setShowAbove. The item list is the caller's own instance, so the caller changes data by
 * editing that list and notifying.
 */
package com.elveza.android.module.launcher.internal.home.recommend.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.SkinColors;
import com.elveza.sdk.home.bean.DeleteFeatureTag;

import java.util.ArrayList;
import java.util.List;

public class CloseReasonAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with its argument, so the initial empty list is never read.
     */
    private List<DeleteFeatureTag> items = new ArrayList<>();
    private OnReasonClickListener listener;
    /**
     * Read at click time inside the mark-row listeners, so a value set after binding still reaches
     * later clicks.
     */
    private boolean showAbove;

    public void setShowAbove(boolean showAbove){
        this.showAbove = showAbove;
    }

    public CloseReasonAdapter(List<DeleteFeatureTag> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for mark rows; any other value, which in practice is 2, gets a
        // reason row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recommend_mark_popup, parent, false);
            return new MarkViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_popup, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final DeleteFeatureTag tag = items.get(position);
        if (holder instanceof ReasonViewHolder) {
            // S01 and S12 share one template that places the name between dollar signs. F02 and
            // S02 each have their own template and skin drawable. Other types show the bare name
            // with the tag's own icon drawable. Any S02 tag that reaches this point has a
            // non-empty tag field, because empty ones became mark rows.
            if (TextUtils.equals(tag.tagType, "S01") || TextUtils.equals(tag.tagType, "S12") ) {
                ((ReasonViewHolder) holder).reasonText.setText("减少股票：$" + tag.name + "$的内容");
                ((ReasonViewHolder) holder).icon.setBackgroundDrawable(
                    SkinColors.getSkinDrawable(R.drawable.icon_lack_stock_tag));
            }
            else if (TextUtils.equals(tag.tagType, "F02")) {
                ((ReasonViewHolder) holder).reasonText.setText("减少作者：" + tag.name + " 的内容");
                ((ReasonViewHolder) holder).icon.setBackgroundDrawable(
                    SkinColors.getSkinDrawable(R.drawable.icon_lack_author_tag));
            }
            else if (TextUtils.equals(tag.tagType, "S02")) {
                ((ReasonViewHolder) holder).reasonText.setText("减少" + tag.name + "的相关内容");
                ((ReasonViewHolder) holder).icon.setBackgroundDrawable(
                    SkinColors.getSkinDrawable(R.drawable.icon_reduce_mark));
            }
            else {
                ((ReasonViewHolder) holder).reasonText.setText(tag.name);
                ((ReasonViewHolder) holder).icon.setBackgroundDrawable(tag.getIconRes());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still fires;
                    // with no listener set, the click does nothing.
                    if (listener != null) {
                        listener.onReasonClick(v, tag);
                    }
                }
            });

            // The last row hides its divider. Every other row must show it again, because a
            // recycled holder keeps whatever visibility it had before.
            if(position == items.size() - 1){
                ((ReasonViewHolder) holder).divider.setVisibility(View.GONE);
            }else{
                ((ReasonViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
        }
        else if (holder instanceof MarkViewHolder) {
            ((MarkViewHolder) holder).markName.setText(tag.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Uses the three-argument form and passes the side recorded by
                        // setShowAbove at the moment of the click.
                        listener.onReasonClick(view, tag, showAbove);
                    }
                }
            });
            if(position == items.size() - 1){
                ((MarkViewHolder) holder).divider.setVisibility(View.GONE);
            }else{
                ((MarkViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        DeleteFeatureTag tag = items.get(position);
        // Example: tagType S02 with an empty tag gives 1, a mark row. tagType S02 with tag "x", or
        // any other tagType, gives 2.
        if (TextUtils.equals(tag.tagType, "S02") && TextUtils.isEmpty(tag.tag)) {
            return 1;
        }
        return 2;
    }

    public class ReasonViewHolder extends RecyclerView.ViewHolder {
        private TextView reasonText;
        private View divider;
        private ImageView icon;

        public ReasonViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.line);
            icon = view.findViewById(R.id.icon);
            reasonText = view.findViewById(R.id.reason_text);
        }
    }

    public class MarkViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView markName;

        public MarkViewHolder(View view) {
            super(view);
            markName = view.findViewById(R.id.mark_name);
            divider = view.findViewById(R.id.line);
        }
    }

    /**
     * Implementers need both methods: reason rows call the two-argument one and mark rows call the
     * three-argument one.
     */
    public interface OnReasonClickListener {

        void onReasonClick(View view, DeleteFeatureTag item);

        void onReasonClick(View view, DeleteFeatureTag item, boolean showAbove);
    }

    public void setOnReasonClickListener(OnReasonClickListener listener) {
        this.listener = listener;
    }
}
