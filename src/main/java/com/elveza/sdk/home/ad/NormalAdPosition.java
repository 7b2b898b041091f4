/*
 * Holds one normal ad slot with its list of ad items and its close rule, and reports position type
 * 0 through IAdPosition. close stores, in PrefsHelper under the slot's code, the time until which
 * the slot stays hidden. isClose reads that value back and compares it with the current time, so
 * the two methods share state only through that preference. AdItem carries one creative's fields,
 * and its equality covers a subset of them.
 */
package com.elveza.sdk.home.ad;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.DateUtils;
import com.elveza.android.util.PrefsHelper;

import java.util.List;

public class NormalAdPosition implements IAdPosition {

    /**
     * NormalAd固定为0
     */
    int dataType = 0;
    /**
     * MarketAdResponse.getAdPosition with type 0 searches the list that holds these objects.
     */
    @Nullable
    String adpositionid;
    /**
     * Used both to match lookups and as the preference key for the close state, so two slots with
     * the same code share one close time.
     */
    @Nullable
    String adpositioncode;
    @Nullable
    List<NormalAdPosition.AdItem> adlist;
    /**
     * 关闭方式
     * 0:非按钮的方式，一直固定显示 1:当天有效
     * 2:2日有效 3:本周有效
     */
    int closetype;

    @Nullable
    public String getAdpositionid() {
        return adpositionid;
    }

    @Nullable
    @Override
    public String getAdPositionCode() {
        return adpositioncode;
    }

    @Override
    public int getAdPositionType() {
        return dataType;
    }

    /**
     * May be null; check it before iterating.
     */
    @Nullable
    public List<NormalAdPosition.AdItem> getAdlist() {
        return adlist;
    }

    /**
     * Any nonzero closetype counts as closable, including values above 3 for which close stores
     * nothing.
     */
    public boolean canClose() {
        return closetype != 0;
    }

    /**
     * Without a code there is no preference key, so the slot is never reported closed.
     */
    public boolean isClose() {
        if (TextUtils.isEmpty(adpositioncode)) {
            return false;
        }

        // A missing preference yields 0, which is always in the past, so a slot that was never
        // closed reads as open.
        long timeUntil = PrefsHelper.getLong(adpositioncode, 0L);
        return System.currentTimeMillis() < timeUntil;
    }

    /**
     * Does nothing when the slot cannot be closed or has no code. Otherwise it computes an end
     * time from closetype and saves it, so isClose reports true until that moment.
     */
    public void close() {
        if (!canClose() || TextUtils.isEmpty(adpositioncode)) {
            return;
        }

        long timeUntil = 0;
        switch (closetype) {
            case 1:
                // An end-of-day time that is later compared with System.currentTimeMillis, so it
                // is in epoch milliseconds.
                timeUntil = DateUtils.endOfToday();
                break;
            case 2:
                // 172800000 ms is 2 × 24 × 3600 × 1000, two days, so type 2 lasts until the end of
                // today plus 48 hours.
                timeUntil = DateUtils.endOfToday() + 172800000L;
                break;
            case 3:
                timeUntil = DateUtils.endOfWeek();
                break;
            default:
                break;
        }
        // Only a positive end time is written, so closetype values outside 1 to 3 leave any
        // earlier stored value in place.
        if (timeUntil > 0) {
            PrefsHelper.putLong(adpositioncode, timeUntil);
        }
    }

    /**
     * One ad creative. Only the image size fields and imageurl have setters, so those are the only
     * values callers can replace after loading.
     */
    public static class AdItem {
        @Nullable
        String eid;
        @Nullable
        String ad_date_start;
        @Nullable
        String ad_date_end;
        @Nullable
        String ad_time_start;
        @Nullable
        String ad_time_end;
        @Nullable
        String imagewidth;
        @Nullable
        String imageheight;
        @Nullable
        String imagewidth_b;
        @Nullable
        String imageheight_b;
        @Nullable
        String imagewidth_w;
        @Nullable
        String imageheight_w;

        /**
         * 图片链接
         */
        @Nullable
        String imageurl;
        @Nullable
        String imageurl2;
        @Nullable
        String imageurl3;
        @Nullable
        String weight;
        @Nullable
        String title;
        @Nullable
        String buriedpoint;
        /**
         * 跳转链接地址
         */
        @Nullable
        String jumpurl;
        /**
         * 广告跳转目的端编码
         */
        @Nullable
        String ad_template_code;
        @Nullable
        String group;
        @Nullable
        String fontred;
        @Nullable
        String bootlabel_text;
        @Nullable
        String bootlabel_color;
        int bootlabel_diaph;

        @Nullable
        public String getEid() {
            return eid;
        }

        @Nullable
        public String getAd_date_start() {
            return ad_date_start;
        }

