/*
 * Holds medal definitions parsed from the JSON in MedalConfig.content and answers whether a
 * medal's time window covers the current moment. The single instance is created eagerly and
 * registers with the default EventBus in its constructor. It therefore receives every HomeEvent
 * for the life of the process and reparses the JSON when the type is 10001. Lookups parse lazily
 * on first use.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;

import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.MedalConfig;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.service.guba.bean.MedalData;
import com.elveza.service.guba.bean.MedalInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedalDataManager {
    private static final String TAG = "MedalDataManager";

    /**
     * volatile lets other threads see an object assigned under the class lock without taking the
     * lock themselves.
     */
    private volatile MedalData medalData;

    private static final MedalDataManager sInstance = new MedalDataManager();

    public static MedalDataManager getInstance() {
        return sInstance;
    }

    private MedalDataManager() {
        EventBus.getDefault().register(this);
    }

    public MedalData getMedalData() {
        // If parsing yields null, the field stays null and each later call parses again.
        if (medalData == null) {
            synchronized (MedalDataManager.class) {
                if (medalData == null) {
                    //双重检查锁定，防止重复创建对象
                    medalData = JsonUtil2.fromJson(MedalConfig.content.get(), MedalData.class);
                }
            }
        }
        return medalData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        if (10001 == event.type) {
            synchronized (MedalDataManager.class) {
                // Replaces the data with a fresh parse, which may be null; getMedalData would then
                // parse again on its next call.
                medalData = JsonUtil2.fromJson(MedalConfig.content.get(), MedalData.class);
            }
        }
    }

    public MedalInfo getMedalInfoById(long id) {
        MedalData data = getMedalData();
        if (data == null) {
            return null;
        }

        return data.getMedalInfoById(id);
    }

    //判断当前日期在勋章展示时间内或者为空的时候都是再这个范围内
    public static boolean isInEffectiveTime(MedalInfo mi) {
        if (mi == null) {
            return false;
        }

        return currentDateIsInTime(mi.getMIEffectiveTime());
    }

    //判断当前日期在授予勋章时间内或者为空的时候都是再这个范围内
    public static boolean isInGrantTime(MedalInfo mi) {
        if (mi == null) {
            return false;
        }

        return currentDateIsInTime(mi.getMIGrantTime());
    }

    private static boolean currentDateIsInTime(String time) {
        //为空的时候都在这个时间内
        if (TextUtils.isEmpty(time)) return true;
        // A value without "|", or with a part that fails to parse, is also treated as unlimited.
        if (!time.contains("|")) {
            return true;
        }
        // split takes a regular expression, so the bar is escaped. Trailing empty parts are
        // dropped, so "start|" gives one part and counts as unlimited.
        String[] times = time.split("\\|");
        if (times.length != 2) {
            //如果有分隔符但是长度又不为2的话说明格式有问题，统一处理时间无限制
            return true;
        }
        Date startDate = parseDate(times[0]);
        Date endDate = parseDate(times[1]);
        if (startDate == null
                || endDate == null) {
            return true;
        }
        Date nowDate = new Date();
        // Both ends are inclusive, so a time equal to the start or the end is inside the window.
        boolean result = startDate.compareTo(nowDate) <= 0
                && nowDate.compareTo(endDate) <= 0;
        return result;
    }

    //解析时间
    private static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // A new SimpleDateFormat is made on each call because its instances must not be shared
        // between threads. Text is read in the device's default time zone, and text that does not
        // match the pattern is logged and gives null.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date startDate = null;
        try {
            startDate = sf.parse(time);
        } catch (ParseException e) {
            Logger3.error(TAG, "parseDate error", e);
        }
        return startDate;
    }
}
