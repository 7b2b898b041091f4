package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.square.bean.NewsBean;
import com.elveza.service.square.cache.HomeSquareCache;
import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * 广场页的资讯卡片：来源与时间、标题（前置“资讯”标签）、摘要和首图，底部分享、评论、点赞；点击打开资讯详情。
 * 与研报、公告卡片共用 item_home_square_topic_card 布局。
 */
public class NewsItemViewSlice extends ItemViewAdapter {
    private static final float indentWidth = ScreenUtils.dpToPx(13.0f);
    private static final String TAG = "资讯";
    private static final String VISITED_TYPE = "type_news";
    private final TextPaint measurePaint = new TextPaint();

    public NewsItemViewSlice() {
        measurePaint.setTextSize(ScreenUtils.dpToPx(12.0f));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_topic_card;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        bindNews(holder, (NewsBean) item, position);
    }

    private void bindNews(ItemViewHolder holder, final NewsBean bean, final int position) {
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        holder.findViewCached(R.id.follow).setVisibility(View.GONE);
        holder.findViewCached(R.id.more).setVisibility(View.GONE);
        holder.findViewCached(R.id.right).setVisibility(View.GONE);
        holder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE);
        holder.findViewCached(R.id.avator).setVisibility(View.GONE);

        ((TextView) holder.findViewCached(R.id.name)).setText(bean.source);
        ((TextView) holder.findViewCached(R.id.time)).setText(CfhViewUtils.formatRelativeTime(bean.updateTime));
        CfhViewUtils.setReadCountText((TextView) holder.findViewCached(R.id.txt_read_count), bean.readCount);

        // Title: the tag is drawn over the start of the first line, so that line is indented.
        ((TextView) holder.findViewCached(R.id.txt_tag)).setText(TAG);
        SpannableStringBuilder title = new SpannableStringBuilder(StringUtils3.stripHtml(bean.title == null ? "" : bean.title));
        title.setSpan(new LeadingMarginSpan.Standard((int) (indentWidth + measurePaint.measureText(TAG)), 0), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) holder.findViewCached(R.id.title)).setText(CfhViewUtils.buildColoredText(title,
                HomeSquareCache.getFlag(bean.infoCode, VISITED_TYPE)));
        TextView content = (TextView) holder.findViewCached(R.id.content);
        content.setVisibility(TextUtils.isEmpty(bean.summary) ? View.GONE : View.VISIBLE);
        content.setText(bean.summary);
        ImageView image = (ImageView) holder.findViewCached(R.id.image);
        if (image != null) {
            String imgUrl = !TextUtils.isEmpty(bean.imgUrl) ? bean.imgUrl
                    : (bean.imgUrlList != null && !bean.imgUrlList.isEmpty() ? bean.imgUrlList.get(0) : null);
            image.setVisibility(TextUtils.isEmpty(imgUrl) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageUtil.loadImage(imgUrl, image);
            }
        }

        // Footer counts.
        TextView shareNumTxt = (TextView) holder.findViewCached(R.id.txt_share_count);
        LinearLayout shareLayout = (LinearLayout) holder.findViewCached(R.id.ll_share);
        TextView replyNumTxt = (TextView) holder.findViewCached(R.id.txt_reply_count);
        LinearLayout replyLayout = (LinearLayout) holder.findViewCached(R.id.ll_reply);
        TextView likeNumTxt = (TextView) holder.findViewCached(R.id.txt_like_count);
        TextView likeImg = (TextView) holder.findViewCached(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.findViewCached(R.id.ll_like);
        CfhViewUtils.setLikeCountText(shareNumTxt, bean.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyNumTxt, bean.commentCount, "评论");
        CfhViewUtils.setLikeCountText(likeNumTxt, bean.likeCount, "赞");
        CfhViewUtils.applySliceFooterLikeStyle(TextUtils.equals(bean.post_is_like, "true"), likeNumTxt, likeImg);

        CfhViewUtils.setDimmed(shareNumTxt, bean.isLimitShare);
        shareLayout.setEnabled(!bean.isLimitShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, bean.infoCode, position);
                shareNews(v, bean, activity);
            }
        });

        // A news item without its own guba post is liked by its info code.
        boolean noPostId = TextUtils.isEmpty(bean.postId) || "0".equals(bean.postId);
        new LikeStateManager.LikeBuilder(likeLayout, likeImg, noPostId ? bean.infoCode : bean.postId)
                .setCountTextView(likeNumTxt)
                .setInitCount("" + bean.likeCount)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        bean.likeCount = likeCount;
                    }
                })
                .setType(noPostId ? 2 : 0)
                .setIdType(noPostId ? LikePostIdType.NO_GUBA_ID : LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .build(LikeStateManager.getInstance());

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).track();
                openDetail(v, bean, position, true);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }
                openDetail(v, bean, position, false);
            }
        });
    }

    private void openDetail(View v, NewsBean bean, int position, boolean toComment) {
        HomeSquareCache.setFlag(bean.infoCode, VISITED_TYPE);
        HomeListTracker.trackHotFollow(v, 2300, bean.infoCode, position);
        NewsNavigator.openNewsDetailFull(v.getContext(), v, bean.infoCode, "1", false, toComment ? 1 : 0, bean.articleTagMarket);
    }

    private void shareNews(View v, NewsBean bean, Activity activity) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap shareIcon = ShareHelper.getDefaultShareBitmap();
        String shareUrl = GubaConfig.createShareUrl(bean.postId);
        String title = StringUtils3.stripHtml(bean.title == null ? "" : bean.title);
        String summary = TextUtils.isEmpty(bean.summary) ? title : bean.summary;
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene shareScene = new SocialShareScene(appName, title, summary, shareIcon, shareUrl);
        shareScene.setMiniInfo(MiniProgramShare.gubaType, bean.postId);
        shareScene.setTitleOrContentForWXPYQ(title);
        ShareContent content = ShareHelper.buildMiniProgramShare(shareScene, title, bean.source, DateUtils.friendlyTime(bean.updateTime), "", "");
        PostArticle postArticle = new PostArticle();
        User user = new User();
        user.setUser_nickname(bean.source);
        postArticle.setPost_id(bean.postId);
        postArticle.setPost_title(title);
        postArticle.setPost_content(summary);
        postArticle.setPost_type(String.valueOf(0));
        postArticle.setPost_user(user);
        postArticle.setPost_guba(new Guba());
        GubaUtils.shareDialog(v, postArticle, activity, 0, content, shareScene);
    }
}
