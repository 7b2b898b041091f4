/*
 * Keeps daily action counters in a private SharedPreferences file, reached through one lazily
 * created shared instance. Counts are keyed by action type plus the logged-in user's UID. The
 * exception is the news-view total, which sits under one key shared by all users. addCount,
 * reportActionWithParam and getActionCount first call resetIfNewDay, which wipes the whole file
 * once the calendar day changes. The instance also listens on the default EventBus for share
 * events, and start and stop register and unregister it.
 */
package com.elveza.android.berlin.h5.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5IntegralManager implements IH5IntegralManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static H5IntegralManager instance = null;
    private SharedPreferences prefs;

    private final String timeKey = "key_Time";


    private H5IntegralManager() {
        this.prefs = AppContextHolder.getContext().getSharedPreferences("H5IntegralManager", Context.MODE_PRIVATE);
        // Registers on the EventBus right away, so share events are counted from creation without
        // waiting for start.
        clearActions();
    }

    public static H5IntegralManager getInstance() {
        if (instance == null) {
            synchronized (H5IntegralManager.class) {
                if (instance == null) {
                    instance = new H5IntegralManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds value to the logged-in user's counter for type. With no one logged in nothing is
     * stored, though the daily reset still runs. commit writes synchronously before returning.
     */
    public void addCount(TYPE type, int value) {
        resetIfNewDay();
        if (AccountManager.isLoggedIn()) {
            String userCountKey = type.toString() + "_" + AccountManager.currentUser.getUID();
            int count = prefs.getInt(userCountKey, 0);
            count += value;
            prefs.edit().putInt(userCountKey, count).commit();
        }
    }

    @Override
    public void reportAction(TYPE type) {
        addCount(type, 1);
    }

    @Override
    public void reportActionWithParam(TYPE type, String code) {
        resetIfNewDay();
        // OPEN_NEWS also bumps the shared news total on every call, even for repeated codes and
        // logged-out users.
        if (type == TYPE.OPEN_NEWS) {
            //记录查看资讯总次数
            String newsCountKey = TYPE.HUAWEI_NEWS_COUNT.toString();
            int newsCount = prefs.getInt(newsCountKey, 0);
            newsCount += 1;
            prefs.edit().putInt(newsCountKey, newsCount).commit();
        }
        if (AccountManager.isLoggedIn()) {
            String typeCodeKey = type.toString() + "_CODES_" + AccountManager.currentUser.getUID();
            String currentCodes = prefs.getString(typeCodeKey, "");
            // Seen codes are stored as one string of bracketed entries, so each code counts once
            // per user per day. With "[12]" stored, code "12" is skipped. Code "1" is counted,
            // because "[1]" is not found in "[12]", and the string becomes "[12][1]".
            if (TextUtils.isEmpty(currentCodes) || !currentCodes.contains("[" + code + "]")) {
                String userCountKey = type.toString() + "_" + AccountManager.currentUser.getUID();
                int codeCount = prefs.getInt(userCountKey, 0);
                codeCount += 1;
                prefs.edit().putInt(userCountKey, codeCount)
                        .putString(typeCodeKey, currentCodes + "[" + code + "]")
                        .commit();
            }

        }
    }

    @Override
    public boolean isActionAvailable(TYPE type) {
        boolean isAvaiable = false;
        int count = getActionCount(type);
        switch (type) {
            // Only HUAWEI_NEWS_COUNT has a rule: it becomes available on the ninth view of the day
            // (9 > 8). Every other type returns false.
            case HUAWEI_NEWS_COUNT:
                //有效值为超过八次
                isAvaiable = count > 8;
                break;
        }

        return isAvaiable;
    }

    /**
     * Compares the year and day-of-year of the stored timestamp with now. On first use the stored
     * value defaults to 0, the epoch, whose date differs, so the file is cleared and stamped.
     * clear removes the timestamp too, which is why it is written again right after.
     */
    public void resetIfNewDay() {
        long lastCountTime = prefs.getLong(timeKey, 0);
        Calendar calendar = Calendar.getInstance();
        Calendar lastTime = Calendar.getInstance();
        lastTime.setTime(new Date(lastCountTime));
        if (lastTime.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) || lastTime.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR)) {
            Logger2.info("H5IntegralManager", "clear H5IntegralManager time");
            prefs.edit().clear().commit();
            prefs.edit().putLong(timeKey, System.currentTimeMillis()).commit();
        }

    }

    @Override
    public void flushActions() {

    }

    @Override
    public void clearActions() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getActionCount(TYPE type) {
        resetIfNewDay();
        // The news total ignores login, while other types read the current user's key.
        if (type == TYPE.HUAWEI_NEWS_COUNT) {
            String newsCountKey = TYPE.HUAWEI_NEWS_COUNT.toString();
            return prefs.getInt(newsCountKey, 0);
        }

        if (AccountManager.isLoggedIn()) {
            String userCountKey = type.toString() + "_" + AccountManager.currentUser.getUID();
            return prefs.getInt(userCountKey, 0);
        }
        // -1 marks that no user is logged in, as distinct from a real count of 0.
        return -1;
    }

    //分享
    @Override
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING delivers the event on the posting thread, so the prefs writes happen there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event) {
        if (event == null) {
            return;
        }
        // Only events with type 0 and platform 2 or 3 are counted. A "dougu" source adds a
        // DOUGU_SHARE count on top of SHARE.
        if (event.getType() == 0) {
            switch (event.getPlatform()) {
                case 2:
                case 3:
                    reportAction(TYPE.SHARE);
                    if ("dougu".equals(event.getSource())) {
                        reportAction(TYPE.DOUGU_SHARE);
                    }
                    break;
            }
        }
    }
}
