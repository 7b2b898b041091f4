/*
 * Static helpers for the CFH views that style like buttons and counts, build share scenes and open
 * the share panel, open the reply dialog, collapse long text behind a clickable trailing phrase,
 * and build tagged or coloured text spans. They also style question-and-answer tags, open the
 * stock page, format relative times, pull ids out of list items, check login, pick accreditation
 * badges and titles, and send tracking events. The class keeps no state of its own, so every call
 * works only on its arguments and the shared skin, config and tracking singletons. handleLikeClick
 * reuses setLikeCountText and applyLikeStyle. Both share methods go through truncateAuthor and
 * buildShareTitle. ellipsizeWithExpand calls ellipsizeText, which calls ellipsizeTextWithColor,
 * which calls trimToLines.
 */
package com.elveza.android.cfh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.guba.bean.UserExtendInfo;
import com.elveza.service.square.bean.GongGaoBean;
import com.elveza.service.square.bean.NewsBean;
import com.elveza.service.square.bean.StockResearchBean;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CFH 视图通用工具类
 */
public class CfhViewUtils {

    /* ========== 点赞 ========== */

    /**
     * 应用标准的点赞样式（点赞/未点赞 icon + 文字）
     *
     * @param hasLiked  true=已点赞
     * @param infoView  点赞数文本
     * @param likeView  点赞图标
     */
    public static void applyLikeStyle(boolean hasLiked, TextView infoView, TextView likeView) {
        // The icon drawable and the count colour are switched together, so the icon and the number
        // never show different states. Liked uses the multi-reply like drawable with colour 21_3;
        // not liked uses the unlike drawable with colour 16. Both come from SkinManager, so they
        // follow the current skin.
        if (hasLiked) {
            likeView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.gb_listitem_multi_reply_like));
            infoView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_3));
        } else {
            likeView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.cfh_follow_multi_reply_unlike));
            infoView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        }
    }

    /**
     * 应用分片底部点赞样式
     */
    public static void applySliceFooterLikeStyle(boolean hasLiked, TextView infoView, TextView likeView) {
        // This is the same liked/unliked pairing as applyLikeStyle, with the same two count
        // colours, but it uses the slice-footer like and unlike drawables for the icon.
        if (hasLiked) {
            likeView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_like));
            infoView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_3));
        } else {
            likeView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_unlike));
            infoView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        }
    }

    /* ========== 分享 ========== */

    /**
     * 组装分享标题：作者：内容摘要_股吧
     */
    public static String buildShareTitle(String author, String content, String topic) {
        // A non-blank topic replaces the content outright and is never shortened. Only the content
        // path is cut to 40 characters with "..." added. Example: author "A", a 50-character
        // content and a blank topic give "A：" plus the first 40 characters plus "..._股吧".
        if (StringUtil.isBlank(topic)) {
            if (content.length() > 40) {
                content = content.substring(0, 40) + "...";
            }
        } else {
            content = topic;
        }
        return author + "：" + content + "_股吧";
    }

    /**
     * 组装分享内容摘要：作者发表了：内容摘要
     */
    public static String buildPostSummary(String author, String content) {
        // The 40-character cutoff works as in buildShareTitle. A 41-character content becomes 40
        // characters plus "...", while one of exactly 40 characters is kept whole.
        if (content.length() > 40) {
            content = content.substring(0, 40) + "...";
        }
        return author + "发表了：" + content;
    }

    /**
     * 截取用户名前16位（兼容null）
     */
    public static String truncateAuthor(String author) {
        // Null is returned as null. Names of 16 characters or fewer come back unchanged, and a
        // 20-character name is cut to its first 16 characters.
        return author != null && author.length() > 16 ? author.substring(0, 16) : author;
    }

    /* ========== 格式化 ========== */

    /**
     * 设置点赞数文本：0个赞时显示emptyText，否则显示格式化数字
     *
     * @param view      目标 TextView
     * @param likeCount 赞数
     * @param emptyText 0赞时显示的文本（如"赞"）
     */
    public static void setLikeCountText(TextView view, int likeCount, String emptyText) {
        // Zero and negative counts both show emptyText. Only positive counts go through
        // NumberFormatter.formatCountInline.
        if (likeCount <= 0) {
            view.setText(emptyText);
        } else {
            view.setText(NumberFormatter.formatCountInline(likeCount));
        }
    }

    /**
     * 设置阅读数文本
     *
     * @param view      目标 TextView
     * @param readCount 阅读量数值
     */
    public static void setReadCount(TextView view, int readCount) {
        // Unlike setReadCountText there is no fallback here, so whatever formatCountFull returns
        // for zero is shown after the "阅读 " prefix.
        view.setText("阅读 " + NumberFormatter.formatCountFull(readCount));
    }

    /**
     * 设置阅读数文本（空值显示"阅读 1"）
     *
     * @param view      目标 TextView
     * @param readCount 阅读量数值
     */
    public static void setReadCountText(TextView view, int readCount) {
        // When formatCountWithZero (called with false) yields null or an empty string, the text
        // falls back to "阅读 1" rather than showing a bare prefix.
        String countText = NumberFormatter.formatCountWithZero(readCount, false);
        if (TextUtils.isEmpty(countText)) {
            view.setText("阅读 1");
        } else {
            view.setText("阅读 " + countText);
        }
    }

    /**
     * 处理点赞按钮点击：更新计数与样式、触发点赞动画、打点埋点
     *
     * @param activity               触发点赞的 Activity（用于 startLikeEffect）
     * @param likeCountTv            显示点赞数的 TextView
     * @param likeView               点赞图标
     * @param isLike                 目标点赞状态
     * @param likeCount              点赞数
     */
    public static void handleLikeClick(Activity activity, TextView likeCountTv, TextView likeView,
                                       boolean isLike, int likeCount) {

        // The count text and icon style are set first, so the icon already shows the target state
        // when either animation starts.
        setLikeCountText(likeCountTv, likeCount, "赞");
        applyLikeStyle(isLike, likeCountTv, likeView);

        // The simple scale animation runs when the like effect is switched off in GubaConfig or
        // the count is 10000 or more; for example, a count of 12000 always gets the scale
        // animation. Otherwise the GbLikeUtils effect runs only when isLike is true, so unliking
        // in that branch plays no animation at all.
        if (!GubaConfig.isLikeOn.get() || likeCount >= 10000) {
            Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.cfh_scale_animation);
            likeView.startAnimation(anim);
        } else {
            if (isLike) {
                GbLikeUtils.startLikeEffect(activity, likeView, R.drawable.gb_listitem_multi_reply_like,
                        R.drawable.gb_listitem_multi_reply_unlike, true, 0);
            }
        }
        // Tracking fires on every call, for both like and unlike.
        GuanzhuTracker.trackLike(likeCountTv);
    }

    /* ========== 分享 ========== */

    /**
     * 分享股吧帖子（含小程序分享卡片）
     *
     * @param totalView 触发分享的根 View（用于禁用点击及打点埋点）
     * @param post      帖子数据
     * @param activity  当前 Activity
     * @param position  列表位置
     */
    public static void shareGubaPost(final View totalView, final GubaBase post, final Activity activity, final int position) {
        // Clicks on the root view are blocked for 500 ms so a fast double tap does not open two
        // share panels.
        ViewClickUtil.disableClickTemporarily(totalView, 500);
        final Bitmap logo = ShareHelper.getDefaultShareBitmap();
        // These type numbers are the ones the listener below switches on to choose a tracking key.
        int[] shareTypes = new int[]{1, 2, 3, 5};
        String url = GubaConfig.createShareUrl(post.postId);

        // The topic is preferred over the summary, then HTML is stripped. This stripped text
        // becomes the scene content, the Wx share title and the text on the mini-program card.
        String content = TextUtils.isEmpty(post.postTopic) ? post.contentSummary : post.postTopic;
        content = StringUtils3.stripHtml(content);
        String title = buildShareTitle(truncateAuthor(post.author), content, post.postTopic);
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(appName, title, content, logo, url);

        // The author stays null, not empty, when the post has no author, and that null is what
        // GubaUtils.getWxShareContent receives.
        String author = null;
        if (!TextUtils.isEmpty(post.author)) {
            author = post.author;
        }
        scene.setWxShareTitle(content);
        // When both topic and summary exist, the title side already carries the topic, so the Wx
        // content is the stripped summary. Otherwise the Wx content is text that GubaUtils derives
        // from the author.
        if (!TextUtils.isEmpty(post.postTopic) && !TextUtils.isEmpty(post.contentSummary)) {
            scene.setWxShareContent(StringUtils3.stripHtml(post.contentSummary));
        } else {
            scene.setWxShareContent(GubaUtils.getWxShareContent(author));
        }
        scene.setMiniInfo(MiniProgramShare.gubaType, post.postId);
        // Unlike content, this checks the topic after stripping HTML, so a topic whose stripped
        // form is empty falls back to the summary. The result is stripped again before use.
        String content2 = TextUtils.isEmpty(StringUtils3.stripHtml(post.postTopic)) ? post.contentSummary : post.postTopic;
        content2 = StringUtils3.stripHtml(content2);
        scene.setTitleOrContentForWXPYQ(content2);

        // The card shows "来自" plus the guba name, the truncated author, the friendly form of
        // updateTime and the stripped content; its last text argument is an empty string.
        ShareHelper.shareWithCardOptions(shareTypes, null, activity, scene,
                ShareHelper.buildMiniProgramShare(scene,
                        "来自" + post.gubaName,
                        truncateAuthor(post.author),
                        DateUtils.friendlyTime(post.updateTime),
                        content,
                        ""
                ), null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int type) {
                // Every shared type is reported with the post id and "0". After that only types 1,
                // 2, 3 and 5 get their own tracking key; any other type is reported but not
                // tracked.
                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(post.postId,
                        String.valueOf(0), type);
                switch (type) {
                    case 1:
                        Tracking.trackView(totalView, "sy.gzlb-wz-fx.wx");
                        break;
                    case 2:
                        Tracking.trackView(totalView, "sy.gzlb-wz-fx.pyq");
                        break;
                    case 3:
                        Tracking.trackView(totalView, "sy.gzlb-wz-fx.wb");
                        break;
                    case 5:
                        Tracking.trackView(totalView, "sy.gzlb-wz-fx.qqhy");
                        break;
                }
            }
        });
        // This runs as soon as the panel is requested, outside the listener, so it is tracked
        // whether or not the user finishes a share.
        GuanzhuTracker.trackShare(totalView, post.postId, position);
    }

    /**
     * 分享股吧帖子（含小程序卡片，可转发至股吧）
     *
     * @param totalView 触发分享的根 View（用于禁用点击）
     * @param post      帖子数据
     * @param activity  当前 Activity
     */
    public static void shareGubaPostToGuba(final View totalView, final GubaBase post, final Activity activity) {
        // This follows the same steps as shareGubaPost, but it adds types 9 and 0, has no per-type
        // tracking keys and no position tracking, and sends type 9 into a repost flow.
        ViewClickUtil.disableClickTemporarily(totalView, 500);
        final Bitmap logo = ShareHelper.getDefaultShareBitmap();
        int[] shareTypes = new int[]{1, 2, 3, 9, 0};
        String url = GubaConfig.createShareUrl(post.postId);

        String content = TextUtils.isEmpty(post.postTopic) ? post.contentSummary : post.postTopic;
        content = StringUtils3.stripHtml(content);
        String title = buildShareTitle(truncateAuthor(post.author), content, post.postTopic);
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(appName, title, content, logo, url);
        scene.setMiniInfo(MiniProgramShare.gubaType, post.postId);
        String content2 = TextUtils.isEmpty(StringUtils3.stripHtml(post.postTopic)) ? post.contentSummary : post.postTopic;
        content2 = StringUtils3.stripHtml(content2);
        scene.setTitleOrContentForWXPYQ(content2);

        String author = null;
        if (!TextUtils.isEmpty(post.author)) {
            author = post.author;
        }
        scene.setWxShareTitle(content);
        if (!TextUtils.isEmpty(post.postTopic) && !TextUtils.isEmpty(post.contentSummary)) {
            scene.setWxShareContent(StringUtils3.stripHtml(post.contentSummary));
        } else {
            scene.setWxShareContent(GubaUtils.getWxShareContent(author));
        }

        ShareHelper.shareWithCardOptions(shareTypes, null, activity, scene,
                ShareHelper.buildMiniProgramShare(scene,
                        "来自" + post.gubaName,
                        truncateAuthor(post.author),
                        DateUtils.friendlyTime(post.updateTime),
                        content,
                        ""
                ), null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int type) {
                // Type 9 is not reported as a share. It starts the repost-to-guba flow instead,
                // and every other type is reported exactly as in shareGubaPost.
                if (type != 9) {
                    ModuleRouter.getService(GubaActionHandler.class).reportPostShare(post.postId,
                            String.valueOf(0), type);
                } else {
                    // The Guba is built from the post before login is checked, so the login
                    // callback can read its stockbar code and market code later. Its fifth
                    // argument is the string "true".
                    Guba guba = new Guba(post.category, post.gubaId, post.gubaName,
                            post.codeWithMarket, String.valueOf(true), post.gubaId);
                    // Opening the login dialog needs BaseActivity. For any other activity, type 9
                    // simply does nothing.
                    if (!(activity instanceof BaseActivity)) {
                        return;
                    }
                    ((BaseActivity) activity).openLoginDialog(new LoginCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            // The callback can arrive after the activity has started finishing, so
                            // that case is skipped. Login is checked again because the callback
                            // alone does not show that the user is now logged in.
                            if (activity != null && !activity.isFinishing()) {
                                if (BaseActivity.isLogin()) {
                                    // The repost screen gets the stockbar code, post id, truncated
                                    // author, raw topic and summary, the avatar URL for the post's
                                    // uid, a 0, and the market-qualified stock code.
                                    StartActivityUtils.startSquareShare2Guba(activity,
                                            guba.getStockbar_code(),
                                            post.postId,
                                            truncateAuthorName(post.author),
                                            post.postTopic,
                                            post.contentSummary,
                                            UserAvatar.getAvatarUrl(post.uid),
                                            0,
                                            guba.getStockCodeWithMarket());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 截取用户名前16位（兼容null）
     */
    public static String truncateAuthorName(String author) {
        // This behaves exactly like truncateAuthor: null passes through, and names longer than 16
        // characters are cut to 16.
        return author != null && author.length() > 16 ? author.substring(0, 16) : author;
    }

    /* ========== 评论 ========== */

    /**
     * 打开股吧评论弹窗（ReplyDialogActivity）
     *
     * @param activity       当前 Activity
     * @param id             帖子ID
     * @param type           帖子类型
     * @param author         作者名（显示在提示文本中）
     * @param hideReferImage true=隐藏引用
     */
    public static void openReplyDialog(Activity activity, String id, int type, String author, boolean hideReferImage) {
        // The author is preset as the draft's at-text and also placed in the hint, built as "评论" +
        // author + "的发言".
        DraftsData draftsData = new DraftsData();
        draftsData.setAtText(author);
        Intent intent = new Intent(activity, ReplyDialogActivity.class);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_t_type", type);
        intent.putExtra("intent_hint_text", "评论" + author + "的发言");
        intent.putExtra("intent_draftsdata", draftsData);
        // The extra is the inverse of the flag, so hideReferImage true sends false for visibility.
        intent.putExtra("intent_is_refer_visible", !hideReferImage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /* ========== 文本折叠 ========== */

    /**
     * 折叠超长文本（使用默认短语颜色）
     *
     * @param textView        目标 TextView
     * @param content         原始文本
     * @param textViewWidth   TextView 宽度（px）
     * @param maxLines        最大显示行数
     * @param isCollapsed     未使用
     * @param phrase          折叠后追加的短语，末两个字可点击
     * @param listener        点击短语末两个字时的回调，null 表示不响应点击
     * @return 处理后的文本，过长时返回带短语的折叠文本，否则原文
     */
    public static CharSequence ellipsizeText(final TextView textView, CharSequence content,
            int textViewWidth, int maxLines,
            boolean isCollapsed, String phrase,
            final TextClickListener listener) {
        // The colour is read from the skin on each call, so the phrase follows the current skin
        // before everything is handed to ellipsizeTextWithColor.
        int colorStroke = SkinColors.getSkinColor(R.color.em_skin_color_23_4);
        return ellipsizeTextWithColor(textView, content, textViewWidth, maxLines,
                isCollapsed, phrase, colorStroke, listener);
    }

    /**
     * 折叠超长文本（可指定短语颜色）
     *
     * @param textView        目标 TextView
     * @param content         原始文本
     * @param textViewWidth   TextView 宽度（px）
     * @param maxLines        最大显示行数
     * @param isCollapsed     未使用
     * @param phrase          折叠后追加的短语，末两个字可点击
     * @param phraseColor     短语末两个字的文字颜色
     * @param listener        点击短语末两个字时的回调，null 表示不响应点击
     * @return 处理后的文本，过长时返回带短语的折叠文本，否则原文
     */
    public static CharSequence ellipsizeTextWithColor(final TextView textView, CharSequence content,
            int textViewWidth, int maxLines,
            boolean isCollapsed, String phrase,
            int phraseColor,
            final TextClickListener listener) {
        // Null or empty content returns null, not an empty string, unlike buildColoredText.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The full text is measured with the TextView's own paint at the given width, line spacing
        // 1.0 and 5 dp extra. trimToLines uses the same settings, so both line counts agree. The
        // width must therefore be the text area width in pixels.
        StaticLayout staticLayout = new StaticLayout(content, textView.getPaint(),
                textViewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, ScreenUtils.dpToPx(5.0F), false);

        int lineCount = staticLayout.getLineCount();
        // Text that already fits is returned unchanged, without the phrase or any spans.
        if (lineCount <= maxLines) {
            return content;
        }

        // getLineVisibleEnd(maxLines - 1) is the offset just past the last visible character of
        // the last allowed line, and one more character is dropped. For maxLines 3 this keeps
        // everything up to the end of the third line, less one character.
        CharSequence cContent = content.subSequence(0,
                staticLayout.getLineVisibleEnd(maxLines - 1) - 1);
        // The cut text is then shortened further until the text plus the phrase fits in maxLines
        // lines.
        CharSequence collapsedContent = trimToLines(textView, cContent, textViewWidth, maxLines, phrase);

        // The phrase needs at least two characters, because all three spans start at length minus
        // 2. For "…全文" (length 3) they cover indices 1 to 3, so "全文" is styled and clickable while
        // "…" stays plain.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(phrase);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so ClickableSpan's default link colour and underline are
                // never applied. The underline is turned off, and the colour comes from the
                // ForegroundColorSpan added below.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // With a null listener the span stays but a click does nothing. In Android the
                // span only receives clicks when the caller gives the TextView a movement method
                // such as LinkMovementMethod.
                if (listener != null) {
                    listener.onClick2(widget);
                }
            }
        }, phrase.length() - 2, phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The inclusive end means any text later appended after the phrase would also take this
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(phraseColor), phrase.length() - 2,
                phrase.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.9f), phrase.length() - 2,
                phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending a Spanned keeps its spans, so the returned builder is the trimmed text
        // followed by the styled phrase.
        SpannableStringBuilder ssb = new SpannableStringBuilder(collapsedContent);
        ssb.append(spannableString);
        return ssb;
    }

    /**
     * 便捷方法：折叠超长文本并自动追加"…全文"
     *
     * @param textView    目标 TextView
     * @param content     原始文本
     * @param width       TextView 宽度（px）
     * @param maxLines    最大显示行数
     * @param isCollapsed 未使用
     * @return 处理后的文本，过长时返回带"…全文"的折叠文本，否则原文
     */
    public static CharSequence ellipsizeWithExpand(final TextView textView, CharSequence content,
            int width, int maxLines, boolean isCollapsed) {
        // The listener is null, so "全文" is coloured and sized but a click on it triggers no
        // callback.
        return ellipsizeText(textView, content, width, maxLines, isCollapsed, "…全文", null);
    }

    /**
     * 逐字符缩短文本直至追加短语后也能放入 maxLines 行
     */
    private static CharSequence trimToLines(TextView textView, CharSequence text,
            int width, int maxLines, String phrase) {
        // One character is removed before each measurement, so at least one is always dropped even
        // if text plus phrase already fits. Each pass builds a new StaticLayout with the same
        // settings as ellipsizeTextWithColor, so the cost grows with the number of characters
        // removed.
        CharSequence trimmed = text;
        while (true) {
            trimmed = trimmed.subSequence(0, trimmed.length() - 1);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(trimmed).append(phrase);
            StaticLayout sl = new StaticLayout(ssb, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, ScreenUtils.dpToPx(5.0F), false);
            if (sl.getLineCount() <= maxLines) {
                break;
            }
        }
        return trimmed;
    }

    /* ========== 标签 ========== */

    /**
     * 格式化 @ 标签文本
     * 输出格式：@名称 或 @名称[ ¥ 金额]
     *
     * @param title        名称
     * @param currentPrice 金额（<=0时不展示）
     * @return 标签文本
     */
    public static String formatStockTag(String title, double currentPrice) {
        // Only a price above zero adds the bracket. A title "X" with price 12.5 gives "@X[ ¥ "
        // plus PriceFormatter's text for 12.5 plus "]", while a zero or negative price gives just
        // "@X".
        String tagStr = "@" + title;
        if (currentPrice > 0) {
            tagStr += "[ ¥ " + PriceFormatter.format(currentPrice) + "]";
        }
        return tagStr;
    }

    /* ========== 问答 ========== */

    /**
     * 绑定问答标签和金额（根据开/关、类型区分样式）
     *
     * @param bgView  根布局
     * @param type    问答类型
     * @param money   金额
     * @param isOpen  是否已开
     */
    public static void bindQaTag(ViewGroup bgView, String type, String money, boolean isOpen) {
        // bgView must contain bg_line, qa_type and qa_money, and bg_line's background must be a
        // GradientDrawable, or the cast below throws ClassCastException.
        LinearLayout bgLine = bgView.findViewById(R.id.bg_line);
        TextView qaType = bgView.findViewById(R.id.qa_type);
        TextView qaMoney = bgView.findViewById(R.id.qa_money);
        qaMoney.setText(money);

        // The stroke is changed on this drawable in place, 1 px wide, in the same colour as the
        // money text.
        GradientDrawable bg = (GradientDrawable) bgLine.getBackground();
        // The two directed types always get the "定向" style and ignore isOpen. Every other type,
        // including null, is shown as "悬赏".
        if (TextUtils.equals(type, "type_direct_answer")
                || TextUtils.equals(type, "type_direct_question")) {
            qaType.setText("定向");
            qaMoney.setTextColor(Color.parseColor("#F5A623"));
            bg.setStroke(1, Color.parseColor("#F5A623"));
            qaType.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_direct_text));
            qaMoney.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_direct_tag));
            bgView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_direct_shadow));
        } else {
            qaType.setText("悬赏");
            // isOpen chooses between the open and closed sets of colours and shape drawables for
            // the reward tag.
            if (isOpen) {
                qaMoney.setTextColor(Color.parseColor("#F22323"));
                bg.setStroke(1, Color.parseColor("#F22323"));
                qaType.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_open_text));
                qaMoney.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_open_tag));
                bgView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_open_shadow));
            } else {
                qaMoney.setTextColor(Color.parseColor("#999999"));
                bg.setStroke(1, Color.parseColor("#999999"));
                qaType.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_close_text));
                qaMoney.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_close_tag));
                bgView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_qa_close_shadow));
            }
        }
    }

    /* ========== 跳转 ========== */

    /**
     * 跳转证券详情页（StockActivity）
     *
     * @param view   上下文来源 View
     * @param market 市场类型
     * @param code   股票代码
     */
    public static void openStockPage(View view, int market, String code) {
        // The market and code are joined into one market-qualified code and looked up in the local
        // stock database. An unknown stock shows a toast and does not navigate.
        String stockCode = StockMarketUtil.buildCodeWithMarket(market, code);
        StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
        Stock stock = helper.getStockByCode(stockCode);
        if (stock == null) {
            EMToast.show(R.string.unable_check_stock);
            return;
        }
        Intent intent = new Intent();
        // The activity is named by a class-name string. The Stock is passed as a Serializable
        // extra, together with fromGuba set to true.
        intent.setClassName(view.getContext(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) stock);
        intent.putExtra("fromGuba", true);
        view.getContext().startActivity(intent);
    }

    /* ========== 文本标签 ========== */

    /**
     * 构建前缀标签文本
     * 前缀带背景标签，正文根据 hasRead 显示不同颜色
     *
     * @param tag      前缀标签文本（null 时直接返回正文）
     * @param content  正文
     * @param hasRead  true=色16，false=色15_1
     * @return 拼好的带标签文本
     */
    public static CharSequence buildTaggedText(String tag, CharSequence content, boolean hasRead) {
        // A null tag returns the content as is, without the read colour. An empty tag still goes
        // on to build a zero-length tag, a space and the coloured content.
        if (tag == null) {
            return content;
        }
        // Color.parseColor reads the eight hex digits as ARGB, so the first byte is the tag
        // background's alpha.
        int bg = Color.parseColor("#1A4563A1");
        int radius = ScreenUtils.dpToPx(12.0F);
        int inset = ScreenUtils.dpToPx(5.0F);
        int strokeColor = SkinManager.getInstance().getColor(R.color.em_skin_color_23_4);
        int strokeWidth = ScreenUtils.dpToPx(2.0F);
        SpannableStringBuilder spannable = new SpannableStringBuilder(tag);
        // INCLUSIVE_EXCLUSIVE makes characters inserted at the front join the tag span, while the
        // appended space and content stay outside it.
        spannable.setSpan(new CfhSpans.TagSpan(bg, strokeColor, strokeWidth, radius, inset),
                0, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span range is counted back from the end, so it covers only the content and
        // not the space. With tag "AB" and content "xyz" the text is "AB xyz" (length 6) and the
        // span runs from 3 to 6.
        spannable.append(" ").append(content);
        int defaultColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        // Read text uses colour 16 here, while buildColoredText uses 17. Unread text uses 15_1 in
        // both.
        int readColor = hasRead ? SkinManager.getInstance().getColor(R.color.em_skin_color_16) : defaultColor;
        spannable.setSpan(new ColorStrokeSpan(readColor, 1.0F),
                spannable.length() - content.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /* ========== 文本颜色 ========== */

    /**
     * 根据状态为正文着色
     *
     * @param content  正文
     * @param hasRead  true=色17，false=色15_1
     * @return 带颜色的 SpannableStringBuilder
     */
    public static CharSequence buildColoredText(CharSequence content, boolean hasRead) {
        // Empty or null content returns an empty string rather than null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        int defaultColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        int readColor = hasRead ? SkinManager.getInstance().getColor(R.color.em_skin_color_17) : defaultColor;
        // The builder holds only the content, so this range is the whole text, from 0 to its
        // length.
        spannable.setSpan(new ColorStrokeSpan(readColor, 1.0F),
                spannable.length() - content.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /* ========== 时间格式化 ========== */

    /**
     * 格式化时间为友好的相对时间
     * <p>
     * 规则：
     * <ul>
     *   <li>1 分钟内 → "刚刚"</li>
     *   <li>1 小时内 → "X分钟前"</li>
     *   <li>1 小时 ~ 24 小时 → "X小时前"</li>
     *   <li>24 小时 ~ 48 小时 → "MM-dd HH:mm"</li>
     *   <li>超过 48 小时 → 返回空字符串</li>
     * </ul>
     *
     * @param timestamp 毫秒时间戳
     * @return 格式化后的时间字符串，无法格式化时返回空字符串
     */
    public static String formatRelativeTime(long timestamp) {
        // Worked cases: 30 seconds gives "刚刚", 90 minutes is 5,400,000 / 3,600,000 = 1 and gives
        // "1小时前", 30 hours gives a "MM-dd HH:mm" date, and 48 hours or more falls through to "". A
        // future timestamp makes diff negative and so also gives "刚刚". SimpleDateFormat uses the
        // device's default locale and time zone.
        try {
            long now = System.currentTimeMillis();
            long diff = now - timestamp;
            if (diff < 60 * 1000) {
                return "刚刚";
            } else if (diff < 60 * 60 * 1000) {
                return (diff / (60 * 1000)) + "分钟前";
            } else if (diff < 24 * 60 * 60 * 1000) {
                return (diff / (60 * 60 * 1000)) + "小时前";
            } else if (diff < 48 * 60 * 60 * 1000) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                return sdf.format(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /* ========== ID 提取 ========== */

    /**
     * 从列表项中提取 ID
     * 支持类型：CFHItemDataBean、GubaBase、CFHQaAnswerBean、GongGaoBean、StockResearchBean、NewsBean
     *
     * @param item 列表项对象
     * @return 对应的 ID 字符串，无法识别时返回空字符串
     */
    public static String extractItemId(Object item) {
        // The checks run in order and the first match wins. A null item matches no instanceof
        // check and returns "". A matched item whose id field is null returns null.
        if (item instanceof CFHItemDataBean) {
            return ((CFHItemDataBean) item).code;
        }
        if (item instanceof GubaBase) {
            return ((GubaBase) item).postId;
        }
        if (item instanceof CFHQaAnswerBean) {
            return ((CFHQaAnswerBean) item).aId;
        }
        if (item instanceof GongGaoBean) {
            return ((GongGaoBean) item).postId;
        }
        if (item instanceof StockResearchBean) {
            return ((StockResearchBean) item).postId;
        }
        if (item instanceof NewsBean) {
            return ((NewsBean) item).code;
        }
        return "";
    }

    /* ========== 登录 ========== */

    /**
     * 检查登录状态，未登录时跳转登录页面
     *
     * @param context 上下文
     * @return true=已登录可继续操作，false=未登录已跳转登录页
     */
    public static boolean ensureLoggedIn(Context context) {
        // A null context returns false without navigating. When not logged in, it only opens the
        // login route and returns false, so the caller must stop here; there is no callback to
        // resume the action.
        if (context == null) {
            return false;
        }
        if (!BaseActivity.isLogin()) {
            Router.newBuilder("account", "login")
                    .navigate(context);
            return false;
        }
        return true;
    }

    /* ========== 埋点 ========== */

    /**
     * 埋点：homepage.hot.share
     *
     * @param view     分享 View
     * @param infoCode 资讯编码
     * @param location 列表位置（0-based，埋点中 +1）
     */
    public static void trackHotShare(View view, String infoCode, int location) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            // Location is sent 1-based, as an Integer here but as a String in trackInfoClick. Any
            // exception from tracking is caught and only printed.
            hashMap.put("Location", location + 1);
            hashMap.put("infoCode", infoCode);
            Tracking.trackViewSimple(view, "homepage.hot.share", hashMap, "click", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ========== 视图样式 ========== */

    /**
     * 设置 View 的置灰效果
     *
     * @param view    目标 TextView（null 时忽略）
     * @param disable true=置灰（alpha=0.5），false=正常（alpha=1）
     */
    public static void setDimmed(TextView view, boolean disable) {
        // Only the alpha changes; enabled state and clicks are left as they are.
        if (view == null) {
            return;
        }
        view.setAlpha(disable ? 0.5F : 1F);
    }

    /**
     * 根据认证类型设置头像上的认证标识
     *
     * @param imageView         标识 View
     * @param accreditationType 认证类型
     */
    public static void setVipBadge(RoundedImageView imageView, String accreditationType) {
        // Empty means no badge. "001" and "001007" show yellow, "001500" pink and "002" blue, all
        // with skin colour 5 as the border. Any other non-empty type leaves the view's visibility
        // and image exactly as they were.
        if (TextUtils.isEmpty(accreditationType)) {
            // 无认证
            imageView.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(accreditationType, "001") || TextUtils.equals
                    (accreditationType, "001007")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBorderColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
                imageView.setImageResource(R.drawable.v_new_yellow);
            } else if (TextUtils.equals(accreditationType, "001500")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBorderColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
                imageView.setImageResource(R.drawable.v_new_pink);
            } else if (TextUtils.equals(accreditationType, "002")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBorderColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
                imageView.setImageResource(R.drawable.v_new_blue);
            }
        }
    }

    /**
     * 拼接用户的认证标题
     * 按 001、001007、001500 的顺序拼接，标题之间间隔3个空格；遇到 002 直接返回其标题
     *
     * @param extendInfoList 用户扩展信息
     * @return 认证标题文本
     */
    public static String buildAccreditationText(List<UserExtendInfo> extendInfoList) {
        // The three slots fix the output order as 001, 001007, 001500, whatever the list order,
        // and a later entry of the same type overwrites an earlier one. A "002" entry returns its
        // title at once and drops everything collected. For example, [001 "A", 001500 "C"] gives
        // "A   C", and [001 "A", 002 "B"] gives "B".
        if (CollectionUtils.isEmpty(extendInfoList)) {
            return "";
        }
        List<String> titleList = new ArrayList<>();
        // The slots are prefilled so that set() can write to any index, and slots still empty are
        // skipped when joining.
        titleList.add("");
        titleList.add("");
        titleList.add("");
        StringBuilder accreditationTitle = new StringBuilder();

        for (int i = 0; i < extendInfoList.size(); i++) {
            UserExtendInfo extendInfo = extendInfoList.get(i);
            String accreditationType;
            String name;
            if (extendInfo == null) {
                continue;
            }
            accreditationType = extendInfo.getAccreditation_type();
            name = extendInfo.getAccreditation_title();
            if (TextUtils.equals(accreditationType, "001")) {
                titleList.set(0, name);
            } else if (TextUtils.equals(accreditationType, "001007")) {
                titleList.set(1, name);
            } else if (TextUtils.equals(accreditationType, "001500")) {
                titleList.set(2, name);
            } else if (TextUtils.equals(accreditationType, "002")) {
                return name;
            }
        }

        // Null or empty titles are skipped. The final trim removes the three spaces left after the
        // last title.
        for (String title : titleList) {
            if (!TextUtils.isEmpty(title)) {
                accreditationTitle.append(title).append("   ");// 每个标题间距3个空格
            }
        }
        return accreditationTitle.toString().trim();
    }

    /**
     * @return 获得用户的认证类型
     */
    public static String getAccreditationType(List<UserExtendInfo> extendInfoList) {
        // The first "001" or "001007" found is returned at once. Otherwise "001500" wins over
        // "002" in any order: [002, 001500] moves the flag from 2 to 1 and returns "001500", and
        // [002, 001] returns "001" as soon as it is reached. Types not recognised are ignored.
        if (CollectionUtils.isEmpty(extendInfoList)) {
            return "";
        }

        String accreditationType;
        /* 0 未找到，1 为 001500，2 为 002 */
        int mAccreditationType = 0;
        for (int i = 0; i < extendInfoList.size(); i++) {
            UserExtendInfo extendInfo = extendInfoList.get(i);
            if (extendInfo == null) {
                continue;
            }
            accreditationType = extendInfo.getAccreditation_type();

            // 001、001007 直接返回；001500 优先于 002
            if (TextUtils.equals(accreditationType, "001") || TextUtils
                    .equals(accreditationType, "001007")) {
                return accreditationType;
            } else if (TextUtils.equals(accreditationType, "001500")) {
                mAccreditationType = 1;
            } else if (TextUtils.equals(accreditationType, "002")) {
                if (mAccreditationType != 1) {
                    mAccreditationType = 2;
                }
            }
        }

        if (mAccreditationType == 1) {
            return "001500";
        } else if (mAccreditationType == 2) {
            return "002";
        } else {
            return "";
        }
    }

    /**
     * 加载用户头像
     *
     * @param avatarUrl 头像地址
     * @param imageView 目标 ImageView
     */
    public static void loadAvatar(String avatarUrl, ImageView imageView) {
        // Every avatar loads with the fixed size argument 141, the default head drawable as
        // placeholder, and zeros for the last two arguments.
        UserAvatar.loadAvatar(imageView, 141, R.drawable.ic_head_default, avatarUrl,0,0);
    }

    /**
     * 根据位置返回埋点的 pageCode
     */
    public static String getTabPageCode(int position) {
        // Positions 0 to 4 each have a page code. Any other position falls back to the same code
        // as position 0.
        switch (position) {
            case 0:
                return "cfh_grzy_dt";
            case 1:
                return "cfh_cfhsy_fx";
            case 2:
                return "cfh_cfhsy_dt";
            case 3:
                return "cfh_zx_cfh";
            case 4:
                return "cfh_cfhsy_zl";
            default:
                return "cfh_grzy_dt";
        }
    }

    /**
     * 埋点：列表项点击
     */
    public static void trackInfoClick(View view, String infoCode, int position, int adapterType) {
        String locModuleKey;
        // adapterType 3 sends a different event with only the 1-based Location and infoCode, then
        // returns early. Types 1, 2 and 4 set a module key, unknown types send an empty key, and
        // all of them send "view.cfh.article" with infoCodeType fixed to "7".
        switch (adapterType) {
            case 1:
                locModuleKey = "fx";
                break;
            case 2:
                locModuleKey = "dt";
                break;
            case 3: {
                HashMap<String, Object> params = new HashMap<>();
                params.put("Location", String.valueOf(position + 1));
                params.put("infoCode", infoCode);
                NewsTracker.trackClickWithParams(view, "zx.itemclick.002", params);
                return;
            }
            case 4:
                locModuleKey = "zl";
                break;
            default:
                locModuleKey = "";
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("LocModuleKey", locModuleKey);
        params.put("Location", String.valueOf(position + 1));
        params.put("infoCode", infoCode);
        params.put("infoCodeType", "7");
        NewsTracker.trackClickWithParams(view, "view.cfh.article", params);
    }

    /**
     * ellipsizeText calls this when the last two characters of the phrase are clicked, passing the
     * clicked widget.
     */
    public interface TextClickListener {
        void onClick2(View widget);
    }
}
