package com.elveza.android.advertisement;

import android.text.TextUtils;

import com.elveza.android.advertisement.bean.AdvertisementBean;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.advertisement.bean.WarnADMarketCode;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.net.WarnADRequest;
import com.elveza.android.advertisement.bean.net.WarnADResponse;
import com.elveza.android.util.PrefsHelper;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 预警广告：请求、按请求方的条件过滤、分发结果，并记录用户关掉的预警。
 * Results go to the listener observing the request's class and on the event bus, as an
 * AdvertisementBean with the request's id. Notices closed by the user stay hidden for the rest of
 * the day. The ad server comes from the system property "ad.server".
 */
public class AdClickTracker {

    public interface AdEventListener {
        void onEvent(AdvertisementBean advertisementBean);
    }

    private static final String CLOSED_PREFIX = "WARN_AD_CLOSED_";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Map<Class<?>, AdEventListener> listeners = new ConcurrentHashMap<>();
    private static OkHttpClient client;

    public static void observe(Class<?> requestClass, AdEventListener listener) {
        if (requestClass != null && listener != null) {
            listeners.put(requestClass, listener);
        }
    }

    public static void unobserve(Class<?> requestClass) {
        if (requestClass != null) {
            listeners.remove(requestClass);
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Loads the notices in the background. When the server can't be reached, the request's own
     * items are filtered and delivered instead.
     */
    public static void request(final WarnADRequest warnRequest) {
        if (warnRequest == null) {
            return;
        }
        String url = System.getProperty("ad.server", "http://localhost/");
        Request httpRequest = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, new Gson().toJson(ADRequest.make(warnRequest))))
                .build();
        client().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(warnRequest, warnRequest.getItems());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<WarnADItem> items = warnRequest.getItems();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        WarnADResponse warnResponse = new Gson().fromJson(response.body().string(), WarnADResponse.class);
                        if (warnResponse != null && warnResponse.data != null && warnResponse.data.items != null) {
                            items = warnResponse.data.items;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                deliver(warnRequest, items);
            }
        });
    }

    private static void deliver(WarnADRequest warnRequest, List<WarnADItem> items) {
        WarnADRequest.ItemFilter filter = warnRequest.getParentRequest();
        List<WarnADItem> accepted = new ArrayList<>();
        if (items != null) {
            for (WarnADItem item : items) {
                if (item != null && !isClosed(item) && (filter == null || filter.accept(item))) {
                    accepted.add(item);
                }
            }
        }
        AdvertisementBean bean = new AdvertisementBean(0, warnRequest.getId(), accepted);
        AdEventListener listener = listeners.get(warnRequest.getClass());
        if (listener != null) {
            listener.onEvent(bean);
        }
        EventBus.getDefault().post(bean);
    }

    /**
     * Records the notices as closed by the user until the end of the day.
     */
    public static void trackClicks(List<WarnADItem> items) {
        if (items == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long endOfDay = calendar.getTimeInMillis();
        for (WarnADItem item : items) {
            if (item != null) {
                PrefsHelper.putLong(closedKey(item), endOfDay);
            }
        }
    }

    private static boolean isClosed(WarnADItem item) {
        return System.currentTimeMillis() < PrefsHelper.getLong(closedKey(item), 0L);
    }

    private static String closedKey(WarnADItem item) {
        String text = item.getContent() != null ? item.getContent() : item.getDigest();
        return CLOSED_PREFIX + (text == null ? 0 : text.hashCode());
    }

    /**
     * The market whose configured name is the value, or null.
     */
    public static WarnADMarketCode getMarketCode(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (WarnADMarketCode code : WarnADMarketCode.values()) {
            if (TextUtils.equals(code.getMarketCodeInConfig(), value)) {
                return code;
            }
        }
        return null;
    }
}
