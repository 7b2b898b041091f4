package com.elveza.android.gubainfo.text;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.text.span.DynamicImageSpan;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.text.span.HighlightReplaceSpan;
import com.elveza.android.gubainfo.text.span.ImageTextYCenterSpan;
import com.elveza.android.gubainfo.text.span.ImgReplySpan;
import com.elveza.android.gubainfo.text.span.ItalicBoldFontSpan;
import com.elveza.android.gubainfo.text.span.MultiReplyMoreSpan;
import com.elveza.android.gubainfo.text.span.MultiReplyTagSpan;
import com.elveza.android.gubainfo.text.span.MultiReplyUserSpan;
import com.elveza.android.gubainfo.text.span.MultiReplyUserTagSpan;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.text.span.StockReplaceSpan;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.lib.SkinManager;

public class SpannableUtil {
    /**
     * A character-class body with no brackets, spliced inside "[...]" by the ReplyImg, ReplyUid
     * and highlight patterns; it admits standard and URL-safe base64 letters plus '='.
     */
    public static final String BASE64_REGEX = "A-Za-z0-9_/\\+\\-=";
    /**
     * Shared by every face method, so counting, stripping and spanning agree on what a face code
     * is: '[' then one or more word characters, '+' or '!', then ']'.
     */
    public static final String FACE_REGEX = "\\[[\\w+!]+]";
    /**
     * Matches a stock tag: '$', a name run, a parenthesised code of letters, digits, '_' or '|',
     * then a closing '$', as in "$Foo(AB_1)$".
     */
    public static final String STOCK_REGEX = "\\$[()\\w\\s-'.*]+\\([_a-zA-Z0-9|]+\\)\\$";
    public static final String ACCOUNT_ID_MID_SEPARATE = "_mid_separate";
    public static final String ACCOUNT_ID_START_SEPARATE = "_start_separate";
    /**
     * NO_PADDING lets decodeBase64 accept bodies without trailing '=', and NO_WRAP expects no line
     * breaks.
     */
    public static final int BASE64_FLAGS = Base64.NO_WRAP | Base64.NO_PADDING;
    public static final String CHARSET_NAME = "UTF-8";
    /**
     * Created once when the class loads and never reassigned, so every click span built below
     * reports to this same instance.
     */
    public static final SpanableStringListener lSpanableStringListener = new MySpanableStringListener();

