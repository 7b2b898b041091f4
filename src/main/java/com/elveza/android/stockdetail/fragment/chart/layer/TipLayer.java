package com.elveza.android.stockdetail.fragment.chart.layer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

/**
 * Draws a block of trading tips onto a canvas: a header built from a time string, then the tip
 * content split into indented paragraphs, each wrapped to the available width. setContent supplies
 * the text and the left and top margins that drawTradeTips needs. drawWrappedLines returns the
 * next baseline y, which drawTradeTips passes on to each following call.
 */
public class TipLayer {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content;
    private int marginLeft;
    private int marginTop;//用于坐标 的绘制
    private static final int minLength = 16;

    public void setContent(String content, int marginLeft, int marginTop) {
        this.content = content;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
    }

    public void drawTradeTips(Canvas canvas, String time, Resources resources, int width) {
        // Missing content, or content shorter than minLength, draws nothing.
        if (content == null || content.length() < minLength)
            return;
        // All spaces are removed and a space is put after each comma, so "或者," becomes "或者, ". The
        // split below still matches it, and trim drops the leftover space.
        String content = new String(this.content).replace(" ", "").replace(",", ", ");
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());

        // The wrap width leaves 5px on each side of text that starts at marginLeft + 5.
        int infWidth = width - marginLeft - 10;
        paint.setTextSize(textSize);

        int index = 0;
        // Baseline of the first line: one text height below marginTop, plus 1px.
        int offsetHeight = 1 + (marginTop + textSize);
        StringBuilder sb = new StringBuilder();
        // Longer values are read as at least 12 digits and rendered as year/month/day hour:minute.
        // Shorter values need 8 digits and get the day only, followed by the next-day label.
        if (time.length() > 8) {
            sb.append(time.substring(0, 4));
            sb.append("/");
            sb.append(time.substring(4, 6));
            sb.append("/");
            sb.append(time.substring(6, 8));
            sb.append(" ");
            sb.append(time.substring(8, 10));
            sb.append(":");
            sb.append(time.substring(10, 12));
        } else {
            sb.append(time.substring(0, 4));
            sb.append("/");
            sb.append(time.substring(4, 6));
            sb.append("/");
            sb.append(time.substring(6, 8));

            sb.append("明日");
        }
        sb.append("操作提示");

        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
        offsetHeight = drawWrappedLines(canvas, index + 5, offsetHeight, sb.toString(), infWidth, textSize);
        //去掉“操作提示”及之前的内容，再按“或者,”分割
        index = content.indexOf("操作提示");
        String[] split;
        if (index >= 0) {
            // Skips the four-character marker and everything before it.
            String showcontent = content.substring(index + 4);
            split = showcontent.split("或者,");
        } else {
            split = content.split("或者,");
        }
        int length = split.length;
        for (int i = 0; i < length; i++) {
            // Each paragraph gets a full-width space as an indent, and every paragraph but the
            // last gets the separator back at its end.
            split[i] = "\u3000" + split[i].trim();
            if (i < length - 1) {
                split[i] += "或者,";
            }
        }
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        for (String stringContent : split) {
            offsetHeight = drawWrappedLines(canvas, 5, offsetHeight, stringContent, infWidth, textSize);
        }
    }

    private int drawWrappedLines(Canvas canvas, int x, int y, String text, int width, int textSize) {
        int remainChars = text.length();
        StringBuilder lineArea = new StringBuilder();
        lineArea.append(text);
        int total = 0;
        do {
            // breakText counts how many characters fit in width. Each pass draws them, removes
            // them and moves down one text height, until every character is drawn. Empty text
            // still advances y by one line.
            int chars = paint.breakText(lineArea.substring(0), true, width, null);
            String line = lineArea.substring(0, chars);
            line = new String(line);
            canvas.drawText(line, marginLeft + 5, y, paint);
            lineArea.delete(0, chars);
            y += textSize;
            total += chars;
        } while (total < remainChars);
        return y;
    }
}
