/*
 * Static helpers for the guba post and reply screens: badge levels, like-button state, text
 * truncation with a clickable tail, blocking users, reply action menus, share flows and per-user
 * posting records. Post sharing builds a SocialShareScene from a PostArticle and passes it to
 * ShareHelper. Reply sharing instead inflates a card, waits for its image to load, renders the
 * card with viewToBitmap and shares that bitmap. Both paths report the chosen platform through
 * reportPostShare or GubaActionHandler. Logged-in users whose state is neither "10" nor "20" also
 * get a horizontal strip of cached stock bars from ShareStockAdapter. Posting-frequency records
 * are stored under keys that getKeyWithUid prefixes with the current UID, so they need
 * AccountManager.currentUser to be set.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.manager.GubaUserStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.LatestPost;
import com.elveza.android.gubainfo.network.bean.LatestPostRecord;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.replylist.ReplyMoreItem;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.span.TransClickableSpan;
import com.elveza.android.gubainfo.ui.ReplyMorePopWindow;
import com.elveza.android.gubainfo.ui.TopImageSpan;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.logevent.EventConfig;
import com.elveza.android.news.activity.ArticleDetailBaseActivity;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.ShareLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.TextViewUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.CFHConfig;
import com.elveza.config.DouGuConfig;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.ShieldCallback;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.UserExtendInfo;
import com.elveza.stock.bean.Stock;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.em_zxinglib.encode.QRCodeEncoder;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class GubaUtils {

    public static final String TAG = "GubaUtils";
    /**
     * Levels 0 to 2 come from the numeric overload of getVLevel and drive setVIcon; they are plain
     * values, not bits.
     */
    public static final int V_LEVEL_ZERO = 0;
    public static final int V_LEVEL_ONE = 1;
    public static final int V_LEVEL_TWO = 2;
    /**
     * Yellow, pink and blue are distinct bits, so the list and array forms of getVLevel can OR
     * them together and callers can test each one with a mask.
     */
    public static final int V_LEVEL_YELLOW = 4;
    public static final int V_LEVEL_PINK = 8;
    public static final int V_LEVEL_BLUE = 16;
    /**
     * Threshold used by isBigFaceOverCount: reaching this count blocks further big faces.
     */
    public static final int MAX_FACE_COUNT = 10;
    /**
     * Passed as the rounding argument to UserAvatar.loadAvatar for the reply share card's avatar.
     */
    public static final int BITMAP_ROUND = 141;
    public static final int NAME_LENS = 16;

    /**
     * The current UID is appended to this key, so each account has its own black-post list in
     * memory and in CommonCache; the version below is passed with every read and write.
     */
    public static final String CACHE_KEY_GUBA_BLACK_POST_LIST = "GubaBlackPostList";
    public static final int CACHE_VERSION_GUBA_BLACK_POST_LIST = 1;
    public static final int SAVE_DAYS = 7;

    /**
     * Parses the value as an int and buckets it. Empty or unparsable text counts as 0, so it
     * yields V_LEVEL_ZERO instead of throwing.
     */
    public static int getVLevel(String value) {
        int num = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                num = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Ranges are [0, 10000) → zero, [10000, 30000) → one, 30000 and up → two. For example
        // "25000" gives V_LEVEL_ONE. Negative numbers skip every branch and fall to the final
        // V_LEVEL_ZERO.
        if (num >= 0 && num < 10000) {
            return V_LEVEL_ZERO;
        } else if (num >= 10000 && num < 30000) {
            return V_LEVEL_ONE;
        } else if (num >= 30000) {
            return V_LEVEL_TWO;
        }
        return V_LEVEL_ZERO;
    }

    // 认证类型按位组合：黄V、粉V、蓝V
    public static int getVLevel(List<UserExtendInfo> accreditationTypes) {
        // Starts with no bits set. A null or empty list returns 0, the same value as V_LEVEL_ZERO.
        int value = 0x00000000;
        if (accreditationTypes == null || accreditationTypes.size() == 0) {
            return value;
        }

        for (UserExtendInfo extendInfo : accreditationTypes) {
            String code = extendInfo.getAccreditation_type();
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            // Each code adds its bit, and codes that are empty or unknown are skipped. "001" and
            // "001007" both set the yellow bit, so a list holding "001" and "002" gives 4 | 16 =
            // 20. Duplicate codes have no further effect because OR is idempotent.
            if ("002".equals(code)) {
                value = value | V_LEVEL_BLUE;
            } else if ("001500".equals(code)) {
                value = value | V_LEVEL_PINK;
            } else if ("001".equals(code)) {
                value = value | V_LEVEL_YELLOW;
            } else if ("001007".equals(code)) {
                value = value | V_LEVEL_YELLOW;
            }
        }
        return value;
    }

    /**
     * Same code-to-bit mapping as the list overload, but it reads raw code strings. A null or
     * empty array gives 0.
     */
    public static int getVLevel(String[] accreditationTypes) {
        int result = 0x00000000;
        if (accreditationTypes == null || accreditationTypes.length == 0) {
            return result;
        }
        for (String code : accreditationTypes) {
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            if ("002".equals(code)) {
                result = result | V_LEVEL_BLUE;
            } else if ("001500".equals(code)) {
                result = result | V_LEVEL_PINK;
            } else if ("001".equals(code)) {
                result = result | V_LEVEL_YELLOW;
            } else if ("001007".equals(code)) {
                result = result | V_LEVEL_YELLOW;
            }
        }
        return result;
    }

    /**
     * Uses the numeric level, not the bit flags: zero hides the view, one shows the yellow head
     * icon, two shows the blue one. The view must not be null.
     */
    public static void setVIcon(ImageView view, String grade) {
        int vLevel = GubaUtils.getVLevel(grade);
        if (vLevel == V_LEVEL_ZERO) {
            view.setVisibility(View.GONE);
        } else if (vLevel == V_LEVEL_ONE) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.v_head_yellow);
        } else if (vLevel == V_LEVEL_TWO) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.v_head_blue);
        }
    }

    /**
     * Only swaps the like or unlike background from the current skin theme; no count text is
     * touched.
     */
    public static void setLikeView(boolean like, TextView likeView) {
        if (like) {
            likeView.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.gb_listitem_reply_like));
        } else {
            likeView.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.gb_listitem_reply_unlike));
        }
    }

    /**
     * Liked state uses skin color 3 for the count, and unliked uses color 16. The unlike drawable
     * is fetched with skin type 2, while the like drawable comes from SkinColors. Neither view may
     * be null.
     */
    public static void setLikeView2(boolean like, TextView likeCountView, TextView likeView) {
        if (like) {
            likeView.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.gb_listitem_reply_like));
            likeCountView.setTextColor(SkinColors.getColor(R.color.em_skin_color_3));
        } else {
            likeView.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.gb_listitem_reply_unlike, 2));
            likeCountView.setTextColor(SkinColors.getColor(R.color.em_skin_color_16));
        }
    }

    /**
     * Nothing happens unless both views are non-null. The skinType argument only affects the like
     * drawable, and the two color arguments are resource ids resolved through SkinColors.
     */
    public static void setLikeView(boolean like, TextView likeCountView, TextView likeView, int likeColor, int unlikeColor, int skinType) {
        if (likeCountView != null && likeView != null) {
            if (like) {
                likeView.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.gb_listitem_reply_like, skinType));
                likeCountView.setTextColor(SkinColors.getColor(likeColor));
            } else {
                likeView.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.gb_listitem_reply_unlike));
                likeCountView.setTextColor(SkinColors.getColor(unlikeColor));
            }
        }
    }

    /**
     * Same colors as setLikeView2, but each view is null-checked on its own, so either one may be
     * omitted.
     */
    public static void setPostReplyLikeView(boolean like, TextView likeCountView, TextView likeView) {
        if (like) {
            if (likeView != null) {
                likeView.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.gb_listitem_reply_like));
            }
            if (likeCountView != null) {
                likeCountView.setTextColor(SkinColors.getColor(R.color.em_skin_color_3));
            }
        } else {
            if (likeView != null) {
                likeView.setBackgroundDrawable(SkinManager.getTheme().getDrawable(R.drawable.gb_listitem_reply_unlike, 2));
            }
            if (likeCountView != null) {
                likeCountView.setTextColor(SkinColors.getColor(R.color.em_skin_color_16));
            }
        }
    }

    /**
     * Like setPostReplyLikeView, except the unliked state takes its drawable from SkinColors and
     * uses skin color 17 for the count.
     */
    public static void setMultiReplyDetailHeadLikeView(boolean like, TextView likeCountView, TextView likeView) {
        if (like) {
            if (likeView != null) {
                likeView.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.gb_listitem_reply_like));
            }
            if (likeCountView != null) {
                likeCountView.setTextColor(SkinColors.getColor(R.color.em_skin_color_3));
            }
        } else {
            if (likeView != null) {
                likeView.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.gb_listitem_reply_unlike));
            }
            if (likeCountView != null) {
                likeCountView.setTextColor(SkinColors.getColor(R.color.em_skin_color_17));
            }
        }
    }

    /**
     * Blank input is returned unchanged, so callers get no bare "来自 " prefix; otherwise the source
     * is prefixed, e.g. "App" becomes "来自 App".
     */
    public static String formatFrom(String from) {
        if (StringUtil.isBlank(from)) {
            return from;
        }
        return "来自 " + from;
    }


    /**
     * Builds "user在bar发表了：" followed by the text. Non-blank text over 40 characters is cut to its
     * first 40 plus "...", so 45 characters become 40 + "...".
     */
    public static String getShareContent_WX_HY(String userName, String barName, String text) {
        String content = userName + "在" + barName + "发表了：";
        if (StringUtil.isNotBlank(text) && text.length() > 40) {
            content += text.substring(0, 40) + "...";
        } else {
            content += text;
        }
        return content;
    }

    /**
     * Uses titleText when it is not blank. Otherwise it uses text, cut to 40 characters plus "..."
     * when longer, so text must not be null in that case. The type format then decorates the
     * result.
     */
    public static String getShareTitle_WX_PYQ(String userName, String barName, String text, String titleText, String post_source_id, int post_type_format) {
        String title;
        if (StringUtil.isBlank(titleText)) {
            if (text.length() > 40) {
                title = text.substring(0, 40) + "...";
            } else {
                title = text;
            }
        } else {
            title = titleText;
        }
        if (StringUtil.isNotBlank(post_source_id)) {
            "0".equals(post_source_id);
        }
        // Format 2 gets the 【研报】 prefix, format 3 keeps the bare title, and every other format
        // becomes "userName：title_股吧". barName is not used in this overload.
        if (post_type_format == 2) {
            title = "【研报】" + title;
        } else if (post_type_format == 3) {
            title = title;
        } else {
            title = userName + "：" + title + "_股吧";
        }
        return title;
    }

    /**
     * Loads the image at url (an avatar, a source logo) into the view, with the app's placeholders.
     */
    public static void loadImage(ImageView imageView, String url) {
        ImageUtil.loadImage(url, imageView);
    }

    /**
     * The form without a post type format: the title of an ordinary post ("user：title_股吧").
     */
    public static String getShareTitle_WX_PYQ(String userName, String barName, String text, String titleText, String post_source_id) {
        return getShareTitle_WX_PYQ(userName, barName, text, titleText, post_source_id, 0);
    }

    /**
     * Empty names give an empty string instead of a sentence quoting an empty name.
     */
    public static String getWxShareContent(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            return "来自\"" + userName + "\"的股吧帖子";
        } else {
            return "";
        }
    }

    //判断保存时间是否超过给定时长
    public static boolean isSaveTooLong(long time,long SAVE_MILLIS) {
        // A time of 0 or below counts as too old, so a missing timestamp always forces a refresh.
        // Otherwise the elapsed milliseconds must exceed SAVE_MILLIS: saved 5 s ago with a 3000 ms
        // limit returns true.
        if (time > 0) {
            long current = System.currentTimeMillis();
            long cha = current - time;
            if (cha > SAVE_MILLIS) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * Shows the formatted count unless it is empty or exactly "0"; in those cases the fallback
     * label is shown, so a zero count reads as the label.
     */
    public static CharSequence formatCount(String string, String count) {
        String countStr = StringUtils3.formatCountString(count);
        if (!TextUtils.isEmpty(countStr) && !countStr.equals("0")) {
            return countStr;
        }
        return string;
    }

    /**
     * Same rule as formatCount, but a real count is wrapped in a color span. The fallback label
     * stays uncolored.
     */
    public static CharSequence formatCountBlack(String string, String count) {
        String countStr = StringUtils3.formatCountString(count);
        if (!TextUtils.isEmpty(countStr) && !countStr.equals("0")) {
            int color = 0xFFFF5C00;
            // The white skin uses its own opaque color value; every other theme keeps the default
            // one.
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                color = 0xFFEA5504;
            }
            return StringUtils3.colorize(countStr, color);
        }
        return string;
    }

    /**
     * Empty or null text is shown as "--" so fields never render blank.
     */
    public static String formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "--";
        } else {
            return text;
        }
    }


    /**
     * Decodes percent-escapes as UTF-8. If decoding throws, for example on a malformed escape, the
     * original string is returned unchanged.
     */
    public static String decodeUrl(String source) {
        try {
            return URLDecoder.decode(source, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Maps the share channel first. Channels that map to -1 and calls with an empty id or note are
     * dropped without any request.
     */
    public static void reportPostShare(String post_id, String note, int shareItemId){
        int type = GubaUtils.shareItemId2Type(shareItemId);
        if(type==-1)return;
        if(TextUtils.isEmpty(post_id)||TextUtils.isEmpty(note))return;
        GubaApiImpl.getInstance().reportPostShare(post_id,note,type);
    }

    /**
     * Receives taps on the clickable tail that getPostContent adds after truncated text.
     */
    public static interface SpannableStrListener {
        public abstract void onEndClicked(View v);
    }

    /**
     * Uses skin color 23_3 for the tail's color.
     */
    public static CharSequence getPostContent(TextView text, CharSequence rawText, int maxWidth, int lines, boolean isPlainText, String end, SpannableStrListener listener) {
        return getPostContent(text, rawText, maxWidth, lines, isPlainText, end, SkinColors.getColor(R.color.em_skin_color_23_3), listener);
    }

    /**
     * Returns null for empty input and rawText unchanged when it fits in `lines` or when no tail
     * text is given. Otherwise it returns the cut text followed by the tail span.
     */
    public static CharSequence getPostContent(TextView text, CharSequence rawText, int maxWidth, int lines, boolean isPlainText, String end, @ColorInt int plainTextColor, SpannableStrListener listener) {
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        int spacingMult = 1;
        int spacingdp = 5;
        // Lays out the full text with the TextView's paint at maxWidth, with 5 dp of extra line
        // spacing, to count the lines it would take.
        StaticLayout staticLayout = new StaticLayout(rawText, text.getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, spacingMult, ScreenUtils.dpToPx(spacingdp), false);
        // Truncation is needed only when this count is greater than the allowed lines and a tail
        // string exists.
        int falglineCount = staticLayout.getLineCount();
        // 超过指定行数
        if (falglineCount > lines && !TextUtils.isEmpty(end)) {
            // 去除终点
            int end1 = staticLayout.getLineVisibleEnd(lines - 1) - 1;
            // The cut ends one character before the visible end of the last allowed line. For
            // lines = 3 and getLineVisibleEnd(2) = 120, the first 119 characters are kept.
            CharSequence charSequence = rawText.subSequence(0, end1);
            // The underline is removed so the tail looks like text; its click goes to the listener
            // when one is given.
            TransClickableSpan replySpan = new TransClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onEndClicked(widget);
                    }
                }
            };
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(end);
            // Only the last two characters of the tail get the click, color and 0.9x size spans. A
            // one-character tail stays plain and not clickable. The color span is skipped for
            // plain-text mode.
            if (end.length() >= 2) {
                spannableStringBuilder.setSpan(replySpan, end.length() - 2, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!isPlainText) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(plainTextColor), end.length() - 2, end.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.9f), end.length() - 2, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The cut text plus tail can still overflow, so interceptContent trims it further
            // until the two fit together.
            CharSequence newText = interceptContent(text, charSequence, maxWidth, lines, spannableStringBuilder);
            if (newText != null) {
                SpannableStringBuilder resultSpan = new SpannableStringBuilder(newText);
                resultSpan.append(spannableStringBuilder);
                return resultSpan;
            }
            // Only reached when trimming returns null, which happens just for empty cut text.
            return charSequence;
        }
        return rawText;
    }

    /**
     * Removes one trailing character per pass and measures cut text + extend again, returning the
     * first version whose line count is at most `lines`. At least one character is always removed,
     * and the loop ends only when the text fits.
     */
    private static CharSequence interceptContent(TextView text, CharSequence en, int maxWidth, int lines, CharSequence extend) {
        CharSequence intercept = en;
        if (TextUtils.isEmpty(intercept)) {
            return intercept;
        }
        while (true) {
            // Trimming from the end keeps the start of the post intact; each pass is a full
            // relayout, so long overflows cost one layout per removed character.
            intercept = intercept.subSequence(0, intercept.length() - 1);
            SpannableStringBuilder resultSpan = new SpannableStringBuilder(intercept).append(extend);
            int falglineCount = 0;
            int spacingMult = 1;
            int spacingdp = 5;
            // API 23+ measures with the builder and high-quality breaking plus hyphenation,
            // matching how newer TextViews wrap text. Older versions use the constructor with the
            // same spacing as getPostContent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout layout = StaticLayout.Builder
                        .obtain(resultSpan, 0, resultSpan.length(), text.getPaint(), maxWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                        .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
                        .build();
                falglineCount = layout.getLineCount();
            } else {
                StaticLayout staticLayout = new StaticLayout(resultSpan, text.getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, spacingMult, ScreenUtils.dpToPx(spacingdp), false);
                falglineCount = staticLayout.getLineCount();
            }
            // Once the joined text fits, only the trimmed part is returned; the caller appends the
            // tail again.
            if (falglineCount <= lines) {
                return intercept;
            }
        }
    }

    /**
     * Asks for confirmation before blocking otherUid. The callback gets the resulting shield state
     * only after the server answers, and a null callback is allowed.
     */
    public static void shield(final Activity activity, final String otherUid, final ShieldCallback status) {
        // When the login helper returns true, the method stops and no dialog is shown.
        if (LoginUtils.openLoginDialog(activity)) {
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.ui_guba_custom_dialog_blacklist_view, null);
        GubaDialogUtil.DialogClikListener listener = new GubaDialogUtil.DialogClikListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                super.onPositiveClick(dialog, which);
                // The request is sent only on confirm. Its reply arrives as a Message on this
                // Handler, which runs on the thread that handled the click.
                GubaUserBlackManager.getInstancePullBlack(otherUid).send(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The reply Bundle carries a success flag and an optional WriteRespData.
                        // On success other screens are also told through BlackStateManager so
                        // their block state matches.
                        Bundle data = (Bundle) msg.obj;
                        boolean isSuccess = data.getBoolean("isSuccess");
                        WriteRespData respData = (WriteRespData) data.getSerializable("WriteRespData");
                        if (status != null) {
                            if (isSuccess) {
                                // Success reports shielded = true to the caller. Failure reports
                                // false so the caller's UI stays unblocked.
                                status.updateShieldStatus(true);
                                //通知所有模板 更新拉黑状态
                                BlackStateManager.getInstance().updateAllDataByHybridModule(otherUid, true);
                            } else {
                                status.updateShieldStatus(false);
                            }
                        }
                        // The server's message is shown whether the call succeeded or not, as long
                        // as response data came back.
                        if (respData != null) {
                            EMToast.show(respData.getMe());
                        }
                    }
                });
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no request is sent.
                super.onNegativeClick(dialog, which);
                dialog.dismiss();
            }
        };
        String title = "屏蔽说明";
        String negativeText = "暂不屏蔽";
        String positiveText = "确定";
        // No neutral button is passed. The two true flags go to GubaDialogUtil's own dialog
        // options.
        GubaDialogUtil.getInstance().showCustomDialog(activity, title, dialogView, positiveText, null, negativeText, true, true, listener);
    }

    /**
     * Unblocks right away without a dialog. It uses the same login gate and reply Bundle layout as
     * shield.
     */
    public static void cancelShield(final Activity activity, final String otherUid, final ShieldCallback status) {
        if (LoginUtils.openLoginDialog(activity)) {
            return;
        }
        GubaUserBlackManager.getInstanceCanclePullBlack(otherUid).send(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = (Bundle) msg.obj;
                boolean isSuccess = data.getBoolean("isSuccess");
                WriteRespData respData = (WriteRespData) data.getSerializable("WriteRespData");
                if (status != null) {
                    if (isSuccess) {
                        //通知所有模板 更新拉黑状态
                        status.updateShieldStatus(false);
                        BlackStateManager.getInstance().updateAllDataByHybridModule(otherUid, false);
                    } else {
                        // On failure the caller is told the user is still shielded, which undoes
                        // any optimistic unblocked state.
                        status.updateShieldStatus(true);
                    }
                }
                if (respData != null) {
                    EMToast.show(respData.getMe());
                }
            }
        });
    }

    /**
     * Empty text never counts as over the limit. At 10 or more big faces, a toast is shown and
     * true is returned, so the caller can refuse to add more.
     */
    public static boolean isBigFaceOverCount(CharSequence spans) {
        if (TextUtils.isEmpty(spans)) {
            return false;
        }
        int faceCount = SpannableUtil.getBigFaceCount(spans);
        if (faceCount >= MAX_FACE_COUNT) {
            EMToast.show(R.string.max_big_face);
        }
        return faceCount >= MAX_FACE_COUNT ? true : false;
    }

    /**
     * True when removing the big faces leaves only blank text, meaning the reply has no other
     * content.
     */
    public static boolean isBigFaceOnly(@NonNull String replyHtmlContent) {
        String fixedRichText = SpannableUtil.filterBigFace(replyHtmlContent);
        return StringUtil.isBlank(fixedRichText);
    }

    /**
     * Callbacks for the items shown by showReplyMorePop. Only the items actually added to the menu
     * can fire.
     */
    public static interface ReplyMorePopListener {
        void onReplyClick();

        void onShareClick(View anchor);

        void onDeleteClick(View anchor);

        void onMenuDeleteClick(View anchor);

        void onCopyClick(ClipboardManager copyManager);

        void onReportClick();

        void onSetTopClick(View anchor);
    }

    /**
     * Short form: no top item, not topped, and deletion always goes through the built-in confirm
     * dialog.
     */
    public static void showReplyMorePop(final Context context, View anchorView, String reply_uid, boolean needReply, boolean needShare, final ReplyMorePopListener listener) {
        showReplyMorePop(context, anchorView, reply_uid, needReply, needShare, listener, false, false, false);
    }

    /**
     * Builds the item list in a fixed order: reply, share, delete, set/cancel top, report, copy.
     * Then it shows the popup at anchorView and routes each click by its local id.
     */
    public static void showReplyMorePop(final Context context, View anchorView, String reply_uid, boolean needReply, boolean needShare, final ReplyMorePopListener listener, boolean needTop, boolean isTop, boolean deleteNeedPopupWindow) {
        // These ids exist only inside this menu; they link each ReplyMoreItem to its branch in the
        // click handler.
        final int REPLY_MORE_ITEM_REPLY = 1;
        final int REPLY_MORE_ITEM_SHARE = 2;
        final int REPLY_MORE_ITEM_DELETE = 3;
        final int REPLY_MORE_ITEM_COPY = 4;
        final int REPLY_MORE_ITEM_REPORT = 5;
        final int REPLY_MORE_ITEM_SET_TOP = 6;

        ReplyMorePopWindow replyMorePopWindow = new ReplyMorePopWindow(context);
        List<ReplyMoreItem> itemList = new ArrayList<ReplyMoreItem>();
        ReplyMoreItem reportItem = new ReplyMoreItem(REPLY_MORE_ITEM_REPORT, "举报", context.getResources().getDrawable(R.drawable.gb_reply_icon_report));
        ReplyMoreItem deleteItem = new ReplyMoreItem(REPLY_MORE_ITEM_DELETE, "删除", context.getResources().getDrawable(R.drawable.gb_reply_icon_delete));
        ReplyMoreItem copyItem = new ReplyMoreItem(REPLY_MORE_ITEM_COPY, "复制", context.getResources().getDrawable(R.drawable.gb_reply_icon_copy));
        if (needReply) {
            itemList.add(new ReplyMoreItem(REPLY_MORE_ITEM_REPLY, "回复", context.getResources().getDrawable(R.drawable.gb_reply_icon_reply)));
        }
        if (needShare) {
            itemList.add(new ReplyMoreItem(REPLY_MORE_ITEM_SHARE, "分享", context.getResources().getDrawable(R.drawable.gb_reply_icon_share)));
        }
        // Delete appears for the logged-in author of the reply, or always when
        // deleteNeedPopupWindow is set.
        if ((AccountManager.isLogin() && !TextUtils.isEmpty(reply_uid) && reply_uid.equals(AccountManager.currentUser.getUID()))
                || deleteNeedPopupWindow) {
            itemList.add(deleteItem);//删除回复按钮
        }
        // One top item is added when needTop is set; its label and icon depend on isTop, and both
        // versions share the SET_TOP id.
        if(needTop){
            if(!isTop) {
                itemList.add(new ReplyMoreItem(REPLY_MORE_ITEM_SET_TOP, "置顶", context.getResources().getDrawable(R.drawable.gb_reply_icon_set_top)));
            }else{
                itemList.add(new ReplyMoreItem(REPLY_MORE_ITEM_SET_TOP, "取消置顶", context.getResources().getDrawable(R.drawable.gb_reply_icon_cancel_top)));
            }
        }
        // Report is the opposite of the author test, so a user never sees both delete (as author)
        // and report for their own reply.
        if (!AccountManager.isLogin() || TextUtils.isEmpty(reply_uid) || !reply_uid.equals(AccountManager.currentUser.getUID())) {
            itemList.add(reportItem);//举报回复按钮
        }
        // Copy is always added and always comes last.
        itemList.add(copyItem);//复制按钮
        replyMorePopWindow.setDataList(itemList);
        replyMorePopWindow.setOnReplyMoreItemClickListener(new ReplyMorePopWindow.ReplyMoreItemClickListener() {
            @Override
            public void onItemClicked(View anchorView, int data) {
                if (data == REPLY_MORE_ITEM_REPLY) {
                    if (listener != null) {
                        listener.onReplyClick();
                    }
                } else if (data == REPLY_MORE_ITEM_SHARE) {
                    if (listener != null) {
                        listener.onShareClick(anchorView);
                    }
                } else if (data == REPLY_MORE_ITEM_DELETE) {
                    // onMenuDeleteClick fires on every delete tap, before any confirmation.
                    listener.onMenuDeleteClick(anchorView);
                    // With the built-in confirm, onDeleteClick fires only after the user confirms.
                    // When deleteNeedPopupWindow is set, the caller handles deletion from
                    // onMenuDeleteClick.
                    if(!deleteNeedPopupWindow){
                        GubaDialogUtil.DialogClikListener listener1 = new GubaDialogUtil.DialogClikListener() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which) {
                                super.onPositiveClick(dialog, which);
                                if (listener != null) {
                                    listener.onDeleteClick(anchorView);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog, int which) {
                                super.onNegativeClick(dialog, which);
                                dialog.dismiss();
                            }
                        };
                        GubaDialogUtil.getInstance().showDialog(context, "", "是否删除该条评论？", "确认", "取消", listener1);
                    }
                } else if (data == REPLY_MORE_ITEM_COPY) {
                    if (listener != null) {
                        // The listener gets the clipboard service to write into, and the toast is
                        // shown right after it returns.
                        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        listener.onCopyClick(c);
                        ToastUtil.showInCenter(context, "复制成功");
                    }
                } else if (data == REPLY_MORE_ITEM_REPORT) {
                    if (listener != null) {
                        listener.onReportClick();
                    }
                } else if (data == REPLY_MORE_ITEM_SET_TOP) {
                    if (listener != null) {
                        listener.onSetTopClick(anchorView);
                    }
                }
            }
        });
        replyMorePopWindow.show(anchorView);
    }

    /**
     * Shares one reply as an image card. Logged-in users in a normal state also get the stock-bar
     * strip; everyone else goes through shareClick without it. postTypeFormat picks the guba card
     * layout over the normal one.
     */
    public static void replyShareDialog(View anchorView, PostArticle article, Activity activity, String content, String replyImgUrl, String name, String postId, String address, String crawlerArticleId, boolean postTypeFormat,
                                        String userid, String time, String GG) {
        String text = "";
        String state = GubaUserStateManager.getInstance().getUserState();
        // States "10" and "20" are treated like logged-out users and get no strip. A null article
        // stops only the strip path.
        if (AccountManager.isLogin() && !TextUtils.equals("10", state) && !TextUtils.equals("20", state)) {
            if (article == null) {
                return;
            }
            // The strip carries the reply as "//@name :content" together with the reply image, so
            // the stock-bar share targets can quote it.
            View replyArticleHistoryView = getSearchGubaHistoryView(activity, article, 0, "//@" + name + " :" + content, replyImgUrl);
            // Arguments move into the card's slots: content becomes the reply text, replyImgUrl
            // the image, address the QR content and crawlerArticleId the quoted source title.
            if (postTypeFormat) {
                shareGbClick(activity, anchorView, replyArticleHistoryView, 0, content, replyImgUrl, name,
                        postId + text, address, crawlerArticleId, userid, time, GG);
            } else {
                shareNormalClick(activity, anchorView,  replyArticleHistoryView, 0, content, replyImgUrl, name, postId + text, address, crawlerArticleId);
            }

        } else {
            // Without the strip, addView is null at index 0.
            shareClick(activity, anchorView, content, replyImgUrl, name, postId + text, address, crawlerArticleId, postTypeFormat, userid, time, GG);
        }
    }

    /**
     * Inflates the normal reply card, fills it, and shares a bitmap of it through the Handler once
     * any reply image has loaded. If there is no image, the share starts right away.
     */
    public static void shareNormalClick(final Context context, final View anchorView, final View addView, final int addViewIndex, String others, String from, String userName, final String postId, String qrcode, String crawler) {
        // Blocks taps on the anchor for 500 ms so the card is not built twice.
        ViewClickUtil.preventRepeatedClick(anchorView, 500);

        LayoutInflater minflater = LayoutInflater.from(anchorView.getContext());
        final View shareView = minflater.inflate(R.layout.ui_normal_reply_share_view, null, false);
        TextView topTV = (TextView) shareView.findViewById(R.id.tv_head);
        ImageView topIV = (ImageView) shareView.findViewById(R.id.img_reply_icon);
        final TextView fromTV = (TextView) shareView.findViewById(R.id.tv_source_post);
        final View vLine = shareView.findViewById(R.id.v_line);
        final TextView reply = (TextView) shareView.findViewById(R.id.tv_reply);
        final ImageView head = (ImageView) shareView.findViewById(R.id.img_reply);
        final TextView name = (TextView) shareView.findViewById(R.id.tv_name);
        final ImageView QR = (ImageView) shareView.findViewById(R.id.img_qrcode);

        shareView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Message 1 renders the card at screen width with its natural height and opens the share
        // dialog with channels 1, 2, 3 and 5. Sending through the Handler delays this until the
        // current work on the thread is done, after the card's text and images are set.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The card is never attached to a window, so viewToBitmap measures and
                        // lays it out before drawing.
                        Bitmap imgBp = viewToBitmap(shareView, ScreenMetrics.getWidth(), ScreenMetrics.getHeight());
                        int[] post_share_Types = new int[]{1, 2, 3, 5};
                        String title = context.getResources().getString(R.string.app_name);
                        SocialShareScene scene = new SocialShareScene(title, "", "", imgBp, "");
                        scene.setWbDesc("");
                        ShareHelper.showShareDialog(post_share_Types, null, (Activity) context, scene, null, addView, addViewIndex, null, new ShareHelper.ShareListener() {
                            @Override
                            public void onItemShared(int type) {
                                // Every completed share is reported with note "0" and the channel
                                // id; reportPostShare drops channels it does not map.
                                GubaUtils.reportPostShare(postId, "" + 0, type);
                            }
                        });
                        break;
                }
            }
        };
        topTV.setText(AppContextHolder.getContext().getString(R.string.app_name) + "App · 精彩评论");
        // A one-element array, so the QR bitmap can be assigned inside the try block.
        final Bitmap[] bitmap = {null};

        final int viewWidth = ScreenMetrics.getWidth();
        final int viewHeigth = ScreenMetrics.getHeight();
        // The quoted-source row and its divider show only when crawler text is present; the title
        // is wrapped in 《》 after a "原文" tag.
        if (TextUtils.isEmpty(crawler)) {
            fromTV.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            fromTV.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            String um = "  《" + crawler + "》";
            fromTV.setText(QASpannableUtil.getReplyTagText(context, "原文", context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.gubainfo_gray_bf), ScreenUtils.dpToPx(11), ScreenUtils.dpToPx(18), ScreenUtils.dpToPx(2), um));
        }

        // Three leading spaces leave room for the quote icon set over the first character. A
        // missing reply shows as dashes.
        String replyString = "   "+ QAShowTextUtil.getText(others, "------");
        CharSequence face = SpannableUtil.handReplyText(replyString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(face);
        Drawable drawable = context.getResources().getDrawable(R.drawable.gb_reply_share_comma);
        // The quote icon gets fixed pixel bounds (68×48), independent of screen density.
        drawable.setBounds(0,0,68,48);
        spannableStringBuilder.setSpan(new TopImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reply.setText(spannableStringBuilder);

        name.setText(QAShowTextUtil.getText(userName, "---"));

        // An empty qrcode falls back to a fixed address. Any encoding error is swallowed, leaving
        // the QR view empty.
        try {
            String url = TextUtils.isEmpty(qrcode) ? "http://www.app-home.example" : qrcode;
            bitmap[0] = QRCodeEncoder.encodeAsBitmap(url, ScreenUtils.dpToPx(62));
        } catch (Throwable t) {

        }
        if (bitmap[0] != null) {
            QR.setImageBitmap(bitmap[0]);
        }

        // With no reply image, the image view is hidden and the share is triggered at once.
        if (TextUtils.isEmpty(from)) {
            head.setVisibility(View.GONE);
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            head.setVisibility(View.VISIBLE);
            // The placeholder depends on the theme: white and black each have their own, and any
            // other theme keeps the first default.
            int defaultImg = R.drawable.gb_h5_single_ad_default_bg_whitemode;
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                defaultImg = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
                defaultImg = R.drawable.gb_nine_grid_item_default_bg_blackmode;
            }
            // The image is requested at screen size. Only a successful load triggers the share;
            // both callbacks return false so the library still shows the image or error drawable.
            ImageLoader.with(context).load(from).placeholder(defaultImg).error(defaultImg).override(viewWidth, viewHeigth).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load shows a toast and never sends the message, so no share dialog
                    // opens.
                    ToastUtil.showInCenter(context, "图片加载异常，暂时无法分享！");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                    return false;
                }
            }).into(head);

        }
    }

    /**
     * Same flow as shareNormalClick with the guba card layout. It also shows the author's avatar,
     * name and time, and the bar the reply came from.
     */
    public static void shareGbClick(final Context context, final View anchorView, final View addView, final int addViewIndex, String others, String from, String userName, final String postId, String qrcode, String crawler,
                                     String userid, String time, String GG) {
        ViewClickUtil.preventRepeatedClick(anchorView, 500);

        LayoutInflater minflater = LayoutInflater.from(anchorView.getContext());
        final View shareView = minflater.inflate(R.layout.ui_gb_reply_share_view, null, false);
        TextView topTV = (TextView) shareView.findViewById(R.id.tv_head);
        ImageView topIV = (ImageView) shareView.findViewById(R.id.img_reply_icon);
        final TextView fromTV = (TextView) shareView.findViewById(R.id.tv_source_post);
        final View vLine = shareView.findViewById(R.id.v_line);
        final ImageView headImage = (ImageView) shareView.findViewById(R.id.img_head);
        final TextView nameAndTime = (TextView) shareView.findViewById(R.id.tv_name_with_time);
        final View vLine1 = shareView.findViewById(R.id.v_line1);
        final TextView reply = (TextView) shareView.findViewById(R.id.tv_reply);
        final ImageView head = (ImageView) shareView.findViewById(R.id.img_reply);
        final TextView from2 = (TextView) shareView.findViewById(R.id.tv_from);
        final ImageView QR = (ImageView) shareView.findViewById(R.id.img_qrcode);

        shareView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Bitmap imgBp = viewToBitmap(shareView, ScreenMetrics.getWidth(), ScreenMetrics.getHeight());
                        int[] post_share_Types = new int[]{1, 2, 3, 5};
                        String title = context.getResources().getString(R.string.app_name);
                        SocialShareScene scene = new SocialShareScene(title, "", "", imgBp, "");
                        scene.setWbDesc("");
                        ShareHelper.showShareDialog(post_share_Types, null, (Activity) context, scene, null, addView, addViewIndex, null, new ShareHelper.ShareListener() {
                            @Override
                            public void onItemShared(int type) {
                                GubaUtils.reportPostShare(postId, "" + 0, type);
                            }
                        });
                        break;
                }
            }
        };
        topTV.setText(AppContextHolder.getContext().getString(R.string.app_name) + "App · 精彩评论");
        final Bitmap[] bitmap = {null};

        final int viewWidth = ScreenMetrics.getWidth();
        final int viewHeigth = ScreenMetrics.getHeight();
        // Only one divider shows: v_line when a quoted source exists, v_line1 when it does not.
        if (TextUtils.isEmpty(crawler)) {
            fromTV.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            vLine1.setVisibility(View.VISIBLE);
        } else {
            fromTV.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            vLine1.setVisibility(View.GONE);
            String um = "  《" + crawler + "》";
            fromTV.setText(QASpannableUtil.getReplyTagText(context, "原文", context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.gubainfo_gray_bf), ScreenUtils.dpToPx(11), ScreenUtils.dpToPx(18), ScreenUtils.dpToPx(2), um));
        }

        String replyString = "   "+ QAShowTextUtil.getText(others, "------");
        CharSequence face = SpannableUtil.handReplyText(replyString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(face);
        Drawable drawable = context.getResources().getDrawable(R.drawable.gb_reply_share_comma);
        drawable.setBounds(0,0,68,48);
        spannableStringBuilder.setSpan(new TopImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reply.setText(spannableStringBuilder);

        // The avatar is loaded by user id with the default head as placeholder and BITMAP_ROUND
        // rounding.
        UserAvatar.loadAvatar(headImage, BITMAP_ROUND, R.drawable.guba_icon_default_head, userid, 0, 0);


        // Name and time are joined by a light-gray " | " in HTML; missing values show as dash
        // patterns.
        nameAndTime.setText(Html.fromHtml(QAShowTextUtil.getText(userName, "---") + "<font color=\"#eeeeee\"> | </font>" + QAShowTextUtil.getText(time, "---- --:--")));
        // A missing bar name shows as "----吧".
        from2.setText("来自于:  " + QAShowTextUtil.getText(GG, "----吧"));

        try {
            String url = TextUtils.isEmpty(qrcode) ? "http://www.app-home.example" : qrcode;
            bitmap[0] = QRCodeEncoder.encodeAsBitmap(url, ScreenUtils.dpToPx(62));
        } catch (Throwable t) {

        }
        if (bitmap[0] != null) {
            QR.setImageBitmap(bitmap[0]);
        }

        if (TextUtils.isEmpty(from)) {
            head.setVisibility(View.GONE);
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            head.setVisibility(View.VISIBLE);
            int defaultImg = R.drawable.gb_h5_single_ad_default_bg_whitemode;
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                defaultImg = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
                defaultImg = R.drawable.gb_nine_grid_item_default_bg_blackmode;
            }
            ImageLoader.with(context).load(from).placeholder(defaultImg).error(defaultImg).override(viewWidth, viewHeigth).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ToastUtil.showInCenter(context, "图片加载异常，暂时无法分享！");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                    return false;
                }
            }).into(head);

        }
    }

    /**
     * Chooses the guba or normal reply card without a stock-bar strip.
     */
    public static void shareClick(final Context context, final View anchorView, String others, String from, String userName, final String postId, String qrcode, String crawler, boolean postTypeFormat,
                                   String userid, String time, String GG) {
        if (postTypeFormat) {
            shareGbClick(context, anchorView, null, 0, others, from, userName, postId, qrcode, crawler, userid, time, GG);
        } else {
            shareNormalClick(context, anchorView, null, 0, others, from, userName, postId, qrcode, crawler);
        }
    }

    /**
     * Draws a view that has never been attached into a white-backed ARGB_8888 bitmap. Returns null
     * for a null view.
     */
    @Nullable
    public static Bitmap viewToBitmap(View v, int width, int height) {
        if (v == null) {
            return null;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // UNSPECIFIED height lets the view take its full content height, so the height argument is
        // only a hint and a long card is not cut off.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);

        v.measure(widthSpec, heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with opaque white first, so areas the view leaves transparent appear white in the
        // shared image.
        canvas.drawColor(0xFFFFFFFF);
        v.draw(canvas);

        return bitmap;
    }

    /**
     * Marks the post as liked on the client, bumps the count, updates the views and then sends the
     * like request, without waiting for the server. Returns early when the post or its guba is
     * missing.
     */
    public static void sendLike(final Activity activity, final TextView askLikeText, final TextView likeView, boolean isSkinLike, final int skinType, final PostArticle sourceData, boolean useSpan) {
        if (sourceData == null || sourceData.getPost_guba() == null) {
            return;
        }
        // The flag and count are set on sourceData itself, so any list holding this object shows
        // the new state.
        sourceData.setPost_is_like("true");//给帖子设置已点赞标签
        long replyCount = 0;
        try {
            // Parses the count and adds one, so "12" becomes "13". A non-numeric count is logged
            // and left unchanged.
            replyCount = Integer.parseInt(sourceData.getPost_like_count()) + 1L;
            sourceData.setPost_like_count(replyCount + "");
        } catch (NumberFormatException e) {
            Logger3.error("GubaUtils", "exception", e);
        }
        CharSequence likeCountText = PostArticleUtils.getLikeCountFormat(sourceData);
        if (askLikeText != null) {
            askLikeText.setText(useSpan ? likeCountText : likeCountText.toString());
        }
        if (likeView != null) {
            // When the like-effect switch is off, only a scale animation plays. When it is on, the
            // full effect runs with a like drawable chosen below.
            if (!GubaConfig.isLikeOn.get()) {
                likeView.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
            } else {
                int likeResId = R.drawable.gb_listitem_reply_like;
                // With isSkinLike false, skinType 1 picks the black-mode drawable and 2 the
                // white-mode one; any other value keeps the default.
                if (!isSkinLike) {
                    if (skinType == 1) {
                        likeResId = R.drawable.gb_listitem_reply_like_blackmode;
                    } else if (skinType == 2) {
                        likeResId = R.drawable.gb_listitem_reply_like_whitemode;
                    }
                }
                GbLikeUtils.startLikeEffect(activity, likeView, likeResId, R.drawable.gb_listitem_reply_unlike, isSkinLike, skinType);
            }
        }
        // The request goes out after the local update, whatever happened in the steps above.
        GubaApiImpl.getInstance().likePost(sourceData.getPost_id(), 0);
    }

    public static void sendLike(final Activity activity, final TextView askLikeText, final TextView likeView, final PostArticle sourceData, final int skinType) {
        sendLike(activity, askLikeText, likeView, true, skinType, sourceData, true);
    }

    /**
     * The reverse of sendLike: clears the liked flag, lowers the count by one and sends the cancel
     * request. There is no like effect; the scale animation plays only when the effect switch is
     * off.
     */
    public static void sendCancelLike(final TextView askLikeText, final TextView likeView, final PostArticle sourceData, boolean useSpan) {
        if (sourceData == null || sourceData.getPost_guba() == null) {
            return;
        }
        sourceData.setPost_is_like("false");//给帖子取消已点赞标签
        long replyCount = 0;
        try {
            replyCount = Integer.parseInt(sourceData.getPost_like_count()) - 1L;
            sourceData.setPost_like_count(replyCount + "");
        } catch (NumberFormatException e) {
            Logger3.error("GubaUtils", "exception", e);
        }
        if (askLikeText != null) {
            CharSequence likeCountText = PostArticleUtils.getLikeCountFormat(sourceData);
            askLikeText.setText(useSpan ? likeCountText : likeCountText.toString());
        }
        // With the like effect on, cancelling plays no animation at all.
        if (likeView != null && !GubaConfig.isLikeOn.get()) {
            likeView.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
        }
        GubaApiImpl.getInstance().cancelLikePost(sourceData.getPost_id(), 0);
    }

    public static void sendCancelLike(final TextView askLikeText, final TextView likeView, final PostArticle sourceData) {
        sendCancelLike(askLikeText, likeView, sourceData, true);
    }

    /**
     * Shows a reply menu with the caller's own items and listener, and returns the window so the
     * caller can dismiss it later.
     */
    public static ReplyMorePopWindow showPop(View anchorView, Context context, List<ReplyMoreItem> itemList, ReplyMorePopWindow.ReplyMoreItemClickListener moreItemClickListener) {

        ReplyMorePopWindow replyMorePopWindow = new ReplyMorePopWindow(context);
        replyMorePopWindow.setDataList(itemList);
        replyMorePopWindow.setOnReplyMoreItemClickListener(moreItemClickListener);

        replyMorePopWindow.show(anchorView);
        return replyMorePopWindow;
    }

    // 举报
    public static void onReportClicked(Activity activity, String userid, String postId) {
        // Logged-out users only get the login dialog; the report page opens on a later tap.
        if (!AccountManager.isLogin()){
            LoginUtils.openLoginDialog(activity);
            return;
        }
        String reportUrl = GubaConfig.reportH5Url.get();
        // The query is built by plain concatenation: uid and postId go in unencoded, with fixed
        // report_type, systype and jbtype values.
        String url = reportUrl + "?report_type=article&uid=" + userid + "&systype=1&jbtype=2&mainId=" + postId;
        StartActivityUtils.startReportUrl(activity, url);
    }

    // 股吧分享
    public static void shareDialog(View anchorView, PostArticle sourceData, Activity activity, int processEnterType) {
        // No custom content or scene, so shareClick builds both from the post.
        shareDialog(anchorView, sourceData, activity, processEnterType, null, null);
    }

    /**
     * Logged-in users whose state is not "10" or "20" get the stock-bar strip and no channel 9.
     * Everyone else gets channel 9 instead of the strip.
     */
    public static void shareDialog(View anchorView, PostArticle sourceData, Activity activity, int processEnterType, Object customShareContent, SocialShareScene scene) {
        String stateN = GubaUserStateManager.getInstance().getUserState();
        if (AccountManager.isLogin() && !TextUtils.equals("10", stateN) && !TextUtils.equals("20", stateN)) {
            // Channels 1, 2, 3 and 5 plus 0; the strip is added at index 0 of the dialog.
            int[] post_share_Types = new int[]{1, 2, 3, 5, 0};
            View historyListView2 = getSearchGubaHistoryView(activity, sourceData,processEnterType, "");
            shareClick(anchorView, sourceData, activity, post_share_Types, historyListView2, 0, processEnterType, customShareContent, scene);
        } else {
            // Channel 9 is added here; shareClick handles it by opening the login dialog and then
            // the refer screen.
            int[] post_share_Types = new int[]{1, 2, 3, 5, 9, 0};
            shareClick(anchorView, sourceData, activity, post_share_Types, null, 0, processEnterType, customShareContent, scene);
        }
    }

    /**
     * Shares a post through the card-style share using the CFH share link. It needs the post's
     * user, source id and title; if any is missing it returns after the click throttle.
     */
    public static void shareClick(final View anchorView, final PostArticle sourceData, final Activity activity) {
        ViewClickUtil.preventRepeatedClick(anchorView, 500);
        // Because a null title stops here, title_desc below is always the stripped title.
        if (sourceData == null || sourceData.getPost_user() == null || TextUtils.isEmpty(sourceData.getPost_source_id()) ||
                sourceData.getPost_title() == null) {
            return;
        }
        //分享图片
        Bitmap imgBp = null;

        /*directly set bp default*/
        imgBp = ShareHelper.getDefaultShareBitmap();
        // Uses the app's default share bitmap, not an image from the post.
        int[] post_share_Types = new int[]{1, 2, 3, 5};
        // The link is built from both the source id and the post id.
        String shareurl = CFHConfig.getCFHShareH5Url(sourceData.getPost_source_id(), sourceData.getPost_id());
        String title_desc = StringUtils3.stripHtml(sourceData.getPost_title() != null ? sourceData.getPost_title() : sourceData.getPost_content());
        String title = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(sourceData.getPost_user().getUser_nickname()), title_desc);

        String appName = activity.getResources().getString(R.string.app_name);
        // The app name is the scene's first argument; the author-plus-summary line is the title
        // and the stripped title is the description.
        SocialShareScene scene = new SocialShareScene(appName, title, title_desc, imgBp, shareurl);
        //斗股帖子使用斗股分享链接
        if (sourceData.getPostTypeFormat() == 61 && DouGuConfig.douGuSwitch.get()){
            // For type 61, when the DouGu switch is on, the source tag and link are replaced.
            scene.setSource("dougu");
            scene.setUrl(DouGuConfig.getDouguShareUrl(sourceData.getPost_id()));
        }
        scene.setTitleOrContentForWXPYQ(title_desc);
        // Types 0, 61, 20 and 55 get separate title/content fields: a post with a title shares the
        // title and its stripped content; without a title, the description and the "来自…" line.
        if (isPostOrDouGuType(sourceData.getPostTypeFormat()) || isCfhType(sourceData.getPostTypeFormat())) {
            String name = null;
            if (sourceData.getPost_user() != null) {
                name = sourceData.getPost_user().getUserNickname();
            }

            String summary = StringUtils3.stripHtml(TextUtils.isEmpty(sourceData.getPost_content()) ? "" : sourceData.getPost_content());
            scene.setWxShareTitle(TextUtils.isEmpty(sourceData.getPost_title()) ? title_desc : sourceData.getPost_title());
            scene.setWxShareContent(TextUtils.isEmpty(sourceData.getPost_title()) ? getWxShareContent(name) : summary);
        }
        // Mini-program data uses the author's nickname twice (once full, once truncated), the
        // publish time, the title and the post's picture URL.
        ShareContent data = ShareHelper.buildMiniProgramShare(scene, sourceData.getPost_user().getUser_nickname(), CfhViewUtils.truncateAuthor(sourceData.getPost_user().getUser_nickname()),
                sourceData.getPost_publish_time(), title_desc, sourceData.getPicUrl());
        // Each completed share is reported with note "0" through the routed GubaActionHandler.
        ShareHelper.shareWithCardOptions(post_share_Types, null, activity, scene, data, null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int platform) {
                // 上报分享
                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(sourceData.getPost_id(), 0 + "", platform);
            }
        });
    }
    /**
     * Types 20 and 55 are handled as CFH posts for the share title and content.
     */
    public static boolean isCfhType( int typeFormat){
        return typeFormat== 20||typeFormat==55;
    }
    /**
     * Types 0 and 61 are handled as ordinary or DouGu posts and get the same title/content
     * treatment as the CFH types.
     */
    public static boolean isPostOrDouGuType( int typeFormat){
        return typeFormat==0||typeFormat==61;
    }
    /**
     * No custom content or scene, so both are built from the post.
     */
    public static void shareClick(final View anchorView, final PostArticle sourceData, final Context context, int[] postTypes, View addView, int mShowEnterIndex, final int processEnterType) {
        shareClick(anchorView, sourceData, context, postTypes, addView, mShowEnterIndex, processEnterType, null, null);
    }

    /**
     * Full post share: checks the post, tracks the tap, builds or reuses the scene, picks the
     * mini-program data and opens the share dialog. The completion callback reports the share and
     * runs tracking for each channel. context must be an Activity, and a BaseActivity when channel
     * 9 can be chosen.
     */
    public static void shareClick(final View anchorView, final PostArticle sourceData, final Context context, final int[] postTypes, View addView, final int mShowEnterIndex, final int processEnterType, Object customContent, SocialShareScene scene) {
        if (sourceData == null) {
            return;
        }
        // Posts marked fake are still under review; a toast explains it and nothing is shared.
        if (sourceData.isFackeData()) {
            EMToast.show(context.getResources().getString(R.string.guba_post_is_checking));
            return;
        }
        // The throttle runs only after the checks, so rejected taps do not block the anchor.
        ViewClickUtil.preventRepeatedClick(anchorView, 500);
        Tracking.newEvent("gb.cell.share", anchorView).put("infoCode", sourceData.getPost_id()).put("infoCodeType", "0").put("infoSource",
                String.valueOf(EventConfig.infoSource)).send();
        // Type 11 posts send an extra tracking event on top of the generic one.
        if(PostArticleUtils.getPostTypeFormat(sourceData)==11){
            Tracking.newEvent("gblb.wdm.fx", anchorView).send();
        }
        // Stripped content is the default description and mini-program text for every type.
        String title_desc = StringUtils3.stripHtml(sourceData.getPost_content());

        // A caller-supplied scene is used as given; only the DouGu link override below still
        // applies to it.
        if (scene == null) {
            //分享图片
            Bitmap imgBp = null;

			/*directly set bp default*/
            imgBp = ShareHelper.getDefaultShareBitmap();
            // The default link comes from the post id. Types 2 and 3 switch to their extend link
            // when it is non-empty.
            String shareurl = GubaConfig.createShareUrl(sourceData.getPost_id());

            String userNameAddGuba = PostArticleUtils.getPostUserNameFormat(sourceData);
            // The title goes through getShareTitle_WX_PYQ, so type 2 gets the report prefix and
            // ordinary posts get the "user：…_股吧" form.
            String title = getShareTitle_WX_PYQ(userNameAddGuba, sourceData.getStockBarNameFormat(), title_desc, sourceData.getPost_title(), sourceData.getSource_post_id(), sourceData.getPostTypeFormat());
            if(sourceData.getPostTypeFormat() == 2 || sourceData.getPostTypeFormat() == 3) { // 类型2、3的帖子优先使用扩展分享链接
                if(!TextUtils.isEmpty(sourceData.getExtendShareUrl())) {
                    shareurl = sourceData.getExtendShareUrl();
                }
            }
            String appName = context.getResources().getString(R.string.app_name);
            scene = new SocialShareScene(appName, title, title_desc, imgBp, shareurl);
            // The line for this field is the content when the post has no title. Otherwise it is
            // the title, prefixed with 【研报】 for type 2.
            scene.setTitleOrContentForWXPYQ(TextUtils.isEmpty(sourceData.getPost_title()) ? title_desc :
                    sourceData.getPostTypeFormat() == 2 ? ("【研报】" + sourceData.getPost_title()) : sourceData.getPost_title());
            if (isPostOrDouGuType(sourceData.getPostTypeFormat())||isCfhType(sourceData.getPostTypeFormat())) {
                String name = null;
                if (sourceData.getPost_user() != null) {
                    name = sourceData.getPost_user().getUserNickname();
                }

                scene.setWxShareTitle(TextUtils.isEmpty(sourceData.getPost_title()) ? title_desc : sourceData.getPost_title());
                scene.setWxShareContent(TextUtils.isEmpty(sourceData.getPost_title()) ? getWxShareContent(name) : title_desc);
            }

            // Links the scene to the guba mini program with the post id.
            scene.setMiniInfo(MiniProgramShare.gubaType, sourceData.getPost_id());
        }
        //斗股帖子使用斗股分享链接
        if (sourceData.getPostTypeFormat() == 61 && DouGuConfig.douGuSwitch.get()){
            // The DouGu override runs after the scene is settled, so it also replaces the link of
            // a scene the caller supplied.
            scene.setSource("dougu");
            scene.setUrl(DouGuConfig.getDouguShareUrl(sourceData.getPost_id()));
        }
        ShareContent data = null;
        // Custom content is used only when it is a ShareContent; any other object falls back to
        // default mini-program data.
        if (customContent instanceof ShareContent) {
            data = (ShareContent) customContent;
        } else {
            // 小程序默认数据
            String type = sourceData.getPost_type();
            String contentOrTitle = title_desc;
            List<String> imgs = sourceData.getPost_pic_url();
            String imagePath = "";
            if (imgs != null && imgs.size() > 0) {
                imagePath = imgs.get(0);
            }
            // Posts whose type is non-blank and not "0" show their title, when present, instead of
            // the content. Only the first picture URL is used as the image.
            if (StringUtil.isNotBlank(type) && !type.equals(String.valueOf(0))) {
                if (StringUtil.isNotBlank(sourceData.getPost_title())) {
                    contentOrTitle = sourceData.getPost_title();
                }
            }
            data = ShareHelper.buildMiniProgramShare(scene, "来自" + sourceData.getStockBarNameFormat(), PostArticleUtils.getPostUserNameFormat(sourceData),
                    sourceData.getPost_publish_time(), contentOrTitle, imagePath);
        }
        // postTypes picks the channels, and addView is inserted at mShowEnterIndex when it is not
        // null.
        ShareHelper.showShareDialog(postTypes, null, (Activity) context, scene, data, addView, mShowEnterIndex, null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int platform) {
                String id = sourceData.getPost_id();
                // 上报分享
                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(id, 0 + "", platform);

                // Tab tracking and the detail-screen callback below serve entry type 2; the
                // per-channel events serve type 1.
                if(processEnterType == 2){
                    NewsTracker.trackByTabType(anchorView, platform, id);
                }
                // Runs for every completed share, before the channel switch.
                detailShareTask(processEnterType, context);
                // Channels 1, 2, 3 and 0 only send a tracking event for entry type 1. Channel 9
                // tracks for every entry type and then starts the refer flow.
                switch (platform) {
                    case 1:
                        if (processEnterType == 1) {
                            Tracking.newEvent("gblb.fx.wxhy", anchorView).send();
                        }
                        break;
                    case 2:
                        if (processEnterType == 1) {
                            Tracking.newEvent("gblb.fx.pyq", anchorView).send();
                        }
                        break;
                    case 3:
                        if (processEnterType == 1) {
                            Tracking.newEvent("gblb.fx.xlwb", anchorView).send();
                        }
                        break;
                    case 0:
                        if (processEnterType == 1) {
                            Tracking.newEvent("gblb.fx.gd", anchorView).send();
                        }
                        break;
                    // Tracks with the post id before checking the guba, so the event is sent even
                    // when the flow stops below.
                    case 9:
                        Tracking.newEvent("fx.wdtl", anchorView).put("infoCode", id).send();
                        // Without a guba there is no stockbar code for the refer screen, so the
                        // callback ends here.
                        if (sourceData.getPost_guba() == null) {
                            return;
                        }
                        BaseActivity activity = (BaseActivity) context;
                        // The refer screen opens only if the user is logged in once the login
                        // dialog's callback runs; a cancelled login does nothing.
                        activity.openLoginDialog(new RouteCallback() {
                            @Override
                            public void callBack(Bundle data) {
                                if(context == null){
                                    return;
                                }
                                if (BaseActivity.isLogin()) {// 判断是否登录
                                    StartActivityUtils.startRefer(context,
                                            sourceData.getPost_guba().getStockbar_code(),
                                            sourceData.getPost_id(),
                                            PostArticleUtils.getNameFormat(sourceData),
                                            sourceData.getPost_title(),
                                            sourceData.getPost_content(),
                                            UserAvatar.getAvatarUrl(sourceData.getPost_user().getUser_id()),
                                            sourceData
                                    );
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Only shares started from a detail screen (entry type 2) in an ArticleDetailBaseActivity tell
     * that activity the share is finished.
     */
    private static void detailShareTask(int processEnterType, Context context) {
        if (2 == processEnterType && (context instanceof ArticleDetailBaseActivity)){
            ((ArticleDetailBaseActivity)context).onShareFinished();
        }
    }

    /**
     * Short form with no reply image.
     */
    public static View getSearchGubaHistoryView(Activity activity, PostArticle sourceData, final int processEnterType, String from) {
        View mHistoryListView = getSearchGubaHistoryView(activity, sourceData, processEnterType, from, "");
        return mHistoryListView;
    }

    /**
     * Builds the horizontal stock-bar strip shown inside share dialogs. It uses the current user's
     * cached stock list, and every item shares sourceData plus the given quote text and image.
     */
    public static View getSearchGubaHistoryView(Activity activity, PostArticle sourceData, final int processEnterType, String from, String replyImg) {
        RecyclerView stockList = new RecyclerView(AppContextHolder.getContext());
        stockList.addItemDecoration(new ShareLayout.SpaceItemDecoration());
        stockList.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPx(20);

        String gubaKey = "AddGubaActivity";
        // Logged-out users read the cache under the bare key, since the uid prefix is empty.
        String uid = AccountManager.isLogin()?AccountManager.currentUser.getUID():"";

        // The cache may return null; the adapter then shows only its two fixed action items.
        List<Stock> stocks = CommonCache.where(uid + gubaKey).getByType(new TypeToken<List<Stock>>() {
        });
        ShareStockAdapter adapter = new ShareStockAdapter(activity, stocks, sourceData, processEnterType, from, replyImg);
        stockList.setLayoutParams(params);
        stockList.setAdapter(adapter);
        return stockList;
    }

    /**
     * Returns the share info map registered for a ContentBaseActivity, or null for any other
     * context.
     */
    public static Map<String, String> getShareInfo(Context context) {
        if (context instanceof ContentBaseActivity) {
            ContentBaseActivity baseNewsDetailActivity = (ContentBaseActivity) context;
            return ContentRegistry.getData(baseNewsDetailActivity).get(NewsConstants.shareInfoMapKey);
        }
        return null;
    }

    /**
     * Empty input and unparsable text both give 0, so callers cannot tell a real "0" from an
     * error.
     */
    public static long StringToLong(String str){
        if(TextUtils.isEmpty(str)){
            return (long)0;
        }
        long no = 0;
        try {
            no = Long.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return no;
    }
    /**
     * Same rules as StringToLong with int range; a value past the int range fails to parse and
     * gives 0.
     */
    public static int StringToInt(String str){
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        int no = 0;
        try {
            no = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return no;
    }

    /**
     * Adapter for the share strip: one item per cached stock bar, then "我的主页" and "更多股吧" as the
     * last two. Every item dismisses the list dialog before it acts.
     */
    private static class ShareStockAdapter extends RecyclerView.Adapter<ShareStockAdapter.ShareStockViewHolder> {
        private Activity mActivity;
        private List<Stock> mStockList;
        private PostArticle sourceData;
        private int shareFrom;

        private final String mShareSource;
        private final String mReplyImgUrl;
        /**
         * Cached total item count, set in getItemCount and read in onBindViewHolder to find the
         * two trailing action items.
         */
        private int size;

        ShareStockAdapter(Activity activity, List<Stock> stockList, PostArticle sourceData, int shareFrom, String from, String replyImg) {
            mActivity = activity;
            mStockList = stockList;
            this.sourceData = sourceData;
            this.shareFrom = shareFrom;
            mShareSource = from;
            mReplyImgUrl = replyImg;
        }

        /**
         * Every position uses the same stock-item layout; the binding decides whether the code
         * text or the icon shows.
         */
        @NonNull
        @Override
        public ShareStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.elveza.android.base.R.layout.base_item_stock_share, parent, false);
            return new ShareStockViewHolder(v);
        }

        /**
         * With 3 stocks the count is 5: positions 0–2 show stocks, 3 is "我的主页" (action 9) and 4 is
         * "更多股吧" (action 36).
         */
        @Override
        public void onBindViewHolder(@NonNull ShareStockViewHolder holder, int position) {
            int actionId;
            // The last two positions show an icon instead of a code text, and their labels come
            // from the action id.
            if (position == size - 1
                    || position == size - 2) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.codeTextView.setVisibility(View.GONE);
                if (position == size - 1) {
                    actionId = 36;
                } else {
                    actionId = 9;
                }
                holder.nameTextView.setText(actionId == 36 ? "更多股吧" : "我的主页");
                holder.imageView.setImageDrawable(actionId == 36 ? AppContextHolder.getContext().getResources().getDrawable(com.elveza.android.base.R.drawable.ic_share_more_guba) : AppContextHolder.getContext().getResources().getDrawable(com.elveza.android.base.R.drawable.ic_share_home_page));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first, even when sourceData is null and nothing
                        // else happens.
                        ListDialogUtil.dismiss();
                        if (sourceData == null) {
                            return;
                        }
                        String stockBarCode = sourceData.getPost_guba() != null ? sourceData.getPost_guba().getStockbar_code() : "";
                        String uid = sourceData.getPost_user() != null ? sourceData.getPost_user().getUserId() : "";
                        // Action 36 opens the add-guba screen right away without a login gate.
                        // Action 9 goes through the login dialog first.
                        if (actionId != 9) {
                            if (actionId == 36) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("infoCode", sourceData.getPost_id());
                                params.put("infoCodeType", sourceData.getPost_type());
                                Tracking.trackViewSimple(v, "gbzw.fx.gdgb", params, "click", false);
                                if (shareFrom == 1) {
                                    Tracking.newEvent("gblb.fx.gdgb", v).send();
                                }
                                // The more-bars screen gets the post, its author's avatar URL, the
                                // quote text and the reply image for the new post.
                                StartActivityUtils.startAddGubaActivity(mActivity,
                                        stockBarCode,
                                        sourceData.getPost_id(),
                                        PostArticleUtils.getNameFormat(sourceData),
                                        sourceData.getPost_title(),
                                        sourceData.getPost_content(),
                                        UserAvatar.getAvatarUrl(uid),
                                        mShareSource,
                                        sourceData,
                                        mReplyImgUrl
                                );

                            }
                        } else {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("infoCode", sourceData.getPost_id());
                            params.put("infoCodeType", sourceData.getPost_type());
                            Tracking.trackViewSimple(v, "gbzw.fx.wdzy", params, "click", false);
                            if (shareFrom == 1) {
                                Tracking.newEvent("gblb.fx.wdzy", v).send();
                            }
                            // The home-page share needs login and an activity that is still open
                            // when the callback runs. It passes a null stock, so no bar is
                            // attached.
                            BaseActivity activity=(BaseActivity) mActivity;
                            activity.openLoginDialog(new RouteCallback(){
                                @Override
                                public void callBack(Bundle data) {
                                    // The login dialog may return after the activity has closed;
                                    // starting a screen then is skipped.
                                    if (mActivity == null || mActivity.isFinishing()) {
                                        return;
                                    }
                                    if (BaseActivity.isLogin()) {
                                        //发表到我的主页，不传股吧
                                        StartActivityUtils.startShare2Guba(
                                                mActivity,
                                                stockBarCode,
                                                sourceData.getPost_id(),
                                                PostArticleUtils.getNameFormat(sourceData),
                                                sourceData.getPost_title(),
                                                sourceData.getPost_content(),
                                                UserAvatar.getAvatarUrl(uid),
                                                null,
                                                mShareSource,
                                                sourceData,
                                                mReplyImgUrl
                                        );
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (!CollectionUtils.isEmpty(mStockList)) {
                // Stock positions map straight to list indexes, because the two action items come
                // after all stocks.
                final Stock stock = mStockList.get(position);
                if (stock != null) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.codeTextView.setVisibility(View.VISIBLE);
                    holder.codeTextView.setText(stock.getCode());
                    TextViewUtils.applyDinTypeface(holder.codeTextView);
                    holder.nameTextView.setText(stock.getStockName() + "吧");
                    // With no post, the item shows its bar but gets no click listener in this
                    // bind.
                    if(sourceData == null)return;
                    final String stockBarCode = sourceData.getPost_guba() != null ?
                            sourceData.getPost_guba().getStockbar_code() : "";
                    final String uid = sourceData.getPost_user() != null ? sourceData.getPost_user().getUserId() : "";
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Sharing to a bar is also gated on login; the tracking event depends
                            // on the entry type (1 for list, 2 for detail).
                            ListDialogUtil.dismiss();
                            ((BaseActivity)mActivity).openLoginDialog(new RouteCallback() {
                                @Override
                                public void callBack(Bundle data) {
                                    if (mActivity == null || mActivity.isFinishing()) {
                                        return;
                                    }
                                    if (BaseActivity.isLogin()) {
                                        if (shareFrom == 1) {
                                            Tracking.newEvent("gblb.fx.ggb", v).send();
                                        } else if (shareFrom == 2) {
                                            Tracking.newEvent("gbzw.fx.ggb", v).send();
                                        }
                                        StartActivityUtils.startShare2Guba(
                                                mActivity,
                                                stockBarCode,
                                                sourceData.getPost_id(),
                                                PostArticleUtils.getNameFormat(sourceData),
                                                sourceData.getPost_title(),
                                                sourceData.getPost_content(),
                                                UserAvatar.getAvatarUrl(uid),
                                                stock,
                                                mShareSource,
                                                sourceData,
                                                mReplyImgUrl
                                        );
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Also updates size; onBindViewHolder relies on this count having been asked for
            // before binding, which RecyclerView does during layout.
            size = mStockList != null ? mStockList.size() + 2 : 2;
            return size;
        }

        /**
         * Holds the code text, name text and icon; binding decides which of the code and the icon
         * is visible.
         */
        class ShareStockViewHolder extends RecyclerView.ViewHolder {
            TextView codeTextView;
            TextView nameTextView;
            ImageView imageView;

            ShareStockViewHolder(View itemView) {
                super(itemView);
                codeTextView = (TextView) itemView.findViewById(com.elveza.android.base.R.id.textView_code);
                nameTextView = (TextView) itemView.findViewById(com.elveza.android.base.R.id.textView_name);
                imageView = (ImageView) itemView.findViewById(com.elveza.android.base.R.id.image);
            }
        }
    }

    /**
     * Per-user timestamp of the last reply, in epoch milliseconds; 0 when none was saved.
     */
    public static long getLastReplyTime(){
        return PrefsHelper.getLong(getKeyWithUid("gubaconstant_latest_reply_time"),0L);
    }

    /**
     * Saves now as the user's last post time; getLatestPostTime reads it back.
     */
    public static void saveLatestPostTime() {
        PrefsHelper.putLong(getKeyWithUid("gubaconstant_latest_post_time"), System.currentTimeMillis());
    }
    public static long getLatestPostTime() {
        return PrefsHelper.getLong(getKeyWithUid("gubaconstant_latest_post_time"),0L);
    }

    /**
     * Read by hasPostIn10mins(); written by saveLatestPostArticleTime.
     */
    public static long getLatestPostArticleTime() {
        return PrefsHelper.getLong(getKeyWithUid("gubaconstant_latest_post_article_record_list"),0L);
    }

    /**
     * True when the last recorded article post was less than 10 minutes ago. With no record the
     * default 0 makes the gap huge, so it returns false.
     */
    public static boolean hasPostIn10mins() {
        long time = System.currentTimeMillis();
        // 10 × 60 × 1000 = 600000 ms. A gap of exactly 600000 already counts as over ten minutes.
        if(time-getLatestPostArticleTime()>=10*60*1000){//超过十分钟
            return false;
        }else{
            return true;
        }
    }

    /**
     * Reads the current user's list from the shared map first, then from CommonCache with the
     * cache version. It may return null when neither has an entry.
     */
    public static synchronized BlackPostArticleVoList getBlackPostList(){
        String key = CACHE_KEY_GUBA_BLACK_POST_LIST + AccountManager.currentUser.getUID();
        // Keys already in the map win, even when the stored value is null.
        if (map != null && map.containsKey(key)){
            return map.get(key);
        }
        return CommonCache.where(key).version(CACHE_VERSION_GUBA_BLACK_POST_LIST).getObject(BlackPostArticleVoList.class);
    }

    /**
     * Shared in-memory copy of black-post lists keyed per user. Reads and writes go through the
     * two synchronized methods, which lock on the class.
     */
    public static Map<String, BlackPostArticleVoList> map = new HashMap<>();
    /**
     * Writes to the map and to CommonCache under the current user's key, so the list survives
     * restarts and later reads skip the cache.
     */
    public static synchronized void saveBlackPostList(BlackPostArticleVoList blackPostList){
        String key = CACHE_KEY_GUBA_BLACK_POST_LIST + AccountManager.currentUser.getUID();
        if( null != map){
            map.put(key, blackPostList);
        }
        CommonCache.where(key).version(CACHE_VERSION_GUBA_BLACK_POST_LIST).put(blackPostList);
    }
    //弹出提示
    public static boolean isForbiddenUser(final Activity activity,int state,String errorMsg){
        // A missing or finishing activity cannot host the dialog, so the state is not treated as
        // forbidden here.
        if (activity == null || activity.isFinishing()){
            return false;
        }
        // Only states 19, 20 and 45 are forbidden. They show errorMsg with an appeal button that
        // opens the user's own home page, and return true so the caller can stop its action.
        if (19 == state || 20 == state || 45 == state) {
            GubaDialogUtil.DialogClikListener dialogClikListener = new GubaDialogUtil.DialogClikListener(){
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    super.onPositiveClick(dialog, which);
                    Tracking.newEvent("jyts.ss",(View)null).send();
                    StartActivityUtils.startUserHomePage(activity, AccountManager.currentUser.getUID(), 0);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    super.onNegativeClick(dialog, which);
                    Tracking.newEvent("jyts.qx",(View)null).send();
                }
            };
            GubaDialogUtil.getInstance().showDialog(activity, "", errorMsg, activity.getString(R.string.appeal), activity.getString(R.string.gubainfo_btn_cancel), dialogClikListener);
            return true;
        }
        return false;
    }

    /**
     * Adds the new post to the user's recent-post record with the current time and its guba codes.
     * hasPostIn10mins(String) later checks those codes.
     */
    public static void saveLatestPostRecord(PostArticle sourceData, boolean withContentGubas) {
        if (sourceData == null) {
            return;
        }
        // A missing record starts empty, but it is written back only when its list exists, as
        // checked below.
        LatestPostRecord postRecord = CommonCache.where(getKeyWithUid("gubaconstant_latest_post_list")).getObject(LatestPostRecord.class);
        if(postRecord == null){
            postRecord = new LatestPostRecord();
        }
        LatestPost post = new LatestPost();
        post.setPostId(sourceData.getPost_id());
        post.setPublishTime(System.currentTimeMillis());
        List<String> guba = new ArrayList<>();
        Guba postGuba = sourceData.getPost_guba();
        // The post's own bar is recorded by its external code, and only when that code is not
        // blank.
        if(postGuba != null && StringUtil.isNotBlank(postGuba.getStockbar_external_code()))guba.add(postGuba.getStockbar_external_code());
        // Optionally adds every bar tagged in the content as $name(code)$, so tagged bars also
        // count toward the ten-minute check.
        if(withContentGubas) {
            List<String> tags = handlePostContent(sourceData.getPost_content());
            if (!CollectionUtils.isEmpty(tags)) guba.addAll(tags);
        }
        post.setPublishGubaList(guba);
        // A record whose list is null is not changed or saved.
        if(postRecord.getLatestPostList() != null){
            postRecord.getLatestPostList().add(post);
            CommonCache.where(getKeyWithUid("gubaconstant_latest_post_list")).put(postRecord);
        }
    }

    /**
     * Records a DouGu post under exactly one given bar code; a blank code records nothing.
     */
    public static void saveLatestDouGuRecord(PostArticle sourceData,String gubaCode) {
        if (sourceData == null) {
            return;
        }
        if(StringUtil.isBlank(gubaCode))return;
        LatestPostRecord postRecord = CommonCache.where(getKeyWithUid("gubaconstant_latest_post_list")).getObject(LatestPostRecord.class);
        if(postRecord == null){
            postRecord = new LatestPostRecord();
        }
        LatestPost post = new LatestPost();
        post.setPostId(sourceData.getPost_id());
        post.setPublishTime(System.currentTimeMillis());
        List<String> guba = new ArrayList<>();
        guba.add(gubaCode);
        post.setPublishGubaList(guba);
        if(postRecord.getLatestPostList() != null){
            postRecord.getLatestPostList().add(post);
            CommonCache.where(getKeyWithUid("gubaconstant_latest_post_list")).put(postRecord);
        }
    }


    // 提取内容中 $名称(代码)$ 形式的股吧代码
    private static List<String> handlePostContent(String content
    ) {
        // Returns null for blank content, and an empty list when no tag matches.
        if(StringUtil.isBlank(content))return null;
        List<String> lists = new ArrayList<>();
        // Matches $name(code)$ tags: the name may hold word characters, spaces, parentheses and
        // some punctuation, and the code is letters, digits, '_' or '|'.
        Pattern pattern = Pattern.compile("\\$[()\\w\\s-'.*]+\\([_a-zA-Z0-9|]+\\)\\$");
        Matcher matcher = pattern.matcher(content);
        String s;
        while (matcher.find()) {
            s = matcher.group();
            if(s!=null){
                // Takes the text between the last '(' and the last ')' of the match, so
                // "$Foo(ABC123)$" gives "ABC123" and a name containing parentheses does not affect
                // the code.
                int index1 = s.lastIndexOf("(")+1;
                int index2 = s.lastIndexOf(")");
                if(index1>0&&index2>0&&index2<s.length()&&index1<index2){
                    lists.add(s.substring(index1,index2));
                }
            }
        }

        return lists;
    }

    /**
     * True when a post less than ten minutes old lists the given bar. Blank input or an empty
     * record gives false.
     */
    public static boolean hasPostIn10mins(String guba) {
        if(StringUtil.isBlank(guba))return false;
        LatestPostRecord postRecord = CommonCache.where(getKeyWithUid("gubaconstant_latest_post_list")).getObject(LatestPostRecord.class);
        if(postRecord == null||CollectionUtils.isEmpty(postRecord.getLatestPostList()))return false;
        List<LatestPost> posts = postRecord.getLatestPostList();
        long current = System.currentTimeMillis();
        // Removes entries older than ten minutes; a post made 11 minutes ago is dropped. Null
        // entries are kept and skipped later.
        for(Iterator<LatestPost> iterator = posts.iterator();iterator.hasNext();){
            LatestPost latestPost = iterator.next();
            if(latestPost != null && latestPost.getPublishTime() < current-10*60*1000){//十分钟
                iterator.remove();
            }
        }
        //数据存储
        CommonCache.where(getKeyWithUid("gubaconstant_latest_post_list")).put(postRecord);
        // The pruned record is saved before the search, so old entries are gone for good even when
        // the result is false.
        for(int i = 0;i< posts.size();i++){
            LatestPost latestPost = posts.get(i);
            if(latestPost == null)continue;
            List<String> gubas = latestPost.getPublishGubaList();
            if(CollectionUtils.isEmpty(gubas))continue;
            for(int j = 0;j<gubas.size();j++){
                if (TextUtils.equals(guba,gubas.get(j))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The guide shows until it is turned off, and only for users whose nickname starts with the
     * default "股友" prefix and who are not flagged as non-real-name.
     */
    public static boolean shouldShowGuideModifyNickname() {
        return PrefsHelper.getBoolean(getKeyWithUid("should_show_guide_modify_nickname"), true)
                && StringUtil.isNotBlank(AccountManager.currentUser.getNickName()) && AccountManager.currentUser.getNickName().startsWith("股友")
                && !AccountManager.currentUser.isNonRealNameUser();
    }

    public static void setShowGuideModifyNickname() {
        PrefsHelper.putBoolean(getKeyWithUid("should_show_guide_modify_nickname"), false);
    }

    /**
     * Returns 0 and logs the error for text that is not a valid int, including null.
     */
    public static int stringToNumber(String num) {
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            Logger3.error(TAG, "数字格式错误", e);
        }
        return 0;
    }

    /**
     * Prefixes the current UID to a key so each account gets its own stored values; a blank key
     * returns the UID alone.
     */
    public static String getKeyWithUid(String key) {
        String uid = AccountManager.currentUser.getUID();
        return StringUtil.isBlank(key) ? uid : uid + key;
    }

    /**
     * Saves now as the user's last reply time, read by getLastReplyTime.
     */
    public static void saveLatestReplyTime() {
        PrefsHelper.putLong(getKeyWithUid("gubaconstant_latest_reply_time"),System.currentTimeMillis());
    }

    /**
     * Saves now as the user's last article post time, used by hasPostIn10mins().
     */
    public static void saveLatestPostArticleTime() {
        PrefsHelper.putLong(getKeyWithUid("gubaconstant_latest_post_article_record_list"),System.currentTimeMillis());
    }

    /**
     * DouGu posts keep their own timestamp, separate from article posts.
     */
    public static void saveLatestPostDouGuTime() {
        PrefsHelper.putLong(getKeyWithUid("latest_post_dougu"),System.currentTimeMillis());
    }

    public static long getLatestPostDouGuTime() {
        return PrefsHelper.getLong(getKeyWithUid("latest_post_dougu"),0L);
    }
    /**
     * Same ten-minute rule as hasPostIn10mins(), applied to the DouGu timestamp.
     */
    public static boolean hasPostDouGuIn10mins() {
        long time = System.currentTimeMillis();
        if(time-getLatestPostDouGuTime()>=10*60*1000){//超过十分钟
            return false;
        }else{
            return true;
        }
    }

    // 分享渠道转换为上报类型，不上报的渠道返回-1
    public static int  shareItemId2Type(int shareItemId){
        // Channels 1, 2 and 3 map to 3, 4 and 2, and channels 5 and 6 both map to 1. Any other
        // channel, including 0 and 9, gives -1 and is not reported.
        switch (shareItemId){
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 2;
            case 5:
            case 6:
                return 1;
            default:
                return -1;

        }
    }
}
