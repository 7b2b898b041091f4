package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.service.bean.RptThemeSearch;

import java.util.List;

/**
 * 主题搜索结果: one row a theme, with its parent theme as a tag and a follow button. A Boolean
 * change payload updates only the follow button.
 */
public class ThemeSearchAdapter extends DataListAdapter<RptThemeSearch, CachedViewHolder> {

    private OnSearchActionListener listener;

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stkpick_item_theme_search, parent, false));
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty() && payloads.get(0) instanceof Boolean) {
            FollowOrCancelView followView = holder.findViewCached(R.id.v_follow_or_cancel);
            followView.setIsFollowed((Boolean) payloads.get(0));
            return;
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position) {
        final RptThemeSearch item = dataList.get(position);
        TextView tvName = holder.findViewCached(R.id.tv_topic_name);
        TextView tvTag = holder.findViewCached(R.id.tv_tag);
        FollowOrCancelView followView = holder.findViewCached(R.id.v_follow_or_cancel);

        tvName.setText(item.getCategoryName());
        if (TextUtils.isEmpty(item.getParentName())) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(item.getParentName());
        }
        followView.setIsFollowed(item.isFollowed());
        followView.setOnFollowOrCancelListener(new FollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowOrCancel(View view, boolean follow) {
                if (listener != null) {
                    listener.onFollowClick(follow, item.getCategoryCode());
                }
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(item);
                }
            }
        });
    }

    public interface OnSearchActionListener {
        void onThemeClick(RptThemeSearch rptThemeSearch);

        /**
         * follow is the requested state: true to follow the theme, false to stop following it.
         */
        void onFollowClick(boolean follow, String code);
    }
}
