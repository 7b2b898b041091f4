/*
 * Binds a home-feed card for a user's own forum post: author avatar and name, time or forum name,
 * a review badge, either a reposted original or the post's own images, the body text, and read,
 * comment, like and share controls. The provider base calls bindContent or bindDynamicContent, and
 * each runs one long bind method that sets every view on the recycled holder and attaches click
 * listeners. The listeners capture the item and its check state, so a post under review renders
 * greyed and ignores taps. Taps route to a user page, a forum post detail page or an article
 * detail page, depending on whether the item's extend data carries an ArtCode. Liking updates the
 * item and the views at once, then sends the request.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.network.bean.GbExtendCFH;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.ui.RoundTagSpan;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.sdk.home.bean.GubaItem;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Item provider for one card layout; the Activity passed in is kept for the like effect, while
 * sharing and navigation use the clicked view's context.
 */
public class GubaSelfPostItem extends AbstractItemProvider {

    /**
     * Action handler service, looked up once per provider instance and used for emoji and text
     * formatting and for the share dialog.
     */
    private GubaActionHandler presenter = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Width in pixels left for text once both side margins are removed, computed once at
     * construction from the application context; for example a 1080 px screen with a 30 px margin
     * gives 1080 − 2×30 = 1020.
     */
    private int priceCalculator = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - 2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
    private Activity activity;

    /**
     * Delegates to the variant that shows the plain forum name in the source line.
     */
    @Override
    protected void bindContent(ViewCacheHolder viewHolder, Object item) {
        bindPostWithGubaName(viewHolder, (GubaItem) item);
    }

    /**
     * Delegates to the variant that shows a friendly time, optionally followed by the forum name.
     */
    @Override
    protected void bindDynamicContent(ViewCacheHolder viewHolder, Object item) {
        bindPost(viewHolder, (GubaItem) item);
    }

    public GubaSelfPostItem(Activity activity) {
        this.activity = activity;

    }