        @Nullable
        public String getAd_date_end() {
            return ad_date_end;
        }

        @Nullable
        public String getAd_time_start() {
            return ad_time_start;
        }

        @Nullable
        public String getAd_time_end() {
            return ad_time_end;
        }

        @Nullable
        public String getImagewidth() {
            return imagewidth;
        }

        public void setImagewidth(@Nullable String imagewidth) {
            this.imagewidth = imagewidth;
        }

        @Nullable
        public String getImageheight() {
            return imageheight;
        }

        public void setImageheight(@Nullable String imageheight) {
            this.imageheight = imageheight;
        }

        @Nullable
        public String getImagewidth_b() {
            return imagewidth_b;
        }

        public void setImagewidth_b(@Nullable String imagewidth_b) {
            this.imagewidth_b = imagewidth_b;
        }

        @Nullable
        public String getImageheight_b() {
            return imageheight_b;
        }

        public void setImageheight_b(@Nullable String imageheight_b) {
            this.imageheight_b = imageheight_b;
        }

        @Nullable
        public String getImagewidth_w() {
            return imagewidth_w;
        }

        public void setImagewidth_w(@Nullable String imagewidth_w) {
            this.imagewidth_w = imagewidth_w;
        }

        @Nullable
        public String getImageheight_w() {
            return imageheight_w;
        }

        public void setImageheight_w(@Nullable String imageheight_w) {
            this.imageheight_w = imageheight_w;
        }

        @Nullable
        public String getImageurl() {
            return imageurl;
        }

        /**
         * Changing imageurl alters equals and hashCode, so do not change it while the item is in a
         * hash set or is a map key.
         */
        public void setImageurl(@Nullable String imageurl) {
            this.imageurl = imageurl;
        }

        @Nullable
        public String getImageurl2() {
            return imageurl2;
        }

        @Nullable
        public String getImageurl3() {
            return imageurl3;
        }

        @Nullable
        public String getWeight() {
            return weight;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBuriedpoint() {
            return buriedpoint;
        }

        @Nullable
        public String getJumpurl() {
            return jumpurl;
        }

        @Nullable
        public String getAd_template_code() {
            return ad_template_code;
        }

        @Nullable
        public String getGroup() {
            return group;
        }

        @Nullable
        public String getFontred() {
            return fontred;
        }

        @Nullable
        public String getBootlabel_text() {
            return bootlabel_text;
        }

        @Nullable
        public String getBootlabel_color() {
            return bootlabel_color;
        }

        public int getBootlabel_diaph() {
            return bootlabel_diaph;
        }


        /**
         * Equality compares only eid, the three image urls, title, jumpurl, ad_template_code,
         * group and fontred. Dates, sizes, weight, buriedpoint and the bootlabel fields are
         * ignored, so two items that differ only there are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AdItem adItem = (AdItem) o;

            // Each check treats two nulls as equal and null against non-null as different.
            if (eid != null ? !eid.equals(adItem.eid) : adItem.eid != null) return false;
            if (imageurl != null ? !imageurl.equals(adItem.imageurl) : adItem.imageurl != null)
                return false;
            if (imageurl2 != null ? !imageurl2.equals(adItem.imageurl2) : adItem.imageurl2 != null)
                return false;
            if (imageurl3 != null ? !imageurl3.equals(adItem.imageurl3) : adItem.imageurl3 != null)
                return false;
            if (title != null ? !title.equals(adItem.title) : adItem.title != null) return false;
            if (jumpurl != null ? !jumpurl.equals(adItem.jumpurl) : adItem.jumpurl != null)
                return false;
            if (ad_template_code != null ? !ad_template_code.equals(adItem.ad_template_code) : adItem.ad_template_code != null)
                return false;
            if (group != null ? !group.equals(adItem.group) : adItem.group != null) return false;
            return fontred != null ? fontred.equals(adItem.fontred) : adItem.fontred == null;

        }

        /**
         * Combines the same nine fields as equals with the usual 31 multiplier, so equal items
         * hash alike; a null field contributes 0.
         */
        @Override
        public int hashCode() {
            int result = eid != null ? eid.hashCode() : 0;
            result = 31 * result + (imageurl != null ? imageurl.hashCode() : 0);
            result = 31 * result + (imageurl2 != null ? imageurl2.hashCode() : 0);
            result = 31 * result + (imageurl3 != null ? imageurl3.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (jumpurl != null ? jumpurl.hashCode() : 0);
            result = 31 * result + (ad_template_code != null ? ad_template_code.hashCode() : 0);
            result = 31 * result + (group != null ? group.hashCode() : 0);
            result = 31 * result + (fontred != null ? fontred.hashCode() : 0);
            return result;
        }
    }

}
