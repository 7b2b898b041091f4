/*
 * Animates a filled circle from a start point to an end point along a quadratic Bezier curve,
 * fading it out near the end. Callers set the points with setStartEndPoint, register a
 * BubbleViewListener, then call start, which builds the Bubble at the start point and runs a 400
 * ms ValueAnimator. The inner update listener moves the bubble, sets its alpha and invalidates the
 * view so onDraw paints it. The listener is copied into the update listener when start runs, so
 * setBubbleViewListener must come first. The isStoped flag, shared by the view and the update
 * listener, halts motion once the animation has reached 1.
 */
package com.elveza.emlive.live.widget.stock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.vote.Bubble;
import com.elribex.android.util.haitunutil.DensityUtil;

/**
 * 股票连线view
 */
public class StockConnectedView extends View {
    private Bubble mBubble;
    private Paint mPaint;
    /**
     * mPx0/mPy0 and mPx2/mPy2 are the curve's end points; mPx1/mPy1 is the control point derived
     * in setStartEndPoint.
     */
    private float mPx0, mPy0, mPx1, mPy1, mPx2, mPy2,mStartX,mStartY,mEndX,mEndY ;
    private BubbleViewListener mStockBubbleViewListener;
    /**
     * Set true on the final frame; createBubble clears it so a later start animates again.
     */
    private boolean isStoped = false;

    public StockConnectedView(Context context) {
        super(context);
        initPaint();
    }

    public StockConnectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StockConnectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        // This alpha only lasts until the first onDraw, which resets colour and alpha on every
        // frame.
        mPaint.setAlpha(200);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public void start(){
        createBubble();
        createAnimation();
    }

    public void setBubbleViewListener(BubbleViewListener stockBubbleViewListener){
        this.mStockBubbleViewListener = stockBubbleViewListener;
    }

    /**
     * The bubble is placed at mStartX/mStartY, so setStartEndPoint must run before start; the zero
     * delay becomes the animator's start delay.
     */
    private void createBubble(){
        isStoped = false;
        mBubble = new Bubble.Builder()
                .radius(DensityUtil.dp2px(8))
                .delays(0)
                .x(mStartX)
                .y(mStartY)
                .build();
    }

    public void setStartEndPoint(float mStartX,float mStartY,float mEndX,float mEndY){
        this.mStartX = mStartX;
        this.mPx0 = mStartX;
        this.mStartY = mStartY;
        this.mPy0 = mStartY;
        this.mEndX = mEndX;
        this.mPx2 = mEndX;
        this.mEndY = mEndY;
        this.mPy2 = mEndY;

        // Example: start (0,100) and end (100,0) give control point x = 100 + (0 - 100) * 0.2 = 80
        // and y = 100 - (0 - 100) * 0.2 = 120, so the curve bows beyond the start's y.
        this.mPx1 = mEndX + (mStartX - mEndX) * 0.2f;
        this.mPy1 = mStartY - (mEndY - mStartY) * 0.2f;
    }

    private void createAnimation(){
        // Animates a fraction from 0 to 1 in 400 ms; AccelerateInterpolator(0.8) makes the bubble
        // speed up along the curve.
        ValueAnimator animator = ValueAnimator.ofFloat(0f,1f);
        animator.setDuration(400);
        animator.setStartDelay(mBubble.getDelays());
        animator.setInterpolator(new AccelerateInterpolator(0.8f));

        BubbleAnimatorUpdateListener listener = new BubbleAnimatorUpdateListener(mBubble);
        listener.setBubbleViewListener(mStockBubbleViewListener);

        animator.addUpdateListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBubble != null) {
            canvas.save();
            // Colour is set before alpha because setColor also replaces the paint's alpha.
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            mPaint.setAlpha(mBubble.getAlphaValue());
            canvas.drawCircle(mBubble.getX(),mBubble.getY(),mBubble.getRadius(),mPaint);

            canvas.restore();
        }
    }

    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private Bubble bubble;
        private BubbleViewListener bubbleViewListener;

        public BubbleAnimatorUpdateListener(Bubble bubble) {
            this.bubble = bubble;
        }

        public void setBubbleViewListener(BubbleViewListener bubbleViewListener){
            this.bubbleViewListener = bubbleViewListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            // Once stopped, any further frame cancels the animator and pins the bubble at the end
            // point.
            if(isStoped){
                animation.cancel();
                bubble.setX(mEndX);
                bubble.setY(mEndY);
            }else{
                // quadratic Bezier curve through the three control points
                float x = (1 - value) * (1 - value) * mPx0 + 2 * value * (1 - value) * mPx1
                        + value * value * mPx2;
                float y = (1 - value) * (1 - value) * mPy0 + 2 * value * (1 - value) * mPy1
                        + value * value * mPy2;

                bubble.setX(x);
                bubble.setY(y);

                // Alpha stays 255 up to 0.8, then drops: just above 0.8 it is about (1 - 0.56) *
                // 255 = 112, and at 0.9 it is (int)(0.37 * 255) = 94.
                if(value > 0.8){
                    bubble.setAlphaValue((int)((1-value*0.7)*255));
                }else{
                    bubble.setAlphaValue(255);
                }
            }


            // The last frame delivers exactly 1, so this runs once: it reports completion, hides
            // the bubble with alpha 0 and sets isStoped.
            if(1f == value){
                bubbleViewListener.onEndListener(StockConnectedView.this);
                bubble.setAlphaValue(0);
                isStoped = true;
            }

            // Each frame requests a redraw so onDraw paints the moved bubble.
            invalidate();
        }
    }

    /**
     * Callback fired with this view when the bubble reaches the end point.
     */
    public interface BubbleViewListener{
        void onEndListener(StockConnectedView stockbubbleView);
    }
}
