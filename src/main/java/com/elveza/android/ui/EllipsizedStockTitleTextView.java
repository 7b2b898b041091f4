/*
 * Shows a stock name as styled text whose clickable parts open dialogs or notify a listener.
 * refresh builds the spanned name, adding a superscript T when RemarkStore reports a remark for
 * the stock and an info icon when the intro has text. onLayout then reads the first line's
 * ellipsis count; when text was cut, appendEllipsis rebuilds a shorter name that ends in "..." and
 * a tappable ellipsis icon. onTouchEvent finds the ClickableSpan under the finger on touch down
 * and runs it. refresh sets the stock, showTag and tagAppended that the later steps read.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.RemarkStore;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.BKDetailIntro;
import com.elveza.stock.bean.Stock;

import java.util.concurrent.atomic.AtomicBoolean;

public class EllipsizedStockTitleTextView extends AppCompatTextView {

    /**
     * Reset to false on each refresh and set once appendEllipsis inserts its leading T, so layout
     * passes that keep finding an ellipsis do not insert another T.
     */
    private AtomicBoolean tagAppended;//防止每次布局都需要append T

    /**
     * Receives taps on the T tag; while it is null those taps do nothing.
     */
    private SpanClickListener spanListener;

    /**
     * True when the current stock has a remark; decides whether refresh and appendEllipsis add the
     * T tag.
     */
    private boolean showTag;

    /**
     * Pixel edge of the square icons, taken from 14dp; used for both the info icon and the
     * ellipsis icon bounds.
     */
    private int iconSize;

    private Stock stock;

    public EllipsizedStockTitleTextView(Context context) {
        super(context);
        iconSize = ScreenUtils.dpToPx(14.0F);
    }

    public EllipsizedStockTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = ScreenUtils.dpToPx(14.0F);
    }

    public EllipsizedStockTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconSize = ScreenUtils.dpToPx(14.0F);
    }

    /**
     * The listener is read at click time, so it can be set before or after refresh.
     */
    public void seSpannableListener(SpanClickListener listener) {
        this.spanListener = listener;
    }

    /**
     * A null stock leaves the current text untouched. A null name becomes empty and any other name
     * is trimmed before spans are added.
     */
    public void refresh(Stock stock, BKDetailIntro intro) {
        if (stock == null) return;
        // A fresh flag lets the next ellipsis pass insert its T once for this new text.
        tagAppended = new AtomicBoolean();
        this.stock = stock;
        String name = this.stock.getStockName();
        if (name == null) name = "";
        else name = name.trim();
        showTag = RemarkStore.hasRemark(stock.getStockCodeWithMarket());
        //设置上标名字
        SpannableStringBuilder spannableName = new SpannableStringBuilder(name);
        if (showTag) {
            // The T goes after the name and is styled by three spans on that last character:
            // colour, superscript and an 11dp size.
            spannableName.append("T");
            int last = spannableName.length();
            spannableName.setSpan(
                    new ForegroundColorSpan(SkinColors.getColor(R.color.em_skin_color_12_4)),
                    last - 1, last,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableName.setSpan(
                    new SuperscriptSpan(),
                    last - 1, last,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableName.setSpan(
                    new AbsoluteSizeSpan(ScreenUtils.dpToPx(11.0F)),
                    last - 1, last,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // This click span covers the whole name plus the T, so a tap anywhere on the name goes
            // to spanListener.
            spannableName.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            if (spanListener != null) {
                                spanListener.onSpanClick();
                            }
                        }
                    },
                    0, spannableName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //是否添加概念info
        if (intro != null && !TextUtils.isEmpty(intro.getIntro())) {
            Drawable mutate = SkinColors.getDrawable(R.drawable.ic_bk_info).mutate();
            // Two spaces are appended, and the icon and its click span take only the second,
            // leaving the first as a gap. Example: "ABC" becomes length 5 with the icon on index 4
            // to 5.
            spannableName.append(" ").append(" ");
            final int bkSpanStart = spannableName.length() - 1;
            mutate.setBounds(0, 0, iconSize, iconSize);
            spannableName.setSpan(
                    new CenteredImageSpan(mutate),
                    bkSpanStart, spannableName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableName.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            showInfoDialog(stock.getStockName(), intro.getIntro(), false);
                        }
                    },
                    bkSpanStart, spannableName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //设置新的文字
        setText(spannableName);
        //去除点击高亮
        this.setHighlightColor(0);
    }

    /**
     * Any exception here, such as from a layout that is not there yet, is only logged.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            int ellipsizedLines = getLayout().getEllipsisCount(0);
            if (ellipsizedLines > 0) {
                // appendEllipsis calls setText, which can start another layout pass; a pass that
                // still finds an ellipsis shortens the text again.
                appendEllipsis(ellipsizedLines);
            }
        } catch (Exception e) {
            Logger3.e("EllipsizedStockTitleTextView", e.getMessage());
        }
    }

    /**
     * 如果需要添加及时行情角标，为了防止重复添加，采用的是先去除最后的字符串，再追加
     * ...和名称等内容
     *
     * @param ellipsizedLines 被省略的字符数
     */
    private void appendEllipsis(int ellipsizedLines) {
        // Keeps the text up to its length minus the ellipsized count minus four, then adds "...".
        // Example: 20 characters with 5 ellipsized keep 11 characters, giving 14 in all.
        // Concatenating with a String drops the spans from refresh, so they are re-added below.
        CharSequence text = getText();
        String stockText = text.subSequence(
                0, text.length() - ellipsizedLines - 3 - 1) + "...";
        SpannableStringBuilder spannableName = new SpannableStringBuilder(stockText);
        int spanStartOffset = 0;
        int spanEndOffset = spannableName.length();
        if (showTag) {
            //如果没有添加行情T角标，则append一次T角标
            if (tagAppended.compareAndSet(false, true)) {
                // The T is put at the front here, not at the end as in refresh. Once tagAppended
                // is set, later passes skip the insert but still style index 0 to 1.
                spannableName.insert(0, "T");
                spanEndOffset += 1;
            }
            //设置上标根据start-end
            spannableName.setSpan(
                    new ForegroundColorSpan(SkinColors.getColor(R.color.em_skin_color_12_4)),
                    0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableName.setSpan(
                    new SuperscriptSpan(),
                    0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableName.setSpan(
                    new AbsoluteSizeSpan(ScreenUtils.dpToPx(11.0F)),
                    0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The tag's click span covers the first half of the text. Example: the 14 characters
            // above plus the T give spanEndOffset 15, so the span runs from 0 to 7.
            spannableName.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            if (spanListener != null) {
                                spanListener.onSpanClick();
                            }
                        }
                    },
                    0, spanEndOffset / 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //追加省略图标
        spannableName.append(" ");
        // The icon takes the single trailing space; SPAN_EXCLUSIVE_EXCLUSIVE keeps later inserts
        // at its edges out of it.
        final int spanStart = spannableName.length() - 1;
        final int spanEnd = spannableName.length();
        Drawable mutate = SkinColors.getDrawable(R.drawable.ic_stock_title_ellipsis).mutate();
        mutate.setBounds(4, 0, iconSize, iconSize - 4);
        spannableName.setSpan(
                new CenteredImageSpan(mutate),
                spanStart, spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With a tag, this click span runs from half of spanEnd to the end, so 16 gives 8 to 16;
        // without one it starts at 0 and the whole text opens the name dialog.
        spannableName.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        showInfoDialog("名称", stock.getStockName(), true);
                    }
                },
                showTag ? spanEnd / 2 : spanStartOffset, spanEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置新的文字
        setText(spannableName);
    }

    /**
     * The inflated root must be an ExScrollView and the view's context must be an Activity. A
     * failed cast or inflate is caught and logged, and no dialog appears.
     */
    private void showInfoDialog(@NonNull String title, @NonNull String content, boolean center) {
        try {
            View contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_dialog_bk_info, null, false);
            ExScrollView scrollView = (ExScrollView) contentView;
            scrollView.setMaxHeight(ScreenMetrics.getScreenHeight() / 2);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            tvContent.setTextColor(getResources().getColor(R.color.em_skin_color_15_whitemode));
            tvContent.setText(content);
            if (center) {
                tvContent.setGravity(Gravity.CENTER);
            }

            AlertDialog dialog = DialogUtils.createDialogWithView((Activity) getContext(), scrollView);
            dialog.setCancelable(true);
            dialog.setTitle(title);
            // The empty listener still gives an OK button, because AlertDialog buttons dismiss the
            // dialog after their listener runs.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            DialogUtils.showDialogSafely((Activity) getContext(), dialog);
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only touch down is examined, so a span runs as soon as the finger lands, and
            // returning true skips the superclass for that event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CharSequence text = getText();
                if (text instanceof SpannableStringBuilder
                        || text instanceof SpannedString
                        || text instanceof SpannableString) {
                    // Removing padding and adding scroll moves the point from view space into
                    // layout space, where it can be matched to a line and a character offset.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();
                    x += getScrollX();
                    y += getScrollY();
                    Layout layout = getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // Only the first span found at the offset runs; where spans overlap, the order
                    // getSpans returns decides which.
                    ClickableSpan[] links = getClickableSpans(text, off);
                    if (links.length != 0) {
                        ClickableSpan firstSpan = links[0];
                        firstSpan.onClick(this);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger3.logException(e);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Any text that is not one of the first two types is cast to SpannedString; onTouchEvent
     * passes only these three spanned types.
     */
    private ClickableSpan[] getClickableSpans(CharSequence text, int off) {
        if (text instanceof SpannableStringBuilder) {
            return ((SpannableStringBuilder) text).getSpans(off, off, ClickableSpan.class);
        }
        if (text instanceof SpannableString) {
            return ((SpannableString) text).getSpans(off, off, ClickableSpan.class);
        }
        return ((SpannedString) text).getSpans(off, off, ClickableSpan.class);
    }

    /**
     * Draws the image centred on the text's ascent and descent instead of sitting on the baseline.
     */
    static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            int transY;
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Example: y 40, ascent -30 and descent 8 give (48 + 10) / 2 = 29; a drawable bottom
            // of 42 then moves it up to 8.
            transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public interface SpanClickListener {
        void onSpanClick();
    }
}
