/*
 * Shows new-install guide choices in a RecyclerView, one row per choice with an image, a title and
 * a remark, and passes row taps to an optional listener. setChoices replaces the adapter's own
 * list by clearing it and copying the input, and does not notify the RecyclerView, so the caller
 * must refresh it afterwards. The framework callbacks delegate to createGuideViewHolder, which
 * inflates the row, and bindGuideViewHolder, which fills it from the choice at that position.
 */
package com.elveza.android.module.launcher.internal.newfeature;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.sdk.home.bean.NewInstallGuideItem;

import java.util.ArrayList;
import java.util.List;

public class NewInstallGuideAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned copy of the shown choices; it is never null, so getItemCount returns 0 before
     * setChoices or after an empty input.
     */
    private List<NewInstallGuideItem.UserChoice> choices = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public
    @Override
    void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {
        // The cast holds because onCreateViewHolder always returns a GuideViewHolder.
        bindGuideViewHolder((GuideViewHolder) holder, position);
    }

    public
    @NonNull
    @Override
    RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        return createGuideViewHolder(parent, viewType);
    }

    public void setChoices(List<NewInstallGuideItem.UserChoice> choices) {
        this.choices.clear();
        // A null or empty argument leaves the list empty instead of failing.
        if (!CollectionUtils.isEmpty(choices)) {
            this.choices.addAll(choices);
        }
    }

    @NonNull
    public GuideViewHolder createGuideViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_install_guide_view,
                        parent,
                        false);
        return new GuideViewHolder(itemView);
    }

    public void bindGuideViewHolder(
            @NonNull GuideViewHolder holder,
            int position) {
        // Final so the click listener below keeps the choice bound here, even if the holder is
        // rebound later.
        final NewInstallGuideItem.UserChoice choice = choices.get(position);
        ImageUtil.loadImage(choice.imageUrl, holder.icon);
        holder.title.setText(choice.functionName);
        holder.desc.setText(choice.functionRemark);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets taps;
                // with none set the tap is dropped.
                if (itemClickListener != null) {
                    itemClickListener.onJump(choice.jumpUrl,choice.md);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    public static class GuideViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView desc;

        public GuideViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
        }
    }

    public interface ItemClickListener {
        void onJump(String jumpUrl,String md);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
