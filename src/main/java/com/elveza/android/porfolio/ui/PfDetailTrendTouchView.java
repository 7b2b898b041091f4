/*
 * Overlays a portfolio trend chart with a touch cursor: a vertical line, a dot on the portfolio
 * curve, a dot on the index curve, and a tip box showing the date and both rates.
 * dispatchTouchEvent records the press position and posts LongPressCheck. If the press outlasts
 * the system long-press timeout, the overlay follows the finger until release; a short tap goes
 * through onClick and marks the point under downX. updateTouch asks PfDetailTrendView for the
 * TouchPoint at an x position and moves the views through layout margins, and hideTipAndDotView
 * clears them again.
 */
package com.elveza.android.porfolio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.bean.PfTrendInfo;

/**
 * 组合详情 走势图 可响应触屏事件的 View
 */
public class PfDetailTrendTouchView extends RelativeLayout implements View.OnClickListener {

    /**
     * 趋势图自身
     */
    private PfDetailTrendView trendView;

    /**
     * 触摸的点
     */
    private PfDetailTrendView.TouchPoint touchPoint;

    /**
     * 上一次触摸的点
     */
    private PfDetailTrendView.TouchPoint lastTouchPoint;

    /**
     * 获得按下时的X坐标 滚动时忽略这个坐标 作为点击事件时使用
     */
    private float downX;

    /**
     * 长按监听器
     */
    private PfDetailTrendTouchView.LongPressCheck longPressCheck;

    /**
     * 是否处于长按滑动状态
     */
    private boolean isLongPressed = false;

    /**
     * 收益竖线
     */
    private VerticalDashLine profitLine;

    /**
     * 收益点
     */
    private View profitDot;

    /**
     * 指数点
     */
    private View indexDot;

    /**
     * 提示块
     */
    private View tipLayout;

    /**
     * 日期显示
     */
    private TextView dateText;

    /**
     * 收益率显示
     */
    private TextView profitRateText;

    /**
     * 指数收益显示
     */
    private TextView indexRateText;

    /**
     * Gap in pixels between the touched x and the near edge of the tip box, converted from 10 dp
     * once for the class.
     */
    private static final int TIP_MARGIN = ScreenUtils.dpToPx(10.0F);

    /**
     * 用来执行长按条件检查的Handler
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * Label put before the index rate in the tip, supplied through setIndexName.
     */
    private String indexName;

    public PfDetailTrendTouchView(Context context) {
        this(context, null);
    }

