/*
 * Draws a bitmap that travels once around a rounded rectangle, one fixed step per frame, and tells
 * a listener when the lap ends. initMyView, or setCoordinate, must run before the first draw,
 * because onDraw uses the path, bitmap and measure it builds. start() then rewinds the distance to
 * zero and sets the running flag. Each onDraw centres the bitmap on the current point of the path,
 * adds the step and invalidates, so a lap takes about INVALIDATE_TIMES drawn frames.
 */
package com.elveza.emlive.live.widget.vipentrance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.emlive.R;

public class AnimationView extends View {
    /**
     * Number of frames a lap is split into. The step is the path length divided by this, so a 750
     * px path moves 10 px per frame.
     */
    private static final int INVALIDATE_TIMES = 75;
    private Bitmap mBitmap;
    private Paint mPaint;
    private Matrix mMatrix;
    private Path mAnimPath;
    private PathMeasure mPathMeasure;
    private float mPathLength;
    private double mStep;
    private float mDistance;
    private boolean mRunning;
    private int mOffsetX;
    private int mOffsetY;
    private float[] mPos;
    private float[] mTan;
    private AnimationEndListener mListener;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initMyView(int left, int top, int height, int width) {

        mPaint = new Paint();
        // The paint is transparent, so drawing the path leaves no visible outline and only the
        // bitmap shows.
        mPaint.setColor(android.graphics.Color.TRANSPARENT);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.day_top_light);
        // Half the bitmap size is subtracted later so that the bitmap's centre, not its top-left
        // corner, sits on the path point.
        mOffsetX = mBitmap.getWidth() / 2;
        mOffsetY = mBitmap.getHeight() / 2;
        mAnimPath = new Path();
        mAnimPath.moveTo(left, top);
        RectF rect = new RectF(left, top, left + width, top + height);
        // Corners are rounded with a 45 px radius on both axes, whatever the rectangle size.
        mAnimPath.addRoundRect(rect, 45, 45, Path.Direction.CW);
        mAnimPath.close();
        mPathMeasure = new PathMeasure(mAnimPath, false);
        mPathLength = mPathMeasure.getLength();
        mStep = mPathLength / INVALIDATE_TIMES;
        // Starting at the full length leaves the view idle: onDraw draws nothing until start()
        // rewinds it. Calling this during a running lap ends that lap, and the next draw calls the
        // listener.
        mDistance = mPathLength;
        mPos = new float[2];
        mTan = new float[2];
        mMatrix = new Matrix();

    }

    public void start() {
        // The running flag lets the end branch in onDraw call the listener exactly once for this
        // lap.
        mDistance = 0;
        mRunning = true;
        invalidate();
    }

    /**
     * Rebuilds the paint, path, bitmap and measure from scratch, so it is not cheap to call per
     * frame.
     */
    public void setCoordinate(int left, int top, int height, int width) {
        initMyView(left, top, height, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mAnimPath, mPaint);
        // Each frame draws one step and asks for the next frame. Once the distance reaches the
        // length, the listener is called instead, once per lap started by start(). The idle state
        // after initMyView also takes this branch but does not call the listener.
        if (mDistance < mPathLength) {
            // The tangent is filled but not applied, so the bitmap keeps its orientation around
            // the corners.
            mPathMeasure.getPosTan(mDistance, mPos, mTan);
            mMatrix.reset();
            mMatrix.postTranslate(mPos[0] - mOffsetX, mPos[1] - mOffsetY);
            canvas.drawBitmap(mBitmap, mMatrix, null);
            mDistance += mStep;
            invalidate();
        } else if (mRunning) {
            mRunning = false;
            // A listener must have been set before a started lap ends.
            mListener.onAnimationEnd();
        }

    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        mListener = listener;
    }
}
