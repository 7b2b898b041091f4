/*
 * Feeds a grid RecyclerView with live-channel cards and, when enabled, one full-width header view
 * placed among them. ChannelPositionMap holds the channel count and the adapter positions of extra
 * rows, and turns an adapter position back into a channel index. setChannels and setHeaderVisible
 * both rebuild that map, and getItemCount, getItemViewType, binding and span sizes all read it.
 * Type 0 rows inflate a channel card and type 1 rows reuse the single header view. Clicks on a
 * card go to the registered OnChannelClickListener with the channel and its list index.
 */
package com.elveza.android.news.adapter;

import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerHelper.BaseViewHolder;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerHelper.SpanSizeLookup;
import com.elveza.service.live.bean.Anchor;
import com.elveza.service.live.bean.Channel;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 资讯视频频道.
 *
 */
public class ChannelAdapter extends RecyclerView.Adapter implements
        SpanSizeLookup {

    private final LayoutInflater inflater;

    /**
     * Starts with default type 0, so any position without an entry is a channel row.
     */
    private final ChannelPositionMap positionMap;

    private List<Channel> channels;

    private final View headerView;
    /**
     * The header is inserted only when this flag is set, a header view exists and there are at
     * least four channels.
     */
    private boolean headerVisible;

    private OnChannelClickListener channelClickListener;

    /**
     * Create an instance.
     *
     * @param inflater    The inflater used to inflate view holders.
     * @param headerView  The header view, null is OK.
     */
    public ChannelAdapter(LayoutInflater inflater, View headerView) {
        this.inflater = inflater;
        positionMap = new ChannelPositionMap(0);
        this.headerView = headerView;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        refreshItemCount();
    }

    public void setHeaderVisible(boolean b) {
        headerVisible = b;
        refreshItemCount();
    }

    public void setOnChannelClickListener(OnChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    /**
     * Resets the map and then places the header at most once. setBaseCount clears earlier entries,
     * so turning the header off or shrinking the list below four channels removes it.
     */
    private void refreshItemCount() {
        int baseCount = channels != null ? channels.size() : 0;

        positionMap.setBaseCount(baseCount);
        if (headerVisible && headerView != null && baseCount >= 4) {
            // With 4 to 11 channels the header goes after the last card; for 6 channels it sits at
            // position 6 and the count becomes 7.
            if (baseCount < 12) {
                positionMap.setSpanType(baseCount, 1);
            } else {
                // With 12 or more channels the header sits at position 8, after the first eight
                // cards; for 20 channels, position 9 maps back to channel index 8.
                positionMap.setSpanType(8, 1);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return positionMap.getItemType(position);
    }

    @Override
    public int getItemCount() {
        return positionMap.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createHolder(
            ViewGroup parent, int viewType) {
        // The header holder wraps the single shared header view rather than an inflated layout.
        if (viewType == 1) {
            return new BaseViewHolder(headerView);
        }
        View view = inflater.inflate(R.layout.item_live_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    public void bindChannelHolder(final BaseViewHolder holder, final int position) {
        // Header rows have nothing to bind; channel rows are shifted past any header that comes
        // before them.
        if (getItemViewType(position) == 0) {
            int index = positionMap.toChannelIndex(position);
            ((ChannelViewHolder) holder).bind(channels.get(index), index);
        }
    }

    @Override
    public int getSpanSize(GridLayoutManager manager, int position) {
        // Channel cards take one span and the header takes two.
        return getItemViewType(position) == 0 ? 1 : 2;
    }

    /**
     * Keeps the bound channel and its list index so the click handler reports the item currently
     * shown.
     */
    private class ChannelViewHolder extends BaseViewHolder implements View.OnClickListener {

        private final ImageView coverView;
        private final View liveIndicator;
        private final TextView statusText;
        private final View vipIndicator;
        private final TextView authorText;
        private final TextView titleText;
        private final TextView viewerCountText;
        private Channel channel;
        private int position;

        ChannelViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.live_channel_cover);
            liveIndicator = view.findViewById(R.id.live_channel_status_indicator_live);
            statusText = (TextView) view.findViewById(R.id.live_channel_status);
            vipIndicator = view.findViewById(R.id.live_channel_author_indicator_vip);
            authorText = (TextView) view.findViewById(R.id.live_channel_author);
            titleText = (TextView) view.findViewById(R.id.live_channel_title);
            viewerCountText = (TextView) view.findViewById(R.id.live_channel_viewers_count);
            view.setOnClickListener(this);
        }

        void bind(Channel c, int position) {
            this.position = position;
            channel = c;
            Resources res = itemView.getResources();

            int placeholderRes = SkinManager.getInstance().getId(R.drawable.live_channel_cover_placeholder);
            NewsImageLoader.loadImageSimple(buildCoverUrl(c),
                    coverView, placeholderRes, placeholderRes);
            // Type 0 is shown as live with the live indicator; any other type shows the channel's
            // start time instead.
            if (c.getType() == 0) {
                liveIndicator.setVisibility(View.VISIBLE);
                statusText.setText(R.string.live_channel_label_status_live);
            } else {
                liveIndicator.setVisibility(View.GONE);
                statusText.setText(c.getLiveStartTime());
            }

            // Without an anchor the author text is cleared and the VIP mark stays hidden; only
            // identify value 1 shows it.
            int vipIdentify = 0;
            String authorName = null;
            Anchor anchor = c.getAnchor();
            if (anchor != null) {
                authorName = anchor.getNickname();
                vipIdentify = anchor.getIdentify();
            }
            vipIndicator.setVisibility(vipIdentify == 1 ? View.VISIBLE : View.GONE);
            authorText.setText(authorName);

            String title = c.getName();
            // An empty channel name falls back to a formatted title built from the author name,
            // when there is one.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(authorName)) {
                title = res.getString(R.string.live_channel_label_title_format, authorName);
            }
            titleText.setText(title);

            int viewers = c.getViewerCount();
            // The viewer count row is hidden for zero or negative counts.
            if (viewers > 0) {
                viewerCountText.setVisibility(View.VISIBLE);
                viewerCountText.setText(res.getString(
                        R.string.live_channel_label_viewers_format, viewers));
            } else {
                viewerCountText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks that arrive before the first bind.
            if (channel == null) {
                return;
            }

            if (channelClickListener != null) {
                channelClickListener.onChannelClick(v, channel, position);
            }
        }

        /**
         * Replaces the last path segment with "640" and keeps the query. For "a/b/c.jpg?x=1" the
         * last slash is at 3 and the '?' at 9, giving "a/b/640?x=1". A URL without '?', or with
         * its last slash after the '?', is returned unchanged, and null stays null.
         */
        private String buildCoverUrl(Channel channel) {
            String url = channel.getRecordImgUrl();
            if (url != null) {
                int doublePointIndex = url.lastIndexOf("/");
                int questionMarkIndex = url.lastIndexOf("?");
                if (doublePointIndex >= 0 && doublePointIndex < questionMarkIndex) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(url.substring(0, doublePointIndex));
                    sb.append("/640");
                    sb.append(url.substring(questionMarkIndex));
                    url = sb.toString();
                }
            }

            return url;
        }
    }

    /**
     * 列表项布局映射.
     *
     */
    private static class ChannelPositionMap {

        private final int defaultType;

        private int baseCount;
        /**
         * Sparse map from adapter position to row type, created on the first insertion; positions
         * absent from it use defaultType.
         */
        private SparseIntArray spanTypes;

        ChannelPositionMap(int defaultType) {
            this.defaultType = defaultType;
        }

        void setBaseCount(int baseCount) {
            this.baseCount = baseCount;
            if (spanTypes != null) {
                spanTypes.clear();
            }
        }

        /**
         * Setting the same position twice replaces its type rather than adding another row.
         */
        void setSpanType(int position, int type) {
            if (spanTypes == null) {
                spanTypes = new SparseIntArray(2);
            }
            spanTypes.put(position, type);
        }

        int getItemType(int position) {
            return spanTypes != null ?
                    spanTypes.get(position, defaultType) :
                    defaultType;
        }

        /**
         * Each extra row adds one position on top of the channels, so one header with 20 channels
         * gives 21.
         */
        int getCount() {
            return baseCount + (spanTypes != null ? spanTypes.size() : 0);
        }

        /**
         * Subtracts one for every extra row at a smaller position. With a header at 8, positions 0
         * to 7 map to themselves and position 9 maps to 8; the extra row's own position is not
         * meant to be converted.
         */
        int toChannelIndex(int position) {
            int index = position;
            if (spanTypes != null) {
                int size = spanTypes.size();
                for (int i = 0; i < size; i++) {
                    if (spanTypes.keyAt(i) < position) {
                        index--;
                    }
                }
            }
            return index;
        }
    }

    /**
     * Receives the clicked view, the channel and its index in the channel list, not the adapter
     * position.
     */
    public static interface OnChannelClickListener {
        void onChannelClick(View view, Channel channel, int position);
    }
}
