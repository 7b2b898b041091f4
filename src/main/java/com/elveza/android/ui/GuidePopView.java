/*
 * Draws a guide bubble: a rounded rectangle holding one line of text on the left and a close icon
 * on the right, with a triangle arrow above or below it. setDesContent stores the text and options
 * and requests layout. onMeasure then sizes the view to fit the measured text, and onDraw paints
 * from the same fields. onTouchEvent sorts each finger lift into a tap on the close-icon area or a
 * tap elsewhere and reports it to the listener. Colors are kept as resource ids and resolved on
 * every draw, so reSkin only needs a redraw.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * GuidePopView（指引弹出气泡）
 */
public class GuidePopView extends View implements Skinnable {

    public interface OnPopClickListener {
        void onInsideClick();

        void onOutsideClick();
    }

    private OnPopClickListener listener;

    private float defaultTextSize;//文字大小，默认14dp
    private float textPaddingStart;//文字左边距，默认14dp
    private float closeIconSize;//关闭图标大小，默认20dp
    private float triangleWidth;//箭头底边长度，默认14dp
    private float arrowHeight;//箭头高度，默认6dp
    private float triangleTopX;//箭头顶点的x坐标
    private float cornerRadius;//圆角半径，默认4dp
    private float rightMargin;//右margin，默认12dp
    private int popHeight;

    private int textColorRes;
    private int bgColorRes;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String desc;
    private float descWidth;

    private boolean arrowOnTop = true;
    private RectF bgRect = new RectF();
    private Path arrowPath = new Path();

    public GuidePopView(Context context) {
        this(context, null);
    }

    public GuidePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        defaultTextSize = ScreenUtils.dpToPx(context, 14);//文字大小
        textPaddingStart = defaultTextSize;//文字左边距，默认14dp
        closeIconSize = ScreenUtils.dpToPx(context, 20);//关闭图标大小，默认20dp
        triangleWidth = textPaddingStart;
        arrowHeight = ScreenUtils.dpToPx(context, 6);
        // The arrow tip starts one arrow width, 14dp, from the left edge; getTriangleTopX returns
        // this position.
        triangleTopX = triangleWidth;//默认箭头顶点在左边
        cornerRadius = ScreenUtils.dpToPx(context, 4);//圆角半径，默认4dp
        rightMargin = ScreenUtils.dpToPx(context, 12);//右margin，默认12dp
        popHeight = ScreenUtils.dpToPx(38);

        paint.setTextSize(defaultTextSize);
        textColorRes = R.color.em_skin_color_12_1;
        bgColorRes = R.color.em_skin_color_21_3;
    }

    /**
     * 自定义文字大小、颜色、弹出框背景颜色
     */
    public void setDesContent(String desc, float textSize, int textColor, int bgColr, boolean arrowOnTop, OnPopClickListener listener) {
        // The text size must be set before the three-argument call measures the text. When the
        // given size equals the default, the paint keeps whatever size it has, which may come from
        // an earlier call.
        if (textSize != defaultTextSize) {
            paint.setTextSize(textSize);//文字大小
        }
        this.textColorRes = textColor;
        this.bgColorRes = bgColr;

        setDesContent(desc, arrowOnTop, listener);
    }

    public void setDesContent(String desc, boolean arrowOnTop, OnPopClickListener listener) {
        this.desc = desc;
        // The width measured here at the current text size drives onMeasure, so a new layout pass
        // is needed.
        descWidth = paint.measureText(desc);
        this.arrowOnTop = arrowOnTop;
        this.listener = listener;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionCode = event.getAction();
        // Only a finger lift with nonblank text is reported. Returning true for every event keeps
        // the rest of the gesture coming to this view.
        if (StringUtil.isNotBlank(desc) && actionCode == MotionEvent.ACTION_UP) {//有内容且在UP动作时
            if (isTouchInside(event)) {//点击位置是关闭图标的区域
                if (listener != null) {
                    listener.onInsideClick();
                }
            } else {
                //点击位置不是关闭图标的区域
                if (listener != null) {
                    listener.onOutsideClick();
                }
            }
        }

        return true;
    }

    /**
     * 判断点击位置是否在右侧关闭图标所在的区域
     */
    private boolean isTouchInside(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float rightBoundary = getWidth();
        // The hit area reaches in from the right edge by the margin, the text padding and half the
        // icon: with 12dp, 14dp and 20dp that is 36dp. Vertically it covers only the body, not the
        // arrow.
        if (touchX < rightBoundary - rightMargin - textPaddingStart - closeIconSize * 0.5f) {
            return false;
        }

        if (touchX > rightBoundary) {
            return false;
        }

        float topBoundary = 0, bottomboudary;
        topBoundary = arrowOnTop ? arrowHeight : 0;
        bottomboudary = topBoundary + popHeight;
        if (touchY < topBoundary) {
            return false;
        }
        if (touchY > bottomboudary) {
            return false;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored because both sizes are forced with EXACTLY. For example,
        // at one pixel per dp, text 100 px wide gives 100 + 28 + 20 + 12 = 160 px wide and 38 + 6
        // = 44 px high.
        int width = (int) (descWidth + textPaddingStart * 2 + closeIconSize + rightMargin);
        int height = (int) (popHeight + arrowHeight);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 获取三角形顶点的x坐标
     */
    public float getTriangleTopX() {
        return triangleTopX;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (StringUtil.isBlank(desc)) {
            return;
        }
        float top;
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        if (viewHeight <= 0 || viewWidth <= 0) {
            return;
        }
        // With the arrow on top, the body is pushed down by the arrow height; otherwise the arrow
        // hangs below the body, at the view's bottom edge.
        top = arrowOnTop ? arrowHeight : 0;
        float bottom = top + popHeight;
        bgRect.set(0, top, viewWidth, bottom);

        //画背景
        paint.setColor(SkinColors.getSkinColor(bgColorRes));
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, paint);

        float trianglePointY;
        if (arrowOnTop) {
            trianglePointY = top - arrowHeight;
        } else {
            trianglePointY = bottom + arrowHeight;
        }
        //画三角
        arrowPath.reset();
        arrowPath.moveTo(triangleTopX, trianglePointY);

        if (arrowOnTop) {
            trianglePointY += arrowHeight;
            //多延伸0.5与背景衔接
            trianglePointY += 0.5f;
        } else {
            trianglePointY -= arrowHeight;
            trianglePointY -= 0.5f;
        }
        arrowPath.lineTo(triangleTopX - triangleWidth * 0.5f, trianglePointY);
        arrowPath.lineTo(triangleTopX + triangleWidth * 0.5f, trianglePointY);
        arrowPath.close();
        // The arrow is drawn before the paint color changes, so it shares the background color.
        canvas.drawPath(arrowPath, paint);

        paint.setColor(SkinColors.getSkinColor(textColorRes));
        float textLeftX = textPaddingStart;
        //居中
        float textLeftY = top + (bgRect.height() - paint.getFontMetrics().ascent - paint.getFontMetrics().descent) / 2;
        canvas.drawText(desc, textLeftX, textLeftY, paint);

        // The cast needs the skin drawable to be a BitmapDrawable. The icon is placed one text
        // padding left of the body's right edge and centered in the body height.
        BitmapDrawable iconDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_intro_close_white);
        Bitmap bitmap = iconDrawable.getBitmap();
        canvas.drawBitmap(bitmap, bgRect.right - textPaddingStart - bitmap.getWidth(), bgRect.top + (popHeight - bitmap.getHeight()) / 2f, paint);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        postInvalidate();
    }

}
