/*
 * Binds one stock research-report record into a recycled square feed card, filling the header, a
 * source and rating line, footer counters with share, like and reply actions, a title ending in a
 * PDF icon, and an optional comment slice. Each bind goes from bindData into fillCard, which
 * resets views the card does not use and attaches new click listeners that capture the bean and
 * position. The reply and card clicks write a visited flag to HomeSquareCache, and fillCard reads
 * it back on the next bind to recolour the title. The title is cut to two lines by
 * ellipsizeWithPdfIcon and trimToLines, and RatingTagSpan draws the rating as a rounded tag.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.text.span.ImageTextAlignmentSpan;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.bean.StockResearchBean;
import com.elveza.service.square.cache.HomeSquareCache;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;

public class ResearchCardBinder extends ItemViewAdapter {
    /**
     * Gap added to the measured tag text width to give the title's first-line indent.
     */
    private static final float indentWidth = ScreenUtils.dpToPx(13.0f);
    /**
     * Sized to 12dp in the constructor, the size the tag text is measured at in fillCard.
     */
    private TextPaint measurePaint = new TextPaint();
    /**
     * Width allowed for the title layout: screen width minus 12dp on each side. On a 1080px screen
     * where dimen_12dp is 36px this is 1008px.
     */
    private int contentWidth;

    @Override
    public void bindData(ItemViewHolder holder2, Object obj, int position) {
        // The cast throws ClassCastException if the adapter hands this binder anything other than
        // a StockResearchBean.
        fillCard(holder2, (StockResearchBean) obj, position);
    }

    public ResearchCardBinder() {
        this.measurePaint.setTextSize(ScreenUtils.dpToPx(12.0f));
        this.contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - (AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_topic_card;
    }

    public void fillCard(ItemViewHolder holder, final StockResearchBean bean, final int position) {
        // Either value may be null. The share, reply and card clicks check activity before using
        // it.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        // The layout shows none of these on this card, and hiding them on every bind also resets
        // views recycled from other rows.
        holder.findViewCached(R.id.follow).setVisibility(View.GONE);
        holder.findViewCached(R.id.more).setVisibility(View.GONE);
        holder.findViewCached(R.id.right).setVisibility(View.GONE);
        holder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE);
        ImageView authorImage = (ImageView) holder.findViewCached(R.id.avator);
        CfhViewUtils.loadAvatar(bean.uid, authorImage);
        // The avatar and the name both open the stock bar page, using a code qualified with the
        // market.
        authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.openStock2GubaActivity(view.getContext(), StockMarketUtil.buildCodeWithMarket(bean.market, bean.securityCode), bean.securityName);
            }
        });
        TextView author = (TextView) holder.findViewCached(R.id.name);
        author.setText(bean.author);
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.openStock2GubaActivity(view.getContext(), StockMarketUtil.buildCodeWithMarket(bean.market, bean.securityCode), bean.securityName);
            }
        });
        TextView itemTime = (TextView) holder.findViewCached(R.id.time);
        // Builds "time · name吧". For example, a relative time T and gubaName G give "T · G吧". With
        // no time the text is only "G吧", and with no name it is only T.
        String originTime = CfhViewUtils.formatRelativeTime(bean.updateTime);
        String gubaName = bean.gubaName;
        if (!TextUtils.isEmpty(gubaName)) {
            gubaName = gubaName + "吧";
        }
        String timeNewImprove = gubaName;
        if (!TextUtils.isEmpty(originTime)) {
            timeNewImprove = originTime + (!TextUtils.isEmpty(gubaName) ? " · " + gubaName : "");
        }
        itemTime.setText(timeNewImprove);
        TextView shareNumTxt = (TextView) holder.findViewCached(R.id.txt_share_count);
        LinearLayout shareNumLayout = (LinearLayout) holder.findViewCached(R.id.ll_share);
        TextView replyNumTxt = (TextView) holder.findViewCached(R.id.txt_reply_count);
        LinearLayout replyNumLayout = (LinearLayout) holder.findViewCached(R.id.ll_reply);
        TextView likeNumTxt = (TextView) holder.findViewCached(R.id.txt_like_count);
        final TextView likeImg = (TextView) holder.findViewCached(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.findViewCached(R.id.ll_like);
        TextView tvRatingText = (TextView) holder.findViewCached(R.id.txt_read_count);
        CfhViewUtils.setLikeCountText(shareNumTxt, bean.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyNumTxt, bean.commentCount, "评论");
        CfhViewUtils.setLikeCountText(likeNumTxt, bean.likeCount, "赞");
        // The like flag arrives as a string, so only the exact text "true" counts as liked.
        CfhViewUtils.applySliceFooterLikeStyle(TextUtils.equals(bean.post_is_like, "true"), likeNumTxt, likeImg);
        String szName = bean.source;
        int szBgColor = SkinColors.getSkinColor(R.color.em_skin_color_6);
        int szTextSize = ScreenUtils.dpToPx(11.0f);
        int szCornerRadius = ScreenUtils.dpToPx(2.0f);
        int szHorizontalPadding = ScreenUtils.dpToPx(5.0f);
        // Rating colour: flag 0 uses skin colour 17, flag 1 and any other value use 19_4, and flag
        // 2 uses a fixed colour.
        int defColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4);
        // The two spaces keep the source text apart from the rating tag drawn after it.
        SpannableStringBuilder builder = new SpannableStringBuilder(szName + "  ");
        String szRatingName = bean.sRatingName;
        if (bean.ratingFlag == 0) {
            defColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        } else if (bean.ratingFlag == 1) {
            defColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4);
        } else if (bean.ratingFlag == 2) {
            defColor = Color.parseColor("#00A000");
        }
        if (!TextUtils.isEmpty(szRatingName)) {
            String szRatingName2 = szRatingName + "评级";
            builder.append((CharSequence) szRatingName2);
            // The span covers only the appended rating text, so the tag's size and position come
            // from the span and not from normal text layout.
            builder.setSpan(new RatingTagSpan(szBgColor, defColor, szCornerRadius, szTextSize, szHorizontalPadding), builder.length() - szRatingName2.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvRatingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        tvRatingText.setText(builder);
        boolean isLimit = bean.isLimitShare;
        // Restricted shares dim the count, and disabling the layout keeps taps from reaching the
        // share listener.
        CfhViewUtils.setDimmed(shareNumTxt, isLimit);
        shareNumLayout.setEnabled(!isLimit);
        shareNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(view, bean.infoCode, position);
                ResearchCardBinder.this.shareResearch(view, bean, activity);
            }
        });
        // True when postId is empty or "0". In that case infoCode serves as the like id and the
        // visited key, and the like uses type 2 with NO_GUBA_ID in place of type 0 with GUBA_ID.
        final boolean hasPostId = TextUtils.isEmpty(bean.postId) || bean.postId.equals("0");
        final String visitedKey = hasPostId ? bean.infoCode : bean.postId;
        LikeStateManager.LikeBuilder builder1 = new LikeStateManager.LikeBuilder(likeLayout, likeImg, hasPostId ? bean.infoCode : bean.postId);
        final TextView textView = likeNumTxt;
        // Writing the new count back into the bean lets a later rebind start from the updated
        // value in setInitCount.
        LikeStateManager.LikeBuilder likeBuilder = (LikeStateManager.LikeBuilder) builder1.setCountTextView(textView).setInitCount("" + bean.likeCount).setLikeCountStateUpdate(new LikeCountListener() {
            @Override
            public void updateLikeCount(int likeCount) {
                bean.likeCount = likeCount;
            }
        }).setType(hasPostId ? 2 : 0).setIdType(hasPostId ? LikePostIdType.NO_GUBA_ID : LikePostIdType.GUBA_ID).setActivity(activity).setClickCallBack(new ActionEventCallBack() {
            @Override
            public void click(View v, Object o) {
                Tracking.newEvent("homepage.hot.zan", v).track();
            }
        }).setStateViewUpdateCallback(new StateViewUpdater() {
            @Override
            public void updateStateView(Object obj) {
                applyLikeState((Boolean) obj);
            }

            // Swaps the footer like icon and the count colour between the liked and unliked skin
            // resources each time the like state changes.
            public void applyLikeState(Boolean liked) {
                Drawable likeImgDrawable;
                int likeTextColor;
                if (liked.booleanValue()) {
                    likeImgDrawable = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_like);
                    likeTextColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                } else {
                    likeImgDrawable = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_unlike);
                    likeTextColor = SkinColors.getSkinColor(R.color.em_skin_color_16);
                }
                likeImg.setBackgroundDrawable(likeImgDrawable);
                textView.setTextColor(likeTextColor);
            }
        });
        // The like manager is a shared singleton, and build registers this card's views with it.
        LikeStateManager likeStateManager = LikeStateManager.getInstance();
        likeBuilder.build(likeStateManager);
        replyNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("homepage.hot.pinglunkuang", view).track();
                // With no comments, a post id and an activity present, the reply dialog opens
                // instead of the detail page. Otherwise it falls through to the detail page.
                if (bean.commentCount == 0 && activity != null && !hasPostId) {
                    CfhViewUtils.openReplyDialog(activity, bean.postId, 0, bean.author, bean.isLimitShare);
                    return;
                }
                HomeSquareCache.setFlag(visitedKey, "type_yan_bao");
                HomeListTracker.trackHotFollow(view, 2300, bean.infoCode, position);
                NewsNavigator.openNewsDetailFull(view.getContext(), view, bean.infoCode, "1", false, 1, String.valueOf(bean.market));
            }
        });
        TextView tvTitle = (TextView) holder.findViewCached(R.id.title);
        TextView tvContent = (TextView) holder.findViewCached(R.id.content);
        tvContent.setVisibility(View.GONE);
        ((TextView) holder.findViewCached(R.id.txt_tag)).setText("研报");
        // The title's first line is indented by the width of the tag text at 12dp plus 13dp, so it
        // leaves room for that tag. Later lines have no indent.
        float textWidth = this.measurePaint.measureText("研报");
        float offset = indentWidth + textWidth;
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(bean.title);
        titleBuilder.setSpan(new LeadingMarginSpan.Standard((int) offset, 0), 0, titleBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        // The key "type_yan_bao" and visitedKey must match the markVisited calls in the click
        // handlers, or the visited colour never appears. The colour only changes on the next bind.
        boolean visited = HomeSquareCache.getFlag(visitedKey, "type_yan_bao");
        if (visited) {
            color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        }
        // The icon text appended next does not take the title colour.
        titleBuilder.setSpan(new ColorStrokeSpan(color, 1.0f), 0, titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The icon is kept as five placeholder characters "[img]" replaced by the image span,
        // which is why the span starts at length minus 5.
        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.cfh_icon_pdf);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            titleBuilder.append((CharSequence) "[img]");
            titleBuilder.setSpan(new ImageTextAlignmentSpan(drawable), titleBuilder.length() - 5, titleBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The cut is measured against contentWidth, not the view's own width, and allows at most
        // two lines.
        tvTitle.setText(ellipsizeWithPdfIcon(tvTitle, titleBuilder, this.contentWidth, 2));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking runs before the null-activity and double-tap checks, so it is recorded
                // even when the click goes on to do nothing.
                Tracking.newEvent("homepage.hot.PDF.yanbao", view).track();
                HomeListTracker.trackHotFollow(view, 2300, bean.infoCode, position);
                if (activity == null) {
                    return;
                }
                // Taps within 500ms of the previous one are dropped.
                if (ViewClickUtil.interceptClick(view, 500)) {
                    return;
                }
                // The visited flag is set before choosing a target, so both the detail page and
                // the attachment route mark the card visited.
                HomeSquareCache.setFlag(visitedKey, "type_yan_bao");
                // Without an attachment URL the card opens the news detail page. That call passes
                // 0 where the reply path passes 1.
                if (TextUtils.isEmpty(bean.attachUrl)) {
                    NewsNavigator.openNewsDetailFull(view.getContext(), view, bean.infoCode, "1", false, 0, String.valueOf(bean.market));
                    return;
                }
                // The attachment page takes the download URL plus a PostArticle built from the
                // bean for sharing. The empty content and type "0" stand for a plain post.
                PostArticle article = new PostArticle();
                User user = new User();
                user.setUser_id(bean.uid);
                user.setUser_name(bean.author);
                user.setUser_nickname(bean.author);
                Guba guba = new Guba();
                guba.setStockbar_code(bean.securityCode);
                guba.setStockbar_market(StockMarketUtil.buildCodeWithMarket(bean.market, bean.securityCode));
                guba.setStockbar_name(bean.gubaName);
                article.setPost_id(bean.postId);
                article.setPost_title(bean.title);
                article.setPost_content("");
                article.setPost_type(String.valueOf(0));
                article.setSource_post_title(bean.title);
                article.setPost_user(user);
                article.setPost_guba(guba);
                Router.newBuilder("guba", "attachment").with("downloadUrl", bean.attachUrl).with("shareData", article).with("infoCode", bean.infoCode).navigate(AppContextHolder.getContext());
            }
        });
        final SquareCommentItemViewSlice commentSlice = (SquareCommentItemViewSlice) holder.findViewCached(R.id.slice_comment);
        String json = bean.commentObj;
        if (TextUtils.isEmpty(json)) {
            commentSlice.setVisibility(View.GONE);
        } else {
            // The comment JSON is parsed again on every bind. The list object is shared with the
            // delete listener below.
            final BatchPostRelyList batchList = JsonUtil2.fromJson(json, BatchPostRelyList.class);
            if (batchList.batchPostReplyList == null || batchList.batchPostReplyList.isEmpty()) {
                commentSlice.setVisibility(View.GONE);
            } else {
                commentSlice.setReqModelManager(fragment.getReqModelManager());
                commentSlice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int index) {
                        // Removing the item and writing the list back to bean.commentObj keeps the
                        // deletion across rebinds. When the last comment goes, the slice is hidden
                        // instead of rebound.
                        batchList.batchPostReplyList.remove(index);
                        bean.commentObj = JsonUtil2.toJson(batchList);
                        if (batchList.batchPostReplyList.isEmpty()) {
                            commentSlice.setVisibility(View.GONE);
                        } else {
                            commentSlice.bindData(holder, batchList, position);
                        }
                    }
                });
                commentSlice.setVisibility(View.VISIBLE);
                // code and type are set before bindData so the slice sees this report's id and the
                // same type key used for the visited flag.
                batchList.code = bean.infoCode;
                batchList.type = "type_yan_bao";
                commentSlice.setParam(bean.infoCode, position, "2300");
                commentSlice.bindData(holder, batchList, position);
            }
        }
    }

    private void shareResearch(View anchorView, StockResearchBean bean, Activity activity) {
        // Blocks repeat taps on the share button for 500ms while the dialog is built.
        ViewClickUtil.disableClickTemporarily(anchorView, 500);
        Bitmap bitmap = ShareHelper.getDefaultShareBitmap();
        String h5Url = GubaConfig.createShareUrl(bean.postId);
        String plainTitle = bean.title;
        // The raw title is passed as the title and the HTML-stripped title as the fallback
        // content, so stripping only matters when the raw title is blank.
        String shareTitle = formatTitle(StringUtils3.stripHtml(plainTitle), plainTitle);
        String sharePackage = activity.getResources().getString(R.string.app_name);
        SocialShareScene socialShareScene = new SocialShareScene(sharePackage, shareTitle, "", bitmap, h5Url);
        socialShareScene.setMiniInfo(MiniProgramShare.gubaType, bean.postId);
        socialShareScene.setTitleOrContentForWXPYQ(shareTitle);
        // In the mini-program card the author serves as the subtitle and the relative update time
        // as the description.
        String subContent = bean.author;
        String descContent = DateUtils.friendlyTime(bean.updateTime);
        ShareContent shareContent = ShareHelper.buildMiniProgramShare(socialShareScene, shareTitle, subContent, descContent, "", "");
        PostArticle article = new PostArticle();
        User user = new User();
        user.setUser_id(bean.uid);
        user.setUser_name(bean.author);
        user.setUser_nickname(bean.author);
        Guba guba = new Guba();
        article.setPost_id(bean.postId);
        article.setPost_title(bean.title);
        article.setPost_content("");
        article.setPost_type(String.valueOf(0));
        article.setPost_user(user);
        article.setPost_guba(guba);
        GubaUtils.shareDialog(anchorView, article, activity, 0, shareContent, socialShareScene);
    }

    /**
     * Uses title when it is not blank, otherwise content cut to 40 characters. For example, a
     * blank title with 50 characters of content gives the first 40 plus "...". A non-blank title
     * is kept whole. A non-blank result gets the "【研报】" prefix, and a blank one is returned
     * unchanged.
     */
    public String formatTitle(String content, String title) {
        String shareTitle = title;
        if (StringUtil.isBlank(shareTitle)) {
            shareTitle = content;
            if (content.length() > 40) {
                shareTitle = content.substring(0, 40) + "...";
            }
        }
        if (StringUtil.isNotBlank(shareTitle)) {
            return "【研报】" + shareTitle;
        }
        return shareTitle;
    }

    /**
     * Returns null for empty text and the text unchanged if it fits within maxLines. Otherwise it
     * cuts at the visible end of the last allowed line, drops one more character, lets trimToLines
     * shorten it until it fits, and appends "…" with the PDF icon. The cut removes the icon that
     * was already in the text. Line spacing adds 5dp, which must match the spacing used in
     * trimToLines for the fit test to agree.
     */
    public static CharSequence ellipsizeWithPdfIcon(TextView textView, CharSequence text, int maxWidth, int maxLines) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, ScreenUtils.dpToPx(5.0f), false);
        if (staticLayout.getLineCount() <= maxLines) {
            return text;
        }
        int end = staticLayout.getLineVisibleEnd(maxLines - 1);
        // Dropping the final visible character before trimming leaves less for trimToLines to
        // remove one character at a time.
        CharSequence result = text.subSequence(0, end - 1);
        result = trimToLines(textView, result, maxWidth, maxLines);
        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.cfh_icon_pdf);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            builder.append((CharSequence) "…").append((CharSequence) "[img]");
            builder.setSpan(new ImageTextAlignmentSpan(drawable), builder.length() - 5, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Removes one trailing character per pass and lays out the remainder with "…" and the icon
     * appended, until it fits in maxLines. The test icon is 3dp wider than the one shown, so the
     * displayed result has a little slack. It returns the text without the suffix, and the caller
     * appends the suffix itself.
     */
    private static CharSequence trimToLines(TextView textView, CharSequence text, int maxWidth, int maxLines) {
        StaticLayout staticLayout;
        CharSequence result = text;
        do {
            result = result.subSequence(0, result.length() - 1);
            SpannableStringBuilder builder = new SpannableStringBuilder(result);
            Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.cfh_icon_pdf);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + ScreenUtils.dpToPx(3.0f), drawable.getIntrinsicHeight());
                builder.append((CharSequence) "…").append((CharSequence) "[img]");
                builder.setSpan(new ImageTextAlignmentSpan(drawable), builder.length() - 5, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            staticLayout = new StaticLayout(builder, textView.getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, ScreenUtils.dpToPx(5.0f), false);
        } while (staticLayout.getLineCount() > maxLines);
        return result;
    }

    /**
     * Draws its text as a filled rounded rectangle with the text centred inside, at its own text
     * size and colour.
     */
    public class RatingTagSpan extends ReplacementSpan {
        private int tagWidth;
        private int backgroundColor;
        private int textColor;
        private int cornerRadius;
        private int tagTextSize;
        private int horizontalPadding;

        public RatingTagSpan(int backgroundColor, int textColor, int cornerRadius, int tagTextSize, int horizontalPadding) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.cornerRadius = cornerRadius;
            this.tagTextSize = tagTextSize;
            this.horizontalPadding = horizontalPadding;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
            float oldTextSize = paint.getTextSize();
            paint.setTextSize(this.tagTextSize);
            // The width is the text measured at the tag size plus padding on both sides. It is
            // stored because draw uses it for the rectangle, so getSize must run before draw. The
            // paint's size is restored because the paint belongs to the line layout.
            this.tagWidth = (int) (paint.measureText(text, start, end) + (this.horizontalPadding * 2));
            paint.setTextSize(oldTextSize);
            return this.tagWidth;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            canvas.save();
            paint.setColor(this.backgroundColor);
            paint.setAntiAlias(true);
            // The height comes from the line paint's ascent and descent around the baseline y,
            // extended by 1dp above and below, before the tag text size is applied.
            RectF rect = new RectF(x, (paint.ascent() + y) - ScreenUtils.dpToPx(1.0f), this.tagWidth + x, y + paint.descent() + ScreenUtils.dpToPx(1.0f));
            canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, paint);
            paint.setColor(this.textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(this.tagTextSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the text vertically: the midpoint of the font's top and bottom is moved onto
            // the rectangle's centre. For example, top -12 and bottom 4 put the baseline 4px below
            // centerY.
            float baseline = rect.centerY() - ((fontMetrics.top + fontMetrics.bottom) / 2.0f);
            canvas.drawText(text, start, end, rect.centerX(), (int) baseline, paint);
            canvas.restore();
        }
    }
}
