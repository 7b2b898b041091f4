/*
 * Decides where each incoming gift goes and when: special gifts get an animated WebP in the
 * frame-animation area plus a banner in a two-slot common area, while other gifts get only a
 * banner. Gifts that cannot show yet wait in two queues ordered by time, one for each kind. The
 * common queue drains when a banner is removed, which arrives as an EventBus RemoveEvent, and the
 * special queue drains when the frame animation ends. A special gift that arrives while both slots
 * are full interrupts one slot and parks its banner and animation until that slot frees.
 */
package com.elveza.emlive.live.widget.gift;

import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.v4.util.SimpleArrayMap;

import com.elveza.emlive.live.widget.GiftItemLayout;
import com.elveza.emlive.live.widget.frameanimation.FrameAnimationListener;
import com.elveza.emlive.live.widget.frameanimation.SpecialGiftWebpManager;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.animated.webp.WebPImage;
import com.elribex.android.util.haitunutil.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GiftDisplayManager implements FrameAnimationListener {

    private static final String TAG = GiftDisplayManager.class.getSimpleName();

    /**
     * Initial capacity of the PriorityQueue, not a limit; the queue grows past it.
     */
    private static final int COMMON_GIFT_CACHE_SIZE = 1000;

    private static final int SPECIAL_GIFT_CACHE_SIZE = 200;

    /**
     * 每次显示礼物展示区最大个数
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;

    /**
     * 自定义比较器实现按时间戳有序读取缓存
     */
    private Comparator<GiftCache> mComparator = new Comparator<GiftCache>() {
        // Orders by ascending timestamp so poll returns the entry created earliest; e.g. stamps
        // 100 and 250 give -1, so 100 comes out first, and equal stamps have no further order.
        @Override
        public int compare(GiftCache o1, GiftCache o2) {
            long stamp1 = o1.getTimeStamp();
            long stamp2 = o2.getTimeStamp();
            if (stamp1 > stamp2) {
                return 1;
            } else if (stamp1 < stamp2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * 记录当前正在展示的礼物视图
     */
    private SimpleArrayMap<String, GiftItemLayout> mItemViewCache = new SimpleArrayMap<>();

    /**
     * 被移除的连送礼物已展示的个数
     */
    private SimpleArrayMap<String, Integer> mContinuedCache = new SimpleArrayMap<>();

    /**
     * 普通礼物缓存
     */
    private PriorityQueue<GiftCache> mCommonCache = new PriorityQueue<>(COMMON_GIFT_CACHE_SIZE, mComparator);

    /**
     * 动效礼物缓存
     */
    private PriorityQueue<GiftCache> mSpecialCache = new PriorityQueue<>(SPECIAL_GIFT_CACHE_SIZE, mComparator);

    /**
     * Host view that owns the two common slots and the frame-animation area; every display
     * decision here is carried out through it.
     */
    private volatile BaseGiftView mGiftView;

    /**
     * Created in the constructor, so posted work runs on that thread's Looper; it brings load
     * callbacks back there and staggers queued bursts.
     */
    private Handler mHandler;

    /**
     * 标识是否有礼物动画被打断
     */
    private volatile boolean mHasInterrupt = false;

    /**
     * 是否已经有动画在展示
     */
    private volatile boolean mIsFrameAnimationShowing = false;

    /**
     * 高优先级的帧动画被阻塞，当前有展示区在阻塞状态
     */
    private volatile boolean mIsPauseOnHighPriority = false;

    /**
     * 当前页面是否允许展示礼物动画
     */
    private volatile boolean mCanShowFrameAnimation = true;

    // 等待帧动画的最后一组数据
    private GiftDisplayInfo mHighPriorityDisplayInfo;

    // 被打断的数据
    private GiftDisplayInfo mInterruptDisplayInfo;

    // 等待播放的帧动画
    private WebPImage mDelayedFrameFile;

    /**
     * Gap between entries of one burst in dispatchFromList: the i-th entry is shown i × 300 ms
     * after the first.
     */
    private final static long LOAD_GIFT_FROM_CACHE_INTERVAL = 300;

    /**
     * Registers as the view's frame-animation listener and as an EventBus subscriber; the no-arg
     * Handler needs a Looper on the constructing thread, and onDestroy must be called to undo the
     * registration.
     */
    public GiftDisplayManager(BaseGiftView giftView) {
        mGiftView = giftView;
        mGiftView.setFrameAnimationListener(this);
        EventBus.getDefault().register(this);
        mHandler = new Handler();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops every pending post, including staggered burst entries and load results not yet
        // shown.
        mHandler.removeCallbacksAndMessages(null);
    }


    ////////////////////////////////////////module begin///////////////////////////////////////////

    public void setInLandMode() {
        // Clearing the showing flag lets the next special gift proceed at once; with animation
        // disallowed, displayInFrameAnimationArea turns it into a banner instead.
        setCanShowFrameAnimation(false);
        mIsFrameAnimationShowing = false;
        mGiftView.stopFrameAnimation();
        mGiftView.hideGiftFrameAnimationArea();
    }

    public void setInPortMode() {
        // Does not drain mSpecialCache itself; queued special gifts are pulled only when a frame
        // animation next ends.
        setCanShowFrameAnimation(true);
        mGiftView.showGiftFrameAnimationArea();
    }

    /**
     * 展示礼物动画
     */
    public void display(GiftDisplayInfo info, boolean isSendFromMe) {
        // An id unknown to GiftItemFinder still gets a plain banner rather than being dropped.
        GiftItem giftItem = GiftItemFinder.findGift(info.getGiftId());
        if (giftItem != null) {
            // Type "1002" takes the special path (animation plus banner); other known types get a
            // banner only if they support multi, otherwise nothing is shown.
            if ("1002".equals(giftItem.getGiftType())) {
                onSpecial(giftItem, info, isSendFromMe);
            } else {
                if (giftItem.isSupportMulti()) {
                    onCommon(info, false);
                }
            }
        } else {
            Logger.d(TAG, "em_gift can not find gift with id:" + info.getGiftId());
            onCommon(info, false);
        }
    }

    /**
     * 清空所有缓存和状态
     */
    public void reset() {
        // Clears queues, parked data and flags, but keeps mCanShowFrameAnimation as the
        // orientation methods set it and does not cancel posts on mHandler.
        mCommonCache.clear();
        mSpecialCache.clear();
        mContinuedCache.clear();
        mItemViewCache.clear();
        mHighPriorityDisplayInfo = null;
        mInterruptDisplayInfo = null;
        mDelayedFrameFile = null;
        mHasInterrupt = false;
        mIsFrameAnimationShowing = false;
        mIsPauseOnHighPriority = false;
        if (mGiftView != null) {
            mGiftView.reset();
        }
    }

    ////////////////////////////////////////module END///////////////////////////////////////////

    ////////////////////////////////////////CallBacks BEGIN///////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRemoveEvent(GiftItemLayout.RemoveEvent event) {
        // POSTING mode runs this on the thread that posted the event, so the slot handling below
        // happens in step with the removal.
        GiftItemLayout layout = event.getItemLayout();
        String key = layout.getCacheKey();
        // The count reached is stored under the layout's cache key for getStartIndex; e.g. a
        // banner removed at 5 lets the next banner for that key start at 6.
        if (layout.getDisplayInfo().isContinue()) {
            mContinuedCache.put(key, event.getCurrentCount());
        }

        if (mItemViewCache.containsKey(key)) {
            mItemViewCache.remove(key);
        }

        mGiftView.removeGiftItemLayout(layout);

        if (event.isTop()) {
            mGiftView.releaseTop();
        }

        // Only one of these three branches runs for each removal, in this order of precedence, and
        // each fills the single freed slot.
        if (mIsPauseOnHighPriority) {
            mIsPauseOnHighPriority = false;
            // 当有特效礼物连送展示被阻塞时继续展示
            if (mHighPriorityDisplayInfo != null) {
                Logger.d(TAG, "em_gift show special gift onItemRemove");
                // The special gift's banner takes the freed slot first, and then its held-back
                // frame animation, if any, starts.
                displayCommon(mHighPriorityDisplayInfo);
                // mDelayedFrameFile is set only when displaySpecial found both slots full, so the
                // animation starts together with its banner here.
                if (mDelayedFrameFile != null) {
                    mGiftView.playSpecialGiftAnimation(mDelayedFrameFile);
                }
            }
        } else if (mHasInterrupt) {
            // The interrupted info goes through displayCommon, so it updates a banner still shown
            // under its key, or else opens a new one that resumes from its saved count.
            mHasInterrupt = false;
            // 当有连送被中断时将其加入空出的展示区继续展示
            displayCommon(mInterruptDisplayInfo);
        } else if (mCommonCache.size() > 0) {
            // Queued gifts are pulled only when no parked gift claimed the slot.
            loadCommonFromCache();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInterruptEvent(GiftItemLayout.InterruptEvent event) {
        // Only a banner cut short before its total is remembered; e.g. lastCount 3 of 10 marks it
        // for resumption, while 10 of 10 is dropped, and a later interrupt overwrites one still
        // waiting.
        int lastCount = event.getLastCount();
        int totalCount = event.getTotalCount();
        GiftDisplayInfo info = event.getDisplayInfo();
        Logger.d(TAG, "em_gift onItemInterrupt lastCount:" + lastCount + " totalCount:" + totalCount);

        if (lastCount < totalCount) {
            // 当礼物被打断时也需要继续往展示区中加入礼物
            mHasInterrupt = true;
            mInterruptDisplayInfo = info;
        }
    }

    /**
     * 动效礼物展示完成回调
     */
    @UiThread
    @Override
    public void onFrameAnimationEnd(boolean isCancelled) {
        // Whether cancelled or not, the area is freed, any held-back frame file is discarded, and
        // the earliest queued special gift, if any, starts.
        Logger.d(TAG, "em_gift FrameAnimation End");
        mIsFrameAnimationShowing = false;
        mDelayedFrameFile = null;
        loadSpecialFromCache();
    }

    ////////////////////////////////////////CallBacks END///////////////////////////////////////////


    /**
     * 展示礼物全屏预览
     */
    public void showGiftFullPreview(final GiftItem giftItem) {
        // Without a full preview the view is still told the preview has finished.
        if (!giftItem.isFullPreview()) {
            setFullPreviewFinish();
            return;
        }
        // Setting the showing flag first makes special gifts that arrive during the load wait in
        // mSpecialCache.
        mIsFrameAnimationShowing = true;
        SpecialGiftWebpManager.load(giftItem,
                new SpecialGiftWebpManager.LoadAnimationListener() {
                    @Override
                    public void onLoadSucceed(final WebPImage webPImage, final int width, final int height, long duration, final String location) {
                        // shouldRun is checked on the callback thread and again after the hop,
                        // since the page may stop in between; in both cases the view is told the
                        // preview has finished.
                        if (!shouldRun()) {
                            setFullPreviewFinish();
                            return;
                        }
                        Logger.d(TAG, "em_gift gift full preivew succ");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!shouldRun()) {
                                    setFullPreviewFinish();
                                    return;
                                }
                                displayGiftFullPreview(webPImage, width, height, location);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed() {
                        // Finish is posted even when stopped, but the showing flag is cleared only
                        // while still running.
                        setFullPreviewFinish();
                        if (!shouldRun()) {
                            return;
                        }
                        mIsFrameAnimationShowing = false;
                        Logger.d(TAG, "em_gift gift failed");
                    }
                });
    }

    private void setFullPreviewFinish() {
        // Always posted, so the view call runs on mHandler's thread whatever thread the caller is
        // on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGiftView.setFullPreviewFinish();
            }
        });
    }

    /**
     * 设置当前是否显示动画
     */
    private void setCanShowFrameAnimation(boolean show) {
        this.mCanShowFrameAnimation = show;
    }

    /**
     * 展示特效礼物
     */
    private void onSpecial(GiftItem giftItem, GiftDisplayInfo info, boolean isSendFromMe) {
        Logger.d(TAG, "em_gift onSpecial mIsFrameAnimationShowing:" + mIsFrameAnimationShowing);
        // Only one frame animation runs at a time; others queue by arrival time and are pulled one
        // per onFrameAnimationEnd.
        if (!mIsFrameAnimationShowing) {
            displayInFrameAnimationArea(giftItem, info, isSendFromMe);
        } else {
            Logger.d(TAG, "em_gift saveSpecialGiftToCache");
            mSpecialCache.add(createCache(info, isSendFromMe));
        }
    }

    /**
     * 普通礼物展示
     */
    private boolean onCommon(GiftDisplayInfo info, boolean fromCache) {
        boolean canDisplayImmediately;
        // The flag decides what a full area does: true interrupts a slot through onHighPriority,
        // false updates a matching continuing banner or queues the gift. Returns true only when a
        // slot was free; e.g. with 1 child the gift shows now and true is returned, with 2
        // children false is returned.
        if (mGiftView.getCommonGiftAreaChildCount() == MAX_GIFT_SHOW_COUNT) {
            // 当展示区已满且新增礼物为可中断礼物时
            if (fromCache) {
                onHighPriority(info);
            } else {
                displayCommon(info, false);
            }

            canDisplayImmediately = false;
        } else {
            displayCommon(info);
            canDisplayImmediately = true;
        }

        return canDisplayImmediately;
    }

    /**
     * 打断其他礼物连送，加入可打断礼物连送到礼物展示区
     */
    private void onHighPriority(GiftDisplayInfo info) {
        // Expects both slots to be occupied: it interrupts the first child if that one is marked
        // top, otherwise the second; onRemoveEvent then shows the stored info when a slot frees.
        mIsPauseOnHighPriority = true;
        mHighPriorityDisplayInfo = info;
        GiftItemLayout layout = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(0);
        if (layout.isTop()) {
            layout.interrupt();
        } else {
            layout = (GiftItemLayout) mGiftView.getCommonGiftAreaChildAt(1);
            layout.interrupt();
        }
    }

    /**
     * 立即展示礼物
     */
    private void displayCommon(GiftDisplayInfo info) {
        displayCommon(info, true);
    }

    /**
     * 礼物展示
     */
    private void displayCommon(GiftDisplayInfo info, boolean fromNet) {
        // A continuing gift already on screen under its display key only raises its count; any
        // other gift opens a new banner when fromNet is true, or is queued with the current time
        // when it is false.
        if (mItemViewCache.containsKey(info.getDisplayKey()) && info.isContinue()) {
            Logger.d(TAG, "em_gift displayInCommonArea update gift:"
                    + info.getGiftName() + " click count:" + info.getClickCount());
            updateDisplayingCommon(info.getDisplayKey(), info.getGiftCount(), info.getClickCount());
        } else {
            if (fromNet) {
                displayNewCommon(info);
            } else {
                GiftCache cache = createCache(info, false);
                mCommonCache.add(cache);
            }
        }
    }

    private void displayNewCommon(GiftDisplayInfo info) {
        final int startFrom = getStartIndex(info);
        Logger.d(TAG, "em_gift display a new gift:" + info.getGiftName() + ", start from:" + startFrom);
        GiftItemLayout currentLayout = mGiftView.displayInCommonArea(info, startFrom);
        // Recorded under the display key so later continuing sends update this banner instead of
        // opening a second one.
        mItemViewCache.put(info.getDisplayKey(), currentLayout);
    }

    private int getStartIndex(GiftDisplayInfo info) {
        int startFrom;
        String displayKey = info.getDisplayKey();
        // The saved count is used once and then removed, and only for continuing gifts; e.g. a
        // saved 7 gives startFrom 8, and no entry gives 1.
        if (mContinuedCache.containsKey(displayKey) && info.isContinue()) {
            // 恢复从上一次断点开始计算
            int lastCount = mContinuedCache.get(displayKey);
            Logger.d(TAG, "em_gift find saved count:" + lastCount + " name:" + info.getGiftName());
            mContinuedCache.remove(displayKey);
            startFrom = lastCount + 1;
        } else {
            // 没有保存的个数则从1开始计数
            startFrom = 1;
        }
        return startFrom;
    }

    /**
     * 从缓存中加载
     */
    private void loadCommonFromCache() {
        Logger.d(TAG, "gift_cache loadCommonFromCache start");
        // The number of free slots is counted once, before the loop: 1 child gives one pass, 0
        // children give two. A continuing entry pulls every queued entry with its bustsId and
        // spreads them over time, a plain entry is shown directly, and an empty queue ends the
        // loop early.
        int childCount = mGiftView.getCommonGiftAreaChildCount();
        Logger.d(TAG, "gift_cache loadCommonFromCache childCount is:" + childCount);
        for (int i = 0; i < MAX_GIFT_SHOW_COUNT - childCount; i++) {
            GiftCache cache = mCommonCache.poll();
            if (cache != null) {
                if (cache.isContinue()) {
                    int bustsId = cache.getBustsId();
                    if (bustsId != 0) {
                        List<GiftCache> caches = new ArrayList<>();
                        caches.add(cache);
                        getAllCacheWithSameBustsId(bustsId, caches);
                        dispatchFromList(caches);
                    }
                } else {
                    displayCommon(cache);
                }
            } else {
                break;
            }
        }
    }

    /**
     * 从列表中展示礼物
     */
    private void dispatchFromList(List<GiftCache> caches) {
        Logger.d(TAG, "em_gift dispatchFromList with " + caches.size() + " item");
        // Entries go out 0, 300, 600 ms and so on after this call; each re-checks shouldRun and
        // goes through displayCommon, so an entry matching a continuing banner already shown only
        // raises its count.
        for (int i = 0; i < caches.size(); i++) {
            final GiftCache cache = caches.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!shouldRun()) {
                        return;
                    }
                    displayCommon(cache);
                }
            }, i * LOAD_GIFT_FROM_CACHE_INTERVAL);
        }
    }

    /**
     * 遍历缓存队列获得指定 bustsId 的所有缓存对象
     */
    private void getAllCacheWithSameBustsId(int bustsId, List<GiftCache> caches) {
        // Matches are removed through the iterator so the queue stays consistent; PriorityQueue
        // iteration has no defined order, so the matches after the first are appended without
        // regard to timestamp.
        Iterator<GiftCache> iterator = mCommonCache.iterator();
        while (iterator.hasNext()) {
            GiftCache cache = iterator.next();
            if (cache != null && bustsId == cache.getBustsId()) {
                caches.add(cache);
                iterator.remove();
                Logger.d(TAG, "gift_cache getAllCacheWithSameBuiustsId add:" + cache.toString());
            }
        }
    }

    /**
     * 更新展示中的礼物连送个数
     */
    private void updateDisplayingCommon(String identify, int giftCount, int clickCount) {
        GiftItemLayout giftItemLayout = mItemViewCache.get(identify);
        // Counts only move up: with 5 shown, an incoming 3 is ignored and an incoming 8 sets 8, so
        // bursts that arrive out of order cannot lower it. The caller has already checked that the
        // key is present.
        if (giftItemLayout.getClickCount() < clickCount) {
            Logger.d(TAG, "em_gift dispatchFromList displayCommon update count:" + clickCount);
            giftItemLayout.setClickCount(clickCount);
            giftItemLayout.onContinueSend(giftCount, clickCount);
        }
    }

    /**
     * 动效礼物展示
     */
    private void displayInFrameAnimationArea(GiftItem giftItem, GiftDisplayInfo info, boolean isSendFromMe) {
        // When animation is disallowed the special gift becomes a normal banner and the send
        // button is re-enabled whoever sent it; otherwise the showing flag is set before the async
        // load so later special gifts queue.
        if (!mCanShowFrameAnimation) {
            onCommon(info, false);
            mGiftView.enableSendButtonBySpecialGift();
        } else {
            mIsFrameAnimationShowing = true;
            SpecialGiftWebpManager.load(giftItem, new LoadWebPListener(info, isSendFromMe));
        }
    }

    /**
     * 特效礼物展示
     */
    private void displaySpecial(WebPImage webPImage, GiftDisplayInfo info, int width, int height, String location,
                                boolean isSendFromMe) {
        Logger.d(TAG, "em_gift displaySpecial start");
        // onCommon with true claims a slot for the banner, interrupting one if both are full; the
        // animation then plays now, or waits in mDelayedFrameFile until onRemoveEvent frees the
        // slot.
        mGiftView.setSpecialGiftScale(width, height, location);
        if (isSendFromMe) {
            mGiftView.enableSendButtonBySpecialGift();
        }
        boolean canPlay = onCommon(info, true);

        if (canPlay) {
            mGiftView.playSpecialGiftAnimation(webPImage);
        } else {
            mDelayedFrameFile = webPImage;
        }
    }

    private void displayGiftFullPreview(WebPImage webPImage, int width, int height, String location) {
        Logger.d(TAG, "em_gift gift fullPreview");
        mGiftView.setSpecialGiftScale(width, height, location);
        mGiftView.playFullPreview(webPImage);
    }


    /**
     * 从缓存中获取动效礼物
     */
    private void loadSpecialFromCache() {
        // Takes only the earliest entry; if its gift is no longer found, that entry is dropped
        // without trying the next one.
        if (mSpecialCache.size() > 0) {
            GiftCache cache = mSpecialCache.poll();
            GiftItem giftItem = GiftItemFinder.findGift(cache.getGiftId());
            if (giftItem != null) {
                displayInFrameAnimationArea(giftItem, cache, cache.isSendFromMe());
            }
        }
    }

    private GiftCache createCache(GiftDisplayInfo info, boolean isSendFromMe) {
        GiftCache giftCache = new GiftCache();
        giftCache.setSenderId(info.getSenderId());
        giftCache.setSenderName(info.getSenderName());
        giftCache.setAvatarURL(info.getAvatarURL());
        giftCache.setGiftId(info.getGiftId());
        giftCache.setGiftIconUrl(info.getGiftIconUrl());
        giftCache.setGiftName(info.getGiftName());
        giftCache.setGiftCount(info.getGiftCount());
        giftCache.setContinue(info.isContinue());
        giftCache.setClickCount(info.getClickCount());
        giftCache.setBustsId(info.getBustsId());
        // Queue order comes from this creation time, not from when the gift was sent.
        giftCache.setTimeStamp(System.currentTimeMillis());
        giftCache.setSendFromMe(isSendFromMe);
        giftCache.setIdentify(info.getIdentify());
        giftCache.setLevel(info.getLevel());
        giftCache.setUnknown(info.isUnknown());
        return giftCache;
    }

    /**
     * Keeps the gift and the sender flag across the async WebP load so the result can be routed
     * once the load returns.
     */
    private class LoadWebPListener implements SpecialGiftWebpManager.LoadAnimationListener {
        private GiftDisplayInfo mGiftInfo;
        private boolean mIsSendFromMe;

        private LoadWebPListener(GiftDisplayInfo giftInfo, boolean isSendFromMe) {
            this.mGiftInfo = giftInfo;
            this.mIsSendFromMe = isSendFromMe;
        }

        @Override
        public void onLoadSucceed(final WebPImage webPImage, final int width, final int height, long duration,
                                  final String location) {
            if (!shouldRun()) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shouldRun()) {
                        return;
                    }
                    // The orientation may have changed during the load; in landscape the gift
                    // becomes a banner and the showing flag is cleared so the next special gift
                    // can start.
                    if (!mCanShowFrameAnimation) {
                        mIsFrameAnimationShowing = false;
                        Logger.d(TAG, "em_gift set mIsFrameAnimationShowing false");
                        if (mIsSendFromMe) {
                            mGiftView.enableSendButtonBySpecialGift();
                        }
                        onCommon(mGiftInfo, false);
                    } else {
                        Logger.d(TAG, "em_gift displayInFrameAnimationArea onLoadSucceed, location:" + location);
                        displaySpecial(webPImage, mGiftInfo, width, height, location, mIsSendFromMe);
                    }
                }
            });
        }

        @Override
        public void onLoadFailed() {
            if (!shouldRun()) {
                return;
            }
            // On failure the gift still gets its banner through the same slot-claiming path as a
            // successful load, but no animation is held back.
            mIsFrameAnimationShowing = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shouldRun()) {
                        return;
                    }
                    if (mIsSendFromMe) {
                        mGiftView.enableSendButtonBySpecialGift();
                    }
                    onCommon(mGiftInfo, true);
                }
            });
        }
    }

    /**
     * 页面销毁后停止后续展示
     */
    private boolean shouldRun() {
        // False once the view is gone or reports that async work should stop; every async path
        // checks it before touching the view.
        return mGiftView != null && !mGiftView.shouldStopAsyncTask();
    }
}
