/*
 * Static helpers that turn a PostArticle bean into display-ready values: names cut to 16
 * characters with the poster's IP as fallback, avatar URLs, labelled counters for shares,
 * comments, likes and reads, rich text built from post and source content, and flags read from
 * check state, post type and user fields. Most methods return null, false, 0 or an empty string
 * when the post or its user is absent rather than throwing. Counter and content formatting is
 * handed to GubaUtils, StringUtils3, SpannableUtil and GubaInfoUtil, while Html.fromHtml turns the
 * coloured read-count markup into a styled CharSequence. Skin colours are read from SkinManager on
 * each call, so a result reflects whichever theme is active at that moment. Besides reading,
 * incCommentCount writes a new comment count back into the post, and getDraftsData copies post
 * fields into a fresh DraftsData.
 */
package com.elveza.android.gubainfo.network.util;

import android.text.Html;
import android.text.TextUtils;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.HotArticle;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.UserExtendInfo;

import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * 获取赋于UI显示的处理过的帖子数据
 *
 */
public final class PostArticleUtils {

    /**
     * 发文用户id
     *
     * @param post
     * @return
     */
    public static String getUserId(PostArticle post) {
        // Returns null when either the post or its user is absent, so callers must handle a null
        // id.
        if (post == null)
            return null;
        if (post.getPost_user() == null)
            return null;
        return post.getPost_user().getUser_id();
    }

    /**
     * 格式化："昵称" "过滤长度" 未登录显示IP
     *
     * @param post
     * @return
     */
    public static String getNameFormat(PostArticle post) {
        if (post == null)
            return null;
        if (post.getPost_user() == null)
            return null;
        String nameFormat = post.getPost_user().getUser_nickname();
        if (StringUtil.isBlank(nameFormat))
            nameFormat = post.getPost_ip();
        // Names longer than 16 characters keep only their first 16, e.g. a 20-character nickname
        // keeps indices 0 to 15; a null IP fallback passes through as null.
        if (nameFormat != null && nameFormat.length() > 16) {
            nameFormat = nameFormat.substring(0, 16);
        }
        return nameFormat;
    }

    /**
     * 获取用户头像地址
     *
     * @param post
     * @return
     */
    public static String getUserPicUrl(PostArticle post) {
        if (post == null)
            return null;
        if (post.getPost_user() == null)
            return null;
        // UserAvatar derives the URL from the user id alone; no other field of the post is
        // consulted.
        String picUrl = UserAvatar.getAvatarUrl(post.getPost_user().getUser_id());
        return picUrl;
    }

    /**
     * 格式化"分享"
     *
     * @param post
     * @return
     */
    public static CharSequence getShareCountFormat(PostArticle post) {
        if (post == null)
            return null;
        return GubaUtils.formatCount("分享", post.getPost_forward_count());

    }

    /**
     * 格式化"评论"
     *
     * @param post
     * @return
     */
    public static CharSequence getCommentCountFormat(PostArticle post) {
        if (post == null)
            return null;
        CharSequence result = "";
        // The 回答 label is chosen only when QA info is present and the parsed post type is 34; QA
        // info with any other type still gets 评论.
        if (post.getQaInfo() != null && post.getPostTypeFormat() == 34) {
            result = GubaUtils.formatCount("回答", post.getPost_comment_count());
        } else {
            result = GubaUtils.formatCount("评论", post.getPost_comment_count());
        }
        return result;

    }

    /**
     * 格式化"赞"
     *
     * @param post
     * @return
     */
    public static CharSequence getLikeCountFormat(PostArticle post) {
        if (post == null)
            return null;
        return GubaUtils.formatCount("赞", post.getPost_like_count());
    }

