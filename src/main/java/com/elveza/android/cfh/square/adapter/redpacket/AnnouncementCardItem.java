/*
 * Binds a home-feed card for a GongGaoBean announcement into a recycled item view: avatar and
 * author open the stock's Guba page, a time and Guba-name line, a share/reply/like footer, a
 * tagged title clamped to two lines with a PDF icon, and an optional embedded comment list.
 * bindData casts the item and hands it to bindGongGao; the title passes through ellipsizeToLines,
 * which calls trimToLines, and the share button runs shareAnnouncement, which calls pickSummary.
 * Reply and card clicks set a HomeSquareCache flag under the postId, and the next bind reads it to
 * choose the title stroke color. Like counts and comment JSON are written back into the bean, so a
 * later bind shows the updated values.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.text.span.ImageTextAlignmentSpan;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.bean.GongGaoBean;
import com.elveza.service.square.cache.HomeSquareCache;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

/**
 * One instance serves every announcement row, so the paint and width set up in the constructor are
 * shared by all binds.
 */
public class AnnouncementCardItem extends ItemViewAdapter{

    /**
     * Gap between the "公告" tag and the first title character, added to the measured tag width to
     * form the title's first-line indent.
     */
    private static final float titleIndent = ScreenUtils.dpToPx(13f);
    /**
     * Width used by both StaticLayout passes when fitting the title into two lines; it is computed
     * once per adapter instance.
     */
    private int contentWidth;
    /**
     * Measures only the tag text, at the 12dp size set in the constructor, to size the title
     * indent.
     */
    private TextPaint textPaint = new TextPaint();

    public AnnouncementCardItem(){
        textPaint.setTextSize(ScreenUtils.dpToPx(12f));
        // Screen width minus 12dp on each side. For example, a 1080px screen at density 3 gives
        // 1080 − 36 × 2 = 1008px.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())-AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp)*2;

    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_topic_card;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        // The adapter is expected to receive only GongGaoBean items; any other type fails at this
        // cast.
        GongGaoBean gongGaoBean = (GongGaoBean) item;
        bindGongGao(holder,gongGaoBean,position);
    }

    /**
     * The activity and fragment come from the holder's shared context map. The click handlers
     * check the activity for null, but the comment slice below calls the fragment without a check.
     */
    public void bindGongGao(ItemViewHolder holder, final GongGaoBean bean, final int position) {
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        // These header and avatar-list views are hidden on every bind, so a recycled holder never
        // keeps them visible from another card type.
        holder.findViewCached(R.id.follow).setVisibility(View.GONE);
        holder.findViewCached(R.id.more).setVisibility(View.GONE);
        holder.findViewCached(R.id.right).setVisibility(View.GONE);
        holder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE);

