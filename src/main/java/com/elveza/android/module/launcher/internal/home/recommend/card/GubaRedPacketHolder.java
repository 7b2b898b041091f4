/*
 * Binds a stock-forum red-packet card in the home recommendation list: the author row, follow
 * button, post title, red-packet open area, luck line, source mark and like and comment counts.
 * bindItem and onBindViewHolder both pass the row to bindRedPacket, which sets the text and
 * installs click listeners that lead to user pages, the post detail or the red-packet dialog.
 * Follow taps go through one GubaStateLoader created in the constructor and registered with the
 * fragment's request manager. Its followCallback updates state kept in this provider's fields.
 * Likes change the item and the view at once and then call GubaApiImpl without waiting for a
 * result.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.request.GubaStateLoader;
import com.elveza.android.module.launcher.internal.home.ui.AdviseListSwitch;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.GubaRedPacketItem;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;
import skin.lib.SkinManager;

/**
 * 推荐列表里的股吧红包数据
 */
public class GubaRedPacketHolder extends AbstractItemProvider {

    /**
     * Created once per provider together with followCallback; each follow tap retargets this same
     * request and sends it again.
     */
    private GubaStateLoader followRequest;

    /**
     * Text width for the post title, fixed at construction.
     */
    private int itemWidth;
    /**
     * Built once and set as the background of every bound avatar frame, so all rows share this one
     * drawable.
     */
    private GradientDrawable avatarBackground;

    /**
     * The follow result updates the item and button that sent the request; the button is redrawn
     * only while it still shows that item. The server message is shown whether or not rc is 1.
     */
    private RequestCallback<SimpleResponse> followCallback = new RequestCallback<SimpleResponse>() {
        @Override
        public void onSuccess(SimpleResponse response) {
            handleFollowResult(response);
        }

        // The identity check against the button's R.id.follow tag, which is set at bind, tells
        // whether the button still belongs to pendingFollowItem. followed must be set before
        // updateFollowButton, because that method reads the field and not the item. When rc is not
        // 1, the item keeps its state.
        public void handleFollowResult(SimpleResponse response) {
            if (response.rc == 1 && pendingFollowItem != null && pendingFollowItem.post != null) {
                pendingFollowItem.post.isFollow = !pendingFollowItem.post.isFollow;
                if (pendingFollowButton != null && pendingFollowButton.getTag(R.id.follow) == pendingFollowItem) {
                    followed = pendingFollowItem.post.isFollow;
                    updateFollowButton(pendingFollowButton);
                }
            }
            EMToast.fastShow(response.me);
        }

        @Override
        public void onError(int errorNo, String errMsg) {
            // On error only the message is shown; the item, the pending fields and the button stay
            // as they were.
            EMToast.fastShow(errMsg);
        }
    };


    /**
     * Asked at click time whether a red packet may be opened. If no checker is set, the open area
     * does nothing.
     */
    public interface RedPacketChecker {
        public boolean canOpen();
    }

    private RedPacketChecker checker;
    private GubaActionHandler userService;
    private NewsFragmentFactory newsService;
    private Activity activity;

