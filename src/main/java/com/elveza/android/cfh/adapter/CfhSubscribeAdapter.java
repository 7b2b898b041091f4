/*
 * Lists the user's subscribed accounts, followed by a "more" row and a spacer row; an empty list
 * shows a single placeholder row. getItemViewType picks the row kind from the position and the
 * list size, and onCreateViewHolder inflates a matching layout. An account row shows an unread dot
 * when it was updated after the start of today and its subscriptInfo is not yet marked in
 * CfhCacheStore. Tapping the row marks it, reports a tracking event and passes the uid to the
 * listener. Both the placeholder and the "more" row open the recommendation H5 page.
 */
package com.elveza.android.cfh.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.CFHConfig;
import com.elveza.service.cfh.bean.CfhSubscribeBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CfhSubscribeAdapter extends RecyclerView.Adapter {

    private List<CfhSubscribeBean.CfhSubscribeItemsBean.CfhSubscribeItemBean> subscribeItems = new ArrayList<>();
    private OnUserClickListener listener;

    /**
     * Computed once in the constructor, so an adapter that is still alive after midnight keeps
     * comparing against the previous day.
     */
    private long dayStartMillis;

    public CfhSubscribeAdapter() {
        // Start of today; items updated after it may show the unread dot.
        Calendar start = Calendar.getInstance();
        // Milliseconds are not reset, so the value can lie up to 999 ms after midnight.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        dayStartMillis = start.getTime().getTime();
    }

    public void setItems(List<CfhSubscribeBean.CfhSubscribeItemsBean.CfhSubscribeItemBean> items) {
        // Stores the reference without notifying the view; the caller has to trigger a refresh. A
        // null list would fail in getItemCount.
        this.subscribeItems = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 is the empty placeholder, 1 the "more" row, 0 an account row; any other type, in
        // practice 3, gets the spacer.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_subscribe_view, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dy_subscribe_more_view, parent, false);
            return new MoreViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dy_subscribe_view, parent, false);
            return new SubscribeItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dy_subscribe_space_view, parent, false);
            return new SpaceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).goWatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.builder("", "").withParam("url", CFHConfig.getCFHNewRecommendH5Url()).withParam("", true).navigate(AppContextHolder.getContext());
                }
            });
        } else if (holder instanceof MoreViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("cfh.dingyue.tuijiandingyue.btn", v).report();
                    Router.builder("", "").withParam("url", CFHConfig.getCFHNewRecommendH5Url()).withParam("", true).navigate(AppContextHolder.getContext());
                }
            });
        } else if (holder instanceof SubscribeItemViewHolder) {
            final SubscribeItemViewHolder itemHolder = (SubscribeItemViewHolder) holder;
            // Only account rows reach this point, and their positions are below the list size, so
            // the index is always valid.
            final CfhSubscribeBean.CfhSubscribeItemsBean.CfhSubscribeItemBean item = subscribeItems.get(position);
            UserAvatar.loadAvatarByUrl(item.avatorUrl, itemHolder.avatarView, 141, R.drawable.ic_head_default, 0);
            itemHolder.titleView.setText(item.nickName);
            itemHolder.typeView.setText(item.accountType);
            // This visibility is overwritten a few lines below by the unread check.
            itemHolder.unreadView.setVisibility(View.VISIBLE);
            itemHolder.contentView.setText(item.subscriptInfo);
            CfhViewUtils.setVipBadge(itemHolder.iconView, item.userV);
            long timeStamp = item.updateTimeStamp;
            // A timestamp of zero or less hides the time view.
            if (timeStamp > 0) {
                itemHolder.timeView.setText(DateUtils.friendlyTime(timeStamp));
                itemHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.timeView.setVisibility(View.GONE);
            }
            // Example: with the day starting at 00:00, an item updated at 09:00 today whose
            // subscriptInfo is not in the cache shows the dot. One updated yesterday never does.
            // The cache key is the subscriptInfo text, not the uid.
            if (timeStamp > dayStartMillis && !CfhCacheStore.isSubscribed(item.subscriptInfo))
                itemHolder.unreadView.setVisibility(View.VISIBLE);
            else
                itemHolder.unreadView.setVisibility(View.GONE);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("cfh.dongtai.list.dianji", v).report();
                    // Hides the dot at once and records the item, so later binds keep the dot
                    // hidden.
                    itemHolder.unreadView.setVisibility(View.GONE);
                    CfhCacheStore.markSubscribed(item.subscriptInfo);

                    if (listener != null) {
                        listener.onUserClick(item.uid);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows only the empty placeholder.
        return subscribeItems.size() == 0 ? 1 : subscribeItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        // With no items, every position is the placeholder; getItemCount then reports only one
        // row.
        if (subscribeItems.size() == 0) {
            return 2;
        }
        if (position < subscribeItems.size()) {
            return 0;
        }
        if (position == subscribeItems.size()) {
            itemViewType = 1;
        } else if (position >= subscribeItems.size() + 1) {
            itemViewType = 3;
        }
        return itemViewType;
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
            // Hiding the layout with INVISIBLE keeps the space it takes up.
            itemView.findViewById(R.id.layout).setVisibility(View.INVISIBLE);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SubscribeItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView titleView;
        private TextView typeView;
        private RoundedImageView iconView;
        private ImageView unreadView;
        private TextView contentView;
        private TextView timeView;
        private FrameLayout itemBgLayout;

        public SubscribeItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avator);
            titleView = itemView.findViewById(R.id.title);
            typeView = itemView.findViewById(R.id.type);
            iconView = itemView.findViewById(R.id.v_icon);
            unreadView = itemView.findViewById(R.id.unread);
            unreadView.setBackgroundDrawable(DrawableUtils.createCircle(8.0F, Color.parseColor("")));
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
            itemBgLayout = itemView.findViewById(R.id.item_bg);
            // The ring colour is read once when the holder is created, so holders made before a
            // skin change keep the old colour.
            itemBgLayout.setBackgroundDrawable(DrawableUtils.createCircleStroke(52.0F, 1, SkinColors.getSkinColor(R.color.em_skin_color_10)));
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView goWatchButton;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            goWatchButton = itemView.findViewById(R.id.go_watch);
        }
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener {
        /**
         * Receives the tapped account's uid.
         */
        void onUserClick(String userId);
    }
}
