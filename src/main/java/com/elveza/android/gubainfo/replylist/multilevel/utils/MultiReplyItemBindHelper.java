/*
 * Binds multi-level reply data onto recycled list item views: avatar, name, author and top badges,
 * a like control, body text that folds and expands, a single picture, and a follow/block button.
 * It also shows the reply sort popup and builds the intent for the reply dialog. Every method is
 * static and keeps no fields. Per-item state lives in the MultiReplyVo or MultiChildReplyVo passed
 * in (the expanded flag and the like count). Like, follow and block state is registered through
 * builders with the LikeStateManager, FollowStateManager and BlackStateManager singletons. Because
 * holders are reused, each binder sets both branches of every visibility and style it touches.
 */
package com.elveza.android.gubainfo.replylist.multilevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyDetailFragment;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.SortReplyDetailPopWindow;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyUser;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 多级评论item帮助
 */
public class MultiReplyItemBindHelper {

    /**
     * Binds a top-level reply's header. Avatar and name both open the author's home page, and the
     * name is drawn with a stroke span. The badge views depend on type, and the like area depends
     * on getReplyState(): 1 and 2 show the count but only answer clicks with a toast, while 0
     * hands clicking to LikeStateManager. For any other state value this method does not touch
     * rlLike, so it keeps whatever the holder last showed.
     */
    public static void bindMultiReplyHead(final Activity activity, ItemViewHolder holder,
                                           final MultiReplyVo data, String postId, int type,
                                           final GubaListener.ReplyLikeListener replyLikeListener,
                                           final GubaListener.ReplyCancelLikeListener replyCancelLikeListener) {
        // Taken from the item view so the click listeners below can open pages without the
        // activity argument.
        final Context mContext = holder.itemView.getContext();
        ImageView imgHead = holder.getView(R.id.img_head);
        TextView name = holder.getView(R.id.tv_name);
        TextView managerSignView = holder.getView(R.id.tv_manager_singal);
        TextView topView = holder.getView(R.id.tv_is_top);
        TextView authorView = holder.getView(R.id.tv_is_author);
        RelativeLayout rlLike = holder.getView(R.id.rl_like);
        TextView imgLike = holder.getView(R.id.img_like);
        final TextView tvLike = holder.getView(R.id.tv_like);

        String userName = data.getReplyUserName();
        // When getReplyUser() is null these keep their initial values, and the avatar and
        // home-page click are built from them.
        String userId = "";
        String userBizFlag = "";
        int vLevel = 0;
        MultiReplyUser user = data.getReplyUser();
        if (user != null) {
            userId = user.getUserId();
            if (user.getUserExtendList() != null) {
                // The V level is only computed when the extend list object exists; otherwise the
                // avatar is loaded with level 0.
                vLevel = GubaUtils.getVLevel(user.getUserExtendList().getExtendInfoList());
            }
            userBizFlag = user.getUserBizFlag();
        }

        UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, userId, vLevel,0);
        // Final copies are needed because anonymous listeners may only capture effectively final
        // locals, and userId and userBizFlag are reassigned above.
        final String finalUserBizFlag = userBizFlag;
        final String finalUserId = userId;
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHomePage(mContext, finalUserId, 1, UserHomeHelper.getUserTypeFromBizFlag(finalUserBizFlag));
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHomePage(mContext, finalUserId, 1, UserHomeHelper.getUserTypeFromBizFlag(finalUserBizFlag));
            }
        });

        String text = GbShowTextUtil.getShowText(userName, "----");
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The span covers the whole text (0 to length) with EXCLUSIVE_EXCLUSIVE flags. Its colour
        // is read from the skin theme at bind time, so after a theme switch the item must be
        // rebound to pick up the new colour.
        style.setSpan(new ColorStrokeSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), 1.0F), 0,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(style);

        // With type 9 the author flag drives the manager sign instead of the author tag. Both
        // views are set in every branch so a recycled holder never keeps a stale badge.
        if (type == 9) {
            authorView.setVisibility(View.GONE);
            managerSignView.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
        }else {
            managerSignView.setVisibility(View.GONE);
            authorView.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
        }
        // The top badge yields to the author flag: isTop true with isAuthor true gives GONE, and
        // only isTop true with isAuthor false shows it.
        topView.setVisibility(data.getIsTop() && !data.getIsAuthor() ? View.VISIBLE : View.GONE);

        // Deleted reply: the count and liked style are shown, but the area is not registered with
        // LikeStateManager, and a click only shows a toast.
        if (data.getReplyState() == 1) { //已删除
            rlLike.setVisibility(View.VISIBLE);
            tvLike.setText(NumberFormatter.formatCount(data.getLikeCount()));
            GubaUtils.setPostReplyLikeView(data.getIsLike(), tvLike, imgLike);
            rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showInCenter(mContext, "评论已删除！");
                }
            });
        } else if (data.getReplyState() == 2) { //审核中
            rlLike.setVisibility(View.VISIBLE);
            tvLike.setText(NumberFormatter.formatCount(data.getLikeCount()));
            GubaUtils.setPostReplyLikeView(data.getIsLike(), tvLike, imgLike);       //根据是否被赞改变样式
            // Under review: the reply is registered with the manager with its own click handling
            // switched off, so icon and count still follow shared like state. The listener set
            // just after build then replaces any click listener on rlLike, so tapping only shows a
            // toast.
            new LikeStateManager.LikeBuilder(rlLike, imgLike, "" + data.getReplyId()).setCountTextView(tvLike).setPostIdForReply(postId).setType(type)
                    .setUnLikeIconId(R.drawable.gb_multi_reply_unlike).setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                    .setUnLikeTextColorId(R.color.em_skin_color_17).setInitCount("" + data.getLikeCount())
                    .setIsNeedOnClick(false).setIdType(LikePostIdType.REPLY_ID).setActivity(activity)
                    .build(LikeStateManager.getInstance());
            rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showInCenter(mContext, "正在审核中，暂时无法点赞！");
                }
            });
        } else if (data.getReplyState() == 0) {
            rlLike.setVisibility(View.VISIBLE);
            // Normal reply: the builder owns the click. It uses setNeedDialog(true), and the
            // after-login callback sends the like tracking event.
            new LikeStateManager.LikeBuilder(rlLike, imgLike, "" + data.getReplyId()).setCountTextView(tvLike).setPostIdForReply(postId).setType(type)
                    .setInitCount("" + data.getLikeCount())
                    .setUnLikeIconId(R.drawable.gb_multi_reply_unlike).setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                    .setUnLikeTextColorId(R.color.em_skin_color_17).setLikeCountStateUpdate(new LikeCountListener() {
                @Override
                public void updateLikeCount(int count) {
                    // Writing the new count back into the VO keeps the model in step, so the next
                    // bind's setInitCount starts from the updated value.
                    data.setLikeCount(count);
                    tvLike.setText(NumberFormatter.formatCount(data.getLikeCount()));
                }
            }).setAfterLoginCallBack(new ActionEventCallBack() {
                @Override
                public void click(View view, Object extra) {
                    Tracking.newEvent("gb.pl.like", view).send();
                }
            }).setIdType(LikePostIdType.REPLY_ID).setActivity(activity).setNeedDialog(true)
                    .build(LikeStateManager.getInstance());
        }
    }

    /**
     * Overload for list callers; it forwards everything with isFromDetail fixed to false.
     */
    public static void bindMultiReplyContent(final ItemViewHolder holder, final MultiReplyVo data,
                                             String postId, String postType, final String articleUrl, String articleTitle,
                                             int sortType, PostArticle postArticle, boolean isFromGb,
                                             String gbFrom, boolean deleteAuth, String authorId, int replyAuth){
        bindMultiReplyContent(holder,data,postId,postType,articleUrl,articleTitle,sortType,postArticle,false,isFromGb,gbFrom,
                deleteAuth, authorId,replyAuth);
    }

    /**
     * Binds a top-level reply's body text and optional picture. The text is folded to five lines
     * unless the item was already expanded. A deleted reply gets a centred placeholder style and
     * no picture. The extra arguments only feed the picture-detail page opened on image click.
     */
    public static void bindMultiReplyContent(final ItemViewHolder holder, final MultiReplyVo data,
                                   final String postId, final String postType,final String articleUrl, final String articleTitle,
                                   final int sortType, final PostArticle postArticle, final boolean isFromDetail,
                                   final boolean isFromGb, final String gbFrom, final boolean deleteAuth, final String authorId,
                                   final int replyAuth) {
        final TextView tvReplyContent = holder.getView(R.id.tv_reply_content);
        final GbSingleImage imgSingle = holder.getView(R.id.imgSingle);

        // The width available for text is the screen width minus both margins minus 2dp. For
        // example, with a 1080px screen, margins of 48px and 36px, and 6px for 2dp, kbWidth is
        // 1080 − 84 − 6 = 990.
        int txtWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_2dp);
        int paddingW = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.guba_reply_list_content_margin_left)
                + AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.guba_reply_list_item_margin_right);
        int kbWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - paddingW - txtWidth;
        int maxLines = 5;
        // The VO's clicked flag survives rebinding, so a reply the user expanded stays fully open
        // when scrolled back into view.
        if (data.getIsClicked()) {
            maxLines = Integer.MAX_VALUE;
        }
        tvReplyContent.setMaxLines(maxLines);

        if (data.getReplyState() == 1) { //已删除
            CharSequence txt = data.getReplyText();
            // TextUtils.isEmpty treats null and zero length alike, so either case falls back to
            // the "content deleted" placeholder.
            if(TextUtils.isEmpty(txt)){
                txt = "很抱歉，内容已删除！";
            }
            tvReplyContent.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
            tvReplyContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvReplyContent.setPadding(0, ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(10.0F));
            tvReplyContent.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
            tvReplyContent.setText(txt);
        }else {
            // The deleted branch changes background, padding, colour and gravity, so these are
            // reset here. Otherwise a holder reused from a deleted reply would keep that style.
            tvReplyContent.setBackgroundColor(0);
            tvReplyContent.setPadding(0, 0, 0, 0);
            tvReplyContent.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
            tvReplyContent.setGravity(Gravity.LEFT);
            // getPostContent receives the measured width, line limit and the " …   展开" suffix. The
            // listener runs when that suffix is tapped: it lifts the line limit, shows the full
            // text and marks the VO as clicked.
            CharSequence charSequence = GubaUtils.getPostContent(tvReplyContent, data.getReplyText(), kbWidth, maxLines, false,
                    " …   展开", new GubaUtils.SpannableStrListener() {
                        @Override
                        public void onEndClicked(View view) {
                            Tracking.newEvent("gb.pl.readall", view).send();
                            tvReplyContent.setMaxLines(Integer.MAX_VALUE);
                            setTextWithShowHide(tvReplyContent, data.getReplyText());
                            // Setting the flag last means the next bind computes maxLines as
                            // Integer.MAX_VALUE instead of folding the text again.
                            data.setClicked(true);
                        }
                    });
            // An empty result hides the text view entirely rather than leaving a blank row.
            setTextWithShowHide(tvReplyContent, charSequence);
        }

        // A picture is shown only when its URL is not blank and the reply is not deleted (state
        // 1). Any other case hides imgSingle.
        if (StringUtil.isNotBlank(data.getReplyPicture()) && data.getReplyState() != 1) {
            final String url = data.getReplyPicture();
            imgSingle.setVisibility(View.VISIBLE);
            // Starts from the white placeholder. Only SkinTheme.BLACK switches it; the WHITE
            // branch and every other theme keep the white one.
            int defResId = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
                defResId = R.drawable.gb_nine_grid_item_default_bg_blackmode;
            } else if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                defResId = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            }
            imgSingle.setSingleImg(url, defResId);
            imgSingle.setOnImgClickListener(new GbSingleImage.OnImgClickListener() {
                @Override
                public void onImgClicked(View view) {
                    // Passes the post and reply context through to the single-image page. The
                    // placeholder here is the generic drawable, not the theme-specific one used in
                    // the list.
                    StartActivityUtils.startReplySingleImgDetail(view.getContext(), url,
                            R.drawable.gb_nine_grid_item_default_bg, data.getSourceData(), postId, "" + postType, articleUrl,
                            articleTitle, sortType, postArticle, isFromDetail, isFromGb,
                            data.getReplyUserId(), DataFormatter.formatPublishTime(data.getReplyTime()),
                            gbFrom, deleteAuth, authorId, replyAuth);
                }
            });
        } else {
            // Explicitly hidden so a recycled holder that showed a picture does not keep it.
            imgSingle.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the header of a reply on the detail page. It has the same avatar, name-click and badge
     * rules as bindMultiReplyHead, but a plain name without the stroke span and no like area.
     * Instead it adds a follow button whose text reflects both block and follow state. A medal
     * list is filled when the layout contains one.
     */
    public static void bindMultiReplyDetailHead(ItemViewHolder holder, MultiReplyVo data, int type) {
        final Context mContext = holder.itemView.getContext();
        ImageView imgHead = holder.getView(R.id.img_head);
        TextView name = holder.getView(R.id.tv_name);
        TextView managerSignView = holder.getView(R.id.tv_manager_singal);
        TextView topView = holder.getView(R.id.tv_is_top);
        TextView authorView = holder.getView(R.id.tv_is_author);
        final TextView followSSView = holder.getView(R.id.follow_ss_view);
        String userName = data.getReplyUserName();
        String userId = "";
        String userBizFlag = "";
        int vLevel = 0;
        MultiReplyUser user = data.getReplyUser();
        if (user != null) {
            userId = user.getUserId();
            if (user.getUserExtendList() != null) {
                vLevel = GubaUtils.getVLevel(user.getUserExtendList().getExtendInfoList());
            }
            userBizFlag = user.getUserBizFlag();
            user.getUserIsMajia();
        }

        UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, userId, vLevel,0);
        final String finalUserBizFlag = userBizFlag;
        final String finalUserId = userId;
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHomePage(mContext, finalUserId, 1, UserHomeHelper.getUserTypeFromBizFlag(finalUserBizFlag));
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHomePage(mContext, finalUserId, 1, UserHomeHelper.getUserTypeFromBizFlag(finalUserBizFlag));
            }
        });

        name.setText(GbShowTextUtil.getShowText(userName, "----"));
        if (9 == type) {
            authorView.setVisibility(View.GONE);
            managerSignView.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
        } else {
            authorView.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
            managerSignView.setVisibility(View.GONE);
        }
        topView.setVisibility(data.getIsTop() && !data.getIsAuthor() ? View.VISIBLE : View.GONE);

        // The follow button is hidden only for deleted replies (state 1); every other state shows
        // it.
        boolean isCanShowFollowBtn = data.getReplyState() == 1 ? false : true;
        if(isCanShowFollowBtn){
            followSSView.setVisibility(View.VISIBLE);
            // The listener creates its two builders once, when it is constructed. On each click it
            // asks BlackStateManager first: a blocked user gets a block-state request, and anyone
            // else gets a follow request.
            followSSView.setOnClickListener(new View.OnClickListener() {
                BlackStateManager.BlackBuilder blackBuilder = new BlackStateManager.BlackBuilder(followSSView, finalUserId);
                FollowStateManager.FollowBuilder followBuilder = new FollowStateManager.FollowBuilder(followSSView, finalUserId);
                @Override
                public void onClick(View v) {
                    boolean isBlack = BlackStateManager.getInstance().getStateByKey(blackBuilder);
                    if(isBlack){
                        BlackStateManager.getInstance().sendRequest(blackBuilder);
                    }else {
                        FollowStateManager.getInstance().sendRequest(followBuilder);
                    }
                }
            });
            // A one-element array lets the follow callback record state that the block callback
            // reads later, since captured locals cannot be reassigned.
            final boolean[] isFollowed = {false};
            // Registered with click handling off because the listener above decides between follow
            // and block. The callback stores the flag and styles the button as followed or not.
            new FollowStateManager.FollowBuilder(followSSView, finalUserId).setIsNeedOnClick(false).setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {
                @Override
                public void updateStateView(Boolean attached) {
                    isFollowed[0] = attached;
                    if (attached) {
                        followSSView.setText("已关注");
                        followSSView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                        followSSView.setBackgroundDrawable(DrawableUtils.createRoundRect(13.0F, SkinColors.getSkinColor(R.color.em_skin_color_17_percent10)));
                    } else {
                        followSSView.setText("关注");
                        followSSView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_2));
                        followSSView.setBackgroundDrawable(DrawableUtils.createRoundRect(13.0F, SkinColors.getSkinColor(R.color.em_skin_color_23_2_percent10)));
                    }
                }
            }).build(FollowStateManager.getInstance());

            // Block state is registered against imgHead but restyles followSSView. When blocked it
            // shows the unblock label; otherwise it falls back to the follow look from
            // isFollowed[0]. That flag only reflects a follow update that has already arrived and
            // reads false before then.
            new BlackStateManager.BlackBuilder(imgHead, finalUserId).setIsNeedOnClick(false).setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {
                @Override
                public void updateStateView(Boolean attached) {
                    if (attached) {
                        followSSView.setText("取消屏蔽");
                        followSSView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_2));
                        followSSView.setBackgroundDrawable(DrawableUtils.createRoundRect(13.0F, SkinColors.getSkinColor(R.color.em_skin_color_23_2_percent10)));
                    } else if (isFollowed[0]) {
                        followSSView.setText("已关注");
                        followSSView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                        followSSView.setBackgroundDrawable(DrawableUtils.createRoundRect(13.0F, SkinColors.getSkinColor(R.color.em_skin_color_17_percent10)));
                    } else {
                        followSSView.setText("关注");
                        followSSView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_2));
                        followSSView.setBackgroundDrawable(DrawableUtils.createRoundRect(13.0F, SkinColors.getSkinColor(R.color.em_skin_color_23_2_percent10)));
                    }
                }
            }).build(BlackStateManager.getInstance());
        }else {
            followSSView.setVisibility(View.GONE);
        }

        MedalListItemSSView medalListView = holder.getView(R.id.ssv_medal_list);
        // The medal view is optional in the layout, so the null check lets layouts without it
        // share this binder.
        if(medalListView != null){
            medalListView.setData(data.getReplyUser());
        }
    }

    /**
     * Binds a child reply's header on the detail page. It follows the same avatar, name and badge
     * rules as the top-level header. The like state is read from
     * data.getSourceData().getReplyState() rather than from the VO itself. State 0 hands clicks to
     * LikeStateManager; states 1 and 2 show a fixed unliked look with a toast.
     */
    public static void bindMultiReplyDetailChildHead(final Activity activity, ItemViewHolder holder, final MultiChildReplyVo data,
                                                     String postId, int type, final GubaListener.ReplyLikeListener replyLikeListener,
                                                     final GubaListener.ReplyCancelLikeListener replyCancelLikeListener) {
        final Context mContext = holder.itemView.getContext();
        ImageView imgHead = holder.getView(R.id.img_head);
        TextView name = holder.getView(R.id.tv_name);
        TextView managerSignView = holder.getView(R.id.tv_manager_singal);
        TextView topView = holder.getView(R.id.tv_is_top);
        TextView tvAuthor = holder.getView(R.id.tv_is_author);
        RelativeLayout rlLike = holder.getView(R.id.rl_like);
        TextView tvLike = holder.getView(R.id.tv_like);
        TextView imgLike = holder.getView(R.id.img_like);

        String userName = data.getReplyUserName();
        String userId = "";
        String userBizFlag = "";
        int vLevel = 0;
        MultiReplyUser user = data.getReplyUser();
        if (user != null) {
            userId = user.getUserId();
            if (user.getUserExtendList() != null) {
                vLevel = GubaUtils.getVLevel(user.getUserExtendList().getExtendInfoList());
            }
            userBizFlag = user.getUserBizFlag();
        }
        UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, userId, vLevel,0);
        final String finalUserBizFlag = userBizFlag;
        final String finalUserId = userId;
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHomePage(mContext, finalUserId, 1, UserHomeHelper.getUserTypeFromBizFlag(finalUserBizFlag));
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHomePage(mContext, finalUserId, 1, UserHomeHelper.getUserTypeFromBizFlag(finalUserBizFlag));
            }
        });

        name.setText(GbShowTextUtil.getShowText(userName, "----"));
        if (type == 9) {
            tvAuthor.setVisibility(View.GONE);
            managerSignView.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
        } else {
            managerSignView.setVisibility(View.GONE);
            tvAuthor.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
        }
        topView.setVisibility(data.getIsTop() && !data.getIsAuthor() ? View.VISIBLE : View.GONE);

        // Only state 0 is likeable. The count listener writes back into the VO so a later rebind
        // starts from the new count.
        if (data.getSourceData().getReplyState() == 0) {              //非审核状态，可点赞
            rlLike.setVisibility(View.VISIBLE);
            new LikeStateManager.LikeBuilder(rlLike, imgLike, "" + data.getReplyId()).setCountTextView(tvLike).setPostIdForReply(postId).setType(type)
                    .setInitCount("" + data.getLikeCount()).setLikeCountStateUpdate(new LikeCountListener() {
                        @Override
                        public void updateLikeCount(int count) {
                            data.setLikeCount(count);
                            tvLike.setText(NumberFormatter.formatCount(data.getLikeCount()));
                        }
                    }).setUnLikeIconId(R.drawable.gb_multi_reply_unlike).setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                    .setUnLikeTextColorId(R.color.em_skin_color_17).setIdType(LikePostIdType.REPLY_ID).setActivity(activity)
                    .setNeedDialog(true).build(LikeStateManager.getInstance());
        } else if (data.getSourceData().getReplyState() == 2 || data.getSourceData().getReplyState() == 1) {     //审核中、删除
            // Unlike the top-level header, these states always show the unliked icon and grey
            // text, whatever the current like flag is.
            rlLike.setVisibility(View.VISIBLE);
            tvLike.setText(NumberFormatter.formatCount(data.getLikeCount()));
            // The like icon view is optional here, so it is only restyled when the layout has it.
            if (imgLike != null) {
                imgLike.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.gb_multi_reply_unlike));
            }
            tvLike.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read again at click time, so the toast matches the source data
                    // as it is when tapped, not when bound.
                    if (data.getSourceData().getReplyState() == 2) {      //审核中
                        ToastUtil.showInCenter(mContext, "正在审核中，暂时无法点赞！");
                    } else if (data.getSourceData().getReplyState() == 1) {   //已删除
                        ToastUtil.showInCenter(mContext, "评论已删除！");
                    }
                }
            });
        }

        MedalListItemSSView medalListView = holder.getView(R.id.ssv_medal_list);
        if(medalListView != null){
            medalListView.setData(data.getReplyUser());
        }
    }

    /**
     * Binds a child reply's body. It uses the same width calculation, five-line fold and clicked
     * flag as bindMultiReplyContent, but with no deleted-state styling and no tracking on expand.
     * A non-blank picture URL is always shown, and its click opens the plain single-image page.
     */
    public static void bindMultiReplyDetailChildContent(ItemViewHolder holder, final MultiChildReplyVo data) {
        final TextView tvReplyContent = holder.getView(R.id.tv_reply_content);
        final GbSingleImage imgSingle = holder.getView(R.id.imgSingle);

        int txtWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_2dp);
        int paddingW = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.guba_reply_list_content_margin_left)
                + AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.guba_reply_list_item_margin_right);
        int kbWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - paddingW - txtWidth;
        int maxLines = 5;

        if (data.getIsClicked()) {
            maxLines = Integer.MAX_VALUE;
        }
        tvReplyContent.setMaxLines(maxLines);

        // The expand listener mirrors the top-level one: full text, no line limit, and the clicked
        // flag saved for later binds.
        CharSequence charSequence = GubaUtils.getPostContent(tvReplyContent, data.getReplyText(), kbWidth, maxLines, false, " …   展开", new GubaUtils.SpannableStrListener() {
            @Override
            public void onEndClicked(View view) {
                tvReplyContent.setMaxLines(Integer.MAX_VALUE);
                setTextWithShowHide(tvReplyContent, data.getReplyText());
                data.setClicked(true);
            }
        });
        setTextWithShowHide(tvReplyContent, charSequence);

        // There is no reply-state check here, so a picture shows for any state as long as its URL
        // is not blank.
        if (StringUtil.isNotBlank(data.getReplyPicture())) {
            final String url = data.getReplyPicture();
            imgSingle.setVisibility(View.VISIBLE);
            int defResId = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
                defResId = R.drawable.gb_nine_grid_item_default_bg_blackmode;
            } else if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                defResId = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            }
            imgSingle.setSingleImg(url, defResId);
            imgSingle.setOnImgClickListener(new GbSingleImage.OnImgClickListener() {
                @Override
                public void onImgClicked(View view) {
                    StartActivityUtils.startSingleImgDetail(view.getContext(), url, R.drawable.gb_nine_grid_item_default_bg);
                }
            });
        } else {
            imgSingle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sort popup anchored at view with offset y. Each option dismisses the popup,
     * updates the label and calls onSort with a sort code and the item position: hottest gives 0,
     * newest 1 and earliest 3. The arrow points up while the popup is open and down again when it
     * closes, because the dismiss listener restores it.
     */
    public static void showSortPop(View view, final TextView tvSort, ImageView imgSortArrow,
                                   int y, final int position,
                                   final MultiReplyDetailFragment.ReplySortListener replySortListener) {
        Tracking.trackViewWithType(view, "gb.pl.detail.sort", "click");
        //排序弹出窗口
        final SortReplyDetailPopWindow sortReplyPopWindow = new SortReplyDetailPopWindow(view.getContext());
        sortReplyPopWindow.setIntelligentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.trackViewWithType(view, "gb.pl.detail.smartsort", "click");
                sortReplyPopWindow.dismiss();
                tvSort.setText("最热");
                // Dismiss runs before onSort, so the arrow is already reset when the listener
                // reloads the list.
                replySortListener.onSort(0, position);
            }
        });
        sortReplyPopWindow.setTimeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackViewWithType(v, "gb.pl.detail.timesort1", "click");
                sortReplyPopWindow.dismiss();
                tvSort.setText("最新");
                replySortListener.onSort(1, position);
            }
        });
        sortReplyPopWindow.setEarlyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackViewWithType(v, "gb.pl.detail.timesort2", "click");
                sortReplyPopWindow.dismiss();
                tvSort.setText("最早");
                replySortListener.onSort(3, position);
            }
        });
        // This listener fires on every dismissal, both after an option click and when the popup is
        // closed without choosing.
        sortReplyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setSortArrow(true,imgSortArrow);
            }
        });
        // The arrow is flipped before show so it is already up while the popup is visible.
        setSortArrow(false,imgSortArrow);
        sortReplyPopWindow.show(view, y);
    }

    /**
     * true shows the down arrow and false the up arrow, both from the current skin theme.
     */
    public static void setSortArrow(boolean isDown, ImageView imgArrow) {
        if (isDown) {
            imgArrow.setImageDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.ic_arrow_down));
        } else {
            imgArrow.setImageDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.ic_arrow_up));
        }
    }

    /**
     * Builds the intent for the reply-detail dialog from a top-level reply. A draft is prefilled
     * with the replied user's name as the @ text and the reply text as the quoted source. The post
     * id and reply id are turned into strings by concatenation. The literals 0 and 2 are passed
     * through unchanged.
     */
    public static Intent getStartMultiReplyDialogIntent(Context mContext,
                                                        MultiReplyVo multiReplyVo,
                                                        boolean isFromDeatil,
                                                        boolean isShowComment,
                                                        boolean isSearchTextEmpty,
                                                        String gbFrom,
                                                        int userAuthType) {
        DraftsData reply = new DraftsData();
        reply.setAtText(multiReplyVo.getReplyUserName());
        // Concatenating with "" turns any CharSequence into a String; a null reply text becomes
        // the four characters "null".
        reply.setSourceReplyText("" + multiReplyVo.getReplyText());
        reply.setPostTitle("");

        return StartActivityUtils.getStartMultiReplyDetailDialogIntent(mContext, multiReplyVo.getSourceData().getSourcePostId() + "", 0,
                multiReplyVo.getReplyId() + "", multiReplyVo.getReplyUserName(), reply,isFromDeatil,isShowComment,isSearchTextEmpty,
                2,gbFrom,userAuthType);
    }

    /**
     * 文本不为空设置文本并显示，为空则隐藏
     */
    public static void setTextWithShowHide(TextView view,CharSequence cs){
        // A hidden view keeps its previous text; only the non-empty branch replaces it.
        if(TextUtils.isEmpty(cs)){
            view.setVisibility(View.GONE);
        }else {
            view.setText(cs);
            view.setVisibility(View.VISIBLE);
        }
    }

}
