/*
 * Shows a rounded "big news" bar that slides down over the screen, draws a refresh icon, the
 * configured text and a close icon, and hides itself again after a configured stay. notifyView
 * starts a showing only when the bar is enabled, hidden, not refreshing, has unread messages and
 * its quiet period has passed. scheduleHide plays the show animation and posts a delayed hide. A
 * tap on the close area or on the rest of the bar, an automatic slide-out, or an outside refresh
 * each end through onMessageBarBigNewsViewDisappear. That method stores the time of disappearance
 * and a quiet duration in preferences, and the constructors read both back, so the quiet period
 * outlives this view.
 */
package com.elveza.android.message.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.BigNewsBarConfig;
import com.elveza.home.config.HomePageConfigManager;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 大事件消息条：关闭、自动消失或刷新后，按配置的时长内不再显示
 */
public class MessageBarBigNewsView extends OverlayBaseView implements Skinnable {

    /**
     * Width of the icons, text and gaps; drawOverlay centres this content and onMeasure makes the
     * view 1.15 times wider.
     */
    float barWidth;
    BigNewsBarConfig config;
    //点击过一次后，停留时长改用第二套配置
    private boolean statusChanged;
    /**
     * Holds a duration in milliseconds, not a point in time; notifyView compares it with the time
     * elapsed since lastDisappearTime.
     */
    private long undisturbedUntil;
    /**
     * Wall-clock milliseconds of the last disappearance, persisted as "last_time".
     */
    private long lastDisappearTime;

    /**
     * Each type selects the quiet duration set in onMessageBarBigNewsViewDisappear.
     */
    public enum DisappearType {
        DISAPPEAR_DELETE,//点关闭按钮消失
        DISAPPEAR_SLIDE_OUT,//滑入并停留预定时间后自动消失
        DISAPPEAR_REFRESH//点击文字区域,关闭后刷新
    }

    //是否处于刷新状态
    private boolean refreshing = false;

    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint();
    private Drawable refreshIcon;//刷新icon
    private Drawable deleteIcon;//关闭icon
    private final int textSize = ScreenUtils.dpToPx(13f);
    private final float slideDistance = textSize * 2.6f;//进入移出高度
    private final float cornerRadius = ScreenUtils.dpToPx(20f);
    private final float iconSpacing = ScreenUtils.dpToPx(5f);//icon和文字间距
    private final float textGap = ScreenUtils.dpToPx(13f);//文字和删除按钮间距
    private final float deleteIconSize = ScreenUtils.dpToPx(9f);
    private final float refreshIconSize = ScreenUtils.dpToPx(11f);
    private Rect deleteRect = new Rect();//删除按钮位置范围

    private boolean skinEnabled = true;
    private int bgColorRes;
    private int textColorRes;

