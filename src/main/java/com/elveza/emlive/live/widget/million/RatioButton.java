/*
 * Draws an answer option as a rounded button whose look is picked by an integer state. States 0,
 * 1, 4 and 5 fill it with one color, while 2, 3 and 6 draw a white fill with a colored bar whose
 * width is the option's share of a total. onDraw lets the TextView draw first, then paints the
 * border and the fill for the state, and then the title and an optional count on top.
 * setResultState sets the state, count text and progress range together. setProgress moves
 * mProgress toward a target through a 500 ms animator that redraws on every update.
 */
package com.elveza.emlive.live.widget.million;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.million.model.ResultStateModel;
import com.elribex.android.util.haitunutil.DensityUtil;

/**
 * 各答案及其比例view
 */
public class RatioButton extends AppCompatTextView {

    /**
     * Chooses both the fill and the text layout in drawBackground and drawTextAbove. The values 0
     * to 6 are handled there; any other value draws only the border and no text.
     */
    private int mState;//按钮的状态
    private int mBgColor;//正常的背景颜色
    private int mBgSecColor;//被点击后的新颜色

    private float mButtonRadius;
    private float mBorderWidth;
    private int mTextColor;
    private int mBorderColor;
    private int mTextCoverColor;//状态4、5下的文字颜色
    private int mAnswerRightColor;
    private int mAnswerWrongColor;//答错了的颜色
    private int mAnswerGrayColor;//未选中的灰色比例条

    private int mBgGrayColor;//灰色背景
    private int mBgDarkGrayColor;//深灰色背景

    /**
     * Denominator of the bar ratio, set to the total count by setResultState; a value of 0 here
     * makes the ratio infinite or NaN.
     */
    private long mMaxProgress;
    private int mMinProgress;
    private float mProgress = -1;
    private float mToProgress;
    /**
     * mProgress divided by mMaxProgress, recomputed on every bar draw; for example 25 of 100 gives
     * 0.25.
     */
    private float mProgressPercent;//动画进度占总进度的比例

    private boolean mIsTouchEnable = true;

    //以下是比例条绘制变量
    private Paint mBgPaint;
    private RectF mBgBounds;

    //以下是文字绘制变量
    private volatile Paint mTextPaint;
    private LinearGradient mProgressTextGradient;
    private CharSequence mTitleText;
    private CharSequence mResultCntText = "3122";
    private float mTextBottomBorder;
    private float mTextRightBorder;

    private ValueAnimator mProgressAnimation;

    /**
     * Starts at 0, which equals View.VISIBLE, so the count is drawn until setResultState passes
     * another value.
     */
    private int mShowRightTxt;//右侧结果数文本的可见性

    public RatioButton(Context context) {
        this(context, null);
    }