    public PfDetailTrendTouchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfDetailTrendTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.pf_layout_detail_trend_touch, this);

        this.trendView = (PfDetailTrendView) findViewById(R.id.cv_detail_trend);
        this.profitLine = (VerticalDashLine) findViewById(R.id.v_trend_profit_line);
        this.profitDot = findViewById(R.id.v_trend_profit_dot);
        this.indexDot = findViewById(R.id.v_trend_index_dot);
        this.tipLayout = findViewById(R.id.ll_trend_tip);
        this.dateText = (TextView) findViewById(R.id.tv_date);
        this.profitRateText = (TextView) findViewById(R.id.tv_profit_rate);
        this.indexRateText = (TextView) findViewById(R.id.tv_index_rate);

        setOnClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view clears the cursor so it does not reappear at a stale point when the view
        // is shown again.
        if (visibility != VISIBLE) {
            hideTipAndDotView();
        }
    }

    public void set(PfTrendInfo[] userDatas) {
        this.trendView.set(userDatas);
    }

    /** Redraws the trend line and this overlay with the data set last. */
    public void refreshChart() {
        this.trendView.invalidate();
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // A short tap lands here through the normal click path and marks the point under the
        // finger's down position.
        updateTouch(this.downX);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new press starts as a plain touch. downX is kept for both the click path
                // and the long-press check, which use it instead of any later move position.
                isLongPressed = false;
                this.downX = ev.getX();
                startLongPressCheck();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once long-pressed, moves are consumed here so children and the click logic do
                // not see them, and the cursor tracks the finger.
                if (isLongPressed) {
                    updateTouch(ev.getX());
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a long press hides the overlay and consumes the release, so onClick does
                // not fire afterwards; after a short tap the overlay stays until the next hide.
                if (isLongPressed) {
                    hideTipAndDotView();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 长按检测类
     */
    private final class LongPressCheck implements Runnable {
        @Override
        public void run() {
            // Runs on the main-thread handler after the long-press timeout. The pressed state, set
            // by the view's own touch handling, tells whether the finger is still down.
            if (PfDetailTrendTouchView.this.isPressed()) {
                PfDetailTrendTouchView.this.isLongPressed = true;

                // 禁止父容器拦截触摸事件
                ViewParent parent = PfDetailTrendTouchView.this.getParent();
                // Stops a scrolling parent from taking over the following move events while the
                // user scrubs the chart.
                parent.requestDisallowInterceptTouchEvent(true);

                updateTouch(downX);
            }
        }
    }

    private void startLongPressCheck() {
        if (longPressCheck == null) {
            this.longPressCheck = new PfDetailTrendTouchView.LongPressCheck();
        }

        // Removing the pending check first leaves at most one queued per press, so an earlier
        // press's check cannot fire during a later one.
        handler.removeCallbacks(longPressCheck);
        handler.postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * 更新触摸操作
     */
    private void updateTouch(float x) {
        // Touches are ignored unless trendView.isMemberVariablesRight() returns true.
        if (this.trendView.isMemberVariablesRight()) {
            this.touchPoint = this.trendView.getTouchPoint(x);

            // Views move only when the touched data index changes, so small moves within one point
            // cause no relayout. hideTipAndDotView resets lastTouchPoint so the same point can be
            // shown again.
            if (this.lastTouchPoint == null || (this.lastTouchPoint.index != this.touchPoint.index)) {
                updateDots();
                updateTip();

                this.lastTouchPoint = this.touchPoint;
            }

        }
    }

    /**
     * 更新收益点和指数点
     */
    private void updateDots() {
        if (this.touchPoint == null) {
            return;
        }

        RelativeLayout.LayoutParams profitDotParams =
                (RelativeLayout.LayoutParams) this.profitDot.getLayoutParams();
        // Half the dot width centres both dots on the point: with a 20 px dot at x = 300,
        // leftMargin becomes 290. Both dots share that column and differ only in y.
        float offset = this.profitDot.getWidth() * 0.5f;
        int barPosition = (int) (touchPoint.x - offset);
        if (profitDotParams != null) {
            if (this.profitDot.getVisibility() != VISIBLE) {
                this.profitDot.setVisibility(VISIBLE);
            }

            profitDotParams.leftMargin = barPosition;
            profitDotParams.topMargin = (int) (touchPoint.totalY - offset);
            this.profitDot.setLayoutParams(profitDotParams);
        }

        RelativeLayout.LayoutParams indexDotParams =
                (RelativeLayout.LayoutParams) this.indexDot.getLayoutParams();
        if (indexDotParams != null) {
            if (this.indexDot.getVisibility() != VISIBLE) {
                this.indexDot.setVisibility(VISIBLE);
            }

            indexDotParams.leftMargin = barPosition;
            indexDotParams.topMargin = (int) (touchPoint.indexY - offset);
            this.indexDot.setLayoutParams(indexDotParams);
        }

        RelativeLayout.LayoutParams lineParams =
                (RelativeLayout.LayoutParams) this.profitLine.getLayoutParams();
        if (lineParams != null) {
            if (this.profitLine.getVisibility() != VISIBLE) {
                this.profitLine.setVisibility(VISIBLE);
            }

            // The line sits at the exact x with no centring offset and is stretched to the full
            // height of this view.
            lineParams.leftMargin = (int) touchPoint.x;
            lineParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            this.profitLine.setLayoutParams(lineParams);
        }
    }

    /**
     * 更新提示块
     */
    @SuppressLint("SetTextI18n")
    private void updateTip() {
        if (this.touchPoint == null) {
            return;
        }

        this.tipLayout.setVisibility(VISIBLE);

        String dateStr = this.touchPoint.date;

        // An 8-character string is split 4-2-2 and joined with dashes; any other length shows the
        // dash placeholder.
        if (dateStr.length() == 8) {
            this.dateText.setText(dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8));// 8位日期格式 yyyyMMdd
        } else {
            this.dateText.setText(DataFormatter.SYMBOL_DASH);
        }

        this.profitRateText.setText(buildRateText("组合: ", this.touchPoint.totalRate + ""));
        this.indexRateText.setText(buildRateText(this.indexName + ": ", this.touchPoint.indexRate + ""));

        int leftMargin;
        // On the right half of the chart the tip flips to the left of the line so it stays inside:
        // width 1000, x = 700, a 200 px tip and TIP_MARGIN of 30 px give leftMargin 470.
        if (this.touchPoint.x > this.trendView.getWidth() * 0.5f) { // 偏右放置
            leftMargin = (int) this.touchPoint.x - this.tipLayout.getWidth() - TIP_MARGIN;
        } else { // 偏左放置
            leftMargin = (int) this.touchPoint.x + TIP_MARGIN;
        }

        int topMargin = 0;
        // Vertical placement uses the midpoint of the two dots: height 600, totalY 400 and indexY
        // 300 give 350, below the middle, so the tip's bottom sits at 350 and topMargin = 350 -
        // tip height.
        float dotsMax = (this.touchPoint.totalY + this.touchPoint.indexY) * 0.5f;
        if (dotsMax > this.trendView.getHeight() * 0.5f) { // 偏下放置
            topMargin = (int) dotsMax - this.tipLayout.getHeight();// 底部
        } else { // 偏上放置
            topMargin = (int) dotsMax;
        }

        RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) this.tipLayout.getLayoutParams();
        if (tipLayoutParams != null) {
            tipLayoutParams.leftMargin = leftMargin;
            tipLayoutParams.topMargin = topMargin;

            this.tipLayout.setLayoutParams(tipLayoutParams);
        }

    }

    /**
     * 隐藏提示块和点
     */
    public void hideTipAndDotView() {
        // INVISIBLE rather than GONE keeps the views measured, so their widths and heights stay
        // available to updateDots and updateTip.
        if (this.tipLayout.getVisibility() == VISIBLE) {
            this.tipLayout.setVisibility(INVISIBLE);
        }

        if (this.profitDot.getVisibility() == VISIBLE) {
            this.profitDot.setVisibility(INVISIBLE);
        }

        if (this.indexDot.getVisibility() == VISIBLE) {
            this.indexDot.setVisibility(INVISIBLE);
        }

        if (this.profitLine.getVisibility() == VISIBLE) {
            this.profitLine.setVisibility(INVISIBLE);
        }

        this.lastTouchPoint = null;
    }

    /**
     * 构建收益率的文本显示
     *
     * @param name 标签名
     * @param rate 收益率的文本
     */
    private static CharSequence buildRateText(String name, String rate) {
        rate = formatRate(rate);

        // The colour is chosen from the rate text and applied only to the rate and its percent
        // sign, not to the label.
        int color = PfTextHelper.colorForValue(rate);
        String rateStr = rate + "%";

        SpannableString rateSS = new SpannableString(rateStr);
        int len = rateStr.length();
        rateSS.setSpan(new ForegroundColorSpan(color), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(name);
        builder.append(rateSS);

        return builder;
    }

    static String formatRate(String rate) {
        // A blank rate is shown as 0.00, so the tip reads 0.00% for it.
        if (StringUtil.isBlank(rate)) {
            rate = "0.00";
        }

        return rate;
    }

    /**
     * 设置 当前组合配置的指数名字
     *
     * @param indexName 指数名字
     */
    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }
}
