/*
 * Drives an inline-playing row of the main video list. onCreate runs once per holder and wires the
 * player's state callbacks: state changes go to the fragment's listener, and hiding the render
 * restores the idle overlay. bindData fills the cover, text, avatar and follow button, sends
 * play-icon taps to inline playback and sends row taps to the content screen. All listeners come
 * from the holder's context map, keyed by VideoListFragment constants, so the fragment must put
 * them there before rows are created.
 */
package com.elveza.android.gubainfo.adapter.videolist.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.VideoListFragment;
import com.elveza.android.gubainfo.ui.GbFollowOrCancelView;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.Video;
import com.elveza.service.guba.bean.VideoFile;
import com.elveza.service.guba.bean.VideoSet;

import java.util.List;

public class VideoListItemViewAdapter extends ItemViewAdapter<Video> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_video_list;
    }

    @Override
    public void onCreate(final ItemViewHolder holder) {
        super.onCreate(holder);
        // Fetched once per holder and captured, so later state changes report to whichever
        // listener was in the map when the holder was created.
        final VideoListFragment.onVideoStateChangeListener onVideoStateChangeListener = holder.getContextMap().get(VideoListFragment.$onVideoStateChangeListener);
        final EMVideoView emVideoView = (EMVideoView) holder.findViewCached(R.id.em_video_view);
        final ImageView imgCover = (ImageView) holder.findViewCached(R.id.img_cover);
        final ImageView imgPlay = (ImageView) holder.findViewCached(R.id.img_play);

        final RelativeLayout rlFrameEnd = (RelativeLayout) holder.findViewCached(R.id.rl_frame_end);

        final TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        final ImageView imgHead = (ImageView) holder.findViewCached(R.id.img_head);
        final TextView tvName = (TextView) holder.findViewCached(R.id.tv_name);
        final ImageView imgShareWeChat = (ImageView) holder.findViewCached(R.id.img_share_wechat);
        final ImageView imgShareFriend = (ImageView) holder.findViewCached(R.id.img_share_friends);

        emVideoView.addCallbacks(new PlaybackCallbacks.MediaStateCallback(){
            @Override
            public void onMediaStateChanged() {
                super.onMediaStateChanged();
                // Hands over every overlay view so the fragment's listener decides what to show
                // for the new state; this adapter changes no visibility here.
                onVideoStateChangeListener.onVideoStateChange(emVideoView, imgCover, imgPlay, tvTitle, imgHead, tvName, imgShareFriend, imgShareWeChat, rlFrameEnd);
            }

            @Override
            public void onVideoRenderHidden() {
                super.onVideoRenderHidden();
                // Hiding the render closes the player and returns the row to its idle look: cover,
                // play icon, title and avatar shown; share icons and end frame hidden.
                if (emVideoView != null)
                    emVideoView.close();
                imgCover.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                imgHead.setVisibility(View.VISIBLE);
                imgShareFriend.setVisibility(View.GONE);
                imgShareWeChat.setVisibility(View.GONE);
                rlFrameEnd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final Video data, int i) {
        // Looked up on every bind from the holder's context map.
        final VideoListFragment.onVideoOpenListener onVideoOpenListener = viewHolder.getContextMap().get(VideoListFragment.$onVideoOpenListener);
        final Context mContext = viewHolder.itemView.getContext();
        final EMVideoView emVideoView = (EMVideoView) viewHolder.findViewCached(R.id.em_video_view);
        final ImageView imgCover = (ImageView) viewHolder.findViewCached(R.id.img_cover);
        final ImageView imgPlay = (ImageView) viewHolder.findViewCached(R.id.img_play);

        final RelativeLayout rlFrameEnd = (RelativeLayout) viewHolder.findViewCached(R.id.rl_frame_end);

        final TextView tvTitle = (TextView) viewHolder.findViewCached(R.id.tv_title);
        final ImageView imgHead = (ImageView) viewHolder.findViewCached(R.id.img_head);
        final TextView tvName = (TextView) viewHolder.findViewCached(R.id.tv_name);
        final ImageView imgShareWeChat = (ImageView) viewHolder.findViewCached(R.id.img_share_wechat);
        final ImageView imgShareFriend = (ImageView) viewHolder.findViewCached(R.id.img_share_friends);
        final GbFollowOrCancelView followOrCancel = (GbFollowOrCancelView) viewHolder.findViewCached(R.id.gb_follow_or_cancel);

        final TextView tvCount = (TextView) viewHolder.findViewCached(R.id.tv_count);

        final String imgUrl = data.getVideoImgUrl();
        // The cover height keeps a 280:496 ratio to screen width. For a 1080-pixel screen, h =
        // 1080 * 280 / 496 = 609 after integer division.
        int w = DeviceUtils.measureScreenWidth(viewHolder.itemView.getContext());
        int h = w * 280 / 496;
        imgCover.setMinimumHeight(h);
        ImageUtil.loadThumbnailSized(imgUrl, imgCover, w, h, R.color.gray99);
        final String title = GbShowTextUtil.getShowText(data.getName(), "");
        final String name = GbShowTextUtil.getShowText(data.getUser().getUserNickname(), "----");
        tvTitle.setText(title);
        tvName.setText(name);
        // The count is followed by the 万人评论 suffix, so 12 shows as "12万人评论".
        tvCount.setText(data.getPostCommentCount() + "万人评论");

        // The avatar is keyed by the user's id and the V level GubaUtils derives from getUserV,
        // with a default head image as fallback.
        UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, data.getUser().getUser_id(), GubaUtils.getVLevel(data.getUser().getUserV()), 0);

        // The follow setup is shared with the partial-update bind, so both paths show the same
        // follow state.
        handleFollowOrCancel(viewHolder, data, i, followOrCancel);

        // The player gets the same minimum height h as the cover.
        emVideoView.setMinimumHeight(h);
        // Plays the first file of the first video set, so both lists must be non-empty or get(0)
        // throws.
        String url = data.getVideoSets().get(0).getFileList().get(0).getUrl();

        final EMMediaDataSource dataSource = new EMMediaDataSource(url, 5);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inline playback is left to the fragment, which receives this row's player,
                // source, title, cover URL and uploader name.
                onVideoOpenListener.onVideoOpen(emVideoView, dataSource, title, imgUrl, name);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap opens the content screen with the post id as text and the same
                // prepared source.
                StartActivityUtils.startGbVideoContent(mContext, "" + data.getPostId(), data, dataSource);
            }
        });
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, Video data, int position, List<Object> partialUpdatePayloads) {
        // The base partial bind runs first, then the follow button is reset from data, so a
        // payload update after a follow change refreshes the button.
        super.bindData(viewHolder, data, position, partialUpdatePayloads);
        GbFollowOrCancelView followOrCancel = (GbFollowOrCancelView) viewHolder.findViewCached(R.id.gb_follow_or_cancel);
        handleFollowOrCancel(viewHolder, data, position, followOrCancel);
    }

    /**
     * The follow state is captured at bind time: the listener picks cancel or follow from
     * isFollowing, not from the isCancel argument. The row therefore has to be rebound, for
     * example through the partial bind, after the user's state changes; otherwise the next tap
     * sends the same request again.
     */
    private void handleFollowOrCancel(final ItemViewHolder viewHolder, final Video data, final int position, GbFollowOrCancelView followOrCancel) {
        final VideoListFragment.onFollowClickListener onFollowClickListener = viewHolder.getContextMap().get(VideoListFragment.$onFollowClickListener);
        final boolean isFollowing = data.getUser().isFollowing();
        final String userId = data.getUser().getUserId();
        followOrCancel.setIsFollowed(isFollowing);
        followOrCancel.setOnFollowOrCancelListener(new GbFollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowOrCancel(View view, boolean isCancel) {
                if (isFollowing) {
                    onFollowClickListener.onCancelFollowClicked(view, userId, position, data);
                } else {
                    onFollowClickListener.onFollowClicked(view, userId, position, data);
                }
            }
        });
    }

}
