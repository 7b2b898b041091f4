/*
 * Draws a treemap-style chart. The items are sorted by weight, largest first, and layoutGroup then
 * splits the view's rectangle recursively, so that each item's area follows its share of the
 * weight and its color follows the sign of its score. onMeasure fixes the height at 45% of the
 * width and calls setDatas again, because layout needs a measured size; setDatas called before
 * measuring only stores the list. onDraw fills each rectangle with an alpha taken from the score,
 * then shrinks the labels until they fit the rectangle. A GestureDetector dims an item while it is
 * pressed and reports taps to an OnItemClickListener.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elveza.android.berlin.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.lib.SkinManager;

public class SeparatedView extends View {

    private final double startX = 0;
    private final double startY = 0;
    /**
     * Share of a group's weight at which layoutGroup cuts the group; alphaForArea also uses it to
     * scale the area ratio.
     */
    private final double splitThreshold = 0.3; //比例阈值
    /**
     * Each rectangle is inset by half this gap on every side, so neighbouring rectangles show one
     * full gap between them.
     */
    private final double gapPx = ScreenUtils.dpToPx(1.0f);
    /**
     * Base size for the first label line; the other lines start at 13, and both are scaled by
     * alphaForArea.
     */
    private final float maxTextSize = 16f;
    /**
     * Each shrink pass multiplies text sizes and paddings by this; ten passes bring them to about
     * 35%.
     */
    private final double shrinkFactor = 0.9;
    /**
     * Laid-out items in drawing and hit-test order, sorted by weight, largest first; before
     * measuring it holds the raw list.
     */
    private List<ChartItem> items = new ArrayList<>();
    private ChartItem remainderItem; //剩余部分, 绘制时也会绘制
    private Paint paint = new Paint();
    private GestureDetector gestureDetector;
    /**
     * Measured width times height, set in onMeasure and zero until then.
     */
    private double totalArea;
    private int redColor, greenColor;
    /**
     * -1 means nothing is pressed; otherwise it is the index in items that onDraw draws at 80%
     * alpha.
     */
    private int selectedIndex = -1;
    private OnItemClickListener itemClickListener;

    public SeparatedView(Context context) {
        super(context);
        init();
    }

    public SeparatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeparatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Marks the item under the finger as selected so onDraw dims it; returning true
                // lets the detector go on to deliver the rest of the gesture.
                float eventX = e.getX();
                float eventY = e.getY();
                for (ChartItem item : items) {
                    // Because the comparisons are strict, a touch exactly on an edge hits no item.
                    if (eventX > item.left && eventX < item.right) {
                        if (eventY > item.top && eventY < item.bottom) {
                            selectedIndex = items.indexOf(item);
                            postInvalidate();
                            break;
                        }
                    }
                }
                return true;
            }

            // Uses the same hit test as onDown, reports the hit item to the listener and clears
            // the dimming only when an item was hit.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                logDebug("onSingleTapUp");
                float eventX = e.getX();
                float eventY = e.getY();
                boolean breakFlag = false;
                for (ChartItem item : items) {
                    if (eventX > item.left && eventX < item.right) {
                        if (eventY > item.top && eventY < item.bottom) {
                            breakFlag = true;
                            if(itemClickListener != null){
                                itemClickListener.onItemClick(item);
                            }
                            break;
                        }
                    }
                }
                if (breakFlag) {
                    clearSelection();}
                return true;
            }
        });

        redColor = SkinManager.getResources().getColor(R.color.em_skin_color_red_homepage);
        greenColor = SkinManager.getResources().getColor(R.color.em_skin_color_green_homepage);

        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            w = getScreenWidth();
        }
        // The height is always 45% of the width, and the height spec is ignored; for example, a
        // width of 1080 px gives a height of 486 px.
        setMeasuredDimension(w, (int) (w * 0.45));
        totalArea = getMeasuredWidth() * getMeasuredHeight();
        logDebug("onMeasure w:" + getMeasuredWidth() + " h:" + getMeasuredHeight());

        // A copy is passed because setDatas clears this.items before it refills the list from its
        // argument.
        setDatas(new ArrayList<>(items));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall through, and a cancel or up among them clears
        // the selection so no item stays dimmed.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            clearSelection();
        }
        return super.onTouchEvent(event);
    }

    private void logDebug(String msg) {
        Logger2.debug("SeparatedView", msg);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        logDebug("onDraw");

        canvas.drawColor(Color.TRANSPARENT);
        // Each item is drawn as fill and then text, in list order, so an item's labels sit on top
        // of its own rectangle.
        for (int i = 0; i < items.size(); i++) {
            ChartItem item = items.get(i);
            double alpha = 1;
            if (i == selectedIndex) {
                alpha = 0.8;
            }
            drawItem(canvas, item, alpha);
            drawItemText(canvas, item);
        }
    }


    private void clearSelection() {
        selectedIndex = -1;
        postInvalidate();
    }

    private void drawItem(Canvas canvas, ChartItem item, double alpha) {
        paint.setColor(item.color);
        // Final alpha is the score-based opacity times 255 times the press factor; for example, a
        // score of 2 while pressed gives 0.85*255*0.8, which truncates to 173.
        paint.setAlpha((int) (itemAlpha(item) * 255 * alpha));
        paint.setStyle(Paint.Style.FILL);

        // Half the gap on each side, so two adjacent insets add up to one full gapPx.
        double gap = gapPx * 0.5;

        float l = (float) (item.left + gap);
        float t = (float) (item.top + gap);
        float r = (float) (item.right - gap);
        float b = (float) (item.bottom - gap);
        logDebug("drawRect l:" + l + " t:" + t + " r:" + r + " b:" + b + " alpha:" + itemAlpha(item));
        canvas.drawRect(l, t, r, b, paint);
    }

    private void drawItemText(Canvas canvas, ChartItem item) {
        String[] labels = item.getStyle().getLabels();
        // Items without labels, such as the gray remainder block or an item with the default
        // style, draw no text.
        if (labels == null)
            return;
        if (!item.hidden) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(255);

            List<TextLine> linesToDraw = buildTextLines(labels, item.getWidth(), item.getHeight());
            drawTextLines(canvas, paint, linesToDraw, (float) item.left, (float) item.top, (float) item.right, (float) item.bottom);
        }
    }

    /**
     * Centres the block of lines vertically in the rectangle and each line horizontally; each
     * line's height is the glyph bounds of its actual text plus its two paddings.
     */
    private void drawTextLines(Canvas canvas, Paint paint, List<TextLine> lines, float l, float t, float r, float b) {
        float w = r - l;
        float h = b - t;

        float totalHeight = 0;
        for (TextLine line : lines) {
            paint.setTextSize(ScreenUtils.dpToPx(line.getTextSize()));
            totalHeight += textHeight(paint, line.getText()) + line.getTotalSpacing();
        }
        // The block starts half the spare height below the top; for example, h 200 and a total of
        // 120 start the block 40 px below t.
        float startTop = t + (h - totalHeight) * 0.5f;
        for (TextLine line : lines) {
            paint.setTextSize(ScreenUtils.dpToPx(line.getTextSize()));
            float left = (w - paint.measureText(line.getText())) * 0.5f + l;
            float top = baselineY(paint, line.getText(), startTop + line.getPaddingTop());
            canvas.drawText(line.getText(), left, top, paint);
            startTop += textHeight(paint, line.getText()) + line.getTotalSpacing();
        }
    }


    /**
     * Turns a top y into a baseline y: bounds.height() minus bounds.bottom equals -bounds.top, so
     * the glyphs' highest ink lands exactly at topY.
     */
    private float baselineY(Paint paint, String text, float topY) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return topY + bounds.height() - bounds.bottom;
    }

    /**
     * Tight height of the inked glyphs, not the font's line height, so text without ascenders or
     * descenders measures shorter.
     */
    private float textHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * Maps the absolute score to opacity in steps: 5 or more gives 1, 3 up to 5 gives 0.95, 2 up
     * to 3 gives 0.85, 1 up to 2 gives 0.75, and below 1 gives 0.65.
     */
    private double itemAlpha(ChartItem item) {
        double score = item.getScore();
        if (score >= 5) {
            return 1;
        } else if (score >= 3) {
            return 0.95;
        } else if (score >= 2) {
            return 0.85;
        } else if (score >= 1) {
            return 0.75;
        }
        return 0.65;
    }

    /**
     * Gives a text scale from the rectangle's area relative to 30% of the view; for example, an
     * item covering 15% of the view gives f = 0.5 and returns 0.9.
     */
    private double alphaForArea(double width, double height) {
        double f = width * height / (totalArea * splitThreshold);
        if (f >= 0.8) {
            return 1;
        } else if (f >= 0.5) {
            return 0.9;
        } else if (f >= 0.4) {
            return 0.8;
        } else if (f >= 0.3) {
            return 0.7;
        } else {
            return 0.6;
        }
    }

    /**
     * Builds one TextLine per label, with the first line larger, then shrinks all lines together
     * until the widest fits within 80% of the width and the stacked height within 80% of the
     * height.
     */
    private List<TextLine> buildTextLines(String[] labels, double width, double height) {
        List<TextLine> textLines = new ArrayList<>();

        //缩小系数
        float f = (float) alphaForArea(width, height);

        //找出宽度最宽的一行
        int lineIndexForMaxWidth = 0;
        {
            float maxWidth = 0;
            for (int i = 0; i < labels.length; i++) {
                // Label 0 starts at 16 and the others at 13, each multiplied by the area factor.
                float textSize = (i == 0 ? maxTextSize : 13f) * f;
                int topPadding = i == 0 ? ScreenUtils.dpToPx(6.0f) : (i == (labels.length - 1) ? 0 : ScreenUtils.dpToPx(2.0f));
                int bottomPadding = 0;
                TextLine textLine = new TextLine(labels[i], textSize, bottomPadding, topPadding);

                paint.setTextSize(textLine.getTextSize());
                float textWidth = paint.measureText(textLine.getText());

                // Only the widest line is remembered, because every line shrinks by the same
                // factor, so that line stays the widest and is the only one the width loop checks.
                if (textWidth > maxWidth) {
                    maxWidth = textWidth;
                    lineIndexForMaxWidth = i;
                }
                textLines.add(textLine);
            }
        }

        // The width loop scales every line by 0.9 per pass; for example, a 200 px line in a 150 px
        // rectangle must fit 120 px, which takes about five passes, since 200*0.9^5 is about 118.
        paint.setTextSize(ScreenUtils.dpToPx(textLines.get(lineIndexForMaxWidth).getTextSize()));

        //缩小宽度
        while (paint.measureText(textLines.get(lineIndexForMaxWidth).getText()) > width * 0.8) {
            for (TextLine line : textLines) {
                line.setTextSize((float) (line.getTextSize() * shrinkFactor));
                line.setPaddingTop((float) (line.getPaddingTop() * shrinkFactor));
                line.setPaddingBottom((float) (line.getPaddingBottom() * shrinkFactor));
            }
            paint.setTextSize(ScreenUtils.dpToPx(textLines.get(lineIndexForMaxWidth).getTextSize()));
        }

        //缩小高度
        float totalHeight = 0;//计算文字总高度
        {
            for (TextLine line : textLines) {
                paint.setTextSize(ScreenUtils.dpToPx(line.getTextSize()));
                totalHeight += textHeight(paint, line.getText()) + line.getTotalSpacing();
            }
            // The total is rebuilt from scratch after each pass, because the glyph bounds change
            // with every new text size.
            while (totalHeight > height * 0.8) {
                totalHeight = 0;
                for (TextLine line : textLines) {
                    line.setTextSize((float) (line.getTextSize() * shrinkFactor));
                    line.setPaddingTop((float) (line.getPaddingTop() * shrinkFactor));
                    line.setPaddingBottom((float) (line.getPaddingBottom() * shrinkFactor));

                    paint.setTextSize(ScreenUtils.dpToPx(line.getTextSize()));
                    totalHeight += textHeight(paint, line.getText()) + line.getTotalSpacing();
                }
            }
        }
        return textLines;
    }

    public void setDatas(List<ChartItem> items) {
        // Layout needs a known size; before that the items are only stored, and onMeasure lays
        // them out later.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            // Sorts the caller's list in place, largest weight first, because layoutGroup splits
            // the group at its leading items.
            sortByValue(items);

            SplitGroup rootGroup = new SplitGroup(items);
            rootGroup.right = getMeasuredWidth();
            rootGroup.bottom = getMeasuredHeight();

            this.items.clear();
            this.remainderItem = null;

            layoutGroup(rootGroup);

            if (this.remainderItem != null) {
                this.items.add(this.remainderItem);
            }
            // A second sort places the remainder block, if any, by its weight in draw and hit-test
            // order.
            sortByValue(this.items);
            invalidate();
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * 按照value从大到小排列
     */
    private void sortByValue(List<ChartItem> items) {
        // Compares absolute weights in reverse so the largest comes first; items of equal weight
        // keep their order because Collections.sort is stable.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByWeight((ChartItem) o1, (ChartItem) o2);
            }

            public int compareByWeight(ChartItem o1, ChartItem o2) {
                return Double.compare(o2.getWeight(), o1.getWeight());
            }
        });
    }

    /**
     * Divides a group's rectangle recursively. A one-item group becomes a leaf; otherwise the
     * leading items whose weights first add up to more than 30% of the group's weight go to one
     * child and the rest to the other, and the cut falls across the longer side at that fraction.
     */
    private void layoutGroup(SplitGroup group) {
        List<ChartItem> items = group.items;
        double totalWeight = group.totalWeight;

        // A leaf takes the whole group rectangle, and group records its recursion depth.
        if (items.size() == 1) {
            ChartItem item = items.get(0);
            item.left = group.left;
            item.top = group.top;
            item.right = group.right;
            item.bottom = group.bottom;
            item.group = group.depth;

            // The raw score's sign picks the color: positive is red, while zero or negative is
            // green.
            item.color = item.getStyle().getScore() > 0 ? redColor : greenColor;
            this.items.add(item);
            return;
        }

        double tempWeight = 0;
        for (int i = 0; i < items.size(); i++) {
            ChartItem item = items.get(i);
            tempWeight += item.getWeight();
            // For example, with weights 5, 3 and 2, f is 0.5 after the first item, so that item
            // gets half the rectangle and 3 and 2 share the other half.
            double f = tempWeight / totalWeight;
            if (f > splitThreshold) {
                SplitGroup leftGroup = new SplitGroup(items.subList(0, i + 1));
                leftGroup.depth = group.depth + 1;
                // Records which side of the cut a child is on: the leading child gets 1, and the
                // trailing child keeps its parent's value, or 0 when the parent has none.
                leftGroup.splitDirection = 1;

                SplitGroup rightGroup = new SplitGroup(items.subList(i + 1, items.size()));
                rightGroup.depth = group.depth + 1;
                rightGroup.splitDirection = group.splitDirection != -1 ? group.splitDirection : 0;

                //根据宽高比左右或者上下分成两份
                if (group.getWidth() > group.getHeight()) {
                    // A group wider than tall is cut with a vertical line, so the pieces come out
                    // closer to square.
                    leftGroup.left = group.left;
                    leftGroup.right = leftGroup.left + group.getWidth() * f;
                    leftGroup.top = group.top;
                    leftGroup.bottom = group.bottom;

                    rightGroup.left = leftGroup.right;
                    rightGroup.right = group.right;
                    rightGroup.top = group.top;
                    rightGroup.bottom = group.bottom;
                } else {
                    // Otherwise the group is cut horizontally, and the leading items take the top
                    // part.
                    leftGroup.left = group.left;
                    leftGroup.right = group.right;
                    leftGroup.top = group.top;
                    leftGroup.bottom = group.top + group.getHeight() * f;

                    rightGroup.left = group.left;
                    rightGroup.right = group.right;
                    rightGroup.top = leftGroup.bottom;
                    rightGroup.bottom = group.bottom;
                }

                group.leftChild = leftGroup;

                if (rightGroup.getArea() < totalArea * 0 // 小于阈值
                        && rightGroup.splitDirection != 1) {
                    //面积太小，以灰色块代替
                    if (rightGroup.getArea() > totalArea * 0) {
                        ChartItem remainderItem = new ChartItem(null, new ChartItem.ItemStyle() {
                            @Override
                            public double getWeight() {
                                return 1;
                            }

                            @Override
                            public double getScore() {
                                return 1;
                            }

                            @Override
                            public String[] getLabels() {
                                return null;
                            }
                        });
                        remainderItem.left = rightGroup.left;
                        remainderItem.top = rightGroup.top;
                        remainderItem.right = rightGroup.right;
                        remainderItem.bottom = rightGroup.bottom;
                        remainderItem.color = SkinManager.getResources().getColor(R.color.gray);
                        remainderItem.hidden = true;

                        this.remainderItem = remainderItem;
                    }
                } else {
                    //继续拆分
                    group.rightChild = rightGroup;

                }
                // Only the first crossing of the threshold splits the group here; further splits
                // happen in the recursive calls.
                break;
            }
        }

        // If every weight is zero, f is NaN, no split happens, and the group's items get no
        // rectangle.
        if (group.leftChild != null) {
            layoutGroup(group.leftChild);
        }
        if (group.rightChild != null) {
            layoutGroup(group.rightChild);
        }
    }

    /**
     * Node of the split tree: a rectangle in view pixels and the items to place in it, whose
     * weight total is fixed when the node is built; for child nodes the list is a subList view of
     * the parent's list.
     */
    class SplitGroup {
        int depth = 0;
        private List<ChartItem> items;
        double left = 0;
        double top = 0;
        double right = 0;
        double bottom = 0;
        int splitDirection = -1;

        private SplitGroup leftChild;
        private SplitGroup rightChild;
        double totalWeight;

        public SplitGroup(List<ChartItem> items) {
            this.items = items;

            for (ChartItem item : items) {
                totalWeight += item.getWeight();
            }
        }

        public double getWidth() {
            return this.right - this.left;
        }

        public double getHeight() {
            return this.bottom - this.top;
        }

        public double getArea() {
            return getWidth() * getHeight();
        }
    }

    /**
     * One chart cell: caller data plus a style that gives weight, score and labels; layoutGroup
     * fills in its rectangle and color.
     */
    public static class ChartItem<T> implements Cloneable {
        T data;
        ItemStyle style;
        int group = 0;
        double left = 0;
        double top = 0;
        double right = 0;
        double bottom = 0;
        private int color = -1;

        boolean hidden = false; //是否隐藏文字

        public ChartItem(T data, ItemStyle style) {
            this.data = data;
            this.style = style;
            // A null style falls back to weight 1, score 0 and no labels, so such an item is
            // green, drawn at the lowest opacity, and shows no text.
            if (this.style == null) {
                this.style = new ItemStyle() {
                    @Override
                    public double getWeight() {
                        return 1;
                    }

                    @Override
                    public double getScore() {
                        return 0;
                    }

                    @Override
                    public String[] getLabels() {
                        return null;
                    }
                };
            }
        }

        public double getWidth() {
            return right - left;
        }

        public double getHeight() {
            return bottom - top;
        }

        /**
         * Negative weights count by their size, so a weight of -3 takes as much space as 3.
         */
        public double getWeight() {
            return Math.abs(style.getWeight());
        }

        /**
         * Opacity uses this absolute value, while the color uses the style's raw score sign.
         */
        public double getScore() {
            return Math.abs(style.getScore());
        }

        ItemStyle getStyle() {
            return style;
        }


        public interface ItemStyle {
            double getWeight();

            double getScore();

            String[] getLabels();
        }
    }

    /**
     * A mutable label line; the shrink loops scale its size and paddings in place.
     */
    class TextLine {
        private String text;
        private float textSize;
        private float paddingTop; //展示时顶部间距大小
        private float paddingBottom;//展示时底部间距大小

        public TextLine(String text, float textSize, float paddingTop, float paddingBottom) {
            this.text = text;
            this.textSize = textSize;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }

        public String getText() {
            return text;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public float getPaddingTop() {
            return paddingTop;
        }

        public void setPaddingTop(float paddingTop) {
            this.paddingTop = paddingTop;
        }

        public float getPaddingBottom() {
            return paddingBottom;
        }

        public void setPaddingBottom(float paddingBottom) {
            this.paddingBottom = paddingBottom;
        }

        /**
         * Both paddings add to a line's height when lines are stacked and centred.
         */
        public float getTotalSpacing() {
            return getPaddingTop() + getPaddingBottom();
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ChartItem item);
    }
}
