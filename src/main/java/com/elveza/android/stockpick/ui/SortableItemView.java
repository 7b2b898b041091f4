/*
 * Draws a column-header cell: a text label plus a sort icon, both chosen by a three-value click
 * state. setDrawParams supplies the text, size, color indexes and alignment and must be called
 * before anything is drawn, while changeState, setSpecifyState and resetState move the state and
 * redraw. While attached, the view registers with a BaseSkinActivity host. Colors and icons are
 * looked up through SkinColors on every draw, so reSkin only has to invalidate.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class SortableItemView extends View implements Skinnable {

    /**
     * Unsorted state: neutral icon and the normal color index.
     */
    public static final int CLICK_STATE_NO = 0;

    public static final int CLICK_STATE_UP = 1;

    public static final int CLICK_STATE_DOWN = 2;

    private int paddingRight;

    private int paddingLeft;

    private String text;

    private int normalColorIndex;

    private int activeColorIndex;

    private int clickState = CLICK_STATE_NO;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Does not redraw; the values take effect at the next draw. alignment is compared for exact
     * equality with Gravity.LEFT, CENTER_HORIZONTAL and RIGHT.
     */
    public void setDrawParams(String text, float textSize, int normalColorIndex, int activeColorIndex, int alignment) {
        this.text = text;
        this.normalColorIndex = normalColorIndex;
        this.activeColorIndex = activeColorIndex;
        this.alignment = alignment;
        paint.setTextSize(textSize);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    private int alignment;

    /**
     * Two-argument overload that only stores values for drawContent; it leaves the View's own
     * padding alone and does not redraw.
     */
    public void setPadding(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setSpecifyState(int state) {
        clickState = state;
        invalidate();
    }

    /**
     * Cycles from none to down, then up, then down again; it never returns to none, which only
     * resetState does. Any other stored state stays as it is.
     */
    public void changeState() {
        if (clickState == CLICK_STATE_NO) {
            clickState = CLICK_STATE_DOWN;
        } else if (clickState == CLICK_STATE_DOWN) {
            clickState = CLICK_STATE_UP;
        } else if (clickState == CLICK_STATE_UP) {
            clickState = CLICK_STATE_DOWN;
        }
        invalidate();

    }

    public void resetState() {
        clickState = CLICK_STATE_NO;
        invalidate();
    }

    public int getCurState() {
        return clickState;
    }

    public SortableItemView(Context context) {
        this(context, null);
    }

    public SortableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering lets the host activity call reSkin on a skin change; detaching undoes it.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme skin) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();

        // Nothing is drawn before layout or without text.
        if (measuredHeight <= 0 || measuredWidth <= 0 || TextUtils.isEmpty(text))
            return;

        final int micro1Dp = ScreenUtils.dpToPx(1.0f);
        final int micro5Dp = ScreenUtils.dpToPx(5.0f);

        // These metrics drive the vertical centering: e.g. height 40, top -20 and bottom 5 give a
        // baseline of (40 + 25) / 2 - 5 = 27.5, so the text box from 7.5 to 32.5 is centered on
        // 20.
        float fontTop = paint.getFontMetrics().top;
        float ascent = paint.getFontMetrics().ascent;
        float fontBottom = paint.getFontMetrics().bottom;
        float descent = paint.getFontMetrics().descent;

        // baseline that centers the text vertically
        float cty = (measuredHeight + (fontBottom - fontTop)) * 0.5f - fontBottom;

        float icoRight = measuredWidth - paddingRight;

        // arrow height and width, the width capped at 8dp
        float tmpDelta = (descent - ascent) * 0.75f;
        // The width is 23/35 of the height, e.g. a 28 px ascent-to-descent span gives a height of
        // 21 and a width of 13.8, then the width is capped at 8dp.
        float fillDelta = 23f * tmpDelta / 35;
        final float arrowHalfMin = ScreenUtils.dpToPx(8.0f);
        if (fillDelta > arrowHalfMin)
            fillDelta = arrowHalfMin;

        // The full 8dp cap is kept free for the icon left of the right padding, whatever the
        // actual arrow width.
        float txtAreaRight = icoRight - arrowHalfMin;
        float gap = micro1Dp;
        float icoBottom = cty + gap;

        float tlen = paint.measureText(text);
        float ctx = 0;
        float freeSpace;
        // freeSpace is the room left of the text when the text ends one gap before txtAreaRight;
        // text wider than the area gets 0 and starts at the left edge.
        if (tlen > (txtAreaRight - gap)) {
            freeSpace = 0;
        } else {
            freeSpace = txtAreaRight - tlen - gap;
        }

        // RIGHT ends the text just before the icon area, CENTER_HORIZONTAL puts half the leftover
        // space on the left, and LEFT uses paddingLeft; any other value, combined gravities
        // included, leaves x at 0.
        if (alignment == Gravity.RIGHT) {
            ctx = freeSpace;
        } else if (alignment == Gravity.CENTER_HORIZONTAL) {
            ctx = freeSpace / 2;
        } else if (alignment == Gravity.LEFT) {
            ctx = paddingLeft;
        }

        Drawable icon;
        float icoLeft;
        float icoTop;
        // Unsorted: a 5dp square icon with its bottom 1dp below the baseline, at the right edge,
        // or 3dp after the text when left-aligned.
        if (clickState == CLICK_STATE_NO) {
            paint.setColor(SkinColors.getSkinColor(normalColorIndex));
            icon = SkinColors.getSkinDrawable(R.drawable.sort_delta);

            float iconSize = micro5Dp;
            icoLeft = icoRight - iconSize;
            icoTop = icoBottom - iconSize;

            if (alignment == Gravity.LEFT) {
                icoLeft = paddingLeft + tlen + ScreenUtils.dpToPx(3.0f);
                icoRight = icoLeft + iconSize;
            }

        } else {
            paint.setColor(SkinColors.getSkinColor(activeColorIndex));
            if (clickState == CLICK_STATE_UP) {
                icon = SkinColors.getSkinDrawable(R.drawable.sortuparrow);
            } else {
                icon = SkinColors.getSkinDrawable(R.drawable.sortdownarrow);
            }

            // Sort arrows are fillDelta wide and tmpDelta tall, with the bottom a further 1dp
            // down, 2dp below the baseline in all, placed 1dp after the text when left-aligned.
            icoLeft = icoRight - fillDelta;
            icoBottom += gap;
            icoTop = icoBottom - tmpDelta;

            if (alignment == Gravity.LEFT) {
                icoLeft = paddingLeft + tlen + gap;
                icoRight = icoLeft + fillDelta;
            }

        }

        canvas.drawText(text, ctx, cty, paint);
        // The text is still drawn when the skin returns no icon.
        if (icon == null)
            return;

        // Bounds are truncated to whole pixels.
        icon.setBounds((int) icoLeft, (int) icoTop, (int) icoRight, (int) icoBottom);
        icon.draw(canvas);
        icon.setCallback(null);
    }
}
