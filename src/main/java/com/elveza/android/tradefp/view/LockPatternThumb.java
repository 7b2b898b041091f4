/*
 * Draws a small 3x3 preview of a lock pattern. Each cell is a circle, filled for cells in the
 * pattern and outlined otherwise, and a polyline joins the pattern's cells in order. setPattern
 * copies the cells into the cells list, marks them in the selection grid and turns each into a
 * pixel centre. onDraw rebuilds the grid from the stored cells and strokes the stored points. The
 * view's size comes only from cellRadius and the gap_length attribute, whatever space the parent
 * offers.
 */
package com.elveza.android.tradefp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.tradefp.R;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 九宫格手势缩略图
 */
public class LockPatternThumb extends View {
    // 透明度
    private final int alpha = 128;

    // 格子数
    private final int gridColumns = 3;
    /**
     * The draw loops use these counts, while clearSelection and getSideLength hard-code 3, so the
     * grid size has to stay 3x3.
     */
    private final int gridRows = 3;
    // 格子半径
    private int cellRadius = 8;
    // 格子间隔
    private int gapLength;
    // 圆心画笔
    private Paint normalPaint = new Paint();
    private Paint selectedPaint = new Paint();
    // 路径画笔
    private Paint pathPaint = new Paint();

    /**
     * Reused on every draw and rewound first, so no new Path is allocated per frame.
     */
    private final Path path = new Path();
    // 是否显示路径
    private boolean showPath = true;

    // 已选择格子
    private ArrayList<LockPatternView.PatternCell> cells = new ArrayList<>();
    // 选择情况
    private boolean[][] cellSelected = new boolean[gridRows][gridColumns];
    // 像素坐标
    private ArrayList<int[]> pathPoints = new ArrayList<>();

    public LockPatternThumb(Context context) {
        this(context, null);
    }

    public LockPatternThumb(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initNormalPaint();
        initSelectedPaint();
        initPathPaint();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LockPatternThumb);
        // Falls back to 10 px when the layout does not set gap_length.
        gapLength = typedArray.getDimensionPixelOffset(R.styleable.LockPatternThumb_gap_length, 10);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs, so the view always takes its computed square size.
        setMeasuredDimension(getSideLength(), getSideLength());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawLookup is the same array as cellSelected, so clearSelection below also empties it
        // before the cells are marked again.
        final boolean[][] drawLookup = cellSelected;
        ArrayList<LockPatternView.PatternCell> pattern = cells;
        clearSelection();//清除格子选择状态

        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            drawLookup[cell.getRow()][cell.getColumn()] = true;
        }
        // Each cell sits in a square of one diameter plus one gap. With radius 8 and gap 10 that
        // is 26 px.
        final int squareWidth = cellRadius * 2 + gapLength;
        final int squareHeight = cellRadius * 2 + gapLength;
        for (int i = 0; i < gridRows; i++) {
            final float topY = i * squareHeight;
            for (int j = 0; j < gridColumns; j++) {
                final float leftX = j * squareWidth;
                boolean hit = drawLookup[i][j];//选中的cell
                drawCell(canvas, (int) leftX, (int) topY, hit);
            }
        }

        // 绘制线条
        Path currentPath = this.path;
        currentPath.rewind();

        // With an empty pattern the path stays empty and nothing is stroked. A single cell only
        // moves the pen and draws no line.
        for (int curPoint = 0; curPoint < pathPoints.size(); curPoint++) {
            //每个点之间用直线连接
            if (curPoint == 0) {
                currentPath.moveTo(pathPoints.get(curPoint)[0], pathPoints.get(curPoint)[1]);
            } else {
                currentPath.lineTo(pathPoints.get(curPoint)[0], pathPoints.get(curPoint)[1]);
            }
        }
        if (showPath) {
            canvas.drawPath(currentPath, pathPaint);
        }
    }

    private void initNormalPaint() {
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_18_1));
        normalPaint.setStrokeWidth(3);
        normalPaint.setStyle(Paint.Style.STROKE);//描边
        normalPaint.setStrokeJoin(Paint.Join.ROUND);//用圆弧的方式衔接折线
        normalPaint.setStrokeCap(Paint.Cap.ROUND);//线头的样式呈圆弧状
    }

    private void initSelectedPaint() {
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setDither(true);
        selectedPaint.setColor(getResources().getColor(R.color.gesture_thumb_select));
        selectedPaint.setStrokeWidth(3);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);//描边并填充
        selectedPaint.setStrokeJoin(Paint.Join.ROUND);//用圆弧的方式衔接折线
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);//线头的样式呈圆弧状
    }

    private void initPathPaint() {
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(getResources().getColor(R.color.gesture_thumb_select));
        pathPaint.setStrokeWidth(3);
        pathPaint.setStyle(Paint.Style.STROKE);//描边
    }


    private int getSideLength() {
        // Three gaps and three diameters. With gap 10 and radius 8 the side is 30 + 48 = 78 px.
        return gapLength * 3 + cellRadius * 2 * 3;
    }

    /**
     * 绘制模式
     */
    public void setPattern(List<LockPatternView.PatternCell> pattern) {
        // A null pattern clears the stored cells and points, so the next draw shows the bare grid.
        pathPoints.clear();
        cells.clear();
        if (pattern != null) {
            cells.addAll(pattern);
            clearSelection();

            for (LockPatternView.PatternCell cell : pattern) {
                // Each cell's row and column must be in the range 0 to 2, or this index throws.
                cellSelected[cell.getRow()][cell.getColumn()] = true;
                pathPoints.add(toPixelPoint(cell));//向路径列表添加坐标点
            }
        }
        invalidate(); //更新自己这个View
    }


    private void clearSelection() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cellSelected[i][j] = false;
            }
        }
    }

    /**
     * 绘制格子
     */
    private void drawCell(Canvas canvas, int leftX, int topY, boolean hitCell) {
            // The circle is centred in its square. With a 26 px square the centre lies 13 px from
            // the square's top-left corner.
            int halfSquareWidth = (int) ((cellRadius * 2 + gapLength) / 2f);
            int halfSquareHeight = (int) ((cellRadius * 2 + gapLength) / 2f);
            if (hitCell) {
                canvas.drawCircle(leftX + halfSquareWidth, topY + halfSquareHeight, cellRadius, selectedPaint);
            } else {
                canvas.drawCircle(leftX + halfSquareWidth, topY + halfSquareHeight, cellRadius, normalPaint);
            }
    }

    /**
     * 转化为像素点
     *
     * @param cell 坐标轴点
     * @return 像素点
     */
    private int[] toPixelPoint(LockPatternView.PatternCell cell) {
        final int squareWidth = cellRadius * 2 + gapLength;
        final int squareHeight = cellRadius * 2 + gapLength;
        int[] p = new int[2];
        // The row gives y and the column gives x. Cell (row 1, column 2) with 26 px squares maps
        // to x = 52 + 13 = 65 and y = 26 + 13 = 39.
        p[1] = cell.getRow() * squareWidth + (int) (squareWidth / 2f);
        p[0] = cell.getColumn() * squareHeight + (int) (squareHeight / 2f);
        return p;
    }
}
