/*
 * Turns forum post text into a SpannableString, making spans for inline anchors to URLs, stock
 * quotes and @ mentions, for $name(code)$ tokens and for [word] face codes. Each span-building
 * hand* method runs one regex over the plain comTxt and sets spans at the match offsets on the
 * SpannableString it is given. It builds that string from comTxt when given null, and returns null
 * when comTxt is null. handText and handCounterfeitText chain these methods, and clickable spans
 * send taps to the one static listener. handString instead rewrites anchors into their plain link
 * text.
 */
package com.elveza.android.gubainfo.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.log.Logger3;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtil {
    /**
     * Cleans comTxt first, then finds spans at offsets in that cleaned string. A non-null text
     * must therefore hold exactly the cleaned characters, because "&nbsp;" becoming " " shifts
     * every later offset.
     */
    public static SpannableString handText(Context context, SpannableString text, String comTxt) {
        SpannableString re;
        if (comTxt != null)
            comTxt = comTxt.replaceAll("&nbsp;", " ").replaceAll("<br>", "\n");
        // With comTxt null every step returns null, even if text was given. Otherwise the first
        // step creates the SpannableString when text is null, and the later steps add spans to
        // that same object.
        re = handUrl(text, comTxt);
        re = handStockQuote(re, comTxt);
        re = handAt(re, comTxt);
        re = handFace(context, re, comTxt);
        return re;
    }

    //处理表情
    public static SpannableString handFace(Context context, SpannableString text, String comTxt) {
        SpannableString re = text;
        if (comTxt == null)
            re = null;
        else {
            if (re == null)
                re = new SpannableString(comTxt);
            // In Java, \w is ASCII letters, digits and underscore by default, so "[smile]"
            // matches. The whole code, brackets included, goes to the lookup, and codes it does
            // not know stay as text.
            Pattern p = Pattern.compile("\\[\\w+\\]");
            Matcher m = p.matcher(comTxt);
            while (m.find()) {
                Drawable drawable = FaceDataManager.getDrawableFromText(m.group());
                if (drawable == null) continue;
                GubaImageSpan imageSpan = new GubaImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                synchronized (re) {
                    re.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return re;
    }


    /**
     * These two markers let an @ link's accountid carry a guba code and name instead of an
     * account; see the click handler in handAt.
     */
    public static final String ACCOUNT_ID_START_SEPARATE = "_start_separate";

    public static final String ACCOUNT_ID_MID_SEPARATE = "_mid_separate";

    //处理@
    public static SpannableString handAt(SpannableString text, String comTxt) {
        SpannableString re = text;
        String str = comTxt;
        if (str == null)
            re = null;
        else {
            if (re == null)
                re = new SpannableString(str);
            // Matches an anchor to the at(accountid=… nickname=…) scheme whose text starts with @.
            // Here accountid may hold word characters, "*" and ".", and nickname holds word
            // characters and "*" plus optional trailing words or spaces.
            Pattern p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:at\\(accountid=[\\*.\\w]+(\\s)+nickname=(\\s)*[\\*\\w]+[\\s\\w]*\\)\">@(\\s)*[\\*\\w]+[\\s\\w]*</a>");
            Matcher m = p.matcher(str);
            while (m.find()) {
                String matchStr = m.group();
                // For at(accountid=123 nickname=Bob) with text "@Bob", showStr is "@Bob". The next
                // lines give accountid "123" (read up to "nickname=") and nickname "Bob" (read up
                // to the first closing paren and quote).
                String showStr = matchStr.substring(matchStr.indexOf("\">") + "\">".length(), matchStr.indexOf("</a>")).trim();

                final String accountid = matchStr.substring(matchStr.indexOf("accountid=") + "accountid=".length(), matchStr.indexOf("nickname=")).trim();
                final String nickname = matchStr.substring(matchStr.indexOf("nickname=") + "nickname=".length(), matchStr.indexOf(")\"")).trim();
                Logger3.log("accountid" + accountid + nickname);
                ClickableSpan cs = null;
                cs = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // "_start_separate123_mid_separateabc" splits into gubaCode "123" (indices
                        // 15 to 18) and gubaName "abc" for onGubaListener. Without the middle
                        // marker, a tap does nothing, and ids without the prefix go to
                        // onAtListener.
                        if (accountid != null && accountid.startsWith(ACCOUNT_ID_START_SEPARATE)) {
                            int mid_separate_index = accountid.indexOf(ACCOUNT_ID_MID_SEPARATE);
                            if (mid_separate_index >= 0) {
                                String gubaCode = accountid.substring(ACCOUNT_ID_START_SEPARATE.length(), mid_separate_index);
                                String gubaName = accountid.substring(mid_separate_index + ACCOUNT_ID_MID_SEPARATE.length(), accountid.length());
                                // The listener is read at tap time, not when the span is built. A
                                // later setSpanableStringListener call therefore changes what
                                // existing spans do, and null makes taps do nothing.
                                if (lSpanableStringListener != null) {
                                    lSpanableStringListener.onGubaListener(gubaCode, gubaName);
                                }
                            }
                        } else if (lSpanableStringListener != null) {
                            lSpanableStringListener.onAtListener(accountid, nickname);
                        }
                    }
                };
                // Both spans cover the full anchor markup: the ClickableSpan takes taps, while
                // MyReplaceSpan draws only showStr in place of that range.
                re.setSpan(cs, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                re.setSpan(new MyReplaceSpan(showStr), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return re;
    }

    /**
     * For "$ABC(600000)$", stockcode is "600000" (between the first "(" and ")$") and stockname is
     * "ABC" (between the first "$" and "("). The label is the whole token, dollar signs included.
     */
    public static SpannableString handGuba2(SpannableString text, String comTxt) {
        SpannableString re = text;
        String str = comTxt;
        if (str == null)
            re = null;
        else {
            if (re == null)
                re = new SpannableString(str);
            Pattern p = Pattern.compile("\\$\\s*\\w+\\s*\\([_a-zA-Z0-9\\.]+\\)\\$");
            Matcher m = p.matcher(str);
            while (m.find()) {
                String matchStr = m.group();
                String showStr = matchStr.trim();

                final String stockcode = matchStr.substring(matchStr.indexOf("(") + "(".length(), matchStr.indexOf(")$")).trim();
                final String stockname = matchStr.substring(matchStr.indexOf("$") + "$".length(), matchStr.indexOf("(")).trim();
                Logger3.log("stockcode" + stockcode + stockname);
                ClickableSpan cs;
                cs = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (lSpanableStringListener != null) {
                            lSpanableStringListener.onGubaListener(stockcode, stockname);
                        }
                    }
                };
                re.setSpan(cs, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                re.setSpan(new MyReplaceSpan(showStr), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return re;
    }


    public static SpannableString handStockQuote(SpannableString text, String comTxt) {
        SpannableString re = text;
        String str = comTxt;
        if (str == null)
            re = null;
        else {
            if (re == null)
                re = new SpannableString(str);
            // The link text must be ASCII word characters only, so an anchor whose text has
            // spaces, punctuation or other letters stays raw markup. Text stockcode=600000
            // stockname=ABC gives "600000" and "ABC".
            Pattern p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:stockQuote\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>");
            Matcher m = p.matcher(str);
            while (m.find()) {
                String matchStr = m.group();
                String showStr = matchStr.substring(matchStr.indexOf("\">") + "\">".length(), matchStr.indexOf("</a>")).trim();

                final String stockcode = matchStr.substring(matchStr.indexOf("stockcode=") + "stockcode=".length(), matchStr.indexOf("stockname=")).trim();
                final String stockname = matchStr.substring(matchStr.indexOf("stockname=") + "stockname=".length(), matchStr.indexOf(")\"")).trim();
                Logger3.log("stockcode" + stockcode + stockname);
                ClickableSpan cs;
                cs = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (lSpanableStringListener != null) {
                            lSpanableStringListener.onStockQuoteListener(stockcode, stockname);
                        }
                    }
                };
                re.setSpan(cs, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                re.setSpan(new MyReplaceSpan(showStr), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return re;
    }


    public static SpannableString handUrl(SpannableString text, String comTxt) {
        SpannableString re = text;
        String str = comTxt;
        if (str == null)
            re = null;
        else {
            if (re == null)
                re = new SpannableString(str);
            // The url is a non-space run ending at the closing paren, so url=abc with text "see"
            // gives url "abc" and label "see".
            Pattern p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>");
            Matcher m = p.matcher(str);
            while (m.find()) {
                String matchStr = m.group();
                String showStr = matchStr.substring(matchStr.indexOf("\">") + "\">".length(), matchStr.indexOf("</a>")).trim();

                final String url = matchStr.substring(matchStr.indexOf("url=") + "url=".length(), matchStr.indexOf(")\"")).trim();
                Logger3.log("url" + url);
                ClickableSpan cs;
                cs = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (lSpanableStringListener != null) {
                            lSpanableStringListener.onUrlListener(url);
                        }
                    }
                };
                re.setSpan(cs, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                re.setSpan(new MyReplaceSpan(showStr), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return re;
    }

    public static String handString(String text) {
        // Concatenating with "" turns null into the text "null", so the result is never null.
        String str = "" + text;
        Pattern p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>");
        Matcher m = p.matcher(str);
        while (m.find()) {
            String matchStr = m.group();
            String showStr = matchStr.substring(matchStr.indexOf("\">") + "\">".length(), matchStr.indexOf("</a>")).trim();
            // replace swaps every identical copy of this markup at once. The matcher keeps
            // scanning the string it was built on, so a later find of the same markup changes
            // nothing more.
            str = str.replace(matchStr, showStr);
        }

        // Same stock quote links as handStockQuote.
        p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:stockQuote\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>");
        m = p.matcher(str);
        while (m.find()) {
            String matchStr = m.group();
            String showStr = matchStr.substring(matchStr.indexOf("\">") + "\">".length(), matchStr.indexOf("</a>")).trim();
            str = str.replace(matchStr, showStr);
        }

        // Unlike handAt, this pattern allows any non-space accountid and nickname, and the link
        // text need not start with @.
        p = Pattern.compile("<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>");
        m = p.matcher(str);
        while (m.find()) {
            String matchStr = m.group();
            String showStr = matchStr.substring(matchStr.indexOf("\">") + "\">".length(), matchStr.indexOf("</a>")).trim();
            str = str.replace(matchStr, showStr);
        }

        return str;
    }

    //处理高亮的@
    public static SpannableString handCommentAt(SpannableString text, String comTxt) {
        SpannableString re = text;
        String str = comTxt;
        if (str == null)
            re = null;
        else {
            if (re == null)
                re = new SpannableString(str);
            // Matches @ plus the following non-space run, so "@Bob, hi" highlights "@Bob," with
            // its comma. No click span is added here.
            Pattern p = Pattern.compile("@\\S+");
            Matcher m = p.matcher(str);
            while (m.find()) {
                String matchStr = m.group();
                re.setSpan(new MyReplaceSpan(matchStr), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return re;
    }

    /**
     * Unlike handText, this neither converts &nbsp; or <br> nor adds clickable @ links. Plain @
     * words are only highlighted.
     */
    public static SpannableString handCounterfeitText(Context context, String comTxt) {
        SpannableString re = handUrl(null, comTxt);
        re = handStockQuote(re, comTxt);
        re = handFace(context, re, comTxt);
        re = handCommentAt(re, comTxt);
        return re;
    }

    /**
     * ImageSpan for face icons that positions the drawable itself and holds it only weakly between
     * draws.
     */
    public static class GubaImageSpan extends ImageSpan {

        private WeakReference<Drawable> mDrawableRef;

        public GubaImageSpan(Drawable d, int verticalAlignment) {
            super(d, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();

            // Puts the drawable's bottom at y plus the paint's font bottom, then raises it by the
            // descent for baseline alignment. With y 100, bottom 10, bounds bottom 40 and descent
            // 8, transY is 70 and then 62.
            int transY = paint.getFontMetricsInt().bottom + y - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Returns the weakly held drawable. Once that drawable has been collected, it asks
         * getDrawable() again and holds the new one weakly.
         */
        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = mDrawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            if (d == null) {
                d = getDrawable();
                mDrawableRef = new WeakReference<>(d);
            }

            return d;
        }

    }

    /**
     * Draws a fixed label with a dashed underline over the characters it covers. Because getSize
     * reports the label's width, long markup takes only the room its label needs.
     */
    public static class MyReplaceSpan extends ReplacementSpan {
        private String content;

        public MyReplaceSpan(String content) {
            this.content = content;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           FontMetricsInt fm) {
            int size = (int) paint.measureText(content);
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            // These change the Paint passed in, and canvas.save and restore do not undo Paint
            // changes.
            paint.setARGB(255, 47, 88, 149);
            paint.setUnderlineText(false);
            canvas.drawText(content, 0, content.length(), x, y, paint);
            // The dashes run at y plus the font's bottom metric, across the label's measured
            // width. A copied paint carries the stroke style and dash effect.
            float deep = paint.getFontMetrics().bottom;
            TextPaint paint1 = new TextPaint(paint);
            PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            paint1.setStyle(Paint.Style.STROKE);//不填充
            paint1.setAntiAlias(true);
            paint1.setPathEffect(effects);
            Path path1 = new Path();
            path1.moveTo(x, y + deep);//此点为虚线的起点
            path1.lineTo(paint.measureText(content) + x, y + deep);//此点为虚线的终点
            canvas.drawPath(path1, paint1);
            canvas.restore();
        }
    }

    /**
     * Draws content in the clickable color and shortens it when it is wider than the whole canvas,
     * while getSize still reports the full width.
     */
    public static class AtReplaceSpan extends ReplacementSpan {
        private Context context;
        private String content;

        public AtReplaceSpan(Context context, String coantent) {
            this.context = context;
            this.content = coantent;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           FontMetricsInt fm) {
            return (int) paint.measureText(content);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
            int minTextWidth = 5;
            int canvasWidth = canvas.getWidth();
            int contentWidth = (int) paint.measureText(content);
            // 20 characters measuring 400 give 20 per character, so a 300-wide canvas fits 15. The
            // first 10 (15 minus minTextWidth) are kept and "...$" appended, and Math.max keeps
            // the cut at 0 or more.
            if (canvasWidth < contentWidth) {
                int length = content.length();
                int width4OneText = contentWidth / length;
                int textLength = canvasWidth / width4OneText;
                String result = content.substring(0, Math.max(0, textLength - minTextWidth)) + "...$";
                canvas.drawText(result, 0, result.length(), x, y, paint);
            } else {
                canvas.drawText(content, 0, content.length(), x, y, paint);
            }
            canvas.restore();
        }
    }

    /**
     * Same drawing and shortening as AtReplaceSpan, applied to a stock code string.
     */
    public static class StockReplaceSpan extends ReplacementSpan {
        private Context context;
        private String stockCodeStr;

        public StockReplaceSpan(Context context, String stockCodeStr) {
            this.context = context;
            this.stockCodeStr = stockCodeStr;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           FontMetricsInt fm) {
            return (int) paint.measureText(stockCodeStr);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
            int minTextWidth = 5;
            int canvasWidth = canvas.getWidth();
            int contentWidth = (int) paint.measureText(stockCodeStr);
            if (canvasWidth < contentWidth) {
                int length = stockCodeStr.length();
                int width4OneText = contentWidth / length;
                int textLength = canvasWidth / width4OneText;
                String result = stockCodeStr.substring(0, Math.max(0, textLength - minTextWidth)) + "...$";
                canvas.drawText(result, 0, result.length(), x, y, paint);
            } else {
                canvas.drawText(stockCodeStr, 0, stockCodeStr.length(), x, y, paint);
            }
            canvas.restore();
        }
    }

    ;

    /**
     * onAtListener comes from handAt and onStockQuoteListener from handStockQuote. onGubaListener
     * comes from marker accountids in handAt and from handGuba2, and onUrlListener from handUrl.
     */
    public static interface SpanableStringListener {
        public void onAtListener(String accountid, String nickname);

        public void onStockQuoteListener(String stockcode, String stockname);

        public void onGubaListener(String stockcode, String stockname);

        public void onUrlListener(String url);
    }

    /**
     * One listener for the whole process, shared by every span built here. Setting a new one
     * replaces it for spans already shown.
     */
    private static SpanableStringListener lSpanableStringListener;

    public static void setSpanableStringListener(SpanableStringListener lSpanableStringListener) {
        SpannableUtil.lSpanableStringListener = lSpanableStringListener;
    }
}