    public GubaRedPacketHolder(Activity activity, ContentBaseFragment fragment, RedPacketChecker checker) {
        this.activity = activity;
        this.checker = checker;

        followRequest = new GubaStateLoader(followCallback);
        fragment.getReqModelManager().addRequest(followRequest);

        userService = ModuleRouter.getService(GubaActionHandler.class);
        newsService = ModuleRouter.getService(NewsFragmentFactory.class);

        // Screen width minus 2dp × 11 × 2, which is 44dp in all. Example: 1080px wide at density 3
        // makes 2dp = 6px, and 6 × 22 = 132, so the width is 948px.
        itemWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext())-  AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.Dimen_2dp)*11*2;

        avatarBackground = new GradientDrawable();
        avatarBackground.setShape(GradientDrawable.OVAL);
        avatarBackground.setSize(ScreenUtils.dpToPx(41), ScreenUtils.dpToPx(41));
        // The stroke is 1px, and its colour is read from the skin once, at construction.
        avatarBackground.setStroke(1, SkinManager.getInstance().getColor(R.color.em_skin_color_10));
    }

    /**
     * These fields are shared by every row this provider binds: followButton and followed hold the
     * most recently bound row, and pendingFollowItem and pendingFollowButton hold the most recent
     * follow tap. Each is overwritten by the next one.
     */
    private TextView followButton;

    private boolean followed;

    private GubaRedPacketItem pendingFollowItem;

    private TextView pendingFollowButton;

    /**
     * Draws from the followed field, not from any item, and ignores a null view. When followed it
     * shows 已关注 with the followed shape; otherwise it shows 关注 with the unfollow background.
     */
    private void updateFollowButton(TextView view) {
        if (view == null)
            return;
        if (followed) {
            view.setText("已关注");
            view.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            view.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(R.drawable.shape_item_follow));
        } else {
            view.setText("关注");
            view.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
            view.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(R.drawable.shape_item_unfollow_bg));
        }
    }

    private GubaRedPacketItem redPacketItem;

    @Override
    protected void bindItem(final ViewCacheHolder holder, Object o) {
        // Both bind entry points cast the row object to GubaRedPacketItem and the holder to
        // ViewCacheHolder; any other type throws ClassCastException.
        bindRedPacket(holder, (GubaRedPacketItem) o);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        bindRedPacket((ViewCacheHolder) viewHolder, (GubaRedPacketItem) o);
    }

    protected void bindRedPacket(final ViewCacheHolder holder, final GubaRedPacketItem item) {
        // The action listener gets the post id with action 0 only when a post exists.
        if (item.post != null) {
            ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(0, item.post.postId);
        }
        //保存红包实体类，关注结果回调中使用
        redPacketItem = item;
        //红包标题
        TextView redPacketTitle = (TextView) holder.findView(R.id.dynamic_red_packet_title);
        redPacketTitle.setText(item.title);
        // Without a post only the red-packet title is set, and the rest of the row's views and
        // listeners are left as they were.
        if (item.post == null) {
            return;
        }

        //查看更多
        holder.findView(R.id.more).setVisibility(item.isShowMore&& !TextUtils.isEmpty(item.moreUrl) ? View.VISIBLE : View.GONE);
        // The more link is visible only when isShowMore is true and moreUrl is non-empty. The
        // listener is set either way, but a GONE view gets no taps; a tap opens moreUrl through
        // the h5 route.
        holder.findView(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("dongtai.hongbaocard.more", v).send();
                Router.newBuilder("h5", "").withParam("url", item.moreUrl).start(activity);
            }
        });
        // Shared by the name row and the avatar frame. A non-empty organizationType opens the
        // organisation page through startUserHomeCFHH5Activity; otherwise the ordinary user page
        // opens. Both get 0 as the last argument.
        View.OnClickListener userMainPageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入用户的主页
                if (!TextUtils.isEmpty(item.post.organizationType)) {
                    //机构
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, item.post.uid, 0);
                } else {
                    //普通用户
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(activity, item.post.uid, 0);
                }



            }
        };
        //头像和用户姓名的点击事件
        ((RelativeLayout) holder.findView(R.id.name_layout)).setOnClickListener(userMainPageClick);
        FrameLayout avatar = (FrameLayout) holder.findView(R.id.avator_layout);
        avatar.setBackgroundDrawable(avatarBackground);
        avatar.setOnClickListener(userMainPageClick);

        //用户头像
        UserAvatar.loadAvatar((RoundedImageView) holder.findView(R.id.avator), 0, R.drawable.ic_head_default, item.post.uid, 0, 0);
        //用户姓名
        TextView authorName = (TextView) holder.findView(R.id.name);
        authorName.setText(item.post.author);
        //发帖时间和用户个性签名
        TextView timeAndIntro = ((TextView) holder.findView(R.id.time));
        String str = "";

        // With the dynamic list switch off, only the signature is shown, or nothing if there is
        // none. With it on, the friendly post time comes first and a non-empty signature is added
        // after " · ", for example "<time> · hello".
        if (!AdviseListSwitch.isDynamicListEnabled()) {
            // 只显示用户个性签名
            if (!TextUtils.isEmpty(item.post.uIntroduce)) {
                str = item.post.uIntroduce;
            }
        } else {
            // 发帖时间
            str = DateUtils.friendlyTime(item.post.updateTime);
            // 时间+个性签名
            if (!TextUtils.isEmpty(item.post.uIntroduce)) {
                str = str + " · " + item.post.uIntroduce;
            }
        }

        timeAndIntro.setText(str);

        // The item is stored on the button as a tag so that followCallback can later check, by
        // identity, that the button still shows this item.
        followButton = (TextView) holder.findView(R.id.follow);
        followButton.setTag(R.id.follow, item);
        followed = item.post.isFollow;
        updateFollowButton(followButton);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before the login check, so it is recorded even when no
                // request follows. When openLoginDialog returns true, nothing else happens.
                Tracking.newEvent("dongtai.hongbaocard.follow", v).send();
                if (BaseActivity.openLoginDialog(activity))
                    return;
                // This asks for the opposite of the current state; the callback flips the item's
                // isFollow only when rc is 1.
                pendingFollowItem = item;
                pendingFollowButton = (TextView) v;
                // Both pending fields are set before the request is sent, so followCallback reads
                // this tap's item and button.
                followRequest.setTarget(item.post.uid, !item.post.isFollow);
                followRequest.request();
            }
        });

        //帖子标题
        SpannableTextView tvTitle = (SpannableTextView) holder.findView(R.id.tv_title);
        // The Guba handler builds the title, which is then passed to formatHighlightText; both use
        // the itemWidth from the constructor.
        CharSequence title = userService.handPostText(item.post.postTopic, "", itemWidth);
        tvTitle.setText(newsService.formatHighlightText(tvTitle, title, itemWidth, 6));

        //红包打开的头像
        RoundedImageView imgOpenHead = (RoundedImageView) holder.findView(R.id.img_open_head);
        UserAvatar.loadAvatar(imgOpenHead, 0, R.drawable.ic_head_default, item.post.uid, 0, 0);

        //打开后的描述
        TextView tvContent = (TextView) holder.findView(R.id.tv_content);
        tvContent.setText(item.post.author + "的红包");

        //打开的按钮
        TextView btnRob = (TextView) holder.findView(R.id.btn_rob);
        // A new drawable with 13dp corners and a fixed colour is made for the open button on every
        // bind.
        GradientDrawable redpacketBg = new GradientDrawable();
        redpacketBg.setShape(GradientDrawable.RECTANGLE);
        redpacketBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        redpacketBg.setCornerRadius(ScreenUtils.dpToPx(13));
        redpacketBg.setColor(Color.parseColor("#FFBA67"));
        btnRob.setBackgroundDrawable(redpacketBg);

        //红包打开的点击事件
        ((RelativeLayout) holder.findView(R.id.rl_redpacket)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // canOpen() is called before post and extend are checked, so it runs on every tap
                // once a checker is set. The dialog opens only when it returns true and both post
                // and extend exist.
                if (checker == null) {
                    return;
                }
                boolean canOpen = checker.canOpen();

                GubaRedPacketItem.RedPacketPost post = item.post;
                if (post == null) {
                    return;
                }
                GubaRedPacketItem.RedPacketPost.RpExtend extend = item.post.extend;
                if (extend == null) {
                    return;
                }

                if (canOpen) {
                    openRedPacket(activity, v, extend.id, post.uid, post.author, extend.single);
                }
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When interceptClick returns true, the tap is dropped before navigation and both
                // tracking calls. Otherwise the whole card opens the post detail with postType "0"
                // and no postFrom.
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }
                Router.newBuilder("news", "gubaDetail")
                        .withParam("postId", item.post.postId)
                        .withParam("postType", String.valueOf(0))
                        .start(v.getContext());
                Tracking.newEvent("dongtai.hongbaocard", v).send();
                FlowTracking.trackItemClick(v, getListTag(), item,holder.getAdapterPosition());
            }
        });

        // 红包头像点击进入用户主页
        imgOpenHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author tap is tracked even when uid is empty. The user page gets 1, then 1
                // for ordinary users or 2 when organizationType is set.
                Tracking.newEvent("dongtai.hongbaocard.author", v).send();
                if (TextUtils.isEmpty(item.post.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), item.post.uid, 1,
                        TextUtils.isEmpty(item.post.organizationType) ? 1 : 2);
            }
        });

        final ImageView imgLuck = (ImageView) holder.findView(R.id.img_luck);
        final TextView tvLuck = (TextView) holder.findView(R.id.tv_luck);
        // The luck icon and text show only when extend.type is 3, with extend.single as the text.
        // Otherwise both are hidden, so reused views do not keep them.
        if(item.post.extend != null && item.post.extend.type == 3 ){
            imgLuck.setVisibility(View.VISIBLE);
            tvLuck.setVisibility(View.VISIBLE);
            tvLuck.setText(item.post.extend.single);
        }else {
            imgLuck.setVisibility(View.GONE);
            tvLuck.setVisibility(View.GONE);
        }

        //来源
        TextView tvMark = (TextView) holder.findView(R.id.origin);
        tvMark.setText(item.getMark());
        // Color.parseColor throws IllegalArgumentException when markColor is not a colour string
        // it recognises, so markColor must hold a value such as #RRGGBB.
        tvMark.setTextColor(Color.parseColor(item.markColor));

        final TextView likeView = (TextView) holder.findView(R.id.txt_like_count);

        setLikeState(item.post.isLike, likeView);

        // A count of zero or less shows the word 赞 instead of a number.
        if(item.post.likeCount <= 0){
            likeView.setText("赞");
        }else {
            likeView.setText(NumberFormatter.formatCount(item.post.likeCount));
        }

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts on the item's current isLike, which like and unlike change at once,
                // so each tap reverses the one before.
                if (item.post.isLike) {
                    unlike(likeView, item);
                } else {
                    like(likeView, item);
                }
            }
        });

        final TextView commentView = (TextView) holder.findView(R.id.txt_reply_count);
        // A comment count of zero or less shows 评论 instead of a number.
        if(item.post.commentCount <= 0){
            commentView.setText("评论");
        }else {
            commentView.setText(NumberFormatter.formatCount(item.post.commentCount));
        }

        holder.findView(R.id.ll_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same detail as the card, but with isComment true; the view is disabled
                // for 500 ms first.
                ViewClickUtil.disableClickTemporarily(v,500);
                Router.newBuilder("news","gubaDetail")
                        .withParam("postId", item.post.postId)
                        .withParam("postType", String.valueOf(0))
                        .withParam("isComment", true)
                        .start(v.getContext());
            }
        });

    }


    private void openRedPacket(Activity activity, View v, String rpId, String uid, String author, String singleValue) {


        // A null activity, or a tap for which interceptClick(v, 500) returns true, returns without
        // opening the red-packet dialog.
        if (activity == null) {
            return;
        }
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        ModuleRouter.getService(GubaActionHandler.class).startRedPacketDetailstartRedPacketDialog(activity, rpId, uid, author,singleValue);

    }


    @Override
    int getLayoutId() {
        return R.layout.item_home_dynamic_guba_red_packet_view;
    }


    private void setLikeState(boolean like, TextView view) {
        // setCompoundDrawables uses the bounds already on the drawable, so the bounds are set
        // first: the minimum size for the liked icon and the intrinsic size for the unliked one.
        if (like) {
            final Drawable likeDrawable = SkinManager.getInstance()
                    .getDrawable(R.drawable.ic_dynamic_post_liked);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                    likeDrawable.getMinimumHeight());
            view.setCompoundDrawables(likeDrawable, null, null, null);
            view.setTextColor(SkinManager.getInstance()
                    .getColor(R.color.em_skin_color_21_1));
        } else {
            final Drawable unlikeDrawable = SkinManager.getInstance()
                    .getDrawable(R.drawable.ic_dynamic_post_unliked);
            unlikeDrawable.setBounds(0, 0, unlikeDrawable.getIntrinsicWidth(),
                    unlikeDrawable.getIntrinsicHeight());
            view.setCompoundDrawables(unlikeDrawable, null, null, null);
            view.setTextColor(SkinManager.getInstance().getColor(
                    R.color.em_skin_color_16));
        }
    }

    //点赞
    private void like(TextView view, GubaRedPacketItem item) {
        // The item and the view are updated before the API call, and the call's result is not
        // observed here. The count is pre-incremented, so the view shows the new value, for
        // example 4 → 5.
        item.post.isLike = true;
        updateLikeView(view, true, ++item.post.likeCount);
        GubaApiImpl.getInstance().likePost(item.post.postId, 0);
    }

    //取消点赞
    private void unlike(TextView view, GubaRedPacketItem item) {
        item.post.isLike = false;
        // The count is decremented before display: a count of 1 becomes 0, which formatCount shows
        // as an empty string instead of the 赞 used at bind.
        updateLikeView(view, false, --item.post.likeCount);
        GubaApiImpl.getInstance().unlikePost(
                item.post.postId, 0);
    }

    private void updateLikeView(TextView likeView, boolean like, int count) {
        likeView.setText(formatCount(count));
        setLikeState(like, likeView);
        // A scale animation is loaded and started on every like change.
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getAppContext(), R.anim.cfh_scale_animation);
        likeView.startAnimation(animation);
    }

    private String formatCount(int count) {
        return count > 0 ? NumberFormatter.formatCount(count) : "";
    }



}
