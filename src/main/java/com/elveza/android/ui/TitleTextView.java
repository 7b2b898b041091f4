/*
 * Draws one line of text in a view whose width is forced to the text width plus left and right
 * text padding, with the baseline placed up from the bottom edge by paddingBottom. The text color
 * is kept as a resource id and resolved through SkinColors at creation, in setTextColor and in
 * reSkin. Setters that change text or size refresh textWidth and textBounds through
 * updateTextMetrics before requesting layout, because onMeasure and onDraw read only those cached
 * values.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 标题文本View，底边的空白由paddingBottom决定
 *
 */
public class TitleTextView extends View implements Skinnable {

    private String text;
    private float textSize;
    private float paddingLeft;
    private float paddingRight;
    private float paddingBottom;
    /**
     * A color resource id, not a color value; resolving it again in reSkin is what lets the color
     * follow the theme.
     */
    private int textColorRes;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textWidth;
    private Rect textBounds = new Rect();

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTextView(Context context) {
        this(context, null);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Defaults when attributes are absent: empty text, 16 dp size, zero left and right
        // padding, 11 dp bottom padding. The paint is configured before updateTextMetrics so
        // measurement uses the final size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView);
        String string = a.getString(R.styleable.TitleTextView_android_text);
        textSize = a.getDimension(R.styleable.TitleTextView_android_textSize, ScreenUtils.dpToPx(16.0f));
        textColorRes = a.getResourceId(
                R.styleable.TitleTextView_android_textColor, R.color.em_skin_color_12_1);
        paddingLeft = a.getDimension(R.styleable.TitleTextView_textPaddingLeft, 0);
        paddingRight = a.getDimension(R.styleable.TitleTextView_textPaddingRight, 0);
        paddingBottom = a.getDimension(R.styleable.TitleTextView_paddingBottom, ScreenUtils.dpToPx(11.0f));

        a.recycle();
        paint.setColor(SkinColors.getSkinColor(textColorRes));
        paint.setTextSize(textSize);
        if (string == null) {
            string = "";
        }
        text = string;
        updateTextMetrics();
    }

    public void setTextPaddingLR(float textPaddingLeft, float textPaddingRight) {
        paddingLeft = textPaddingLeft;
        paddingRight = textPaddingRight;
        requestLayout();
    }

    /**
     * The argument is stored as a color resource id and resolved immediately.
     */
    public void setTextColor(int color) {
        textColorRes = color;
        paint.setColor(SkinColors.getSkinColor(textColorRes));
        requestLayout();
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        updateTextMetrics();
        requestLayout();
    }

    public void setTextSize(float size) {
        textSize = size;
        paint.setTextSize(textSize);
        updateTextMetrics();
        requestLayout();
    }



    /**
     * @return the textSize
     */
    public float getTextSize() {
        return textSize;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is exactly the cached text width plus both paddings, truncated: 100.7 + 8 + 8 =
        // 116.7 gives 116 px, and blank text gives only the paddings. Height follows the parent's
        // spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (textWidth + paddingLeft + paddingRight), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        paint.setColor(SkinColors.getSkinColor(textColorRes));
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        if (StringUtil.isBlank(text) || height <= 0) {
            return;
        }

        float x = paddingLeft;
        // Starting from height minus paddingBottom, the baseline is raised by half of (bounds
        // height + descent + ascent); ascent is negative, so bounds 20, descent 5, ascent -22
        // raise it by 1.5 px.
        float y = height - paddingBottom - (textBounds.height() + paint.getFontMetrics().descent + paint.getFontMetrics().ascent) * 0.5f;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 改变text、size等内容后需要更新宽度等绘制属性
     */
    private void updateTextMetrics() {
        // Blank text sets textWidth to zero and returns early, so textBounds keeps the value from
        // the last non-blank text.
        if (StringUtil.isBlank(text)) {
            textWidth = 0;
            return;
        }
        textWidth = paint.measureText(text);
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

}
