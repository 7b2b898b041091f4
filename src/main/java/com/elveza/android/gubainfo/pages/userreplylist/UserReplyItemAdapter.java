/*
 * Binds one ReplyArticle row: the like button and count, a reply button that opens the reply
 * dialog, avatar and name, influence and age fields, the reply text and the source-post title. A
 * click on the row or on the text opens the source post's detail page, with the page chosen by
 * post type. Placeholder items (isFackeData) hide the time, show a pending label, and block the
 * reply button with a toast.
 */
package com.elveza.android.gubainfo.pages.userreplylist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.DouGuConfig;
import com.elveza.d.navigation.LikeCountListener;

public class UserReplyItemAdapter extends ItemViewAdapter<ReplyArticle> {

    /**
     * Looked up from the view holder's context map on each avatar or name click; if it is missing
     * or false, those clicks do nothing.
     */
    public static final DataKey<Boolean> $canUserClick = DataKey.of("$canUserClick");

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_user_reply;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final ReplyArticle data, int position) {
        //消息盒子 - 回复点赞
        RelativeLayout likeRl = (RelativeLayout) viewHolder.findViewCached(R.id.rl_like);
        TextView txtGood = (TextView) viewHolder.findViewCached(R.id.txt_good);
        final TextView txtLike = (TextView) viewHolder.findViewCached(R.id.txt_like);
        ImageView txtReply = (ImageView) viewHolder.findViewCached(R.id.txt_reply);

        ImageView imgProfile = (ImageView) viewHolder.findViewCached(R.id.img_profile);
        TextView txtName = (TextView) viewHolder.findViewCached(R.id.txt_name);
        TextView txtInfluTip = (TextView) viewHolder.findViewCached(R.id.txt_influ_level_tip);
        RatingBar recommendLevel = (RatingBar) viewHolder.findViewCached(R.id.influ_level);
        TextView txtUserAgeTip = (TextView) viewHolder.findViewCached(R.id.txt_user_age_tip);
        TextView txtUserAge = (TextView) viewHolder.findViewCached(R.id.user_age);
        TextView time = (TextView) viewHolder.findViewCached(R.id.txt_time);
        TextView txtFakePost = (TextView) viewHolder.findViewCached(R.id.txt_fake_post);
        TextView txtContent = (TextView) viewHolder.findViewCached(R.id.txt_content);
        TextView txtTitleRetweeted = (TextView) viewHolder.findViewCached(R.id.txt_title_retweeted);
        // Sets the initial liked look from the item's state; the builder then wires the like click
        // and count updates for this reply id.
        GubaUtils.setLikeView2(data.getIsLikedFormat(), txtLike, txtGood);
        new LikeStateManager.LikeBuilder(likeRl, txtGood, data.getReply_id())
                .setCountTextView(txtLike)
                .setPostIdForReply(data.getSource_post_id())
                .setInitCount(data.getReply_like_count() + "")
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        // Writes the new count back into the item, so the row still shows it after
                        // it is recycled and rebound.
                        data.setReply_like_count(likeCount + "");
                        txtLike.setText(GubaUtils.formatCountBlack("", likeCount + "").toString());
                    }
                })
                .setType(0)//0 回复
                .setIdType(LikePostIdType.REPLY_ID)//接口使用的点赞是用的回复ID
                .setActivity((BaseActivity) likeRl.getContext())
                .setIsFake(data.isFackeData())
                .setNeedDialog(true)//显示dialog
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View v, Object ac) {
                        Tracking.event("gb.cell.zan", v).send();
                    }
                })
                .build(LikeStateManager.getInstance());

        txtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) v.getContext();
                if (data.isFackeData()) {//假数据，不允许操作
                    EMToast.show(activity.getString(R.string.guba_post_is_checking));
                    return;
                }

                //防止多次点击
                ViewClickUtil.disableClickTemporarily(v,500);
                // Pre-fills the reply dialog with the @name, the source post title and the source
                // reply text.
                DraftsData draftsData = getDraftsData(data);

                // The boolean after draftsData is true unless source_post_repost_state equals 1.
                StartActivityUtils.startReplyDialog(activity, data.getSource_post_id(),
                        data.getReply_id(), ReplyArticleUtils.getUserNameFormat(data),
                        draftsData, (data.getSource_post_repost_state() != 1),
                        true, 0, 0);
            }
        });

        // The verification level drawn on the avatar is taken from the reply user's extended info;
        // it is 0 when the user or that info is missing.
        int vLevel = (data.getReply_user() != null
                && data.getReply_user().getUser_extendinfos() != null)
                ? GubaUtils.getVLevel(data.getReply_user().getUser_extendinfos().getExtendInfoList())
                : 0;

        //头像
        UserAvatar.loadAvatar(imgProfile.getContext(), ReplyArticleUtils.getUserPicUrl(data), imgProfile,
                141, R.drawable.guba_icon_default_head, R.color.transparent, 0, vLevel);

        //userinfo onclick
        View.OnClickListener userInfoOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a reply user have nowhere to navigate to.
                if (data.getReply_user() == null) return;
                BaseActivity activity = (BaseActivity) v.getContext();
                String uid = data.getReply_user().getUser_id();
                // This flag is the one UserReplyFragment puts in its list adapter's context map;
                // it is false in the user's-own-replies mode.
                Boolean canUserClick = viewHolder.getContextMap().get($canUserClick);
                //点击头像，非本人
                if (canUserClick != null && canUserClick.booleanValue()) {
                    StartActivityUtils.startUserHomePage(activity, uid, 1,
                            UserHomeHelper.getUserTypeFromBizFlag(data.getReply_user().getUserBizFlag()));
                }
            }
        };
        imgProfile.setOnClickListener(userInfoOnclickListener);
        txtName.setText(ReplyArticleUtils.getUserNameFormat(data));
        txtName.setOnClickListener(userInfoOnclickListener);
        // The influence level is halved for the star rating, for example level 7 shows 3.5 stars.
        recommendLevel.setRating(data.getUserInfluLevel() / 2f);
        txtUserAge.setText(data.getUserAge());
        time.setText(data.getReplyPublishTimeFormat());
        // Visibility is reset on every bind because rows are recycled. The influence and age
        // fields end up hidden in both branches, and the time is shown unless the item is a
        // placeholder.
        setInfluVisible(viewHolder, View.GONE);
        time.setVisibility(View.VISIBLE);
        txtFakePost.setVisibility(View.GONE);

        //假数据不显示一些信息
        if (data.isFackeData()) {
            setInfluVisible(viewHolder, View.GONE);
            time.setVisibility(View.GONE);
            txtFakePost.setVisibility(View.VISIBLE);
        }

        // The reply text is capped at six lines and hidden entirely when the formatted text is
        // empty.
        txtContent.setMaxLines(6);
        //原贴主题帖 -- 回复
        CharSequence text = ReplyArticleUtils.getReplyTextFormat(data, true);
        if (TextUtils.isEmpty(text)) {
            txtContent.setVisibility(View.GONE);
        } else {
            PostItemBindHelper.setPostContent(txtContent, text);
            txtContent.setVisibility(View.VISIBLE);
        }

        //原贴主题帖 -- 原帖title
        CharSequence textTitle = ReplyArticleUtils.getSourceReplyTextFormat(data, true);
        if (TextUtils.isEmpty(textTitle)) {
            txtTitleRetweeted.setVisibility(View.GONE);
        } else {
            txtTitleRetweeted.setText(textTitle);
            txtTitleRetweeted.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDetail(data, v);
            }
        });

        // The content view gets the same detail jump as the row itself.
        txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDetail(data, v);
            }
        });
        // The medal strip is null-checked before it is fed the reply user.
        MedalListItemSSView medalListItemSSView = (MedalListItemSSView) viewHolder.findViewCached(R.id.ssv_medal_list);
        if (medalListItemSSView != null) {
            medalListItemSSView.setData(data.getReply_user());
        }
    }

    //为回复帖子页面准备数据
    private DraftsData getDraftsData(ReplyArticle data) {
        DraftsData draftsData = new DraftsData();
        draftsData.setAtText(ReplyArticleUtils.getUserNameFormat(data));
        draftsData.setPostTitle(data.getSource_post_title());
        draftsData.setSourceReplyText(data.getSource_reply_text());//设置回复的评论
        return draftsData;
    }

    private void jumpToDetail(ReplyArticle article, View v) {
        // A CFH-type source post opens the CFH detail. Type "61" opens the DouGu detail only while
        // the DouGu config switch is on, so "61" with the switch off falls through to the generic
        // post page.
        if (PostArticleUtils.isCFHType(article.getSource_post_type())) {//处理 cfh
            NewsNavigator.openCfhDetail(v, "", article.getSource_post_id(), true, "cfh_gb");
        } else if (TextUtils.equals(String.valueOf(61), article.getSource_post_type()) && DouGuConfig.douGuSwitch.get()) {
            NewsNavigator.routeDouGuDetail(v.getContext(), article.getSource_post_id(), true,false);
        } else {
            NewsNavigator.openGubaPostNoTopic(v, article.getSource_post_id(), String.valueOf(0), true);
        }
    }

    /**
     * Applies one visibility value to the influence tip, the rating bar, the age tip and the age
     * text together.
     */
    private void setInfluVisible(ItemViewHolder viewHolder, int visible) {
        TextView txtInfluTip = (TextView) viewHolder.findViewCached(R.id.txt_influ_level_tip);
        RatingBar recommendLevel = (RatingBar) viewHolder.findViewCached(R.id.influ_level);
        TextView txtUserAgeTip = (TextView) viewHolder.findViewCached(R.id.txt_user_age_tip);
        TextView txtUserAge = (TextView) viewHolder.findViewCached(R.id.user_age);

        txtInfluTip.setVisibility(visible);
        recommendLevel.setVisibility(visible);
        txtUserAgeTip.setVisibility(visible);
        txtUserAge.setVisibility(visible);
    }

}
