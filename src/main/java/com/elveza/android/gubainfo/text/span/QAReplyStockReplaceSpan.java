/*
 * Draws a stock code in place of the spanned text, in a color read from the context's resources.
 * When the room from x to the canvas's right edge is too narrow, it cuts the code and appends
 * "...$". getSize returns the full code width and leaves fm untouched; a blank code measures 0 and
 * draws nothing.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

/**
 * 显示股票代码的颜色
 */
public class QAReplyStockReplaceSpan extends ReplacementSpan {
    /**
     * Stays empty when the stock code is blank, so the span takes no width and draw returns at
     * once.
     */
    private String stockCodeStr = ""; //文字内容
    private Context context;

    public QAReplyStockReplaceSpan(Context context, String stockCode) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(stockCode)) {
            this.stockCodeStr = stockCode;
        }
    }

    //测量span的时候，改变对应的属性
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int mWidth = (int) paint.measureText(stockCodeStr);
        return mWidth;// 返回的是整个文字宽度
    }

    //真正绘制，canvas是绘制当前span所处行的画布
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        if (StringUtil.isBlank(stockCodeStr)) {
            return;
        }
        canvas.save();
        // Read directly from the context's resources rather than through SkinManager.
        int color = context.getResources().getColor(R.color.em_skin_color_13);
        paint.setColor(color);
        int width = (int) (canvas.getWidth() - x);
        int contentWidth = (int) paint.measureText(stockCodeStr);
        if (width < contentWidth) {
            // Integer average width per character. If it rounds to 0, nothing is drawn at all.
            int perTextLength = contentWidth / stockCodeStr.length();
            if(perTextLength > 0) {
                int numEachLine = width / perTextLength;
                // 一行可以显示的不能小于0
                int length = stockCodeStr.length();
                // Five slots are taken off the fit count. Example: 100 px of room at 10 px per
                // character fits 10, so 5 characters are drawn, followed by "...$".
                numEachLine = numEachLine - 5;
                // A non-positive count draws only "...$"; one not below the length keeps the whole
                // code, still followed by "...$".
                if (numEachLine <= 0) {
                    numEachLine = 0;
                } else if (numEachLine >= length) {
                    numEachLine = length;
                }
                String showText = stockCodeStr.substring(0, numEachLine) + "...$";
                canvas.drawText(showText, 0, showText.length(), x, y, paint);
            }
        } else {
            canvas.drawText(stockCodeStr, 0, stockCodeStr.length(), x, y, paint);
        }
        canvas.restore();
    }

}
