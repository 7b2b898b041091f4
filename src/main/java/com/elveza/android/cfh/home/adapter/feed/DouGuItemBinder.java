/*
 * Binds one feed row for a 抖股 post (TypeDouGu): the author header, the share, reply and like bar,
 * a stock card with a rise or fall percentage, a title with a bullish or bearish tag, a three-line
 * summary and a comment slice. A full bind goes through bindView, while a bind that carries
 * payloads goes only to updatePayload, which rewrites the stock name and percentage in place. Both
 * paths use calcRiseRate and formatChange, so the card shows the same figure either way. The
 * checkState view, made visible for the viewer's own post in a given check state, gates every
 * click handler. The handlers read it at click time, so it works even though it is set at the end
 * of bindView.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.elveza.android.gubainfo.text.span.ImageTextAlignmentSpan;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.modules.ModuleRouter;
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
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.DouGuConfig;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.sdk.home.bean.DouGuExtend;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 抖股
 */
public class DouGuItemBinder extends ItemViewAdapter {

    /**
     * Text width used for title processing and summary ellipsizing, equal to the screen width
     * minus a 12dp margin on each side. For example, 1080 px at density 3 gives 1080 - 2*36 = 1008
     * px.
     */
    private int contentWidth;
    private GubaActionHandler douGuService;
    /**
     * These colors are static, so they are resolved once from the application context when the
     * class loads and do not follow later skin changes.
     */
    private static final int colorFall = ContextCompat.getColor(AppContextHolder.getContext(), R.color
            .color_00a000);
    private static final int colorRise = ContextCompat.getColor(AppContextHolder.getContext(), R.color
            .color_f22323);
    private static final int colorNeutral = ContextCompat.getColor(AppContextHolder.getContext(), R.color
            .color_666666);
    private static final DecimalFormat priceFormat = new DecimalFormat("");
    /**
     * Held by the binder rather than by a row, so the closed-position check in updatePayload sees
     * whatever value the most recently updated row left here.
     */
    private int lastPrice;

    public DouGuItemBinder() {
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - 2 *
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        // Looked up once and reused for the post-text processing in bindView. The click handlers
        // fetch the service again when they run.
        douGuService = ModuleRouter.getService(GubaActionHandler.class);
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object data, int index) {
        // Full bind with no payloads. The cast assumes the adapter only routes TypeDouGu items to
        // this binder.
        bindView(itemViewHolder, (TypeDouGu) data, index);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List list) {
        // A bind with a payload list skips the full rebind and only refreshes the price-dependent
        // views.
        updatePayload(holder, (TypeDouGu) data, position, list);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_dougu_view;
    }