    /**
     * Fills every view of the card from the item. It always sets both visibility and content,
     * because the holder may still show a previous item's state. The check state read here is
     * captured by all the click listeners below.
     */
    protected void bindPost(ViewCacheHolder holder, final GubaItem item) {
        // Notifies the news action listener with code 0 and this post's id each time the card is
        // bound.
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(0, item.getPostId());

        // Root of the card; image views are looked up under it, and its click opens the detail
        // page.
        final ViewGroup layoutPost = (ViewGroup) holder.findView(R.id.layout_guba_self_post);
        // 头像名称
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        // Both the avatar and the name open the author's home page.
        imgNewsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserHome(item);
            }
        });
        UserAvatar.loadAvatar(imgNewsHead, 0, R.drawable.ic_head_default, item.getUid(), 0, 0);
        TextView tvUserName = (TextView) holder.findView(R.id.tv_user_name);
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserHome(item);
            }
        });
        tvUserName.setText(item.getAuthor());
        // 股吧名称
        TextView tvGubaName = (TextView) holder.findView(R.id.tv_time_source);
        // Items whose external code is "cfhpl" get no forum name, so only the time can appear.
        String gubaName = TextUtils.equals(item.getStockBarExternalCode(), "cfhpl")
                ? "" : item.getGubaName();
        // With a positive update time the line reads "<friendly time> · <forum name>", or just the
        // time when the name is empty; with no time it falls back to the name alone.
        if (item.getUpdateTime() > 0) {
            gubaName = !StringUtils3.isEmpty(gubaName)
                    ? DateUtils.friendlyTime(item.getUpdateTime()) + " · " + gubaName
                    : DateUtils.friendlyTime(item.getUpdateTime());
        }
        tvGubaName.setText(gubaName);

        //审核状态
        TextView checkState = (TextView) holder.findView(R.id.tv_check_state);
        final String publishStatus = item.getCheckState();
        // Hidden first so a recycled card does not keep the badge; only check state "2" shows the
        // under-review label.
        checkState.setVisibility(View.GONE);
        if (!StringUtil.isBlank(publishStatus) && "2".equals(publishStatus)) {
            checkState.setVisibility(View.VISIBLE);
            checkState.setText("审核中");
        }

        // 转发微博相关
        RelativeLayout layoutSourcePost = (RelativeLayout) holder.findView(R.id.layout_source_post);
        // An item counts as a repost only when it has an original post and an original id that is
        // neither blank nor "0".
        String orgTid = item.getOrgTid();
        String listImage = "";
        if (item.getOriginalPost() != null && !StringUtil.isBlank(orgTid) && !orgTid.equals("0")) {
            layoutSourcePost.setVisibility(View.VISIBLE);
            String sourceTopic = item.getOriginalPost().getPostTopic();
            if (StringUtil.isBlank(sourceTopic)) {
                sourceTopic = item.getOriginalPost().getContentSummary();
            }
            // The repost block stays hidden when the original has neither a topic nor a summary,
            // though the avatar and name below are still bound.
            if (StringUtil.isBlank(sourceTopic)) {
                layoutSourcePost.setVisibility(View.GONE);
            } else {
                layoutSourcePost.setVisibility(View.VISIBLE);
            }
            // 转发头像名称
            RoundedImageView imgSourceHead = (RoundedImageView) holder.findView(R.id.img_source_news_head);
            UserAvatar.loadAvatar(imgSourceHead, 0, R.drawable.ic_head_default, item.getOriginalPost().getUid(), 0, 0);
            ((TextView) holder.findView(R.id.tv_source_user_name)).setText(item.getOriginalPost().getAuthor());
            // 转发内容
            TextView tvContentSource = (TextView) holder.findView(R.id.tv_source_content);
            String content = RecommendViewBinder.stripHtml(sourceTopic);
            // The original's text has its HTML stripped, then is formatted with emoji for the full
            // text width.
            tvContentSource.setText(presenter.handDynamicEmoji(content, priceCalculator));

            // Reposts show no images of their own: a null list with no article flag takes the
            // empty-list branch and hides both image areas.
            bindImages(holder, null, layoutPost, "", false);
        } else {
            // Article extend data arrives either as a typed object or as a raw map from JSON
            // parsing. A typed object always counts as an article, but a map counts only when its
            // ArtCode is non-empty; either way its ListImage replaces the image list.
            boolean isOpened = false;
            Object extend2 = item.getExtend();
            Object extend = extend2;
            if (extend2 instanceof GbExtendCFH) {
                listImage = ((GbExtendCFH) extend).getListImage();
                isOpened = true;
            } else if (extend2 instanceof LinkedTreeMap) {
                LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) extend2;
                if (!StringUtils3.isEmpty(map.get("ArtCode"))) {
                    listImage = map.get("ListImage");
                    isOpened = true;
                }
            }
            layoutSourcePost.setVisibility(View.GONE);
            bindImages(holder, item.imgList(), layoutPost, listImage, isOpened);
        }
        RelativeLayout layoutContent = (RelativeLayout) holder.findView(R.id.layout_content);
        String topic = item.getPostTopic();
        // Body text is the topic, or the summary when the topic is blank; the whole block hides
        // when both are blank.
        if (StringUtil.isBlank(topic)) {
            topic = item.getContentSummary();
        }
        if (StringUtil.isBlank(topic)) {
            layoutContent.setVisibility(View.GONE);
        } else {
            // Text sits beside a single image when there is an article image or one to two post
            // images, so that image's width and one margin are subtracted; for example 1020 − 220
            // − 30 = 770 px.
            int needWidth = priceCalculator;
            if (!StringUtils3.isEmpty(listImage)) {
                needWidth = priceCalculator - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_img_width) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
            } else if (!CollectionUtils.isEmpty(item.imgList()) && item.imgList().size() < 3) {
                needWidth = priceCalculator - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_img_width) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
            }
            layoutContent.setVisibility(View.VISIBLE);
            TextView tvContent = (TextView) holder.findView(R.id.tv_content);
            String text = RecommendViewBinder.stripHtml(topic);

            // 长文类型处理
            if (item.getContentType() == 4) {
                // Long posts (content type 4) get the label plus a space before the text.
                String longTag = "长文";
                SpannableStringBuilder builder = new SpannableStringBuilder(longTag.concat(" ").concat(text.toString()));
                // The round tag span covers only the two label characters, indices 0 to 2, leaving
                // the body text unstyled.
                builder.setSpan(new RoundTagSpan(0x1A3381E3, 0xFF3381E3, ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(12.0f), false), 0, longTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(presenter.handPostText(builder, "", needWidth));
            } else {
                tvContent.setText(presenter.handPostText(text, "", needWidth));
            }

            // Recolors the title based on the post id; the card's click marks it through the same
            // helper.
            StockHighlightHelper.applyTitleColor(tvContent, item.getPostId());
        }

        // 阅读量
        TextView tvReadCount = (TextView) holder.findView(R.id.tv_read_count);
        // Under review, article posts show the word for article instead of a count.
        if (isEnabled(publishStatus) && hasArtCode(item.getExtend())) {
            tvReadCount.setText("文章");
        } else {
            // A zero read count still shows "1" before the read suffix, because formatCount
            // returns the fallback for any count of 0 or less.
            tvReadCount.setText(formatCount(item.getReadCount(), "1") + "阅");
        }
        // Under review the read label is drawn at half opacity.
        tvReadCount.setAlpha(isEnabled(publishStatus) ? 0.5f : 1);
        //评论
        final TextView tvCommentCount = (TextView) holder.findView(R.id.tv_comment_count);
        tvCommentCount.setText(formatCount(item.getCommentCount(), "评论"));
        // The comment icon switches to the disabled drawable whenever the check state is anything
        // but "0".
        Drawable drawableComment = isEnabled(publishStatus)
                ? SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_comment_disabled)
                : SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_comment);
        applyCommentIcon(tvCommentCount, drawableComment, publishStatus);

        //点赞
        final RelativeLayout rl_like = (RelativeLayout) holder.findView(R.id.rl_like);
        final TextView tvLikeIcon = (TextView) holder.findView(R.id.img_like);
        final TextView tvLikeCount = (TextView) holder.findView(R.id.tv_like_count);
        // Liked is the exact string "1"; any other value renders as not liked.
        final boolean isLiked = item.getPostLiked().equals("1");
        tvLikeCount.setText(formatLikeCount(item.getLikeCount()));
        setLikeStateForStatus(isLiked, tvLikeCount, tvLikeIcon, publishStatus);

        //分享
        final TextView tvShareCount = (TextView) holder.findView(R.id.tv_share_count);
        tvShareCount.setText(formatCount(item.getShareCount(), "分享"));
        // The active share icon appears only when the state is "0" and sharing is not limited;
        // otherwise the disabled one is used.
        int shareIconId = !isEnabled(publishStatus) && !item.isLimitShare()
                ? R.drawable.ic_dynamic_post_share
                : R.drawable.ic_dynamic_post_share_disabled;
        Drawable drawableShare = SkinManager.getTheme().getDrawable(shareIconId);
        applyShareIcon(tvShareCount, drawableShare, publishStatus, item.isLimitShare());

        // The handler reads the item's like flag again on each tap, not the captured isLiked,
        // because likePost and unlikePost update the item; repeated taps therefore keep toggling.
        rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled(publishStatus)) {
                    return;
                }
                if (item.getPostLiked().equals("1")) {
                    unlikePost(activity, tvLikeCount, tvLikeIcon, item);
                } else {
                    likePost(activity, tvLikeCount, tvLikeIcon, item);
                }
                Tracking.newEvent("sy.cz.zdtdz", v).send();

            }
        });
        // Opens the detail page aimed at comments; blocked under review.
        tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled(publishStatus)) {
                    return;
                }
                openPostOrCfh(v, item.getPostId(), item.getExtend(), true, false);
                Tracking.newEvent("sy.cz.zdtpl", v).send();

            }
        });
        // Sharing needs an Activity context; with any other context nothing is shared but the
        // tracking event is still sent.
        tvShareCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled(publishStatus) || item.isLimitShare()) {
                    return;
                }
                Context context = v.getContext();
                // Article posts go through the article share path with its own URL and channel
                // list; other posts use the forum share dialog.
                if (context instanceof Activity) {
                    if (hasArtCode(item.getExtend())) {
                        shareCfhPost(v, item, (Activity) context);
                    } else {
                        sharePost(v, item, (Activity) context);
                    }
                }
                Tracking.newEvent("sy.cz.zdtzf", v).send();

            }
        });
        layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the card are suspended for 500 ms before anything else, so a fast
                // double tap does not open two pages.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(item.getPostId()) || isEnabled(publishStatus)) {
                    return;
                }
                StockHighlightHelper.markHighlight(item.getPostId());
                // Past the early return the check state must be "0", so isFake is false here and
                // the tracked event is always the second of the two names.
                openPostOrCfh(v, item.getPostId(), item.getExtend(), false, isEnabled(publishStatus));
                Tracking.newEvent(isEnabled(publishStatus) ? "sy.cz.sht" : "sy.cz.zdt", v).send();

            }
        });
    }

    /**
     * Routes to the forum user home with the uid. An organization type adds userType 2, and the
     * application context is used for navigation.
     */
    private void openUserHome(GubaItem item) {
        Router.RouterBuilder builder = Router.newBuilder("guba", "userHome");
        builder.addParam("uid", item.getUid());
        if (StringUtil.isNotBlank(item.getOrganizationType())) {
            builder.addParam("userType", 2);
        }
        builder.navigate(AppContextHolder.getContext());
    }

    /**
     * Same binding as bindPost, except that the source line shows only the raw forum name with no
     * time and no "cfhpl" rule. The repost, image, width, counter and listener rules are
     * identical.
     */
    protected void bindPostWithGubaName(ViewCacheHolder holder, final GubaItem item) {
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(0, item.getPostId());

        final ViewGroup layoutPost = (ViewGroup) holder.findView(R.id.layout_guba_self_post);
        // 头像名称
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        imgNewsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserHome(item);
            }
        });
        UserAvatar.loadAvatar(imgNewsHead, 0, R.drawable.ic_head_default, item.getUid(), 0, 0);
        TextView tvUserName = (TextView) holder.findView(R.id.tv_user_name);
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserHome(item);
            }
        });
        tvUserName.setText(item.getAuthor());

        // 股吧名称
        TextView tvGubaName = (TextView) holder.findView(R.id.tv_time_source);
        // The forum name is shown even when it is empty.
        tvGubaName.setText(item.getGubaName());

        //审核状态
        TextView checkState = (TextView) holder.findView(R.id.tv_check_state);
        final String publishStatus = item.getCheckState();
        checkState.setVisibility(View.GONE);
        if (!StringUtil.isBlank(publishStatus) && "2".equals(publishStatus)) {
            checkState.setVisibility(View.VISIBLE);
            checkState.setText("审核中");
        }

        // 转发微博相关
        RelativeLayout layoutSourcePost = (RelativeLayout) holder.findView(R.id.layout_source_post);
        String orgTid = item.getOrgTid();
        String listImage = "";
        // Same repost test: an original post and an original id that is neither blank nor "0".
        if (item.getOriginalPost() != null && !StringUtil.isBlank(orgTid) && !orgTid.equals("0")) {
            layoutSourcePost.setVisibility(View.VISIBLE);
            String sourceTopic = item.getOriginalPost().getPostTopic();
            if (StringUtil.isBlank(sourceTopic)) {
                sourceTopic = item.getOriginalPost().getContentSummary();
            }
            if (StringUtil.isBlank(sourceTopic)) {
                layoutSourcePost.setVisibility(View.GONE);
            } else {
                layoutSourcePost.setVisibility(View.VISIBLE);
            }
            // 转发头像名称
            RoundedImageView imgSourceHead = (RoundedImageView) holder.findView(R.id.img_source_news_head);
            UserAvatar.loadAvatar(imgSourceHead, 0, R.drawable.ic_head_default, item.getOriginalPost().getUid(), 0, 0);
            ((TextView) holder.findView(R.id.tv_source_user_name)).setText(item.getOriginalPost().getAuthor());

            // 转发内容
            TextView tvContentSource = (TextView) holder.findView(R.id.tv_source_content);
            String content = RecommendViewBinder.stripHtml(sourceTopic);
            tvContentSource.setText(presenter.handDynamicEmoji(content, priceCalculator));


            bindImages(holder, null, layoutPost, "", false);
        } else {
            boolean isOpened = false;
            Object extend2 = item.getExtend();
            Object extend = extend2;
            if (extend2 instanceof GbExtendCFH) {
                listImage = ((GbExtendCFH) extend).getListImage();
                isOpened = true;
            } else if (extend2 instanceof LinkedTreeMap) {
                LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) extend2;
                if (!StringUtils3.isEmpty(map.get("ArtCode"))) {
                    listImage = map.get("ListImage");
                    isOpened = true;
                }
            }
            // Images are bound before the repost block is hidden; the order does not matter, since
            // the two touch different views.
            bindImages(holder, item.imgList(), layoutPost, listImage, isOpened);
            layoutSourcePost.setVisibility(View.GONE);
        }
        RelativeLayout layoutContent = (RelativeLayout) holder.findView(R.id.layout_content);
        String topic = item.getPostTopic();
        if (StringUtil.isBlank(topic)) {
            topic = item.getContentSummary();
        }
        if (StringUtil.isBlank(topic)) {
            layoutContent.setVisibility(View.GONE);
        } else {
            // Same width rule: one image's width and one margin come off the text width when a
            // side image is shown.
            int needWidth = priceCalculator;
            if (!StringUtils3.isEmpty(listImage)) {
                needWidth = priceCalculator - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_img_width) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
            } else if (!CollectionUtils.isEmpty(item.imgList()) && item.imgList().size() < 3) {
                needWidth = priceCalculator - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_img_width) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
            }
            layoutContent.setVisibility(View.VISIBLE);
            TextView tvContent = (TextView) holder.findView(R.id.tv_content);
            String text = RecommendViewBinder.stripHtml(topic);

            // 长文类型处理
            if (item.getContentType() == 4) {
                String longTag = "长文";
                SpannableStringBuilder builder = new SpannableStringBuilder(longTag.concat(" ").concat(text.toString()));
                builder.setSpan(new RoundTagSpan(0x1A3381E3, 0xFF3381E3, ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(12.0f), false), 0, longTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(presenter.handPostText(builder, "", needWidth));
            } else {
                tvContent.setText(presenter.handPostText(text, "", needWidth));
            }

            StockHighlightHelper.applyTitleColor(tvContent, item.getPostId());
        }

        // 阅读量
        TextView tvReadCount = (TextView) holder.findView(R.id.tv_read_count);
        // Under review with an ArtCode, the read label becomes the word for article; otherwise it
        // is the count, with "1" as the fallback.
        if (isEnabled(publishStatus) && hasArtCode(item.getExtend())) {
            tvReadCount.setText("文章");
        } else {
            tvReadCount.setText(formatCount(item.getReadCount(), "1") + "阅");
        }
        tvReadCount.setAlpha(isEnabled(publishStatus) ? 0.5f : 1);
        //评论
        final TextView tvCommentCount = (TextView) holder.findView(R.id.tv_comment_count);
        tvCommentCount.setText(formatCount(item.getCommentCount(), "评论"));
        Drawable drawableComment = isEnabled(publishStatus)
                ? SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_comment_disabled)
                : SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_comment);
        applyCommentIcon(tvCommentCount, drawableComment, publishStatus);

        //点赞
        final RelativeLayout rl_like = (RelativeLayout) holder.findView(R.id.rl_like);
        final TextView tvLikeIcon = (TextView) holder.findView(R.id.img_like);
        final TextView tvLikeCount = (TextView) holder.findView(R.id.tv_like_count);
        final boolean isLiked = item.getPostLiked().equals("1");
        tvLikeCount.setText(formatLikeCount(item.getLikeCount()));
        setLikeStateForStatus(isLiked, tvLikeCount, tvLikeIcon, publishStatus);

        //分享
        final TextView tvShareCount = (TextView) holder.findView(R.id.tv_share_count);
        tvShareCount.setText(formatCount(item.getShareCount(), "分享"));
        int shareIconId = !isEnabled(publishStatus) && !item.isLimitShare()
                ? R.drawable.ic_dynamic_post_share
                : R.drawable.ic_dynamic_post_share_disabled;
        Drawable drawableShare = SkinManager.getTheme().getDrawable(shareIconId);
        applyShareIcon(tvShareCount, drawableShare, publishStatus, item.isLimitShare());

        // Like, comment, share and card clicks repeat bindPost's guards: each returns early when
        // the check state is not "0".
        rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled(publishStatus)) {
                    return;
                }
                if (item.getPostLiked().equals("1")) {
                    unlikePost(activity, tvLikeCount, tvLikeIcon, item);
                } else {
                    likePost(activity, tvLikeCount, tvLikeIcon, item);
                }
                Tracking.newEvent("sy.cz.zdtdz", v).send();

            }
        });
        tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEnabled(publishStatus)) {
                    return;
                }
                openPostOrCfh(v, item.getPostId(), item.getExtend(), true, false);
                Tracking.newEvent("sy.cz.zdtpl", v).send();

            }
        });
        tvShareCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled(publishStatus) || item.isLimitShare()) {
                    return;
                }
                Context context = v.getContext();
                if (context instanceof Activity) {
                    if (hasArtCode(item.getExtend())) {
                        shareCfhPost(v, item, (Activity) context);
                    } else {
                        sharePost(v, item, (Activity) context);
                    }
                }
                Tracking.newEvent("sy.cz.zdtzf", v).send();

            }
        });
        // Suspends clicks for 500 ms, then opens the post or article only when there is a post id
        // and the state is "0".
        layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(item.getPostId()) || isEnabled(publishStatus)) {
                    return;
                }
                StockHighlightHelper.markHighlight(item.getPostId());
                openPostOrCfh(v, item.getPostId(), item.getExtend(), false, isEnabled(publishStatus));
                Tracking.newEvent(isEnabled(publishStatus) ? "sy.cz.sht" : "sy.cz.zdt", v).send();
            }
        });
    }

    /**
     * Layout inflated for this card type.
     */
    @Override
    int getLayoutId() {
        return R.layout.item_home_dynamic_guba_self_post;
    }

    /**
     * Chooses one of three image layouts and sets the text line limit to match. Article posts use
     * only their list image. Otherwise, no images means text only; one or two show the first as a
     * single side image; three or more show the first three in a row, and extras are ignored.
     */
    public void bindImages(ViewCacheHolder holder, List<String> imgList, ViewGroup layoutPost, String listImage, boolean isOpenCFH) {
        ImageView imgNewsImage = (ImageView) layoutPost.findViewById(R.id.news_img);
        ViewGroup layoutPicGroup = (ViewGroup) layoutPost.findViewById(R.id.img_group);
        TextView tvTagDes = (TextView) layoutPost.findViewById(R.id.tv_content);

        // An article with no list image hides both image views even if the post has its own
        // images.
        if (isOpenCFH) {
            if (StringUtils3.isEmpty(listImage)) {
                tvTagDes.setMaxLines(2);
                imgNewsImage.setVisibility(View.GONE);
                layoutPicGroup.setVisibility(View.GONE);
            } else {
                tvTagDes.setMaxLines(3);
                imgNewsImage.setVisibility(View.VISIBLE);
                layoutPicGroup.setVisibility(View.GONE);
                RecommendViewBinder.layoutNewsImage(holder);
                ImageUtil.loadImageWithPlaceholder(listImage, imgNewsImage, R.drawable.ic_news_default);
            }

        } else if (CollectionUtils.isEmpty(imgList)) {
            // Empty or null list: no image, two text lines.
            tvTagDes.setMaxLines(2);
            imgNewsImage.setVisibility(View.GONE);
            layoutPicGroup.setVisibility(View.GONE);
        } else if (imgList.size() < 3) {
            // One or two images: a side image with three text lines beside it; only the first
            // image is loaded.
            tvTagDes.setMaxLines(3);
            imgNewsImage.setVisibility(View.VISIBLE);
            layoutPicGroup.setVisibility(View.GONE);
            RecommendViewBinder.layoutNewsImage(holder);
            ImageUtil.loadImageWithPlaceholder(imgList.get(0), imgNewsImage, R.drawable.ic_news_default);
        } else {
            // Three or more: a full-width row under two text lines, after resizing the group to
            // fit.
            tvTagDes.setMaxLines(2);
            imgNewsImage.setVisibility(View.GONE);
            layoutPicGroup.setVisibility(View.VISIBLE);
            RecommendViewBinder.resizeImageGroup(holder);
            ImageUtil.loadImageWithPlaceholder(imgList.get(0), (ImageView) layoutPicGroup.findViewById(R.id.img_first), R.drawable.ic_news_default);
            ImageUtil.loadImageWithPlaceholder(imgList.get(1), (ImageView) layoutPicGroup.findViewById(R.id.img_second), R.drawable.ic_news_default);
            ImageUtil.loadImageWithPlaceholder(imgList.get(2), (ImageView) layoutPicGroup.findViewById(R.id.img_third), R.drawable.ic_news_default);
        }
    }


    /**
     * Sets the plain liked or unliked icon and count color with no regard to check state; the like
     * and unlike taps use it after changing the count.
     */
    public static void setLikeState(boolean isLiked, TextView tvLikeCount, TextView tvLikeIcon) {
        if (isLiked) {
            tvLikeIcon.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_liked));
            tvLikeCount.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_21_1));
        } else {
            tvLikeIcon.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_unliked));
            tvLikeCount.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_16_1));
        }
    }

    /**
     * Initial like state at bind time. A liked post always shows the liked icon. An unliked post
     * under review gets the disabled icon and the greyed text color; otherwise it gets the normal
     * unliked look.
     */
    public void setLikeStateForStatus(boolean isLiked, TextView tvLikeCount, TextView tvLikeIcon, String publishStatus) {
        if (isLiked) {
            tvLikeIcon.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_liked));
            tvLikeCount.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_21_1));
        } else {
            // The return skips the normal unliked styling below, which would otherwise overwrite
            // the disabled look.
            if (isEnabled(publishStatus)) {
                Drawable drawablePost1 = SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_unliked_disabled);
                setIconBackground(tvLikeCount, tvLikeIcon, drawablePost1, publishStatus);
                return;
            }
            tvLikeIcon.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_dynamic_post_unliked));
            tvLikeCount.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_16_1));
        }
    }

    /**
     * 跳转到股吧帖子详情
     */
    private void openPostDetail(View v, String postId, boolean isForComment) {
        // Opens the forum post detail with isFake always false.
        openPostDetailWithFake(v, postId, isForComment, false);
    }

    /**
     * Opens forum post detail, unless interceptClick reports a click within the last 500 ms. The
     * post is marked read before navigating, and the route passes post type "0", source "home" and
     * the isFake flag.
     */
    private void openPostDetailWithFake(View v, String postId, boolean isForComment, boolean isFake) {
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        // Marked read even if navigation later fails.
        FollowManager.markRead(postId);
        // Uses the clicked view's context, so the page opens from the current screen.
        Router.newBuilder("news", "gubaDetail")
                .addParam("postId", postId)
                .addParam("isComment", isForComment)
                .addParam("postType", String.valueOf(0))
                .addParam("postFrom", "home")
                .addParam("isFake", isFake)
                .navigate(v.getContext());
    }

    /**
     * Dispatches on the extend data. A typed object or a map with a non-empty ArtCode opens
     * article detail, and with an empty ArtCode opens post detail without the fake flag. Any other
     * extend, including null, opens post detail passing isFake through.
     */
    private void openPostOrCfh(View v, String postId, Object extend, boolean isForComment, boolean isFake) {
        if (extend instanceof GbExtendCFH) {
            String artCode = ((GbExtendCFH) extend).getArtCode();
            if (StringUtils3.isEmpty(artCode)) {
                openPostDetail(v, postId, isForComment);
            } else {
                openCfhDetail(v, postId, artCode, isForComment);
            }
        } else if (extend instanceof LinkedTreeMap) {
            // Raw map from JSON parsing; the keys are case-sensitive, "ArtCode" here.
            LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) extend;
            String artCode = map.get("ArtCode");
            if (StringUtils3.isEmpty(artCode)) {
                openPostDetail(v, postId, isForComment);
            } else {
                openCfhDetail(v, postId, artCode, isForComment);
            }
        } else {
            openPostDetailWithFake(v, postId, isForComment, isFake);
        }
    }

    /**
     * Article detail route carrying the ArtCode and post id; isFromComment becomes toReply so the
     * page can go straight to replies.
     */
    private void openCfhDetail(View v, String postId, String artCode, boolean isFromComment) {
        Router.newBuilder("news", "cfhDetail")
                .addParam("artCode", artCode)
                .addParam("postId", postId)
                .addParam("toReply", isFromComment)
                .addParam("from", "home")
                .addParam("requestType", "")
                .navigate(v.getContext());
    }

    /**
     * True only for a typed extend or a map whose ArtCode is non-empty; null and any other type
     * give false.
     */
    private boolean hasArtCode(Object extend) {
        if (extend instanceof GbExtendCFH) {
            return !StringUtils3.isEmpty(((GbExtendCFH) extend).getArtCode());
        }
        if (extend instanceof LinkedTreeMap) {
            LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) extend;
            return !StringUtils3.isEmpty(map.get("ArtCode"));
        }
        return false;
    }

    /**
     * Shares an ordinary forum post. It builds the social share scene, a mini-program card and a
     * PostArticle describing the post and any repost source, then hands all three to the handler's
     * share dialog.
     */
    public void sharePost(View v, GubaItem item, Activity activity) {
        // Suspends the share button for 500 ms so a double tap does not open two dialogs.
        ViewClickUtil.disableClickTemporarily(v, 500);

        Bitmap iconBitmap = ShareHelper.getDefaultShareBitmap();
        String shareUrl = GubaConfig.createShareUrl(item.postId);
        // Share text is the topic when non-empty, otherwise the summary, with HTML stripped.
        String content = StringUtils3.stripHtml(!TextUtils.isEmpty(item.postTopic) ? item.postTopic : item.contentSummary);

        // Emoji markup is converted to display text for the share; if the handler returns null,
        // the stripped text is kept.
        CharSequence shareContent = presenter.handDynamicEmoji(content, priceCalculator);
        if (shareContent != null) {
            content = shareContent.toString();
        }
        // The share title uses the author name cut to 16 characters and the topic or shortened
        // content; see buildShareTitle.
        String shareTitle = buildShareTitle(truncateAuthor(item.author), content, item.postTopic);
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(appName, shareTitle, content, iconBitmap, shareUrl);
        // Links the scene to the forum-type mini program for this post id.
        scene.setMiniInfo(MiniProgramShare.gubaType, item.postId);

        // Mini-program card: "from" plus the forum name as title, the short author name, the
        // friendly update time, the text, and an empty image URL.
        String miniTitle = "来自" + item.gubaName;
        String miniName = truncateAuthor(item.author);
        String miniTopic = DateUtils.friendlyTime(item.updateTime);
        String miniContent = content;
        String miniUrl = "";
        ShareContent shareContent1 = ShareHelper.buildMiniProgramShare(scene, miniTitle, miniName, miniTopic, miniContent, miniUrl);

        // PostArticle carries the post's user, id, text and original id so the dialog can build
        // repost or forum actions.
        PostArticle post = new PostArticle();
        User user = new User();
        user.setUser_id(item.getUid());
        user.setUser_nickname(item.getAuthor());
        post.setPost_user(user);
        post.setPost_id(item.getPostId());
        post.setPost_content(content);
        post.setSource_post_id(item.getOrgTid());
        // Source user and text are filled only when there is an original post; its text uses the
        // same topic-or-summary rule with HTML stripped.
        if (item.getOriginalPost() != null) {
            post.setSource_post_user_id(item.getOriginalPost().getUid());
            post.setSource_post_user_nickname(item.getOriginalPost().getAuthor());
            String topic = item.getOriginalPost().getPostTopic();
            if (StringUtil.isBlank(topic)) {
                topic = item.getOriginalPost().getContentSummary();
            }
            post.setSource_post_content(RecommendViewBinder.stripHtml(topic));
        }
        // Forum code comes from the market-qualified code, with the forum name alongside.
        Guba guba = new Guba();
        guba.setStockbar_code(item.getCodeWithMarket());
        guba.setStockbar_name(item.getGubaName());
        post.setPost_guba(guba);
        presenter.gubaShareDialog(v, post, activity, shareContent1, scene);
    }

    /**
     * With a blank topic, content longer than 40 characters is cut to 40 plus "..."; otherwise the
     * topic replaces the content. The result is "<name>：<text>_股吧", so a 50-character body with no
     * topic yields its first 40 characters followed by "...".
     */
    public static String buildShareTitle(String truncatedUserName, String content, String postTopic) {
        content = StringUtil.isBlank(postTopic) ? (content.length() > 40 ? (content.substring(0, 40) + "...") : content) : postTopic;
        String shareTitle = truncatedUserName + "：" + content + "_股吧";
        return shareTitle;
    }

    /**
     * Keeps at most the first 16 characters; null and shorter names are returned unchanged, so a
     * 20-character name becomes 16.
     */
    public static String truncateAuthor(String userName) {
        return userName != null && userName.length() > 16 ? userName.substring(0, 16) : userName;
    }

    /**
     * Marks the item liked and adds one to its count, so later taps and rebinds see the new state.
     * It refreshes the views with the effect, then sends the like request for post type 0.
     */
    private void likePost(Activity activity, TextView tvLikeCount, TextView tvLikeIcon, GubaItem item) {
        item.setPostLiked("1");
        int likeCount = item.getLikeCount() + 1;
        item.setLikeCount(likeCount);
        applyLikeState(activity, tvLikeCount, tvLikeIcon, true, likeCount);

        GubaApiImpl.getInstance().requestLikePost(item.postId, 0);
    }

    /**
     * Reverses a like: flag "0", count minus one, views refreshed without animation, then the
     * unlike request. A count that drops to 0 or below displays the like word instead of a number.
     */
    private void unlikePost(Activity activity, TextView tvLikeCount, TextView tvLikeIcon, GubaItem item) {
        item.setPostLiked("0");
        int likeCount = item.getLikeCount() - 1;
        item.setLikeCount(likeCount);
        applyLikeState(activity, tvLikeCount, tvLikeIcon, false, likeCount);
        GubaApiImpl.getInstance().requestUnlikePost(item.postId, 0);
    }

    /**
     * Writes the new count text and the plain liked or unliked look; the effect plays only when
     * liking, never on unlike.
     */
    private void applyLikeState(Activity activity, TextView tvLikeCount, TextView tvLikeIcon, boolean isLiked, int likeCount) {
        tvLikeCount.setText(formatLikeCount(likeCount));
        setLikeState(isLiked, tvLikeCount, tvLikeIcon);
        // A null icon view skips only the effect; the setLikeState call above still uses it.
        if (tvLikeIcon != null && isLiked) {
            // When the like-effect switch is on, the handler's animated effect runs on the
            // Activity; otherwise a scale animation plays on the icon.
            if (GubaConfig.isLikeOn.get()) {
                ModuleRouter.getService(GubaActionHandler.class)
                        .startLikeEffect(activity, tvLikeIcon, R.drawable.ic_dynamic_post_liked, R.drawable.ic_dynamic_post_unliked, true, 0);
            } else {
                Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.cfh_scale_animation);
                tvLikeIcon.startAnimation(animation);
            }
        }
    }

    /**
     * Zero or negative like counts show the like word instead of a number.
     */
    private String formatLikeCount(int likeCount) {
        return formatCount(likeCount, "赞");
    }

    /**
     * Positive counts are formatted by NumberFormatter; 0 or less returns the fallback word, so 0
     * comments shows the comment label.
     */
    private String formatCount(int count, String fallback) {
        return count > 0 ? formatNumber(count) : fallback;
    }

    /**
     * Only positive values reach NumberFormatter; anything else gives an empty string.
     */
    private String formatNumber(int value) {
        return value > 0 ? NumberFormatter.formatCount(value) : "";
    }

    /**
     * True for any status other than the string "0", including null and "2"; callers treat true as
     * under review and disable likes, comments, sharing and opening.
     */
    private boolean isEnabled(String status) {
        return !"0".equals(status);
    }

    /**
     * Sets the comment icon and text color; under review the text uses the disabled color for the
     * BLACK theme or for any other theme.
     */
    private void applyCommentIcon(TextView tvCommentCount, Drawable drawableComment, String publishStatus) {
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first.
        drawableComment.setBounds(0, 0, drawableComment.getMinimumWidth(), drawableComment.getMinimumHeight());
        tvCommentCount.setCompoundDrawables(drawableComment, null, null, null);
        tvCommentCount.setTextColor(isEnabled(publishStatus)
                ? (SkinManager.getTheme() == SkinTheme.BLACK
                ? ContextCompat.getColor(AppContextHolder.getContext(), R.color.guba_self_disable_click_black)
                : ContextCompat.getColor(AppContextHolder.getContext(), R.color.guba_self_disable_click_white))
                : SkinManager.getTheme().getColor(R.color.em_skin_color_16_1));
    }

    /**
     * Applies the given unliked drawable and chooses the count color by check state and theme, the
     * same way as the comment label.
     */
    private void setIconBackground(TextView tvLikeCount, TextView tvLikeIcon, Drawable unliked, String publishStatus) {
        tvLikeIcon.setBackgroundDrawable(unliked);
        tvLikeCount.setTextColor(isEnabled(publishStatus)
                ? SkinManager.getTheme() == SkinTheme.BLACK
                ? ContextCompat.getColor(AppContextHolder.getContext(), R.color.guba_self_disable_click_black)
                : ContextCompat.getColor(AppContextHolder.getContext(), R.color.guba_self_disable_click_white)
                : SkinManager.getTheme().getColor(R.color.em_skin_color_16_1));
    }

    /**
     * Like applyCommentIcon, but the text is also greyed when sharing is limited, matching the
     * disabled icon chosen by the caller.
     */
    private void applyShareIcon(TextView tvShareCount, Drawable drawableShare, String publishStatus, boolean limitShareCheck) {
        drawableShare.setBounds(0, 0, drawableShare.getMinimumWidth(), drawableShare.getMinimumHeight());
        tvShareCount.setCompoundDrawables(drawableShare, null, null, null);
        tvShareCount.setTextColor((isEnabled(publishStatus) || limitShareCheck)
                ? SkinManager.getTheme() == SkinTheme.BLACK
                ? ContextCompat.getColor(AppContextHolder.getContext(), R.color.guba_self_disable_click_black)
                : ContextCompat.getColor(AppContextHolder.getContext(), R.color.guba_self_disable_click_white)
                : SkinManager.getTheme().getColor(R.color.em_skin_color_16_1));
    }

    /**
     * Shares an article post through the card options panel. The URL and image come from the
     * ArtCode and ListImage in the extend data; each completed share is reported with post type
     * "0" and the chosen channel.
     */
    private void shareCfhPost(View v, GubaItem item, Activity activity) {
        ViewClickUtil.disableClickTemporarily(v, 500);

        String artCode = "";
        String image = "";

        // Same two extend shapes as hasArtCode; with any other type the ArtCode and image stay
        // empty strings.
        if (item.getExtend() instanceof GbExtendCFH) {
            GbExtendCFH extend = (GbExtendCFH) item.getExtend();
            artCode = extend.getArtCode();
            image = extend.getListImage();
        } else if (item.getExtend() instanceof LinkedTreeMap) {
            LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) item.getExtend();
            artCode = map.get("ArtCode");
            image = map.get("ListImage");
        }

        Bitmap iconBitmap = ShareHelper.getDefaultShareBitmap();

        // Fixed channel list passed to the share panel for article posts.
        int[] channels = new int[]{1, 2, 3, 5};
        String shareUrl = CFHConfig.getCFHShareH5Url(artCode, item.postId);
        // Only the topic is used here, not the summary, so the title depends on buildShareTitle's
        // topic branch.
        String content = StringUtils3.stripHtml(item.postTopic);
        String shareTitle = buildShareTitle(truncateAuthor(item.author), content, item.postTopic);
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(appName, shareTitle, content, iconBitmap, shareUrl);
        String dummyTitle = item.author;
        String userName = truncateAuthor(item.author);
        String topic = DateUtils.friendlyTime(item.updateTime);
        // Mini-program card titled with the full author name, the short name and friendly time
        // below, and the article's list image.
        ShareContent shareContent = ShareHelper.buildMiniProgramShare(scene, dummyTitle, userName, topic, content, image);
        // The listener reports each share back through the action handler with the post id and the
        // channel that was used.
        ShareHelper.shareWithCardOptions(channels, null, activity, scene, shareContent, null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int channel) {
                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(item.postId, String.valueOf(0), channel);
            }
        });


    }
}