    public RatioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor it returns before reading attributes, so the paints stay null; onDraw
     * returns early in that mode as well.
     */
    public RatioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initAttrs(context, attrs);
        init();
        setupAnimations();
    }

    /**
     * The styleable attributes fall back to resource colors and dp sizes. The gray, dark gray,
     * wrong and gray-bar colors are always taken from resources and cannot be set in XML.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioButton);
        try {
            mBgColor = typedArray.getColor(R.styleable.RatioButton_progress_btn_background_color,
                    ContextCompat.getColor(context, R.color.white));

            mBgSecColor = typedArray.getColor(R.styleable.RatioButton_progress_btn_background_second_color,
                    ContextCompat.getColor(context, R.color.answer_click));

            mButtonRadius = typedArray.getDimension(R.styleable.RatioButton_progress_btn_radius, DensityUtil.dp2px(40f));

            mTextColor = typedArray.getColor(R.styleable.RatioButton_progress_btn_text_color,
                    ContextCompat.getColor(context, R.color.answer_text));

            mTextCoverColor = typedArray.getColor(R.styleable.RatioButton_progress_btn_text_cover_color,
                    ContextCompat.getColor(context, R.color.darkgray));

            mBorderWidth = typedArray.getDimension(R.styleable.RatioButton_progress_btn_border_width, DensityUtil.dp2px(1f));

            mBorderColor = typedArray.getColor(R.styleable.RatioButton_progress_btn_border_color,
                    ContextCompat.getColor(context, R.color.home_gray));

            mAnswerRightColor = typedArray.getColor(R.styleable.RatioButton_progress_btn_answer_color,
                    ContextCompat.getColor(context, R.color.answer_right));

            mBgGrayColor = ContextCompat.getColor(context, R.color.home_gray);

            mBgDarkGrayColor = ContextCompat.getColor(context, R.color.darkgray);

            mAnswerWrongColor = ContextCompat.getColor(context, R.color.answer_wrong);

            mAnswerGrayColor = ContextCompat.getColor(context, R.color.home_gray);

        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * Sets the range to 0..100 with progress 0, and puts the view on a software layer, passing
     * mTextPaint as the layer paint.
     */
    private void init() {
        mMaxProgress = 100;
        mMinProgress = 0;
        mProgress = 0;
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtil.dp2px(16f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, mTextPaint);
        }
        mState = 0;
        invalidate();
    }

    private void setupAnimations() {
        // Animates a factor from 0 to 1, which the listener uses as an easing weight rather than
        // as the progress itself.
        mProgressAnimation = ValueAnimator.ofFloat(0, 1).setDuration(500);
        mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                // Each frame closes part of the remaining gap, so the bar reaches the target when
                // the factor is 1. For example, going from 0 to 50: a factor of 0.2 gives 10, then
                // 0.5 gives 10 + 20 = 30, and 1 gives 50.
                mProgress += (mToProgress - mProgress) * factor;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        drawBackground(canvas);
        drawTextAbove(canvas);
    }

    /**
     * Builds fresh bounds on every draw from the measured size, inset by the border width on each
     * side.
     */
    private void drawBackground(Canvas canvas) {
        mBgBounds = new RectF();

        mBgBounds.left = mBorderWidth;
        mBgBounds.top = mBorderWidth;
        mBgBounds.right = getMeasuredWidth() - mBorderWidth;
        mBgBounds.bottom = getMeasuredHeight() - mBorderWidth;

        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(mBorderColor);
        mBgPaint.setStrokeWidth(mBorderWidth);
        //外框
        canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);

        // The fill is drawn over the same bounds after the stroke, so the fill colors cover the
        // inner half of the border.
        mBgPaint.setStyle(Paint.Style.FILL);

        switch (mState) {
            case 0:
                mBgPaint.setColor(mBgColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 1:
                //灰色背景
                mBgPaint.setColor(mBgGrayColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 2:
                //回答正确
                drawResult(canvas, mAnswerRightColor);
                break;
            case 3:
                //回答错误
                drawResult(canvas, mAnswerWrongColor);
                break;
            case 4:
                //深灰色背景
                mBgPaint.setColor(mBgDarkGrayColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 5:
                //点击后的新颜色
                mBgPaint.setColor(mBgSecColor);
                canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
                break;
            case 6:
                //灰色比例条
                drawResult(canvas, mAnswerGrayColor);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the white base first, then the bar with SRC_ATOP, which paints only where the base
     * already has pixels. This clips the bar to the rounded shape, so the order of the two draws
     * matters.
     */
    private void drawResult(Canvas canvas, int color) {
        setupAnimations();
        mProgressPercent = mProgress / (mMaxProgress + 0f);
        mBgPaint.setColor(mBgColor);
        canvas.save();
        canvas.drawRoundRect(mBgBounds, mButtonRadius, mButtonRadius, mBgPaint);
        //矩形内的图形和矩形相交叠部分被保留；其他部分透明但存在图层
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        mBgPaint.setColor(color);
        mBgPaint.setXfermode(xfermode);
        // The bar's right edge scales the inset right bound by the ratio. For example, a width of
        // 300 with a 1 px border gives 299 × 0.25 = 74.75.
        float procession = mBgBounds.right * mProgressPercent;
        // The bar starts at x 0 and spans the full height, since it undoes the inset; y radius 0
        // gives it square corners.
        canvas.drawRoundRect(new RectF(mBgBounds.left - mBorderWidth, mBgBounds.top - mBorderWidth, procession, mBgBounds.bottom + mBorderWidth), mButtonRadius, 0, mBgPaint);
        canvas.restore();
        // Cleared so the border and the fills of later draws use normal compositing.
        mBgPaint.setXfermode(null);
    }

    private void drawTextAbove(Canvas canvas) {
        // Centers the text vertically, because ascent is negative. For example, with height 100,
        // ascent −15 and descent 4, the baseline is 50 − (−5.5) = 55.5.
        float y = canvas.getHeight() / 2 - (mTextPaint.descent() / 2 + mTextPaint.ascent() / 2);

        // A null title is replaced by an empty string so measureText and drawText never get null.
        if (mTitleText == null) {//如果忘记设置,默认空
            mTitleText = "";
        }
        float textLeftWidth = mTextPaint.measureText(mTitleText.toString());
        //标题文字基线位置
        mTextBottomBorder = y;
        //居中标题文字的右边界
        mTextRightBorder = (textLeftWidth + getMeasuredWidth()) / 2f;

        switch (mState) {
            case 0:
            case 1:
                mTextPaint.setShader(null);
                mTextPaint.setColor(mTextColor);
                // The title is always drawn 15 dp from the left, whatever the state.
                canvas.drawText(mTitleText.toString(), DensityUtil.dp2px(15f), y, mTextPaint);
                break;
            case 2:
            case 3:
            case 6:
                mTextPaint.setShader(null);
                mTextPaint.setColor(mTextColor);
                float textRightWidth = mTextPaint.measureText(mResultCntText.toString());
                //绘制标题
                canvas.drawText(mTitleText.toString(), DensityUtil.dp2px(15f), y, mTextPaint);

                // The count is right-aligned, its end 15 dp from the right edge, and drawn only
                // when visibility was set to VISIBLE.
                if (mShowRightTxt == View.VISIBLE) {
                    //绘制结果，靠右留15dp
                    canvas.drawText(mResultCntText.toString(), getMeasuredWidth() - DensityUtil.dp2px(15f) - textRightWidth, y, mTextPaint);
                }
                break;
            case 4:
            case 5:
                // The shader is not cleared in this branch, unlike the others.
                mTextPaint.setColor(mTextCoverColor);
                canvas.drawText(mTitleText.toString(), DensityUtil.dp2px(15f), y, mTextPaint);
                break;
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * Redraws only when the state actually changes.
     */
    public void setState(int progressBtnState) {
        if (mState != progressBtnState) {
            mState = progressBtnState;
            invalidate();
        }
    }

    /**
     * visible takes a View visibility constant for the count text.
     */
    public void setResultState(ResultStateModel model, long totalResultCnt, int visible) {

        // Returns when the state is unchanged, so new counts or visibility with the same state are
        // ignored.
        if (mState == model.getResultState()) {
            return;
        }
        mShowRightTxt = visible;
        //设置各个选项的状态
        mState = model.getResultState();
        mResultCntText = model.getResultNum() + "";
        //如果自己没选，total为0，则进度也设置为0
        if (model.getResultNum() == 0 && totalResultCnt == 0) {
            // The target is set before mMaxProgress changes; both are read only at draw time, so
            // the order does not matter there.
            setProgress(0);
            mMaxProgress = 100;
        } else {
            setProgress(model.getResultNum());
            mMaxProgress = totalResultCnt;
        }
        invalidate();
    }

    public boolean isTouchEnable() {
        return mIsTouchEnable;
    }

    public void setTouchEnable(boolean mbTouchEnable) {
        mIsTouchEnable = mbTouchEnable;
    }

    public void setTitleText(CharSequence titleText) {
        mTitleText = titleText;
        invalidate();
    }

    public void setResultCntText(CharSequence resultCntText) {
        mResultCntText = resultCntText;
        invalidate();
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Takes dp and stores pixels. It does not redraw, so the new width shows at the next
     * invalidate.
     */
    public void setBorderWidth(int borderWidth) {
        mBorderWidth = DensityUtil.dp2px(borderWidth);
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Stores the target and starts the animator in both branches; the listener then eases
     * mProgress from its current value toward this target.
     */
    public void setProgress(float progress) {
        mToProgress = progress;
        if (mProgressAnimation.isRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mProgressAnimation.resume();
            }
            mProgressAnimation.start();
        } else {
            mProgressAnimation.start();
        }
    }

    public float getButtonRadius() {
        return mButtonRadius;
    }

    /**
     * Like the color setters below, it only stores the value and does not redraw.
     */
    public void setButtonRadius(float mButtonRadius) {
        this.mButtonRadius = mButtonRadius;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Overrides the TextView setter, so it changes only the color this class uses for its own
     * title and count drawing.
     */
    @Override
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getTextCoverColor() {
        return mTextCoverColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        mTextCoverColor = textCoverColor;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    public void setMinProgress(int minProgress) {
        mMinProgress = minProgress;
    }

    public long getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * mMinProgress is not used in drawing, but mMaxProgress is the denominator of the bar ratio.
     */
    public void setMaxProgress(long maxProgress) {
        mMaxProgress = maxProgress;
    }
}
