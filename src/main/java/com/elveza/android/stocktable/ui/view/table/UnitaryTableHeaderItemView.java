/*
 * Custom view that draws one header title next to an icon chosen by sort state: an edit icon, a
 * neutral sort marker or an up/down arrow. Text that does not fit is squeezed horizontally. Past
 * the limit set by maxCharCountRatio it is also cut off and ends in "...". setDrawParams supplies
 * the text, size, colour resources, padding and first state, and setClickState changes the state
 * and redraws. Colours and icons are looked up at draw time, so a new skin only needs a redraw.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 表头的单个标题列，做处理适配
 */
public class UnitaryTableHeaderItemView extends View implements Skinnable {

    /**
     * 表头文字
     */
    private String text;
    /**
     * 字号大小
     */
    private float textSize;
    /**
     * 排序状态
     */
    private int sortState;
    private int textColorRes;
    private int rightPadding;
    /**
     * 排序状态状态下的字体颜色
     */
    private int sortedColorRes;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 文字横向压缩的最大倍数，超出则截断并加省略号
     */
    public float maxCharCountRatio = 2;


    public UnitaryTableHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    public UnitaryTableHeaderItemView(Context context) {
        this(context, null);
    }

    public UnitaryTableHeaderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化绘制属性
     *
     * @param text
     * @param textSizePx
     * @param textColorId
     * @param sortedTextColorId
     * @param rightPadding
     * @param sortState
     */
    public void setDrawParams(String text, float textSizePx, int textColorId, int sortedTextColorId, int rightPadding, int sortState) {
        this.text = text;
        this.textSize = textSizePx;
        this.textColorRes = textColorId;
        this.sortedColorRes = sortedTextColorId;
        this.rightPadding = rightPadding;
        this.sortState = sortState;
    }

    /**
     * 设置表头为被点击状态并刷新，更新的时候外部设置好state
     *
     * @param state
     */
    public void setClickState(int state) {
        // States outside NONE to EDIT are ignored and leave the current state unchanged.
        if (state > TableTitleView.HeaderBean.EDIT || state < TableTitleView.HeaderBean.NONE) {
            return;
        }
        this.sortState = state;
        invalidate();
    }

    /**
     * 挂载到窗口时注册换肤
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    /**
     * 从窗口移除时取消换肤注册
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    /**
     * 皮肤的状态重新设置完成
     *
     * @param theme
     */
    @Override
    public void reSkin(SkinTheme theme) {
        invalidate();
    }

    /**
     * 控件绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        drawContent(canvas, h, w);
    }

    /**
     * One dp, the unit for icon sizes and spacing. The neutral marker, for instance, is 5 units
     * square.
     */
    public static int gap = ScreenUtils.dpToPx(1.0F);

    /**
     * 绘制最终各个表头标题
     *
     * @param canvas 绘制画布
     * @param h      画布高度
     * @param w      画布宽度
     */
    private void drawContent(Canvas canvas, int h, int w) {
        //判断画布大小和数据是否合法
        if (h <= 0 || w <= 0) {
            return;
        }
        if (text == null) {
            return;
        }
        paint.setTextSize(textSize);
        // The horizontal scale is reset before each draw, because drawTextWithIcon may have
        // squeezed the text on the previous one.
        paint.setTextScaleX(1);
        // 字体高度
        float textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        // The text height is capped at 90% of the view height, for example 36 for a height of 40,
        // which limits the icon sizes derived from it.
        float fontH = h * 0.9f;
        if (textHeight > fontH) {
            textHeight = fontH;
        }
        if (sortState == TableTitleView.HeaderBean.EDIT) {//绘制编辑按钮文本框
            paint.setColor(SkinColors.getSkinColor(textColorRes));//设置字体颜色
            Drawable editDrawable = SkinColors.getSkinDrawable(R.drawable.sliding_edit);//设置编辑图标
            // The edit icon is a square three quarters of the text height, drawn to the left of
            // the text and centred vertically.
            float imageSize = textHeight * 0.75f;
            drawTextWithIcon(canvas, h, w, rightPadding, textHeight, editDrawable, imageSize, imageSize, 0, false, false, text);
        } else if (sortState == TableTitleView.HeaderBean.NONE) {//绘制普通按钮文本框
            paint.setColor(SkinColors.getSkinColor(textColorRes));
            Drawable arrowDrawable = SkinColors.getSkinDrawable(R.drawable.sort_delta);
            float imageHeight = gap * 5;
            float imageWidth = gap * 5;
            drawTextWithIcon(canvas, h, w, rightPadding, textHeight, arrowDrawable, imageHeight, imageWidth, 0, true, true, text);
        } else {//绘制排序状态文本框
            paint.setColor(SkinColors.getSkinColor(sortedColorRes));
            Drawable arrowDrawable = SkinColors.getSkinDrawable(sortState == TableTitleView.HeaderBean.UP ? R.drawable.sortuparrow
                    : R.drawable.sortdownarrow);
            float imageSize = textHeight * 0.75f;
            float logopx = 23.0f;
            float logopy = 35.0f;
            // The arrow width is 23/35 of its height and capped at 8 units. deviationX narrows the
            // arrow-to-text spacing by as much as the arrow is wider than 5 units. Arrow plus
            // spacing then always spans 9 units, the same as the neutral marker (5 + 4), so the
            // title does not move when the sort state changes.
            float imageWidth = logopx * imageSize / logopy;
            imageWidth = imageWidth > gap * 8 ? gap * 8 : imageWidth;
            float deviationX = imageWidth - gap * 5;
            drawTextWithIcon(canvas, h, w, rightPadding, textHeight, arrowDrawable, imageSize, imageWidth, deviationX, true, true, text);
        }
    }

