/*
 * A banner that a caller adds to a parent ViewGroup with show(). show() fills in the tag and
 * content text, removes any other banners from that parent, fades this one in near the top and
 * posts hideTask on a Handler. It leaves in one of three ways: hideTask slides it up after the
 * stay time, a fling or a drag past the tap slop slides it up through manualDismiss, or a tap
 * calls destroy directly. Every way ends in destroy, which removes every banner from the parent.
 * Attaching and detaching re-post and cancel the pending auto-hide.
 */
package com.elveza.android.ui.view.sliding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class SlidingNotification extends LinearLayout {
    //停留时间（不包含动画）
    private int stayDuration = 5000;
    //退出动画时间
    private int dismissDuration = 417;
    //显示动画时间
    private int showDuration = 208;
    //初始y坐标（不含顶部虚拟键等高的空间）
    private float baseY = 0f;
    //滑入高度偏量
    private float slideOffset = 0f;
    //回弹偏量
    private float bounceOffset = 0f;
    //允许点击的偏差（防止手抖）
    private float tapSlop = 0f;
    //允许的最大拖拽距离（会伴随阻尼效应）
    private float maxDragDistance = 0f;
    //正文编进
    private int contentIndent = 0;
    //正文与文章题型的距离
    private int tagPadding = 0;
    /**
     * The Handler is created on the constructing thread, so hideTask runs on that thread's Looper.
     */
    private Handler handler;
    //文章题型
    private String tagText;
    //正文内容
    private String contentText;
    //消失请求
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // onAutoDismiss fires as soon as the slide-out starts, while destroy waits for the
            // animation to end; a y of -getHeight() puts the whole view above the parent's top.
            SlidingNotification.this
                    .animate()
                    .y(-getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            destroy();
                        }
                    })
                    .setDuration(dismissDuration);
            if (notificationListener != null) {
                notificationListener.onAutoDismiss(getContext());
            }
        }
    };
    //点击，拖拽等事件
    private SlidingNotificationListener notificationListener;

    /**
     * Called by destroy, which runs on every way out, a tap included.
     */
    private OnDismissListener dismissListener;
    //离开窗口时被移除的消失请求，重新附着时恢复
    private boolean hideRemovedOnDetach;

    private TextView contentView;
    private TextView tagView;

    private Logger logger = LoggerFactory.getLogger("SlidingNotification");

    public SlidingNotification(Context context) {
        this(context, null, null);
    }

    public SlidingNotification(Context context, String tagString, String contentText) {
        super(context);
        this.handler = new Handler();
        this.tagText = tagString;
        this.contentText = contentText;
        initView(context);
    }

    public SlidingNotification(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // With a null context nothing is inflated, and the child views and distances stay unset.
        if (context == null) {
            logger.error("init sliding notification with null context");
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.view_sliding_notification, this);
        baseY = DensityUtil2.getTopOffset(context);
        slideOffset = DensityUtil.dp2px(context, 8f);
        bounceOffset = DensityUtil.dp2px(context, 3f);
        tapSlop = DensityUtil.dp2px(context, 5f);
        maxDragDistance = DensityUtil.dp2px(context, 10f);
        contentIndent = DensityUtil.dp2px(context, 3f);
        tagPadding = DensityUtil.dp2px(context, 16.5f);
        contentView = (TextView) findViewById(R.id.tv_content);
        tagView = (TextView) findViewById(R.id.tv_tag);
        // Being clickable makes the view's own onTouchEvent consume ACTION_DOWN even though the
        // touch listener returns false, so the MOVE and UP events of the same gesture keep
        // arriving.
        setClickable(true);

        final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                //此处根据速度设置退出动画的速度
                long d = Math.min((long) (Math.abs((getY() + getHeight()) / velocityY * 2f) * 1000), dismissDuration);
                // Duration is the distance to travel divided by the fling speed, doubled. At
                // y=100, height 200 and velocityY 3000 px/s this gives 200 ms. Slow or purely
                // sideways flings are capped at dismissDuration.
                manualDismiss(d);
                // Flings are recognised on ACTION_UP; returning true ends onTouch before the
                // switch, so that UP is not also treated as a drag or a tap.
                return true;
            }
        };

        final GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

        setOnTouchListener(new OnTouchListener() {

            // These hold the raw screen Y of the last ACTION_DOWN (s), MOVE (e) and UP (p); raw
            // coordinates are used because the view itself moves under the finger.
            private float s;
            private float e;
            private float p;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    //优先级最高
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        e = event.getRawY();
                        // Past maxDragDistance the banner stays where it was: with a 30 px limit,
                        // moving from 500 to 507 sets y to baseY + 7, while moving to 540 leaves
                        // it unchanged.
                        float dy = e - s;
                        //跟随手指移动
                        if (Math.abs(dy) <= maxDragDistance) {
                            setY(baseY + dy);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_DOWN:
                        s = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        p = event.getRawY();
                        // A release exactly tapSlop or more away from the press counts as a drag:
                        // with a 15 px slop, 500 to 515 dismisses and 500 to 510 is a tap.
                        if (p <= (s - tapSlop) || p >= (s + tapSlop)) {
                            //拖拽
                            manualDismiss(showDuration);
                        } else {
                            //点击时间
                            if (notificationListener != null) {
                                notificationListener.onTap(getContext());
                            }
                            // A tap removes the banner at once, with no slide-out and no
                            // onManualDismiss.
                            destroy();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The tag goes in its own view, and the first content line is pushed right by the tag's
     * measured width plus tagPadding and contentIndent, so the text starts after the tag; later
     * lines get no margin. A tag 60 px wide with 50 px padding and a 9 px indent gives a 119 px
     * first-line margin.
     */
    private void bindText() {
        tagView.setText(tagText);
        int tagTextWidth = (int) tagView.getPaint().measureText(tagText);
        SpannableString spannableString = new SpannableString(contentText);
        LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(tagTextWidth + tagPadding + contentIndent, 0);
        spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setText(spannableString);
    }

    public void show(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        bindText();
        // Any banner already in the parent is removed before this one is added, so a parent holds
        // one at a time.
        removeOthers(parent);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner starts transparent at baseY, and the animation below fades it in over
        // showDuration.
        setX(0);
        setY(baseY);
        setAlpha(0f);
        parent.addView(this, lp);
        animate()
                .y(baseY + slideOffset)
                .y(baseY - bounceOffset)
                .alpha(1f)
                .setDuration(showDuration);
        // Measured from the start of the show animation: 208 + 5000 = 5208 ms until the auto-hide
        // starts. One restored by onAttachedToWindow in addView is replaced.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, showDuration + stayDuration);
    }

    public void setTagString(String tag) {
        this.tagText = tag;
    }

    public void setContent(String s) {
        this.contentText = s;
    }

    /**
     * Negative values are ignored; the new value applies to the next show or reattach.
     */
    public void setShowAnimStayTime(int showStayTime) {
        if (showStayTime >= 0) {
            this.stayDuration = showStayTime;
        }
    }

    /**
     * The parameter shadows the dismissDuration field. Unlike with hideTask, onManualDismiss is
     * reported when the slide-out ends, and the pending auto-hide is removed so it cannot start a
     * second dismissal.
     */
    public void manualDismiss(long dismissDuration) {
        animate()
                .y(-getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (notificationListener != null) {
                            notificationListener.onManualDismiss(getContext());
                        }
                        destroy();
                    }
                })
                .setDuration(dismissDuration);
        handler.removeCallbacks(hideTask);
    }

    /**
     * Every exit path calls this; it removes every SlidingNotification in the parent, this one
     * included.
     */
    public void destroy() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Hiding before removal matters: the removal detaches this view, and onDetachedFromWindow
        // then sees GONE and does not schedule the auto-hide for a later reattach.
        setVisibility(GONE);
        handler.removeCallbacks(hideTask);
        if (getParent() != null && getParent() instanceof ViewGroup) {
            removeOthers((ViewGroup) getParent());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hideRemovedOnDetach) {
            hideRemovedOnDetach = false;
            // The restored delay is stayDuration alone, without showDuration, and it counts from
            // the reattach.
            handler.postDelayed(hideTask, stayDuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animate().cancel();
        // Still visible after the cancel (which ends a running slide-out through destroy), so the
        // auto-hide was pending.
        hideRemovedOnDetach = getVisibility() != GONE;
        handler.removeCallbacks(hideTask);
    }

    public void setOnSlidingNotificationListener(SlidingNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setOnSlidingNotificationDismiss(OnDismissListener notificationListener) {
        this.dismissListener = notificationListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface SlidingNotificationListener {
        void onTap(Context context);

        void onManualDismiss(Context context);

        void onAutoDismiss(Context context);
    }

    private void removeOthers(ViewGroup parent) {
        // Matches are collected first and removed after the loop, because removing by index while
        // iterating would shift later children down and skip some.
        List<View> shouldRemoved = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof SlidingNotification) {
                shouldRemoved.add(parent.getChildAt(i));
            }
        }
        if (!shouldRemoved.isEmpty()) {
            // A failing removal is logged and stops the removal of the remaining matches.
            try {
                for (View item : shouldRemoved) {
                    if (item != null) {
                        parent.removeView(item);
                    }
                }
            } catch (Exception e) {
                logger.error("remove sliding notification found error: {}", e.getMessage());
            }
        }
    }
}
