package com.elveza.emlive.svod;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a social list: the author, the text, the video (type 2 records play in place) and
 * the like, comment, reward and share bar. A record posted on this device and not yet published
 * (id 0) shows without the bar until updatePublishState puts the published record in its place.
 */
public class SocialAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    /**
     * Taps on a row: the record itself, and its author.
     */
    public interface OnItemActionListener {
        void onRecordClick(View itemView, RecordEntity recordEntity);

        void onChannelClick(Channel channel);
    }

    /** The list shows one author's records only: the author row is left out. */
    private boolean hideAuthor;
    private SocialFunctionDetailBottom.BottomActionListener bottomActionListener;
    private OnItemActionListener onItemActionListener;
    private OnItemClickListener onItemClickListener;
    private String statPrefix;
    /** The record whose reward dialog was opened last; addReward counts the reward to it. */
    private RecordEntity rewardingRecord;
    /** The list of one label (0: none): the labels in its rows open no label page. */
    private int labelId;
    /** A title image is the list's first row: item positions are counted after it. */
    private boolean hasTitleImage;
    /** A label name: only the records that carry it stay in the list (null: all). */
    private String filter;
    /** All the records while a filter is applied (null: no filter, the data is the full list). */
    private List<RecordEntity> allRecords;
    private LabelTextProvider labelTextProvider;

    public SocialAdapter(Context context, List<RecordEntity> data, boolean hideAuthor) {
        super(R.layout.item_social_record, data);
        this.hideAuthor = hideAuthor;
        labelTextProvider = new LabelTextProvider(context);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RecordEntity item) {
        final int position = getData().indexOf(item);
        View authorLayout = helper.getView(R.id.social_author_layout);
        if (hideAuthor || item.getAnchor() == null) {
            authorLayout.setVisibility(View.GONE);
        } else {
            authorLayout.setVisibility(View.VISIBLE);
            ((SimpleDraweeView) helper.getView(R.id.social_author_avatar)).setImageURI(item.getAnchor().getAvatarUrl());
            ((TextView) helper.getView(R.id.social_author_name)).setText(item.getAnchor().getNickname());
            authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemActionListener != null) {
                        onItemActionListener.onChannelClick(item);
                    }
                }
            });
        }
        TextView titleView = helper.getView(R.id.social_record_title);
        titleView.setText(item.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        LabelFlexBoxView labelBox = helper.getView(R.id.social_label_box);
        labelBox.setLableView(labelId == 0, labelTextProvider.getLabels(item));

        AutoPlayVideoView videoView = helper.getView(R.id.view_live);
        videoView.getCoverView().setImageURI(item.getRecordImgUrl());
        helper.setGone(R.id.iv_social_live_play, item.getType() == 2);

        SocialFunctionDetailBottom bottom = helper.getView(R.id.social_function_bottom);
        if (item.getId() == 0 && item.getPublishState() != RecordEntity.PUBLISH_SUCC) {
            bottom.setFunctionDisable();
        } else {
            bottom.setFunctionEnable();
            bottom.setFunctionBottomClickListener(bottomActions, item, position);
            bottom.setBottomActionNum(item.getLikeCount(), item.getSocialReplyCount(), item.getRewardCnt());
            bottom.setLikeState(item.isLike());
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(SocialAdapter.this, v, helper.getAdapterPosition() - (hasTitleImage ? 1 : 0));
                }
                if (onItemActionListener != null) {
                    onItemActionListener.onRecordClick(v, item);
                }
            }
        });
    }

    /**
     * Hands the bar's taps on to the list's listener; notes the record a reward is for and counts
     * shares under the list's stat prefix.
     */
    private final SocialFunctionDetailBottom.BottomActionListener bottomActions = new SocialFunctionDetailBottom.BottomActionListener() {
        @Override
        public void onShareClick(Channel channel) {
            if (!TextUtils.isEmpty(statPrefix)) {
                EventTracker.getInstance().track(statPrefix + ".fx");
            }
            if (bottomActionListener != null) {
                bottomActionListener.onShareClick(channel);
            }
        }

        @Override
        public void onLikeClick(String reviewId, int reviewSource, int type, boolean isLike, int position) {
            if (bottomActionListener != null) {
                bottomActionListener.onLikeClick(reviewId, reviewSource, type, isLike, position);
            }
        }

        @Override
        public void onCommentClick(String reviewId, int type, String uid, RecordEntity entity) {
            if (bottomActionListener != null) {
                bottomActionListener.onCommentClick(reviewId, type, uid, entity);
            }
        }

        @Override
        public void onRewardClick(String id, String aid) {
            rewardingRecord = findRecord(id);
            if (bottomActionListener != null) {
                bottomActionListener.onRewardClick(id, aid);
            }
        }
    };

    private RecordEntity findRecord(String id) {
        for (RecordEntity record : getData()) {
            if (String.valueOf(record.getId()).equals(id)) {
                return record;
            }
        }
        return null;
    }

    public void setAutoLoadMoreSize(int pageSize) {
        openLoadMore(pageSize, true);
    }

    public void setLoadMoreView(View loadMoreView) {
        setLoadingView(loadMoreView);
    }

    public void setBottomActionListener(SocialFunctionDetailBottom.BottomActionListener listener) {
        bottomActionListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        onItemActionListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
        notifyDataSetChanged();
    }

    public void setHasTitleImage(boolean hasTitleImage) {
        this.hasTitleImage = hasTitleImage;
    }

    /**
     * Keeps only the records whose labels hold the filter (an empty filter keeps all).
     */
    public void applyFilter(String filter) {
        this.filter = filter;
        if (allRecords == null) {
            allRecords = new ArrayList<>(getData());
        }
        List<RecordEntity> kept = new ArrayList<>();
        for (RecordEntity record : allRecords) {
            if (matches(record)) {
                kept.add(record);
            }
        }
        if (TextUtils.isEmpty(filter)) {
            allRecords = null;
        }
        setNewData(kept);
    }

    private boolean matches(RecordEntity record) {
        return TextUtils.isEmpty(filter) || labelTextProvider.getLabels(record).contains(filter);
    }

    public void setStatPrefix(String statPrefix) {
        this.statPrefix = statPrefix;
    }

    /**
     * The server published a record posted on this device: it takes the place of the local record
     * with the same publish time stamp.
     */
    public void updatePublishState(RecordEntity published, int state) {
        published.setPublishState(state);
        List<RecordEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            RecordEntity record = data.get(i);
            if (record.getId() == 0 && TextUtils.equals(record.getPublishTimeStamp(), published.getPublishTimeStamp())) {
                data.set(i, published);
                notifyItemChanged(i + getHeaderLayoutCount());
                return;
            }
        }
    }

    public void setLiked(int position, boolean liked) {
        if (position < 0 || position >= getData().size()) {
            return;
        }
        RecordEntity record = getData().get(position);
        if (record.isLike() != liked) {
            record.setLike(liked);
            record.setLikeCount(Math.max(0, record.getLikeCount() + (liked ? 1 : -1)));
        }
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** The reward count the server answered for the record whose reward dialog was opened. */
    public void addReward(RewardInfo reward) {
        if (rewardingRecord == null) {
            return;
        }
        rewardingRecord.setRewardCnt(reward.getRewardCnt());
        rewardingRecord.setRewardUserCnt(rewardingRecord.getRewardUserCnt() + 1);
        int position = getData().indexOf(rewardingRecord);
        if (position >= 0) {
            notifyItemChanged(position + getHeaderLayoutCount());
        }
    }
}
