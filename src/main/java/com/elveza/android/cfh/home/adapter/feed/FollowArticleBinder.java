/*
 * Binds one article card in the follow feed from a GubaArticleBean: the author row, share, comment
 * and like counts, the title, a clickable three-line summary, a topic chip and a nested comment
 * slice. The check-state view is made visible at the end of bindArticle for the current user's own
 * post with check state "2". The share, comment, topic, content and whole-card handlers test that
 * visibility when tapped and ignore the tap while it is shown. Taps that open the article go
 * through openArticle or openArticleSource, which mark the post read before navigating. The read
 * state then picks the title and summary colors on the next bind.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.cfh.bean.GubaArticleBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;

/**
 * The layout comes from onGetLayoutId and each row goes through bindData; the three fields below
 * are created once per binder and shared by every row it binds.
 */
public class FollowArticleBinder extends ItemViewAdapter {
    /**
     * Usable text width is the screen width minus a 12dp margin on each side, e.g. 1080px minus 2
     * × 36px = 1008px. The same value feeds handPostText and ellipsizeText so both measure against
     * one width.
     */
    private int contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())
            - (AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2);
    /**
     * A single rounded drawable with an 11 radius, set as the background of every topic chip this
     * binder shows.
     */
    private GradientDrawable topicBackground = DrawableUtils.createRoundRect(11.0f, Color.parseColor(""));
    /**
     * Looked up once and used for handPostText; the click handlers fetch the same service again
     * through ModuleRouter.
     */
    private GubaActionHandler actionHandler = ModuleRouter.getService(GubaActionHandler.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_cfh_single;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast assumes the adapter only hands this binder GubaArticleBean items; any other
        // type throws ClassCastException here.
        bindArticle(holder, (GubaArticleBean) data, position);
    }

    public void bindArticle(ItemViewHolder holder, final GubaArticleBean bean, final int position) {
        // Both come from the holder's context map; activity may be null, which the share and
        // comment handlers check before using it.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final TextView checkStateView = (TextView) holder.getView(R.id.check_state);
        final ImageView avatarImage = (ImageView) holder.getView(R.id.avator);
        CfhViewUtils.setVipBadge((RoundedImageView) holder.getView(R.id.v_icon), bean.userV);
        final TextView nameText = (TextView) holder.getView(R.id.name);
        ((ImageView) holder.getView(R.id.cfh_mark)).setVisibility(StringUtils3.isEmpty(bean.organizationType) ? 8 : 0);
        final TextView timeText = (TextView) holder.getView(R.id.time);
        CfhViewUtils.loadAvatar(bean.uid, avatarImage);
        nameText.setText(bean.author);
        timeText.setText(DateUtils.friendlyTime(bean.updateTime) + " · 发表了文章");
        // One listener serves both avatar and name. It blocks repeat taps for 500ms and does
        // nothing when uid is empty, so no user page opens without an id.
        View.OnClickListener onUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (!TextUtils.isEmpty(bean.uid)) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), bean.uid, 1, 1);
                }
            }
        };
        avatarImage.setOnClickListener(onUserClickListener);
        nameText.setOnClickListener(onUserClickListener);
        final TextView shareCountText = (TextView) holder.getView(R.id.txt_share_count);
        final LinearLayout shareBtn = (LinearLayout) holder.getView(R.id.ll_share);
        final TextView commentCountText = (TextView) holder.getView(R.id.txt_reply_count);
        final LinearLayout commentBtn = (LinearLayout) holder.getView(R.id.ll_reply);
        final TextView likeCountText = (TextView) holder.getView(R.id.txt_like_count);
        final TextView likeIconView = (TextView) holder.getView(R.id.img_like);
        final LinearLayout likeBtn = (LinearLayout) holder.getView(R.id.ll_like);
        // Each count goes through the same formatter with an empty fallback label.
        CfhViewUtils.setLikeCountText(shareCountText, bean.shareCount, "");
        CfhViewUtils.setLikeCountText(commentCountText, bean.commentCount, "");
        CfhViewUtils.setLikeCountText(likeCountText, bean.likeCount, "");
        CfhViewUtils.applyLikeStyle(bean.isLike, likeCountText, likeIconView);
        // A share-limited post gets a dimmed count and a disabled button; a disabled view does not
        // fire its click listener, so the listener below only runs for shareable posts.
        CfhViewUtils.setDimmed(shareCountText, bean.isLimitShare);
        shareBtn.setEnabled(!bean.isLimitShare);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareArticle reads resources from the activity and shows its share options
                // there, so without one the tap is dropped.
                if (activity == null) {
                    return;
                }
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                shareArticle(v, bean, activity, position);
            }
        });
        // The like control starts from bean.likeCount and writes each updated count back into the
        // bean, so a later rebind of this row shows the new number. It is flagged fake for the
        // current user's own post with check state "2", the same condition that dims the card
        // below.
        new LikeStateManager.LikeBuilder(likeBtn, likeIconView, bean.postId).setCountTextView(likeCountText).setInitCount("" + bean.likeCount).setLikeIconId(R.drawable.gb_listitem_multi_reply_like).setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike).setLikeCountStateUpdate(new LikeCountListener() {
            @Override
            public void updateLikeCount(int count) {
                bean.likeCount = count;
            }
        }).setType(0).setIdType(LikePostIdType.GUBA_ID).setActivity(activity).setIsFake(TextUtils.equals(bean.checkState, "2") && AccountManager.accountInfo.getUID().equals(bean.uid)).setClickCallBack(new ActionEventCallBack() {
            @Override
            public void click(View view, Object param) {
                // The callback's param is cast to Boolean, so the like state must arrive as a
                // Boolean; true and false choose between the two tracking keys.
                trackLike(view, (Boolean) param);
            }

            public void trackLike(View view, Boolean like) {
                Tracking.trackView(view, like ? "" : "");
            }
        }).build(LikeStateManager.getInstance());
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanzhuTracker.trackComment(v);
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // With existing comments, or with no activity to host a dialog, the tap opens the
                // article detail; only a post with zero comments and a live activity opens the
                // reply dialog directly. For example, commentCount 0 opens the dialog, 5 opens the
                // detail.
                if (bean.commentCount != 0 || activity == null) {
                    openArticle(v, bean, position);
                } else {
                    CfhViewUtils.openReplyDialog(activity, bean.postId, 0, bean.author, bean.isLimitShare);
                }
            }
        });
        final TextView titleText = (TextView) holder.getView(R.id.title);
        final TextView contentText = (TextView) holder.getView(R.id.content);
        // The title span's stroke color depends on read state, so it must be rebuilt on every bind
        // rather than cached.
        titleText.setText(buildTitleSpan(bean.postTopic, FollowManager.isRead(bean.postId)));
        // Summary pipeline: strip the raw summary, let handPostText mark it up using the original
        // users as JSON (or an empty string when there are none), then ellipsize to 3 lines at
        // contentWidth. Its click opens the source view unless the card is pending.
        String content = TextSpanUtils.cleanText(bean.contentSummary);
        contentText.setText(CfhViewUtils.ellipsizeText(contentText, this.actionHandler.handPostText(content, !CollectionUtils.isEmpty(bean.originalUserList) ? JsonUtil2.toJson(bean.originalUserList) : "", this.contentWidth), this.contentWidth, 3, FollowManager.isRead(bean.postId), "", new CfhViewUtils.TextClickListener() {
            @Override
            public void onClick2(View v) {
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                openArticleSource(v, bean, position);
            }
        }), TextView.BufferType.SPANNABLE);
        // The link movement method lets the clickable spans in the summary receive taps.
        contentText.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        // Read posts use skin color 17 for title and summary, unread posts 15_1; both branches set
        // both views because recycled rows keep their last color.
        if (FollowManager.isRead(bean.postId)) {
            titleText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            contentText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        } else {
            titleText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
            contentText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }
        TextView topicText = (TextView) holder.getView(R.id.topic);
        TextView stockText = (TextView) holder.getView(R.id.stock);
        // The topic chip appears only when topicName is non-empty; the stock view is hidden in
        // both branches.
        if (!(TextUtils.isEmpty(bean.topicName) || TextUtils.isEmpty(bean.topicName))) {
            topicText.setVisibility(View.VISIBLE);
            stockText.setVisibility(View.GONE);
            topicText.setText(bean.topicName);
            topicText.setBackgroundDrawable(this.topicBackground);
        } else {
            topicText.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
        }
        // The listener is set even when the chip is hidden. The topic id is turned into a string
        // by concatenation before the detail URL is built.
        topicText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                Router.newBuilder("", "").with("url", GubaConfig.createTopicDetailV2Url(bean.topicId + "")).with("leftBtn", "").with("titleBarType", "trans").navigate(v.getContext());
            }
        });
        // A tap anywhere on the card takes the same source path as a tap on the summary text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                openArticleSource(v, bean, position);
            }
        });
        // The current user's own post with check state "2" is shown dimmed and not clickable.
        if (!TextUtils.equals(bean.checkState, "2") || !AccountManager.accountInfo.getUID().equals(bean.uid)) {
            // Both branches set enabled, clickable, visibility and alpha explicitly, because a
            // recycled holder last bound to a pending post would otherwise stay dimmed at 0.5 and
            // unclickable.
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            checkStateView.setVisibility(View.GONE);
            holder.getView(R.id.constrain_layout).setAlpha(1.0f);
        } else {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            checkStateView.setVisibility(View.VISIBLE);
            holder.getView(R.id.constrain_layout).setAlpha(0.5f);
        }
        // The comment slice is hidden unless commentObj is a non-empty BatchPostRelyList; the
        // early returns are safe because this is the last step of the bind.
        CommentItemViewSlice slice = (CommentItemViewSlice) holder.getView(R.id.slice_comment);
        if (bean.commentObj == null || !(bean.commentObj instanceof BatchPostRelyList)) {
            slice.setVisibility(View.GONE);
            return;
        }
        BatchPostRelyList commentList = (BatchPostRelyList) bean.commentObj;
        if (commentList.batchPostReplyList == null || commentList.batchPostReplyList.isEmpty()) {
            slice.setVisibility(View.GONE);
            return;
        }
        slice.setVisibility(View.VISIBLE);
        // The list inside the bean is stamped with this post's ids and the article type before
        // binding, so the slice can tell which post its replies belong to.
        commentList.code = bean.newsId;
        commentList.postId = bean.postId;
        commentList.type = "type_article";
        slice.bindData(holder, commentList, position);
    }

    /**
     * Opens the article detail with the flag set to true. Marking read first means the list shows
     * read colors when this row is bound again.
     */
    private void openArticle(View v, GubaArticleBean bean, int position) {
        FollowManager.markRead(bean.postId);
        GuanzhuTracker.trackHomeFollow(v, bean.infoType, bean.postId, position);
        NewsNavigator.openCfhDetail(v, bean.newsId, bean.postId, true, "");
    }

    /**
     * Same read marking and tracking as openArticle, but navigates through the detail-with-source
     * entry.
     */
    private void openArticleSource(View v, GubaArticleBean bean, int position) {
        FollowManager.markRead(bean.postId);
        GuanzhuTracker.trackHomeFollow(v, bean.infoType, bean.postId, position);
        NewsNavigator.openCfhDetailWithSource(v, bean.newsId, bean.postId, "");
    }

    /**
     * The span starts at spanStr.length() - title.length(), which is 0, so it covers the whole
     * title; e.g. a 10-character title is stroked from 0 to 10. Read titles stroke with skin color
     * 16, unread with 15_1.
     */
    private CharSequence buildTitleSpan(CharSequence title, boolean isRead) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(title);
        int defaultTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        if (isRead) {
            defaultTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);
        }
        spanStr.setSpan(new ColorStrokeSpan(defaultTextColor, 1.0f), spanStr.length() - title.length(), spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Throttles the button for 500ms, then builds the scene. The scene's summary is the
     * HTML-stripped topic, and its content joins the shortened author name with that summary.
     */
    private void shareArticle(final View v, final GubaArticleBean bean, final Activity activity, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap logoBitmap = ShareHelper.getDefaultShareBitmap();
        int[] shareTypes = new int[]{1, 2, 3, 5};
        String linkUrl = CFHConfig.getCFHShareH5Url(bean.newsId, bean.postId);
        String shareSummary = StringUtils3.stripHtml(bean.postTopic);
        String shareContent = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(bean.author), shareSummary);
        String title = activity.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(title, shareContent, shareSummary, logoBitmap, linkUrl);
        // The moments text falls back to contentSummary when the stripped postTopic is empty;
        // whichever is chosen is stripped again.
        scene.setTitleOrContentForWXPYQ(StringUtils3.stripHtml(TextUtils.isEmpty(StringUtils3.stripHtml(bean.postTopic)) ? bean.contentSummary : bean.postTopic));
        // The mini-program card uses the first image URL when imgUrlList has any, otherwise an
        // empty string.
        ShareHelper.shareWithCardOptions(shareTypes, null, activity, scene, ShareHelper.buildMiniProgramShare(scene, bean.author, CfhViewUtils.truncateAuthor(bean.author), DateUtils.friendlyTime(bean.updateTime), shareSummary, !CollectionUtils.isEmpty(bean.imgUrlList) ? bean.imgUrlList.get(0) : ""), null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int type) {
                // Each shared channel is reported with its type, then tracked; a type outside 1,
                // 2, 3 and 5 is reported but not tracked.
                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(bean.newsId, String.valueOf(20), type);
                switch (type) {
                    case 1:
                        Tracking.trackView(v, "");
                        break;
                    case 2:
                        Tracking.trackView(v, "");
                        break;
                    case 3:
                        Tracking.trackView(v, "");
                        break;
                    case 5:
                        Tracking.trackView(v, "");
                        break;
                }
            }
        });
        // Recorded when the share options are requested, separately from the per-channel tracking
        // in onItemShared.
        GuanzhuTracker.trackShare(v, bean.postId, position);
    }
}
