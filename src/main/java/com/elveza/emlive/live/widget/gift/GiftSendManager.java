/*
 * Turns a viewer's gift taps into batched send requests for the selected gift, and hands each
 * batch to a send listener with a click count and a burst id. The first send goes through
 * sendFirstMulti, which opens a burst; later taps on the combo button come in through
 * onMultiSendGiftButtonClicked. Below the multi-send level, taps are counted and a one-second
 * handler loop flushes them. From that level on, the loop is stopped and taps are flushed in
 * batches sized to the balance. Choosing another gift, or the countdown-end event from the
 * EventBus, flushes what is left and resets the counters.
 */
package com.elveza.emlive.live.widget.gift;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.elveza.emlive.Analytics;
import com.elveza.emlive.live.widget.CountDownClickView;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elribex.android.util.haitunutil.Logger;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连续赠送礼物管理类
 */
public final class GiftSendManager {
    private static final String TAG = GiftSendManager.class.getSimpleName();
    /**
     * 每秒钟方案策略的最低个数
     */
    private static final int MULTI_STRATEGY = 5;
    private static final int TIME_OUT_CODE = 100;
    private static final int TIME_DELAY = 1000;
    /**
     * 可以多发礼物的点击数
     */
    private static final int DEFAULT_MULTI_SEND_LEVEL = 20;

    /**
     * Shared by every instance; the constructor replaces only a value of zero or below with 20, so
     * a positive level set through setMultiLevel survives new instances.
     */
    private static int sMultiSendLevel = -1;

    private GiftItem mCurrentGiftItem;
    private LiveGiftView.GiftSendListener mGiftSendListener;
    /**
     * 当前房间余额
     */
    private long mDiamond;
    /**
     * 点击次数
     */
    private int mClickCount = 0;
    /**
     * 当前礼物burst Id
     */
    private int mBurstsId = -1;

    /**
     * Created on the first timed tap and dropped by endTimerSendGift, so a null handler means no
     * flush loop is running.
     */
    private MyHandler mHandler;
    /**
     * 礼物数
     */
    private int mGiftCount = 0;

    /**
     * 设置多发礼物档位
     *
     * @param level 礼物档位
     */
    public static void setMultiLevel(int level) {
        Logger.debug(TAG, "set multi gift level to:" + level);
        GiftSendManager.sMultiSendLevel = level;
    }

    /**
     * Registering here means each instance must be paired with onDestroy, which unregisters it
     * from the default EventBus.
     */
    GiftSendManager(@NonNull LiveGiftView.GiftSendListener mGiftSendListener) {
        this.mGiftSendListener = mGiftSendListener;
        if (sMultiSendLevel <= 0) {
            setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
        }

        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // With the listener cleared, a flush that still runs sends nothing, since multiSend checks
        // for a null listener.
        mGiftSendListener = null;
        endTimerSendGift();
    }

    /**
     * 当连赠按钮倒计时完成事件
     *
     * @param event 连赠倒计时事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMultiSendEndEvent(CountDownClickView.MultiSendEndEvent event) {
        // Runs on the posting thread. A count still pending from timed taps is flushed before the
        // click count is tracked, and resetGiftCountParams then closes the burst.
        GiftItem giftItem = event.getGiftItem();
        if (mGiftCount > 0 && giftItem != null) {
            Logger.debug(TAG, "em_gift_send onTimeEnd send:" + giftItem.getGiftName() + " * " + mGiftCount);
            multiSend(mGiftCount);
        }

        if (mClickCount > 0 && giftItem != null) {
            HashMap<String, String> evs = new HashMap<>();
            evs.put("Gift", String.valueOf(giftItem.getGiftNo()));
            evs.put("Price", String.valueOf(giftItem.getDiamondNum()));
            evs.put("Cnt", String.valueOf(mClickCount));
            Analytics.track("zx.zb.room.gift", evs);
        }

        resetGiftCountParams();
    }

    /**
     * 选中礼物
     *
     * @param giftItem 选中的礼物
     */
    void onGiftClick(@NonNull GiftItem giftItem) {
        // Any count still pending belongs to the gift selected before, so it is sent before
        // mCurrentGiftItem is replaced.
        if (mGiftCount > 0) {
            Logger.debug(TAG, "em_gift_send call onSendGift onGiftClick, send rest:" + mCurrentGiftItem.getGiftName() + " count:" + mGiftCount);
            multiSend(mGiftCount);
        }

        resetGiftCountParams();
        mCurrentGiftItem = giftItem;
    }

