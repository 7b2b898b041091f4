/*
 * Shows queued system gift notifications one at a time as a banner inside the live room layout.
 * add puts notifications on a blocking queue. start launches a worker thread running run, which
 * takes each notification and posts play to the main thread. It then waits on a CountDownLatch
 * until the in animation, icon, 5 s hold, icon-out and out animations finish and dismiss counts it
 * down, and sleeps 200 ms before the next. stop and onChangeChannel cut the current banner short
 * by dropping pending main-thread callbacks, removing the view and counting down the latch. One
 * SystemGiftView and one set of layout params are reused for every banner.
 */
package com.elveza.emlive.live.widget.sysgift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.squareup.wire.Wire;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Use
 * {@link #SystemGiftManager(RelativeLayout, OnSystemGiftClickListener)} create
 * an instance.
 */
public class SystemGiftManager implements Runnable {

    private static final int SHOW_INTERVAL = 200;     // 打赏提示的显示间隔
    private static final int DISPLAY_TIME = 5000;     // 打赏提示的显示时间

    private RelativeLayout mLayout;                   // 直播的Container
    private OnSystemGiftClickListener mListener;

    /**
     * Filled from the UI thread by add and drained by the worker thread in run.
     */
    private LinkedBlockingQueue<SystemGiftNotify> mNotifyQueue;

    private SystemGiftView mSystemGiftView;

    private boolean mIsStarted;
    private Handler mHandler;
    private RelativeLayout.LayoutParams mLp;

    /**
     * Volatile because the worker thread replaces it while the main thread reads it in stop and
     * onChangeChannel.
     */
    private volatile CountDownLatch mLatch;

    public SystemGiftManager(RelativeLayout layout, @NonNull OnSystemGiftClickListener l) {
        mNotifyQueue = new LinkedBlockingQueue<>();
        mIsStarted = false;

        mLayout = layout;
        mListener = l;

        mHandler = new Handler(Looper.getMainLooper());

        // Full width and 60 dp tall, placed below and left-aligned with publisher_ticket_view; the
        // negative top margin pulls it up 12 dp, and it keeps a 12 dp right margin.
        mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60));
        mLp.addRule(RelativeLayout.BELOW, R.id.publisher_ticket_view);
        mLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.publisher_ticket_view);
        mLp.setMargins(0, DensityUtil.dp2px(12) * -1, DensityUtil.dp2px(12), 0);

        mSystemGiftView = new SystemGiftView(AppContext.getContext());
    }

    @UiThread
    public void add(SystemGiftNotify notify) {
        try {
            // The queue is unbounded, so put does not wait; an interruption is only logged and the
            // notification is lost.
            mNotifyQueue.put(notify);
        } catch (InterruptedException e) {
            Logger.e("sys gift exception:" + e);
        }
    }

    public void onChangeChannel(int channelId) {
        // Dropping every handler callback also cancels a pending 5 s dismiss, so the latch must be
        // counted down below or the worker would wait forever.
        mHandler.removeCallbacksAndMessages(null);
        remove();
        // Removes queued notifications whose channel id equals channelId; Wire.get uses the
        // default id when ChannelID is null, and entries without channel info stay queued.
        Iterator<SystemGiftNotify> iterator = mNotifyQueue.iterator();
        while (iterator.hasNext()) {
            SystemGiftNotify notify = iterator.next();
            LvbIM_ChannelInfo channelInfo = notify.getChannelInfo();
            if (channelInfo == null) {
                continue;
            }
            int id = Wire.get(channelInfo.ChannelID, LvbIM_ChannelInfo.DEFAULT_CHANNELID);
            if (id == channelId) {
                iterator.remove();
            }
        }
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Shifts the banner horizontally by dx pixels from its current x.
     */
    public void setTranslate(int dx) {
        mSystemGiftView.setX(mSystemGiftView.getX() + dx);
    }

    /**
     * Returns the animator unstarted; the caller runs it.
     */
    public Animator getClearAnimators(float x1, float x2) {
        return ObjectAnimator.ofFloat(mSystemGiftView, "translationX", x1, x2);
    }

    @UiThread
    public void start() {
        mIsStarted = true;
        // Each call starts a new worker thread running run.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(this);
    }

    @UiThread
    public void stop() {
        // Order matters: cancel callbacks, remove the banner, empty the queue, release the worker,
        // then enqueue the poison object, which is added after clear so it is not wiped and ends
        // the loop.
        mHandler.removeCallbacksAndMessages(null);
        remove();
        mNotifyQueue.clear();

        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }

        add(SystemGiftNotify.createPoisonObject());
        mIsStarted = false;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // take blocks until a notification is available.
                SystemGiftNotify notify = mNotifyQueue.take();
                if (notify == null) {
                    break;
                }

                int giftId = notify.getGiftId();
                // the poison object ends the loop
                if (notify.getType() == -1) {
                    Logger.e("sys gift interrupt");
                    break;
                }

                final LvbIM_ChannelInfo channelInfo = notify.getChannelInfo();
                // Notifications without channel info or publisher are skipped with no banner and
                // no 200 ms gap.
                if (channelInfo == null || channelInfo.Publisher == null) {
                    continue;
                }

                // A fresh latch per banner, kept in the field so stop and onChangeChannel can
                // release it.
                mLatch = new CountDownLatch(1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(channelInfo, giftId, mLatch);
                    }
                });

                // Blocks until dismiss, stop or onChangeChannel counts down, then pauses 200 ms
                // between banners.
                mLatch.await();
                Thread.sleep(SHOW_INTERVAL);
            }
        } catch (InterruptedException e) {
            Logger.e("sys gift exception:" + e);
        }
    }

    /**
     * show system gift view and dismiss it later
     */
    @UiThread
    private void play(final LvbIM_ChannelInfo channelInfo, int giftId, final CountDownLatch latch) {
        // The click listener is replaced on each play so a tap reports this notification's channel
        // id.
        mSystemGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSystemGiftClick(channelInfo.ChannelID);
            }
        });
        // An unknown gift id falls back to the unknown_gift name and the default gift drawable,
        // referenced as a "res:/" uri.
        GiftItem item = GiftItemFinder.getGiftItem(giftId);
        if (item != null) {
            mSystemGiftView.setContent(createNotifyContent(channelInfo.Publisher.Nickname, item.getGiftName()));
            mSystemGiftView.setIcon(item.getWebpPreviewUrl());
        } else {
            mSystemGiftView.setContent(createNotifyContent(channelInfo.Publisher.Nickname, AppContext.getContext().getString(R.string.unknown_gift)));
            mSystemGiftView.setIcon(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }

        mLayout.addView(mSystemGiftView, mLp);
        // The view was just added here; remove, posted at the end of dismiss, takes it out again.
        show(latch);
    }

    private void show(final CountDownLatch latch) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.anim_sys_gift_in);
        // Keeps the banner in its final slid-in state after the animation ends.
        animation.setFillAfter(true);

        // The content uses a hardware layer while animating; dismiss resets it to LAYER_TYPE_NONE.
        mSystemGiftView.setContentViewLayerType(View.LAYER_TYPE_HARDWARE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After sliding in, the marquee starts and the icon animates in; the 5 s hold
                // starts only once the icon animation ends.
                mSystemGiftView.playContent();
                mSystemGiftView.showIconView(new SystemGiftView.OnIconShowListener() {
                    @Override
                    public void onIconShow() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDismiss(latch);
                            }
                        }, DISPLAY_TIME);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mSystemGiftView.startAnimation(animation);
    }

    private void startDismiss(final CountDownLatch latch) {
        mSystemGiftView.hideIconView(new SystemGiftView.OnIconHideListener() {
            @Override
            public void onIconHide() {
                dismiss(latch);
            }
        });
    }

    private void dismiss(final CountDownLatch latch) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.anim_sys_gift_out);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSystemGiftView.setContentViewLayerType(View.LAYER_TYPE_NONE);
                remove();
                // The count may already be zero if stop or onChangeChannel released the latch
                // first.
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mSystemGiftView.startAnimation(animation);
    }

    private void remove() {
        // Removal is posted to the main thread, so it runs after work already queued there; a
        // failure is only logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mLayout.removeView(mSystemGiftView);
                } catch (Exception e) {
                    Logger.e("sys gift exception:" + e);
                }
            }
        });
    }

    /**
     * system gift notify format
     */
    private Spanned createNotifyContent(String userName, String giftName) {
        // The sys_gift_notify format takes the user name then the gift name, and the result is
        // parsed as HTML.
        return Html.fromHtml(String.format(AppContext.getContext().getString(R.string.sys_gift_notify),
                userName, giftName));
    }

}
