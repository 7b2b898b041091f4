/*
 * Draws a circular progress indicator for a recognition step, and runs a simulated progress
 * animation on a background thread until a result is supplied. progressStart starts a worker that
 * raises progress step by step, slowing down near the end. The worker then waits at 97 until
 * setResult or progressCompleted raises the completed flag. After that it clears its flags, jumps
 * to 0 on failure or 100 on success, and passes centerText plus a success or failure suffix to the
 * CompleteCallback. setProgress clamps the value and posts an invalidate, which lets the worker
 * thread trigger onDraw repaints.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.kaihu.R;

/**
 * 圆形进度条
 */

public class FaceRecogProgressBar extends View {

    public final static int STROKE = 0;
    public final static int FILL = 1;

    /**
     * Outcome the worker reads after completion; RESULT_FAIL drops the bar to 0 and reports
     * failure, and anything else is treated as success.
     */
    public enum resultcode {
        RESULT_OK,//成功
        RESULT_FAIL//失败;
    }

    private String centerText;
    private int cricleColor;//外圆的颜色
    private int cricleProgressColor;//进度的颜色
    private int cricleProgressFullColor;//进度填充颜色
    private int cricleProgressEmptyColor;//进度空的时候，  进度颜色

    private int textColor;//内圆文字的颜色
    private int numberColor;//数字的颜色

    private float textSize;//字体的大小
    private float numberSize;//数字的大小
    private float roundWidth;
    private int max;
    /**
     * volatile because the worker thread writes it while onDraw reads it on the UI thread;
     * progressStart and the worker also change it directly, not only through setProgress.
     */
    private volatile int progress;
    private boolean textIsDisplayable;

    private Paint paint;

    // 定义一个完成回调对象
    private CompleteCallback completeCallback;
    /**
     * Defaults to success, so progressCompleted without setResult reports success. It is never
     * reset between runs, so a later run reuses the last outcome unless setResult is called again.
     */
    private resultcode result = resultcode.RESULT_OK; // 结果
    /**
     * Guards progressStart so a second call during a run starts no second worker; the worker
     * clears it just before reporting.
     */
    private volatile boolean running = false; // 进度条处于运行中
    /**
     * Set by progressCompleted and cleared by the worker when it reports. progressStart does not
     * clear it, so if it is set before a start, that run skips both loops and reports at once.
     */
    private volatile boolean completed = false; // 进度条处于完成
    private boolean dismissed = false; // 进度条已经退出

    public FaceRecogProgressBar(Context context) {
        this(context, null);
    }

