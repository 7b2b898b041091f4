/*
 * Binds one red-packet post row in a home square list: a header showing either a topic (when both
 * topic id and name are set) or the author with follow and more-menu controls, a footer of share,
 * comment and like actions, the title and red-packet card, and an optional reply preview parsed
 * from JSON. bindData casts each item and hands it to bindRedPacketPost, which pulls the activity,
 * fragment and listeners from the holder's context map. Click handlers write changes back into the
 * bean (collect state, like count, reply JSON), so a later bind of the same bean shows them.
 * Several clicks set a HomeSquareCache flag under "type_guba", which the title colour reads on the
 * next bind.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.PushBlackListListener;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.cfh.square.PostMoreDialog;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.cache.HomeSquareCache;
import skin.lib.SkinManager;

public class RedPacketPostAdapterSlice extends ItemViewAdapter {

    /**
     * Looked up once per slice and used only to build the title text; click handlers fetch the
     * same service type again at click time.
     */
    private GubaActionHandler postTextService;

    private int contentWidth;

    public RedPacketPostAdapterSlice() {
        postTextService = ModuleRouter.getService(GubaActionHandler.class);
        // Screen width minus 12dp on each side, computed once here; e.g. a 1080 px screen at 3x
        // density loses 2 × 36 px, leaving 1008 px for the title layout.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - 2 * AppContextHolder.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dimen_12dp);
    }


    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Any item routed to this slice must be a GubaRedPacketPostBean, or the cast throws.
        bindRedPacketPost(holder, (GubaRedPacketPostBean) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_red_packet_view;
    }

    public void bindRedPacketPost(ItemViewHolder viewHolder, final GubaRedPacketPostBean post, final int position) {

        // Any of these context-map entries may be absent; a null activity turns share and
        // red-packet clicks into no-ops, and a null real-name listener blocks the comment and
        // red-packet actions, while the fragment is dereferenced whenever a reply preview is
        // shown.
        final Activity activity = viewHolder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener realNameAuthListener = viewHolder.getContextMap().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = viewHolder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = viewHolder.getContextMap().get(ListenerKeys.pushBlackListKey);
        // The topic header is chosen only when both fields are non-empty; a topic id with an empty
        // topic name falls through to the author header.
        if (!TextUtils.isEmpty(post.topicId) && !TextUtils.isEmpty(post.topicName)) {
            //话题
            // 关注和更多入口不展示
            {
                // Rows are recycled between both header kinds, so each branch resets the
                // visibility of the header views the other branch changes.
                viewHolder.findViewCached(R.id.follow).setVisibility(View.GONE);
                viewHolder.findViewCached(R.id.more).setVisibility(View.GONE);
                viewHolder.findViewCached(R.id.right).setVisibility(View.VISIBLE);
                viewHolder.findViewCached(R.id.v_icon).setVisibility(View.GONE);
            }
            // 点击跳转话题
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Blocks repeat taps for 500 ms so a double tap opens the topic page only
                    // once.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Router.newBuilder("h5", "")
                      .put("url", GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId)))
                      .put("titleBarType", "trans")
                      .put("leftBtn", "")
                      .open(v.getContext());
                }
            };
            // The whole header opens the topic here; the author branch clears this listener and
            // the clickable flag again.
            viewHolder.findViewCached(R.id.rl_head_layout).setOnClickListener(onClickListener);

            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                viewHolder.findViewCached(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                // Shows at most three participant avatars; e.g. a list of two loads the first and
                // second and hides the third.
                final int size = post.topicHotUids.size();
                RoundedImageView avatar1 = viewHolder.findViewCached(R.id.avator_first);
                if (size > 0) {
                    String uid = post.topicHotUids.get(0);
                    // Each participant avatar URL is requested at size 180, with the default head
                    // drawable used while loading and on failure.
                    String avatarUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(avatarUrl, avatar1, R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                RoundedImageView avatar2 = viewHolder.findViewCached(R.id.avator_two);
                if (size > 1) {
                    avatar2.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(1);
                    String avatarUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(avatarUrl, avatar2, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avatar2.setVisibility(View.GONE);
                }
                RoundedImageView avatar3 = viewHolder.findViewCached(R.id.avator_three);
                if (size > 2) {
                    avatar3.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(2);
                    String avatarUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(avatarUrl, avatar3, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avatar3.setVisibility(View.GONE);
                }
                //参与人数前三个头像展示
            } else {
                viewHolder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            //加载头像
            ImageView avatar = viewHolder.findViewCached(R.id.avator);
            // The topic header shows the topic image in the avatar slot, and tapping it or the
            // name opens the same topic page.
            UserAvatar.loadAvatarByUrl(post.topicImgList, avatar, 141, R.drawable.ic_head_default, 0);
            avatar.setOnClickListener(onClickListener);
            // 话题名称
            TextView title = viewHolder.findViewCached(R.id.name);
            title.setText("#" + post.topicName + "#");
            title.setOnClickListener(onClickListener);
            // 话题参与人数
            TextView desc = viewHolder.findViewCached(R.id.time);
            // The participant count is formatted by NumberFormatter before the fixed suffix is
            // appended.
            desc.setText(NumberFormatter.formatCount(post.topicTotalUsers) + "名股友正在讨论");
        } else {
            //显示关注更多
            viewHolder.findViewCached(R.id.right).setVisibility(View.GONE);
            viewHolder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE); //话题使用
            // Without this reset, a row first bound as a topic would keep opening that topic after
            // being reused for an author post.
            viewHolder.findViewCached(R.id.rl_head_layout).setOnClickListener(null);
            viewHolder.findViewCached(R.id.rl_head_layout).setClickable(false);
            // 头像
            ImageView avatar = viewHolder.findViewCached(R.id.avator);
            RoundedImageView vIcon = viewHolder.findViewCached(R.id.v_icon);
            // 名称
            TextView name = viewHolder.findViewCached(R.id.name);
            // 发布时间 · 吧名称
            TextView time = viewHolder.findViewCached(R.id.time);
            // 加载头像

            CfhViewUtils.setVipBadge(vIcon, post.userV);
            CfhViewUtils.loadAvatar(post.uid, avatar);
            // 1 for authors without an organization type, 2 otherwise; passed to the user home
            // screen on author clicks.
            final int userType = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
            name.setText(post.author);
            String publishTime = CfhViewUtils.formatRelativeTime(post.updateTime);
            String postSource;
            String gubaName = post.gubaName;
            // The fixed red-packet text replaces the bar name when no name is set, the category is
            // "205" or the bar id is "gssz"; otherwise the name gets the bar suffix.
            if (TextUtils.isEmpty(gubaName) || TextUtils.equals(post.category, "205")
              || TextUtils.equals(post.gubaId, "gssz")) {
                postSource = "发了一个红包";
            } else {
                postSource = gubaName + "吧";
            }
            // When the relative time comes back empty only the source label is shown, with no
            // leading separator.
            if (!TextUtils.isEmpty(publishTime)) {
                publishTime = publishTime + " · " + postSource;
            } else {
                publishTime = postSource;
            }
            time.setText(publishTime);

            //点击作者进入用户主页
            View.OnClickListener authorOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // The click is throttled even when no uid is set, so an empty uid just
                    // swallows the tap.
                    if (TextUtils.isEmpty(post.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v).send();

                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, userType);
                }
            };
            avatar.setOnClickListener(authorOnClickListener);
            name.setOnClickListener(authorOnClickListener);
            //关注按钮
            TextView follow = viewHolder.findViewCached(R.id.follow);
            // FollowStateManager owns the follow button's state for this uid; its click callback
            // is taken from the context map and may be null.
            new FollowStateManager.FollowBuilder(follow, post.uid)
              .setActivity(activity)
              .setClickCallBack(viewHolder.getContextMap().get(ListenerKeys.actionEventCallbackKey))
              .build(FollowStateManager.getInstance());

            ImageView ivMore = viewHolder.findViewCached(R.id.more);
            // The author's own posts hide both the follow button and the more menu.
            if (AccountManager.AccountInfo2.getUID().equals(post.uid)) {
                ivMore.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.VISIBLE);
                follow.setVisibility(View.VISIBLE);
            }

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on each click with the bean's current collect flag, so
                    // the value written back by the collect listener is what the next dialog
                    // starts from.
                    if (CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext())) {
                        PostMoreDialog dialog = new PostMoreDialog(
                          activity, fragment, String.valueOf(post.postId),
                          position, post.isCollect, "type_guba"
                        );
                        //收藏或取消收藏
                        dialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                            @Override
                            public void onCollectChanged(boolean isCollect) {
                                //收藏或取消收藏
                                post.isCollect = isCollect;
                            }
                        });
                        //菜单操作回调
                        dialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                            @Override
                            public void onMenuAction(int actionId, String actionName) {
                                //调用外部接口
                                if (null != pushBlackListListener) {
                                    // Menu actions are passed to the outside listener only when
                                    // one was supplied, with the post id and the "type_guba" type.
                                    pushBlackListListener.onPushBlackListResult(actionId, post.postId, "type_guba");
                                }
                            }
                        });

                        // Showing is skipped once the activity is null or finishing.
                        if (!dialog.isShowing() && null != activity && !activity.isFinishing()) {
                            dialog.show();
                        }

                    }
                }
            });

        }

        // 分享
        final TextView shareCount = viewHolder.findViewCached(R.id.txt_share_count);
        LinearLayout shareBtn = viewHolder.findViewCached(R.id.ll_share);
        // 回复
        final TextView commentCount = viewHolder.findViewCached(R.id.txt_reply_count);
        LinearLayout commentBtn = viewHolder.findViewCached(R.id.ll_reply);
        // 点赞
        final TextView likeCount = viewHolder.findViewCached(R.id.txt_like_count);
        final TextView likeIcon = viewHolder.findViewCached(R.id.img_like);
        LinearLayout likeBtn = viewHolder.findViewCached(R.id.ll_like);
        // 阅读数量
        TextView readCount = viewHolder.findViewCached(R.id.txt_read_count);
        // Share and comment counts use the like-count formatter with their own labels; read count
        // has its own formatter.
        CfhViewUtils.setLikeCountText(shareCount, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(commentCount, post.commentCount, "评论");
        CfhViewUtils.setReadCountText(readCount, post.readCount);

        // A share-limited post dims the count and disables the button; the same flag is later
        // passed to the reply dialog.
        CfhViewUtils.setDimmed(shareCount, post.isLimitShare);
        shareBtn.setEnabled(!post.isLimitShare);
        // 分享
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No tracking or sharing happens without an activity.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post, activity);
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event fires before the auth checks, so it is sent even when the
                // click goes no further.
                Tracking.newEvent("homepage.hot.pinglunkuang", v).send();
                if (null == realNameAuthListener) {
                    return;
                }
                if (realNameAuthListener.checkRealNameAuth()) {
                    // A post with zero comments opens the reply dialog directly; with no activity
                    // it falls through to the post page instead.
                    if (post.commentCount == 0 && activity != null) { //0评论，弹出评论框先
                        CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                        return;
                    }
                    HomeListTracker.trackHotFollow(v, 2504, post.postId, position);
                    // Marks the post read so the title turns to the read colour on the next bind.
                    HomeSquareCache.setFlag(post.postId, "type_guba");
                    NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(0), true);
                }
            }
        });

        // LikeStateManager owns the like state; the initial count comes from the bean and the
        // count listener writes each change back, so rebinding starts from the latest count.
        new LikeStateManager.LikeBuilder(likeBtn, likeIcon, post.postId)
          .setCountTextView(likeCount)
          .setInitCount("" + post.likeCount)
          .setLikeCountStateUpdate(new LikeCountListener() {
              @Override
              public void updateLikeCount(int count) {
                  post.likeCount = count; //维护数据源
              }
          })
          .setIdType(LikePostIdType.GUBA_ID)
          .setActivity(activity)
          .setClickCallBack(new ActionEventCallBack() {
              @Override
              public void click(View v, Object info) {
                  Tracking.newEvent("homepage.hot.zan", v).send();
              }
          })
          .setStateViewUpdateCallback(new StateViewUpdater() {
              @Override
              public void updateStateView(Object state) {
                  setLikeState((Boolean) state);
              }

              // Liked state uses the like drawable and skin colour 3, unliked uses the unlike
              // drawable and skin colour 16; both the icon and the count text are updated
              // together.
              public void setLikeState(Boolean isLiked) {
                  Drawable resId;
                  int textColorInt;
                  if (isLiked) {
                      resId = SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_like);
                      textColorInt = SkinColors.getSkinColor(R.color.em_skin_color_3);
                  } else {
                      resId = SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_unlike);
                      textColorInt = SkinColors.getSkinColor(R.color.em_skin_color_16);
                  }

                  likeIcon.setBackgroundDrawable(resId);
                  likeCount.setTextColor(textColorInt);
              }

          })
          .build(LikeStateManager.getInstance());

        SpannableTextView postTitle = viewHolder.findViewCached(R.id.tv_title);
        RoundedImageView postImg = viewHolder.findViewCached(R.id.img_open_head);
        // The card's head image is loaded by author uid, not by URL.
        UserAvatar.loadAvatar(postImg, 0, R.drawable.ic_head_default, post.uid, 0, 0);

        TextView postRedPacketContent = viewHolder.findViewCached(R.id.tv_content);
        TextView redPacketBtn = viewHolder.findViewCached(R.id.btn_rob);

        ImageView luckImg = viewHolder.findViewCached(R.id.img_luck);
        TextView luckTxt = viewHolder.findViewCached(R.id.tv_luck);
        RelativeLayout redPacketLayout = viewHolder.findViewCached(R.id.rl_redpacket);

        // The button background is a rounded rectangle of radius 2.0 in the red-packet yellow,
        // rebuilt on every bind.
        redPacketBtn.setBackgroundDrawable(DrawableUtils.createRoundRect(2.0F,
          ContextCompat.getColor(AppContextHolder.getContext(), R.color.cfh_redpacket_yellow)));
        // 没有标题时展示内容摘要
        final String content = TextUtils.isEmpty(post.postTopic) ? post.contentSummary : post.postTopic;
        // contentSummary is used when postTopic is empty; the width is passed so the text can be
        // laid out for the card's content area.
        postTitle.setText(postTextService.handPostText(content, "", contentWidth));
        postTitle.setMovementMethod(ClickableLinkMovementMethod.getInstance()); //支持跳转
        // The flag set by earlier clicks on this post picks skin colour 17; otherwise 15_1 is
        // used.
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            postTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            postTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        // redPacketPostInfoBean must be non-null here; its "single" value is shown as the luck
        // text and is also passed as the title argument when opening the packet.
        if (post.redPacketPostInfoBean.type == 3) {  //手气红包
            luckImg.setVisibility(View.VISIBLE);
            luckTxt.setVisibility(View.VISIBLE);
            luckTxt.setText(post.redPacketPostInfoBean.single);
        } else {
            luckImg.setVisibility(View.GONE);
            luckTxt.setVisibility(View.GONE);
        }

        // The card text is always the author name followed by a fixed suffix.
        postRedPacketContent.setText(post.author + "的红包");

        redPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //抢红包
                if (null != realNameAuthListener && realNameAuthListener.checkRealNameAuth()) {
                    // The read flag is set only after auth passes, so a refused auth leaves the
                    // title colour unchanged.
                    HomeSquareCache.setFlag(post.postId, "type_guba");
                    openRedPacket(activity, v, post.redPacketPostInfoBean.id, post.uid, post.author, post.redPacketPostInfoBean.single, position, post.postId);
                }

            }
        });

        // Opens the author's home like the header avatar, recomputing the user type from
        // organizationType.
        postImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击头像
                if (TextUtils.isEmpty(post.uid)) {
                    return;
                }
                Tracking.newEvent("homepage.hot.author", v).send();
                int userType = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, userType);
            }
        });

        // A tap anywhere else on the row marks the post read, logs it and opens the post page at
        // position 0.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击打开帖子详情页
                HomeSquareCache.setFlag(post.postId, "type_guba");
                HomeListTracker.trackHotFollow(v, 2504, post.postId, position);
                NewsNavigator.openGubaPost(v, post.postId, String.valueOf(0));
            }
        });

        //评论
        String commentJson = post.commentJson;
        final SquareCommentItemViewSlice commentItemViewSlice = viewHolder.findViewCached(R.id.slice_comment);
        // The preview is hidden both for empty JSON and for a parsed list with no replies.
        if (TextUtils.isEmpty(commentJson)) {
            commentItemViewSlice.setVisibility(View.GONE);
        } else {
            // The parsed list is shared with the delete listener below, so deletions mutate the
            // same object that was bound.
            final BatchPostRelyList list = JsonUtil2.parse(commentJson, BatchPostRelyList.class);
            if (list.batchPostReplyList == null || list.batchPostReplyList.isEmpty()) {
                commentItemViewSlice.setVisibility(View.GONE);
            } else {
                commentItemViewSlice.setReqModelManager(fragment.getReqModelManager());
                commentItemViewSlice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int index) {
                        // Removes the entry and re-serialises the list into the bean so a later
                        // bind parses the shortened JSON; e.g. deleting index 0 of two replies
                        // rebinds with one, and deleting the last hides the slice.
                        list.batchPostReplyList.remove(index);
                        post.commentJson = JsonUtil2.toJson(list);
                        if (list.batchPostReplyList.isEmpty()) {
                            commentItemViewSlice.setVisibility(View.GONE);
                        } else {
                            commentItemViewSlice.bindData(viewHolder, list, position);
                        }
                    }
                });
                commentItemViewSlice.setVisibility(View.VISIBLE);
                // The post id and type are stored on the list before binding so the slice receives
                // them with the data.
                list.code = post.postId;
                list.type = "type_guba";
                commentItemViewSlice.setParam(post.postId, position, "2504");
                commentItemViewSlice.bindData(viewHolder, list, position);
            }
        }
    }

    /**
     * Opens the red-packet dialog; the title argument receives the packet's "single" value from
     * the caller.
     */
    private void openRedPacket(Activity activity, View v, String redPacketId, String uid, String postUser, String postTitle, int position, String postId) {
        if (activity == null) {
            return;
        }
        // Returns early when interceptClick reports a click inside the 500 ms window, so repeated
        // taps open one dialog.
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        // Tracking is sent only after both guards pass, just before the dialog is requested.
        HomeListTracker.trackHotFollow(v, 2504, postId, position);
        ModuleRouter.getService(GubaActionHandler.class).startRedPacketDetailstartRedPacketDialog(activity, redPacketId, uid, postUser, postTitle);
    }
}
