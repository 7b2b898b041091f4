/*
 * Describes a home-page GIF ad with name, image, link, close rule, group, probability and time
 * window. close stores an expiry time in PrefsHelper under a key derived from the name, image URL
 * and jump URL. isShow compares the current time with that stored value, and removeCloseTime
 * deletes it. group and weight serve the WeightedAd interface, and the time getters serve TimedAd.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.ad.TimedAd;
import com.elveza.android.ad.WeightedAd;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.permission.PermissionHolder;

public class HomeGifAd extends PermissionHolder implements WeightedAd, TimedAd {
    private static final String KEY_PREFIX = "home_gif";
    @Nullable
    String Name;
    @Nullable
    String CanClose;
    @Nullable
    String ConfigType;
    @Nullable
    String ImageUrl;
    @Nullable
    String JumpUrl;

    String group;
    String probability;
    String starttime;
    String endtime;
    private String savedKey;

    @Nullable
    public String getName() {
        return Name;
    }

    @Nullable
    public String getCanClose() {
        return CanClose;
    }

    @Nullable
    public String getConfigType() {
        return ConfigType;
    }

    @Nullable
    public String getImageUrl() {
        return ImageUrl;
    }

    @Nullable
    public String getJumpUrl() {
        return JumpUrl;
    }

    /**
     * Any non-empty CanClose other than "no", compared case-insensitively, counts as closable,
     * including values that close does not act on.
     */
    public boolean isCanClose() {
        return !TextUtils.isEmpty(CanClose) && !"no".equalsIgnoreCase(CanClose);
    }

    public void close() {
        String savedKey = getSavedKey();
        if(TextUtils.isEmpty(savedKey) || TextUtils.isEmpty(CanClose)){
            return;
        }
        long time = 0;
        // Only "today" and "thisWeek" set a time. Any other value leaves time at 0, so nothing is
        // stored and isShow stays true. This match is case-sensitive, unlike the "no" check in
        // isCanClose.
        switch (CanClose) {
            case "today":
                time = DateUtils.endOfToday();
                break;
            case "thisWeek":
                time = DateUtils.endOfWeek();
                break;
        }
        if(time > 0){
            PrefsHelper.putLong(savedKey, time);
        }
    }
    /**
     * Returns "" when the name or image URL is empty, which makes close, isShow and
     * removeCloseTime return early. Otherwise the key is computed once and cached, so later field
     * changes do not alter it.
     */
    private String getSavedKey(){
        if(TextUtils.isEmpty(getName())||TextUtils.isEmpty(getImageUrl())){
            return "";
        }
        if(savedKey == null){
            this.savedKey = StringUtils.toKey(KEY_PREFIX + getName() + getImageUrl() + getJumpUrl());
        }
        return savedKey;
    }
    public boolean isShow(){
        String savedKey = getSavedKey();
        if(TextUtils.isEmpty(savedKey)){
            return false;
        }
        // With no stored time, the default 0 is earlier than now and the ad shows. After close
        // with "today", it stays hidden until the stored end-of-day time has passed.
        long showTime = PrefsHelper.getLong(savedKey, 0);
        return System.currentTimeMillis() > showTime;
    }

    public void removeCloseTime() {
        String savedKey = getSavedKey();
        if(TextUtils.isEmpty(savedKey)){
            return;
        }
        long time = PrefsHelper.getLong(savedKey, 0);
        if(time > 0){
            PrefsHelper.removeKey(savedKey);
        }
    }

    @Override
    public String group() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * An empty probability gives weight 1, and an unparseable one such as "abc" also keeps 1. "5"
     * gives 5, and negative numbers pass through unchanged.
     */
    @Override
    public int weight() {
        if(TextUtils.isEmpty(probability)){
            return 1;
        }
        int pro = 1;
        try {
            pro = Integer.parseInt(probability);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return pro;
    }

    @Override
    public String getStartTime() {
        return starttime;
    }

    @Override
    public String getEndTime() {
        return endtime;
    }
}