    /**
     * 格式化"阅读"
     *
     * @param post
     * @return
     */
    public static CharSequence getReadCountFormat(PostArticle post) {
        if (post == null)
            return null;
        String postReadCount = "";
        // A formatted count of exactly "0" is blanked so a post with no reads shows just the
        // label; any other string is kept as returned.
        postReadCount = StringUtils3.formatCountString(post.getPost_click_count());
        if (StringUtil.isNotBlank(postReadCount) && "0".equals(postReadCount))
            postReadCount = "";
        // The skin colour is masked with 0x00FFFFFF to drop the alpha byte before hex conversion,
        // e.g. 0xFF336699 becomes "336699" for the font tag.
        return Html.fromHtml("阅读 <font color=\"#"
                + Integer.toHexString(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21) & 0x00FFFFFF)
                + "\">" + postReadCount + "</font>");
    }

    /**
     * 格式化"阅读"-黑色字体
     *
     * @param post
     * @return
     */
    public static CharSequence getReadCountFormatBlack(PostArticle post) {
        if (post == null)
            return null;
        if (post.getQaInfo() != null) {
        }
        // Zero counts are blanked as in getReadCountFormat, but the number colour is one of two
        // fixed hex values chosen by theme instead of read from the skin palette.
        String postReadCount = StringUtils3.formatCountString(post.getPost_click_count());
        if (StringUtil.isNotBlank(postReadCount) && "0".equals(postReadCount))
            postReadCount = "";
        // Only SkinTheme.WHITE gets #ea5504; every other theme falls through to #FF5C00.
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            return Html.fromHtml("阅读 <font color=\"#ea5504\">" + postReadCount + "</font>");
        } else {
            return Html.fromHtml("阅读 <font color=\"#FF5C00\">" + postReadCount + "</font>");
        }
    }

    /**
     * 格式化"人看过"
     *
     * @param post
     * @return
     */
    public static CharSequence getLookCountFormat(PostArticle post) {
        if (post == null)
            return null;
        if (post.getQaInfo() != null) {
        }
        String postReadCount = StringUtils3.formatCountString(post.getPost_click_count());
        if (StringUtil.isNotBlank(postReadCount) && "0".equals(postReadCount))
            postReadCount = "";
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            // Here the coloured number comes before the 人看过 label, the reverse of the read-count
            // variants.
            return Html.fromHtml("<font color=\"#ea5504\">" + postReadCount + "</font> 人看过");
        } else {
            return Html.fromHtml("<font color=\"#FF5C00\">" + postReadCount + "</font> 人看过");
        }
    }

    /**
     * 格式化"分享"-黑色字体
     *
     * @param post
     * @return
     */
    public static CharSequence getShareCountFormatBlack(PostArticle post) {
        if (post == null)
            return null;
        return GubaUtils.formatCountBlack("分享", post.getPost_forward_count());

    }

    /**
     * 格式化"评论"-黑色字体
     *
     * @param post
     * @return
     */
    public static CharSequence getCommentCountFormatBlack(PostArticle post) {
        if (post == null)
            return null;
        CharSequence result = "";
        // Same 回答 versus 评论 choice as getCommentCountFormat, rendered through formatCountBlack.
        if (post.getQaInfo() != null && post.getPostTypeFormat() == 34) {
            result = GubaUtils.formatCountBlack("回答", post.getPost_comment_count());
        } else {
            result = GubaUtils.formatCountBlack("评论", post.getPost_comment_count());
        }
        return result;

    }

    /**
     * 格式化"赞"-黑色字体
     *
     * @param post
     * @return
     */
    public static CharSequence getLikeCountFormatBlack(PostArticle post) {
        if (post == null)
            return null;
        return GubaUtils.formatCountBlack("赞", post.getPost_like_count());
    }

    /**
     * 格式化"帖子内容"
     *
     * @param post
     * @return
     */
    public static CharSequence getPostContentFormat(PostArticle post) {
        // Delegates with isRegExpr set to true.
        return getPostContentFormat(post, true);
    }

    /**
     * 格式化"帖子内容"
     *
     * @param post
     * @param isRegExpr
     * @return
     */
    public static CharSequence getPostContentFormat(PostArticle post, boolean isRegExpr) {
        if (post == null)
            return null;
        String text = post.getPost_content();
        // The regex strips leading and trailing runs of ASCII whitespace and full-width spaces,
        // then every literal <br> tag is deleted outright; null or blank text skips this and
        // reaches handText unchanged.
        if (StringUtil.isNotBlank(text))
            text = text.replaceAll("^[\\s　]*|[\\s　]*$", "").replaceAll("<br>",
                    "");
        return SpannableUtil.handText(text, isRegExpr);
    }


    /**
     * 原创内容格式化：html转spannablestring
     *
     * @return
     */
    public static CharSequence getSourceTitleFormat(PostArticle post) {
        if (post == null)
            return null;
        String content = "";
        // Without a source title nothing is assembled and an empty string goes to handText.
        if (StringUtil.isNotBlank(post.getSource_post_title())) {
            String sourceId = post.getSource_post_user_id();
            // For a majia source user with a known guba, the user id is replaced by a marker
            // string joining the stock bar's market and name between the _start_separate and
            // _mid_separate tokens, which getReferTitle receives where an id would go.
            if (post.getSourcePostUserIsMajia() && post.getSource_post_guba() != null) { //马甲
                sourceId = "_start_separate" + post.getSource_post_guba().getStockbar_market() + "_mid_separate" + post.getSource_post_guba().getStockbar_name();
            }
            content = GubaInfoUtil.getReferTitle(
                    post.getSource_post_user_nickname()
                    , sourceId
                    , post.getSource_post_title()
                    , post.getSource_post_ip());
        }
        return SpannableUtil.handText(content);
    }


    /**
     * 原创内容格式化：html转spannablestring
     *
     * @return
     */
    public static CharSequence getSourceContentFormat(PostArticle post) {
        if (post == null)
            return null;
        return SpannableUtil.handText(post.getSource_post_content());
    }

    /**
     * 发文来源
     *
     * @param post
     * @return
     */
    public static String getPostFromFormat(PostArticle post) {
        if (post == null)
            return null;
        CharSequence result = GubaUtils.formatFrom(post.getPost_from());
        // The cast requires formatFrom to hand back a String instance at runtime; any other
        // CharSequence type would raise ClassCastException.
        return (String) result;

    }

    /**
     * 格式化 发布者名字
     *
     * @param post
     * @return
     */
    public static String getPostUserNameFormat(PostArticle post) {
        if (post == null)
            return null;
        String postUserName = "";
        // Unlike getNameFormat, a missing user does not yield null here; the name starts empty and
        // then falls back to the IP.
        if (post.getPost_user() != null) {
            postUserName = post.getPost_user().getUser_nickname();
        }
        if (StringUtil.isBlank(postUserName))
            postUserName = post.getPost_ip();
        if (postUserName != null && postUserName.length() > 16) {
            postUserName = postUserName.substring(0, 16);
        }
        return postUserName;
    }

    /**
     * 格式化 回帖转发的组合收益
     *
     * @param post
     * @return
     */
    public static CharSequence getPortfolioRate(PostArticle post) {
        if (post == null)
            return null;
        // Returns null when the post carries no relay data, so no rate is shown.
        if (post.getSource_relay_data() != null) {
            return GubaInfoUtil.getZSYSpanned(post.getSource_relay_data().getPortfolioRate());
        }
        return null;
    }

    /**
     * 格式化用户头像
     *
     * @param post
     * @return
     */
    public static String getPortfolioUserImageUrl(PostArticle post) {
        if (post == null)
            return null;
        // Without relay data this returns an empty string rather than null, unlike
        // getPortfolioRate.
        if (post.getSource_relay_data() != null) {
            return UserAvatar.getAvatarUrl(post.getSource_relay_data().getPortfolioUserId());
        }
        return "";
    }

    /**
     * 格式化问答正文
     *
     * @param askDMContent
     * @return
     */
    public static CharSequence getAskDMContent(String askDMContent) {
        return getAskDMContent(askDMContent, true);
    }

    /**
     * 格式化问题正文
     *
     * @param askDMContent
     * @param isRegExpr    是否使用规则匹配
     * @return
     */
    public static CharSequence getAskDMContent(String askDMContent, boolean isRegExpr) {
        // String.trim removes only characters up to U+0020, so full-width spaces at either end are
        // kept.
        if (askDMContent == null) return null;
        return SpannableUtil.handText(askDMContent.trim(), isRegExpr);
    }

    /**
     * 格式化 问答问题内容
     *
     * @param postQAQuestionContent
     * @return
     */
    public static CharSequence getPostQAQuestion(String postQAQuestionContent) {
        // Null, empty and blank questions all return null instead of an empty spannable.
        if (StringUtil.isBlank(postQAQuestionContent)) {
            return null;
        }
        return SpannableUtil.handPostQAQuestion(postQAQuestionContent.trim());
    }

    /**
     * 用户是否是马甲
     *
     * @param post
     * @return
     */
    public static boolean getUserIsMaJia(PostArticle post) {
        if (post == null)
            return false;
        if (post.getPost_user() == null)
            return false;
        return post.getPost_user().getUserIsMajia();
    }

    /**
     * 是否是假数据，本地构造数据使用
     */
    public static boolean isFakeData(PostArticle post) {
        if (post == null)
            return false;
        // Check state "2" marks fake data and "0" marks data under review; null or any other value
        // makes both checks false.
        if (post.getPost_checkState() == null)
            return false;
        return "2".equals(post.getPost_checkState());
    }

    /**
     * 是否是审核中的数据，
     *
     * @param post
     * @return
     */
    public static boolean isCheckedData(PostArticle post) {
        if (post == null)
            return false;
        if (post.getPost_checkState() == null)
            return false;
        return "0".equals(post.getPost_checkState());
    }

    /**
     * 用户的年龄
     *
     * @param post
     * @return
     */
    public static String getUserAge(PostArticle post) {
        if (post == null)
            return null;
        if (post.getPost_user() == null)
            return null;
        return post.getPost_user().getUser_age();
    }

    /**
     * 用户的影响力
     *
     * @param post
     * @return
     */
    public static float getUserInfluLevel(PostArticle post) {
        if (post == null)
            return 0;
        if (post.getPost_user() == null)
            return 0;
        return post.getPost_user().getUserInfluLevel();
    }

    /**
     * 格式化用户大V信息
     *
     * @return
     */
    public static List<UserExtendInfo> getVUserFormat(PostArticle post) {
        if (post == null)
            return null;
        if (post.getPost_user() == null)
            return null;
        if (post.getPost_user().getUser_extendinfos() == null)
            return null;
        return post.getPost_user().getUser_extendinfos().getExtendInfoList();
    }

    /**
     * 把String转化为int
     *
     * @param str
     * @return
     */
    public static int parseInt(String str) {
        // Any parse failure, including null or text such as "12a", logs the stack trace and yields
        // 0; e.g. "34" gives 34, while " 34" gives 0 because Integer.parseInt does not trim.
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化评论类型
     *
     * @param post
     * @return
     */
    public static int getPostTypeFormat(PostArticle post) {
        if (post == null)
            return 0;
        // Unparsable or missing post types both come back as 0, so type 0 cannot tell them apart.
        return parseInt(post.getPost_type());
    }

    /**
     * 正文页是否置灰
     *
     * @param post
     * @return true：是，否则：不是
     */
    public static boolean isZWPageGray(PostArticle post) {
        if (post == null) {
            return false;
        }
        return post.getZwpageFlag() == 1;//标识为1则置灰色
    }

    /**
     * 获取转草稿用的信息
     *
     * @param post
     * @return
     */
    public static DraftsData getDraftsData(PostArticle post) {
        // The @ text is the truncated display name from getNameFormat, so it may be the IP or
        // null; the stock code is set only when the post has a guba.
        DraftsData data = new DraftsData();
        Guba guba = post.getPost_guba();
        if (guba != null) {
            data.setCode(guba.getStockbar_code());
        }
        data.setAtText(PostArticleUtils.getNameFormat(post));
        data.setPostTitle(post.getPost_title());
        data.setPostText(post.getPost_content());

        return data;
    }

    /**
     * 格式化评论数
     */
    public static int getCommentCount(PostArticle post) {
        if (post == null) {
            return 0;
        }
        return EMNumberUtils.parseInteger(post.getPost_comment_count());
    }

    /**
     * 判断该评论是否是热帖
     */
    public static boolean isHotReply(PostArticle post) {
        // A post counts as hot when it has top status 1 with type 0, when its type is 1, 2, 3, 20
        // or 11, or when it is a HotArticle instance whatever its fields.
        boolean isTop = post.getPostTopStatusFormat() == 1 && post.getPostTypeFormat() == 0;
        return isTop ||
                post.getPostTypeFormat() == 1 ||
                post.getPostTypeFormat() == 2 ||
                post.getPostTypeFormat() == 3 ||
                post.getPostTypeFormat() == 20 ||
                post.getPostTypeFormat() == 11 ||
                post instanceof HotArticle;
    }

    /**
     * 评论数自增
     */
    public static void incCommentCount(PostArticle post, int count) {
        if (post == null) {
            return;
        }
        // A negative count decrements; the sum is clamped at 0, e.g. a stored "1" with count -3 is
        // written back as "0".
        int result = EMNumberUtils.parseInteger(post.getPost_comment_count()) + count;
        if (result < 0) {
            result = 0;
        }
        post.setPost_comment_count(result + "");
    }

    /**
     * 是否是短帖
     */
    public static boolean isShortPost(PostArticle post) {
        // Content type 2 alone marks a short post; a null post is never short.
        return post != null && post.getContent_type() == 2;
    }


    /**
     * All three overloads accept types 55 and 20; the String form compares text exactly, so "055"
     * or " 55" do not match and a null type gives false.
     */
    public static boolean isCFHType(PostArticle postArticle) {
        if (postArticle == null) {
            return false;
        }
        return isCFHType(postArticle.getPost_type());
    }

    public static boolean isCFHType(String postType) {
        return TextUtils.equals(String.valueOf(55), postType) || TextUtils.equals(String.valueOf(20), postType);
    }

    public static boolean isCFHType(int PostType) {
        return 55 == PostType || 20 == PostType;
    }

}
