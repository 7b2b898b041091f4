/*
 * Truncates its text after the line count set through setMaxLines and ends it with "...". On each
 * draw, text that differs from the last truncated result is checked: when the layout has more
 * lines than the limit, the text is cut at the end of the last allowed line and replaced. Setters
 * that change line breaking clear the cached result so the check runs again.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elveza.android.util.log.Logger3;

/** 末尾是 "..."，按最大行数截断
 *
 */
public class EllipsizedTextView extends AppCompatTextView {

    private static final String TAG = "EllipsizedTextView";
    /**
     * Own copy of the limit, since TextView keeps its value private; it stays 0 until setMaxLines
     * is called.
     */
    private volatile int maxLines;
    private SpannableStringBuilder ellipsizedBuilder = new SpannableStringBuilder();
    /**
     * Last text this view truncated. onDraw skips the work while the current text still equals it
     * by content.
     */
    private CharSequence lastEllipsized = null;

    public EllipsizedTextView(Context context) {
        super(context);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        // A new limit changes where lines end, so the cached result is dropped.
        lastEllipsized = null;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        lastEllipsized = null;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        lastEllipsized = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            CharSequence text = getText();
            if (!TextUtils.isEmpty(text) && !TextUtils.equals(lastEllipsized, text)) {
                CharSequence ellipsizedText = ellipsizeText(text);
                if (!TextUtils.isEmpty(ellipsizedText) && !TextUtils.equals(text, ellipsizedText)) {
                    lastEllipsized = ellipsizedText;
                    // Replacing the text during draw triggers a new layout, and the next draw
                    // finds text equal to lastEllipsized and leaves it alone.
                    setText(lastEllipsized);
                }
            }

        } catch (Throwable t) {
            // Errors are only logged, so the current text is still drawn below.
            Logger3.error(TAG, "Error in EllipsizedTextView.onDraw()", t);
        }
        super.onDraw(canvas);
    }


    private final CharSequence ellipsizeText(CharSequence text) {
        try {
            // maxLines stays 0 until setMaxLines is called, so no truncation happens before then.
            if (!TextUtils.isEmpty(text) && maxLines > 0 && getLineCount() > maxLines) {
                final Layout layout = getLayout();
                // End offset of the last allowed line. Three characters are cut to make room for
                // "...": with 2 lines and an end at 40, characters 0–36 plus "..." give 40
                // characters.
                final int lineEnd = layout.getLineEnd(maxLines - 1);
                ellipsizedBuilder.clear();
                // A line end under 3 makes subSequence throw; the catch logs it and the original
                // text is returned.
                ellipsizedBuilder.append(text.subSequence(0, lineEnd - 3)).append("...");
                return ellipsizedBuilder;
            }
        } catch (Throwable t) {
            Logger3.error(TAG, "Error in EllipsizedTextView.parseEllipsizedText()", t);
        }
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
