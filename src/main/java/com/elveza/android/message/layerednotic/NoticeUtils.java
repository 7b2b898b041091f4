/*
 * Coordinates layered notice popups for one host context at a time, as a singleton. start records
 * the context, market, notice type and callback; showNotices shows cached non-closable notices and
 * may refresh, or requests when nothing is cached. requestNotices registers on the default
 * EventBus, and onEvent caches the reply, dispatches it if it matches the current type and
 * unregisters. dispatchNotices splits entries into IPO and normal lists for the main-thread
 * handler, which replaces the active popup queues. When the last queue is dismissed, or the host
 * releases its context, releaseAll dismisses queues, drops context and registration, and calls
 * callback.onShow.
 */
package com.elveza.android.message.layerednotic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.elveza.android.message.layerednotic.popupqueue.BasePopupQueue;
import com.elveza.android.message.layerednotic.popupqueue.IpoPopupQueue;
import com.elveza.android.message.layerednotic.popupqueue.NoticePopupQueue;
import com.elveza.android.message.layerednotic.popws.BaseNoticePopW;
import com.elveza.android.trade.callback.TradeLifecycleListener;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeUtils {

    private Context context = null;

    private static NoticeUtils instance;

    /**
     * Static and read by NoticeApi.getUserId2 to choose the account source; start overwrites it on
     * each call.
     */
    public static MarketType marketType = MarketType.A;

    /**
     * Type the current host is showing; responses for other types are cached but not dispatched.
     */
    private volatile int noticeType = -1;

    private TradeLifecycleListener callback;

    /**
     * When true, start forces the refresh flag to false before calling showNotices.
     */
    private boolean refreshBlocked = false;

    public enum MarketType {
        A, HK, CREDIT
    }

    /**
     * Double-checked lazy creation of the single instance under the class lock.
     */
    public static  NoticeUtils getInstance() {
        if (instance == null) {
            synchronized (NoticeUtils.class) {
                if (instance == null) {
                    instance = new NoticeUtils();
                }
            }
        }
        return instance;
    }

    /**  * 已显示的通知条集合  */
    private List<BasePopupQueue> activeViews = new ArrayList<>();

    /**
     * 最近一次请求的时间
     */
    private volatile Map<Integer, Long> lastRequestTimes = new HashMap<>();

    /**
     * 缓存的通知条数据
     */
    private volatile Map<Integer, ArrayList<NoticEntity>> cachedNotices = new HashMap<>();

    /**
     * Starts without a lifecycle callback.
     */
    public synchronized void startWithContext(Context context, int type, boolean needRefresh, MarketType market){
        start(context, type, needRefresh, market, null);
    }

    /**
     * A null fragment is ignored; otherwise its current context becomes the host context.
     */
    public synchronized void startWithFragment(Fragment fragment, int type, boolean needRefresh, MarketType market){
        if(fragment != null){
            startWithContext(fragment.getContext(), type, needRefresh, market);
        }
    }

    public synchronized void start(Context context, int type, boolean needRefresh, MarketType market, TradeLifecycleListener callback) {
        // With refreshBlocked set, needRefresh becomes false, which shouldRequest treats as
        // request every time.
        needRefresh = refreshBlocked ? false : needRefresh;
        this.context = context;
        this.marketType = market;
        this.noticeType = type;
        this.callback = callback;
        showNotices(type, needRefresh);
    }

    /**
     * requestIfIntervalExceed true limits a cached type to one request per five minutes; false
     * requests on every call that finds a cache. A type with no cache entry is always requested.
     */
    public void showNotices(int type, boolean requestIfIntervalExceed) {
        List<NoticEntity> noticeEntities = getCachedNotices(type);

        boolean hasCache = noticeEntities != null;
        if (hasCache) {

            //添加筛选显示逻辑
            if (!isAllClosable(type)) {
                // Shown right away only when at least one cached entry has canClose 0, and then
                // only those entries; e.g. a cache of [canClose 0, canClose 1] dispatches just the
                // first. An all-closable or empty cache shows nothing until a fresh response
                // arrives, which is dispatched whole.
                ArrayList<NoticEntity> entities = new ArrayList<NoticEntity>();
                for (NoticEntity item : noticeEntities) {
                    boolean canClose = item == null || item.getCanClose() != 0;

                    if (!canClose) {
                        entities.add(item);
                    }
                }
                dispatchNotices(entities);
            }

           if (shouldRequest(type, requestIfIntervalExceed)) {
               requestNotices(type);
           }

        } else {
            requestNotices(type);
        }
    }


    /**
     * An absent, null or empty cache counts as all closable, and null entries count as closable,
     * so only an entry with canClose 0 makes this false.
     */
    public boolean isAllClosable(int noticeType) {
        boolean allClosable = true;
        synchronized (this) {
            List<NoticEntity> cacheNotices;
            if (cachedNotices != null && cachedNotices.containsKey(noticeType)
                    && (cacheNotices = cachedNotices.get(noticeType)) != null
                    && cacheNotices.size() != 0) {
                for (NoticEntity item : cacheNotices) {
                    boolean canClose = (item == null || item.getCanClose() != 0);
                    allClosable = allClosable && canClose;
                }
            }
        }

        return allClosable;
    }

    public synchronized void releaseFragment(Fragment fragment){
        if(fragment != null){
            releaseContext(fragment.getContext());
        }
    }

    public synchronized void releaseContext(Context context){
        // Identity comparison: a release from any context other than the one last passed to start
        // does nothing.
        if(context == this.context){
            releaseAll();
        }
    }

    /**
     * Dismisses every active queue, drops the context and EventBus registration, and calls onShow
     * before clearing the callback so a later release does not call it again.
     */
    private void releaseAll(){
        if(activeViews != null && activeViews.size() > 0){
            for(BasePopupQueue queue : activeViews){
                queue.dismissAll();
            }
        }
        context = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callback != null) {
            callback.onShow();
            callback = null;
        }
        TradeLog.logDebug("NoticeUtils", "NoticeUtils: mContext:" + this.context +", EventBus isRegistered:"+ EventBus.getDefault().isRegistered(this));
    }

    /**
     * 判断是否需要请求接口, requestIfIntervalExceed 为 false 时总是请求，
     * 否则间隔超过5分钟 或者 没记录上次请求时间 时请求
     */
    private boolean shouldRequest(int noticeType, boolean requestIfIntervalExceed){
        // Five minutes is 300000 ms; with no recorded time lastTime is 0, so the first check
        // always requests.
        if (!requestIfIntervalExceed) {
            return true;
        }

        long lastTime = lastRequestTimes != null && lastRequestTimes.containsKey(noticeType) ? lastRequestTimes.get(noticeType) : 0L;
        return System.currentTimeMillis() - lastTime > 1000 * 60 * 5;
    }

    private ArrayList<NoticEntity> getCachedNotices(int noticeType) {
        return cachedNotices.containsKey(noticeType) ? cachedNotices.get(noticeType) : null;
    }

    private void recordRequestTime(int requestType) {
        lastRequestTimes.put(requestType, System.currentTimeMillis());
    }

    /**
     * Delivered on whichever thread posts the event, so UI work goes through dispatchNotices to
     * the main-looper handler instead of running here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeEvent2 event) {
        if (event == null) return;

        if (event.type == 116) {
            // The old cache for the type is dropped before checking success, so a failed response
            // leaves no cache and the next showNotices requests again.
            if (cachedNotices != null && cachedNotices.containsKey(event.code)) {
                cachedNotices.remove(event.code);
            }
            if (event.success && event.data != null) {
                ArrayList<NoticEntity> dataList = new ArrayList<>();
                NoticEntity[] entities = (NoticEntity[]) event.data;
                for (int i = 0; entities != null && i < entities.length; i++) {
                    dataList.add(entities[i]);
                }

                // The cache keeps its own list, separate from dataList passed on for display.
                ArrayList<NoticEntity> cache = new ArrayList<>();
                cache.addAll(dataList);
                cachedNotices.put(event.code, cache);

                if (noticeType == event.code) {
                    dispatchNotices(dataList);
                }
            }

            // Unregisters after any such response, whatever its type; requestNotices registers
            // again for the next request.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 根据 showType 分发通知到 IPO 队列和普通通知队列中
     */
    private void dispatchNotices(ArrayList<NoticEntity> datas) {
        // Null entries are skipped; showType 3 goes to the IPO list and every other value to the
        // normal list. A null or empty input sends no message, so the popups already shown stay as
        // they are.
        if (datas != null && datas.size() != 0) {
            ArrayList<NoticEntity> result1 = new ArrayList<NoticEntity>();
            ArrayList<NoticEntity> result2 = new ArrayList<NoticEntity>();

            for (NoticEntity item : datas) {
                if (item == null) {
                    continue;
                } else if (item.getShowType() == 3) {
                    result1.add(item);
                } else {
                    result2.add(item);
                }
            }
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ipo_data", result1);
            bundle.putSerializable("nomal_data", result2);
            msg.setData(bundle);
            msg.what = 1;
            // Message 1 carries both lists to the main thread; message 2 is the delayed release.
            handler.sendMessage(msg);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    Bundle bun = message.getData();
                    @SuppressWarnings("unchecked")
                    final ArrayList<NoticEntity> ipoData = (ArrayList<NoticEntity>) bun.get("ipo_data");
                    @SuppressWarnings("unchecked")
                    final ArrayList<NoticEntity> nomalData = (ArrayList<NoticEntity>) bun.get("nomal_data");

                    // Posted again so the replacement runs in a later main-thread message, after
                    // the current one returns.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //先将当前的所有alert删掉
                            if (activeViews != null)
                            {
                                // Every existing queue is dismissed and forgotten before new ones
                                // are built, so a new dispatch replaces what is on screen rather
                                // than adding to it.
                                for (BasePopupQueue activeView : activeViews) {
                                    activeView.dismissAll();
                                }

                                activeViews.clear();
                            }
                            else
                            {
                                activeViews = new ArrayList<BasePopupQueue>();
                            }


                            try {
                                // With no context, after a release or before any start, no queue
                                // is created, though the old ones are still cleared.
                                if (context != null && ipoData != null && ipoData.size() > 0) {
                                    // Each queue gets the shared listener so its dismissal updates
                                    // activeViews, and showNext shows its first popup.
                                    IpoPopupQueue ipoPopQueue = new IpoPopupQueue(context, ipoData, noticeType);
                                    ipoPopQueue.setFinishListener(listener);
                                    ipoPopQueue.showNext();
                                    activeViews.add(ipoPopQueue);
                                }

                                if (context != null && nomalData != null && nomalData.size() > 0) {
                                    NoticePopupQueue noticePopQueue = new NoticePopupQueue(context, nomalData, noticeType);
                                    noticePopQueue.setFinishListener(listener);
                                    noticePopQueue.showNext();
                                    activeViews.add(noticePopQueue);
                                }

                                //收起键盘
                                KeyboardManager.getInstance().dismiss();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 2:
                    releaseAll();
                    break;
            }
        }
    };

    private NoticeListener listener = new NoticeListener() {
        @Override
        public void onViewDismissed(BasePopupQueue v) {
            if (activeViews != null) {
                if(activeViews.contains(v)){
                    activeViews.remove(v);
                }
                // When the last queue is gone, release is scheduled 200 ms later through message
                // 2.
                if (activeViews.size() == 0) {
                    //全部关闭后释放资源
                    handler.sendEmptyMessageDelayed(2, 200);
                }
            } else {
                handler.sendEmptyMessageDelayed(2, 200);

            }
        }

        @Override
        public void onPopwsDismissed(BaseNoticePopW v) {
            // Each popup dismissal reports onHide to the callback given to start, if any.
            if(callback!=null){
                callback.onHide();
            }
        }

    };

    /**
     * Registers before sending so the response event is received, then records the send time that
     * shouldRequest compares against.
     */
    private void requestNotices(int type) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        NoticeApi.requestNotices(type);
        recordRequestTime(type);
    }

    /**
     * Implemented by the listener field: queues report their own dismissal and each popup's
     * dismissal through it.
     */
    public interface NoticeListener {
        void onViewDismissed(BasePopupQueue v);
        void onPopwsDismissed(BaseNoticePopW popW);
    }
}
