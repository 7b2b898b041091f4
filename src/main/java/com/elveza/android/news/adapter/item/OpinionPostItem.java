/*
 * Binds an opinion-column post (a CFHColumnItemsBean) into a feed row: author avatar and name,
 * relative time plus account summary, follow button, stroked title, three-line content preview,
 * share/reply/like counts and read count. bindData casts the generic item and hands it to
 * bindItem, which wires each click to the author's home page, openPost, the reply dialog or
 * sharePost. The hosting Activity comes from the holder's context map and is shared by the follow,
 * like, reply and share paths. Follow and like state go to singleton managers, and the like
 * callback writes the new count back into the item so a later bind starts from it.
 */
package com.elveza.android.news.adapter.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.adapter.MixedFeedAdapter;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

public class OpinionPostItem extends ItemViewAdapter {


    /**
     * Horizontal space subtracted from the screen width when measuring the content preview: two
     * 12dp margins in pixels, computed once per adapter instance; e.g. where 12dp is 36px this is
     * 72px.
     */
    int contentPadding;

    public OpinionPostItem() {
        contentPadding = (AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        bindItem(holder, (CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_opinion_post;
    }

    /**
     * The Activity is read from the holder's context map before the null check; a null item
     * returns at once and leaves the row's views as an earlier bind left them.
     */
    public void bindItem(ItemViewHolder holder, final CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean item, int position) {

        final Activity activity = holder.getContextMap().get(GubaListener.$Activity);
        if (item == null) {
            return;
        }
        //头像点击
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The name and avatar share this listener; the last argument is 1 when
                // organizationType is empty and 2 otherwise.
                StartActivityUtils.startUserHomePage(v.getContext(), item.uid, 5
                        , TextUtils.isEmpty(item.organizationType) ? 1 : 2);
            }
        };
        //设置头像
        final ImageView ivAvator = (ImageView) holder.getView(R.id.avator);
        // The avatar URL is built from the uid alone, so rows with the same uid request the same
        // image.
        UserAvatar.loadAvatar(activity, UserAvatar.getAvatarUrl(item.uid), ivAvator, 141, R.drawable.ic_head_default, R.color.transparent, 0, 0, false);

        ivAvator.setOnClickListener(avatarClick);

        //设置昵称
        TextView tvName = (TextView) holder.getView(R.id.name);
        tvName.setOnClickListener(avatarClick);
        tvName.setText(item.accountName);

        //设置时间

        TextView tvTime = (TextView) holder.getView(R.id.time);
        String updateTime = MixedFeedAdapter.formatRelativeTime(item.updateTime);
        String summary = item.accountSummary;
        if (TextUtils.isEmpty(summary)) {
            summary = "";
        }
        // Shows the relative update time followed by the account summary; when formatRelativeTime
        // yields an empty string only the summary is shown, and a null summary was already
        // replaced by an empty string above.
        tvTime.setText(!TextUtils.isEmpty(updateTime) ? updateTime + "" + summary : summary);
        //关注
        TextView tvFollow = (TextView) holder.getView(R.id.follow);

        ImageView ivMore = (ImageView) holder.getView(R.id.more);

        // Hides the follow button on the signed-in user's own posts; an empty uid skips the
        // comparison and keeps the button visible. Visibility is set in both branches because the
        // row view is recycled.
        if (!TextUtils.isEmpty(item.uid) && item.uid.equals(AccountManager.currentUser.getUID())) {
            tvFollow.setVisibility(View.GONE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }

        // The more button is hidden for every row of this type.
        ivMore.setVisibility(View.GONE);
        //关注数据绑定
        new FollowStateManager.FollowBuilder(tvFollow, item.uid)
                .setActivity(activity)
                .build(FollowStateManager.getInstance());


        //主标题
        TextView tvTopTitle = (TextView) holder.getView(R.id.txt_title);

        // Stays null when the title is empty, so setTextWithShowHide receives null rather than an
        // empty spannable.
        SpannableStringBuilder textBuilder = null;

        if (!TextUtils.isEmpty(item.title)) {
            textBuilder = new SpannableStringBuilder(item.title);

            int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
            ColorStrokeSpan colorStrokeSpan1 = new ColorStrokeSpan(color, 1.0F);
            // The stroke span covers the whole title, from index 0 to its length, in skin color
            // 15_1 with width 1.0.
            textBuilder.setSpan(colorStrokeSpan1, 0, item.title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        BindDataUtils.setTextWithShowHide(tvTopTitle, textBuilder);

        final SpannableTextView contentTv = (SpannableTextView) holder.getView(R.id.txt_content);
        // Three lines here matches the line count passed to getPostContent, which measures the
        // summary against the screen width minus contentPadding, e.g. 1080 - 72 = 1008 px.
        contentTv.setMaxLines(3);
        CharSequence builder = GubaUtils.getPostContent(
                contentTv,
                item.summary,
                DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - contentPadding,
                3,
                false,
                "",
                SkinColors.getSkinColor(R.color.em_skin_color_23_4),
                new GubaUtils.SpannableStrListener() {
                    @Override
                    public void onEndClicked(View view) {
                        if (contentTv != null && contentTv instanceof SpannableTextView) {
                            // Tapping the end marker of the truncated text re-dispatches a click
                            // on the content view, which reaches the openPost listener set just
                            // below; the listener is looked up at click time, so setting it after
                            // this builder works.
                            contentTv.performClick();
                        }

                    }
                });
        BindDataUtils.setTextWithShowHide(contentTv, builder);
        contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(v, item, false);
            }
        });
        // Content, whole row and title all open the detail with isComment false, so any tap in the
        // text area leads to the same page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(v, item, false);
            }
        });
        //设置标题点击跳转
        tvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(v, item, false);
            }
        });


        //分享，回复，点赞
        TextView tvShare = (TextView) holder.getView(R.id.txt_share_count);
        TextView tvReplyCount = (TextView) holder.getView(R.id.txt_reply_count);
        TextView tvLike = (TextView) holder.getView(R.id.txt_like_count);
        TextView iconLike = (TextView) holder.getView(R.id.img_like);
        LinearLayout layout_like = (LinearLayout) holder.getView(R.id.ll_like);
        LinearLayout layout_reply = (LinearLayout) holder.getView(R.id.ll_reply);
        LinearLayout layout_share = (LinearLayout) holder.getView(R.id.ll_share);

        CfhViewUtils.setLikeCountText(tvShare, item.shareCount, "");
        CfhViewUtils.setLikeCountText(tvReplyCount, item.commentCount, "");
        // Likes are keyed by item.code with type 20 and NO_GUBA_ID; the count starts from
        // item.likeCount, and the callback stores each change back into the item so rebinding this
        // recycled row shows the updated count rather than the value first loaded.
        new LikeStateManager.LikeBuilder(layout_like, iconLike, item.code)
                .setCountTextView(tvLike)
                .setType(20)
                .setInitCount(item.likeCount + "")
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        item.likeCount = count;
                    }
                })
                .setIdType(LikePostIdType.NO_GUBA_ID)
                .setActivity(activity)
                .build(LikeStateManager.getInstance());
        //分享点击
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePost(view, item, activity);
            }
        });

        layout_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 没有评论时直接打开回复框
                if (0 == item.commentCount) {
                    // Without an Activity the dialog cannot be opened, so the click falls through
                    // to openPost with isComment true, the same path used when comments exist.
                    if (null != activity) {
                        CfhViewUtils.openReplyDialog(activity, item.code, 20, item.accountName, item.isLimitComment);
                        return;
                    }
                }
                openPost(view, item, true);
            }
        });


        // The read count is shown and the sub-column name hidden on every bind of this item type.
        TextView readCountTv = (TextView) holder.getView(R.id.read_count);
        /*
         * 主题，子主题显示
         */
        TextView subColumnView = (TextView) holder.getView(R.id.sub_column_name);
        // 隐藏子话题信息
        subColumnView.setVisibility(View.GONE);
        readCountTv.setVisibility(View.VISIBLE);
        // 阅读次数设置
        CfhViewUtils.setReadCount(readCountTv, item.readCount);

    }


    /**
     * @param isComment 从评论入口打开时为true，点击条目时为false
     */
    private void openPost(View view, CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean t, boolean isComment) {

        // Navigation needs both identifiers from the item; the clicked view supplies the starting
        // context.
        NewsNavigator.openCfhDetailNoSource(view, t.code, t.postId, isComment);

    }

    /**
     * Builds the share payload for one post and opens the share dialog; activity is dereferenced
     * for the app name, so it must be non-null here.
     */
    private void sharePost(View view, CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean item, Activity activity) {
        ViewClickUtil.disableClickTemporarily(view, 500);

        Bitmap bitmap = ShareHelper.getDefaultShareBitmap();
        // The web link ends with item.code, the same value used for the mini-program info and the
        // PostArticle id, so all share targets point at one post.
        String webUrl = "https://wap.newsportal.example/news/info/detail/" + item.code;

        // The HTML-stripped title feeds both buildPostSummary, together with the raw title, and
        // the share scene and mini-program content.
        String htmlTitle = StringUtils3.stripHtml(item.title);
        String title = CfhViewUtils.buildPostSummary(htmlTitle, item.title);
        String appName = activity.getResources().getString(R.string.app_name);

        SocialShareScene socialShareScene = new SocialShareScene(appName, title, htmlTitle, bitmap, webUrl);
        socialShareScene.setMiniInfo(MiniProgramShare.newsType, item.code);
        // Mini-program content reuses the scene plus the raw title, a friendly form of the update
        // time, the stripped title and the item's image.
        ShareContent miniProgramShare = ShareHelper.buildMiniProgramShare(socialShareScene, item.title, "",
                DateUtils.friendlyTime(item.updateTime), htmlTitle, item.imgUrl);

        // A minimal PostArticle carries code as post id, title, summary as content and type "1";
        // its User and Guba are fresh objects with no fields set here.
        PostArticle articleData = new PostArticle();
        User user = new User();
        Guba guba = new Guba();
        articleData.setPost_id(item.code);
        articleData.setPost_title(item.title);
        articleData.setPost_content(item.summary);
        articleData.setPost_type(String.valueOf(1));
        articleData.setPost_user(user);
        articleData.setPost_guba(guba);
        // 分享到guba
        GubaUtils.shareDialog(
                view, articleData, activity, 0, miniProgramShare, socialShareScene);
    }
}
