/*
 * Draws a tip bubble made of a small upward triangle near the left edge, a rounded rectangle below
 * it, one line of left-aligned, vertically centered text and a close icon at the right. The view's
 * size is fixed by onMeasure from the measured text width plus constant paddings, ignoring the
 * parent's specs. The constructor and setText both remeasure the text and recompute bubbleWidth,
 * which onMeasure and onDraw read.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;

/**
 * 引导弹窗
 */

public class NewsIntroPopView extends View {
    /**
     * 三角箭头顶点的x坐标
     */
    private static final int arrowCenterX = ScreenUtils.dpToPx(14f);
    /**
     * Extra width added to bubbleWidth beyond the text and its two paddings.
     */
    private static final int rightPadding = ScreenUtils.dpToPx(20f);
    /**
     * Further width added to bubbleWidth, together with rightPadding.
     */
    private static final int extraWidth = ScreenUtils.dpToPx(12f);
    /**
     * 箭头宽度的一半
     */
    private static final int arrowHalfWidth = ScreenUtils.dpToPx(7f);
    /**
     * 箭头高度
     */
    private static final int arrowHeight = ScreenUtils.dpToPx(6f);
    /**
     * 文字内容的左右Padding
     */
    private static final int textPaddingStart = ScreenUtils.dpToPx(14f);
    /**
     * 弹窗边框的圆角半径
     */
    private static final int cornerRadius = ScreenUtils.dpToPx(4f);
    /**
     * 弹窗的高度
     */
    private static final int bubbleHeight = ScreenUtils.dpToPx(38f);
    /**
     * 文字尺寸
     */
    private static final int textSize = ScreenUtils.dpToPx(14f);
    /**
     * 箭头的路径
     */
    private Path arrowPath;
    /**
     * 弹窗背景的区域
     */
    private RectF bubbleRect;
    /**
     * 弹窗中要显示的文字
     */
    private String text = StringResUtil.getString(R.string.news_setting_tip);
    /**
     * 气泡背景绘制画笔
     */
    private Paint bubblePaint;

    /**
     * 文字内容的绘制画笔
     */
    private Paint textPaint;

    /**
     * 最终弹窗背景的宽度
     */
    private float bubbleWidth;

    /**
     * 文字长度
     */
    private float textWidth;

    public NewsIntroPopView(Context context) {
        this(context,null);
    }

    public NewsIntroPopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsIntroPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowPath = new Path();
        bubbleRect = new RectF();
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_whitemode));
        bubblePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        textPaint.setColor(SkinColors.getSkinColor(R.color.white));

        // Example at density 3: a 100px text gives 100 + 42*2 + 60 + 36 = 280px of bubble width.
        textWidth = textPaint.measureText(text);
        bubbleWidth = textWidth + textPaddingStart * 2 + rightPadding + extraWidth;
    }


    /**
     * Recomputes the text width and the bubble width the same way as the constructor, then
     * requests a redraw.
     */
    public void setText(String text) {
        this.text = text;
        textWidth = textPaint.measureText(text);
        bubbleWidth = textWidth + textPaddingStart * 2 + rightPadding + extraWidth;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY specs make the size independent of the parent. At density 3 the height is 18 +
        // 114 = 132px.
        int width = MeasureSpec.makeMeasureSpec((int) bubbleWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(arrowHeight + bubbleHeight, MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is reset each draw so triangle points do not pile up across frames.
        arrowPath.reset();
        // The apex sits on the view's top edge and the base lies on the bubble's top at
        // y=arrowHeight, spanning arrowHalfWidth either side. The bubble paint makes the arrow
        // merge with the rectangle.
        arrowPath.moveTo(arrowCenterX, 0);
        arrowPath.lineTo(arrowCenterX - arrowHalfWidth, arrowHeight);
        arrowPath.lineTo(arrowCenterX + arrowHalfWidth, arrowHeight);
        arrowPath.close();
        canvas.drawPath(arrowPath, bubblePaint);

        // The rectangle starts below the arrow and spans the full bubbleWidth.
        bubbleRect.set(0, arrowHeight, bubbleWidth, arrowHeight + bubbleHeight);
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, bubblePaint);

        drawText(canvas,bubbleRect,text,textPaint);

        // The drawable is cast to BitmapDrawable, so the skin drawable must be one. It is placed
        // textPaddingStart from the right edge and centered vertically in the bubble.
        Bitmap closeBmp = ((BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_intro_close_white)).getBitmap();
        canvas.drawBitmap(closeBmp, bubbleRect.right - textPaddingStart - closeBmp.getWidth(), bubbleRect.top + (bubbleHeight - closeBmp.getHeight()) / 2f, textPaint);
    }

    /**
     * Baseline = rect center + half the text height - descent. Example: rect 18..132, ascent -39,
     * descent 10 gives height 49 and baseline 132 - 57 + 24.5 - 10 = 89.5, so the glyph box
     * 50.5..99.5 is centered on 75.
     */
    private void drawText(Canvas canvas, RectF rectF, String text, Paint painter) {
        Paint.FontMetrics fontMetrics = painter.getFontMetrics();
        final float textHeight = fontMetrics.descent - fontMetrics.ascent; // 字体高度

        // 将文本的显示位置放置到矩形中间
        float baseLine = rectF.bottom - rectF.height() / 2f + textHeight / 2f - fontMetrics.descent;

        canvas.drawText(text, rectF.left + textPaddingStart, baseLine, painter);
    }
}
