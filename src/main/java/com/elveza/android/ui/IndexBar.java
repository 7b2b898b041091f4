/*
 * Draws a row of text tabs straight onto the canvas, either in equal-width cells or, in weight
 * mode, in cells sized to each text's measured width plus equal padding. The selected tab gets a
 * short rounded underline. A tab can instead show a small triangle, and tabs can carry a red dot
 * whose visibility is stored in CommonCache under the tab text. Touches are mapped to tab indices
 * on down and on up, and onClick compares the two before notifying the IndexClickListener.
 * Positions are recomputed from the measured width in onMeasure, and colors are reloaded when the
 * hosting skin activity re-skins.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;

import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 标签栏 支持标签等分排列和按文字宽度排列
 */
public class IndexBar extends View implements View.OnClickListener, Skinnable {

    /** 默认标签等分布局 */
    public static final int DEFAULT_MODE = 0;
    /** 按照文字权重间隔排列 */
    public static final int WEIGHT_MODE = 1;
    /** 三角形绘制的方向：标签右下角 */
    public static final int TRIANGLE_DIRECTION_CORNER = 0;
    /** 三角形绘制的方向：文字右侧 */
    public static final int TRIANGLE_DIRECTION_RIGHT = 1;

    private final String logTag = "IndexBar";

    /**
     * Tab labels. triangleVisible and triangleDirections are kept the same length so all three can
     * be indexed by tab.
     */
    protected CharSequence[] buttonTexts;
    /** boolean变量用于标识是否绘制三角 */
    protected boolean[] triangleVisible;
    /**
     * Cell width in default mode. horizontalPadding is the space on each side of a text in weight
     * mode.
     */
    private float itemWidth;
    private float horizontalPadding;

    protected int layoutMode = DEFAULT_MODE;

    /**
     * Texts of tabs that may show a red dot. An entry is dropped once the cache says its dot is
     * hidden.
     */
    private ArrayList<String> redDotTexts;
    private IndexClickListener indexClickListener;
    private Paint paint;
    // 是选中的颜色
    private int pressedColor;
    // 不是选中的颜色
    private int textColor;
    // 组件的顶部和底部的分割线颜色
    private int borderColor;
    // 红点颜色
    private int redDotColor;

    // (默认)标签文字尺寸
    private final float defaultTextSize = 20;
    // 标签文字尺寸
    private float textSize = defaultTextSize;
    // 默认下划线高度
    private final float defaultLineHeight = ScreenUtils.dpToPx(3);
    // 下划线高度
    private float lineHeight = defaultLineHeight;
    // 下划线下边偏移
    private float bottomMargin = ScreenUtils.dpToPx(3);
    // 下滑线的宽度
    private float highlightInset = ScreenUtils.dpToPx(20);
    // 圆角
    private float cornerRadius = ScreenUtils.dpToPx(2);

    /**
     * The tab selected before the most recent selection change. pressedIndex starts at -999, so no
     * tab is highlighted at first.
     */
    private int lastIndex;
    // 按下的tab
    private int pressedIndex = -999;

    /**
     * Tabs under the finger at ACTION_DOWN and ACTION_UP. onClick compares them, so a drag across
     * tabs selects nothing.
     */
    private int downIndex;
    private int upIndex;
    // - 头尾均匀分布的话，两个文字会顶到屏幕，加上这个 inset 进行保护
    private float leftInset = 0, rightInset = 0;

    // 分割线标记：1 顶部线，2 底部线
    private int borderFlags = 3;

    /**
     * Set to the screen width and the index-height dimension in the attribute constructor, then
     * replaced by the measured size in onMeasure.
     */
    private int viewWidth = -1;

    private int viewHeight;

    /** 三角形的边长 */
    private int triangleSize = 0;
    /** 三角绘制的方向，也可以用来适用其他的类型 */
    protected int[] triangleDirections;

    /**
     * Main-thread handler used to re-enable the bar after a click.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * Reused on every draw so no objects are allocated per frame.
     */
    float itemLeft = 0f, itemRight = 0f;
    final RectF rect = new RectF();

    public interface IndexClickListener {
        void onIndexClicked(int index);

        void onIndexClickedAgain(int index);
    }

