/*
 * Shows a countdown on a button for the multi-send window and ends it after about three seconds.
 * start resets the count and posts a Runnable to a Handler every 100 ms. When the count runs out,
 * or when stop is called from outside, the view is hidden, a MultiSendEndEvent carrying the
 * current gift goes out on the default EventBus, and the end listener is told.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import de.greenrobot.event.EventBus;

/**
 * 倒计时Button, 从30开始倒数，每100毫秒跳动一次
 */
public class CountDownClickView extends Button {
    /** 连发倒计时次数 */
    private static final long TOTAL_TIME = 30L;

    private int mTextColor;

    /**
     * Ticks already shown; the displayed number is TOTAL_TIME minus this.
     */
    private int mValues = 0;

    private Handler mCountDownHandler;
    private Runnable mCountDownRunnable;
    private CountdownEndListener mListener;
    private GiftItem mCurrentGiftItem;

    /**
     * 连发倒计时监听
     */
    public interface CountdownEndListener {
        void onTimeEnd();
    }

    public void setGiftItem(GiftItem giftItem) {
        mCurrentGiftItem = giftItem;
    }

    public GiftItem getGiftItem() {
        return mCurrentGiftItem;
    }

    public CountDownClickView(Context context) {
        super(context);

        init();
    }

    public CountDownClickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CountDownClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Created on the constructing thread, so the ticks run on that thread's looper.
        mCountDownHandler = new Handler();
    }


    /**
     * 返回文字颜色
     *
     * @return int 文字颜色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 设置文字颜色
     *
     * @param color 文字颜色
     */
    @Override
    public void setTextColor(@ColorRes int color) {
        // Only stores the value for getTextColor; the button's drawn text color is left as it is.
        mTextColor = color;
    }

    /**
     * 设置倒计时结束监听
     */
    public void setCountDownEndListener(CountdownEndListener listener) {
        mListener = listener;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        setVisibility(View.VISIBLE);
        mValues = 0;
        if (mCountDownHandler != null) {
            // Drops any pending tick so that a restart, for example a tap during a running
            // countdown, never leaves two chains posting.
            mCountDownHandler.removeCallbacksAndMessages(null);
        }
        // The Runnable is built once and reused by later starts.
        if (mCountDownRunnable == null) {
            mCountDownRunnable = new Runnable() {
                @Override
                public void run() {
                    long restTime = TOTAL_TIME - mValues;
                    setText("连发\n" + restTime);
                    postInvalidate(getLeft(), getTop(), getRight(), getBottom());
                    // Trace: the first tick shows 30 and each later one shows one less; the tick
                    // with mValues at 30 shows 0 and calls stop instead of reposting, so 31
                    // numbers appear over roughly 3.1 seconds.
                    if (mValues < TOTAL_TIME) {
                        mCountDownHandler.postDelayed(this, 100);
                    } else {
                        stop();
                    }
                    mValues++;
                }
            };
        }
        mCountDownHandler.postDelayed(mCountDownRunnable, 100);
    }

    /**
     * 停止倒计时 回调结束监听器 发送连发结束事件
     */
    public void stop() {
        setVisibility(View.GONE);
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
        }

        // Posted on every stop, whether the countdown ran out or was cut short, and with a null
        // gift if none was set.
        EventBus.getDefault().post(new MultiSendEndEvent(mCurrentGiftItem));

        if (mListener != null) {
            mListener.onTimeEnd();
            // The gift is cleared only when a listener is set.
            this.setGiftItem(null);
        }
    }

    public static class MultiSendEndEvent {
        private GiftItem mGiftItem;

        public MultiSendEndEvent(GiftItem giftItem) {
            mGiftItem = giftItem;
        }

        public GiftItem getGiftItem() {
            return mGiftItem;
        }
    }
}
