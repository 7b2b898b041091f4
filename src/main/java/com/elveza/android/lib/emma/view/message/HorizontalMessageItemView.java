/*
 * Renders one chat message as a single styled text. Optional tag segments are drawn as
 * RoundedTagSpan pills, followed by a bold sender name with a full-width colon, the message body
 * and an optional quoted reply. Newlines are removed from the body and the quote, so neither adds
 * a line break.
 */
package com.elveza.android.lib.emma.view.message;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

public class HorizontalMessageItemView extends AppCompatTextView {

    private ChatMessage2 message;
    private SpannableStringBuilder builder;
    private int offset;

    public HorizontalMessageItemView(Context context) {
        super(context);
    }

    public HorizontalMessageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalMessageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(ChatMessage2 chatMessage2) {
        // offset tracks where the next span starts and is reset before each rebuild.
        offset = 0;
        message = chatMessage2;
        if (message == null) {
            return;
        }

        buildText();

        setText(builder);
    }

    private void buildText() {
        builder = new SpannableStringBuilder();

        if (message.segments != null && message.segments.size() > 0) {
            for (ChatMessage2.TextSegment segment : message.segments) {
                // Null or empty segments are skipped, so they add no zero-width tags.
                if (segment == null || TextUtils.isEmpty(segment.text)) {
                    continue;
                }
                builder.append(segment.text);
                RoundedTagSpan span = new RoundedTagSpan(
                        segment.backgroundColor,
                        segment.textColor
                );

                // Each tag span covers exactly its segment: tags "VIP" then "New" get ranges 0..3
                // and 3..6.
                builder.setSpan(span, offset, offset + segment.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                offset += segment.text.length();
            }
        }

        if (message.name != null) {
            builder.append(message.name + "：");
            // The bold span covers the name plus the colon: after a 3-character tag, the name
            // "Amy" is bold over 3..7.
            builder.setSpan(new StyleSpan(Typeface.BOLD), offset, offset + message.name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset += message.name.length() + 2;
        }
        if (message.content != null) {
            builder.append(stripNewlines(message.content));
            offset += stripNewlines(message.content).length();
        }
        // The quote is added only when both its name and its content are non-empty.
        if (!TextUtils.isEmpty(message.quoteName) && !TextUtils.isEmpty(message.quoteContent)) {
            builder.append("//@" + message.quoteName + "：" + stripNewlines(message.quoteContent));
            builder.setSpan(new StyleSpan(Typeface.BOLD), offset + 2, offset + message.quoteName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private static String stripNewlines(String string) {
        return string != null ? string.replaceAll("\n", "") : null;
    }

}
