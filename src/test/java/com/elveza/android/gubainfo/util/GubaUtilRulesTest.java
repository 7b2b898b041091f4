package com.elveza.android.gubainfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.activity.GubaInfoCommentOfCommentActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.StockHomeActivity;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.UserExtendInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The forum's text and number rules behind its lists, share texts and post screens: the V badge level, the
 * share titles, counts shown in 万, post titles with their at-links, the article tag, the yield figure, and the
 * ten-minute "posted here lately" record that decides whether a bar's list polls for the new post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GubaUtilRulesTest {

    private final String uid = AccountManager.user.getUID();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CommonCache.init(RuntimeEnvironment.getApplication(), 1);
    }

    @After
    public void restoreUser() {
        AccountManager.user.setUID(uid);
    }

    @Test
    public void vLevelFromGradeAndAccreditationCodes() {
        assertEquals(GubaUtils.V_LEVEL_ZERO, GubaUtils.getVLevel((String) null));
        assertEquals(GubaUtils.V_LEVEL_ZERO, GubaUtils.getVLevel("abc"));
        assertEquals(GubaUtils.V_LEVEL_ZERO, GubaUtils.getVLevel("-1"));
        assertEquals(GubaUtils.V_LEVEL_ZERO, GubaUtils.getVLevel("9999"));
        assertEquals(GubaUtils.V_LEVEL_ONE, GubaUtils.getVLevel("10000"));
        assertEquals(GubaUtils.V_LEVEL_ONE, GubaUtils.getVLevel("29999"));
        assertEquals(GubaUtils.V_LEVEL_TWO, GubaUtils.getVLevel("30000"));

        // Codes combine bit by bit; unknown and empty codes add nothing.
        assertEquals(0, GubaUtils.getVLevel((String[]) null));
        assertEquals(GubaUtils.V_LEVEL_BLUE | GubaUtils.V_LEVEL_PINK,
                GubaUtils.getVLevel(new String[]{"002", "001500"}));
        assertEquals(GubaUtils.V_LEVEL_YELLOW, GubaUtils.getVLevel(new String[]{"001", null, "001007"}));
        assertEquals(0, GubaUtils.getVLevel(new String[]{"001001"}));
        UserExtendInfo pink = new UserExtendInfo();
        pink.setAccreditation_type("001500");
        UserExtendInfo yellow = new UserExtendInfo();
        yellow.setAccreditation_type("001");
        assertEquals(GubaUtils.V_LEVEL_PINK | GubaUtils.V_LEVEL_YELLOW,
                GubaUtils.getVLevel(Arrays.asList(pink, new UserExtendInfo(), yellow)));
    }

    @Test
    public void shareTextsCutLongPostsAndTitleByPostType() {
        String forty = "0123456789012345678901234567890123456789";
        assertEquals("u在bar发表了：" + forty, GubaUtils.getShareContent_WX_HY("u", "bar", forty));
        assertEquals("u在bar发表了：" + forty + "...", GubaUtils.getShareContent_WX_HY("u", "bar", forty + "X"));

        // A blank title falls back to the (cut) text; the type picks the frame.
        assertEquals("【研报】" + forty + "...", GubaUtils.getShareTitle_WX_PYQ("u", "bar", forty + "X", " ", null, 2));
        assertEquals("T", GubaUtils.getShareTitle_WX_PYQ("u", "bar", "text", "T", "0", 3));
        assertEquals("u：T_股吧", GubaUtils.getShareTitle_WX_PYQ("u", "bar", "text", "T", "0"));

        assertEquals("来自\"u\"的股吧帖子", GubaUtils.getWxShareContent("u"));
        assertEquals("", GubaUtils.getWxShareContent(null));
        assertEquals("来自 web", GubaUtils.formatFrom("web"));
        assertEquals(" ", GubaUtils.formatFrom(" "));
        assertEquals("--", GubaUtils.formatText(""));
        assertEquals("x", GbShowTextUtil.getShowText("  x ", "----"));
        assertEquals("----", GbShowTextUtil.getShowText("   ", "----"));
        assertEquals("----", GbShowTextUtil.getShowText(null, "----"));
    }

    @Test
    public void countsAndNumbersParseAndFallBack() {
        assertEquals("评论", GubaUtils.formatCount("评论", null).toString());
        assertEquals("评论", GubaUtils.formatCount("评论", "0").toString());
        assertEquals("评论", GubaUtils.formatCount("评论", "abc").toString());
        assertEquals("1.2万", GubaUtils.formatCount("评论", "12345").toString());
        assertEquals("88", GubaUtils.formatCount("评论", "88").toString());

        assertEquals(42, GubaUtils.StringToInt("42"));
        assertEquals(0, GubaUtils.StringToInt("3000000000"));
        assertEquals(0, GubaUtils.StringToInt(""));
        assertEquals(3000000000L, GubaUtils.StringToLong("3000000000"));
        assertEquals(0L, GubaUtils.StringToLong("x"));
        assertEquals(0, GubaUtils.stringToNumber(null));
        assertEquals(-7, GubaUtils.stringToNumber("-7"));

        assertEquals("9999", GubaInfoUtil.getCountFormat(9999));
        assertEquals("1万", GubaInfoUtil.getCountFormat(10000));
        assertEquals("1万", GubaInfoUtil.getCountFormat(19999));
        assertEquals("-5", GubaInfoUtil.getCountFormat(-5));
        assertEquals("评论:2万", GubaInfoUtil.getCount("评论", 25000));
        assertEquals("评论:9999", GubaInfoUtil.getCount("评论", 9999));

        assertEquals("a b c", GubaUtils.decodeUrl("a%20b+c"));
        assertEquals("100%", GubaUtils.decodeUrl("100%"));
    }

    @Test
    public void countLabelColoursTheNumberByStyle() {
        assertEquals("评论", GubaInfoUtil.getCountFormatUtil("评论", 0, GubaInfoUtil.STYLE_TYPE_BLACK).toString());
        Spanned black = (Spanned) GubaInfoUtil.getCountFormatUtil("评论", 12345, GubaInfoUtil.STYLE_TYPE_BLACK);
        assertEquals("评论 1万", black.toString());
        ForegroundColorSpan[] spans = black.getSpans(0, black.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF5A00, spans[0].getForegroundColor());
        assertEquals(2, black.getSpanStart(spans[0]));
        assertEquals(black.length(), black.getSpanEnd(spans[0]));
        Spanned white = (Spanned) GubaInfoUtil.getCountFormatUtil("评论", 12, 0);
        assertEquals(0xFF015EB5, white.getSpans(0, white.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void yieldShowsTheWholeIntegerPartLargeAndTheRestSmall() {
        Spanned yield = GubaInfoUtil.getZSYSpanned("0.12345");
        assertEquals("12.35%", yield.toString());
        AbsoluteSizeSpan[] lastDigit = yield.getSpans(1, 2, AbsoluteSizeSpan.class);
        assertEquals(1, lastDigit.length);
        assertEquals(ScreenUtils.dpToPx(24), lastDigit[0].getSize());
        AbsoluteSizeSpan[] point = yield.getSpans(2, 3, AbsoluteSizeSpan.class);
        assertEquals(1, point.length);
        assertEquals(ScreenUtils.dpToPx(12), point[0].getSize());
    }

    @Test
    public void shareChannelsMapToReportTypes() {
        assertEquals(3, GubaUtils.shareItemId2Type(1));
        assertEquals(4, GubaUtils.shareItemId2Type(2));
        assertEquals(2, GubaUtils.shareItemId2Type(3));
        assertEquals(-1, GubaUtils.shareItemId2Type(4));
        assertEquals(1, GubaUtils.shareItemId2Type(5));
        assertEquals(1, GubaUtils.shareItemId2Type(6));
        assertTrue(GubaUtils.isCfhType(20));
        assertTrue(GubaUtils.isCfhType(55));
        assertFalse(GubaUtils.isCfhType(0));
        assertTrue(GubaUtils.isPostOrDouGuType(61));
        assertFalse(GubaUtils.isPostOrDouGuType(20));

        long now = System.currentTimeMillis();
        assertTrue(GubaUtils.isSaveTooLong(0, 60000));
        assertFalse(GubaUtils.isSaveTooLong(now - 1000, 60000));
        assertTrue(GubaUtils.isSaveTooLong(now - 120000, 60000));
    }

    @Test
    public void postTitlesNameTheAuthorAndEscapeTheirText() {
        assertEquals("回复我的帖子：T", GubaInfoUtil.getMainPostTitle("nick", "42", "T", "42", "anon"));
        assertEquals("回复nick的帖子：T", GubaInfoUtil.getMainPostTitle("nick", "42", "T", "7", "anon"));
        assertEquals("回复anon的帖子：T", GubaInfoUtil.getMainPostTitle("nick", " ", "T", "7", "anon"));
        assertEquals("回复我的帖子：关于T的转发", GubaInfoUtil.getForwardSourceTitle("nick", "42", "T", "42", "anon"));

        // The html forms: an at-link for a known author, which getHandText turns back into the plain name.
        assertEquals("nick：x&amp;y", GubaInfoUtil.getHandText(GubaInfoUtil.getMainPostTitle("nick", "42", "x&y", "anon")));
        assertEquals("nick：关于T的转发", GubaInfoUtil.getHandText(GubaInfoUtil.getForwardSourceTitle("nick", "42", "T", "anon")));
        assertEquals("g&amp;n：x&lt;y", GubaInfoUtil.getMainPostTitle("nick", "", "x<y", "g&n"));
        assertTrue(GubaInfoUtil.getHandText(GubaInfoUtil.getMainPostTitle("ni ck", "42", "T", "anon")).contains("</a>"));
        assertTrue(GubaInfoUtil.getFromHtml("a\"b").contains(">a&quot;b</font>"));
        assertTrue(GubaInfoUtil.getFromAuthorHtml("<b>").contains(">&lt;b&gt;</font>"));

        assertEquals("anon：c", GubaInfoUtil.getReferTitle("g", "", "c", "anon"));
        assertEquals("@g：c", GubaInfoUtil.getReferTitle("g", "1", "c", "anon"));
        assertEquals("//anon：c", GubaInfoUtil.getReferTextPost("g", null, "c", "anon"));
        assertEquals("//@g：c", GubaInfoUtil.getReferTextPost("g", "1", "c", "anon"));
        assertEquals("anon在股吧发表《T》：http://h/1", GubaInfoUtil.getShareWXHYContent("T", "http://h/1", "", "nick", "anon"));
        assertEquals("nick在股吧转发了：T", GubaInfoUtil.getShareWXPYQTitleZF("T", "42", "nick", "anon"));
        assertEquals("a.jpg", GubaInfoUtil.getFirstPicUrl("a.jpg,b.jpg"));
        assertEquals("a.jpg", GubaInfoUtil.getFirstPicUrl("a.jpg"));
        assertNull(GubaInfoUtil.getFirstPicUrl(null));
    }

    @Test
    public void replyToReplyMarksTheRepliedNameAfterCleanup() {
        assertEquals("A//anon：x y\nz", GubaInfoUtil.getReply2Reply(" A", "B", "", "x&nbsp;y<br>z", "anon", true).toString());
        Spanned reply = (Spanned) GubaInfoUtil.getReply2Reply(" A", "B", "42", "x", "anon", true);
        assertEquals("A//@B：x", reply.toString());
        MyReplaceSpan[] spans = reply.getSpans(0, reply.length(), MyReplaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals("@B", reply.subSequence(reply.getSpanStart(spans[0]), reply.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void articleTagAndYieldFigure() {
        assertEquals("悬赏", GubaInfoUtil.getArticleType(32, 0, 9));
        assertEquals("", GubaInfoUtil.getArticleType(32, 0, 1));
        assertEquals("问董秘", GubaInfoUtil.getArticleType(11, 1, 0));
        assertEquals("置顶", GubaInfoUtil.getArticleType(0, 1, 0));
        assertEquals("话题", GubaInfoUtil.getArticleType(1, 2, 0));
        assertEquals("股东", GubaInfoUtil.getArticleType(0, 0, 2));
        assertEquals("", GubaInfoUtil.getArticleType(0, 0, 0));
        assertEquals("研报", GubaInfoUtil.getArticleType(2, 0, 0));
        assertEquals("访谈", GubaInfoUtil.getArticleType(8, 0, 0));
        assertEquals("博客", GubaInfoUtil.getArticleType(7, 0, 0));
        assertEquals("", GubaInfoUtil.getArticleType(99, 0, 0));
        assertEquals("访谈", GubaInfoUtil.getPostTypeText(8));
        assertEquals("博客", GubaInfoUtil.getPostTypeText(7));
        assertEquals("", GubaInfoUtil.getPostTypeText(5));
        assertEquals("话题", GubaInfoUtil.getIsTopText(2));

        assertEquals(GubaInfoUtil.portfolio_white_digit_default, GubaInfoUtil.getWhiteDigitColor("--"));
        assertEquals(GubaInfoUtil.portfolio_white_digit_default, GubaInfoUtil.getWhiteDigitColor(null));
        assertEquals(GubaInfoUtil.portfolio_white_digit_default, GubaInfoUtil.getWhiteDigitColor("abc"));
        assertEquals(GubaInfoUtil.portfolio_white_digit_red, GubaInfoUtil.getWhiteDigitColor("1.5"));
        assertEquals(GubaInfoUtil.portfolio_white_digit_green, GubaInfoUtil.getWhiteDigitColor("-0.1"));

        // A fraction shown as a percentage, rounded half-up, coloured by its sign.
        Spanned up = GubaInfoUtil.getZSYSpanned("0.12345");
        assertEquals("12.35%", up.toString());
        assertEquals(Color.parseColor(GubaInfoUtil.portfolio_white_digit_red),
                up.getSpans(0, up.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        Spanned down = GubaInfoUtil.getZSYSpanned("-0.05");
        assertEquals("-5.00%", down.toString());
        assertEquals(Color.parseColor(GubaInfoUtil.portfolio_white_digit_green),
                down.getSpans(0, down.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("0.00%", GubaInfoUtil.getZSYSpanned("").toString());
    }

    @Test
    public void latestPostRecordKnowsTheBarsPostedToPerAccount() {
        AccountManager.user.setUID("r5a");
        PostArticle post = new PostArticle();
        post.setPost_id("p1");
        Guba guba = new Guba();
        guba.setStockbar_external_code("600519");
        post.setPost_guba(guba);
        post.setPost_content("see $Alpha(300059)$ and $Beta Co(sz000001)$ too");
        assertFalse(GubaUtils.hasPostIn10mins("600519"));
        GubaUtils.saveLatestPostRecord(post, true);
        assertTrue(GubaUtils.hasPostIn10mins("600519"));
        assertTrue(GubaUtils.hasPostIn10mins("300059"));
        assertTrue(GubaUtils.hasPostIn10mins("sz000001"));
        assertFalse(GubaUtils.hasPostIn10mins("999999"));
        assertFalse(GubaUtils.hasPostIn10mins(" "));

        // Without the content's bars only the post's own bar is recorded; each account keeps its own record.
        AccountManager.user.setUID("r5b");
        assertFalse(GubaUtils.hasPostIn10mins("600519"));
        GubaUtils.saveLatestPostRecord(post, false);
        assertTrue(GubaUtils.hasPostIn10mins("600519"));
        assertFalse(GubaUtils.hasPostIn10mins("300059"));
        GubaUtils.saveLatestDouGuRecord(post, " ");
        GubaUtils.saveLatestDouGuRecord(post, "D1");
        assertTrue(GubaUtils.hasPostIn10mins("D1"));
    }

    @Test
    public void ownPageLoginAndFailedPostRules() {
        AccountManager.user.setUID("me1");
        assertTrue(UserHomeHelper.isMe(null));
        assertTrue(UserHomeHelper.isMe("me1"));
        assertFalse(UserHomeHelper.isMe("other"));
        assertEquals(UserHomeHelper.USER_TYPE_UNKNOWN, UserHomeHelper.getUserTypeFromBizFlag(null));
        assertEquals(UserHomeHelper.USER_TYPE_CFH, UserHomeHelper.getUserTypeFromBizFlag("2"));
        assertEquals(UserHomeHelper.USER_TYPE_NORMAL, UserHomeHelper.getUserTypeFromBizFlag("0"));
        // The title bar fades in: the alpha replaces the colour's own, clamped to a byte.
        assertEquals(0x7F123456, UserHomeHelper.getColorWithAlpha(0.5f, 0xFF123456));
        assertEquals(0xFF123456, UserHomeHelper.getColorWithAlpha(2f, 0x00123456));
        assertEquals(0x00123456, UserHomeHelper.getColorWithAlpha(-1f, 0xFF123456));

        String pi = AccountManager.user.getPI();
        try {
            AccountManager.user.setPI("");
            AccountManager.setLoginState(true);
            assertFalse(LoginUtils.isLogin());
            AccountManager.user.setPI("pi");
            assertTrue(LoginUtils.isLogin());
            AccountManager.setLoginState(false);
            assertFalse(LoginUtils.isLogin());
        } finally {
            AccountManager.setLoginState(false);
            AccountManager.user.setPI(pi);
        }

        // A failed post is remembered per bar, apart from the bare key, until cleared.
        assertFalse(PostFailedHelper.hasFailedMsg("bar1"));
        PostFailedHelper.savePostFailedTime("bar1");
        assertTrue(PostFailedHelper.hasFailedMsg("bar1"));
        assertFalse(PostFailedHelper.hasFailedMsg("bar2"));
        assertFalse(PostFailedHelper.hasFailedMsg());
        PostFailedHelper.clearPostFailedTime("bar1");
        assertFalse(PostFailedHelper.hasFailedMsg("bar1"));
    }

    @Test
    public void tenMinuteWindowsNicknameGuideAndBlockedPostsPerAccount() {
        AccountManager.user.setUID("r5c");
        assertEquals("r5ck", GubaUtils.getKeyWithUid("k"));
        assertEquals("r5c", GubaUtils.getKeyWithUid(" "));
        assertFalse(GubaUtils.hasPostIn10mins());
        assertFalse(GubaUtils.hasPostDouGuIn10mins());
        assertEquals(0L, GubaUtils.getLastReplyTime());
        GubaUtils.saveLatestPostArticleTime();
        assertTrue(GubaUtils.hasPostIn10mins());
        assertFalse(GubaUtils.hasPostDouGuIn10mins());
        GubaUtils.saveLatestPostDouGuTime();
        assertTrue(GubaUtils.hasPostDouGuIn10mins());
        GubaUtils.saveLatestReplyTime();
        assertTrue(GubaUtils.getLastReplyTime() > 0);
        long now = System.currentTimeMillis();
        PrefsHelper.putLong(GubaUtils.getKeyWithUid("gubaconstant_latest_post_article_record_list"), now - 9 * 60 * 1000L);
        assertTrue(GubaUtils.hasPostIn10mins());
        PrefsHelper.putLong(GubaUtils.getKeyWithUid("gubaconstant_latest_post_article_record_list"), now - 10 * 60 * 1000L - 1000);
        assertFalse(GubaUtils.hasPostIn10mins());
        AccountManager.user.setUID("r5d");
        assertFalse(GubaUtils.hasPostDouGuIn10mins());

        // The guide to change the default "股友" nickname shows once per account, to real-name users only.
        String nick = AccountManager.user.getNickName();
        boolean nonRealName = AccountManager.user.isNonRealNameUser();
        try {
            AccountManager.user.setNonRealNameUser(false);
            AccountManager.user.setNickName("bob");
            assertFalse(GubaUtils.shouldShowGuideModifyNickname());
            AccountManager.user.setNickName("股友8812");
            assertTrue(GubaUtils.shouldShowGuideModifyNickname());
            AccountManager.user.setNonRealNameUser(true);
            assertFalse(GubaUtils.shouldShowGuideModifyNickname());
            AccountManager.user.setNonRealNameUser(false);
            GubaUtils.setShowGuideModifyNickname();
            assertFalse(GubaUtils.shouldShowGuideModifyNickname());
            AccountManager.user.setUID("r5e");
            assertTrue(GubaUtils.shouldShowGuideModifyNickname());
        } finally {
            AccountManager.user.setNickName(nick);
            AccountManager.user.setNonRealNameUser(nonRealName);
        }

        BlackPostArticleVoList blocked = new BlackPostArticleVoList();
        GubaUtils.saveBlackPostList(blocked);
        assertSame(blocked, GubaUtils.getBlackPostList());
        AccountManager.user.setUID("r5f");
        assertNull(GubaUtils.getBlackPostList());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPostFoldsToItsLinesWithATappableEnd() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setTextSize(14);
        String text = "aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj kkkk llll mmmm nnnn oooo pppp qqqq rrrr";
        assertNull(GubaUtils.getPostContent(view, "", 200, 2, false, "...全文", 1, null));
        assertSame(text, GubaUtils.getPostContent(view, text, 2000, 2, false, "...全文", 1, null));
        assertSame(text, GubaUtils.getPostContent(view, text, 200, 2, false, "", 1, null));

        final View[] tapped = new View[1];
        Spanned folded = (Spanned) GubaUtils.getPostContent(view, text, 200, 2, false, "...全文", 0xFF112233,
                new GubaUtils.SpannableStrListener() {
                    @Override
                    public void onEndClicked(View v) {
                        tapped[0] = v;
                    }
                });
        String shown = folded.toString();
        assertTrue(shown, shown.endsWith("...全文"));
        String kept = shown.substring(0, shown.length() - 5);
        assertTrue(shown, kept.length() > 10 && text.startsWith(kept));
        assertTrue(new StaticLayout(folded, view.getPaint(), 200, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount() <= 2);
        ClickableSpan[] click = folded.getSpans(0, folded.length(), ClickableSpan.class);
        assertEquals(1, click.length);
        assertEquals(folded.length() - 2, folded.getSpanStart(click[0]));
        ForegroundColorSpan colour = folded.getSpans(0, folded.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFF112233, colour.getForegroundColor());
        click[0].onClick(view);
        assertSame(view, tapped[0]);
        // Plain-text mode keeps the end in the text's own colour.
        Spanned plain = (Spanned) GubaUtils.getPostContent(view, text, 200, 2, true, "...全文", 0xFF112233, null);
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void screenIntentsCarryTheKeysTheirScreensRead() {
        Application app = RuntimeEnvironment.getApplication();
        Intent reply = StartActivityUtils.getStartReplyDialogIntent(app, "9", 3, "h", "茅台", null, false);
        assertEquals(ReplyDialogActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("9", reply.getStringExtra(ReplyDialogActivity.TAG_ID));
        assertEquals(3, reply.getIntExtra(ReplyDialogActivity.TAG_TTYPE, 0));
        assertEquals("h", reply.getStringExtra(ReplyDialogActivity.TAG_HID));
        assertEquals("评论茅台的发言", reply.getStringExtra(ReplyDialogActivity.TAG_HINT_TEXT));
        assertFalse(reply.getBooleanExtra(ReplyDialogActivity.TAG_IS_REFER_VISIBLE, true));
        Intent multi = StartActivityUtils.getStartPostReplyDialogIntent(app, "t1", "h", "S", null, false, true, 2, 5);
        assertEquals("t1", multi.getStringExtra(ReplyDialogActivity.TAG_TID));
        assertTrue(multi.getBooleanExtra(ReplyDialogActivity.TAG_IS_MULTI_REPLY, false));
        assertEquals(2, multi.getIntExtra(ReplyDialogActivity.TAG_MULTI_REPLY_FROM, 0));
        assertEquals(5, multi.getIntExtra(ReplyDialogActivity.TAG_REPLY_FROM, 0));

        ShadowApplication shadow = shadowOf(app);
        // The reply box is opened from a screen.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        StartActivityUtils.startReplyDialog(host, "t2", "h", "S", null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("t2", started.getStringExtra(ReplyDialogActivity.TAG_TID));
        assertTrue(started.getBooleanExtra(ReplyDialogActivity.TAG_IS_REFER_VISIBLE, false));
        assertFalse(started.getBooleanExtra(ReplyDialogActivity.TAG_IS_MULTI_REPLY, true));

        assertEquals(-1, StartActivityUtils.startCommentOfComment(app, " ", true));
        assertEquals(0, StartActivityUtils.startCommentOfComment(app, "r1", false));
        started = shadow.getNextStartedActivity();
        assertEquals(GubaInfoCommentOfCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r1", started.getStringExtra("mainReplyId"));
        assertFalse(started.getBooleanExtra("is_refer_visble", true));

        assertEquals(-1, StartActivityUtils.startSelfStockBar(app, ""));
        assertEquals(0, StartActivityUtils.startSelfStockBar(app, "u1"));
        started = shadow.getNextStartedActivity();
        assertEquals("com.elveza.android.stocktable.activity.SelfStockActivity", started.getComponent().getClassName());
        assertEquals("u1", started.getStringExtra("uid"));

        assertEquals(-1, StartActivityUtils.startUserHome(app, " "));
        StartActivityUtils.startUserHomePage(app, "u2", UserHomeHelper.ANCHOR_QA, UserHomeHelper.USER_TYPE_CFH);
        started = shadow.getNextStartedActivity();
        assertEquals("u2", started.getStringExtra(UserHomeHelper.ARG_UID));
        assertEquals(UserHomeHelper.ANCHOR_QA, started.getIntExtra(UserHomeHelper.ARG_ANCHOR, -1));
        assertEquals(UserHomeHelper.USER_TYPE_CFH, started.getIntExtra(UserHomeHelper.ARG_USER_TYPE, -1));
        assertEquals(0, StartActivityUtils.startUserHome(app, "u3"));
        assertEquals(UserHomeHelper.ANCHOR_GB, shadow.getNextStartedActivity().getIntExtra(UserHomeHelper.ARG_ANCHOR, -1));

        // A bar whose market names no exchange opens the bar's home page; no bar code, nothing opens.
        assertEquals(-1, StartActivityUtils.startStockHome(app, (Guba) null));
        Guba bar = new Guba();
        assertEquals(-1, StartActivityUtils.startStockHome(app, bar));
        bar.setStockbar_code("600519");
        bar.setStockbar_market("SH");
        assertEquals(0, StartActivityUtils.startStockHome(app, bar));
        started = shadow.getNextStartedActivity();
        assertEquals(StockHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("600519", ((Guba) started.getSerializableExtra("guba")).getStockbar_code());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotosAreSampledDownAndTurnedUpright() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Both sides end at 1000px or less, by the smallest power-of-two sample.
        assertEquals(600, BitmapUtils.revitionImageSize(image(dir, "wide.png", 2400, 1200, Bitmap.CompressFormat.PNG)).getWidth());
        assertEquals(1000, BitmapUtils.revitionImageSize(image(dir, "square.png", 1000, 1000, Bitmap.CompressFormat.PNG)).getHeight());
        assertEquals(600, BitmapUtils.revitionImageSize(image(dir, "tall.png", 300, 2400, Bitmap.CompressFormat.PNG)).getHeight());

        String photo = image(dir, "photo.jpg", 40, 20, Bitmap.CompressFormat.JPEG);
        Bitmap raw = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertSame(raw, BitmapUtils.getNormalBitmap(photo, raw));
        ExifInterface exif = new ExifInterface(photo);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = BitmapUtils.getNormalBitmap(photo, raw);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertSame(raw, BitmapUtils.getNormalBitmap(new File(dir, "missing.jpg").getPath(), raw));
    }

    private static String image(File dir, String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
