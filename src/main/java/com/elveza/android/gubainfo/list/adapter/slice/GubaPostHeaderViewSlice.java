/*
 * Binds the author header of a post list item: avatar, name, publish or last-reply time, fake-post
 * tag, DouGu badges and medal list. The holder's context map configures it through DataKeys: a
 * head-click listener, the host fragment, and two flags that gate the DouGu goal and billboard
 * badges. Avatar and name taps go to OnItemHeadClickListener. The static defaultImageProfileClick
 * is a routing helper such a listener can call to open a stock home or user home page.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.DouGuConfig;

public class GubaPostHeaderViewSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * When no listener is stored under this key, avatar and name taps do nothing and send no
     * tracking events.
     */
    public static final DataKey<OnItemHeadClickListener> $onItemHeadClickListener = DataKey.of("$onItemHeadClickListener");
    /**
     * Both flags default to false and only take effect when data.isValidDouGu() is also true.
     */
    public static final DataKey<Boolean> $needDisplayDouGuGoal = DataKey.of("$needDisplayDouGuGoal");
    public static final DataKey<Boolean> $needDisplayDouGuBillBroad = DataKey.of("$needDisplayDouGuBillBroad");

    public GubaPostHeaderViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GubaPostHeaderViewSlice(Context context) {
        super(context);
    }

    public GubaPostHeaderViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_post_list_header;
    }

    @Override
    protected void onBindData(final ItemViewHolder holder, final PostArticleVo data, final int position) {
        final OnItemHeadClickListener onItemHeadClickListener = holder.getContextMap().get($onItemHeadClickListener);
        Fragment mFragment = holder.getContextMap().get(PostItemBindHelper.$thisFragment);
        final Context context = holder.itemView.getContext();
        final PostArticle source = data.getSourceData();
        // Example: with the flag set but an invalid DouGu post, needDisplayGoal is false and no
        // goal badge is shown.
        boolean needDisplayGoal = holder.getContextMap().get($needDisplayDouGuGoal, false) && data.isValidDouGu();
        final boolean needDisplayBillBoard = holder.getContextMap().get($needDisplayDouGuBillBroad, false) && data.isValidDouGu();
        final ImageView imgView = (ImageView) getView(R.id.img_profile);
        View headLayout = getView(R.id.rl_user_info_container);
        //新闻快讯公告的头像需要隐藏
        if (PostItemBindHelper.isNewsReportNotice(data)) {
            imgView.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.VISIBLE);
        }

        TextView txt_name = (TextView) getView(R.id.txt_name);
        txt_name.setText(PostArticleUtils.getNameFormat(source));
        // Posts hosted by the three post-list fragments use em_skin_color_15 for the name; other
        // hosts use 15_1. The same test is passed as the last argument of loadAvatar.
        if (mFragment instanceof GubaHotPostListFragment || mFragment instanceof GubaCFHPostListFragment ||
                mFragment instanceof GubaPostListFragment) {
            txt_name.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
        } else {
            txt_name.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }

        TextView txtGoal = (TextView) getView(R.id.txt_dougu_goal);
        RelativeLayout douguBillbroadRL = (RelativeLayout) getView(R.id.rl_dougu_billbroad);
        TextView billBoardTV = (TextView) getView(R.id.txt_billboard);
        // Both badges are reset to gone on every bind, so a recycled view never keeps a badge from
        // an earlier post.
        txtGoal.setVisibility(View.GONE);
        douguBillbroadRL.setVisibility(View.GONE);
        //展示上榜信息和今日目标
        // The billboard takes priority: the goal only shows when the billboard is not shown. The
        // casts rely on the extend object being a DouGuInfoExtBean whenever isValidDouGu is
        // true.
        if (needDisplayBillBoard && !TextUtils.isEmpty(((DouGuInfoExtBean) data.getExtendObject()).getDougu_Info().getList_time())) {
            douguBillbroadRL.setVisibility(View.VISIBLE);
            billBoardTV.setTextColor(SkinColors.getSkinColor(R.color.gb_user_home_dougu_goal_text));
            billBoardTV.setBackgroundDrawable(DrawableUtils.createRoundRect(2,
                    SkinColors.getSkinColor(R.color.gb_user_home_dougu_goal_bg)));
        } else if (needDisplayGoal) {
            txtGoal.setVisibility(View.VISIBLE);
            // The goal badge text is the formatted post score from the DouGu info.
            txtGoal.setText(((DouGuInfoExtBean) data.getExtendObject()).getDougu_Info().getFormatPostScore());
            txtGoal.setTextColor(SkinColors.getSkinColor(R.color.gb_user_home_dougu_goal_text));
            txtGoal.setBackgroundDrawable(DrawableUtils.createRoundRect(2,
                    SkinColors.getSkinColor(R.color.gb_user_home_dougu_goal_bg)));
        }
        // The V level passed in comes from the user's V flag through GubaUtils.getVLevel.
        UserAvatar.loadAvatar(
                context,
                PostArticleUtils.getUserPicUrl(source),
                imgView,
                141,
                R.drawable.guba_icon_default_head,
                R.color.transparent,
                0,
                GubaUtils.getVLevel(PostArticleUtils.getVUserFormat(source)),
                mFragment instanceof GubaHotPostListFragment || mFragment instanceof GubaCFHPostListFragment ||
                        mFragment instanceof GubaPostListFragment
        );
        final TextView txt_fake_post = (TextView) getView(R.id.txt_fake_post);
        TextView txt_publish_time = (TextView) getView(R.id.txt_publish_time);
        // A DouGu post needs both the config switch on and post type 61.
        boolean isDouGuPost = DouGuConfig.douGuSwitch.get() && source.getPostTypeFormat() == 61;
        // A real post shows the time and hides the fake tag. A fake post shows the tag and hides
        // the time only when it is a DouGu post.
        if (!PostArticleUtils.isFakeData(source)) {
            txt_fake_post.setVisibility(View.GONE);
            txt_publish_time.setVisibility(View.VISIBLE);
        } else {
            txt_fake_post.setVisibility(View.VISIBLE);
            if (isDouGuPost) {
                txt_publish_time.setVisibility(View.GONE);
            } else {
                txt_publish_time.setVisibility(View.VISIBLE);
            }
        }
        boolean mNewConment = holder.getContextMap().get(GubaListener.$IsNewReply, false);
        // In new-reply mode with a comment count of "3", the last reply time is shown. With a
        // count of "0", or outside that mode, the publish time is shown.
        String publishDate = mNewConment && EMNumberUtils.parseLong(source.getPost_comment_count()) > 0 ? data.getLastReplyTime() : data.getPublishTime();
        txt_publish_time.setText(publishDate);

        // The listener is captured at bind time; the extra tracking event is sent only for fake
        // posts.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemHeadClickListener != null) {
                    Tracking.newEvent("gb.cell.touxiang", v).send();
                    if (PostArticleUtils.isFakeData(source)) {
                        Tracking.newEvent("gblb.jt.tx", v).send();
                    }
                    onItemHeadClickListener.onClickImageHead(v, data, position);
                }
            }
        });
        //帖子类型为1时昵称不可点击
        if (PostArticleUtils.getPostTypeFormat(source) == 1) {
            txt_name.setOnClickListener(null);
            txt_name.setClickable(false);
        } else {
            // The name tap sends its own tracking event, then calls the same callback as the
            // avatar.
            txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemHeadClickListener != null) {
                        Tracking.newEvent("gblb.nrxf.tznc", v).send();
                        if (PostArticleUtils.isFakeData(source)) {
                            Tracking.newEvent("gblb.jt.nc", v).send();
                        }
                        onItemHeadClickListener.onClickImageHead(v, data, position);
                    }
                }
            });
        }

        //展示头像相关勋章
        MedalListItemSSView ssView = (MedalListItemSSView) getView(R.id.ssv_medal_list);
        // The null check lets layouts without the medal view use this binding.
        if (ssView != null) {
            ssView.setData(source.getPost_user());
        }
    }

    /**
     * Sets the influence tip, influence rating, user-age tip and user-age views to the same
     * visibility. All four views must exist in the layout.
     */
    private void setInfluVisible(ItemViewHolder holder, int visible) {
        TextView influTip = (TextView) getView(R.id.txt_influ_level_tip);
        RatingBar influLevel = (RatingBar) getView(R.id.influ_level);
        TextView userAgeTip = (TextView) getView(R.id.txt_user_age_tip);
        TextView userAge = (TextView) getView(R.id.user_age);
        influTip.setVisibility(visible);
        influLevel.setVisibility(visible);
        userAgeTip.setVisibility(visible);
        userAge.setVisibility(visible);
    }

    /**
     * Callback for taps on the avatar or the name, given the view, the post and the adapter
     * position.
     */
    public interface OnItemHeadClickListener {
        void onClickImageHead(View v, PostArticleVo data, int position);
    }

    //头像点击的默认处理
    public static void defaultImageProfileClick(final View view, final PostArticleVo data, final int position, boolean unClick) {
        PostArticle source = data.getSourceData();
        if (source != null && source.getPost_user() != null) {
            String postId = source.getPost_id();
            if (source.getPost_user().getUserIsMajia()) {
                if (source.getPost_guba() != null) {
                    StartActivityUtils.startStockHome(view.getContext(), source.getPost_guba());
                }
            } else {
                if (source.getPost_user().getUser_id() != null && !unClick) {
                    int certificateType = UserHomeHelper.getUserTypeFromBizFlag(source.getPost_user().getUserBizFlag());
                    if (PostArticleUtils.getPostTypeFormat(source) == 20) {
                        StartActivityUtils.startUserHomePage(view.getContext(), source.getPost_user().getUser_id(), 5, certificateType);
                    } else {
                        if (source.getQaInfo() != null) {
                            StartActivityUtils.startUserHomePage(view.getContext(), source.getPost_user().getUser_id(), 4, certificateType);
                        } else {
                            if (PostArticleUtils.getPostTypeFormat(source) == 11) {
                                Tracking.newEvent("gblb.wdm.zz", view).send();
                            }
                            StartActivityUtils.startUserHomePage(view.getContext(), source.getPost_user().getUser_id(), 1, certificateType);
                        }
                    }
                }

            }
        }
    }

}
