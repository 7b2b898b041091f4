/*
 * Captures a handwritten signature by drawing touch strokes straight into an off-screen bitmap
 * that onDraw copies to the screen. Each stroke is also kept as a Path, and the running ink length
 * at its start is saved, so cancel can undo the last stroke by painting it white, redrawing the
 * others and restoring the length. onSizeChanged calls setSize, which builds a white template
 * bitmap and a working copy; clearCanvas restores the copy from that template. canSave accepts a
 * signature once the total ink length reaches 500 pixels.
 */
package com.soltetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 手写签名视图
 */

public class SignView extends View {
    /**
     * One Path per stroke; pathCount counts finished strokes, so the stroke in progress sits at
     * index pathCount.
     */
    private ArrayList<Path> paths;
    /**
     * Entry i holds strokeLength as it stood when stroke i began.
     */
    private ArrayList<Integer> pathLengths;
    private Paint strokePaint, eraserPaint, hintPaint;

    private float x, y, prevX, prevY;  // 当前(x,y)和之前(prevX,prevY)
    private boolean isDrawing;  // 手指是否在屏幕上(是否正在划线)
    /**
     * The compound += casts each new sum to int, so 0 plus a 0.9 px move stays 0 and very small
     * moves add nothing.
     */
    private int strokeLength; // 划过的线的长度

    private int pathCount;

    /**
     * blankBitmap is the white template; sourceBitmap is the surface strokes are drawn on.
     */
    private Bitmap sourceBitmap, blankBitmap;

    private int width, height; // View大小

    private boolean showHint = true;

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel; 17 dp at density 2.0 gives 34.5,
        // truncated to 34.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    private Bitmap drawOnBitmap(Bitmap bitmap) {
        // 实例化一个画布
        Canvas bmpCanvas = new Canvas(bitmap);

        // isDrawing is true only for ACTION_MOVE, so down and up events just move the start point
        // without drawing a segment.
        if (isDrawing) {
            bmpCanvas.drawLine(prevX, prevY, x, y, strokePaint);

            //画path
            Path path = paths.get(pathCount);
            path.lineTo(x, y);

            //累计长度
            strokeLength += Math.sqrt((x - prevX) * (x - prevX) + (y - prevY) * (y - prevY));
        }

        prevX = x;
        prevY = y;

        Path path2 = paths.get(pathCount);
        // Starting a new contour at the current point lets the next lineTo continue from here; on
        // ACTION_DOWN this places the stroke's first point.
        path2.moveTo(prevX, prevY);

        return bitmap;
    }

    /**
     * 撤销一个笔划。
     */
    public void cancel() {
        // With no finished stroke there is nothing to undo.
        if (pathCount <= 0) return;
        pathCount--;
        Canvas bmpCanvas = new Canvas(getSourceBitmap());
        // SRC_OVER paints the white background colour along the path. Width 10
        // covers the anti-aliased edges of the 5-pixel stroke.
        bmpCanvas.drawPath(paths.get(pathCount), eraserPaint);
        paths.remove(pathCount);
        // Redraws the strokes left, so the white does not cut through the ones it crossed.
        for (Path path : paths) {
            bmpCanvas.drawPath(path, strokePaint);
        }
        // Restores the length saved when the undone stroke began; with saved starts of 0 and 320
        // and a total of 610, undoing the second stroke sets it to 320.
        strokeLength = pathLengths.get(pathCount);
        pathLengths.remove(pathCount);
        this.invalidate(); // 重绘

        Log.i("View", "pathCount=" + pathCount + "\tmoveCount=" + strokeLength);
    }

    /**
     * 清除画的内容
     */
    public void clearCanvas() {
        pathCount = 0;

        if (paths != null) {
            paths.clear();
        }
        if (pathLengths != null) {
            pathLengths.clear();
        }

        isDrawing = false;
        x = y = 0f;
        prevX = prevY = 0f;

        strokeLength = 0;
        pathCount = 0;

        // Recycles the old bitmap, so any bitmap obtained earlier from getSourceBitmap can no
        // longer be used; setSize must have run so blankBitmap exists.
        sourceBitmap.recycle();
        sourceBitmap = blankBitmap.copy(Bitmap.Config.ARGB_8888, true);
        showHint = true;

        invalidate();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap icon = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        blankBitmap = icon;

        Canvas canvas = new Canvas(blankBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10F);
        paint.setAntiAlias(true);

        canvas.drawRect(0, 0, width, height, paint);

        // Replacing sourceBitmap drops everything drawn before the resize.
        sourceBitmap = blankBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Returns the live drawing bitmap, not a copy, so later strokes and clearCanvas affect it.
     */
    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public boolean canSave() {
        return strokeLength >= 500;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
        }

        if (showHint) {
            this.drawHint(canvas);
        }
    }

    private void drawHint(Canvas canvas) {
        String s = "~请在此区域手写签名";
        float width1 = hintPaint.measureText(s);
        // Centres the text horizontally; height / 2 is the baseline, and width / 2 is integer
        // division, so a width of 301 gives 150.
        canvas.drawText(s, width / 2 - width1 / 2.0F, height / 2, hintPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are stored before the switch so drawOnBitmap sees them for every action, and
        // isDrawing is reset so only moves draw.
        x = event.getX();
        y = event.getY();
        isDrawing = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                showHint = false;
                isDrawing = true;
                drawOnBitmap(sourceBitmap);
                this.invalidate(); // 重绘

                break;
            case MotionEvent.ACTION_DOWN:
                //记录开始
                pathLengths.add(strokeLength);

                Path path = new Path();
                paths.add(path);

                drawOnBitmap(sourceBitmap);
                this.invalidate(); // 重绘

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Draws no segment, since isDrawing is false; incrementing pathCount afterwards
                // turns the current path into a finished stroke.
                drawOnBitmap(sourceBitmap);
                pathCount++;
                break;
        }

        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    {
        // The instance initializer runs right after View's constructor, so getContext() is already
        // available for the text size below.
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5F);
        strokePaint.setAntiAlias(true);

        // 擦除笔划用的画笔
        eraserPaint = new Paint();
        eraserPaint.setColor(Color.WHITE);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(10F);
        eraserPaint.setAntiAlias(true);

        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        eraserPaint.setXfermode(mode);

        // 提示文字画笔
        hintPaint = new Paint();
        hintPaint.setColor(0xFF999999);
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setStrokeWidth(2F);
        hintPaint.setAntiAlias(true);

        float size = 17F;
        // The 17 dp hint size is converted to pixels because setTextSize on a Paint takes pixels.
        hintPaint.setTextSize(dpToPx(getContext(), size));

        paths = new ArrayList<>();
        pathLengths = new ArrayList<>();
    }
}
