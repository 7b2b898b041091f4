/*
 * Draws a crosshair overlay: a horizontal line at pointY, a vertical line at pointX, and boxed
 * labels at the bottom, left and right edges. When the plotTop band is tall enough, it also draws
 * an icon-and-title chip over pointX. Callers set the point, texts and paddings; draw clamps the
 * point into the plot and rebuilds markerList and titleMarkers. getTouchAreas and isTitleHit then
 * see the chip bounds from the last draw, and a touch on the chip goes to the listener if one is
 * set.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;

/**
 * 带title的辅助线
 */

public class TitleLayer extends ChartView.Layer {

    /**
     * 点击监听事件
     */
    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * Gap around the icon and between the icon and the text, converted once when the class loads.
     */
    private static final int smallPadding = ScreenUtils.dpToPx(4);

    private static final int zeroPadding = ScreenUtils.dpToPx(0);

    private static final int titleTextSize = ScreenUtils.dpToPx(12);

    TouchArea[] titleMarkers;

    private String title;

    private String topText;
    private String leftText;
    private String rightText;

    /**
     * 绘制的x、y值
     */
    private float pointX, pointY;
    /**
     * 纵向线的起点，也是title区域的高度
     */
    private int plotTop = 0;

    /**
     * 底部内边距，用于留给x轴文字的高度
     */
    private int bottomPadding = 0;


    /**
     * 右边内边距，用于留给y轴文字的宽度
     */
    private int rightPadding = 0;


    /**
     * 没有topText时纵向线距离底部的间距
     */
    private int bottomMargin = ScreenUtils.dpToPx(20);


    private boolean showVerticalLine = true;
    private boolean showHorizontalLine = true;

    private Paint textPaint;

    private Paint linePaint;

    /**
     * 点击监听事件
     */
    TitleClickListener listener;