    /**
     * 具体图标和文字的绘制
     *
     * @param canvas       图形画布
     * @param h            单个画布高度
     * @param w            单个画布宽度
     * @param rightPadding 右边框
     * @param textHeight   文字高度
     * @param arrow        编辑/箭头
     * @param imageHeight  箭头高度
     * @param imageWidth   箭头宽度
     * @param deviationX   箭头位置偏移量
     * @param titleOnLeft  文字是否在图标左侧
     * @param titleValign  图标是否靠文字底部对齐
     * @param title        表头字段
     */
    private void drawTextWithIcon(Canvas canvas, int h, int w, int rightPadding, float textHeight, Drawable arrow, float imageHeight, float imageWidth, float deviationX,
                                  boolean titleOnLeft, boolean titleValign, String title) {
        if (StringUtil.isBlank(title)) {
            return;
        }
        float leftEdit = 0, rightEdit = gap;//边缘距离
        float textXLeft, textAreaWidth;//文本左侧X坐标和文本可操作区域x轴长度
        float arrowYTop, arrowXLeft = 0;//箭头左上角坐标
        if (arrow == null) {//绘制文本框
            // Without an icon, the text area is the whole width minus the right padding.
            textAreaWidth = w - rightPadding;//文本框X轴长度由整体x轴长度计算而来
        } else if (titleOnLeft) {//排序状态
            leftEdit = gap * 4 - deviationX;//排序状态下箭头与边框间距离
            arrowXLeft = w - rightPadding - imageWidth;//箭头左上角x坐标起始位置
            // With the icon on the right, the text area runs from 0 up to the spacing in front of
            // the arrow.
            textAreaWidth = arrowXLeft - leftEdit;//文本可操作区域x轴长度
        } else {//点击状态(被点击后上下排序转换状态)
            textAreaWidth = w - rightPadding - imageWidth - rightEdit;
        }
        float textWidth = paint.measureText(title);
        //计算应有缩放比例/最大缩放比例
        float scaleTextSize = textAreaWidth / textWidth;
        // Example with the default ratio of 2: area 60 and text 80 give 0.75, which lies between
        // 0.5 and 1, so the scale becomes 0.735. Area 30 gives 0.375, so the scale is held at 0.5
        // and the text is cut to fit the area minus the width of "...". Text that already fits
        // (ratio above 1) is left as it is.
        float scaledTextSize = 1 / maxCharCountRatio;
        //处理和表格相同缩放字体
        if (scaleTextSize > scaledTextSize && scaleTextSize <= 1) {
            //改变画笔字体宽度和缩放比例
            paint.setTextScaleX(scaleTextSize * 0.98f);
            // Measuring again after the scale change gives the squeezed width used for
            // positioning.
            textWidth = paint.measureText(title);
        } else if (scaleTextSize <= scaledTextSize) {
            paint.setTextScaleX(scaledTextSize);
            float W = paint.measureText("...");
            title = title.substring(0, paint.breakText(title, true, textAreaWidth - W, new float[0])) + "...";
            textWidth = paint.measureText(title);
        }
        //计算文本起始X坐标
        if (arrow == null) {
            // Without an icon the text is centred in its area.
            textXLeft = (textAreaWidth - textWidth) * 0.5f; //文本左上角X轴坐标
        } else if (titleOnLeft) {
            // The text ends leftEdit before the arrow's left edge.
            textXLeft = arrowXLeft - leftEdit - textWidth; //文本左上角X轴坐标
        } else {
            textXLeft = w - rightPadding - textWidth; //文本框左上角X轴坐标，为文本框X轴长度减字体宽度和边框距离
            // With the icon on the left, the text sits flush against the right padding and the
            // icon goes rightEdit further left.
            arrowXLeft = textXLeft - rightEdit - imageWidth;
        }
        if (arrow != null) {
            if (titleValign) {
                // Bottom-aligned icons end 1.5 units above the lower edge of the text box.
                // Otherwise the icon is centred and moved down by one unit.
                arrowYTop = (int) (h * 0.5f + textHeight * 0.5f - imageHeight - gap * 1.5f);
            } else {
                arrowYTop = (int) (h * 0.5f - imageHeight * 0.5f + gap);
            }
            arrow.setBounds((int) arrowXLeft, (int) arrowYTop,
                    (int) (arrowXLeft + imageWidth), (int) (arrowYTop + imageHeight));// 编辑表头列表栏
            arrow.draw(canvas);// 编辑表头列表栏
            // Clearing the callback keeps the drawable from holding a reference to a view once it
            // has been drawn.
            arrow.setCallback(null);
        }
        //画标题
        canvas.drawText(title, textXLeft, (h - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2, paint);
    }
}