    public IndexBar(Context context) {
        super(context);
        init(context);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads text size, labels, underline height and border flags from XML. Border flags
        // default to 3, which draws both lines.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
        textSize = typedArray.getDimension(R.styleable.IndexBar_textSize, defaultTextSize);
        buttonTexts = typedArray.getTextArray(R.styleable.IndexBar_text);
        lineHeight = typedArray.getDimension(R.styleable.IndexBar_lineHeight, defaultLineHeight);
        borderFlags = typedArray.getInt(R.styleable.IndexBar_border, 3);
        typedArray.recycle();

        // The triangle arrays match the label count, or are empty when there are no labels, so the
        // later length checks hold.
        if (null != buttonTexts) {
            triangleVisible = new boolean[buttonTexts.length];
            triangleDirections = new int[buttonTexts.length];
        } else {
            triangleVisible = new boolean[0];
            triangleDirections = new int[0];
        }

        viewWidth = getResources().getDisplayMetrics().widthPixels;
        viewHeight = getResources().getDimensionPixelSize(R.dimen.stock_activity_index_height);
        init(context);
    }

    public int getLastIndex() {
        return lastIndex;
    }

    private void init(Context context) {
        this.setOnClickListener(this);
        loadSkinColors();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        setPressed(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Recomputed on every measure, because tab positions depend on the final width.
        updateLayout();
    }

    /**
     * In weight mode, padding = (viewWidth - total text width) / (n + 1) / 2. Example: width 1080
     * and four texts totalling 480 give 600 / 5 / 2 = 60, so each cell is its text plus 120 and
     * the row starts at 60, leaving 60 at the right end. A negative padding means the texts do not
     * fit; the bar then switches to default mode for good and uses equal cells.
     */
    protected void updateLayout() {
        if (layoutMode == WEIGHT_MODE) {
            float width = 0;
            for (int i = 0; i < buttonTexts.length; i++) {
                width += paint.measureText(buttonTexts[i].toString());
            }
            int n = buttonTexts.length;
            horizontalPadding = (viewWidth - width) / (n + 1) / 2;
            if (horizontalPadding < 0) {
                horizontalPadding = 0;
                layoutMode = DEFAULT_MODE;
                computeEdgeInsets();
                itemWidth = (viewWidth - leftInset - rightInset) / buttonTexts.length;
            }
        } else {
            computeEdgeInsets();
            itemWidth = (viewWidth - leftInset - rightInset) / buttonTexts.length;
        }
    }

    /**
     * Applies only with exactly 7 tabs. When the space between an outer text and the screen edge
     * is under 15dp, that side gets an inset that pushes the row inward. Example: width 1080 gives
     * a cell of 154.3; a first text of 120 leaves a side gap of 17.1. At 3 px per dp the limit is
     * 45, so leftInset = 27.9. If either gap is not positive, both insets are 0.
     */
    private void computeEdgeInsets() {
        float width = 1f * viewWidth;
        float itemWidth = width / buttonTexts.length;
        if (buttonTexts.length == 7) { // 仅7个标签时处理左右贴边
            String leftText = buttonTexts[0].toString();
            String rightText = buttonTexts[buttonTexts.length - 1].toString();
            float leftWidth = (itemWidth - paint.measureText(leftText)) / 2;
            float rightWidth = (itemWidth - paint.measureText(rightText)) / 2;
            // - 如果左右贴边的间距小于 15dp，则用button的inset来抬高左右的button
            if (leftWidth > 0 && rightWidth > 0) {
                float gap = ScreenUtils.dpToPx(15);
                leftInset = 0;
                rightInset = 0;
                if (leftWidth < gap) {
                    leftInset = gap - leftWidth;
                }
                if (rightWidth < gap) {
                    rightInset = gap - rightWidth;
                }
            } else {
                leftInset = 0;
                rightInset = 0;
            }
        } else {
            leftInset = 0;
            rightInset = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In weight mode, cells are laid end to end from horizontalPadding, and each cell's
        // itemRight becomes the next cell's itemLeft.
        itemLeft = itemRight = horizontalPadding;

        for (int i = 0; i < buttonTexts.length; i++) {
            if (layoutMode == WEIGHT_MODE) {
                itemLeft = itemRight;
                itemRight = itemLeft + paint.measureText(buttonTexts[i].toString()) + 2 * horizontalPadding;
            } else {
                //- 加 LeftInset 可以优化 “贴边” 的问题
                itemLeft = i * itemWidth - 1 + leftInset;
                // A default cell spans from one pixel left of its slot to the slot's end, so
                // neighbouring cells overlap by a pixel. leftInset shifts the whole row.
                itemRight = itemLeft + itemWidth + 1;
            }
            drawItem(i, itemLeft, itemRight, canvas);
        }

        // Bit 1 of borderFlags draws the top line and bit 2 the bottom line.
        if (borderFlags > 0) {
            paint.setStrokeWidth(2.0f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);

            if ((borderFlags & 1) > 0) {
                canvas.drawLine(0, 0, viewWidth, 0, paint);
            }
            if ((borderFlags & 2) > 0) {
                canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);
            }
        }
    }

    /**
     * Draws one tab in order: the underline when it is selected and has no triangle, then the
     * text, then the optional red dot and triangle.
     */
    private void drawItem(int i, float l, float r, Canvas canvas) {
        boolean isPressed = (i == pressedIndex);
        if (isPressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressedColor);

            // 绘制选中下划线
            if (!triangleVisible[i]) {
                // Centres an underline exactly highlightInset wide. For example, a 270 px cell
                // with a 60 px highlight gives an inset of 105 on each side. The underline sits
                // bottomMargin above the bottom edge.
                float inset = (r - l - highlightInset) / 2;

                rect.set(l + inset, viewHeight - lineHeight - bottomMargin, r - inset, viewHeight - bottomMargin);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        // Centres the text vertically: the baseline is half the view height plus half the font
        // height, and the text is drawn at that baseline minus fm.bottom.
        float baseline = viewHeight / 2 + fontHeight / 2;
        float drawTextEndX = 0;
        float baseLength = 0;
        if (null != buttonTexts && i < buttonTexts.length) {
            String text = buttonTexts[i].toString();
            if (isPressed) {
                paint.setColor(pressedColor);
            } else {
                paint.setColor(textColor);
            }
            float center = (l + r) / 2;
            drawTextEndX = drawText(canvas, text, center, baseline - fm.bottom, r - l);
            // drawText returns the text's left edge, so (center - left) * 2 is the text width.
            // baseLength therefore becomes the text's right edge, which anchors the red dot and
            // the right-side triangle.
            float xOfRightEndTx = (center - drawTextEndX) * 2;
            baseLength = drawTextEndX + xOfRightEndTx;
            if (redDotTexts != null && redDotTexts.size() > 0 && redDotTexts.contains(text)) {

                // Dot visibility is read from CommonCache under the tab text and defaults to true.
                // Once it reads false, the text is removed from the list, so the cache is not read
                // again for that tab.
                boolean isShow = CommonCache.where(text).get(Boolean.class, true);

                // 缓存标记为true时显示红点，否则移出红点列表
                if (isShow) {
                    // The dot has a 3dp radius and is centred 3dp right of the text and 4dp below
                    // the text's top.
                    float redCenterX = baseLength + ScreenUtils.dpToPx(3);
                    float redCenterY = viewHeight / 2 - fontHeight / 2 + ScreenUtils.dpToPx(4);
                    paint.setColor(redDotColor);
                    canvas.drawCircle(redCenterX, redCenterY, ScreenUtils.dpToPx(3), paint);
                } else {
                    redDotTexts.remove(text);
                }
            }
        }

        // The triangle takes the text color for the tab's state.
        paint.setColor(isPressed ? pressedColor : textColor);
        // 绘制三角形
        if (0 <= i && i < triangleVisible.length && triangleVisible[i]) {
            // Right direction: a downward-pointing triangle triangleSize wide, starting half a
            // triangleSize right of the text and reaching 2/5 triangleSize above and below the
            // vertical centre. Any other direction: a right-angled triangle whose vertical edge
            // stands at r - triangleSize, rising one triangleSize from the baseline, with its tip
            // a further triangleSize to the left.
            if (triangleDirections[i] == TRIANGLE_DIRECTION_RIGHT) {
                float triLength = 0;
                triLength = baseLength + triangleSize / 2.0f;
                // 三角形紧跟文字右侧并垂直居中
                Path path = new Path();
                path.moveTo(triLength, viewHeight / 2.0f - triangleSize * 2 / 5.0f);
                path.lineTo(triLength + triangleSize, viewHeight / 2.0f - (triangleSize * 2 / 5.0f));
                path.lineTo(triLength + triangleSize / 2.0f, viewHeight / 2.0f + (triangleSize * 2 / 5.0f));
                path.close();
                canvas.drawPath(path, paint);
            } else {
                Path path = new Path();
                path.moveTo(r - triangleSize, baseline);
                path.lineTo(r - triangleSize, baseline - triangleSize);
                path.lineTo(r - 2 * triangleSize, baseline);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Draws the text centred at center and returns its left edge. The paint's text size is
     * restored afterwards.
     */
    private float drawText(Canvas canvas, String text, float center, float baseline, float t) {
        float ts = paint.getTextSize();
        float length = paint.measureText(text);
        canvas.drawText(text, center, baseline, paint);
        paint.setTextSize(ts);
        return center - length / 2;
    }

    /**
     * Weight mode walks the same cells as onDraw and returns the one that contains x; x before the
     * first cell gives 0, and x past the last cell gives the final tab. Default example: leftInset
     * 0, cell 270 and x 600 give index 2.
     */
    private int indexAt(float x) {
        // Default mode subtracts leftInset before dividing by itemWidth. The result is clamped to
        // the tab count.
        int index = (int) ((x - leftInset) / itemWidth);
        if (layoutMode == WEIGHT_MODE && buttonTexts != null) { // 按文字宽度逐个计算标签区间
            float start = horizontalPadding;
            for (int i = 0; i < buttonTexts.length; ++i) {
                float end = start + paint.measureText(buttonTexts[i].toString()) + 2 * horizontalPadding;
                if (start <= x && x < end) {
                    return i;
                }
                start = end;
            }
            return x < horizontalPadding ? 0 : buttonTexts.length - 1;
        }
        if (buttonTexts != null) {
            index = Math.min(Math.max(0, index), buttonTexts.length - 1);
        }
        return index;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Negative x is raised to 0 before it is mapped to a tab.
            float x = Math.max(0, event.getX());
            downIndex = indexAt(x);
            Logger3.info(logTag, "ACTION_DOWN index : " + downIndex);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = Math.max(0, event.getX());
            upIndex = indexAt(x);
            Logger3.info(logTag, "ACTION_UP index : " + upIndex);

        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        Logger3.info(logTag, "onClick method invoked , iLastIndex : " + lastIndex + " ,mDownIndex : " + downIndex + " ,mUpIndex : " + upIndex);
        // Only a tap that starts and ends on the same tab counts. Tapping the selected tab again
        // fires onIndexClickedAgain, unless that tab shows a triangle; a triangle tab fires
        // onIndexClicked every time.
        if (downIndex == upIndex) {
            if (pressedIndex == downIndex && (triangleVisible == null || downIndex >= triangleVisible.length || !triangleVisible[downIndex])) {
                // 再次点击已选中且不带三角的标签
                if (null != indexClickListener) {
                    indexClickListener.onIndexClickedAgain(pressedIndex);
                }
            } else {
                // Saves the previous selection before it changes.
                lastIndex = pressedIndex;
                pressedIndex = downIndex;
                setPressed(pressedIndex);
                if (null != indexClickListener) {
                    indexClickListener.onIndexClicked(pressedIndex);
                    // The red dot is cleared only when a listener is set. Writing false to the
                    // cache hides the dot on the next draw.
                    if (redDotTexts != null && redDotTexts.size() > 0) {
                        String str = buttonTexts[pressedIndex].toString();
                        if (redDotTexts.contains(str)) {
                            CommonCache.where(str).put(false);
                        }
                    }
                }
            }
        }
        // After any click, counted or not, the bar ignores further clicks for 300 ms.
        setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEnabled(true);
            }
        }, 300);
    }

    /**
     * Indices outside the tab range are ignored and keep the current selection. A valid index
     * triggers a redraw through postInvalidate, which can be called from any thread.
     */
    public void setPressed(int pressedIndex) {
        if (pressedIndex >= 0 && pressedIndex < buttonTexts.length) {
            this.pressedIndex = pressedIndex;
            postInvalidate();
        }
    }

    public int getPressedIndex() {
        return pressedIndex;
    }

    public void setPressedByButtonText(String text) {
        if (buttonTexts == null) {
            return;
        }

        for (int i = 0; i < buttonTexts.length; i++) {
            if (null != buttonTexts[i] && buttonTexts[i].toString().equals(text)) {
                setPressed(i);
                return;
            }
        }
    }

    public String getPressedButtonText() {
        return getButtonTextByIndex(pressedIndex);
    }

    /**
     * 设置某个tab 是否显示三角形
     */
    public void setDrawTriangle(int index, boolean visible) {
        // This two-argument form always resets the direction to the corner style.
        if (index >= 0 && index < triangleVisible.length) {
            triangleVisible[index] = visible;
            triangleDirections[index] = 0;
        }
        postInvalidate();
    }

    /**
     * 给相应的tab 绘制方向指向其他的类型
     */
    public void setDrawTriangle(int index, boolean visible, int direction) {
        if (index >= 0 && index < triangleVisible.length) {
            triangleVisible[index] = visible;
            triangleDirections[index] = direction;
        }
        postInvalidate();
    }

    /**
     * 设置按钮文本
     */
    public void setButtonText(int index, CharSequence text) {
        // Grows the label and triangle arrays to index + 1 when needed and copies the existing
        // entries. New slots start with no triangle.
        if (null == buttonTexts) {
            buttonTexts = new CharSequence[index + 1];
            triangleVisible = new boolean[index + 1];
            triangleDirections = new int[index + 1];
        } else if (buttonTexts.length <= index) {// 数组不够大
            CharSequence[] newButtonText = new CharSequence[index + 1];// 新建长度
            boolean[] newDrawTriangle = new boolean[index + 1];
            int[] newTriangleDirections = new int[index + 1];
            for (int i = 0; i < buttonTexts.length; i++) {
                newButtonText[i] = buttonTexts[i];
                newDrawTriangle[i] = triangleVisible[i];
                newTriangleDirections[i] = triangleDirections[i];
            }
            buttonTexts = newButtonText; // 新建长度引用赋值
            triangleVisible = newDrawTriangle;
            triangleDirections = newTriangleDirections;
        }
        buttonTexts[index] = text;
        postInvalidate();
    }

    public String getButtonTextByIndex(int index) {
        if (buttonTexts != null && index >= 0 && index < buttonTexts.length) {
            return buttonTexts[index] == null ? null : buttonTexts[index].toString();
        }
        return null;
    }

    public boolean hasButton(String text) {
        if (buttonTexts == null || buttonTexts.length == 0) {
            return false;
        } else {
            for (CharSequence t : buttonTexts) {
                if (t != null && t.toString().equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnIndexClickListener(IndexClickListener listener) {
        this.indexClickListener = listener;
    }

    /**
     * 设置按钮文本
     */
    public void setButtons(int mode, String... buttonTexts) {
        this.layoutMode = mode;
        if (null == buttonTexts) {
            return;
        }
        // Replaces every tab and resets the triangle settings, then recomputes the layout with the
        // current width.
        this.buttonTexts = new CharSequence[buttonTexts.length];
        this.triangleVisible = new boolean[buttonTexts.length];
        this.triangleDirections = new int[buttonTexts.length];

        for (int i = 0; i < buttonTexts.length; i++) {
            this.buttonTexts[i] = buttonTexts[i];
        }
        updateLayout();
        setPressed(-1);
    }

    /**
     * 设置按钮文本
     */
    public void setButtons(String... buttonTexts) {
        setButtons(DEFAULT_MODE, buttonTexts);
    }

    public void setRedDotButtons(ArrayList<String> buttonTexts) {
        // Keeps a copy of the list. Passing null leaves the previous red-dot list in place.
        if (buttonTexts != null) {
            redDotTexts = new ArrayList<String>();
            redDotTexts.addAll(buttonTexts);
        }
    }

    public int getButtonCount() {
        return buttonTexts.length;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering with the skin activity lets it call reSkin when the theme changes. The
        // context must be a BaseSkinActivity.
        super.onAttachedToWindow();
        ((BaseSkinActivity) this.getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters what onAttachedToWindow registered. A NullPointerException here is only
        // printed.
        try {
            ((BaseSkinActivity) this.getContext()).removeCustomView(this);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        loadSkinColors();
        invalidate();
    }

    private void loadSkinColors() {
        textColor = SkinColors.getSkinColor(R.color.index_bar_text);
        pressedColor = SkinColors.getSkinColor(R.color.index_bar_text_pressed);
        borderColor = SkinColors.getSkinColor(R.color.index_bar_border);
        // The triangle size is refreshed along with the colors and is set to 5dp.
        triangleSize = ScreenUtils.dpToPx(5);

        redDotColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
    }

}