    //显示和隐藏动画
    private ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, "translationY",-slideDistance, ScreenUtils.dpToPx(12f));
    /**
     * Runs in reverse of showAnimator; the listener added in initView turns the view GONE and
     * records a slide-out when it ends.
     */
    private ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(this, "translationY",ScreenUtils.dpToPx(12f), -slideDistance);
    /**
     * The only pending message on this handler is the delayed hide, so
     * removeCallbacksAndMessages(null) cancels just that.
     */
    private Handler handler = new Handler();

    public MessageBarBigNewsView(Context context) {
        super(context);
        // Restores the persisted quiet state, so a newly created view keeps honouring a quiet
        // period begun earlier.
        undisturbedUntil = PrefsHelper.getLong("undisturbed_time", 0);
        lastDisappearTime = PrefsHelper.getLong("last_time", 0);
        statusChanged = PrefsHelper.getBoolean("is_view_status_changed", false);
        bgColorRes = R.color.message_bar_bignews_bg;
        textColorRes = R.color.message_bar_bignews_text;
        initView();
    }

    public MessageBarBigNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        undisturbedUntil = PrefsHelper.getLong("undisturbed_time", 0);
        lastDisappearTime = PrefsHelper.getLong("last_time", 0);
        statusChanged = PrefsHelper.getBoolean("is_view_status_changed", false);
        bgColorRes = R.color.message_bar_bignews_bg;
        textColorRes = R.color.message_bar_bignews_text;
        initView();
    }

    private void initView() {
        // A missing config falls back to a default BigNewsBarConfig, so later config calls never
        // see null.
        config = HomePageConfigManager.getInstance().getBigNewsBarConfig();
        if (config == null) {
            config = new BigNewsBarConfig();
        }
        this.refreshIcon = SkinManager.getTheme().getDrawable(R.drawable.big_notice_refresh);
        this.deleteIcon = SkinManager.getTheme().getDrawable(R.drawable.big_notice_delete);
        bgPaint.setColor(SkinManager.getTheme().getColor(bgColorRes));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(SkinManager.getTheme().getColor(textColorRes));
        setVisibility(View.GONE);

        //隐藏动画结束时设置不可见
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                MessageBarBigNewsView.super.hideHint();
                onMessageBarBigNewsViewDisappear(DisappearType.DISAPPEAR_SLIDE_OUT);
            }
        });
        // Config durations are in seconds; for example, an appear time of 0.5 gives a 500 ms
        // animation.
        showAnimator.setDuration((long) (config.getChuxian() * 1000));
        hideAnimator.setDuration((long) (config.getXiaoshi() * 1000));
        //控件整体宽度
        barWidth = deleteIconSize + refreshIconSize + textPaint.measureText(config.getText()) + textGap + iconSpacing;
    }

    //显示
    private void scheduleHide() {
        // Delay is the stay time plus the appear time; with a stay of 5 s and an appear time of
        // 0.5 s, the hide starts 5500 ms after showing. After the first tap the second stay value
        // is used.
        showHint();
        //定时隐藏
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hideAnimator != null) {
                    if (getVisibility() == View.VISIBLE) {
                        if (hideAnimator.isRunning()) {
                            return;
                        }
                        hideAnimator.start();
                    }
                }
            }
        }, (long) (((statusChanged ? config.getTingliu2() : config.getTingliu()) + config.getChuxian()) * 1000));
    }

    @Override
    public void showHint() {
        if (showAnimator != null) {
            // Only a GONE bar starts to show, so repeated notifyView calls do not restart the
            // animation.
            if (getVisibility() == View.GONE) {
                if (showAnimator.isRunning()) {
                    return;
                }
                super.showHint();
                setVisibility(VISIBLE);
                showAnimator.start();
            }
        }
    }

    //MessageBarBigNewsView一般就是这么大-_-!
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height equals slideDistance (textSize * 2.6), so the show animation starts with the bar
        // just above its resting spot.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (barWidth * 1.15), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (textSize * 2.6), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverlayClick(float x, float y) {
        // Drops the pending delayed hide so it cannot start later. If the hide is running,
        // cancelling it ends it through the listener, which records a slide-out; the call below
        // then overwrites that record.
        handler.removeCallbacksAndMessages(null);
        hideAnimator.cancel();
        setVisibility(View.GONE);
        //标记首次显示已结束
        if(!statusChanged){
            statusChanged = true;
            PrefsHelper.putBoolean("is_view_status_changed",true);
        }
        View targetView = getTargetView();
        // deleteRect comes from the last drawOverlay, so taps are matched against the close area
        // as drawn.
        if (deleteRect.contains((int) x, (int) y)) {//点的是关闭按钮
            Tracking.newEvent("homepage.ywrefreshbar.close", this).send();
            onMessageBarBigNewsViewDisappear(DisappearType.DISAPPEAR_DELETE);
            if (targetView != null) {
                // The target view is sent a CLEAR key when the bar is closed; any other tap clicks
                // it instead.
                targetView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CLEAR));
            }
        } else {//点的是刷新
            Tracking.newEvent("homepage.ywrefreshbar", this).send();
            if (targetView != null) {
                ViewUtil.click(targetView);
            }
            onMessageBarBigNewsViewDisappear(DisappearType.DISAPPEAR_REFRESH);
        }
    }

    @Override
    protected void setTargerView(View view) {
        super.setTargerView(view);
        // The target view is hidden as soon as it is set; this bar stands in for it on screen.
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context ctx = getContext();
        // Only skin-aware hosts get the view registered; reSkin updates the colours.
        if (ctx instanceof BaseSkinActivity) {
            ((BaseSkinActivity) ctx).addCustomView(this);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        //背景矩形
        RectF barRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, bgPaint);
        //刷新icon
        float iconStartY = (getMeasuredHeight() - refreshIconSize) / 2f;
        // Centres the barWidth content horizontally; the extra 15% of width from onMeasure is
        // split evenly on both sides.
        float iconStartX = (barRect.right + barRect.left - barWidth) / 2f;
        refreshIcon.setBounds((int) iconStartX, (int) iconStartY, (int) (iconStartX + refreshIconSize), (int) (iconStartY + refreshIconSize));
        refreshIcon.draw(canvas);
        //通知文字
        float textStartX = iconStartX + refreshIconSize + iconSpacing;
        // Places the baseline so the text sits vertically centred, moved up 2 px.
        float textStartY = (barRect.bottom - textSize) / 2f - textPaint.ascent() - 2;
        canvas.drawText(config.getText(), (int) textStartX, (int) textStartY, textPaint);
        //删除x
        float deleteIconStartX = textStartX + textPaint.measureText(config.getText()) + textGap;
        float deleteIconStartY = (getMeasuredHeight() - deleteIconSize) / 2f;
        deleteIcon.setBounds((int) (deleteIconStartX), (int) (deleteIconStartY), (int) (deleteIconStartX + deleteIconSize), (int) (deleteIconStartY + deleteIconSize));
        deleteIcon.draw(canvas);
        //保存关闭按钮点击范围
        deleteRect.set((int) (deleteIconStartX - (getMeasuredHeight() - deleteIconSize) / 2f), (int) (deleteIconStartY - (getMeasuredHeight() - deleteIconSize) / 2f),
                (int) (deleteIconStartX + deleteIconSize + (getMeasuredHeight() - deleteIconSize) / 2f), (int) (deleteIconStartY + deleteIconSize + (getMeasuredHeight() - deleteIconSize) / 2f));
    }

    @Override
    public void notifyView() {
        long curTime = System.currentTimeMillis();
        // isopen must equal 1; any other value keeps the bar from showing at all.
        if (config.getIsopen() == 1 && getVisibility() == View.GONE
                && !refreshing && curTime - lastDisappearTime >= undisturbedUntil//免打扰时长已过
                && MessageCounter.getUnreadCount(getMessageTypes()) > 0) {//有未处理消息时才显示
            scheduleHide();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // When skinEnabled is false, colours stay as they were last set.
        if (skinEnabled) {
            bgPaint.setColor(theme.getColor(bgColorRes));
            textPaint.setColor(theme.getColor(textColorRes));
            invalidate();
        }
    }

    public void onDTRefreshing() {
        // The flag blocks notifyView until onDTRefreshed clears it.
        refreshing = true;
        if (getVisibility() == VISIBLE) {
            // Hides at once without animation and records a refresh, which starts a 50-second
            // quiet period.
            setVisibility(GONE);
            handler.removeCallbacksAndMessages(null);
            onMessageBarBigNewsViewDisappear(DisappearType.DISAPPEAR_REFRESH);
        }
    }

    public void onDTRefreshed() {
        refreshing = false;
    }

    public void onMessageBarBigNewsViewDisappear(DisappearType type) {
        lastDisappearTime = System.currentTimeMillis();
        switch (type) {
            case DISAPPEAR_DELETE:
                // Config values are in minutes; for example, 30 gives 30 * 60 * 1000 = 1,800,000
                // ms of quiet.
                undisturbedUntil = (long) (config.getGuanbi() * 60 * 1000);
                break;
            case DISAPPEAR_SLIDE_OUT:
                undisturbedUntil = (long) (config.getShanghua() * 60 * 1000);
                break;
            case DISAPPEAR_REFRESH:
                undisturbedUntil = 50000;
                break;
        }
        // Both values are saved on every disappearance so the constructors can restore them.
        PrefsHelper.putLong("last_time", lastDisappearTime);
        PrefsHelper.putLong("undisturbed_time", undisturbedUntil);
    }
}
