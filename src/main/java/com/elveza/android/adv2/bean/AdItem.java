/*
 * Holds one advertisement as delivered by the ad service and answers display questions about it:
 * whether its time windows include now, which template and image to use, and whether click or
 * exposure fatigue limits are reached. Limits and counts arrive as strings and are parsed on each
 * call, and values that cannot be parsed fall back to a neutral result. An item is linked to its
 * AdPosition through setAdPosition. Closing, close support, order number and position-level
 * exposure recording all go through that link, and they do nothing or return defaults while it is
 * unset. Items move between components as a Parcelable and can also be Java-serialized.
 */
package com.elveza.android.adv2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elveza.android.adv2.AdCacheHelper;
import com.elveza.android.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 单个广告信息
 */
public class AdItem implements Parcelable, Serializable {
    /**
     * Rebuilds items through the protected Parcel constructor, so the field order there must track
     * writeToParcel.
     */
    public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };

    private String eid;
    private String title;
    private String label;
    private String label2;
    private String label2_url;

    private String imagewidth;
    private String imageheight;
    private String imageurl;
    private String imageurl2;
    private String imageurl3;

    private String jumpurl;
    private String source;

    private String buriedpoint;
    private String ad_template_code;//广告模板类型
    private String tipstext;
    private String background_color_number;
    private String tipscolornumber;
    /**
     * Windows in which the item may show. Null means no restriction; see isInShowTime for how
     * empty or partial entries are handled.
     */
    private TimeRange[] dateTimeRangeList;
    private String icon1;
    private String group;

    private String priority;
    private String weight;
    //疲劳次数
    private String tired_click_count;
    /**
     * Exposure cap compared against per-eid counts in hadVisibleExposedOver. It also gates
     * exposure recording through getVisibleClickCount.
     */
    private String tired_exposure_count;

    /**
     * Only the exact value "1" turns the background colour on; see hasAdBackgroundColor.
     */
    private String is_show_bgcolor;

    private String bootlabel_text;
    private String bootlabel_color;
    private int bootlabel_diaph;

    private String ad_abstract;

    /** 所属广告位 */
    transient private AdPosition adPosition;

    /**
     * Two items are equal when eid, all three image URLs and jumpurl match. hashCode uses eid
     * alone, which stays consistent because equal items always share an eid.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AdItem adItem = (AdItem) obj;
        return TextUtils.equals(eid, adItem.eid)
                && TextUtils.equals(imageurl, adItem.imageurl)
                && TextUtils.equals(imageurl2, adItem.imageurl2)
                && TextUtils.equals(imageurl3, adItem.imageurl3)
                && TextUtils.equals(jumpurl, adItem.jumpurl);
    }

    @Override
    public int hashCode() {
        return eid == null ? 0 : eid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except adPosition, so an unparcelled item has no position until
     * setAdPosition is called again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eid);
        dest.writeString(this.title);
        dest.writeString(this.label);
        dest.writeString(this.label2);
        dest.writeString(this.label2_url);
        dest.writeString(this.imagewidth);
        dest.writeString(this.imageheight);
        dest.writeString(this.imageurl);
        dest.writeString(this.imageurl2);
        dest.writeString(this.imageurl3);
        dest.writeString(this.jumpurl);
        dest.writeString(this.source);
        dest.writeString(this.buriedpoint);
        dest.writeString(this.ad_template_code);
        dest.writeString(this.tipstext);
        dest.writeString(this.background_color_number);
        dest.writeString(this.tipscolornumber);
        dest.writeTypedArray(this.dateTimeRangeList, flags);
        dest.writeString(this.icon1);
        dest.writeString(this.group);
        dest.writeString(this.priority);
        dest.writeString(this.weight);
        dest.writeString(this.tired_click_count);
        dest.writeString(this.tired_exposure_count);
        dest.writeString(this.is_show_bgcolor);
        dest.writeString(this.bootlabel_text);
        dest.writeString(this.bootlabel_color);
        dest.writeInt(this.bootlabel_diaph);
        dest.writeString(this.ad_abstract);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel holds values by
     * position only. Inserting or moving a field in one place without the other shifts every later
     * value.
     */
    protected AdItem(Parcel in) {
        this.eid = in.readString();
        this.title = in.readString();
        this.label = in.readString();
        this.label2 = in.readString();
        this.label2_url = in.readString();
        this.imagewidth = in.readString();
        this.imageheight = in.readString();
        this.imageurl = in.readString();
        this.imageurl2 = in.readString();
        this.imageurl3 = in.readString();
        this.jumpurl = in.readString();
        this.source = in.readString();
        this.buriedpoint = in.readString();
        this.ad_template_code = in.readString();
        this.tipstext = in.readString();
        this.background_color_number = in.readString();
        this.tipscolornumber = in.readString();
        this.dateTimeRangeList = in.createTypedArray(TimeRange.CREATOR);
        this.icon1 = in.readString();
        this.group = in.readString();
        this.priority = in.readString();
        this.weight = in.readString();
        this.tired_click_count = in.readString();
        this.tired_exposure_count = in.readString();
        this.is_show_bgcolor = in.readString();
        this.bootlabel_text = in.readString();
        this.bootlabel_color = in.readString();
        this.bootlabel_diaph = in.readInt();
        this.ad_abstract = in.readString();
    }

    /********************************************** 自定义方法 **********************************************/
    //是否支持关闭
    public boolean canClose() {
        // False while no position is attached; otherwise the position's closetype decides.
        return adPosition != null && adPosition.canClose();
    }

    //关闭广告
    public void markClosed() {
        // Without a position the close is not recorded anywhere.
        if (adPosition != null) {
            adPosition.markClosed(this);
        }
    }

    /**
     * 广告能否展示：目前只判断生效时间
     */
    public boolean isInShowTime() {
        // No windows configured means the item always shows. An empty array, by contrast, falls
        // through the loop and returns false.
        if (dateTimeRangeList == null) {
            return true;
        }
        Date now = new Date();
        for (TimeRange timeRange : dateTimeRangeList) {
            // Null entries and windows with neither bound are ignored, so a list holding only such
            // entries yields false.
            if (timeRange == null
                    || (timeRange.startDateTime == null && timeRange.endDateTime == null)) {
                continue;
            }
            // One matching window is enough: with two windows, a moment inside either returns
            // true.
            if (isInTimeRange(now, timeRange)) {
                return true;
            }
        }
        return false;
    }

    public void addVisibleExposedCount() {
        // Per-item exposure is counted only when tired_exposure_count parses to a positive number.
        // The position is told about the exposure either way and applies its own tired_day_count
        // check.
        if (visibleExposeEnabled()) {
            AdCacheHelper.recordVisibleExpose(adPosition, this);
        }
        //记录广告位曝光
        if (adPosition != null) {
            adPosition.markExposed();
        }
    }

    /** 能否统计曝光：配置了有效参数才受理 */
    public boolean visibleExposeEnabled() {
        // Reads tired_exposure_count through getVisibleClickCount, so null, non-numeric or
        // non-positive values disable counting.
        return getVisibleClickCount() > 0;
    }

    /**
     * Same shape as addVisibleExposedCount but gated by tired_click_count; a click also marks the
     * position as exposed.
     */
    public void addClickExposedCount() {
        if (clickExposeEnabled()) {
            AdCacheHelper.recordClickExpose(adPosition, this);
        }
        //记录广告位曝光
        if (adPosition != null) {
            adPosition.markExposed();
        }
    }

    public boolean clickExposeEnabled() {
        // Null, non-numeric or non-positive tired_click_count disables click counting.
        return getTiredClickCount() > 0;
    }

    /**
     * <p>只有 ad_template_code 为 singlepic 时，为大图类型</p>
     */
    public boolean isSingleImgType() {
        return "singlepic".equals(ad_template_code);
    }

    /**
     * <p>只有 ad_template_code 为 "wzlad" 时，为纯文字类型</p>
     */
    public boolean isTextType() {
        return "wzlad".equals(ad_template_code);
    }

    /**
     * <p>只有 ad_template_code 为 "twwzlad" 时，为图文类型</p>
     */
    public boolean isTextWithImgType() {
        return "twwzlad".equals(ad_template_code);
    }

    /**
     * Template code "threetwwzlad". Like the other type checks it is an exact, case-sensitive
     * match, and a null code matches none of them.
     */
    public boolean isThreeTextWithImgType() {
        return "threetwwzlad".equals(ad_template_code);
    }

    /********************************************* 辅助方法 *******************************************/
    //是否点击次数过多
    public boolean hadClickExposedOver(HashMap<String, Integer> map) {
        // The map is keyed by eid and holds this item's recorded click count. For example, a limit
        // of "3" with a count of 3 returns true, and with 2 returns false. A missing limit, map or
        // entry means not over.
        if (tired_click_count == null) {
            return false;
        }
        if ((map == null)) {
            return false;
        }
        try {
            Integer count = map.get(eid);
            if (count == null) {
                return false;
            }
            return count >= Integer.parseInt(tired_click_count);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //是否曝光过多
    public boolean hadVisibleExposedOver(HashMap<String, Integer> map) {
        // Same rule as hadClickExposedOver, but checked against tired_exposure_count.
        if (tired_exposure_count == null) {
            return false;
        }
        if ((map == null)) {
            return false;
        }
        try {
            Integer count = map.get(eid);
            if (count == null) {
                return false;
            }
            return count >= Integer.parseInt(tired_exposure_count);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The start bound is inclusive and the end bound exclusive, and a missing bound leaves that
     * side open. Callers must ensure at least one bound is set, as isInShowTime does before
     * calling.
     */
    private boolean isInTimeRange(Date now, TimeRange timeRange) {
        try {
            long nowTime = now.getTime();
            if (timeRange.startDateTime == null) {
                long end = DateUtils.DATE_TIME_FORMAT.parse(timeRange.endDateTime).getTime();
                return nowTime < end;
            } else if (timeRange.endDateTime == null) {
                long start = DateUtils.DATE_TIME_FORMAT.parse(timeRange.startDateTime).getTime();
                return nowTime >= start;
            } else {
                long end = DateUtils.DATE_TIME_FORMAT.parse(timeRange.endDateTime).getTime();
                long start = DateUtils.DATE_TIME_FORMAT.parse(timeRange.startDateTime).getTime();
                return nowTime >= start && nowTime < end;
            }
        } catch (Exception e) {
            // A bound that cannot be parsed makes the window count as matching, so bad data shows
            // the ad rather than hiding it.
            return true;
        }
    }

    /**
     * Returns -1 for a missing or non-numeric tired_exposure_count, which visibleExposeEnabled
     * reads as disabled.
     */
    private int getVisibleClickCount() {
        try {
            if (tired_exposure_count == null) {
                return -1;
            }
            return Integer.parseInt(tired_exposure_count);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same parsing rule as getVisibleClickCount, applied to tired_click_count.
     */
    private int getTiredClickCount() {
        try {
            if (tired_click_count == null) {
                return -1;
            }
            return Integer.parseInt(tired_click_count);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /*********************************************** getter **********************************************/
    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public String getEid() {
        return eid;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel2Url() {
        return label2_url;
    }

    public String getBackgroundColorNumber() {
        return background_color_number;
    }

    public String getImageUrl() {
        return imageurl;
    }

    public String getImageUrl2() {
        return imageurl2;
    }

    public String getImageUrl3() {
        return imageurl3;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getSource() {
        return source;
    }

    public String getBuriedpoint() {
        return buriedpoint;
    }

    /**
     * 文本“提示”
     */
    public String getTipstext() {
        return tipstext;
    }

    public String getTipsColorNumber() {
        return tipscolornumber;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon1;
    }

    /**
     * Null, unparsable, zero or negative priorities all become Integer.MAX_VALUE. For example, "5"
     * gives 5, while "0" or "abc" give Integer.MAX_VALUE.
     */
    public int getPriority() {
        try {
            if (priority == null) {
                return Integer.MAX_VALUE;
            }
            int value = Integer.parseInt(priority);
            return value > 0 ? value : Integer.MAX_VALUE;
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Null or unparsable weight gives 0; negative values are returned as parsed.
     */
    public int getWeight() {
        try {
            if (weight == null) {
                return 0;
            }
            return Integer.parseInt(weight);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean hasAdBackgroundColor() {
        return "1".equals(is_show_bgcolor);
    }

    /**
     * Falls back to imageurl unless the active skin has its own non-empty image: imageurl3 for the
     * BLACK theme and imageurl2 for WHITE.
     */
    public String getCurrentThemeImageUrl() {
        String url = imageurl;
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK && !TextUtils.isEmpty(imageurl3)) {
            url = imageurl3;
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE && !TextUtils.isEmpty(imageurl2)) {
            url = imageurl2;
        }
        return url;
    }

    public int getBootLabelOpacity() {
        return bootlabel_diaph;
    }

    public String getBootLabelColor() {
        return bootlabel_color;
    }

    public String getBootLabelText() {
        return bootlabel_text;
    }

    /**
     * Collects the non-empty URLs in the order imageurl, imageurl2, imageurl3. The list can be
     * empty but is never null.
     */
    public List<String> getAdImageList() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(imageurl)) {
            list.add(imageurl);
        }
        if (!TextUtils.isEmpty(imageurl2)) {
            list.add(imageurl2);
        }
        if (!TextUtils.isEmpty(imageurl3)) {
            list.add(imageurl3);
        }
        return list;
    }

    public String getAd_abstract() {
        return ad_abstract;
    }

    public void setAd_abstract(String ad_abstract) {
        this.ad_abstract = ad_abstract;
    }

    /**
     * 所属广告位的次序号
     */
    public String getOrderNumber() {
        // Returns an empty string rather than null when no position is attached.
        if (adPosition != null) {
            return adPosition.getOrderNumber();
        }
        return "";
    }

    /**
     * 所属广告位的代码
     */
    public String getAdPositionCode() {
        // Never null: a missing position and an empty or null code both give "".
        return adPosition == null || TextUtils.isEmpty(adPosition.getAdPositionCode())?"":
                adPosition.getAdPositionCode();
    }

    /**
     * Height divided by width, so "300" and "600" give 0.5; missing or unparsable values give 0. A
     * width of "0" does not throw, since double division yields Infinity, or NaN for 0/0.
     */
    public double getBigImageRatio() {
        if (!TextUtils.isEmpty(imageheight) && !TextUtils.isEmpty(imagewidth)) {
            try {
                return Double.parseDouble(imageheight) / Double.parseDouble(imagewidth);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /*************************************** internal class ***************************************/
    public static class TimeRange implements Parcelable, Serializable {
        /**
         * One show window. Its two bounds are read directly by AdItem and parsed with
         * DateUtils.DATE_TIME_FORMAT, so a bound in any other form makes isInTimeRange treat the
         * window as matching.
         */
        public static final Parcelable.Creator<TimeRange> CREATOR = new Parcelable.Creator<TimeRange>() {
            @Override
            public TimeRange createFromParcel(Parcel in) {
                return new TimeRange(in);
            }

            @Override
            public TimeRange[] newArray(int size) {
                return new TimeRange[size];
            }
        };

        /**
         * Either bound may be null to leave that side open; with both null the window is ignored.
         */
        String startDateTime;
        String endDateTime;

        protected TimeRange(Parcel in) {
            this.startDateTime = in.readString();
            this.endDateTime = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor: start first, then end.
            dest.writeString(this.startDateTime);
            dest.writeString(this.endDateTime);
        }
    }
}