    /**
     * 选中多发礼物个数
     */
    void onMultiNumberSelected(long giftItemCount) {
        // Without a selected gift the price counts as 1. Example: balance 50, price 20 and count 3
        // need 60, so the number selection is cleared and the listener is told money is short.
        if (mDiamond < giftItemCount * (mCurrentGiftItem != null ? mCurrentGiftItem.getDiamondNum() : 1)) {
            if (mGiftSendListener != null) {
                mGiftSendListener.clearMultiSelect();
                mGiftSendListener.onNotEnoughMoney();
            }
        }
    }


    void onMultiSendGiftButtonClicked() {
        mClickCount++;

        // mClickCount is 1 after sendFirstMulti. Example with the default level of 20: taps that
        // bring it to 2 through 19 each add one gift to the timed batch, and from 20 on batches
        // are sized to the balance.
        if (mClickCount < sMultiSendLevel) {
            startTimerSendGift();
        } else if (mClickCount >= sMultiSendLevel) {
            endTimerSendGift();

            int giftDiamond = mCurrentGiftItem.getDiamondNum();
            // Batch size is five when the balance covers five gifts, otherwise as many as it
            // covers, otherwise one. Example: price 10 and balance 30 give a batch of 3, so every
            // third tap sends 3 gifts.
            if (mDiamond >= giftDiamond * MULTI_STRATEGY) {
                useStrategy(MULTI_STRATEGY);
            } else if (mDiamond >= giftDiamond) {
                useStrategy(mDiamond / mCurrentGiftItem.getDiamondNum());
            } else {
                useStrategy(1);
            }
        }
    }

