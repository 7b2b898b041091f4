/*
 * Describes one start-up ad: its image and jump addresses, display length, label, active time
 * window and selection weight. As a weighted ad it reports probability as its weight. As a timed
 * ad it reports start and end as the raw configured text, while getBeginTime and getExpiredTime
 * turn the same text into epoch milliseconds through toMillis.
 */
package com.elveza.home.bean;

import com.elveza.android.ad.WeightedAd;
import com.elveza.android.ad.TimedAd;
import com.elveza.permission.PermissionHolder;

public class StartUpAd extends PermissionHolder implements WeightedAd, TimedAd {

    /**
     * 广告列表数据实体
     *
     */

    private String Ad_URL ;
    private int Ad_ID;
    private String jumpWebUrl ;
    private String jumpAppUrl;
    private String showTime ;
    private String label ;
    private String beginTime;
    private String expiredTime;
    /**
     * Boxed and set to 0L up front, so getInterval returns 0 rather than null unless
     * setInterval(null) is called.
     */
    private Long interval = 0L;
    private int probability;

    public String getAd_URL() {
        return Ad_URL;
    }

    public void setAd_URL(String ad_URL) {
        Ad_URL = ad_URL;
    }

    public int getAd_ID() {
        return Ad_ID;
    }

    public void setAd_ID(int ad_ID) {
        Ad_ID = ad_ID;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public Long getInterval() {
        return interval;
    }

    public void setInterval(Long interval) {
        this.interval = interval;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    @Override
    public int weight() {
        return probability;
    }

    /** 开始时间(毫秒): 配置为秒数或 "yyyy-MM-dd HH:mm"(东八区); 没有配置时为 0 */
    public long getBeginTime() {
        return toMillis(beginTime, 0L);
    }

    /** 结束时间(毫秒), 规则同 getBeginTime; 没有配置时不过期 */
    public long getExpiredTime() {
        return toMillis(expiredTime, Long.MAX_VALUE);
    }

    /**
     * Null or blank text gives defaultValue. Text that parses as a long is read as seconds, so "
     * 120 " becomes 120000. Any other text goes to TimeRangeFilter.parseTime with the same
     * default. Seconds above about 9.2e15 overflow when multiplied by 1000.
     */
    private static long toMillis(String time, long defaultValue) {
        if (time == null || time.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Long.parseLong(time.trim()) * 1000;
        } catch (NumberFormatException e) {
            return com.elveza.android.ad.filter.TimeRangeFilter.parseTime(time, defaultValue);
        }
    }

    /**
     * Returns the configured text as is, not milliseconds; string concatenation turns a null field
     * into the text null.
     */
    @Override
    public String getStartTime() {
        return beginTime + "";
    }

    @Override
    public String getEndTime() {
        return expiredTime + "";
    }

    @Override
    public String group() {
        return null;
    }
}
