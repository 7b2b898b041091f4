/*
 * Binds each post into a share-list row: avatar, name, age, influence rating, like state and
 * count, publish time, forward count, and content with links and @-user names. The row opens the
 * post; the avatar and name open the author's home page. The like area runs a like or unlike after
 * the login dialog, and the more area opens a popup menu whose choice goes to an
 * OnItemClickListener. The menu entries are created once per adapter and reused, while the popup
 * list is rebuilt on each open depending on who is logged in.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.ReplyMorePopWindow;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;

import java.util.ArrayList;
import java.util.List;

public class PostListShareAdapter extends LayoutItemAdapter<PostArticle> {
    private OnItemClickListener mOnItemClickListener;
    /**
     * Field initialisers run in order, so this context is set before the menu items below load
     * their drawables from it.
     */
    private Context mContext = AppContextHolder.getContext();
    /**
     * Shared between popups; showPop clears and refills it each time.
     */
    private List<ReplyMoreItem> itemList = new ArrayList<>();
    /**
     * The five menu entries are built once per adapter and reused by every popup.
     */
    private ReplyMoreItem itemReply = new ReplyMoreItem(1, "回复", mContext.getResources().getDrawable(R.drawable.gb_reply_icon_reply));
    private ReplyMoreItem itemShare = new ReplyMoreItem(2, "分享", mContext.getResources().getDrawable(R.drawable.gb_reply_icon_share));
    private ReplyMoreItem itemDelete = new ReplyMoreItem(3, "删除", mContext.getResources().getDrawable(R.drawable.gb_reply_icon_delete));
    private ReplyMoreItem itemCopy = new ReplyMoreItem(4, "复制", mContext.getResources().getDrawable(R.drawable.gb_reply_icon_copy));
    private ReplyMoreItem itemReport = new ReplyMoreItem(5, "举报", mContext.getResources().getDrawable(R.drawable.gb_reply_icon_report));

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_post_list_share;
    }

    @Override
    public void onFillItemView(final CachedViewHolder viewHolder, final PostArticle postArticle, final int i) {
        // A null article returns early, so the recycled row keeps whatever it showed before.
        if (postArticle == null) {
            return;
        }

        String userurl = UserAvatar.getAvatarUrl(postArticle.getUserId());
        ImageView mHeadImage = (ImageView) viewHolder.findViewCached(R.id.img_logo);
        TextView mUserName = (TextView) viewHolder.findViewCached(R.id.txt_name);
        RelativeLayout mRlGood = (RelativeLayout) viewHolder.findViewCached(R.id.rl_good);
        final TextView mTvGood = (TextView) viewHolder.findViewCached(R.id.tv_good);
        final TextView mImgGood = (TextView) viewHolder.findViewCached(R.id.img_good);
        RatingBar mflVip = (RatingBar) viewHolder.findViewCached(R.id.influ_level);
        TextView mAge = (TextView) viewHolder.findViewCached(R.id.user_age);
        TextView mUserContent = (TextView) viewHolder.findViewCached(R.id.txt_content);
        TextView mPublishTime = (TextView) viewHolder.findViewCached(R.id.txt_time);
        TextView mRefer = (TextView) viewHolder.findViewCached(R.id.text_refer_count);
        LinearLayout mLlMore = (LinearLayout) viewHolder.findViewCached(R.id.ll_more);

        UserAvatar.loadAvatar(AppContextHolder.getContext(), userurl, mHeadImage
                , 141, R.drawable.guba_icon_default_head, R.color.transparent, 0, GubaUtils.getVLevel(postArticle.getVUserFormat()));
        mUserName.setText(PostArticleUtils.getNameFormat(postArticle));
        mAge.setText(postArticle.getUserAge());
        // The influence level is halved for the rating bar, so a level of 7 shows as 3.5.
        mflVip.setRating(postArticle.getUserInfluLevel() / 2f);
        mTvGood.setText(NumberFormatter.formatCountFromString(postArticle.getPost_like_count()));

        GubaUtils.setLikeView2(postArticle.getIsLikedFormat(), mTvGood, mImgGood);
        mPublishTime.setText(DataFormatter.formatPublishTime(postArticle.getPostPublishTimeFormat()));
        String referCount = StringUtils3.formatCountString(postArticle.getPost_forward_count());
        // The forward text is hidden when the formatted count is blank or "0"; a count of "12"
        // shows as "转发 12".
        if (StringUtil.isBlank(referCount) || TextUtils.equals(referCount, "0")) {
            mRefer.setVisibility(View.GONE);
        } else {
            mRefer.setVisibility(View.VISIBLE);
            mRefer.setText("转发 " + referCount);
        }

        // Link handling runs first; @-user names are applied on top only when the article carries
        // an at-user list.
        CharSequence contentWithURL = SpannableUtil.handText(postArticle.getPost_content());
        PostItemBindHelper.setPostContent(mUserContent, postArticle.getPost_atuser() != null
                ? AtUserTextHandler.handAtUserWithOnlyName(contentWithURL, postArticle.getPost_atuser()) : contentWithURL, DensityUtil2.dpToPx(74.0F));

        mHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gb.zwy.fxtzz", v).send();
                StartActivityUtils.startUserHomePage(v.getContext(), postArticle.getUserId());
            }
        });

        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gb.zwy.fxtzz", v).send();
                StartActivityUtils.startUserHomePage(v.getContext(), postArticle.getUserId());
            }
        });

        mRlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post still under review shows a toast and returns before the login dialog.
                if (postArticle.isFackeData()) {
                    EMToast.show(StringResUtil.getString3(R.string.guba_post_is_checking));
                    return;
                }

                // The cast requires the clicked view's context to be a BaseActivity.
                final Context mContext = v.getContext();
                ((BaseActivity) mContext).openLoginDialog(new RouteCallback() {
                    @Override
                    public void callBack(Bundle resultBundle) {
                        // The callback checks login again and drops out if the activity is gone or
                        // finishing, since the dialog can close without a login.
                        if (mImgGood == null) {
                            return;
                        }
                        if (!BaseActivity.isLogin()) {
                            return;
                        }
                        Activity context = (Activity) mImgGood.getContext();
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        // A liked post is unliked and its view reset, and blank or "0" counts are
                        // cleared so no "0" shows. An unliked post is liked, and its view is set
                        // to liked.
                        if (postArticle.getIsLikedFormat()) {
                            GubaUtils.sendCancelLike(mTvGood, mImgGood, postArticle);
                            GubaUtils.setLikeView2(false, mTvGood, mImgGood);
                            if (StringUtil.isBlank(postArticle.getPost_like_count()) ||
                                    TextUtils.equals("0", postArticle.getPost_like_count())) {
                                mTvGood.setText("");
                            }
                        } else {
                            GubaUtils.sendLike(context, mTvGood, mImgGood, true, 0, postArticle,
                                    true);
                            GubaUtils.setLikeView2(true, mTvGood, mImgGood);
                        }
                    }
                });

            }
        });

        mLlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gb.zwy.fxt-gd", v).send();
                showPop(v, postArticle);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gb.zwy.fxt", v).send();
                // The gray flag is computed from the article at click time and passed along with
                // its id, source id and type.
                boolean isGray = PostArticleUtils.isZWPageGray(postArticle);
                NewsNavigator.openGubaPostResult(v, postArticle.getPost_id(),
                        String.valueOf(0), false,
                        postArticle.isFackeData(), isGray,
                        postArticle.getPost_source_id(), postArticle.getPost_type());
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void showPop(final View v, final PostArticle postArticle) {
        // A fixed order is used: reply, share, then delete for the post's own author, then copy,
        // then report for anyone else. The author sees four entries: reply, share, delete, copy.
        itemList.clear();
        itemList.add(itemReply);
        itemList.add(itemShare);
        // Only the logged-in author of the post may delete it; others may report it
        final boolean isShowDelete = AccountManager.isLoggedIn() && postArticle != null
                && TextUtils.equals(postArticle.getUserId(), AccountManager.accountInfo.getUID());
        if (isShowDelete) {
            itemList.add(itemDelete);
        }
        itemList.add(itemCopy);
        if (!isShowDelete) {
            itemList.add(itemReport);
        }
        GubaUtils.showPop(v, v.getContext(), itemList, new ReplyMorePopWindow.ReplyMoreItemClickListener() {
            @Override
            public void onItemClicked(View view, int resId) {
                // When interceptClick returns true for the anchor view, the menu choice is
                // dropped.
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }
                // The adapter handles no menu choice itself; each choice goes to the listener
                // together with the article, or nowhere if none is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, resId, postArticle);
                }
            }
        });
    }

    /**
     * 回复
     */
    private void reply(PostArticle infoData) {

        // A post still under review shows a toast instead of opening the reply dialog.
        if (infoData.isFackeData()) {
            EMToast.show(StringResUtil.getString3(R.string.guba_post_is_checking));
            return;
        }

        // Opened with the application context held by the adapter, not a view's context.
        StartActivityUtils.startReplyDialog(mContext,
                infoData.getPost_id(), "", PostArticleUtils.getNameFormat(infoData),
                true, 0, 0,
                PostArticleUtils.getDraftsData(infoData));
    }

    /**
     * Receives the clicked popup view, the value passed to onItemClicked and the row's article.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int itemTag, PostArticle article);
    }
}