    /**
     * Any failure, such as invalid base64 or a null argument, is caught and printed, so callers
     * get "" rather than an exception.
     */
    public static String decodeBase64(String data) {
        String result = "";
        try {
            byte[] base64Bytes = data.getBytes(CHARSET_NAME);
            byte[] bytes = Base64.decode(base64Bytes, BASE64_FLAGS);
            result = new String(bytes, CHARSET_NAME);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The &nbsp; and <br> entities are replaced before any pattern runs. The link handlers run
     * first, then @ and faces, then $stock$ tags. A null String is not caught here and goes
     * straight to handUrl.
     */
    public static CharSequence handText(String origenText, final boolean isDefaultThemeBgIsWhite) {
        if (origenText != null) {
            origenText = origenText.replaceAll("&nbsp;", " ");
            origenText = origenText.replaceAll("<br>", "\n");
        }

        // The theme flag reaches only handUrl, handStockQuote and handAt; handFace and
        // handPostQAStock take their look from the face drawable and the skin color resource.
        return handPostQAStock(handFace(AtUserTextHandler.handAt(handStockQuote(handUrl(origenText, isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite),
                isDefaultThemeBgIsWhite)));
    }

    /**
     * This overload skips the &nbsp;/<br> replacement, so a CharSequence keeps those entities as
     * written, and its link passes use the white-background overloads.
     */
    public static CharSequence handText(CharSequence origenText) {
        if (origenText == null) {
            return null;
        }
        return handPostQAStock(handFace(AtUserTextHandler.handAt(handStockQuote(handUrl(origenText)))));
    }

    /**
     * Same as the two-argument String version with the white-background theme.
     */
    public static CharSequence handText(String origenText) {
        return handText(origenText, true);
    }

    /**
     * The chain matches handText, except handAt gets a trailing false argument after the theme
     * flag.
     */
    public static CharSequence handMessageReplyMeText(String origenText, final boolean isDefaultThemeBgIsWhite) {
        if (origenText != null) {
            origenText = origenText.replaceAll("&nbsp;", " ");
            origenText = origenText.replaceAll("<br>", "\n");
        }
        return handPostQAStock(handFace(AtUserTextHandler.handAt(handStockQuote(handUrl(origenText, isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite),
                isDefaultThemeBgIsWhite, false)));
    }

    /**
     * Returns null for null input; like the other CharSequence overload, it does no entity
     * replacement.
     */
    public static CharSequence handMessageReplyMeText(CharSequence origenText, final boolean isDefaultThemeBgIsWhite) {
        if (origenText == null) {
            return null;
        }

        return handPostQAStock(handFace(AtUserTextHandler.handAt(handStockQuote(handUrl(origenText, isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite, false)));
    }

    /**
     * Only face codes become images; links, @ markup and stock tags stay as raw text.
     */
    public static CharSequence handTextOnlyFace(String origenText) {
        if (origenText != null) {
            origenText = origenText.replaceAll("&nbsp;", " ");
            origenText = origenText.replaceAll("<br>", "\n");
        }

        return handFace(origenText);
    }

    /**
     * Same passes as handText(CharSequence) without the final $stock$ pass and without its null
     * guard.
     */
    public static CharSequence handSpan(CharSequence origenText) {
        return handFace(AtUserTextHandler.handAt(handStockQuote(handUrl(origenText))));
    }

    /**
     * Swaps each ordinary face code for one character, so the string's length counts a small emoji
     * as one character, while big-face codes keep their full length. For example, "hi[ab]" becomes
     * a 3-character string. String.replace swaps all copies of a code at once, so later finds of
     * the same code change nothing. A null argument throws at toString().
     */
    public static String handFace4Count(CharSequence origen) {
        String origenText = origen.toString();
        Pattern pattern = Pattern.compile(FACE_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            String group = matcher.group();
            boolean isBigFaceText = FaceDataManager.isBigFaceText(group);
            if (!isBigFaceText) {
                origenText = origenText.replace(group, "笑");
            }
        }

        return origenText;
    }

    public static CharSequence handFace(CharSequence origenText) {
        return handFace(origenText, 0);
    }

    /**
     * A faceSize of 0 or less uses the drawable exactly as FaceDataManager returns it, bounds
     * included.
     */
    public static CharSequence handFace(CharSequence origenText, final int faceSize) {
        return SpannedHelper.setSpan(origenText, FACE_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int
                    end) {
                Drawable drawable = FaceDataManager.getDrawableFromText(group);
                if (drawable != null) {
                    if (faceSize > 0) {
                        // Resizing is done on a fresh instance from the ConstantState, so
                        // setBounds does not touch the drawable FaceDataManager handed out. If no
                        // ConstantState exists, the match is left as plain text rather than drawn
                        // at its default size.
                        Drawable.ConstantState constantState = drawable.getConstantState();
                        if (constantState == null) {
                            return;
                        }
                        drawable = constantState.newDrawable();
                        if (drawable == null) {
                            return;
                        }
                        drawable.setBounds(0, 0, faceSize, faceSize);
                    }
                    spannable.setSpan(new GubaImageSpan(drawable, 1),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    /**
     * Big-face codes are skipped and stay as raw text; only ordinary faces get image spans, at the
     * drawable's existing bounds.
     */
    public static CharSequence handBigFace(CharSequence origenText) {

        return SpannedHelper
                .setSpan(origenText, FACE_REGEX, new SpannedHelper.SetSpan() {
                    @Override
                    public void onSetSpan(Spannable spannable, String group, int start,
                                          int end) {
                        if (!FaceDataManager.isBigFaceText(group)) {
                            Drawable drawable = FaceDataManager.getDrawableFromText(group);
                            if (drawable != null) {
                                spannable.setSpan(new GubaImageSpan(drawable,
                                        1), start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                });
    }

    /**
     * Counts matches that FaceDataManager reports as big faces; ordinary faces are not counted.
     */
    public static int getBigFaceCount(CharSequence origenText) {
        int count = 0;
        Pattern pattern = Pattern.compile(FACE_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            if (FaceDataManager.isBigFaceText(matcher.group())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The matcher runs over the original string, so removing codes from the copy never shifts the
     * positions it scans. Each replace drops every copy of that big-face code.
     */
    public static String filterBigFace(String origenText) {
        Pattern pattern = Pattern.compile(FACE_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            if (FaceDataManager.isBigFaceText(matcher.group())) {
                origenText = origenText.replace(matcher.group(), "");
            }
        }
        return origenText;
    }

    /**
     * Counts non-overlapping stock tags; a null argument throws from matcher().
     */
    public static int getStockCount(String origenText) {
        int count = 0;
        Pattern pattern = Pattern.compile(STOCK_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            count += 1;
        }
        return count;
    }

    /**
     * Removes every stock tag and then trims, so "$Foo(A1)$ up" becomes "up".
     */
    public static String filterStock(String origenText) {
        if (origenText == null) {
            return null;
        }

        Pattern pattern = Pattern.compile(STOCK_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            origenText = origenText.replace(matcher.group(), "");
        }

        return origenText.trim();
    }

    public static CharSequence handStockQuote(CharSequence origenText) {
        return handStockQuote(origenText, true);
    }

    /**
     * Finds anchors whose href holds stockcode= and stockname= parameters. The span draws the
     * anchor's inner text, but a click reports the code and the href's own name. For a tag with
     * href parameters "stockcode=A1 stockname=Foo" and inner text "Bar", the click sends ("A1",
     * "Foo") while the view shows "Bar".
     */
    public static CharSequence handStockQuote(CharSequence origenText, final boolean
            isDefaultThemeBgIsWhite) {
        return SpannedHelper
                .setSpan(origenText,
                        "<a(\\s)+href=\"EastMoneyApp:stockQuote\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>",
                        new SpannedHelper.SetSpan() {
                            @Override
                            public void onSetSpan(Spannable spannable, String
                                    group, int start, int end) {
                                // Each substring boundary is the first occurrence of its marker in
                                // the match, so a stray ")\"" or "\">" earlier in the tag would
                                // shift the extracted values.
                                final String stockname = group.substring(group.indexOf("\">") + 2,
                                        group.indexOf("</a>")).trim();
                                final String stockcode = group.substring(
                                        group.indexOf("stockcode=") + "stockcode=".length(),
                                        group.indexOf("stockname=")).trim();
                                final String stockname2 = group.substring(
                                        group.indexOf("stockname=") + "stockname=".length(),
                                        group.indexOf(")\"")).trim();
                                Logger3.debug("stockcode" + stockcode + stockname2);
                                // The clickable span and the replacement span cover the same
                                // range, so tapping anywhere on the drawn name triggers the
                                // listener.
                                spannable.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View v) {
                                        if (lSpanableStringListener != null) {
                                            lSpanableStringListener
                                                    .onStockQuoteListener(stockcode, stockname2);
                                        }
                                    }
                                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(
                                        new MyReplaceSpan(stockname, isDefaultThemeBgIsWhite),
                                        start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        });
    }

    public static CharSequence handUrl(CharSequence origenText) {
        return handUrl(origenText, true);
    }

    /**
     * Link text is the run between the first "\">" and "</a>", and the URL runs from "url=" to the
     * first ")\"". The pattern needs the inner text to have no whitespace.
     */
    public static CharSequence handUrl(CharSequence origenText, final boolean
            isDefaultThemeBgIsWhite) {
        return SpannedHelper
                .setSpan(origenText,
                        "<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>",
                        new SpannedHelper.SetSpan() {
                            @Override
                            public void onSetSpan(Spannable spannable, String
                                    group, int start, int end) {
                                final String text = group.substring(group.indexOf("\">") + 2, group.indexOf("</a>")).trim();
                                final String url = group.substring(
                                        group.indexOf("url=") + "url=".length(),
                                        group.indexOf(")\"")).trim();
                                Logger3.debug("url" + url);
                                spannable.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View v) {
                                        if (lSpanableStringListener != null) {
                                            lSpanableStringListener
                                                    .onUrlListener(url);
                                        }
                                    }
                                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(
                                        new MyReplaceSpan(text, isDefaultThemeBgIsWhite),
                                        start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        });
    }

    /**
     * Stock spans are applied first, then the Q&A @ handling, then face images.
     */
    public static CharSequence handPostQAQuestion(String data) {
        return handFace(AtUserTextHandler.handPostQAAt(handPostQAStock(data)));
    }

    /**
     * Takes the name from after the first '$' to the last '(' and the code from the last '(' to
     * the last ')'. Using the last parenthesis keeps parentheses inside names: "$A(B)C(X1)$" gives
     * name "A(B)C" and code "X1". Names are not trimmed. A match failing the bounds checks is left
     * without spans.
     */
    public static CharSequence handPostQAStock(CharSequence origenText) {
        return SpannedHelper.setSpan(origenText, STOCK_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int end) {
                final int k = group.indexOf("$");
                final int codeStart = group.lastIndexOf("(");
                final int codeEnd = group.lastIndexOf(")");

                if (k < 0 || codeStart < 0 || codeEnd < 0 || codeStart > group.length()
                        || codeStart - (k + 1) < 0 || codeEnd > group.length()
                        || codeEnd - (codeStart + 1) < 0) {
                    return;
                }

                final String stockname = group.substring(k + 1, codeStart);
                final String stockcode = group.substring(codeStart + 1, codeEnd);
                spannable.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View v) {
                        // The tracking event is sent before the listener call on every tap.
                        Tracking.newEvent("gb.gblb.dlf", v)
                                .send();
                        if (lSpanableStringListener != null) {
                            lSpanableStringListener.onStockQuoteListener(stockcode, stockname);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Not calling super skips ClickableSpan's default link color, so the
                        // ForegroundColorSpan added below decides the text color.
                        ds.setUnderlineText(false); // 去掉下划线
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(
                        new ForegroundColorSpan(SkinManager.getInstance()
                                .getColor(R.color.em_skin_color_23_3)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * Wraps each stock tag in an HTML span element with class "guba_stock" for web rendering, and
     * returns a String. Each replace rewrites all copies of the matched tag in the result.
     */
    public static CharSequence handStock4Html(CharSequence origenText) {
        if (origenText == null) {
            return null;
        }
        String result = origenText.toString();
        Pattern pattern = Pattern.compile(STOCK_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            result = result.replace(matcher.group(),
                    "<span class=\"guba_stock\">" + matcher.group() + "</span>");
        }
        return result;
    }

    /**
     * Topic markup is handled first, then @ users, then faces.
     */
    public static CharSequence handPostText(String origenText) {
        return handFace(AtUserTextHandler.handAtUser(TopicTextHandler.handTopic(origenText)));
    }

    /**
     * Reply @ markup is spanned before faces.
     */
    public static CharSequence handReplyText(String origenText) {
        return handFace(AtUserTextHandler.handReplyAt(origenText));
    }

    public static CharSequence handQAEmoji(CharSequence origenText) {
        return handFace(origenText);
    }

    /**
     * Each face becomes a DynamicImageSpan that gets textMaxWidth, instead of the fixed-bounds
     * GubaImageSpan used by handFace.
     */
    public static CharSequence handDynamicEmoji(CharSequence origenText, final int textMaxWidth) {
        return SpannedHelper.setSpan(origenText, FACE_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int end) {

                Drawable drawable = FaceDataManager.getDrawableFromText(group);
                if (drawable != null) {
                    spannable.setSpan(new DynamicImageSpan(drawable, textMaxWidth),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


            }
        });
    }

    /**
     * The whole raw tag, '$' signs included, goes to StockReplaceSpan, and no click span is
     * attached in this method.
     */
    public static CharSequence handQAStockQuote(CharSequence origenText) {
        return SpannedHelper.setSpan(origenText, STOCK_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group,
                                  int start, int end) {
                spannable.setSpan(new StockReplaceSpan(AppContextHolder.getContext(), group),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public static CharSequence handImgReply(CharSequence origenText) {
        return handImgReply(origenText, true);
    }

    /**
     * Matches "<ReplyImg>...</ReplyImg>" with a base64 body, which may be empty, and decodes it
     * once per match through MultiReplyUtil. The view shows a fixed label instead of the tag, and
     * a tap passes the decoded string to onReplyImgListener.
     */
    public static CharSequence handImgReply(CharSequence origenText, final boolean
            isDefaultThemeBgIsWhite) {
        return SpannedHelper
                .setSpan(origenText, "<ReplyImg>[" + BASE64_REGEX + "]*</ReplyImg>",
                        new SpannedHelper.SetSpan() {
                            @Override
                            public void onSetSpan(Spannable spannable, String
                                    group, int start, int end) {
                                final String imgUrl = MultiReplyUtil.decodeBase64(group.substring(group.indexOf(">") + 1, group.lastIndexOf("<")));
                                spannable.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View v) {
                                        if (lSpanableStringListener != null) {
                                            lSpanableStringListener.onReplyImgListener(imgUrl);
                                        }
                                    }
                                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(
                                        new ImgReplySpan(AppContextHolder.getContext(), " 查看图片  ", isDefaultThemeBgIsWhite),
                                        start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        });
    }

    /**
     * True when at least one [bold]...[/bold] pair exists; the lazy [\s\S] body can span line
     * breaks.
     */
    public static boolean isPopularitySpan(CharSequence origenText) {
        Pattern bold = Pattern.compile("\\[bold\\][\\s\\S]*?\\[/bold\\]");
        return bold.matcher(origenText).find();
    }

    /**
     * Runs the full handText chain with the white theme, then turns ReplyImg tags into image
     * links.
     */
    public static CharSequence handReply(String origenText){
        return handImgReply(handText(origenText));
    }

    public static CharSequence replaceQAText(CharSequence origenText){
        return replaceQAEmoji(replaceQAAt(replaceQAStock(origenText)));
    }

    /**
     * Faces are sized to 13sp in pixels before anything else. Then come reply @ markup, ReplyImg,
     * TagAuthor and ReplyUid, and the Q&A @ pass runs last. Every step after faces gets the theme
     * flag.
     */
    public static CharSequence handPostReplyText(String origenText, boolean isDefaultThemeBgIsWhite) {
        return AtUserTextHandler.handPostQAAt(handMultiChildReplyAuthor(handMultiChildTagAuthor(
                handImgReply(AtUserTextHandler.handReplyAt(handFace(origenText,
                        (int) ScreenUtils.spToPx(13.0F)), isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite), isDefaultThemeBgIsWhite);
    }

    /**
     * Uses the white-theme defaults and ends with a ReplyTag pass, which handPostReplyText does
     * not run.
     */
    public static CharSequence handMultiChildReply(String origenText) {
        return handMultiReplyTag(handMultiChildReplyAuthor(handMultiChildTagAuthor(handImgReply(handReplyText(origenText)))));
    }

    public static CharSequence handMultiChildReplyAuthor(CharSequence origenText) {
        return handMultiChildReplyAuthor(origenText, true);
    }

    /**
     * For "<ReplyUid=42>...</ReplyUid>", userId is "42", taken from after the first '=' up to the
     * first '>'. The display name is the base64 body decoded by MultiReplyUtil, and a tap reports
     * only the id.
     */
    public static CharSequence handMultiChildReplyAuthor(CharSequence origenText, final boolean
            isDefaultThemeBgIsWhite) {
        return SpannedHelper
                .setSpan(origenText, "<ReplyUid=\\d+>[" + BASE64_REGEX + "]*</ReplyUid>",
                        new SpannedHelper.SetSpan() {
                            @Override
                            public void onSetSpan(Spannable spannable, String
                                    group, int start, int end) {
                                final String userId = group.substring(group.indexOf("=") + 1,
                                        group.indexOf(">"));
                                final String userName = MultiReplyUtil.decodeBase64(group.substring(group.indexOf(">") + 1,
                                        group.lastIndexOf("<")));
                                spannable.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View v) {
                                        if (lSpanableStringListener != null) {
                                            lSpanableStringListener
                                                    .onMultiReplyUserListener(userId);
                                        }
                                    }
                                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(
                                        new MultiReplyUserSpan(AppContextHolder.getContext(), userName,
                                                isDefaultThemeBgIsWhite), start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        });
    }

    public static CharSequence handMultiChildTagAuthor(CharSequence origenText) {
        return handMultiChildTagAuthor(origenText, true);
    }

    /**
     * The inner text, which has no whitespace, is drawn by MultiReplyUserTagSpan with no click
     * handling.
     */
    public static CharSequence handMultiChildTagAuthor(CharSequence origenText, final boolean
            isDefaultThemeBgIsWhite) {
        return SpannedHelper
                .setSpan(origenText, "<TagAuthor>\\S+</TagAuthor>", new SpannedHelper.SetSpan() {
                    @Override
                    public void onSetSpan(Spannable spannable, String group,
                                          int start, int end) {
                        String tag = group.substring(group.indexOf(">") + 1,
                                group.lastIndexOf("<"));
                        spannable.setSpan(
                                new MultiReplyUserTagSpan(AppContextHolder.getContext(), tag, isDefaultThemeBgIsWhite),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
    }

    /**
     * The inner text is drawn by MultiReplyTagSpan, with no theme flag and no click span.
     */
    public static CharSequence handMultiReplyTag(CharSequence origenText) {
        return SpannedHelper
                .setSpan(origenText, "<ReplyTag>\\S+</ReplyTag>", new SpannedHelper.SetSpan() {
                    @Override
                    public void onSetSpan(Spannable spannable, String group,
                                          int start, int end) {
                        String tag = group.substring(group.indexOf(">") + 1,
                                group.lastIndexOf("<"));
                        spannable.setSpan(new MultiReplyTagSpan(tag), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
    }

    /**
     * The digits after '=' and the inner text are split out per match, and only the inner text
     * reaches MultiReplyMoreSpan; no click span is attached in this method.
     */
    public static CharSequence handMultiChildReplyMore(CharSequence origenText, final String articleId, final
    int level1Index, final boolean isDefaultThemeBgIsWhite) {
        return SpannedHelper
                .setSpan(origenText, "<ReplyMore=\\d+>\\S+</ReplyMore>", new SpannedHelper.SetSpan() {
                    @Override
                    public void onSetSpan(Spannable spannable, String group,
                                          int start, int end) {
                        final String commentId = group.substring(group.indexOf("=") + 1,
                                group.indexOf(">"));
                        String text = group.substring(group.indexOf(">") + 1,
                                group.lastIndexOf("<"));
                        spannable.setSpan(
                                new MultiReplyMoreSpan(AppContextHolder.getContext(), text), start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
    }

    //将股票的引用内容简单化
    public static CharSequence replaceQAStock(CharSequence origenText) {
        // base stays null until the first match, so text with no stock tag comes back as the same
        // CharSequence with its spans, while any replacement returns a plain String. For example,
        // "buy $Foo(X1)$ now" becomes "buy Foo now".
        if (origenText == null) {
            return null;
        }
        StringBuffer base = null;
        Pattern pattern = Pattern.compile(STOCK_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            String group = matcher.group();

            final int k = group.indexOf("$");
            final int codeStart = group.lastIndexOf("(");

            // This case returns null for the whole text, not origenText.
            if (k < 0 || codeStart < 0) {
                return null;
            }

            // break ends the loop while keeping earlier replacements; appendTail then copies the
            // rest of the text unchanged, tags included.
            if (codeStart > group.length() || codeStart - (k + 1) < 0) {
                break;
            }

            final String stockname = group.substring(k + 1, codeStart);

            if (base == null) {
                base = new StringBuffer();
            }
            // quoteReplacement makes '$' or '\' in a name literal rather than a group reference.
            matcher.appendReplacement(base, Matcher.quoteReplacement(stockname));
        }
        if (base != null) {
            matcher.appendTail(base);
        }

        return base == null ? origenText : base.toString();
    }

    public static CharSequence replaceQAAt(CharSequence origenText) {
        if (origenText == null) {
            return null;
        }
        StringBuffer base = null;
        Pattern pattern = Pattern.compile("\\[at=\\d+\\]@\\S+\\[/at]");
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            String group = matcher.group();

            if (base == null) {
                base = new StringBuffer();
            }
            matcher.appendReplacement(base, Matcher.quoteReplacement(group.substring(group.indexOf("]") + 1, group.lastIndexOf("["))));
        }
        if (base != null) {
            matcher.appendTail(base);
        }

        return base == null ? origenText : base.toString();
    }

    /**
     * At least one match makes base the whole text with every face code removed by replaceAll.
     * Otherwise the original CharSequence is returned.
     */
    public static CharSequence replaceQAEmoji(CharSequence origenText) {
        if (origenText == null) {
            return null;
        }
        String base = null;
        Pattern pattern = Pattern.compile(FACE_REGEX);
        Matcher matcher = pattern.matcher(origenText);
        while (matcher.find()) {
            base = matcher.replaceAll("");
        }

        return base == null ? origenText : base;
    }

    /**
     * The body must be base64 characters and is decoded with this class's decodeBase64, so a body
     * that fails to decode is highlighted as "".
     */
    public static CharSequence replaceHighlightSpan(CharSequence origenText) {
        return SpannedHelper.setSpan(origenText, "\\[highlight\\][" + BASE64_REGEX + "]*\\[/highlight\\]", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int end) {
                String text = group.substring(group.indexOf("]") + 1, group.lastIndexOf("["));
                spannable.setSpan(new HighlightReplaceSpan(decodeBase64(text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * The lazy body accepts any characters, including line breaks, and is shown raw in the fixed
     * opaque ARGB color given here.
     */
    public static CharSequence replaceHighlightSpanNoBase64(CharSequence origenText) {
        return SpannedHelper.setSpan(origenText, "\\[highlight\\][\\s\\S]*?\\[/highlight\\]", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int end) {
                String text = group.substring(group.indexOf("]") + 1, group.lastIndexOf("["));
                spannable.setSpan(new HighlightReplaceSpan(text, 0xfff22323, false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * Each literal "<ImageUp>" becomes the skin arrow icon. Bounds are set to the intrinsic size
     * because a Drawable's bounds are zero-sized by default, and an image span sizes itself from
     * them.
     */
    public static CharSequence replaceUpSpan(CharSequence origenText) {
        return SpannedHelper.setSpan(origenText, "<ImageUp>", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int end) {
                Drawable upIcon = SkinColors.getSkinDrawable(R.drawable.gb_popularity_up_arrow);
                upIcon.setBounds(0, 0, upIcon.getIntrinsicWidth(), upIcon.getIntrinsicHeight());
                spannable.setSpan(new ImageTextYCenterSpan(upIcon), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    // [bold]...[/bold] 中的文字用人气榜字体显示
    public static CharSequence replaceItalicSpan(CharSequence origenText) {
        // The font asset is loaded again for every match. If loading fails, the error is logged
        // and ItalicBoldFontSpan gets a null typeface instead of the span being skipped.
        return SpannedHelper.setSpan(origenText, "\\[bold\\][\\s\\S]*?\\[/bold\\]", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String group, int start, int end) {
                String text = group.substring(group.indexOf("]") + 1, group.lastIndexOf("["));
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "fonts/HYZongYiTiJ.ttf");
                } catch (Throwable throwable) {
                    Logger3.error("font not find", "示例应用人气榜字体获取异常", throwable);
                }

                spannable.setSpan(new ItalicBoldFontSpan(text, typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * Within this class, onStockQuoteListener receives code and name from handStockQuote and
     * handPostQAStock, onUrlListener gets the href URL, onReplyImgListener gets the decoded
     * ReplyImg body, and onMultiReplyUserListener gets the ReplyUid digits.
     */
    public interface SpanableStringListener {
        void onGubaListener(String gubaName, String gubaCode);

        void onAtListener(String resid);

        void onStockQuoteListener(String stockCode, String stockName);

        void onMultiReplyUserListener(String userId);

        void onUrlListener(String url);

        void onReplyImgListener(String imgUrl);

        void onQAAtListener(String url, String atName);
    }
}