    public TitleLayer() {
        textPaint = new Paint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12));
        textPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setStrokeWidth(1.0f);
        linePaint.setAntiAlias(true);

        markerList = new ArrayList<>();
    }



    /**
     * The clamped values are written back to the fields, so after a draw the getters return them
     * limited to the plot.
     */
    private void clampToBounds(int w,int h) {
        if (pointX < 0) {
            pointX = 0;
        }

        if (pointX > w) {
            pointX = w;
        }

        if (pointY < 0) {
            pointY = 0;
        }

        if (pointY > h) {
            pointY = h;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bounds leave out the right and bottom paddings kept for axis text.
        int width = canvas.getWidth() - rightPadding;
        int height = canvas.getHeight() - bottomPadding;
        clampToBounds(width,height);

        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16));

        //水平线
        if (isShowHorizontalLine()) {
            canvas.drawLine(0, pointY, width, pointY, linePaint);
        }

        //纵向线
        if (isShowVerticalLine()) {
            // Without topText the vertical line stops bottomMargin above the plot bottom; with
            // topText it reaches the bottom, where that label is drawn.
            if (TextUtils.isEmpty(topText)) {
                canvas.drawLine(pointX, plotTop, pointX, height - bottomMargin, linePaint);
            } else {
                canvas.drawLine(pointX, plotTop, pointX, height, linePaint);
            }
        }


        if (topText != null && !topText.isEmpty()) {
            // The label is centred on (pointX, height), and drawLabel's clamp pulls it back up, so
            // it sits on the bottom edge under the line.
            drawLabel(canvas, topText, pointX, height);
        }

        if(leftText != null && !leftText.isEmpty()){
            // Centring on x 0 or width - 1 pushes the box past the edge, and drawLabel's clamps
            // pin it flush left or flush right at pointY.
            drawLabel(canvas, leftText, 0, pointY);
        }

        if(rightText != null && !rightText.isEmpty()){
            drawLabel(canvas, rightText, width - 1, pointY);
        }

        // Cleared on every draw, so a title that is no longer shown leaves no touch area behind.
        markerList.clear();
        //显示title
        if (plotTop >= ScreenUtils.dpToPx(16) && !TextUtils.isEmpty(title)) {
            int widthTitle = (int) textPaint.measureText(title);
            // The chip is a square icon slot as wide as plotTop, then the text and a gap, centred
            // on pointX and shifted to fit. Example: pointX 10 with width1 100 gives l = -40, so
            // the chip moves to 0..100. The left check runs last, so a chip wider than the plot
            // starts at 0.
            int width1 = plotTop + widthTitle + smallPadding;
            int l = (int) (pointX - width1 / 2);
            int r = (int) (pointX + width1 / 2);
            if (r > width - 1) {
                r = width - 1;
                l = r - width1;
            }
            if (l < 0) {
                l = 0;
                r = l + width1;
            }

            Rect rect = new Rect(l, 0, r, plotTop);
            drawIconWithText(canvas, rect, SkinColors.getSkinDrawable(R.drawable.icon_writing), title, SkinColors.getSkinColor(R.color.em_skin_color_24), SkinColors.getSkinColor(R.color.chart_fragment_embtn_text));
            markerList.add(new TouchArea("titleText", rect));
        }

        // The array is rebuilt on every draw. When no marker was added it is null, as it is
        // before any title is drawn.
        if (markerList.size() > 0) {
            titleMarkers = markerList.toArray(new TouchArea[0]);
        } else {
            titleMarkers = null;
        }


    }

    /**
     * 绘制四边的label
     */
    private void drawLabel(Canvas canvas, String text, float x, float y) {
        //边界值x、y
        int width = canvas.getWidth() - rightPadding;
        int height = canvas.getHeight() - bottomPadding;

        // The box pads the text by 8px on each side, is centred on (x, y), then clamped inside the
        // bounds. The fill and the border share textPaint, whose style and color are switched
        // between the calls.
        float textw = textPaint.measureText(text);
        float texth = textPaint.getTextSize();
        float top = textPaint.getFontMetrics().ascent;

        x -= (textw + 16) / 2;
        y -= (texth + 16) / 2;

        if (x > width - (textw + 16)) {
            x = width - (textw + 16);
        }
        if (x < 0) {
            x = 0;
        }
        if (y > height - (texth + 16)) {
            y = height - (texth + 16);
        }
        if (y < 0) {
            y = 0;
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_1));
        RectF rect = new RectF(x, y, x + textw + 16, y + texth + 16);
        canvas.drawRoundRect(rect, 10, 10, textPaint);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawRoundRect(rect, 10, 10, textPaint);


        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        // The baseline is the box top plus 8px padding plus the ascent height, so the text's top
        // sits on the inner padding.
        canvas.drawText(text, x + 8, y + 8 - top, textPaint);
    }


    /**
     * Paints the background through drawCenteredText with an empty string, then places a square
     * icon whose side is the rect height minus two smallPadding. Example: a 40px-tall rect at left
     * 100 with smallPadding 8 puts the icon at 108..132 and starts the text at 140.
     */
    public static void drawIconWithText(Canvas canvas, Rect rect, Drawable icon, String text, int bgColor, int textColor) {
        drawCenteredText(canvas, rect, "", bgColor, textColor);
        int left = rect.left + smallPadding;
        int top = rect.top + smallPadding;
        int right = rect.left + rect.bottom - rect.top - smallPadding;
        int bottom = rect.bottom - smallPadding;
        icon.setBounds(left, top, right, bottom);
        icon.draw(canvas);

        Rect rect1 = new Rect(icon.getBounds().right + smallPadding,
                rect.top,
                rect.right, rect.bottom);

        Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setColor(textColor);
        mTitlePaint.setTextSize(titleTextSize);
        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mTitlePaint.setStyle(Paint.Style.FILL);
        ChartView.drawTextWithRect(canvas, rect1, text, mTitlePaint, 0, SkinColors.getSkinColor(R.color.transparent), zeroPadding);

    }

    /**
     * Builds a fresh centred-text paint on each call and passes the rect, text and bgColor to
     * ChartView.drawTextWithRect.
     */
    public static void drawCenteredText(Canvas canvas, Rect rect, String text, int bgColor, int textColor) {
        Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _textPaint.setColor(textColor);
        _textPaint.setTextSize(titleTextSize);
        _textPaint.setTextAlign(Paint.Align.CENTER);
        _textPaint.setStyle(Paint.Style.FILL);

        ChartView.drawTextWithRect(canvas, rect, text, _textPaint, smallPadding, bgColor, zeroPadding);
    }


    @Override
    public TouchArea[] getTouchAreas() {
        return titleMarkers;
    }

    @Override
    public void onTargetTouched(TouchArea target) {
        // A missing target or bounds is ignored; only the "titleText" area reaches the listener,
        // and nothing happens when no listener is set.
        if (target == null || target.bounds == null) {
            return;
        }
        if ("titleText".equals(target.name)) {
            if(listener != null){
                listener.onTitleClick();
            }
        }
    }


    /**
     * 点击坐标是否在title区域内
     */
    public boolean isTitleHit(int x, int y) {
        // Reads the markerList from the last draw, so it returns false until a title has been
        // drawn. The first "titleText" area decides the result, and any exception also yields
        // false.
        try {
            if (markerList == null || markerList.size() == 0) {
                return false;
            }
            for (TouchArea area : markerList) {
                if ("titleText".equals(area.name)) {
                    return area.bounds.contains(x, y);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    ArrayList<TouchArea> markerList;

    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns pointX as last set, or as clamped by the latest draw.
     */
    public float initGestureDetector() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }


    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean isShowVerticalLine() {
        return showVerticalLine;
    }

    public boolean isShowHorizontalLine() {
        return showHorizontalLine;
    }

    /**
     * plotTop is where the vertical line starts and also the height of the title chip; below 16dp
     * no title is drawn.
     */
    public void setPlotTop(int plotTop) {
        this.plotTop = plotTop;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }
}