    public void bindView(ItemViewHolder holder, final TypeDouGu gu, final int position) {
        // The activity may be absent from the context map. Sharing checks for null, and the like
        // builder and reply dialog receive it as it is.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);

        final TextView checkState = (TextView) holder.getView(R.id.check_state);//审核状态

        ImageView avatar = (ImageView) holder.getView(R.id.avator);

        RoundedImageView vIcon = (RoundedImageView) holder.getView(R.id.v_icon);
        CfhViewUtils.setVipBadge(vIcon, gu.userV);

        TextView title = (TextView) holder.getView(R.id.name);

        ImageView cfh_mark = holder.getView(R.id.cfh_mark);
        // The mark appears only when the author has a non-empty organization type, and it is
        // hidden otherwise so a recycled row does not keep it.
        cfh_mark.setVisibility(StringUtils3.isEmpty(gu.organizationType) ? View.GONE :
                View.VISIBLE);

        TextView time = (TextView) holder.getView(R.id.time);

        CfhViewUtils.loadAvatar(gu.uid, avatar);
        title.setText(gu.author);
        // Concatenating with a string makes sure setText gets a String whatever friendlyTime
        // returns.
        time.setText(DateUtils.friendlyTime(gu.updateTime) + "");

        View.OnClickListener userMainPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking the view for 500 ms stops a double tap from opening the user page
                // twice. An empty uid leaves nothing to open.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(gu.uid)) return;
                ModuleRouter.getService(GubaActionHandler.class)
                        .startUserHomeActivity(v.getContext(), gu.uid, 1, 1);
            }
        };
        avatar.setOnClickListener(userMainPageListener);
        title.setOnClickListener(userMainPageListener);

        // 分享
        TextView txtShareCount = (TextView) holder.getView(R.id.txt_share_count);
        final LinearLayout llShare = (LinearLayout) holder.getView(R.id.ll_share);

        // 评论
        TextView txtReplyCount = (TextView) holder.getView(R.id.txt_reply_count);
        final LinearLayout llReply = (LinearLayout) holder.getView(R.id.ll_reply);

        // 点赞
        final TextView tvLiked = (TextView) holder.getView(R.id.txt_like_count);
        TextView tvLikeIcon = (TextView) holder.getView(R.id.img_like);
        LinearLayout llLike = (LinearLayout) holder.getView(R.id.ll_like);

        CfhViewUtils.setLikeCountText(txtShareCount, gu.shareCount, "");
        CfhViewUtils.setLikeCountText(txtReplyCount, gu.commentCount, "");
        CfhViewUtils.setLikeCountText(tvLiked, gu.likeCount, "");
        // The like icon and count styling follow the post's current liked state before
        // LikeStateManager takes over the view.
        CfhViewUtils.applyLikeStyle(gu.isLike, tvLiked, tvLikeIcon);

        CfhViewUtils.setDimmed(txtShareCount, gu.isLimitShare);
        // When sharing is limited, the count is dimmed and the whole share area stops taking
        // clicks, so the listener below is not reached.
        llShare.setEnabled(!gu.isLimitShare);

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity == null) {
                    return;
                }

                // A visible check-state label marks the viewer's own post in the check state set
                // at the end of bindView, and such posts are not shared.
                if(checkState.getVisibility() == View.VISIBLE) {
                    return;
                }

                sharePost(v, gu, activity, position);
            }
        });

        // The builder ties the like view, icon and count to the post id inside LikeStateManager.
        // The count listener writes new counts back into gu so that a later rebind starts from the
        // updated number.
        new LikeStateManager.LikeBuilder(llLike, tvLikeIcon, gu.postId)
                .setCountTextView(tvLiked)
                .setInitCount(gu.likeCount + "")
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        gu.likeCount = likeCount;
                    }
                })
                .setType(0)
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setIsFake(TextUtils.equals(gu.checkState, "") && AccountManager.currentUser.getUID().equals(gu.uid))
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object isLiked) {
                        // The callback hands over the new liked state as an Object, and it is
                        // unboxed here to pick the tracking action.
                        trackLikeClick(view, (Boolean) isLiked);
                    }

                    public void trackLikeClick(View view, Boolean isLiked) {
                        String action = "";
                        if (isLiked) {
                            action = "";
                        }
                        Tracking.trackView(view, action);
                    }
                })
                .build(LikeStateManager.getInstance());

        // The comment click is tracked before the check-state guard, so it is recorded even when
        // nothing opens.
        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanzhuTracker.trackComment(v);
                if (checkState.getVisibility() == View.VISIBLE) {
                    return;
                }
                // A post with no comments opens the reply dialog directly, and only when an
                // activity is available. Otherwise, or with comments, the post page opens.
                if (gu.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, gu.postId, 0, gu.author,
                            gu.isLimitShare);
                    return;
                }
                openPost(v, gu, position);
            }
        });

        DouGuExtend dgExtend = gu.dgExtend;

        RelativeLayout llContainer = (RelativeLayout) holder.getView(R.id.ll_container);
        ImageView icClosePosition = (ImageView) holder.getView(R.id.ic_close_position);
        TextView txtStockName = (TextView) holder.getView(R.id.stock_name);
        TextView txtRiseFallValue = (TextView) holder.getView(R.id.txt_rise_fall_value);

        // Any exception in the card, title or summary block is caught below and hides the stock
        // card, so a broken extension does not fail the whole row.
        try {
            // This stays 0 when the post has no extension, and then decorateTitle returns the
            // title without a tag.
            int bullishBearishTag = 0;//多空标签
            if (dgExtend != null) {
                llContainer.setVisibility(View.VISIBLE);
                bullishBearishTag = dgExtend.getBullishBearishTag();
                boolean closePosition = dgExtend.isClosePosition();
                String gubaName = dgExtend.getGubaName();

                ImageView icTopic = holder.getView(R.id.ic_topic);
                TextView txtRiseFallConst = (TextView) holder.getView(R.id.txt_rise_fall_const);

                // Tag 1 and tag 2 each get their own topic icon, and any other value hides the
                // icon.
                if (bullishBearishTag == 1) {
                    icTopic.setImageResource(R.drawable.gb_dougu_kanduo_topic_icon);
                } else if (bullishBearishTag == 2) {
                    icTopic.setImageResource(R.drawable.gb_dougu_kankong_topic_icon);
                } else {
                    icTopic.setVisibility(View.GONE);
                }
                // The latest price is passed to calcRiseRate, which divides it by 100 for open
                // positions. If the start or close record is absent, the dereference throws and
                // the catch below hides the card.
                double cost = gu.getLastPrice();
                double startPrice = dgExtend.getPostStart().getPrice();
                double closePrice = dgExtend.getClosePosition().getPrice();

                double rise = calcRiseRate(cost, startPrice, closePrice, closePosition);

                if (closePosition) {
                    txtRiseFallConst.setText(AppContextHolder.getContext().getString(R.string.gb_dougu_close_rise_fall_const));
                    icClosePosition.setVisibility(View.VISIBLE);
                    // A closed position shows the move from start to close. Without a positive
                    // latest price, the placeholder icon is shown instead of a percentage.
                    txtRiseFallValue.setText(cost > 0 ? formatChange(rise) : stockPlaceholder());
                } else if (bullishBearishTag == 1) {
                    //看多
                    txtRiseFallConst.setText(AppContextHolder.getContext().getString(R.string
                            .gb_dougu_unclose_kanduo_rise_fall_const));
                    icClosePosition.setVisibility(View.GONE);
                    txtRiseFallValue.setText(cost > 0 ? formatChange(rise) : stockPlaceholder());
                } else if (bullishBearishTag == 2) {
                    //看空
                    txtRiseFallConst.setText(AppContextHolder.getContext().getString(R.string
                            .gb_dougu_unclose_kankong_rise_fall_const));
                    icClosePosition.setVisibility(View.GONE);
                    txtRiseFallValue.setText(cost > 0 ? formatChange(rise) : stockPlaceholder());
                } else {
                    icClosePosition.setVisibility(View.GONE);
                    txtRiseFallConst.setVisibility(View.GONE);
                }
                txtStockName.setText(gubaName);
            } else {
                llContainer.setVisibility(View.GONE);
            }
            TextView tvTitle = holder.getView(R.id.title);

            String rawTitle = TextSpanUtils.cleanText(gu.postTopic);
            // The topic is cleaned of markup and then laid out for contentWidth, so the returned
            // spans fit the row.
            CharSequence parseTitle = this.douGuService.handPostText(rawTitle, "", contentWidth);

            tvTitle.setText(decorateTitle(parseTitle, bullishBearishTag, FollowManager.isRead
                    (gu.postId)));
            TextView tvContent = holder.getView(R.id.content);
            final String rawContent = TextSpanUtils.cleanText(gu.contentSummary);

            // The summary is cut to three lines at contentWidth. The click listener belongs to the
            // span the ellipsizer adds, and it opens the post detail unless the check-state label
            // is showing.
            tvContent.setText(CfhViewUtils.ellipsizeText(tvContent, this.douGuService
                    .handPostText(rawContent, "", contentWidth), contentWidth, 3, FollowManager
                    .isRead(gu.postId), "", new CfhViewUtils.TextClickListener() {
                        @Override
                        public void onClick2(View view) {
                            if (checkState.getVisibility() == View.VISIBLE) return;
                            openPostDetail(view, gu, position);
                        }
                    }), TextView.BufferType.SPANNABLE);
            // Without a link movement method, the clickable spans in the summary would not receive
            // taps.
            tvContent.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            // Read posts use a muted skin color for both title and summary, and unread posts use
            // the normal text color. Both branches set a color so recycled rows do not keep the
            // wrong one.
            if (FollowManager.isRead(gu.postId)) {
                tvTitle.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17));
                tvContent.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_17));
            } else {
                tvTitle.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1));
                tvContent.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1));
            }
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkState.getVisibility() == View.VISIBLE) return;
                    // Tapping the card opens the quote page for the post's market and security
                    // code.
                    CfhViewUtils.openStockPage(v, gu.getMarket(), gu.getSecurityCode());
                }
            });
            // The rounded background is rebuilt from the current skin color on every bind, so it
            // follows theme changes.
            llContainer.setBackgroundDrawable(DrawableUtils.createRoundRect(21.0F,
                    SkinColors.getSkinColor(R.color.em_skin_color_6)));

        } catch (Exception e) {
            e.printStackTrace();
            llContainer.setVisibility(View.GONE);
        }
        // The bar layout is always hidden in this row type.
        holder.getView(R.id.bar_layout).setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkState.getVisibility() == View.VISIBLE) return;
                openPostDetail(v, gu, position);
            }
        });

        // For the viewer's own post in this check state, the row is disabled and dimmed to half
        // opacity and the label is shown. The else branch restores all four settings, because a
        // recycled view may still carry them.
        if (TextUtils.equals(gu.checkState, "") && AccountManager.currentUser.getUID().equals(gu.uid)) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            checkState.setVisibility(View.VISIBLE);
            holder.getView(R.id.constrain_layout).setAlpha(0.5f);
        } else {
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            checkState.setVisibility(View.GONE);
            holder.getView(R.id.constrain_layout).setAlpha(1f);
        }
        CommentItemViewSlice batchPostReplySlice = (CommentItemViewSlice) holder.getView(R.id.slice_comment);
        // Only a BatchPostRelyList with at least one reply shows the slice. A missing or
        // other-typed object also hides it.
        if (gu.commentObj instanceof BatchPostRelyList) {
            BatchPostRelyList commentObj = (BatchPostRelyList) gu.commentObj;
            if (commentObj.batchPostReplyList == null || commentObj.batchPostReplyList.isEmpty()) {
                batchPostReplySlice.setVisibility(View.GONE);
            } else {
                batchPostReplySlice.setVisibility(View.VISIBLE);
                // The post's news id, post id and a type value are copied onto the comment object
                // before binding, so the slice can identify the post its replies belong to.
                commentObj.code = gu.newsId;
                commentObj.postId = gu.postId;
                commentObj.type = "";
                batchPostReplySlice.bindData(holder, commentObj, position);
            }
        } else {
            batchPostReplySlice.setVisibility(View.GONE);
        }
    }

    /**
     * 局部刷新，更新最新价格
     */
    public void updatePayload(ItemViewHolder viewHolder, TypeDouGu gu, int position,
                               List<Object> payloads) {
        // Only the first payload is examined. An empty or missing payload list changes nothing.
        if (!CollectionUtils.isEmpty(payloads)) {
            Object payload = payloads.get(0);
            boolean closePosition = gu.dgExtend != null && gu.dgExtend.isClosePosition();
            // The refresh runs only for a payload whose text matches the fixed marker. It also
            // needs the position to be still open, or the shared lastPrice to be 0, so a closed
            // position's settled percentage is not overwritten once a price has been seen.
            if (TextUtils.equals(payload.toString(), "") && (closePosition == false || lastPrice == 0)) {
                //最新成交价更新
                TextView tvName = viewHolder.getView(R.id.stock_name);
                // The security name is refreshed even when no percentage can be computed.
                tvName.setText(gu.getSecurityName());

                TextView txtRiseFallValue = viewHolder.getView(R.id.txt_rise_fall_value);
                lastPrice = gu.getLastPrice();
                if (lastPrice > 0 && gu.dgExtend != null) {
                    // A start price of 0 would divide by zero in calcRiseRate, so the previous
                    // percentage text is left as it is.
                    if (gu.dgExtend.getPostStart().getPrice() > 0) {
                        double rise = calcRiseRate(
                                lastPrice,
                                gu.dgExtend.getPostStart().getPrice(),
                                gu.dgExtend.getClosePosition().getPrice(),
                                gu.dgExtend.isClosePosition());
                        txtRiseFallValue.setText(formatChange(rise));
                    }
                }
            }
        }
    }

    /**
     * This returns the percent change from the start price, rounded half-up to two decimals. An
     * open position uses the latest price divided by 100, and a closed one uses the close price.
     * For example, cost 1050 and start 10 give (10.5 - 10) * 100 / 10 = 5.0. A close at 9.8
     * against start 10 gives -2.0. A cost of 0 returns 0 before either price is used.
     */
    public double calcRiseRate(double cost,double startPrice,double closePrice,boolean closePosition){
        if (cost == 0) {
            return 0;
        }

        double temp;
        if (closePosition == false) {
            temp = cost / 100;
        } else {
            temp = closePrice;
        }
        return BigDecimal.valueOf((temp - startPrice) * 100 / startPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Positive changes use the rise color, negative ones the fall color and zero the neutral
     * color. The whole text gets a stroke span of width 1.5 in that color.
     */
    public static SpannableStringBuilder formatChange(double change) {
        int strColor = colorNeutral;
        String priceMark = "";
        String priceStr = priceFormat.format(change) + priceMark;
        if(change > 0) {
            priceStr = "".concat(priceStr);
            strColor = colorRise;
        } else if(change < 0) {
            strColor = colorFall;
        }
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(priceStr);
        spannableStr.setSpan(new ColorStrokeSpan(strColor, 1.5f), 0, priceStr.length(), Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStr;
    }

    /**
     * 没有股价信息时展示的默认占位符
     */
    public static SpannableStringBuilder stockPlaceholder() {
        // The span replaces only the last of the two spaces with the icon, so the first space
        // stays as a gap before it.
        SpannableStringBuilder sb = new SpannableStringBuilder("  ");
        Drawable drawable = SkinManager.getTheme().getDrawable(R.drawable.ic_home_stock_default);
        // A drawable must have bounds before a span can measure and draw it, and here it takes its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageTextAlignmentSpan span = new ImageTextAlignmentSpan(drawable, 0, 2);
        sb.setSpan(span, sb.length() - 1, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private void openPost(View v, TypeDouGu gu, int position) {
        // A tap within 500 ms of the previous one is dropped, so the post is not opened or tracked
        // twice.
        if (ViewClickUtil.interceptClick(v, 500)) return;
        GuanzhuTracker.trackHomeFollow(v, gu.infoType, gu.postId, position);

        //置为已读
        FollowManager.markRead(gu.postId);
        // The same switch decides between the two detail routes here, in openPostDetail and in the
        // share URL choice.
        if (DouGuConfig.douGuSwitch.get()) {
            NewsNavigator.routeDouGuDetail(
                    v.getContext(),
                    gu.postId,
                    true,
                    false);
        } else {
            NewsNavigator.openGubaPostNoTopic(v, gu.postId, String.valueOf(0), true);
        }
    }

    /**
     * This does the same as openPost, but it opens the detail through different navigator calls.
     * It is used for row taps and summary-link taps, while openPost serves the reply button.
     */
    private void openPostDetail(View v, final TypeDouGu gu, final int position) {
        if (ViewClickUtil.interceptClick(v, 500)) return;
        GuanzhuTracker.trackHomeFollow(v, gu.infoType, gu.postId, position);
        //置为已读
        FollowManager.markRead(gu.postId);

        if (DouGuConfig.douGuSwitch.get()) {
            NewsNavigator.openDouGuDetailFromView(v, gu.postId);
        } else {
            NewsNavigator.openGubaPost(v, gu.postId, String.valueOf(0));
        }
    }

    /**
     * 抖股类型：1看多，2看空
     */
    private CharSequence decorateTitle(CharSequence content, int bullishBearishTag, boolean
            postRead) {
        // Tag 1 and tag 2 each get their own label and colors. Any other tag returns the content
        // unchanged, and a failed color parse returns it unchanged through the catch.
        int textColor;
        int bg;
        String title;
        try {
            if (bullishBearishTag == 1) {
                title = "";
                bg = Color.parseColor("");
                textColor = Color.parseColor("");
            } else if (bullishBearishTag == 2) {
                title = "";
                bg = Color.parseColor("");
                textColor = Color.parseColor("");
            } else {
                return content;
            }
            int radius = ScreenUtils.dpToPx(11);
            int hPadding = ScreenUtils.dpToPx(3);
            SpannableStringBuilder sb = new SpannableStringBuilder(title);
            // The tag is drawn as a rounded badge spanning only the label text, with radius 11dp,
            // horizontal padding 3dp and 2dp for the other two values.
            sb.setSpan(new TextSpanUtils.TagSpan(bg, textColor, ScreenUtils.dpToPx(2), radius,
                    hPadding, ScreenUtils.dpToPx(2)), 0, title.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);

            sb.append(" ").append(content);
            // 未读为15_1,已读为16
            int strokeColor = SkinManager.getTheme().getColor(R.color.em_skin_color_15_1);
            if (postRead) {
                strokeColor = SkinManager.getTheme().getColor(R.color.em_skin_color_16);
            }
            ColorStrokeSpan colorSpan = new ColorStrokeSpan(strokeColor, 1.0F);
            // The stroke span covers only the appended content. For example, a 2-char label plus a
            // space plus 10 chars of content gives length 13, and the span runs from 3 to 13.
            sb.setSpan(colorSpan, sb.length() - content.length(), sb.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    // 分享
    private void sharePost(final View view, final TypeDouGu gu,
                           final Activity activity, final int position) {
        ViewClickUtil.disableClickTemporarily(view, 500);

        // 使用默认分享图标
        Bitmap bitmap = ShareHelper.getDefaultShareBitmap();

        // These four share channels are offered in the share panel, and the same four are tracked
        // one by one in the listener below.
        int[] shareTypes = {1, 2, 3, 5};

        // The share URL follows the same switch that picks the detail route in openPost and
        // openPostDetail.
        String shareUrl = DouGuConfig.douGuSwitch.get() ? DouGuConfig.getDouguShareUrl(gu.postId) : GubaConfig.createShareUrl(gu.postId);
        String authorName = gu.author;
        String title = StringUtils3.stripHtml(gu.postTopic);
        // The author name is shortened before it goes into the share title and the mini-program
        // card. The untruncated name is passed separately as the nickname.
        authorName = CfhViewUtils.truncateAuthor(authorName);
        String shareTitle = CfhViewUtils.buildPostSummary(authorName, title);
        String content = title;

        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene socialShareScene = new SocialShareScene(appName, shareTitle, content,
                bitmap,
                shareUrl);

        // 朋友圈的分享内容（仅微信使用）
        String wxpyqTitle = TextUtils.isEmpty(StringUtils3.stripHtml(gu.postTopic)) ? gu.contentSummary : gu.postTopic;
        socialShareScene.setTitleOrContentForWXPYQ(StringUtils3.stripHtml(wxpyqTitle));
        socialShareScene.setWxShareTitle(title);
        String wxShareContent = TextUtils.isEmpty(gu.contentSummary) ? "" : StringUtils3.stripHtml(gu.contentSummary);
        socialShareScene.setWxShareContent(wxShareContent);

        String nickname = gu.author;
        String infoStr = DateUtils.friendlyTime(gu.updateTime);

        ShareHelper.shareWithCardOptions(shareTypes, null, activity, socialShareScene,
                ShareHelper.buildMiniProgramShare(
                        socialShareScene,
                        nickname,
                        authorName,
                        infoStr,
                        title,
                        ""), null, new ShareHelper.ShareListener() {

                    @Override
                    public void onItemShared(int shareType) {
                        // 上报分享数量
                        GubaActionHandler handler = ModuleRouter.getService(GubaActionHandler.class);
                        // Each completed share reports the post's news id and the chosen channel,
                        // and then records a tracking event for that channel.
                        handler.reportPostShare(gu.newsId, String.valueOf(20), shareType);

                        switch (shareType) {
                            case 1:
                                Tracking.trackView(view, "");
                                break;
                            case 2:
                                Tracking.trackView(view, "");
                                break;
                            case 3:
                                Tracking.trackView(view, "");
                                break;
                            case 5:
                                Tracking.trackView(view, "");
                                break;
                            default:
                                break;
                        }
                    }
                });
        // The share is tracked when the panel is opened, whether or not a share is completed.
        GuanzhuTracker.trackShare(view, gu.infoCode,position);
    }

}
