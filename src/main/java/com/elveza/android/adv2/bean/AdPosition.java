/*
 * Holds one ad slot's configuration and its list of AdItem entries, and applies the slot's close
 * and exposure fatigue rules. Close and exposure events are written and read through
 * AdCacheHelper. markClosed and markExposed record events, while hadClosed, hadClosedAdItem and
 * hadExposed read those records back using the day arithmetic in AdUtils. closetype picks the
 * close duration, and close_effect_scope decides whether a close hides the whole slot or only the
 * one item.
 */
package com.elveza.android.adv2.bean;

import com.elveza.android.adv2.AdCacheHelper;
import com.elveza.android.adv2.util.AdUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 单个广告位信息
 *
 * <p>这里的生效时间精确到天</p>
 */
public class AdPosition implements Serializable {
    private int dataType;

    //广告位编号
    private String adpositionid;
    //广告位代码
    private String adpositioncode;
    //显示的类型
    private int displaytype;
    private int displaycategory;


    /**
     * 广告位关闭功能类型码值
     * 1、2、3：可关闭，关闭分别生效 1、3、7 天
     * 其余：不可关闭
     */
    private String closetype;
    private String ordernumber;
    private String close_effect_scope; //关闭作用域 1: 作用于广告位，其余: 作用于广告

    /**
     * Exposure fatigue window in days, parsed on each use; see hasExposeLimit and hadExposed.
     */
    private String tired_day_count;
    private AdItem[] adlist;

    /** 传入页面唯一标识 - 便于统计 */
    transient private String pageKey;

    /********************************************* 自定义方法 **********************************************/
    public void markClosed(AdItem adItem) {
        // Past this check closetype is "1", "2" or "3", so the switch never sees null and
        // effectiveDays is 1, 3 or 7. For example, closetype "2" with slot scope saves the end of
        // the day two days after today.
        if (!canClose()) {
            return;
        }
        if (isCloseTypeActOnAdPosition()) {
            int effectiveDays = getEffectiveDaysByCloseType();
            if (effectiveDays > 0) {
                AdCacheHelper.saveClose(this, AdUtils.getDayEndByOffset(effectiveDays));
            }
        } else {
            // Item-scoped closes are recorded per item. The duration is applied later, when
            // hadClosedAdItem compares the stored time.
            AdCacheHelper.recordItemClose(this, adItem);
        }
    }

    public boolean hadClosedAdItem(AdItem item, Map<String, String> closeTimeMap) {
        // This null check must come before the switch in getEffectiveDaysByCloseType, because
        // switching on a null String throws NullPointerException.
        if (closetype == null) {
            return false;
        }
        int effectiveDays = getEffectiveDaysByCloseType();
        if (closeTimeMap == null) {
            return false;
        }
        String closeTime = closeTimeMap.get(item.getEid());
        if (closeTime == null) {
            return false;
        }
        // getDaysSince counts a close less than 24 hours old as day 1. So closetype "1" hides the
        // item until 24 hours have passed, and "3" until 7 × 24 hours. Types outside 1–3 give -1,
        // which no count of 0 or more satisfies.
        return AdUtils.getDaysSince(closeTime) <= effectiveDays;
    }

    public boolean hadClosed() {
        if (closetype == null) {
            return false;
        }
        // Item-scoped closes never hide the whole slot.
        if (!isCloseTypeActOnAdPosition()) {
            return false;
        }
        String closeTime = AdCacheHelper.loadClose(this);
        if (closeTime == null) {
            return false;
        }
        // The slot stays closed while now is not past the stored time; markClosed saves an
        // end-of-day time from getDayEndByOffset.
        return AdUtils.isNotExpired(closeTime);
    }

    //获取关闭设置生效时间
    private int getEffectiveDaysByCloseType() {
        int day;
        switch (closetype) {
            case "1":
                day = 1;
                break;
            case "2":
                day = 3;
                break;
            case "3":
                day = 7;
                break;
            case "0":
            default:
                day = -1;
                break;
        }
        return day;
    }

    public boolean canClose() {
        return "1".equals(closetype) || "2".equals(closetype) || "3".equals(closetype);
    }

    /** 主动调用统计每天访问广告位数 */
    public void markExposed() {
        // Only slots with a positive tired_day_count record exposure.
        if (hasExposeLimit()) {
            AdCacheHelper.recordExposure(this);
        }
    }

    /** 判断是否仍在设定的疲劳天数内 */
    public boolean hadExposed() {
        if (tired_day_count == null) {
            return false;
        }
        try {
            String last = AdCacheHelper.loadExposure(this);
            if (last == null) {
                return false;
            }
            // For example, with tired_day_count "2", an exposure 30 hours ago gives 2 days and is
            // still within fatigue; one 50 hours ago gives 3 and is not.
            long dayCount = AdUtils.getDaysSince(last);
            return dayCount <= Integer.parseInt(tired_day_count);
        } catch (Exception e) {
            // A non-numeric tired_day_count lands here and means not within fatigue.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 配置了有效的疲劳天数时才统计
     */
    public boolean hasExposeLimit() {
        return getTiredDayCount() > 0;
    }

    /********************************************** 辅助方法 *********************************************/
    private int getTiredDayCount() {
        try {
            if (tired_day_count == null) {
                return -1;
            }
            return Integer.parseInt(tired_day_count);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /*********************************************** getter ***********************************************/
    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPositionKey() {
        return adpositioncode;
    }

    public String getAdPositionId() {
        return adpositionid;
    }

    public String getAdPositionCode() {
        return adpositioncode;
    }

    public int getDisplayType() {
        return displaytype;
    }

    public int getDisplayCategory() {
        return displaycategory;
    }

    public AdItem[] getAdList() {
        return adlist;
    }

    /**
     * Only close_effect_scope "1" makes a close act on the whole slot; any other value, including
     * null, acts on single items.
     */
    private boolean isCloseTypeActOnAdPosition() {
        return "1".equals(close_effect_scope);
    }

    public String getOrderNumber() {
        return ordernumber;
    }
}