    /**
     * 开始计时多发的方案
     */
    private void startTimerSendGift() {
        mGiftCount++;
        if (mHandler == null) {
            mHandler = new MyHandler(GiftSendManager.this);
        }

        // Only one pending timeout is kept, so rapid taps just raise mGiftCount and share the next
        // one-second flush.
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    /**
     * 结束计时多发的方案
     */
    private void endTimerSendGift() {
        if (mHandler != null) {
            // Passing null removes every pending message, which stops the flush loop that
            // onMultiSendGift keeps rescheduling.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 开始多发
     *
     * @param multiSendNum 多发个数
     * @return true 发送成功，false发送失败
     */
    boolean sendFirstMulti(int multiSendNum) {
        // Returns false when no gift is selected or a single gift costs more than the balance;
        // otherwise it starts a new burst with the click count at 1. When more than one gift goes
        // at once, that number is sent as the click count and the number selection is cleared.
        boolean hasSelectedItem = true;
        if (mCurrentGiftItem == null) {
            hasSelectedItem = false;
        } else if (multiSendNum == 1 && mDiamond < mCurrentGiftItem.getDiamondNum()) {
            if (mGiftSendListener != null) {
                mGiftSendListener.onNotEnoughMoney();
            }
            hasSelectedItem = false;
        } else {
            mClickCount = 1;
            mBurstsId = createBurstsId();

            Logger.debug(TAG, "em_gift_send send multi first:" + multiSendNum);
            if (mGiftSendListener != null) {
                if (multiSendNum > 1) {
                    mGiftSendListener.onSendGift(mCurrentGiftItem, multiSendNum, true, multiSendNum, mBurstsId);
                    mGiftSendListener.clearMultiSelect();
                } else {
                    mGiftSendListener.onSendGift(mCurrentGiftItem, multiSendNum, true, mClickCount, mBurstsId);
                }
            }
        }

        return hasSelectedItem;
    }

    /**
     * 发送特效礼物
     */
    boolean sendSpecial() {
        // Sends exactly one gift with the combo flag false and a fresh burst id, and returns
        // whether the balance covered it.
        boolean hasSelectedItem = false;
        if (mCurrentGiftItem != null) {
            if (mDiamond < mCurrentGiftItem.getDiamondNum()) {
                if (mGiftSendListener != null) {
                    mGiftSendListener.onNotEnoughMoney();
                }
            } else {
                hasSelectedItem = true;
                if (mGiftSendListener != null) {
                    mGiftSendListener.onSendGift(mCurrentGiftItem, 1, false, 1, createBurstsId());
                }
            }
        }
        return hasSelectedItem;
    }

    void setDiamond(long diamond) {
        mDiamond = diamond;
    }

    /**
     * Clears the burst and both counters and stops the flush loop; the selected gift is kept.
     */
    void resetGiftCountParams() {
        mBurstsId = -1;
        mClickCount = 0;
        mGiftCount = 0;
        endTimerSendGift();
    }

    /**
     * 发送礼物事件
     */
    private void useStrategy(long needCount) {
        // mGiftCount grows by one per tap and is cleared only when multiSend sends, so a batch
        // goes out on the tap that reaches needCount.
        mGiftCount++;

        if (mGiftCount >= needCount) {
            multiSend(mGiftCount);
        }
    }

    /**
     * 多发礼物的方法
     *
     * @param count 发送礼物个数
     */
    private void multiSend(int count) {
        if (mGiftSendListener != null && mCurrentGiftItem != null) {
            Logger.debug(TAG, "em_gift_send to send:" + count);

            // The balance is read, not lowered, here; it stays as last given to setDiamond.
            // Example: balance 25, price 10 and count 4 give giftNum 2, so 2 gifts are sent and
            // then the other 2 in a second call.
            long giftNum = mDiamond / mCurrentGiftItem.getDiamondNum();
            if (count > giftNum) {
                if (giftNum > 0) {
                    Logger.debug(TAG, "em_gift_send send first count:" + giftNum);
                    // 余额不足，先发送余额可支付的个数
                    mGiftSendListener.onSendGift(mCurrentGiftItem, (int) giftNum, true, mClickCount, mBurstsId);
                }

                int restGiftNum = (int) (count - giftNum);
                Logger.debug(TAG, "em_gift_send send rest:" + restGiftNum);
                // 执行剩余的逻辑
                mGiftSendListener.onSendGift(mCurrentGiftItem, restGiftNum, true, mClickCount, mBurstsId);
            } else {
                Logger.debug(TAG, "em_gift_send send all:" + count);
                mGiftSendListener.onSendGift(mCurrentGiftItem, count, true, mClickCount, mBurstsId);
            }

            // Reset only when something was sent; with no listener or no gift the count stays
            // pending.
            mGiftCount = 0;
        }
    }

    /**
     * 创建礼物的发送id，表示同一种礼物
     * 取自：时×60×60+分×60+秒，再×1000，计算得到唯一整型。
     *
     * @return 当前时间转换的burstsId
     */
    private int createBurstsId() {
        // Calendar.HOUR is the 12-hour field (0 to 11), so ids repeat every twelve hours. Example:
        // 3:25:07 gives (10800 + 1500 + 7) × 1000 = 12307000; the largest value, 43199000, fits in
        // an int.
        return (Calendar.getInstance().get(Calendar.HOUR) * 60 * 60 + Calendar.getInstance().get(Calendar.MINUTE)
                * 60 + Calendar.getInstance().get(Calendar.SECOND)) * 1000;
    }

    private void onMultiSendGift() {
        // 如果一开始是点击了多发按钮发送礼物，而且是在不足满发个数的情况下才会启动延时多发
        if (mGiftCount > 0) {
            multiSend(mGiftCount);
        }

        // 连续礼物会在上面调用的方法里面重置，此处不用重置
        // 延迟发送定时器
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            // Rescheduling here keeps the flush running once a second until endTimerSendGift
            // empties the handler's queue.
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    /**
     * Bound to the Looper of the thread that creates it. It holds the manager through a
     * SoftReference; once that is cleared, it empties its own queue instead of calling back.
     */
    private static class MyHandler extends Handler {
        private SoftReference<GiftSendManager> mRef;

        private MyHandler(GiftSendManager giftSendManager) {
            mRef = new SoftReference<>(giftSendManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GiftSendManager giftSendManager = mRef.get();
            if (giftSendManager == null) {
                removeCallbacksAndMessages(null);
            } else {
                giftSendManager.onMultiSendGift();
            }
        }
    }

}
