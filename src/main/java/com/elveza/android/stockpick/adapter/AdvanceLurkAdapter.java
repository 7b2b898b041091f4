/*
 * Renders PrematureIncubation records as rows of the invest_item_advance_lurk layout and forwards
 * row taps and follow-button taps to a ThemeClickListener. A full bind reaches onFillItemView,
 * which casts the row data and fills every view in bindItem. A partial bind carrying a Boolean
 * payload only flips the follow button, so a follow change can be shown without redrawing the row.
 * The listener field is shared by all rows and read only at click time, so it can be set before or
 * after binding.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.service.bean.PrematureIncubation;

import java.util.List;

/**
 * 优质主题新萌芽
 */
public class AdvanceLurkAdapter extends LayoutItemAdapter {

    /**
     * Null until setThemeListener is called; every click handler checks it, so clicks before then
     * are dropped.
     */
    private ThemeClickListener themeListener;

    /**
     * RecyclerView calls this overload; the cast routes it to the CachedViewHolder overload below,
     * and any other holder type would throw ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((CachedViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // The cast assumes every data item given to this adapter is a PrematureIncubation.
        bindItem(holder, (PrematureIncubation) data, position);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read: a
        // Boolean passed through notifyItemChanged, e.g. true, sets the follow button to followed,
        // and payloads of any other type change nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if (payload == null) {
                return;
            }
            if (payload instanceof Boolean) {
                FollowOrCancelView followOrCancelView = holder.findViewCached(R.id.v_follow_or_cancel);
                followOrCancelView.setIsFollowed((boolean)payload);
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_advance_lurk;
    }

    public void bindItem(CachedViewHolder holder, PrematureIncubation item, int position) {
        TextView tvTag = holder.findViewCached(R.id.tv_tag);
        SimpleScaleTextView tvTopicName = holder.findViewCached(R.id.tv_topic_name);
        TextView tvDate = holder.findViewCached(R.id.tv_date);
        TextView tvDetail = holder.findViewCached(R.id.tv_detail);
        FollowOrCancelView followOrCancelView = holder.findViewCached(R.id.v_follow_or_cancel);

        // INVISIBLE rather than GONE keeps the tag's space in the layout when there is no parent
        // name.
        String tag = item.getParentName();
        if (TextUtils.isEmpty(tag)) {
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(tag);
        }
        tvTopicName.setText(item.getCategoryName());
        tvDate.setText(item.getDate());
        tvDetail.setText(item.getReason());
        followOrCancelView.setIsFollowed(item.isFollow());
        // New listeners are set on every bind so that a recycled row reports the item it now
        // shows, not the one it showed before.
        followOrCancelView.setOnFollowOrCancelListener(new FollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowOrCancel(View v, boolean isFollow) {
                if (themeListener != null) {
                    // The category code identifies the theme whose follow state changed; isFollow
                    // is the new state reported by the follow view.
                    themeListener.onThemeFollowChanged(isFollow, item.getCategoryCode());
                }
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeListener != null) {
                    themeListener.onThemeClicked(item.isTopTheme(), item.getCategoryCode(),
                            item.getCategoryName(), item.getParentName());
                }
            }
        });
    }

    public void setThemeListener(ThemeClickListener listener) {
        this.themeListener = listener;
    }

    public interface ThemeClickListener {
        void onThemeFollowChanged(boolean isFollow, String code);

        void onThemeClicked(boolean isTopic, String code, String name, String parentName);
    }
}
