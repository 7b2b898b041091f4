/*
 * Binds a list of ReplyArticle replies to rows of one layout, all sharing a single view type. For
 * each row, bindData fills in the avatar, name, influence rating, time, picture and reply text.
 * When the reply answers another user, the text gets a clickable "@name" prefix. Tapping like goes
 * through goodClick, which first flips the liked flag and count on the ReplyArticle and on the two
 * like views, then sends the like or unlike call to GubaApiImpl. The reply button opens a reply
 * dialog carrying a DraftsData prefilled from the same item and the $IsReferVisble flag from the
 * holder's extras.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api.GubaApiImpl;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class CommentOfCommentAdapter extends MultiRecyclerViewAdapter<ReplyArticle> {

    @Override
    public ItemViewAdapter<ReplyArticle> onCreateItemViewAdapter(int viewType) {
        return new CommentItemViewAdapter();
    }

    @Override
    public int getViewType(ReplyArticle replyArticle, int position) {
        // Every item maps to view type 0, so onCreateItemViewAdapter always yields a
        // CommentItemViewAdapter.
        return 0;
    }
    

    /**
     * 将一条 {@link ReplyArticle} 回复数据绑定为单条回复View的ItemViewAdapter。
     */
    public static class CommentItemViewAdapter extends ItemViewAdapter<ReplyArticle> {

        public static final DataKey<Boolean> $IsReferVisble = DataKey.of("$IsReferVisble");

        @Override
        protected int onGetLayoutId() {
            return R.layout.item_gubainfo_coc;
        }

        @Override
        public void bindData(ItemViewHolder vh, final ReplyArticle dataItem, int position) {
            // The first row gets skin color 5 as its background and every later row gets skin
            // color 38, so the first row stands apart from the rest.
            if (position == 0) {
                vh.itemView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
            } else {
                vh.itemView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_38));
            }
            final Context context = vh.itemView.getContext();
            final TextView nameTv = vh.findView(R.id.txt_name);  //用户昵称
            final TextView timeTv = vh.findView(R.id.txt_time);  //回复发布时间
            final SpannableTextView contentTv = vh.findView(R.id.txt_content);  //回复内容
            final ImageView replyImgIv = vh.findView(R.id.img_reply);  //评论添加的图片
            final TextView replyTv = vh.findView(R.id.tv_comment);  //回复按钮
            final RelativeLayout goodRl = vh.findView(R.id.rl_good);  //点赞背景RelativeLayout
            final TextView goodTv = vh.findView(R.id.tv_good);  //点赞按钮
            final TextView goodImgTv = vh.findView(R.id.img_good);  //点赞背景按钮
            final ImageView imgLogo = vh.findView(R.id.img_logo);  //回复用户头像
            // Fills the influence rating and user age before the rest of the row; bindUserInflu
            // decides when that block is hidden.
            CommentOfCommentAdapter.bindUserInflu(vh, dataItem, position);
            // The Boolean from the extras is unboxed into a primitive, so each holder's extras
            // must carry this key before binding; the value is later handed to the reply dialog.
            boolean mIsReferVisble = vh.getExtras().get(CommentItemViewAdapter.$IsReferVisble);
            UserAvatar.loadAvatar(imgLogo, 141, R.drawable.guba_icon_default_head, dataItem.getUserId(),
                    GubaUtils.getVLevel(dataItem.getVUserFormat()), 0);
            nameTv.setText(ReplyArticleUtils.getUserNameFormat(dataItem));
            // Replies with a user id get skin color 24 for the name, the same color the clickable
            // @name span uses; replies without one get color 16.
            if (!TextUtils.isEmpty(dataItem.getUserId())) {
                nameTv.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_24));
            } else {
                nameTv.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
            }
            SpannableString sp;
            // When the reply answers another user, the shown text is the two-character prefix,
            // "@", the source name and the reply text, run through SpannableUtil.handText as one
            // string.
            if (!TextUtils.isEmpty(ReplyArticleUtils.getSourceNameFormat(dataItem))) {
                // 显示回复被评论人昵称
                String showAtName = "评论@"
                        + ReplyArticleUtils.getSourceNameFormat(dataItem);
                CharSequence cs = SpannableUtil.handText(showAtName + dataItem.getReply_text());
                // handText may return any CharSequence, and only a SpannableString can take
                // setSpan here, so any other result is copied into a new one.
                if (cs instanceof SpannableString) {
                    sp = (SpannableString) cs;
                } else {
                    sp = new SpannableString(cs);
                }
                // The span starts at index 2, just after the two-character prefix, and ends at the
                // end of showAtName, so only "@name" is clickable. For the name "abc", showAtName
                // has length 6 and the span covers [2, 6). Tapping it opens the home page of the
                // source reply's user, not the replier's.
                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        StartActivityUtils.startUserHome(context,
                                dataItem.getSource_reply_user_id());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the @name in skin color 24 with no underline, replacing the
                        // default link look.
                        ds.setColor(SkinManager.getSkinTheme().getColor(
                                R.color.em_skin_color_24));
                        ds.setUnderlineText(false);
                    }

                }, 2, showAtName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                CharSequence cs = SpannableUtil.handText(dataItem.getReply_text());
                if (cs instanceof SpannableString) {
                    sp = (SpannableString) cs;
                } else {
                    sp = new SpannableString(cs);
                }
            }

            contentTv.setText(sp);
            // 是否有评论图片
            setReplyImage(replyImgIv, dataItem);
            // 显示评论时间
            timeTv.setText(dataItem.getReplyPublishTimeFormat());

            // 评论的点赞数
            goodTv.setText(formatLikeCount(dataItem.getReply_like_count()));
            // Sets both like views from the item's current liked flag, so a recycled row does not
            // keep the previous item's like state.
            GubaUtils.setPostReplyLikeView(dataItem.getIsLikedFormat(), goodTv, goodImgTv);
            // 点赞
            goodRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context is cast to Activity, so this adapter must be used in
                    // views hosted by an Activity.
                    goodClick((Activity) context, dataItem, goodTv, goodImgTv);
                }
            });
            // A final copy lets the anonymous listener below capture the flag as it was read at
            // bind time.
            final boolean finalMIsReferVisble = mIsReferVisble;
            // 回复
            replyTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the reply dialog for the parent post, aimed at this reply's id, with
                    // the replier's display name and a draft prefilled from this item.
                    Intent intent = StartActivityUtils.getStartReplyDialogIntent(
                                    context, dataItem.getSource_post_id(),
                                    0,
                                    dataItem.getReply_id(),
                            ReplyArticleUtils.getUserNameFormat(dataItem),
                                    getReplyDraftsData(dataItem), finalMIsReferVisble);
                    context.startActivity(intent);
                }

            });

            // 头像跳转
            imgLogo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the replier's own home page, while the @name span opens the source
                    // user's.
                    String userId = dataItem.getUserId();
                    StartActivityUtils.startUserHome(context,
                            userId);
                }
            });
        }

        /**
         * 显示评论图片
         *
         * @param imgReply
         * @param replyArticle
         */
        public void setReplyImage(ImageView imgReply, ReplyArticle replyArticle) {
            // A blank or missing picture URL hides the view with GONE, so the row leaves no space
            // for it.
            if (StringUtil.isNotBlank(replyArticle.getReply_picture())) {
                final String url = replyArticle.getReply_picture();
                imgReply.setVisibility(View.VISIBLE);
                // The placeholder follows the skin: the black-mode background for BLACK, and the
                // white-mode one for WHITE or any other theme.
                int res = R.drawable.gb_nine_grid_item_default_bg_whitemode;
                if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
                    res = R.drawable.gb_nine_grid_item_default_bg_blackmode;
                } else if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                    res = R.drawable.gb_nine_grid_item_default_bg_whitemode;
                }
                // Loads an 80 dp thumbnail. The full URL is captured for the tap, which opens the
                // single-image viewer on it.
                ImageUtil.loadThumbnail(url, imgReply,
                        ScreenUtils.dpToPx(80), res);
                imgReply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StartActivityUtils
                                .startSingleImgDetail(v
                                                .getContext(),
                                        url,
                                        R.drawable.gb_nine_grid_item_default_bg);
                    }
                });

            } else {
                imgReply.setVisibility(View.GONE);
            }
        }



        /**
         * 点赞或取消点赞
         *
         * @param mContext
         * @param replyArticle
         * @param mTxtGood
         * @param mImgGood
         */
        private void goodClick(Activity mContext, final ReplyArticle replyArticle, TextView mTxtGood,
                               TextView mImgGood) {
            // If openLoginDialog returns true, nothing is changed and no request is sent.
            if (BaseActivity.openLoginDialog(mContext)) {
                return;
            }
            // 增加点赞，取消点赞
            if (replyArticle == null) {
                return;
            }
            // The item is updated and the views redrawn before the network call, so the row shows
            // the new state at once. A later rebind reads the same values back from the
            // ReplyArticle.
            if (replyArticle.getIsLikedFormat()) {
                // 取消点赞
                replyArticle.setReply_is_like("false");
                // The stored count must be a decimal integer string for parseInt. A zero count is
                // raised to 1 before the decrement, so the result never drops below 0: 5 becomes
                // 4, and 0 stays 0.
                int count = Integer.parseInt(replyArticle
                        .getReply_like_count());
                if (count == 0) {
                    count = 1;
                }
                count = count - 1;
                replyArticle.setReply_like_count(count + "");
                GubaUtils.setPostReplyLikeView(false, mTxtGood,
                        mImgGood);
                // 未开启点赞特效时播放缩放动画
                boolean isGifLike = GubaConfig.isLikeOn.get().booleanValue();
                // Unliking never plays the like effect; the scale animation runs only when the
                // like-effect switch is off.
                if (!isGifLike) {
                    Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getAppContext(),
                            R.anim.scale_animation);
                    mImgGood.startAnimation(anim);
                }
                mTxtGood.setText(formatLikeCount(replyArticle.getReply_like_count()));
                GubaApiImpl.getInstance().unlikeReply(replyArticle.getReply_id(),
                        replyArticle.getSource_post_id(), 0);
            } else {
                // 进行点赞
                replyArticle.setReply_is_like("true");
                // Liking adds one to the stored count, so "12" becomes "13", which is then
                // formatted for display.
                int count = Integer.parseInt(replyArticle
                        .getReply_like_count());
                count = count + 1;
                replyArticle.setReply_like_count(count + "");
                GubaUtils.setPostReplyLikeView(true, mTxtGood,
                        mImgGood);
                // 开启点赞特效时播放特效，否则播放缩放动画
                boolean isGifLike = GubaConfig.isLikeOn.get().booleanValue();
                // With the like-effect switch on, GbLikeUtils animates between the reply like and
                // unlike drawables; otherwise the same scale animation as for unliking runs.
                if (isGifLike) {
                    GbLikeUtils
                            .startLikeEffect(mContext, mImgGood,
                                    R.drawable.gb_listitem_reply_like,
                                    R.drawable.gb_listitem_reply_unlike, true, 0);
                } else {
                    Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getAppContext(),
                            R.anim.scale_animation);
                    mImgGood.startAnimation(anim);
                }
                mTxtGood.setText(formatLikeCount(replyArticle.getReply_like_count()));
                GubaApiImpl.getInstance().likeReply(replyArticle.getReply_id(),
                        replyArticle.getSource_post_id(), 0);
            }
        }

        /**
         * Prefills the reply dialog's draft: the @ text is the replier's display name, and the
         * quoted reply text and post title come from the item.
         */
        private DraftsData getReplyDraftsData(ReplyArticle replyArticle) {
            DraftsData draftsData = new DraftsData();
            draftsData.setAtText(
                    ReplyArticleUtils.getUserNameFormat(replyArticle));
            draftsData.setSourceReplyText(replyArticle.getReply_text());
            draftsData.setPostTitle(replyArticle.getSource_post_title());
            return draftsData;
        }

        /**
         * Shared by bindData and goodClick, so the initial count and the updated count use the
         * same format.
         */
        private static String formatLikeCount(String likeCount) {
            return NumberFormatter.formatCountFromString(likeCount);
        }
    }

    /**
     * Shows the rating and age. The influence block is hidden for replies with a blank user id or
     * ones flagged by getUserIsMaJia, and shown otherwise.
     */
    private static void bindUserInflu(ItemViewHolder vh, final ReplyArticle dataItem,
                                      int position) {
        RatingBar mRatingBar = vh.findView(R.id.influ_level); //分数
        TextView mAge = vh.findView(R.id.user_age);
        LinearLayout mLayoutInflu = vh.findView(R.id.influ);
        LinearLayout mLayoutInfluText = vh.findView(R.id.influ_txt);
        TextView mBlackPosition = vh.findView(R.id.user_black_type);

        // The rating bar takes half the influence level, so a level of 7 shows as 3.5.
        mRatingBar.setRating(dataItem.getUserInfluLevel() / 2F);
        mAge.setText(dataItem.getUserAge());
        if (StringUtil.isBlank(dataItem.getUserId())) {
            // 隐藏影响力等级
            mLayoutInflu.setVisibility(View.GONE);
        } else if (dataItem.getUserIsMaJia()) {
            mLayoutInflu.setVisibility(View.GONE);
        } else {
            //  名片
            mLayoutInflu.setVisibility(View.VISIBLE);
        }
    }
}
