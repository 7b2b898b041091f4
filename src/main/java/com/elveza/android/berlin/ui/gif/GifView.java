/*
 * An `ImageView` that plays a GIF decoded into a `Movie`. `onLayout` computes a scale that fits
 * the movie inside the view and an offset that centres it. While not paused, each `onDraw` derives
 * the frame time from the uptime clock, draws that frame and schedules the next redraw, but only
 * while the view is visible, shown and has window focus. `pause` freezes the last computed frame
 * time, and `play` shifts the start time so playback continues from it. With no movie set,
 * ordinary `ImageView` drawing is used.
 */
package com.elveza.android.berlin.ui.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.berlin.R;

import java.io.InputStream;

/**
 * 显示Gif的view
 */
public class GifView extends ImageView {

    // Gif的原始资源id
    private int gifResId;

    // 用来自动加载GIF图片
    private Movie movie;

    // 因为真实的宽和高按照给定的比例进行缩放的，所以我们在画的时候要注意偏移量保证图片的中心不变
    private int movieWidth, movieHeight;
    /**
     * Uptime in milliseconds at which the current loop timeline began. 0 means not started yet;
     * the first animated frame sets it.
     */
    private long movieStartTime;
    /**
     * The fit scale from `onLayout`; the offsets are in view pixels, before scaling.
     */
    private float scale = 1.0f;
    private float offsetX, offsetY;

    /**
     * 如果当前父布局不是VISISBLE的，就不用播放
     */
    private boolean visible = true;

    /**
     * GIF当前播放的时间
     */
    private int currentTime;

    /**
     * GIF是否暂停
     */
    private volatile boolean paused;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性值
     */
    @SuppressLint("NewApi")
    private void initAttributes(Context context, AttributeSet attrs) {
        // 关闭硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 从attrs中获取当前View设置的属性值
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        // -1 marks an absent attribute, in which case no GIF is loaded here.
        gifResId = array.getResourceId(R.styleable.GifView_gif, -1);
        array.recycle();

        if (gifResId != -1) {
            setGifResource(gifResId);
        }
    }

    /**
     * 设置要播放的GIF资源文件
     */
    public void setGifResource(int resId) {
        // If opening or decoding throws, the exception is printed and `movie` keeps its previous
        // value. `requestLayout` then lets `onLayout` recompute scale and offsets for the new
        // movie size.
        this.gifResId = resId;
        try {
            // 关掉原来的背景图
            setImageBitmap(null);

            InputStream is = getResources().openRawResource(gifResId);
            movie = Movie.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestLayout();
    }

    /**
     * Closes the caller's stream after decoding.
     */
    public void setGifResource(InputStream gifInputStream) {
        try {
            setImageBitmap(null);
            movie = Movie.decodeStream(gifInputStream);
            gifInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestLayout();
    }

    /**
     * Does not trigger a redraw; the fallback to ordinary image drawing takes effect on the next
     * `onDraw`.
     */
    public void clearMovie() {
        movie = null;
    }

    /**
     * 直接设置要播放的GIF，null时按普通图片绘制
     */
    public void setMovie(Movie movie) {
        // `requestLayout` recomputes the fit for the new movie, and `invalidate` draws it. A null
        // movie switches back to ordinary image drawing.
        this.movie = movie;
        requestLayout();
        invalidate();
    }

    /**
     * 暂停：停在当前帧
     */
    public void pause() {
        // While paused, `onDraw` redraws the frame at `currentTime` without advancing it and
        // schedules no further frames.
        paused = true;
        invalidate();
    }

    /**
     * 继续播放：从暂停时的帧接着放
     */
    public void play() {
        // For example, if paused at `currentTime` 400 and resumed at uptime 10000, the start
        // becomes 9600, so the next `updateFrameTime` yields 400 again and playback continues from
        // there.
        if (paused) {
            // Shifts the start so the clock resumes at the frozen frame.
            movieStartTime = SystemClock.uptimeMillis() - currentTime;
            paused = false;
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (movie != null) { // 如果gif不为空，我们就丰富其中的数据
            // Each axis ratio falls back to 1.0 when the movie dimension is 0. For example, a
            // 200x100 view and a 100x100 movie give ratios 2.0 and 1.0, so the scale is 1.0, the
            // drawn size is 100x100, `offsetX` is 50 and `offsetY` is 0.
            scale = Math.min(movie.width() > 0 ? 1.0f * getWidth() / movie.width() : 1.0f, movie.height() > 0 ? 1.0f * getHeight() / movie.height()
                    : 1.0f);
            movieWidth = (int) (movie.width() * scale);
            movieHeight = (int) (movie.height() * scale);

            offsetX = (getWidth() - movieWidth) / 2.0f;
            offsetY = (getHeight() - movieHeight) / 2.0f;

        }
        // Re-reads visibility on each layout, because `scheduleRedraw` stops the frame loop when
        // `visible` is false.
        visible = getVisibility() == View.VISIBLE;
    }

    /**
     * 绘制到画布上
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) { // 如果gif不为空，我们就播放这个gif
            // Only the unpaused branch advances time and keeps the redraw loop going.
            if (!paused) {
                updateFrameTime();
                drawMovieFrame(canvas);
                scheduleRedraw();
            } else {
                drawMovieFrame(canvas);
            }
        } else {
            // 调用父类的方法播放普通的图片，不然的话现实不出普通图片
            super.onDraw(canvas);
        }
    }

    /**
     * 请求View树进行重绘
     */
    @SuppressLint("NewApi")
    private void scheduleRedraw() {

        // The animation continues only through this self-scheduled redraw. Once the view is
        // hidden, unshown or unfocused, frames stop until a visibility change, a focus change or
        // `play` invalidates it again.
        if (visible && isShown()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }

    }

    /**
     * 更新播放时间
     */
    private void updateFrameTime() {

        long time = SystemClock.uptimeMillis();
        // A zero start means the first frame, so playback starts at time 0.
        if (movieStartTime == 0) {
            movieStartTime = time;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000; // 动图默认1次播放1秒
        }
        // Wraps elapsed time into one loop. For example, with a duration of 1500 and 3200 ms
        // elapsed, the frame time is 200.
        currentTime = (int) ((time - movieStartTime) % duration);

    }

    /**
     * 就GIF的当前播放时间绘制
     */
    private void drawMovieFrame(Canvas canvas) {

        movie.setTime(currentTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // The translation is applied after scaling, so it is expressed in scaled units. An
        // `offsetX` of 50 with scale 2 translates by 25, which lands 50 view pixels from the left.
        // The zero check avoids dividing by a scale that a zero-sized view would produce.
        canvas.scale(scale, scale);

        if (scale != 0) {
            // 因为真实的宽和高按照给定的比例进行缩放的，所以我们在画的时候要注意偏移量保证图片的中心不变
            canvas.translate(offsetX / scale, offsetY / scale);
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    /**
     * 当布局的可见性进行变化的时候回调此方法 0， View.VISIBLE; 4, View.INVISIBLE; 8, View.GONE;
     */
    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
        // Updates `visible` and calls `scheduleRedraw`, so becoming visible restarts the frame
        // loop and hiding it lets the loop stop.
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // 不处于焦点的时候认为是不可见的
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus sets `visible` to false, which ends the redraw loop; regaining focus
        // restarts it through `scheduleRedraw`.
        visible = hasWindowFocus;
        scheduleRedraw();
    }

}
