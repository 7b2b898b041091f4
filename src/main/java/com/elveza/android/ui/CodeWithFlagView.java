/*
 * Draws a stock code as text, followed by optional small icons for the two flags it tracks in bit
 * 0 and bit 4 of one int. setMarketFlag and setRongFlag each update only their own bit, and onDraw
 * reads the bits to decide which icons follow the text. While attached, the view registers itself
 * with the hosting skin activity. reSkin only redraws, because the colour and drawables are
 * fetched from SkinColors on each draw.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 股票代码带标记(科创板、融...)<br>
 * 适用于只有代码和标记需要展示的场景
 */
public class CodeWithFlagView extends View implements Skinnable {

    /**
     * Both flags share one int: the market bit is 0x1 and the rong bit is 1 << 4, and the *_GONE
     * values clear them.
     */
    public static final int FLAG_MARKET_GONE = 0;
    public static final int FLAG_MARKET_KC = 1;
    public static final int FLAG_RONG_GONE = 0;
    public static final int FLAG_RONG = 1 << 4;

    private final Paint textPaint;
    private final RectF textRect;
    private final int flagSpacing;
    private String code;
    private int flags;

    public CodeWithFlagView(Context context) {
        this(context, null);
    }

    public CodeWithFlagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeWithFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textRect = new RectF();
        flagSpacing = ScreenUtils.dpToPx(2f);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * These setters only store values, and the view shows them on its next draw.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setCode(@NonNull String code) {
        this.code = code;
    }

    public void setMarketFlag(int flag) {
        setFlag(flag, 0x1);
    }

    public void setRongFlag(int flag) {
        setFlag(flag, 1 << 4);
    }

    /**
     * Keeps targetFlag's bit from status and every other bit from flags. For example, flags 0x10
     * with setMarketFlag(1) gives 1 & 1 | 0x10 & ~1 = 0x11, while passing a value without bit 0
     * clears the market bit.
     */
    private void setFlag(int status, int targetFlag) {
        this.flags = status & targetFlag | flags & ~targetFlag;
    }

    public boolean isKC() {
        return (flags & 0x1) != 0;
    }

    public boolean isRong() {
        return (flags & (1 << 4)) != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // textHeight is descent - ascent; the baseline sits -top below the top padding, so the
        // tallest glyph starts at the padding edge.
        float textHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        //文字基线
        float centerY = getPaddingTop() - textPaint.getFontMetrics().top;
        textRect.left = getPaddingLeft();
        // 基线加上ascent即文字顶部，再下移2像素；图标高度取文字高度的0.9倍
        textRect.top = (centerY + textPaint.getFontMetrics().ascent) + 2;
        textRect.bottom = textRect.top + textHeight * 0.9f;
        float h = textRect.height();

        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        canvas.drawText(code, textRect.left, centerY, textPaint);
        // textRect.right now marks the end of the code text, and the first icon starts flagSpacing
        // after it.
        textRect.right = textRect.left + textPaint.measureText(code);

        if (isKC()) {
            Drawable drawable = SkinColors.getSkinDrawable(R.drawable.flag_kc);
            textRect.left = textRect.right + flagSpacing;
            // Scales the icon to height h while keeping its aspect ratio; for example, a 40x20
            // intrinsic drawable with h = 18 gets a width of 36.
            float right = textRect.left + 1f * drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();
            textRect.right = right;
            drawable.setBounds((int) textRect.left, (int) textRect.top, (int) textRect.right, (int) textRect.bottom);
            drawable.draw(canvas);
        }

        if (isRong()) {
            Drawable drawable = SkinColors.getSkinDrawable(R.drawable.rong);
            // When both flags are set, this icon follows the market icon, because the previous
            // block advanced textRect.right.
            textRect.left = textRect.right + flagSpacing;
            float right = textRect.left + 1f * drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();
            textRect.right = right;
            drawable.setBounds((int) textRect.left, (int) textRect.top, (int) textRect.right, (int) textRect.bottom);
            drawable.draw(canvas);
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Registers for skin changes only when the context is a BaseSkinActivity; any other
            // context throws ClassCastException, which is ignored.
            BaseSkinActivity activity = (BaseSkinActivity) getContext();
            activity.addCustomView(this);
        } catch (Exception ignore) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Mirrors the registration on attach, removing this view from the activity when it is
            // detached.
            BaseSkinActivity activity = (BaseSkinActivity) getContext();
            activity.removeCustomView(this);
        } catch (Exception ignore) {

        }
    }

    /**
     * A repaint is enough, because onDraw looks up the skin colour and drawables each time.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        invalidate();
    }
}
