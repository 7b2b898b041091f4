/*
 * Processing layer for click and view events. trackEvent is the main path. It reports to the
 * Tracking SDK when that is enabled and uploads through LogEventDispatcher.sendClickEvent when
 * upload is on. It then stores "name | content" in PageTracker for crash reports and, in debug
 * mode, shows a toast with recent events. The other track methods build an AppLogEventInfo from a
 * page name and go through trackEvent. toParamMap and trackClickWithParams turn key-value varargs
 * into a map for Tracking.
 */
package com.elveza.android.logevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.util.EMToast;
import com.elveza.config.TestConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打点处理层
 */
public class LogEventTracker {

    public static int MODE_NONE = 0;
    public static int MODE_CLICK = 1;
    public static int MODE_VIEW = 2;
    public static int MODE_EXPOSE = 3;

    public static int STATE_NONE = 0;
    public static int STATE_ACTIVE = 1;

    public static int LEVEL_NONE = 0;
    public static int LEVEL_INFO = 1;
    public static int LEVEL_WARN = 2;

    /**
     * Holds the last six debug hint strings. It is only touched inside runnables posted to
     * mainHandler, so all access stays on the main thread.
     */
    private static EventQueue<String> hintQueue = new EventQueue<>(6);

    /**
     * Lets the debug toast be shown whichever thread trackEvent is called on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 埋点入口
     */
    public static void trackEvent(AppLogEventInfo info, View view) {
        // 使用新打点SDK上报
        if (TrackingConfig.reportEnabled && Tracking.isEnabled()) {
            reportEventInfo(info, view);
        }

        if (TrackingConfig.uploadEnabled) {
            // 上传打点
            LogEventDispatcher.sendClickEvent(info, view);
        }
        // 记录最后一次打点的事件
        PageTracker.setCurrentEventKey(String.format("%s | %s", info.getEventName(), info.getEventContent()));

        // 调试功能-打点提示
        if (TestConfig.enableLogEventHint.get()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Four bookkeeping fields are removed before the event is shown. Any
                        // failure, such as JSON that does not parse, is shown as a toast with the
                        // exception message instead.
                        JSONObject jo = new JSONObject(info.toJson());
                        jo.remove("EventOrder");
                        jo.remove("PreEventKey");
                        jo.remove("EventTime");
                        jo.remove("SourPageKey");
                        hintQueue.offer(jo.toString());

                        // In once mode only the newest event is shown; otherwise up to six recent
                        // events are shown, divided by dashed lines.
                        if (TestConfig.logEventHintOnce.get()) {
                            EMToast.show(jo.toString());
                        } else {
                            EMToast.show(hintQueue.toString());
                        }

                    } catch (Exception e) {
                        EMToast.show(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 通过使用新打点SDK上报
     *
     * @param info
     * @param view
     */
    private static void reportEventInfo(AppLogEventInfo info, View view) {
        // Stops when info is null or has no event name, because Tracking is keyed by that name.
        if (info == null) {
            return;
        }

        String eventName = info.getEventName();
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Only non-null fields become entries, so missing values add no keys; an empty string
        // still gets added.
        HashMap<String, Object> map = new HashMap<>();
        putIfNotNull("infoCode", info.getInfocode(), map);
        putIfNotNull("infoCodeType", info.getInfocodetype(), map);
        putIfNotNull("eventContent", info.getEventContent(), map);
        putIfNotNull("tradeCode", info.getTradecode(), map);
        putIfNotNull("tradeMarket", info.getTradeMarket(), map);
        putIfNotNull("tradeType", info.getTradeType(), map);
        putIfNotNull("getCodeType", info.getGetcodetype(), map);
        putIfNotNull("searchKeyWord", info.getSearchkeyword(), map);
        putIfNotNull("searchType", info.getSearchtype(), map);
        putIfNotNull("portfolioId", info.getPortfolioId(), map);
        putIfNotNull("infoSource", info.getInfoSource(), map);

        Tracking.trackViewSimple(view, eventName, map, info.getEventType(), false);
    }

    private static void putIfNotNull(String key, String value, HashMap<String, Object> map) {
        if (value == null || map == null) {
            return;
        }
        map.put(key, value);
    }

    /**
     * view点击事件
     */
    public static void trackViewEvent(View view, String eventName) {
        // The page name is the simple class name of the view's context. If the view was inflated
        // with a wrapped context, the wrapper's class name is used. A null view gives an empty
        // page name.
        String pageName = (view != null) ? view.getContext().getClass().getSimpleName() : "";
        trackEvent(new AppLogEventInfo(pageName, eventName), view);
    }

    public static void trackEventByName(String pageName, String eventName) {
        trackEvent(new AppLogEventInfo(pageName, eventName), null);
    }

    /**
     * 不传递view对象的旧版本旧接口，保留
     *
     * @param eventName
     */
    @Deprecated
    public static void trackClickLegacy(Context context, String eventName) {
        // Any failure, such as a null context, is caught and ignored without logging.
        try {
            LogEventLogger.logError(EventConfig.logTag, "clickEvent old function");
            String activityName = context.getClass().getSimpleName();
            trackEventByName(activityName, eventName);
        } catch (Exception e) {
        }
    }

    /**
     * 带事件内容的点击事件打点
     */
    public static void trackEventWithContent(Context context, String clickEvent, String content) {
        try {
            String activityName = context.getClass().getSimpleName();
            AppLogEventInfo eventInfo = new AppLogEventInfo(activityName, clickEvent);
            eventInfo.setEventContent(content);
            trackEvent(eventInfo, null);
        } catch (Exception e) {
        }
    }

    /**
     * map转成json字符串
     *
     * @param map
     */
    public static String mapToJson(Map<String, Object> map) {
        // A key that is not a String throws ClassCastException, which is caught. Entries already
        // copied stay, and the rest are skipped, so a partial JSON object is returned. A null map
        // gives "{}".
        JSONObject resultJson = new JSONObject();
        try {
            if (map != null) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    resultJson.put((String) entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    /**
     * 自定义打点
     */
    public static void trackClickWithParams(View v, String eventName, String... params) {
        HashMap<String, Object> map = toParamMap(params);
        // Every event sent this way is typed "click".
        Tracking.trackViewSimple(v, eventName, map, "click", false);
    }

    /**
     * 将参数列表解析为Map
     * @param params 命名参数数组：只能是 key, value, key, value的形式
     * @return map
     */
    public static HashMap<String, Object> toParamMap(String... params) {
        // Reads params as alternating keys and values. For example ("a","1",null,"x","b","2")
        // gives {a=1, b=2}: the null key sets the flag and its value "x" is skipped. An
        // empty-string key is replaced by the next element. A trailing key with no value is
        // dropped, and ("a", null) stores a null value. A null array throws inside the try, so an
        // empty map is returned.
        HashMap<String, Object> map = new HashMap<>();
        try {
            String key = null;
            // 标记上一个key是否为null，是则跳过其对应的值
            boolean lastNullFlag = false;
            for (String param : params) {
                if (TextUtils.isEmpty(key)) {
                    if (param == null) {
                        lastNullFlag = true;
                        continue;
                    } else if (lastNullFlag) {
                        // 跳过key为null时对应的值
                        lastNullFlag = false;
                        continue;
                    } else {
                        // 解析出key
                        key = param;
                        continue;
                    }
                }

                // 此时解析到的就是key的值了
                map.put(key, param);
                key = null;
            }
        } catch (Exception e) {
            // 忽视异常
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 固定容量的队列
     */
    private static class EventQueue<T> {
        /**
         * The constructor always overwrites this default.
         */
        private int capacity = 5;
        private LinkedList<T> queue = new LinkedList<>();

        EventQueue(int capacity) {
            this.capacity = capacity;
        }

        /**
         * Adds first and then removes the oldest once the size passes capacity, so the size never
         * goes above capacity. With capacity 6, the seventh offer removes the first item.
         */
        public void offer(T t) {
            queue.add(t);
            if (queue.size() > capacity) {
                queue.poll();
            }
        }

        @Override
        public String toString() {
            // The separator goes only between items, never after the last; an empty queue gives
            // "".
            StringBuilder builder = new StringBuilder();
            int size = queue.size();
            int index = 0;
            for (T t : queue) {
                builder.append(t.toString());
                index++;
                if (index < size) {
                    builder.append("\n-------------------\n");
                }
            }
            return builder.toString();
        }
    }
}
