package com.elveza.android.cfh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.guba.bean.UserExtendInfo;
import com.elveza.service.square.bean.NewsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules behind the cfh feed's items: text cleanup and markup stripping of summaries, the question tag and
 * its price, share titles, like/read counts, the relative post time, the V badge type and its titles, and the
 * item ids the lists track.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CfhTextRulesTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cleanupAndMarkupStripping() {
        assertNull(TextSpanUtils.cleanText(null));
        assertEquals("abcd", TextSpanUtils.cleanText(" \u3000a\nb&nbsp;c&#160;d\u3000 "));

        // Stock markers keep their name (up to the last bracket), at-links their "@name", emoticon tags go.
        assertEquals("A(B) up", TextSpanUtils.unwrapMarkers("$A(B)(SZ1)$ up").toString());
        assertEquals("ZGGJ rose", TextSpanUtils.unwrapMarkers("$ZGGJ(SZ000928|SZ000928)$ rose").toString());
        assertEquals("hi @abc and @x$y", TextSpanUtils.removeAtMarkup("hi [at=12]@abc[/at] and [at=3]@x$y[/at]").toString());
        assertEquals("hi", TextSpanUtils.removeBracketTags("[ok]hi[a+b!]").toString());
        assertEquals("Moutai @bob", TextSpanUtils.stripMarkup("$Moutai(SH600519)$ [at=9]@bob[/at][ok]").toString());
        assertNull(TextSpanUtils.stripMarkup(null));

        // Nothing to remove: the same text comes back, spans and all.
        SpannableString plain = new SpannableString("plain [at=x]@y[/at]");
        plain.setSpan(new ForegroundColorSpan(1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertSame(plain, TextSpanUtils.removeAtMarkup(plain));
        assertSame(plain, TextSpanUtils.removeBracketTags(plain));
    }

    @Test
    public void atLinksWrittenBackToBackEachKeepTheirName() {
        assertEquals("hi @abc@x", TextSpanUtils.removeAtMarkup("hi [at=12]@abc[/at][at=3]@x[/at]").toString());
    }

    @Test
    public void questionTagCarriesThePriceBeforeTheText() {
        assertEquals("5.00", PriceFormatter.format(5));
        assertEquals("3.14", PriceFormatter.format(3.14159));
        assertEquals("1234.50", PriceFormatter.format(1234.5));
        assertEquals("@Q[ ¥ 8.80]", CfhViewUtils.formatStockTag("Q", 8.8));
        assertEquals("@Q", CfhViewUtils.formatStockTag("Q", 0));
        assertEquals("@Q", CfhViewUtils.formatStockTag("Q", -1));

        assertEquals("text", TextSpanUtils.buildTagSpan(true, null, "text"));
        for (boolean red : new boolean[]{true, false}) {
            Spanned tagged = (Spanned) TextSpanUtils.buildTagSpan(red, "12.00", "text");
            assertEquals("12.00 text", tagged.toString());
            TextSpanUtils.TagSpan[] spans = tagged.getSpans(0, tagged.length(), TextSpanUtils.TagSpan.class);
            assertEquals(1, spans.length);
            assertEquals(0, tagged.getSpanStart(spans[0]));
            assertEquals(5, tagged.getSpanEnd(spans[0]));
        }
        Spanned highlight = (Spanned) TextSpanUtils.buildHighlightTag("热", "text");
        assertEquals("热 text", highlight.toString());
        assertEquals(1, highlight.getSpanEnd(highlight.getSpans(0, highlight.length(), TextSpanUtils.TagSpan.class)[0]));

        // The tag is measured at its own size plus padding, and the line's paint keeps its size.
        Paint paint = new Paint();
        paint.setTextSize(30);
        Paint tagPaint = new Paint();
        tagPaint.setTextSize(12);
        int width = new TextSpanUtils.TagSpan(0, 0, 0, 12, 7).getSize(paint, "x12.00", 1, 6, null);
        assertEquals((int) (tagPaint.measureText("12.00") + 14), width);
        assertEquals(30f, paint.getTextSize(), 0f);

        // The tagged title: the read colour covers the content alone, after the tag and its space.
        Spanned title = (Spanned) CfhViewUtils.buildTaggedText("T", "0123456789", true);
        assertEquals("T 0123456789", title.toString());
        ColorStrokeSpan[] colour = title.getSpans(0, title.length(), ColorStrokeSpan.class);
        assertEquals(1, colour.length);
        assertEquals(2, title.getSpanStart(colour[0]));
        assertEquals(12, title.getSpanEnd(colour[0]));
        assertEquals("abc", CfhViewUtils.buildTaggedText(null, "abc", false));
        assertEquals("", CfhViewUtils.buildColoredText(null, true).toString());
        Spanned coloured = (Spanned) CfhViewUtils.buildColoredText("abc", false);
        assertEquals(0, coloured.getSpanStart(coloured.getSpans(0, 3, ColorStrokeSpan.class)[0]));
    }

    @Test
    public void shareTextsAndCounts() {
        String forty = "0123456789012345678901234567890123456789";
        assertEquals("au：" + forty + "_股吧", CfhViewUtils.buildShareTitle("au", forty, null));
        assertEquals("au：" + forty + "..._股吧", CfhViewUtils.buildShareTitle("au", forty + "X", " "));
        assertEquals("au：" + forty + "X_股吧", CfhViewUtils.buildShareTitle("au", "c", forty + "X"));
        assertEquals("au发表了：" + forty + "...", CfhViewUtils.buildPostSummary("au", forty + "XY"));
        assertEquals("au发表了：" + forty, CfhViewUtils.buildPostSummary("au", forty));
        assertEquals("0123456789abcdef", CfhViewUtils.truncateAuthor("0123456789abcdefg"));
        assertEquals("0123456789abcdef", CfhViewUtils.truncateAuthor("0123456789abcdef"));
        assertNull(CfhViewUtils.truncateAuthor(null));
        assertEquals("0123456789abcdef", CfhViewUtils.truncateAuthorName("0123456789abcdefg"));

        TextView view = new TextView(RuntimeEnvironment.getApplication());
        CfhViewUtils.setLikeCountText(view, 0, "赞");
        assertEquals("赞", view.getText().toString());
        CfhViewUtils.setLikeCountText(view, 12345, "赞");
        assertEquals("1.2万", view.getText().toString());
        CfhViewUtils.setLikeCountText(view, 100001, "赞");
        assertEquals("10万+", view.getText().toString());
        CfhViewUtils.setReadCountText(view, 0);
        assertEquals("阅读 1", view.getText().toString());
        CfhViewUtils.setReadCountText(view, 150000000);
        assertEquals("阅读 1.5亿", view.getText().toString());
        CfhViewUtils.setReadCount(view, 0);
        assertEquals("阅读 0", view.getText().toString());
        CfhViewUtils.setDimmed(view, true);
        assertEquals(0.5f, view.getAlpha(), 0f);
        CfhViewUtils.setDimmed(view, false);
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void relativeTimeByAge() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        assertEquals("刚刚", CfhViewUtils.formatRelativeTime(now - 30 * 1000L));
        assertEquals("刚刚", CfhViewUtils.formatRelativeTime(now + hour));
        assertEquals("2分钟前", CfhViewUtils.formatRelativeTime(now - 2 * minute - 5000));
        assertEquals("59分钟前", CfhViewUtils.formatRelativeTime(now - hour + 5000));
        assertEquals("1小时前", CfhViewUtils.formatRelativeTime(now - 90 * minute));
        assertEquals("23小时前", CfhViewUtils.formatRelativeTime(now - 24 * hour + 5000));
        long dayAndAHalf = now - 36 * hour;
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(dayAndAHalf), CfhViewUtils.formatRelativeTime(dayAndAHalf));
        assertEquals("", CfhViewUtils.formatRelativeTime(now - 49 * hour));
        assertEquals("", CfhViewUtils.formatRelativeTime(0));
    }

    @Test
    public void accreditationTypeAndTitles() {
        assertEquals("", CfhViewUtils.getAccreditationType(null));
        assertEquals("", CfhViewUtils.getAccreditationType(infos("001001", "t")));
        assertEquals("001500", CfhViewUtils.getAccreditationType(infos("002", "b", "001500", "p")));
        assertEquals("001500", CfhViewUtils.getAccreditationType(infos("001500", "p", "002", "b")));
        assertEquals("002", CfhViewUtils.getAccreditationType(infos("002", "b")));
        assertEquals("001007", CfhViewUtils.getAccreditationType(infos("001500", "p", "001007", "m", "001", "y")));

        assertEquals("", CfhViewUtils.buildAccreditationText(new ArrayList<UserExtendInfo>()));
        // Fixed order 001, 001007, 001500, three spaces apart; a 002 title stands alone.
        assertEquals("A   B   C", CfhViewUtils.buildAccreditationText(infos("001500", "C", "001", "A", "001007", "B")));
        assertEquals("A   C", CfhViewUtils.buildAccreditationText(infos("001500", "C", "001", "X", "001", "A")));
        assertEquals("blue", CfhViewUtils.buildAccreditationText(infos("001", "A", "002", "blue", "001500", "C")));

        assertEquals("cfh_grzy_dt", CfhViewUtils.getTabPageCode(0));
        assertEquals("cfh_cfhsy_fx", CfhViewUtils.getTabPageCode(1));
        assertEquals("cfh_cfhsy_dt", CfhViewUtils.getTabPageCode(2));
        assertEquals("cfh_zx_cfh", CfhViewUtils.getTabPageCode(3));
        assertEquals("cfh_cfhsy_zl", CfhViewUtils.getTabPageCode(4));
        assertEquals("cfh_grzy_dt", CfhViewUtils.getTabPageCode(9));
    }

    @Test
    public void itemIdByItemType() {
        CFHItemDataBean item = new CFHItemDataBean();
        item.code = "c1";
        item.postId = "not this";
        assertEquals("c1", CfhViewUtils.extractItemId(item));
        GubaBase post = new GubaBase();
        post.postId = "p1";
        assertEquals("p1", CfhViewUtils.extractItemId(post));
        CFHQaAnswerBean answer = new CFHQaAnswerBean();
        answer.aId = "a1";
        assertEquals("a1", CfhViewUtils.extractItemId(answer));
        NewsBean news = new NewsBean();
        news.code = "n1";
        news.postId = "not this";
        assertEquals("n1", CfhViewUtils.extractItemId(news));
        assertEquals("", CfhViewUtils.extractItemId(null));
        assertEquals("", CfhViewUtils.extractItemId("x"));
    }

    private static List<UserExtendInfo> infos(String... typeAndTitle) {
        List<UserExtendInfo> list = new ArrayList<>();
        for (int i = 0; i < typeAndTitle.length; i += 2) {
            UserExtendInfo info = new UserExtendInfo();
            info.setAccreditation_type(typeAndTitle[i]);
            info.setAccreditation_title(typeAndTitle[i + 1]);
            list.add(info);
        }
        // Lists from the server may hold empty entries: they are skipped.
        list.add(null);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longTextFoldsToItsLinesWithATappableExpand() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setTextSize(14);
        String text = "aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj kkkk llll mmmm nnnn oooo pppp qqqq rrrr";
        assertNull(CfhViewUtils.ellipsizeWithExpand(view, "", 200, 2, false));
        assertSame(text, CfhViewUtils.ellipsizeWithExpand(view, text, 2000, 2, false));

        final View[] tapped = new View[1];
        Spanned folded = (Spanned) CfhViewUtils.ellipsizeTextWithColor(view, text, 200, 2, false, "…全文", 0xFF112233,
                new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View widget) {
                        tapped[0] = widget;
                    }
                });
        String shown = folded.toString();
        assertTrue(shown, shown.endsWith("…全文"));
        String kept = shown.substring(0, shown.length() - 3);
        assertTrue(shown, kept.length() > 10 && text.startsWith(kept));
        assertEquals(2, new StaticLayout(folded, view.getPaint(), 200, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                ScreenUtils.dpToPx(5.0F), false).getLineCount());
        // Only the last two characters of the phrase react, coloured.
        ClickableSpan[] click = folded.getSpans(0, folded.length(), ClickableSpan.class);
        assertEquals(1, click.length);
        assertEquals(folded.length() - 2, folded.getSpanStart(click[0]));
        assertEquals(folded.length(), folded.getSpanEnd(click[0]));
        ForegroundColorSpan colour = folded.getSpans(0, folded.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFF112233, colour.getForegroundColor());
        assertEquals(folded.length() - 2, folded.getSpanStart(colour));
        click[0].onClick(view);
        assertSame(view, tapped[0]);
    }
}