        ImageView avator = (ImageView) holder.findViewCached(R.id.avator);
        CfhViewUtils.loadAvatar(bean.uid, avator);
        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.openStock2GubaActivity(v.getContext(), StockMarketUtil.buildCodeWithMarket(bean.market, bean.securityCode), bean.securityName);
            }
        });
        TextView author = (TextView) holder.findViewCached(R.id.name);
        author.setText(bean.author);
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.openStock2GubaActivity(v.getContext(), StockMarketUtil.buildCodeWithMarket(bean.market, bean.securityCode), bean.securityName);
            }
        });

        TextView time_glt = (TextView) holder.findViewCached(R.id.time);
        String timeStr = CfhViewUtils.formatRelativeTime(bean.updateTime);
        String gubaName = bean.gubaName;
        // The "吧" suffix is added only to a non-empty name, so an empty Guba name never shows as a
        // bare suffix.
        if (!TextUtils.isEmpty(gubaName)) {
            gubaName += "吧";
        }
        // 设置时间和股吧名称
        if (!TextUtils.isEmpty(timeStr)) {
            // When both parts exist the result is "time · name吧". With an empty time only the Guba
            // name (possibly empty) is shown, and with an empty name only the time is shown.
            gubaName = timeStr
                    + (TextUtils.isEmpty(gubaName) ? "" : " · " + gubaName);
        }
        time_glt.setText(gubaName);
        time_glt.setText(gubaName);

        // 分享、评论、点赞可见区域初始化
        TextView txt_share_count = (TextView) holder
                .findViewCached(R.id.txt_share_count);
        LinearLayout ll_share = (LinearLayout) holder
                .findViewCached(R.id.ll_share);
        TextView txt_reply_count = (TextView) holder
                .findViewCached(R.id.txt_reply_count);
        LinearLayout ll_reply = (LinearLayout) holder
                .findViewCached(R.id.ll_reply);
        final TextView txt_like_count = (TextView) holder
                .findViewCached(R.id.txt_like_count);
        final TextView img_like = (TextView) holder
                .findViewCached(R.id.img_like);
        LinearLayout ll_like = (LinearLayout) holder
                .findViewCached(R.id.ll_like);

        TextView read_count = (TextView) holder
                .findViewCached(R.id.txt_read_count);

        // 设置各个点的内容
        CfhViewUtils.setLikeCountText(txt_share_count, bean.shareCount, "分享");
        CfhViewUtils.setLikeCountText(txt_reply_count, bean.commentCount, "评论");
        CfhViewUtils.setReadCountText(read_count, bean.readCount);
        // The share row stays clickable in code only when the bean does not limit sharing; the
        // count is dimmed to match the disabled state.
        boolean canShare = !bean.isLimitShare;
        CfhViewUtils.setDimmed(txt_share_count, !canShare);
        ll_share.setEnabled(canShare);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }

                // Tracking runs before sharing, using the adapter position captured at bind time.
                CfhViewUtils.trackHotShare(v, bean.infoCode,position);
                shareAnnouncement(v, bean, activity);
            }
        });

        // 没有股吧帖子id时按公告代码点赞
        final boolean noGubaPost = TextUtils.isEmpty(bean.postId) || bean.postId.equals("0");
        new LikeStateManager.LikeBuilder(ll_like, img_like,
                noGubaPost ? bean.infoCode
                        : bean.postId)
                .setCountTextView(txt_like_count).setInitCount("" + bean.likeCount).setType(noGubaPost ? 3
                        : 0)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        // Writing the new count back into the bean lets the next bind pass the
                        // updated value to setInitCount instead of the stale server count.
                        bean.likeCount = likeCount;
                    }
                })
                .setIdType(noGubaPost ? LikePostIdType.NO_GUBA_ID :LikePostIdType.GUBA_ID )
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {

                    @Override
                    public void click(View v, Object extra) {
                        Tracking.newEvent("homepage.hot.zan",v).send();
                    }

                }).setStateViewUpdateCallback(new StateViewUpdater() {

            @Override
            public void updateStateView(Object stateObject) {
                // The state object is taken to be a Boolean; a null would fail when it is unboxed
                // in applyLikeStyle.
                applyLikeStyle((Boolean) stateObject);
            }

            public void applyLikeStyle(Boolean like) {
                Drawable drawable = null;
                int colorId = 0;
                // Liked and unliked states each set both the icon drawable and the count colour
                // from the current skin, so a recycled view never mixes the two.
                if (like) {
                    drawable = SkinManager.getSkinResources().getDrawable(
                            R.drawable.cfh_slice_footer_like);
                    colorId = SkinColors.getSkinColor(R.color.em_skin_color_3);
                } else {
                    drawable = SkinManager.getSkinResources().getDrawable(
                            R.drawable.cfh_slice_footer_unlike);
                    colorId = SkinColors.getSkinColor(R.color.em_skin_color_16);
                }
                img_like.setBackgroundDrawable(drawable);
                txt_like_count.setTextColor(colorId);
            }
        }).build(LikeStateManager.getInstance());

        ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang",v).send();
                // With no comments yet, a reply tap opens the reply dialog directly. Otherwise it
                // falls through to the detail page, which is also used when the activity is null.
                if ((bean.commentCount == 0) && (activity != null)) {
                    CfhViewUtils.openReplyDialog(activity,bean.postId, 0,bean.author,bean.isLimitShare);
                    return;
                }

                // Marking the post visited here makes the next bind draw the title with the
                // visited stroke colour read at getFlag below.
                HomeSquareCache.setFlag(bean.postId, "type_gong_gao");
                HomeListTracker.trackHotFollow(v,1401, bean.infoCode,position);
                // The second argument is true here, while the card click passes false for the same
                // navigation.
                NewsNavigator.openNoticeDetailByCode(v, true, bean.infoCode, String.valueOf(bean.market), bean.securityCode);
            }

        });
        TextView title = (TextView) holder.findViewCached(R.id.title);
        holder.findViewCached(R.id.content).setVisibility(View.GONE);

        TextView tag = (TextView) holder.findViewCached(R.id.txt_tag);
        tag.setText("公告");
        // The first-line indent clears the tag that sits over the title. For example, if "公告"
        // measures 72px and titleIndent is 39px, the first line starts at 111px; later lines start
        // at 0.
        float startMargin = textPaint.measureText("公告") + titleIndent;
        SpannableStringBuilder ssb = new SpannableStringBuilder(bean.title);
        // The margin span covers the whole title, so it also affects both StaticLayout
        // measurements in ellipsizeToLines.
        ssb.setSpan(new LeadingMarginSpan.Standard((int) (startMargin), 0), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int strokeColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        boolean isVisited = HomeSquareCache.getFlag(bean.postId,"type_gong_gao");
        if (isVisited) {
            strokeColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        }
        // The stroke colour depends on the visited flag read just above.
        ssb.setSpan(new ColorStrokeSpan(strokeColor,1f), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable pdf = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.cfh_icon_pdf);
        if (pdf != null) {
            pdf.setBounds(0, 0, pdf.getIntrinsicWidth(), pdf.getIntrinsicHeight());
            // The five-character "[img]" placeholder is appended and marked with the icon span, so
            // the PDF icon follows the title. The span offsets rely on the placeholder being
            // exactly five characters.
            ssb.append("[img]");
            ImageTextAlignmentSpan pdfSpan = new ImageTextAlignmentSpan(pdf);
            ssb.setSpan(pdfSpan, ssb.length() - 5, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // If the title with its icon fits in two lines it is shown unchanged; otherwise the result
        // is the shortened title plus "…" and a new icon. An empty title gives null.
        CharSequence lastSequence = ellipsizeToLines(title,ssb,contentWidth,2);
        title.setText(lastSequence);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tracking events fire before the null-activity and debounce checks, so they
                // are sent even for taps that are then ignored.
                Tracking.newEvent("homepage.hot.PDF.gonggao",v).send();
                HomeListTracker.trackHotFollow(v,1401, bean.infoCode,position);
                if (activity == null) {
                    return;
                }
                // Taps within 500ms of the last accepted one are dropped, so a double tap does not
                // open two pages.
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }

                HomeSquareCache.setFlag(bean.postId, "type_gong_gao");

                // An announcement without an attachment URL opens the notice detail page. One with
                // a URL is routed to the Guba attachment viewer, along with a PostArticle built
                // from the bean as share data.
                if (TextUtils.isEmpty(bean.attachUrl)) {
                    NewsNavigator.openNoticeDetailByCode(v, false, bean.infoCode, String.valueOf(bean.market), bean.securityCode);
                } else {
                    PostArticle postArticle = new PostArticle();
                    User user = new User();
                    user.setUser_id(bean.uid);
                    user.setUser_name(bean.author);
                    user.setUser_nickname(bean.author);
                    Guba postGuba = new Guba();
                    postGuba.setStockbar_code(bean.securityCode);
                    // The market field holds the combined market-and-code string, while the code
                    // field gets the bare security code.
                    postGuba.setStockbar_market(StockMarketUtil.buildCodeWithMarket(bean.market, bean.securityCode));
                    postGuba.setStockbar_name(bean.gubaName);
                    postArticle.setPost_id(bean.postId);
                    postArticle.setPost_title(bean.title);
                    postArticle.setPost_content("");
                    postArticle.setPost_type(String.valueOf(0));
                    postArticle.setSource_post_title(bean.title);
                    postArticle.setPost_user(user);
                    postArticle.setPost_guba(postGuba);
                    Router.newBuilder("guba", "attachment")
                            .with("downloadUrl", bean.attachUrl)
                            .with("shareData", postArticle)
                            .with("infoCode", bean.infoCode)
                            .navigate(AppContextHolder.getContext());
                }
            }
        });

        final SquareCommentItemViewSlice slice = (SquareCommentItemViewSlice) holder.findViewCached(R.id.slice_comment);
        String json = bean.commentObj;
        if (TextUtils.isEmpty(json)) {
            slice.setVisibility(View.GONE);
        } else {
            // commentObj holds a serialized BatchPostRelyList. Only a list with at least one reply
            // shows the slice; a null or empty reply list hides it.
            final BatchPostRelyList list = JsonUtil2.fromJson(json, BatchPostRelyList.class);
            if (list.batchPostReplyList != null && !list.batchPostReplyList.isEmpty()) {
                slice.setReqModelManager(fragment.getReqModelManager());
                slice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int pointIndex) {
                        // The deleted reply is removed from the list shared with this listener,
                        // and the bean's JSON is re-serialized so a later bind does not bring the
                        // deleted reply back.
                        list.batchPostReplyList.remove(pointIndex);
                        bean.commentObj = JsonUtil2.toJson(list);
                        if (list.batchPostReplyList.isEmpty()) {
                            slice.setVisibility(View.GONE);
                        } else {
                            slice.bindData(holder, list,position);
                        }
                    }
                });
                slice.setVisibility(View.VISIBLE);
                // The code and type are set on the list before bindData, so the slice gets the
                // announcement's infoCode and the "type_gong_gao" type with the replies.
                list.code = bean.infoCode;
                list.type = "type_gong_gao";
                slice.setParam(bean.infoCode, position, "1401");
                slice.bindData(holder, list,position);
            } else {
                slice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分享公告
     */
    private void shareAnnouncement(View v, final GongGaoBean bean, Activity activity) {
        // The share button is disabled for 500ms to stop repeated taps from opening several share
        // dialogs.
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap shareIcon = ShareHelper.getDefaultShareBitmap();
        String shareUrl = GubaConfig.createShareUrl(bean.postId);
        String title = bean.title;
        // HTML is stripped from the share title here, but buildMiniProgramShare and the
        // PostArticle below still receive the raw bean.title.
        title = StringUtils3.stripHtml(title);
        String abstracts = title;
        // abstracts is the stripped title, so the summary carries no markup.
        title = pickSummary(title, abstracts);
        String appName = activity.getResources().getString(R.string.app_name);
        // The scene's content argument is empty, and the stripped title is also used as the WeChat
        // Moments text.
        SocialShareScene shareScene = new SocialShareScene(appName, title, "", shareIcon, shareUrl);
        shareScene.setMiniInfo(MiniProgramShare.gubaType, bean.postId);
        shareScene.setTitleOrContentForWXPYQ(title);
        ShareContent content = ShareHelper.buildMiniProgramShare(shareScene, bean.title, bean.author, DateUtils.friendlyTime(bean.updateTime), "", "");
        PostArticle postArticle = new PostArticle();
        User user = new User();
        user.setUser_id(bean.uid);
        user.setUser_name(bean.author);
        user.setUser_nickname(bean.author);
        // Unlike the attachment route in bindGongGao, this Guba object is left with no fields set.
        Guba postGuba = new Guba();
        postArticle.setPost_id(bean.postId);
        postArticle.setPost_title(bean.title);
        postArticle.setPost_content("");
        postArticle.setPost_type(String.valueOf(0));
        postArticle.setPost_user(user);
        postArticle.setPost_guba(postGuba);
        GubaUtils.shareDialog(v, postArticle, activity, 0, content, shareScene);
    }

    /**
     * Returns the abstract whenever it is not blank. Only with a blank abstract is the title used,
     * cut to 40 characters plus "...", so a 50-character title becomes its first 40 characters
     * followed by "...". shareAnnouncement passes the same string twice, so a blank title comes
     * back unchanged.
     */
    public String pickSummary(String title, String abstracts) {
        boolean hasAbs = !StringUtil.isBlank(abstracts);
        if (hasAbs) {
            return abstracts;
        } else {
            if (title.length() > 40) {
                return title.substring(0, 40) + "...";
            }
            return title;
        }
    }


    /**
     * 截断到指定行数，末尾追加省略号和PDF图标
     */
    public static CharSequence ellipsizeToLines(TextView textView, CharSequence text, int contentWidth, int maxLines) {
        // An empty input gives null rather than an empty sequence, and the caller passes that
        // straight to setText.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The layout uses the TextView's own paint and 5dp of extra line spacing. trimToLines
        // measures with the same values, so both passes agree on where lines break.
        StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, ScreenUtils.dpToPx(5f), false);

        if (staticLayout.getLineCount() <= maxLines) {
            return text;
        } else {
            int trimIndex = 0;
            int i = maxLines - 1;
            trimIndex = staticLayout.getLineVisibleEnd(i) - 1;
            // trimToLines returns text without the ellipsis or icon, so they are appended again
            // here.
            CharSequence trimmed = trimToLines(textView, text.subSequence(0, trimIndex), contentWidth, maxLines);
            SpannableStringBuilder ssb = new SpannableStringBuilder(trimmed);
            Drawable pdf = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.cfh_icon_pdf);
            if (pdf != null) {
                pdf.setBounds(0, 0, pdf.getIntrinsicWidth(), pdf.getIntrinsicHeight());
                // The icon bounds here use the plain intrinsic width. trimToLines measured with
                // 3dp extra, which leaves slack, so the final text stays within maxLines.
                ssb.append("…").append("[img]");
                ImageTextAlignmentSpan pdfSpan = new ImageTextAlignmentSpan(pdf);
                ssb.setSpan(pdfSpan, ssb.length() - 5, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return ssb;

        }
    }


    /**
     * 逐字缩短文本，直到加上省略号和图标后不超过指定行数
     */
    private static CharSequence trimToLines(TextView textView, CharSequence text, int contentWidth, int maxLines) {
        CharSequence lastSequence = null;
        while (true) {
            text = text.subSequence(0, text.length() - 1);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            Drawable pdf = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.cfh_icon_pdf);
            if (pdf != null) {
                // The icon is measured 3dp wider than its intrinsic width, so the fit is checked
                // with extra room to spare.
                pdf.setBounds(0, 0, pdf.getIntrinsicWidth() + ScreenUtils.dpToPx(3f), pdf.getIntrinsicHeight());
                ssb.append("…").append("[img]");
                ImageTextAlignmentSpan pdfSpan = new ImageTextAlignmentSpan(pdf);
                ssb.setSpan(pdfSpan, ssb.length() - 5, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            StaticLayout staticLayout = new StaticLayout(ssb, textView.getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, ScreenUtils.dpToPx(5f), false);

            if (staticLayout.getLineCount() <= maxLines) {
                // Returns the shortened text without the trailing "…" and icon; ellipsizeToLines
                // adds them back. For example, if 55 characters are the first to fit in two lines,
                // those 55 are returned.
                lastSequence = text;
                break;
            }
        }

        return lastSequence;
    }
}