    public FaceRecogProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every styled attribute has a fallback, so the view still renders with no XML attributes; the
     * TypedArray is recycled only after all values are copied out.
     */
    public FaceRecogProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        centerText = "识别";
        progress = 0;
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FaceRecogProgressBar);

        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.FaceRecogProgressBar_roundColor, Color.RED);
        cricleProgressColor = mTypedArray.getColor(R.styleable.FaceRecogProgressBar_roundProgressColor, Color.GREEN);
        cricleProgressFullColor = mTypedArray.getColor(R.styleable.FaceRecogProgressBar_roundProgressFullColor, Color.GREEN);
        cricleProgressEmptyColor = mTypedArray.getColor(R.styleable.FaceRecogProgressBar_roundProgressEmptyColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.FaceRecogProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.FaceRecogProgressBar_textSize, 15);
        numberColor = mTypedArray.getColor(R.styleable.FaceRecogProgressBar_numberColor, Color.GREEN);
        numberSize = mTypedArray.getDimension(R.styleable.FaceRecogProgressBar_numberSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.FaceRecogProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.FaceRecogProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.FaceRecogProgressBar_textIsDisplayable, true);
        mTypedArray.recycle();
    }

    /**
     * 大红
     */
    public void setHkStyle() {
        // parseColor throws IllegalArgumentException on a malformed string; on that path the
        // previous progress colour stays in place.
        try {
            cricleProgressColor = Color.parseColor("#ea5504");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置文字
     */
    public void setCenterText(String text) {
        centerText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画最外层的大圆环
        int centre = getWidth() / 2;//获取圆心的x坐标
        float centreF = centre;
        // The view is treated as square: the centre x is reused as y, and the ring is inset by
        // half its width to stay inside the bounds. For example, width 200 and roundWidth 5 give
        // centre 100 and radius (int) 97.5 = 97.
        int radius = (int) (centreF - roundWidth / 2); //圆环的半径
        paint.setColor(cricleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setAntiAlias(true);  //消除锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);//设置线帽样式
        canvas.drawCircle(centreF, centreF, radius, paint); //画出圆环


        //画进度圆环，这里内圆环进度的显示，使用的是弧
        paint.setStrokeWidth(roundWidth); // 设置圆弧的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        // Bounding box shared by the empty ring and the progress arc drawn below.
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        paint.setStrokeWidth(roundWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cricleProgressEmptyColor);
        // At zero progress only the full ring in the empty colour shows, because the sweep drawn
        // next is 0 degrees.
        if (progress == 0) {
            canvas.drawArc(oval, 0, 360, false, paint);
        }
        paint.setStrokeWidth(roundWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cricleProgressColor);
        // The sweep uses integer math, multiplying before dividing: progress 25 with max 100 gives
        // 9000 / 100 = 90 degrees, starting at the 3 o'clock position and running clockwise.
        canvas.drawArc(oval, 0, 360 * progress / max, false, paint);
        //画出进度条前部里面的大圈
        paint.setColor(cricleProgressFullColor);
        paint.setStyle(Paint.Style.FILL);
        // Inset by a quarter of roundWidth, which is where the inner edge of the half-width
        // progress stroke lies, so the fill meets the stroke. useCenter true below turns the sweep
        // into a pie wedge from the centre.
        oval = new RectF(centre - radius + roundWidth / 4, centre - radius + roundWidth / 4, centre + radius - roundWidth / 4, centre + radius - roundWidth / 4);  //用于定义的圆弧的形状和大小的界限
        if (progress != 0) {
            canvas.drawArc(oval, 0, 360 * progress / max, true, paint);  //根据进度画圆弧
        }

    }

    public synchronized int getMax() {
        return max;
    }


    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Only negative values are rejected here.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Resets progress to 0 and starts the worker. synchronized covers only this start; the worker
     * body runs outside the lock except inside setProgress.
     */
    public synchronized void progressStart() {
        if (!running) {
            running = true;
            progress = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts at 30 ms per step and only ever rises as the gap to 100 shrinks. The
                    // gap is measured before each increment: 29 to 20 gives 100 ms, 19 to 10 gives
                    // 300 ms, 9 to 5 gives 500 ms and 4 gives 800 ms.
                    int SLEEPTIME = 30;
                    while (!completed && progress < 100) {
                        // 越接近完成，步进越慢
                        if (100 - progress > 3) {
                            int gap = 100 - progress;
                            if (gap < 5)
                                SLEEPTIME = 800;
                            else if (gap < 10)
                                SLEEPTIME = 500;
                            else if (gap < 20)
                                SLEEPTIME = 300;
                            else if (gap < 30)
                                SLEEPTIME = 100;

                            progress++;
                            // Routed through setProgress so the value is clamped to max and a
                            // redraw is posted from this background thread.
                            setProgress(progress);
                            try {
                                Thread.sleep(SLEEPTIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }

                    // completed时返回结果
                    while (!completed) {
                        // Polls once per second, so the result can appear up to about a second
                        // after setResult.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both flags are cleared before the callback runs, so a callback that calls
                    // progressStart again begins a fresh run.
                    if (completed) {
                        completed = false;
                        running = false;
                        String msg = null;

                        if (result == resultcode.RESULT_FAIL) {
                            setProgress(0);
                            msg = centerText + "失败";
                        } else {
                            msg = centerText + "成功";
                            setProgress(100);
                        }

                        // 通知完成
                        if (completeCallback != null) {
                            // Runs on the worker thread, not the UI thread.
                            completeCallback.onComplete(msg);
                        }
                    }
                }
            }).start();
        }
    }

    public synchronized void progressCompleted() {

        completed = true;
    }

    /**
     * Negative values throw; values above max are clamped, e.g. 120 with max 100 stores 100.
     * postInvalidate is used because the worker thread calls this.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


    // 完成时返回回调口的定义
    public interface CompleteCallback {
        public void onComplete(String msg);
    }

    /**
     * 设置完成回调接口
     *
     * @param callback
     */
    public void setCompleteCallback(CompleteCallback callback) {
        this.completeCallback = callback;
    }

    /**
     * 设置结果标志
     *
     * @param r 结果标记
     */
    public void setResult(resultcode r) {
        // The outcome is stored before the completed flag is raised, so the worker sees this
        // result once it notices completion.
        this.result = r;
        progressCompleted(); // 设置完成
    }

    public resultcode getResult() {
        return result;
    }

}
