/*
 * Custom View that draws a vertical meter. A bottom bitmap is scaled to the view width, a gap sits
 * above it, and above the gap is a column whose lower progress part and upper remainder use
 * separate colors, with an optional horizontal index line. Attributes come from the ColumnView
 * styleable with ColumnViewDefaultTheme as the default style, and every setter stores its value
 * and posts a redraw. updateLayout rebuilds all rectangles in a fixed order because each depends
 * on earlier ones: bitmap, then progress, column and index. columnHeight is overwritten from the
 * real view height during that pass.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.lkvideo.R;

public class ColumnView extends View {

    //column width
    private float columnWidth;
    public float getColumnWidth() {
        return columnWidth;
    }
    /**
     * postInvalidate can be called from any thread; it schedules onDraw on the UI thread.
     */
    private void invalidateView(){
        postInvalidate();
    }
    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
        invalidateView();
    }

    //column height
    private float columnHeight;
    /**
     * Only sizes a non-EXACTLY height in onMeasure. Every draw overwrites columnHeight
     * from the current view height, so this value does not persist.
     */
    public void setmColumnHeight(float columnHeight) {
        this.columnHeight = columnHeight;
        invalidateView();
    }

    //show index
    private boolean showIndex;
    public boolean isShowIndex() {
        return showIndex;
    }
    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        invalidateView();
    }

    //index column Index width
    private float columnIndexWidth;
    public float getColumnIndexWidth() {
        return columnIndexWidth;
    }
    public void setColumnIndexWidth(float columnIndexWidth) {
        this.columnIndexWidth = columnIndexWidth;
        invalidateView();
    }

    /**
     * Fraction of the drawn column height, measured from the bottom, where the index line starts.
     * getIndexTop uses 1 minus this value, so 0.8 places it 20% down from the top.
     */
    private float columnIndexPosition;
    public float getColumnIndexPosition() {
        return columnIndexPosition;
    }
    public void setColumnIndexPosition(float columnIndexPosition) {
        this.columnIndexPosition = columnIndexPosition;
        invalidateView();
    }

    //maximum value
    private int columnMax;
    public int getColumnMax() {
        return columnMax;
    }
    public void setColumnMax(int columnMax) {
        this.columnMax = columnMax;
        invalidateView();
    }

    //current progress
    private int columnProgress;

    public int getColumnProgress() {
        return columnProgress;
    }

    public void setColumnProgress(int progress) {
        // Clamped against the current columnMax, so the order of calls matters. With max 100,
        // setColumnProgress(150) stores 100, and a later setColumnMax does not re-clamp the stored
        // value.
        this.columnProgress = clampInt(progress, 0, columnMax);
        invalidateView();
    }

    private int clampInt(int value, int min, int max) {
        return Math.min(Math.max(min,value), max);
    }

    //gap between the column and the bottom picture
    private float columnBetween;
    public float getColumnBetween() {
        return columnBetween;
    }
    public void setColumnBetween(float columnBetween) {
        this.columnBetween = columnBetween;
        invalidateView();
    }

    //Bottom pictures
    private BitmapDrawable columnBottomDrawable;
    public BitmapDrawable getColumnBottomDrawable() {
        return columnBottomDrawable;
    }
    public void setColumnBottomDrawable(BitmapDrawable columnBottomDrawable) {
        this.columnBottomDrawable = columnBottomDrawable;
        invalidateView();
    }

    //index column Index color
    private int columnIndexColor;

    public int getColumnIndexColor() {
        return columnIndexColor;
    }

    public void setColumnIndexColor(int columnIndexColor) {
        this.columnIndexColor = columnIndexColor;
        invalidateView();
    }

    //column progress Color
    private int columnProgressColor;

    public int getColumnProgressColor() {
        return columnProgressColor;
    }

    public void setColumnProgressColor(int columnProgressColor) {
        this.columnProgressColor = columnProgressColor;

        invalidateView();
    }

    private int columnColor;

    public int getColumnColor() {
        return columnColor;
    }

    public void setColumnColor(int columnColor) {
        this.columnColor = columnColor;

        invalidateView();
    }

    public ColumnView(Context context) {
        this(context, null);
    }

    public ColumnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        initPaints();
        initRects();
    }

    private void initRects() {
        bitmapSrcRect = new Rect();
        bitmapDstRect = new Rect();
        columnRect = new Rect();
        progressRect = new Rect();
        indexRect = new Rect();

    }

    private void initPaints() {
        columnPaint = new Paint();
        columnPaint.setColor(columnColor);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        columnPaint.setStyle(Paint.Style.FILL);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only attributes with a value in the XML or the default style appear in the index loop.
        // Any others keep their Java field defaults (0, false, null), so the fallback arguments
        // below apply only to those that do appear.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColumnView, defStyleAttr, R.style.ColumnViewDefaultTheme);

        int cnt = typedArray.getIndexCount();
        for (int i = 0; i < cnt; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.ColumnView_columnWidth) {
                columnWidth = typedArray.getDimension(attr, 10);
            } else if (attr == R.styleable.ColumnView_columnIndexWidth) {
                columnIndexWidth = typedArray.getDimension(attr, 2);
            } else if (attr == R.styleable.ColumnView_columnIndexPosition) {
                columnIndexPosition = typedArray.getFloat(attr, 0.8f);
            } else if (attr == R.styleable.ColumnView_columnMax) {
                columnMax = typedArray.getInt(attr, 100);
            } else if (attr == R.styleable.ColumnView_columnProgress) {
                columnProgress = typedArray.getInt(attr, 50);
            } else if (attr == R.styleable.ColumnView_columnBetween) {
                columnBetween = typedArray.getDimension(attr, 0f);
            } else if (attr == R.styleable.ColumnView_columnBottomDrawable) {
                // The drawable must be a BitmapDrawable, otherwise this cast throws
                // ClassCastException.
                columnBottomDrawable = (BitmapDrawable) typedArray.getDrawable(attr);
            } else if (attr == R.styleable.ColumnView_columnProgressColor) {
                columnProgressColor = typedArray.getColor(attr, getResources().getColor(R.color.emsingle_home_gray_8));
            } else if (attr == R.styleable.ColumnView_columnColor) {
                columnColor = typedArray.getColor(attr, getResources().getColor(R.color.emsingle_light_grey));
            } else if (attr == R.styleable.ColumnView_columnIndexColor) {
                columnIndexColor = typedArray.getColor(attr, getResources().getColor(R.color.emsingle_yellow_f9dc02));
            } else if (attr == R.styleable.ColumnView_columnHeight) {
                columnHeight = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.ColumnView_showIndex) {
                showIndex = typedArray.getBoolean(attr, false);
            }
        }

        // TypedArray must be recycled after use.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //检查宽高
        if (modeWidth != MeasureSpec.EXACTLY) {
            // When the width is not fixed, it is the larger of columnWidth and the raw bitmap
            // width; columnWidth 10 with a 48 px bitmap gives 48.
            sizeWidth = (int) Math.max(columnWidth, columnBottomDrawable == null
                    ? 0 : columnBottomDrawable.getBitmap().getWidth());
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            // When the height is not fixed, it is the requested column height plus the gap plus
            // the unscaled bitmap height.
            sizeHeight = (int) (columnHeight + columnBetween + getBitmapHeight());
        }

        setMeasuredDimension(sizeWidth, sizeHeight);
        // updateLayout calls computeHeight, which overwrites columnHeight from the current view
        // height. The requested value is saved and restored so that the next non-EXACTLY measure
        // still uses it.
        float requestedHeight = columnHeight;
        updateLayout();
        columnHeight = requestedHeight;
    }

    private int getBitmapHeight() {
        return columnBottomDrawable == null
                ? 0 : columnBottomDrawable.getBitmap().getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is rebuilt on every draw because the size or the values may have changed since
        // the last pass.
        updateLayout();

        // The bitmap is drawn first so the bars paint over it where they overlap.
        drawBottomBitmap(canvas);
        //draw progress column and index
        drawContent(canvas);
    }

    private Rect bitmapSrcRect;
    private Rect bitmapDstRect;
    private Rect columnRect;
    private Rect progressRect;
    private Rect indexRect;

    private Paint bitmapPaint;
    private Paint columnPaint;

    private void updateLayout() {
        //reset all
        resetRects();
        //compute bitmap rects
        computeBitmapRects();
        //compute progress rect
        computeProgressRect();
        //compute column rect
        computeColumnRect();
        //compute index rect
        computeIndexRect();
    }

    private void computeIndexRect() {
        indexRect.set(
                columnRect.left,
                getIndexTop(),
                columnRect.right,
                (int) (getIndexTop() + columnIndexWidth));
    }

    private int getIndexTop() {
        // The column plus the progress span from 0 to computeHeight, so this is the full bar
        // height times (1 - position). A 200 px bar with position 0.8 gives a top of 40.
        return (int) ((columnRect.height() + progressRect.height()) * (1 - columnIndexPosition));
    }

    private void computeColumnRect() {
        // The unfilled part runs from the view top down to the top of the progress fill, at the
        // same horizontal span.
        columnRect.set(progressRect.left, 0, progressRect.right, progressRect.top);
    }

    private void computeProgressRect() {
        // Centred horizontally and columnWidth wide. View width 48 with columnWidth 10 gives left
        // 19 and right 29, with the fill running from the progress top to the bar bottom.
        progressRect.set((int) ((getWidth() - columnWidth) / 2), getProgressTop(), (int) (getWidth() / 2 + columnWidth / 2), computeHeight());
    }


    private int getProgressTop() {
        // A bar height of 200 with max 100 and progress 30 gives a top of 140, so 60 px are
        // filled. A max of 0 or less places the top at the bottom, which means no fill and avoids
        // dividing by zero.
        int h = columnMax <= 0
                ? computeHeight()
                : (computeHeight() * (columnMax - columnProgress)) / columnMax;

        // Keeps the top from going above the view when the stored progress is larger than a later,
        // smaller max.
        return Math.max(0, h);
    }

    private int computeHeight() {
        // Has the side effect of storing into columnHeight. It depends on computeBitmapRects
        // having run earlier in the same pass. View height 300 with a 60 px bitmap and a 40 px gap
        // gives 200.
        columnHeight = Math.max(0, getHeight() - bitmapDstRect.height() - columnBetween);

        return (int) columnHeight;
    }

    public float getColumnHeight() {
        return columnHeight;
    }

    public float getColumnIndexY() {
        // Valid only after a layout or draw pass has filled indexRect; EMRecordVolumeView uses it
        // to align its index view.
        return indexRect.centerY();
    }

    private void computeBitmapRects() {
        if (columnBottomDrawable != null) {
            Bitmap bitmap = columnBottomDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Full width, with the height scaled by the bitmap's aspect ratio and anchored to
                // the bottom. A 100x50 bitmap in a 48 px wide view gets a height of 24. With no
                // drawable or a recycled bitmap the rectangles stay empty and the column takes the
                // full height.
                bitmapDstRect.set(
                        0,
                        getHeight() - (int) ((bitmap.getHeight() * 1f / bitmap.getWidth()) * getWidth()),
                        getWidth(),
                        getHeight());
            }
        }
    }

    private void resetRects() {
        // Clearing first stops a rectangle from a previous pass from staying in use, for example
        // after the bitmap was removed.
        bitmapSrcRect.setEmpty();
        bitmapDstRect.setEmpty();
        columnRect.setEmpty();
        progressRect.setEmpty();
        indexRect.setEmpty();
    }

    private void drawContent(Canvas canvas) {
        // All three share columnPaint and set its color each time. The index is drawn last so it
        // sits on top of both fills.
        drawProgress(canvas);
        drawColumn(canvas);
        drawIndex(canvas);
    }

    private void drawIndex(Canvas canvas) {
        if(showIndex)
        {
            columnPaint.setColor(columnIndexColor);
            canvas.drawRect(indexRect, columnPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        columnPaint.setColor(columnProgressColor);
        canvas.drawRect(progressRect, columnPaint);
    }

    private void drawColumn(Canvas canvas) {
        columnPaint.setColor(columnColor);
        canvas.drawRect(columnRect, columnPaint);
    }

    private void drawBottomBitmap(Canvas canvas) {
        if (columnBottomDrawable != null) {
            Bitmap bitmap = columnBottomDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect, bitmapPaint);
            }
        }
    }

}
